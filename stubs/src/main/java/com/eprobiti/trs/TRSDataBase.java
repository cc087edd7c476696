// Stand-in for the full-text server's older client library (com.eprobiti.trs): a database of the
// server. new TRSDataBase(conn, name) + addColumn() + create() makes one; getMetaData() finds
// existing ones. Column changes and record changes go straight to the in-process engine.
package com.eprobiti.trs;

import com.calbedor.client.engine.Column;
import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Loader;
import com.calbedor.client.engine.Obj;
import com.calbedor.client.engine.Server;
import com.calbedor.client.engine.Session;
import com.calbedor.client.engine.Table;

import java.util.ArrayList;
import java.util.List;

public class TRSDataBase {
    private final TRSConnection connection;
    private final Table table;
    /** Columns given to alterColumn(), applied by updateAlter(). */
    private final List altered = new ArrayList();

    /** A database still to be created; name is "name" (owned by the login user) or "owner.name". */
    public TRSDataBase(TRSConnection connection, String name) throws TRSException {
        if (connection == null)
            throw new TRSException("no connection");
        if (name == null || name.trim().length() == 0)
            throw new TRSException("empty database name");
        this.connection = connection;
        String n = name.trim();
        int dot = n.indexOf('.');
        String owner = dot > 0 ? n.substring(0, dot) : connection.session().getUserName();
        this.table = new Table(Obj.DATABASE, owner, dot > 0 ? n.substring(dot + 1) : n);
    }

    TRSDataBase(TRSConnection connection, Table table) {
        this.connection = connection;
        this.table = table;
    }

    /** Adds columns: before create() to the schema, afterwards to the database at once. */
    public void addColumn(TRSDataBaseColumn[] columns) throws TRSException {
        Server server = connection.session().getServer();
        synchronized (server) {
            for (int i = 0; i < columns.length; i++) {
                Column c = columns[i].toColumn();
                if (table.column(c.getName()) != null)
                    throw new TRSException("column " + c.getName() + " exists in " + table.getFullName());
                table.getColumns().add(c);
            }
        }
    }

    public void create() throws TRSException {
        try {
            connection.session().getServer().createTable(table);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    public void delete() throws TRSException {
        try {
            connection.session().getServer().drop(table);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    /** Deletes the columns named in names (joined by "," or ";") at once. */
    public void deleteColumn(String names) throws TRSException {
        Server server = connection.session().getServer();
        synchronized (server) {
            String[] n = names.split("[,;]");
            for (int i = 0; i < n.length; i++) {
                if (n[i].trim().length() == 0)
                    continue;
                Column c = table.column(n[i].trim());
                if (c == null)
                    throw new TRSException("no column " + n[i].trim() + " in " + table.getFullName());
                table.getColumns().remove(c);
            }
        }
    }

    /** New type and properties for existing columns of the same names; they take effect with updateAlter(). */
    public void alterColumn(TRSDataBaseColumn[] columns) throws TRSException {
        for (int i = 0; i < columns.length; i++) {
            if (table.column(columns[i].getName()) == null)
                throw new TRSException("no column " + columns[i].getName() + " in " + table.getFullName());
            altered.add(columns[i].toColumn());
        }
    }

    /** Commits the alterColumn() changes. */
    public void updateAlter() throws TRSException {
        Server server = connection.session().getServer();
        synchronized (server) {
            if (!server.exists(table))
                throw new TRSException("no database " + table.getFullName());
            List cols = table.getColumns();
            for (int i = 0; i < altered.size(); i++) {
                Column c = (Column) altered.get(i);
                Column old = table.column(c.getName());
                if (old == null)
                    throw new TRSException("no column " + c.getName() + " in " + table.getFullName());
                cols.set(cols.indexOf(old), c);
            }
            altered.clear();
        }
    }

    /** Columns whose names match names ("*" or "" = all, else ";"/","-joined names). */
    public TRSDataBaseColumn[] getColumns(String names) throws TRSException {
        Server server = connection.session().getServer();
        List l = new ArrayList();
        synchronized (server) {
            List cols = table.getColumns();
            for (int i = 0; i < cols.size(); i++) {
                Column c = (Column) cols.get(i);
                if (named(c.getName(), names))
                    l.add(new TRSDataBaseColumn(c));
            }
        }
        return (TRSDataBaseColumn[]) l.toArray(new TRSDataBaseColumn[l.size()]);
    }

    private static boolean named(String column, String names) {
        if (names == null || names.trim().length() == 0 || names.trim().equals("*"))
            return true;
        String[] n = names.split("[,;]");
        for (int i = 0; i < n.length; i++)
            if (n[i].trim().equalsIgnoreCase(column))
                return true;
        return false;
    }

    public String getName() throws TRSException {
        return table.getName();
    }

    /** OWNER, RECORDNUM, COLUMNNUM and the other database properties; "" when unset. */
    public String getProperty(String key) throws TRSException {
        return table.getProperty(key);
    }

    /** Deletes the records matching the search expression; returns how many. */
    public int deleteRecords(String condition, boolean flag) throws TRSException {
        try {
            return connection.session().delete(table, condition);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    /** Inserts one record given as "<column>=value" lines; returns its record number. */
    public int insertRecord(String value) throws TRSException {
        Session s = connection.session();
        try {
            synchronized (s.getServer()) {
                if (s.insert(table, value) == 0)
                    throw new TRSException("no record to insert");
                List recs = s.target(table).getRecords();
                return ((com.calbedor.client.engine.Record) recs.get(recs.size() - 1)).getId();
            }
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    /** Sets the values ("<column>=value" lines) in every record matching condition; returns how many. */
    public int updateRecords(String value, String condition) throws TRSException {
        try {
            return connection.session().update(table, value, condition);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    /** Loads the records of a load-format file ("<REC>" then "<column>=value" lines). */
    public RecordReport loadRecords(String dataFile, String controlFile, boolean flag) throws TRSException {
        try {
            Loader.Report r = connection.session().load(table, dataFile);
            return new RecordReport(r.failed, r.fatalError, r.wrongFile);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }
}
