/*
 * Keeps an in-memory table of LogSource objects keyed by their integer ID, with lookup, insert,
 * delete, bulk replace and saving over it. Every public method first refuses a null table with a
 * 20002 WASException. Like every error here, its message is a '#'-separated string of code, text,
 * method name and, for wrapped failures, the cause message. insertLogSource and deleteLogSource
 * call getLogSource so that an ID is added only when absent and removed only when present.
 * insertLogSources builds replace semantics from those two, and save walks getAllLogSources to
 * write each entry through SaveOperation.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * 日志源对象的增加，删除，查找，循环.
  *
  */
public class MapLogSource
{

    // key=Integer,value=LogSource
    // 对象唯一的key值为对象的ID
    Hashtable m_MapLogSources = new Hashtable();


    /**
     * Number of entries in the table, zero for a fresh instance.
     */
    public int getLogSourceSize() throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.getLogSourceSize#");
        return m_MapLogSources.size();
    }

    /**
      * 判断日志源对象表中是否包含指定ID的日志源对象
      *@param nID the ID of LogSource
      *@return true if contains LogSource with the ID,else false
     **/
    public boolean containID(int nID) throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.containID#");
        try
        {
            // The ID is boxed so that the Hashtable lookup matches the Integer keys that
            // insertLogSource stores, which compare by value.
            return m_MapLogSources.containsKey(new Integer(nID));
        }
        catch (Exception ex)
        {

            // An unexpected failure is printed only under debug level 2, then rethrown as a 20001
            // WASException carrying the ID and the cause message.
            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#在判断是否包含ID'" + nID + "'时出现异常#MapLogSource.containID#" + ex.getMessage());
        }
    }

    /**
      * get all LogSource ID as Enumeration
      *@return Enumeration
     **/
    public Enumeration getLogSourceIDs() throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.getLogSourceIDs#");
        // Returns the table's key enumeration, so its elements are Integer objects, not ints.
        return m_MapLogSources.keys();
    }

    /**
      * get a LogSource
      *@param nID the ID of LogSource
      *@return a LogSource,or null
     **/
    public LogSource getLogSource(int nID) throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.getLogSource#");
        // Returns null rather than throwing when the ID is absent; insertLogSource and
        // deleteLogSource use that null to test for presence.
        return (LogSource)m_MapLogSources.get(new Integer(nID));
    }

    /**
      * insert a LogSource into the LogSource Table
      *@param logSource LogSource object to be inserted
      */
    public void insertLogSource(LogSource logSource) throws WASException
    {
        if (logSource == null) throw new WASException("21001#日志源对象参数为空#MapLogSource.insertLogSource#");

        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.insertLogSource#");


        // Trace output goes to standard output only when debug level 8192 is on and does not
        // change the insert.
        if (WASDebug.isDebugLevel(8192)) {
            System.out.println("com.calbedor.was.config.MapLogSource.insertLogSource->");
            System.out.println("Insert LogSource '" + logSource.getLogSourceName() + "'");
            System.out.println("com.calbedor.was.config.MapLogSource.insertLogSource<-");
        }
        // check for exist
        if (getLogSource(logSource.getID()) != null)
            throw new WASException("20003#日志源'" + logSource.getID() + "'已经存在#MapLogSource.insertLogSource#");

        // Reached only after the duplicate check above has thrown 20003 for an existing ID, so put
        // never overwrites an entry.
        m_MapLogSources.put(new Integer(logSource.getID()), logSource);
    }

    /**
      * delete the specified LogSource from the LogSource Table
      *@param nID the ID of LogSource to be deleted
      *@return LogSource object deleted
      */
    public LogSource deleteLogSource(int nID) throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.deleteLogSource#");

        if (WASDebug.isDebugLevel(8192)) {
            System.out.println("com.calbedor.was.config.MapLogSource.deleteLogSource->");
            System.out.println("Delete LogSource '" + nID + "'");
            System.out.println("com.calbedor.was.config.MapLogSource.deleteLogSource<-");
        }

        // check for exist
        if (getLogSource(nID) == null)
            throw new WASException("20004#删除的日志源'" + nID + "'不存在#MapLogSource.deleteLogSource#");

        // Presence was checked above, with 20004 when absent, so remove always returns the stored
        // object rather than null.
        return (LogSource)m_MapLogSources.remove(new Integer(nID));
    }

    /**
      * get all the LogSource objects as a array
      *@return LogSource[] array,or null
     **/
    public LogSource[] getAllLogSources() throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource..getAllLogSources#");
        try
        {
            // Copies the values through a Vector into a new array; the order follows Hashtable
            // enumeration and is not fixed.
            Vector vLogSources = new Vector();
            for (Enumeration e = m_MapLogSources.elements(); e.hasMoreElements();)
            {
                vLogSources.add((LogSource)e.nextElement());
            }
            // An empty table yields null, not a zero-length array, so callers such as save must
            // test for null.
            LogSource[] DistProp = null;
            if (vLogSources.size() != 0)
            {
                DistProp = new LogSource[vLogSources.size()];
                vLogSources.copyInto(DistProp);
            }
            return DistProp;
        }
        catch (Exception ex)
        {

            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#获得所有的日志源对象时出现异常#MapLogSource..getAllLogSources#" + ex.getMessage());
        }
    }

    /**
      * insert multi LogSource objects into LogSource Table
      *@param logSources array of LogSource to be inserted,can't(must not) be null
      */
    void insertLogSources(LogSource[] logSources) throws WASException
    {
        if (m_MapLogSources == null) throw new WASException("20002#日志源对象表为空#MapLogSource.insertLogSources#");
        try
        {
            // An existing entry with the same ID is deleted first so that insertLogSource's
            // duplicate check passes, which gives replace semantics: two elements both with ID 5
            // leave only the second stored. A null array or null element raises
            // NullPointerException, rethrown as 20001, and elements handled before a failure stay
            // inserted.
            for (int i = 0; i < logSources.length; i++)
            {
                if (getLogSource(logSources[i].getID()) != null)
                    deleteLogSource(logSources[i].getID());
                insertLogSource(logSources[i]);
            }
        }
        catch (WASException ex)
        {
            // WASExceptions from deleteLogSource or insertLogSource keep their own codes instead
            // of being rewrapped as 20001.
            throw ex;
        }
        catch (Exception ex)
        {

            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#插入多个日志源对象时出现异常#MapLogSource.insertLogSources#" + ex.getMessage());
        }
    }

    /**
     * save LogSource Information
     * @param conPool database connection
     */
    public void save(ConPool conPool) throws WASException
    {
        if (conPool == null) throw new WASException("21001#连接池对象参数为空#MapLogSource.save#");
        try
        {
            // Each stored LogSource turns itself into a WASTable for the pool's type and is saved
            // on its own; an empty table saves nothing.
            LogSource[] logSources = getAllLogSources();
            if (logSources != null)
            {
                for (int i = 0; i < logSources.length; i++)
                {
                    SaveOperation.saveOne(logSources[i].getWASTable(1, conPool.getType()), conPool);
                }
            }
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#保存日志源信息时出现异常#MapLogSource.save#" + ex.getMessage());
        }
    }

}
