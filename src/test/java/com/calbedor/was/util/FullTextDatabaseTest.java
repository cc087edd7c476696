package com.calbedor.was.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbedor.client.RecordReport;
import com.calbedor.client.TRSDataBase;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A full-text database as the enterprise console drives it: created by DataBaseManager with its
 * columns, loaded from a load file in the format LogBatchIntoDbThread and Loadrecord write,
 * searched and sorted by SearchManager, changed and deleted by ObjectManager.editRecords, and a
 * bad condition reported with the server's "code,message" error string.
 */
public class FullTextDatabaseTest {

	/**
	 * Holds the load file, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createLoadFindSortUpdateDelete() throws Exception {
		DataSource ds = new DataSource();
		ds.setTrsIP("127.0.0.1");
		ds.setTrsPort("8888");
		ds.setTrsUserName("system");
		ds.setTrsPassword("system");
		DataBaseManager manager = new DataBaseManager();
		manager.init(ds);

		ImportObjectModel model = new ImportObjectModel();
		model.addProperty("NAME", "news");
		model.addProperty("OWNER", "system");
		model.addColumn(column("title", 67));
		model.addColumn(column("channel", 66));
		model.addColumn(column("hits", 65));
		// importObject returns true once the database and its columns are created.
		assertTrue(manager.importObject(model));

		File load = tmp.newFile("news.trs");
		Writer out = new OutputStreamWriter(new FileOutputStream(load), "GBK");
		// Each record starts with <REC>, followed by one "<column>=value" line per field, all
		// lines ending in CRLF. The file is written in GBK.
		out.write("<REC>\r\n<title>=今天天气很好\r\n<channel>=12\r\n<hits>=5\r\n");
		out.write("<REC>\r\n<title>=Market news\r\n<channel>=14\r\n<hits>=20\r\n");
		out.close();
		// The database is reached by "owner.name". lFailureNum counts the records that failed to
		// load, so 0 means both loaded.
		RecordReport report = ((TRSDataBase) manager.getTRSObject("system.news")).loadRecords(load.getPath(), null, false);
		assertEquals(0, report.lFailureNum);

		EnterpriseConfig epConfig = new EnterpriseConfig();
		epConfig.setDataSource(ds);
		// Only the first record has channel 12, so exactly one hit is expected.
		EnterpriseResultSet found = search(epConfig, "channel=12", "");
		assertEquals(1, found.getTrsRS().getRecordCount());
		// moveTo(0, 0) sets the current record before getString reads it.
		found.getTrsRS().moveTo(0, 0);
		assertEquals("今天天气很好", found.getTrsRS().getString("title"));

		// With "-hits", the record with hits 20 must come before the one with 5.
		EnterpriseResultSet sorted = search(epConfig, "", "-hits");
		sorted.getTrsRS().moveTo(0, 0);
		assertEquals("Market news", sorted.getTrsRS().getString("title"));

		// Sets hits=30 on the one channel-12 record; the return value is the number of records
		// changed.
		assertEquals(1, manager.editRecords("news", "system", "hits=30", "channel=12", 0));
		assertEquals(1, search(epConfig, "hits=30", "").getTrsRS().getRecordCount());
		// With null new values and mode -1 the matching record is deleted, so the search with no
		// condition that follows finds 1 of the 2 loaded records.
		assertEquals(1, manager.editRecords("news", "system", null, "hits=30", -1));
		assertEquals(1, search(epConfig, "", "").getTrsRS().getRecordCount());

		try {
			// The condition has an unbalanced parenthesis, and the WASException message must carry
			// the server's code 1005 after '#'.
			manager.automateView("system.news", "channel=(12");
			fail("a condition without ')' must be refused");
		} catch (WASException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("#1005,"));
		}
	}

	/**
	 * Describes one column as a Hashtable with NAME and TYPE keys, where TYPE is the number
	 * written as a decimal string.
	 */
	private static Hashtable column(String name, int type) {
		Hashtable col = new Hashtable();
		col.put("NAME", name);
		col.put("TYPE", String.valueOf(type));
		return col;
	}

	/**
	 * Each call builds a new result set and calls init before the setters. An empty searchword
	 * matches every record, as the count after the delete shows.
	 */
	private static EnterpriseResultSet search(EnterpriseConfig epConfig, String searchword, String sort) throws WASException {
		EnterpriseResultSet eprs = new EnterpriseResultSet();
		eprs.init();
		eprs.setSources("system.news");
		eprs.setSearchword(searchword);
		eprs.setSort(sort);
		eprs.setAddToHistory(false);
		SearchManager.executeSelect(eprs, null, epConfig);
		return eprs;
	}
}
