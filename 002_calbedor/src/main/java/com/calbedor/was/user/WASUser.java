/*
 * Holds one user's profile and settings, loads them from the database through MapWASUser, and
 * writes password and contact changes back to the ipr_user table. The two database constructors
 * fill every field by copying it from the WASUser that MapWASUser.getWASUser returns. The
 * four-argument constructor first checks the password through Login.login and turns its failure
 * codes into WASException. Most accessors are plain field access; setID and setNumberPerPage guard
 * their values, and updateNum adjusts the num counter under a lock on this object. Both update
 * methods match the row by m_UserName, so that field must be set first, and each takes its own
 * connection from DBConnect rather than one passed in.
 */
package com.calbedor.was.user;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.usermanage.Login;
import com.calbedor.usermanage.UNIException;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASRecordClass;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class WASUser extends WASRecordClass {
	/**
	 * Zero until set; setID only replaces a value of zero or below, so the first positive id
	 * stays.
	 */
	private int m_UserId;
	private String m_UserName;
	private String m_Phone;
	private String m_Mobile;
	private String m_Fax;
	private String m_Email;
	private String m_Department;
	private Timestamp m_RegisterTime;
	private int m_UserState;
	private String m_Memo;
	private String m_LastVisitTimestamp;
	private String m_RealUserName;
	private int m_VCode;
	/**
	 * The no-arg constructor starts this at 10 and setNumberPerPage raises smaller values to 10,
	 * but the database constructors copy it as loaded.
	 */
	private int m_NumberPerPage;

	private Date m_cExpTime;
	private Date m_dExpTime;
	private int m_MaxLogin;
	private int m_CHCount;
	private int m_FRCount;
	private String m_LVIP;
	private int m_GroupID;
	private String m_Grant;
	private String m_GroupChannel;

	/**
     * 函数功能：WASUser构造函数，设置默认分页参数；
     */
	public WASUser() {
		m_NumberPerPage = 10;
	}

	/**
	 * 函数功能：设置用户ID（仅在尚未设置时生效）
	 * 
	 * @param p_UserId
	 */
	public void setID(int p_UserId) {
		// Example: with m_UserId 0, setID(5) stores 5 and a later setID(7) leaves 5 in place; a
		// stored negative id is also replaced.
		if (this.m_UserId <= 0)
			this.m_UserId = p_UserId;
	}

	/**
	 * 函数功能：获取用户ID
	 * 
	 * @return m_UserId
	 */
	public int getID() {
		return m_UserId;
	}
    
	/**
	 * 函数功能：设置分页参数；
	 * @param p_NumberPerPage
	 */
	public void setNumberPerPage(int p_NumberPerPage) {
		// Values under 10, including zero and negatives, become 10: setNumberPerPage(3) stores 10,
		// while setNumberPerPage(25) stores 25.
		if (p_NumberPerPage < 10)
			this.m_NumberPerPage = 10;
		else
			this.m_NumberPerPage = p_NumberPerPage;
	}

	/**
	 * 函数功能：获取分页参数
	 * 
	 * @return m_NumberPerPage
	 */
	public int getNumberPerPage() {
		return m_NumberPerPage;
	}

	/**
	 * 函数功能：设置验证码
	 * 
	 * @param p_VCode
	 */
	public void setVCode(int p_VCode) {
		this.m_VCode = p_VCode;
	}
    
	/**
	 * 函数功能：获取验证码
	 * 
	 * @return m_VCode
	 */
	public int getVCode() {
		return m_VCode;
	}

	/**
	 * 函数功能：设置电话号码
	 * 
	 * @param p_Phone
	 */
	public void setPhone(String p_Phone) {
		this.m_Phone = p_Phone;
	}
    
	/**
	 * 函数功能：获取用户电话号码
	 * 
	 * @return m_Phone
	 */
	public String getPhone() {
		return m_Phone;
	}

	/**
	 * 函数功能：设置用户手机号
	 * 
	 * @param p_Mobile
	 */
	public void setMobile(String p_Mobile) {
		this.m_Mobile = p_Mobile;
	}
    
	/**
	 * 函数功能：获取用户手机
	 * 
	 * @return m_Mobile
	 */
	public String getMobile() {
		return m_Mobile;
	}

	/**
	 * 函数功能：设置电邮
	 * 
	 * @param p_Email
	 */
	public void setEmail(String p_Email) {
		this.m_Email = p_Email;
	}
    
	/**
	 * 函数功能：获取用户电子邮件地址
	 * 
	 * @return m_Email
	 */
	public String getEmail() {
		return m_Email;
	}

	/**
	 * 函数功能：设置传真
	 * 
	 * @param p_Fax
	 */
	public void setFax(String p_Fax) {
		this.m_Fax = p_Fax;
	}

	public String getFax() {
		return m_Fax;
	}

	/**
	 * 函数功能：设置单位与部门
	 * 
	 * @param p_Department
	 */
	public void setDepartment(String p_Department) {
		this.m_Department = p_Department;
	}

	/**
	 * 函数功能：获取单位与部门
	 * 
	 * @return m_Department
	 */
	public String getDepartment() {
		return m_Department;
	}

	/**
	 * 函数功能：设置用户状态
	 * 
	 * @param p_UserState
	 */
	public void setUserState(int p_UserState) {
		this.m_UserState = p_UserState;
	}

	/**
	 * 函数功能：获取用户状态
	 * 
	 * @return m_UserState
	 */
	public int getUserState() {
		return m_UserState;
	}

	/**
	 * 函数功能：设置登陆用户权限
	 * 
	 * @param p_Grant
	 */
	public void setGrant(String p_Grant) {
		this.m_Grant = p_Grant;
	}

	/**
	 * 函数功能：获取登陆用户权限
	 * 
	 * @return m_Grant
	 */
	public String getGrant() {
		return m_Grant;
	}

	/**
	 * 函数功能：设置用户备注信息
	 * 
	 * @param p_Memo
	 */
	public void setMemo(String p_Memo) {
		this.m_Memo = p_Memo;
	}

	/**
	 * 函数功能：获取用户备注信息
	 * 
	 * @return m_Memo
	 */
	public String getMemo() {
		return m_Memo;
	}

	/**
	 * 函数功能：设置用户名
	 * 
	 * @param p_UserName
	 */
	public void setUserName(String p_UserName) {
		this.m_UserName = p_UserName;
	}

	/**
	 * 函数功能：获取用户名
	 * 
	 * @return m_UserName
	 */
	public String getUserName() {
		return m_UserName;
	}

	/**
	 * 函数功能：设置最大并发登陆数
	 * 
	 * @param p_MaxLogin
	 */
	public void setMaxLogin(int p_MaxLogin) {
		this.m_MaxLogin = p_MaxLogin;
	}

	/**
	 * 函数功能：获取最大并发登陆数
	 * 
	 * @return m_MaxLogin
	 */
	public int getMaxLogin() {
		return m_MaxLogin;
	}

	/**
	 * 函数功能：设置c层总访问次数
	 * 
	 * @param p_CHCount
	 */
	public void setCHCount(int p_CHCount) {
		this.m_CHCount = p_CHCount;
	}

	/**
	 * 函数功能：获取c层总访问次数
	 * 
	 * @return m_CHCount
	 */
	public int getCHCount() {
		return m_CHCount;
	}

	/**
	 * 函数功能：设置r层总访问次数
	 * 
	 * @param p_FRCount
	 */
	public void setFRCount(int p_FRCount) {
		this.m_FRCount = p_FRCount;
	}

	/**
	 * 函数功能：获取r层总访问次数
	 * 
	 * @return m_FRCount
	 */
	public int getFRCount() {
		return m_FRCount;
	}

	/**
	 * 函数功能：设置groupID
	 * 
	 * @param p_GroupID
	 */
	public void setGroupID(int p_GroupID) {
		this.m_GroupID = p_GroupID;
	}

	/**
	 * 函数功能：获取groupID
	 * 
	 * @return m_GroupID
	 */
	public int getGroupID() {
		return m_GroupID;
	}
    
	/**
	 * 函数功能：获取当前卡号过期时间
	 * 
	 * @return m_cExpTime
	 */
	public Date getCurrentCardExpTime() {
		return m_cExpTime;
	}

	/**
	 * 函数功能：设置当前卡号过期时间
	 * 
	 * @param p_cExpTime
	 */
	public void setCurrentCardExpTime(Date p_cExpTime) {
		this.m_cExpTime = p_cExpTime;
	}

	/**
	 * 函数功能：获取用户过期时间
	 * 
	 * @return m_dExpTime
	 */
	public Date getExpTime() {
		return m_dExpTime;
	}

	/**
	 * 函数功能：设置用户过期时间
	 * 
	 * @param p_dExpTime
	 */
	public void setExpTime(Date p_dExpTime) {
		this.m_dExpTime = p_dExpTime;
	}

	/**
	 * 函数功能：获取用户最后一次访问线路
	 * 
	 * @return m_LVIP
	 */
	public String getLastVisitIP() {
		return m_LVIP;
	}

	/**
	 * 函数功能：设置最后一次访问线路
	 * 
	 * @param p_LVIP
	 */
	public void setLastVisitIP(String p_LVIP) {
		this.m_LVIP = p_LVIP;
	}

	/**
	 * 函数功能：获取组信息
	 * 
	 * @return m_GroupChannel
	 */
	public String getGroupChannel() {
		return m_GroupChannel;
	}

    /**
     * 函数功能：设置组信息
     * @param p_GroupChannel
     */
	public void setGroupChannel(String p_GroupChannel) {
		m_GroupChannel = p_GroupChannel;
	}
	
	/**
	 * Counter changed through updateNum; only that method keeps it at or above zero, since setNum
	 * stores any value it is given.
	 */
	private int num;
	
	/**
	 * 主要功能：设置num标识
	 * @param p_num
	 */
	public void setNum(int p_num) {
		num = p_num;
	}
    
	/**
     * 函数功能：获取num标识
     * @return
	 */
	public int getNum() {
		return num;
	}
	
	/**
	 * 主要功能：更新并发数num，synchronized方式实现，结果不小于0
	 * @param p_num
	 * @return boolean
	 * @throws WASException
	 */
	public boolean updateNum(int p_num)throws WASException{
		try{
			// The read, add and store run under the lock on this object so that concurrent
			// updateNum calls on the same user do not lose changes; setNum and getNum take no lock
			// of their own.
			synchronized (this) {
				int p_Num = getNum()+p_num;
				// A result of zero or below stores 0: num 2 with p_num -5 gives -3, so 0 is
				// stored, while num 2 with p_num 3 stores 5. An int sum that overflows past the
				// maximum wraps negative and is also stored as 0.
				if(p_Num > 0) {
					setNum(p_Num);
				}else {
					setNum(0);
				}
			}
			// Every path that does not throw returns true.
			return true;
		}catch(Exception e) {
			throw new WASException("9999#未捕捉的异常#WASCount.updateNum#"+e.getMessage());
		}
		
	}

	/**
	 * 函数功能：构造函数
	 * 
	 * @param p_Connection
	 * @param p_bFlag
	 * @param p_UserName
	 * @param p_UserPass
	 * @throws WASException
	 */
	public WASUser(Connection p_Connection, int p_bFlag, String p_UserName, String p_UserPass) throws WASException {
		Date d = new Date();
		Timestamp t = new Timestamp(d.getTime());
		String NOW = PTools.formatDate(t, "YYYY-MM-DD hh:mm:ss");
		WASUser tmpUser = null;
		try {
			// A code of 0 loads the user, and -1 and -2 become WASException with wrong-password
			// and unknown-user messages. Any other code passes through every branch without
			// throwing. This constructor does not run the no-arg one, so in that case the object
			// keeps m_UserId 0 and m_NumberPerPage 0.
			int lFlag = Login.login(p_UserName, p_UserPass);
			if (lFlag == 0) {
				// A null result here fails on the next line and reaches the caller as a
				// WASException from the general Exception handler.
				tmpUser = MapWASUser.getWASUser(p_Connection, p_bFlag, p_UserName);
				// Each field, including m_NumberPerPage and m_VCode, is copied as the loaded
				// object holds it, so setter rules such as the page-size floor and the setID guard
				// do not apply.
				this.m_UserId = tmpUser.getID();
				this.m_UserName = tmpUser.getUserName();
				this.m_Phone = tmpUser.getPhone();
				this.m_Mobile = tmpUser.getMobile();
				this.m_Fax = tmpUser.getFax();
				this.m_Email = tmpUser.getEmail();
				this.m_Department = tmpUser.getDepartment();
				this.m_RegisterTime = tmpUser.getRegisterTime();
				this.m_UserState = tmpUser.getUserState();
				this.m_Memo = tmpUser.getMemo();
				this.m_LastVisitTimestamp = tmpUser.getLastVisitTime();
				this.m_RealUserName = tmpUser.getRealUserName();

				this.m_cExpTime = tmpUser.getCurrentCardExpTime();
				this.m_dExpTime = tmpUser.getExpTime();
				this.m_MaxLogin = tmpUser.getMaxLogin();
				this.m_CHCount = tmpUser.getCHCount();
				this.m_FRCount = tmpUser.getFRCount();
				this.m_LVIP = tmpUser.getLastVisitIP();
				this.m_GroupID = tmpUser.getGroupID();
				this.m_Grant = tmpUser.getGrant();
				this.m_GroupChannel = tmpUser.getGroupChannel();
				this.m_VCode = tmpUser.getVCode();
				this.m_NumberPerPage = tmpUser.getNumberPerPage();
			} else if (lFlag == -1) {
				throw new WASException("9999#用户" + p_UserName + "密码错误！#WASUser#");
			} else if (lFlag == -2) {
				throw new WASException("9999#用户" + p_UserName + "不存在！#WASUser#"); 
			}
		} catch (UNIException unie) {
			// Errors from the login check reach the caller with this class's name put in front of
			// their message.
			throw new WASException("com.calbedor.was.user.WASUser-->9999#用户登陆时出现异常#WASUser.WASUser#"+unie.getMessage());
		} catch (WASException e) {
			// Rethrown as is, so the wrong-password and unknown-user messages are not wrapped
			// again by the general handler below.
			throw e;
		} catch (Exception e) {
			throw new WASException("9999#出现未捕捉的异常#WASUser.WASUser(String,String)#"+e.getMessage());
		}
	}

	/**
	 * 函数功能：构造函数
	 * 
	 * @param p_Connection
	 * @param p_bFlag
	 * @param p_UserName
	 * @throws WASException
	 */
	public WASUser(Connection p_Connection, int p_bFlag, String p_UserName) throws WASException {
		// Loads the user by name alone, with no password check.
		WASUser tmpUser = null;
		try {
			tmpUser = MapWASUser.getWASUser(p_Connection, p_bFlag, p_UserName);
			// The WASException raised for a missing user is caught by the catch below, so the
			// caller sees its message nested inside the general error message.
			if (tmpUser == null)
				throw new WASException("9999#非密码验证登陆用户" + p_UserName + "不存在#WASUser#");
			this.m_UserId = tmpUser.getID();
			this.m_UserName = tmpUser.getUserName();
			this.m_Phone = tmpUser.getPhone();
			this.m_Mobile = tmpUser.getMobile();
			this.m_Fax = tmpUser.getFax();
			this.m_Email = tmpUser.getEmail();
			this.m_Department = tmpUser.getDepartment();
			this.m_RegisterTime = tmpUser.getRegisterTime();
			this.m_UserState = tmpUser.getUserState();
			this.m_Memo = tmpUser.getMemo();
			this.m_LastVisitTimestamp = tmpUser.getLastVisitTime();
			this.m_RealUserName = tmpUser.getRealUserName();
			this.m_cExpTime = tmpUser.getCurrentCardExpTime();
			this.m_dExpTime = tmpUser.getExpTime();
			this.m_MaxLogin = tmpUser.getMaxLogin();
			this.m_CHCount = tmpUser.getCHCount();
			this.m_FRCount = tmpUser.getFRCount();
			this.m_LVIP = tmpUser.getLastVisitIP();
			this.m_GroupID = tmpUser.getGroupID();
			this.m_Grant = tmpUser.getGrant();
			this.m_GroupChannel = tmpUser.getGroupChannel();
			this.m_VCode = tmpUser.getVCode();
			this.m_NumberPerPage = tmpUser.getNumberPerPage();
		} catch (Exception e) {
			throw new WASException("9999#非密码验证登陆用户" + p_UserName + "发生错误#WASUser#"+e.getMessage());
		}
	}

    
	/**
	 * 函数功能：获取用户最后访问时间
	 * 
	 * @return m_LastVisitTimestamp
	 */
	public String getLastVisitTime() {
		return m_LastVisitTimestamp;
	}

	/**
	 * 函数功能：设置用户最后访问时间
	 * 
	 * @param p_LastVisitTimestamp
	 */
	public void setLastVisitTime(String p_LastVisitTimestamp) {
		this.m_LastVisitTimestamp = p_LastVisitTimestamp;
	}

    /**
     * 函数功能：获取用户真实姓名
     * @return m_RealUserName
     */
	public String getRealUserName() {
		return m_RealUserName;
	}

    /**
     * 函数功能：设置用户真实姓名
     * @param p_RealUserName
     */
	public void setRealUserName(String p_RealUserName) {
		this.m_RealUserName = p_RealUserName;
	}

    /**
     * 函数功能：获取注册时间
     * @return m_RegisterTime
     */
	public Timestamp getRegisterTime() {
		return m_RegisterTime;
	}

    /**
     * 函数功能：设置注册时间
     * @param p_RegisterTime
     */
	public void setRegisterTime(Timestamp p_RegisterTime) {
		this.m_RegisterTime = p_RegisterTime;
	}
    
	/**
	 * 函数功能：修改用户密码（以SHA摘要保存）
	 * @param newPass
	 * @return boolean
	 * @throws UNIException
	 */
    public boolean updateBasicUserinfo(String newPass) throws UNIException{
   	    // The new password is hashed with ShaHash over its ASCII characters.
   	    // CryptoUtils.toStringBlock turns the digest into a string, which replaces the parameter
   	    // before it is written.
   	    ShaHash hash = new ShaHash();
        hash.addASCII(newPass);
        byte[] digest = hash.get();
        newPass = CryptoUtils.toStringBlock(digest);
	    // A fresh connection is taken from DBConnect rather than one supplied by the caller.
	    Connection conn = DBConnect.getConnection();
	    PreparedStatement pstmt=null;
	    String sql = "update ipr_user set chrUserPass=? where chrUserName=?";
	    try{
	    	pstmt = conn.prepareStatement(sql);
	    	pstmt.setString(1, newPass);
	    	// If no row has this user name, executeUpdate changes nothing and the method still
	    	// returns true.
	    	pstmt.setString(2, m_UserName);
	    	pstmt.executeUpdate();
	    	pstmt.close();
	    	DBConnect.closeConnection(conn);
	    	return true;
	    }catch(SQLException e){
	    	// On SQL failure the connection is closed first, and then the error is rethrown as
	    	// UNIException code 200.
	    	DBConnect.closeConnection(conn);
	    	throw new UNIException(200,"用户修改密码时执行 SQL 语句出错",e);
	    }
    }
    
    /**
     * 函数功能：修改用户基本信息（SQL出错时忽略）
     * @param username 未使用，按当前用户名更新
     * @param realname
     * @param phone
     * @param mobile
     * @param fax
     * @param email
     * @param department
     * @param address
     */
    public void updateBasicUserinfo(String username,String realname,String phone,String mobile,String fax,String email,String department,String address) throws UNIException{
	    // Writes seven contact columns for the row named by m_UserName. Fields of this object such
	    // as m_Phone and m_Email are not changed, so reading them afterwards gives the old values.
	    Connection conn = DBConnect.getConnection();
	    PreparedStatement pstmt;
	    String sql = "update ipr_user set chrRealName=?,chrPhone=?,chrMobile=?,chrFax=?,chrEmail=?,chrDepartment=?,chrAddress=? where chrUserName=?";
	    try{
	    	pstmt = conn.prepareStatement(sql);
	    	pstmt.setString(1, realname);
	    	pstmt.setString(2, phone);
	    	pstmt.setString(3, mobile);
	    	pstmt.setString(4, fax);
	    	pstmt.setString(5, email);
	    	pstmt.setString(6, department);
	    	pstmt.setString(7, address);
	    	pstmt.setString(8, m_UserName);
	    	pstmt.executeUpdate();
	    	pstmt.close();
	    	DBConnect.closeConnection(conn);
	    }catch(SQLException e){
	    }
    }
}
