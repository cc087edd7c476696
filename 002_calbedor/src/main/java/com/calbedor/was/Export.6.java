package com.calbedor.was;

import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.DataSourceOperation;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dumps WAS tables to standard output, one "[table]" header per table followed by one "rec=" line
 * per row, with fields joined by "#".
 */
public class Export

{
	private String 	strSiteFile = "export.was";
	private String	strUserFile = "user.was";
	private String	strPath = "d:\\backup";
	private int		Finish  = 0;
	private int		Flag 	= 0;

	/**
	 * 导出用户组
	 *
	 * @param conn 数据库连接对象
	 * @param conPoolType 连接的数据库类型
	 * @return boolean 是否成功
	 */
	private boolean exportWasgroup(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		ResultSet	result			= null;
		String strSQL = "";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_group]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,adminuserid,grouptype,attributes,memo,establishtime from trswas_group";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// Each row is one line: "rec=" followed by the fields in SELECT order, joined by
				// "#". A reader splits on "#", so a memo containing "#" adds a field. Reordering
				// the prints changes the record layout.
				System.out.print("rec=");
				//获取Group.ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.adminuserid
				nTemp = DataSourceOperation.getInt(result,"adminuserid",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.grouptype
				nTemp = DataSourceOperation.getInt(result,"grouptype",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.attributes
				nTemp = DataSourceOperation.getInt(result,"attributes",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");

				//获取Group.memo
				String newtemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_Group","memo",conPoolType));
				System.out.print(newtemp);
				System.out.print("#");

				//获取Group.establishtime
				System.out.println(DataSourceOperation.getDate(result,"establishtime",conPoolType));
			}
		}
		catch(WASException wase)
		{
			// WASException is rethrown unchanged before the generic catch, so it is not wrapped a
			// second time and keeps its original message.
			throw wase;
		}
		catch(SQLException sqle)
		{
			// The message is "#"-separated: code, description, method, then the driver message.
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasgroup#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasgroup#"+e.getMessage());
		}
		finally
		{
			try
			{
				// The result set is closed before the statement that produced it.
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				// Any exception thrown here replaces an exception already leaving the try block,
				// so the earlier cause is lost.
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasgroup#"+e.getMessage());
			}
		}
		// Returns true whenever no exception was thrown, including when the table has no rows and
		// only the header was printed.
		return true;
	}

	/**
	 * 导出用户表
	 *
	 * @param conn 数据库连接对象
	 * @param conPoolType 连接的数据库类型
	 * @return boolean 是否成功
	 */
	private boolean exportWasuser(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		ResultSet	result			= null;
		String strSQL = "",strTemp="";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_user]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,userstate,phone,mobile,fax,email,department,memo,registertime from trswas_user";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// The field order must match the SELECT column list: id, userstate, phone, mobile,
				// fax, email, department, memo, registertime.
				System.out.print("rec=");
				//获取USER.ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USER.USERSTATE
				nTemp = DataSourceOperation.getInt(result,"userstate",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USER.PHONE
				strTemp = DataSourceOperation.getString(result,"phone",conPoolType,WASDBStructure.getColumnType("WAS_User","phone",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.MOBILE
				strTemp = DataSourceOperation.getString(result,"mobile",conPoolType,WASDBStructure.getColumnType("WAS_User","mobile",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.FAX
				strTemp = DataSourceOperation.getString(result,"fax",conPoolType,WASDBStructure.getColumnType("WAS_User","fax",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.EMAIL
				strTemp = DataSourceOperation.getString(result,"email",conPoolType,WASDBStructure.getColumnType("WAS_User","email",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.DEPARTMENT
				strTemp = DataSourceOperation.getString(result,"department",conPoolType,WASDBStructure.getColumnType("WAS_User","department",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.MEMO
				strTemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_User","memo",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USER.REGISTERTIME
				System.out.println(DataSourceOperation.getDate(result,"registertime",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasuser#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasuser#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasuser#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * 导出用户统计表
	 *
	 * @param conn 数据库连接对象
	 * @param conPoolType 连接的数据库类型
	 * @return boolean 是否成功
	 */
	private boolean exportWasusercount(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		ResultSet	result			= null;
		String strSQL = "",strTemp="";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_usercount]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,usertype,userlevel,usercount,userdownloadtimes,maxlogin,attributes,integral,memo,lastlogin from trswas_usercount";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// Ten fields per row, in SELECT order. The first eight are printed as ints from
				// getInt. Memo is a string, and lastlogin ends the line.
				System.out.print("rec=");
				//获取USERCOUNT->ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERTYPE
				nTemp = DataSourceOperation.getInt(result,"usertype",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERLEVEL
				nTemp = DataSourceOperation.getInt(result,"userlevel",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERCOUNT
				nTemp = DataSourceOperation.getInt(result,"usercount",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->USERDOWNLOADTIMES
				nTemp = DataSourceOperation.getInt(result,"userdownloadtimes",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->MAXLOGIN
				nTemp = DataSourceOperation.getInt(result,"maxlogin",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->ATTRIBUTES
				nTemp = DataSourceOperation.getInt(result,"attributes",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->INTEGRAL
				nTemp = DataSourceOperation.getInt(result,"integral",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERCOUNT->MEMO
				strTemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_UserCount","memo",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERCOUNT->LASTLOGIN
				System.out.println(DataSourceOperation.getDate(result,"lastlogin",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasusercount#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasusercount#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasusercount#"+e.getMessage());
			}
		}
		return true;		
	}

	/**
	 * Dumps trswas_usertemp in the same "rec=" format as the other tables. The password column is
	 * written out as returned by getString.
	 */
	private boolean exportWasusertemp(Connection conn,int conPoolType) throws WASException
	{
		//初始化变量
		PreparedStatement pre_sta	= null;
		ResultSet	result			= null;
		String strSQL = "",strTemp="";
		int nTemp = 0;

		//输出对应关系数据库表名
		System.out.println("[trswas_usertemp]");

		//执行
		try
		{
			//组织所需要的查询SQL
			strSQL = "Select id,userstate,username,password,realname,phone,mobile,fax,email,department,memo,registertime from trswas_usertemp";
			//创建PreparedStatement对象
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);

			//从数据库中查询到此对象对应的属性
			result = pre_sta.executeQuery();

			//初始化对象信息
			while(result.next())
			{
				// Twelve fields per row, in SELECT order. Only id and userstate are ints.
				// Registertime ends the line.
				System.out.print("rec=");
				//获取USERTEMP->ID
				nTemp = DataSourceOperation.getInt(result,"id",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERTEMP->USERSTATE
				nTemp = DataSourceOperation.getInt(result,"userstate",conPoolType);
				System.out.print(nTemp);
				System.out.print("#");
				//获取USERTEMP->USERNAME
				strTemp = DataSourceOperation.getString(result,"username",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","username",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->PASSWORD
				strTemp = DataSourceOperation.getString(result,"password",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","password",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->REALNAME
				strTemp = DataSourceOperation.getString(result,"realname",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","realname",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->PHONE
				strTemp = DataSourceOperation.getString(result,"phone",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","phone",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->MOBILE
				strTemp = DataSourceOperation.getString(result,"mobile",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","mobile",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->FAX
				strTemp = DataSourceOperation.getString(result,"fax",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","fax",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->EMAIL
				strTemp = DataSourceOperation.getString(result,"email",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","email",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->DEPARTMENT
				strTemp = DataSourceOperation.getString(result,"department",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","department",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->MEMO
				strTemp = DataSourceOperation.getString(result,"memo",conPoolType,WASDBStructure.getColumnType("WAS_UserTemp","memo",conPoolType));
				System.out.print(strTemp);
				System.out.print("#");
				//获取USERTEMP->REGISTERTIME
				System.out.println(DataSourceOperation.getDate(result,"registertime",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasusertemp#"+sqle.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasusertemp#"+e.getMessage());
		}
		finally
		{
			try
			{
				if(result != null)
				{
					DataSourceOperation.close(result);
					result = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}
			catch(WASException wase)
			{
				throw wase;
			}
			catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasusertemp#"+e.getMessage());
			}
		}
		return true;		
	}
	/**
	 * 获取当前时间
	 *
	 * @return String 当前时间
	 */
	public String getCurrTime()
	{
		// Builds a 14-digit stamp as yyyyMMddHHmmss from the local clock. Every part after the
		// year is zero-padded to two digits, so the stamps sort as text in time order.
		int intTmp 		= -1;
		String strRet 	= "";
		GregorianCalendar cal = new GregorianCalendar();

		//获取当前年份
		intTmp 	= cal.get(Calendar.YEAR);
		strRet 	= String.valueOf(intTmp);

		//获取当前月份
		intTmp 	= cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based. For example, a March value of 2 becomes 3 and is written
		// "03".
		intTmp	= intTmp + 1;
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前日期
		intTmp 	= cal.get(Calendar.DAY_OF_MONTH);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前小时
		intTmp 	= cal.get(Calendar.HOUR_OF_DAY);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前分钟
		intTmp 	= cal.get(Calendar.MINUTE);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}

		//获取当前秒数
		intTmp 	= cal.get(Calendar.SECOND);
		if(intTmp < 10)
		{
			strRet += ("0" + String.valueOf(intTmp));
		}
		else
		{
			strRet += (String.valueOf(intTmp));
		}
		return strRet;
	}
	/**
	 * Opens one connection from the system pool and passes its pool type along, because every
	 * DataSourceOperation call here needs it.
	 */
	public static void main(String[] args) 
	{
		//声明所需变量
		Export m_export = new Export();
		try
		{
			//声明所需变量
			WASConfig m_config  = new WASConfig();
			Object conn 		= m_config.getSysConPool().getSingleRDBConnection();
			int nConnectType 	= m_config.getSysConPool().getType();
			// The pool returns an Object, which is cast here to a JDBC Connection.
			Connection con 		= (Connection)conn;
			
			//导出整个数据库的所有数据
			m_export.exportData(con,nConnectType,0);
		}
		catch(Exception e)
		{
			// Failures are only printed. main does not rethrow them or exit with an error status.
			e.printStackTrace();
		}
	}
	/**
	 * 生成备份文件存储路径
	 *
	 * @param String strBackPath 备份路径
	 * @param String strBackFile 备份文件
	 * @return String 返回备份文件全路径
	 */
	public String makeBackFile(String strBackPath,String strBackFile)
	{
		// Joins the directory and file name with the platform separator. For example,
		// "d:\backup\20240102030405" and "user.was" join into one full path.
		String strCompleteBackFile = strBackPath + File.separator + strBackFile;
		return strCompleteBackFile;
	}
	/**
	 * 生成备份文件存储路径
	 *
	 * @return String 返回备份文件路径
	 */
	public String makeBackPath()
	{
		// Creates the root backup directory, then a subdirectory named by the current time stamp,
		// and returns the subdirectory path.
		File m_file = null;
		String strCurrTime = getCurrTime();
		m_file = new File(strPath);
		// mkdir creates only one level, so the root must be created before the stamped
		// subdirectory. mkdir returns false if the directory already exists or cannot be made, and
		// that result is ignored here.
		m_file.mkdir();
		// Two calls within the same second get the same stamp and therefore share one directory.
		m_file = new File(strPath,strCurrTime);
		m_file.mkdir();
		// The path string is built separately from the File object, using the same separator as
		// makeBackFile.
		String strBackPath = strPath+File.separator+strCurrTime;
		return strBackPath;
	}

}
