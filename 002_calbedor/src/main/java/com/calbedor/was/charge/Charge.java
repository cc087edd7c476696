/*
 * Handles a charge request from the query parameters: hasGrant first checks that the user's
 * account has not expired, that the group's grant list contains the requested grant and that the
 * online token is in the user's online list. Then the price mode in ipr_config picks chargePage or
 * chargePiece. Each looks in ipr_today_logs for an earlier charge and, if none is found, calls
 * chargeit to subtract the grant's price from a balance column, then logs the visit in
 * ipr_today_logs and ipr_all_logs. The methods share the conn, strSql, chrOnline and returnStr
 * fields, so service must open conn before calling the helpers. The reply printed at the end is
 * whatever returnStr holds.
 */
package com.calbedor.was.charge;

import com.calbedor.usermanage.DBConnect;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Charge extends HttpServlet {
	/**
	 * Helpers use this connection opened in service rather than taking one as a parameter, and
	 * they report their outcome by writing returnStr instead of returning it.
	 */
	Connection conn = null;
	String strSql = null;
	String chrAPO = null;
	String chrUserName = null;
	int intGrantID = 0;
	String chrAddress = null;
	String chrVisitIP = null;
	String chrOnline = null;
	String returnStr = null;
	/**
	 * Replies take the form status|message: 1 means charged or already charged. The 0 replies
	 * mean, in order, arrears, insufficient balance, any other error, no permission and not logged
	 * in.
	 */
	String success = "1|扣费成功";
	String fail1 = "0|欠费";
	String fail2 = "0|余额不足";
	String fail3 = "0|其它情况";
	String fail4 = "0|没有权限";
	String fail5 = "0|没有登录";

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		ServletContext sc = this.getServletContext();
		HttpSession session = request.getSession(true);

		try {
			conn = DBConnect.getConnection();

			chrOnline = request.getParameter("online");

			chrAPO = request.getParameter("APO");
			chrUserName = request.getParameter("username");
			// Without a grantid parameter, intGrantID keeps the value the field already holds,
			// which is 0 at first. A non-numeric value throws here and lands in the catch below.
			String grantID = request.getParameter("grantid");
			if (grantID != null) {
				intGrantID = Integer.parseInt(grantID);
			}
			chrAddress = request.getParameter("address");
			chrVisitIP = request.getParameter("visitip");

			// A missing online token goes straight to the not-logged-in reply, before any grant
			// query runs.
			if (chrOnline == null)
				returnStr = fail5;
			else {

				// 1 lets the charge go ahead. 0 (expired, no grant, or a failed check) gives the
				// no-permission reply, and -1 (not online) gives the not-logged-in reply.
				int grantstatus = hasGrant(chrUserName, intGrantID);
				if (grantstatus == 1) {
					int pricemode = 0;
					strSql = "select intPriceMode from ipr_config";
					PreparedStatement pstmt = conn.prepareStatement(strSql);
					ResultSet rs = pstmt.executeQuery();
					// If ipr_config has several rows, the last row read decides. With no rows,
					// pricemode stays 0 and pages are charged.
					while (rs.next())
						pricemode = rs.getInt("intPriceMode");
					if (pricemode == 0) // 按页收费
						chargePage(chrAPO, chrUserName, intGrantID, chrAddress,
								chrVisitIP);
					else
						// 按篇收费
						chargePiece(chrAPO, chrUserName, intGrantID, chrAddress,
								chrVisitIP);

					rs.close();
					pstmt.close();
				} else if (grantstatus == 0)
					returnStr = fail4;
				else
					returnStr = fail5;
			}

			DBConnect.closeConnection(conn); // 需要关闭连接
			response.setContentType("text/html;charset=GBK");
			PrintWriter out1 = response.getWriter();
			out1.print(returnStr);

		} catch (Exception e) {
			System.out.println("异常");
			System.out.println(e.toString());
		}
	}

	public String getReturnStr() {
		return returnStr;
	}

	public void setReturnStr(String rs) {
		returnStr = rs;
	}

	/**
	 * Reads the user's online list, expiry time and group grant list; when the query returns
	 * several rows, the last row wins.
	 */
	public int hasGrant(String userid, int grantid) throws Exception {
		try {
			String expiretime = null;
			String grants = null;
			int cur = 0;

			strSql = "select ipr_user.chrOnlineList,ipr_user.dtExpireTime,ipr_group.chrItemGrant from ipr_user,ipr_group where ipr_user.intGroupID=ipr_group.intGroupID and ipr_user.chrUserName=?";
			PreparedStatement pstmt2 = conn.prepareStatement(strSql);
			pstmt2.setString(1, String.valueOf(userid));
			ResultSet rs = pstmt2.executeQuery();
			// Commas on both sides make the match exact on whole items: for grant 7, the list
			// "3,7,12" becomes ",3,7,12,", which contains ",7,", while "3,17" does not.
			String tempgrantid = "," + String.valueOf(grantid) + ",";
			String chruservalue = "";
			while (rs.next()) {
				chruservalue = rs.getString("ipr_user.chrOnlineList");
				expiretime = rs.getString("ipr_user.dtExpireTime");
				grants = rs.getString("ipr_group.chrItemGrant");
			}

			// 判断用户是否到期
			SimpleDateFormat bartDateFormat1 = new SimpleDateFormat();
			SimpleDateFormat bartDateFormat2 = new SimpleDateFormat();
			bartDateFormat1.applyPattern("yyyy-MM-dd HH:mm:ss");
			bartDateFormat2.applyPattern("yyyy-MM-dd HH:mm:ss");
			// The result is negative when the expiry time is earlier than now, which means the
			// account has expired. If no user row exists, expiretime is null, parse throws, and
			// the catch returns 0.
			int currentnum = bartDateFormat1.parse(expiretime).compareTo(
					bartDateFormat2.parse(getNowTime()));
			rs.close();
			pstmt2.close();

			if (currentnum < 0)
				return 0;
			else if (grants == null) // 权限为空
				return 0;
			else if (("," + grants + ",").indexOf(tempgrantid) == -1) // 没有权限
				return 0;
			else if (chruservalue == null)
				return -1;
			else {
				chruservalue = "," + chruservalue + ",";
				// This rewrites the shared chrOnline field with commas around it, so that for
				// example token ab matches the list "x,ab" but not "xab".
				chrOnline = "," + chrOnline + ",";
				if (chruservalue.indexOf(chrOnline) == -1) // 没登陆
					return -1;
				else
					return 1;
			}
		} catch (Exception e) {
			// The connection is closed here, and service later calls closeConnection on it again
			// before printing the reply.
			DBConnect.closeConnection(conn);// 需要关闭连接
			return 0;
		}
	}

	// 按页获取收费
	public void chargePage(String chrAPO, String chrUserName, int intGrantID,
			String chrPhysicalPath, String chrVisitIP) throws Exception {
		// Charges at most once per exact path: it counts today's log rows for this APO, user, path
		// and grant. Only when that count is zero does it charge and write both logs, which share
		// one timestamp.
		try {
			int tempstring = 0; // 已有的收费记录数

			strSql = "select count(*) from ipr_today_logs where chrAPO=? and chrUserName=? and chrPhysicalPath=? and intGrantID=?";
			PreparedStatement pstmt = conn.prepareStatement(strSql);
			pstmt.setString(1, String.valueOf(chrAPO));
			pstmt.setString(2, String.valueOf(chrUserName));
			pstmt.setString(3, String.valueOf(chrPhysicalPath));
			pstmt.setInt(4, intGrantID);
			ResultSet rs1 = pstmt.executeQuery();

			while (rs1.next())
				tempstring = rs1.getInt(1);

			if (tempstring == 0) { // 没有收过费
				// When chargeit returns false, no log row is written, and returnStr keeps the
				// failure reply that chargeit set.
				if (chargeit(chrUserName, intGrantID)) { // 成功扣费

					// 今日收费表
					String itemname = getNowTime(); // dtVisitTime
					strSql = "insert into ipr_today_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName) values(?,?,?,?,?,?)";
					PreparedStatement pstmt2 = conn.prepareStatement(strSql);
					pstmt2.setString(1, String.valueOf(chrAPO));
					pstmt2.setString(2, String.valueOf(chrPhysicalPath));
					pstmt2.setInt(3, intGrantID);
					pstmt2.setString(4, itemname);
					pstmt2.setString(5, String.valueOf(chrVisitIP));
					pstmt2.setString(6, String.valueOf(chrUserName));
					pstmt2.executeUpdate();

					// 历史收费表
					String tempint = getPageNumber(chrPhysicalPath);
					// intAPOPage receives the file name without its extension, for example 12 for
					// a path ending in /12.htm, or null when getPageNumber finds none.
					strSql = "insert into ipr_all_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName,intAPOPage) values(?,?,?,?,?,?,?)";
					pstmt = conn.prepareStatement(strSql);
					pstmt.setString(1, String.valueOf(chrAPO));
					pstmt.setString(2, String.valueOf(chrPhysicalPath));
					pstmt.setInt(3, intGrantID);
					pstmt.setString(4, itemname);
					pstmt.setString(5, String.valueOf(chrVisitIP));
					pstmt.setString(6, String.valueOf(chrUserName));
					pstmt.setString(7, tempint);
					pstmt.executeUpdate();
				}
			} else
				setReturnStr(success); // 已经扣过费

			rs1.close();
			pstmt.close();
		} catch (Exception e) {
			DBConnect.closeConnection(conn);// 需要关闭连接
			setReturnStr(fail3);
		}
	}

	// 按篇获取收费
	public void chargePiece(String chrAPO, String chrUserName, int intGrantID,
			String chrPhysicalPath, String chrVisitIP) throws Exception {
		try {
			int tempstring = 0;
			// The prefix is the path up to its last slash, so /mag/issue3/12.htm gives
			// /mag/issue3, and any page already logged under it counts as charged. A path with no
			// slash makes substring(0, -1) throw, which ends in fail3.
			String tempstring1 = chrPhysicalPath.substring(0, chrPhysicalPath
					.lastIndexOf("/"));

			strSql = "select count(*) from ipr_today_logs where chrAPO=? and chrUserName=? and chrPhysicalPath like ? and intGrantID=?";
			PreparedStatement pstmt = conn.prepareStatement(strSql);
			pstmt.setString(1, String.valueOf(chrAPO));
			pstmt.setString(2, String.valueOf(chrUserName));
			pstmt.setString(3, tempstring1 + "%");
			pstmt.setInt(4, intGrantID);
			ResultSet rs1 = pstmt.executeQuery();

			while (rs1.next())
				tempstring = rs1.getInt(1);

			if (tempstring == 0) { // 没有收过费
				if (chargeit(chrUserName, intGrantID)) { // 成功扣费

					// 今日收费表
					String itemname = getNowTime(); // dtVisitTime
					strSql = "insert into ipr_today_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName) values(?,?,?,?,?,?)";
					PreparedStatement pstmt2 = conn.prepareStatement(strSql);
					pstmt2.setString(1, String.valueOf(chrAPO));
					// The full page path is logged, not the prefix, and the prefix search above
					// still finds it for later pages in the same directory.
					pstmt2.setString(2, String.valueOf(chrPhysicalPath));
					pstmt2.setInt(3, intGrantID);
					pstmt2.setString(4, itemname);
					pstmt2.setString(5, String.valueOf(chrVisitIP));
					pstmt2.setString(6, String.valueOf(chrUserName));
					pstmt2.executeUpdate();

					// 历史收费表
					String tempint = getPageNumber(chrPhysicalPath);
					strSql = "insert into ipr_all_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName,intAPOPage) values(?,?,?,?,?,?,?)";
					pstmt = conn.prepareStatement(strSql);
					pstmt.setString(1, String.valueOf(chrAPO));
					pstmt.setString(2, String.valueOf(chrPhysicalPath));
					pstmt.setInt(3, intGrantID);
					pstmt.setString(4, itemname);
					pstmt.setString(5, String.valueOf(chrVisitIP));
					pstmt.setString(6, String.valueOf(chrUserName));
					pstmt.setString(7, tempint);
					pstmt.executeUpdate();
				}
			} else
				setReturnStr(success); // 已经扣过费

			rs1.close();
			pstmt.close();
		} catch (Exception e) {
			DBConnect.closeConnection(conn);// 需要关闭连接
			setReturnStr(fail3);
		}
	}

	// 扣款
	public boolean chargeit(String userid, int grantid) throws Exception {
		// tempint holds the grant price, tempint2 the user's balance, and intBindType chooses
		// which balance column is used.
		int tempint = 0;
		int tempint2 = 0;
		int intBindType = 0;
		try {
			strSql = "select ipr_grant.intPrice,ipr_channel.intChannelType from ipr_grant,ipr_channel where ipr_grant.intChannelID=ipr_channel.intChannelID and ipr_grant.intGrantID="
					+ grantid;
			// grantid is an int, so the concatenation adds only a number to the SQL. If no grant
			// row matches, the price stays 0 and the type stays 0, so the channel balance is
			// rewritten unchanged.
			ResultSet rs4 = conn.prepareStatement(strSql).executeQuery();
			while (rs4.next()) {
				tempint = rs4.getInt("ipr_grant.intPrice");
				intBindType = rs4.getInt("ipr_channel.intChannelType");
			}

			// 读出账户余额信息
			PreparedStatement pstmt3 = null;
			ResultSet rs3 = null;

			// Type 0 charges the intCHCount column; any other type charges intFRCount.
			if (intBindType == 0) { // 频道
				strSql = "select intCHCount from ipr_user where chrUserName=?";
				pstmt3 = conn.prepareStatement(strSql);
				pstmt3.setString(1, String.valueOf(userid));
				rs3 = pstmt3.executeQuery();
				while (rs3.next())
					tempint2 = rs3.getInt("intCHCount");
			} else { // 文章
				strSql = "select intFRCount from ipr_user where chrUserName=?";
				pstmt3 = conn.prepareStatement(strSql);
				pstmt3.setString(1, String.valueOf(userid));
				rs3 = pstmt3.executeQuery();
				while (rs3.next())
					tempint2 = rs3.getInt("intFRCount");
			}

			// 判断能否继续扣费，写回数据库
			if (tempint2 - tempint < 0) {
				setReturnStr(fail1);
				pstmt3.close();
				rs3.close();
				return false;
			} else if (tempint2 - tempint < 0) {
				setReturnStr(fail2);
				pstmt3.close();
				rs3.close();
				return false;
			} else {
				// For example, a balance of 10 and a price of 3 writes 7 back to the chosen
				// column.
				int amount = tempint2 - tempint;
				PreparedStatement pstmt4 = null;
				if (intBindType == 0) // 频道
					strSql = "update ipr_user set intCHCount=" + amount
							+ " where chrUserName=?";
				else
					// 文章
					strSql = "update ipr_user set intFRCount=" + amount
							+ " where chrUserName=?";
				pstmt4 = conn.prepareStatement(strSql);
				pstmt4.setString(1, String.valueOf(userid));
				pstmt4.executeUpdate();
				pstmt4.close();
				rs3.close();
				setReturnStr(success); // 扣费成功
				return true;
			}
		} catch (Exception e) {
			DBConnect.closeConnection(conn);// 需要关闭连接
			setReturnStr(fail3);
			return false;
		}
	}

	// 获得页面号
	public String getPageNumber(String physicalPath) {
		String tempstring = null;
		// Backslashes become slashes, so C:\site\doc\12.htm turns into C:/site/doc/12.htm, and the
		// text between the last slash and the last dot, 12, is returned.
		physicalPath = physicalPath.replace('\\', '/');
		int begin = 0;
		int end = 0;
		begin = physicalPath.lastIndexOf("/");
		end = physicalPath.lastIndexOf(".");
		// With no dot, or a last dot before the last slash, the result is null. With no slash at
		// all, begin is -1 and the name runs from index 0.
		if (begin < end) {
			tempstring = physicalPath.substring(begin + 1, end);
		}
		return tempstring;
	}

	public String getNowTime() {
		Object dts = null;
		Date date = new Date();
		// This uses the same pattern that hasGrant parses, in the default time zone, and the
		// result is stored as dtVisitTime.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeString = time.format(date);
		return timeString;
	}
}
