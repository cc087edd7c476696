// Stand-in for com.microsoft.jdbc.base.BaseConnectionProperties of the SQL Server 2000 JDBC driver
// (not served): the driver's connection settings, of which the callers set none.
package com.microsoft.jdbc.base;

public class BaseConnectionProperties {

	public BaseConnectionProperties() {
	}
}
