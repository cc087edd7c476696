/*
 * Builds the channel, group and grant-right maps of one shared ConfigData from an in-memory H2
 * database, then checks PTools against them. The database is seeded by the schema script plus a
 * few rows. The tests cover rights a user gets directly or through its group's parent group,
 * record numbers read from a request and bounded by a result, and the template path picked for a
 * page type. The AppConfig of a temporary webapp is built first, and every expected template path
 * starts with /web.
 */
package com.calbedor.was.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules the search jobs rest on: channel rights (user, group and its parent groups), the record
 * numbers of a detail or download request, and the choice of the page template.
 */
public class PToolsTest {

	/**
	 * Filled once in loadSystemDatabase and read by every test.
	 */
	private static ConfigData configData;
	private static Path webapp;

	@BeforeClass
	public static void loadSystemDatabase() throws Exception {
		// settings of a webapp in a temporary directory (templetfilepath empty = <webapp>/web)
		webapp = Files.createTempDirectory("was5-ptools");
		// The properties file goes into the package directory of the resource folder under
		// WEB-INF/classes of the temporary webapp.
		Path resource = webapp.resolve("WEB-INF/classes/com/calbedor/was/resource");
		Files.createDirectories(resource);
		Files.copy(Paths.get("src/main/resources/com/calbedor/was/resource/wasconfig.properties"),
				resource.resolve("wasconfig.properties"));
		// The ContextHandler only supplies a ServletContext whose resource base is the temporary
		// directory; the AppConfig built from it is not kept.
		ContextHandler handler = new ContextHandler();
		handler.setResourceBase(webapp.toString());
		new AppConfig(handler.getServletContext());

		configData = new ConfigData();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database after its last connection closes;
		// without it H2 would drop the tables at conn.close().
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:ptools;DB_CLOSE_DELAY=-1", "sa", "");
		try {
			RunScript.execute(conn, Files.newBufferedReader(
					Paths.get("src/main/resources/com/calbedor/was/resource/trswas.sql")));
			Statement st = conn.createStatement();
			// Channel 10 names a detail template, which getTempletFile falls back to; channel 11
			// names none.
			st.execute("INSERT INTO trswas_channel (channelid, channelname, treename, checktype, parentid, preid,"
					+ " nextid, detailtemplet) VALUES (10, 'news', 'admin', 1, 0, 0, 11, 'news_detail.jsp')");
			st.execute("INSERT INTO trswas_channel (channelid, channelname, treename, checktype, parentid, preid)"
					+ " VALUES (11, 'laws', 'admin', 1, 0, 10)");
			// group g1 below group g0
			st.execute("INSERT INTO trswas_group (groupid, groupname, level, parentid, preid, nextid, sonid)"
					+ " VALUES (1, 'g0', 1, 0, 0, 0, 2)");
			// parentid 1 puts g1 under g0, the link that lets u1 (in g1) inherit g0's mask 2.
			st.execute("INSERT INTO trswas_group (groupid, groupname, level, parentid, preid, nextid, sonid)"
					+ " VALUES (2, 'g1', 2, 1, 0, 0, 0)");
			// u1 may search channel 10; g0 may read details in channel 10
			st.execute("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('u1', 10, 1, 1)");
			// None of these rows grants mask 8 on channel 10 or any mask on channel 11 to u1 or
			// g0.
			st.execute("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('g0', 10, 2, 2)");
			// All four builders read from conn, so they must run before the finally block closes
			// it.
			PTools.buildSysInfo(conn, null, configData);
			PTools.buildMapChannel(conn, null, configData);
			PTools.buildMapGroup(conn, null, configData);
			PTools.buildMapGrantRight(conn, null, configData);
		} finally {
			conn.close();
		}
	}

	@AfterClass
	public static void removeWebapp() {
		FileUtils.deleteQuietly(webapp.toFile());
	}

	/**
	 * The role is empty, so rights can come only from the user name and the group.
	 */
	private static LoginConfig login(String user, String group) {
		LoginConfig loginConfig = new LoginConfig();
		loginConfig.getWasUser().setUserName(user);
		loginConfig.getWasUser().setUserGroup(group);
		loginConfig.getWasUser().setUserRole("");
		return loginConfig;
	}

	@Test
	public void checkPermitGrantsThroughUserGroupAndParentGroupsAndRefusesOtherChannels() throws Exception {
		LoginConfig u1 = login("u1", "g1");
		assertTrue(PTools.checkPermit("10", u1, configData, 1));
		assertTrue(PTools.checkPermit("10", u1, configData, 2)); // from g0, the parent of g1
		assertFalse(PTools.checkPermit("10", u1, configData, 8));
		assertFalse(PTools.checkPermit("11", u1, configData, 1));
		// None of the rows inserted above names admin or channel 11, yet the check passes.
		assertTrue(PTools.checkPermit("11", login("admin", ""), configData, 8));

		// In this overload the login comes first and channels are ";"-joined; a refused channel
		// raises a WASException rather than returning false.
		assertTrue(PTools.checkPermit(u1, "10", configData, 1));
		try {
			PTools.checkPermit(u1, "10;11", configData, 1);
			fail("channel 11 is not granted");
		} catch (WASException e) {
			assertEquals("PTools.checkPermit", e.getErrorFrom());
		}
	}

	@Test
	public void getRecordsReadsTheRecordParameterWithinTheResult() throws Exception {
		SearchData searchData = new SearchData();
		searchData.setChannelID("10");
		// getRecordCount is overridden to 3, which sets the valid record range without running a
		// search.
		WASResultSet threeRecords = new WASResultSet(new AppConfig(), configData, login("u1", "g1"), searchData, "") {
			public long getRecordCount() {
				return 3;
			}
		};

		// Both 2 and 3 lie within 1..3, so they come back unchanged as {2, 3}.
		searchData.setSRecords(new String[] { "2;3" });
		assertArrayEquals(new int[] { 2, 3 }, PTools.getRecords(searchData, threeRecords));

		// Record 4 exceeds the count of 3 and gives error 1002.
		SearchData beyond = new SearchData();
		beyond.setSRecords(new String[] { "4" });
		try {
			PTools.getRecords(beyond, threeRecords);
			fail("record 4 is outside the result");
		} catch (WASException e) {
			assertEquals(1002, e.getErrorNumber());
		}
	}

	@Test
	public void getTempletFileTakesTheRequestThenTheChannelThenTheDefaultTemplate() throws Exception {
		ChannelNode news = (ChannelNode) configData.getMapChannel().getNode(10);
		SearchData searchData = new SearchData();

		// Page type 8 takes the channel's detail template, 2 the default outline page, and 2048
		// the advanced search page.
		assertEquals("/web/detailtemplet/news_detail.jsp", PTools.getTempletFile(configData, news, searchData, 8));
		assertEquals("/web/outlinetemplet/outline.jsp", PTools.getTempletFile(configData, news, searchData, 2));
		assertEquals("/web/advsearch.jsp", PTools.getTempletFile(configData, news, searchData, 2048));

		// A template named in the request wins over the channel's own.
		searchData.setTempletFile("other.jsp");
		assertEquals("/web/detailtemplet/other.jsp", PTools.getTempletFile(configData, news, searchData, 8));
		// A name that climbs out of the template folder is not used; the channel's template is
		// returned instead.
		searchData.setTempletFile("../../WEB-INF/web.xml");
		assertEquals("/web/detailtemplet/news_detail.jsp", PTools.getTempletFile(configData, news, searchData, 8));
	}
}
