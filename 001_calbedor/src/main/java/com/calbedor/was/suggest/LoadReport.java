/*
 * Holds one snapshot of index-load progress: records loaded, total records, percent complete and a
 * status text. writeProgressInfo fills it and stores it in the session under
 * was_intellect_loadreport.
 */
package com.calbedor.was.suggest;

/**
 * 创建数据装库监控信息对象
 * 
 */
public class LoadReport {
	int loadRec;
	int totalRec;
	int percent;
	String status;

	public LoadReport() {
	}

	public int getLoadRec() {
		return loadRec;
	}

	public void setLoadRec(int loadRec) {
		this.loadRec = loadRec;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getTotalRec() {
		return totalRec;
	}

	public void setTotalRec(int totalRec) {
		this.totalRec = totalRec;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
