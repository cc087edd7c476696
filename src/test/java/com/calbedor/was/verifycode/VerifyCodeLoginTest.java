package com.calbedor.was.verifycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calbedor.was.WebApp;
import com.calbedor.was.util.PTools;

/**
 * The admin login with the verify code turned on by verifycode_config (admin login only, mix type,
 * four characters, not case-sensitive), in Jetty behind the licence check: the code drawn by
 * servlet verifycode is kept in the session for one try. The front login (web/login.jsp) asks the
 * code once the settings saved in the admin turn it on.
 */
public class VerifyCodeLoginTest {
	WebApp app;

	@Before
	public void start() throws Exception {
		app = new WebApp();
		// The password is stored as its md5 text, and the login posts the plain one.
		app.sql("INSERT INTO trswas_user (username, password, createdate) VALUES ('boss', ?, CURRENT_DATE)",
				PTools.md5Encrypt("boss-pw"));
		app.sql("INSERT INTO trswas_grantright (grantto, nodeid, nodetype, grantmask) VALUES ('boss', 0, 1, 8)");
		// The fields follow the form posted in the second test: case-sensitive false, admin login
		// true, web login false, complexity 600, content 1, length 4, noise level 4, torsion 10,
		// type mix.
		app.sql("INSERT INTO trswas_config (key, value) VALUES ('verifycode_config', 'false#true#false#600#1#4#4#10#mix')");
		// The configuration is loaded after the inserts so the app sees them.
		app.loadConfig();
		// a page of the test only: shows the code the session keeps
		FileUtils.writeStringToFile(new File(app.dir, "admin/code.jsp"),
				"<%=session.getAttribute(\"verifyCodeStr\")%>", "UTF-8");
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	@Test
	public void theAdminLoginRefusesAWrongCodeAndTakesTheOneOfTheImage() throws Exception {
		assertTrue(app.get("/admin/index.jsp").contains("<img src=\"verifycode\""));
		HttpURLConnection conn = app.open("/admin/verifycode");
		// The image is 20 px wide per character plus 10, so four characters give 90.
		assertEquals("image/png", conn.getContentType());
		// read to the end: the servlet keeps the code in the session once the image is written
		assertEquals(4 * 20 + 10, ImageIO.read(new ByteArrayInputStream(IOUtils.toByteArray(conn.getInputStream()))).getWidth());
		String code = app.get("/admin/code.jsp").trim();
		assertEquals(4, code.length());

		// The chosen wrong code always differs from the real one.
		String wrong = code.equals("2345") ? "3456" : "2345";
		assertTrue(app.post("/admin/index.jsp", "username", "boss", "password", "boss-pw", "verifycode", wrong)
				.contains("验证码错误"));
		// the code was used up by the failed try
		assertEquals("null", app.get("/admin/code.jsp").trim());

		app.get("/admin/verifycode");
		code = app.get("/admin/code.jsp").trim();
		// Lower case passes because the loaded setting is not case-sensitive.
		assertTrue(app.post("/admin/index.jsp", "username", "boss", "password", "boss-pw", "verifycode",
				code.toLowerCase()).contains("form/form_manager.jsp"));
	}

	@Test
	public void theFrontLoginTakesTheCodeWithTheCaseSavedInTheSettings() throws Exception {
		// the loaded setting has no code on the front login
		assertFalse(app.get("/web/login.jsp").contains("verifycode"));
		app.get("/admin/verifycode");
		// The admin login is needed before the settings can be saved.
		app.post("/admin/index.jsp", "username", "boss", "password", "boss-pw", "verifycode", app.get("/admin/code.jsp").trim());
		// case-sensitive, on the front login too, eight characters (so that some are letters)
		app.post("/admin/system/index.jsp", "act", "verifycode", "casesensitive", "true", "adminlogin", "true", "weblogin", "true",
				"complexity", "600", "content", "1", "length", "8", "noiselevel", "4", "torsion", "10", "codetype", "mix");
		app.get("/admin/index.jsp?act=logout");
		assertTrue(app.get("/web/login.jsp").contains("<img src=\"verifycode\""));
		app.get("/web/verifycode");
		// /admin/code.jsp reads the same session, so it shows the code /web/verifycode just drew.
		String code = app.get("/admin/code.jsp").trim();
		String otherCase = code.equals(code.toUpperCase()) ? code.toLowerCase() : code.toUpperCase();
		assertTrue(app.post("/web/login.jsp", "name", "boss", "password", "boss-pw", "verifycode", otherCase).contains("验证码错误"));

		app.get("/web/verifycode");
		// After a successful login the page redirects to url. loginfailurl is used only on
		// failure.
		String page = app.post("/web/login.jsp", "name", "boss", "password", "boss-pw", "verifycode", app.get("/admin/code.jsp").trim(),
				"url", "login.jsp", "loginfailurl", "/web/login.jsp?fail=1");
		// The answer is a 301 to the given url, not the page itself.
		assertTrue(page, page.startsWith("HTTP 301") && page.endsWith("login.jsp"));
		assertTrue(app.get("/web/login.jsp").contains("当前用户：boss"));
	}
}
