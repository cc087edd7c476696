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
 * The tables are those of the /was4 schema (was4.sql).
 */
public class ExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void configurationExportWritesEachTableAndItsRows() throws Exception {
		// A named in-memory H2 database built from was4.sql in MySQL mode; it is dropped when
		// conn, its only connection, closes.
		Connection conn = DriverManager.getConnection(
				"jdbc:h2:mem:export;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:com/calbedor/was/resource/was4.sql'");
		// System.out is restored in finally, so any redirection made during the export cannot
		// outlive the test, even when the export throws.
		PrintStream console = System.out;
		try {
			Statement st = conn.createStatement();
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
		// Every table gets its header even with no rows. Timestamps come back as Timestamp text
		// with ".0". Line ends are made "\n" so the check holds on any platform.
		assertEquals("[trswas_conf_admin]\n[trswas_project_site_admin]\n[trswas_scope_admin]\n[trswas_sitemap_admin]\n"
				+ "[trswas_sitemap_link_admin]\n[trswas_templet_admin]\n"
				+ "rec=3#1#outline#outline.jsp#admin#editor#list page#2021-03-04 05:06:07.0#2021-03-05 06:07:08.0\n"
				+ "[trswas_relatesave_admin]\n", dump.replace("\r\n", "\n"));
	}
}
