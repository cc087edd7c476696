/*
 * Stand-in for the full-text database server: the records a search found, in order, with what
 * the result-set APIs read from them (fields through the searched table, hit points, relevance,
 * sort, classification counts, per-database counts).
 */
package com.calbedor.client.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hits
{
	final List<Record> records = new ArrayList<Record>();
	/** The searched table each record was found through (a database or a view). */
	final List<Table> via = new ArrayList<Table>();
	/** The searched tables, in the order of the sources. */
	final List<Table> sources = new ArrayList<Table>();
	/** {column or null, text} of the searched values. */
	final List<String[]> terms = new ArrayList<String[]>();
	final String[] defaultColumns;
	/** Classes of the last classify(): {value, records, occurrences}. */
	final List<Object[]> classes = new ArrayList<Object[]>();

	Hits(String[] defaultColumns)
	{
		this.defaultColumns = defaultColumns;
	}

	public int size()
	{
		return records.size();
	}

	public Record record(int i)
	{
		return records.get(i);
	}

	public Table via(int i)
	{
		return via.get(i);
	}

	public List<Table> getSources()
	{
		return sources;
	}

	/** The record's column that name means, or null. */
	public String column(int i, String name)
	{
		return Query.Fields.resolve(records.get(i), via.get(i), name);
	}

	/** The column's type, or 0 when the record has no such column. */
	public int type(int i, String name)
	{
		String c = column(i, name);
		if (c == null)
			return 0;
		Column col = records.get(i).db.column(c);
		return col == null ? Column.NUMBER : col.type;
	}

	/** The text value of a column; throws when the record has no such column. */
	public String get(int i, String name) throws EngineException
	{
		String c = column(i, name);
		if (c == null)
			throw new EngineException(EngineException.NO_OBJECT, "no column " + name + " in " + records.get(i).db.getFullName());
		return records.get(i).get(c);
	}

	// ------------------------------------------------------------------ hit points

	/** {start, length} of each searched value inside the column's text, ascending, not overlapping. */
	public List<int[]> hitPoints(int i, String name)
	{
		List<int[]> l = new ArrayList<int[]>();
		String c = column(i, name);
		if (c == null)
			return l;
		String v = records.get(i).get(c).toLowerCase();
		boolean[] used = new boolean[v.length()];
		for (int t = 0; t < terms.size(); t++)
		{
			String[] term = terms.get(t);
			if (term[0] != null && Query.Fields.resolve(records.get(i), via.get(i), term[0]) != null
					&& !Query.Fields.resolve(records.get(i), via.get(i), term[0]).equalsIgnoreCase(c))
				continue;
			String w = term[1].toLowerCase();
			for (int p = v.indexOf(w); p >= 0 && w.length() > 0; p = v.indexOf(w, p + w.length()))
			{
				boolean free = true;
				for (int k = p; k < p + w.length(); k++)
					free &= !used[k];
				if (!free)
					continue;
				for (int k = p; k < p + w.length(); k++)
					used[k] = true;
				l.add(new int[] {p, w.length()});
			}
		}
		Collections.sort(l, new Comparator<int[]>()
		{
			public int compare(int[] a, int[] b)
			{
				return a[0] - b[0];
			}
		});
		return l;
	}

	/** Hit points of the record over all its text columns. */
	public int hitCount(int i)
	{
		int n = 0;
		List<Column> cols = records.get(i).db.columns;
		for (int c = 0; c < cols.size(); c++)
			if (cols.get(c).isText())
				n += hitPoints(i, cols.get(c).name).size();
		return n;
	}

	public long totalHitPoints()
	{
		long n = 0;
		for (int i = 0; i < records.size(); i++)
			n += hitCount(i);
		return n;
	}

	/** Share of the record's hit points in the best record's, from 0 to 1 (1 when nothing was searched). */
	public double relevance(int i)
	{
		int max = 0;
		for (int k = 0; k < records.size(); k++)
			max = Math.max(max, hitCount(k));
		return max == 0 ? 1.0 : (double) hitCount(i) / max;
	}

	// ------------------------------------------------------------------ sort

	/**
	 * Sorts by "[+|-]column" keys joined with ";" or ","; "-" is descending, "+" or none
	 * ascending. RELEVANCE sorts by relevance, most relevant first unless "+" is given. Numbers compare as numbers, dates by their digits.
	 */
	public void sort(String orderBy) throws EngineException
	{
		if (orderBy == null || orderBy.trim().length() == 0 || records.isEmpty())
			return;
		final List<String> keys = new ArrayList<String>();
		final List<Boolean> desc = new ArrayList<Boolean>();
		String[] parts = orderBy.split("[;,]");
		for (int i = 0; i < parts.length; i++)
		{
			String k = parts[i].trim();
			if (k.length() == 0)
				continue;
			boolean d = k.startsWith("-") || !k.startsWith("+") && k.equalsIgnoreCase("RELEVANCE");
			if (k.startsWith("-") || k.startsWith("+"))
				k = k.substring(1).trim();
			boolean known = k.equalsIgnoreCase("RELEVANCE");
			for (int r = 0; r < records.size() && !known; r++)
				known = column(r, k) != null;
			if (!known)
				throw new EngineException(EngineException.NO_OBJECT, "no column " + k + " to sort by");
			keys.add(k);
			desc.add(Boolean.valueOf(d));
		}
		final int n = records.size();
		final Object[][] sortKeys = new Object[n][];
		for (int i = 0; i < n; i++)
		{
			sortKeys[i] = new Object[keys.size()];
			for (int k = 0; k < keys.size(); k++)
			{
				String key = keys.get(k);
				if (key.equalsIgnoreCase("RELEVANCE"))
					sortKeys[i][k] = new Double(relevance(i));
				else
				{
					String c = column(i, key);
					String v = c == null ? "" : records.get(i).get(c);
					int t = type(i, key);
					if (t == Column.NUMBER && Query.number(v) != null)
						sortKeys[i][k] = Query.number(v);
					else if (t == Column.DATE)
						sortKeys[i][k] = Query.date(v);
					else
						sortKeys[i][k] = v.toLowerCase();
				}
			}
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < n; i++)
			order.add(new Integer(i));
		Collections.sort(order, new Comparator<Integer>()
		{
			public int compare(Integer a, Integer b)
			{
				for (int k = 0; k < keys.size(); k++)
				{
					int c = compareKeys(sortKeys[a.intValue()][k], sortKeys[b.intValue()][k]);
					if (c != 0)
						return desc.get(k).booleanValue() ? -c : c;
				}
				return 0;
			}
		});
		List<Record> rs = new ArrayList<Record>();
		List<Table> vs = new ArrayList<Table>();
		for (int i = 0; i < n; i++)
		{
			rs.add(records.get(order.get(i).intValue()));
			vs.add(via.get(order.get(i).intValue()));
		}
		records.clear();
		records.addAll(rs);
		via.clear();
		via.addAll(vs);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static int compareKeys(Object a, Object b)
	{
		if (a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return a instanceof Double ? -1 : 1; // numbers before text
	}

	// ------------------------------------------------------------------ classification

	/**
	 * Groups the records by the column's value and returns the number of classes.
	 * option bits: 1 ascending by value, 2 the "values" argument is a regular expression whose
	 * match at the start of the value is the class, 4 case-sensitive, 8 by record count
	 * (largest first). Without bit 2, a non-empty "values" lists the only classes counted
	 * (";" or "," separated). CHAR values with ";" count in each part. maxClasses > 0 keeps that
	 * many classes. sortMethod "+"/"-" (optionally followed by a word) asks for ascending /
	 * descending value order.
	 */
	public int classify(String name, String values, int maxClasses, String sortMethod, int option) throws EngineException
	{
		classes.clear();
		boolean known = false;
		for (int r = 0; r < records.size() && !known; r++)
			known = column(r, name) != null;
		if (!known && !records.isEmpty())
			throw new EngineException(EngineException.NO_OBJECT, "no column " + name + " to classify by");
		boolean regex = (option & 2) != 0;
		boolean caseSens = (option & 4) != 0;
		Pattern pattern = null;
		List<String> wanted = null;
		if (regex && values != null && values.length() > 0)
		{
			try
			{
				pattern = Pattern.compile(values);
			}
			catch (Exception e)
			{
				throw new EngineException(EngineException.SYNTAX, "bad class pattern " + values);
			}
		}
		else if (values != null && values.trim().length() > 0)
		{
			wanted = new ArrayList<String>();
			String[] w = values.split("[;,]");
			for (int i = 0; i < w.length; i++)
				if (w[i].trim().length() > 0)
					wanted.add(w[i].trim());
		}
		Map<String, Object[]> map = new LinkedHashMap<String, Object[]>();
		for (int r = 0; r < records.size(); r++)
		{
			String c = column(r, name);
			if (c == null)
				continue;
			String v = records.get(r).get(c);
			List<String> vals = new ArrayList<String>();
			if (type(r, name) == Column.CHAR && v.indexOf(';') >= 0)
			{
				String[] p = v.split(";");
				for (int i = 0; i < p.length; i++)
					if (p[i].trim().length() > 0)
						vals.add(p[i].trim());
			}
			else if (v.length() > 0)
				vals.add(v);
			List<String> seen = new ArrayList<String>();
			for (int i = 0; i < vals.size(); i++)
			{
				String cls = vals.get(i);
				if (pattern != null)
				{
					Matcher m = pattern.matcher(cls);
					if (!m.lookingAt())
						continue;
					cls = m.group();
				}
				if (wanted != null)
				{
					String found = null;
					for (int k = 0; k < wanted.size() && found == null; k++)
						if (caseSens ? wanted.get(k).equals(cls) : wanted.get(k).equalsIgnoreCase(cls))
							found = wanted.get(k);
					if (found == null)
						continue;
					cls = found;
				}
				String key = caseSens ? cls : cls.toLowerCase();
				Object[] e = map.get(key);
				if (e == null)
				{
					e = new Object[] {cls, new Integer(0), new Integer(0)};
					map.put(key, e);
				}
				e[2] = new Integer(((Integer) e[2]).intValue() + 1);
				if (!seen.contains(key))
				{
					seen.add(key);
					e[1] = new Integer(((Integer) e[1]).intValue() + 1);
				}
			}
		}
		classes.addAll(map.values());
		final boolean byCount = (option & 8) != 0;
		final boolean descending = sortMethod != null && sortMethod.trim().startsWith("-") && (option & 1) == 0;
		Collections.sort(classes, new Comparator<Object[]>()
		{
			public int compare(Object[] a, Object[] b)
			{
				if (byCount)
				{
					int c = ((Integer) b[1]).intValue() - ((Integer) a[1]).intValue();
					if (c != 0)
						return c;
				}
				int c = ((String) a[0]).compareToIgnoreCase((String) b[0]);
				return descending ? -c : c;
			}
		});
		while (maxClasses > 0 && classes.size() > maxClasses)
			classes.remove(classes.size() - 1);
		return classes.size();
	}

	/** {value, record count, occurrences} of class i of the last classify(). */
	public Object[] classAt(int i) throws EngineException
	{
		if (i < 0 || i >= classes.size())
			throw new EngineException(EngineException.NO_RECORD, "no class " + i);
		return classes.get(i);
	}

	// ------------------------------------------------------------------ sections

	/** {database name without owner, records found in it} for each searched table, in order. */
	public List<Object[]> sections()
	{
		Map<Table, int[]> counts = new LinkedHashMap<Table, int[]>();
		for (int i = 0; i < sources.size(); i++)
			if (!sources.get(i).isView())
				counts.put(sources.get(i), new int[1]);
		for (int i = 0; i < records.size(); i++)
		{
			int[] n = counts.get(records.get(i).db);
			if (n == null)
			{
				n = new int[1];
				counts.put(records.get(i).db, n);
			}
			n[0]++;
		}
		List<Object[]> l = new ArrayList<Object[]>();
		for (Map.Entry<Table, int[]> e : counts.entrySet())
			l.add(new Object[] {e.getKey().getName(), new Integer(e.getValue()[0])});
		return l;
	}
}
