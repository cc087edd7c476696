/*
 * Holds one title log entry, a matched title with its URL, matched keywords, match values, hit
 * count and channel ids, and turns it into a record for a WAS_TitleLog table. getWASRecord builds
 * one typed column per field, leaving out id while it is still 0, and getWASTable wraps that
 * record in a single-record table whose name carries a numeric suffix. Channel ids are kept as an
 * array and converted to and from a comma-separated string through PTools.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

/**
 * 标题日志条目
 *
 */
public class TitleLogItem extends WASRecordClass{

    int m_ID = 0;
    /**
     * The count starts at 1, so a new entry already counts its first occurrence.
     */
    int m_Count = 1;
    String m_Keyword = "";
    String m_KeywordValue = "";
    String m_Url = "";
    String m_Title = "";
    /**
     * Null until a setter runs; getChannelids then returns an empty string.
     */
    String[] m_Channelids = null;
    /**
     * Starts true and has no setter here, so getIsRead returns true unless other code in the
     * package changes the field directly.
     */
    boolean m_IsRead = true;


    public TitleLogItem() {
    }

    /**
      * 设置标题日志的序号
      * @param nID 标题Log的ID
      *
      */
    public void setID(int nID) {
         m_ID = nID;
    }
    /**
     * 获取标题LogID序号
     * @return 返回该Log对应的序号值
     */
    public int getID() {
        return m_ID;
    }

    /**
     * 标题出现次数增一
     * @return 目前该标题出现的次数
     */
    public synchronized int increaseCount() {
        // Pre-increment returns the new value: with the initial count 1, the first call returns 2.
        // Only this method is synchronized, so setCount or getCount running at the same time are
        // not ordered with it.
        return (++m_Count);
    }
    /**
     * 设置标题LOG出现的次数
     * @param nCount 标题出现次数的初值
     */
    public void setCount(int nCount) {
        m_Count = nCount;
    }
    /**
     * 获取标题LOG出现的次数
      * @return 返回该Log出现的次数
      */
    public int getCount() {
        return m_Count;
    }
    /**
     * 设置该标题匹配到的关键字列表
     * @param sKeyword 以","作为分隔符的关键字列表
     */
    public void setKeyword(String sKeyword) {
        m_Keyword = sKeyword;
    }
    /**
     * 获取该标题匹配到的关键字列表
     * @return 返回字符串形式的以","作为分隔符的关键字列表
     */
    public String getKeyword() {
        return m_Keyword;
    }
    /**
     * 设置匹配关键字的匹配值
     * @param sValue 关键字匹配值串
     */
    public void setKeywordValue(String sValue) {
        m_KeywordValue = sValue;
    }
    /**
     * 获取匹配关键字的匹配值
     * @return 返回以“,”形式链接的关键字匹配值串
     */
    public String getKeywordValue() {
        return m_KeywordValue;
    }
    /**
     * 设置标题所在的URL
     * @param sURL 标题所在的URL
     */
    public void setURL(String sURL){
        m_Url = sURL;
    }
    /**
     * 获取标题所在的URL
     * @return 标题所需要匹配的URL
     */
    public String getURL(){
        return m_Url;
    }
    /**
     * 设置要匹配的标题
     * @param sTitle 标题的实质内容
     */
    public void setTitle(String sTitle) {
        m_Title = sTitle;
    }
    /**
     * 获取要进行匹配的标题
     * @return 要匹配的标题内容
     */
    public String getTitle() {
        return m_Title;
    }
    /**
     * 设置匹配成功后符合条件的频道列表
     * @param sChannelids 频道列表数组
     */
    public void setChannelids(String[] sChannelids) {
        // The array is stored as given, so later changes the caller makes to it show up in
        // getChannelids.
        m_Channelids = sChannelids ;
    }
    /**
     * 设置匹配成功后符合条件的频道列表
     * @param sChannelids 以","作为分隔符的频道列表串
     */
    public void setChannelids(String sChannelids) throws WASException {
        // The string is split on commas by PTools.splitString and the resulting array replaces any
        // previous list.
        m_Channelids = PTools.splitString(sChannelids, ",");
    }
    /**
     * 获取符合条件的频道列表
     * @return 以","作为分隔符的频道列表串
     */
    public String getChannelids() throws WASException{
        String sTemp = "";
        if(m_Channelids != null ){
            // Joins the stored array with commas onto the empty start string; the false flag is
            // passed to appendString as given.
            sTemp = PTools.appendString(sTemp, m_Channelids, ",", false);
        }
        return sTemp;
    }

    public boolean getIsRead(){
        return m_IsRead;
    }

    public WASRecord getWASRecord(int dbType) throws WASException {
        try {
            WASRecord objWASRec = new WASRecord();
            WASColumn objWASCol = null;
            objWASRec.setKeyWords("id");
            // An id of 0 means no id column at all, so the record then carries only the other six
            // columns while id is still named as its key.
            if(getID() != 0 ){
                objWASCol = new WASColumn();
                objWASCol.setColumnName("id");
                objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "id", dbType));
                objWASCol.setColumnOriginalValue(String.valueOf(getID()));
                objWASCol.setColumnValue(String.valueOf(getID()));
                objWASRec.insertColumn(objWASCol);    
            }
            // 获取Log出现次数
            objWASCol = new WASColumn();
            objWASCol.setColumnName("count");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "count", dbType));
            // The count is written as decimal text.
            objWASCol.setColumnValue(String.valueOf(getCount()));
            objWASRec.insertColumn(objWASCol);            

            // 获取关键字信息
            objWASCol = new WASColumn();
            objWASCol.setColumnName("keyword");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "keyword", dbType));
            objWASCol.setColumnValue(getKeyword());
            objWASRec.insertColumn(objWASCol);            

            // 获取关键字出现值信息
            objWASCol = new WASColumn();
            objWASCol.setColumnName("keywordvalue");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "keywordvalue", dbType));
            objWASCol.setColumnValue(getKeywordValue());
            objWASRec.insertColumn(objWASCol);            

            // 获取标题URL信息
            objWASCol = new WASColumn();
            objWASCol.setColumnName("url");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "url", dbType));
            objWASCol.setColumnValue(getURL());
            objWASRec.insertColumn(objWASCol);            

            // 获取标题信息
            objWASCol = new WASColumn();
            objWASCol.setColumnName("title");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "title", dbType));
            objWASCol.setColumnValue(getTitle());
            objWASRec.insertColumn(objWASCol);            

           // 获取标题日志对应频道信息
            objWASCol = new WASColumn();
            objWASCol.setColumnName("channelids");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_TitleLog", "channelids", dbType));
            // Channel ids go out as the comma-joined string, or as an empty string when none are
            // set.
            objWASCol.setColumnValue(getChannelids());
            objWASRec.insertColumn(objWASCol);            
            return objWASRec;
        }catch(WASException es){
            throw es;
        }catch(Exception ee){
            // Every non-WAS exception is wrapped with the XXX code; WASExceptions pass through
            // unchanged.
            throw new WASException("XXX#"+"获得频道对应的WAS记录对象时出现异常#ChannelNode.getWASRecord#"+ee.getMessage());
        }

    }
    public WASTable getWASTable(int nOperation,int nIndexType, int key_factor) throws WASException{
        WASTable objWASTab = new WASTable();
        //构造相应的数据表
        try{
            // Both arguments go to the two-argument getWASRecord inherited from WASRecordClass,
            // not to the one-argument method above.
            objWASTab.insertRecord(getWASRecord(nOperation, nIndexType));
            // The operation is set to 0 regardless of nOperation.
            objWASTab.setOperation(0);
            // The table name gets key_factor appended after an underscore: with key_factor 3 the
            // name is the mapped WAS_TitleLog name followed by "_3".
            objWASTab.setTableName(WASDBStructure.getDBName("WAS_TitleLog")+"_"+String.valueOf(key_factor));
            return objWASTab;
        } catch(WASException es){
            throw es;
        } catch(Exception ee){
            throw new WASException("XXX#"+"获得数据源对象的'"+nOperation+"'操作时对应的WAS表对象时出现异常#ChannelNode.getWASTable#"+ee.getMessage());
        } 
    }
}
