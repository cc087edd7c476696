/*
 * Keeps one user's operation limits in two Hashtables: one holds a default limit per operation,
 * the other holds, per operation, a table of limits keyed by IP string. Lookups either take the
 * exact IP key (getLimit2) or scan entries with matchIP (getLimit), and both can fall back to the
 * operation's default. insertLimit refuses duplicates, while insertLimits replaces existing
 * entries. saveChange and saveDefaultChange work out which IP-bound limits to add, drop or update,
 * change the in-memory tables first, then write rows through SaveOperation, deleting before
 * inserting and drawing new IDs from the config. delSame does the same IP-list comparison into
 * vectors supplied by the caller.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.PTools;
import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.ConPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 用户所有操作限制对象列表。
 */
public class MapOperationLimit
{
	/**
	 * IP无关的操作列表，结构：
	 * <br>*******************************
	 * <br><b>键</b>(String)--操作
	 * <br><b>值</b>(OperationLimit)--操作限制对象
	 */
	Hashtable m_MapOperationLimit	= null;

	/**
	 * IP有关的操作列表，结构：
	 * <br>***************************************
	 * <br><b>键</b>(String)--操作
	 * <br><b>值</b>(Hashtable)--IP-操作限制对象列表
	 * <br>键(String)--IP
	 * <br>值(OperationLimit)--操作限制对象
	 */
	Hashtable m_MapOperationIPLimit	= null;

	/**
	 * 用户
	 */
	String m_User					= "";

	/**
	 * 构造函数
	 */
	public MapOperationLimit()
	{
		// Both tables start empty and non-null. Nothing in this class sets them back to null, so
		// the null checks in the other methods can only trip if package code reassigns these
		// package-visible fields.
		m_MapOperationLimit	= new Hashtable();
		m_MapOperationIPLimit	= new Hashtable();
	}

	/**
	 * 设置用户
	 * @param user		用户
	 * @return void
	 */
	public void setUser(String user)
	{
		// m_User starts as "", and saveDefaultChange stamps every limit it creates with this
		// value, so set the user before calling it.
		m_User	= user;
	}

	/**
	 * 获得用户
	 * @return String	用户
	 */
	public String getUser()
	{
		return m_User;
	}

	/**
	 * 获得操作限制对象数量
	 * @return int	用户所有操作限制对象数量
	 * @exception WASException
	 */
	public int getLimitSize() throws WASException
	{
		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.getLimitSize#");
		}
		// Counts only the default (IP-free) limits; IP-bound limits in the second table are not
		// included.
		return m_MapOperationLimit.size();
	}

	/**
	 * 通过操作类型来获得操作限制对象
	 * @param operation	指定操作类型
	 * @exception WASException
	 * @return OperationLimit	用户操作限制对象
	 */
	public OperationLimit getLimit(String operation) throws WASException
	{
		if(operation == null)
		{
			throw new WASException("XXX#指定操作类型为空#MapOperationLimit.getLimit#");
		}

		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.getLimit#");
		}

		// Returns null when the operation has no default; a null operation is rejected above
		// because Hashtable cannot look up a null key.
		return (OperationLimit)m_MapOperationLimit.get(operation);
	}

	/**
	 * 通过操作类型，IP地址来获得操作限制对象
	 * @param operation		指定操作类型
	 * @param IP			指定IP
	 * @param bWithDeFault	是否包含默认值（对于有IP的操作限制对象来说）
	 * @exception WASException
	 * @return OperationLimit	用户操作限制对象
	 */
	public OperationLimit getLimit(String operation, String IP, boolean bWithDeFault) throws WASException
	{
		if(operation == null)
		{
			throw new WASException("XXX#指定操作类型为空#MapOperationLimit.getLimit#");
		}

		OperationLimit limit	= null;

		if(m_MapOperationIPLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.getLimit#");
		}
		// When the operation has no IP table, getLimit4IP is never reached, so a null IP raises no
		// error here and the call goes straight to the default fallback.
		Hashtable lTable	= (Hashtable)m_MapOperationIPLimit.get(operation);
		if(lTable != null)
		{
			// Matching goes through each entry's matchIP rather than key equality, so the result
			// can differ from getLimit2; when several entries match, Hashtable enumeration order
			// decides which one is returned.
			limit	= getLimit4IP(lTable, IP);
		}

		//	获得默认值
		if(limit == null && bWithDeFault)
		{
			// The default is used only when no IP entry was found; with bWithDeFault false, a null
			// result means no IP entry even if a default exists.
			limit	= getLimit(operation);
		}

		return limit;
	}

	/**
	 * 通过操作类型，IP地址来获得操作限制对象（精确匹配IP）
	 * @param operation		指定操作类型
	 * @param IP			指定IP
	 * @param bWithDeFault	是否包含默认值（对于有IP的操作限制对象来说）
	 * @exception WASException
	 * @return OperationLimit	用户操作限制对象
	 */
	public OperationLimit getLimit2(String operation, String IP, boolean bWithDeFault) throws WASException
	{
		if(operation == null)
		{
			throw new WASException("XXX#指定操作类型为空#MapOperationLimit.getLimit#");
		}

		OperationLimit limit	= null;

		if(m_MapOperationIPLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.getLimit#");
		}
		Hashtable lTable	= (Hashtable)m_MapOperationIPLimit.get(operation);
		if(lTable != null)
		{
			// Exact key lookup: the IP string must equal, character for character, the one the
			// limit carried when it was inserted.
			limit	= (OperationLimit)lTable.get(IP);
		}

		//	获得默认值
		if(limit == null && bWithDeFault)
		{
			limit	= getLimit(operation);
		}

		return limit;
	}

	/**
	 * 插入某用户的某项操作限制对象
	 * <br><b>需要检查其合法性：</b>
	 * <br>
	 * @param limit		某项操作限制对象
	 * @exception WASException
	 * @return void
	 */
	public void insertLimit(OperationLimit limit) throws WASException
	{
		if(limit	== null)
		{
			throw new WASException("XXX#限制操作对象为空#MapOperationLimit.insertLimit#");
		}

		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.insertLimit#");
		}

		if(m_MapOperationIPLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.insertLimit#");
		}

		// Trace output is printed only at debug levels -1 and 64.
		if (WASDebug.getDebugLevel() == -1 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print
			(
				"com.calbedor.was.config.MapOperationLimit.insertLimit->\nInsert OperationLimit '"
				+ ((OperationLimit)limit).getOperation()
				+ "' for User '"
				+ ((OperationLimit)limit).getUser()
				+ "'\n"
			);
		}

		//保证其合法性
		if(limit.getIP() != null && !limit.getIP().equals(""))
		{
			//对于有IP限制对象，需要判断其重复
			OperationLimit limit2	= getLimit2(limit.getOperation(), limit.getIP(), false);
			// A non-empty IP sends the limit to the per-operation IP table and only an exact
			// (operation, IP) duplicate is refused; a null or empty IP makes it the operation's
			// single default. A null operation makes the lookup throw before anything is stored.
			if(limit2 != null)
			{
				throw new WASException("XXX#IP"
										+ "'"
										+ limit.getIP()
										+ "'的限制操作对象'"
										+ limit.getOperation()
										+ "'已经存在#MapOperationLimit.insertLimit#"
									);
			}
			Hashtable hTable	= (Hashtable)m_MapOperationIPLimit.get(limit.getOperation());
			if(hTable == null)
			{
				// The per-operation IP table is created on the first IP-bound insert and is never
				// removed, even after deletes empty it.
				hTable	= new Hashtable();
				m_MapOperationIPLimit.put(limit.getOperation(), hTable);
			}
			hTable.put(limit.getIP(), limit);
		}
		else
		{
			// Same uniqueness rule for defaults: a second default for the same operation throws
			// instead of overwriting.
			OperationLimit limit2	= getLimit(limit.getOperation());
			if(limit2 != null)
			{
				throw new WASException("XXX#限制操作对象'"
										+ limit.getOperation()
										+ "'已经存在#MapOperationLimit.insertLimit#"
									);
			}
			m_MapOperationLimit.put(limit.getOperation(), limit);
		}
	}

	/**
	 * 删除某项操作限制对象（用于无IP的操作表）
	 * @param operation		操作类型
	 * @return OperationLimit
	 * @exception WASException
	 */
	public OperationLimit deleteLimit(String operation) throws WASException
	{
		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.deleteLimit#");
		}

		if (WASDebug.getDebugLevel() == -1 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print
			(
				"com.calbedor.was.config.MapOperationLimit.deleteLimit->\nDelete OperationLimit '"
				+ operation
				+ "'\n"
			);
		}

		//获得操作对象
		OperationLimit limit	= getLimit(operation);
		// Unlike the IP-aware overload, a missing entry throws here rather than returning null; a
		// null operation also throws, through getLimit.
		if(limit == null)
		{
			throw new WASException("XXX#操作'"
									+ operation
									+ "'的限制对象不存在#MapOperationLimit.deleteLimit#"
								  );
		}
		limit	= (OperationLimit)m_MapOperationLimit.remove(operation);

		return limit;
	}

	/**
	 * 删除某项操作限制对象（用于有IP的操作表）
	 * @param operation		操作类型
	 * @param IP			针对IP的限制，只有明确为此IP的限制对象才会被删除
	 * @param bWithDeFault	找不到此IP的限制对象时，是否删除默认限制对象
	 * @exception WASException
	 * @return OperationLimit
	 */
	public OperationLimit deleteLimit(String operation, String IP, boolean bWithDeFault) throws WASException
	{
		if(m_MapOperationIPLimit== null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.deleteLimit#");
		}

		if (WASDebug.getDebugLevel() == -1 || WASDebug.getDebugLevel() == 64)
		{
			System.out.print
			(
				"com.calbedor.was.config.MapOperationLimit.deleteLimit->\nDelete OperationLimit '"
				+ operation
				+ "' for IP '"
				+ IP
				+ "'\n"
			);
		}

		//获得操作对象
		OperationLimit limit	= getLimit2(operation, IP, bWithDeFault);
		// Nothing found is not an error here: the method returns null and changes nothing.
		if(limit == null)
		{
			//找不到限制对象，返回空
			return limit;
		}

		// An entry with an IP can only have come from the IP table, because insertLimit stores
		// only IP-bound limits there, so it is removed by the same exact key. Otherwise it is the
		// default returned through bWithDeFault, and it is removed with the single-argument
		// overload.
		if(limit.getIP() != null && !limit.getIP().equals(""))
		{
			Hashtable hTable	= (Hashtable)m_MapOperationIPLimit.get(limit.getOperation());
			if(hTable != null)
			{
				// The parameter IP is the right key, because getLimit2 found this entry by exact
				// key equality on it.
				limit	= (OperationLimit)hTable.remove(IP);
			}
		}
		else
		{
			limit	= deleteLimit(operation);
		}

		return limit;
	}

	/**
	 * 获得所有的操作限制对象
	 * @param bWithIP	是否包括（有IP限制的）所有操作限制对象
	 * @exception WASException	一般异常
	 * @return OperationLimit[]	限制对象数组
	 * 如果没有任何限制对象，返回 null
	 */
	public OperationLimit[] getAllLimits(boolean bWithIP) throws WASException
	{
		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.getAllLimits#");
		}

		OperationLimit[] retLimits	= null;
	
		try
		{
			Vector vTemp	= new Vector();
	
			//先复制（无IP）限制对象到Vector中
			Enumeration enum1	= m_MapOperationLimit.keys();
			while(enum1.hasMoreElements())
			{
				String tString		= (String)enum1.nextElement();
				vTemp.add((OperationLimit)m_MapOperationLimit.get(tString));
			}
			
			//再补足（有IP）限制对象
			if(bWithIP)
			{
				// Enumerates the inner tables; an inner table emptied by deletes adds nothing.
				enum1	= m_MapOperationIPLimit.elements();
				while(enum1.hasMoreElements())
				{
					Hashtable hTable	= (Hashtable)enum1.nextElement();
					if(hTable != null)
					{
						Enumeration enum2	= hTable.elements();
						while(enum2.hasMoreElements())
						{
							OperationLimit limit	= (OperationLimit)enum2.nextElement();
							if(limit != null)
							{
								vTemp.add(limit);
							}
						}
					}
				}
			}
	
			int iSize	= vTemp.size();
			// Returns null rather than an empty array when nothing was collected, which is why
			// saveChange tests for null.
			if(iSize != 0)
			{
				retLimits	= new OperationLimit[iSize];
				vTemp.copyInto(retLimits);
			}
	
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得所有的操作限制对象时出现异常#MapTemplet.getAllTemplets#"
									+ e.getMessage());
		}

		return retLimits;
	}			

	/**
	 * 获得指定操作所有（有IP限制的）限制对象
	 * @param operation		指定操作
	 * @exception WASException	一般异常
	 * @return OperationLimit[]	限制对象数组
	 * 如果没有任何限制对象，返回 null
	 */
	public OperationLimit[] getAllLimitsByOperation(String operation) throws WASException
	{
		if(operation == null)
		{
			throw new WASException("XXX#指定的限制操作为空#MapOperationLimit.getAllLimitsByOperation#");
		}

		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.getAllLimitsByOperation#");
		}

		OperationLimit[] retLimits	= null;
	
		try
		{
			Vector vTemp	= new Vector();
	
			//复制（有IP）限制对象
			Hashtable hTable	= (Hashtable)m_MapOperationIPLimit.get(operation);
			if(hTable != null)
			{
				Enumeration enum1	= hTable.elements();
				while(enum1.hasMoreElements())
				{
					OperationLimit limit	= (OperationLimit)enum1.nextElement();
					if(limit != null)
					{
						vTemp.add(limit);
					}
				}
			}
	
			int iSize	= vTemp.size();
			if(iSize != 0)
			{
				retLimits	= new OperationLimit[iSize];
				vTemp.copyInto(retLimits);
			}
	
		}
		catch(Exception e)
		{
			throw new WASException("XXX#获得操作"
									+ "'"
									+ operation
									+ "'"
									+ "所有的限制对象时出现异常"
									+ "#MapTemplet.getAllLimitsByOperation#"
									+ e.getMessage()
								  );
		}

		return retLimits;
	}			

	/**
	 * 增加一组操作限制对象
	 * @param limits	操作限制对象数组
	 * @exception WASException
	 * @return void
	 */
	public void insertLimits(OperationLimit[] limits) throws WASException
	{
		if(limits == null)
		{
			// A null array is a no-op rather than an error.
			return;
		}

		if(m_MapOperationLimit == null)
		{
			throw new WASException("XXX#用户所有操作限制对象的列表为空#MapOperationLimit.insertLimits#");
		}

		try
		{
			for(int i=0;i<limits.length;i++)
			{
				//保证operationlimits的正确性
				String sIP		= limits[i].getIP();
				boolean bNoIP	= (sIP == null || sIP.equals(""));
				// Each element replaces any entry with the same key: the operation for a default,
				// the operation plus the exact IP string otherwise. If the array holds two limits
				// with the same operation and IP, the later one ends up stored.
				OperationLimit limit2	= bNoIP ? getLimit(limits[i].getOperation())
												: getLimit2(limits[i].getOperation(), sIP, false);
				if(limit2 != null)
				{
					//已经存在限制表，必须先删除原来的限制表
					if(bNoIP)
					{
						deleteLimit(limits[i].getOperation());
					}
					else
					{
						deleteLimit(limits[i].getOperation(), sIP, false);
					}
				}
				// There is no rollback: elements handled before a failure stay stored. A null
				// element causes a NullPointerException, which is wrapped below.
				insertLimit(limits[i]);
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new WASException("XXX#插入多个限制操作对象时出现异常#MapOperationLimit.insertLimits#"
									+ e.getMessage()
								  );
		}
	}

	/**
	 * 在所指定的IP表中找到某限制操作对象
	 * @param table			IP列表
	 * @param IP			指定IP
	 * @exception WASException	一般异常
	 * @return OperationLimit	限制操作对象
	 * 如果找不到指定的限制对象，返回空
	 */
	public OperationLimit getLimit4IP(Hashtable table, String IP) throws WASException
	{
		if(IP == null)
		{
			// A null IP throws even when the table is empty or null, because this check runs
			// first.
			throw new WASException("XXX#指定的IP为空#MapOperationLimit.getLimit4IP#");
		}

		if(table == null)
		{
			//直接返回
			return null;
		}

		try
		{
			OperationLimit limitMatch	= null;
			//遍历所有的操作限制对象
			Enumeration enum1	= table.elements();
			while(enum1.hasMoreElements())
			{
				OperationLimit limit	= (OperationLimit)enum1.nextElement();
				if(limit == null)
				{
					continue;
				}
		
				// The scan stops at the first entry whose matchIP accepts the IP.
				if(limit.matchIP(IP))
				{
					limitMatch	= limit;
					break;
				}
			}
			
			return limitMatch;		
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new WASException("XXX#在指定IP的hashtable中获得指定限制的操作对象时出现异常#MapOperationLimit.getLimit4IP#"
									+ e.getMessage());
		}
	} 

	/**
	 * 保存修改情况，将MapOperationLimit1（保存修改后的信息）
	 * 中所有的IP限制信息与当前的IP限制信息进行比较，如果
	 * MapOperationLIMIT1中多出来的,则加入，如果MapOperationLimit
	 * 中多出来的,则删除，有改变的记录则更新，相同的记录不进行操作
	 * @param limit1 修改后的信息，包含有所有的IP限制信息
	 * @param pool	数据库连接池
	 * @param config	WAS配置文件
	 * @exception WASException	一般异常
	 * @return void	
	 */
	public void saveChange(MapOperationLimit limit1, ConPool pool, WASConfig config) throws WASException
	{
		if(limit1 == null)
		{
			throw new WASException("XXX#保存修改后信息的MAP对象为空#MapOperationLimit.saveChange#");
		}

		if(pool == null)
		{
			throw new WASException("XXX#连接池对象为空#MapOperationLimit.saveChange#");
		}

		if(config == null)
		{
			throw new WASException("XXX#WAS配置对象为空#MapOperationLimit.saveChange#");
		}

		//MapOperationLimit中有、MapOperationLimit1中没有的记录，需要从DB中删除
		Vector vDelete2DB	= new Vector();

		//检查DB中相同的IP限制，若有改变，则更新单独的IP限制
		Vector vUpdate2DB	= new Vector();

		//MapOperationLimit1中新增的记录，需要插入到DB中
		Vector vInsert2DB	= new Vector();

		try
		{
			OperationLimit[] ipLimits1;
			
			// The edited map is the source of truth. Only its IP-bound limits are compared, so
			// defaults are never written by this method.
			OperationLimit[] ipLimits	= limit1.getAllLimits(true);
			if(ipLimits != null)
			{
				for(int i=0;i<ipLimits.length;i++)
				{
					if(ipLimits[i].getIP() == null || ipLimits[i].getIP().equals(""))
					{
						//没有IP限制对象，不处理
						continue;
					}

					//从当前列表中去除相同操作和IP的限制对象
					OperationLimit limit	= deleteLimit(ipLimits[i].getOperation(), ipLimits[i].getIP(), false);
					// No current entry for this (operation, IP) means the edited limit is new.
					if(limit == null)
					{
						//不存在IP限制对象，则新加
						vInsert2DB.add(ipLimits[i]);
					}
					else if(!limit.isEquals(ipLimits[i]))
					{
						//限制对象不同，更新数据库
						//还原以前的ID号
						ipLimits[i].setID(limit.getID());
						// The edited object takes over the stored ID so the update hits the
						// existing row. Equal limits go into no list and cause no database write.
						vUpdate2DB.add(ipLimits[i]);
					}
				}
			}

			//在剩下的IP限制表中，有IP限制的才是需要删除的
			ipLimits1	= getAllLimits(true);
			if(ipLimits1 != null)
			{
				for(int i=0;i<ipLimits1.length;i++)
				{
					if(ipLimits1[i].getIP() == null || ipLimits1[i].getIP().equals(""))
					{
						//没有IP限制对象，不处理
						continue;
					}

					//MapOperationLimit中有，MapOperationLimit1中没有，则需要删除DB中的记录
					vDelete2DB.add(ipLimits1[i]);
				}
			}

			//先删除数据库相关的记录
			for(int i=0;i<vDelete2DB.size();i++)
			{
				// Database writes start only after both maps are processed. In this method
				// getWASTable gets 2 for deletes, 1 for inserts and 3 for updates. A failure
				// partway leaves earlier rows written and the in-memory changes already made.
				SaveOperation.saveOne(((OperationLimit)vDelete2DB.get(i)).getWASTable(2, pool.getType(), 1), pool);
			}

			//再插入相关的记录
			for(int i=0;i<vInsert2DB.size();i++)
			{
				OperationLimit limit	= (OperationLimit)vInsert2DB.get(i);
				// New limits receive an ID from the config counter only when they are saved.
				limit.setID(config.increaseOperationOrder());
				SaveOperation.saveOne(limit.getWASTable(1, pool.getType(), 1), pool);
			}

			//最后更新数据库
			for(int i=0;i<vUpdate2DB.size();i++)
			{
				OperationLimit limit	= (OperationLimit)vUpdate2DB.get(i);
				SaveOperation.saveOne(limit.getWASTable(3, pool.getType(), 1), pool);
			}

		}
		catch(WASException e)
		{
			// WASException passes through unchanged; any other exception is wrapped with its
			// message.
			throw e;
		}
		catch(Exception e)
		{
			throw new WASException("XXXX#保存修改信息到DB中时出现异常#MapOperationLimit.saveChange#"
									+ e.getMessage()
								  );
		}
		
	}

	/**
	 * 保存用户默认IP改变的处理过程
	 * 比较OldIPs,NewIPs,去除两者中相同的IP。OldIPs中剩下的IP，根据RemoveOperations
	 * 从MapOperationIPLimit二维列表中删除其操作，并从数据库中删除；NewIPs中剩下的IP，
	 * 根据DefOperations将操作加入到MapOperationIPLimit二维列表中（已存在的不加入），
	 * 并插入到数据库中
	 * @param OldIPs 旧的IP列表(DB中的值，以;分割)
	 * @param NewIPs 新的IP列表	(用户改变后的值，以;分割)
	 * @param DefOperations 默认的操作列表
	 * @param RemoveOperations 需要去除的操作，这是IP变化后，默认的操作
	 * 去除的操作
	 * @param pool	数据库连接池
	 * @param config WAS配置文件
	 * @exception WASException	一般异常
	 * @return boolean	处理成功返回true
	 */
	public boolean saveDefaultChange(String OldIPs, String NewIPs, Vector DefOperations, Vector RemoveOperations, ConPool pool, WASConfig config) throws WASException
	{
		//OldIPs分割后的字符串数组
		String[] sOldIPs	= null;
		//NewIPs分割后的字符串数组
		String[] sNewIPs	= null;
		//对于OldIPs,NewIPs来说，他们的数量
		int iOldIPCount,iNewIPCount;
		Vector V_sOldIPs,V_sNewIPs;

		iOldIPCount		=	0;
		iNewIPCount		=	iOldIPCount;
		sOldIPs			= null;
		sNewIPs			= sOldIPs;

		V_sOldIPs		= new Vector();
		V_sNewIPs		= new Vector();

		//需要从DB中删除的限制对象
		Vector vDelete2DB	= new Vector();
		//需要插入到DB中的限制对象
		Vector vInsert2DB	= new Vector();

		boolean bSuccess = true;
		
		OperationLimit tempLimit	= null;
		OperationLimit limit_Delete	= null;
		// Null lists become empty strings, so they simply contribute no IPs.
		if(OldIPs == null)
			OldIPs	= "";
		if(NewIPs == null)
			NewIPs	= "";
		if(pool == null)
		{
			throw new WASException("XXX#连接池对象为空#MapOperationLimit.saveDefaultChange#");
		}
		if(config == null)
		{
			throw new WASException("XXX#WAS配置对象为空#MapOperationLimit.saveDefaultChange#");
		}

		try
		{
			//将OldIPs转为数组sOldIPs
			if(OldIPs.length() > 1)
			{
				//只有有效的字符串才能分割
				sOldIPs	= PTools.splitString(OldIPs, ";");
			}

			//将NewIPs转为数组sNewIPs
			if(NewIPs.length() > 1)
			{
				//只有有效的字符串才能分割
				sNewIPs	= PTools.splitString(NewIPs, ";");
			}
			
			//得到原OldIPs中IP的个数
			if(sOldIPs != null)
			{
				// A string of length 0 or 1 is never split, so its count stays 0 and it adds no
				// entries.
				iOldIPCount	= sOldIPs.length;
			}

			//得到NewIPs中IP的个数
			if(sNewIPs != null)
			{
				iNewIPCount	= sNewIPs.length;
			}

			//将OldIPs中的IP加入到V_sOldIPs中，IP段统一为“起始IP-结束IP”的形式
			for(int i=0 ;i < iOldIPCount;i++)
			{
				//取段IP解析
				String[] strTemp		= PTools.analyseIPScope(sOldIPs[i]);

				//判断是IP段还是单独的IP
				if(PTools.ip2long(strTemp[0])<PTools.ip2long(strTemp[1]))
				{
					//将新的ip加入到Vector中
					V_sOldIPs.add(strTemp[0]+"-"+strTemp[1]);
				}
				else
				{
					// Old entries whose parsed start is below their end are rewritten as
					// "start-end"; all others keep their original text.
					V_sOldIPs.add(sOldIPs[i]);
				}
			}
			for(int i=0;i < iNewIPCount;i++)
			{
				// New entries are added exactly as given, without that rewrite, so the comparison
				// below is by exact string equality.
				V_sNewIPs.add(sNewIPs[i]);
			}
			//去除重复的IP:
			//将V_sOldIPs和V_sNewIPs比较,去除重复的IP
			int i	= 0;
			// Example: with old entries A, B and new entries B, C, i=0 finds no A in the new list
			// and moves to 1; B is found and removed from both lists, so the old list ends as [A]
			// and the new list as [C].
			while(i < V_sOldIPs.size())
			{
				if(V_sNewIPs.contains((String)V_sOldIPs.elementAt(i)))
				{
					//在V_sNewIPs中找到了相同的IP,去除重复的IP
					V_sNewIPs.remove((String)V_sOldIPs.elementAt(i));
					// Vector.remove(Object) drops only the first equal entry. i is not advanced
					// because the next old entry has shifted into position i.
					V_sOldIPs.remove(i);
				}
				else
				{
					i++;
				}
			}

			//将V_sOldIPs中的剩下的IP从MapOperationLimit中删除
			//	修改RemoveOperation(默认增加的限制)
			for(i=0;i<V_sOldIPs.size();i++)
			{
				//需要删除的操作
				if(RemoveOperations.contains("detail"))
				{
					//在MapOperationLimit中将这些权限删除,删除之前,需要判断是否已经存在
					limit_Delete	= deleteLimit("detail", (String)V_sOldIPs.elementAt(i), false);
					if(limit_Delete != null)
					{
						//在Vector中存放被删除的权限,以便从DB中删掉它
						vDelete2DB.add(limit_Delete);
					}
				}
				if(RemoveOperations.contains("document"))
				{
					//在MapOperationLimit中将这些权限删除,删除之前,需要判断是否已经存在
					limit_Delete	= deleteLimit("document", (String)V_sOldIPs.elementAt(i), false);
					if(limit_Delete != null)
					{
						//在Vector中存放被删除的权限,以便从DB中删除这些权限
						vDelete2DB.add(limit_Delete);
					}
				}
				if(RemoveOperations.contains("sendmail"))
				{
					//在MapOperationLimit中将这些权限删除,删除之前,需要判断是否已经存在
					limit_Delete	= deleteLimit("sendmail", (String)V_sOldIPs.elementAt(i), false);
					if(limit_Delete != null)
					{
						//在Vector中存放被删除的权限,以便从DB中删除这些权限
						vDelete2DB.add(limit_Delete);
					}
				}
				if(RemoveOperations.contains("download"))
				{
					//在MapOperationLimit中将这些权限删除,删除之前,需要判断是否已经存在
					limit_Delete	= deleteLimit("download", (String)V_sOldIPs.elementAt(i), false);
					if(limit_Delete != null)
					{
						//在Vector中存放被删除的权限,以便从DB中删除这些权限
						vDelete2DB.add(limit_Delete);
					}
				}
			}
			
			//将V_sNewIPs中的剩下的IP的操作加入到MapOperationLimit中，然后将他们插入到DB中
			for(i=0;i<V_sNewIPs.size();i++)
			{
				if(DefOperations.contains("detail"))
				{
					// The new limit carries only user, IP and operation; its ID is assigned later,
					// at the database insert.
					OperationLimit limit	= new OperationLimit();
					limit.setUser(getUser());
					limit.setIP((String)V_sNewIPs.elementAt(i));
					limit.setOperation("detail");
					// Checking first keeps an existing exact entry from making insertLimit throw
					// on a duplicate; such an IP is simply left as it is.
					tempLimit	= getLimit2("detail", (String)V_sNewIPs.elementAt(i), false);
					if(tempLimit == null)
					{
						insertLimit(limit);
						vInsert2DB.add(limit);
					}
				}

				if(DefOperations.contains("document"))
				{
					OperationLimit limit	= new OperationLimit();
					limit.setUser(getUser());
					limit.setIP((String)V_sNewIPs.elementAt(i));
					limit.setOperation("document");
					tempLimit	=getLimit2("document", (String)V_sNewIPs.elementAt(i), false);
					if( tempLimit== null)
					{	
						insertLimit(limit);
						vInsert2DB.add(limit);
					}
				}

				if(DefOperations.contains("sendmail"))
				{
					OperationLimit limit	= new OperationLimit();
					limit.setUser(getUser());
					limit.setIP((String)V_sNewIPs.elementAt(i));
					limit.setOperation("sendmail");
					tempLimit	=getLimit2("sendmail", (String)V_sNewIPs.elementAt(i), false);
					if(tempLimit== null)
					{
						insertLimit(limit);
						vInsert2DB.add(limit);
					}
				}

				if(DefOperations.contains("download"))
				{
					OperationLimit limit	= new OperationLimit();
					limit.setUser(getUser());
					limit.setIP((String)V_sNewIPs.elementAt(i));
					limit.setOperation("download");
					tempLimit	=getLimit2("download", (String)V_sNewIPs.elementAt(i), false);
					if(tempLimit== null)
					{
						insertLimit(limit);
						vInsert2DB.add(limit);
					}
				}

			}
		
			//先从DB中删除
			for(i=0;i<vDelete2DB.size();i++)
			{
				// Deletes run before inserts, the same order saveChange uses.
				SaveOperation.saveOne(  ((OperationLimit)vDelete2DB.get(i)).getWASTable(2,pool.getType(),
											1),pool);
			}

			//再插入到DB中
			for(i=0;i<vInsert2DB.size();i++)
			{
				OperationLimit limit	= (OperationLimit)vInsert2DB.get(i);
				// Each inserted limit takes the next value of the config counter as its ID.
				limit.setID(config.increaseOperationOrder());
				SaveOperation.saveOne(limit.getWASTable(1, pool.getType(), 1), pool);
			}

		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new WASException("9999#改动用户默认IP修改IP限制时出现异常#MapOperationLimit.saveDefaultChange#"
									+ e.getMessage()
								  );
		}
		
		// bSuccess is never changed, so every call that returns yields true; failures surface only
		// as WASException.
		return bSuccess;
	}

	/**
	 * 比较源IP(OldIps)与目标IP(NewIPS),从OldIps中去除与NewIPs相同的IP，
	 * 从NewIps中去除与OldIps相同的IP
	 * @param sourceIPs		源IP(数据库中的值)
	 * @param newIPs		目标IP(用户修改后传入的值)
	 * @param sourceList	从OldIPs的IP中筛选后的值
	 * @param targetList	从NewIPs的IP中筛选后的值
	 *
	 * @exception WASException	一般异常
	 * @return void	
	 */
	public static void delSame(String sourceIPs, String newIPs, Vector sourceList, Vector targetList) throws WASException
	{
		//sourceIPs分割后的字符串数组
		String[] sOldIPs	= null;
		//newIPs分割后的字符串数组
		String[] sNewIPs	= null;
		//对于OldIPs,NewIPs来说，他们的数量
		int iOldIPCount,iNewIPCount,i;

		iOldIPCount		=	0;
		iNewIPCount		=	iOldIPCount;
		sOldIPs			= null;
		sNewIPs			= sOldIPs;

		if(sourceIPs == null)
			sourceIPs	= "";
		if(newIPs == null)
			newIPs	= "";
		if(sourceList == null)
		{
			// Both output vectors must be supplied. They are appended to, not cleared.
			throw new WASException("9999#源IP容器为空！#MapOperationLimit.delSame#");
		}
		if(targetList == null)
		{
			throw new WASException("9999#目标IP容器为空！#MapOperationLimit.delSame#");
		}

		try
		{
			//将OldIPs转为数组sOldIPs
			if(sourceIPs.length() > 1)
			{
				//只有有效的字符串才能分割
				sOldIPs	= PTools.splitString(sourceIPs, ";");
			}

			//将NewIPs转为数组sNewIPs
			if(newIPs.length() > 1)
			{
				//只有有效的字符串才能分割
				sNewIPs	= PTools.splitString(newIPs, ";");
			}
			
			//得到原OldIPs中IP的个数
			if(sOldIPs != null)
			{
				iOldIPCount	= sOldIPs.length;
			}

			//得到NewIPs中IP的个数
			if(sNewIPs != null)
			{
				iNewIPCount	= sNewIPs.length;
			}

			//将源IP加入到sourceList中，IP段统一为“起始IP-结束IP”的形式
			for(i=0 ;i < iOldIPCount;i++)
			{
				//取段IP解析
				String[] strTemp		= PTools.analyseIPScope(sOldIPs[i]);

				//判断是IP段还是单独的IP
				if(PTools.ip2long(strTemp[0])<PTools.ip2long(strTemp[1]))
				{
					//将新的ip加入到Vector中
					sourceList.add(strTemp[0]+"-"+strTemp[1]);
				}
				else
				{
					sourceList.add(sOldIPs[i]);
				}
			}

			//将目标IP加入到targetList中
			for(i=0 ;i < iNewIPCount;i++)
			{
				targetList.add(sNewIPs[i]);
			}

			//去除重复的IP:
			//将sourceList和targetList比较,去除重复的IP
			i	= 0;
			// Entries the caller already put in either vector take part in this comparison as
			// well.
			while(i < sourceList.size())
			{
				if(targetList.contains((String)sourceList.elementAt(i)))
				{
					//在targetList中找到了相同的IP,去除重复的IP
					targetList.remove((String)sourceList.elementAt(i));
					sourceList.remove(i);
				}
				else
				{
					i++;
				}
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Unlike the other wrappers, this one drops the cause's message.
			throw new WASException("9999#比较两个IP不同时出现异常！#MapOperationLimit.delSame#");
		}
	}
}
