/*
 * Runs admin and web pages end to end in one WebApp. Setup creates the full-text database news
 * with title and body, registers it as data source 1 with channel 1 over system.news, and creates
 * user boss with two grants. It also points the search log at data source 1 with a one-second
 * write interval, then logs boss in. The tests upload form files and check what is extracted,
 * bound and shown; they search and read the log statistics, polling until the log thread has
 * written; they build suggest indexes from uploaded word lists; and they import a 4.0
 * configuration. All tests share the session, channel 1 and the folders made in setup, and each
 * form test uploads its own copy of the form file.
 */
package com.calbedor.was.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calbedor.was.WebApp;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.log.LogInMemory;
import com.calbedor.was.log.LogItem;
import com.calbedor.was.util.PTools;

/**
 * The admin pages of InfoPath forms, the search log, the suggest indexes and the upgrade, in Jetty
 * behind the licence check, for one administrator (back-office right node 0, mask 8) over a channel
 * on a database of the stand-in full-text server, which also keeps the search log.
 */
public class FormLogSuggestAdminTest {
	static final String PORT = "8893";
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// Temporary, output and form folders the app writes to; the first form test looks for the
		// uploaded file in the form folder.
		for (String d : new String[] { "/tmp/was5/temp", "/tmp/was5/outfile", "/tmp/was5/form" })
			new File(d).mkdirs();
		DataSource ds = new DataSource();
		ds.setTrsIP("127.0.0.1");
		ds.setTrsPort(PORT);
		ds.setTrsUserName("system");
		ds.setTrsPassword("system");
		DataBaseManager manager = new DataBaseManager();
		manager.init(ds);
		// The database news has the columns title and body, both of type 67, and is used by the
		// channel, the forms and the search log tests.
		ImportObjectModel model = new ImportObjectModel();
		model.addProperty("NAME", "news");
		model.addProperty("OWNER", "system");
		for (String name : new String[] { "title", "body" }) {
			Hashtable col = new Hashtable();
			col.put("NAME", name);
			col.put("TYPE", "67");
			model.addColumn(col);
		}
		assertTrue(manager.importObject(model));

		app = new WebApp();
		// The password column holds the Base64 of the password; aWAS40ConfigurationIsImported
		// expects an imported data source's password in the same form.
		app.sql("INSERT INTO trswas_datasource (datasource_id, datasource_name, trs_ip, trs_port, trs_username,"
				+ " trs_password) VALUES (1, 'local', '127.0.0.1', ?, 'system', ?)", PORT,
				new String(Base64.encodeBase64("system".getBytes())));
		// Channel 1 over system.news; allfieldinfo holds two entries split by &&, one per field,
		// and each entry names the column after its display name.
		app.sql("INSERT INTO trswas_channel (channelid, channelname, treename, checktype, datasourceid, trsdatabase,"
				+ " allfieldinfo, parentid, preid, comment, sqlexpr, orderby, searchopt, hittype, autoextend, extendopt,"
				+ " synonymdic, antonymdic, thesaurusdic, extraopt, channelexpr, createdate, lastchangedate)"
				+ " VALUES (1, 'news', 'admin', 1, '1', 'system.news', ?, 0, 0, '', '', '', '', '', '', '', '', '', '',"
				+ " '', '', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
				"287^Title^title^PHRASE^1:1;2:1;256:1&&286^Body^body^PHRASE^2:2;256:2");
		// boss's password is stored as PTools.md5Encrypt of it, the same form the login post is
		// checked against.
		app.sql("INSERT INTO trswas_user (username, password, createdate) VALUES ('boss', ?, CURRENT_DATE)",
				PTools.md5Encrypt("boss-pw"));
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('boss', 0, 1, 8)");
		// A second grant for boss, on node 1 with mask 15, next to the back-office one.
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('boss', 1, 1, 15)");
		app.sql("INSERT INTO trswas_config (key, value) VALUES ('verifycode_config', 'false#false#false#600#1#4#4#10#mix')");
		// the search log goes to data source 1; the log thread writes it every second
		app.sql("UPDATE trswas_config SET value = '1' WHERE key = 'logdatasource'");
		app.sql("UPDATE trswas_config SET value = '1' WHERE key = 'logsleeptime'");
		// Reloads the configuration so that the rows written above take effect before the login.
		app.loadConfig();
		// A successful login answers a page linking to the form manager.
		assertTrue(app.post("/admin/index.jsp", "username", "boss", "password", "boss-pw").contains("form/form_manager.jsp"));
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/**
	 * Returns the first capture group of regex in text and fails the test with the whole text when
	 * nothing matches; callers use it to pull IDs and file names out of pages.
	 */
	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	@Test
	public void anInfoPathFormIsUploadedExtractedNamedListedAndDeleted() throws Exception {
		InputStream xsn = getClass().getResourceAsStream("news.xsn");
		String page = app.multipart("/admin/form/form_action.jsp?action=upload", "xsnfile", IOUtils.toByteArray(xsn));
		// The upload reply echoes the stored file name, digits plus .xsn, in a hidden xsnfile
		// field; those digits also name the extracted folder and the view page.
		String xsnFile = find(page, "name=\"xsnfile\" value=\"(\\d+\\.xsn)\"");
		String name = xsnFile.replace(".xsn", "");
		assertTrue(new File("/tmp/was5/form", xsnFile).isFile());
		// the CAB is extracted beside the view made from view1.xsl over template.xml
		File dir = new File(app.dir, "admin/form/formsource/forms/" + name);
		assertTrue(new File(dir, "myschema.xsd").isFile());
		assertTrue(IOUtils.toString(new File(dir, name + ".html").toURI(), "UTF-8").contains("<title>news</title>"));

		// insert registers the uploaded file as a form on data source 1 and database system.news,
		// then redirects to the form manager.
		assertTrue(app.post("/admin/form/form_action.jsp", "action", "insert", "xsnfile",
				xsnFile, "formname", "News form", "comment", "", "datasource", "1", "trsdatabase", "system.news").endsWith("/admin/form/form_manager.jsp"));
		String list = app.get("/admin/form/form_manager.jsp");
		assertTrue(list, list.contains(">News form</a>") && list.contains("<td>local</td>") && list.contains("<td>" + xsnFile + "</td>"));

		// deleting it removes the row, the .xsn and the extracted folder
		app.post("/admin/form/form_action.jsp", "action", "delete", "delform",
				find(list, "(?s)>News form</a>.*?name=\"delform\" value=\"(\\d+)\""));
		assertTrue(!app.get("/admin/form/form_manager.jsp").contains("News form"));
		assertTrue(!new File("/tmp/was5/form", xsnFile).exists() && !dir.exists());
	}

	@Test
	public void anInfoPathFormLargerThanOneCabinetBlockIsExtractedWhole() throws Exception {
		// news-large.xsn is news.xsn with 45 KB of comments in view1.xsl: two MSZIP blocks, the
		// second referring back into the first
		String page = app.multipart("/admin/form/form_action.jsp?action=upload", "xsnfile",
				IOUtils.toByteArray(getClass().getResourceAsStream("news-large.xsn")));
		// Here the capture stops before .xsn, so name is the bare number.
		String name = find(page, "name=\"xsnfile\" value=\"(\\d+)\\.xsn\"");
		File dir = new File(app.dir, "admin/form/formsource/forms/" + name);
		String xsl = IOUtils.toString(new File(dir, "view1.xsl").toURI(), "UTF-8");
		// The first block's padding line together with the closing tag at the very end show that
		// both blocks were unpacked in full.
		assertTrue(xsl.contains("padding line 0599 ") && xsl.endsWith("</xsl:stylesheet>\n"));
		assertTrue(IOUtils.toString(new File(dir, name + ".html").toURI(), "UTF-8").contains("<title>news</title>"));
	}

	@Test
	public void aChannelBoundToAnInfoPathFormTakesEntriesAndShowsThemInTheFormsDetailPage() throws Exception {
		String page = app.multipart("/admin/form/form_action.jsp?action=upload", "xsnfile",
				IOUtils.toByteArray(getClass().getResourceAsStream("news.xsn")));
		String name = find(page, "name=\"xsnfile\" value=\"(\\d+)\\.xsn\"");
		app.post("/admin/form/form_action.jsp", "action", "insert", "xsnfile", name + ".xsn", "formname", "Entry form",
				"comment", "", "datasource", "1", "trsdatabase", "system.news");
		// The new form's ID is read from the delform checkbox after its link in the manager list;
		// (?s) lets .*? cross lines.
		String id = find(app.get("/admin/form/form_manager.jsp"), "(?s)>Entry form</a>.*?name=\"delform\" value=\"(\\d+)\"");
		// bind links the form to the fields my:title and my:body, given separated by #.
		app.post("/admin/form/form_action.jsp", "action", "bind", "id", id, "allfield", "my:title#my:body");
		// build makes the detail page named detail_<form name>.jsp, which the channel takes as its
		// detail template next.
		assertTrue(app.post("/admin/form/form_action.jsp", "action", "build", "buildform", id).contains("detail_Entry form.jsp"));
		// the channel takes the form and the detail page made from it
		app.get("/admin/channel/channel_manager.jsp?option=1");
		// Saves channel 1 with the form's ID in formbindid and the built page as its detail
		// template, so /web/form and /web/detail both use the form.
		app.post("/admin/channel/action.jsp", "op", "save", "channelid", "1", "loadtab", "01", "channelname", "news",
				"stop", "1", "datasource", "1", "trsdb", "system.news", "searchopt", "#######", "formbindid", id,
				"templettype", "single", "outlinetemplet", "", "detailtemplet", "detail_Entry form.jsp");

		// the entry page (servlet Form) shows the form's view; the filled-in form is saved by XmlSave
		page = app.get("/web/form?channelid=1");
		assertTrue(page, page.contains("src=\"/admin/form/formsource/forms/" + name + "/" + name + ".html\""));
		// Posts filled-in form XML; the reply gives the path of the saved sheet after its label,
		// which the test reads back and then deletes.
		page = app.post("/web/form", "channelid", "1", "xmlData",
				"<my:myFields xmlns:my=\"www.calbedor.com.cn/was5/\"><my:title>Harvest</my:title></my:myFields>");
		File sheet = new File(find(page, "表单数据已保存：([^<]+)</p>"));
		assertTrue(IOUtils.toString(sheet.toURI(), "UTF-8").contains("<my:title>Harvest</my:title>"));
		sheet.delete();
		// a file attached to the form goes to the temporary folder (TransportFile) and comes back
		page = app.multipart("/web/form?channelid=1&transport=upload", "attachment", "attached".getBytes("UTF-8"));
		String link = find(page, "附件已上传：<a href=\"(form\\?[^\"]+)\">attachment.dat</a>");
		assertEquals("attached", app.get("/web/" + link));
		// The file name is whatever follows the link's last =, and the file sits in the temporary
		// folder.
		new File("/tmp/was5/temp", link.substring(link.lastIndexOf('=') + 1)).delete();
		// and its record is loaded, then shown in the form's bound fields
		assertEquals("HTTP 301 form?channelid=1", app.multipart("/web/loadrecord", "channelid", "1", "title", "Harvest",
				"body", "Golden fields.", "url", "form?channelid=1"));
		// The record loaded above is found again by searching title=harvest.
		page = app.get("/web/detail?channelid=1&searchword=title%3Dharvest&record=1");
		// The detail page embeds the form's view and fills the bound fields with the record's
		// values.
		assertTrue(page, page.contains("<iframe src=\"detailtemplet/" + name + "/" + name + ".html\"")
				&& page.contains("<my:title>Harvest</my:title>") && page.contains("<my:body>Golden fields.</my:body>"));
	}

	@Test
	public void aFieldUnboundOnTheBindingPageIsGoneFromTheBindingFile() throws Exception {
		String name = find(app.multipart("/admin/form/form_action.jsp?action=upload", "xsnfile",
				IOUtils.toByteArray(getClass().getResourceAsStream("news.xsn"))), "name=\"xsnfile\" value=\"(\\d+)\\.xsn\"");
		app.post("/admin/form/form_action.jsp", "action", "insert", "xsnfile", name + ".xsn", "formname", "Bound form",
				"comment", "", "datasource", "1", "trsdatabase", "system.news");
		String id = find(app.get("/admin/form/form_manager.jsp"), "(?s)>Bound form</a>.*?name=\"delform\" value=\"(\\d+)\"");
		app.post("/admin/form/form_action.jsp", "action", "bind", "id", id, "allfield", "my:title#my:body");
		// After both fields are bound, the binding page offers my:body as a field entry.
		String page = app.get("/admin/form/form_manager.jsp?option=bind&id=" + id);
		assertTrue(page, page.contains("name=\"field\" value=\"my:body\""));
		// unbind my:body rewrites the form's binding file <number>.xml next to its folder, leaving
		// only my:title there.
		app.post("/admin/form/form_action.jsp", "action", "unbind", "id", id, "field", "my:body");
		String xml = IOUtils.toString(new File(app.dir, "admin/form/formsource/forms/" + name + ".xml").toURI(), "UTF-8");
		assertTrue(xml, xml.contains("<my:title>") && !xml.contains("my:body"));
		page = app.get("/admin/form/form_manager.jsp?option=bind&id=" + id);
		assertTrue(page, page.contains("value=\"my:title\"") && !page.contains("value=\"my:body\""));
	}

	@Test
	public void searchesAreCountedInTheSearchLogStatistics() throws Exception {
		// spring is searched twice and rain once, which gives the counts 2 and 1.
		for (String word : new String[] { "spring", "rain", "spring" })
			app.get("/web/search?channelid=1&searchword=" + word);
		String page = "";
		// The log is written by a background thread, so the page is polled every 200 ms for up to
		// 100 tries, about 20 seconds, until rain shows.
		for (int i = 0; i < 100 && !page.contains("<td>rain</td>"); i++) {
			Thread.sleep(200);
			page = app.get("/admin/log/index.jsp?count=5&channelid=1");
		}
		// Whitespace is stripped before matching; the rows read spring 2, then rain 1, the higher
		// count first.
		assertTrue(page, page.replaceAll("\\s", "").contains("<td>spring</td><td>2</td></tr><tr><td>rain</td><td>1</td>"));
		// The chart page answers with a JPEG image.
		assertEquals("image/jpeg", app.open("/admin/log/chart.jsp?count=5&channelid=1&shape=pie").getContentType());
		// the statistics become the channel's hot words
		app.post("/admin/log/index.jsp", "action", "hotword", "count", "5", "channelid", "1");
		// hotword stores the statistics as channel 1's hot words, each as word#count and in the
		// same order.
		assertEquals("[spring#2, rain#1]", ((ConfigData) app.attribute("wasconfig")).getHotWord().get("1").toString());
	}

	@Test
	public void aSearchLoggedAfterAFullBufferIsWrittenOnTheNextWakeUp() throws Exception {
		// more searches than logmaxsize (10000 in trswas.sql) hand a full buffer to the log thread;
		// the rest, and the last search, wait in the other buffer for the thread's timed wake-up
		for (int i = 0; i <= 15000; i++) {
			LogItem item = new LogItem();
			item.setChannelID("2");
			item.setRemoteAddress("127.0.0.1");
			item.setSearchWord(i < 15000 ? "busy" : "quiet");
			LogInMemory.log(item);
		}
		String page = "";
		// The same polling as in the statistics test, waiting for the last item.
		for (int i = 0; i < 100 && !page.contains("<td>quiet</td>"); i++) {
			Thread.sleep(200);
			page = app.get("/admin/log/index.jsp?count=5&channelid=2");
		}
		// All 15000 busy entries and the single quiet one must be counted, so no entry from either
		// buffer is lost.
		assertTrue(page, page.replaceAll("\\s", "").contains("<td>busy</td><td>15000</td></tr><tr><td>quiet</td><td>1</td>"));
	}

	@Test
	public void aSuggestIndexMadeFromAnUploadedWordListAnswersSuggest() throws Exception {
		// Three lines, each with a ;-separated prefix before # and the words after it; the second
		// prefix number comes back with each word, so spring answers 2, spruce 1 and 秋天 3.
		String page = app.multipart("/admin/suggest/action.jsp?action=create", "dbname", "words", "encoding", "UTF-8",
				"wordfile", "3;2#spring;rain;wind\n1;1#spruce\n5;3#秋天\n".getBytes("UTF-8"));
		assertTrue(page, page.contains("载入词条 3/3"));
		// Both progress servlets report 100 once the load has finished.
		assertEquals("100", app.get("/admin/suggest/uploadprogress"));
		assertEquals("100", app.get("/admin/suggest/intellectloadprogress"));
		// open makes the index answer /web/suggest; the reply redirects to the suggest index page.
		assertTrue(app.post("/admin/suggest/action.jsp", "action", "open", "db", "words").endsWith("/admin/suggest/index.jsp"));
		// spr matches spring and spruce by prefix, and each comes back paired with its number.
		assertEquals("TRSWAS.Suggest.callback({\"result\":[[\"spring\", \"2\"], [\"spruce\", \"1\"]]})",
				app.get("/web/suggest?q=spr&db=words"));
		// With result=false only the words are returned, without their numbers.
		assertEquals("TRSWAS.Suggest.callback({\"result\":[\"spring\", \"spruce\"]})",
				app.get("/web/suggest?q=spr&db=words&result=false"));
		// a Chinese word is found by its full or short pinyin
		assertEquals("TRSWAS.Suggest.callback({\"result\":[[\"秋天\", \"3\"]]})", app.get("/web/suggest?q=qiut&db=words"));
		assertEquals("TRSWAS.Suggest.callback({\"result\":[[\"秋天\", \"3\"]]})", app.get("/web/suggest?q=qt&db=words"));
	}

	@Test
	public void aSuggestedWordWithAQuoteStaysOneString() throws Exception {
		String page = app.multipart("/admin/suggest/action.jsp?action=create", "dbname", "sizes", "encoding", "UTF-8",
				"wordfile", "4;1#12\" single\n".getBytes("UTF-8"));
		assertTrue(page, page.contains("载入词条 1/1"));
		app.post("/admin/suggest/action.jsp", "action", "open", "db", "sizes");
		assertEquals("TRSWAS.Suggest.callback({\"result\":[[\"12\\\" single\", \"1\"]]})",
				app.get("/web/suggest?q=12&db=sizes"));
	}

	@Test
	public void aClosedSuggestIndexLeavesNoLockOnItsFolder() throws Exception {
		String page = app.multipart("/admin/suggest/action.jsp?action=create", "dbname", "seasons", "encoding", "UTF-8",
				"wordfile", "1;1#summer\n".getBytes("UTF-8"));
		assertTrue(page, page.contains("载入词条 1/1"));
		app.post("/admin/suggest/action.jsp", "action", "open", "db", "seasons");
		// nine words entered one by one make ten segments, which the writers merge in the background
		// after the last commit; the index is closed once that merge is done
		for (int i = 0; i < 9; i++)
			app.post("/admin/suggest/action.jsp", "action", "insertword", "db", "seasons", "word", "winter" + i,
					"relword", "", "freq", "1", "result", "1");
		// The write lock exists while the index is open.
		assertTrue(new File(app.dir, "WEB-INF/index/seasons/write.lock").exists());
		// Gives the background merge time to finish before the close.
		Thread.sleep(1000);
		app.post("/admin/suggest/action.jsp", "action", "close", "db", "seasons");
		// Closing must release the lock file.
		assertTrue(!new File(app.dir, "WEB-INF/index/seasons/write.lock").exists());
	}

	@Test
	public void aWAS40ConfigurationIsImported() throws Exception {
		// [DataVesion] 3.0: id#ip#port#user#password (encrypted)#databases#name#expression#order#outline#detail
		// #download#search#-#outline, detail, search, mail, print templates#parent#previous#next#son#fields
		// #source files#search form#tree#right#keywords
		String pwd = com.calbedor.was.PTools.encrypt(true, "system");
		String config = "[DataVesion]\n3.0\n[SYSTEM]\nAnonyUserName=\n[CHANNEL]\nOwner=admin\n"
				+ "CHANNEL=101#127.0.0.1#" + PORT + "#system#" + pwd + "#0=system.news#Old news###title#title,body#"
				+ "title#title##outline.jsp#detail.jsp####0#0#0#0#0^Title^title^PHRASE$$0^Body^body^PHRASE###admin##\n";
		// type=was4 imports the 4.0 file straight into this app; encoding says how the uploaded
		// bytes are read.
		String page = app.multipart("/admin/upgrade/action.jsp?type=was4&encoding=UTF-8", "was4file", config.getBytes("UTF-8"));
		assertTrue(page, page.contains("<td>WAS4_127.0.0.1:" + PORT + "_system</td>") && page.contains("<td>101</td><td>Old news</td>"));

		ConfigData configData = (ConfigData) app.attribute("wasconfig");
		// The imported channel is present in the live configuration without a reload.
		assertNotNull(configData.getMapChannel().getNode(101));
		// app.dbUrl is the app's own H2 database, where the import wrote its rows.
		Connection conn = DriverManager.getConnection(app.dbUrl, "sa", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT c.channelname, c.treename, c.preid, d.trs_password"
					+ " FROM trswas_channel c JOIN trswas_datasource d ON c.datasourceid = d.datasource_id WHERE c.channelid = 101");
			assertTrue(rs.next());
			assertEquals("Old news|admin|1|" + new String(Base64.encodeBase64("system".getBytes())),
					rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getInt(3) + "|" + rs.getString(4));
		} finally {
			conn.close();
		}
	}
}
