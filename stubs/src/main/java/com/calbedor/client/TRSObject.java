/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Server;

/**
 * A server object (database, view, user, group, format) or a column. An object made with
 * "new" exists on the server after create(); one of an existing name is that object.
 */
public class TRSObject
{
	/** getObjectType() codes. */
	public static final int OBJ_USER = Obj.USER;
	public static final int OBJ_GROUP = Obj.GROUP;
	public static final int OBJ_FORMAT = Obj.FORMAT;
	public static final int OBJ_DATABASE = Obj.DATABASE;
	public static final int OBJ_VIEW = Obj.VIEW;
	public static final int OBJ_COLUMN = 6;
	public static final int OBJ_VIEWCOLUMN = 7;

	TRSConnection conn;
	Obj obj;

	TRSObject()
	{
	}

	TRSObject(TRSConnection conn, Obj obj)
	{
		this.conn = conn;
		this.obj = obj;
	}

	Server server() throws TRSException
	{
		if (conn == null)
			throw new TRSException(EngineException.NOT_CONNECTED, "no connection");
		return conn.session().getServer();
	}

	boolean created() throws TRSException
	{
		return server().exists(obj);
	}

	/** Splits "owner.name"; a bare name gets the connection's user as owner. */
	static String[] ownerAndName(TRSConnection conn, String name) throws TRSException
	{
		String n = name == null ? "" : name.trim();
		int dot = n.indexOf('.');
		if (dot > 0)
			return new String[] {n.substring(0, dot), n.substring(dot + 1)};
		return new String[] {conn.session().getUserName(), n};
	}

	public String getName()
	{
		return obj.getName();
	}

	public String getFullName() throws TRSException
	{
		return obj.getFullName();
	}

	public String getOwner() throws TRSException
	{
		return obj.getOwner();
	}

	/** The TYPE of the object (for columns the column type). */
	public int getType()
	{
		return obj.getIntProperty("TYPE");
	}

	public String getTypeName()
	{
		return String.valueOf(getType());
	}

	public int getObjectType() throws TRSException
	{
		return obj.getKind();
	}

	public String getProperty(String key) throws TRSException
	{
		return obj.getProperty(key);
	}

	public int getIntProperty(String key) throws TRSException
	{
		return obj.getIntProperty(key);
	}

	public boolean getBoolProperty(String key) throws TRSException
	{
		return obj.getBoolProperty(key);
	}

	public void setProperty(String key, String value) throws TRSException
	{
		// OWNER moves the object to that owner, as rename("owner.name") does
		if (key.equalsIgnoreCase("OWNER") && value != null && value.length() > 0 && obj.getOwner().length() > 0)
		{
			if (!value.equalsIgnoreCase(obj.getOwner()))
				rename(value + "." + obj.getName());
			return;
		}
		if (key.equalsIgnoreCase("OWNER") || key.equalsIgnoreCase("NAME"))
			throw new TRSException(EngineException.BAD_VALUE, key + " is changed by rename");
		obj.setProperty(key, value);
	}

	public void setIntProperty(String key, int value) throws TRSException
	{
		setProperty(key, String.valueOf(value));
	}

	public void setBoolProperty(String key, boolean value) throws TRSException
	{
		setProperty(key, value ? "1" : "0");
	}

	public String getComment() throws TRSException
	{
		return getProperty("COMMENT");
	}

	/** Property names set on the object. */
	public String[] keys() throws TRSException
	{
		return obj.keys();
	}

	/** Renames the object ("owner.name" also moves it to another owner). */
	public void rename(String newName) throws TRSException
	{
		try
		{
			server().rename(obj, newName);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Commits changed properties (they are kept at once; this stamps UPDATEDATE). */
	boolean alter() throws TRSException
	{
		if (!created())
			throw new TRSException(EngineException.NO_OBJECT, "object " + obj.getFullName() + " is not created");
		obj.setProperty("UPDATEDATE", new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new java.util.Date()));
		return true;
	}

	/** Drops the object from the server; the argument (an option string) is not used. */
	public void delete(String option) throws TRSException
	{
		try
		{
			server().drop(obj);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}
}
