/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Column;
import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Table;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A database ("owner.name"; a bare name is the connection user's). TYPE 48 is a plain
 * database, 49..56 a dictionary (segment, segment extension, stop, stop extension, sparse,
 * thesaurus, synonym, antonym).
 */
public class TRSDataBase extends TableObject
{
	public TRSDataBase(TRSConnection conn, String name) throws TRSException
	{
		super(conn, name, Obj.DATABASE);
	}

	TRSDataBase(TRSConnection conn, Table table)
	{
		super(conn, table);
	}

	public void addColumn(TRSDataBaseColumn[] cols) throws TRSException
	{
		addColumns(cols);
	}

	public void alterColumn(TRSDataBaseColumn[] cols) throws TRSException
	{
		alterColumns(cols);
	}

	public TRSDataBaseColumn[] getColumns() throws TRSException
	{
		return getColumns("*");
	}

	/** The columns named (";" separated, "*" wildcards); an empty array when none matches. */
	public TRSDataBaseColumn[] getColumns(String names) throws TRSException
	{
		List<Column> l = columns(names);
		TRSDataBaseColumn[] a = new TRSDataBaseColumn[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = new TRSDataBaseColumn(obj.getFullName(), l.get(i));
		return a;
	}

	public TRSIndex[] getIndexes() throws TRSException
	{
		Map<String, Integer> idx = table().getIndexes();
		TRSIndex[] a = new TRSIndex[idx.size()];
		int max = 0;
		for (int i = 0; i < table().getRecords().size(); i++)
			max = Math.max(max, table().getRecords().get(i).getId());
		int n = 0;
		for (Iterator<Map.Entry<String, Integer>> it = idx.entrySet().iterator(); it.hasNext(); n++)
		{
			Map.Entry<String, Integer> e = it.next();
			Column c = table().column(e.getKey());
			a[n] = new TRSIndex();
			a[n].strColumn = c == null ? e.getKey() : c.getName();
			a[n].iColType = c == null ? 0 : c.getType();
			a[n].iDivRecordID = e.getValue().intValue();
			a[n].iMaxRecordID = max;
		}
		return a;
	}

	/**
	 * Makes an automatic view (TYPE 41) of the same name over this database, with the condition;
	 * true when it was made or its condition changed.
	 */
	public boolean automateView(String condition) throws TRSException
	{
		if (!created())
			throw new TRSException(EngineException.NO_OBJECT, "database " + obj.getFullName() + " is not created");
		try
		{
			com.calbedor.client.engine.Query.parse(condition);
			List<Table> l = server().views(obj.getFullName(), obj.getOwner());
			Table v;
			if (l.isEmpty())
			{
				v = new Table(Obj.VIEW, obj.getOwner(), obj.getName());
				for (int i = 0; i < table().getColumns().size(); i++)
					v.addColumn(table().getColumns().get(i).copy());
				v.setProperty("TYPE", "41");
				v.setProperty("DATABASES", obj.getFullName());
				v.setProperty("CONDITION", condition == null ? "" : condition);
				server().createTable(v);
				return true;
			}
			v = l.get(0);
			if (v.getType() != 41)
				throw new TRSException(EngineException.EXISTS, "view exists: " + v.getFullName());
			v.setProperty("CONDITION", condition == null ? "" : condition);
			return true;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}
}
