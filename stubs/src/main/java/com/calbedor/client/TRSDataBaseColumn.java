/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Column;

/** A column of a database: TYPE 64 DATE, 65 NUMBER, 66 CHAR, 67 PHRASE, 68 DOCUMENT, 69 BIT. */
public class TRSDataBaseColumn extends ColumnObject
{
	public TRSDataBaseColumn(String tableName, String columnName) throws TRSException
	{
		super(tableName, columnName);
	}

	TRSDataBaseColumn(String tableName, Column column)
	{
		super(tableName, column);
	}
}
