/*
 * Stand-in for the full-text database server: one logged-in connection. It searches, lists and
 * changes records, keeps the last result (source "@0") and can be parked under a licence code
 * for a later reconnect.
 */
package com.calbedor.client.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session
{
	final Server server;
	final Obj user;
	boolean closed;
	private String licence;
	private Hits last;
	/** Records handled by the last load, insert, update or delete. */
	private volatile long progress;
	/** Options set by the client before a search (extend options, auto extension); kept, not interpreted. */
	final Map<String, String> options = new HashMap<String, String>();

	Session(Server server, Obj user)
	{
		this.server = server;
		this.user = user;
	}

	public Server getServer()
	{
		return server;
	}

	public Obj getUser()
	{
		return user;
	}

	public String getUserName()
	{
		return user.name;
	}

	/** True for the built-in administrator and every DBA user (type 32). */
	public boolean isAdmin()
	{
		return user.getIntProperty("TYPE") == Server.USER_DBA;
	}

	public boolean isClosed()
	{
		return closed;
	}

	public Map<String, String> getOptions()
	{
		return options;
	}

	/** The code under which this session can be taken back with Server.reconnect. */
	public synchronized String getLicenceCode()
	{
		if (licence == null)
			licence = server.newLicence();
		return licence;
	}

	public void close()
	{
		closed = true;
	}

	/** Closes the session but keeps it, with its last result, for Server.reconnect(licence code). */
	public void park()
	{
		getLicenceCode();
		closed = true;
		server.park(this);
	}

	void check() throws EngineException
	{
		if (closed)
			throw new EngineException(EngineException.NOT_CONNECTED, "not connected");
	}

	/** Records handled by the last load, insert, update or delete (all of them: each runs to the end at once). */
	public long getProgress()
	{
		return progress;
	}

	/** The result of the last search of this session, or null. */
	public Hits getLast()
	{
		return last;
	}

	// ------------------------------------------------------------------ objects

	/** The database or view "name" or "owner.name" (owner may also be given apart); throws when there is none. */
	public Table table(String name, String owner) throws EngineException
	{
		check();
		String full = owner != null && owner.length() > 0 && name.indexOf('.') < 0 ? owner + "." + name : name;
		Table t = server.table(full, user.name);
		if (t == null)
			throw new EngineException(EngineException.NO_OBJECT, "no database or view " + full);
		return t;
	}

	/** The database that records written to t go into: t itself, or a view's first database. */
	public Table target(Table t) throws EngineException
	{
		if (!t.isView())
			return t;
		String[] bases = t.baseNames();
		for (int i = 0; i < bases.length; i++)
		{
			List<Table> l = server.databases(bases[i], -1, t.owner);
			if (!l.isEmpty())
				return l.get(0);
		}
		throw new EngineException(EngineException.NO_OBJECT, "view " + t.getFullName() + " has no database");
	}

	// ------------------------------------------------------------------ search

	/**
	 * Searches the ";" or "," joined sources (databases or views, "owner.name" or "name"; "@0" is the
	 * last result) with the expression, then sorts. within=true searches inside the last result.
	 * defaultColumns (";" or "," joined) are searched by values without column.
	 */
	public Hits select(String sources, String where, String orderBy, String defaultColumns, boolean within) throws EngineException
	{
		check();
		Query q = Query.parse(where);
		List<String> dc = new ArrayList<String>();
		if (defaultColumns != null)
		{
			String[] p = defaultColumns.split("[;,]");
			for (int i = 0; i < p.length; i++)
				if (p[i].trim().length() > 0)
					dc.add(p[i].trim());
		}
		Hits h = new Hits(dc.toArray(new String[dc.size()]));
		q.terms(h.terms);
		synchronized (server)
		{
			List<Record> candidates = new ArrayList<Record>();
			List<Table> candVia = new ArrayList<Table>();
			String[] names = sources == null ? new String[0] : sources.split("[;,]");
			boolean fromLast = within;
			for (int i = 0; i < names.length; i++)
			{
				String n = names[i].trim();
				if (n.length() == 0)
					continue;
				if (n.equals("@0"))
				{
					fromLast = true;
					continue;
				}
				Table t = table(n, null);
				h.sources.add(t);
				if (!within)
				{
					List<Record> rs = server.records(t, user.name);
					candidates.addAll(rs);
					for (int k = 0; k < rs.size(); k++)
						candVia.add(t);
				}
			}
			if (fromLast)
			{
				if (last == null)
					throw new EngineException(EngineException.NO_OBJECT, "no previous result");
				if (h.sources.isEmpty())
					h.sources.addAll(last.sources);
				for (int i = 0; i < last.size(); i++)
					if (last.record(i).db.records.contains(last.record(i)))
					{
						candidates.add(last.record(i));
						candVia.add(last.via(i));
					}
				for (int i = 0; i < last.terms.size(); i++)
					h.terms.add(last.terms.get(i));
			}
			if (h.sources.isEmpty())
				throw new EngineException(EngineException.NO_OBJECT, "no database to search");
			checkColumns(q.columnNames(), h.sources);
			Map<Record, Boolean> seen = new IdentityHashMap<Record, Boolean>();
			for (int i = 0; i < candidates.size(); i++)
			{
				Record r = candidates.get(i);
				if (seen.containsKey(r))
					continue;
				if (q.matches(r, candVia.get(i), h.defaultColumns))
				{
					seen.put(r, Boolean.TRUE);
					h.records.add(r);
					h.via.add(candVia.get(i));
				}
			}
			h.sort(orderBy);
		}
		last = h;
		return h;
	}

	private void checkColumns(List<String> cols, List<Table> tables) throws EngineException
	{
		for (int i = 0; i < cols.size(); i++)
		{
			String c = cols.get(i);
			if (c.equalsIgnoreCase("DOCID") || c.equalsIgnoreCase("RECID"))
				continue;
			boolean found = false;
			for (int t = 0; t < tables.size() && !found; t++)
			{
				Table tab = tables.get(t);
				found = tab.column(c) != null;
				if (!found && tab.isView())
				{
					String[] bases = tab.baseNames();
					for (int b = 0; b < bases.length && !found; b++)
					{
						List<Table> dbs = server.databases(bases[b], -1, tab.owner);
						for (int d = 0; d < dbs.size() && !found; d++)
							found = dbs.get(d).column(c) != null;
					}
				}
			}
			if (!found)
				throw new EngineException(EngineException.SYNTAX, "unknown column " + c + " in search expression");
		}
	}

	/**
	 * The index words of a column: expression "column=pattern" ("%" wildcard; "column=%" = all).
	 * CHAR columns index each whole value (and each ";" part), other text columns each word.
	 * sort "-FREQ"/"+FREQ" orders by occurrences, anything else by the word.
	 */
	public WordList words(String table, String owner, String expr, String sort) throws EngineException
	{
		check();
		Table t = table(table, owner);
		String col;
		String pat;
		int eq = expr == null ? -1 : expr.indexOf('=');
		if (eq > 0)
		{
			col = expr.substring(0, eq).trim();
			pat = expr.substring(eq + 1).trim();
		}
		else
		{
			col = null;
			pat = expr == null || expr.trim().length() == 0 ? "%" : expr.trim();
		}
		if (pat.length() > 1 && (pat.charAt(0) == '\'' || pat.charAt(0) == '"') && pat.charAt(pat.length() - 1) == pat.charAt(0))
			pat = pat.substring(1, pat.length() - 1);
		final Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		synchronized (server)
		{
			List<Record> recs = server.records(t, user.name);
			boolean known = col == null;
			for (int i = 0; i < recs.size(); i++)
			{
				Record r = recs.get(i);
				List<String> cols = new ArrayList<String>();
				if (col != null)
				{
					String c = Query.Fields.resolve(r, t, col);
					if (c != null)
					{
						cols.add(c);
						known = true;
					}
				}
				else
					for (int k = 0; k < r.db.columns.size(); k++)
						if (r.db.columns.get(k).isText())
							cols.add(r.db.columns.get(k).name);
				Map<String, Boolean> inRecord = new HashMap<String, Boolean>();
				for (int k = 0; k < cols.size(); k++)
				{
					List<String> ws = indexWords(r.get(cols.get(k)), Query.Fields.type(r, cols.get(k)));
					for (int w = 0; w < ws.size(); w++)
					{
						String word = ws.get(w);
						if (!Query.like(word, pat))
							continue;
						int[] n = counts.get(word);
						if (n == null)
						{
							n = new int[2];
							counts.put(word, n);
						}
						n[0]++;
						if (!inRecord.containsKey(word))
						{
							inRecord.put(word, Boolean.TRUE);
							n[1]++;
						}
					}
				}
			}
			if (!known && !(t.column(col) != null))
				throw new EngineException(EngineException.SYNTAX, "unknown column " + col + " in word expression");
		}
		List<String> keys = new ArrayList<String>(counts.keySet());
		final boolean byFreq = sort != null && sort.trim().length() > 1 && sort.trim().substring(1).equalsIgnoreCase("FREQ");
		final boolean desc = sort != null && sort.trim().startsWith("-");
		Collections.sort(keys, new Comparator<String>()
		{
			public int compare(String a, String b)
			{
				int c = byFreq ? counts.get(a)[0] - counts.get(b)[0] : 0;
				if (c == 0 && byFreq)
					return a.compareTo(b);
				if (c == 0)
					c = a.compareTo(b);
				return desc ? -c : c;
			}
		});
		WordList wl = new WordList();
		for (int i = 0; i < keys.size(); i++)
		{
			wl.words.add(keys.get(i));
			wl.frequency.add(new Integer(counts.get(keys.get(i))[0]));
			wl.records.add(new Integer(counts.get(keys.get(i))[1]));
		}
		return wl;
	}

	/** The words a value adds to the index of a column of that type. */
	static List<String> indexWords(String v, int type)
	{
		List<String> l = new ArrayList<String>();
		if (v.length() == 0)
			return l;
		if (type != Column.PHRASE && type != Column.DOCUMENT)
		{
			if (type == Column.CHAR && v.indexOf(';') >= 0)
			{
				String[] p = v.split(";");
				for (int i = 0; i < p.length; i++)
					if (p[i].trim().length() > 0)
						l.add(p[i].trim());
			}
			else
				l.add(v);
			return l;
		}
		String[] p = v.toLowerCase().split("[^\\p{L}\\p{N}_]+");
		for (int i = 0; i < p.length; i++)
			if (p[i].length() > 0)
				l.add(p[i]);
		return l;
	}

	// ------------------------------------------------------------------ records

	/** Inserts records given in the load format (or "column=value" lines); returns how many. */
	public int insert(Table t, String values) throws EngineException
	{
		check();
		List<List<String[]>> recs = Loader.parse(loadText(values));
		synchronized (server)
		{
			Table db = target(t);
			List<Record> made = new ArrayList<Record>();
			for (int i = 0; i < recs.size(); i++)
			{
				Record r = db.newRecord();
				Loader.fill(r, recs.get(i), null);
				made.add(r);
			}
			db.records.addAll(made);
			db.touch(false);
			progress = made.size();
			return made.size();
		}
	}

	/** Sets the given values (load format or "column=value" lines) in every record of t matching where. */
	public int update(Table t, String values, String where) throws EngineException
	{
		check();
		List<List<String[]>> recs = Loader.parse(loadText(values));
		Hits h = select(t.getFullName(), where, "", "", false);
		synchronized (server)
		{
			for (int i = 0; i < h.size(); i++)
				for (int k = 0; k < recs.size(); k++)
					Loader.fill(h.record(i), recs.get(k), null);
			if (h.size() > 0)
				target(t).touch(false);
			progress = h.size();
			return h.size();
		}
	}

	/** Deletes every record of t matching where; returns how many. */
	public int delete(Table t, String where) throws EngineException
	{
		check();
		Hits h = select(t.getFullName(), where, "", "", false);
		synchronized (server)
		{
			for (int i = 0; i < h.size(); i++)
				remove(h.record(i));
			progress = h.size();
			return h.size();
		}
	}

	/** Writes the changed columns into one record. */
	public void update(Record r, Map<String, String> values) throws EngineException
	{
		check();
		synchronized (server)
		{
			if (!r.db.records.contains(r))
				throw new EngineException(EngineException.NO_RECORD, "record was deleted");
			for (Map.Entry<String, String> e : values.entrySet())
			{
				Column c = r.db.column(e.getKey());
				if (c == null)
					throw new EngineException(EngineException.NO_OBJECT, "no column " + e.getKey() + " in " + r.db.getFullName());
				Loader.set(r, c, e.getValue(), null);
			}
			r.db.touch(false);
		}
	}

	public void remove(Record r) throws EngineException
	{
		check();
		synchronized (server)
		{
			if (!r.db.records.remove(r))
				throw new EngineException(EngineException.NO_RECORD, "record was deleted");
			r.db.touch(false);
		}
	}

	/** Loads a load-format file into t (a view loads into its first database). */
	public Loader.Report load(Table t, String file) throws EngineException
	{
		check();
		synchronized (server)
		{
			Loader.Report rep = Loader.load(target(t), new File(file));
			progress = rep.loaded + rep.failed;
			return rep;
		}
	}

	/**
	 * Values as the load format: text starting with "<" is taken as it is; otherwise
	 * "column=value" pairs separated by "," or line breaks, a value in '...' or "..." may hold
	 * commas (a doubled quote stands for one).
	 */
	static String loadText(String values)
	{
		if (values == null)
			return "";
		if (values.trim().startsWith("<"))
			return values;
		StringBuilder b = new StringBuilder();
		int i = 0, n = values.length();
		while (i < n)
		{
			while (i < n && (values.charAt(i) == ',' || Character.isWhitespace(values.charAt(i))))
				i++;
			int eq = values.indexOf('=', i);
			if (i >= n || eq < 0)
				break;
			String name = values.substring(i, eq).trim();
			i = eq + 1;
			StringBuilder v = new StringBuilder();
			if (i < n && (values.charAt(i) == '\'' || values.charAt(i) == '"'))
			{
				char q = values.charAt(i++);
				while (i < n)
				{
					char c = values.charAt(i++);
					if (c == q && i < n && values.charAt(i) == q)
						i++;
					else if (c == q)
						break;
					v.append(c);
				}
			}
			else
				while (i < n && values.charAt(i) != ',' && values.charAt(i) != '\n' && values.charAt(i) != '\r')
					v.append(values.charAt(i++));
			b.append('<').append(name).append(">=").append(v).append('\n');
		}
		return b.toString();
	}
}
