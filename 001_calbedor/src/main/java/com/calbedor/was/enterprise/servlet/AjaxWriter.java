/*
 * Answers the page's background requests: each request names an operation in the "exec" parameter,
 * and service checks the session, loads configuration and sends the request to one handler method.
 * Most handlers read request parameters, query the server through EnterpriseConfig, ObjectManager,
 * DataBaseManager or a TRSConnection, and print an HTML fragment or a short text value straight to
 * the response. Handlers that open resources store them in the instance fields manager, conn and
 * eprs, and service's finally block releases those fields after every request. Any exception
 * becomes a WASException, which is logged and forwarded to the error page chosen by
 * PTools.whenException.
 */
package com.calbedor.was.enterprise.servlet;

import com.calbedor.client.TRSColProperty;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSIndex;
import com.calbedor.client.TRSObject;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.HTMLWriter;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.SearchOptions;
import com.calbedor.was.enterprise.model.ServerConfigModel;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AjaxWriter extends HttpServlet {
	private static final long serialVersionUID = -5016804279242730059L;
   /**
    * Set by indexCols, getColIndexSize, getTemplate, getRight, setRight and getObjectProperty;
    * service's finally closes its connection and clears it.
    */
   private ObjectManager manager = null;
   private EnterpriseConfig enterpriseConfig = null;
   /**
    * Filled by the result-set handlers and destroyed in service's finally.
    */
   private EnterpriseResultSet eprs = null;
   /**
    * Only knowAssChangeLanguage stores a connection here; getDBColsForView uses its own local
    * connection instead.
    */
   private TRSConnection conn = null;
   //应用程序相关
   private AppConfig appConfig = null;

   public void destroy() {
      super.destroy();
   }

   /**
    * The handlers share per-request objects through instance fields, so the synchronized modifier
    * makes requests on this servlet instance run one at a time. Without it, one request's finally
    * block could close another request's connection.
    */
   public synchronized void service(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException {
      ServletContext application = null;
      HttpSession session = null;
      // init ServletContext and HttpSession
      application = getServletContext();
      session = request.getSession();
      try {
         // The page must send the current session id as the "sessionid" parameter. A missing
         // parameter gives null, and a session that getSession has just created has a new id, so
         // both cases are rejected with code 1001.
         String sessionid = session.getId();
         String reqSessionid = request.getParameter("sessionid");
         if (!sessionid.equals(reqSessionid)) {
            throw new WASException("1001#访问拒绝#AjaxWriter#");//错误代码,错误信息,错误源
         }
         //获取相关对象 application ServletContext
         appConfig = (AppConfig) application.getAttribute("appconfig");
         //检查 AppConfig 是否为空
         if (appConfig == null) {
            throw new WASException(1002 + "#配置尚未加载完成#AjaxWriter.Service#");
         }
         enterpriseConfig = EnterpriseConfig.getInstance(request);
         // The character encoding must be set before any handler calls getWriter, because the
         // servlet API ignores an encoding set after the writer has been obtained.
         response.setCharacterEncoding(WASEncoding.getEncodingType(request));
         // Matching is exact and case-sensitive. An unknown value raises a WASException whose code
         // field, before the first '#', is empty.
         String exec = request.getParameter("exec");
         if (exec == null) {
            throw new WASException(1002 + "#未知的exec#AjaxWriter.Service#exec 为空");
         } else if (exec.equals("advSchOpt")) {
            getAdancedSearchOptionsTable(request, response);
         } else if (exec.equals("clickSchOpt")) {
            clickSchOpt(request, response);
         } else if (exec.equals("selectSchDic")) {
            selectSchDic(request, response);
         } else if (exec.equals("checksamecols")) {
            checkSameCols(request, response);
         } else if (exec.equals("optimizecols")) {
            optimizeCols(request, response);
         } else if (exec.equals("knowass")) {
            knowAssChangeLanguage(request, response);
         } else if (exec.equals("indexcols")) {
            indexCols(request, response);
         } else if (exec.equals("selectword")) {
            selectWord(request, response);
         } else if (exec.equals("getdicword")) {
            getDicWord(request, response);
         } else if (exec.equals("getcolindexsize")) {
            getColIndexSize(request, response);
         } else if (exec.equals("getdbcols")) {
            getDBColsForView(request, response);
         } else if (exec.equals("template")) {
            getTemplate(request, response);
         } else if (exec.equals("getright")) {
            getRight(request, response);
         } else if (exec.equals("setright")) {
            setRight(request, response);
         } else if (exec.equals("getobjpro")) {
            getObjectProperty(request, response);
         } else if (exec.equals("checksuccess")) {
            checkSuccess(request, response);
         } else {
            throw new WASException("#获取操作出错#AjaxWriter.service#未知的exec -> " + exec);
         }
      } catch (WASException wase) {
         // Error messages are '#'-separated as code#message#source#detail. The servlet name is
         // attached so the error page can show where the failure happened.
         wase.setErrorServlet(this.getServletName());
         String errorFile = PTools.whenException(session, request, appConfig,
               wase);
         //日志记录
         Log4JTool.error(wase);
         //转向错误页面
         request.getRequestDispatcher(errorFile).forward(request, response);
      } catch (Exception e) {
         // Any non-WASException, such as NumberFormatException from parseInt, is wrapped with code
         // 1001 and keeps the original as its cause. This branch does not set the servlet name.
         WASException wase = new WASException(1001
               + "#检索操作出现异常#AjaxWriter.Service#" + e.getMessage(), e);
         String errorFile = PTools.whenException(session, request, appConfig,
               wase);
         //日志记录
         Log4JTool.error(wase);
         //转向错误页面
         request.getRequestDispatcher(errorFile).forward(request, response);
      } finally {
         // These cleanups run after success and after failure alike, so a handler that opens a
         // connection or result set never closes it on its own path, except getDicWord and
         // getDBColsForView.
         if (conn != null) {
            conn.close();
            conn = null;
         }
         if (eprs != null) {
            eprs.destroy();
         }
         if (manager != null) {
            manager.closeConnection();
            manager = null;
         }
      }
   }

   /**
    * 得到高级检索选项表
    * 
    * @param request
    *           HttpServletRequest
    * @param response
    *           HttpServletResponse
    * @throws WASException
    */
   public void getAdancedSearchOptionsTable(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      // HTMLWriter builds the whole table from the request, and this method only prints it.
      String strHtml = HTMLWriter.printAdancedSearchOptionsTable(request);
      PrintWriter out = response.getWriter();
      out.print(strHtml);
   }

   /**
    * Adds or removes one advanced search option, identified by the integer "kax", in the session's
    * SearchOptions. Only the exact string "true" adds; any other value, including a missing one,
    * removes. A non-numeric kax fails in parseInt and is reported through service's generic
    * branch. Nothing is written to the response.
    */
   public void clickSchOpt(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String strKax = RequestOperation.getParameter(request, "kax");
      String strChecked = RequestOperation.getParameter(request, "checked");
      SearchOptions searchOptions = enterpriseConfig.getSearchOptions();
      if ("true".equals(strChecked)) {
         searchOptions.addAdvOption(1,
               Integer.parseInt(strKax));
      } else {
         searchOptions.removeAdvOption(1,
               Integer.parseInt(strKax));
      }
   }

   /**
    * Stores the chosen dictionary name in the matching SearchOptions slot. An unrecognised dictype
    * changes nothing, and the response body stays empty in every case.
    */
   public void selectSchDic(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String dictype = RequestOperation.getParameter(request, "dictype");
      String dicname = RequestOperation.getParameter(request, "dicname");
      if ("sel_thesaurus".equals(dictype)) {
         enterpriseConfig.getSearchOptions().setStrThesaurus(dicname);
      } else if ("sel_synonym".equals(dictype)) {
         enterpriseConfig.getSearchOptions().setStrSynonym(dicname);
      } else if ("sel_antonym".equals(dictype)) {
         enterpriseConfig.getSearchOptions().setStrAntonym(dicname);
      }
   }

   /**
    * The "exec" switch in service has no case that calls this method.
    */
   public void printQuickLinkTable(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String encoder = WASEncoding.getEncodingType(request);
      String strHtml = HTMLWriter.printQuickLinkTable(enterpriseConfig
            .getConfig("quicklink"), encoder);
      // a link of StringData.QUICK_LINKS names the session as "{sessionid}"
      strHtml = strHtml.replace(WASEncoding.urlEncoding("{sessionid}", encoder), request.getSession().getId());
      PrintWriter out = response.getWriter();
      out.print(strHtml);
   }

   public void checkSameCols(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      eprs = EnterpriseResultSet.getInstance(request);
      // Prints the literal text "true" or "false" for the client script to test.
      String str = String.valueOf(ObjectManager.hasSameColumns(eprs,
            enterpriseConfig, false));
      PrintWriter out = response.getWriter();
      out.print(str);
   }

   public void optimizeCols(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      eprs = EnterpriseResultSet.getInstance(request);
      // This call prepares the display columns inside eprs and must run before printOptimizeCols
      // reads them. sortname defaults to an empty string and sortorder defaults to 1.
      ObjectManager.getOutlineDisplayColumns(eprs, enterpriseConfig, false);
      String sortname = RequestOperation.getStrParameter(request, "sortname",
            "");
      int sortorder = RequestOperation.getIntParameter(request, "sortorder", 1);
      String strHtml = HTMLWriter.printOptimizeCols(eprs, sortname, sortorder);
      PrintWriter out = response.getWriter();
      out.print(strHtml);
   }

   public void knowAssChangeLanguage(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      try {
         // The connection goes into the field rather than a local variable so that service's
         // finally closes it.
         conn = EnterpriseTools.getTRSConnection(enterpriseConfig
               .getDataSource(), null, null);
         // The five lookups differ only in the second argument. Each array is passed unchanged to
         // printKnowAssTable.
         TRSDataBase[] arrSegExs = conn.getDataBases("", 2,
               0);
         TRSDataBase[] arrStopExs = conn.getDataBases("",
               8, 0);
         TRSDataBase[] arrTheExs = conn.getDataBases("",
               64, 0);
         TRSDataBase[] arrSynExs = conn.getDataBases("",
               128, 0);
         TRSDataBase[] arrAntExs = conn.getDataBases("",
               256, 0);
         int iLanguage = Integer.parseInt(RequestOperation.getParameter(
               request, "language"));
         ServerConfigModel svConfig = null;
         conn.getConfig();
         // When the requested language equals the server's configured LANGUAGE, the current
         // settings are read from the server. Otherwise, for example language=2 on a server set to
         // 1, a new model holding only the language and the flag is rendered.
         if (iLanguage == conn.getIntConfig("LANGUAGE")) {
            svConfig = ObjectManager.getKnowAss(conn, null, iLanguage);
         } else {
            svConfig = new ServerConfigModel();
            svConfig.setILanguage(iLanguage);
            svConfig.setFlag(true);
         }
         String strHtml = HTMLWriter.printKnowAssTable(svConfig, arrSegExs,
               arrStopExs, arrTheExs, arrSynExs, arrAntExs, WASEncoding
                     .getEncodingType(request));
         PrintWriter out = response.getWriter();
         out.print(strHtml);
      } catch (WASException wase) {
         // A WASException is rethrown unchanged so that its code survives. A TRSException is
         // converted using its error string so that service's WASException branch handles it.
         throw wase;
      } catch (TRSException trse) {
         throw new WASException(
               "#获取操作出错#AjaxWriter.knowAssChangeLanguage#"
                     + trse.getErrorString());
      }
   }

   public void indexCols(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      // The "objtype" parameter selects the ObjectManager implementation, and init must run before
      // any query on it.
      manager = ObjectManager.getInstance(RequestOperation.getParameter(
            request, "objtype"));
      manager.init(enterpriseConfig.getDataSource());
      TRSIndex[] indexes = manager.getIndexs(RequestOperation.getParameter(
            request, "searchdb"));
      // Only null is treated as failure; an empty array goes through to printIndexCols.
      if (indexes == null) {
         throw new WASException(
               "1001#获取索引对象出错##无法获取索引对象，请检查server版本和设置是否正确#");
      }
      String sortname = RequestOperation.getStrParameter(request, "sortname",
            "");
      int sortorder = RequestOperation.getIntParameter(request, "sortorder", 1);
      String strHtml = HTMLWriter.printIndexCols(indexes, sortname, sortorder);
      PrintWriter out = response.getWriter();
      out.print(strHtml);
   }

   public void selectWord(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      eprs = EnterpriseResultSet.getInstance(request);
      SearchManager.executeSelectWord(eprs, enterpriseConfig);
      // The value 100 is passed to the table writer together with the filled result set.
      String strHtml = HTMLWriter.printSelectWordTable(eprs, 100);
      PrintWriter out = response.getWriter();
      out.print(strHtml);
   }

   public void getDicWord(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String data = "";
      try {
         eprs = EnterpriseResultSet.getInstance(request);
         // The dictionary text is printed as plain data rather than as an HTML table.
         data = SearchManager.getDicWord(eprs, enterpriseConfig);
         PrintWriter out = response.getWriter();
         out.print(data);
      } catch (WASException wase) {
         throw wase;
      } finally {
         // The result set is cleaned and destroyed here on every outcome. If getInstance throws,
         // eprs keeps whatever value the field held before.
         eprs.clean();
         eprs.destroy();
      }
   }

   public void getColIndexSize(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String data = null;
      String searchdb = RequestOperation
            .getParameter(request, "searchdb");
      DataBaseManager manager = new DataBaseManager();
      // The local manager is also stored in the field so that service's finally closes its
      // connection.
      this.manager = manager;
      manager.init(enterpriseConfig.getDataSource());
      TRSColProperty[] pros = manager.getColProperties(searchdb);
      data = HTMLWriter.printDataBaseColumnIndexSizeTable(pros);
      PrintWriter out = response.getWriter();
      out.print(data);
   }

   public void getDBColsForView(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String strObjName = RequestOperation.getParameter(request, "objname");
      // coltype defaults to 0 and allcols defaults to false when they are absent.
      int iType = RequestOperation.getIntParameter(request, "coltype",
            0);
      boolean bAllCols = RequestOperation.getBoolParameter(request, "allcols",
            false);
      // This local variable hides the field, so this connection is closed only by this method's
      // own finally block.
      TRSConnection conn = null;
      try {
         conn = EnterpriseTools.getTRSConnection(enterpriseConfig
               .getDataSource(), null, null);
         TRSDataBase[] objs = (TRSDataBase[]) DataBaseManager.getObjects(conn,
               strObjName, 0,
               1, enterpriseConfig
                     .getDataSource().getCurrentUserType());
         String strHtml = HTMLWriter.printDBColumnsForViewColumn(objs, iType,
               bAllCols);
         PrintWriter out = response.getWriter();
         out.print(strHtml);
      } catch (WASException wase) {
         throw wase;
      } finally {
         if (conn != null) {
            conn.close();
            conn = null;
         }
      }
   }

   public void getTemplate(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String strObjName = RequestOperation.getParameter(request, "objname");
      // Unlike the other integer parameters, "size" is read without a default value.
      int size = RequestOperation.getIntParameter(request, "size");
      manager = ObjectManager.getInstance(RequestOperation.getParameter(
            request, "objtype"));
      manager.init(enterpriseConfig.getDataSource());
      String strHtml = manager.getTemplateColumns(strObjName, "", size);
      PrintWriter out = response.getWriter();
      out.print(strHtml);
   }

   public void getRight(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException, WASException {
      String strObjName = RequestOperation.getParameter(request, "objname");
      String strUser = RequestOperation.getParameter(request, "username");
      manager = ObjectManager.getInstance(RequestOperation.getParameter(
            request, "objtype"));
      manager.init(enterpriseConfig.getDataSource());
      // The numeric right value is printed as decimal text.
      int right = manager.getUserRightInfo(strObjName, strUser);
      PrintWriter out = response.getWriter();
      out.print(String.valueOf(right));
   }

   public void setRight(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException, WASException {
      String strObjName = RequestOperation.getParameter(request, "objname");
      String strUser = RequestOperation.getParameter(request, "username");
      int iRight = RequestOperation.getIntParameter(request, "right");
      boolean bType = RequestOperation.getBoolParameter(request, "type");
      manager = ObjectManager.getInstance(RequestOperation.getParameter(
            request, "objtype"));
      manager.init(enterpriseConfig.getDataSource());
      // The text "suc" is printed only after setUserRight returns normally. On failure the client
      // receives the error page instead.
      manager.setUserRight(strObjName, strUser, iRight, bType);
      PrintWriter out = response.getWriter();
      out.print("suc");
   }

   public void getObjectProperty(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      String objname = RequestOperation.getParameter(request, "objname");
      String objtype = RequestOperation.getParameter(request, "objtype");
      String proname = RequestOperation.getParameter(request, "proname");
      this.manager = ObjectManager.getInstance(objtype);
      this.manager.init(enterpriseConfig.getDataSource());
      TRSObject[] objects = this.manager.getObjects(objname,
            0,
            1, enterpriseConfig.getUserType());
      // Both null and an empty array are failures. Only the first matching object is used.
      if (objects == null || objects.length == 0) {
         throw new WASException(
               "1001#获取对象出错#AjaxWriter.getObjectProperty#无法获取对象#");
      }
      String pro = null;
      try {
         pro = objects[0].getProperty(proname);
      } catch (TRSException trse) {
         throw new WASException("1001#获取对象属性出错#AjaxWriter.getObjectProperty#"
               + trse.getMessage());
      }
      PrintWriter out = response.getWriter();
      // PrintWriter.print writes the text "null" when the property value is null.
      out.print(pro);
   }

   /**
    * Reads a one-time "success" message from the session and removes it after printing, so a
    * repeated call prints nothing. If the attribute is absent, the response body is empty.
    */
   public void checkSuccess(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException,
         WASException {
      if (request.getSession().getAttribute("success") != null) {
         response.getWriter().print(
               request.getSession().getAttribute("success").toString());
         request.getSession().removeAttribute("success");
      }
   }
}
