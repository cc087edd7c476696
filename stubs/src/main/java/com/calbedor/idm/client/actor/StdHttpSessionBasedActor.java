// Stand-in for com.calbedor.idm.client.actor.StdHttpSessionBasedActor of the single-sign-on client
// library: the base of an application's actor, whose methods the sign-on agent calls to log users in
// and out of the application's HTTP session and to keep its users and groups in step. No sign-on logic.
package com.calbedor.idm.client.actor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class StdHttpSessionBasedActor {

	/** True when the session already holds a user logged into the application. */
	public abstract boolean checkLocalLogin(HttpSession session) throws ActorException;

	public abstract void logout(HttpSession session) throws ActorException;

	/** Logs the signed-on user into the application's session. */
	public abstract void loadLoginUser(HttpServletRequest req, SSOUser user) throws ActorException;

	public abstract boolean userExist(SSOUser user) throws ActorException;

	public abstract boolean removeUser(SSOUser user, HttpServletRequest req) throws ActorException;

	public abstract boolean updateUser(SSOUser user, HttpServletRequest req) throws ActorException;

	public abstract boolean addUser(SSOUser user, HttpServletRequest req) throws ActorException;

	public abstract boolean enableUser(SSOUser user) throws ActorException;

	public abstract boolean disableUser(SSOUser user) throws ActorException;

	public abstract String extractUserPwd(HttpServletRequest req) throws ActorException;

	public abstract String extractUserName(HttpServletRequest req) throws ActorException;

	public abstract boolean addGroup(SSOGroup ssoGroup, HttpServletRequest req) throws ActorException;

	public abstract boolean delGroup(SSOGroup ssoGroup, HttpServletRequest req) throws ActorException;

	public abstract boolean updateGroup(SSOGroup ssoGroup, HttpServletRequest req) throws ActorException;
}
