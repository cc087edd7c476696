/*
 * Keeps pooled connections in a first-in, first-out singly linked list that chains the nodes
 * through their own m_next field, with a running count for size. put appends at the tail, get
 * takes from the head, cut unlinks a given node, and peekFirst with peekNext walk the chain
 * without removing anything.
 */
package com.calbedor.pool.jdbc;

/**
 *
 * <p>Title: PoolQueue类</p>
 *
 * <p>Description: 连接缓冲池中由TRSPooledConnection结点组成的单向链表队列。</p>
 */

class PoolQueue
{
    /**
     * 队列头结点
     */
    private TRSPooledConnection m_head = null;

    /**
     * 队列尾结点
     */
    private TRSPooledConnection m_tail = null;

    /**
     * 队列节点个数
     */
    private int m_iNodeCount = 0;

    /**
     * 队列检查结点
     */
    private TRSPooledConnection m_peek = null;

    public PoolQueue()
    {
    }

    /**
     * 从队列中删除指定的结点。
     * @param node 结点
     */
    public synchronized void cut(TRSPooledConnection node)
    {
        // Linear search by equals; a node not in the queue leaves it unchanged. When the head is
        // removed, prev moves to the new head so the tail check below still works.
        TRSPooledConnection prev = null;
        TRSPooledConnection cur = m_head;
        while (cur != null && (!cur.equals(node)))
        {
            prev = cur;
            cur = cur.m_next;
        }
        if (cur == null) return;
        if (prev == null)
        {
            m_head = cur.m_next;
            prev = m_head;
        }
        else
        {
            prev.m_next = cur.m_next;
        }
        if (m_head == null)
            m_tail = null;
        else if (prev.m_next == null) m_tail = prev;
        m_iNodeCount--;
        // m_next is cleared so a removed node carries no link into the queue.
        node.m_next = null;
    }

    /**
     * 取出头结点。
     */
    public synchronized TRSPooledConnection get()
    {
        if (m_head == null)
        {
            return null;
        }
        TRSPooledConnection node = m_head;
        m_head = m_head.m_next;
        if (m_head == null)
            m_tail = null;
        m_iNodeCount--;
        node.m_next = null;
        return node;
    }

    public void peekFirst()
    {
        m_peek = m_head;
    }

    /**
     * Returns the node at the cursor and advances it; a null return marks the end of the walk.
     */
    public TRSPooledConnection peekNext()
    {
        TRSPooledConnection cur = m_peek;
        if (m_peek != null)
        {
            m_peek = m_peek.m_next;
        }
        return cur;

    }

    public synchronized void put(TRSPooledConnection node)
    {
        if (m_tail == null)
        {
            m_tail = m_head = node;
        }
        else
        {
            m_tail.m_next = node;
            m_tail = m_tail.m_next;
        }
        m_iNodeCount++;
        node.m_next = null;
    }

    public int size()
    {
        return m_iNodeCount;
    }
}
