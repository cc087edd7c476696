/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Column;

/** What database and view columns share: a name, a type (TYPE) and properties. */
class ColumnObject extends TRSObject
{
	final Column column;
	final String tableName;

	ColumnObject(String tableName, String name)
	{
		this.tableName = tableName;
		this.column = new Column(name, Column.CHAR);
	}

	ColumnObject(String tableName, Column column)
	{
		this.tableName = tableName;
		this.column = column;
	}

	public String getName()
	{
		return column.getName();
	}

	public String getFullName() throws TRSException
	{
		return tableName + "." + column.getName();
	}

	public String getOwner() throws TRSException
	{
		return tableName;
	}

	public int getType()
	{
		return column.getType();
	}

	public String getTypeName()
	{
		return Column.typeName(column.getType());
	}

	public int getColType() throws TRSException
	{
		return column.getType();
	}

	public String getColTypeName() throws TRSException
	{
		return Column.typeName(column.getType());
	}

	public String getProperty(String key) throws TRSException
	{
		if (key.equalsIgnoreCase("TYPE"))
			return String.valueOf(column.getType());
		if (key.equalsIgnoreCase("NAME"))
			return column.getName();
		return column.getProperty(key);
	}

	public int getIntProperty(String key) throws TRSException
	{
		try
		{
			return Integer.parseInt(getProperty(key).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean getBoolProperty(String key) throws TRSException
	{
		String v = getProperty(key);
		return v.equals("1") || v.equalsIgnoreCase("true");
	}

	public void setProperty(String key, String value) throws TRSException
	{
		if (key.equalsIgnoreCase("TYPE"))
		{
			int t;
			try
			{
				t = Integer.parseInt(value.trim());
			}
			catch (Exception e)
			{
				t = 0;
			}
			if (Column.typeName(t).length() == 0)
				throw new TRSException(com.calbedor.client.engine.EngineException.BAD_VALUE, "unknown column type " + value);
			setType(t);
			return;
		}
		if (key.equalsIgnoreCase("NAME"))
			throw new TRSException(com.calbedor.client.engine.EngineException.BAD_VALUE, "NAME is changed by renameColumn");
		column.getProperties().put(key.toUpperCase(), value == null ? "" : value);
	}

	void setType(int type)
	{
		column.setType(type);
	}

	public String[] keys() throws TRSException
	{
		// NAME and TYPE are read through getProperty too, so they are listed with the stored keys
		java.util.List<String> keys = new java.util.ArrayList<String>();
		keys.add("NAME");
		keys.add("TYPE");
		keys.addAll(column.getProperties().keySet());
		return keys.toArray(new String[keys.size()]);
	}

	public int getObjectType() throws TRSException
	{
		return OBJ_COLUMN;
	}

	public void rename(String newName) throws TRSException
	{
		throw new TRSException(com.calbedor.client.engine.EngineException.NOT_SUPPORTED, "use renameColumn of the database or view");
	}

	public void delete(String option) throws TRSException
	{
		throw new TRSException(com.calbedor.client.engine.EngineException.NOT_SUPPORTED, "use deleteColumn of the database or view");
	}
}
