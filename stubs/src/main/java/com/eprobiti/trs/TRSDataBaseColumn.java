// Stand-in for the full-text server's older client library (com.eprobiti.trs): the definition
// of a database column (name, TYPE 64..69 and other properties such as DISPLAYTITLE), built
// before TRSDataBase.create()/addColumn()/alterColumn() or read by TRSDataBase.getColumns().
package com.eprobiti.trs;

import com.calbedor.client.engine.Column;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TRSDataBaseColumn {
    private final String name;
    private int type = Column.CHAR;
    /** Upper-case property names other than NAME and TYPE. */
    private final Map properties = new LinkedHashMap();

    /** tableName names the database the column is meant for; the column joins it by addColumn(). */
    public TRSDataBaseColumn(String tableName, String name) throws TRSException {
        if (name == null || name.trim().length() == 0)
            throw new TRSException("empty column name");
        this.name = name.trim();
    }

    TRSDataBaseColumn(Column column) {
        this.name = column.getName();
        this.type = column.getType();
        properties.putAll(column.getProperties());
    }

    public String getName() throws TRSException {
        return name;
    }

    /** DATE, NUMBER, CHAR, PHRASE, DOCUMENT or BIT. */
    public String getColTypeName() throws TRSException {
        return Column.typeName(type);
    }

    /** The property's value, "" when unset; NAME and TYPE give the name and the type code. */
    public String getProperty(String key) throws TRSException {
        if (key.equalsIgnoreCase("NAME"))
            return name;
        if (key.equalsIgnoreCase("TYPE"))
            return String.valueOf(type);
        String v = (String) properties.get(key.toUpperCase());
        return v == null ? "" : v;
    }

    public void setProperty(String key, String value) throws TRSException {
        if (key.equalsIgnoreCase("NAME"))
            throw new TRSException("the column name cannot be set: " + name);
        if (key.equalsIgnoreCase("TYPE")) {
            try {
                setIntProperty(key, Integer.parseInt(value.trim()));
            } catch (NumberFormatException e) {
                throw new TRSException("TYPE of column " + name + " is not a number: " + value);
            }
            return;
        }
        properties.put(key.toUpperCase(), value == null ? "" : value);
    }

    public void setIntProperty(String key, int value) throws TRSException {
        if (key.equalsIgnoreCase("TYPE")) {
            if (Column.typeName(value).length() == 0)
                throw new TRSException("unknown type " + value + " of column " + name);
            type = value;
        } else {
            setProperty(key, String.valueOf(value));
        }
    }

    /** The engine column this definition describes. */
    Column toColumn() {
        Column c = new Column(name, type);
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            c.getProperties().put((String) e.getKey(), (String) e.getValue());
        }
        return c;
    }
}
