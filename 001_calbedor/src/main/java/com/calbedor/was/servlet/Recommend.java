/*
 * Shows the recommendation view of a search channel. It loads both configs from the servlet
 * context, resolves the session's LoginConfig, the request's SearchData and the selected channel,
 * rejects a channel whose check type is 0, and forwards to the template that getTempletFile picks
 * with 32. It does not set the current channel or check permission, and its errors go to the page
 * from PTools.whenException without being logged here.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Recommend extends HttpServlet
{
  private static final long serialVersionUID = -8347838665117528076L;

  public void service(HttpServletRequest request,HttpServletResponse response)
  throws ServletException,IOException
  {
    AppConfig  appConfig=null;  
    ConfigData configData=null;
    LoginConfig loginConfig=null;
    ServletContext application=getServletContext();
    HttpSession session=request.getSession( true );
    SearchData searchData=null;
    //当前频道
    String strChannelID=null;
    ChannelNode channelNode=null;

    try
    {
 
      //加载配置文件
      appConfig=(AppConfig)application.getAttribute("appconfig");
      if(appConfig==null) 
      {
        throw new WASException("1002#配置尚未加载完成#Recommend.Service#");
      }
      
      configData=(ConfigData)application.getAttribute("wasconfig");
      if(configData==null)
      {
        throw new WASException("1002#配置尚未加载完成#Recommend.Service#");
      }

      //加载登录配置文件
      loginConfig=WASTools.loadLoginConfig(session,configData);

      //取出搜索实体类SearchData并设置参数
      searchData=WASTools.getSearchDataFromRequest(request);
      //取频道配置
      strChannelID=WASTools.getChannelID(loginConfig,searchData,"");
      channelNode=WASTools.getChannel(configData,strChannelID);
      // A check type of 0 means the channel is stopped, and the message names it.
      if(channelNode.getCheckType()==0)
      {
        throw new WASException("1001#频道"+channelNode.getChannelName()+"已经停用！#Recommend.Service#");  
      }
      //取模板
      String strRecomTemplet=PTools.getTempletFile(configData,channelNode,searchData,32);
   
      request.getRequestDispatcher(strRecomTemplet).forward(request,response);
    }
    catch(WASException wase)
    {
      //异常处理接口
      wase.setErrorServlet(getServletName());
      String strError=PTools.whenException(session,request,appConfig,wase);
      request.getRequestDispatcher(strError).forward(request,response);
    }
    catch(Exception e)
    {
      // Other exceptions are wrapped with code 1001 and the original message appended, keeping the
      // cause, so both catch paths end at the same error page.
      WASException wase=new WASException("1001#显示推荐页面时出现异常#Recommend.Service#"+e.getMessage(),e);
      wase.setErrorServlet(getServletName());  
      String strError=PTools.whenException(session,request,appConfig,wase);
      request.getRequestDispatcher(strError).forward(request,response);
    }
  }
}
