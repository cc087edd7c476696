package com.calbedor.was.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.was.WebApp;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.suggest.IndexMaintain;
import com.calbedor.was.suggest.IntellectUtil;
import com.calbedor.was.util.PTools;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The public front end in Jetty, behind the licence check: a channel over a full-text database of
 * the stand-in server, filled through servlet Loadrecord by a logged-in user, then searched, read,
 * downloaded, printed, updated and deleted through the servlets and the default templates.
 * One browser session; the tests run in name order: log in, load the records (B1), then the jobs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {

	static final String PORT = "8891";
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		for (String d : new String[] { "/tmp/was5/temp", "/tmp/was5/outfile", "/tmp/was5/form" })
			new File(d).mkdirs();
		// the database on the full-text server, made through the enterprise console's manager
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
		model.addColumn(column("hits", 65));
		assertTrue(manager.importObject(model));

		app = new WebApp();
		app.sql("INSERT INTO trswas_datasource (datasource_id, datasource_name, trs_ip, trs_port, trs_username,"
				+ " trs_password) VALUES (1, 'local', '127.0.0.1', ?, 'system', ?)", PORT,
				new String(Base64.encodeBase64("system".getBytes())));
		// fields: type bits 1 outline, 2 detail, 4 download, 8 mail, 16 print, 64 read count, 256 default search,
		// each with its place (type:seq)
		app.sql("INSERT INTO trswas_channel (channelid, channelname, treename, checktype, datasourceid, trsdatabase,"
				+ " allfieldinfo, parentid, preid, comment, sqlexpr, orderby, searchopt, hittype, autoextend, extendopt,"
				+ " synonymdic, antonymdic, thesaurusdic, extraopt, channelexpr, createdate, lastchangedate)"
				+ " VALUES (1, 'news', 'admin', 1, '1', 'system.news', ?, 0, 0, '', '', '', '', '', '', '', '', '', '',"
				+ " '', '', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
				"287^Title^title^PHRASE^1:1;2:1;4:1;8:1;16:1;256:1&&286^Body^body^PHRASE^2:2;4:2;8:2;16:2;256:2"
						+ "&&64^Hits^hits^NUMBER^64:1");
		app.sql("INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, enable)"
				+ " VALUES ('reader', ?, '', '', CURRENT_DATE, 1)", PTools.md5Encrypt("secret"));
		// rights on the channel: 1 search, 2 detail, 4 modify, 8 download, update, delete, load
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('reader', 1, 1, 15)");
		app.loadConfig();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	private static Hashtable column(String name, int type) {
		Hashtable col = new Hashtable();
		col.put("NAME", name);
		col.put("TYPE", String.valueOf(type));
		return col;
	}

	@Test
	public void a00WithoutLoginTheErrorPageSaysSo() throws Exception {
		String page = app.get("/web/search?channelid=1");
		assertTrue(page, page.contains("错误说明:未进行登录或登录超时"));
	}

	@Test
	public void a01LoginGoesBackToThePageAsked() throws Exception {
		assertEquals("HTTP 301 search?channelid=1",
				app.post("/web/login", "name", "reader", "password", "secret", "url", "search?channelid=1"));
	}

	@Test
	public void a02LoadrecordLoadsThreeRecords() throws Exception {
		String[][] recs = { { "Spring rain", "Rain falls in spring." }, { "Spring wind", "Wind blows." },
				{ "Autumn leaves", "Leaves fall." } };
		for (String[] r : recs)
			assertEquals("HTTP 301 search?channelid=1", multipart("/web/loadrecord", "channelid", "1", "title", r[0],
					"body", r[1], "hits", "0"));
	}

	@Test
	public void a03SearchShowsTheTwoMatches() throws Exception {
		String page = app.get("/web/search?channelid=1&searchword=title%3Dspring");
		assertTrue(page, page.contains("共 2 条记录"));
		assertTrue(page, page.contains(">Spring rain</a>") && page.contains(">Spring wind</a>"));
		assertTrue(page, !page.contains("Autumn"));
		assertTrue(page, page.contains("href=\"detail?record=2&channelid=1&searchword=title%3Dspring"));
	}

	@Test
	public void a05DetailShowsTheRecordAndCountsTheReading() throws Exception {
		String page = app.get("/web/detail?record=2&channelid=1&searchword=title%3Dspring");
		assertTrue(page, page.contains("Title: Spring wind") && page.contains("Body: Wind blows."));
		assertTrue(page, page.contains("href=\"download?record=2&amp;channelid=1"));
		page = app.get("/web/search?channelid=1&searchword=hits%3D1");
		assertTrue(page, page.contains("共 1 条记录") && page.contains(">Spring wind</a>"));
	}

	@Test
	public void a07DownloadZipsTheChosenRecords() throws Exception {
		HttpURLConnection conn = app.open("/web/download");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write("channelid=1&searchword=title%3Dspring&record=1&record=2".getBytes("UTF-8"));
		out.close();
		assertEquals("application/x-zip-compressed", conn.getContentType());
		ZipInputStream zip = new ZipInputStream(conn.getInputStream());
		String text = "";
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			text += new String(IOUtils.toByteArray(zip), "UTF-8");
		assertTrue(text, text.contains("<REC>\r\n<title>=Spring rain\r\n<body>=Rain falls in spring.\r\n"));
		assertTrue(text, text.contains("<title>=Spring wind") && !text.contains("Autumn"));
	}

	@Test
	public void a08PrintShowsTheChosenRecords() throws Exception {
		String page = app.get("/web/print?channelid=1&searchword=title%3Dspring&record=1&record=2");
		assertTrue(page, page.contains("Rain falls in spring.") && page.contains("Wind blows."));
	}

	@Test
	public void a14OutlineContentGivesTheBodyOfTheResultListOfTheSession() throws Exception {
		String session = null;
		for (java.net.HttpCookie c : ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().getCookies())
			if ("JSESSIONID".equals(c.getName()))
				session = c.getValue();
		String body = app.get("/web/outlinecontent?channelid=1&searchword=title%3Dspring&jsessionid=" + session);
		assertTrue(body, body.contains(">Spring rain</a>") && !body.contains("<head"));
	}

	@Test
	public void a15SuggestAnswersFromAnIndexMadeByIndexMaintain() throws Exception {
		new File(app.dir, "WEB-INF/index").mkdirs();
		File words = new File(app.dir, "words.txt");
		FileUtils.writeStringToFile(words, "3;2#spring;rain;wind\n1;1#spruce\n5;3#autumn\n", "UTF-8");
		// createIdxDB reports its progress into the session of the admin request that runs it
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> null);
		IndexMaintain.setProgressListener((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> session));
		assertTrue(IndexMaintain.createIdxDB("news", words.getPath(), "UTF-8", 0));
		IndexMaintain.removeProgressListener();
		// the application argument of switchDB is not used
		IntellectUtil.switchDB(null, "news", IntellectUtil.TURN_ON);
		assertEquals("TRSWAS.Suggest.callback({\"result\":[[\"spring\", \"2\"], [\"spruce\", \"1\"]]})",
				app.get("/web/suggest?q=spr&db=news"));
	}

	@Test
	public void a19VerifyCodeIsAnImage() throws Exception {
		HttpURLConnection conn = app.open("/web/verifycode");
		assertEquals("image/png", conn.getContentType());
		assertEquals(4 * 20 + 10, ImageIO.read(conn.getInputStream()).getWidth());
	}

	@Test
	public void b2UpdateWritesTheFields() throws Exception {
		assertEquals("HTTP 301 search?channelid=1", app.post("/web/update", "channelid", "1", "searchword",
				"title=autumn", "record", "1", "body", "Red leaves fall.", "url", "search?channelid=1"));
		assertTrue(app.get("/web/search?channelid=1&searchword=body%3Dred").contains(">Autumn leaves</a>"));
	}

	@Test
	public void b3DeleteRemovesTheRecord() throws Exception {
		assertEquals("HTTP 301 search?channelid=1", app.post("/web/delete", "channelid", "1", "searchword",
				"title=autumn", "record", "1"));
		String page = app.get("/web/search?channelid=1");
		assertTrue(page, page.contains("共 2 条记录") && !page.contains("Autumn"));
	}

	@Test
	public void b4FormOffersTheChannelFieldsToLoadrecord() throws Exception {
		String page = app.get("/web/form?channelid=1");
		assertTrue(page, page.contains("action=\"/web/loadrecord\"") && page.contains("name=\"title\""));
	}

	@Test
	public void c1OutlineCustomizeMakesTheChannelsResultList() throws Exception {
		String template = "{filename:'news', title:'News', channelid:'1', titlecolumn:'title', textcolumn:'body',"
				+ " resultnum:'true', suggestnum:'2', layouts:[[{name:'title', link:'detail'}], [{name:'body'}]],"
				+ " sidebar:[]}";
		assertTrue(app.post("/admin/template/customize/outlinecustomize", "template", template, "bindchnl", "yes")
				.contains("news.jsp"));
		String page = app.get("/web/search?channelid=1&searchword=spring&searchscope=title");
		assertTrue(page, page.contains("找到相关结果约2条"));
		assertTrue(page, page.contains("class=\"searchresulttitle\" target=\"_blank\">Spring wind</a>"));
		// related words of "spring" from the suggestion index, by SuggestBar/SuggestWord
		assertTrue(page, page.contains("<a href=\"search?&channelid=1&searchword=rain&keyword=rain\">rain</a>"));
	}

	/** POSTs multipart/form-data fields given as name, value, name, value... */
	static String multipart(String path, String... fields) throws Exception {
		String boundary = "----was5test";
		StringBuffer body = new StringBuffer();
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
					.append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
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
