/*
 * Keeps Templet objects in one in-memory Hashtable keyed by their integer ID and offers lookup,
 * insertion, removal, listing and saving over it. Single inserts refuse an ID that is already
 * present, and single deletes refuse an absent one. The batch insert removes any existing entry
 * first, so the incoming object replaces it. Listing methods copy values into a new array and
 * return null rather than an empty array when nothing matches. Saving walks that same array and
 * passes each templet's table form to SaveOperation with the caller's connection pool.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapTemplet
//模板全集
{

    /*
        获得模板个数
    */
    public int getTempletSize() throws WASException
    {
        // The map is created with the object and is package-visible, so this 20002 guard only
        // fires if code in the same package has set the field to null.
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.getTempletSize#");
        }

        return m_MapTemplets.size();
    }

    /*
        判断是否含有某种模板
    */
    public boolean containID(int p_nID) throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.containID#");
        }

        try
        {
            // The int ID is boxed because the keys are Integer objects; Integer equality compares
            // values, so a new box finds an entry stored under another Integer instance.
            return m_MapTemplets.containsKey(new Integer(p_nID));
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            // Any unexpected failure is rewrapped as code 20001 with the original message
            // appended, after the stack trace is printed when debug level 2 is on.
            throw new WASException("20001#在判断是否包含ID'" + p_nID + "'时出现异常#MapTemplet.containID#" + ex.getMessage());
        }
    }

    /**
     * 获得所有模板ID的枚举执行
     */
    public Enumeration getTempletIDs() throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.getTempletIDs#");
        }

        // Hashtable.keys enumerates the table itself rather than a copy, so callers see the map as
        // it stands while they iterate.
        return m_MapTemplets.keys();
    }

    /**
     * 获得某模板对象
     * @param p_nID 模板ID
     * @return WAS模板对象，如果不存在返回null
     */
    public Templet getTemplet(int p_nID) throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.getTemplet#");
        }

        // Returns null for an unknown ID; insertTemplet, deleteTemplet and insertTemplets rely on
        // that null to detect duplicates and absence.
        return (Templet) m_MapTemplets.get(new Integer(p_nID));
    }

    /**
     * 获得某模板对象
     * @param p_strTempletName 模板名
     * @return WAS模板对象，如果不存在返回null
     */
    public Templet getTemplet(String p_strTempletName) throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.getTemplet#");
        }

        // This is a linear scan comparing names without regard to case. If two templets' names
        // differ only in case, which one is returned depends on Hashtable iteration order.
        Enumeration enu = m_MapTemplets.elements();

        while (enu.hasMoreElements())
        {
            Templet myTemplet = (Templet) enu.nextElement();

            // A null argument makes equalsIgnoreCase return false for every entry, so the method
            // then returns null.
            if (myTemplet.getTempletName().equalsIgnoreCase(p_strTempletName))
            {
                return myTemplet;
            }
        }

        return null;
    }

    /**
     * 插入新的模板对象
     * @param p_Templet 要插入的模块对象
     * @exception WASException 当模块对象为空或传入模块的ID号已存在的时候抛出
     */
    public void insertTemplet(Templet p_Templet) throws WASException
    {
        if (p_Templet == null)
        {
            throw new WASException("21001#模板对象参数为空#MapTemplet.insertTemplet#");
        }

        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.insertTemplet#");
        }

        // Debug level 8192 traces each insert by name before the duplicate check, so rejected
        // inserts are traced too.
        if (WASDebug.isDebugLevel(8192))
        {
            System.out.println("com.calbedor.was.config.MapTemplet.insertTemplet->");
            System.out.println("Insert Templet '" + p_Templet.getTempletName() + "'");
            System.out.println("com.calbedor.was.config.MapTemplet.insertTemplet<-");
        }

        // Rejecting an existing ID keeps this a pure insert; replacing an entry needs
        // deleteTemplet first, which is what insertTemplets does.
        if (getTemplet(p_Templet.getID()) != null)
        {
            throw new WASException("20003#模板'" + p_Templet.getID() + "'已经存在#MapTemplet.insertTemplet#");
        }

        // Stored under the boxed getID() value, the same key form that getTemplet(int) and
        // containID look up.
        m_MapTemplets.put(new Integer(p_Templet.getID()), p_Templet);
    }

    /**
     * 删除指定ID的模板
     * @param p_nID 模板ID号
     * @exception WASException 当指定ID号的模板不存在的时候抛出
     */
    public Templet deleteTemplet(int p_nID) throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.deleteTemplet#");
        }

        if (WASDebug.isDebugLevel(8192))
        {
            System.out.println("com.calbedor.was.config.MapTemplet.deleteTemplet->");
            System.out.println("Delete Templet '" + p_nID + "'");
            System.out.println("com.calbedor.was.config.MapTemplet.deleteTemplet<-");
        }

        // Checking first makes a missing ID surface as code 20004 instead of as a silent null from
        // remove.
        if (getTemplet(p_nID) == null)
        {
            throw new WASException("20004#删除的模板'" + p_nID + "'不存在#MapTemplet.deleteTemplet#");
        }

        // Returns the removed templet to the caller; insertTemplets discards it.
        return (Templet) m_MapTemplets.remove(new Integer(p_nID));
    }

    /**
     * 获得某个用户创建的模板对象集合
     * @param p_strOwner 用户名
     * @return  返回该用户创建的所有模板对象，如果该用户没有创建或系统中无模板对象，返回null
     */
    public Templet[] getTempletsByOwner(String p_strOwner) throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.getTempletsByOwner#");
        }

        try
        {
            Vector vector = new Vector();
            Enumeration enu = m_MapTemplets.elements();

            while (enu.hasMoreElements())
            {
                Templet myTemplet = (Templet) enu.nextElement();

                // The owner match ignores case, so "Admin" and "admin" select the same templets.
                if (myTemplet.getTempletOwner().equalsIgnoreCase(p_strOwner))
                {
                    vector.add(myTemplet);
                }
            }

            // No match is reported as null, not as an empty array, so callers must test for null
            // before reading length.
            if (vector.size() == 0)
            {
                return null;
            }

            // copyInto fills an array sized exactly to the matches, giving a typed Templet[]
            // instead of Object[].
            Templet[] templets = new Templet[vector.size()];
            vector.copyInto(templets);

            return templets;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#获得建立者为'" + p_strOwner + "'的模板对象时出现异常#MapTemplet.getTempletsByOwner#" + ex.getMessage());
        }
    }

    /**
     * 返回当前所有模板对象的集合
     * @return  返回系统中的所有模板对象，如果系统中无模板对象，返回null
     */
    public Templet[] getAllTemplets() throws WASException
    {
        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.getAllTemplets#");
        }

        try
        {
            Vector vector = new Vector();
            Enumeration enu = m_MapTemplets.elements();

            while (enu.hasMoreElements())
            {
                Templet myTemplet = (Templet) enu.nextElement();
                // Every value is copied, so the array is a snapshot: later inserts or deletes do
                // not change it, but the Templet objects in it are the ones held by the map.
                vector.add(myTemplet);
            }

            if (vector.size() == 0)
            {
                return null;
            }

            Templet[] templets = new Templet[vector.size()];
            vector.copyInto(templets);

            return templets;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#获得所有的模板对象时出现异常#MapTemplet.getAllTemplets#" + ex.getMessage());
        }
    }

    /**
     * 插入多个模板对象
     * @param p_Templets 多个要插入的模板对象
     */
    public void insertTemplets(Templet[] p_Templets) throws WASException
    {
        // A null array means nothing to insert and returns without error, unlike
        // MapWASStyle.insertStyles, which throws in this case.
        if (p_Templets == null)
        {
            return;
        }

        if (m_MapTemplets == null)
        {
            throw new WASException("20002#模板对象表为空#MapTemplet.insertTemplets#");
        }

        try
        {
            for (int i = 0; i < p_Templets.length; i++)
            {
                // Existing IDs are deleted and then re-inserted, so the batch overwrites. For
                // example, an array holding two templets with ID 7 leaves only the second one in
                // the map.
                if (getTemplet(p_Templets[i].getID()) != null)
                {
                    deleteTemplet(p_Templets[i].getID());
                }

                insertTemplet(p_Templets[i]);
            }
        }
        catch (WASException ex)
        {
            // WASExceptions from the inner calls pass through with their own codes. Other
            // failures, such as a null array element, become 20001. Entries inserted before the
            // failure stay in the map.
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2))
            {
                ex.printStackTrace(System.out);
            }

            throw new WASException("20001#插入多个模板对象时出现异常#MapTemplet.insertTemplets#" + ex.getMessage());
        }
    }

    /**
     * @param p_ConPool 数据库连接池对象
     */
    public void save(ConPool p_ConPool) throws WASException
    {
        if (p_ConPool == null)
        {
            // A null pool is rejected with 21001 before anything is read or written.
            throw new WASException("21001#连接池对象参数为空#MapTemplet.save#");
        }

        try
        {
            // Works from the getAllTemplets snapshot; its null result for an empty map means
            // nothing is written.
            Templet[] templets = getAllTemplets();

            if (templets != null)
            {
                for (int i = 0; i < templets.length; i++)
                {
                    // Each templet builds its table form for the pool's database type, and the
                    // forms are saved one at a time. A failure stops the loop, and this method
                    // does nothing to undo the saveOne calls already made for earlier templets.
                    SaveOperation.saveOne(templets[i].getWASTable(1, p_ConPool.getType()), p_ConPool);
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

            throw new WASException("20001#保存模板信息时出现异常#MapTemplet.save#" + ex.getMessage());
        }
    }

    //每个模板由模板ID和模板内容两部分组成
    Hashtable m_MapTemplets = new Hashtable();
}
