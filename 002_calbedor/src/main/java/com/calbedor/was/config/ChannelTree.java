/*
 * Extends Tree to build WAS tables for channel nodes and to push one node's settings down to the
 * nodes below it. getWASTable, update, insert and delete share one pattern: fetch the node for
 * aID, throw code 20005 if it is absent, then either act on that node alone or collect ids with
 * getAllSonsID and act on each listed node, one array slot per id. saveByInherit and
 * saveByInheritSelected walk the same id list but change nodes in place instead of returning
 * tables. Fetched nodes are cast to ChannelNode; any other type raises ClassCastException, which
 * the catch wraps as a 20001 WASException.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Tree;

import java.util.Vector;

/**
 * 描述：频道树结构对象。该对象用于生产对应的WAS表所必须的信息与创建WAS表对象。
 *
 **/
public class ChannelTree extends Tree {
    /**
     * 构造对象
     */
    public ChannelTree() {
    }

    /**
     * 获得表对象。
     *
     * @param aDBType    int - 数据源类型
     * @param aOperation int - 操作类型
     * @param aID        int - 频道ID号
     * @param aSons      boolean - 是否是递归
     * @return WASTable[]   - 表对象数组
     * @throws WASException - WAS异常对象
     */
    public WASTable[] getWASTable(int aDBType, int aOperation, int aID, boolean aSons) throws WASException {
        // Stays null when aSons is true and the id list comes back empty, so callers can get null
        // rather than an empty array.
        WASTable[] WASTables = null;
        try {
            Vector sonNodes = new Vector();
            ChannelNode currentNode = null;
            // The existence check applies to aID itself even in recursive mode, so a missing root
            // fails before any ids are collected.
            currentNode = (ChannelNode) getNode(aID);
            if (currentNode == null) {
                throw new WASException("20005#频道'" + aID + "'不存在#ChannelTree.getWASTable#");
            }

            if (aSons) {
                // sonNodes is filled by getAllSonsID; its elements are unboxed with (Integer) and
                // intValue below, so any other element type raises ClassCastException.
                getAllSonsID(aID, sonNodes, true);
                if (sonNodes.size() != 0) {
                    WASTables = new WASTable[sonNodes.size()];
                    // Slot i matches position i of the id list, and an id with no node gets a null
                    // slot instead of being dropped. For example, ids [5, 7, 9] with no node 7
                    // give [table for 5, null, table for 9], so callers must skip nulls.
                    for (int i = 0; i < sonNodes.size(); i++) {
                        currentNode = (ChannelNode) getNode(((Integer) sonNodes.elementAt(i)).intValue());
                        if (currentNode != null) {
                            WASTables[i] = currentNode.getWASTable(aDBType, aOperation);
                        } else {
                            WASTables[i] = null;
                        }
                    }
                }
            } else {
                // currentNode was already checked above, so this branch always returns a
                // one-element array.
                if (currentNode != null) {
                    WASTables = new WASTable[1];
                    WASTables[0] = currentNode.getWASTable(aDBType, aOperation);
                }
            }
            return WASTables;
        } catch (WASException e) {
            // A WASException, including the 20005 not-found error, passes through unchanged;
            // anything else is wrapped with code 20001.
            throw e;
        } catch (Exception e) {
            throw new WASException("20001#获得'" + aDBType + "'操作时对应的WAS表对象时出现异常#ChannelTree.getWASTable#" + e.getMessage());
        }
    }

    /**
     * 更新表对象。
     *
     * @param aDBType int - 数据源类型
     * @param aID     int - 频道ID号
     * @param aSons   boolean - 是否是递归
     * @return WASTable[]   - 表对象数组
     * @throws WASException - WAS异常对象
     */
    public WASTable[] update(int aDBType, int aID, boolean aSons) throws WASException {
        WASTable[] WASTables = null;
        try {
            Vector sonNodes = new Vector();
            ChannelNode currentNode = null;
            currentNode = (ChannelNode) getNode(aID);
            if (currentNode == null) {
                throw new WASException("20005#频道'" + aID + "'不存在#ChannelTree.update#");
            }

            // Same traversal as getWASTable, but each node builds its table through
            // update(aDBType), which takes no operation argument.
            if (aSons) {
                getAllSonsID(aID, sonNodes, true);
                if (sonNodes.size() != 0) {
                    WASTables = new WASTable[sonNodes.size()];
                    for (int i = 0; i < sonNodes.size(); i++) {
                        currentNode = (ChannelNode) getNode(((Integer) sonNodes.elementAt(i)).intValue());
                        if (currentNode != null) {
                            WASTables[i] = currentNode.update(aDBType);
                        } else {
                            WASTables[i] = null;
                        }
                    }
                }
            } else {
                // Fetches the node for aID a second time; it yields the node already checked above
                // unless the tree changes between the two calls.
                currentNode = (ChannelNode) getNode(aID);
                if (currentNode != null) {
                    WASTables = new WASTable[1];
                    WASTables[0] = currentNode.update(aDBType);
                }
            }

            return WASTables;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("20001#获得更新操作表对象时出现异常#ChannelTree.update#" + e.getMessage());
        }
    }

    /**
     * 插入表对象。
     *
     * @param aDBType int - 数据源类型
     * @param aID     int - 频道ID号
     * @param aSons   boolean - 是否是递归
     * @return WASTable[]   - 表对象数组
     * @throws WASException - WAS异常对象
     */
    public WASTable[] insert(int aDBType, int aID, boolean aSons) throws WASException {
        WASTable[] WASTables = null;
        try {
            Vector sonNodes = new Vector();
            ChannelNode currentNode = null;
            currentNode = (ChannelNode) getNode(aID);
            if (currentNode == null) {
                throw new WASException("20005#频道'" + aID + "'不存在#ChannelTree.insert#");
            }

            // Same traversal again; each node's table comes from insert(aDBType), with null slots
            // for ids that have no node.
            if (aSons) {
                getAllSonsID(aID, sonNodes, true);
                if (sonNodes.size() != 0) {
                    WASTables = new WASTable[sonNodes.size()];
                    for (int i = 0; i < sonNodes.size(); i++) {
                        currentNode = (ChannelNode) getNode(((Integer) sonNodes.elementAt(i)).intValue());
                        if (currentNode != null) {
                            WASTables[i] = currentNode.insert(aDBType);
                        } else {
                            WASTables[i] = null;
                        }
                    }
                }
            } else {
                if (currentNode != null) {
                    WASTables = new WASTable[1];
                    WASTables[0] = currentNode.insert(aDBType);
                }
            }
            return WASTables;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("20001#获得插入操作表对象时出现异常#ChannelTree.update#" + e.getMessage());
        }
    }

    /**
     * 删除表对象。
     *
     * @param aDBType int - 数据源类型
     * @param aID     int - 频道ID号
     * @param aSons   boolean - 是否是递归
     * @return WASTable[]   - 表对象数组
     * @throws WASException - WAS异常对象
     */
    public WASTable[] delete(int aDBType, int aID, boolean aSons) throws WASException {
        WASTable[] WASTables = null;
        try {
            Vector sonNodes = new Vector();
            ChannelNode currentNode = null;
            currentNode = (ChannelNode) getNode(aID);
            if (currentNode == null) {
                throw new WASException("20005#频道'" + aID + "'不存在#ChannelTree.delete#");
            }

            // Same traversal once more; each node's table comes from delete(aDBType), and a
            // non-recursive call returns a single table for aID.
            if (aSons) {
                getAllSonsID(aID, sonNodes, true);
                if (sonNodes.size() != 0) {
                    WASTables = new WASTable[sonNodes.size()];
                    for (int i = 0; i < sonNodes.size(); i++) {
                        currentNode = (ChannelNode) getNode(((Integer) sonNodes.elementAt(i)).intValue());
                        if (currentNode != null) {
                            WASTables[i] = currentNode.delete(aDBType);
                        } else {
                            WASTables[i] = null;
                        }
                    }
                }
            } else {
                if (currentNode != null) {
                    WASTables = new WASTable[1];
                    WASTables[0] = currentNode.delete(aDBType);
                }
            }
            return WASTables;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("20001#获得删除操作表对象时出现异常#ChannelTree.update#" + e.getMessage());
        }
    }

    /**
     * 继承方式方式保存频道的信息。即把所有的下级频道都保存为与当前频道一致的信息。
     *
     * @param aID int - 当前操作的频道编号
     * @throws WASException - WAS异常对象
     */
    public void saveByInherit(int aID) throws WASException {
        try {
            Vector sonNodes = new Vector();
            ChannelNode currentNode = null;
            currentNode = (ChannelNode) getNode(aID);
            if (currentNode == null) {
                throw new WASException("20005#频道'" + aID + "'不存在#ChannelTree.delete#");
            }
            // The starting node is held apart because currentNode is reused for each descendant in
            // the loop below.
            ChannelNode sourceNode = currentNode;

            // Unlike the table methods, there is no result array, so ids without a node are simply
            // skipped.
            getAllSonsID(aID, sonNodes, true);
            int tmpID;
            if (sonNodes.size() != 0) {
                for (int i = 0; i < sonNodes.size(); i++) {
                    tmpID = ((Integer) sonNodes.elementAt(i)).intValue();
                    // An entry equal to aID is skipped so the starting node is never made to
                    // inherit from itself; only the other listed nodes change.
                    if (tmpID != aID) {
                        currentNode = (ChannelNode) getNode(tmpID);
                        if (currentNode != null) {
                            // Each node receives values from the same starting node, not from its
                            // own parent, whatever its depth.
                            currentNode.inherit(sourceNode);
                        }
                    }
                }
            }
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("20001#继承方式保存频道节点'" + aID + "'的信息时出现异常#ChannelTree.saveByInherit#" + e.getMessage());
        }
    }

    /**
     * 有选择的继承方式保存频道的信息。即把所有的下级频道都保存为与与当前频道一致的信息。
     *
     * @param aID      int - 当前操作的频道编号
     * @param aSources ChannelNode - 频道信息源
     * @throws WASException - WAS异常对象
     */
    public void saveByInheritSelected(int aID, ChannelNode aSources) throws WASException {
        // Unlike saveByInherit, there is no check that aID exists, and the values come from
        // aSources rather than from the node for aID; aSources is passed on even when it is null.
        try {
            Vector sonNodes = new Vector();
            ChannelNode currentNode = null;
            getAllSonsID(aID, sonNodes, true);
            int tmpID;
            if (sonNodes.size() != 0) {
                for (int i = 0; i < sonNodes.size(); i++) {
                    tmpID = ((Integer) sonNodes.elementAt(i)).intValue();
                    // As in saveByInherit, the node for aID itself is left unchanged.
                    if (tmpID != aID) {
                        currentNode = (ChannelNode) getNode(tmpID);
                        if (currentNode != null) {
                            currentNode.inheritSelected(aSources);
                        }
                    }
                }
            }
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            throw new WASException("20001#有选择的继承方式保存频道'" + aID + "'子节点信息时出现异常#ChannelTree.saveByInheritSelected#" + e.getMessage());
        }
    }
}
