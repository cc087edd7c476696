/*
 * Maps authorization requests onto static calls of GroupManager and RoleManager, and holds no
 * state of its own. The list methods return those managers' results as they are. Membership and
 * role methods first look up a WAS group or role from the business object's id, then act on that
 * object's name together with the user's user name. When the lookup finds nothing, checks answer
 * false and changes do nothing. Every exception raised along the way reaches the caller as an
 * ActorException.
 */
package com.calbedor.idm.client.authorization;

import com.calbedor.idm.client.actor.ActorException;
import com.calbedor.idm.client.actor.SSOUser;
import com.calbedor.idm.client.authorization.bo.Group;
import com.calbedor.idm.client.authorization.bo.Role;
import com.calbedor.was.admin.GroupManager;
import com.calbedor.was.admin.RoleManager;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.config.WASRole;

import java.util.List;

/**
 * <p>Wrap WAS API about authorization</p>

 * @see com.calbedor.idm.client.authorization.bo.Group
 * @see com.calbedor.idm.client.authorization.bo.Role
 */
public class WASAuthorizationActor extends AbstractAuthorizationActor
{
    /**
     * 父类方法重写
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#listRootGroups()
     */
    @Override
    public List listRootGroups() throws ActorException {
        List list = null;
        try {
            // The list comes straight from GroupManager; it is not filtered or wrapped into Group
            // objects here.
            list = GroupManager.listRootGroups();
        } catch (Exception e) {
            // The original exception is kept as the cause, so callers see only ActorException but
            // can still reach the underlying error.
            throw new ActorException(e.getMessage(), e);
        }
        return list;
    }

    /** 
     * 父类方法重写
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#listSubGroups(com.calbedor.idm.client.authorization.bo.Group)
     */
    @Override
    public List listSubGroups(Group group) throws ActorException {
        List list = null;
        try {
            // A null group makes getId throw a NullPointerException; that is caught below and
            // rethrown as ActorException.
            list =  GroupManager.listSubGroups(group.getId());
        } catch (Exception e) {
            throw new ActorException(e.getMessage(), e);
        }
        return list;
    }

    /** 
     * 父类方法重写
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#listAllRoles()
     */
    @Override
    public List listAllRoles() throws ActorException {
        List list = null;
        try {
            // The result is returned as GroupManager's siblings are: whatever RoleManager hands
            // back, unchanged.
            list = RoleManager.listAllRoles();
        } catch (Exception e) {
            throw new ActorException(e.getMessage(), e);
        }
        return list;
    }

    /**
     * 父类方法重写
     * @throws ActorException 
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#isGroupAssigned(com.calbedor.idm.client.authorization.bo.Group, com.calbedor.idm.client.actor.SSOUser)
     */
    @Override
    public boolean isGroupAssigned(Group ssoGroup, SSOUser ssoUser)
            throws ActorException {
        boolean isGroupAssigned = false;
        try {
            // Group ids arrive as strings but are looked up as ints. For example, "12" becomes 12,
            // while "g12" makes parseInt throw NumberFormatException, which ends up as an
            // ActorException.
            WASGroup group = GroupManager.getGroupsByID(Integer.parseInt(ssoGroup.getId()));
            if (null == group) {
                // An id with no matching group counts as not assigned, and the user is never
                // consulted.
                return false;
            }
            // Membership is tested by group name and user name, not by ids, so the resolved
            // group's name is what matters.
            isGroupAssigned = GroupManager.isGroupAssigned(group.getName(), ssoUser.getUserName());
        } catch (Exception e) {
            // Unlike the list methods, only the message is carried over here; the cause is not
            // attached.
            throw new ActorException(e.getMessage());
        }
        
        return isGroupAssigned;
    }

    /**
     * 父类方法重写
     * @throws ActorException 
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#isRoleAssigned(com.calbedor.idm.client.authorization.bo.Role, com.calbedor.idm.client.actor.SSOUser)
     */
    @Override
    public boolean isRoleAssigned(Role ssoRole, SSOUser ssoUser)
            throws ActorException {
        boolean isRoleAssigned = false;
        try {
            // Role ids are passed on as they are, with no integer parsing, unlike the group
            // methods.
            WASRole role = RoleManager.getRoleByID(ssoRole.getId());
            if (null == role) {
                // A role that cannot be found is reported as not assigned.
                return false;
            }
            isRoleAssigned = RoleManager.isRoleAssigned(role.getRoleName(), ssoUser.getUserName()); 
        } catch (Exception e) {
            throw new ActorException(e.getMessage());
        }
        
        return isRoleAssigned;
    }

    /**
     * 父类方法重写
     * @throws ActorException 
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#assignToGroup(com.calbedor.idm.client.authorization.bo.Group, com.calbedor.idm.client.actor.SSOUser)
     */
    @Override
    public void assignToGroup(Group ssoGroup, SSOUser ssoUser)
            throws ActorException {
        try {
            // This uses the same string-to-int lookup as isGroupAssigned, so a non-numeric id
            // fails with ActorException before any change is made.
            WASGroup group = GroupManager.getGroupsByID(Integer.parseInt(ssoGroup.getId()));
            if (null == group) {
                // A missing group ends the call quietly, and the caller gets no signal that
                // nothing was assigned.
                return;
            }
            GroupManager.assignToGroup(group.getName(), ssoUser.getUserName());
        } catch (Exception e) {
            throw new ActorException(e.getMessage());
        }
    }

    /**
     * 父类方法重写
     * @throws ActorException 
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#removeFromGroup(com.calbedor.idm.client.authorization.bo.Group, com.calbedor.idm.client.actor.SSOUser)
     */
    @Override
    public void removeFromGroup(Group ssoGroup, SSOUser ssoUser)
            throws ActorException {
        try {
            // The group is resolved first so that removal can work by name; an unknown id returns
            // without error.
            WASGroup group = GroupManager.getGroupsByID(Integer.parseInt(ssoGroup.getId()));
            if (null == group) {
                return;
            }
            GroupManager.removeFromGroup(group.getName(), ssoUser.getUserName());
        } catch (Exception e) {
            throw new ActorException(e.getMessage());
        }
    }

    /**
     * 父类方法重写
     * @throws ActorException 
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#assignRole(com.calbedor.idm.client.authorization.bo.Role, com.calbedor.idm.client.actor.SSOUser)
     */
    @Override
    public void assignRole(Role ssoRole, SSOUser ssoUser)
            throws ActorException {
        try {
            // Role lookup precedes the change, and a role that is not found means no assignment
            // takes place.
            WASRole role = RoleManager.getRoleByID(ssoRole.getId());
            if (null == role) {
                return;
            }
            RoleManager.assignRole(role.getRoleName(), ssoUser.getUserName());
        } catch (Exception e) {
            throw new ActorException(e.getMessage());
        }
    }

    /**
     * 父类方法重写
     * @throws ActorException 
     * @see com.calbedor.idm.client.authorization.AbstractAuthorizationActor#revokeRole(com.calbedor.idm.client.authorization.bo.Role, com.calbedor.idm.client.actor.SSOUser)
     */
    @Override
    public void revokeRole(Role ssoRole, SSOUser ssoUser)
            throws ActorException {
        try {
            WASRole role = RoleManager.getRoleByID(ssoRole.getId());
            if (null == role) {
                return;
            }
            // Revocation is done by role name and user name, mirroring assignRole.
            RoleManager.revokeRole(role.getRoleName(), ssoUser.getUserName());
        } catch (Exception e) {
            throw new ActorException(e.getMessage());
        }
    }
}
