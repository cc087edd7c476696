/*
 * Keeps an in-memory Hashtable of WASCount objects, keyed by Integer account ID, that counts how
 * many sessions use each account, and mirrors account rows in trswas_usercount. initial is the
 * login path: on first use it loads the account through addAPPCount, otherwise it raises the
 * session count up to maxlogin, and it then writes the last-login date. leave is the
 * session-expiry path: it lowers the count and drops the entry when one session remains.
 * getDBCount and addDBCount read and insert rows without touching the map, and addDBCount calls
 * MapWASUser.removeWASUser when its insert fails.
 */
package com.calbedor.was.user;

import com.calbedor.usermanage.User;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;

/**
 *<p> title:WASCount具有更新操作和日志记录，所以需要一个类专门来管理这些操作</p> 
 */
public class MapWASCount {

	/**
	 * Account container mapping Integer account ID to WASCount. It starts null and is created
	 * lazily by addAPPCount or getCount, so callers go through those methods or check for null
	 * first.
	 */
	private Hashtable hsCount;
	
	/** 设置hsCount */
	public void setHSCount(Hashtable hsCount)
	{
		this.hsCount = hsCount;
	}
	
	/** 返回hsCount */
	public Hashtable getHSCount()
	{ 
		return this.hsCount; 
	}
	
	/**
	 * 从容器中删除一个账户对象
	 * @param int nAccountID：账户ID
	
	 * @return 被删除的WASCount对象，容器中没有该账户时为null。
	 */
	public Object removeAPPCount( int nAccountID ) throws WASException
	{
		Object objRet = null;
		Hashtable htemp = getHSCount();
		
		try
		{
			if ( htemp != null )
			{
				// The key must be an Integer to match what addAPPCount put; the result is null
				// when the account is absent.
				objRet = htemp.remove( new Integer(nAccountID) );
			}
			else
			{
				throw new WASException( "9999#内存账户容器不存在"
										+ "#MapWASCount.removeAPPCount#" );
			}
				
		}
		catch ( WASException wasException )
		{
			// Rethrown as is so the container-missing message is not rewrapped by the generic
			// catch below.
			throw wasException;
		}
		catch ( Exception e )
		{
			throw new WASException( "9999#删除账户对象时出现未捕捉的异常"
									+ "#MapWASCount.removeAPPCount#" + e.getMessage() );
		}
		
		return objRet;
	}

	
	/**
	 * 添加到账户容器中一个账户对象实例，最大登陆个数和备注从数据库中取出
	 * @param Connection conn：数据库联接，int nAccountID：账户ID
	 */
	public void addAPPCount( Connection conn , int nAccountID ) throws WASException
	{
	
		WASCount wascount;
		PreparedStatement pre = null;
		ResultSet rs = null;
		String sql = "select * from trswas_usercount where id = ?";
		
		try
		{
			wascount = new WASCount();
			pre = conn.prepareStatement(sql);
			
			pre.setInt(1,nAccountID);
			rs = pre.executeQuery();
			// When no row matches, the new WASCount is still stored in the map, carrying only the
			// values its constructor gives it.
			if( rs.next() )
			{
				int nMaxLogin = rs.getInt("maxlogin");
				String strMemo = rs.getString("memo");
				
				wascount.setID(nAccountID);
				// initial calls this only for an account not yet in the map, so this session is
				// counted as the first one.
				wascount.setNum(1);
				wascount.setMaxLogin(nMaxLogin);
				wascount.setMemo(strMemo);
			}
	
			// The container is created on demand; put replaces any entry already held under the
			// same ID.
			if ( getHSCount() == null )
				setHSCount( new Hashtable() );
				
			getHSCount().put(new Integer(nAccountID),wascount);
			
		}
		catch ( SQLException sqle )
		{
			throw new WASException( "9999#往账户容器添加账户对象查询数据库时出现异常！"
									+ "#MapWASCount.addAPPCount#" + sqle.getMessage() );
		}
		catch ( Exception e )
		{
			throw new WASException( "9999#往账户容器添加账户对象时出现未捕捉的异常！"
									+ "#MapWASCount.addAPPCount#" + e.getMessage() );
		}
		finally
		{
			try
			{
				if( rs != null )
					rs.close();
				if( pre != null )
					pre.close();
			}
			catch ( SQLException sqle )
			{
				throw new WASException( "9999#关闭pre出现异常"
									+ "#MapWASCount.addAPPCount#" + sqle.getMessage() );
			}
		}
	}
	
	/**
	 * 删除数据库中的账户信息，目前未实现，总是返回false
	 */
	public boolean deleteDBCount( Connection conn, int rdbType, String[] arsID ) throws WASException
	{
		return false;
	}
	
	
	
	/**
	 * 从账户容器中取出账户对象，容器不存在时新建一个空容器并返回null.
	 * 参数：int nAccountID<br>
	 * 返回值：WASCount<br>
	 * @throws WASException
	 */
	public WASCount getCount(int nAccountID) throws WASException
	{
		Integer intAccountID = null;
		WASCount wascount = null;
		
		try
		{
			// A missing container is created and null is returned at once; the lookup runs only
			// when the container already existed.
			if( getHSCount() == null )
				setHSCount( new Hashtable() );
			else
			{
				intAccountID = new Integer(nAccountID);
				wascount = (WASCount)getHSCount().get(intAccountID);
			}

			return wascount;
		}
		catch( Exception e )
		{
			throw new WASException( "9999#从账户容器取出特定账户对象时出现未捕捉的异常"
									+ "#MapWASCount.getCount#" + e.getMessage() );
		}
	}
	
	
	/**
	 * 用于session失效时的账户对象的移除处理<br>
	 * 参数：int nAccountID<br>
	 * 返回值：boolean，账户对象被移出容器时为true<br>
	 * @throws WASException
	 */
	public boolean leave( int nAccountID ) throws WASException
	{
		boolean bIsRemoved = false;
		WASCount wascount = null;
		
		try
		{
			// getCount returns null both for an unknown account and when the container was just
			// created, and both cases are reported as no such account.
			wascount = getCount(nAccountID);
			
			if( wascount == null )
				throw new WASException( "9999#没有这个账户" + nAccountID
								+ "#MapWASCount.leave#" );
			else if( wascount.getNum() == 1 )
			{//如果仅有一个使用了
				// With one session the entry is removed, so the next login reloads it from the
				// database; with more sessions the count is lowered instead, for example from 3 to
				// 2, and false is returned.
				removeAPPCount( nAccountID );
				bIsRemoved = true;
			}
			else
			{
				wascount.updateNum(-1);
				bIsRemoved = false;
			}
		}
		catch ( WASException wasException )
		{
			throw wasException;
		}
		catch ( Exception e )
		{
			throw new WASException( "9999#用户session失效离开账号时出现未捕捉的异常"
									+ "#MapWASCount.leave#" + e.getMessage() );
		}
		
		return bIsRemoved;
	}
	
	
	
	/**
	 * 用于用户登陆使用账号时，内存账户信息初始化，和记录最后一次的登陆时间.<br>
	 * 账号登陆人数已满时抛出异常<br>
	 * 参数：int nAccountID初始化的账户id<br>
	 * 返回值：WASCount<br>
	 */
	public  WASCount initial(Connection conn, int rdbType, int nAccountID) throws WASException
	{
		PreparedStatement pre = null;
		WASCount wascount = null;		
		Date today = null;
		java.sql.Date lastlogin = null;
		String sql = "update trswas_usercount set lastlogin=? where id=?";
		
		int nRet = 0;
		
		try
		{
			today = new Date();//获取当前操作时间，并转换为数据库类型。
			lastlogin = new java.sql.Date(today.getTime());
			
            // First login for this account: the row is loaded and the count is set to 1 without
            // comparing it against maxlogin.
            if ( getCount(nAccountID) == null  )
			{
				addAPPCount(conn,nAccountID);
				wascount = getCount(nAccountID);//用户对象
		   	}
			else
			{
				wascount = getCount(nAccountID);
				// Example: with maxlogin 3 and num 2, num becomes 3; the next call finds 3 not
				// below 3 and throws the account-full exception, leaving num unchanged.
				if ( wascount.getNum() < wascount.getMaxLogin() )//说明没有内存没达到账户限制，可以用这个账户设置
				{
					wascount.setNum(wascount.getNum()+1);
					System.out.println("MapWASCount-initial-wascount.getNum2: " + wascount.getNum());
				}
				else
				{
					throw new WASException( "9999#此账号" + nAccountID + "登陆的用户"
										+ wascount.getMaxLogin() + "个已满，请用其他账号登陆"
										+ "#MapWASCount.initial()#" );
				}
			}
			
			// The in-memory count has already been raised at this point; the update below then
			// sets the row's lastlogin to today's date.
			wascount.setLastLogin( lastlogin.toString() ); 
            //用户登陆，可以用该账号登陆，记录最近登陆时间
			pre = conn.prepareStatement(sql);
			pre.setDate(1,lastlogin);
			pre.setInt(2,nAccountID);
			nRet = pre.executeUpdate();
		
			// executeUpdate returns a row count, so an update that matches no row (count 0) still
			// passes this check.
			if ( nRet < 0 )
			{
				throw new WASException( "9999#用户登陆时更新最近登陆时间失败！"
									+ "#MapWASCount.initial#" );
			}
		}	
		
		catch ( WASException wasException )
		{
			// Account-full and update-failure exceptions pass through unchanged; any other error
			// is wrapped with the generic login message.
			throw wasException;
		}
		catch ( Exception e )
		{
			throw new WASException( "9999#用户登陆时账号登记时出现异常！"
									+ "#MapWASCount.initial#" + e.getMessage() );
		}
		finally
		{
			try
			{
				if( pre != null )
					pre.close();
			}
			catch ( SQLException sqle )
			{
				throw new WASException( "9999#关闭pre出现异常"
									+ "#MapWASCount.initial#" + sqle.getMessage() );
			}
		}
		
		return wascount;	
	}

	
	/**
	 * 从数据库中取出账户对象，内存不做修改.<br>
	 * 数据库中没有该账户时返回null<br>
	 * 参数：Connection conn，int rdbType，int nAccountID<br>
	 * 返回值：WASCount<br>
	 * @throws WASException
	 */
	public static WASCount getDBCount( Connection conn, int rdbType, int nAccountID )
				throws WASException
	{
		WASCount wascount = null;
		
		PreparedStatement pre = null;
		ResultSet rs = null;
		
		String sql = "select * from trswas_usercount where id = ?";
		
		try
		{
			pre = conn.prepareStatement(sql);
			
			pre.setInt(1,nAccountID);//参数帐号
			rs = pre.executeQuery();
			// Returns null when no row matches; the in-memory container is never read or changed
			// here.
			if( rs.next() )
			{
				wascount = new WASCount();
				// Zero int columns and null columns are skipped, so those fields keep whatever
				// default WASCount gives them instead of being set explicitly.
				if(rs.getInt("id") != 0)
					wascount.setID(rs.getInt("id"));
				if(rs.getInt("usertype") != 0)
					wascount.setUserType(rs.getInt("usertype"));
				if(rs.getInt("userlevel") != 0)
					wascount.setUserLevel(rs.getInt("userlevel"));
				if(rs.getInt("maxlogin") != 0)
					wascount.setMaxLogin(rs.getInt("maxlogin"));
				if(rs.getInt("attributes") != 0)
					wascount.setAttributes(rs.getInt("attributes"));
				if(rs.getInt("integral") != 0)
					wascount.setIntegral(rs.getInt("integral"));
				if(rs.getDate("exptime") != null)
					wascount.setExpTime(rs.getDate("exptime"));
				if(rs.getString("memo") != null)
					wascount.setMemo(rs.getString("memo"));		
			}
			
		}
		catch ( SQLException sqle )
		{
			throw new WASException( "9999#根据用户号取用户对象查询数据库时出现异常"
									+ "#MapWASCount.getDBCount#" + sqle.getMessage() );
		}
		catch ( Exception e )
		{
			throw new WASException( "9999#根据用户号取用户对象时出现未捕捉异常"
									+ "#MapWASCount.getDBCount#" + e.getMessage() );
		}
		finally
		{
			try
			{
				if( pre != null )
					pre.close();
				
			}
			catch ( SQLException sqle )
			{
				throw new WASException( "9999#关闭pre出现异常"
									+ "#MapWASCount.getDBCount#" + sqle.getMessage() );
			}
		}
		
			
		return wascount;
		
	}
	
	
	/**
	 * Manual test: builds a data source by hand, takes a pooled connection, reads account 103 and
	 * calls updateDBCount on a fresh WASCount, passing in the copy read from the database. The
	 * connection is closed in finally, and also in catch before that.
	 */
	public static void main(String[] args)
	{
		int nID;
		Connection conn = null;
		try
		{
			WASCount newcount;
			int nAccountID = 0;
			nID = 7;
			ConPool pool = null;
			DataSource dataSource = new DataSource();
			dataSource.setID(0);
			dataSource.setIP("//203.0.113.10");
			dataSource.setPort("3306");
			dataSource.setDBName("WAS");
			dataSource.setUser("root");
			dataSource.setPassword("<password>");
			dataSource.setType(7);
			dataSource.setMinConnect(2);
			dataSource.setMaxConnect(10);
			nAccountID = 103;
			pool = new ConPool(dataSource);
		    conn = (Connection)pool.getConnection();
			newcount = MapWASCount.getDBCount(conn,nID,nAccountID);
			
			
			MapWASCount mapws = new MapWASCount();
		
			WASCount ws2 = new WASCount();
			ws2.setID(nAccountID);
			ws2.setUserType(1);
			ws2.setMaxLogin(100000);
			ws2.setUserLevel(1);
			ws2.setMemo("test");
				
			if( ws2.updateDBCount(conn,nID,newcount,"demo_user","203.0.113.22") )
			{		
				System.out.print("update usercount success!");
			}
			else
			{
				System.out.print("sorry you are failed!");
			}	
			System.out.print("byebye!");	
		}
		catch(Exception e)
		{
			try
			{
				if(conn != null)
					conn.close();
			}
			catch(Exception ee)
			{
				System.out.print(ee);
			}
			System.out.print(e);
		}
		finally
		{
			try
			{
				if(conn != null)
					conn.close();
			}
			catch(Exception ee)
			{
				System.out.print(ee);
			}
		}
	}
	
	/**
	 * 用于账户账号的初始创建,即将账号登陆信息添加到数据库中.<br>
     * 添加失败时移除对应的was用户<br>
	 * 参数：WASCount wascount<br>
	 * 返回值：boolean<br>
	 * @throws WASException
	 */
	public boolean addDBCount( Connection conn, int rdbType ,
			WASCount wascount, int usercount, int downloadtimes, String operator, String operatorIP )
            throws WASException
	{
		String sql = "insert into trswas_usercount(id,usertype,userlevel,usercount,userdownloadtimes,lastlogin,maxlogin,attributes,integral,exptime,memo) values(?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pre = null;
		
	
		boolean bIsAdded = false;
		
		int nID = 0;
		int nUserType = 0;
		int nUserLevel = 0;
		int nMaxLogin = 0;
		int nAttributes = 0;
		int nIntegral = 0;
		int nUserCount = 0;
		int nUserDownLoadTimes = 0;
		java.sql.Date dtExpTime = null;//账户到期时间
		String strMemo = "";
		java.sql.Date dtLastLogin = null;
		Date d = null;

		try
		{
			nID = wascount.getID();
			nUserType = wascount.getUserType();
			nUserLevel = wascount.getUserLevel();
			nMaxLogin = wascount.getMaxLogin();
			nAttributes = wascount.getAttributes();
			nIntegral = wascount.getIntegral();
			strMemo = wascount.getMemo();
			nUserCount = usercount;
			nUserDownLoadTimes = downloadtimes;
				
			// The user lookup runs before the insert; any failure there reaches the generic catch,
			// which removes the was user and wraps the error.
			String strName = new User().getUserByID(nID)[0];
			
			d = new Date();
			dtLastLogin = new java.sql.Date(d.getTime());
			
			System.out.println("step1");
			// getExpTime must not be null; a null makes this line throw, which leads to the same
			// removal of the was user and a wrapped exception.
			dtExpTime = new java.sql.Date(wascount.getExpTime().getTime());
			System.out.println("step2");
			
			pre = conn.prepareStatement(sql);
			
			// The 11 values follow the column order of the insert; lastlogin is today's date,
			// while usercount and userdownloadtimes come from the parameters rather than from
			// wascount.
			pre.setInt(1,nID);
			pre.setInt(2,nUserType);
			pre.setInt(3,nUserLevel);
			pre.setInt(4,nUserCount);
			pre.setInt(5,nUserDownLoadTimes);
			pre.setDate(6,dtLastLogin);
			pre.setInt(7,nMaxLogin);
			pre.setInt(8,nAttributes);
			pre.setInt(9,nIntegral);
			System.out.println("step3");
			pre.setDate(10,dtExpTime);
			pre.setString(11,strMemo);
			int nRet = pre.executeUpdate();
			System.out.println("step4");
			//如果插入成功,添加完成		   		
		 	if ( nRet >= 1 )
		   	{   		   			
				bIsAdded = true;
			}
			else
		    {
				// A zero row count is thrown as a WASException so that it reaches the catch below
				// and removes the was user like any other failure.
				throw new WASException( "9999#添加用户信息入库失败！"
									+ "#MapWASUser.addWASUser#" );
			}
		}
		catch (WASException wasException)
		{
			// Rollback path: the was user with this ID is removed through MapWASUser; if that
			// removal fails, its exception replaces the original one.
			try
			{
				MapWASUser.removeWASUser(conn,rdbType,nID);
			}
			catch (WASException wasExcepion)
			{
				throw new WASException( "9999#添加was用户" + nID
										+ "出现异常#MapWASCount.addDBCount#" + wasExcepion.getMessage());												
			}
			throw wasException;
		}
		catch ( Exception e )
		{
			try
			{
				MapWASUser.removeWASUser(conn,rdbType,nID);
			}
			catch (WASException wasExcepion)
			{
				throw new WASException( "9999#移除添加was用户" + nID
										+ "出现异常#MapWASCount.addDBCount#" + wasExcepion.getMessage() );												
			}
			
			throw new WASException( "9999#添加用户时出现未捕获的异常"
									+ "#MapWASUser.addWASUser#" + e.getMessage() );
		}
		finally
		{
			try
			{				
				if ( pre != null )
					pre.close();
			}
			catch (SQLException sqle)
			{
				throw new WASException( "9999#关闭pre出现异常"
										+ "#WASUser.addWASUser#" + sqle.getMessage() );
			}
		}
		
		// true only when the insert affected at least one row; every other outcome ends in an
		// exception, so this method never returns false.
		return bIsAdded;
	}
	
}
