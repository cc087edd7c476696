/*
 * Stand-in for the full-text database server: reads the load format and stores field values.
 *
 * The load format, as the callers write it:
 *   <REC>
 *   <column>=value
 *   <column>=value that goes on
 *   over several lines
 * A value of a BIT or DOCUMENT column may name files: "@path^TAG" or "@path" (several joined by ";"),
 * where path is absolute or relative to the load file; "path^TEXT" after " | " gives the text
 * body of a DOCUMENT column from a file. Files are read as UTF-8, or GB18030 when they are not
 * valid UTF-8.
 */
package com.calbedor.client.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Loader
{
	private static final Pattern FIELD = Pattern.compile("^<([^<>=\\r\\n]+)>=(.*)$");
	private static final Pattern FILE_REF = Pattern.compile("^(@?)(.+?)(?:\\^([A-Za-z0-9_]+))?$");

	/** What a load did. */
	public static final class Report
	{
		public long loaded;
		public long failed;
		public long fatalError;
		/** File holding the records that failed, with the reason; null when none failed. */
		public String wrongFile;
		public final List<String> errors = new ArrayList<String>();
	}

	private Loader()
	{
	}

	/** Loads every record of the file into db (a database, not a view). */
	public static Report load(Table db, File file) throws EngineException
	{
		Report rep = new Report();
		String text;
		try
		{
			text = decode(readAll(new FileInputStream(file)));
		}
		catch (IOException e)
		{
			throw new EngineException(EngineException.IO, "cannot read load file " + file + ": " + e.getMessage());
		}
		List<List<String[]>> recs = parse(text);
		StringBuilder wrong = new StringBuilder();
		for (int i = 0; i < recs.size(); i++)
		{
			try
			{
				Record r = db.newRecord();
				fill(r, recs.get(i), file.getAbsoluteFile().getParentFile());
				db.records.add(r);
				rep.loaded++;
			}
			catch (EngineException e)
			{
				rep.failed++;
				rep.errors.add(e.getMessage());
				wrong.append("<REC>\r\n");
				for (int j = 0; j < recs.get(i).size(); j++)
					wrong.append('<').append(recs.get(i).get(j)[0]).append(">=").append(recs.get(i).get(j)[1]).append("\r\n");
				wrong.append("; ").append(e.getMessage()).append("\r\n");
			}
		}
		if (rep.failed > 0)
		{
			try
			{
				File w = new File(file.getPath() + ".err");
				Writer out = new OutputStreamWriter(new FileOutputStream(w), "UTF-8");
				try
				{
					out.write(wrong.toString());
				}
				finally
				{
					out.close();
				}
				rep.wrongFile = w.getPath();
			}
			catch (IOException e)
			{
				rep.fatalError = EngineException.IO;
			}
		}
		if (!rep.errors.isEmpty() || rep.loaded > 0)
			db.touch(false);
		return rep;
	}

	/** Records of load-format text, each a list of {column, value}. Text before the first <REC> counts as one record. */
	public static List<List<String[]>> parse(String text)
	{
		List<List<String[]>> recs = new ArrayList<List<String[]>>();
		List<String[]> cur = null;
		String[] lines = text.split("\r\n|\n|\r", -1);
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			if (line.length() > 0 && line.charAt(0) == '\uFEFF')
				line = line.substring(1);
			if (line.trim().equalsIgnoreCase("<REC>"))
			{
				cur = new ArrayList<String[]>();
				recs.add(cur);
				continue;
			}
			Matcher m = FIELD.matcher(line);
			if (m.matches())
			{
				if (cur == null)
				{
					cur = new ArrayList<String[]>();
					recs.add(cur);
				}
				cur.add(new String[] {m.group(1).trim(), m.group(2)});
			}
			else if (cur != null && !cur.isEmpty())
			{
				String[] last = cur.get(cur.size() - 1);
				last[1] = last[1] + "\n" + line;
			}
		}
		// trailing line breaks belong to no value
		for (int i = 0; i < recs.size(); i++)
			for (int j = 0; j < recs.get(i).size(); j++)
			{
				String[] f = recs.get(i).get(j);
				while (f[1].endsWith("\n"))
					f[1] = f[1].substring(0, f[1].length() - 1);
			}
		return recs;
	}

	/** Stores the fields into the record; columns the database lacks are ignored. */
	public static void fill(Record r, List<String[]> fields, File baseDir) throws EngineException
	{
		for (int i = 0; i < fields.size(); i++)
		{
			Column c = r.db.column(fields.get(i)[0]);
			if (c != null)
				set(r, c, fields.get(i)[1], baseDir);
		}
	}

	/** Stores one value, checking numbers and dates and reading named files of BIT/DOCUMENT columns. */
	public static void set(Record r, Column c, String raw, File baseDir) throws EngineException
	{
		String v = raw == null ? "" : raw;
		if (c.type == Column.NUMBER && v.trim().length() > 0 && Query.number(v) == null)
			throw new EngineException(EngineException.BAD_VALUE, "column " + c.name + " needs a number: " + v);
		if (c.type == Column.DATE && v.trim().length() > 0 && Query.date(v).length() < 4)
			throw new EngineException(EngineException.BAD_VALUE, "column " + c.name + " needs a date: " + v);
		if (!c.isBinary())
		{
			r.set(c.name, v);
			return;
		}
		r.blobs.remove(c.name.toLowerCase());
		StringBuilder text = new StringBuilder();
		String[] pieces = v.split(" \\| ");
		for (int i = 0; i < pieces.length; i++)
		{
			String[] parts = pieces[i].startsWith("@") ? pieces[i].split(";") : new String[] {pieces[i]};
			for (int j = 0; j < parts.length; j++)
			{
				Matcher m = FILE_REF.matcher(parts[j].trim());
				boolean ref = m.matches() && (m.group(1).length() > 0 || "TEXT".equalsIgnoreCase(m.group(3)));
				if (!ref)
				{
					text.append(parts[j]);
					continue;
				}
				File f = new File(m.group(2));
				if (!f.isAbsolute() && baseDir != null)
					f = new File(baseDir, m.group(2));
				byte[] data;
				try
				{
					data = readAll(new FileInputStream(f));
				}
				catch (IOException e)
				{
					throw new EngineException(EngineException.IO, "column " + c.name + ": cannot read " + f);
				}
				if ("TEXT".equalsIgnoreCase(m.group(3)) && c.type == Column.DOCUMENT)
					text.append(decode(data));
				else
				{
					r.addBlob(c.name, new Blob(f.getName(), m.group(3) == null ? "BIT" : m.group(3), data));
					if (c.type == Column.BIT)
						text.append(text.length() > 0 ? ";" : "").append(f.getName());
				}
			}
		}
		r.set(c.name, text.toString());
	}

	public static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf))
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/** UTF-8 when the bytes are valid UTF-8, else GB18030. */
	public static String decode(byte[] data)
	{
		try
		{
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
		}
		catch (CharacterCodingException e)
		{
			return new String(data, Charset.forName("GB18030"));
		}
	}
}
