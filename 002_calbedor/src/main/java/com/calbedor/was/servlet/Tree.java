/*
 * Passes a navigation-tree item from the request to the user's login configuration, then forwards
 * to the tree page. service loads or creates the shared WASConfig and resolves the default site
 * and the login configuration. It hands a numeric item parameter to clickPoint, then forwards to
 * tree.jsp or to a treefile that the request names. isForwardablePath refuses a treefile or
 * errorurl under WEB-INF or META-INF. Failures are stored in the session under was_exception and
 * forwarded to the chosen error page.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.RequestParameterOperation;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.logininfo.LoginConfig;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * WAS (Web Application Server) for Java<br>
 * Servlet Tree：导航树用到的控制程序，生成导航树数据，显示导航树，执行节点展开/收索命令。
 */
public class Tree extends HttpServlet {

  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    String errorfile = "error.jsp";
    if (WASDebug.isDebugLevel(4))
      System.out.print("Do Servlet tree\n");
    ServletContext application = getServletContext();
    HttpSession session = request.getSession(true);
    try {
      WASConfig config = (WASConfig) application.getAttribute("wasconfig");
      // A missing wasconfig is built here and stored in the application context, so later requests
      // reuse it.
      if (config == null) {
        config = new WASConfig();
        application.setAttribute("wasconfig", config);
      }
      //得到默认的站点号
      int siteid = config.getDefaultSiteID();
      WASSite site = config.getSiteByID(siteid);
      if (site == null)
        throw new WASException("XXX" + "#默认站点\'" + siteid + "\'不存在#Tree.Service#");
      //从session中得到用户登录的基本信息
      LoginConfig pNewLoginConfig = PTools.loadLoginConfig(session, request, config, site);
      //导航树命令
      String item = RequestParameterOperation.getParameter(request, site, "item");
      // Without an item, the tree is shown unchanged. A non-numeric item ends the request before
      // errorurl is read, so that failure goes to error.jsp.
      if (item != null) {
        int selection = 0;
        try {
          selection = Integer.parseInt(item);
        }
        catch (NumberFormatException ine) {
          throw new WASException("XXX" + "#错误的接点号\'" + item + "\'#Tree.Service#");
        }
        //加入一个检查点的选择
        pNewLoginConfig.clickPoint(selection);
      }
      //设置当前的导航树Servlet
      String treefile = RequestParameterOperation.getParameter(request, site, "treefile");
      String reqpath = null;
      // A requested treefile with a WEB-INF or META-INF segment fails the request. An accepted one
      // is also put on the request as the treefile attribute for the forwarded page.
      if (treefile == null) {
        reqpath = "tree.jsp";
      }
      else {
        if (!isForwardablePath(treefile))
          throw new WASException("XXX" + "#错误的导航树页面\'" + treefile + "\'#Tree.Service#");
        reqpath = treefile;
        request.setAttribute("treefile", reqpath);
      }
      //设置异常所产生的跳转的页面
      errorfile = RequestParameterOperation.getParameter(request, site, "errorurl");
      // A refused errorurl falls back silently to the site's error file, or to error.jsp when that
      // is empty. Only an accepted errorurl is exposed to the page as the errorfile attribute.
      if (errorfile != null && !isForwardablePath(errorfile))
        errorfile = null;
      if (errorfile == null) {
        if (site != null) {
          errorfile = site.getErrorFile();
          if (errorfile.equals(""))
            errorfile = "error.jsp";
        }
        else
          errorfile = "error.jsp";
      }
      else
        request.setAttribute("errorfile", errorfile);
      WASDebug.isDebugLevel(8);
      //显示导航树
      request.getRequestDispatcher(reqpath).forward(request, response);
    }
    catch (WASException e) {
      // The error carries the servlet name and the request URI with its query string, and is
      // stored in the session before errorfile shows it.
      if (WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      e.setErrorServlet(getServletName());
      String queryString = request.getQueryString();
      String path = request.getRequestURI();
      String errorurl = "";
      if (path != null) {
        if (queryString != null)
          errorurl = path + "?" + queryString;
        else
          errorurl = path;
      }
      e.setErrorURL(errorurl);
      session.setAttribute("was_exception", e);
      request.getRequestDispatcher(errorfile).forward(request, response);
    }
    catch (Exception e) {
      // Other exceptions are wrapped together with their message and handled the same way.
      if (WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      WASException e_was = new WASException("XXX" + "#导航树节点操作出现异常#Tree.Service#" + e.getMessage());
      e_was.setErrorServlet(getServletName());
      String queryString = request.getQueryString();
      String path = request.getRequestURI();
      String errorurl = "";
      if (path != null) {
        if (queryString != null)
          errorurl = path + "?" + queryString;
        else
          errorurl = path;
      }
      e_was.setErrorURL(errorurl);
      session.setAttribute("was_exception", e_was);
      request.getRequestDispatcher(errorfile).forward(request, response);
    }
  }

  //判断页面路径是否指向应用的受保护目录(WEB-INF、META-INF)
  private static boolean isForwardablePath(String path) {
    // The query string is cut, backslashes become slashes, and each segment drops ;parameters and
    // spaces. WEB-INF or META-INF in any letter case then fails the path, so tree/../WEB-INF/x.jsp
    // returns false.
    String p = path;
    int q = p.indexOf('?');
    if (q != -1)
      p = p.substring(0, q);
    String[] segments = p.replace('\\', '/').split("/");
    for (int i = 0; i < segments.length; i++) {
      String seg = segments[i];
      int sc = seg.indexOf(';');
      if (sc != -1)
        seg = seg.substring(0, sc);
      seg = seg.trim();
      if (seg.equalsIgnoreCase("WEB-INF") || seg.equalsIgnoreCase("META-INF"))
        return false;
    }
    return true;
  }
}
