/*
 * Runs one full-text search against a TRS server for a configured channel and exposes the
 * resulting records. The constructor resolves the channel. executeSearch builds the sources and
 * search word, obtains a connection, runs the query, and stores the result set, elapsed time and
 * total hit count in fields. The accessors all read that shared result set: each refuses to run
 * while it is null, and turns any failure from the underlying call into a logged WASException.
 * When license codes are supported, a session can be resumed by license code and its earlier
 * result reopened instead of running a fresh query. close releases the result set and the
 * connection, and executeSearch calls it first, so every search starts with a newly opened
 * connection.
 */
package com.calbedor.was;

import com.calbedor.client.Date;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSHitPoint;
import com.calbedor.client.TRSResultSet;
import com.calbedor.client.TRSUtils;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.filter.SimplifiedFilter;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;
import com.calbedor.was.util.TRSOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class WASResultSet
{
    /**
     * Cached connection: getTRSConnection and getTRSReConnection return it as is while it is
     * non-null, and only close sets it back to null.
     */
    TRSConnection m_trsConn;
    /**
     * Result set of the last successful executeSearch; it is null before the first search and
     * after close, and every record accessor below checks it before use.
     */
    TRSResultSet m_trsRS;
    AppConfig m_appConfig;
    ConfigData m_wasConfig;
    LoginConfig m_loginConfig;
    /**
     * Channel looked up once in the constructor from the resolved channel id; it can be null,
     * which executeSearch and the field-list getters reject with an exception.
     */
    ChannelNode m_channelNode;
    SearchData m_searchData;
    /**
     * Resolved channel id; changing it through setChannelID does not look m_channelNode up again,
     * so the channel node stays the one found by the constructor.
     */
    private String m_strChannelID;
    private String m_strSources;
    private String m_strSearchWord;
    private long m_lHitNum;
    /**
     * Seconds taken by the last search, 0 before any search or after a failed one, and -1 when the
     * measured interval came out negative.
     */
    private double m_dSearchTime;
    /**
     * Empty unless license codes are supported and a search has captured the code from its
     * connection.
     */
    private String m_strLicenseCode;

    /**
     * Rejects null configuration objects up front, so the rest of the class can use them without
     * null checks; only strChannelID is passed on unchecked to WASTools.getChannelID.
     */
    public WASResultSet(AppConfig appConfig, ConfigData wasConfig, LoginConfig loginConfig, SearchData searchData, String strChannelID) throws WASException {
        if (appConfig == null) {
            throw new WASException("1003#AppConfig参数为空#WASResultSet.WASResultSet#");
        }
        if (wasConfig == null) {
            throw new WASException("1003#ConfigData参数为空#WASResultSet.WASResultSet#");
        }
        if (loginConfig == null) {
            throw new WASException("1003#LoginConfig参数为空#WASResultSet.WASResultSet#");
        }
        if (searchData == null) {
            throw new WASException("1003#SearchData参数为空#WASResultSet.WASResultSet#");
        }
        this.m_appConfig = appConfig;
        this.m_wasConfig = wasConfig;
        this.m_loginConfig = loginConfig;
        this.m_searchData = searchData;
        this.m_trsConn = null;
        this.m_trsRS = null;
        this.m_lHitNum = 0L;
        this.m_strLicenseCode = "";
        this.m_strSources = "";
        this.m_strSearchWord = "";
        this.m_dSearchTime = 0.0D;
        // The channel id has to be resolved before the lookup on the next line, which uses it as
        // its key.
        this.m_strChannelID = WASTools.getChannelID(loginConfig, searchData, strChannelID);
        this.m_channelNode = WASTools.getChannel(this.m_wasConfig, this.m_strChannelID);
    }

    /**
     * Rebuilds the table sources and the search word from the current configuration and search
     * data, overwriting anything set earlier through setSources or setSearchWord.
     */
    private void buildSearchParms() throws WASException {
        setSources(WASTools.getChannelSources(this.m_wasConfig, this.m_strChannelID));
        setSearchWord(PTools.getSearchWord(this.m_wasConfig, this.m_loginConfig, this.m_searchData, this.m_strChannelID));
    }

    /**
     * Runs the search and fills m_trsRS, m_dSearchTime, m_lHitNum and m_strLicenseCode; any
     * failure inside is logged and rethrown as one WASException whose message ends with the
     * cause's message.
     */
    protected void executeSearch() throws WASException {
        if (this.m_channelNode == null) {
            throw new WASException("1001#频道对象为空#WASResultSet.ExecuteSearch#");
        }
        try {
            // Releases the previous result set and connection first; without this,
            // getTRSConnection would return the cached connection and the old result set would
            // stay open.
            close();
            buildSearchParms();
            // Conversion to simplified characters must follow buildSearchParms, because that call
            // overwrites m_strSearchWord.
            if (SimplifiedFilter.bEnable) {
                this.m_strSearchWord = TRSUtils.traditionalToSimplified(this.m_strSearchWord);
            }
            String strOrderBy = WASTools.getOrderBy(this.m_channelNode, this.m_searchData);
            String strDefaultColumn = PTools.getDefaultSearchColumns(this.m_channelNode, this.m_searchData);
            String strOutlineColumn = PTools.getMultiChannelComField(this.m_wasConfig, this.m_strChannelID);
            String strSearchOption = this.m_searchData.getSearchOption();
            String strHitType = this.m_searchData.getHitType();
            // Request-level values take precedence; an empty search option, hit type or extension
            // falls back to the channel's configured default.
            if (StringUtil.isEmpty(strSearchOption)) {
                strSearchOption = this.m_channelNode.getSearchOpt();
            }
            if (StringUtil.isEmpty(strHitType)) {
                strHitType = this.m_channelNode.getHitType();
            }
            String strAutoExt = this.m_searchData.getExtension();
            if (StringUtil.isEmpty(strAutoExt)) {
                strAutoExt = this.m_channelNode.getAutoExtend();
            }
            int iSearchOption = TRSOperation.getSearchOption(strSearchOption);
            int iHitType = TRSOperation.getSearchHitType(strHitType);
            TRSConnection conn = null;
            boolean bReconnect = true;
            // In license mode a resumed connection is tried first; a failure is only logged, and
            // conn stays null so the code falls through to an ordinary login. A null or empty
            // license code also yields null without an exception.
            if (this.m_appConfig.isLicenseCodeSupported()) {
                String strLicenseCode = this.m_searchData.getLicenseCode();
                try {
                    conn = getTRSReConnection(strLicenseCode);
                }
                catch (Exception exception) {
                    Log4JTool.error(exception);
                }

            }

            // bReconnect turns false only here, which marks a freshly opened session: a new query
            // is executed below instead of reopening a previous result.
            if (conn == null) {
                conn = getTRSConnection();
                bReconnect = false;
            }
            // getTRSConnection returns null when no data source matches the channel's data source
            // id, so that case ends here.
            if (conn == null) {
                throw new WASException("1001#检索时获得TRS连接为空#WASResultSet.ExecuteSearch#");
            }
            if (this.m_appConfig.isUTF8Supported()) {
                // setCharset is called on the class rather than on conn, so the setting is not
                // tied to this particular connection.
                TRSConnection.setCharset(3, false);
            }
            // Dictionaries for automatic query extension come from the channel, and the on/off
            // value is the one resolved above.
            TRSOperation.setAutoExtension(conn, this.m_channelNode.getThesaurusDic(), this.m_channelNode.getSynonymDic(), this.m_channelNode.getAntonymDic(), strAutoExt);

            // Extension options are parsed from the request's string into a Hashtable and then
            // applied to the same connection before the query runs.
            Hashtable optSet = TRSOperation.getExtendOpt(this.m_searchData.getExtendOpt());
            TRSOperation.setExtendOpt(conn, optSet);

            if (WASDebug.isDebugLevel(8)) {
                System.out.println("WASResultSet.ExecuteSearch<-\nSearch used tables:" + this.m_strSources);
                System.out.println("WASResultSet.ExecuteSearch<-\nSearch used searchword:" + this.m_strSearchWord);
                System.out.println("WASResultSet.ExecuteSearch<-\nSearch used orderby:" + strOrderBy);
                System.out.println("WASResultSet.ExecuteSearch<-\nSearch used defaultsearchcolumns:" + strDefaultColumn);
                System.out.println("WASResultSet.ExecuteSearch<-\nSearch used option:" + iSearchOption);
                System.out.println("WASResultSet.ExecuteSearch<-\nSearch used hittype:" + iHitType);
            }
            // Reset before timing, so a search that throws leaves 0 rather than the previous
            // search's time.
            this.m_dSearchTime = 0.0D;
            long lBeginTime = System.currentTimeMillis();
            // Both conditions are needed: bReconnect is true only when getTRSReConnection actually
            // returned a connection.
            if ((this.m_appConfig.isLicenseCodeSupported()) && (bReconnect)) {
                // a reconnected session reopens its previous result set
                if ((this.m_searchData.isQuickSelect()) || (this.m_channelNode.isQuickSelect())) {
                    this.m_trsRS = conn.executeSelectQuick("@0", "", "", "", 0L, 0L, 0, 0);
                }
                else
                {
                    this.m_trsRS = conn.executeSelect("@0", "", false);
                }
                this.m_strLicenseCode = conn.getLicenceCode();
            }
            else {
                // Quick select is used when either the request or the channel asks for it; the
                // estimate unit and stop count come from the request if it asked, otherwise from
                // the channel.
                if ((this.m_searchData.isQuickSelect()) || (this.m_channelNode.isQuickSelect())) {
                    long unit = 20000L;
                    long stop = 20L;
                    if (this.m_searchData.isQuickSelect()) {
                        unit = this.m_searchData.getEstimateUnit();
                        stop = this.m_searchData.getEstimateStops();
                    }
                    else {
                        unit = this.m_channelNode.getEstimateunit();
                        stop = this.m_channelNode.getEstimatestop();
                    }
                    this.m_trsRS = conn.executeSelectQuick(this.m_strSources, this.m_strSearchWord, strOrderBy, strDefaultColumn, unit, stop, iSearchOption, iHitType);
                }
                else
                {
                    this.m_trsRS = conn.executeSelect(this.m_strSources, this.m_strSearchWord, strOrderBy, "", strDefaultColumn, iSearchOption, iHitType, false);
                }

                // Without license support the code is cleared, so getLicenseCode never reports one
                // left over from an earlier search.
                if (this.m_appConfig.isLicenseCodeSupported())
                    this.m_strLicenseCode = conn.getLicenceCode();
                else {
                    this.m_strLicenseCode = "";
                }
            }
            // The end time is taken right after the query call, so the read options and buffer
            // setup below are not included in the search time.
            long lEndTime = System.currentTimeMillis();

            // A null result set is thrown here, caught by the outer catch, and rewrapped with the
            // generic search-failure message.
            if (this.m_trsRS == null) {
                throw new WASException("1001#检索时获得TRS检索结果集为空#WASResultSet.ExecuteSearch#");
            }
            // Read options reuse the hit type from the query, and the outline column is the common
            // field configured for the channel.
            this.m_trsRS.setReadOptions(iHitType, strOutlineColumn, "");
            this.m_trsRS.setBufferSize(-1, 20);

            // Converts milliseconds to seconds, for example 1250 ms becomes 1.25; a negative
            // interval from a clock change is reported as -1.
            long lSpendTime = lEndTime - lBeginTime;
            if (lSpendTime < 0L)
                this.m_dSearchTime = -1.0D;
            else {
                this.m_dSearchTime = (lSpendTime / 1000.0D);
            }
            // The hit count is taken from the result set's total hit points and is only updated
            // when every earlier step succeeded.
            this.m_lHitNum = this.m_trsRS.getTotalHitPoint();
        }
        catch (Exception e) {
            // This catches every exception from the try block, including the WASException thrown
            // above; the new exception carries the cause's message but does not pass the cause
            // object.
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append("1001#进行TRS检索时出现异常#WASResultSet.ExecuteSearch#").append(e.getMessage()).toString());
        }
    }

    /**
     * Closes the result set before the connection. In license mode the connection is cleaned
     * instead of closed. Both fields are nulled, so a second call does nothing.
     */
    public void close() {
        if (this.m_trsRS != null) {
            this.m_trsRS.close();
            this.m_trsRS = null;
        }
        if (this.m_trsConn != null) {
            if (this.m_appConfig.isLicenseCodeSupported())
                this.m_trsConn.clean();
            else {
                this.m_trsConn.close();
            }
            this.m_trsConn = null;
        }
    }

    /**
     * Returns the cached connection if there is one; otherwise resumes a session on the channel's
     * data source using the license code. It returns null for a null or empty code or when no
     * matching data source exists, and throws when the reconnect fails.
     */
    public TRSConnection getTRSReConnection(String strLicenseCode) throws WASException {
        if (this.m_trsConn != null) {
            return this.m_trsConn;
        }
        if ((strLicenseCode == null) || (strLicenseCode.equals(""))) {
            return null;
        }
        DataSource ds = null;
        try {
            ds = this.m_wasConfig.getMapDataSource().getDataSource(this.m_channelNode.getDataSourceId());
            if (ds != null) {
                if (WASDebug.isDebugLevel(8)) {
                    System.out.println("WASResultSet.getTRSReConnection->");
                    System.out.println(new StringBuffer().append("trsIP:").append(ds.getTrsIP()).toString());
                    System.out.println(new StringBuffer().append("trsPort:").append(ds.getTrsPort()).toString());
                    System.out.println(new StringBuffer().append("trsUserName:").append(ds.getTrsUserName()).toString());
                    // The password is masked in debug output, while the host, port and user name
                    // are printed as they are.
                    System.out.println(new StringBuffer().append("trsPassWord:").append("******").toString());
                    System.out.println(new StringBuffer().append("LicenseCode:").append(strLicenseCode).toString());
                    System.out.println("WASResultSet.getTRSReConnection<-");
                }
                this.m_trsConn = new TRSConnection();
                // Reconnecting needs only the host, port and license code; no user name or
                // password is sent.
                this.m_trsConn.reconnect(ds.getTrsIP(), ds.getTrsPort(), strLicenseCode);
            }
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#利用LicenseCode获得TRS数据库连接时出现异常#WASResultSet.getTRSReConnection#").append(e.getMessage()).toString(), e);
        }

        return this.m_trsConn;
    }

    /**
     * Returns the cached connection if there is one; otherwise logs in to the channel's data
     * source with its user name and password. It returns null when no matching data source is
     * found, and wraps connection errors in a WASException.
     */
    public TRSConnection getTRSConnection() throws WASException {
        if (this.m_trsConn != null) {
            return this.m_trsConn;
        }
        DataSource ds = null;
        try {
            ds = this.m_wasConfig.getMapDataSource().getDataSource(this.m_channelNode.getDataSourceId());
            if (ds != null) {
                if (WASDebug.isDebugLevel(8)) {
                    System.out.println("WASResultSet.getTRSConnection->");
                    System.out.println(new StringBuffer().append("trsIP:").append(ds.getTrsIP()).toString());
                    System.out.println(new StringBuffer().append("trsPort:").append(ds.getTrsPort()).toString());
                    System.out.println(new StringBuffer().append("trsUserName:").append(ds.getTrsUserName()).toString());
                    System.out.println(new StringBuffer().append("trsPassWord:").append("******").toString());
                    System.out.println("WASResultSet.getTRSConnection<-");
                }
                this.m_trsConn = new TRSConnection();
                this.m_trsConn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());
            }
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获得TRS数据库连接时出现异常#WASResultSet.getTRSConnection#").append(e.getMessage()).toString(), e);
        }

        return this.m_trsConn;
    }

    /**
     * Returns the channel's primary key field name as configured; it does not need a search to
     * have run.
     */
    public String getPrimaryKey() throws WASException {
        if (this.m_channelNode == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#频道对象为空#WASResultSet.getPrimaryKey#").toString());
        }
        return this.m_channelNode.getPrimaryFieldString();
    }

    /**
     * Builds a condition string from the current record, for example key ID with value 42 gives
     * ID='42'. The result is empty when either the key name or the value is empty. The value is
     * read through getString, so HTML filtering applies when the hit type enables it.
     */
    public String getPrimaryKeyPair() throws WASException {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为空#WASResultSet.getPrimaryKeyPair#").toString());
        }
        String strPrimaryKey = getPrimaryKey();
        String strKeyPair = "";
        if ((strPrimaryKey != null) && (!strPrimaryKey.equals(""))) {
            String strValue = getString(strPrimaryKey);
            if ((strValue != null) && (!strValue.equals(""))) {
                strKeyPair = new StringBuffer().append(strPrimaryKey).append("='").append(strValue).append("'").toString();
            }
        }
        return strKeyPair;
    }

    /**
     * The download, mail and detail field lists all come straight from the channel configuration
     * and need no result set.
     */
    public String[] getDownloadFields() throws WASException
    {
        if (this.m_channelNode == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#频道对象为空#WASResultSet.getDownloadFields#").toString());
        }
        return this.m_channelNode.getDownloadFieldStringArray();
    }

    public String[] getMailFields() throws WASException
    {
        if (this.m_channelNode == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#频道对象为空#WASResultSet.getMailFields#").toString());
        }
        return this.m_channelNode.getMailFieldStringArray();
    }

    public String[] getDetailFields() throws WASException
    {
        if (this.m_channelNode == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#频道对象为空#WASResultSet.getDetailFields#").toString());
        }
        return this.m_channelNode.getDetailFieldStringArray();
    }

    // results are HTML-filtered when the hit type carries the 0x100 flag
    private boolean isFilterResult() throws WASException
    {
        // Resolves the hit type with the same precedence as executeSearch (request first, then
        // channel), so filtering matches the hit type used for the query.
        String strHitType = this.m_searchData.getHitType();
        if (StringUtil.isEmpty(strHitType)) {
            strHitType = this.m_channelNode.getHitType();
        }
        int iHitType = TRSOperation.getSearchHitType(strHitType);
        if ((iHitType & 0x100) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads a column of the current record; when isFilterResult is true, the value is passed
     * through filterForHTMLValue before it is returned. isFilterResult is evaluated again on each
     * call.
     */
    public String getString(String strColumnName) throws WASException
    {
        if ((strColumnName == null) || (strColumnName.length() == 0)) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1003))).append("#字段名为空#WASResultSet.getString#").toString());
        }

        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getString#").toString());
        }
        try {
            String test = this.m_trsRS.getString(strColumnName);
            if (!(isFilterResult()))
                return test;

            test = StringUtil.filterForHTMLValue(test);
            return test;
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获得TRS字段\"").append(strColumnName).append("\"字段值错#WASResultSet.getString#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Reads a column truncated to iCutSize, with hits marked in strHitColor; without filtering,
     * the color is handed straight to the result set.
     */
    public String getString(String strColumnName, String strHitColor, int iCutSize) throws WASException
    {
        if ((strColumnName == null) || (strColumnName.length() == 0)) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1003))).append("#字段名为空#WASResultSet.getString#").toString());
        }

        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getString#").toString());
        }
        try
        {
            if (!(isFilterResult())) {
                String test = this.m_trsRS.getStringWithCutsize(strColumnName, iCutSize, strHitColor);
                return test;
            }
            // highlight with a placeholder first, then filter and apply the real color
            String test = this.m_trsRS.getStringWithCutsize(strColumnName, iCutSize, "$trscolor_v1$");
            // filterResultForHTML receives text marked with the placeholder and the real color, so
            // the highlight markup is added after filtering rather than being filtered itself.
            test = StringUtil.filterResultForHTML(test, strHitColor);
            return test;
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获得TRS字段\"").append(strColumnName).append("\"字段值错#WASResultSet.getString#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Plain delegation to the current record, guarded by the same column-name and result-set
     * checks as getString.
     */
    public int getInt(String strColumnName) throws WASException
    {
        if ((strColumnName == null) || (strColumnName.length() == 0)) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1003))).append("#字段名为空#WASResultSet.getInt#").toString());
        }

        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getInt#").toString());
        }
        try {
            return this.m_trsRS.getInt(strColumnName);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获得TRS字段\"").append(strColumnName).append("\"字段值错#WASResultSet.getInt#").append(e.getMessage()).toString(), e);
        }
    }

    public float getFloat(String strColumnName) throws WASException
    {
        if ((strColumnName == null) || (strColumnName.length() == 0)) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1003))).append("#字段名为空#WASResultSet.getFloat#").toString());
        }

        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getFloat#").toString());
        }
        try {
            return this.m_trsRS.getFloat(strColumnName);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获得TRS字段\"").append(strColumnName).append("\"字段值错#WASResultSet.getFloat#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Returns the raw column string when no format is given, an empty string when the column holds
     * no date, and otherwise the date formatted by PTools.formatDate. Any error falls back to the
     * raw string; it throws only when that fallback also fails, and then it reports the first
     * error.
     */
    public String getDate(String strColumnName, String strFormat) throws WASException
    {
        if ((strColumnName == null) || (strColumnName.length() == 0)) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1003))).append("#字段名为空#WASResultSet.getDate#").toString());
        }

        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getDate#").toString());
        }
        try {
            Date date = null;
            if ((strFormat == null) || (strFormat.length() == 0)) {
                return this.m_trsRS.getString(strColumnName);
            }
            date = this.m_trsRS.getDate(strColumnName);
            if (date == null) {
                return "";
            }
            if ((strFormat == null) || (strFormat.length() == 0)) {
                return this.m_trsRS.getString(strColumnName);
            }
            return PTools.formatDate(date, strFormat);
        }
        catch (Exception e) {
            // fall back to the raw string value
            try {
                return this.m_trsRS.getString(strColumnName);
            }
            catch (Exception trsException) {
                Log4JTool.error(e);
                throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获得TRS字段\"").append(strColumnName).append("\"字段值错#WASResultSet.getDate#").append(e.getMessage()).toString(), e);
            }
        }
    }

    /**
     * Moves the record cursor according to iMoveFlag and lNewNo and returns the result set's own
     * success flag; it does not check either argument.
     */
    public boolean moveTo(int iMoveFlag, long lNewNo) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.moveTo#").toString());
        }
        try {
            return this.m_trsRS.moveTo(iMoveFlag, lNewNo);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#移动结果集到位置").append(lNewNo).append("时出错#WASResultSet.moveTo#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Unlike the record getters, this method and the binary-object methods below do not check the
     * column name themselves; empty names reach the result set as they are.
     */
    public int getColumnType(String strColName) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getColumnType#").toString());
        }
        try {
            return this.m_trsRS.getColumnType(strColName);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColName).append("类型时出错#WASResultSet.getColumnType#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * The count methods, content type, stream, bytes and file name all address one value of a
     * multi-valued binary column by its index on the current record.
     */
    public int getBinaryObjectCount(String strColumnName) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getBinaryObjectCount#").toString());
        }
        try {
            return this.m_trsRS.getBinaryObjectCount(strColumnName);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("二进制对象个数时出错#WASResultSet.getBinaryObjectCount#").append(e.getMessage()).toString(), e);
        }
    }

    public int getBinaryObjectRealCount(String strColumnName) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getBinaryObjectRealCount#").toString());
        }
        try {
            return this.m_trsRS.getBinaryObjectRealCount(strColumnName);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("二进制对象个数时出错#WASResultSet.getBinaryObjectRealCount#").append(e.getMessage()).toString(), e);
        }
    }

    public String getContentType(String strColumnName, int iMultiIndex) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getContentType#").toString());
        }
        try {
            return this.m_trsRS.getContentType(strColumnName, iMultiIndex);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("二进制对象ContentType时出错#WASResultSet.getContentType#").append(e.getMessage()).toString(), e);
        }
    }

    public InputStream getBinaryStream(String strColumnName, int iMultiIndex) throws IOException, WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getBinaryStream#").toString());
        }
        try {
            return this.m_trsRS.getBinaryStream(strColumnName, iMultiIndex);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("二进制对象输入流时出错#WASResultSet.getBinaryStream#").append(e.getMessage()).toString(), e);
        }
    }

    public byte[] getBytes(String strColumnName, int iMulti) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getBytes#").toString());
        }
        try {
            return this.m_trsRS.getBytes(strColumnName, iMulti);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("二进制对象输入流时出错#WASResultSet.getBytes#").append(e.getMessage()).toString(), e);
        }
    }

    public int getColumnMultiValue(String strColumnName) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getColumnMultiValue#").toString());
        }
        try {
            return this.m_trsRS.getColumnMultiValue(strColumnName);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("多值个数时出错#WASResultSet.getColumnMultiValue#").append(e.getMessage()).toString(), e);
        }
    }

    public String getFile(String strColumnName, int iMultiIndex) throws IOException, WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getFile#").toString());
        }
        try {
            return this.m_trsRS.getFile(strColumnName, iMultiIndex);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段").append(strColumnName).append("指定二进制字段的文件名时出错#WASResultSet.getFile#").append(e.getMessage()).toString(), e);
        }
    }

    public double getRelevance() throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getRelevance#").toString());
        }
        try {
            return this.m_trsRS.getRelevance();
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取记录相关度时出错#WASResultSet.getRelevance#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Returns the result set's own record count, which is kept apart from m_lHitNum, the total hit
     * points stored at search time.
     */
    public long getRecordCount() throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getRecordCount#").toString());
        }
        try {
            return this.m_trsRS.getRecordCount();
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取记录相关度时出错#WASResultSet.getRecordCount#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Counts the hit points in one column of the current record, returning 0 when the result set
     * gives back no array.
     */
    public int getColHitNum(String strColumn) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.getColHitNum#").toString());
        }
        try
        {
            TRSHitPoint[] hits = this.m_trsRS.getHitPoints(strColumn);
            if (hits == null)
                return 0;
            return hits.length;
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#获取字段命中点数时出错#WASResultSet.getColHitNum#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Changes the truncation length on the result set; bClear is passed on as it is.
     */
    public void setCutSize(int iNewCutSize, boolean bClear) throws WASException
    {
        if (this.m_trsRS == null) {
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1002))).append("#TRS检索结果集为为空#WASResultSet.setCutSize#").toString());
        }
        try {
            this.m_trsRS.setCutSize(iNewCutSize, bClear);
        }
        catch (Exception e) {
            Log4JTool.error(e);
            throw new WASException(new StringBuffer().append(String.valueOf(String.valueOf(1001))).append("#设置截断长度出错#WASResultSet.setCutSize#").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Only replaces the id string; the channel node and its data source stay the ones chosen when
     * the object was constructed.
     */
    public void setChannelID(String strChannelID) {
        this.m_strChannelID = strChannelID;
    }

    public String getChannelID() {
        return this.m_strChannelID;
    }

    /**
     * The next executeSearch overwrites this value through buildSearchParms.
     */
    public void setSources(String strSources) {
        this.m_strSources = strSources;
    }

    public String getSources() {
        return this.m_strSources;
    }

    /**
     * The next executeSearch overwrites this value through buildSearchParms, so a value set here
     * lasts only until the next search.
     */
    public void setSearchWord(String strSearchWord) {
        this.m_strSearchWord = strSearchWord;
    }

    public String getSearchWord() {
        return this.m_strSearchWord;
    }

    /**
     * The next successful executeSearch replaces this with the result set's total hit points.
     */
    public void setHitNum(long iHitNum) {
        this.m_lHitNum = iHitNum;
    }

    public long getHitNum() {
        return this.m_lHitNum;
    }

    /**
     * executeSearch resets this to 0 when it starts and sets it again on success.
     */
    public void setSearchTime(double dSearchTime) {
        this.m_dSearchTime = dSearchTime;
    }

    public double getSearchTime() {
        return this.m_dSearchTime;
    }

    public void setLicenseCode(String strLicenseCode) {
        this.m_strLicenseCode = strLicenseCode;
    }

    public String getLicenseCode() {
        return this.m_strLicenseCode;
    }

    /**
     * Hands out the live result set, which is null before a search and after close; closing this
     * object also closes the result set that was returned.
     */
    public TRSResultSet getTrsRS()
    {
        return this.m_trsRS;
    }
}
