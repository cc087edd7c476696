/*
 * Stand-in for the full-text database server: a typed column of a database or view.
 */
package com.calbedor.client.engine;

import java.util.LinkedHashMap;
import java.util.Map;

public class Column
{
	public static final int DATE = 64;
	public static final int NUMBER = 65;
	public static final int CHAR = 66;
	public static final int PHRASE = 67;
	public static final int DOCUMENT = 68;
	public static final int BIT = 69;

	String name;
	int type = CHAR;
	final Map<String, String> props = new LinkedHashMap<String, String>();

	public Column(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Map<String, String> getProperties()
	{
		return props;
	}

	public String getProperty(String key)
	{
		String v = props.get(key.toUpperCase());
		return v == null ? "" : v;
	}

	public boolean isText()
	{
		return type == CHAR || type == PHRASE || type == DOCUMENT;
	}

	public boolean isBinary()
	{
		return type == DOCUMENT || type == BIT;
	}

	public static String typeName(int type)
	{
		switch (type)
		{
			case DATE: return "DATE";
			case NUMBER: return "NUMBER";
			case CHAR: return "CHAR";
			case PHRASE: return "PHRASE";
			case DOCUMENT: return "DOCUMENT";
			case BIT: return "BIT";
			default: return "";
		}
	}

	public Column copy()
	{
		Column c = new Column(name, type);
		c.props.putAll(props);
		return c;
	}
}
