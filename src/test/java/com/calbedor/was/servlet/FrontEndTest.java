/*
 * Runs the public servlets against a full-text database "news" and configuration rows that start()
 * writes, then walks one user's data through loading, searching, reading, downloading, printing,
 * mailing, updating and deleting. start() imports the database through DataBaseManager, then
 * writes the datasource, channel 1 and its three child channels, the users, grants and mail
 * settings, and reloads the configuration. The tests share the records and the cookie of the one
 * session, so name order matters: a00 runs before the login, a02 loads the records the later
 * a-tests count, b2 and b3 change the "Autumn leaves" record, and c1 uses the suggestion index
 * that a15 builds. multipart() sends the form posts that carry files.
 */
package com.calbedor.was.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.was.WebApp;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.pool.ConnectionPool;
import com.calbedor.was.suggest.IndexMaintain;
import com.calbedor.was.suggest.IntellectUtil;
import com.calbedor.was.util.PTools;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The public front end in Jetty, behind the licence check: a channel over a full-text database of
 * the stand-in server, filled through servlet Loadrecord by a logged-in user, then searched, read,
 * downloaded, printed, updated and deleted through the servlets and the default templates.
 * One browser session; the tests run in name order: log in, load the records, then the jobs.
 * Mail goes to an SMTP server on port 25 of this machine (GreenMail), as the settings name only a host.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {

	/**
	 * The same port goes to the DataSource of the import and to the trswas_datasource row, so
	 * setup and channel reach one server.
	 */
	static final String PORT = "8891";
	/**
	 * Made once in start() after the database import and shared by every test; stop() ends it.
	 */
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// mkdirs leaves existing directories as they are, so a rerun over an old /tmp/was5 does
		// not fail here.
		for (String d : new String[] { "/tmp/was5/temp", "/tmp/was5/outfile", "/tmp/was5/form" })
			new File(d).mkdirs();
		// the database on the full-text server, made through the enterprise console's manager
		DataSource ds = new DataSource();
		// These credentials match the trswas_datasource row written below, where the password is
		// stored Base64-encoded.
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
		model.addColumn(column("hits", 65));
		model.addColumn(column("attach", 69));
		// If the import fails, @BeforeClass fails and no test of the class runs.
		assertTrue(manager.importObject(model));

		app = new WebApp();
		// The parameters fill the two placeholders in order: the port, then "system"
		// Base64-encoded.
		app.sql("INSERT INTO trswas_datasource (datasource_id, datasource_name, trs_ip, trs_port, trs_username,"
				+ " trs_password) VALUES (1, 'local', '127.0.0.1', ?, 'system', ?)", PORT,
				new String(Base64.encodeBase64("system".getBytes())));
		// fields as the back office sets them: type bits 1 outline, 2 detail, 4 download, 64 read count,
		// 256 default search, each with its place (type:seq); no mail (8) or print (16) types
		String fields = "263^Title^title^PHRASE^1:1;2:1;4:1;256:1&&262^Body^body^PHRASE^2:2;4:2;256:2"
				+ "&&64^Hits^hits^NUMBER^64:1&&6^Attach^attach^BIT^2:3;4:3";
		// Following the bit list above, 263 = 256+4+2+1, so title is outline, detail, download and
		// default search. Body's 262 drops the outline bit, attach's 6 = 4+2 is detail and
		// download only, and hits' 64 is the read count alone. trsdatabase names the imported
		// database as owner.name.
		app.sql("INSERT INTO trswas_channel (channelid, channelname, treename, checktype, datasourceid, trsdatabase,"
				+ " allfieldinfo, parentid, preid, comment, sqlexpr, orderby, searchopt, hittype, autoextend, extendopt,"
				+ " synonymdic, antonymdic, thesaurusdic, extraopt, channelexpr, createdate, lastchangedate)"
				+ " VALUES (1, 'news', 'admin', 1, '1', 'system.news', ?, 0, 0, '', '', '', '', '', '', '', '', '', '',"
				+ " '', '', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)", fields);
		// a tree of classes under channel 1: "spring" (2) with "rain" (3) and "wind" (4), their channel
		// expressions naming values of the field title
		app.sql("UPDATE trswas_channel SET nextid=2 WHERE channelid=1");
		// Each row gives, in placeholder order, channelid, name, parentid, preid, nextid, sonid,
		// channel expression and field list. For example, spring (2) has no parent, follows news
		// (preid 1) and has its first son at 3, while rain (3) is followed by wind (4), whose
		// preid is 3.
		Object[][] classes = { { 2, "spring", 0, 1, 0, 3, "title=(Spring rain,Spring wind)", fields },
				{ 3, "rain", 2, 0, 4, 0, "title=Spring rain", fields }, { 4, "wind", 2, 3, 0, 0, "title=Spring wind", fields } };
		for (Object[] c : classes) {
			app.sql("INSERT INTO trswas_channel (channelid, channelname, treename, checktype, datasourceid, trsdatabase,"
					+ " parentid, preid, nextid, sonid, channelexpr, allfieldinfo, autoextend, createdate, lastchangedate)"
					+ " VALUES (?, ?, 'admin', 1, '1', 'system.news', ?, ?, ?, ?, ?, ?, '', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)", c);
			// Each class channel grants reader mask 3 = 1+2, search and detail, by the bit list
			// below.
			app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('reader', ?, 1, 3)", c[0]);
		}
		// mail goes to the SMTP server of this machine (port 25, started by the mail test)
		String[][] mail = { { "smpt_server", "127.0.0.1" }, { "sender", "was@localhost" }, { "mail_account", "mailer" },
				{ "mail_password", "secret" } };
		// Each setting updates the existing trswas_config row of its key; a key with no row
		// changes nothing.
		for (String[] m : mail)
			app.sql("UPDATE trswas_config SET value=? WHERE key=?", m[1], m[0]);
		// The stored password is the md5Encrypt digest of "secret"; a01 logs in with the plain
		// word.
		app.sql("INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, enable)"
				+ " VALUES ('reader', ?, '', '', CURRENT_DATE, 1)", PTools.md5Encrypt("secret"));
		// rights on the channel: 1 search, 2 detail, 4 modify, 8 download, update, delete, load
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('reader', 1, 1, 15)");
		// guest may only search channel 1 (mask 1); a00a uses this account for anonymous browsing.
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('guest', 1, 1, 1)");
		// Called after every row is written, so the configuration it loads includes them.
		app.loadConfig();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/**
	 * Builds the column description the import expects: NAME and TYPE keys, with the type number
	 * stored as a string.
	 */
	private static Hashtable column(String name, int type) {
		Hashtable col = new Hashtable();
		col.put("NAME", name);
		col.put("TYPE", String.valueOf(type));
		return col;
	}

	@Test
	public void a00WithoutLoginTheErrorPageSaysSo() throws Exception {
		// No login has happened yet, because a00 sorts before a01.
		String page = app.get("/web/search?channelid=1");
		assertTrue(page, page.contains("错误说明:未进行登录或登录超时"));
	}

	@Test
	public void a00aAnonymousBrowsingSearchesAsTheAnonymousAccount() throws Exception {
		// The live configuration object is changed, and the finally block restores "" so the later
		// tests again require a login.
		ConfigData config = (ConfigData) app.attribute("wasconfig");
		config.setAnonyAccount("guest");
		try {
			String page = app.get("/web/search?channelid=1");
			// A count of 0, because a02, which loads the records, runs later.
			assertTrue(page, page.contains("共 0 条记录"));
			// loading records is refused to anonymous users
			assertTrue(multipart("/web/loadrecord", "channelid", "1", "title", "Spring rain").endsWith("/error"));
			page = app.get("/error");
			assertTrue(page, page.contains("错误说明:匿名用户不允许进行此操作"));
		} finally {
			config.setAnonyAccount("");
		}
	}

	@Test
	public void a01LoginGoesBackToThePageAsked() throws Exception {
		// The redirect target is the url parameter given at login.
		assertEquals("HTTP 301 search?channelid=1",
				app.post("/web/login", "name", "reader", "password", "secret", "url", "search?channelid=1"));
	}

	@Test
	public void a01aLoginsWithoutAPasswordGiveTheirConnectionsBackToThePool() throws Exception {
		// Three logins without a password; each borrows a pool connection while it checks the
		// user.
		for (int i = 0; i < 3; i++)
			app.get("/web/login?name=reader&url=search%3Fchannelid%3D1");
		// the pool's DBCP data source counts the connections lent and not given back
		Field dataSource = ConnectionPool.class.getDeclaredField("m_dataSource");
		// m_dataSource is private, so reflection reads it to reach the DBCP counter.
		dataSource.setAccessible(true);
		ConnectionPool pool = ((ConfigData) app.attribute("wasconfig")).getConnPool();
		// 0 active means all three connections were given back.
		assertEquals(0, ((BasicDataSource) dataSource.get(pool)).getNumActive());
	}

	@Test
	public void a02LoadrecordLoadsThreeRecords() throws Exception {
		// Two titles start with "Spring" and one does not, so a search for title=spring finds 2 of
		// the 3 records.
		String[][] recs = { { "Spring rain", "Rain falls in spring." }, { "Spring wind", "Wind blows." },
				{ "Autumn leaves", "Leaves fall." } };
		// For "Spring rain" the name becomes attach"; filename="Spring_rain.txt, so the part
		// header reads name="attach"; filename="Spring_rain.txt". Spaces become underscores.
		for (String[] r : recs)
			// the last part is a file: its name closes the quotes multipart opens
			assertEquals("HTTP 301 search?channelid=1", multipart("/web/loadrecord", "channelid", "1", "title", r[0],
					"body", r[1], "hits", "0", "attach\"; filename=\"" + r[0].replace(' ', '_') + ".txt", r[1]));
	}

	@Test
	public void a03SearchShowsTheTwoMatches() throws Exception {
		// title%3Dspring decodes to title=spring; the lowercase word still matches both "Spring"
		// titles.
		String page = app.get("/web/search?channelid=1&searchword=title%3Dspring");
		assertTrue(page, page.contains("共 2 条记录"));
		assertTrue(page, page.contains(">Spring rain</a>") && page.contains(">Spring wind</a>"));
		assertTrue(page, !page.contains("Autumn"));
		// Records are numbered by their place in the result list, so record=2 is the second hit,
		// Spring wind, as a05 confirms.
		assertTrue(page, page.contains("href=\"detail?record=2&channelid=1&searchword=title%3Dspring"));
	}

	@Test
	public void a04AdvanceSearchShowsTheFormOfTheChannel() throws Exception {
		String page = app.get("/web/advancesearch?channelid=1");
		assertTrue(page, page.contains("<form action=\"search\"") && page.contains("name=\"channelid\" value=\"1\""));
	}

	@Test
	public void a05DetailShowsTheRecordAndCountsTheReading() throws Exception {
		// Reading the detail raises hits from the 0 loaded in a02 to 1, which the search on hits=1
		// below checks.
		String page = app.get("/web/detail?record=2&channelid=1&searchword=title%3Dspring");
		assertTrue(page, page.contains("Title: Spring wind") && page.contains("Body: Wind blows."));
		// Detail pages escape & as &amp; in their links; search pages do not.
		assertTrue(page, page.contains("href=\"download?record=2&amp;channelid=1"));
		page = app.get("/web/search?channelid=1&searchword=hits%3D1");
		assertTrue(page, page.contains("共 1 条记录") && page.contains(">Spring wind</a>"));
	}

	@Test
	public void a05aPagesOfAnotherChannelShowItsRecordsAndLinks() throws Exception {
		// the container reuses the tags that showed channel 1 above
		String page = app.get("/web/search?channelid=4&perpage=1");
		// Channel 4's expression title=Spring wind leaves one record, and no link may still carry
		// channelid=1 from the earlier pages.
		assertTrue(page, page.contains("共 1 条记录") && !page.contains("channelid=1"));
		page = app.get("/web/detail?record=1&channelid=4");
		// Within channel 4's one-hit result, record=1 is Spring wind.
		assertTrue(page, page.contains("Title: Spring wind") && page.contains("href=\"download?record=1&amp;channelid=4"));
	}

	@Test
	public void a06DocumentGivesTheAttachmentTheDetailPageLinks() throws Exception {
		String page = app.get("/web/detail?record=2&channelid=1&searchword=title%3Dspring");
		// The link runs from its start to the next double quote.
		String link = page.substring(page.indexOf("document?columnname=attach&multino=1&record=2"));
		HttpURLConnection conn = app.open("/web/" + link.substring(0, link.indexOf('"')));
		assertEquals("text/plain", conn.getContentType());
		// The file name offered is digits plus the extension, not the uploaded Spring_wind.txt.
		assertTrue(conn.getHeaderField("Content-Disposition").matches("filename=\\d+\\.txt"));
		assertEquals("Wind blows.", WebApp.read(conn));
	}

	@Test
	public void a07DownloadZipsTheChosenRecords() throws Exception {
		// A form POST with record given twice downloads the first and second hits together.
		HttpURLConnection conn = app.open("/web/download");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write("channelid=1&searchword=title%3Dspring&record=1&record=2".getBytes("UTF-8"));
		out.close();
		assertEquals("application/x-zip-compressed", conn.getContentType());
		ZipInputStream zip = new ZipInputStream(conn.getInputStream());
		String text = "";
		// The text of all entries is joined; neither the count nor the order of entries is
		// checked.
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			text += new String(IOUtils.toByteArray(zip), "UTF-8");
		// Each record starts with <REC> and has one <field>=value line per field, ending in CRLF.
		assertTrue(text, text.contains("<REC>\r\n<title>=Spring rain\r\n<body>=Rain falls in spring.\r\n"));
		assertTrue(text, text.contains("<title>=Spring wind") && !text.contains("Autumn") && text.contains("<attach>=@"));
	}

	@Test
	public void a08PrintShowsTheChosenRecords() throws Exception {
		// the second print (not cached: other records' order) reuses the container's tag of the first
		for (String records : new String[] { "record=1&record=2", "record=2&record=1" }) {
			String page = app.get("/web/print?channelid=1&searchword=title%3Dspring&" + records);
			assertTrue(page, page.contains("Rain falls in spring.") && page.contains("Wind blows."));
		}
	}

	@Test
	public void a08aPrintOfARecordOutOfRangeShowsNotThePreviousPrintsRecords() throws Exception {
		// the tag of the print of records 1 and 2 is reused for the record out of range
		app.get("/web/print?channelid=1&searchword=title%3Dspring&record=1,2");
		String page = app.get("/web/print?channelid=1&searchword=title%3Dspring&record=99");
		assertTrue(page, !page.contains("Wind blows."));
	}

	@Test
	public void a09RecommendShowsTheRecordAndSendmailMailsIt() throws Exception {
		String page = app.get("/web/recommend?channelid=1&searchword=title%3Dspring&record=1");
		assertTrue(page, page.contains("<form action=\"sendmail\"") && page.contains("Body: Rain falls in spring."));
		// a text attachment is shown as text
		assertTrue(page, page.contains("Attach: Rain falls in spring."));
		// A free port is taken; the SMTP server starts before the default mail session is made
		// with that port.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		// Sendmail names the host only and takes the JVM's default mail session: made here first,
		// with the port of the local SMTP server
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		// Authentication is on, and setUser below accepts the sender, account and password that
		// start() wrote to the config.
		props.put("mail.smtp.auth", "true");
		Session.getDefaultInstance(props, null);
		try {
			mail.setUser("was@localhost", "mailer", "secret");
			// as a browser's form post: no charset named
			HttpURLConnection conn = app.open("/web/sendmail");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// The Chinese comment goes URL-encoded in UTF-8; the mail text must show it intact.
			out.write(("channelid=1&searchword=title%3Dspring&record=1&record=2&to=friend%40localhost&from=reader&comment="
					+ URLEncoder.encode("值得一看", "UTF-8")).getBytes("UTF-8"));
			out.close();
			assertTrue(WebApp.read(conn).contains("邮件已经顺利的发送给了friend@localhost"));
			assertEquals(1, mail.getReceivedMessages().length);
			MimeMessage message = mail.getReceivedMessages()[0];
			assertEquals("friend@localhost", ((InternetAddress) message.getAllRecipients()[0]).getAddress());
			// the text of both records, then their attachments
			MimeMultipart parts = (MimeMultipart) message.getContent();
			String text = (String) parts.getBodyPart(0).getContent();
			assertTrue(text, text.contains("Rain falls in spring.") && text.contains("Wind blows.") && text.contains("推荐评语:值得一看"));
			// The text part plus one attachment per record gives 3 parts; part 2 is the second
			// record's attachment.
			assertEquals(3, parts.getCount());
			assertEquals("Wind blows.", GreenMailUtil.getBody(parts.getBodyPart(2)));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void a10TreeShowsTheChannelsOfTheUser() throws Exception {
		String page = app.get("/web/tree?treekind=channel");
		assertTrue(page, page.contains(">news</a>") && page.contains(">spring</a>"));
		assertTrue(page, page.contains("href=\"search?channelid=2") && page.contains(">rain</a>"));
		// the node's link, taken through servlet Tree, closes it; the next click opens it
		for (int i = 0; i < 2; i++) {
			// Finds the link to item 2 (spring) and cuts it from the last "?treekind=" before it
			// to end+7, which keeps "&item=2" (7 characters).
			int end = page.indexOf("&item=2\"");
			page = app.get("/web/tree" + page.substring(page.lastIndexOf("?treekind=", end), end + 7));
			// After the first click (i=0) rain is hidden; after the second (i=1) it shows again.
			assertTrue(page, page.contains(">spring</a>") && page.contains(">rain</a>") == (i == 1));
		}
	}

	@Test
	public void a11ChannelTreeCountsTheHitsPerChannel() throws Exception {
		// the tree from the top: the channels "news" (1) and "spring" (2), with its two, share the
		// database of the search, and count its hits
		JSONArray json = new JSONArray(
				app.get("/web/channeltree?root=source&rootid=0&level=2&channelid=1&searchword=title%3Dspring"));
		assertEquals(2, json.length());
		assertTrue(json.getJSONObject(0).getString("text").endsWith(">news(2)</a>"));
		assertEquals("<a href='#' onclick=pageTo('channelid=2&searchword=title%3Dspring&keyword=title%3Dspring')>spring(2)</a>",
				json.getJSONObject(1).getString("text"));
		// spring's two children are rain and wind.
		assertEquals(2, json.getJSONObject(1).getJSONArray("children").length());
	}

	@Test
	public void a12ClassTreeCountsTheClassesOfTheChannelTree() throws Exception {
		// From spring (2) one level down; rain comes before wind because of their preid/nextid
		// order.
		JSONArray json = new JSONArray(
				app.get("/web/classtree?root=source&rootid=2&level=1&channelid=1&searchword=spring&classcol=title"));
		JSONArray children = json.getJSONObject(0).getJSONArray("children");
		assertTrue(json.getJSONObject(0).getString("text").endsWith(">spring(2)</a>"));
		assertEquals("<a href='#' onclick=pageTo('channelid=4&searchword=spring&keyword=spring')>wind(1)</a>",
				children.getJSONObject(1).getString("text"));
	}

	@Test
	public void a13ClassResultShowsTheClassesAsChartLinksAndJson() throws Exception {
		String query = "/web/classresult?channelid=1&searchword=spring&classcol=title";
		HttpURLConnection conn = app.open(query + "&shape=pie");
		// shape=pie answers with the chart image itself, as JPEG.
		assertEquals("image/jpeg", conn.getContentType());
		assertTrue(ImageIO.read(conn.getInputStream()).getWidth() > 0);
		// With link=true the answer is the chart's URL, then '#', then an image map whose links
		// carry classsql=title=('Spring wind') URL-encoded.
		String map = app.get(query + "&shape=ver&link=true");
		assertTrue(map, map.startsWith("DisplayChart?filename=") && map.contains("href=\"search?channelid=1&searchword=spring"
				+ "&classsql=title%3D%28%27Spring+wind%27%29"));
		// The part before the first '#' is the chart URL, fetched here as PNG.
		conn = app.open("/web/" + map.substring(0, map.indexOf('#')));
		assertEquals("image/png", conn.getContentType());
		assertEquals("<a href='search?channelid=1&searchword=spring&classsql=title%3D%28%27Spring+rain%27%29&keyword=spring'>"
				+ "Spring rain(1)</a>#<a href='search?channelid=1&searchword=spring&classsql=title%3D%28%27Spring+wind%27%29"
				+ "&keyword=spring'>Spring wind(1)</a>", app.get(query + "&showtype=text"));
		JSONArray json = new JSONArray(app.get(query + "&showtype=text&datatype=json"));
		assertEquals("Spring wind", json.getJSONObject(1).getString("word"));
	}

	@Test
	public void a13aClassResultOfASearchWithoutHitsIsAnEmptyJsonList() throws Exception {
		// No record has "winter" in its title yet; c2 loads one later.
		assertEquals(0, new JSONArray(app.get("/web/classresult?channelid=1&searchword=title%3Dwinter&classcol=title"
				+ "&showtype=text&datatype=json")).length());
	}

	@Test
	public void a14OutlineContentGivesTheBodyOfTheResultListOfTheSession() throws Exception {
		String session = null;
		// Takes the session id from the default CookieManager that carries the tests' cookie.
		for (java.net.HttpCookie c : ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().getCookies())
			if ("JSESSIONID".equals(c.getName()))
				session = c.getValue();
		// Passing jsessionid lets outlinecontent find that session's result list; only the body is
		// returned, without a head.
		String body = app.get("/web/outlinecontent?channelid=1&searchword=title%3Dspring&jsessionid=" + session);
		assertTrue(body, body.contains(">Spring rain</a>") && !body.contains("<head"));
	}

	@Test
	public void a15SuggestAnswersFromAnIndexMadeByIndexMaintain() throws Exception {
		new File(app.dir, "WEB-INF/index").mkdirs();
		File words = new File(app.dir, "words.txt");
		// The expected answer below lists spring and spruce, the words starting with "spr", but
		// not autumn.
		FileUtils.writeStringToFile(words, "3;2#spring;rain;wind\n1;1#spruce\n5;3#autumn\n", "UTF-8");
		// createIdxDB reports its progress into the session of the admin request that runs it
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> null);
		IndexMaintain.setProgressListener((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> session));
		assertTrue(IndexMaintain.createIdxDB("news", words.getPath(), "UTF-8", 0));
		// Removed right after, so later index work sees no listener.
		IndexMaintain.removeProgressListener();
		// the application argument of switchDB is not used
		IntellectUtil.switchDB(null, "news", IntellectUtil.TURN_ON);
		// The answer is a JSONP call of TRSWAS.Suggest.callback with word/number pairs.
		assertEquals("TRSWAS.Suggest.callback({\"result\":[[\"spring\", \"2\"], [\"spruce\", \"1\"]]})",
				app.get("/web/suggest?q=spr&db=news"));
	}

	@Test
	public void a19VerifyCodeIsAnImage() throws Exception {
		HttpURLConnection conn = app.open("/web/verifycode");
		assertEquals("image/png", conn.getContentType());
		// 4 * 20 + 10 = 90 pixels wide.
		assertEquals(4 * 20 + 10, ImageIO.read(conn.getInputStream()).getWidth());
	}

	@Test
	public void a18ASearchOnAChannelThatDoesNotExistShowsTheErrorPage() throws Exception {
		String page = app.get("/web/search?channelid=99&searchword=spring");
		// The quotes around 99 come out as &#39; in the page.
		assertTrue(page, page.contains("错误号:1002") && page.contains("错误说明:频道&#39;99&#39;不存在"));
	}

	@Test
	public void b2UpdateWritesTheFields() throws Exception {
		// In the name order, record 1 of title=autumn is "Autumn leaves", body "Leaves fall.".
		String print = "/web/print?channelid=1&searchword=title%3Dautumn&record=1";
		// Fetched before the update, so this page shows the old body.
		String printed = app.get(print);
		assertEquals("HTTP 301 search?channelid=1", app.post("/web/update", "channelid", "1", "searchword",
				"title=autumn", "record", "1", "body", "Red leaves fall.", "url", "search?channelid=1"));
		// The new body is searchable at once.
		assertTrue(app.get("/web/search?channelid=1&searchword=body%3Dred").contains(">Autumn leaves</a>"));
		// the print page keeps what it showed for a minute (TRS:Cache)
		assertTrue(printed, printed.contains("Body: Leaves fall."));
		assertEquals(printed, app.get(print));
	}

	@Test
	public void b3DeleteRemovesTheRecord() throws Exception {
		// Removes "Autumn leaves", the last of the three loaded records that remained unchanged by
		// a-tests.
		assertEquals("HTTP 301 search?channelid=1", app.post("/web/delete", "channelid", "1", "searchword",
				"title=autumn", "record", "1"));
		String page = app.get("/web/search?channelid=1");
		// Two of the three records loaded in a02 remain.
		assertTrue(page, page.contains("共 2 条记录") && !page.contains("Autumn"));
	}

	@Test
	public void b4FormOffersTheChannelFieldsToLoadrecord() throws Exception {
		String page = app.get("/web/form?channelid=1");
		assertTrue(page, page.contains("action=\"/web/loadrecord\"") && page.contains("name=\"title\""));
	}

	@Test
	public void c1OutlineCustomizeMakesTheChannelsResultList() throws Exception {
		// The layout shows the title linked to detail and the body below it; suggestnum is 2.
		String template = "{filename:'news', title:'News', channelid:'1', titlecolumn:'title', textcolumn:'body',"
				+ " resultnum:'true', suggestnum:'2', layouts:[[{name:'title', link:'detail'}], [{name:'body'}]],"
				+ " sidebar:[]}";
		// bindchnl=yes binds the generated news.jsp to channel 1, so the search below uses it.
		assertTrue(app.post("/admin/template/customize/outlinecustomize", "template", template, "bindchnl", "yes")
				.contains("news.jsp"));
		// searchscope=title searches "spring" in titles only.
		String page = app.get("/web/search?channelid=1&searchword=spring&searchscope=title");
		assertTrue(page, page.contains("找到相关结果约2条"));
		assertTrue(page, page.contains("class=\"searchresulttitle\" target=\"_blank\">Spring wind</a>"));
		// related words of "spring" from the suggestion index, by SuggestBar/SuggestWord
		assertTrue(page, page.contains("<a href=\"search?&channelid=1&searchword=rain&keyword=rain\">rain</a>"));
	}

	@Test
	public void c2LoadrecordLoadsTheRecordIntoEachDatabaseNamed() throws Exception {
		// A second database "snow" on the same server, so loadrecord has two databases to write
		// to.
		DataSource ds = new DataSource();
		ds.setTrsIP("127.0.0.1");
		ds.setTrsPort(PORT);
		ds.setTrsUserName("system");
		ds.setTrsPassword("system");
		DataBaseManager manager = new DataBaseManager();
		manager.init(ds);
		ImportObjectModel model = new ImportObjectModel();
		model.addProperty("NAME", "snow");
		model.addProperty("OWNER", "system");
		model.addColumn(column("title", 67));
		assertTrue(manager.importObject(model));
		// The database field is given twice, once per target database.
		assertEquals("HTTP 301 search?channelid=1", multipart("/web/loadrecord", "channelid", "1", "database", "system.news",
				"database", "system.snow", "title", "Winter snow"));
		String page = app.get("/web/search?channelid=1&searchword=title%3Dwinter");
		// Channel 1 searches system.news, so the record found proves the news copy was written.
		assertTrue(page, page.contains(">Winter snow</a>"));
	}

	@Test
	public void c3LoadrecordGoesToTheUrlGivenOnlyWhenItIsLocal() throws Exception {
		// A URL to another host is not followed; the default target search?channelid=1 is used.
		assertEquals("HTTP 301 search?channelid=1", multipart("/web/loadrecord", "channelid", "1", "title", "Winter ice",
				"url", "http://elsewhere.example/"));
		// A relative URL is followed as given.
		assertEquals("HTTP 301 search?channelid=2", multipart("/web/loadrecord", "channelid", "1", "title", "Winter fog",
				"url", "search?channelid=2"));
	}

	/** POSTs multipart/form-data fields given as name, value, name, value... */
	static String multipart(String path, String... fields) throws Exception {
		// A fixed boundary; each value is written as is, with no per-part Content-Type.
		String boundary = "----was5test";
		StringBuffer body = new StringBuffer();
		// Fields come in pairs; i + 1 < length drops a trailing name without a value.
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
					.append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
		// The closing delimiter is the boundary with "--" after it.
		body.append("--").append(boundary).append("--\r\n");
		HttpURLConnection conn = app.open(path);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return WebApp.read(conn);
	}
}
