package com.calbedor.was;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Dumps a fixed set of tables to standard output, one "[table]" header and then one "rec=" line
 * per row with fields joined by "#". Each method returns true only on success; every failure
 * surfaces as WASException.
 */
public class Export
{
	/**
	 * Prints rows of trswas_userchanneldatasource_admin in column order
	 * id#userid#channelid#trsdatasourceid#datasourceid#type. An empty table prints only the
	 * header.
	 */
	private boolean exportUserchanneldatasource(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_userchanneldatasource_admin]");
		try
		{
			String strSQL = "Select id,userid,channelid,trsdatasourceid,datasourceid,type from trswas_userchanneldatasource_admin";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				// Output is written field by field, so an exception partway through a row leaves a
				// partial line without a line break on standard output.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"channelid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"trsdatasourceid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"datasourceid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"type",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			// Message text is "#"-separated: code, description, method, driver message. The
			// description is shared by all methods, so the method name is what tells them apart.
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUserchanneldatasource#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUserchanneldatasource#"+e.getMessage());
		}finally
		{
			// Result set is closed before its statement. A failure while closing raises
			// WASException from finally, which replaces any exception already in flight from the
			// try block.
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUserchanneldatasource#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Prints trs_usergrantresource as id#userid#grantid#resourceid.
	 */
	private boolean exportUsergrantresource(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_usergrantresource]");
		try
		{
			String strSQL = "Select id,userid,grantid,resourceid from trs_usergrantresource";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"grantid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"resourceid",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUsergrantresource#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUsergrantresource#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUsergrantresource#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Prints trs_userrole as id#userid#roleid.
	 */
	private boolean exportUserrole(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_userrole]");
		try
		{
			String strSQL = "Select id,userid,roleid from trs_userrole";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"roleid",conPoolType));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUserrole#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUserrole#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUserrole#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Prints trs_userseq as seqid#currval#seqname.
	 */
	private boolean exportUserseq(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_userseq]");
		try
		{
			String strSQL = "Select seqid,currval,seqname from trs_userseq";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"seqid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"currval",conPoolType));
				System.out.print("#");
				// seqname is read through a generic STRING type of length 20, not a type looked up
				// from the table structure as the text columns of trswas_attribute are.
				System.out.println(DataSourceOperation.getString(rs,"seqname",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,20)));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportUserseq#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportUserseq#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportUserseq#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Prints trswas_attribute as id#attributebit#type#attributename#memo. A "#" inside
	 * attributename or memo is not escaped, so such a row splits into more fields than the header
	 * implies.
	 */
	private boolean exportWasattribute(Connection conn,int conPoolType) throws WASException
	{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_attribute]");
		try
		{
			String strSQL = "Select id,attributebit,type,attributename,memo from trswas_attribute";
			pre_sta = DataSourceOperation.prepareStatement(conn,strSQL,conPoolType);
			rs = pre_sta.executeQuery();
			while(rs.next())
			{
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"attributebit",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"type",conPoolType));
				System.out.print("#");
				// Text columns take their declared type from WASDBStructure under the
				// "WAS_Attribute" key so that getString reads them correctly for this pool type.
				System.out.print(DataSourceOperation.getString(rs,"attributename",conPoolType,WASDBStructure.getColumnType("WAS_Attribute","attributename",conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,WASDBStructure.getColumnType("WAS_Attribute","memo",conPoolType)));
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}catch(SQLException sqle)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportWasattribute#"+sqle.getMessage());
		}catch(Exception e)
		{
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportWasattribute#"+e.getMessage());
		}finally
		{
			try
			{
				if(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if(pre_sta != null)
				{
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase)
			{
				throw wase;
			}catch(Exception e)
			{
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportWasattribute#"+e.getMessage());
			}
		}
		return true;
	}

}
