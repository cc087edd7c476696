/*
 * Starts the /was4 web application once for the whole class, against the system database and a
 * GreenMail SMTP server on this machine. start() seeds channels, a grant, a group, users, an
 * administrator and an IP range before the app loads, then waits for the app. It then fills the
 * full-text table and grants rights through the admin pages. Each test drives the servlets over
 * HTTP, or works on the live WASConfig and HotwordThread read from the app's attributes. All tests
 * share one app, one mailbox and the seeded balance. stop() restores the saved ipr_config columns
 * and deletes the seeded rows.
 */
package com.calbedor.was.servlet.was4;

import static com.calbedor.was.servlet.was4.Was4Db.sql;
import static com.calbedor.was.servlet.was4.Was4Db.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.HotwordThread;
import com.calbedor.was.PTools;
import com.calbedor.was.WebApp;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.TRSOperation;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.tree.MapTree;
import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSResultSet;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The 002 part as its context /was4 runs it (WEB-INF/was4.xml): StartMonitor loads the WASConfig
 * from the system database of wasconfig.properties, where a member channel (type 1) points at a
 * database of the full-text stand-in with three patents; the user was4tester is found by the
 * client IP 127.0.0.1 or by name and password, and may view in it (9103, one point); the
 * administrator was4admin gives him "推荐" and "插入" on the channel on admin/groups.jsp, which
 * was4other (9102) lacks, and "推荐" on a charged channel (type 0, 9105) over the same database.
 * Mail goes to an SMTP server of this machine (GreenMail).
 */
public class Was4ContextTest {
	/**
	 * Both channels, 9101 and 9105, name this table in chrTRSTable, so they search the same three
	 * records.
	 */
	private static final String TABLE = "was4test";
	/**
	 * The same name keys ipr_user, ipr_ipaddress and the log tables, and removeRows deletes by it.
	 */
	private static final String USER = "was4tester";

	private static WebApp app;
	private static GreenMail mail;
	private static File tempPath;
	/**
	 * Holds the four ipr_config values in the parameter order of the update statement, so stop()
	 * can pass the array straight back to it.
	 */
	private static Object[] savedConfig;

	@BeforeClass
	public static void start() throws Exception {
		// A dynamic port avoids clashing with a running mail server; the port actually bound is
		// written into ipr_config below.
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		// These credentials match the chrSmtpServerUser and chrSmtpServerPass written below, so
		// the app's SMTP login succeeds.
		mail.setUser("was@localhost", "mailer", "secret");
		tempPath = Files.createTempDirectory("was4temp").toFile();

		// The stored form of the password "secret", shared by both users and the administrator;
		// the pages themselves receive the plain word.
		ShaHash sha = new ShaHash();
		sha.addASCII("secret");
		String password = CryptoUtils.toStringBlock(sha.get());
		Connection conn = DBConnect.getConnection();
		try {
			// Reads the settings before they are overwritten; rs.next() is not checked, so
			// ipr_config must already hold a row.
			ResultSet rs = conn.createStatement().executeQuery(
					"select chrSiteTempPath, chrSmtpServerUser, chrSmtpServerPass, intSmtpServerPort from ipr_config");
			rs.next();
			savedConfig = new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4) };
			rs.close();
			// Clears rows left by a run that never reached stop(), since the inserts below use
			// fixed IDs and names.
			removeRows(conn);
			// The update has no where clause, so every settings row gets the temp path, mailer
			// login and GreenMail port.
			sql(conn, "update ipr_config set chrSiteTempPath=?, chrSmtpServerUser=?, chrSmtpServerPass=?, intSmtpServerPort=?",
					tempPath.getPath(), "mailer", "secret", mail.getSmtp().getPort());
			sql(conn, "insert into ipr_channel(intChannelID,chrChannelName,intChannelType,chrTRSTable) values(?,?,?,?)",
					9101, "测试频道", 1, TABLE);
			sql(conn, "insert into ipr_channel(intChannelID,chrChannelName,intChannelType,chrTRSTable) values(?,?,?,?)",
					9105, "收费频道", 0, TABLE);
			// Grant 9103 costs 1, and group 9101 lists channel 9101 and item grant 9103, so
			// members may view records there.
			sql(conn, "insert into ipr_grant(intGrantID,chrGrantName,intChannelID,intPrice) values(?,?,?,?)", 9103, "细览", 9101, 1);
			sql(conn, "insert into ipr_group(intGroupID,chrGroupName,chrChannelID,chrItemGrant) values(?,?,?,?)",
					9101, "was4group", "9101", "9103");
			// intFRCount 1 is the balance the charge test spends, and "tok1" in chrOnlineList is
			// the online token it passes.
			sql(conn, "insert into ipr_user(intUserID,chrUserName,chrUserPass,chrRealName,dtExpireTime,intMaxLogin,"
					+ "intCHCount,intFRCount,intUserState,intGroupID,chrOnlineList) values(?,?,?,?,?,?,?,?,?,?,?)",
					9101, USER, password, "测试用户", Timestamp.valueOf("2099-01-01 00:00:00"),
					10, 0, 1, 1, 9101, "tok1");
			// The second user is in the same group but gets no resource grants below, so the
			// insert on /loadrecord is refused.
			sql(conn, "insert into ipr_user(intUserID,chrUserName,chrUserPass,intUserState,intGroupID) values(?,?,?,?,?)",
					9102, "was4other", password, 1, 9101);
			sql(conn, "insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP) values(?,?,?)", "was4admin",
					password, "");
			long ip = PTools.ip2long("127.0.0.1");
			sql(conn, "insert into ipr_ipaddress(intUserID,chrUserName,intBeginIP,intEndIP) values(?,?,?,?)", 9101, USER, ip, ip);
		} finally {
			DBConnect.closeConnection(conn);
		}

		app = new WebApp("/was4", "WEB-INF/was4.xml");
		// Polls at most 300 times at 100 ms, about 30 seconds, until both the config and the
		// hotword thread are published. A timeout does not fail here; it shows up as a null in the
		// steps that follow.
		for (int i = 0; i < 300 && (config() == null || app.attribute("TRSWAS_Thread_Hotword") == null); i++)
			Thread.sleep(100);

		// Uses the app's own pool, so the table lands in the database the channels read.
		TRSConnection trs = (TRSConnection) config().getTRSConPool().getConnection();
		try {
			String[] names = { "申请号", "名称", "摘要" };
			WASColumn[] columns = new WASColumn[names.length];
			for (int i = 0; i < names.length; i++) {
				columns[i] = new WASColumn();
				columns[i].setColumnName(names[i]);
				columns[i].setTRSColumnType(67);
			}
			TRSOperation.createTable(trs, TABLE, columns);
			// Each record is "<field>=value" lines joined by newlines. Two of the three names
			// contain 装置, which the outline tests count on.
			TRSOperation.insertRecord(trs, TABLE, "<申请号>=CN1\n<名称>=一种计算装置\n<摘要>=计算");
			TRSOperation.insertRecord(trs, TABLE, "<申请号>=CN2\n<名称>=茶杯\n<摘要>=喝水");
			TRSOperation.insertRecord(trs, TABLE, "<申请号>=CN3\n<名称>=测量装置\n<摘要>=测量");
		} finally {
			trs.close();
		}

		// Logs in as was4admin before the groups.jsp posts.
		app.post("/admin/index.jsp", "username", "was4admin", "password", "secret");
		// The resource type must exist first, because each resourceadd looks up its id by the name
		// 频道.
		app.post("/admin/groups.jsp", "act", "typeadd", "name", "频道", "memo", "");
		app.post("/admin/groups.jsp", "act", "resourceadd", "name", "测试频道", "memo", "", "detailid", "9101",
				"typeid", value("select resourcetypeid from trs_resourcetype where resourcetypename=?", "频道"));
		app.post("/admin/groups.jsp", "act", "resourceadd", "name", "收费频道", "memo", "", "detailid", "9105",
				"typeid", value("select resourcetypeid from trs_resourcetype where resourcetypename=?", "频道"));
		String resource = value("select resourceid from trs_resource where resourcename=?", "测试频道");
		// User 9101 gets 推荐 and 插入 on 测试频道, but only 推荐 on 收费频道 below.
		for (String grant : new String[] { "推荐", "插入" })
			app.post("/admin/groups.jsp", "act", "grant", "owner", "user", "ownerids", "9101", "resourceid", resource,
					"grantid", value("select grantid from trs_grant where grantname=?", grant));
		app.post("/admin/groups.jsp", "act", "grant", "owner", "user", "ownerids", "9101", "resourceid",
				value("select resourceid from trs_resource where resourcename=?", "收费频道"),
				"grantid", value("select grantid from trs_grant where grantname=?", "推荐"));
	}

	@AfterClass
	public static void stop() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			// Settings are restored before the rows are removed, and both happen before the app
			// stops.
			sql(conn, "update ipr_config set chrSiteTempPath=?, chrSmtpServerUser=?, chrSmtpServerPass=?, intSmtpServerPort=?",
					savedConfig);
			removeRows(conn);
		} finally {
			DBConnect.closeConnection(conn);
		}
		app.stop();
		mail.stop();
		FileUtils.deleteQuietly(tempPath);
	}

	@Test
	public void configComesFromTheDatabaseAndTheVisitorIsFoundByIP() throws Exception {
		WASConfig config = config();
		// The port here is the one written into ipr_config, so this shows the site settings were
		// read from the database.
		assertEquals(mail.getSmtp().getPort(), config.getSiteByID(config.getDefaultSiteID()).getSMTPServerPort());
		assertEquals(TABLE, ((ChannelNode) ((MapTree) config.getMapChannel()).getNode(9101)).getTRSTableName());

		String page = app.get("/tree.jsp");
		assertTrue(page, page.contains("测试频道"));
		assertTrue(page, page.contains("用户：" + USER));
	}

	@Test
	public void outlineListsTheMatchingRecords() throws Exception {
		app.get("/tree.jsp");
		String page = app.get("/outline?channelid=9101&templet=outline.jsp&searchword="
				+ URLEncoder.encode("名称=装置", "UTF-8"));
		// 名称=装置 matches CN1 and CN3 but not CN2 (茶杯), so the count is 2.
		assertTrue(page, page.contains("共2条记录"));
		assertTrue(page, page.contains("一种计算装置") && page.contains("测量装置"));
		assertFalse(page, page.contains("茶杯"));
	}

	@Test
	public void outlineWithoutATempletShowsTheChannelsOutlineTemplate() throws Exception {
		// With no templet parameter, the outline page comes from the channel's template name,
		// resolved in outlinetemplet.
		FileUtils.copyFile(new File(app.dir, "was4/outline.jsp"), new File(app.dir, "outlinetemplet/channel.jsp"));
		ChannelNode channel = (ChannelNode) ((MapTree) config().getMapChannel()).getNode(9101);
		channel.setOutlineTemplate("channel.jsp");
		try {
			app.get("/tree.jsp");
			String page = app.get("/outline?channelid=9101&searchword=" + URLEncoder.encode("名称=装置", "UTF-8"));
			assertTrue(page, page.contains("共2条记录"));
		} finally {
			// Resets the setting because the channel node is shared with every other test.
			channel.setOutlineTemplate("");
		}
	}

	@Test
	public void sendMailFindsTheRecordOfAChineseSearchWord() throws Exception {
		mail.purgeEmailFromAllMailboxes();
		// With searchword 名称=茶杯, the result holds only CN2, so record 1 is that patent.
		String page = app.post("/sendmail", "channelid", "9101", "searchword", "名称=茶杯", "record", "1",
				"to", "friend@localhost", "from", "张三", "subject", "检索推荐", "comment", "");
		assertTrue(page, mail.waitForIncomingEmail(5000, 1));
		String body = mail.getReceivedMessages()[0].getContent().toString();
		mail.purgeEmailFromAllMailboxes();
		assertTrue(body, body.contains("【名称】:茶杯"));
	}

	@Test
	public void sendMailDeliversTheRecordsToTheLocalSmtpServer() throws Exception {
		// Without a searchword, records 1 and 2 are CN1 and CN2, which the body check below
		// expects.
		String page = app.post("/sendmail", "channelid", "9101", "record", "1", "record", "2",
				"to", "friend@localhost", "from", "张三", "subject", "专利推荐", "comment", "值得一看");
		assertTrue(page, page.contains("friend@localhost"));
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("专利推荐", message.getSubject());
		assertEquals("friend@localhost", ((InternetAddress) message.getAllRecipients()[0]).getAddress());
		String body = message.getContent().toString();
		assertTrue(GreenMailUtil.getBody(message), body.contains("推荐评语:值得一看"));
		assertTrue(body, body.contains("【名称】:一种计算装置") && body.contains("【名称】:茶杯"));
	}

	@Test
	public void sendMailTakesAddressListsEndingInASemicolon() throws Exception {
		mail.purgeEmailFromAllMailboxes();
		try {
			// Each address list ends in ';'. Two messages are awaited, one for the to address and
			// one for the cc address.
			String page = app.post("/sendmail", "channelid", "9101", "record", "1", "to", "friend@localhost;",
					"cc", "boss@localhost;", "reply", "zhang@localhost;");
			assertTrue(page, page.contains("邮件已经顺利的发送给了"));
			assertTrue(mail.waitForIncomingEmail(5000, 2));
			assertEquals("zhang@localhost", ((InternetAddress) mail.getReceivedMessages()[0].getReplyTo()[0]).getAddress());
		} finally {
			mail.purgeEmailFromAllMailboxes();
		}
	}

	@Test
	public void sendMailOnAChargedChannelMailsTheRecordsToo() throws Exception {
		mail.purgeEmailFromAllMailboxes();
		try {
			// The user holds 推荐 on charged channel 9105 too, so the mail goes out like on the
			// member channel.
			app.post("/sendmail", "channelid", "9105", "record", "1", "record", "2", "to", "friend@localhost", "comment", "收费");
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			String body = mail.getReceivedMessages()[0].getContent().toString();
			assertTrue(body, body.contains("【名称】:一种计算装置") && body.contains("【名称】:茶杯"));
		} finally {
			mail.purgeEmailFromAllMailboxes();
		}
	}

	@Test
	public void loadRecordInsertsARecordForAUserGivenByName() throws Exception {
		// Goes through postForm because LoadRecord decodes the form in the server's default
		// encoding; the user is found by name and password, not IP.
		String page = postForm("/loadrecord", "name", USER, "password", "secret", "channelid", "9101",
				"申请号", "CN4", "名称", "新型水杯", "摘要", "新的");
		assertFalse(page, page.contains("异常"));

		TRSConnection trs = (TRSConnection) config().getTRSConPool().getConnection();
		try {
			// Looks the new record up by its application number to show it reached the full-text
			// table.
			TRSResultSet rs = trs.executeSelect(TABLE, "申请号=CN4", "", "", "", 0, 0, false);
			assertEquals(1, rs.getRecordCount());
			rs.moveTo(0, 0);
			assertEquals("新型水杯", rs.getString("名称"));
		} finally {
			trs.close();
		}
	}

	@Test
	public void aUserWithoutTheGrantIsRefused() throws Exception {
		String page = postForm("/loadrecord", "name", "was4other", "password", "secret", "channelid", "9101", "申请号", "CN5");
		// The quotes in the message arrive HTML-escaped as &#39;.
		assertTrue(page, page.contains("没有频道&#39;9101&#39;的&#39;插入&#39;权限"));
	}

	@Test
	public void reloadSeesAChangedSettingsRow() throws Exception {
		// The port is read between the two reloads, and the assertion comes after the restore, so
		// a failure cannot leave 2525 in the settings.
		sql("update ipr_config set intSmtpServerPort=?", 2525);
		config().reSetConfig();
		int port = config().getSiteByID(config().getDefaultSiteID()).getSMTPServerPort();
		sql("update ipr_config set intSmtpServerPort=?", mail.getSmtp().getPort());
		config().reSetConfig();
		assertEquals(2525, port);
	}

	@Test
	public void chargeDeductsAPageAndRefusesWhenTheBalanceIsEmpty() throws Exception {
		// Carries the seeded online token and grant 9103, priced at 1.
		String charge = "/charge?online=tok1&APO=CN1&username=" + USER + "&grantid=9103&visitip=127.0.0.1&address=";
		// Balance 1 minus price 1 leaves 0, so the next page is refused and the balance stays 0.
		assertEquals("1|扣费成功", text(app.open(charge + "/pages/CN1/0001.tif"), null));
		assertEquals(0, balance());
		assertEquals("0|欠费", text(app.open(charge + "/pages/CN1/0002.tif"), null));
		assertEquals(0, balance());
	}

	@Test
	public void saveSearchWordExportsTheSearchesOfTheOutline() throws Exception {
		app.get("/tree.jsp");
		app.get("/outline?channelid=9101&templet=outline.jsp&searchword=" + URLEncoder.encode("名称=装置", "UTF-8"));
		app.get("/outline?channelid=9101&templet=outline.jsp&searchword=" + URLEncoder.encode("摘要=喝水", "UTF-8"));
		// The export is read as GBK, tab-separated, one row per logged search.
		String file = text(app.open("/savesearchword"), "GBK");
		assertTrue(file, file.startsWith("用户ID\t检索表达式\t") && file.contains("9101\t名称=装置\t9101\t")
				&& file.contains("9101\t摘要=喝水\t9101\t") && file.contains("\t127.0.0.1\t测试频道\t国外\t测试用户\t"));
	}

	@Test
	public void saveSearchWordExportsAnOutlineOverAListOfChannelsOncePerChannel() throws Exception {
		app.get("/tree.jsp");
		// An outline over two channels logs the same expression once for 9101 and once for 9105.
		app.get("/outline?channelid=9101,9105&templet=outline.jsp&searchword=" + URLEncoder.encode("名称=茶杯", "UTF-8"));
		String file = text(app.open("/savesearchword"), "GBK");
		assertTrue(file, file.contains("9101\t名称=茶杯\t9101\t") && file.contains("9101\t名称=茶杯\t9105\t"));
	}

	@Test
	public void aNavigationIDIsReplacedByItsStoredExpression() throws Exception {
		// The navigation row carries both expressions; "#9101" refers to it by id, and the second
		// argument "0" or "1" picks chrExpression or chrFRExpression.
		sql("insert into ipr_navtable(intID,intParentID,intAdministerID,chrExpression,chrFRExpression) values(?,?,?,?,?)",
				9101, 0, 1, "名称=装置", "title=device");
		try {
			assertEquals("名称=装置", PTools.getExpressionByID("#9101", "0"));
			assertEquals("title=device", PTools.getExpressionByID("#9101", "1"));
		} finally {
			sql("delete from ipr_navtable where intID=?", 9101);
		}
	}

	@Test
	public void wasErrorShowsTheLastErrorOnce() throws Exception {
		// Channel 9999 does not exist, so /sendmail fails its 推荐 check and shows the error.
		String page = text(app.open("/sendmail?channelid=9999&to=friend@localhost"), null);
		assertTrue(page, page.contains("没有频道&#39;9999&#39;的&#39;推荐&#39;权限"));
		assertTrue(page, page.contains("错误命令:SendMail"));
		// The error was already shown once, so /waserror has nothing left to report.
		page = text(app.open("/waserror"), null);
		assertTrue(page, page.contains("未获得任何异常信息"));
	}

	@Test
	public void hotwordThreadCountsTheSearchedWords() throws Exception {
		// Calls the app's own thread directly instead of waiting for its schedule.
		HotwordThread thread = (HotwordThread) app.attribute("TRSWAS_Thread_Hotword");
		Connection conn = DBConnect.getConnection();
		try {
			// 装置 is logged twice, so its search count should be 2.
			String[] words = { "装置", "茶杯", "装置" };
			for (int i = 0; i < words.length; i++)
				sql(conn, "insert into trswas_accesslog_1(logtime,username,operation,keyword) values(?,?,?,?)",
						new Timestamp(System.currentTimeMillis()), USER, "search", words[i]);
			thread.CountHotword();
			assertTrue(thread.getHotword().toString(), thread.getHotword().contains("装置"));
			PreparedStatement ps = conn.prepareStatement("select searchtimes from wasdemo_stat1 where searchword=?");
			ps.setString(1, "装置");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			ps.close();
		} finally {
			DBConnect.closeConnection(conn);
		}
	}

	/** The rows of the test user and channel in the system database (ipr_config aside). */
	private static void removeRows(Connection conn) throws Exception {
		sql(conn, "delete from ipr_channel where intChannelID in (?,?)", 9101, 9105);
		sql(conn, "delete from ipr_grant where intChannelID=?", 9101);
		sql(conn, "delete from ipr_group where intGroupID=?", 9101);
		sql(conn, "delete from ipr_user where intUserID in (?,?)", 9101, 9102);
		sql(conn, "delete from ipr_administer where chrAdministerName=?", "was4admin");
		sql(conn, "delete from trs_usergrantresource where userid=?", 9101);
		sql(conn, "delete from trs_resource where resourcename in (?,?)", "测试频道", "收费频道");
		sql(conn, "delete from trs_resourcetype where resourcetypename=?", "频道");
		sql(conn, "delete from ipr_ipaddress where intUserID=?", 9101);
		sql(conn, "delete from ipr_today_logs where chrUserName=?", USER);
		sql(conn, "delete from ipr_all_logs where chrUserName=?", USER);
		sql(conn, "delete from ipr_searchlogs where intUserID=?", 9101);
		sql(conn, "delete from trswas_accesslog_1 where username=?", USER);
		// The statistics table is blanked in place rather than deleted from.
		sql(conn, "update wasdemo_stat1 set searchword='', searchtimes=0");
	}

	private static WASConfig config() {
		// Null until the app has published its config, which start() waits for.
		return (WASConfig) app.attribute("wasconfig");
	}

	/**
	 * Reads the stored balance of user 9101 directly, bypassing the app.
	 */
	private static int balance() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery("select intFRCount from ipr_user where intUserID=9101");
			rs.next();
			return rs.getInt(1);
		} finally {
			DBConnect.closeConnection(conn);
		}
	}


	/** A form as LoadRecord reads it (bbs.HttpGBK2UnicodeRequest): URL-encoded in the server's default encoding. */
	private static String postForm(String path, String... fields) throws Exception {
		String charset = WASEncoding.getDefaultEncodingType();
		StringBuffer body = new StringBuffer();
		// Pairs are read as name then value; an odd trailing name is dropped by the i + 1 bound.
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], charset)).append('=')
					.append(URLEncoder.encode(fields[i + 1], charset));
		HttpURLConnection conn = app.open(path);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// After URL encoding the body is pure ASCII, so ISO-8859-1 bytes equal the encoded text.
		out.write(body.toString().getBytes("ISO-8859-1"));
		out.close();
		return text(conn, null);
	}

	/** The body in the charset of the response (or the one given). */
	private static String text(HttpURLConnection conn, String charset) throws Exception {
		// Reads the error stream for status 400 and up, so refusal pages can still be checked.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (charset == null) {
			String type = conn.getContentType();
			// Takes everything after "charset=" in the content type, or UTF-8 when none is given.
			charset = type != null && type.indexOf("charset=") != -1 ? type.substring(type.indexOf("charset=") + 8) : "UTF-8";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Copies until read reports no more bytes.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toString(charset);
	}
}
