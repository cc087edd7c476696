/*
 * Registers a new user account by redeeming a prepaid card, and also carries a user record's
 * fields with plain accessors. RegisterUser first checks that the user name is free, then looks up
 * the card by number and checks its password, unused state and usage deadline. It then inserts the
 * ipr_user row, reads back that row's intUserID, and marks the card used with that ID and the new
 * dates, all on one connection. It reports a status code rather than filling this object's fields,
 * which only the setters change. A static helper doubles single quotes in strings.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class Register {
	// 表IPR_USER的字段
	int intUserID = 0; // 用户的ID
	String chrUserName = null; // 用户名
	String chrUserPass = null; // 密码
	String chrRealName = null; // 用户的真实姓名
	String chrEmail = null; // 用户的E-mail
	String chrPhone = null; // 用户的电话
	String chrMobile = null; // 用户的移动电话
	String chrAddress = null; // 住址
	String chrDepartment = null; // 部门
	String chrFax = null; // 传真
	String dtRegisterTime = null; // 注册的日期
	String dtCurrentCardTime = null; // 注册时或者充值时，换算出的用户ID的失效日期
	String dtExpireTime = null; // 用户ID的失效日期
	int intMaxLogin = 0; // 最大同时在线数
	int intCHCount = 0; // 剩余的浏览篇数
	int intFRCount = 0; // 剩余的下载篇数
	String dtLastVisitTime = null; // 用户的最后访问时间
	String chrLastVisitIP = null; // 用户的最后访问的IP
	int intUserState = 0; // 用户ID的状态（0-禁用，1-启用）
	int intGroupID = 0; // 与表IPR_USERGROUP关联的ID
	String chrAdminMemo = null; // 管理员备注
	long intBeginIP = 0; // ip设置的开始地址
	long intEndIP = 0; // ip设置的结束地址
	String chrDefaultIP = null;

	/**
	 * Returns 1 on success, -1 when the user name already exists, and -2 when the card number is
	 * unknown or either card password is null or they differ. It returns -3 when the card state is
	 * not 0, -4 when the current time is after the card's dtInvalidateTime, and -5 on any
	 * SQLException. A ParseException from a malformed dtInvalidateTime is not caught and reaches
	 * the caller. The parameters shadow the fields of the same names, so this object's state is
	 * untouched.
	 */
	public int RegisterUser(String chrUserName, String chrUserPwd,
			String chrRealName, String chrPhone, String chrMobile,
			String chrFax, String chrEmail, String chrDepartment,
			String chrAddress, String chrInputIP, String chrInputCardNo,
			String chrInputCardPwd) throws Exception {
		String tmpchrInputCardPwd = null;
		String tmpdtExpireTime = null;
		int tmpintGroupID = 0;
		String tmpdtRegisterTime = null;
		int tmpintUserState = 0;
		String tmpdtCurrentCardTime = null;
		int tmpintMaxLogin = 0;
		int tmpintCHCount = 0;
		int tmpintFRCount = 0;
		String tmpchrAdminMemo = "";
		int tmpintUserID = 0;
		String k_chrUserName = null;
		String k_chrRealName = null;
		String k_chrPhone = null;
		String k_chrMobile = null;
		String k_chrFax = null;
		String k_chrEmail = null;
		String k_chrAddress = null;
		String k_chrDepartment = null;
		int intMemberDays = 0;

		// Null inputs become empty strings, so queries and the insert bind "" rather than SQL
		// NULL. The user password and card password are not normalized this way.
		String tmpCryptpwd = "";
		k_chrUserName = emptyIfNull(chrUserName);
		k_chrRealName = emptyIfNull(chrRealName);
		k_chrPhone = emptyIfNull(chrPhone);
		k_chrMobile = emptyIfNull(chrMobile);
		k_chrFax = emptyIfNull(chrFax);
		k_chrEmail = emptyIfNull(chrEmail);
		k_chrAddress = emptyIfNull(chrAddress);
		k_chrDepartment = emptyIfNull(chrDepartment);
		String k_chrInputIP = emptyIfNull(chrInputIP);
		String k_chrInputCardNo = emptyIfNull(chrInputCardNo);

		// Only the SHA hash of the password, rendered by CryptoUtils.toStringBlock, is stored in
		// chrUserPass; the plain password is never bound to any statement.
		Acme.Crypto.ShaHash sh = new Acme.Crypto.ShaHash();
		sh.addASCII(chrUserPwd);
		tmpCryptpwd = Acme.Crypto.CryptoUtils.toStringBlock(sh.get());

		// One clock reading serves both the deadline comparison and the register and expiry times,
		// so they agree to the second.
		Date mydate = new Date();
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tmp_time = formatter.format(mydate);

		Connection conn = DBConnect.getConnection();
		String strSql = "select chrUserName from ipr_user where chrUserName=?";
		String strSql1 = "select chrCardPwd,intGroupID,intMaxLogin,intCHCount,intFRCount,intMemberDays,dtInvalidateTime,intCardState from ipr_card where chrCardNo=?";
		String strSql3 = "select intUserID from ipr_user where chrUserName=?";
		try {
			PreparedStatement ps = conn.prepareStatement(strSql);
			ps.setString(1, k_chrUserName);
			ResultSet rs = ps.executeQuery();
			// A matching name ends registration with -1 before the card is even looked up.
			if (rs.next()) {

				rs.close();
				ps.close();
				DBConnect.closeConnection(conn);
				return -1;
			}

			ps = conn.prepareStatement(strSql1);
			ps.setString(1, k_chrInputCardNo);

			rs = ps.executeQuery();
			if (rs.next()) {
				tmpchrInputCardPwd = rs.getString("chrCardPwd");
				tmpintGroupID = rs.getInt("intGroupID");
				tmpintMaxLogin = rs.getInt("intMaxLogin");
				tmpintCHCount = rs.getInt("intCHCount");
				tmpintFRCount = rs.getInt("intFRCount");
				intMemberDays = rs.getInt("intMemberDays");
				tmpdtExpireTime = rs.getString("dtInvalidateTime");
				int tmpintCardState = rs.getInt("intCardState");
				// A card with no stored password can never be redeemed, even if the caller also
				// passes null.
				if ((chrInputCardPwd == null) || (tmpchrInputCardPwd == null)) {

					rs.close();
					ps.close();
					DBConnect.closeConnection(conn);
					return -2;
				}
				if (!chrInputCardPwd.equals(tmpchrInputCardPwd)) {

					rs.close();
					ps.close();
					DBConnect.closeConnection(conn);
					return -2;
				}
				// Only state 0 counts as unused. The card update below sets state 1, so a second
				// redemption of the same card returns -3.
				if (tmpintCardState != 0) {

					rs.close();
					ps.close();
					DBConnect.closeConnection(conn);
					return -3;
				}

				// 如果不为空，表示时间有限制

				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
				// compareTo is positive only when now is strictly after the deadline, so a card is
				// still accepted at the exact invalidation second.
				if (tmpdtExpireTime != null) {
					java.util.Date tmpUtilDate = sdf.parse(tmpdtExpireTime);
					int tmpcompare = 0;
					tmpcompare = mydate.compareTo(tmpUtilDate);

					if (tmpcompare > 0) {

						rs.close();
						ps.close();
						DBConnect.closeConnection(conn);
						return -4;
					}
				}

				// The formatted time is split back into numbers at fixed offsets matching the
				// yyyy-MM-dd HH:mm:ss pattern, for example characters 5 to 7 give the month. The
				// month is reduced by one because GregorianCalendar counts months from 0.
				String tmpYear = tmp_time.substring(0, 4);
				String tmpMonth = tmp_time.substring(5, 7);
				String tmpDay = tmp_time.substring(8, 10);
				String tmpHour = tmp_time.substring(11, 13);
				String tmpMinute = tmp_time.substring(14, 16);
				String tmpSecond = tmp_time.substring(17, 19);
				int iYear = Integer.parseInt(tmpYear);
				int iMonth = Integer.parseInt(tmpMonth);
				int iDay = Integer.parseInt(tmpDay);
				int iHour = Integer.parseInt(tmpHour);
				int iMinute = Integer.parseInt(tmpMinute);
				int iSecond = Integer.parseInt(tmpSecond);
				GregorianCalendar myCalendar = new GregorianCalendar(iYear,
						iMonth - 1, iDay, iHour, iMinute, iSecond);
				myCalendar.add(GregorianCalendar.DAY_OF_MONTH, intMemberDays); // 把充值天数转换为失效日期。
				// Adding days rolls over month and year ends. Registering at 23:30 on the last day
				// of a 30-day month with intMemberDays 1 gives 23:30 on the first of the next
				// month, and 0 days makes expiry equal the register time.
				java.util.Date tmpUtilDate = myCalendar.getTime();

				SimpleDateFormat sdf2 = new SimpleDateFormat();
				sdf2.applyPattern("yyyy-MM-dd HH:mm:ss");
				String tmpStrDate = sdf2.format(tmpUtilDate);

				tmpdtRegisterTime = tmp_time;
				// The card's dtInvalidateTime is discarded here; the user's dtExpireTime and
				// dtCurrentCardTime both take the computed member-days expiry.
				tmpdtExpireTime = tmpStrDate;
				tmpdtCurrentCardTime = tmpStrDate;

				// intUserState is fixed at 1 and chrOnlineList at an empty string. The caller's
				// input IP is stored as chrLastVisitIP, and the card's group, login limit and CH
				// and FR counts are copied onto the user.
				String strSql2 = "insert into ipr_user(chrUserName,chrUserPass,chrRealName,chrPhone,chrMobile,chrFax,chrEmail,chrAddress,chrDepartment,intMaxLogin,chrAdminMemo,intCHCount,intFRCount,dtExpireTime,intGroupID,dtCurrentCardTime,dtRegisterTime,intUserState,chrLastVisitIP,chrOnlineList) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,?,'')";

				ps = conn.prepareStatement(strSql2);
				ps.setString(1, k_chrUserName);
				ps.setString(2, tmpCryptpwd);
				ps.setString(3, k_chrRealName);
				ps.setString(4, k_chrPhone);
				ps.setString(5, k_chrMobile);
				ps.setString(6, k_chrFax);
				ps.setString(7, k_chrEmail);
				ps.setString(8, k_chrAddress);
				ps.setString(9, k_chrDepartment);
				ps.setInt(10, tmpintMaxLogin);
				ps.setString(11, tmpchrAdminMemo);
				ps.setInt(12, tmpintCHCount);
				ps.setInt(13, tmpintFRCount);
				ps.setString(14, tmpdtExpireTime);
				ps.setInt(15, tmpintGroupID);
				ps.setString(16, tmpdtCurrentCardTime);
				ps.setString(17, tmpdtRegisterTime);
				ps.setString(18, k_chrInputIP);
				ps.executeUpdate();
				ps = conn.prepareStatement(strSql3);
				ps.setString(1, k_chrUserName);
				rs = ps.executeQuery();
				// If the lookup finds no row, tmpintUserID stays 0 and the card is bound to user
				// 0.
				if (rs.next()) {
					tmpintUserID = rs.getInt("intUserID");
				}

				rs.close();
				// The card gets the same register and expiry strings written to the user row,
				// keyed by the card number the user entered.
				String strSql4 = "update ipr_card set intCardState=1,intUserID=?,dtRegisterTime=?,dtExpireTime=? where chrCardNo=?";
				ps = conn.prepareStatement(strSql4);
				ps.setInt(1, tmpintUserID);
				ps.setString(2, tmpdtRegisterTime);
				ps.setString(3, tmpdtExpireTime);
				ps.setString(4, k_chrInputCardNo);
				ps.executeUpdate();
				ps.close();
				DBConnect.closeConnection(conn);
				return 1;
			}
			// Reached only when no card has the given number, so an unknown card shares code -2
			// with a wrong password.
			rs.close();
			ps.close();
			DBConnect.closeConnection(conn);
			return -2;
		} catch (SQLException ex) {
			DBConnect.closeConnection(conn);
			return -5;
		}
	}

	public int getUserID() {
		return intUserID;
	}

	public void setUserID(int intUserID) {
		this.intUserID = intUserID;
	}

	public String getUserName() {
		return chrUserName;
	}

	public void setUserName(String chrUserName) {
		this.chrUserName = chrUserName;
	}

	public String getUserPass() {
		return chrUserPass;
	}

	public void setUserPass(String chrUserPass) {
		this.chrUserPass = chrUserPass;
	}

	public String getRealName() {
		return chrRealName;
	}

	public void setRealName(String chrRealName) {
		this.chrRealName = chrRealName;
	}

	public String getEmail() {
		return chrEmail;
	}

	public void setEmail(String chrEmail) {
		this.chrEmail = chrEmail;
	}

	public String getPhone() {
		return chrPhone;
	}

	public void setPhone(String chrPhone) {
		this.chrPhone = chrPhone;
	}

	public String getMobile() {
		return chrMobile;
	}

	public void setMobile(String chrMobile) {
		this.chrMobile = chrMobile;
	}

	public String getAddress() {
		return chrAddress;
	}

	public void setAddress(String chrAddress) {
		this.chrAddress = chrAddress;
	}

	public String getRegisterTime() {
		return dtRegisterTime;
	}

	public void setRegisterTime(String dtRegisterTime) {
		this.dtRegisterTime = dtRegisterTime;
	}

	public String getCurrentCardTime() {
		return dtCurrentCardTime;
	}

	public void setCurrentCardTime(String dtCurrentCardTime) {
		this.dtCurrentCardTime = dtCurrentCardTime;
	}

	public String getExpireTime() {
		return dtExpireTime;
	}

	public void setExpireTime(String dtExpireTime) {
		this.dtExpireTime = dtExpireTime;
	}

	public int getMaxLogin() {
		return intMaxLogin;
	}

	public void setMaxLogin(int intMaxLogin) {
		this.intMaxLogin = intMaxLogin;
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

	public String getLastVisitTime() {
		return dtLastVisitTime;
	}

	public void setLastVisitTime(String dtLastVisitTime) {
		this.dtLastVisitTime = dtLastVisitTime;
	}

	public String getLastVisitIP() {
		return chrLastVisitIP;
	}

	public void setLastVisitIP(String chrLastVisitIP) {
		this.chrLastVisitIP = chrLastVisitIP;
	}

	public int getUserState() {
		return intUserState;
	}

	public void setUserState(int intUserState) {
		this.intUserState = intUserState;
	}

	public int getGroupID() {
		return intGroupID;
	}

	public void setGroupID(int intGroupID) {
		this.intGroupID = intGroupID;
	}

	public String getAdminMemo() {
		return chrAdminMemo;
	}

	public void setAdminMemo(String chrAdminMemo) {
		this.chrAdminMemo = chrAdminMemo;
	}

	public String getDefaultIP() {
		return chrDefaultIP;
	}

	public void setDefaultIP(String chrDefaultIP) {
		this.chrDefaultIP = chrDefaultIP;
	}

	public String getFax() {
		return chrFax;
	}

	public void setFax(String chrFax) {
		this.chrFax = chrFax;
	}

	public String getDepartment() {
		return chrDepartment;
	}

	public void setDepartment(String chrDepartment) {
		this.chrDepartment = chrDepartment;
	}

	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	// 将字符串中的单引号转义，比如将"'"转换成"''".
	public static String dealSingleQuot(String s) {
		// Each pass copies the text up to and including the first quote, appends one more quote,
		// and continues on the rest. For example, "a'b" finds the quote at index 1, emits "a''",
		// leaves "b" and ends as "a''b"; "''" becomes "''''".
		String sReturn = "";
		int iLocation = 0;
		String sRight = "";
		if (s == null)// null直接返回空字符串
			return sReturn;
		// The loop ends because each pass shortens s by at least the quote it consumed.
		while (true) {
			// 如果里面还有单引号,要转义
			if (s.indexOf("'") != -1) {
				iLocation = s.indexOf("'") + 1;
				sReturn += s.substring(0, iLocation) + "'";
				sRight = s.substring(iLocation, s.length());// 截断左边字符串，继续
				s = sRight;
			} else {
				break;
			}
		}
		sReturn += s;
		return sReturn;
	}
}
