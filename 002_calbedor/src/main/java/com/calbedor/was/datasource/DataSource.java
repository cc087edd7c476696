/*
 * Holds one data source's settings and derives from them what the rest of the package needs. These
 * are the type, the connection counts, the address, the credentials, the database name and path,
 * and audit fields. getWASTable packs the fields into a one-record WASTable keyed on id for the
 * admin table. getPoolParameters lazily builds a Hashtable that ConPool uses to start pools or
 * open single connections. Type 1 entries carry the server address and port, while other types
 * take driver and URL from the wasconfig resource bundle plus Unicode and encoding flags. The
 * ConPool field holds the pool that registered itself through setConPool.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.WASEncoding;

import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class DataSource extends WASRecordClass {
    /**
     * Stays -1 until setID; the copy constructor does not carry it over.
     */
    int m_DataSourceID = -1;
    String m_DataSourceName = "";
    String m_Builder = "";
    int m_DataSourceType;
    String m_IP = "";
    String m_Port = "";
    String m_User = "";
    String m_Password = "";
    String m_DBName = "";
    String m_DataPath = "";
    int m_MinConnect;
    /**
     * The default 0 counts as 1 or less in ConPool, so no pool is built unless this is raised
     * above 1.
     */
    int m_MaxConnect = 0;
    String m_LastChangeUser;
    Date m_EstablishTime;
    Date m_LastChangeTime;
    String m_Memo;
    /**
     * Built on first use and then reused; setters called afterwards do not update it until
     * buildPoolParamters runs again.
     */
    Hashtable m_PoolParamters = null;
    /**
     * Set by the ConPool constructor, both for pooled and single-connection sources.
     */
    ConPool m_ConPool = null;

    public DataSource() {
    }

    /**
     * Copies the name, builder, connection counts, address, credentials, database name and path
     * only. ID stays -1, type stays 0 and is treated as non-TRS, and the audit fields, memo,
     * parameters and pool stay unset.
     */
    public DataSource(DataSource dataSource) throws WASException {
        if (dataSource != null) {
            this.m_MaxConnect = dataSource.getMaxConnect();
            this.m_MinConnect = dataSource.getMinConnect();
            this.m_DataSourceName = dataSource.getDataSourceName();
            this.m_Builder = dataSource.getBuilder();
            this.m_IP = dataSource.getIP();
            this.m_Port = dataSource.getPort();
            this.m_User = dataSource.getUser();
            this.m_Password = dataSource.getPassword();
            this.m_DBName = dataSource.getDBName();
            this.m_DataPath = dataSource.getDataPath();
        }

    }

    public void setID(int id) {
        this.m_DataSourceID = id;
    }

    public int getID() {
        return this.m_DataSourceID;
    }

    public void setType(int type) {
        this.m_DataSourceType = type;
    }

    public int getType() {
        return this.m_DataSourceType;
    }

    public void setMinConnect(int minConnect) {
        this.m_MinConnect = minConnect;
    }

    public int getMinConnect() {
        return this.m_MinConnect;
    }

    public void setMaxConnect(int maxConnect) {
        this.m_MaxConnect = maxConnect;
    }

    public int getMaxConnect() {
        return this.m_MaxConnect;
    }

    public void setDataSourceName(String dataSourceName) {
        this.m_DataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return this.m_DataSourceName;
    }

    public void setBuilder(String builder) {
        this.m_Builder = builder;
    }

    public String getBuilder() {
        return this.m_Builder;
    }

    public void setIP(String ip) {
        this.m_IP = ip;
    }

    public String getIP() {
        return this.m_IP;
    }

    public void setPort(String port) {
        this.m_Port = port;
    }

    public String getPort() {
        return this.m_Port;
    }

    public void setDBName(String dbName) {
        this.m_DBName = dbName;
    }

    public String getDBName() {
        return this.m_DBName;
    }

    public void setUser(String user) {
        this.m_User = user;
    }

    public String getUser() {
        return this.m_User;
    }

    public void setPassword(String password) {
        this.m_Password = password;
    }

    public String getPassword() {
        return this.m_Password;
    }

    public void setDataPath(String dataPath) {
        this.m_DataPath = dataPath;
    }

    public String getDataPath() {
        return this.m_DataPath;
    }

    public void setLastChangeUser(String lastChangeUser) {
        this.m_LastChangeUser = lastChangeUser;
    }

    public void setEstablishTime(Date establishTime) {
        this.m_EstablishTime = establishTime;
    }

    public void setLastChangeTime(Date lastChangeTime) {
        this.m_LastChangeTime = lastChangeTime;
    }

    public void setMemo(String memo) {
        this.m_Memo = memo;
    }

    public void setConPool(ConPool conPool) {
        this.m_ConPool = conPool;
    }

    public ConPool getConPool() {
        return this.m_ConPool;
    }

    /**
     * The data source as one record of the WAS_DataSource_Admin table, for the insert (1), delete
     * (2) or update (3) that SiteForWCM saves; id is the key column.
     */
    public WASTable getWASTable(int iOperation, int iDBType) throws WASException {
        // Name and value pairs; numbers become strings, and dates stay Date so that
        // setDateColumnValue is used. id must stay first because index 0 gets the original value
        // below.
        Object[][] values = {
            {"id", String.valueOf(m_DataSourceID)}, {"datasourcetype", String.valueOf(m_DataSourceType)},
            {"minconnect", String.valueOf(m_MinConnect)}, {"maxconnect", String.valueOf(m_MaxConnect)},
            {"datasourcename", m_DataSourceName}, {"builder", m_Builder}, {"ip", m_IP}, {"port", m_Port},
            {"user", m_User}, {"password", m_Password}, {"db", m_DBName}, {"datapath", m_DataPath},
            {"lastchangeuser", m_LastChangeUser}, {"memo", m_Memo},
            {"establishtime", m_EstablishTime}, {"lastchangetime", m_LastChangeTime}};
        WASRecord record = new WASRecord();
        record.setKeyWords("id");
        record.setOperation(iOperation);
        for (int i = 0; i < values.length; i++) {
            WASColumn column = new WASColumn();
            column.setColumnName((String) values[i][0]);
            // Each column's type comes from the table structure for this column name and the given
            // database type.
            column.setColumnType(WASDBStructure.getColumnType("WAS_DataSource_Admin", (String) values[i][0], iDBType));
            if (values[i][1] instanceof Date)
                column.setDateColumnValue((Date) values[i][1]);
            else
                column.setColumnValue((String) values[i][1]);
            // Only id carries an original value, which with the id key lets an update or delete
            // find the row by the current ID.
            if (i == 0)
                column.setColumnOriginalValue(String.valueOf(m_DataSourceID));
            record.insertColumn(column);
        }
        WASTable table = new WASTable();
        table.insertRecord(record);
        // The operation travels on the record; the table itself carries 0.
        table.setOperation(0);
        table.setTableName(WASDBStructure.getDBName("WAS_DataSource_Admin"));
        return table;
    }

    public Hashtable getPoolParameters() throws WASException {
        if (this.m_PoolParamters == null) {
            this.buildPoolParamters();
        }

        return this.m_PoolParamters;
    }

    /**
     * Hashtable rejects null values, so a null name, user, password, IP, port, driver, URL or
     * encoding ends in a 20001 error. Any WASException raised inside the try is also rewrapped as
     * 20001 with its message appended.
     */
    public void buildPoolParamters() throws WASException {
        this.m_PoolParamters = new Hashtable();

        try {
            this.m_PoolParamters.put("PoolName", this.getDataSourceName());
            this.m_PoolParamters.put("LonginUserName", this.getUser());
            this.m_PoolParamters.put("LonginPassword", this.getPassword());
            // Counts are stored as text, for example a maximum of 10 becomes "10".
            this.m_PoolParamters.put("MaxConnectionCount", String.valueOf(this.getMaxConnect()));
            this.m_PoolParamters.put("MinFreeConnectionCount", String.valueOf(this.getMinConnect()));
            this.m_PoolParamters.put("OrphanTime", String.valueOf(3));
			if (getType() == 1) {
				m_PoolParamters.put("ServerAddres", getIP());
				m_PoolParamters.put("ServerPort", getPort());
			}
			
			else {
				// Driver and URL come from one shared configuration for every non-TRS source, not
				// from this object's IP, port or database name.
				ResourceBundle resources = ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig");
				if (resources == null)		throw new WASException("20007#获得ResourceBundle对象返回空#DataSource.buildPoolParamters#");
				String DriverName = PTools.getParamterFromProperties(resources, "DriverName");
				String ConnectURL = PTools.getParamterFromProperties(resources, "ConnectURL");
				m_PoolParamters.put("DriverName", DriverName);
				m_PoolParamters.put("ConnectURL", ConnectURL);
                m_PoolParamters.put("useUnicode", "TRUE");		//设置使用Unicode
                String encoding = WASEncoding.getEncodingType();
                m_PoolParamters.put("characterEncoding", encoding);			//设置使用的编码
			}

        } catch (Exception e) {
            throw new WASException("20001#获得数据源连接池构造参数列表时出现异常#DataSource.buildPoolParameters#" + e.getMessage());
        }
    }

    /**
     * Compares type, both counts, then IP, port, user, password and database name ignoring case,
     * so "Host" matches "host". Name, builder, path and ID are not compared. A null field on this
     * side ends as 20001, while a null on the other side compares unequal. As an overload taking
     * DataSource it is not what hash-based collections call.
     */
    public boolean equals(DataSource anotherDataSource) throws WASException {
        if (anotherDataSource == null) {
            throw new WASException("21001#被比较的DataSource对象参数为空#DataSource.equals#");
        } else {
            try {
                if (this.m_DataSourceType != anotherDataSource.getType()) {
                    return false;
                } else if (this.m_MinConnect != anotherDataSource.getMinConnect()) {
                    return false;
                } else if (this.m_MaxConnect != anotherDataSource.getMaxConnect()) {
                    return false;
                } else if (!this.m_IP.equalsIgnoreCase(anotherDataSource.getIP())) {
                    return false;
                } else if (!this.m_Port.equalsIgnoreCase(anotherDataSource.getPort())) {
                    return false;
                } else if (!this.m_User.equalsIgnoreCase(anotherDataSource.getUser())) {
                    return false;
                } else if (!this.m_Password.equalsIgnoreCase(anotherDataSource.getPassword())) {
                    return false;
                } else {
                    return this.m_DBName.equalsIgnoreCase(anotherDataSource.getDBName());
                }
            } catch (Exception e) {
                throw new WASException("20001#比较两个DataSource对象参数是否相同时出现异常#DataSource.equals#" + e.getMessage());
            }
        }
    }
}
