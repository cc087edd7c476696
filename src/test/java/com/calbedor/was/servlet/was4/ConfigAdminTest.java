/*
 * Drives the /was4 admin pages through WebApp after seeding an administrator row directly in the
 * database. start() stores the password as CryptoUtils.toStringBlock of its SHA hash, waits for
 * the app's "wasconfig" attribute and logs in once; neither test logs in again, so both rely on
 * that session. The import test writes an INI file and a system file in GBK into the app folder
 * and posts the INI path. The export test counts the backup folders, exports, deletes a seeded
 * template row and brings it back by importing the new folder.
 */
package com.calbedor.was.servlet.was4;

import static com.calbedor.was.servlet.was4.Was4Db.sql;
import static com.calbedor.was.servlet.was4.Was4Db.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.was.WebApp;

/**
 * The admin pages of /was4 over the configuration: a legacy WAS 4.0 configuration (INI file naming
 * its SYSTEM file) imported by config.WASConfigLoader, and the export of the configuration tables
 * (was.Export) into a backup folder of the working path read back by was.Import. The administrator
 * cfgadmin has the password "adminpw".
 */
public class ConfigAdminTest {
	private static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// Deleting first means a row left behind by an interrupted run cannot make the insert
		// fail.
		sql("delete from ipr_administer where chrAdministerName=?", "cfgadmin");
		ShaHash sha = new ShaHash();
		sha.addASCII("adminpw");
		sql("insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP) values(?,?,?)", "cfgadmin",
				CryptoUtils.toStringBlock(sha.get()), "");
		app = new WebApp("/was4", "WEB-INF/was4.xml");
		// Polls every 100 ms for at most 300 tries, about 30 seconds. If the attribute is still
		// null it goes on anyway, so a slow start shows up as failing page checks rather than a
		// timeout.
		for (int i = 0; i < 300 && app.attribute("wasconfig") == null; i++)
			Thread.sleep(100);
		app.post("/admin/index.jsp", "username", "cfgadmin", "password", "adminpw");
	}

	@AfterClass
	public static void stop() throws Exception {
		sql("delete from ipr_administer where chrAdministerName=?", "cfgadmin");
		// Row 9301 is also removed here because the export test inserts it, and a failure between
		// its insert and its deletes would leave it behind.
		sql("delete from trswas_templet_admin where id=?", 9301);
		app.stop();
	}

	@Test
	public void legacyConfigurationIsImported() throws Exception {
		File dir = new File(app.dir, "legacy");
		File system = new File(dir, "system.wcl");
		// a channel line: 8 characters of prefix, then '#'-separated fields (14 name, 21 style, 27-30 links, 37 owner)
		String[] f = new String[41];
		// Every slot is set to "", so String.join writes all 41 fields and the unset ones appear
		// as empty text between the '#' signs.
		Arrays.fill(f, "");
		// Indices are zero-based: f[13] is field 14, f[20] field 21, f[26] to f[29] fields 27 to
		// 30, and f[36] field 37. The 8-character prefix is "Channel=".
		f[0] = "901"; f[1] = "TRS"; f[2] = "127.0.0.1"; f[3] = "8888"; f[4] = "system"; f[6] = "legacydb";
		f[13] = "legacy channel"; f[20] = "classic"; f[26] = "0"; f[27] = "0"; f[28] = "0"; f[29] = "0"; f[36] = "legacy";
		FileUtils.writeStringToFile(system, "[SYSTEM]\nAnonyUserName=guest\nSMTPServer=mail.legacy.test\n"
				+ "[CHANNEL]\nOwner=legacy\nChannel=" + String.join("#", f) + "\n"
				+ "[STYLE]\nStyle1=classic#red#song#3#black#song#2#red#hei#4#black#song#2#1#1#0#0#red#20#100#legacy\n", "GBK");
		File ini = new File(dir, "was40.ini");
		// The INI names the system file through WCLDataFile, and systemfile is posted empty, so
		// the loader can reach the system file only through the INI.
		FileUtils.writeStringToFile(ini, "errorFile=legacy_error.jsp\nWCLDataFile=" + system.getPath() + "\n", "GBK");

		String page = app.post("/admin/configloader.jsp", "act", "load", "inifile", ini.getPath(), "systemfile", "");
		// The page must echo the INI's error page, the SMTP server from [SYSTEM], the style name
		// classic, and a node count of 2 for the owner legacy, which has a single channel line.
		assertTrue(page, page.contains("已导入") && page.contains("<td>legacy_error.jsp</td>")
				&& page.contains("<td>mail.legacy.test</td>") && page.contains("<li>legacy：2个节点</li>")
				&& page.contains("<li>classic</li>"));
	}

	@Test
	public void exportedConfigurationIsImportedBack() throws Exception {
		// workingpath comes from the wasconfig bundle. Only the parent is created, so backup may
		// not exist yet, and list() then returns null, which counts as 0 below.
		File backup = new File(ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig").getString("workingpath"), "backup");
		backup.getParentFile().mkdirs();
		sql("delete from trswas_templet_admin where id=?", 9301);
		sql("insert into trswas_templet_admin(id,type,templetname,templetfile) values(?,?,?,?)", 9301, 1, "cfgtemplet", "list.jsp");
		String[] before = backup.list();
		String page = app.post("/admin/exportimport.jsp", "act", "export");
		assertTrue(page, page.contains("导出完成"));
		String[] after = backup.list();
		// Each export must add exactly one folder.
		assertEquals((before == null ? 0 : before.length) + 1, after.length);
		Arrays.sort(after);
		// The new folder is taken to be the last one in name order, which holds only while folder
		// names sort in the order they were made.
		String folder = after[after.length - 1];
		assertTrue(page, page.contains("<td>" + folder + "</td><td>[conf.was, export.was, log.was, user.was]</td>"));

		// With the row deleted, only the import can bring it back, so the final assertion proves
		// the round trip.
		sql("delete from trswas_templet_admin where id=?", 9301);
		page = app.post("/admin/exportimport.jsp", "act", "import", "folder", folder);
		assertTrue(page, page.contains("已导入" + folder));
		assertEquals("cfgtemplet", value("select templetname from trswas_templet_admin where id=?", 9301));
	}


}
