package com.calbedor.was;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.WASTable;

/**
 * The structures of the WAS tables (WASDBStructure.getWASTable): the columns of a table in the
 * types of a data source type, from which a copy of the table is created under another name, as
 * PTools.backupDB and SiteForWCM.backTable do (operation 4).
 */
public class WASDBStructureTest {

	@Test
	public void theStructureOfATableCreatesACopyOfIt() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:structure;MODE=MySQL");
		try {
			WASTable table = WASDBStructure.getWASTable("WAS_Templet_Admin", 7);
			table.setTableName("trswas_templet_admin_copy");
			table.setOperation(4);
			DataSourceOperation.doRDBOperation(conn, 7, table);

			ResultSet rs = conn.createStatement().executeQuery(
					"select count(*) from information_schema.columns where table_name='TRSWAS_TEMPLET_ADMIN_COPY'");
			rs.next();
			assertEquals(9, rs.getInt(1));
		} finally {
			conn.close();
		}
	}
}
