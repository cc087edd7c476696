// Stand-in for com.calbedor.idm.client.actor.SSOUser of the single-sign-on client library: a user as
// the sign-on server sends it to the application (no sign-on logic).
package com.calbedor.idm.client.actor;

import java.util.Properties;

public class SSOUser {

	private final String userName;

	private final SSOGroup ssoGroup;

	private final Properties properties = new Properties();

	public SSOUser(String userName, SSOGroup ssoGroup) {
		this.userName = userName;
		this.ssoGroup = ssoGroup;
	}

	public String getUserName() {
		return userName;
	}

	public SSOGroup getSSOGroup() {
		return ssoGroup;
	}

	/** A property of the user, e.g. "plainUserPwd" or "actived"; null when not set. */
	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}
}
