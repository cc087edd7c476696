/*
 * Static helpers run SQL against a JDBC connection and read schema information, branching on an
 * integer database type: 2 uses Oracle classes, 3 SQL Server classes and 7 MySQL classes.
 * Statements come from DataSourceOperation.prepareStatement, and values are read and resources
 * closed through other DataSourceOperation helpers. Failures are reported as WASException with a
 * message of the form "code#text#Class.method#", optionally followed by the driver message. Column
 * metadata flows from getTableColumnInfos into getTableColumns, getKeyColumnNames feeds
 * getRecNumber, and getAllColumns fills an in-memory table row by row through getColumn. The class
 * holds no state, and the caller keeps the connection and its transaction mode, except where
 * doBinaryOperation switches auto-commit itself.
 */
package com.calbedor.was.datasource;

import com.microsoft.jdbc.base.BaseConnection;
import com.microsoft.jdbc.base.BaseConnectionProperties;
import com.microsoft.jdbc.base.BaseDatabaseMetaData;
import com.microsoft.jdbc.sqlserver.SQLServerImplDatabaseMetaData;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.FieldData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.OracleDatabaseMetaData;

import org.gjt.mm.mysql.jdbc2.DatabaseMetaData;

public class RDBOperation
{
	public RDBOperation()
	{}

	/**
	 * @function: 对RDB数据源进行各种SQL操作
	 * @param: conn--RDB数据源登录句柄 sql--SQL语句 varcharValues--字段值列表
	 *         dateTimeIndexes--日期字段序号列表 rdbType--RDB数据库类型
	 * @return: 无
	 * @comment: 字段值列表参数是SQL语句中所有字段的值的列表，列表中的值和SQL语句中出现的'?'一一对应。
	 *           日期字段序号列表参数是SQL语句中日期型字段的位置序号的列表，对应于字段值列表参数的列表项中的序号。
	 *           如果传入的字段值列表参数长度为0，认为SQL语句中没有任何字段参数。
	 *           本函数不返回任何值，如果不出现任何错误的话，可以认为SQL数据操作成功。
	 **/
	public static void doSQL(Connection conn, String sql, Vector varcharValues, Vector dateTimeIndexes, int rdbType)
			throws WASException
	{
		// Arguments are checked before any statement is prepared, so a null connection, SQL text
		// or either list fails with code 21001 without touching the database.
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.doSQL#");
		if (sql == null)
			throw new WASException("21001#SQL语句参数为空#RDBOperation.doSQL#");
		if (varcharValues == null)
			throw new WASException("21001#字符串字段值列表参数为空#RDBOperation.doSQL#");
		if (dateTimeIndexes == null)
			throw new WASException("21001#日期字段值列表参数为空#RDBOperation.doSQL#");
		PreparedStatement pstmt = null;
		try
		{
			pstmt = DataSourceOperation.prepareStatement(conn, sql, rdbType);
			// A null statement from prepareStatement is reported as 22003 here, instead of failing
			// later on the first setter.
			if (pstmt == null)
				throw new WASException("22003#进行RDB数据源的操作时获得PreparedStatement返回null#" + "RDBOperation.doSQL#");
			// 依次给SQL语句的占位符加入参数值
			if (varcharValues != null && varcharValues.size() != 0 && dateTimeIndexes != null)
			{
				// Values are bound in list order to JDBC positions i+1, because JDBC numbers
				// placeholders from 1. dateTimeIndexes holds positions as strings. With values
				// ["A", someDate, "B"] and dateTimeIndexes ["1"], position 1 gets setString("A"),
				// position 2 gets setTimestamp and position 3 gets setString("B"). An empty value
				// list leaves the statement with no bound parameters.
				for (int i = 0; i < varcharValues.size(); i++)
				{
					// 先确定当前处理的字段是否为日期型
					if (dateTimeIndexes.contains(String.valueOf(i)))
					{
						// A value at a date index must be a java.util.Date, and its milliseconds
						// become a Timestamp, so the time of day is kept. Another type raises
						// ClassCastException and a null raises NullPointerException; both are
						// reported as 20001.
						Date varcharVal = (Date) varcharValues.elementAt(i);
						Timestamp tsVal = new Timestamp(varcharVal.getTime());
						if (tsVal == null)
							throw new WASException("1937#进行RDB数据源的操作时获得第'" + i + "'个日期字段值时返回null#"
									+ "RDBOperation.doSQL#");
						pstmt.setTimestamp(i + 1, tsVal);
					}
					else
					{
						// Non-date values must be Strings. A null one stops the call with code
						// 1938 before executeUpdate runs, so nothing is written.
						String varcharVal = (String) varcharValues.elementAt(i);
						if (varcharVal == null)
							throw new WASException("1938#进行RDB数据源的操作时获得第'" + i + "'个字符串字段值时返回null#"
									+ "RDBOperation.doSQL#");
						// PreparedStatement中传入字符串参数值同样使用
						// setString()方法
						pstmt.setString(i + 1, varcharVal);
					}
				}
			}
			// 执行SQL语句
			pstmt.executeUpdate();
		}
		catch (WASException eMTS)
		{
			// WASException is rethrown unchanged, so codes raised above (21001, 22003, 1938) keep
			// their meaning. Driver errors become 22002 and anything else becomes 20001.
			throw eMTS;
		}
		catch (SQLException eSQL)
		{
			throw new WASException("22002#进行RDB数据源的操作时出现数据源操作异常#" + "RDBOperation.doSQL#"
					+ eSQL.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("20001#进行RDB数据源的操作时出现异常#" + "RDBOperation.doSQL#" + e.getMessage());
		}
		finally
		{
			// The statement is closed whether or not the update succeeded. A WASException from
			// closing propagates and, by Java's finally rules, takes the place of any exception
			// already leaving the try block.
			try
			{
				if (pstmt != null)
				{
					DataSourceOperation.close(pstmt);
					pstmt = null;
				}
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
		}
	}

	/*
	 * @function: 获得指定表的所有字段信息
	 * 
	 * @param: conn--RDB数据源登录句柄 tableOwner--表的拥有者 tableName--表名 rdbType--RDB数据库类型
	 * 
	 * @return: FieldData[]--字段信息的数组
	 */
	public static FieldData[] getTableColumns(Connection conn, String tableOwner, String tableName,
			int rdbType) throws WASException
	{
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getTableColumns#");
		if (tableOwner == null)
			throw new WASException("21001#数据源表的拥有者参数为空#RDBOperation.getTableColumns#");
		if (tableName == null)
			throw new WASException("21001#数据源表名参数为空#RDBOperation.getTableColumns#");
		String strTName = "";
		Vector colNames = new Vector();
		Vector fieldData = new Vector();
		try
		{
			// Column details are looked up by table name through getTableColumnInfos.
			// PTools.columnInfos2Fields then turns them into FieldData for the given database
			// type.
			ColumnInfo[] columnInfos = getTableColumnInfos(conn, tableName,
					rdbType);
			// 根据数据源表的字段列表生成返回的数据
			return PTools.columnInfos2Fields(columnInfos, rdbType);
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (Exception e)
		{
			// SQL errors are already wrapped inside getTableColumnInfos, so anything reaching this
			// catch is reported as 20001.
			throw new WASException("20001#取表'" + tableName + "'的字段信息时出现异常#"
					+ "RDBOperation.getTableColumns#" + e.getMessage());
		}
	}

	/**
	 * @function: 获得指定表的所有字段详细信息的列表
	 * @param: conn--RDB数据源登录句柄 tableName--表名
	 * @return: ColumnInfo[]--字段信息的列表
	 */
	public static ColumnInfo[] getTableColumnInfos(Connection conn, String tableName, int rdbType)
			throws WASException
	{
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getTableColumnInfos#");
		if (tableName == null)
			throw new WASException("21001#数据源表名参数为空#RDBOperation.getTableColumnInfos#");
		Vector columnInfos = new Vector();
		String columnName = "";
		String columnDisplayName = "";
		String columnType = "";
		int columnLength = 1;
		int columnDisplayLength = 1;
		int columnPrecision = 1;
		int columnScale = 1;
		int ordinalPosition = 1;
		int columnDecimalDigits = 1;
		int columnSpecialTypesNum = 0;
		int columnNullable = 0;
		// 将最基本查询字符串的where条件置为一个永远不成立的表达式
		String innerSQL = "SELECT *\tfrom " + tableName + " WHERE\t1=0";
		// 1、准备查询SQL语句
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ColumnInfo[] columnInfosT = null;
		try
		{
			// 2、获得表的字段信息
			stmt = DataSourceOperation.prepareStatement(conn, innerSQL, rdbType);
			// The query text is "SELECT *\tfrom <table> WHERE\t1=0". Its condition matches no row,
			// so the query yields only result-set metadata: names, types and flags for every
			// column, without reading table data. For example, table ORDERS gives "SELECT *\tfrom
			// ORDERS WHERE\t1=0".
			rs = stmt.executeQuery();
			if (rs != null)
			{
				ResultSetMetaData rsMD = rs.getMetaData();
				if (rsMD != null)
				{
					// 返回结果集列对象的数量
					int columnCount = rsMD.getColumnCount();
					// Metadata columns are numbered 1 to getColumnCount in select-list order, and
					// one ColumnInfo is built per column.
					for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++)
					{
						ColumnInfo columnInfo = new ColumnInfo();
						// 返回指定列的名称
						columnName = rsMD.getColumnName(columnIndex);
						// 返回显示指定列标题的字符串
						columnDisplayName = rsMD.getColumnLabel(columnIndex);
						// 返回指定列的数据库中使用的SQL类型名称
						columnType = rsMD.getColumnTypeName(columnIndex);
						// 返回指定列的最大字符长度--结果集的指定列的最大的常规字符数目
						columnDisplayLength = rsMD.getColumnDisplaySize(columnIndex);
						// 判断指定列的数值是否可以为空值。 结果集的指定列将返回下列值之一:
						// ResultSet.columnNoNulls
						// #如果可能 columnNullable返回值是非空的（当 int
						// columnNullable返回值为0 时） 或
						// ResultSet.columnNullable#如果可能 columnNullable
						// 返回值为空（当 int columnNullable返回值为1时）
						// ResultSet.columnNullableUnknown
						// #如果不确定 columnNullable是否允许空值（当 int
						// columnNullable返回值为2时也就是 columnNullableUnknown）
						columnNullable = rsMD.isNullable(columnIndex);
						// 判断指定列是否自动编号，这样它们是只读的 结果集的指定列是自动增长值的话返回 true 否则返回false
						boolean columnAutoIncrement = rsMD.isAutoIncrement(columnIndex);
						// 判断指定列是否是一个钱数 结果集的指定列是一个钱数的话返回 true 否则返回 false。
						boolean columnCurrency = rsMD.isCurrency(columnIndex);
						// 判断对指定列的写操作是否一定成功
						boolean columnDefinitelyWritable = rsMD.isDefinitelyWritable(columnIndex);
						// 判断指定列是否只读
						boolean columnReadOnly = rsMD.isReadOnly(columnIndex);
						// 判断指定列中的数值是否为有符号数
						boolean columnSigned = rsMD.isSigned(columnIndex);
						// 判断指定的列是否可写
						boolean columnWritable = rsMD.isWritable(columnIndex);

						columnInfo.setColumnName(columnName);
						columnInfo.setDisplayName(columnDisplayName);
						columnInfo.setColumnType(columnType);
						// The stored length is the driver's display size, not precision or scale.
						// For the flags below, only isNullable value 1 (JDBC columnNullable) sets
						// flag 1; 0 (no nulls) and 2 (unknown) set nothing. The flags are distinct
						// powers of two from 1 to 64, so a nullable, signed, writable column
						// receives 1, 32 and 64.
						columnInfo.setColumnLength(columnDisplayLength);
						// 根据字段的各项特征生成附加特征值
						if (columnNullable == 1)
							columnInfo.addSpecialType(1);
						if (columnAutoIncrement)
							columnInfo.addSpecialType(2);
						if (columnCurrency)
							columnInfo.addSpecialType(4);
						if (columnDefinitelyWritable)
							columnInfo.addSpecialType(8);
						if (columnReadOnly)
							columnInfo.addSpecialType(16);
						if (columnSigned)
							columnInfo.addSpecialType(32);
						if (columnWritable)
							columnInfo.addSpecialType(64);

						columnInfos.add(columnInfo);
					}
				}
			}
			// When no columns are reported, columnInfosT stays null, so callers get null rather
			// than an empty array.
			if (columnInfos.size() != 0)
			{
				columnInfosT = new ColumnInfo[columnInfos.size()];
				columnInfos.copyInto(columnInfosT);
			}
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (SQLException eSQL)
		{
			throw new WASException("22002#取表'" + tableName + "'的字段信息时出现数据源操作异常#"
					+ "RDBOperation.getTableColumnInfos#" + eSQL.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("20001#取表'" + tableName + "'的字段信息时出现异常#"
					+ "RDBOperation.getTableColumnInfos#" + e.getMessage());
		}
		finally
		{
			// The result set is closed before its statement, and a WASException from either close
			// is rethrown.
			try
			{

				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}

				if (stmt != null)
				{
					DataSourceOperation.close(stmt);
					stmt = null;
				}
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
		}
		return columnInfosT;
	}

	/*
	 * @function: 获得数据源指定表中指定字段所有不重复的值的列表
	 * 
	 * @param: conn 数据源登录句柄 tableName 表名 fieldName 字段名 rdbType 数据源类型
	 * maxDistinctCount 指定要提取的不同值的个数，若为0,表示提取所有不同值
	 * dateFormat 日期字段值的格式，为空时按字符串取值
	 * 
	 * @return: String[]--字段不相同值列表
	 */
	public static String[] getDistinct(Connection conn, String tableName, String fieldName,
			int rdbType, int maxDistinctCount, String dateFormat) throws WASException
	{
		Vector values = new Vector();
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getDistinct#");
		if (tableName == null)
			throw new WASException("21001#数据源表名参数为空#RDBOperation.getDistinct#");
		if (fieldName == null)
			throw new WASException("21001#字段名参数为空#RDBOperation.getDistinct#");
		int distinctCount = 0;
		// 1、准备查询SQL语句
		String innerSQL = "SELECT DISTINCT(" + fieldName + ") from\t" + tableName;
		// 2、循环得到所有字段不同值列表
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String[] strsT = null;
		try
		{
			// 3、执行查询
			stmt = DataSourceOperation.prepareStatement(conn, innerSQL, rdbType);
			rs = stmt.executeQuery();
			// DISTINCT collapses duplicate values, so each row read here is a different value of
			// the field, always taken from column 1.
			while (rs.next())
			{
				// The limit is tested before adding, so at most maxDistinctCount values are kept.
				// With a limit of 3 and five distinct values, three are added and the fourth row
				// ends the loop. A limit of 0 reads every row.
				if (maxDistinctCount != 0 && distinctCount >= maxDistinctCount)// 设置正常退出条件
					break;
				// A non-empty dateFormat reads the value as a formatted date string through
				// getDateString; null or "" reads it as a plain string.
				if (dateFormat != null && !dateFormat.equals(""))
					values.add(DataSourceOperation.getDateString(rs, 1, dateFormat, rdbType));
				else
					values.add(DataSourceOperation.getString(rs, 1, rdbType, ""));
				distinctCount++;
			}
			// No rows gives null rather than an empty array. The finally block still closes the
			// result set and the statement.
			if (values.size() == 0)
			{
				return null;
			}
			strsT = new String[values.size()];
			values.copyInto(strsT);
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (SQLException eSQL)
		{
			throw new WASException("22002#取表'" + tableName + "'中字段'" + fieldName
					+ "'的所有值时出现数据源操作异常#" + "RDBOperation.getDistinct#" + eSQL.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("20001#取表'" + tableName + "'中字段'" + fieldName
					+ "'的所有值时出现异常#" + "RDBOperation.getDistinct#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (stmt != null)
				{
					DataSourceOperation.close(stmt);
					stmt = null;
				}
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
		}
		return strsT;
	}

	/*
	 * @function: 获得RDB数据源指定表的关键字（主键）字段的名字
	 * 
	 * @param: conn--RDB数据源登录句柄 tableOwner--表的拥有者 tableName--表名
	 * 
	 * @return: String[]--主键字段数组，非Oracle数据源返回null
	 */
	public static String[] getKeyColumnNames(Connection conn, String tableOwner, String tableName,
			int rdbType) throws WASException
	{
		Vector keyFields = new Vector();
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getKeyColumnNames#");
		if (tableOwner == null)
			throw new WASException("21001#数据表拥有者参数为空#RDBOperation.getKeyColumnNames#");
		if (tableName == null)
			throw new WASException("21001#数据表名参数为空#RDBOperation.getKeyColumnNames#");
		// 2: Oracle
		if (rdbType == 2)
		{
			// Only type 2 reaches this query. Every other type returns null, which getRecNumber
			// treats as a table without keys.
			String wherePhrase = "";
			String sql = "";
			// 1、准备查询SQL语句
			if (tableOwner == null)
				wherePhrase = "WHERE TABLE_NAME=?";
			else
				wherePhrase = "WHERE OWNER=? AND TABLE_NAME=?";
			// DISTINCT makes a column listed under several constraints of the table appear only
			// once.
			sql = "SELECT DISTINCT(COLUMN_NAME) FROM\tALL_CONS_COLUMNS " + wherePhrase;
			// 2、循环得到所有主键字段名列表
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String[] strTs = null;
			try
			{
				// 3、执行查询
				stmt = DataSourceOperation.prepareStatement(conn, sql, rdbType);
				// Owner and table name are uppercased before binding, because unquoted Oracle
				// identifiers are stored in upper case and the dictionary compares them exactly.
				if (tableOwner == null)
				{
					stmt.setString(1, tableName.toUpperCase());
				}
				else
				{
					stmt.setString(1, tableOwner.toUpperCase());
					stmt.setString(2, tableName.toUpperCase());
				}
				rs = stmt.executeQuery();
				while (rs.next())
				{
					keyFields.addElement(DataSourceOperation.getString(rs, 1, rdbType, ""));
				}
				// As in getDistinct, an empty result becomes null rather than a zero-length array.
				if (keyFields.size() == 0)
				{
					return null;
				}
				strTs = new String[keyFields.size()];
				keyFields.copyInto(strTs);
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
			catch (SQLException eSQL)
			{
				throw new WASException("22002#取表'" + tableName + "'的主键字段名时出现数据源操作异常#"
						+ "RDBOperation.getKeyColumnNames#" + eSQL.getMessage());
			}
			catch (Exception e)
			{
				throw new WASException("20001#取表'" + tableName + "'的主键字段名时出现异常#"
						+ "RDBOperation.getKeyColumnNames#" + e.getMessage());
			}
			finally
			{
				try
				{
					if (rs != null)
					{
						DataSourceOperation.close(rs);
						rs = null;
					}
					if (stmt != null)
					{
						DataSourceOperation.close(stmt);
						stmt = null;
					}
				}
				catch (WASException eMTS)
				{
					throw eMTS;
				}
			}
			return strTs;

		}
		return null;
	}

	/**
	 * @function: 获得表的记录总数
	 * @param: conn--RDB数据源登录句柄 tableOwner--表的拥有者参数 tableName--表名称参数
	 * @return: 表的记录总数
	 */
	public static int getRecNumber(Connection conn, String tableOwner, String tableName, int rdbType)
			throws WASException
	{
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getRecNumber#");
		if (tableOwner == null)
			throw new WASException("21001#数据表拥有者参数为空#RDBOperation.getRecNumber#");
		if (tableName == null)
			throw new WASException("21001#数据表名参数为空#RDBOperation.getRecNumber#");
		String fieldName = "";
		// 1、有主键时按第一个主键字段计数，否则按*计数
		String[] keys = getKeyColumnNames(conn, tableOwner, tableName, rdbType);
		// Example: keys {"ID","CODE"} and table ORDERS give "SELECT COUNT(ID)\tFROM ORDERS". No
		// keys, as for every non-Oracle type, give COUNT(*).
		if (keys != null && keys.length != 0)
			fieldName = keys[0];
		else
			fieldName = "*";
		// 2、准备查询SQL语句
		String sql = "SELECT COUNT(" + fieldName + ")\tFROM " + tableName;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int countT = 0;
		try
		{
			// 3、获得表的记录总数
			stmt = DataSourceOperation.prepareStatement(conn, sql, rdbType);
			rs = stmt.executeQuery();
			// COUNT yields one row read through DataSourceOperation.getInt; if no row comes back,
			// the initial 0 is returned.
			if (rs.next())
			{
				countT = DataSourceOperation.getInt(rs, 1, rdbType);
			}
			return countT;
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (SQLException eSQL)
		{
			throw new WASException("22002#取表'" + tableName + "'的记录总数时出现数据源操作异常#"
					+ "RDBOperation.getRecNumber#" + eSQL.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("20001#取表'" + tableName + "'的记录总数时出现异常#"
					+ "RDBOperation.getRecNumber#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (stmt != null)
				{
					DataSourceOperation.close(stmt);
					stmt = null;
				}
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
		}
	}

	/*
	 * @function: 获得RDB数据源指定数据库中的表名或视图名列表
	 * 
	 * @param: conn--RDB数据源登录句柄 dbName--数据库名 rdbType--RDB数据库类型
	 * tableTypes--表类型标志（1:表 2:视图）
	 * 
	 * @return: String[]--"拥有者.表名"形式的名称列表
	 */
	public static String[] getTableNames(Connection conn, String dbName, int rdbType, int tableTypes)
			throws WASException
	{
		String tableName = "";
		Vector tableNames = new Vector();
		Vector typeFlags = new Vector();
		String[] arrayTableTypes;
		java.sql.DatabaseMetaData conMetaData;
		ResultSet rs = null;
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getTableNames#");
		if (dbName == null)
			throw new WASException("21001#数据库名参数为空#RDBOperation.getTableNames#");
		// tableTypes is a bit mask: bit 1 asks for "TABLE" and bit 2 for "VIEW", so 3 yields
		// {"TABLE","VIEW"}. A value with neither bit, such as 0, falls back to {"TABLE"}.
		try
		{
			// 根据类型参数的值来指定提取的表类型数组的内容
			if ((tableTypes & 1) != 0)
				typeFlags.add("TABLE");
			if ((tableTypes & 2) != 0)
				typeFlags.add("VIEW");
			if (typeFlags.size() != 0)
			{
				arrayTableTypes = new String[typeFlags.size()];
				typeFlags.copyInto(arrayTableTypes);
			}
			else
			// 默认值
			{
				arrayTableTypes = new String[1];
				arrayTableTypes[0] = "TABLE";
			}
			// 3: SQL Server
			if (rdbType == 3)
			{
				// Type 3 builds the SQL Server driver's metadata object around the connection,
				// which must be that driver's BaseConnection or the cast fails and is reported as
				// 20001. The pattern "%" matches every table name.
				SQLServerImplDatabaseMetaData implms = new SQLServerImplDatabaseMetaData(
						new BaseConnectionProperties());
				conMetaData = new BaseDatabaseMetaData((BaseConnection) conn, implms);
				rs = conMetaData.getTables(null, null, "%", arrayTableTypes);
			}
			// 2: Oracle
			if (rdbType == 2)
			{
				// Type 2 does the same with the Oracle metadata class. Null catalog and schema
				// place no limit on either.
				conMetaData = new OracleDatabaseMetaData((OracleConnection) conn);
				rs = conMetaData.getTables(null, null, "%", arrayTableTypes);
			}
			// 7: MySQL
			if (rdbType == 7)
			{
				// Type 7 uses the MySQL driver's own metadata object when the connection is that
				// driver's class, and otherwise the connection's getMetaData. It passes dbName as
				// the catalog, so only that database's tables are listed.
				conMetaData = conn instanceof org.gjt.mm.mysql.Connection ? new DatabaseMetaData(
						(org.gjt.mm.mysql.Connection) conn, dbName) : conn.getMetaData();
				rs = conMetaData.getTables(dbName, null, "%", arrayTableTypes);
			}
			// For any other type rs stays null, no names are gathered and the method returns null.
			if (rs != null)
			{
				while (rs.next())
				{
					String tableOwnerName = rs.getString("TABLE_SCHEM");
					// Names are qualified by schema when the driver reports one, otherwise by
					// dbName. For example, a null schema, dbName "sales" and table "ORDERS" give
					// "sales.ORDERS".
					if (tableOwnerName == null || tableOwnerName.equals(""))
					{
						tableName = dbName + "." + rs.getString("TABLE_NAME");
					}
					else
					{
						tableName = tableOwnerName + "." + rs.getString("TABLE_NAME");
					}
					tableNames.add(tableName);
				}
			}
			String[] strTs = null;
			if (tableNames.size() != 0)
			{
				strTs = new String[tableNames.size()];
				tableNames.copyInto(strTs);
			}
			return strTs;
		}
		catch (SQLException eSQL)
		{
			throw new WASException("22002#取数据库'" + dbName + "'的信息时出现数据源操作异常#"
					+ "RDBOperation.getTableNames#" + eSQL.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("20001#取数据库'" + dbName + "'的信息时出现异常#"
					+ "RDBOperation.getTableNames#" + e.getMessage());
		}
		finally
		{
			// Only the result set is closed, since JDBC DatabaseMetaData has no close method.
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}

			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
		}
	}

	/*
	 * @function: 获得RDB数据源中指定拥有者的所有用户表的名称列表
	 * 
	 * @param: conn--RDB数据源登录句柄 tableOwner--表的拥有者
	 * 
	 * @return: String[]--表名列表，非Oracle数据源返回null
	 */
	public static String[] getTableNames(Connection conn, String tableOwner, int rdbType)
			throws WASException
	{
		Vector tableNames = new Vector();
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄参数#RDBOperation.getTableNames#");
		if (tableOwner == null)
			throw new WASException("21001#数据表拥有者参数为空#RDBOperation.getTableNames#");
		// 2: Oracle
		if (rdbType == 2)
		{
			// Oracle only: names come from SYS.ALL_TABLES for the uppercased owner. Unlike
			// getKeyColumnNames, an owner with no tables gives a zero-length array, while other
			// types give null.
			String selectSQL = "SELECT TABLE_NAME\tFROM SYS.ALL_TABLES\tWHERE OWNER=?";
			// 2、循环得到所有表名列表
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String[] strTs = null;
			try
			{
				// 3、执行查询
				stmt = DataSourceOperation.prepareStatement(conn, selectSQL, rdbType);
				stmt.setString(1, tableOwner.toUpperCase());
				rs = stmt.executeQuery();
				while (rs.next())
				{
					tableNames.addElement(DataSourceOperation.getString(rs, 1, rdbType, ""));
				}
				strTs = new String[tableNames.size()];
				tableNames.copyInto(strTs);
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
			catch (SQLException eSQL)
			{
				throw new WASException("22002#取用户'" + tableOwner + "'可见的表名时出现数据源操作异常#"
						+ "RDBOperation.getTableNames#" + eSQL.getMessage());
			}
			catch (Exception e)
			{
				throw new WASException("20001#取用户'" + tableOwner + "'可见的表名时出现异常#"
						+ "RDBOperation.getTableNames#" + e.getMessage());
			}
			finally
			{
				try
				{
					if (rs != null)
					{
						DataSourceOperation.close(rs);
						rs = null;
					}
					if (stmt != null)
					{
						DataSourceOperation.close(stmt);
						stmt = null;
					}
				}
				catch (WASException eMTS)
				{
					throw eMTS;
				}
			}
			return strTs;
		}
		// 其它数据源类型不支持
		return null;
	}

	/*
	 * @function: 获得RDB数据源中指定拥有者拥有的所有的视图名称的列表
	 * 
	 * @param: conn--RDB数据源登录句柄 tableOwner--表的拥有者
	 * 
	 * @return: String[]--视图名列表，非Oracle数据源返回null
	 */
	public static String[] getViewNames(Connection conn, String tableOwner, int rdbType)
			throws WASException
	{
		Vector viewNames = new Vector();
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄#RDBOperation.getViewNames#");
		if (tableOwner == null)
			throw new WASException("21001#数据表拥有者参数为空#RDBOperation.getViewNames#");
		// 2: Oracle
		if (rdbType == 2)
		{
			// This follows the table-name method but reads SYS.ALL_VIEWS. No views yields an empty
			// array, and non-Oracle types yield null.
			String selectSQL = "SELECT VIEW_NAME FROM\tSYS.ALL_VIEWS WHERE\tOWNER=?";
			// 2、循环得到所有视图名列表
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String strVs[] = null;
			try
			{
				// 3、执行查询
				stmt = DataSourceOperation.prepareStatement(conn, selectSQL, rdbType);
				stmt.setString(1, tableOwner.toUpperCase());
				rs = stmt.executeQuery();
				while (rs.next())
				{
					viewNames.addElement(DataSourceOperation.getString(rs, 1, rdbType, ""));
				}
				strVs = new String[viewNames.size()];
				viewNames.copyInto(strVs);
			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
			catch (SQLException eSQL)
			{
				throw new WASException("22002#取用户'" + tableOwner + "'可见的视图名时出现数据源操作异常#"
						+ "RDBOperation.getViewNames#" + eSQL.getMessage());
			}
			catch (Exception e)
			{
				throw new WASException("20001#取用户'" + tableOwner + "'可见的视图名时出现异常#"
						+ "RDBOperation.getViewNames#" + e.getMessage());
			}
			finally
			{
				try
				{
					if (rs != null)
					{
						DataSourceOperation.close(rs);
						rs = null;
					}
					if (stmt != null)
					{
						DataSourceOperation.close(stmt);
						stmt = null;
					}
				}
				catch (WASException eMTS)
				{
					throw eMTS;
				}
			}
			return strVs;
		}
		else
		{
			return null;
		}

	}

	/*
	 * @function: 由导航命令对象，获得数据源中的数据，并存放到内存表中
	 * 
	 * @param: conn--RDB数据源登录句柄 rdbType--RDB数据库类型 table--待填充数据的内存表
	 * whereCondition--导航命令参数中的where子句 fieldDataList-字段信息列表 tempPath--LOB
	 * 字段临时文件缓冲区的目录路径
	 * 
	 * @return: 无
	 */
	public static void getAllColumns(Connection conn, int rdbType, WASTable table,
			String whereCondition, FieldData[] fieldDataList, String tempPath) throws WASException
	{
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄#RDBOperation.getAllColumns#");
		if (table == null)
			throw new WASException("21001#数据表对象参数为空#RDBOperation.getAllColumns#");
		if (whereCondition == null)
			throw new WASException("21001#操作条件参数为空#RDBOperation.getAllColumns#");
		if (fieldDataList == null)
			throw new WASException("21001#字段信息列表参数为空#RDBOperation.getAllColumns#");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		WASRecord record = null;
		try
		{
			// 2、准备查询SQL语句
			String selectSQL = PTools.getSearchColumns(fieldDataList);
			// The select list comes from PTools.getSearchColumns over fieldDataList. An empty
			// whereCondition adds no WHERE clause, while null was rejected above. For example,
			// table T with condition "ID=5" gives "Select\t<columns>\tfrom T Where ID=5".
			String strSQL = "Select" + "\t" + selectSQL + "\tfrom " + table.getTableName();
			if (!whereCondition.equals(""))
				strSQL += " Where " + whereCondition;
			// 3、按照拆分子SQL获得返回结果集
			stmt = DataSourceOperation.prepareStatement(conn, strSQL, rdbType);
			rs = stmt.executeQuery();
			// A null result set leaves the table untouched.
			if (rs == null)
			{
				return;
			}
			// 4、返回结果集中的记录，构造WASRecord到内存表
			while (rs.next())
			{
				// Each row becomes one WASRecord holding one WASColumn per FieldData, in
				// fieldDataList order, and is then inserted into table.
				record = new WASRecord();
				for (int i = 0; i < fieldDataList.length; i++)
				{
					WASColumn column = new WASColumn(fieldDataList[i]);
					getColumn(column, fieldDataList[i], rs, rdbType, tempPath);
					record.insertColumn(column);
				}
				table.insertRecord(record);
			}
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (Exception e)
		{
			// SQLException is not caught separately here, so driver errors are reported as 20001
			// rather than 22002.
			throw new WASException("20001#获得关系数据源指定表中指定条件的记录集合时出现异常#"
					+ "RDBOperation.getAllColumns#" + e.getMessage());
		}
		finally
		{
			// Errors while closing are swallowed, so a close failure cannot replace the query's
			// own outcome.
			try
			{
				// 10、关闭
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (stmt != null)
				{
					DataSourceOperation.close(stmt);
					stmt = null;
				}
			}
			catch (Exception e)
			{}
		}
	}

	/*
	 * @function: 从数据源获得当前光标处的字段值
	 * 
	 * @param: rs--已经处在记录存取光标处的数据源数据操作句柄 rdbType--RDB数据库类型
	 * column--字段内存信息对象 tempPath--LOB 字段临时文件缓冲区的目录路径
	 * 
	 * @return: 无
	 * 
	 * @comment: 转换之前类型时必须保证类型正确
	 */
	public static void getColumn(WASColumn column, FieldData fieldData, ResultSet rs, int rdbType,
			String tempPath) throws WASException
	{
		String fieldName = "";
		try
		{
			fieldName = column.getColumnName();
			// PTools.getColumnType maps the column's type name for this database type to a
			// category. 3 reads a date, 4 hands off to getBinaryColumn with tempPath, and anything
			// else reads a string. Values are read by column name, so the result set must contain
			// each field under that name.
			switch (PTools.getColumnType(rdbType, column.getColumnType()))
			{
				// 日期型字段
				case 3:
				{
					column.setDateColumnValue(DataSourceOperation.getDate(rs, fieldName, rdbType));
					column.setWASColumnType(3);
					break;
				}
				// 二进制字段
				case 4:
				{
					DataSourceOperation.getBinaryColumn(rs, fieldData, column, rdbType, tempPath);
					column.setWASColumnType(4);
					break;
				}
				default:
				{
					// This branch sets only the value; the WAS column type is set explicitly only
					// for the date and binary cases.
					column.setColumnValue(DataSourceOperation.getString(rs, fieldName, rdbType,
							column.getColumnType()));
				}
			}
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (Exception e)
		{
			throw new WASException("20001#获得关系数据源字段'" + column.getColumnName() + "'的值时出现异常#"
					+ "RDBOperation.getColumn#" + e.getMessage());
		}
	}

	/*
	 * @function: 由数据源对象、数据源登录句柄和WHERE语句对数据表中的二进制字段进行相关的操作
	 * 
	 * @param: conn RDB数据源登录句柄 binaryColumns 二进制字段的名称的数组 record 记录数据对象
	 * tableName 操作目标表名 rdbType RDB数据库类型
	 * 
	 * @return: 无
	 */
	public static void doBinaryOperation(Connection conn, String[] binaryColumns, WASRecord record,
			String tableName, int rdbType) throws WASException
	{
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("21001#无效的RDB登录句柄#RDBOperation.doBinaryOperation#");
		if (tableName == null)
			throw new WASException("21001#操作目标表名参数为空#RDBOperation.getAllColumns#");
		// A null column list means there is nothing to do, and the method returns before any
		// transaction starts.
		if (binaryColumns == null)
			return;
		// 1、按照指定的二进制字段的名称数组，依次进行字段的二进制操作
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// 2、导航命令转化为where语句
		Vector varcharValues = new Vector();
		Vector dateTimeIndexes = new Vector();
		String where = "";
		boolean inTransaction = false;
		try
		{
			// 3、循环得到所有字段的二进制值
			for (int i = 0; i < binaryColumns.length; i++)
			{
				WASColumn column = record.getColumn(binaryColumns[i]);
				// Auto-commit is turned off for each column so the row lock from SELECT ... for
				// Update lasts until setBinaryColumn has written the value. inTransaction tells
				// the finally block whether a rollback is owed.
				conn.setAutoCommit(false);
				inTransaction = true;
				// 2、准备查询SQL语句
				String selectSQL = binaryColumns[i];
				where = record.getWhere(rdbType, varcharValues, dateTimeIndexes);
				// The WHERE clause comes from record.getWhere, which is also handed varcharValues
				// and dateTimeIndexes. Their entries are then bound with the same string-index
				// convention as doSQL.
				String strSQL = "Select" + " " + selectSQL + "\tfrom " + tableName + where
						+ " for Update";
				// 3、按照拆分子SQL获得返回结果集
				stmt = DataSourceOperation.prepareStatement(conn, strSQL, rdbType);
				if (varcharValues != null && varcharValues.size() != 0)
				{
					for (int j = 0; j < varcharValues.size(); j++)
					{
						if (dateTimeIndexes.contains(String.valueOf(j)))
						{
							Date varcharVal = (Date) varcharValues.elementAt(j);
							if (varcharVal == null)
								throw new WASException("21023#进行RDB数据源的操作时获得第'" + j + "'个日期字段值时返回null#"
										+ "RDBOperation.doBinaryOperation#");
							stmt.setTimestamp(j + 1, new Timestamp(varcharVal.getTime()));
						}
						else
						{
							String varcharVal = (String) varcharValues.elementAt(j);
							if (varcharVal == null)
								throw new WASException("21023#进行RDB数据源的操作时获得第'" + j
										+ "'个字符串字段值时返回null#" + "RDBOperation.doBinaryOperation#");
							stmt.setString(j + 1, varcharVal);
						}
					}
				}
				// 4、执行数据源命令
				rs = stmt.executeQuery();
				// If the WHERE clause matches no row, this column is skipped without error.
				if (rs.next())
				{
					DataSourceOperation.setBinaryColumn(rs, column, rdbType);
				}
				// Under JDBC, turning auto-commit back on while a transaction is open commits it.
				// Each column's write is therefore committed on its own before the next column
				// begins.
				conn.setAutoCommit(true);
				inTransaction = false;
				// Resources are closed and nulled inside the loop, so each column gets fresh ones
				// and the finally block does not close them again.
				DataSourceOperation.close(rs);
				rs = null;
				DataSourceOperation.close(stmt);
				stmt = null;
			}
		}
		catch (WASException eMTS)
		{
			throw eMTS;
		}
		catch (Exception e)
		{
			throw new WASException("20001#对记录中二进制字段依次进行操作时出现异常#"
					+ "RDBOperation.doBinaryOperation#" + e.getMessage());
		}
		finally
		{
			try
			{
				// 10、关闭
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if (stmt != null)
				{
					DataSourceOperation.close(stmt);
					stmt = null;
				}
			}
			catch (Exception e)
			{}
			// When a failure leaves a transaction open, the current column's pending change is
			// rolled back and auto-commit restored; columns finished in earlier iterations stay
			// committed. Errors from these two steps are ignored.
			if (inTransaction)
			{
				try
				{
					conn.rollback();
				}
				catch (Exception eR)
				{}
				try
				{
					conn.setAutoCommit(true);
				}
				catch (Exception eR)
				{}
			}
		}
	}

	/**
	 * @function: 判断指定的表是否存在
	 * @param: conn--RDB数据源登录句柄 tableOwner－－表的拥有者 dbName－－数据库名 tableName－－
	 *         表名 tableType－－表的类型 rdbType-数据库类型
	 * @return: 指定的表是否存在
	 */
	public static boolean isExist(Connection conn, String tableOwner, String dbName,
			String tableName, String[] tableType, int rdbType) throws WASException
	{
		boolean bExist = false;
		if (conn == null || !(conn instanceof Connection))
			throw new WASException("210001#无效的RDB登录句柄参数#RDBOperation.isExist#");
		if (tableName == null || tableName.equals(""))
			throw new WASException("21001#无效的表名参数#RDBOperation.isExist#");
		ResultSet rs = null;

		try
		{
			// A null tableType means {"TABLE"}. A given array is used as is, so callers can ask
			// for views or other types the driver knows.
			String[] arrayTableTypes = null;
			// 按默认处理
			if (tableType == null)
			{
				arrayTableTypes = new String[1];
				arrayTableTypes[0] = "TABLE";
			}
			else
			// 直接使用传入的表类型结果
			{
				arrayTableTypes = tableType;
			}

			java.sql.DatabaseMetaData dbMetaData = null;
			// 2: Oracle
			if (rdbType == 2)
			{
				dbMetaData = new OracleDatabaseMetaData((OracleConnection) conn);
				// Owner and table name go to getTables as schema and name patterns, so JDBC
				// wildcards such as '%' or '_' in them also match. Any returned row means the
				// table exists. Types other than 2 and 7 leave rs null, giving false.
				rs = dbMetaData.getTables(null, tableOwner, tableName, arrayTableTypes);
			}
			// 7: MySQL
			if (rdbType == 7)
			{
				// The MySQL branch builds that driver's metadata object around dbName; the
				// connection must be that driver's class, or the cast fails and is reported as
				// 20001.
				dbMetaData = new DatabaseMetaData(
						(org.gjt.mm.mysql.Connection) conn, dbName);
				rs = dbMetaData.getTables(null, tableOwner, tableName, arrayTableTypes);
			}
			if (rs != null && rs.next())
			{
				bExist = true;
			}
		}
		catch (SQLException eSQL)
		{
			// Driver errors here carry code 21020 instead of the 22002 used by the other methods.
			throw new WASException("21020#判断指定的表'" + tableName + "'是否存在时出现数据源操作异常#"
					+ "RDBOperation.isExist#" + eSQL.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("20001#判断指定的表'" + tableName + "'是否存在时出现异常#"
					+ "RDBOperation.isExist#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}

			}
			catch (WASException eMTS)
			{
				throw eMTS;
			}
		}
		return bExist;
	}
}
