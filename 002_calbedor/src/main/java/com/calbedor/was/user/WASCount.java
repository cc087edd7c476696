/*
 * Holds one user's account data (type, level, login limit, points, memo, expiry and an in-memory
 * counter) and reads and writes the matching row of trswas_usercount, keyed by this object's id.
 * Each database method takes a Connection owned by the caller and closes only its own
 * PreparedStatement. The balance methods are combined by the six-argument updateUserCount into a
 * read-add-write step that holds this object's lock. getWASRecord and getWASTable describe the row
 * as typed columns, with types looked up per node through WASDBStructure. Errors are raised as
 * WASException with text in the form code#message#location#detail.
 */
package com.calbedor.was.user;

import com.calbedor.usermanage.User;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 用户账户信息类
 */

public class WASCount {
	/*
	 * 属性定义表 :
	 */
	private int m_UserId;
	private int m_UserType;
	private int m_UserLevel;
	private int m_UserCount;
	private int m_UserDownloadTimes;
	private int m_MaxLogin;
	private int m_Attributes;
	private String m_LastLogin = "";

	private int m_Integral;
	private String m_Memo;
	private Date m_dExpTime;// 过期时间
	/**
	 * In-memory counter adjusted by updateNum, which stores zero in place of any sum that is zero
	 * or below.
	 */
	private int num;
	
	
	/**
	 * The id can be set only while it is zero or negative. For example, setID(5) followed by
	 * setID(7) leaves 5, because the second call sees a positive id.
	 */
	public void setID(int userid) {
		if (m_UserId <= 0) {
			m_UserId = userid;
		}
	}

	public int getID() {
		return m_UserId;
	}

	public void setUserType(int usertype) {
		m_UserType = usertype;
	}

	public int getUserType() {
		return m_UserType;
	}

	public void setUserLevel(int userlevel) {
		m_UserLevel = userlevel;
	}

	public int getUserLevel() {
		return m_UserLevel;
	}

	public void setMaxLogin(int maxlogin) {
		m_MaxLogin = maxlogin;
	}

	public int getMaxLogin() {
		return m_MaxLogin;
	}

	public void setNum(int n) {
		num = n;
	}
	public int getNum() {
		return num;
	}

	public void setLastLogin(String lastlogin) {
		m_LastLogin = lastlogin;
	}

	public String getLastLogin() {
		return m_LastLogin;
	}

	
	public void setAttributes(int i) {
		m_Attributes = i;
	}

	public int getAttributes() {
		return (m_Attributes);
	}
	public void setIntegral(int i) {
		m_Integral = i;
	}

	public int getIntegral() {
		return (m_Integral);
	}

	public void setMemo(String memo) {
		m_Memo = memo;
	}

	public String getMemo() {
		return m_Memo;
	}
     
	/**
	 * Stores amount as the balance of the row whose id is getID(); the id is not a parameter. An
	 * update that matches no row returns 0 and completes without an error.
	 */
	public void setUserCount(Connection conn,int  mue,int amount) throws WASException {
		String s = "";
		PreparedStatement pre = null;
		try {
			pre = conn.prepareStatement("update trswas_usercount "+"set usercount=? "+
			 "where id=?");
		
			pre.setInt(1,amount);
			pre.setInt(2, getID());
			if (pre.executeUpdate()<0)
				throw new WASException("9999#更新账户失败#WASCount.setUserCount#");
		} catch(WASException ex) {
			// Rethrown unchanged so the general catch below does not wrap it a second time.
			throw ex;
		} catch (Exception ex) {
			throw new WASException("9999#未捕捉的异常#WASCount.setUserCount#"
					+ ex.getMessage());
		} finally {
			// A failure while closing throws from finally, which replaces any exception already
			// thrown from the try block.
			try {if (pre != null) pre.close();}catch(SQLException ee1) {
				throw new WASException("9999#关闭pre出现异常#WASUser.setUserCount#"+ee1.getMessage());
			}
		}
		
	}
	
	public int getUserCount(Connection conn,int  mue) throws WASException {
		String s = "";
		PreparedStatement pre = null;
		int amount = 0;
		try {
			pre = conn.prepareStatement("select usercount from trswas_usercount "+
			"where id=?");
		
		pre.setInt(1,getID());
		ResultSet rs = pre.executeQuery();
		// A missing row leaves the balance at 0, so "no row" and "balance 0" look the same to
		// callers.
		if (rs.next()) amount = rs.getInt("usercount");
		return amount;
		} catch (Exception ex) {
			throw new WASException("9999#得到用户账户钱数时出现异常#WASCount.getUserCount#"
					+ ex.getMessage());
		} finally {
			try {if (pre != null) pre.close();}catch(SQLException ee1) {
				throw new WASException("9999#关闭pre出现异常#WASUser.getUserCount#"+ee1.getMessage());
			}
		}
	}



	/**
	 * Same update pattern as setUserCount, but it writes the userdownloadtimes column.
	 */
	public void setUserDownloadTimes(Connection conn,int  mue,int amount) throws WASException {
		String s = "";
		PreparedStatement pre = null;
		try {
			pre = conn.prepareStatement("update trswas_usercount "+"set userdownloadtimes=? "+
			 "where id=?");
		
			pre.setInt(1,amount);
			pre.setInt(2,getID());
			if (pre.executeUpdate()<0)
				throw new WASException("9999#更新账户失败#WASCount.setUserDownloadTimes#");
		} catch(WASException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new WASException("9999#未捕捉的异常#WASCount.setUserDownloadTimes#"
					+ ex.getMessage());
		} finally {
			try {if (pre != null) pre.close();}catch(SQLException ee1) {
				throw new WASException("9999#关闭pre出现异常#WASUser.setUserDownloadTimes#"+ee1.getMessage());
			}
		}
		
	}
	
	public int getUserDownloadTimes(Connection conn,int  mue) throws WASException {
		String s = "";
		PreparedStatement pre = null;
		int amount = 0;
		try {
			pre = conn.prepareStatement("select userdownloadtimes from trswas_usercount "+
			"where id=?");
		
		pre.setInt(1,getID());
		ResultSet rs = pre.executeQuery();
		// As with the balance, a missing row reads as 0.
		if (rs.next()) amount = rs.getInt("userdownloadtimes");
		return amount;
		} catch (Exception ex) {
			throw new WASException("9999#得到用户账户钱数时出现异常#WASCount.getUserDownloadTimes#"
					+ ex.getMessage());
		} finally {
			try {if (pre != null) pre.close();}catch(SQLException ee1) {
				throw new WASException("9999#关闭pre出现异常#WASUser.getUserDownloadTimes#"+ee1.getMessage());
			}
		}
	}
	
	
	/**
	 * Adds amount to num while holding this object's lock, so concurrent callers on one instance
	 * do not lose updates. For example, num 3 with amount -5 gives -2, so 0 is stored; num 3 with
	 * amount 4 stores 7.
	 */
	public boolean updateNum(int amount) throws WASException {
		try {
			
			System.out.println("wascount-updatenum:   ");
			int userCount;

			synchronized (this) {
			 userCount = getNum();			
			 userCount = userCount + amount;
			 if (userCount > 0) {
				setNum(userCount);
			 } else {
				setNum(0);
			 }
			}
		return true;
		} catch (Exception ex) {
			throw new WASException("9999#未捕捉的异常#WASCount.updateNum#"
					+ ex.getMessage());
		}
	}
	
	
	/**
	 * Writes maxlogin, usertype, userlevel, integral, memo and exptime from this object's fields.
	 * amount, vCount, s3 and s2 do not enter the statement. setExpTime must be called first,
	 * because a null expiry causes a NullPointerException here, which is reported as a
	 * WASException.
	 */
	public boolean updateDBCount(Connection conn,int amount,WASCount vCount,String s3,String s2) throws WASException {
		PreparedStatement pre = null;
		int r = -1;
		StringBuffer reportBuf = null;
		try {
			StringBuffer buf = new StringBuffer("update trswas_usercount ");
			
				
			buf.append("set ");
				
			buf.append("maxlogin=?,usertype=?,userlevel=?,integral=?,memo=?,exptime=? ");
			buf.append(" where id=?");
			
			pre = conn.prepareStatement(buf.toString());
			pre.setInt(1,getMaxLogin());
			pre.setInt(2,getUserType());
			pre.setInt(3,getUserLevel());
			pre.setInt(4,getIntegral());
			pre.setString(5, getMemo());
			pre.setDate(6, new java.sql.Date(getExpTime().getTime()));
			pre.setInt(7,getID());					
			if (pre.executeUpdate()<0)
				return false;
			else
			return true;
		}  catch (Exception vex) {
			throw new WASException("9999#未捕捉的异常#WASCount.updateDBCount#"
					+ vex.getMessage());
		} finally {
			try {if (pre != null) pre.close();}catch(SQLException ee1) {
				throw new WASException("9999#关闭pre出现异常#WASUser.updateDBCount#"+ee1.getMessage());
			}
		}		
		
	}
	
	public boolean updateUserCount(Connection conn,
			int type, int amount, WASCount vCount, String s1, String s2)
			throws WASException {
		try {
			// The six-argument form never returns a negative value, so any call that does not
			// throw returns true.
			return updateUserCount(conn,type,amount, "修改账户", "", true) >= 0;
		}
		catch (WASException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new WASException("9999#未捕捉的异常#WASCount.updateUserCount#"
					+ ex.getMessage());
		}
	}

	public boolean updateUserCount(Connection conn,
			int type, int amount) throws WASException {
		try {
			// Same delegation with reason "扣钱" and autoZero set, so a withdrawal larger than the
			// balance empties the account.
			return updateUserCount(conn,type,amount, "扣钱", "0", true) >= 0;
		}
		catch (WASException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new WASException("9999#未捕捉的异常#WASCount.updateUserCount#"
					+ ex.getMessage());
		}
	}

	/**
	 * Deletes the row whose id equals uid; the id parameter is not used in the statement.
	 */
	public static boolean deleteCount(Connection conn,
			int id, int uid) throws WASException {
		String s = "";
		PreparedStatement pre = null;
		int r = -1;
		try {
			pre = conn.prepareStatement("delete from trswas_usercount where id=?");
			pre.setInt(1,uid);
			if (pre.executeUpdate()<0) {
				throw new WASException("9999#删除账户"+uid+"失败#WASCount.deleteCount#");
			}
			else return true;
		} catch(SQLException sql) {
			throw new WASException(
					"9999#执行Sql语句出现异常！#deleteCount#"
							+ sql.getMessage());
		} catch (Exception e) {
			throw new WASException(
					"9999#删除帐户出现未捕捉的异常！#deleteCount#" + e.getMessage());

		} finally {
			try {if (pre != null) pre.close();}catch(SQLException ee1) {
				throw new WASException("9999#关闭pre出现异常#WASCount.deleteCount#"+ee1.getMessage());
			}
		}
	}
	
	public static boolean deleteCount(Connection conn,
			int id, String userName) throws WASException {
		int a = 0,b = 0;
		try {
		 // Resolves the user name to an id through MapWASUser, then deletes by that id.
		 return deleteCount(conn,id, MapWASUser.getUserId(userName));
		} catch(WASException vex) {
			throw vex;
		}
	}

	
	public Date getExpTime() {
		return m_dExpTime;
	}
	public void setExpTime(Date dDate) {
	   m_dExpTime = dDate;	
	}
	

	/**
	 * Reads the current balance, adds amount, and writes the result while holding this object's
	 * lock, which excludes only other callers on this same instance. Returns the size of the
	 * change. Balance 10 with amount -3 writes 7 and returns 3. Balance 10 with amount -15 writes
	 * 0 and returns 10 when autoZero is set; without autoZero nothing is written and 0 is
	 * returned. A negative stored balance is never changed.
	 */
	public int updateUserCount(Connection conn,
			int at, int amount, String reason, String remark,
			boolean autoZero) throws WASException {
		int ret=0;
		StringBuffer buffer = null;
		String operator = null;
		

		try {
			// The user is looked up before the balance is touched, so a failed lookup aborts the
			// call with no write.
			operator = (new User()).getUserByID(getID())[0];
			synchronized (this) {
				int userCount = getUserCount(conn,at);
				int newUserCount = userCount + amount;
				if( userCount >= 0 ){		
					if (newUserCount >= 0) {
						setUserCount(conn,at,newUserCount);
						ret = amount>0? amount: -amount;
					} else if (autoZero) {
						// 余额不足时清零
						setUserCount(conn,at,0);
						ret = userCount;
					}
				}
			}
		}catch(WASException ex) {
			throw ex;
		}catch (Exception ex) {
			throw new WASException("9999#未捕捉的异常#WASCount.updateUserCount#"
					+ ex.getMessage());
		}
		return ret;
	}
	
	
	
	
	
	/**
	 * Copies only id, last login, max login, memo and num. Because of the rule in setID, the id is
	 * copied only if the target's id is still zero or negative.
	 */
	public void copyInto(WASCount vCount) {
		vCount.setID(getID());
        vCount.setLastLogin(getLastLogin());
        vCount.setMaxLogin(getMaxLogin());
        vCount.setMemo(getMemo());
        vCount.setNum(getNum());
	}
	
	
	
	
	/**
	 * 得到该WASCount 的可视化sql语句
	 * 
	 * @param operateID :
	 *            对WASCount的操作
	 * @param nodeID :
	 *            节点ID，主要用于定位数据库类型
	 * @return : 根据给定的节点，对WASCount进行给定的操作后，得到的可视化Sql语句
	 */
	public WASRecord getWASRecord(int operateID, int nodeID)
			throws WASException {
		// Builds the column record for the node, then tags it with the requested operation.
		WASRecord rerecord = null;
		try {
			rerecord = getWASRecord(nodeID);
			rerecord.setOperation(operateID);
			return rerecord;
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new WASException("XXX#获得'" + operateID
					+ "'操作时对应的WAS记录对象时出现异常"
					+ "#ChannelNode.getWASRecord#" + ex.getMessage());
		}
	}

	
	/**
	 * 得到该WASCount 的可视化sql语句
	 * 
	 * @param nodeID :
	 *           节点ID，主要用于定位数据库类型
	 * @return : WASCount的可视化Sql语句
	 */

	public WASRecord getWASRecord(int nodeID)
			throws WASException {
		WASRecord rerecord = null;
		WASColumn columnid = null;
		WASColumn columnusercount = null;
		WASColumn columnMaxLoginColumn = null;
		WASColumn columnMemo = null;
		WASColumn columnLastLoginTime=null;
		WASColumn columnExpTime = null;
		try {
			rerecord = new WASRecord();
			rerecord.setKeyWords("id");

			columnid = new WASColumn();
			columnid.setColumnName("id");
			columnid.setColumnType(WASDBStructure.getColumnType(
					"WAS_UserCount", "id", nodeID));
			System.out.println(WASDBStructure.getColumnType("WAS_UserCount", "id", nodeID));
			// Original and current value are both the id, so the key column matches the existing
			// row.
			columnid.setColumnOriginalValue(String.valueOf(getID()));
			columnid.setColumnValue(String.valueOf(getID()));
			rerecord.insertColumn(columnid);

			columnusercount = new WASColumn();
			columnusercount.setColumnName("usercount");
			columnusercount.setColumnType(WASDBStructure.getColumnType(
					"WAS_UserCount", "usercount", nodeID));
			// Taken from the m_UserCount field, not from the table. In this class that field is
			// set only by the constructor.
			columnusercount.setColumnValue(String.valueOf(m_UserCount));
			rerecord.insertColumn(columnusercount);

			
			columnLastLoginTime = new WASColumn();
			columnLastLoginTime.setColumnName("lastlogin");
			columnLastLoginTime.setColumnType(WASDBStructure.getColumnType(
					"WAS_UserCount", "lastlogin", nodeID));				
			// lastlogin is filled with the current time, not with m_LastLogin.
			Date tempDate = new Date();
			columnLastLoginTime.setDateColumnValue(tempDate);
			rerecord.insertColumn(columnLastLoginTime);
			
			
			columnExpTime = new WASColumn();
			columnExpTime.setColumnName("exptime");
			columnExpTime.setColumnType(WASDBStructure.getColumnType(
					"WAS_UserCount", "exptime", nodeID));
			// exptime is filled with a date two days from now; m_dExpTime is not used.
			Calendar rightNow = Calendar.getInstance();  
			// add carries into the year, so near year end the date moves into the next year.
			rightNow.add(Calendar.DAY_OF_YEAR, 2);				
			columnExpTime.setDateColumnValue(rightNow.getTime());
			rerecord.insertColumn(columnExpTime);
			
			
			
			columnMaxLoginColumn = new WASColumn();
			columnMaxLoginColumn.setColumnName("maxlogin");
			columnMaxLoginColumn.setColumnType(WASDBStructure.getColumnType(
					"WAS_UserCount", "maxlogin", nodeID));
			columnMaxLoginColumn.setColumnValue(String.valueOf(getMaxLogin()));

			rerecord.insertColumn(columnMaxLoginColumn);

			columnMemo = new WASColumn();
			columnMemo.setColumnName("memo");
			columnMemo.setColumnType(WASDBStructure.getColumnType(
					"WAS_UserCount", "memo", nodeID));
			// The memo defaults to "" in the constructor, so it is null only if setMemo(null) was
			// called.
			columnMemo.setColumnValue(getMemo());
	
			rerecord.insertColumn(columnMemo);
		} catch (WASException vex) {
			throw vex;
		} catch (Exception ex) {
			throw new WASException("XXX#获得用户账户信息对应的WAS记录对象时出现异常"
					+ "#WASCount.getWASRecord#" + ex.getMessage());
		}
		return rerecord;
	}
	
	
	/**
	 * 得到该WASCount 的可视化sql语句
	 * 
	 * @param iOperation :
	 *            对WASCount的操作
	 * @param nodeType :节点类型
	 * @return WASTable : 根据给定的节点，对WASCount进行给定的操作后，得到的可视Sql语句
	 * @exception：执行时出现异常的话，抛出WASException异常
	 */
	public WASTable getWASTable(int iOperation, int nodeType)
			throws WASException {
		// The table holds a single record, and its name is the physical name mapped from the
		// logical name WAS_UserCount.
		WASTable vTable = new WASTable();
		try {
			vTable.insertRecord(getWASRecord(iOperation, nodeType));
			vTable.setTableName(WASDBStructure
					.getDBName("WAS_UserCount"));
			return vTable;
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			// The stack trace is printed only when debug level 2 is active; the exception is
			// wrapped either way.
			if (WASDebug.isDebugLevel(2)) {
				ex.printStackTrace(System.out);
			}
			throw new WASException("1375#获得'" + iOperation
					+ "'操作时对应的WAS表对象时出现异常" + "#WASUser.getWASTable#"
					+ ex.getMessage());
		}
	}
	
	/**
	 * maxlogin defaults to 100 and memo to an empty string. The id starts at 0, so the first setID
	 * call takes effect.
	 */
	public WASCount() {
		m_MaxLogin = 100;
		m_Memo = "";
		m_UserCount = 0;
		m_UserId= 0;
		num=0;
	}


	
	
}
