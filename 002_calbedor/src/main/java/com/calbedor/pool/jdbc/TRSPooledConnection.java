/*
 * Wraps one physical JDBC Connection for a JDBCPool and forwards nearly every Connection call to
 * it. Each Statement, PreparedStatement and CallableStatement it creates is recorded so the pool
 * can close them all at once. The m_bIsOrphan flag drives the lifecycle: the constructor clears it
 * and setOrphan sets it. close returns the wrapper to the pool and drops every reference only
 * while the flag is set, and isClosed reports true whenever it is clear. Besides the creation
 * time, the timing fields, use count and m_next link are left for the pool's own bookkeeping and
 * are not changed in this class.
 */
package com.calbedor.pool.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
 * 封装的'Connection'
 */
public final class TRSPooledConnection implements Connection, Cloneable
{
	/**
	 * 是否不属于任何连接池管理的孤立的'Connection'
	 */
	private boolean m_bIsOrphan = true;

	/**
	 * 管理自己的连接池
	 */
	private JDBCPool m_pool = null;

	/**
	 * 被封装的物理连接
	 */
	private Connection m_conn = null;

	/**
	 * 本连接已经打开的statement
	 */
	private Vector m_opendStatements = null;

	/**
	 * 自启动以来使用本连接的次数.
	 */
	protected int m_iUseCount = 0;

	/**
	 * 本连接的创建时间(毫秒)
	 */
	protected long m_tmCreateTime = 0;

	/**
	 * 本连接最近一次被借出的时间(毫秒)
	 */
	protected long m_tmLastAssignTime = 0;

	/**
	 * 本连接最后一次被访问的时间(毫秒)
	 */
	protected long m_tmLastAccessTime = 0;
	/**
	 * 下一个连接
	 */
	protected TRSPooledConnection m_next = null;

	/**
	 * TRSPooledConnection.java 的构造函数.
	 *
	 * @param conn java.sql.Connection
	 * @param pool com.calbedor.pool.jdbc.JDBCPool
	 */
	protected TRSPooledConnection(Connection conn, JDBCPool pool)
	{
		// Because the pool creates the wrapper, the flag starts cleared, and isClosed reports true
		// until setOrphan is called; the statement list stays null until getOpenedStatements first
		// needs it.
		m_bIsOrphan = false;
		m_conn = conn;
		m_opendStatements = null;
		m_pool = pool;
		m_tmCreateTime = System.currentTimeMillis();
	}

	/**
	 * clearWarnings.
	 *
	 * @exception SQLException
	 */
	public void clearWarnings() throws SQLException
	{
		m_conn.clearWarnings();
	}

	/**
	 * clone.
	 *
	 * @return java.lang.Object
	 */
	protected Object clone()
	{
		try
		{
			// Object.clone makes a shallow copy, so the copy shares the physical connection, the
			// pool and the statement list with this wrapper; on failure the trace is printed and
			// null is returned.
			return (super.clone());
		}
		catch (Throwable tw)
		{
			tw.printStackTrace();
			return null;
		}
	}

	/**
	 * close.
	 *
	 * @exception SQLException
	 */
	public synchronized void close() throws SQLException
	{
		// Acts only after setOrphan; otherwise close does nothing and the physical connection
		// stays with the pool. Because the flag is cleared below, every close after the first is
		// also a no-op.
		if (m_bIsOrphan)
		{
			// The pool gets the wrapper back before its references are cleared, so
			// returnConnection can still reach the physical connection and statements through this
			// object.
			m_pool.returnConnection(this);
			m_bIsOrphan = false;
			m_pool = null;
			m_conn = null;
			// From here on the wrapper holds no pool or connection and must not be used again,
			// since every forwarding method goes through m_conn.
			m_opendStatements = null;
		}
	}

	/**
	 * 关闭所有"在身"的jdbc资源:即管理的所有statement
	 */
	protected synchronized void closeAllResources()
	{
		// Each statement is closed on its own, so one failure is only traced (in debug mode) and
		// the rest are still closed. The list is emptied afterwards whether or not the closes
		// succeeded.
		for (int i = 0; i < getOpenedStatements().size(); i++)
		{
			try
			{
				Statement stmt = (Statement) m_opendStatements.elementAt(i);
				stmt.close();
			}
			catch (Exception sqle)
			{
				if (PoolManager.isDebug())
				{
					PoolManager.traceLog("关闭打开的'Statement'时出错");
					sqle.printStackTrace();
				}
			}
		}
		getOpenedStatements().removeAllElements(); //remove all
	}

	/**
	 * 关闭Connection: 如果物理连接漏失，就会发生该动作.
	 */
	protected synchronized void closePhysicalConnection()
	{
		try
		{
			// Errors are swallowed and only traced in debug mode, so callers cannot tell whether
			// the close worked.
			m_conn.close();
		}
		catch (Exception e)
		{
			if (PoolManager.isDebug())
			{
				PoolManager.traceLog("关闭物理连接时出错");
				e.printStackTrace();
			}
		}
	}

	/**
	 * commit.
	 *
	 * @exception SQLException
	 */
	public void commit() throws SQLException
	{
		m_conn.commit();
	}

	/**
	 * createStatement.
	 *
	 * @return java.sql.Statement
	 * @exception SQLException
	 */
	public Statement createStatement() throws SQLException
	{
		Statement s = m_conn.createStatement();
		// Recorded so closeAllResources can close it later; the list keeps its reference until
		// then, even after the caller closes the statement itself.
		getOpenedStatements().addElement(s);
		return s;
	}

	/**
	 * createStatement.
	 *
	 * @param resultSetType int
	 * @param resultSetConcurrency int
	 * @return java.sql.Statement
	 * @exception SQLException
	 */
	public Statement createStatement(
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		Statement s = m_conn.createStatement(resultSetType, resultSetConcurrency);
		getOpenedStatements().addElement(s);
		return s;
	}

	/**
	 * 对象释放时的方法:目的是为了关闭物理连接
	 */
	protected void finalize()
	{
		// m_conn is null after close, so a wrapper already handed back is skipped. Otherwise its
		// statements are closed before the physical connection.
		if (m_conn != null)
		{
			closeAllResources();
			closePhysicalConnection();
		}
	}

	/**
	 * getAutoCommit.
	 *
	 * @return boolean
	 * @exception SQLException
	 */
	public boolean getAutoCommit() throws SQLException
	{
		return m_conn.getAutoCommit();
	}

	/**
	 * getCatalog.
	 *
	 * @return java.lang.String
	 * @exception SQLException
	 */
	public String getCatalog() throws SQLException
	{
		return m_conn.getCatalog();
	}

	/**
	 * getMetaData.
	 *
	 * @return java.sql.DatabaseMetaData
	 * @exception SQLException
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		return m_conn.getMetaData();
	}

	/**
	 * 获取已经打开的statements.
	 *
	 * @return java.util.Vector
	 */
	private Vector getOpenedStatements()
	{
		// Created on first use, because the constructor and close leave it null.
		if (m_opendStatements == null)
		{
			m_opendStatements = new Vector();
		}
		return m_opendStatements;
	}

	/**
	 * 取被封装的物理连接
	 *
	 * @return java.sql.Connection
	 */
	protected Connection getPhysicalConnection()
	{
		return m_conn;
	}

	/**
	 * getTransactionIsolation.
	 *
	 * @return int
	 * @exception SQLException
	 */
	public int getTransactionIsolation() throws SQLException
	{
		return m_conn.getTransactionIsolation();
	}

	/**
	 * getTypeMap.
	 *
	 * @return java.util.Map
	 * @exception SQLException
	 */
	public Map getTypeMap() throws SQLException
	{
		return m_conn.getTypeMap();
	}

	/**
	 * getWarnings.
	 *
	 * @return java.sql.SQLWarning
	 * @exception SQLException
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return m_conn.getWarnings();
	}

	/**
	 * isClosed(这里把情况它交给pool，用bIsOrphan来替代)
	 *
	 * @return boolean
	 * @exception SQLException
	 */
	public boolean isClosed() throws SQLException
	{
		// True when the flag is clear, which covers both a freshly created wrapper and a closed
		// one, without touching m_conn. Otherwise the driver is asked through isTrueClosed.
		return (!m_bIsOrphan || isTrueClosed());
	}

	/**
	 * isReadOnly.
	 *
	 * @return boolean
	 * @exception SQLException
	 */
	public boolean isReadOnly() throws SQLException
	{
		return m_conn.isReadOnly();
	}

	/**
	 * 连接探测, 始终返回false
	 */
	protected boolean ping()
	{
		return false;
	}

	/**
	 * 将物理连接的SQL转换成本地操作
	 */
	public String nativeSQL(String sql) throws SQLException
	{
		return m_conn.nativeSQL(sql);
	}

	/**
	 * 该函数的作用是判断该连接是否真正被关闭
	 *
	 * @return boolean
	 * @exception SQLException
	 */
	protected boolean isTrueClosed() throws SQLException
	{
		// Unlike isClosed, this ignores the flag and asks the physical connection directly.
		return m_conn.isClosed();
	}

	/**
	 * 调用存储过程
	 */
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		CallableStatement s = m_conn.prepareCall(sql);
		getOpenedStatements().addElement(s);

		return s;
	}

	/**
	 * 调用存储过程
	 */
	public CallableStatement prepareCall(
		String sql,
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		CallableStatement s = m_conn.prepareCall(sql, resultSetType, resultSetConcurrency);
		getOpenedStatements().addElement(s);

		return s;
	}

	/**
	 * prepareStatement.
	 *
	 * @param sql java.lang.String
	 * @return java.sql.PreparedStatement
	 * @exception SQLException
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		PreparedStatement ps = m_conn.prepareStatement(sql);
		getOpenedStatements().addElement(ps);

		return ps;
	}

	/**
	 * prepareStatement.
	 *
	 * @param sql java.lang.String
	 * @param resultSetType int
	 * @param resultSetConcurrency int
	 * @return java.sql.PreparedStatement
	 * @exception SQLException
	 */
	public PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		PreparedStatement ps = m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
		getOpenedStatements().addElement(ps);

		return ps;
	}

	/**
	 * rollback.
	 *
	 * @exception SQLException
	 */
	public void rollback() throws SQLException
	{
		m_conn.rollback();
	}

	/**
	 * setAutoCommit.
	 *
	 * @param autoCommit boolean
	 * @exception SQLException
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		m_conn.setAutoCommit(autoCommit);
	}

	/**
	 * setCatalog.
	 *
	 * @param catalog java.lang.String
	 * @exception SQLException
	 */
	public void setCatalog(String catalog) throws SQLException
	{
		m_conn.setCatalog(catalog);
	}

	/**
	 * 设置是否属于都一个池.
	 */
	protected void setOrphan()
	{
		// Setting the flag is what lets close return the wrapper to the pool and makes isClosed
		// consult the physical connection.
		m_bIsOrphan = true;
	}

	/**
	 * setReadOnly.
	 *
	 * @param readOnly boolean
	 * @exception SQLException
	 */
	public void setReadOnly(boolean readOnly) throws SQLException
	{
		m_conn.setReadOnly(readOnly);
	}

	/**
	 * setTransactionIsolation.
	 *
	 * @param level int
	 * @exception SQLException
	 */
	public void setTransactionIsolation(int level) throws SQLException
	{
		m_conn.setTransactionIsolation(level);
	}

	/**
	 * setTypeMap.
	 *
	 * @param map java.util.Map
	 * @exception SQLException
	 */
	public void setTypeMap(Map map) throws SQLException
	{
		m_conn.setTypeMap(map);
	}

	/*
	 * JDBC 3.0/4.0/4.1 的方法：直接交给物理连接，新建的statement同样登记以便关闭
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		Statement s = m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		getOpenedStatements().addElement(s);
		return s;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		PreparedStatement ps = m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		getOpenedStatements().addElement(ps);
		return ps;
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		PreparedStatement ps = m_conn.prepareStatement(sql, autoGeneratedKeys);
		getOpenedStatements().addElement(ps);
		return ps;
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		PreparedStatement ps = m_conn.prepareStatement(sql, columnIndexes);
		getOpenedStatements().addElement(ps);
		return ps;
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		PreparedStatement ps = m_conn.prepareStatement(sql, columnNames);
		getOpenedStatements().addElement(ps);
		return ps;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		CallableStatement cs = m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		getOpenedStatements().addElement(cs);
		return cs;
	}

	/**
	 * The remaining methods forward straight to the physical connection and, unlike the statement
	 * factories, record nothing.
	 */
	public void setHoldability(int holdability) throws SQLException { m_conn.setHoldability(holdability); }
	public int getHoldability() throws SQLException { return m_conn.getHoldability(); }
	public Savepoint setSavepoint() throws SQLException { return m_conn.setSavepoint(); }
	public Savepoint setSavepoint(String name) throws SQLException { return m_conn.setSavepoint(name); }
	public void rollback(Savepoint savepoint) throws SQLException { m_conn.rollback(savepoint); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { m_conn.releaseSavepoint(savepoint); }
	public Clob createClob() throws SQLException { return m_conn.createClob(); }
	public Blob createBlob() throws SQLException { return m_conn.createBlob(); }
	public NClob createNClob() throws SQLException { return m_conn.createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return m_conn.createSQLXML(); }
	public boolean isValid(int timeout) throws SQLException { return m_conn.isValid(timeout); }
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { m_conn.setClientInfo(name, value); }
	public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException { m_conn.setClientInfo(properties); }
	public String getClientInfo(String name) throws SQLException { return m_conn.getClientInfo(name); }
	public Properties getClientInfo() throws SQLException { return m_conn.getClientInfo(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return m_conn.createArrayOf(typeName, elements); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return m_conn.createStruct(typeName, attributes); }
	public void setSchema(String schema) throws SQLException { m_conn.setSchema(schema); }
	public String getSchema() throws SQLException { return m_conn.getSchema(); }
	public void abort(Executor executor) throws SQLException { m_conn.abort(executor); }
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { m_conn.setNetworkTimeout(executor, milliseconds); }
	public int getNetworkTimeout() throws SQLException { return m_conn.getNetworkTimeout(); }
	/**
	 * A request for a type this wrapper is an instance of returns the wrapper itself; for example,
	 * unwrap(Connection.class) gives this object, not the physical connection. Any other type is
	 * passed to the driver.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.isInstance(this) ? iface.cast(this) : m_conn.unwrap(iface); }
	/**
	 * Same rule as unwrap: true if the wrapper itself matches, otherwise the driver decides.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this) || m_conn.isWrapperFor(iface); }
}
