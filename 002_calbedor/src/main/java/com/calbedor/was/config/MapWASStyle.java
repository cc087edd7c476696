/*
 * Holds WASStyle display styles in one Hashtable keyed by integer style ID. It provides counting,
 * lookup by ID or by case-insensitive name, owner filtering, insert, delete, batch insert and
 * saving through a connection pool. insertStyle requires the ID to be absent and deleteStyle
 * requires it to be present, while insertStyles deletes any existing entry before inserting, so a
 * batch overwrites. Listing methods build a new array from the current values and return null when
 * there are none. save writes each style's table form through SaveOperation, so what is persisted
 * is the map's contents at the time of the call.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapWASStyle
//WAS显示风格全集
{

    /*
        获得WAS显示风格个数
    */
    public int getStyleSize() throws WASException
    {
        // The field starts non-null and is package-visible, so this 20002 guard only fires if code
        // in the same package has set it to null.
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.getStyleSize#");
        }

        return m_MapStyles.size();
    }

    /**
     * @param p_nID 显示风格ID
     * @return true-包含，false-不包含
     */
    public boolean containID(int p_nID) throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.containID#");
        }

        try
        {
            // Boxing to Integer matches the key type used by insertStyle; because Integer compares
            // by value, a new box finds the stored entry.
            return m_MapStyles.containsKey(new Integer(p_nID));
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            // Unexpected failures become code 20001 carrying the original message, with a stack
            // trace printed at debug level 2.
            throw new WASException("20001#在判断是否包含ID'" + p_nID + "'时出现异常#MapWASStyle.containID#" + ex.getMessage());
        }
    }

    /**
     * 获得所有显示风格ID的枚举执行
     */
    public Enumeration getStyleIDs() throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.getStyleIDs#");
        }

        // The Enumeration walks the table's live keys rather than a copy.
        return m_MapStyles.keys();
    }

    /**
     * 获得某显示风格对象
     * @param p_nID 显示风格ID
     * @return WAS显示风格对象，如果不存在返回null
     */
    public WASStyle getStyle(int p_nID) throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.getStyle#");
        }

        // Returns null for an unknown ID; insertStyle, deleteStyle and insertStyles depend on that
        // null.
        return (WASStyle) m_MapStyles.get(new Integer(p_nID));
    }

    /**
     * 获得某显示风格对象
     * @param p_strStyleName 显示风格名
     * @return WAS显示风格对象，如果不存在返回null
     */
    public WASStyle getStyle(String p_strStyleName) throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.getStyle#");
        }

        // This scans all values and returns the first style whose name matches ignoring case, in
        // Hashtable order. A null argument matches nothing and yields null.
        Enumeration enu = m_MapStyles.elements();

        while (enu.hasMoreElements())
        {
            WASStyle style = (WASStyle) enu.nextElement();

            if (style.getStyleName().equalsIgnoreCase(p_strStyleName))
            {
                return style;
            }
        }

        return null;
    }

    /**
     * 插入新的显示风格对象
     * @param p_Style 要插入的显示风格对象
     * @exception WASException 当显示风格对象为空或传入风格的ID号已存在的时候抛出
     */
    public void insertStyle(WASStyle p_Style) throws WASException
    {
        if (p_Style == null)
        {
            throw new WASException("21001#显示风格对象参数为空#MapWASStyle.insertStyle#");
        }

        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.insertStyle#");
        }

        // Debug level 8192 traces inserts by style ID, before the duplicate check, so rejected
        // inserts are traced too.
        if (WASDebug.isDebugLevel(8192))
        {
            System.out.println("com.calbedor.was.config.MapWASStyle.insertStyle->");
            System.out.println("Insert Style '" + p_Style.getID() + "'");
            System.out.println("com.calbedor.was.config.MapWASStyle.insertStyle<-");
        }

        // Duplicates are rejected with 20003; replacing an entry is left to insertStyles, which
        // deletes first.
        if (getStyle(p_Style.getID()) != null)
        {
            throw new WASException("20003#显示风格'" + p_Style.getID() + "'已经存在#MapWASStyle.insertStyle#");
        }

        m_MapStyles.put(new Integer(p_Style.getID()), p_Style);
    }

    /**
     * 删除指定ID的显示风格
     * @param p_nID 显示风格ID号
     * @exception WASException 当指定ID号的显示风格不存在的时候抛出
     */
    public WASStyle deleteStyle(int p_nID) throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.deleteStyle#");
        }

        if (WASDebug.isDebugLevel(8192))
        {
            System.out.println("com.calbedor.was.config.MapWASStyle.deleteStyle->");
            System.out.println("Delete Style '" + p_nID + "'");
            System.out.println("com.calbedor.was.config.MapWASStyle.deleteStyle<-");
        }

        // Checking first makes a missing ID surface as code 20004 rather than as a null from
        // remove.
        if (getStyle(p_nID) == null)
        {
            throw new WASException("20004#显示风格'" + p_nID + "'不存在#MapWASStyle.deleteStyle#");
        }

        // Returns the removed style; insertStyles ignores it.
        return (WASStyle) m_MapStyles.remove(new Integer(p_nID));
    }

    /**
     * 获得某个用户创建的显示风格对象集合
     * @param p_strOwner 用户名
     * @return  返回该用户创建的所有显示风格对象，如果该用户没有创建或系统中无显示风格对象，返回null
     */
    public WASStyle[] getStylesByOwner(String p_strOwner) throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.getStylesByOwner#");
        }

        try
        {
            Vector vector = new Vector();
            Enumeration enu = m_MapStyles.elements();

            while (enu.hasMoreElements())
            {
                // The local variable shares the class's name. The cast still names the type, but
                // in WASStyle.getOwner() below, the variable takes precedence over the type, so
                // that is an instance call on the current element.
                WASStyle WASStyle = (WASStyle) enu.nextElement();

                // The owner comparison ignores case, so "Admin" and "admin" select the same
                // styles.
                if (WASStyle.getOwner().equalsIgnoreCase(p_strOwner))
                {
                    vector.add(WASStyle);
                }
            }

            // No match yields null rather than an empty array, so callers must check for null.
            if (vector.size() == 0)
            {
                return null;
            }

            // copyInto fills an exactly sized array, giving a typed WASStyle[] rather than
            // Object[].
            WASStyle[] WASStyles = new WASStyle[vector.size()];
            vector.copyInto(WASStyles);

            return WASStyles;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#获得建立者为'" + p_strOwner + "'的显示风格对象时出现异常#MapWASStyle.getStylesByOwner#" + ex.getMessage());
        }
    }

    /**
     * 返回当前所有显示风格对象的集合
     * @return  返回系统中的所有显示风格对象，如果没有返回null
     */
    public WASStyle[] getStyles() throws WASException
    {
        if (m_MapStyles == null)
        {
            throw new WASException("20002#显示风格表为空#MapWASStyle.getStyles#");
        }

        try
        {
            Vector vector = new Vector();
            Enumeration enu = m_MapStyles.elements();

            while (enu.hasMoreElements())
            {
                WASStyle WASStyle = (WASStyle) enu.nextElement();
                // Every value is copied into a snapshot array; later map changes do not alter it,
                // though the WASStyle objects in it are the ones held by the map.
                vector.add(WASStyle);
            }

            if (vector.size() == 0)
            {
                return null;
            }

            WASStyle[] WASStyles = new WASStyle[vector.size()];
            vector.copyInto(WASStyles);

            return WASStyles;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#获得所有的显示风格对象时出现异常#MapWASStyle.getStyles#" + ex.getMessage());
        }
    }

    /**
     * 插入多个显示风格对象
     * @param p_Styles 多个要插入的显示风格对象
     */
    public void insertStyles(WASStyle[] p_Styles) throws WASException
    {
        if (p_Styles == null)
        {
            // A null array throws 21001 here, whereas MapTemplet.insertTemplets returns silently.
            // There is no map guard in this method because the inner calls each check the map
            // themselves.
            throw new WASException("21001#显示风格对象数组参数为空#MapWASStyle.insertStyles#");
        }

        try
        {
            for (int i = 0; i < p_Styles.length; i++)
            {
                // An existing ID is deleted and re-inserted, so the batch overwrites. For example,
                // two styles with ID 3 in one array leave only the second one stored.
                if (getStyle(p_Styles[i].getID()) != null)
                {
                    deleteStyle(p_Styles[i].getID());
                }

                insertStyle(p_Styles[i]);
            }
        }
        catch (WASException ex)
        {
            // WASExceptions keep their original codes. Other failures, such as a null element,
            // become 20001. Styles inserted earlier in the loop remain in the map.
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#插入多个显示风格对象时出现异常#MapWASStyle.insertStyles#" + ex.getMessage());
        }
    }

    public void save(ConPool p_ConPool) throws WASException
    {
        if (p_ConPool == null)
        {
            throw new WASException("21001#连接池对象参数为空#MapWASStyle.save#");
        }

        try
        {
            // getStyles returns null for an empty map, in which case nothing is written.
            WASStyle[] styles = getStyles();

            if (styles != null)
            {
                for (int i = 0; i < styles.length; i++)
                {
                    // Each style builds its table form for the pool's database type, and the forms
                    // are saved one by one. A failure stops the loop, and this method does not
                    // undo the saveOne calls already made for earlier styles.
                    SaveOperation.saveOne(styles[i].getWASTable(1, p_ConPool.getType()), p_ConPool);
                }
            }
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#保存显示风格信息时出现异常#MapWASStyle.save#" + ex.getMessage());
        }
    }

    //每个WAS显示风格由风格ID和风格内容两部分组成
    Hashtable m_MapStyles = new Hashtable();
}
