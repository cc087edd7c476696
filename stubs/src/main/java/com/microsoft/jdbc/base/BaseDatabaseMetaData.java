// Stand-in for com.microsoft.jdbc.base.BaseDatabaseMetaData of the SQL Server 2000 JDBC driver (not
// served): a java.sql.DatabaseMetaData that answers every call from the connection's own metadata,
// through commons-dbcp's delegating metadata.
package com.microsoft.jdbc.base;

import com.microsoft.jdbc.sqlserver.SQLServerImplDatabaseMetaData;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.DelegatingDatabaseMetaData;

public class BaseDatabaseMetaData extends DelegatingDatabaseMetaData {

	public BaseDatabaseMetaData(BaseConnection connection, SQLServerImplDatabaseMetaData implMetaData)
			throws SQLException {
		super(new DelegatingConnection(connection), connection.getMetaData());
	}

	// JDBC 4.1 members, newer than commons-dbcp 1.4
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		return _meta.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return _meta.generatedKeyAlwaysReturned();
	}
}
