package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.logininfo.WASResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class PTools{
	static Logger logger = Logger.getLogger(PTools.class);
	
	/**
     * 将整数型的IP地址转成字符型IP地址
     * @param longIP 整数型IP地址
     * @exception WASException
     * @return String 字符型IP地址
     */
	public static String long2ip(long longIP) throws WASException{
        if (longIP > 0) {
            String strIP = "";
            long temp    = 0;
            long comVal  = 0;
            long part    = 0;
            try{
                for(int i = 4; i > 0; i--) {
                    comVal  = (long)Math.pow(256, i-1);
                    part    = ((longIP-temp) / comVal);
                    temp    = part * comVal + temp;
                    strIP  += (i == 4) ? String.valueOf(part) : "." + String.valueOf(part);
                }
                return strIP;
            }catch (Exception e) {
                throw new WASException("XXX#将整数'" + longIP + "'转换成IP地址时出现异常#PTools.long2ip#");
            }
        } else {
            throw new WASException("XXX#需要转换值'" + longIP + "'非法#PTools.long2ip#");
        }
	}
	
	/**   
	 * @param strIP 字符型IP地址   
	 * @exception WASException
	 * @return boolean TRUE:内网IP地址   FALSE:外网IP地址  
	 * */
	public static boolean ifIntranet(String strIP) throws WASException{
		// A null or empty address is treated as the loopback address, so it reports as intranet
		// rather than failing.
		if (strIP == null){
			strIP = "127.0.0.1";
		}else if(strIP.equals("")){
			strIP = "127.0.0.1";
		}
		long longIP = 0;
		try{
			longIP = ip2long(strIP);
		}catch(Exception e){
			throw new WASException("IP地址转换时出现错误");
		}
	      if((longIP >= 167772160 && longIP <= 184549375)
			 || (longIP >= 2886729728L && longIP <= 2887778303L)
			 || (longIP >= 3232235520L && longIP <= 3232301055L)
			 || longIP == 2130706433) return true;
		return false;
	}

	/**
	 *
	 * 将检索结果集保存到Session中 
	 * @param request request对象 
	 * @param configs 当前WAS配置信息对象
	 * @param mapWASRS WAS结果集对象 
	 * @param sd 检索信息对象 
	 * @exception WASException
	 * @return void 
	 *
	 * 保存在Session中的结果集使用TRSWAS_Hash_mapRS为键值 
	 *
	 * Hash表的值 = searchData.getChannelID() + "#" + searchData.getAllSearchWord()
	 *
	 * */
	public static void setWASResultSet(HttpServletRequest request,
			WASConfig configs, WASResultSet mapWASRS, SearchData sd)throws WASException{
 		if(request == null){
			throw new WASException("XXX#request对象为空#PTools.setMapWASResultSet#");
		}else if(configs == null){
			throw new WASException("XXX#WAS配置信息对象为空#PTools.setMapWASResultSet#");
		}else if(mapWASRS == null){
			throw new WASException("XXX#mapWASResultSet对象为空#PTools.setMapWASResultSet#");
		}else if(sd == null){
			throw new WASException("XXX#检索信息对象为空#PTools.setMapWASResultSet#");
		}
		try{
			HttpSession session = request.getSession(true);
			// Every access resets the idle timeout to 28800 seconds, which is eight hours.
			session.setMaxInactiveInterval(28800);
			String strChannelID = sd.getChannelID();
			if(strChannelID == null){
				throw new WASException("XXX#mapWASResultSet对象中频道号为空#PTools.setMapWASResultSet#");
			}
			// Only the first channel id is checked as an integer; the others in the comma list are
			// not.
			String[] strs = PTools.splitString(strChannelID,",");
			if (strs == null){
				throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.setMapWASResultSet#");
			}
			boolean blnAllNumChannel = true;
			// 只校验第一个频道号
			int i = 0;
			if (i < strs.length){
				try{
					Integer.parseInt(strs[i]);
					blnAllNumChannel = true;
				}catch(NumberFormatException nfe){
					throw new WASException("XXX#非法的频道号'" + strs[i] + "'#PTools.setMapWASResultSet#");
				}
			}
			String _strTmp = "";  
			// blnAllNumChannel is always true here, so the key is channelID + "#" + all search
			// words, with no search type in it.
			if (blnAllNumChannel){
				_strTmp = strChannelID + "#";
			}else{
				int iSearchType = sd.getSearchType();
				_strTmp = strChannelID + "#" + String.valueOf(iSearchType);
			}
			Hashtable mapWasRs = (Hashtable)session.getAttribute("TRSWAS_Hash_mapRS");
			if (mapWasRs == null)
				mapWasRs = new Hashtable();

			// A repeated channel and search-word pair replaces the earlier result set in the map
			// without freeing it.
			mapWasRs.put((_strTmp + sd.getAllSearchWord()),mapWASRS);
			// Setting the attribute again even when the map already existed keeps the session's
			// copy current.
			session.setAttribute("TRSWAS_Hash_mapRS",mapWasRs);
		}catch(WASException we){
			throw we;
		}catch(Exception e){
			throw new WASException("XXX#将MapWASResultSet对象保存到request中时出现异常#PTools.setMapWASResultSet#" + e.getMessage());
		}
	}

	/**
	 *
	 * 从Session中提取检索结果集对象 
	 * @param request request对象 
	 * @param configs 当前WAS配置信息对象
	 * @param strChannelID 检索频道号
	 * @param sd 检索信息对象 
	 * @exception WASException
	 * @return WASResultSet 检索结果集对象 
	 *
	 * 保存在Session中的结果集使用TRSWAS_Hash_mapRS为键值 
	 *
	 * Hash表的值 = String strChannelID + "#" + searchData.getAllSearchWord()
	 *
	 * */
	public static WASResultSet getWASResultSet(HttpServletRequest request,
			WASConfig configs,
			String strChannelID,
			SearchData sd)throws WASException{
 		if(request == null){
			throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");
		}else if(configs == null){
			throw new WASException("XXX#WAS配置信息对象为空#PTools.getMapWASResultSet#");
		}else if(strChannelID == null){
			throw new WASException("XXX#频道号为空#PTools.getMapWASResultSet#");
		}else if(sd == null){
			throw new WASException("XXX#检索信息对象为空#PTools.getMapWASResultSet#");
		}
		try{
			HttpSession session = request.getSession(true);
			session.setMaxInactiveInterval(28800);
			WASResultSet mapWasRs = null;
			Hashtable mapWASRS = (Hashtable)session.getAttribute("TRSWAS_Hash_mapRS");
 			// With no map in the session, null is returned without checking the channel id.
 			if(mapWASRS != null){
				String[] strs = PTools.splitString(strChannelID,",");
				if (strs == null){
					throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.getMapWASResultSet#");
				}
				boolean blnAllNumChannel = true;
				// 只校验第一个频道号
				int i = 0;
				if (i < strs.length){
					try{
						Integer.parseInt(strs[i]);
						blnAllNumChannel = true;
					}catch(NumberFormatException nfe){
						throw new WASException("XXX#非法的频道号'" + strs[i] + "'#PTools.setMapWASResultSet#");
					}
				}
				String _strTmp = "";
				if (blnAllNumChannel){
					_strTmp = strChannelID + "#";
				}else{
					int iSearchType = sd.getSearchType();
					_strTmp = strChannelID + "#" + String.valueOf(iSearchType);
				}
				// The key must be built exactly as in setWASResultSet, or the lookup misses and
				// null is returned.
				mapWasRs = (WASResultSet)mapWASRS.get((_strTmp + sd.getAllSearchWord()));
			}
			return mapWasRs;
		}catch(WASException we){
			throw we;
		}catch(Exception e){
			throw new WASException("XXX#获得request中保存的MapWASResultSet对象时出现异常#PTools.getMapWASResultSet#" + e.getMessage());
        }
	}

	/**
	 *
	 * 释放Session中保存的检索结果集对象 
	 * @param request request对象 
	 * @exception WASException
	 * @return void
	 *
	 * 保存在Session中的结果集对象使用TRSWAS_Hash_mapRS为键值 
	 *
	 * Hash表的值 = strChannelID 
	 *
	 * */
	public static void freeWASResultSet(HttpServletRequest request)throws WASException{
        logger.debug("freeMapWASResultSet--------------");
 		if(request == null){
			throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");
		}
		try{
			HttpSession session = request.getSession(true);
			session.setMaxInactiveInterval(28800);
			Hashtable mapWASRS = (Hashtable)session.getAttribute("TRSWAS_Hash_mapRS");

			if(mapWASRS != null){
				Object objKey = null;
				WASResultSet mapWasRs = null;
				Enumeration enu = mapWASRS.keys();
				while(enu.hasMoreElements()){
					objKey = enu.nextElement();
					// Hashtable's key enumeration does not fail when entries are removed during
					// the walk, so each result set is freed as it is taken out.
					mapWasRs = (WASResultSet)mapWASRS.remove(objKey);
					if(mapWasRs != null){
						mapWasRs.free();
					}
				}
				// The attribute is removed only after every entry has been freed.
				session.removeAttribute("TRSWAS_Hash_mapRS");
			}
		 }catch(Exception e){
			throw new WASException(e.getMessage());
        }
	}
    
    /**
     *
     * 释放所有以该频道号开头的检索结果集对象
     * @param request request对象
     * @param strChannelID 频道号
     * @exception WASException
     * @return void
     *
     * 保存在request中的结果集对象使用TRSWAS_Hash_mapRS为键值
     *
     * Hash表的值 = strChannelID
     * */
    public static void freeWASResultSet(HttpServletRequest request,
    		String strChannelID)throws WASException{
        if(request == null){
            throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");
        }
        // A null or empty channel id does nothing.
        if(strChannelID != null && !strChannelID.equals("")){
            try{
                // This overload reads the map from request attributes, not from the session.
                Hashtable mapWASRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");
                if(mapWASRS != null){
                    Object objKey = null;
                    WASResultSet mapWasRs = null;
                    Enumeration enu = mapWASRS.keys();
                    while(enu.hasMoreElements()){
                        objKey = enu.nextElement();
                        String _strTmp = (String)objKey;
                        // The match is a plain prefix test, so channel "1" also frees keys for
                        // channel "12".
                        if (_strTmp.startsWith(strChannelID)){
                            mapWasRs = (WASResultSet)mapWASRS.remove(objKey);
                            if(mapWasRs != null){
                                mapWasRs.free();
                            }
                        }
                    }
                }
            }catch(WASException we){
                throw we;
            }catch(Exception e){
                throw new WASException("XXX#释放request中所有的MapWASResultSet对象时出现异常#PTools.freeMapWASResultSet#" + e.getMessage());
            }
        }
    }

	/**
	 * 将字符串中的一个子串替换为另一个子串
	 * 
	 * */
	public static String replaceString(
			String strField, 
			String strOldChar,
			String strNewChar, 
			String strSeparation
			) throws WASException{

		if (strField == null ) return strField;
		// strOldChar and strSeparation must be non-null; only strField may be null.
		if (strOldChar.equals("")) return strField;
		
		String strTempField = strField;
		
		String[] strOldChars	= null;
		String[] strNewChars	= null;
		
		Vector v_strOldChars	= new Vector();
		Vector v_strNewChars	= new Vector();
		
		int i = 1;
		
		if (strSeparation.equals("")){
			strOldChars = new String[1];
			strOldChars[0] = strOldChar;
			strNewChars = new String[1];
			strNewChars[0] = strNewChar;
		}else{
			String _strChar = "";
			_strChar = getSubItem(strOldChar,i,strSeparation);
			while(_strChar != null){
				String _strTmpChar = getSubItem(strNewChar,i,strSeparation);
				// A position in the old list with no counterpart in the new list is skipped, not
				// replaced by an empty string.
				if (_strTmpChar != null){
					v_strOldChars.add(_strChar);
					v_strNewChars.add(_strTmpChar);
				}
				i++;
				_strChar = getSubItem(strOldChar,i,strSeparation);
			}
		}
		
		if(v_strOldChars.size() != 0){
			strOldChars = new String[v_strOldChars.size()];
			strNewChars = new String[v_strOldChars.size()];
			v_strOldChars.copyInto(strOldChars);
			v_strNewChars.copyInto(strNewChars);
		}
		
        if(strOldChars == null)	return strTempField;
		
		// Pairs are applied in order, and each pass works on the previous pass's result, so a
		// later pair can rewrite text inserted by an earlier one.
		for (int ii = 0; ii < strOldChars.length; ii++){
			int iIndex = 0;
			int iPos = strTempField.indexOf(strOldChars[ii]);
			int iOldLength = strOldChars[ii].length();
			int iNewLength = strNewChars[ii].length();
			StringBuffer strTightField = new StringBuffer(strTempField);
			iIndex = 0;
			while(iPos != -1){
				try{
					// Positions come from indexOf on the unmodified string, so each earlier
					// replacement shifts the target by (new length − old length). For example,
					// replacing "a" with "bb" in "a.a" finds 0 and 2, and the second edit lands at
					// 2 + 1×1 = 3, giving "bb.bb".
					strTightField.replace(iPos + iIndex * (iNewLength - iOldLength), 
										iPos + iIndex * (iNewLength - iOldLength) + iOldLength, strNewChars[ii]);
				}catch(StringIndexOutOfBoundsException siobe){
						throw new WASException("XXX#将字段中的'" + strOldChars[ii] + "'替换成'" + strNewChars[ii] + "'时出现异常#Column.replaceString#" + siobe.getMessage());
				}
				// The search resumes after the whole old substring, so overlapping matches are not
				// replaced.
				iPos = strTempField.indexOf(strOldChars[ii],iPos + iOldLength);
				iIndex++;
			}
			strTempField = strTightField.toString();
		}
		return strTempField;
	}

	/**
	 * 处理字段的格式化显示
	 *
	 * @param strField 需要处理的字段
	 * @param iFormat 格式化数值
	 * @return 处理结果
	 * @exception WASException
	 *
	 * 3: 将空格、制表符和换行转换为HTML显示
	 * 其他值: 原样返回
	 *
	 * */
	public static String displayFormat(String strField, int iFormat) throws WASException{
		try{
			if (strField == null) return strField;
			if (strField.length() == 0) return strField;
			// Formats 1 and 2, and any value other than 3, return the field unchanged.
			if (iFormat == 1){
				return strField;
			} else if (iFormat == 2){
				return strField;

			} else if (iFormat == 3){
				int iLength = 0;
				char cTempChar  = (char)0;
				char cTempChar1 = (char)0;
				char cTempChar2 = (char)0;
				String strTempChar = "";
				iLength = strField.length();
				StringBuffer sbfValue = new StringBuffer(strField);
				StringBuffer sbfTmpValue = new StringBuffer(strField.length());
				for (int i = 0; i < iLength; i++){
					cTempChar = sbfValue.charAt(i);
					// A space stays a plain space only before an ASCII letter or digit; otherwise
					// it becomes &nbsp;, so runs of spaces keep their width in HTML. A space at
					// the very end of the field is dropped.
					if (cTempChar == 32){
						if (i < (iLength -1)){
							cTempChar1 = sbfValue.charAt(i+1);
							if (cTempChar1 < 97 || cTempChar1 > 122){
								if (cTempChar1 < 65 || cTempChar1 > 90){
									if (cTempChar1 < 48 || cTempChar1 > 57){
										sbfTmpValue.append("&nbsp;");
									}else{
										sbfTmpValue.append(cTempChar);
									}
								}else{
									sbfTmpValue.append(cTempChar);
								}
							}else{
								sbfTmpValue.append(cTempChar);
							}
						}
					}else if(cTempChar == 9){
						sbfTmpValue.append("&#09;");
					}else if(cTempChar == 13){
						sbfTmpValue.append("<br>\r");
						if (i < (iLength -1)){
							cTempChar2 = sbfValue.charAt(i+1);
							if(cTempChar2 == 10){
								sbfTmpValue.append("\n");
								i++;
							}
						}
					}else if(cTempChar == 10){
						sbfTmpValue.append("<br>\n");
						if (i < (iLength -1)){
							cTempChar2 = sbfValue.charAt(i+1);
							if(cTempChar2 == 13){
								sbfTmpValue.append("\r");
								i++;
							}
						}
					}else{
						sbfTmpValue.append(cTempChar);
					}
				}
				strTempChar = sbfTmpValue.toString();
				return strTempChar;
			}
			return strField;
		}catch(Exception e){
			throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
		}
	}

	/**
	 * 进行命中点连接的添加
	 *
	 * @param iTempID 引用点的标识
	 * @param strTempOldValue 命中点的标签文本
	 * @param strTmpl 添加格式语句的模板
	 * @param iSize 命中点的数量
	 * @return 处理之后的语句
	 * @exception WASException
	 *
	 *
	 * */
	public static String formatLinkString(int iTempID,
			String strTempOldValue,
			String strTmpl,
			int iSize)throws WASException{
		if (strTmpl == null || strTmpl.equals("")) return "";
		try{
			int index = strTmpl.indexOf("%currentlinkid");
			int index2 = 0;
			if (index != -1){
				// 14 is the length of "%currentlinkid"; only its first occurrence is replaced.
				index2 = index + 14;
				StringBuffer sb = new StringBuffer(strTmpl);
				sb.replace(index,index2,String.valueOf(iTempID));
				strTmpl = sb.toString();
			}

			// With a null hit text, the %linkstring placeholder is left in place.
			if (strTempOldValue != null){
				index = strTmpl.indexOf("%linkstring");
				if (index != -1){
					// 11 is the length of "%linkstring", and likewise of "%nextlinkid" below.
					index2 = index + 11;
					StringBuffer sb = new StringBuffer(strTmpl);
					sb.replace(index,index2,strTempOldValue);
					strTmpl = sb.toString();
				}
			}

			index = strTmpl.indexOf("%nextlinkid");
			if (index != -1){
				index2 = index + 11;
				StringBuffer sb = new StringBuffer(strTmpl);
				// The last hit links back to id 1, so the navigation cycles.
				if (iSize == iTempID){
					sb.replace(index,index2,String.valueOf(1));
				}else{
					sb.replace(index,index2,String.valueOf((iTempID + 1)));
				}
				strTmpl = sb.toString();
			}
			return strTmpl;
		}catch(Exception e){
			throw new WASException("XXX#进行命中点连接的添加时出现异常#PTools.formatLinkString#" + e.getMessage());
		}	
	}

	/**
	 * 对命中点添加命中点导航连接
	 * 
	 * @param strFormatValue 检索的命中字段
	 * @param strFormatPosition 添加方式（current为当前页添加,否则使用模板添加）
	 * @param strFormatTmpl 添加格式语句模板
	 * @param strHighlightColor 高亮显示颜色
	 * @return 添加连接后的命中点字段
	 * @exception WASException
	 *
	 *
	 * */
	public static String addLink(String strFormatValue,
			String strFormatPosition,
			String strFormatTmpl,
			String strHighlightColor)throws WASException{
		try{
			if (strFormatValue == null || strFormatValue.equals("")) return "";
			if (strHighlightColor==null || strHighlightColor.equals("")) return strFormatValue;
	
			String strTmpl = "";
			// strFormatPosition must not be null, or this call fails and surfaces as a
			// WASException.
			if (strFormatPosition.equalsIgnoreCase("current")){
				strTmpl = "<a name=\"%currentlinkid\"><a href=\"#%nextlinkid\">%linkstring</a></a>";
			}else{
				if (strFormatTmpl == null || strFormatTmpl.equals("")){
					return strFormatValue;
				}else{
					strTmpl = strFormatTmpl;
				}
			}
			String strValue = strFormatValue;
			String strHightlightFlag = "<font color=" + strHighlightColor + ">";
			String strHightlightFlagEnd = "</font>";
			String strTempOldValue = "";
			int iTempGap = 0;
			int iHightLightGap = 0;
			Vector v_str = new Vector();
			Vector v_iStart = new Vector();
			Vector v_iEnd = new Vector();
			iTempGap = strValue.indexOf(strHightlightFlag);
			while(iTempGap != -1){
				// Each match runs from the opening font tag through the first following closing
				// tag; nested font tags are not balanced.
				iHightLightGap = strValue.indexOf(strHightlightFlagEnd,iTempGap);
				iHightLightGap += strHightlightFlagEnd.length();
				strTempOldValue = strValue.substring(iTempGap,iHightLightGap);
				v_str.add(strTempOldValue);
				v_iStart.add(new Integer(iTempGap));
				v_iEnd.add(new Integer(iHightLightGap));
				iTempGap = strValue.indexOf(strHightlightFlag,iHightLightGap);
			}
			int iSize = v_str.size();
			if (iSize != 0){
				StringBuffer sbFormatValue = new StringBuffer(strValue);
				int i = 0;
				int iAdd = 0;  
				int iSub = 0;  
				int iStart = 0;
				int iEnd = 0;
				int iTempID = 0;
				while(i < iSize){
					strTempOldValue = (String)v_str.elementAt(i);
					iSub = strTempOldValue.length();
					// iAdd carries the total growth from earlier replacements, because the
					// recorded start and end offsets refer to the original text.
					iStart = ((Integer)v_iStart.elementAt(i)).intValue() + iAdd;
					iEnd = ((Integer)v_iEnd.elementAt(i)).intValue() + iAdd;
					// Ids start at 1 so they line up with the wrap-around that formatLinkString
					// does for the last one.
					iTempID = i + 1; //引用点的标识号
					strTempOldValue = PTools.formatLinkString(iTempID,strTempOldValue,strTmpl,iSize);
					iAdd = iAdd + strTempOldValue.length() - iSub;
					try{
						sbFormatValue.replace(iStart,iEnd,strTempOldValue);
					} catch(StringIndexOutOfBoundsException ex){
						throw new WASException("XXX#为命中点添加联接时出现异常#PTools.addLink#" + ex.getMessage());
					}
					i++;
				}
				strFormatValue = sbFormatValue.toString();
				return strFormatValue;
			}else{
				return strValue;
			}
		}catch(WASException we){
			throw we;
		}catch(Exception e){
			throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
		}	
	}

}
