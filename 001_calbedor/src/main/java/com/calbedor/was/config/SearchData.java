/*
 * Holds the state of one search request as a mutable bean: query words, paging position, ordering,
 * channel and template choice, result records and tuning values, each read and written through
 * getter/setter pairs. Most setters store the value as given. setPage and setBack instead parse
 * text and throw WASException carrying code 1003 on null or non-numeric input. The two record
 * arrays are copied on the way in and out, so callers never share an array with this object.
 * getAllSearchWord and getStrRecords derive their results from the stored state, so they reflect
 * whichever setters ran last.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASTools;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

public class SearchData
{

    /**
     * Starts at 1. setPage stores any parsed integer here without a range check.
     */
    private int m_iPage;
    /**
     * Stays -1 until setBack parses a value.
     */
    private int m_iBack;
    private String m_strSearchWord;
    private String m_strPrimaryKeyValue;
    /**
     * The earlier query, combined with the current word only when m_bSecondSearch is set (see
     * getAllSearchWord).
     */
    private String m_strPreSearchWord;
    /**
     * Also read and written as the sort field through getSortField/setSortField, so both pairs
     * change this one value.
     */
    private String m_strOrderBy;
    private String m_strDefaultSearchColumn;
    private String m_strExtension;
    private String m_strSearchOption;
    private String m_strHitType;
    private String m_strChannelID;
    private String m_strTempletFile;
    private String m_strLicenseCode;
    /**
     * Derived from text by setSecondSearch rather than set directly.
     */
    private boolean m_bSecondSearch;
    /**
     * Both record arrays stay null until set and are only exchanged as copies.
     */
    private int m_iaRecords[];
    private String m_saRecords[];
    private String m_strClassRoot;
    private String m_strClassColumn;
    private String m_strKeyWord;
    private int m_iPerpage;
    private int m_iOutlinePage;
    private String m_strClassSQL;
    private boolean m_bRelationSearch;
    private boolean m_bQuickSelect;
    private long m_lEstimateUnit;
    private long m_lEstimateStops;
    private long m_lResultNum;
    private String m_strToken;
    private String m_strCustomExpr;
    private String m_strTimeLineExpr;
    private boolean m_bIgnoreTimeLine;
    private String m_strExtendOpt;

    /**
     * Gives every String field it touches an empty string, so those getters return "" rather than
     * null. m_strHitType, m_strClassRoot, m_strClassColumn, m_strToken and m_strExtendOpt are not
     * assigned here and stay null, and m_lResultNum stays 0.
     */
    public SearchData()
    {
        m_iPage = 1;
        m_iBack = -1;
        m_iaRecords = null;
        m_strSearchWord = "";
        m_strPrimaryKeyValue = "";
        m_strPreSearchWord = "";
        m_strOrderBy = "";
        m_strDefaultSearchColumn = "";
        m_strExtension = "";
        m_strSearchOption = "";
        m_strChannelID = "";
        m_strTempletFile = "";
        m_strLicenseCode = "";
        m_bSecondSearch = false;
        m_saRecords = null;
        m_strKeyWord = "";
        m_iPerpage = 10;
        m_iOutlinePage = 10;
        m_strClassSQL = "";
        m_bQuickSelect = false;
        m_lEstimateUnit = 20000L;
        m_lEstimateStops = 20L;
        m_bRelationSearch = false;
        m_strCustomExpr = "";
        m_strTimeLineExpr = "";
        m_bIgnoreTimeLine = false;
    }

    public String getAllSearchWord()
    {
        // With second search on, the current and previous words are passed to WASTools.buildSQL
        // with the "AND" operator. Otherwise the current word is returned unchanged and
        // m_strPreSearchWord is not used.
        if (m_bSecondSearch)
            return WASTools.buildSQL(m_strSearchWord, m_strPreSearchWord,
                    "AND");
        else
            return m_strSearchWord;
    }

    public String getStrRecords()
            throws WASException
    {
        // Starts empty so a null record array yields "" instead of null. Otherwise the records are
        // handed to PTools.appendString with a comma separator.
        String strRecords = "";
        if (m_saRecords != null)
            strRecords = PTools.appendString(strRecords, m_saRecords, ",",
                    false);
        return strRecords;
    }

    public void setPage(String strPage)
            throws WASException
    {
        // Null is rejected before parsing. The message begins with 1003, the value of
        // WASConstant.ERROR_UNEXPECT_PARAMETER; int plus String concatenates to text such as
        // "1003#...#SearchData.setPage#".
        if (strPage == null)
            throw new WASException(1003 + "#页面号为空#SearchData.setPage#");
        int iPage = 1;
        try
        {
            iPage = Integer.parseInt(strPage);
        }
        catch (NumberFormatException ne)
        {
            // Logs the parse failure and rethrows it as WASException. For input "abc" the message
            // embeds 'abc', and m_iPage keeps its previous value because the assignment below is
            // never reached.
            Log4JTool.error(ne);
            throw new WASException(1003 + "#错误的页面号'" + strPage
                    + "'#SearchData.setPage#");
        }
        // No range check is made, so "0" or "-2" is stored as is.
        m_iPage = iPage;
    }

    public int getPage()
    {
        return m_iPage;
    }

    public void setBack(String strBack)
            throws WASException
    {
        // Same validation as setPage but for the back-step count. On any failure m_iBack is left
        // unchanged.
        if (strBack == null)
            throw new WASException(1003 + "#回退步数为空#SearchData.setBack#");
        int iBack = -1;
        try
        {
            iBack = Integer.parseInt(strBack);
        }
        catch (NumberFormatException ne)
        {
            Log4JTool.error(ne);
            throw new WASException(1003 + "#错误的回退步数'" + strBack
                    + "'#SearchData.setBack#");
        }
        m_iBack = iBack;
    }

    public int getBack()
    {
        return m_iBack;
    }

    public void setIRecords(int iaRecords[])
    {
        // Stores a copy, so later changes to the caller's array do not reach this object. The
        // argument must be non-null or clone throws NullPointerException.
        m_iaRecords = (int[]) iaRecords.clone();
    }

    public int[] getIRecords()
    {
        // Returns null while unset, otherwise a fresh copy on each call.
        if (m_iaRecords == null)
            return null;
        else
            return (int[]) m_iaRecords.clone();
    }

    public void setSearchWord(String strSearchWord)
    {
        m_strSearchWord = strSearchWord;
    }

    public String getSearchWord()
    {
        return m_strSearchWord;
    }

    public void setPrimaryKeyValue(String strPrimaryKeyValue)
    {
        m_strPrimaryKeyValue = strPrimaryKeyValue;
    }

    public String getPrimaryKeyValue()
    {
        return m_strPrimaryKeyValue;
    }

    public void setPreSearchWord(String strPreSearchWord)
    {
        m_strPreSearchWord = strPreSearchWord;
    }

    public String getPreSearchWord()
    {
        return m_strPreSearchWord;
    }

    public void setOrderBy(String strOrderBy)
    {
        m_strOrderBy = strOrderBy;
    }

    public String getOrderBy()
    {
        return m_strOrderBy;
    }

    public void setDefaultSearchColumn(String strDefaultSearchColumn)
    {
        m_strDefaultSearchColumn = strDefaultSearchColumn;
    }

    public String getDefaultSearchColumn()
    {
        return m_strDefaultSearchColumn;
    }

    public void setExtension(String strExtension)
    {
        m_strExtension = strExtension;
    }

    public String getExtension()
    {
        return m_strExtension;
    }

    public void setSearchOption(String strSearchOption)
    {
        m_strSearchOption = strSearchOption;
    }

    public String getSearchOption()
    {
        return m_strSearchOption;
    }

    public void setChannelID(String strChannelID)
    {
        m_strChannelID = strChannelID;
    }

    public String getChannelID()
    {
        return m_strChannelID;
    }

    public void setTempletFile(String strTempletFile)
    {
        m_strTempletFile = strTempletFile;
    }

    public String getTempletFile()
    {
        return m_strTempletFile;
    }

    public void setLicenseCode(String strLicenseCode)
    {
        m_strLicenseCode = strLicenseCode;
    }

    public String getLicenseCode()
    {
        return m_strLicenseCode;
    }

    public void setSecondSearch(String strSecondSearch)
    {
        // Any non-null value except "no" in any letter case turns second search on. "NO" and null
        // give false; "yes", "1" and even "" give true.
        if (strSecondSearch != null && !strSecondSearch.equalsIgnoreCase("no"))
            m_bSecondSearch = true;
        else
            m_bSecondSearch = false;
    }

    public boolean getSecondSearch()
    {
        return m_bSecondSearch;
    }

    public void setSRecords(String saRecords[])
    {
        // Copies the array just as setIRecords does, so the same non-null precondition applies.
        m_saRecords = (String[]) saRecords.clone();
    }

    public String[] getSRecords()
    {
        if (m_saRecords == null)
            return null;
        else
            return (String[]) m_saRecords.clone();
    }

    public String getHitType()
    {
        return m_strHitType;
    }

    public void setHitType(String hitType)
    {
        m_strHitType = hitType;
    }

    public String getClassColumn()
    {
        return m_strClassColumn;
    }

    public void setClassColumn(String classColumn)
    {
        m_strClassColumn = classColumn;
    }

    public String getClassRoot()
    {
        return m_strClassRoot;
    }

    public void setClassRoot(String classRoot)
    {
        m_strClassRoot = classRoot;
    }

    /**
     * Alias of getOrderBy; both read m_strOrderBy.
     */
    public String getSortField()
    {
        return m_strOrderBy;
    }

    /**
     * Overwrites the same field as setOrderBy.
     */
    public void setSortField(String strSortField)
    {
        m_strOrderBy = strSortField;
    }

    public String getKeyWord()
    {
        return m_strKeyWord;
    }

    public void setKeyWord(String strKeyWord)
    {
        m_strKeyWord = strKeyWord;
    }

    public int getPerpage()
    {
        return m_iPerpage;
    }

    public void setPerpage(int perpage)
    {
        m_iPerpage = perpage;
    }

    public int getOutlinePage()
    {
        return m_iOutlinePage;
    }

    public void setOutlinePage(int outlinePage)
    {
        m_iOutlinePage = outlinePage;
    }

    public long getEstimateUnit()
    {
        return m_lEstimateUnit;
    }

    public void setEstimateUnit(long lEstimateUnit)
    {
        m_lEstimateUnit = lEstimateUnit;
    }

    public long getEstimateStops()
    {
        return m_lEstimateStops;
    }

    public void setEstimateStops(long lEstimateStops)
    {
        m_lEstimateStops = lEstimateStops;
    }

    public boolean isQuickSelect()
    {
        return m_bQuickSelect;
    }

    public void setQuickSelect(boolean bQuickSelect)
    {
        m_bQuickSelect = bQuickSelect;
    }

    /**
     * Stays 0 until set, since the constructor does not initialise it.
     */
    public long getResultNum()
    {
        return m_lResultNum;
    }

    public void setResultNum(long lResultNum)
    {
        m_lResultNum = lResultNum;
    }

    public String getClassSQL()
    {
        return m_strClassSQL;
    }

    /**
     * The parameter shadows the field, so this. is needed to assign the field and not the
     * parameter.
     */
    public void setClassSQL(String m_strClassSQL)
    {
        this.m_strClassSQL = m_strClassSQL;
    }

    public boolean isRelationSearch()
    {
        return m_bRelationSearch;
    }

    public void setRelationSearch(boolean m_bRelationSearch)
    {
        this.m_bRelationSearch = m_bRelationSearch;
    }

    /**
     * Returns null until setToken is called.
     */
    public String getToken()
    {
        return m_strToken;
    }

    public void setToken(String m_strToken)
    {
        this.m_strToken = m_strToken;
    }

    public String getCustomExpr()
    {
        return m_strCustomExpr;
    }

    public void setCustomExpr(String m_strCustomExpr)
    {
        this.m_strCustomExpr = m_strCustomExpr;
    }

    public String getTimeLineExpr()
    {
        return m_strTimeLineExpr;
    }

    public void setTimeLineExpr(String timeLineExpr)
    {
        m_strTimeLineExpr = timeLineExpr;
    }

    public boolean isIgnoreTimeLine()
    {
        return m_bIgnoreTimeLine;
    }

    public void setIgnoreTimeLine(boolean bIgnoreTimeLine)
    {
        m_bIgnoreTimeLine = bIgnoreTimeLine;
    }

    /**
     * Returns null until setExtendOpt is called.
     */
    public String getExtendOpt()
    {
        return m_strExtendOpt;
    }

    /**
     * Relies on this. for the same shadowing reason as setClassSQL.
     */
    public void setExtendOpt(String m_strExtendOpt)
    {
        this.m_strExtendOpt = m_strExtendOpt;
    }
}
