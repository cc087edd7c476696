/*
 * Handles a login request: it reads a target URL and credentials from parameters, checks the
 * credentials through a new LoginConfig over a pooled connection, and on success stores that
 * LoginConfig in the session as app_loginconfig and answers with a 301 to the target. On failure
 * it forwards to the loginfailurl page. The target must pass isLocalURL and the failure page must
 * pass isDispatchablePath. Both catch blocks log the error and forward to the page returned by
 * PTools.whenException, and error messages use code#text#location# fields.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.LinkedList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Login extends HttpServlet
{
  private static final long serialVersionUID = -3078008091091564390L;
  public void service(HttpServletRequest request,HttpServletResponse response)
      throws ServletException,IOException
  {
    AppConfig  appConfig=null;  
    ConfigData configData=null;

    //初始化配置类
    LoginConfig loginConfig=new LoginConfig();
    //取目标URL
    String strLastURL=null;
    //取应用环境对象
    ServletContext application=getServletContext();
    //取session对象
    HttpSession session=request.getSession( true );
    try
    {
      appConfig=(AppConfig)application.getAttribute("appconfig");
      if(appConfig==null) 
      {
        throw new WASException("1002#配置文件尚未加载完成#Login.Service#");
      }
      
      configData=(ConfigData)application.getAttribute("wasconfig");
      if(configData==null)
      {
        throw new WASException("1002#配置文件尚未加载完成#Login.Service#");
      }

      //取最后登录的URL
      strLastURL=RequestOperation.getParameter(request,"was_lasturl");
      // A missing or empty value, or the literal text null, falls back to the url parameter.
      if (strLastURL == null || strLastURL.length()==0 || strLastURL.equalsIgnoreCase("null"))
      {
        strLastURL=RequestOperation.getParameter(request,"url");
      }

      //检查参数是否齐全
      if (strLastURL==null)
      {
        throw new WASException("1003#缺少参数url#Login.Service#");
      }
      // Here strLastURL is non-null, and an empty url value still passes isLocalURL as a relative
      // path.
      if (!isLocalURL(request,strLastURL))
      {
        throw new WASException("1003#参数url无效#Login.Service#");
      }

      //取用户名和密码
      String strUserName=RequestOperation.getParameter(request,"name");
      String strUserPassword=RequestOperation.getParameter(request,"password");

      //取用户登录的连接类
      Connection conn=configData.getConnPool().getConnection();
      if(conn==null)
      {
        throw new WASException("1001#连接对象为空#Login.service#");
      }
      //判断用户登录状态
      if (loginConfig.login(conn,strUserName, strUserPassword))
      {
        //把用户登录配置信息加入会话
        session.setAttribute("app_loginconfig",loginConfig);
        //把用户重定向到登录前的URL
        response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
        response.setHeader("Location", strLastURL);
      }
      else
      {
        //跳转到登录失败页面
        String strFailURL=RequestOperation.getParameter(request,"loginfailurl");
        // A missing loginfailurl fails this check too, so it becomes a 1003 error rather than a
        // forward.
        if (!isDispatchablePath(request,strFailURL))
        {
          throw new WASException("1003#参数loginfailurl无效#Login.Service#");
        }
        request.getRequestDispatcher(strFailURL).forward(request,response);
      }
    }
    catch(WASException wase)
    {
      //异常处理
      String strError=wase.getMessage();  
      // Messages containing the login word also flag the session with loginerror and, when nexturl
      // or url is local, set a 301 Location header; the error-page forward below still runs.
      if(strError!=null && strError.indexOf("登录")!=-1)
      {
        //处理登录的情况
        strLastURL=request.getParameter("nexturl");
        if(strLastURL==null)
        {
          strLastURL=request.getParameter("url");
        }
        session.setAttribute("loginerror","error");
        //重定向到登录页面
        if(strLastURL!=null && isLocalURL(request,strLastURL))
        {
          response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
          response.setHeader("Location", strLastURL);
        }
      }

      wase.setErrorServlet(getServletName());    
      strError=PTools.whenException(session,request,appConfig,wase);
      Log4JTool.error(wase.getMessage(),loginConfig,request,wase);
      request.getRequestDispatcher(strError).forward(request,response);
    }
    catch(Exception e)
    {
      e.printStackTrace(System.out);
      // Other exceptions are wrapped with code 1001 and their message appended, then take the same
      // error path.
      WASException wase=new WASException("1001#登录操作出现异常#Login.Service#"+e.getMessage(),e);
      wase.setErrorServlet(getServletName());
      String strError=PTools.whenException(session,request,appConfig,wase);
      Log4JTool.error(wase.getMessage(),loginConfig,request,e);
      request.getRequestDispatcher(strError).forward(request,response);
    }
  }

  /**
   * Returns the index of the first '/', '?' or '#', or the length when none occurs, marking where
   * a scheme or authority can end.
   */
  private static int findPathEnd(String s)
  {
    for (int i=0;i<s.length();i++)
    {
      char c=s.charAt(i);
      if (c=='/' || c=='?' || c=='#')
      {
        return i;
      }
    }
    return s.length();
  }

  static boolean isLocalURL(HttpServletRequest request,String strURL)
  {
    StringBuilder sb=new StringBuilder();
    for (char c : strURL.toCharArray())
    {
      if (c>' ')
      {
        sb.append(c=='\\'?'/':c);
      }
    }
    String s=sb.toString();
    int end=findPathEnd(s);
    int colon=s.indexOf(':');
    if (colon==-1 || colon>=end)
    {
      return !s.startsWith("//");
    }
    String scheme=s.substring(0,colon);
    if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))
    {
      return false;
    }
    String rest=s.substring(colon+1);
    if (!rest.startsWith("//"))
    {
      return false;
    }
    rest=rest.substring(2);
    String authority=rest.substring(0,findPathEnd(rest));
    int at=authority.lastIndexOf('@');
    if (at!=-1)
    {
      authority=authority.substring(at+1);
    }
    int port=authority.lastIndexOf(':');
    // The port colon is stripped only when it follows the last ']', so a bracketed IPv6 literal
    // keeps its inner colons.
    if (port!=-1 && port>authority.lastIndexOf(']'))
    {
      authority=authority.substring(0,port);
    }
    return authority.length()>0 && authority.equalsIgnoreCase(request.getServerName());
  }

  /**
   * Resolves strPath against the servlet path's directory, drops the query, ';' parameters, empty
   * and '.' segments, and applies '..' on a stack, failing on a '..' above the root. Example: with
   * servlet path "/login", "../WEB-INF/a.jsp" fails on its '..', and "/x/../WEB-INF/a.jsp" leaves
   * WEB-INF first and fails too.
   */
  private static boolean isDispatchablePath(HttpServletRequest request,String strPath)
  {
    if (strPath==null)
    {
      return false;
    }
    String s=strPath.replace('\\','/');
    int q=s.indexOf('?');
    if (q!=-1)
    {
      s=s.substring(0,q);
    }
    if (!s.startsWith("/"))
    {
      String strServletPath=request.getServletPath();
      if (strServletPath!=null)
      {
        s=strServletPath.substring(0,strServletPath.lastIndexOf('/')+1)+s;
      }
    }
    LinkedList<String> parts=new LinkedList<String>();
    for (String seg : s.split("/"))
    {
      int sc=seg.indexOf(';');
      if (sc!=-1)
      {
        seg=seg.substring(0,sc);
      }
      if (seg.length()==0 || seg.equals("."))
      {
        continue;
      }
      if (seg.equals(".."))
      {
        if (parts.isEmpty())
        {
          return false;
        }
        parts.removeLast();
        continue;
      }
      parts.add(seg);
    }
    // A path that resolves to nothing is the context root and is allowed.
    if (parts.isEmpty())
    {
      return true;
    }
    String first=parts.getFirst();
    return !first.equalsIgnoreCase("WEB-INF") && !first.equalsIgnoreCase("META-INF");
  }
}
