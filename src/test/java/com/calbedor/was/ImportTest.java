/*
 * Builds an in-memory H2 database in MySQL mode from was4.sql and fills the site-0 access and
 * title log tables. It then exports the logs, empties the tables and imports the file back, and
 * requires the text dump to equal the one taken before. H2 keeps a named in-memory database only
 * while a connection to it is open, so closing the connection in tearDown discards it.
 */
package com.calbedor.was;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A backup made by Export is read back by Import (as RunThread runs them): the log tables of
 * the /was4 site (ID 0, schema was4.sql) are exported, emptied and imported again.
 */
public class ImportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Connection conn;

	@Before
	public void setUp() throws Exception {
		conn = DriverManager.getConnection(
				"jdbc:h2:mem:importtest;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:com/calbedor/was/resource/was4.sql'", "sa", "");
		Statement st = conn.createStatement();
		String access = "insert into trswas_accesslog_0(id, cost, costtype, ip, username, operation, channelids,"
				+ " parameters, keyword, keywordvalue, logtime) values";
		// Covers non-ASCII text and a '#' inside a value; the next row covers empty strings and a
		// null logtime.
		st.execute(access + "(1, 2, 1, '127.0.0.1', '张三', 'search', '1,2', 'page=1', '名称', 'a#b', '2024-01-02 03:04:05')");
		st.execute(access + "(2, 0, 0, '127.0.0.2', 'guest', 'detail', '3', '', '', '', null)");
		st.execute("insert into trswas_titlelog_0(id, count, keyword, keywordvalue, channelids, title, url)"
				+ " values(7, 3, '名称', '计算机', '1', '一种装置', 'detail?id=7')");
		st.close();
	}

	@After
	public void tearDown() throws Exception {
		conn.close();
	}

	@Test
	public void exportedLogsAreImportedBack() throws Exception {
		String dir = tmp.getRoot().getPath();
		// Taken before the export, so the final comparison covers every row set up above.
		String before = dump();
		String file = new Export().exportLog(dir, conn, 7, 0);
		assertTrue(new File(file).isFile());

		Statement st = conn.createStatement();
		st.execute("delete from trswas_accesslog_0");
		st.execute("delete from trswas_titlelog_0");
		st.close();
		// Proves the deletes changed the dump, so the final equality cannot pass trivially.
		assertFalse(before.equals(dump()));

		Import im = new Import();
		im.setPath(dir);
		// Reads from the directory given to exportLog, where the exported file lies.
		im.importAll(conn);

		assertEquals(before, dump());
	}

	/**
	 * Writes every column of every row, ordered by id, with '|' after each value and a newline per
	 * row; a null is appended as "null". The empty error log table is included, so rows turning up
	 * there would also break equality.
	 */
	private String dump() throws Exception {
		StringBuffer sb = new StringBuffer();
		String[] tables = {"trswas_accesslog_0", "trswas_titlelog_0", "trswas_errorlog_0"};
		Statement st = conn.createStatement();
		for (int t = 0; t < tables.length; t++) {
			ResultSet rs = st.executeQuery("select * from " + tables[t] + " order by id");
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= n; i++)
					sb.append(rs.getString(i)).append('|');
				sb.append('\n');
			}
			rs.close();
		}
		st.close();
		return sb.toString();
	}
}
