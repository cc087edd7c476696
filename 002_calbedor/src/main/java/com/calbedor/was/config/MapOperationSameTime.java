/*
 * Holds concurrency limits for operations as OperationSameTime objects keyed by operation name,
 * and checks a running count against them. Lookups, inserts and deletes refuse a null name with
 * 21001 and a null table with 20002. insertOperationSameTime and deleteOperationSameTime call
 * getOperationSameTime so that a name is added only when absent and removed only when present.
 * insertOperationSameTimes builds replace semantics from those two, and save writes every entry
 * through SaveOperation. checkLimit reads the stored limit for a name and throws 21005 once the
 * given count reaches it; names without an entry are not limited.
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
  * 对应多种操作的并发限制的增加，减少，查找和循环
  *
  */
public class MapOperationSameTime
{

    // key=String,value=OperationSameTime
    // 对象的key为操作名称
    Hashtable m_MapOperationSameTime = new Hashtable();

    /**
     * Number of operations that currently have a limit entry.
     */
    public int getOperationSameTimeSize() throws WASException
    {
        if (m_MapOperationSameTime == null) throw new WASException("20002#并发操作数量限制对象表为空#MapOperationSameTime.getOperationSameTimeSize#");
        return m_MapOperationSameTime.size();
    }

    /**
      * get a OperationSameTime
      * @param strOperation the Name of Operation
      * @return a OperationSameTime,or null
     **/
    public OperationSameTime getOperationSameTime(String strOperation) throws WASException
    {
        // The null check comes first because Hashtable.get throws NullPointerException on a null
        // key.
        if (strOperation == null) throw new WASException("21001#操作类型参数为空#MapOperationSameTime.getOperationSameTime#");
        if (m_MapOperationSameTime == null) throw new WASException("20002#并发操作数量限制对象表为空#MapOperationSameTime.getOperationSameTime#");

        // Returns null for an operation with no entry; the insert and delete methods read that
        // null as not present, and checkLimit reads it as no limit.
        return (OperationSameTime)m_MapOperationSameTime.get(strOperation);
    }

    /**
      * insert a OperationSameTime into the OperationSameTime Table
      * @param operationSameTime OperationSameTime object to be inserted
      */
    public void insertOperationSameTime(OperationSameTime operationSameTime) throws WASException
    {
        if (operationSameTime == null) throw new WASException("21001#并发操作数量限制对象参数为空#MapOperationSameTime.insertOperationSameTime#");

        if (m_MapOperationSameTime == null) throw new WASException("20002#并发操作数量限制对象表为空#MapOperationSameTime.insertOperationSameTime#");

        // The insert is traced to standard output only under debug level 8192.
        if (WASDebug.isDebugLevel(8192)) {
            System.out.println("com.calbedor.was.config.MapOperationSameTime.insertOperationSameTime->");
            System.out.println("Insert OperationSameTime '" + operationSameTime.getOperation() + "'");
            System.out.println("com.calbedor.was.config.MapOperationSameTime.insertOperationSameTime<-");
        }
        // check for exist
        if (getOperationSameTime(operationSameTime.getOperation()) != null)
            throw new WASException("20003#并发操作数量限制对象'" + operationSameTime.getOperation() + "'已经存在#MapOperationSameTime.insertOperationSameTime#");

        // A null name has already failed with 21001 inside getOperationSameTime, and a duplicate
        // with 20003, so put never gets a null key and never overwrites.
        m_MapOperationSameTime.put(operationSameTime.getOperation(), operationSameTime);
    }

    /**
      * delete the specified OperationSameTime from the OperationSameTime Table
      *@param strOperation the Name of Operation
      *@return OperationSameTime object deleted
      */
    public OperationSameTime deleteOperationSameTime(String strOperation) throws WASException
    {
        // Checked here because Hashtable.remove would throw NullPointerException on a null key.
        if (strOperation == null) throw new WASException("21001#操作类型参数为空#MapOperationSameTime.deleteOperationSameTime#");
        if (m_MapOperationSameTime == null) throw new WASException("20002#并发操作数量限制对象表为空#MapOperationSameTime.deleteOperationSameTime#");

        if (WASDebug.isDebugLevel(8192)) {
            System.out.println("com.calbedor.was.config.MapOperationSameTime.insertOperationSameTime->");
            System.out.println("nDelete OperationSameTime '" + strOperation + "'");
            System.out.println("com.calbedor.was.config.MapOperationSameTime.insertOperationSameTime<-");
        }

        // check for exist
        if (getOperationSameTime(strOperation) == null)
            throw new WASException("20004#并发操作数量限制对象'" + strOperation + "'不存在#MapOperationSameTime.deleteOperationSameTime#");

        // Presence was checked above, with 20004 when absent, so remove always returns the stored
        // object.
        return (OperationSameTime)m_MapOperationSameTime.remove(strOperation);
    }

    /**
      *  get all the OperationSameTime objects as a array
      *@return OperationSameTime[] array,or null
     **/
    public OperationSameTime[] getAllOperationSameTimes() throws WASException
    {
        if (m_MapOperationSameTime == null) throw new WASException("20002#并发操作数量限制对象表为空#MapOperationSameTime.getAllOperationSameTimes#");
        try
        {
            // Copies the values through a Vector into a new array; the order follows Hashtable
            // enumeration and is not fixed.
            Vector vOperationSameTime = new Vector();
            for (Enumeration e = m_MapOperationSameTime.elements(); e.hasMoreElements();)
            {
                vOperationSameTime.add((OperationSameTime)e.nextElement());
            }
            // An empty table gives null, not a zero-length array, and save checks for that.
            if (vOperationSameTime.size() == 0) return null;
            OperationSameTime[] DistProp = new OperationSameTime[vOperationSameTime.size()];
            vOperationSameTime.copyInto(DistProp);
            return DistProp;
        }
        catch (Exception ex)
        {

            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#获得所有的并发操作数量限制对象时出现异常#MapOperationSameTime.getAllOperationSameTimes#" + ex.getMessage());
        }
    }

    /**
      * insert multi OperationSameTime objects into OperationSameTime Table
      *@param operationSameTimes array of OperationSameTime to be inserted
      */
    public void insertOperationSameTimes(OperationSameTime[] operationSameTimes) throws WASException
    {
        // Unlike the single insert, a null array is accepted and does nothing.
        if (operationSameTimes == null) return;

        if (m_MapOperationSameTime == null) throw new WASException("20002#并发操作数量限制对象表为空#MapOperationSameTime.insertOperationSameTimes#");
        try
        {
            // An entry with the same name is deleted first, so a later element replaces an earlier
            // one: elements "a" with limit 2 and then "a" with limit 5 leave limit 5. A null
            // element ends in NullPointerException, rewrapped as 20001, and elements stored before
            // a failure remain.
            for (int i = 0; i < operationSameTimes.length; i++)
            {
                if (getOperationSameTime(operationSameTimes[i].getOperation()) != null)
                    deleteOperationSameTime(operationSameTimes[i].getOperation());
                insertOperationSameTime(operationSameTimes[i]);
            }
        }
        catch (WASException ex)
        {
            // WASExceptions from the delete or insert keep their own codes rather than being
            // rewrapped.
            throw ex;
        }
        catch (Exception ex)
        {

            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#插入多个并发操作数量限制对象时出现异常#MapOperationSameTime.insertOperationSameTimes#" + ex.getMessage());
        }
    }

    /**
     * 保存OperationSameTime信息
     * @param conPool 数据库连接
     */
    public void save(ConPool conPool) throws WASException
    {
        if (conPool == null) throw new WASException("21001#连接池对象参数为空#MapOperationSameTime.save#");

        try
        {
            OperationSameTime[] operationSameTimes = getAllOperationSameTimes();
            if (operationSameTimes != null)
            {
                for (int i = 0; i < operationSameTimes.length; i++)
                {
                    // Each entry turns itself into a WASTable for the pool's type and is saved one
                    // at a time; an empty table saves nothing.
                    SaveOperation.saveOne(operationSameTimes[i].getWASTable(1, conPool.getType()), conPool);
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
            throw new WASException("20001#保存并发操作数量限制信息时出现异常#MapOperationSameTime.save#" + ex.getMessage());
        }
    }

    /**
     * 判断指定的操作并发数量是否达到限制
     * @param strOperation 操作的名称
     * @param nHaveDoneNumber 操作已经并发的次数
     */
    public void checkLimit(String strOperation, int nHaveDoneNumber) throws WASException
    {
        if (strOperation == null) throw new WASException("21001#操作类型为空#MapOperationSameTime.checkLimit#");
        try
        {
            if (WASDebug.isDebugLevel(8192)) {
                System.out.println("com.calbedor.was.config.FieldData.setField->");
                System.out.println("operation is:" + strOperation);
                System.out.println("havedone is:" + nHaveDoneNumber);
            }

            // With no entry for the operation, no check is made and the method returns without
            // throwing.
            OperationSameTime operationSameTime = getOperationSameTime(strOperation);
            if (operationSameTime != null)
            {
                if (WASDebug.isDebugLevel(8192)) {
                    System.out.println("limit is:" + operationSameTime.getLimit());
                }
                // a limit of -1 means no limit
                if (operationSameTime.getLimit() != -1)
                {
                    // With limit 3, counts 0 to 2 pass and 3 or more throw 21005; a limit of 0
                    // rejects every count from 0 up.
                    if (nHaveDoneNumber >= operationSameTime.getLimit())
                        throw new WASException("21005#达到操作'" + strOperation + "'的并发限制数量'" + operationSameTime.getLimit() + "'#MapOperationSameTime.checkLimit#");
                }
            }
            if (WASDebug.isDebugLevel(8192)) {
                System.out.println("com.calbedor.was.config.FieldData.setField<-");
            }
        }
        catch (WASException ex)
        {
            // This catch rethrows the 21005 limit error and other WASExceptions unchanged, ahead
            // of the generic handler that turns all other failures into 20001.
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#判断操作'" + strOperation + "'的并发数量是否超过限制'" + nHaveDoneNumber + "'时出现异常#MapOperationSameTime.checkLimit#" + ex.getMessage());
        }
    }

}
