package com.calbedor.was.enterprise.model;

import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;

import javax.servlet.http.HttpServletRequest;

/**
 * Request-scoped holder for server, index and knowledge-association settings, filled from form
 * parameters by getInstance and read back through plain getters and setters.
 */
public class ServerConfigModel {
	//索引配置信息
	private boolean bIndexStem = false  ;
	/**
	 * Index options; only set to true from the request, never back to false there.
	 */
	private boolean bCaseSensitive = false ;
	private boolean bIgnoreDigit = false ;
	private int iLanguage = 0 ;
	
	//知识关联配置信息
	private int iKnowAssNum = 0 ;
	
	//数据库端配置信息
	private int iMaxLoginTime = 0 ;
	/**
	 * Database-side limits; zero means the parameter was not sent.
	 */
	private int iMinLoginTime = 0 ;
	private int iIdleStartClock = 0 ;
	private int iIdleOverClock = 0 ;
	private int iMemorySize = 0 ;
	private int iMaxHistSteps = 0 ;
	private int iMaxSearchTime = 0 ;
	private int iMaxSortRecord = 0 ;
	private int iMaxDownload = 0 ;
	private String strDataPathSet = "" ;
	private String strTempPath = "" ;
	private String strBackupDevice = "" ;
	private String strSegment = "" ;
	private String strStop = "" ;
	private String strThesaurus = "" ;
	private String strSynonym = "" ;
	private String strAntonym = "" ;
	
	/**
	 * Set only through setFlag; getInstance never touches it.
	 */
	private boolean flag = false;
	
	
	/**
	 * Returns the model already stored under the request attribute "svConfig" if there is one;
	 * otherwise builds a fresh instance from request parameters. The fresh instance is not stored
	 * back on the request, so a second call without a stored attribute builds another copy.
	 */
	public static ServerConfigModel getInstance(HttpServletRequest request) throws WASException
	{
		// The stored attribute wins outright: no parameter below is applied to it, even when the
		// request also carries them.
		if(request.getAttribute("svConfig") != null)
			return (ServerConfigModel)request.getAttribute("svConfig") ;
		
		// Every field keeps its declared default (false, 0 or "") unless its parameter is present,
		// so an absent parameter and a zero or empty one cannot be told apart afterwards.
		ServerConfigModel objInstance = new ServerConfigModel() ;
		
		//指定服务器端配置信息
		
		if(request.getParameter("datapathset") != null)
			objInstance.setStrDataPathSet(RequestOperation.getParameter(request,"datapathset")) ;
				
		// Presence is tested with the raw getParameter while the value is read through
		// RequestOperation.getParameter, so the stored text is whatever that helper returns, not
		// necessarily the raw parameter.
		if(request.getParameter("temppath") != null)
			objInstance.setStrTempPath(RequestOperation.getParameter(request,"temppath")) ;
		
		if(request.getParameter("backupdevice") != null)
			objInstance.setStrBackupDevice(RequestOperation.getParameter(request,"backupdevice")) ;

		// Each numeric parameter goes through Integer.parseInt; an empty or non-numeric value, or
		// one outside the int range, throws NumberFormatException, which is unchecked and is not
		// wrapped in WASException.
		if(request.getParameter("memorysize") != null)
			objInstance.setIMemorySize(Integer.parseInt(RequestOperation.getParameter(request,"memorysize"))) ;
		
		if(request.getParameter("maxlogintime") != null)
			objInstance.setIMaxLoginTime(Integer.parseInt(RequestOperation.getParameter(request,"maxlogintime"))) ;
		
		if(request.getParameter("minlogintime") != null)
			objInstance.setIMinLoginTime(Integer.parseInt(RequestOperation.getParameter(request,"minlogintime"))) ;
		
		if(request.getParameter("idlestartclock") != null)
			objInstance.setIIdleStartClock(Integer.parseInt(RequestOperation.getParameter(request,"idlestartclock"))) ;
		
		if(request.getParameter("idleoverclock") != null)
			objInstance.setIIdleOverClock(Integer.parseInt(RequestOperation.getParameter(request,"idleoverclock"))) ;
		
		if(request.getParameter("maxhiststeps") != null)
			objInstance.setIMaxHistSteps(Integer.parseInt(RequestOperation.getParameter(request,"maxhiststeps"))) ;

		if(request.getParameter("maxsearchtime") != null)
			objInstance.setIMaxSearchTime(Integer.parseInt(RequestOperation.getParameter(request,"maxsearchtime"))) ;
		
		if(request.getParameter("maxsortrecord") != null)
			objInstance.setIMaxSortRecord(Integer.parseInt(RequestOperation.getParameter(request,"maxsortrecord"))) ;
		
		if(request.getParameter("maxdownload") != null)
			objInstance.setIMaxDownload(Integer.parseInt(RequestOperation.getParameter(request,"maxdownload"))) ;
		
		// Boolean options are set true by the mere presence of the parameter, whatever its value,
		// as a checkbox posts it; "indexstem=false" still turns stem indexing on. Absence leaves
		// the default false.
		if(request.getParameter("indexstem") != null)
			objInstance.setBIndexStem(true) ;
		
		if(request.getParameter("casesensitive") != null)
			objInstance.setBCaseSensitive(true) ;
		
		if(request.getParameter("ignoredigit") != null)
			objInstance.setBIgnoreDigit(true) ;

		// Same parsing rule as the other numeric settings: a blank language value throws rather
		// than falling back to 0.
		if(request.getParameter("language") != null)
			objInstance.setILanguage(Integer.parseInt(RequestOperation.getParameter(request,"language"))) ;

		if(request.getParameter("segment") != null)
			objInstance.setStrSegment(RequestOperation.getParameter(request,"segment")) ;
		
		if(request.getParameter("stop") != null)
			objInstance.setStrStop(RequestOperation.getParameter(request,"stop")) ;
		
		// The parameter name is spelled "thesauras" here; the form field must use that exact
		// spelling for the thesaurus setting to be picked up.
		if(request.getParameter("thesauras") != null)
			objInstance.setStrThesaurus(RequestOperation.getParameter(request,"thesauras")) ;
		
		if(request.getParameter("synonym") != null)
			objInstance.setStrSynonym(RequestOperation.getParameter(request,"synonym")) ;
		
		if(request.getParameter("antonym") != null)
			objInstance.setStrAntonym(RequestOperation.getParameter(request,"antonym")) ;
		
		return objInstance ;
	}
	
	/**
	 * @return the bCaseSensitive
	 */
	public boolean isBCaseSensitive() {
		return bCaseSensitive;
	}
	/**
	 * @param caseSensitive the bCaseSensitive to set
	 */
	public void setBCaseSensitive(boolean caseSensitive) {
		bCaseSensitive = caseSensitive;
	}
	/**
	 * @return the bIgnoreDigit
	 */
	public boolean isBIgnoreDigit() {
		return bIgnoreDigit;
	}
	/**
	 * @param ignoreDigit the bIgnoreDigit to set
	 */
	public void setBIgnoreDigit(boolean ignoreDigit) {
		bIgnoreDigit = ignoreDigit;
	}
	/**
	 * @return the bIndexStem
	 */
	public boolean isBIndexStem() {
		return bIndexStem;
	}
	/**
	 * @param indexStem the bIndexStem to set
	 */
	public void setBIndexStem(boolean indexStem) {
		bIndexStem = indexStem;
	}
	/**
	 * @return the iIdleOverClock
	 */
	public int getIIdleOverClock() {
		return iIdleOverClock;
	}
	/**
	 * @param idleOverClock the iIdleOverClock to set
	 */
	public void setIIdleOverClock(int idleOverClock) {
		iIdleOverClock = idleOverClock;
	}
	/**
	 * @return the iIdleStartClock
	 */
	public int getIIdleStartClock() {
		return iIdleStartClock;
	}
	/**
	 * @param idleStartClock the iIdleStartClock to set
	 */
	public void setIIdleStartClock(int idleStartClock) {
		iIdleStartClock = idleStartClock;
	}
	/**
	 * @return the iKnowAssNum
	 */
	public int getIKnowAssNum() {
		return iKnowAssNum;
	}
	/**
	 * @param knowAssNum the iKnowAssNum to set
	 */
	public void setIKnowAssNum(int knowAssNum) {
		iKnowAssNum = knowAssNum;
	}
	/**
	 * @return the iLanguage
	 */
	public int getILanguage() {
		return iLanguage;
	}
	/**
	 * @param language the iLanguage to set
	 */
	public void setILanguage(int language) {
		iLanguage = language;
	}
	/**
	 * @return the iMaxDownload
	 */
	public int getIMaxDownload() {
		return iMaxDownload;
	}
	/**
	 * @param maxDownload the iMaxDownload to set
	 */
	public void setIMaxDownload(int maxDownload) {
		iMaxDownload = maxDownload;
	}
	/**
	 * @return the iMaxHistSteps
	 */
	public int getIMaxHistSteps() {
		return iMaxHistSteps;
	}
	/**
	 * @param maxHistSteps the iMaxHistSteps to set
	 */
	public void setIMaxHistSteps(int maxHistSteps) {
		iMaxHistSteps = maxHistSteps;
	}
	/**
	 * @return the iMaxLoginTime
	 */
	public int getIMaxLoginTime() {
		return iMaxLoginTime;
	}
	/**
	 * @param maxLoginTime the iMaxLoginTime to set
	 */
	public void setIMaxLoginTime(int maxLoginTime) {
		iMaxLoginTime = maxLoginTime;
	}
	/**
	 * @return the iMaxSearchTime
	 */
	public int getIMaxSearchTime() {
		return iMaxSearchTime;
	}
	/**
	 * @param maxSearchTime the iMaxSearchTime to set
	 */
	public void setIMaxSearchTime(int maxSearchTime) {
		iMaxSearchTime = maxSearchTime;
	}
	/**
	 * @return the iMaxSortRecord
	 */
	public int getIMaxSortRecord() {
		return iMaxSortRecord;
	}
	/**
	 * @param maxSortRecord the iMaxSortRecord to set
	 */
	public void setIMaxSortRecord(int maxSortRecord) {
		iMaxSortRecord = maxSortRecord;
	}
	/**
	 * @return the iMemorySize
	 */
	public int getIMemorySize() {
		return iMemorySize;
	}
	/**
	 * @param memorySize the iMemorySize to set
	 */
	public void setIMemorySize(int memorySize) {
		iMemorySize = memorySize;
	}
	/**
	 * @return the iMinLoginTime
	 */
	public int getIMinLoginTime() {
		return iMinLoginTime;
	}
	/**
	 * @param minLoginTime the iMinLoginTime to set
	 */
	public void setIMinLoginTime(int minLoginTime) {
		iMinLoginTime = minLoginTime;
	}
	/**
	 * @return the strAntonym
	 */
	public String getStrAntonym() {
		return strAntonym;
	}
	/**
	 * @param strAntonym the strAntonym to set
	 */
	public void setStrAntonym(String strAntonym) {
		this.strAntonym = strAntonym;
	}
	/**
	 * @return the strBackupDevice
	 */
	public String getStrBackupDevice() {
		return strBackupDevice;
	}
	/**
	 * @param strBackupDevice the strBackupDevice to set
	 */
	public void setStrBackupDevice(String strBackupDevice) {
		this.strBackupDevice = strBackupDevice;
	}
	/**
	 * @return the strDataPathSet
	 */
	public String getStrDataPathSet() {
		return strDataPathSet;
	}
	/**
	 * @param strDataPathSet the strDataPathSet to set
	 */
	public void setStrDataPathSet(String strDataPathSet) {
		this.strDataPathSet = strDataPathSet;
	}
	
	/**
	 * @return the strSegment
	 */
	public String getStrSegment() {
		return strSegment;
	}
	/**
	 * @param strSegment the strSegment to set
	 */
	public void setStrSegment(String strSegment) {
		this.strSegment = strSegment;
	}
	/**
	 * @return the strStop
	 */
	public String getStrStop() {
		return strStop;
	}
	/**
	 * @param strStop the strStop to set
	 */
	public void setStrStop(String strStop) {
		this.strStop = strStop;
	}
	/**
	 * @return the strSynonym
	 */
	public String getStrSynonym() {
		return strSynonym;
	}
	/**
	 * @param strSynonym the strSynonym to set
	 */
	public void setStrSynonym(String strSynonym) {
		this.strSynonym = strSynonym;
	}
	/**
	 * @return the strTempPath
	 */
	public String getStrTempPath() {
		return strTempPath;
	}
	/**
	 * @param strTempPath the strTempPath to set
	 */
	public void setStrTempPath(String strTempPath) {
		this.strTempPath = strTempPath;
	}
	/**
	 * @return the strThesaurus
	 */
	public String getStrThesaurus() {
		return strThesaurus;
	}
	/**
	 * @param strThesaurus the strThesaurus to set
	 */
	public void setStrThesaurus(String strThesaurus) {
		this.strThesaurus = strThesaurus;
	}
	/**
	 * @return the flag
	 */
	public boolean isFlag() {
		return flag;
	}
	/**
	 * @param flag the flag to set
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	
	
}
