/*
 * Starts two background threads when the servlet is initialised. A MonitorThread is kept in the
 * application context under TRSWAS_Thread_Monitor, and a HotwordThread takes its wait time from
 * the wasconfig resource bundle.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.HotwordThread;
import com.calbedor.was.monitor.MonitorThread;

import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * <p/> 负责启动后台的<code>MonitorThread</code> 的Servlet
 */
public class StartMonitor extends HttpServlet {

	/** 构造监控线程，并设置监控线程的运行环境Application，启动监控线程 */
	public void init(ServletConfig config) throws ServletException {
		try {
			ServletContext application = config.getServletContext();
			MonitorThread thr = new MonitorThread();
			thr.setApplication(application);
			application.setAttribute("TRSWAS_Thread_Monitor", thr);
			thr.start();
			//热词统计线程，每隔hotwordtime秒统计一次访问日志中的检索词
			HotwordThread hotword = new HotwordThread();
			hotword.setApplication(application);
			// A missing bundle, missing key or non-integer value throws here, after the monitor
			// thread has already started, so only the hotword thread stays unstarted.
			hotword.setWaitTime(Integer.parseInt(ResourceBundle.getBundle(
					"com.calbedor.was.resource.wasconfig").getString("hotwordtime")));
			hotword.start();
		}
		//监控线程无法启动时忽略异常
		catch (Exception e) {
		}
	}
}
