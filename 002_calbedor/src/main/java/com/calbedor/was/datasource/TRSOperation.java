/*
 * Provides static helpers that run table, record and metadata operations against a TRS data
 * source: create, alter and drop tables, insert, bulk-load, update and delete records, and read
 * table names, view names, column metadata, index words and record counts. Most methods take a
 * caller-supplied TRSConnection, check their arguments first, and many find the table or view
 * through connection.getMetaData() before acting on it. Failures come back as WASException, whose
 * message joins a code, a text, a method location and the library's own message with '#'. Column
 * readers build ColumnInfo arrays that PTools.columnInfos2Fields turns into FieldData, and
 * getAllColumns combines DataSourceOperation queries with getColumn to fill WASTable records. The
 * class has no fields, so each call depends only on its arguments and the connection.
 */
package com.calbedor.was.datasource;

import com.eprobiti.trs.RecordReport;
import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSDataBase;
import com.eprobiti.trs.TRSDataBaseColumn;
import com.eprobiti.trs.TRSException;
import com.eprobiti.trs.TRSResultSet;
import com.eprobiti.trs.TRSView;
import com.eprobiti.trs.TRSViewColumn;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.FieldData;

import java.util.Vector;

/**
 * TRS数据表的对象操作类，包括建表、删表、修改表结构、输入记录、修改记录、删除记录等数据表操作。还包括获得表结构、
 * 获得字段值列表等操作
 */

public class TRSOperation {

    /**
     * 在指定的TRS数据源中以参数指定的字段信息列表，创建一个参数指定的记录表对象。
     * @param 	connection TRS数据源的连接对象
     * @param 	TableName 要创建的表的名称
     * @param   columns 建立表的字段信息数组
     * @exception WASException
     */
    public static void createTable(TRSConnection connection, String TableName, WASColumn[] columns) throws WASException
    {
        // Every argument is checked before any library call, so a bad call fails with a 21001
        // WASException and the library is never asked to create anything.
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.createTable#");
        if (TableName == null)
            throw new WASException("21001#新建的TRS表名参数为空#TRSOperation.createTable#");
        if (columns == null)
            throw new WASException("21001#建表时字段数组参数为空#TRSOperation.createTable#");
        try {
            // The TRSDataBase is built for the given name first, and the columns built below are
            // attached to it before create() is called.
            TRSDataBase dataBase = new TRSDataBase(connection, TableName);
            // One TRSDataBaseColumn is built for each WASColumn, in the same order. An empty
            // columns array gives an empty array, which is still passed to addColumn.
            TRSDataBaseColumn[] TRScolumns = new TRSDataBaseColumn[columns.length];
            for (int i = 0; i < columns.length; i++)
            {
                TRScolumns[i] = new TRSDataBaseColumn(TableName, columns[i].getColumnName());
                // TYPE is set to the integer code from getTRSColumnType. Extra attributes come as
                // a two-row array: row 0 holds property names and row 1 the matching values. The
                // loop length comes from row 0, so row 1 must be at least as long.
                TRScolumns[i].setIntProperty("TYPE", columns[i].getTRSColumnType());
                String[][] tempstr = columns[i].getTRSColumnAttribute();
                if (tempstr != null)
                    for (int j = 0; j < tempstr[0].length; j++)
                        TRScolumns[i].setProperty(tempstr[0][j], tempstr[1][j]);
            }
            // The columns are added to the database object before create(), so the table is
            // created with this column set in one call.
            dataBase.addColumn(TRScolumns);
            dataBase.create();
            return;
        }
        catch(WASException e)
        {
            // A WASException is rethrown as it is, so the generic catch below does not wrap it a
            // second time.
            throw e;
        }
        catch(TRSException tre)
        {
            // TRS library errors get their own code and keep the library's message as the last
            // '#'-separated field. Any other exception falls to the 20001 branch.
            throw new WASException("21019#在TRS数据库中创建表'" + TableName + "'时出现TRS操作异常异常#" + "TRSOperation.createTable#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#在TRS数据库中创建表'" + TableName + "'时出现异常#" + "TRSOperation.createTable#" + e.getMessage());
        }
    }

    /**
     * 删除指定用户指定名称的记录表对象。
     * @param 	connection TRS数据源的连接对象
     * @param 	owner 表的所有者
     * @param	TableName 要删除的表的名称
     * @exception WASException
     */
    public static void dropTable(TRSConnection connection, String owner, String TableName) throws WASException
    {
        // Unlike createTable, owner is not checked for null here. A null owner matches no table,
        // because equalsIgnoreCase(null) returns false, so nothing is deleted.
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.dropTable#");
        if (TableName == null)
            throw new WASException("21001#删除的TRS表名参数为空#TRSOperation.dropTable#");
        try {
            // The name lookup returns an array. The loop picks the first entry whose OWNER
            // property equals owner, ignoring case.
            TRSDataBase[] table = connection.getMetaData().getDataBases(TableName);
            for (int i = 0; i < table.length; i++)
            {
                if (!((table[i].getProperty("OWNER")).equalsIgnoreCase(owner)))
                    continue;
                // Only the first matching table is deleted, and the return ends the loop. If no
                // entry matches, the method finishes without deleting anything and without an
                // error.
                table[i].delete();
                return;
            }
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#在TRS数据库中删除用户'" + owner + "'表'" + TableName + "'时出现TRS操作异常#" + "TRSOperation.createTable#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#在TRS数据库中删除用户'" + owner + "'表'" + TableName + "'时出现异常#" + "TRSOperation.createTable#" + e.getMessage());
        }
    }

    /**
     * 使用指定的字段信息更新指定记录表对象。
     * @param 	connection TRS数据源的连接对象
     * @param 	owner 表的所有者
     * @param 	TableName 要更新的表的物理名称
     * @param	columns 更新后记录表的字段信息列表
     * @exception WASException
     */
    public static void updateTable(TRSConnection connection, String owner, String TableName, WASColumn[] columns) throws
            WASException
    {
        // A null columns array means nothing to change. The method returns at once, before the
        // table name is checked.
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.updateTable#");
        if (columns == null)
            return;
        if (TableName == null)
            throw new WASException("21001#更新的TRS表名参数为空#TRSOperation.updateTable#");
        try {
            // Brings the table in line with the requested column list. Existing columns named in
            // columns are altered in place, existing columns not named are deleted, and requested
            // names not yet present are added. Example: the table has A, B and C, and columns
            // holds b and D. B is altered (the name match ignores case), A and C are deleted, and
            // D is added.
            TRSDataBase[] table = connection.getMetaData().getDataBases(TableName);
            // The three vectors collect altered, added and deleted columns for one table only,
            // because the method returns after the first owner match.
            Vector vAltercols = new Vector();
            Vector vAddcols = new Vector();
            Vector vDelcols = new Vector();
            String delcolnames = "";
            TRSDataBaseColumn[] Altercols = null;
            TRSDataBaseColumn[] Addcols = null;
            // A table name that is not found at all fails with 21024. A name that exists but has
            // no entry whose owner matches falls through the loop and returns with no change.
            if ((table == null) || (table.length == 0))
                throw new WASException("21024#删除的TRS数据表" + TableName + "不存在#TRSOperation.updateTable#");
            for (int i = 0; i < table.length; i++)
            {
                if (!((table[i].getProperty("OWNER")).equalsIgnoreCase(owner)))
                    continue;
                // "*" fetches every existing column, so the alter/delete split below covers the
                // whole current structure.
                TRSDataBaseColumn[] columns_old = table[i].getColumns("*");
                for (int j = 0; j < columns_old.length; j++)
                    for (int k = 0; k < columns.length; k++)
                    {
                        // Names match ignoring case. On a match, the existing column object itself
                        // gets the new TYPE and attributes, and the break stops at the first
                        // requested column with that name.
                        if (!((columns_old[j].getName()).equalsIgnoreCase(columns[k].getColumnName())))
                            continue;
                        columns_old[j].setIntProperty("TYPE", columns[k].getTRSColumnType());
                        String[][] str = columns[k].getTRSColumnAttribute();
                        if (str != null)
                            for (int c = 0; c < str[0].length; c++)
                                columns_old[j].setProperty(str[0][c], str[1][c]);
                        vAltercols.add(columns_old[j]);
                        break;
                    }
                // Altercols stays null when no existing column is kept. In that case alterColumn
                // is skipped later and every requested column counts as new.
                if (vAltercols.size() != 0)
                {
                    Altercols = new TRSDataBaseColumn[vAltercols.size()];
                    vAltercols.copyInto(Altercols);
                }
                //删除(DELETE)的字段
                for (int j = 0; j < columns_old.length; j++)
                    if (!(vAltercols.contains(columns_old[j])))
                        vDelcols.add(columns_old[j]);
                // Any existing column not placed in vAltercols is dropped. contains finds the
                // entries because vAltercols holds the very instances taken from columns_old.
                if (vDelcols.size() != 0)
                {
                    // The names of the dropped columns are passed to PTools.appendString with ","
                    // as the separator. The single string that results is later handed to
                    // deleteColumn.
                    String[] tempstr = new String[vDelcols.size()];
                    for (int j = 0; j < vDelcols.size(); j++)
                        tempstr[j] = ((TRSDataBaseColumn)vDelcols.elementAt(j)).getName();
                    delcolnames = PTools.appendString(delcolnames, tempstr, ",", true);
                }
                //添加(ADD)的字段
                // 没有可修改的字段时，所有字段都作为新增字段
                int alterCount = (Altercols == null) ? 0 : Altercols.length;
                // Each requested column is looked up in Altercols by name, ignoring case. If the
                // scan reaches alterCount without a break, the column is new and gets a fresh
                // TRSDataBaseColumn with its type and attributes.
                for (int j = 0; j < columns.length; j++)
                {
                    int k = 0;
                    for (; k < alterCount; ++k)
                    {
                        if ((Altercols[k].getName()).equalsIgnoreCase(columns[j].getColumnName()))
                            break;
                    }
                    // k equals alterCount only when no altered column had this name. Otherwise the
                    // column was already handled as an alteration and is skipped here.
                    if (k != alterCount)
                        continue;
                    TRSDataBaseColumn addedCol = new TRSDataBaseColumn(TableName, columns[j].getColumnName());
                    addedCol.setIntProperty("TYPE", columns[j].getTRSColumnType());
                    String[][] str = columns[j].getTRSColumnAttribute();
                    if (str != null)
                        for (int c = 0; c < str[0].length; c++)
                            addedCol.setProperty(str[0][c], str[1][c]);
                    vAddcols.add(addedCol);
                }
                // The array stays null when every requested column was an alteration, which skips
                // addColumn below.
                if (vAddcols.size() != 0)
                {
                    Addcols = new TRSDataBaseColumn[vAddcols.size()];
                    vAddcols.copyInto(Addcols);
                }
                //起用TRS数据库修改功能，更新表的字段结构
                if (Altercols != null)
                    table[i].alterColumn(Altercols);
                // Alter, add and delete requests are all registered on the same TRSDataBase entry
                // before updateAlter is called.
                if (Addcols != null)
                    table[i].addColumn(Addcols);
                if (!delcolnames.equals(""))
                    table[i].deleteColumn(delcolnames);
                // updateAlter runs last, after all three kinds of change are registered, and then
                // the return ends the loop, so only the first matching owner's table is changed.
                table[i].updateAlter();
                return;
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#修改TRS数据库中用户'" + owner + "'的表'" + TableName + "'时出现TRS操作异常#" + "TRSOperation.updateTable#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#修改TRS数据库中用户'" + owner + "'的表'" + TableName + "'时出现异常#" + "TRSOperation.updateTable#" + e.getMessage());
        }
    }

    /**
     * 以指定用户的身份，取指定表中的的所有字段信息。
     * @param 	connection TRS数据源的连接对象
     * @param 	owner 表的所有者
     * @param   TableName 要查询的表的名称
     * @return	FieldData[] 返回指定表中的的所有字段信息
     * @exception WASException
     */
    public static FieldData[] getTableColumns(TRSConnection connection, String owner, String TableName) throws WASException
    {
        Vector vColumns = new Vector();
        // owner is not checked here. getTableColumnInfos rejects a null owner, and its
        // WASException passes through the first catch unchanged.
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.getTableColumns#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getTableColumns#");
        try {
            // getTableColumnInfos can return null when nothing is found. The result is passed to
            // PTools.columnInfos2Fields with the flag 1, as in the other column readers of this
            // class.
            return PTools.columnInfos2Fields(getTableColumnInfos(connection, owner, TableName), 1);
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("20001#以用户'" + owner + "'身份取表'" + TableName + "'的字段信息时出现异常#" + "TRSOperation.getTableColumns#" + e.getMessage());
        }
    }

    /**
     * Reads column metadata from the first table with this name whose OWNER matches owner,
     * ignoring case. Returns one ColumnInfo per column in the order the library gives, or null
     * when no owner matches or the table has no columns.
     */
    public static ColumnInfo[] getTableColumnInfos(TRSConnection connection, String owner, String TableName) throws WASException
    {
        Vector vSchema = new Vector();
        ColumnInfo[] schema = null;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.getTableColumns#");
        if (owner == null)
            throw new WASException("21001#TRS表拥有者参数为空#TRSOperation.getTableColumns#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getTableColumns#");
        try {
            TRSDataBase[] table = connection.getMetaData().getDataBases(TableName);
            // A name that matches no table fails with 21024. That exception passes through the
            // WASException catch below unchanged.
            if ((table == null) || (table.length == 0))
                throw new WASException("21024#TRS数据库" + TableName + "不存在#TRSOperation.getTableColumnInfos#");
            for (int i = 0; i < table.length; i++)
            {
                if (!((table[i].getProperty("OWNER")).equalsIgnoreCase(owner)))
                    continue;
                // For each column, the name comes from getName, the type name from getColTypeName,
                // and the display name from the DISPLAYTITLE property.
                TRSDataBaseColumn[] columns = table[i].getColumns("*");
                for (int j = 0; j < columns.length; j++)
                {
                    ColumnInfo columnInfo = new ColumnInfo();
                    columnInfo.setColumnName(columns[j].getName());
                    columnInfo.setColumnType(columns[j].getColTypeName());
                    columnInfo.setDisplayName(columns[j].getProperty("DISPLAYTITLE"));
                    // Lengths are fixed by type name, not read from the table: NUMBER gets 16,
                    // CHAR 255 and PHRASE 1024. Any other type, such as DATE, keeps whatever
                    // default ColumnInfo has.
                    if (columnInfo.getColumnType().equalsIgnoreCase("NUMBER"))
                        columnInfo.setColumnLength(16);
                    if (columnInfo.getColumnType().equalsIgnoreCase("CHAR"))
                        columnInfo.setColumnLength(255);
                    if (columnInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                        columnInfo.setColumnLength(1024);
                    vSchema.addElement(columnInfo);
                }
                // The break stops after the first matching owner, so later entries with the same
                // name are ignored.
                break;
            }
            // The vector is copied into an array only when it is non-empty, so callers get null
            // rather than a zero-length array.
            if (vSchema.size() != 0)
            {
                schema = new ColumnInfo[vSchema.size()];
                vSchema.copyInto(schema);
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#以用户'" + owner + "'身份取表'" + TableName + "'的字段信息时出现TRS操作异常#" + "TRSOperation.getTableColumnInfos#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#以用户'" + owner + "'身份取表'" + TableName + "'的字段信息时出现异常#" + "TRSOperation.getTableColumnInfos#" + e.getMessage());
        }
        return schema;
    }

    /**
     * 根据指定的表名称，取指定表中的的所有字段信息。
     * @param 	connection TRS数据源的连接对象
     * @param   TableName 要查询的表的名称
     * @return	FieldData[] 返回指定表中的的所有字段信息
     * @exception WASException
     */
    public static FieldData[] getTableColumns(TRSConnection connection, String TableName) throws WASException
    {
        Vector vColumns = new Vector();
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("1913#无效的TRS登录句柄#TRSOperation.getTableColumns#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getTableColumns#");
        try {
            // Delegates to the two-argument getTableColumnInfos, which uses the first table
            // returned for the name, whatever its owner.
            return PTools.columnInfos2Fields(getTableColumnInfos(connection, TableName), 1);
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("20001#取表'" + TableName + "'的字段信息时出现异常#" + "TRSOperation.getTableColumns#" + e.getMessage());
        }
    }

    /**
     * Reads the same metadata as the owner-aware overload, but from the first table returned for
     * the name, with no owner check. It uses the same fixed lengths per type name, and returns
     * null when the table has no columns.
     */
    public static ColumnInfo[] getTableColumnInfos(TRSConnection connection, String TableName) throws WASException
    {
        Vector vSchema = new Vector();
        ColumnInfo[] schema = null;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.getTableColumnInfos#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getTableColumnInfos#");
        try {
            TRSDataBase[] table = connection.getMetaData().getDataBases(TableName);
            if ((table == null) || (table.length == 0))
                throw new WASException("21024#TRS数据库" + TableName + "不存在#TRSOperation.getTableColumnInfos#");
            // Only table[0] is read. Any further entries with the same name are ignored.
            TRSDataBaseColumn[] columns = table[0].getColumns("*");
            for (int j = 0; j < columns.length; j++)
            {
                ColumnInfo columnInfo = new ColumnInfo();
                columnInfo.setColumnName(columns[j].getName());
                columnInfo.setColumnType(columns[j].getColTypeName());
                columnInfo.setDisplayName(columns[j].getProperty("DISPLAYTITLE"));
                if (columnInfo.getColumnType().equalsIgnoreCase("NUMBER"))
                    columnInfo.setColumnLength(16);
                if (columnInfo.getColumnType().equalsIgnoreCase("CHAR"))
                    columnInfo.setColumnLength(255);
                if (columnInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                    columnInfo.setColumnLength(1024);
                vSchema.addElement(columnInfo);
            }
            if (vSchema.size() != 0)
            {
                schema = new ColumnInfo[vSchema.size()];
                vSchema.copyInto(schema);
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#取表'" + TableName + "'的字段信息时出现TRS操作异常#" + "TRSOperation.getTableColumnInfos#" + tre.getMessage());
        }
        catch(Exception e)
        {
            // This generic failure is reported under 21001, not the 20001 used by the other
            // generic catches in this class.
            throw new WASException("21001#取表'" + TableName + "'的字段信息时出现异常#" + "TRSOperation.getTableColumnInfos#" + e.getMessage());
        }
        return schema;
    }

    /**
     * 取指定视图中的的所有字段名。
     * @param 	connection TRS数据源的连接对象
     * @param 	viewName 要查询的视图名称
     * @return	FieldData[] 返回指定视图中的的所有字段信息
     * @exception WASException
     */
    public static FieldData[] getViewColumns(TRSConnection connection, String viewName) throws WASException
    {
        Vector columns = new Vector();
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.getViewColumns#");
        if (viewName == null)
            throw new WASException("21001#TRS视图名参数为空#TRSOperation.getViewColumns#");
        try {
            // Delegates to getViewColumnInfos. A null result is passed on to
            // PTools.columnInfos2Fields with the flag 1.
            return PTools.columnInfos2Fields(getViewColumnInfos(connection, viewName), 1);
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("1920#取视图'" + viewName + "'的字段名出现异常#" + "TRSOperation.getViewColumns#" + e.getMessage());
        }
    }

    /**
     * Reads column metadata from the first view returned for viewName. View columns carry their
     * type as an integer TYPE property, which TRSTypeInt2String turns into a name. No display name
     * is set.
     */
    public static ColumnInfo[] getViewColumnInfos(TRSConnection connection, String viewName) throws WASException
    {
        Vector vColumns = new Vector();
        ColumnInfo[] columns = null;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("1913#无效的TRS登录句柄#TRSOperation.getViewColumns#");
        if (viewName == null)
            throw new WASException("21001#TRS视图名参数为空#TRSOperation.getViewColumnInfos#");
        try {
            TRSView[] view = connection.getMetaData().getViews(viewName);
            if ((view == null) || (view.length == 0))
                throw new WASException("21024#TRS视图'" + viewName + "'不存在#TRSOperation.getViewColumnInfos#");
            // Only view[0] is read. Any further views returned for the name are ignored.
            TRSViewColumn[] tempcolumns = view[0].getColumns();
            for (int i = 0; i < tempcolumns.length; i++)
            {
                ColumnInfo columnInfo = new ColumnInfo();
                columnInfo.setColumnName(tempcolumns[i].getName());
                // Example: a TYPE of 66 becomes "CHAR", so the column gets length 255. An unmapped
                // code becomes "UNKNOW" and gets no length.
                columnInfo.setColumnType(TRSTypeInt2String(tempcolumns[i].getIntProperty("TYPE")));
                if (columnInfo.getColumnType().equalsIgnoreCase("NUMBER"))
                    columnInfo.setColumnLength(16);
                if (columnInfo.getColumnType().equalsIgnoreCase("CHAR"))
                    columnInfo.setColumnLength(255);
                if (columnInfo.getColumnType().equalsIgnoreCase("PHRASE"))
                    columnInfo.setColumnLength(1024);
                vColumns.addElement(columnInfo);
            }
            if (vColumns.size() != 0)
            {
                columns = new ColumnInfo[vColumns.size()];
                vColumns.copyInto(columns);
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#取视图'" + viewName + "'的字段名出现TRS操作异常#" + "TRSOperation.getViewColumnInfos#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#取视图'" + viewName + "'的字段名出现异常#" + "TRSOperation.getViewColumnInfos#" + e.getMessage());
        }
        return columns;
    }

    /**
     * 以指定用户的身份，取指定表中指定字段上的所有字段值。
     * @param   connection TRS数据源的连接对象
     * @param 	owner 表的所有者
     * @param   TableName 要查询的表的名称
     * @param   column 要查询的字段名称
     * @param   nMaxRec 返回的最大字段值个数，当该值等于0时取出所有的字段值
     * @return  java.lang.String[] 返回表中字段上的值，没有值时返回null
     * @exception WASException
     */
    public static String[] getDistinct(TRSConnection connection, String owner, String TableName, String column, int
            nMaxRec) throws WASException
    {
        Vector vValues = new Vector();
        String[] as = null;
        TRSResultSet resultset = null;
        if (connection == null)
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.getDistinct#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getViewColumnInfos#");
        try {
            // executeSelectWord receives the column name followed by "=%". Each row read yields
            // one index word through getIndexWord.
            resultset = connection.executeSelectWord(TableName, owner, column + "=%");
            // A limit of 0 means no limit. Example with nMaxRec 2: the loop reads at i=0 and i=1.
            // At i=2, moveNext is called first and only then does the limit end the loop. A
            // negative limit reads nothing, because i < nMaxRec is never true.
            for (int i = 0; resultset.moveNext() && (nMaxRec == 0 || i < nMaxRec); ++i)
                vValues.add(resultset.getIndexWord());
            // The method returns null rather than an empty array when no word was read.
            if (vValues.size() != 0)
            {
                as = new String[vValues.size()];
                vValues.copyInto(as);
            }
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#以用户'" + owner + "'的身份取表'" + TableName + "'中字段'" + column + "'的所有值时出现TRS操作异常#" + "TRSOperation.getDistinct#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#以用户'" + owner + "'的身份取表'" + TableName + "'中字段'" + column + "'的所有值时出现异常#" + "TRSOperation.getDistinct#" + e.getMessage());
        }
        finally {
            // The finally block closes the result set through DataSourceOperation.close, whether
            // reading succeeded or threw.
            if (resultset != null)
            {
                DataSourceOperation.close(resultset);
                resultset = null;
            }
        }
        return as;
    }

    /**
     * 判断指定的表名在TRS数据源中是否存在。
     * @param   connection TRS数据源的连接对象
     * @param   TableName 指定的表名
     * @return  boolean 指定的表名存在返回true，否则返回false
     * @exception WASException
     */
    public static boolean isTableExist(TRSConnection connection, String TableName) throws WASException
    {
        boolean bExist = false;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.isTableExist#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getViewColumnInfos#");
        try {
            TRSDataBase[] table = connection.getMetaData().getDataBases(TableName);
            // The result is true only when exactly one database is returned. No entries, or
            // several entries with the same name, give false.
            if (table.length == 1)
                bExist = true;
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#判断表'" + TableName + "'是否存在时出现TRS操作异常#" + "TRSOperation.isTableExist#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#判断表'" + TableName + "'是否存在时出现异常#" + "TRSOperation.isTableExist#" + e.getMessage());
        }
        return bExist;
    }

    /**
     * 取指定表名中的记录表数。
     * @param   connection TRS数据源的连接对象
     * @param   TableName 表的名称
     * @return  int
     * @exception WASException
     */
    public static int getRecNumber(TRSConnection connection, String TableName) throws WASException
    {
        TRSDataBase[] table = null;
        int iOperationReturn = 0;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄参数#TRSOperation.getRecNumber#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.getRecNumber#");
        try {
            table = connection.getMetaData().getDataBases(TableName);
            // Exactly one entry is required. Otherwise the method throws a 1924 WASException,
            // which the catch below passes on unchanged.
            if (table.length != 1)
                throw new WASException("1924#获得表'" + TableName + "'的记录数时出现异常#" + "TRSOperation.getRecNumber#");
            // The count comes from the RECORDNUM property. If it is missing or not numeric,
            // Integer.parseInt throws NumberFormatException, which the generic catch reports under
            // 20001.
            iOperationReturn = Integer.parseInt(table[0].getProperty("RECORDNUM"));
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#取表'" + TableName + "'的记录数时出现TRS操作异常#" + "TRSOperation.getRecNumber#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#取表'" + TableName + "'的记录数时出现异常#" + "TRSOperation.getRecNumber#" + e.getMessage());
        }
        return iOperationReturn;
    }

    /**
     * 在当前的数据源，取有指定权限的所有表名，除了前缀。
     * @param	connection TRS数据源的连接对象
     * @param 	prefix
     * @param 	priority 指定的权限
     * @return	java.lang.String[]
     * @exception WASException
     */
    public static String[] getTableNames(TRSConnection connection, String prefix, int priority) throws WASException
    {
        Vector vTableNames = new Vector();
        TRSDataBase[] tables;
        String[] as = null;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.getTableNames#");
        if (prefix == null)
            throw new WASException("21001#系统TRS表统配符号参数为空#TRSOperation.getTableNames#");
        try {
            // Every database visible at the given priority is requested with the "*.*" pattern. A
            // null array is handled by the loop guard and leads to a null result.
            tables = connection.getMetaData().getDataBases("*.*", priority);
            for (int i = 0; (tables != null && i < tables.length); ++i)
            {
                String table_name = tables[i].getName();
                // Names that start with prefix are left out. Names shorter than prefix are kept,
                // and an empty prefix keeps everything. Example with prefix "SYS": "SYSLOG" is
                // dropped, while "SY" and "USERS" are kept.
                if ((table_name.length() >= prefix.length()) && (!prefix.equals("")))
                {
                    if (!(table_name.substring(0, prefix.length())).equals(prefix))
                        vTableNames.addElement((tables[i].getProperty("OWNER")) + "." + table_name);
                }
                else
                {
                    vTableNames.addElement((tables[i].getProperty("OWNER")) + "." + table_name);
                }
            }
            if (vTableNames.size() != 0)
            {
                as = new String[vTableNames.size()];
                vTableNames.copyInto(as);
            }
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#取有权限'" + priority + "'的表名时出现TRS操作异常#" + "TRSOperation.getTableNames#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#取有权限'" + priority + "'的表名时出现异常#" + "TRSOperation.getTableNames#" + e.getMessage());
        }
        return as;
    }


    /**
     * 在当前的数据源，取有指定权限的所有视图名。
     * @param	connection TRS数据源的连接对象
     * @param 	priority 指定的权限
     * @return	java.lang.String[]
     * @exception WASException
     */
    public static String[] getViewNames(TRSConnection connection, int priority) throws WASException
    {
        Vector vViewNames = new Vector();
        TRSView[] views = null;
        String[] as = null;
        String view_name = "";
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.getViewNames#");
        try {
            // This is the same "*.*" lookup as getTableNames, but for views and without any prefix
            // filter. Each view is listed as OWNER.name.
            views = connection.getMetaData().getViews("*.*", priority);
            for (int i = 0; i < views.length; ++i)
            {
                view_name = views[i].getName();
                vViewNames.addElement((views[i].getProperty("OWNER")) + "." + view_name);
            }
            if (vViewNames.size() != 0)
            {
                as = new String[vViewNames.size()];
                vViewNames.copyInto(as);
            }
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#取有权限'" + priority + "'的视图名时出现TRS操作异常#" + "TRSOperation.getViewNames#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#取有权限'" + priority + "'的视图名时出现异常#" + "TRSOperation.getViewNames#" + e.getMessage());
        }
        return as;
    }


    /**
     * 以指定的条件删除指定表中的记录。
     * @param   connection TRS数据源的连接对象
     * @param 	TableName 要删除记录的表名
     * @param 	Condition  要删除的表中记录的查询条件
     * @return  int 删除记录的条数
     * @exception WASException
     */
    public static int deleteRecord(TRSConnection connection, String TableName, String Condition) throws WASException
    {
        TRSDataBase[] table = null;
        int recnum = 0;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.deleteRecord#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.deleteRecord#");
        if (Condition == null)
            throw new WASException("21001#删除条件参数为空#TRSOperation.deleteRecord#");
        try {
            // The first entry returned for the name is used. If no table matches, indexing
            // table[0] throws, and the generic catch reports it under 20001.
            table = connection.getMetaData().getDataBases(TableName);
            // The value returned is whatever count deleteRecords reports for the condition.
            recnum = table[0].deleteRecords(Condition, true);
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#以条件'" + Condition + "'删除表'" + TableName + "'中记录时出现TRS操作异常#" + "TRSOperation.deleteRecord#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#以条件'" + Condition + "'删除表'" + TableName + "'中记录时出现异常#" + "TRSOperation.deleteRecord#" + e.getMessage());
        }
        return recnum;
    }

    /**
     * 向指定的表中插入一条记录。
     * @param   connection TRS数据源的连接对象
     * @param 	TableName 要插入记录表的名称
     * @param 	Value  记录字段及其值
     * @return  int 唯一标识插入记录的记录号
     * @exception WASException
     */
    public static int insertRecord(TRSConnection connection, String TableName, String Value) throws WASException
    {
        TRSDataBase[] table = null;
        int recnum = 0;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.insertRecord#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.insertRecord#");
        if (Value == null)
            throw new WASException("21001#插入的字段值参数为空#TRSOperation.deleteRecord#");
        try {
            table = connection.getMetaData().getDataBases(TableName);
            // The record number returned by the library's insertRecord is passed back to the
            // caller as the method's result.
            recnum = table[0].insertRecord(Value);
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#插入记录到表'" + TableName + "'时出现TRS操作异常#" + "TRSOperation.insertRecord#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#插入记录到表'" + TableName + "'时出现异常#" + "TRSOperation.insertRecord#" + e.getMessage());
        }
        return recnum;
    }

    /**
     * 从指定的装库文件向指定的表中批量插入记录。
     * @param   connection TRS数据源的连接对象
     * @param 	TableName 要插入记录表的名称
     * @param 	fileName 要插入记录的物理文件名
     * @return  RecordReport 转换报告
     * @exception WASException
     */
    public static RecordReport insertRecords(TRSConnection connection, String TableName, String fileName) throws WASException
    {
        TRSDataBase table = null;
        RecordReport BatchLoadResult = null;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.insertRecords#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.insertRecords#");
        if (fileName == null)
            throw new WASException("21001#装库文件名参数为空#TRSOperation.insertRecords#");
        try {
            // The first database returned for the name loads the file through
            // loadRecords(fileName, null, false). Its RecordReport is returned to the caller as
            // the load report.
            table = connection.getMetaData().getDataBases(TableName)[0];
            BatchLoadResult = table.loadRecords(fileName, null, false);
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#插入记录到表'" + TableName + "'时出现TRS操作异常#" + "TRSOperation.insertRecords#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#插入记录到表'" + TableName + "'时出现异常#" + "TRSOperation.insertRecords#" + e.getMessage());
        }
        return BatchLoadResult;
    }

    /**
     * 更新指定表中的记录。
     * @param   connection TRS数据源的连接对象
     * @param 	TableName 映射的TRS表名
     * @param 	Value  更新后的记录值
     * @param 	Condition  更新的表中记录的查询条件
     * @return  int 更新的表中记录的条数
     * @exception WASException
     */
    public static int updateRecord(TRSConnection connection, String TableName, String Value, String Condition) throws WASException
    {
        TRSDataBase[] table = null;
        int recnum = 0;
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.updateRecord#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.updateRecord#");
        if (Value == null)
            throw new WASException("21001#更新后的记录值参数为空#TRSOperation.updateRecord#");
        if (Condition == null)
            throw new WASException("21001#更新条件参数为空#TRSOperation.updateRecord#");
        try {
            table = connection.getMetaData().getDataBases(TableName);
            // The first database returned for the name applies Value to the records matching
            // Condition. The count it returns is passed back.
            recnum = table[0].updateRecords(Value, Condition);
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#以条件'" + Condition + "'更新表'" + TableName + "'时出现TRS操作异常#" + "TRSOperation.updateRecord#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#以条件'" + Condition + "'更新表'" + TableName + "'时出现异常#" + "TRSOperation.updateRecord#" + e.getMessage());
        }
        return recnum;
    }

    /**
     * 以指定用户的身份，取指定表中指定字段上的所有字段值。
     * @param   con TRS数据源的连接对象
     * @param 	owner 表的所有者
     * @param   TableName 要查询的表的名称
     * @param   column 要查询的字段名称
     * @return  java.lang.String[] 返回表中字段上的值，没有值时返回null
     * @exception WASException
     */
    public static String[] getDistinctNew(TRSConnection con, String owner, String TableName, String column) throws WASException
    {
        Vector vValues = new Vector();
        String[] as = null;
        TRSResultSet resultset = null;
        if (con == null || (!(con instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.getDistinctNew#");
        if (owner == null)
            throw new WASException("21001#TRS表拥有者参数为空#TRSOperation.getDistinctNew#");
        if (TableName == null)
            throw new WASException("21001#TRS表名参数为空#TRSOperation.insertRecords#");
        if (column == null)
            throw new WASException("21001#TRS字段名参数为空#TRSOperation.insertRecords#");
        try {
            // Unlike getDistinct, the column name is passed to executeSelectWord as it is, with no
            // "=%" suffix and no limit, so every index word is read.
            resultset = con.executeSelectWord(TableName, owner, column);
            while (resultset.moveNext())
                vValues.add(resultset.getIndexWord());
            if (vValues.size() != 0)
            {
                as = new String[vValues.size()];
                vValues.copyInto(as);
            }
        }
        catch(TRSException tre)
        {
            throw new WASException("21019#以用户'" + owner + "'的身份取表'" + TableName + "'中字段'" + column + "'的所有值时出现TRS操作异常#" + "TRSOperation.getDistinctNew#" + tre.getMessage());
        }
        catch(Exception e)
        {
            throw new WASException("20001#以用户'" + owner + "'的身份取表'" + TableName + "'中字段'" + column + "'的所有值时出现异常#" + "TRSOperation.getDistinctNew#" + e.getMessage());
        }
        finally {
            // The result set is closed here whether reading succeeded or threw.
            if (resultset != null)
            {
                DataSourceOperation.close(resultset);
                resultset = null;
            }
        }
        return as;
    }

    /**
     * 以指定条件查询指定表中的所有记录对象，并将记录插入到表对象中。
     * @param   connection TRS数据源的连接对象
     * @param 	dema 要查询记录的表对象，查询到的记录也插入其中
     * @param 	Condition  表中记录的查询条件
     * @param 	datas  要查询的字段信息数组对象
     * @param 	where  条件字段值的定位信息
     * @exception WASException
     */
    public static void getAllColumns(TRSConnection connection, WASTable dema, String Condition, FieldData[] datas, String where) throws
            WASException
    {
        if (connection == null || (!(connection instanceof TRSConnection)))
            throw new WASException("21001#无效的TRS登录句柄#TRSOperation.getAllColumns#");
        if (dema == null)
            throw new WASException("21001#CDS数据源表对象参数为空#TRSOperation.getAllColumns#");
        if (Condition == null)
            throw new WASException("21001#操作条件参数为空#TRSOperation.getAllColumns#");
        if (datas == null)
            throw new WASException("21001#字段信息列表参数为空#TRSOperation.getAllColumns#");
        TRSResultSet resultset = null;
        WASRecord record = null;
        WASColumn column = null;
        try {
            // The query runs on the table named by dema with Condition. The empty strings, zeros
            // and false are passed straight to DataSourceOperation.executeSelect.
            resultset = DataSourceOperation.executeSelect(connection, dema.getTableName(),
                    Condition, "", "", "", 0, 0, false);
            // A null result set ends the method with dema left unchanged.
            if (resultset == null)
                return;
            // The loop is driven by getRecordCount, not by the return value of moveNext.
            int count = DataSourceOperation.getRecordCount(resultset);
            for (int i = 0; i < count; i++)
            {
                record = new WASRecord();
                // Each record gets one WASColumn per FieldData, in the order of datas, so every
                // record has the same column layout.
                for (int j = 0; j < datas.length; j++)
                {
                    column = new WASColumn(datas[j]);
                    // getColumn reads the row the result set is currently on. The where text is
                    // passed through for binary columns.
                    getColumn(column, datas[j], resultset, where);
                    record.insertColumn(column);
                }
                dema.insertRecord(record);
                // moveNext is called after the row is read, so the first pass reads the row the
                // result set is on when executeSelect returns it.
                resultset.moveNext();
            }
            return;
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("1931#获得TRS数据源指定表中指定条件的记录集合时出现异常#TRSOperation.getAllColumns#" + e.getMessage());
        }
        finally {
            if (resultset != null)
            {
                DataSourceOperation.close(resultset);
                resultset = null;
            }
        }
    }

    /**
     * 取指定位置的字段，并填充字段内容。
     * @param   column 字段对象
     * @param 	message 字段信息对象
     * @param 	resultset TRS数据源的记录对象
     * @param 	where 字段位置信息
     * @exception WASException
     */
    public static void getColumn(WASColumn column, FieldData message, TRSResultSet resultset, String where) throws
            WASException
    {
        if (column == null)
            throw new WASException("21001#CDS字段对象参数为空#TRSOperation.getColumn#");
        if (message == null)
            throw new WASException("21001#字段对象参数为空#TRSOperation.getColumn#");
        if (resultset == null)
            throw new WASException("21001#TRS检索结果集参数为空#TRSOperation.getColumn#");
        try {
            // The column's type string is turned into an integer by PTools.getColumnTypeInTRS, and
            // that integer picks how the value is read.
            int iColumnType = PTools.getColumnTypeInTRS(column.getColumnType());
            switch (iColumnType)
            {
                // For type 3, the date value and WASColumnType 3 are set. break then falls through
                // to the string read below, so the column ends up with both a date value and a
                // string value.
                case 3 :
                    column.setDateColumnValue(DataSourceOperation.getDate(resultset, column.getColumnName()));
                    column.setWASColumnType(3);
                    break;
                case 4 :
                    // For type 4, DataSourceOperation.getBinaryColumn fills the column using the
                    // FieldData and where. WASColumnType 4 is set, and the return skips the string
                    // read.
                    DataSourceOperation.getBinaryColumn(resultset, message, column, where);
                    column.setWASColumnType(4);
                    return;
                case 5 :
                    // For type 5, DataSourceOperation.getDocumentColumn fills the column and the
                    // method returns. WASColumnType is not set here.
                    DataSourceOperation.getDocumentColumn(resultset, column);
                    return;
                default :
                    break;
            }
            // The default case and the date case both read the value as a string by column name.
            String value = DataSourceOperation.getString(resultset, column.getColumnName());
            column.setColumnValue(value);
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("20001#获得TRS数据源字段'" + column.getColumnName() + "'的值时出现异常#" + "RDBOperation.getColumn#" + e.getMessage());
        }
    }

    /**
     * 根据TRS整型类型在CDS中转换成对应的字符串类型。
     * @param 	type TRS类型
     * @return	String
     */
    public static String TRSTypeInt2String(int type)
    {
        // Turns the integer TYPE codes 64 to 69 into type names. Any other code gives the literal
        // "UNKNOW", which none of the length checks in getViewColumnInfos match, so such columns
        // get no fixed length.
        String column_type = "";
        switch (type)
        {
            case 64:
                column_type = "DATE";
                break;
            case 65:
                column_type = "NUMBER";
                break;
            case 66:
                column_type = "CHAR";
                break;
            case 67:
                column_type = "PHRASE";
                break;
            case 68:
                column_type = "DOCUMENT";
                break;
            case 69:
                column_type = "BIT";
                break;
            default:
                column_type = "UNKNOW";
                break;
        }
        return column_type;
    }
}
