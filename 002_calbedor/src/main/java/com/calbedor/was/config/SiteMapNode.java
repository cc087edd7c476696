/*
 * Represents one sitemap as a tree node: its own attributes, a lock owner, a link counter and a
 * Hashtable of SiteMapLink objects keyed by each link's getLinkID() value, on top of the parent,
 * son, previous, next and level fields inherited from Node. Links go in and out through
 * insertLink, deleteLink, insertLinks and removeAllLinks, which all go through getLink for
 * existence checks. checkIn and checkOut form a lock protocol with -1 meaning unlocked.
 * getWASRecord flattens the attributes and tree position into a WASRecord for the logical table
 * "WAS_SiteMap_Admin". getWASTable wraps that record in a WASTable, and insert, update and delete
 * pass it fixed operation codes. copy runs inherit first and then copies the tree position.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Node;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * sitemap树节点，保存sitemap的属性以及它所包含的link对象
 */
public class SiteMapNode extends Node {
	/**
	 * sitemap的ID号
	 */
	int m_id;
	//是否是主页
	int m_IsHome = 0;
	/**
	 * 如果sitemap被锁定，保存锁定用户的id,默认为－1
	 */
	int m_ChechUserID = -1;
	/**
	 * sitemap的类型，默认为1
	 */
	int m_Type = 1;
	/**
	 * 站点ID号
	 */
	int m_SiteID = 0;
	/**
	 * link的顺序号，每增加一个link时递增
	 */
	int m_LinkOrderID = 0;
	/**
	 * sitemap名字
	 */
	String m_SiteMapName = "";
	/**
	 * sitemap的文件名称
	 */
	String m_SiteMapFile = "";
	/**
	 * 上次修改的用户
	 */
	String m_LastChangeUser = "";
	/**
	 * 保存的路径
	 */
	String m_Path = "";

	/**
	 * sitemap说明
	 */
	String m_Memo = "";
	/**
	 * sitemap对应多个links对象的集合，以linkID为键
	 */
	Hashtable m_SiteMapLinks = new Hashtable();
	/**
	 * sitemap对象被锁定的时间
	 */
	Date m_CheckTime = null;
	/**
	 * sitemap对象的建立时间
	 */
	Date m_EstablishTime = new Date();
	/**
	 * sitemap对象上次修改的时间
	 */
	Date m_LastChangeTime = new Date();

	/**
	 * 默认的构造函数
	 *
	 */
	public SiteMapNode() {
	}
	/**
	 * 带参数的构造函数，参数不为空时拷贝其属性
	 * @param siteMap
	 * @throws WASException
	 */
	public SiteMapNode(SiteMapNode siteMap) throws WASException {
		// copy throws on a null source, so the check keeps this constructor from failing; with
		// null the new node simply keeps all field defaults, such as an unlocked state and type 1.
		if (siteMap != null) copy(siteMap);
	}

	/**
	 * 设置ID号
	 * @param value
	 */
	public void setID(int value) {
		m_id = value;
	}

	/**
	 * 
	 * @return int，  获得ＩＤ号
	 */
	public int getID() {
		return m_id;
	}
	/**
	 * @param value 是否是主页
	 */
	public void setIsHome(int value) {
		m_IsHome = value;
	}
	/**
	 * @return int 是否是主页
	 */
	public int getIsHome() {
		return m_IsHome;
	}
	/**
	 * 锁定节点
	 * @param checkUser
	 * @exception WASException
	 */
	synchronized public void checkIn(int checkUser) throws WASException{
		// Locking succeeds only from the unlocked state (-1); a second checkIn throws 20014 even
		// when it comes from the user who already holds the lock. The method is synchronized so
		// two callers cannot both pass this test before either one stores its id.
		if(m_ChechUserID != -1){
			throw new WASException("20014" + "#" +
				"sitemap'" + getSiteMapName() + "'已经被锁定#" +
				"SiteMap.checkIn#");
		}
		m_ChechUserID = checkUser;
		m_CheckTime = new Date();
	}
	
	/**
	 * 释放节点
	 * @param checkUser
	 * @exception WASException
	 */
	public void checkOut(int checkUser) throws WASException{
		// Only the id that holds the lock may release it. Passing -1 on an unlocked node passes
		// this test and just resets the state again.
		if(m_ChechUserID != checkUser){
			throw new WASException("20014" + "#" +
					"sitemap'" + getSiteMapName() + "'不是被本用户锁定#" +
					"SiteMap.checkIn#");
		}
		m_ChechUserID = -1;
		m_CheckTime = null;
	}
	
	/**
	 * @return int 获得被锁定的用户id，-1代表未被锁定
	 */
	public int getChechUserID() {
		return m_ChechUserID;
	}
	/**
	 * @return boolean  判断sitemap当前是否被锁定
	 */
	public boolean ifCheck(){
		// Relies on -1 being the only value that means unlocked; any other id, including 0, counts
		// as locked.
		if(getChechUserID() == -1)
			return false;
		else
			return true;
	}
	/**
	 * @param value sitemap的类型，默认为1
	 */
	public void setType(int value) {
		m_Type = value;
	}
	/**
	 * @return int  获得sitemap的类型
	 */
	public int getType() {
		return m_Type;
	}
	
	/**
	 * 设置站点ＩＤ号
	 * @param value
	 */
	public void setSiteID(int value) {
		m_SiteID = value;
	}
	/**
	 * @return int 获得站点ＩＤ号
	 */
	public int getSiteID() {
		return m_SiteID;
	}
	
	/**
	 * 增加sitemaplink的顺序号
	 * @return int 返回本次加过之后的“顺序号”即ＩＤ
	 */
	synchronized public int increaseLinkOrder() {
		// Pre-increments and returns the new value, so from the default 0 the first call returns 1
		// and the next returns 2. Being synchronized, concurrent callers on the same node get
		// distinct values.
		m_LinkOrderID = m_LinkOrderID + 1;
		return m_LinkOrderID;
	}
	/**
	 * 设置sitemaplink的“ID号"
	 * @param id
	 */
	public void setLinkOrder(int id) {
		// Overwrites the counter directly, for example with a value read back from the stored
		// linkid column. After setLinkOrder(7), the next increaseLinkOrder returns 8.
		m_LinkOrderID = id;
	}
	/**
	 * 
	 * @return int  返回“顺序号”
	 */
	public int getLinkOrder() {
		return m_LinkOrderID;
	}
	/**
	 * 
	 * @param value sitemap的名字
	 */
	public void setSiteMapName(String value) {
		m_SiteMapName = value;
	}
	/**
	 * 
	 * @return String  sitemap的名字
	 */
	public String getSiteMapName() {
		return m_SiteMapName;
	}

	/**
	 * 设置sitemap的文件
	 * @param value sitemap文件名
	 */
	public void setSiteMapFile(String value) {
		m_SiteMapFile = value;
	}
	/**
	 * @return String  sitemap的文件名
	 */
	public String getSiteMapFile() {
		return m_SiteMapFile;
	}
	
	/**
	 * 上次修改sitemap的用户
	 * @param value
	 */
	public void setLastChangeUser(String value) {
		m_LastChangeUser = value;
	}
	
	/**
	 * @return  上次修改sitemap的用户
	 */
	public String getLastChangeUser() {
		return m_LastChangeUser;
	}
	/**
	 * 
	 * @param value sitemap的保存路径
	 */
	public void setPath(String value) {
		m_Path = value;
	}
	/**
	 * @return  String  sitemap的保存路径
	 */
	public String getPath() {
		return m_Path;
	}
	
	/**
	 * 设置sitemap的说明
	 * @param value sitemap的说明
	 */
	public void setMemo(String value) {
		m_Memo = value;
	}
	/**
	 * @return String sitemap的说明
	 */
	public String getMemo() {
		return m_Memo;
	}
	/**
	 * 
	 * @return 返回该sitemap含有sitemaplink hashtable对象
	 */
	public Hashtable getSiteMapLinks() {
		// Hands out the field itself, so puts or removes made by callers skip the null and
		// duplicate checks in insertLink and the existence check in deleteLink.
		return m_SiteMapLinks;
	}
	/**
	 * 判断该sitemap是否包含LinkID
	 * @param id
	 * @return boolean
	 * @exception WASException
	 */
	public boolean containID(int id) throws WASException {
		try {
			// Keys are boxed Integers and Hashtable compares them by equals, so a freshly boxed id
			// matches the stored key of the same value.
			return m_SiteMapLinks.containsKey(new Integer(id));
		} catch (Exception ex) {
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"在判断是否包含Link'" + id + "'时出现异常#SiteMapNode.containID#" + ex.getMessage());
		}
	}
	/**
	 * @return int sitemap所含有sitemaplink hashtable对象的大小
	 */
	public int getLinkSize() {
		return m_SiteMapLinks.size();
	}

	/**
	 * @return Enumeration 返回sitemap的所有linkID
	 */
	public Enumeration getLinkIDs() {
		return m_SiteMapLinks.keys();
	}

	/**
	 * 根据linkID返回该link的SiteMapLink对象
	 * @param id
	 * @return SiteMapLink  返回该link的SiteMapLink对象,如果不存在则返回null
	 */
	public SiteMapLink getLink(int id) {
		// A missing id yields null rather than an exception; insertLink and deleteLink rely on
		// this null to decide whether the link exists.
		return (SiteMapLink) m_SiteMapLinks.get(new Integer(id));
	}

	/**
	 * 返回sitemap包含的所有SiteMapLink数组对象
	 * @return SiteMapLink[] 返回sitemap包含的所有SiteMapLink数组对象，没有时返回null
	 * @exception WASException
	 */
	public SiteMapLink[] getLinks() throws WASException {
		try {
			SiteMapLink[] siteMapLinks = null;
			Vector linkElements = new Vector();
			// The array order follows the Hashtable's enumeration, not insertion order or link-id
			// order.
			Enumeration linkObjEnum = m_SiteMapLinks.elements();
			while (linkObjEnum.hasMoreElements()) {
				linkElements.add((SiteMapLink) linkObjEnum.nextElement());
			}
			int size = linkElements.size();
			// An empty table gives null rather than a zero-length array, so callers must check for
			// null, as removeAllLinks does.
			if (size != 0) {
				siteMapLinks = new SiteMapLink[size];
				linkElements.copyInto(siteMapLinks);
			}
			return siteMapLinks;
		} catch (Exception ex) {
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得所有的Link对象时出现异常#SiteMapNode.getLinks#" + ex.getMessage());
		}
	}

	/**
	 * 插入一个link对象，先判断该对象是否为空且是否存在
	 * @param linkobj
	 * @throws WASException
	 */
	public void insertLink(SiteMapLink linkobj) throws WASException {
		if (linkobj == null) {
			throw new WASException("21001" + "#" +
				"Link对象参数为空#SiteMapNode.insertLink#");
		}
		// The duplicate check uses getLinkID(), the same value used as the key below. An existing
		// entry is never replaced here; insertLinks deletes it first to get replace semantics.
		if (getLink(linkobj.getLinkID()) != null) {
			throw new WASException("20003" + "#" +
				"Link'" + linkobj.getID() + "'已经存在#" +
				"SiteMapNode.insertLink#");
		}
		try {
			// The key must match the one used by getLink, containID and deleteLink, or later
			// lookups for this link would miss.
			m_SiteMapLinks.put(new Integer(linkobj.getLinkID()), linkobj);
		} catch (Exception ex) {
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"插入Link'" + linkobj.getLinkID() + "'时出现异常#SiteMapNode.insertLink#" +
				ex.getMessage());
		}
	}

	/**
	 * 由linkid删除一个link对象
	 * @param linkID
	 * @return SiteMapLink 删除的link
	 * @exception WASException
	 */
	public SiteMapLink deleteLink(int linkID) throws WASException {
		// An absent id is reported as exception 20004 instead of returning null, so deleting the
		// same link twice fails the second time.
		if (getLink(linkID) == null) {
			throw new WASException("20004" + "#" +
				"Link'" + linkID + "'不存在#SiteMapNode.deleteLink#");
		}
		try {
			return (SiteMapLink) m_SiteMapLinks.remove(new Integer(linkID));
		} catch (Exception ex) {
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"删除Link'" + linkID + "'时出现异常#SiteMapNode.deleteLink#" +
				ex.getMessage());
		}

	}

	/**
	 * 删除该sitemap对象里所有的link对象
	 * @return 返回曾经被删除的link对象的数组
	 * @exception WASException
	 */
	public SiteMapLink[] removeAllLinks() throws WASException {
		try {
			// Takes a snapshot array first, so the deletions below change the table but not the
			// collection being looped over. An empty table gives null and the loop is skipped.
			SiteMapLink[] siteMapLinks = getLinks();
			if (siteMapLinks != null) {
				for (int i = 0; i < siteMapLinks.length; i++) {
					// Links are deleted by getLinkID(), the same key insertLink and getLink use
					// for the table.
					deleteLink(siteMapLinks[i].getLinkID());
				}
			}
			// Returns the removed links so the caller can still act on them; returns null when
			// there were none.
			return siteMapLinks;
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"删除所有Link对象时出现异常#SiteMapNode.removeAllLinks#" +
					ex.getMessage());
		}
	}

	/**
	 * 插入SiteMapLink数组对象，已存在的同ID的link对象会被替换
	 * @param linkobjs
	 * @throws WASException
	 */
	public void insertLinks(SiteMapLink[] linkobjs) throws WASException {
		// Only a null array is rejected here. A null element fails at getLinkID() with a
		// NullPointerException, which the generic catch turns into 20001.
		if (linkobjs == null) {
			throw new WASException("XXX" +
				"#Link对象数组为空#SiteMapNode.insertLinks#");
		}
		try {
			for (int i = 0; i < linkobjs.length; i++) {
				// Delete-then-insert lets insertLink's duplicate check pass. For example, if link
				// 5 is already stored and the array holds a new object with link id 5, the old one
				// is dropped and the new one is stored. If two array entries share an id, the
				// later one wins. On a failure partway through, the entries already processed stay
				// inserted.
				SiteMapLink old_linkObj = getLink(linkobjs[i].getLinkID());
				if (old_linkObj != null)
					deleteLink(old_linkObj.getLinkID());
				insertLink(linkobjs[i]);
			}
		} catch (WASException ex) {
			throw ex;
		} catch (Exception ex) {
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"插入多个新的Link对象时出现异常#SiteMapNode.insertLinks#" +
				ex.getMessage());
		}
	}
	/**
	 * 设置建立时间,如果date是null，则自动转化为现在时间。
	 * @param date
	 * @throws WASException
	 */
	public void setEstablishTime(Date date) throws WASException {
		 //防止程序没有赋时间，则给该对象默认现在时间
		if (date == null)
			m_EstablishTime = new Date();
		else
			m_EstablishTime = date;
	}
	/**
	 * @return java.util.Date 返回建立时间
	 */
	public Date getEstablishTime() {
		// Never null under the shown setters, because the setter replaces null with the current
		// time.
		return m_EstablishTime;
	}
	/**
	 * 设置最后修改时间,如果date是null，则自动转化为现在时间。
	 * @param date
	 * @throws WASException
	 */
	public void setLastChangeTime(Date date) throws WASException {

		//防止程序没有赋时间，则给该对象默认现在时间
		if (date == null)
			m_LastChangeTime = new Date();
		else
			m_LastChangeTime = date;

	}
	/**
	 * @return java.util.Date 返回最后的更改时间
	 */
	public Date getLastChangeTime() {
		// Also never null under the shown setters, for the same reason.
		return m_LastChangeTime;
	}
	/**
	 * @return java.util.Date 返回锁定时间
	 */
	public Date getCheckTime() {
		// Null whenever the node is unlocked, because checkOut clears it and only checkIn sets it.
		return m_CheckTime;
	}

	/**
	 * 返回sitemap对应WASRecord对象，供操作使用
	 * @param dataSource
	 * @return WASRecord
	 * @exception WASException
	 */
	public WASRecord getWASRecord(int dataSource) throws WASException{
		try{
			WASRecord record = new WASRecord();
			// "id" is declared as the record's key column, which is why its original value is
			// filled in as well as its current value.
			record.setKeyWords("id");
			
			WASColumn column = new WASColumn();
			column.setColumnName("id");
			// Each column's type is looked up separately by logical table and column name for the
			// given dataSource, so the same node can produce differently typed records for
			// different data sources.
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"id",dataSource));
			//关键字，原值和当前值一样
			column.setColumnOriginalValue(String.valueOf(getID()));
			column.setColumnValue(String.valueOf(getID()));

			record.insertColumn(column);
			
            column = new WASColumn();
            column.setColumnName("sitemapname");
            column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
                "sitemapname",dataSource));
            // String attributes default to empty strings, so these columns get "" rather than null
            // unless a setter stored null.
            column.setColumnValue(getSiteMapName());
            record.insertColumn(column);
            
            column = new WASColumn();
            column.setColumnName("sitemapfile");
            column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
                "sitemapfile",dataSource));
            column.setColumnValue(getSiteMapFile());
            record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("establishtime");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"establishtime",dataSource));
			// Date columns go through setDateColumnValue with the Date itself, while every other
			// column is stored as a string.
			column.setDateColumnValue(getEstablishTime());
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("lastchangetime");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"lastchangetime",dataSource));
			column.setDateColumnValue(getLastChangeTime());
			record.insertColumn(column);
			
            column = new WASColumn();
            column.setColumnName("lastchangeuser");
            column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
                "lastchangeuser",dataSource));
            column.setColumnValue(getLastChangeUser());
            record.insertColumn(column);
			
            column = new WASColumn();
            column.setColumnName("path");
            column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
                "path",dataSource));
            column.setColumnValue(getPath());
            record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("siteid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"siteid",dataSource));
			column.setColumnValue(String.valueOf(getSiteID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("linkid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"linkid",dataSource));
			// Persists the link counter under the name linkid so that it can later be restored
			// with setLinkOrder and new link ids keep rising.
			column.setColumnValue(String.valueOf(getLinkOrder()));
			record.insertColumn(column);
			
            column = new WASColumn();
            column.setColumnName("ishome");
            column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
                "ishome",dataSource));
            column.setColumnValue(String.valueOf(getIsHome()));
            record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("checkuserid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"checkuserid",dataSource));
			// Written even when the node is unlocked, in which case the stored value is "-1".
			column.setColumnValue(String.valueOf(getChechUserID()));
			record.insertColumn(column);

			// The checktime column is only added while the node is locked. An unlocked node
			// therefore produces a record without this column, rather than one with an empty
			// value.
			if(getCheckTime() != null){
				column = new WASColumn();
				column.setColumnName("checktime");
				column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
					"checktime",dataSource));
				column.setDateColumnValue(getCheckTime());
				record.insertColumn(column);
			}

			column = new WASColumn();
			column.setColumnName("type");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"type",dataSource));
			column.setColumnValue(String.valueOf(getType()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("parentid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"parentid",dataSource));
			// The parentid, sonid, preid, nextid and level values come from the inherited Node
			// state and record where this node sits in its tree.
			column.setColumnValue(String.valueOf(getParentID()));
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("sonid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"sonid",dataSource));
			column.setColumnValue(String.valueOf(getSonID()));
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("preid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"preid",dataSource));
			column.setColumnValue(String.valueOf(getPreID()));
			record.insertColumn(column);
			
			column = new WASColumn();
			column.setColumnName("nextid");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"nextid",dataSource));
			column.setColumnValue(String.valueOf(getNextID()));
			record.insertColumn(column);

			column = new WASColumn();
			column.setColumnName("level");
			column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
				"level",dataSource));
			column.setColumnValue(String.valueOf(getLevel()));
			record.insertColumn(column);
			
            column = new WASColumn();
            column.setColumnName("memo");
            column.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Admin",
                "memo",dataSource));
            column.setColumnValue(getMemo());
            record.insertColumn(column);
			
			// Column order in the record follows the insertColumn calls above, from id first to
			// memo last.
			return record;
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得sitemap对应的WAS记录对象时出现异常#SiteMap.getWASRecord#" + ex.getMessage());
		}
	}

	/**
	 * 返回sitemap对应的WASRecord对象，同时设置好操作属性，供操作使用
	 * @param operation
	 * @param dataSource
	 * @return WASRecord
	 * @exception WASException
	 */
	public WASRecord getWASRecord(int operation,int dataSource) throws WASException{
		WASRecord record = null;
		try{
			// The record is built first and the operation is set on it afterwards. A WASException
			// from building it passes through with its own code.
			record = getWASRecord(dataSource);
			record.setOperation(operation);
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得'" + operation + "'操作时对应的WAS记录对象时出现异常#SiteMap.getWASRecord#" +
					ex.getMessage());
		}
		return record;
		
	}
	
	/**
	 * 获得sitemap对应的WAS表对象，进行维护，同时设置相应的操作类型
	 * @param operation
	 * @param dataSource
	 * @return WASTable
	 * @exception WASException
	 */
	public WASTable getWASTable(int operation,int dataSource) throws WASException{
		WASTable table = new WASTable();
		try{
			table.insertRecord(getWASRecord(operation,dataSource));
			// The table itself is given operation 0, while the record inside it carries the
			// requested operation code.
			table.setOperation(0);
			// The physical table name is resolved from the logical name "WAS_SiteMap_Admin"
			// through WASDBStructure.
			table.setTableName(WASDBStructure.getDBName("WAS_SiteMap_Admin"));	
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得'" + operation + "'操作时对应的WAS表对象时出现异常#SiteMap.getWASTable#" +
					ex.getMessage());
		}
		return table;
	}
	
	/**
	 * 获得sitemap修改操作的表对象
	 * @param dataSource
	 * @return WASTable
	 * @exception WASException
	 */
	public WASTable update(int dataSource) throws WASException{
		try{
			// Update passes operation code 3 to the record through getWASTable. The table stays at
			// 0, and no database call is made here.
			return getWASTable(3,dataSource);
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得更新操作表对象时出现异常#SiteMap.update#" +
					ex.getMessage());
		}
	}
	/**
	 * 获得sitemap插入操作的表对象
	 * @param dataSource
	 * @return WASTable
	 * @exception WASException
	 */
	public WASTable insert(int dataSource) throws WASException{
		try{
			// Insert passes operation code 1 in the same way; only a table object is returned.
			return getWASTable(1,dataSource);
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得插入操作表对象时出现异常#SiteMap.insert#" +
					ex.getMessage());
		}
	}
	/**
	 * 获得sitemap删除操作的表对象
	 * @param dataSource
	 * @return WASTable
	 * @exception WASException
	 */
	public WASTable delete(int dataSource) throws WASException{
		try{
			// Delete passes operation code 2; the full record, including every non-key column, is
			// still built.
			return getWASTable(2,dataSource);
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"获得删除操作表对象时出现异常#SiteMap.update#" +
					ex.getMessage());
		}
	}	

	/**
	 * 进行对象的拷贝，即将源节点对象里的属性赋给对象
	 * @param node 源节点对象
	 * @exception WASException
	 */
	public void copy(SiteMapNode node) throws WASException{
		if (node == null){
			throw new WASException("21001" + "#" +
				"源节点对象参数为空#SiteMap.copy#");
		}
		try{
			// inherit copies the id and the descriptive attributes first; the lines below then add
			// the tree ids, level, neighbour references and tree name. Neither method copies the
			// lock owner or lock time, the link table, the link counter, the establish and change
			// times, or the last change user.
			inherit(node);
			setID(node.getID());

			setParentID(node.getParentID());
			setPreID(node.getPreID());
			setNextID(node.getNextID());
			setSonID(node.getSonID());
			setLevel(node.getLevel());

			setParentNode(node.getParentNode());
			setPreNode(node.getPreNode());
			setNextNode(node.getNextNode());
			setSonNode(node.getSonNode());

			setTreeName(node.getTreeName());
			
		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"以节点'" + node.getID() + "'为源节点进行拷贝时出现异常#SiteMap.copy#" +
					ex.getMessage());
		}
	}

	/**
	 * 使用一个源节点（父节点对象）进行参数继承给对象自身
	 * @param node 源节点（父节点对象）
	 * @exception WASException
	 */
	public void inherit(SiteMapNode node) throws WASException{
		if (node == null){
			throw new WASException("21001" + "#" +
				"源节点对象为空#SiteMap.copy#");
		}
		try{
			// Copies only the id, site, home flag, type, name, file, path and memo. Tree position,
			// lock state, links, link counter and timestamps of this node are left as they were.
			setID(node.getID());
			
			setSiteID(node.getSiteID());
			setIsHome(node.getIsHome());
			setType(node.getType());
			setSiteMapName(node.getSiteMapName());
			setSiteMapFile(node.getSiteMapFile());
			setPath(node.getPath());
			setMemo(node.getMemo());

		}catch(Exception ex){
			if (WASDebug.isDebugLevel(2))
				ex.printStackTrace(System.out);
			throw new WASException("20001" + "#" +
				"以节点'" + node.getID() + "'为源节点进行拷贝时出现异常#SiteMap.inherit#" +
					ex.getMessage());
		}
	}
}
