/*
 * Makes the connection pools reachable through java.sql.DriverManager. When the class loads, a
 * static block reads a pool configuration resource. For each entry it builds and starts a JDBCPool
 * and registers it with PoolManager, then registers one instance of this driver. connect strips a
 * recognized URL prefix and takes any name after a colon. It returns a connection from that named
 * pool or, with no name, from PoolManager's default pool, so pools must be in PoolManager before
 * connect is called.
 */
package com.calbedor.pool.jdbc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 
 * <p>
 * Title:
 * </p>
 * 
 * <p>
 * Description: 为连接缓冲池提供JDBC Driver入口。使用方法：<br>
 * <li>
 * 在TRSPooledConnection创建后，<br>
 * 可以采用：<br>
 * Class.forName("com.calbedor.pool.jdbc.PoolDriver");<br>
 * 加载这个类后，<br>
 * Connection con = DriverManager.getConnection("jdbc:trs:thin");<br>
 * 即可获取缺省缓冲池的连接。（缺省缓冲池是第一个加入管理器的缓冲池）</li>
 * <li>
 * <br>
 * 或者采用：<br>
 * Connection con = DriverManager.getConnection("jdbc:trs:thin:poolname");<br>
 * 的方式获取指定名字的缓冲池的连接。</li> <br>
 * 
 * 第一种方式的关键代码如下：
 * 
 * <pre>
 *  &lt;code&gt;
 *      try {
 *          Class.forName(&quot;com.calbedor.pool.jdbc.PoolDriver&quot;);
 * 			Connection con = DriverManager.getConnection(
 *                          &quot;jdbc:trs:thin&quot;);
 *  &lt;/code&gt;
 * </pre>
 * 
 * 第二种方式的关键代码如下：（poolname指定了缓冲池的名字）
 * 
 * <pre>
 *  &lt;code&gt;
 *      try {
 *          Connection con = DriverManager.getConnection(
 *                          &quot;jdbc:trs:thin:poolname&quot;);
 *  &lt;/code&gt;
 * </pre>
 * 
 * 实际代码中的 poolname 需要用户进行相应的改变。也可使用前缀 jdbc:eprobiti:thin 。
 */
public final class PoolDriver implements Driver
{

	/**
	 * The one instance the static block creates and registers with DriverManager.
	 */
	private static PoolDriver m_defaultDriver = null;

    /**
     * Classpath resource read by initialize; the leading slash makes the path absolute rather than
     * relative to the package of the class used to load it.
     */
    private static final String DefaultConfigFileName = "/meta-inf/pool.xml";

    private static final String PoolName = "PoolName";

    private static final int MajorVersion = 1;

    private static final int MinorVersion = 0;

    /**
     * Runs once at class load, and pools are built before the driver is registered, so a connect
     * call through DriverManager can already find them.
     */
    static
    {
        // Any Throwable is swallowed, so loading the class does not fail here even if registration
        // does.
        try
        {
            if (m_defaultDriver == null)
            {
                PoolDriver.initialize();
                m_defaultDriver = new PoolDriver();
                DriverManager.registerDriver(m_defaultDriver);
            }
        } catch (Throwable e)
        {
        }
        // The debug flag in PoolManager starts false, so this message appears only if
        // setDebug(true) ran before this class was loaded.
        if (PoolManager.isDebug()) PoolManager.traceLog("连接缓冲池作为JDBC Driver被加载");
    }

    public PoolDriver()
    {
    }

    /**
     * 
     * @param URL
     *            连接字符串
     * @return 能够接纳URL参数所指定的连接字符串，则返回true，否则，返回false
     * @throws java.sql.SQLException
     */
    public boolean acceptsURL(String URL) throws SQLException
    {
        // This is a prefix match only: "jdbc:trs:thinx" is accepted here, but connect rejects it
        // because the rest does not start with a colon.
        if (this.trsAcceptsURL(URL) > 0)
        return true;

        return false;
    }

    /**
     * 使用DriverManger调用此方法时，DriverManger遍历注册的驱动程序列表，并向连接字符串接纳这个参数的每个驱动程序查询连接。
     * @param URL
     *            连接字符串，冒号后可跟缓冲池名字，省略时使用缺省缓冲池
     * @param info
     *            未使用
     * @return 指定缓冲池的一个连接
     * @throws java.sql.SQLException
     *             连接字符串非法或者找不到缓冲池。
     */
    public Connection connect(String URL, Properties info) throws SQLException
    {
        int length = trsAcceptsURL(URL);
        if (length <= 0) throw new SQLException("非法的连接字符串:" + URL);
        // Example: for "jdbc:trs:thin:orders" the prefix length is 13, the rest is ":orders" and
        // poolname becomes "orders"; for "jdbc:trs:thin" the rest is empty and the default pool is
        // chosen.
        String str = URL.substring(length).trim();
        String poolname;
        if (str.length() == 0) poolname = null;
        else if (str.startsWith(":"))
        {
            // Whitespace on both sides of the name is trimmed, so "jdbc:trs:thin: orders " also
            // selects "orders".
            poolname = str.substring(1).trim();
        }
        else throw new SQLException("非法的连接字符串:" + URL);
        JDBCPool pool = null;
        try
        {
            if (poolname == null) pool = PoolManager.getDefaultPool();
            else pool = PoolManager.getPool(poolname);
        } 
        catch (Exception _e)
        {
            // PoolManager failures (no default pool, unknown name) are rethrown as SQLException so
            // DriverManager callers see the JDBC exception type; only the message text is kept.
            throw new SQLException(_e.toString());
        }
        return pool.getConnection();
    }

    /**
     * 
     * 返回SQL驱动程序的主要版本
     * 
     * @return 驱动程序的主要版本
     */
    public int getMajorVersion()
    {
        return MajorVersion;
    }

    /**
     * 返回SQL驱动程序的次要版本
     * 
     * @return 驱动程序的次要版本
     */
    public int getMinorVersion()
    {
        return MinorVersion;
    }

    /**
     * 获取驱动程序的属性信息。
     * @param URL
     *            连接字符串
     * @param info
     *            未使用
     * @return 一个空的 DriverPropertyInfo 对象数组
     * @throws java.sql.SQLException
     */
    public DriverPropertyInfo[] getPropertyInfo(String URL, Properties info)
            throws SQLException
    {
        return new DriverPropertyInfo[0];
    }

    /**
     * 依照配置文件，创建、注册并启动其中定义的各个缓冲池。
     */
    private static void initialize()
    {
        Reader r = null;
        SimpleParser ps = null;
        Hashtable[] cfgs = null;
        try
        {
            ps = new SimpleParser();
            // The resource is resolved through SimpleParser's class; a missing resource leaves
            // cfgs null and no pools are created.
            InputStream is = ps.getClass().getResourceAsStream(
                    DefaultConfigFileName);
            if (is != null)
            {
                r = new InputStreamReader(is);
                cfgs = ps.parse(r);
                r.close();
            }
        } catch (Throwable e)
        {
            // On a read or parse failure the reader is closed here; cfgs stays null unless parse
            // had already returned before close threw.
            try
            {
                if(r != null)
                    r.close();
            } catch (Throwable ec)
            {
            }
            if (PoolManager.isDebug()) e.printStackTrace();
        }
        if (cfgs == null) return;
        for (int i = 0; i < cfgs.length; i++)
        {
            // Each entry is handled in its own try, so a missing name, a duplicate name or a
            // failing pool affects only that entry.
            try
            {
                String poolname = (String) cfgs[i].get(PoolName);
                if (poolname == null)
                    throw new TRSPoolException("没有连接缓冲池命名");
                JDBCPool pool = null;
                // getPool throws for an unknown name; that exception is turned into null, meaning
                // the name is free.
                try
                {
                    pool = PoolManager.getPool(poolname);
                } catch (Throwable e)
                {
                    pool = null;
                }
                if (pool != null)
                    throw new TRSPoolException("连接缓冲池命名已经存在");
                pool = new JDBCPool(cfgs[i]);
                // The pool is registered before startup, so the first entry registered becomes the
                // default pool, and a pool whose startup throws stays registered.
                PoolManager.addPool((String) cfgs[i].get(PoolName), pool);
                pool.startup();
            }
            catch (Throwable e)
            {
                if (PoolManager.isDebug()) e.printStackTrace();
            }
        }
    }

    /**
     * 此方法判断驱动程序是否遵循JDBC标准。
     * 
     * @return 总是返回true。
     */
    public boolean jdbcCompliant()
    {
        return true;
    }

    /**
     * 返回URL中已识别前缀的长度，不能识别时返回-1。
     */
	private int trsAcceptsURL(String URL)
	{
		// Returns 13 for the trs prefix and 18 for the eprobiti prefix; connect uses this value as
		// the start of the pool-name part.
		if (URL == null)
			return -1;
		if (URL.startsWith("jdbc:trs:thin"))
			return "jdbc:trs:thin".length();
		if (URL.startsWith("jdbc:eprobiti:thin"))
			return "jdbc:eprobiti:thin".length();
		else
			return -1;
	}

	/**
	 * JDBC 4.1：本驱动不使用 java.util.logging
	 */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{
		throw new java.sql.SQLFeatureNotSupportedException();
	}
}
