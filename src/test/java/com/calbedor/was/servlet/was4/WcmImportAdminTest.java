package com.calbedor.was.servlet.was4;

import static com.calbedor.was.servlet.was4.Was4Db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Acme.Crypto.CryptoUtils;
import Acme.Crypto.ShaHash;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.was.WebApp;
import com.calbedor.was.config.WASConfig;

/**
 * Import of a WCM site from admin/wcm.jsp (was.SiteForWCM): the WCM tables are those of the system
 * database (H2 catalog IPR). Site 9401 has the channel 9411 and below it 9412; they become a
 * channel tree in trswas_channel_admin and resources of type "频道"; documents 9501-9503 of channel
 * 9411 (wcmchnldoc) are the related documents was.WCMRelation finds and keeps in wcmrelation. The
 * administrator wcmadmin has the password "adminpw".
 */
public class WcmImportAdminTest {
	private static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		removeRows();
		ShaHash sha = new ShaHash();
		sha.addASCII("adminpw");
		sql("insert into ipr_administer(chrAdministerName,chrAdministerPass,chrAllowIP) values(?,?,?)", "wcmadmin",
				CryptoUtils.toStringBlock(sha.get()), "");
		sql("insert into trs_resourcetype(resourcetypeid,resourcetypename,memo) values(?,?,?)", 9401, "频道", "");
		sql("insert into wcmwebsite(siteid,sitename,pubstatuses,siteorderby,status) values(?,?,?,?,?)", 9401, "WCM站点", "1", "", 0);
		sql("insert into wcmchannel(channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype,status)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?)", 9411, 9401, "news", "新闻", 0, 0, 1, "", "", 0, 0);
		sql("insert into wcmchannel(channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype,status)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?)", 9412, 9401, "local", "本地新闻", 0, 9411, 1, "", "", 0, 0);
		// 9409 lies below 9412 and holds 9413, so the row of 9413 (parentid 9409) comes before its parent's
		sql("insert into wcmchannel(channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype,status)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?)", 9409, 9401, "city", "城市新闻", 0, 9412, 1, "", "", 0, 0);
		sql("insert into wcmchannel(channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype,status)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?)", 9413, 9401, "street", "街道新闻", 0, 9409, 1, "", "", 0, 0);
		sql("insert into wcmchnldoc(docid,chnlid,docstatus,docorder) values(?,?,?,?)", 9501, 9411, 10, 1);
		sql("insert into wcmchnldoc(docid,chnlid,docstatus,docorder) values(?,?,?,?)", 9502, 9411, 10, 2);
		sql("insert into wcmchnldoc(docid,chnlid,docstatus,docorder) values(?,?,?,?)", 9503, 9411, 1, 3);
		open();
	}

	private static void open() throws Exception {
		app = new WebApp("/was4", "WEB-INF/was4.xml");
		for (int i = 0; i < 300 && app.attribute("wasconfig") == null; i++)
			Thread.sleep(100);
		app.post("/admin/index.jsp", "username", "wcmadmin", "password", "adminpw");
	}

	@AfterClass
	public static void stop() throws Exception {
		removeRows();
		app.stop();
	}

	@Test
	public void wcmSiteBecomesAChannelTreeWithResources() throws Exception {
		String page = app.post("/admin/wcm.jsp", "act", "import", "dbtype", "7", "dbip", "127.0.0.1", "dbport", "",
				"dbname", "IPR", "dbuser", "sa", "dbpasswd", "");
		assertTrue(page, page.contains("导入完成") && page.contains("频道树 WCM站点"));
		List<Integer> root = ids("select id from trswas_channel_admin where wcmsiteid=? and parentid=0", 9401);
		List<Integer> news = ids("select id from trswas_channel_admin where wcmsiteid=? and parentid=?", 9411, root.get(0));
		List<Integer> local = ids("select id from trswas_channel_admin where wcmsiteid=? and parentid=? and level=2 and sql=?", 9412,
				news.get(0), "docchannel=9412 and docstatus in (1,10)");
		assertEquals(1, local.size());
		List<Integer> city = ids("select id from trswas_channel_admin where wcmsiteid=? and parentid=?", 9409, local.get(0));
		assertEquals(1, ids("select id from trswas_channel_admin where wcmsiteid=? and parentid=?", 9413, city.get(0)).size());
		assertTrue(page, page.contains("<td>" + local.get(0) + "</td><td>本地新闻</td><td>2</td><td>" + news.get(0)
				+ "</td><td>本地新闻(" + local.get(0) + ")</td>"));
		assertEquals(1, ids("select r.resourceid from trs_resource r,trs_resourcetype t where r.resourcetypeid=t.resourcetypeid"
				+ " and t.resourcetypename=? and r.detailresourceid=? and r.resourcename=?", "频道", news.get(0),
				"新闻(" + news.get(0) + ")").size());

		// related documents of document 9501 of the imported channel: those of WCM channel 9411 in state 10
		page = app.post("/admin/wcm.jsp", "act", "relation", "docid", "9501", "channelid", String.valueOf(news.get(0)),
				"content", "chnlid=9411");
		assertTrue(page, page.contains("相关文档：9502,9501"));
		assertEquals(1, ids("select docid from wcmrelation where docid=? and relationid=?", 9501, "9502,9501").size());

		// another WCM site through a second data source (another address)
		sql("update wcmwebsite set status=? where siteid=?", -1, 9401);
		sql("insert into wcmwebsite(siteid,sitename,pubstatuses,siteorderby,status) values(?,?,?,?,?)", 9402, "WCM站点二", "1", "", 0);
		page = app.post("/admin/wcm.jsp", "act", "import", "dbtype", "7", "dbip", "localhost", "dbport", "",
				"dbname", "IPR", "dbuser", "sa", "dbpasswd", "");
		assertTrue(page, page.contains("导入完成") && page.contains("wcmlocalhost") && page.contains("频道树 WCM站点二"));

		// after the monitor's reload and after a restart, which load the data sources and channels from
		// ipr_config and ipr_channel alone: the IDs the imports saved are not handed out again
		sql("update wcmwebsite set status=? where siteid=?", -1, 9402);
		sql("insert into wcmwebsite(siteid,sitename,pubstatuses,siteorderby,status) values(?,?,?,?,?)", 9403, "WCM站点三", "1", "", 0);
		((WASConfig) app.attribute("wasconfig")).reSetConfig();
		page = app.post("/admin/wcm.jsp", "act", "import", "dbtype", "7", "dbip", "127.0.0.1", "dbport", "",
				"dbname", "IPR", "dbuser", "sa", "dbpasswd", "");
		assertTrue(page, page.contains("导入完成") && page.contains("频道树 WCM站点三"));
		app.stop();
		open();
		page = app.post("/admin/wcm.jsp", "act", "import", "dbtype", "7", "dbip", "127.0.0.1", "dbport", "",
				"dbname", "IPR", "dbuser", "sa", "dbpasswd", "");
		assertTrue(page, page.contains("导入完成") && page.contains("频道树 WCM站点三"));
	}

	@Test
	public void saveFailingAtTheChannelRowsIsUndone() throws Exception {
		sql("update wcmwebsite set status=? where siteid in (?,?)", -1, 9402, 9403);
		sql("update wcmwebsite set status=? where siteid=?", 0, 9401);
		sql("insert into wcmwebsite(siteid,sitename,pubstatuses,siteorderby,status) values(?,?,?,?,?)", 9404, "WCM站点四", "1", "", 0);
		// the two roots get the IDs id and id+1, then channel 9411 id+2 and 9412 id+3; a row already
		// holds id+3, so the insert of 9412 fails after its tree's first rows (and perhaps the tree of
		// site 9404) are written
		int id = ((WASConfig) app.attribute("wasconfig")).increaseChannelOrder() + 1;
		sql("insert into trswas_channel_admin(id,wcmsiteid,channelname) values(?,?,?)", id + 3, 9404, "占用");
		String page = app.post("/admin/wcm.jsp", "act", "import", "dbtype", "7", "dbip", "127.0.0.9", "dbport", "",
				"dbname", "IPR", "dbuser", "sa", "dbpasswd", "");
		sql("delete from wcmwebsite where siteid=?", 9404);
		((WASConfig) app.attribute("wasconfig")).reSetConfig(); // the running config still holds the unsaved trees
		assertTrue(page, page.contains("失败：22002#") && !page.contains("21001"));
		assertEquals(0, ids("select id from trswas_datasource_admin where ip=?", "127.0.0.9").size());
		assertEquals(Arrays.asList(id + 3), ids("select id from trswas_channel_admin where id>=?", id));
	}

	private static void removeRows() throws Exception {
		for (Integer id : ids("select id from trswas_channel_admin where wcmsiteid in (?,?,?,?,?,?,?,?)", 9401, 9402, 9403, 9404, 9411, 9412, 9409, 9413)) {
			sql("delete from trs_resource where detailresourceid=? and resourcename like ?", id, "%(" + id + ")");
			for (Integer ds : ids("select datasourceid from trswas_channel_admin where id=?", id))
				sql("delete from trswas_datasource_admin where id=?", ds);
			sql("delete from trswas_channel_admin where id=?", id);
		}
		sql("delete from trswas_datasource_admin where ip=?", "127.0.0.9");
		sql("delete from ipr_administer where chrAdministerName=?", "wcmadmin");
		sql("delete from trs_resourcetype where resourcetypeid=?", 9401);
		sql("delete from wcmwebsite where siteid in (?,?,?,?)", 9401, 9402, 9403, 9404);
		sql("delete from wcmchannel where channelid in (?,?,?,?)", 9411, 9412, 9409, 9413);
		sql("delete from wcmchnldoc where docid in (?,?,?)", 9501, 9502, 9503);
		sql("delete from wcmrelation where docid=?", 9501);
	}


	private static List<Integer> ids(String sql, Object... values) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		Connection conn = DBConnect.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				ids.add(rs.getInt(1));
			ps.close();
		} finally {
			DBConnect.closeConnection(conn);
		}
		return ids;
	}
}
