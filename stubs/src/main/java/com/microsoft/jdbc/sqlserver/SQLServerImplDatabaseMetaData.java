// Stand-in for com.microsoft.jdbc.sqlserver.SQLServerImplDatabaseMetaData of the SQL Server 2000 JDBC
// driver (not served): the SQL Server part of the driver's metadata. Nothing is asked of it here:
// BaseDatabaseMetaData answers from the connection's own metadata.
package com.microsoft.jdbc.sqlserver;

import com.microsoft.jdbc.base.BaseConnectionProperties;

public class SQLServerImplDatabaseMetaData {

	public SQLServerImplDatabaseMetaData(BaseConnectionProperties properties) {
	}
}
