// Stand-in for com.calbedor.idm.client.authorization.bo.Group of the single-sign-on client library:
// an application group as handed to the sign-on agent (id and name).
package com.calbedor.idm.client.authorization.bo;

public class Group {

	private final String id;

	private final String name;

	public Group(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
