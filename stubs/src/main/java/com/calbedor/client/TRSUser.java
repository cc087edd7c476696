/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Server;

/** A user of the server. TYPE: 32 DBA, 33 GDA, 34 RESOURCE, 35 CONNECT (the default). GROUP lists its groups. */
public class TRSUser extends TRSObject
{
	public TRSUser(TRSConnection conn, String name) throws TRSException
	{
		this.conn = conn;
		Obj u = conn.session().getServer().user(name);
		this.obj = u != null ? u : new Obj(Obj.USER, "", name == null ? "" : name.trim());
	}

	TRSUser(TRSConnection conn, Obj user)
	{
		super(conn, user);
	}

	public int getType()
	{
		int t = obj.getIntProperty("TYPE");
		return t == 0 ? Server.USER_CONNECT : t;
	}

	public String getTypeName()
	{
		switch (getType())
		{
			case 32: return "DBA";
			case 33: return "GDA";
			case 34: return "RESOURCE";
			default: return "CONNECT";
		}
	}

	/** Creates the user with the password. Only a DBA may create users. */
	public boolean create(String password) throws TRSException
	{
		if (!conn.session().isAdmin())
			throw new TRSException(EngineException.LOGIN, "only a DBA user may create users");
		if (obj.getName().length() == 0)
			throw new TRSException(EngineException.BAD_VALUE, "empty user name");
		if (obj.getProperty("TYPE").length() == 0)
			obj.setProperty("TYPE", String.valueOf(Server.USER_CONNECT));
		try
		{
			server().createUser(obj, password);
			return true;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public boolean changePassword(String password) throws TRSException
	{
		try
		{
			server().setPassword(obj.getName(), password);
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

	public void delete(String option) throws TRSException
	{
		if (obj.getName().equalsIgnoreCase(Server.ADMIN_USER))
			throw new TRSException(EngineException.NOT_SUPPORTED, "the built-in administrator cannot be deleted");
		super.delete(option);
	}
}
