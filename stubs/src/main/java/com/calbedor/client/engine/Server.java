/*
 * Stand-in for the full-text database server: the server itself, kept in memory inside this JVM.
 * There is one server per port for every host name that points at this machine (localhost,
 * 127.0.0.1, this machine's own names and addresses). No network socket is opened.
 * It holds users, groups, formats, databases, views, configuration and the sessions parked by a
 * licence code. A built-in administrator, ADMIN_USER with ADMIN_PASSWORD, exists from the start.
 */
package com.calbedor.client.engine;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public final class Server
{
	/** The built-in administrator (user type 32, DBA). */
	public static final String ADMIN_USER = "system";
	public static final String ADMIN_PASSWORD = "system";
	public static final int USER_DBA = 32;
	public static final int USER_CONNECT = 35;

	private static final Map<Integer, Server> SERVERS = new HashMap<Integer, Server>();

	final int port;
	/** Key: lower-case name. */
	final Map<String, Obj> users = new TreeMap<String, Obj>();
	final Map<String, String> passwords = new HashMap<String, String>();
	final Map<String, Obj> groups = new TreeMap<String, Obj>();
	/** Key: lower-case full name (owner.name). */
	final Map<String, Obj> formats = new TreeMap<String, Obj>();
	final Map<String, Table> databases = new TreeMap<String, Table>();
	final Map<String, Table> views = new TreeMap<String, Table>();
	/** Server configuration (DATAPATHSET, TEMPPATH, MAXLOGINTIME, ...). */
	final Map<String, String> config = new LinkedHashMap<String, String>();
	/** "language|kind" -> dictionary names associated with that language. */
	final Map<String, String> knowAss = new HashMap<String, String>();
	/** Licence code -> session kept for a later reconnect. */
	final Map<String, Session> parked = new HashMap<String, Session>();
	private int nextLicence = 1;

	private Server(int port)
	{
		this.port = port;
		Obj admin = new Obj(Obj.USER, "", ADMIN_USER);
		admin.setProperty("TYPE", String.valueOf(USER_DBA));
		admin.touch(true);
		users.put(ADMIN_USER, admin);
		passwords.put(ADMIN_USER, ADMIN_PASSWORD);
		String tmp = System.getProperty("java.io.tmpdir");
		config.put("DATAPATHSET", tmp);
		config.put("TEMPPATH", tmp);
		config.put("BACKUPDEVICE", "");
		config.put("MAXLOGINTIME", "0");
		config.put("MINLOGINTIME", "0");
		config.put("IDLESTARTCLOCK", "0");
		config.put("IDLEOVERCLOCK", "0");
		config.put("MEMORYSIZE", "64");
		config.put("MAXHISTSTEPS", "20");
		config.put("MAXSEARCHTIME", "0");
		config.put("MAXSORTRECORD", "0");
		config.put("MAXDOWNLOAD", "0");
		config.put("LANGUAGE", "0");
		config.put("INDEXSTEM", "false");
		config.put("CASESENSITIVE", "false");
		config.put("IGNOREDIGIT", "false");
	}

	/**
	 * The server at host:port. The host must be this machine; the port must be a number.
	 */
	public static Server get(String host, String port) throws EngineException
	{
		int p;
		try
		{
			p = Integer.parseInt(port.trim());
		}
		catch (Exception e)
		{
			throw new EngineException(EngineException.HOST, "bad port: " + port);
		}
		if (!isLocal(host))
			throw new EngineException(EngineException.HOST, "no server at " + host + ":" + port);
		synchronized (SERVERS)
		{
			Server s = SERVERS.get(new Integer(p));
			if (s == null)
			{
				s = new Server(p);
				SERVERS.put(new Integer(p), s);
			}
			return s;
		}
	}

	static boolean isLocal(String host)
	{
		if (host == null || host.trim().length() == 0)
			return false;
		try
		{
			InetAddress a = InetAddress.getByName(host.trim());
			return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public int getPort()
	{
		return port;
	}

	// ------------------------------------------------------------------ sessions

	/** Logs in; a wrong user or password throws. */
	public synchronized Session login(String user, String password) throws EngineException
	{
		String key = user == null ? "" : user.trim().toLowerCase();
		String pw = passwords.get(key);
		if (pw == null || !pw.equals(password == null ? "" : password))
			throw new EngineException(EngineException.LOGIN, "invalid user name or password: " + user);
		return new Session(this, users.get(key));
	}

	/** Takes back the session parked under a licence code; throws when there is none. */
	public synchronized Session reconnect(String licence) throws EngineException
	{
		Session s = parked.remove(licence);
		if (s == null)
			throw new EngineException(EngineException.LOGIN, "unknown licence code: " + licence);
		s.closed = false;
		return s;
	}

	synchronized String newLicence()
	{
		return port + "-" + (nextLicence++) + "-" + Long.toHexString(System.nanoTime());
	}

	synchronized void park(Session s)
	{
		parked.put(s.getLicenceCode(), s);
	}

	// ------------------------------------------------------------------ users, groups, formats

	public synchronized Obj user(String name)
	{
		return name == null ? null : users.get(name.trim().toLowerCase());
	}

	public synchronized List<Obj> users(String names)
	{
		return match(users.values(), names, null);
	}

	public synchronized void createUser(Obj user, String password) throws EngineException
	{
		String key = user.name.toLowerCase();
		if (users.containsKey(key))
			throw new EngineException(EngineException.EXISTS, "user exists: " + user.name);
		user.touch(true);
		users.put(key, user);
		passwords.put(key, password == null ? "" : password);
	}

	public synchronized void setPassword(String user, String password) throws EngineException
	{
		String key = user.toLowerCase();
		if (!users.containsKey(key))
			throw new EngineException(EngineException.NO_OBJECT, "no user " + user);
		passwords.put(key, password == null ? "" : password);
	}

	public synchronized List<Obj> groups(String names)
	{
		return match(groups.values(), names, null);
	}

	public synchronized void createGroup(Obj group) throws EngineException
	{
		String key = group.name.toLowerCase();
		if (groups.containsKey(key))
			throw new EngineException(EngineException.EXISTS, "group exists: " + group.name);
		group.touch(true);
		groups.put(key, group);
	}

	public synchronized List<Obj> formats(String names, String currentUser)
	{
		return match(formats.values(), names, currentUser);
	}

	public synchronized void createFormat(Obj format) throws EngineException
	{
		String key = format.getFullName().toLowerCase();
		if (formats.containsKey(key))
			throw new EngineException(EngineException.EXISTS, "format exists: " + format.getFullName());
		format.touch(true);
		formats.put(key, format);
	}

	// ------------------------------------------------------------------ databases and views

	/**
	 * Databases matching names (";"/"," joined, "*" and "?" wildcards, "owner.name" or "name",
	 * "" = all). typeMask 0 (or 1) selects plain databases, other bits select dictionaries by
	 * bit 1 << (TYPE - 48); -1 selects every kind.
	 */
	public synchronized List<Table> databases(String names, int typeMask, String currentUser)
	{
		List<Table> all = match(databases.values(), names, currentUser);
		List<Table> l = new ArrayList<Table>();
		for (int i = 0; i < all.size(); i++)
		{
			int bit = 1 << Math.max(0, Math.min(30, all.get(i).getType() - Table.TYPE_DATABASE));
			int mask = typeMask == 0 ? 1 : typeMask;
			if ((mask & bit) != 0)
				l.add(all.get(i));
		}
		return l;
	}

	public synchronized List<Table> views(String names, String currentUser)
	{
		return match(views.values(), names, currentUser);
	}

	/** The database, else the view, of that exact name; null when neither exists. */
	public synchronized Table table(String name, String currentUser)
	{
		if (name == null || name.trim().length() == 0 || name.indexOf('*') >= 0 || name.indexOf('?') >= 0)
			return null;
		List<Table> l = match(databases.values(), name, currentUser);
		if (l.isEmpty())
			l = match(views.values(), name, currentUser);
		return l.isEmpty() ? null : l.get(0);
	}

	public synchronized void createTable(Table t) throws EngineException
	{
		Map<String, Table> map = t.isView() ? views : databases;
		String key = t.getFullName().toLowerCase();
		if (map.containsKey(key))
			throw new EngineException(EngineException.EXISTS, (t.isView() ? "view" : "database") + " exists: " + t.getFullName());
		if (t.name == null || t.name.trim().length() == 0)
			throw new EngineException(EngineException.BAD_VALUE, "empty name");
		// a dictionary (TYPE 49..56) holds words, so its columns are text whatever type they were given
		for (int i = 0; !t.isView() && t.getType() > Table.TYPE_DATABASE && i < t.columns.size(); i++)
			if (!t.columns.get(i).isText())
				t.columns.get(i).setType(Column.CHAR);
		t.touch(true);
		t.server = this;
		map.put(key, t);
	}

	/** Drops a database, view, user, group or format. */
	public synchronized void drop(Obj o) throws EngineException
	{
		Map<String, ? extends Obj> map = mapOf(o);
		String key = keyOf(o);
		if (map.get(key) != o)
			throw new EngineException(EngineException.NO_OBJECT, "no object " + o.getFullName());
		map.remove(key);
		if (o.kind == Obj.USER)
			passwords.remove(key);
	}

	/** Renames an object that exists on the server; "owner.name" also changes the owner. */
	@SuppressWarnings("unchecked")
	public synchronized void rename(Obj o, String newName) throws EngineException
	{
		Map<String, Obj> map = (Map<String, Obj>) mapOf(o);
		String oldKey = keyOf(o);
		String owner = o.owner;
		String name = newName.trim();
		if (o.owner.length() > 0 && name.indexOf('.') > 0)
		{
			owner = name.substring(0, name.indexOf('.'));
			name = name.substring(name.indexOf('.') + 1);
		}
		String newKey = (owner.length() == 0 ? name : owner + "." + name).toLowerCase();
		if (!newKey.equals(oldKey) && map.containsKey(newKey))
			throw new EngineException(EngineException.EXISTS, "object exists: " + newName);
		if (map.get(oldKey) == o)
		{
			map.remove(oldKey);
			map.put(newKey, o);
		}
		if (o.kind == Obj.USER && passwords.containsKey(oldKey))
			passwords.put(newKey, passwords.remove(oldKey));
		o.owner = owner;
		o.name = name;
		o.touch(false);
	}

	/** True when o is stored on the server (created and not dropped). */
	public synchronized boolean exists(Obj o)
	{
		return mapOf(o).get(keyOf(o)) == o;
	}

	private Map<String, ? extends Obj> mapOf(Obj o)
	{
		switch (o.kind)
		{
			case Obj.USER: return users;
			case Obj.GROUP: return groups;
			case Obj.FORMAT: return formats;
			case Obj.VIEW: return views;
			default: return databases;
		}
	}

	private static String keyOf(Obj o)
	{
		return o.getFullName().toLowerCase();
	}

	/**
	 * The records a table holds: a database's own records, or, for a view, the records of its
	 * databases that satisfy the view's CONDITION.
	 */
	public synchronized List<Record> records(Table t, String currentUser) throws EngineException
	{
		if (!t.isView())
			return new ArrayList<Record>(t.records);
		List<Record> l = new ArrayList<Record>();
		String[] bases = t.baseNames();
		Query cond = null;
		if (t.getProperty("CONDITION").trim().length() > 0)
			cond = Query.parse(t.getProperty("CONDITION"));
		for (int i = 0; i < bases.length; i++)
		{
			List<Table> dbs = match(databases.values(), bases[i], t.owner.length() > 0 ? t.owner : currentUser);
			for (int j = 0; j < dbs.size(); j++)
				for (Iterator<Record> it = dbs.get(j).records.iterator(); it.hasNext();)
				{
					Record r = it.next();
					if (cond == null || cond.matches(r, t, null))
						l.add(r);
				}
		}
		return l;
	}

	// ------------------------------------------------------------------ configuration

	public synchronized String getConfig(String key)
	{
		String v = config.get(key.toUpperCase());
		return v == null ? "" : v;
	}

	public synchronized void setConfig(String key, String value)
	{
		config.put(key.toUpperCase(), value == null ? "" : value);
	}

	public synchronized Map<String, String> configCopy()
	{
		return new LinkedHashMap<String, String>(config);
	}

	public synchronized void setConfig(Map<String, String> values)
	{
		config.putAll(values);
	}

	public synchronized String getKnowAss(int language, String kind)
	{
		String v = knowAss.get(language + "|" + kind.toUpperCase());
		return v == null ? "" : v;
	}

	public synchronized void setKnowAss(int language, String kind, String value)
	{
		knowAss.put(language + "|" + kind.toUpperCase(), value == null ? "" : value);
	}

	// ------------------------------------------------------------------ name matching

	/**
	 * Objects whose names match one of the ";"/"," separated patterns. A pattern with a dot
	 * matches "owner.name" (the owner of a user or group is "", so "*.*" lists them too); without
	 * one it matches the name of any owner, the current user's objects coming first. "*" and "?"
	 * are wildcards; "" or null matches everything.
	 */
	static <T extends Obj> List<T> match(Collection<T> objs, String names, String currentUser)
	{
		List<T> l = new ArrayList<T>();
		String[] pats = names == null ? new String[0] : names.split("[;,]");
		boolean any = false;
		for (int p = 0; p < pats.length; p++)
		{
			String pat = pats[p].trim();
			if (pat.length() == 0)
				continue;
			any = true;
			List<T> own = new ArrayList<T>();
			List<T> other = new ArrayList<T>();
			Pattern full = null;
			Pattern owner = null;
			Pattern name;
			int dot = pat.indexOf('.');
			if (dot > 0)
			{
				owner = wild(pat.substring(0, dot));
				name = wild(pat.substring(dot + 1));
			}
			else
			{
				name = wild(pat);
				full = name;
			}
			for (Iterator<T> it = objs.iterator(); it.hasNext();)
			{
				T o = it.next();
				boolean hit;
				if (owner != null)
					hit = owner.matcher(o.owner).matches() && name.matcher(o.name).matches()
							|| o.owner.length() == 0 && wild(pat).matcher(o.name).matches();
				else
					hit = full.matcher(o.name).matches();
				if (hit && !l.contains(o))
				{
					if (currentUser != null && o.owner.equalsIgnoreCase(currentUser))
						own.add(o);
					else
						other.add(o);
				}
			}
			l.addAll(own);
			l.addAll(other);
		}
		if (!any && (names == null || names.trim().length() == 0))
			l.addAll(objs);
		return l;
	}

	/** A case-insensitive pattern for a name with "*" and "?" wildcards. */
	public static Pattern wild(String s)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '*')
				b.append(".*");
			else if (c == '?')
				b.append('.');
			else
				b.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}
}
