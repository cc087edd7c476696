/*
 * Stand-in for the full-text database server: a database (records and typed columns) or a view
 * (columns over one or more databases, with an optional condition).
 */
package com.calbedor.client.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table extends Obj
{
	/** TYPE of a plain database; dictionaries are 49..56 and select bit 1 << (TYPE - 48). */
	public static final int TYPE_DATABASE = 48;
	public static final int TYPE_VIEW = 40;
	public static final int TYPE_AUTOVIEW = 41;

	final List<Column> columns = new ArrayList<Column>();
	final List<Record> records = new ArrayList<Record>();
	/** User name in lower case -> right bits granted on this object. */
	final Map<String, Integer> rights = new HashMap<String, Integer>();
	/** Column name in lower case -> index type, for the columns given an index. */
	final Map<String, Integer> indexes = new HashMap<String, Integer>();
	int nextId = 1;
	/** The server the table was created on; null before create. */
	Server server;

	public Table(int kind, String owner, String name)
	{
		super(kind, owner, name);
	}

	/** As Obj.getProperty; COLUMNNUM, RECORDNUM and DATABASENUM are counted. */
	public String getProperty(String key)
	{
		if (key.equalsIgnoreCase("COLUMNNUM"))
			return String.valueOf(columns.size());
		if (key.equalsIgnoreCase("DATABASENUM") && isView())
			return String.valueOf(baseNames().length);
		if (key.equalsIgnoreCase("RECORDNUM"))
		{
			if (!isView() || server == null)
				return String.valueOf(records.size());
			try
			{
				return String.valueOf(server.records(this, owner).size());
			}
			catch (EngineException e)
			{
				return "0";
			}
		}
		return super.getProperty(key);
	}

	public boolean isView()
	{
		return kind == VIEW;
	}

	/** The TYPE property, or 48 for a database and 40 for a view when unset. */
	public int getType()
	{
		String t = getProperty("TYPE");
		if (t.length() == 0)
			return isView() ? TYPE_VIEW : TYPE_DATABASE;
		return toInt(t);
	}

	public List<Column> getColumns()
	{
		return columns;
	}

	/** The column of that name, ignoring case, or null. */
	public Column column(String name)
	{
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).name.equalsIgnoreCase(name))
				return columns.get(i);
		return null;
	}

	/** The records of this database (empty for a view; see Session.records for views). */
	public List<Record> getRecords()
	{
		return records;
	}

	public Map<String, Integer> getIndexes()
	{
		return indexes;
	}

	public Map<String, Integer> getRights()
	{
		return rights;
	}

	/** Adds a column; its name must be new in the table. */
	public void addColumn(Column c) throws EngineException
	{
		if (c.name == null || c.name.trim().length() == 0)
			throw new EngineException(EngineException.BAD_VALUE, "empty column name");
		if (column(c.name) != null)
			throw new EngineException(EngineException.EXISTS, "column exists: " + c.name);
		columns.add(c);
	}

	/** Removes a column and its values. */
	public void removeColumn(String name) throws EngineException
	{
		Column c = column(name);
		if (c == null)
			throw new EngineException(EngineException.NO_OBJECT, "no column " + name + " in " + getFullName());
		columns.remove(c);
		indexes.remove(c.name.toLowerCase());
		for (int i = 0; i < records.size(); i++)
		{
			records.get(i).values.remove(c.name.toLowerCase());
			records.get(i).blobs.remove(c.name.toLowerCase());
		}
	}

	/** Renames a column, keeping its values. */
	public void renameColumn(String oldName, String newName) throws EngineException
	{
		Column c = column(oldName);
		if (c == null)
			throw new EngineException(EngineException.NO_OBJECT, "no column " + oldName + " in " + getFullName());
		if (newName == null || newName.trim().length() == 0)
			throw new EngineException(EngineException.BAD_VALUE, "empty column name");
		if (column(newName) != null && column(newName) != c)
			throw new EngineException(EngineException.EXISTS, "column exists: " + newName);
		String o = c.name.toLowerCase(), n = newName.trim().toLowerCase();
		for (int i = 0; i < records.size() && !o.equals(n); i++)
		{
			Record r = records.get(i);
			if (r.values.containsKey(o))
				r.values.put(n, r.values.remove(o));
			if (r.blobs.containsKey(o))
				r.blobs.put(n, r.blobs.remove(o));
		}
		if (indexes.containsKey(o))
			indexes.put(n, indexes.remove(o));
		c.name = newName.trim();
	}

	/** A new empty record, not yet added. */
	public Record newRecord()
	{
		return new Record(this, nextId++);
	}

	/** Names of the databases a view covers (property DATABASES, ";" or "," separated). */
	public String[] baseNames()
	{
		List<String> l = new ArrayList<String>();
		String[] parts = getProperty("DATABASES").split("[;,]");
		for (int i = 0; i < parts.length; i++)
			if (parts[i].trim().length() > 0)
				l.add(parts[i].trim());
		return l.toArray(new String[l.size()]);
	}
}
