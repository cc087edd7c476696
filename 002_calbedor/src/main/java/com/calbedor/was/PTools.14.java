package com.calbedor.was;
import com.jna.JExpTrans;
import com.sun.jna.WString;
import com.calbedor.getSearchFormat;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;
import java.sql.Timestamp;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;

/**
 * WAS工具类
 */
public class PTools{

/**
 * 从字符串的中部开始截取指定长度的字符串。
 * @param String exp 需要截取的字符串
 * @param String nlength 截取的长度
 * @param String focusColor 聚焦点字符串的颜色
 * @param boolean delete 是否需要在字符串被截取之后，在尾部添加"..."
 * @return 返回截取后的字符串，若exp为null，或者nlength为null、零长度的字符串或零，则返回原字符串。
 * @exception 若转化过程中出现异常，则抛出WASException。
 */
public static String cutString(String exp,String nlength,String focusColor,boolean delete) throws WASException{
	String fontString="";
	if(exp==null)
		return exp;
	if(nlength==null||nlength.equals(""))
		return exp;

	int length=0;
	try{
		length=Integer.parseInt(nlength);
	}
	catch(NumberFormatException e){
		throw new WASException("XXX#非法的截断长度'"+nlength+"'#PTools.cutString#");
	}
	if(length==0)
		return exp;
	if(focusColor!=null&&!focusColor.equals("")){
		//如果指定了聚焦点颜色，则当对字符串进行截取时，优先保留颜色代码部分
		fontString="<font color="+focusColor+">";
	}

	try{
		String resultString=""; //返回的字符串
		int halfLength=length/2;
		int focusNum=0; //颜色代码字符串出现的次数
		int forwardPointer=0,reversePointer=0,resultLength=0;
		int fontStringLength=fontString.length();
		// 7 is the length of "</font>", so frontLength is the markup width of one full tag pair,
		// which is not counted toward the visible length.
		int frontLength=fontStringLength+7;
		int k=0,l=0;
		if(!fontString.equals(""))
			k=exp.indexOf(fontString);
		else
			k=-1;

		if(k==-1){
			//文本中没有颜色代码字符串，则直接按长度裁剪字符串
			if(exp.length()>length){
				StringBuffer buf=new StringBuffer();
				int j=0;
				// Width counts ASCII chars as 1 and all others as 2, against a budget of 2*length;
				// e.g. length 3 keeps "ab中" (1+1+2=4) but drops a further wide char that would
				// reach 6.
				for(l=0;(j<2*length&&l<exp.length());l++){
					char temp=exp.charAt(l);
					if (temp<128){
						j++;
					}else{
						j+=2;
					}
					// The loop can step one char past the budget when a wide char lands on the
					// last slot, so this check keeps it out of the result while l still advances.
					if (j<=2*length){
						buf.append(exp.charAt(l));
					}
				}
				resultString=buf.toString();
				// "..." is added only when input remained after the budget was spent and delete is
				// true.
				if(l<exp.length()&&delete){
					resultString+="...";
				}
			}
			else{
				resultString=exp;
			}
		}
		else{
			//在文本中找到颜色代码字符串
			if(k>length){
				if(k+halfLength<exp.length()){
					forwardPointer=k-halfLength;
				}
				else{
					forwardPointer=exp.length()-length;
				}
				resultString="...";
			}
			// If no closing tag follows, m is -1 and reversePointer becomes 6, so later substrings
			// are cut from that value.
			int m=exp.indexOf("</font>",k+fontStringLength);
			reversePointer=m+7;
			focusNum++;
			// Keeps absorbing further tag pairs while the visible span (pointer distance minus all
			// tag markup seen so far) is still shorter than length.
			while(k!=-1&&reversePointer-forwardPointer-frontLength*focusNum<length){
				k=exp.indexOf(fontString, reversePointer);
				if(k!=-1){
					//如果存在另外一对颜色代码，则记录下来
					focusNum++;
					m=exp.indexOf("</font>",k+fontStringLength);
					reversePointer=m+7;
				}
			}
			if(k==-1){
				//仅有一对颜色代码或已无颜色代码
				resultLength=forwardPointer+length+frontLength*focusNum;
				if(resultLength>exp.length()-1)
					resultString+=exp.substring(forwardPointer);
				else
					resultString+=exp.substring(forwardPointer,resultLength)+"...";
			}
			else{
				//存在两对及以上颜色代码字符串
				resultLength=forwardPointer+length+frontLength*(focusNum-1);
				// Cutting before k keeps the unfinished tag out of the result entirely.
				if(resultLength<k)
					resultString+=exp.substring(forwardPointer,resultLength)+"...";
				else{
					if(reversePointer<exp.length()-1)
						resultString+=exp.substring(forwardPointer,reversePointer);
					else
						resultString+=exp.substring(forwardPointer);
				}
			}
		}

		return resultString;
	}
	catch(Exception e){
		// Any runtime error, such as a bad substring index, is reported under the displayFormat
		// tag.
		throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#"+e.getMessage());
	}
}

/**
 * 按字节截取字符串。
 * @param String inString 需要截取的字符串。
 * @param int charLength 截取的长度。
 * @param String encoding 编码。
 * @return 返回处理后的字符串。
 * @exception 若转换过程中出现异常，则抛出WASException。
 */
public static String cutStringByByte(String inString,int charLength,String encoding) throws WASException {
	if(inString==null||inString.equals(""))
		return inString;

	if(charLength==0)
		return inString;

	String outString=inString;
	try{
		// The round trip ends in getBytes() with the platform default charset, so byte counts
		// follow that charset, not encoding.
		byte[] myByte=(new String(inString.getBytes(encoding),encoding)).getBytes();
		if (charLength<myByte.length){
			int length=0;
			for(length=0;length<charLength;length++){
				// A byte over 127 as char counts as a two-byte character, so the index skips its
				// second byte and a double-byte char is not split.
				if ((char)myByte[length]>127)
					length++;
			}
			// If the last char would cross the limit, length is pulled back to charLength-1,
			// dropping that char's first byte.
			if (length>charLength)
				length=charLength-1;
			byte[] outByte=new byte[length];
			for(length=0;length<outByte.length;length++)
				outByte[length]=myByte[length];
			// The kept bytes are decoded with encoding even though they were produced by the
			// default charset.
			outString=new String(outByte,encoding);
		}
	}
	catch(Exception e){
		throw new WASException("XXX#按字节截断长度为'"+charLength+"'时出现异常#PTools.cutStringByByte#"+e.getMessage());
	}
	return outString;
}

/**
 * 获得当前检索信息对象的检索字符串，可用做URL或者其它关键字的一部分。
 * @param SearchData searchdata 该参数为检索信息对象
 * @return 返回字符串
 * @exception 若执行过程中出现异常，则抛出WASException。
 */
public static String getReWriteUrl(SearchData searchdata) throws WASException{
	if(searchdata==null)
		throw new WASException("XXX#WAS检索信息对象为空#PTools.getReWriteUrl#");

	try{
		String resultString="";

		// Each getter is called with equals, so a null value from searchdata ends in the generic
		// exception below.
		if(!searchdata.getSearchWord().equals(""))
			resultString+="searchword="+PTools.urlEncode(searchdata.getSearchWord())+"&";
		if(!searchdata.getPreSearchWord().equals(""))
			resultString+="presearchword="+PTools.urlEncode(searchdata.getPreSearchWord())+"&";
		if(!searchdata.getDefaultSearchColumns().equals(""))
			resultString+="defaultsearchcolumns="+PTools.urlEncode(searchdata.getDefaultSearchColumns())+"&";
		if(!searchdata.getChannelIn().equals(""))
			resultString+="channelin="+PTools.urlEncode(searchdata.getChannelIn())+"&";
		if(!searchdata.getSingleSearch().equals(""))
			resultString+="singlesearch="+searchdata.getSingleSearch()+"&";
		if(!searchdata.getOption().equals(""))
			resultString+="option="+PTools.urlEncode(searchdata.getOption())+"&";
		if(searchdata.getSecondSearch())
			resultString+="secondsearch=yes&";
		if(!searchdata.getExtension().equals(""))
			resultString+="extension="+PTools.urlEncode(searchdata.getExtension())+"&";
		if(!searchdata.getExtension().equals(""))
			resultString+="extension="+PTools.urlEncode(searchdata.getExtension())+"&";
		if(!searchdata.getOrderBy().equals(""))
			resultString+="sortfield="+PTools.urlEncode(searchdata.getOrderBy())+"&";
		String j_encoding="GBK";
		// The leading "&" follows the previous trailing "&", so the string holds "&&" here.
		resultString+= "&j_encoding="+j_encoding+"&";
		// A channel id is required; an empty one aborts the whole URL.
		if(searchdata.getChannelID().equals(""))
			throw new WASException("XXX#未设置频道号对象#PTools.getReWriteUrl#");
		resultString+="channelid="+searchdata.getChannelID()+"&";
		if(!searchdata.getSearchChannel().equals(""))
			resultString+="searchChannel="+searchdata.getSearchChannel();
		return resultString;
	}
	catch(WASException web){
		throw web;
	}
	catch(Exception e){
		throw new WASException("XXX#获得WAS检索信息对象组成的URL时出现异常#PTools.getReWriteUrl#"+e.getMessage());
	}
}

/**
 * 判断指定的字符串是否包含在字符串数组中。
 * @param String[] strary 字符串数组。
 * @param String str 需要判断的字符串。
 * @param boolean casesensitive 是否区分大小写。
 * @return 返回是否包含。
 * @exception 若转化过程中出现异常，则抛出WASException。
 */
public static boolean ifMatch(String[] strary,String str,boolean casesensitive) throws WASException {

	if(strary==null)
		throw new WASException("XXX#字符串数组为空#PTools.ifMatch#");
	if(str==null)
		throw new WASException("XXX#指定的字符串为空#PTools.ifMatch#");
	boolean result=false;

	try{
		for(int i=0;i<strary.length;i++){
			if(casesensitive){
				if(strary[i].equals(str)){
					result=true;
					break;
				}
			}
			else{
				if(strary[i].equalsIgnoreCase(str)){
					result=true;
					break;
				}
			}
		}
	}
	catch(Exception e){
		throw new WASException("XXX#判断指定的字符串是否包含在字符串数组中时出现异常#PTools.ifMatch#"+e.getMessage());
	}
	return result;
}

/**
 * 替换掉字符串中指定的特殊字符。
 * @param String str 要进行替换操作的字符串。
 * @param String sch_str 需要替换的特殊字符。
 * @param String sh_str 需要转换成的字符。
 * @return 返回处理过的字符串。
 */
public static String replaceSpecialString(String str,String sch_str,String sh_str){
	int is=0;
	String strTmp = "";
	String ts1 = "";

	// Compares one char at a time, so sch_str longer than one char never matches; a null str
	// throws.
	while (is<str.length()){
		ts1=str.substring(is,is+1);
		is++;
		if (ts1.equals(sch_str))
			strTmp += sh_str;
		else
			strTmp += ts1;
	}
	str = strTmp;
	return str;
}

/**
 * 生成一个检索数据对象并为其赋值。
 * @param HttpServletRequest request HTTP请求对象。
 * @param WASConfig wasconfig 系统配置对象。
 * @param WASSite wasite WAS站点对象。
 * @param LoginConfig loginconfig 检索用户登录对象。
 * @param SearchData searchdata 检索信息对象。
 * @exception 若转化过程中出现异常，则抛出WASException。
 */
public static void getSearchDataFromRequest(HttpServletRequest request,WASConfig wasconfig,WASSite wasite,LoginConfig loginconfig,SearchData searchdata) throws WASException{
	if(request==null)
		throw new WASException("XXX#request对象为空#PTools.getSearchDataFromRequest#");
	if(wasconfig==null)
		throw new WASException("XXX#WAS配置对象为空#PTools.getSearchDataFromRequest#");
	if(wasite==null)
		throw new WASException("XXX#WAS站点对象为空#PTools.getSearchDataFromRequest#");
	if(loginconfig==null)
		throw new WASException("XXX#当前用户登录对象为空#PTools.getSearchDataFromRequest#");
	if(searchdata==null)
		throw new WASException("XXX#请求参数对象为空#PTools.getSearchDataFromRequest#");

	try{
		String searchword="";
		String[] record=null;
		String orderby="";
		String searchword_ori="";
		String presearchword="";
		String primarykeyvalue="";
		String defaultsearchcolumns="";
		String page="1";
		String channelid="";
		String channelin="";
		String singlesearch="";
		String option="";
		String secondsearch="";
		String extension="";
		String back="-1";
		String fts="";
		String searchChannel="";
		String country = "";
		String searchFrom="";
		int cizi = 2;


		channelid=RequestParameterOperation.getParameter(request,"channelid");
		// Blank or whitespace-only channelid falls back to the user's current channel, and the
		// resolved value is stored back on loginconfig.
		if(channelid==null||channelid.equals("")){
			channelid=loginconfig.getCurrentChannel();
		}
		else{
			channelid=channelid.trim();
			if(channelid.equals(""))
				channelid=loginconfig.getCurrentChannel();
		}
		loginconfig.setCurrentChannel(channelid);
		searchword=RequestParameterOperation.getParameter(request,"searchword");
		if(searchword==null){
			// With no searchword parameter, the previous whole search word from searchdata is
			// reused.
			searchword=searchdata.getAllSearchWord();
			if(searchword==null){
				searchword="";
			}
		}
        /**
         * 对检索的字符串进行处理，去掉多余空格
         */
        searchword = searchword.replaceAll("  "," ");
        searchword = searchword.replaceAll(" =","=");
        searchword = searchword.replaceAll(" >",">");
        searchword = searchword.replaceAll(" <","<");
        searchword = searchword.toLowerCase();
		searchword_ori = searchword;

		if(request.getParameter("cizi") == null){
			cizi = 2;
		}
		else{
			// A non-numeric cizi throws and the whole request fails with a WASException.
			cizi = Integer.parseInt(RequestParameterOperation.getParameter(request,"cizi"));
		}


		country = RequestParameterOperation.getParameter(request,"searchType");

		if(country == null || country.equals("")){
			country = "0";
		}

		orderby=RequestParameterOperation.getParameter(request,"sortfield");
		if(orderby==null)
			orderby="";
        // Expressions containing "#" are sorted by publication date regardless of sortfield.
        if(searchword.indexOf("#")!=-1)
            orderby="-公开（公告）日";
        Pattern pattern;
        Matcher matcher;
        if(searchword.indexOf("#")!=-1)
       {
             searchword=getExpressionByIDNew(searchword,country);
        }
        else
        {
            /**
             * 预处理检索表达式
             */
                 searchword = getSearchFormat.preprocess(searchword);
        }

        String kyyjs = request.getParameter("kyyjs");
        /**检索类型为1且kyyjs开启时，对含中文的表达式进行翻译*/
        if(country.equals("1")&&kyyjs != null && kyyjs.equalsIgnoreCase("ON"))
        {
            String strTemp = searchword;
            // Field names are stripped only for the Chinese check below; searchword itself keeps
            // them.
            strTemp = strTemp.replace("公开（公告）号","");
            strTemp = strTemp.replace("公开（公告）日","");
            strTemp = strTemp.replace("申请号","");
            strTemp = strTemp.replace("申请日","");
            strTemp = strTemp.replace("专利号","");
            strTemp = strTemp.replace("名称","");
            strTemp = strTemp.replace("主分类号","");
            strTemp = strTemp.replace("分类号","");
            strTemp = strTemp.replace("申请（专利权）人","");
            strTemp = strTemp.replace("发明（设计）人","");
            strTemp = strTemp.replace("摘要","");
            strTemp = strTemp.replace("主权项","");
            strTemp = strTemp.replace("优先权","");
            strTemp = strTemp.replace("同族专利项","");
            strTemp = strTemp.replace("国省代码","");
            strTemp = strTemp.replace("分案原申请号","");
            strTemp = strTemp.replace("地址","");
            strTemp = strTemp.replace("专利代理机构","");
            strTemp = strTemp.replace("代理人","");
            strTemp = strTemp.replace("审查员","");
            strTemp = strTemp.replace("颁证日","");
            strTemp = strTemp.replace("国际申请","");
            strTemp = strTemp.replace("国际公布","");
            strTemp = strTemp.replace("进入国家日期","");
            strTemp = strTemp.replace("摘要附图存储路径","");
            strTemp = strTemp.replace("欧洲主分类号","");
            strTemp = strTemp.replace("欧洲分类号","");
            strTemp = strTemp.replace("本国主分类号","");
            strTemp = strTemp.replace("本国分类号","");
            strTemp = strTemp.replace("发布路径","");
            strTemp = strTemp.replace("页数","");
            strTemp = strTemp.replace("申请国代码","");
            strTemp = strTemp.replace("专利类型","");
            strTemp = strTemp.replace("申请来源","");
            strTemp = strTemp.replace("参考文献","");
            strTemp = strTemp.replace("范畴分类","");


            // The range covers the CJK unified ideographs block, so any remaining Chinese text
            // triggers translation.
            pattern = Pattern.compile("[一-龥]");
            matcher = pattern.matcher(strTemp);
            if(matcher.find())
            {
                //检索表达式中包含中文，调用自动翻译检索表达式组件
                JExpTrans.getJExpTrans();

                JExpTrans.CLibrary hInst = JExpTrans.getCLibrary();
                searchword = hInst.TranslateExpression(new WString(searchword),1, 0, 0, 1).toString();

                // Translation output uses ASCII parentheses in these field names; they are
                // restored to full-width so the names match the rest of the code.
                searchword = searchword.replace("公开(公告)号","公开（公告）号");
                searchword = searchword.replace("公开(公告)日","公开（公告）日");
                searchword = searchword.replace("申请(专利权)人","申请（专利权）人");
                searchword = searchword.replace("发明(设计)人","发明（设计）人");
            }
        }

       // The original word is overwritten with the processed, possibly translated form, so the FTS
       // check below sees that form.
       searchword_ori = searchword;

		Date now=new Date();
		Timestamp today=new Timestamp(now.getTime());
		PTools.formatDate(today,"YYYY-MM-DD hh:mm:ss");

		presearchword=RequestParameterOperation.getParameter(request,"presearchword");
		if(presearchword==null)
			presearchword="";

		primarykeyvalue=RequestParameterOperation.getParameter(request,"primarykeyvalue");
		if(primarykeyvalue==null)
			primarykeyvalue="";
		defaultsearchcolumns=RequestParameterOperation.getParameter(request,"defaultsearchcolumns");
		if(defaultsearchcolumns==null)
			defaultsearchcolumns="";
		channelin=RequestParameterOperation.getParameter(request,"channelin");
		if(channelin==null)
			channelin="";
		singlesearch=RequestParameterOperation.getParameter(request,"singlesearch");
		if(singlesearch==null)
			singlesearch="";
		option=RequestParameterOperation.getParameter(request,"option");
		if(option==null)
			option="";
		secondsearch=RequestParameterOperation.getParameter(request,"secondsearch");
		if(secondsearch==null)
			secondsearch="no";
		extension=RequestParameterOperation.getParameter(request,"extension");
		if(extension==null)
			extension="";

		page=RequestParameterOperation.getParameter(request,"page");
		if(page==null||page.equals(""))
			page="1";
		back=request.getParameter("back");
		if(back==null)
			back="-1";
		else{
			// back arrives one-based and is stored one smaller; a non-number throws.
			int iback=Integer.parseInt(back,10);
			iback-=1;
			back=String.valueOf(iback);
		}
		record=RequestParameterOperation.getParameterValues(request,"record");
		if(record==null){
			record=new String[1];
			record[0]="1";
		}
		fts=RequestParameterOperation.getParameter(request,"FTS");
		if(fts==null||fts.equals("")){
			// Without an FTS parameter, full text is on when the expression names the ft field.
			if(searchword_ori.indexOf("ft=")!=-1||searchword_ori.indexOf("/ft")!=-1)
				fts="1";
			else
				fts="0";
		}
		searchChannel=RequestParameterOperation.getParameter(request,"searchChannel");
		if(searchChannel==null||searchChannel.equals("")){
			searchChannel=channelid;
		}
		searchFrom=RequestParameterOperation.getParameter(request,"searchFrom");
		if(searchFrom==null||searchFrom.equals("")){
			searchFrom="0";
		}
		String strPerNum = RequestParameterOperation.getParameter(request,"pernum");
		if (strPerNum == null || strPerNum.equals("")) {
			strPerNum = String.valueOf(loginconfig.getLoginInfo().getUser().getNumberPerPage());
		}
		else if (Integer.parseInt(strPerNum) > loginconfig.getLoginInfo().getUser().getNumberPerPage()) {
			strPerNum = String.valueOf(loginconfig.getLoginInfo().getUser().getNumberPerPage());
		}
		searchdata.setPage(page);
		searchdata.setBack(back);
		searchdata.setRecords(record);
		searchdata.setChannelID(channelid);
		searchdata.setChannelIn(channelin);
		searchdata.setSingleSearch(singlesearch);
		searchdata.setOption(option);
		searchdata.setSecondSearch(secondsearch);
		searchdata.setExtension(extension);
		searchdata.setOrderBy(orderby);
		searchdata.setOriginalSearchWord(searchword_ori);
		searchdata.setSearchWord(searchword);
		searchdata.setPreSearchWord(presearchword);
		searchdata.setPrimaryKeyValue(primarykeyvalue);
		searchdata.setDefaultSearchColumns(defaultsearchcolumns);
		searchdata.setFTS(Integer.parseInt(fts));
		searchdata.setSearchChannel(searchChannel);
		searchdata.setCountry(country);
		searchdata.setSearchFrom(searchFrom);
		searchdata.setRecordNumPerPage(Integer.parseInt(strPerNum));
		searchdata.setCizi(cizi);
		loginconfig.setSearchData(searchdata);
	}catch(Exception exception){
		// Only the message is kept, so the cause and tag prefix of the original exception are
		// lost.
		throw new WASException(exception.getMessage());
	}
	
}

}
