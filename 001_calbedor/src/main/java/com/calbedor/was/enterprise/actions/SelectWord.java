/*
 * Runs word selection for the current search: it checks that the application configuration is
 * loaded, then takes the EnterpriseConfig and the existing result set from the request. It hands
 * both to SearchManager and exposes the result set as "eprs" for selectword.jsp.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.SearchManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 处理选词相关操作
 * 
 */
public class SelectWord implements IEnterpriseAction
{
    /**
     * 无参构造函数
     */
    public SelectWord()
    {
    }
    
    public void destroy()
    {
    }
    
    /**
     * 操作入口
     * 
     * @param request
     *            请求对象
     * @param response
     *            响应对象
     * @return 转向页面
     * @throws WASException
     */
    public String execute(HttpServletRequest request,
            HttpServletResponse response) throws WASException
    {
        AppConfig appConfig = null;
        EnterpriseConfig enterpriseConfig = null;
        EnterpriseResultSet eprs = null;
        PrintWriter out = null;

        // getSession(false) does not create a session, so one must already exist.
        HttpSession session = request.getSession(false);
        ServletContext application = session.getServletContext();

        try
        {
            appConfig = (AppConfig) application.getAttribute("appconfig");
            if(appConfig == null)
			{
				throw new WASException(String.valueOf(1002)
							+ '#'
							+ "配置尚未加载完成"
							+ '#'
							+ "SelectWord.Service"
							+ '#');			
			}
			//获得当前Enterprise组件配置容器
			enterpriseConfig = EnterpriseConfig.getInstance(
			        request);

			//取得ResultSet，已有数据
			eprs = EnterpriseResultSet.getInstance(request);
			
			//执行选词
			SearchManager.executeSelectWord(eprs, enterpriseConfig);

			request.setAttribute("eprs", eprs);
        } catch (WASException wase)
        {
            // re_url is stored only for a WASException; any other exception is wrapped as 1001 and
            // leaves re_url unchanged.
            session.setAttribute("re_url", "history.go(-1)");
            throw wase;
        }
        catch (Exception e)
        {
            throw new WASException("1001#操作出现异常#SelectWord.execute#"
                    + e.getMessage());
        }
        finally
        {
			if(out != null)
		        out.close();
		}
        
        return "search/selectword.jsp";
    }

}
