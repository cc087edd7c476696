/*
 * Keeps a process-wide registry of JDBCPool objects by name in a static Hashtable, with a default
 * pool, a debug flag and a log writer used for tracing. addPool is the only way in: it rejects
 * nulls, duplicate pools and duplicate names, and makes the first pool added the default. getPool
 * and getDefaultPool are the lookups PoolDriver uses when a connection is requested. removePool
 * drops a name and clears the default if it pointed there. createConfigDemo writes a sample XML
 * configuration file with one pool entry.
 */
package com.calbedor.pool.jdbc;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * <p>Title: </p>
 *
 * <p>Description: 连接缓冲池管理器。</p>
 */
public final class PoolManager
{

    /**
     * Read through isDebug by PoolDriver to decide whether to trace or print stack traces; false
     * until setDebug is called.
     */
    private static boolean m_bDebug = false;

    /**
     * Pool table.
     */
    private static Hashtable m_pools = null;

    /**
     * Default pool.
     */
    private static JDBCPool m_defaultPool = null;

    /**
     * 服务器调试信息日志对象
     */
    private static PrintWriter m_logWriter = null;

    static
    {
        // Created at class load, so the lookup methods always have a table to read.
        m_pools = new Hashtable();
    }

    /**
       * Default constructor.
       */
    private PoolManager()
    {
    }

    /**
     * 将pool加入池集合。 逻辑： （1） 名字或pool为空，抛出异常； （2） pool已经存在或名字已被使用，抛出异常；
     * （3）尚无缺省池时，该pool成为缺省池；
     *
     * @param strName   池的名字
     * @param conPool   池对象
     */
    public synchronized static void addPool(String strName, JDBCPool conPool)
            throws TRSPoolException, NullPointerException
    {
        // The explicit checks give readable messages; Hashtable.put would also throw on a null key
        // or value.
        if (strName == null)
        {
            throw new NullPointerException("无效的名字:null");
        }
        if (conPool == null)
        {
            throw new NullPointerException("无效连接缓冲池:null");
        }
        // contains compares the stored values by equals, so the same pool object cannot be
        // registered under two names.
        if (m_pools.contains(conPool))
        {
            throw new TRSPoolException("该连接缓冲池已经加入管理器");
        }
        if (m_pools.containsKey(strName))
        {
            throw new TRSPoolException("名字已经被使用");
        }
        m_pools.put(strName, conPool);
        // Example: after adding A then B, A is the default; if A is removed, the default stays
        // unset even though B remains, until another pool such as C is added and becomes the
        // default.
        if (m_defaultPool == null)
        {
            m_defaultPool = conPool;
        }
    }

    /**
     * Writes a sample configuration with a single JDBCPool element: the PoolName text is the
     * literal "PoolName", with an H2 driver and URL, user sa and an empty password element.
     * FileWriter replaces any existing file of that name, and an exception from opening it
     * propagates to the caller.
     */
    public static void createConfigDemo(String file) throws Exception
    {
        String strOraclePool = "PoolName";
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(
                file)));
        pw.println("<?xml version=\"1.0\" encoding=\"GBK\"?>");
        pw.println();
        pw.println("<TRSPoolConfig>");
        pw.println("\t<!--TRS" +
                "连接缓冲池配置文件示例（以H2为例，数据库在当前目录的target/pool下）-->");
        pw.println();
        pw.println("\t<JDBCPool>");
        pw.println("\t\t<!--连接缓冲池的名字-->");
        pw.print("\t\t<PoolName>");
        pw.print(strOraclePool);
        pw.println("</PoolName>");
        pw.println();
        pw.println("\t\t<!--JDBC Driver的名字-->");
        pw.print("\t\t<DriverName>");
        pw.print("org.h2.Driver");
        pw.println("</DriverName>");
        pw.println();
        pw.println("\t\t<!--数据库的连接字符串-->");
        pw.print("\t\t<ConnectURL>");
        pw.print("jdbc:h2:./target/pool/demo");
        pw.println("</ConnectURL>");
        pw.println();
        pw.println("\t\t<!--登录数据库的用户名-->");
        pw.print("\t\t<LonginUserName>");
        pw.print("sa");
        pw.println("</LonginUserName>");
        pw.println();
        pw.println("\t\t<!--与之相应的密码-->");
        pw.print("\t\t<LonginPassword>");
        pw.println("</LonginPassword>");
        pw.println();
        pw.println("\t\t<!--最大连接数-->");
        pw.println("\t\t<!--当缓冲池中的连接数达到规定的数目时，根据连接请求，返回null或者-->");
        pw.println(
                "\t\t<!--等待其他连接的还回，缺省值是100，当下面的配置无效时自动取缺省值-->");
        pw.print("\t\t<MaxConnectionCount>");
        pw.print("100");
        pw.println("</MaxConnectionCount>");
        pw.println();
        pw.println("\t\t<!--最小空闲连接数-->");
        pw.println("\t\t<!--缺省值是5，当下面的配置无效时自动取缺省值-->");
        pw.print("\t\t<MinFreeConnectionCount>");
        pw.print("5");
        pw.println("</MinFreeConnectionCount>");
        pw.println();
        pw.println("\t\t<!--一分钟内最小使用率-->");
        pw.println("\t\t<!--在一分钟内，如果连接的使用率低于该设置，将自动关闭一些连接，直到，-->");
        pw.println("\t\t<!--空闲的连接数目等于规定的最小空闲连接数。缺省值是1.0，即意味着每个-->");
        pw.println("\t\t<!--连接在一分钟内至少要使用一次。大于1.0的值被认为是无效的，将自动取-->");
        pw.println(
                "\t\t<!--缺省值。小于0的值意味着屏蔽此项功能。该项设置的优先级别低于最小空-->");
        pw.println("\t\t<!--闲连接数。-->");
        pw.print("\t\t<MinMinuteUseRatio>");
        pw.print("1.0");
        pw.println("</MinMinuteUseRatio>");
        pw.println();
        pw.println("\t\t<!--连接的使用次数寿命-->");
        pw.println("\t\t<!--一个到数据库的物理连接从建立起达到规定的使用次数时，将被关闭。-->");
        pw.println(
                "\t\t<!--如果设置为-1，即没有使用次数限制。缺省值是10000次。当下面的配置-->");
        pw.println("\t\t<!--无效时自动取缺省值-->");
        pw.print("\t\t<UseCountToLife>");
        pw.print("10000");
        pw.println("</UseCountToLife>");
        pw.println();
        pw.println("\t\t<!--连接的时间寿命-->");
        pw.println("\t\t<!--一个到数据库的物理连接从建立起达到指定的时间时，将被关闭。如果设-->");
        pw.println("\t\t<!--置为-1，即没有使用时间限制。单位是小时，缺省值是24小时，即一天时-->");
        pw.println("\t\t<!--间。当下面的配置无效时自动取缺省值-->");
        pw.print("\t\t<TimeToLife>");
        pw.print("24");
        pw.println("</TimeToLife>");
        pw.println();
        pw.println("\t\t<!--更换所有连接的时间-->");
        pw.println("\t\t<!--可以制定一个时间，当到达该时间时，所有到数据库的物理连接都将被关闭，-->");
        pw.println("\t\t<!--并被重新建立的连接所替换。设置的格式为“hh:mm:ss”，采用24小时计时。-->");
        pw.println("\t\t<!--如果设置为“--:--:--”，则意味着失效此项功能，即不进行更新操作。缺省-->");
        pw.println(
                "\t\t<!--值是“--:--:--”，当下面的配置无效时自动取缺省值。-->");
        pw.print("\t\t<TimeToReplace>");
        pw.print("--:--:--");
        pw.println("</TimeToReplace>");
        pw.println();
        pw.println(
                "\t\t<!--上面的三项设置（UseCountToLife，TimeToLife，TimeToReplace）之间没有从-->");
        pw.println(
                "\t\t<!--属或者依赖关系，即满足其中的任意一项都会产生动作，而与另外的两项无关。-->");
        pw.println(
                "\t\t<!--三项可以可以任意组合使用，其优先级别是：-->");
        pw.println("\t\t<!--UseCountToLife  TimeToLife  TimeToReplace-->");
        pw.println();
        pw.println("\t\t<!--连接被占用的最长时间-->");
        pw.println("\t\t<!--连接分配给某个线程后，当达到规定的时间尚未还回时将被主动收回。-->");
        pw.println("\t\t<!--单位是分钟，缺省值是1分钟。当下面的配置无效时自动取缺省值-->");
        pw.print("\t\t<OrphanTime>");
        pw.print("1");
        pw.println("</OrphanTime>");
        pw.println();
        pw.println("\t\t<!--防超时操作时间间隔-->");
        pw.println("\t\t<!--是为了防止因长时间空闲而被数据库服务器断开连接而进行的操作。-->");
        pw.println(
                "\t\t<!--单位是分钟，缺省值是10分钟。当下面的配置无效时自动取缺省值-->");
        pw.print("\t\t<PingInterval>");
        pw.print("10");
        pw.println("</PingInterval>");
        pw.println("\t</JDBCPool>");
        pw.print("</TRSPoolConfig>");

        // Flushed before closing; PrintWriter does not throw on write errors, so a failed write is
        // not reported here.
        pw.flush();
        pw.close();
    }

    /**
     * 得到所有名称Enumeration对象。
     *
     * @return 所有名称Enumeration对象
     */
    public static Enumeration getAllPoolnames()
    {

        // The enumeration is backed by the table, not a snapshot.
        return m_pools.keys();
    }

    /**
     * 得到所有池Enumeration对象。
     *
     * @return 所有池Enumeration对象
     */
    public static Enumeration getAllPools()
    {
        return m_pools.elements();
    }

    /**
     * 获得缺省连接池
     *
     * @return    缺省连接池对象
     * @throws TRSPoolException    没有设定
     */
    public static JDBCPool getDefaultPool() throws TRSPoolException
    {

        // Null both before any addPool and after removePool has removed the default pool.
        if (m_defaultPool == null)
        {
            throw new TRSPoolException("没有设定缺省连接缓冲池");
        }

        return m_defaultPool;
    }

    /**
     * 获得指定的连接池
     *
     * @param strPoolname    连接池名
     * @return    指定的JDBCPool
     * @throws NullPointerException    连接池名是null
     * @throws TRSPoolException    没有找到指定的连接池
     */
    public static JDBCPool getPool(String strPoolname)
            throws NullPointerException, TRSPoolException
    {
        // Both failure cases throw rather than return null; PoolDriver.initialize relies on the
        // TRSPoolException to detect a free name.
        if (strPoolname == null)
        {
            throw new NullPointerException("无效的名字:null");
        }
        JDBCPool pool = (JDBCPool) m_pools.get(strPoolname);
        if (pool == null)
        {
            throw new TRSPoolException("没有找到指定的连接缓冲池:" + strPoolname);
        }
        return pool;
    }

    public static boolean isDebug()
    {
        return m_bDebug;
    }

    /**
     * 从管理器中删除。
     *
     * @param strPoolname    池名字
     */
    public synchronized static void removePool(String strPoolname)
    {
        // An unknown name leaves the table and the default unchanged.
        if (m_pools.containsKey(strPoolname))
        {
            if (m_defaultPool != null)
            {
                JDBCPool pool = (JDBCPool)m_pools.get(strPoolname);
                // Compared by equals against the pool stored under this name; the default is not
                // reassigned to another remaining pool.
                if (m_defaultPool.equals(pool))
                {
                    m_defaultPool = null;
                }
            }
            m_pools.remove(strPoolname);
        }
    }

    /**
     * Affects only checks made after the call; PoolDriver's load-time message is checked only
     * once, when that class loads.
     */
    public static void setDebug(boolean bDebug)
    {
        m_bDebug = bDebug;
    }

    /**
     * 设置日志记录类
     * @param log 日志记录流对象
     */
    public synchronized static void setLogWriter(PrintWriter log)
    {
        // Null restores the fallback to System.out in traceLog.
        m_logWriter = log;
    }


    /**
     * Prints the current time in milliseconds followed directly by the message, with no separator,
     * to the log writer if one is set, otherwise to standard output.
     */
    protected static void traceLog(String str)
    {
        if (m_logWriter != null)
        {
            m_logWriter.print(System.currentTimeMillis());
            m_logWriter.println(str);
        }
        else
        {
            System.out.print(System.currentTimeMillis());
            System.out.println(str);
        }
    }

}
