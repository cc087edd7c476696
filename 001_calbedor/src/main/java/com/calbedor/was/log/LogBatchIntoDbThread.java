/*
 * Periodically saves buffered search logs into a TRS database and then updates hot-word
 * statistics. The constructor reads the batch size and interval from configuration and registers
 * this thread and the size on LogInMemory's static fields. run loops forever: it waits up to
 * mSleepTime milliseconds or until _notify wakes it, then saves either a Vector handed over
 * through setVector or the live LogInMemory.mLogs. insert writes each LogItem as a text record
 * into a GBK temp file, creates the database if it is absent, bulk-loads the file and deletes it.
 * statHotWord then asks LogManager to compute and store hot words for each configured channel.
 */
package com.calbedor.was.log;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.was.admin.LogManager;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * 定时保存日志的线程类
 */
public class LogBatchIntoDbThread extends Thread {

	/**
	 * Holds the batch being saved, which is either the Vector given to setVector or the shared
	 * LogInMemory.mLogs. insert empties it by removing items from the front, so an empty vector
	 * tells run that the batch is finished.
	 */
	Vector mLogs = null;// logs是要存放LogItem对象的Vector
	LogInMemory mLogsObject = null;
	/**
	 * Kept in milliseconds, while the configured value is in seconds, so logsleeptime=30 gives
	 * 30000.
	 */
	int mSleepTime;// sleep时间
	ConfigData mConfigData = null;
	// mAppConfig用于获取生成入库文件的临时路径
	AppConfig mAppConfig = null;

	LogBatchIntoDbThread(ConfigData configData, AppConfig appConfig)
			throws WASException {
		// 读取配置文件的logmaxsize项,设置Cache的值
		// 如果异常则设为10000条
		if (configData == null) {
			throw new WASException(1001
					+ "#"
					+ "启动自动保存日志线程异常"
					+ "#"
					+ "LogBatchIntoDbThread.LogBatchIntoDbThread#"
					+ "configData=null");
		}
		if (appConfig == null) {
			throw new WASException(1001
					+ "#"
					+ "启动自动保存日志线程异常"
					+ "#"
					+ "LogBatchIntoDbThread.LogBatchIntoDbThread#"
					+ "appConfig=null");
		}
		int maxSize = 0;
		try {
			// If the key is missing or not a number, the exception is caught and 10000 is used
			// instead.
			String strMaxSize = configData.getCfgHash().get(
					"logmaxsize").toString();
			maxSize = Integer.parseInt(strMaxSize);
		} catch (Exception e) {
			maxSize = 10000;
		}

		// 读取配置文件的logsleeptime项,设置线程的SleepTime
		// 如果异常则设为600秒
		try {
			String strSleepTime = configData.getCfgHash().get(
					"logsleeptime").toString();
			mSleepTime = Integer.parseInt(strSleepTime);
			mSleepTime = mSleepTime * 1000;
		} catch (Exception e) {
			mSleepTime = 600000;
		}
		// The size and this thread are stored statically, so LogInMemory sees the values of the
		// most recently constructed instance.
		LogInMemory.mThread = this;
		LogInMemory.mMaxSize = maxSize;
		mConfigData = configData;
		mAppConfig = appConfig;
	}

	/**
	 * 自定义等待函数方法
	 * 
	 * @param time
	 *            要等待的毫秒时间
	 */
	public void _wait(long time) throws InterruptedException {
		// wait and notify must be called while holding this object's monitor, or they throw
		// IllegalMonitorStateException. A wake-up before the timeout is handled by run just like a
		// timeout.
		synchronized (this) {
			this.wait(time);
		}
	}

	/**
	 * 自定义唤醒函数方法
	 */
	public void _notify() {
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * 此线程每隔mSleepTime毫秒运行一次
	 */
	public void run() {
		// An InterruptedException is swallowed, so an interrupt only ends the current wait and the
		// loop continues.
		while (true) {
			try {
				// 等待
				_wait(mSleepTime);
			} catch (InterruptedException e) {
			}

			// 唤醒后，执行insert()方法，将临时vector中的日志数据插入到DB中；
			// 交来的vector已入库完毕时（定时唤醒），改为把当前存日志的vector入库
			if (mLogs == null || mLogs.size() == 0)
				mLogs = LogInMemory.mLogs;
			if (mLogs != null && mLogs.size() > 0)
				insert();

			// 执行搜索热词统计方法，该方法按照配置文件中的配置，统计热词，存入TRS表中
			statHotWord();
		}
	}

	/**
	 * 把日志数据集合赋值到临时vector对象中
	 * 
	 * @param pLogs
	 *            日志数据集合
	 */
	public void setVector(Vector pLogs) {
		mLogs = pLogs;
	}

	/**
	 * 此方法将日志信息批量插入到TRS库中
	 * 
	 */
	public void insert() {
		FileOutputStream fos = null;
		Writer outWriter = null;
		TRSConnection conn = null;
		String trsLoadFile = "";
		try {
			// 创建唯一命名的trs文件用于批量入库
			String tmpPath = mAppConfig.getTempPath();
			if (StringUtil.isEmpty(tmpPath))
				throw new WASException(1001
						+ "#" + "temp路径为空！" + "#"
						+ "LogBatchIntoDbThread.insert#");
			// The file name is the current time in milliseconds plus .trs, placed in the
			// configured temp directory.
			trsLoadFile = tmpPath + File.separator + System.currentTimeMillis()
					+ ".trs";
			fos = new FileOutputStream(trsLoadFile);
			outWriter = new OutputStreamWriter(fos, "GBK");
			// Each record begins with a <REC> line followed by <field>=value lines. word2 joins
			// channel and word, so channel 5 with word "tax" gives 5_tax.
			while (mLogs != null && mLogs.size() > 0) {
				LogItem searchLog = (LogItem) mLogs.remove(0);
				outWriter.write("<REC>\n");
				outWriter.write("<ip>=" + searchLog.getRemoteAddress() + "\n");
				outWriter.write("<channelid>=" + searchLog.getChannelID() + "\n");
				outWriter.write("<word1>=" + searchLog.getSearchWord() + "\n");
				outWriter.write("<word2>=" + searchLog.getChannelID() + "_"
						+ searchLog.getSearchWord() + "\n");
				outWriter.write("<date>=" + searchLog.getSearchTime() + "\n");
				outWriter.write("<resultnum>=" + searchLog.getResultNum()
						+ "\n");
			}
			// The writer and stream are closed before loading, so all buffered text is flushed to
			// the file that the TRS load reads.
			outWriter.close();
			fos.close();
			// The logdatasource entry names which configured data source holds the log database.
			String dsid = mConfigData.getCfgHash().get("logdatasource").toString();
			DataSource ds = mConfigData.getMapDataSource().getDataSource(dsid);
			// 创建TRSConnection
			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(),
					ds.getTrsUserName(), ds.getTrsPassword());
			TRSDataBase db = null;
			// 创建数据库,字段，模拟日志表
			String dbName = ds.getTrsUserName() + "." + LogInMemory.wasLogDB;
			// 判断模拟日志表的trs文件是否存在,创建或打开TRS库
			TRSDataBase[] dbs = conn.getDataBases(dbName);
			// When no database by this name exists, one is created with six columns whose names
			// match the field tags written above.
			if (dbs.length == 0) {
				// 创建字段
				TRSDataBaseColumn[] trsDatabaseColumn = new TRSDataBaseColumn[6];
				trsDatabaseColumn[0] = new TRSDataBaseColumn(dbName, "ip");
				trsDatabaseColumn[0].setIntProperty("TYPE", 66);
				trsDatabaseColumn[1] = new TRSDataBaseColumn(dbName, "channelid");
				trsDatabaseColumn[1].setIntProperty("TYPE", 65);
				trsDatabaseColumn[2] = new TRSDataBaseColumn(dbName, "word1");
				trsDatabaseColumn[2].setIntProperty("TYPE", 66);
				trsDatabaseColumn[3] = new TRSDataBaseColumn(dbName, "word2");
				trsDatabaseColumn[3].setIntProperty("TYPE", 66);
				trsDatabaseColumn[4] = new TRSDataBaseColumn(dbName, "date");
				trsDatabaseColumn[4].setIntProperty("TYPE", 64);
				trsDatabaseColumn[5] = new TRSDataBaseColumn(dbName, "resultnum");
				trsDatabaseColumn[5].setIntProperty("TYPE", 65);

				TRSDataBase trsDatabase = new TRSDataBase(conn, dbName);
				trsDatabase.addColumn(trsDatabaseColumn);
				trsDatabase.create();
				db = trsDatabase;
			} else {
				db = new TRSDataBase(conn, dbName);
			}
			// All records in the temp file are loaded into the database in one call.
			db.loadRecords(trsLoadFile, null, false);
		} catch (Exception ex) {
			Log4JTool.error(ex);
		} finally {
			if (conn != null)
				conn.close();
			// The temp file is deleted in finally, so it is removed whether the load succeeded or
			// an exception was logged.
			File loadFile = new File(trsLoadFile);
			loadFile.delete();
		}
	}

	/**
	 * 此方法根据配置信息，统计相应的热词，并且插入到指定库中
	 * 
	 */
	public void statHotWord() {
		// 无返回结果
		// 读取自动统计配置文件：autostat.properties
		boolean autorun = false;
		int wordnum = 0;
		String channelid = "";
		// The bundle is read again on every cycle. A missing or unparsable key falls back to
		// autorun false, wordnum 10 or an empty channel list.
		ResourceBundle rb = ResourceBundle
				.getBundle("com.calbedor.was.resource.autostat");
		try {
			autorun = Boolean.parseBoolean(rb.getString("autorun"));
		} catch (Exception e) {
			autorun = false;
		}
		try {
			wordnum = Integer.parseInt(rb.getString("wordnum"));
		} catch (Exception e) {
			wordnum = 10;
		}
		try {
			channelid = rb.getString("channelid");
		} catch (Exception e) {
			channelid = "";
		}
		// 执行统计方法,将结果插入表中
		if (autorun == false || StringUtil.isEmpty(channelid) || wordnum <= 0)
			return;
		// Channels are separated by semicolons, so "1;;3" yields three entries, and the empty
		// middle one is skipped.
		String[] channels = channelid.split(";");
		for (int i = 0; i < channels.length; i++) {
			if (StringUtil.isEmpty(channels[i]))
				continue;// one channel stat one hotword table
			LogItem[] items = LogManager
					.statLog(mConfigData, wordnum, channels[i]);
			LogManager.log2HotWord(mConfigData, items, channels[i]);
		}
	}
}
