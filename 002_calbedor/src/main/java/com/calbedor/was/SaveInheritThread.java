/*
 * Applies a saved set of inherited grant changes across resources on a background thread. run
 * hands the InheritSave and WASConfig to doSaveInherit. That method maps the target to resource
 * IDs: for a channel this covers the channel's whole subtree, and otherwise it is the single
 * detail ID. Each resource ID then goes to doOneSave, which passes every InheritSaveItem to
 * doOneInheritItem. doOneInheritItem rewrites the user, group or role grant rows and keeps the
 * GrantCheck cache in WASConfig in step. Progress is reported through setTotalItem and addDone on
 * the shared InheritSave.
 */
package com.calbedor.was;

import com.calbedor.usermanage.GrantCheck;
import com.calbedor.usermanage.GroupGrantResource;
import com.calbedor.usermanage.Resource;
import com.calbedor.usermanage.RoleGrantResource;
import com.calbedor.usermanage.UserGrantResource;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ChannelTree;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.grant.InheritSave;
import com.calbedor.was.grant.InheritSaveItem;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.tree.Node;

import java.util.Vector;


public class SaveInheritThread extends Thread {

    WASConfig m_WASConfig = null;

    /**
     * Besides being passed to doSaveInherit, this field is read directly by doOneInheritItem for
     * the save type, so that method needs an instance built with the two-argument constructor.
     */
    InheritSave m_InheritSave = null;

    public SaveInheritThread() {
    }

    public SaveInheritThread(InheritSave inheritsave, WASConfig config) {
        this.m_InheritSave = inheritsave;
        this.m_WASConfig = config;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            if (WASDebug.isDebugLevel(64)) {
                System.out.print("com.calbedor.was.SaveInheritThread.run->\nRun a WAS Inherit Save Thread\n");
            }
            doSaveInherit(this.m_InheritSave, this.m_WASConfig);
        } catch (Exception ex) {
            if (WASDebug.isDebugLevel(2)) {
                ex.printStackTrace(System.out);
            }
        }
    }

    /**
     * A null InheritSave is a no-op, while a null config is an error. A channel whose resource is
     * null falls through and returns without setting any totals.
     */
    public void doSaveInherit(InheritSave m_SaveInherit, WASConfig m_WASConfig) throws WASException {
        Resource resource;
        if (m_SaveInherit == null) {
            return;
        }
        if (m_WASConfig == null) {
            throw new WASException("XXX#WAS配置对象为空#SaveInheritThread.doSaveInherit#");
        }
        try {
            // The channel type expands to the channel and its tree: the node's tree name selects a
            // ChannelTree from the config's channel map, and getAllSonsID fills vChannelID with
            // Integer IDs.
            if (m_SaveInherit.getResourceType().equals("频道")) {
                ChannelNode tempChannelNode = (ChannelNode) m_SaveInherit.getResource();
                if (tempChannelNode != null) {
                    Node tempNode = (Node) (Object) tempChannelNode;
                    String tempTreeName = tempNode.getTreeName();
                    Vector vChannelID = new Vector();
                    Vector vChannelDetailID = null;
                    ChannelTree pTree = null;
                    ChannelNode pNode = null;
                    Resource DBResource = new Resource();
                    pTree = (ChannelTree) ((MapTree) m_WASConfig.getMapChannel()).getTree(tempTreeName);
                    pTree.getAllSonsID(m_SaveInherit.getResourceDetailID(), vChannelID, true);
                    String[] sChannID = new String[vChannelID.size()];
                    for (int iLoop = 0; iLoop < sChannID.length; iLoop++) {
                        sChannID[iLoop] = ((Integer) vChannelID.elementAt(iLoop)).toString();
                    }
                    // Channel detail IDs are turned into resource IDs in one lookup. The total is
                    // the count of channel IDs, but addDone runs once per returned resource ID, so
                    // the two counts match only when every channel has a resource.
                    String[] sReturn = DBResource.getResourceIDByTypeAndDetailID("频道", sChannID);
                    if (vChannelID.size() > 0) {
                        m_SaveInherit.setTotalItem(vChannelID.size());
                        for (int l = 0; l < sReturn.length; l++) {
                            // A failure on one resource is swallowed and still counted as done, so
                            // the remaining resources are processed and progress keeps moving.
                            try {
                                doOneSave(m_SaveInherit, m_WASConfig, sReturn[l]);
                            } catch (Exception e) {
                            }
                            m_SaveInherit.addDone();
                        }
                        return;
                    }
                    return;
                }
            } else {
                String[] sTempResourceDetailID = null;
                Vector vChannelDetailID2 = null;
                ChannelTree pTree2 = null;
                ChannelNode pNode2 = null;
                Resource DBResource2 = new Resource();
                String[] typeString = new String[1];
                typeString[0] = String.valueOf(m_SaveInherit.getResourceDetailID());
                String[] sReturn2 = DBResource2.getResourceIDByTypeAndDetailID(m_SaveInherit.getResourceType(), typeString);
                // Any other type has exactly one target, so the total is 1. If the lookup returns
                // an empty array, the index error is thrown inside the inner try and swallowed,
                // and the one item is still counted as done.
                m_SaveInherit.setTotalItem(1);
                for (int l2 = 0; l2 < 1; l2++) {
                    try {
                        doOneSave(m_SaveInherit, m_WASConfig, sReturn2[0]);
                    } catch (Exception e2) {
                    }
                    m_SaveInherit.addDone();
                }
                return;
            }
        } catch (com.calbedor.was.config.WASException ex) {
            // The channel tree classes throw the config package's WASException.
            throw new WASException(ex.getMessage());
        } catch (Exception ex2) {
            throw new WASException("XXX#进行继承保存对象的操作时出现异常#SaveInheritThread.doSaveInherit#" + ex2.getMessage());
        }
    }

    /**
     * Applies one item to one resource. The add and minus vectors become string arrays through
     * toString, the item's grant ID becomes a one-element grant array, and ResourceID is parsed
     * with new Integer. A non-numeric or null ResourceID therefore fails there and surfaces as a
     * WASException.
     */
    public void doOneInheritItem(InheritSaveItem item, WASConfig m_WASConfig, String ResourceID) throws WASException {
        Vector minusUserIDVector = null;
        Vector addUserIDVector = null;
        GrantCheck grant = null;
        UserGrantResource m_Resource = new UserGrantResource();
        GroupGrantResource m_GroupResource = new GroupGrantResource();
        RoleGrantResource m_RoleResource = new RoleGrantResource();
        Vector tempVector = null;
        String[] minusUserIDs = null;
        String[] addUserIDs = null;
        if (item == null) {
            return;
        }
        if (m_WASConfig == null) {
            throw new WASException("XXX#WAS配置对象为空#SaveInheritThread.doOneInheritItem#");
        }
        try {
            addUserIDVector = item.getAddVector();
            minusUserIDVector = item.getMinusVector();
            String[] minusUserIDs2 = new String[minusUserIDVector.size()];
            Object[] tempObj = minusUserIDVector.toArray();
            for (int l = 0; l < tempObj.length; l++) {
                minusUserIDs2[l] = tempObj[l].toString();
            }
            String[] addUserIDs2 = new String[addUserIDVector.size()];
            Object[] tempObj2 = addUserIDVector.toArray();
            for (int m = 0; m < tempObj2.length; m++) {
                addUserIDs2[m] = tempObj2[m].toString();
            }
            String[] TRID = new String[1];
            TRID[0] = String.valueOf(item.getGrantID());
            String[] ResourceIDs = new String[1];
            ResourceIDs[0] = ResourceID;
            GrantCheck grant2 = m_WASConfig.getGrant();
            if (grant2 != null) {
                // Save type 0 acts on user grants, 1 on group grants and 2 on role grants. Both ID
                // sets are dropped from the cache before the database changes and re-added
                // afterwards. In the database, the add set's rows for this resource are deleted
                // and then inserted again, and only after that are the minus set's rows deleted.
                if (this.m_InheritSave.getSaveType() == 0) {
                    grant2.deleteByUserGrantResource(minusUserIDs2, TRID);
                    grant2.deleteByUserGrantResource(addUserIDs2, TRID);
                    m_Resource.deleteUserGrantResource(addUserIDs2, TRID, new Integer(ResourceIDs[0]));
                    m_Resource.addUserGrantResource(ResourceIDs, TRID, addUserIDs2);
                    m_Resource.deleteUserGrantResource(minusUserIDs2, TRID, new Integer(ResourceIDs[0]));
                    grant2.addByUserGrantResource(minusUserIDs2, TRID);
                    grant2.addByUserGrantResource(addUserIDs2, TRID);
                }
                if (this.m_InheritSave.getSaveType() == 1) {
                    grant2.deleteByGroupGrantResource(minusUserIDs2, TRID);
                    grant2.deleteByGroupGrantResource(addUserIDs2, TRID);
                    m_GroupResource.deleteGroupGrantResource(addUserIDs2, TRID, new Integer(ResourceIDs[0]).intValue());
                    m_GroupResource.addGroupGrantResource(ResourceIDs, TRID, addUserIDs2);
                    m_GroupResource.deleteGroupGrantResource(minusUserIDs2, TRID, new Integer(ResourceIDs[0]).intValue());
                    grant2.addByGroupGrantResource(minusUserIDs2, TRID);
                    grant2.addByGroupGrantResource(addUserIDs2, TRID);
                }
                if (this.m_InheritSave.getSaveType() == 2) {
                    grant2.deleteByRoleGrantResource(minusUserIDs2, TRID);
                    grant2.deleteByRoleGrantResource(addUserIDs2, TRID);
                    m_RoleResource.deleteRoleGrantResource(addUserIDs2, TRID, new Integer(ResourceIDs[0]));
                    m_RoleResource.addRoleGrantResource(ResourceIDs, TRID, addUserIDs2);
                    m_RoleResource.deleteRoleGrantResource(minusUserIDs2, TRID, new Integer(ResourceIDs[0]));
                    grant2.addByRoleGrantResource(minusUserIDs2, TRID);
                    grant2.addByRoleGrantResource(addUserIDs2, TRID);
                }
            } else {
                if (this.m_InheritSave.getSaveType() == 0) {
                    m_Resource.deleteUserGrantResource(addUserIDs2, TRID, new Integer(ResourceIDs[0]));
                    m_Resource.addUserGrantResource(ResourceIDs, TRID, addUserIDs2);
                    m_Resource.deleteUserGrantResource(minusUserIDs2, TRID, new Integer(ResourceIDs[0]));
                }
                if (this.m_InheritSave.getSaveType() == 1) {
                    m_GroupResource.deleteGroupGrantResource(addUserIDs2, TRID, new Integer(ResourceIDs[0]).intValue());
                    m_GroupResource.addGroupGrantResource(ResourceIDs, TRID, addUserIDs2);
                    m_GroupResource.deleteGroupGrantResource(minusUserIDs2, TRID, new Integer(ResourceIDs[0]).intValue());
                }
                if (this.m_InheritSave.getSaveType() == 2) {
                    m_RoleResource.deleteRoleGrantResource(addUserIDs2, TRID, new Integer(ResourceIDs[0]));
                    m_RoleResource.addRoleGrantResource(ResourceIDs, TRID, addUserIDs2);
                    m_RoleResource.deleteRoleGrantResource(minusUserIDs2, TRID, new Integer(ResourceIDs[0]));
                }
                m_WASConfig.setGrant(new GrantCheck());
            }
        } catch (Exception ex) {
            throw new WASException("XXX#进行单个继承保存对象的保存时出现异常#SaveInheritThread.doOneInheritItem#" + ex.getMessage());
        }
    }

    /**
     * Runs every item of the InheritSave against one resource ID, in array order. A WASException
     * from any item stops the loop, so later items for this resource are skipped, and the
     * exception passes up unchanged. doSaveInherit swallows it.
     */
    public void doOneSave(InheritSave m_SaveInherit, WASConfig m_WASConfig, String ResourceID) throws WASException {
        if (m_SaveInherit == null) {
            return;
        }
        if (m_WASConfig == null) {
            throw new WASException("XXX#WAS配置对象为空#SaveInheritThread.doOneSave#");
        }
        try {
            InheritSaveItem[] InheritSaveItem_array = m_SaveInherit.getAllItems();
            if (InheritSaveItem_array != null) {
                for (int l = 0; l < InheritSaveItem_array.length; l++) {
                    doOneInheritItem(InheritSaveItem_array[l], m_WASConfig, ResourceID);
                }
            }
        } catch (WASException ex) {
            throw ex;
        } catch (Exception ex2) {
            throw new WASException("XXX#进行单个继承保存对象的操作时出现异常#SaveInheritThread.doOneSave#" + ex2.getMessage());
        }
    }
}
