/*
 * Carries out the system administration actions: database and view optimization, index editing,
 * server configuration, and knowledge-association settings, chosen by the "exec" request
 * parameter. execute sets the enterpriseConfig and out fields before dispatch, and the handlers
 * fill conn, and in some cases manager, as they work. The finally block releases manager, conn and
 * eprs after every request. The prepare and set methods return a JSP path, and each set method
 * re-runs its prepare method on the same conn so the saved values are shown back. doOptimize and
 * editIndex instead write a plain status message to out and leave the returned URL null.
 */
package com.calbedor.was.enterprise.actions;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSObject;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.DataBaseManager;
import com.calbedor.was.enterprise.EnterpriseConfig;
import com.calbedor.was.enterprise.EnterpriseTools;
import com.calbedor.was.enterprise.ObjectManager;
import com.calbedor.was.enterprise.ViewManager;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ServerConfigModel;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 完成系统组件的相关操作
 * 
 */
public class SystemTools implements IEnterpriseAction
{
	/**
	 * Enterprise组件配置 
	 */
	private EnterpriseConfig enterpriseConfig = null;
	
	/**
	 * 应用配置
	 */
	private AppConfig appConfig = null;
	
	/**
	 * 对象管理容器 
	 */
	private ObjectManager manager = null;
	
	/**
	 * Response输出流 
	 */
	private PrintWriter out = null;
	
	/**
	 * 数据库连接 
	 */
	private TRSConnection conn = null;
	
	/**
	 * 查询结果集对象 
	 */
	private EnterpriseResultSet eprs = null;

	/**
	 * 构造函数
	 */
	public SystemTools() 
	{
	}

	/**
	 * Holds nothing to release, because execute's finally block frees the per-request resources.
	 */
	public void destroy()
	{
	}
	/**
	 * 执行操作
	 * <br>
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
	 * @return 跳转URL
	 * @throws WASException
	 */
	public String execute(HttpServletRequest request,
            HttpServletResponse response) throws WASException
	{
		ServletContext application = null;
        HttpSession session = null;
        String exec = null;

        // getSession() creates a session when none exists.
        session = request.getSession();
        application = session.getServletContext();
        
        try
        {
            // Only appConfig is checked; if it is not loaded, the request fails with code 1002.
            appConfig = (AppConfig) application.getAttribute("appconfig");
            if(appConfig == null)
			{
				throw new WASException(String.valueOf(1002)
							+ '#'
							+ "配置尚未加载完成"
							+ '#'
							+ "SystemTools.execute" + '#');			
			}
            
            //get EnterpriseConfig Model
            enterpriseConfig = EnterpriseConfig.getInstance(request);

            //HttpResponse输出流
            response.setCharacterEncoding(WASEncoding.getEncodingType(request));
			// The encoding is set before getWriter, because under the servlet API the writer's
			// charset is fixed once the writer has been obtained.
			out = response.getWriter();
			
            // An exec value that matches no branch falls through, leaving url null.
            exec = request.getParameter("exec");
            String url = null;
            
            //优化操作准备
            if(exec.equals("popti"))
            {
            	url = prepareOptimize(request, response);
            }
            //执行优化
            else if(exec.equals("doopti"))
            {
            	// doOptimize writes its outcome directly to out, so this branch returns a null
            	// URL; the editIndex branch below works the same way.
            	doOptimize(request, response);
            }
            //准备系统配置
            else if(exec.equals("pconf"))
            {
            	url = prepareConfig(request, response);
            }
            //设置系统配置
            else if(exec.equals("setconf"))
            {
            	url = setConfig(request, response);
            }
            //准备知识联想
            else if(exec.equals("pkass"))
            {
            	url = prepareKnowAss(request, response);
            }
            //设置知识联想
            else if(exec.equals("setkass"))
            {
            	url = setKnowAss(request, response);
            }
			//准备索引操作
			else if(exec.equals("pindex"))
			{
				url = prepareIndex(request, response);
			}
			//索引操作
			else if(exec.equals("editIndex"))
			{
				editIndex(request, response);
			}
			return url;
        }
        catch (WASException wase)
        {
            // A WASException passes through unchanged; any other exception is wrapped as 1001 with
            // its message.
            throw wase;
        }
        catch (Exception e)
        {
            throw new WASException("1001#操作出现异常#SystemTools.execute#"
                    + e.getMessage());
        }
        finally
        {
			// The manager is closed only when isNeedClose says so; then conn is closed and eprs
			// destroyed, and each field is nulled so a later execute starts clean.
			if(manager != null && manager.isNeedClose())
			{
				manager.closeConnection();
				manager=null;
			}
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
			if(eprs != null)
			{
				eprs.destroy();
				eprs = null;
			}
        }
	}
	/**
	 * 准备优化
	 * <br>
	 * @param request
	 *            Servlet请求类
	 * @param response
	 *            Servlet响应类
	 * @return 跳转URL
	 * @throws ServletException
	 * @throws IOException
	 * @throws WASException
	 */
	public String prepareOptimize(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException, WASException
	{
		try
		{
            // The current conn is passed in and the returned connection is stored back, so
            // execute's finally can close it.
            conn = EnterpriseTools.getTRSConnection(enterpriseConfig.getDataSource(), conn, null);
			TRSObject[] arrDBs = DataBaseManager.getObjects(conn, "",
					1, 
					4,
					enterpriseConfig.getDataSource().getCurrentUserType());
			request.setAttribute("arrDB", arrDBs);
			TRSObject[] arrViews = ViewManager.getObjects(conn, "",
					41, 
					4,
					enterpriseConfig.getDataSource().getCurrentUserType());
			request.setAttribute("arrView", arrViews);
			
			//获取临时根目录配置
			request.setAttribute("temppath", ObjectManager.getStrConfig("TEMPPATH", conn));
		}
		catch(WASException wase)
		{
			// The exception is rethrown unchanged for execute to handle.
			throw wase;
		}
		
		return "system/optimize.jsp";
	}

	/**
	 * 执行优化
	 * <br>
	 * @param request
	 *            Servlet请求类
	 * @param response
	 *            Servlet响应类
	 * @throws ServletException
	 * @throws IOException
	 * @throws WASException
	 */
	public void doOptimize(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException, WASException
	{
		try
		{
			DataSource ds = enterpriseConfig.getDataSource();
			
			String strType = request.getParameter("objtype");
			// The manager is stored in the field so execute's finally can close it; the objtype
			// parameter chooses which ObjectManager is used.
			manager = ObjectManager.getInstance(strType);
			manager.init(ds);
			
			String strObjName = RequestOperation.getParameter(request, "searchdb");
			String strColumns = RequestOperation.getParameter(request, "cols");
			String strDevice = RequestOperation.getParameter(request, "device");
			
			//初始化事件，以获得优化进度
			ObjectManager.setProgressListener(request.getSession(),
					manager.getConn());
			//启动优化
			boolean res = manager.doOptimize(strObjName, strColumns, strDevice);
			//清除事件
			ObjectManager.removeProgressListener(request.getSession());
			
			// The status text is URL-encoded through WASEncoding before being written, while
			// editIndex writes plain text.
			if(res)
			{
				out.write(WASEncoding.urlEncoding("优化成功！", request));
			}
			else
			{
				out.write(WASEncoding.urlEncoding("优化失败！", request));
			}
		}
		catch(TRSException trse)
		{
			// A server failure is reported in the response text, with its error string, rather
			// than thrown.
			out.write(WASEncoding.urlEncoding("优化失败！\n中止错误：\n" + trse.getErrorString(), request));
		}
		catch(WASException wase)
		{
			// A WASException is forwarded to error.jsp rather than rethrown, so execute sees no
			// exception for this branch.
			request.getRequestDispatcher("error.jsp").forward(request,
                    response);
		}
	}
	
	/**
	 * 准备操作以索引
	 * <br>
	 * @param request
	 *            Servlet请求类
	 * @param response
	 *            Servlet响应类
	 * @return 跳转URL
	 * @throws ServletException
	 * @throws IOException
	 * @throws WASException
	 */
	public String prepareIndex(HttpServletRequest request,
			HttpServletResponse response) throws ServletException,
			IOException, WASException
	{
		try
		{
			// Loads the same database and view lists as prepareOptimize, but without the temp
			// path, for the index page.
			conn = EnterpriseTools.getTRSConnection(enterpriseConfig.getDataSource(), conn, null);
			TRSObject[] arrDBs = DataBaseManager.getObjects(conn, "",
							1,
							4,
							enterpriseConfig.getDataSource().getCurrentUserType());
			request.setAttribute("arrDB", arrDBs);
			TRSObject[] arrViews = ViewManager.getObjects(conn, "",
							41,
							4,
							enterpriseConfig.getDataSource().getCurrentUserType());
			request.setAttribute("arrView", arrViews);
		}
		catch(WASException wase)
		{
			throw wase;
		}

		return "system/indexedit.jsp";
	}
	
	/**
	 * 进行索引操作
	 * <br>
	 * @param request
	 *            Servlet请求类
	 * @param response
	 *            Servlet响应类
	 * @throws ServletException
	 * @throws IOException
	 * @throws WASException
	 */
	public void editIndex(HttpServletRequest request,
			HttpServletResponse response) throws ServletException,
			IOException, WASException
	{
		try
		{
			DataSource ds = enterpriseConfig.getDataSource();

			String strType = RequestOperation.getParameter(request, "objtype");
			// As in doOptimize, the manager is kept in the field for cleanup, but here objtype is
			// read through RequestOperation.
			manager = ObjectManager.getInstance(strType);
			manager.init(ds);
			
			String strObjName = RequestOperation.getParameter(request, "searchdb");
			String strColumns = RequestOperation.getParameter(request, "cols");
			// A missing or non-numeric recordid makes Integer.parseInt throw
			// NumberFormatException, which is not caught here; execute wraps it as 1001.
			int iRecord = Integer.parseInt(RequestOperation.getParameter(request, "recordid"));
			String strActType = RequestOperation.getParameter(request, "acttype");
			
			//初始化事件，以获得索引操作进度
			ObjectManager.setProgressListener(request.getSession(),
					manager.getConn());
			//启动索引操作
			boolean res = manager.editIndex(strObjName, strColumns, iRecord, strActType);
			//清除事件
			ObjectManager.removeProgressListener(request.getSession());

			if(res)
			{
				out.write("索引操作成功！");
			}
			else
			{
				out.write("索引操作失败！");
			}
		}
		catch(TRSException trse)
		{
			// A server failure is written into the response instead of propagating.
			out.write("索引操作失败！\n中止错误：\n" + trse.getErrorString());
		}
		catch(WASException wase)
		{
			// The request is forwarded to error.jsp, so execute returns a null URL without an
			// exception.
			request.getRequestDispatcher("error.jsp").forward(request,
					response);
		}
	}
	
    /**
     * 准备配置
     * 
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
     * @return 跳转URL
     * @throws ServletException
     * @throws IOException
     * @throws WASException
     */
    public String prepareConfig(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException
    {
        try
        {
            conn = EnterpriseTools.getTRSConnection(enterpriseConfig
                    .getDataSource(), conn, null);
            // The server configuration read over conn is exposed as svConfig for sv_config.jsp.
            request.setAttribute("svConfig", ObjectManager.getConfig(null, conn));
        }
        catch (WASException wase)
        {
            throw wase;
        }

        return "system/sv_config.jsp";
    }
    
    /**
     * 设置
     * 
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
     * @return 跳转URL
     * @throws ServletException
     * @throws IOException
     * @throws WASException
     */
    public String setConfig(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException
    {
        String url = null;
        
        try
        {
            conn = EnterpriseTools.getTRSConnection(enterpriseConfig
                    .getDataSource(), conn, null);
            // The model is built from the request parameters and stored; prepareConfig then
            // re-reads the configuration on the same conn, so the page shows the stored values
            // with the "保存成功" message.
            ServerConfigModel config = ServerConfigModel
                    .getInstance(request);
            ObjectManager.setConfig(config, conn);
            request.setAttribute("showmessage", "保存成功");
            url = prepareConfig(request, response);
        }
        catch (WASException wase)
        {
            throw wase;
        }
        
        return url;
    }
    
    /**
     * 准备知识联想
     * 
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
     * @return 跳转URL
     * @throws ServletException
     * @throws IOException
     * @throws WASException
     */
    public String prepareKnowAss(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException
    {
        try
        {
            conn = EnterpriseTools.getTRSConnection(enterpriseConfig
                    .getDataSource(), conn, null);
            // The knowledge-association settings and each dictionary list all use the same conn.
            request.setAttribute("svConfig", ObjectManager.getKnowAss(conn, null, 0));
            
            //获得所有可供络合的分词词典
            request.setAttribute("arrSegExs", conn.getDataBases("", 2, 0));
            //获得所有可供络合的停词词典
            request.setAttribute("arrStopExs", conn.getDataBases("", 8, 0));
            //获得所有可供络合的主题词词典
            request.setAttribute("arrTheExs", conn.getDataBases("", 64, 0));
            //获得所有可供络合的同义词词典
            request.setAttribute("arrSynExs", conn.getDataBases("", 128, 0));
        	//获得所有可供络合的反义词词典
        	request.setAttribute("arrAntExs", conn.getDataBases("", 256, 0));
        }
        catch(TRSException trse)
        {
            // A failure while listing dictionaries becomes code 1001 with the server's message
            // appended.
            throw new WASException(String.valueOf(1001)
                    + '#'
                    + "获取词典出现异常"
                    + '#'
                    + "SystemTools.prepareKnowAss" + '#'
                    + trse.getMessage());
        }
        catch (WASException wase)
        {
            throw wase;
        }
        
        return "system/sv_knowass.jsp";
    }
    
    /**
     * 设置知识联想
     * 
     * @param request
     *            Servlet请求类
     * @param response
     *            Servlet响应类
     * @return 跳转URL
     * @throws ServletException
     * @throws IOException
     * @throws WASException
     */
    public String setKnowAss(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException,
            WASException
    {
        String url = null;
        
        try
        {
            conn = EnterpriseTools.getTRSConnection(enterpriseConfig
                    .getDataSource(), conn, null);
            // The same flow as setConfig: save the model built from the request, set the message,
            // then reload the page through prepareKnowAss on the same conn.
            ServerConfigModel config = ServerConfigModel
                    .getInstance(request);
            ObjectManager.setKnowAss(config, conn);
            request.setAttribute("showmessage", "保存成功");
            url = prepareKnowAss(request, response);
        }
        catch (WASException wase)
        {
            throw wase;
        }
        
        return url;
    }
}
