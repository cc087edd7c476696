/*
 * Holds one template record and maps it to the WAS_Templet_Admin table. Fields start at defaults,
 * are filled by setters or copied from another Templet, and getWASRecord turns them into one typed
 * WASColumn each, keyed on id; getWASTable wraps that record in a single-record WASTable named
 * through WASDBStructure. Column types are looked up per column with the caller's index type, so
 * the same object can produce records for different index types.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;

import java.util.Date;

/**
 *
 * 模板对象
 */
public class Templet extends WASRecordClass {

     int m_ID = 0;
     String m_TempletName = "";
     String m_TempletFile = "";
     String m_TempletOwner = "";
     /**
      * New templates start with type 3 until setType changes it.
      */
     int m_Type = 3;
     /**
      * Both times default to the moment the object is constructed, so a template whose times were
      * never set still writes real dates.
      */
     Date m_EstablishTime = new Date();
     Date m_LastChangeTime = new Date();
     String m_LastChangeUser = "";
     String memo = "";

    /**
     *  模板类的缺省构造函数
     */
    public Templet() { }
    /**
     *  模板类的拷贝构造函数
     *  @param src 源模板对象
     *
     */
    public Templet(Templet src) throws WASException {
        // A null source leaves every field at its default instead of failing, whereas calling copy
        // with null directly throws 21001.
        if (src != null) {
            // copy does not carry over the two times, so the new object keeps the
            // construction-time dates from its field initialisers.
            copy(src);
        }
    }

    /**
     *  对模板ID进行设置
     *  @param nSID 模板的ID号
     *
     */
    public void setID(int nSID) {
        // Setters store values as given; no range or null check is made here.
        m_ID = nSID;
    }
    /**
     *  获得模板的ID号
     *  @return 返回模板的ID号
     *
     */
    public int getID() {
        return m_ID;
    }
    /**
     *  设置模板的类型
     *  @param nType 模板的类型号
     */
    public void setType(int nType) {
        m_Type = nType;
    }
    /**
     *  获得模板的类型号
     *  @return 返回模板的类型
     *
     */
    public int getType() {
        return m_Type;
    }

    /**
     *
     *  设置模板的建立时间
     *  @param time 建立时间
     */
    public void setEstablishTime(Date time) {
        m_EstablishTime = time;
    }
    /**
     *  获得模板的建立时间
     *  @return 返回模板的建立时间
     */
    public Date getEstablishTime() {
     return m_EstablishTime;   
    }

    /**
     *
     *  设置模板最近一次修改时间
     *  @param time 模板最后一次修改时间
     */
    public void setLastChangeTime(Date time) {
        m_LastChangeTime = time;
    }
    /**
     *  获得模板最后一次修改时间
     *  @return 返回模板的最后一次修改时间
     */
    public Date getLastChangeTime() {
        return m_LastChangeTime;        
    }

     /**
     *  设置最后一次修改模板的用户
     *  @param sLastChangeUser 最后一次修改模板的用户
     */
    public void setLastChangeUser(String sLastChangeUser) {
        m_LastChangeUser = sLastChangeUser;
    }
    /**
     *  获得最后修改模板的用户
     *  @return 返回最后一次修改模板的用户
     */
    public String getLastChangeUser() {
        return m_LastChangeUser;   
    }
    /**
     *  设置模板的名称
     *  @param sTempletName 模板名称
     *
     */
    public void setTempletName(String sTempletName) {
        m_TempletName = sTempletName;
    }
    /**
     *  获得模板的名称
     *  @return 返回模板名称
     *
     */
    public String getTempletName() {
        return m_TempletName;
    }

    /**
     * 设置模板文件
     * @param sTempletFile 模板文件
     */
    public void setTempletFile(String sTempletFile) {
        m_TempletFile = sTempletFile;
    }
    /**
     * 获得模板文件
     * @return 模板文件
     */
    public String getTempletFile() {
        return m_TempletFile;
    }
    /**
     *
     * @param templetOwner 模板对应的用户名
     * 设置模板对应的用户名
     */
    public void setTempletOwner(String templetOwner) {
    	m_TempletOwner = templetOwner;
    }
    /**
     *
     * @return 模板对应的用户名
     * 获得模板对应的用户名
     */
    public String getTempletOwner() {
    	return m_TempletOwner;
    }
    public void setMemo(String memo) {
    	this.memo = memo;
    }
    public String getMemo() {
    	return this.memo;
    }
    /**
     * 重载父类的函数,这里基本的运作为父类调用之
     * @return WASRecord对象
     */
    public WASRecord getWASRecord(int nIndexType) throws WASException {
        try {
            WASRecord objWASRec = new WASRecord();
            // Marks id as the key column of the record.
            objWASRec.setKeyWords("id");
            // 构造模板编号字段的列对象
            WASColumn objWASCol = new WASColumn();
            objWASCol.setColumnName("id");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","id",nIndexType));
            // Only the id column gets an original value as well as a current value, and both hold
            // the same id; the other columns set only a current value.
            objWASCol.setColumnOriginalValue(String.valueOf(getID()));
            objWASCol.setColumnValue(String.valueOf(getID()));
            objWASRec.insertColumn(objWASCol);

            // 构造模板名称字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("templetname");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","templetname",nIndexType));
            // Name, file, owner, last-change user and memo are passed on as stored, including null
            // if a setter received null.
            objWASCol.setColumnValue(getTempletName());
            objWASRec.insertColumn(objWASCol);
            
            // 构造模板文件字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("templetfile");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","templetfile",nIndexType));
            objWASCol.setColumnValue(getTempletFile());
            objWASRec.insertColumn(objWASCol);
            
            // 构造模板管理用户名字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("templetowner");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","templetowner",nIndexType));
            objWASCol.setColumnValue(getTempletOwner());
            objWASRec.insertColumn(objWASCol);

            // 构造模板类型字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("type");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","type",nIndexType));
            // Numeric fields are written as their decimal text, so type 3 becomes "3".
            objWASCol.setColumnValue(String.valueOf(getType()));
            objWASRec.insertColumn(objWASCol);

            // 构造模板建立时间字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("establishtime");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","establishtime",nIndexType));
            // The two dates go through setDateColumnValue instead of a text value.
            objWASCol.setDateColumnValue(getEstablishTime());
            objWASRec.insertColumn(objWASCol);
            
            // 构造模板最后一次修改字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("lastchangetime");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","lastchangetime",nIndexType));
            objWASCol.setDateColumnValue(getLastChangeTime());
            objWASRec.insertColumn(objWASCol);

            // 构造模板最后修改用户字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("lastchangeuser");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","lastchangeuser",nIndexType));
            objWASCol.setColumnValue(getLastChangeUser());
            objWASRec.insertColumn(objWASCol);

            // 构造模板备注字段的列对象
            objWASCol = new WASColumn();
            objWASCol.setColumnName("memo");
            objWASCol.setColumnType(WASDBStructure.getColumnType("WAS_Templet_Admin","memo",nIndexType));
            objWASCol.setColumnValue(getMemo());
            objWASRec.insertColumn(objWASCol);
                        
            // The record holds nine columns in a fixed order: id, templetname, templetfile,
            // templetowner, type, establishtime, lastchangetime, lastchangeuser, memo.
            return objWASRec;
        }catch(WASException es){
            // WASExceptions from the column-type lookup pass through unchanged; other exceptions
            // are printed at debug level 2 and wrapped as 20001.
            throw es;
        }catch(Exception ee){
            if(WASDebug.isDebugLevel(2)){
                ee.printStackTrace(System.out);
            }
            throw new WASException("20001#"+"获得频道对应的WAS记录对象时出现异常#Templet.getWASRecord#"+ee.getMessage());
        }
    }    

    /**
     * 重载父类的函数,这里基本的运作为父类调用之
     *
     * @return WASTable对象
     */
    public WASTable getWASTable(int nOperation,int nIndexType) throws WASException {

        WASTable objWASTab = new WASTable();
        //构造相应的数据表
        try{
            // Calls the two-argument getWASRecord inherited from WASRecordClass with both
            // arguments; the one-argument version above takes only the index type.
            objWASTab.insertRecord(getWASRecord(nOperation, nIndexType));
            // The table operation is set to 0 whatever nOperation is; nOperation only reaches the
            // record builder and the error message.
            objWASTab.setOperation(0);
            // The physical table name comes from WASDBStructure for the logical name
            // WAS_Templet_Admin.
            objWASTab.setTableName(WASDBStructure.getDBName("WAS_Templet_Admin"));
            return objWASTab;
        }catch(WASException es){
            throw es;
        }catch(Exception ee){
            if(WASDebug.isDebugLevel(2)){
                ee.printStackTrace(System.out);
            }
            throw new WASException("20001#"+"获得数据源对象的'"+nOperation+"'操作时对应的WAS表对象时出现异常#Templet.getWASTable#"+ee.getMessage());
        }
    }    

    /**
     * Overwrites this template's id, name, file, owner, type, memo and last-change user with the
     * source's values; a null source throws 21001 before any field changes.
     */
    public void copy(Templet templet) throws WASException {
        if (templet == null) {
            throw new WASException("21001#" + "源模板对象参数为空#Templet.copy#");
        }
        try {
            setID(templet.getID());
            setTempletName(templet.getTempletName());
            setTempletFile(templet.getTempletFile());
            setTempletOwner(templet.getTempletOwner());
            setType(templet.getType());
            setMemo(templet.getMemo());
            // establishTime and lastChangeTime are not copied, so the target keeps its own dates.
            setLastChangeUser(templet.getLastChangeUser());
        }
        catch (Exception ee) {
             if(WASDebug.isDebugLevel(2)){
                ee.printStackTrace(System.out);
            }
            throw new WASException("20001#" + "以模板'" + templet.getID() + "'为源模板进行对模板'" + getID() + "'的拷贝时出现异常#Templet.copy#" + ee.getMessage());  
        }
    }
} //end class
