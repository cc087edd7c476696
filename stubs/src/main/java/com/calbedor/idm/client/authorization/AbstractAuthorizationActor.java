// Stand-in for com.calbedor.idm.client.authorization.AbstractAuthorizationActor of the single-sign-on
// client library: the base of an application's authorization actor, through which the sign-on agent
// reads the application's groups and roles and assigns them to users. No sign-on logic.
package com.calbedor.idm.client.authorization;

import com.calbedor.idm.client.actor.ActorException;
import com.calbedor.idm.client.actor.SSOUser;
import com.calbedor.idm.client.authorization.bo.Group;
import com.calbedor.idm.client.authorization.bo.Role;

import java.util.List;

public abstract class AbstractAuthorizationActor {

	/** The top groups, as a list of bo.Group. */
	public abstract List listRootGroups() throws ActorException;

	/** The groups under the given one, as a list of bo.Group. */
	public abstract List listSubGroups(Group group) throws ActorException;

	/** Every role, as a list of bo.Role. */
	public abstract List listAllRoles() throws ActorException;

	public abstract boolean isGroupAssigned(Group group, SSOUser user) throws ActorException;

	public abstract boolean isRoleAssigned(Role role, SSOUser user) throws ActorException;

	public abstract void assignToGroup(Group group, SSOUser user) throws ActorException;

	public abstract void removeFromGroup(Group group, SSOUser user) throws ActorException;

	public abstract void assignRole(Role role, SSOUser user) throws ActorException;

	public abstract void revokeRole(Role role, SSOUser user) throws ActorException;
}
