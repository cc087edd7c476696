/*
 * Checks that SaveInheritThread turns an InheritSave into rows of the grant table. setUp creates
 * the four tables if they are absent, adds sequence row 11 when it is missing, clears the test ids
 * and inserts one resource type, one resource and one existing grant. The test runs the thread,
 * waits for it and then reads which users hold grant 5 on the resource. tearDown deletes the test
 * rows and closes the connection.
 */
package com.calbedor.was.grant;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.SaveInheritThread;
import com.calbedor.was.config.WASConfig;

/**
 * An inherited grant saved through SaveInheritThread: for one resource, grant 5 is given to users 1
 * and 2 and taken from user 3, in trs_usergrantresource of the system database.
 */
public class InheritSaveTest {
	/**
	 * TYPE_ID, RESOURCE_ID and the seeded grant row's id all use 900201; the test rows are found
	 * and deleted by these ids.
	 */
	private static final int TYPE_ID = 900201;
	private static final int RESOURCE_ID = 900201;
	private static final int DETAIL_ID = 42;
	/**
	 * InheritSave names the resource type by this name and the resource by DETAIL_ID, so the
	 * thread reaches RESOURCE_ID only through the rows inserted in setUp.
	 */
	private static final String TYPE_NAME = "继承测试资源";

	private Connection conn;

	@Before
	public void setUp() throws Exception {
		conn = DBConnect.getConnection();
		Statement st = conn.createStatement();
		st.execute("create table if not exists trs_resourcetype(resourcetypeid int primary key,"
				+ " resourcetypename varchar(128), memo varchar(255))");
		st.execute("create table if not exists trs_resource(resourceid int primary key, resourcetypeid int,"
				+ " detailresourceid int, resourcename varchar(128), memo varchar(255))");
		st.execute("create table if not exists trs_usergrantresource(id int primary key, userid int,"
				+ " grantid int, resourceid int)");
		st.execute("create table if not exists trs_userseq(seqid int primary key, currval int, seqname varchar(20))");
		// Sequence row 11 is inserted with currval 1 only when it is missing, so repeated runs
		// keep the counter.
		ResultSet rs = st.executeQuery("select seqid from trs_userseq where seqid=11");
		if (!rs.next())
			st.execute("insert into trs_userseq(seqid,currval,seqname) values(11,1,'usergrantresource')");
		rs.close();
		// Rows left by an earlier run are cleared first, since the inserted ids are primary keys.
		deleteRows();
		update("insert into trs_resourcetype(resourcetypeid,resourcetypename) values(?,?)", TYPE_ID, TYPE_NAME);
		update("insert into trs_resource(resourceid,resourcetypeid,detailresourceid) values(?,?,?)",
				RESOURCE_ID, TYPE_ID, DETAIL_ID);
		// User 3 already holds grant 5, so the minus list has a row to remove.
		update("insert into trs_usergrantresource(id,userid,grantid,resourceid) values(?,?,?,?)",
				900201, 3, 5, RESOURCE_ID);
		st.close();
	}

	@After
	public void tearDown() throws Exception {
		deleteRows();
		DBConnect.closeConnection(conn);
	}

	@Test
	public void inheritedGrantLandsInTheGrantTable() throws Exception {
		Vector add = new Vector();
		add.add(new Integer(1));
		add.add(new Integer(2));
		Vector minus = new Vector();
		minus.add(new Integer(3));
		InheritSave save = new InheritSave(0, TYPE_NAME, DETAIL_ID, null,
				new InheritSaveItem[] { new InheritSaveItem(5, add, minus) });

		SaveInheritThread thread = new SaveInheritThread(save, new WASConfig(false));
		thread.start();
		// Blocks until the thread ends or 30 seconds pass before the table is read.
		thread.join(30000);

		PreparedStatement ps = conn.prepareStatement(
				"select userid from trs_usergrantresource where grantid=5 and resourceid=? order by userid");
		ps.setInt(1, RESOURCE_ID);
		ResultSet rs = ps.executeQuery();
		StringBuffer users = new StringBuffer();
		while (rs.next())
			users.append(rs.getInt(1)).append(' ');
		ps.close();
		// The query orders by userid, so the expected text is 1 then 2, each followed by a space,
		// with user 3 gone.
		assertEquals("1 2 ", users.toString());
	}

	/**
	 * Deletes grants first, then the resource, then its type.
	 */
	private void deleteRows() throws Exception {
		update("delete from trs_usergrantresource where resourceid=?", RESOURCE_ID);
		update("delete from trs_resource where resourceid=?", RESOURCE_ID);
		update("delete from trs_resourcetype where resourcetypeid=?", TYPE_ID);
	}

	/**
	 * Binds values to placeholders 1..n in order with setObject and runs a single update.
	 */
	private void update(String sql, Object... values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}
}
