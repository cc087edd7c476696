/*
 * Drives the admin pages end to end over one logged-in browser session. A static setup creates two
 * full-text databases through DataBaseManager and fills them with channel and document records
 * over a TRSConnection. It then starts a WebApp, seeds users, rights and config rows by SQL, logs
 * in as admin and registers the full-text server as a data source. The tests share that app and
 * that data, and they run in name order because a2 needs the admin session that a1 restores at its
 * end. a3 and a4 instead call the upgrade loader's main directly against fresh H2 databases under
 * the app folder, then read back the data source it wrote.
 */
package com.calbedor.was.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.h2.tools.RunScript;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.WebApp;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.util.PTools;

/**
 * The admin imports in Jetty, behind the licence check: the channel tree of a WCM channel database
 * on the stand-in full-text server (ImportWCMChannel), searched through the anonymous user; and the
 * upgrade of older versions' data. One browser session; the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminWcmUpgradeTest {
	static final String PORT = "8894";
	/**
	 * The web application shared by every test, created in start and stopped in stop; its dir
	 * holds the H2 files that a2 to a4 create.
	 */
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// These connection settings let DataBaseManager.init create the databases; the same
		// address and system account are used again for the record inserts and for the data source
		// registered at the end of setup.
		DataSource ds = new DataSource();
		ds.setTrsIP("127.0.0.1");
		ds.setTrsPort(PORT);
		ds.setTrsUserName("system");
		ds.setTrsPassword("system");
		DataBaseManager manager = new DataBaseManager();
		manager.init(ds);
		// the WCM channel database and the database its documents are searched in
		assertTrue(manager.importObject(database("wcmchnl", "channelid", "chnldesc", "siteid", "sitename", "parentid", "chnlorder")));
		assertTrue(manager.importObject(database("wcmdoc", "doctitle", "docchannel", "siteid")));
		TRSConnection conn = new TRSConnection();
		conn.connect("127.0.0.1", PORT, "system", "system");
		// Sports has parentid 1, so it is the son of News, which is why a search granted on News
		// in a1 also finds the Sports document; Notices is alone in site 2 and gives the second
		// site root.
		conn.executeInsert("wcmchnl", "system", channel(1, "News", 1, "Main site", 0, 1) + channel(2, "Sports", 1, "Main site", 1, 1)
				+ channel(3, "Culture", 1, "Main site", 0, 2) + channel(4, "Notices", 2, "Intranet", 0, 1));
		// One document each for channels 2, 3 and 4, linked to its channel through docchannel: a1
		// expects the channel 2 document to be found through News and the channel 3 one to be
		// refused.
		conn.executeInsert("wcmdoc", "system", "<REC>\n<doctitle>=Match report\n<docchannel>=2\n<siteid>=1\n"
				+ "<REC>\n<doctitle>=Opera night\n<docchannel>=3\n<siteid>=1\n<REC>\n<doctitle>=Office closed\n<docchannel>=4\n<siteid>=2\n");
		conn.close();

		app = new WebApp();
		// admin and guest get the same MD5-hashed password; guest is later made the anonymous
		// user, so its password is never posted.
		for (String user : new String[] { "admin", "guest" })
			app.sql("INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, enable)"
					+ " VALUES (?, ?, '', '', CURRENT_DATE, 1)", user, PTools.md5Encrypt("secret"));
		// Only admin gets this grant; guest receives rights only later, through power.jsp in a1
		// and a2.
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('admin', 0, 1, 8)");
		// Inserted before loadConfig, which reads the config rows, so the login below already runs
		// under this setting.
		app.sql("INSERT INTO trswas_config (key, value) VALUES ('verifycode_config', 'false#false#false#600#1#4#4#10#mix')");
		app.loadConfig();
		// The login has to succeed here because every test posts to admin pages through this
		// session; success is detected by the wcm link in the returned page.
		assertTrue(app.post("/admin/index.jsp", "username", "admin", "password", "secret").contains("wcm/index.jsp"));
		// Registers the full-text server as a data source; a1 refers to it as datasource 1, so it
		// must be the first data source in the app's database.
		app.post("/admin/datasource/action.jsp", "op", "insert", "dsname", "wcm", "ip", "127.0.0.1", "port", PORT,
				"username", "system", "pwd", "system");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/**
	 * Builds the import model for a full-text database owned by system, with one column per given
	 * name, all of column type 66.
	 */
	private static ImportObjectModel database(String name, String... columns) {
		ImportObjectModel model = new ImportObjectModel();
		model.addProperty("NAME", name);
		model.addProperty("OWNER", "system");
		for (String column : columns) {
			Hashtable col = new Hashtable();
			col.put("NAME", column);
			col.put("TYPE", "66");
			model.addColumn(col);
		}
		return model;
	}

	/**
	 * Formats one channel as a full-text record: a <REC> line, then one <field>=value line per
	 * column of wcmchnl; for example, channel(2, "Sports", 1, "Main site", 1, 1) yields channelid
	 * 2 and parentid 1.
	 */
	private static String channel(int id, String desc, int site, String siteName, int parent, int order) {
		return "<REC>\n<channelid>=" + id + "\n<chnldesc>=" + desc + "\n<siteid>=" + site + "\n<sitename>=" + siteName
				+ "\n<parentid>=" + parent + "\n<chnlorder>=" + order + "\n";
	}

	@Test
	public void a1WcmChannelsAreImportedUnderTheirSitesAndSearchedAnonymously() throws Exception {
		// Channels are taken from system.wcmchnl and their documents are searched in
		// system.wcmdoc; a successful import answers with a redirect to the channel list, which
		// the next assertion checks.
		String ret = app.post("/admin/wcm/action.jsp", "datasource", "1", "trschldb", "system.wcmchnl", "trssearchdb",
				"system.wcmdoc", "sqlexpr", "", "orderby", "RELEVANCE", "searchopt", "#######", "stat", "",
				"outlinetemplet", "wcmoutline.jsp", "detailtemplet", "wcmdetail.jsp");
		assertTrue(ret, ret.startsWith("HTTP 302") && ret.endsWith("/admin/channel/index.jsp"));
		// root 10000000, a root per site (9000000 + siteid), the channels at 10000000 + channelid
		String tree = app.get("/admin/tree/buildtree?root=10000000");
		assertTrue(tree, tree.contains("Main site(9000001)") && tree.contains("Intranet(9000002)"));
		// Site 1's root lists its top channels News and Culture; Sports, with parentid 1, lies one
		// level lower, under News.
		tree = app.get("/admin/tree/buildtree?root=9000001");
		assertTrue(tree, tree.contains("News(10000001)") && tree.contains("Culture(10000003)"));

		// the anonymous user, with the search right on News, searches it (and its son Sports) without logging in
		app.post("/admin/user/power.jsp", "act", "allpower", "grantto", "guest", "type", "1", "channels", "10000001", "channel10000001", "3");
		assertTrue(app.post("/admin/user/index.jsp", "act", "annoy", "annoy", "guest##").contains("当前匿名用户：guest"));
		// After the logout, the /web requests below run as the anonymous user.
		app.get("/admin/index.jsp?act=logout");
		String page = app.get("/web/search?channelid=10000001&searchword=");
		// Match report is in Sports and is found through News; Opera night is in Culture, on which
		// guest has no right.
		assertTrue(page, page.contains(">Match report</a>") && !page.contains("Opera"));
		page = app.get("/web/detail?channelid=10000001&searchword=&record=1");
		assertTrue(page, page.contains("<h3>Match report</h3>"));
		// Culture (10000003) was never granted to guest, so the search answers with the no-right
		// message instead of results.
		assertTrue(app.get("/web/search?channelid=10000003&searchword=").contains("用户guest没有频道10000003的此项权限"));
		// Logs admin back in, because the next test uses admin pages.
		assertTrue(app.post("/admin/index.jsp", "username", "admin", "password", "secret").contains("wcm/index.jsp"));
	}

	@Test
	public void a2AWAS40FileGoesThroughAWAS45DatabaseIntoThisSystem() throws Exception {
		// The app's temporary folder, which may not exist yet when this class runs on its own.
		new File("/tmp/was5/temp").mkdirs();
		// The 4.5 database is an H2 file inside the app folder, filled from was45.sql so that the
		// upgrade finds its tables there.
		String was45 = "jdbc:h2:" + app.dir.getPath() + "/was45";
		RunScript.execute(was45, "sa", "", "src/main/resources/com/calbedor/was/resource/was45.sql", StandardCharsets.UTF_8, false);
		// [DataVesion] 3.0: id#ip#port#user#password (encrypted)#databases#name#expression#order#outline#detail
		// #download#search#style#outline, detail, search, mail, print templates#parent#previous#next#son#fields
		// #source files#search form#tree#right#keywords
		String config = "[SYSTEM]\nIP=127.0.0.1\nPORT=" + PORT + "\nUserName=system\nPassWord=" + PTools.encrypt(true, "system")
				+ "\n[DataVesion]\n3.0\n[CHANNEL]\nOwner=admin\nCHANNEL=101#127.0.0.1#" + PORT + "#system#"
				+ PTools.encrypt(true, "system") + "#0=system.wcmdoc#Old notes###doctitle#doctitle#doctitle#doctitle##outline.jsp#detail.jsp####0#0#0#0"
				+ "#0^Title^doctitle^PHRASE###admin#guest#\n";
		assertTrue(app.get("/admin/upgrade/index.jsp").contains("action.jsp?type=was4to45"));
		// Uploads the 4.0 file and names the 4.5 database by JDBC driver, URL and account; the
		// reply lists the imported channel 101 with its name.
		String page = app.multipart("/admin/upgrade/action.jsp?type=was4to45", "was4file",
				config.getBytes("UTF-8"), "encoding", "UTF-8", "driver", "org.h2.Driver", "url", was45, "user", "sa", "pwd", "");
		assertTrue(page, page.contains("<td>101</td><td>Old notes</td>"));
		Connection conn = DriverManager.getConnection(was45, "sa", "");
		try {
			// Joins channel 101 to its data source and its grant, with trswas_user left
			// unrestricted; imported names gain the WAS4_ prefix, and the data source is named
			// WAS4_ip:port_user.
			ResultSet rs = conn.createStatement().executeQuery("SELECT c.treename, d.datasource_name, g.grantto, u.username"
					+ " FROM trswas_channel c, trswas_datasource d, trswas_grantright g, trswas_user u"
					+ " WHERE c.channelid = 101 AND d.datasource_id = c.datasourceid AND g.nodeid = 101");
			assertTrue(rs.next());
			assertEquals("WAS4_admin|WAS4_127.0.0.1:" + PORT + "_system|WAS4_guest|WAS4_system",
					rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
			// the server gives no passwords: an imported account's is not its user name
			rs = conn.createStatement().executeQuery("SELECT password FROM trswas_user WHERE username = 'WAS4_system'");
			assertTrue(rs.next());
			assertFalse(PTools.md5Encrypt("WAS4_system").equals(rs.getString(1)));
		} finally {
			conn.close();
		}

		// the 4.5 database into this system: the channel joins the tree, and the anonymous user granted it searches it
		page = app.post("/admin/upgrade/action.jsp", "type", "was45", "driver", "org.h2.Driver", "url", was45, "user", "sa", "pwd", "");
		assertTrue(page, page.contains("<td>WAS45_WAS4_127.0.0.1:" + PORT + "_system</td>"));
		// The imported channel keeps its ID 101 in the source tree.
		assertTrue(app.get("/admin/tree/buildtree?root=source").contains("Old notes(101)"));
		app.post("/admin/user/power.jsp", "act", "allpower", "grantto", "guest", "type", "1", "channels", "101", "channel101", "1");
		app.get("/admin/index.jsp?act=logout");
		// The searchword is doctitle=opera% URL-encoded: it finds Opera night despite the
		// lower-case opera, and it does not find Match report.
		page = app.get("/web/search?channelid=101&searchword=doctitle%3Dopera%25");
		assertTrue(page, page.contains(">Opera night</a>") && !page.contains("Match"));
	}

	@Test
	public void a3TheLoadersMainWritesIntoTheDatabaseOfTheWebappFolderGiven() throws Exception {
		// tool is a webapp folder of its own, separate from the running app; the loader writes
		// into the database under its WEB-INF/data/was5.
		File web = new File(app.dir, "tool"), was4 = new File(app.dir, "was4.ini");
		String db = "jdbc:h2:" + web.getPath() + "/WEB-INF/data/was5";
		RunScript.execute(db, "sa", "", "src/main/resources/com/calbedor/was/resource/trswas.sql", StandardCharsets.UTF_8, false);
		// The same channel line as in a2, but with no [SYSTEM] section and with no guest after
		// admin.
		FileUtils.writeStringToFile(was4, "[DataVesion]\n3.0\n[CHANNEL]\nOwner=admin\nCHANNEL=101#127.0.0.1#" + PORT + "#system#"
				+ PTools.encrypt(true, "system") + "#0=system.wcmdoc#Old notes###doctitle#doctitle#doctitle#doctitle##"
				+ "outline.jsp#detail.jsp####0#0#0#0#0^Title^doctitle^PHRASE###admin##\n", "UTF-8");
		// main takes the 4.0 file path and the webapp folder and runs in this JVM, so the test can
		// read what it wrote as soon as it returns.
		com.calbedor.was.upgrade.WAS4ConfigLoader.main(new String[] { was4.getPath(), web.getPath() });
		Connection conn = DriverManager.getConnection(db, "sa", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT datasource_name FROM trswas_datasource");
			assertTrue(rs.next());
			assertEquals("WAS4_127.0.0.1:" + PORT + "_system", rs.getString(1));
		} finally {
			conn.close();
		}
	}

	@Test
	public void a4AStyleSectionBeforeTheChannelsKeepsTheVersion() throws Exception {
		// A separate folder and file, so this database does not already hold the data source that
		// a3 wrote.
		File web = new File(app.dir, "tool2"), was4 = new File(app.dir, "was4style.ini");
		String db = "jdbc:h2:" + web.getPath() + "/WEB-INF/data/was5";
		RunScript.execute(db, "sa", "", "src/main/resources/com/calbedor/was/resource/trswas.sql", StandardCharsets.UTF_8, false);
		// [STYLE] sits between [DataVesion] and [CHANNEL]; the channel must still be read under
		// version 3.0, which the written data source shows.
		FileUtils.writeStringToFile(was4, "[DataVesion]\n3.0\n[STYLE]\nStyle1=classic#red#song#3#black#song#2#red#hei#4#black#song#2#1#1#0#0#red#20#100\n"
				+ "[CHANNEL]\nOwner=admin\nCHANNEL=101#127.0.0.1#" + PORT + "#system#"
				+ PTools.encrypt(true, "system") + "#0=system.wcmdoc#Old notes###doctitle#doctitle#doctitle#doctitle##"
				+ "outline.jsp#detail.jsp####0#0#0#0#0^Title^doctitle^PHRASE###admin##\n", "UTF-8");
		com.calbedor.was.upgrade.WAS4ConfigLoader.main(new String[] { was4.getPath(), web.getPath() });
		Connection conn = DriverManager.getConnection(db, "sa", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT datasource_name FROM trswas_datasource");
			assertTrue(rs.next());
			assertEquals("WAS4_127.0.0.1:" + PORT + "_system", rs.getString(1));
		} finally {
			conn.close();
		}
	}
}
