/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;

/** A group of users (users name their groups in their GROUP property). */
public class TRSGroup extends TRSObject
{
	public TRSGroup(TRSConnection conn, String name) throws TRSException
	{
		this.conn = conn;
		java.util.List<Obj> l = conn.session().getServer().groups(name == null || name.indexOf('*') >= 0 ? "" : name);
		this.obj = name != null && name.indexOf('*') < 0 && !l.isEmpty() ? l.get(0) : new Obj(Obj.GROUP, "", name == null ? "" : name.trim());
	}

	TRSGroup(TRSConnection conn, Obj group)
	{
		super(conn, group);
	}

	public boolean create() throws TRSException
	{
		if (obj.getName().length() == 0)
			throw new TRSException(EngineException.BAD_VALUE, "empty group name");
		try
		{
			server().createGroup(obj);
			return true;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public void changeComment(String comment) throws TRSException
	{
		obj.setProperty("COMMENT", comment);
	}
}
