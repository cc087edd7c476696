package com.calbedor.was;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.ParameterfObject;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;

/*
 * WAS中公用的函数在此类中定义
 */
public class PTools {
	
	/**
	 * 截取指定字节长度的字符串
	 * @param	src			原始字符串
	 * @param	bytelen		指定的字节长度
	 * @param	encode      指定编码
	 * @return				处理后的字符串
	 */
	public static String cutStringByByte(String src,int bytelen,String encode) throws WASException {
		// A null or empty string, or a length of 0, returns the input unchanged without encoding
		// it.
		if(src == null || src.equals("") || bytelen == 0) {
			return src;
		}
		String dest = src;
	    try {	
	    	// The text is encoded with the given charset and then decoded again, but the final
	    	// getBytes() uses the platform default charset, so byte counting follows the default
	    	// charset and not encode.
	    	byte[] c=new String(src.getBytes(encode),encode).getBytes();
	     	if((int)bytelen < (int)c.length){ 	  		
	      		int num = 0,len=0;
	      		//非ASCII字节按双字节字符计算
	      		for(len=0;len<(int)bytelen;len++){
	         		// A byte above 0x7f is negative, and the char cast turns it into 0xFFxx, so
	         		// every non-ASCII byte counts as the start of a two-byte character and the
	         		// next byte is skipped.
	         		if((char) c[len] > (char)0x7f){
	        			len++;
	        		}
	      		}
	      		// Stepping over a two-byte pair can take len past the limit. It then backs off by
	      		// one so the cut never exceeds bytelen. Example: bytelen=3 with four high bytes
	      		// gives len 0→2→4, which is corrected to 2.
	      		if(len>(int)bytelen){
	          		len = (int)bytelen-1;
	      		}
	      		final byte[] tmpc = new byte[len];
	      		while(num < len) {
	      			tmpc[num] = c[num++];
	      		}
      			dest = new String(tmpc,encode);
			}
			return dest;
	    }
	    catch(Exception ex)      { 
	    	throw new WASException
			("XXX#按字节截断长度为'"+bytelen+"'时出现异常#PTools.cutStringByByte#"+ex.getMessage());
	    } 
	}
	
	/**
	 * 根据SearchData对象，获得用于在浏览器地址栏输入的URL字符串
	 * @param	searchData		WAS检索信息对象
	 * @return 					编码后的URL字符串
	 */
	public static String getReWriteUrl(SearchData searchData) throws WASException {
		// Every present field adds "name=value&". The channel id is required and is checked only
		// after the earlier fields have been built.
		if(searchData == null) {
			throw new WASException
			("XXX#WAS检索信息对象为空#PTools.getReWriteUrl#");
		}
		try{
			String retStr = "";					//返回的贮存临时结果字符串
			if(!searchData.getSearchWord().equals("")) {	//检索词不为空
				retStr += "searchword="+urlEncode(searchData.getSearchWord())+"&";
			}
			if(!searchData.getPreSearchWord().equals("")) {	//历史检索词不为空
				retStr += "presearchword="+urlEncode(searchData.getPreSearchWord())+"&";
			}
			if(!searchData.getDefaultSearchColumns().equals("")) {
				retStr += "defaultsearchcolumns="+urlEncode(searchData.getDefaultSearchColumns())+"&";
			}
			if(!searchData.getChannelIn().equals("")) {
				retStr += "channelin="+urlEncode(searchData.getChannelIn())+"&";
			}
			if(!searchData.getSingleSearch().equals("")) {
				// singlesearch and channelid are appended without URL encoding.
				retStr += "singlesearch="+searchData.getSingleSearch()+"&";
			}
			if(!searchData.getOption().equals("")) {
				retStr += "option="+urlEncode(searchData.getOption())+"&";
			}
			if(searchData.getSecondSearch() == true) {
				retStr += "secondsearch=yes"+"&";
			}
			if(!searchData.getExtension().equals("")) {
				retStr += "extension="+urlEncode(searchData.getExtension())+"&";
			}	
			if(!searchData.getExtension().equals("")) {
				retStr += "extension="+urlEncode(searchData.getExtension())+"&";
			}	
			if(!searchData.getOrderBy().equals("")) {
				retStr += "sortfield="+urlEncode(searchData.getOrderBy())+"&";
			}
			retStr += "&j_encoding="+"GBK"+"&";
			if(searchData.getChannelID().equals("")) {
				throw new WASException
				("XXX#未设置频道号对象#PTools.getReWriteUrl#");
			}
			retStr += "channelid="+searchData.getChannelID()+"&";
			if(!searchData.getSearchChannel().equals("")) {	
				retStr += "searchChannel="+searchData.getSearchChannel();
			}
			return retStr;
		}
		catch(WASException ex){
			throw ex;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获得WAS检索信息对象组成的URL时出现异常#PTools.getReWriteUrl#"+ex.getMessage());
		}
	}
	/**
	 * 比较给定的字符串是否包含在字符串数组里
	 * @param	strs		字符串数组
	 * @param	target		指定的目标字符串
	 * @param	con			是否区分大小写
	 * @return				是否包含
	 */
	public static boolean ifMatch(String[] strs,String target,boolean con) throws WASException {
		if(strs == null) {
			throw new WASException
			("XXX#字符串数组为空#PTools.ifMatch#");
		}
		if(target == null) {
			throw new WASException
			("XXX#指定的字符串为空#PTools.ifMatch#");
		}
		boolean result = false;
		try{
			// A null element in strs throws, and the error is rethrown as a WASException.
			for(int i=0;i<strs.length;i++){
				if(con){
					if(strs[i].equals(target)){
						result = true;
						break;
					}
				}
				else{
					if(strs[i].equalsIgnoreCase(target)){
						result = true;
						break;
					}
				}
			}
			return result;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#判断指定的字符串是否包含在字符串数组中时出现异常#PTools.ifMatch#"+ex.getMessage());
		}
	}
	
	/**
	 * 将字符串中与指定单个字符相同的字符替换为新的字符串
	 * @param	searchWord			欲操作的字符串
	 * @param	triStrMark			欲替换的目标字符串
	 * @param	newStr				新的字符串
	 * @return						替换后的字符串
	 */
	public static String replaceSpecialString(String searchWord,String triStrMark,String newStr) {
		int offset = 0;
		String retStr = "";
		String tmpStr = "";
		// Each character is compared on its own, so only a one-character triStrMark can ever
		// match. Example: ("a b"," ","+") gives "a+b". A null searchWord throws a
		// NullPointerException.
		while(offset < searchWord.length()) {
			tmpStr = searchWord.substring(offset,offset+1);
			offset++;
			if(tmpStr.equals(triStrMark)) {
				retStr += newStr;
				continue;
			}
			retStr += tmpStr;
		}
		return retStr;
	}
	
	/**
	 * 处理返回参数中的内容，使之可以用于被数据库解析
	 * @param	request				当前浏览器的URL请求对象
	 * @param	wasConfig			当前WAS的基本配置文件对象
	 * @param	wasSite				当前WAS的当前解析的站点对象
	 * @param	loginConfig			当前登录用户对象
	 * @param	searchData			修改后的检索信息对象
	 */
	public static void getSearchDataFromRequest(HttpServletRequest request, WASConfig wasConfig
	, WASSite wasSite, LoginConfig loginConfig, SearchData searchData) throws WASException {
		String primarykeyvalue = "";	//当前URL的参数为开放选项添加的主键值
		String keyword = null;			//检索参数的值
		String strChannelid = "";		//频道号
		String searchType = "0";		//语言类型
		String searchFrom = "0";		//关键词来源
		String back ="-1";
		if(request == null) {
			throw new WASException
			("XXX#request对象为空#PTools.getSearchDataFromRequest#");
		}
		if(wasConfig == null) {
			throw new WASException
			("XXX#WAS配置对象为空#PTools.getSearchDataFromRequest#");
		}
		if(wasSite == null) {
			throw new WASException
			("XXX#WAS站点对象为空#PTools.getSearchDataFromRequest#");
		}
		if(loginConfig == null) {
			throw new WASException
			("XXX#当前用户登录对象为空#PTools.getSearchDataFromRequest#");
		}
		if(searchData == null) {
			throw new WASException
			("XXX#请求参数对象为空#PTools.getSearchDataFromRequest#");
		}
		try{
			String tmporglogicalname = ""; 
			String override_viewlogicalname = null;
			String openoption = "1";
			String original_namestring = "";
			String original_indextype = "-1";
			//处理channelid
			strChannelid=(RequestParameterOperation.getParameter(request,"channelid"));
			if(strChannelid!=null && !strChannelid.equals(""))
			{
				strChannelid=strChannelid.trim();
				if(strChannelid.equals("")){
					strChannelid=loginConfig.getCurrentChannel();
				}
			}
			else {
				strChannelid=loginConfig.getCurrentChannel();	
			} 
			loginConfig.setCurrentChannel(strChannelid);
			//取得url中传递过来的检索词
			keyword = RequestParameterOperation.getParameter(request, "searchword");
			// If searchword is missing, the combined search word already held in searchData is
			// used. A null there becomes "".
			if(keyword == null) {
				keyword = searchData.getAllSearchWord();
				if(keyword == null) {
					keyword = "";
				}
			}
			// The order matters here. Spaces before =, > and < are dropped, then the text is
			// lowercased, and only then is original_namestring taken. That saved form is later
			// used for the "ft=" and "/ft" check.
			keyword = keyword.replaceAll("  "," ");
			keyword = keyword.replaceAll(" =","=");
			keyword = keyword.replaceAll(" >",">");
			keyword = keyword.replaceAll(" <","<");
			keyword = keyword.toLowerCase();
			original_namestring=keyword;
			//如果包含内部字段标识符，则进行解析
			if(original_namestring.indexOf("#") != -1) {
				keyword=replaceIDByExpression(original_namestring);
			}
			//将'/'后紧跟数字或%的操作符替换为!c!标记
			char tmpc;
			String tmps = "";
			String orderbyword = "";
			boolean s_or_d = false;	
			int num = 0;
			//逐个字符循环处理，提取参数中的操作符
			while(num < keyword.length()) {
				tmpc = keyword.charAt(num++);
				if(tmpc == '/'){
					tmps += tmpc;
					s_or_d = true;
					continue;
				}else if(s_or_d){
					s_or_d = false;
					Pattern p = Pattern.compile("[0-9%]+");
					Matcher m = p.matcher(tmpc+"");
					if(m.matches()){
						tmps = tmps.substring(0,tmps.length()-1)+"!c!"+tmpc;
						continue;
					}else{
						tmps += tmpc;
						continue;
					}
				}
				else {
					tmps += tmpc;
				}
			}
			keyword=tmps;
			keyword = PTools.ReplaceAliaseWithName(PTools.ReFormatString(keyword));
			keyword = keyword.replaceAll(" /","/");
			keyword = keyword.replaceAll("%%","%");
			keyword = keyword.replaceAll("%not","not");
			// Every '-' gets a leading backslash. The following lines turn a doubled backslash
			// before '/' into a single one, and remove the backslash after pre, equ and xor.
			keyword = keyword.replaceAll("-","\\\\-");
			keyword = keyword.replaceAll("\\\\\\\\/","\\\\/");
			keyword = keyword.replaceAll("pre\\\\/","pre/");
			keyword = keyword.replaceAll("equ\\\\/","equ/");
			keyword = keyword.replaceAll("xor\\\\/","xor/");
			keyword = keyword.replaceAll("= ","=");
			Date date = new Date();
			Timestamp tt = new Timestamp(date.getTime());
			String currentDate = formatDate(tt,"YYYY-MM-DD hh:mm:ss");
			
			//取得url中传递过来的上一次浏览的检索词
			String preSearchWord = RequestParameterOperation.getParameter(request, "presearchword");
			if(preSearchWord == null) {
				preSearchWord = "";
			}
			
		    //取得url中传递过来的开放选项，xml中使用的主键值
			primarykeyvalue = RequestParameterOperation.getParameter(request,"primarykeyvalue");
			if(primarykeyvalue == null) {
				primarykeyvalue = "";
			}
			
			//取得url中传递过来的默认检索列，外部互联使用
			String defaultSearchColumns = RequestParameterOperation.getParameter(request,"defaultsearchcolumns");
			if(defaultSearchColumns == null) {
				defaultSearchColumns = "";
			}
			//取得url中传递过来的频道选项值
			String channelIn = RequestParameterOperation.getParameter(request,"channelin");
			if(channelIn == null) {
				channelIn = "";
			}
			//取得url中传递过来的单版面/多版面选项
			String singleSearch = RequestParameterOperation.getParameter(request,"singlesearch");
			if(singleSearch == null) {
				singleSearch = "";
			}
			//取得url中传递过来的选项值
			String option = RequestParameterOperation.getParameter(request,"option");
			if(option == null) {
				option = "";
			}
			//取得url中传递过来的是否是二次检索
			String secondSearch = RequestParameterOperation.getParameter(request,"secondsearch");
			if(secondSearch == null) {
				secondSearch = "no";
			}
			//取得url中传递过来的页面扩展值，比如jsp，shtml等
			String extension = RequestParameterOperation.getParameter(request,"extension");
			if(extension == null) {
				extension = "";
			}
			//取得url中传递过来的指定排序字段，一般用于二次排序时进行二次排序
			String orderBy = RequestParameterOperation.getParameter(request,"sortfield");
			if(orderBy == null) {
				orderBy = "";
			}
			//取得url中传递采过来的要跳转去的页号
			String page = RequestParameterOperation.getParameter(request,"page");
			if(page == null || page.equals("")) {
				page = "1";
			}
			// This reads back straight from the request, not through RequestParameterOperation.
			// The value is stored one lower, so back=1 is saved as "0". A non-numeric value
			// throws, and the error is wrapped as a WASException.
			String backParam = request.getParameter("back");
			if(backParam != null) {
				int bNumber = Integer.parseInt(backParam,10);
				bNumber--;
				back = String.valueOf(bNumber);
			}

			String recordStr[] = null;
			//取得URL中传递过来的所选的记录值
			recordStr = RequestParameterOperation.getParameterValues(request , "record");
			// With no record parameter, this defaults to a single record, "1".
			if(recordStr==null){
				recordStr = new String[1];
				recordStr[0] ="1";
			}
			//处理FTS
			String ftsValue = RequestParameterOperation.getParameter(request,"FTS");
			// An explicit FTS value wins. Otherwise FTS is 1 only if the lowercased search word
			// contains "ft=" or "/ft". A non-numeric explicit value fails at parseInt further
			// down.
			if(ftsValue==null || ftsValue.equals("")) {
				String fts = original_namestring;
				if(fts.indexOf("ft=") == -1 && fts.indexOf("/ft") == -1){
					ftsValue="0";
				}else{
					ftsValue="1";
				}
			}
			
			String searchChannel = RequestParameterOperation.getParameter(request,"searchChannel");
			if(searchChannel==null || searchChannel.equals("")) {
				searchChannel = strChannelid;
			}
			
			//处理国家语言 0 英文 1 中文
			String country = RequestParameterOperation.getParameter(request,"searchType");
			if("".equals(country) || country==null){
				country = searchType;
			}
			
			//处理关键词来源
			String searchFromValue = RequestParameterOperation.getParameter(request,"searchFrom");
			if("".equals(searchFromValue) || searchFromValue==null){
				searchFromValue = searchFrom;
			}
			
			// The page size is capped at the user's configured number per page. A missing value
			// uses that number, and a non-numeric value throws.
			String perNum = RequestParameterOperation.getParameter(request,"pernum");
			if(perNum==null || perNum.equals("")){
				perNum = String.valueOf(loginConfig.getLoginInfo().getUser().getNumberPerPage());
			}else{
				if (Integer.parseInt(perNum) > loginConfig.getLoginInfo().getUser().getNumberPerPage()) {        
					perNum = String.valueOf(loginConfig.getLoginInfo().getUser().getNumberPerPage());   
				}
			}
			// All values are collected first and only then copied into searchData. A failure while
			// reading the request leaves searchData unchanged.
			searchData.setPage(page);
			searchData.setBack(back);
			searchData.setRecords(recordStr);
			searchData.setChannelID(strChannelid);
			searchData.setChannelIn(channelIn);
			searchData.setSingleSearch(singleSearch);
			searchData.setOption(option);
			searchData.setSecondSearch(secondSearch);
			searchData.setExtension(extension);
			searchData.setOrderBy(orderBy);
			searchData.setOriginalSearchWord(original_namestring);
			searchData.setSearchWord(keyword);
			searchData.setPreSearchWord(preSearchWord);
			searchData.setPrimaryKeyValue(primarykeyvalue);
			searchData.setDefaultSearchColumns(defaultSearchColumns);
			searchData.setFTS(Integer.parseInt(ftsValue));
			searchData.setSearchChannel(searchChannel);
			searchData.setCountry(country);
			searchData.setSearchFrom(searchFromValue);
			searchData.setRecordNumPerPage(Integer.parseInt(perNum));
			loginConfig.setSearchData(searchData);
			return;
		}catch(Exception ex){
			throw new WASException
			("XXX#判断指定的字符串是否包含在字符串数组中时出现异常#PTools.getSearchDataFromRequest#"+ex.getMessage());
		}
	}
	
	/**
	 * 向Vector中某个位置添加数据
	 * @param	vec			目标Vector对象
	 * @param	obj			要添加的对象
	 * @param	index		保存的位置，如果是-1的话则存在Vector最后
	 */
	public static synchronized void addObjToVector(Vector vec,Object obj,int index) throws WASException {
		if(vec == null) {
			throw new WASException
			("XXX#目标Vector对象为空#PTools.addObjToVector#");
		}
		if(obj == null) {
			throw new WASException
			("XXX#被保存的对象为空#PTools.addObjToVector#");
		}
		try{
			// Only -1 appends. Any other index outside 0..size throws, and the error is wrapped.
			if(index == -1) {
				vec.add(obj);
			}
			else{
				vec.add(index,obj);
			}
			return;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#保存对象到目标Vector的指定位置时出现异常#PTools.addObjToVector#"+ex.getMessage());
		}
	}
	
	/**
	 * 从Vector中某个位置删除数据，并返回删除的数据
	 * @param	vec			源Vector对象
	 * @param	obj			要删除的对象
	 * @param	index		删除的位置，如果是-1的话则删除Vector最后一个
	 */
	public static synchronized Object removeObjFromVector(Vector vec,Object obj,int index) throws WASException {
		if(vec == null) {
			throw new WASException
			("XXX#源Vector对象为空#PTools.removeObjFromVector#");
		}
		try{
			if(index == -1) {
				// An index of -1 means the last element. On an empty Vector, size()-1 is -1, so
				// the call throws and the error is wrapped as a WASException. The obj parameter is
				// not used.
				return vec.remove(vec.size() - 1);
			}
			else{
				return vec.remove(index);
			}
		}
		catch(Exception ex){
			throw new WASException
			("XXX#删除源Vector中指定位置的对象时出现异常#PTools.removeObjFromVector#"+ex.getMessage());
		}
	}
	
	/**
	 * 从Vector中某个位置获得指定的数据
	 * @param	vec			源Vector对象
	 * @param	obj			要操作的对象
	 * @param	index		获取的位置，如果是-1的话则获取Vector最后一个
	 */
	public static synchronized Object getObjFromVector(Vector vec,Object obj,int index) throws WASException {
		if(vec == null) {
			throw new WASException
			("XXX#源Vector对象为空#PTools.getObjFromVector#");
		}
		try{
			if(index == -1) {
				// An index of -1 reads the last element, and an empty Vector throws here as well.
				return vec.get(vec.size() - 1);
			}
			else{
				return vec.get(index);
			}
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获取源Vector中指定位置的对象时出现异常#PTools.getObjFromVector#"+ex.getMessage());
		}
	}
	
	/**
	 * 获得当前请求对象的URL
	 * @param	request		HttpServletRequest对象
	 * @return				对象的URL字符串
	 */
	public static synchronized String getURL(HttpServletRequest request) throws WASException {
		if(request == null) {
			throw new WASException
			("XXX#请求对象为空#PTools.getURL#");
		}
		try{
			String url = request.getRequestURI();
			String queryString = request.getQueryString();
			if(queryString != null && !queryString.equals("")) {
				url += "?"+queryString;
			}
			return url;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获得请求的URL时出现异常#PTools.getURL#"+ex.getMessage());
		}
	}
	
	/**
	 * 获得指定参数的值
	 * @param	targetStr	目标字符串
	 * @param	startOffset	搜索的开始位置
	 * @param	paraName	要获得的参数名
	 * @return				参数的值
	 */
	public static ParameterfObject getParameter(String targetStr, int startOffset,String paraName) throws WASException {
		if(paraName == null || paraName.equals("")) {
			throw new WASException
			("XXX#参数名为空#PTools.getParameter#");
		}
		if(targetStr == null) {
			throw new WASException
			("XXX#包含参数'"+paraName+"'的字符串为空#PTools.getParameter#");
		}
		// startOffset must point inside targetStr, so an empty targetStr always fails here.
		if(startOffset < 0 || startOffset >= targetStr.length()) {
			throw new WASException
			("XXX#非法的开始位置'"+startOffset+"'#PTools.getParameter#");
		}
		try{
			int begin = -1,fWord = 0,sWord = 0;
			ParameterfObject param = null;
			fWord = targetStr.indexOf(paraName,startOffset);
			// A match is accepted only at the start of the string or right after a space. An
			// occurrence that ends exactly at the end of the string stops the search, and the
			// method then returns null.
			while(fWord != -1 && fWord != targetStr.length()-paraName.length()) {
				begin = fWord+paraName.length();
				if(fWord != 0 && targetStr.charAt(fWord-1) != ' ') {
					fWord = targetStr.indexOf(paraName,begin);
					continue;
				}else if((targetStr.charAt(fWord+paraName.length()+1) >= 'a' && targetStr.charAt(fWord+paraName.length()+1) <= 'z')
							|| (targetStr.charAt(fWord+paraName.length()+1) >= 'A' && targetStr.charAt(fWord+paraName.length()+1) <= 'Z')
							|| (targetStr.charAt(fWord+paraName.length()+1) >= '0' && targetStr.charAt(fWord+paraName.length()+1) <= '9')){
					fWord = targetStr.indexOf(paraName,begin);
					continue;
				}
				else{
					param = new ParameterfObject();
					// The value starts after the next '=' and any spaces. If it opens with ' or ",
					// it runs to the matching quote. Otherwise it runs up to the next space or the
					// end of the string.
					while(begin < targetStr.length() && targetStr.charAt(begin) != '=') {
						begin++;
					}
					if(begin == targetStr.length()) {
						throw new WASException
						("XXX#参数未设置值#PTools.getParameter#");
					}
					begin++;
					while(begin < targetStr.length() && (targetStr.charAt(begin) == ' ')) {
						begin++;
					}
					if(begin == targetStr.length()) {
						throw new WASException
						("XXX#错误的Href格式#PTools.getParameter#");
					}
					char mark = ' ';
					if(targetStr.charAt(begin) == '\'' || targetStr.charAt(begin) == '\"') {
						mark = targetStr.charAt(begin);
						begin++;
					}
					param.setMark(mark);
					sWord = begin;
					while(sWord < targetStr.length() && targetStr.charAt(sWord) != mark) {
						sWord++;
					}
					int end = sWord;
					if(sWord == targetStr.length() && mark != ' ') {
						throw new WASException
						("XXX#参数使用的引号"+mark+"没有匹配#PTools.getParameter#");
					}
					// begin and end index the value inside targetStr, with end exclusive and
					// quotes left out. For example, in "a href='x.htm'" the value is x.htm.
					param.setBegin(begin);
					param.setEnd(end);
					String res = targetStr.substring(begin,end);
					param.setParameterValue(res);
					return param;
				}
			}
			return param;
		}
		catch(WASException ex){
			throw ex;
		}
		catch(Exception ex){
			throw new WASException
			("XXX#获得href参数的开始位置时出现异常#PTools.getHref#"+ex.getMessage());
		}
	}
	
	/**
	 * 文件拷贝函数
	 * @param	sourceFile	源文件对象
	 * @param	targetFile	目标文件对象
	 */
	public static synchronized void copyFile(File sourceFile,File targetFile) throws WASException {
		if(sourceFile == null) {
			throw new WASException
			("XXX#拷贝的源文件对象为空#PTools.copyFile#");
		}
		if(targetFile == null) {
			throw new WASException
			("XXX#拷贝的目标文件对象为空#PTools.copyFile#");
		}
		FileInputStream inStem = null;
		FileOutputStream outStem = null;
		try{
			inStem = new FileInputStream(sourceFile);
			// An existing target file is overwritten.
			outStem = new FileOutputStream(targetFile);
			byte[] tmpb = new byte[1024];
			int num = 0;
			while((num = inStem.read(tmpb))!= -1) {
				outStem.write(tmpb,0,num);
			}
		}
		catch(Exception ex){
			throw new WASException
			("XXX#拷贝文件时时出现异常#PTools.copyFile#"+ex.getMessage());
		}
		finally{
			// Errors on close are ignored, so a failed final flush of the output is not reported.
			try{
				if(inStem != null) {
					inStem.close();
					inStem = null;
				}
				if(outStem != null) {
					outStem.close();
					outStem = null;
				}
			}
			catch(IOException ioe){
				ioe = null;
			}
		}
	}
	
	/**
	 * 判断bit是否被设置
	 * @param	src			源数据
	 * @param	targetBit	目标位
	 */
	public static boolean isSetFlag(int src,int targetBit) {
		// This returns true if any bit of targetBit is set in src. For example, src=6 and
		// targetBit=3 gives true.
		if((src & targetBit) != 0) {
			return true;
		}
		return false;
	}

}
