/*
 * Holds one search request and its result state: the condition strings, channel filters, sort and
 * option strings, paging position, the selected record numbers and the hit counts stored after the
 * search runs. The string setters for page and back steps parse numbers from text and wrap parse
 * failures in WASException, and record numbers can be set as an int array, a String array or a
 * comma-separated string, each path ending in setRecords(int[]). For a second search the previous
 * condition can be ANDed into the current one through PTools.buildSQL, and equalsCurrentSearch
 * compares the fields that define a query to tell whether two requests are the same search.
 */
package com.calbedor.was.logininfo;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.util.Date;

public class SearchData
{
	int m_SearchType;		//检索类型
	int m_RecordCount;		//命中点符合要求的记录数
	int m_HitPointCount;		//命中点总数
	int m_Page;			//页码
	int m_Back; 		//回退步数,该值无意义时为-1
	/**
	 * setRecords(int[]) keeps this equal to the length of m_Records, but a direct setRecordNum
	 * call can make the two differ.
	 */
	int m_RecordNum;//记录号数目
	int[] m_Records;		//记录号
	String m_SearchFrom;	//检索来源
	String m_SearchUsedTime;	//保存检索耗用时间
	String m_SearchWord;	//检索条件分析串
	String m_PrimaryKeyValue;	//主键值
	String m_PreSearchWord;		//上一次检索条件
	String m_OrderBy;			//排序字段
	String m_DefaultSearchColumns;	//默认检索关键字
	String m_Extension;	//检索的条件扩展
	String m_Option;		//检索选项
	String m_ChannelID;			//搜索完整的频道ID
	String m_ChannelIn;			//搜索频道
	String m_SingleSearch;		//搜索单个频道
	String m_SearchAll;			//搜索全部频道
	String m_AllChannelSQL;		//搜索所有叶子频道SQL
	boolean m_SecondSearch;			//第二次搜索
	Date m_SearchTime;			//用户搜索时间
	int m_FTS;
	String m_SearchChannel;			//搜索类别
	String m_OriginalSearchWord;//搜索条件
	String m_Country ;
	int m_RecordNumPerPage;
	/**
	 *构造函数
	 */
	public SearchData()
	{
		m_SearchFrom="Table";
		m_SearchType = 1;
		// Both hit counts stay -1 until stored through their setters; the copy constructor resets
		// them to -1 as well.
		m_RecordCount = -1;
		m_HitPointCount = -1;
		m_Page = 1;
		m_Back = -1;
		// The default record array holds one entry, 1, while m_RecordNum below starts at 0; the
		// two only line up once setRecords is called.
		m_Records = new int[1];
		m_Records[0] = 1;
		m_RecordNum=0;
		m_SearchUsedTime="";
		m_SearchWord = "";
		m_PreSearchWord = "";
		m_PrimaryKeyValue = "";
		m_SearchTime = new Date();
		m_OrderBy = "";
		m_DefaultSearchColumns = "";
		m_Option = "";
		m_Extension = "";
		m_ChannelID = "";
		m_ChannelIn = "";
		m_SingleSearch = "";
		m_SearchAll = "";
		m_AllChannelSQL = "";
		m_SecondSearch = false;
		m_FTS=0;
		m_SearchChannel="";
		m_OriginalSearchWord="";
		m_Country="0";
		m_RecordNumPerPage=10;
	}
	/**
		 *复制构造函数
		 */
		public SearchData(SearchData Search) throws WASException
		{
			// The copy takes the query fields from the source but starts with fresh result state:
			// both hit counts are -1, the used time is empty and the search time is the moment of
			// copying.
			m_SearchFrom=Search.getSearchFrom();
			m_RecordCount = -1;
			m_HitPointCount = -1;
			m_SearchUsedTime="";
			m_Back = Search.getBack();
			m_Page = Search.getPage();
			// Records are copied by turning them into a comma-joined string and parsing it back
			// through setRecords(String), so the copy gets its own int array built in the String[]
			// overload and its record count equals that array's length.
			this.setRecords(Search.getStrRecords());
			m_SearchTime = new Date();
			m_SearchType = Search.getSearchType();
			m_SearchWord = Search.getSearchWord();
			m_PreSearchWord = Search.getPreSearchWord();
			m_PrimaryKeyValue = Search.getPrimaryKeyValue();
			m_OrderBy = Search.getOrderBy();
			// getDefaultSearchColumns overwrites the source's field with the fixed column list, so
			// the copy always receives that list, whatever was set on the source.
			m_DefaultSearchColumns = Search.getDefaultSearchColumns();
			m_Option = Search.getOption();
			m_Extension = Search.getExtension();
			m_ChannelID = Search.getChannelID();
			m_ChannelIn = Search.getChannelIn();
			m_SingleSearch = Search.getSingleSearch();
			m_SearchAll = Search.getSearchAll();
			m_AllChannelSQL = Search.getAllChannelSQL();
			m_SecondSearch = Search.getSecondSearch();
			m_FTS=Search.getFTS();
			m_SearchChannel=Search.getSearchChannel();
			m_OriginalSearchWord=Search.getOriginalSearchWord();
			m_Country=Search.getCountry();
			m_RecordNumPerPage=Search.getRecordNumPerPage();
		}
	/**
	 *设置当前页面页码
	 *@param 		iPage 页码
	 */
	public void setPage(int iPage)
	{
		m_Page = iPage;
	}

	/**
	 *设置当前页面页码
	 *@param 		strPage 页码
	 *@exception 	WASException 页面号为空
	 *						   输入的页面号不合法
	 */
	public void setPage(String strPage) throws WASException
	{
		if(strPage == null)
			throw new WASException("XXX#页面号为空#SearchData.setPage#");

		int iPage = 1;
		try
		{
			// Integer.parseInt does not trim, so "3" gives page 3 while " 3" or "abc" raise the
			// WASException below; zero and negative pages are accepted.
			iPage = Integer.parseInt(strPage);
		}
		catch (NumberFormatException err)
		{
			throw new WASException("XXX#错误的页面号'" + strPage + "'#SearchData.setPage#");
		}
		m_Page = iPage;
	}

	public String getOriginalSearchWord()
	{
		return m_OriginalSearchWord;
	}

	public void setOriginalSearchWord(String strOriginalSearchWord)
	{
		m_OriginalSearchWord =strOriginalSearchWord;
	}
	/**
	 *获得当前页面号
	 *@return 			页面号
	 */
	public int getPage()
	{
		return m_Page;
	}

	/**
	 *设置回退步数
	 *@param 		iBack 回退步数
	 */
	public void setBack(int iBack)
	{
		m_Back = iBack;
	}
	  
	/**
	 *设置回退步数
	 *@param 		strBack 回退步数
	 *@exception 	WASException 回退步数为空
	 *						   输入的回退步数不合法
	 */
	public void setBack(String strBack) throws WASException
	{
		if(strBack == null)
			throw new WASException("XXX#页面号为空#SearchData.setPage#");

		int iBack = -1;
		try
		{
			// Parsed the same way as setPage, so "2" gives 2 and non-numeric text throws; "-1" can
			// be passed to mark the value as meaningless.
			iBack = Integer.parseInt(strBack);
		}
		catch (NumberFormatException err)
		{
			throw new WASException("XXX#错误的回退步数'" + strBack + "'#SearchData.setBack#");
		}
		m_Back = iBack;
	}

	/**
	 *获得回退步数
	 *@return 			回退步数
	 */
	public int getBack()
	{
		return m_Back;
	}
	/**
	 *设置记录号
	 *@param 		iRecords 记录号数组
	 *@exception 	WASException 记录号数组为空
	 */
	public void setRecords(int[] iRecords) throws WASException
	{
		if(iRecords == null)
			throw new WASException("XXX#记录号数组为空#SearchData.setRecords#");
		// The caller's array is stored itself, not copied, so later changes to it show through
		// getRecords.
		this.m_Records = iRecords;
 		setRecordNum(m_Records.length);
	}

	/**
	 *设置记录号
	 *@param 		strRecords 以逗号分隔的记录号
	 *@exception 	WASException 记录号为空
	 */
	public void setRecords(String strRecords) throws WASException
	{
		if(strRecords == null)
			throw new WASException("XXX#记录号为空#SearchData.setRecords#");

		try
		{
			// PTools.splitString returns a String array here, so the String[] overload below
			// parses each piece and then stores the result.
			setRecords(PTools.splitString(strRecords,",") );
		}
		catch (WASException err)
		{
			throw err;
		}
		catch (Exception err) {
			throw new WASException("XXX#设置记录号数组时出现异常#SearchData.setRecords#"+err.getMessage());
		}
	}
	/**
	 *设置记录号
	 *@param 		Records 记录号数组
	 *@exception 	WASException 记录号数组为空
	 *						   记录号不合法
	 */
	public void setRecords(String[] Records) throws WASException
	{
		if(Records == null)
			throw new WASException("XXX#记录号数组为空#SearchData.setRecords#");
			try
			{
				int[] iRecords = new int[Records.length];
				for(int i = 0; i < Records.length; i++)
				{
					try
					{
						// Each piece must be a plain integer: "5,9" becomes {5, 9}, while a piece
						// like "x" or " 9" stops the whole call, and the previous records stay in
						// place because nothing is stored until every piece parses.
						iRecords[i] = Integer.parseInt(Records[i]);
					}
					catch(NumberFormatException err)
					{
						throw new WASException("XXX#错误的记录号'" + Records[i] + "'#SearchData.setRecords#");
					}
				}
				setRecords(iRecords);
			}
			catch (WASException err)
			{
				// Rethrown unchanged so the per-record message from the loop is not rewrapped by
				// the generic handler below.
				throw err;
			}
			catch (Exception err) {
				throw new WASException("XXX#设置记录号数组时出现异常#SearchData.setRecords#"+err.getMessage());
			}
	}
	/**
	 *获得记录号数组
	 *@return 			记录号数组
	 */
	public int[] getRecords()
	{
		return m_Records;
	}
	/**
	 *获得记录号个数
	 *@return 		记录号个数
	 */
	public int getRecordNum()
	{
		return m_RecordNum;
	}

	/**
	 *设置记录号个数
	 *@param 		iRecordNum 记录号个数
	 */
	public void setRecordNum(int iRecordNum)
	{
		m_RecordNum=iRecordNum;
	}
	
	public int getRecordNumPerPage()
	{
		return m_RecordNumPerPage;
	}
	
	public void setRecordNumPerPage(int iRecordNum)
	{
		m_RecordNumPerPage=iRecordNum;
	}	
	/**
	 *获得以逗号分隔的字符串型记录号
	 *@return 			返回字符串型记录号
	 */
	public String getStrRecords() throws WASException
	{
		// Returns an empty string when m_Records is null; otherwise each number is turned into a
		// string and the pieces are joined with commas through PTools.appendString, starting from
		// the empty string.
		String strRecords = ""; 
		if(m_Records != null)
		{
			String[] Records = new String[m_Records.length];
			for(int i = 0; i < m_Records.length; i++)
				Records[i] = String.valueOf(m_Records[i]);
			strRecords = PTools.appendString(strRecords, Records, ",", false);
		}
		return strRecords;
	}

	/**
	 *设置检索类型
	 *@param 		iSearchType 检索类型
	 */
	public void setSearchType(int iSearchType)
	{
		m_SearchType = iSearchType;
	}

	/**
	 *获得检索类型
	 *@return 		检索类型
	 */
	public int getSearchType()
	{
		return m_SearchType;
	}

	/**
	 *设置命中点符合要求的记录数
	 *@param 		iRecordCount 记录数
	 */
	public void setRecordCount(int iRecordCount)
	{
		m_RecordCount = iRecordCount;
	}

	/**
	 *获得命中点符合要求的记录数
	 *@return 		记录数
	 */
	public int getRecordCount()
	{
		return m_RecordCount;
	}

    /**
    *获取全文检索的状态
    *@return 		状态
    */
    public int getFTS() {
        return m_FTS;
    }

    /**
    *设置全文检索的状态
    *@param 		fts 全文检索的状态
    */
    public void setFTS(int fts) {
        m_FTS=fts;
    }
	
	
	/**
	 *设置命中点总数
	 *@param 		iHitPointCount 命中点总数
	 */
	public void setHitPointCount(int iHitPointCount)
	{
		m_HitPointCount = iHitPointCount;
	}
	/**
	 *获取命中点总数
	 *@return 		命中点总数
	 */
   public int getHitPointCount()
   {
	   return m_HitPointCount;
   }

   /**
   *设置检索耗用时间
   */
  public void setSearchUsedTime(String pSearchTime)
		{
			m_SearchUsedTime=pSearchTime;
		}

	  /**
	   *@return 	检索耗用时间
	   */
	 public String getSearchUsedTime()
		{
			return m_SearchUsedTime;
		}

		/**
		*设置检索的来源
		*/
	 public void setSearchFrom(String aSearchFrom)
		{
			m_SearchFrom=aSearchFrom;
		}

	  public String getCountry()
		{
			return m_Country;
		}

		public void setCountry(String aCountry)
		{
			m_Country=aCountry;
		}

		/**
	   *@return 	检索的来源
	   */
	 public String getSearchFrom()
		{
			return m_SearchFrom;
		}
	/**
	 *设置当前主键值，为null时不改变
	 *@param 		strPrimaryKeyValue 主键值
	 */
	public void setPrimaryKeyValue(String strPrimaryKeyValue)
	{
		if(strPrimaryKeyValue != null)
			m_PrimaryKeyValue = strPrimaryKeyValue;
	}

	/**
	 *获得当前主键值
	 *@return 	主键值
	 */
	public String getPrimaryKeyValue()
	{
		return m_PrimaryKeyValue;
	}

	/**
	 *设置检索条件，为null时置为空串
	 *@param 		strSearchWord 检索条件
	 */
	public void setSearchWord(String strSearchWord)
	{
		if(strSearchWord == null)
			m_SearchWord = "";
		else
			m_SearchWord = strSearchWord;
	}

	/**
	 *把附加条件以 and 合并到当前检索条件中
	 */
	public void setExtentSql(String strSearchWord)
	{
		// Null or empty input leaves the condition unchanged. Otherwise an empty current condition
		// is simply replaced, and a non-empty one is wrapped: with current "a=1" and input "b=2"
		// the result is "( a=1 ) and ( b=2 )". m_SearchWord must not be null here; setSearchWord
		// and the default constructor keep it non-null.
		if(strSearchWord == null||strSearchWord.equals(""))
			return;
    else
    {
      if(m_SearchWord.equals(""))
			  m_SearchWord = strSearchWord;
      else
        m_SearchWord="( "+m_SearchWord+" ) and ( "+ strSearchWord+" )";
    }
	}

	/**
	 *二次检索时把上一次检索条件以 and 合并到当前检索条件中
	 */
	public void mergeSearchWord() throws WASException
	{
		// This rewrites m_SearchWord in place, so calling it twice merges the previous condition a
		// second time; getAllSearchWord instead builds its result from m_OriginalSearchWord
		// without changing any field.
		if(m_SecondSearch)
			m_SearchWord = PTools.buildSQL(m_SearchWord, m_PreSearchWord, "AND");
	}

	/**
	 *获得检索条件
	 *@return 		检索条件
	 */
	public String getSearchWord()
	{
		return m_SearchWord;
	}

	/**
	 *设置上一次检索条件，为null时置为空串
	 *@param 		strPreSearchWord 检索条件
	 */
	public void setPreSearchWord(String strPreSearchWord)
	{
		if(strPreSearchWord == null)
			m_PreSearchWord = "";
		else
			m_PreSearchWord = strPreSearchWord;
	}

	/**
	 *获得上一次检索条件
	 *@return 		检索条件
	 */
	public String getPreSearchWord()
	{
		return m_PreSearchWord;
	}

	/**
	 *设置排序字段
	 *@param 		strOrderBy 排序字段
	 */
	public void setOrderBy(String strOrderBy)
	{
		m_OrderBy = strOrderBy;
	}

	/**
	 *获得排序字段
	 *@return 		排序字段
	 */
	public String getOrderBy()
	{
		return m_OrderBy;
	}

	/**
	 *设置默认检索关键字
	 *@param 		strDefaultSearchColumns 默认检索关键字
	 */
	public void setDefaultSearchColumns(String strDefaultSearchColumns)
	{
		m_DefaultSearchColumns = strDefaultSearchColumns;
	}

	/**
	 *获得默认检索关键字，总是重置为固定的字段列表
	 *@return 		默认检索关键字
	 */
	public String getDefaultSearchColumns()
	{
		m_DefaultSearchColumns="专利号, 名称, 申请（专利权）人, 主分类号, 申请号";
		return m_DefaultSearchColumns;
	}

	/**
	 *设置扩展SQL语句
	 *@param 		strExtension 扩展SQL语句
	 */
	public void setExtension(String strExtension)
	{
		m_Extension = strExtension;
	}

	/**
	 *获得扩展SQL语句
	 *@return 		扩展SQL语句
	 */
	public String getExtension()
	{
		return m_Extension;
	}

	/**
	 *设置检索条件串
	 *@param 		strOption 检索条件串
	 */
	public void setOption(String strOption)
	{
		m_Option = strOption;
	}

	/**
	 *获得检索条件串
	 *@return 		检索条件串
	 */
	public String getOption()
	{
		return m_Option;
	}

	/**
	 *设置作为过滤的频道ID串
	 *@param 		strChannelID 频道ID串
	 */
	public void setChannelID(String strChannelID)
	{
		m_ChannelID = strChannelID;
	}

	/**
	 *获得作为过滤的频道ID串
	 *@return 		频道ID串
	 */
	public String getChannelID()
	{
		return m_ChannelID;
	}
	
	/**
	 *设置检索类别
	 *@param 		strSearchChannel 检索类别
	 */
	public void setSearchChannel(String strSearchChannel)
	{
		m_SearchChannel=strSearchChannel;
	}

	/**
	 *获得检索类别
	 *@return 		检索类别
	 */
	public String getSearchChannel()
	{
		return m_SearchChannel;
	}
	
	/**
	 *设置搜索频道
	 *@param 		strChannelIn 搜索频道
	 */
	public void setChannelIn(String strChannelIn)
	{
		m_ChannelIn = strChannelIn;
	}

	/**
	 *获得搜索频道
	 *@return 		搜索频道
	 */
	public String getChannelIn()
	{
		return m_ChannelIn;
	}

	/**
	 *设置检索单个频道
	 *@param 		strSingleSearch 检索单个频道
	 */
	public void setSingleSearch(String strSingleSearch)
	{
		m_SingleSearch = strSingleSearch;
	}

	/**
	 *获得检索单个频道
	 *@return 		检索单个频道
	 */
	public String getSingleSearch()
	{
		return m_SingleSearch;
	}

	/**
	 *设置是否检索全部频道
	 *@param 		strSearchAll 是否检索全部频道
	 */
	public void setSearchAll(String strSearchAll)
	{
		m_SearchAll = strSearchAll;
	}

	/**
	 *获得是否检索全部频道
	 *@return 		是否检索全部频道
	 */
	public String getSearchAll()
	{
		return m_SearchAll;
	}
	
	
	
	/**
	 *设置检索所有叶子频道的SQL语句
	 *@param 		strAllChannelSQL SQL语句
	 */
	public void setAllChannelSQL(String strAllChannelSQL)
	{
		m_AllChannelSQL = strAllChannelSQL;
	}

	/**
	 *获得检索所有叶子频道的SQL语句
	 *@return 		SQL语句
	 */
	public String getAllChannelSQL()
	{
		return m_AllChannelSQL;
	}
	
	
	

	/**设置第二次搜索，为null或"no"时不是第二次搜索
	 *@param B_SecondSearch 第二次搜索
	 **/
	 public void setSecondSearch(String B_SecondSearch)
	 {
		 // Only null or "no" in any letter case gives false; any other text, including "" or
		 // "false", turns second search on.
		 if(B_SecondSearch == null || B_SecondSearch.equalsIgnoreCase("no"))
			m_SecondSearch = false;
		 else
			 m_SecondSearch = true;
	 }

	 /**设置是否第二次搜索
	 *@param B_SecondSearch 第二次搜索
	 **/
	 public void setSecondSearch(boolean B_SecondSearch)
	 {
		m_SecondSearch = B_SecondSearch;
	 }

   /**获得是否第二次搜索
	 *@return 第二次搜索
	 **/
	 public boolean getSecondSearch()
	 {
		 return m_SecondSearch;
	 }

	 /**
	  * 获得用户搜索时间
	  */
	 public Date getSearchTime()
	 {
		 return m_SearchTime;
	 }

	 /**重置用户搜索时间
	  */
	 public void resetSearchTime()
	 {
		 m_SearchTime = new Date();
	 }

  
	 	 /**
	  * 获得完整检索条件，第二次搜索时与上一次检索条件以AND合并
	  */
	 public String getAllSearchWord() throws WASException
	 {
		 // Starts from m_OriginalSearchWord, not m_SearchWord, so conditions added through
		 // setExtentSql or mergeSearchWord are not part of this result.
		 if(m_SecondSearch)
			 return PTools.buildSQL(m_OriginalSearchWord,m_PreSearchWord,"AND");
		 else
			 return  m_OriginalSearchWord;
	 }

	 /**
	  * 判断本次检索是否跟上次是同一检索
	  *	@param CurrentSearchData	当前检索条件
	  *	@exception	WASException  检索对象为空
	  */
	 public boolean equalsCurrentSearch(SearchData CurrentSearchData) throws WASException
	 {
		 if(CurrentSearchData == null)
			 throw new WASException("XXX#检索对象为空#SearchData.equalsCurrentSearch#");

		 try{
			 // Eight fields define the same search: type, condition, order, extension, channel-in,
			 // single channel, option and the second-search flag. Page, back steps, records,
			 // channel ID, previous condition and counts are ignored, so moving between pages of
			 // one result set still counts as the same search.
			 if(m_SearchType != CurrentSearchData.getSearchType())
				 return false;

			if( !m_SearchWord.equals(CurrentSearchData.getSearchWord()))
				return false;

			if( !m_OrderBy.equals( CurrentSearchData.getOrderBy() ))
				return false;

			if( !m_Extension.equals( CurrentSearchData.getExtension() ))
				return false;

			if( !m_ChannelIn.equals( CurrentSearchData.getChannelIn() ))
				return false;

			if( !m_SingleSearch.equals( CurrentSearchData.getSingleSearch() ))
				return false;

			if( !m_Option.equals( CurrentSearchData.getOption() ))
				return false;

			if( m_SecondSearch != CurrentSearchData.getSecondSearch() )
				 return false;

		 }catch(Exception err){
			 // A null string field on this object, such as an order-by set to null, makes equals
			 // throw NullPointerException, which is reported here as a WASException; null fields
			 // on the argument simply compare as unequal.
			 throw new WASException("XXX#判断检索对象是否一致时出现异常#SearchData.equalsCurrentSearch#"+err.getMessage());
		 }
		 return true;
	 }

	    
 
}
