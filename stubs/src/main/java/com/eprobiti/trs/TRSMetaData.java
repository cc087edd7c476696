// Stand-in for the full-text server's older client library (com.eprobiti.trs): the object
// returned by TRSConnection.getMetaData(), which lists the server's databases and views.
// Nothing found gives an empty array, never null.
package com.eprobiti.trs;

import com.calbedor.client.engine.Session;
import com.calbedor.client.engine.Table;

import java.util.ArrayList;
import java.util.List;

public class TRSMetaData {
    private final TRSConnection connection;

    TRSMetaData(TRSConnection connection) {
        this.connection = connection;
    }

    /** Databases named by names (";"-joined, "*" wildcards, "owner.name" or "name", "" = all). */
    public TRSDataBase[] getDataBases(String names) throws TRSException {
        return getDataBases(names, 0);
    }

    /** As getDataBases(names), keeping those on which the user holds every right bit of priority (0 = any). */
    public TRSDataBase[] getDataBases(String names, int priority) throws TRSException {
        Session s = connection.session();
        List l = allowed(s, s.getServer().databases(names, 0, s.getUserName()), priority);
        TRSDataBase[] dbs = new TRSDataBase[l.size()];
        for (int i = 0; i < dbs.length; i++)
            dbs[i] = new TRSDataBase(connection, (Table) l.get(i));
        return dbs;
    }

    public TRSView[] getViews(String names) throws TRSException {
        return getViews(names, 0);
    }

    public TRSView[] getViews(String names, int priority) throws TRSException {
        Session s = connection.session();
        List l = allowed(s, s.getServer().views(names, s.getUserName()), priority);
        TRSView[] views = new TRSView[l.size()];
        for (int i = 0; i < views.length; i++)
            views[i] = new TRSView((Table) l.get(i));
        return views;
    }

    /** The owner and administrators hold every right; other users the bits granted to them. */
    private static List allowed(Session s, List tables, int priority) {
        if (priority == 0 || s.isAdmin())
            return tables;
        List l = new ArrayList();
        for (int i = 0; i < tables.size(); i++) {
            Table t = (Table) tables.get(i);
            Integer granted = t.getRights().get(s.getUserName().toLowerCase());
            if (t.getOwner().equalsIgnoreCase(s.getUserName())
                    || (granted != null && (granted.intValue() & priority) == priority))
                l.add(t);
        }
        return l;
    }
}
