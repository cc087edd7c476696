/*
 * Drives the admin pages of a WebApp over HTTP and checks the returned page text for expected
 * markup and messages. start seeds the database with an admin user boss, a grant row for boss, a
 * verify-code setting and a two-level channel tree, and then loads the config. Each test logs in
 * through login and reads ids out of listing pages with find before using them in later posts.
 * Later requests act as whoever logged in last, so logging out or logging in again changes what
 * they can do. stop shuts the app down after each test.
 */
package com.calbedor.was.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calbedor.was.WebApp;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.util.PTools;

/**
 * The admin pages in Jetty, behind the licence check: the admin login (admin/index.jsp) with its
 * refusals, and the pages of users, groups, roles, rights and system settings.
 */
public class UserAdminTest {
	/**
	 * Link that appears on the menu page after a successful admin login; the tests use its
	 * presence or absence to tell a login from a refusal.
	 */
	private static final String MENU = "user/index.jsp";
	private WebApp app;
	private ConfigData configData;

	@Before
	public void start() throws Exception {
		app = new WebApp();
		// The row holds the PTools.md5Encrypt form of the password, while login posts the plain
		// text boss-pw.
		app.sql("INSERT INTO trswas_user (username, password, createdate) VALUES (?, ?, CURRENT_DATE)", "boss", PTools.md5Encrypt("boss-pw"));
		// This grant row is what separates boss from clerk in the first test: clerk has no such
		// row and is refused the back office.
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('boss', 0, 1, 8)");
		// no verify code on the admin login, so the test can log in
		app.sql("INSERT INTO trswas_config (key, value) VALUES ('verifycode_config', 'false#false#false#600#1#4#4#10#mix')");
		// Channel tree for the rights test: news (id 1, level 1, sonid 2) has sports (id 2, level
		// 2, parentid 1) under it, and the rights page opens sports from the news link.
		app.sql("INSERT INTO trswas_channel (channelid, channelname, treename, level, parentid, sonid) VALUES (1, 'news', 'admin', 1, 0, 2)");
		app.sql("INSERT INTO trswas_channel (channelid, channelname, treename, level, parentid) VALUES (2, 'sports', 'admin', 2, 1)");
		// Kept so tests can check that posts to the rights and system pages change the loaded
		// config without calling loadConfig again.
		configData = app.loadConfig();
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	/**
	 * The returned page is either the menu, which contains MENU, or the login page with a refusal
	 * message.
	 */
	private String login(String name, String password) throws Exception {
		return app.post("/admin/index.jsp", "username", name, "password", password);
	}

	/**
	 * Returns capture group 1 of the first match, so regex must hold one group. If nothing
	 * matches, the test fails with the whole page as its message.
	 */
	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	@Test
	public void adminLoginNeedsPasswordAndBackOfficeRightAndBlocksAfterThreeFailures() throws Exception {
		app.sql("INSERT INTO trswas_user (username, password, createdate) VALUES (?, ?, CURRENT_DATE)", "clerk", PTools.md5Encrypt("clerk-pw"));
		// Without a login, the user page answers with a redirect, which the text shows as starting
		// with HTTP 302.
		assertTrue(app.get("/admin/user/index.jsp").startsWith("HTTP 302"));
		// clerk gives the right password but has no grant row, so the back-office refusal is shown
		// instead of the menu.
		assertTrue(login("clerk", "clerk-pw").contains("没有后台管理权限"));
		assertTrue(login("boss", "wrong").contains("用户名或密码错误"));
		String menu = login("boss", "boss-pw");
		assertTrue(menu.contains(MENU) && menu.contains("upgrade/index.jsp") && menu.contains("act=logout"));
		assertTrue(app.get("/admin/user/index.jsp").contains("boss"));

		assertFalse(app.get("/admin/index.jsp?act=logout").contains(MENU));
		// Three failed logins in a row: the third still reports a wrong password, and the fourth
		// attempt is refused as locked even though the password is right.
		login("boss", "wrong");
		login("boss", "wrong");
		assertTrue(login("boss", "wrong").contains("用户名或密码错误"));
		assertTrue(login("boss", "boss-pw").contains("已被锁定"));
	}

	@Test
	public void threeFailuresInSeparateSessionsBlockTheUser() throws Exception {
		// The logout before each attempt puts every failure in a new session, so the lock at the
		// end shows that the failure count follows the user across sessions.
		for (int i = 0; i < 3; i++) {
			app.get("/admin/index.jsp?act=logout");
			login("boss", "wrong");
		}
		assertTrue(login("boss", "boss-pw").contains("已被锁定"));
	}

	@Test
	public void usersGroupsAndRolesAreCreatedListedAndDeleted() throws Exception {
		login("boss", "boss-pw");
		// parentid 0 puts staff at the top of the group tree.
		assertTrue(app.post("/admin/group/index.jsp", "act", "insert", "groupname", "staff", "comment", "", "parentid", "0").contains("已添加用户组staff"));
		// staff's id is read from the group listing rather than assumed, and is posted as desk's
		// parent.
		String groups = app.post("/admin/group/index.jsp", "act", "insert", "groupname", "desk", "comment", "", "parentid",
				find(app.get("/admin/group/index.jsp"), "<td>(\\d+)</td><td>staff</td>"));
		assertTrue(groups, groups.contains("<td>desk</td><td>2</td>"));
		// the group tree of the admin (AJAX): desk under staff
		String tree = app.get("/admin/tree/buildgrouptree?root=source");
		// (?s) lets .* cross line breaks, so the pattern checks that staff has id 1 and that desk
		// is the first entry of its children.
		assertTrue(tree, tree.matches("(?s).*title : \"staff\".*attributes : \\{id : \"1\"\\}.*children : +\\[\\{ data : \\{title : \"desk\".*"));
		assertTrue(app.post("/admin/role/index.jsp", "act", "insert", "rolename", "editor", "comment", "c").contains("<td>editor</td>"));
		// The user insert names the group and role by name (desk, editor), not by id.
		String users = app.post("/admin/user/index.jsp", "act", "insert", "username", "ann", "pwd", "ann-pw", "group", "desk", "role", "editor", "comment", "");
		assertTrue(users, users.contains("<td>ann</td><td>desk</td>") && users.contains("<td>editor</td>"));
		// A user may not take the name of an existing group: inserting a user named staff returns
		// the same-name-group message.
		assertTrue(app.post("/admin/user/index.jsp", "act", "insert", "username", "staff", "pwd", "x").contains("已有同名的用户组staff"));

		// deleting the parent group takes its sub-group, and the user is left without a group
		groups = app.post("/admin/group/index.jsp", "act", "delete", "delitem", "staff", "delid",
				find(app.get("/admin/group/index.jsp"), "<td>(\\d+)</td><td>staff</td>"));
		assertFalse(groups, groups.contains("<td>staff</td>") || groups.contains("<td>desk</td>"));
		assertFalse(app.post("/admin/role/index.jsp", "act", "delete", "delitem", "editor").contains("<td>editor</td>"));
		// Deleting staff also removed desk, so ann's group cell is now empty; deleting the role
		// did not remove the user.
		assertTrue(app.get("/admin/user/index.jsp").contains("<td>ann</td><td></td>"));
		assertFalse(app.post("/admin/user/index.jsp", "act", "delete", "delitem", "ann").contains("<td>ann</td>"));
	}

	@Test
	public void aRoleIsNotRenamedToTheNameOfAnotherRole() throws Exception {
		login("boss", "boss-pw");
		app.post("/admin/role/index.jsp", "act", "insert", "rolename", "editor", "comment", "");
		// author's id is read from the listing returned by its own insert, and the update below
		// targets that roleid.
		String id = find(app.post("/admin/role/index.jsp", "act", "insert", "rolename", "author", "comment", ""), "<td>(\\d+)</td><td>author</td>");
		// org_rolename carries the current name and rolename the new one. Because editor already
		// exists, the rename is refused and author stays listed.
		String roles = app.post("/admin/role/index.jsp", "act", "update", "roleid", id, "org_rolename", "author", "rolename", "editor", "comment", "");
		assertTrue(roles, roles.contains("已有同名的角色editor") && roles.contains("<td>author</td>"));
	}

	@Test
	public void rightsDisablingAndIpRulesDecideTheAdminLogin() throws Exception {
		login("boss", "boss-pw");
		app.post("/admin/user/index.jsp", "act", "insert", "username", "ann", "pwd", "ann-pw");
		String id = find(app.get("/admin/user/index.jsp"), "<td>(\\d+)</td><td>ann</td>");
		// Gives ann the same type 1 and mask 8 as boss's grant row in start, so that ann's admin
		// logins at the end reach the menu.
		app.post("/admin/user/power.jsp", "act", "power", "grantto", "ann", "type", "1", "mask", "8");
		// channels lists the channel ids on the form, and channelN carries the value checked for
		// each one. Here channel 1 is checked, so news comes back checked.
		String power = app.post("/admin/user/power.jsp", "act", "allpower", "grantto", "ann", "type", "1", "channels", "1", "channel1", "1");
		// The value 2 box of channel1 comes back without checked, which leaves two spaces before
		// type.
		assertTrue(power, power.contains("name=\"channel1\" value=\"1\" checked") && power.contains("name=\"channel1\" value=\"2\"  type"));
		// configData already sees the new right, so the post updates the loaded grant map as well.
		assertTrue(configData.getMapGrantRight().hasRight("ann", "1", 1, 1));
		// the sub-channels of news are opened from its link, a level of their own
		power = app.get("/admin/user/power.jsp?grantto=ann&type=1");
		// At the top level only news is listed, as a link whose channelid opens its children;
		// sports (channel2) is not on this page.
		assertTrue(power, power.contains("<a href=\"power.jsp?grantto=ann&amp;type=1&amp;channelid=1\">news</a>") && !power.contains("channel2"));
		// Posting with channelid 1 works on the sports level: channel2 comes back checked and no
		// channel1 box is shown.
		power = app.post("/admin/user/power.jsp", "act", "allpower", "grantto", "ann", "type", "1", "channelid", "1", "channels", "2", "channel2", "2");
		assertTrue(power, power.contains("name=\"channel2\" value=\"2\" checked") && !power.contains("name=\"channel1\""));
		// enable 0 disables ann, found by the id read from the listing, so her next login shows
		// the disabled message.
		app.post("/admin/user/index.jsp", "act", "enable", "id", id, "enable", "0");
		app.get("/admin/index.jsp?act=logout");
		assertTrue(login("ann", "ann-pw").contains("已停用"));

		login("boss", "boss-pw");
		app.post("/admin/user/index.jsp", "act", "enable", "id", id, "enable", "1");
		app.post("/admin/user/edit.jsp", "act", "ipfilter", "userid", id, "user", "ann", "type", "admin", "allow", "10\\.9\\.9\\.9", "deny", "");
		app.get("/admin/index.jsp?act=logout");
		assertTrue(login("ann", "ann-pw").contains("不允许用户ann从地址"));

		login("boss", "boss-pw");
		// Empty allow and deny lists clear the rule, which leaves the new password as the only
		// change the last login checks.
		app.post("/admin/user/edit.jsp", "act", "ipfilter", "userid", id, "user", "ann", "type", "admin", "allow", "", "deny", "");
		app.post("/admin/user/edit.jsp", "act", "passwd", "userid", id, "userName", "ann", "userPassword", "ann-new");
		app.get("/admin/index.jsp?act=logout");
		assertTrue(login("ann", "ann-new").contains(MENU));
	}

	@Test
	public void mailAndVerifyCodeSettingsAreSavedAndTheKeyChangeIsRefused() throws Exception {
		// The deployed licence file is read before the key change, so the test can show that the
		// refused change leaves it unchanged.
		File license = new File(app.dir, "WEB-INF/classes/com/calbedor/was/resource/license.properties");
		String licenseBefore = FileUtils.readFileToString(license, "UTF-8");
		login("boss", "boss-pw");
		app.post("/admin/system/index.jsp", "act", "mail", "mailserver", "127.0.0.1", "mailaddress", "was@example.org",
				"mailaccout", "was", "mailpwd", "secret");
		// The mail settings reach configData directly, without a reload.
		assertEquals("127.0.0.1", configData.getSMTPServer());
		assertEquals("was@example.org", configData.getMailAddress());

		String page = app.post("/admin/system/index.jsp", "act", "key", "key", "ABCD-1234");
		// A bad key is refused: the page reports the failure, echoes the key and names a
		// verification error.
		assertTrue(page, page.contains("操作失败") && page.contains("ABCD-1234") && page.contains("验证时发生错误"));
		assertEquals(licenseBefore, FileUtils.readFileToString(license, "UTF-8"));

		app.post("/admin/system/index.jsp", "act", "verifycode", "casesensitive", "false", "adminlogin", "true", "weblogin", "true",
				"complexity", "600", "content", "1", "length", "4", "noiselevel", "4", "torsion", "10", "codetype", "number");
		// The stored value joins the nine posted fields with '#' in the order they were posted:
		// false, true, true, 600, 1, 4, 4, 10, number.
		assertEquals("false#true#true#600#1#4#4#10#number", configData.getCfgHash().get("verifycode_config"));
		app.get("/admin/index.jsp?act=logout");
		// With adminlogin now true, the login page asks for a verify code, and a login without one
		// is refused with the verify-code error.
		assertTrue(app.get("/admin/index.jsp").contains("name=\"verifycode\""));
		assertTrue(login("boss", "boss-pw").contains("验证码错误"));
	}
}
