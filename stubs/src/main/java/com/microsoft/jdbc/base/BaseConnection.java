// Stand-in for com.microsoft.jdbc.base.BaseConnection of the SQL Server 2000 JDBC driver (not served):
// that driver's connection type; here any java.sql.Connection that declares it.
package com.microsoft.jdbc.base;

public interface BaseConnection extends java.sql.Connection {
}
