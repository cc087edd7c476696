package com.calbedor.was;
import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.user.WASUser;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class PTools{ 
	/**
	 * 重新输入检索串
	 * @param strExpression String
	 * @return String
	 */
	public static String ReGetFormatString(String strExpression) {
		boolean isCheck = false; // 标志
		String strExp = "";
		String[] strA;
		strExpression = strExpression.replaceAll("=", "=#");
		strA = strExpression.split("#");
		for (int i = 0; i < strA.length; i++) {
			boolean flagF = true;
			if (strA[i].indexOf("*") != -1 || strA[i].indexOf("'") != -1)
				flagF = false;
			if (isCheck == true || flagF == false) {
				strExp = strExp + strA[i];
			} else {
				strExp = strExp + AddExtendString(strA[i]);
			}
			// 需要输入为中文的字段简称判断
			if (strA[i].indexOf("ap=") != -1 || strA[i].indexOf("pd=") != -1 ||
					strA[i].indexOf("公开（公告）日") != -1 || strA[i].indexOf("申请日") != -1 ||
					strA[i].indexOf("ti=") != -1 || strA[i].indexOf("ab=") != -1 ||
					strA[i].indexOf("pa=") != -1 || strA[i].indexOf("in=") != -1 ||
					strA[i].indexOf("ar=") != -1 ||
					strA[i].indexOf("agc=") != -1 || strA[i].indexOf("agt=") != -1 ||
					strA[i].indexOf("cl=") != -1 || strA[i].indexOf("ft=") != -1 ||
					strA[i].indexOf("名称=") != -1 ||
					strA[i].indexOf("摘要=") != -1 || strA[i].indexOf("申请人=") != -1 ||
					strA[i].indexOf("发明人=") != -1 || strA[i].indexOf("地址=") != -1 ||
					strA[i].indexOf("代理机构=") != -1 || strA[i].indexOf("代理人=") != -1 ||
					strA[i].indexOf("主权项=") != -1 || strA[i].indexOf("全文=") != -1) {
				isCheck = true;
			} else {
				isCheck = false;
			}
		}
		return strExp;
	}

	/**
	 * 重新格式化检索串
	 * @param strExpression String
	 * @return String
	 */
	public static String ReFormatString(String strExpression) {
		if (strExpression == null || strExpression.equals(""))
			return strExpression;
		int j = 0;
		String chr = "";
		String strValue = strExpression;
		String[] strA;
		if (strExpression.length() > 500) {
			strA = new String[300];
		} else {
			strA = new String[200];
		}
		int tempCount = 0;
		// 检索值内部的括号嵌套数量
		int valueCount = 0;
		boolean chrwFlag = false;
		boolean eFlag = false;
		boolean empFlag = false;
		while (strValue.length() > 0) {
			chr = strValue.substring(strValue.length() - 1);
			strValue = strValue.substring(0, strValue.length() - 1);
			int chrwpd = 0;
			if (chr.equalsIgnoreCase("(")) {
				chrwpd = 1;
			}

			if (chr.equalsIgnoreCase(")")) {
				chrwpd = 2;
			}

			if (chr.equalsIgnoreCase("/") || chr.equalsIgnoreCase("=")) {
				chrwpd = 3;
			}

			if (chr.equalsIgnoreCase(" ")) {
				chrwpd = 4;
			}
			switch (chrwpd) {
			case 1:
				if (tempCount > 0) {
					tempCount -= 1;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				if (tempCount == 0) {
					chrwFlag = true;
				}
				if (eFlag) {
					valueCount -= 1;
					empFlag = true;
				}
				break;
			case 2:
				if (eFlag) {
					chrwFlag = false;
					tempCount += 1;
					valueCount += 1;
				} else {
					chrwFlag = true;
					tempCount += 1;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 3:
				if (eFlag && chr.equalsIgnoreCase("=")) {
					eFlag = false;
				} else {
					eFlag = true;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 4:
				if (chrwFlag && empFlag || valueCount == 0) {
					empFlag = false;
					valueCount = 0;
					eFlag = false;
					j += 1;
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
					break;
				} else {
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
				}
				break;
			default:
				if (eFlag) {
					chrwFlag = true;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
			}
		}
		String chrw = "";

		for (j = 0; j < strA.length; j++) {
			if (strA[j] != null && !strA[j].equals("")) {
				chrw = ChangeOrderAliaseWithValue(strA[j]) + " " + chrw;
			}
		}
		strExpression = chrw;

		return strExpression;
	}

	/**
	 * 把 值/属性简称 形式的检索条件转化为 属性简称=值 形式
	 * 含有“=”的检索条件保持不变
	 */
	public static String ChangeOrderAliaseWithValue(String srcExpression) {
		String expression = "";
		String[] tempA = new String[2];
		if (srcExpression.indexOf("/") != -1 && srcExpression.indexOf("=") == -1) {
			expression = InFormatString(srcExpression);
		} else {
			expression = srcExpression;
		}
		return expression;
	}

	/**
	 * 把 值/属性简称 格式翻译成 属性简称=值 格式
	 * @param strExpression String
	 * @return String
	 */
	public static String InFormatString(String strExpression) {
		int j = 0;
		String chr = "";
		String strValue = strExpression;
		String[] strA;
		if (strExpression.length() > 500) {
			strA = new String[300];
		} else {
			strA = new String[200];
		}
		//括号嵌套数量
		int tempCount = 0;
		boolean eFlag = false;
		boolean empFlag = false;
		while (strValue.length() > 0) {
			chr = strValue.substring(strValue.length() - 1);
			strValue = strValue.substring(0, strValue.length() - 1);
			int chrwpd = 0;
			if (chr.equalsIgnoreCase("(")) {
				chrwpd = 1;
			}
			if (chr.equalsIgnoreCase(")")) {
				chrwpd = 2;
			}
			if (chr.equalsIgnoreCase("/")) {
				chrwpd = 3;
			}
			if (chr.equalsIgnoreCase(" ")) {
				chrwpd = 4;
			}

			switch (chrwpd) {
			case 1:
				if (tempCount == 0 && empFlag != false) {
					empFlag = true;
					j += 1;
				}
				if (tempCount > 0) {
					tempCount -= 1;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 2:
				if (eFlag) {
					empFlag = false;
					tempCount += 1;
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
				} else {
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
					j += 1;
				}
				break;
			case 3:
				eFlag = true;
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
				break;
			case 4:
				if (empFlag != false && tempCount == 0) {
					tempCount = 0;
					eFlag = false;
					j += 1;
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];
				} else {
					if (j > strA.length) {
						expand(strA, j);
					}
					if (strA[j] == null) {
						strA[j] = "";
					}
					strA[j] = chr + strA[j];

				}
				break;
			default:
				if (eFlag) {
					empFlag = true;
				}
				if (j > strA.length) {
					expand(strA, j);
				}
				if (strA[j] == null) {
					strA[j] = "";
				}
				strA[j] = chr + strA[j];
			}
		}
		String chrw = "";
		for (j = 0; j < strA.length; j++) {
			if (strA[j] != null && !strA[j].equals("")) {
				if (strA[j].indexOf("/") != -1) {
					String tempStr[] = strA[j].split("/");
					tempStr[0] = strA[j].substring(0, strA[j].lastIndexOf("/"));
					tempStr[1] = strA[j].substring(strA[j].lastIndexOf("/") + 1);
					strA[j] = tempStr[1].toLowerCase() + "=" + tempStr[0];
				}
				chrw = strA[j] + " " + chrw;
			}
		}
		strExpression = chrw;
		strExpression = strExpression.replaceAll("  ", " ");
		strExpression = strExpression.replaceAll("\\( ", "(");
		strExpression = strExpression.replaceAll("\\) ", ")");
		strExpression = strExpression.replaceAll(" \\(", "(");
		strExpression = strExpression.replaceAll(" \\)", ")");
		strExpression = strExpression.replaceAll(" \\=", "=");
		strExpression = strExpression.replaceAll("\\= ", "=");
		return strExpression;
	}

	public static Object expand(Object array, int addend) {
		if (array == null) {
			return null;
		}
		Class type = array.getClass();
		if (!type.isArray()) {
			throw new ClassCastException("need  array");
		}
		int length = Array.getLength(array);
		Object larger = Array.newInstance(type.
				getComponentType(), length + 1);
		System.arraycopy(array, 0, larger, 0, length);
		return larger;
	}

	/**
	 * 验证输入的内容是否为数字
	 * @param inputValue String
	 * @return boolean
	 */
	public static boolean isDigits(String inputValue) {
		if (inputValue == null) {
			return false;
		}
		if (inputValue.length() == 0) {
			return false;
		}
		for (int i = 0; i < inputValue.length(); i++) {
			if (!Character.isDigit(inputValue.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 取频道号对应的数据库表名称
	 * @param wasCfg 系统管理配置接口
	 * @param strChannelID 频道号
	 * @return String 数据库表名称
	 * @throws WASException
	 */
	public static String getTRSTableByChannelID(WASConfig
			wasCfg, String[] strChannelID) throws
			WASException {
		if (wasCfg == null) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时传递参数错误#");
		}
		String strTRSTable = "";
		try {
			for (int i = 0; i < strChannelID.length; i++) {
				if (strTRSTable.equals("")) { //首次
					strTRSTable = ( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i])))
							.getTRSTableName();
				} else {
					strTRSTable +=
							"," +
							( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i])))
							.getTRSTableName();
				}
			}
		} catch (Exception ex) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时出现错误#");
		}
		return strTRSTable;
	}

	/**
	 * 取频道名称对应的数据库表名称
	 * @param wasCfg 系统管理配置接口
	 * @param strChannelID 频道号
	 * @param strChannelTitle 频道名称
	 * @return String 数据库表名称
	 * @throws WASException
	 */
	public static String getTRSTableByChannelName(WASConfig
			wasCfg, String[] strChannelID, String strChannelTitle) throws
			WASException {
		if (wasCfg == null) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时传递参数错误#");
		}
		String strTRSTable = "";
		try {
			wasCfg.getMapChannel();
			for (int i = 0; i < strChannelID.length; i++) {
				if ( ( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i]))).getChannelName().
					indexOf(strChannelTitle) != -1) {
					strTRSTable = ( (ChannelNode) wasCfg.getMapChannel().get(new Integer(strChannelID[i])))
							.getTRSTableName();
				}
			}
		} catch (Exception ex) {
			throw new WASException(
					"XXX#取频道号对应的数据库表名称时出现错误#");
		}
		return strTRSTable;
	}

	/**
	 * 把表达式ID用实际的表达式换掉
	 * @param strExpression String
	 * @return String
	 * @throws Exception
	 */
	public static String replaceIDByExpression(String strExpression) throws
			Exception {
		String strExp = "";
		String strToken = "";
		boolean bJudge = false;
		int count = 0;
		while (count < strExpression.length()) {
			strToken = strExpression.substring(count, count + 1);
			count++;
			if (strToken.equals("#")) {
				bJudge = true;
			}
			if (bJudge) {
				if (strToken.equals(" ") || strToken.equals(")")) {
					strExpression = strExpression.replaceAll(strExp,
							getExpressionByID(strExp));
					strExp = "";
					bJudge = false;
					continue;

				}   if (count == strExpression.length()) {
					strExp += strToken;
					strExpression = strExpression.replaceAll(strExp,
							getExpressionByID(strExp));
					return strExpression;
				}
				strExp += strToken;
			}
		}
		return strExpression;
	}

	/**
	 * 取得ID对应的表达式
	 * @param strExpression String
	 * @throws SQLException
	 * @return String
	 */
	public static String getExpressionByID(String strExpression) throws
			SQLException {
		String strExp = "";
		String strNavID = "";
		String strToken = strExpression.substring(strExpression.indexOf("#") + 1);
		strNavID = strToken.substring(0, 1);
		int count = 0;
		while (count < strToken.length()) {
			strExp += strNavID;
			count++;
			if (count >= strToken.length()) {
				break;
			}
			strNavID = strToken.substring(count, count + 1);
		}

		Connection con = null;

		try {
			con = DBConnect.getConnection();
			PreparedStatement pstmt = con.prepareStatement(
					"select chrExpression from ipr_navtable where intID=?");
			pstmt.setInt(1, Integer.parseInt(strExp));
			ResultSet rst = pstmt.executeQuery();
			if (rst.next()) {
				strExp = rst.getString("chrExpression");
			}
			pstmt.close();
			rst.close();
			con.close();
		} catch (SQLException e) {
			if (con != null) {
				con.close();
			}
		} catch (Exception ex) {

		}

		return strExp;
	}

	/**
	 * 记录检索表达式
	 * @param con Connection
	 * @param intUserID int
	 * @param strExpression String
	 * @param strChannelID String
	 * @param strUserIP String
	 */
	public static void RecordSearchExpression(Connection con, int intUserID,
			String strExpression,
			String strChannelID,
			String strUserIP) {

		try {
			SimpleDateFormat f = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss"); //时间
			Date d = new Date();
			String sTime = f.format(d);
			if (strUserIP == null || strUserIP.equals("")) {
				strUserIP = "127.0.0.1";
			}
			PreparedStatement pstmt = con.prepareStatement(
					"insert into ipr_searchlogs (intUserID,chrExpression,chrChannelID,dtSearchTime,chrUserIP)" +
					" values (?,?,?,?,?)");
			pstmt.setInt(1, intUserID);
			pstmt.setString(2, strExpression);
			pstmt.setString(3, strChannelID);
			pstmt.setString(4, sTime);
			pstmt.setString(5, strUserIP);
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			System.out.println("SQLException : " + e);
		}
		return;
	}

	/**
	 * 得到计费价格
	 * @param con Connection
	 * @param channelID int
	 * @param strGrantName String
	 * @return int
	 */
	public static int getChargePrice(Connection con, int channelID,
									 String strGrantName) {
		int iPrice = 0;
		try {
			PreparedStatement pstmt_down1 = con.prepareStatement(
					"select intPrice from ipr_grant where intChannelID=? and chrGrantName like ?");
			pstmt_down1.setInt(1, channelID);
			pstmt_down1.setString(2, "%" + strGrantName + "%");
			ResultSet rs_down1 = pstmt_down1.executeQuery();
			while (rs_down1.next()) {
				iPrice = rs_down1.getInt(1);
			}
		} catch (Exception e) {}
		return iPrice;
	}

	/**
	 * 计费
	 * @param con Connection
	 * @param intChannelId int
	 * @param strGrantName String
	 * @param strAPO String
	 * @param strAccount String
	 * @param strPhysicalPath String
	 * @param strRemoteIP String
	 * @param strRegion String
	 * @return int
	 */
	public static int doCharge(Connection con, int intChannelId,
							   String strGrantName, String strAPO,
							   String strAccount, String strPhysicalPath,
							   String strRemoteIP, String strRegion) {
		//返回0表示免费 或是已扣费
		//返回-1表示余额不足
		int intIsCharge = 0;
		int intGrantID = 0;
		try {
			PreparedStatement pstmtGrantPrice = con.
					prepareStatement(
					"select intGrantID,intPrice from ipr_grant where intChannelID=? and chrGrantName like ?");
			pstmtGrantPrice.setInt(1, intChannelId);
			pstmtGrantPrice.setString(2, "%" + strGrantName + "%");
			ResultSet rsGrantPrice = pstmtGrantPrice.executeQuery();
			while (rsGrantPrice.next()) {
				intIsCharge = rsGrantPrice.getInt("intPrice");
				intGrantID = rsGrantPrice.getInt("intGrantID");
			}
			if (intIsCharge <= 0) { //如果不收费 直接返回
				return 0;
			}
			//以下不需要了
			rsGrantPrice.close();
			pstmtGrantPrice.close();

			try {
				int logCount = 0;
				PreparedStatement pstmtLogCount = con.prepareStatement(
						"select count(*) from ipr_today_logs where chrAPO=? and chrUserName=? and chrPhysicalPath=?");
				pstmtLogCount.setString(1, strAPO);
				pstmtLogCount.setString(2, strAccount);
				pstmtLogCount.setString(3, strPhysicalPath);
				ResultSet rsLogCount = pstmtLogCount.executeQuery();
				while (rsLogCount.next()) {
					logCount = rsLogCount.getInt(1);
				}
				if (logCount == 0) { //表示这篇摘要今天从来没有下载过的，那就要扣费了
					if (chargeit(con, strAccount, intGrantID)) { //如果扣费成功
						String strDate = getNowTime();
						PreparedStatement pstmtTodayLog = con.
								prepareStatement(
								"insert into ipr_today_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName) values(?,?,?,?,?,?)");
						pstmtTodayLog.setString(1, strAPO);
						pstmtTodayLog.setString(2, strPhysicalPath);
						pstmtTodayLog.setInt(3, intGrantID);
						pstmtTodayLog.setString(4, strDate);
						pstmtTodayLog.setString(5, strRemoteIP);
						pstmtTodayLog.setString(6, strAccount);
						pstmtTodayLog.executeUpdate();
						PreparedStatement pstmtAllLog = con.prepareStatement(
								"insert into ipr_all_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime,chrVisitIP,chrUserName,intAPOPage) values(?,?,?,?,?,?,1)");
						pstmtAllLog.setString(1, strAPO);
						pstmtAllLog.setString(2, strPhysicalPath);
						pstmtAllLog.setInt(3, intGrantID);
						pstmtAllLog.setString(4, strDate);
						pstmtAllLog.setString(5, strRemoteIP);
						pstmtAllLog.setString(6, strAccount);
						pstmtAllLog.executeUpdate();
						rsLogCount.close();
						pstmtAllLog.close();
						return 0;
					} else { //如果扣费失败 返回-1
						return -1;
					}
				} else { //今天下载过的 不用重复扣费 就直接返回0
					return 0;
				}

			} catch (Exception e2) {
				return -1;
			}

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 得到当前时间
	 * @return String
	 */
	public static String getNowTime() {
		String str = "";
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		str = f.format(d);
		return str;
	}

	/**
	 * 扣费
	 * @param conn Connection
	 * @param strAccount String
	 * @param intGrantID int
	 * @throws Exception
	 * @return boolean
	 */
	public static boolean chargeit(Connection conn, String strAccount,
								   int intGrantID) throws Exception {
		int intPrice = 0;
		int intUserBalance = 0;
		int intChannelType = 0;
		String strBanlance = "";
		try {
			//先从配置表中提取扣费金额
			PreparedStatement pstmtGrantMoney = conn.
					prepareStatement(
					"select ipr_grant.intPrice,ipr_channel.intChannelType from ipr_grant,ipr_channel where " +
					"ipr_grant.intChannelID=ipr_channel.intChannelID and ipr_grant.intGrantID=" +
					intGrantID);
			ResultSet rsGrantMoney = pstmtGrantMoney.executeQuery();
			while (rsGrantMoney.next()) {
				intPrice = rsGrantMoney.getInt("ipr_grant.intPrice");
				intChannelType = rsGrantMoney.getInt("ipr_channel.intChannelType"); //取出频道类型 0为收费频道 1为会员频道
			}
			if (intChannelType == 0) { //如果是收费频道
				pstmtGrantMoney = conn.prepareStatement(
						"select intCHCount from ipr_user where chrUserName=?");
				pstmtGrantMoney.setString(1, strAccount);
				rsGrantMoney = pstmtGrantMoney.executeQuery();
				while (rsGrantMoney.next()) {
					intUserBalance = rsGrantMoney.getInt("intCHCount");
				}
			} else { //如果是会员频道
				pstmtGrantMoney = conn.prepareStatement(
						"select intFRCount from ipr_user where chrUserName=?");
				pstmtGrantMoney.setString(1, strAccount);
				rsGrantMoney = pstmtGrantMoney.executeQuery();
				while (rsGrantMoney.next()) {
					intUserBalance = rsGrantMoney.getInt("intFRCount");
				}
			}
			if (intUserBalance < 0) { //余额异常
				pstmtGrantMoney.close();
				rsGrantMoney.close();
				return false;
			}
			if (intUserBalance - intPrice < 0) { //余额不足
				pstmtGrantMoney.close();
				rsGrantMoney.close();
				return false;
			}
			strBanlance = "" + (intUserBalance - intPrice);
			PreparedStatement pstmtBanlaceInfo;
			if (intChannelType == 0) { //如果是收费频道
				pstmtBanlaceInfo = conn.prepareStatement(
						"update ipr_user set intCHCount=" + strBanlance +
						" where chrUserName=?");
			} else {
				pstmtBanlaceInfo = conn.prepareStatement(
						"update ipr_user set intFRCount=" + strBanlance +
						" where chrUserName=?");
			}
			pstmtBanlaceInfo.setString(1, strAccount);
			pstmtBanlaceInfo.executeUpdate();
			pstmtBanlaceInfo.close();
			rsGrantMoney.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 方法描述：判断当前 用户的特权 是否具有 指定的特权
	 * @param user WASUser 用户管理接口
	 * @param strGrant String 特权号
	 * @return boolean 具备指定特权：true , 不具备：false
	 * @throws Exception
	 */
	public static boolean checkGrant(WASUser user,
									 String strGrant) throws Exception {
		String userGrant = user.getGrant();
		if (userGrant == null || userGrant.equals("")) {
			return false;
		} else {
			if (userGrant.indexOf(strGrant) != -1) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 检测用户是否有指定频道的检索权限
	 * @param wasCfg WASConfig 系统配置参数管理接口
	 * @param tools WASUser 当前用户信息管理接口
	 * @param strChannelIDs String
	 * @param strGrantName String
	 * @return boolean
	 * @throws WASException
	 */
	public static boolean checkChannelSearchGrant(WASConfig
			wasCfg, WASUser tools, String strChannelIDs, String strGrantName)
			throws WASException {
		if (wasCfg == null) {
			throw new WASException(
					"XXX#判断频道检索权限是否合法时传递参数错误#");
		}
		if (strChannelIDs == null) {
			throw new WASException(
					"XXX#判断频道检索权限是否合法时传递参数错误#");
		}
		try {
			Hashtable mapG = wasCfg.getMapGrant();
			String[] strChannelID = splitString(strChannelIDs, ",");
			boolean bJudge = false;
			String userGrant = tools.getGrant();
			if (userGrant == null || userGrant.equals("")) {
				return false;
			}
			userGrant = "," + userGrant + ",";
			for (int i = 0; i < strChannelID.length; i++) {
				bJudge = false;
				for (int j = 0; j < mapG.size(); j++) {
					String aGrant[] = (String[]) (String[]) mapG.get(new
							Integer(j));
					if (strChannelID[i].equals(aGrant[1])) { //该频道需要特权合法
						if (aGrant[2].indexOf(strGrantName) != -1) {
							if (userGrant.indexOf("," + aGrant[0] + ",") != -1) {
								bJudge = true;
								break;
							}
						}
					}
				}
				if (bJudge == false) {
					return false;
				}
			}
			return true;
		} catch (WASException ex1) {
			throw ex1;
		} catch (Exception ex) {
			throw new WASException(
					"XXX#判断频道检索权限是否合法时出现异常" + "PTools--checkChannelSearchGrant" + "#");
		}
	}

}
