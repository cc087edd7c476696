// Stand-in for the full-text server's older client library (com.eprobiti.trs): the result of a
// search (records, read by column name or by the 1-based number findColumn() gives) or of a word
// listing (index words, read with moveNext() and getIndexWord()). Positions for moveTo() are
// 0-based; a record result starts on its first record, a word result before its first word.
package com.eprobiti.trs;

import com.calbedor.client.engine.Blob;
import com.calbedor.client.engine.Column;
import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Hits;
import com.calbedor.client.engine.Record;
import com.calbedor.client.engine.Table;
import com.calbedor.client.engine.WordList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TRSResultSet {
    private final TRSConnection connection;
    private Hits hits;
    private WordList words;
    private int pos;
    /** Column names of the searched tables, in order; findColumn(name) is the index + 1. */
    private final List columnNames = new ArrayList();
    private final List columnTypes = new ArrayList();
    /** Values given by setString(), written by update(). */
    private final Map changes = new LinkedHashMap();
    private boolean closed = false;

    TRSResultSet(TRSConnection connection, Hits hits) {
        this.connection = connection;
        this.hits = hits;
        this.pos = 0;
        List sources = hits.getSources();
        for (int s = 0; s < sources.size(); s++) {
            List cols = ((Table) sources.get(s)).getColumns();
            for (int i = 0; i < cols.size(); i++) {
                Column c = (Column) cols.get(i);
                if (indexOf(c.getName()) < 0) {
                    columnNames.add(c.getName());
                    columnTypes.add(new Integer(c.getType()));
                }
            }
        }
    }

    TRSResultSet(TRSConnection connection, WordList words) {
        this.connection = connection;
        this.words = words;
        this.pos = -1;
    }

    private int indexOf(String name) {
        for (int i = 0; i < columnNames.size(); i++)
            if (((String) columnNames.get(i)).equalsIgnoreCase(name))
                return i;
        return -1;
    }

    private int size() {
        return hits != null ? hits.size() : words.size();
    }

    private void open() throws TRSException {
        if (closed)
            throw new TRSException("result set is closed");
    }

    /** The current record's position; throws for a word result or when there is no current record. */
    private int current() throws TRSException {
        open();
        if (hits == null)
            throw new TRSException("a word result has no records");
        if (pos < 0 || pos >= hits.size())
            throw new TRSException("no current record");
        return pos;
    }

    /** The record's own column that name means (also through a view). */
    private String column(String name) throws TRSException {
        String c = hits.column(current(), name);
        if (c == null)
            throw new TRSException("no column " + name);
        return c;
    }

    private String nameOf(int columnIndex) throws TRSException {
        open();
        if (hits == null || columnIndex < 1 || columnIndex > columnNames.size())
            throw new TRSException("no column number " + columnIndex);
        return (String) columnNames.get(columnIndex - 1);
    }

    // ------------------------------------------------------------------ navigation

    public long getRecordCount() throws TRSException {
        open();
        return size();
    }

    /** Moves to the 0-based position (moveMethod 0 = absolute); false when there is no such position. */
    public boolean moveTo(int moveMethod, long position) throws TRSException {
        open();
        if (moveMethod != 0)
            throw new TRSException("unknown move method " + moveMethod);
        if (position < 0 || position >= size())
            return false;
        pos = (int) position;
        changes.clear();
        return true;
    }

    public boolean moveNext() throws TRSException {
        open();
        changes.clear();
        if (pos + 1 >= size()) {
            pos = size();
            return false;
        }
        pos++;
        return true;
    }

    /** The current word of a word result. */
    public String getIndexWord() throws TRSException {
        open();
        if (words == null)
            throw new TRSException("not a word result");
        if (pos < 0 || pos >= words.size())
            throw new TRSException("no current word");
        return words.word(pos);
    }

    /** Reading is not buffered in-process, so these two options change nothing. */
    public void setReadOptions(int readOption, String browseFields, String multiValueSeparator) throws TRSException {
        open();
    }

    public void setBufferSize(int inMemoryRecords, int lifeTimeSeconds) throws TRSException {
        open();
    }

    public void close() {
        closed = true;
        hits = null;
        words = null;
        changes.clear();
    }

    // ------------------------------------------------------------------ reading

    public int findColumn(String name) throws TRSException {
        open();
        int i = indexOf(name);
        if (hits == null || i < 0)
            throw new TRSException("no column " + name);
        return i + 1;
    }

    public String getString(String name) throws TRSException {
        try {
            return hits.get(current(), name);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    public String getString(int columnIndex) throws TRSException {
        return getString(nameOf(columnIndex));
    }

    /** The value with each hit wrapped in <font color=mark>...</font>; an empty mark adds nothing. */
    public String getString(String name, String mark) throws TRSException {
        String v = getString(name);
        if (mark == null || mark.length() == 0)
            return v;
        List points = hits.hitPoints(pos, name);
        StringBuffer b = new StringBuffer();
        int from = 0;
        for (int i = 0; i < points.size(); i++) {
            int[] p = (int[]) points.get(i);
            b.append(v.substring(from, p[0]));
            b.append("<font color=").append(mark).append('>');
            b.append(v.substring(p[0], p[0] + p[1]));
            b.append("</font>");
            from = p[0] + p[1];
        }
        b.append(v.substring(from));
        return b.toString();
    }

    public String getString(int columnIndex, String mark) throws TRSException {
        return getString(nameOf(columnIndex), mark);
    }

    /** A NUMBER value as int; 0 when empty. */
    public int getInt(String name) throws TRSException {
        String v = getString(name).trim();
        if (v.length() == 0)
            return 0;
        try {
            return Double.valueOf(v).intValue();
        } catch (NumberFormatException e) {
            throw new TRSException("value of " + name + " is not a number: " + v);
        }
    }

    public int getInt(int columnIndex) throws TRSException {
        return getInt(nameOf(columnIndex));
    }

    /** A DATE value ("yyyy.mm.dd[ hh:mm:ss]" or the like); null when the record has none. */
    public Date getDate(String name) throws TRSException {
        String v = getString(name).trim();
        if (v.length() == 0)
            return null;
        String[] parts = v.split("[^0-9]+");
        List n = new ArrayList();
        for (int i = 0; i < parts.length; i++)
            if (parts[i].length() > 0)
                n.add(parts[i]);
        if (n.size() == 1 && ((String) n.get(0)).length() >= 8) {
            String d = (String) n.get(0);
            n.clear();
            n.add(d.substring(0, 4));
            for (int i = 4; i + 2 <= d.length() && n.size() < 6; i += 2)
                n.add(d.substring(i, i + 2));
        }
        if (n.size() < 3)
            throw new TRSException("value of " + name + " is not a date: " + v);
        int[] f = new int[6];
        for (int i = 0; i < f.length && i < n.size(); i++)
            f[i] = Integer.parseInt((String) n.get(i));
        return new Date(f[0], f[1], f[2], f[3], f[4], f[5]);
    }

    public Date getDate(int columnIndex) throws TRSException {
        return getDate(nameOf(columnIndex));
    }

    public double getRelevance() throws TRSException {
        return hits.relevance(current());
    }

    public long getTotalHitPoint() throws TRSException {
        open();
        if (hits == null)
            throw new TRSException("a word result has no hit points");
        return hits.totalHitPoints();
    }

    public int getColumnType(int columnIndex) throws TRSException {
        String name = nameOf(columnIndex);
        if (pos >= 0 && pos < hits.size() && hits.type(pos, name) != 0)
            return hits.type(pos, name);
        return ((Integer) columnTypes.get(columnIndex - 1)).intValue();
    }

    // ------------------------------------------------------------------ binary and multi-value fields

    /**
     * The values of a field: for BIT its files; for DOCUMENT its text body (when it has text or
     * no file) followed by its files; for any other type its text.
     */
    private List items(String name) throws TRSException {
        String c = column(name);
        Record r = hits.record(pos);
        int type = hits.type(pos, name);
        List l = new ArrayList();
        if (type == Column.BIT) {
            l.addAll(r.getBlobs(c));
        } else if (type == Column.DOCUMENT) {
            List blobs = r.getBlobs(c);
            if (r.get(c).length() > 0 || blobs.isEmpty())
                l.add(r.get(c));
            l.addAll(blobs);
        } else {
            l.add(r.get(c));
        }
        return l;
    }

    private Object item(String name, int subIndex) throws TRSException {
        List l = items(name);
        if (subIndex < 0 || subIndex >= l.size())
            throw new TRSException("no value " + subIndex + " in column " + name);
        return l.get(subIndex);
    }

    /** BIT: the number of files; DOCUMENT: the number of values after the first; other types 0. */
    public int getBinaryObjectCount(int columnIndex) throws TRSException {
        String name = nameOf(columnIndex);
        int type = hits.type(current(), name);
        if (type == Column.BIT)
            return items(name).size();
        if (type == Column.DOCUMENT)
            return items(name).size() - 1;
        return 0;
    }

    /** "text/plain" for a text value, else the file's MIME type. */
    public String getContentType(int columnIndex, int subIndex) throws TRSException {
        Object o = item(nameOf(columnIndex), subIndex);
        return o instanceof Blob ? ((Blob) o).getContentType() : "text/plain";
    }

    public byte[] getBytes(String name, int subIndex) throws TRSException {
        Object o = item(name, subIndex);
        if (o instanceof Blob)
            return ((Blob) o).data.clone();
        try {
            return ((String) o).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TRSException(e.getMessage());
        }
    }

    public byte[] getBytes(int columnIndex, int subIndex) throws TRSException {
        return getBytes(nameOf(columnIndex), subIndex);
    }

    /** True when the field has neither text nor files. */
    public boolean isNull(int columnIndex) throws TRSException {
        String c = column(nameOf(columnIndex));
        Record r = hits.record(pos);
        return r.get(c).length() == 0 && r.getBlobs(c).isEmpty();
    }

    // ------------------------------------------------------------------ writing

    /** Keeps a new value for a field of the current record; update() writes them. */
    public void setString(String name, String value) throws TRSException {
        changes.put(column(name), value == null ? "" : value);
    }

    public void update() throws TRSException {
        Record r = hits.record(current());
        try {
            connection.session().update(r, changes);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
        changes.clear();
    }

    /** Deletes the current record from its database; the positions of the others stay. */
    public void delete() throws TRSException {
        Record r = hits.record(current());
        try {
            connection.session().remove(r);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }
}
