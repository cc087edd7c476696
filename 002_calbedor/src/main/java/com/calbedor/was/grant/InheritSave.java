/*
 * Holds what one inheritance save covers: the save type, the target resource and the items to
 * write, plus a counter of finished resources. setTotalItem and addDone are synchronized, so
 * progress updates coming from different threads do not interleave.
 */
package com.calbedor.was.grant;

/**
 * 一次继承保存的内容与进度，由SaveInheritThread执行：
 * 对资源(资源类型+资源明细ID，频道时连同其全部下级频道)保存若干InheritSaveItem。
 */
public class InheritSave
{
	/**
	 * 保存类型：0用户，1用户组，2角色
	 */
	private int m_SaveType;
	private String m_ResourceType;
	private int m_ResourceDetailID;
	/**
	 * 资源对象，资源类型为"频道"时是ChannelNode
	 */
	private Object m_Resource;
	/**
	 * getAllItems returns this same array, not a copy, so callers see and share the stored items.
	 */
	private InheritSaveItem[] m_Items;
	private int m_TotalItem;
	private int m_DoneItem;

	/**
	 * @param nSaveType 保存类型：0用户，1用户组，2角色
	 * @param strResourceType 资源类型名，例如"频道"
	 * @param nResourceDetailID 资源明细ID，频道时为频道ID
	 * @param oResource 资源对象，频道时为ChannelNode
	 * @param items 要保存的各项
	 */
	public InheritSave(int nSaveType, String strResourceType, int nResourceDetailID,
		Object oResource, InheritSaveItem[] items)
	{
		m_SaveType = nSaveType;
		m_ResourceType = strResourceType;
		m_ResourceDetailID = nResourceDetailID;
		m_Resource = oResource;
		m_Items = items;
		m_TotalItem = 0;
		m_DoneItem = 0;
	}

	public int getSaveType()
	{
		return m_SaveType;
	}

	public String getResourceType()
	{
		return m_ResourceType;
	}

	public int getResourceDetailID()
	{
		return m_ResourceDetailID;
	}

	public Object getResource()
	{
		return m_Resource;
	}

	public InheritSaveItem[] getAllItems()
	{
		return m_Items;
	}

	/**
	 * 设置要保存的资源总数，并重新开始计数
	 */
	public synchronized void setTotalItem(int nTotal)
	{
		// Resetting the done count here means each call to setTotalItem restarts progress at 0 of
		// the new total.
		m_TotalItem = nTotal;
		m_DoneItem = 0;
	}

	/**
	 * 完成一个资源的保存
	 */
	public synchronized void addDone()
	{
		m_DoneItem++;
	}
}
