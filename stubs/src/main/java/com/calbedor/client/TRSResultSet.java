/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

import com.calbedor.client.engine.Blob;
import com.calbedor.client.engine.Column;
import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Hits;
import com.calbedor.client.engine.Record;
import com.calbedor.client.engine.WordList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of a search (or the words of executeSelectWord), read at a 0-based position
 * set by moveTo; fields are read by column name.
 */
public class TRSResultSet
{
	private final TRSConnection conn;
	private final Hits hits;
	private final WordList words;
	private int pos;
	private final Map<String, String> changes = new LinkedHashMap<String, String>();
	private int readOption;
	private String outlineColumns = "";
	private String multiValueSeparator = "";
	private int bufferSize;
	private int bufferLife;
	private int cutSize;

	TRSResultSet(TRSConnection conn, Hits hits)
	{
		this.conn = conn;
		this.hits = hits;
		this.words = null;
	}

	TRSResultSet(TRSConnection conn, WordList words)
	{
		this.conn = conn;
		this.hits = null;
		this.words = words;
	}

	private int size()
	{
		return hits != null ? hits.size() : words.size();
	}

	public long getRecordCount()
	{
		return size();
	}

	/** The record count; the count is always exact, whatever the mode. */
	public long getRecordCount(int mode)
	{
		return size();
	}

	/** Moves to a 0-based position (mode 0) or by an offset from the current one (mode 1); false when out of range. */
	public boolean moveTo(int mode, long position) throws TRSException
	{
		long p = mode == 1 ? pos + position : position;
		if (p < 0 || p >= size())
			return false;
		pos = (int) p;
		changes.clear();
		return true;
	}

	public boolean moveFirst() throws TRSException
	{
		return moveTo(0, 0);
	}

	private Hits hits() throws TRSException
	{
		if (hits == null)
			throw new TRSException(EngineException.NOT_SUPPORTED, "a word result set has no records");
		if (pos >= hits.size())
			throw new TRSException(EngineException.NO_RECORD, "no current record");
		return hits;
	}

	private Record record() throws TRSException
	{
		return hits().record(pos);
	}

	private String column(String name) throws TRSException
	{
		String c = hits().column(pos, name);
		if (c == null)
			throw new TRSException(EngineException.NO_OBJECT, "no column " + name + " in " + record().getDataBase().getFullName());
		return c;
	}

	private Column columnDef(String name) throws TRSException
	{
		return record().getDataBase().column(column(name));
	}

	// ------------------------------------------------------------------ values

	public String getString(String name) throws TRSException
	{
		return record().get(column(name));
	}

	/**
	 * The value with each hit wrapped in <font color=COLOR>...</font>; a cut size above 0 keeps
	 * that many characters of the value (hits past the cut are dropped).
	 */
	public String getStringWithCutsize(String name, int cut, String hitColor) throws TRSException
	{
		String v = getString(name);
		if (cut > 0 && v.length() > cut)
			v = v.substring(0, cut);
		List<int[]> points = hits().hitPoints(pos, name);
		StringBuilder b = new StringBuilder();
		int at = 0;
		for (int i = 0; i < points.size(); i++)
		{
			int[] p = points.get(i);
			if (p[0] + p[1] > v.length())
				break;
			b.append(v, at, p[0]).append("<font color=").append(hitColor).append('>').append(v, p[0], p[0] + p[1]).append("</font>");
			at = p[0] + p[1];
		}
		return b.append(v.substring(at)).toString();
	}

	public int getInt(String name) throws TRSException
	{
		String v = getString(name).trim();
		if (v.length() == 0)
			return 0;
		try
		{
			return (int) Double.parseDouble(v);
		}
		catch (NumberFormatException e)
		{
			throw new TRSException(EngineException.BAD_VALUE, "column " + name + " is no number: " + v);
		}
	}

	public float getFloat(String name) throws TRSException
	{
		String v = getString(name).trim();
		if (v.length() == 0)
			return 0;
		try
		{
			return Float.parseFloat(v);
		}
		catch (NumberFormatException e)
		{
			throw new TRSException(EngineException.BAD_VALUE, "column " + name + " is no number: " + v);
		}
	}

	/** The date of the column, or null when the record has none. */
	public Date getDate(String name) throws TRSException
	{
		return Date.parse(getString(name));
	}

	public int getColumnType(String name) throws TRSException
	{
		Column c = columnDef(name);
		return c == null ? Column.NUMBER : c.getType();
	}

	/** The number of values: stored objects of BIT/DOCUMENT columns, ";" parts of MULTIVALUE columns, else 0 or 1. */
	public int getColumnMultiValue(String name) throws TRSException
	{
		Column c = columnDef(name);
		String v = getString(name);
		if (c != null && c.isBinary() && !objects(name).isEmpty())
			return objects(name).size();
		if (v.length() == 0)
			return 0;
		if (c != null && "1".equals(c.getProperty("MULTIVALUE")) || c != null && "true".equalsIgnoreCase(c.getProperty("MULTIVALUE")))
			return v.split(";").length;
		return 1;
	}

	/**
	 * The stored objects of a BIT or DOCUMENT column. A DOCUMENT column with text and files has
	 * its text as object 0 and the files after it.
	 */
	private List<Blob> objects(String name) throws TRSException
	{
		String c = column(name);
		List<Blob> files = record().getBlobs(c);
		List<Blob> l = new ArrayList<Blob>();
		if (files.isEmpty())
			return l;
		Column def = columnDef(name);
		String text = record().get(c);
		if (def != null && def.getType() == Column.DOCUMENT && text.length() > 0)
		{
			try
			{
				l.add(new Blob("text.txt", "TEXT", text.getBytes("UTF-8")));
			}
			catch (IOException e)
			{
				throw new TRSException(EngineException.IO, e.getMessage());
			}
		}
		l.addAll(files);
		return l;
	}

	private Blob object(String name, int index) throws TRSException
	{
		List<Blob> l = objects(name);
		if (index < 0 || index >= l.size())
			throw new TRSException(EngineException.NO_OBJECT, "column " + name + " has no object " + index);
		return l.get(index);
	}

	/** Files stored in the column (for DOCUMENT: without the text object). */
	public int getBinaryObjectCount(String name) throws TRSException
	{
		Column def = columnDef(name);
		int n = objects(name).size();
		return def != null && def.getType() == Column.DOCUMENT ? Math.max(0, n - 1) : n;
	}

	/** Objects stored in the column, the text object of a DOCUMENT column included. */
	public int getBinaryObjectRealCount(String name) throws TRSException
	{
		return objects(name).size();
	}

	public String getContentType(String name, int index) throws TRSException
	{
		Blob b = object(name, index);
		return "TEXT".equals(b.tag) && b.fileName.equals("text.txt") ? "text/plain" : b.getContentType();
	}

	/** The object as a stream: text in memory (a ByteArrayInputStream), others over a temporary file (a FileInputStream). */
	public InputStream getBinaryStream(String name, int index) throws TRSException
	{
		if ("text/plain".equals(getContentType(name, index)))
			return new java.io.ByteArrayInputStream(object(name, index).data);
		try
		{
			return new FileInputStream(object(name, index).getFile());
		}
		catch (IOException e)
		{
			throw new TRSException(EngineException.IO, e.getMessage());
		}
	}

	public byte[] getBytes(String name, int index) throws TRSException
	{
		return object(name, index).data.clone();
	}

	/** The path of a temporary file holding the object. */
	public String getFile(String name, int index) throws TRSException
	{
		try
		{
			return object(name, index).getFile().getPath();
		}
		catch (IOException e)
		{
			throw new TRSException(EngineException.IO, e.getMessage());
		}
	}

	/** The object multiIndex of the column with index columnIndex (0-based) of the record's database. */
	public TRSFieldInfo getField(int columnIndex, int multiIndex) throws TRSException
	{
		List<Column> cols = record().getDataBase().getColumns();
		if (columnIndex < 0 || columnIndex >= cols.size())
			throw new TRSException(EngineException.NO_OBJECT, "no column " + columnIndex);
		Blob b = object(cols.get(columnIndex).getName(), multiIndex);
		TRSFieldInfo f = new TRSFieldInfo();
		f.strName = b.fileName;
		f.strSuffix = b.suffix.length() == 0 ? "" : "." + b.suffix;
		f.strContentType = b.getContentType();
		f.iSize = b.data.length;
		return f;
	}

	public TRSRecordInfo getRecord() throws TRSException
	{
		TRSRecordInfo r = new TRSRecordInfo();
		r.strName = record().getDataBase().getName();
		r.lRecordID = record().getId();
		return r;
	}

	/** Hits in the column, in ascending order. */
	public TRSHitPoint[] getHitPoints(String name) throws TRSException
	{
		column(name);
		List<int[]> l = hits().hitPoints(pos, name);
		TRSHitPoint[] a = new TRSHitPoint[l.size()];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = new TRSHitPoint();
			a[i].iCStart = l.get(i)[0];
			a[i].iCLength = l.get(i)[1];
		}
		return a;
	}

	/** Hits of the search words in all records. */
	public long getTotalHitPoint() throws TRSException
	{
		return hits == null ? 0 : hits.totalHitPoints();
	}

	/** Relevance of the current record, 0..1. */
	public double getRelevance() throws TRSException
	{
		hits();
		return hits.relevance(pos);
	}

	// ------------------------------------------------------------------ classes and sections

	public int classResult(String column, String values, int maxClasses, String sortMethod, boolean mix, boolean flag) throws TRSException
	{
		return classResult(column, values, maxClasses, sortMethod, mix, 0);
	}

	/**
	 * Groups the records by the column's values; option bits: 1 ascending, 2 "values" is a
	 * regular expression (its match at the start of a value is the class), 4 case-sensitive, 8 by
	 * count. Returns the number of classes.
	 */
	public int classResult(String column, String values, int maxClasses, String sortMethod, boolean mix, int option) throws TRSException
	{
		if (hits == null)
			throw new TRSException(EngineException.NOT_SUPPORTED, "a word result set has no records");
		try
		{
			return hits.classify(column, values, maxClasses, sortMethod, option);
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public ClassInfo getClassInfo(int i) throws TRSException
	{
		try
		{
			Object[] c = hits.classAt(i);
			ClassInfo ci = new ClassInfo();
			ci.strValue = (String) c[0];
			ci.iValidNum = ((Integer) c[1]).intValue();
			ci.iRecordNum = ((Integer) c[2]).intValue();
			return ci;
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	public int getSectionNum() throws TRSException
	{
		return hits == null ? 0 : hits.sections().size();
	}

	public SectionInfo getSectionInfo(int i) throws TRSException
	{
		List<Object[]> l = hits == null ? new ArrayList<Object[]>() : hits.sections();
		if (i < 0 || i >= l.size())
			throw new TRSException(EngineException.NO_OBJECT, "no section " + i);
		SectionInfo s = new SectionInfo();
		s.strName = (String) l.get(i)[0];
		s.iRecordNum = ((Integer) l.get(i)[1]).intValue();
		return s;
	}

	// ------------------------------------------------------------------ words

	private void word() throws TRSException
	{
		if (words == null)
			throw new TRSException(EngineException.NOT_SUPPORTED, "not a word result set");
		if (pos >= words.size())
			throw new TRSException(EngineException.NO_RECORD, "no current word");
	}

	public String getIndexWord() throws TRSException
	{
		word();
		return words.word(pos);
	}

	/** Occurrences of the current word. */
	public int getIndexWordFrequence() throws TRSException
	{
		word();
		return words.frequency(pos);
	}

	/** Records that hold the current word. */
	public int getIndexWordHitNum() throws TRSException
	{
		word();
		return words.records(pos);
	}

	// ------------------------------------------------------------------ changes

	/** Changes a column of the current record; update() writes the changes. */
	public void setString(String name, String value) throws TRSException
	{
		changes.put(column(name), value);
	}

	public void update() throws TRSException
	{
		try
		{
			conn.session().update(record(), changes);
			changes.clear();
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	/** Deletes the current record from its database (it stays readable in this result set). */
	public void delete() throws TRSException
	{
		try
		{
			conn.session().remove(record());
		}
		catch (EngineException e)
		{
			throw new TRSException(e);
		}
	}

	// ------------------------------------------------------------------ options and saving

	public void setReadOptions(int option, String outlineColumns, String multiValueSeparator) throws TRSException
	{
		this.readOption = option;
		this.outlineColumns = outlineColumns == null ? "" : outlineColumns;
		this.multiValueSeparator = multiValueSeparator == null ? "" : multiValueSeparator;
	}

	public void setBufferSize(int records, int lifeSeconds) throws TRSException
	{
		this.bufferSize = records;
		this.bufferLife = lifeSeconds;
	}

	public void setCutSize(int size, boolean clear) throws TRSException
	{
		this.cutSize = size;
	}

	/**
	 * Writes records in the load format to a file: the columns (";" or "," separated, "" = all)
	 * of the records (1-based numbers and ranges "1-3;5", "" = all). Returns how many were written.
	 */
	public int saveResult(String file, String columns, String records, int format, int sourceMode) throws TRSException
	{
		hits();
		List<Integer> which = new ArrayList<Integer>();
		if (records == null || records.trim().length() == 0)
			for (int i = 0; i < hits.size(); i++)
				which.add(new Integer(i));
		else
		{
			String[] parts = records.split("[;,]");
			try
			{
				for (int i = 0; i < parts.length; i++)
				{
					String p = parts[i].trim();
					if (p.length() == 0)
						continue;
					int dash = p.indexOf('-', 1);
					int from = Integer.parseInt(dash > 0 ? p.substring(0, dash).trim() : p);
					int to = dash > 0 ? Integer.parseInt(p.substring(dash + 1).trim()) : from;
					for (int k = from; k <= to; k++)
						if (k >= 1 && k <= hits.size())
							which.add(new Integer(k - 1));
				}
			}
			catch (NumberFormatException e)
			{
				throw new TRSException(EngineException.BAD_VALUE, "bad record list " + records);
			}
		}
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(file)), "UTF-8");
			try
			{
				for (int k = 0; k < which.size(); k++)
				{
					int i = which.get(k).intValue();
					Record r = hits.record(i);
					out.write("<REC>\r\n");
					List<Column> cols = r.getDataBase().getColumns();
					for (int c = 0; c < cols.size(); c++)
					{
						String n = cols.get(c).getName();
						if (columns != null && columns.trim().length() > 0 && !listed(columns, n))
							continue;
						out.write("<" + n + ">=" + r.get(n) + "\r\n");
					}
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new TRSException(EngineException.IO, "cannot write " + file + ": " + e.getMessage());
		}
		return which.size();
	}

	private static boolean listed(String list, String name)
	{
		String[] p = list.split("[;,]");
		for (int i = 0; i < p.length; i++)
			if (p[i].trim().equalsIgnoreCase(name))
				return true;
		return false;
	}

	public void close()
	{
		changes.clear();
	}
}
