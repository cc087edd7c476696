/*
 * Reads site configuration from the ipr_config table (paths, two IP addresses and several numeric
 * settings) and exposes it through getters and setters. The int constructor loads the first row
 * the query returns into locals. It closes the result set, statement and connection, and only then
 * copies the values in through the setters, so a failed read leaves the declared field defaults.
 * The no-argument constructor skips the database entirely. updateParameterSource writes values
 * back to ipr_config.
 */
package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ParameterSource {
	/**
	 * The two path fields start as null while every other string starts empty; the loader's locals
	 * repeat that split, so the same values appear when ipr_config has no row.
	 */
	String chrForeignImagePath = null;
	String chrSiteTempPath = null;
	int intDownloadType = 0;
	int intPriceMode = 0;
	int intIPLimit = 0;
	int intMaxCountPerDay = 0;
	int intPerPageNum = 0;
	String chrFMPublishPath = "";
	String chrXXPublishPath = "";
	String chrWGPublishPath = "";
	String chrSQPublishPath = "";
	String chrFRPublishPath = "";
	String chrSiteAppPath = "";
	String chrInternetIP = "";
	String chrIntranetIP = "";

	public ParameterSource() {
	}

	/**
	 * The argument is ignored and only selects this loading constructor. An SQLException is caught
	 * after closing the connection and is not rethrown, so callers get an object holding defaults
	 * rather than an error. Anything thrown by DBConnect.getConnection, which sits outside the
	 * try, does propagate.
	 */
	public ParameterSource(int notUsed) throws Exception {

		String tmpchrForeignImagePath = null;
		String tmpchrSiteTempPath = null;
		int tmpintDownloadType = 0;
		int tmpintPriceMode = 0;
		int tmpintIPLimit = 0;
		int tmpintMaxCountPerDay = 0;
		int tmpintPerPageNum = 0;
		String tmpchrFMPublishPath = "";
		String tmpchrXXPublishPath = "";
		String tmpchrWGPublishPath = "";
		String tmpchrSQPublishPath = "";
		String tmpchrFRPublishPath = "";
		String tmpchrSiteAppPath = "";
		String tmpchrInternetIP = "";
		String tmpchrIntranetIP = "";

		Connection conn = DBConnect.getConnection();
		// Column chrSitePath feeds the SiteAppPath property. The intMaxCountPerDay and
		// intPerPageNum columns surface as the DownPrintNums and DisplayNums properties.
		String strSql = "select chrForeignImagePath,chrSiteTempPath,intDownloadType,intPriceMode,intIPLimit,intMaxCountPerDay,chrFMPublishPath,chrSQPublishPath,chrWGPublishPath,chrXXPublishPath,intPerPageNum,chrFRPublishPath,chrSitePath,chrInternetIP,chrIntranetIP from ipr_config";
		try {
			PreparedStatement ps = conn.prepareStatement(strSql);
			ResultSet rs = ps.executeQuery();

			// Only the first row is read. With no row the locals keep their initial values, giving
			// null, zero or empty string. A column holding SQL NULL yields null from getString and
			// 0 from getInt.
			if (rs.next()) {

				tmpchrForeignImagePath = rs.getString("chrForeignImagePath");
				tmpchrSiteTempPath = rs.getString("chrSiteTempPath");
				tmpintDownloadType = rs.getInt("intDownloadType");
				tmpintPriceMode = rs.getInt("intPriceMode");
				tmpintIPLimit = rs.getInt("intIPLimit");
				tmpintMaxCountPerDay = rs.getInt("intMaxCountPerDay");
				tmpintPerPageNum = rs.getInt("intPerPageNum");
				tmpchrFMPublishPath = rs.getString("chrFMPublishPath");
				tmpchrXXPublishPath = rs.getString("chrXXPublishPath");
				tmpchrWGPublishPath = rs.getString("chrWGPublishPath");
				tmpchrSQPublishPath = rs.getString("chrSQPublishPath");
				tmpchrFRPublishPath = rs.getString("chrFRPublishPath");
				tmpchrSiteAppPath = rs.getString("chrSitePath");
				tmpchrInternetIP = rs.getString("chrInternetIP");
				tmpchrIntranetIP = rs.getString("chrIntranetIP");

			}
			rs.close();
			ps.close();
			// The connection is released before the setters run; the setters only assign fields,
			// so nothing after this point needs the database.
			DBConnect.closeConnection(conn);

			setForeignImagePath(tmpchrForeignImagePath);
			setSiteTempPath(tmpchrSiteTempPath);
			setDownloadType(tmpintDownloadType);
			setPriceMode(tmpintPriceMode);
			setIPLimit(tmpintIPLimit);
			setDownPrintNums(tmpintMaxCountPerDay);
			setDisplayNums(tmpintPerPageNum);
			setFMPublishPath(tmpchrFMPublishPath);
			setXXPublishPath(tmpchrXXPublishPath);
			setWGPublishPath(tmpchrWGPublishPath);
			setSQPublishPath(tmpchrSQPublishPath);
			setFRPublishPath(tmpchrFRPublishPath);
			setSiteAppPath(tmpchrSiteAppPath);
			setInternetIP(tmpchrInternetIP);
			setIntranetIP(tmpchrIntranetIP);
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
		}

	}

	public String getForeignImagePath() {
		return chrForeignImagePath;
	}

	public void setForeignImagePath(String chrForeignImagePath) {
		this.chrForeignImagePath = chrForeignImagePath;
	}

	public String getSiteTempPath() {
		return chrSiteTempPath;
	}

	public void setSiteTempPath(String chrSiteTempPath) {
		this.chrSiteTempPath = chrSiteTempPath;
	}

	public int getDownloadType() {
		return intDownloadType;
	}

	public void setDownloadType(int intDownloadType) {
		this.intDownloadType = intDownloadType;
	}

	public int getPriceMode() {
		return intPriceMode;
	}

	public void setPriceMode(int intPriceMode) {
		this.intPriceMode = intPriceMode;
	}

	public int getIPLimit() {
		return intIPLimit;
	}

	public void setIPLimit(int intIPLimit) {
		this.intIPLimit = intIPLimit;
	}

	/**
	 * DownPrintNums is backed by the intMaxCountPerDay column value, despite the differing name.
	 */
	public int getDownPrintNums() {
		return intMaxCountPerDay;
	}

	public void setDownPrintNums(int intMaxCountPerDay) {
		this.intMaxCountPerDay = intMaxCountPerDay;
	}

	/**
	 * DisplayNums is backed by the intPerPageNum column value.
	 */
	public int getDisplayNums() {
		return intPerPageNum;
	}

	public void setDisplayNums(int intPerPageNum) {
		this.intPerPageNum = intPerPageNum;
	}

	public String getFMPublishPath() {
		return chrFMPublishPath;
	}

	public void setFMPublishPath(String chrFMPublishPath) {
		this.chrFMPublishPath = chrFMPublishPath;
	}

	public String getXXPublishPath() {
		return chrXXPublishPath;
	}

	public void setXXPublishPath(String chrXXPublishPath) {
		this.chrXXPublishPath = chrXXPublishPath;
	}

	public String getWGPublishPath() {
		return chrWGPublishPath;
	}

	public void setWGPublishPath(String chrWGPublishPath) {
		this.chrWGPublishPath = chrWGPublishPath;
	}

	public String getSQPublishPath() {
		return chrSQPublishPath;
	}

	public void setSQPublishPath(String chrSQPublishPath) {
		this.chrSQPublishPath = chrSQPublishPath;
	}

	public String getFRPublishPath() {
		return chrFRPublishPath;
	}

	public void setFRPublishPath(String chrFRPublishPath) {
		this.chrFRPublishPath = chrFRPublishPath;
	}

	public String getSiteAppPath() {
		return chrSiteAppPath;
	}

	public void setSiteAppPath(String chrSiteAppPath) {
		this.chrSiteAppPath = chrSiteAppPath;
	}

	public String getInternetIP() {
		return chrInternetIP;
	}

	public void setInternetIP(String chrInternetIP) {
		this.chrInternetIP = chrInternetIP;
	}

	public String getIntranetIP() {
		return chrIntranetIP;
	}

	public void setIntranetIP(String chrIntranetIP) {
		this.chrIntranetIP = chrIntranetIP;
	}

	/**
	 * Description:修改参数设置，只保存chrInternetIP和chrIntranetIP.</p>
	 */

	public void updateParameterSource(String chrForeignImagePath,
			String chrSiteTempPath, int intDownloadType, int intPriceMode,
			int intIPLimit, int intMaxCountPerDay, int intPerPageNum,
			String chrFMPublishPath, String chrXXPublishPath,
			String chrWGPublishPath, String chrSQPublishPath,
			String chrFRPublishPath, String chrSiteAppPath,
			String chrInternetIP, String chrIntranetIP) throws Exception {

		// Every argument except the last two is accepted but not used. The two IP strings pass
		// through Tools.dealSingleQuot before being bound as statement parameters.
		String k_chrInternetIP = Tools.dealSingleQuot(chrInternetIP);
		String k_chrIntranetIP = Tools.dealSingleQuot(chrIntranetIP);

		Connection conn = DBConnect.getConnection();
		// The statement has no WHERE clause, so it sets both IP columns on every row of
		// ipr_config.
		String strSql = "update ipr_config set chrInternetIP=?,chrIntranetIP=? ";
		try {
			PreparedStatement ps = conn.prepareStatement(strSql);
			ps.setString(1, k_chrInternetIP);
			ps.setString(2, k_chrIntranetIP);

			ps.executeUpdate();
			ps.close();
			DBConnect.closeConnection(conn);
		} catch (SQLException e) {
			DBConnect.closeConnection(conn);
			throw e;
		}
	}

}
