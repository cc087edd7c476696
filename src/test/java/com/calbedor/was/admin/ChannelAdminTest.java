/*
 * Sets up a "news" database with three records on the full-text server at PORT, then starts one
 * WebApp with an admin and a reader account. Logs in as the admin once for the whole class. The
 * tests share that cookie session and the static channelid, which a2 sets and a3 to a6 read. Name
 * order is therefore required: each test depends on the state the earlier ones left, and a3 logs
 * the admin back in after acting as the reader.
 */
package com.calbedor.was.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.WebApp;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.util.PTools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The admin pages of data sources, channels, filter words and templates in Jetty, behind the
 * licence check, as the administrator: a data source on the stand-in full-text server, a channel
 * made in the tree with the fields of its database and a right for a reader, who then searches
 * a new sub-channel that inherits it; a filter word, a generated template in a combination and the
 * deletions. One browser session; the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChannelAdminTest {

	/**
	 * Used both for the direct server setup here and for the data source posted in a1.
	 */
	static final String PORT = "8893";
	static WebApp app;
	/**
	 * The ID of the channel made in a2; it is null until a2 has run.
	 */
	static String channelid;

	@BeforeClass
	public static void start() throws Exception {
		DataSource ds = new DataSource();
		ds.setTrsIP("127.0.0.1");
		ds.setTrsPort(PORT);
		ds.setTrsUserName("system");
		ds.setTrsPassword("system");
		DataBaseManager manager = new DataBaseManager();
		manager.init(ds);
		ImportObjectModel model = new ImportObjectModel();
		model.addProperty("NAME", "news");
		model.addProperty("OWNER", "system");
		model.addColumn(column("title", 67));
		model.addColumn(column("body", 67));
		// A false result aborts the class before the webapp starts.
		assertTrue(manager.importObject(model));
		TRSConnection conn = new TRSConnection();
		conn.connect("127.0.0.1", PORT, "system", "system");
		// Two of the three titles begin with "Spring", which is why the title=spring searches
		// below expect two records and no Autumn.
		conn.executeInsert("news", "system", "<REC>\n<title>=Spring rain\n<body>=Rain falls.\n"
				+ "<REC>\n<title>=Spring wind\n<body>=Wind blows.\n<REC>\n<title>=Autumn leaves\n<body>=Leaves fall.\n");
		conn.close();

		app = new WebApp();
		// Both accounts share the password "secret", stored as PTools.md5Encrypt makes it.
		for (String user : new String[] { "admin", "reader" })
			app.sql("INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, enable)"
					+ " VALUES (?, ?, '', '', CURRENT_DATE, 1)", user, PTools.md5Encrypt("secret"));
		// Only the admin gets a back-office right; the reader's only right is the channel grant
		// saved in a3.
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('admin', 0, 1, 8)");
		// no verify code on the admin login
		app.sql("INSERT INTO trswas_config (key, value) VALUES ('verifycode_config', 'false#false#false#600#1#4#4#10#mix')");
		// Runs after the inserts above, so the settings loaded from the system database include
		// them.
		app.loadConfig();
		String login = app.post("/admin/index.jsp", "username", "admin", "password", "secret");
		assertTrue(login, login.contains("频道管理"));
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/**
	 * A column for ImportObjectModel: its name and its type number as a string.
	 */
	private static Hashtable column(String name, int type) {
		Hashtable col = new Hashtable();
		col.put("NAME", name);
		col.put("TYPE", String.valueOf(type));
		return col;
	}

	@Test
	public void a1DataSourceIsAdded() throws Exception {
		String ret = app.post("/admin/datasource/action.jsp", "op", "insert", "dsname", "local", "ip", "127.0.0.1",
				"port", PORT, "username", "system", "pwd", "system");
		// A successful insert answers with a redirect, which WebApp.read returns as "HTTP 302
		// <Location>".
		assertTrue(ret, ret.startsWith("HTTP 302") && ret.endsWith("/admin/datasource/index.jsp"));
		String page = app.get("/admin/datasource/index.jsp");
		// On the fresh database the first data source gets ID 1, and later tests post "1" as the
		// data source.
		assertTrue(page, page.contains("<a href=\"index.jsp?dsid=1\">local</a>"));
	}

	@Test
	public void a2ChannelIsMadeInTheTreeWithTheFieldsOfItsDatabase() throws Exception {
		app.get("/admin/channel/channel_manager.jsp?option=new&parentid=0");
		// The reload with ds=1 and db=system.news makes the form list the columns of that
		// database.
		String page = app.get("/admin/channel/channel_manager.jsp?option=new&reloadfield=1&ds=1&db=system.news");
		assertTrue(page, page.contains("<td>title</td>") && page.contains("<td>body</td>"));
		String ret = app.post("/admin/channel/action.jsp", "op", "insert", "parentid", "0", "order", "-1",
				"channelname", "新闻", "stop", "1", "datasource", "1", "trsdb", "system.news", "searchopt", "#######",
				"templettype", "single", "outlinetemplet", "", "detailtemplet", "", "outline", "title",
				"detail", "title,body", "defaultcol", "title,body");
		assertTrue(ret, ret.contains("/admin/channel/channel_manager.jsp?option="));
		// The new ID is the text after "option=" in the redirect; for example "...?option=5" gives
		// "5".
		channelid = ret.substring(ret.indexOf("option=") + 7);
		page = app.get("/admin/tree/buildtree?root=source");
		assertTrue(page, page.contains("title : \"新闻(" + channelid + ")\""));
		page = app.get("/admin/channel/index.jsp");
		assertTrue(page, page.contains("getnode.jsp?type=update&randno="));
		assertTrue(page, page.contains("&channelid=" + channelid + "\">新闻(" + channelid + ")</a>"));
		// the tree's images (admin/images) are served
		for (Matcher m = Pattern.compile("src=\"\\.\\./(images/[^\"]+)\"").matcher(page); m.find();)
			assertEquals(m.group(1), 200, app.open("/admin/" + m.group(1)).getResponseCode());
	}

	@Test
	public void a3AReaderGrantedTheChannelSearchesItsNewSubChannel() throws Exception {
		app.get("/admin/channel/channel_manager.jsp?option=" + channelid);
		app.post("/admin/channel/action.jsp", "op", "save", "channelid", channelid, "loadtab", "3", "grantvalue",
				"1,new,reader,3");
		// the sub-channel takes the data source, database and fields of its parent, and its rights
		String page = app.get("/admin/channel/channel_manager.jsp?option=new&parentid=" + channelid);
		assertTrue(page, page.contains("<td>title</td>") && page.contains("value=\"system.news\""));
		String ret = app.post("/admin/channel/action.jsp", "op", "insert", "parentid", channelid, "order", "-1",
				"channelname", "国内", "stop", "1", "datasource", "1", "trsdb", "system.news", "searchopt", "#######",
				"templettype", "single", "outline", "title", "detail", "title,body", "fromparent", "1");
		String subid = ret.substring(ret.indexOf("option=") + 7);
		// Logging in as the reader on /web makes the session the reader's, so the admin login at
		// the end of this test is needed by a4 onward.
		app.post("/web/login", "name", "reader", "password", "secret", "url", "search");
		page = app.get("/web/search?channelid=" + subid + "&searchword=title%3Dspring");
		assertTrue(page, page.contains("共 2 条记录") && page.contains(">Spring rain</a>") && !page.contains("Autumn"));
		// the reader has no back-office right
		ret = app.get("/admin/channel/index.jsp");
		assertTrue(ret, ret.startsWith("HTTP 302") && ret.endsWith("/admin/index.jsp"));
		app.post("/admin/index.jsp", "username", "admin", "password", "secret");
	}

	@Test
	public void a4AFilterWordBlocksTheSearch() throws Exception {
		// Two words separated by ';' are stored as separate entries, as the "wind" cell on the
		// list shows.
		app.post("/admin/filterword/action.jsp", "op", "insert", "filterword", "wind;rain");
		assertTrue(app.get("/admin/filterword/index.jsp").contains("<td>wind</td>"));
		String page = app.get("/web/search?channelid=" + channelid + "&searchword=rain");
		assertTrue(page, page.contains("该词为过滤词"));
	}

	@Test
	public void a5ACustomizedTemplateInACombinationServesTheChannel() throws Exception {
		String page = app.post("/admin/template/customize/outlinecustomize", "template", "{\"filename\":\"plain\","
				+ "\"title\":\"Plain list\",\"layouts\":[[{\"name\":\"title\",\"link\":\"detail\"}]],\"sidebar\":[]}");
		assertTrue(page, page.contains("plain.jsp 已生成"));
		// The combination pairs the generated plain.jsp with detail.jsp; the channel is then
		// switched to it on tab 1.
		app.post("/admin/template/action.jsp", "op", "insertcombo", "comboname", "plain", "outlinetemplet",
				"plain.jsp", "detailtemplet", "detail.jsp");
		app.get("/admin/channel/channel_manager.jsp?option=" + channelid);
		app.post("/admin/channel/action.jsp", "op", "save", "channelid", channelid, "loadtab", "1", "templettype",
				"combo", "combotemplet", "plain");
		page = app.get("/admin/template/index.jsp");
		assertTrue(page, page.contains("channel_manager.jsp?option=" + channelid + "'>新闻</a>"));
		page = app.get("/web/search?channelid=" + channelid + "&searchword=title%3Dspring");
		assertTrue(page, page.contains("<title>Plain list</title>") && page.contains(">Spring wind</a>"));
		// a customized detail page bound to the channel replaces the combination's
		page = app.post("/admin/template/customize/detailcustomize", "bindchnl", "1", "template", "{\"filename\":\"plaindetail\","
				+ "\"title\":\"Plain detail\",\"channelid\":\"" + channelid + "\",\"layouts\":[[{\"name\":\"body\"}]],\"sidebar\":[]}");
		assertTrue(page, page.contains("plaindetail.jsp 已生成"));
		// Shows record 1 of the autumn search, which the channel-bound plaindetail page must
		// render.
		page = app.get("/web/detail?channelid=" + channelid + "&searchword=title%3Dautumn&record=1");
		assertTrue(page, page.contains("<title>Plain detail</title>") && page.contains("Leaves fall."));
	}

	@Test
	public void a5bACopiedChannelKeepsItsDuplicateRemoval() throws Exception {
		app.get("/admin/channel/channel_manager.jsp?option=" + channelid);
		app.post("/admin/channel/action.jsp", "op", "save", "channelid", channelid, "loadtab", "2", "outline", "title",
				"detail", "title,body", "defaultcol", "title,body", "duplicate", "title;1;0;1");
		// Copies the channel under itself; the new ID comes from the redirect, as in a2.
		String ret = app.post("/admin/channel/action.jsp", "op", "copy", "channelid", channelid, "parentid", channelid);
		assertTrue(ret, ret.contains("/admin/channel/channel_manager.jsp?option="));
		String copyid = ret.substring(ret.indexOf("option=") + 7);
		Connection conn = DriverManager.getConnection(app.dbUrl, "sa", "");
		try {
			// Read straight from the database, so the check shows that the copy itself carries the
			// duplicate setting saved on tab 2.
			ResultSet rs = conn.createStatement().executeQuery("SELECT reduplicate FROM trswas_channel WHERE channelid = " + copyid);
			assertTrue(rs.next());
			assertEquals("title;1;0;1", rs.getString(1));
		} finally {
			conn.close();
		}
	}

	@Test
	public void a6AUsedDataSourceStaysTillItsChannelIsDeleted() throws Exception {
		// While a channel still uses data source 1, the delete is refused with the expected
		// message.
		String page = app.post("/admin/datasource/action.jsp", "op", "delete", "delds", "1");
		assertTrue(page, page.contains("正在被频道或表单使用"));
		// delallsons also removes the sub-channel from a3, which clears the data source's last
		// users so the second delete succeeds.
		app.post("/admin/channel/action.jsp", "op", "delete", "channelid", channelid, "delallsons", "1");
		page = app.get("/admin/tree/buildtree?root=source");
		assertTrue(page, !page.contains("新闻") && !page.contains("国内"));
		app.post("/admin/datasource/action.jsp", "op", "delete", "delds", "1");
		assertTrue(!app.get("/admin/datasource/index.jsp").contains("local"));
	}
}
