// Stand-in for com.calbedor.idm.client.actor.SSOGroup of the single-sign-on client library: a group
// as the sign-on server sends it to the application (no sign-on logic).
package com.calbedor.idm.client.actor;

import java.util.Properties;

public class SSOGroup {

	private final String parentGroupId;

	private final String groupDesc;

	private final Properties properties = new Properties();

	/** parentGroupId is the decimal id of the parent group in the application. */
	public SSOGroup(String parentGroupId, String groupDesc) {
		this.parentGroupId = parentGroupId;
		this.groupDesc = groupDesc;
	}

	public String getParentGroupId() {
		return parentGroupId;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	/** A property of the group, e.g. "groupDisplayName"; null when not set. */
	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}
}
