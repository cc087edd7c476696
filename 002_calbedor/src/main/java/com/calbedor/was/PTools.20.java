package com.calbedor.was;
import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PTools{ 

	public static String ReFormatString(String str){
//		处理表达式的读数顺序优先级(从后到前)
		String strtemp=str.trim();
		
		if(strtemp==null && strtemp=="")
			return strtemp;
		String strString=strtemp;
		String strTmpString = "";
		String StrArray[];
		if(strString.length()>500)
		{
			StrArray=new String[300];
		}else
		{
			StrArray=new String[200];
		}
		
		int i=0;
		int bracketcount=0,bracketcount1=0;
		
		boolean bPreBreak=false,bf=false ,Leftbracket=false,bPreBreakequ=false;

		// Reads the expression from the last character to the first, prepending each character to
		// the current chunk StrArray[i]. A space starts a new chunk only when a bracketed group
		// has just closed or the chunk so far is an operator such as "and", "or", "not", "xor",
		// "adj" or one of the "/10" forms. Chunks are then joined in reverse order, which restores
		// left-to-right order.
		while(strString.length()>0){
//			获取strString字符串的最后一个字符
			strTmpString=strString.substring(strString.length()-1);
			int charflag=0;
			// The character tests are exclusive, so at most one charflag is set; any other
			// character falls to the default branch.
			if(strTmpString.equalsIgnoreCase("("))charflag=1;
			if(strTmpString.equalsIgnoreCase(")"))charflag=2;
			// bf toggles on each '/' or '=' seen while scanning backwards, marking that the scan
			// is inside a field qualifier.
			if(strTmpString.equalsIgnoreCase("/")||strTmpString.equalsIgnoreCase("="))charflag=3;
			if(strTmpString.equalsIgnoreCase(" "))charflag=4;
			switch(charflag)
			{
				case 1://"("
					if(bracketcount>0)bracketcount--;
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];
					
					if(bracketcount==0)bPreBreak=true;
					if(bf)
					{
						bracketcount1--;
						Leftbracket=true;
						break;
					}else
					{
						bracketcount1--;
						Leftbracket=true;
						break;
					}
					
				case 2://")"
					if(bf)
					{
						bPreBreak=false;
						bracketcount++;
						bracketcount1++;
						
					}else
					{
						bPreBreak=true;
						bracketcount++;
						bracketcount1++;
					}
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];
					break;
				case 3://"/"or"="
				   if(strTmpString.equalsIgnoreCase("/"))
				   {
					   bracketcount1=0;
				   }
				   if(bf&&strTmpString.equalsIgnoreCase("="))
				   {
					   bf=false;
				   }else
				   {				   
				       bf=true;
					   
				   }
				    if(strTmpString.equalsIgnoreCase("="))bPreBreakequ=true;
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];	
					
					break;
				case 4://" "
					if( (bPreBreak&&Leftbracket&&bracketcount==0)||
						(bPreBreakequ&&bPreBreak&&Leftbracket)||
					(bPreBreak&&Leftbracket&&bracketcount1==0)||
							StrArray[i].trim().equals("and")||StrArray[i].trim().equals("or")||StrArray[i].trim().equals("not")||
							StrArray[i].trim().equals("xor")||StrArray[i].trim().equals("adj")
							||StrArray[i].trim().equals("equ/10")||StrArray[i].trim().equals("xor/10")
							||StrArray[i].trim().equals("pre/10"))
					{
					   	Leftbracket=false;bf=false;
						   i++;
						   if(i>StrArray.length)expand(StrArray,i);
						   if(StrArray[i]==null)StrArray[i]="";
						   StrArray[i]=strTmpString+StrArray[i];
						   bPreBreakequ=false;
						   break;
					}
				    if(i>StrArray.length)expand(StrArray,i);
				    if(StrArray[i]==null)StrArray[i]="";
				    StrArray[i]=strTmpString+StrArray[i];	
			   	    break;
				default:
					// Any ordinary character after a qualifier counts as the end of a term for the
					// next space test.
					if(bf)bPreBreak=true;
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];
					break;
			}
			strString=strString.substring(0,strString.length()-1);
		}
		
		String StrReturnTemp="";
		for(int j=0;j<StrArray.length;j++)
		{
			if(StrArray[j]!=null&&(!StrArray[j].equals("")))
			{
				// Each chunk of the form value/field with no '=' is rewritten to field=value.
				StrReturnTemp=ChangeOrderAliaseWithValue(StrArray[j])+" "+StrReturnTemp;
			}
		}
			
		return StrReturnTemp;
	}
	
	
	public static String ChangeOrderAliaseWithValue(String s)
	{
		String StrReturnTemp="";
		String StrArray[]=new String[2];
		
		// Only chunks containing '/' and no '=' are rewritten; all others pass through unchanged.
		if((s.indexOf("/")!=-1&&s.indexOf("=")==-1))
			StrReturnTemp=InFormatString(s);
		else StrReturnTemp=s;
		return StrReturnTemp;
	}
	
//倒置字段aliase为正确格式,如:AHLH/chrAuthor<-->chrauthor=AHLH
	public static String InFormatString(String str){
		String strString=str;
		String strTmpString = "";
		String StrArray[];
		if(strString.length()>500)
		{
			StrArray=new String[300];
		}else
		{
			StrArray=new String[200];
		}
		
		int i=0;
		int bracketcount=0;
		boolean bPreBreak=false,bf=false;
		while(strString.length()>0){
//			获取strString字符串的最后一个字符
			strTmpString=strString.substring(strString.length()-1);
			int charflag=0;
			if(strTmpString.equalsIgnoreCase("("))charflag=1;
			if(strTmpString.equalsIgnoreCase(")"))charflag=2;
			if(strTmpString.equalsIgnoreCase("/"))charflag=3;
			if(strTmpString.equalsIgnoreCase(" "))charflag=4;
			switch(charflag)
			{
				case 1://"("
					if(bracketcount==0&&bPreBreak)
					{
						bPreBreak=true;
						i++;
					}
					if(bracketcount>0)bracketcount--;
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];
					break;
				case 2://")"
					if(bf)
					{
						bPreBreak=false;
						bracketcount++;
						if(i>StrArray.length)expand(StrArray,i);
						if(StrArray[i]==null)StrArray[i]="";
						StrArray[i]=strTmpString+StrArray[i];
					}else
					{
						if(i>StrArray.length)expand(StrArray,i);
						if(StrArray[i]==null)StrArray[i]="";
						StrArray[i]=strTmpString+StrArray[i];
						// A ')' outside a qualifier closes the current chunk, so the next
						// character read starts a new one.
						i=i+1;
					}
					break;
				case 3://"/"
				    bf=true;
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];	
					break;
				case 4://" "
			    
				    if(bPreBreak&&bracketcount==0)
				    {
					   bracketcount=0;bf=false;
					   i++;
					   if(i>StrArray.length)expand(StrArray,i);
					   if(StrArray[i]==null)StrArray[i]="";
					   StrArray[i]=strTmpString+StrArray[i];
					   break;
				     }
				    if(i>StrArray.length)expand(StrArray,i);
				    if(StrArray[i]==null)StrArray[i]="";
				    StrArray[i]=strTmpString+StrArray[i];	
			   	    break;
				default:
					if(bf)bPreBreak=true;
					if(i>StrArray.length)expand(StrArray,i);
					if(StrArray[i]==null)StrArray[i]="";
					StrArray[i]=strTmpString+StrArray[i];
					break;
			}
			strString=strString.substring(0,strString.length()-1);
		}
	
		String StrReturnTemp="";
		String StrTemp[] = new String[2];
		for(int j=0;j<StrArray.length;j++)
		{
			if(StrArray[j]!=null&&(!StrArray[j].equals("")))
			{
			
				if(StrArray[j].indexOf("/")!=-1)
				{
					StrTemp=StrArray[j].split("/");
					StrTemp[0]=StrArray[j].substring(0,StrArray[j].lastIndexOf("/"));
					StrTemp[1]=StrArray[j].substring(StrArray[j].lastIndexOf("/")+1);
					StrArray[j]=StrTemp[1].toLowerCase()+"="+StrTemp[0];
				}
				StrReturnTemp=StrArray[j]+" "+StrReturnTemp;
			}
		}
		
		// Collapses the spacing the chunk join leaves around brackets and '='. Each replaceAll is
		// one pass, so runs of more than two spaces may still leave double spaces.
		StrReturnTemp=StrReturnTemp.replaceAll("  "," ");
		StrReturnTemp=StrReturnTemp.replaceAll("\\( ","(");// ( ***
		StrReturnTemp=StrReturnTemp.replaceAll(" \\)",")");//*** )
		StrReturnTemp=StrReturnTemp.replaceAll(" \\=","=");// = ***
		StrReturnTemp=StrReturnTemp.replaceAll("\\= ","=");// *** =
		
		return StrReturnTemp;
	}

	/**
	 * 判断是否是数字
	 * 
	 * @param str
	 *            需要判断的字符串
	 * @return 是,返回true;否,返回false
	 */
	public static boolean isDigits(String str) {
		// Null and empty strings are not digits. Character.isDigit also accepts non-ASCII digits,
		// so a true result does not promise Integer.parseInt will succeed.
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	

	/**
	 * 根据用户所选频道号，获取其对应的数据库表名
	 * @param wconfig 系统配置变量
	 * @param userChannel，用户所选频道号
	 * @return strTRSTable，用户所选频道对应的数据库表名
	 * @throws WASException
	 */
	public static String getTRSTableByChannelID
		(WASConfig wconfig, String[] userChannel) throws WASException {
		if (wconfig == null) {
			throw new WASException("XXX#取频道号对应的数据库表名称时传递参数错误#");
		}
		String strTRSTable = "";
		try {
			// Joins the table names of all given channels with commas, in input order. An unknown
			// channel ID or non-numeric text raises the WASException below.
			for (int m = 0; m < userChannel.length; m++) {
				if(strTRSTable.equals(""))
					strTRSTable 
					= ((ChannelNode) wconfig.getMapChannel().get(
		                  new Integer(userChannel[m]))).getTRSTableName();
				else
					strTRSTable += "," 
						+ ((ChannelNode) wconfig.getMapChannel()
						.get(new Integer(userChannel[m])))
						.getTRSTableName();
			}
			return strTRSTable;
		} catch (Exception ex) {
			throw new WASException("XXX#取频道号对应的数据库表名称时出现错误#");
		}
	}

	/**
	 * 根据用户所选频道号及频道名，获取其对应的数据库表名
	 * @param wconfig 系统配置变量
	 * @param userChannel，用户所选频道号
	 * @param channelName，频道名
	 * @return strTRSTable，用户所选频道对应的数据库表名
	 * @throws WASException
	 */
	public static String getTRSTableByChannelName
		(WASConfig wconfig, String[] userChannel, String channelName) throws WASException {
		if (wconfig == null) {
			throw new WASException("XXX#取频道号对应的数据库表名称时传递参数错误#");
		}
		String strTRSTable = "";
		try {
			wconfig.getMapChannel();
			
			// If several channels match, the last one wins. channelName is matched as a substring,
			// and an empty result means no channel matched.
			for (int m = 0; m < userChannel.length; m++) {
				if(((ChannelNode) wconfig.getMapChannel().get(new Integer(userChannel[m]))).getChannelName().indexOf(channelName) != -1)
				strTRSTable = ((ChannelNode) wconfig.getMapChannel().get(new Integer(userChannel[m]))).getTRSTableName();
			}
			return strTRSTable;
		} catch (Exception ex) {
			throw new WASException("XXX#取频道号对应的数据库表名称时出现错误#");
		}
	}

	/**
	 * 根据检索主页中所点类别的ID号来得到它所对应的检索表达式
	 * 
	 * @param strID 类别ID号
	 */
	public static String getExpressionByIDNew(String strID, String isCN)
			throws WASException {
		// Everything up to and including the first '#' is dropped; text with no '#' is parsed
		// whole.
		strID = strID.substring(strID.indexOf("#") + 1);
		int intID = Integer.parseInt(strID);
		String strExpression = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConnection();
			
			sql = "select chrExpression,chrFRExpression from ipr_navtable where intID=?";
			pst = conn.prepareStatement(sql);
			pst.setInt(1, intID);
			rs = pst.executeQuery();
			if (rs.next()) {
				// isCN "0" selects the Chinese expression, any other value the other column. No
				// matching row returns an empty string.
				if (isCN.equals("0")) {// 中文
					strExpression = rs.getString("chrExpression");
				} else { // 英文
					strExpression = rs.getString("chrFRExpression");
				} // end of if(isCN)
			}
			pst.close();
			rs.close();
			conn.close();
		} catch (Exception ex) {
			throw new WASException(ex.getMessage());
		} finally {
			try {
				conn.close();
			} catch (Exception ignore) {
				;
			}
		}

		return strExpression;
	}

	public static String replaceIDByExpression(String strexpression,
			String isCN) throws Exception {

		String str1 = "";
		String strID = "";
		boolean isEx = false;
		int pos = 0;
		// Scans left to right; a '#' starts collecting an ID, which ends at a space or ')'. The
		// collected text includes the '#', e.g. "#12", and every occurrence is replaced by the
		// stored expression. Because strexpression changes length during the scan, pos continues
		// in the rewritten text.
		while (pos < strexpression.length()) {
			str1 = strexpression.substring(pos, pos + 1);
			pos++;
			if (str1.equals("#"))
				isEx = true;
			if (isEx) {
				if (str1.equals(" ") || str1.equals(")")) {

					strexpression = strexpression.replaceAll(strID,
							getExpressionByID(strID, isCN));
					isEx = false;
					strID = "";

				} else {
					// An ID reaching the end of the input has no terminator, so it is replaced
					// here and the method returns at once.
					if (pos == strexpression.length()) {
						strID += str1;
						strexpression = strexpression.replaceAll(strID,
								getExpressionByID(strID, isCN));
						return strexpression;
					}
					strID += str1;

				}

			}
		}
		return strexpression;
	}

	public static String getExpressionByID(String strID, String isCN)
			throws SQLException {

		String strChar = "";
		String strTemp = "";
		strID = strID.substring(strID.indexOf("#") + 1);
		strChar = strID.substring(0, 1);
		int pos = 0;
		// Copies strID one character at a time into strTemp, so strTemp ends equal to strID; for
		// "#123" strID becomes "123" and strTemp "123". An empty ID after the '#' throws at
		// substring(0, 1) before this loop.
		for (pos = 0; pos < strID.length();) {
			strTemp += strChar;
			pos++;
			if (pos < strID.length()) {
				strChar = strID.substring(pos, pos + 1);
			} else
				break;

		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConnection();
			sql = "select chrExpression,chrFRExpression from ipr_navtable where intID=?";
			// Only the first placeholder is bound below, so this statement runs as written with
			// intID alone set; the preceding assignment is replaced before use.
			sql = "select chrExpression,chrFRExpression from ipr_navtable where intID=? and intAdministerID=?";
			pst = conn.prepareStatement(sql);
			pst.setInt(1, Integer.parseInt(strTemp));
			rs = pst.executeQuery();
			if (rs.next()) {
				if (isCN.equals("0")) {// 中文
					strTemp = rs.getString("chrExpression");
				} else { // 英文
					strTemp = rs.getString("chrFRExpression");
				} // end of if(isCN)
			}
			pst.close();
			rs.close();
			conn.close();
		} catch (SQLException se) {
			conn.close();
		} catch (Exception ex) {
		}finally{
			try{
				if(conn != null)conn.close();}catch(Exception e){};
		}
		// If no row matches, the numeric ID text itself is returned; a SQL or other failure is
		// swallowed and also returns it.
		return strTemp;
	}

	
	/**
	 * 记录检索表达式
	 * @param connection 数据库连接
	 * @param userID 用户ID
	 * @param strExpression 检索表达式
	 * @param strChannelID 频道号
	 * @param remoteAddress 远程地址
	 * @throws WASException
	 */
	public static void RecordSearchExpression(Connection connection,int userID,
			String strExpression, String strChannelID, String remoteAddress)
			throws WASException {
		PreparedStatement preparedstatement = null;

		try {
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new Date();
			String strSearchTime = dateformat.format(date);
			// A missing address is logged as the loopback address. The caller keeps ownership of
			// the connection, which is not closed here.
			if (remoteAddress == null || remoteAddress.equals("")) {
				remoteAddress = "127.0.0.1";
			}

			String strInsertSQL = "insert into ipr_searchlogs (intUserID,chrExpression,chrChannelID,dtSearchTime,chrUserIP) values (?,?,?,?,?)";
			preparedstatement = connection.prepareStatement(strInsertSQL);
			preparedstatement.setInt(1, userID);
			preparedstatement.setString(2, strExpression);
			preparedstatement.setString(3, strChannelID);
			preparedstatement.setString(4, strSearchTime);
			preparedstatement.setString(5, remoteAddress);
			preparedstatement.executeUpdate();

			preparedstatement.close();

		} catch (Exception ex) {
			throw new WASException(ex.getMessage());
		}
	}
	public static int getChargePrice(Connection conn,int iChannelID,
			String strGrantName) {
		int intPrice = 0;
			try {
				// The channel ID is an int, so concatenating it is limited to digits. The grant
				// name is matched anywhere via LIKE, and the last matching row gives the price.
				// Any error returns 0.
				String strSql = "select intPrice from ipr_grant where intChannelID="
						+ iChannelID
						+ " and chrGrantName like ?";
				PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
				PrePareStmt.setString(1, "%" + strGrantName + "%");
				ResultSet rs = PrePareStmt.executeQuery();
				while (rs.next()) {
					intPrice = rs.getInt(1);
				}
			} catch (Exception e) {
			} 
		return intPrice;
	}
	public static int getGrantID(int iChannelID,
			String strGrantName) throws WASException {
		int intGrantID = 0;
		// Opens and closes its own connection. It returns 0 when no grant matches and throws
		// WASException on failure.
		Connection conn = null;
		try {
			conn = DBConnect.getConnection();
			String strSQL = "select intGrantID,intPrice from ipr_grant where intChannelID="+iChannelID+" and chrGrantName like ?";
			PreparedStatement PrePareStmt = conn.prepareStatement(strSQL);
			PrePareStmt.setString(1, "%" + strGrantName + "%");
			ResultSet rs = PrePareStmt.executeQuery();
			while (rs.next()) {
					intGrantID = rs.getInt("intGrantID");
				}
		} catch (Exception ex) {
			throw new WASException(ex.getMessage());
		}  finally {
         try {
		            if (conn != null) {
		                conn.close();
		                conn = null;
		            }
		        } catch (Exception e2) {
		        }
	    }
		return intGrantID;
	}
	/**
	 * Returns 0 when nothing is charged, the charge and logs succeed, or the price lookup fails;
	 * returns -1 when the charge fails or the duplicate check or logging throws.
	 */
	public static int doCharge(Connection conn,int iChannelID,
			String strGrantName,String strAPO, String strUserName, String strAddress,
			String strLocalAddr, String strVCode) {
		int intPrice = 0;
		int intGrantID = 0;
		try {
			String strSql = "select intGrantID,intPrice from ipr_grant where intChannelID="
					+ iChannelID
					+ " and chrGrantName like ?";
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1, "%" + strGrantName + "%");
			ResultSet rs = PrePareStmt.executeQuery();
			// With several grants matching the LIKE pattern, the last row read wins for both price
			// and grant ID.
			while (rs.next()) {
				intPrice = rs.getInt("intPrice");
				intGrantID = rs.getInt("intGrantID");
			}
			// A zero price, or no matching grant, skips charging and logging and returns 0.
			if (intPrice > 0) {
				rs.close();
				PrePareStmt.close();
				try {
//					 作当日检索记录唯一性判断，如果访问了当天重复的检索记录，系统不再进行扣款
					int count = 0;
					strSql = "select count(*) from ipr_today_logs where chrAPO=?"
							+ " and chrUserName=?"
							+ " and chrPhysicalPath=?";
					PrePareStmt = conn.prepareStatement(strSql);
					PrePareStmt.setString(1, String.valueOf(strAPO));
					PrePareStmt.setString(2, String.valueOf(strUserName));
					PrePareStmt.setString(3, String.valueOf(strAddress));
					rs = PrePareStmt.executeQuery();
					while (rs.next()) {
						count = rs.getInt(1);
					}
					// Charges only when no row in ipr_today_logs matches this APO, user and path,
					// so a repeat visit to the same record is not charged again.
					if (count == 0) {
						// The charge happens before both log inserts; if an insert then fails, the
						// charge is not reversed here and -1 is returned.
						boolean isSucceed = chargeit(conn,strUserName, intGrantID);
						if (isSucceed) {
							String timeNow = getNowTime();
							// 做检索逻辑：作每条记录当天的唯一性记录,表为:ipr_today_logs
							strSql
									= "insert into ipr_today_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime," 
										+ "chrVisitIP,chrUserName) values(?,?,?,?,?,?)";
							PrePareStmt = conn.prepareStatement(strSql);
							PrePareStmt.setString(1, String.valueOf(strAPO));
							PrePareStmt.setString(2, String.valueOf(strAddress));
							PrePareStmt.setInt(3, intGrantID);
							PrePareStmt.setString(4, timeNow);
							PrePareStmt.setString(5, String.valueOf(strLocalAddr));
							PrePareStmt.setString(6, String.valueOf(strUserName));
							PrePareStmt.executeUpdate();
							// 作每条检索记录的历史性记录(为检索统计所用):ipr_all_logs
							strSql 
									= "insert into ipr_all_logs(chrAPO,chrPhysicalPath,intGrantID,dtVisitTime," 
										+ "chrVisitIP,chrUserName,intAPOPage) values(?,?,?,?,?,?,1)";
							PrePareStmt = conn.prepareStatement(strSql);
							PrePareStmt.setString(1, String.valueOf(strAPO));
							PrePareStmt.setString(2, String.valueOf(strAddress));
							PrePareStmt.setInt(3, intGrantID);
							PrePareStmt.setString(4, timeNow);
							PrePareStmt.setString(5, String.valueOf(strLocalAddr));
							PrePareStmt.setString(6, String.valueOf(strUserName));
							PrePareStmt.executeUpdate();
							rs.close();
							PrePareStmt.close();
						} else {
							return -1;//扣款失败
						}
					}
				} catch (Exception e) {
					return -1;//record logs exception
				}
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
//	获取当前时间
	public static String getNowTime(){
		String nowTime = null;
		java.util.Date today = new java.util.Date();
		java.text.SimpleDateFormat formatter = 
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nowTime = formatter.format(today);
		
		return nowTime;
	}
}
