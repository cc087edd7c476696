/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Column;
import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Loader;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Server;
import com.calbedor.client.engine.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** What databases and views share: columns, indexes, rights, loading records. */
abstract class TableObject extends TRSObject
{
	/** getUserRightInfo of the owner and of DBA users: every right bit. */
	static final int ALL_RIGHTS = 0xFF;

	/**
	 * Set when "new" named an object that exists: that object is read and loaded into, while the
	 * columns and properties set before create() go to this new definition, which create() refuses.
	 */
	private Table staged;

	TableObject(TRSConnection conn, String name, int kind) throws TRSException
	{
		this.conn = conn;
		String user = conn.session().getUserName();
		Server s = conn.session().getServer();
		Table found = null;
		if (name != null && name.indexOf('*') < 0 && name.indexOf('?') < 0 && name.trim().length() > 0)
		{
			List<Table> l = kind == Obj.VIEW ? s.views(name.trim(), user) : s.databases(name.trim(), -1, user);
			if (!l.isEmpty())
				found = l.get(0);
		}
		if (found == null)
		{
			String[] on = ownerAndName(conn, name);
			found = new Table(kind, on[0], on[1]);
		}
		else
			staged = new Table(kind, found.getOwner(), found.getName());
		this.obj = found;
	}

	TableObject(TRSConnection conn, Table table)
	{
		super(conn, table);
	}

	Table table()
	{
		return (Table) obj;
	}

	public int getType()
	{
		return table().getType();
	}

	public String getTypeName()
	{
		switch (getType())
		{
			case 40: return "VIEW";
			case 41: return "AUTOVIEW";
			case 48: return "DATABASE";
			case 49: return "SEGMENT";
			case 50: return "SEGMENTEX";
			case 51: return "STOP";
			case 52: return "STOPEX";
			case 53: return "SPARSE";
			case 54: return "THESAURUS";
			case 55: return "SYNONYM";
			case 56: return "ANTONYM";
			default: return String.valueOf(getType());
		}
	}

	/** Creates the object on the server with the columns and properties set so far. */
	public boolean create() throws TRSException
	{
		try
		{
			server().createTable(staged != null ? staged : table());
			if (staged != null)
				obj = staged;
			staged = null;
			return true;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public void updateAlter() throws TRSException
	{
		alter();
	}

	public void setProperty(String key, String value) throws TRSException
	{
		if (staged != null)
			staged.setProperty(key, value);
		else
			super.setProperty(key, value);
	}

	void addColumns(ColumnObject[] cols) throws TRSException
	{
		try
		{
			for (int i = 0; i < cols.length; i++)
				(staged != null ? staged : table()).addColumn(cols[i].column);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Removes the named columns (";" or "," separated, "*" = all) and their values. */
	public void deleteColumn(String names) throws TRSException
	{
		try
		{
			List<Column> cols = columns(names);
			if (cols.isEmpty())
				throw new TRSException(EngineException.NO_OBJECT, "no column " + names + " in " + obj.getFullName());
			for (int i = 0; i < cols.size(); i++)
				table().removeColumn(cols.get(i).getName());
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public void renameColumn(String oldName, String newName) throws TRSException
	{
		try
		{
			table().renameColumn(oldName, newName);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Sets the type and properties of existing columns to those of the given ones (matched by name). */
	void alterColumns(ColumnObject[] cols) throws TRSException
	{
		for (int i = 0; i < cols.length; i++)
			if (table().column(cols[i].getName()) == null)
				throw new TRSException(EngineException.NO_OBJECT, "no column " + cols[i].getName() + " in " + obj.getFullName());
		for (int i = 0; i < cols.length; i++)
		{
			Column c = table().column(cols[i].getName());
			c.setType(cols[i].column.getType());
			c.getProperties().putAll(cols[i].column.getProperties());
		}
	}

	/** The columns named by ";"/"," separated names with "*" wildcards ("" or "*" = all). */
	List<Column> columns(String names)
	{
		List<Column> l = new ArrayList<Column>();
		String n = names == null ? "" : names.trim();
		String[] pats = n.length() == 0 ? new String[] {"*"} : n.split("[;,]");
		for (int p = 0; p < pats.length; p++)
		{
			if (pats[p].trim().length() == 0)
				continue;
			Pattern pat = Server.wild(pats[p].trim());
			for (int i = 0; i < table().getColumns().size(); i++)
			{
				Column c = table().getColumns().get(i);
				if (pat.matcher(c.getName()).matches() && !l.contains(c))
					l.add(c);
			}
		}
		return l;
	}

	// ------------------------------------------------------------------ indexes

	/** Gives the columns (";" or "," separated) an index covering records up to recordId (0 = all). */
	public boolean createIndex(String names, int recordId) throws TRSException
	{
		List<Column> cols = columns(names);
		if (cols.isEmpty())
			throw new TRSException(EngineException.NO_OBJECT, "no column " + names + " in " + obj.getFullName());
		for (int i = 0; i < cols.size(); i++)
			table().getIndexes().put(cols.get(i).getName().toLowerCase(), new Integer(recordId));
		return true;
	}

	public boolean deleteIndex(String names, int recordId) throws TRSException
	{
		List<Column> cols = columns(names);
		boolean res = false;
		for (int i = 0; i < cols.size(); i++)
			res |= table().getIndexes().remove(cols.get(i).getName().toLowerCase()) != null;
		return res;
	}

	/** True when every named column has an index. */
	public boolean validateIndex(String names) throws TRSException
	{
		List<Column> cols = columns(names);
		for (int i = 0; i < cols.size(); i++)
			if (!table().getIndexes().containsKey(cols.get(i).getName().toLowerCase()))
				return false;
		return !cols.isEmpty();
	}

	public boolean optimize(String columns, String device) throws TRSException
	{
		if (!created())
			throw new TRSException(EngineException.NO_OBJECT, "object " + obj.getFullName() + " is not created");
		return true;
	}

	// ------------------------------------------------------------------ rights

	public int getUserRightInfo(String user) throws TRSException
	{
		Obj u = server().user(user);
		if (u == null)
			throw new TRSException(EngineException.NO_OBJECT, "no user " + user);
		int granted = 0;
		Integer g = table().getRights().get(u.getName().toLowerCase());
		if (g != null)
			granted = g.intValue();
		if (u.getName().equalsIgnoreCase(obj.getOwner()) || u.getIntProperty("TYPE") == Server.USER_DBA)
			granted |= ALL_RIGHTS;
		return granted;
	}

	public void grantUserRight(String user, int right) throws TRSException
	{
		if (server().user(user) == null)
			throw new TRSException(EngineException.NO_OBJECT, "no user " + user);
		Map<String, Integer> rights = table().getRights();
		Integer g = rights.get(user.toLowerCase());
		rights.put(user.toLowerCase(), new Integer((g == null ? 0 : g.intValue()) | right));
	}

	public void revokeUserRight(String user, int right) throws TRSException
	{
		Map<String, Integer> rights = table().getRights();
		Integer g = rights.get(user.toLowerCase());
		if (g != null)
			rights.put(user.toLowerCase(), new Integer(g.intValue() & ~right));
	}

	// ------------------------------------------------------------------ records

	/**
	 * Loads a load-format file (see the engine's Loader); a view loads into its first database.
	 * The control file and the flag are not used.
	 */
	public RecordReport loadRecords(String dataFile, String controlFile, boolean flag) throws TRSException
	{
		if (!created())
			throw new TRSException(EngineException.NO_OBJECT, "object " + obj.getFullName() + " is not created");
		try
		{
			Loader.Report rep = conn.session().load(table(), dataFile);
			RecordReport r = new RecordReport();
			r.lSuccessNum = rep.loaded;
			r.lFailureNum = rep.failed;
			r.lFatalErrorNo = rep.fatalError;
			r.WrongFile = rep.wrongFile;
			return r;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}
}
