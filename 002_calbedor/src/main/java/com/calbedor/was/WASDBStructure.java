package com.calbedor.was;

import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static catalogue of the WAS tables. DBNames and DBStructures are matched by index, so row i of
 * DBNames must describe the same table as row i of DBStructures; inserting or reordering a row in
 * only one array silently attaches the wrong structure to a name. Each column row must hold at
 * least four entries (name, type, length, description), because getWASTable skips shorter rows.
 */
public class WASDBStructure 
{
	//WAS数据表对应表名 表名及其对应结构存储在两个数组中
	//二维数组的第1项为WAS数据表名称，第2个为对应数据库的实际表名
	private final static String[][] DBNames = 
		{
			{"IPR_Config","ipr_config"},
			{"IPR_User","ipr_user"},
			{"IPR_Card","ipr_card"},
			{"IPR_Admin","ipr_administer"},
			{"IPR_AllLogs","ipr_all_logs"},
			{"IPR_Channel","ipr_channel"},
			{"IPR_Grant","ipr_grant"},
			{"IPR_Group","ipr_group"},
			{"IPR_IP","ipr_ipaddress"},
			{"IPR_PriceSet","ipr_priceset"},
			{"IPR_Today","ipr_today_logs"},
			{"IPR_UserConf","ipr_userconfig"},
			{"IPR_SearchLog","ipr_searchlogs"},
			{"IPR_SaveExp","ipr_saveexpression"},
			{"IPR_SearchResult","ipr_searchresult"},
			{"IPR_IPLimit","ipr_iplimit"}
			};
	//WAS数据表结构定义，顺序与DBNames一致；每列为 字段名 字段类型 字段长度 字段描述
	private final static String[][][] DBStructures = 
		{
			//IPR_Config表结构
			{
				{"chrTRSServer","STRING","20","TRSServer服务器地址"},
				{"intTRSServerPort","INT","8","TRSServer服务器端口"},
				{"chrTRSServerUser","STRING","20","TRSServer服务器用户名"},
				{"chrTRSServerPass","STRING","20","TRSServer服务器用户密码"},
				{"chrSmtpServer","STRING","20","SmtpServer服务器地址"},
				{"intSmtpServerPort","INT","8","SmtpServer服务器端口"},
				{"chrSmtpServerUser","STRING","20","SmtpServer服务器用户名"},
				{"chrSmtpServerPass","STRING","20","SmtpServer服务器用户密码"},
				{"intSmtpVerify","INT","8","SmtpServer服务器需要验证"},
				{"chrReplayMailAddress","STRING","60","发信人地址"},
				{"chrForeignImagePath","STRING","60","国外文摘附图地址"},
				{"chrSiteTempPath","STRING","60","站点临时文件路径"},
				{"intPerPageNum","INT","8","概览时每页显示记录数"},
				{"intPriceMode","INT","8","计费模式 按页/按件"},
				{"intIPLimit","INT","8","是否使用城域网限制"},
				{"intMaxCountPerDay","INT","8","每天允许下载的最大数量"},

				{"chrFMPublishPath","String","512","FM发布路径"},
				{"chrSQPublishPath","String","512","SD发布路径"},
				{"chrWGPublishPath","String","512","WG发布路径"},
				{"chrXXPublishPath","String","512","XX发布路径"},
				{"chrFRPublishPath","String","512","国外原文数据发布路径"},
				{"chrSitePath","String","60","站点根路径"},

				{"chrInternetIP","String","20","广域网内的IP地址"},
				{"chrIntranetIP","String","20","局域网内的IP地址"}
			},
			//IPR_User表结构
			{
				{"intUserID","INT","16","用户ID号"},
				{"chrUserName","STRING","20","用户名"},
				{"chrUserPass","STRING","50","用户密码"},
				{"chrRealName","STRING","20","真实姓名"},
				{"chrEmail","STRING","60","用户Email"},
				{"chrPhone","STRING","30","用户电话"},
				{"chrMobile","STRING","30","用户手机"},
				{"chrDepartment","STRING","255","用户单位"},
				{"chrFax","STRING","255","用户传真"},
				{"chrAddress","STRING","255","用户联系地址"},
				{"dtRegisterTime","DATE","0","注册时间"},
				{"dtCurrentCardTime","DATE","0","当前卡过期时间"},
				{"dtExpireTime","DATE","0","用户总过期时间"},
				{"intMaxLogin","INT","8","最大允许登录数"},
				{"intCHCount","INT","8","国内说明书下载数量"},
				{"intFRCount","INT","8","国外文摘下载数量"},
				{"chrLastVisitTime","STRING","255","最后登录时间"},
				{"chrLastVisitIP","STRING","20","最后登录IP地址"},
				{"intUserState","INT","8","用户状态"},
				{"intGroupID","INT","8","用户所属用户组"},
				{"chrAdminMemo","STRING","255","管理员备注"},
				{"chrOnlineList","STRING","255","在线用户列表"}
			},
			//IPR_Card表结构
			{
				{"chrCardNo","STRING","20","卡号"},
				{"chrCardPwd","STRING","20","卡密码"},
				{"intGroupID","INT","8","用户组号"},
				{"intMaxLogin","INT","8","最大登录数"},
				{"intCHCount","INT","8","国内可下载件数"},
				{"intFRCount","INT","8","国外可下载件数"},
				{"intMemberDays","INT","8","对应增加会员天数"},
				{"dtInvalidateTime","DATE","0","卡过期时间"},
				{"intCardState","INT","8","卡使用状态"},
				{"intUserID","INT","8","用户ID号"},
				{"dtRegisterTime","DATE","0","卡注册时间"},
				{"dtExpireTime","DATE","0","卡过期时间"}
			},
			//IPR_Admin表结构
			{
				{"intAdministerID","INT","8","管理员ID号"},
				{"chrAdministerName","STRING","20","管理用户名"},
				{"chrAdministerPass","STRING","50","管理员密码"},
				{"chrAdministerGrant","STRING","20","管理权限"},
				{"chrAllowIP","STRING","20","管理员登录IP限制"},
				{"chrAdministerMemo","STRING","255","管理员说明"}
			},
			//IPR_AllLogs表结构
			{
				{"chrAPO","STRING","20","申请号"},
				{"chrOperation","STRING","20","用户操作类型"},
				{"dtVisitTime","DATE","0","用户操作时间"},
				{"chrVisitIP","STRING","20","用户访问IP地址"},
				{"chrUserName","STRING","20","用户名"}
			},
			//IPR_Channel表结构
			{
				{"intChannelID","INT","8","频道号"},
				{"chrChannelName","STRING","64","频道名称"},
				{"chrChannelType","INT","8","频道类型"},
				{"chrTRSTable","STRING","32","对应TRS数据表名称"},
				{"chrGrantMemo","STRING","255","权限说明"}
			},
			//IPR_Grant表结构
			{
				{"intGrantID","INT","8","权限ID号"},
				{"chrGrantName","STRING","64","权限名称"},
				{"intChannelID","INT","8","所属频道号"},
				{"chrGrantMemo","STRING","255","权限备注"}
			},
			{
				{"intGroupID","INT","8","用户组ID号"},
				{"chrGroupName","STRING","20","用户组名"},
				{"chrChannelID","STRING","255","有权限的频道号"},
				{"chrItemGrant","STRING","255","权限项"},
				{"chrGroupMemo","STRING","255","用户组备注"}
			},
			{
				{"intUserID","INT","8","用户ID号"},
				{"intBeginIP","INT","32","起始IP地址"},
				{"intEndIP","INT","32","终止IP地址"},
				{"chrMemo","STRING","255","IP段说明"}
			},
			{
				{"chrOperation","INT","8","操作项ID号"},
				{"intPrice","INT","8","操作的钱数"},
				{"chrPriceMemo","STRING","255","定价项备注"}
			},
			{
				{"chrAPO","STRING","20","申请号"},
				{"chrPhysicalPath","STRING","255","资源物理地址"},
				{"chrOperation","STRING","20","操作类型"},
				{"dtVisitTime","DATE","0","操作时间"},
				{"chrVisitIP","STRING","20","访问者IP地址"},
				{"chrUserName","STRING","20","用户名"}
			},
			{
				{"id","INT","8","自动ID号"},
				{"intUserID","INT","16","用户ID号"},
				{"chrUserIP","STRING","20","用户IP地址"},
				{"chrOutLineColumn","STRING","255","概览显示的字段"},
				{"chrDetailColumn","STRING","255","细览显示的字段"}
			},
			{
				{"id","INT","8","自动ID号"},
				{"intUserID","INT","16","用户ID"},
				{"chrExpression","STRING","255","检索表达式"},
				{"chrChannelID","STRING","255","检索的频道"},
				{"dtSearchTime","DATE","0","检索时间"},
				{"chrUserIP","STRING","20","用户IP"}
			},
			{
				{"id","INT","8","自动ID"},
				{"intUserID","INT","16","用户ID号"},
				{"chrUserIP","STRING","20","用户IP地址"},
				{"chrAliasName","STRING","255","历史表达式别名"},
				{"chrExpression","STRING","255","表达式"},
				{"chrChannelID","STRING","255","检索的频道"},
				{"intSerachCount","INT","8","检索命中记录数"},
				{"dtSearchTime","DATE","0","检索时间"},
				{"intState","INT","8","检索表达式是否锁定"}
			},
			{
				{"id","INT","8","自动ID"},
				{"intUserID","INT","16","用户ID"},
				{"chrUserIP","STRING","20","用户IP"},
				{"chrAPO","STRING","20","申请号"},
				{"chrTI","STRING","255","申请名称"},
				{"chrIPC","STRING","255","IPC分类号"},
				{"chrANN","STRING","255","发明人"},
				{"chrSaveTime","DATE","0","表达式保存时间"}
			},
			{
				{"id","INT","8","自动ID"},
				{"intBeginIP","INT","32","开始IP地址"},
				{"intEndIP","INT","32","结束IP地址"},
				{"chrMemo","STRING","255","IP段说明"}
			}
		};
	
	//数据表名与Database表名对应的HashTable key-用户所使用的表名 value-实际使用的数据库表名
	static Hashtable DB_Names = DBNamesInit();
	
	//数据表名与数据库对应的字典表间对应关系的HashTable key-用户所使用的表名 value-数据表的字典表定义
	static Hashtable DB_Name2Array = name2ArrayInit();

	/**
	 * 初始化数据表名与Database表名对应的HashTable
	 * 从数组中初始化相应关系
	 * @return DB_Names构建后的hashtable
	 */
	public static Hashtable DBNamesInit()
	{
		// Built once in a static initializer. Any exception is swallowed, so the caller gets a
		// possibly partial map rather than a class-load failure.
		Hashtable result = new Hashtable();
		try
		{
			for(int i=0;i<DBNames.length;i++)
			{
				// Rows with fewer than two entries are skipped rather than failing, so a malformed
				// row just makes that table name unknown to getDBName.
				if(DBNames[i].length>=2)
					result.put(DBNames[i][0],DBNames[i][1]);
			}
		}
		catch(Exception e)
		{
			//do nothing
		}
		return(result);
	}

	/**
	 * 初始化数据表名与数据库对应的字典表间对应关系的HashTable
	 * @return DB_Name2Array构建后的hashtable
	 */
	public static Hashtable name2ArrayInit()
	{
		Hashtable result = new Hashtable();
		try
		{
			for(int i=0;i<DBNames.length;i++)
			{
				// The pairing is by position i, so if DBStructures ever has fewer rows than
				// DBNames, the index goes out of bounds. The catch below then swallows the error
				// and returns a partial map, and every table past that point reports "structure
				// not found" at lookup time.
				if(DBNames[i][0]!=null && DBStructures[i]!=null)
					result.put(DBNames[i][0],DBStructures[i]);
			}
		}
		catch(Exception e)
		{
			//do nothing
		}
		return(result);
	}

	/**
	 * 获得指定数据表在数据库中的表名 根据用户使用的表名返回数据库中对应的表名
	 * @param ID String 用户使用的表名
	 * @return String 数据库中对应的表名
	 * @throws WASException 没有指定表名或获取过程发生错误
	 */
	public static String getDBName(String ID) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS数据表名为空#WASDBStructure.getDBName#"));
		String result = "";
		try
		{
			String temp = (String)DB_Names.get(ID);
			if(temp == null)
				throw(new WASException("4109#WAS表名'"+ID+"'对应的数据表名不存在#WASDBStructure.getDBName#"));
			result = temp;
		}
		catch(WASException e)
		{
			// The WASException is rethrown unchanged so that its specific code, e.g. 4109, is not
			// rewrapped as the generic 4110.
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4110#获得WAS表'"+ID+"'对应的DB表名时出现异常#WASDBStructure.getDBName#"+e.getMessage()));
		}
		return(result);
	}

	/**
	 * 获得指定数据表的结构
	 * @param ID String 用户使用的表名
	 * @return String[][] 指定数据表的结构，各列含义同名称定义
	 * @throws WASException 没有指定表名或获取过程发生错误
	 */
	public static String[][] getDBStructure(String ID) throws WASException
	{
		if(DB_Name2Array==null)
			throw(new WASException("4129#WAS表名到结构数组的对应列表为空#WASDBStructure.getDBStructure#"));
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getDBStructure#"));

		String[][] result = null;
		try
		{
			// This returns the shared static array itself, so a caller that modifies it changes
			// the structure for every later lookup.
			String temp[][] = (String[][])DB_Name2Array.get(ID);
			if(temp==null)
				throw(new WASException("4112#获得WAS表名为'"+ID+"'的数据表结构时返回空#WASDBStructure.getDBStructure#"));
			else
				result = temp;
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4111#获得WAS表'"+ID+"'对应的数据表结构时出现异常#WASDBStructure.getDBStructure#"+e.getMessage()));
		}
		return(result);
	}

	/**
	 * 获得指定数据表所有定义的字段列表
	 * @param ID String 用户使用的表名
	 * @return String 指定数据表所有定义的字段名，以逗号“,”分割，如 aaa,bbb,ccc
	 * @throws WASException 没有指定表名或获取过程发生错误
	 */
	public static String getDBColumns(String ID) throws WASException
	{
		if(DB_Name2Array==null)
			throw(new WASException("4129#WAS表名到结构数组的对应列表为空#WASDBStructure.getDBColumns#"));
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getDBColumns#"));

		String[][] resultArray = null;
		String result = "";
		try
		{
			String temp[][] = (String[][])DB_Name2Array.get(ID);
			if(temp==null)
				throw(new WASException("4114#获得WAS表名为'"+ID+"'的字段名列表时返回空#WASDBStructure.getDBColumns#"));
			else
				resultArray = temp;

			// Builds "a,b,c" with no trailing comma. An empty structure gives "".
			for(int i=0;i<resultArray.length;i++)
			{
				if(i>0) result +=",";
				result += resultArray[i][0];
			}			
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4113#获得WAS表'"+ID+"'对应的数据表字段名列表时出现异常#WASDBStructure.getDBColumns#"+e.getMessage()));
		}
		return(result);
	}

	/**
	 * 获得定义的所有数据表名
	 * @return 定义的所有数据表名，可能没有实际对应的数据库表存在
	 * @throws WASException 没有获取到表名或过程中出错
	 */	
	public static String[] getTableNames() throws WASException
	{
		String[] resultArray = null;
		Vector result = new Vector();
		if(DB_Names==null)
			throw(new WASException("4116#表名队列为空#WASDBStructure.getTableNames#"));
		try
		{
			// The returned array holds database table names (the map values), not WAS names, in no
			// fixed order. It is null rather than empty when the map is empty.
			Enumeration enumeration = DB_Names.keys();
			while(enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				result.add((String)DB_Names.get(key));
			}
			if(result.size()!=0)
			{
				resultArray = new String[result.size()];
				result.copyInto(resultArray);
			}
		}
		catch(Exception e)
		{
			throw(new WASException("4115#获得所有WAS表名时出现异常#WASDBStructure.getTableNames#"+e.getMessage()));
		}
		return(resultArray);
	}

	/**
	 * 获得所有WAS表定义
	 * @param ID int 表定义所属的数据源类型
	 * @return 定义的所有数据表，可能没有实际对应的数据库表存在
	 * @throws WASException 没有获取到所有表定义或过程中出错
	 */	
	public static WASTable[] getWASTables(int ID) throws WASException 
	{
		WASTable[] resultArray = null;
		WASTable table = null;
		Vector result = new Vector();
		if(DB_Names==null)
			throw(new WASException("4116#表名队列为空#WASDBStructure.getWASTables#"));
		try
		{
			// Hashtable enumeration order is unspecified, so the returned tables are not in
			// DBNames order. Callers must not rely on position.
			Enumeration enumeration = DB_Names.keys();
			while(enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				String temp = (String)DB_Names.get(key);
				// getWASTable(String[][],int) only builds columns; the real database table name
				// has to be set afterwards, or the table object would carry no name.
				table = getWASTable(getDBStructure(key),ID);
				table.setTableName(temp);
				result.add(table);
			}
			if(result.size()!=0)
			{
				resultArray = new WASTable[result.size()];
				result.copyInto(resultArray);
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4117#获得所有WAS表在数据源'"+ID+"'下的表结构对象时出现异常#WASDBStructure.getWASTables#"+e.getMessage()));
		}
		return(resultArray);
	}

	/**
	 * 获得给定表名的表定义
	 * @param Tablename 指定的表名
	 * @param ID int 表定义所属的数据源类型
	 * @return 指定的表结构
	 * @throws WASException 没有获取到表定义或过程中出错
	 */	
	public static WASTable getWASTable(String Tablename,int ID) throws WASException
	{
		if(Tablename==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getWASTable#"));
		WASTable table = null;
		try
		{
			// The structure lookup runs first, so an unknown name is reported as 4112 from
			// getDBStructure rather than 4109 from getDBName.
			table = getWASTable(getDBStructure(Tablename),ID);
			table.setTableName(getDBName(Tablename));
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4118#获得WAS表'"+Tablename+"'在数据源'"+ID+"'下的表结构对象时出现异常#WASDBStructure.getWASTable#"+e.getMessage()));
		}

		return(table);
	}

	/**
	 * 获得给定表名的表定义
	 * @param tableStructure 指定的表定义，用字符串数组方式存在，参见DBStructures
	 * @param ID int 表定义所属的数据源类型
	 * @return 指定的表结构
	 * @throws WASException 没有获取到表定义或过程中出错
	 */	
	public static WASTable getWASTable(String[][] tableStructure,int ID) throws WASException
	{
		// The message repeats code 4129 and the method name getDBStructure, because a null
		// structure here means the lookup produced nothing.
		if(tableStructure==null)
			throw(new WASException("4129#WAS表名到结构数组的对应列表为空#WASDBStructure.getDBStructure#"));

		WASTable table = new WASTable();
		WASRecord record = new WASRecord();
		WASColumn column;
		String[] keyColumns = null;
		Vector keys = new Vector();

		try
		{
			for(int i=0;i<tableStructure.length;i++)
			{
				if(tableStructure[i] !=null && tableStructure[i].length >=4)
				{
					column = new WASColumn();
					column.setColumnName(tableStructure[i][0]); 
					column.setColumnType(ColumnTypes.getDBType(tableStructure[i][1],ID,tableStructure[i][2]));
					
					// Only data source type 1 needs the TRS column type. It is derived from the
					// already mapped database type, so setColumnType must run first.
					if(ID == 1)
					{
						column.setTRSColumnType(ColumnTypes.getTRSIntColumnType(column.getColumnType()));
					}
					
					// A length of "0", as DATE columns use, is still parsed and stored as 0. Only
					// an empty string leaves the length unset. A non-numeric length raises
					// NumberFormatException, which is reported below as error 4120.
					if( !tableStructure[i][2].equals(""))
						column.setColumnLength(Integer.parseInt(tableStructure[i][2]));

					// The fourth entry is passed in as the attribute text. The descriptions in
					// DBStructures contain no PrimaryKey, NOT NULL or AUTO_INCREMENT tokens, so
					// for data source types other than 0 and 8 the whole description is appended
					// to the column attribute as-is.
					setColumnAttribute(tableStructure[i][3],column,keys,ID);

					record.insertColumn(column);
				}
			}

			// setKeyWords is called only when at least one PrimaryKey token was seen. Otherwise
			// the record keeps whatever default WASRecord has.
			if(keys.size()>0)
			{
				keyColumns = new String[keys.size()];
				keys.copyInto(keyColumns);
				record.setKeyWords(keyColumns);
			}
			// A table definition is one WASRecord that carries all the columns; no data rows are
			// added here.
			table.insertRecord(record);
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4120#获得表结构数组在指定的数据源类型'"+ID+"'中的结构对象时出现异常#WASDBStructure.getWASTable#"+e.getMessage()));
		}

		return(table);
	}

	/**
	 * 根据指定的描述，设定特定字段的属性
	 * PrimaryKey 主关键字，数据源类型1下同时设为唯一值且必填；数据源类型0和8外加入主关键字队列
	 * NOT NULL 字段非空，数据源类型1下设为必填；数据源类型0和8外追加到字段属性
	 * AUTO_INCREMENT 只在数据源类型7下追加到字段属性
	 * 其它描述 数据源类型0和8外原样追加到字段属性
	 * @param text 字段属性的描述性文字，以分号分割。
	 * @param column 要设置属性的字段
	 * @param keys 用来存储主关键字的队列
	 * @param DBFlag 数据源的类型
	 * @throws WASException 字段定义描述出现问题或是设置过程中出错
	 */	
	public static void setColumnAttribute(String text, WASColumn column, Vector keys, int DBFlag) throws WASException 
	{
		// An empty or null description means there is no attribute to set; this is not an error.
		if( text == null || text.equals(""))
			return;
		if( column == null)
			throw(new WASException("4121#字段对象为空#WASDBStructure.setColumnAttribute#"));

		try
		{
			// Tokens are matched case-insensitively and in order. Each unrecognised token is
			// appended after a single space, e.g. "a;b" with type 2 yields the attribute "a b".
			String[] infoArray = PTools.splitString(text,";");
			if(infoArray != null)
			{
				for( int i = 0; i < infoArray.length; i++)
				{
					if( infoArray[i].equalsIgnoreCase("PrimaryKey"))
					{
						if(DBFlag == 1)
						{
							column.setTRSColumnAttribute("UNIQUEVALUE","1");
							column.setTRSColumnAttribute("VALUEMUST","1");
						}
						// Type 1 gets both the TRS unique/required flags and the key entry. Types
						// 0 and 8 get neither a key entry nor an attribute text.
						if(DBFlag != 0 && DBFlag != 8)
							keys.add(column.getColumnName());
					}
					else if(infoArray[i].equalsIgnoreCase("NOT NULL"))
					{
						 if(DBFlag == 1)
						 {
							column.setTRSColumnAttribute("VALUEMUST","1");
						 }
						 if(DBFlag != 0 && DBFlag != 8)
						 {
							 // Assumes getColumnAttribute never returns null; a null would become
							 // the 4122 error through the generic catch.
							 String temp = column.getColumnAttribute();
							 if( !temp.equals(""))
								 temp += " ";
							 temp += "NOT NULL";
						 	 column.setColumnAttribute(temp);
						}
					}
					else if(infoArray[i].equalsIgnoreCase("AUTO_INCREMENT"))
					{
						 // AUTO_INCREMENT is dropped for every type but 7, even types that keep
						 // other attributes.
						 if(DBFlag == 7)
						 {
							String temp = column.getColumnAttribute();
							if( !temp.equals(""))
								temp += " ";
							temp += infoArray[i];
							column.setColumnAttribute(temp);
						 }
					}
					else
					{
						 if(DBFlag != 0 && DBFlag != 8)
						 {
							 String temp = column.getColumnAttribute();
							 if( !temp.equals(""))
								temp += " ";

							 temp += infoArray[i];
							 column.setColumnAttribute(temp);
						}
					}
				}
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4122#设置字段'"+column.getColumnName()+"'的属性为'"+text+"'时出现异常#WASDBStructure.setColumnAttribute#"+e.getMessage()));
		}
	}

	/**
	 * 获得定义的表ID中字段column的定义信息
	 * @param ID String 用户使用的表名
	 * @param column 要获得定义信息的字段名称
	 * @return String[] 定义了该字段的信息，如下格式：字段名 字段类型 字段长度 字段描述；未找到时为null
	 * @throws WASException 表名为空，字段名为空或进行过程中出错
	 */	
	public static String[] getColumnInfos(String ID, String column) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getColumnInfos#"));

		if(column==null)
			throw(new WASException("4123#字段名为空#WASDBStructure.getColumnInfos#"));

		String[][] resultArray = null;
		String[] infos = null; 
		try
		{
			// DB_Name2Array is not checked for null here, unlike getDBStructure; a null map would
			// surface as the generic 4124 error.
			resultArray = (String[][])DB_Name2Array.get(ID);
			if(resultArray==null)
				throw(new WASException("4125#获得WAS表名为'"+ID+"'的数据表结构时返回空#WASDBStructure.getColumnInfos#"));
			else
			{
				for(int i=0;i<resultArray.length;i++)
				{
					// The match is case-insensitive and the first match wins; duplicate column
					// names in one table would hide the later row. A missing column returns null
					// rather than throwing, so callers must check.
					if(resultArray[i][0].equalsIgnoreCase(column))
					{
						infos = resultArray[i];
						break;
					}
				}
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4124#获得表'"+ID+"'中字段'"+column+"'的信息时出现异常#WASDBStructure.getColumnInfos#"+e.getMessage()));

		}
		return(infos);
	}

	/**
	 * 获得定义的表ID中字段column的字段类型
	 * @param ID String 用户使用的表名
	 * @param column 要获得定义信息的字段
	 * @param DBFlag int 数据源类型
	 * @return String 该字段在数据源中的字符串类型定义
	 * @throws WASException 表名为空，字段名为空或进行过程中出错
	 */	
	public static String getColumnType(String ID, String column,int DBFlag) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getColumnType#"));

		if(column==null)
			throw(new WASException("4123#字段名为空#WASDBStructure.getColumnType#"));

		try
		{
			String[] result = getColumnInfos(ID,column);
			if(result==null)
				throw(new WASException("4126#获得表'"+ID+"'中字段'"+column+"'的信息返回空#WASDBStructure.getColumnType#"));
			else
				return(ColumnTypes.getDBType(result[1],DBFlag,result[2]));
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4127#获得表'"+ID+"'中字段'"+column+"'在数据源'"+DBFlag+"'中的字段类型时出现异常#WASDBStructure.getColumnType#"+e.getMessage()));

		}
	}

	/**
	 * 获得定义的表ID中字段column的WAS字段类型
	 * @param ID String 用户使用的表名
	 * @param column 要获得定义信息的字段
	 * @return String WAS表中的定义
	 * @throws WASException 表名为空，字段名为空或进行过程中出错
	 */	
	public static String getWASColumnType(String ID, String column) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getWASColumnType#"));

		if(column==null)
			throw(new WASException("4123#字段名为空#WASDBStructure.getWASColumnType#"));

		try
		{
			String[] result = getColumnInfos(ID,column);
			if(result==null)
				throw(new WASException("4126#获得表'"+ID+"'中字段'"+column+"'的信息返回空#WASDBStructure.getWASColumnType#"));
			else
				return(result[1]);
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4128#获得表'"+ID+"'中字段'"+column+"'的WAS字段类型时出现异常#WASDBStructure.getWASColumnType#"+e.getMessage()));

		}
	}
}
