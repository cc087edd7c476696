/*
 * getKeyInfoRefusesTheShippedKey expects the key in the shipped license bundle to throw
 * KeyException. The other test copies src/main/resources into a temporary WEB-INF/classes and
 * builds the H2 system database from trswas.sql. It adds one data source, one channel and one
 * user, then calls KeyValidateEncpt.loadConfig on a servlet context whose base is that directory.
 * Finally it reads those rows back from the ConfigData published as "wasconfig", and closes its
 * connection pool before deleting the directory.
 */
package com.calbedor.was.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calbedor.crypt.KeyException;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.servlet.LoadConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.servlet.ServletContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.h2.tools.RunScript;
import org.junit.Test;

/**
 * The 001 start path behind the licence check: the shipped key is refused, and a start that begins
 * behind the check (as LoadConfig.init would after an accepted key) loads the settings and the
 * system database into the application attributes the servlets read.
 */
public class KeyValidateEncptTest {

	@Test(expected = KeyException.class)
	public void getKeyInfoRefusesTheShippedKey() throws Exception {
		// A missing "key" entry would throw MissingResourceException, so the test fails rather
		// than passing.
		String key = ResourceBundle.getBundle("com.calbedor.was.resource.license").getString("key");
		KeyValidateEncpt.getInstance().getKeyInfo(key);
	}

	@Test
	public void loadConfigPublishesAppconfigAndWasconfigFromTheSystemDatabase() throws Exception {
		// a webapp directory with the shipped settings and a fresh database made from trswas.sql
		Path webapp = Files.createTempDirectory("was5-webapp");
		Path classes = webapp.resolve("WEB-INF/classes");
		Path resources = Paths.get("src/main/resources");
		// Files.walk lists a directory before its entries, so each target directory exists before
		// files are copied into it; try-with-resources closes the stream.
		try (Stream<Path> files = Files.walk(resources)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The source root relativizes to an empty path, so its target is classes itself.
				Path target = classes.resolve(resources.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Backslashes are turned into slashes so a Windows temp path forms a valid H2 URL.
		String url = "jdbc:h2:" + webapp.toString().replace('\\', '/') + "/WEB-INF/data/was5";
		RunScript.execute(url, "sa", "", classes.resolve("com/calbedor/was/resource/trswas.sql").toString(),
				StandardCharsets.UTF_8, false);
		try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
			PreparedStatement ds = conn.prepareStatement("INSERT INTO trswas_datasource (datasource_name, trs_ip,"
					+ " trs_port, trs_username, trs_password) VALUES (?, ?, ?, ?, ?)");
			ds.setString(1, "local");
			ds.setString(2, "127.0.0.1");
			ds.setString(3, "8888");
			ds.setString(4, "system");
			// Stored Base64-encoded; the assertion that getTrsPassword returns "manager" shows the
			// loader decodes it.
			ds.setString(5, new String(Base64.encodeBase64("manager".getBytes())));
			ds.executeUpdate();
			PreparedStatement ch = conn.prepareStatement("INSERT INTO trswas_channel (channelid, channelname,"
					+ " treename, checktype, datasourceid, trsdatabase, parentid, preid) VALUES (?, ?, ?, ?, ?, ?, 0, 0)");
			ch.setInt(1, 200001);
			ch.setString(2, "news");
			ch.setString(3, "admin");
			ch.setInt(4, 1);
			// Points at the data source inserted above, which gets ID 1 in the new database; the
			// same ID is looked up later.
			ch.setString(5, "1");
			ch.setString(6, "news_db");
			ch.executeUpdate();
			PreparedStatement us = conn.prepareStatement("INSERT INTO trswas_user (username, password, wasgroup,"
					+ " wasrole, enable) VALUES (?, ?, '', '', 1)");
			// enable is 1, which isEnable must report as true.
			us.setString(1, "reader");
			us.setString(2, "5f4dcc3b5aa765d61d8327deb882cf99");
			us.executeUpdate();
		}

		// what LoadConfig.init does before the licence check
		LoadConfig.baseDir = webapp.toString().replace('\\', '/');
		// Never started; it serves only as a ServletContext whose resource base is the temporary
		// webapp.
		ContextHandler handler = new ContextHandler();
		handler.setResourceBase(webapp.toString());
		ServletContext application = handler.getServletContext();

		// Besides returning the AppConfig, loadConfig stores it as "appconfig" and the ConfigData
		// as "wasconfig".
		AppConfig appConfig = KeyValidateEncpt.getInstance().loadConfig(application);
		ConfigData configData = (ConfigData) application.getAttribute("wasconfig");
		try {
			assertSame(appConfig, application.getAttribute("appconfig"));
			// Both sides go through File.getPath so that separator differences cannot break the
			// comparison.
			assertEquals(new File(webapp.toString(), "web").getPath(), new File(appConfig.getTempletFilePath()).getPath());

			ChannelNode channel = (ChannelNode) configData.getMapChannel().getNode(200001);
			assertEquals("news", channel.getChannelName());
			assertEquals("news_db", channel.getAllSources());
			WASUser user = (WASUser) configData.getUserMap().get("reader");
			assertTrue(user.isEnable());
			DataSource dataSource = configData.getMapDataSource().getDataSource("1");
			assertEquals("local", dataSource.getDataSourceName());
			assertEquals("manager", dataSource.getTrsPassword());
			assertEquals("outline.jsp", configData.getDefaultOutline());
		} finally {
			// Closing the pool first releases the H2 database file so the directory can be
			// deleted.
			configData.getConnPool().close();
			FileUtils.deleteQuietly(webapp.toFile());
		}
	}
}
