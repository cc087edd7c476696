/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Column;
import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Table;

import java.util.List;

/**
 * A view over databases: DATABASES lists them (";" separated), CONDITION filters their
 * records, the view's columns name what is shown (BASECOLS maps them). TYPE 40 is a view, 41 an
 * automatic (split) view.
 */
public class TRSView extends TableObject
{
	public TRSView(TRSConnection conn, String name) throws TRSException
	{
		super(conn, name, Obj.VIEW);
	}

	TRSView(TRSConnection conn, Table table)
	{
		super(conn, table);
	}

	public void addColumn(TRSViewColumn[] cols) throws TRSException
	{
		addColumns(cols);
	}

	public TRSViewColumn[] getColumns() throws TRSException
	{
		return getColumns("*");
	}

	/** The columns named (";" separated, "*" wildcards); an empty array when none matches. */
	public TRSViewColumn[] getColumns(String names) throws TRSException
	{
		List<Column> l = columns(names);
		TRSViewColumn[] a = new TRSViewColumn[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = new TRSViewColumn(obj.getFullName(), l.get(i));
		return a;
	}

	/** The databases of the view, ";" separated. */
	public String getDatabases() throws TRSException
	{
		return obj.getProperty("DATABASES");
	}

	/** Adds the database owner.name to the view; false when it is in the view already. */
	public boolean expandView(String name, String owner) throws TRSException
	{
		String full = owner == null || owner.length() == 0 ? name : owner + "." + name;
		if (server().databases(full, -1, conn.session().getUserName()).isEmpty())
			throw new TRSException(EngineException.NO_OBJECT, "no database " + full);
		String[] bases = table().baseNames();
		for (int i = 0; i < bases.length; i++)
			if (bases[i].equalsIgnoreCase(full))
				return false;
		String dbs = obj.getProperty("DATABASES");
		obj.setProperty("DATABASES", dbs.length() == 0 ? full : dbs + ";" + full);
		return true;
	}
}
