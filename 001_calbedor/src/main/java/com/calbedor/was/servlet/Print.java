/*
 * Shows the print view of a search channel. After loading both configs from the servlet context,
 * it resolves the session's LoginConfig, the request's SearchData and the channel they select,
 * marks that channel current, checks permission when enabled, and forwards to the template
 * getTempletFile picks with 64. A channel whose check type is 0 is reported as stopped. Errors go
 * to the page from PTools.whenException and are logged prefixed with the current channel.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Print extends HttpServlet
{
  private static final long serialVersionUID = -5991326347183309891L;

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

    String strCurrentChannel=null;

    try
    {
      //加载配置文件
      appConfig=(AppConfig)application.getAttribute("appconfig");
      if(appConfig==null) 
      {
        throw new WASException("1002#配置尚未加载完成#Print.Service#");
      }
      
      configData=(ConfigData)application.getAttribute("wasconfig");
      if(configData==null)
      {
        throw new WASException("1002#配置尚未加载完成#Print.Service#");
      }

      //加载登录配置文件
      loginConfig=WASTools.loadLoginConfig(session,configData);

      //取出搜索实体类SearchData并设置参数
      searchData=WASTools.getSearchDataFromRequest(request);
      //取频道配置
      strChannelID=WASTools.getChannelID(loginConfig,searchData,"");
      // The channel is looked up and set as current before the permission and check-type tests, so
      // errors from those tests are logged with the channel prefix.
      channelNode=WASTools.getChannel(configData,strChannelID);
      //设置当前频道
      loginConfig.setCurrentChannel(strChannelID);
      //检查权限
      if (appConfig.getCheckPermit())
      {
        //权限判断接口
        PTools.checkPermit(loginConfig,searchData,configData,2);
      }

      // A check type of 0 means the channel is stopped, and the message carries the channel name.
      if(channelNode.getCheckType()==0)
      {
        throw new WASException("1001#频道"+channelNode.getChannelName()+"已经停用！#Print.Service#");  
      }
      //取模板
      String strPrintTemplet=PTools.getTempletFile(configData,channelNode,searchData,64);
   
      request.getRequestDispatcher(strPrintTemplet).forward(request,response);
    }
    catch(WASException wase)
    {
      //异常处理接口
      wase.setErrorServlet(getServletName());
      String strError=PTools.whenException(session,request,appConfig,wase);
      //增加写日志操作
      if(loginConfig!=null)
      {
        // A trailing space separates the channel from the message; when the failure came before
        // LoginConfig was loaded, the prefix is empty.
        strCurrentChannel=loginConfig.getCurrentChannel()+" ";
      }
      else
      {
        strCurrentChannel ="";
      }
      Log4JTool.error(strCurrentChannel+wase.getMessage(),loginConfig,request,wase);
      request.getRequestDispatcher(strError).forward(request,response);
    }
    catch(Exception e)
    {
      // Other exceptions become 1001 WASExceptions with the cause attached, but the log call
      // receives the original exception.
      WASException wase=new WASException("1001#显示打印页面时出现异常#Print.Service#"+e.getMessage(),e);
      wase.setErrorServlet(getServletName());  
      String strError=PTools.whenException(session,request,appConfig,wase);
      //增加写日志操作
      if(loginConfig!=null)
      {
        strCurrentChannel=loginConfig.getCurrentChannel()+" ";
      }
      else
      {
        strCurrentChannel ="";
      }
      Log4JTool.error(strCurrentChannel+wase.getMessage(),loginConfig,request,e);
      request.getRequestDispatcher(strError).forward(request,response);
    }
  }
}
