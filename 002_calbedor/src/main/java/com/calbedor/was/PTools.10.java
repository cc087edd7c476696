package com.calbedor.was;

import com.calbedor.was.config.WASConfig;
import com.calbedor.was.logininfo.LoginConfig;
import com.calbedor.was.logininfo.SearchData;
import com.calbedor.was.logininfo.WASResultSet;
import com.calbedor.was.user.WASUser;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;

/**
 * 本类为网站生成过程中的一些底层算法程序
 */
public class PTools
{
    /**
     * 将一组SQL子句用连接逻辑加到一个SQL语句之后
     * @param sSQL 第一个SQL语句
     * @param sSQLs 需要添加的SQL子句数组
     * @param sLogic 连接逻辑
     * @return 组合后的SQL语句
     */
    public static String buildSQL(String sSQL,String[] sSQLs,String sLogic)
    throws WASException
    {
        // The three null checks only cover the arguments themselves. A null element inside sSQLs
        // is not checked and fails with a NullPointerException when equals is called on it.
        if(sSQL==null)
            throw new WASException("XXX#第一个SQL参数为null#PTools.buildSQL#");

        if(sSQLs==null)
            throw new WASException("XXX#添加的SQL参数数组为null#PTools.buildSQL#");

        if(sLogic==null)
            throw new WASException("XXX#关系参数为null#PTools.buildSQL#");

        // Empty clauses are skipped, so they never produce a dangling logic operator. No spaces
        // are added around sLogic, so the caller must include them, as in " AND ".
        String sResult="";
        for(int i=0;i<sSQLs.length;i++)
        {
            if(sSQLs[i].equals(""))
                continue;
            if(!sResult.equals(""))
                sResult=sResult+sLogic;
            // Each added clause is wrapped in its own parentheses with a leading space. For
            // example, {"b=2","","c=3"} joined with " AND " gives " ( b=2 ) AND  ( c=3 )".
            sResult=sResult+" ( "+sSQLs[i]+" )";
        }
        // An empty sSQL leaves only the joined clauses. A non-empty sSQL is returned bare when
        // there are no clauses; otherwise it is parenthesised and placed in front, as in "( a=1 )
        // AND  ( b=2 )".
        if(!sSQL.equals(""))
        {
            if(sResult.equals(""))
                sResult=sSQL;
            else
                sResult="( "+sSQL+" ) "+sLogic+sResult;
        }
        return sResult;
    }

    /**
     * 将一组SQL子句用连接逻辑组合成一个SQL语句
     * @param sSQLs SQL子句数组
     * @param sLogic 连接逻辑
     * @return 组合后的SQL语句
     */
    public static String buildSQL(String[] sSQLs,String sLogic)
    throws WASException
    {
        // Unlike the three-argument form, a null clause array is accepted here and yields "". Only
        // a null logic is rejected.
        if(sLogic==null)
            throw new WASException("XXX#关系参数为null#PTools.buildSQL#");

        String sResult="";
        //第一个子句在有后续子句时才加括号
        boolean bFirst=false;
        if(sSQLs!=null)
        {
            for(int i=0;i<sSQLs.length;i++)
            {
                if(sSQLs[i].equals(""))
                    continue;
                if(sResult.equals(""))
                {
                    // A single non-empty clause is returned exactly as given, without parentheses.
                    sResult=sSQLs[i];
                    bFirst=true;
                }
                else
                {
                    if(bFirst)
                    {
                        // The first clause is wrapped only when a second clause arrives, and
                        // bFirst makes sure this happens once. Spaces are added around sLogic in
                        // this form. For example, {"a=1","b=2"} with "AND" gives "( a=1 ) AND (
                        // b=2 )".
                        sResult="( "+sResult+" )";
                        bFirst=false;
                    }
                    sResult=sResult+" "+sLogic+" ( "+sSQLs[i]+" )";
                }
            }
        }
        return sResult;
    }

    /**
     * 获得检索频道名称的List, 即获得由','分割的TRSID对应的频道名称
     * @param oSites 网站配置对象
     * @param sIDs 频道ID字符串
     * @param sSeparateSymbol 频道ID之间的分隔符
     * @return 频道名称字符串
     */
    public static String getChannelNames(WASConfig oSites,String sIDs,String sSeparateSymbol)
    throws WASException
    {
        if(oSites==null)
            throw new WASException("XXX#站点对象为空#PTools.getChannelNames#");

        if(sIDs==null)
            throw new WASException("XXX#频道号为空#PTools.getChannelNames#");

        if(sSeparateSymbol==null)
            throw new WASException("XXX#分隔符为空#PTools.getChannelNames#");

        String sChnnlName="";
        try
        {
            String[] sChnls=splitString(sIDs,sSeparateSymbol);
            if(sChnls!=null)
            {
                Vector sTempChnls=new Vector();
                for(int i=0;i<sChnls.length;i++)
                {
                    try
                    {
                        // Every ID must parse as an int. The first non-numeric ID aborts the whole
                        // call with a WASException naming that ID.
                        Integer.parseInt(sChnls[i]);
                    }
                    catch(NumberFormatException e)
                    {
                        throw new WASException("XXX#非法的频道号'"+sChnls[i]+"'#PTools.getChannelNames#");
                    }
                }
                // The result stays "" unless sTempChnls holds entries.
                if(sTempChnls.size()!=0)
                {
                    sChnls=new String[sTempChnls.size()];
                    sTempChnls.copyInto(sChnls);
                    sChnnlName=appendString(sChnnlName,sChnls,sSeparateSymbol,false);
                }
            }
        }
        catch(WASException e)
        {
            // WASExceptions are rethrown unchanged so their message is kept. Any other exception
            // is wrapped, with its message appended.
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#获得频道'"+sIDs+"'的频道名时出现异常#PTools.getChannelNames#"+e.getMessage());
        }
        return sChnnlName;
    }

    /**
     * 为一个检索记录生成检索结果集。
     * 检索条件中的sChannelID属性必须已经设置好
     * @param oRequest 当前请求对象
     * @param oSites 网站配置对象
     * @param oCurrentUser 当前登录用户
     * @param oSearchCond 当前检索条件对象
     * @return 检索记录总数
    */
    public static int getRecordCount(HttpServletRequest oRequest,WASConfig oSites,LoginConfig oCurrentUser,SearchData oSearchCond)
    throws WASException
    {
        if(oRequest==null)
            throw new WASException("XXX#当前请求对象为空#PTools.getRecordCount#");

        if(oSites==null)
            throw new WASException("XXX#WAS配置对象为空#PTools.getRecordCount#");

        if(oCurrentUser==null)
            throw new WASException("XXX#用户当前登录对象为空#PTools.getRecordCount#");

        if(oSearchCond==null)
            throw new WASException("XXX#检索条件对象为空#PTools.getRecordCount#");

        int nResult=0;
        try
        {
            //复制检索条件
            SearchData oCond=new SearchData(oSearchCond);
            // The work is done on a copy, so setting the search type to 1 never changes the
            // caller's condition object.
            oCond.setSearchType(1);

            WASUser oUser=oCurrentUser.getUser();

            //在当前session中寻找复合条件的结果集合
            WASResultSet oResultSet=PTools.getWASResultSet(oRequest,oSites,oCond.getChannelID(),oCond);

            //检索结果集合不存在，或记录数小于0，就重新实例化一个检索结果集对象,
            if(oResultSet==null||oResultSet.getRecordCount()<0)
            {
                // A negative count marks a cached set as unusable, and such a set is replaced just
                // like a missing one.
                oResultSet=new WASResultSet(oSites,oUser,oCond);
                // The count is requested once before the new set is stored in the session. Its
                // return value is ignored here and read again below.
                oResultSet.getRecordCount();
                if(oResultSet!=null)
                    PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
            }//搜索结果不存在

            //取出结果集中的总记录
            nResult=oResultSet.getRecordCount();
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#获得检索结果集中的记录总数时出现异常#PTools.getRecordCount#"+e.getMessage());
        }
        return nResult;
    }

    /**
     * 为一个检索记录生成检索结果集。
     * @param oRequest 当前请求对象
     * @param oSites 网站配置对象
     * @param oCurrentUser 当前登录用户
     * @param oSearchCond 当前检索条件对象
     * @param  sChannelIds 查询频道Id
     * @return 检索记录总数
     */
    public static int getRecordCount(HttpServletRequest oRequest,WASConfig oSites,LoginConfig oCurrentUser,SearchData oSearchCond,String sChannelIds)
    throws WASException
    {
        if(oRequest==null)
            throw new WASException("#当前请求对象为空#PTools.getRecordCount#");

        if(oSites==null)
            throw new WASException("#WAS配置对象为空#PTools.getRecordCount#");

        if(oCurrentUser==null)
            throw new WASException("#用户当前登录对象为空#PTools.getRecordCount#");

        if(oSearchCond==null)
            throw new WASException("#检索条件对象为空#PTools.getRecordCount#");

        int nResult=0;
        try
        {
            //复制检索条件
            SearchData oCond=new SearchData(oSearchCond);
            oCond.setSearchType(1);

            WASUser oUser=oCurrentUser.getUser();

            //在当前session中寻找复合条件的结果集合
            WASResultSet oResultSet=PTools.getWASResultSet(oRequest,oSites,oCond.getChannelID(),oCond);

            //检索结果集合不存在，或记录数小于0，就重新实例化一个检索结果集对象,
            if(oResultSet==null||oResultSet.getRecordCount(oSites,sChannelIds)<0)
            {
                oResultSet=new WASResultSet(oSites,oUser,oCond,sChannelIds);
                oResultSet.getRecordCount();
                if(oResultSet!=null)
                    PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
            }//搜索结果不存在
            // A count of exactly -1 after the first check causes another fresh set to be built and
            // stored. This time no count is requested before storing.
            if(oResultSet.getRecordCount(oSites,sChannelIds) == -1)
            {
                oResultSet=new WASResultSet(oSites,oUser,oCond,sChannelIds);
                PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
            }
            //取出结果集中的总记录
            nResult=oResultSet.getRecordCount(oSites,sChannelIds);
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("#获得检索结果集中的记录总数时出现异常#PTools.getRecordCount#"+e.getMessage());
        }
        return nResult;
    }


    /**
     * 为一个检索记录生成检索结果集。
     * sChannelID 必须已经设置好
     * @param oRequest 当前请求对象
     * @param oSites 网站配置对象
     * @param oCurrentUser 当前登录用户
     * @param oSearchCond 当前检索条件对象
     * @return 检索命中点总数
     */
    public static int getHitPointCount(HttpServletRequest oRequest,WASConfig oSites,LoginConfig oCurrentUser,SearchData oSearchCond)
    throws WASException
    {
        if(oRequest==null)
            throw new WASException("#当前请求对象为空#PTools.getHitPointCount#");

        if(oSites==null)
            throw new WASException("#WAS配置对象为空#PTools.getHitPointCount#");

        if(oCurrentUser==null)
            throw new WASException("#用户当前登录对象为空#PTools.getHitPointCount#");

        if(oSearchCond==null)
            throw new WASException("#检索条件对象为空#PTools.getHitPointCount#");

        int nResult=0;
        try
        {
            //复制检索条件
            SearchData oCond=new SearchData(oSearchCond);
            oCond.setSearchType(1);

            WASUser oUser=oCurrentUser.getUser();

            //在当前session中寻找复合条件的结果集合
            WASResultSet oResultSet=PTools.getWASResultSet(oRequest,oSites,oCond.getChannelID(),oCond);

            //检索结果集合不存在，或记录数小于0，就重新实例化一个检索结果集对象,
            if(oResultSet==null||oResultSet.getRecordCount()<0)
            {
                // Unlike getRecordCount, the new set is stored without first requesting a count.
                oResultSet=new WASResultSet(oSites,oUser,oCond);
                PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
            }//搜索结果不存在
            else
                if(oResultSet.getHitPointCount()==-1)
                {
                    oResultSet=new WASResultSet(oSites,oUser,oCond);
                    PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
                }
            //取出结果集中的命中点总数
            nResult=oResultSet.getHitPointCount();
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("#获得检索结果集中的命中点总数时出现异常#PTools.getHitPointCount#"+e.getMessage());
        }
        return nResult;
    }

    /**
     * 为一个检索记录生成检索结果集。
     * sChannelID 必须已经设置好
     * @param oRequest 当前请求对象
     * @param oSites 网站配置对象
     * @param oCurrentUser 当前登录用户
     * @param oSearchCond 当前检索条件对象
     * @return 检索总的耗时
     */
    public static String getSearchTime(HttpServletRequest oRequest,WASConfig oSites,LoginConfig oCurrentUser,SearchData oSearchCond)
    throws WASException
    {
        if(oRequest==null)
            throw new WASException("#当前请求对象为空#PTools.getSearchTime#");

        if(oSites==null)
            throw new WASException("#WAS配置对象为空#PTools.getSearchTime#");

        if(oCurrentUser==null)
            throw new WASException("#用户当前登录对象为空#PTools.getSearchTime#");

        if(oSearchCond==null)
            throw new WASException("#检索条件对象为空#PTools.getSearchTime#");

        // The default of "0" is returned only if the set supplies no time. Any failure throws
        // instead of returning this default.
        String sResult=String.valueOf(0);
        try
        {
            //复制检索条件
            SearchData oCond=new SearchData(oSearchCond);
            oCond.setSearchType(1);

            WASUser oUser=oCurrentUser.getUser();

            //在当前session中寻找复合条件的结果集合
            WASResultSet oResultSet=PTools.getWASResultSet(oRequest,oSites,oCond.getChannelID(),oCond);

            //检索结果集合不存在，或记录数小于0，就重新实例化一个检索结果集对象,
            if(oResultSet==null||oResultSet.getRecordCount()<0)
            {
                // This uses the same cache and rebuild rules as getHitPointCount. The elapsed time
                // is taken from whichever set ends up current.
                oResultSet=new WASResultSet(oSites,oUser,oCond);
                PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
            }//搜索结果不存在
            else
                if(oResultSet.getHitPointCount()==-1)
                {
                    oResultSet=new WASResultSet(oSites,oUser,oCond);
                    PTools.setWASResultSet(oRequest,oSites,oResultSet,oCond);
                }
            //取出结果集中的检索耗时
            sResult=oResultSet.getSearchTime()+"";
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("#获得检索总的耗时出现异常#PTools.getSearchTime#"+e.getMessage());
        }
        return sResult;
    }

    /**
     * 从一个ResourceBundle中返回指定的值
     * @param oResources 当前ResourceBundle对象
     * @param sKey 参数名
     * @return 参数值
     * 如果ResourceBundle对象中不存在这个Key,则返回空字符串
     */
    public static String getParamterFromProperties(ResourceBundle oResources,String sKey)
    throws WASException
    {
        if(oResources==null)
            throw new WASException("XXX#ResourceBundle对象为空#PTools.getParamterFromProperties#");
        if(sKey==null)
            throw new WASException("XXX#参数名对象为空#PTools.getParamterFromProperties#");
        String sValue="";
        try
        {
            // A missing key yields "" rather than an exception, so callers cannot tell a missing
            // key from an empty value.
            sValue=oResources.getString(sKey);
        }
        catch(MissingResourceException e)
        {
            sValue="";
        }
        return sValue;
    }

    /**
     * 分析IP段
     * @param sIPScope IP段
     */
    public static String[] analyseIPScope(String sIPScope)
    throws WASException
    {
        String[] sReturn=null;
        // Null or empty input returns null, not an empty array.
        if(sIPScope==null ||sIPScope.equals(""))
            return sReturn;

        try
        {
          String sIPBegin="";
          String sIPEnd="";

          sReturn=new String[2];

          // A dash marks an explicit begin-end range. Both ends are trimmed and returned as they
          // are, with no wildcard expansion.
          int nPos=sIPScope.indexOf("-");

          if(nPos!=-1)
          {
              sIPBegin=sIPScope.substring(0,nPos).trim();
              sIPEnd=sIPScope.substring(nPos+1).trim();
              sReturn[0]=sIPBegin;
              sReturn[1]=sIPEnd;
          }
          else
          {
              sReturn[0]="";
              sReturn[1]="";
              String[] sIPs=splitString(sIPScope,".");
              if(sIPs!=null)
              {
                  for(int i=0;i<sIPs.length;i++)
                  {
                      sIPBegin=sIPs[i];
                      sIPEnd=sIPs[i];
                      if(sIPs[i].equals("*"))
                      {
                          sIPBegin="1";
                          sIPEnd="255";
                      }

                      if(i!=0)
                      {
                          sReturn[0]=sReturn[0]+".";
                          sReturn[1]=sReturn[1]+".";
                      }

                      sReturn[0]=sReturn[0]+sIPBegin;
                      sReturn[1]=sReturn[1]+sIPEnd;
                  }
              }
          }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#分析IP段数组'"+sIPScope+"'时出现异常#PTools.analyseIPs#");
        }
        return sReturn;
    }

    /**
     * 分析IP段
     * @param sIPScope IP段
     */
    public static String[][] analyseIP(String sIPScope)
    throws WASException
    {
        String[][] sReturn=null;
        if(sIPScope==null ||sIPScope.equals(""))
            return sReturn;

        try
        {
          // Scopes are separated by ';', and each piece is analysed on its own into a begin and
          // end pair. An empty input returns null.
          String[] sIPs=splitString(sIPScope,";");
          if(sIPs!=null)
          {
              sReturn=new String[sIPs.length][2];
              for(int i=0;i<sIPs.length;i++)
              {
                  sReturn[i]=analyseIPScope(sIPs[i]);
              }
          }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#分析IP段数组'"+sIPScope+"'时出现异常#PTools.analyseIP#");
        }

        return sReturn;
    }

    /**
     * 判断用户IP是否在允许的IP段内
     * @param sScopes IP段
     * @param sUserIP 用户登录IP
     */
    public static boolean includeIP(String[] sScopes,String sUserIP)
    throws WASException
    {
        if(sUserIP==null)
            throw new WASException("XXX#登录IP为空#PTools.includeIP#");

        // With no scopes configured, no IP is included.
        if(sScopes==null)
            return false;

        boolean bResult=false;
        try
        {
            // The first matching scope decides the result; the remaining scopes are not checked.
            for(int i=0;i<sScopes.length;i++)
            {
                if(matchIP(sScopes[i],sUserIP))
                {
                    bResult=true;
                    break;
                }
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#判断IP'"+sUserIP+"'当前IP是否在允许的范围内时出现异常#PTools.includeIP#");
        }
        return bResult;
    }

    /**
     * 判断IP是否在范围内
     * @param sAllowIP 允许登录的IP
     * @param sUserIP 用户登录IP
     */
    public static boolean matchIP(String sAllowIP,String sUserIP)
    throws WASException
    {
        if(sAllowIP==null)
            throw new WASException("XXX#允许登录的IP为空#PTools.matchIP#");

        if(sUserIP==null)
            throw new WASException("XXX#登录IP为空#PTools.matchIP#");

        boolean bResult=true;
        try
        {
            // A scope of exactly "*" matches any user IP.
            if(!sAllowIP.equals("*"))
            {
              int nPos=sAllowIP.indexOf("-");
              if(nPos==-1)
              {
                  String[] sAllowIPs=splitString(sAllowIP,".");
                  String[] sUserIPs=splitString(sUserIP,".");
                  // Both addresses must have the same number of dot-separated segments; otherwise
                  // a WASException is thrown rather than returning false.
                  if(sAllowIPs.length!=sUserIPs.length)
                      throw new WASException("XXX#允许登录的IP'"+sAllowIP+"'与实际登录的IP'"+sUserIP+"'格式不统一#PTools.matchIP#");
                  // bResult is only ever set to false inside this loop, so one failing segment
                  // decides the result even if later segments match.
                  for(int i=0;i<sAllowIPs.length;i++)
                  {
                      if(sAllowIPs[i]==null||sUserIPs[i]==null)
                          throw new WASException("XXX#IP的第'"+(i+1)+"'段返回空#PTools.matchIP#");
                      // Matching is character by character within each segment. A '*' in the
                      // allowed segment accepts the rest of that segment. For example, "1*"
                      // matches "15" and "199", but "1" does not match "15".
                      for(int j=0;j<sUserIPs[i].length();j++)
                      {
                          if(j>=sAllowIPs[i].length())
                          {
                              // The user segment is longer than the allowed segment and no '*' has
                              // been reached, so it fails.
                              bResult=false;
                              break;
                          }
                          if(sAllowIPs[i].charAt(j)=='*')
                              break;
                          if(sAllowIPs[i].charAt(j)!=sUserIPs[i].charAt(j))
                          {
                              bResult=false;
                              break;
                          }
                      }
                      //用户IP段较短时，允许IP段余下的部分必须以'*'开头
                      if(sUserIPs[i].length()<sAllowIPs[i].length()
                              &&sAllowIPs[i].substring(0,sUserIPs[i].length()).indexOf('*')==-1
                              &&sAllowIPs[i].charAt(sUserIPs[i].length())!='*')
                          bResult=false;
                  }
              }
              else
              {
                  String sLimitBegin=sAllowIP.substring(0,nPos);
                  String sLimitEnd=sAllowIP.substring(nPos+1);
                  // Range ends are trimmed before comparison. The user IP is passed as it is.
                  bResult=betweenIP(sLimitBegin.trim(),sLimitEnd.trim(),sUserIP);
              }
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#判断IP'"+sUserIP+"'在范围'"+sAllowIP+"'内是否允许登录时出现异常#PTools.matchIP#");
        }
        return bResult;
    }

    /**
     * 判断IP是否在范围内
     * @param sIPBegin 允许登录的IP开始段
     * @param sIPEnd 允许登录的IP结束段
     * @param sUserIP 用户登录IP
     */
    public static boolean betweenIP(String sIPBegin,String sIPEnd,String sUserIP)
    throws WASException
    {
        if(sIPBegin==null)
            throw new WASException("XXX#允许登录的IP开始段为空#PTools.betweenIP#");
        if(sIPEnd==null)
            throw new WASException("XXX#允许登录的IP结束段为空#PTools.betweenIP#");
        if(sUserIP==null)
            throw new WASException("XXX#登录IP为空#PTools.betweenIP#");

        boolean bResult=false;
        try
        {
            long nIPBegin=ip2long(sIPBegin);
            long nIPEnd=ip2long(sIPEnd);
            long nUserIP=ip2long(sUserIP);

            // Both bounds are inclusive.
            if(nIPBegin<=nUserIP&&nIPEnd>=nUserIP)
                bResult=true;
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#判断IP'"+sUserIP+"'在范围'"+sIPBegin+"'-'"+sIPEnd+"'内是否允许登录时出现异常#PTools.betweenIP#");
        }
        return bResult;
    }

    /**
     * 将IP转换成整数
     * @param sIP 需要转换的IP
     */
    public static long ip2long(String sIP)
    throws WASException
    {
        if(sIP==null)
            throw new WASException("XXX#需要转换的IP为空#PTools.ip2long#");
        long nResult=0;
        try
        {
            String[] sIPSpts=PTools.splitString(sIP,".");
            for(int i=0;i<sIPSpts.length;i++)
            {
                long nArg=(long)Math.pow(256,(sIPSpts.length-i-1));
                // A non-numeric segment throws here, and the exception is reported as a conversion
                // failure for the whole IP.
                Integer nIPSpt=new Integer(sIPSpts[i]);
                nResult+=nArg*nIPSpt.longValue();
            }
        }
        catch(WASException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new WASException("XXX#将IP'"+sIP+"'转换成整数时出现异常#PTools.ip2long#");
        }
        return nResult;
    }
}
