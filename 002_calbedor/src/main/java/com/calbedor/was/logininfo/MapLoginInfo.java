/*
 * Keeps the logged-in users in a Hashtable keyed by user name, with one LoginInfo per name. Insert
 * refuses a name that is already present and delete refuses one that is absent, so each name has
 * at most one entry. Lookups, counts and enumerations all read that same table. Every public
 * method first throws WASException if the table reference is null.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapLoginInfo  {

	/**
	 * Keys are user names (String) and values are LoginInfo objects, as the casts in the readers
	 * show.
	 */
	Hashtable m_MapLoginInfo;

	public MapLoginInfo() {
		m_MapLoginInfo = new Hashtable();
	}

	public int getAllLoginSize() throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.getAllLoginSize#");
		}
		// Sums getLoginCount over every stored LoginInfo instead of counting entries, so one user
		// with a count of 2 adds 2. An empty table yields 0. Any exception, such as a failed cast,
		// is rewrapped as WASException with its message appended.
		try {
			Vector vLIs = new Vector();
			Enumeration userNames = m_MapLoginInfo.keys();
			while (userNames.hasMoreElements()) {
				String userName = (String) userNames.nextElement();
				LoginInfo li = (LoginInfo) m_MapLoginInfo.get(userName);
				vLIs.addElement(li);
			}
			int iReturnValue=0;
			for(int i=0;i<vLIs.size();i++)
				iReturnValue+=((LoginInfo)vLIs.get(i)).getLoginCount();
			return iReturnValue;

		} catch (Exception e) {
			throw new WASException(
				"XXX#获得所有的登录用户的对象时出现异常#MapLoginInfo.getAllUserLoginInfo#"
					+ e.getMessage());
		}
	}

	public int getUserSize() throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.getUserSize#");
		}
		// Counts distinct user names, whereas getAllLoginSize totals login counts.
		return m_MapLoginInfo.size();
	}

	public boolean containUser(String sUserName) throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.containUser#");
		}
		try {
			// Hashtable.containsKey throws NullPointerException for a null name, and the catch
			// turns that into a WASException.
			return m_MapLoginInfo.containsKey(sUserName);
		} catch (Exception e) {
			throw new WASException(
				"XXX#在判断用户'"
					+ sUserName
					+ "'是否已经登录时出现异常#MapLoginInfo.containUser#"
					+ e.getMessage());
		}
	}

	public java.util.Enumeration getUserNames() throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.getUserNames#");
		}
		return m_MapLoginInfo.keys();
	}

	public LoginInfo getUserLoginInfo(String sUserName) throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.getUserLoginInfo#");
		}
		// Returns null when the name is absent; a null name makes Hashtable.get throw
		// NullPointerException, which is not caught here.
		return (LoginInfo) m_MapLoginInfo.get(sUserName);
	}

	public void insertUserLoginInfo(LoginInfo li) throws WASException {

		if (li == null) {
			throw new WASException(
				"XXX#登录用户对象为空#MapLoginInfo.insertUserLoginInfo#");
		}
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.insertUserLoginInfo#");
		}
		// An existing entry is never overwritten, so a caller must delete a user before inserting
		// a replacement.
		if (getUserLoginInfo(li.getUserName()) != null) {
			throw new WASException(
				"XXX#用户'"
					+ li.getUserName()
					+ "'登录对象已经存在#MapLoginInfo.insertUserLoginInfo#");
		}
		m_MapLoginInfo.put(li.getUserName(), li);
	}
	public LoginInfo deleteUserLoginInfo(String sUserName) throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.deleteUserLoginInfo#");
		}
		// An absent name is reported as an error instead of the null that Hashtable.remove would
		// return.
		if (getUserLoginInfo(sUserName) == null) {
			throw new WASException(
				"XXX#用户'"
					+ sUserName
					+ "'的登录对象不存在#MapLoginInfo.deleteUserLoginInfo#");
		}
		return (LoginInfo) m_MapLoginInfo.remove(sUserName);
	}

	public LoginInfo[] getAllUserLoginInfo() throws WASException {
		if (m_MapLoginInfo == null) {
			throw new WASException(
				"XXX#当前登录用户对象表为空#MapLoginInfo.getAllUserLoginInfo#");
		}
		try {
			Vector vLIs = new Vector();
			Enumeration userNames = m_MapLoginInfo.keys();
			while (userNames.hasMoreElements()) {
				String userName = (String) userNames.nextElement();
				LoginInfo li = (LoginInfo) m_MapLoginInfo.get(userName);
				vLIs.addElement(li);
			}
			int iSize = vLIs.size();
			LoginInfo[] lis = null;
			// An empty table yields null rather than a zero-length array, so callers must
			// null-check the result.
			if (iSize != 0) {
				lis = new LoginInfo[iSize];
				vLIs.copyInto(lis);
			}
			return lis;
		} catch (Exception e) {
			throw new WASException(
				"XXX#获得所有的登录用户的对象时出现异常#MapLoginInfo.getAllUserLoginInfo#"
					+ e.getMessage());
		}
	}

}
