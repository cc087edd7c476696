// Stand-in for the full-text server's older client library (com.eprobiti.trs): a view of the
// server (columns over one or more databases), as getMetaData().getViews() finds it.
package com.eprobiti.trs;

import com.calbedor.client.engine.Table;

import java.util.List;

public class TRSView {
    private final Table view;

    TRSView(Table view) {
        this.view = view;
    }

    public TRSViewColumn[] getColumns() throws TRSException {
        List cols = view.getColumns();
        TRSViewColumn[] l = new TRSViewColumn[cols.size()];
        for (int i = 0; i < l.length; i++)
            l[i] = new TRSViewColumn((com.calbedor.client.engine.Column) cols.get(i));
        return l;
    }

    public String getName() throws TRSException {
        return view.getName();
    }

    /** OWNER, DATABASES, CONDITION and the other view properties; "" when unset. */
    public String getProperty(String key) throws TRSException {
        return view.getProperty(key);
    }
}
