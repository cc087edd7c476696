/*
 * Imports the sites and channels of a WCM content database into the WAS channel configuration held
 * in the static wasConfig. Each WCM site row becomes a channel tree whose root node carries the
 * site name. Each WCM channel becomes a node under its parent, with a document filter, publish
 * states, a sort order and a fixed 34-column field layout over the wcmdocument table. A full
 * import runs createChannelRootAndSiteFromWCMSite, which fills the static maps hashChannelID,
 * hashPubStatus and hashOrder, then createChannelNodeFromWCMChannel, which reads them, then a save
 * step: saveToDB for a new data source, or saveNew when publishSite(int) refreshes one.
 * publishSite(int) first copies trswas_channel_admin into trswas_channel_temp so getSiteIDWcm2Was
 * and getChannelIDWcm2Was can give re-imported sites and channels their earlier WAS IDs, while
 * updateChannelNodeFromWcm rewrites existing nodes found through getWcm2WAS and stores them with
 * saveUpdate.
 */
package com.calbedor.was;

import com.calbedor.usermanage.Resource;
import com.calbedor.usermanage.ResourceType;
import com.calbedor.usermanage.UNIException;
import com.calbedor.util.CMyBitsValue;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ChannelTree;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.SaveReport;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.MapConPool;
import com.calbedor.was.datasource.MapDataSource;
import com.calbedor.was.datasource.RDBOperation;
import com.calbedor.was.datasource.WASRecordClass;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.tree.Tree;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * All import state lives in static fields, so every instance and every static method share one
 * wasConfig and one set of site maps. Only the WCM connection settings and the two flags below
 * belong to an instance.
 */
public class SiteForWCM
{
    /**
     * Does no setup of its own. The DB setters and setWasConfig have to be called before
     * publishSite(), which passes these values to createDBFromWCM.
     */
    public SiteForWCM()
            throws WASException
    {

    }

    private boolean bIncrement = false;

    //WCM站点ID -> 频道树名称
    private static Hashtable hashChannelID = new Hashtable();
    //WCM站点ID -> 站点的发布状态，方便以后添加节点时使用
    private static Hashtable hashPubStatus = new Hashtable();
    /**导入节点所处的数据源*/
    private int DBType; //2:oracle;3:sql server
    /**
     * Connection settings for the WCM database. Each setter fills one of them, and createDBFromWCM
     * copies them one by one into the DataSource it registers.
     */
    private String DBPort;
    private String DBIP;
    private String DBName;
    private String DBUser;
    private String DBPasswd;
    //发布的站点标识
    private String PubSiteID = "0";

    /**
     * Shared configuration read by every import step: channel map, data sources, connection pools
     * and the channel ID counter. It is static but is written through the instance method
     * setWasConfig, so that call must happen on some instance first. Until then the first
     * wasConfig access in any method throws NullPointerException.
     */
    private static WASConfig wasConfig;

    /**
     * 从 WCMWEBSITE 生成对应的频道树及根节点
     * @throws WASException
     */
    public static boolean createChannelRootAndSiteFromWCMSite(
            int dataSourceID) throws WASException
    {
        // The method returns true or throws; nothing sets this to false.
        boolean result = true;
        ChannelTree tree; //保存生成的频道树
        ChannelNode node; //要插入的节点
        Resource resource = new Resource();
        Date dTime = new Date(); //系统时间
        ConPool tempConPool = null; //连接池
        Connection tConnection = null; //数据库连接
        ResultSet tResultSet; //记录集
        WASTable wTable = new WASTable(); //用来生成的表信息对象
        int siteid = 0; //WCM的站点ID
        int rootid = 0; //频道树的根ID
        int datatype = 0;
        String sChannelName = ""; //站点名称
        String publishstates = ""; //站点的发布状态
        String orderby = "";
        System.out.println("<br>"
                + "开始根据 WCM 的站点设置获得 WAS 的站点、频道树、以及 SITEMAP 信息");
        try
        {
        	// The sites of an earlier import in this JVM are not written again by this one.
        	hashChannelID.clear();
        	// Both maps are refilled from the site rows below. createChannelNodeFromWCMChannel and
        	// saveToDB read them afterwards, so a site that fails to go into the channel map is
        	// left out of both.
        	hashPubStatus.clear();
        	/**根据wcm站点ID与was根节点ID的对应关系来决定是否需要新生成根节点ID*/
        	Hashtable hashWcmSiteIDToWasRootID;
        	// Rows of trswas_channel_temp with parentid=0 for this data source map a WCM site ID
        	// to its earlier root node ID, so a re-imported site keeps its old root ID. backTable
        	// creates that table during publishSite(int).
        	try{
        		hashWcmSiteIDToWasRootID=getSiteIDWcm2Was(dataSourceID);
        	}catch(WASException noBackup){
        		// Without trswas_channel_temp there are no earlier root IDs to reuse.
        		hashWcmSiteIDToWasRootID=new Hashtable();
        	}
        	System.out.println("<br>siteid to was's size is "+hashWcmSiteIDToWasRootID.size());
            // The tree map must exist before any site is read, because every new tree is added to
            // it.
            MapTree mapTree = wasConfig.getMapChannel();
            if (mapTree == null)
                throw new WASException(
                        "10044#获取MapChannel失败"
                                + "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#");
            DataSource tempDS = wasConfig.getMapDataSource().getDataSource(
                    dataSourceID);
            // A separate pool is built over the WCM data source for this call only. The finally
            // block releases it on every exit.
            tempConPool = new ConPool(tempDS);
            // The WCM database type comes from the pool and is passed to every statement and
            // column read below.
            datatype = tempConPool.getType();
            tConnection = (Connection) tempConPool.getConnection();
            if (tConnection == null)
                throw new WASException("10045#获取WCM的数据库连接失败"
                        + "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#");
            //查询WCMWebsite表，取得WCM的站点信息，并生成对应的频道树
            PreparedStatement prepareStatement;
            // There is no order by, so new root IDs are handed out in whatever order the database
            // returns the sites.
            prepareStatement = DataSourceOperation
      .prepareStatement(
				tConnection,
         "select siteid,sitename,pubstatuses,siteorderby from wcmwebsite where status>-1",
					datatype);

            tResultSet = prepareStatement.executeQuery();
            System.out.println("<br>成功执行从WCMWEBSITE取数据"
                    + "select siteid,sitename,pubstatuses from wcmwebsite where status>-1");
            // One pass per site row: resolve a root ID, build a one-node tree, add it to the
            // channel map, then record the site in the static maps.
            while (tResultSet.next())
            {
                // Column values are read through DataSourceOperation with the pool's database
                // type. A missing string comes back as the empty default given here.
                siteid = DataSourceOperation.getInt(tResultSet, "siteid",
                        datatype); //站点 ID
                System.out.println(siteid);
                sChannelName = DataSourceOperation.getString(tResultSet,
						"sitename", datatype, ""); //站点名称
                System.out.println(sChannelName);
                publishstates = DataSourceOperation.getString(tResultSet,
						"pubstatuses", datatype, ""); //站点的发布状态
                // A non-empty siteorderby is stored in hashOrder below, and
                // createChannelNodeFromWCMChannel later uses it in place of the sort order of
                // every channel of the site.
                orderby = DataSourceOperation.getString(tResultSet, "siteorderby",datatype,"");
                /**如果当前站点已经有对应的根节点，则复用现有的根节点id*/
            	if(hashWcmSiteIDToWasRootID.containsKey(new Integer(siteid))){
            		// Example: if the backup maps site 5 to node 120, the new root is node 120
            		// again. Its channels can then keep their IDs through getChannelIDWcm2Was.
            		rootid = ((Integer)hashWcmSiteIDToWasRootID.get(new Integer(siteid))).intValue();
            	}else{
            		// A new ID comes from the configuration's channel counter. saveUpdate is
            		// called right away, so the advanced counter is stored before the tree is
            		// built.
            		rootid = wasConfig.increaseChannelOrder();
                    wasConfig.saveUpdate();
            	}
                // Each site gets a fresh one-node tree whose root carries the site name as both
                // tree name and channel name. Channel type 0 and level 0 are the root values that
                // updateChannelNodeFromWcm sets again when it refreshes a root.
                tree = new ChannelTree();
                node = new ChannelNode();
                node.setID(rootid);
                node.setTreeName(sChannelName);
                node.setChannelType(0);
                node.setDataSourceID(dataSourceID);
                // On a root this field holds the WCM site ID. Channel nodes store their WCM
                // channel ID in the same field, which is why getWcm2WAS can list a root and a
                // channel under one key.
                node.setWCMSiteID(siteid);
                node.setLevel(0);
                node
                        .setMemo("从 WCM 的 WCMWEBSITE 中导入得到的频道树，原 SITEID="
                                + String.valueOf(siteid));
                // Creation and change times share one timestamp taken when the method started, so
                // all roots of one import carry the same time.
                node.setCreateTime(new java.sql.Date(dTime.getTime()));
                node.setLastChangeTime(new java.sql.Date(dTime.getTime()));
                node.setLastChangeUser("WCM SITE");
                node.setChannelName(sChannelName);
                tree.setRootNode(node);
                tree.setName(sChannelName);
                // The root is inserted under parent ID 0, the same parent value that
                // getSiteIDWcm2Was uses to tell site roots from channels in the backup table.
                tree.insertNode(0, node, 0);
                System.out.println(sChannelName + String.valueOf(rootid) + " RootID:" + tree.getRootNode().getID());
                // A config-package WASException from the tree map stops the whole import. Any
                // other exception is only printed and the site is skipped, because the map puts
                // below are not reached.
                try
                {
                    //把树加到MapChannel中
                    mapTree.insertTree(tree);
                    System.out.println("创建MapChannel" + String.valueOf(rootid));
                    // A site is recorded only after insertTree succeeded.
                    // createChannelNodeFromWCMChannel queries channels only for the site IDs found
                    // here and finds each tree by the name stored here.
                    hashChannelID.put(new Integer(siteid), sChannelName);
                    hashPubStatus.put(new Integer(siteid), publishstates);
                    // An empty siteorderby leaves hashOrder without the site, so its channels keep
                    // their own order or the DOCORDER desc default.
                    if(orderby!=null && orderby.length()>0){
                    	hashOrder.put(new Integer(siteid), orderby);
                    }
                }
                catch (com.calbedor.was.config.WASException er)
                {
                    // Rethrown as this package's WASException with the same message; the catch
                    // chain below passes it on unchanged.
                    throw new WASException(er.getMessage());
                }
                catch (Exception et)
                {
                    System.out.println("插入树出现未知的情况：" + et.getMessage());
                }
            }
            //输出站点ID和频道树名称
            Enumeration e = hashChannelID.keys();
            // Both logging loops walk Hashtable enumerations, so sites print in hash order, not
            // query order.
            while (e.hasMoreElements())
            {
                Integer key = (Integer) e.nextElement();
                String value = (String) hashChannelID.get(key);
                System.out.println("<br>"+"siteid is :" + key + " treename is: " + value);
            }
            //输出发布状态标识
            Enumeration s = hashPubStatus.keys();
            while (s.hasMoreElements())
            {
                Integer key = (Integer) s.nextElement();
                String value = (String) hashPubStatus.get(key);
                System.out.println("<br>"+"siteid is :" + key + " status is: " + value);
            }
            System.out.println("<br>"
                    + "完成根据 WCM 的站点设置获得 WAS 的频道树信息");
        }
        catch (SQLException e)
        {
            // A SQL failure from the query or the cursor becomes error 10046 with the driver
            // message appended.
            throw new WASException("10046#获取WCM站点信息时执行 SQL 语句错误"
                    + "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#"
                    + e.getMessage());
        }
        catch (WASException we)
        {
            // Rethrown as is, so 10044, 10045 and the converted insert error keep their codes
            // instead of being rewrapped as 10047 by the generic catch below.
            throw we;
        }
        catch (Exception e)
        {
            throw new WASException(
                    "10047#处理WCMWEBSITE失败"
                            + "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#"
                            + e.getMessage());
        }
        finally
        {
            // Runs on success and on failure: the WCM connection is closed first, then the private
            // pool is emptied.
            if (tConnection != null)
                DataSourceOperation.close(tConnection);
            if (tempConPool != null)
                tempConPool.freeConnections();
        }
        return result;
    }
    /**
     * Registers the WCM database as a new WAS data source and connection pool, after checking that
     * a connection can be opened. It returns the ID the data source map assigns, and publishSite()
     * passes that ID to every later step, so all trees of the import are tied to it.
     */
    public int createDBFromWCM() throws WASException{
    	System.out.println("<br>"
                + "开始建立 WCM 数据库连接的缓冲池");
        int result = 0;
        ConPool tempConPool = null; //连接池
        try{
        	MapDataSource mapDataSource=wasConfig.getMapDataSource();
            if(mapDataSource==null){
            	throw new WASException("10048#获取MapDataSource失败"
                        + "#SiteForWCM.createDBFromWCM()#");
            }
            // Draws candidate IDs from PTools.produceID(100,1000) until one is used neither by a
            // registered data source nor by a connection pool. Collections.list copies the pool ID
            // enumeration into a list so contains can be used.
            boolean flag=false;
            /**生成一个未被占用的数据源ID（连接池也未占用）*/
            int dsID=PTools.produceID(100,1000);
            while(!flag){
            	if(mapDataSource.getDataSource(dsID)==null
            			&& !Collections.list(wasConfig.getMapConPool().getDataSourceIDs()).contains(new Integer(dsID))){
            		flag=true;
            	}else
            		dsID=PTools.produceID(100,1000);
            }
            /**为生成mapDataSource数据准备数据*/
            Date time=new Date();
            // The new source is named "wcm" plus the host, sized 5 to 10 connections, and carries
            // the DB settings set on this instance. Its type is the DBType value: 2 for Oracle, 3
            // for SQL Server.
            DataSource ds=new DataSource();
            ds.setBuilder("wcm");
            ds.setID(dsID);
            ds.setEstablishTime(time);
            ds.setLastChangeTime(time);
            ds.setLastChangeUser("wcm");
            ds.setDataSourceName("wcm"+this.DBIP);
            ds.setDBName(this.DBName);
            ds.setIP(this.DBIP);
            ds.setMaxConnect(10);
            ds.setMinConnect(5);
            ds.setUser(this.DBUser);
            ds.setPassword(this.DBPasswd);
            ds.setMemo("WCM 自动发布使用数据源");
            ds.setPort(this.DBPort);
            ds.setType(this.DBType);
            // Driver class, URL, user and password are read from the pool parameters of the new
            // source. Each missing entry stops the method with its own code, 10049 to 10052,
            // before any connection is tried.
            Hashtable hashDSPool = ds.getPoolParameters();
            Properties props = null;
            Driver dr = null;
            props = new Properties();
            String driverName = (String) hashDSPool.get("DriverName");
            if (driverName == null)
            {
                throw new WASException("10049#数据源驱动类型未设置"
                        + "#SiteForWCM.createDBFromWCM()#");
            }
            // The driver is loaded by class name and instantiated directly. Its connect method is
            // then called with a user/password Properties object, so DriverManager is not involved
            // in the test.
            dr = (Driver) Class.forName(driverName).newInstance();

            String ConnectURL = (String) hashDSPool.get("ConnectURL");
            System.out.println("url="+ConnectURL);
            if (ConnectURL == null)
                throw new WASException("10050#关系数据源连接URL未设置"
                        + "#SiteForWCM.createDBFromWCM()#");

            String LonginUserName = (String) hashDSPool
                    .get("LonginUserName");

            if (LonginUserName == null)
                throw new WASException("10051#关系数据源用户名设置"
                        + "#SiteForWCM.createDBFromWCM()#");
            String LonginPassword =
            (String) hashDSPool.get("LonginPassword");

            if (LonginPassword == null)
                throw new WASException("10052#关系数据源用户口令未设置"
                        + "#SiteForWCM.createDBFromWCM()#");
            props.put("user", LonginUserName);
            props.put("password", LonginPassword);
            // Only a SQLException counts as a failed test and becomes error 10053. The connection
            // object returned by connect is not kept.
            try
            {
                //测试能否建立连接
                dr.connect(ConnectURL, props);
            }
            catch (SQLException e)
            {
                throw new WASException("10053#建立指定连接时出现异常"
                        + "#SiteForWCM.createDBFromWCM()#"
                        + e.getMessage());
            }
            // The pool map is checked only after the connection test, so an unreachable database
            // fails with 10053 even when the pool map is missing.
            MapConPool mapConPool = wasConfig.getMapConPool();
            if (mapConPool == null)
            {
                throw new WASException("10054#获取MapConPool失败"
                        + "#SiteForWCM.createDBFromWCM()#");
            }
            try
            {
                // buildConPool sets up the pool. Any exception from it becomes 10055, and at that
                // point nothing has been registered in either map yet.
                tempConPool = new ConPool(ds);
                tempConPool.buildConPool();
                System.out.println("creat new conPool");
            }
            catch (Exception ex)
            {
                throw new WASException("10055#构建新数据库连接池失败"
                        + "#SiteForWCM.createDBFromWCM()#"
                        + ex.getMessage());
            }
            /**把tempConPool放到mapConPool里面*/
            mapConPool.insertConPool(tempConPool);
            /**注册到mapDataSource里面*/
            try
            {
                // MapDataSource keeps the system source under ID 1; another source gets the next ID
                dsID = mapDataSource.getDataSourceID(ds, wasConfig);
            }
            catch (WASException er)
            {
                throw er;
            }
            System.out.println("<br>"
                    + "完成建立 WCM 数据库连接的缓冲池");
            // The value returned is whatever getDataSourceID gives back, not the drawn dsID the
            // pool was built with. This returned ID is the one the later steps filter by.
            result = dsID;
        }
        catch(WASException er){
        	throw er;
        }catch(Exception ex){
        	// Any other exception, such as a driver class that cannot be loaded or instantiated,
        	// is reported as 10056 without its original message.
        	throw new WASException("10056#数据库连接创建失败"
                    + "#SiteForWCM.createDBFromWCM()#");
        }
        return result;
    }
    /**
     * Turns the WCM channels of the sites recorded by createChannelRootAndSiteFromWCMSite into
     * nodes of those sites' trees, in memory only; nothing is written to the database here. It
     * must follow that method in the same JVM, because it reads hashChannelID, hashPubStatus and
     * hashOrder and finds trees by the names stored there.
     */
    public static boolean createChannelNodeFromWCMChannel(int dataSourceID) throws
            WASException
    {
        boolean result = true;
        ChannelTree tree; //保存生成的频道树
        ChannelNode node; //要插入的节点
        Resource resource = new Resource();
        Date dTime = new Date(); //系统时间
        ConPool tempConPool = null; //连接池
        Connection tConnection = null; //数据库连接
        WASTable wTable = new WASTable(); //用来生成的表信息对象
        int channelid = 0; //WCM的频道ID
        int rootid = 0; //新节点的ID
        int siteid = 0; //频道所属站点ID
        int parentid = 0; //原来的父频道ID
        int datatype = 0;
        int chnlprop = 0; //频道的属性
        int type = 0; //频道的类型
        String chnldesc = ""; //频道名称
        String publishstates = ""; //工作流状态（可选）
        String orderby = "";
        String chnlquery = "";
        String wcmDocumentTable = null;
        String finalsql = "";
        //WCM频道ID -> 生成的WAS节点ID
        Hashtable hashWCMSiteID = new Hashtable();
        Vector vSiteID = new Vector();
        System.out.println("<br>"
                + "开始根据 WCM 的频道设置获得 WAS 的频道信息");
        try
        {
        	Hashtable hashWcmchannelIDToWaschannelID=null;
        	try{
        		// Non-root rows of the backup table keep the WCM channel ID in their wcmsiteid
        		// column, because channel nodes are built with setWCMSiteID(channelid) below. This
        		// gives WCM channel ID to the WAS node ID from before the refresh. Any failure,
        		// such as the backup table not existing, just means no channel IDs are reused.
        		hashWcmchannelIDToWaschannelID=getChannelIDWcm2Was(dataSourceID);
        	}catch(WASException noBackup){
        		hashWcmchannelIDToWaschannelID=null;
        	}
        	if(hashWcmchannelIDToWaschannelID==null){
        		hashWcmchannelIDToWaschannelID=new Hashtable();
        	}
        	System.out.println("<br>wcmchannelid to waschannelid size is "+hashWcmchannelIDToWaschannelID.size());
            //获取可以发布站点的ID列表,并重新组织成稍后使用
            Enumeration en = hashChannelID.keys();
            // Copies the site IDs into a Vector to build the IN list. The order follows the
            // Hashtable and does not matter for the query.
            int i = 0;
            while (en.hasMoreElements())
            {
                Integer ss = (Integer) en.nextElement();
                vSiteID.add(i, ss);
                i++;
            }
            //根据站点的ID列表，组织相应的语句用来执行
            i = 0;
            int tempNum;
            String ChannelList = "";
            // Joins the IDs with commas: sites 3 and 7 give "3,7" and the clause " and siteid in
            // (3,7)". With no sites the clause is " and siteid in ()". The database rejects that
            // as SQL, and the method ends with error 10042.
            while (i < vSiteID.size())
            {
                //处理站点ID
                tempNum = ( (Integer) vSiteID.get(i)).intValue();
                if (i == 0)
                {
                    ChannelList = ChannelList + tempNum;
                }
                else
                    ChannelList = ChannelList + "," + tempNum;
                i++;
            }
            String strPubSiteID = " and siteid in (" + ChannelList + ")";
            System.out.println("<br>strPubSiteID is "+strPubSiteID);
            DataSource tempDS = wasConfig.getMapDataSource().getDataSource(
                    dataSourceID);
            tempConPool = new ConPool(tempDS);
            datatype = tempConPool.getType();
            // A single relational connection is taken from the private pool. The finally block
            // closes it and frees the pool.
            tConnection = tempConPool.getSingleRDBConnection();
            if (tConnection == null)
                throw new WASException("10045#获取WCM的数据库连接失败"
                        + "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#");
            // Lists the table names of kind 1 in the WCM database. The last name whose part after
            // the owner prefix equals wcmdocument, ignoring case, is kept in full for the nodes'
            // table list.
            String[] tables = RDBOperation.getTableNames(tConnection,
                    tempDS.getDBName(), datatype, 1);
            if (tables == null)
            {
                // A null list stops the import with 607. An empty list passes this check and
                // leaves wcmDocumentTable null.
                throw new WASException("607#"
                        + tempDS.getDataSourceName() + "不可用或者不存在表或者视图"
                        + "#createchannelnodefromwcmchannel#");
            }
            if (tables != null && tables.length > 0)
            {
                String tableName = "";
                for (int i1 = 0; i1 < tables.length; i1++)
                {
                    // 去掉表名前的用户名
                    tableName = tables[i1].substring(tables[i1]
                            .indexOf(".") + 1);
                    // Example: "WCM.WCMDOCUMENT" is cut after the first dot to "WCMDOCUMENT" and
                    // matches. A name with no dot gives indexOf -1, so substring(0) keeps the
                    // whole name.
                    if (tableName.equalsIgnoreCase("wcmdocument"))
                    {
                        wcmDocumentTable = tables[i1];
                    }
                }
            }
            MapTree mapTree = wasConfig.getMapChannel();
            if (mapTree == null)
                throw new WASException(
                        "10040#获取MapChannel失败"
                                + "#SiteForWCM.createChannelNodeFromWCMChannel()#");
            //查询 WCMChannel 表，取得所有可以发表的频道信息
            ResultSet rs = null;
            PreparedStatement pprepareStatement;
            System.out.println("开始取频道：");
            // Rows come by site, then by parent channel ID ascending, then by chnlorder descending
            // within a parent. Top-level channels (parentid 0) therefore come first in each site.
            // Siblings arrive in descending chnlorder, and that arrival order becomes their order
            // under the parent, since all but two names are appended at the end.
            pprepareStatement = DataSourceOperation.prepareStatement(
                    tConnection,
                    "select channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype from wcmchannel where status>-1"
                    + strPubSiteID +
                    " order by siteid,parentid,chnlorder desc", datatype);

            // A channel whose parent row comes later (the parent's own parentid is larger) waits
            // for the next pass over the rows. A pass that creates no channel ends the waiting: the
            // next one takes every row, and a parent that is not among the rows gives error 10043.
            int waiting; //本轮等待父频道的频道数
            int created = -1; //上一轮开始时已生成的频道数
            do {
            // canWait is true on the first pass, because the map size 0 exceeds the starting -1,
            // and on later passes only if the previous pass created at least one channel. Example:
            // channel 12 is top level, channel 5 has parent 12 and channel 8 has parent 5, so
            // sorted by parentid the rows come 12, 8, 5. Pass one creates 12 and 5 and counts 8 as
            // waiting; pass two finds 5, creates 8, and the loop ends.
            boolean canWait = hashWCMSiteID.size() > created;
            created = hashWCMSiteID.size();
            waiting = 0;
            // Each pass re-executes the same prepared statement, which replaces the previous
            // pass's result set.
            rs = pprepareStatement.executeQuery();
            i = 1;
            while (rs.next())
            {
                System.out.println("<br>"+"进入第" + i + "个记录集");
                chnlprop = DataSourceOperation.getInt(rs, "chnlprop", datatype);
                siteid = DataSourceOperation.getInt(rs, "siteid", datatype); //频道所属站点 SiteID
                channelid = DataSourceOperation.getInt(rs, "channelid",
                        datatype); //WCM的 频道 ID
                parentid = DataSourceOperation.getInt(rs, "parentid", datatype); //父频道ID
                // Rows created in an earlier pass come back in every re-executed query and are
                // skipped by their WCM channel ID.
                if (hashWCMSiteID.containsKey(new Integer(channelid)))
                    continue; //上一轮已生成
                // A channel whose parent has not been created yet is postponed. When canWait is
                // false it goes through anyway, and its parent lookup below fails.
                if (canWait && parentid != 0 && !hashWCMSiteID.containsKey(new Integer(parentid)))
                {
                    waiting++;
                    continue;
                }
                type = DataSourceOperation.getInt(rs, "chnltype", datatype); //频道类型
                chnldesc = DataSourceOperation.getString(rs, "chnldesc",
                        datatype, ""); //频道名称,以发布名称为准
                orderby = DataSourceOperation.getString(rs, "chnlorderby",
                        datatype, ""); //排序字段和排序方式
                chnlquery = DataSourceOperation.getString(rs, "chnlquery",
                        datatype, ""); //过滤条件
                //获得频道所属站点的站点发布状态
                publishstates = (String) hashPubStatus.get(new Integer(siteid));
                // The site must be in hashPubStatus, which the root step fills together with
                // hashChannelID. A missing entry stops the import with 9999.
                if(publishstates==null){
                	throw new WASException("9999#"+"nsiteid="+siteid+"状态为空！#"+"#");
                }
                /**编辑中的文档（状态10）也包括在内*/
                if (publishstates.trim().length()==0)
                {
                    // Example: an empty value gives just "10", and "1,2" goes to the else branch
                    // and gives "1,2,10". The list is used both as the node's publish state and
                    // inside the IN clause of its SQL.
                    publishstates = "10";
                }else
                	publishstates=publishstates+",10";
                // The tree name recorded for the site is the key for finding the site's tree in
                // the channel map below.
                String channelName = (String) hashChannelID.get(new Integer(siteid)); //频道树名称
                if(channelName==null){
                	throw new WASException("9999#"+"nsiteid="+siteid+"树名为空！#"+"#");
                }
                String userFilter = "";
                //如果源频道有sql过滤条件，先把他保存到userFilter中
                if (chnlquery != null && chnlquery.length() > 1)
                {
                    userFilter = chnlquery;
                    chnlquery = chnlquery
                            + " and ";
                }
                // When bit 3 of chnlprop is set, as CMyBitsValue.getBitOfInt reads it, the filter
                // 1<>1 is false for every row, so the channel selects no documents.
                if (CMyBitsValue.getBitOfInt(chnlprop, 3))
                {
                    finalsql = "1<>1";
                }
                else
                {
                    // The documents of the channel in the published states. For example,
                    // channel 12 with states "1,10" gives "docchannel=12 and docstatus in (1,10)".
                    finalsql = "docchannel=" + String.valueOf(channelid) + " and docstatus in (" +
                        "" + publishstates + "" + ")";
                }
                // The root step added the site's tree to the channel map under this name. A null
                // here stops the import with 9999.
                tree = (ChannelTree) mapTree.getTree(channelName);
                if (tree == null)
                    throw new WASException(
                            "9999#根据树名"
                                    + channelName
                                    + "取频道树失败！#createChannelNodeFromWCMChannel#");
                //已导入过的频道复用原来的ID，否则生成新ID
                if(hashWcmchannelIDToWaschannelID.containsKey(new Integer(channelid))){
                	// A channel that existed before the refresh gets its old node ID back. Others
                	// draw a new ID from the counter, which is stored at once just like the root
                	// IDs.
                	rootid = ((Integer)hashWcmchannelIDToWaschannelID.get(new Integer(channelid))).intValue();
                }else{
                    rootid =wasConfig. increaseChannelOrder();
                    wasConfig.saveUpdate(); //马上存盘
                }
                node = new ChannelNode();
                //将得到的信息存入频道节点中
                node.setID(rootid);
                node.setChannelName(chnldesc); //频道名称
                switch (type)
                {
                    case 0:
                        type = 4;
                        break;
                    case 1:
                        type = 20;
                        break;
                    case 2:
                        type = 36;
                        break;
                    default:
                }
                // Every channel created here is stored with channel type 132, whatever its
                // chnltype was.
                node.setChannelType(132);
                node.setMemo("从 WCM 的 WCMChannel 中导入得到的频道，原 ChannelID=" +
                             String.valueOf(channelid));
                node.setDataSourceID(dataSourceID); //数据源ID
                node.setCostType(0);
                // An empty or blank chnlorderby falls back to DOCORDER desc. A site order from
                // hashOrder then overrides either value for every channel of that site; for
                // example, a site order "X desc" replaces both the channel's own order and the
                // default.
                if (orderby == null || orderby.trim().length() < 1)
                    orderby = "DOCORDER desc";
                //如果站点有站点的输出时的排序方式，把频道的排序方式改成用站点的排序方式
                if(hashOrder !=null 
                		&& hashOrder.containsKey(new Integer(siteid))){
                	orderby = hashOrder.get(new Integer(siteid)).toString();
                }
                node.setOrderBy(orderby); //排序方式
                node.setPublishState(publishstates); //发表状态
                node.setSQL(finalsql); //Sql语句
                node.setStyle("HTML"); //数据内容显示模版
                // getChannelIDWcm2Was and getWcm2WAS later read this WCM channel ID back from the
                // wcmsiteid column to find this node again.
                node.setWCMSiteID(channelid); //WCM频道的 ID
                node.setTableNames("1="+wcmDocumentTable); //SQL中用到的表
                // Both times come from the single timestamp taken when the method started.
                node.setCreateTime(new java.sql.Date(dTime.getTime()));
                node.setLastChangeTime(new java.sql.Date(dTime.getTime()));
                node.setLastChangeUser("WCM SITE");
                FieldData field = new FieldData();
                // Every node gets the same 34 wcmdocument columns. Only the SQL type names depend
                // on the WCM database type read from the pool: 2 for Oracle, 3 for SQL Server. For
                // any other type all 34 type names stay null.
                FieldData[] fields = new FieldData[34];
                String[] CreateTypes = new String[34];
                switch (datatype)
                {
                    // Index k of this table is the column type of fields[k] below, so the SQL
                    // Server table must keep the same order.
                    case 2: //oracle
                        CreateTypes[0] = "number";
                        CreateTypes[1] = "varchar2";
                        CreateTypes[2] = "number";
                        CreateTypes[3] = "clob";
                        CreateTypes[4] = "varchar2";
                        CreateTypes[5] = "date";
                        CreateTypes[6] = "number";
                        CreateTypes[7] = "clob";
                        CreateTypes[8] = "clob";
                        CreateTypes[9] = "varchar2";
                        CreateTypes[10] = "varchar2";
                        CreateTypes[11] = "varchar2";
                        CreateTypes[12] = "varchar2";
                        CreateTypes[13] = "number";
                        CreateTypes[14] = "varchar2";
                        CreateTypes[15] = "date";
                        CreateTypes[16] = "number";
                        CreateTypes[17] = "number";
                        CreateTypes[18] = "number";
                        CreateTypes[19] = "number";
                        CreateTypes[20] = "number";
                        CreateTypes[21] = "number";
                        CreateTypes[22] = "number";
                        CreateTypes[23] = "number";
                        CreateTypes[24] = "number";
                        CreateTypes[25] = "varchar2";
                        CreateTypes[26] = "varchar2";
                        CreateTypes[27] = "number";
                        CreateTypes[28] = "date";
                        CreateTypes[29] = "varchar2";
                        CreateTypes[30] = "date";
                        CreateTypes[31] = "number";
                        CreateTypes[32] = "varchar2";
                        CreateTypes[33] = "number";
                        break;
                    // Same 34 positions as the Oracle table, with int, nvarchar, ntext and
                    // datetime in place of number, varchar2, clob and date.
                    case 3: //sqlserver
                        CreateTypes[0] = "int";
                        CreateTypes[1] = "nvarchar";
                        CreateTypes[2] = "int";
                        CreateTypes[3] = "ntext";
                        CreateTypes[4] = "nvarchar";
                        CreateTypes[5] = "datetime";
                        CreateTypes[6] = "int";
                        CreateTypes[7] = "ntext";
                        CreateTypes[8] = "ntext";
                        CreateTypes[9] = "nvarchar";
                        CreateTypes[10] = "nvarchar";
                        CreateTypes[11] = "nvarchar";
                        CreateTypes[12] = "nvarchar";
                        CreateTypes[13] = "int";
                        CreateTypes[14] = "nvarchar";
                        CreateTypes[15] = "datetime";
                        CreateTypes[16] = "int";
                        CreateTypes[17] = "int";
                        CreateTypes[18] = "int";
                        CreateTypes[19] = "int";
                        CreateTypes[20] = "int";
                        CreateTypes[21] = "int";
                        CreateTypes[22] = "int";
                        CreateTypes[23] = "int";
                        CreateTypes[24] = "int";
                        CreateTypes[25] = "nvarchar";
                        CreateTypes[26] = "nvarchar";
                        CreateTypes[27] = "int";
                        CreateTypes[28] = "datetime";
                        CreateTypes[29] = "nvarchar";
                        CreateTypes[30] = "datetime";
                        CreateTypes[31] = "int";
                        CreateTypes[32] = "nvarchar";
                        CreateTypes[33] = "int";
                        break;

                }
                // Each field takes the column type at its own index, a display name, the
                // wcmdocument column name and a type code; the type and special-type codes are
                // passed to FieldData as they stand. Reordering entries here without reordering
                // both type tables would give columns the wrong SQL type.
                field.setColumnType(CreateTypes[0]);
                field.setDisplayName("文章ID");
                field.setName("docid");
                field.setType(2);
                field.setSpecialType(1043);
                fields[0] = field;
                // A new FieldData is created for each entry because the array stores references.
                // Reusing one object would leave every slot pointing at the last field's values.
                field = new FieldData();
                field.setColumnType(CreateTypes[1]);
                field.setDisplayName("标题");
                field.setName("doctitle");
                field.setType(1);
                field.setSpecialType(23);
                fields[1] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[2]);
                field.setDisplayName("文章类型");
                field.setName("doctype");
                field.setType(2);
                field.setSpecialType(19);
                fields[2] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[3]);
                field.setDisplayName("摘要");
                field.setName("docabstract");
                field.setType(6);
                field.setSpecialType(23);
                fields[3] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[4]);
                field.setDisplayName("作者");
                field.setName("docauthor");
                field.setType(1);
                field.setSpecialType(23);
                fields[4] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[5]);
                field.setDisplayName("发布时间");
                field.setName("docpubtime");
                field.setType(3);
                field.setSpecialType(23);
                fields[5] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[6]);
                field.setDisplayName("文章字数");
                field.setName("docwordscount");
                field.setType(2);
                field.setSpecialType(18);
                fields[6] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[7]);
                field.setDisplayName("文本正文");
                field.setName("doccontent");
                field.setType(6);
                field.setSpecialType(22);
                fields[7] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[8]);
                field.setDisplayName("HTML正文");
                field.setName("dochtmlcon");
                field.setType(6);
                field.setSpecialType(22);
                fields[8] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[9]);
                field.setDisplayName("关键词");
                field.setName("dockeywords");
                field.setType(1);
                field.setSpecialType(22);
                fields[9] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[10]);
                field.setDisplayName("相关词");
                field.setName("docrelwords");
                field.setType(1);
                field.setSpecialType(22);
                fields[10] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[11]);
                field.setDisplayName("人物");
                field.setName("docpeople");
                field.setType(1);
                field.setSpecialType(22);
                fields[11] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[12]);
                field.setDisplayName("地点");
                field.setName("docplace");
                field.setType(1);
                field.setSpecialType(22);
                fields[12] = field;
                field = new FieldData();
                // Entries from docchannel through titlecolor set no special type; only schedule,
                // the last entry, sets one again.
                field.setColumnType(CreateTypes[13]);
                field.setDisplayName("所属频道");
                field.setName("docchannel");
                field.setType(2);
                fields[13] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[14]);
                field.setDisplayName("录入者");
                field.setName("cruser");
                field.setType(1);
                fields[14] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[15]);
                field.setDisplayName("录入时间");
                field.setName("crtime");
                field.setType(3);
                fields[15] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[16]);
                field.setDisplayName("文档状态");
                field.setName("docstatus");
                field.setType(2);
                fields[16] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[17]);
                field.setDisplayName("文档序号");
                field.setName("docorder");
                field.setType(2);
                fields[17] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[18]);
                field.setDisplayName("文档版本");
                field.setName("docversion");
                field.setType(2);
                fields[18] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[19]);
                field.setDisplayName("文档来源");
                field.setName("docsource");
                field.setType(2);
                fields[19] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[20]);
                field.setDisplayName("安全级别");
                field.setName("docsecurity");
                field.setType(2);
                fields[20] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[21]);
                field.setDisplayName("文档属性");
                field.setName("docpro");
                field.setType(2);
                fields[21] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[22]);
                field.setDisplayName("是否单独定义权限");
                field.setName("rightdefined");
                field.setType(2);
                fields[22] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[23]);
                field.setDisplayName("文档标志");
                field.setName("docflag");
                field.setType(2);
                fields[23] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[24]);
                field.setDisplayName("文档类别");
                field.setName("dockind");
                field.setType(2);
                fields[24] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[25]);
                field.setDisplayName("最后修改者");
                field.setName("doceditor");
                field.setType(1);
                fields[25] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[26]);
                field.setDisplayName("审核者");
                field.setName("docauditor");
                field.setType(1);
                fields[26] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[27]);
                field.setDisplayName("外部ID");
                field.setName("docoutupid");
                field.setType(2);
                fields[27] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[28]);
                field.setDisplayName("有效时间");
                field.setName("docvalid");
                field.setType(3);
                fields[28] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[29]);
                field.setDisplayName("发布后链接");
                field.setName("docpuburl");
                field.setType(1);
                fields[29] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[30]);
                field.setDisplayName("撰写时间");
                field.setName("docreltime");
                field.setType(3);
                fields[30] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[31]);
                field.setDisplayName("文档模版");
                field.setName("templateid");
                field.setType(2);
                fields[31] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[32]);
                field.setDisplayName("标题颜色");
                field.setName("titlecolor");
                field.setType(1);
                fields[32] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[33]);
                field.setDisplayName("定时发布");
                field.setName("schedule");
                field.setType(2);
                field.setSpecialType(22);
                fields[33] = field;
                node.setFields(fields);
                //设置节点的父ID
                if (parentid == 0)
                    parentid = tree.getRootNode().getID();
                else
                {
                    // Each processed channel is stored in hashWCMSiteID, and a channel waits
                    // until its parent is. If the parent is not among the rows, the get returns
                    // null and unboxing throws, which is reported as error 10043.
                    parentid = ( (Integer) hashWCMSiteID.get(new
                            Integer(parentid)))
                            .intValue();
                }
                // The parent node is read from the tree to see its current first son. If getNode
                // returns null because the parent ID is not in this tree, getSonNode throws and
                // the import ends with 10043.
                ChannelNode preNode = null;
                ChannelNode prePreNode = null;
                prePreNode = (ChannelNode)tree.getNode(parentid);
                //取父节点的第一个子节点
                preNode = (ChannelNode)prePreNode.getSonNode();
                //插入生成的节点：“头条新闻”排在最前，“图片新闻”紧随其后
                if(chnldesc.equals("图片新闻")){
                	if(preNode!=null
                			&& preNode.getChannelName().equals("头条新闻")){
                    	tree.insertNode(parentid,node,2);
                    }else
                    	tree.insertNode(parentid,node,1);
                }else if(chnldesc.equals("头条新闻")){
                	tree.insertNode(parentid,node,1);
                }else{
					tree.insertNode(parentid, node, -1);
                }
                // Recording the new node lets later rows, in this pass or the next, find it as
                // their parent, and it is what the waiting test checks.
                hashWCMSiteID.put(new Integer(channelid), new Integer(rootid));
                i++;
            }
            } while (waiting > 0);
            System.out.println("<br>"+"完成根据 WCM 的频道设置获得 WAS 的频道信息");
        }
        catch (SQLException e)
        {
            // 10042 covers SQL failures of the table listing, the channel query and the cursor.
            throw new WASException(
                    "10042#获取WCM频道信息时执行 SQL 语句错误"
                            + "#SiteForWCM.createChannelNodeFromWCMChannel()#"
                            + e.getMessage());
        }
        catch (WASException we)
        {
            throw we;
        }
        catch (Exception e)
        {
            // Any other exception becomes 10043 with its message, including the
            // NullPointerException raised when a parent cannot be found.
            throw new WASException(
                    "10043#处理WCMWEBCHANNEL失败"
                            + "#SiteForWCM.createChannelNodeFromWCMChannel()#"
                            + e.getMessage());
        }
        finally
        {
            // Same cleanup as the root step: on every exit the connection is closed and the
            // private pool freed.
            if (tConnection != null)
                DataSourceOperation.close(tConnection);
            if (tempConPool != null)
                tempConPool.freeConnections();
        }
        return result;
    }

    /**
     * Imports a WCM database as a new data source. The ID from createDBFromWCM is passed to the
     * root, channel and save steps, which must run in this order because each reads what the one
     * before left in the configuration and in the static maps. No backup table is made here, and
     * the backup lookups filter by this new ID, so nodes get IDs from the counter unless
     * trswas_channel_temp holds rows for the same data source ID.
     */
    public boolean publishSite() throws WASException
    {
        boolean result = true;
        int dataSourceID = createDBFromWCM();
        createChannelRootAndSiteFromWCMSite(dataSourceID);
        createChannelNodeFromWCMChannel(dataSourceID);
        saveToDB(dataSourceID);
        return result;
    }

    /**
     * 将数据源和频道树回写到数据库中，并把频道添加为资源
     */
    public  boolean  saveToDB(int dataSourceID) throws WASException
    {

        System.out.println("<br>"+"开始将所有数据的修改回写到数据库中");
        boolean result = true;
        // IDs of the channel rows already written, in write order. If a later channel or resource
        // step fails, the finally block deletes exactly these.
        Vector vChannelID = new Vector();
        Vector vCheckIP = new Vector();
        // Records where the save failed and drives the cleanup in finally: 1 means the data source
        // row, 4 a channel row, 5 a resource. 0 means success or a failure before the data source
        // was saved, and then nothing is removed.
        int iStep = 0;
        int j = 0;
        String deleteChannel = "";
        ResourceType resourceType = new ResourceType();
        Resource resource = new Resource();
        // All writes go to the WAS system database through the system pool. Its type picks the SQL
        // dialect of the generated tables.
        ConPool tempConPool = wasConfig.getSysConPool(); //提供系统的连接池
        if (tempConPool == null)
            throw new WASException(
                    "10060#获取系统连接池失败"
                            + "#SiteForWCM.saveToDB()#");
        int type = tempConPool.getType(); //系统库所属数据库类型
        MapDataSource mapdatasource = (MapDataSource) wasConfig.
                getMapDataSource(); //要将树注册到数据源中
        if (mapdatasource == null)
            throw new WASException(
                    "10061#获取MapDataSource失败"
                            + "#SiteForWCM.saveToDB()#");
        // The data source registered by createDBFromWCM is written out below under this ID.
        WASRecordClass dataSource = mapdatasource.getDataSource(dataSourceID);
        try
        {
            // The configuration record is saved first. The cleanup in finally never removes it,
            // whatever fails afterwards.
            WASTable wtable = (WASTable) wasConfig.update(type);
            try
            {
                SaveOperation.saveOne(wtable, tempConPool);
            }
            catch (WASException er)
            {
                throw er;
            }
            System.out.println("<br>"+"开始保存数据库连接");
            //添加数据源
            WASTable[] dstables = new WASTable[2];
            // The data source's insert tables are generated for the system database type and
            // saved. A failure here sets iStep 1, so only the data source row is removed.
            dstables[0] = dataSource.insert(type);
            try
            {
                SaveOperation.saveOne(dstables[0], tempConPool);
            }
            catch (WASException er)
            {
                // Only the data source step failed, so the cleanup removes just the data source
                // row.
                iStep = 1;
                throw er;
            }
            System.out.println("<br>"+"保存数据库连接完成");
            System.out.println("<br>"+"开始保存所有频道");
            // Trees are taken by the names the root step stored, so only trees of this import are
            // written.
            Enumeration en = hashChannelID.elements();
            String channelName = "";
            //更新树与节点等相关的所有数据库内容
            while (en.hasMoreElements())
            {
                channelName = (String) en.nextElement();
                System.out.println("<br>"+"将频道树"+channelName+"回写数据库");
                // 从MapChannel中得到相应名称的频道树
                ChannelTree tree =  (ChannelTree)(
                        (MapTree) wasConfig.
                        getMapChannel()).getTree(channelName);
                WASTable[] ForFront =
                        (WASTable[]) (tree.insert(type,tree.getRootNode().getID(),true));
                // The tables come in the order of these IDs (the root, then its sons depth-first).
                Vector treeIDs = new Vector();
                tree.getAllSonsID(tree.getRootNode().getID(), treeIDs, true);
                try
                {
                    // Each ID is recorded only after its row was saved. After a failure at table
                    // k, the cleanup deletes the k rows before it and nothing else.
                    for (int k = 0; k < ForFront.length; k++)
                    {
                        SaveOperation.saveOne(ForFront[k], tempConPool);
                        vChannelID.add(treeIDs.elementAt(k));
                    }
                }
                catch (WASException er)
                {
                    // A failed channel row sets iStep 4. The cleanup deletes the rows recorded in
                    // vChannelID and then the data source row.
                    iStep = 4;
                    throw er;
                }
                // Every node in the tree's map is registered as a resource of type 频道, named as
                // channel name plus ID in brackets, for example "新闻(120)".
                Enumeration nodes = tree.getMap().keys();
                //添加资源
                while (nodes.hasMoreElements())
                {
                            String strResourceType = "频道";
                            String strResourceDescription = null; //资源描述
                  try
                  {
                      int nodeid = ((Integer)nodes.nextElement()).intValue();
                                strResourceDescription = "";
                                ChannelNode channelnode = (ChannelNode) tree.getNode(nodeid);
                                // A missing node is only reported. The next use of channelnode
                                // then throws NullPointerException, which the generic catch below
                                // prints before going on with the next node.
                                if(channelnode==null){
                                	System.out.println("<br>添加为资源时节点"+nodeid+"为空！");                                	
                                }
                                strResourceDescription =
                                        "从 WCM 的 WCMWEBSITE 中导入得到的站点资源";
  				int resourceTypeID = 0;
  				// The resource type ID is looked up by name again for every node.
  				resourceTypeID = resourceType.getResourceTypeIDByName(
  										strResourceType);
  				resource.addResource(channelnode.getChannelName() + "(" +channelnode.getID() + ")",
  								resourceTypeID,
  								channelnode.getID(),
  								strResourceDescription
  								);
  					System.out.println("添加资源"+channelnode.getChannelName());
                  }
                  catch (UNIException er)
                  {
                      //添加资源失败
                      iStep = 5;
                      // A UNIException from the resource calls sets iStep 5, so the finally block
                      // removes every written channel row and the data source row. Other
                      // exceptions only skip the node.
                      throw new WASException("9999#" + "添加资源失败"
                              + "#SiteForWCM.saveToDB()#" + er.getMessage());
                  }catch (Exception ex){
                	  System.out.println("<br>WCM频道添加为资源时出现异常："+ex.getMessage());
                  }
                }
            }
            System.out.println("<br>"+"完成将所有数据的修改回写到数据库中");
        }
        catch (WASException er)
        {
            // WASExceptions pass through with their codes; the finally block still runs the
            // cleanup chosen by iStep.
            throw er;
        }
        catch (com.calbedor.was.config.WASException er)
        {
            // The channel tree classes throw the config package's WASException.
            throw new WASException(er.getMessage());
        }
        finally
        {
            // The cases fall through. Cases 4 and 5 delete the written channels, then continue
            // into case 1, which deletes the data source row; 0 and any other value remove
            // nothing. Example: with nodes 120 and 121 saved, the condition is "id in(0,120,121)",
            // and the leading 0 keeps the list valid when no channel was saved yet.
            switch (iStep) {
                case 0:
                    break;
                case 4:
                    //出现错误，删除已经回写的频道
                case 5:
                    deleteChannel = "0";
                    //生成频道的id语句
                    for (j = 0; j < vChannelID.size(); j++)
                    {
                        deleteChannel = deleteChannel + "," + ( (Integer)
                                vChannelID.
                                elementAt(j)).toString();
                    }
                    // Channel rows are deleted by ID from the table WASDBStructure names for
                    // WAS_Channel_Admin.
                    PTools.deleteFromDB(tempConPool,
									WASDBStructure.getDBName("WAS_Channel_Admin"),
                            "id in(" + deleteChannel + ")");
                // Reached directly for iStep 1 and by fall-through from 4 and 5. The data source
                // row of this import is deleted by its ID.
                case 1:
                    //出现错误，删除已经回写的数据源
                    PTools.deleteFromDB(tempConPool,
									WASDBStructure.getDBName("WAS_DataSource_Admin"),
                            "id=" + String.valueOf(dataSourceID));
                default:
            }
        }
        return result;
    }

    /**
     * Setters for the WCM connection settings that createDBFromWCM copies. Set all of them before
     * publishSite().
     */
    public void setDBIP(String DBIP)
    {
        this.DBIP = DBIP;
    }

    public void setDBName(String DBName)
    {
        this.DBName = DBName;
    }

    public void setDBPasswd(String DBPasswd)
    {
        this.DBPasswd = DBPasswd;
    }

    public void setDBPort(String DBPort)
    {
        this.DBPort = DBPort;
    }

    /**
     * createNodeFromWCM also reads this value to choose its column type names, instead of the type
     * of the data source it queries.
     */
    public void setDBType(int DBType)
    {
        this.DBType = DBType;
    }

    public void setDBUser(String DBUser)
    {
        this.DBUser = DBUser;
    }

    public void setIncrement(boolean bIncrement)
    {
        this.bIncrement = bIncrement;
    }

    /**
     * Returns the configuration shared by all instances and the static methods.
     */
    public WASConfig getWasConfig()
    {
        return wasConfig;
    }

    /**
     * Writes the static field, so the new configuration replaces the one every other instance and
     * static method uses.
     */
    public void setWasConfig(WASConfig wasConfig)
    {
        SiteForWCM.wasConfig = wasConfig;
    }

    public void setPubSiteID(String PubSiteID)
    {
        this.PubSiteID = PubSiteID;
    }

    /**
     * 此函数用来创建频道表的备份表 trswas_channel_temp
     */
    public static void backTable(int DataSourceID) throws WASException{
         //用来操作备份表
      PreparedStatement prepareStatement = null;
      int datatype = -1;
      Connection connection = null;
      // The same table name is used by getSiteIDWcm2Was, getChannelIDWcm2Was and dropBackTable.
      String strBackTable = "trswas_channel_temp"; //临时存放频道信息的表名
      try
      {
        // The backup lives in the WAS system database, next to trswas_channel_admin.
        ConPool conpool = wasConfig.getSysConPool();
		datatype = conpool.getType();
		connection = (Connection) conpool.getConnection();

        // An old backup is dropped first. A failure, for example when no backup exists yet, is
        // only printed, so the first run still goes on.
        try
        {
          //先执行删除原来的备份表
          dropBackTable();
        }
        catch (Exception ex)
        {
          System.out.println("<br>"+"删除临时表出现异常" + ex.getMessage());
        }
        System.out.println("<br>"+"创建临时表");
		// The definition of WAS_Channel_Admin for this database type is reused under the backup
		// name and run with operation 4; the surrounding log lines describe this step as creating
		// the temporary table. When no definition is found nothing is created, and the insert
		// below then fails as 9999.
		WASTable table = WASDBStructure.getWASTable("WAS_Channel_Admin",
                                               conpool.getType());
        if (table != null)
        {
          table.setTableName(strBackTable);
          table.setOperation(4);
          DataSourceOperation.doRDBOperation(connection, datatype, table);
        }
        System.out.println("<br>"+"创建临时表结束，开始执行插入临时表记录");

        // Copies every channel row of all data sources, not only DataSourceID; the readers of the
        // backup filter by datasourceid themselves. Every column named here must exist in both
        // tables.
        prepareStatement = DataSourceOperation.prepareStatement(
            connection,
  		  "insert into trswas_channel_temp(id,channeltype,trsdatasourceid,datasourceid,costtype,level,parentid,sonid,preid,nextid,styleid,channelname,sql,trstables,tablenames,orderby,allfields,title,giveto,detailcost,downloadcost,soucrefilecost,treename,lastchangeuser,publishstate,memo,establishtime,lastchangetime,wcmsiteid,encodingtype,allowip,denyip,checktype,logtableid) select id,channeltype,trsdatasourceid,datasourceid,costtype,level,parentid,sonid,preid,nextid,styleid,channelname,sql,trstables,tablenames,orderby,allfields,title,giveto,detailcost,downloadcost,soucrefilecost,treename,lastchangeuser,publishstate,memo,establishtime,lastchangetime,wcmsiteid,encodingtype,allowip,denyip,checktype,logtableid from trswas_channel_admin",datatype);
        prepareStatement.executeUpdate();
      }
      catch (Exception ex)
      {
        // Any failure, including SQL errors from the copy, becomes one 9999 error.
        // publishSite(int) then stops before deleting any tree.
        throw new WASException(
            "9999#" +
            "同步WCM数据创建备份表时出现异常！" + "#SiteForWCM.backTable#" + ex.getMessage());
      }
      finally
      {
        // The statement is closed before its connection, on every exit.
        if (prepareStatement != null)
        {
          DataSourceOperation.close(prepareStatement);
        }
        if (connection != null)
        {
          DataSourceOperation.close(connection);
        }
      }
    }
    /**
     * Adds one WCM channel as the new last son of the existing WAS node wascurrentid, writes the
     * tree change to the system database at once and registers the node as a resource. The site's
     * publish states must already be in hashPubStatus, filled by getSiteStatus or an import, or
     * the call fails with 9999.
     */
    public String createNodeFromWCM(int datasourceid,int wcmchannelid,int wascurrentid) throws WASException {
    	Resource resource = new Resource();
        Date dTime = new Date(); //系统时间
        ConPool tempConPool = null; //连接池
        ConPool sysConPool =null;
        Connection tConnection = null; //数据库连接
        WASTable wTable = new WASTable(); //用来生成的表信息对象
        ChannelTree tree; //节点所在的频道树
        ChannelNode node; //要插入的节点
        int channelid = 0; //WCM的频道ID
        int rootid = 0; //新节点的ID
        int siteid = 0; //频道所属站点ID
        int parentid = 0; //原来的父频道ID
        int datatype = 0;
        int chnlprop = 0; //频道的属性
        int type = 0; //频道的类型
        String chnldesc = ""; //频道名称
        String publishstates = ""; //工作流状态（可选）
        String orderby = "";
        String chnlquery = "";
        String userFilter = "";
        String wcmDocumentTable = null;
        String finalsql ="";   	
    	try{
    		DataSource tempDS = wasConfig.getMapDataSource().getDataSource(
                    datasourceid);
            // An unregistered data source ID stops here with 9999 before any pool is built.
            if(tempDS == null){
            	throw new WASException("9999#"
                        + "数据源为空"
                        + datasourceid
                        + "#createNodeFromWCM#");
            }
            tempConPool = new ConPool(tempDS);
            datatype = tempConPool.getType();
            tConnection = tempConPool.getSingleRDBConnection();
            if (tConnection == null)
                throw new WASException("10045#获取WCM的数据库连接失败"
                        + "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#");
            // Two name lists are read, kinds 1 and 2. The 607 error is raised only when both are
            // null, and wcmdocument is looked for only in the first list.
            String[] tables = RDBOperation.getTableNames(tConnection,
                    tempDS.getDBName(), datatype, 1);
            String[] viewTables = RDBOperation.getTableNames(tConnection,
                    tempDS.getDBName(), datatype, 2);
            if ( (tables == null)&&(viewTables == null))
            {
                throw new WASException("607#"
                        + tempDS.getDataSourceName() + "不可用或者不存在表或者视图"
                        + "#createchannelnodefromwcmchannel#");
            }
            if (tables != null && tables.length > 0)
            {
                String tableName = "";
                for (int i1 = 0; i1 < tables.length; i1++)
                {
                    // 去掉表名前的用户名
                    tableName = tables[i1].substring(tables[i1]
                            .indexOf(".") + 1);
                    if (tableName.equalsIgnoreCase("wcmdocument"))
                    {
                        wcmDocumentTable = tables[i1];
                    }
                }
            }
            MapTree mapTree = wasConfig.getMapChannel();
            if (mapTree == null)
                throw new WASException(
                        "10040#获取MapChannel失败"
                                + "#SiteForWCM.createChannelNodeFromWCMChannel()#");
            //查询 WCMChannel 表，取得指定频道的信息
            ResultSet rs = null;
            // The new node joins the tree of wascurrentid. If getNode returns null, getTreeName
            // throws and the call ends with 10043.
            ChannelNode currentNode=(ChannelNode) mapTree.getNode(wascurrentid);
            String channelName=currentNode.getTreeName();
            if(channelName==null){
            	throw new WASException("9999#"
            			+"父频道节点的树名为空"
            			+wascurrentid
            			+"#siteforwcm.createnodefromwcm#");
            }
            // The channel ID is an int, so the concatenated query carries only digits. Every
            // matching row is processed, and each one creates a node.
            rs = DataSourceOperation
					.prepareStatement(
							tConnection,
							"select channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype from wcmchannel where channelid="
									+ wcmchannelid,
							datatype).executeQuery();

            while (rs.next())
            {
                chnlprop = DataSourceOperation.getInt(rs, "chnlprop", datatype);
                if (CMyBitsValue.getBitOfInt(chnlprop, 2) == false) 
                {
                }
                siteid = DataSourceOperation.getInt(rs, "siteid", datatype); //频道所属站点 SiteID
                channelid = DataSourceOperation.getInt(rs, "channelid",
                        datatype); //WCM的 频道 ID
                parentid = DataSourceOperation.getInt(rs, "parentid", datatype); //父频道ID
                type = DataSourceOperation.getInt(rs, "chnltype", datatype); //频道类型
                chnldesc = DataSourceOperation.getString(rs, "chnldesc",
                        datatype, ""); //频道名称,以发布名称为准
                orderby = DataSourceOperation.getString(rs, "chnlorderby",
                        datatype, ""); //排序字段和排序方式
                chnlquery = DataSourceOperation.getString(rs, "chnlquery",
                        datatype, ""); //过滤条件          
                //获得频道所属站点的站点发布状态
                publishstates = (String) hashPubStatus.get(new Integer(siteid));
                if(publishstates==null){
                	throw new WASException("9999#"+"nsiteid="+siteid+"状态为空！#"+"#");
                }
                /**编辑中的文档（状态10）也包括在内*/
                if (publishstates.trim().length()==0)
                {
                    publishstates = "10";
                }else
                	publishstates=publishstates+",10";
                //如果源频道有sql过滤条件，先把他保存到userFilter中
                if (chnlquery != null && chnlquery.length() > 1)
                {
                    // A query of one character or less is ignored. A longer one is kept alone in
                    // userFilter and, with " and " appended, is put in front of the other filters.
                    userFilter = chnlquery;
                    chnlquery = chnlquery
                            + " and ";
                }
                // With neither bit 1 nor bit 3 set, the filter takes documents whose docchannel is
                // the channel or whose docid is in its wcmchnldoc rows. Example: channel 12, query
                // "doctype=1", states "1,10" gives "doctype=1 and (docchannel=12 or docid in
                // (select docid from wcmchnldoc where chnlid=12)) and docstatus in (1,10)". With
                // only bit 3 set, the docchannel part is dropped.
                if (!CMyBitsValue.getBitOfInt(chnlprop, 1) && !CMyBitsValue.getBitOfInt(chnlprop, 3))
                {
                    finalsql = chnlquery + "(docchannel=" + 
                		String.valueOf(channelid) + " or docid in " +
                        "(select docid from wcmchnldoc where chnlid=" + 
                        String.valueOf(channelid) + "))" + 
                        " and docstatus in (" +
                        "" + publishstates + "" + ")";
                }
                else if (CMyBitsValue.getBitOfInt(chnlprop, 1))
                {
                	// Bit 1 is checked before bit 3, so with both set only the channel's own query
                	// is used. Without a query longer than one character, the filter is empty.
                	finalsql=userFilter;
                }
                else if (CMyBitsValue.getBitOfInt(chnlprop, 3))
                {
                   finalsql = chnlquery + "docid in (select docid from wcmchnldoc where chnlid=" + 
                       String.valueOf(channelid) + ")" +
                       " and docstatus in (" +
                       "" + publishstates + "" + ")";
                }                  
                // The tree is found by the tree name of wascurrentid's node, so the new node
                // always joins that node's tree.
                tree = (ChannelTree) mapTree.getTree(channelName);
                if (tree == null)
                    throw new WASException(
                            "9999#根据树名"
                                    + channelName
                                    + "取频道树失败！#createChannelNodeFromWCMChannel#");
                
                //生成新节点ID
                rootid =wasConfig. increaseChannelOrder();
                // Unlike the bulk import there is no backup lookup: the node always gets a fresh
                // ID from the counter.
                node = new ChannelNode();
                //将得到的信息存入频道节点中
                node.setID(rootid);
                node.setChannelName(chnldesc); //频道名称
                // chnltype 0, 1 and 2 become channel types 4, 20 and 36. Any other value is stored
                // unchanged.
                switch (type)
                {
                    case 0:
                        type = 4;
                        break;
                    case 1:
                        type = 20;
                        break;
                    case 2:
                        type = 36;
                        break;
                    default:
                }
                node.setChannelType(type);
                node.setMemo("从 WCM 的 WCMChannel 中导入得到的频道，原 ChannelID=" +
                             String.valueOf(channelid));
                node.setDataSourceID(datasourceid); //数据源ID
                node.setCostType(0);
                // The WCM order is taken as is. Neither the DOCORDER default nor a site order is
                // applied on this path.
                node.setOrderBy(orderby); //排序方式
                node.setPublishState(publishstates); //发表状态
                node.setSQL(finalsql); //Sql语句
                node.setStyle("HTML"); //数据内容显示模版
                node.setWCMSiteID(channelid); //WCM频道的 ID
                node.setTableNames("1=" + wcmDocumentTable); //SQL中用到的表
                node.setCreateTime(new java.sql.Date(dTime.getTime()));
                node.setLastChangeTime(new java.sql.Date(dTime.getTime()));
                node.setLastChangeUser("WCM SITE");
                FieldData field = new FieldData();
                FieldData[] fields = new FieldData[34];
                String[] CreateTypes = new String[34];
                // The type names follow this instance's DBType field, so it must be set to the WCM
                // database type, 2 or 3, before this call. Otherwise every column type stays null.
                switch (DBType)
                {
                    case 2: //oracle
                        CreateTypes[0] = "number";
                        CreateTypes[1] = "varchar2";
                        CreateTypes[2] = "number";
                        CreateTypes[3] = "clob";
                        CreateTypes[4] = "varchar2";
                        CreateTypes[5] = "date";
                        CreateTypes[6] = "number";
                        CreateTypes[7] = "clob";
                        CreateTypes[8] = "clob";
                        CreateTypes[9] = "varchar2";
                        CreateTypes[10] = "varchar2";
                        CreateTypes[11] = "varchar2";
                        CreateTypes[12] = "varchar2";
                        CreateTypes[13] = "number";
                        CreateTypes[14] = "varchar2";
                        CreateTypes[15] = "date";
                        CreateTypes[16] = "number";
                        CreateTypes[17] = "number";
                        CreateTypes[18] = "number";
                        CreateTypes[19] = "number";
                        CreateTypes[20] = "number";
                        CreateTypes[21] = "number";
                        CreateTypes[22] = "number";
                        CreateTypes[23] = "number";
                        CreateTypes[24] = "number";
                        CreateTypes[25] = "varchar2";
                        CreateTypes[26] = "varchar2";
                        CreateTypes[27] = "number";
                        CreateTypes[28] = "date";
                        CreateTypes[29] = "varchar2";
                        CreateTypes[30] = "date";
                        CreateTypes[31] = "number";
                        CreateTypes[32] = "varchar2";
                        CreateTypes[33] = "number";
                        break;
                    case 3: //sqlserver
                        CreateTypes[0] = "int";
                        CreateTypes[1] = "nvarchar";
                        CreateTypes[2] = "int";
                        CreateTypes[3] = "ntext";
                        CreateTypes[4] = "nvarchar";
                        CreateTypes[5] = "datetime";
                        CreateTypes[6] = "int";
                        CreateTypes[7] = "ntext";
                        CreateTypes[8] = "ntext";
                        CreateTypes[9] = "nvarchar";
                        CreateTypes[10] = "nvarchar";
                        CreateTypes[11] = "nvarchar";
                        CreateTypes[12] = "nvarchar";
                        CreateTypes[13] = "int";
                        CreateTypes[14] = "nvarchar";
                        CreateTypes[15] = "datetime";
                        CreateTypes[16] = "int";
                        CreateTypes[17] = "int";
                        CreateTypes[18] = "int";
                        CreateTypes[19] = "int";
                        CreateTypes[20] = "int";
                        CreateTypes[21] = "int";
                        CreateTypes[22] = "int";
                        CreateTypes[23] = "int";
                        CreateTypes[24] = "int";
                        CreateTypes[25] = "nvarchar";
                        CreateTypes[26] = "nvarchar";
                        CreateTypes[27] = "int";
                        CreateTypes[28] = "datetime";
                        CreateTypes[29] = "nvarchar";
                        CreateTypes[30] = "datetime";
                        CreateTypes[31] = "int";
                        CreateTypes[32] = "nvarchar";
                        CreateTypes[33] = "int";
                        break;

                }
                // Same 34-entry layout as in createChannelNodeFromWCMChannel and
                // updateChannelNodeFromWcm. Nodes from all three paths sit in the same trees, so
                // the copies have to match.
                field.setColumnType(CreateTypes[0]);
                field.setDisplayName("文章ID");
                field.setName("docid");
                field.setType(2);
                field.setSpecialType(1043);
                fields[0] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[1]);
                field.setDisplayName("标题");
                field.setName("doctitle");
                field.setType(1);
                field.setSpecialType(23);
                fields[1] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[2]);
                field.setDisplayName("文章类型");
                field.setName("doctype");
                field.setType(2);
                field.setSpecialType(19);
                fields[2] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[3]);
                field.setDisplayName("摘要");
                field.setName("docabstract");
                field.setType(6);
                field.setSpecialType(23);
                fields[3] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[4]);
                field.setDisplayName("作者");
                field.setName("docauthor");
                field.setType(1);
                field.setSpecialType(23);
                fields[4] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[5]);
                field.setDisplayName("发布时间");
                field.setName("docpubtime");
                field.setType(3);
                field.setSpecialType(23);
                fields[5] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[6]);
                field.setDisplayName("文章字数");
                field.setName("docwordscount");
                field.setType(2);
                field.setSpecialType(18);
                fields[6] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[7]);
                field.setDisplayName("文本正文");
                field.setName("doccontent");
                field.setType(6);
                field.setSpecialType(22);
                fields[7] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[8]);
                field.setDisplayName("HTML正文");
                field.setName("dochtmlcon");
                field.setType(6);
                field.setSpecialType(22);
                fields[8] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[9]);
                field.setDisplayName("关键词");
                field.setName("dockeywords");
                field.setType(1);
                field.setSpecialType(22);
                fields[9] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[10]);
                field.setDisplayName("相关词");
                field.setName("docrelwords");
                field.setType(1);
                field.setSpecialType(22);
                fields[10] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[11]);
                field.setDisplayName("人物");
                field.setName("docpeople");
                field.setType(1);
                field.setSpecialType(22);
                fields[11] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[12]);
                field.setDisplayName("地点");
                field.setName("docplace");
                field.setType(1);
                field.setSpecialType(22);
                fields[12] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[13]);
                field.setDisplayName("所属频道");
                field.setName("docchannel");
                field.setType(2);
                fields[13] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[14]);
                field.setDisplayName("录入者");
                field.setName("cruser");
                field.setType(1);
                fields[14] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[15]);
                field.setDisplayName("录入时间");
                field.setName("crtime");
                field.setType(3);
                fields[15] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[16]);
                field.setDisplayName("文档状态");
                field.setName("docstatus");
                field.setType(2);
                fields[16] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[17]);
                field.setDisplayName("文档序号");
                field.setName("docorder");
                field.setType(2);
                fields[17] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[18]);
                field.setDisplayName("文档版本");
                field.setName("docversion");
                field.setType(2);
                fields[18] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[19]);
                field.setDisplayName("文档来源");
                field.setName("docsource");
                field.setType(2);
                fields[19] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[20]);
                field.setDisplayName("安全级别");
                field.setName("docsecurity");
                field.setType(2);
                fields[20] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[21]);
                field.setDisplayName("文档属性");
                field.setName("docpro");
                field.setType(2);
                fields[21] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[22]);
                field.setDisplayName("是否单独定义权限");
                field.setName("rightdefined");
                field.setType(2);
                fields[22] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[23]);
                field.setDisplayName("文档标志");
                field.setName("docflag");
                field.setType(2);
                fields[23] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[24]);
                field.setDisplayName("文档类别");
                field.setName("dockind");
                field.setType(2);
                fields[24] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[25]);
                field.setDisplayName("最后修改者");
                field.setName("doceditor");
                field.setType(1);
                fields[25] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[26]);
                field.setDisplayName("审核者");
                field.setName("docauditor");
                field.setType(1);
                fields[26] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[27]);
                field.setDisplayName("外部ID");
                field.setName("docoutupid");
                field.setType(2);
                fields[27] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[28]);
                field.setDisplayName("有效时间");
                field.setName("docvalid");
                field.setType(3);
                fields[28] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[29]);
                field.setDisplayName("发布后链接");
                field.setName("docpuburl");
                field.setType(1);
                fields[29] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[30]);
                field.setDisplayName("撰写时间");
                field.setName("docreltime");
                field.setType(3);
                fields[30] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[31]);
                field.setDisplayName("文档模版");
                field.setName("templateid");
                field.setType(2);
                fields[31] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[32]);
                field.setDisplayName("标题颜色");
                field.setName("titlecolor");
                field.setType(1);
                fields[32] = field;
                field = new FieldData();
                field.setColumnType(CreateTypes[33]);
                field.setDisplayName("定时发布");
                field.setName("schedule");
                field.setType(2);
                field.setSpecialType(22);
                fields[33] = field;
                node.setFields(fields);
                //插入到当前节点下并回写数据库
                WASTable[] wastable=null;
                sysConPool=wasConfig.getSysConPool();
                // insertNode is given the system database type, appends the node at the end (-1)
                // and returns the tables that store the change. They are saved one by one.
                wastable=tree.insertNode(wascurrentid,node,-1,sysConPool.getType());
                try{
                	for(int k=0; k<wastable.length;k++){
                		SaveOperation.saveOne(wastable[k],sysConPool);
                	}
                }
                catch(WASException ex){
                	//回写失败，撤销插入的节点
                	tree.deleteNode(rootid,false);
                	// On a save failure the node is removed from memory again, and the parent's
                	// update tables are generated and saved. The original exception is then
                	// rethrown.
                	wastable=tree.update(sysConPool.getType(),wascurrentid,false);
                	for(int k=0; k<wastable.length;k++){
                		SaveOperation.saveOne(wastable[k],sysConPool);
                	}                	
                	throw ex;
                }catch(Exception eg){
                	// Any other exception is undone the same way and reported as 9999 with its
                	// message.
                	tree.deleteNode(rootid,false);
                	wastable=tree.update(sysConPool.getType(),wascurrentid,false);
                	for(int k=0; k<wastable.length;k++){
                		SaveOperation.saveOne(wastable[k],sysConPool);
                	}                	
                	throw new WASException("9999#" + "添加WCM节点时不成功情况" + "#createNodeFromWCM#" + eg.getMessage());	
                }
                // The resource is registered only after the node is saved. A UNIException is only
                // printed, so the channel stays saved without a resource.
                String strResourceType = "频道";
                int resourceTypeID = 0;
                ResourceType localResourceType=new ResourceType();
                try{
                resourceTypeID = localResourceType.getResourceTypeIDByName(strResourceType);
                resource.addResource(node.getChannelName() + "(" +
                                                                 node.getID() +
                                                                 ")",
                                                                 resourceTypeID,
                                                                 node.getID(),
                                                                 "从 WCM 的 WCMChannel 中添加得到的频道资源");
                }
                catch(UNIException ex){
                	System.out.println("添加资源失败："+ex.getMessage());
                }
            }
    	}
    	catch(SQLException e){
    		throw new WASException("10042#获取WCM频道信息时执行 SQL 语句错误"
                    + "#SiteForWCM.createChannelNodeFromWCMChannel()#" + e.getMessage());	
    	}catch(WASException ex){
    		throw ex;
    	}catch(Exception ex){
    		throw new WASException(
                    "10043#处理WCMWEBCHANNEL失败"
                            + "#SiteForWCM.createChannelNodeFromWCMChannel()#"
                            + ex.getMessage());	    		
    	}
    	finally{
    		if(tConnection!=null) DataSourceOperation.close(tConnection);
    		if(tempConPool!=null) tempConPool.freeConnections();
    	}
    	// chnldesc stays empty when the query found no row, and in that case nothing was added.
    	return chnldesc;
    }

    /**
     * Drops trswas_channel_temp in the system database. Any failure comes back as a WASException:
     * backTable ignores it, while publishSite(int) passes it on after all saves are done.
     */
    public static boolean dropBackTable() throws WASException{
        boolean result = true;
	    Connection connection = null;
	    try{
	      //删除备份表
	      try
	      {
	        ConPool sysConPool = wasConfig.getSysConPool();
	        connection = (Connection) sysConPool.getConnection();
	        RDBOperation.doSQL(connection,"drop table trswas_channel_temp",null,null,sysConPool.getType());
	      }
	      catch (WASException ex)
	      {
		  	  throw ex;
	      }
	      catch (Exception e)
	      {
		  	  throw new WASException("9999#" +
                  "删除备份表时出现异常！" + "#siteForWCM.dropBackTable#" + e.getMessage());
	      }
	    }
	    finally{
	    	if(connection!=null){
	  	      DataSourceOperation.close(connection);
	  	    }
	    }
	    return result;
    }

    /**
     * Reads the backup table for one data source and maps the WCM ID stored in wcmsiteid to the
     * WAS node ID, for channel rows only (parentid other than 0). If two rows share a WCM ID, the
     * later row wins. A missing backup table surfaces as a 9999 WASException, which
     * createChannelNodeFromWCMChannel treats as an empty map.
     */
    public static Hashtable getChannelIDWcm2Was(int dataSourceID) throws WASException{
    	Hashtable result=new Hashtable();
    	String sql="";
    	PreparedStatement pthis_PreparedStatement=null;
    	int datatype=-1;
    	Connection conn=null;
    	int waschannelid=-1;
    	int wcmchannelid=-1;
    	Hashtable hashRTmp=new Hashtable();  
    	try{
    		ConPool sysConPool=wasConfig.getSysConPool(); 
    		datatype=sysConPool.getType();
			conn=(Connection)sysConPool.getConnection();
			sql = "select wcmsiteid,id from trswas_channel_temp where datasourceid="+dataSourceID+" and parentid!=0";
          
            ResultSet rs;
            pthis_PreparedStatement = DataSourceOperation.prepareStatement(conn,
                sql, datatype);
            rs = pthis_PreparedStatement.executeQuery();
            while (rs.next())
            {
            	wcmchannelid=DataSourceOperation.getInt(rs,"wcmsiteid",datatype);
            	waschannelid=DataSourceOperation.getInt(rs,"id",datatype);
            	hashRTmp.put(new Integer(wcmchannelid),new Integer(waschannelid));
            }  
            result=hashRTmp;
    	}
    	catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WASException("9999#" +
                                   "得到wcm channelid->was channelid hashtable出现异常#getChannelIDWcm2Was#" +
                                   ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                DataSourceOperation.close(conn);
            }
        }    	    	
    	return result;
    }
    /**
     * Same read as getChannelIDWcm2Was, but for root rows (parentid=0), giving WCM site ID to root
     * node ID. createChannelRootAndSiteFromWCMSite uses it and falls back to an empty map on any
     * error.
     */
    public static Hashtable getSiteIDWcm2Was(int dataSourceID) throws WASException{
    	Hashtable result=new Hashtable();
    	String sql="";
    	PreparedStatement pthis_PreparedStatement=null;
    	int datatype=-1;
    	Connection conn=null;
    	int waschannelid=-1;
    	int wcmchannelid=-1;
    	Hashtable hashRTmp=new Hashtable();   	
    	try{
    		ConPool sysConPool=wasConfig.getSysConPool(); 
    		datatype=sysConPool.getType();
			conn=(Connection)sysConPool.getConnection();
			sql = "select wcmsiteid,id from trswas_channel_temp where datasourceid="+dataSourceID+" and parentid=0";
            
            ResultSet rs;
            pthis_PreparedStatement = DataSourceOperation.prepareStatement(conn,
                sql, datatype);
            rs = pthis_PreparedStatement.executeQuery();
            while (rs.next())
            {
            	wcmchannelid=DataSourceOperation.getInt(rs,"wcmsiteid",datatype);
            	waschannelid=DataSourceOperation.getInt(rs,"id",datatype);
            	hashRTmp.put(new Integer(wcmchannelid),new Integer(waschannelid));
            }  
            result=hashRTmp;
    	}
    	catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WASException("9999#" +
                                   "得到wcm siteid->was root channelid hashtable出现异常#getSiteIDWcm2Was#" +
                                   ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                DataSourceOperation.close(conn);
            }
        }    	    	
    	return result;
    }
    //获取站点发表状态
    public boolean getSiteStatus(int dataSourceID) throws WASException
    {

    	// Refills hashPubStatus from wcmwebsite for every site whose status is above -1, without
    	// clearing entries already there. It returns true or throws, and createNodeFromWCM needs
    	// the states it leaves.
    	boolean result = true;
    	  ConPool tempConPool = null; //连接池
		  Connection tConnection = null; //数据库连接
           ResultSet tResultSet; //记录集
           int siteid = 0; //WCM的站点ID
           int datatype = 0;
           String publishstates = ""; //站点的发布状态
           try
           {
               MapTree mapTree = wasConfig.getMapChannel();
               if (mapTree == null)
                   throw new WASException(
                           "10044#获取MapChannel失败"
                                   +
                                       "#SiteForWCM.createChannelRootAndSiteFromWCMSite()#");
               DataSource tempDS = wasConfig.getMapDataSource().getDataSource(
                       dataSourceID);
               // A private pool over the WCM data source, released in the finally block like in
               // the import methods.
               tempConPool = new ConPool(tempDS);
               datatype = tempConPool.getType();
			   tConnection = (Connection) tempConPool.getConnection();
               if (tConnection == null)
                   throw new WASException("10045#获取WCM的数据库连接失败"
                                          +
                                          "#SiteForWCM.getSiteStatus()#");
               //查询WCMWebsite表，取得WCM站点的发布状态
               PreparedStatement pprepareStatement;
               pprepareStatement = DataSourceOperation.prepareStatement(
                       tConnection,
                       "select siteid,pubstatuses from wcmwebsite where status>-1",
                       datatype);
               tResultSet = pprepareStatement.executeQuery();
               while (tResultSet.next())
               {
                   siteid = DataSourceOperation.getInt(tResultSet, "siteid",
                           datatype); //站点 ID
                   publishstates = DataSourceOperation.getString(tResultSet,
                           "pubstatuses", datatype, ""); //站点的发布状态
                   // A site seen again overwrites its earlier entry; sites not returned keep
                   // whatever value they had.
                   hashPubStatus.put(new Integer(siteid), publishstates);
               }

               Enumeration s = hashPubStatus.keys();
               while (s.hasMoreElements())
               {
                   Integer key = (Integer) s.nextElement();
                   String value = (String) hashPubStatus.get(key);

               }

           }
           catch (SQLException e)
           {
               throw new WASException(
                       "10046#获取WCM站点信息时执行 SQL 语句错误"
                               + "#SiteForWCM.getSiteStatus()#" + e.getMessage());
           }
           catch (WASException we)
           {
               throw we;
           }
           catch (Exception e)
           {
               throw new WASException(
                       "10047#处理WCMWEBSITE失败"
                               + "#SiteForWCM.getSiteStatus()#" + e.getMessage());
           }
           finally
           {
               if (tConnection != null)
                   DataSourceOperation.close(tConnection);
               if (tempConPool != null)
                   tempConPool.freeConnections();
           }
           return result;
    }
    /**
     * Collects the names of every tree in the channel map whose root node belongs to the given
     * data source. Null slots are skipped, and an empty Vector comes back when the map has no
     * trees. publishSite(int), saveNew and saveUpdate use it to find the trees of one WCM import.
     */
    public static Vector getTreeNames(int dataSourceID) throws WASException{
        Vector vecRtn = new Vector(); //用来保存树名的vector
        Tree[] trees=null;
    	ChannelNode rootNode=null;
    	int nodeCount=0;
    	try{
    		MapTree mapTree=(MapTree)wasConfig.getMapChannel();
    		trees=mapTree.getTrees();
    		if(trees!=null){
    			nodeCount=trees.length;
    			for(int i=0; i<nodeCount; i++){
    				if(trees[i]==null) continue;
    				// Membership is decided only by the root node's data source ID, which the root
    				// step sets to the import's data source.
    				rootNode=(ChannelNode)trees[i].getRootNode();
    				if(rootNode.getDataSourceID()==dataSourceID){
    					vecRtn.add(rootNode.getTreeName());
    				}
    			}
    			return vecRtn;
    		}
    		return vecRtn;
    	}
        catch (com.calbedor.was.config.WASException ex)
        {
            throw new WASException(ex.getMessage());
        }
        catch (Exception ex)
        {
            throw new WASException("9999#" +
                                   "得到数据源为" + dataSourceID +
                                   "的频道树名出现异常#SiteForWCM.getTreeNams#" +
                                   ex.getMessage());
        }
    }

    //获取 wcmsiteid -> was频道ID列表 的 Hashtable
    public static Hashtable getWcm2WAS(int dataSourceID) throws WASException{
    	// Reads the live trswas_channel_admin table, not the backup, and groups the WAS node IDs
    	// by the value in wcmsiteid. Roots store a site ID and channels a channel ID there, so a
    	// site and a channel with the same number share one list: site 3 with root 120 and channel
    	// 3 with node 130 give 3 -> [120, 130]. updateChannelNodeFromWcm tells them apart by
    	// whether the node has a parent.
    	Hashtable result=new Hashtable();
    	String sql="";
    	PreparedStatement pthis_PreparedStatement=null;
    	int datatype=-1;
    	Connection conn=null;
    	Vector vInt=null;
    	int waschannelid=-1;
    	int wcmsiteid=-1;
    	Hashtable hashRTmp=new Hashtable();
		try{
    		ConPool sysConPool=wasConfig.getSysConPool(); 
    		datatype=sysConPool.getType();
			conn=(Connection)sysConPool.getConnection();
			sql = "select wcmsiteid,id from trswas_channel_admin where datasourceid="+dataSourceID;
            
            ResultSet rs;
            pthis_PreparedStatement = DataSourceOperation.prepareStatement(conn,
                sql, datatype);
            rs = pthis_PreparedStatement.executeQuery();
            while (rs.next())
            {
            	wcmsiteid=DataSourceOperation.getInt(rs,"wcmsiteid",datatype);
            	waschannelid=DataSourceOperation.getInt(rs,"id",datatype);
            	// The first row for a key creates its Vector. Later rows append in the order the
            	// database returns them.
            	if(hashRTmp.containsKey(new Integer(wcmsiteid))){
            		vInt=(Vector)hashRTmp.get(new Integer(wcmsiteid));
            		if(vInt!=null){
            			vInt.add(new Integer(waschannelid));	
            		}
            	}else{
            		vInt=new Vector();
            		vInt.add(new Integer(waschannelid));
            		hashRTmp.put(new Integer(wcmsiteid),vInt);
            	}
            }  
            result=hashRTmp;
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WASException("9999#" +
                                   "得到所有Wcm对Was id对应的Hashtable出现异常#SiteForWCM.getWcm2Was#" +
                                   ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                DataSourceOperation.close(conn);
            }
        }    	    	
    	return result;
    }
    /**
     * Full refresh of one existing WCM data source, in five steps: back up the channel table,
     * delete the data source's trees from memory and from the database, rebuild them from WCM
     * reusing backed-up IDs, save them with saveNew, and drop the backup. Each step throws on
     * failure, so the later steps, including the backup drop, are skipped.
     */
    public static boolean publishSite(int dataSourceID) throws WASException{
		Vector vIdsOfTrees=null;
		Object[] vIdsOfTreesArr=null;
		int datatype=-1;
		SaveReport saveReport=null;
		ChannelTree pThis_ChannelTree=null;
		MapTree pThis_MapTree=null;
		ConPool sysConPool=null;
    	try{
    		/**第一步,备份trswas_channel_admin表到trswas_channel_temp表*/
    		System.out.println("<br>"+"开始创建备份表");
    		
    		// The backup must be taken before any tree is deleted, because the rebuild reads the
    		// old IDs from it.
    		backTable(dataSourceID);
    		System.out.println("<br>"+"创建备份表结束");
   		
    		sysConPool=wasConfig.getSysConPool();
    		datatype=sysConPool.getType();
    		saveReport=new SaveReport();
    		pThis_MapTree=(MapTree)wasConfig.getMapChannel();
    		/**第二步,删除该数据源的所有频道树及节点*/
    		System.out.println("<br>"+"开始得到数据源相关的树名");
    		// The names are collected first; the loop below then deletes the trees by name.
    		vIdsOfTrees=getTreeNames(dataSourceID);
    		System.out.println("<br>"+"得到数据源相关树名结束");
    		try{
				vIdsOfTreesArr=vIdsOfTrees.toArray();    			
    		}catch(Exception ex){
    			
    		}
    		System.out.println("<br>"+"开始删除这些树及节点");
    		// Each tree is removed from the channel map, and its delete tables for the root ID are
    		// written through doSave with one shared SaveReport.
    		for(int i=0; i<vIdsOfTreesArr.length;i++){
    			pThis_ChannelTree=(ChannelTree)pThis_MapTree.deleteTree(vIdsOfTreesArr[i].toString());
    			SaveOperation.doSave(saveReport,pThis_ChannelTree.delete(datatype,pThis_ChannelTree.getRootNode().getID(),true),sysConPool);
    		}
    		/**第三步,根据WCM的站点和频道重新创建频道树及节点，并回写数据库*/
    		System.out.println("<br>"+"删除节点结束，开始创建频道树及根节点");
    		// The rebuild fills the static site maps and the channel map again for this data
    		// source, reusing IDs from the backup where the WCM IDs match.
    		createChannelRootAndSiteFromWCMSite(dataSourceID);
    		System.out.println("<br>"+"创建频道树及根节点结束，开始插入树上所有节点");
      		createChannelNodeFromWCMChannel(dataSourceID);
    		System.out.println("<br>"+"插入树上所有节点结束，开始回写数据库");
      		saveNew(dataSourceID);
    		System.out.println("<br>"+"回写数据库结束，开始删除备份表");
    		// Reached only after every step succeeded. After a failure the backup stays until the
    		// next backTable drops and recreates it.
    		dropBackTable();
    		System.out.println("<br>"+"删除备份表结束");
    	}
    	catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WASException("9999#" +
                                   "完全更新WCM站点内容出现异常#publishSite#" +
                                   ex.getMessage());
        }
    	return true;
    }
    /**
     * Writes every tree of the data source as new rows and registers each node as a resource.
     * Unlike saveToDB, it saves neither the configuration nor the data source and undoes nothing
     * on failure. Resource errors are printed and the next node is tried.
     */
    public static boolean saveNew(int dataSourceID) throws WASException{
		Connection conn=null;
		Vector vIdsOfTrees=null;
		String strId="";
		int datatype=-1;
		WASTable[] wastable=null;
		int tId=-1;
		Enumeration nodes=null;
		Enumeration enumSet=null;
		ChannelNode pThis_ChannelNode=null;
		ChannelTree pThis_ChannelTree=null;
		MapTree pThis_MapTree=null;
		ConPool sysConPool=null;
		ResourceType resourceType = new ResourceType();
	    Resource resou = new Resource();
    	try{
    		pThis_MapTree=(MapTree)wasConfig.getMapChannel();
    		sysConPool=wasConfig.getSysConPool();
    		datatype=sysConPool.getType();
    		vIdsOfTrees=getTreeNames(dataSourceID);
    		// Trees are written in the order getTreeNames found them. A save failure stops the
    		// loop, and the trees after it stay unsaved.
    		for(enumSet=vIdsOfTrees.elements();enumSet.hasMoreElements();){
    			strId=(String)enumSet.nextElement();
    			pThis_ChannelTree=(ChannelTree)pThis_MapTree.getTree(strId);
    			// The tables for the tree are saved in the order insert returns them, starting
    			// from the root ID.
    			wastable=pThis_ChannelTree.insert(datatype,pThis_ChannelTree.getRootNode().getID(),true);
            	for(int i=0;  i<wastable.length; i++){
            		SaveOperation.saveOne(wastable[i],sysConPool);
            	}
            	// Every node in the tree's map becomes a resource of type 频道, named as channel
            	// name plus ID in brackets.
            	nodes=pThis_ChannelTree.getMap().keys();
    			while(nodes.hasMoreElements()){
	                String strResourceType = "频道";
    	            try{
	                    String strResourceDescription = null; //资源描述
	                    tId=((Integer)nodes.nextElement()).intValue();
	                    strResourceDescription = "";
	                    pThis_ChannelNode=(ChannelNode)pThis_ChannelTree.getNode(tId);
	                    // As in saveToDB, a missing node is only reported here. It then fails on
	                    // getChannelName, and the generic catch prints that.
	                    if(pThis_ChannelNode==null){
	                    	System.out.println("<br>添加为资源时节点"+tId+"为空！");                                	
	                    }
	                    strResourceDescription ="从 WCM 的 WCMWEBSITE 中导入得到的站点资源";
	                    
		                int resourceTypeID = 0;
		                resourceTypeID = resourceType.getResourceTypeIDByName(
		                                    strResourceType);
		                resou.addResource(pThis_ChannelNode.getChannelName() + "(" +
           									pThis_ChannelNode.getID() + ")",
		                                    resourceTypeID,
           									pThis_ChannelNode.getID(),
		                                    strResourceDescription
		                                    );
		      			System.out.println("添加资源"+pThis_ChannelNode.getChannelName());
		            }
	                catch (UNIException er)
	                {
	                	System.out.println("<br>WCM频道添加为资源时系统异常："+er.getMessage());
	                }
	                catch (Exception ex)
	                {
	                	System.out.println("<br>WCM频道添加为资源时出现异常："+ex.getMessage());
	                }    		              		
    			}
    		}
    	}catch(WASException ex){
    		throw ex;
    	}catch(Exception ex){
    		throw new WASException("9999#" +
                    ("保存完全更新时出现异常#SiteForWCM.saveUpdate#" +
                    ex.getMessage()));
    	}
   		finally{
   			if (conn != null)
   				DataSourceOperation.close(conn);
    	}
    	return true;
    }
    /**实现增量更新，更新当前dataSourceID对应的所有节点的内容*/
	public static boolean updateChannelNodeFromWcm(int dataSourceID)
	throws WASException{
		// Incremental update: rewrites in memory the nodes already stored for this data source
		// from the current WCM sites and channels, then saves them with saveUpdate. Nodes are only
		// changed, never created or removed, so new WCM channels need createNodeFromWCM or a full
		// refresh.
		Connection tConnection=null;
		String sql="";
		int type=-1;
		int chnlprop=0;
		int j=0;
		Hashtable hashThis=null;
		Enumeration enumSet=null;
		String channelName="";
		PreparedStatement prepareStatement=null;
		ResultSet tResultSet=null;
		int siteid=-1;
		int wccid=-1;
		ConPool tempConPool=null;
		String publishstates="";
		int datatype=-1;
		int parentid=-1;
		String chnldesc="";
		String chnlquery="";
		String userFilter="";
		String orderby="";
		ChannelTree pThis_ChannelTree=null;
		String wcmDocumentTable=null;
		try{
			System.out.println("<br>"+"1>开始更新WCM数据");
			MapTree mapTree = (MapTree)wasConfig.getMapChannel();
			// Existing nodes come from the live channel table, grouped by their wcmsiteid value.
			// An empty map means nothing is stored for this data source, and the method returns
			// true before any WCM connection is opened.
			hashThis=getWcm2WAS(dataSourceID);
			System.out.println("<br>"+"2>得到wcm数据"+hashThis.size()+"个");
			//没有需要更新的节点
			if(hashThis.size()==0) return true;
			
			DataSource tempDS = (DataSource) wasConfig. getMapDataSource().getDataSource(dataSourceID);
            if(tempDS==null){
            	System.out.println("<br>"+"<font color='red'>数据源"+dataSourceID+"为空！</font>");
            }
			tempConPool = new ConPool(tempDS);
            datatype = tempConPool.getType();
            // Type 1 is refused with a request for a relational database; isWcmDataSource returns
            // false for the same type.
            if(datatype == 1){
                throw new WASException("9999#" +
                        "请选择关系型数据库" + "#SiteForWCM.updateChannelNodeFromWcm#");                
            }
            tConnection = tempConPool.getSingleRDBConnection();
            if (tConnection == null)
                throw new WASException("10045#获取WCM的数据库连接失败"
                        + "#SiteForWCM.updateChannelNodeFromWCM#");
            //查询WCMWebsite表，取得WCM的站点信息
            prepareStatement = DataSourceOperation.prepareStatement(
                    tConnection,"select siteid,sitename,pubstatuses from wcmwebsite where status>-1",datatype);
            tResultSet = prepareStatement.executeQuery();
            System.out.println("<br>"+"3>成功执行从WCMWEBSITE取数据"+"select siteid,sitename,pubstatuses from wcmwebsite where status>-1");
            // For each WCM site, the static maps get its current name and publish states without
            // clearing older entries. The nodes listed under its ID are then searched for roots to
            // rename.
            while (tResultSet.next())
            {
                siteid = DataSourceOperation.getInt(tResultSet, "siteid", datatype); //站点 ID
                System.out.println(siteid);
                channelName = DataSourceOperation.getString(tResultSet, "sitename", datatype, ""); //站点名称
                System.out.println(channelName);
		       publishstates = DataSourceOperation.getString(tResultSet,
		               "pubstatuses", datatype, ""); //站点的发布状态
                hashChannelID.put(new Integer(siteid), channelName);
                hashPubStatus.put(new Integer(siteid), publishstates);    
				
                System.out.println("<br>"+"4>开始设置频道根节点属性");
                /**设置相应的 waschannelid 的站点的树名、类型*/

            	ChannelNode pThisRN = null;
            	// Example: renaming site 3 to X gives root node 120 and its tree the name X, and
            	// rewrites type 0, level 0 and the import memo.
            	Vector vCombineKeys=(Vector)hashThis.get(new Integer(siteid));
            	if(vCombineKeys!=null){
					for(Enumeration e1 = vCombineKeys.elements();e1.hasMoreElements();){
					    int eee=-1;
						try{
							eee=((Integer)e1.nextElement()).intValue();
						}catch(Exception abcdef){
							throw new WASException("9999#"+"格式转换异常#SiteForWCM.updateChannelNodeFromWcm#");
						}

						// getNode must find every listed ID. A null node makes getParentNode
						// throw, and the update ends with 9999.
						pThisRN=(ChannelNode)mapTree.getNode(eee);
						// Channel nodes whose WCM channel ID equals this site ID are not roots.
						if(pThisRN.getParentNode()!=null) continue;
						// The tree is found by the root's current tree name before setTreeName
						// changes it below.
						pThis_ChannelTree=(ChannelTree)mapTree.getTree(pThisRN.getTreeName());

						System.out.println("<br>"+eee+"设置树名："+channelName);
						//根节点:站点的树名=站点的名称
						pThisRN.setTreeName(channelName);
						//根节点:站点类型=0
						pThisRN.setChannelType(0);
						//根节点：层次=0
						pThisRN.setLevel(0);
						//说明
					    pThisRN.setMemo("从 WCM 的 WCMWEBSITE 中导入得到的频道树，原 SITEID=" + String.valueOf(siteid));
						//更新人
						pThisRN.setLastChangeUser("WCM SITE");
						//站点名称
						pThisRN.setChannelName(channelName);
						//将树也改掉
						pThis_ChannelTree.setName(channelName);
					}
				}
            }
			System.out.println("<br>"+"5>修改根节点属性完成");
            String[] tables = RDBOperation.getTableNames(tConnection,
                    tempDS.getDBName(), datatype, 1);
            if (tables == null)
            {
                throw new WASException("607#"+tempDS.getDataSourceName() + "不可用或者不存在表或者视图"+"#createchannelnodefromwcmchannel#");
            }
			if (tables != null && tables.length > 0)
			{
				String tableName_ = "";
				for (int ia = 0; ia < tables.length; ia++){
					// 去掉表名前的用户名
					tableName_ = tables[ia].substring(tables[ia].indexOf(".") + 1);
					if (tableName_.equalsIgnoreCase("wcmdocument")){
						wcmDocumentTable = tables[ia];
					}
				}
			}
			// Unlike the full import, a missing wcmdocument table stops the update here.
			if(wcmDocumentTable==null){
			        throw new WASException("9999#WCM中的wcmdocument表不存在#" + "updateChannelNodeFromWcm#");
			}
			// The site list comes from hashChannelID, which also still holds sites put there by
			// earlier calls in this JVM, because the map is not cleared here.
			Enumeration keysTmp=hashChannelID.keys();
			int count=0;
			String sqlExt="";
			
			// Example: sites 3 and 7 give " and siteid in (3,7)".
			for(enumSet=keysTmp;enumSet.hasMoreElements();){
			    if(count==0) sqlExt+=enumSet.nextElement();
				else sqlExt+=","+enumSet.nextElement();
				count++;
			}
			sqlExt=" and siteid in ("+sqlExt+")";
		    System.out.println("<br>"+"6>得到发布状态的频道其他节点 "+sqlExt);
            System.out.println("<br>"+"7>开始更新除根之外的频道节点");
            // The site statement is closed before the variable is reused, because the finally
            // block closes only the last statement held here.
            DataSourceOperation.close(prepareStatement);
            // No parent-first ordering is needed: only existing nodes are changed, so a channel
            // never has to wait for its parent.
            prepareStatement = DataSourceOperation.prepareStatement(
                    tConnection,"select channelid,siteid,chnlname,chnldesc,chnlprop,parentid,chnlorder,chnlorderby,chnlquery,chnltype from wcmchannel where status>-1 "+sqlExt+" order by siteid,parentid,chnlorder",
                    datatype);
            tResultSet = prepareStatement.executeQuery();
            j=1;
            while (tResultSet.next()) {
            	
            	System.out.println("<br>"+"进入第"+j+"个记录集");
            	j++;
				chnlprop = DataSourceOperation.getInt(tResultSet, "chnlprop",datatype);
				// Channels without bit 2 of chnlprop keep their stored settings.
				if(CMyBitsValue.getBitOfInt(chnlprop, 2)==false) continue;
				siteid = DataSourceOperation.getInt(tResultSet, "siteid", datatype); //频道所属站点 SiteID
				wccid=DataSourceOperation.getInt(tResultSet, "channelid", datatype);
				parentid = DataSourceOperation.getInt(tResultSet, "parentid",datatype); //父频道ID
				type = DataSourceOperation.getInt(tResultSet, "chnltype",datatype); //频道类型
	            chnldesc = DataSourceOperation.getString(tResultSet,"chnldesc",datatype,""); //频道名称,以发布名称为准
	            orderby = DataSourceOperation.getString(tResultSet, "chnlorderby",datatype, ""); //排序字段和排序方式
	            chnlquery = DataSourceOperation.getString(tResultSet, "chnlquery", datatype, ""); //过滤条件
	            System.out.println("channel name is "+chnldesc);
	            /**根据siteid取得站点的发布状态*/
	            publishstates = (String) hashPubStatus.get(new Integer(siteid));
	            if(publishstates==null){
	            	throw new WASException("9999#"+"nsiteid="+siteid+"状态为空！#"+"#");
	            }
	            /**编辑中的文档（状态10）也包括在内*/
	            if (publishstates.trim().length()==0){
	                publishstates = "10";
	            }else publishstates=publishstates+",10";
	            userFilter = "";
	            if (chnlquery != null && chnlquery.length() > 1){
	                userFilter = chnlquery;
	                chnlquery = chnlquery+" and ";
	            }
	            
	            // Same filter shapes as createNodeFromWCM, plus a condition that the document's
	            // channel is in a WCMChannel row with Status 0; bit 3 alone gives 1<>1, which
	            // matches nothing. Example: channel 12 with no query and states "1,10" gives
	            // "(docchannel=12 or docid in (select docid from wcmchnldoc where chnlid=12)) and
	            // docchannel in(select channelid from WCMChannel where Status=0) and docstatus in
	            // (1,10)".
	            if (!CMyBitsValue.getBitOfInt(chnlprop, 1) && !CMyBitsValue.getBitOfInt(chnlprop, 3))
	            {
	                sql = chnlquery + "(docchannel=" + String.valueOf(wccid) + " or docid in " +
			            "(select docid from wcmchnldoc where chnlid=" + String.valueOf(wccid) + "))" + " and docchannel in(select channelid from WCMChannel where Status=0) and docstatus in (" +
			            "" + publishstates + "" + ")";
	                }
	                else if(CMyBitsValue.getBitOfInt(chnlprop, 1)){
	                    // The channel's own query, when present, is joined to the conditions below
	                    // with " and ".
	                    sql = (userFilter.length() > 0 ? userFilter + " and " : "") + "docchannel>0 and docchannel in(select channelid from WCMChannel where Status=0) and docstatus in (" +
	                        "" + publishstates + "" + ")";
	                }
	                else if(CMyBitsValue.getBitOfInt(chnlprop, 3)){
	                    sql = "1<>1";
	                }

					// A channel with no stored node is skipped. The list can hold several nodes,
					// including a site root with the same number, which is passed over below.
					Vector vResults=(Vector)hashThis.get(new Integer(wccid));
					if(vResults!=null){
						System.out.println("修改wcm channelid "+wccid+"对应的was频道"+vResults.size());
					}
					if(vResults==null) continue;
					for(Enumeration e2 = vResults.elements(); e2.hasMoreElements();){
					    	int eee=-1;
						try{
							eee=((Integer)e2.nextElement()).intValue();
						}catch(Exception abc){
							throw new WASException("9999#"+"格式转换异常#SiteForWCM.updateChannelNodeFromWcm#");
						}
					    // getNode searches the whole channel map. An unknown ID stops the update
					    // with 9999.
					    ChannelNode node = (ChannelNode) mapTree.getNode(eee);
						if(node==null){
							throw new WASException("9999#"+"频道节点"+eee+"不存在#SiteForWCM.updateChannelNodeFromWcm#");
						}
	
						//根节点跳过
				        if (node.getParentNode() == null) continue;
				        //频道名称
				        node.setChannelName(chnldesc);
	
				            // type is remapped inside the node loop, but a second pass leaves it
				            // unchanged, because 4, 20 and 36 fall to the default case.
				            switch (type) //确定频道的类型
				            {
				                case 0:
				                    type = 4;
				                    break;
				                case 1:
				                    type = 20;
				                    break;
				                case 2:
				                    type = 36;
				                    break;
				                default:
	
				            }
				            //频道类型
				            node.setChannelType(type);
				            node.setMemo(
				                "从 WCM 的 WCMChannel 中导入得到的频道，原 ChannelID=" +
				                String.valueOf(wccid));
				            //数据源
				            node.setDataSourceID(dataSourceID);
				            //访问计量类型
				            node.setCostType(0);
				            // The WCM order is taken as is, without the DOCORDER default or the
				            // site order used by the bulk import.
				            node.setOrderBy(orderby);
				            node.setPublishState(publishstates);
				            node.setSQL(sql);
				            node.setStyle("HTML");
				            node.setWCMSiteID(wccid);
				            node.setTableNames("1=" + wcmDocumentTable);
				            node.setLastChangeUser("WCM SITE");
				            FieldData field = new FieldData();
				            FieldData[] fields = new FieldData[34];
				            String[] CreateTypes = new String[34];
				            // Column types follow the WCM data source type here, as in the bulk
				            // import.
				            switch (datatype)
				            {
				                case 2: //oracle
				                    CreateTypes[0] = "number";
				                    CreateTypes[1] = "varchar2";
				                    CreateTypes[2] = "number";
				                    CreateTypes[3] = "clob";
				                    CreateTypes[4] = "varchar2";
				                    CreateTypes[5] = "date";
				                    CreateTypes[6] = "number";
				                    CreateTypes[7] = "clob";
				                    CreateTypes[8] = "clob";
				                    CreateTypes[9] = "varchar2";
				                    CreateTypes[10] = "varchar2";
				                    CreateTypes[11] = "varchar2";
				                    CreateTypes[12] = "varchar2";
				                    CreateTypes[13] = "number";
				                    CreateTypes[14] = "varchar2";
				                    CreateTypes[15] = "date";
				                    CreateTypes[16] = "number";
				                    CreateTypes[17] = "number";
				                    CreateTypes[18] = "number";
				                    CreateTypes[19] = "number";
				                    CreateTypes[20] = "number";
				                    CreateTypes[21] = "number";
				                    CreateTypes[22] = "number";
				                    CreateTypes[23] = "number";
				                    CreateTypes[24] = "number";
				                    CreateTypes[25] = "varchar2";
				                    CreateTypes[26] = "varchar2";
				                    CreateTypes[27] = "number";
				                    CreateTypes[28] = "date";
				                    CreateTypes[29] = "varchar2";
				                    CreateTypes[30] = "date";
				                    CreateTypes[31] = "number";
				                    CreateTypes[32] = "varchar2";
				                    CreateTypes[33] = "number";
				                    break;
				                case 3: //sqlserver
				                    CreateTypes[0] = "int";
				                    CreateTypes[1] = "nvarchar";
				                    CreateTypes[2] = "int";
				                    CreateTypes[3] = "ntext";
				                    CreateTypes[4] = "nvarchar";
				                    CreateTypes[5] = "datetime";
				                    CreateTypes[6] = "int";
				                    CreateTypes[7] = "ntext";
				                    CreateTypes[8] = "ntext";
				                    CreateTypes[9] = "nvarchar";
				                    CreateTypes[10] = "nvarchar";
				                    CreateTypes[11] = "nvarchar";
				                    CreateTypes[12] = "nvarchar";
				                    CreateTypes[13] = "int";
				                    CreateTypes[14] = "nvarchar";
				                    CreateTypes[15] = "datetime";
				                    CreateTypes[16] = "int";
				                    CreateTypes[17] = "int";
				                    CreateTypes[18] = "int";
				                    CreateTypes[19] = "int";
				                    CreateTypes[20] = "int";
				                    CreateTypes[21] = "int";
				                    CreateTypes[22] = "int";
				                    CreateTypes[23] = "int";
				                    CreateTypes[24] = "int";
				                    CreateTypes[25] = "nvarchar";
				                    CreateTypes[26] = "nvarchar";
				                    CreateTypes[27] = "int";
				                    CreateTypes[28] = "datetime";
				                    CreateTypes[29] = "nvarchar";
				                    CreateTypes[30] = "datetime";
				                    CreateTypes[31] = "int";
				                    CreateTypes[32] = "nvarchar";
				                    CreateTypes[33] = "int";
				                    break;

				            }
				            // Same 34 columns as the node-creating methods, so an updated node
				            // keeps the layout it was created with only while the copies match.
				            field.setColumnType(CreateTypes[0]);
				            field.setDisplayName("文章ID");
				            field.setName("docid");
				            field.setType(2);
				            field.setSpecialType(1043);
				            fields[0] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[1]);
				            field.setDisplayName("标题");
				            field.setName("doctitle");
				            field.setType(1);
				            field.setSpecialType(23);
				            fields[1] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[2]);
				            field.setDisplayName("文章类型");
				            field.setName("doctype");
				            field.setType(2);
				            field.setSpecialType(19);
				            fields[2] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[3]);
				            field.setDisplayName("摘要");
				            field.setName("docabstract");
				            field.setType(6);
				            field.setSpecialType(23);
				            fields[3] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[4]);
				            field.setDisplayName("作者");
				            field.setName("docauthor");
				            field.setType(1);
				            field.setSpecialType(23);
				            fields[4] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[5]);
				            field.setDisplayName("发布时间");
				            field.setName("docpubtime");
				            field.setType(3);
				            field.setSpecialType(23);
				            fields[5] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[6]);
				            field.setDisplayName("文章字数");
				            field.setName("docwordscount");
				            field.setType(2);
				            field.setSpecialType(18);
				            fields[6] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[7]);
				            field.setDisplayName("文本正文");
				            field.setName("doccontent");
				            field.setType(6);
				            field.setSpecialType(22);
				            fields[7] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[8]);
				            field.setDisplayName("HTML正文");
				            field.setName("dochtmlcon");
				            field.setType(6);
				            field.setSpecialType(22);
				            fields[8] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[9]);
				            field.setDisplayName("关键词");
				            field.setName("dockeywords");
				            field.setType(1);
				            field.setSpecialType(22);
				            fields[9] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[10]);
				            field.setDisplayName("相关词");
				            field.setName("docrelwords");
				            field.setType(1);
				            field.setSpecialType(22);
				            fields[10] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[11]);
				            field.setDisplayName("人物");
				            field.setName("docpeople");
				            field.setType(1);
				            field.setSpecialType(22);
				            fields[11] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[12]);
				            field.setDisplayName("地点");
				            field.setName("docplace");
				            field.setType(1);
				            field.setSpecialType(22);
				            fields[12] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[13]);
				            field.setDisplayName("所属频道");
				            field.setName("docchannel");
				            field.setType(2);
				            fields[13] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[14]);
				            field.setDisplayName("录入者");
				            field.setName("cruser");
				            field.setType(1);
				            fields[14] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[15]);
				            field.setDisplayName("录入时间");
				            field.setName("crtime");
				            field.setType(3);
				            fields[15] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[16]);
				            field.setDisplayName("文档状态");
				            field.setName("docstatus");
				            field.setType(2);
				            fields[16] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[17]);
				            field.setDisplayName("文档序号");
				            field.setName("docorder");
				            field.setType(2);
				            fields[17] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[18]);
				            field.setDisplayName("文档版本");
				            field.setName("docversion");
				            field.setType(2);
				            fields[18] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[19]);
				            field.setDisplayName("文档来源");
				            field.setName("docsource");
				            field.setType(2);
				            fields[19] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[20]);
				            field.setDisplayName("安全级别");
				            field.setName("docsecurity");
				            field.setType(2);
				            fields[20] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[21]);
				            field.setDisplayName("文档属性");
				            field.setName("docpro");
				            field.setType(2);
				            fields[21] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[22]);
				            field.setDisplayName("是否单独定义权限");
				            field.setName("rightdefined");
				            field.setType(2);
				            fields[22] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[23]);
				            field.setDisplayName("文档标志");
				            field.setName("docflag");
				            field.setType(2);
				            fields[23] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[24]);
				            field.setDisplayName("文档类别");
				            field.setName("dockind");
				            field.setType(2);
				            fields[24] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[25]);
				            field.setDisplayName("最后修改者");
				            field.setName("doceditor");
				            field.setType(1);
				            fields[25] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[26]);
				            field.setDisplayName("审核者");
				            field.setName("docauditor");
				            field.setType(1);
				            fields[26] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[27]);
				            field.setDisplayName("外部ID");
				            field.setName("docoutupid");
				            field.setType(2);
				            fields[27] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[28]);
				            field.setDisplayName("有效时间");
				            field.setName("docvalid");
				            field.setType(3);
				            fields[28] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[29]);
				            field.setDisplayName("发布后链接");
				            field.setName("docpuburl");
				            field.setType(1);
				            fields[29] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[30]);
				            field.setDisplayName("撰写时间");
				            field.setName("docreltime");
				            field.setType(3);
				            fields[30] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[31]);
				            field.setDisplayName("文档模版");
				            field.setName("templateid");
				            field.setType(2);
				            fields[31] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[32]);
				            field.setDisplayName("标题颜色");
				            field.setName("titlecolor");
				            field.setType(1);
				            fields[32] = field;
				            field = new FieldData();
				            field.setColumnType(CreateTypes[33]);
				            field.setDisplayName("定时发布");
				            field.setName("schedule");
				            field.setType(2);
				            field.setSpecialType(22);
				            fields[33] = field;
				            node.setFields(fields);
						}
					}
			System.out.println("<br>"+"开始保存数据库回写操作...");
			// Saving starts only after every root and channel was changed. A failure in between
			// leaves the in-memory nodes changed and nothing written.
			saveUpdate(dataSourceID);
			System.out.println("<br>"+"数据库操作结束");
		}
		catch (WASException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new WASException("9999#" +
					"更新频道节点出现异常#SiteForWCM.updateChannelNodeFromWcm#" +
					ex.getMessage());
		}
		finally
		{
			// The channel statement, the WCM connection and the private pool are released on every
			// exit.
			if (prepareStatement != null)
				DataSourceOperation.close(prepareStatement);
			if (tConnection != null)
				DataSourceOperation.close(tConnection);
			if (tempConPool != null)
				tempConPool.freeConnections();
		}
		return true;
	}
    
    
    /**
     * Writes the update tables of every tree of the data source to the system database, tree by
     * tree. A failure stops at that table, and the trees before it stay saved.
     */
    public static boolean saveUpdate(int dataSourceID) throws WASException{
        Vector vIdsOfTrees=null;
    	WASTable[] wastable=null;
		Connection conn=null;
		String strId="";
		int datatype=-1;
		Enumeration enumSet=null;
		ChannelTree pThis_ChannelTree=null;
		MapTree pThis_MapTree=null;
		ConPool sysConPool=null;
    	try{
    		pThis_MapTree=(MapTree)wasConfig.getMapChannel();
    		sysConPool=wasConfig.getSysConPool();
    		datatype=sysConPool.getType();

    		vIdsOfTrees=getTreeNames(dataSourceID);
    		for(enumSet=vIdsOfTrees.elements();enumSet.hasMoreElements();){
    			strId=(String)enumSet.nextElement();    			    			
    			pThis_ChannelTree=(ChannelTree)pThis_MapTree.getTree(strId);
    			wastable=pThis_ChannelTree.update(datatype,pThis_ChannelTree.getRootNode().getID(),true);
            	// The tables are saved in the order update returns them for the root ID.
            	for(int i=0;  i<wastable.length; i++){
            		SaveOperation.saveOne(wastable[i],sysConPool);
            	}    	        	
    		}
    	}catch(WASException ex){
    		throw ex;
    	}catch(Exception ex){
    		throw new WASException("9999#" +
                    ("保存修改时出现异常#SiteForWCM.saveUpdate#" +
                    ex.getMessage()));
    	}
   		finally{
   			if (conn != null)
   				DataSourceOperation.close(conn);
    	}
    	return true;
    }
    
    //WCM站点ID -> 站点的输出排序方式
    private static Hashtable hashOrder = new Hashtable();
	/**
	 * Tells whether a registered data source looks like a WCM database. It is true only when a
	 * relational connection succeeds and some table name, after its owner prefix, equals
	 * wcmdocument ignoring case. Every failure, including the two errors thrown in the body, is
	 * caught below, printed and turned into false.
	 */
	public static boolean isWcmDataSource(int dataSourceID)throws WASException{
		Connection conn=null;
		boolean result=false;
		int datatype=-1;
		DataSource dsDetected=null;
		ConPool tempConPool = null;
		try{
			dsDetected = (DataSource) wasConfig.getMapDataSource().getDataSource(dataSourceID);
			if(dsDetected==null){
				throw new WASException("9999#"+"数据源"+dataSourceID+"不存在#SiteForWCM.isWcmDataSource#");
			}
			if (dsDetected.getType() == 1) {
			    return false;
			  }
			  // The probe copies only the connection settings into a new object, with pool sizes
			  // 0, and builds its own pool from it. That pool is freed in the finally block.
			  DataSource newDS = new DataSource();
			  newDS.setIP(dsDetected.getIP());
			  newDS.setPort(dsDetected.getPort());
			  newDS.setUser(dsDetected.getUser());
			  newDS.setPassword(dsDetected.getPassword());
			  newDS.setDBName(dsDetected.getDBName());
			  newDS.setType(dsDetected.getType());
			  newDS.setMaxConnect(0);
			  newDS.setMinConnect(0);
			  tempConPool=new ConPool(newDS);
			  conn=(Connection)tempConPool.getConnection();
			  datatype=tempConPool.getType();
			  String[] trTables = RDBOperation.getTableNames(conn,
			      newDS.getDBName(), datatype, 1);
			  if (trTables == null)
			  {
			    throw new WASException("607#" + dsDetected.getDataSourceName()
			            + "不可用或者不存在表或者视图#isWcmDataSource#");
			  }
			  String wcmDocumentTable=null;
			  if(trTables!=null 
					  &&trTables.length>0){
				  for(int ii=0; ii<trTables.length;ii++){
					  // 去掉表名前的用户名
					  String tableName_ = trTables[ii].substring(trTables[ii].indexOf(".")+1);
					  if(tableName_.equalsIgnoreCase("wcmdocument")){
						  wcmDocumentTable=trTables[ii];
					  }
				  }
			  }
			  if (wcmDocumentTable != null)
			  {
			    result = true;
			  }
		}
		catch(Exception ex){
			// An unknown ID, a failed connection or a null table list all end here, and the method
			// returns false.
			System.out.println("判断是否是WCM数据源时出现异常！"+dataSourceID+
					   ex.getMessage());
		}finally{
	        if (conn != null) DataSourceOperation.close(conn);
	        if (tempConPool != null) tempConPool.freeConnections();
		}
		return result;
	}
	/**
	 * Reads a local file into a string and prints a number; it calls none of the import methods.
	 */
	public static void main(String[] args)
    {
        try{
            SiteForWCM hello = new SiteForWCM();

            File fl = new File(
                "c:\\sample\\index2.jsp"
                );
            FileInputStream s = new FileInputStream(fl);
            byte[] tmp = new byte[(int) fl.length()];
            s.read(tmp);
            String strTemp = new String(tmp);
            Vector vec=new Vector();
            vec.add(new Integer(3));
            System.out.println(1031);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

}
