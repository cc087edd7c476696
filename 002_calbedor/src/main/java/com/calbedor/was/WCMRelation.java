/*
 * Keeps, for each document, a comma-separated list of related document ids in a relation table,
 * and rebuilds it from the document table when no row exists yet or the stored row is older than a
 * set interval. getWCMRelationIDs finds the channel's connection pool through the "wasconfig"
 * servlet context attribute and reads the stored row. When a rebuild is needed, it calls
 * getNewRelationIDs and then saveNewRelationIDs, each of which takes its own connection. Table
 * names, ordering, the extra filter, the refresh interval and the maximum count are static fields
 * that loadRelationConfig fills on first use.
 */
package com.calbedor.was;

import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.tree.MapTree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

/**
 * 实现对指定的文档的相关记录的获取和更新操作
 */
public class WCMRelation{

	/**
	 * Stays empty until loadRelationConfig runs, and getWCMRelationIDs uses that emptiness to
	 * decide whether to load the configuration.
	 */
	private static String strWCMRelationTable ="";			//WCM相关记录表信息

	private static String strDocumentTable ="";			//文档主表信息

	/**
	 * Falls back to "docorder desc" when the configured value is empty.
	 */
	private static String strOrderBy ="";			//相关记录排序顺序

	/**
	 * Falls back to "docstatus=10" and is joined to the caller's condition with "and".
	 */
	private static String strExtentsionSql ="";			//扩展条件SQL

	/**
	 * Stays 0 if the key is empty, and becomes 86400 (one day) if the value is not a number.
	 */
	private static int iUpdateScope = 0;			//更新时间间隔(单位秒)

	/**
	 * Stays 0 if the key is empty, which makes getNewRelationIDs return ""; it becomes 5 if the
	 * value is not a number.
	 */
	private static int iMaxRelation = 0;			//最大的相关记录数目

	/**
	 *	获得指定记录的相关记录的相关记录号
	 * 	@param servletContext, docid, content, channelid
	 *	@return String 相关记录号字串，以逗号分隔
	 */
	public static String getWCMRelationIDs(ServletContext servletContext, String docid,
		String content, String channelid)	throws WASException{
		StringBuffer 			strSql;				//查询SQL语句
		String							strRelationID="";			//文档的相关记录列表
		// Set to false when the stored row is missing or out of date, so a new list must be built.
		boolean							boolValid = true;			//是否需要重新获得相关记录号
		// Chooses an insert rather than an update in saveNewRelationIDs when no row exists for
		// docid.
		boolean							boolAddNew = false;			//是否需要重新添加相关记录
		Connection 				con = null;						//与数据库连接互斥类
		PreparedStatement 	ps = null;							//编译SQL语句对象
		ResultSet 				rs = null;								//用来存放查询结果
		ConPool 					connectionPool = null;		//缺省的连接池
	// A null context or any blank argument gives "" without touching the database.
	if(servletContext == null)	return	strRelationID;
		if(docid == null || docid.equals("") || channelid == null || channelid.equals("") ||
			content == null || content.equals(""))
				return	strRelationID;
		try{
			if(strWCMRelationTable.equals(""))	loadRelationConfig();
			String vartri = null;
			// The WASConfig object must already be stored under "wasconfig" before this is called.
			WASConfig Wconfig = (WASConfig)servletContext.getAttribute("wasconfig");
			if(Wconfig == null)
				throw new WASException("XXX#配置信息还未构造完成#WCMRelation.getWCMRelationIDs#");
			int nDefaultSite = Wconfig.getDefaultSiteID();
			if(Wconfig.getSiteByID(nDefaultSite) == null)
				throw new WASException("XXX#默认站点'"+nDefaultSite+"'不存在#WCMRelation.getWCMRelationIDs#");
			int	ndefaultchannelID;
			try{
				// The channel id must be numeric, because it is used as the key for the channel
				// node in the map tree.
				ndefaultchannelID = Integer.parseInt(channelid);
			}catch(NumberFormatException ne){
				throw new WASException("XXX#非法的频道号'"+channelid+"'#WCMRelation.getWCMRelationIDs#");
			}
			ChannelNode channelNode  = (ChannelNode)(Object)((MapTree)Wconfig.getMapChannel()).getNode(ndefaultchannelID);
			if(channelNode == null)
				throw new WASException("XXX#频道'"+channelid+"'不存在#WCMRelation.getWCMRelationIDs#");
			connectionPool = (ConPool)Wconfig.getRDBConPool(channelNode,vartri);
			if(connectionPool == null)
				throw new WASException("XXX#频道'"+channelid+"'的连接池不存在#WCMRelation.getWCMRelationIDs#");
			//生成查询语句
			strSql = new StringBuffer("select * from ").append(strWCMRelationTable).append(" where docid=?");
			if (WASDebug.isDebugLevel(4)) System.out.println("RelationTableSql SQL=\n"+strSql);
			con = (Connection)connectionPool.getConnection();
			if(con != null){
				ps = DataSourceOperation.prepareStatement(con,strSql.toString(), connectionPool.getType());
				if(ps != null){
					// A non-numeric docid throws NumberFormatException here, and the generic catch
					// below turns it into a WASException.
					ps.setInt(1, Integer.parseInt(docid));
					rs = ps.executeQuery();
					if(rs != null){
						if(rs.next()){		//需要更新
							// A row counts as fresh when PTools.inTime accepts its updatetime
							// against the current time and iUpdateScope; only then is the stored
							// relationid returned as it is.
							if(!PTools.inTime(DataSourceOperation.getDate(rs, "updatetime", connectionPool.getType()), new Date(), iUpdateScope))
								boolValid = false;		//重新获得相关记录号
							else	strRelationID = DataSourceOperation.getString(rs, "relationid", connectionPool.getType(),"");
						}else{			//第一次插入
							boolValid = false;
							boolAddNew = true;
						}
					}
				}
			}
			//关闭之前打开的所有数据库对象
			if	(rs != null)
			{
				// The lookup connection goes back to the pool before the rebuild, which takes its
				// own connections. Setting each object to null keeps the finally block from
				// closing it a second time.
				DataSourceOperation.close(rs);
				rs = null;
			}
			if	(ps != null)
			{
				DataSourceOperation.close(ps);
				ps = null;
			}
			if	(con != null)
			{
				DataSourceOperation.close(con);		//释放连接互斥对象
				con = null;
			}
			// The rebuilt list is returned even when it is "", and it is also saved, so an empty
			// result is stored until it goes out of date.
			if(!boolValid){				//需要更新相关记录列表
				strRelationID = getNewRelationIDs(connectionPool, docid, content);
				saveNewRelationIDs(connectionPool, docid, strRelationID, boolAddNew);
			}
		}catch(WASException we){
			// WASException passes through unchanged, while any other exception is replaced by a
			// generic WASException, with its stack trace printed at debug level 2.
			throw we;
		}catch(Exception e){					//捕获所有异常
			if(WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("XXX#获得记录相关记录号时出现异常#WCMRelation.getWCMRelationIDs#");
		}finally{
			// Only objects still open, because an exception left the try block early, are closed
			// here.
			try{
				//关闭之前打开的所有数据库对象
				if	(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if	(ps != null)
				{
					DataSourceOperation.close(ps);
					ps = null;
				}
				if	(con != null)
				{
					DataSourceOperation.close(con);		//释放连接互斥对象
					con = null;
				}
			}catch(WASException we){
				throw we;
			}catch(Exception e){					//捕获所有异常
				if(WASDebug.isDebugLevel(2))
					e.printStackTrace(System.out);
				throw new WASException("XXX#获得指定记录相关记录的相关记录号时关闭数据库结果集出现异常#WCMRelation.getWCMRelationIDs#"+e.getMessage());
			}
		}
		return	strRelationID;
	}

	/**
	 *	从文档主表重新获得指定记录的相关记录号
	 * 	@param connectionPool, docid, content
	 *	@return String 相关记录号字串，以逗号分隔
	 */
	public static String getNewRelationIDs(ConPool connectionPool, String docid,
		String content)	throws WASException{
		StringBuffer 			strSql;				//查询SQL语句
		String							strRelationID= "";						//文档的相关记录列表
		int									i=0;									//循环计数
		Connection 				con = null;						//与数据库连接互斥类
		PreparedStatement 	ps = null;							//编译SQL语句对象
		ResultSet 				rs = null;								//用来存放查询结果
		if(connectionPool == null)	return	strRelationID;
		if(docid == null || docid.equals("")||	content == null || content.equals(""))
				return	strRelationID;
		try{
			strSql = new StringBuffer("select docid from ").append(strDocumentTable).append(" where ");
			if(!strExtentsionSql.equals(""))
				strSql.append(strExtentsionSql).append(" and ");
			strSql.append(content);
			strSql.append(" order by ").append(strOrderBy);
			if (WASDebug.isDebugLevel(4)) System.out.println("DocumentTableSql SQL=\n"+strSql);
			con = (Connection)connectionPool.getConnection();
			if(con != null){
				ps = DataSourceOperation.prepareStatement(con,strSql.toString(), connectionPool.getType());
				if(ps != null){
					rs = ps.executeQuery();
					if(rs != null){
						// Reads at most iMaxRelation rows in query order. For example, with a
						// limit of 5 and result rows 12, 9 and 7, the list becomes "12,9,7".
						for(i=0;i<iMaxRelation;i++){
							if(rs.next()){
								if(i>0)	strRelationID += ",";
								strRelationID += rs.getString(1);
							}else{
								break;
							}
						}
						// i is still 0 only when the first rs.next() failed or the limit is 0, so
						// the list stays empty.
						if(i == 0)	strRelationID = "";
					}
				}
			}
		}catch(WASException we){
			throw we;
		}catch(Exception e){					//捕获所有异常
			if(WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("XXX#获得记录相关记录号时出现异常#WCMRelation.getNewRelationIDs#");
		}finally{
			try{
				//关闭之前打开的所有数据库对象
				if	(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if	(ps != null)
				{
					DataSourceOperation.close(ps);
					ps = null;
				}
				if	(con != null)
				{
					DataSourceOperation.close(con);		//释放连接互斥对象
					con = null;
				}
			}catch(WASException we){
				throw we;
			}catch(Exception e){					//捕获所有异常
				if(WASDebug.isDebugLevel(2))
					e.printStackTrace(System.out);
				throw new WASException("XXX#重新获得记录的相关记录号时关闭数据库结果集出现异常#WCMRelation.getNewRelationIDs#"+e.getMessage());
			}
		}
		return	strRelationID;
	}

	/**
	 *	保存新的记录的相关记录相关记录号
	 * 	@param connectionPool, docid, strRelationID, boolAddNew
	 */
	public static void saveNewRelationIDs(ConPool connectionPool, String docid,
		String strRelationID, boolean boolAddNew) throws WASException{
		StringBuffer 			strSql;				//更新SQL语句
		Connection 				con = null;						//与数据库连接互斥类
		PreparedStatement 	ps = null;							//编译SQL语句对象
		ResultSet 				rs = null;								//用来存放查询结果
		if(connectionPool == null)	return;
		// Only a null list is skipped; an empty list is still written.
		if(docid == null || docid.equals("")||	strRelationID == null)
				return;
		try{
			// Both statements bind relationid at position 1 and docid at position 2, so the
			// binding below fits either one. updatetime comes from the database's sysdate.
			if(boolAddNew){				//添加新记录对应的相关记录
				strSql = new StringBuffer("Insert Into ").append(strWCMRelationTable).
					append("(relationid,updatetime,docid) Values(?,sysdate,?)");
			}else{								//更新记录对应的相关记录
				strSql = new StringBuffer("Update ").append(strWCMRelationTable).
					append(" set relationid=?,updatetime=sysdate where docid=?");
			}
			if (WASDebug.isDebugLevel(4)) System.out.println("strUpdateSql SQL=\n"+strSql);
			con = (Connection)connectionPool.getConnection();
			if(con != null){
				ps = DataSourceOperation.prepareStatement(con,strSql.toString(), connectionPool.getType());
				if(ps != null){
					ps.setString(1, strRelationID);
					ps.setInt(2, Integer.parseInt(docid));
					ps.executeUpdate();
					// The commit is explicit, so the change is saved even when the pooled
					// connection does not auto-commit.
					con.commit();
				}
			}
		}catch(WASException we){
			throw we;
		}catch(Exception e){					//捕获所有异常
			if(WASDebug.isDebugLevel(2))
				e.printStackTrace(System.out);
			throw new WASException("XXX#获得记录相关记录号时出现异常#WCMRelation.getWCMRelationIDs#");
		}finally{
			try{
				//关闭之前打开的所有数据库对象
				if	(rs != null)
				{
					DataSourceOperation.close(rs);
					rs = null;
				}
				if	(ps != null)
				{
					DataSourceOperation.close(ps);
					ps = null;
				}
				if	(con != null)
				{
					DataSourceOperation.close(con);		//释放连接互斥对象
					con = null;
				}
			}catch(WASException we){
				throw we;
			}catch(Exception e){					//捕获所有异常
				if(WASDebug.isDebugLevel(2))
					e.printStackTrace(System.out);
				throw new WASException("XXX#重新获得记录的相关记录号时关闭数据库结果集出现异常#WCMRelation.saveNewRelationIDs#"+e.getMessage());
			}
		}
		return;
	}

	/**
	 *	加载WCM相关记录配置参数
	 */
	public static void loadRelationConfig()	throws WASException{
		ResourceBundle rs = null;
		// Both table names are required, while orderby, extensionsql, updatescope and maxrelation
		// have fallbacks. ResourceBundle.getBundle throws MissingResourceException when the bundle
		// is absent, and because this call is outside the try, that exception reaches the caller
		// unwrapped.
		rs = ResourceBundle.getBundle("com.calbedor.was.resource.wcmrelation");
		if(rs == null)
			throw new WASException("20007#获得wcmrelation.properties对应的ResourceBundle对象返回空#WCMRelation.loadRelationConfig#");
		try{		//捕获所有异常
			strWCMRelationTable = PTools.getParamterFromProperties(rs, "relationtable");
			if(strWCMRelationTable.equalsIgnoreCase(""))
				throw new WASException("20006#未设置WCM相关记录表名#WCMRelation.loadRelationConfig#");
			strDocumentTable = PTools.getParamterFromProperties(rs, "documenttable");
			if(strDocumentTable.equalsIgnoreCase(""))
				throw new WASException("20006#未设置WCM相关记录主表名#WCMRelation.loadRelationConfig#");
			strOrderBy = PTools.getParamterFromProperties(rs, "orderby");
			if(strOrderBy.equalsIgnoreCase(""))
				strOrderBy = "docorder desc";
			strExtentsionSql = PTools.getParamterFromProperties(rs, "extensionsql");
			if(strExtentsionSql.equalsIgnoreCase(""))
				strExtentsionSql = "docstatus=10";
			String	strParTemp = PTools.getParamterFromProperties(rs, "updatescope");
			// An empty updatescope keeps the current value, which is 0 at first.
			if(!strParTemp.equalsIgnoreCase("")){
				try{
					iUpdateScope = Integer.parseInt(strParTemp);
				}catch(NumberFormatException e){
					iUpdateScope = 24*60*60;
				}
			}
			strParTemp = PTools.getParamterFromProperties(rs, "maxrelation");
			if(!strParTemp.equalsIgnoreCase("")){
				try{
					iMaxRelation = Integer.parseInt(strParTemp);
				}catch(NumberFormatException e){
					iMaxRelation = 5;
				}
			}
		}catch(WASException we){
			throw we;
		}catch(Exception e){		//捕获所有异常
			throw new WASException("XXX#获得记录相关记录号时出现异常#WCMRelation.loadRelationConfig#");
		}
		return;
	}

}
