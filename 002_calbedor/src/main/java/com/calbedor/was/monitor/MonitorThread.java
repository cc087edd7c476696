/*
 * Acts as a watchdog thread for configuration loading. It starts a LoadConfigThread for the same
 * ServletContext and schedules MyTask every minute on a daemon Timer. It then repeatedly sleeps
 * and checks the context attribute TRSWAS_Thread_LoadConfig. When no registered load thread
 * reports itself living, it starts a new one and waits another interval before checking again.
 * After the first sleep, the interval is copied from the load thread's wait time.
 */
package com.calbedor.was.monitor;

import com.calbedor.was.WASException;
import com.calbedor.was.config.WASConfig;

import java.util.Timer;

import javax.servlet.ServletContext;

/**
 * 监控线程,启动配置加载线程{@link LoadConfigThread},并在其不再运行时重新启动.
 */
public class MonitorThread extends Thread
{


    public MonitorThread()
    {
    }

    public MonitorThread(Runnable target)
    {
        super(target);
    }

    public MonitorThread(Runnable target, String name)
    {
        super(target, name);
    }

    public MonitorThread(String name)
    {
        super(name);
    }

    public MonitorThread(ThreadGroup group, Runnable target)
    {
        super(group, target);
    }

    public MonitorThread(ThreadGroup group, Runnable target, String name)
    {
        super(group, target, name);
    }

    public MonitorThread(ThreadGroup group, String name)
    {
        super(group, name);
    }

    /**
     * 存储应用对象的Application对象
     */
    public ServletContext m_App;

    /**
     * 设置应用对象的Application对象,RECORD,如果类变量未置为null,会一直引用这块内存,浪费资源
     * @param app ServletContext
     */
    public void setApplication(ServletContext app)
    {
        m_App = app;
    }

    /**
     * 获取应用对象的Application对象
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
     * 线程的执行方法
     * 启动配置加载线程,并循环监测其是否仍在运行
     */
    public synchronized void run()
    {
        try
        {
            if(m_App == null)
                throw new WASException("21009#application对象为空#MonitorThread.run#");

               LoadConfigThread ltLoadConfig = runLoadThread();
               // 每天0点清空当天的扣费记录：MyTask在0点0分那一分钟内被触发时执行，故每分钟触发一次
               new Timer(true).schedule(new MyTask(m_App), 0, 60 * 1000);

            // The first sleep uses this object's own m_WaitTime, 180 seconds by default.
            // Afterwards the interval is copied from the load thread, whose value by then comes
            // from the config's load time.
            Thread.sleep(m_WaitTime*1000);  //休眠X秒后，再读取加载线程的状态
            m_WaitTime = ltLoadConfig.getWaitTime();
            m_WASConfig = ltLoadConfig.getWASConfig();

            // m_WaitTime is not changed inside the loop, so a negative copied interval skips the
            // loop entirely. Otherwise the loop runs until an exception such as an interrupt ends
            // it.
            while(m_WaitTime>=0)
            {
                Thread.sleep(m_WaitTime*1000);
                //监测线程是否正在运行
                LoadConfigThread ltMonitor = null;
                // Checks the registration through the context instead of ltLoadConfig, so any load
                // thread registered under that key counts.
                ltMonitor = isLoadThreadRun();
                if(ltMonitor == null)
                {
                    //线程不正在运行
                    ltLoadConfig = this.runLoadThread();

                    // Gives the new thread time to register itself and set m_isLiving before the
                    // next check.
                    Thread.sleep(m_WaitTime*1000);
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * 根据监控线程，如果程序不在使用，又重新运行一个加载新的配置信息但from程
     * @return LoadConfigThread
     */
    public synchronized LoadConfigThread runLoadThread(){
        // Each call creates and starts a new thread; it does not stop or replace any earlier one.
        LoadConfigThread ltLoadConfig = new LoadConfigThread();
        ltLoadConfig.setApplication(this.m_App);
        ltLoadConfig.start();
        return ltLoadConfig;
    }

    /**
     * 检测线程是否运行正常
     * @throws WASException
     * @return LoadConfigThread 正在运行的加载线程,否则为null
     */
    public synchronized LoadConfigThread isLoadThreadRun() throws WASException
    {
        if(m_App == null)
            throw new WASException("21009#application对象为空#MonitorThread.isLoadThreadRun#");

        Object oLoadConfingThread = m_App.getAttribute("TRSWAS_Thread_LoadConfig");

        if(oLoadConfingThread != null){
            LoadConfigThread thread = (LoadConfigThread)oLoadConfingThread;
            // A thread that ended by interrupt or exception has cleared its flag and is reported
            // as not running.
            if(thread.isLiving() ){
                return thread;
            }
        }
        return null;
    }

}
