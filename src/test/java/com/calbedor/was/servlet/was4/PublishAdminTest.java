/*
 * Publishes a small site through publish.jsp and checks the files written under the working path.
 * start() writes two source pages into working/pubsite, creates the resource folder under
 * working/common, and seeds an administrator. It also saves the current chrSitePath and points it
 * at pubsite before the app starts, then logs in once. The test builds a site map of one folder
 * and two pages, publishes it to publish/pubapp, reads the published pages and configuration back,
 * and deletes one page. stop() restores the saved site path, removes the rows and deletes the
 * three folders.
 */
package com.calbedor.was.servlet.was4;

import static com.calbedor.was.servlet.was4.Was4Db.sql;
import static com.calbedor.was.servlet.was4.Was4Db.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.WebApp;

/**
 * Publishing the site of /was4 from admin/publish.jsp (was.Publish): the site's folder is
 * pubsite (ipr_config.chrSitePath) in working/ of the working path; its site map, made on the same
 * page, has a root folder, the home page index.jsp and list.jsp. The administrator pubadmin has
 * the password "adminpw".
 */
public class PublishAdminTest {
	private static WebApp app;
	private static File working;
	/**
	 * Holds the chrSitePath in force before the test, so stop() can put it back.
	 */
	private static String savedSitePath;

	@BeforeClass
	public static void start() throws Exception {
		working = new File(ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig").getString("workingpath"));
		// This page uses TRS: tags with no taglib directive, so the directive checked later in the
		// published copy must come from publishing.
		FileUtils.writeStringToFile(new File(working, "working/pubsite/index.jsp"),
				"<html><body><TRS:Outline channelid=\"1\"><TRS:Record><TRS:Column name=\"名称\"/></TRS:Record></TRS:Outline></body></html>",
				"UTF-8");
		FileUtils.writeStringToFile(new File(working, "working/pubsite/list.jsp"), "<html><body>list-page</body></html>", "UTF-8");
		// Only the empty folder is created here; no file is written into it.
		new File(working, "working/common/WEB-INF/classes/com/calbedor/was/resource").mkdirs();
		removeRows();
		ShaHash sha = new ShaHash();
		sha.addASCII("adminpw");
		sql("insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP) values(?,?,?)", "pubadmin",
				CryptoUtils.toStringBlock(sha.get()), "");
		Connection conn = DBConnect.getConnection();
		try {
			// Only the first row's value is kept, while the update below and the one in stop()
			// change every row of ipr_config.
			java.sql.ResultSet rs = conn.createStatement().executeQuery("select chrSitePath from ipr_config");
			rs.next();
			savedSitePath = rs.getString(1);
		} finally {
			DBConnect.closeConnection(conn);
		}
		// This is set before WebApp starts, so the app loads pubsite as its site folder.
		sql("update ipr_config set chrSitePath=?", "pubsite");
		app = new WebApp("/was4", "WEB-INF/was4.xml");
		for (int i = 0; i < 300 && app.attribute("wasconfig") == null; i++)
			Thread.sleep(100);
		app.post("/admin/index.jsp", "username", "pubadmin", "password", "adminpw");
	}

	@AfterClass
	public static void stop() throws Exception {
		sql("update ipr_config set chrSitePath=?", savedSitePath);
		removeRows();
		app.stop();
		FileUtils.deleteQuietly(new File(working, "working/pubsite"));
		FileUtils.deleteQuietly(new File(working, "preview/pubsite"));
		FileUtils.deleteQuietly(new File(working, "publish/pubapp"));
	}

	@Test
	public void aTwoPageSiteMapIsPublishedAsJspsWithTheTagLibrary() throws Exception {
		// Type 0 with an empty parentid makes the root folder of the site map.
		app.post("/admin/publish.jsp", "act", "pageadd", "name", "pub-root", "parentid", "", "type", "0", "file", "", "nodepath", "");
		String root = value("select id from trswas_sitemap_admin where sitemapname=?", "pub-root");
		// ishome 1 marks this page as the home page.
		app.post("/admin/publish.jsp", "act", "pageadd", "name", "pub-index", "parentid", root, "type", "1", "file", "index.jsp",
				"nodepath", "", "ishome", "1");
		String page = app.post("/admin/publish.jsp", "act", "pageadd", "name", "pub-list", "parentid", root, "type", "1",
				"file", "list.jsp", "nodepath", "");
		// The page lists each entry as name, type label, parent ID and file.
		assertTrue(page, page.contains("<td>pub-list</td><td>页面</td>\n<td>" + root + "</td><td>list.jsp</td>"));

		// Type 2 publishes into publish/pubapp under the working path, the folder read below and
		// removed in stop().
		page = app.post("/admin/publish.jsp", "act", "publish", "appname", "发布应用", "path", "pubapp", "type", "2");
		assertTrue(page, page.contains("发布成功") && page.contains("<li>index.jsp</li>") && page.contains("<li>list.jsp</li>"));
		assertTrue(FileUtils.readFileToString(new File(working, "publish/pubapp/list.jsp"), Charset.defaultCharset()).contains("list-page"));
		String jsp = FileUtils.readFileToString(new File(working, "publish/pubapp/index.jsp"), Charset.defaultCharset());
		// The published home page must gain the taglib directive and keep its own tags unchanged.
		assertTrue(jsp, jsp.contains("<%@ taglib uri=\"/WEB-INF/tld/trswas41.tld\" prefix=\"TRS\"%>")
				&& jsp.contains("<TRS:Outline channelid=\"1\"><TRS:Record>"));
		// The properties file is read as ISO-8859-1, the encoding Java properties files use.
		String conf = FileUtils.readFileToString(
				new File(working, "publish/pubapp/WEB-INF/classes/com/calbedor/was/resource/wasconfig.properties"), "ISO-8859-1");
		assertTrue(conf, conf.contains("isadmin=0"));

		String list = value("select id from trswas_sitemap_admin where sitemapname=?", "pub-list");
		app.post("/admin/publish.jsp", "act", "pagedelete", "id", list);
		// After pub-list is deleted, the nextid of pub-index must be 0, and value returning null
		// proves the deleted row is gone.
		assertEquals("0", value("select nextid from trswas_sitemap_admin where sitemapname=?", "pub-index"));
		assertNull(value("select id from trswas_sitemap_admin where id=?", list));
	}

	/**
	 * Used both before the run and after it, so leftovers from an interrupted run are cleared
	 * first.
	 */
	private static void removeRows() throws Exception {
		sql("delete from ipr_administer where chrAdministerName=?", "pubadmin");
		sql("delete from trswas_sitemap_admin where sitemapname in (?,?,?)", "pub-root", "pub-index", "pub-list");
		sql("delete from trswas_project_site_admin where sitepath=?", "pubapp");
	}

}
