/*
 * Handles login, logout and password change for a session that already holds a LoginConfig under
 * app_loginconfig. service sets UTF-8, no-cache and text/html, and loads AppConfig and ConfigData
 * from the servlet context. It then dispatches on exec. login and logout answer by redirect or by
 * printing script, while changepwd returns a page path that service forwards to. Every exception
 * ends in PTools.whenException and a forward to the error page it returns.
 */
package com.calbedor.was.enterprise.servlet;

import com.calbedor.client.TRSException;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Login extends HttpServlet {
    private static final long serialVersionUID = 6185781871312476535L;

    /**
     * These are instance fields assigned on each service call. login reads configData from here,
     * so it relies on service having set it first.
     */
    private HttpSession session = null;
    private ServletContext application = null;

    private AppConfig appConfig = null;// 中心配置
    private ConfigData configData = null;
    private LoginConfig loginConfig = null;

    public void destroy() {
        super.destroy();
    }

    /**
     * 重写了base类中的service方法，对程序做了全局的异常控制。
     *
     */
    public void service (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // This is set before any writer is obtained, so the script that login and logout print
        // goes out as UTF-8 HTML.
        response.setContentType("text/html; charset=UTF-8");//设置contentType的时候就需要设置编码。
        request.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache");
        try {
            session = request.getSession();
            application = this.getServletContext();
            appConfig = (AppConfig)application.getAttribute("appconfig");
            if ( appConfig == null ) {
                throw new WASException(1002+"#配置尚未加载完成#Login.Service#AppConfig对象为空");
            }
            //取得配置信息
            configData = (ConfigData)application.getAttribute("wasconfig");
            if ( configData == null ) {
                throw new WASException(1002+"#配置尚未加载完成#Login.Service#");
            }
            loginConfig = (LoginConfig)session.getAttribute("app_loginconfig");
            if ( loginConfig == null ) {
                // When no LoginConfig is present, the window-closing script built from the request
                // is stored in the session under re_url, and then code 1002 is raised.
                session.setAttribute("re_url", EnterpriseTools.closeWindowScript(request));
                throw new WASException(1002+"#WAS用户未登录或登录超时#Login.Service#");
            }

            String exec = RequestOperation.getParameter(request, "exec");
            String url = null;
            // A missing exec means login. Only changepwd sets url, because login and logout write
            // their own response.
            if ( exec == null || exec.equals("login") ) {
                login(request, response);
            } else if ( exec.equals("logout") ) {
                logout(request, response);
            } else if ( exec.equals("changepwd")) {
                url = changePassword(request, response);
            } else {
                // This plain Exception lands in the generic catch, which wraps it as code 1001.
                throw new Exception("#获取操作出错#Login.service#未知的exec -> "+exec);
            }
            if ( url != null )
                request.getRequestDispatcher(url).forward(request, response);
        } catch (WASException wase) {
            wase.setErrorServlet(getServletName());
            String errorFile = PTools.whenException(request.getSession(), request, appConfig, wase);
            Log4JTool.error(wase);
            request.getRequestDispatcher(errorFile).forward(request, response);
            return;
        } catch (Exception e) {
            WASException wase = new WASException(1001+"#登录操作出现异常#ImportObject.Service#"+e.getMessage(), e);
            wase.setErrorServlet(getServletName());
            String errorFile = PTools.whenException(request.getSession(), request, appConfig, wase);
            Log4JTool.error(e);
            request.getRequestDispatcher(errorFile).forward(request, response);
            return;
        }
    }

    /**
     * 登录处理
     */
    public void login(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, WASException {
        HttpSession session = request.getSession();
        LoginConfig loginConfig = (LoginConfig)session.getAttribute("app_loginconfig");
        try {
            EnterpriseConfig epConfig = new EnterpriseConfig();
            epConfig.setDataSource(request, configData);

            String errormsg = null;
            // The target defaults to main.jsp and has HTML tags stripped. It falls back to
            // main.jsp unless isLocalUrl accepts it, so the redirect stays a relative path.
            String successURL = RequestOperation.getStrParameter(request, "sucurl", "main.jsp");
            successURL = EnterpriseTools.removeHtmlTag(successURL);
            if (!isLocalUrl(successURL)) {
                successURL = "main.jsp";
            }
            try {
                if (epConfig.login()) {
                    // The session is passed to the same static logout that the logout action uses,
                    // before setLoginInfo records the new login and the redirect is sent.
                    EnterpriseConfig.logout(session);
                    EnterpriseTools.setLoginInfo(epConfig, loginConfig, configData, request);
                    // 登录成功返回页面
                    response.sendRedirect(successURL);
                    return;
                } else {
                    errormsg = "登录失败：请检查输入内容是否正确";
                }
            } catch (TRSException trse) {
                // Shows the second comma-separated field of the TRS error string; with no comma
                // the index throws and service reports it generically. Either message is then
                // escaped backslash first, so the backslashes added before quotes are not doubled.
                errormsg = "登录失败："+trse.getErrorString().split(",")[1];
            }
            
            // 转义后放入脚本字符串
            response.getWriter().print("<script>alert('" + errormsg.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "');window.close();</script>");
        } catch (WASException wase) {
            throw wase;
        }
    }

    /**
     * 判断地址是否为本应用内的相对地址
     */
    private static boolean isLocalUrl(String url) {
        // Null or empty is rejected, as is any character below 0x20 or a backslash.
        if (url == null || url.length() == 0) {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c < 0x20 || c == '\\') {
                return false;
            }
        }
        // Leading spaces pass the character check, so the string is trimmed before refusing
        // protocol-relative //host forms.
        if (url.trim().startsWith("//")) {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ':') {
                return false;
            }
            if (c == '/' || c == '?' || c == '#') {
                break;
            }
        }
        return true;
    }

    /**
     * 注销
     */
    public void logout(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, WASException {
        HttpSession session = request.getSession();
        // Ends the session's enterprise login, then prints the request-specific close-window
        // script.
        EnterpriseConfig.logout(session);
        response.getWriter().print("<script>"+EnterpriseTools.closeWindowScript(request)+"</script>");
    }

    /**
     * 修改密码
     */
    public String changePassword (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,WASException {
        String oldpwd = RequestOperation.getParameter(request,"oldpwd");
        String newpwd = RequestOperation.getParameter(request,"newpwd");

        EnterpriseConfig enterpriseConfig = EnterpriseConfig.getInstance(request);
        String strUrl = "pub/close_modalwin.jsp";
        // The old password is compared with the data source's TRS password. On a mismatch only the
        // mes and href attributes are set, and a failed change likewise returns the page without
        // res=success.
        if (!enterpriseConfig.getDataSource().getTrsPassword().equals(oldpwd)) {
                request.setAttribute("mes", "原密码输入错误");
                request.setAttribute("href", "changepassword.jsp");
        } else {
            if (enterpriseConfig.changePassword(newpwd)) {
                strUrl += "?res=success";
            }
        }
        return strUrl;
    }

}
