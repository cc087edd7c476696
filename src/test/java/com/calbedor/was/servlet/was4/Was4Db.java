/*
 * JDBC helpers shared by the /was4 tests. sql runs one update with positional parameters, either
 * on a connection the caller owns or on one it takes from DBConnect and closes in finally. value
 * reads the first column of the first row as a string. Parameters are bound with setObject in
 * order, starting at index 1.
 */
package com.calbedor.was.servlet.was4;

import com.calbedor.usermanage.DBConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Rows of the /was4 system database for the tests: a statement with parameters, or one value. */
final class Was4Db {
	private Was4Db() {
	}

	/**
	 * The caller keeps ownership of conn; this method closes only its statement.
	 */
	static void sql(Connection conn, String sql, Object... values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}

	static void sql(String sql, Object... values) throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			sql(conn, sql, values);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}

	/**
	 * Returns null when no row matches, and ignores any rows after the first.
	 */
	static String value(String sql, Object... values) throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DBConnect.closeConnection(conn);
		}
	}
}
