package com.calbedor.pool.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The pool tool pool.jdbc.Test (-demo writes a sample pool file, -test opens the pool it describes
 * and prints its state) and PoolDriver, which serves the pools of the classpath's /meta-inf/pool.xml
 * under jdbc:trs:thin URLs.
 */
public class PoolToolTest {

	@Test
	public void theToolOpensThePoolOfItsDemoFileAndPrintsItsState() throws Exception {
		File file = File.createTempFile("pool", ".xml");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// what -demo writes (Test keeps its options in static fields, so one main per JVM)
			PoolManager.createConfigDemo(file.getPath());
			// Output is captured only around main and restored in finally, even when main throws.
			System.setOut(new PrintStream(printed, true));
			com.calbedor.pool.jdbc.Test.main(new String[] { "-test", file.getPath() });
		} finally {
			System.setOut(out);
			file.delete();
		}
		// The whole output must be one state line with no connection in use, e.g. "TRS_JDBC_Pool_1
		// Free:3,InUse:0".
		assertTrue(printed.toString(), printed.toString().matches("TRS_JDBC_Pool_\\d+ Free:\\d+,InUse:0\\s*"));
	}

	/**
	 * The timeout makes a getConnection that waits instead of throwing fail the test.
	 */
	@Test(timeout = 20000)
	public void aPoolWhoseDatabaseCannotBeOpenedRefusesTheConnection() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("DriverName", "org.h2.Driver");
		// IFEXISTS=TRUE keeps H2 from creating the missing database, so every open must fail.
		h.put("ConnectURL", "jdbc:h2:" + new File("target/no-such-db").getAbsolutePath() + ";IFEXISTS=TRUE");
		h.put("LonginUserName", "sa");
		h.put("LonginPassword", "");
		JDBCPool pool = new JDBCPool(h);
		pool.startup();
		try {
			pool.getConnection();
			fail("a connection from a database that cannot be opened");
		} catch (SQLException refused) {
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void poolDriverServesTheNamedPoolOfMetaInfPoolXml() throws Exception {
		Class.forName("com.calbedor.pool.jdbc.PoolDriver");
		// The name after jdbc:trs:thin: picks the pool from /meta-inf/pool.xml on the test
		// classpath; its ipr_config must hold exactly one row.
		Connection conn = DriverManager.getConnection("jdbc:trs:thin:was4sys");
		try {
			ResultSet rs = conn.createStatement().executeQuery("select count(*) from ipr_config");
			rs.next();
			assertEquals(1, rs.getInt(1));
		} finally {
			conn.close();
		}
	}
}
