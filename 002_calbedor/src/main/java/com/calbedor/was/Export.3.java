package com.calbedor.was;

import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 关于多站点配置数据库
 */
public class  Export
{
	/**
	 * Prints table trswas_navigate_admin to standard output as a "[table]" header line followed by
	 * one "rec=" line per row. An empty table prints only the header. It returns true whenever it
	 * finishes; every failure arrives as a WASException instead.
	 */
	private boolean exportNavigate(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trswas_navigate_admin]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "id,nodetype,channelid,parentid,sonid,preid,nextid,level,nodename,url,treename,target"
					+ " from trswas_navigate_admin",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				// Fields are joined with "#", and only the last field uses println. This keeps one
				// row per line with no trailing separator.
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"nodetype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"channelid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"parentid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sonid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"preid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"nextid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"level",conPoolType));
				System.out.print("#");
				// The string column types are looked up from the WAS_Navigate structure, while the
				// other tables below pass fixed STRING lengths to ColumnTypes.getDBType.
				System.out.print(DataSourceOperation.getString(rs,"nodename",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","nodename",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"treename",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","treename",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"target",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","target",conPoolType)));
				System.out.print("#");
				// url is printed last, after target, although the SELECT lists it before treename.
				// A reader of this output must rely on this print order, not on the query's column
				// order.
				System.out.println(DataSourceOperation.getString(rs,"url",conPoolType,WASDBStructure.getColumnType("WAS_Navigate","url",conPoolType)));
			}
			return true;
		}catch (WASException wase) {
			// WASException is rethrown unchanged before the broader catches run. Otherwise the
			// catch for Exception would wrap it a second time and lose its original message.
			throw wase;
		} catch (SQLException sqle) {
			// The message keeps the "#"-separated layout of code, text, method name and driver
			// message that the other wrappers in this class use.
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportNavigate#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportNavigate#" + e.getMessage());
		}
		finally {
			// The result set is closed before the statement that produced it. If closing throws
			// here, Java lets this exception replace any exception already leaving the try block.
			try {
				if (rs != null) {
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null) {
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			} catch (WASException wase) {
				throw wase;
			} catch (Exception e) {
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportNavigate#" + e.getMessage());
			}
		}
	}
	
	/**
	 * Prints table trs_resource in the same "rec=" layout. The resource name is read as a STRING
	 * of length 128 and memo as length 255.
	 */
	private boolean exportResource(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_resource]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "resourceid,resourcetypeid,detailresourceid,resourcename,memo"
					+ " from trs_resource",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"resourceid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"resourcetypeid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"detailresourceid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"resourcename",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,255)));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportResource#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportResource#" + e.getMessage());
		}
		finally {
			try {
				if (rs != null) {
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null) {
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			} catch (WASException wase) {
				throw wase;
			} catch (Exception e) {
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportResource#" + e.getMessage());
			}
		}
	}
	
	/**
	 * Prints table trs_resourcetype in the "rec=" layout: id, name (STRING 128) and memo (STRING
	 * 255).
	 */
	private boolean exportResourcetype(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_resourcetype]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "resourcetypeid,resourcetypename,memo"
					+ " from trs_resourcetype",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"resourcetypeid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"resourcetypename",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,255)));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportResourcetype#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportResourcetype#" + e.getMessage());
		}
		finally {
			try {
				if (rs != null) {
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null) {
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			} catch (WASException wase) {
				throw wase;
			} catch (Exception e) {
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportResourcetype#" + e.getMessage());
			}
		}
	}
	
	/**
	 * Prints table trs_resourcetypegrant as three integer fields per row. No string type lookup is
	 * needed here.
	 */
	private boolean exportResourcetypegrant(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_resourcetypegrant]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "id,resourcetypeid,grantid"
					+ " from trs_resourcetypegrant",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"resourcetypeid",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getInt(rs,"grantid",conPoolType));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportResourcetypegrant#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportResourcetypegrant#" + e.getMessage());
		}
		finally {
			try {
				if (rs != null) {
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null) {
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			} catch (WASException wase) {
				throw wase;
			} catch (Exception e) {
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportResourcetypegrant#" + e.getMessage());
			}
		}
	}
	

	/**
	 * Prints table trs_role in the "rec=" layout: id, name (STRING 128) and memo (STRING 255).
	 * Close and error handling match the other export methods.
	 */
	private boolean exportRole(Connection conn, int conPoolType) throws WASException{
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		System.out.println("[trs_role]");
		try {
			pre_sta = DataSourceOperation.prepareStatement(
				conn, 
				"Select " 
					+ "roleid,rolename,memo"
					+ " from trs_role",conPoolType);
			rs = pre_sta.executeQuery();
			while (rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"roleid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"rolename",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"memo",conPoolType,ColumnTypes.getDBType("STRING",conPoolType,255)));
			}
			return true;
		}catch (WASException wase) {
			throw wase;
		} catch (SQLException sqle) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportRole#" + sqle.getMessage());
		} catch (Exception e) {
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportRole#" + e.getMessage());
		}
		finally {
			try {
				if (rs != null) {
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (pre_sta != null) {
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			} catch (WASException wase) {
				throw wase;
			} catch (Exception e) {
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportRole#" + e.getMessage());
			}
		}
	}
}
