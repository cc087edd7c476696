package com.calbedor.was;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The system configuration export (exportData with flag 3) dumps the configuration tables into
 * conf.was: a "[table]" line per table, then one "rec=" line per row with the fields joined by "#".
 */
public class ExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void configurationExportWritesEachTableAndItsRows() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:export;MODE=MySQL");
		PrintStream console = System.out;
		try {
			Statement st = conn.createStatement();
			st.execute("create table trswas_conf_admin (id int, projectid int, siteid int, encodinglevel int, navigateid int,"
					+ " channelid int, styleid int, datasourceid int, templetid int, sitemapid int, encodingtype varchar(20),"
					+ " adminallowip varchar(255), waspath varchar(255), memo varchar(255))");
			st.execute("create table trswas_project_site_admin (id int, siteid int, projectid int, applytype int,"
					+ " sitename varchar(50), publishtime datetime)");
			st.execute("create table trswas_scope_admin (id int, channel_min int, channel_max int, navigate_min int,"
					+ " navigate_max int, style_min int, style_max int, templet_min int, templet_max int, sitemap_min int,"
					+ " sitemap_max int, datasource_min int, datasource_max int)");
			st.execute("create table trswas_sitemap_admin (id int, siteid int, ishome int, checkuserid int, type int,"
					+ " level int, parentid int, sonid int, preid int, nextid int, linkid int, sitemapname varchar(50),"
					+ " sitemapfile varchar(255), lastchangeuser varchar(50), path varchar(255), memo varchar(255),"
					+ " establishtime datetime, lastchangetime datetime, checktime datetime)");
			st.execute("create table trswas_sitemap_link_admin (id int, siteid int, sitemapid int, linkid int,"
					+ " linktype int, href varchar(255), parameters varchar(255))");
			st.execute("create table trswas_templet_admin (id int, type int, templetname varchar(50), templetfile varchar(255),"
					+ " templetowner varchar(50), lastchangeuser varchar(50), memo varchar(255), establishtime datetime,"
					+ " lastchangetime datetime)");
			st.execute("create table trswas_relatesave_admin (id int, channelid int, ftype2 varchar(20), relate varchar(20),"
					+ " fname1 varchar(50), ftype1 varchar(20), fname2 varchar(50))");
			st.execute("insert into trswas_templet_admin values (3, 1, 'outline', 'outline.jsp', 'admin', 'editor',"
					+ " 'list page', '2021-03-04 05:06:07', '2021-03-05 06:07:08')");

			Export export = new Export();
			export.setPath(tmp.getRoot().getPath());
			export.setFlag(3);
			export.exportData(conn, 7, 0);
		} finally {
			System.setOut(console);
			conn.close();
		}

		String dump = FileUtils.readFileToString(new File(tmp.getRoot(), "conf.was"), Charset.defaultCharset());
		assertEquals("[trswas_conf_admin]\n[trswas_project_site_admin]\n[trswas_scope_admin]\n[trswas_sitemap_admin]\n"
				+ "[trswas_sitemap_link_admin]\n[trswas_templet_admin]\n"
				+ "rec=3#1#outline#outline.jsp#admin#editor#list page#2021-03-04 05:06:07.0#2021-03-05 06:07:08.0\n"
				+ "[trswas_relatesave_admin]\n", dump.replace("\r\n", "\n"));
	}
}
