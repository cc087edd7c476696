/*
 * A JSP body tag that shows one page of records from a channel's result set and evaluates its body
 * once per record. doStartTag gathers the page objects and site config, loads the login config and
 * copies the request's SearchData. It then resolves the channel, finds a cached MapWASResultSet or
 * builds and caches one (with a total count unless counting is turned off), and works out the
 * begin and end record numbers for the current page. doAfterBody writes each pass of the body and
 * moves count, and the result set cursor through countAdd, until end or the last row. doEndTag may
 * free the cached result set for the channel.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.AppMonitorItem;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Outline extends BodyTagSupport { 
	
	/**
	 * Whatever the channelid attribute holds, doStartTag replaces it with the channel from the
	 * search data or the login config, and doEndTag uses that value to free the cache.
	 */
	String channelID;
	String prePage = "";
	String target = "";
	String dateFormat = "";
	String relateChannel = "";
	String strCheckIP = "";
	String checkColumn = "";
	String strFreeAfterTag = "";
	String strSqlCondition = "";
	String totalRecord = "";
	
	/**
	 * When true, doAfterBody repeats the body without calling countAdd, so it does not move count
	 * or the cursor.
	 */
	boolean tagRecord = false;
	boolean tagColumn = false;
	
	/**
	 * begin, end and count are 1-based record numbers, and count is the current record.
	 */
	int begin;
	int end;
	int count;
	
	ServletContext application;
	HttpSession session = null;
	JspWriter out;
	ServletRequest request;

	WASConfig wasConfig;
	WASSite wasSite;
	LoginConfig loginConfig;
	SearchData searchData;
	
	MapWASResultSet mapWASResultSet;
	AppMonitorItem monitorItem = null;


	public Outline () {
		this.channelID = "";
	}



	public void setChannelid (String channelID) {
		this.channelID = channelID;
	}



	public String getChannelid () {
		return this.channelID;
	}
 


	public void setTarget (String target) {
		this.target = target;
	}

	   

	public String getTarget () {
		return this.target;
	}
	
	public void setPrepage (String prepage) {
		this.prePage = prepage;
	}

	   

	public String getPrepage () {
		return this.prePage;
	}
	
	public void setDateformat (String dateformat) {
		this.dateFormat = dateformat;
	}

	   

	public String getDateformat () {
		return this.dateFormat;
	}
	
	public void setRelatechannel(String relateChannel) {
		this.relateChannel = relateChannel;
	}
	
	public String getRelatechannel() {
	    return this.relateChannel;
	}

	public void setCheckip (String strCheckIP) {
		this.strCheckIP = strCheckIP;
	}
    

	public String getCheckip () {
		return this.strCheckIP;
	}

	public void setCheckcolumn (String checkColumn) {
		this.checkColumn = checkColumn;
	}
    

	public String getCheckcolumn () {
		return this.checkColumn;
	}

	public void setFreeaftertag (String strFreeAfterTag) {
		this.strFreeAfterTag = strFreeAfterTag;
	}
    

	public String getFreeaftertag () {
		return this.strFreeAfterTag;
	}

	public void setSqlcondition (String strSqlCondition) {
		this.strSqlCondition = strSqlCondition;
	}
    

	public String getSqlcondition () {
		return this.strSqlCondition;
	}

	public void setTagRecord(boolean tagRecord) {
		this.tagRecord = tagRecord;
	}
	
	public boolean getTagRecord() {
		return this.tagRecord;
	}

	public void setTagColumn(boolean tagColumn) {
		this.tagColumn = tagColumn;
	}
	
	public boolean getTagColumn() {
		return this.tagColumn;
	}
	
	/**
	 * The setters reject values below 1, but doStartTag assigns begin, end and count directly, so
	 * those values skip this check.
	 */
	public void setBegin(int begin) throws WASException {
		if (begin < 1) {
			throw new WASException ("XXX#设置了非法的记录开始号'" + begin + "'#Outline.setBegin#");
		}
		this.begin = begin;
	}
	
	public int getBegin() {
		return this.begin;
	}
	
	public void setEnd(int end) throws WASException {
		if (end < 1) {
			throw new WASException ("XXX#设置了非法的记录终止号'" + end + "'#Outline.setEnd#");
		}
		this.end = end;
	}
	
	public int getEnd() {
		return this.end;
	}

	public void setCount(int count) throws WASException {
		if (count < 1) {
			throw new WASException ("XXX#设置了非法的当前记录号'" + count + "'#Outline.setEnd#");
		}
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}

	/**
	 * Increments count first and moves the cursor only while count is still within end. For
	 * example, with end 30 and count 30, count becomes 31 and the method returns false without
	 * touching the result set.
	 */
	public boolean countAdd() throws WASException {
		count += 1;
		if (count <= end) {
			return this.mapWASResultSet.moveTo(count);
		} else {
			return false;
		}
	}

	public SearchData getSearchData() {
		return this.searchData;
	}

	public void setTotalrecord (String totalRecord) {
		this.totalRecord = totalRecord;
	}
    

	public String getTotalrecord () {
		return this.totalRecord;
	}

	/**
	 * Any failure, whether thrown here or by the tools, is swallowed and turned into SKIP_BODY, so
	 * the body is never shown with half-built state.
	 */
	public int doStartTag () {
		try	{
			out = pageContext.getOut();
			if (out == null) {
				throw new WASException ("XXX#获得out失败#Outline.doStartTag#");
			}

			this.application = pageContext.getServletContext();
			if (application == null) {
				throw new WASException ("XXX#获得application失败#Outline.doStartTag#");
			}
			
			session = pageContext.getSession();
			if (session == null) {
				throw new WASException ("XXX#获得session失败#Outline.doStartTag#");
			}
			
			request = pageContext.getRequest();
			if (request == null) {
				throw new WASException ("XXX#获得request失败#Outline.doStartTag#");
			}
			
			wasConfig = (WASConfig) application.getAttribute("wasconfig");
			if (wasConfig == null) {
				throw new WASException ("XXX#配置信息还未构造完成#Outline.doStartTag#");
			}

			wasSite = wasConfig.getSite();
			if (wasSite == null) {
				throw new WASException ("XXX#默认站点不存在#Outline.doStartTag#");
			}

 			loginConfig = PTools.loadLoginConfig(session, (HttpServletRequest) request, wasConfig, wasSite);
			
			// The request-level SearchData is parsed from the parameters only once per request and
			// stored, so later lookups in the same request reuse it.
			SearchData requestSearchData = (SearchData) request.getAttribute("searchdata");

			if (requestSearchData == null) {
				requestSearchData = new SearchData();
				PTools.getSearchDataFromRequest((HttpServletRequest) request, wasConfig, wasSite, loginConfig, requestSearchData);
				
				request.setAttribute("searchdata", requestSearchData);
			}
			searchData = new SearchData(requestSearchData);		
			
			// A non-empty sqlcondition replaces the search word and clears the previous search
			// word and the primary key value on the local copy.
			if (!this.getSqlcondition().equals("")) {
				searchData.setSearchWord(this.getSqlcondition());
				searchData.setPreSearchWord("");
				searchData.setPrimaryKeyValue("");
			}
			
			
			// 计算现在系统要操作的频道号
			channelID = searchData.getChannelID();
			
			if (channelID.equals("")) {
				channelID = loginConfig.getCurrentChannel();
				if (channelID.equals("")) {
					throw new WASException ("XXX#未设置频道号参数且未对任何频道进行检索#Outline.doStartTag#");
				}
			}
			
			// channelID may be a comma list such as "3,5". Only "3" is checked as an integer, but
			// the whole string is used for the lookups.
			String channelIDs[] = PTools.splitString(channelID, ",");

			// 只校验第一个频道号
			if (channelIDs == null) {
				throw new WASException ("XXX#频道号数组为空#Outline.doStartTag#");
			}
			try {
				Integer.parseInt(channelIDs[0]);
			} catch (NumberFormatException e) {
				throw new WASException ("XXX#非法的频道号'" + channelIDs[0] + "'#Outline.doStartTag#");
			}
			
			// The page query uses search type 2, and the count query at 318 uses type 1 on a copy
			// of it.
			SearchData pageSearchData = new SearchData(searchData);
			pageSearchData.setChannelID(channelID);
			pageSearchData.setSearchType(2);
			
			int numberPerPage = loginConfig.getLoginInfo().getUser().getNumberPerPage();
			
			// A cached result set for this channel and search is reused as is. Only on a miss is
			// one built and then stored at 350.
			mapWASResultSet = PTools.getMapWASResultSet(request, wasConfig, channelID, pageSearchData);
			if (mapWASResultSet == null) {
				WASUser user = loginConfig.getUser();
				
				// With counting off, the new result set gets -2 as its record count and as its
				// single records entry.
				if (!wasConfig.getIfCount()) {
					// 如果设置了不计数
					mapWASResultSet = PTools.getMapWASResultSet(request, wasConfig, pageSearchData.getChannelID(), pageSearchData);
					if (mapWASResultSet == null) {
							this.mapWASResultSet = new MapWASResultSet(wasConfig, user, pageSearchData);
							// -2 表示总记录数未知
							this.mapWASResultSet.setRecordCount(-2);
							
							int records[] = {-2};
							mapWASResultSet.setRecords(records);
						}
				} 
				
				else {
					SearchData countSearchData = new SearchData(pageSearchData);
					countSearchData.setSearchType(1);
					
					// 取总记录数：优先使用已缓存的结果，没有时实时获取
						
					MapWASResultSet mapCountResultSet = null;
					
					// 1. 如果是检索，则不使用已缓存的总记录数，重新获取
					if (!this.strSqlCondition.equals("")) {
						PTools.getRecordCount(request, wasConfig, loginConfig, pageSearchData);
						mapCountResultSet = PTools.getMapWASResultSet(request, wasConfig, countSearchData.getChannelID(), countSearchData);
					}
					
					// 2. 如果不是检索，先试图获取已缓存的数据
					else {
						mapCountResultSet = PTools.getMapWASResultSet(request, wasConfig, countSearchData.getChannelID(), countSearchData);
						if (mapCountResultSet == null) {
							// 试图获取已缓存的数据时未能取到，就需要实时获取总记录数
							PTools.getRecordCount(request, wasConfig, loginConfig, pageSearchData);
							mapCountResultSet = PTools.getMapWASResultSet(request, wasConfig, countSearchData.getChannelID(), countSearchData);
						}
					}
						
					mapWASResultSet = PTools.getMapWASResultSet(request, wasConfig, pageSearchData.getChannelID(), pageSearchData);
					if (mapWASResultSet == null) {
						this.mapWASResultSet = new MapWASResultSet(wasConfig, user, pageSearchData);
						
						// Copies the count query's result into the new page result set, so it
						// carries the total record count when one was found.
						if (mapCountResultSet != null) {
							this.mapWASResultSet.copyMapWASResultSet(mapCountResultSet);
						}
					}
				}
				
				PTools.setMapWASResultSet(request, wasConfig, this.mapWASResultSet, pageSearchData);
			}
			
			int page = searchData.getPage();
			
			// 设置了相关频道时从第一条记录开始
			if (!this.relateChannel.equals("")) {
				this.begin = 1;
			} 
			// 其它检索，则按当前页计算
			else {
				// For example, page 3 with 10 records per page gives begin 21.
				this.begin = (page - 1) * numberPerPage + 1;
			}

			// The long cast stops the product from overflowing int. With 25 records, page 3 and 10
			// per page, 30 >= 25, so end becomes 25. An unknown count of -2 always satisfies the
			// test, so end becomes the full page, 30.
			if ((long) page * numberPerPage >= mapWASResultSet.getRecordCount()) {
				if (mapWASResultSet.getRecordCount() == -2) {
					// 总记录数未知时按整页计算结束号
					this.end = page * numberPerPage;
				}
				else {
					/* 计了总数的，到最后一页虽然是不完整的，但也没理由非返回一个完整页，所以取实际的值
					   比如记录总数为4，每页显示3条，查询第2页时，返回的是(4, 4)，实际只有1条记录
					 */
					this.end = mapWASResultSet.getRecordCount();
				}
			} else {
				this.end = page * numberPerPage;
			}
			
			// Leaving count one below begin means the next countAdd lands on record begin. If
			// begin is past end, count stays at begin and doAfterBody stops on its first check.
			this.count = this.begin;
			if (count <= this.end) {
				count--;
			}
			
			// Sets the "columnin" page attribute to "outline" for other code on the page to read.
			pageContext.setAttribute("columnin", "outline");

			return EVAL_BODY_TAG;
		} catch (WASException e) {
			return SKIP_BODY;
		} catch (Exception e) {
			return SKIP_BODY;
		}
	}


	/**
	 * Each pass writes out the text the body produced and clears the buffer, so the next pass
	 * starts empty.
	 */
	public int doAfterBody() throws JspTagException {
		BodyContent bodyContent = getBodyContent();		
		try {
			String strTemp = bodyContent.getString();
			bodyContent.clearBody();
			pageContext.getOut().print(strTemp);
			bodyContent.writeOut(this.getPreviousOut());
			bodyContent.clearBody();

			// The end and last-row checks come before any advance. With tagRecord set, the body
			// repeats with count unchanged.
			if ((this.count > end) || this.mapWASResultSet.isAfterLast()) {
				return SKIP_BODY;
			} else if (tagRecord || countAdd()) {
				return EVAL_BODY_AGAIN;
			} else {
				return SKIP_BODY;
			}
		} 
		catch (Exception e) {
			return SKIP_BODY;
		}
	}

	/**
	 * An empty freeaftertag defers to the config. "yes" or "1" in any letter case forces freeing,
	 * and any other value turns it off. A null request means doStartTag failed early, so nothing
	 * is freed.
	 */
	public int doEndTag() {
		try {
			if (request != null) {
				boolean freeAfter = false;
				if (this.getFreeaftertag().equals("")) {
					if (wasConfig != null) 
						freeAfter = wasConfig.getFreeAfterTag();
				}  
				else if ((this.getFreeaftertag().equalsIgnoreCase("yes")) || 
						 (this.getFreeaftertag().equalsIgnoreCase("1"))) {
					freeAfter = true;
				}
				if (freeAfter) {
					// channelID here is the resolved channel string, which may be a comma list.
					PTools.freeMapWASResultSet(request, this.channelID);
				}
			}
			return EVAL_PAGE;
		} catch (Exception e) {
			return EVAL_PAGE;
		}
	}
}
