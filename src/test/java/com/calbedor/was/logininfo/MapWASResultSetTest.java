/*
 * Exercises the search result cache through PTools against a full-text server on localhost port
 * 8888. The tables are created and filled through a one-connection ConPool, and a WASConfig is
 * given a hand-built channel map and that pool. getRecordCount runs the search and keeps the
 * MapWASResultSet in a request attribute, later calls reuse it, and freeMapWASResultSet must
 * remove the attribute and release the search. The second test builds a WASResultSet over two of
 * three channels, each holding one matching record.
 */
package com.calbedor.was.logininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.junit.Test;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.was.PTools;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.TRSOperation;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.user.WASUser;

/**
 * A search as the 002 servlets run it: PTools.getRecordCount builds a MapWASResultSet for the
 * channel, searches the full-text stand-in and keeps the result in the request; the page reads the
 * cached result, and PTools.freeMapWASResultSet drops it and gives back its connection.
 */
public class MapWASResultSetTest {

	@Test
	public void searchIsCachedInTheRequestAndFreed() throws Exception {
		DataSource ds = new DataSource();
		ds.setID(1);
		ds.setType(1);
		ds.setIP("localhost");
		ds.setPort("8888");
		ds.setUser("system");
		ds.setPassword("system");
		// Both the minimum and the maximum number of connections are 1, so the setup connection is
		// closed before the search takes one.
		ds.setMinConnect(1);
		ds.setMaxConnect(1);
		ConPool pool = new ConPool(ds);

		TRSConnection con = (TRSConnection) pool.getConnection();
		WASColumn title = new WASColumn();
		title.setColumnName("名称");
		title.setTRSColumnType(67);
		TRSOperation.createTable(con, "mapwasrs_test", new WASColumn[] { title });
		// Two of the three titles contain 装置, so the search 名称=装置 below counts 2.
		TRSOperation.insertRecord(con, "mapwasrs_test", "<名称>=一种计算装置");
		TRSOperation.insertRecord(con, "mapwasrs_test", "<名称>=茶杯");
		TRSOperation.insertRecord(con, "mapwasrs_test", "<名称>=测量装置");
		con.close();

		WASConfig config = new WASConfig(false);
		ChannelNode channel = new ChannelNode();
		channel.setID(1);
		channel.setChannelType(1);
		channel.setTRSTableName("mapwasrs_test");
		channel.setChannelName("测试频道");
		Hashtable channels = new Hashtable();
		channels.put(new Integer(1), channel);
		config.setMapChannel(channels);
		config.setTRSConPool(pool);

		WASUser user = new WASUser();
		user.setID(1);
		user.setUserName("tester");
		user.setMaxLogin(1);
		// The login context built from the user, which getRecordCount takes.
		LoginConfig lc = new LoginConfig(new LoginInfo(user));
		SearchData sd = new SearchData();
		sd.setChannelID("1");
		sd.setSearchWord("名称=装置");
		ServletRequest request = request();

		assertEquals(2, PTools.getRecordCount(request, config, lc, sd));

		MapWASResultSet cached = PTools.getMapWASResultSet(request, config, "1", sd);
		// A second count on the same request uses the cached result instead of a new one, which
		// assertSame confirms.
		assertEquals(2, PTools.getRecordCount(request, config, lc, sd));
		assertSame(cached, PTools.getMapWASResultSet(request, config, "1", sd));
		// moveTo(2) goes to the second hit, whose title must contain 装置.
		cached.moveTo(2);
		assertTrue(cached.getString("名称").indexOf("装置") != -1);

		PTools.freeMapWASResultSet(request);
		assertNull(request.getAttribute("TRSWAS_Hash_mapRS"));
		// Freeing drops the inner full-text result set and resets the searched flag of the first
		// inner result.
		assertNull(cached.m_ResultSets[0].getTRSResultSet());
		assertFalse(cached.m_ResultSets[0].isSearched());
	}

	@Test
	public void aSearchOverAListOfChannelsSearchesEachListedChannel() throws Exception {
		DataSource ds = new DataSource();
		ds.setID(1);
		ds.setType(1);
		ds.setIP("localhost");
		ds.setPort("8888");
		ds.setUser("system");
		ds.setPassword("system");
		ds.setMinConnect(1);
		ds.setMaxConnect(1);
		ConPool pool = new ConPool(ds);

		WASColumn title = new WASColumn();
		title.setColumnName("名称");
		title.setTRSColumnType(67);
		Hashtable channels = new Hashtable();
		TRSConnection con = (TRSConnection) pool.getConnection();
		// Three tables with one matching record each; only channels 1 and 2 are passed below, so a
		// count of 2 shows that both listed ones are searched and the third is left out.
		for (int i = 1; i <= 3; i++) {
			TRSOperation.createTable(con, "mapwasrs_list" + i, new WASColumn[] { title });
			TRSOperation.insertRecord(con, "mapwasrs_list" + i, "<名称>=装置" + i);
			ChannelNode channel = new ChannelNode();
			channel.setID(i);
			channel.setChannelType(1);
			channel.setTRSTableName("mapwasrs_list" + i);
			channel.setChannelName("频道" + i);
			channels.put(new Integer(i), channel);
		}
		con.close();
		WASConfig config = new WASConfig(false);
		config.setMapChannel(channels);
		config.setTRSConPool(pool);

		WASUser user = new WASUser();
		user.setID(1);
		user.setUserName("tester");
		user.setMaxLogin(1);
		SearchData sd = new SearchData();
		sd.setChannelID("1,2");
		sd.setSearchWord("名称=装置");
		sd.setOriginalSearchWord("名称=装置");

		// The channel list is given both in SearchData, as 1,2, and as this array.
		WASResultSet rs = new WASResultSet(config, user, sd, new String[] { "1", "2" });
		assertEquals(2, rs.getRecordCount());
		rs.free();
	}

	/** A request that only keeps attributes, which is all the result cache uses. */
	private static ServletRequest request() {
		// The attribute store behind the proxy: getAttribute, setAttribute and removeAttribute act
		// on it, and every other method returns null.
		final Hashtable attributes = new Hashtable();
		return (ServletRequest) Proxy.newProxyInstance(ServletRequest.class.getClassLoader(),
				new Class[] { ServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getAttribute"))
							return attributes.get(args[0]);
						if (m.getName().equals("setAttribute"))
							attributes.put(args[0], args[1]);
						if (m.getName().equals("removeAttribute"))
							attributes.remove(args[0]);
						return null;
					}
				});
	}
}
