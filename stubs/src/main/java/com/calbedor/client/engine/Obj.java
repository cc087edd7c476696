/*
 * Stand-in for the full-text database server: a named server object (user, group, format,
 * database, view) with its properties.
 */
package com.calbedor.client.engine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Obj
{
	public static final int USER = 1;
	public static final int GROUP = 2;
	public static final int FORMAT = 3;
	public static final int DATABASE = 4;
	public static final int VIEW = 5;

	final int kind;
	String owner;
	String name;
	/** Property names in upper case, in the order they were first set. */
	final Map<String, String> props = new LinkedHashMap<String, String>();

	public Obj(int kind, String owner, String name)
	{
		this.kind = kind;
		this.owner = owner == null ? "" : owner;
		this.name = name;
	}

	public int getKind()
	{
		return kind;
	}

	public String getName()
	{
		return name;
	}

	public String getOwner()
	{
		return owner;
	}

	/** "owner.name", or the bare name for objects without owner (users, groups). */
	public String getFullName()
	{
		return owner.length() == 0 ? name : owner + "." + name;
	}

	/** The value, or "" when the property was never set; OWNER and NAME give owner and name. */
	public String getProperty(String key)
	{
		if (key.equalsIgnoreCase("OWNER"))
			return owner;
		if (key.equalsIgnoreCase("NAME"))
			return name;
		String v = props.get(key.toUpperCase());
		return v == null ? "" : v;
	}

	public void setProperty(String key, String value)
	{
		props.put(key.toUpperCase(), value == null ? "" : value);
	}

	public int getIntProperty(String key)
	{
		return toInt(getProperty(key));
	}

	public boolean getBoolProperty(String key)
	{
		String v = getProperty(key);
		return v.equalsIgnoreCase("true") || toInt(v) != 0;
	}

	/** NAME, OWNER (for objects with an owner), then the names of the properties set. */
	public String[] keys()
	{
		List<String> l = new ArrayList<String>();
		l.add("NAME");
		if (owner.length() > 0)
			l.add("OWNER");
		for (Iterator<String> it = props.keySet().iterator(); it.hasNext();)
			l.add(it.next());
		return l.toArray(new String[l.size()]);
	}

	void touch(boolean created)
	{
		String now = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new java.util.Date());
		if (created)
			setProperty("CREATEDATE", now);
		setProperty("UPDATEDATE", now);
	}

	static int toInt(String v)
	{
		try
		{
			return Integer.parseInt(v.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
