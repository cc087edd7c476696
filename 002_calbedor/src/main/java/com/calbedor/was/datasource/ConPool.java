/*
 * Hands out connections for one data source, either from a pool built once or as a fresh
 * connection on each request. The constructor decides by the data source's maximum connection
 * count: above 1 it runs buildConPool, which starts a TRSPool for type 1 or a JDBCPool for any
 * other type, both fed from the data source's pool parameter table, and then links itself back
 * with setConPool. getConnection makes the same choice again on every call. It reads the count and
 * type live, so a pooled source needs buildConPool to have run first. freeConnections shuts the
 * pools down. Failures surface as WASException with text shaped "code#message#method#detail".
 */
package com.calbedor.was.datasource;

import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSException;
import com.eprobiti.trs.TRSPool;
import com.calbedor.pool.jdbc.JDBCPool;
import com.calbedor.was.WASException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ConPool {
    DataSource dataSource = null;
    /**
     * At most one of the two pools is set, the one matching the data source type; both stay null
     * when the maximum count is 1 or less, or after freeConnections.
     */
    JDBCPool RDBConPool = null;
    TRSPool TRSConPool = null;
    /**
     * Copied once in the constructor, so a later setID on the data source is not seen by getID; -1
     * means no data source was given.
     */
    int dataSourceID = -1;

    /**
     * Leaves dataSource null, so each method that needs it throws 21016 (1313 for
     * getSingleRDBConnection) and getID returns -1.
     */
    public ConPool() {
    }

    /**
     * Maximum count 5 builds and starts a pool here; a count of 1 or 0 skips the pool, and
     * connections are then opened per call.
     */
    public ConPool(DataSource dataSource) throws WASException {
        if (dataSource != null) {
            this.dataSource = dataSource;
            this.dataSourceID = dataSource.getID();

            try {
                if (this.dataSource.getMaxConnect() > 1) {
                    this.buildConPool();
                }

                // Runs only after the pool build succeeded, so a failed build leaves the data
                // source unlinked; it runs for unpooled sources too.
                dataSource.setConPool(this);
            } catch (WASException e) {
                throw e;
            }
        }
    }

    public void buildConPool() throws WASException {
        if (this.dataSource == null) {
            throw new WASException("21016#数据源对象为空#ConPool.buildConPool#");
        } else {
            try {
                Hashtable conPoolProperty = this.getConPoolProperty();
                if (conPoolProperty == null) {
                    throw new WASException("1321#构造数据源参数表返回空#ConPool.buildConPool#");
                } else {
                    // Type 1 selects TRS; every other type value goes to the JDBC pool.
                    if (this.dataSource.getType() == 1) {
                        this.TRSConPool = new TRSPool(conPoolProperty);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String str = sdf.format(new Date());
                        this.TRSConPool.startup();
                    } else {
                        this.RDBConPool = new JDBCPool(conPoolProperty);
                        this.RDBConPool.startup();
                    }

                }
            } catch (WASException e) {
                // Passes WASException through unchanged so codes such as 1321 are not replaced by
                // the generic 20001.
                throw e;
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new WASException("20001#构造数据源缓冲池时出现异常#ConPool.buildConPool#" + e.getMessage());
            }
        }
    }

    /**
     * Each field is nulled after shutdown, so a second call does nothing, and a pooled
     * getConnection afterwards fails with 21017.
     */
    public void freeConnections() throws WASException {
        try {
            if (this.TRSConPool != null) {
                this.TRSConPool.shutdown();
                this.TRSConPool = null;
            }

            if (this.RDBConPool != null) {
                this.RDBConPool.shutdown();
                this.RDBConPool = null;
            }

        } catch (Exception e) {
            throw new WASException("20001#释放数据源缓冲池时出现异常#ConPool.freeConnection#" + e.getMessage());
        }
    }

    /**
     * The table is the data source's cached one, built on its first request and not rebuilt here.
     */
    public Hashtable getConPoolProperty() throws WASException {
        if (this.dataSource == null) {
            throw new WASException("21016#数据源对象为空#ConPool.getConPoolProperty#");
        } else {
            return this.dataSource.getPoolParameters();
        }
    }

    public int getID() {
        return this.dataSourceID;
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }

    public int getType() throws WASException {
        if (this.dataSource == null) {
            throw new WASException("21016#数据源对象为空#ConPool.getType#");
        } else {
            return this.dataSource.getType();
        }
    }

    /**
     * Returns a TRSConnection for type 1 and a java.sql.Connection otherwise; the caller casts.
     * Example: type 1 with maximum 1 opens a new TRS connection, while type 2 with maximum 10
     * borrows from RDBConPool.
     */
    public Object getConnection() throws WASException {
        if (this.dataSource == null) {
            throw new WASException("21016#数据源对象为空#ConPool.getConnection#");
        } else {
            try {
                if (this.getType() == 1) {
                    // The count is read now, not at construction, so raising it past 1 without
                    // calling buildConPool leads to 21017.
                    if (this.dataSource.getMaxConnect() <= 1) {
                        return this.getSingleTRSConnection();
                    } else if (this.TRSConPool == null) {
                        throw new WASException("21017#TRS数据源连接缓冲池为空#ConPool.getConnection#");
                    } else {
                        return this.TRSConPool.getTRSConnection();
                    }
                } else if (this.dataSource.getMaxConnect() <= 1) {
                    return this.getSingleRDBConnection();
                } else if (this.RDBConPool == null) {
                    throw new WASException("21017#RDB数据源连接缓冲池为空#ConPool.getConnection#");
                } else {
                    return this.RDBConPool.getConnection();
                }
            } catch (WASException e) {
                throw e;
            } catch (Exception e) {
                throw new WASException("20001#获得数据源连接时出现异常#ConPool.getConnection#" + e.getMessage());
            }
        }
    }

    /**
     * Needs the ServerAddres, ServerPort, LonginUserName and LonginPassword keys, which the data
     * source fills only for type 1. An absent key gives 21018, a refused login 21019, a
     * TRSException 21019 and any other error 20001.
     */
    public TRSConnection getSingleTRSConnection() throws WASException {
        if (this.dataSource == null) {
            throw new WASException("21016#数据源对象为空#ConPool.getSingleTRSConnection#");
        } else {
            try {
                Hashtable poolParameters = this.dataSource.getPoolParameters();
                String ip = (String)poolParameters.get("ServerAddres");
                if (ip == null) {
                    throw new WASException("21018#未设置TRS数据源IP地址#ConPool.getSingleTRSConnection#");
                } else {
                    String port = (String)poolParameters.get("ServerPort");
                    if (port == null) {
                        throw new WASException("21018#未设置TRS数据源Port#ConPool.getSingleTRSConnection#");
                    } else {
                        String user = (String)poolParameters.get("LonginUserName");
                        if (user == null) {
                            throw new WASException("21018#未设置TRS数据源用户名#ConPool.getSingleTRSConnection#");
                        } else {
                            String password = (String)poolParameters.get("LonginPassword");
                            if (password == null) {
                                throw new WASException("21018#未设置TRS数据源用户口令#ConPool.getSingleTRSConnection#");
                            } else {
                                com.eprobiti.trs.TRSConnection trsCon = new com.eprobiti.trs.TRSConnection();
                                // connect reports a failed login by returning false rather than
                                // throwing, so the result must be checked here.
                                if (!trsCon.connect(ip, port, user, password)) {
                                    throw new WASException("21019#用户" + user + "登录TRS服务器" + ip + ":" + port + "错#ConPool.getSingleTRSConnection#");
                                } else {
                                    return trsCon;
                                }
                            }
                        }
                    }
                }
            } catch (WASException e) {
                throw e;
            } catch (TRSException e) {
                throw new WASException("21019#建立单个TRS连接时出现TRS异常#ConPool.getSingleTRSConnection#" + e.getMessage());
            } catch (Exception e) {
                throw new WASException("20001#建立单个TRS连接时出现异常#ConPool.getSingleTRSConnection#" + e.getMessage());
            }
        }
    }

    /**
     * Opens a new connection on each call without any pooling; the caller owns it and must close
     * it.
     */
    public Connection getSingleRDBConnection() throws WASException {
        if (this.dataSource == null) {
            throw new WASException("1313#数据源对象为空#ConPool.getSingleRDBConnection#");
        } else {
            try {
                Hashtable poolParameters = this.dataSource.getPoolParameters();
                Properties info = new Properties();
                String driverName = (String)poolParameters.get("DriverName");
                if (driverName == null) {
                    throw new WASException("21018#关系数据源驱动类型未设置#ConPool.getSingleRDBConnection#");
                } else {
                    // Loads and instantiates the driver class by name on each call, so no
                    // DriverManager registration is needed; an unknown class ends as 20001.
                    Driver driver = (Driver)Class.forName(driverName).newInstance();
                    String url = (String)poolParameters.get("ConnectURL");
                    if (url == null) {
                        throw new WASException("21018#未设置关系数据源连接URL#ConPool.getSingleRDBConnection#");
                    } else {
                        String user = (String)poolParameters.get("LonginUserName");
                        if (user == null) {
                            throw new WASException("21018#未设置关系数据源用户名#ConPool.getSingleRDBConnection#");
                        } else {
                            String password = (String)poolParameters.get("LonginPassword");
                            if (password == null) {
                                throw new WASException("21018#未设置关系数据源用户口令#ConPool.getSingleRDBConnection#");
                            } else {
                                info.put("user", user);
                                info.put("password", password);
                                // Copies every pool parameter into the connection properties,
                                // including PoolName, the counts, useUnicode and
                                // characterEncoding, so the driver receives them all alongside
                                // user and password.
                                Enumeration enu = poolParameters.keys();

                                while(enu.hasMoreElements()) {
                                    String key = (String)enu.nextElement();
                                    info.put(key, poolParameters.get(key));
                                }

                                // An SQLException from the driver is reported as 21020.
                                return driver.connect(url, info);
                            }
                        }
                    }
                }
			} catch (WASException e) {
                throw e;
            }catch (SQLException e) {
                throw new WASException("21020#建立单个RDB连接时出现SQL异常#ConPool.getSingleRDBConnection#" + e.getMessage());
            } catch (Exception e) {
                throw new WASException("20001#建立单个RDB连接时出现异常#ConPool.getSingleRDBConnection#" + e.getMessage());
            }
        }
    }
}
