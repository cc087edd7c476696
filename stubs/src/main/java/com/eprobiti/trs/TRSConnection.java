// Stand-in for the full-text server's older client library (com.eprobiti.trs): one logged-in
// connection to the server, here the in-process engine shared with com.calbedor.client, so a
// database made through either API is seen through the other.
package com.eprobiti.trs;

import com.calbedor.client.engine.EngineException;
import com.calbedor.client.engine.Server;
import com.calbedor.client.engine.Session;

public class TRSConnection {
    private Session session;
    /** The pool that handed this connection out; close() gives it back there. */
    private TRSPool pool;
    private long lentAt;

    public TRSConnection() {
    }

    /**
     * Logs in to the server at host:port. A wrong user or password gives false; a host or port
     * where no server runs throws.
     */
    public boolean connect(String host, String port, String user, String password) throws TRSException {
        Server server;
        try {
            server = Server.get(host, port);
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
        try {
            if (session != null)
                session.close();
            session = server.login(user, password);
            return true;
        } catch (EngineException e) {
            session = null;
            return false;
        }
    }

    /** Gives a pooled connection back to its pool; logs out any other. */
    public void close() {
        TRSPool p = pool;
        if (p != null) {
            p.giveBack(this);
        } else if (session != null) {
            session.close();
        }
    }

    /**
     * Searches tableName (databases or views joined by ";") with the expression condition, sorted
     * by sortMethod ("-col;+col", "" = no sort). defaultField lists the columns searched by values
     * without column. statMethod, searchOption, hitType and isPacket do not change the result.
     */
    public TRSResultSet executeSelect(String tableName, String condition, String sortMethod, String statMethod,
            String defaultField, int searchOption, int hitType, boolean isPacket) throws TRSException {
        try {
            return new TRSResultSet(this, session().select(tableName, condition, sortMethod, defaultField, false));
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    /** The index words of a table's column, "column=pattern" ("%" = any), in word order; read with moveNext(). */
    public TRSResultSet executeSelectWord(String tableName, String owner, String wordExpr) throws TRSException {
        try {
            return new TRSResultSet(this, session().words(tableName, owner, wordExpr, ""));
        } catch (EngineException e) {
            throw TRSException.of(e);
        }
    }

    /** Sets the dictionaries and the auto-extension bits (0 = none) used by the next searches. */
    public void setAutoExtend(String thesaurusDic, String synonymDic, String antonymDic, int option) throws TRSException {
        Session s = session();
        s.getOptions().put("THESAURUSDIC", thesaurusDic == null ? "" : thesaurusDic);
        s.getOptions().put("SYNONYMDIC", synonymDic == null ? "" : synonymDic);
        s.getOptions().put("ANTONYMDIC", antonymDic == null ? "" : antonymDic);
        s.getOptions().put("AUTOEXTEND", String.valueOf(option));
    }

    public TRSMetaData getMetaData() {
        return new TRSMetaData(this);
    }

    /** The logged-in session; throws when not connected or closed. */
    Session session() throws TRSException {
        if (session == null || session.isClosed())
            throw new TRSException("not connected");
        return session;
    }

    void lent(TRSPool p) {
        pool = p;
        lentAt = System.currentTimeMillis();
    }

    long lentSince() {
        return lentAt;
    }

    /** Called by the pool: the next close() logs out instead of giving the connection back. */
    void detach() {
        pool = null;
    }
}
