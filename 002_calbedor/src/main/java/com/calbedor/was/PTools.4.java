package com.calbedor.was;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.Tools;
import com.calbedor.usermanage.DES2;
import com.calbedor.was.config.ChannelCost;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.MapChannelCost;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.MapSpecialDataSource;
import com.calbedor.was.datasource.SpecialDataSource;
import com.calbedor.was.user.MapWASUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Static builders that read configuration, channel, grant, cost, user and data source rows
 * from a connection and assemble them into in-memory objects.
 */
public class PTools {

	/**
	 * Reads every row of the IPR_Channel table for the given suffix into a map of channel ID to
	 * ChannelNode, records CH and FR channel ID lists on the config, and sets each node's state
	 * from the TRS tables that actually exist.
	 */
	public static Hashtable buildMapChannel(WASConfig wasconfig,Connection objConn,int iDBType,String strSuffix) throws WASException {
		if (objConn == null) {
			throw new WASException("#数据库连接为空#PTools.buildMapChannel#");
		}
		PreparedStatement pstmt  = null;
		ResultSet rst            = null;
        try {
        	Hashtable mapChannel = new Hashtable();
        	ChannelNode objNode;
        	int ID=1;
        	int Type=0;
        	String TRSTable="";
        	String ChannelName="";
        	// FR channel IDs are reset before the scan but CH channel IDs are not, so calling this
        	// twice on the same config appends every Chinese channel ID again, e.g. "1,2" becomes
        	// "1,2,1,2".
        	wasconfig.setFRChannelID("");
        	
            //得到所有存在的TRSTable信息
        	String str_TRSTable = Tools.getTRSTabInfo();

        	StringBuffer sbSQL = new StringBuffer("select * from ");
        	sbSQL.append(WASDBStructure.getDBName("IPR_Channel")).append(strSuffix.toLowerCase());

        	pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
        	rst = pstmt.executeQuery();

        	if (rst != null) {
        		while (rst.next()) {
        			objNode = new ChannelNode();
        			ID = DataSourceOperation.getInt(rst,"intChannelID",iDBType);
        			Type = DataSourceOperation.getInt(rst,"intChannelType",iDBType);
        			TRSTable = DataSourceOperation.getString(rst,"chrTRSTable",iDBType,WASDBStructure.getColumnType("IPR_Channel","chrTRSTable",iDBType));
        			ChannelName = DataSourceOperation.getString(rst,"chrChannelName",iDBType,WASDBStructure.getColumnType("IPR_Channel","chrChannelName",iDBType));
        			objNode.setID(ID);
        			objNode.setChannelType(Type);
        			objNode.setTRSTableName(TRSTable);
        			objNode.setChannelName(ChannelName);
					// State starts at 0 and is set to 1 below only when one of the channel's
					// tables is found among the existing TRS tables.
					objNode.setChannelState(0);

					//处理Channel的State值
					int cmp=0;
					// A channel may list several TRS tables separated by commas; the channel
					// becomes state 1 as soon as any one of them is among the existing tables.
					String[] arr_TRSTable = TRSTable.split(",");
					for(int i=0;i<arr_TRSTable.length;i++) {
						// Wrapping both sides in commas makes this an exact whole-name match:
						// ",a," is searched in ",a,b,", so a name that is only a prefix or
						// substring of another table name never matches. This relies on
						// str_TRSTable already ending with a comma; a last table listed without
						// one is never found.
						cmp = (new StringBuilder(",").append(str_TRSTable).toString().indexOf(new StringBuilder(",").append(arr_TRSTable[i]).append(",").toString()));
						if (cmp > -1 ) {
							objNode.setChannelState(1);
							if(arr_TRSTable[i].equalsIgnoreCase("twpatent")||arr_TRSTable[i].equalsIgnoreCase("hkpatent")||arr_TRSTable[i].equalsIgnoreCase("mopatent")){
								wasconfig.set_ExistTHM(true);
							}
							// The loop stops at the first existing table, so if a twpatent,
							// hkpatent or mopatent table comes later in the list than another
							// existing table, set_ExistTHM is not reached for it.
							break;
						}
					}

					// Type 0 channels go into the CH ID list and every other type into the FR
					// list, each kept as a comma-joined string in read order, e.g. IDs 3 then 7
					// give "3,7".
					if((Type)==0) {
						if(wasconfig.getCHChannelID()==null||wasconfig.getCHChannelID().equals("")) {
							wasconfig.setCHChannelID(String.valueOf((ID)));
						} else {
							wasconfig.setCHChannelID(new StringBuilder(String.valueOf(wasconfig.getCHChannelID())).append(",").append(String.valueOf(ID)).toString());
						}
					} else {   //外文
						if(wasconfig.getFRChannelID()==null||wasconfig.getFRChannelID().equals("")) {
							wasconfig.setFRChannelID(String.valueOf((ID)));
						} else {
							wasconfig.setFRChannelID(new StringBuilder(String.valueOf(wasconfig.getFRChannelID())).append(",").append(String.valueOf(ID)).toString());
						}
					}
					// Channels are keyed by their ID; a later row with the same ID replaces the
					// earlier node in the map but its ID is still appended to the ID list again.
					mapChannel.put(new Integer(ID),objNode);
				} //while
			}
			return mapChannel;
        } catch(WASException we) {
            throw we;
        } catch(Exception e) {
            throw new WASException(new StringBuilder(
                    "#获得以RDB方式保存的频道树权限信息对象时出现异常#PTools.buildMapWASStyle#")
                    .append(e.getMessage()).toString());
        }

    }
	
	//不要动态频道信息，不处理频道状态
	public static Hashtable buildMapChannel_(WASConfig wasconfig,Connection objConn,int iDBType,String strSuffix) throws WASException {
		if (objConn == null) {
			throw new WASException("XXX#数据库连接为空#PTools.buildMapChannel#");
		}
		PreparedStatement pstmt  = null;
		ResultSet rst            = null;
        try {
        	Hashtable mapChannel = new Hashtable();
        	ChannelNode objNode;
        	int ID=1;
        	int Type=0;
        	String TRSTable="";
        	String ChannelName="";
        	wasconfig.setFRChannelID("");
        	
        	StringBuffer sbSQL = new StringBuffer("Select * from ");
                sbSQL.append(WASDBStructure.getDBName("IPR_Channel")).append(strSuffix.toLowerCase());

            pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
            rst = pstmt.executeQuery();

            if (rst != null) {
                while (rst.next()) {
                	objNode = new ChannelNode();
                	ID = DataSourceOperation.getInt(rst,"intChannelID",iDBType);
                	Type = DataSourceOperation.getInt(rst,"intChannelType",iDBType);
                	TRSTable = DataSourceOperation.getString(rst,"chrTRSTable",iDBType,WASDBStructure.getColumnType("IPR_Channel","chrTRSTable",iDBType));
                	ChannelName = DataSourceOperation.getString(rst,"chrChannelName",iDBType,WASDBStructure.getColumnType("IPR_Channel","chrChannelName",iDBType));
                	objNode.setID(ID);
                	objNode.setChannelType(Type);
                	objNode.setTRSTableName(TRSTable);
                	objNode.setChannelName(ChannelName);
                	
					if((Type)==0) {
						if(wasconfig.getCHChannelID()==null||wasconfig.getCHChannelID().equals("")) {
							wasconfig.setCHChannelID(String.valueOf((ID)));
						} else {
							wasconfig.setCHChannelID(new StringBuilder(String.valueOf(wasconfig.getCHChannelID())).append(",").append(String.valueOf(ID)).toString());
						}
					} else {   //外文
						if(wasconfig.getFRChannelID()==null||wasconfig.getFRChannelID().equals("")) {
							wasconfig.setFRChannelID(String.valueOf((ID)));
						} else {
							wasconfig.setFRChannelID(new StringBuilder(String.valueOf(wasconfig.getFRChannelID())).append(",").append(String.valueOf(ID)).toString());
						}
					}
					mapChannel.put(new Integer(ID),objNode);
                } //while
            }
            return mapChannel;
        } catch(WASException we) {
            throw we;
        } catch(Exception e) {
            throw new WASException(new StringBuilder(
                    "XXX#获得以RDB方式保存的频道树权限信息对象时出现异常#PTools.buildMapWASStyle#")
                    .append(e.getMessage()).toString());
        }
    }

	
	//按读取顺序号保存权限信息：[权限ID, 频道ID, 权限名]
	public static Hashtable buildMapGrant(Connection objConn,int iDBType,String strSuffix) throws WASException {
		if (objConn == null) {
			throw new WASException("XXX#数据库连接为空#PTools.buildMapChannel#");
		}
		PreparedStatement pstmt  = null;
		ResultSet rst            = null;
        try {
        	Hashtable mapGrant = new Hashtable();
        	int ID=0;
        	int ChannelID=0;
        	String GrantName="";
        	int i=0;
        	StringBuffer sbSQL = new StringBuffer("Select * from ");
                sbSQL.append(WASDBStructure.getDBName("IPR_Grant"));
            pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
            rst = pstmt.executeQuery();
            if (rst != null) {
                while (rst.next()) {
                	ID = DataSourceOperation.getInt(rst,"intGrantID",iDBType);
                	ChannelID = DataSourceOperation.getInt(rst,"intChannelID",iDBType);
                	GrantName = DataSourceOperation.getString(rst,"chrGrantName",iDBType,WASDBStructure.getColumnType("IPR_Grant","chrGrantName",iDBType));
                	String []GrantInfo=new String[3];
                	GrantInfo[0]=String.valueOf(ID);
                	GrantInfo[1]=String.valueOf(ChannelID);
                	GrantInfo[2]=String.valueOf(GrantName);
                	// Each value is a three-string array: grant ID, channel ID, grant name.
                	mapGrant.put(new Integer(i),GrantInfo);
                	i+=1;
                } //while
            }
            return mapGrant;
        } catch(WASException we) {
            throw we;
        } catch(Exception e) {
            throw new WASException(new StringBuilder(
                    "XXX#获得以RDB方式保存的频道树权限信息对象时出现异常#PTools.buildMapWASStyle#")
                    .append(e.getMessage()).toString());
        }
    }
	
	 /**
	  * Loads every WAS_Channel_Cost row into a MapChannelCost; no suffix is applied to this table
	  * name.
	  */
	 public static MapChannelCost buildMapChannelCost(Connection objConn,int iDBType) throws WASException {
	        if (objConn == null) {
	            throw new WASException(
	                    "XXX#数据库连接为空#PTools.buildMapChannelCost#");
	        }
	        PreparedStatement pstmt  = null;
	        ResultSet rst            = null;
	        try {
	            MapChannelCost mapChannelCost = new MapChannelCost();
	            ChannelCost objCost;
	            StringBuffer sbSQL = new StringBuffer("Select * from ");
	            sbSQL.append(WASDBStructure.getDBName("WAS_Channel_Cost"));
	            pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
	            rst = pstmt.executeQuery();
	            if (rst != null) {
	                while (rst.next()) {
	                    objCost = new ChannelCost();
	                    objCost.setID(DataSourceOperation.getInt(rst,"id",iDBType));
	                    objCost.setChannelID(DataSourceOperation.getInt(rst, "channelid", iDBType));
	                    objCost.setCost(DataSourceOperation.getInt(rst,"cost",iDBType));
	                    objCost.setType(DataSourceOperation.getInt(rst,"type",iDBType));
	                    objCost.setOperation(DataSourceOperation.getString(rst, "operation", iDBType,WASDBStructure.getColumnType("WAS_Channel_Cost","operation",iDBType)));
	                    mapChannelCost.insertCost(objCost);
	                } //while
	            }
	            return mapChannelCost;
	        } catch(WASException we) {
	            throw we;
	        } catch(Exception e) {
	            throw new WASException(new StringBuilder(
	                    "XXX#获得以RDB方式保存的频道定价列表信息对象时出现异常#PTools.buildMapChannelCost#")
	                    .append(e.getMessage()).toString());
	        }
	    }  
	    
	    public static MapChannelCost buildMapChannelCost(TRSConnection conn) throws WASException {
	        if(conn == null) {
	            throw new WASException(
	                    "XXX#TRS数据库连接为空#PTools.buildMapChannelCost#");
	        }
	        // Only the null check runs here; any non-null connection yields null, so callers must
	        // handle a null result.
	        return null;
	    }
	
	 public static MapWASUser buildMapWASUser(Connection objConn,int iDBType,String strSuffix) throws WASException {


	        if (objConn == null) {
	            throw new WASException("XXX#数据库连接为空#PTools.buildMapWASCount#");
	        }

	        try {
	            // Returns an empty MapWASUser; the connection, DB type and suffix are checked for
	            // null only and not read.
	            MapWASUser m_MapWASUser = new MapWASUser();
	            return m_MapWASUser;
	        }catch(Exception e ) {
	            throw new WASException(new StringBuilder("XXX#构造用户帐户对象时出现异常#PTools.buildMapWASCount#").append(e.getMessage()).toString());
	        }
	    }
    
	
	 public static MapWASUser buildMapWASUser(TRSConnection objConn,String strSuffix) throws WASException {
	
	
	        if (objConn == null) {
	            throw new WASException("XXX#TRS数据库连接为空#PTools.buildMapUserCount#");
	        }
	
	        try {
	            MapWASUser m_MapWASUser = new MapWASUser();
	            return m_MapWASUser;
	        }catch(Exception e ) {
	            throw new WASException(new StringBuilder("XXX#构造用户帐户对象时出现异常#PTools.buildMapWASCount#").append(e.getMessage()).toString());
	        }
	    }
	    
	 /**
	  * Only whether IPR_Config has at least one row is used; the data source fields come from the
	  * wasconfig resource bundle, not from the row. With an empty table the result is null.
	  */
	 public static DataSource buildDataSources(Connection objConn,int iDBType,String strSuffix) throws WASException {
		        if (objConn == null) {
		            throw new WASException(
		                    "XXX#保存配置信息的数据库连接为空#PTools.buildDataSources#");
		        }
		        PreparedStatement pstmt  = null;
		        ResultSet rst            = null;
		        try {
		            DataSource objDataSource = null;
		            StringBuffer sbSQL = new StringBuffer("Select * from ");
		                sbSQL.append(WASDBStructure.getDBName("IPR_Config")).append(strSuffix.toLowerCase());
		            pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
		            rst = pstmt.executeQuery();
		            if (rst != null && rst.next()) {
		            	//获取wasconfig.properties文件信息
		            	//没用rdbms中的trs数据源，而是直接from wasconfig.properties中获取
						objDataSource = new DataSource();
						objDataSource.setID(1);
						objDataSource.setType(1);
						objDataSource.setMinConnect(1);
						// Fixed pool limits of 1 to 100 connections, not read from configuration.
						objDataSource.setMaxConnect(100);
						objDataSource.setDataSourceName("IPR_TRS");
						ResourceBundle b = ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig");
						objDataSource.setIP(b.getString("TRSServer"));
						objDataSource.setPort(b.getString("TRSServerPort"));
						// The user and password in the bundle are stored DES2-encrypted and
						// decrypted here before use.
						objDataSource.setUser(DES2.decrypStr(b.getString("TRSServerUser")));
						objDataSource.setPassword(DES2.decrypStr(b.getString("TRSServerPass")));
		            }
		            return objDataSource;
		        } catch(WASException we) {
		            throw we;
		        } catch(Exception e) {
		            throw new WASException("XXX#获得以RDB方式保存的数据源对象数组时出现异常#PTools.buildDataSources#"+e.getMessage());
		        }
		    }
		    
		    /**
		     * Groups WAS_UserChannelDataSource rows by user ID: each user gets one
		     * MapSpecialDataSource, created on that user's first row and filled by every later row
		     * of the same user.
		     */
		    public static Hashtable buildUserSpecialDataSource(Connection objConn,int iDBType,String strSuffix)
		            throws WASException {

		        if (objConn == null) {
		            throw new WASException("XXX#保存配置信息的数据库连接为空#PTools.buildUserSpecialDataSource#");
		        }
		        ResultSet rst = null;
		        PreparedStatement pstmt = null;
		        try {
		            Hashtable mapSpecialDataSource = new Hashtable();
		            StringBuffer sbSQL = new StringBuffer("Select * from ");
		                sbSQL.append(WASDBStructure.getDBName("WAS_UserChannelDataSource")).append(strSuffix.toLowerCase());
		            pstmt = DataSourceOperation.prepareStatement(objConn, sbSQL.toString(), iDBType);
		            rst = pstmt.executeQuery();
		            if (rst != null) {
		                while (rst.next()) {
		                    SpecialDataSource objSpecialDS = new SpecialDataSource();
		                    objSpecialDS.setChannelID(DataSourceOperation.getInt(rst, "channelid", iDBType));
		                    objSpecialDS.setTRSDataSourceID(DataSourceOperation.getInt(rst, "trsdatasourceid", iDBType));
		                    objSpecialDS.setRDBDataSourceID(DataSourceOperation.getInt(rst, "datasourceid", iDBType));
		                    int userID = DataSourceOperation.getInt(rst, "userid", iDBType);
		                    MapSpecialDataSource objSpecialDSs = (MapSpecialDataSource) mapSpecialDataSource.get(new Integer(userID));
		                    if (objSpecialDSs == null) {
		                        objSpecialDSs = new MapSpecialDataSource();
		                        mapSpecialDataSource.put(new Integer(userID),objSpecialDSs);
		                    }
		                    objSpecialDSs.insertSpecialDataSource(objSpecialDS);
		                } //while
		            }
		            return mapSpecialDataSource;
		        } catch (WASException we) {
		            throw we;
		        } catch (Exception e) {
		            String strErrMsg = new StringBuilder(
		                    "XXX#获得以RDB方式保存的用户、频道、连接池列表时出现异常#PTools.buildUserSpecialDataSource#")
		                    .append(e.getMessage()).toString();
		            throw new WASException(strErrMsg);
		        } finally {
		            try {
		                if (rst != null) {
		                    DataSourceOperation.close(rst);
		                    rst = null;
		                }
		                if (pstmt != null) {
		                    DataSourceOperation.close(pstmt);
		                    pstmt = null;
		                }
		            } catch (WASException we) {
		              throw we;
		            } catch (Exception e) {
		                String strErrMsg = new StringBuilder(
		                        "XXX#获得以RDB方式保存的用户、频道、连接池列表时关闭数据库结果集出现异常#PTools.buildUserSpecialDataSource#")
		                        .append(e.getMessage()).toString();
		                throw new WASException(strErrMsg);
		            }
		        }
		    }

	
}
