/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Column;

/**
 * A column of a view. BASECOLS names the database columns it shows ("col" or "db.col", ";"
 * separated); without it the view column shows the database column of its own name.
 */
public class TRSViewColumn extends ColumnObject
{
	public TRSViewColumn(String viewName, String columnName) throws TRSException
	{
		super(viewName, columnName);
	}

	TRSViewColumn(String viewName, Column column)
	{
		super(viewName, column);
	}


	public int getObjectType() throws TRSException
	{
		return OBJ_VIEWCOLUMN;
	}
}
