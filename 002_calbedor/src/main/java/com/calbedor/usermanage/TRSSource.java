/*
 * Holds the server address, port, user name and password read from the ipr_config table, and
 * writes new values back to that table. The int constructor runs one select, copies the first row
 * into the fields through the setters and closes the connection, after which the getters and
 * setters only hold values. updateTRSSource changes the table but not the fields, so a caller that
 * keeps an object must call the setters itself to keep it in step.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TRSSource {
	/**
	 * Package-private, so classes in this package can read these without the getters.
	 */
	String chrTRSServer = null;
	int chrTRSServerPort = 0;
	String chrTRSServerUser = null;
	String chrTRSServerPass = null;

	public TRSSource() {
	}

	/**
	 * The locals below shadow the fields of the same names; the fields are set only at the end of
	 * the try, after the query has succeeded.
	 */
	public TRSSource(int userid) throws Exception {
		String chrTRSServer = null;
		int chrTRSServerPort = 0;
		String chrTRSServerUser = null;
		String chrTRSServerPass = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSql = null;
		conn = DBConnect.getConnection();
		strSql = "select chrTRSServer,intTRSServerPort,chrTRSServerUser,chrTRSServerPass from ipr_config";

		try {
			ps = conn.prepareStatement(strSql);
			rs = ps.executeQuery();
			// Only the first row is read; when the table is empty the setters still run and store
			// null for the strings and 0 for the port.
			if (rs.next()) {
				chrTRSServer = rs.getString("chrTRSServer");
				chrTRSServerPort = rs.getInt("intTRSServerPort");
				chrTRSServerUser = rs.getString("chrTRSServerUser");
				chrTRSServerPass = rs.getString("chrTRSServerPass");
			}
			rs.close();
			ps.close();
			DBConnect.closeConnection(conn);
			this.setTRSServer(chrTRSServer);
			this.setTRSServerPort(chrTRSServerPort);
			this.setTRSServerUser(chrTRSServerUser);
			this.setTRSServerPass(chrTRSServerPass);
		} catch (SQLException e) {
			// The SQLException is not rethrown, so the caller gets an object still holding null
			// and 0.
			DBConnect.closeConnection(conn);
		}
	}

	public String getTRSServer() {
		return chrTRSServer;
	}

	public void setTRSServer(String chrTRSServer) {
		this.chrTRSServer = chrTRSServer;
	}

	public int getTRSServerPort() {
		return chrTRSServerPort;
	}

	public void setTRSServerPort(int chrTRSServerPort) {
		this.chrTRSServerPort = chrTRSServerPort;
	}

	public String getTRSServerUser() {
		return chrTRSServerUser;
	}

	public void setTRSServerUser(String chrTRSServerUser) {
		this.chrTRSServerUser = chrTRSServerUser;
	}

	public String getTRSServerPass() {
		return chrTRSServerPass;
	}

	public void setTRSServerPass(String chrTRSServerPass) {
		this.chrTRSServerPass = chrTRSServerPass;
	}

	/**
	 * Writes every row of ipr_config, since the update has no where clause. An SQLException is
	 * passed on to the caller and the values held by this object are not changed.
	 */
	public void updateTRSSource(String chrTRSServer, int chrTRSServerPort,
			String chrTRSServerUser, String chrTRSServerPass) throws Exception {
		// The values are bound as parameters as given, so they are stored unchanged.
		Connection conn = null;
		PreparedStatement ps = null;
		String strSql = null;
		conn = DBConnect.getConnection();
		strSql = "update ipr_config set chrTRSServer=?,intTRSServerPort=?,"
				+ "chrTRSServerUser=?,chrTRSServerPass=? ";
		try {
			ps = conn.prepareStatement(strSql);
			ps.setString(1, chrTRSServer);
			ps.setInt(2, chrTRSServerPort);
			ps.setString(3, chrTRSServerUser);
			ps.setString(4, chrTRSServerPass);
			ps.executeUpdate();
			ps.close();
			DBConnect.closeConnection(conn);
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw e;
		}
	}
}
