/*
 * Runs a background loop that repeatedly passes the servlet context, together with its "appconfig"
 * and "wasconfig" attributes, to KeyValidateEncpt.runThread, sleeping m_iWaitTime seconds between
 * rounds. setApp must be called before the thread starts, because run gives up at once on a null
 * context. The loop runs while runflag holds; stopThread clears the flag, stores a message under
 * "waskeyvalidate" in the context and then throws.
 */
package com.calbedor.was.monitor;

import com.calbedor.was.admin.KeyValidateEncpt;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import javax.servlet.ServletContext;

public class LoadConfigThread extends Thread
{
	/**
	 * Pause between validation rounds, in seconds; run multiplies it by 1000 for Thread.sleep, so
	 * 180 gives 180000 ms.
	 */
	private int m_iWaitTime = 180; //默认3分钟
	private ServletContext m_app=null;
	private boolean runflag = true;
    private ConfigData m_ConfigData;
	public LoadConfigThread() {
	}

	public LoadConfigThread(Runnable target) {
		super(target);
	}

	public LoadConfigThread(Runnable target, String name) {
		super(target, name);
	}

	public LoadConfigThread(String name) {
		super(name);
	}

	public LoadConfigThread(ThreadGroup group, Runnable target) {
		super(group, target);
	}

	public LoadConfigThread(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	public LoadConfigThread(ThreadGroup group, String name) {
		super(group, name);
	}

	/**
	 * Always ends by throwing WASException, so callers must catch it; setApp must have been called
	 * first.
	 */
	public synchronized void stopThread() throws WASException
    {
        runflag = false;
		m_app.setAttribute("waskeyvalidate","KEY过期或不匹配！");
        throw new WASException("1001#加载配置信息线程中止#LoadConfigThread.stopthread#");
    }

    public synchronized boolean getRunFlag()
    {
        return runflag;
    }
	public synchronized void run()
    {
	    try
        {
    		if(m_app==null)
    		{
    			throw new WASException("1001#application对象为空#LoadConfigThread.run#");
    		}

    		//循环验证key
    		AppConfig appConfig = (AppConfig)m_app.getAttribute("appconfig");
            // Both config objects are read once, before the loop, so a later replacement of these
            // context attributes is not seen by this thread.
            ConfigData configData = (ConfigData)m_app.getAttribute("wasconfig");
    		while(getRunFlag())
    		{
    			KeyValidateEncpt obj=null;
                try
                {
                    obj = KeyValidateEncpt.getInstance();

                } catch (Exception e)
                {
                    Log4JTool.error(e);
                }
                obj.runThread(m_app,appConfig,configData);
    			this.sleep(this.m_iWaitTime * 1000);
    		}
    	}
        catch (Exception e)
        {
            // Any exception, including an interrupt during sleep, is logged and ends the thread.
            Log4JTool.error(e);
        }
    }


	public synchronized void setApp(ServletContext app)
	{
		m_app=app;

	}

	public synchronized ServletContext getApp()
	{
		return m_app;
	}

	public void setWaitTime(int iWaitTime)
	{
		m_iWaitTime = iWaitTime;
	}

	public int getWaitTime()
	{
		return m_iWaitTime;
	}
    
    public void setConfigData(ConfigData configData)
    {
    	m_ConfigData=configData;
    }
    
    public ConfigData getConfigData()
    {
    	return m_ConfigData;
    }
}
