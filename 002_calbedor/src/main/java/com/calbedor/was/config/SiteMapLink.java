/*
 * Holds the data of one link inside a site map node and turns it into the record form used to
 * persist it in the link table. Callers fill the fields through the setters or copy them from
 * another link, then call save. save asks getWASTable for a one-record table and hands it, with
 * the pool, to SaveOperation.saveOne. getWASRecord maps each field to a named column whose type is
 * looked up for the given database type, and the record is keyed on id. Failures that are not
 * already WASException are wrapped in a WASException whose message joins a code, a text, the
 * method name and the cause with '#'.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

/**
 * 项目链接表,记录Sitemap中每个节点中包含的连接信息，即WAS链接表WAS_SiteMap_Link_Admin的信息结构
 * 该对象在SiteMap对象中，用于保存和持久化SiteMap中连接的信息
 */
public class SiteMapLink extends WASRecordClass{
    //WAS链接ID
    int m_id = 0;
    //站点ID
    int m_SiteID = -1;
    //SiteMap对象（栏目）ID
    int m_SiteMapID = -1;
    //链接文档ID
    int m_LinkID = -1;
    //链接类型
    int m_LinkType = 0;
    //链接地址
    String m_Href = "";
    //链接所带参数
	String m_Parameters = "";
    
    /**
     * Fields keep their initial values: id 0, the site, site map and link IDs -1, link type 0, and
     * empty href and parameters strings.
     */
    public SiteMapLink(){
        //默认构造函数
    }
    
    /**
     * A null source is skipped here, so the result is a default-valued object rather than the
     * exception copy would raise. Because copy leaves id alone, the new object always starts with
     * id 0.
     */
    public SiteMapLink(SiteMapLink source) throws WASException{
        //构造函数
        if(source != null)
            copy(source);
    }
    
    /**
     * 按照WAS对象标准，赋予链接ID
     * @param id int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void setID(int id){
    	m_id = id;
    }
    /**
     * 按照WAS对象标准，获得链接ID
     * @return int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public int getID(){
    	return m_id;
    }
    
    /**
     * 设置站点ID
     * @param siteID int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void setSiteID(int siteID){
        m_SiteID = siteID;
    }
    /**
     * 获得连接所饰栏目的站点ID
     * @return int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public int getSiteID(){
        return m_SiteID;
    }
    
    /**
     * 设置连接所饰栏目的ID（鉴于为Sitemap对象，也可称为栏目ID）
     * @param siteMapID int 连接所饰栏目ID
     */         
    public void setSiteMapID(int siteMapID){
        m_SiteMapID = siteMapID;
    }
    /**
     * 获得连接所饰栏目的ID（鉴于为Sitemap对象，也可称为栏目ID）
     * @return int 连接所饰栏目的ID
     */         
    public int getSiteMapID(){
        return m_SiteMapID;
    }
    
    /**
     * 设置链接文档ID
     * @param linkID int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void setLinkID(int linkID){
        m_LinkID = linkID;
    }
    /**
     * 获得链接文档ID
     * @return int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public int getLinkID(){
        return m_LinkID;
    }
    
    /**
     * 设置连接类型
     * @param linkType int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void setLinkType(int linkType){
    	m_LinkType = linkType;
    }
    /**
     * 获得连接的类型
     * @return int
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public int getLinkType(){
    	return m_LinkType;
    }
    
    /**
     * 设置连接所对应的Href地址
     * @param href String  the HREF of link
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void setHref(String href){
    	// The value is stored as given, null included, and getWASRecord later puts it into the
    	// href column unchanged.
    	m_Href = href;
    }
    /**
     * 获得链接的Href地址
     * @return String  the HREF of link
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public String getHref(){
    	return m_Href;
    }
    
    /**
     * 设置连接所带参数
     * @param parameters String the parameters of link
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void setParameters(String parameters){
    	m_Parameters = parameters;
    }
    /**
     * 获得链接的所带参数
     * @return String the parameters of link
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public String getParameters(){
    	return m_Parameters;
    }

    /**
     * 把WASObject对象中的内容填写到对应的WASRecord表记录中
     * @param dbType int
     * @return WASRecord
     * @throws WASException
     *   <li>获得包含链接信息的WAS记录对象时出现异常</li>
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public WASRecord getWASRecord(int dbType) throws WASException{
        try{
            WASRecord record = new WASRecord();
            // Marks id as the record's key, which is why the id column alone also gets an original
            // value below.
            record.setKeyWords("id");
            WASColumn columnData = null;

            columnData = new WASColumn();
            columnData.setColumnName("id");
            // Each column type is looked up by table name, column name and dbType, so the same
            // object can produce records for different database types.
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","id",dbType));
            // Original and current value are the same decimal string; for an id of 5 both are "5".
            // The other columns carry only a current value.
            columnData.setColumnOriginalValue((new Integer(getID())).toString());
            columnData.setColumnValue((new Integer(getID())).toString());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);

            columnData = new WASColumn();
            columnData.setColumnName("siteid");
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","siteid",dbType));
            // Integer fields are written as decimal strings, so a site ID that was never set goes
            // out as "-1".
            columnData.setColumnValue((new Integer(getSiteID())).toString());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);

            columnData = new WASColumn();
            columnData.setColumnName("sitemapid");
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","sitemapid",dbType));
            columnData.setColumnValue((new Integer(getSiteMapID())).toString());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);

            columnData = new WASColumn();
            columnData.setColumnName("linkid");
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","linkid",dbType));
            columnData.setColumnValue((new Integer(getLinkID())).toString());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);
            
            columnData = new WASColumn();
            columnData.setColumnName("linktype");
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","linktype",dbType));
            columnData.setColumnValue((new Integer(getLinkType())).toString());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);
            
            columnData = new WASColumn();
            columnData.setColumnName("href");
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","href",dbType));
            // Strings pass through without conversion, so an empty or null href reaches the column
            // as it is.
            columnData.setColumnValue(getHref());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);
            
            columnData = new WASColumn();
            columnData.setColumnName("parameters");
            columnData.setColumnType(WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","parameters",dbType));
            columnData.setColumnValue(getParameters());
            //把整理好的列数据对象添加到记录对象中
            record.insertColumn(columnData);
            return record;
        }catch(WASException ex){
            // A WASException is rethrown unchanged so that codes raised by the lookups or by
            // insertColumn reach the caller intact.
            throw ex;
        }catch(Exception ex){
            // The stack trace is printed to standard output only when debug level 2 is active. The
            // exception is wrapped either way.
            if(WASDebug.isDebugLevel( 2 ))
                ex.printStackTrace(System.out);
            // Message layout is code#text#method#cause; 20001 is used here for any unexpected
            // failure while building the record.
            throw new WASException("20001#获得包含Sitemap中连接信息的WAS记录对象时出现异常#SiteMapLink.getWASRecord#"+ex.getMessage());
        }
    }
    
    /**
     * 按照WAS的开发标准,获得对应操作的WAS表列表，即WAS标准表对象对应的实体
     * @param operation int 当前的操作
     * @param dbType 数据库类型
     * @throws WASException
     *   <li>获得项目站点对应的WAS表对象时出现异常</li>
     * @return WASTable
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public WASTable getWASTable(int operation, int dbType) throws WASException{
    	WASTable table = new WASTable();
    	try{
    		// The record is built for the given operation and dbType. It is the only record in the
    		// table, so saving the table writes exactly this one link.
    		table.insertRecord(getWASRecord(operation, dbType));
    		// The table's operation is set to 0 whatever operation was passed. The operation
    		// argument only reaches the record call and the error message.
    		table.setOperation(0);
    		// The physical table name comes from WASDBStructure.getDBName rather than the literal
    		// name.
    		table.setTableName(WASDBStructure.getDBName("WAS_SiteMap_Link_Admin"));
    		return table;
    	}catch(WASException ex){
    		throw ex;
    	}catch(Exception ex){
    		if(WASDebug.isDebugLevel( 2 ))
        		ex.printStackTrace(System.out);
        	throw new WASException("20001#获得站点对象的'"+operation+"'操作时对应的WAS表对象时出现异常#SiteMapLink.getWASTable#"+ex.getMessage());
    	}
    }

    /**
     * 按照WAS的开发标准，保存有关Sitemap中的连接信息
     * @param pool ConPool 连接池对象
     * @throws WASException
     *   <li>连接池对象参数为空</li>
     *   <li>保存项目站点对应信息时出现异常</li>
     * @return void
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void save(ConPool pool) throws WASException{
    	// The check sits before the try block, so the 21001 error reaches the caller directly and
    	// pool.getType() below never runs on null.
    	if(pool == null)
    		throw new WASException("21001#连接池对象参数为空#SiteMapLink.save#");
        try{
        	// Operation 1 is requested. The database type comes from the pool, so column types
        	// match the database being written to.
        	WASTable table = getWASTable(1,pool.getType());
            SaveOperation.saveOne(table,pool);
        }catch(WASException ex){
        	throw ex;
        }catch(Exception ex){
            if(WASDebug.isDebugLevel( 2 ))
                ex.printStackTrace(System.out);
            // Unexpected failures from building the table or from saveOne are reported under code
            // 20001, with the cause's message appended.
            throw new WASException("20001#保存项目站点对应信息时出现异常#SiteMapLink.save#"+ex.getMessage());
        }
    }

    /**
     * 拷贝源对象中的WAS链接信息,链接ID不拷贝
     * @param source SiteMapLink 源SiteMap连接对象
     * @throws WASException
     *   <li>源对象参数为空</li>
     *   <li>拷贝源SiteMap连接对象时产生异常</li>
     *
     * @see com.calbedor.was.config.SiteMapLink
     */
    public void copy(SiteMapLink source) throws WASException{
    	// Unlike the copy constructor, a direct call with null fails with code 21001 instead of
    	// being ignored.
    	if(source == null)
    		throw new WASException("21001#源SiteMap连接对象参数为空#SiteMapLink.copy#");
        try{
            // Id is not copied, so the target keeps its own key. Saving a copy therefore writes
            // under the target's id, not the source's.
            setSiteID(source.getSiteID());
            setSiteMapID(source.getSiteMapID());
            setLinkID(source.getLinkID());
            setLinkType(source.getLinkType());
            setHref(source.getHref());
            setParameters(source.getParameters());
        }catch(Exception ex){
        	if(WASDebug.isDebugLevel( 2 ))
                ex.printStackTrace(System.out);
            // Only non-WAS exceptions reach this block, because the getters and setters declare
            // none. They are wrapped under code 20001.
            throw new WASException("20001#拷贝源SiteMap连接信息时出现异常#SiteMapLink.copy#"+ex.getMessage());
        }
    }
}
