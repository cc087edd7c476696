/*
 * Holds the static JDBCPool behind AdminManage and CardManage. The class initializer calls init
 * once, which reads settings from the wasconfig resource bundle, builds the pool and starts it. A
 * failure in init is only printed, which leaves rb or trsPool null. getConnection checks both and
 * reports every failure as UNIException code 1, and closeConnection wraps close errors as code 2.
 */
package com.calbedor.usermanage;

import com.calbedor.pool.jdbc.JDBCPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class DBConnect
{
	private static ResourceBundle rb;
	private static JDBCPool trsPool;
	
	static
	{
		init();
	}
	private DBConnect()
	{
	}

	public static void closeConnection(Connection conn) 
			throws UNIException
	{
		try
		{
			// A null conn raises NullPointerException here, which is not wrapped.
			conn.close();
		}
		catch (SQLException sqle)
		{
			throw new UNIException(2, "无法关闭数据库连接" + sqle.getMessage(), sqle);
		}
	}

	public static Connection getConnection()
			throws UNIException
	{
		// rb is null only when the bundle itself failed to load. If the bundle loaded but a later
		// step failed, trsPool is null and the second check reports it.
		if (rb == null)
		{
			throw new UNIException(1, "找不到配置文件 userpool.properties", null);			
		}
		
		if (trsPool == null)
		{
			throw new UNIException(1, "无法正确加载 JDBC 驱动", null);
		}
	  	
		Object o = null;
		try
		{
			o = trsPool.getConnection();
		}
		catch (Exception e)
		{
			throw new UNIException(1, "无法获得数据库连接", null);
		}
	
		// A null or non-Connection result from the pool gets the same code 1 error as an exception
		// thrown by the pool.
		if (o == null || !(o instanceof Connection))
		{
			throw new UNIException(1, "无法获得数据库连接", null);
		}
		return (Connection)o;
	}

	public static int getActive()
	{
		// Both counters delegate to the pool, so init must have created trsPool.
		return trsPool.getInUseConnectionsCount();
	}
	
	public static int getTotal()
	{
		return trsPool.getTotalConnectionsCount();
	}

	private static void init()
	{
		try
		{
			rb =ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig");
			String sPoolName = rb.getString("PoolName");
			String sDriverName = rb.getString("DriverName");
			String sConnectURL = rb.getString("ConnectURL");
			String sLonginUserName = rb.getString("sysuser");
			String sLonginPassword = rb.getString("syspasswd");
			String sMaxConnectionCount = rb.getString("MaxConnectionCount");
			String sMinFreeConnectionCount = rb.getString("MinFreeConnectionCount");
			String sOrphanTime = rb.getString("OrphanTime");
			
			// An empty setting falls back to 20 maximum connections and 5 minimum free
			// connections.
			if(sMaxConnectionCount==null||sMaxConnectionCount.length()==0)
				sMaxConnectionCount="20";
			
			if(sMinFreeConnectionCount==null||sMinFreeConnectionCount.length()==0)
				sMinFreeConnectionCount="5";
			
			// The settings reach JDBCPool as a Hashtable under these keys; the login keys are
			// spelled LonginUserName and LonginPassword.
			Hashtable ht = new Hashtable();
			ht.put(new String("PoolName"), sPoolName);
			ht.put(new String("DriverName"), sDriverName);
			ht.put(new String("ConnectURL"), sConnectURL);
			ht.put(new String("LonginUserName"), sLonginUserName);
			ht.put(new String("LonginPassword"), sLonginPassword);
			ht.put(new String("MaxConnectionCount"), sMaxConnectionCount);
			ht.put(new String("MinFreeConnectionCount"), sMinFreeConnectionCount);
			ht.put(new String("OrphanTime"), sOrphanTime);
			
			trsPool = new JDBCPool(ht);
			
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			fmt.format(now);
			// startup runs last, so an exception in any earlier step skips it.
			trsPool.startup();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void reset()
	{
		trsPool.reset();
	}
}
