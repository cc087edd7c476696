/*
 * Keeps a bounded set of physical JDBC connections open through one Driver and hands them out as
 * TRSPooledConnection wrappers typed as Connection. Each connection moves through three queues:
 * free, in use, and a queue of returned connections waiting to be processed. getConnection moves a
 * connection from free to in use, returnConnection moves it from in use to the processing queue,
 * and a background thread then puts it back in free or closes it under the life rules. Two more
 * daemon threads keep the free count near its minimum and, once a minute, close connections held
 * past the orphan time and update the use ratio and the daily replace moment. startup must run
 * before getConnection works; shutdown stops the threads and closes every connection it still
 * finds in the queues.
 */
package com.calbedor.pool.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * <p>Description:每一个JDBCPool实例就是一个连接池 </p>
 * <p>含有<code>getConnection()</code>方法，返回标准JDBC Connection接口</p>
 * @see PoolManager, TRSPooledConnection
 */
public final class JDBCPool {
  /**
   * <code>ONS_DAY_MILLISECOND</code> 一天的毫秒数
   */
  private static int ONS_DAY_MILLISECOND = 24 * 60 * 60 * 1000;
  /**
   * <code>DEAL_RETURN_WAIT_TIMEOUT</code> 毫秒
   * 默认为1秒
   */
  private static int DEAL_RETURN_WAIT_TIMEOUT = 1000;
  /**
   * <code>CHECK_SPARE_WAIT_TIMEOUT</code> 毫秒
   * 默认为1秒
   */
  private static int CHECK_SPARE_WAIT_TIMEOUT = 1000;
  /**
   * <code>CHECK_EXPIRE_WAIT_TIMEOUT</code> 毫秒
   * 默认为60秒
   */
  private static int CHECK_EXPIRE_WAIT_TIMEOUT = 60 * 1000;
  /**
   * <code>JDBCPOOL_SEQUENCE</code> 数据库连接池序列号
   */
  private static int JDBCPOOL_SEQUENCE = 0;

  /**
   * Synchronized on the class, so pools built concurrently still get distinct ids: 1 for the first
   * pool, 2 for the second, and so on.
   */
  private static synchronized int nextID() {
    return ++JDBCPOOL_SEQUENCE;
  }

  /**
   * Set once in the constructor from nextID; equals, hashCode and the pool name all rest on it.
   */
  private int SEQUENCE_ID = 0;
  private String strPoolName = null;
  private long m_lCreateTimeStamp = 0;
  private long m_lStartupTimeStamp = 0;
  private boolean m_bIsRunning = false;
  private CheckSpareMonitorThread m_threadCheckSpare = null;
  private DealReturnMonitorThread m_threadDealReturn = null;
  private CheckExpireMonitorThread m_threadCheckExpire = null;
  /**
   * Counts every physical connection the pool has opened and not yet released, whatever queue it
   * is in; getConnection and checkSpareConnections compare it with the maximum.
   */
  private volatile int m_iTotalConnectionsCount = 0;
  /**
   * Guards the ++ and -- on the total count, since volatile alone does not make an increment
   * atomic.
   */
  private final Object m_counterLock = new Object();
  /**
   * Returns processed during the previous one-minute period, copied from the current counter when
   * the ratio is recalculated.
   */
  private int m_iLastMinuteUseCount = 0;
  /**
   * Incremented once for each connection taken off the processing queue, and reset to 0 each
   * minute.
   */
  private int m_iCurrentMinuteUseCount = 0;
  /**
   * Float.MAX_VALUE means there is no measured ratio yet, so it can never fall below the minimum
   * and trigger a release.
   */
  private float m_fLastMinuteUseRatio = Float.MAX_VALUE;
  /**
   * Set when a fresh ratio is computed and cleared by checkSpareConnections, so at most one free
   * connection is released per measured minute.
   */
  private boolean m_bIsNewMinuteUseRatio = false;

  /**
   * <code>DEFAULT_MaxConnectionCount</code> 默认最大连接数
   */
  private static final int DEFAULT_MaxConnectionCount = 100;
  /**
   * <code>DEFAULT_MinFreeConnectionCount</code> 默认最小空闲连接数
   */
  private static final int DEFAULT_MinFreeConnectionCount = 5;
  /**
   * <code>DEFAULT_MinMinuteUseRatio</code> 默认分钟使用率
   */
  private static final float DEFAULT_MinMinuteUseRatio = 1.0f;
  /**
   * <code>DEFAULT_UseCountToLife</code> 默认使用次数
   */
  private static final int DEFAULT_UseCountToLife = 10 * 1000;
  /**
   * <code>DEFAULT_TimeToLife</code> 默认连接老化时间
   */
  private static final int DEFAULT_TimeToLife = 24 * 60 * 60 * 1000;
  /**
   * <code>DEFAULT_TimeToReplace</code> 默认时间None
   */
  private static final int DEFAULT_TimeToReplace = -1;
  /**
   * <code>DEFAULT_OrphanTime</code> 默认占用时间
   */
  private static final int DEFAULT_OrphanTime = 60000;
  /**
   * <code>DEFAULT_PingInterval</code> 默认ping间隔
   */
  private static final int DEFAULT_PingInterval = 10 * 60 * 1000;

  /**
   * These limits hold internal units after construction: times in milliseconds, and -1 where a
   * life rule is switched off.
   */
  private int m_iMaxConnectionCount = 0;
  private int m_iMinFreeConnectionCount = 0;
  private float m_fMinMinuteUseRatio = 0;
  private int m_iUseCountToLife = 0;
  private int m_iTimeToLife = 0;
  private int m_iTimeToReplace = 0;
  /**
   * Latest daily replace moment in epoch milliseconds; a returned connection created before it is
   * closed, if the replace rule is on.
   */
  private long m_lNextReplaceTimeStamp = 0;
  private int m_iOrphanTime = 0;
  private int m_iPingInterval = 0;
  private String m_strUserName = null;
  private String m_strPassword = null;
  private String m_strDriverName = null;
  private String m_strConncetURL = null;
  private Properties m_proConncetProperties = null;
  private Driver m_driver = null;
  /**
   * Each pooled connection sits in at most one of these queues at a time; shutdown sets all three
   * to null.
   */
  private PoolQueue m_queueInUse = null;
  private PoolQueue m_queueInFree = null;
  private PoolQueue m_queueInDeal = null;

  /**
   * 构造JDBCPool
   * @param   Hashtable h
   * @exception TRSPoolException 连接池配置不正确
   */
  public JDBCPool(Hashtable h) throws TRSPoolException {
    // DriverName, ConnectURL, LonginUserName and LonginPassword are required; a missing one stops
    // construction with TRSPoolException.
    m_strDriverName = (String) h.get("DriverName");
    if (m_strDriverName == null) {
      throw new TRSPoolException("没有有效的JDBC Driver");
    }
    if (m_strDriverName.equals("com.calbedor.pool.jdbc.PoolDriver")) {
      //如果是本Pool Driver之类的东西，就自缚手脚了
      throw new TRSPoolException("非法JDBC Driver，不能对自身进行Catch");
    }
    //先处理Driver类
    try {
      // The driver is instantiated directly and later called through connect, so it does not have
      // to be registered with DriverManager.
      m_driver = (Driver) Class.forName(m_strDriverName).newInstance();
    }
    catch (Throwable ex) {
      ex.printStackTrace();
      throw new TRSPoolException(ex.toString());
    }
    m_strConncetURL = (String) h.get("ConnectURL");
    if (m_strConncetURL == null) {
      throw new TRSPoolException("没有连接字符串");
    }

    m_strUserName = (String) h.get("LonginUserName");
    if (m_strUserName == null) {
      throw new TRSPoolException("没有指定的数据库登录用户名");
    }

    m_strPassword = (String) h.get("LonginPassword");
    if (m_strPassword == null) {
      throw new TRSPoolException("没有为用户指定密码");
    }

    // user and password are set first, then every entry of h is copied over, pool settings
    // included, and all of it is passed to the driver on connect.
    m_proConncetProperties = new Properties();

    m_proConncetProperties.put("user", m_strUserName);
    m_proConncetProperties.put("password", m_strPassword);
    //将其他的属性也加入到properties
    for (Enumeration e = h.keys(); e.hasMoreElements(); ) {
      // The cast assumes every key in the table is a String; any other key type throws
      // ClassCastException here.
      String key = (String) e.nextElement();
      m_proConncetProperties.put(key, h.get(key));
    }

    //COMMON=从这里开始COMMON部分参数
    //最大连接数
    try {
      // A missing key gives parseInt(null), which throws and falls back to the default, as does
      // text that is not a number; the same pattern is used for every numeric setting below.
      m_iMaxConnectionCount = Integer.parseInt( (String) h.get(
          "MaxConnectionCount"));
    }
    catch (Throwable e) {
      m_iMaxConnectionCount = JDBCPool.DEFAULT_MaxConnectionCount;
    }
    if (m_iMaxConnectionCount <= 0) {
      m_iMaxConnectionCount = JDBCPool.DEFAULT_MaxConnectionCount;
    }

    //最小空闲连接数
    try {
      m_iMinFreeConnectionCount = Integer.parseInt( (String) h.get(
          "MinFreeConnectionCount"));
    }
    catch (Throwable e) {
      m_iMinFreeConnectionCount = JDBCPool.DEFAULT_MinFreeConnectionCount;
    }
    if (m_iMinFreeConnectionCount <= 0) {
      m_iMinFreeConnectionCount = JDBCPool.DEFAULT_MinFreeConnectionCount;
    }
    // Checked after both defaults are applied, so a configured minimum of 200 with no maximum
    // fails against the default 100.
    if (m_iMinFreeConnectionCount > m_iMaxConnectionCount) {
      throw new TRSPoolException("'最小空闲连接数'大于'最大连接数'");
    }
    //分钟使用率
    try {
      m_fMinMinuteUseRatio = Float.parseFloat( (String) h.get(
          "MinMinuteUseRatio"));
    }
    catch (Throwable e) {
      m_fMinMinuteUseRatio = JDBCPool.DEFAULT_MinMinuteUseRatio;
    }
    // Values above 1.0 are clamped rather than rejected; a negative value is kept, so the ratio
    // can never fall below it.
    if (m_fMinMinuteUseRatio > 1.0f) {
      m_fMinMinuteUseRatio = 1.0f;
    }

    // 数据库连接寿命相关信息
    //连接使用次数
    try {
      m_iUseCountToLife = Integer.parseInt( (String) h.get("UseCountToLife"));
    }
    catch (Throwable e) {
      m_iUseCountToLife = JDBCPool.DEFAULT_UseCountToLife;
    }
    // Zero or negative turns the use-count rule off by storing -1.
    if (m_iUseCountToLife <= 0) {
      m_iUseCountToLife = -1;
    }
    //连接的生命期（小时）
    try {
      m_iTimeToLife = Integer.parseInt( (String) h.get("TimeToLife"));
    }
    catch (Throwable e) {
      // The setting is in hours and the default is 24; for example, 24 becomes 24 * 3600000 =
      // 86400000 ms below. Values above 596 hours overflow the int.
      m_iTimeToLife = JDBCPool.DEFAULT_TimeToLife / (60 * 60 * 1000);
    }
    if (m_iTimeToLife <= 0) {
      m_iTimeToLife = -1;
    }
    if (m_iTimeToLife != -1) {
      m_iTimeToLife = m_iTimeToLife * 60 * 60 * 1000;
    }

    //系统将在何时（HH:MM:SS）批量替换连接
    int iTimeToReplace = simpleTimeParse( (String) h.get("TimeToReplace"));
    // An absent, malformed or "--:--:--" value gives -1 and turns daily replacement off; otherwise
    // the seconds since midnight are stored in milliseconds.
    if (iTimeToReplace == -1) {
      m_iTimeToReplace = -1;
    }
    else {
      m_iTimeToReplace = iTimeToReplace * 1000; //秒
    }

    //Orphan连接的最长停留时间（分钟）
    try {
      m_iOrphanTime = Integer.parseInt( (String) h.get("OrphanTime"));
    }
    catch (Throwable e) {
      m_iOrphanTime = JDBCPool.DEFAULT_OrphanTime / (60 * 1000);
    }
    if (m_iOrphanTime <= 0) {
      m_iOrphanTime = JDBCPool.DEFAULT_OrphanTime / (60 * 1000);
    }
    // The setting is in minutes, default 1, so the default orphan limit is 60000 ms.
    m_iOrphanTime = m_iOrphanTime * 60 * 1000;

    // 多长时间PING一次连接池里闲置的连接（分钟）
    try {
      m_iPingInterval = Integer.parseInt( (String) h.get("PingInterval"));
    }
    catch (Throwable e) {
      m_iPingInterval = JDBCPool.DEFAULT_PingInterval / (60 * 1000);
    }
    if (m_iPingInterval <= 0) {
      m_iPingInterval = JDBCPool.DEFAULT_PingInterval / (60 * 1000);
    }
    // The setting is in minutes, default 10, giving 600000 ms.
    m_iPingInterval = m_iPingInterval * 60 * 1000;

    //在这里做了初始化
    m_lCreateTimeStamp = System.currentTimeMillis();
    // Taken last, so only a fully validated pool consumes a sequence number.
    SEQUENCE_ID = nextID();
    strPoolName = "TRS_JDBC_Pool_" + SEQUENCE_ID;
  }

  /**
   * <code>calculateLastMinuteUseRatio</code>计算分钟使用率
   *       排除除数为0的错误
   */
  private void calculateLastMinuteUseRatio() {
    // The counter is swapped out before dividing, so returns that arrive during the calculation
    // count toward the next minute.
    m_iLastMinuteUseCount = m_iCurrentMinuteUseCount;
    m_iCurrentMinuteUseCount = 0;
    //calculate the last minute use ratio
    if (getTotalConnectionsCount() != 0) {
      // For example, 30 returns over 10 connections gives 3.0; 4 returns over 10 gives 0.4, which
      // is below the default minimum of 1.0 and lets one free connection be released.
      m_fLastMinuteUseRatio = ( (float) m_iLastMinuteUseCount) /
          ( (float) getTotalConnectionsCount());
      m_bIsNewMinuteUseRatio = true;
    }
    else {
      // With no connections there is nothing to divide by, and the flag stays false, so no release
      // follows.
      m_fLastMinuteUseRatio = Float.MAX_VALUE;
    }
  }

  /**
   * <code>checkOrphanTimeOut</code>检查Orphan(占用)时间
   *       检查连接的Orphan时间，将超时的Orphan断开
   */
  private void checkOrphanTimeOut() {
    // Runs on the minute thread and walks the in-use queue with peekFirst and peekNext without
    // removing entries.
    long now = System.currentTimeMillis();
    m_queueInUse.peekFirst();
    TRSPooledConnection ttli;
    while ( (ttli = m_queueInUse.peekNext()) != null) {
      // m_tmLastAssignTime is set by checkoutConnection; with the default limit, a connection
      // handed out more than 60000 ms ago is closed here. Failures are printed and the walk
      // continues.
      if (now - ttli.m_tmLastAssignTime > m_iOrphanTime) {
        try {
          ttli.close();
          
          if (PoolManager.isDebug()) {
            PoolManager.traceLog("连接因为使用时间过长，被缓冲池主动收回");
          }
        }
        catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * <code>checkSpareConnections</code> 检查空闲连接
   */
  private void checkSpareConnections() {
    // Opens at most one connection per call, and only while the total is under the maximum, so the
    // free count reaches its minimum over several one-second cycles.
    if (m_queueInFree.size() < m_iMinFreeConnectionCount) {
      if (getTotalConnectionsCount() < m_iMaxConnectionCount) {
        if (PoolManager.isDebug()) {
          PoolManager.traceLog("空闲连接过少，准备构造新连接");
        }
        if (this.makeNewConnection()) {
          if (PoolManager.isDebug()) {
            PoolManager.traceLog("空闲连接过少，构造新连接成功");
          }
        }
        else {
          if (PoolManager.isDebug()) {
            PoolManager.traceLog("空闲连接过少，构造新连接失败");
          }
        }
      }
    }
    else if ( (m_queueInFree.size() > m_iMinFreeConnectionCount) &&
             (m_bIsNewMinuteUseRatio == true)) {
      //释放掉一个连接
      m_bIsNewMinuteUseRatio = false;
      // Only runs when the free count is above its minimum and a fresh ratio exists; the flag is
      // cleared even when the ratio is high enough, so each measured minute is judged once.
      if (m_fLastMinuteUseRatio < m_fMinMinuteUseRatio) {
        releaseConnection(m_queueInFree.get());
        if (PoolManager.isDebug()) {
          PoolManager.traceLog("连接使用率过低，关闭一个物理连接");
        }
      }
    }
  }

  /**
   * <code>checkoutConnection</code>分配连接
   *
   * @param   TRSPooledConnection tpc
   * @return  Connection
   */
  private Connection checkoutConnection(TRSPooledConnection tpc) {
    // Records the hand-out in the in-use queue and stamps the assignment time that the orphan
    // check compares against; the use count feeds the use-count life rule.
    m_queueInUse.put(tpc);
    tpc.m_iUseCount++;
    tpc.m_tmLastAssignTime = System.currentTimeMillis();

    tpc.setOrphan();
    if (PoolManager.isDebug()) {
      PoolManager.traceLog("连接已经被分配");
    }
    return tpc;
  }

  /**
   * dealReturnConnections 回收空闲连接
   * TODO 有必要在这里枷锁吗？
   *
   */
  private void dealReturnConnections() {
    TRSPooledConnection tpc = null;

    long now = System.currentTimeMillis();

    // Drains the processing queue; now is read once before the loop, so every connection in this
    // pass is aged against the same instant.
    while ( (tpc = m_queueInDeal.get()) != null) {
      m_iCurrentMinuteUseCount++;
      if (PoolManager.isDebug()) {
        PoolManager.traceLog("开始还回连接操作");
      }
      tpc.closeAllResources();

      //判断是否到达关闭的条件
      if (this.m_iUseCountToLife != -1) {
        if (tpc.m_iUseCount >= m_iUseCountToLife) {
          releaseConnection(tpc);
          if (PoolManager.isDebug()) {
            PoolManager.traceLog("连接因为使用次数过多而被关闭");
          }
          return;
        }
      }
      else if (m_iTimeToLife != -1) {
        // Age is measured from creation, not from the last hand-out.
        if (now - tpc.m_tmCreateTime >= m_iTimeToLife) {
          releaseConnection(tpc);
          if (PoolManager.isDebug()) {
            PoolManager.traceLog("连接因为使用时间过长而被关闭");
          }
          return;
        }
      }
      else if (m_iTimeToReplace != -1) {
        //In this case UseCountToLife and TimeToLife are all DISABLED!!
        //switch the conncetion every 24 hours
        if (tpc.m_tmCreateTime < m_lNextReplaceTimeStamp) {
          // Reached when the connection was created before the latest replace moment, so every
          // connection older than that moment is closed as it comes back.
          releaseConnection(tpc);
          if (PoolManager.isDebug()) {
            PoolManager.traceLog("连接因为到达统一替换时间而被关闭");
          }
          return;
        }
      }
      //成功的返回到空闲队列中
      m_queueInFree.put(tpc);
      if (PoolManager.isDebug()) {
        PoolManager.traceLog("连接成功还回");
      }
    }
  }

  /**
   * <code>equals</code> 比较两个连接池
   *
   * @param   other
   * @return  way
   */
  public boolean equals(Object other) {
    // Two pools are equal only when they have the same sequence id, which in practice means the
    // same instance.
    return (other instanceof JDBCPool) && (this.SEQUENCE_ID == ( (JDBCPool) other).SEQUENCE_ID);
  }

  /**
   * finalize
   *
   */
  protected void finalize() {
    // Lets a collected pool close its connections and stop its threads; shutdown returns at once
    // if the pool is not running.
    shutdown();
  }

  /**
   * <code>getConnection</code>外部调用的主要接口
   * 通常等待以获取空闲连接
   * @exception java.sql.SQLException If a database access error occurs
   *
   * @return Connection Conenction object
   */
  public Connection getConnection() throws SQLException {
    return getConnection(true);
  }

  /**
   * <code>getConnection</code>
   *
   * @param   boolean waitForFree
   * @exception java.sql.SQLException If a database access error occurs
   * @return  Connection
   */
  public Connection getConnection(boolean waitForFree) throws SQLException {
    // A stopped pool, including one that was never started, rejects every request.
    if (!isRunning()) {
      throw new SQLException("连接缓冲池已经停止运行");
    }
    TRSPooledConnection tpc = null;
    tpc = m_queueInFree.get();
    // Fast path: a free connection is handed out without touching the limits.
    if (tpc != null) { //first shot
      return checkoutConnection(tpc);
    }

    while (true) {
      // At the limit, waiting callers spin with Thread.yield until a connection reaches the free
      // queue, with no timeout; other callers get SQLException at once.
      if (getTotalConnectionsCount() >= m_iMaxConnectionCount) {
        if (waitForFree) {
          while (true) {
            tpc = m_queueInFree.get();
            if (tpc != null) {
              return checkoutConnection(tpc);
            }
            else {
              Thread.yield();
            }
          }
        }
        else {
          throw new SQLException("连接缓冲池忙，无可用连接");
        }
      }
      // Under the limit, the spare thread is woken and given a chance to fill the free queue
      // before this thread opens a connection itself.
      try {
        //注意这种情况下 checkoutConnection可以直接从InFree队列中返回
        //让线程优先..
        m_threadCheckSpare.runNow();

        Thread.yield();

        tpc = m_queueInFree.get();
        if (tpc != null) {
          return checkoutConnection(tpc);
        }

      }
      catch (Throwable ex) {
        throw new SQLException(ex.toString());
      }
      // A new connection goes into the free queue, not straight to the caller, so the loop runs
      // again to take it; another caller may get it first, and the loop then repeats.
      if (!makeNewConnection()) {
        throw new SQLException("无法建立新的数据库连接");
      }
    }
  }

  /**
   * <code>getFreeConnectionsCount</code>获取空闲连接数
   * 连接池未运行时返回0
   * @return int connections
   */
  public int getFreeConnectionsCount() {
    // Guards against the queues being null after shutdown or before startup.
    if (!isRunning()) {
      return 0;
    }
    return m_queueInFree.size();
  }

  /**
   * <code>getInUseConnectionsCount</code>获取正在使用的连接数
   * 连接池未运行时返回0
   * @return int connections
   */
  public int getInUseConnectionsCount() {
    if (!isRunning()) {
      return 0;
    }
    return m_queueInUse.size();
  }

  /**
   * <code>getLastMinuteUseRatio</code> 获取上一分钟使用率
   *
   * @return LastMinuteUseRatio 上一分钟使用率
   */
  public float getLastMinuteUseRatio() {
    return m_fLastMinuteUseRatio;
  }

  /**
   * <code>getMaxConnectionCount</code> 获取最大连接数
   *
   * @return MaxConnectionCount 最大连接数
   */
  public int getMaxConnectionCount() {
    return m_iMaxConnectionCount;
  }

  /**
   * <code>getMinFreeConnectionCount</code> 获取最小空闲连接数
   *
   * @return MinFreeConnectionCount 最小空闲连接数
   */
  public int getMinFreeConnectionCount() {
    return m_iMinFreeConnectionCount;
  }

  /**
   * <code>getMinMinuteUseRatio</code> 获取最小分钟使用率
   *
   * @return MinMinuteUseRatio 最小分钟使用率
   */
  public float getMinMinuteUseRatio() {
    return m_fMinMinuteUseRatio;
  }

  /**
   * <code>getOrphanTime</code> 获取占用时间
   *
   * @return OrphanTime 占用时间
   */
  public int getOrphanTime() {
    return m_iOrphanTime;
  }

  /**
   * <code>getPingInterval</code> 获取Ping间隔
   *
   * @return PingInterval Ping间隔
   */
  public int getPingInterval() {
    return m_iPingInterval;
  }

  /**
   * <code>getTimeToLife</code>获取连接生命期
   *
   * @return   生命期
   *
   */
  public int getTimeToLife() {
    return m_iTimeToLife;
  }

  /**
   * <code>getTimeToReplace</code> 统一替换连接的时间
   *
   * @return    HH:MM:SS格式的替换时间
   */
  public String getTimeToReplace() {
    // -1 means daily replacement is off and is shown the same way simpleTimeParse accepts it.
    if (m_iTimeToReplace == -1) {
      return "--:--:--";
    }

    String ret = "";
    // For example, 12615000 ms gives 12615 s, so ss = 15, mi = 210 and hh = 3; mi becomes 30 and
    // the result is "03:30:15".
    int second = m_iTimeToReplace / 1000;

    int ss = second % 60;
    int mi = second / 60;
    int hh = mi / 60;
    mi = mi % 60;

    if (hh < 10) {
      ret = ret + "0";
    }
    ret = ret + hh + ":";
    if (mi < 10) {
      ret = ret + "0";
    }
    ret = ret + mi + ":";

    if (ss < 10) {
      ret = ret + "0";
    }
    ret = ret + ss;

    return ret;
  }

  /**
   * <code>getTotalConnectionsCount</code> 获取连接总数
   *
   * @return   总数
   *
   */
  public int getTotalConnectionsCount() {
    // Read without the lock; the field is volatile, so this is the latest written value.
    return m_iTotalConnectionsCount;
  }

  /**
   * <code>getUseCountToLife</code> 获取使用数
   *
   * @return   UseCountToLife 使用数
   *
   */
  public int getUseCountToLife() {
    return m_iUseCountToLife;
  }

  /**
   * <code>hashCode</code> Hashcode函数
   *
   * @return   Hashcode
   *
   */
  public int hashCode() {
    // Consistent with equals, which also compares only the sequence id.
    return this.SEQUENCE_ID;
  }

  /**
   * <code>isRunning</code> 当前运行状态
   *
   * @return   运行状态
   *
   */
  public boolean isRunning() {
    return this.m_bIsRunning;
  }

  /**
   *  <code>makeNewConnection</code>产生连接过程
   */
  private boolean makeNewConnection() {
    try {
      // Any exception from the driver or the wrapper is logged and reported as false, and the
      // count is not raised.
      Connection conn = m_driver.connect(m_strConncetURL, m_proConncetProperties);
      TRSPooledConnection tpc = new TRSPooledConnection(conn, this);

      if (PoolManager.isDebug()) {
        PoolManager.traceLog("生成新连接");
      }
      // The count is raised before the connection is queued, so the free connection is never
      // visible while the total is still short.
      synchronized (m_counterLock) {
        m_iTotalConnectionsCount++;
      }
      m_queueInFree.put(tpc);
      return true;
    }
    catch (Exception ex) {
      PoolManager.traceLog("Faltal Error: conn't make new connection: " +
                           ex.toString());
      if (PoolManager.isDebug()) {
        ex.printStackTrace();
      }
      return false;
    }
  }

  /**
   * <code>releaseConnection</code> 断开指定连接，关闭物理连接
   *
   * @param   TRSPooledConnection tpc
   * 
   */
  private void releaseConnection(TRSPooledConnection tpc) {
    // Closes the wrapper's resources and then the physical connection, and lowers the total, so
    // each connection must be released only once.
    tpc.closeAllResources();
    tpc.closePhysicalConnection();
    synchronized (m_counterLock) {
      m_iTotalConnectionsCount--; //慎用
    }
  }

  /**
   * <code>reset</code> 重启连接池
   */
  public synchronized void reset() {
    // Does nothing on a stopped pool; otherwise it closes every connection and builds fresh queues
    // and threads.
    if (!isRunning()) {
      return;
    }
    shutdown();
    startup();
  }

  /**
   * Ignored after shutdown. Otherwise the connection is cut from the in-use queue, a clone of it
   * is put on the processing queue and the return thread is woken; later checks and the free queue
   * see the clone, not tpc.
   */
  protected void returnConnection(TRSPooledConnection tpc) {
    if (!isRunning()) {
      return;
    }

    //从使用队列中剥出连接
    m_queueInUse.cut(tpc);
    
    // 先对取出来的连接进行复制
    TRSPooledConnection ttli = (TRSPooledConnection) tpc.clone();
    //把连接送到待处理队列中，以调用dealReturnConnections ()函数进行回收处理
    m_queueInDeal.put(ttli);
    //立即通知进行还回处理, 可能帮忙加快资源回收速度
    m_threadDealReturn.runNow();
  }

  /** 
   * 设置最大连接数
   * 这个函数必须在连接池运行之前使用
   * @param   int max
   * @exception TRSPoolException
   */
  public synchronized void setMaxConnectionCount(int max) throws
      TRSPoolException {
    // Every setter here only works while the pool is stopped, so the threads never see a limit
    // change mid-run.
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    if (max <= 0) {
      throw new TRSPoolException("'最大连接数'不能小于0");
    }
    // Keeps the minimum-free count at or below the maximum, as the constructor does.
    if (max < m_iMinFreeConnectionCount) {
      throw new TRSPoolException("'最大连接数'小于'最小空闲连接数'");
    }
    m_iMaxConnectionCount = max;
  }

  /** 
   * 设置最小空闲连接数
   * @param   int min
   * @exception TRSPoolException
   */
  public synchronized void setMinFreeConnectionCount(int min) throws
      TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    if (min <= 0) {
      throw new TRSPoolException("'最小空闲连接数'不能小于0");
    }
    if (min > m_iMaxConnectionCount) {
      throw new TRSPoolException("'最小空闲连接数'大于'最大连接数'");
    }
    m_iMinFreeConnectionCount = min;
  }

  /**  
   * 设置最小分钟使用率
   * @param   float min
   * @exception TRSPoolException
   */
  public synchronized void setMinMinuteUseRatio(float min) throws
      TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    if (min > 1.0f) {
      throw new TRSPoolException("使用率不能大于1.0");
    }
    m_fMinMinuteUseRatio = min;
  }

  /**  
   * 设置占用时间限制
   * @param   int min
   * @exception TRSPoolException
   */
  public synchronized void setOrphanTime(int min) throws TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    if (min <= 0) {
      throw new TRSPoolException("占用最长时间不能小于0");
    }
    // Takes minutes, like the OrphanTime setting, and stores milliseconds; 5 becomes 300000.
    m_iOrphanTime = min * 60 * 1000;
  }

  /**  
   * 设置Ping间隔
   * @param   int min
   * @exception TRSPoolException
   */
  public void setPingInterval(int min) throws TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    if (min <= 0) {
      throw new TRSPoolException("占用最长时间不能小于0");
    }
    m_iPingInterval = min * 60 * 1000;
  }

  /**  
   * 设置生命期
   * @param   int time
   * @exception TRSPoolException
   */
  public synchronized void setTimeToLife(int time) throws TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    // Zero or negative switches the rule off; otherwise hours are stored as milliseconds.
    if (time <= 0) {
      time = -1;
    }
    m_iTimeToLife = (time == -1) ? -1 : time * 60 * 60 * 1000; //按小时过期
  }

  /**  
   * 设置统一替换连接的时间
   * @param   String strHHMMSS
   * @exception TRSPoolException
   */
  public synchronized void setTimeToReplace(String strHHMMSS) throws
      TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }

    // A malformed or "--:--:--" string gives -1 and switches replacement off instead of throwing.
    int sec = simpleTimeParse(strHHMMSS);

    if (sec != -1) {
      sec = sec * 1000;
    }

    m_iTimeToReplace = sec;

  }

  /**  
   * 设置连接最长使用次数
   * @param   int time
   * @exception TRSPoolException
   */
  public synchronized void setUseCountToLife(int time) throws TRSPoolException {
    if (isRunning()) {
      throw new TRSPoolException("连接缓冲池正在运行，不能修改");
    }
    // Zero or negative switches the use-count rule off.
    if (time <= 0) {
      time = -1;
    }
    m_iUseCountToLife = time;
  }

  /**   
   * 关闭连接池
   */
  public synchronized void shutdown() {
    // The running flag goes false first, so getConnection and returnConnection reject callers
    // before the queues are emptied and set to null.
    if (!isRunning()) {
      return;
    }
    m_bIsRunning = false;

    //Bofore we dismiss all the connections ,we need terminate all the genic threads
    m_threadCheckExpire.terminate();
    m_threadCheckSpare.terminate();
    m_threadDealReturn.terminate();

    // Each thread gets up to 100 ms to finish its current pass; shutdown goes on even if it has
    // not ended.
    try {
      m_threadCheckExpire.join(100);
    }
    catch (Throwable ex) {}

    try {
      m_threadCheckSpare.join(100);
    }
    catch (Throwable ex) {}

    try {
      m_threadDealReturn.join(100);
    }
    catch (Throwable ex) {}

    TRSPooledConnection tpc = null;

    // Connections still waiting to be processed, free ones and ones still handed out are all
    // closed physically, so a caller holding a connection loses it.
    while ( (tpc = m_queueInDeal.get()) != null) {
      releaseConnection(tpc);
    }

    while ( (tpc = m_queueInFree.get()) != null) {
      releaseConnection(tpc);
    }

    while ( (tpc = m_queueInUse.get()) != null) {
      //因为pool关闭捕获没有调用release的异常释放
      releaseConnection(tpc);
    }

    // The count is reset because releases may not balance exactly against connections that were
    // never queued.
    m_queueInDeal = null;
    m_queueInFree = null;
    m_queueInUse = null;
    m_iTotalConnectionsCount = 0;
  }

  /** 知识点：
   * HH:MM:SS
   * ret:-1代表 --:--:-- 时间错误一律返回--:--:--
   * 格式一定要按照xx:xx:xx写
   * 
   */
  private static int simpleTimeParse(String str) {
    // Returns seconds since midnight, or -1 for null, "--:--:--" or any invalid input.
    if (str == null) {
      return -1;
    }
    if (str.equals("--:--:--")) {
      return -1;
    }
    int hh = 0;
    int mi = 0;
    int ss = 0;
    int ret = -1;
    try {
      // Fields are read at fixed positions 0-2, 3-5 and 6-8 and the separators are not checked; a
      // short string such as "3:30:15" fails to parse and gives -1.
      hh = Integer.parseInt(str.substring(0, 2));
      mi = Integer.parseInt(str.substring(3, 5));
      ss = Integer.parseInt(str.substring(6, 8));
      if ( (hh > 23) || (hh < 0) || (mi > 59) || (mi < 0) || (ss > 59) ||
          (ss < 0)) {
        throw new Exception("非法的时间字符串:" + str);
      }
      // For example, "03:30:15" gives 3 * 3600 + 30 * 60 + 15 = 12615.
      ret = (3600 * hh) + (60 * mi) + ss;
    }
    catch (Throwable e) {
      System.out.println("非法的时间字符串:" + str);
      e.printStackTrace();
    }
    return ret;
  }

  /**  
   * 开始连接池
   */
  public synchronized void startup() {
    // Does nothing if already running; a reset or first start begins with a zero count and no
    // connections.
    if (isRunning()) {
      return;
    }
    m_iTotalConnectionsCount = 0;

    long now = System.currentTimeMillis();
    // now - now % day is the last midnight in UTC, and one day is taken off, so the stamp is
    // yesterday at the replace time. With "03:00:00" and now at 10:00, it is yesterday 03:00; the
    // minute thread moves it to today 03:00, 31 hours being more than a day.
    m_lNextReplaceTimeStamp = (now - (now % ONS_DAY_MILLISECOND)) -
        ONS_DAY_MILLISECOND + m_iTimeToReplace;

    // Fresh queues are built before the threads start, since the threads read them on their first
    // pass.
    m_queueInDeal = new PoolQueue();
    m_queueInFree = new PoolQueue();
    m_queueInUse = new PoolQueue();

    //建立三个thread checkexpire=检查连接到期(最小使用率,OrphanTime)/checkspare=检查空闲连接/dealreturn=回收连接
    m_threadCheckExpire = new CheckExpireMonitorThread(this, this);
    m_threadCheckSpare = new CheckSpareMonitorThread(this, this);
    // Asks the spare thread to fill the free queue early; each thread otherwise wakes within its
    // timeout.
    m_threadCheckSpare.runNow();
    m_threadDealReturn = new DealReturnMonitorThread(this, this);

    m_lStartupTimeStamp = System.currentTimeMillis();
    // Set last, so getConnection is rejected until the queues and threads exist.
    m_bIsRunning = true;
  }

  /**   
   * 获取连接池信息
   * @return    连接池信息
   */
  public String toString() {
    // Safe to call when stopped, because the counters return 0 without touching the queues.
    return strPoolName + " Free:" + getFreeConnectionsCount() + ",InUse:" +
        getInUseConnectionsCount();
  }

  /**
   * <p>Title: CheckExpireMonitorThread情况</p>
   * <p>Description: 检查过期线程</p>
   * 
   */
  static class CheckExpireMonitorThread
      extends Thread {
    /**
     * Both constructor arguments are the pool; the work is done through m_parent.
     */
    private final JDBCPool pool;
    JDBCPool m_parent;
    boolean m_bShouldTerminate;

    CheckExpireMonitorThread(JDBCPool father, JDBCPool pool) {
      super("TRS JDBC Pool: " + "‘" + pool.strPoolName + "'s CheckExpireMonitorThread");
      this.pool = father;
      m_bShouldTerminate = false;
      m_parent = pool;
      setDaemon(true);
      start();
    }

    /**
     * Runs once a minute, or sooner when notified: orphan check, ratio update, then replace-stamp
     * advance.
     */
    public void run() {
      while (true) {
        try {
          synchronized (this) {
            // Waits on this thread object, the same monitor that runNow and terminate notify.
            this.wait(JDBCPool.CHECK_EXPIRE_WAIT_TIMEOUT);
          }
          // Checked after each wake-up, so terminate stops the loop before any further work.
          if (m_bShouldTerminate) {
            break;
          }
          m_parent.checkOrphanTimeOut();

          //actively calculate the last minute use ratio
          m_parent.calculateLastMinuteUseRatio();

          //switch the conncetion every 24 hours
          if (m_parent.m_iTimeToReplace != -1) {
            // Moves the stamp forward one day at most per pass, and only once more than a full day
            // has passed since it.
            long now = System.currentTimeMillis();
            long indeta = now - m_parent.m_lNextReplaceTimeStamp;
            if (indeta > JDBCPool.ONS_DAY_MILLISECOND) {
              m_parent.m_lNextReplaceTimeStamp +=
                  JDBCPool.ONS_DAY_MILLISECOND;
            }
          }
        }
        catch (Throwable ex) {
          // An exception is printed and the loop goes on, so one failed pass does not stop the
          // monitoring.
          System.out.println(this.toString());
          ex.printStackTrace();
        }
      }
    }

    /**
     * runNow 通知唤醒线程
     *
     */
    public synchronized void runNow() { //notify the thread to run actively
      // Wakes the thread early; a notify sent while it is not waiting has no effect, and the timed
      // wait still runs the work.
      this.notify();
    }

    /**
     * terminate 停止线程
     *
     */
    public synchronized void terminate() {
      // Sets the flag before notifying, so the woken thread sees it and leaves the loop.
      m_bShouldTerminate = true;
      this.notify();
    }
  }

  /**
   * <p>Title: CheckSpareMonitorThread</p>
   * <p>Description: 检查空闲连接线程</p>
   * 
   */
  static class CheckSpareMonitorThread
      extends Thread {

    /**
     * Both constructor arguments are the pool; the work is done through m_parent.
     */
    private final JDBCPool pool;
    JDBCPool m_parent;
    boolean m_bShouldTerminate;

    CheckSpareMonitorThread(JDBCPool father, JDBCPool pool) {
      super("TRS JDBC Pool: " + "‘" + pool.strPoolName + "'s CheckSpareMonitorThread");
      this.pool = father;
      m_bShouldTerminate = false;
      m_parent = pool;
      setDaemon(true);
      start();
    }

    /**
     * run 重载方法
     *
     */
    public void run() {
      // Every second, or when getConnection or startup wakes it, tops up free connections or
      // releases one under low use.
      while (true) {
        try {
          synchronized (this) {
            this.wait(JDBCPool.CHECK_SPARE_WAIT_TIMEOUT);
          }
          if (m_bShouldTerminate) {
            break;
          }
          // Runs on this thread, so the free queue and the total are changed here as well as by
          // callers of getConnection.
          m_parent.checkSpareConnections();
        }
        catch (Throwable ex) {
          System.out.println(this.toString());
          ex.printStackTrace();
        }
      }
    }

    /**
     * runNow 通知唤醒线程
     *
     */
    public synchronized void runNow() {
      this.notify();
    }

    /**
     * terminate 关闭线程
     *
     */
    public synchronized void terminate() {
      m_bShouldTerminate = true;
      this.notify();
    }
  }

  /**
   * <p>Title: DealReturnMonitorThread</p>
   * <p>Description: 回收空闲连接线程</p>
   * 
   */
  static class DealReturnMonitorThread
      extends Thread {
    /**
     * Both constructor arguments are the pool; the work is done through m_parent.
     */
    private final JDBCPool pool;
    JDBCPool m_parent;
    boolean m_bShouldTerminate;

    DealReturnMonitorThread(JDBCPool father, JDBCPool pool) {
      super("TRS JDBC Pool: " + "‘" + pool.strPoolName + "'s DealReturnMonitorThread");
      this.pool = father;
      m_bShouldTerminate = false;
      m_parent = pool;
      setDaemon(true);
      start();
    }

    /**
     * Every second, or when returnConnection wakes it, processes returned connections.
     */
    public void run() {
      while (true) {
        try {
          synchronized (this) {
            this.wait(JDBCPool.DEAL_RETURN_WAIT_TIMEOUT);
          }
          if (m_bShouldTerminate) {
            break;
          }
          // Connections waiting here are neither free nor in use, so the free count can lag behind
          // a return by up to one wait period.
          m_parent.dealReturnConnections();
        }
        catch (Throwable ex) {
          System.out.println(this.toString());
          ex.printStackTrace();
        }
      }
    }

    /**
     * runNow 通知唤醒线程
     *
     */
    public synchronized void runNow() {
      this.notify();
    }

    /**
     * terminate 关闭线程
     *
     */
    public synchronized void terminate() {
      m_bShouldTerminate = true;
      this.notify();
    }
  }
}
