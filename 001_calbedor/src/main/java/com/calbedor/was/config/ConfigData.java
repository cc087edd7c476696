/*
 * Holds the server's runtime configuration in memory. It keeps a string-keyed Hashtable of system
 * settings with typed accessors, separate tables for hot words, forms, filters, IP rules, template
 * groups and user extensions, mapping objects for channels, navigation, groups, styles, data
 * sources and grants, and the database connection pool. The constructor builds empty mapping
 * objects and then opens the pool from the wasconfig resource bundle, so an instance is returned
 * only when the pool settings could be read. Other code fills or swaps the tables through the
 * setters, and the getters hand out the live objects.
 */
package com.calbedor.was.config;

import com.calbedor.was.pool.ConnectionPool;
import com.calbedor.was.servlet.LoadConfig;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.util.Hashtable;
import java.util.ResourceBundle;

import org.apache.commons.codec.binary.Base64;

public class ConfigData {
	
    /**
     * Reload-request flag that is only stored and returned here; callers set it and check it.
     */
    private boolean m_bNeedReload = false;

    //存放系统相关参数(和用户、角色、用户组相关的参数也放在了内部)，
	//key=cfgitem(wasconfig表的cname), value=cvalue
    private Hashtable m_cfgHash = new Hashtable();
	
    //存放每个模板所属的模板组，key=tid(模板ID), value=gid(所属模板组ID)
    private Hashtable m_mapTempletCombo = new Hashtable();

    //存放系统热词映射集
    private Hashtable m_hotWord = new Hashtable();
   
    //存放表单配置表数据映射集
    private Hashtable m_formMap = new Hashtable();
    
    //存放WAS配置过的过滤器映射集
    private Hashtable m_filterMap = new Hashtable();
    
    //存放用户自定义的扩展内容
    private Hashtable m_userMap = new Hashtable();

    //ip配置
    private Hashtable m_ipFilterMap = new Hashtable();
    
    //栏目
    private MapChannel m_mapChannel;
    
    //导航树
    private MapNavigate m_mapNavigate;
    
    //用户组织
    private MapGroup m_mapGroup;
    
    //style(wasstyle表、tablemodule表、stylemodule表)
    private MapWASStyle m_mapWASStyle;
    
    /**
     * Unlike the other tables, this one starts null and stays null until setExpTempMap is called,
     * so readers must handle null.
     */
    private Hashtable m_ExpTempMap;
    
    //数据源(datasource表、datasourcerole表)
    private MapDataSource m_mapDataSource;
    
	//数据库连接池
	private ConnectionPool m_connPool;
    
    //权限映射对象
    private MapGrantRight m_mapGrantRight;


    /**
     * The mapping objects are created before the pool is opened. A failure in initConnPool escapes
     * the constructor as a WASException, so no half-built instance is returned.
     */
    public ConfigData() throws WASException {
        setMapGrantRight(new MapGrantRight());
        m_mapChannel = new MapChannel();
        m_mapNavigate = new MapNavigate();
        m_mapGroup = new MapGroup();        
        m_mapWASStyle = new MapWASStyle();
        m_mapDataSource = new MapDataSource();
        initConnPool();
    }

    private final void initConnPool() throws WASException {
		String strDriver = null;
		String strUrl = null;
		String strUser = null;
		String strPwd = null;
		String isCrypted = null;
		ResourceBundle resBundle = null;
		// Every key read below (sysdriver, sysurl, sysuser, crypted, syspasswd) must be present.
		// ResourceBundle.getString throws on a missing key, and that, like a failure while
		// building the pool, is logged and rethrown as a WASException whose message has the layout
		// code#text#method#cause.
		try {
			resBundle = ResourceBundle.getBundle(
				"com.calbedor.was.resource.wasconfig");
			strDriver = resBundle.getString("sysdriver");
			strUrl = resBundle.getString("sysurl");
			// An empty sysurl falls back to an embedded H2 database under LoadConfig.baseDir. For
			// example, baseDir "/opt/app" gives "jdbc:h2:/opt/app/WEB-INF/data/was5".
			if(strUrl == null || strUrl.length() == 0){
				strUrl = new StringBuffer("jdbc:h2:").append(LoadConfig.baseDir)
					.append("/WEB-INF/data/was5").toString();
			}
			strUser = resBundle.getString("sysuser");
			isCrypted = resBundle.getString("crypted");
			// Boolean.valueOf is true only for "true" in any letter case, so any other value, e.g.
			// "yes", leaves the password exactly as read.
			boolean isCrypt = Boolean.valueOf(isCrypted).booleanValue();
			strPwd = resBundle.getString("syspasswd");
			//如果密码为加密状态，则对密码进行解密
			if(isCrypt){
				// The decoded bytes become a String using the platform default charset.
				strPwd = new String(Base64.decodeBase64(resBundle.getString(
						"syspasswd").getBytes()));
			}
			this.m_connPool = new ConnectionPool(strDriver, strUrl, 
					strUser, strPwd);
		} catch (Exception ex) {
			Log4JTool.error(ex);
			throw new WASException(new StringBuffer(
					"1001#未能成功从属性文件中读出连接池信息#").append(
					"ConfigData.initConnPool#").append(ex.getMessage()).toString());
		}
	}

    /**
     * Lower-case alias of isAnonymous; getanonyUserName below is likewise an alias of
     * getAnonyAccount.
     */
    public boolean getisAnonymous() {
        return isAnonymous();
    }

    public String getanonyUserName() {
        return getAnonyAccount();
    }

    public void setNeedReload(boolean bNeedReload) {
        m_bNeedReload = bNeedReload;
    }
    
    public boolean getNeedReload() {
        return this.m_bNeedReload;
    }
        
	
    ///////////////////////////////////////////////////////
        
    //是否允许匿名访问
    public boolean isAnonymous() {
		return getIsAnonymous();
	}
    
	public boolean getIsAnonymous(){
		// Anonymous access counts as enabled whenever the anonyusername entry is non-empty as
		// judged by StringUtil.isEmpty; a missing key means disabled.
		String ret = (String)m_cfgHash.get("anonyusername");
		if(StringUtil.isEmpty(ret))
			return false;
		else
			return true;
	}

    //匿名用户名称
    public void setAnonyAccount(String strAnonyAccount) {
		// Hashtable rejects null values, so passing null to this or any other setter that writes
		// into m_cfgHash throws NullPointerException instead of clearing the setting.
		m_cfgHash.put("anonyusername", strAnonyAccount);
	}
    
	public String getAnonyAccount(){
		return (String)m_cfgHash.get("anonyusername");
	}
	
    //匿名用户用户组
    public void setAnonyGroup(String strAnonyGroup){
		m_cfgHash.put("anonyusergroup", strAnonyGroup);
	}
	
	public String getAnonyGroup(){
		return (String)m_cfgHash.get("anonyusergroup");
	}
	
    //匿名用户角色ID
    public void setAnonyRole(String strAnonyRole){
		m_cfgHash.put("anonyuserrole", strAnonyRole);
	}    
	
	public String getAnonyRole(){
		return (String)m_cfgHash.get("anonyuserrole");
	}
	
	//日志级别
    public void setLogLevel(int iLogLevel) {
        // The level is stored as text, which getLogLevel parses back, and it is also applied to
        // Log4JTool immediately.
        m_cfgHash.put("loglevel", String.valueOf(iLogLevel));
        Log4JTool.setLogLevel(iLogLevel);
    }
    public int getLogLevel() {
		// Throws NumberFormatException when loglevel was never stored or is not an integer.
		return Integer.parseInt((String)m_cfgHash.get("loglevel"));
	}
	
	//SMTPServer(用于邮件发送)
    public void setSMTPServer(String strSMTPServer) {
        // The setter and the getter share the key "smpt_server", so both must change together.
        m_cfgHash.put("smpt_server", strSMTPServer);
	}
    public String getSMTPServer(){
		return (String)m_cfgHash.get("smpt_server");
	}

	//发件人邮箱
	public void setMailAddress(String strMailAddress) {
        m_cfgHash.put("sender", strMailAddress);
    }
    public String getMailAddress() {
		return (String)m_cfgHash.get("sender");
	}
	
	//邮件帐号
    public void setMailAccount(String strMailAccount) {
        m_cfgHash.put("mail_account", strMailAccount);
	}
    public String getMailAccount(){
		return (String)m_cfgHash.get("mail_account");
	}
	//邮箱密码
    public void setMailPwd(String strMailPwd) {
        m_cfgHash.put("mail_password", strMailPwd);
	}
    public String getMailPwd(){
		return (String)m_cfgHash.get("mail_password");
	}

	//默认风格
	public void setDefaultStyle(String strDefaultStyle) {
		m_cfgHash.put("style_name", strDefaultStyle);
	}
	public String getDefaultStyle() {
		return (String) m_cfgHash.get("style_name");
	}

	///////////////////////////////////////////////////////
	//默认样式模板
	//大纲列表
	public void setDefaultOutline(String strDefaultOutline){
		m_cfgHash.put("m_outlinefile", strDefaultOutline);
	}
	public String getDefaultOutline() {
		return (String)m_cfgHash.get("m_outlinefile");
	}
	
	//文档细览
	public void setDefaultDetail(String strDefaultDetail) {
		m_cfgHash.put("m_detailfile", strDefaultDetail);
	}
	public String getDefaultDetail() {
		return (String)m_cfgHash.get("m_detailfile");
	}
	
	//高级检索
	public void setDefaultAdvSearch(String strDefaultAdvSearch) {
		m_cfgHash.put("m_searchfile", strDefaultAdvSearch);
	}
	public String getDefaultAdvSearch() {
		return (String)m_cfgHash.get("m_searchfile");
	}
		
	//邮箱查阅
	public String getDefaultMail() {
		// There is no setter for this entry here; the value reaches m_cfgHash only through
		// setCfgHash or direct puts into the table returned by getCfgHash.
		return (String) m_cfgHash.get("m_mailfile");
	}

	//文档打印
	/*告诉程序员，这是打印列表模版文件*/
	public String getDefaultPrint() {
		return (String) m_cfgHash.get("m_printfile");
	}

	///////////////////////////////////////////////////////
	//栏目
	public void setMapChannel(MapChannel mapChannel){
		this.m_mapChannel = mapChannel;
	}
	public MapChannel getMapChannel(){
		return m_mapChannel;
	}
	
	//导航树
	public void setMapNavigate(MapNavigate mapNavigate){
		this.m_mapNavigate = mapNavigate;
	}
	public MapNavigate getMapNavigate(){
		return m_mapNavigate;
	}
	
	//style
	public void setMapWASStyle(MapWASStyle mapWASStyle){
		this.m_mapWASStyle = mapWASStyle;
	}
	public MapWASStyle getMapWASStyle(){
		return m_mapWASStyle;
	}
	
	//数据源
	public void setMapDataSource(MapDataSource mapDataSource){
		this.m_mapDataSource = mapDataSource;
	}
	public MapDataSource getMapDataSource(){
		return m_mapDataSource;
	}
	
	//数据库连接池
	public void setConnPool(ConnectionPool connPool){
		this.m_connPool = connPool;
	}
	public ConnectionPool getConnPool(){
		// Returns the pool built in the constructor unless setConnPool has replaced it.
		return m_connPool;
	}
	
	//权限
	public void setMapGrantRight(MapGrantRight mapGrantRight){
		this.m_mapGrantRight = mapGrantRight;
	}
	public MapGrantRight getMapGrantRight(){
		return m_mapGrantRight;
	}
	
	///////////////////////////////////////////////////////
    public Hashtable getCfgHash() {
        // Returns the live table, so changes made by callers are seen by every typed accessor
        // above.
        return m_cfgHash;
    }
    public void setCfgHash(Hashtable hash) {
        // Replaces the whole table, so afterwards every typed accessor (anonymous user, mail,
        // styles, log level) reads from the new table. The Log4JTool side effect of setLogLevel is
        // not repeated for a level carried in the new table.
        m_cfgHash = hash;
    }
    ///////////////////////////////////////////////////////
        
    //热词
    public Hashtable getHotWord() {
        return m_hotWord;
    }
    
    public void setHotWord(Hashtable word) {
        m_hotWord = word;
    }
    
    //表单
    public Hashtable getFormMap(){
			return m_formMap;
    }
    
    public void setFormMap(Hashtable map){
			this.m_formMap = map;
    }


    ///////////////////////////////////////////////////////
    //wasfilter	
    public Hashtable getFilterMap() {
        return m_filterMap;
    }

    public void setFilterMap(Hashtable map) {
        m_filterMap = map;
    }
    
    
    //ip配置
    public Hashtable getIpFilterMap() {
		return m_ipFilterMap;
	}

	public void setIpFilterMap(Hashtable m_ipFilterMap) {
		this.m_ipFilterMap = m_ipFilterMap;
	}

	public MapGroup getMapGroup() {
		return m_mapGroup;
	}

	public void setMapGroup(MapGroup m_mapGroup) {
		this.m_mapGroup = m_mapGroup;
	}

	public Hashtable getExpTempMap() {
		return m_ExpTempMap;
	}

	public void setExpTempMap(Hashtable expTempMap) {
		m_ExpTempMap = expTempMap;
	}

	public Hashtable getMapTempletCombo() {
		return m_mapTempletCombo;
	}

	public void setMapTempletCombo(Hashtable m_mapTempletCombo) {
		this.m_mapTempletCombo = m_mapTempletCombo;
	}

    public Hashtable getUserMap() {
		return m_userMap;
	}

	public void setUserMap(Hashtable m_userMap) {
		this.m_userMap = m_userMap;
	}
}
