/*
 * Bridges single sign-on users and groups into a WAS user store held in servlet state and a
 * database. A login is marked by a LoginConfig under "app_loginconfig" in the HTTP session. An
 * application-wide Hashtable "admin_single_login" maps each user name to the id of the session
 * that last loaded it; loadLoginUser fills both and logout clears them. User changes go either
 * through UserManager or through direct SQL on a pooled connection from the ConfigData stored as
 * "wasconfig" in the servlet context, which must be present before these methods run. Group
 * changes look groups up by the SSO group's "groupDisplayName" property and delegate to
 * GroupManager.
 */
package com.calbedor.idm.client.actor;

import com.calbedor.was.admin.GroupManager;
import com.calbedor.was.admin.UserManager;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Most user and group operations log a failure and rethrow it wrapped in ActorException, but
 * loadLoginUser only logs it, so a failed load returns normally and may leave no login in the
 * session.
 */
public class WASActor extends StdHttpSessionBasedActor {

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(WASActor.class);

	@Override
	public boolean checkLocalLogin(javax.servlet.http.HttpSession session)
			throws ActorException {
		// A null session counts as not logged in.
		if (session == null)
			return false;
		try {
			// Only the presence of a LoginConfig matters; its contents are not checked.
			LoginConfig loginConfig = (LoginConfig) session
					.getAttribute("app_loginconfig");
			if (loginConfig != null) {
				return true;
			} else {
				return false;
			}
		} catch (IllegalStateException e) {
			// getAttribute on an invalidated session throws IllegalStateException, which is
			// reported as not logged in instead of being propagated.
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	public void logout(javax.servlet.http.HttpSession session)
			throws ActorException {
		LoginConfig loginConfig = null;
		// The session must be non-null and valid, because getAttribute is called on it directly.
		loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
		// Without a LoginConfig there is nothing to undo, so the single-login map and the "ids"
		// flag are left untouched.
		if (loginConfig == null)
			return;
		Hashtable singleLogin = (Hashtable) session.getServletContext()
				.getAttribute("admin_single_login");
		if (singleLogin != null) {
			String userSessionId = (String) singleLogin.get(loginConfig
					.getUserName());
			// The entry is removed only while it still points to this session: if user "a" loaded
			// in session S1 and then in S2, the map holds a->S2, and a logout from S1 leaves that
			// entry in place.
			if (userSessionId != null && session.getId().equals(userSessionId)) {
				singleLogin.remove(loginConfig.getUserName());
			}
		}

		// Both attributes set by loadLoginUser are removed, so checkLocalLogin returns false
		// afterwards.
		session.removeAttribute("app_loginconfig");
		// 移除验证身份的属性
		session.removeAttribute("ids");

	}

	public void loadLoginUser(HttpServletRequest req, SSOUser user)
			throws ActorException {
		String userName = null;
		HttpSession session = req.getSession();
		try {
			ServletContext application = session.getServletContext();
			ConfigData config = (ConfigData) application
					.getAttribute("wasconfig");
			userName = user.getUserName();
			LoginConfig loginConfig = new LoginConfig();
			// Linear scan over all configured users; after the break, i holds the index of the
			// match, which the branch below reads.
			WASUser[] users = PTools.getUsers(config);
			boolean existUser = false;
			int i = 0;
			for (i = 0; i < users.length; i++) {
				if (userName.equals(users[i].getUserName())) {
					existUser = true;
					break;
				}
			}
			if (existUser) {
				loginConfig.setWasUser(users[i]);
			} else {
				// An unknown name is inserted through addUser and then read back by name, so a
				// failed insert throws here and lands in the catch below.
				addUser(user, req);
				loginConfig.setWasUser(UserManager.getUserByName(userName));
			}

			session.setAttribute("app_loginconfig", loginConfig);
			session.setAttribute("ids", "true");

			Hashtable singleLogin = (Hashtable) application
					.getAttribute("admin_single_login");
			// The shared map is created on the first login and stored back in the servlet context.
			if (singleLogin == null) {
				singleLogin = new Hashtable();
				application.setAttribute("admin_single_login", singleLogin);
			}
			// A later login by the same user overwrites the entry with the newer session id, which
			// is the id logout compares against.
			singleLogin.put(loginConfig.getUserName(), session.getId());

		} catch (Exception e) {
			// Errors are only logged, so the caller sees a normal return even when no LoginConfig
			// was stored.
			logger.error(new StringBuffer("load user fail: ")
					.append(userName).toString(), e);
		}
	}

	public boolean userExist(SSOUser user) throws ActorException {
		try {
			// Any lookup failure is wrapped, so a false return means the lookup ran and found no
			// such user.
			return UserManager.checkUserExist(user.getUserName());
		} catch (Exception e) {
			logger.error("check userExist fail!", e);
			throw new ActorException("check userExist fail!", e);
		}
	}

	public boolean removeUser(SSOUser user, HttpServletRequest req)
			throws ActorException {
		PreparedStatement stUser = null;
		PreparedStatement stGroupRight = null;
		PreparedStatement stConfig = null;
		Connection conn = null;
		ConfigData config = null;
		// Holds the cached anonymous name only while it has been cleared in memory, so the catch
		// block knows whether to restore it.
		String prevAnonyAccount = null;

		try {
			HttpSession session = req.getSession();
			ServletContext application = session.getServletContext();
			config = (ConfigData) application
					.getAttribute("wasconfig");
			String anonyUser = config.getAnonyAccount();
			conn = config.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(
						"1001#连接对象为空#WASActor.removeUser#");
			}

			// All statements run in one transaction that is committed only after the map rebuilds
			// below succeed.
			conn.setAutoCommit(false);
			String strSQL = "DELETE FROM trswas_user WHERE username=?;";
			String strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='1';";
			String strSQL3 = "UPDATE trswas_config SET value=? where key='anonyusername';";
			stUser = conn.prepareStatement(strSQL);
			stGroupRight = conn.prepareStatement(strSQL2);
			stConfig = conn.prepareStatement(strSQL3);

			stUser.setString(1, user.getUserName());
			stGroupRight.setString(1, user.getUserName());

			// Removing the user configured as anonymous (compared ignoring case) also blanks the
			// stored and cached anonymous name; for any other user the config statement is
			// prepared but never run.
			if (user.getUserName().equalsIgnoreCase(anonyUser)) {
				stConfig.setString(1, "");
				// 清除缓存中的匿名用户名
				prevAnonyAccount = anonyUser;
				config.setAnonyAccount("");
				stConfig.executeUpdate();
			}

			stUser.executeUpdate();
			stGroupRight.executeUpdate();

			// The grant-right map and user map are rebuilt on the same connection before commit,
			// so they read the uncommitted deletions.
			PTools.buildMapGrantRight(conn, conn.createStatement(), config);
			// 重建用户图
			PTools.buildUserMap(conn, conn.createStatement(), config);

			conn.commit();

		} catch (Exception e) {
			if (conn != null) {
				try {
					// Any failure rolls the transaction back; a rollback error is ignored so the
					// original cause is the one reported.
					conn.rollback();
				} catch (Exception ex) {
				}
			}
			// Restores the cached anonymous name cleared above, keeping memory in line with the
			// rolled-back database.
			if (prevAnonyAccount != null) {
				config.setAnonyAccount(prevAnonyAccount);
			}
			logger.error("remove user fail!", e);
			throw new ActorException("remove user fail!", e);
		} finally {
			// Close errors are swallowed so they cannot replace the result or the exception
			// already thrown.
			try {
				if (stUser != null) {
					stUser.close();
					stUser = null;
				}
				if (stGroupRight != null) {
					stGroupRight.close();
					stGroupRight = null;
				}
				if (stConfig != null) {
					stConfig.close();
					stConfig = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
			}
		}
		// Reaching here means the commit succeeded; a failure never returns false.
		return true;
	}

	public boolean updateUser(SSOUser user, HttpServletRequest req)
			throws ActorException {
		try {
			WASUser wasUser = UserManager.getUserByName(user
					.getUserName());
			// An unknown user yields false rather than an exception.
			if (wasUser == null)
				return false;
			wasUser.setUserGroup(user.getSSOGroup().getProperty(
					"groupDisplayName"));
			// The plain password property is passed to setPassword, whereas addUser runs it
			// through PTools.md5Encrypt before storing.
			wasUser.setPassword(user.getProperty("plainUserPwd"));
			wasUser.setEnable(true);

			String actived = user.getProperty("actived");
			// The user stays enabled unless "actived" is empty or "false" in any case: "FALSE"
			// disables, while "no" or "0" keep the user enabled.
			if (StringUtil.isEmpty(actived) || actived.equalsIgnoreCase("false")) {
				wasUser.setEnable(false);
			}
			UserManager.updateUser(wasUser);
		} catch (Exception e) {
			logger.error("update user fail!", e);
			throw new ActorException("update user fail!", e);
		}
		return true;
	}

	public boolean addUser(SSOUser user, HttpServletRequest req)
			throws ActorException {
		PreparedStatement stUser = null;
		Connection conn = null;
		try {
			HttpSession session = req.getSession();
			ServletContext application = session.getServletContext();
			ConfigData config = (ConfigData) application
					.getAttribute("wasconfig");
			conn = config.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(
						"1001#连接对象为空#WASActor.addUser#");
			}
			// The creation date is the current time at insert.
			java.sql.Date createDate = new java.sql.Date(System
					.currentTimeMillis());
			String strSQL = "INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, comment, enable) VALUES (?, ?, ?, ?, ?, ?, ?);";
			stUser = conn.prepareStatement(strSQL);
			// 赋默认值
			stUser.setString(1, user.getUserName());
			stUser.setString(2, PTools.md5Encrypt(user
					.getProperty("plainUserPwd")));
			stUser.setString(3, user.getSSOGroup().getProperty(
					"groupDisplayName"));
			// Role and comment start as empty strings.
			stUser.setString(4, "");
			stUser.setDate(5, createDate);
			stUser.setString(6, "");
			// Same rule as updateUser: 1 unless actived is empty or "false", so "True" gives 1 and
			// "False" gives 0.
			int iEnable = 1;// 默认为启用
			String actived = user.getProperty("actived");
			if( StringUtil.isEmpty(actived) || actived.equalsIgnoreCase("false") ){
				iEnable = 0;
			}
			stUser.setInt(7, iEnable);
			int ret = stUser.executeUpdate();
			// Zero affected rows is treated as a failure and reported through the catch below.
			if (ret < 1) {
				throw new WASException(
						"1001#插入用户时出错#WASActor.addUser#");
			}
			// Called only after a successful insert; loadLoginUser then looks the new user up
			// through UserManager.getUserByName.
			PTools.loadSysConfig(config);
			return true;
		} catch (Exception e) {
			logger.error(new StringBuffer("auto add user fail! user=")
					.append(user.getUserName()).toString(), e);
			throw new ActorException("auto add user fail!", e);
		} finally {
			// Statement and connection are closed in separate blocks, so a failure closing one
			// still lets the other close.
			if (stUser != null) {
				try {
					stUser.close();
					stUser = null;
				} catch (Exception e) {

				}
			}
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (Exception e) {

				}
			}
		}
	}

	public boolean enableUser(SSOUser user) throws ActorException {
		try {
			WASUser wasUser = UserManager.getUserByName(user
					.getUserName());
			// If getUserByName returns null, this call throws and is wrapped in ActorException
			// like any other failure.
			wasUser.setEnable(true);
			UserManager.updateUser(wasUser);
			return true;
		} catch (Exception e) {
			logger.error(new StringBuffer("enable user fail! user=").append(
					user.getUserName()).toString(), e);
			throw new ActorException("enable user fail!", e);
		}
	}

	public boolean disableUser(SSOUser user) throws ActorException {
		try {
			WASUser wasUser = UserManager.getUserByName(user
					.getUserName());
			// Same as enableUser with the flag cleared.
			wasUser.setEnable(false);
			UserManager.updateUser(wasUser);
			return true;
		} catch (Exception e) {
			logger.error(new StringBuffer("disable user fail! user=").append(
					user.getUserName()).toString(), e);
			throw new ActorException("disable user fail!", e);
		}
	}

	public String extractUserPwd(HttpServletRequest req) throws ActorException {
		String pwd = null;
		pwd = req.getParameter("password");
		// A missing parameter becomes an empty string, never null.
		if (pwd == null)
			pwd = "";
		return pwd;
	}

	public String extractUserName(HttpServletRequest req) throws ActorException {
		String userName = null;
		userName = req.getParameter("username");
		// A missing parameter becomes an empty string, never null.
		if (userName == null)
			userName = "";
		return userName;
	}

	@Override
	public boolean addGroup(SSOGroup ssoGroup, HttpServletRequest req) {
		try {
			WASGroup group = GroupManager.getGroupsByName(ssoGroup
					.getProperty("groupDisplayName"));
			// A group with the same display name already present counts as success, and nothing is
			// inserted.
			if (group != null)
				return true;
			group = new WASGroup();
			group.setName(ssoGroup.getProperty("groupDisplayName"));
			group.setComment(ssoGroup.getGroupDesc());
			group.setCreateDate(new java.sql.Date(System.currentTimeMillis()));
			// The parent id must be a decimal integer string; otherwise parseInt throws and the
			// failure is wrapped in ActorException.
			GroupManager
					.insertGroup(group, req.getSession().getServletContext(),
							Integer.parseInt(ssoGroup.getParentGroupId()));
			return true;
		} catch (Exception e) {
			logger.error(
					new StringBuffer("add group fail! group=").append(
							ssoGroup.getProperty("groupDisplayName")).toString(),
					e);
			throw new ActorException("add group fail!", e);
		}
	}

	@Override
	public boolean delGroup(SSOGroup ssoGroup, HttpServletRequest req) {
		try {
			WASGroup group = GroupManager.getGroupsByName(ssoGroup
					.getProperty("groupDisplayName"));
			// A group that no longer exists is reported as deleted.
			if (group == null)
				return true;
			GroupManager.deleteGroup(group, req.getSession()
					.getServletContext());
			return true;
		} catch (Exception e) {
			logger.error(
					new StringBuffer("del group fail! group=").append(
							ssoGroup.getProperty("groupDisplayName")).toString(),
					e);
			throw new ActorException("del group fail!", e);
		}
	}

	@Override
	public boolean updateGroup(SSOGroup ssoGroup, HttpServletRequest req) {
		try {
			WASGroup group = GroupManager.getGroupsByName(ssoGroup
					.getProperty("groupDisplayName"));
			// Only the comment is updated; a missing group is treated as success rather than
			// created.
			if (group == null)
				return true;
			group.setComment(ssoGroup.getGroupDesc());
			GroupManager.updateGroup(group, req.getSession()
					.getServletContext());
			return true;
		} catch (Exception e) {
			logger.error(
					new StringBuffer("update group fail! group=").append(
							ssoGroup.getProperty("groupDisplayName")).toString(),
					e);
			throw new ActorException("update group fail!", e);
		}
	}

}
