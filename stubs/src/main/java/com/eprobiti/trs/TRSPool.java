// Stand-in for the full-text server's older client library (com.eprobiti.trs): a pool of
// logged-in connections. A connection handed out by getTRSConnection() goes back to the pool
// when its close() is called.
package com.eprobiti.trs;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class TRSPool {
    private final String poolName;
    private final String host;
    private final String port;
    private final String user;
    private final String password;
    private final int maxCount;
    private final int minFreeCount;
    /** minutes a connection may stay handed out before the pool takes it back */
    private final long orphanMillis;

    private final LinkedList free = new LinkedList();
    private final List busy = new ArrayList();
    private boolean started = false;

    public TRSPool(Hashtable props) throws TRSException {
        if (props == null)
            throw new TRSException("TRSPool: no parameters");
        poolName = (String) props.get("PoolName");
        user = (String) props.get("LonginUserName");
        password = (String) props.get("LonginPassword");
        host = (String) props.get("ServerAddres");
        port = (String) props.get("ServerPort");
        maxCount = intParam(props, "MaxConnectionCount", 1);
        minFreeCount = intParam(props, "MinFreeConnectionCount", 0);
        orphanMillis = intParam(props, "OrphanTime", 0) * 60000L;
        if (host == null || port == null || user == null || password == null)
            throw new TRSException("TRSPool " + poolName + ": ServerAddres, ServerPort, LonginUserName and LonginPassword are required");
        if (maxCount < 1)
            throw new TRSException("TRSPool " + poolName + ": MaxConnectionCount must be at least 1");
    }

    private static int intParam(Hashtable props, String key, int defaultValue) throws TRSException {
        Object v = props.get(key);
        if (v == null || v.toString().trim().equals(""))
            return defaultValue;
        try {
            return Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new TRSException("TRSPool: " + key + " is not a number: " + v);
        }
    }

    /** Opens MinFreeConnectionCount connections (at most MaxConnectionCount). */
    public synchronized void startup() throws TRSException {
        if (started)
            return;
        started = true;
        try {
            while (free.size() < Math.min(minFreeCount, maxCount))
                free.add(open());
        } catch (TRSException e) {
            shutdown();
            throw e;
        }
    }

    /** Closes every connection, free or handed out; the pool gives out no more until startup(). */
    public synchronized void shutdown() throws TRSException {
        started = false;
        List all = new ArrayList(free);
        all.addAll(busy);
        free.clear();
        busy.clear();
        for (int i = 0; i < all.size(); i++) {
            TRSConnection c = (TRSConnection) all.get(i);
            c.detach();
            c.close();
        }
        notifyAll();
    }

    /**
     * Hands out a free connection, or opens one while fewer than MaxConnectionCount exist.
     * When all are handed out it waits for one to come back; a connection handed out for longer
     * than OrphanTime minutes is taken back then.
     */
    public synchronized TRSConnection getTRSConnection() throws TRSException {
        while (true) {
            if (!started)
                throw new TRSException("TRSPool " + poolName + " is not started");
            if (!free.isEmpty()) {
                TRSConnection c = (TRSConnection) free.removeFirst();
                c.lent(this);
                busy.add(c);
                return c;
            }
            if (busy.size() < maxCount) {
                TRSConnection c = open();
                c.lent(this);
                busy.add(c);
                return c;
            }
            if (reclaimOrphan())
                continue;
            try {
                wait(orphanMillis > 0 ? orphanMillis : 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TRSException("TRSPool " + poolName + ": interrupted while waiting for a connection");
            }
        }
    }

    private boolean reclaimOrphan() {
        if (orphanMillis <= 0)
            return false;
        long now = System.currentTimeMillis();
        for (int i = 0; i < busy.size(); i++) {
            TRSConnection c = (TRSConnection) busy.get(i);
            if (now - c.lentSince() > orphanMillis) {
                busy.remove(i);
                c.detach();
                c.close();
                return true;
            }
        }
        return false;
    }

    /** Called by TRSConnection.close() of a connection this pool handed out. */
    synchronized void giveBack(TRSConnection c) {
        if (!busy.remove(c))
            return;
        if (started)
            free.add(c);
        else
            c.close();
        notifyAll();
    }

    private TRSConnection open() throws TRSException {
        TRSConnection c = new TRSConnection();
        if (!c.connect(host, port, user, password))
            throw new TRSException("TRSPool " + poolName + ": login of " + user + " to " + host + ":" + port + " failed");
        return c;
    }
}
