package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSIndex;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.enterprise.model.ServerConfigModel;
import com.calbedor.was.enterprise.model.TRSColumnModel;
import com.calbedor.was.enterprise.model.TRSObjectModel;
import com.calbedor.was.util.PTools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class ObjectManager{
	protected TRSConnection conn=null;
	protected TRSResultSet objRS=null;
	
	//enterpriseconfig中配置的类名称
	protected String objectClassName="";
	
	
	//当前用户的用户类型
	protected int currentUserType=0;
	
	protected boolean needClose=true;
	
	public abstract EnterpriseResultSet getList(HttpServletRequest req)throws WASException;
	public abstract String getListUrl(HttpServletRequest req)throws WASException;
	public abstract void prepareCreate(HttpServletRequest req,int iType)throws WASException;
	public abstract String doCreate(HttpServletRequest req)throws WASException;
	public abstract String prepareEdit(HttpServletRequest req)throws WASException;
	public abstract String doEdit(HttpServletRequest req)throws WASException;
	public abstract String doDelete(HttpServletRequest req)throws WASException;
	public abstract String getExportString(String strObjName,String strColumns,char cSeparator)throws WASException;
	public abstract boolean importObject(ImportObjectModel model)throws WASException;
	public abstract void destroy(HttpServletRequest req)throws WASException;
	public abstract TRSObject getTRSObject(String strName)throws WASException;
	public abstract TRSObject[] getObjects(String strNames,int iPageSize,int iCurPage,int iTotal)throws WASException;
	public static TRSObject[] getObjects(TRSConnection conn,String strNames,int iObjType,int iRightCode,int iUserType)throws WASException {
		return null;
	}
	
	/**
	 * 获取对象要显示的那些列
	 * @param eprs EnterpriseResultSet
	 * @param epConfig EnterpriseConfig
	 * @param bCaseColType
	 */
	public void getObjectOutlineDisplayColumns(EnterpriseResultSet eprs,EnterpriseConfig epConfig,boolean bCaseColType)throws WASException{
		
	}
	/**
	 * 根据模板，自动生成要显示的列
	 * @param strObjName 对象名称
	 * @param strCols
	 * @param iSize
	 * @return 要显示的列
	 * @throws WASException
	 */
	public String getTemplateColumns(String strObjName,String strCols,int iSize)throws WASException {
		return "";
	}
	
	
	public void copyObject(TRSObjectModel org,boolean bQueryValue)throws WASException{
		
	}
	
	/**
	 * 优化索引
	 * @param strObjName String 数据源名称
	 * @param strColumns String
	 * @param strDevice String
	 * @return boolean 是否成功
	 * @throws TRSException
	 * @throws WASException
	 */
	public synchronized boolean doOptimize(String strObjName,String strColumns,String strDevice) throws TRSException,WASException{
		return false;
	}
	
	/**
	 * 编辑索引列
	 * @param strObjName String 数据源名称
	 * @param strColumns String
	 * @param iRecord int
	 * @param strActType String
	 * @return boolean 是否成功
	 * @throws TRSException
	 * @throws WASException
	 */	
	public synchronized boolean editIndex(String strObjName,String strColumns,int iRecord,String strActType) throws TRSException,WASException{
		return false;
	}
	/**
	 * 获取索引列信息
	 * @param strObjName String 数据源名称
	 * @return TRSIndex[] 索引列信息
	 * @throws WASException
	 */	
	public TRSIndex[] getIndexs(String strObjName) throws WASException{
		return null;
	}
	
	
	public int getUserRightInfo(String strObjName,String strUserName)throws WASException{
		return 0;
	}
	
	public void setUserRight(String strObjName,String strUserName,int iRight,boolean bType)throws WASException{
		
	}
	
	public static int getUserRightInfo(TRSConnection conn,String strObjType,String strOwner,String strUserName)throws WASException{
		if(conn==null)throw new WASException("1001#连接对象为空#ObjectManager.getUserRightInfo#");
		ObjectManager om=getInstance(strObjType);
		om.setConn(conn);
		return om.getUserRightInfo(strOwner,strUserName);
	}
	
	
	public final static void prepareCreate(String strType,EnterpriseConfig config,HttpServletRequest req,int iType)throws WASException{
		ObjectManager om=null;		
		try{
			om=getInstance(strType);	
			om.init(config.getDataSource());
			om.prepareCreate(req,iType);
		}
		catch(WASException wase){
			throw wase;
		}
		finally{
			if(om!=null){
				 om.closeConnection();
				 om=null;
			}
		}
	}

	
	public final static void autoSetViewColumns(TRSObjectModel over,EnterpriseConfig epConfig)throws WASException{
		ViewManager vm=null;
		try{
			vm=new ViewManager();
			vm.init(epConfig.getDataSource());
			vm.autoSetColumns(over);
			
		}catch(WASException wase){
			throw wase;
		}finally{
			if(vm!=null){
				 vm.closeConnection();
				 vm=null;
			}
		}
	}
	
	public final static void autoAddDBColumnsToViewColumn(TRSColumnModel cm,String strCols,EnterpriseConfig epConfig)throws WASException{
		ViewManager vm=null;
		try{
			vm=new ViewManager();
			vm.init(epConfig.getDataSource());
			vm.autoAddDBColumns(cm,strCols);
		}catch(WASException wase){
			throw wase;
		}finally{
			if(vm!=null){
				 vm.closeConnection();
				 vm=null;
			}
		}
	}

		
	public static void getOutlineDisplayColumns(EnterpriseResultSet eprs,EnterpriseConfig epConfig,boolean bCaseColType) throws WASException {
		ObjectManager om=null;
		try {
			om=ObjectManager.getInstance(eprs.getObjType());
			om.init(epConfig.getDataSource());
			om.getObjectOutlineDisplayColumns(eprs,epConfig,bCaseColType);
		}
		catch(WASException wase) {
			throw wase;
		}
		finally {
			if(om!=null) {
				 om.closeConnection();
				 om=null;
			}
		}
	}
	
	
	public static boolean hasSameColumns(EnterpriseResultSet eprs,EnterpriseConfig epConfig,boolean bCaseColType) throws WASException {
		boolean rltBool=false;
		try
		{
			ObjectManager.getOutlineDisplayColumns(eprs, epConfig, bCaseColType);
			String[] arrStrOutlineCols = eprs.getOutlinecols();
			if (arrStrOutlineCols != null) {
				for (int iIndex = 0; iIndex < arrStrOutlineCols.length; iIndex++) {
					if (arrStrOutlineCols[iIndex].length() > 0) {
						rltBool = true;
						break;
					}
				}
			}
		}
		catch (WASException wase) {
			throw wase;
		}
		return rltBool;
	}
	
	public static ObjectManager getInstance(String strType)throws WASException{
		if(strType==null){
			throw new WASException("1001#实例化管理类出错" + "#ObjectManager.getInstance#" + "类型strType为空");
		}
		ObjectManager manager=null;
		String strClassName = "com.calbedor.was.enterprise." + strType + "Manager";
		try {
			manager = (ObjectManager) Class.forName(strClassName).newInstance();
		}
		catch (InstantiationException e) {
			throw new WASException(1001 + "#实例化管理类出错" + "#ObjectManager.getInstance#" + e.getMessage());
		}
		catch (IllegalAccessException e) {
			throw new WASException(1001 + "#实例化管理类出错" + "#ObjectManager.getInstance#" + e.getMessage());
		}
		catch (ClassNotFoundException e) {
			throw new WASException(1001 + "#实例化管理类出错" + "#ObjectManager.getInstance#" + e.getMessage());
		}
		return manager;
	}
	
	public final static String getStrConfig(String name,TRSConnection conn) throws WASException {
		String rlt = "";
		try {
			conn.getConfig();
			rlt = conn.getStrConfig(name);
		}
		catch (TRSException trse) {
			throw new WASException(1001 + "#获取配置值出错" + "#ObjectManager.getStrConfig#" + trse.getMessage());
		}
		return rlt;
	}
	

	public void init(DataSource ds)throws WASException{
		this.conn=EnterpriseTools.getTRSConnection(ds,null,null);
		currentUserType=ds.getCurrentUserType();
	}
	
	
	public String getStrConfig(String name) throws WASException {
		String rlt = "";
		try {
			conn.getConfig();
			rlt = conn.getStrConfig(name);
		}
		catch (TRSException trse) {
			throw new WASException(1001 + "#获取配置值出错" + "#ObjectManager.getStrConfig#" + trse.getMessage());
		}
		return rlt;
	}
	
	public int getIntConfig(String name) throws WASException {
		int rlt = 0;
		try {
			conn.getConfig();
			rlt = conn.getIntConfig(name);
		}
		catch (TRSException trse) {
			throw new WASException(1001 + "#获取配置值出错" + "#ObjectManager.getIntConfig#" + trse.getMessage());
		}
		return rlt;
	}
	
	/**
	 * 获取服务器配置信息
	 * @param sc ServerConfig:传入为空时，自动new 一个
	 * @param conn TRSConnection
	 * @return
	 * @throws WASException
	 */
	
	public static ServerConfigModel getConfig(ServerConfigModel sc, TRSConnection conn) throws WASException {
		if (conn == null) {
			throw new WASException("1001#连接对象为空" + "#ObjectManager.getConfig#");
		}
		if (sc == null) {
			sc = new ServerConfigModel();
		}
		try {
			conn.getConfig();
			sc.setStrDataPathSet(conn.getStrConfig("DATAPATHSET"));
			sc.setStrTempPath(conn.getStrConfig("TEMPPATH"));
			sc.setStrBackupDevice(conn.getStrConfig("BACKUPDEVICE"));
			sc.setIMaxLoginTime(conn.getIntConfig("MAXLOGINTIME"));
			sc.setIMinLoginTime(conn.getIntConfig("MINLOGINTIME"));
			sc.setIIdleStartClock(conn.getIntConfig("IDLESTARTCLOCK"));
			sc.setIIdleOverClock(conn.getIntConfig("IDLEOVERCLOCK"));
			sc.setIMemorySize(conn.getIntConfig("MEMORYSIZE"));
			sc.setIMaxHistSteps(conn.getIntConfig("MAXHISTSTEPS"));
			sc.setIMaxSearchTime(conn.getIntConfig("MAXSEARCHTIME"));
			sc.setIMaxSortRecord(conn.getIntConfig("MAXSORTRECORD"));
			sc.setIMaxDownload(conn.getIntConfig("MAXDOWNLOAD"));
			sc.setBIndexStem(conn.getBoolConfig("INDEXSTEM"));
			sc.setBCaseSensitive(conn.getBoolConfig("CASESENSITIVE"));
			sc.setBIgnoreDigit(conn.getBoolConfig("IGNOREDIGIT"));
		}
		catch (TRSException trse) {
			throw new WASException(1001 + "#获取配置值出错" + "#ObjectManager.getConfig#" + trse.getMessage());
		}
		return sc;
	}
	/**
	 * setConfig 修改服务器配置信息
	 * @param sc
	 * @param conn
	 * @throws WASException
	 */
	public static void setConfig(ServerConfigModel sc,TRSConnection conn) throws WASException {
		if(sc==null){
			throw new WASException(1001+"#修改配置值出错"+"#ObjectManager.setConfig#config对象为null");
		}
		try{
			conn.initConfig();

			//setStrConfig
			
			conn.setStrConfig("DATAPATHSET",sc.getStrDataPathSet());			
			conn.setStrConfig("TEMPPATH",sc.getStrTempPath());
			conn.setStrConfig("BACKUPDEVICE",sc.getStrBackupDevice());


			//setIntConfig
			conn.setIntConfig("MAXLOGINTIME",sc.getIMaxLoginTime());			
			conn.setIntConfig("MINLOGINTIME",sc.getIMinLoginTime());			
			conn.setIntConfig("IDLESTARTCLOCK",sc.getIIdleStartClock());			
			conn.setIntConfig("IDLEOVERCLOCK",sc.getIIdleOverClock());			
			conn.setIntConfig("MEMORYSIZE",sc.getIMemorySize());			
			conn.setIntConfig("MAXHISTSTEPS",sc.getIMaxHistSteps());			
			conn.setIntConfig("MAXSEARCHTIME",sc.getIMaxSearchTime());			
			conn.setIntConfig("MAXSORTRECORD",sc.getIMaxSortRecord());			
			conn.setIntConfig("MAXDOWNLOAD",sc.getIMaxDownload());			
			
			

			//setBoolConfig
			conn.setBoolConfig("INDEXSTEM",sc.isBIndexStem());			
			conn.setBoolConfig("CASESENSITIVE",sc.isBCaseSensitive());			
			conn.setBoolConfig("IGNOREDIGIT",sc.isBIgnoreDigit());
			
			conn.setConfig();
		}
		catch(TRSException trse){
			throw new WASException(1001+"#修改配置值出错"+"#ObjectManager.setConfig#"+trse.getErrorString());
		}
	}
	
	
	/**
	 * 获取知识词典
	 * @param conn 连接对象
	 * @param sc 配置
	 * @param iLanguage 0：系统配置
	 * @return
	 * @throws WASException
	 */
	public static ServerConfigModel getKnowAss(TRSConnection conn,ServerConfigModel sc,int iLanguage)throws WASException{
		if(sc==null)
			sc=new ServerConfigModel();

		if(conn==null)
			throw new WASException(1001+"#获取知识词典出错"+"#ObjectManager.getKnowAss#连接对象为空");
		try{
			conn.getConfig();
			sc.setStrSegment(conn.getKnowAss(iLanguage,"SEGMENT"));
			sc.setStrStop(conn.getKnowAss(iLanguage,"STOP"));			
			sc.setStrThesaurus(conn.getKnowAss(iLanguage,"THESAURUS"));			
			sc.setStrSynonym(conn.getKnowAss(iLanguage,"SYNONYM"));			
			sc.setStrAntonym(conn.getKnowAss(iLanguage,"ANTONYM"));
			
			if(iLanguage==0)
				sc.setILanguage(conn.getIntConfig("LANGUAGE"));
			else
				sc.setILanguage(iLanguage);
		}
		catch(TRSException trse){
			throw new WASException(1001+"#获取知识词典出错"+"#ObjectManager.getKnowAss#"+trse.getMessage());
		}
		return sc;
	}
	
	/**
	 * 修改知识词典
	 * @param sc
	 * @param conn
	 * @throws WASException
	 */
	public static void setKnowAss(ServerConfigModel sc,TRSConnection conn) throws WASException {
		if(sc==null){
			throw new WASException(1001+"#修改知识词典出错"+"#ObjectManager.setKnowAss#config对象为null");
		}
		try{
			conn.initConfig();

			conn.setKnowAss(sc.getILanguage(), "SEGMENT",sc.getStrSegment());			
			conn.setKnowAss(sc.getILanguage(), "STOP",sc.getStrStop());			
			conn.setKnowAss(sc.getILanguage(), "THESAURUS",sc.getStrThesaurus());			
			conn.setKnowAss(sc.getILanguage(), "SYNONYM",sc.getStrSynonym());			
			conn.setKnowAss(sc.getILanguage(), "ANTONYM",sc.getStrAntonym());
			
			conn.setConfig();
		}
		catch(TRSException trse){
			throw new WASException(1001+"#设置知识词典出错"+"#ObjectManager.getKnowAss#"+trse.getMessage());
			
		}
	}
	
	
	public static void appendObjectPropertyToTofFile(StringBuilder sb, TRSObject to, char cSeparator,String linesep)
	{
		try
		{
			sb.append("OBJTYPE=");
			sb.append(to.getObjectType());
			sb.append(cSeparator);
			sb.append(linesep);
			String[] strPropertys = to.keys();
			for (int i = 0; i < strPropertys.length; i++) {
				if (!"ID".equals(strPropertys[i])) {
					sb.append(strPropertys[i]);
					sb.append("=");
					sb.append(to.getProperty(strPropertys[i]));
					sb.append(cSeparator);
					sb.append(linesep);
				}
			}
		}
		catch(TRSException trse)
		{			
		}
	}
	
	/**
	 * 把一个Key-Value添加到StringBuilder中的方式<br>
	 * <KeyName>=<KeyValue><sep><linesep>
	 * @param sb 要添加到的StringBuilder
	 * @param strProperty 键名
	 * @param strValue  键值
	 * @param cSeparator 
	 * @param linesep
	 */
	public static void appendObjectPropertyToTofFile(StringBuilder sb, String strProperty, String strValue, char cSeparator,String linesep)
	{
		sb.append(strProperty);
		sb.append("=");
		sb.append(strValue);
		sb.append(cSeparator);
		sb.append(linesep);
	}	

	/**
	 * 从导入文件列表里获得将要导入的对象名称集合
	 * @param items 文件集合
	 * @param appConfig 配置信息
	 * @return obj集合
	 * @throws ServletException 
	 * @throws IOException
	 */
	public List getImportObjectNames(List items, AppConfig appConfig, EnterpriseConfig epConfig) throws ServletException, IOException, WASException {
		if (items == null) {
			return null;
		}
		List list = new ArrayList();
		FileReader fileReader = null;
		BufferedReader bufReader = null;
		String strTempFilePath = null;
		String[] arrTempFiles = EnterpriseTools.getTempFiles(items, appConfig, epConfig, null);
		if (arrTempFiles != null && arrTempFiles.length > 0) {
			strTempFilePath = arrTempFiles[0];
		}
		try {
			if (strTempFilePath != null && strTempFilePath.length() > 0) {
				fileReader = new FileReader(strTempFilePath);
				bufReader = new BufferedReader(fileReader);
				String strData = null;
				String strTypeString = new StringBuffer("<").append(objectClassName.toUpperCase()).append(">").toString();
				String key = null;
				String obj = null;
				String name = null;
				String owner = null;
				while ((strData = bufReader.readLine()) != null) {
					if (strTypeString.equals(strData.trim())) {
						obj = "";
						name = "";
						owner = "";
						// a line starting with \u0001 or an empty line ends the object's properties
						while (((strData = bufReader.readLine()) != null) && (strData.indexOf(1) != 0 && strData.trim().length() != 0)) {
							if (strData.indexOf('=') > 0) {
								key = strData.substring(0, strData.indexOf('='));
								if (key.equalsIgnoreCase("NAME")) {
									name = strData.substring(strData.indexOf('=') + 1, strData.indexOf(1));
								}
								else if (key.equalsIgnoreCase("OWNER")) {
									owner = strData.substring(strData.indexOf('=') + 1, strData.indexOf(1));
								}
							}
						}
						if (owner.length() > 0) {
							obj = new StringBuffer(owner).append(".").append(name).toString();
						}
						else {
							obj = name;
						}
						if (obj.length() > 0) {
							list.add(obj);
							obj = "";
							name = "";
							owner = "";
						}
					}
				}
			}
		}
		catch (IOException ioe) {
			throw new WASException(1001 + "#获取导入对象名称出错" + "#ObjectManager.getImportObjectNames#" + ioe.getMessage());
		}
		catch (Exception e) {
			throw new WASException(1001 + "#获取导入对象名称出错" + "#ObjectManager.getImportObjectNames#" + e.getMessage());
		}
		finally {
			if (bufReader != null) {
				bufReader.close();
			}
			if (fileReader != null) {
				fileReader.close();
			}
			EnterpriseTools.deleteFile(arrTempFiles);
		}
		return list;
	}
	/**
	 * 导入对象
	 * @param items 文件集合
	 * @param appConfig 配置信息
	 * @return boolean 导入是否成功
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean doImport(List items, AppConfig appConfig, EnterpriseConfig epConfig) throws ServletException, IOException, WASException {
		boolean rlt = false;
		if (items == null) {
			return rlt;
		}
		BufferedReader bufReader = null;
		String strTempFilePath = null;
		String[] arrTempFiles = EnterpriseTools.getTempFiles(items, appConfig, epConfig, null);
		if (arrTempFiles != null && arrTempFiles.length > 0) {
			strTempFilePath = arrTempFiles[0];
		}
		try {
			if (strTempFilePath != null && strTempFilePath.length() > 0) {
				String strCharSet = "GBK";
				switch (getIntConfig("LANGUAGE")) {
				case 96:
					strCharSet = "GBK";
					break;
				case 97:
					strCharSet = "BIG5";
					break;
				case 99:
					strCharSet = "UTF8";
					break;
				default:
					break;
				}

				bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(strTempFilePath), strCharSet));
				String strData = null;
				String strTypeString = new StringBuffer("<").append(objectClassName.toUpperCase()).append(">").toString();
				List listObjects = new ArrayList();
				ImportObjectModel model = null;
				Hashtable columns=null;
				String key = null;
				String value = null;
				boolean bNewObject = false;
				while ((strData = bufReader.readLine()) != null) {
					// a line starting with \u0001 begins a new column block
					if(strData.indexOf(1)==0){
						if(columns!=null && model!=null){
							model.addColumn(columns);
							columns=null;
						}
						columns=new Hashtable();
						bNewObject=false;
					}
					if (strTypeString.equals(strData.trim())) {
						if(columns!=null && model!=null){
							model.addColumn(columns);
							columns=null;
						}
						if(model!=null){
							listObjects.add(model);
							model=null;
							columns=null;
						}
						model = new ImportObjectModel();
						bNewObject=true;
					}
					if(strData.indexOf('=') > 0 && strData.indexOf(1)>0) {
						key = strData.substring(0, strData.indexOf('='));
						value = strData.substring(strData.indexOf('=') + 1, strData.indexOf(1));
						if(bNewObject && model!=null){
							model.addProperty(key, value);
						}else if(bNewObject==false && columns!=null){
							columns.put(key, value);
						}
					}
				}
				if(columns!=null && model!=null){
					model.addColumn(columns);
					columns=null;
				}
				if(model!=null){
					listObjects.add(model);
				}
				
				String[] selectnames = URLDecoder.decode(PTools.getMultiFormParmeter(items, "objnames"), "utf-8").split(";");
				int iSuc = 0;
				model = null;
				for (int i = 0; i < listObjects.size(); i++) {
					model =(ImportObjectModel) listObjects.get(i);
					if(model!=null &&
							model.getMapProperties().get("NAME")!=null &&
							EnterpriseTools.getIndexFromArray(selectnames, ImportObjectModel.getFullName(model.getMapProperties()))!=-1 &&
							importObject(model)) {
						iSuc++;
					}
				}	
				if (iSuc == selectnames.length) {
					rlt = true;
				}
			}
		}
		catch (IOException ioe) {
			throw new WASException(1001 + "#导入对象出错" + "#ObjectManager.doImport#" + ioe.getMessage());
		}
		catch (WASException wase) {
			throw wase;
		}
		catch (Exception e) {
			throw new WASException(1001 + "#导入对象出错" + "#ObjectManager.doImport#" + e.getMessage());
		}
		finally {
			if (bufReader != null) {
				bufReader.close();
			}
			EnterpriseTools.deleteFile(arrTempFiles);
		}
		return rlt;
	}
	
	
	
	/**
	 * 根据指定的键值对，来对TRSObject的属性进行赋值,该方法不对NAME、OWNER、OBJTYPE字段及空值进行修改
	 * @param mapProperties
	 * @param obj
	 */
	public static void setTRSObjectProperties(Hashtable mapProperties, TRSObject obj) {
		Enumeration keys = mapProperties.keys();
		String key = null;
		String value = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = mapProperties.get(key).toString();
			if (!key.equalsIgnoreCase("NAME") &&
					!key.equalsIgnoreCase("OWNER") &&
					!key.equalsIgnoreCase("OBJTYPE") &&
					value.length() > 0) {
				try {
					obj.setProperty(key, value);
				}
				catch (TRSException trse) {
					continue;
				}
			}
		}
	}
	
	/**
	 * 针对记录的增、删、改的操作
	 * @param strSourceName 数据源名称
	 * @param strOwner 表名称
	 * @param strValues 插入时--》field1=value1,field2='value2'
	 * 					更新时--》field1=value1,field2='value2'
	 * @param strWhere 删除或更新时-->field1=value1 and field2=value2 多个必须按条件定义
	 * @param iOpType 操作方式 ==0:更新   ==1：插入  ==-1：删除
	 * @return 修改记录数
	 * @throws WASException
	 */
	public int editRecords(String strSourceName, String strOwner, String strValues, String strWhere, int iOpType) throws WASException {
		int result = 0;
		try {
			switch (iOpType) {
			case -1:
				result = conn.executeDelete(strSourceName, strOwner, strWhere, true);
				break;
			case 0:
				result = conn.executeUpdate(strSourceName, strOwner, strValues, strWhere);
				break;
			case 1:
				result = conn.executeInsert(strSourceName, strOwner, strValues);
				break;
			default:
				throw new WASException(1003 + "#编辑记录出错" + "#ObjectManager.editRecords#" + "未知的操作类型：" + iOpType);
				
			}
		}
		catch (TRSException trse) {
			throw new WASException(1001 + "#编辑记录出错" + "#ObjectManager.editRecords#" + trse.getMessage());
		}
		catch (Exception e) {
			throw new WASException(1001 + "#编辑记录出错" + "#ObjectManager.editRecords#" + e.getMessage());
		}
		return result;
	}
	
	
	/***************************公用getter和setter***************************/
	public TRSConnection getConn() {
		return conn;
	}

	public void setConn(TRSConnection conn) {
		this.conn = conn;
	}
	
	public boolean isNeedClose() {
		return needClose;
	}

	public void setNeedClose(boolean needClose) {
		this.needClose = needClose;
	}
	
	
	public synchronized static void removeProgressListener(HttpSession sess) {
		sess.removeAttribute("enterprise_progress_conn");
	}

	
	/**
	 * 设置回显TO的链接对象
	 * @param sess
	 * @param conn
	 */
	public synchronized static void setProgressListener(HttpSession sess, TRSConnection conn) throws WASException {		
		sess.setAttribute("enterprise_progress_conn", conn);
	}
	
	
	public void closeConnection(){
		if(objRS!=null)
			objRS.close();
		objRS=null;
		if(conn!=null){
			conn.close();
		}
		conn=null;
	}
}
