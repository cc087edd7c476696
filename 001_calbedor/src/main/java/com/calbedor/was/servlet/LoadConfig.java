/*
 * Prepares the web application at startup and releases its resources at shutdown. init records the
 * deployment's base directory, reads the license key, stores its deadline in the context, and
 * loads and saves the application configuration. destroy closes the connection pool held by the
 * "wasconfig" context attribute, deletes cached temp files and closes the index engines.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.admin.KeyValidateEncpt;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.suggest.IndexMaintain;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.File;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class LoadConfig extends HttpServlet {
	private static final long serialVersionUID = -777130401932294312L;
	//保存基本路径
	public static String baseDir="";
	/**
	 * Kept from init so destroy can find the temp directory; it stays null when loading failed,
	 * and then destroy skips cache cleanup and index closing.
	 */
	AppConfig appConfig = null;
	ServletContext application = null;

    /**
     * 初始化方法.
     *
     * @param config
     *            ServletConfig
     * @throws ServletException
     */
    public void init(ServletConfig config) throws ServletException {
    	// The static baseDir is set from the context's real path with backslashes turned into
    	// forward slashes, so it stays empty until init runs.
    	application = config.getServletContext();

    	//保存路径
    	baseDir = application.getRealPath("").replace('\\','/');

    	//读取注册码
    	KeyValidateEncpt obj = null;
    	// The bundle lookup and key read sit outside the try, so a missing license bundle or key
    	// escapes init as a runtime exception instead of being logged.
    	ResourceBundle resourceBundle = ResourceBundle.getBundle("com.calbedor.was.resource.license");
        final String key = resourceBundle.getString("key");
        String hostID = "";
    	try {
    		obj = KeyValidateEncpt.getInstance();
    		hostID = obj.getHostID();
    		//注册码的有效期保存在属性中
			String deadLine = obj.getKeyInfo(key).getDeadline();
			application.setAttribute("deadLine", deadLine);
			//加载配置文件相对过程
        	appConfig = obj.loadConfig(application);
        	//保存配置文件
        	if(appConfig!=null){
        		PTools.saveProperties(appConfig);
        	}
		} catch (Exception e) {
			// Failures are logged and printed, and init still completes; hostID stays empty if the
			// failure happened before getHostID returned.
			Log4JTool.error(e);
		    System.out.println("机器码:" + hostID);
		    System.out.println("注册码:" + key);
			e.printStackTrace();
		}
    }

    public void destroy() {
    	try{
    		//关闭配置文件中缓冲池中的连接
    		if(application!=null){
    			Object obj = application.getAttribute("wasconfig");
    			if(obj!=null){
    				ConfigData wasConfig = (ConfigData)obj;
    				// The pool is closed first; an exception here jumps to the catch and skips the
    				// temp cleanup and index close.
    				wasConfig.getConnPool().close();		//释放配缓中所有连接
    			}
    		}

    		//清空temp/下的所有trswas_cache文件
    		if(appConfig==null){
    			return ;
    		}

    		File tempdir = new File(appConfig.getTempPath());
    		// listFiles returns null when the path is not a readable directory, hence the check;
    		// only names starting with trswas_cache_ are deleted.
    		File[] files = tempdir.listFiles();

    		if(files!=null){
    			for(int i=0;i<files.length;i++){
    				if(files[i].getName().startsWith("trswas_cache_")==true)
    					files[i].delete();
    			}
    		}

    		//关闭所有的索引引擎变量
    		IndexMaintain.close("");

    	}catch(Exception ex){
    		Log4JTool.error(ex);
    	}
    }
}
