/*
 * Servlet that renders the advanced search page by forwarding to a template. It requires the
 * "appconfig" and "wasconfig" context attributes, loads the login settings from the session, and
 * builds the search parameters from the request. From these it resolves the channel and refuses
 * any channel whose check type is 0. Each failure becomes a WASException marked with this
 * servlet's name and is forwarded to the error page that PTools.whenException chooses.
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

/**
 * <p>Title: 高级搜索页面</p>
 * <p>Description: 生成“高级搜索”页面。</p>
 */
public class AdvanceSearch extends HttpServlet
{
    private static final long serialVersionUID = -7149655842389898712L;

    /**
     * service 转发到高级搜索模板
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException
	{
		//得到各个配置信息
		AppConfig appConfig = null;
    	ConfigData configData =null;
    	LoginConfig loginConfig = null;
    	ServletContext application = getServletContext();
    	// Passing true creates a session when none exists, so login loading and error handling
    	// always have one to use.
    	HttpSession session = request.getSession(true);
		SearchData searchData = null;

		try
		{
			appConfig = (AppConfig)application.getAttribute("appconfig");
			if(appConfig==null)
			{
				throw new WASException(1002+"#配置尚未加载完成#AdvanceSearch.Service#");
			}
			configData = (ConfigData)application.getAttribute("wasconfig");
			if(configData==null)
			{
				throw new WASException(1002+"#配置尚未加载完成#AdvanceSearch.Service#");
			}
			loginConfig = WASTools.loadLoginConfig(session,configData);
			searchData = WASTools.getSearchDataFromRequest(request);
		  //得到频道号，然后通过频道号得到频道

			String strChannelID = WASTools.getChannelID(loginConfig,searchData,"");
			ChannelNode channelNode =WASTools.getChannel(configData,strChannelID);
		  //检查频道是否已停用
			if(channelNode.getCheckType() == 0)
			{
				throw new WASException("1001#频道"+channelNode.getChannelName()+"已经停用！#AdvanceSearch.Service#");
			}
		    // The template is chosen by PTools from the channel and the search data; the forward
		    // hands this request and response to it.
		    String templetFile = PTools.getTempletFile(configData,channelNode,searchData,2048);
			request.getRequestDispatcher(templetFile).forward(request,response);
		}
		catch(WASException wase)
		{
			// Errors raised above keep their own code, and only the servlet name is added.
			// appConfig is still null here when the "appconfig" attribute was missing.
			Log4JTool.error(wase);
    		wase.setErrorServlet(getServletName());
    		String strErrorFile =PTools.whenException(session,request,appConfig,wase);
    		request.getRequestDispatcher(strErrorFile).forward(request,response);
		}
		catch (Exception e)
        {
            // Any other exception is wrapped with code 1001, keeping it as the cause, and is then
            // handled like a WASException.
            Log4JTool.error(e);
            WASException wase = new WASException(1001+"#显示高级搜索页面时出现异常#AdvanceSearch.Service#"+e.getMessage(),e);
            wase.setErrorServlet(getServletName());
    		String errorFile = PTools.whenException(session,request,appConfig,wase);
    		request.getRequestDispatcher(errorFile).forward(request, response);
        }
	}
}
