/*
 * Loads the registration time, expiry time and two counts of one user from ipr_user, looked up by
 * user name. The String constructor runs the select, closes the connection, then copies the first
 * matching row into the fields through the setters. After that the getters and setters only hold
 * values and never touch the table.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UserStatus {
	int intUserID = 0;
	String chrUserName = null;
	String dtRegisterTime = null;
	String dtExpireTime = null;
	int intCHCount = 0;
	int intFRCount = 0;

	public UserStatus() {
	}

	/**
	 * These locals shadow the fields and are copied over only once the query has succeeded.
	 */
	public UserStatus(String userName) throws Exception {
		String dtRegisterTime = null;
		String dtExpireTime = null;
		int intCHCount = 0;
		int intFRCount = 0;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSql = null;
		conn = DBConnect.getConnection();
		strSql = "select dtRegisterTime,dtExpireTime,intCHCount,intFRCount from ipr_user where chrUserName=?";
		try {
			ps = conn.prepareStatement(strSql);
			ps.setString(1, userName);
			rs = ps.executeQuery();
			// Both times are read with getString; with no matching row the setters store null and
			// 0.
			if (rs.next()) {
				dtRegisterTime = rs.getString("dtRegisterTime");
				dtExpireTime = rs.getString("dtExpireTime");
				intCHCount = rs.getInt("intCHCount");
				intFRCount = rs.getInt("intFRCount");
			}
			rs.close();
			ps.close();
			DBConnect.closeConnection(conn);
			this.setRegisterTime(dtRegisterTime);
			this.setExpireTime(dtExpireTime);
			this.setCHCount(intCHCount);
			this.setFRCount(intFRCount);
		} catch (SQLException e) {
			// The exception is not rethrown, so the caller receives an object holding null and 0.
			DBConnect.closeConnection(conn);
		}
	}

	public String getRegisterTime() {
		return dtRegisterTime;
	}

	public void setRegisterTime(String dtRegisterTime) {
		this.dtRegisterTime = dtRegisterTime;
	}

	public String getExpireTime() {
		return dtExpireTime;
	}

	public void setExpireTime(String dtExpireTime) {
		this.dtExpireTime = dtExpireTime;
	}

	public int getCHCount() {
		return intCHCount;
	}

	public void setCHCount(int intCHCount) {
		this.intCHCount = intCHCount;
	}

	public int getFRCount() {
		return intFRCount;
	}

	public void setFRCount(int intFRCount) {
		this.intFRCount = intFRCount;
	}
}
