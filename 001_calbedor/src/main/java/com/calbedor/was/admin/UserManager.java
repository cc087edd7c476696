/*
 * Provides static, stateless helpers for the admin side of the application. They cover
 * login-failure counting with a temporary lockout kept in servlet-context Hashtables, IP
 * allow/deny checks, and create, update, delete and paged query operations on users, IP filter
 * rules and grant rights held in trswas_* tables. Most entry points take the request and
 * ServletContext, read the ConfigData stored under "wasconfig", borrow a connection from its pool,
 * run parameterized SQL and close everything in finally. Many write paths then refresh
 * ConfigData's in-memory user, grant-right or IP-filter maps through PTools, and grant changes
 * also drop cached channel trees through ChannelManager. Failures are logged through Log4JTool and
 * rethrown as WASException, whose text is a '#'-separated code, message, method and often the
 * cause's message.
 */
package com.calbedor.was.admin;

import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.MapGroup;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 功能：用户管理类
 *
 */
public class UserManager {
	
	//用户登录错误计数
	public static void addError(ServletContext application, 
			HttpSession session, String strUserName)
	{
		// Failed logins are counted per user name in a Hashtable kept in application scope under
		// "was_loginerror_count", which is created on the first failure. When the stored count is
		// already 2 (the third failure), the name goes into "was_mapblock" with the current time
		// in milliseconds, and the count is not raised, so it stays at 2. Sequence: fail 1 stores
		// 1, fail 2 stores 2, fail 3 blocks at time t, and fail 4 rewrites the block time. Nothing
		// here resets a count.
		if(application.getAttribute("was_loginerror_count") == null)
		{
			Hashtable mapError = new Hashtable();
			application.setAttribute("was_loginerror_count", mapError);
			
			// The first failure for the first user seeds the new map with 1. Later users enter
			// through the else branch below.
			mapError.put(strUserName, new Integer(1));
		}
		else
		{
			Hashtable mapError = (Hashtable)application.getAttribute("was_loginerror_count");
			Integer count = (Integer)mapError.get(strUserName);
			if(count == null)
			{
				mapError.put(strUserName, new Integer(1));
			}
			else
			{
				// The comparison is against 2 rather than 3 because the stored value is the count
				// before this failure is added.
				if(count.intValue() == 2)
				{
					//若错误三次，加入到block列表中
					Hashtable mapBlock = (Hashtable)application.getAttribute("was_mapblock");
					if(mapBlock == null)
					{
						// The block map is created lazily on the first lockout and published in
						// application scope, where isUserBlock's caller can read it.
						mapBlock = new Hashtable();
						application.setAttribute("was_mapblock", mapBlock);
					}
					mapBlock.put(strUserName, new Long(System.currentTimeMillis()));
				}
				else
				{
					mapError.put(strUserName, new Integer(count.intValue()+1));
				}
			}
		}
	}
	
	//判断用户是否封锁
	public static boolean isUserBlock(Hashtable mapBlock, String strUserName)
	{
		// The lock window is 5*60*1000 = 300000 ms. Example: blocked at t=1,000,000 and checked at
		// 1,200,000 gives 200000, so the user is still blocked. Checked at 1,400,000 gives 400000,
		// so the entry is removed and false is returned. mapBlock must not be null, because
		// calling get on a null reference throws NullPointerException.
		Long blockTime = (Long)mapBlock.get(strUserName);
		if(blockTime == null) return false;
			
		// An elapsed time of zero or less also falls into the else branch and unblocks. Expiry
		// happens only here, lazily, when a check is made.
		long internal = System.currentTimeMillis() - blockTime.longValue();
		if(internal>0 && internal<5*60*1000)
		{
			return true;
		}
		else
		{
			//如果过了设定的时间，移出该用户锁定
			mapBlock.remove(strUserName);
			return false;
		}
	}
	
	//功能：检验用户是否存在且可用
	//参数：配置类
	//参数：要检验的用户名
	//返回：用户存在且可用时为true
	public static boolean checkUserExist(ConfigData configData, String strUserName){
		// The check uses only the in-memory user map in ConfigData, with no database query. The
		// result is true only when an entry exists for the name and isEnable() is true. A missing
		// entry and a disabled user both give false.
		boolean ret = true;
		WASUser user = (WASUser)(configData.getUserMap().get(strUserName));
		if(user!=null){
			if(!user.isEnable()) ret=false;
		}else{
			ret = false;
		}
		return ret;
	}
	
	//功能：修改密码
	//参数：数据库连接
	//参数：帐户id
	//参数：新密码
	//返回：无
	public static void modifyPwd(Connection conn, String iUserID, String pwd)
    throws WASException {
		// The new password is stored as PTools.md5Encrypt output, and the row is matched by
		// numeric userid. The cached user map in ConfigData is not refreshed here.
		String strSQL = "update trswas_user set password=? where userid=?";
        try {
            PreparedStatement preStmt = conn.prepareStatement(strSQL);
            preStmt.setString(1, PTools.md5Encrypt(pwd));
            // A non-numeric iUserID makes Integer.parseInt throw NumberFormatException. That
            // exception is caught below and rethrown as a 1001 WASException carrying its message.
            preStmt.setInt(2, Integer.parseInt(iUserID));
            preStmt.executeUpdate();
			preStmt.close();
        } catch (Exception e) {
			Log4JTool.error(e);
            throw new WASException("1001" +
                "#修改密码时出错#UserManager.modifyPwd#" + e.getMessage());
        }
		
	}
	
	 //功能：检查IP过滤规则.
    //参数：用户名
	//参数：允许IP
	//参数：拒绝IP
	//参数：发出请求的IP
	//返回：allow/deny
    public static boolean CheckIP(String strUser, String strAllowRule, String strDenyRule, String strIP)
		throws WASException {
		boolean allowflag = false;
		if(StringUtil.isEmpty(strAllowRule)) {
			allowflag = true;
		} else {
			// A malformed rule makes matches throw the unchecked PatternSyntaxException, which is
			// not turned into a WASException. A null strIP throws NullPointerException here and at
			// the deny test.
			if(strIP.matches(strAllowRule)) allowflag = true;
		}	
		
		boolean denyflag = false;
		if(!StringUtil.isEmpty(strDenyRule)) {
			if(strIP.matches(strDenyRule)) denyflag = true;
		}
		
		// The result is true only when the address passed the allow test and did not match the
		// deny rule.
		if(allowflag && !denyflag) {
			return true;
		} else {
			return false;
		}
    }
	/**
	 * 保存IP过滤规则
	 *
	 */
	public static void saveIPFilter(HttpServletRequest request, ServletContext application)
			throws WASException, SQLException
	{
		// One filter row per (username, app) pair is upserted, and the IP filter map in ConfigData
		// is then rebuilt from the table. The request fields "user", "allow", "deny" and "type"
		// supply the values, with "type" stored in the app column.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.saveIPFilter#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.saveIPFilter#");
		}
		
		ConfigData configData = null;
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement preStmt = null;
		PreparedStatement insertPreStmt = null;
		PreparedStatement updPreStmt = null;
		Statement stmt = null;
		
		try
		{
			// Every request-based method in this class reads the shared ConfigData from
			// application scope under the key "wasconfig". If it is absent, the method stops with
			// 1001.
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.saveIPFilter#");
			}

			// Each call borrows its own connection from the ConfigData pool and closes it in
			// finally. Connections are never held between calls.
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.saveIPFilter#");
			}
		
			// Only "user" goes through RequestOperation. The other three values are read raw from
			// the request, so a missing field binds as null.
			String user = RequestOperation.getParameter(request, "user");
			String allowip = (String)request.getParameter("allow");
			String denyip = (String)request.getParameter("deny");
			String type = (String)request.getParameter("type");
		
			// The count of existing rows for this user and app decides between inserting a new row
			// and updating the existing one.
			String strSQL = "select count(*) from trswas_ipfilter where username=? and app=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, user);
			preStmt.setString(2, type);
			
			rs = preStmt.executeQuery();
			int count=0;
			if(rs.next())
			{
				count = rs.getInt(1);
			}
			if(count == 0)
			{
				strSQL = "insert into trswas_ipfilter(username, allowip, denyip, app) values(?, ?, ?, ?)";
				insertPreStmt = conn.prepareStatement(strSQL);
				insertPreStmt.setString(1, user);
				insertPreStmt.setString(2, allowip);
				insertPreStmt.setString(3, denyip);
				insertPreStmt.setString(4, type);
				insertPreStmt.executeUpdate();
			} 
			else
			{
				// The update writes app back to the same value it filters on, so only allowip and
				// denyip change on matching rows.
				strSQL = "update trswas_ipfilter set allowip=?, denyip=?, app=? where username=? and app=?";
				updPreStmt = conn.prepareStatement(strSQL);
				updPreStmt.setString(1, allowip);
				updPreStmt.setString(2, denyip);
				updPreStmt.setString(3, type);
				updPreStmt.setString(4, user);
				updPreStmt.setString(5, type);
				updPreStmt.executeUpdate();
			}
			
			// The map is rebuilt after the write and on the same connection, so the in-memory
			// filter used by later checks reflects the saved rule.
			stmt = conn.createStatement();
			PTools.buildIPFilterMap(conn, stmt, configData);
		}
		catch(Exception wase)
		{
			// Every exception, including the WASExceptions thrown above, is logged and replaced by
			// a generic 1001 whose text does not carry the cause's message.
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#保存IP过滤时出错#UserManager.saveIPFilter#");
		}
		finally 
		{
			// Statements, the result set and the connection are each closed when they were opened.
			// close can itself throw SQLException, which is why the method declares it.
			if(stmt != null)
			{
				stmt.close();
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(insertPreStmt != null)
			{
				insertPreStmt.close();
				insertPreStmt = null;
			}
			if(updPreStmt != null)
			{
				updPreStmt.close();
				updPreStmt = null;
			}
			if(rs != null)
			{
				rs.close();
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * 功能：根据授权对话框执行的结果对权限进行修改
	 *
	 */
	public static void savePower(HttpServletRequest request, ServletContext application) 
			throws WASException, SQLException
	{
		// Only the grant row with nodeid '0' is written for the given grantto and nodetype, either
		// by inserting it or by replacing its mask. The grant-right map is then rebuilt, and the
		// cached channel trees are dropped.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.savePower#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.savePower#");
		}
		
		ConfigData configData = null;
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement preStmt = null;
		PreparedStatement insertPreStmt = null;
		PreparedStatement updPreStmt = null;
		Statement stmt = null;
		
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.savePower#");
			}

			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.savePower#");
			}
		
			//授予权限的对象名
			String grantto = RequestOperation.getParameter(request, "grantto");

			// Both "type" and "mask" must be decimal integer strings. A null or non-numeric value
			// makes Integer.parseInt throw, and the error comes back as 1001 with the parse
			// message appended.
			String type = request.getParameter("type");

			String mask = request.getParameter("mask");
			
			//只处理nodeid为0的权限记录
			String strSQL = "select count(*) from trswas_grantright where grantto=? and nodeid='0' and nodetype=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, grantto);
			preStmt.setInt(2, Integer.parseInt(type));
			rs = preStmt.executeQuery();
			int count=0;
			if(rs.next())
			{
				count = rs.getInt(1);
			}
			// A count of zero means no nodeid-0 row exists yet for this grantto and type, so one
			// is inserted. Otherwise the existing row or rows get the new mask.
			if(count == 0)//不存在该权限
			{
				strSQL = "insert into trswas_grantright(grantto, nodeid, nodetype, grantmask) values(?, ?, ?, ?)";
				insertPreStmt = conn.prepareStatement(strSQL);
				insertPreStmt.setString(1, grantto);
				insertPreStmt.setInt(2, 0);
				insertPreStmt.setInt(3, Integer.parseInt(type));
				insertPreStmt.setInt(4, Integer.parseInt(mask));
				insertPreStmt.executeUpdate();
			} 
			else
			{
				strSQL = "update trswas_grantright set grantmask=? where grantto=? and nodeid='0' and nodetype=?";
				updPreStmt = conn.prepareStatement(strSQL);
				updPreStmt.setInt(1, Integer.parseInt(mask));
				updPreStmt.setString(2, grantto);
				updPreStmt.setInt(3, Integer.parseInt(type));
				updPreStmt.executeUpdate();
			}
			
			stmt = conn.createStatement();
			// The map is rebuilt from the table on the same connection after the write, so
			// permission checks that read the map see the new mask.
			PTools.buildMapGrantRight(conn, stmt, configData);
			//得到授权之后清空栏目树内容，等待下次请求时重建
			ChannelManager.removeChannelTree(configData.getMapChannel());
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#保存权限时出错#UserManager.savePower#" + wase.getMessage());
		}
		finally 
		{
			if(stmt != null)
			{
				stmt.close();
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(insertPreStmt != null)
			{
				insertPreStmt.close();
				insertPreStmt = null;
			}
			if(updPreStmt != null)
			{
				updPreStmt.close();
				updPreStmt = null;
			}
			if(rs != null)
			{
				rs.close();
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 为某用户或角色设置某栏目的权限，mask为0时删除该权限
	 * @param grantto
	 * @param channelid
	 * @param type
	 * @param mask
	 */
	public static void savePower(Connection conn,PreparedStatement preStmt,ResultSet rs,String grantto,int channelid,int type,int mask)
		throws WASException ,SQLException{
		// This overload is the shared worker for per-channel grants. The caller owns the
		// connection: nothing here commits, closes it or opens a transaction. Because Java passes
		// references by value, assigning preStmt and rs here does not change the caller's
		// variables.
		String strSQL = "select count(*) from trswas_grantright where grantto=? and nodeid=? and nodetype=?";
		preStmt = conn.prepareStatement(strSQL);
		preStmt.setString(1, grantto);
		preStmt.setInt(2, channelid);
		preStmt.setInt(3, type);
		rs = preStmt.executeQuery();
		int count=0;
		if(rs.next())
		{
			count = rs.getInt(1);
		}
		// Decision table: no row with a nonzero mask inserts, a row with a nonzero mask updates,
		// and a row with mask 0 deletes. No row with mask 0 does nothing. Example: grantto
		// "editor", channel 7, type 1 and mask 3 insert a row, and a later call with mask 0
		// removes it.
		if(count == 0 && mask != 0)//不存在该权限
		{
			strSQL = "insert into trswas_grantright(grantto, nodeid, nodetype, grantmask) values(?, ?, ?, ?)";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, grantto);
			preStmt.setInt(2, channelid);
			preStmt.setInt(3, type);
			preStmt.setInt(4, mask);
			preStmt.executeUpdate();
		} 
		else if( count != 0 && mask!=0)
		{
			strSQL = "update trswas_grantright set grantmask=? where grantto=? and nodeid=? and nodetype=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setInt(1, mask);
			preStmt.setString(2, grantto);
			preStmt.setInt(3, channelid);
			preStmt.setInt(4, type);
			preStmt.executeUpdate();
		} else if(count!=0 && mask==0) {
			strSQL = "delete from trswas_grantright where grantto=? and nodeid=? and nodetype=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, grantto);
			preStmt.setInt(2, channelid);
			preStmt.setInt(3, type);
			preStmt.executeUpdate();
		}
	}
	public static void saveAllPower(HttpServletRequest request, ServletContext application) 
			throws WASException, SQLException
	{
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.saveAllPower#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.saveAllPower#");
		}
		
		ConfigData configData = null;
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement preStmt = null;
		PreparedStatement insertPreStmt = null;
		PreparedStatement updPreStmt = null;
		Statement stmt = null;
		
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.saveAllPower#");
			}

			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.saveAllPower#");
			}
		
			//授予权限的对象名
			String grantto = RequestOperation.getParameter(request, "grantto");
			//授予权限对象type
			String type = request.getParameter("type");
			
			// "channels" lists the channel ids shown on the form. A missing list throws inside the
			// try, so the caller receives the generic 1001 from the catch below.
			String[] channels = request.getParameterValues("channels");
			if(channels == null) {
				throw new WASException("1001" + 
						"#频道列表为空#UserManager.saveAllPower#channels == null");
			}
			String[] masks;
			for(int i=0; i<channels.length; i++) {
				// The mask for each channel is the bitwise OR of all values posted under
				// "channel<id>". Example: channel 12 with values "1", "2" and "8" gives 1|2|8 =
				// 11. A channel with no values posted gets 0, which deletes any existing grant for
				// it.
				int mask = 0;
				masks = request.getParameterValues("channel"+channels[i]);
				if(masks != null) {
					for(int j=0; j<masks.length; j++) {
						// Each posted value must parse as an integer, or the whole save stops and
						// is rethrown as 1001.
						mask |= Integer.parseInt(masks[j]);
					}
				}
				
				// Channels are written one by one through the worker overload on the same
				// connection. This method makes no setAutoCommit or commit call, and "type" is
				// parsed again on every iteration.
				savePower(conn,preStmt,rs,grantto,Integer.parseInt(channels[i]),
							Integer.parseInt(type),mask);
			} 
			
			// The rebuild happens once, after all channels are written, so the map reflects the
			// whole submission.
			stmt = conn.createStatement();
			PTools.buildMapGrantRight(conn, stmt, configData);
			//得到授权之后清空栏目树内容，等待下次请求时重建
			ChannelManager.removeChannelTree(configData.getMapChannel());
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#保存权限时出错#UserManager.saveAllPower#");
		}
		finally 
		{
			if(stmt != null)
			{
				stmt.close();
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(insertPreStmt != null)
			{
				insertPreStmt.close();
				insertPreStmt = null;
			}
			if(updPreStmt != null)
			{
				updPreStmt.close();
				updPreStmt = null;
			}
			if(rs != null)
			{
				rs.close();
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 功能：插入新用户
	 *
	 */
	public static void insertUser(HttpServletRequest request, ServletContext application)
			throws WASException, SQLException
	{
		// A user is created from form fields "username", "pwd", "group", "role" and "comment", and
		// the in-memory user map is rebuilt afterwards.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.insertUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.insertUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.insertUser#");
			}
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.insertUser#");
			}
			// checkName compares the name against all users and all groups without regard to case,
			// and throws when a match exists. The insert is then never reached.
			String strUserName = RequestOperation.getParameter(request, "username");
			//检查用户名是否已经存在
			checkName(strUserName, configData);
			
			String strPassword = RequestOperation.getParameter(request, "pwd");
		
			String strUserGroup = RequestOperation.getParameter(request, "group");
		
			String strUserRole = RequestOperation.getParameter(request, "role");
		
			// The creation date comes from the server clock as a java.sql.Date, which carries the
			// date part used by setDate.
			Date createDate = new Date(System.currentTimeMillis());
		
			String strComment = RequestOperation.getParameter(request, "comment");
		
			// userid is not supplied, so the table must provide it. enable is fixed at '1', so
			// every new user starts enabled.
			String strSQL = "INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, comment, enable) VALUES (?, ?, ?, ?, ?, ?, '1');";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserName);
			//存入密码的md5
			preStmt.setString(2, PTools.md5Encrypt(strPassword));
			preStmt.setString(3, strUserGroup);
			preStmt.setString(4, strUserRole);
			preStmt.setDate(5, createDate);
			preStmt.setString(6, strComment);
			int ret = preStmt.executeUpdate();
			// A row count below 1 is treated as a failed insert.
			if(ret < 1)
			{
				throw new WASException("1001" +
						"#插入用户时出错#UserManager.insertUser#");
			}
			// The user map is rebuilt so that lookups such as checkUserExist(ConfigData, String)
			// see the new account without a restart.
			PTools.buildUserMap(conn, conn.createStatement(), configData);
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#插入用户时出错#UserManager.insertUser#" + wase.getMessage());
		}
		finally 
		{
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 插入新用户
	 * @param wasUser
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void insertUser(WASUser wasUser,ServletContext application
		)throws WASException, SQLException{
		// The insert matches the request overload, but values come from a WASUser whose password
		// must be plaintext, because it is hashed below. This overload does not rebuild the
		// in-memory user map.
		if(wasUser == null)
		{
			throw new WASException("1003" +
						"#用户参数为空#UserManager.insertUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.insertUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.insertUser#");
			}
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.insertUser#");
			}
			// The same case-insensitive name check against users and groups runs before the
			// insert.
			String strUserName = wasUser.getUserName();
			//检查用户名是否已经存在
			checkName(strUserName, configData);
			
			String strPassword = wasUser.getPassword();
		
			String strUserGroup = wasUser.getUserGroup();
		
			String strUserRole = wasUser.getUserRole();
		
			Date createDate = new Date(System.currentTimeMillis());
		
			String strComment = wasUser.getComment();
		
			String strSQL = "INSERT INTO trswas_user (username, password, wasgroup, wasrole, createdate, comment, enable) VALUES (?, ?, ?, ?, ?, ?, '1');";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserName);
			//存入密码的md5
			preStmt.setString(2, PTools.md5Encrypt(strPassword));
			preStmt.setString(3, strUserGroup);
			preStmt.setString(4, strUserRole);
			preStmt.setDate(5, createDate);
			preStmt.setString(6, strComment);
			int ret = preStmt.executeUpdate();
			if(ret < 1)
			{
				throw new WASException("1001" +
						"#插入用户时出错#UserManager.insertUser#");
			}
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#插入用户时出错#UserManager.insertUser#" + wase.getMessage());
		}
		finally 
		{
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	//功能：修改用户信息
	//参数：被修改用户信息
	//返回：
	public static void updateUser(HttpServletRequest request, ServletContext application)
		throws WASException, SQLException {
		// Only wasgroup, wasrole and comment are changed for the numeric "userid". The password
		// and enable status are left as they are, and the in-memory user map is not rebuilt here.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.updateUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.updateUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.updateUser#");
			}
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.updateUser#");
			}
			String strID = request.getParameter("userid");
			
			String strUserGroup = RequestOperation.getParameter(request, "group");
		
			String strUserRole = RequestOperation.getParameter(request, "role");
		
			String strComment = RequestOperation.getParameter(request, "comment");
		
			String strSQL = "UPDATE trswas_user SET wasgroup=?, wasrole=?, comment=? WHERE userid=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserGroup);
			preStmt.setString(2, strUserRole);
			preStmt.setString(3, strComment);
			// A missing or non-numeric "userid" fails in Integer.parseInt and comes back as 1001
			// with the parse message.
			preStmt.setInt(4, Integer.parseInt(strID));
			int ret = preStmt.executeUpdate();
			// A count of zero means no row has that userid.
			if(ret < 1)
			{
				throw new WASException("1001" +
						"#更新用户时出错#UserManager.updateUser#");
			}
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#更新用户时出错#UserManager.updateUser#" + wase.getMessage());
		}
		finally 
		{
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	//功能：修改用户密码
	//参数：被修改用户信息
	//返回：
	public static void updatePasswd(HttpServletRequest request, ServletContext application)
		throws WASException, SQLException {
		// The password is set for the user named in "userName", matched by username rather than
		// userid. PTools.getUser supplies the stored value to compare against.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.updatePasswd#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.updatePasswd#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.updatePasswd#");
			}
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.updatePasswd#");
			}
			String strUserName = RequestOperation.getParameter(request, "userName");
			String strPassword = RequestOperation.getParameter(request, "userPassword");
			WASUser oldUser = PTools.getUser(configData,strUserName);
			String strSQL = "UPDATE trswas_user SET password=? WHERE username=?";
			preStmt = conn.prepareStatement(strSQL);
			//若传入的就是原来的密码，则直接保存
			if(oldUser.getPassword().equals(strPassword)) {
				preStmt.setString(1,strPassword);
			} else {
				preStmt.setString(1, PTools.md5Encrypt(strPassword));
			}
		
			preStmt.setString(2, strUserName);
		
			int ret = preStmt.executeUpdate();
			if(ret < 1)
			{
				throw new WASException("1001" +
						"#更新用户时出错#UserManager.updatePasswd#");
			}
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#更新用户时出错#UserManager.updatePasswd#" + wase.getMessage());
		}
		finally 
		{
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	  * 功能：删除用户
	  *
	  */
	public static void deleteUser(HttpServletRequest request, ServletContext application)
		throws WASException, SQLException {
		// Users are deleted from the comma-separated "delitem" field, for example "alice,bob",
		// together with their nodetype-1 grant rows. All of this runs in one transaction.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.deleteUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.deleteUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmt2 = null;
		PreparedStatement preStmt3 = null;
		String [] strUserNames = null;
		String prevAnonyAccount = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.deleteUser#");
			}
			String anonyUser = configData.getAnonyAccount();
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.deleteUser#");
			}
			// Auto-commit is turned off so the user deletes, the grant deletes and any
			// anonymous-account reset commit or roll back together.
			conn.setAutoCommit(false);//设置自动提交改为false

			strUserNames = RequestOperation.getParameter(request, "delitem").split(",");
			String strSQL = "DELETE FROM trswas_user WHERE username=?;";
			// Only grant rows with nodetype '1' whose grantto equals a deleted name are removed,
			// and grant rows of other node types stay.
			String strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='1';";
			String strSQL3 = "UPDATE trswas_config SET value=? where key='anonyusername';";
			preStmt = conn.prepareStatement(strSQL);
			preStmt2 = conn.prepareStatement(strSQL2);
			preStmt3 = conn.prepareStatement(strSQL3);
			
			for(int i=0; i<strUserNames.length; i++)
			{
				preStmt.setString(1, strUserNames[i]);
				preStmt.addBatch();
				preStmt2.setString(1, strUserNames[i]);
				preStmt2.addBatch();
				
				//若删除的用户为匿名用户，将configData中的匿名用户设为空
				if(strUserNames[i].equalsIgnoreCase(anonyUser)){
					preStmt3.setString(1,"");
					prevAnonyAccount = anonyUser;
					configData.setAnonyAccount("");
					preStmt3.executeUpdate();
				}
			}
			
			// Every user delete must affect at least one row. A name with no matching user aborts
			// the whole operation with 1001, and the catch rolls back all deletes.
			int[] ret = preStmt.executeBatch();
			for(int i=0; i<ret.length; i++)
			{
				if(ret[i] < 1)
				{
					throw new WASException("1001" +
							"#删除的用户已经不存在#UserManager.deleteUser#");
				}
			}
			// Grant delete counts are not checked, because a user may have had no grants.
			ret = preStmt2.executeBatch();
			//重新建立用户权限分布表
			PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
			//得到授权之后清空栏目树内容，等待下次请求时重建
			ChannelManager.removeChannelTree(configData.getMapChannel());
			//重新建立用户哈希表
			PTools.buildUserMap(conn, conn.createStatement(), configData); 
			// The maps were rebuilt through this same connection before commit, and a connection
			// sees its own uncommitted deletes, so the rebuilt maps already exclude the removed
			// users.
			conn.commit();
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			// The rollback undoes the user and grant deletes and the config-table update. The
			// in-memory anonymous account is then put back to match.
			if(conn != null)
			{
				conn.rollback();
			}
			if(prevAnonyAccount != null)
			{
				configData.setAnonyAccount(prevAnonyAccount);
			}
			throw new WASException("1001" + 
					"#删除用户时出错#UserManager.deleteUser#" + wase.getMessage());
		}
		finally 
		{
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(preStmt2 != null)
			{
				preStmt2.close();
				preStmt2 = null;
			}
			if(preStmt3 != null)
			{
				preStmt3.close();
				preStmt3 = null;
			}
			if(conn != null)
			{
				// Auto-commit is restored before close, so the connection does not stay in
				// manual-commit mode.
				conn.setAutoCommit(true);
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 删除用户
	 * @param delUserNames 用户名数组
	 * @param application servlet上下文
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void deleteUser(String[] delUserNames , ServletContext application
		) throws WASException, SQLException
	{
		// This overload matches the request version, but names come from the array instead of a
		// comma-separated field. A null array is rejected with 1003 before any connection is
		// taken.
		if(delUserNames == null)
		{
			throw new WASException("1003" +
						"#要删除用户名参数为空#UserManager.deleteUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.deleteUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		PreparedStatement preStmt2 = null;
		PreparedStatement preStmt3 = null;
		String prevAnonyAccount = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.deleteUser#");
			}
			String anonyUser = configData.getAnonyAccount();
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.deleteUser#");
			}
			// One transaction covers the user deletes, the grant deletes, the anonymous reset and
			// the map rebuilds, as in the request overload.
			conn.setAutoCommit(false);//设置自动提交改为false

			String strSQL = "DELETE FROM trswas_user WHERE username=?;";
			String strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='1';";
			String strSQL3 = "UPDATE trswas_config SET value=? where key='anonyusername';";
			preStmt = conn.prepareStatement(strSQL);
			preStmt2 = conn.prepareStatement(strSQL2);
			preStmt3 = conn.prepareStatement(strSQL3);
			
			for(int i=0; i<delUserNames.length; i++)
			{
				preStmt.setString(1, delUserNames[i]);
				preStmt.addBatch();
				preStmt2.setString(1, delUserNames[i]);
				preStmt2.addBatch();
				
				//若删除的用户为匿名用户，将configData中的匿名用户设为空
				if(delUserNames[i].equalsIgnoreCase(anonyUser)){
					preStmt3.setString(1,"");
					prevAnonyAccount = anonyUser;
					configData.setAnonyAccount("");
					preStmt3.executeUpdate();
				}
			}
			
			// Any name that deletes no user row fails the whole batch and rolls back the deletes
			// made before it.
			int[] ret = preStmt.executeBatch();
			for(int i=0; i<ret.length; i++)
			{
				if(ret[i] < 1)
				{
					throw new WASException("1001" +
							"#删除的用户已经不存在#UserManager.deleteUser#");
				}
			}
			ret = preStmt2.executeBatch();
			//重新建立用户权限分布表
			PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
			//得到授权之后清空栏目树内容，等待下次请求时重建
			ChannelManager.removeChannelTree(configData.getMapChannel());
			
			//重新建立用户哈希表
			PTools.buildUserMap(conn, conn.createStatement(), configData); 
			conn.commit();
		} catch(Exception wase){
			Log4JTool.error(wase);
			if(conn != null)
			{
				conn.rollback();
			}
			// prevAnonyAccount is set only when a deleted name matched the anonymous account, so
			// only that case restores the in-memory value.
			if(prevAnonyAccount != null)
			{
				configData.setAnonyAccount(prevAnonyAccount);
			}
			throw new WASException("1001" + 
					"#删除用户时出错#UserManager.deleteUser#" + wase.getMessage());
		} finally {
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(preStmt2 != null)
			{
				preStmt2.close();
				preStmt2 = null;
			}
			if(preStmt3 != null)
			{
				preStmt3.close();
				preStmt3 = null;
			}
			if(conn != null)
			{
				// Auto-commit is switched back on before the connection is closed.
				conn.setAutoCommit(true);
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 设置匿名用户
	 * @param request
	 * @param application
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void setAnnoyUser(HttpServletRequest request,ServletContext application)
		throws WASException, SQLException {
		// The anonymous identity, made of user, group and role, is saved to three trswas_config
		// rows in one transaction and then copied into ConfigData.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.setAnnoyUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.setAnnoyUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try
		{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.setAnnoyUser#");
			}
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.setAnnoyUser#");
			}
			// Auto-commit is off so the three config updates commit together.
			conn.setAutoCommit(false);//设置自动提交改为false

			//参数格式：用户#用户组#角色
			String annoy = RequestOperation.getStrParameter(request,"annoy","");
			String anonyUser   = "";
			String annoyGroup  = "";
			String annoyRole   = "";
			String arr[] = annoy.split("#");
			for (int i = 0; i < arr.length; i++)
			{
				if(i ==0){
					anonyUser = arr[i];
				}
				if(i ==1){
					annoyGroup = arr[i];
				}
				if(i ==2){
					annoyRole = arr[i];
				}
			}
			String strSQL = "UPDATE trswas_config SET value=? where key='anonyusername';";
			String strSQL1 = "UPDATE trswas_config SET value=? where key='anonyusergroup';";
			String strSQL2 = "UPDATE trswas_config SET value=? where key='anonyuserrole';";
			preStmt = conn.prepareStatement(strSQL);
			
			preStmt.setString(1,anonyUser);
			preStmt.executeUpdate();
			// Each statement is closed before the variable is reassigned to the next one, because
			// finally closes only the connection.
			preStmt.close();
			preStmt = conn.prepareStatement(strSQL1);
			preStmt.setString(1, annoyGroup);
			preStmt.executeUpdate();
			preStmt.close();
			preStmt = conn.prepareStatement(strSQL2);
			preStmt.setString(1, annoyRole);
			preStmt.executeUpdate();
			preStmt.close();
			
			// ConfigData is updated only after the commit succeeds, so a failure in any update or
			// in the commit leaves the in-memory anonymous settings unchanged.
			conn.commit();

			//重新设置configData的匿名用户
			configData.setAnonyAccount(anonyUser);
			configData.setAnonyGroup(annoyGroup);
			configData.setAnonyRole(annoyRole);
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#设置匿名用户时出错#UserManager.setAnnoyUser#" + wase.getMessage());
		}
		finally 
		{
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 设置用户可用状态
	 * @param request HttpServletRequest对象，含用户状态和用户id
	 * @param application ServletContext对象
	 * @throws WASException
	 * @throws SQLException
	 */
	public static void setEnableUser(HttpServletRequest request,ServletContext application)
	throws WASException,SQLException{
		// The enable column of one user is set from request parameters, and the in-memory user map
		// is rebuilt.
		if(request == null)
		{
			throw new WASException("1003" +
						"#request参数为空#UserManager.setEnableUser#");
		}
		if(application == null)
		{
			throw new WASException("1003" +
						"#application参数为空#UserManager.setEnableUser#");
		}
		ConfigData configData = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		try{
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException("1001" + 
					"#不能从application中解析出系统配置#UserManager.setEnableUser#");
			}
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001" + 
					"#连接对象为空#UserManager.setEnableUser#");
			}

			// "enable" defaults to 1 when absent, and its value is stored without a range check.
			// The read methods map 0 to disabled and every other value to enabled, so 2 would read
			// as enabled.
			int enable = RequestOperation.getIntParameter(request,"enable",1); 
			int id = RequestOperation.getIntParameter(request,"id",0);
			// "id" defaults to 0, so a missing id is rejected here before any update runs.
			if(id==0) {
				throw new WASException("1001" +
					"#找不到指定ID的用户#UserManager.setEnableUser#");
			}
			String strSQL = "UPDATE trswas_user SET enable=? where userid=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setInt(1,enable);
			preStmt.setInt(2,id);
			// The row count is not checked, so an id with no user updates nothing and the map is
			// still rebuilt.
			preStmt.executeUpdate();
			//重新建立用户哈希表
			PTools.buildUserMap(conn, conn.createStatement(), configData); 
		}catch(Exception wase) {
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#设置匿名用户时出错#UserManager.setEnableUser#" + wase.getMessage());
		} finally {
			if(preStmt!=null){
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	//功能：检查名称是否已被用户或用户组使用，已使用时抛出异常
	public static void checkName(String strName, ConfigData configData)
		throws WASException, SQLException
	{
		// Names share one namespace across users and groups. Both lists come from ConfigData
		// through PTools.getUsers and GroupManager.getGroups, not from a fresh query.
		WASUser [] wasUsers = PTools.getUsers(configData);
		WASGroup [] wasGroups = GroupManager.getGroups(configData);
	
		int i;
	
		for(i=0; i<wasUsers.length; i++)
		{
			// The match ignores case, so "Editors" is refused when a user or a group named
			// "editors" exists. Users are checked first, and the message says which kind of name
			// clashed. A null strName throws NullPointerException here.
			if(strName.equalsIgnoreCase(wasUsers[i].getUserName()))
			{
				throw new WASException("1001#" + 
						"已有同名的用户" + strName + "#UserManager.checkName#");
			}
		}

		for(i=0; i<wasGroups.length; i++)
		{
			if(strName.equalsIgnoreCase(wasGroups[i].getName()))
			{
				throw new WASException("1001#" + 
						"已有同名的用户组" + strName + "#UserManager.checkName#");
			}
		}
		
	}
	//功能：统计strRight中列出的用户以及在该节点上没有授权记录的用户(admin除外)
	//strRight：逗号分隔的用户名列表
	public static int getGrantUsersCount(
			ConfigData configData, int nodeID, String strRight)
	throws SQLException, WASException
	{
		// The users that getGrantUsers would return are counted, with the same WHERE clause, so
		// the two can drive a pager together.
		if(configData == null)
		{
			throw new WASException("1001#ConfigData对象为空#UserManager.getGrantUsersCount#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			int ret = 0;
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getGrantUsersCount#");
			}
			
			// Single quotes are stripped and the list is split on commas, giving one placeholder
			// per name. Example: "'alice','bob'" gives [alice, bob], "?, ?" and nodeID bound at
			// index 3. An empty strRight still yields one element, the empty string, so the list
			// always has at least one placeholder.
			String[] inString = strRight.replaceAll("\'","").split(",");
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<inString.length; i++) {
				if(i>0) sb.append(", ");
				sb.append("?");
			}
			// SQL evaluates AND before OR, so the condition reads "listed" OR ("no nodetype-1
			// grant on nodeID" AND "not admin"). A listed name is therefore counted even if it is
			// admin.
			String strSQL = "SELECT count(*) FROM trswas_user " +
					"where username in (" + sb.toString() + ") " +
							"or username not in (select grantto from trswas_grantright where nodetype='1' and nodeid=?) " +
					"and username is not 'admin'";
			stmt = conn.prepareStatement(strSQL);
			if(stmt == null)
			{
				throw new WASException("1001#Statement对象为空#UserManager.getGrantUsersCount#");
			}
			for(int i=0; i<inString.length; i++) {
				stmt.setString(i+1,inString[i]);
			}
			// nodeID always takes the last placeholder, the one after all the name placeholders.
			stmt.setInt(inString.length+1,nodeID);
			rs = stmt.executeQuery();
			if(rs == null)	return 0;
			
			
			// A count(*) query returns one row, so the loop simply leaves that row's value in ret.
			while(rs.next()) {
				ret = rs.getInt(1);
			}
			
			return ret;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#" + "读取用户信息时出错" +
					"#UserManager.getGrantUsersCount#" + e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(conn != null)
            {
                conn.close();
                conn = null;
            }
        }
	}
    
	/**
	 * One page of users is returned, selected by the same condition as getGrantUsersCount, with
	 * strRight parsed and bound the same way.
	 */
	public static WASUser[] getGrantUsers(
			ConfigData configData, int nodeID, String strRight, int iNum, int iPage)
	throws SQLException, WASException
	{
		if(configData == null)
		{
			throw new WASException("1001#ConfigData对象为空#UserManager.getGrantUsers#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getGrantUsers#");
			}
			
			String[] inString = strRight.replaceAll("\'","").split(",");
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<inString.length; i++) {
				if(i>0) sb.append(", ");
				sb.append("?");
			}
			String strSQL = "SELECT * FROM trswas_user " +
					"where username in (" + sb.toString() + ") " +
							"or username not in (select grantto from trswas_grantright where nodetype='1' and nodeid=?) " +
					"and username is not 'admin'";
			// A scroll-insensitive result set is required, because paging jumps straight to a row
			// with absolute().
			stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(stmt == null)
			{
				throw new WASException("1001#Statement对象为空#UserManager.getGrantUsers#");
			}
			for(int i=0; i<inString.length; i++) {
				stmt.setString(i+1, inString[i]);
			}
			stmt.setInt(inString.length+1,nodeID);
			
			rs = stmt.executeQuery();
			if(rs == null)
			{
				return null;
			}

			Vector v = new Vector();

			int count = 0;
			// Rows are numbered from 1. Example: iNum 10 and iPage 3 give iBegin 21, so rows 21 to
			// 30 are read. absolute() returns false past the last row, which ends the loop early
			// on a short last page. iNum 0 never enters the loop, so an empty array comes back.
			int iBegin = (iPage - 1) * iNum + 1;
			while(rs.absolute(iBegin) && count < iNum)
			{
				WASUser wasUser = new WASUser();
		
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				wasUser.setCreateDate(rs.getDate("createdate"));
				wasUser.setComment(rs.getString("comment"));
				// The int enable column becomes a boolean: 0 means disabled and any other value
				// means enabled.
				int tmp = rs.getInt("enable");
				if(tmp == 0)
				{
					wasUser.setEnable((false));
				}
				else
				{
					wasUser.setEnable((true));
				}
			
				v.add(wasUser);
				count++;
				iBegin++;
			}

			WASUser[] userArray = new WASUser[v.size()];
			v.copyInto(userArray);
			
			return userArray;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#" + "读取用户信息时出错" +
					"#UserManager.getGrantUsers#" + e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(conn != null)
            {
                conn.close();
                conn = null;
            }
        }
    }
    
	//功能：根据过滤条件得到用户总数
	//参数：配置对象
	//参数：表名
	//参数：用户名过滤条件
	//参数：要排除的enable值
	//返回：用户总数
	public static int getUserRecordNum(
			ConfigData configData, String strTable,
			String strWhere, int iEnable)
		throws SQLException, WASException
	{
		// strTable is spliced into the SQL text rather than bound, so it must be a plain table
		// name supplied by code.
		if(configData == null)
		{
			throw new WASException("1001#ConfigData对象为空#UserManager.getUserRecordNum#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try
		{
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getUserRecordNum#");
			}
			
			// "enable not in (?)" with a single value excludes only rows whose enable equals
			// iEnable. Example: iEnable 0 counts users whose enable is anything but 0. strWhere is
			// wrapped as %strWhere%, so "" matches every username and null becomes the literal
			// pattern "%null%".
			String strSQL = "SELECT count(*) FROM " + strTable + " " + "where enable not in (?) and username like ?";
			stmt = conn.prepareStatement(strSQL);
			if(stmt == null)
			{
				throw new WASException("1001#Statement对象为空#UserManager.getUserRecordNum#");
			}
			int ret = 0;
			stmt.setInt(1, iEnable);
			stmt.setString(2, "%"+strWhere+"%");
			rs = stmt.executeQuery();
			if(rs == null)
			{
				ret = 0;
			}
			// A count query yields one row, and its first column is the total.
			if(rs.next())
			{
				ret = rs.getInt(1);
			}
			return ret;
		}catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#" + "读取记录信息时出错" +
					"#UserManager.getUserRecordNum#" + e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * @param configData
	 * @param strTable
	 * @param strWhere
	 * @param strGroup
	 * @param iEnable
	 * @return
	 * @throws SQLException
	 * @throws WASException
	 */
	public static int getUserRecordNum(
           ConfigData configData, String strTable,
           String strWhere, String strGroup, int iEnable) 
		throws SQLException, WASException
	{
		// The count is limited to users whose wasgroup is among the entries that tree.getAllSons
		// collects for the named group in the "group_tree" tree.
		if(configData == null)
		{
			throw new WASException("1001#ConfigData对象为空#UserManager.getUserRecordNum#");
		}
		ResultSet rs = null;
           Connection conn = null;                   
           PreparedStatement stmt = null;            
           try                                       
           {                                         
               conn = configData.getConnPool().getConnection();
               if(conn == null)                      
               {                                     
                   throw new WASException("1001#连接对象为空#UserManager.getUserRecordNum#");
               }                                     
               //递归查出该用户组及其子组，统计其中的用户
           	   MapGroup groupTree = configData.getMapGroup();
           	   Tree tree = groupTree.getTree("group_tree");
           	   Node node = tree.getNode(strGroup);
           	   Vector v = new Vector();
           	   // v receives the collected entries, and each one adds one "wasgroup = ?" term.
           	   // Example: three entries give " and (wasgroup = ? or wasgroup = ? or wasgroup =
           	   // ?)", bound at positions 3 to 5.
           	   tree.getAllSons(node.getID(),v,true,1);
           	   StringBuffer sb = new StringBuffer();
           	   for(int i=0; i<v.size(); i++) {
           	   	if(sb.length()>0) sb.append(" or ");
           	   	sb.append("wasgroup = ?");
           	   }
               String strSQL = "SELECT count(*) FROM " + strTable + " " +
               						"where enable not in (?) and username like ?";
			   strSQL = strSQL + " and ("+sb.toString()+")";
               stmt = conn.prepareStatement(strSQL); 
               if(stmt == null)                      
               {                                     
                   throw new WASException("1001#Statement对象为空#UserManager.getUserRecordNum#");
               }                                     
               int ret = 0;                          
               stmt.setInt(1, iEnable);              
               stmt.setString(2, "%"+strWhere+"%");  
               for(int i=0; i<v.size(); i++) {
                   // Each element of v is cast to WASGroup, and its name is bound in the same
                   // order the terms were added.
                   stmt.setString(3+i, ((WASGroup)v.elementAt(i)).getName());
               }
               rs = stmt.executeQuery();             
               if(rs == null)                        
               {                                     
                   ret = 0;                          
               }                                     
               if(rs.next())                         
               {                                     
                   ret = rs.getInt(1);               
               }                                     
               return ret;                           
           }catch(Exception e)                       
           {                                         
			Log4JTool.error(e);
               throw new WASException("1001#" + "读取记录信息时出错" +
                                      "#UserManager.getUserRecordNum#" + e.getMessage());
           }                                         
           finally
           {
               if(rs != null)
               {
                   rs.close();
                   rs = null;
               }
               if(stmt != null)
               {
                   stmt.close();
                   stmt = null;
               }
               if(conn != null)
               {
                   conn.close();
                   conn = null;
               }
           }
	}
    /**
     * 功能： 返回在用户角色组中的用户数，搜索要加过滤条件
     */
    public static int getRoleUserRecordNum(
           ConfigData configData, String strTable,
           String strWhere, String strRole, int iEnable) 
            throws SQLException, WASException
    {
        // The count covers users with exactly the role strRole, with the same enable exclusion and
        // %strWhere% name pattern as getUserRecordNum. The error texts name getUserRecordNum.
        if(configData == null)
        {
            throw new WASException("1001#ConfigData对象为空#UserManager.getUserRecordNum#");
        }
        ResultSet rs = null;
        Connection conn = null;                   
        PreparedStatement stmt = null;            
        try                                       
        {                                         
               conn = configData.getConnPool().getConnection();
               if(conn == null)                      
               {                                     
                   throw new WASException("1001#连接对象为空#UserManager.getUserRecordNum#");
               }                                     
               String strSQL = "SELECT count(*) FROM " + strTable + " " +
                                       "where enable not in (?) and username like ? and wasrole = ?";
               stmt = conn.prepareStatement(strSQL); 
               if(stmt == null)                      
               {                                     
                   throw new WASException("1001#Statement对象为空#UserManager.getUserRecordNum#");
               }                                     
               int ret = 0;                          
               stmt.setInt(1, iEnable);              
               stmt.setString(2, "%"+strWhere+"%");
               stmt.setString(3, strRole);    
               rs = stmt.executeQuery();             
               if(rs == null)                        
               {                                     
                   ret = 0;                          
               }                                     
               if(rs.next())                         
               {                                     
                   ret = rs.getInt(1);               
               }                                     
               return ret;                           
           }catch(Exception e)                       
           {                                         
			Log4JTool.error(e);
               throw new WASException("1001#" + "读取记录信息时出错" +
                                      "#UserManager.getUserRecordNum#" + e.getMessage());
           }                                         
           finally
           {
               if(rs != null)
               {
                   rs.close();
                   rs = null;
               }
               if(stmt != null)
               {
                   stmt.close();
                   stmt = null;
               }
               if(conn != null)
               {
                   conn.close();
                   conn = null;
               }
           }
    }
	//功能：返回用户清单，搜索要加过滤条件
	//参数：配置对象
	//参数：用户名过滤条件
	//参数：分页单页记录数，为0时不限
	//参数：要显示的页号
	//参数：要排除的enable值
	//返回：用户数组
	public static WASUser[] getUsers(
			ConfigData configData,
			String strWhere, int iNum, int iPage, int iEnable)
		throws SQLException, WASException
	{
		// One page of users whose name contains strWhere is returned, excluding rows whose enable
		// equals iEnable.
		if(configData == null)
		{
			throw new WASException("1001#ConfigData对象为空#UserManager.getUsers#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
	
		try
		{
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getUsers#");
			}
		
			String strSQL = "SELECT * FROM trswas_user where username like ? and enable not in (?)";
			stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(stmt == null)
			{
				throw new WASException("1001#Statement对象为空#UserManager.getUsers#");
			}
		
			stmt.setString(1, "%" + strWhere + "%");
			stmt.setInt(2, iEnable);
			rs = stmt.executeQuery();
			if(rs == null)
			{
				return null;
			}

			Vector v = new Vector();

			int count = 0;
			// iNum 0 turns paging off: iBegin becomes 1 for any iPage, and the "iNum == 0" test
			// lets the loop run to the last row. Example: iNum 20 and iPage 2 give rows 21 to 40.
			int iBegin = (iPage - 1) * iNum + 1;
			while(rs.absolute(iBegin) && (count < iNum || iNum == 0))
			{

				WASUser wasUser = new WASUser();
		
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				wasUser.setCreateDate(rs.getDate("createdate"));
				wasUser.setComment(rs.getString("comment"));
				int tmp = rs.getInt("enable");
				if(tmp == 0)
				{
					wasUser.setEnable((false));
				}
				else
				{
					wasUser.setEnable((true));
				}
			
				v.add(wasUser);
				count++;
				iBegin++;
			}

			WASUser[] userArray = new WASUser[v.size()];
			v.copyInto(userArray);
			
			return userArray;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#" + "读取用户信息时出错" +
					"#UserManager.getUsers#" + e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * 功能：返回用户组(含子组)中的用户清单，搜索要加过滤条件
	 * @param configData
	 * @param strWhere
	 * @param strGroup
	 * @param iNum 每页记录数
	 * @param iPage 要显示的页号
	 * @param iEnable
	 * @return
	 * @throws SQLException
	 * @throws WASException
	 */
	public static WASUser[] getUsers(
			ConfigData configData, String strWhere, String strGroup,
	int iNum, int iPage, int iEnable)
	throws SQLException, WASException
	{
		// One page of users whose wasgroup is among the entries collected from the group tree is
		// returned. Unlike getUsers without a group, iNum 0 here yields an empty array, because
		// the loop needs count < iNum.
		if(configData == null)
		{
			throw new WASException("1001#ConfigData对象为空#UserManager.getUsers#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try
		{
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getUsers#");
			}
			//递归查出该用户组及其子组
			MapGroup groupTree = configData.getMapGroup();
			Tree tree = groupTree.getTree("group_tree");
			Node node = tree.getNode(strGroup);
			Vector v = new Vector();
			// The terms and bindings are built the same way as in the group overload of
			// getUserRecordNum, with one "wasgroup = ?" per collected entry from position 3.
			tree.getAllSons(node.getID(),v,true,1);
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<v.size(); i++) {
				if(sb.length()>0) sb.append(" or ");
				sb.append("wasgroup = ?");
			}
			String strSQL = "SELECT * FROM trswas_user where username like ? and enable not in (?)";
			strSQL = strSQL + " and ("+sb.toString()+")";
			stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(stmt == null)
			{
				throw new WASException("1001#Statement对象为空#UserManager.getUsers#");
			}
			
			stmt.setString(1, "%" + strWhere + "%");
			stmt.setInt(2, iEnable);
			for(int i=0; i<v.size(); i++) {
				stmt.setString(3+i, ((WASGroup)v.elementAt(i)).getName());
			}
			rs = stmt.executeQuery();
			if(rs == null)
			{
				return null;
			}
			
			// v is reused: it held tree entries for binding and is cleared here to collect the
			// WASUser results.
			v.clear();
			int count = 0;
			int iBegin = (iPage - 1) * iNum + 1;
			while(rs.absolute(iBegin) && count < iNum)
			{
				
				WASUser wasUser = new WASUser();
				
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				wasUser.setCreateDate(rs.getDate("createdate"));
				wasUser.setComment(rs.getString("comment"));
				int tmp = rs.getInt("enable");
				if(tmp == 0)
				{
					wasUser.setEnable((false));
				}
				else
				{
					wasUser.setEnable((true));
				}
				
				v.add(wasUser);
				count++;
				iBegin++;
			}
			
			WASUser[] userArray = new WASUser[v.size()];
			v.copyInto(userArray);
			
			return userArray;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#" + "读取用户信息时出错" +
					"#UserManager.getUsers#" + e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
    /**
     * 功能:读取某一角色中的用户，提供搜索功能
     */
    public static WASUser[] getRoleUsers(
            ConfigData configData, String strWhere, String strRole,
            int iNum, int iPage, int iEnable)
            throws SQLException, WASException
    {
        // The result pages through users with exactly the role strRole, with the same name pattern
        // and enable exclusion as getRoleUserRecordNum. iNum 0 returns an empty array.
        if(configData == null)
        {
            throw new WASException("1001#ConfigData对象为空#UserManager.getUsers#");
        }
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement stmt = null;       
        try
        {
            conn = configData.getConnPool().getConnection();
            if(conn == null)
            {
                throw new WASException("1001#连接对象为空#UserManager.getUsers#");
            }
            String strSQL = "SELECT * FROM trswas_user where username like ? and enable not in (?) and wasrole = ?";
            stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            if(stmt == null)
            {
                throw new WASException("1001#Statement对象为空#UserManager.getUsers#");
            }
            
            stmt.setString(1, "%" + strWhere + "%");
            stmt.setInt(2, iEnable);
            stmt.setString(3,strRole);

            rs = stmt.executeQuery();
            if(rs == null)
            {
                return null;
            }
            
            Vector v = new Vector();
            int count = 0;
            // Example: iNum 15 and iPage 1 read rows 1 to 15. A page beyond the end returns an
            // empty array rather than null.
            int iBegin = (iPage - 1) * iNum + 1;
            while(rs.absolute(iBegin) && count < iNum)
            {
                
                WASUser wasUser = new WASUser();
                
                wasUser.setUserId(rs.getString("userid"));
                wasUser.setUserName(rs.getString("username"));
                wasUser.setPassword(rs.getString("password"));
                wasUser.setUserGroup(rs.getString("wasgroup"));
                wasUser.setUserRole(rs.getString("wasrole"));
                wasUser.setUserType(rs.getInt("type"));
                wasUser.setCreateDate(rs.getDate("createdate"));
                wasUser.setComment(rs.getString("comment"));
                int tmp = rs.getInt("enable");
                if(tmp == 0)
                {
                    wasUser.setEnable((false));
                }
                else
                {
                    wasUser.setEnable((true));
                }
                
                v.add(wasUser);
                count++;
                iBegin++;
            }
            
            WASUser[] userArray = new WASUser[v.size()];
            v.copyInto(userArray);
            
            return userArray;
        }
        catch(Exception e)
        {
            Log4JTool.error(e);
            throw new WASException("1001#" + "读取用户信息时出错" +
                    "#UserManager.getUsers#" + e.getMessage());
        }
        finally
        {
            if(rs != null)
            {
                rs.close();
                rs = null;
            }
            if(stmt != null)
            {
                stmt.close();
                stmt = null;
            }
            if(conn != null)
            {
                conn.close();
                conn = null;
            }
        }       
  }
	//功能：根据用户编号读取用户信息
	//参数：配置类
	//参数：用户编号
	//返回：用户
	public static WASUser getUserById(ConfigData configData, String strUserId)
		throws SQLException, WASException
	{
		
		// configData is used without a null check, so a null value fails when the pool is read,
		// and the error is rethrown as 1001.
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		
		try
		{
			conn = configData.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getUserById#");
			}

			String strSQL = "SELECT * FROM trswas_user WHERE userid=?";
			preStmt = conn.prepareStatement(strSQL);
			// userid is bound as a string here, while updateUser parses it to an int before
			// binding.
			preStmt.setString(1, strUserId);
			rs = preStmt.executeQuery();
			if(rs == null)
			{
				return null;
			}
			WASUser wasUser = new WASUser();
			if(rs.next())
			{
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				wasUser.setCreateDate(rs.getDate("createdate"));
				wasUser.setComment(rs.getString("comment"));
				int tmp = rs.getInt("enable");
				if(tmp == 0)
				{
					wasUser.setEnable((false));
				}
				else
				{
					wasUser.setEnable((true));
				}
			}
			else
			{
				// A missing user throws inside the try, and the catch replaces it with a generic
				// 1001 without the inner text. Callers therefore cannot tell "not found" from a
				// database error by the message.
				throw new WASException("1001" +
						"#指定的用户不存在#UserManager.getUserById#");
			}
			return wasUser;
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#读取用户信息时出错#UserManager.getUserById#");
		}
		finally 
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}

			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}

			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}

	}

	/**
	 * 功能：根据用户名读取用户信息
	 * @param strUserName 用户名
	 * @return WASUser
	 * @throws SQLException
	 * @throws WASException
	 */
	public static WASUser getUserByName(String strUserName)
		throws SQLException, WASException
	{
		// The lookup does not take ConfigData. It borrows from the pool returned by
		// PTools.getConnPool() and matches username exactly as the database compares strings.
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try
		{
			conn = PTools.getConnPool().getConnection();	
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.getUserByName#");
			}
			String strSQL = "SELECT * FROM trswas_user WHERE username=?";
			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, strUserName);
			rs = preStmt.executeQuery();
			if(rs == null)
			{
				return null;
			}
			WASUser wasUser = new WASUser();
			if(rs.next())
			{
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				wasUser.setCreateDate(rs.getDate("createdate"));
				wasUser.setComment(rs.getString("comment"));
				int tmp = rs.getInt("enable");
				if(tmp == 0)
				{
					wasUser.setEnable((false));
				}
				else
				{
					wasUser.setEnable((true));
				}
			}
			else
			{
				// The not-found WASException is caught below and rewrapped, and its text is
				// appended to the new message.
				throw new WASException("1001" + 
						"#指定的用户不存在#UserManager.getUserByName#");
			}
			return wasUser;
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#读取用户信息时出错#UserManager.getUserByName#" + wase.getMessage());
		}
		finally 
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	//功能：读取全部用户信息
	//参数：
	//返回：用户列表
	public static Vector listUsers()
		throws SQLException, WASException
	{
		// Every user row is read, with no paging or filter, into a Vector of WASUser in result
		// order.
		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null;

		try
		{
			conn = PTools.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.listUsers#");
			}
			stmt = conn.createStatement();
			if(stmt == null)
			{
				throw new WASException("1001#Statement对象为空#UserManager.listUsers#");
			}

			String strSQL = "SELECT * FROM trswas_user";
			rs = stmt.executeQuery(strSQL);
			if(rs == null)
			{
				return null;
			}

			Vector v = new Vector();
			//对rs进行循环
			while(rs.next())
			{
				WASUser wasUser = new WASUser();
		
				wasUser.setUserId(rs.getString("userid"));
				wasUser.setUserName(rs.getString("username"));
				wasUser.setPassword(rs.getString("password"));
				wasUser.setUserGroup(rs.getString("wasgroup"));
				wasUser.setUserRole(rs.getString("wasrole"));
				wasUser.setUserType(rs.getInt("type"));
				wasUser.setCreateDate(rs.getDate("createdate"));
				wasUser.setComment(rs.getString("comment"));
				int tmp = rs.getInt("enable");
				if(tmp == 0)
				{
					wasUser.setEnable((false));
				}
				else
				{
					wasUser.setEnable((true));
				}
			
				v.add(wasUser);
			}
			return v;
		}
		catch(WASException e)
		{
			Log4JTool.error(e);
			throw new WASException("1001#" + "读取用户组信息时出错" +
					"#UserMagager.listUsers#" + e.getMessage());
		}
		finally
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}

	}
	//检查用户名是否存在
	public static boolean checkUserExist(String strUserName)
		throws WASException
	{
		// The full user list is queried from the database on every call. The comparison uses
		// equals, so it is case-sensitive, unlike checkName.
		boolean ret = false;
		try
		{
			List wasUsers = UserManager.listUsers();
			for(int i=0; i<wasUsers.size(); i++)
			{
				// A null strUserName throws NullPointerException here, which the catch turns into
				// a 1001 WASException.
				if(strUserName.equals(((WASUser)wasUsers.get(i)).getUserName()))
				{
					ret = true;
					break;
				}
			}
			return ret;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException("1001" +
					"#UserMagager.checkUserExist#" + e.getMessage());
		}
	}

	//功能：更新用户信息
	//描述：修改用户信息主要包括：密码、用户组、用户角色、备注、用户状态有效性
	//参数：需要更新的用户信息
	public static void updateUser(WASUser wasUser)
			throws WASException, SQLException
	{
		// The password, group, role, comment and enable status of the row whose username matches
		// wasUser are updated. The in-memory user map is not rebuilt here.
		Connection conn = null;
		PreparedStatement preStmt = null;
	
		try
		{
			conn = PTools.getConnPool().getConnection();
			if(conn == null)
			{
				throw new WASException("1001#连接对象为空#UserManager.updateUser#");
			}
			
			String strUserName = wasUser.getUserName();
			String strPassword = wasUser.getPassword();
			String strUserGroup = wasUser.getUserGroup();
			String strUserRole = wasUser.getUserRole();
			String strComment = wasUser.getComment();
			// The boolean flag becomes the enable column value: true stores 1 and false stores 0.
			int iEnable = 1;
			if(wasUser.isEnable() == false)
			{
				iEnable = 0;
			}


			String strSQL = "UPDATE trswas_user SET password=?, wasgroup=?, wasrole=?, comment=?, enable=? WHERE username=?";
			preStmt = conn.prepareStatement(strSQL);
			//若密码没有修改，则直接采用原来的密码
			WASUser oldUser = getUserByName(strUserName);
			// A value equal to the stored hash is kept, meaning the password is unchanged.
			// Anything else is hashed as a new plaintext password, so callers must pass either the
			// stored hash or plaintext.
			if(oldUser.getPassword().equals(strPassword)){
				preStmt.setString(1,strPassword);
			} else {
				preStmt.setString(1, PTools.md5Encrypt(strPassword));
			}
			
			preStmt.setString(2, strUserGroup);
			preStmt.setString(3, strUserRole);
			preStmt.setString(4, strComment);
			preStmt.setInt(5, iEnable);
			preStmt.setString(6, strUserName);

			int ret = preStmt.executeUpdate();
			// Zero affected rows means no user had that name when the update ran.
			if(ret < 1)
			{
				throw new WASException("1001" +
						"#更新用户时出错#UserManager.updateUser#");
			}
		}
		catch(Exception wase)
		{
			Log4JTool.error(wase);
			throw new WASException("1001" + 
					"#更新用户时出错#UserManager.updateUser#" + wase.getMessage());
		}
		finally
		{
			if(preStmt != null)
			{
				preStmt.close();
				preStmt = null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
}
