/*
 * Looks up rows of the ipr_user table by user ID or by user name, each method opening its own
 * connection through DBConnect and closing it before it returns or throws. SQL failures are
 * wrapped in UNIException with a fixed code, 3 for the ID lookup and 91 for the name lookup. The
 * fields are set only by the three-argument constructor; the lookups return their data and leave
 * the object unchanged.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class User {
	private int UserID;
	private String UserName;
	private String RealName;

	public User() {
	}
	public User(int userid, String username, String realname) {
		this.UserID = userid;
		this.UserName = username;
		this.RealName = realname;
	}
	public int getID(){
		return this.UserID;
	}
	public String getName(){
		return this.UserName;
	}
	public String getRealName(){
		return this.RealName;
	}
	//通过用户ID得到用户信息，其他信息不完整
	public String[] getUserByID(int userid) throws UNIException {
		String[] ret = null;
		Connection conn = null;
		String strSql = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// 得到用户连接
		conn = DBConnect.getConnection();
		// 生成 SQL 语句
		strSql = "select chrUserName,chrRealName from ipr_user where intUserID=?";
		// 生成 Statement
		try {
			ps = conn.prepareStatement(strSql);
			ps.setInt(1, userid);
			rs=ps.executeQuery();
			// With no matching row null is returned; otherwise ret[0] holds the user name and
			// ret[1] the real name.
			if (rs.next()) {
				ret = new String[2];
				ret[0] = rs.getString("chrUserName");
				ret[1] = rs.getString("chrRealName");
			}
			rs.close();
			ps.close();
		} catch (SQLException ex) {
			DBConnect.closeConnection(conn);
			throw new UNIException(3, "获取指定用户信息时执行 SQL 语句出错", ex);
		}

		DBConnect.closeConnection(conn);
		return ret;
	}

	public int getUserIDByName(String strUserName) throws UNIException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSql = null;
		int iUserID = 0;

		conn = DBConnect.getConnection();
		strSql = "select intUserID from ipr_user where chrUserName=?";
		try {
			ps = conn.prepareStatement(strSql);
			ps.setString(1, strUserName);
			rs=ps.executeQuery();
			// With no matching row the result stays 0; if several rows share the name, the first
			// one returned is used.
			if (rs.next()) {
				iUserID = rs.getInt("intUserID");
			}
			rs.close();
			ps.close();
		} catch (SQLException exError) {
			DBConnect.closeConnection(conn);
			throw new UNIException(91,
					"通过用户名得到用户ID执行 SQL 语句出错", exError);
		}
		DBConnect.closeConnection(conn);
		return iUserID;
	}
	public static void main(String[] args) {
		User test = new User();
		String[] user = null;
	}
}
