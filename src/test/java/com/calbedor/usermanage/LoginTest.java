/*
 * Inserts one user and its group into ipr_user and ipr_group on the DBConnect database before each
 * test, with the password stored as a SHA hash, and deletes both rows again after each test. The
 * tests build a WASUser from a name and password. The right password must yield the row's ID and
 * real name, plus the group's channel and grant lists. A wrong password must throw WASException,
 * and Login.login must return -2 for a name that has no row.
 */
package com.calbedor.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.was.WASException;
import com.calbedor.was.user.WASUser;

/**
 * Logging in by name and password as PTools.login does: new WASUser(conn, type, name, password)
 * checks the password with usermanage.Login against ipr_user (stored as Register stores it) and
 * loads the user with its group's grants. Runs on the system database of wasconfig.properties.
 */
public class LoginTest {
	/**
	 * Fixed key of the inserted user; deleteRows removes by this ID, so a row with the same ID
	 * already in that database is deleted too.
	 */
	private static final int USER_ID = 900101;
	/**
	 * Used both as the group's key and as the user's intGroupID, which is what links the user to
	 * the group's channel and grant values.
	 */
	private static final int GROUP_ID = 900101;
	private static final String USER = "logintest_user";

	/**
	 * Opened in setUp, shared by the tests and closed in tearDown, so each test gets its own
	 * connection.
	 */
	private Connection conn;

	@Before
	public void setUp() throws Exception {
		conn = DBConnect.getConnection();
		Statement st = conn.createStatement();
		// With "if not exists" an existing table is left as it is, which is why the inserts below
		// name every column they fill.
		st.execute("create table if not exists ipr_user(intUserID int primary key, chrUserName varchar(20),"
				+ " chrUserPass varchar(50), chrRealName varchar(20), chrEmail varchar(60), chrPhone varchar(30),"
				+ " chrMobile varchar(30), chrDepartment varchar(255), chrFax varchar(255), chrAddress varchar(255),"
				+ " dtRegisterTime timestamp, dtCurrentCardTime timestamp, dtExpireTime timestamp, intMaxLogin int,"
				+ " intCHCount int, intFRCount int, chrLastVisitTime varchar(255), chrLastVisitIP varchar(20),"
				+ " intUserState int, intGroupID int, chrAdminMemo varchar(255), chrOnlineList varchar(255))");
		st.execute("create table if not exists ipr_group(intGroupID int primary key, chrGroupName varchar(20),"
				+ " chrChannelID varchar(255), chrItemGrant varchar(255), chrGroupMemo varchar(255))");
		st.close();
		// Clears rows left by a run that never reached tearDown; without it the inserts would fail
		// on the duplicate primary keys.
		deleteRows();

		ShaHash sh = new ShaHash();
		sh.addASCII("secret1");
		PreparedStatement ps = conn.prepareStatement("insert into ipr_user(intUserID,chrUserName,chrUserPass,"
				+ "chrRealName,intMaxLogin,intUserState,intGroupID,chrOnlineList) values(?,?,?,?,3,1,?,'')");
		ps.setInt(1, USER_ID);
		ps.setString(2, USER);
		// The digest of "secret1" is stored as the block string CryptoUtils makes of it; the
		// right-password test expects this form to match.
		ps.setString(3, CryptoUtils.toStringBlock(sh.get()));
		ps.setString(4, "Test User");
		ps.setInt(5, GROUP_ID);
		ps.executeUpdate();
		ps.close();
		ps = conn.prepareStatement("insert into ipr_group(intGroupID,chrGroupName,chrChannelID,chrItemGrant) values(?,?,?,?)");
		ps.setInt(1, GROUP_ID);
		ps.setString(2, "testgroup");
		// These two lists come back unchanged from getGroupChannel and getGrant in
		// rightPasswordLoadsTheUser.
		ps.setString(3, "1,2");
		ps.setString(4, "5,6");
		ps.executeUpdate();
		ps.close();
	}

	@After
	public void tearDown() throws Exception {
		// Runs before the connection is closed, since deleteRows uses it.
		deleteRows();
		DBConnect.closeConnection(conn);
	}

	private void deleteRows() throws Exception {
		PreparedStatement ps = conn.prepareStatement("delete from ipr_user where intUserID=?");
		ps.setInt(1, USER_ID);
		ps.executeUpdate();
		ps.close();
		ps = conn.prepareStatement("delete from ipr_group where intGroupID=?");
		ps.setInt(1, GROUP_ID);
		ps.executeUpdate();
		ps.close();
	}

	@Test
	public void rightPasswordLoadsTheUser() throws Exception {
		WASUser user = new WASUser(conn, 7, USER, "secret1");

		assertEquals(USER_ID, user.getID());
		assertEquals("Test User", user.getRealUserName());
		assertEquals("1,2", user.getGroupChannel());
		assertEquals("5,6", user.getGrant());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			new WASUser(conn, 7, USER, "secret2");
			fail("a wrong password was accepted");
		} catch (WASException e) {
			// The message doubles as the failure text; the check only needs the expected refusal
			// text to appear somewhere in it.
			assertTrue(e.getMessage(), e.getMessage().indexOf("密码错误") != -1);
		}
		// Called directly with a name that has no row in ipr_user; the test expects -2 for that
		// case.
		assertEquals(-2, Login.login("logintest_nobody", "secret1"));
	}
}
