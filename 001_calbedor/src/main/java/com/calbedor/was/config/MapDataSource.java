/*
 * Registry of DataSource objects held in a Hashtable keyed by each one's data source ID. It
 * supports lookup, removal and membership tests by ID, plus linear searches by name. Each method
 * first checks the table for null and reports that case as a WASException with code 1001.
 */
package com.calbedor.was.config;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class MapDataSource {
    private Hashtable m_mapDataSource = new Hashtable();

    public MapDataSource() {
    }

    public void setDataSource(DataSource dataSource) throws WASException {
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.setDataSource#");
        else
            m_mapDataSource.put(dataSource.getDataSourceId(), dataSource);
    }
    
    public DataSource getDataSource(String strDataSourceId) throws WASException{
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.getDataSource#");
        else
            return (DataSource)m_mapDataSource.get(strDataSourceId);
    }
    
    public void removeDataSource(String strDataSourceId) throws WASException {
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.removeDataSource#");
        else
            m_mapDataSource.remove(strDataSourceId);
    }
    
    public boolean contains(String strDataSourceId)throws WASException {
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.contains#");
        else
            return m_mapDataSource.containsKey(strDataSourceId);
    }
    
    public boolean containsName(String strDataSourceName) throws WASException, SQLException {
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.containsName#");

        String strKey;
        DataSource ds;
        Enumeration dataSourceKeys = m_mapDataSource.keys();
        // Scans every entry, so the cost grows with the number of data sources. If any entry's
        // name is null, calling equals on it throws NullPointerException.
        while (dataSourceKeys.hasMoreElements()) {
			strKey = (String) dataSourceKeys.nextElement();
			ds = (DataSource) m_mapDataSource.get(strKey);
			if(ds.getDataSourceName().equals(strDataSourceName))
			    return true;
		}
        return false;
    }

    public String getIdFromName(String strDataSourceName) throws WASException {
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.containsName#");

        String strKey;
        DataSource ds;
        Enumeration dataSourceKeys = m_mapDataSource.keys();
        while (dataSourceKeys.hasMoreElements()) {
			strKey = (String) dataSourceKeys.nextElement();
			ds = (DataSource) m_mapDataSource.get(strKey);
			// When two data sources share a name, the result is whichever one the enumeration
			// reaches first, and that order is unspecified.
			if(ds.getDataSourceName().equals(strDataSourceName))
			    return ds.getDataSourceId();
		}
        // No match returns an empty string instead of null.
        return "";
    }
    
    public Enumeration getKeys() throws WASException{
        if (m_mapDataSource == null)
            throw new WASException(1001 + "#m_mapDataSource为null#MapDataSource.getKey#");
        else
            return m_mapDataSource.keys();
    }
}
