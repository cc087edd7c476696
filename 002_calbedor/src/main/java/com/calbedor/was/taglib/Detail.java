/*
 * Renders one tag body for each record number in the request's "record" parameters and records a
 * charge for each record shown. doStartTag gathers the page objects and site configuration, and
 * reuses or builds the search data shared on the request. It then finds or builds a result set for
 * a search-type-3 copy of that data, stores it on the request and positions it on the first
 * record. doAfterBody flushes the body, advances the index and charges the next record, and
 * doEndTag may free the channel's result sets. Fields carry state between these callbacks, so
 * doStartTag must run first.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.user.WASUser;

import java.sql.Connection;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Detail extends BodyTagSupport {
	String channelID = "";
	String countColumn = "" ,relationChannelID = "" ,relationColumn = "" ,dateFormat = "",target = "_self";
	/**
	 * Integer forms of the "record" parameters; number indexes into it, reset to 0 in doStartTag
	 * and raised by one in each doAfterBody.
	 */
	int[] records;
	String strPage = null,strPageCount = null;
	String strCheckIP = "",checkColumn = "";
	String strFreeAfterTag = "";
	String strRelationColumnName = "";
	String strRelationPrimaryColumn = "";
	String strRelationName="";
	String strRelationSeparator = ";";
	String strRelationFlag = "or";
	String strRelationType ="equals";
	boolean tagRecord = false,tagColumn = false;
	int number;

	ServletContext application;
	HttpSession session = null;
	JspWriter out;     //页面输出类
	ServletRequest request;
	WASConfig wasConfig;
	WASSite wasSite;
	LoginConfig loginConfig;
	SearchData searchData;
	MapWASResultSet mapWASResultSet;
	WASUser wasuser = null;


	public Detail() {
	}

	public void setChannelid(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelid() {
		return channelID;
	}

	public void setCountcolumn(String countColumn) {
		this.countColumn = countColumn;
	}

	public String getCountcolumn() {
		return countColumn;
	}

	public void setRelationchannelid(String relationChannelID){
		this.relationChannelID = relationChannelID;
	}

	public String getRelationchannelid(){
		return relationChannelID;
	}

	public void setRelationcolumn(String relationColumn){
		this.relationColumn  = relationColumn;
	}

	public String getRelationcolumn(){
		return relationColumn;
	}

	public void setDateformat(String dateFormat){
		this.dateFormat  = dateFormat;
	}

	public String getDateformat(){
		return dateFormat;
	}

	public void setTarget(String target){
		this.target  = target;
	}

	public String getTarget(){
		return target;
	}

   public void setPage(String strPage){
		this.strPage  = strPage;
   }

   public String getPage(){
	   	return strPage;
   }

   /**
    * Only a null page value counts as unset, so an empty string given as the attribute still
    * returns true.
    */
   public boolean isSetPage(){
		return strPage != null;
   }

   public void setPageCount(String strPageCount){
	this.strPageCount  = strPageCount;
   }

   public String getPageCount(){
   	return strPageCount;
   }

   public void setCheckip(String strCheckIP){
		this.strCheckIP  = strCheckIP;
   }

   public String getCheckip(){
	   	return strCheckIP;
   }


   public void setCheckcolumn(String checkColumn){
		this.checkColumn  = checkColumn;
   }

   public String getCheckcolumn(){
	   	return checkColumn;
   }


   public void setFreeaftertag(String strFreeAfterTag){
	this.strFreeAfterTag  = strFreeAfterTag;
   }

   public String getFreeaftertag(){
   	return strFreeAfterTag;
   }


   public void setRelationcolumnname(String strRelationColumnName){
	   	this.strRelationColumnName = strRelationColumnName;
   }

   public String getRelationcolumnname(){
   		return strRelationColumnName;
   }


   public void setRelationprimarycolumn(String strRelationPrimaryColumn){
	   	this.strRelationPrimaryColumn = strRelationPrimaryColumn;
   }

   public String getRelationprimarycolumn(){
   		return strRelationPrimaryColumn;
   }
   
   public void setRelationname(String strRelationName){
	   	this.strRelationName = strRelationName;
   }

   public String getRelationname(){
   		return strRelationName;
   }
   
   
   public void setRelationseparator(String strRelationSeparator){
	   	this.strRelationSeparator = strRelationSeparator;
   }

   public String getRelationseparator(){
   		return strRelationSeparator;
   }
   
   public void setRelationflag(String strRelationFlag){
	   	this.strRelationFlag = strRelationFlag;
   }

   public String getRelationflag(){
   		return strRelationFlag;
   }
   
   public void setRelationtype(String strRelationType){
	   	this.strRelationType = strRelationType;
   }

   public String getRelationtype(){
   		return strRelationType;
   }   

   public boolean isSetPageCount(){
		return strPageCount != null;
   }

	//标签属性，标志内容是否记录，作为记录数据读取标签的属性
	public void setTagRecord(boolean tagRecord){
		this.tagRecord = tagRecord;
	}
	public boolean getTagRecord(){
		return  tagRecord;
	}
	//标签属性，标志内容是否栏目，作为栏目数据读取标签的属性
	public void setTagColumn(boolean tagColumn){
		this.tagColumn = tagColumn;
	}
	public boolean getTagColumn(){
		return  tagColumn;
	}

	/**
	 * Returns the record number at the current index; with records {5,9} and number 1 this gives
	 * 9, and once number reaches 2 the bound check fails and it throws.
	 */
	public int getCount() throws WASException{

		if(records!=null && number<records.length){
			return records[number];
		}
		throw new WASException("XXX#记录号数组为空#Detail.getCount#");
	}

	/**
	 * Returns the SearchData built in doStartTag from the shared one, not the shared request
	 * attribute itself; null before doStartTag runs.
	 */
	public SearchData getSearchData(){
		return searchData;
	}

	//初始化
	public int doStartTag() throws JspException {
		try{
			out = pageContext.getOut();
			if(out==null){
				throw new WASException("XXX#获得out失败#Detail.doStartTag#");
			}
			application = pageContext.getServletContext();
			if(application==null){
				throw new WASException("XXX#获得application失败#Detail.doStartTag#");
			}
			session = pageContext.getSession();
			if(session==null){
				throw new WASException("XXX#获得session失败#Detail.doStartTag#");
			}
			request = pageContext.getRequest();
			if(request==null){
				throw new WASException("XXX#获得request失败#Detail.doStartTag#");
			}

			// The configuration must already sit on the servlet context under "wasconfig";
			// otherwise this throws and the catch below skips the body.
			wasConfig = (WASConfig)application.getAttribute("wasconfig");
			if(wasConfig==null){
				throw new WASException("XXX#配置信息还未构造完成#Detail.doStartTag#");
			}
			wasSite = wasConfig.getSite();
			if(wasSite==null){
				throw new WASException("XXX#默认站点不存在#Detail.doStartTag#");
			}

			// The login config supplies the user whose name, last IP and code are passed to every
			// charge call.
			loginConfig = PTools.loadLoginConfig(session,(HttpServletRequest)request,wasConfig,wasSite);

			// Search data is shared through the "searchdata" attribute; the first tag on a request
			// builds it from parameters and stores it on both request and session, and later tags
			// reuse it.
			SearchData searchData = (SearchData)request.getAttribute("searchdata");
			if(searchData==null){
				searchData = new SearchData();

				PTools.getSearchDataFromRequest((HttpServletRequest)request,wasConfig,wasSite,loginConfig,searchData);
				request.setAttribute("searchdata",searchData);
				session.setAttribute("searchdata",searchData);
			}

			// The channelid attribute is replaced here by the search data's channel, and doEndTag
			// later frees result sets for this same value.
			channelID = searchData.getChannelID();
			this.searchData = new SearchData(searchData);

			//判断栏目是否合法！
			String strChannelIDList[] = PTools.splitString(channelID,",");
			if(strChannelIDList==null){
				throw new WASException("XXX#频道号数组为空#Outline.doStartTag#");
			}
			try{
				Integer.parseInt(strChannelIDList[0]);
			}catch (NumberFormatException numberformatexception1) {
			    throw new WASException("XXX#非法的频道号'"+ strChannelIDList[0] +"'#Outline.doStartTag#");
			}

			String primaryRecord = "";
			try{
				// Falls back to an empty string if reading the "primaryrecord" parameter throws.
				primaryRecord = RequestParameterOperation.getParameter((HttpServletRequest)request,"primaryrecord");
			}catch( Exception e ){
				primaryRecord = "";
			}

			String recordID = null;
		    try {
		        recordID = request.getParameter("record");
		    }
		    catch(Exception e) {}

			// Each value is parsed with Integer.parseInt, so record=3&record=7 gives {3,7}, while
			// a non-numeric value throws and ends in the outer catch with the body skipped.
			String recordIDs[] = RequestParameterOperation.getParameterValues((HttpServletRequest)request,"record");
			records = new int[recordIDs.length];
			for(int i=0;i< recordIDs.length;i++){
				records[i] = Integer.parseInt(recordIDs[i]);
			}


			// Returning 0 has the same effect as SKIP_BODY, whose value is 0.
			if(records==null || records.length==0){
				return 0;
			}

			// The detail result set is keyed by a copy of the search data with type 3, separate
			// from the type-1 copy used for counting below.
			SearchData newSearchData = new SearchData(this.searchData);
			newSearchData.setSearchType(3);


			//判断请求中是否存在该记录的结果集
			mapWASResultSet = PTools.getMapWASResultSet(request,wasConfig,channelID,newSearchData);



			//---------- 构造mapWASResultSet ----------
			wasuser = loginConfig.getUser();
			// Only when no result set was cached is one looked up or built here, and then saved on
			// the request.
			if(mapWASResultSet==null){
				// Single-record case: if the lookup still finds nothing, a placeholder with record
				// count 1 and records {1} is built.
				if( primaryRecord != null ){
					//--------- 单记录 ------------
					mapWASResultSet = PTools.getMapWASResultSet(request,wasConfig,newSearchData.getChannelID(),newSearchData);
					if(mapWASResultSet==null){
						//-------- create a new WASResultSet with a recordCount == 1 -------
						mapWASResultSet = new MapWASResultSet(wasConfig,wasuser,newSearchData);
						mapWASResultSet.setRecordCount(1);
						mapWASResultSet.setRecords(new int[]{1});
					}
				}else if(!wasConfig.getIfCount()){
					//--------- 如果不自动计数 ------------
					mapWASResultSet = PTools.getMapWASResultSet(request,wasConfig,newSearchData.getChannelID(),newSearchData);
					if(mapWASResultSet==null){
						//-------- create a new WASResultSet with a recordCount == -2 -------
						mapWASResultSet = new MapWASResultSet(wasConfig,wasuser,newSearchData);
						// With automatic counting switched off in the config, the placeholder uses
						// count -2 and records {-2}.
						mapWASResultSet.setRecordCount(-2);
						mapWASResultSet.setRecords(new int[]{-2});
					}
				}else{
					//--------- 自动计数 ------------
					//--------- 先查询本次检索条件的计数器 ------------
					SearchData countSearchData = new SearchData(this.searchData);
					// The counter is keyed by a type-1 copy; if it is missing, getRecordCount is
					// run with this tag's search data and the lookup is repeated.
					countSearchData.setSearchType(1);
					MapWASResultSet countMapWASResultSet = PTools.getMapWASResultSet(request,wasConfig,countSearchData.getChannelID(),countSearchData);
					if(countMapWASResultSet==null){
						//-------- 计数，产生这个计数器 -------
						PTools.getRecordCount(request,wasConfig,loginConfig,this.searchData);
						countMapWASResultSet = PTools.getMapWASResultSet(request,wasConfig,countSearchData.getChannelID(),countSearchData);
					}
					mapWASResultSet = PTools.getMapWASResultSet(request,wasConfig,newSearchData.getChannelID(),newSearchData);
					if(mapWASResultSet == null){
						// A new result set takes its state from the counter when one was found,
						// and otherwise stays as built.
						mapWASResultSet = new MapWASResultSet(wasConfig,wasuser,newSearchData);
						if( countMapWASResultSet != null )
							mapWASResultSet.copyMapWASResultSet(countMapWASResultSet);
					}
				}
				// Saving under newSearchData lets the lookup near the top find this result set on
				// a later pass in the same request.
				PTools.setMapWASResultSet(request,wasConfig,mapWASResultSet,newSearchData);
			}

			//可能没有取到结果集
			if( mapWASResultSet.getRecordCount()==0 ){
				// A count of zero skips the body; the placeholder counts of 1 and -2 are nonzero,
				// so they go on to rendering.
				return SKIP_BODY;
			}

			// The result set is moved to the first requested record before the body runs, so the
			// body reads that record.
			number = 0;
			mapWASResultSet.moveTo(records[number]);
			Connection loginConnection = null;

			// The charge label is "细览" unless the search type is 4, when "文摘打印" is used; both
			// calls otherwise pass the same arguments, including the "申请号" field twice.
			String chargeType = "细览";
			// A pooled connection is taken for every charged record and closed in the finally
			// block.
			loginConnection = (Connection)wasConfig.getSysConPool().getConnection();
			try {
			if( this.searchData.getSearchType() == 4 ){
				chargeType = "文摘打印";
				PTools.doCharge(loginConnection,mapWASResultSet.getChannel().getID(),chargeType,mapWASResultSet.getString("申请号"),wasuser.getUserName(),mapWASResultSet.getString("申请号"),wasuser.getLastVisitIP(),String.valueOf(wasuser.getVCode()));
			} else {
				PTools.doCharge(loginConnection,mapWASResultSet.getChannel().getID(),chargeType,mapWASResultSet.getString("申请号"),wasuser.getUserName(),mapWASResultSet.getString("申请号"),wasuser.getLastVisitIP(),String.valueOf(wasuser.getVCode()));
			}
			} finally {
				// The pooled connection is closed in finally, even when doCharge throws.
				loginConnection.close();
			}

			// "columnin" is set to "detail" only after setup and the first charge have succeeded.
			pageContext.setAttribute("columnin","detail");

			// Buffering sends the body into BodyContent, which doAfterBody writes out on each
			// pass.
			return EVAL_BODY_BUFFERED;

		}
		catch(WASException e){
		}
		catch(Exception e){
		}

		// Reached only from the catches above, so any failure in setup or charging renders
		// nothing.
		return SKIP_BODY;
	}

	public int doAfterBody() throws JspTagException{
      BodyContent body = getBodyContent();
      try{
      	// The text is taken and the buffer cleared, the text is printed to the page's current
      	// writer, and the buffer is written to the enclosing writer and cleared again so the next
      	// pass starts empty.
      	String outBody = body.getString();
      	body.clearBody();
      	pageContext.getOut().print(outBody);
      	body.writeOut(getPreviousOut());
      	body.clearBody();

      	// With records {3,7}, the first pass moves number to 1, goes to record 7 and charges it;
      	// the second pass moves it to 2, which is not below the length of 2, so iteration stops.
      	number++;
		if(number>=records.length){
			return SKIP_BODY;
		}
		mapWASResultSet.moveTo(records[number]);

		Connection loginConnection = null;
		String chargeType = "细览";
		// A separate pooled connection is taken and closed for each record charged.
		loginConnection = (Connection)wasConfig.getSysConPool().getConnection();
		try {
		if( searchData.getSearchType() == 4 ){
			chargeType = "文摘打印";
			PTools.doCharge(loginConnection,mapWASResultSet.getChannel().getID(),chargeType,mapWASResultSet.getString("申请号"),wasuser.getUserName(),mapWASResultSet.getString("申请号"),wasuser.getLastVisitIP(),String.valueOf(wasuser.getVCode()));
		} else {
			PTools.doCharge(loginConnection,mapWASResultSet.getChannel().getID(),chargeType,mapWASResultSet.getString("申请号"),wasuser.getUserName(),mapWASResultSet.getString("申请号"),wasuser.getLastVisitIP(),String.valueOf(wasuser.getVCode()));
		}
		} finally {
			loginConnection.close();
		}

      }
      catch(Exception e){
      	// Any failure, including one in charging, ends the loop; bodies already written stay on
      	// the page.
      	return SKIP_BODY;
      }

	  // Asks the container to evaluate the body again for the record just positioned.
	  return EVAL_BODY_TAG;
	}

	//结束标签
	public int doEndTag() {
		try{
			// The request field is only set by doStartTag, so this is skipped if doStartTag never
			// reached that step.
			if(request != null){
				boolean freeAfterTag = false;
				// An empty freeaftertag defers to the site config; "yes" or "1" in any case forces
				// freeing, and any other value, such as "no", leaves it off.
				if( getFreeaftertag().equals("") ){
					if(wasConfig!=null)
						freeAfterTag = wasConfig.getFreeAfterTag();
				} else if ( getFreeaftertag().equalsIgnoreCase("yes") || getFreeaftertag().equalsIgnoreCase("1") ) {
					freeAfterTag = true;
				}
				if(freeAfterTag){
					// Frees by the channel ID taken from the search data in doStartTag.
					PTools.freeMapWASResultSet(request,channelID);
				}
			}
		}
		catch(Exception e){

		}

		// The rest of the page is always evaluated, whatever happened in this tag.
		return this.EVAL_PAGE;
	}
}
