/*
 * Exercises groups.jsp end to end. An administrator row is seeded over one shared connection, the
 * app is started and polled until its "wasconfig" attribute appears, and each test logs in by
 * itself. The first test makes a resource type and a resource through the page, grants a shipped
 * grant on it to user 9801, and then asks the page's check about 9801 and 9802. The second test
 * adds a group with role 9701, reads the ID reserved in sequence row 8, and clones the group.
 * removeRows deletes the named rows both before and after the run.
 */
package com.calbedor.was.servlet.was4;

import static com.calbedor.was.servlet.was4.Was4Db.sql;
import static com.calbedor.was.servlet.was4.Was4Db.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.WebApp;

/**
 * The page of the role/group/grant engine (was4/admin/groups.jsp): a resource type and a resource
 * made there, the shipped grant "细览" (was4.sql) given on it to user 9801; the page's check accepts
 * that user and refuses user 9802.
 */
public class GrantAdminTest {
	private static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// One connection serves both the cleanup and the insert, and it is closed in the finally
		// block even if a statement throws.
		Connection conn = DBConnect.getConnection();
		try {
			removeRows(conn);
			ShaHash sha = new ShaHash();
			sha.addASCII("adminpw");
			sql(conn, "insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP) values(?,?,?)",
					"gaadmin", CryptoUtils.toStringBlock(sha.get()), "");
		} finally {
			DBConnect.closeConnection(conn);
		}
		app = new WebApp("/was4", "WEB-INF/was4.xml");
		// Same wait as in the other /was4 tests: up to 300 tries of 100 ms each.
		for (int i = 0; i < 300 && app.attribute("wasconfig") == null; i++)
			Thread.sleep(100);
	}

	@AfterClass
	public static void stop() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			removeRows(conn);
		} finally {
			DBConnect.closeConnection(conn);
		}
		app.stop();
	}

	@Test
	public void aGrantOnAResourceGivenOnThePageDecidesTheCheck() throws Exception {
		// Logging in inside each test keeps either test from depending on which one runs first.
		app.post("/admin/index.jsp", "username", "gaadmin", "password", "adminpw");
		String page = app.post("/admin/groups.jsp", "act", "typeadd", "name", "ga-channel", "memo", "");
		assertTrue(page, page.contains("已添加资源类型"));
		// value returns the ID as a string, or null if typeadd made no row; that result is then
		// posted as typeid.
		String type = value("select resourcetypeid from trs_resourcetype where resourcetypename=?", "ga-channel");
		app.post("/admin/groups.jsp", "act", "resourceadd", "name", "ga-res", "typeid", type, "detailid", "17", "memo", "");
		String resource = value("select resourceid from trs_resource where resourcename=?", "ga-res");
		// The grant ID is looked up by the name shipped in was4.sql, and only user 9801 is
		// granted.
		page = app.post("/admin/groups.jsp", "act", "grant", "owner", "user", "ownerids", "9801", "resourceid", resource,
				"grantid", value("select grantid from trs_grant where grantname=?", "细览"));
		assertTrue(page, page.contains("已授权"));

		// typename and detailid 17 match the resource type and the detail ID posted at
		// resourceadd.
		page = app.get("/admin/groups.jsp?check=1&userid=9801&grantname=%E7%BB%86%E8%A7%88&typename=ga-channel&detailid=17");
		assertTrue(page, page.contains("检查结果：有权限"));
		// User 9802 has no grant row, so the same question must be refused.
		page = app.get("/admin/groups.jsp?check=1&userid=9802&grantname=%E7%BB%86%E8%A7%88&typename=ga-channel&detailid=17");
		assertTrue(page, page.contains("检查结果：没有权限"));
	}

	@Test
	public void aClonedGroupsRoleTakesTheIDReservedForIt() throws Exception {
		app.post("/admin/index.jsp", "username", "gaadmin", "password", "adminpw");
		String page = app.post("/admin/groups.jsp", "act", "groupadd", "name", "ga-group", "memo", "");
		assertTrue(page, page.contains("已添加用户组"));
		String group = value("select groupid from trs_group where groupname=?", "ga-group");
		app.post("/admin/groups.jsp", "act", "grouproles", "id", group, "roleids", "9701");
		// currval of sequence row 8 is read before the clone; the clone's role row must take
		// exactly this ID.
		String reserved = value("select currval from trs_userseq where seqid=8");
		page = app.post("/admin/groups.jsp", "act", "groupclone", "id", group, "name", "ga-clone", "memo", "");
		assertTrue(page, page.contains("已复制用户组"));
		assertEquals(reserved, value("select r.id from trs_grouprole r, trs_group g where r.groupid=g.groupid and g.groupname=?",
				"ga-clone"));
	}

	/**
	 * The group-role rows go first because they are found through the group names, which would be
	 * gone once trs_group is cleared. Likewise the resource goes before its type.
	 */
	private static void removeRows(Connection conn) throws Exception {
		sql(conn, "delete from trs_grouprole where groupid in (select groupid from trs_group where groupname in (?,?))",
				"ga-group", "ga-clone");
		sql(conn, "delete from trs_group where groupname in (?,?)", "ga-group", "ga-clone");
		// Grant rows are removed by user ID, for both the granted and the refused user.
		sql(conn, "delete from trs_usergrantresource where userid in (?,?)", 9801, 9802);
		sql(conn, "delete from trs_resource where resourcename=?", "ga-res");
		sql(conn, "delete from trs_resourcetype where resourcetypename=?", "ga-channel");
		sql(conn, "delete from ipr_administer where chrAdministerName=?", "gaadmin");
	}


}
