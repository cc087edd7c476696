/*
 * Tests the account and admin pages of the context /was4 against rows that start() writes into the
 * user-management database through DBConnect. start() saves the six SMTP columns of ipr_config,
 * removes rows left by an earlier run, inserts the channel, grant, group, cards, users,
 * administrator and price, and then starts the application and waits for its configuration. stop()
 * writes the saved SMTP values back and removes the rows again. No run order is fixed, so every
 * admin test logs in for itself, and each account user is used by only one test, so their balances
 * do not interfere. Results are checked in the pages and with Was4Db.value queries on the same
 * tables.
 */
package com.calbedor.was.servlet.was4;

import static com.calbedor.was.servlet.was4.Was4Db.sql;
import static com.calbedor.was.servlet.was4.Was4Db.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.WebApp;
import com.calbedor.was.config.WASConfig;

/**
 * The account pages of the context /was4 (was4/*.jsp over the usermanage beans) and its admin pages
 * (was4/admin/*.jsp). A member channel (type 1, so the balance intFRCount is charged) has the grant
 * 9201 "账户频道-全文下载" at 2 points; the group 9201 holds it. Cards ACCT1 (10 points) and ACCT2
 * (5 points) are unused. acct1, acct2 and acct3 (password "secret") are in that group; acct2 and acct3
 * have an online token, as a viewer that calls the Charge servlet would send it. The administrator
 * acctadmin has the password "adminpw".
 */
public class AccountTest {
	/**
	 * Shared by every test; started after the rows exist.
	 */
	private static WebApp app;
	/**
	 * The six values in the order of the select below, which is also the order of the placeholders
	 * of the update in stop().
	 */
	private static Object[] savedSmtp;

	@BeforeClass
	public static void start() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			// Read before any test edits the mail settings.
			ResultSet rs = conn.createStatement().executeQuery(
					"select chrSmtpServer, intSmtpServerPort, chrSmtpServerUser, chrSmtpServerPass, intSmtpVerify, chrReplayMailAddress from ipr_config");
			rs.next();
			savedSmtp = new Object[] { rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs.getString(6) };
			rs.close();
			// Clears rows a run that stopped before stop() may have left, so the inserts do not
			// collide.
			removeRows(conn);
			sql(conn, "insert into ipr_channel(intChannelID,chrChannelName,intChannelType,chrTRSTable) values(?,?,?,?)",
					9201, "账户频道", 1, "acctdb");
			// The grant price of 2 is what each charge takes from a balance.
			sql(conn, "insert into ipr_grant(intGrantID,chrGrantName,intChannelID,intPrice) values(?,?,?,?)",
					9201, "账户频道-全文下载", 9201, 2);
			sql(conn, "insert into ipr_group(intGroupID,chrGroupName,chrChannelID,chrItemGrant) values(?,?,?,?)",
					9201, "账户组", "9201", "9201");
			// Each card: number, password, points.
			String[][] cards = { { "ACCT1", "c1", "10" }, { "ACCT2", "c2", "5" } };
			for (int i = 0; i < cards.length; i++)
				sql(conn, "insert into ipr_card(chrCardNo,chrCardPwd,intGroupID,intMaxLogin,intCHCount,intFRCount,intMemberDays,"
						+ "dtInvalidateTime,intCardState) values(?,?,?,?,?,?,?,?,?)", cards[i][0], cards[i][1], 9201, 10, 0,
						Integer.parseInt(cards[i][2]), 30, Timestamp.valueOf("2099-01-01 00:00:00"), 0);
			// Each user: id, name, starting balance, online token; acct1 has no token.
			Object[][] users = { { 9201, "acct1", 1, "" }, { 9202, "acct2", 5, "tok92" }, { 9203, "acct3", 5, "tok93" } };
			for (int i = 0; i < users.length; i++)
				sql(conn, "insert into ipr_user(intUserID,chrUserName,chrUserPass,dtRegisterTime,dtExpireTime,intMaxLogin,intCHCount,"
						+ "intFRCount,intUserState,intGroupID,chrOnlineList) values(?,?,?,?,?,?,?,?,?,?,?)", users[i][0], users[i][1],
						sha("secret"), Timestamp.valueOf("2024-01-01 00:00:00"), Timestamp.valueOf("2099-01-01 00:00:00"), 10, 0,
						users[i][2], 1, 9201, users[i][3]);
			// Passwords are stored as the sha() hex digest; chrAllowIP is empty.
			sql(conn, "insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP) values(?,?,?)",
					"acctadmin", sha("adminpw"), "");
			// The price row "acct" that the channels page lists beside its Chinese name.
			sql(conn, "insert into trswas_priceset(pricename,cn_name,price,memo) values(?,?,?,?)", "acct", "账户价", 4, "");
		} finally {
			DBConnect.closeConnection(conn);
		}
		app = new WebApp("/was4", "WEB-INF/was4.xml");
		// Polls until the application has published wasconfig, at most 300 × 100 ms = 30 s; after
		// that the tests start anyway.
		for (int i = 0; i < 300 && app.attribute("wasconfig") == null; i++)
			Thread.sleep(100);
	}

	@AfterClass
	public static void stop() throws Exception {
		Connection conn = DBConnect.getConnection();
		try {
			// The saved values are bound in order to the six placeholders.
			sql(conn, "update ipr_config set chrSmtpServer=?, intSmtpServerPort=?, chrSmtpServerUser=?, chrSmtpServerPass=?, "
					+ "intSmtpVerify=?, chrReplayMailAddress=?", savedSmtp);
			removeRows(conn);
		} finally {
			DBConnect.closeConnection(conn);
		}
		app.stop();
	}

	@Test
	public void registerOpensAnAccountWithACardAndUsesTheCardUp() throws Exception {
		// The new account gets the card's 10 points, group 9201 and state 1, and the card is
		// marked used (state 1) and tied to the new user.
		String page = app.post("/register.jsp", "username", "acctnew", "password", "secret", "realname", "新用户",
				"cardno", "ACCT1", "cardpwd", "c1");
		assertTrue(page, page.contains("注册成功"));
		assertEquals("10 9201 1", value("select concat(intFRCount,' ',intGroupID,' ',intUserState) from ipr_user where chrUserName=?", "acctnew"));
		assertEquals(value("select intUserID from ipr_user where chrUserName=?", "acctnew"),
				value("select intUserID from ipr_card where chrCardNo=? and intCardState=1", "ACCT1"));
		// the new user logs in with the password given at registration
		page = app.post("/status.jsp", "username", "acctnew", "password", "secret");
		assertTrue(page, page.contains("会员频道余额</th><td>10"));

		// ACCT1 is now state 1, so a second registration with it is refused.
		page = app.post("/register.jsp", "username", "acctnew2", "password", "secret", "cardno", "ACCT1", "cardpwd", "c1");
		assertTrue(page, page.contains("该卡不处于可用状态"));
	}

	@Test
	public void rechargeAddsTheCardToTheBalanceAndTheMembership() throws Exception {
		String page = app.post("/recharge.jsp", "username", "acct1", "password", "secret", "cardno", "ACCT2", "cardpwd", "c2");
		assertTrue(page, page.contains("充值成功"));
		// 1 point already held plus the 5 of ACCT2 gives 6.
		assertEquals("6", value("select intFRCount from ipr_user where chrUserName=?", "acct1"));
		// The expiry moves on by the card's 30 member days.
		assertTrue(value("select dtExpireTime from ipr_user where chrUserName=?", "acct1").startsWith("2099-01-31"));
	}

	@Test
	public void statusShowsTheBalanceThatAChargeDeducts() throws Exception {
		// This login starts the session that the GET below uses without credentials.
		String page = app.post("/status.jsp", "username", "acct2", "password", "secret");
		assertTrue(page, page.contains("会员频道余额</th><td>5"));
		assertEquals("1|扣费成功", charge("tok92", "acct2"));
		page = app.get("/status.jsp");
		// 5 - 2, the grant price of one charge, leaves 3.
		assertTrue(page, page.contains("会员频道余额</th><td>3"));
	}

	@Test
	public void adminLoginChecksThePasswordOfIprAdminister() throws Exception {
		// Logging out first makes the settings page redirect to the login page.
		app.get("/admin/index.jsp?act=logout");
		assertTrue(app.get("/admin/settings.jsp").matches("HTTP 302 .*/was4/admin/index.jsp"));
		String page = app.post("/admin/index.jsp", "username", "acctadmin", "password", "wrong");
		assertTrue(page, page.contains("管理员名或密码错误"));
		page = app.post("/admin/index.jsp", "username", "acctadmin", "password", "adminpw");
		assertTrue(page, page.contains("管理员：acctadmin") && page.contains("settings.jsp"));
	}

	@Test
	public void adminEditsTheMailServer() throws Exception {
		adminLogin();
		String page = app.post("/admin/settings.jsp", "act", "smtp", "server", "smtp.acct.test", "port", "2525", "user", "mailer",
				"password", "pw", "verify", "1", "reply", "reply@acct.test");
		assertTrue(page, page.contains("已保存邮件服务器设置") && page.contains("value=\"smtp.acct.test\""));
		// Port and verify flag are stored as the numbers typed.
		assertEquals("smtp.acct.test 2525 1", value("select concat(chrSmtpServer,' ',intSmtpServerPort,' ',intSmtpVerify) from ipr_config"));
	}

	@Test
	public void aMailServerPasswordWithAQuoteIsStoredAsTyped() throws Exception {
		adminLogin();
		String page = app.post("/admin/settings.jsp", "act", "smtp", "server", "smtp.acct.test", "port", "25", "user", "o'neil",
				"password", "pa'ss", "verify", "1", "reply", "o'neil@acct.test");
		assertTrue(page, page.contains("已保存邮件服务器设置"));
		assertEquals("o'neil pa'ss o'neil@acct.test",
				value("select concat(chrSmtpServerUser,' ',chrSmtpServerPass,' ',chrReplayMailAddress) from ipr_config"));
	}

	@Test
	public void aFullTextServerPasswordWithAQuoteIsStoredAsTyped() throws Exception {
		adminLogin();
		// The finally block puts back "system" so later full-text work logs in as before.
		app.post("/admin/settings.jsp", "act", "trs", "server", "127.0.0.1", "port", "8888", "user", "system", "password", "sys'tem");
		try {
			assertEquals("sys'tem", value("select chrTRSServerPass from ipr_config"));
		} finally {
			app.post("/admin/settings.jsp", "act", "trs", "server", "127.0.0.1", "port", "8888", "user", "system", "password", "system");
		}
	}

	@Test
	public void aMailServerSettingThatIsNotSavedIsNotReportedSaved() throws Exception {
		adminLogin();
		// a reply address longer than its column (60) cannot be stored
		String page = app.post("/admin/settings.jsp", "act", "smtp", "server", "smtp2.acct.test", "port", "25", "user", "",
				"password", "", "verify", "0", "reply", "the-reply-address-of-the-account-pages@mail.a-long-domain.acct.test");
		assertTrue(page, !page.contains("已保存邮件服务器设置"));
	}

	@Test
	public void adminAddsAChannelWithItsPrices() throws Exception {
		adminLogin();
		// The price fields fill the new channel's grants; "detail" sets the price of the 细览 grant.
		String page = app.post("/admin/channels.jsp", "act", "add", "name", "账户新频道", "type", "0", "trstable", "acctdb2", "memo", "",
				"searchset", "0", "digestprint", "1", "digestdownload", "1", "general", "0", "fulltextprint", "2",
				"fulltextdownload", "2", "detail", "3", "fulltextread", "2", "lawstatus", "0");
		assertTrue(page, page.contains("添加成功") && page.contains("<td>账户新频道</td>")
				&& page.contains("<td>acct</td><td>账户价</td>"));
		String id = value("select intChannelID from ipr_channel where chrChannelName=?", "账户新频道");
		// The grant is named "<channel name>-细览" and carries the detail price 3.
		assertEquals("3", value("select intPrice from ipr_grant where intChannelID=? and chrGrantName=?", id, "账户新频道-细览"));
		page = app.get("/admin/grants.jsp?channelid=" + id);
		assertTrue(page, page.contains("权限共9个") && page.contains("账户新频道-细览"));
	}

	@Test
	public void aPriceWithoutChineseNameAndMemoIsListed() throws Exception {
		// The Chinese name and memo are NULL and must show as empty cells.
		sql("insert into trswas_priceset(pricename,cn_name,price,memo) values(?,NULL,?,NULL)", "acctnull", 6);
		try {
			adminLogin();
			String page = app.get("/admin/channels.jsp");
			assertTrue(page, page.contains("<td>acctnull</td><td></td>\n<td>6</td><td></td>")
					&& page.contains("<td>acct</td><td>账户价</td>"));
		} finally {
			sql("delete from trswas_priceset where pricename=?", "acctnull");
		}
	}

	@Test
	public void statisticsListTheChargedDownloads() throws Exception {
		// One charge by acct3 writes the download that the statistics page counts.
		assertEquals("1|扣费成功", charge("tok93", "acct3"));
		adminLogin();
		String page = app.get("/admin/stats.jsp?type=download&username=acct3");
		assertTrue(page, page.contains("共1次") && page.contains("<td>acct3</td>") && page.contains("账户频道-全文下载 CN9  第1页"));
	}

	@Test
	public void adminImportsAPageAsATemplateWithItsImages() throws Exception {
		WASConfig config = (WASConfig) app.attribute("wasconfig");
		// Imported templates and their image folders go under the site's working folder.
		File folder = new File(config.getWorkingPath() + "/working/" + config.getSite().getSitePath());
		folder.mkdirs();
		File html = new File(app.dir, "accthtml/page.html");
		new File(html.getParentFile(), "img").mkdirs();
		FileUtils.writeByteArrayToFile(new File(html.getParentFile(), "img/logo.gif"), new byte[] { 'G', 'I', 'F' });
		// The expected escaped text shows an empty head, so the base element is dropped, and the
		// image is still taken from the img folder next to the page.
		FileUtils.writeStringToFile(html, "<html><head><base href=\"http://acct/\"></head><body><img src=\"img/logo.gif\"></body></html>", "UTF-8");
		adminLogin();
		String page = app.post("/admin/templets.jsp", "act", "import", "html", html.getPath(), "file", "accttpl");
		assertTrue(page, page.contains("已导入为accttpl.jsp")
				&& page.contains("&lt;head&gt;&lt;/head&gt;&lt;body&gt;&lt;img src=&quot;accttpl/logo.gif&quot;&gt;"));
		assertTrue(new File(folder, "accttpl/logo.gif").isFile());
		// Deleting the template removes its folder too.
		page = app.post("/admin/templets.jsp", "act", "delete", "file", "accttpl.jsp");
		assertTrue(page, page.contains("已删除accttpl.jsp") && !new File(folder, "accttpl").exists());
	}

	@Test
	public void aSelfClosingImageOfAnImportedPageIsCopiedToo() throws Exception {
		WASConfig config = (WASConfig) app.attribute("wasconfig");
		File folder = new File(config.getWorkingPath() + "/working/" + config.getSite().getSitePath());
		folder.mkdirs();
		File html = new File(app.dir, "accthtml2/page.html");
		// writeByteArrayToFile also makes the missing parent folders.
		FileUtils.writeByteArrayToFile(new File(html.getParentFile(), "img/logo.gif"), new byte[] { 'G', 'I', 'F' });
		FileUtils.writeStringToFile(html, "<html><body><img src=\"img/logo.gif\"/></body></html>", "UTF-8");
		adminLogin();
		String page = app.post("/admin/templets.jsp", "act", "import", "html", html.getPath(), "file", "accttpl2");
		assertTrue(page, page.contains("&lt;img src=&quot;accttpl2/logo.gif&quot;/&gt;"));
		assertTrue(new File(folder, "accttpl2/logo.gif").isFile());
		app.post("/admin/templets.jsp", "act", "delete", "file", "accttpl2.jsp");
	}

	@Test
	public void anImageOfAnImportedPageAtAnHttpsAddressIsFetched() throws Exception {
		WASConfig config = (WASConfig) app.attribute("wasconfig");
		File folder = new File(config.getWorkingPath() + "/working/" + config.getSite().getSitePath());
		folder.mkdirs();
		// a web server of this machine that answers https with a certificate of its own, which the
		// connections of this JVM trust while the test runs
		File keystore = new File(app.dir, "accthttps.p12");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "acct", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// Exit code 0 means the keystore was written.
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(keystore), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusting the same keystore makes the self-made certificate accepted.
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Port 0 takes any free port; getAddress() reports it below.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/img/logo.gif", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The declared length 3 matches the three bytes written.
				exchange.sendResponseHeaders(200, 3);
				exchange.getResponseBody().write(new byte[] { 'G', 'I', 'F' });
				exchange.close();
			}
		});
		server.start();
		SSLSocketFactory savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The application's https fetch uses this default factory; the finally block restores the
		// previous one.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		try {
			File html = new File(app.dir, "accthtml3/page.html");
			FileUtils.writeStringToFile(html, "<html><body><img src=\"https://127.0.0.1:" + server.getAddress().getPort()
					+ "/img/logo.gif\"></body></html>", "UTF-8");
			adminLogin();
			String page = app.post("/admin/templets.jsp", "act", "import", "html", html.getPath(), "file", "accttpl3");
			assertTrue(page, page.contains("&lt;img src=&quot;accttpl3/logo.gif&quot;&gt;"));
			assertTrue(new File(folder, "accttpl3/logo.gif").isFile());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
			server.stop(0);
			app.post("/admin/templets.jsp", "act", "delete", "file", "accttpl3.jsp");
		}
	}

	private static void adminLogin() throws Exception {
		app.post("/admin/index.jsp", "username", "acctadmin", "password", "adminpw");
	}

	/** Page 1 of CN9 through the Charge servlet, grant 9201; its answer (GBK). */
	private static String charge(String online, String user) throws Exception {
		// APO CN9 and the address of its first page with grant 9201; the answer has the form
		// "1|扣费成功".
		HttpURLConnection conn = app.open("/charge?online=" + online + "&APO=CN9&username=" + user
				+ "&grantid=9201&visitip=127.0.0.1&address=/pages/CN9/0001.tif");
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			buf.write(b);
		in.close();
		// The bytes are decoded as GBK to compare the Chinese answer.
		return buf.toString("GBK");
	}

	private static void removeRows(Connection conn) throws Exception {
		// Grants go first because the subquery finds them through their channel rows.
		sql(conn, "delete from ipr_grant where intChannelID in (select intChannelID from ipr_channel where chrChannelName in (?,?))",
				"账户频道", "账户新频道");
		sql(conn, "delete from ipr_channel where chrChannelName in (?,?)", "账户频道", "账户新频道");
		sql(conn, "delete from ipr_group where intGroupID=?", 9201);
		// The patterns ACCT% and acct% also cover acctnew and acctnew2 from the register test.
		sql(conn, "delete from ipr_card where chrCardNo like ?", "ACCT%");
		sql(conn, "delete from ipr_user where chrUserName like ?", "acct%");
		sql(conn, "delete from ipr_today_logs where chrUserName like ?", "acct%");
		sql(conn, "delete from ipr_all_logs where chrUserName like ?", "acct%");
		sql(conn, "delete from ipr_administer where chrAdministerName=?", "acctadmin");
		sql(conn, "delete from trswas_priceset where pricename=?", "acct");
	}

	private static String sha(String password) {
		// The same hashing stores both the user and administrator passwords.
		ShaHash sha = new ShaHash();
		sha.addASCII(password);
		return CryptoUtils.toStringBlock(sha.get());
	}


}
