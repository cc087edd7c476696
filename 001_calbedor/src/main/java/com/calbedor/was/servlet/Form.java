/*
 * Guards the form entry point and forwards form requests to the insert-data page. service checks
 * the servlet context, the session and the two configuration objects stored in the context under
 * "appconfig" and "wasconfig". It then resolves the current login, refuses the configured
 * anonymous account and dispatches on the action parameter. Every failure becomes a WASException
 * and is forwarded to the page that PTools.whenException picks.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Form extends HttpServlet {
	private static final long serialVersionUID = -5336982051668020429L;

	public Form() {
		super();
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletContext application = null;
		HttpSession session = null;
		AppConfig appConfig = null;
		ConfigData configData = null;
		LoginConfig loginConfig = null;
		String url = null;
		String action;
		
		try{
			/* 1. 获得application对象 */
			application = getServletContext();
			if(application==null){
				// WASException messages are built as code#text#location#, here code 1002 for a
				// missing runtime object; every check below uses the same shape.
				throw new WASException(String.valueOf(1002)+"#无法获得application对象#Form.service#");
			}
	
			/* 2. 获得session对象 */
			session = request.getSession();
			if(session==null){
				throw new WASException(String.valueOf(1002)+"#无法获得session对象#Form.service#");
	
			}
	
			/* 3. 取配置文件 */
			appConfig = (AppConfig)application.getAttribute("appconfig");
			// Both configuration objects must already be in the context; until they are, every
			// request fails with code 1002.
			if(appConfig==null){
				throw new WASException(String.valueOf(1002)+"#配置尚未加载完成#Form.service#");
	
			}
	
			/* 4. 取配置文件 */
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData==null){
				throw new WASException(String.valueOf(1002)+"#配置尚未加载完成#Form.service#");
	
			}
	
			/* 5. 从session中读出loginConfig*/
			loginConfig = WASTools.loadLoginConfig(session,configData);	//获得当前登陆用户的配置信息

			/* 6. 登陆用户检查 */
			if(configData.isAnonymous()){
				// The rejection applies only when anonymous access is enabled and the login
				// resolved by loadLoginConfig carries exactly the configured anonymous account
				// name (case-sensitive equals).
				if(configData.getAnonyAccount().equals(loginConfig.getUserName())){
					throw new WASException(String.valueOf(1002)+"#匿名用户不允许进行表单操作！#Form.service#");
				}
			}

			/* 7. 操作 */
			action = request.getParameter("action");
			// A missing or empty action counts as insert, so a bare request to this servlet opens
			// the insert page.
			if(StringUtil.isEmpty(action)){
				action = "insert";	//默认操作为insert
			}
			// Only insert is handled; for any other action the method returns without forwarding
			// or writing a response.
			if (action.equalsIgnoreCase("insert")){
				url = "../admin/form/form_insertdata.jsp";
				request.getRequestDispatcher(url).forward(request,response);
			}


		}catch(WASException wase){
			Log4JTool.error(wase);
			// The servlet name is recorded on the exception before PTools.whenException picks the
			// error URL from it.
			wase.setErrorServlet(this.getServletName());

			// session and appConfig may still be null here if an earlier check failed, and are
			// passed as they are.
			url = PTools.whenException(session,request,appConfig,wase);
			request.getRequestDispatcher(url).forward(request,response);
		}catch(Exception ex){
			Log4JTool.error(ex);
			// Any other exception, including runtime exceptions, is wrapped with code 1001 and its
			// own message appended, then handled exactly like a WASException.
			WASException wase = new WASException(String.valueOf(1001)+"#Detail逻辑控制时出现异常#Form.Service#"+ex.getMessage(),ex);
			wase.setErrorServlet(this.getServletName());

			url = PTools.whenException(session,request,appConfig,wase);
			request.getRequestDispatcher(url).forward(request,response);
		}
	}
}
