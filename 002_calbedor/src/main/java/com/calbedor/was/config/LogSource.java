/*
 * Holds the settings of one log source (ID, retention days, source name, log table name, owner,
 * timestamps, last editor, memo and a field map) and turns them into the record and table objects
 * the datasource layer persists under the "WAS_Log_Source_Admin" structure. Plain setters and
 * getters fill the state, and field operations are delegated to the one MapFieldData instance each
 * object owns. getWASRecord reads that state column by column, and getWASTable wraps a record into
 * a one-record table. copy and the copy constructor pull another instance's values across, with
 * the fields passing through their string form.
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

public class LogSource extends WASRecordClass{
	/**
	 * Written as the key column "id" by getWASRecord; stays 0 until set.
	 */
	int			m_ID = 0;
	int			m_LogSaveDays = 0;
	String 		m_LogSourceName = "";
	String 		m_LogTableName = "";
	String		m_LogSourceOwner = "";
	/**
	 * Each instance keeps its own map. copy fills it from the source's string form rather than
	 * assigning the source's map, so two copies never share this map object.
	 */
	MapFieldData m_MapFieldData = new MapFieldData();
	
	/**
	 * Defaults to the moment of construction. The setters and copy replace the reference, so a
	 * copied object holds the same Date instance as its source, and mutating that Date changes
	 * both objects.
	 */
	Date	 	m_EstablishTime = new Date();
	Date	 	m_LastChangeTime = new Date();
	String	 	m_LastChangeUser = "";
	String		memo = "";

	public LogSource(){
		super();
	}

	public LogSource(LogSource MyClass) throws WASException{
		super();
		// A null source keeps the defaults from the field initialisers instead of making copy
		// throw.
		if(MyClass != null)
			copy(MyClass);
	}
	
	public void setID(int ID){
		this.m_ID = ID;
	}
	public int getID(){
		return m_ID;
	}
	
	public void setLogSaveDays(int n_LogSaveDays){
		this.m_LogSaveDays = n_LogSaveDays;
	}	
	public int getLogSaveDays(){
		return m_LogSaveDays;
	}
	/**
	 * Stores the caller's Date as given, with no defensive copy; null is accepted here.
	 */
	public void setEstablishTime(Date date){
		this.m_EstablishTime = date;
	}
	public Date getEstablishTime(){
		return m_EstablishTime;		
	}
	public void setLastChangeTime(Date date){
		m_LastChangeTime = date;
	}
	public Date getLastChangeTime(){
		return m_LastChangeTime;
	}
	public void setLastChangeUser(String sUser){
		m_LastChangeUser = sUser;
	}
	public String getLastChangeUser(){
		return m_LastChangeUser;
	}
	
	public void setLogSourceName(String logSourceName){
		this.m_LogSourceName = logSourceName;
	}
	public String getLogSourceName(){
		return m_LogSourceName;
	}
	public void setLogTableName(String logTableName){
		this.m_LogTableName = logTableName;
	}
	public String getLogTableName(){
		return m_LogTableName;
	}
	public void setLogSourceOwner(String logSourceOwner){
		this.m_LogSourceOwner = logSourceOwner;
	}
	public String getLogSourceOwner(){
		return m_LogSourceOwner;
	}
	public void setMemo(String sMemo){
		this.memo = sMemo;
	}
	public String getMemo(){
		return memo;
	}
	
	public void insertField(FieldData f) throws WASException
	{
		m_MapFieldData.insertField(f);
	}
	
	public FieldData deleteField(String sName) throws WASException{
		return m_MapFieldData.deleteField(sName);
	}
	
	public FieldData[] removeAllFields() throws WASException, com.calbedor.was.config.WASException {
		return m_MapFieldData.removeAllFields();
	}
	
	/**
	 * Removes every existing field before inserting the new ones, so if insertFields throws, the
	 * old fields are already gone.
	 */
	public void setFieldArray(FieldData f[]) throws WASException, com.calbedor.was.config.WASException {
		m_MapFieldData.removeAllFields();
		m_MapFieldData.insertFields(f);
	}
	
	/**
	 * Takes the same string form that getFields returns, and copy relies on that round trip.
	 */
	public void setFields(String sFields) throws WASException {
		m_MapFieldData.setFields(sFields);
	}
	/**
	 * All fields, ordered by name. Use getSpecialFieldArray for the names of one special type.
	 */
	public FieldData[] getFieldArray() throws WASException, com.calbedor.was.config.WASException { 
		return m_MapFieldData.getFieldArray();
	}
	public String[] getSpecialFieldArray(int filedType) throws WASException { 
		return m_MapFieldData.getSpecialFieldArray(filedType);
	}
	public FieldData getField(String sName) throws WASException, com.calbedor.was.config.WASException {
		return m_MapFieldData.getField(sName);
	}
	public String getFields() throws WASException{
		return m_MapFieldData.getFields();
	}

	/**
	 * Builds one record with "id" as the key column, then adds one column per stored value. Each
	 * column's type comes from asking WASDBStructure for that column in "WAS_Log_Source_Admin"
	 * under the given database type. Numbers become decimal strings, and dates go through
	 * setDateColumnValue.
	 */
	public WASRecord getWASRecord(int DBType) throws WASException {
		try{
			WASRecord WASRec = new WASRecord();
			WASRec.setKeyWords("id");
			WASColumn Temp = null;
	
			Temp = new WASColumn();
			Temp.setColumnName("id");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "id", DBType));
			// Only the key column also gets an original value, and it is set equal to the current
			// ID.
			Temp.setColumnOriginalValue(String.valueOf(getID()));
			Temp.setColumnValue(String.valueOf(getID()));
			WASRec.insertColumn(Temp);		
			
			Temp = new WASColumn();
			Temp.setColumnName("logsavedays");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "logsavedays", DBType));
			Temp.setColumnValue(String.valueOf(getLogSaveDays()));
			WASRec.insertColumn(Temp);
	
			Temp = new WASColumn();
			Temp.setColumnName("logsourcename");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "logsourcename", DBType));
			Temp.setColumnValue(getLogSourceName());
			WASRec.insertColumn(Temp);		
	
			Temp = new WASColumn();
			Temp.setColumnName("logtablename");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "logtablename", DBType));
			Temp.setColumnValue(getLogTableName());
			WASRec.insertColumn(Temp);		
	
			Temp = new WASColumn();
			Temp.setColumnName("owner");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "owner", DBType));
			Temp.setColumnValue(getLogSourceOwner());
			WASRec.insertColumn(Temp);		
	
			Temp = new WASColumn();
			Temp.setColumnName("establishtime");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "establishtime", DBType));
			Temp.setDateColumnValue(getEstablishTime());
			WASRec.insertColumn(Temp);
	
			Temp = new WASColumn();
			Temp.setColumnName("lastchangetime");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "lastchangetime", DBType));
			Temp.setDateColumnValue(getLastChangeTime());
			WASRec.insertColumn(Temp);		
	
			Temp = new WASColumn();
			Temp.setColumnName("lastchangeuser");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "lastchangeuser", DBType));
			Temp.setColumnValue(getLastChangeUser());
			WASRec.insertColumn(Temp);
	
			Temp = new WASColumn();
			Temp.setColumnName("memo");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "memo", DBType));
			Temp.setColumnValue(getMemo());
			WASRec.insertColumn(Temp);		
	
			// The whole field map goes into this single column as the string from getFields, so
			// reading it back needs setFields.
			Temp = new WASColumn();
			Temp.setColumnName("allcolumns");
			Temp.setColumnType(WASDBStructure.getColumnType("WAS_Log_Source_Admin", "allcolumns", DBType));
			Temp.setColumnValue(getFields());
			WASRec.insertColumn(Temp);		
	
			return WASRec;
		}
		catch(WASException WE)
		{
			throw WE;
		}
		catch(Exception EExcep)
		{
			if(WASDebug.isDebugLevel(2))
				EExcep.printStackTrace(System.out);
			throw new WASException("20001#" + "获得频道对应的WAS记录对象时出现异常" + "#LogSource.getWASRecord#" + EExcep.getMessage());
		}
	}
	/**
	 * Wraps a single record for the given log source ID into a table with operation code 0. The
	 * table name is whatever WASDBStructure maps "WAS_Log_Source_Admin" to.
	 */
	public WASTable getWASTable(int LogSourceID , int DBType) throws WASException {
		WASTable Tab = new WASTable();
		try{
			Tab.insertRecord(getWASRecord(LogSourceID, DBType));
			Tab.setOperation(0);
			Tab.setTableName(WASDBStructure.getDBName("WAS_Log_Source_Admin"));
	        return Tab;
		}
		catch(WASException WE)
		{
			throw WE;
		}
		catch(Exception EExcep)
		{
			if(WASDebug.isDebugLevel(2))
				EExcep.printStackTrace(System.out);
			throw new WASException("20001#" + "获得数据源对象的" + "'" + LogSourceID +"'" +  "操作时对应的WAS表对象时出现异常" + "#LogSource.getWASTable#" + EExcep.getMessage());
		}
	}
	public void copy(LogSource MyClass) throws WASException
	{
		// Checked before the try so that the catch, which reads MyClass.getID() for its message,
		// never sees a null source.
		if(MyClass == null)
			throw new WASException("21001#" + "源日志源对象参数为空" + "#LogSource.copy#");
		try{
			// Values are set one at a time. If a step throws, the values set before it stay
			// changed on this object, and the error is rewrapped as code 20001 naming both IDs.
			this.setID(MyClass.getID());
			this.setLogSourceName(MyClass.getLogSourceName());
			this.setLogTableName(MyClass.getLogTableName());
			this.setFields(MyClass.getFields());			
			this.setLogSourceOwner(MyClass.getLogSourceOwner());
			this.setEstablishTime(MyClass.getEstablishTime());
			this.setLogSaveDays(MyClass.getLogSaveDays());
			this.setLastChangeTime(MyClass.getLastChangeTime());
			this.setMemo(MyClass.getMemo());
			this.setLastChangeUser(MyClass.getLastChangeUser());
		}
		catch(Exception EExcep)
		{
			if(WASDebug.isDebugLevel(2))
				EExcep.printStackTrace(System.out);
			throw new WASException("20001#以日志源"  + "'" +MyClass.getID() + 
					"'" + "为源日志源进行对日志源"+"'" +this.getID() + 
					"'" + "的拷贝时出现异常" + "#LogSource.copy#" + EExcep.getMessage());
		}
	}
}
