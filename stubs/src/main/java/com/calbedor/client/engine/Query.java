/*
 * Stand-in for the full-text database server: the search expression language.
 *
 *   expr     := and (("or" | "+" | "," | "xor") and)*
 *   and      := not (("and" | "*" | "adj" | "near" | nothing) not)*
 *   not      := unit (("not" | "-") unit)*          a not b = a and not b
 *   unit     := "(" expr ")" | ("not" | "-") unit | term
 *   term     := [column op] value | column op "(" expr ")"   (the group's bare values use column)
 *   op       := "=" | ">" | "<" | ">=" | "<=" | "<>" | "!="
 *   value    := word | 'quoted' | "quoted"
 * Keywords and symbol operators stand alone (between blanks or brackets). "%" in a value matches
 * any run of characters; "column=%" matches every record with a value in the column. A value
 * without column is looked for in the default columns, else in every text column. "" or null
 * matches every record.
 * Matching by column type: CHAR compares the whole value (or any ";" part of it), without case;
 * NUMBER compares numbers; DATE compares the digits of yyyy.mm.dd[ hh:mm:ss] as a prefix; PHRASE,
 * DOCUMENT and BIT look for the value inside the text, without case.
 */
package com.calbedor.client.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class Query
{
	/** True when the record (seen through the searched table "via") satisfies the query. */
	public abstract boolean matches(Record r, Table via, String[] defaultColumns) throws EngineException;

	/** Adds {column or null, text} for each searched value, for hit points and relevance. */
	public abstract void terms(List<String[]> out);

	/** Adds the column names the query names. */
	public abstract void columns(List<String> out);

	public static Query parse(String expr) throws EngineException
	{
		if (expr == null || expr.trim().length() == 0)
			return new All();
		Parser p = new Parser(expr);
		Query q = p.or(null);
		p.blanks();
		if (p.pos < p.s.length())
			throw p.error("unexpected '" + p.s.charAt(p.pos) + "'");
		return q;
	}

	// ------------------------------------------------------------------ nodes

	static final class All extends Query
	{
		public boolean matches(Record r, Table via, String[] d)
		{
			return true;
		}

		public void terms(List<String[]> out)
		{
		}

		public void columns(List<String> out)
		{
		}
	}

	static final class Bin extends Query
	{
		final char op; // & | ! ^
		final Query a, b;

		Bin(char op, Query a, Query b)
		{
			this.op = op;
			this.a = a;
			this.b = b;
		}

		public boolean matches(Record r, Table via, String[] d) throws EngineException
		{
			switch (op)
			{
				case '&': return a.matches(r, via, d) && b.matches(r, via, d);
				case '|': return a.matches(r, via, d) || b.matches(r, via, d);
				case '^': return a.matches(r, via, d) != b.matches(r, via, d);
				default: return a.matches(r, via, d) && !b.matches(r, via, d);
			}
		}

		public void terms(List<String[]> out)
		{
			a.terms(out);
			if (op != '!')
				b.terms(out);
		}

		public void columns(List<String> out)
		{
			a.columns(out);
			b.columns(out);
		}
	}

	static final class Term extends Query
	{
		final String column; // null: default columns
		final String op;
		final String value;

		Term(String column, String op, String value)
		{
			this.column = column;
			this.op = op;
			this.value = value;
		}

		public void terms(List<String[]> out)
		{
			String t = value.replace("%", "");
			if (op.equals("=") && t.length() > 0)
				out.add(new String[] {column, t});
		}

		public void columns(List<String> out)
		{
			if (column != null)
				out.add(column);
		}

		public boolean matches(Record r, Table via, String[] defaultColumns)
		{
			if (column != null)
			{
				String col = Fields.resolve(r, via, column);
				if (col == null)
					return false;
				return test(Fields.value(r, col), Fields.type(r, col));
			}
			List<Column> cols = r.db.columns;
			if (defaultColumns != null && defaultColumns.length > 0)
			{
				for (int i = 0; i < defaultColumns.length; i++)
				{
					String col = Fields.resolve(r, via, defaultColumns[i]);
					if (col != null && test(r.get(col), Fields.type(r, col)))
						return true;
				}
				return false;
			}
			for (int i = 0; i < cols.size(); i++)
				if (cols.get(i).isText() && test(r.get(cols.get(i).name), cols.get(i).type))
					return true;
			return false;
		}

		boolean test(String v, int type)
		{
			if (op.equals("="))
			{
				if (value.equals("%"))
					return v.length() > 0;
				switch (type)
				{
					case Column.NUMBER:
						if (value.indexOf('%') < 0)
						{
							Double a = number(v), b = number(value);
							if (a != null && b != null)
								return a.doubleValue() == b.doubleValue();
						}
						return like(v, value);
					case Column.DATE:
						String dv = date(v), dp = date(value);
						if (value.indexOf('%') >= 0)
							return like(dv, dp);
						return dp.length() > 0 && dv.startsWith(dp);
					case Column.CHAR:
						if (like(v, value))
							return true;
						String[] parts = v.split(";");
						for (int i = 0; parts.length > 1 && i < parts.length; i++)
							if (like(parts[i].trim(), value))
								return true;
						return false;
					default:
						return like(v, "%" + value + "%");
				}
			}
			if (v.length() == 0)
				return false;
			int c;
			if (type == Column.NUMBER && number(v) != null && number(value) != null)
				c = number(v).compareTo(number(value));
			else if (type == Column.DATE)
			{
				String dv = date(v), dp = date(value);
				c = dv.substring(0, Math.min(dv.length(), dp.length())).compareTo(dp);
			}
			else
				c = v.compareToIgnoreCase(value);
			if (op.equals(">"))
				return c > 0;
			if (op.equals("<"))
				return c < 0;
			if (op.equals(">="))
				return c >= 0;
			if (op.equals("<="))
				return c <= 0;
			return c != 0; // <> and !=
		}
	}

	// ------------------------------------------------------------------ helpers

	static Double number(String s)
	{
		try
		{
			return Double.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** The digits of a date, month/day/hour/minute/second padded to two: "2008.1.5" -> "20080105". */
	static String date(String s)
	{
		StringBuilder b = new StringBuilder();
		String[] parts = s.trim().split("[^0-9%]+");
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].length() == 0)
				continue;
			if (b.length() > 0 && parts[i].length() == 1 && !parts[i].equals("%"))
				b.append('0');
			b.append(parts[i]);
		}
		return b.toString();
	}

	/** Whole-value match without case; "%" matches any run of characters. */
	static boolean like(String v, String pattern)
	{
		if (pattern.indexOf('%') < 0)
			return v.equalsIgnoreCase(pattern);
		StringBuilder b = new StringBuilder();
		String[] parts = pattern.split("%", -1);
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				b.append(".*");
			if (parts[i].length() > 0)
				b.append(Pattern.quote(parts[i]));
		}
		return Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
				.matcher(v).matches();
	}

	// ------------------------------------------------------------------ parser

	static final class Parser
	{
		final String s;
		int pos;

		Parser(String s)
		{
			this.s = s;
		}

		EngineException error(String what)
		{
			return new EngineException(EngineException.SYNTAX, "search expression error at " + pos + ": " + what + " in [" + s + "]");
		}

		void blanks()
		{
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		/** The keyword or standalone symbol at pos (lower case), without consuming it; or null. */
		String keyword()
		{
			blanks();
			if (pos >= s.length())
				return null;
			char c = s.charAt(pos);
			if (c == ',')
				return ",";
			if ((c == '+' || c == '*' || c == '-') && standalone(pos, pos + 1))
				return String.valueOf(c);
			int e = pos;
			while (e < s.length() && Character.isLetter(s.charAt(e)) && s.charAt(e) < 128)
				e++;
			if (e > pos && standalone(pos, e))
			{
				String w = s.substring(pos, e).toLowerCase();
				if (w.equals("and") || w.equals("or") || w.equals("not") || w.equals("xor") || w.equals("adj") || w.equals("near"))
					return w;
			}
			return null;
		}

		private boolean standalone(int b, int e)
		{
			boolean before = b == 0 || Character.isWhitespace(s.charAt(b - 1)) || s.charAt(b - 1) == '(' || s.charAt(b - 1) == ')';
			boolean after = e >= s.length() || Character.isWhitespace(s.charAt(e)) || s.charAt(e) == '(' || s.charAt(e) == ')';
			return before && after;
		}

		void take(String kw)
		{
			blanks();
			pos += kw.length();
		}

		Query or(String column) throws EngineException
		{
			Query q = and(column);
			for (String k = keyword(); k != null && (k.equals("or") || k.equals("+") || k.equals(",") || k.equals("xor")); k = keyword())
			{
				take(k);
				q = new Bin(k.equals("xor") ? '^' : '|', q, and(column));
			}
			return q;
		}

		Query and(String column) throws EngineException
		{
			Query q = not(column);
			while (true)
			{
				String k = keyword();
				if (k != null && (k.equals("and") || k.equals("*") || k.equals("adj") || k.equals("near")))
				{
					take(k);
					q = new Bin('&', q, not(column));
				}
				else if (k == null && pos < s.length() && s.charAt(pos) != ')')
					q = new Bin('&', q, not(column));
				else
					return q;
			}
		}

		Query not(String column) throws EngineException
		{
			Query q = unit(column);
			for (String k = keyword(); k != null && (k.equals("not") || k.equals("-")); k = keyword())
			{
				take(k);
				q = new Bin('!', q, unit(column));
			}
			return q;
		}

		Query unit(String column) throws EngineException
		{
			String k = keyword();
			if (k != null && (k.equals("not") || k.equals("-")))
			{
				take(k);
				return new Bin('!', new All(), unit(column));
			}
			if (k != null)
				throw error("operator '" + k + "' without operand");
			blanks();
			if (pos >= s.length())
				throw error("missing operand");
			if (s.charAt(pos) == '(')
			{
				pos++;
				Query q = or(column);
				blanks();
				if (pos >= s.length() || s.charAt(pos) != ')')
					throw error("missing ')'");
				pos++;
				return q;
			}
			if (s.charAt(pos) == ')')
				throw error("unexpected ')'");
			String word = value(true);
			int save = pos;
			blanks();
			String op = operator();
			if (op == null)
			{
				pos = save;
				return new Term(column, "=", word);
			}
			if (word.length() == 0)
				throw error("missing column name");
			blanks();
			if (pos < s.length() && s.charAt(pos) == '(')
			{
				pos++;
				Query q = op.equals("=") ? or(word) : new Term(word, op, value(false));
				blanks();
				if (pos >= s.length() || s.charAt(pos) != ')')
					throw error("missing ')'");
				pos++;
				return q;
			}
			if (pos >= s.length())
				throw error("missing value after " + word + op);
			return new Term(word, op, value(false));
		}

		String operator()
		{
			if (pos >= s.length())
				return null;
			String two = pos + 1 < s.length() ? s.substring(pos, pos + 2) : "";
			if (two.equals(">=") || two.equals("<=") || two.equals("<>") || two.equals("!="))
			{
				pos += 2;
				return two;
			}
			char c = s.charAt(pos);
			if (c == '=' || c == '>' || c == '<')
			{
				pos++;
				return String.valueOf(c);
			}
			return null;
		}

		/** A quoted or bare word; a column name (name=true) also stops at an operator. */
		String value(boolean name) throws EngineException
		{
			blanks();
			if (pos < s.length() && (s.charAt(pos) == '\'' || s.charAt(pos) == '"'))
			{
				char q = s.charAt(pos);
				int e = s.indexOf(q, pos + 1);
				if (e < 0)
					throw error("missing closing quote");
				String v = s.substring(pos + 1, e);
				pos = e + 1;
				return v;
			}
			int b = pos;
			while (pos < s.length())
			{
				char c = s.charAt(pos);
				if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ',')
					break;
				if (name && (c == '=' || c == '<' || c == '>' || c == '!'))
					break;
				pos++;
			}
			if (pos == b)
				throw error("missing value");
			return s.substring(b, pos);
		}
	}

	/** Column lookup shared by matching and result reading. */
	static final class Fields
	{
		/**
		 * The column of the record's database that "name" means when read through "via": the
		 * column itself, else for a view the first of the view column's BASECOLS that exists;
		 * "DOCID"/"RECID" stand for the record number. Null when there is none.
		 */
		static String resolve(Record r, Table via, String name)
		{
			if (r.db.column(name) != null)
				return r.db.column(name).name;
			if (via != null && via.isView() && via.column(name) != null)
			{
				String[] bases = via.column(name).getProperty("BASECOLS").split("[;,]");
				for (int i = 0; i < bases.length; i++)
				{
					String b = bases[i].trim();
					if (b.indexOf('.') >= 0)
						b = b.substring(b.lastIndexOf('.') + 1);
					if (b.length() > 0 && r.db.column(b) != null)
						return r.db.column(b).name;
				}
			}
			if (name.equalsIgnoreCase("DOCID") || name.equalsIgnoreCase("RECID"))
				return name;
			return null;
		}

		static String value(Record r, String col)
		{
			return r.get(col);
		}

		static int type(Record r, String col)
		{
			Column c = r.db.column(col);
			return c == null ? Column.NUMBER : c.type;
		}
	}

	/** Helper for other classes: names of columns a query uses. */
	public List<String> columnNames()
	{
		List<String> l = new ArrayList<String>();
		columns(l);
		return l;
	}
}
