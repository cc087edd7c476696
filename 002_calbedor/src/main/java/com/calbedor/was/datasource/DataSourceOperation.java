/*
 * Static helpers that wrap JDBC result sets and connections and the TRS library's result sets and
 * connections, turning failures into a WASException whose message joins a numeric code, a text and
 * a method tag with '#', usually followed by the cause's message. The RDB readers pick a CLOB,
 * BLOB or plain path from columnType and dbType and mostly turn SQL NULL into "" for strings. The
 * binary helpers copy field contents into temp files named by PTools.getTempFileName and store the
 * paths in a WASColumn. doRDBOperation and doTRSOperation route a WASTable's operation code to
 * RDBOperation or TRSOperation, either per record or for the whole table. getAllRDBColumns and
 * getAllTRSColumns read field metadata first and then fill the table. The class has no fields, so
 * all state lives in the connection, result set or table the caller passes in.
 */
package com.calbedor.was.datasource;

import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSException;
import com.eprobiti.trs.TRSResultSet;
import com.calbedor.was.FileName2ContentType;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.FieldData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * 数据源操作类，提供对RDB、TRS数据源操作的通用方法。
 */
public class DataSourceOperation {

	/*----------------------------------------- RDB common method -------------------------------------------*/

	/**
	 * 获得新的PreparedStatement对象，用于执行静态SQL语句
	 * @param connection 数据库连接
	 * @param SQL SQL语句
	 * @param cursorType 游标类型，2为可滚动可更新，3为可滚动只读，其他为默认类型。
	 * @throws WASException
	 *
	 */
	public static PreparedStatement prepareStatement(Connection connection,
			String SQL, int cursorType) throws WASException {
		// The two null checks run before the try block, so a missing connection or missing SQL
		// text surfaces as a WASException instead of a NullPointerException from the driver. The
		// messages in this class share one layout: a numeric code, a text and the method tag,
		// joined by '#', with any cause message added after the last '#'.
		if (connection == null)
			throw new WASException(
					"21001#RDB\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.prepareStatement#");
		if (SQL == null)
			throw new WASException(
					"21001#SQL\u8bed\u53e5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.prepareStatement#");
		PreparedStatement preparedStatement = null;
		try {			
			// cursorType picks the result-set shape. 2 asks for scroll-insensitive and updatable,
			// and 3 for scroll-insensitive and read-only. Any other value, for example 0 or 1,
			// falls to the driver default, which JDBC defines as forward-only and read-only.
			// delete(ResultSet) needs an updatable set, so statements feeding it should use 2. The
			// absolute and previous() moves in moveTo need 2 or 3.
			switch (cursorType) {
			case 2:
				preparedStatement = connection.prepareStatement(SQL,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
			    break;			
			case 3:
				preparedStatement = connection.prepareStatement(SQL,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			    break;						
			default:
				preparedStatement = connection.prepareStatement(SQL);
			}
		} catch (SQLException sqyexe) {
			// A SQLException from the driver becomes code 21020 with the driver's own message
			// appended. Any other exception, such as a runtime error inside the driver, becomes
			// 20001, so the code before the first '#' tells the two apart.
			throw new WASException(
					"21020#\u83b7\u5f97\u65b0\u7684PreparedStatement\u5bf9\u8c61\u65f6\u4ea7\u751f\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.prepareStatement#"
							+ sqyexe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u83b7\u5f97\u65b0\u7684PreparedStatement\u5bf9\u8c61\u65f6\u4ea7\u751f\u5f02\u5e38#DataSourceOperation.prepareStatement#"
							+ e.getMessage());
		}
		// The value is non-null on a normal return, because each switch branch assigns it and any
		// failure throws before this point.
		return preparedStatement;
	}

	/**
	 * 获得新的Statement对象，用于执行静态SQL语句
	 * @param connection 数据库连接
	 * @param cursorType Statement的类型（未使用，始终创建默认类型的Statement）
	 * @throws WASException
	 *
	 */
	public static Statement createStatement(Connection connection, int cursorType)
			throws WASException {
		// There is no cursor choice here. connection.createStatement() yields the JDBC default
		// forward-only, read-only statement, so its result sets cannot serve moveTo's absolute or
		// backward moves or delete(ResultSet). Only SQLException is translated; a runtime
		// exception from the driver propagates unchanged.
		if (connection == null)
			throw new WASException(
					"21001#RDB\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.createStatement#");
		Statement st = null;
		try {
			st = connection.createStatement();
		} catch (SQLException sqyexe) {
			throw new WASException(
					"21020#\u83b7\u5f97\u65b0\u7684Statement\u5bf9\u8c61\u65f6\u4ea7\u751f\u6570\u636e\u6e90\u9519#DataSourceOperation.createStatement#"
							+ sqyexe.getMessage());
		}
		return st;
	}

	/**
	 * 删除指定当前记录
	 * @param resultSet 数据源结果集
	 * @throws WASException
	 *
	 */
	public static void delete(ResultSet resultSet) throws WASException {
		// deleteRow removes the row under the cursor from the database as well as from the result
		// set. It needs an updatable result set (cursorType 2 in prepareStatement) and a cursor on
		// a real row. On the insert row or past the end, the driver throws SQLException, which is
		// wrapped as 21020.
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.delete#");
		try {
			resultSet.deleteRow();
		} catch (SQLException sqlexe) {
			throw new WASException(
					"21020#\u5220\u9664\u6307\u5b9a\u5f53\u524d\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.delete#"
							+ sqlexe.getMessage());
		}

	}

	/**
	 * 从当前位置移动到指定的记录位置
	 * @param resultSet 数据源结果集
	 * @param moveMethod 移动的方式，0为绝对移动，1为相对移动。
	 * @param recordNumber 指定的目标记录位置
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static boolean moveTo(ResultSet resultSet, int moveMethod,
			long recordNumber, int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.moveTo#");
		// moveMethod 0 uses absolute positioning and 1 steps relative to the current row. Any
		// other value skips both blocks, and the method still returns true without moving.
		try {
			if (moveMethod == 0) {
				// absolute() takes a 1-based row number, and under JDBC a negative number counts
				// back from the end, so recordNumber -1 lands on the last row. The long is
				// narrowed to int first, so a value outside the int range wraps before it reaches
				// the driver.
				resultSet.absolute((int) recordNumber);
			}
			if (moveMethod == 1) {
				// Relative moves are made one step at a time with next() or previous(), and the
				// loop count alone decides how many steps are taken, whatever each call returns.
				// recordNumber 3 calls next() three times and -2 calls previous() twice. 0 enters
				// the else branch, but its loop does not run, so the cursor stays where it is.
				if (recordNumber > 0) {
					int nMoveCount = (int) recordNumber;
					while (nMoveCount != 0) {
					    resultSet.next();
						nMoveCount--;
					}

				} else {
					int nMoveCount = (int) recordNumber;
					while (nMoveCount != 0) {
				        resultSet.previous();
						nMoveCount++;
					}
				}
			}
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u4f7f\u7528\u65b9\u5f0f'" + moveMethod + "'\u79fb\u52a8\u5230'"
					+ recordNumber
					+ "'\u8bb0\u5f55\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u4f7f\u7528\u65b9\u5f0f'" + moveMethod + "'\u79fb\u52a8\u5230'"
					+ recordNumber
					+ "'\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ e.getMessage());
		}
		// true only means that no exception was raised; it does not confirm that the cursor is on
		// a row. Use next, last or isAfterLast to check that.
		return true;
	}

	/**
	 * 测试是否为当前记录集合的最后位置
	 * @param resultSet 数据源结果集
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static boolean last(ResultSet resultSet, int dbType)
			throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.last#");
		boolean result = false;
		try {
		    // isLast is true only while the cursor sits on the final row, and JDBC returns false
		    // for an empty result set. dbType is not read.
		    result = resultSet.isLast();
		} catch (SQLException sqlexe) {
			throw new WASException(
					"21020#\u5224\u65ad\u5f53\u524d\u662f\u5426\u4e3a\u8bb0\u5f55\u96c6\u7684\u6700\u540e\u4f4d\u7f6e\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.moveTo#"
							+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u5224\u65ad\u5f53\u524d\u662f\u5426\u4e3a\u8bb0\u5f55\u96c6\u7684\u6700\u540e\u4f4d\u7f6e\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
							+ e.getMessage());
		}
		return result;
	}
	
	 
	
	/**
	 * 测试记录指针是否处于最后一条记录之后。
	 * @param resultSet 数据源结果集
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static boolean isAfterLast(ResultSet resultSet, int dbType)
			throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.last#");
		boolean result = false;
		try {
		    // isAfterLast is false for a result set with no rows, so an empty result never reads
		    // as after-last. Use the return value of next to detect that case instead.
		    result = resultSet.isAfterLast();
		} catch (SQLException sqlexe) {
			throw new WASException(
					"21020#\u5224\u65ad\u5f53\u524d\u662f\u5426\u4e3a\u8bb0\u5f55\u96c6\u7684\u6700\u540e\u4f4d\u7f6e\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.moveTo#"
							+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u5224\u65ad\u5f53\u524d\u662f\u5426\u4e3a\u8bb0\u5f55\u96c6\u7684\u6700\u540e\u4f4d\u7f6e\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
							+ e.getMessage());
		}
		return result;
	}
	
	/**
	 * 移动到下一条记录
	 * @param resultSet 数据源结果集
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static boolean next(ResultSet resultSet, int dbType)
			throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.last#");
		boolean result = false;
		try {
		    // Returns the driver's next() result, which is false once the cursor moves past the
		    // last row and so serves as the usual loop stop, as in while (next(rs, t)). dbType is
		    // not read.
		    result = resultSet.next();
		} catch (SQLException sqlexe) {
			throw new WASException(
					"21020#\u79fb\u52a8\u5230\u4e0b\u4e00\u6761\u8bb0\u5f55\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.moveTo#"
							+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u5224\u65ad\u5f53\u524d\u662f\u5426\u4e3a\u8bb0\u5f55\u96c6\u7684\u6700\u540e\u4f4d\u7f6e\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
							+ e.getMessage());
		}
		return result;
	}

	/**
	 * 通过字段名定位字段所在的位置值
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static int findColumn(ResultSet resultSet, String columnName,
			int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.findColumn#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.findColumn#");
		try {
			// The result is JDBC's 1-based column index, the form the int overloads of getString,
			// getInt, getDateString, getDate, getBinaryBytes and isNull in this class expect. An
			// unknown name makes the driver throw SQLException, which is wrapped as 21020.
			return resultSet.findColumn(columnName);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u5b9a\u4f4d\u5b57\u6bb5'" + columnName
					+ "'\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.findColumn#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u5b9a\u4f4d\u5b57\u6bb5'" + columnName
					+ "'\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.findColumn#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得某个附件字段的contentType。
	 * @param resultSet 数据源结果集
	 * @param field 字段信息类
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static String getContentType(ResultSet resultSet, FieldData field,
			int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		if (field == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u5bf9\u8c61\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		String extension, contentType;
		try {
			extension = "";
			contentType = "";
			// 2：扩展名取自字段值；1：扩展名直接配置
			if (field.getExtentionType() == 2) {
				// The extension column is read through getString with columnType "". That never
				// equals CLOB, so it takes the plain resultSet.getString path and yields "" for
				// SQL NULL.
				extension = DataSourceOperation.getString(resultSet,
						field.getColumnExtension(), dbType, "");
			}
			// When the extension type is neither 1 nor 2, extension stays "", and that empty
			// string is what gets looked up.
			if (field.getExtentionType() == 1) {
				extension = field.getColumnExtension();
			}
			FileName2ContentType.getContentType(extension.toLowerCase());
			// Lower-casing makes the lookup case-insensitive: a stored "PDF" and a stored "pdf"
			// reach FileName2ContentType as the same key. Only the result of this call is stored
			// and returned.
			contentType = FileName2ContentType.getContentType(extension
					.toLowerCase());
		} catch (WASException cdsexe) {
			// A WASException raised by the nested getString keeps its own code and message instead
			// of being rewrapped as 20001.
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u53d6\u5b57\u6bb5'" + field.getName()
					+ "'\u7684contentType\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getContentType#"
					+ e.getMessage());
		}
		return contentType;

	}

	/**
	 * 获得字段名为columnName，数据库类型为dbType，字段类型为columnType的字符类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param dbType 数据库类型
	 * @param columnType 字段类型
	 * @throws WASException
	 *
	 */
	public static String getString(ResultSet resultSet, String columnName,
			int dbType, String columnType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#DataSourceOperation.getString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		if (columnType == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u7c7b\u578b\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		// value starts as "" so that a CLOB column whose Clob object is null on the generic path
		// returns "" rather than null.
		String value = "";
		try {
			// The LOB path is taken only when columnType equals CLOB, ignoring case, and dbType is
			// not 7. With dbType 7, or with any other column type, the column is read with plain
			// getString. Inside the LOB path, dbType 2 uses getOracleClob, 3 uses getMSSQLClob,
			// and every other value reads through java.sql.Clob.
			if (columnType.equalsIgnoreCase("CLOB") == true
					&& (dbType != 7)) {
				switch (dbType) {
				case 2: {
					// getOracleClob and getMSSQLClob return null for SQL NULL, and this branch
					// keeps that null. A NULL CLOB read with dbType 2 or 3 therefore returns null,
					// while the other paths in this method return "".
					value = getOracleClob(resultSet, columnName);
					break;
				}

				case 3: {
					value = getMSSQLClob(resultSet, columnName);
					break;
				}
				
				default: {
					Clob cl = resultSet.getClob(columnName);
					if (cl != null) {
						// getSubString positions start at 1, so (1, length) takes the whole text.
						// The long length is cast to int, so a CLOB longer than Integer.MAX_VALUE
						// characters would wrap to a negative count.
						value = cl.getSubString(1, (int) cl.length());
						if (value == null)
							value = "";
					}
				}
				}
			} else {
				// For non-CLOB columns, JDBC getString returns null on SQL NULL; it is turned into
				// "" so callers can use the value without a null check.
				value = resultSet.getString(columnName);
				if (value == null) {
					value = "";
				}
			}
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684String\u7c7b\u578b\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getString#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684String\u7c7b\u578b\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getString#"
					+ e.getMessage());
		}
		return value;
	}

	/**
	 * 获得数据库类型为dbType，字段类型为columnType的第columnIndex个字符类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param dbType 数据库类型
	 * @param columnType 字段类型
	 * @throws WASException
	 *
	 */
	public static String getString(ResultSet resultSet, int columnIndex,
			int dbType, String columnType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		if (columnType == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u7c7b\u578b\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		String value = "";
		try {
			// Unlike the by-name overload, there is no per-database dispatch here. Every CLOB,
			// including one read with dbType 2 or 3, goes through java.sql.Clob.getSubString, and
			// a NULL column yields "". dbType matters only for the exclusion of 7.
			if (columnType.equalsIgnoreCase("CLOB") == true
					&& dbType != 7) {
				Clob cl = resultSet.getClob(columnIndex);
				if (cl != null) {
					value = cl.getSubString(1, (int) cl.length());
					if (value == null)
						value = "";
				}
			} else {
				value = resultSet.getString(columnIndex);
				if (value == null)
					value = "";
			}
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u7b2c'" + columnIndex
					+ "'\u4e2a\u5b57\u6bb5\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getString#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u7b2c'" + columnIndex
					+ "'\u4e2a\u5b57\u6bb5\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getString#"
					+ e.getMessage());
		}
		return value;
	}

	/**
	 * 获得数据库类型为dbType，字段名为columnName的整数类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static int getInt(ResultSet resultSet, String columnName, int dbType)
			throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getInt#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getInt#");
		try {
			// JDBC getInt returns 0 for SQL NULL, so a NULL and a stored 0 look the same here.
			// Call isNull first when the two must be told apart.
			return resultSet.getInt(columnName);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684Int\u7c7b\u578b\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getInt#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684Int\u7c7b\u578b\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getInt#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得数据库类型为dbType，第columnIndex个字段的整数类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static int getInt(ResultSet resultSet, int columnIndex, int dbType)
			throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#DataSourceOperation.getInt#");
		try {
			// Same NULL-as-0 behaviour as the by-name overload. columnIndex is 1-based, as
			// findColumn returns it.
			return resultSet.getInt(columnIndex);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u7b2c'" + columnIndex
					+ "'\u4e2a\u5b57\u6bb5\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getInt#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u7b2c'" + columnIndex
					+ "'\u4e2a\u5b57\u6bb5\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getInt#"
					+ e.getMessage());
		}
	}

	/**
	 * 以指定的格式获得数据库类型为dbType，字段名为columnName的日期类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param fmt 日期格式字符串
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static String getDateString(ResultSet resultSet, String columnName,
			String fmt, int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (fmt == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u683c\u5f0f\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String ret = "";
		try {
			// The column is fetched as a Timestamp and formatted by PTools.formatDate with the
			// caller's pattern. A SQL NULL leaves ret as "" and formatDate is not called.
			Timestamp t = resultSet.getTimestamp(columnName);
			if (t != null)
				ret = PTools.formatDate(t, fmt);
		} catch (WASException e) {
			// formatDate reports its own failures as WASException, which passes through here
			// unchanged. This clause must stay ahead of the generic Exception clause, both to
			// compile and to avoid rewrapping as 20001.
			throw e;
		} catch (SQLException sqlexe) {

			throw new WASException("21020#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"
					+ columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ sqlexe.getMessage());
		} catch (Exception e) {

			throw new WASException("20001#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"
					+ columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return ret;
	}

	/**
	 * 以指定的格式获得数据库类型为dbType，第columnIndex个字段日期类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param fmt 日期格式字符串
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static String getDateString(ResultSet resultSet, int columnIndex,
			String fmt, int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (fmt == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u683c\u5f0f\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String ret = "";
		try {
			// Same steps as the by-name overload with fmt; only the column lookup differs.
			Timestamp t = resultSet.getTimestamp(columnIndex);
			if (t != null)
				ret = PTools.formatDate(t, fmt);
		} catch (WASException e) {
			throw e;
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"
					+ columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"
					+ columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return ret;
	}

	/**
	 * 以默认的格式获得数据库类型为dbType，字段名为columnName的日期类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static String getDateString(ResultSet resultSet, String columnName,
			int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String strDate = "";
		try {
			// No date parsing or formatting happens here. The text is whatever the driver's
			// getString gives for the date column, so its layout depends on the driver and the
			// column type. SQL NULL becomes "".
			String value = resultSet.getString(columnName);
			if (value == null) {
				value = "";
			}
			strDate = value;
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return strDate;
	}

	/**
	 * 以默认的格式获得数据库类型为dbType，第columnIndex个字段日期类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static String getDateString(ResultSet resultSet, int columnIndex,
			int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String strDate = "";
		try {
			// Reads the column's driver-rendered text, as the by-name default-format overload
			// does; SQL NULL yields "".
			String value = resultSet.getString(columnIndex);
			if (value == null) {
				value = "";
			}
			strDate = value;
		} catch (SQLException sqlexe) {

			throw new WASException("21020#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return strDate;
	}

	/**
	 * 获得数据库类型为dbType，字段名为columnName的日期类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static Date getDate(ResultSet resultSet, String columnName,
			int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDate#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDate#");
		Date nextDate = null;
		try {
			// getTimestamp returns a java.sql.Timestamp, a subclass of java.util.Date, so the
			// value keeps its time of day. SQL NULL returns null rather than a placeholder date.
			nextDate = resultSet.getTimestamp(columnName);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDate#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDate#"
					+ e.getMessage());
		}
		return nextDate;
	}

	/**
	 * 获得数据库类型为dbType，第columnIndex个字段日期类型的值。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static Date getDate(ResultSet resultSet, int columnIndex, int dbType)
			throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDate#");
		Date nextDate = null;
		try {
			// Index form of the same read; null comes back for SQL NULL.
			nextDate = resultSet.getTimestamp(columnIndex);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDate#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDate#"
					+ e.getMessage());
		}
		return nextDate;
	}

	/**
	 * 获得数据库类型为dbType，字段名为columnName，字段类型为columnType的二进制字段的流信息。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param dbType 数据库类型
	 * @param columnType 字段类型
	 * @throws WASException
	 *
	 */
	public static byte[] getBinaryBytes(ResultSet resultSet, String columnName,
			int dbType, String columnType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		if (columnName == null)
			throw new WASException(
					"21001#String\u4e8c\u8fdb\u5236\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		if (columnType == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u7c7b\u578b\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		try {
			// A columnType of BLOB, in any case, reads through java.sql.Blob; any other type uses
			// getBytes directly. Both paths return null for SQL NULL, so callers must check the
			// array before using it.
			if (columnType.equalsIgnoreCase("BLOB") == true) {
				Blob bl = resultSet.getBlob(columnName);
				if (bl != null){
					// Blob positions start at 1, and the length is cast to int, so the whole value
					// must fit in one byte array. A 5,000-byte BLOB gives getBytes(1, 5000).
					return bl.getBytes(1, (int) bl.length());
				}
				else
					return null;
			} else
				return resultSet.getBytes(columnName);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u4e8c\u8fdb\u5236\u5b57\u6bb5'" + columnName
					+ "'\u7684\u6d41\u4fe1\u606f\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getBinaryBytes#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u4e8c\u8fdb\u5236\u5b57\u6bb5'" + columnName
					+ "'\u7684\u6d41\u4fe1\u606f\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getBinaryBytes#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得数据库类型为dbType，第columnIndex个字段，字段类型为columnType的二进制字段的流信息。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param dbType 数据库类型
	 * @param columnType 字段类型
	 * @throws WASException
	 *
	 */
	public static byte[] getBinaryBytes(ResultSet resultSet, int columnIndex,
			int dbType, String columnType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		if (columnType == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u7c7b\u578b\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		try {
			// Same BLOB-or-bytes choice as the by-name overload, addressed by a 1-based column
			// index; dbType is not read.
			if (columnType.equalsIgnoreCase("BLOB") == true) {
				Blob bl = resultSet.getBlob(columnIndex);
				if (bl != null)
					return bl.getBytes(1, (int) bl.length());
				else
					return null;
			} else
				return resultSet.getBytes(columnIndex);
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u83b7\u5f97\u4e8c\u8fdb\u5236\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u6d41\u4fe1\u606f\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getBinaryBytes#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u4e8c\u8fdb\u5236\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u6d41\u4fe1\u606f\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getBinaryBytes#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得某个二进制字段的文件，并且将文件名保存在WASColumn对象中。
	 * @param resultSet 数据源结果集
	 * @param field 字段信息类
	 * @param column 字段对象
	 * @param dbType 数据库类型
	 * @param strPath 临时路径
	 * @throws WASException
	 *
	 */
	public static void getBinaryColumn(ResultSet resultSet, FieldData field,
			WASColumn column, int dbType, String strPath) throws WASException {
		String tempFile = "";
		// ext defaults to "tmp" and changes only when the field's extension type is 1 or 2, so an
		// unconfigured field gets a .tmp file.
		String ext = "tmp";
		FileOutputStream fos = null;
		// WASColumn takes file names as an array. This method fills exactly one slot, whereas the
		// TRS overload can store several.
		String[] tmpFile = new String[1];
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryColumn#");
		if (field == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u4fe1\u606f\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryColumn#");
		if (column == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u5bf9\u8c61\u4e3a\u7a7a#DataSourceOperation.getBinaryColumn#");
		try {
			String strColName = column.getColumnName();
			String strColType = column.getColumnType();
			// 2：扩展名取自字段值；1：扩展名直接配置
			if (field.getExtentionType() == 2) {
				// With extension type 2, the extension is read from another column of the same row
				// through getString with an empty columnType, so it comes back as plain text, or
				// "" for SQL NULL.
				ext = DataSourceOperation.getString(resultSet,
						field.getColumnExtension(), dbType, "");
			}
			if (field.getExtentionType() == 1) {
				ext = field.getColumnExtension();
			}
			// PTools.getTempFileName receives the directory and a suffix with its leading dot, so
			// an ext of pdf passes ".pdf". The file is opened before the bytes are fetched, so it
			// already exists if getBinaryBytes fails.
			tmpFile[0] = PTools.getTempFileName(strPath, "." + ext);
			fos = new FileOutputStream(tmpFile[0]);
			// The column name and type come from the WASColumn, not from FieldData, and the type
			// decides between the BLOB path and getBytes inside getBinaryBytes.
			byte[] myData = getBinaryBytes(resultSet, strColName, dbType,
					strColType);
			fos.write(myData, 0, myData.length);
			fos.flush();
			// The file name is stored only after the write and flush succeed, so on any exception
			// the column keeps its earlier file names.
			column.setColumnFileNames(tmpFile);
		} catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception ioe) {
			throw new WASException("20001#\u83b7\u5f97\u4e8c\u8fdb\u5236\u6587\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getBinaryColumn#"
					+ ioe.getMessage());
		} finally {
			// The stream is closed here on both success and failure. Close errors are swallowed so
			// they cannot replace an exception that is already propagating.
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 保存二进制文件到字段中，目前只对Oracle（类型2）写入，其他已知类型不做处理。
	 * @param resultSet 数据源结果集
	 * @param column 字段对象
	 * @param dbType 数据库类型
	 * @throws WASException
	 *
	 */
	public static void setBinaryColumn(ResultSet resultSet, WASColumn column,
			int dbType) throws WASException {
		Writer clWriter = null;
		OutputStream blOutputStream = null;
		FileInputStream fis = null;
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setBinaryColumn#");
		if (column == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u5bf9\u8c61\u4e3a\u7a7a#DataSourceOperation.setBinaryColumn#");
		try {
			// dbType values 1 and 3 through 8 return without writing anything. Only 2 writes LOBs,
			// through the Oracle driver classes, and any other value throws with code 21014.
			switch (dbType) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				break;
			case 2:
				if (column.getColumnType().equalsIgnoreCase("CLOB")) {
					// The casts to OracleResultSet and oracle.sql.CLOB need a result set from the
					// Oracle JDBC driver. Any other result set throws ClassCastException, which
					// the generic catch turns into 20001. The CLOB is taken from the current row,
					// so the cursor must be positioned first.
					CLOB clOracle = (CLOB) ((OracleResultSet) resultSet)
							.getClob(column.getColumnName());
					if (clOracle != null) {
						clWriter = clOracle.getCharacterOutputStream();
						// The whole column value is written through the CLOB's character stream in
						// one call; a null CLOB locator skips the write without error.
						clWriter.write(column.getColumnValue());
						clWriter.close();
						// Nulling the writer after a successful close keeps the finally block from
						// closing it a second time.
						clWriter = null;
					}
				}
				if (column.getColumnType().equalsIgnoreCase("BLOB")) {
					// Only the first file name is written and any further names are ignored; a
					// null or empty array leaves the BLOB untouched.
					String[] strFile = column.getColumnFileNames();
					if (strFile != null && strFile.length > 0) {
						BLOB blOracle = (BLOB) ((OracleResultSet) resultSet)
								.getBlob(column.getColumnName());
						if (blOracle != null) {
							blOutputStream = blOracle.getBinaryOutputStream();
							File f = new File(strFile[0]);
							fis = new FileInputStream(f);
							// The file is copied in 10,000-byte chunks until read returns -1, so a
							// 25,000-byte file is written as 10,000, 10,000 and 5,000 bytes.
							// Passing len to write matters because the last read usually fills
							// only part of the buffer.
							byte[] myData = new byte[10000];
							int len = fis.read(myData);
							while (len != -1) {
								blOutputStream.write(myData, 0, len);
								len = fis.read(myData);
							}
							blOutputStream.close();
							// As with the CLOB writer, nulling the stream after close keeps
							// finally from closing it again; the file input stream is left for
							// finally to close.
							blOutputStream = null;
						}
					}
				}
				break;
			default:
				throw new WASException("21014#\u4e0d\u652f\u6301\u7684\u6570\u636e\u6e90\u7c7b\u578b'" + dbType
						+ "'#DataSourceOperation.setBinaryColumn#");
			}
		} catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception ioe) {
			throw new WASException("20001#\u83b7\u5f97\u4e8c\u8fdb\u5236\u6587\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.setBinaryColumn#"
					+ ioe.getMessage());
		} finally {
			// Whatever is still open after an exception is closed here, and close errors are
			// discarded so the caller sees the original exception.
			try {
				if (clWriter != null)
					clWriter.close();
				if (blOutputStream != null)
					blOutputStream.close();
				if (fis != null)
					fis.close();

			} catch (Exception ce) {
			}
		}

	}

	/**
	 * 判断二进制字段或者非二进制字段是否值为空。
	 * @param resultSet 数据源结果集
	 * @param columnName 字段名
	 * @param isBinary 是否二进制字段
	 * @param dbType 数据库类型，为4时按二进制读取判断
	 * @throws WASException
	 *
	 */
	public static boolean isNull(ResultSet resultSet, String columnName,
			int isBinary, int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.isNull#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.isNull#");
		try {
			// dbType 4 decides nullness by reading the column as bytes and testing for null; every
			// other dbType reads it as a string and asks wasNull. isBinary is not read, so the
			// choice rests on dbType alone.
			if (dbType == 4) {
				byte[] byteData = resultSet.getBytes(columnName);
				return byteData == null;
			} else {
				resultSet.getString(columnName);
				// wasNull reports on the most recent getter call, which is why getString runs
				// first and its value is thrown away. Another get placed between the two would
				// change the answer.
				return resultSet.wasNull();
			}
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u5224\u65ad\u5b57\u6bb5'" + columnName
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.isNull#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u5224\u65ad\u5b57\u6bb5'" + columnName
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.isNull#"
					+ e.getMessage());
		}
	}

	/**
	 * 判断二进制字段或者非二进制字段是否值为空。
	 * @param resultSet 数据源结果集
	 * @param columnIndex 字段序号
	 * @param isBinary 是否二进制字段
	 * @param dbType 数据库类型，为4时按二进制读取判断
	 * @throws WASException
	 *
	 */
	public static boolean isNull(ResultSet resultSet, int columnIndex,
			int isBinary, int dbType) throws WASException {
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.isNull#");
		try {
			// Index form of the same test: bytes for dbType 4, and getString plus wasNull
			// otherwise.
			if (dbType == 4) {
				byte[] byteData = resultSet.getBytes(columnIndex);
				return byteData == null;
			} else {
				resultSet.getString(columnIndex);
				return resultSet.wasNull();
			}
		} catch (SQLException sqlexe) {
			throw new WASException("21020#\u5224\u65ad\u5b57\u6bb5'" + columnIndex
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.isNull#"
					+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u5224\u65ad\u5b57\u6bb5'" + columnIndex
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.isNull#"
					+ e.getMessage());
		}
	}

	/**
	 * 关闭ResultSet接口。
	 * @param resultSet 数据源结果集
	 * @throws WASException
	 *
	 */
	public static void close(ResultSet resultSet) throws WASException {
		// A null result set is an error here, not a no-op, so callers closing in a finally block
		// must check for null themselves.
		if (resultSet == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.close#");
		try {
			resultSet.close();
		} catch (SQLException sqlexe) {
			// The SQLException stack trace is printed to System.out before being wrapped, so it
			// reaches the console even if the caller drops the WASException.
			sqlexe.printStackTrace(System.out);
			throw new WASException(
					"21020#\u5173\u95ed\u6570\u636e\u6e90\u7ed3\u679c\u96c6\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.close#"
							+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u5173\u95ed\u6570\u636e\u6e90\u7ed3\u679c\u96c6\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.close#"
							+ e.getMessage());
		}

	}

	/**
	 * 关闭PreparedStatement接口。
	 * @param preparedStatement 数据源Statment对象
	 * @throws WASException
	 *
	 */
	public static void close(PreparedStatement preparedStatement) throws WASException {
		// There is no overload for a plain Statement, so one obtained from createStatement has to
		// be closed directly. A null argument throws, as in the other close methods.
		if (preparedStatement == null)
			throw new WASException(
					"21001#\u6570\u636e\u6e90Statment\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.close#");
		try {
			preparedStatement.close();
		} catch (SQLException sqlexe) {
			throw new WASException(
					"21020#\u5173\u95ed\u6570\u636e\u6e90Statment\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.close#"
							+ sqlexe.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u5173\u95ed\u6570\u636e\u6e90Statment\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.close#"
							+ e.getMessage());
		}

	}

	/**
	 * 关闭Connection接口。
	 * @param connection 数据库连接
	 * @throws WASException
	 *
	 */
	public static void close(Connection connection) throws WASException {
		// The stack trace is printed only for non-SQL exceptions here; a SQLException is wrapped
		// without printing, the reverse of close(ResultSet).
		if (connection == null)
			throw new WASException(
					"21001#RDB\u8fde\u63a5\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.close#");
		try {
			connection.close();
		} catch (SQLException sqlexe) {
			throw new WASException(
					"21020#\u5173\u95ed\u6570\u636e\u6e90\u8fde\u63a5\u65f6\u51fa\u73b0\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.close#"
							+ sqlexe.getMessage());
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new WASException(
					"20001#\u5173\u95ed\u6570\u636e\u6e90\u8fde\u63a5\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.close#"
							+ e.getMessage());
		}

	}

	/*---------------------------------- TRS commom mehtod -----------------------------------------------------------*/
	/**
	 * 执行查询.
	 * @param TRSConnection TRS连接参数
	 * @param tableName 检索表名参数
	 * @param condition 检索条件参数
	 * @param sortMethod 排序方式参数
	 * @param statMethod 统计方式参数
	 * @param defaultField 默认检索字段参数
	 * @param pageNum 每页显示数量参数
	 * @param timeOut 超时时间参数
	 * @param isPacket 是否设置Packet为true
	 * @throws WASException
	 *
	 */
	public static TRSResultSet executeSelect(
			com.eprobiti.trs.TRSConnection TRSConnection, String tableName,
			String condition, String sortMethod, String statMethod,
			String defaultField, int pageNum, int timeOut, boolean isPacket)
			throws WASException {
		// All six object arguments must be non-null, but any of them may be empty. pageNum,
		// timeOut and isPacket go to TRSConnection.executeSelect unchanged. A TRSException becomes
		// 21019 and any other exception 20001.
		if (TRSConnection == null)
			throw new WASException(
					"21001#TRS\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.executeSelect#");
		if (tableName == null)
			throw new WASException(
					"21001#TRS\u6570\u636e\u5e93\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.executeSelect#");
		if (condition == null)
			throw new WASException(
					"21001#\u68c0\u7d22\u6761\u4ef6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.executeSelect#");
		if (sortMethod == null)
			throw new WASException(
					"21001#\u6392\u5e8f\u65b9\u5f0f\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.executeSelect#");
		if (statMethod == null)
			throw new WASException(
					"21001#\u7edf\u8ba1\u65b9\u5f0f\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.executeSelect#");
		if (defaultField == null)
			throw new WASException(
					"21001#\u9ed8\u8ba4\u68c0\u7d22\u5b57\u6bb5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.executeSelect#");
		try {
			return TRSConnection.executeSelect(tableName, condition,
					sortMethod, statMethod, defaultField, pageNum, timeOut,
					isPacket);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException(
					"21019#\u8fdb\u884cTRS\u68c0\u7d22\u65f6\u51fa\u73b0TRS\u5f02\u5e38#DataSourceOperation.executeSelect#"
							+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u8fdb\u884cTRS\u68c0\u7d22\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.executeSelect#"
							+ e.getMessage());
		}
	}

	/**
	 * 设置缓冲区的大小。
	 * @param trsResultSet TRS检索结果集
	 * @param inMemoryCapacity 以记录为单位的缓冲区大小
	 * @param lifeTime 保存缓冲区数据的秒数
	 * @throws WASException
	 *
	 */
	public static void setBufferSize(com.eprobiti.trs.TRSResultSet trsResultSet,
			int inMemoryCapacity, int lifeTime) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setBufferSize#");
		try {
			// Both numbers are passed through without range checks. A TRSException becomes 21019
			// and any other exception 20001.
			trsResultSet.setBufferSize(inMemoryCapacity, lifeTime);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException(
					"21019#\u8bbe\u7f6eTRS\u68c0\u7d22\u7ed3\u679c\u7f13\u51b2\u533a\u65f6\u51fa\u73b0TRS\u5f02\u5e38#DataSourceOperation.setBufferSize#"
							+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u8bbe\u7f6eTRS\u68c0\u7d22\u7ed3\u679c\u7f13\u51b2\u533a\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.setBufferSize#"
							+ e.getMessage());
		}

	}

	/**
	 * 设置从TRS库读取检索结果记录可配置的选项。
	 * @param trsResultSet 检索结果集
	 * @param TRSReadOption 读取方式选项常量
	 * @param TRSBrowseFields 概览字段集参数
	 * @param TRSFieldSeparator 多值字段的分隔符参数
	 * @throws WASException
	 *
	 */
	public static void setReadOptions(com.eprobiti.trs.TRSResultSet trsResultSet,
			int TRSReadOption, String TRSBrowseFields, String TRSFieldSeparator)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setReadOptions#");
		if (TRSBrowseFields == null)
			throw new WASException(
					"21001#\u6982\u89c8\u5b57\u6bb5\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setReadOptions#");
		if (TRSFieldSeparator == null)
			throw new WASException(
					"21001#\u591a\u503c\u5b57\u6bb5\u7684\u5206\u9694\u7b26\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setReadOptions#");
		try {
			// TRSReadOption is not validated. Only the two strings must be non-null, and an empty
			// string is passed on as it is.
			trsResultSet.setReadOptions(TRSReadOption, TRSBrowseFields,
					TRSFieldSeparator);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException(
					"21019#\u8bbe\u7f6eTRS\u8bfb\u53d6\u68c0\u7d22\u7ed3\u679c\u8bb0\u5f55\u7684\u53ef\u914d\u7f6e\u9009\u9879\u65f6\u51fa\u73b0TRS\u5f02\u5e38#DataSourceOperation.setReadOptions#"
							+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"20001#\u8bbe\u7f6eTRS\u8bfb\u53d6\u68c0\u7d22\u7ed3\u679c\u8bb0\u5f55\u7684\u53ef\u914d\u7f6e\u9009\u9879\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.setReadOptions#"
							+ e.getMessage());
		}

	}

	/**
	 * 通过字段名定位字段所在的位置值
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名参数
	 * @throws WASException
	 *
	 */
	public static int findColumn(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.findColumn#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.findColumn#");
		try {
			// The index returned is the form the TRS int overloads below take. getContentType,
			// getBinaryObjectCount and isNull, when called by name, turn names into indexes the
			// same way.
			return trsResultSet.findColumn(columnName);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u4f4d\u7f6e\u503c\u65f6\u51fa\u73b0TRS\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.findColumn#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u4f4d\u7f6e\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.findColumn#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得检索的记录数。
	 * @param trsResultSet TRS检索结果集
	 * @throws WASException
	 *
	 */
	public static int getRecordCount(com.eprobiti.trs.TRSResultSet trsResultSet)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getRecordCount#");
		try {
			// The library's count is narrowed to int, and deleteTRSRecords uses it as the upper
			// bound for "all". Every exception, TRSException included, maps to 20001 here.
			return (int) trsResultSet.getRecordCount();
		} catch (Exception e) {
			throw new WASException(
					"20001#\u83b7\u5f97TRS\u8bb0\u5f55\u6570\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getRecordCount#"
							+ e.getMessage());
		}

	}

	/**
	 * 获得指定字段的第subIndex个多值的contentType。
	 * @param trsResultSet TRS检索结果集
	 * @param	columnName  字段名参数
	 * @param	subIndex  多值序号参数
	 * @throws WASException
	 *
	 */
	public static String getContentType(
			com.eprobiti.trs.TRSResultSet trsResultSet, String columnName,
			int subIndex) throws WASException {
		String contentType;

		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		try {
			// The name is resolved through this class's findColumn, so an unknown name fails there
			// with that method's code and tag and is passed through unchanged.
			int columnNumber = findColumn(trsResultSet, columnName);
			contentType = getContentType(trsResultSet, columnNumber, subIndex);
		} catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u53d6\u5b57\u6bb5'" + columnName + "'\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u7684contentType\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getContentType#"
					+ e.getMessage());
		}
		return contentType;

	}

	/**
	 * 获得指定字段的第subIndex个多值的contentType。
	 * @param trsResultSet TRS检索结果集
	 * @param	columnIndex  字段序号参数
	 * @param	subIndex  多值序号参数
	 * @throws WASException
	 *
	 */
	public static String getContentType(
			com.eprobiti.trs.TRSResultSet trsResultSet, int columnIndex,
			int subIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getContentType#");
		try {
			// subIndex selects one value of a multi-valued field. getBinaryObjectCount and
			// getDocumentColumn call this with 0 to classify a field, and getDocumentColumn also
			// uses higher indexes for later values.
			return trsResultSet.getContentType(columnIndex, subIndex);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u53d6\u7b2c'" + columnIndex + "'\u4e2a\u5b57\u6bb5\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u7684contentType\u51fa\u73b0TRS\u5f02\u5e38#DataSourceOperation.getContentType#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u53d6\u7b2c'" + columnIndex + "'\u4e2a\u5b57\u6bb5\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u7684contentType\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getContentType#"
					+ e.getMessage());
		}

	}

	/**
	 * 移动到指定的记录位置
	 * @param trsResultSet TRS检索结果集
	 * @param moveMethod 移动方式参数
	 * @param recordNumber 指定的记录位置参数
	 * @throws WASException
	 *
	 */
	public static boolean moveTo(com.eprobiti.trs.TRSResultSet trsResultSet,
			int moveMethod, long recordNumber) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.moveTo#");
		try {
			// moveMethod goes to TRS unchanged, and the library's boolean is returned, unlike the
			// JDBC moveTo, which returns true whenever nothing throws. Every exception,
			// TRSException included, becomes 20001.
			return trsResultSet.moveTo(moveMethod, (recordNumber - 1));
		} catch (Exception e) {
			throw new WASException("20001#\u4f7f\u7528\u65b9\u5f0f'" + moveMethod + "'\u79fb\u52a8\u5230'"
					+ recordNumber + "'\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ e.getMessage());
		}
	}

	/**
	 * 设置扩展检索的方式。
	 * @param connection TRS 连接
	 * @param fs 扩展检索类型参数
	 * @throws WASException
	 *
	 */
	public static void setExtension(com.eprobiti.trs.TRSConnection connection,
			String fs) throws WASException {
		if (connection == null)
			throw new WASException(
					"21001#TRS\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setExtension#");
		if (fs == null)
			throw new WASException(
					"21001#\u6269\u5c55\u68c0\u7d22\u7c7b\u578b\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setExtension#");
		// An empty fs passes 0 to setAutoExtend, and each recognised keyword passes its own value.
		// Keywords are matched whole and case-insensitively, and only one can match. A list such
		// as "st,at" therefore matches nothing, no call is made, and the connection keeps its
		// earlier setting.
		if (fs.equalsIgnoreCase("") != true) {
			try {
				// The value for all, 2047, equals the sum of the other eleven values:
				// 1+2+4+8+16+32+64+128+256+512+1024.
				if (fs.equalsIgnoreCase("all"))
					connection.setAutoExtend("", "", "", 2047);

				if (fs.equalsIgnoreCase("st"))
					connection.setAutoExtend("", "", "", 1);
				if (fs.equalsIgnoreCase("at"))
					connection.setAutoExtend("", "", "", 2);
				if (fs.equalsIgnoreCase("pt"))
					connection.setAutoExtend("", "", "", 4);
				if (fs.equalsIgnoreCase("uf"))
					connection.setAutoExtend("", "", "", 8);
				if (fs.equalsIgnoreCase("rt"))
					connection.setAutoExtend("", "", "", 64);
				if (fs.equalsIgnoreCase("ab"))
					connection.setAutoExtend("", "", "", 16);
				if (fs.equalsIgnoreCase("abf"))
					connection.setAutoExtend("", "", "", 32);
				if (fs.equalsIgnoreCase("bt"))
					connection.setAutoExtend("", "", "", 128);
				if (fs.equalsIgnoreCase("nt"))
					connection.setAutoExtend("", "", "", 256);
				if (fs.equalsIgnoreCase("allnt"))
					connection.setAutoExtend("", "", "", 1024);
				if (fs.equalsIgnoreCase("allbt"))
					connection.setAutoExtend("", "", "", 512);
			} catch (com.eprobiti.trs.TRSException ex) {

				// A failure on the keyword path is reported as 21019, while the same failure on
				// the empty-string path below is reported as 20001.
				throw new WASException("21019#\u8bbe\u7f6e\u6269\u5c55\u68c0\u7d22\u65b9\u5f0f'" + fs
						+ "'\u51fa\u9519#DataSourceOperation.setExtension#"
						+ ex.getMessage());

			}
		} else
			try {
				connection.setAutoExtend("", "", "", 0);
			} catch (com.eprobiti.trs.TRSException ex) {

				throw new WASException("20001#\u8bbe\u7f6e\u6269\u5c55\u68c0\u7d22\u65b9\u5f0f'" + fs
						+ "'\u51fa\u9519#DataSourceOperation.setExtension#"
						+ ex.getMessage());
			}
	}

	/**
	 * 从字符转化成整数。
	 * @param options  扩展检索类型选项值参数
	 * @throws WASException
	 *
	 */
	public static int getOption(String options) throws WASException {
		// args stays null when options is null, so the loop is skipped and the method falls
		// through to the default value.
		String[] args = null;
		int nOption = 0;
		try {
			if (options != null)
				args = PTools.splitString(options, ",");
			if (args != null) {
				// Each comma-separated token ORs its bit into nOption; unknown tokens add nothing,
				// and a repeated token changes nothing more. "mixsort,docor" gives 0x01 | 0x20 =
				// 0x21 (33), and "notpoint,priordefcol" gives 0x108 (264).
				for (int i = 0; i < args.length; i++) {
					if (args[i].equalsIgnoreCase("mixsort")) {

						nOption |= 1;
					}
					if (args[i].equalsIgnoreCase("notsegment")) {

						nOption |= 2;
					}
					if (args[i].equalsIgnoreCase("nothistory")) {

						nOption |= 4;
					}

					if (args[i].equalsIgnoreCase("notpoint")) {

						nOption |= 8;
					}

					if (args[i].equalsIgnoreCase("docand")) {

						nOption |= 0x10;
					}
					if (args[i].equalsIgnoreCase("docor")) {

						nOption |= 0x20;
					}
					// docnot sets 0x30, which covers both the docand bit (0x10) and the docor bit
					// (0x20), so "docand,docnot" yields 0x30, the same as "docnot" alone.
					if (args[i].equalsIgnoreCase("docnot")) {

						nOption |= 0x30;
					}
					if (args[i].equalsIgnoreCase("docxor")) {

						nOption |= 0x40;
					}
					if (args[i].equalsIgnoreCase("priordefcol")) {

						nOption |= 0x100;
					}
				}
			}
			// When no token matched, or options was null, 1 is returned, the same value that
			// mixsort alone produces.
			return (nOption != 0) ? nOption : 1;
		} catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u5bf9\u6269\u5c55\u68c0\u7d22\u7c7b\u578b\u8fdb\u884c\u4eceString\u5230int\u7684\u8f6c\u6362\u65f6\u51fa\u73b0\u5f02\u5e38#TRSSearchConfig.setOption#"
					+ e.getMessage());
		}
	}

	/**
	 * 删除检索结果集的当前行。
	 * @param trsResultSet TRS检索结果集
	 * @throws WASException
	 *
	 */
	public static void delete(com.eprobiti.trs.TRSResultSet trsResultSet)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.delete#");
		try {
			// Removes the record under the TRS cursor. Only TRSException is translated, to 20001;
			// a runtime exception from the library propagates unwrapped.
			trsResultSet.delete();
		} catch (com.eprobiti.trs.TRSException tex) {
			throw new WASException("20001#\u5220\u9664\u6307\u5b9a\u5f53\u524d\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.delete#"
					+ tex.getMessage());
		}

	}

	/**
	 * 获得当前记录的相关度。
	 * @param trsResultSet TRS检索结果集
	 * @throws WASException
	 *
	 */
	public static double getRelevance(com.eprobiti.trs.TRSResultSet trsResultSet)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getRelevance#");
		try {
			// The relevance is returned exactly as the library reports it for the current record;
			// only TRSException is translated.
			return trsResultSet.getRelevance();
		} catch (com.eprobiti.trs.TRSException tex) {
			throw new WASException("20001#\u83b7\u5f97\u76f8\u5173\u5ea6\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getRelevance#"
					+ tex.getMessage());
		}

	}

	/**
	 * 获得当前命中单元的命中点数。
	 * @param trsResultSet TRS检索结果集
	 * @throws WASException
	 *
	 */
	public static long getTotalHitPoint(
			com.eprobiti.trs.TRSResultSet trsResultSet) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getTotalHitPoint#");
		try {
			// Every exception becomes 20001, and the library's long is returned without
			// conversion.
			return trsResultSet.getTotalHitPoint();
		} catch (Exception e) {
			throw new WASException(
					"20001#\u83b7\u5f97\u547d\u4e2d\u70b9\u6570\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getTotalHitPoint#"
							+ e.getMessage());
		}

	}

	/**
	 * 获取二进制字段columnName的值的数量。
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 二进制字段名
	 * @throws WASException
	 *
	 */
	public static int getBinaryObjectCount(
			com.eprobiti.trs.TRSResultSet trsResultSet, String columnName)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryObjectCount#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryObjectCount#");
		try {
			// The result depends on the column type TRS reports. Type 69 returns the library's
			// object count as it is, type 68 collapses the answer to 0 or 1, and any other type
			// returns 0.
			int iCluType = 0;
			int columnNumber = trsResultSet.findColumn(columnName);
			iCluType = trsResultSet.getColumnType(columnNumber);
			int i = 0;
			if (iCluType == 69) {
				i = trsResultSet.getBinaryObjectCount(columnNumber);
			}
			if (iCluType == 68) {
				// For type 68, a nonzero library count is reported as 1, so 3 becomes 1. A zero
				// count becomes 0 when the field is null, or when the content type of its first
				// value contains text/plain, and 1 otherwise. A type-68 field holding only
				// non-text content therefore still counts as one object.
				int iTemp = trsResultSet.getBinaryObjectCount(columnNumber);
				if (iTemp == 0) {
					// This is the by-name TRS isNull of this class, which resolves the column name
					// again through the library's findColumn.
					if (isNull(trsResultSet, columnName)) {
						i = 0;
					} else {
						String contentType = trsResultSet.getContentType(
								columnNumber, 0);
						if (contentType.indexOf("text/plain") != -1) {
							i = 0;
						} else
							i = 1;
					}
				} else
					i = 1;
			}
			return i;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97TRS\u7ed3\u6784\u96c6\u7684'" + columnName
					+ "'\u5b57\u6bb5\u7684\u591a\u503c\u6570\u91cf\u65f6\u51fa\u73b0TRS\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u7ed3\u6784\u96c6\u7684'" + columnName
					+ "'\u5b57\u6bb5\u7684\u591a\u503c\u6570\u91cf\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ e.getMessage());
		}
	}

	/**
	 * 获取第columnIndex个二进制字段的值的数量。
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 二进制字段的index
	 * @throws WASException
	 *
	 */
	public static int getBinaryObjectCount(
			com.eprobiti.trs.TRSResultSet trsResultSet, int columnIndex)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryObjectCount#");
		try {
			// Same rules as the by-name overload, except that for type 68 with a zero library
			// count it reads the content type of value 0 directly, without an isNull test first.
			int iCluType = 0;
			iCluType = trsResultSet.getColumnType(columnIndex);
			int i = 0;
			if (iCluType == 69) {
				i = trsResultSet.getBinaryObjectCount(columnIndex);
			}
			if (iCluType == 68) {
				int iTemp = trsResultSet.getBinaryObjectCount(columnIndex);
				if (iTemp == 0) {
					String contentType = trsResultSet.getContentType(
							columnIndex, 0);
					if (contentType.indexOf("text/plain") != -1) {
						i = 0;
					} else
						i = 1;
				} else
					i = 1;
			}
			return i;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97TRS\u7ed3\u6784\u96c6\u7684'" + columnIndex
					+ "'\u5b57\u6bb5\u7684\u591a\u503c\u6570\u91cf\u65f6\u51fa\u73b0TRS\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u7ed3\u6784\u96c6\u7684'" + columnIndex
					+ "'\u5b57\u6bb5\u7684\u591a\u503c\u6570\u91cf\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.moveTo#"
					+ e.getMessage());
		}
	}

	/**
	 * 获取当前记录columnName字段的内容。
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @throws WASException
	 *
	 */
	public static String getString(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		try {
			// The library value is returned as it is; unlike the JDBC getString above, null is not
			// turned into "".
			return trsResultSet.getString(columnName);
		} catch (com.eprobiti.trs.TRSException trex) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getString#"
					+ trex.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u5f02\u5e38#DataSourceOperation.getString#"
					+ e.getMessage());
		}
	}

	/**
	 * 获取当前记录第columnIndex个字段的内容。
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @throws WASException
	 *
	 */
	public static String getString(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex) throws WASException {

		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		try {
			// Index form of the same read, again returning the library value without null
			// conversion.
			return trsResultSet.getString(columnIndex);
		} catch (com.eprobiti.trs.TRSException trex) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getString#"
					+ trex.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u5f02\u5e38#DataSourceOperation.getString#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得命中单元columnName字段的内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @param strMark 命中点标签参数
	 * @throws WASException
	 *
	 */
	public static String getString(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName, String strMark) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		if (strMark == null)
			throw new WASException(
					"21001#\u547d\u4e2d\u70b9\u989c\u8272\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		try {
			// strMark goes to the library's two-argument getString together with the field name;
			// it may be empty but not null.
			return trsResultSet.getString(columnName, strMark);
		} catch (com.eprobiti.trs.TRSException trex) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getString#"
					+ trex.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u5f02\u5e38#DataSourceOperation.getString#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得命中单元第columnIndex个字段的内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @param strMark 命中点标签参数
	 * @throws WASException
	 *
	 */
	public static String getString(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex, String strMark) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		if (strMark == null)
			throw new WASException(
					"21001#\u547d\u4e2d\u70b9\u989c\u8272\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getString#");
		try {
			return trsResultSet.getString(columnIndex, strMark);
		} catch (com.eprobiti.trs.TRSException trex) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getString#"
					+ trex.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u5f02\u5e38#DataSourceOperation.getString#"
					+ e.getMessage());
		}
	}

	/**
	 * 获取整形的columnName字段的内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @throws WASException
	 *
	 */
	public static int getInt(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getInt#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getInt#");
		try {
			// Returns the library's int for the field. Unlike the JDBC getInt wrapper, a
			// TRSException here is reported as 21019.
			return trsResultSet.getInt(columnName);
		} catch (com.eprobiti.trs.TRSException trex) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getInt#"
					+ trex.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u5f02\u5e38#DataSourceOperation.getInt#" + e.getMessage());
		}
	}

	/**
	 * 获取整形的第columnIndex个字段的内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @throws WASException
	 *
	 */
	public static int getInt(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u53c2\u6570\u7a7a#DataSourceOperation.getInt#");
		try {
			return trsResultSet.getInt(columnIndex);
		} catch (com.eprobiti.trs.TRSException trex) {
			throw new WASException("21019#\u83b7\u5f97\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getInt#"
					+ trex.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u5f02\u5e38#DataSourceOperation.getInt#" + e.getMessage());
		}
	}

	/**
	 * 以指定的格式获得当前记录columnName字段的日期内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @param fmt 日期格式字符串参数
	 * @throws WASException
	 *
	 */
	public static String getDateString(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName, String fmt) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (fmt == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u683c\u5f0f\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String ret = "";
		try {
			// The TRS date type goes to the PTools.formatDate overload that takes
			// com.eprobiti.trs.Date, and a null date leaves ret as "".
			com.eprobiti.trs.Date t = trsResultSet.getDate(columnName);
			if (t != null)
				ret = PTools.formatDate(t, fmt);
		} catch (WASException cds) {
			// A WASException from formatDate passes through with its own code. It must be caught
			// ahead of the generic Exception clause, or the class does not compile.
			throw cds;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'"
					+ columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'"
					+ columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return ret;
	}

	/**
	 * 以指定的格式获得当前记录第columnIndex个字段的日期内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @param fmt 日期格式字符串参数
	 * @throws WASException
	 *
	 */
	public static String getDateString(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex, String fmt) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (fmt == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u683c\u5f0f\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String ret = "";
		try {
			// Same format path as the by-name overload, addressed by column index.
			com.eprobiti.trs.Date t = trsResultSet.getDate(columnIndex);
			if (t != null)
				ret = PTools.formatDate(t, fmt);
		} catch (WASException cds) {
			throw cds;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'"
					+ columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u4ee5\u683c\u5f0f'" + fmt + "'\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'"
					+ columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return ret;
	}

	/**
	 * 以默认的格式获得当前记录columnName字段的日期内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @throws WASException
	 *
	 */
	public static String getDateString(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String strDate = "";
		String value = "";
		try {
			// No formatting is done: the field's own text from getString is returned, with null
			// turned into "".
			value = trsResultSet.getString(columnName);
			if (value == null) {
				value = "";
			}
			strDate = value;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u4ee5\u9ed8\u8ba4\u683c\u5f0f\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u4ee5\u9ed8\u8ba4\u683c\u5f0f\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return strDate;
	}

	/**
	 * 以默认的格式获得当前记录第columnIndex个字段的日期内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @throws WASException
	 *
	 */
	public static String getDateString(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDateString#");
		String strDate = "";
		String value = "";
		try {
			// Index form of the unformatted read; null becomes "".
			value = trsResultSet.getString(columnIndex);
			if (value == null) {
				value = "";
			}
			strDate = value;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u4ee5\u9ed8\u8ba4\u683c\u5f0f\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u4ee5\u9ed8\u8ba4\u683c\u5f0f\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDateString#"
					+ e.getMessage());
		}
		return strDate;
	}

	/**
	 * 获得当前记录columnName字段的日期
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @throws WASException
	 *
	 */
	public static Date getDate(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getTRSDate#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getTRSDate#");
		try {
			Date tempDate = null;
			// The TRS date is converted to java.util.Date by PTools.DateFromTRS2Java, and a null
			// TRS date returns null without calling the converter.
			com.eprobiti.trs.Date date = trsResultSet.getDate(columnName);
			if (date != null)
				tempDate = PTools.DateFromTRS2Java(date);

			return tempDate;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDate#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得当前记录第columnIndex个字段的日期
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @throws WASException
	 *
	 */
	public static Date getDate(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDate#");
		try {
			Date tempDate = null;
			// Same conversion as the by-name overload, with null passed straight through.
			com.eprobiti.trs.Date date = trsResultSet.getDate(columnIndex);
			if (date != null)
				tempDate = PTools.DateFromTRS2Java(date);
			return tempDate;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDate#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得当前记录columnName字段的日期
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @throws WASException
	 *
	 */
	public static com.eprobiti.trs.Date getTRSDate(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getTRSDate#");
		if (columnName == null)
			throw new WASException(
					"21001#\u65e5\u671f\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getTRSDate#");
		try {
			// Returns the library's own date object unconverted, for callers that need the TRS
			// type rather than java.util.Date.
			return trsResultSet.getDate(columnName);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getTRSDate#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getTRSDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得当前记录第columnIndex个字段的日期
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @throws WASException
	 *
	 */
	public static com.eprobiti.trs.Date getTRSDate(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getTRSDate#");
		try {
			return trsResultSet.getDate(columnIndex);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getTRSDate#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u65e5\u671f\u5b57\u6bb5'" + columnIndex
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getTRSDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得指定的二进制字段columnName第subIndex个多值内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 字段名
	 * @param subIndex 多值序号参数
	 * @throws WASException
	 *
	 */
	public static byte[] getBinaryBytes(
			com.eprobiti.trs.TRSResultSet trsResultSet, String columnName,
			int subIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		try {
			// Returns the bytes of one value of a multi-valued field, chosen by subIndex.
			// getBinaryColumn and getDocumentColumn call this name form.
			return trsResultSet.getBytes(columnName, subIndex);
		} catch (com.eprobiti.trs.TRSException cdsexe) {
			throw new WASException("21019#\u83b7\u5f97TRS\u5b57\u6bb5'" + columnName + "'\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getBinaryBytes#"
					+ cdsexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u5b57\u6bb5'" + columnName + "'\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getBinaryBytes#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得指定的二进制第columnIndex字段的第subIndex个多值内容
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 字段名第index
	 * @param subIndex 多值序号参数
	 * @throws WASException
	 *
	 */
	public static byte[] getBinaryBytes(
			com.eprobiti.trs.TRSResultSet trsResultSet, int columnIndex,
			int subIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryBytes#");
		try {
			// Index form of the same byte read.
			return trsResultSet.getBytes(columnIndex, subIndex);
		} catch (com.eprobiti.trs.TRSException cdsexe) {
			throw new WASException("21019#\u83b7\u5f97TRS\u5b57\u6bb5'" + columnIndex + "'\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.getDate#"
					+ cdsexe.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97TRS\u5b57\u6bb5'" + columnIndex + "'\u7684\u7b2c'"
					+ subIndex
					+ "'\u4e2a\u591a\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDate#"
					+ e.getMessage());
		}
	}

	/**
	 * 获得某个TRS二进制字段的文件，并且将文件名保存在WASColumn对象中。
	 * @param TRSResultSet  TRS 结果集
	 * @param	field CDS 字段
	 * @param column  Active对象的字段记录
	 * @param strPath  临时路径参数
	 * @throws WASException
	 *
	 */
	public static void getBinaryColumn(
			com.eprobiti.trs.TRSResultSet TRSResultSet, FieldData field,
			WASColumn column, String strPath) throws WASException {

		if (TRSResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryColumn#");
		if (field == null)
			throw new WASException(
					"21001#CDS\u5b57\u6bb5Field\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryColumn#");
		if (column == null)
			throw new WASException(
					"21001#CDS\u5b57\u6bb5\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getBinaryColumn#");
		String strColName, ext, tempFile, strColType;
		strColName = ext = tempFile = strColType = "";
		// ext starts as tmp, and inside the loop an empty extension from the content-type lookup
		// falls back to tmp as well.
		ext = "tmp";
		FileOutputStream fos = null;
		String tmpFile[] = null;
		byte myData[] = null;
		Vector fileVect = new Vector();
		try {
			strColName = column.getColumnName();
			strColType = column.getColumnType();
			// The loop runs once per object that getBinaryObjectCount reports. That count is at
			// most 1 for a type-68 field, the library's count for type 69, and 0 for other types,
			// in which case no file is written.
			int multiValues = getBinaryObjectCount(TRSResultSet, strColName);
			for (int i = 0; i < multiValues; i++) {
				// The extension comes from the content type of value 0 on every pass, so all files
				// written for one column share that extension while their bytes come from value i.
				ext = FileName2ContentType.getExtension(getContentType(
						TRSResultSet, strColName, 0).toLowerCase());
				if (ext.equals("")) {
					ext = "tmp";
				}
				// Files go under strPath with the mapped extension, and a content type with no
				// known extension yields a .tmp file.
				tempFile = PTools.getTempFileName(strPath, "." + ext);
				fos = new FileOutputStream(tempFile);
				myData = getBinaryBytes(TRSResultSet, strColName, i);
				fos.write(myData, 0, myData.length);
				fos.flush();
				// Each stream is closed and nulled inside the loop, so finally only closes a
				// stream left open by a failure in the current pass.
				fos.close();
				fos = null;
				fileVect.add(tempFile);
			}
			// With no objects, the array stays null and setColumnFileNames receives null.
			// Otherwise the names are copied out of the Vector in write order.
			if (fileVect.size() != 0) {
				tmpFile = new String[fileVect.size()];
				fileVect.copyInto(tmpFile);
			}
			column.setColumnFileNames(tmpFile);
		} catch (WASException cdsexe) {
			throw cdsexe;
		}  catch (Exception ioe) {
			throw new WASException("20001#\u83b7\u5f97\u4e8c\u8fdb\u5236\u6587\u4ef6\u5b57\u6bb5\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getBinaryColumn#"
					+ ioe.getMessage());
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}
	}
   
	
	/**
	 * 获得某个TRS的文字型字段的文件，并且将文件名保存在WASColumn对象中。
	 * @param trsResultSet  TRS 结果集
	 * @param column  Active对象的字段记录
	 */
	public static void getDocumentColumn(
			com.eprobiti.trs.TRSResultSet trsResultSet,
			WASColumn column)
			throws WASException {

		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDocumentColumn#");
		if (column == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getDocumentColumn#");
		String strColName, ext, tempFile;
		strColName =  ext = tempFile = "";
		ext = "tmp";
		FileOutputStream fos = null;
		String tmpFile[] = null;
		byte myData[] = null;
		Vector fileVect = new Vector();
		try {
			strColName = column.getColumnName();
			String strColType = column.getColumnType();
			int multiValues = getBinaryObjectCount(trsResultSet, strColName);
			// A zero count splits three ways. A null field sets nothing. A field whose value 0 is
			// text/plain stores its text and gets WAS column type 1. Any other content is written
			// to one temp file and gets type 4.
			if (multiValues == 0) {
				if (!isNull(trsResultSet, strColName)) {
					String strTextContent = getContentType(trsResultSet, strColName, 0);
					if (strTextContent.indexOf("text/plain") != -1) {
						column.setColumnOriginalValue(getString(trsResultSet,
								column.getColumnName()));
						// 1：单值文本字段
						column
								.setWASColumnType(1);
					} else {
						ext = FileName2ContentType.getExtension(strTextContent.toLowerCase());
						if (ext.equals("")) {
							ext = "tmp";
						}
						// This method passes "" as the directory to getTempFileName, whereas
						// getBinaryColumn takes strPath from its caller.
						tempFile = PTools.getTempFileName("", "." + ext);
						fos = new FileOutputStream(tempFile);
						myData = getBinaryBytes(trsResultSet, strColName, 0);
						fos.write(myData, 0, myData.length);
						fos.flush();
						fos.close();
						fos = null;
						fileVect.add(tempFile);
						column.setColumnFileNames(new String[] { tempFile });
						// 4：单值二进制字段
						column.setWASColumnType(4);
					}
				}
			} else {
				// With a nonzero count, the loop runs from 0 to multiValues inclusive: pass 0
				// stores the text, and passes 1 to multiValues write files. A type-68 field
				// reports a count of 1, so it yields its text plus one file written from value 1.
				for (int i = 0; i <= multiValues; i++) {
					if (i == 0) {
						column.setColumnOriginalValue(getString(trsResultSet,
								column.getColumnName()));
					} else {
						ext = FileName2ContentType.getExtension(getContentType(
								trsResultSet, strColName, i).toLowerCase());
						if (ext.equals("")) {
							ext = "tmp";
						}
						tempFile = PTools.getTempFileName("", "." + ext);
						fos = new FileOutputStream(tempFile);
						myData = getBinaryBytes(trsResultSet, strColName, i);
						fos.write(myData, 0, myData.length);
						fos.flush();
						fos.close();
						fos = null;
						fileVect.add(tempFile);
						// The type 4 set on each file pass is overwritten by the type 5 set after
						// the loop, so a multi-valued field always ends as type 5.
						column.setWASColumnType(4);
					}
				}
				if (fileVect.size() != 0) {
					tmpFile = new String[fileVect.size()];
					fileVect.copyInto(tmpFile);
				}
				column.setColumnFileNames(tmpFile);
				// 5：文本加附件的多值文档字段
				column.setWASColumnType(5);
			}
		} catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception ioe) {
			throw new WASException("20001#\u83b7\u5f97Document\u6587\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getDocumentColumn#"
					+ ioe.getMessage());
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 保存字符文本字段到TRS中。
	 * @param trsResultSet TRS检索结果集
	 * @param values 要设置的字符值参数，values[0]为字段名，values[1]为对应的值
	 * @throws WASException
	 *
	 */
	public static void setString(com.eprobiti.trs.TRSResultSet trsResultSet,
			String[][] values) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.setString#");
		try {
			// values[0] holds field names and values[1] the matching values at the same index. The
			// loop length comes from values[0], so values[1] must be at least as long, or an
			// ArrayIndexOutOfBoundsException is reported as 20001.
			if (values != null) {
				for (int i = 0; i < values[0].length; i++) {
					trsResultSet.setString(values[0][i], values[1][i]);
				}
				// update() runs once after all fields are set, writing them to the current record
				// together. When values is null, neither the setString calls nor update happen.
				trsResultSet.update();
			}
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u8bbe\u7f6e\u5b57\u6bb5\u503c\u65f6\u51fa\u73b0TRS\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.setString#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u8bbe\u7f6e\u5b57\u6bb5\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.setString#"
					+ e.getMessage());
		}
	}

	/**
	 * 删除TRS当前记录集的指定记录数。
	 * @param trsResultSet TRS检索结果集
	 * @param recordNumbers  要删除的TRS当前记录集的记录号的范围，如"all"或"1,3-5"
	 * @throws WASException
	 *
	 */

	public static void deleteTRSRecords(
			com.eprobiti.trs.TRSResultSet trsResultSet, String recordNumbers)
			throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.deleteTRSRecords#");
		if (recordNumbers == null)
			throw new WASException(
					"21001#\u8bb0\u5f55\u53f7\u8303\u56f4\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.deleteTRSRecords#");
		try {
			// "all", in any case, covers records 1 through getRecordCount. Otherwise each
			// comma-separated part is either a range such as "3-5", which deletes 3, 4 and 5, or a
			// single number such as "7", deleted as the range 7 to 7.
			if (recordNumbers.equalsIgnoreCase("all")) {
				deleteTRSRecords(trsResultSet, 1, getRecordCount(trsResultSet));
			} else {
				String[] sr = PTools.splitString(recordNumbers, ",");
				if (sr != null) {
					for (int i = 0; i < sr.length; i++) {
						int p = sr[i].indexOf('-');
						// The text before and after the first '-' must parse as integers, so "3-"
						// or "a" throws NumberFormatException, reported as 20001; parts handled
						// before a bad one are already deleted. A reversed range such as "5-3"
						// makes the range loop run zero times.
						if (p != -1) {
							deleteTRSRecords(trsResultSet, Integer
									.parseInt(sr[i].substring(0, p)),
									Integer.parseInt(sr[i].substring(p + 1)));
						} else {
							int nSingleRecordNumber = Integer.parseInt(sr[i]);
							deleteTRSRecords(trsResultSet,
									nSingleRecordNumber, nSingleRecordNumber);
						}
					}
				}
			}
		}  catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception ioe) {
			throw new WASException("20001#\u5220\u9664TRS\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.deleteTRSRecords#"
					+ ioe.getMessage());
		}
	}

	/**
	 * 删除TRS数据集的当前记录集合
	 * @param trsResultSet TRS检索结果集
	 * @param fromRecordNumber 要删除的记录的范围起始值
	 * @param toRecordNumber 要删除的记录的范围结束值
	 * @throws WASException
	 *
	 */
	public static void deleteTRSRecords(
			com.eprobiti.trs.TRSResultSet trsResultSet, int fromRecordNumber,
			int toRecordNumber) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.deleteTRSRecords#");
		try {
			// Both ends are inclusive, so a range from 3 to 5 visits 3, 4 and 5. A record is
			// deleted only when moveTo reports success, and a failed move skips that number
			// without error.
			for (int nRecordNo = fromRecordNumber; nRecordNo <= toRecordNumber; nRecordNo++) {
				// The value passed is nRecordNo, and moveTo subtracts 1 before calling TRS. A
				// range starting at 1 therefore reaches TRS as 0. Keep the offset in mind when
				// changing either method.
				if (moveTo(trsResultSet, 0, nRecordNo)) {
					trsResultSet.delete();
				}
			}
		} catch (WASException cdsexe) {
			throw cdsexe;
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u5220\u9664TRS\u8bb0\u5f55\u65f6\u51fa\u73b0TRS\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.deleteTRSRecords#"
					+ trse.getMessage());
		} catch (Exception ioe) {
			throw new WASException("20001#\u5220\u9664TRS\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.deleteTRSRecords#"
					+ ioe.getMessage());
		}
	}

	/**
	 * 判断二进制字段或者非二进制字段是否值为空。
	 * @param trsResultSet TRS检索结果集
	 * @param columnName 二进制字段名
	 * @throws WASException
	 *
	 */
	public static boolean isNull(com.eprobiti.trs.TRSResultSet trsResultSet,
			String columnName) throws WASException {
		boolean isNull = false;
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.isNull#");
		if (columnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.isNull#");
		try {
			// The name is resolved with the library's own findColumn, not this class's wrapper, so
			// an unknown name surfaces as this method's 21019 error.
			int columnNumber = trsResultSet.findColumn(columnName);
			isNull = trsResultSet.isNull(columnNumber);

		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u5224\u65adTRS\u5b57\u6bb5'" + columnName
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.isNull#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u5224\u65adTRS\u5b57\u6bb5'" + columnName
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.isNull#"
					+ e.getMessage());
		}
		return isNull;
	}

	/**
	 * 判断二进制字段或者非二进制字段是否值为空。
	 * @param trsResultSet TRS检索结果集
	 * @param columnIndex 二进制字段名第index
	 * @throws WASException
	 *
	 */
	public static boolean isNull(com.eprobiti.trs.TRSResultSet trsResultSet,
			int columnIndex) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.isNull#");
		try {
			// Index form; the library's boolean is returned directly.
			return trsResultSet.isNull(columnIndex);
		} catch (com.eprobiti.trs.TRSException trse) {
			throw new WASException("21019#\u5224\u65adTRS\u5b57\u6bb5'" + columnIndex
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0TRS\u6570\u636e\u6e90\u64cd\u4f5c\u5f02\u5e38#DataSourceOperation.isNull#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException("20001#\u5224\u65adTRS\u5b57\u6bb5'" + columnIndex
					+ "'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.isNull#"
					+ e.getMessage());
		}
	}

	/**
	 * 关闭TRS数据源结果集。
	 * @param trsResultSet TRS检索结果集
	 * @throws WASException
	 *
	 */
	public static void close(com.eprobiti.trs.TRSResultSet trsResultSet) throws WASException {
		if (trsResultSet == null)
			throw new WASException(
					"21001#TRS\u6570\u636e\u6e90\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.close#");
		try {
			// Every exception, TRSException included, becomes 20001, and a null result set throws
			// rather than being ignored.
			trsResultSet.close();
		} catch (Exception tex) {
			throw new WASException("20001#\u5173\u95edTRS\u6570\u636e\u6e90\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.close#"
					+ tex.getMessage());
		}
	}

	/**
	 * 关闭TRS数据库连接。
	 * @param trsConnection TRS连接
	 * @throws WASException
	 *
	 */
	public static void close(com.eprobiti.trs.TRSConnection trsConnection)
			throws WASException {
		if (trsConnection == null)
			throw new WASException(
					"21001#TRS\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.close#");
		try {
			// Like the other close methods, a null connection throws, and any failure while
			// closing becomes 20001.
			trsConnection.close();
		} catch (Exception trex) {
			throw new WASException("20001#\u5173\u95edRS\u8fde\u63a5\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.close#"
					+ trex.getMessage());
		}

	}

	/*------------------------------- CDS operation for RDB --------------------------------------------*/
	/**
	 * 对CDS数据表所描述的RDB数据进行数据库的操作。
	 * @param connection 数据库连接
	 * @param dataSourceType 数据源类型
	 * @param table CDS数据表对象
	 * @throws WASException
	 *
	 */
	public static void doRDBOperation(Connection connection,
			int dataSourceType, WASTable table) throws WASException {
		if (connection == null)
			throw new WASException(
					"21001#RDB\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doRDBOperation#");
		if (table == null)
			throw new WASException(
					"21001#CDS\u6570\u636e\u8868\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doRDBOperation#");
		try {
			// textValue and lobValues are shared across records. They are handed to getSQL and
			// then to RDBOperation.doSQL, and they are cleared after each record that produced
			// SQL, so the next such record starts from empty vectors.
			String sql = null;
			Vector textValue = new Vector();
			Vector lobValues = new Vector();
			String[] binaryIndexes = null;
			// 0：按记录逐条操作；1：插入；2：删除；3：更新
			if (table.getOperation() == 0) {
				WASRecord[] records = table.getRecords();
				if (records == null)
					throw new WASException(
							"21015#\u83b7\u5f97RDB\u6570\u636e\u6e90\u64cd\u4f5c\u7684\u6240\u6709\u8bb0\u5f55\u5bf9\u8c61\u65f6\u8fd4\u56de\u7a7a#DataSourceOperation.doRDBOperation#");

				for (int i = 0; i < records.length; i++) {
					sql = records[i].getSQL(dataSourceType, table
							.getTableName(), textValue, lobValues);
					// The binary column positions for this data source type are collected per
					// record and passed to doBinaryOperation.
					binaryIndexes = records[i]
							.getBinaryColumnNumbers(dataSourceType);
					// A record whose SQL is null or empty is skipped entirely, including the
					// vector cleanup below.
					if (sql != null && !sql.equals("")) {
						// For a record insert (1), the SQL runs before the binary columns are
						// handled. For an update (3), the binary columns are handled first. A
						// delete (2) runs only the SQL. Swapping either order changes which row
						// state doBinaryOperation works against, and records with other codes run
						// nothing.
						if (records[i].getOperation() == 1) {
							RDBOperation.doSQL(connection, sql, textValue,
									lobValues, dataSourceType);
							RDBOperation.doBinaryOperation(connection,
									binaryIndexes, records[i],
									table.getTableName(), dataSourceType);
						}
						if (records[i].getOperation() == 3) {
							RDBOperation.doBinaryOperation(connection,
									binaryIndexes, records[i],
									table.getTableName(), dataSourceType);
							RDBOperation.doSQL(connection, sql, textValue,
									lobValues, dataSourceType);
						}

						if (records[i].getOperation() == 2) {
							RDBOperation.doSQL(connection, sql, textValue,
									lobValues, dataSourceType);
						}
						// 清除
						textValue.removeAllElements();
						lobValues.removeAllElements();
					}
				}
			} else {
				sql = table.getSQL(dataSourceType, textValue,lobValues);
				
				// In table mode an empty statement is an error (21028), whereas in record mode an
				// empty record is simply skipped.
				if (sql == null || sql.equals("")) {
				
					throw new WASException(
							"21028#\u83b7\u5f97RDB\u6570\u636e\u6e90\u6570\u636e\u8868\u64cd\u4f5cSQL\u65f6\u8fd4\u56de\u7a7a#DataSourceOperation.doRDBOperation#");
				}
				RDBOperation.doSQL(connection, sql, textValue,lobValues,dataSourceType);
			}
		}  catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u8fdb\u884cRDB\u6570\u636e\u6e90\u7684\u64cd\u4f5c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.doRDBOperation#"
					+ e.getMessage());
		}

	}

	/*---------------------------------- CDS operation for TRS -------------------------------------------*/
	/**
	 * 对CDS数据表所描述的TRS数据进行TRS的操作。
	 * @param connection TRS连接
	 * @param table CDS数据表对象
	 * @throws WASException
	 *
	 */
	public static void doTRSOperation(com.eprobiti.trs.TRSConnection connection,
			WASTable table) throws WASException {
		if (connection == null)
			throw new WASException(
					"21001#TRS\u6570\u636e\u6e90\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doTRSOperation#");
		if (table == null)
			throw new WASException(
					"21001#CDS\u6570\u636e\u8868\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doTRSOperation#");
		try {
			// 0：按记录逐条操作；记录操作1：插入，2：删除，3：更新
			if (table.getOperation() == 0) {
				WASRecord[] records = table.getRecords();
				if (records == null)
					throw new WASException(
							"21015#\u83b7\u5f97TRS\u6570\u636e\u6e90\u4fee\u64cd\u4f5c\u7684\u6240\u6709\u8bb0\u5f55\u5bf9\u8c61\u65f6\u8fd4\u56de\u7a7a#DataSourceOperation.doTRSOperation#");
				for (int i = 0; i < records.length; i++) {
					String trsSQL = records[i].getTRSSQL();
					String trsLoadFile = null;
					// 如果操作不为空
					if (trsSQL != null && !trsSQL.equals("")) {
						switch (records[i].getOperation()) {
						case 1:
							// getTRSLoadFile("") builds the load file with an empty directory, and
							// a null result skips the insert. After the insert the file is
							// deleted, and the boolean from File.delete is not read.
							trsLoadFile = records[i].getTRSLoadFile("");
							// 是否为空
							if (trsLoadFile == null)
								break;
							TRSOperation.insertRecords(connection, table
									.getTableName(), trsLoadFile);
							// 删除文件
							new File(trsLoadFile).delete();
							break;
						case 2:
							TRSOperation.deleteRecord(connection, table
									.getTableName(), trsSQL);
							break;
						case 3:
							// An update deletes first and then loads, so if no load file is
							// produced, the record stays deleted.
							TRSOperation.deleteRecord(connection, table
									.getTableName(), trsSQL);
							trsLoadFile = records[i].getTRSLoadFile("");
							// 是否为空
							if (trsLoadFile == null)
								break;
							TRSOperation.insertRecords(connection, table
									.getTableName(), trsLoadFile);
							// 删除文件
							new File(trsLoadFile).delete();
							break;
						default:
							throw new WASException(
									"21025#\u9519\u8bef\u7684TRS\u8bb0\u5f55\u64cd\u4f5c'"
											+ records[i].getOperation()
											+ "'#DataSourceOperation.doTRSOperation#");
						}
					}
				}
			} else {
				// 4：新建表
				if (table.getOperation() == 4) {
					// Table creation and table update take their column definitions from the
					// single record. Any other record count throws 21026 before TRS is touched.
					if (table.getRecordCount() != 1) {
						throw new WASException("21026#\u65b0\u5efaTRS\u8868\u65f6\u8bb0\u5f55\u5bf9\u8c61\u6570'"
								+ table.getRecordCount()
								+ "'\u9519#DataSourceOperation.doTRSOperation#");
					}
					WASColumn[] columns = table.getRecords()[0].getColumns();
					TRSOperation.createTable(connection, table.getTableName(),
							columns);
				}
				// 5：删除表
				if (table.getOperation() == 5) {
					// Dropping passes both owner and table name, while creation passes only the
					// table name.
					TRSOperation.dropTable(connection, table.getTableOwner(),
							table.getTableName());
				}
				// 6：更新表
				if (table.getOperation() == 6) {
					if (table.getRecordCount() != 1) {
						throw new WASException("21026#\u66f4\u65b0TRS\u8868\u65f6\u8bb0\u5f55\u5bf9\u8c61\u6570'"
								+ table.getRecordCount()
								+ "'\u9519#DataSourceOperation.doTRSOperation#");
					}
					WASColumn[] columns = table.getRecords()[0].getColumns();
					TRSOperation.updateTable(connection, table.getTableOwner(),
							table.getTableName(), columns);
				}
				// 获得临时载入TRS文件
				if (table.getOperation() == 1) {
					// A table-level insert loads one file built from the whole table, and a null
					// file name skips it. Table codes other than 1, 4, 5 and 6 do nothing in this
					// branch.
					String trsLoadFile = table.getTRSLoadFile("");
					if (trsLoadFile != null) {
						TRSOperation.insertRecords(connection, table
								.getTableName(), trsLoadFile);
					}
				}
			}
		}  catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u8fdb\u884cTRS\u6570\u636e\u6e90\u7684\u64cd\u4f5c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.doTRSOperation#"
					+ e.getMessage());
		}
	}
	
	/**
	 * 对CDS数据表所描述的TRS数据进行TRS的操作。
	 * @param connection TRS连接
	 * @param table CDS数据表对象
	 * @param tempPath 临时文件路径
	 * @throws WASException
	 *
	 */
	public static void doTRSOperation(com.eprobiti.trs.TRSConnection connection,
			WASTable table,String tempPath) throws WASException {
		if (connection == null)
			throw new WASException(
					"21001#TRS\u6570\u636e\u6e90\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doTRSOperation#");
		if (table == null)
			throw new WASException(
					"21001#\u6570\u636e\u8868\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doTRSOperation#");
		if (tempPath == null)
			throw new WASException(
					"21001#\u4e34\u65f6\u6587\u4ef6\u8def\u5f84\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.doTRSOperation#");	
		
		try {		
			
			// Same dispatch as the overload without tempPath, but load files are built under
			// tempPath and there is no check for empty TRS SQL, so a delete record passes its TRS
			// SQL on as it is.
			if (table.getOperation() == 0) {
				WASRecord[] records = table.getRecords();
				if (records == null)
					throw new WASException(
							"21015#\u83b7\u5f97TRS\u6570\u636e\u6e90\u4fee\u64cd\u4f5c\u7684\u6240\u6709\u8bb0\u5f55\u5bf9\u8c61\u65f6\u8fd4\u56de\u7a7a#DataSourceOperation.doTRSOperation#");
				for (int i = 0; i < records.length; i++) {
					String trsSQL = records[i].getTRSSQL();
					String trsLoadFile = null;					
					switch (records[i].getOperation()) {
					case 1:
						// The load file is built under the caller's tempPath and deleted after a
						// successful insert.
						trsLoadFile = records[i].getTRSLoadFile(tempPath);
						// 是否为空
						if (trsLoadFile == null)
							break;
						TRSOperation.insertRecords(connection, table
								.getTableName(), trsLoadFile);
						// 删除文件
						new File(trsLoadFile).delete();
						break;
					case 2:
						TRSOperation.deleteRecord(connection, table
								.getTableName(), trsSQL);
						break;
					case 3:
						TRSOperation.deleteRecord(connection, table
								.getTableName(), trsSQL);
						trsLoadFile = records[i].getTRSLoadFile(tempPath);
						// 是否为空
						if (trsLoadFile == null)
							break;
						TRSOperation.insertRecords(connection, table
								.getTableName(), trsLoadFile);
						// 删除文件
						new File(trsLoadFile).delete();
						break;
					default:
						throw new WASException(
								"21025#\u9519\u8bef\u7684TRS\u8bb0\u5f55\u64cd\u4f5c'"
										+ records[i].getOperation()
										+ "'#DataSourceOperation.doTRSOperation#");
					}					
				}
			} else {
				if (table.getOperation() == 4) {
					if (table.getRecordCount() != 1) {
						throw new WASException("21026#\u65b0\u5efaTRS\u8868\u65f6\u8bb0\u5f55\u5bf9\u8c61\u6570'"
								+ table.getRecordCount()
								+ "'\u9519#DataSourceOperation.doTRSOperation#");
					}
					WASColumn[] columns = table.getRecords()[0].getColumns();
					TRSOperation.createTable(connection, table.getTableName(),
							columns);
				}
				if (table.getOperation() == 5) {
					TRSOperation.dropTable(connection, table.getTableOwner(),
							table.getTableName());
				}
				if (table.getOperation() == 6) {
					if (table.getRecordCount() != 1) {
						throw new WASException("21026#\u66f4\u65b0TRS\u8868\u65f6\u8bb0\u5f55\u5bf9\u8c61\u6570'"
								+ table.getRecordCount()
								+ "'\u9519#DataSourceOperation.doTRSOperation#");
					}
					WASColumn[] columns = table.getRecords()[0].getColumns();
					TRSOperation.updateTable(connection, table.getTableOwner(),
							table.getTableName(), columns);
				}
				// 获得临时载入TRS文件
				if (table.getOperation() == 1) {
					// The table-level load file is also built under tempPath here.
					String trsLoadFile = table.getTRSLoadFile(tempPath);
					if (trsLoadFile != null) {
						TRSOperation.insertRecords(connection, table
								.getTableName(), trsLoadFile);
					}
				}
			}
		}  catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u8fdb\u884cTRS\u6570\u636e\u6e90\u7684\u64cd\u4f5c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.doTRSOperation#"
					+ e.getMessage());
		}
	}

	/*------------------------- CDS select data set from RDB ------------------------*/
	/**
	 * 获得指定的关系数据源记录集合，并且填充CDS数据表对象
	 * @param connection 数据库连接
	 * @param dataSourceType 数据源类型
	 * @param table CDS数据表对象
	 * @param condition 操作条件
	 * @param isExport 是否为导出操作
	 * @throws WASException
	 *
	 */
	public static void getAllRDBColumns(Connection connection,
			int dataSourceType, WASTable table, String condition,
			String isExport) throws WASException {
		if (connection == null)
			throw new WASException(
					"21001#RDB\u8fde\u63a5\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getAllRDBColumns#");
		if (table == null)
			throw new WASException(
					"21001#\u6570\u636e\u8868\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getAllRDBColumns#");
		if (condition == null)
			throw new WASException(
					"21001#\u64cd\u4f5c\u6761\u4ef6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getAllRDBColumns#");
		try {
			// 获得字段信息Column[]对象
			FieldData[] fields = RDBOperation.getTableColumns(connection, table
					.getTableOwner(), table.getTableName(), dataSourceType);
			if (fields == null)
				throw new WASException(
						"21027#\u83b7\u5f97\u5b57\u6bb5\u4fe1\u606fField\u5217\u8868\u8fd4\u56de\u7a7a#DataSourceOperation.getAllRDBColumns#");
			// 通过字段信息填充数据表对象
			RDBOperation.getAllColumns(connection, dataSourceType, table,
					condition, fields, isExport);

		}  catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u6307\u5b9a\u6761\u4ef6\u7684\u5173\u7cfb\u6570\u636e\u6e90\u8bb0\u5f55\u96c6\u5408\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getAllRDBColumns#");
		}
	}

	/**
	 * 获得指定条件的TRS数据源记录集合，并且填充CDS数据表
	 * @param trsConnection TRS 连接
	 * @param table CDS数据表的对象
	 * @param condition 操作条件参数
	 * @param isExport 是否为导出操作参数
	 * @throws WASException
	 *
	 */
	public static void getAllTRSColumns(
			com.eprobiti.trs.TRSConnection trsConnection, WASTable table,
			String condition, String isExport) throws WASException {
		if (trsConnection == null)
			throw new WASException(
					"21001#TRS\u6570\u636e\u6e90\u8fde\u63a5\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getAllTRSColumns#");
		if (table == null)
			throw new WASException(
					"21001#\u6570\u636e\u8868\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getAllTRSColumns#");
		if (condition == null)
			throw new WASException(
					"21001#\u64cd\u4f5c\u6761\u4ef6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getAllTRSColumns#");

		try {

			// Same two-step flow as the RDB version: TRS field metadata by owner and table name,
			// then getAllColumns with the condition and isExport.
			FieldData[] fields = TRSOperation.getTableColumns(trsConnection,
					table.getTableOwner(), table.getTableName());
			if (fields == null)
				throw new WASException(
						"21027#\u83b7\u5f97\u5b57\u6bb5\u4fe1\u606f\u5217\u8868\u5931\u8d25#DataSourceOperation.getAllTRSColumns#");
			TRSOperation.getAllColumns(trsConnection, table, condition, fields,
					isExport);
		}  catch (WASException cdsexe) {
			throw cdsexe;
		} catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97\u6307\u5b9a\u6761\u4ef6\u7684TRS\u6570\u636e\u6e90\u8bb0\u5f55\u96c6\u5408\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getAllTRSColumns#");
		}
	}

	/**
	 * 获取Oracle CLOB字段值。
	 * @param rs 结果集
	 * @param clColumnName  字段名称
	 * @throws WASException
	 *
	 */
	public static String getOracleClob(ResultSet rs, String clColumnName)
			throws WASException {
		if (rs == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getOracleClob#");
		if (clColumnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getOracleClob#");
		String value = null;
		// The CLOB is read through its character stream in 8,192-char chunks, so a 20,000-char
		// value arrives as 8,192 + 8,192 + 3,616 characters. Only the characters actually read are
		// appended on each pass.
		int bufferLen = 8192;
		char[] cbuffer = null;
		Reader reader = null;
		int charRead = -1;
		try {
			// The cast needs a result set from the Oracle driver; any other type throws
			// ClassCastException, which is printed and then wrapped as 20001. A NULL column
			// returns null, which getString passes on unchanged.
			CLOB myClob = (CLOB) ((OracleResultSet) rs).getClob(clColumnName);
			if (myClob == null) {
				return null;
			}
			reader = myClob.getCharacterStream();
			cbuffer = new char[bufferLen];
			StringBuffer sbvalue = new StringBuffer();
			while ((charRead = reader.read(cbuffer, 0, bufferLen)) != -1) {
				sbvalue.append(new String(cbuffer, 0, charRead));
			}
			reader.close();
			cbuffer = null;
			reader = null;
			value = sbvalue.toString();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new WASException("20001#\u83b7\u5f97CLOB\u5b57\u6bb5'" + clColumnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getOracleClob#"
					+ e.getMessage());
		}
		return value;
	}

	/**
	 * 获取 MSSQL CLOB字段值。
	 * @param rs 结果集
	 * @param clColumnName 字段名称
	 * @throws WASException
	 */
	public static String getMSSQLClob(ResultSet rs, String clColumnName)
			throws WASException {
		if (rs == null)
			throw new WASException(
					"21001#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getMSSQLClob#");
		if (clColumnName == null)
			throw new WASException(
					"21001#\u5b57\u6bb5\u540d\u53c2\u6570\u4e3a\u7a7a#DataSourceOperation.getMSSQLClob#");
		try {
			// Uses the standard getCharacterStream, so no vendor cast is needed. A null reader,
			// which JDBC returns for SQL NULL, gives null.
			Reader reader = rs.getCharacterStream(clColumnName);
			if (reader == null) {
				return null;
			}
			String sValue = "";
			StringBuffer sbuf = new StringBuffer();

			char[] charBuf = new char[8192];

			int charReaded = -1;

			// Same 8,192-char chunked read as getOracleClob, appending only the filled part of the
			// buffer on each pass.
			while ((charReaded = reader.read(charBuf, 0, 8192)) != -1) {
				sbuf.append(new String(charBuf, 0, charReaded));
			}

			reader.close();

			reader = null;

			charBuf = null;

			sValue = sbuf.toString();
			return sValue;
		}  catch (Exception e) {
			throw new WASException("20001#\u83b7\u5f97CLOB\u5b57\u6bb5'" + clColumnName
					+ "'\u7684\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#DataSourceOperation.getMSSQLClob#"
					+ e.getMessage());
		}
	}

}
