/*
 * Wraps one search against TRS channel tables. A constructor resolves the channel table name or
 * names from the WAS configuration's channel map, copies the shared search parameters, and builds
 * the final condition through one of three buildSearchWord overloads, which store it in
 * m_AllSearchWord. Nothing connects at construction: TRSExecuteSearch later draws a TRS connection
 * from the configured pool, runs the select on m_ChannelTableName with that condition, and keeps
 * the result set and its timing. Record count, hit count and search time are cached, with -1
 * meaning not yet known, and reading them triggers the search when no TRS result set is held.
 * Field getters, moveTo and the cursor helpers delegate to DataSourceOperation and need that
 * result set to exist, while free closes both the relational and TRS resources, each result set
 * before its connection.
 */
package com.calbedor.was.logininfo;

import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSResultSet;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.user.WASUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

//类begin
public class WASResultSet 
{

	
	/**
	 * The channel node for this search. The single-ID constructor fills it with a fresh copy of
	 * the configured node, while the other parameterized constructors leave it null.
	 */
	ChannelNode m_Channel;	
	/**
	 * Record and hit-point counts use -1 as "not computed yet". getRecordCount and
	 * getHitPointCount see -1 and fill them lazily through saveRecordCount or saveHitPointCount.
	 */
	int m_RecordCount;
	int m_HitPointCount;
	int m_ChannelID;
	int m_ChannelType;			//频道类型
	String m_ChannelName;
	int m_CurrentRecord;
	/**
	 * Seconds spent inside the TRS select call. It is -1 when no search has timed it, or when the
	 * clock reading went backwards between the two measurements.
	 */
	double m_SearchTime;		//检索时间
	/**
	 * Set by ExecuteSearch before the search runs and cleared by free; otherwise only isSearched
	 * and setSearched touch it.
	 */
	boolean m_searched;
	/**
	 * The five search-word fields are filled by the buildSearchWord overloads; only
	 * m_AllSearchWord is sent to TRS, the others are kept for callers through their getters. The
	 * two single-ID constructors never set m_ChannelSearchWord or m_ChannelInSearchWord, so those
	 * stay null there.
	 */
	String m_ChannelSearchWord;
	String m_ChannelInSearchWord;
	String m_CurrentSearchWord;
	String m_MergeSearchWord;
	//完整的检索条件
	String m_AllSearchWord;
	SearchData m_searchData;
	/**
	 * Relational pool, assigned only through setConPool. newConnection and the type 4 branch of
	 * moveTo(long, int) need it set first.
	 */
	ConPool m_ConPool;
	/**
	 * TRS pool copied from the configuration by the parameterized constructors; TRSExecuteSearch
	 * draws its connection from it.
	 */
	ConPool m_TRSConPool;
	/**
	 * Connections and result sets stored here are closed by the free methods, which also reset
	 * these fields to null so the next request draws or builds fresh ones.
	 */
	Connection m_con;
	TRSConnection m_trscon;
	ResultSet m_rs;
	TRSResultSet m_trsrs;
	/**
	 * Target of the TRS select. Depending on the constructor it holds one table name, that name
	 * with "_code" appended, or a comma-joined list of names.
	 */
	String m_ChannelTableName;
	WASConfig wConfig;
	/**
	 * 默认构造函数
	 */
	public WASResultSet()
	{
		// Everything starts empty or null, so an instance made this way has no TRS pool and an
		// empty table name. At least setTRSConPool must be called before ExecuteSearch can obtain
		// a connection.
		m_ChannelName = "";
		m_Channel = null;
		m_searchData = new SearchData();
		m_ConPool = null;
		m_TRSConPool = null;
		m_con = null;
		m_trscon = null;
		m_rs = null;
		m_trsrs = null;
		m_ChannelID = 0;
		// The -1 values mark the counts and search time as unknown, so the getters compute them on
		// first use.
		m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;
		m_ChannelSearchWord = "";
		m_ChannelInSearchWord = "";
		m_CurrentSearchWord = "";
		m_MergeSearchWord = "";
		m_AllSearchWord = "";
		m_searched = false;
		m_ChannelTableName = "";
	}
	/**
	 * 构造函数
	 * @param psConfig:	WAS配置对象
	 * @param p_currentUser:	当前连接用户
	 * @param p_searchData:	公用查询参数集
	 * @param lChannelIDs:	频道ID串
	 */
	public WASResultSet( WASConfig psConfig, WASUser p_currentUser, SearchData p_searchData, String lChannelIDs )
		throws WASException
	{
		// A null configuration is rejected before any field is assigned or the channel map is
		// read.
		if( psConfig == null )
		{
			throw new WASException( "XXX#WAS配置对象为空#WASResultSet.WASResultSet#" );
		}
		m_rs = null;
		m_trsrs = null;
		m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;
		m_searched = false;
		try
		{
			// The search parameters are wrapped in a new SearchData built from the caller's
			// object; buildSearchWord and TRSExecuteSearch read this instance, not the argument.
			m_searchData = new SearchData( p_searchData );
			int nChannelID;
			try
			{			
				// The ID string must be a plain integer such as "12". A list like "12,13" fails
				// here and is reported with the invalid-channel-number message.
				nChannelID = Integer.parseInt(lChannelIDs);
			}
			catch( NumberFormatException ex )
			{
				throw new WASException("XXX#非法的频道号'" + lChannelIDs + "'#WASResultSet.WASResultSet#");
			}
			
			// The same map entry is looked up four times. If the lookup yields null for an unknown
			// ID, the resulting NullPointerException is caught by the generic handler and reported
			// as a failure to build the search condition.
			m_ChannelTableName = ((ChannelNode)psConfig.getMapChannel().get(nChannelID)).getTRSTableName();
			m_ChannelType = ((ChannelNode)psConfig.getMapChannel().get(nChannelID)).getChannelType();
			m_ChannelID = ((ChannelNode)psConfig.getMapChannel().get(nChannelID)).getID();
			m_ChannelName = ((ChannelNode)psConfig.getMapChannel().get(nChannelID)).getChannelName();
			// A new ChannelNode carrying the four copied values is stored instead of the
			// configured node itself, and setChannel then re-derives m_ChannelID from it.
			m_Channel = new ChannelNode();

			m_Channel.setID( m_ChannelID );
			m_Channel.setChannelType( m_ChannelType );
			m_Channel.setTRSTableName( m_ChannelTableName );
			m_Channel.setChannelName( m_ChannelName );

			// setChannel runs before the "_code" suffix is added, so the copied node keeps the
			// plain table name while the search uses the suffixed one. For a table named T with
			// FTS 1, the node holds T and the select targets T_code.
			setChannel( m_Channel );

			// The flag is read from the caller's argument rather than from the copy made above.
			if( p_searchData.getFTS() == 1 )
			{
				m_ChannelTableName += "_code";	//要检索码频道表
			}
			// Only the pool reference is kept here; the TRS connection itself is taken later in
			// TRSExecuteSearch.
			m_TRSConPool = psConfig.getTRSConPool();	//不需要建立物理连接
			
			// Uses the two-argument overload, which stores the raw search word from m_searchData
			// as m_AllSearchWord.
			buildSearchWord( psConfig, p_currentUser );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#构造频道的检索条件时出现异常#WASResultSet.WASResultSet#" + ex.getMessage() );
		}
	}
	/**
	 * 构造函数: 不建立csWMS连接
	 * @param psConfig:	WAS配置对象
	 * @param psUser:	当前连接用户
	 * @param psSearchData:	公用查询参数集
	 * @param lChannelIDs:	频道ID串
	 */
	public WASResultSet( WASConfig psConfig, WASUser psUser, SearchData psSearchData, String lChannelIDs, int nChannelType )
		throws WASException
	{
		if( psConfig == null )
		{
			throw new WASException( "XXX#WAS配置对象为空#WASResultSet.WASResultSet#" );
		}
		
		m_rs = null;
		m_trsrs = null;
		m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;
		m_searched = false;
		
		try
		{
			m_searchData = new SearchData( psSearchData );
			// The channel ID is checked to be numeric and its TRS table name is taken from the
			// channel map. No channel or channel type is set by this constructor.
			try
			{			
				//校验频道号并取得频道表名
				m_ChannelTableName = ((ChannelNode)psConfig.getMapChannel().get(Integer.parseInt(lChannelIDs))).getTRSTableName();
			}
			catch( NumberFormatException ex )
			{
				throw new WASException("XXX#非法的频道号'" + lChannelIDs + "'#WASResultSet.WASResultSet#");
			}

			// Unlike the single-ID constructor, no "_code" suffix is applied here, whatever the
			// FTS flag.
			m_TRSConPool = psConfig.getTRSConPool();	//不需要建立物理连接			
			// The two-argument overload is used, so this instance queries with the raw search word
			// while holding no channel node and no channel type.
			buildSearchWord( psConfig, psUser );
		} 
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#构造频道的检索条件时出现异常#WASResultSet.WASResultSet#" + ex.getMessage() );
		}
	}
	
	/**
	 * 构造函数
	 * @param psConfig:	WAS配置对象
	 * @param psUser:	当前连接用户
	 * @param psSearchData:	公用查询参数集
	 * @param lChannelIDs:	频道ID串
	 */
	public WASResultSet( WASConfig psConfig, WASUser psUser, SearchData psSearchData, String[] lChannelIDs )
		throws WASException
	{
		if( psConfig == null )
		{
			throw new WASException( "XXX#WAS配置对象为空#WASResultSet.WASResultSet#" );
		}
		
		m_rs = null;
		m_trsrs = null;
		m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;
		m_searched = false;
		
		try
		{
			m_searchData = new SearchData( psSearchData );
			// Only the first ID gets the specific invalid-number message. A non-numeric later ID
			// raises NumberFormatException in the loop below, which the generic catch reports as a
			// failure to build the search condition. An empty array fails at index 0 with
			// ArrayIndexOutOfBoundsException, which is wrapped by that same catch.
			try
			{			
				//仅校验第一个频道号
				Integer.parseInt(lChannelIDs[0]);
			}
			catch( NumberFormatException ex )
			{
				throw new WASException("XXX#非法的频道号'" + lChannelIDs[0] + "'#WASResultSet.WASResultSet#");
			}
			m_ChannelTableName = "";
			// Table names are joined with commas in array order: IDs {"3","7"} mapping to tables A
			// and B give "A,B". No "_code" suffix is added in this constructor.
			for( int i = 0; i < lChannelIDs.length; i++ )
			{
				String lTableName = ((ChannelNode)psConfig.getMapChannel().get(Integer.parseInt(lChannelIDs[i]))).getTRSTableName();
				m_ChannelTableName += ( i == 0 ? "" : "," ) + lTableName;
			}

			m_TRSConPool = psConfig.getTRSConPool();	//不需要建立物理连接
			

			// An empty all-channel SQL selects the overload built from the channel-IN condition;
			// any other value becomes the base of the condition. A null value throws here and is
			// wrapped by the generic catch.
			if( psSearchData.getAllChannelSQL().equals("") )
			{
				buildSearchWord( psConfig, psUser, lChannelIDs );
			}
			else
			{
				buildSearchWord( psConfig, psUser, psSearchData.getAllChannelSQL() );
			}
		} 
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#构造频道的检索条件时出现异常#WASResultSet.WASResultSet#" + ex.getMessage() );
		}
	}
	/**
	 * 获得该频道的检索条件（不建立csWMS连接）
	 * @param lsWASConfig:	WAS配置信息
	 * @param psCurrentUser:	当前用户
	 */
	public void buildSearchWord( WASConfig lsWASConfig, WASUser psCurrentUser )
			throws WASException
	{
		String sql = "";
		String lAllChannelSearchWord = "";

		String lChannelSearchWord_where = "";
		String lChannelSearchWord_and = "";
		String lChannelSearchWord_order = "";
		String lChannelSearchWord_union = "";
		String lChannelSearchWord_group_by = "";
		String lChannelSearchWord_having = "";

		try
		{
			sql = "";
			// When m_searchData is null, no field is changed. The constructors always set it
			// first, so this only matters for direct calls.
			if( m_searchData != null )
			{
				String lSpecialChannelSearchWord = m_searchData.getSearchWord();		//d1
				String lCanSeeChannelSearchWord = m_searchData.getAllSearchWord();	//d2
				String lKeySearchWord = m_searchData.getPrimaryKeyValue();
				m_searchData.getChannelIn();
				//获得实际的检索条件
				sql = PTools.buildSQL( sql, lCanSeeChannelSearchWord, "AND" );
				sql = PTools.buildSQL( sql, lAllChannelSearchWord, "AND" );
				
				if( m_searchData.getSearchType() == 3 )
				{
					sql = PTools.buildSQL( sql, lKeySearchWord, "AND" );
				}
				else if( m_searchData.getSearchType() == 1 )
				{
					sql = PTools.buildSQL( sql, lKeySearchWord, "AND" );
				}

				// Only three fields change here. m_CurrentSearchWord and m_MergeSearchWord pass
				// through PTools.getChannelSearchWord with the user, while m_AllSearchWord, the
				// condition TRSExecuteSearch actually sends, takes m_searchData.getSearchWord()
				// unprocessed.
				setCurrentSearchWord( PTools.getChannelSearchWord( lSpecialChannelSearchWord, psCurrentUser ) );
				setMergeSearchWord( PTools.getChannelSearchWord( lCanSeeChannelSearchWord, psCurrentUser ) );
				setAllSearchWord( m_searchData.getSearchWord() ); 
			}
		} 
		catch( WASException ex )
		{
			throw ex;
		} 
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得完整的检索条件时出现异常#WASResultSet.getAllSearchWord#" + ex.getMessage() );
		}
	}
	/**
	 * 获得该频道的检索条件
	 * @param lsWASConfig:	WAS配置信息
	 * @param psCurrentUser:	当前用户
	 */
	public void buildSearchWord( WASConfig lsWASConfig, WASUser psCurrentUser, String[] lChannelIDs )
			throws WASException
	{
		String sql = "";
		String lAllChannelSearchWord = "";

		String lChannelSearchWord_where = "";
		String lChannelSearchWord_and = "";
		String lChannelSearchWord_order = "";
		String lChannelSearchWord_union = "";
		String lChannelSearchWord_group_by = "";
		String lChannelSearchWord_having = "";
		
		String lChannelInSearchWord_where = "";
		String lChannelInSearchWord_and = "";
		String lChannelInSearchWord_order = "";
		String lChannelInSearchWord_union = "";
		String lChannelInSearchWord_group_by = "";
		String lChannelInSearchWord_having = "";

		try
		{
			sql = "";
			if( m_searchData != null )
			{
				String lSpecialChannelSearchWord = m_searchData.getSearchWord();		//d1
				String lCanSeeChannelSearchWord = m_searchData.getAllSearchWord();	//d2
				String lKeySearchWord = m_searchData.getPrimaryKeyValue();
				// The channel-IN condition from the search data is the piece this overload adds
				// beyond the shared search words.
				lChannelInSearchWord_where = m_searchData.getChannelIn();
				//获得完整的检索条件
				sql = PTools.buildSQL( sql, lCanSeeChannelSearchWord, "AND" );
				sql = PTools.buildSQL( sql, lChannelInSearchWord_where, "AND" );
				
				if( m_searchData.getSearchType() == 3 )
				{
					sql = PTools.buildSQL( sql, lKeySearchWord, "AND" );
				}

				// m_ChannelSearchWord gets the user-processed form of an empty string.
				// m_AllSearchWord gets the processed combined condition, which is what
				// TRSExecuteSearch queries.
				setChannelSearchWord( PTools.getChannelSearchWord( "", psCurrentUser ) );
				setChannelInSearchWord( PTools.getChannelSearchWord( lChannelInSearchWord_where, psCurrentUser ) );
				setCurrentSearchWord( PTools.getChannelSearchWord( lSpecialChannelSearchWord, psCurrentUser ) );
				setMergeSearchWord( PTools.getChannelSearchWord( lCanSeeChannelSearchWord, psCurrentUser ) );
				setAllSearchWord( PTools.getChannelSearchWord( sql, psCurrentUser ) );
			}
		} 
		catch( WASException ex )
		{
			throw ex;
		} 
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得完整的检索条件时出现异常#WASResultSet.getAllSearchWord#" + ex.getMessage() );
		}
	}
	/**
	 * 获得该频道的检索条件(给混合频道检索使用)
	 * @param lsWASConfig:	WAS配置信息
	 * @param psCurrentUser:	当前用户
	 */
	public void buildSearchWord( WASConfig lsWASConfig, WASUser psCurrentUser, String lAllChannelSQL )
			throws WASException
	{
		String sql = "";
		String lAllChannelSearchWord = "";

		String lChannelSearchWord_where = "";
		String lChannelSearchWord_and = "";
		String lChannelSearchWord_order = "";
		String lChannelSearchWord_union = "";
		String lChannelSearchWord_group_by = "";
		String lChannelSearchWord_having = "";
		
		String lChannelInSearchWord_where = "";
		String lChannelInSearchWord_and = "";
		String lChannelInSearchWord_order = "";
		String lChannelInSearchWord_union = "";
		String lChannelInSearchWord_group_by = "";
		String lChannelInSearchWord_having = "";

		try
		{
			// The supplied all-channel SQL is the starting condition. The visible-channels word
			// and, for search type 3, the primary key value are appended after it with "AND".
			sql = lAllChannelSQL;
			if( m_searchData != null )
			{
				String lSpecialChannelSearchWord = m_searchData.getSearchWord();		//d1
				String lCanSeeChannelSearchWord = m_searchData.getAllSearchWord();	//d2
				String lKeySearchWord = m_searchData.getPrimaryKeyValue();
				m_searchData.getChannelIn();
				//获得完整的检索条件
				sql = PTools.buildSQL( sql, lCanSeeChannelSearchWord, "AND" );
				sql = PTools.buildSQL( sql, lChannelInSearchWord_where, "AND" );
				
				if( m_searchData.getSearchType() == 3 )
				{
					sql = PTools.buildSQL( sql, lKeySearchWord, "AND" );
				}

				// m_ChannelSearchWord keeps the processed all-channel SQL alone, while
				// m_AllSearchWord gets the processed full condition that the search uses.
				setChannelSearchWord( PTools.getChannelSearchWord( lAllChannelSQL, psCurrentUser ) );
				setChannelInSearchWord( PTools.getChannelSearchWord( lChannelInSearchWord_where, psCurrentUser ) );
				setCurrentSearchWord( PTools.getChannelSearchWord( lSpecialChannelSearchWord, psCurrentUser ) );
				setMergeSearchWord( PTools.getChannelSearchWord( lCanSeeChannelSearchWord, psCurrentUser ) );
				setAllSearchWord( PTools.getChannelSearchWord( sql, psCurrentUser ) );
			}
		} 
		catch( WASException ex )
		{
			throw ex;
		} 
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得完整的检索条件时出现异常#WASResultSet.getAllSearchWord#" + ex.getMessage() );
		}
	}
	/**
	 * 检索类型
	 * @return int
	 */
	public int getSearchType()
	{
		// Falls back to 3 when no search data is held.
		if( m_searchData != null )
		{
			return m_searchData.getSearchType();
		}
		return 3;
	}
	/**
	 * 是否已进行过检索
	 * @return boolean
	 */
	public boolean isSearched()
	{
		return this.m_searched;
	}
	/**
	 * 设置是否已进行过检索
	 * @param boo
	 */
	public void setSearched( boolean boo)
	{
		this.m_searched = boo;
	}
	/**
	 * 设置本频道的原始检索条件
	 * @param lChannelSearchWord:	本频道的原始检索条件
	 */
	public void setChannelSearchWord( String lChannelSearchWord )
	{
		this.m_ChannelSearchWord = lChannelSearchWord;
	}
	/**
	 * 获得本频道的原始检索条件
	 * @return String
	 */
	public String getChannelSearchWord()
	{
		return this.m_ChannelSearchWord;
	}
	/**
	 * 设置本频道的In取检索条件
	 * @param lChannelInSearchWord:	本频道的In取检索条件
	 */
	public void setChannelInSearchWord( String lChannelInSearchWord )
	{
		this.m_ChannelInSearchWord = lChannelInSearchWord;
	}
	/**
	 * 获得本频道的In取检索条件
	 * @return String
	 */
	public String getChannelInSearchWord()
	{
		return this.m_ChannelInSearchWord;
	}
	/**
	 * 设置本频道的原始检索条件
	 * @param lCurrentSearchWord:	本频道的原始检索条件
	 */
	public void setCurrentSearchWord( String lCurrentSearchWord )
	{
		this.m_CurrentSearchWord = lCurrentSearchWord;
	}
	/**
	 * 获得本频道的原始检索条件
	 * @return String
	 */
	public String getCurrentSearchWord()
	{
		return this.m_CurrentSearchWord;
	}
	/**
	 * 设置本频道的实际检索条件
	 * @param lMergeSearchWord:	本频道的实际检索条件
	 */
	public void setMergeSearchWord( String lMergeSearchWord )
	{
		this.m_MergeSearchWord = lMergeSearchWord;
	}
	/**
	 * 获得本频道的实际检索条件
	 * @return String
	 */
	public String getMergeSearchWord()
	{
		return this.m_MergeSearchWord;
	}
	/**
	 * 设置本频道的完整检索条件
	 * @param lAllSearchWord:	本频道的完整检索条件
	 */
	public void setAllSearchWord( String lAllSearchWord )
	{
		this.m_AllSearchWord = lAllSearchWord;
	}
	/**
	 * 获得本频道的完整检索条件
	 * @return String
	 */
	public String getAllSearchWord()
	{
		return this.m_AllSearchWord;
	}
	/**
	 * 设置csWMS连接池
	 * @param psConPool 连接池
	 */
	public void setConPool( ConPool psConPool )
	{	
		this.m_ConPool = psConPool;
	}
	/**
	 * 设置TRS物理连接池
	 * @param psConPool 连接池
	 */
	public void setTRSConPool( ConPool psConPool )
	{	
		this.m_TRSConPool = psConPool;
	}
	/**
	 * 设置csWMS物理连接
	 * @param psConn 关系数据源连接
	 */
	public void setConnection( Connection psConn )
	{
		m_con = psConn;
	}
	/**
	 * 获得csWMS连接
	 * @return Connection
	 */
	public Connection getConnection()
		throws WASException
	{
		// The relational connection is created on first request and reused until freeConnection
		// closes it.
		if( m_con == null )
		{
			m_con = newConnection();
		}
		return m_con;
	}
	/**
	 * 请求一个csWMS的数据源连接
	 * @return Connection
	 */
	public Connection newConnection()
		throws WASException
	{
		Connection con = null;
		try
		{
			// No constructor assigns m_ConPool, so setConPool must be called before any RDB
			// connection can be drawn.
			if( m_ConPool == null )
			{
				throw new WASException( "XXX#关系数据源连接池为null#WASResultSet.newConnection#" );
			}
			con = ( Connection )m_ConPool.getConnection();
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#新获得一个RDB的数据源连接时出现异常#WASResultSet.newConnection#" + ex.getMessage() );
		}
		return con;
	}
	/**
	 * 释放csWMS连接
	 */
	public void freeConnection()
		throws WASException
	{
		try
		{
			// The result set is closed before its connection, so no open RDB result set outlives
			// the connection it came from.
			freeResultSet();	//先释放结果集
			if( m_con != null )
			{
				DataSourceOperation.close( m_con );
				m_con = null;
			}
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#释放RDB数据源连接时出现异常#WASResultSet.freeConnection#" + ex.getMessage() );
		}
	}
	/**
	 * 设置TRS物理连接
	 * @param psTRSConn 连接
	 */
	public void setTRSConnection( TRSConnection psTRSConn )
	{
		m_trscon = psTRSConn;
	}
	/**
	 * 获得TRS连接
	 * @return TRSConnection
	 */
	public TRSConnection getTRSConnection()
		throws WASException
	{
		// Drawn from m_TRSConPool on first request and reused until freeTRSConnection.
		// TRSExecuteSearch frees it first, so each search runs on a newly drawn connection.
		if( m_trscon == null )
		{
			m_trscon = newTRSConnection();
		}
		return m_trscon;
	}
	/**
	 * 请求一个TRS的数据源连接
	 * @return TRSConnection
	 */
	public TRSConnection newTRSConnection()
		throws WASException
	{
		TRSConnection con = null;
		try
		{
			if( m_TRSConPool == null )
			{
				throw new WASException( "XXX#TRS数据源连接池为null#WASResultSet.newTRSConnection#" );
			}
			con = ( TRSConnection )m_TRSConPool.getConnection();
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#新获得一个TRS的数据源连接时出现异常#WASResultSet.newTRSConnection#" + ex.getMessage() );
		}
		return con;
	}
	/**
	 * 释放TRS的数据源连接
	 */
	public void freeTRSConnection()
		throws WASException
	{
		try
		{
			// Same order as freeConnection: the TRS result set is closed before the connection.
			freeTRSResultSet();	//先释放结果集
			if( m_trscon != null )
			{
				DataSourceOperation.close( m_trscon );
				m_trscon = null;
			}
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#释放TRS数据源连接时出现异常#WASResultSet.freeTRSConnection#" + ex.getMessage() );
		}
	}
	/**
	 * 设置csWMS检索结果集
	 * @param psRs csWMS检索结果集
	 */
	public void setResultSet( ResultSet psRs )
		throws WASException
	{
		try
		{
			// Any result set already held is closed before the new one replaces it, so at most one
			// RDB result set is open per instance.
			if( m_rs != null )
			{
				freeResultSet();
			}
		}
		catch( WASException ex )
		{
			throw ex;
		}
		m_rs = psRs;
	}
	/**
	 * 获得csWMS检索结果集
	 * @return ResultSet
	 */
	public ResultSet getResultSet()
	{
		return m_rs;
	}
	/**
	 * 释放csWMS检索结果集
	 * @return void
	 */
	public void freeResultSet()
		throws WASException
	{
		try
		{
			if( m_rs != null )
			{
				DataSourceOperation.close( m_rs );
				m_rs = null;
			}
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#释放RDB检索结果集时出现异常#WASResultSet.freeResultSet#" + ex.getMessage() );
		}
	}
	/**
	 * 设置TRS检索结果集
	 * @param psRs	TRS检索结果集
	 */
	public void setTRSResultSet( TRSResultSet psRs )
		throws WASException
	{
		try
		{
			// Any TRS result set already held is closed before the new one replaces it.
			if( m_trsrs != null )
			{
				freeTRSResultSet();
			}
		}
		catch( WASException ex )
		{
			throw ex;
		}	
		m_trsrs = psRs;
	}
	/**
	 * 获得TRS检索结果集
	 * @return TRSResultSet
	 */
	public TRSResultSet getTRSResultSet()
	{
		return m_trsrs;
	}
	/**
	 * 释放TRS检索结果集
	 * @return void
	 */
	public void freeTRSResultSet()
		throws WASException
	{
		try
		{
			if( m_trsrs != null )
			{
				DataSourceOperation.close( m_trsrs );
				m_trsrs = null;
			}
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#释放TRS检索结果集时出现异常#WASResultSet.freeTRSResultSet#" + ex.getMessage() );
		}
	}
	/**
	 * 获得检索时间
	 * @return double
	 */
	public double getSearchTime()
		throws WASException
	{
		// -1 means no timed search yet. saveRecordCount runs the search only when no TRS result
		// set exists, so if one was supplied through setTRSResultSet the value can stay -1.
		if (m_SearchTime==-1)
		{
			saveRecordCount();
		}
		return m_SearchTime;
	}
	/**
	 * 获得本频道记录数目
	 * @return int
	 */
	public int getRecordCount()
		throws WASException
	{
		// The first call runs the search if needed and also caches the hit-point count, so a later
		// getHitPointCount does not search again.
		if (m_RecordCount==-1)
		{
			saveRecordCount();
		}
		return m_RecordCount;
	}
	/**
	 * 设置记录集的数目
	 * @param lRecordCount	
	 */
	public void setRecordCount( int lRecordCount )
		throws WASException
	{
		// A caller-supplied value replaces the cached one; setting -1 makes the next
		// getRecordCount recompute it.
		m_RecordCount = lRecordCount;
	}
	/**
	 * 获得命中点的数目
	 * @return int
	 */
	public int getHitPointCount()
		throws WASException
	{
		if (m_HitPointCount==-1)
		{
			saveHitPointCount();
		}
		return m_HitPointCount;
	}
	/**
	 * 设置当前的频道，并同时任其频道ID为当前频道的ID
	 * @param lChannel	当前的频道	
	 */
	public void setChannel( ChannelNode lChannel )
		throws WASException
	{
		// A null channel is rejected, so m_ChannelID is always taken from a stored node.
		if( lChannel == null )
		{
			throw new WASException( "XXX#频道对象为空#WASResultSet.setChannel#" );
		}
		m_Channel = lChannel;
		m_ChannelID = m_Channel.getID();
	}
	/**
	 * 返回当前的频道
	 * @return ChannelNode
	 */
	public ChannelNode getChannel()
	{
		 return m_Channel;
	}
	/**
	 * 设置查询结构
	 * @param psSearchData	查询数据结构
	 */
	public void setSearchData( SearchData psSearchData )
		throws WASException
	{
		if( psSearchData == null )
		{
			throw new WASException( "XXX#检索信息对象为空#WASResultSet.setSearchData#" );
		}
		m_searchData = psSearchData;
	}
	/**
	 * 获得当前记录号
	 * @return int	当前记录号
	 */
	public int getCurrentRecord()
	{
		 return m_CurrentRecord;
	}
	/**
	 * 移动到指定记录
	 * @param lPos	TRS中间关系表的位置
	 * @return boolean	移动是否成功
	 */
	public boolean moveTo( long lPos )
		throws WASException
	{
		try
		{
			// Positioning needs a result set from a prior search; moveTo never starts one itself.
			// The fixed 0 and the position go straight to DataSourceOperation.moveTo.
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集对象为空#WASResultSet.moveTo#" );
			}
			return( DataSourceOperation.moveTo( m_trsrs, 0, lPos ) );
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
		catch( Exception p_ex )
		{
			throw new WASException( "XXX#移动到记录'" + lPos + "'时出现异常#WASResultSet.moveTo#" + p_ex.getMessage() );
		}
	}
	/**
	 * 移动到指定记录
	 * @param lPos	TRS中间关系表的位置
	 * @return boolean	移动是否成功
	 */
	public boolean moveTo( long lPos, int lChannelType )
		throws WASException
	{
		try
		{
			// Channel type 1 moves the TRS result set and type 4 the relational one, passing the
			// relational pool's type. A missing m_ConPool in the type 4 branch surfaces as a
			// wrapped NullPointerException, and any other channel type is rejected.
			switch( lChannelType )
			{
				case 1:
					if( m_trsrs == null )
					{
						throw new WASException( "XXX#TRS检索结果集对象为空#WASResultSet.moveTo#" );
					}
					return( DataSourceOperation.moveTo( m_trsrs, 0, lPos ) );
				case 4:
					if( m_rs == null )
					{
						throw new WASException( "XXX#RDB检索结果集对象为空#WASResultSet.moveTo#" );
					}
					return( DataSourceOperation.moveTo( m_rs, 0, lPos, m_ConPool.getType() ) );
				default:
					throw new WASException( "XXX#不支持的频道类型'" + lChannelType + "'#WASResultSet.moveTo#" );
			}	
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
		catch( Exception p_ex )
		{
			throw new WASException( "XXX#移动到记录'" + lPos + "'时出现异常#WASResultSet.moveTo#" + p_ex.getMessage() );
		}
	}
	
	/**
	 * 保存记录数
	 */
	public void saveRecordCount()
		throws WASException
	{
		Connection lConnection = null;
		PreparedStatement lStatement = null;
		ResultSet lResultSet = null;
		long lID = 0;

		try
		{
			// The search runs only when no TRS result set is held; otherwise the counts are read
			// from the existing one, even if it came from setTRSResultSet.
			if( m_trsrs == null )
			{
				ExecuteSearch();
			}
			m_RecordCount = DataSourceOperation.getRecordCount( getTRSResultSet() );
			// Both counts are refreshed together, which is why getRecordCount also fills
			// m_HitPointCount.
			m_HitPointCount = ( int )DataSourceOperation.getTotalHitPoint( getTRSResultSet() );
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
		catch( Exception p_ex )
		{
			throw new WASException( "XXX#统计记录数时出现异常#WASResultSet.saveRecordCount#" + p_ex.getMessage() );
		}
		finally
		{
			try
			{
				if( lResultSet != null )
				{
					DataSourceOperation.close( lResultSet );
					lResultSet = null;
				}
				if( lStatement != null )
				{
					DataSourceOperation.close( lStatement );
					lStatement = null;
				}
				if( lConnection != null )
				{
					DataSourceOperation.close( lConnection );
					lConnection = null;
				}
			} 
			catch( WASException p_ex )
			{
				throw p_ex;
			}
		}
	}
	/**
	 * 保存命中点数
	 */
	public void saveHitPointCount()
		throws WASException
	{
		try
		{
			// Same lazy rule as saveRecordCount, but only the hit-point count is refreshed.
			if( m_trsrs == null )
			{
				ExecuteSearch();
			}
			m_HitPointCount = ( int )DataSourceOperation.getTotalHitPoint( getTRSResultSet() );
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
		catch( Exception p_ex )
		{
			throw new WASException( "XXX#统计命中点数时出现异常#WASResultSet.saveHitPointCount#" + p_ex.getMessage() );
		}
	}
	/**
	 * 检索
	 * @return boolean
	 * @throws WASException
	 */
	public boolean ExecuteSearch()
		throws WASException
	{
		try
		{
			// The flag is set before the search starts, so it stays true even when
			// TRSExecuteSearch throws.
			m_searched = true;
			return( TRSExecuteSearch() );
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
	}
	/**
	 * 进行TRS检索
	 * @return boolean
	 */
	public boolean TRSExecuteSearch()
		throws WASException
	{
		try
		{
			// When the single-channel constructor saw FTS == 1, this table name already carries
			// the "_code" suffix; the other constructors set it without the suffix.
			String tableName = m_ChannelTableName;	
			String scope = "";
			// A null or empty sort order falls back to "RELEVANCE"; any other value from
			// getOrderBy is passed unchanged.
			String ascSort = m_searchData.getOrderBy();
			if( ascSort == null || ascSort.equals( "" )  )
			//未指定排序时按相关度排序
			{
				ascSort = "RELEVANCE";	
			}	
			// These three field names go to executeSelect as its sixth argument on every search.
			String lowerBound = "主权项, 名称, 摘要";			
			
			// Freeing first closes the previous TRS result set and connection, so m_trsrs is null
			// until the new result is stored.
			freeTRSConnection();	//先释放以前的连接，再获取
			TRSConnection lTRSConn = getTRSConnection();
			if( lTRSConn == null )
			{
				throw new WASException( "XXX#检索时获得TRS连接为空#WASResultSet.TRSExecuteSearch#" );
			}

			// The extension and search option from the search data are applied before the select.
			// getOption maps the stored option to the int passed to executeSelect.
			DataSourceOperation.setExtension(  lTRSConn, m_searchData.getExtension() );
			int searchMethod = DataSourceOperation.getOption( m_searchData.getOption() );

			long lBegin = 0;
			long lEnd = 0;
			// Only the executeSelect call is timed; connection setup and the read options set
			// afterwards are excluded.
			m_searchData.resetSearchTime();
			lBegin = System.currentTimeMillis();
			TRSResultSet lTRSSet = null;
			// Queries m_ChannelTableName with the condition that buildSearchWord left in
			// m_AllSearchWord, so that method must have run first, as every parameterized
			// constructor ensures.
			lTRSSet = DataSourceOperation.executeSelect( lTRSConn, tableName, m_AllSearchWord, ascSort, "", lowerBound, searchMethod, 115, false );
			lEnd = System.currentTimeMillis();
			if( lTRSSet == null )
			{
				throw new WASException( "XXX#检索时获得TRS检索结果集为空#WASResultSet.TRSExecuteSearch#" );
			}
			// The result set is stored before read options and buffer size are applied, so if
			// those calls throw it is still held and later closed by free.
			setTRSResultSet( lTRSSet );
			// The value 115 is passed here as the read mode, matching the value given to
			// executeSelect above.
			DataSourceOperation.setReadOptions(  lTRSSet, 115, scope, "" );
			// The records-per-page value goes in the second slot, which setBufferSize below names
			// nRefreshTimeout, with -1 in the first slot.
			DataSourceOperation.setBufferSize(  lTRSSet, -1, m_searchData.getRecordNumPerPage() );
			long diff = lEnd - lBegin;
			if( diff < 0 )
			{
				m_SearchTime = -1;
			}
			else
			{			
				// Milliseconds become seconds, so a 250 ms select gives 0.25. A negative
				// difference stores -1, which getSearchTime treats as unknown.
				m_SearchTime = diff / 1000.0;
			}
			
			return( true );
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
		catch( Exception p_ex )
		{
			throw new WASException( "XXX#进行TRS检索时出现异常#WASResultSet.TRSExecuteSearch#" + p_ex.getMessage() );
		}
	}
	/**
	 * 释放相关连接指针
	 */
	public void free()
		throws WASException
	{
		// Relational resources are released before the TRS ones; if freeConnection throws,
		// freeTRSConnection is skipped. Cached counts and search time are not reset, so the
		// getters still return the last values.
		freeConnection();
		freeTRSConnection();
		m_searched = false;
	}
	/**
	 * 获得记录的相关度(仅限于TRS频道数据源)
	 * @return double
	 */
	public double getRelevance()
		throws WASException
	{
		double result = 0.0;
		try
		{
			// Like every field accessor below, this needs a TRS result set from a prior search and
			// reads the record the cursor is on; it does not start a search.
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getRelevance#" );
			}
			result = DataSourceOperation.getRelevance( m_trsrs );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得记录的相关度时出现异常#WASResultSet.getRelevance#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 获得字段数据个数（针对TRS而言）
	 * @param p_FieldName:	字段名
	 * @return 二进制数的个数
	 */
	public int getBinaryObjectCount( String p_FieldName )
		throws WASException
	{
		// Field names are required: a null name is rejected before the result set is checked, as
		// in the accessors that follow.
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getBinaryObjectCount#" );
		}
		int result = 1;
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getBinaryObjectCount#" );
			}
			result = DataSourceOperation.getBinaryObjectCount( m_trsrs, p_FieldName );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'的多值个数时出现异常#WASResultSet.getBinaryObjectCount#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 获得字段的String类型值
	 * @param p_FieldName:	字段名
	 * @return 字段的String类型值
	 * @throws WASException
	 */

	public String getString( String p_FieldName )
		throws WASException
	{	
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getString#" );
		}	
		String result = "";
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getString#" );
			}
			// No highlight colour is applied in this variant.
			result = DataSourceOperation.getString( m_trsrs, p_FieldName );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'的String类型值时出现异常#WASResultSet.getString#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 设置命中点高亮显示
	 * @param p_FieldName:	字段名
	 * @param p_Color:	命中点高亮显示颜色
	 * @return 字段的String类型值
	 * @throws WASException
	 */
	public String getString( String p_FieldName, String p_Color )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getString#" );
		}	
		String result = "";
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getString#" );
			}
			// The colour string goes straight to DataSourceOperation; this method does not check
			// it for null.
			result = DataSourceOperation.getString( m_trsrs, p_FieldName, p_Color );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#以命中点颜色'" + p_Color + "'获得字段'" + p_FieldName + "'的String类型值时出现异常#WASResultSet.getString#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 获得字段的整型值
	 * @param p_FieldName	要获取的字段名
	 * @return 字段的整型值
	 */
	public int getInt( String p_FieldName )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getInt#" );
		}
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getInt#" );
			}
			return ( DataSourceOperation.getInt( m_trsrs, p_FieldName ) );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'的String类型值时出现异常#WASResultSet.getInt#" + ex.getMessage() );
		}
	}
	/**
	 * 获得字段的日期类型值
	 * @param p_FieldName:	字段名
	 * @return 字段的日期类型值
	 */
	public Date getDate( String p_FieldName )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getDate#" );
		}
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getDate#" );
			}
			return( DataSourceOperation.getDate( m_trsrs, p_FieldName ) );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得日期字段'" + p_FieldName + "'的String类型值时出现异常#WASResultSet.getDate#" + ex.getMessage() );
		}
	}
	/**
	 * 获得字段的日期类型值（指定格式## 形如: "yyyy-MM-dd"）
	 * @param p_FieldName:	字段名
	 * @param p_format:	格式化串
	 * @return 字段的日期类型值
	 */
	public String getDateString( String p_FieldName, String p_format )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getDateString#" );
		}
		String result = "";
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getDateString#" );
			}
			// The format string, such as "yyyy-MM-dd", is not validated here and is passed through
			// as given.
			result = DataSourceOperation.getDateString( m_trsrs, p_FieldName, p_format );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#以格式'" + p_format + "'获得日期字段'" + p_FieldName + "'的String类型值时出现异常#WASResultSet.getDateString#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 获得字段的日期类型值（默认格式）
	 * @param p_FieldName:	字段名
	 * @return 字段的日期类型值
	 */
	public String getDateString( String p_FieldName )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getDateString#" );
		}
		String result = "";
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getDateString#" );
			}
			// No date formatting is applied here: the field is read through the same getString
			// call used for text fields.
			result = DataSourceOperation.getString( m_trsrs, p_FieldName );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#以默认格式获得日期字段'" + p_FieldName + "'的String类型值时出现异常#WASResultSet.getDateString#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 获得字段的二进制数组值
	 * @param p_FieldName:	字段名
	 * @return 字段的二进制数组值
	 */
	public byte[] getBinaryBytes( String p_FieldName, int nIndex )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getBinaryBytes#" );
		}
		byte[] result = null;
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getBinaryBytes#" );
			}
			// nIndex is passed through unchecked; getBinaryObjectCount gives the count for the
			// same field name.
			result = DataSourceOperation.getBinaryBytes( m_trsrs, p_FieldName, nIndex );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'的二进制数组值时出现异常#WASResultSet.getBinaryBytes#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 获得字段对应的字段序列号
	 * @param p_FieldName:	字段名
	 * @return 字段序列号
	 */
	public int findColumn( String p_FieldName )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.findColumn#" );
		}
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.findColumn#" );
			}
			return( DataSourceOperation.findColumn( m_trsrs, p_FieldName ) );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'对应的字段序列号时出现异常#WASResultSet.findColumn#" + ex.getMessage() );
		}
	}
	/**
	 * 获得字段对应的字段类型
	 * @param p_FieldName:	字段名
	 * @return 字段类型
	 */
	public int getWASColumnType( String p_FieldName )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getWASColumnType#" );
		}
		try
		{
			// The type comes from the field name alone, without the result set, so it also works
			// before any search. The four date names give 3, the seven long-text names give 5, and
			// any other name gives 1; for example "申请日" yields 3 and "名称" yields 1. Names must
			// match exactly.
			int result = 0;
			//日期字段
			if( 	( p_FieldName.equals( "公开（公告）日" ) )	||
					( p_FieldName.equals( "申请日" ) )			||
					( p_FieldName.equals( "颁证日" ) )			||
					( p_FieldName.equals( "进入国家日期" ) ) )						return 3;
			//长文本字段
			else if(	( p_FieldName.equals( "摘要" ) )				||
						( p_FieldName.equals( "主权项" ) )			||
						( p_FieldName.equals( "权利要求书" ) )		||
						( p_FieldName.equals( "说明书" ) )			||
						( p_FieldName.equals( "说明书附图" ) )		||
						( p_FieldName.equals( "附件" ) )				||
						( p_FieldName.equals( "外观图形" ) ) )			return 5;
			else																		return 1;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'对应的WAS字段类型时出现异常#WASResultSet.getWASColumnType#" + ex.getMessage() );
		}
	}
	/**
	 * 获得字段对应的内容类型
	 * @param p_FieldName:	字段名
	 * @return 内容类型
	 */
	public String getContentType( String p_FieldName, int nIndex )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.getContentType#" );
		}
		String result = "text/plain";
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.getContentType#" );
			}
			// As in getBinaryBytes, nIndex selects which value of the field is examined.
			result = DataSourceOperation.getContentType( m_trsrs, p_FieldName, nIndex );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#获得字段'" + p_FieldName + "'对应的字段序列号时出现异常#WASResultSet.getContentType#" + ex.getMessage() );
		}
		return result;
	}
	/**
	 * 判断字段是否为空
	 * @param p_FieldName:	字段名
	 * @return 是否为空
	 */
	public boolean isNull( String p_FieldName )
		throws WASException
	{
		if( p_FieldName == null )
		{
			throw new WASException( "XXX#字段名为空#WASResultSet.isNull#" );
		}
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.isNull#" );
			}
			return( DataSourceOperation.isNull( m_trsrs, p_FieldName ) );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#判断字段'" + p_FieldName + "'是否为空时出现异常#WASResultSet.isNull#" + ex.getMessage() );
		}
	}
	/**
	 * 设置TRS中间关系集的ReadOption属性
	 * @param ReadMode 读取模式
	 * @param FilterOption 筛选选项
	 * @param Flag 标志
	 * @throws WASException
	 */
	public void setReadOptions( int ReadMode, String FilterOption, String Flag )
		throws WASException
	{
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.setReadOptions#" );
			}
			// Lets callers change the read options after TRSExecuteSearch has applied its own
			// defaults.
			DataSourceOperation.setReadOptions( m_trsrs, ReadMode, FilterOption, Flag );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#设置ReadOption时出现异常#WASResultSet.setReadOptions#" + ex.getMessage() );
		}
	}
	/**
	 * 设置TRS中间关系集的BufferSize属性
	 * @param nBufferSize 缓冲区参数
	 * @param nRefreshTimeout 缓冲区参数
	 * @throws WASException
	 */
	public void setBufferSize( int nBufferSize, int nRefreshTimeout )
		throws WASException
	{
		try
		{
			if( m_trsrs == null )
			{
				throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.setBufferSize#" );
			}
			// Lets callers override the buffer settings that TRSExecuteSearch sets from the
			// records-per-page value.
			DataSourceOperation.setBufferSize( m_trsrs, nBufferSize, nRefreshTimeout );
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#设置BufferSize时出现异常#WASResultSet.setBufferSize#" + ex.getMessage() );
		}
	}
	/**
	 * 判断当前是否为记录集的最后位置
	 * @return 是否为最后位置
	 */
	public boolean isAfterLast()
		throws WASException
	{
		boolean result = false;
		try
		{
			// Branches on the TRS pool's type. Type 1 returns false without checking anything,
			// while any other type asks DataSourceOperation about the relational result set m_rs
			// using that type. A null m_TRSConPool surfaces as a wrapped NullPointerException.
			switch( m_TRSConPool.getType() )
			{
				case 1:
					break;
				default:
					if( m_rs == null )
					{
						throw new WASException( "XXX#RDB检索结果集对象为空#WASResultSet.moveTo#" );
					}
					result = DataSourceOperation.isAfterLast( m_rs, m_TRSConPool.getType() );
			}	
		}
		catch( WASException p_ex )
		{
			throw p_ex;
		}
		catch( Exception p_ex )
		{
			throw new WASException( "XXX#判断当前是否为记录集的最后位置时出现异常#WASResultSet.moveTo#" + p_ex.getMessage() );
		}
		return result;
	}
	/**
	 * 针对TRS删除当前的记录
	 */
	public int delete( WASConfig dsConfig, boolean bForce )
		throws WASException
	{	
		int nCount = 0;
		String defResourceName = null;

		if( dsConfig == null )
		{
			throw new WASException( "XXX#配置信息对象为空#WASResultSet.delete#" );
		}
		
		try
		{
			// bForce only decides whether a missing TRS result set is rejected here; without it,
			// m_trsrs goes to DataSourceOperation.delete as it stands.
			if( bForce )
			{
				if( m_trsrs == null )
				{
					throw new WASException( "XXX#TRS检索结果集为空#WASResultSet.delete#" );
				}
			}
			
			//将频道资源从TRS删除掉(对于TRS的频道数据源而言)
			DataSourceOperation.delete( m_trsrs );
		 
		}
		catch( WASException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new WASException( "XXX#删除当前记录时出现异常#WASResultSet.delete#" + ex.getMessage() );
		}
		return( nCount );
	}
	/**
	 * 判断是否为检索结果集的末尾
	 * @return 是否为末尾
	 */
	public boolean isLast()
		throws WASException
	{
		return false;	
	}
	/**
	 * 指向下一条记录
	 * @return boolean	是否成功
	 */
	public boolean next()
		throws WASException
	{
		return false;		
	}
	
}
//类end
