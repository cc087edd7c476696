/*
 * Renders one record inside an enclosing Outline JSP tag and rewrites link placeholders in its
 * body. doStartTag gets the page's writer, context, session and request, reads the WASConfig
 * stored under the application attribute "wasconfig", and locates the ancestor Outline, taking its
 * SearchData and channel. It reuses a MapWASResultSet that PTools returns for this search or
 * builds one for the logged-in user and stores it, then marks the page with "inrecord". The body
 * is evaluated only when outline.countAdd() succeeds and the result set is not past its end.
 * doAfterBody passes the body through doReplace, which sends each <##>...</##> segment through
 * doLinkReplace and doLinkParameterReplace to expand %search_parameters%.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;
import com.calbedor.was.config.ParameterfObject;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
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

public class Record extends BodyTagSupport{
	/**
	 * Copied from the outline in doStartTag; doAfterBody writes nothing once count exceeds number
	 * (the outline's end), and count is appended to each expanded link as the record parameter.
	 */
	int count;
    int number;
    int siteID;
	HttpSession session=null;
	JspWriter out;
	ServletRequest request;
	ServletContext application;
    WASConfig wasConfig;
	WASSite wasSite;
	LoginConfig loginConfig;
    String channelID;
    SearchData searchData;
    MapWASResultSet mapWASResultSet;
    Outline outline;
    /**
     * When true, doAfterBody hands this flag on to the enclosing Outline.
     */
    boolean tagColumn = false;
    
    public void setSiteID(int i){
		siteID = i;
	}
	public int getSiteID(){
		return siteID;
	}
	public int getCount(){
		return count;
	}
	public String getChannelid(){
		return channelID;
	}
	public void setTagColumn(boolean b){
		tagColumn = b;
	}
	public boolean getTagColumn(){
		return tagColumn;
	}
	public SearchData getSearchData(){
		return searchData;
	}

    /**
     * Every WASException or other exception thrown during setup ends in SKIP_BODY, so a missing
     * config, session, Outline or "columnin" attribute means the body is not rendered.
     */
    public int doStartTag() {
    	try {
    		out = pageContext.getOut(); 
			if( out == null ){
				throw (new WASException("XXX#获得out失败#Record.doStartTag#"));
			}
			out = pageContext.getOut(); 
			if( out == null ){
				throw (new WASException("XXX#获得out失败#Record.doStartTag#"));
			}
			application = pageContext.getServletContext();
			if( application == null ){
				throw (new WASException("XXX#获得application失败#Record.doStartTag#"));
			}
			session = pageContext.getSession();
			if( session == null ){
				throw (new WASException("XXX#获得session失败#Record.doStartTag#"));
			}
			request = pageContext.getRequest();
			if( request == null ) {
				throw (new WASException("XXX#获得request失败#Record.doStartTag#"));
			}
			wasConfig = 
				(WASConfig)this.application.getAttribute("wasconfig");
			if( wasConfig == null ){
				throw (new WASException("XXX#配置信息还未构造完成#Record.doStartTag#"));			
			}
			wasSite = wasConfig.getSite();
			if( wasSite == null ){
				throw (new WASException("XXX#默认站点\'" + siteID +"\'不存在#Record.doStartTag#"));
			}
			loginConfig = PTools.loadLoginConfig(
					session,
					(HttpServletRequest)request,
					wasConfig,
					wasSite);
			// The tag must sit inside an Outline; the nearest ancestor of that class is used.
			outline = (Outline) findAncestorWithClass(
					this,
                    Outline.class);
			if( outline == null ){
				throw (new WASException("XXX#Record置标未放在Outline置标内#Record.doStartTag#"));
			}
			outline.setTagRecord(true);
            searchData = outline.getSearchData();

			// The "columnin" page attribute must already be set; a value of "outline" in any case
			// gives search type 2, and anything else gives 3.
			String columnCall = 
				(String) pageContext.getAttribute("columnin");
			if( columnCall == null ){
				throw (new WASException("XXX#Column置标未出现在Outline置标内#Record.doStartTag#"));
			}
            
			channelID = outline.getChannelid();
			searchData.setChannelID(channelID);
            
            SearchData rsSD=new SearchData(searchData);    
            if(columnCall.equalsIgnoreCase("outline"))
                rsSD.setSearchType(2);
            else
                rsSD.setSearchType(3);
            
            // When no result set is returned for this request, channel and search, one is built
            // for the logged-in user and stored through PTools.setMapWASResultSet.
            mapWASResultSet = PTools.getMapWASResultSet(
					request,
					wasConfig,
					channelID, rsSD);
			if( mapWASResultSet==null ) {
				WASUser wasUser = loginConfig.getUser();
				mapWASResultSet = new MapWASResultSet(wasConfig,wasUser,rsSD);
				PTools.setMapWASResultSet(
						request,
						wasConfig,
						mapWASResultSet, rsSD);
			}
			
            pageContext.setAttribute("inrecord", "yes");  
			// countAdd() runs first; because of the && short-circuit, isAfterLast() is checked
			// only when countAdd() returns true.
			if( outline.countAdd() && !mapWASResultSet.isAfterLast() ){
				count = outline.getCount();
				number = outline.getEnd();
				return EVAL_BODY_TAG;
			} else {			
				return SKIP_BODY;
			}
		} catch( WASException wasE ){		
		} catch( Exception e ){
				System.out.println("com.calbedor.was.taglib.Record-->exception");		  
		}
        return SKIP_BODY;
	}
    
    /**
     * Always returns SKIP_BODY, so the body is processed once per tag use.
     */
    public int doAfterBody() throws JspTagException {
    	if( tagColumn ){
			outline.setTagColumn( tagColumn );
		}
		BodyContent bc = getBodyContent(); 
		String bodyContent;
		String dobodyContent;
		try {
			if( count > number || mapWASResultSet.isAfterLast() ) {
				return SKIP_BODY;
			}
			bodyContent = bc.getString();
			bc.clearBody();		
			dobodyContent = doReplace(bodyContent);
			// During doAfterBody the page writer is still this tag's BodyContent, so the rewritten
			// text goes into the body that was just cleared, and writeOut then sends it to the
			// enclosing writer.
			pageContext.getOut().print(dobodyContent);
            bc.writeOut(getPreviousOut());			
		} catch( Exception e) {				
		}
		
		return SKIP_BODY;
	}
    
    public int doEndTag(){
    	return EVAL_PAGE;
	}
    
    
/* 获得输出<##>到</##>之间的内容*/ 
    public String doReplace(String content) throws WASException{
    	if(content==null || content.equals("") ) 
				return "";
		try{
			String startString = "<##>";
			String endString = "</##>";
			String result = "";
			String tempContent="";
			String realContent;
			int startPos=0; 
			int endPos=0; 
			int searchPos=0;
			int begin = content.indexOf(startString);

			while(begin!=-1){
				tempContent = result + content.substring(searchPos,begin);
				startPos = begin + startString.length();
				endPos = content.indexOf(endString,startPos);
				if( endPos == -1  ){
					throw (new WASException("XXX#不匹配的WAS连接置标#Record.doReplace#"));
				}
				realContent = doLinkReplace(content.substring(startPos,endPos));
				result = tempContent + realContent;
				// Scanning resumes after the closing marker; the text from here is appended after
				// the loop.
				searchPos=endPos+endString.length();
				begin = content.indexOf(startString,searchPos);
			}
			result += content.substring(searchPos);
			return result;
		} catch( WASException e ){
			throw e;
		} catch( Exception e ){
			throw (new WASException("XXX#进行参数替换时出现异常#Record.doReplace#" + e.getMessage()));
		} 
	}
    
    /*
	* 进行linkcontent的替换操作
    */
	public String doLinkReplace(String linkContent)
			throws WASException {
		if( linkContent==null || linkContent.equals("") ) return "";
		try{
		String[] channelids = PTools.splitString(channelID,",");
		if( channelids == null ){
				throw (new WASException("XXX#频道号数组为空#Record.doLinkReplace#"));
			}
			try{
				Integer.parseInt(channelids[0]);
			} catch( NumberFormatException formatE ){
				throw (new WASException("XXX#非法的频道号\'" +channelids[0] +"\'#Record.doLinkReplace#"));
		}
		int v = 0;
		String value=null;
		String newLinkContent=linkContent;
		int aStartPos=0;
		int aEndPos=0;
		ParameterfObject parameterfObj = PTools.getParameter(newLinkContent,v,"href");
		while( parameterfObj != null ){
			int error = 0;
			aStartPos = parameterfObj.getBegin();
			aEndPos = parameterfObj.getEnd();
			value = parameterfObj.getParameterValue();
			if( error == 0 ) {
				value = doLinkParameterReplace(value);
			}
			StringBuffer newLinkContentMS = new StringBuffer(newLinkContent);
			newLinkContentMS.replace(aStartPos,aEndPos,value);
			newLinkContent = newLinkContentMS.toString();		
			// The next search starts after the inserted value, so the replacement text is not
			// scanned as a new href.
			v = aStartPos + value.length();
			parameterfObj = PTools.getParameter(newLinkContent,v,"href");
		}

		// A final pass expands placeholders that appear outside href values.
		newLinkContent = doLinkParameterReplace(newLinkContent);
		return newLinkContent;
		} catch( WASException e ){
			throw e;
		} catch( Exception e ){
			throw (new WASException("XXX#进行参数替换时出现异常#Record.doLinkParameterReplace#" + e.getMessage()));
		}

	}
    
    /*
	*   将linkContent对<##></##>之间的内容进行全局的替换
    */
	public String doLinkParameterReplace( String linkContent )
			throws WASException{
		if( linkContent==null || linkContent.equals("") ) return "";
		try{
		String replaceString = "%search_parameters%";
		String searchParameters; 
		String newParameter;
		String temp = "";
		String newLinkContent=linkContent;
		int sStartPos=0;
		int sEndPos=0;
		// 19, the length of the placeholder, used to find the end of each match.
		int replaceStringLength = String.valueOf(replaceString).length();
		int spEndPos = 0;
		sStartPos = newLinkContent.indexOf(replaceString);
		StringBuffer newLinkContentMS;
		while( sStartPos != -1 ){
			newLinkContentMS = new StringBuffer(newLinkContent);
			sEndPos = sStartPos + replaceStringLength;
			searchParameters = PTools.getReWriteUrl(searchData);
			newParameter = searchParameters + "&record=" + String.valueOf(count);
			newLinkContentMS.replace(sStartPos,sEndPos,newParameter);
			newLinkContent = newLinkContentMS.toString();		
			// The search resumes after the inserted text, so a placeholder produced by the rewrite
			// URL is not expanded again.
			sStartPos = newLinkContent.indexOf(replaceString,sStartPos+newParameter.length());
		}
		return newLinkContent;
		} catch( WASException e ){
			throw e;
		} catch( Exception e ){
			throw (new WASException("XXX#进行参数替换时出现异常#Record.doLinkParameterReplace#" + e.getMessage()));
		}

    }
}
