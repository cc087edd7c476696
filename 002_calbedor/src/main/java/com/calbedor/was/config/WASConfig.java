/*
 * Holds the running configuration of the system. It reads the wasconfig property bundle into a
 * system data source and opens a connection pool on it. It then builds the single site through
 * PTools, opens m_TRSConPool from the site's server settings, and loads data sources, the channel
 * tree and channel grants from the system database. initWASConfig must run before buildConfig,
 * which needs m_ds; the full constructor does both, and reSetConfig repeats the cycle, swapping
 * the system pool only when the data source changed. The synchronized counters hand out new IDs,
 * and getWASRecord writes them back.
 */
package com.calbedor.was.config;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.usermanage.GrantCheck;
import com.calbedor.was.PTools;
import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDBStructure;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.MapConPool;
import com.calbedor.was.datasource.MapDataSource;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.logininfo.MapLoginInfo;
import com.calbedor.was.user.MapWASUser;
import com.calbedor.was.user.WASUser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * WAS系统配置文件类
 * 
 */

public class WASConfig extends WASRecordClass{	
	WASSite                                               m_WASSite;							//存放WAS站点对象
	MapLoginInfo                                          m_MapLoginInfo;						//站点管理员登录信息列表
	MapChannel                                            m_MapChannel;							//频道树集合
	Hashtable                                             m_MapChannelName;						//频道名Hashtable
	Hashtable                                             m_MapGrant;							//频道授权Hashtable
	MapWASUser                                            m_MapWASUser;							//用户信息列表
	MapDataSource                                         m_MapDataSource;						//其它数据库数据源Map对象
	MapConPool                                            m_MapConPool;							//连接池池Map对象
	MapOperationSameTime                                  m_MapOperationSameTime;				//各操作并发控制列表Map对象
	MapChannelCost                                        m_MapChannelCost;						//各频道生成数据消费数量列表Map对象
	DataSource                                            m_ds;									//系统RDB数据源
	ConPool                                               m_SysConPool;							//系统RDB连接池
	ConPool                                               m_TRSConPool;							//TRS系统的连接池
	int                                                   m_ConfigLoadTime;						//配置信息轮询重新加载间隔时间
	int                                                   m_OperationLoadTime;					//同时可操作数量重新加载间隔时间
	boolean                                               m_FreeAfterTag;						//是否由WAS来进行清空临时表调用					
	boolean                                               m_CutAddPoints;						//续写、补发时是否按照新增金额扣点
	boolean                                               m_IfCount;                            //是否开启统计功能
	String                                                m_CHChannelID ;                       //CH频道ID
	String                                                m_FRChannelID ;                       //自由表单频道ID
	// WAS 4 配置记录(WAS_Conf_Admin)：各对象的ID顺序号、工作路径、管理员IP限制
	int                                                   m_SiteOrder = 0;
	int                                                   m_NavigateOrder = 0;
	int                                                   m_ChannelOrder = 0;
	int                                                   m_StyleOrder = 0;
	int                                                   m_OperationOrder = 0;
	String                                                m_WorkingPath = "";					//工作路径(wasconfig.properties的workingpath)
	String                                                m_AdminAllowIP = "";
	Hashtable                                             m_ProjectSite = new Hashtable();		//项目ID到(应用ID到ProjectSite)
	MapWASStyle                                           m_MapWASStyle;
	MapTemplet                                            m_MapTemplet;
	MapNavigate                                           m_MapNavigate;
	GrantCheck                                            m_Grant;
	/**
	 * 构造函数
	 * @param IfLoad boolean 是否全部加载WASConfig
	 */
	public WASConfig(boolean IfLoad)throws WASException{
		// With false, only the defaults in newWASConfig are set: no property file is read and no
		// pool is opened. The data source, both pools, the site and the channel map stay null
		// until a setter or buildConfig fills them.
		newWASConfig(IfLoad);
	}
	
	
	/**
	 * 构造函数，全部加载WASConfig
	 */
	public WASConfig()throws WASException{
		newWASConfig(true);
	}
	
	/**
	 * 初始化各成员，需要时加载系统参数并建立站点对象
	 * @param bAlloc boolean 是否是需要建立站点对象
	 * @throws WASException
	 */
	public void newWASConfig(boolean bAlloc)throws WASException{
		//首先初始化全部信息
		m_MapChannel               = null;						//站点初始化时频道信息为空
		m_MapChannelName           = null;                    //站点初始化时频道名称为空
		m_MapLoginInfo             = new MapLoginInfo();		//站点初始化时用户登录信息为空
		m_MapWASUser               = new MapWASUser();			//站点初始化时用户信息为空
		
		// The ID counters, working path, admin IP and project site table are not reset here, so
		// calling this method again on a live object keeps the IDs already handed out.
		m_MapDataSource    = null;
		m_MapConPool       = new MapConPool();
		m_MapOperationSameTime = null;
		m_MapChannelCost   = null;
		m_ds               = null;
		m_SysConPool       = null;									
		m_TRSConPool       = null;									
		m_ConfigLoadTime   = 180;								//默认配置参数轮询时间180秒
		m_OperationLoadTime= 600;								//同时可操作数量重新加载间隔时间默认600秒
		m_FreeAfterTag   = false;								//默认是否由WAS来进行清空临时表调用,默认是否
		m_CutAddPoints     = true;								//默认续写、补发时是否按照新增金额扣点,默认是
		m_IfCount = true;             							//默认开启统计功能
		m_MapGrant = null;
		
		m_CHChannelID     = "";									
		m_FRChannelID      = "";									
		
		// Order matters here: initWASConfig creates m_ds from the properties, and buildConfig
		// opens the system pool on that data source. A WASException passes through unchanged; any
		// other exception is wrapped in a new WASException carrying the original message.
		if (bAlloc){
			try{
				initWASConfig();
				buildConfig();
			}catch(WASException wex){
				throw wex;
			}catch (Exception ex){
				throw new WASException ("XXX#构造WASConfig对象时赤县异常#WASConfig.WASConfig#" + ex.getMessage());
			}
		}
	}
	
	/**
	 * 设置CH频道ID
	 * @param channelid String  
	 */
	public void setCHChannelID(String channelid){
		m_CHChannelID  = channelid;
	}
	
	/**
	 * 获取CH频道ID
	 */
	public String getCHChannelID(){
		return m_CHChannelID;
	}
	
	/**
	 * 设置自由表单频道ID
	 * @param fr_id String  
	 */
	public void setFRChannelID(String fr_id){
		m_FRChannelID  = fr_id;
	}
	
	/**
	 * 获取自由表单频道ID
	 */
	public String getFRChannelID(){
		return m_FRChannelID;
	}
	/**
	 * 设置用户登录信息列表
	 * @param maplogininfo MapLoginInfo  
	 */
	public void setMapLoginInfo(MapLoginInfo maplogininfo){
		m_MapLoginInfo = maplogininfo;
	}
	
	/**
	 * 获取用户登录信息列表
	 */
	public MapLoginInfo getMapLoginInfo(){
		return m_MapLoginInfo;
	}
	
	/**
	 * 设置频道：频道ID到ChannelNode的Hashtable按ID顺序挂在一棵频道树的根节点(ID 0)下
	 * @param mapchannel Hashtable  
	 */
	public void setMapChannel(Hashtable mapchannel) throws com.calbedor.was.config.WASException{
		// Builds a fresh single-tree channel map and replaces m_MapChannel whole. Keys are sorted
		// with Collections.sort, so they must be mutually comparable; mixed key types throw
		// ClassCastException. Example: keys 3, 1 and 7 are inserted under the root in the order 1,
		// 3, 7. An empty table gives a tree holding only the root.
		MapChannel mapChannel = new MapChannel();
		ChannelTree tree = new ChannelTree();
		tree.setName("IPR_Channel");
		ChannelNode root = new ChannelNode();
		root.setID(0);
		root.setChannelName("IPR_Channel");
		// The root must go in first, since every channel below is inserted under parent ID 0, the
		// ID given to this root.
		tree.insertNode(-1, root, -1);
		Vector ids = new Vector(mapchannel.keySet());
		Collections.sort(ids);
		for (int i = 0; i < ids.size(); i++){
			ChannelNode node = (ChannelNode)mapchannel.get(ids.elementAt(i));
			tree.insertNode(0, node, -1);
			// New channel IDs are handed out above the loaded ones.
			m_ChannelOrder = Math.max(m_ChannelOrder, node.getID());
		}
		mapChannel.insertTree(tree);
		m_MapChannel = mapChannel;
	}
	
	/**
	 * 设置频道树集合
	 * @param mapchannel MapChannel  
	 */
	public void setMapChannel(MapChannel mapchannel){
		// Unlike the Hashtable overload, this one leaves m_ChannelOrder as it is, so IDs in the
		// given map do not raise the counter.
		m_MapChannel = mapchannel;
	}
	
	/**
	 * 获取频道树集合
	 */
	public MapChannel getMapChannel(){
		return m_MapChannel;
	}
	
	/**
	 * 设置频道授权Hashtable
	 * @param mapgrant Hashtable  
	 */
	public void setMapGrant(Hashtable mapgrant){
		m_MapGrant = mapgrant;
	}
	
	/**
	 * 获取频道授权Hashtable
	 */
	public Hashtable getMapGrant(){
		return m_MapGrant;
	}
	
	/**
	 * 设置频道名Hashtable
	 * @param mapchannel Hashtable  
	 */
	public void setMapChannelName(Hashtable mapchannel){
		m_MapChannelName = mapchannel;
	}
	
	/**
	 * 获取频道名Hashtable
	 */
	public Hashtable getMapChannelName(){
		return m_MapChannelName;
	}
	
	/**
	 * 设置用户信息MAP列表
	 * @param mapwasuser MapWASUser  
	 */
	public void setMapWASUser(MapWASUser mapwasuser){
		m_MapWASUser = mapwasuser;
	}
	
	/**
	 * 获取用户信息MAP列表
	 */
	public MapWASUser getMapWASUser(){
		return m_MapWASUser;
	}
	
	/**
	 * 设置其它数据库数据源Map对象MapDataSource
	 * @param mapdatasource MapDataSource  
	 */
	public void setMapDataSource(MapDataSource mapdatasource){
		m_MapDataSource=mapdatasource;
	}
	
	/**
	 * 获取其它数据库数据源Map对象MapDataSource
	 */
	public MapDataSource getMapDataSource(){
		return m_MapDataSource;
	}
	
	/**
	 * 设置连接池池Map对象MapConPool
	 * @param mapconpool MapConPool  
	 */
	public void setMapConPool(MapConPool mapconpool){
		m_MapConPool = mapconpool;
	}
	
	/**
	 * 获取连接池池Map对象MapConPool
	 */
	public MapConPool getMapConPool(){
		return m_MapConPool;
	}
	
	/**
	 * 设置各操作并发控制列表Map对象
	 * @param mapoperationsametime MapOperationSameTime  
	 */
	public void setMapOperationSameTime(MapOperationSameTime mapoperationsametime){
		m_MapOperationSameTime = mapoperationsametime;
	}
	
	/**
	 * 获取各操作并发控制列表Map对象
	 */
	public MapOperationSameTime getMapOperationSameTime(){
		return m_MapOperationSameTime;
	}
	
	/**
	 * 设置各频道生成数据消费数量列表Map对象
	 * @param mapchannelcost MapChannelCost  
	 */
	public void setMapChannelCost(MapChannelCost mapchannelcost){
		m_MapChannelCost = mapchannelcost;
	}
	
	/**
	 * 获取各频道生成数据消费数量列表Map对象
	 */
	public MapChannelCost getMapChannelCost(){
		return m_MapChannelCost;
	}
	
	/**
	 * 设置系统RDB数据源
	 * @param ds DataSource  
	 */
	public void setSysDataSource(DataSource ds){		
		m_ds = ds;
	}
	
	/**
	 * 获取系统RDB数据源
	 */
	public DataSource getSysDataSource(){
		return m_ds;
	}
	
	/**
	 * 设置系统数据源连接池
	 * @param conpool ConPool  
	 */
	public void setSysConPool(ConPool conpool){
		m_SysConPool = conpool;
	}
	
	/**
	 * 获取系统数据源连接池
	 */
	public ConPool getSysConPool(){
		return m_SysConPool;
	}
	
	/**
	 * 设置系统TRS连接池
	 * @param conpool ConPool
	 */
	public void setTRSConPool(ConPool conpool){
		m_TRSConPool = conpool;
	}
	
	/**
	 * 获取系统TRS连接池
	 */
	public ConPool getTRSConPool(){
		return m_TRSConPool;
	}
	
	/**
	 * 设置配置信息轮询重新加载间隔时间
	 * @param configloadtime int  
	 */
	public void setConfigLoadTime(int configloadtime){
		m_ConfigLoadTime = configloadtime;
	}
	
	/**
	 * 获取配置信息轮询重新加载间隔时间
	 */
	public int getConfigLoadTime(){
		return m_ConfigLoadTime;
	}
	
	/**
	 * 设置可操作数量轮询重新加载间隔时间
	 * @param operationloadtime int  
	 */
	public void setOperationLoadTime(int operationloadtime){
		m_OperationLoadTime = operationloadtime;
	}
	
	/**
	 * 获取可操作数量轮询重新加载间隔时间
	 */
	public int getOperationLoadTime(){
		return m_OperationLoadTime;
	}
	
	/**
	 * 设置是否由WAS来进行清空临时表调用
	 * @param freeaftertag boolean  
	 */
	public void setFreeAfterTag(boolean freeaftertag){
		m_FreeAfterTag = freeaftertag;
	}
	
	/**
	 * 获取是否由WAS来进行清空临时表调用
	 */
	public boolean getFreeAfterTag(){
		return m_FreeAfterTag;
	}
	
	/**
	 * 设置续写、补发时是否按照新增金额扣点
	 * @param cutaddpoints boolean  
	 */
	public void setCutAddPoints(boolean cutaddpoints){
		m_CutAddPoints = cutaddpoints;
	}
	
	/**
	 * 获取续写、补发时是否按照新增金额扣点
	 */
	public boolean getCutAddPoints(){
		return m_CutAddPoints;
	}
	
	
	/**
	 * 设置是否开启统计功能
	 * @param ifCount boolean  
	 */
	public void setIfCount(boolean  ifCount){
		m_IfCount  = ifCount;
	}
	
	/**
	 * 获取是否开启统计功能
	 */
	public boolean getIfCount(){
		return m_IfCount;
	}
	
	
	/**
	 * 获取WAS站点对象
	 * @return WASSite         
	 */
	public WASSite getSite()throws WASException{
		return m_WASSite;
	}
	
	/**
	 * 设置WAS站点对象
	 * @param site WASSite  
	 */
	public void setSite(WASSite site){
		m_WASSite = site;
	}	
	
	/**
	 * 获取RDB连接池
	 * @return ConPool         
	 */
	public ConPool getRDBConPool(){
		return m_SysConPool;
	}

	/**
	 * 获取频道所用的RDB连接池：频道共用系统连接池，用户不影响选择
	 */
	public ConPool getRDBConPool(ChannelNode channel, WASUser user){
		// The channel and user arguments are ignored: every channel shares the one system pool,
		// which is null until buildConfig or setSysConPool has run.
		return getRDBConPool();
	}

	/**
	 * Same as the WASUser overload; the user name plays no part in the choice.
	 */
	public ConPool getRDBConPool(ChannelNode channel, String user){
		return getRDBConPool();
	}

	/**
	 * 获取频道所用的TRS连接池：频道共用站点的TRS连接池，用户不影响选择
	 */
	public ConPool getTRSConPool(ChannelNode channel, WASUser user){
		return getTRSConPool();
	}

	/**
	 * 缺省站点标识(WASEncoding中设置，缺省为0)
	 */
	public int getDefaultSiteID(){
		return WASEncoding.getDefaultSiteID();
	}

	/**
	 * 按站点标识获得站点，配置中只有一个站点，标识不符时返回null
	 */
	public WASSite getSiteByID(int siteID){
		return (m_WASSite != null && m_WASSite.getID() == siteID) ? m_WASSite : null;
	}

	/**
	 * 缺省站点的字符编码类型
	 */
	public String getEncodingType() throws WASException{
		return WASEncoding.getEncodingType();
	}

	public String getWorkingPath(){
		// Filled only by initWASConfig from the workingpath property, and empty until that runs.
		return m_WorkingPath;
	}

	public void setAdminAllowIP(String adminAllowIP){
		m_AdminAllowIP = adminAllowIP;
	}

	public Hashtable getProjectSite(){
		return m_ProjectSite;
	}

	public void setProjectSite(Hashtable projectSite){
		m_ProjectSite = projectSite;
	}

	public MapWASStyle getMapWASStyle(){
		return m_MapWASStyle;
	}

	public void setMapWASStyle(MapWASStyle mapWASStyle){
		m_MapWASStyle = mapWASStyle;
	}

	public void setMapTemplet(MapTemplet mapTemplet){
		m_MapTemplet = mapTemplet;
	}

	public void setMapNavigate(MapNavigate mapNavigate){
		m_MapNavigate = mapNavigate;
	}

	public GrantCheck getGrant(){
		return m_Grant;
	}

	public void setGrant(GrantCheck grant){
		m_Grant = grant;
	}

	// 各对象的ID顺序号：加一后返回，作为新对象的ID
	synchronized public int increaseSiteOrder(){
		// Pre-increments under the object lock: starting from 0, the first call returns 1, and two
		// threads calling together get different IDs. The counters reach the database only through
		// getWASRecord and saveUpdate.
		return ++m_SiteOrder;
	}

	synchronized public int increaseNavigateOrder(){
		return ++m_NavigateOrder;
	}

	synchronized public int increaseChannelOrder(){
		return ++m_ChannelOrder;
	}

	synchronized public int increaseStyleOrder(){
		return ++m_StyleOrder;
	}

	synchronized public int increaseOperationOrder(){
		return ++m_OperationOrder;
	}

	/**
	 * WAS_Conf_Admin的记录：ID顺序号、管理员IP限制与工作路径。该表只有一行，记录不带关键字。
	 * @param dbType int 数据库类型
	 */
	public WASRecord getWASRecord(int dbType) throws WASException{
		// Builds the single WAS_Conf_Admin row as column-name and value pairs, writing numbers as
		// decimal strings, so a channel counter of 42 becomes "42". Column types are looked up by
		// name in WASDBStructure for the given dbType, so these names must match that table's
		// definition.
		String[][] values = {
			{"siteid", String.valueOf(m_SiteOrder)}, {"navigateid", String.valueOf(m_NavigateOrder)},
			{"channelid", String.valueOf(m_ChannelOrder)}, {"styleid", String.valueOf(m_StyleOrder)},
			{"adminallowip", m_AdminAllowIP}, {"waspath", m_WorkingPath}};
		WASRecord record = new WASRecord();
		for (int i = 0; i < values.length; i++){
			WASColumn column = new WASColumn();
			column.setColumnName(values[i][0]);
			column.setColumnType(WASDBStructure.getColumnType("WAS_Conf_Admin", values[i][0], dbType));
			column.setColumnValue(values[i][1]);
			record.insertColumn(column);
		}
		return record;
	}

	/**
	 * WAS_Conf_Admin表对象
	 * @param iOperation int 操作类型
	 * @param dbType int 数据库类型
	 */
	public WASTable getWASTable(int iOperation, int dbType) throws WASException{
		// Starts from the superclass's table for this operation and database type, and only
		// replaces its name with the name WASDBStructure maps for WAS_Conf_Admin.
		WASTable table = super.getWASTable(iOperation, dbType);
		table.setTableName(WASDBStructure.getDBName("WAS_Conf_Admin"));
		return table;
	}

	/**
	 * 将WAS_Conf_Admin的记录(顺序号等)立即更新到系统数据库
	 */
	public void saveUpdate() throws WASException{
		// Needs m_SysConPool, so it works only after buildConfig or setSysConPool. The pool's own
		// type is passed to the inherited update, and the same pool is handed to
		// SaveOperation.saveOne.
		SaveOperation.saveOne(update(m_SysConPool.getType()), m_SysConPool);
	}

	/**
	 * 系统数据库表中已保存的最大ID：WCM导入保存的数据源与频道不由加载(重新加载)读回，新ID须在其之上
	 * @param table String WASDBStructure中的表名，如WAS_DataSource_Admin
	 */
	public int getSavedMaxID(String table) throws WASException{
		// The table name is resolved through WASDBStructure and concatenated into the SQL text, so
		// it must be a name that class knows.
		Connection con = (Connection)m_SysConPool.getConnection();
		try{
			ResultSet rs = DataSourceOperation.prepareStatement(con, "select max(id) from " + WASDBStructure.getDBName(table), m_SysConPool.getType()).executeQuery();
			// On an empty table max(id) is SQL NULL, which getInt reads as 0. The method then
			// returns 0, and the next pre-incremented ID is 1.
			return rs.next() ? rs.getInt(1) : 0;
		}catch(SQLException ex){
			throw new WASException ("20001#读取已保存的最大ID时出现异常#WASConfig.getSavedMaxID#" + ex.getMessage());
		}finally{
			// The connection goes back through DataSourceOperation.close even when the query
			// fails.
			DataSourceOperation.close(con);
		}
	}
	
	/** 
	 *  析构函数释放站点连接池。
	 */
	@Override
	protected void finalize()throws WASException{
		try{
			// The map of extra pools is finalized first, and then the system pool's connections
			// are freed. Both fields are checked because either may have been set to null or never
			// built.
			if (m_MapConPool != null)
				m_MapConPool.finalize();
			if (m_SysConPool != null)
				m_SysConPool.freeConnections();
		}catch(WASException wex){
			throw wex;
		}catch (Exception ex){
			throw new WASException ("XXX#finalize时出现异常#MapConPool.finalize#" + ex.getMessage());
		}
	}
	
	/**
	 * 初始化WASConfig，获取指定映射配置文件获取系统参数: 该方法根据映射配置文件resource\\wasconfig.properties
	 * 完成WAS运行的基本参数的初始化工作。
	 */
	public void initWASConfig()throws WASException{
		try{
			// The bundle is looked up by its class-path name, so wasconfig.properties must sit in
			// the com.calbedor.was.resource package.
			ResourceBundle propconf = ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig"); 
			
			// A missing bundle makes getBundle raise MissingResourceException, which the outer
			// catch wraps in a WASException.
			if (propconf == null)
				throw new WASException ("20007#获得wasconfig.properties对应的ResourceBundle对象返回空#WASConfig.initWASConfig#");
			else{											
				String tempfreeatertag = "";
				String tempcutaddpoints = "";
				String tempifcount = "";
				
				//数据库连接池最小连接数
				String tempminconnection = "";
				//数据库连接池最大连接数
				String tempmaxconnection = "";
				
				String tempsysserver   = "";
				String tempsysport     = "";
				String tempsysuser     = "";
				String tempsyspassword = "";
				String tempsysdbname   = "";
				
				// These defaults are used when the properties leave the pool sizes empty.
				int temp_sysminconnection = 2;
				int temp_sysmaxconnection = 5;
				
				//调用PTools.getParamterFromProperties获得propconf中各参数的值
				PTools.getParamterFromProperties(propconf,"isadmin");
				
				tempfreeatertag=PTools.getParamterFromProperties(propconf,"freeaftertag");
				// freeaftertag defaults to false and is switched on only by "yes" or "1", in any
				// case. cutaddpoints and ifcount below default to true and are switched off only
				// by "no" or "0". Any other value, including empty, leaves the flag unchanged.
				// Since only the non-default value is ever written, a reload through reSetConfig
				// can move a flag away from its default but not back.
				if (tempfreeatertag.equalsIgnoreCase("yes") || tempfreeatertag.equalsIgnoreCase("1")){
					setFreeAfterTag(true);
				}
				
				tempcutaddpoints=PTools.getParamterFromProperties(propconf,"cutaddpoints");
				if (tempcutaddpoints.equalsIgnoreCase("no") || tempcutaddpoints.equalsIgnoreCase("0")){
					setCutAddPoints(false);
				}
				
				tempifcount =PTools.getParamterFromProperties(propconf,"ifcount");
				if (tempifcount.equalsIgnoreCase("no") || tempifcount.equalsIgnoreCase("0")){
					setIfCount(false);
				}
				
				PTools.getParamterFromProperties(propconf,"ifwcmrebuild");
				
				tempsysserver   = PTools.getParamterFromProperties(propconf,"sysip");
				tempsysport     = PTools.getParamterFromProperties(propconf,"sysport");
				tempsysuser     = PTools.getParamterFromProperties(propconf,"sysuser");
				tempsyspassword = PTools.getParamterFromProperties(propconf,"syspasswd");
				tempsysdbname   = PTools.getParamterFromProperties(propconf,"sysdbname");
				m_WorkingPath   = PTools.getParamterFromProperties(propconf,"workingpath");
				tempminconnection = PTools.getParamterFromProperties(propconf,"sysminconnection");
				// An empty value keeps the default of 2, and "3" gives 3. A non-numeric value such
				// as "three" stops initialization with a WASException that quotes the bad value.
				if (!tempminconnection.equalsIgnoreCase("")){
					try{
						temp_sysminconnection = Integer.parseInt(tempminconnection);
					}catch(NumberFormatException nfex){
						throw new WASException ("20006#sysminconnection参数值 " + tempminconnection + " 无效#WASConfig.initWASConfig#" + nfex.getMessage()); 
					}
				}
				tempmaxconnection = PTools.getParamterFromProperties(propconf,"sysmaxconnection");
				if (!tempmaxconnection.equalsIgnoreCase("")){
					try{
						temp_sysmaxconnection = Integer.parseInt(tempmaxconnection);
					}catch(NumberFormatException nfex){
						throw new WASException ("20006#sysmaxconnection参数值 " + tempmaxconnection + " 无效#WASConfig.initWASConfig#" + nfex.getMessage()); 
					}
				}
				
				//创建系统RDB数据源
				m_ds   = new DataSource();
				m_ds.setIP(tempsysserver);
				m_ds.setPort(tempsysport);
				m_ds.setDBName(tempsysdbname);
				m_ds.setUser(tempsysuser);
				m_ds.setPassword(tempsyspassword);
				m_ds.setMinConnect(temp_sysminconnection);
				m_ds.setMaxConnect(1000);
				m_ds.setType(7);
			}		
		}catch(WASException wex){
			throw wex;
		}
		catch(Exception ex){
			throw new WASException ("XXX#从Properties文件中获得初始化TRS WAS参数时出现异常#WASConfig.initWASConfig#" + ex.getMessage());
		}
	}
	
	/**
	 * 获得以文件或表方式保存的配置信息。
	 */
	public  void buildConfig()throws WASException{
		try{	
			//重新设置系统连接池,由于有可能修改了resource/wasconfig.properties配置文件中sys前缀的参数
			if (m_SysConPool != null)				
				m_SysConPool.freeConnections();
			// The new pool is built from m_ds, so initWASConfig must have run first. The site is
			// then built with this pool and this configuration object. m_TRSConPool below reads
			// the site's server, port, user and password, so the site must be set before it.
			m_SysConPool = new ConPool(m_ds);
			setSite(PTools.buildSites(m_SysConPool,"",this));
				
			// If buildSites yields no site, reading m_WASSite here throws a NullPointerException,
			// which the outer catch turns into a WASException.
			DataSource td = new DataSource();
			td.setIP(m_WASSite.getTRSServer());
			td.setPort(String.valueOf(m_WASSite.getTRSPort()));
			td.setUser(m_WASSite.getTRSUserName());
			td.setPassword(m_WASSite.getTRSPassword());
			td.setMinConnect(0);
			td.setMaxConnect(100);
			td.setType(1);
			m_TRSConPool = new ConPool(td);
			
			// loadConfig then reads data sources, channels and grants through the pool just
			// created.
			loadConfig(true);
		}catch(WASException wex){
			throw wex;
		}
		catch(Exception ex){
			throw new WASException ("XXX#获得以文件方式保存的配置信息时出现异常#WASConfig.buildConfig#" + ex.getMessage());
		}
	}
	
	/**
	 * 重新获得配置信息
	 * @throws WASException         
	 */
	public void reSetConfig()throws WASException{
		try{
			// The old data source is kept so that the pool is rebuilt only when the re-read
			// properties differ, as judged by DataSource.equals.
			DataSource originds = m_ds;
			initWASConfig();	
			if (!m_ds.equals(originds)){
				ConPool tempconpool = null;
				if (m_SysConPool != null){
					tempconpool = m_SysConPool;
				}
				// The new pool is installed before the old one is freed, so the field does not
				// point at a freed pool during the swap.
				m_SysConPool = new ConPool(m_ds);
				if (tempconpool != null){
					tempconpool.freeConnections();
				}
			}
			// The site is rebuilt and set on every reload, whether or not the data source changed.
			setSite(PTools.buildSites(m_SysConPool,"",this));
			// m_TRSConPool is not rebuilt here, so changed site server settings reach it only
			// through buildConfig. loadConfig replaces the channel map and grants, but replaces
			// the data source map only when a data source is found.
			loadConfig(false);
		}catch(WASException wex){
			throw wex;
		}catch(Exception ex){
			throw new WASException ("20001#重新加载配置信息时出现异常#WASConfig.reSetConfig#" + ex.getMessage());
		}
	}
	
	/**
	 * 从系统连接池加载数据源、频道及频道授权信息
	 */
	public void loadConfig(boolean alloc)throws WASException{
		ConPool       systempool=null;
		Connection    con=null;
		TRSConnection trscon=null;
		try{
			// Works on a local copy of the pool reference, so reassigning m_SysConPool during the
			// load does not change the pool used here.
			systempool = m_SysConPool;
			if (systempool == null)
				throw new WASException ("20009#获得系统连接池为空#WASConfig.loadConfig#");
			//类型0为文件方式保存配置信息
			if (systempool.getDataSource().getType() == 0)
				throw new WASException ("21004#不支持配置信息保存类型为文件类型的站点重新加载配置信息操作#WASConfig.loadConfig#");
					
			try{
				
				MapDataSource    tempmapds = new MapDataSource();
				con = (Connection)systempool.getConnection();
				if (con == null)
					throw new WASException ("20010#获得系统连接为空#WASConfig.loadConfig#");
				// Data sources are read on their own connection, which is closed before channels
				// are read on a second one. When buildDataSources returns null, m_MapDataSource
				// keeps its earlier value, which is null after construction.
				DataSource ds = PTools.buildDataSources(con,systempool.getType(),""); 
				if (ds != null){
					tempmapds.insertDataSource(ds);
					setMapDataSource(tempmapds);
				}
				DataSourceOperation.close(con);
				con = null;
				con = (Connection)systempool.getConnection();
				if (con == null)
					throw new WASException ("20010#获得系统连接为空#WASConfig.loadConfig#");
				// setMapChannel raises m_ChannelOrder to the highest loaded channel ID, and the
				// next line raises it to the highest ID saved in the channel table, read through
				// its own pooled connection. Example: loaded IDs up to 12 and a saved maximum of
				// 20 leave the counter at 20, so the next channel gets 21.
				setMapChannel(PTools.buildMapChannel(this,con,systempool.getType(),""));
				// Channels saved by a WCM import (WAS_Channel_Admin) are not loaded: new channel IDs go above them too.
				m_ChannelOrder = Math.max(m_ChannelOrder, getSavedMaxID("WAS_Channel_Admin"));
				setMapGrant(PTools.buildMapGrant(con,systempool.getType(),""));
				DataSourceOperation.close(con);
				con = null;
			}catch(WASException wex){
				throw wex;
			}catch(Exception ex){
				throw new WASException ("20001#重新加载站点配置信息时出现异常#WASConfig.loadConfig#" + ex.getMessage());
			}
		}finally{
			try{
				// Closes a connection left open when a step above throws; on success, con is
				// already null.
				if (con != null){
					DataSourceOperation.close(con); 
					con = null;
				}
				if (trscon != null){
					DataSourceOperation.close(trscon); 
					trscon = null;
				}
			}catch(Exception ex){
				throw new WASException("24001#重新加载站点配置信息时关闭数据库结果集出现异常#WASConfig.loadConfig#" + ex.getMessage());
			}
		}
	}
	
	
}
