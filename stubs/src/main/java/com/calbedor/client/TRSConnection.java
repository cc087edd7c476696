/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Server;
import com.calbedor.client.engine.Session;
import com.calbedor.client.engine.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A connection to the full-text server at host:port (a host name of this machine), as a user.
 * The built-in administrator is "system" with password "system".
 */
public class TRSConnection
{
	/** Set by setCharset for every connection: 1 GBK/GB18030, 3 UTF-8. The engine reads load files in either. */
	private static int charset = 1;

	private Session session;
	/** The configuration being read or edited, from getConfig()/initConfig() until setConfig(). */
	private Map<String, String> config;

	public TRSConnection() throws TRSException
	{
	}

	Session session() throws TRSException
	{
		if (session == null || session.isClosed())
			throw new TRSException(EngineException.NOT_CONNECTED, "not connected");
		return session;
	}

	public static void setCharset(int cs, boolean unused) throws TRSException
	{
		charset = cs;
	}

	static int getCharset()
	{
		return charset;
	}

	/** Logs in; a host that is not this machine or a wrong user or password throws. */
	public boolean connect(String host, String port, String user, String password) throws TRSException
	{
		close();
		try
		{
			session = Server.get(host, port).login(user, password);
			return true;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Takes back the session that clean() kept under the licence code. */
	public void reconnect(String host, String port, String licenceCode) throws TRSException
	{
		close();
		try
		{
			session = Server.get(host, port).reconnect(licenceCode);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public void close()
	{
		if (session != null)
			session.close();
		session = null;
	}

	/** Closes the connection but keeps its session, with its last result ("@0"), for reconnect(licence code). */
	public void clean()
	{
		if (session != null && !session.isClosed())
			session.park();
		session = null;
	}

	public boolean isValid()
	{
		return session != null && !session.isClosed();
	}

	public boolean isClosed() throws TRSException
	{
		return !isValid();
	}

	public String getLicenceCode() throws TRSException
	{
		return session().getLicenceCode();
	}

	public String getCurrUser() throws TRSException
	{
		return session().getUserName();
	}

	public String getVersion(String kind) throws TRSException
	{
		session();
		return "full".equalsIgnoreCase(kind) ? "in-process full-text engine 1.0 (stand-in)" : "1.0";
	}

	/** Backup nodes of a cluster; this server is no cluster, so it always throws. */
	public void getBackInfos(String nodes, int option) throws TRSException
	{
		session();
		throw new TRSException(EngineException.NOT_SUPPORTED, "the server is not a cluster");
	}

	// ------------------------------------------------------------------ search

	/** Searches the ";"-joined sources; continueSearch searches inside the last result. */
	public TRSResultSet executeSelect(String sources, String where, boolean continueSearch) throws TRSException
	{
		return executeSelect(sources, where, "", "", "", 0, 0, continueSearch);
	}

	public TRSResultSet executeSelect(String sources, String where, String orderBy, String stat, String defaultColumns,
			int searchOption, int hitType, boolean continueSearch) throws TRSException
	{
		try
		{
			return new TRSResultSet(this, session().select(sources, where, orderBy, defaultColumns, continueSearch));
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** As executeSelect; the count is exact, so the estimate arguments change nothing. */
	public TRSResultSet executeSelectQuick(String sources, String where, String orderBy, String defaultColumns,
			long estimateUnit, long estimateStops, int searchOption, int hitType) throws TRSException
	{
		return executeSelect(sources, where, orderBy, "", defaultColumns, searchOption, hitType, false);
	}

	/** The index words of "column=pattern" in the database owner.name; sort "-FREQ" puts the most frequent first. */
	public TRSResultSet executeSelectWord(String name, String owner, String wordExpression, String sort, int option) throws TRSException
	{
		try
		{
			return new TRSResultSet(this, session().words(name, owner, wordExpression, sort));
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Inserts the records given in the load format ("<column>=value" lines); returns how many. */
	public int executeInsert(String name, String owner, String values) throws TRSException
	{
		try
		{
			return session().insert(session().table(name, owner), values);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public int executeUpdate(String name, String owner, String values, String where) throws TRSException
	{
		try
		{
			return session().update(session().table(name, owner), values, where);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public int executeDelete(String name, String owner, String where, boolean flag) throws TRSException
	{
		try
		{
			return session().delete(session().table(name, owner), where);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Dictionaries and extension bits for the searches of this connection (kept as options). */
	public void setAutoExtend(String thesaurus, String synonym, String antonym, int optionMask) throws TRSException
	{
		Map<String, String> o = session().getOptions();
		o.put("THESAURUS", thesaurus == null ? "" : thesaurus);
		o.put("SYNONYM", synonym == null ? "" : synonym);
		o.put("ANTONYM", antonym == null ? "" : antonym);
		o.put("AUTOEXTEND", String.valueOf(optionMask));
	}

	public void SetExtendOption(String key, String value) throws TRSException
	{
		session().getOptions().put(key, value);
	}

	// ------------------------------------------------------------------ objects

	public TRSDataBase[] getDataBases(String names) throws TRSException
	{
		return getDataBases(names, 0, 0);
	}

	/** Plain databases (type 1, no dictionaries) by names, as the database list asks. */
	public TRSDataBase[] getDataBases(String names, int right) throws TRSException
	{
		return getDataBases(names, 1, right);
	}

	/**
	 * Databases by names (";" joined, "*" wildcards, "" = all). type 0 = every kind, 1 = plain
	 * databases, other bits = dictionaries (bit 1 << (TYPE - 48)). right != 0 keeps those on
	 * which the user has one of those right bits.
	 */
	public TRSDataBase[] getDataBases(String names, int type, int right) throws TRSException
	{
		List<Table> l = session().getServer().databases(names, type == 0 ? -1 : type, session().getUserName());
		List<TRSDataBase> r = new ArrayList<TRSDataBase>();
		for (int i = 0; i < l.size(); i++)
		{
			TRSDataBase db = new TRSDataBase(this, l.get(i));
			if (right == 0 || (db.getUserRightInfo(session().getUserName()) & right) != 0)
				r.add(db);
		}
		return r.toArray(new TRSDataBase[r.size()]);
	}

	public TRSView[] getViews(String names) throws TRSException
	{
		return getViews(names, 0, 0);
	}

	/** Views by names; type 0 = all, else views of that TYPE (40 view, 41 automatic view). */
	public TRSView[] getViews(String names, int type, int right) throws TRSException
	{
		List<Table> l = session().getServer().views(names, session().getUserName());
		List<TRSView> r = new ArrayList<TRSView>();
		for (int i = 0; i < l.size(); i++)
		{
			TRSView v = new TRSView(this, l.get(i));
			if ((type == 0 || v.getType() == type)
					&& (right == 0 || (v.getUserRightInfo(session().getUserName()) & right) != 0))
				r.add(v);
		}
		return r.toArray(new TRSView[r.size()]);
	}

	/** Users by names; type 0 = all, else users of that TYPE (32..35). */
	public TRSUser[] getUsers(String names, int type) throws TRSException
	{
		List<Obj> l = session().getServer().users(names);
		List<TRSUser> r = new ArrayList<TRSUser>();
		for (int i = 0; i < l.size(); i++)
		{
			TRSUser u = new TRSUser(this, l.get(i));
			if (type == 0 || u.getType() == type)
				r.add(u);
		}
		return r.toArray(new TRSUser[r.size()]);
	}

	public TRSGroup[] getGroups(String names) throws TRSException
	{
		List<Obj> l = session().getServer().groups(names);
		TRSGroup[] a = new TRSGroup[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = new TRSGroup(this, l.get(i));
		return a;
	}

	public TRSFormat[] getFormats(String names) throws TRSException
	{
		List<Obj> l = session().getServer().formats(names, session().getUserName());
		TRSFormat[] a = new TRSFormat[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = new TRSFormat(this, l.get(i));
		return a;
	}

	// ------------------------------------------------------------------ configuration

	/** Reads the server configuration for the get/set*Config calls. */
	public void getConfig() throws TRSException
	{
		config = session().getServer().configCopy();
	}

	/** Starts changing the configuration (from the server's current one). */
	public void initConfig() throws TRSException
	{
		getConfig();
	}

	/** Writes the changed configuration to the server. Only a DBA may. */
	public void setConfig() throws TRSException
	{
		if (!session().isAdmin())
			throw new TRSException(EngineException.LOGIN, "only a DBA user may change the configuration");
		session().getServer().setConfig(config());
	}

	private Map<String, String> config() throws TRSException
	{
		if (config == null)
			getConfig();
		return config;
	}

	public String getStrConfig(String key) throws TRSException
	{
		String v = config().get(key.toUpperCase());
		if (v == null)
			throw new TRSException(EngineException.NO_OBJECT, "no configuration item " + key);
		return v;
	}

	public int getIntConfig(String key) throws TRSException
	{
		try
		{
			return Integer.parseInt(getStrConfig(key).trim());
		}
		catch (NumberFormatException e)
		{
			throw new TRSException(EngineException.BAD_VALUE, "configuration item " + key + " is no number");
		}
	}

	public boolean getBoolConfig(String key) throws TRSException
	{
		String v = getStrConfig(key);
		return v.equalsIgnoreCase("true") || v.equals("1");
	}

	public void setStrConfig(String key, String value) throws TRSException
	{
		config().put(key.toUpperCase(), value == null ? "" : value);
	}

	public void setIntConfig(String key, int value) throws TRSException
	{
		setStrConfig(key, String.valueOf(value));
	}

	public void setBoolConfig(String key, boolean value) throws TRSException
	{
		setStrConfig(key, String.valueOf(value));
	}

	/** Dictionaries of a kind (SEGMENT, STOP, THESAURUS, SYNONYM, ANTONYM) associated with a language. */
	public String getKnowAss(int language, String kind) throws TRSException
	{
		return session().getServer().getKnowAss(language, kind);
	}

	public void setKnowAss(int language, String kind, String value) throws TRSException
	{
		if (!session().isAdmin())
			throw new TRSException(EngineException.LOGIN, "only a DBA user may change dictionary associations");
		session().getServer().setKnowAss(language, kind, value);
	}

	// ------------------------------------------------------------------ statistics

	/** Index statistics of column i of a database: words indexed and records without a value. */
	public TRSColProperty getStatCol(String name, int i) throws TRSException
	{
		try
		{
			Table t = session().table(name, null);
			if (i < 0 || i >= t.getColumns().size())
				throw new TRSException(EngineException.NO_OBJECT, "no column " + i + " in " + t.getFullName());
			com.calbedor.client.engine.Column c = t.getColumns().get(i);
			TRSColProperty p = new TRSColProperty();
			p.strColumn = c.getName();
			TRSResultSet words = executeSelectWord(t.getFullName(), null, c.getName() + "=%", "", 0);
			p.IndexSize = (int) words.getRecordCount();
			List<com.calbedor.client.engine.Record> recs = session().getServer().records(t, session().getUserName());
			for (int r = 0; r < recs.size(); r++)
				if (recs.get(r).get(c.getName()).length() == 0)
					p.IndexMinus++;
			return p;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public TRSDataProperty getStatDatabase(String name) throws TRSException
	{
		try
		{
			Table t = session().table(name, null);
			TRSDataProperty p = new TRSDataProperty();
			p.strName = t.getFullName();
			p.lRecordNum = Long.parseLong(t.getProperty("RECORDNUM"));
			p.iColumnNum = t.getColumns().size();
			p.strUpdateDate = t.getProperty("UPDATEDATE");
			return p;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Records handled by the last load, insert, update or delete of this connection (each runs to its end at once). */
	public long getMainProgress() throws TRSException
	{
		return session().getProgress();
	}

	/** Percentage done of the current step: always 100. */
	public long getSubProgress() throws TRSException
	{
		session();
		return 100;
	}
}
