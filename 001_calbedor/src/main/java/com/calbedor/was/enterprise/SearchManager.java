/*
 * Runs searches for the enterprise view and records each outcome on an EnterpriseResultSet.
 * executeSelect, executeSelectWord and executeSelectDic get the connection through eprs, run a
 * query, time it in seconds and store the TRSResultSet and the user's object rights back on eprs.
 * executeSelectDic picks one of the first two by dictionary type, and getDicWord reuses
 * executeSelect to read one record as a quoted key/value string. executeUpdate opens its own
 * connection and closes it in finally, while saveResult needs the result set and valid connection
 * left on eprs by an earlier search. Client TRSException failures are rethrown as WASException
 * with a message whose parts are joined by '#'.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.ClassResultOptions;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.SearchOptions;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

/**
 * 负责处理企业视图的检索事务。
 */
public class SearchManager {
	/**
	 * 创建新的SearchManager实例。
	 */
	public SearchManager() {
	}
	
	/**
	 * 执行TRS检索。
	 * @param eprs 企业视图检索结果集
	 * @param options 检索选项
	 * @return 命中数
	 * @throws WASException 异常
	 */
	public static long executeSelect(EnterpriseResultSet eprs, SearchOptions options, EnterpriseConfig epConfig) throws WASException{
		TRSResultSet trsRS = null;
		long count = 0;
		
		try{
			// Asks eprs to obtain its connection for the configured data source; the next line
			// reads it back through getConn, so this call must come first.
			eprs.getConnection(epConfig.getDataSource());
			TRSConnection conn = eprs.getConn();
			long lBeginTime = 0, lEndTime = 0, lSpendTime = 0;
			int iOption = 0;
			String strDefautCols = "";
			// With null options, which executeSelectDic and getDicWord pass, the option bits stay
			// 0, the default columns stay empty and no options are pushed onto the connection.
			if (options != null){
				// The two advanced option values are merged with bitwise OR, e.g. 1 | 4 gives 5,
				// and the result is passed to the select and kept on eprs.
				iOption = options.getAdvOption(0) | options.getAdvOption(2);
				strDefautCols = options.getStrDefautCols();
				options.setOptionsToConnection(conn);
			}

			lBeginTime = System.currentTimeMillis();
			// On a reconnected result set a continued search reruns eprs's own sources and search
			// word; otherwise the query runs on "@0" with an empty expression, quick or normal as
			// options ask, and no history entry is written.
			if (eprs.isReconnected()){
				if (eprs.isContinue()){
					trsRS = conn.executeSelect(eprs.getSources(), eprs.getSearchword(), true);
				}
				else{
					if (options != null && options.isSelectQuick())
						trsRS = conn.executeSelectQuick("@0", "", "", "", 0, 0, 0, 0);
					else
						trsRS = conn.executeSelect("@0", "", false);
				}
			}
			else{				
				// The quick select is taken only when options ask for it and no classification is
				// set; every other case, including null options, falls to the normal select, which
				// also passes the stat value and the continue flag.
				if (options != null && options.isSelectQuick() && eprs.getClassResultOptions() == null){
					trsRS = conn.executeSelectQuick(eprs.getSources(), eprs.getSearchword(), 
							 eprs.getSort(), strDefautCols, options.getEstimateUnit(), 
							 options.getEstimateStops(), iOption, eprs.getHitPointType());
					// The history entry records the hit count read from trsRS and, for the quick
					// form, an empty stat string; the ephistorymax setting is passed to put along
					// with it.
					if (eprs.isAddToHistory())
						epConfig.getSearchHistory().put(EnterpriseTools.getSearchHistoryData(0, eprs.getSearchword(), null, eprs.getSources()
						, eprs.getObjType(), trsRS.getRecordCount(), eprs.getSort(), ""), AppConfig.getIntProperties("ephistorymax"));
				}
				else{
					trsRS = conn.executeSelect(eprs.getSources(), eprs.getSearchword(), eprs.getSort(), eprs.getStat()
                        , strDefautCols, iOption, eprs.getHitPointType(), eprs.isContinue());
					if (eprs.isAddToHistory())
						epConfig.getSearchHistory().put(EnterpriseTools.getSearchHistoryData(0, eprs.getSearchword(), null, eprs.getSources()
							, eprs.getObjType(), trsRS.getRecordCount(), eprs.getSort(), eprs.getStat()), AppConfig.getIntProperties("ephistorymax"));
				}
			}
			// Classification runs on whichever result set the branches above produced, and the
			// number of classes it returns is kept on croption for later reads.
			if (eprs.getClassResultOptions() != null){ //需对结果集进行分类
				ClassResultOptions croption = eprs.getClassResultOptions();
			    int iClassNum = trsRS.classResult(croption.getStrColumn(), 
					croption.getStrValues(), croption.getIPruneStore(), croption.getStrSortMethod(), 
					croption.isBMixEnable(), croption.getIOption());
			    croption.setIClassNum(iClassNum);
			}
			// The end time is taken after classification, so the stored search time includes it; a
			// negative span is stored as -1, otherwise milliseconds become seconds, e.g. 1250 ms
			// gives 1.25.
			lEndTime = System.currentTimeMillis();
			lSpendTime = lEndTime - lBeginTime;
			if (lSpendTime < 0)
				eprs.setSearchTime(-1);
			else
				eprs.setSearchTime((double)lSpendTime / 1000.0);
			
			// These setters keep the licence code, option bits, default columns and result set on
			// eprs, so later calls such as saveResult, and executeSelectWord through
			// getDefautCols, can reuse them.
			eprs.setLicenceCode(eprs.getConn().getLicenceCode());
			eprs.setOption(iOption);
			eprs.setDefautCols(strDefautCols);
			eprs.setTrsRS(trsRS);
			
			// The returned count comes from getRecordCount(1), while the history entries above use
			// the no-argument form.
			count = trsRS.getRecordCount(1);
			// Writes the search that actually ran back into options, so the caller's options
			// mirror eprs after the call.
			if (options != null){
				options.setSearchdb(eprs.getSources());
				options.setSearchword(eprs.getSearchword());
				options.setSort(eprs.getSort());
				options.setStat(eprs.getStat());
			}
			// Rights are looked up only for a single source; a ';' in sources means several
			// sources and sets the rights to 0.
			if (eprs.getSources().indexOf(";") == -1)
				eprs.setUserObjectRight(ObjectManager.getUserRightInfo(eprs.getConn(), eprs.getObjType(), eprs.getSources(), epConfig.getUser()));
			else
				eprs.setUserObjectRight(0);
		}
		catch (TRSException trse){
            // The message joins a code, a description, the method name and the client's message
            // with '#'.
            throw new WASException("1001#进行TRS检索时出现异常#SearchManager.executeSelect#" + trse.getMessage());
		}
		
		return count;
	}
	
	/**
	 * 执行词的匹配检索
	 * @param eprs 企业视图检索结果集
	 * @return 命中数
	 * @throws WASException 异常
	 */
	public static long executeSelectWord(EnterpriseResultSet eprs, EnterpriseConfig epConfig) throws WASException{
		TRSResultSet trsRS = null;
		long count = 0;
		
		try{
            // Keyword and sources are checked before any connection is obtained; these
            // WASExceptions are not caught by the TRSException handler and reach the caller as
            // they are.
            if (null == eprs.getKeyword()){
                throw new WASException("1001#查询索引词出错#SearchManager.executeSelectWord#keyword为空");
            }
            if (null == eprs.getSources()){
                throw new WASException("1001#查询索引词出错#SearchManager.executeSelectWord#sources为空");
            }
            // An empty keyword becomes "%" and is written back to eprs, so the caller sees the
            // replacement too.
            if (0 == eprs.getKeyword().length()){
                eprs.setKeyword("%");
            }
            String searchword = eprs.getKeyword();
            // A non-empty default column turns the keyword into a column expression, e.g. column
            // TITLE and keyword ab give "TITLE=ab".
            if (eprs.getDefautCols().trim().length() != 0){
                searchword = eprs.getDefautCols().trim() + "=" + searchword;
            }
            // selectdb falls back to sources when null or empty; EnterpriseTools then splits it
            // into the name and owner arguments the word select takes.
            String selectdb = eprs.getSelectdb();
            if (null == selectdb || 0 == selectdb.length()){
                selectdb = eprs.getSources();
            }
            eprs.getConnection(epConfig.getDataSource());
            TRSConnection conn = eprs.getConn();
            long lBeginTime = 0, lEndTime = 0, lSpendTime = 0;
			lBeginTime = System.currentTimeMillis();
            trsRS = conn.executeSelectWord(EnterpriseTools.getSourceName(selectdb), EnterpriseTools.getSourceOwner(selectdb), 
                searchword, eprs.getSort(), eprs.getPruneLimit());
			lEndTime = System.currentTimeMillis();
			lSpendTime = lEndTime - lBeginTime;
			if (lSpendTime < 0)
				eprs.setSearchTime(-1);
			else
				eprs.setSearchTime((double)lSpendTime / 1000.0);
            eprs.setTrsRS(trsRS);
            // Runs after setTrsRS so the page is formatted from the new result set.
            eprs.formatCurrentPage(100);
            // Unlike executeSelect, the count here uses the no-argument getRecordCount.
            count = trsRS.getRecordCount();
            if (eprs.getSources().indexOf(";") == -1)
                eprs.setUserObjectRight(ObjectManager.getUserRightInfo(eprs.getConn(), eprs.getObjType(), eprs.getSources(), epConfig.getUser()));
            else
                eprs.setUserObjectRight(0);
		}
		catch (TRSException trse){
            throw new WASException("1001#进行TRS检索时出现异常#SearchManager.executeSelect#" + trse.getMessage());
		}
		
		return count;
	}
    
    /**
     * 根据缺省显示字段获得概览需要显示的字段构成的字符串数组
     * @param eprs 企业视图检索结果集
     * @param epConfig 对象配置信息
     */
    public static void getOutlineDisplayColumns(EnterpriseResultSet eprs, EnterpriseConfig epConfig) throws WASException{
        // A non-null array holds string indexes into the default outline columns; null means the
        // sources have no custom layout.
        String[] indexes = EnterpriseTools.getCustomOutlineDisplayColumns(eprs.getSources(), epConfig);
		if (indexes != null){ //存在定制显示字段则利用定制字段
			// This call fills eprs's outline column and type arrays, which the loop below picks
			// entries from by index.
			ObjectManager.getOutlineDisplayColumns(eprs, epConfig, false);
			String[] cols = eprs.getOutlinecols();
			String[] coltypes = eprs.getOutlinecolsType();
			String[] outlines = new String[indexes.length];
			String[] types = new String[indexes.length];
			for (int i = 0; i < indexes.length; i++){
				// A non-integer index or one past the end becomes an empty column of type "0", so
				// each custom index keeps its slot; e.g. indexes {"2","x"} over three columns give
				// {cols[2], ""}.
				if (WASTools.isInt(indexes[i]) && Integer.parseInt(indexes[i]) < cols.length){
					outlines[i] = cols[Integer.parseInt(indexes[i])];
					types[i] = coltypes[Integer.parseInt(indexes[i])];
				}
				else{
					outlines[i] = "";
					types[i] = "0";
				}
			}
			eprs.setOutlinecols(outlines);
			eprs.setOutlinecolsType(types);
		}
		else //不存在则利用系统缺省字段
			ObjectManager.getOutlineDisplayColumns(eprs, epConfig, true);
    }
    
    /**
     * 根据缺省显示字段获得详览需要显示的字段构成的字符串数组
     * @param eprs 企业视图检索结果集
     * @param epConfig 对象配置信息
     */
    public static void getDetailDisplayColumns(EnterpriseResultSet eprs, EnterpriseConfig epConfig) throws WASException{
        // The custom detail columns are stored as returned, including null.
        String[] indexes = EnterpriseTools.getCustomDetailDisplayColumns(eprs.getSources(), epConfig);
        eprs.setDetailcols(indexes);
    }
    
    /**
	 * 执行词典检索。
	 * @param eprs 企业视图检索结果集
	 * @return 词的详细显示文件URL
	 * @throws WASException 异常
	 */
	public static String executeSelectDic(EnterpriseResultSet eprs, EnterpriseConfig epConfig) throws WASException{
		String url = "";
		
		try{
            int iType;
			eprs.getConnection(epConfig.getDataSource());
			TRSConnection conn = eprs.getConn();
            // Only the first database returned is inspected; when none comes back nothing is
            // searched and an empty url is returned.
            TRSDataBase[] object = conn.getDataBases(eprs.getSources(), 510, 0);
            // objType is set before either search, so the rights lookup inside them uses "Dic".
            eprs.setObjType("Dic");
            if (object.length > 0){
                iType = object[0].getType();
                if (iType == 54 || iType == 56 || iType == 55){ //根据词典而定，若为同义、反义、主题词典则使用executeSelect，否则使用executeSelectWord
                    // History is turned off only for this branch; passing null options leaves
                    // executeSelect with no option bits and no default columns.
                    eprs.setAddToHistory(false);
                    executeSelect(eprs, null, epConfig);
                }
                else
                    executeSelectWord(eprs, epConfig);
                    
                // The page is chosen from the type on both branches.
                url = getDicRecordUrl(iType);
            }
		}
		catch (TRSException trse){
            throw new WASException("1001#进行TRS检索时出现异常#SearchManager.executeSelectDic#" + trse.getMessage());
		}
		
		return url;
	}

    /**
     * 根据词典类型确定词的详细显示文件
     * @param iType 词典类型
     * @return 词的详细显示文件URL
     */
    public static String getDicRecordUrl(int iType){
        String url = "";
        // Types 54, 55 and 56 map to the three dedicated pages, the same types that
        // executeSelectDic sends to executeSelect; any other type gets the normal page.
        switch (iType){
            case 54:
                url = "dic/dic_rec_thesaurus.jsp";
                break;
            case 55:
                url = "dic/dic_rec_synonym.jsp";
                break;
            case 56:
                url = "dic/dic_rec_antonym.jsp";
                break;
            default:
                url = "dic/dic_rec_normal.jsp";
        }
        return url;
    }

    /**
     * 获得一个词的信息
     * @param eprs 企业视图检索结果集
	 * @param epConfig 创建连接所需信息
     * @return 词的信息
     */
    public static String getDicWord(EnterpriseResultSet eprs, EnterpriseConfig epConfig) throws WASException{
        StringBuilder sb = new StringBuilder();
        
        try{
            // Narrows the search to one record, e.g. record 12 and search word ab give "DOCID=12
            // and (ab)"; an empty search word leaves just "DOCID=12".
            String searchword = "DOCID=" + eprs.getRecordID();
            if (eprs.getSearchword().length() > 0)
                searchword += " and (" + eprs.getSearchword() + ")";
            // The combined expression replaces eprs's search word and the continue flag is set, so
            // even on a reconnected result set executeSelect runs it against eprs's own sources.
            eprs.setSearchword(searchword);
            eprs.setContinue(true);
            executeSelect(eprs, null, epConfig);
            // Only the first record is read; with no hits the method returns an empty string,
            // otherwise a string of the form {'CTM':'...', ..., 'DOCID': '12'}.
            if (eprs.getTrsRS().getRecordCount() > 0){
                eprs.getTrsRS().moveFirst();
                sb.append("{'CTM':'");
                sb.append(eprs.getTrsRS().getString("CTM"));
                sb.append("', 'CLT':'");
                sb.append(eprs.getTrsRS().getString("CLT"));
                sb.append("', 'CBT':'");
                sb.append(eprs.getTrsRS().getString("CBT"));
                sb.append("', 'CNT':'");
                sb.append(eprs.getTrsRS().getString("CNT"));
                sb.append("', 'CPT':'");
                sb.append(eprs.getTrsRS().getString("CPT"));
                sb.append("', 'CUF':'");
                sb.append(eprs.getTrsRS().getString("CUF"));
                sb.append("', 'CCC':'");
                sb.append(eprs.getTrsRS().getString("CCC"));
                sb.append("', 'CAB':'");
                sb.append(eprs.getTrsRS().getString("CAB"));
                sb.append("', 'CABF':'");
                sb.append(eprs.getTrsRS().getString("CABF"));
                sb.append("', 'CRT':'");
                sb.append(eprs.getTrsRS().getString("CRT"));
                sb.append("', 'CHN':'");
                sb.append(eprs.getTrsRS().getString("CHN"));
                sb.append("', 'CSN':'");
                sb.append(eprs.getTrsRS().getString("CSN"));
                sb.append("', 'CLE':'");
                sb.append(eprs.getTrsRS().getString("CLE"));
                sb.append("', 'CPCC':'");
                sb.append(eprs.getTrsRS().getString("CPCC"));
                sb.append("', 'DOCID': '");
                sb.append(eprs.getRecordID());
                sb.append("'}");
            }
        }
        catch (WASException wase){
            // A WASException from executeSelect passes through unchanged; any other exception,
            // such as a TRSException from the reads, is wrapped.
            throw wase;
        }
        catch (Exception e){
            throw new WASException("1001#获取词出错#SearchManager.setImportObjectColumns#" + e.getMessage());
        }
        return sb.toString();
    }

	/**
	 * 修改数据库的数据记录
	 * @param strName 数据库名
     * @param strOwner 所在数据源
     * @param strValues 字段值，为null时执行删除操作
     * @param strWhere 更新和删除操作时表示条件，为null时执行插入操作
     * @return 执行操作命中的记录数
	 * @throws WASException 异常
	 */
    public static int executeUpdate(String strName, String strOwner, String strValues, String strWhere, EnterpriseConfig epConfig) throws WASException {
		int count = 0;
		
		TRSConnection conn = null;
		// editType is replaced by the chosen operation's label before any client call, so the
		// error message names the operation that failed.
		String editType = "维护";
        try {
            // Unlike the search methods this opens a connection of its own instead of using eprs,
            // and finally closes it whatever the outcome.
            conn = EnterpriseTools.getTRSConnection(epConfig.getDataSource(), null, null);
            // The operation follows which arguments are null: null values deletes, null where
            // inserts, and both present updates; an empty required string skips the call and 0 is
            // returned.
            if (strValues == null) {
                editType = "删除";
                if (strWhere != null && strWhere.length() > 0)
                    count = conn.executeDelete(strName, strOwner, strWhere, true);
            }
            else if (strWhere == null) {
                editType = "添加";
                if (strValues.length() > 0)
                    count = conn.executeInsert(strName, strOwner, strValues);
            }
            else {
                editType = "修改";
                if (strValues.length() > 0 && strWhere.length() > 0){
                    count = conn.executeUpdate(strName, strOwner, strValues, strWhere);
                }
            }
        }
		catch (WASException wase){
			throw wase;
		}
		catch (TRSException trse){
            throw new WASException("1001#" + editType + "记录出错#SearchManager.executeUpdate#" + trse.getMessage());
		}
		finally {
            if(conn != null)
            {
                conn.close();
                conn = null;
            }
        }

		return count;
	}
	
    /**
     * 直接保存检索结果集（支持格式化输出）。
     * @param strFileName  存储结果集的文件全路径
     * @param strColumns  存储所需要的列名
     * @param strRecords  存储所需要的命中记录序号
     * @param iFormat 输出格式
     * @param iSourceMode 来源方式
     * @return 存储成功了的记录数
     * @throws WASException 异常
     */
    public static int saveResult(EnterpriseResultSet eprs, String strFileName, 
		String strColumns, String strRecords, int iFormat, int iSourceMode) throws WASException {
		
		int res = 0;
		try {
            // Both checks run before saving; the result set and a valid connection come from an
            // earlier search on the same eprs.
            if (eprs.getTrsRS() == null)
                throw new WASException("1001#保存记录出错#SearchManager.saveResult#TRS结果集为空");
            else if (eprs.getConn() == null || !eprs.getConn().isValid())
                throw new WASException("1001#保存记录出错#SearchManager.saveResult#TRSConnction为空或不可用");
    		res = eprs.getTrsRS().saveResult(strFileName, strColumns, strRecords, iFormat, iSourceMode);
		}
		catch (WASException wase){
			throw wase;
		}
		catch (TRSException trse){
            throw new WASException("1001#保存记录出错#SearchManager.saveResult#" + trse.getMessage());
		}
		return res;
	}
	
    /**
     * 获得检索的地址
     * @param request HttpServletRequest对象
     * @param encoding 当前编码
     * @return 检索的地址
     */
    public static String getSearchUrl(HttpServletRequest request, String encoding) throws WASException{
        // Each parameter present on the request is appended as "&name=value" encoded with the
        // given charset, e.g. searchword "a b" under UTF-8 adds "&searchword=a+b".
        String url = "";
        try{
            // act is kept only when its value is exactly "dt".
            if (null != request.getParameter("act") && "dt".equals(request.getParameter("act")))
                url += "&act=dt";
            if (null != request.getParameter("licencecode"))
                url += "&licencecode=" + URLEncoder.encode(RequestOperation.getParameter(request, "licencecode"), encoding);
            if (null != request.getParameter("searchword"))
                url += "&searchword=" + URLEncoder.encode(RequestOperation.getParameter(request, "searchword"), encoding);
            if (null != request.getParameter("searchdb"))
                url += "&searchdb=" + URLEncoder.encode(RequestOperation.getParameter(request, "searchdb"), encoding);
            if (null != request.getParameter("objtype"))
                url += "&objtype=" + URLEncoder.encode(RequestOperation.getParameter(request, "objtype"), encoding);
            if (null != request.getParameter("sort"))
                url += "&sort=" + URLEncoder.encode(RequestOperation.getParameter(request, "sort"), encoding);
            if (null != request.getParameter("stat"))
                url += "&stat=" + URLEncoder.encode(RequestOperation.getParameter(request, "stat"), encoding);
            if (null != request.getParameter("page"))
                url += "&page=" + URLEncoder.encode(RequestOperation.getParameter(request, "page"), encoding);
            // docid and sect are added only when they pass WASTools.isInt, and are appended
            // without encoding.
            if (null != request.getParameter("docid") && WASTools.isInt(request.getParameter("docid")))
                url += "&docid=" + RequestOperation.getParameter(request, "docid");
            if (null != request.getParameter("sect") && WASTools.isInt(request.getParameter("sect")))
                url += "&sect=" + RequestOperation.getParameter(request, "sect");
            if (null != request.getParameter("defaultcols"))
                url += "&defaultcols=" + URLEncoder.encode(RequestOperation.getParameter(request, "defaultcols"), encoding);
            if (null != request.getParameter("selectdb"))
		        url += "&selectdb=" + URLEncoder.encode(RequestOperation.getParameter(request, "selectdb"), encoding);
            if (null != request.getParameter("keyword"))
		        url += "&keyword=" + URLEncoder.encode(RequestOperation.getParameter(request, "keyword"), encoding);
            if (null != request.getParameter("prunelimit"))
                url += "&prunelimit=" + URLEncoder.encode(RequestOperation.getParameter(request, "prunelimit"), encoding);
            if (null != request.getParameter("content_height"))
                url += "&content_height=" + URLEncoder.encode(RequestOperation.getParameter(request, "content_height"), encoding);
            if (null != request.getParameter("content_width"))
                url += "&content_width=" + URLEncoder.encode(RequestOperation.getParameter(request, "content_width"), encoding);
            // The prefix is added last so every optional parameter above is appended with a
            // leading "&" and follows "sessionid" directly. The value is the session id from
            // getId().
            url = "esearch?sessionid=" + request.getSession().getId() + url;
        }
        catch (WASException wase){
            throw wase;
        }
        catch (Exception e){
            throw new WASException("1001#获取url出错#SearchManager.getSearchUrl#" + e.getMessage());
        }
        return url;
    }
}
