package com.calbedor.was.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.calbedor.was.WASException;
import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSResultSet;


import org.junit.Test;

/**
 * 002's full-text data source job: a pooled connection from ConPool, a table created and records
 * loaded with doTRSOperation (as SaveOperation does), then searched, updated and deleted.
 */
public class TRSOperationTest {

    @Test
    public void loadSearchUpdateDeleteThroughPool() throws Exception {
        DataSource ds = new DataSource();
        ds.setType(1);
        ds.setDataSourceName("trs4");
        ds.setIP("127.0.0.1");
        ds.setPort("8404");
        ds.setUser("system");
        ds.setPassword("system");
        // The pool allows at most two connections and keeps at least one; the end of the test
        // checks that the connection given back is handed out again.
        ds.setMaxConnect(2);
        ds.setMinConnect(1);
        ConPool pool = new ConPool(ds);
        // Passed as the last argument of each doTRSOperation call.
        String tmp = System.getProperty("java.io.tmpdir");
        TRSConnection con = (TRSConnection) pool.getConnection();
        try {
            WASTable create = new WASTable();
            create.setTableName("news4");
            // Operation 4 creates news4; its single record carries the id and title columns with
            // empty values.
            create.setOperation(4);
            create.insertRecord(record(0, "", ""));
            DataSourceOperation.doTRSOperation(con, create, tmp);

            WASTable load = new WASTable();
            load.setTableName("news4");
            // Operation 1 loads three records, two of whose titles contain apple, which the
            // searches below depend on.
            load.setOperation(1);
            load.insertRecord(record(1, "1", "apple pie"));
            load.insertRecord(record(1, "2", "plum cake"));
            load.insertRecord(record(1, "3", "apple tart"));
            DataSourceOperation.doTRSOperation(con, load, tmp);
            assertEquals(3, TRSOperation.getRecNumber(con, "news4"));
            assertFalse(TRSOperation.isTableExist(con, "nosuch4"));

            // Sort -id puts id 3 ahead of id 1 among the two apple hits, and moveTo then positions
            // on the hit that is read as id 3 and changed.
            TRSResultSet rs = DataSourceOperation.executeSelect(con, "news4", "title=apple", "-id", "", "", 0, 0, false);
            assertEquals(2, DataSourceOperation.getRecordCount(rs));
            DataSourceOperation.moveTo(rs, 0, 1);
            assertEquals("3", DataSourceOperation.getString(rs, "id"));
            // The two-row array pairs column names with new values: record 3's title becomes pear
            // tart, so a search for pear finds only that record.
            DataSourceOperation.setString(rs, new String[][] {{"title"}, {"pear tart"}});
            DataSourceOperation.close(rs);
            rs = DataSourceOperation.executeSelect(con, "news4", "title=pear", "", "", "", 0, 0, false);
            assertEquals(1, DataSourceOperation.getRecordCount(rs));
            assertEquals("3", DataSourceOperation.getString(rs, "id"));
            DataSourceOperation.close(rs);

            WASTable delete = new WASTable();
            delete.setTableName("news4");
            delete.setOperation(0);
            // Record operation 2 with id as its key word removes the row whose id is 1. Three rows
            // drop to two, and no apple title is left because record 3 was renamed.
            WASRecord gone = record(2, "1", "apple pie");
            gone.setKeyWords("id");
            delete.insertRecord(gone);
            DataSourceOperation.doTRSOperation(con, delete, tmp);
            assertEquals(2, TRSOperation.getRecNumber(con, "news4"));
            assertEquals(0, DataSourceOperation.getRecordCount(
                    DataSourceOperation.executeSelect(con, "news4", "title=apple", "", "", "", 0, 0, false)));
        } finally {
            // Dropped in finally so that a failed assertion does not leave news4 behind for the
            // next run.
            TRSOperation.dropTable(con, "system", "news4");
            DataSourceOperation.close(con);
        }
        // close() handed the connection back: the pool gives out the same one again
        TRSConnection again = (TRSConnection) pool.getConnection();
        assertSame(con, again);
        DataSourceOperation.close(again);
        // Releases the pool's connections once the reuse check is done.
        pool.freeConnections();
    }

    @Test
    public void allRecordsOfAConditionAreReadAndARangeIsDeleted() throws Exception {
        DataSource ds = new DataSource();
        ds.setType(1);
        ds.setDataSourceName("trs4range");
        ds.setIP("127.0.0.1");
        ds.setPort("8404");
        ds.setUser("system");
        ds.setPassword("system");
        ds.setMaxConnect(1);
        // Only one connection is allowed, and the pool object is not kept, so just this connection
        // is closed at the end.
        TRSConnection con = (TRSConnection) new ConPool(ds).getConnection();
        String tmp = System.getProperty("java.io.tmpdir");
        try {
            WASTable create = new WASTable();
            create.setTableName("range4");
            create.setOperation(4);
            create.insertRecord(record(0, "", ""));
            DataSourceOperation.doTRSOperation(con, create, tmp);
            WASTable load = new WASTable();
            load.setTableName("range4");
            load.setOperation(1);
            load.insertRecord(record(1, "1", "apple pie"));
            load.insertRecord(record(1, "2", "plum cake"));
            load.insertRecord(record(1, "3", "apple tart"));
            DataSourceOperation.doTRSOperation(con, load, tmp);

            WASTable all = new WASTable();
            all.setTableName("range4");
            all.setTableOwner("system");
            // Reads every column of each record matching title=apple into all, which here gives
            // the two apple records.
            DataSourceOperation.getAllTRSColumns(con, all, "title=apple", "");
            WASRecord[] read = all.getRecords();
            assertEquals(2, read.length);
            // The column is looked up as ID although it was created as id; the two hits must carry
            // different values, so neither record was read twice.
            assertFalse(read[0].getColumn("ID").getColumnValue().equals(read[1].getColumn("ID").getColumnValue()));

            // Sorting by id makes the range 1-2 given to deleteTRSRecords fall on ids 1 and 2,
            // which leaves only id 3.
            TRSResultSet rs = DataSourceOperation.executeSelect(con, "range4", "", "id", "", "", 0, 0, false);
            DataSourceOperation.deleteTRSRecords(rs, "1-2");
            DataSourceOperation.close(rs);
            rs = DataSourceOperation.executeSelect(con, "range4", "", "", "", "", 0, 0, false);
            assertEquals(1, DataSourceOperation.getRecordCount(rs));
            assertEquals("3", DataSourceOperation.getString(rs, "id"));
            DataSourceOperation.close(rs);
        } finally {
            TRSOperation.dropTable(con, "system", "range4");
            DataSourceOperation.close(con);
        }
    }

    @Test
    public void singleConnectionWithWrongPasswordIsRefused() throws Exception {
        DataSource ds = new DataSource();
        ds.setType(1);
        ds.setDataSourceName("trs4single");
        ds.setIP("127.0.0.1");
        ds.setPort("8404");
        ds.setUser("system");
        // With a wrong password, taking the first connection must throw, and the test checks the
        // error number it carries.
        ds.setPassword("wrong");
        ds.setMaxConnect(1);
        try {
            new ConPool(ds).getConnection();
            fail("login with a wrong password must fail");
        } catch (WASException e) {
            assertEquals(21019, e.getErrorNumber());
        }
    }

    /**
     * Builds a record of the given operation with an id column of type 66 and a title column of
     * type 67; the create, load and delete steps all use these two columns.
     */
    private static WASRecord record(int operation, String id, String title) throws Exception {
        WASRecord r = new WASRecord();
        r.setOperation(operation);
        r.insertColumn(column("id", 66, id));
        r.insertColumn(column("title", 67, title));
        return r;
    }

    private static WASColumn column(String name, int trsType, String value) {
        WASColumn c = new WASColumn();
        c.setColumnName(name);
        c.setTRSColumnType(trsType);
        c.setColumnValue(value);
        return c;
    }
}
