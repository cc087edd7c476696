/*
 * Rewrites page markup between three forms: TRS tags such as <TRS:Outline a="1">…</TRS:Outline>,
 * editor spans such as <SPAN class=trswas_tagspan id=Outline value="a:1">…</SPAN_OUTLINE></SPAN>,
 * and link anchors closed by </A_LINK></A>. Every converter scans with indexOf for its next
 * opening marker, copies the text before it, rewrites the open tag, finds the first later close
 * marker of the same name, recurses on the enclosed text and continues after that marker. An open
 * tag with no close marker is dropped and scanning resumes after it. propToValue and valueToProp
 * translate attribute lists between the two tag forms. Resolving link spans to hrefs goes through
 * getLinkUrl, which reads the site configuration given to setWASConfig.
 */
package com.calbedor.was;

import com.calbedor.was.config.SiteMapNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.taglib.MapTRSTag;
import com.calbedor.was.tree.Tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Converts between TRS tags, editor span markup and link markup.
 */
public class TagConvert {
	/**
	 * Site configuration that getLinkUrl searches by site id; it stays null until setWASConfig is
	 * called, and it is only read once a link value has passed all of its field checks.
	 */
	WASConfig wasConfig=null;
	
	/**
	 * Parses a link value made of "key:value#" fields (linktype, linkhref, linkparameter, siteid,
	 * id) and returns an opening anchor. If type, href, siteid or id is missing, empty or "0", the
	 * result is a placeholder anchor with href "#" that keeps the raw value. Example:
	 * "linktype:1#linkhref:5#linkparameter:a=1#siteid:2#id:7", where page node 7 is at level 3 and
	 * node 5 sits under a parent with path "news" and file "list.jsp", gives href
	 * "../../news/list.jsp?a=1".
	 */
	public String getLinkUrl(String strLink) throws WASException{
		String strProjectID = "";
		String strSearchPage = "";
		String strLType = "";
		String strReportID = "";
		String strParameter = "";
		String strItemValue = "";
		String strSitemapID = "";
		String strTarget = "";
		try {
			int idx1 = strLink.indexOf("linktype:");
			// The search starts after the key even when the key is absent, so both indexes are
			// checked before slicing. A value runs up to the next '#', so every field except id
			// needs a trailing '#'.
			int idx2 = strLink.indexOf("#", idx1+9);
			if ((idx1>-1)&&(idx2>-1)){
				strLType = strLink.substring(idx1+9,idx2);
			}
			// A missing type gives the placeholder anchor instead of an error, so half-filled link
			// values still render.
			if ((strLType==null)||strLType.equals("")){
				return "<A class=trswas_link href=\"#\" value=\""+strLink+"\">";
			}
			int nLType;			
			try{
				// A non-numeric type raises WASException code 102. The outer catch rethrows it
				// unchanged, so callers see this code and not 10031.
				nLType = Integer.parseInt(strLType);
			}catch(NumberFormatException ex){
				throw new WASException("102#Link\u7c7b\u578b\u8f6c\u6362\u6210\u6570\u5b57\u65f6\u51fa\u73b0\u9519\u8bef#TagConvert().getLinkUrl()#"
						+ex.getMessage());
			}
						
			idx1 = strLink.indexOf("linkhref:");
			idx2 = strLink.indexOf("#", idx1+9);
			if ((idx1>-1)&&(idx2>-1)){
				strReportID = strLink.substring(idx1+9,idx2);
			}
			// An href of "0" is treated the same as no target.
			if ((strReportID==null)||(strReportID.equals(""))||(strReportID.equals("0"))){
				return "<A class=trswas_link href=\"#\" value=\""+strLink+"\">";
			}
			// Trimmed only after the empty and "0" checks, before it is used as an outside address
			// or parsed as a node id.
			strReportID = strReportID.trim();
			idx1 = strLink.indexOf("linkparameter:");
			idx2 = strLink.indexOf("#", idx1+14);
			if ((idx1>-1)&&(idx2>-1)){
				strParameter = strLink.substring(idx1+14,idx2);
			}
			if ((strParameter!=null)&&(!strParameter.equals(""))){
				strParameter = strParameter.trim();
			}
			
			 idx1= strLink.indexOf("siteid:");
			 idx2= strLink.indexOf("#", idx1+7);
			 if ((idx1>-1)&&(idx2>-1)){
			 	strProjectID = strLink.substring(idx1+7,idx2);
			 }
			 if ((strProjectID == null)|| 
			 		(strProjectID.equals("")) || (strProjectID.equals("0"))){
			 	return "<A class=trswas_link href=\"#\" value=\""+strLink+"\">";
			 }
			 int nProjectID;			
			 try{
			 	nProjectID = Integer.parseInt(strProjectID);
			 }catch(NumberFormatException ex){
			 	throw new WASException("102#strProjectID\u8f6c\u6362\u6210\u6570\u5b57\u65f6\u51fa\u73b0\u9519\u8bef#TagConvert().getLinkUrl()#"
						+ex.getMessage());
			}
							
			// The key is searched with its leading '#' so it cannot match the "id:" inside
			// "siteid:". Because id may be the last field without a trailing '#', the else branch
			// takes the rest of the string.
			idx1= strLink.indexOf("#id:");
			idx2= strLink.indexOf("#", idx1+4);
			if ((idx1>-1)&&(idx2>-1)){
				strSitemapID = strLink.substring(idx1+4,idx2);
			}else
			{
				if(idx1>-1)
				{
					strSitemapID = strLink.substring(idx1+4);
				}				
			}
			if((strSitemapID==null)||
				strSitemapID.equals("")||strSitemapID.equals("0"))
			{
				return "<A class=trswas_link href=\"#\" value=\""+strLink+"\">";
			}
			int nSitemapID;			
			try{
				nSitemapID = Integer.parseInt(strSitemapID);
					}catch(NumberFormatException ex){
				throw new WASException("102#strSitemapID\u8f6c\u6362\u6210\u6570\u5b57\u65f6\u51fa\u73b0\u9519\u8bef#TagConvert().getLinkUrl()#"
						+ex.getMessage());
					} 
			// The site, its site-map tree and the current page node must all exist, otherwise
			// WASException 10029 or 10030 is thrown.
			WASSite wasSite = wasConfig.getSiteByID(nProjectID);
			if (wasSite==null){
				throw new WASException("10029#\u6307\u5b9a\u7ad9\u70b9\u4e0d\u5b58\u5728#TagConvert().getLinkUrl()#");
			}
			Tree tree = wasSite.getSiteMapTree();
			if (tree==null){
				throw new WASException("10030#\u6307\u5b9a\u6811\u4e0d\u5b58\u5728#TagConvert().getLinkUrl()#");
			}
			SiteMapNode curNode = (SiteMapNode)tree.getNode(nSitemapID);
			if (curNode==null){
				throw new WASException("10030#\u6307\u5b9a\u9875\u9762\u8282\u70b9\u4e0d\u5b58\u5728#TagConvert().getLinkUrl()#");
			}
			// Adds one "../" for each level above 1 so the href is relative to the current page:
			// level 1 adds nothing, level 3 adds "../../".
			for(int i=1;i<curNode.getLevel();i++)
			{
				strTarget+="../";
			}
			
			// Type 0 is an outside address: an anchor to "report?parameter" that keeps the raw
			// value.
			if(nLType==0)
			{
				// The href is used as given, without the "../" prefix. An empty parameter still
				// leaves a trailing '?'.
				return "<A class=trswas_link href=\""+strReportID+"?"+strParameter+"\" value=\""+strLink+"\">";
			}
			
			// For every other type the href is a node id in the same tree. A non-numeric id or an
			// absent node ends in the generic catch as code 10031.
			SiteMapNode snode = (SiteMapNode)tree.getNode(Integer.parseInt(strReportID));
			String strPath;
			if(snode.getType()==0)
			{
				// directory nodes cannot be linked
				return "";
			}
			else
			{
				// Children of the root use the file name alone. Deeper nodes are prefixed with the
				// parent's path, for example "news/list.jsp"; both follow the "../" of this page.
				if(snode.getParentID()!=tree.getRootNode().getID())
				{
					strPath=strTarget+((SiteMapNode)snode.getParentNode()).getPath()+
					"/"+snode.getSiteMapFile();
				}
				else
				{
					strPath = strTarget+snode.getSiteMapFile();
				}
			}
			
			String strHref;
			// strParameter starts as "" and is only ever trimmed, so it is never null here.
			if(!strParameter.equals(""))
			{
				strHref = strPath+"?"+strParameter;
			}
			else
			{
				strHref = strPath;
			}
			// Type 2 is prefixed with a "<##>" marker and gets "?%search_parameters%" appended.
			// replaceLinkToSpan strips that marker, and replaceSpanToLink adds the matching
			// "</##>".
			if(nLType==2)
			{
				return "<##><A class=trswas_link href=\""+strHref+"?%search_parameters%\""+"  value=\""+strLink+"\">";
			}
			return "<A class=trswas_link href=\""+strHref+"\" value=\""+strLink+"\" >";
		}
		catch(WASException ex){
			throw ex;
		}
		catch(Exception ex){
			throw new WASException("10031#\u83b7\u53d6\u94fe\u63a5\u5b57\u7b26\u4e32\u65f6\u51fa\u73b0\u5f02\u5e38#TagConvert.getLinkUrl#"+ex.getMessage());
		}	
	}
	
		
	/**
	 * Sample run that converts nested Outline and Record spans back to TRS tags with label
	 * removal. It prints "<div><TRS:Outline channelid="11" prepage="11" target="11"
	 * dateformat="11"><TRS:Record></TRS:Record></TRS:Outline></DIV>", because each label is
	 * removed and each "</SPAN>" that follows a close marker is dropped.
	 */
	public static void main(String [] args) throws WASException{
		String strTest = "<div><SPAN class=trswas_tagspan id=Outline contentEditable=\"true\" "
				+"style=\"POSITION: relative\" name=\"taglib\" "
				+"value=\"channelid:11#prepage:11#target:11#dateformat:11\">\u6982\u89c8"
				+"<SPAN class=trswas_tagspan id=Record  contentEditable=\"true\" "
				+"style=\"POSITION: relative\" name=\"taglib\">\u8bb0\u5f55</SPAN_RECORD>"
				+"</SPAN>"
				+"</SPAN_OUTLINE>"
				+"</SPAN>"
				+"</DIV>";
		String strFinished;
		try{			
			strFinished = TagConvert.replaceSpanToWastag(strTest,true);
			System.out.println("strFinished="+strFinished);
			
		}catch(WASException ex){
			throw ex;
		}			
		
		
		strTest = "<P><##><a class=trswas_link  href=\"outline2.jsp?channelid=1120\">3453453453</A_LINK></A></##></P>";
	}
	
	/**
	 * Converts the TRS tags in a page source into editor span markup.
	 */
	public static String replaceWastagToSpan(String strSource) throws WASException{
		int nStartIndex0 = -1;
		int nEndIndex0 = -1;
		int nStartIndex1 = -1;
		int nEndIndex1 = -1;		
		String strRest = strSource;
		String strName = "";
		String strId = "";
		String strValue = ""; 
		StringBuffer strFinished = new StringBuffer("");
		StringBuffer strClosetag = new StringBuffer("");
		int nStartIndex;
		boolean bT2S = true;
		try{
		 while (strRest!=null){
			 bT2S = true;
			 // The open tag runs from the literal "<TRS" to the first '>' after it. When "<TRS" is
			 // absent, the '>' search starts from 0, so both indexes are checked.
			 nStartIndex0 = strRest.indexOf("<TRS");
			 nEndIndex0 = strRest.indexOf(">", nStartIndex0);
			 	// copy everything before the next <TRS tag
				 if ((nStartIndex0>=0) && (nEndIndex0>=0)){
					strFinished.append(strRest.substring(0, nStartIndex0));
					// The inner text is whatever follows "<TRS". For ":Outline channelid="11"" the
					// name runs from after ':' to the first space, giving "Outline". For
					// ":Record", with no space, it runs to the end of the inner text.
					String strInnertag = strRest.substring(nStartIndex0+4, nEndIndex0);
					nStartIndex = strInnertag.indexOf(":");
					nStartIndex1 = strInnertag.indexOf(" ", nStartIndex);
					if (nStartIndex1>0){
						nEndIndex1=nStartIndex1;
					}else{
						// tag without attributes
						nEndIndex1 = nStartIndex+strInnertag.length();
						bT2S=false;
					}
					
					strName = strInnertag.substring(nStartIndex+1,nEndIndex1).trim();
					if (WASDebug.getDebugLevel()==131072){
						System.out.println("<br>\u5206\u6790\u7f6e\u6807 "+strName);
					}
			
					// attributes become the span's value
					if (bT2S) { 
							// The text from nEndIndex1 begins with the separating space, so the
							// value is everything after it, for example channelid="11".
							if (strInnertag.substring(nEndIndex1).indexOf(" ")>=0) {
								strValue = strInnertag.substring(nEndIndex1+1);
							}else{
								strValue = "";
							}
								
							if(WASDebug.getDebugLevel()==131072){
								System.out.println("<br>\u8be5\u7f6e\u6807\u7684\u503c\u4e3a\uff1a"+strId);
							}
						
						if ((strValue!=null)&&(strValue.length()>0)&&(!strName.equals("Link"))){
							// The id and the converted attributes form one string, for example "
							// id=Outline value="channelid:11"". Link tags get no span here.
							strId = " id="+strName+ propToValue(strValue);
						}				
					}
					else {
						if (!strName.equals("Link")) {
							strId =" id="+strName;
						}
					} 
					if (!strName.equals("Link")) {
						strFinished.append("<SPAN class=trswas_tagspan "+"contenteditable=\"true\" "+"name=\"taglib\""
								+strId+">");
					}										
    				
					// The close tag keeps the name's original case, for example "</TRS:Outline>",
					// and the first one after the open tag is taken as the match.
					strClosetag = new StringBuffer("");
					strClosetag.append("</TRS:").append(strName).append(">");
					int nClosePosition = strRest.indexOf(strClosetag.toString(),nEndIndex0);
					if(nClosePosition<0){
						// no matching close tag: skip past the open tag
						if (WASDebug.getDebugLevel()==131072){
							System.out.println("777#\u7f6e\u6807\u8f6c\u6362\u53d1\u73b0\u9519\u8bef#TagConvert.replaceWastagToSpan#\u7f6e\u6807"
									+strName+"\u4f4d\u7f6e\u7f3a\u5c11\u5339\u914d\u7684\u7f6e\u6807");
						}
						strRest = strRest.substring(nEndIndex0+1);
					}else{
						// paired tag: convert the nested content as well
						String strTempstr = strRest.substring(nEndIndex0+1, nClosePosition);
						// The enclosed text is converted on its own, so nested tags are rewritten
						// before their parent's closing markup is appended.
						strFinished.append(replaceWastagToSpan(strTempstr));
						// The output close marker upper-cases the name and is followed by
						// "</SPAN>", which is the form replaceSpanToWastag searches for.
						strFinished.append("</SPAN_").append(strName.toUpperCase()).append(">")
						.append("</SPAN>");
                     	nClosePosition = nClosePosition+strClosetag.length();
						strRest = strRest.substring(nClosePosition);
					}
				}else{
					strFinished.append(strRest);
					strRest = null;
				}
		  	}		
		}catch(Exception ex){
			// Any runtime error during the scan, such as an out-of-range substring, is wrapped in
			// a WASException.
			throw new WASException("<br>\u66ff\u6362\u7f6e\u6807\u65f6\u51fa\u73b0\u5f02\u5e38#TagConvert.replaceSpanToWastag()"+ex.getMessage());
		}
		return strFinished.toString();
	}
	
	/**
	 * Converts tag attributes such as {@code priority="3" loop="3"} into a
	 * value attribute such as {@code  value="priority:3#loop:3"}.
	 */
	public static String propToValue(String strAttvalue) throws WASException{
		int nIndex = -1;
		int nIndex0 = -1;
		String strOne = null;
		StringBuffer strOut = new StringBuffer();
		String[] strAttList=null;
		
		try{
			// split the attributes on spaces
			strAttList = PTools.splitString(strAttvalue, " ");
		}catch (WASException ex){
			throw ex;
		}catch (Exception ex1) {  
			throw new WASException("\u5904\u7406\u7f6e\u6807\u5c5e\u6027\u503c\u5931\u8d25"+ex1.getMessage());
		}
		if (strAttList!=null){
			if (strAttList.length>0){
				for(int i=0;i<strAttList.length;i++){
					// Each space-separated item must have the form name="value". The value starts
					// two characters after '=', skipping the quote, and ends at the next quote, so
					// loop="3" gives "loop:3". Items without '=' are skipped, and a quoted value
					// that contains spaces would already have been split apart.
					nIndex = strAttList[i].indexOf("=");
					if(nIndex>-1){
						if (i==0){
							strOut.append(" value=\"").
							append(strAttList[i].substring(0,nIndex)).append(":").
		   					append(strAttList[i].substring(nIndex+2, strAttList[i].indexOf("\"",nIndex+2)));
						}else{
							strOut.append("#").
							append(strAttList[i].substring(0,nIndex)).append(":").
							append(strAttList[i].substring(nIndex+2, strAttList[i].indexOf("\"",nIndex+2)));
						}
						// The closing quote of the value attribute is written only after the last
						// item.
						if (i==strAttList.length-1){
							strOut.append("\"");
						}
					}
				}
			}
		}
		return strOut.toString();
	}
	
	/**
	 * Converts editor span markup in a page source back into TRS tags,
	 * optionally removing the descriptive label text of each tag.
	 */
	public static String replaceSpanToWastag(String strSource,boolean isConvertComment) throws WASException{
		int nStartIndex0 = -1;
		int nEndIndex0 =-1;
		int nStartIndex1num = -1;
		int nEndIndex1 = -1; 
		int nClosePosition = -1;
		String strRest = strSource;
		String strattvalue = ""; 
		String strInnerTag = "";
		String strTempStr = "";
		String strName ="";
		String strOpentag = "";
		StringBuffer strFinished = new StringBuffer("");
		StringBuffer strClosetag = new StringBuffer("");
		try{
		 while (strRest!=null){
			 // The marker must match exactly, including case and the single space. This is the
			 // form replaceWastagToSpan writes.
			 nStartIndex0 = strRest.indexOf("<SPAN class=trswas_tagspan");
			 nEndIndex0 = strRest.indexOf(">", nStartIndex0);
		  if ((nStartIndex0>=0) && (nEndIndex0>=0)){
			 	// copy everything before the tag span
			 	strFinished.append(strRest.substring(0, nStartIndex0));
			 	
				strInnerTag = strRest.substring(nStartIndex0+"<SPAN class=trswas_tagspan".length(), nEndIndex0);
				// The tag name runs from "id=" to the next space, or to the end of the attributes
				// when id is the last one.
				nStartIndex1num = strInnerTag.indexOf("id=");
				nEndIndex1 = strInnerTag.indexOf(" ",nStartIndex1num);
				if (nEndIndex1<0){
					nEndIndex1 = nStartIndex1num + strInnerTag.substring(nStartIndex1num).length();
				}						
				// the id holds the tag name
				strName = strInnerTag.substring(nStartIndex1num+3,nEndIndex1);
				if (WASDebug.getDebugLevel()==131072){
					System.out.println("<br>\u5206\u6790\u7f6e\u6807 "+strName);
				}
				
				// If the value has no closing quote, the rest of the attribute text is taken.
				int nStartIndexAtt = strInnerTag.indexOf("value=\"");
				int nEndIndexAtt = -1; 
				if (nStartIndexAtt>-1){
					nEndIndexAtt = strInnerTag.indexOf("\"",nStartIndexAtt+7);
				}
				if (nStartIndexAtt>-1 && nEndIndexAtt>-1){
					strattvalue = strInnerTag.substring(nStartIndexAtt+7, nEndIndexAtt);
				}else if (nStartIndexAtt>-1){
					strattvalue = strInnerTag.substring(nStartIndexAtt+7);
				}else{
					strattvalue = "";
				}
				if(WASDebug.getDebugLevel()==131072){
					System.out.println("<br>\u8be5\u7f6e\u6807\u7684\u503c\u4e3a\uff1a"+strattvalue);
				}			
				
				// the value attribute becomes the tag's attributes
				if ((strattvalue!=null) && (strattvalue.length()>0)&&(!strName.equals("Link"))){
				    // Example: name Outline with value "priority:3#loop:3" gives the open tag
				    // Outline priority="3" loop="3".
				    strOpentag = strName + valueToProp(strattvalue);
				    // A failed legality check only prints its error; the tag is written as built.
				    try {
                        MapTRSTag.ifLegal(strOpentag);
                    } catch (WASException e) {
                        System.out.println(e.getError());
                    }
				}else{
					if (!strName.equals("Link")){
						strOpentag = strName;
					}
				}
						
				if(!strName.equals("Link")){
					strFinished.append("<TRS:").append(strOpentag);
						strFinished.append(">");
				}
				strClosetag = new StringBuffer("");
				// Spans close with the upper-cased name, "</SPAN_OUTLINE>", matching what
				// replaceWastagToSpan writes.
				strClosetag.append("</SPAN_").append(strName.toUpperCase()).append(">");
				nClosePosition = strRest.indexOf(strClosetag.toString(),nEndIndex0);
				if(nClosePosition<0){
					// no matching close tag: skip past the open tag
					if (WASDebug.getDebugLevel()==131072){
						System.out.println("777#\u7f6e\u6807\u8f6c\u6362\u53d1\u73b0\u9519\u8bef#TagConvert.replaceSpanToWastag#\u7f6e\u6807"
								+strName+"\u4f4d\u7f6e\u7f3a\u5c11\u5339\u914d\u7684\u7f6e\u6807");
					}
					strRest = strRest.substring(nEndIndex0+1);
				}else{
					strTempStr = strRest.substring(nEndIndex0+1, nClosePosition);
					// The tag's label text is removed before recursion. Names without a label give
					// "", which parseComment leaves unchanged because indexOf("") is 0 and removes
					// nothing.
					if(isConvertComment){
						strTempStr = parseComment(strTempStr,getDiscribe(strName).trim());
					}
					strFinished.append(replaceSpanToWastag(strTempStr,isConvertComment));
					strFinished.append("</TRS:").append(strName).append(">");
					nClosePosition = nClosePosition+strClosetag.length();
					// also drop the </SPAN> that follows the close marker
					int nSpanEnd = strRest.indexOf("</SPAN>", nClosePosition);
					// "</SPAN>" is dropped only when just whitespace separates it from the close
					// marker. Otherwise scanning resumes right after the marker.
					if (nSpanEnd>=0 && strRest.substring(nClosePosition,nSpanEnd).trim().equals("")){
						strRest = strRest.substring(nSpanEnd+7);
					}else{
						strRest = strRest.substring(nClosePosition);
					}
				}
			}else{
				strFinished.append(strRest);
				strRest = null;
			}
		  	}		
		 }catch(Exception ex){
			throw new WASException("\u66ff\u6362\u7f6e\u6807\u65f6\u51fa\u73b0\u5f02\u5e38#TagConvert.replaceSpanToWastag()"+ex.getMessage());
		 }
		 return strFinished.toString();
		}
	
    public void newMethod() {
        
    }
	
	/**
	 * Returns a fixed label for each of eleven tag names, matched case-sensitively, and "" for any
	 * other name.
	 */
	private static String getDiscribe(String strName){
		if (strName.equals("OutlineBar")){
			return "\u6982\u89c8\u5bfc\u822a";
		}else if (strName.equals("DetailBar")){
			return "\u7ec6\u89c8\u5bfc\u822a";
		}else if (strName.equals("PageBar")){
			return "\u9875\u9762\u5bfc\u822a";
		}else if (strName.equals("SearchReport")){
			return "\u68c0\u7d22\u7ed3\u679c";
		}else if (strName.equals("SearchForm")){
			return "\u68c0\u7d22\u63d0\u4ea4";
		}else if (strName.equals("Tree")){
			return "\u5bfc\u822a\u6811";
		}else if (strName.equals("Outline")){
			return "\u6982\u89c8";
		}else if (strName.equals("Detail")){
			return "\u7ec6\u89c8";
		}else if (strName.equals("Record")){
			return "\u8bb0\u5f55";
		}else if (strName.equals("Column")){
			return "\u5b57\u6bb5";
		}else if (strName.equals("Link")){
			return "\u94fe\u63a5";
		}else
			return "";		
	}
	
	/**
	 * Removes the first occurrence of the label from the text. A label of the form "start^end"
	 * instead removes the first start part and the first end part separately. Example: label "[^]"
	 * on "a[b]c" gives "abc". On any exception it prints a message and returns "".
	 */
	public static String parseComment(String strTempstr, String strDiscribe) {
		
		int nPosition = -1;
		int nPosition1 = -1;
		String strResult = "";
		try{
			nPosition = strDiscribe.indexOf("^");			
			if (nPosition>-1){
				// description given as start^end
				String StartComment = strDiscribe.substring(0,nPosition);
				String EndComment = strDiscribe.substring(nPosition + 1);
				int comment1 = strTempstr.indexOf(StartComment);
				int comment2 = strTempstr.indexOf(EndComment);
				if (comment1>-1 && comment2>-1){
					strResult = strTempstr.substring(0,comment1)
					+strTempstr.substring(comment1+StartComment.length(),comment2)
					+strTempstr.substring(comment2+EndComment.length());
				}else if (comment1>-1){
					strResult = strTempstr.substring(0,comment1)
					+strTempstr.substring(comment1+StartComment.length());
				}else if (comment2>-1){
					strResult = strTempstr.substring(0,comment2)
					+strTempstr.substring(comment2+EndComment.length());
				}else{
					strResult = strTempstr;
				}
			}else{
				// An empty label is found at 0 and removes nothing, so the text comes back
				// unchanged.
				nPosition = strTempstr.indexOf(strDiscribe);
				if (nPosition>-1){
					strResult = strTempstr.substring(0,nPosition)
					+strTempstr.substring(nPosition+strDiscribe.length());
				}else{
					strResult = strTempstr;
				}
				
			}
		}catch(Exception ex){
			System.out.println("\u53bb\u9664\u7f6e\u6807\u8bf4\u660e\u65f6\u51fa\u73b0\u5f02\u5e38"+ex.getMessage());
		}
		
		return strResult;
	}
	
	/**
	 * Converts a value such as {@code priority:3#loop:3} into tag attributes
	 * such as {@code  priority="3" loop="3"}.
	 */
	public static String valueToProp(String strAttvalue) throws WASException{
		// Splits on '#' and turns each "name:value" item into name="value" with a leading space.
		// The split is at the first ':', so a value may itself contain ':'. Items without ':' are
		// dropped, and empty input gives "".
		int nIndex = -1;
		String[] strAttList=null;
		StringBuffer strOut = new StringBuffer("");
		
		try{
			strAttList = PTools.splitString(strAttvalue,"#");
		}catch(WASException ex){
			throw ex;
		}catch(Exception ex1) {  
			throw new WASException("\u5904\u7406\u7f6e\u6807\u5c5e\u6027\u503c\u5931\u8d25"+ex1.getMessage());
		}
		if (strAttList!=null){
			if (strAttList.length>0){
				for(int i=0;i<strAttList.length;i++){
					nIndex = strAttList[i].indexOf(":");
					if(nIndex>-1){
						strOut.append(" ").
						append(strAttList[i].substring(0,nIndex)).
						append("=\"").
		   				append(strAttList[i].substring(nIndex+1)).
		   				append("\"");
					}
				}
			}
		}
		return strOut.toString();
	}

	/**
	 * Converts trswas links into link spans, dropping the surrounding
	 * {@code <##>}/{@code </##>} markers.
	 */
	public static String replaceLinkToSpan(String strRest) throws WASException {
		int nStartIndex0 = -1;
		int nEndIndex0 = -1;
		int nStartIndex1num = -1;
		int nEndIndex1 = -1;
		int nClosePosition = -1;
		String strInnerTag = "";
		String strattvalue = "";
		String strTempStr = "";
		String strName = "Link";
		StringBuffer strFinished = new StringBuffer("");
		StringBuffer strClosetag = new StringBuffer("");
		String tmpStr = "";
		try {
			while (strRest != null) {
				// Only the exact, case-sensitive "<A class=trswas_link" prefix is matched, as
				// written by getLinkUrl.
				nStartIndex0 = strRest.indexOf("<A class=trswas_link");
				nEndIndex0 = strRest.indexOf(">", nStartIndex0);
				if ((nStartIndex0 >= 0) && (nEndIndex0 >= 0)) {					
					// If a "<##>" marker precedes the anchor in the pending text, output stops at
					// the first marker. Everything from that marker up to the anchor is dropped.
					if(strRest.substring(0,nStartIndex0).indexOf("<##>")>=0){
					strFinished.append(strRest.substring(0,strRest.substring(0,nStartIndex0).indexOf("<##>")));
				}else{
					strFinished.append(strRest.substring(0,nStartIndex0));}
					
					// The +1 skips the space after the class value, so the inner text starts at
					// the next attribute.
					strInnerTag = strRest.substring(nStartIndex0
							+ "<A class=trswas_link".length() + 1, nEndIndex0);
					if (WASDebug.getDebugLevel() == 131072) {
						System.out.println("<br>\u5206\u6790\u94fe\u63a5 " + strName);
					}
					nStartIndex1num = strInnerTag.indexOf("value=\"");
					nEndIndex1 = -1;
					if (nStartIndex1num > -1) {
						nEndIndex1 = strInnerTag.indexOf("\"", nStartIndex1num + 7);
					}
					if (nStartIndex1num > -1 && nEndIndex1 > -1) {
						strattvalue = strInnerTag.substring(nStartIndex1num + 7,
								nEndIndex1);
					} else if (nStartIndex1num > -1) {
						strattvalue = strInnerTag.substring(nStartIndex1num + 7);
					} else {
						strattvalue = "";
					}
					if (WASDebug.getDebugLevel() == 131072) {
						System.out.println("<br>\u8be5\u7f6e\u6807\u7684value\u503c\u4e3a\uff1a" + strattvalue);
					}
					// The raw link value is copied unchanged into the span, so replaceSpanToLink
					// can pass it back to getLinkUrl later.
					if ((strattvalue != null) && (strattvalue.length() > 0)) {
						strFinished.append("<SPAN class=trswas_linkspan id=\"Link\" name=\"taglib\" contenteditable=\"true\" value=\"")
								.append(strattvalue).append("\">");
					} else {
						strFinished.append("<SPAN class=trswas_linkspan contenteditable=\"true\" id=\"Link\" name=\"taglib\">");
					}
					strClosetag = new StringBuffer("");
					// Anchors close with "</A_LINK>", the form getLinkUrl's callers write after
					// the link text.
					strClosetag.append("</A_").append(strName.toUpperCase())
							.append(">");
					nClosePosition = strRest.indexOf(strClosetag.toString(),
							nEndIndex0);
					if (nClosePosition < 0) {
						// no matching close tag: skip past the open tag
						if (WASDebug.getDebugLevel() == 131072) {
							System.out.println("777#\u7f6e\u6807\u8f6c\u6362\u53d1\u73b0\u9519\u8bef#TagConvert.replaceLinkToSpan#\u7f6e\u6807"
											+ strName + "\u4f4d\u7f6e\u7f3a\u5c11\u5339\u914d\u7684\u7f6e\u6807");
						}
						strRest = strRest.substring(nEndIndex0 + 1);
					} else {
						strTempStr = strRest.substring(nEndIndex0 + 1,
								nClosePosition);
						strFinished.append(replaceLinkToSpan(strTempStr));
						strFinished.append("</SPAN_").append(
								strName.toUpperCase()).append(">").append(
								"</SPAN>");
						nClosePosition = nClosePosition+strClosetag.length();
						// also drop the following </A> and </##>
						int nAEnd = strRest.indexOf("</A>", nClosePosition);
						if (nAEnd >= 0 && strRest.substring(nClosePosition,nAEnd).trim().equals("")) {
							strRest = strRest.substring(nAEnd + 4);
							int nMarkEnd = strRest.indexOf("</##>");
							if (nMarkEnd >= 0 && strRest.substring(0, nMarkEnd).trim().equals("")){
								strRest = strRest.substring(nMarkEnd + 5);
							}
						} else {
							strRest = strRest.substring(nClosePosition);
						}
					}
				} else {
					strFinished.append(strRest);
					strRest = null;
				}
			}
		} catch (Exception ex) {
			throw new WASException(
					"\u66ff\u6362\u7f6e\u6807\u65f6\u51fa\u73b0\u5f02\u5e38#TagConvert.replaceLinkToSpan()" + ex.getMessage());
		}
		tmpStr = strFinished.toString();
		return tmpStr;
	}

	/**
	 * Converts link spans back into trswas links, resolving each link's
	 * target through {@link #getLinkUrl(String)}.
	 */
		public String replaceSpanToLink(String strRest) throws WASException {
			int nStartIndex0 = -1;
			int nEndIndex0 = -1;
			int nStartIndex1num = -1;
			int nEndIndex1 = -1;
			int nClosePosition = -1;
			String strInnerTag = "";
			String strattvalue = "";
			String strTempStr = "";
			String strName = "Link";
			String strAlt = "";
			StringBuffer strFinished = new StringBuffer("");
			StringBuffer strClosetag = new StringBuffer("");
			try {
				while (strRest != null) {
					nStartIndex0 = strRest.indexOf("<SPAN class=trswas_linkspan");
					nEndIndex0 = strRest.indexOf(">", nStartIndex0);
					if ((nStartIndex0 >= 0) && (nEndIndex0 >= 0)) {
						strFinished.append(strRest.substring(0,nStartIndex0));
						strInnerTag = strRest.substring(nStartIndex0 + 26, nEndIndex0);
						if (WASDebug.getDebugLevel() == 131072) {
							System.out.println("<br>\u5206\u6790\u94fe\u63a5 " + strName);
						}
						nStartIndex1num = strInnerTag.indexOf("value=\"");
						nEndIndex1 = -1;
						if (nStartIndex1num > -1) {
							nEndIndex1 = strInnerTag.indexOf("\"", nStartIndex1num + 7);
						}
						if (nStartIndex1num > -1 && nEndIndex1 > -1) {
							strattvalue = strInnerTag.substring(nStartIndex1num + 7,nEndIndex1);
						} else if (nStartIndex1num > -1) {
							strattvalue = strInnerTag.substring(nStartIndex1num + 7);
						} else {
							strattvalue = "";
						}
						if (WASDebug.getDebugLevel() == 131072) {
							System.out.println("<br>\u8be5\u7f6e\u6807\u7684\u503c\u4e3a\uff1a" + strattvalue);
						}
						// A non-empty value is resolved by getLinkUrl, which needs wasConfig; any
						// WASException it raises propagates unchanged through the first catch.
						if ((strattvalue != null) && (strattvalue.length() > 0)) {
							strAlt = getLinkUrl(strattvalue);
							strFinished.append(strAlt);
						} else {
							// A span without a value becomes an anchor with href "#" and no value
							// attribute.
							strAlt= "<A class=trswas_link href=\"#\">";
							strFinished.append(strAlt);
						}
						
						strClosetag = new StringBuffer("");
						strClosetag.append("</SPAN_").append(strName.toUpperCase()).append(">");
						nClosePosition = strRest.indexOf(strClosetag.toString(),nEndIndex0);
						if (nClosePosition < 0) {
							// no matching close tag: skip past the open tag
							if (WASDebug.getDebugLevel() == 131072) {
								System.out.println("777#\u7f6e\u6807\u8f6c\u6362\u53d1\u73b0\u9519\u8bef#TagConvert.replaceSpanToLink#\u7f6e\u6807"
													+ strName + "\u4f4d\u7f6e\u7f3a\u5c11\u5339\u914d\u7684\u7f6e\u6807");
							}
							strRest = strRest.substring(nEndIndex0 + 1);
						} else {
							strTempStr = strRest.substring(nEndIndex0 + 1,nClosePosition);
							strFinished.append(replaceSpanToLink(strTempStr));
							// strAlt still holds this link's opening anchor, because the recursive
							// call keeps its own local. So "</##>" is added only when getLinkUrl
							// emitted the "<##>" prefix, which is type 2.
							strFinished.append("</A_LINK>").append("</A>");
							if(strAlt.indexOf("<##>")>=0){
								strFinished.append("</##>");
							}
							nClosePosition = nClosePosition+strClosetag.length();
							// also drop the </SPAN> that follows the close marker
							int nSpanEnd = strRest.indexOf("</SPAN>", nClosePosition);
							// As in replaceSpanToWastag, the span's trailing "</SPAN>" is consumed
							// only when it follows the close marker after whitespace alone.
							if (nSpanEnd >= 0 && strRest.substring(nClosePosition,nSpanEnd).trim().equals("")) {
								strRest = strRest.substring(nSpanEnd + 7);
							} else {
								strRest = strRest.substring(nClosePosition);
							}
						}
					} else {
						strFinished.append(strRest);
						strRest = null;
					}
				}
			} catch (WASException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new WASException(
						"\u66ff\u6362\u7f6e\u6807\u65f6\u51fa\u73b0\u5f02\u5e38#TagConvert.replaceSpanToLink()" + ex.getMessage());
			}
			return strFinished.toString();
		}

		/**
		 * Converts a whole file: isconvtype true turns TRS tags into spans, false turns spans back
		 * into TRS tags with labels removed. It returns false when the destination cannot be
		 * created, the source is missing, or any step throws. The destination is deleted and
		 * recreated before the source is checked, so a missing source leaves an empty destination
		 * file.
		 */
		public boolean replaceMarkedFile(String sourcefile, String destfile, boolean isconvtype) {
			String To_Src_File = "";
			String To_Dest_File = "";
			java.io.FileInputStream fis = null;
			java.io.FileOutputStream fos = null;
			java.io.File tempDestFile = null;
			java.io.File srcFile = null;
			boolean isExchanged = true;
			try {
			 
				tempDestFile = new File(destfile);
				if (tempDestFile.exists()) {
					tempDestFile.delete();
				}
				if (!tempDestFile.createNewFile()) {
					isExchanged = false;
					System.out.println("<br>\u521b\u5efa\u6587\u4ef6:" + destfile + "\u65e0\u6cd5\u6210\u529f\u521b\u5efa#replacemarkFile()");
					return false;
				}
				srcFile = new File(sourcefile);
				  if (!srcFile.exists()) {        		        
				        System.out.println("<br>\u6587\u4ef6\uff1a" + sourcefile + "\u4e0d\u5b58\u5728#replacemarkFile()");
				        return false;
				  }
				  if (srcFile.isFile()) {  
					  // The buffer is sized to the file length and filled by a single read. The
					  // bytes are decoded with the platform default charset, which getBytes reuses
					  // when writing.
					  byte[] bfile = new byte[(int) srcFile.length()]; 
					  fis = new FileInputStream(srcFile);
					  fis.read(bfile);
					 To_Src_File = new String(bfile);
						String  resultstr="";
						if(isconvtype){
							 resultstr =  replaceWastagToSpan(To_Src_File);
						}else{
							 resultstr =  replaceSpanToWastag(To_Src_File,true);
						}						
		
						To_Dest_File=null;
						byte[] destbyte = resultstr.getBytes();
						
						fos = new FileOutputStream(tempDestFile);
						fos.write(destbyte);
					  
				  }				
									
			} catch (Exception ex) {

				System.out.println("<br>\u66ff\u6362\u7f6e\u6807\u65f6\u51fa\u73b0\u5f02\u5e38#Publish.replaceMarkFile()"
						+ ex.getMessage());
				isExchanged = false;
			} finally {
				try
				{
					if(fis != null)
					{
						fis.close();
					}
					if(fos!=null)
					{
						fos.close();
					}
				}catch(IOException ex){
					System.out.println("<br>\u5173\u95ed\u6587\u4ef6\u8f93\u5165\u6d41\u8f93\u51fa\u6d41\u65f6\u51fa\u73b0\u5f02\u5e38#TagConvert.replaceMarkedFile()"
							+ex.getMessage());
				}
			}
			return isExchanged;
		}

		/**
		 * Must be called before getLinkUrl or replaceSpanToLink handles any link value whose
		 * fields all pass, since those paths look up the site in this configuration.
		 */
		public void setWASConfig(WASConfig conf) {
			wasConfig=conf;
		}
}
