package com.calbedor.was.logininfo;

import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSResultSet;
import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.user.WASUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Holds the state of one search: the search words built from a SearchData, the pooled TRS and
 * relational connections, their open result sets, and the record count, hit point count and search
 * time. The counts and the time are worked out on first use and then kept.
 */
public class WASResultSet {

    int m_RecordCount;
    int m_HitPointCount;
    int m_ChannelID;
    int m_CurrentRecord;
    double m_SearchTime;
    boolean m_searched;
    String m_ChannelSearchWord,
            m_ChannelInSearchWord,
            m_CurrentSearchWord,
            m_MergeSearchWord,
            m_AllSearchWord;

    SearchData m_searchData;
    ConPool m_ConPool,
            m_TRSConPool;

    Connection m_con;
    TRSConnection m_trscon;
    ResultSet m_rs;
    TRSResultSet m_trsrs;
    String m_ChannelTableName;
    WASConfig wConfig;
    /**
     * Constructor for WASResultSet
     */
    public WASResultSet() {

        m_searchData = new SearchData();
        m_ConPool = null;
        m_TRSConPool = null;
        m_con = null;
        m_trscon = null;
        m_rs = null;
        m_trsrs = null;
        m_ChannelID = 0;
        // A value of -1 in the record count, the hit point count or the search time means "not yet
        // computed". The getters test for exactly -1 and run the search before returning.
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
        wConfig = null;
    }

    /**
     * Constructor for WASResultSet
     */
    public WASResultSet(WASConfig wasConfig, WASUser u, SearchData searchData,String chnlID) throws WASException {

    	if(wasConfig==null) {

    	   throw new WASException("XXX#WAS\u914d\u7f6e\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.WASResultSet#");
    	}

		this.wConfig=wasConfig;


		m_rs = null;
		m_trsrs = null;

    	m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;

		m_searched = false;

		try{

            // The instance keeps a new SearchData built from the argument rather than the argument
            // itself. The TRS pool and the search words must be set before any search runs.
            m_searchData = new SearchData(searchData);

    		try {

                int m_ChannelID = Integer.parseInt(chnlID);
                // The channel id indexes the config's channel map, and the node found there
                // supplies the TRS table that TRSExecuteSearch will query. This assignment is the
                // only place the table name is set. A non-numeric id is rethrown as a WASException
                // that names the id.
                m_ChannelTableName = ((ChannelNode)wasConfig.getMapChannel().get(m_ChannelID)).getTRSTableName();
                // full-text search uses the coded table
                if(searchData.getFTS() == 1){
                	// Example: a table "T" with FTS set to 1 is searched as "T_code".
                	m_ChannelTableName += "_code";
                }
    		}
    		catch(NumberFormatException nfe) {

        		throw new WASException("XXX#\u975e\u6cd5\u7684\u9891\u9053\u53f7'"+chnlID+"'#WASResultSet.WASResultSet#");
    		}

            m_TRSConPool = wasConfig.getTRSConPool();

            buildSearchWord(wasConfig,u);
    	}
    	catch(WASException e) {

    		// A WASException passes through with its own message. Any other exception is wrapped,
    		// and its message is appended to the constructor's error text.
    		throw e;
    	}
    	catch(Exception e) {

    		throw new WASException("XXX#\u6784\u9020\u9891\u9053\u7684\u68c0\u7d22\u6761\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.WASResultSet#"+e.getMessage());
    	}
    }

    /**
     * Constructor for WASResultSet
     */
    public WASResultSet(WASConfig wasConfig, WASUser u, SearchData searchData,String chnlID, int type) throws WASException {

    	if(wasConfig==null) {

    	   throw new WASException("XXX#WAS\u914d\u7f6e\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.WASResultSet#");
    	}


		m_rs = null;
		m_trsrs = null;

    	m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;

		m_searched = false;

		try{

            m_searchData = new SearchData(searchData);

    		// This constructor reads the id only to reject a non-numeric one. It never sets the
    		// table name, so it keeps its default value.
    		try {

                // only validates the channel id
                Integer.parseInt(chnlID);


    		}
    		catch(NumberFormatException nfe) {

        		throw new WASException("XXX#\u975e\u6cd5\u7684\u9891\u9053\u53f7'"+chnlID+"'#WASResultSet.WASResultSet#");
    		}

            m_TRSConPool = wasConfig.getTRSConPool();

            buildSearchWord(wasConfig,u);
    	}
    	catch(WASException e) {

    		throw e;
    	}
    	catch(Exception e) {

    		throw new WASException("XXX#\u6784\u9020\u9891\u9053\u7684\u68c0\u7d22\u6761\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.WASResultSet#"+e.getMessage());
    	}
    }

    /**
     * Constructor for WASResultSet
     */
    public WASResultSet(WASConfig wasConfig, WASUser u, SearchData searchData,String[] chnlIDGroup) throws WASException{

    	if(wasConfig==null) {

    	   throw new WASException("XXX#WAS\u914d\u7f6e\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.WASResultSet#");
    	}


    	m_rs = null;
		m_trsrs = null;

    	m_RecordCount = -1;
		m_HitPointCount = -1;
		m_SearchTime = -1;

		m_searched = false;

		try {

            m_searchData = new SearchData(searchData);

    		try {

                // only validates the first channel id
                Integer.parseInt(chnlIDGroup[0]);
    		}
    		catch(NumberFormatException nfe) {

        		throw new WASException("XXX#\u975e\u6cd5\u7684\u9891\u9053\u53f7'"+chnlIDGroup[0]+"'#WASResultSet.WASResultSet#");
    		}

            m_TRSConPool = wasConfig.getTRSConPool();

            // When AllChannelSQL is empty, the ids in the group choose the search words. Otherwise
            // that SQL string becomes the channel clause.
            if(searchData.getAllChannelSQL().equals(""))
            	buildSearchWord(wasConfig,u,chnlIDGroup);
            else
           		buildSearchWord(wasConfig,u,searchData.getAllChannelSQL());
    	 }
    	 catch(WASException e) {

    		throw e;
    	 }
    	 catch(Exception e) {

    		throw new WASException("XXX#\u6784\u9020\u9891\u9053\u7684\u68c0\u7d22\u6761\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.WASResultSet#"+e.getMessage());
    	 }
    }

    /**
     * Method buildSearchWord
     *
     */
    public void buildSearchWord(WASConfig wasConfig,WASUser u) throws WASException {

        String allSearchWord = "",
               searchWord = "",
               primaryKeyValue="";
        String channelSearchWord = "";
        String channelInSearchWord = "";
        String fullSearchWord = "";

        try {

            // With no SearchData, every stored search word keeps its previous value.
            if(m_searchData != null) {

                allSearchWord = m_searchData.getAllSearchWord();
                searchWord = m_searchData.getSearchWord();
                primaryKeyValue = m_searchData.getPrimaryKeyValue();
                m_searchData.getChannelIn();
                // The channel and channel-in parts are still empty in this overload, so only
                // allSearchWord can supply a real operand to the AND.
                fullSearchWord = PTools.buildSQL(PTools.buildSQL(channelSearchWord,allSearchWord,"AND"),channelInSearchWord,"AND");
                // Search types 3 and 1 both add the primary key condition here. The other two
                // overloads add it for type 3 only.
                if(m_searchData.getSearchType()==3||m_searchData.getSearchType() == 1){
                	fullSearchWord = PTools.buildSQL(fullSearchWord,primaryKeyValue,"AND");
                }

                // Each stored word first passes through PTools.getChannelSearchWord with the user.
                // The current word comes from searchWord, the merge word from allSearchWord, and
                // the all word from the combined expression.
                setCurrentSearchWord(PTools.getChannelSearchWord(searchWord,u));
                setMergeSearchWord(PTools.getChannelSearchWord(allSearchWord,u));
                setAllSearchWord(PTools.getChannelSearchWord(fullSearchWord,u));

            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b8c\u6574\u7684\u68c0\u7d22\u6761\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getAllSearchWord#"+ex.getMessage());
        }
    }

    /**
     * Method buildSearchWord
     *
     */
    public void buildSearchWord(WASConfig wasConfig,WASUser u, String[] chnlIDGroup) throws WASException {

        String allSearchWord = "",
            searchWord = "",
            primaryKeyValue="";
        String channelSearchWord = "";
        String channelInSearchWord = "";
        String fullSearchWord = "";

        try {

            if(m_searchData != null) {

                allSearchWord = m_searchData.getAllSearchWord();
                searchWord = m_searchData.getSearchWord();
                primaryKeyValue = m_searchData.getPrimaryKeyValue();
                m_searchData.getChannelIn();
                // The channel and channel-in parts are empty here too, so this overload stores two
                // empty-derived words as well as the three built from search data.
                fullSearchWord = PTools.buildSQL(PTools.buildSQL(channelSearchWord,allSearchWord,"AND"),channelInSearchWord,"AND");
                if(m_searchData.getSearchType()==3){
                	fullSearchWord = PTools.buildSQL(fullSearchWord,primaryKeyValue,"AND");
                }

                setChannelSearchWord(PTools.getChannelSearchWord(channelSearchWord,u));

                setChannelInSearchWord(PTools.getChannelSearchWord(channelInSearchWord,u));

                setCurrentSearchWord(PTools.getChannelSearchWord(searchWord,u));

                setMergeSearchWord(PTools.getChannelSearchWord(allSearchWord,u));

                setAllSearchWord(PTools.getChannelSearchWord(fullSearchWord,u));


            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b8c\u6574\u7684\u68c0\u7d22\u6761\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getAllSearchWord#"+ex.getMessage());
        }
    }

    public void buildSearchWord(WASConfig wasConfig,WASUser u, String chnlSQL) throws WASException {

        String allSearchWord = "",
            searchWord = "",
            primaryKeyValue="";
        String channelSearchWord = "";
        String channelInSearchWord = "";
        String fullSearchWord = "";

        try {

            // The caller's SQL takes the channel clause position, so it is ANDed before the search
            // words and is also stored as the channel search word.
            channelSearchWord = chnlSQL;
        	if(m_searchData != null) {

                allSearchWord = m_searchData.getAllSearchWord();
                searchWord = m_searchData.getSearchWord();
                primaryKeyValue = m_searchData.getPrimaryKeyValue();
                m_searchData.getChannelIn();
                fullSearchWord = PTools.buildSQL(PTools.buildSQL(channelSearchWord,allSearchWord,"AND"),channelInSearchWord,"AND");
                if(m_searchData.getSearchType()==3){
                	fullSearchWord = PTools.buildSQL(fullSearchWord,primaryKeyValue,"AND");
                }


                setChannelSearchWord(PTools.getChannelSearchWord(channelSearchWord,u));

                setChannelInSearchWord(PTools.getChannelSearchWord(channelInSearchWord,u));

                setCurrentSearchWord(PTools.getChannelSearchWord(searchWord,u));

                setMergeSearchWord(PTools.getChannelSearchWord(allSearchWord,u));

                setAllSearchWord(PTools.getChannelSearchWord(fullSearchWord,u));

            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b8c\u6574\u7684\u68c0\u7d22\u6761\u4ef6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getAllSearchWord#"+ex.getMessage());
        }
    }


    /**
     * Method getSearchType
     *
     * @return
     */
    public int getSearchType() {

        // With no SearchData the search type reads as 3, the value that adds the primary key
        // condition in every buildSearchWord overload.
        if(m_searchData != null) return(m_searchData.getSearchType());

        return(3);
    }

    /**
     * Method isSearched
     *
     * @return
     */
    public boolean isSearched() {

        return m_searched;
    }

    /**
     * Method setSearched
     *
     */
    public void setSearched(boolean searched) {

        m_searched = searched;
    }

    /**
     * Method setChannelSearchWord
     *
     * @param searchWord
     */
    public void setChannelSearchWord(String searchWord) {

        m_ChannelSearchWord = searchWord;
    }

    /**
     * Method getChannelSearchWord
     *
     * @return
     */
    public String getChannelSearchWord() {

        return m_ChannelSearchWord;
    }

    /**
     * Method setChannelInSearchWord
     *
     * @param searchWord
     */
    public void setChannelInSearchWord(String searchWord) {

        m_ChannelInSearchWord = searchWord;
    }

    /**
     * Method getChannelInSearchWord
     *
     * @return
     */
    public String getChannelInSearchWord() {

        return m_ChannelInSearchWord;
    }

    /**
     * Method setCurrentSearchWord
     *
     * @param searchWord
     */
    public void setCurrentSearchWord(String searchWord) {

        m_CurrentSearchWord = searchWord;
    }

    /**
     * Method getCurrentSearchWord
     *
     * @return
     */
    public String getCurrentSearchWord() {

        return m_CurrentSearchWord;
    }

    /**
     * Method setMergeSearchWord
     *
     * @param searchWord
     */
    public void setMergeSearchWord(String searchWord) {

        m_MergeSearchWord = searchWord;
    }

    /**
     * Method getMergeSearchWord
     *
     * @return
     */
    public String getMergeSearchWord() {

        return m_MergeSearchWord;
    }

    /**
     * Method setAllSearchWord
     *
     * @param searchWord
     */
    public void setAllSearchWord(String searchWord) {

        m_AllSearchWord = searchWord;
    }

    /**
     * Method getAllSearchWord
     *
     * @return
     */
    public String getAllSearchWord() {

        return m_AllSearchWord;
    }

    /**
     * Method setConPool
     *
     * @param conPool
     */
    public void setConPool(ConPool conPool) {

        m_ConPool = conPool;
    }

    /**
     * Method setTRSConPool
     *
     * @param conPool
     */
    public void setTRSConPool(ConPool conPool) {

        m_TRSConPool = conPool;
    }

    /**
     * Method setConnection
     *
     * @param con
     */
    public void setConnection(Connection con) {

        m_con = con;
    }

    /**
     * Method getConnection
     *
     * @return
     * @throws WASException
     */
    public Connection getConnection() throws WASException {

        // The connection is opened lazily and reused until freeConnection sets it back to null.
        if(m_con == null) m_con = newConnection();

        return m_con;
    }

    /**
     * Method newConnection
     *
     * @return
     * @throws WASException
     */
    public Connection newConnection() throws WASException {

        Connection con = null;

        try {

            // A missing relational pool is reported as its own WASException rather than surfacing
            // as a NullPointerException.
            if(m_ConPool == null)
                throw new WASException("XXX#\u5173\u7cfb\u6570\u636e\u6e90\u8fde\u63a5\u6c60\u4e3anull#WASResultSet.newConnection#");

            con = (Connection)m_ConPool.getConnection();
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u65b0\u83b7\u5f97\u4e00\u4e2aRDB\u7684\u6570\u636e\u6e90\u8fde\u63a5\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.newConnection#"+ex.getMessage());
        }

        return con;
    }

    /**
     * Method freeConnection
     *
     * @throws WASException
     */
    public void freeConnection() throws WASException {

        try {

            // The result set is closed before the connection it was read from.
            freeResultSet();

            if(m_con != null) {

                DataSourceOperation.close(m_con);
                m_con = null;
            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u91ca\u653eRDB\u6570\u636e\u6e90\u8fde\u63a5\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.freeConnection#"+ex.getMessage());
        }

    }

    /**
     * Method setTRSConnection
     *
     * @param trscon
     */
    public void setTRSConnection(TRSConnection trscon) {

        m_trscon = trscon;
    }

    /**
     * Method getTRSConnection
     *
     * @return
     * @throws WASException
     */
    public TRSConnection getTRSConnection() throws WASException {

        // The TRS connection is taken lazily from the pool in the same way, and reused until
        // freeTRSConnection sets it back to null.
        if(m_trscon == null) m_trscon = newTRSConnection();

        return m_trscon;
    }

    /**
     * Method newTRSConnection
     *
     * @return
     * @throws WASException
     */
    public TRSConnection newTRSConnection() throws WASException {

        TRSConnection trscon = null;

        try
        {
            if(m_TRSConPool == null)
                throw new WASException("XXX#TRS\u6570\u636e\u6e90\u8fde\u63a5\u6c60\u4e3anull#WASResultSet.newTRSConnection#");

            trscon = (TRSConnection)m_TRSConPool.getConnection();

            if(m_TRSConPool == null)
                throw new WASException("XXX#TRS\u6570\u636e\u6e90\u8fde\u63a5\u6c60\u4e3anull#WASResultSet.newTRSConnection#");
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u65b0\u83b7\u5f97\u4e00\u4e2aTRS\u7684\u6570\u636e\u6e90\u8fde\u63a5\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.newTRSConnection#"+ex.getMessage());
        }

        return trscon;
    }

    /**
     * Method freeTRSConnection
     *
     * @throws WASException
     */
    public void freeTRSConnection() throws WASException {

        try {

            // The TRS result set is closed before its connection, which keeps the same order as
            // freeConnection.
            freeTRSResultSet();

            if(m_trscon != null) {

                DataSourceOperation.close(m_trscon);
                m_trscon = null;
            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u91ca\u653eTRS\u6570\u636e\u6e90\u8fde\u63a5\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.freeTRSConnection#"+ex.getMessage());
        }

    }

    /**
     * Method setResultSet
     *
     * @param rs
     * @throws WASException
     */
    public void setResultSet(ResultSet rs) throws WASException {

        try {

            // Any result set already held is closed before the new one takes its place, so at most
            // one stays open.
            if(m_rs != null) freeResultSet();
        }
        catch(WASException e) {

            throw e;
        }

        m_rs = rs;
    }

    /**
     * Method getResultSet
     *
     * @return
     */
    public ResultSet getResultSet() {

        return m_rs;
    }

    /**
     * Method freeResultSet
     *
     * @throws WASException
     */
    public void freeResultSet() throws WASException {

        try {

            if(m_rs != null) {

                DataSourceOperation.close(m_rs);
                m_rs = null;
            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u91ca\u653eRDB\u68c0\u7d22\u7ed3\u679c\u96c6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.freeResultSet#"+ex.getMessage());
        }
    }

    /**
     * Method setTRSResultSet
     *
     * @param trsrs
     * @throws WASException
     */
    public void setTRSResultSet(TRSResultSet trsrs) throws WASException {

        try {

            // The earlier TRS result set is closed before the new one is stored, which
            // TRSExecuteSearch relies on when it runs again.
            if(m_trsrs != null) freeTRSResultSet();
        }
        catch(WASException e) {

            throw e;
        }

        m_trsrs = trsrs;
    }

    /**
     * Method getTRSResultSet
     *
     * @return
     */
    public TRSResultSet getTRSResultSet() {

        return m_trsrs;
    }

    /**
     * Method freeTRSResultSet
     *
     * @throws WASException
     */
    public void freeTRSResultSet() throws WASException {

        try {

            if(m_trsrs != null) {

                DataSourceOperation.close(m_trsrs);
                m_trsrs = null;
            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u91ca\u653eTRS\u68c0\u7d22\u7ed3\u679c\u96c6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.freeTRSResultSet#"+ex.getMessage());
        }
    }

    /**
     * Method getSearchTime
     *
     * @return
     */
    public double getSearchTime() throws WASException {

        // If the search time is still -1, this runs saveRecordCount, which searches when needed.
        // An elapsed time below zero also leaves -1, so a later call tries again.
        if(m_SearchTime == -1) saveRecordCount();

        return m_SearchTime;
    }

    /**
     * Method getRecordCount
     *
     * @return
     */
    public int getRecordCount() throws WASException {

        // The first call triggers the search and the count. Later calls return the cached value
        // until setRecordCount changes it.
        if(m_RecordCount == -1){
        	System.out.println("com.calbedor.was.logininfo.WASResultSet-->getRecordCount  \u51c6\u5907\u8c03\u7528saveRecordCount()");
            saveRecordCount();
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->getRecordCount  \u8c03\u7528saveRecordCount()\u5df2\u7ecf\u5b8c\u6210");
        }

        return m_RecordCount;
    }

    /**
     * This sets the count directly, bypassing the lazy path. Setting it to -1 makes the next
     * getRecordCount count again.
     */
    public void setRecordCount(int m_RecordCount_) throws WASException{
    	m_RecordCount = m_RecordCount_;
    }

    /**
     * Method getHitPointCount
     *
     * @return
     * @throws WASException
     */
    public int getHitPointCount() throws WASException {

        // Hit points are usually already filled in by saveRecordCount. This path covers the case
        // where only the hit count is requested.
        if(m_HitPointCount == -1) saveHitPointCount();

        return m_HitPointCount;
    }

    /**
     * Method setSearchData
     *
     * @param searchData
     * @throws WASException
     */
    public void setSearchData(SearchData searchData) throws WASException {

        // A null SearchData is rejected. A non-null one is kept by reference, unlike the copy the
        // constructors make.
        if(searchData == null)
            throw new WASException("XXX#\u68c0\u7d22\u4fe1\u606f\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.setSearchData#");

        m_searchData = searchData;
    }

    public int getCurrentRecord(){
    	return m_CurrentRecord;
    }
    
    /**
     * Method moveTo
     *
     * @param nRecord
     * @return
     * @throws WASException
     */
    public boolean moveTo(long nRecord) throws WASException {

        boolean b = false;

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.moveTo#");

            // The result set and the target record go to DataSourceOperation.moveTo together with
            // a fixed 0 argument.
            b = DataSourceOperation.moveTo(m_trsrs,0,nRecord);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u79fb\u52a8\u5230\u8bb0\u5f55'"+nRecord+"'\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.moveTo#"+ex.getMessage());
        }

        return b;
    }

    /**
     * Method moveTo
     *
     * @param nRecord
     * @param nChannelType
     * @return
     * @throws WASException
     */
    public boolean moveTo(long nRecord,int nChannelType) throws WASException {

        boolean b = false;

        try {

            // Channel type 1 moves the TRS result set. Type 4 moves the relational result set
            // using the relational pool's type. Every other type is rejected with a WASException
            // that names it.
            switch(nChannelType) {

                case 1:
                {
                    if(m_trsrs == null)
                        throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.moveTo#");

                    b = DataSourceOperation.moveTo(m_trsrs,0,nRecord);

                    break;
                }
                case 4:
                {
                    if(m_rs == null)
                        throw new WASException("XXX#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.moveTo#");

                    b = DataSourceOperation.moveTo(m_rs,0,nRecord,m_ConPool.getType());

                    break;
                }
                default:
                    throw new WASException("XXX#\u4e0d\u652f\u6301\u7684\u9891\u9053\u7c7b\u578b'"+nChannelType+"'#WASResultSet.moveTo#");
            }
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u79fb\u52a8\u5230\u8bb0\u5f55'"+nRecord+"'\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.moveTo#"+ex.getMessage());
        }

        return b;
    }

    /**
     * Method saveRecordCount
     *
     * @throws WASException
     */
    public void saveRecordCount() throws WASException {

        System.out.println("com.calbedor.was.logininfo.WASResultSet-->saveRecordCount()");

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            System.out.println("com.calbedor.was.logininfo.WASResultSet-->saveRecordCount()  11");
            // A missing TRS result set means no search has run yet, so the search runs first and
            // the count is then read from its result.
            if(m_trsrs == null){

            	ExecuteSearch();
            }

            System.out.println("com.calbedor.was.logininfo.WASResultSet-->saveRecordCount()  22");
            m_RecordCount = DataSourceOperation.getRecordCount(getTRSResultSet());
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->saveRecordCount()  33");


            // The hit point total is taken in the same pass so that getHitPointCount does not need
            // a second query. The long total is narrowed to int.
            m_HitPointCount = (int)DataSourceOperation.getTotalHitPoint(getTRSResultSet());
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->saveRecordCount()  44");



        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u7edf\u8ba1\u8bb0\u5f55\u6570\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.saveRecordCount#"+ex.getMessage());
        }
        finally {

            try {

                // The result set, the statement and the connection are closed in that order, and
                // each only when non-null.
                if(rs != null) { DataSourceOperation.close(rs); rs = null; }
                if(ps != null) { DataSourceOperation.close(ps); ps = null; }
                if(con != null) { DataSourceOperation.close(con); con = null; }
            }
            catch(WASException we) {

                throw we;
            }
        }
    }

    /**
     * Method saveHitPointCount
     *
     * @throws WASException
     */
    public void saveHitPointCount() throws WASException {

        try {

            if(m_trsrs == null) ExecuteSearch();

            m_HitPointCount = (int)DataSourceOperation.getTotalHitPoint(getTRSResultSet());
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u7edf\u8ba1\u547d\u4e2d\u70b9\u6570\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.saveHitPointCount#"+ex.getMessage());
        }
    }

    /**
     * Method ExecuteSearch
     *
     */
	public boolean ExecuteSearch() throws WASException{
		System.out.println("com.calbedor.was.logininfo.WASResultSet-->ExecuteSearch()");

        // The flag is set before the search starts and stays true even when TRSExecuteSearch
        // throws.
        m_searched = true;

        return TRSExecuteSearch();
    }

    /**
     * Method TRSExecuteSearch
     *
     */
    public boolean TRSExecuteSearch() throws WASException {

    	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()");
        String m_ChannelTbl,
               m_orderBy = "",
               m_startTime = "",
               m_endTime = "",
               m_field = "";
               
        m_ChannelTbl = m_ChannelTableName;
        long lStartStamp = 0;
        long lEndStamp = 0;
        long lSearchTime = 0;
        // This local result set reaches the field only through setTRSResultSet, which first closes
        // any earlier one.
        TRSResultSet m_trsrs = null;
        
        boolean b = false;

        try {

            m_orderBy = m_searchData.getOrderBy();
            // A null or empty order falls back to RELEVANCE.
            if(m_orderBy == null || m_orderBy.equals("")) {
                m_orderBy = "RELEVANCE";
            }
            // fixed list of fields passed to the select
            m_field = "\u6743\u5229\u8981\u6c42, \u53d1\u660e\u540d\u79f0, \u6587\u6458";

            // The old TRS connection and result set are released first, so every search runs on a
            // connection newly taken from the pool.
            freeTRSConnection();
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  1");
            TRSConnection myConn = getTRSConnection();
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  2");
	        if(myConn ==null) {
	        	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  \u51c6\u5907getWasSite()");
	        	if(this.wConfig==null) {
	       	    	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  wConfig\u4e3anull");
	       	    }
	        	WASSite site=this.wConfig.getSite();
	        	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  \u51c6\u5907connect");
	        	myConn.connect(site.getTRSServer(),String.valueOf(site.getTRSPort()),site.getTRSUserName(),site.getTRSPassword());
	        	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  connect\u5df2\u7ecf\u7ed3\u675f");
	        }    
	        if(myConn ==null) {
	        	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  trsconnetion \u8fd8\u662f null");
	        }
	        System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  3");
            // The extension and the search option come from SearchData and are applied before the
            // select runs.
            DataSourceOperation.setExtension(myConn,m_searchData.getExtension());
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  4");
            int m_searchOption = DataSourceOperation.getOption(m_searchData.getOption());
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  5");
            // The time stored in SearchData is reset before the new timing starts.
            m_searchData.resetSearchTime();
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  6");
            // The measured time covers only executeSelect, not the connection setup or the read
            // options set afterwards.
            lStartStamp = System.currentTimeMillis();
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  7");
            // The query runs against the channel table with the all search word built by
            // buildSearchWord and the fixed field list. The value 115 is passed here and again to
            // setReadOptions below.
            m_trsrs = DataSourceOperation.executeSelect(myConn,
                                                        m_ChannelTbl,
                                                        m_AllSearchWord,
                                                        m_orderBy,
                                                        "",
                                                        m_field,
                                                        m_searchOption,
                                                        115,
                														false);
			
			System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  8");
            lEndStamp = System.currentTimeMillis();
            System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  9");
            if(m_trsrs != null){
            	System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  10");
                setTRSResultSet(m_trsrs);
                System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  11");
                DataSourceOperation.setReadOptions(m_trsrs,115,m_startTime,m_endTime);
                System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  12");
                // This buffer setup passes -1 and 20 after the read options, with empty start and
                // end times.
                DataSourceOperation.setBufferSize(m_trsrs,-1,20);
                
                System.out.println("com.calbedor.was.logininfo.WASResultSet-->TRSExecuteSearch()  13");
            }
            else {
            	// A null result set from the select is turned into a WASException, so the method
            	// never returns false.
            	throw new WASException("XXX#\u68c0\u7d22\u65f6\u83b7\u5f97TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.TRSExecuteSearch#");
            }
            // Milliseconds are converted to seconds. Example: start 1000 and end 2500 give 1500 ms
            // and a stored value of 1.5.
            lSearchTime = lEndStamp - lStartStamp;
            if(lSearchTime < 0) {

                m_SearchTime = -1;
            }
            else {

                m_SearchTime = lSearchTime / 1000.0;
            }
			
			
            b = true;

        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u8fdb\u884cTRS\u68c0\u7d22\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.TRSExecuteSearch#"+ex.getMessage());
        }

        return b;
    }

    /**
     * Method free
     *
     * @throws WASException
     */
    public void free() throws WASException {

        // Both connections and their result sets are released. Only the searched flag is reset, so
        // the cached counts and time keep their values.
        freeConnection();
        freeTRSConnection();

        m_searched = false;
    }

    /**
     * Method getRelevance
     *
     * @return
     * @throws WASException
     */
    public double getRelevance() throws WASException {

        double d = 0.0;

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getRelevance#");

            // Relevance is read for the record the TRS result set currently points at.
            d = DataSourceOperation.getRelevance(m_trsrs);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u8bb0\u5f55\u7684\u76f8\u5173\u5ea6\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getRelevance#"+ex.getMessage());
        }

        return d;
    }

    /**
     * Method getBinaryObjectCount
     *
     * @param colname
     * @return
     * @throws WASException
     */
    public int getBinaryObjectCount(String colname) throws WASException {
    	
        if(colname == null)
                throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getBinaryObjectCount#");

    	int nCount = 1;

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getBinaryObjectCount#");

            // The count comes from the column's binary objects in the current TRS record.
            nCount = DataSourceOperation.getBinaryObjectCount(m_trsrs,colname);

         }
         catch(WASException e) {

            throw e;
         }
         catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u7684\u591a\u503c\u4e2a\u6570\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getBinaryObjectCount#"+ex.getMessage());
         }

         return nCount;
    }

    /**
     * Method getString
     *
     * @param colname
     * @return
     * @throws WASException
     */
    public String getString(String colname) throws WASException {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getString#");

		String strValue = "";        

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getString#");

            // Values are read from the current TRS record. A null column name is rejected before
            // the result set is checked.
            strValue = DataSourceOperation.getString(m_trsrs,colname);

        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u7684String\u7c7b\u578b\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getString#"+ex.getMessage());
        }

        return strValue;
    }

    /**
     * Method getString
     *
     * @param colname
     * @param hpColor
     * @return
     * @throws WASException
     */
    public String getString(String colname,String hpColor) throws WASException {

    	if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getString#");

		String strValue = "";        

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getString#");

            // This overload also passes hpColor along with the column name.
            strValue = DataSourceOperation.getString(m_trsrs,colname,hpColor);

        }
        catch(WASException e) {

        	throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u4ee5\u547d\u4e2d\u70b9\u989c\u8272'"+hpColor+"'\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u7684String\u7c7b\u578b\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getString#"+ex.getMessage());

        }

        return strValue;
    }

	/**
	 * Method getInt
	 * 
	 * @param colname
	 * @return
	 * @throws WASException
	 */
	public int getInt(String colname) throws WASException {

		if(colname == null)
			throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getInt#");
		int nNumber = 0;
		
		try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getInt#");

            nNumber = DataSourceOperation.getInt(m_trsrs,colname);
            
		}
		catch(WASException e) {

			throw e;
		}
		catch(Exception ex) {

			throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5''\u7684String\u7c7b\u578b\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getInt#"+ex.getMessage());
		}

        return nNumber;
    }

    /**
     * Method getDate
     *
     * @param colname
     * @return
     * @throws WASException
     */
    public Date getDate(String colname) throws WASException {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getDate#");

        Date dt = null;

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getDate#");

            dt = DataSourceOperation.getDate(m_trsrs,colname);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"+colname+"'\u7684String\u7c7b\u578b\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getDate#"+ex.getMessage());
        }

        return dt;
    }


    /**
     * Method getDateString
     *
     * @param colname
     * @param format
     * @return
     * @throws WASException
     */
    public String getDateString(String colname,String format) throws WASException
    {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getDateString#");

		String dtString = "";        

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getDateString#");

            // The format string goes to DataSourceOperation unchanged. Only the column name is
            // checked for null.
            dtString = DataSourceOperation.getDateString(m_trsrs,colname,format);

        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u4ee5\u683c\u5f0f'"+format+"'\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"+colname+"'\u7684String\u7c7b\u578b\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getDateString#"+ex.getMessage());
        }

        return dtString;
    }      
    
    
    public String getDateString(String colname) throws WASException
    {
        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getDateString#");

        String dtString = "";        

        try {

        	 if(m_trsrs == null)
        	     throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getDateString#");

        	 // With no format given, the date column is read as a plain string rather than
        	 // formatted.
        	 dtString = DataSourceOperation.getString(m_trsrs,colname);

        }
        catch(WASException e) {

            throw e;
     }
     catch(Exception ex) {

         throw new WASException("XXX#\u4ee5\u9ed8\u8ba4\u683c\u5f0f\u83b7\u5f97\u65e5\u671f\u5b57\u6bb5'"+colname+"'\u7684String\u7c7b\u578b\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getDateString#"+ex.getMessage());
     }

        return dtString;
        }      

    /**
     * Method getBinaryBytes
     *
     * @param colname
     * @param nObjNum
     * @return
     * @throws WASException
     */
    public byte[] getBinaryBytes(String colname,int nObjNum) throws WASException {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getBinaryBytes#");

        byte[] bytes = null;

        try {

            if(m_trsrs == null)
             throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getBinaryBytes#");

            // nObjNum selects which binary object of the column is returned.
            bytes = DataSourceOperation.getBinaryBytes(m_trsrs,colname,nObjNum);
        }
        catch(WASException e) {

         throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u7684\u4e8c\u8fdb\u5236\u6570\u7ec4\u503c\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getBinaryBytes#"+ex.getMessage());
        }

        return bytes;
    }

    /**
     * Method findColumn
     *
     * @param colname
     * @return
     * @throws WASException
     */
    public int findColumn(String colname) throws WASException {
        int nColNum = 0;
        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.findColumn#");

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.findColumn#");

            nColNum = DataSourceOperation.findColumn(m_trsrs,colname);

        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

        	throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u5bf9\u5e94\u7684\u5b57\u6bb5\u5e8f\u5217\u53f7\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.findColumn#"+ex.getMessage());
        }

        return nColNum;
    }

    /**
     * Method getWASColumnType
     *
     * @param colname
     * @return 3 for date columns, 5 for text columns, otherwise 1
     * @throws WASException
     */
    public int getWASColumnType(String colname) throws WASException {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getWASColumnType#");

        // Column types are decided by fixed column names alone, without reading the result set:
        // the listed date columns give 3, the listed long text columns give 5, and every other
        // name gives 1.
        int type = 1;
        try {

			if(colname.equals("公开（公告）日") || colname.equals("申请日") || colname.equals("颁证日") || colname.equals("进入国家日期")){
				type = 3;
			}
			else if(colname.equals("摘要") || colname.equals("主权项") || colname.equals("权利要求书") || colname.equals("说明书") || colname.equals("说明书附图") || colname.equals("附件") || colname.equals("外观图形")){
				type = 5;
			}
			else {
				type = 1;
			}
        }
        catch(Exception ex) {

        	throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u5bf9\u5e94\u7684WAS\u5b57\u6bb5\u7c7b\u578b\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getWASColumnType#"+ex.getMessage());         
        }

        return type;
    }

    /**
     * Method getContentType
     *
     * @param colname
     * @param nObjNum
     * @return
     * @throws WASException
     */
    public String getContentType(String colname,int nObjNum) throws WASException {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.getContentType#");

        // The default content type only matters if no exception is thrown and the call returns
        // nothing else. The value returned by DataSourceOperation replaces it.
        String contentType = "text/plain";

        try {

            if(m_trsrs == null)
             throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.getContentType#");

            contentType = DataSourceOperation.getContentType(m_trsrs,colname,nObjNum);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u83b7\u5f97\u5b57\u6bb5'"+colname+"'\u5bf9\u5e94\u7684\u5b57\u6bb5\u5e8f\u5217\u53f7\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.getContentType#"+ex.getMessage());
        }

        return contentType;
    }

    /**
     * Method isNull
     *
     * @param colname
     * @return
     * @throws WASException
     */
    public boolean isNull(String colname) throws WASException {

        if(colname == null)
            throw new WASException("XXX#\u5b57\u6bb5\u540d\u4e3a\u7a7a#WASResultSet.isNull#");

        boolean bNull = false;

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.isNull#");

            bNull = DataSourceOperation.isNull(m_trsrs,colname);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u5224\u65ad\u5b57\u6bb5'"+colname+"'\u662f\u5426\u4e3a\u7a7a\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.isNull#"+ex.getMessage());
        }

        return bNull;
    }


    /**
     * Method setReadOptions
     *
     * @param readMode
     * @param startTime
     * @param endTime
     * @throws WASException
     */
    public void setReadOptions(int readMode,String startTime,String endTime) throws WASException {

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.setReadOptions#");

            DataSourceOperation.setReadOptions(m_trsrs,readMode,startTime,endTime);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u8bbe\u7f6eReadOption\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.setReadOptions#"+ex.getMessage());
        }

    }

    /**
     * Method setBufferSize
     *
     * @param nBufferSize
     * @param nFetchNumber
     * @throws WASException
     */
    public void setBufferSize(int nBufferSize,int nFetchNumber) throws WASException {

        try {

            if(m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.setBufferSize#");

            DataSourceOperation.setBufferSize(m_trsrs,nBufferSize,nFetchNumber);
        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u8bbe\u7f6eBufferSize\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.setBufferSize#"+ex.getMessage());
        }

    }

    /**
     * Method isAfterLast
     *
     * @return
     * @throws WASException
     */
    public boolean isAfterLast() throws WASException {

        boolean bAfterLast = false;

        try {

           // The type comes from the TRS pool. A type of 1 skips the check and returns false
           // without touching any result set. Other types test the relational result set.
           int nType = m_TRSConPool.getType();

           // only non-TRS sources are checked; TRS always reports false
           if(nType != 1) {

        	   if(m_rs == null)
        		   throw new WASException("XXX#RDB\u68c0\u7d22\u7ed3\u679c\u96c6\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.moveTo#");

    		   bAfterLast = DataSourceOperation.isAfterLast(m_rs,m_TRSConPool.getType());
           }
        }
        catch(WASException e) {

           throw e;
        }
        catch(Exception ex) {

           throw new WASException("XXX#\u5224\u65ad\u5f53\u524d\u662f\u5426\u4e3a\u8bb0\u5f55\u96c6\u7684\u6700\u540e\u4f4d\u7f6e\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.moveTo#"+ex.getMessage());
        }

        return bAfterLast;
    }

    /**
     * Method delete
     *
     * @param wasConfig
     * @param checkStatementAndRS
     * @return
     * @throws WASException
     */
    public int delete(WASConfig wasConfig,boolean checkStatementAndRS) throws WASException {

    	int count = 0;

        if(wasConfig == null)
        	throw new WASException("XXX#\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u4e3a\u7a7a#WASResultSet.delete#");
        
        try {

            // With checkStatementAndRS false, the delete goes ahead with whatever TRS result set
            // is held. The returned count is always 0.
            if(checkStatementAndRS && m_trsrs == null)
                throw new WASException("XXX#TRS\u68c0\u7d22\u7ed3\u679c\u96c6\u4e3a\u7a7a#WASResultSet.delete#");
			
			DataSourceOperation.delete(m_trsrs);

        }
        catch(WASException e) {

            throw e;
        }
        catch(Exception ex) {

            throw new WASException("XXX#\u5220\u9664\u5f53\u524d\u8bb0\u5f55\u65f6\u51fa\u73b0\u5f02\u5e38#WASResultSet.delete#"+ex.getMessage());
        }

        return count;
    }

    /**
     * Method isLast
     *
     * @return
     * @throws WASException
     */
    public boolean isLast() throws WASException {

        // This always returns false, whatever the result set holds.
        return false;
    }

    /**
     * Method next
     *
     * @return
     * @throws WASException
     */
    public boolean next() throws WASException {

        // This always returns false and never advances any result set.
        return false;
    }

}
