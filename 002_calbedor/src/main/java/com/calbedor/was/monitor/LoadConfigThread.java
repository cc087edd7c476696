/*
 * Runs as a thread that keeps the application-wide WASConfig current. Once given a ServletContext,
 * it registers itself under the context attribute TRSWAS_Thread_LoadConfig. It then builds a new
 * WASConfig, stores it as the attribute wasconfig, and sleeps and reloads in a loop. After every
 * load the sleep interval is taken from the config's load time. The loop stops when that interval
 * is zero or below, or when m_AllowRun is cleared. MonitorThread reads m_isLiving to decide
 * whether to start a replacement, and setApplication must be called before start.
 */
package com.calbedor.was.monitor;

import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;

import javax.servlet.ServletContext;

/**
 * 秒类线程,根据指定的时间间隔reload配置,将配置信息存入application级对象中.
 * 创建线程参加{@link MonitorThread}
 */
public class LoadConfigThread extends Thread
{
    public LoadConfigThread()
    {
    }

    public LoadConfigThread(Runnable target)
    {
        super(target);
    }

    public LoadConfigThread(Runnable target, String name)
    {
        super(target, name);
    }

    public LoadConfigThread(String name)
    {
        super(name);
    }

    public LoadConfigThread(ThreadGroup group, Runnable target)
    {
        super(group, target);
    }

    public LoadConfigThread(ThreadGroup group, Runnable target, String name)
    {
        super(group, target, name);
    }

    public LoadConfigThread(ThreadGroup group, String name)
    {
        super(group, name);
    }

    /**
     * Must be set before start; run and loadConfig throw WASException while it is null.
     */
    public ServletContext m_App;

    /**
     * 设置ServletContext对象,RECORD,如果类变量未置为null,会一直引用这块内存,浪费资源
     * @param app ServletContext
     */
    public void setApplication(ServletContext app)
    {
        m_App = app;
    }

    /**
     * 获取ServletContext对象
     * @return ServletContext
     */
    public ServletContext getApplication()
    {
        return m_App;
    }

    /**
     * 线程执行一次后的等待的时间
     */
    public int m_WaitTime = 180;

    /**
     * 设置线程等待指定时间后,再进行一次线程执行
     * @param waittime int
     */
    public void setWaitTime(int waittime)
    {
        m_WaitTime = waittime;
    }

    /**
     * 获取线程执行一次后的等待的时间
     * @return int
     */
    public int getWaitTime()
    {
        return m_WaitTime;
    }

    /**
     * 是否允许程序进行循环加载配置信息,
     * 在外部是间开关类
     */
    public boolean m_AllowRun = true;

    /**
     * 设置继续进行reload配置信息
     * @param allowrun boolean
     */
    public void setAllowRun(boolean allowrun)
    {
        m_AllowRun = allowrun;
    }

    /**
     * 判断是否继续进行reload配置信息
     * @return boolean
     */
    public boolean getAllowRun()
    {
        return m_AllowRun;
    }

    /**
     * 存储应用配置信息的类
     */
    public WASConfig m_WASConfig;

    /**
     * 获取存储应用配置信息的类
     * @return WASConfig
     */
    public WASConfig getWASConfig()
    {
        return m_WASConfig;
    }

    /**
     * 用于判断线程是否执行的类变量
     */
    public boolean m_isLiving;

    /**
     * 在调用start方法后,线程执行后设置为true
     * @return boolean
     */
    public boolean isLiving()
    {
        return m_isLiving;
    }

    /**
     * 线程的执行方法
     * 调用loadConfig,循环加载配置
     */
    public synchronized void run()
    {
        try
        {
            if(m_App == null)
                throw new WASException("21009#application对象为空#LoadConfigThread.run#");

            //如共享该线程，则需要存储该类
            m_isLiving = true;
            String contextfilename = "";

            //Servlet的属性中，所以存在一个唯一的键,记录当前商为的Application属于属于那个应用
            m_App.setAttribute("TRSWAS_Thread_LoadConfig", this);

            //首次加载配置信息
            m_WASConfig = this.loadConfig(true);

            try
            {
                // The loaded config decides the interval and overwrites any value given to
                // setWaitTime. For example, a load time of 300 means a sleep of 300000 ms between
                // reloads.
                m_WaitTime = m_WASConfig.getConfigLoadTime();

                // A load time of zero or below ends the loop, so the config itself can switch
                // periodic reloading off. m_AllowRun is only tested after each sleep and reload.
                while((m_WaitTime > 0) && m_AllowRun)
                {
                    Thread.sleep(m_WaitTime*1000); //休眠X秒后，在加载配置信息文件
                    m_WASConfig = this.loadConfig(false); //循环加载配置
                    m_WaitTime = m_WASConfig.getConfigLoadTime();
                }
            }
            catch(InterruptedException ex)
            {
                // An interrupt or another exception clears m_isLiving. A normal exit leaves
                // it true, so the monitor still counts this thread as running.
                m_isLiving = false;
            }
        }
        catch(Exception ex)
        {
            m_isLiving = false;
            ex.printStackTrace();
        }
    }

    /**
     * /loadConfig,不断进行配置信息加载
     * @param isInitial boolean
     * @throws WASException
     * @return WASConfig
     */
    public synchronized WASConfig loadConfig(boolean isInitial) throws WASException
    {
        if(m_App == null)
            throw new WASException("21009#application对象为空#LoadConfigThread.loadConfig#");

        try
        {
            WASConfig wasConfig = (WASConfig) m_App.getAttribute("wasconfig");

            // The first load always builds a fresh WASConfig and replaces the attribute. Later
            // loads reuse the stored object and call reSetConfig on it, so code holding the
            // attribute keeps the same instance. A fresh one is also built if the attribute has
            // been removed.
            if((wasConfig == null) || (isInitial == true))
            {
                wasConfig = new WASConfig();

                m_App.setAttribute("wasconfig",wasConfig);
            }
            else
                wasConfig.reSetConfig();

            return wasConfig;
        }
        catch(WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WASException("20001#加载WAS配置信息时出现异常#LoadConfigThread.loadConfig#" + ex.getMessage());
        }
    }


}
