package com.calbedor.was.config;

import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;

import java.util.Vector;

/**
 * Channel tree type. The members below give the 002 code the tables it saves for the channels
 * (ChannelNode.getWASTable).
 */
public class ChannelTree extends Tree {

    /**
     * Inserts newnode as Tree.insertNode(int, int, Node) does and returns the table of each node
     * inserted (1) or changed (3) by it.
     */
    public WASTable[] insertNode(int iParentID, Node newnode, int iOrder, int iDBType)
        throws WASException, com.calbedor.was.WASException {
        Node[] nodes = insertNode(iParentID, iOrder, newnode);
        WASTable[] tables = new WASTable[nodes == null ? 0 : nodes.length];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = ((ChannelNode) nodes[i]).getWASTable(nodes[i].getSQLFlag(), iDBType);
        }
        return tables;
    }

    public WASTable[] insert(int iDBType, int iID, boolean bSons) throws WASException, com.calbedor.was.WASException {
        return getWASTables(1, iDBType, iID, bSons);
    }

    public WASTable[] delete(int iDBType, int iID, boolean bSons) throws WASException, com.calbedor.was.WASException {
        return getWASTables(2, iDBType, iID, bSons);
    }

    public WASTable[] update(int iDBType, int iID, boolean bSons) throws WASException, com.calbedor.was.WASException {
        return getWASTables(3, iDBType, iID, bSons);
    }

    /**
     * The table of channel iID for the operation, or with bSons those of the channel and all its
     * sons in the order getAllSonsID lists them.
     */
    private WASTable[] getWASTables(int iOperation, int iDBType, int iID, boolean bSons)
        throws WASException, com.calbedor.was.WASException {
        if (getNode(iID) == null) {
            throw new WASException("20005#频道'" + iID + "'不存在#ChannelTree.getWASTables#");
        }
        Vector ids = new Vector();
        if (bSons) {
            getAllSonsID(iID, ids, true);
        } else {
            ids.add(new Integer(iID));
        }
        WASTable[] tables = new WASTable[ids.size()];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = ((ChannelNode) getNode(((Integer) ids.elementAt(i)).intValue())).getWASTable(iOperation, iDBType);
        }
        return tables;
    }
}
