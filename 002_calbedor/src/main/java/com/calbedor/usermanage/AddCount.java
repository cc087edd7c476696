/*
 * Recharges a user account from a prepaid card. add checks the user name and password against
 * ipr_user, then the card number, password, state and invalidation time against ipr_card. It then
 * extends the user's expiry by the card's member days, adds the card's two counts, may move the
 * user to the card's group and login limit, and finally marks the card used and ties it to the
 * user. CompareGrant decides the group change by comparing the lengths of the two groups' grant
 * strings.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

public class AddCount
{
	//为了保存用户信息联表查询出来的intUserID
	int intUserID = 0;

	String chrUserName = null;

	String chrUserPass = null;

	String chrRealName = null;

	String chrEmail = null;

	String chrPhone = null;

	String chrMobile = null;

	String chrAddress = null;

	String chrDepartment = null;

	String chrFax = null;

	String dtRegisterTime = null;

	String dtCurrentCardTime = null;

	String dtExpireTime = null;

	int intMaxLogin = 0;

	int intCHCount = 0;

	int intFRCount = 0;

	String dtLastVisitTime = null;

	String chrLastVisitIP = null;

	int intUserState = 0;

	int intGroupID = 0;

	String chrAdminMemo = null;

	long intBeginIP = 0;

	long intEndIP = 0;

	String chrDefaultIP = null;

	String chrCardNo_IprCard = null;

	String chrCardPwd_IprCard = null;

	int intGroupID_IprCard = 0;

	int intMaxLogin_IprCard = 0;

	int intCHCount_IprCard = 0;

	int intFRCount_IprCard = 0;

	int intMemberDays_IprCard = 0;

	String dtInvalidateTime_IprCard = null;

	int intCardState_IprCard = 0;

	int intUserID_IprCard = 0; //intUserID_IprCard和intUserID是联表中相同的两个属性

	String dtRegisterTime_IprCard = null; //当intCardState=1使用

	String dtExPireTime_IprCard = null; //当intCardState=1使用

	/**
	 * 用卡号、卡密码为用户充值
	 * 返回值:
	 * 1：充值成功
	 * -1：用户不存在或用户密码错误
	 * -2：卡不存在或卡密码错误
	 * -3：卡不处于可用状态
	 * -4：卡已过期
	 * -5：数据库出错
	 */
	public int add(String CardNo, String CardPwd, String UserName, String UserPassword)
		throws Exception
	{		
		String chrCardPwd = null;

		int intGroupID_IprCard = 0;

		int intMaxLogin_IprCard = 0;

		int intCHCount_IprCard = 0;

		int intFRCount_IprCard = 0;

		int intMemberDays_IprCard = 0;

		int intCardState_IprCard = 0;

		//为了保存用户信息联表查询出来的intUserID
		int intUserID = 0;

		int intGroupID = 0;

		int intMaxLogin = 0;

		int intCHCount = 0;

		int intFRCount = 0;

		String chrUserPass = null;

		String dtCurrentCardTime = null;

		String dtExpireTime = null;

		String dtInvalidateTime = null;

		// Quotes are doubled before the comparison below, so for "a'b" the value compared with the
		// stored card password is "a''b".
		CardPwd = dealSingleQuot(CardPwd);

		ShaHash object = new ShaHash();
		object.addASCII(UserPassword);
		// The password is hashed with SHA over its ASCII form and turned into text by
		// CryptoUtils.toStringBlock; the stored chrUserPass must be in that same text form to
		// match.
		String strpassword = CryptoUtils.toStringBlock(object.get());
		Date currentDate = new Date();
		//格式化当前日期
		SimpleDateFormat myDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
		// nowtime uses the same pattern as the stored times, which the fixed-position slicing
		// below relies on.
		String nowtime = myDateFormat.format(currentDate);

		// Every early return below closes the result set and statement and releases the connection
		// through DBConnect before returning its code.
		Connection conn = DBConnect.getConnection();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try
		{
			//查询UserName在数据库中是否已经存在
			pstmt = conn.prepareStatement("select intUserID,chrUserPass,dtCurrentCardTime,dtExpireTime,intMaxLogin,intCHCount,intFRCount,intGroupID from ipr_user where chrUserName=?");
			pstmt.setString(1, UserName);
			rs = pstmt.executeQuery();
			if (!rs.next())
			{
				// 关闭结果集
				rs.close();
				rs = null;
				// 关闭语句
				pstmt.close();
				pstmt = null;
				// 释放数据库连接
				DBConnect.closeConnection(conn);
				return -1;
			}
			else
			{
				intUserID = rs.getInt("intUserID");
				chrUserPass = rs.getString("chrUserPass");
				dtCurrentCardTime = rs.getString("dtCurrentCardTime");
				dtExpireTime = rs.getString("dtExpireTime");
				intMaxLogin = rs.getInt("intMaxLogin");
				intCHCount = rs.getInt("intCHCount");
				intFRCount = rs.getInt("intFRCount");
				intGroupID = rs.getInt("intGroupID");

				// A missing stored password is treated like a wrong one and gives -1.
				if (strpassword == null || chrUserPass == null)
				{
					// 关闭结果集
					rs.close();
					rs = null;
					// 关闭语句
					pstmt.close();
					pstmt = null;
					// 释放数据库连接
					DBConnect.closeConnection(conn);
					return -1;
				}
				else
				{
					if (!strpassword.equals(chrUserPass))
					{
						// 关闭结果集
						rs.close();
						rs = null;
						// 关闭语句
						pstmt.close();
						pstmt = null;
						// 释放数据库连接
						DBConnect.closeConnection(conn);
						return -1;
					}
				}

			}
			//查询CardNo在数据库中是否已经存在
			pstmt = conn.prepareStatement(
				"select chrCardPwd,intGroupID,intMaxLogin,intCHCount,intFRCount,intMemberDays,dtInvalidateTime,intCardState from ipr_card where chrCardNo=?");
			pstmt.setString(1, CardNo);
			rs = pstmt.executeQuery();
			if (!rs.next())
			{
				// 关闭结果集
				rs.close();
				rs = null;
				// 关闭语句
				pstmt.close();
				pstmt = null;
				// 释放数据库连接
				DBConnect.closeConnection(conn);
				return -2;
			}
			else
			{
				chrCardPwd = rs.getString("chrCardPwd");
				intGroupID_IprCard = rs.getInt("intGroupID");
				intMaxLogin_IprCard = rs.getInt("intMaxLogin");
				intCHCount_IprCard = rs.getInt("intCHCount");
				intFRCount_IprCard = rs.getInt("intFRCount");
				intMemberDays_IprCard = rs.getInt("intMemberDays");
				dtInvalidateTime = rs.getString("dtInvalidateTime");
				intCardState_IprCard = rs.getInt("intCardState");

				if (CardPwd == null || chrCardPwd == null)
				{
					// 关闭结果集
					rs.close();
					rs = null;
					// 关闭语句
					pstmt.close();
					pstmt = null;
					// 释放数据库连接
					DBConnect.closeConnection(conn);
					return -2;
				}
				else
				{
					if (!CardPwd.equals(chrCardPwd))
					{
						// 关闭结果集
						rs.close();
						rs = null;
						// 关闭语句
						pstmt.close();
						pstmt = null;
						// 释放数据库连接
						DBConnect.closeConnection(conn);
						return -2;
					}
					// Only state 0 counts as usable, and this method sets the state to 1 once the
					// card is spent, so a second use of the same card returns -3.
					if (intCardState_IprCard != 0)
					{
						// 关闭结果集
						rs.close();
						rs = null;
						// 关闭语句
						pstmt.close();
						pstmt = null;
						// 释放数据库连接
						DBConnect.closeConnection(conn);
						return -3;
					}
					SimpleDateFormat myDateFormat2 = new SimpleDateFormat();
					myDateFormat2.applyPattern(
						"yyyy-MM-dd HH:mm:ss");
					// A null invalidation time means the card never lapses; otherwise it is
					// expired once the current time is strictly later. A value that fails to parse
					// throws ParseException out of add rather than returning -5, because only
					// SQLException is caught.
					if (dtInvalidateTime != null)
					{
						Date date = myDateFormat2.parse(dtInvalidateTime);
						int rst = 0;
						rst = currentDate.compareTo(date);
						if (rst > 0)
						{
							// 关闭结果集
							rs.close();
							rs = null;
							// 关闭语句
							pstmt.close();
							pstmt = null;
							// 释放数据库连接
							DBConnect.closeConnection(conn);
							return -4;

						}
					}
				}
			}
			/**
			 * 执行到这里,说明卡存在，并且没有暂停，没有过期
			 */
			SimpleDateFormat myDateFormat3 = new SimpleDateFormat();
			myDateFormat3.applyPattern(
				"yyyy-MM-dd HH:mm:ss");
			Date date2 = myDateFormat3.parse(dtExpireTime);
			int rst2 = 0;
			rst2 = currentDate.compareTo(date2);
			String stoptime;
			// The user's time has already run out: the new stop time is now plus the card's days,
			// and the user takes the card's login limit and group.
			if (rst2 > 0)
			{
				String startTime = nowtime;
				// Fields are cut at the fixed positions of yyyy-MM-dd HH:mm:ss: year 0-4, month
				// 5-7, day 8-10, hour 11-13, minute 14-16, second 17-19. The month is reduced by
				// one because GregorianCalendar months start at 0.
				int chu = Integer.parseInt(startTime.substring(0, 4));
				int chu2 = Integer.parseInt(startTime.substring(5, 7));
				int chu3 = Integer.parseInt(startTime.substring(8, 10));
				int chu4 = Integer.parseInt(startTime.substring(11, 13));
				int chu5 = Integer.parseInt(startTime.substring(14, 16));
				int chu6 = Integer.parseInt(startTime.substring(17, 19));
				GregorianCalendar gc = new GregorianCalendar(
					chu,
					chu2 - 1,
					chu3,
					chu4,
					chu5,
					chu6);
				// Field 5 is Calendar.DATE, so this adds whole days. With 30 member days the stop
				// time is 30 days after the start at the same clock time, and the calendar handles
				// month and year rollover.
				gc.add(5, intMemberDays_IprCard);
				Date ddate = gc.getTime();
				SimpleDateFormat myDateFormat4 = new SimpleDateFormat();
				// set the format of the datetime
				myDateFormat4.applyPattern(
					"yyyy-MM-dd HH:mm:ss");
				stoptime = myDateFormat4.format(ddate);
				// Both dtCurrentCardTime and dtExpireTime get the new stop time, and each count
				// becomes the user's current count plus the card's.
				pstmt =
					conn.prepareStatement(
						"update ipr_user set"
							+ " intMaxLogin="
							+ intMaxLogin_IprCard
							+ ",dtCurrentCardTime='"
							+ stoptime
							+ "',dtExpireTime='"
							+ stoptime
							+ "',intGroupID="
							+ intGroupID_IprCard
							+ ",intCHCount="
							+ (intCHCount + intCHCount_IprCard)
							+ ",intFRCount="
							+ (intFRCount + intFRCount_IprCard)
							+ " where chrUserName=?");
				pstmt.setString(1, UserName);
				int result2 = pstmt.executeUpdate();
			}
			else
			{
				// The user's time is still running, so the card's days are added to the existing
				// expiry and the remaining time is kept.
				String startTime = dtExpireTime;
				int chu = Integer.parseInt(startTime.substring(0, 4));
				int chu2 = Integer.parseInt(startTime.substring(5, 7));
				int chu3 = Integer.parseInt(startTime.substring(8, 10));
				int chu4 = Integer.parseInt(startTime.substring(11, 13));
				int chu5 = Integer.parseInt(startTime.substring(14, 16));
				int chu6 = Integer.parseInt(startTime.substring(17, 19));

				GregorianCalendar gc = new GregorianCalendar(
					chu,
					chu2 - 1,
					chu3,
					chu4,
					chu5,
					chu6);
				gc.add(5, intMemberDays_IprCard);
				Date ddate = gc.getTime();
				SimpleDateFormat myDateFormat4 = new SimpleDateFormat();
				// set the format of the datetime
				myDateFormat4.applyPattern(
					"yyyy-MM-dd HH:mm:ss");
				stoptime = myDateFormat4.format(ddate);

				int tmpCHCount = intCHCount + intCHCount_IprCard;
				int tmpFRCount = intFRCount + intFRCount_IprCard;																
				int result2 = 0;
				// The user takes the card's group and login limit only when CompareGrant ranks the
				// card's group higher. An equal or lower card extends only the expiry and counts,
				// leaving dtCurrentCardTime unchanged.
				if (CompareGrant(conn, intGroupID, intGroupID_IprCard) < 0)
				{
					//执行到这里,说明user的权限低于卡的权限					
					pstmt =
						conn.prepareStatement(
							"update ipr_user set"
								+ " intMaxLogin="
								+ intMaxLogin_IprCard
								+ ",dtCurrentCardTime='"
								+ stoptime
								+ "',dtExpireTime='"
								+ stoptime
								+ "',intGroupID="
								+ intGroupID_IprCard
								+ ",intCHCount="
								+ tmpCHCount
								+ ",intFRCount="
								+ tmpFRCount
								+ " where chrUserName=?");
					pstmt.setString(1, UserName);
					result2 = pstmt.executeUpdate();
				}
				else
				{
					//执行到这里,说明user的权限大于或等于卡的权限
					pstmt =
						conn.prepareStatement(
							"update ipr_user set"
								+ " dtExpireTime='"
								+ stoptime
								+ "',intCHCount="
								+ tmpCHCount
								+ ",intFRCount="
								+ tmpFRCount
								+ " where chrUserName=?");
					pstmt.setString(1, UserName);
					result2 = pstmt.executeUpdate();
				}
			}
			// Marks the card spent (state 1), ties it to the user, and records now as its start
			// and the computed stop time as its expiry.
			pstmt =
				conn.prepareStatement(
					"update ipr_card set"
						+ " intCardState=1"
						+ ",intUserID="
						+ intUserID
						+ ",dtRegisterTime='"
						+ nowtime
						+ "'"
						+ ",dtExpireTime='"
						+ stoptime
						+ "' where chrCardNo=?");
			pstmt.setString(1, CardNo);
			int ijk = pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			DBConnect.closeConnection(conn);
			return 1;

		}
		catch (SQLException e)
		{
			// Any SQL failure after the connection is taken releases it and gives -5.
			DBConnect.closeConnection(conn);
			return -5;
		}

	}

	/*
	 * 特殊字符处理函数
	 * 处理处理单引号append("'")
	 * 
	 */
	public static String dealSingleQuot(String s)
	{

		String tmpA = "";

		if (s == null)
		{
			return tmpA;
		}
		// Each pass copies up to and including the next quote, appends a second quote, and
		// continues after it; for "it's" the result is "it''s". A null input gives an empty
		// string.
		while (s.indexOf("'") != -1)
		{
			tmpA += s.substring(0, s.indexOf("'") + 1) + "'";
			s = s.substring(s.indexOf("'") + 1, s.length());
		}

		tmpA += s;

		return tmpA;

	}
	//return 1 if the Group acl of intGroupID is upper intGroupID_IprCard
	//return 0 if the Group acl of intGroupID is not different with intGroupID_IprCard
	//return -1 if the Group acl of intGroupID is lower intGroupID_IprCard
	public int CompareGrant(Connection conn, int intGroupID, int intGroupID_IprCard)
		throws Exception
	{
		try
		{
			// A group with no row keeps the empty string, which ranks below any group whose grant
			// string is not empty.
			String userGrantStr = "";
			String cardGrantStr = "";
			PreparedStatement ptmt =
				conn.prepareStatement(
					"select chrItemGrant from ipr_group where intGroupID="
						+ intGroupID);
			ResultSet rst = ptmt.executeQuery();
			if (rst.next())
			{
				userGrantStr = rst.getString("chrItemGrant");
			}
			ptmt =
				conn.prepareStatement(
					"select chrItemGrant from ipr_group where intGroupID="
						+ intGroupID_IprCard);
			rst = ptmt.executeQuery();
			if (rst.next())
			{
				cardGrantStr = rst.getString("chrItemGrant");
			}
			// Groups are ranked only by the length of chrItemGrant: lengths 5 and 3 give 1, equal
			// lengths give 0, and a shorter user string gives -1.
			if (userGrantStr.length() > cardGrantStr.length())
			{
				return 1;
			}
			else if (userGrantStr.length() >= cardGrantStr.length())
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		catch (SQLException e)
		{
			// A query failure counts as equal, so add then keeps the user's current group.
			return 0;
		}
	}

}
