/*
 * Keeps in-progress application operations for monitoring in a two-level table: the outer
 * Hashtable maps an operation code such as login or search to an inner Hashtable from Integer ID
 * to AppMonitorItem. Items are inserted under their own getOperation() and getID() and are later
 * found or deleted by that same ID and code pair. increaseID hands out numbers from one counter
 * shared by all codes. A code's inner table is created on its first insert and kept, possibly
 * empty, after deletes. Insert, delete and increaseID are synchronized on the instance; the lookup
 * methods are not.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 应用执行过程的监控对象列表，该类分为两个等级，第一级由操作
 * 类别来定位code，而第二级由操作执行的IDtype来定位具体的监
 * 控对象。
 */
public class MapAppMonitor
{
	/** 监控对象ID惟一标识 */
	int       m_ID;

    /** 按操作类别记录的监控对象列表 */
    Hashtable m_MonitorItems;

/*-- //////////////////////////##    构造函数    ##/////////////////////////////// --*/
    public MapAppMonitor()
    {
    	// Starting at 0 makes the first increaseID call return 1.
    	m_ID = 0;
        m_MonitorItems = new Hashtable();
    }

    /**
     * 给每次操作都赋予一个ID值, 这个传入的ID值将记录在监
     * 控对象当中，而这个ID值是用于删除监控对象时的惟一的标识，
     * 同一类别的操作的ID值不能有重复。
     */
    public synchronized int increaseID()
    {
        // One counter serves every operation code, so successive values differ across all codes;
        // synchronized keeps two concurrent callers from getting the same value.
        this.m_ID++;
        return this.m_ID;
    }

    /**
     * 获得指定操作类别的监控对象数量
     * @param arg String 操作的Code值，例如：login,search etc.
     * @return int 数量
     */
    public int getMonitorItemSize(String arg)  throws WASException
    {
        if(arg == null)
            throw new WASException("XXX#指定操作为空#MapAppMonitor.getMonitorItemSize#");

        if( this.m_MonitorItems == null)
            throw new WASException("XXX#应用监控对象列表为空#MapAppMonitor.getMonitorItemSize#");

        //获得指定操作的监控对象列表
        Hashtable tableMonitors = (Hashtable)(this.m_MonitorItems.get(arg));
        // A code never inserted counts as 0, and so does a code whose items were all deleted,
        // since its emptied inner table stays in the map.
        if(tableMonitors == null) return 0;
        return tableMonitors.size();
    }

    /**
     * 获得指定操作类别的监控对象列表
     * @param arg String 操作的Code值，例如：login,search etc.
     * @return Hashtable 对象列表
     */
    public Hashtable getMonitorItems(String arg)  throws WASException
    {
        // Returns the stored inner table itself, so a caller's changes to it change this map; null
        // means the code has never had an item inserted.
        if(arg == null)
            throw new WASException("XXX#指定操作为空#MapAppMonitor.getMonitorItems#");

        if( this.m_MonitorItems == null)
            throw new WASException("XXX#应用监控对象列表为空#MapAppMonitor.getMonitorItems#");

        //获得指定操作的监控对象列表
        return (Hashtable)(this.m_MonitorItems.get(arg));
    }

    /**
     * 获得指定操作类别的指定ID的监控对象
     * @param intID        所要查找的对象ID
     * @param strOPIDCode  监控对象对应的操作Code
     * @return AppMonitorItem 指定的监控对象
     */
    public AppMonitorItem getMonitorItem(int intID, String strOPIDCode)  throws WASException
    {
        if(strOPIDCode == null)
            throw new WASException("XXX#指定操作为空#MapAppMonitor.getMonitorItem#");

        if( this.m_MonitorItems == null)
            throw new WASException("XXX#应用监控对象列表为空#MapAppMonitor.getMonitorItem#");

        //获得指定操作类型的监控对象列表
        Hashtable tableMonitors = getMonitorItems(strOPIDCode);

        //如果没有对象直接返回
        if(tableMonitors == null) return null;
        // Keys are Integer, so the int is boxed to match the keys insertMonitorItem stores.
        return (AppMonitorItem)(tableMonitors.get(new Integer(intID)));
    }

    /**
     * 插入一个监控对象，如果对象ID在同一类别的相同操作中存在就不让插入。
     * @param arg AppMonitorItem 监控对象
     */
    public synchronized void insertMonitorItem(AppMonitorItem arg) throws WASException
    {
        if( arg == null)
            throw new WASException("XXX#监控对象为空#MapAppMonitor.insertMonitorItem#");

        if( this.m_MonitorItems == null)
            throw new WASException("XXX#应用监控对象列表为空#MapAppMonitor.insertMonitorItem#");

        //调试级别为 -1 或 64 时输出
        if((WASDebug.getDebugLevel() == -1) ||
           (WASDebug.getDebugLevel() == 64)
          )
        {
            // Written to standard output only at debug levels -1 and 64, naming the operation and
            // the item's ID.
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("com.calbedor.was.logininfo.MapAppMonitor.insertMonitorItem->\n");
            strBuf.append("Insert MonitorItem '"+arg.getOperation()+"("+arg.getID()+")'\n");
            System.out.print(strBuf);
        }

        //判断一下我们的操作Code在不在
        Hashtable tableMonitors = this.getMonitorItems(arg.getOperation());
        // First item for this code: create its inner table and register it under the code before
        // the duplicate check below.
        if(tableMonitors == null)
        {
            tableMonitors = new Hashtable();
            this.m_MonitorItems.put(arg.getOperation(),tableMonitors);
        }

        //取得该对象的监控ID
        if(tableMonitors.get(new Integer(arg.getID())) != null)
            throw new WASException("XXX#监控对象'"+arg.getID()+"'已经存在#MapAppMonitor.insertMonitorItem#");

        // The duplicate check above means an item already stored under this ID and code is never
        // replaced; the same ID under a different code is allowed.
        tableMonitors.put(new Integer(arg.getID()),arg);
    }

    /**
     * 根据指定ID和操作code删除监控对象
     * @param intID int 所要删除的监控对象ID
     * @param strOPIDCode String 对象ID所在的属性操作Code,例如：login,search etc.
     * @return AppMonitorItem 返回删除的监控对象
     */
    public synchronized AppMonitorItem deleteMonitorItem(int intID, String strOPIDCode)
        throws WASException
    {
        if(strOPIDCode == null)
            throw new WASException("XXX#指定操作为空#MapAppMonitor.deleteMonitorItem#");

        if( this.m_MonitorItems == null)
            throw new WASException("XXX#应用监控对象列表为空#MapAppMonitor.deleteMonitorItem#");

        //调试级别为 -1 或 64 时输出
        if((WASDebug.getDebugLevel() == -1) ||
           (WASDebug.getDebugLevel() == 64)
          )
        {
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("com.calbedor.was.logininfo.MapAppMonitor.deleteMonitorItem->\n");
            strBuf.append("Delete MonitorItem '"+strOPIDCode+"("+intID+")'\n");
            System.out.print(strBuf);
        }

        //检查对象是否存在，如果不存在，就会抛出异常
        AppMonitorItem monitorItem = getMonitorItem(intID, strOPIDCode);
        // A missing item throws here. A found item means its code's inner table exists, so the
        // remove below returns that item.
        if(monitorItem == null)
            throw new WASException("XXX#监控对象'"+intID+"'不存在#MapAppMonitor.deleteMonitorItem#");

        //获得指定操作类型的监控对象列表
        Hashtable tableMonitors = getMonitorItems(strOPIDCode);

        //如果没有对象直接返回
        if(tableMonitors == null) return null;

        //删除对象
        return (AppMonitorItem)(tableMonitors.remove(new Integer(intID)));
    }

    /**
     * 获得指定操作类型的所有的监控对象
     * @param strOPCode String操作的Code,例如：login,search etc
     * @return AppMonitorItem[]  所有监控对象
     */
    public AppMonitorItem[] getAllMonitorItems(String strOPCode) throws WASException
    {
        if(strOPCode == null)
            throw new WASException("XXX#指定操作为空#MapAppMonitor.getAllMonitorItems#");

        if( this.m_MonitorItems == null)
            throw new WASException("XXX#应用监控对象列表为空#MapAppMonitor.getAllMonitorItems#");

        try
        {
            //获得指定操作类型的监控对象列表
            Hashtable tableMonitors = this.getMonitorItems(strOPCode);

            //如果没有对象直接返回null
            if(tableMonitors == null) return null;

            // Items are copied into a Vector and then an array, so the returned array is separate
            // from the inner table; order follows Hashtable enumeration, not ID order.
            Vector vecTmp = new Vector();

            //循环获得监控对象
            Enumeration colIDs = tableMonitors.keys();
            while( colIDs.hasMoreElements() )
            {
            	Integer colID = (Integer)(colIDs.nextElement());
                vecTmp.add((AppMonitorItem)(tableMonitors.get(colID)));
            }

            // An existing but emptied table returns null just like an unknown code, so callers
            // never receive an empty array.
            if (vecTmp.size() == 0) return null;
            AppMonitorItem[] arrayRets = new AppMonitorItem[vecTmp.size()];
            vecTmp.copyInto(arrayRets);
            return arrayRets;
        }
        catch(Exception err)
        {
            // Any exception raised while copying is rethrown as WASException carrying the original
            // message.
            throw new WASException("XXX#获得所有的监控对象时出现异常#MapAppMonitor.getAllMonitorItems#"+
                                             err.getMessage());
        }
    }
}
