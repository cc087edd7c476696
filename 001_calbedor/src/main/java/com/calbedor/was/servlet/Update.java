/*
 * Applies the field values carried by a request to one or more records of a channel's result set,
 * then redirects the client. The configuration objects come from servlet-context attributes and
 * the user comes from the session. With those and the request's search data, the servlet checks
 * access, opens the result set, moves to each listed record, copies every non-reserved request
 * parameter into that row and calls update. Any failure is logged and forwarded to the error page
 * chosen by PTools.whenException, and the finally block frees the request's result set.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Update extends HttpServlet {

   private static final long serialVersionUID = -1720314634403264486L;

   public void service(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException {
      AppConfig appConfig = null;
      ConfigData wasConfig = null;
      LoginConfig loginConfig = null;
      SearchData searchData = null;
      // Record numbers in the record string may be separated by commas or semicolons, so "2;5,7"
      // names three records.
      String[] strSep = { ",", ";" };
      String record = null;
      ServletContext application = getServletContext();
      HttpSession session = request.getSession(true);
      String strCurrentChannel = null;
      try {
         appConfig = (AppConfig) application.getAttribute("appconfig");
         if (appConfig == null)
            throw new WASException(1002
                  + "#配置文件尚未加载完成" + "#Update.Service#");
         wasConfig = (ConfigData) application.getAttribute("wasconfig");
         if (wasConfig == null)
            throw new WASException(1002
                  + "#配置文件尚未加载完成" + "#Update.Service#");
         // The update is rejected when anonymous access is on and the session user is the
         // configured anonymous account.
         loginConfig = WASTools.loadLoginConfig(session, wasConfig);
         if (wasConfig.isAnonymous()
               && wasConfig.getAnonyAccount().equals(loginConfig.getUserName()))
            throw new WASException(1002 + "#匿名用户不允许进行此操作"
                  + "#Update.Service#");
         searchData = WASTools.getSearchDataFromRequest(request);
         // 操作权限检查
         if (appConfig.getCheckPermit()) {
            // This check is skipped entirely when permit checking is off in AppConfig.
            PTools.checkPermit(loginConfig, searchData, wasConfig, 8);
         }
         WASResultSet wasRS = null;
         wasRS = WASTools.getWASResultSet(request, appConfig, wasConfig,
               loginConfig, searchData, searchData.getChannelID());
         record = searchData.getStrRecords();
         // Record numbers are 1-based, so "3" moves to row index 2. A non-numeric entry throws
         // NumberFormatException, which the generic handler wraps. When moveTo returns false, that
         // number is skipped without error. A null result updates nothing but still redirects.
         String[] recIDs = PTools.splitString(record, strSep);
         if (recIDs != null) {
            for (int i = 0; i < recIDs.length; i++) {
               if (wasRS.moveTo(0, Integer.parseInt(recIDs[i]) - 1)) {
                  Enumeration parmNames = request.getParameterNames();
                  while (parmNames.hasMoreElements()) {
                     String parmName_temp = (String) parmNames.nextElement();
                     // At encoding level 1 the name is re-encoded before it is compared and used
                     // as a field name. The value is still read with the raw name, because that is
                     // the form the request holds.
                     String parmName = (WASEncoding.isEncodingLevel(1)) ? WASEncoding
                           .encodingString(parmName_temp, WASEncoding
                                 .getAppServerEncoding(request),
                                 WASEncoding.getEncodingType(request))
                           : parmName_temp;
                     // Control parameters used by the search pages are excluded, ignoring case, so
                     // they are never written as fields. Every other parameter name is treated as
                     // a field of the current record.
                     if (!parmName.equalsIgnoreCase("url")&& !parmName.equalsIgnoreCase("channelid")
                           && !parmName.equalsIgnoreCase("record")
                           && !parmName.equalsIgnoreCase("searchword")
                           && !parmName.equalsIgnoreCase("errorurl")
                           && !parmName.equalsIgnoreCase("primarykeyvalue")
                           && !parmName.equalsIgnoreCase("sortfield")
                           && !parmName.equalsIgnoreCase("extension")
                           && !parmName.equalsIgnoreCase("secondsearch")) {
                        String parmValue = RequestOperation.getParameter(request,parmName_temp);
                        wasRS.getTrsRS().setString(parmName, parmValue);
                     }
                  }
                  // update runs once per record, after all of that record's fields are set.
                  wasRS.getTrsRS().update();
               }
            }
         }

         // 设置当前频道位置
         if (!searchData.getChannelID().equals(""))
            loginConfig.setCurrentChannel(searchData.getChannelID());

         String url = RequestOperation.getParameter(request, "url");
         // A missing or non-local target falls back to "search". Only relative paths, or absolute
         // URLs whose host equals the request's server name, pass.
         if (url == null || !isLocalRedirect(url, request))
            url = "search";
         // The redirect is sent as a 301 with Location set directly, and nothing is written to the
         // body.
         response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
         response.setHeader("Location", url);
      } catch (WASException wase) {
         wase.setErrorServlet(getServletName());
         String errorFile = PTools.whenException(session, request, appConfig,
               wase);
         // loginConfig is null when the failure came before it was loaded, so the log line then
         // has no channel prefix.
         strCurrentChannel = (loginConfig != null) ? loginConfig
               .getCurrentChannel()
               + " " : "";
         Log4JTool.error(strCurrentChannel + wase.getMessage(), loginConfig, request,
               wase);
         // The raw record string goes to the error page as a request attribute. It is null if the
         // failure came before it was read.
         request.setAttribute("record", record);
         request.getRequestDispatcher(errorFile).forward(request, response);
      } catch (Exception e) {
         // Any other exception is wrapped in a WASException with code 1001 and its message
         // appended, so it follows the same error-page path.
         WASException wase = new WASException(
               String.valueOf(1001)
                     + "#更新记录操作出现异常" + "#Update.service#"
                     + e.getMessage(), e);
         wase.setErrorServlet(getServletName());
         String errorFile = PTools.whenException(session, request, appConfig,
               wase);
         strCurrentChannel = (loginConfig != null) ? loginConfig
               .getCurrentChannel()
               + " " : "";
         Log4JTool.error(strCurrentChannel + wase.getMessage(), loginConfig, request, e);
         request.setAttribute("record", record);
         request.getRequestDispatcher(errorFile).forward(request, response);
      } finally {
         // Failures while freeing are swallowed so they cannot replace the redirect or error
         // forward already prepared.
         try {
            WASTools.freeWASResultSet(request);
         } catch (Exception e1) {
         }
      }
   }

   /**
    * Decides whether url may be used as a redirect target. Backslashes become slashes first, so
    * "\\host" is judged as "//host". Any character below space, such as tab, CR or LF, rejects the
    * target.
    */
   private static boolean isLocalRedirect(String url, HttpServletRequest request) {
      String target = url.trim().replace('\\', '/');
      for (int i = 0; i < target.length(); i++) {
         if (target.charAt(i) < ' ')
            return false;
      }
      // Text that does not start with "//" and has no colon before its first '/', '?' or '#' is
      // relative and is accepted. For example, "list?q=a:b" stops at '?' and passes, while
      // "mailto:x" has a scheme and goes on to the URI check.
      if (!target.startsWith("//")) {
         boolean hasScheme = false;
         for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            if (c == ':') {
               hasScheme = true;
               break;
            }
            if (c == '/' || c == '?' || c == '#')
               break;
         }
         if (!hasScheme)
            return true;
      }
      // Only http, https or no scheme pass here. The host must also equal the request's server
      // name, ignoring case, so "//other/x" fails. The port is not compared, and unparsable text
      // is rejected.
      try {
         URI uri = new URI(target);
         String scheme = uri.getScheme();
         if (scheme != null && !"http".equalsIgnoreCase(scheme)
               && !"https".equalsIgnoreCase(scheme))
            return false;
         return uri.getHost() != null
               && uri.getHost().equalsIgnoreCase(request.getServerName());
      } catch (URISyntaxException e) {
         return false;
      }
   }
}
