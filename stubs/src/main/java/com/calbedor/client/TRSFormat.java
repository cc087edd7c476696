/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;

/** A file format ("owner.name"): CLASS, SUFFIX, COMMENT and COMPRESS properties. */
public class TRSFormat extends TRSObject
{
	public TRSFormat(TRSConnection conn, String name) throws TRSException
	{
		this.conn = conn;
		String user = conn.session().getUserName();
		java.util.List<Obj> l = name == null || name.indexOf('*') >= 0 || name.trim().length() == 0 ? null
				: conn.session().getServer().formats(name.trim(), user);
		if (l != null && !l.isEmpty())
			this.obj = l.get(0);
		else
		{
			String[] on = ownerAndName(conn, name);
			this.obj = new Obj(Obj.FORMAT, on[0], on[1]);
		}
	}

	TRSFormat(TRSConnection conn, Obj format)
	{
		super(conn, format);
	}

	public boolean create() throws TRSException
	{
		if (obj.getName().length() == 0)
			throw new TRSException(EngineException.BAD_VALUE, "empty format name");
		try
		{
			server().createFormat(obj);
			return true;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public boolean updateAlter() throws TRSException
	{
		return alter();
	}
}
