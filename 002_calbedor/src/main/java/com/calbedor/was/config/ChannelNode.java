/*
 * Plain holder for a channel's id, name, TRS table name and channel type, with a copy constructor
 * and a copy method that overwrite all four fields from another node.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASException;

/**
 * 描述：频道节点对象。该对象用于生产对应的WAS表所必须的信息与创建WAS表对象。
 *
 **/

public class ChannelNode {

    /**
     * The id defaults to 1, not 0, so a node built with no arguments already has id 1.
     */
    int m_ID = 1;
    String m_ChannelName = "";
    /**
     * Unlike the channel name, which starts as "", the TRS table name stays null until it is set.
     */
    String m_TRSTableName = null;
    int m_ChannelType = 0;

    /**
     * 构造对象
     */
    public ChannelNode() {
    }

    /**
     * 构造对象
     *
     * @param aSource ChannelNode - 源频道对象
     * @throws WASException - WAS异常对象
     */
    public ChannelNode(ChannelNode aSource) throws WASException {
        // A null source is ignored here and the defaults are kept, whereas copy itself throws on
        // null.
        if (aSource != null) {
            copy(aSource);
        }
    }

    /**
     * 设置唯一标识
     */
    public void setID(int aValue) {
        m_ID = aValue;
    }

    /**
     * 获得唯一标识
     */
    public int getID() {
        return m_ID;
    }

    /**
     * 设置频道名称
     */
    public void setChannelName(String aValue) {
        m_ChannelName = aValue;
    }

    /**
     * 获得频道名称
     */
    public String getChannelName() {
        return m_ChannelName;
    }

    /**
     * 设置要操作的TRS中的表名称
     */
    public void setTRSTableName(String aValue) {
        m_TRSTableName = aValue;
    }

    /**
     * 获得要操作的TRS中的表名称
     */
    public String getTRSTableName() {
        return m_TRSTableName;
    }

    /**
     * 设置频道的类型
     */
    public void setChannelType(int aValue) {
        m_ChannelType = aValue;
    }

    /**
     * 获得频道的类型
     */
    public int getChannelType() {
        return m_ChannelType;
    }

    /**
     * 将源频道信息拷贝到本对象
     *
     * @param aChannelNode ChannelNode - 源频道节点对象
     */
    public void copy(ChannelNode aChannelNode) throws WASException {
        // The null check sits before the try, so it yields its own message and the catch below can
        // call aChannelNode.getID() without a further check.
        if (aChannelNode == null) {
            throw new WASException("XXX#源频道对象为空#ChannelNode.copy#");
        }
        try {
            // Every field is overwritten, with no merge: a null or empty value in the source
            // replaces the value held here.
            setID(aChannelNode.getID());
            setChannelName(aChannelNode.getChannelName());
            setTRSTableName(aChannelNode.getTRSTableName());
            setChannelType(aChannelNode.getChannelType());
        } catch (Exception e) {
            throw new WASException("20001#以频道'" + aChannelNode.getID() + "'为源频道进行拷贝时出现异常#ChannelNode.copy#" + e.getMessage());
        }
    }
}
