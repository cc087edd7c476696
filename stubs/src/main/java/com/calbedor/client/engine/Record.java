/*
 * Stand-in for the full-text database server: one record of a database.
 */
package com.calbedor.client.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Record
{
	final Table db;
	final int id;
	/** Column name in lower case -> text value. */
	final Map<String, String> values = new HashMap<String, String>();
	/** Column name in lower case -> binary objects. */
	final Map<String, List<Blob>> blobs = new HashMap<String, List<Blob>>();

	Record(Table db, int id)
	{
		this.db = db;
		this.id = id;
	}

	public Table getDataBase()
	{
		return db;
	}

	/** The record number within its database, from 1. */
	public int getId()
	{
		return id;
	}

	/** The text value, "" when unset; "DOCID"/"RECID" give the record number. */
	public String get(String column)
	{
		String v = values.get(column.toLowerCase());
		if (v == null && (column.equalsIgnoreCase("DOCID") || column.equalsIgnoreCase("RECID")))
			return String.valueOf(id);
		return v == null ? "" : v;
	}

	public void set(String column, String value)
	{
		values.put(column.toLowerCase(), value == null ? "" : value);
	}

	public List<Blob> getBlobs(String column)
	{
		List<Blob> l = blobs.get(column.toLowerCase());
		return l == null ? new ArrayList<Blob>() : l;
	}

	public void addBlob(String column, Blob b)
	{
		List<Blob> l = blobs.get(column.toLowerCase());
		if (l == null)
		{
			l = new ArrayList<Blob>();
			blobs.put(column.toLowerCase(), l);
		}
		l.add(b);
	}
}
