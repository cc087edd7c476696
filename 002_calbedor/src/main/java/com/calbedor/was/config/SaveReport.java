package com.calbedor.was.config;

import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;

import java.util.Vector;

/**
保存报告对象
*/
public class SaveReport
{
	/**
	 * Counts for one save run; finish should equal success plus fail, because addSuccees and
	 * addFail are the only callers that add to finish.
	 */
	int			m_TotalNumber = 0;
	int			m_FinishNumber = 0;
	int			m_SucceesNumber = 0;
	int			m_FailNumber = 0;
	/**
	 * The source type defaults to 7 until it is set.
	 */
	int			m_DataSourceType = 7;
	boolean		m_SaveOK = false;
	Vector		m_FailItems = new Vector();
	
	public SaveReport()
	{
	}

	/**
	*设置保存是否成功
	*@param boolean saveOK 保存结果
	**/
	public void setSaveOK( boolean saveOK )
	{
		m_SaveOK = saveOK;
	}

	/**
	*返回保存是否成功
	*@return boolean 保存结果
	**/
	public boolean getSaveOK()
	{
		return m_SaveOK;
	}

	/**
	*设置总体操作数
	*@param int iTotalNumber 总体操作数
	**/
	public void setTotalNumber( int iTotalNumber )
	{
		m_TotalNumber = iTotalNumber;
	}

	/**
	*返回总体操作数
	*@return int 总体操作数
	**/
	public int getTotalNumber()
	{
		return m_TotalNumber;
	}

	/**
	*设置保存的数据源类型
	*@param int iType 保存的数据源类型
	**/
	public void setDataSourceType( int iType )
	{
		m_DataSourceType = iType;
	}

	/**
	*获得保存的数据源类型
	*@return int 保存的数据源类型
	**/
	public int getDataSourceType()
	{
		return m_DataSourceType;
	}

	/**
	*获得的完成操作数
	*@return int 完成操作数
	**/
	public int getFinishNumber()
	{
		// A getter with a side effect: when the total is nonzero and every operation has finished,
		// SaveOK is set to true. A total of 0 never sets it, and nothing sets it back to false.
		if( (m_TotalNumber != 0) && (m_TotalNumber == m_FinishNumber) )
			this.setSaveOK(true);
		return m_FinishNumber;
	}
	
	/**
	*获取成功操作数
	*@return int 成功操作数
	**/
	public int getSucceesNumber()
	{
		return m_SucceesNumber;
	}
	
	/**
	*获取的失败操作数
	*@return int 失败操作数
	**/
	public int getFailNumber()
	{
		return m_FailNumber;
	}

	/**
	*增加操作完毕个数
	**/
	public void addFinished()
	{
		// Called on its own, this raises finish without raising success or fail, which breaks the
		// sum above.
		m_FinishNumber++;
	}

	/**
	*增加操作成功个数
	**/
	public void addSuccees()
	{
		m_SucceesNumber++;
		addFinished();
	}

	/**
	*增加操作失败个数
	**/
	public void addFail()
	{
		m_FailNumber++;
		addFinished();
	}

	/**
	*增加操作失败个数和相关失败信息
	*@param SaveFailItem saveFailItem 失败项目对象
	**/
	public void addFail( SaveFailItem saveFailItem )throws WASException
	{
		// m_FailItems is set at construction and never reassigned, so this throw does not fire
		// from the shown code.
		if( m_FailItems == null )
			throw new WASException("20002#"
				+"保存失败的记录对象的列表为空#SaveReport.addFail#");

		// A null item is still added and counted.
		m_FailItems.add(saveFailItem);
		addFail();
	}
	
	/**
	*获得失败的操作项对象列表
	*@return SaveFailItem[] 失败的操作项
	**/
	public SaveFailItem[] getSaveFailItems() throws WASException
	{
		SaveFailItem[] saveFailItems = null;
		try
		{
			// With no failures this returns null rather than an empty array, so callers must check
			// for null.
			if( (m_FailItems == null) || (m_FailItems.size() == 0 ))
				return saveFailItems;
			else
			{
				saveFailItems = new SaveFailItem[m_FailItems.size()];
				m_FailItems.copyInto(saveFailItems);
			}
			return saveFailItems;
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得失败的操作对象数组时出现异常#SaveReport.getSaveFailItems#"+e.getMessage());
		}
	}

	/**
	*获得指定位置的失败操作项
	*@param int i 失败操作项的位置
	*@return SaveFailItem 失败的操作项
	**/
	public SaveFailItem getSaveFailItem( int i ) throws WASException
	{
		SaveFailItem saveFailItem = null;
		try
		{
			// An index outside 0 to size-1 throws inside Vector, and that exception is wrapped as
			// a WASException with code 20001.
			saveFailItem = (SaveFailItem)m_FailItems.elementAt(i);
			return saveFailItem;
		}
		catch( Exception e )
		{
			if( WASDebug.isDebugLevel(2) )
				e.printStackTrace(System.out);
			throw new WASException("20001#"
				+"获得失败的操作对象数组时出现异常#SaveReport.getSaveFailItems#"+e.getMessage());
		}
	}

}
