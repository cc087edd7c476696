/*
 * Holds four connection settings and builds a commons-dbcp BasicDataSource from them on demand.
 * getConnection creates the data source lazily through init the first time it finds none, borrows
 * a connection, and retries the borrow once if the first attempt fails. init can also be called
 * directly to rebuild the source, closing any existing one first. close shuts the source down but
 * leaves the field set, so a later getConnection does not rebuild it.
 */
package com.calbedor.was.pool;

import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;

public class ConnectionPool
    {

        private BasicDataSource m_dataSource = null;
        private String m_strdriver;
        private String m_strUrl;
        private String m_strUserName;
        private String m_strPassword;

        public ConnectionPool(String strDriver,String strURL,String strUserName,String strPassword)
        {
           m_strdriver = strDriver;
           m_strUrl = strURL;
           m_strUserName = strUserName;
           m_strPassword = strPassword;
        }

        /**
         * Any previous data source is closed and dropped before the new one is built; a close
         * failure is only logged, so the rebuild still goes ahead.
         */
        public void init() throws WASException
        {
            if(m_dataSource!=null)
            {
                try
                {
                     m_dataSource.close();
                }
                catch (Exception e)
                {
                    Log4JTool.error(e);
                }
                m_dataSource = null;
            }
            try
            {
                // These keys are the property names BasicDataSourceFactory reads; other pool
                // settings keep the library defaults.
                Properties p = new Properties();
                p.setProperty("driverClassName", m_strdriver);//驱动类
                p.setProperty("url", m_strUrl);
                p.setProperty("username", m_strUserName);//数据库用户名
                p.setProperty("password", m_strPassword);//数据库密码
                m_dataSource = (BasicDataSource) BasicDataSourceFactory.createDataSource(p);
           }
            catch (Exception e)
            {
                Log4JTool.error(e);
                // A creation failure leaves m_dataSource null, so the next getConnection tries
                // init again.
                throw new WASException(1001+"#初始化数据库连接池时出错#ConnectionPool.init#"+e.getMessage());
            }
        }

          public synchronized void close()
          {
              try
              {
                  if(m_dataSource!=null)
                  {
                      m_dataSource.close();
                  }
              }
              catch (Exception e)
              {
                  Log4JTool.error(e);
              }
          }

        public synchronized Connection getConnection()throws SQLException,WASException
        {
            try
            {
                if(m_dataSource==null)
                {
                    init();
                }
                Connection conn =null;
                if(m_dataSource!=null)
                {
                    try
                    {
                        // There is one retry on failure; if the second borrow also fails, the
                        // outer catch logs it and rethrows it as a WASException carrying the
                        // original message.
                        conn=m_dataSource.getConnection();
                    }
                    catch (Exception e)
                    {
                        Log4JTool.error(e);
                        conn=m_dataSource.getConnection();
                    }
                }
                return conn;
            }
            catch (Exception e)
            {
                Log4JTool.error(e);
                throw new WASException(1001+"#从连接池获取数据库连接时出错#ConnectionPool.getConnection#"+e.getMessage());
            }
        }

    }
