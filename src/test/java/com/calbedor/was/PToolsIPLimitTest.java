package com.calbedor.was;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * The IP rules of a login: a site with the IP limit on lets a user in only from an address inside
 * one of the ipr_iplimit ranges (checkIPLimit, called by PTools.login), and a user's allowed
 * addresses are matched as ranges or wildcard scopes (includeIP).
 */
public class PToolsIPLimitTest {

	@Test
	public void checkIPLimitAcceptsOnlyAddressesInsideAStoredRange() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:iplimit;MODE=MySQL");
		try {
			Statement st = conn.createStatement();
			st.execute("create table ipr_iplimit (id int, intBeginIP bigint, intEndIP bigint, chrMemo varchar(255))");
			// The bounds are stored as the numbers ip2long gives, so addresses are compared as
			// numbers, not as strings.
			st.execute("insert into ipr_iplimit values (1, " + PTools.ip2long("10.1.0.0") + ", "
					+ PTools.ip2long("10.1.255.255") + ", 'campus')");

			assertTrue(PTools.checkIPLimit(conn, "10.1.37.4"));
			// The end of a range is inclusive.
			assertTrue(PTools.checkIPLimit(conn, "10.1.255.255"));
			assertFalse(PTools.checkIPLimit(conn, "10.2.0.1"));
		} finally {
			conn.close();
		}
	}

	@Test
	public void includeIPMatchesRangesAndWildcardScopes() throws Exception {
		String[] scopes = { "192.168.8.10-192.168.8.20", "172.16.*.1" };

		assertTrue(PTools.includeIP(scopes, "192.168.8.15"));
		assertTrue(PTools.includeIP(scopes, "172.16.99.1"));
		// One past the end of the range.
		assertFalse(PTools.includeIP(scopes, "192.168.8.21"));
		assertFalse(PTools.includeIP(scopes, "172.16.99.2"));
	}
}
