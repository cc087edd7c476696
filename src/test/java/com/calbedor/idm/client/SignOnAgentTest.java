/*
 * Starts an embedded Jetty server over a temporary web application backed by a freshly built H2
 * system database. It then calls the Agent servlet once for a user the database holds and once for
 * one it lacks. Failures inside doGet are stored in a static field rather than thrown, because the
 * servlet runs on a server thread where a failing assertion would not fail the test. The test
 * method rethrows any stored failure after each request. The @After method closes the pool held by
 * the loaded configuration and stops the server.
 */
package com.calbedor.idm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calbedor.idm.client.actor.SSOGroup;
import com.calbedor.idm.client.actor.SSOUser;
import com.calbedor.idm.client.actor.WASActor;
import com.calbedor.idm.client.authorization.WASAuthorizationActor;
import com.calbedor.idm.client.authorization.bo.Group;
import com.calbedor.idm.client.authorization.bo.Role;
import com.calbedor.was.admin.KeyValidateEncpt;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.servlet.LoadConfig;
import com.calbedor.was.util.PTools;

/**
 * The single-sign-on agent's part, played by a servlet: from the user name and password of the
 * request it makes an SSOUser, logs it into the program's session through WASActor, and hands the
 * user a group and a role through WASActor and WASAuthorizationActor.
 */
public class SignOnAgentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;

	private ServletContext application;

	/**
	 * This field is written on a server thread and read by the test thread after each response has
	 * arrived.
	 */
	private static Throwable agentFailure;

	/** What the agent does for a user it has signed on. */
	public static class Agent extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
			try {
				WASActor actor = new WASActor();
				HttpSession session = req.getSession();
				// A new session starts without a local login.
				assertFalse(actor.checkLocalLogin(session));

				SSOGroup ssoGroup = new SSOGroup("0", "from the sign-on server");
				ssoGroup.setProperty("groupDisplayName", "ssogroup");
				SSOUser user = new SSOUser(actor.extractUserName(req), ssoGroup);
				user.setProperty("plainUserPwd", actor.extractUserPwd(req));
				user.setProperty("actived", "true");

				// a user the program does not know yet is added at the first sign-on
				boolean known = !"newuser".equals(user.getUserName());
				assertEquals(known, actor.userExist(user));
				actor.loadLoginUser(req, user);
				assertTrue(actor.checkLocalLogin(session));
				LoginConfig login = (LoginConfig) session.getAttribute("app_loginconfig");
				assertEquals(user.getUserName(), login.getUserName());
				// The application-wide admin_single_login table must map the user name to this
				// request's session ID.
				Hashtable singleLogin = (Hashtable) session.getServletContext().getAttribute("admin_single_login");
				assertEquals(session.getId(), singleLogin.get(user.getUserName()));
				// For the new user the run ends after the login checks, so groups and roles are
				// exercised only for ssouser.
				if (!known)
					return;

				WASAuthorizationActor authorization = new WASAuthorizationActor();
				assertTrue(actor.addGroup(ssoGroup, req));
				Group group = null;
				List groups = authorization.listRootGroups();
				for (int i = 0; i < groups.size(); i++) {
					// The group is found by the display name set on the SSOGroup, and if several
					// match the last one is kept.
					if ("ssogroup".equals(((Group) groups.get(i)).getName())) {
						group = (Group) groups.get(i);
					}
				}
				assertNotNull(group);
				authorization.assignToGroup(group, user);
				assertTrue(authorization.isGroupAssigned(group, user));

				Role role = null;
				List roles = authorization.listAllRoles();
				for (int i = 0; i < roles.size(); i++) {
					if ("ssorole".equals(((Role) roles.get(i)).getName())) {
						role = (Role) roles.get(i);
					}
				}
				assertNotNull(role);
				// ssorole was inserted directly by the test, so the user starts without it and
				// gains it only through assignRole.
				assertFalse(authorization.isRoleAssigned(role, user));
				authorization.assignRole(role, user);
				assertTrue(authorization.isRoleAssigned(role, user));

				// Logging out must clear the local login in the same session.
				actor.logout(session);
				assertFalse(actor.checkLocalLogin(session));
			} catch (Throwable e) {
				agentFailure = e;
			}
		}
	}

	@Test
	public void agentLogsUserIntoSessionAndAssignsGroupAndRole() throws Throwable {
		File base = tmp.newFolder("webapp");
		FileUtils.copyDirectory(new File("src/main/resources"), new File(base, "WEB-INF/classes"));
		// A fresh system database with one role and one user that the sign-on server knows too.
		String url = "jdbc:h2:" + base.getPath() + "/WEB-INF/data/was5";
		RunScript.execute(url, "sa", "", "src/main/resources/com/calbedor/was/resource/trswas.sql",
				StandardCharsets.UTF_8, false);
		Connection conn = DriverManager.getConnection(url, "sa", "");
		PreparedStatement st = conn.prepareStatement("INSERT INTO trswas_role (rolename, createdate, comment) VALUES (?, ?, ?)");
		st.setString(1, "ssorole");
		st.setDate(2, new java.sql.Date(System.currentTimeMillis()));
		st.setString(3, "");
		st.executeUpdate();
		st = conn.prepareStatement("INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, comment, enable) VALUES (?, ?, ?, ?, ?, ?, ?)");
		st.setString(1, "ssouser");
		// The stored password is the md5Encrypt form of "secret", the same password both requests
		// send.
		st.setString(2, PTools.md5Encrypt("secret"));
		st.setString(3, "");
		st.setString(4, "");
		st.setDate(5, new java.sql.Date(System.currentTimeMillis()));
		st.setString(6, "");
		st.setInt(7, 1);
		st.executeUpdate();
		conn.close();

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		// SESSIONS enables the HttpSession support that req.getSession needs.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase(base.getPath());
		context.addServlet(new ServletHolder(new Agent()), "/agent");
		server.setHandler(context);
		server.start();
		// Behind the licence check, as LoadConfig.init does after it.
		application = context.getServletContext();
		// The base directory is set before loadConfig, so configuration loading works against the
		// temporary web application.
		LoadConfig.baseDir = base.getPath();
		KeyValidateEncpt.getInstance().loadConfig(application);

		// Each request comes from a fresh HttpURLConnection with no cookies, so each name gets a
		// session of its own.
		for (String name : new String[] {"ssouser", "newuser"}) {
			HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort()
					+ "/agent?username=" + name + "&password=secret").openConnection();
			// A 200 only shows that doGet returned; the servlet's assertions are judged through
			// agentFailure right after.
			assertEquals(200, http.getResponseCode());
			if (agentFailure != null) {
				throw agentFailure;
			}
		}
	}

	@After
	public void stop() throws Exception {
		// The pool is closed only if configuration loading stored wasconfig, so a run that failed
		// earlier still stops the server.
		if (application != null && application.getAttribute("wasconfig") != null) {
			((ConfigData) application.getAttribute("wasconfig")).getConnPool().close();
		}
		if (server != null) {
			server.stop();
		}
	}
}
