package com.calbedor.was.log;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.WASException;
import com.calbedor.was.suggest.IndexMaintain;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * 在内存中缓存搜索日志，由后台线程批量存入TRS库
 */
public class LogInMemory {
	/**
	 * 内存中最大保存条数
	 */
	static int mMaxSize;
	/**
	 * 内存中第一个logs集合
	 */
	private static Vector mLogItems_1 = null;
	/**
	 * 内存中第二个logs集合
	 */
	private static Vector mLogItems_2 = null;
	/**
	 * vector对象，存储着每次出入库的日志数据
	 */
	static Vector mLogs = null;
	/**
	 * 自动执行入库操作的线程
	 */
	static LogBatchIntoDbThread mThread = null;
	/**
	 * 搜索日志存储使用的trs库名
	 */
	public static String wasLogDB = "WAS_SearchLog";
	/** 是否还需要初始化日志线程的标志 */
	public static boolean needInit = true;

	/**
	 * Lazily set to LogInMemory's Class and used as the one lock that all log callers share.
	 */
	static Class logInMemoryClass;// 线程之间共享的Class

	/**
	 * init the log thread! 1.set mLogItems_1 and mLogItems_2 for memory log
	 * arithmetic 2.set needInit flag to false after the log thread is created
	 * 
	 * @param application
	 *            ServletContext
	 * @param configData
	 *            ConfigData
	 * @param appConfig
	 *            AppConfig
	 * @throws WASException
	 *             WASException
	 * @throws IOException
	 *             IOException
	 */
	public static void initLogThread(ServletContext application,
			ConfigData configData, AppConfig appConfig) throws WASException,
			IOException {
		// Both vectors start empty, and the thread gets the first one before it starts. needInit
		// is cleared before start.
		IndexMaintain.init(application);
		System.out.println("LogInMemory.initLogThread start!");
		mLogItems_1 = new Vector();
		mLogItems_2 = new Vector();
		// 先把第一个临时的vector赋值给总的vector对象
		mLogs = mLogItems_1;
		// 创建一个自动更新trs日志表的线程
		mThread = new LogBatchIntoDbThread(configData, appConfig);
		// 线程对象把现在内存中的batch日志数据集合赋值给自身对象的vector对象
		mThread.setVector(mLogs);
		needInit = false;
		mThread.setDaemon(true);
		// 线程的启动
		mThread.start();
		System.out.println("LogInMemory.initLogThread ok!");
	}

	/**
	 * 记录一条日志到内存中
	 * 
	 * @param logItem
	 *            LogItem
	 */
	public static void log(LogItem logItem) {
		Class c = logInMemoryClass;
		if (c == null) {
			try {
				c = Class.forName("com.calbedor.was.log.LogInMemory");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			logInMemoryClass = c;
		}
		// The lock covers only the full-check and the swap. The add below runs outside it.
		synchronized (c) {
			// 如果当前内存中的日志集合尚未赋值，则将临时的第一个vector对象赋值给mLogs
			if (mLogs == null)
				mLogs = mLogItems_1;
			// 如果当前内存日志集合已经存满（超出maxSize的配置值）,则把从内存中取出的日志数据集合出入库
			// 为了避免数据插入的时候有数据进来，设置两个vector对象用于轮询切换赋值给mlogs
			// 1.存储日志数据
			// 2.如果存储数据触发insert操作，其中一个vector在静止状态已被insert完成之后等待进来数据操作，另外一个vector正忙着做insert操作
			if (mLogs.size() >= mMaxSize) {
				// 把日志数据集合赋值给自身对象的vector对象
				mThread.setVector(mLogs);
				// 唤醒线程对象
				mThread._notify();
				changeVector();
			}
		}
		mLogs.add(logItem);
	}

	/**
	 * 每次都把当前的存日志数据的vector对象赋值给在执行insert操作的vector对象，然后当前vector对象和另一个vector对象轮询赋值条件的控制
	 */
	private static void changeVector() {
		// Alternates between the two vectors. Callers hold the class lock.
		if (mLogs == mLogItems_1)
			mLogs = mLogItems_2;
		else
			mLogs = mLogItems_1;
	}

	/**
	 * 获得日志入库线程
	 * 
	 * @return 日志入库线程
	 */
	public static LogBatchIntoDbThread getLogThread() {
		return mThread;
	}
}
