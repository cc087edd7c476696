/*
 * Handles the expression-template actions by dispatching on the "exec" request parameter to
 * prepare, save or delete a template, list index columns, or show the value page, and each branch
 * returns the JSP path to show next. execute must run first: it fills the configData and
 * enterpriseConfig fields, which the handler methods then read. The handlers that touch the
 * database open the conn field from configData's pool only when it is missing or closed, and
 * execute's finally block closes it once the request ends. saveTemplate and deleteTemplate rebuild
 * the in-memory template map on that same connection and then reuse prepareTemplate to build the
 * page.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.TemplateManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ExpressionTemplateModel;
import com.calbedor.was.util.PTools;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 处理查询表达式模板的相关操作
 *
 */
public class SearchTemplate implements IEnterpriseAction
{
    /**
     * Set by execute for each call and passed to TemplateManager by saveTemplate and
     * deleteTemplate, and to ObjectManager by getCols.
     */
    private EnterpriseConfig enterpriseConfig = null;

    /**
     * Read from the "appconfig" context attribute; execute only checks that it is present.
     */
    private AppConfig appConfig = null;

    /**
     * Read from the "wasconfig" context attribute; it supplies the connection pool and the cached
     * template map, so it must be set before any handler runs.
     */
    private ConfigData configData = null;
    
    /**
     * 数据库连接
     */
    private Connection conn = null;

    /**
     * 无参构造函数
     */
    public SearchTemplate()
    {}

    /**
     * Holds nothing to release, because execute's finally block closes the connection.
     */
    public void destroy()
    {}

    /**
     * 操作入口
     * @param request 请求对象
     * @param response 响应对象
     * @return 目标页面
     * @throws WASException 
     */
    public String execute(HttpServletRequest request,
            HttpServletResponse response) throws WASException
    {
        ServletContext application = null;
        HttpSession session = null;
        String exec = null;

        // getSession() creates a session when none exists, so the servlet context can always be
        // reached.
        session = request.getSession();
        application = session.getServletContext();

        try
        {
        	// Both configuration lookups must succeed before dispatch, or the request fails with
        	// code 1002 and the fields joined by '#'.
        	appConfig = (AppConfig) application.getAttribute("appconfig");
			if(appConfig == null)
			{
				throw new WASException(String.valueOf(1002)
							+ '#'
							+ "配置尚未加载完成"
							+ '#'
							+ "SearchTemplate.execute" + '#');			
			}
			//全局配置
			configData = (ConfigData) application.getAttribute("wasconfig");
			if(configData == null)
			{
				throw new WASException(String.valueOf(1002)
							+ '#'
							+ "配置尚未加载完成"
							+ '#'
							+ "SearchTemplate.execute" + '#');
			}

			//get EnterpriseConfig Model
            enterpriseConfig = EnterpriseConfig.getInstance(request);
            
            // A missing exec or "p" both mean prepare; for example "exec=del&tempname=x" reaches
            // deleteTemplate.
            exec = request.getParameter("exec");
            String url = null;
            
            //查询模板准备
            if(exec == null || exec.equals("p"))
            {
            	url = prepareTemplate(request, response);
            }
            //保存模板
            else if(exec.equals("save"))
            {
            	url = saveTemplate(request, response);
            }
            //删除模板
            else if(exec.equals("del"))
            {
            	url = deleteTemplate(request, response);
            }
            //获取索引库字段
            else if(exec.equals("getcols"))
            {
            	url = getCols(request, response);
            }
            //获取索引库字段的值列表
            else if(exec.equals("getvals"))
            {
            	url = getVals(request, response);
            }
            else
            {
            	// Any other exec value fails here, with the message starting at '#', so the code
            	// field is empty.
            	throw new WASException("#获取操作出错#SearchTemplate.execute#未知的exec -> " + exec);
            }
			return url;
        }
        catch (WASException wase)
        {
            // A WASException keeps its own code; any other exception, such as SQLException, is
            // wrapped as 1001 with its message.
            throw wase;
        }
        catch (Exception e)
        {
            throw new WASException("1001#操作出现异常#SearchTemplate.execute#"
                    + e.getMessage());
        }
        finally
        {
        	// Runs after every branch, including on exceptions, so a connection opened by a
        	// handler goes back to the pool; resetting the field makes the next execute open a
        	// fresh one. A close failure is only printed and does not replace the result or the
        	// exception.
        	if (conn != null)
            {
                try
                {
                    conn.close();
                    conn = null;
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }                
            }
        }
    }
    
    /**
     * 准备查询表达式模板
     * <br>
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
     */
    public String prepareTemplate(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException, SQLException
    {
        // A connection is opened only if none is held or the held one is closed, so a call from
        // saveTemplate or deleteTemplate reuses the one they opened.
        if (conn == null || conn.isClosed())
        {
            conn = configData.getConnPool().getConnection();
            if (conn == null)
            {
                throw new WASException(
                        "1001#连接对象为空#SearchTemplate.prepareTemplate#");
            }
        }
        
        // Templates come from the map cached in configData, keyed by the tempname parameter; with
        // no tempname nothing is set, and an unknown name sets objModel to null.
        Hashtable htModels = configData.getExpTempMap();
        if (htModels != null)
        {
            String strTempName = RequestOperation.getParameter(request,
                    "tempname");
            ExpressionTemplateModel model = null;
            if (strTempName != null)
            {
                model = (ExpressionTemplateModel) htModels
                        .get(strTempName);
                request.setAttribute("objModel", model);
            }
        }

        // The same page is returned whether or not a model was found.
        return "search/exptemp.jsp";
    }
    
    /**
     * 保存模板
     * 
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
     * @throws WASException
     */
    public String saveTemplate(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException, SQLException
    {
        if (conn == null || conn.isClosed())
        {
            conn = configData.getConnPool().getConnection();
            if (conn == null)
            {
                throw new WASException(
                        "1001#连接对象为空##SearchTemplate.saveTemplate#");
            }
        }
        
        // TemplateManager builds the model from the request parameters.
        ExpressionTemplateModel model = TemplateManager.getTemplateModel(
                request);

        // The save runs first and the map is rebuilt after it on the same connection, so the
        // prepareTemplate call below reads the updated map.
        TemplateManager.saveTemplate(model, enterpriseConfig, conn);

        // 刷新内存中查询表达式模板
        PTools.buildMapExpTemp(conn, null, configData);

        // With the same tempname parameter, the page reloads the template that was just saved.
        return prepareTemplate(request, response);
    }
    
    public String deleteTemplate(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException, SQLException
    {
        if (conn == null || conn.isClosed())
        {
            conn = configData.getConnPool().getConnection();
            if (conn == null)
            {
                throw new WASException(
                        "1001#连接对象为空#SearchTemplate.deleteTemplate#");
            }
        }
        String strTempName = RequestOperation.getParameter(
                request, "tempname");
        // A missing template name is rejected with code 1002 before anything is deleted.
        if (strTempName == null)
        {
            throw new WASException("1002#获取操作出错#SearchTemplate.deleteTemplate#待删除模板名称为空");
        }
        // After the delete, the map is rebuilt on the same connection before the page is prepared.
        TemplateManager.deleteTemplate(strTempName, enterpriseConfig, conn);

        // 刷新内存中查询表达式模板
        PTools.buildMapExpTemp(conn, null, configData);
        
        return prepareTemplate(request, response);
    }
    
    /**
     * Needs no database connection; it fills the request's result set with outline columns and
     * exposes the names and types as arrCols and arrTypes.
     */
    public String getCols(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException
    {
        EnterpriseResultSet eprs = null;
        
        try
        {
            eprs = EnterpriseResultSet.getInstance(request);
            ObjectManager.getOutlineDisplayColumns(eprs, enterpriseConfig,
                    false);
            request.setAttribute("arrCols", eprs.getOutlinecols());
            request.setAttribute("arrTypes", eprs.getOutlinecolsType());
        }
        catch(WASException wase)
        {
            throw wase;
        }
        finally
        {
            // The result set is destroyed whether or not the lookup failed.
            if(eprs != null)
            {
                eprs.destroy();
            }
        }
        return "search/exptemp_cols.jsp";
    }
    
    /**
     * Only returns the values page path and sets no request attributes.
     */
    public String getVals(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException
    {       
        return "search/exptemp_vals.jsp";
    }
}
