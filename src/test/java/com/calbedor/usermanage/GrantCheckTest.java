/*
 * Builds a small grant chain in the system database. User 9501 is in group 9401, the group holds
 * role 9601, and the role holds gc-read on resource 9301, which is detail 17 of type gc-channel.
 * GrantCheck is then checked against this chain. @Before creates only the tables that are missing
 * and inserts the rows. @After deletes those rows by their IDs and drops only the tables that
 * @Before created.
 */
package com.calbedor.usermanage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GrantCheck loads every user's grants from the system database (through DBConnect and the
 * shipped settings) and check() answers whether a user holds a grant on one resource. Here the
 * grant reaches the user only through a role of the user's group.
 */
public class GrantCheckTest {
	/**
	 * Each entry is a table name followed by its column list, and the name is taken as the text
	 * before the first space.
	 */
	private static final String[] TABLES = {
		"trs_grant (grantid int, grantname varchar(50))",
		"trs_resourcetype (resourcetypeid int, resourcetypename varchar(50))",
		"trs_resource (resourceid int, resourcetypeid int, detailresourceid int)",
		"trs_usergrantresource (userid int, grantid int, resourceid int)",
		"trs_role (roleid int)",
		"trs_userrole (userid int, roleid int)",
		"trs_rolegrantresource (roleid int, grantid int, resourceid int)",
		"trs_groupuser (groupid int, userid int)",
		"trs_groupgrantresource (groupid int, grantid int, resourceid int)",
		"trs_grouprole (groupid int, roleid int)" };
	private static final String[] ROWS = {
		"trs_grant (grantid, grantname) values (9101, 'gc-read')",
		"trs_resourcetype (resourcetypeid, resourcetypename) values (9201, 'gc-channel')",
		"trs_resource (resourceid, resourcetypeid, detailresourceid) values (9301, 9201, 17)",
		"trs_groupuser (groupid, userid) values (9401, 9501)",
		"trs_grouprole (groupid, roleid) values (9401, 9601)",
		"trs_rolegrantresource (roleid, grantid, resourceid) values (9601, 9101, 9301)" };
	private final List<String> created = new ArrayList<String>();

	@Before
	public void grantThroughGroupRole() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			Statement st = conn.createStatement();
			for (String table : TABLES) {
				String name = table.substring(0, table.indexOf(' '));
				try {
					// A failing count query is taken to mean the table is missing. Only then is
					// the table created and remembered for dropping.
					st.executeQuery("select count(*) from " + name).close();
				} catch (SQLException absent) {
					st.execute("create table " + table);
					created.add(name);
				}
			}
			for (String row : ROWS)
				st.execute("insert into " + row);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}

	@After
	public void removeRows() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			Statement st = conn.createStatement();
			// Rows are removed by their test IDs before any drop, so tables that already existed
			// keep their other rows.
			st.execute("delete from trs_grant where grantid = 9101");
			st.execute("delete from trs_resourcetype where resourcetypeid = 9201");
			st.execute("delete from trs_resource where resourceid = 9301");
			st.execute("delete from trs_groupuser where groupid = 9401");
			st.execute("delete from trs_grouprole where groupid = 9401");
			st.execute("delete from trs_rolegrantresource where roleid = 9601");
			for (String name : created)
				st.execute("drop table " + name);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}

	@Test
	public void checkFollowsGroupRoleGrantsToTheResource() throws Exception {
		// Created after @Before has inserted the rows, so whatever GrantCheck loads includes the
		// chain.
		GrantCheck grants = new GrantCheck();

		// This holds through group 9401 and role 9601. Detail 18 has no resource row and user 9502
		// belongs to no group, so both later checks are false.
		assertTrue(grants.check(9501, "gc-read", "gc-channel", 17));
		assertFalse(grants.check(9501, "gc-read", "gc-channel", 18));
		assertFalse(grants.check(9502, "gc-read", "gc-channel", 17));
	}
}
