/*
 * Runs one parameterised insert, update or delete on a pooled connection and binds each value by
 * its declared type. Every failure reaches the caller as a WASException, and a database error
 * keeps its message in the exception's text. The class has only static helpers, and its private
 * constructor keeps it from being instantiated.
 */
package com.calbedor.was.admin;

import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * 系统库操作的公用方法
 */
public class CommonTools
{
	private CommonTools()
	{
	}

	/**
	 * 在连接池的数据库上执行一条带参数的更新语句(insert/update/delete)
	 * @param conPool ConPool 关系数据库连接池
	 * @param strSQL String 带"?"参数的SQL语句
	 * @param values Vector 参数值(按参数顺序，元素用toString()取值，null表示SQL的NULL)
	 * @param types Vector 参数类型，与values一一对应："int"按整数绑定，其他按字符串绑定
	 * @throws WASException
	 */
	public static void doExecUpdateSql(ConPool conPool, String strSQL, Vector values, Vector types)
		throws WASException
	{
		if (conPool == null)
			throw new WASException("XXX#连接池对象为空#CommonTools.doExecUpdateSql#");
		if (strSQL == null)
			throw new WASException("XXX#SQL语句为空#CommonTools.doExecUpdateSql#");
		// A null values vector means no parameters, and types may then be null. Otherwise both
		// vectors must have the same size, so 3 values with 2 types is rejected before any
		// connection is taken.
		int nCount = values == null ? 0 : values.size();
		if (nCount > 0 && (types == null || types.size() != nCount))
			throw new WASException("XXX#参数值与参数类型的个数不一致#CommonTools.doExecUpdateSql#");

		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = (Connection) conPool.getConnection();
			if (conn == null)
				throw new WASException("XXX#获得连接池中的连接时返回空#CommonTools.doExecUpdateSql#");
			pstmt = conn.prepareStatement(strSQL);
			for (int i = 0; i < nCount; i++)
			{
				Object oValue = values.elementAt(i);
				// Type names are compared after trimming and lower-casing, so " Int " and
				// "INTEGER" both bind as integers. A null type becomes the text "null" and binds
				// as a string.
				String strType = String.valueOf(types.elementAt(i)).trim().toLowerCase();
				// JDBC parameter indexes start at 1, hence i + 1.
				setParameter(pstmt, i + 1, oValue == null ? null : oValue.toString(), strType);
			}
			pstmt.executeUpdate();
		}
		catch (WASException e)
		{
			// Rethrown unchanged so that the null-connection message is not wrapped again by the
			// generic handler below.
			throw e;
		}
		catch (SQLException e)
		{
			throw new WASException("XXX#执行SQL语句时出现数据库操作异常#CommonTools.doExecUpdateSql#" + e.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("XXX#执行SQL语句时出现异常#CommonTools.doExecUpdateSql#" + e.getMessage());
		}
		finally
		{
			// Errors while closing are swallowed so they cannot replace an exception already on
			// its way out.
			try
			{
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			}
			catch (SQLException e)
			{
			}
		}
	}

	private static void setParameter(PreparedStatement pstmt, int nIndex, String strValue, String strType)
		throws SQLException
	{
		if (strType.equals("int") || strType.equals("integer"))
		{
			// For integer types a null or blank value binds SQL NULL. A non-numeric value throws
			// NumberFormatException, which doExecUpdateSql wraps through its generic Exception
			// branch.
			if (strValue == null || strValue.trim().length() == 0)
				pstmt.setNull(nIndex, Types.INTEGER);
			else
				pstmt.setInt(nIndex, Integer.parseInt(strValue.trim()));
		}
		else
		{
			// Unlike integers, an empty string is bound as an empty string, not as NULL.
			if (strValue == null)
				pstmt.setNull(nIndex, Types.VARCHAR);
			else
				pstmt.setString(nIndex, strValue);
		}
	}
}
