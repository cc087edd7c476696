/*
 * Static helpers for a search web layer that resolve which channel a request targets, look up
 * channel nodes, names and source tables in ConfigData, and run and cache one WASResultSet per
 * resolved channel for the life of a request. Request and session attributes carry the shared
 * state: "Current_SearchData" caches the SearchData parsed from parameters and cookies,
 * "TRSWAS_Hash_ResultSet" maps "#"+channel ID to an executed result set until freeWASResultSet
 * closes it, and "app_loginconfig" holds the session's LoginConfig. getURL turns the search state
 * back into query parameters, convOutput and ConverXSS escape and unescape display text, and
 * getTimeLine buckets the class statistics that classResultForTimeLine must first compute on the
 * same result set.
 */
package com.calbedor.was;

import com.calbedor.client.ClassInfo;
import com.calbedor.client.TRSException;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>Title: WASTools.java</p>
 * <p>Description: WAS工具函数集</p>
 */

public class WASTools
{

  //用于分隔数据库表名、频道号等用户输入的字符串。
  static String[] strSep = new String[]
      {
      ",", ";"};

  /**
   * 获得频道号。
   * 按照优先级，逐次获取频道号，优先级为：strChannelID → searchdata
   * 中的频道号 → loginconfig中的当前频道号
   * @param loginConfig loginConfig LoginConfig 用户的登录对象
   * @param searchData SearchData 用户提交的检索条件对象
   * @param strChannelID String 由jsp程序自行指定的频道号
   * @exception WASException 如果参数为空或者当前频道号无法确定
   * @return String 当前的频道号
   */
  public static String getChannelID(LoginConfig loginConfig,
                                    SearchData searchData, String strChannelID) throws WASException
  {
    // Both objects are checked before the explicit ID is looked at, so a non-empty strChannelID
    // does not excuse a null loginConfig or searchData.
    if (loginConfig == null) {
      throw new WASException("1003#LoginConfig参数为空#WASTools.getChannelID#");
    }

    if (searchData == null) {
      throw new WASException("1003#SearchData参数为空#WASTools.getChannelID#");
    }

    // Fallback order is the argument, then searchData, then loginConfig, and null and "" both
    // count as missing. Example: argument "", searchData channel "12" returns "12", and
    // loginConfig's current channel is never read.
    String strChlID = strChannelID;
    if (strChlID == null || strChlID.equals("")) {
      strChlID = searchData.getChannelID();
      if (strChlID == null || strChlID.equals("")) {
        strChlID = loginConfig.getCurrentChannel();
        if (strChlID == null || strChlID.equals("")) {
          // The int code is concatenated with the text, so 1001 + "#..." becomes "1001#...", the
          // same "code#message#location#" layout every other message here uses.
          throw new WASException(1001 +
                                 "#未指定任何操作的频道#WASTools.getChannelID#");
        }
      }
    }
    // A multi-channel value such as "3,5" is returned as one string without being split;
    // getWASResultSet uses it whole as its cache key.
    return strChlID;
  }

  /**
   * 获得当前的ChannelNode。
   * @param wasConfig ConfigData 配置对象
   * @param strChannelID String 频道号
   * @exception WASException 参数为空 / 指定的频道不存在
   * @return ChannelNode 当前的channelNode对象
   */
  public static ChannelNode getChannel(ConfigData wasConfig, String strChannelID) throws
      WASException
  {
    // Stays null until a lookup in the channel map finds a node.
    ChannelNode node = null;
    try {
      // Splits on either "," or ";" from strSep, so "3;5" and "3,5" give the same IDs.
      String[] ids = PTools.splitString(strChannelID, strSep);

      // Only the first element is tested for emptiness; a later empty or non-numeric entry reaches
      // Integer.parseInt and surfaces through the generic catch as code 1001.
      if (ids == null || ids.length == 0 || ids[0].equals("")) {
        throw new WASException(1001 +
                               "#频道号参数'" + strChannelID + "'格式错误#WASTools.getChannel#");
      }
      else {
        // The first ID found in the map wins and later IDs are not examined. Example: "9,4" where
        // 9 is unknown and 4 exists returns node 4.
        for (int i = 0; i < ids.length; i++) {
          node = (ChannelNode) wasConfig.getMapChannel().getNode(Integer.
              parseInt(ids[i]));
          if (node != null) {
            break;
          }
        }
      }
      // Code 1002 means the IDs were well formed but none exists in the map.
      if (node == null) {
        throw new WASException(1002 +
                               "#频道'" + strChannelID + "'不存在#WASTools.getChannel#");
      }
      return node;
    }
    catch (WASException wase) {
      // WASException gets its own catch so its original code is rethrown unchanged instead of
      // being wrapped again as 1001 below.
      Log4JTool.error(wase);
      throw wase;
    }
    catch (Exception e) {
      Log4JTool.error(e); //Log4J
      // Anything else, such as NumberFormatException from a non-numeric ID or a
      // NullPointerException from a null wasConfig, becomes code 1001 with the cause attached.
      throw new WASException( (1001 + "#获得检索列表字段时出现异常#WASTools.getChannel#" +
                               e.getMessage()), e);
    }
  }

  /**
   * 获得频道名称
   * @param wasConfig ConfigData 配置对象
   * @param strChannelIDs String 频道号
   * @exception WASException 参数为空 / 指定的频道不存在
   * @return String 频道名称集，多个名称用","分隔
   */
  public static String getChannelNames(ConfigData wasConfig, String strChannelIDs) throws
      WASException
  {
    // Unlike getChannel, every listed ID must exist; one unknown ID aborts the whole call with
    // code 1002 naming that ID.
    String strChannelNames = ""; //频道名称集
    Vector v_channelNames = new Vector(); //频道名称集
    ChannelNode channelNode = null;
    String strChannelName = ""; //当前频道名称
    String[] strNamesArray = null;
    try {
      // Splitting and the empty-first-element check follow the same rules as getChannel.
      String[] ids = PTools.splitString(strChannelIDs, strSep);

      if (ids == null || ids.length == 0 || ids[0].equals("")) {
        throw new WASException(1001 +
                               "#频道号参数'" + strChannelIDs + "'格式错误#WASTools.getChannelNames#");
      }
      else {
        for (int i = 0; i < ids.length; i++) {
          channelNode = (ChannelNode) wasConfig.getMapChannel().getNode(Integer.
              parseInt(ids[i]));
          if (channelNode == null) {
            throw new WASException(1002 +
                                   "#频道'" + ids[i] + "'不存在#WASTools.getChannelNames#");
          }
          strChannelName = channelNode.getChannelName();
          // Names are collected in the order the IDs were given, one per ID.
          v_channelNames.add(strChannelName);
        }
        //获得频道名称集
        if (v_channelNames.size() > 0) {
          strNamesArray = new String[v_channelNames.size()];
          // The Vector is copied into an array because PTools.appendString takes a String[]; it is
          // appended to the empty starting string with "," as the separator.
          v_channelNames.copyInto(strNamesArray);
          strChannelNames = PTools.appendString(strChannelNames, strNamesArray,
              ",", true);
        }
      }
      if (channelNode == null) {
        throw new WASException(1002 +
                               "#频道'" + strChannelIDs + "'不存在#WASTools.getChannel#");
      }
      // Returns the joined names; the loop has already thrown for any missing channel.
      return strChannelNames;
    }
    catch (WASException wase) {
      // Logged and rethrown unchanged to keep the 1001 or 1002 code.
      Log4JTool.error(wase);
      throw wase;
    }
    catch (Exception e) {
      // Other failures, such as a non-numeric ID, are wrapped as code 1001 with the cause
      // attached.
      Log4JTool.error(e); //Log4J
      throw new WASException( (1001 + "#获得检索列表字段时出现异常#WASTools.getChannel#" +
                               e.getMessage()), e);
    }
  }

  /**
   * 取得检索列表结果集
   * @param request HttpServletRequest 应用请求
   * @param appConfig AppConfig 系统配置对象
   * @param wasConfig ConfigData 检索配置信息
   * @param loginConfig LoginConfig 登录用户对象
   * @param searchData SearchData 检索信息对象
   * @param strChannelID String 频道号
   * @throws WASException
   * @return WASResultSet 检索结果集
   */
  public static WASResultSet getWASResultSet(HttpServletRequest request,
      AppConfig appConfig,ConfigData wasConfig, LoginConfig loginConfig,
      SearchData searchData, String strChannelID) throws WASException
  {
    // All five inputs are checked up front, each with code 1003, before any request attribute is
    // read or written.
    if (request == null) {
      throw new WASException(1003 +
                             "#request对象为空#WASTools.getWASResultSet#");
    }
    if (appConfig == null) {
      throw new WASException(1003 +
                             "#系统配置对象为空#WASTools.getWASResultSet#");
    }
    if (wasConfig == null) {
      throw new WASException(1003 +
                             "#配置对象为空#WASTools.getWASResultSet#");
    }

    if (loginConfig == null) {
      throw new WASException(1003 +
                             "#登录对象为空#WASTools.getWASResultSet#");
    }

    if (searchData == null) {
      throw new WASException(1003 +
                             "#检索信息对象为空#WASTools.getWASResultSet#");
    }

    WASResultSet wasRS = null;
    try {
      //Request中的记录区分检索结果集的关键字
      Hashtable h_TRSSearchConfigs = (Hashtable) request.getAttribute(
          "TRSWAS_Hash_ResultSet");
      // The table is created lazily and stored on the request, so later calls in the same request
      // and both freeWASResultSet overloads see the same instance.
      if (h_TRSSearchConfigs == null) {
        h_TRSSearchConfigs = new Hashtable();
        request.setAttribute("TRSWAS_Hash_ResultSet", h_TRSSearchConfigs);
      }
      //标示该结果集的关键字
      String rsKey = "#" + getChannelID(loginConfig, searchData, strChannelID);
      wasRS = (WASResultSet) h_TRSSearchConfigs.get(rsKey);
      if (wasRS == null) {
        // The constructor receives the original strChannelID argument, not the resolved one; the
        // search runs once per key per request, and repeated calls return the cached instance
        // without searching again.
        wasRS = new WASResultSet(appConfig,wasConfig, loginConfig, searchData, strChannelID);
        wasRS.executeSearch();
        // The entry is stored only after executeSearch returns normally, so a failed search leaves
        // nothing cached and the next call tries again.
        h_TRSSearchConfigs.put(rsKey, wasRS);
      }
      // The caller receives the cached instance itself, so any state the caller changes on it is
      // seen by later calls in the same request.
      return wasRS;
    }
    catch (WASException wase) {
      Log4JTool.error(wase); //Log4J
      throw wase;
    }
    catch (Exception e) {
      Log4JTool.error(e); //Log4J
      throw new WASException( (1001 +
                               "#获得当前的频道的检索结果集对象时出现异常#WASTools.getWASResultSet#" +
                               e.getMessage()), e);
    }
  }

  /**
   * 释放全部的检索结果集对象。
   * @param request ServletRequest 应用请求
   * @exception WASException
   */
  public static void freeWASResultSet(ServletRequest request) throws WASException
  {
    // A null request still throws, although every failure after this point is only logged.
    if (request == null) {
      throw new WASException(1003 +
                             "#request对象为空#WASTools.freeWASResultSet#");
    }
    try {
      //Request中的记录区分检索结果集的关键字
      Hashtable mapWASRS = (Hashtable) request.getAttribute(
          "TRSWAS_Hash_ResultSet");
      // The table exists only if getWASResultSet ran earlier in this request; otherwise nothing
      // happens.
      if (mapWASRS != null) {
	  // Hashtable.keys() returns an Enumeration that is not fail-fast, so removing entries while
	  // walking it does not raise ConcurrentModificationException.
	  Enumeration key = mapWASRS.keys();
	  while (key.hasMoreElements()) {
	      String temp = (String) key.nextElement();
	      if (temp != null) {
		  ( (WASResultSet) mapWASRS.get(temp)).close();
		  // Each entry is closed before removal; the now-empty table stays attached to the request
		  // and is reused by later getWASResultSet calls.
		  mapWASRS.remove(temp);
	      }
	  }
      }
    }
    catch (Exception e) {
      // Any exception, such as close() failing, is logged and swallowed and ends the loop, so
      // entries after the failing one stay open and in the table.
      Log4JTool.error(e); //Log4J
    }
  }

  /**
   * 释放特定的检索结果集对象。
   * @param request ServletRequest 应用请求
   * @param strChannelID String 频道号
   * @exception WASException
   */
  public static void freeWASResultSet(ServletRequest request,
                                      String strChannelID) throws WASException
  {
    // A null request throws; later failures are only logged.
    if (request == null) {
      throw new WASException(1003 +
                             "#request对象为空#WASTools.freeWASResultSet#");
    }
    try {
      //Request中的记录区分检索结果集的关键字
      Hashtable mapWASRS = (Hashtable) request.getAttribute("TRSWAS_Hash_ResultSet");
      if (mapWASRS != null) {
	  Enumeration key = mapWASRS.keys();
	  while (key.hasMoreElements()) {
	      String temp = (String) key.nextElement();
	      // Matching is case-insensitive against "#" + strChannelID, so the ID must have the
	      // resolved form used for caching. Example: a set cached under "#3,5" is not freed by
	      // passing "3".
	      if (temp != null && temp.equalsIgnoreCase("#" + strChannelID)) {
		  ( (WASResultSet) mapWASRS.get(temp)).close();
		  mapWASRS.remove(temp);
	      }
	  }
      }
    }
    catch (Exception e) {
      // As in the other overload, a failure is logged and ends the loop without propagating.
      Log4JTool.error(e); //Log4J
    }
  }

  /**
   * 获得频道号strChannelID中指定的表名集
   * @param configData ConfigData 配置对象
   * @param strChannelID String 频道号
   * @exception WASException
   * @return String 表名集，多个表名用","分隔
   */
  public static String getChannelSources(ConfigData configData,
                                         String strChannelID) throws WASException
  {
    // Stays "" when no listed channel has any source tables.
    String strTabelNames = ""; //返回的表名
    try {
      Vector v_tableNames = new Vector();
      String[] tableNames = null;
      ChannelNode channelNode = null;
      // Splitting and ID validation match getChannel, but every ID must exist, as in
      // getChannelNames.
      String[] ids = PTools.splitString(strChannelID, strSep);

      if (ids == null || ids.length == 0 || ids[0].equals("")) {
        throw new WASException(1001 +
                               "#频道号参数'" + strChannelID + "'格式错误#WASTools.getChannelSources#");
      }
      else {
        for (int i = 0; i < ids.length; i++) {
          channelNode = (ChannelNode) configData.getMapChannel().getNode(Integer.
              parseInt(ids[i]));
          if (channelNode == null) {
            throw new WASException(1002 +
                                   "#频道'" + ids[i] + "'不存在#WASTools.getChannelSources#");
          }
          // Sources from all channels are concatenated in ID order, and a channel whose
          // getSources() is null contributes nothing instead of failing.
          tableNames = channelNode.getSources();
          if (tableNames != null) {
            for (int j = 0; j < tableNames.length; j++) {
              v_tableNames.add(tableNames[j]);
            }
          }
        }
        // With no sources at all, the method returns "" instead of throwing.
        if (v_tableNames.size() > 0) {
          tableNames = new String[v_tableNames.size()];
          v_tableNames.copyInto(tableNames);
          strTabelNames = PTools.appendString(strTabelNames, tableNames,
                                              ",", true);
        }
      }
      return strTabelNames;
    }
    catch (WASException wase) {
      // Logged and rethrown unchanged to keep its code.
      Log4JTool.error(wase); //Log4J
      throw wase;
    }
    catch (Exception e) {
      // Other failures, such as a non-numeric ID, become code 1001, with the raw channel string in
      // the message and the cause attached.
      Log4JTool.error(e); //Log4J
      throw new WASException( (1001 +
                               "#获得频道'" + strChannelID +
                               "'检索的表名时出现异常#WASTools.getChannelSources#" +
                               e.getMessage()), e);
    }
  }

  /**
   * 从请求中获得检索条件对象。
   * @param request HttpServletRequest 请求
   * @exception WASException
   * @return SearchData 检索条件对象
   */
  public static SearchData getSearchDataFromRequest(HttpServletRequest request) throws
      WASException
  {
    // A null request throws immediately with code 1003, before the cached attribute or any
    // parameter is read.
    if (request == null) {
      throw new WASException(1003 +
                             "#request对象为空#WASTools.getSearchDataFromRequest#");
    }

    // Cookies are read once here and used only as the last fallback for the page size.
    Cookie[] cookies = request.getCookies();
    try {
      SearchData searchData = null;
      // The first parse in a request is cached on the request, so every later caller gets the same
      // object, including any changes earlier callers made to it.
      searchData = (SearchData) request.getAttribute("Current_SearchData");
      if (searchData != null) {
		  return searchData;
      }
      else {
		  searchData = new SearchData();

		  // A missing parameter takes the default given as the third argument.
		  String strCustomExpr = RequestOperation.getStrParameter(request,
				"was_custom_expr", "");
		  searchData.setCustomExpr(strCustomExpr);

		  String token = RequestOperation.getStrParameter(request, "token", "");
		  // Defaults for missing parameters are page "1", back "-1", secondsearch "no", and, just
		  // below, a single record value "1".
		  String pageNum = RequestOperation.getStrParameter(request, "page", "1");
		  String strBack = RequestOperation.getStrParameter(request, "back", "-1");
		  String[] records = RequestOperation.getParameterValues(request, "record");
		  // With no "record" parameter the array becomes {"1"}, so setSRecords never receives null
		  // from this method.
		  if (records == null) {
			  records = new String[1];
			  records[0] = "1";
		  }
		  String strSearchWord = RequestOperation.getStrParameter(request, "searchword", ""); //保存当前的检索词
		  String strKeyWord = RequestOperation.getStrParameter(request, "keyword", "");
		  String strPrimaryKeyValue = RequestOperation.getStrParameter(request,
				"primarykeyvalue", ""); //主键值
		  String strPreSearchWord = RequestOperation.getStrParameter(request, "presearchword", "");
		  String strOrderBy = RequestOperation.getStrParameter(request, "orderby", "");
		  // "sortfield" is consulted only when "orderby" is empty, so "orderby" takes precedence.
		  if(StringUtil.isEmpty(strOrderBy)){
			  strOrderBy = RequestOperation.getStrParameter(request, "sortfield", "");   
		  }
		  String strDefaultSearchColumns = RequestOperation.getStrParameter(request,
			"defaultsearchcolumns", ""); //默认的检索字段
		  String strExtension = RequestOperation.getStrParameter(request, "extension", "");
		  String strExtendOpt = RequestOperation.getStrParameter(request, "extendopt", "");
		  String strOption = RequestOperation.getStrParameter(request, "option", "");
		  String strHitType = RequestOperation.getStrParameter(request, "hittype", "");
		  String strChannelID = RequestOperation.getStrParameter(request, "channelid", "");
		  String strTempletFile = RequestOperation.getStrParameter(request, "templet", "");
		  String strLicenseCode = RequestOperation.getStrParameter(request, "trslc", "");
		  String strSecondSearch = RequestOperation.getStrParameter(request, "secondsearch", "no");

		  // Read without a default so that emptiness can trigger the fallbacks below.
		  String strPerpage = RequestOperation.getParameter(request, "perpage"); //每页记录数
		  // The fallbacks, first "prepage" and then a "perpage" cookie, apply only when
		  // PTools.valiToken rejects the token; with a valid token only the "perpage" parameter
		  // counts.
		  if (!PTools.valiToken(token)) {
			if(StringUtil.isEmpty(strPerpage)) {
				strPerpage = RequestOperation.getParameter(request, "prepage");
			}
			if (StringUtil.isEmpty(strPerpage) && cookies != null) {
					// The loop does not stop at a match, so if several cookies are named "perpage"
					// the last one wins.
					for (int i = 0; i < cookies.length; i++) {
					  if ("perpage".equals(cookies[i].getName())) {
						strPerpage = cookies[i].getValue();
					}
				}
			}
		}
		// Both a missing value and an unparsable one end as -1. Example: "20" gives 20, "abc"
		// gives -1.
		if(StringUtil.isEmpty(strPerpage)) {
			strPerpage = "-1";
		}
		int iPerpage = -1;
		try{
			iPerpage = Integer.parseInt(strPerpage);
		} catch(NumberFormatException e) {
			iPerpage = -1;
		}
		// The outline page count follows the same rules: missing or non-numeric gives -1.
		String strOutlinePage = RequestOperation.getParameter(request, "outlinepage"); //大纲方式显示的记录数
		if (StringUtil.isEmpty(strOutlinePage)) {
			strOutlinePage = "-1";
		}
		int iOutlinePage = -1;
		try{
			iOutlinePage = Integer.parseInt(strOutlinePage);
		} catch(NumberFormatException e) {
			iOutlinePage = -1;
		}
		boolean quickSelect = RequestOperation.getBoolParameter(request,
				"quickselect", false);
		// The int from getIntParameter is widened to long; a missing value gives 0.
		long estimateUnit = RequestOperation.getIntParameter(request,"estimateunit", 0);
		long estimateStops = RequestOperation.getIntParameter(request,"estimatestops", 0);
		String classSQL = RequestOperation.getStrParameter(request, "classsql", "");
		boolean relationSearch = RequestOperation.getBoolParameter(request,"relationsearch", false);
		
		// The raw timeline text is stored as given; getURL later trims it when it writes the URL.
		String timeline = RequestOperation.getStrParameter(request,
				"timeline", ""); 
			searchData.setTimeLineExpr(timeline);
	
		searchData.setToken(token);
		searchData.setRelationSearch(relationSearch);
		searchData.setClassSQL(classSQL);
		searchData.setQuickSelect(quickSelect);
		searchData.setEstimateUnit(estimateUnit);
		searchData.setEstimateStops(estimateStops);
		searchData.setPage(pageNum);
		searchData.setBack(strBack);
		searchData.setSRecords(records);
		searchData.setSearchWord(strSearchWord);
		searchData.setKeyWord(strKeyWord);
		searchData.setPrimaryKeyValue(strPrimaryKeyValue);
		searchData.setPreSearchWord(strPreSearchWord);
		searchData.setOrderBy(strOrderBy);
		searchData.setDefaultSearchColumn(strDefaultSearchColumns);
		searchData.setExtension(strExtension);
		searchData.setExtendOpt(strExtendOpt);
		searchData.setSearchOption(strOption);
		searchData.setHitType(strHitType);
		searchData.setChannelID(strChannelID);
		searchData.setTempletFile(strTempletFile);
		searchData.setLicenseCode(strLicenseCode);
		searchData.setSecondSearch(strSecondSearch);
		searchData.setPerpage(iPerpage);
		searchData.setOutlinePage(iOutlinePage);
		// Stored before returning so that the next call in this request takes the cached branch.
		request.setAttribute("Current_SearchData", searchData);
    }
    return searchData;
  }
  catch (WASException e) {
    // Only WASException is caught here; other runtime exceptions propagate without being wrapped.
    Log4JTool.error(e); //Log4J
    // The wrapped exception carries the inner message as text but does not set the inner exception
    // as its cause.
    throw new WASException( (1001 +
                             "#从请求中获取检索条件对象时出错#WASTools.getSearchDataFromRequest#" +
                             e.getMessage()));
  }
}

  /**
   * 加载当前用户的登录信息。
   * @param session HttpSession 服务器的session信息
   * @param wasConfig ConfigData 配置对象
   * @exception WASException
   * @return LoginConfig 登录信息
   */
  public static LoginConfig loadLoginConfig(HttpSession session,ConfigData wasConfig) throws
      WASException
  {
    // Both arguments are required and checked with code 1003 before the session is read.
    if (session == null) {
      throw new WASException(1003 +
                             "#session参数为空#WASTools.loadLoginConfig#");
    }
    if (wasConfig == null) {
      throw new WASException(1003 +
                             "#wasConfig参数为空#WASTools.loadLoginConfig#");
    }
    LoginConfig loginConfig = null;
    try {
      // A login stored earlier in the session is returned as is, whether or not anonymous access
      // is enabled.
      loginConfig = (LoginConfig) session.getAttribute("app_loginconfig");
      // With anonymous access enabled and no stored login, a LoginConfig is built from the
      // configured anonymous account, group and role and saved in the session, so later calls
      // reuse it.
      if (loginConfig == null && wasConfig.isAnonymous()) { //启用匿名用户
        String userName = wasConfig.getAnonyAccount();
        loginConfig = new LoginConfig(); //匿名用户的登录对象
        loginConfig.getWasUser().setUserName(userName);
        loginConfig.getWasUser().setUserGroup(wasConfig.getAnonyGroup());
        loginConfig.getWasUser().setUserRole(wasConfig.getAnonyRole());
        //保存session中
        session.setAttribute("app_loginconfig", loginConfig);
      }
      // Code 0, not 1001 or 1003, reports no login, meaning the session has none and anonymous
      // access is off.
      if (loginConfig == null) {
        throw new WASException(0 +
                               "#未进行登录或登录超时#WASTools.loadLoginConfig#");
      }
      else {
        return loginConfig;
      }
    }
    catch (WASException wase) {
      Log4JTool.error(wase); //Log4J
      throw wase;
    }
    catch (Exception e) {
      Log4JTool.error(e); //Log4J
      throw new WASException( (1001 +
                               "#获得当前登录对象时出现异常#WASTools.loadLoginConfig#" +
                               e.getMessage()), e);
    }
  }

  /**
   * 产生URL请求参数串
   * @param request HttpServletRequest 应用请求
   * @param searchData SearchData 要进行组合调用的检索状态
   * @param loginConfig LoginConfig 登录对象
   * @param strChannelID String 频道号，为空时依次取searchData和loginConfig中的频道号
   * @exception WASException
   * @return String URL串
   */
  public static String getURL(HttpServletRequest request,
                              SearchData searchData, LoginConfig loginConfig,
                              String strChannelID) throws WASException
  {
    // Every segment, the first included, starts with "&", so the result is a parameter suffix
    // rather than a complete query string.
    String strUrl = ""; //返回的URL请求串
    if (loginConfig == null) {
      throw new WASException(1003 +
                             "#登录对象为空#WASTools.getURL#");
    }

    if (request == null) {
      throw new WASException(1003 +
                             "#request对象为空#WASTools.getURL#");
    }

    if (searchData == null) {
      throw new WASException(1003 +
                             "#检索参数对象为空#WASTools.getURL#");
    }

    try {
      // The channel goes through the same fallback order as getChannelID, and getChannelID throws
      // when no channel can be found.
      strUrl = "&channelid=" +
          getChannelID(loginConfig, searchData, strChannelID);

      // Presence is tested with getSearchWord, but the encoded value is getAllSearchWord.
      if (!searchData.getSearchWord().equals("")) {
        strUrl += "&searchword=" +
            WASEncoding.urlEncoding(searchData.getAllSearchWord(), request);
      }

      if (!searchData.getClassSQL().equals("")) {
              strUrl += "&classsql=" +
                  WASEncoding.urlEncoding(searchData.getClassSQL(), request);
      }

      // When the keyword is empty, getAllSearchWord is written as the keyword instead, provided it
      // is not empty.
      if (!searchData.getKeyWord().equals("")) {
        strUrl += "&keyword=" +
            WASEncoding.urlEncoding(searchData.getKeyWord(), request);
      } else {
        if (!StringUtil.isEmpty(searchData.getAllSearchWord())) {
        	strUrl += "&keyword=" +
            WASEncoding.urlEncoding(searchData.getAllSearchWord(), request);
        } 
      }

      // Only the "yes" form is written; a false flag adds nothing, which matches the "no" default
      // the parser uses.
      if (searchData.getSecondSearch()) {
              strUrl += "&secondsearch=yes";
      }

      // getBack is compared with -1, the parser's default, so the default value is not written to
      // the URL.
      if (searchData.getBack() != -1) {
        strUrl += "&back=" +
            WASEncoding.urlEncoding(String.valueOf(searchData.getBack()), request);
      }

      if (!searchData.getPrimaryKeyValue().equals("")) {
	        strUrl += "&primarykeyvalue=" +
	            WASEncoding.urlEncoding(searchData.getPrimaryKeyValue(), request);
      }

      if (!searchData.getSearchOption().equals("")) {
	        strUrl += "&option=" +
	            WASEncoding.urlEncoding(searchData.getSearchOption(), request);
	      }

      if (!searchData.getExtension().equals("")) {
        strUrl += "&extension=" +
            WASEncoding.urlEncoding(searchData.getExtension(), request);
      }

      if (!searchData.getExtendOpt().equals("")) {
	        strUrl += "&extendopt=" +
	            WASEncoding.urlEncoding(searchData.getExtendOpt(), request);
	      }

      if (!searchData.getOrderBy().equals("")) {
        strUrl += "&orderby=" + WASEncoding.urlEncoding(searchData.getOrderBy(), request);
      }

      if (!searchData.getDefaultSearchColumn().equals("")) {
        strUrl += "&defaultsearchcolumns=" +
            WASEncoding.urlEncoding(searchData.getDefaultSearchColumn(), request);
      }
      
      // This is copied from the raw request parameter, not from searchData.
      String stringEncoding = request.getParameter("StringEncoding");
      if (!StringUtil.isEmpty(stringEncoding)){
    	  strUrl += "&StringEncoding=" + WASEncoding.urlEncoding(stringEncoding, request);
      }

      // The estimate unit and stop count are written only together with quickselect=true, even
      // when they are 0.
      if (searchData.isQuickSelect()) {
        strUrl += "&quickselect=true&estimateunit=" +
            WASEncoding.urlEncoding(String.valueOf(searchData.getEstimateUnit()), request) +
            "&estimatestops=" +
            WASEncoding.urlEncoding(String.valueOf(searchData.getEstimateStops()), request);
      }
      
      // The flag is written only when true, so the value is always "true".
      if(searchData.isRelationSearch()) {
    	  strUrl += "&relationsearch=" +
	            WASEncoding.urlEncoding(String.valueOf(searchData.isRelationSearch()), request);
      }
      
      // Token and custom expression are written only when non-empty, so a fresh parse falls back
      // to the parser's "" defaults.
      if (!searchData.getToken().equals("")) {
        strUrl += "&token=" +
            WASEncoding.urlEncoding(searchData.getToken(), request);
      }
      
      if (!searchData.getCustomExpr().equals("")) {
        strUrl += "&was_custom_expr=" +
            WASEncoding.urlEncoding(searchData.getCustomExpr(), request);
      }

      // Only the first of "<", ">" or "=" that is found is used: "<" and ">" stay in the value,
      // while "=" is dropped. Example: "date=2005.01" gives "2005.01", and "date<2005" gives
      // "<2005".
      if (!searchData.getTimeLineExpr().equals("")) {
        	String timeline = searchData.getTimeLineExpr();
        	int pos = 0; 
        	if ((pos=timeline.indexOf("<"))!=-1) {
        		timeline = timeline.substring(pos);
        	} else if ((pos=timeline.indexOf(">"))!=-1) {
        		timeline = timeline.substring(pos);
        	} else if ((pos=timeline.indexOf("="))!=-1) {
        		timeline = timeline.substring(pos+1);
        	} 
	        strUrl += "&timeline=" +
	            WASEncoding.urlEncoding(timeline, request);
      }
      // Exactly the non-empty or non-default fields are present, in a fixed order starting with
      // channelid.
      return strUrl;
    }
    catch (WASException wase) {
      Log4JTool.error(wase); //Log4J
      throw wase;
    }
    catch (Exception e) {
      // Other failures, such as a null getter result from searchData, are wrapped as code 1001
      // with the cause attached.
      Log4JTool.error(e); //Log4J
      throw new WASException( (1001 +
                               "#组合请求参数串时出现异常#WASTools.getURL#" +
                               e.getMessage()), e);
    }

  }

  /**
   * 转换待显示的字符串,规则如下<br>
   * 1.转换 圆括号 ：( 为 &#40; ，) 为 &#41; <br>
   * 2.转换 双引号 ：" 为 &quot; <br>
   * 3.转换 单引号 ：' 为 &#39; <br>
   * 4.转换 尖括号 ：&lt; 与 &gt;
   * @param strInput String 输入
   * @return String (strInput==null)时，返回null
   */
  public static String convOutput(String strInput)
  {
    // Only ( ) " ' < and > are replaced, and & is left alone, so existing entity text passes
    // through unchanged. Example: "a<b" gives "a&lt;b". replaceAll treats its first argument as a
    // regex, which is why the parentheses are escaped.
    String strOutput = null;
    if (strInput != null) {
      strOutput = strInput.replaceAll("\\(", "&#40;").replaceAll("\\)", "&#41;").replaceAll("\"", "&quot;").replaceAll("'", "&#39;").replaceAll("<", "&lt;").replaceAll(">","&gt;");
    }
    return strOutput;
  }

  /**
   * 转换待输出的int值
   * @param iInput int
   * @return String
   */
  public static String convOutput(int iInput)
  {
    // The numeric and boolean overloads only stringify, since their text cannot contain any of the
    // escaped characters.
    return String.valueOf(iInput);
  }

  /**
   * 转换待输出的short值
   * @param shInput short
   * @return String
   */
  public static String convOutput(short shInput)
  {
    return String.valueOf(shInput);
  }

  /**
   * 转换待输出的long值
   * @param lInput long
   * @return String
   */
  public static String convOutput(long lInput)
  {
    return String.valueOf(lInput);
  }

  /**
   * 转换待输出的byte值
   * @param byInput byte
   * @return String
   */
  public static String convOutput(byte byInput)
  {
    return String.valueOf(byInput);
  }

  /**
   * 转换待输出的float值
   * @param fInput float
   * @return String
   */
  public static String convOutput(float fInput)
  {
    return String.valueOf(fInput);
  }

  /**
   * 转换待输出的double值
   * @param dInput double
   * @return String
   */
  public static String convOutput(double dInput)
  {
    return String.valueOf(dInput);
  }

  /**
   * 转换待输出的char值
   * @param cInput char
   * @return String
   */
  public static String convOutput(char cInput)
  {
    // Unlike the String overload, no escaping is done here, so '<' comes back as "<".
    return String.valueOf(cInput);
  }

  /**
   * 转换待输出的boolean值
   * @param bInput boolean
   * @return String
   */
  public static String convOutput(boolean bInput)
  {
    return String.valueOf(bInput);
  }

  /**
   * 转换待输出的Object值。
   * 该函数将调用所有Java类都有的toString()方法
   * @param obj Object
   * @return String (obj==null)时，返回null
   */
  public static String convOutput(Object obj)
  {
    String strOutput = null;
    if (obj != null) {
      // Overloads are chosen at compile time: a String-typed argument goes to the escaping
      // overload, while an Object-typed reference that holds a String comes here and is returned
      // unescaped.
      strOutput = obj.toString();
    }
    return strOutput;
  }

  /**
   *
   * <p>Title: ConverXSS</p>
   *
   * <p>Description: 转换xss过滤后的字符</p>
   *
   * @param value 要转换的字符串
   * @return String 返回转换后的字符串
   */
  public static String ConverXSS(String value)
  {
    // Reverses convOutput's replacements and also maps "&#34;" to a double quote; null is passed
    // through as null.
    if (value == null) {
      return null;
    }
    //process1
    value = value.replaceAll( "&lt;", "<").replaceAll("&gt;", ">");
    //process2
    value = value.replaceAll( "&#40;", "\\(" ).replaceAll( "&#41;", "\\)" );
    //process3
    value = value.replaceAll( "&#39;", "'" ).replaceAll( "&quot;", "\"" ).replaceAll( "&#34;", "\"");

    // The round trip ConverXSS(convOutput(s)) gives back s unless s already contained entity text.
    // Example: an input "&lt;" survives convOutput unchanged and then comes back as "<".
    return value;
  }

  /**
   * 获得时间轴的分类信息。
   * @param wasRS WASResultSet was检索结果集
   * @param column String 要统计的字段
   * @param isRegExp Boolean:true:按正则表达式分类;false:按数据库值分类
   * @throws com.calbedor.was.config.WASException
   * @return int int:实际分类的条目数量
   */
  public static int classResultForTimeLine(WASResultSet wasRS, String column,
                                           boolean isRegExp) throws WASException
  {
    // Both checks use code 1001, and the reason is placed after the location part of the message.
    if (wasRS == null) {
      throw new WASException(1001 +
                            "#分类统计出错#WASTools.classResultForTimeLine()#was结果集为空");
    }
    if (column == null || column.length() == 0) {
      throw new WASException(1001 +
                             "#分类统计出错#WASTools.classResultForTimeLine()#字段名为空");
    }
    int classnum=0;
    try {
      // Regex mode passes a pattern matching a leading four digits, dot, two digits, dot, two
      // digits, with 2 as the last argument; value mode passes "" and 0. The returned count is
      // what getTimeLine later takes as classnum.
      if (isRegExp) {
	  classnum = wasRS.getTrsRS().classResult(column,
						  "^[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}", 0,
						  "", false, 2);
      }
      else {
	  classnum = wasRS.getTrsRS().classResult(column, "", 0,
						  "", false, 0);
      }
      // getTimeLine reads class entries 0 to this count minus one from the same result set.
      return classnum;
    }
    catch (TRSException trse) {
      // Only TRSException is converted; other runtime exceptions propagate as they are.
      Log4JTool.error(trse);
      throw new WASException(1001 +
			     "#分类统计出错#WASTools.classResultForTimeLine()#" + trse.getMessage());
    }
  }

  /**
   * 获得时间轴分类统计的结果。
   * @param wasRS WASResultSet
   * @param classnum int classResultForTimeLine()获得的分类数量
   * @param commonPart String 正则表达式共同部分（不带点号）：例如 1995[0-9]{2}=1995;2000[0-9]{2}=2000
   * @param showNum int 时间轴段的条目数量
   * @param span int 时间轴段之间的时间间隔
   * @param currentDate String 现在系统的时间点
   * @param endNode int 时间轴的终点，为0时取第一个分类的值
   * @throws com.calbedor.was.config.WASException
   * @return String[][] 二维数组，[i][0]分别为时间起点（终点）名称；[i][1]为条目数量
   */
  public static String[][] getTimeLine(WASResultSet wasRS, int classnum,
				       String commonPart,
				       int showNum, int span,
				       String currentDate, int endNode) throws
      WASException
  {
    // Returns null with no classes, or when no class starts with commonPart.
    if(classnum==0)
	return null;
    int[] dates = null;
    int[] recordNums = null;
    String[][] data = null;
    String cut, value;
    ClassInfo classInfo = null;
    int j;
    boolean hasMore = false;
    
    try {
      // showNum must be positive: a negative value fails here with NegativeArraySizeException, and
      // 0 fails with ArrayIndexOutOfBoundsException when the first matching class arrives; neither
      // is caught below.
      recordNums = new int[showNum];

      // j starts at the last bucket and only moves down, so classes must arrive in non-increasing
      // value order to be bucketed correctly; a later, larger value stays in whatever bucket j has
      // reached.
      j=showNum-1;
      for (int i = 0; i < classnum; i++) {
	  classInfo = wasRS.getTrsRS().getClassInfo(i);
	  // Classes that do not start with commonPart are skipped; an empty commonPart accepts every
	  // class.
	  if(classInfo.strValue.startsWith(commonPart)) {
	      // The prefix is removed, then a leading dot, and the text up to the next dot is kept.
	      // Example: commonPart "1995" and "1995.03.12" give value "03"; commonPart "" and
	      // "2004.05.01" give "2004".
	      cut=classInfo.strValue.substring(commonPart.length());
	      if (cut.startsWith(".")) {
		  cut = cut.substring(1);
	      }
	      if (cut.indexOf(".") > 0) {
		  value = cut.substring(0, cut.indexOf("."));
	      }
	      else {
		  value = cut;
	      }
	      // The first matching class fixes the whole axis: endNode, when 0, becomes its value, and
	      // the bucket starts step down by span. Example: showNum 3, span 5, first value 2004
	      // gives dates {1994, 1999, 2004}.
	      if (dates == null) { //init dates and recordNums by the first class node
		  dates = new int[showNum];
		  data = new String[showNum][2];
		  if(endNode == 0) //not define the last node
		      endNode = Integer.parseInt(value);
                  dates[showNum - 1] = endNode;
                  data[showNum - 1][0] = (commonPart.length() == 0 ? 
                                          String.valueOf(endNode) : 
                                          (commonPart + "." + endNode));
                  // Labels are made only for positive starts, so a zero or negative start leaves
                  // its label null. Single digits are padded only when commonPart is set. Example:
                  // commonPart "1995" with date 3 gives "1995.03", and an empty commonPart gives
                  // "3".
                  for (int k = showNum - 2; k >= 0; k--) {
		      dates[k] = dates[k + 1] - span;
		      if (dates[k] > 0) {
			  if (dates[k] >= 10) {
			      data[k][0] = (commonPart.length() == 0 ? 
                                            String.valueOf(dates[k]) : 
                                            (commonPart + "." + dates[k]));
                          }
			  else {
			      data[k][0] = (commonPart.length() == 0 ? 
                                            String.valueOf(dates[k]) : 
                                            (commonPart + ".0" + dates[k]));
                          }
		      }
		  }
	      }
	      // Each class goes to the bucket with the largest start not above its value. Example:
	      // with {1994, 1999, 2004}, 2001 lands in 1999. Values above endNode stay in the last
	      // bucket, and 1990 stops at bucket 0 with hasMore set.
	      while(Integer.parseInt(value) < dates[j] && dates[j]>0) {
		  if(j==0) {
		      hasMore=true;
		      break;
		  }
		  j--;
	      }
	      // Record counts add up, because several class values can fall into one bucket.
	      recordNums[j] += classInfo.iRecordNum;
	  }
      }
      // No class matched commonPart, so the axis was never set up.
      if (data == null) {
	  return null;
      }
      for(int i=0;i<recordNums.length;i++) {
	  data[i][1] = String.valueOf(recordNums[i]);
      }
	// Bucket 0 also holds everything below its start, which is marked by appending ",<=" to its
	// label. Example: "1994,<=".
	if(hasMore) {
	    data[0][0] += ",<=";
	}
      return data;
    }
    catch (TRSException trse) {
           Log4JTool.error(trse);
	   // The class-info error is logged and rethrown as code 1001 with the message appended and no
	   // cause attached.
	   throw new WASException(1001 +
			     "#获取时间轴出错#WASTools.getTimeLine()#"
			     + trse.getMessage());}
  }
  /**
  * 拼接由两个条件组成的检索式
  * @param strSQL1 String 条件1
  * @param strSQL2 String 条件2
  * @param strRelation String 关联关系
  * @return String 拼接后的SQL检索式
  */
 public static String buildSQL(String strSQL1, String strSQL2, String strRelation)
 {
   // An empty side returns the other side unchanged, so two empty inputs return strSQL2. Otherwise
   // both sides are wrapped in parentheses around strRelation as given. Example: ("a=1", "b=2",
   // "AND") gives "(a=1) AND (b=2)".
   if (StringUtil.isEmpty(strSQL1)) {
     return strSQL2;
   }
   if (StringUtil.isEmpty(strSQL2)) {
     return strSQL1;
   }
   return "(" + strSQL1 + ") " + strRelation + " (" + strSQL2 + ")";
 }

 /**
  * 获得排序方式
  *
  * 获得排序方式，获取顺序如下所示：
  *-------------------------------------
  * 检索条件对象检索排序字段；
  * 频道排序字段。
  *-------------------------------------
  * @param channelNode ChannelNode  频道对象
  * @param searchData SearchData  检索条件对象
  * @throws WASException  其它错误
  * @return String 排序字段
  */
 public static String getOrderBy(ChannelNode channelNode, SearchData searchData) throws
     WASException
 {
   // The search's own sort order wins and the channel default applies only when it is null or "".
   // A null argument surfaces as a NullPointerException wrapped as code 1001.
   String strOrderBy = "";
   try {
     //匹配SearchData参数
     strOrderBy = searchData.getOrderBy();
     if (strOrderBy == null || strOrderBy.equals("")) {
       strOrderBy = channelNode.getOrderBy();
     }
     return strOrderBy;
   }
   catch (Exception e) {
     Log4JTool.error(e);
     throw new WASException(1001 + "#获得排序方式时出现异常#WASTools.getOrderBy#" +
                       e.getMessage(), e);
   }
 }
 /**
  * <p>
  * 判断字符串是否是int型
  * </p>
  * @param str
  * 待判断的字符串.
  *
  * @return 是int类型则返回true, 否则返回false.
  */
 public static boolean isInt(String str) {
     // The pattern allows an optional minus sign and digits only, with no range check, so
     // "99999999999" returns true although it overflows int. "+5" and "" return false, and a null
     // argument throws NullPointerException.
     if (str.matches("^-?\\d+$")) {
         return true;
     } else {
         return false;
     }
 }
}
