/*
 * Mutable bean for one IP access rule: a user name, an application, and the allowed and denied IP
 * ranges, all kept as strings. Fields start null, and their format is not checked here.
 */
package com.calbedor.was.config;

public class IPFilter {

	
	//用户名
	private String userName;
	
	//允许访问的ip段
	private String allowip;
	
	//禁止访问的ip段
	private String denyip;
	
	//app应用
	private String app;

	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAllowip() {
		return allowip;
	}

	public void setAllowip(String allowip) {
		this.allowip = allowip;
	}

	public String getDenyip() {
		return denyip;
	}

	public void setDenyip(String denyip) {
		this.denyip = denyip;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}
	
	
}
