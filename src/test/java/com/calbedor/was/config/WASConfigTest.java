/*
 * Checks that the site and channels built from the ipr_config and ipr_channel tables in an
 * in-memory H2 database are found the ways the servlets look them up, and that a fresh WASScope
 * has a site map range with min no greater than max. The first test creates both tables by hand
 * and builds the sites and the channel map through PTools with database type 7. It then reads them
 * by default site ID, by tree node and by map key.
 */
package com.calbedor.was.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.was.PTools;
import com.calbedor.was.tree.MapTree;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * The 002 configuration read from the ipr_* tables (as WASConfig.buildConfig and loadConfig read
 * it), then looked up the way the 002 servlets and PTools do: the default site by its ID, a
 * channel through the 001 tree classes or by ID like a Hashtable.
 */
public class WASConfigTest {

	@Test
	public void siteAndChannelsFromTheIprTablesAreFoundAsTheServletsLookThemUp() throws Exception {
		// In-memory H2 in MySQL mode; the database lives only while this connection is open, so it
		// is closed in finally.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:wasconfig;MODE=MySQL");
		try {
			Statement st = conn.createStatement();
			st.execute("create table ipr_config (intDownloadType int, chrSiteTempPath varchar(60),"
					+ " chrSitePath varchar(60), chrSmtpServerUser varchar(20), chrSmtpServerPass varchar(20),"
					+ " chrSmtpServer varchar(20), intSmtpServerPort int, intSmtpVerify int,"
					+ " chrReplayMailAddress varchar(60), chrForeignImagePath varchar(60), chrTRSServer varchar(20),"
					+ " intTRSServerPort int, chrTRSServerUser varchar(20), chrTRSServerPass varchar(20),"
					+ " intIPLimit int, intPerPageNum int, intMaxCountPerDay int, chrInternetIP varchar(20),"
					+ " chrIntranetIP varchar(20))");
			// One config row: the SMTP user and password 'mailer' and 'secret' become the default
			// site's mailbox and mailbox password.
			st.execute("insert into ipr_config values (1, '/tmp/site', 'site', 'mailer', 'secret', 'localhost',"
					+ " 25, 1, 'was@localhost', '', '127.0.0.1', 8888, 'system', 'manager', 0, 20, 100, '', '')");
			st.execute("create table ipr_channel (intChannelID int, intChannelType int, chrTRSTable varchar(60),"
					+ " chrChannelName varchar(60))");
			// Two channels, with IDs 3 and 2, inserted out of order.
			st.execute("insert into ipr_channel values (3, 1, 'frpat', '国外专利'), (2, 0, 'cnpat', '中国专利')");

			WASConfig config = new WASConfig(false);
			// The sites are built first; the channel map is built after, and buildMapChannel is
			// given the config.
			config.setSite(PTools.buildSites(conn, 7, ""));
			config.setMapChannel(PTools.buildMapChannel(config, conn, 7, ""));

			WASSite site = config.getSiteByID(config.getDefaultSiteID());
			assertNotNull(site);
			assertEquals("mailer", site.getMailBox());
			assertEquals("secret", site.getMailBoxPassword());
			// Only the default site exists, so the next ID finds none.
			assertNull(config.getSiteByID(config.getDefaultSiteID() + 1));

			ChannelNode channel = (ChannelNode) ((MapTree) config.getMapChannel()).getNode(2);
			assertEquals("中国专利", channel.getChannelName());
			assertEquals("cnpat", channel.getTRSTableName());
			// The same map answers get with an Integer key, like a Hashtable.
			assertEquals("frpat", ((ChannelNode) config.getMapChannel().get(new Integer(3))).getTRSTableName());
			// New channels are numbered above the loaded ones.
			assertEquals(4, config.increaseChannelOrder());
		} finally {
			conn.close();
		}
	}

	@Test
	public void aNewScopeHasASiteMapRangeThatIsNotEmpty() {
		WASScope scope = new WASScope();
		// When the check fails, the message shows the range as min..max.
		assertTrue(scope.getSiteMapMin() + ".." + scope.getSiteMapMax(), scope.getSiteMapMin() <= scope.getSiteMapMax());
	}
}
