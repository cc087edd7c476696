/*
 * Writes an array of WASTable records through a connection pool and records the outcome in a
 * SaveReport. doSave sets the total, then calls saveOne for each table, counting a success or
 * adding a SaveFailItem holding the table and its exception. saveOne picks a TRS or JDBC
 * connection by the pool type, runs the matching DataSourceOperation call, and closes the
 * connection in both the normal path and finally.
 */
package com.calbedor.was;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.was.config.SaveFailItem;
import com.calbedor.was.config.SaveReport;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.WASTable;

import java.sql.Connection;


public class SaveOperation {

    public static void doSave(SaveReport m_SaveReport, WASTable[] m_WASTable, ConPool m_ConPool) throws WASException {
        if (m_ConPool == null) {
            throw new WASException("4105#数据源连接池对象为空#SaveOperation.doSave#");
        }
        if (m_SaveReport == null) {
            throw new WASException("4107#保存结果对象为空#SaveOperation.doSave#");
        }
        // With no tables, the report is marked done without setting a total.
        if (m_WASTable == null) {
            m_SaveReport.setSaveOK(true);
            return;
        }
        try {
            saveTotalNumber(m_SaveReport, m_WASTable);
            for (int l = 0; l < m_WASTable.length; l++) {
                try {
                    // Only a WASException is recorded per table. saveOne wraps its own failures as
                    // WASException, so one bad table does not stop the rest. A null entry returns
                    // at once from saveOne and is counted as a success.
                    saveOne(m_WASTable[l], m_ConPool);
                    m_SaveReport.addSuccees();
                } catch (WASException ex) {
                    SaveFailItem item = new SaveFailItem();
                    item.setWASException(ex);
                    item.setWASTable(m_WASTable[l]);
                    m_SaveReport.addFail(item);
                }
            }
            // Set once the loop ends, even when some tables failed, so it marks the run as
            // finished rather than free of errors. The fail items carry the per-table result.
            m_SaveReport.setSaveOK(true);
        } catch (WASException ex2) {
            throw ex2;
        } catch (Exception ex3) {
            if (WASDebug.isDebugLevel(2)) {
                ex3.printStackTrace(System.out);
            }
            throw new WASException("4106#保存数据源记录时出现异常#SaveOperation.doSave#" + ex3.getMessage());
        }
    }

    public static void saveTotalNumber(SaveReport m_SaveReport, WASTable[] m_WASTable) throws WASException {
        if (m_SaveReport == null) {
            throw new WASException("4107#保存结果对象为空#SaveOperation.saveTotalNumber#");
        }
        try {
            if (m_WASTable != null) {
                m_SaveReport.setTotalNumber(m_WASTable.length);
            }
        } catch (Exception ex) {
            if (WASDebug.isDebugLevel(2)) {
                ex.printStackTrace(System.out);
            }
            throw new WASException("4108#统计需要保存的记录总数时出现异常#SaveOperation.saveTotalNumber#" + ex.getMessage());
        }
    }

    /**
     * A null table is a no-op; a null pool is an error.
     */
    public static void saveOne(WASTable m_WASTable, ConPool m_ConPool) throws WASException {
        if (m_WASTable == null) {
            return;
        }
        if (m_ConPool == null) {
            throw new WASException("4105#数据源连接池对象为空#SaveOperation.doOne#");
        }
        Connection con = null;
        TRSConnection trsCon = null;
        try {
            try {
                int tempInt = m_ConPool.getType();
                // Pool types 0 and 8 return without saving. Both connections are still null at
                // this point, so the close calls here do nothing.
                if (tempInt == 0 || tempInt == 8) {
                    try {
                        if (con != null) {
                            DataSourceOperation.close(con);
                            con = null;
                        }
                        if (trsCon != null) {
                            DataSourceOperation.close(trsCon);
                            trsCon = null;
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // Type 1 takes a TRSConnection. Every other type takes a JDBC Connection and
                // passes the type on to doRDBOperation.
                if (tempInt == 1) {
                    if (WASDebug.isDebugLevel(1024)) {
                        System.out.println("Get a New TRS Connection in saveOne");
                    }
                    trsCon = (TRSConnection) m_ConPool.getConnection();
                    DataSourceOperation.doTRSOperation(trsCon, m_WASTable);
                } else {
                    if (WASDebug.isDebugLevel(1024)) {
                        System.out.println("Get a New Connection in saveOne");
                    }
                    con = (Connection) m_ConPool.getConnection();
                    DataSourceOperation.doRDBOperation(con, tempInt, m_WASTable);
                }
                try {
                    if (con != null) {
                        DataSourceOperation.close(con);
                        // Nulling each reference after closing stops finally from closing the same
                        // connection a second time.
                        con = null;
                    }
                    if (trsCon != null) {
                        DataSourceOperation.close(trsCon);
                        trsCon = null;
                    }
                } catch (Exception e2) {
                }
            } catch (WASException ex) {
                throw ex;
            } catch (Exception ex2) {
                if (WASDebug.isDebugLevel(2)) {
                    ex2.printStackTrace(System.out);
                }
                throw new WASException("4106#保存数据源记录时出现异常#SaveOperation.doOne#" + ex2.getMessage());
            }
        } finally {
            try {
                if (con != null) {
                    DataSourceOperation.close(con);
                    con = null;
                }
                if (trsCon != null) {
                    DataSourceOperation.close(trsCon);
                    trsCon = null;
                }
            } catch (Exception e3) {
            }
        }
    }

}
