package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.logininfo.MapWASResultSet;
import com.calbedor.was.logininfo.SearchData;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.servlet.ServletRequest;

/**
 * Static helpers for IP ranges, request-scoped MapWASResultSet caching and field text formatting;
 * every failure surfaces as a WASException.
 */
public class PTools
{
  /**
   * 检查某IP是否在两个IP间
   * @param sStartIP <code>String</code>IP范围开始段<br>
   *        sEndIP <code>String</code>IP范围结束段<br>
   *        sIP  <code>String</code>待检查的IP<br>
   * @return   <code>boolean</code>如果在两IP间表示有权限
   * @exception WASException 执行出错，错误信息
   */
  public static boolean betweenIP (String sStartIP, String sEndIP, String sIP) throws WASException
  {
    if(sStartIP == null)
    {
      throw new WASException("XXX#允许登录的IP开始段为空#PTools.betweenIP#");
    }
    if(sEndIP == null)
    {
      throw new WASException("XXX#允许登录的IP结束段为空#PTools.betweenIP#");
    }
    if(sIP == null)
    {
      throw new WASException("XXX#登录IP为空#PTools.betweenIP#");
    }
    boolean bResult = false;
    try
    {
      // All three addresses go through the same base-256 conversion, so the comparison is numeric
      // rather than textual and both bounds are inclusive.
      long lStartIP = ip2long(sStartIP);
      long lEndIP = ip2long(sEndIP);
      long lIP = ip2long(sIP);
      if(lStartIP <= lIP && lEndIP >= lIP)
      {
        bResult = true;
      }
    }
    catch(WASException wasel)
    {
      throw wasel;
    } 
    catch(Exception el)
    {
      throw new WASException("XXX#判断IP'" + sIP + "'在范围'" + sStartIP + "'-'" + sEndIP + "'内是否允许登录时出现异常#PTools.betweenIP#");
    }
    return bResult;
  }
  /**
   * 将IP地址转换成一个整数
   * @param sIP <code>String</code>IP地址<br>
   * @return <code>long</code>转换后的整数
   * @exception <code>WASException</code>
   */
  public static long ip2long(String sIP) throws WASException 
  {
    if(sIP == null)
    {
      throw new WASException("XXX#需要转换的IP为空#PTools.ip2long#");
    }
    try
    {
      String[] sIP_segment = splitString(sIP, ".");
      long lResult = 0;
      for (int i = 0; i < sIP_segment.length; ++i)
        lResult += (long) Math.pow(256, sIP_segment.length - i - 1) * (
            new Integer(sIP_segment[i])).longValue();
      return lResult;
    }
    catch(WASException wasel)
    {
      throw wasel;
    }
    catch(Exception el)
    {
      throw new WASException("XXX#将IP'" + sIP + "'转换成整数时出现异常#PTools.ip2long#");
    }
  }
  /**
   * 将一个整数转换成IP字符
   * @param sValue <code>long</code>转换整数值<br>
   * @return <code>String</code>转换后的IP字符串
   * @exception <code>WASException</code>
   */
  public static String long2ip(long sValue) throws WASException 
  {
    if(sValue <= 0)
    {
      throw new WASException("XXX#需要转换值'" + sValue + "'非法#PTools.long2ip#");
    }
    try
    {
      String sIp = "";
      long sTemp=0;
      for (int i = 4; i>0; i--)
      {
        long power = (long) (Math.pow(256, i-1));
        long ip= ((sValue - sTemp)/power);
        sTemp = power*ip + sTemp;
        // The dot goes before every part except the first, giving exactly three dots.
        if (i!=4) sIp = sIp + ".";
        sIp=sIp+String.valueOf(ip);
      }
      return sIp;
    }
    catch(Exception el)
    {
      throw new WASException("XXX#将整数'" + sValue + "'转换成IP地址时出现异常#PTools.long2ip#");
    }
  }
  /**
   * 检查某一个IP是否属于内部网
   * @param IP <code>String</code>待检查IP
   * @return <code>boolean</code>是否是内部网IP
   * @exception <code>WASException</code>
   */
  public static boolean ifIntranet(String IP) throws WASException
  {
    // A missing or empty address is treated as loopback, so it counts as intranet and the method
    // returns true.
    if( (IP == null) || IP.equals("") )
    {
      IP = "127.0.0.1"; //set to localhost if no IP
    }

    long clientIpToLong = 0;
    try
    {
      clientIpToLong = PTools.ip2long(IP);
    }
    catch(Exception e)
    {
      throw new WASException("IP地址转换时出现错误");
    }
    
    if ((clientIpToLong >= 10L * 256 * 256 * 256
        && clientIpToLong <= 11L * 256 * 256 * 256 - 1)
        || (clientIpToLong >= 172L * 256 * 256 * 256 + 16 * 256 * 256
            && clientIpToLong <= 172L * 256 * 256 * 256 + 32 * 256 * 256 - 1)
        || (clientIpToLong >= 192L * 256 * 256 * 256 + 168 * 256 * 256
            && clientIpToLong <= 192L * 256 * 256 * 256 + 169 * 256 * 256 - 1)
        || (clientIpToLong == 127L * 256 * 256 * 256 + 1))
      return true;
    else
      return false;
  }

  /** 
   * 将当前WAS检索产生的RS集合保存到request中
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @param configWAS <code>WASConfig</code>配置信息对象<br>
   * @param mapWS <code>MapWASResultSet</code>保存RS集合的多频合查对象<br>
   * @param sdData <code>SearchData</code>检索信息对象<br>
   * @exception WASException
   */  
  public static void setMapWASResultSet(ServletRequest request, WASConfig 
      configWAS, MapWASResultSet 
      mapWS, SearchData sdData) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.setMapWASResultSet#");      
    }

    if(configWAS == null)
    {
      throw new WASException("XXX#WAS配置信息对象为空#PTools.setMapWASResultSet#");      
    }

    if(mapWS == null)
    {
      throw new WASException("XXX#mapWASResultSet对象为空#PTools.setMapWASResultSet#");      
    }

    if(sdData == null)
    {
      throw new WASException("XXX#检索信息对象为空#PTools.setMapWASResultSet#");      
    }

    try
    {      
      // One Hashtable per request, stored under "TRSWAS_Hash_mapRS", holds every cached result
      // set; it is created lazily on the first store.
      Hashtable hRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");

      if(hRS == null)
      {
        hRS = new Hashtable();
        request.setAttribute("TRSWAS_Hash_mapRS",hRS);
      }
      
      String strChnlIDs = mapWS.getChannels();
      if(strChnlIDs == null)
      {
        throw new WASException("XXX#mapWASResultSet对象中频道号为空#PTools.setMapWASResultSet#");      
      }      
      // Only the first channel id is checked to be numeric; a non-numeric first id is reported as
      // an illegal channel.
      String[] chnalArr = splitString(strChnlIDs, ",");
      if(chnalArr == null)
      {
        throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.setMapWASResultSet#");      
      }
      //检查第一个频道号是否合法
      boolean bNormalWAS = true;
      if(chnalArr.length > 0)
      {
        try 
        {
          Integer.parseInt(chnalArr[0]);  
          bNormalWAS = true;         
        }
        catch(NumberFormatException be)
        {
          throw new WASException("XXX#非法的频道号'" + chnalArr[0] + "'#PTools.setMapWASResultSet#");                
        }
      }

      // Because bNormalWAS is still true on reaching this point, the key is the channel string
      // plus "#", e.g. "1,2#". getMapWASResultSet builds its key the same way and must stay in
      // step with this, or lookups miss.
      String strKey = null;
      if(bNormalWAS)
      {
        strKey = strChnlIDs + "#";   
      }     
      else
      {
        int iSearchType = sdData.getSearchType();
        strKey = strChnlIDs + "#" + String.valueOf(iSearchType);
      }

      //保存
      hRS.put(strKey, mapWS);      
    }
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#将MapWASResultSet对象保存到request中时出现异常#PTools.setMapWASResultSet#" + e.getMessage());
    }
  }

  /** 
   * 获得在request中保存的MapWASResultSet对象
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @param configWAS <code>WASConfig</code>配置信息对象<br>
   * @param strChnlIDs <code>String</code>频道号，如果RS集合由多个频道组成，则每个频道号之间以","分隔<br>
   * @param sdData <code>SearchData</code>检索信息对象<br>
   * @return <code>MapWASResultSet</code>保存RS集合的多频合查对象，如果在request中没有找到对应的对象，则返回null
   * @exception WASException
   */  
  public static MapWASResultSet getMapWASResultSet(ServletRequest request, 
      WASConfig configWAS, String strChnlIDs, SearchData sdData) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");      
    }
    if(configWAS == null)
    {
      throw new WASException("XXX#WAS配置信息对象为空#PTools.getMapWASResultSet#");      
    }    
    if(strChnlIDs == null)
    {
      throw new WASException("XXX#频道号为空#PTools.getMapWASResultSet#");      
    }
    if(sdData == null)
    {
      throw new WASException("XXX#检索信息对象为空#PTools.getMapWASResultSet#");      
    }
       
    try
    {     
      MapWASResultSet mapWS = null;
      boolean bNormalWAS = true;
      // Without a stored table the method returns null rather than throwing, so callers must
      // handle null as "not cached".
      Hashtable hRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");
      if(hRS != null)
      {
        String[] chnalArr = splitString(strChnlIDs, ",");
        if (chnalArr == null)
        {
          throw new WASException("XXX#获得mapWASResultSet对象中频道号数组为空#PTools.getMapWASResultSet#");      
        }
        //检查第一个频道号是否合法
        if(chnalArr.length > 0)
        {
          try 
          {
            Integer.parseInt(chnalArr[0]);
            bNormalWAS = true;
          }
          catch(NumberFormatException be)
          {
            throw new WASException("XXX#非法的频道号'" + chnalArr[0] + "'#PTools.setMapWASResultSet#");                
          }
        }
        String strKey = null;
        // The key must be built exactly as in setMapWASResultSet, e.g. "1,2#", for the lookup to
        // hit.
        if(bNormalWAS)
        {
          strKey = strChnlIDs + "#";   
        }
        else
        {
          int iIndexType = sdData.getSearchType();
          strKey = strChnlIDs + "#" + String.valueOf(iIndexType);
        } 
        mapWS = (MapWASResultSet)hRS.get(strKey);
      }      
      return mapWS;
    }      
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#获得request中保存的MapWASResultSet对象时出现异常#PTools.getMapWASResultSet#" + e.getMessage());
    }
  }
    
  /** 
   * 释放request中得所有MapWASResultSet对象资源
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @exception WASException
   */    
  public static void freeMapWASResultSet(ServletRequest request) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");      
    }
    
    try
    {    
      Hashtable hRS =(Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");
      if(hRS != null)
      {
        // Every entry is removed and freed before the attribute itself is dropped, so no cached
        // result set stays reachable from the request.
        Enumeration enumKey = hRS.keys();
        while(enumKey.hasMoreElements())
        {
          //remove
          MapWASResultSet mapWS = (MapWASResultSet)hRS.remove((String)enumKey.nextElement());
          //free          
          if(mapWS != null)
          {
            mapWS.free();
          }
        }
        
        //移除
        request.removeAttribute("TRSWAS_Hash_mapRS");        
      }
    }              
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#释放request中所有的MapWASResultSet对象时出现异常#PTools.freeMapWASResultSet#" + e.getMessage());
    }
  }
  
  /** 
   * 释放request中指定频道得MapWASResultSet对象资源
   * @param request <code>ServletRequest</code>HTTPServletRequest对象<br>
   * @param strChnlId <code>String</code>频道号
   * @exception WASException
   */      
  public static void freeMapWASResultSet(ServletRequest request, String strChnlId) throws WASException
  {
    if(request == null)
    {
      throw new WASException("XXX#request对象为空#PTools.getMapWASResultSet#");      
    }
     
    // A null or empty channel id frees nothing and returns quietly.
    if(strChnlId == null || strChnlId.equals(""))
    {
      return;
    }
        
    try
    {  
      String strKey;
      Hashtable hRS = (Hashtable)request.getAttribute("TRSWAS_Hash_mapRS");      
      if(hRS != null)
      {        
        Enumeration enumeration = hRS.keys();
        while(enumeration.hasMoreElements())
        {
          strKey = (String)enumeration.nextElement();
          // This is a prefix match on the whole key, so any key whose text begins with the given
          // id is removed and freed.
          if(strKey.startsWith(strChnlId))
          {              
            //移除
            MapWASResultSet mapWS = (MapWASResultSet)hRS.remove(strKey);
            //释放
            if(mapWS != null)
            {
              mapWS.free();
            }            
          }
        }       
      }
    }
    catch(WASException ewase)
    {
      throw ewase;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#释放request中所有的MapWASResultSet对象时出现异常#PTools.freeMapWASResultSet#" + e.getMessage());
    }
  }
  
  /**
   * 替换所有字段内容中关键字为用户指定值
   * @param strFieldValue <code>String</code>字段值<br>
   * @param strFrom <code>String</code>被替换的字符<br>
   * @param strTo <code>String</code>替换的字符<br>
   * @param regex <code>String</code>分隔符，用于划分替换内容，例如如果需要从左至右将变量a替换成内容为b和c的值，则传入的替换内容为b##c，此时需要传入regex=##<br>
   *              如果不用分隔符，则只需传入""<br>
   * @return <code>String</code>替换后的字段
   * @exception WASException 执行出错，错误信息
   */
  public static String replaceString( String strFieldValue, String strFrom, String strTo, String regex ) throws WASException 
  {
    // An empty search string returns the input unchanged; a null strFrom, strTo or regex is not
    // checked here.
    if( strFieldValue == null || strFrom.equals("") ) return strFieldValue;
    else
    {
      String strResult = strFieldValue;
      String[] strArrayFrom = null;
      String[] strArrayTo = null;
      Vector arrFrom = new Vector();
      Vector arrTo = new Vector();
      
      //先将分隔的替换内容解析一下
      int index = 1;
      String strTempFrom, strTempTo;
      // With no separator the whole strings form a single pair; with one, items are paired by
      // position and stop at the first missing strFrom item. A strFrom item with no matching strTo
      // item is skipped.
      if( regex.equals("") )
      {
        strArrayFrom = new String[1];
        strArrayFrom[0] = strFrom;
        strArrayTo = new String[1];
        strArrayTo[0] = strTo;
      }
      else
      {
        strTempFrom = getSubItem( strFrom, index, regex );
        while( strTempFrom != null )
        {
          strTempTo = getSubItem( strTo, index, regex );
          if( strTempTo != null )
          {
            arrFrom.add( strTempFrom );
            arrTo.add( strTempTo );
          }
          index++;
          strTempFrom = getSubItem( strFrom, index, regex );
        }
      }
      if( arrFrom.size() != 0 )
      {
        strArrayFrom = new String[arrFrom.size()];
        strArrayTo = new String[arrFrom.size()];
        arrFrom.copyInto( strArrayFrom );
        arrTo.copyInto( strArrayTo );
      }        
      
      // Reached only when a separator was given but no pair was formed; the input comes back
      // unchanged.
      if( strArrayFrom == null ) return strResult;

      // Pairs are applied in order, each on the result of the previous one, so a later pair can
      // match text that an earlier one inserted.
      for( int i=0; i<strArrayFrom.length; i++ )
      {
        int fxIndex = 0;
        int xIndex = strResult.indexOf( strArrayFrom[i] );
        int strFromLength = strArrayFrom[i].length();
        int strToLength = strArrayTo[i].length();
        StringBuffer sb = new StringBuffer( strResult );
        while( xIndex!=-1 )
        {
          try
          {
            // Matches are found in the unmodified strResult, but sb has already grown or shrunk by
            // (toLength - fromLength) for each earlier replacement. For example, replacing "X"
            // with "YY" in "aXbX": the second match at 3 sits at 3 + 1*1 = 4 in sb.
            sb.replace( xIndex + fxIndex*(strToLength - strFromLength), xIndex + fxIndex*(strToLength - strFromLength) + strFromLength, strArrayTo[i] );
          }
          catch( StringIndexOutOfBoundsException sioob )
          {
            throw new WASException( "XXX#将字段中的'" + strArrayFrom[i] + "'替换成'" + strArrayTo[i] + "'时出现异常#Column.replaceString#" + sioob.getMessage() );
          }
          // The search resumes after the match, so overlapping occurrences are not replaced.
          xIndex = strResult.indexOf( strArrayFrom[i], xIndex + strFromLength );
          fxIndex ++;
        }
        strResult = sb.toString();
      }
      
      return strResult;
    }
  }

  /**
   * 对字段中的回车换行等进行格式化处理。
   * @param   strFieldValue        字段值。
   * @param   displayFormat        字段显示格式。
   * @return 返回格式化的字段。
   * @exception WASException 执行出错，错误信息
   */
  public static String displayFormat( String strFieldValue, int displayFormat ) throws WASException {
    try
    {
      if ( strFieldValue == null || strFieldValue.length() == 0 ) {
        return strFieldValue;
      }

      // Formats 1 and 2, and any value other than 3, return the text unchanged.
      if( displayFormat == 1 || displayFormat == 2 ) {
        return strFieldValue;
      }

      switch ( displayFormat ) {
        // 格式3：转换空格、制表符和回车换行
        case 3: {
          int strFieldLength = strFieldValue.length();
          StringBuffer sbFieldValue = new StringBuffer(strFieldValue);
          StringBuffer sb = new StringBuffer(strFieldValue.length());

          for ( int i=0; i<strFieldLength; i++ ) {
            char c = sbFieldValue.charAt( i );
            // A space stays a space only before an ASCII letter or digit; otherwise it becomes
            // &nbsp;. A space in the last position is dropped.
            if ( c == ' ' ) {
              if ( i < strFieldLength - 1 ) {
                char cc = sbFieldValue.charAt( i+1 );
                if ( (cc>='a'&&cc<='z') || (cc>='A'&&cc<='Z') || (cc>='0'&&cc<='9') ) {
                  sb.append(' ');
                }
                else {
                  sb.append("&nbsp;");
                }
              }
            }
            else if ( c == '\t' ) {
              sb.append( "&#09;" );
            }
            else if ( c == '\r' ) {
              // A CR LF or LF CR pair yields a single <br> with both characters kept; a lone CR or
              // LF also yields one <br>.
              sb.append( "<br>\r" );
              if ( i < strFieldLength - 1 && sbFieldValue.charAt(i+1)=='\n' ) {
                sb.append('\n');
                i++;
              }
            }
            else if ( c == '\n' ) {
              sb.append( "<br>\n" );
              if ( i < strFieldLength - 1 && sbFieldValue.charAt(i+1)=='\r' ) {
                sb.append('\r');
                i++;
              }
            }
            else {
              sb.append(c);
            }
          }
          return sb.toString();
        }
      }

      return strFieldValue;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
    }
  }
  
  /**
   * 根据当前命中点和总命中点的模板进行格式化
   * @param iCurrentLinkID 当前的id
   * @param strLinkContent 命中点内容
   * @param strTemplate 内容模板
   * @param iMaxLinkID 总命中点
   * @return String 格式化后的命中点模板
   * @exception WASException 执行出错，错误信息
   */  
  public static String formatLinkString( int iCurrentLinkID, String strLinkContent, String strTemplate, int iMaxLinkID ) throws WASException
  {
    // Only the first occurrence of each placeholder is replaced.
    if( strTemplate == null || strTemplate.equals("") ) return "";
    else
    {
      try
      {
        //将当前id换掉
        int iPos = strTemplate.indexOf( "%currentlinkid" );
        if( iPos != -1 )
        {
          int iNextPos = iPos + "%currentlinkid".length();
          StringBuffer sb = new StringBuffer(strTemplate);
          sb.replace( iPos, iNextPos, String.valueOf(iCurrentLinkID) );
          strTemplate = sb.toString();          
        }
        
        //将连接也替换掉
        if( strLinkContent != null )
        {
          iPos = strTemplate.indexOf( "%linkstring" );
          if( iPos != -1 )
          {
            int iNextPos = iPos + "%linkstring".length();
            StringBuffer sb = new StringBuffer(strTemplate);
            sb.replace( iPos, iNextPos, strLinkContent );
            strTemplate = sb.toString();          
          }
        }

        //将下一个命中点也换掉
        iPos = strTemplate.indexOf( "%nextlinkid" );
        if( iPos != -1 )
        {
          int iNextPos = iPos + "%nextlinkid".length();
          StringBuffer sb = new StringBuffer(strTemplate);
          //是否是最后一个命中点
          if( iMaxLinkID == iCurrentLinkID )
          {
            sb.replace( iPos, iNextPos, String.valueOf(1) );
          }
          else
          {
            sb.replace( iPos, iNextPos, String.valueOf(iCurrentLinkID+1) );
          }
          strTemplate = sb.toString();          
        }
      
        return strTemplate;
      }
      catch(Exception e)
      {
        throw new WASException("XXX#进行命中点连接的添加时出现异常#PTools.formatLinkString#" + e.getMessage());
      }
    }
  }

  /**
   * 对所有命中点添加文本连接
   * @param strFieldContent <code>String</code> 字段内容<br>
   * @param linkType <code>String</code> 连接类型<br>
   * @param strLinkTemplate <code>String</code> 链接模板<br>
   * @param strHighlightColor <code>String</code> 高亮颜色<br>
   * @return <code>String</code> 链接添加后字段内容，如果出错，则抛出异常
   * @exception WASException
   */
  public static String addLink( String strFieldContent, String linkType, String strLinkTemplate, String strHighlightColor) throws WASException
  {
    try
    {
      if( strFieldContent == null || strFieldContent.equals("") ) return "";
     
      if( strHighlightColor == null || strHighlightColor.equals("") ) return strFieldContent;
  
      String strTemplate = "";
      // The built-in "current" template makes each hit an anchor named by its number that links to
      // the next hit.
      if( linkType.equalsIgnoreCase( "current" ) )
      {
        strTemplate = "<a name=\"%currentlinkid\"><a href=\"#%nextlinkid\">%linkstring</a></a>";
      }
      else 
      {
        if( strLinkTemplate == null || strLinkTemplate.equals("") ) return strFieldContent;
        strTemplate = strLinkTemplate;
      }
  
      //分析每个命中点的链接和位置关系
      String strTemp = strFieldContent;
      String strHighlightPreMark = "<font color=" + strHighlightColor + ">";
      String strHighlightPostMark = "</font>";
      String strLinkContent = "";
      int iLastLinkPos = 0;
      int iLinkPos = 0;
      Vector vSummary = new Vector();
      Vector vLinkPos = new Vector();
      Vector vLastLinkPos = new Vector();
      int iPos = strTemp.indexOf( strHighlightPreMark );
      // Each hit runs from the opening font tag to the end of its next closing tag; all positions
      // are measured in the unmodified text.
      while( iPos != -1 )
      {
        iLastLinkPos = strTemp.indexOf( strHighlightPostMark, iPos ) + strHighlightPostMark.length();
        
        vSummary.add( strTemp.substring( iPos, iLastLinkPos ) );
        vLinkPos.add( new Integer(iPos) );
        vLastLinkPos.add( new Integer(iLastLinkPos) );
        iPos = strTemp.indexOf( strHighlightPreMark, iLastLinkPos );
      }

      //开始添加
      int iMaxLinkID = vSummary.size();
      if( iMaxLinkID != 0 )
      {
        StringBuffer sb = new StringBuffer(strTemp);
        for( int i=0, iAddPos=0; i<iMaxLinkID; i++ )
        {
          strLinkContent = (String)vSummary.elementAt(i);
          // iAddPos is the total length change from earlier replacements, which moves the stored
          // positions into sb, e.g. a 20-char hit turned into a 60-char link shifts every later
          // hit by 40.
          iLinkPos = ((Integer)vLinkPos.elementAt(i)).intValue() + iAddPos;
          iLastLinkPos = ((Integer)vLastLinkPos.elementAt(i)).intValue() + iAddPos;
          String strLink = formatLinkString( i+1, strLinkContent, strTemplate, iMaxLinkID );
          iAddPos = iAddPos + strLink.length() - strLinkContent.length();
          try
          {
            sb.replace( iLinkPos, iLastLinkPos, strLink );
          }
          catch( StringIndexOutOfBoundsException sioob )
          {
            throw new WASException( "XXX#为命中点添加联接时出现异常#PTools.addLink#" + sioob.getMessage() );
          }
        }
        
        strTemp = sb.toString();
      }
  
      return strTemp;
    }
    catch(WASException ewase)
    {
      throw ewase;          
    }
    catch(Exception e)
    {
      throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
    }    
  }

  /**
   * 将字符串中命中点的文本截短并进行必要的高亮显示
   * @param strFieldContent String 字段内容
   * @param strLength String 截短到的长度
   * @param strHighlightColor String 高亮颜色
   * @param bIfSummaryAddPolitePoint boolean 截短后是否添加省略号
   * @return strResult String 截短后的文本。如果出错，抛出异常
   * @exception WASException 执行出错，错误信息
   */
  public static String cutString( String strFieldContent, String strLength, String strHighlightColor, boolean bIfSummaryAddPolitePoint ) throws WASException
  {
    String strHighlightPreMark = "";

    if( strFieldContent == null ) return strFieldContent;

    if( strLength == null || strLength.equals("") ) return strFieldContent;
    
    int iLength = 0;
    //判断长度
    try 
    {
      iLength = Integer.parseInt(strLength);  
    }
    catch(NumberFormatException be)
    {
      throw new WASException("XXX#非法的截断长度'" + strLength + "'#PTools.cutString#");                
    }
    
    if( iLength == 0 ) return strFieldContent;
    
    if( strHighlightColor == null || strHighlightColor.equals("") ){}
    else    
    {
      strHighlightPreMark = "<font color=" + strHighlightColor + ">";
    }
    
    try 
    {
      // iLength counts visible characters; iHalfLength is used to centre the first hit when it
      // lies far into the text.
      int iHalfLength = iLength / 2;
      int j = 0;
      String strResult = "";
      int strHighlightPreMarkLength = strHighlightPreMark.length();
      int strHighlightLen = strHighlightPreMarkLength + "</font>".length();
      int iPos = -1;
      if( !strHighlightPreMark.equals("") )
      {
        iPos = strFieldContent.indexOf(strHighlightPreMark);
      }
      else
      {
        iPos = -1;
      }
      if( iPos == -1 )
      {
        if( strFieldContent.length() > iLength )
        {
          //截断
          StringBuffer sbResult = new StringBuffer();
          int iLen = 0;
          int i=0;
          // Characters at or above 128 count as two units against a budget of iLength*2, e.g.
          // iLength 5 allows 10 ASCII or 5 CJK characters.
          while( iLen < iLength*2 && i<strFieldContent.length() )
          {
            if( strFieldContent.charAt(i) >= 128 ) iLen += 2;
            else iLen++;
            if( iLen <= iLength*2 )
              sbResult.append( strFieldContent.charAt(i) );
            i++;
          }
          strResult = sbResult.toString();
          // The ellipsis is added only if characters were actually left out and the caller asked
          // for it.
          if( i<strFieldContent.length() && bIfSummaryAddPolitePoint ) strResult = strResult + "...";
        }
        else 
          strResult = strFieldContent;
      }
      else
      {
        String strPut = "";
        int iStart = 0;
        // When the first hit starts past iLength, the window starts half a length before it, or is
        // pulled back to end at the text end; a leading "..." marks the cut.
        if( iPos > iLength ) 
        {
          //高亮开始位置需要截断
          if( iPos+iHalfLength < strFieldContent.length() )
            iStart = iPos - iHalfLength;
          else
            iStart = strFieldContent.length() - iLength;
          strPut = "...";
        }
        int iPosStriped = strFieldContent.indexOf( "</font>", iPos+strHighlightPreMarkLength );
        iPosStriped = iPosStriped + "</font>".length();
        j++;
        //在截断长度内继续查找后续的高亮
        while( iPos!=-1 && iPosStriped - iStart - strHighlightLen*j < iLength )
        {
          iPos = strFieldContent.indexOf( strHighlightPreMark, iPosStriped );
          if( iPos!=-1 )
          {
            j++;
            iPosStriped = strFieldContent.indexOf( "</font>", iPos + strHighlightPreMarkLength );
            iPosStriped = iPosStriped + "</font>".length();
          }
        }
        
        if( iPos == -1 )
        {
          // The end is widened by the markup length of all j hits so the cut does not shorten the
          // visible text.
          int iTemp = iStart + iLength + strHighlightLen*j;
          if( iTemp > (strFieldContent.length()-1) )
          {
            strResult = strPut + strFieldContent.substring(iStart);
          }
          else
          {
            strResult = strPut + strFieldContent.substring(iStart,iTemp) + "...";        
          }
        }
        else
        {
          // A hit starting beyond the allowed end is left out with "..."; otherwise the text ends
          // at that hit's closing tag so no font tag is left open.
          int iTemp = iStart + iLength + strHighlightLen*(j-1);
          if( iTemp<iPos ) strResult = strPut + strFieldContent.substring(iStart,iTemp)+"...";
          else if( iPosStriped < strFieldContent.length() - 1 )
            strResult = strPut + strFieldContent.substring(iStart,iPosStriped);
          else
            strResult = strPut + strFieldContent.substring(iStart);
        }
      }
      return strResult;
    }
    catch(Exception e)
    {
      throw new WASException("XXX#处理字段的格式化显示时出现异常#PTools.displayFormat#" + e.getMessage());
    }    
  }
}
