// Stand-in for the full-text server's older client library (com.eprobiti.trs): a column of a
// view.
package com.eprobiti.trs;

import com.calbedor.client.engine.Column;

public class TRSViewColumn {
    private final Column column;

    TRSViewColumn(Column column) {
        this.column = column;
    }

    public String getName() throws TRSException {
        return column.getName();
    }

    /** TYPE gives the type code (64..69); other properties are read as numbers, 0 when unset. */
    public int getIntProperty(String key) throws TRSException {
        if (key.equalsIgnoreCase("TYPE"))
            return column.getType();
        String v = column.getProperty(key).trim();
        if (v.length() == 0)
            return 0;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new TRSException("property " + key + " of column " + column.getName() + " is not a number: " + v);
        }
    }
}
