/*
 * Holds objects in a `LinkedList` used as a first-in-first-out queue: `put` adds at the head and
 * `get` takes from the tail, so the oldest object leaves first. The bounded `put`, `setMax` and
 * `removeAll` also remove from the tail, which drops the oldest entries first. `list` hands out
 * the backing list itself, while the two array methods copy into new arrays and return null when
 * the queue is empty.
 */
package com.calbedor.was.enterprise;

import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.DataModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 队列.
 **/
public class MyQueue {
    /** 内部存放对象 */
    private LinkedList m_list;

    /**
     * 构造方法
     */
    public MyQueue() {
        m_list = new LinkedList();
    }

    /**
     * 把对象放入队列头部
     **/
    public void put(Object v) {
        m_list.addFirst(v);
    }

    /**
     * 把对象放入队列头部,并通过max参数控制队列长度
     **/
    public void put(Object v, int max) {
        m_list.addFirst(v);

        // Trimming runs after the add. For example, with max 3 and `[c,b,a]`, putting `d` gives
        // `[d,c,b,a]` and then drops `a`. A max of 0 or less empties the queue, including the new
        // object.
        while (m_list.size() > max) {
            m_list.removeLast();
        }
    }

    /**
     * 从队列尾部取出最后一个，并将该对象从队列中删除
     **/
    public Object get() {
        // On an empty queue `removeLast` throws `NoSuchElementException`, so call `isEmpty` first.
        return m_list.removeLast();
    }

    /**
     * 判断队列是否为空
     **/
    public boolean isEmpty() {
        return m_list.isEmpty();
    }

    /**
     * 返回队列中的对象个数
     **/
    public int size() {
        return m_list.size();
    }

    /** 设置队列最大长度 **/
    public void setMax(int max) {
        while (m_list.size() > max) {
            m_list.removeLast();
        }
    }

    /**
     * 清空队列
     **/
    public void removeAll() {
        while (m_list.size() > 0) {
            m_list.removeLast();
        }
    }

    /**
     * 返回队列中的所有对象列表
     **/
    public List list() {
        // The list is returned live, head first. Changes made through it change the queue.
        return m_list;
    }

    /**
     * 返回队列中的所有对象数组
     **/
    public Object[] toArray() {
        // An empty queue gives null, not a zero-length array.
        if ((m_list == null) || (m_list.size() == 0)) {
            return null;
        } else {
            Vector v = new Vector();
            Iterator iter = m_list.iterator();

            while (iter.hasNext()) {
                v.add(iter.next());
            }

            return v.toArray();
        }
    }
    
    /**
     * 返回队列中的所有对象作为DataModel数组，对象类型必须正好是DataModel
     **/
    public DataModel[] toDataModelArray() throws WASException {
        if ((m_list == null) || (m_list.size() == 0)) {
            return null;
        } else {
            Vector v = new Vector();
            Iterator iter = m_list.iterator();
            Object o = null;
            while (iter.hasNext()) {
               o = iter.next();
               // The class name must match exactly, so a subclass of `DataModel` is rejected too.
               // The first mismatch throws, and no partial array is returned.
               if(!"com.calbedor.was.enterprise.model.DataModel".equals(o.getClass().getName())){
                   throw new WASException("1001#"
                           + "对象类型不是DataModel" + "#" 
                           + "MyQueue.toDataModelArray" + "#对象类型为"
                           + o.getClass().getName());
               }
               v.add(o);
            }
            DataModel[] array = new DataModel[v.size()];
            // Copies in head-to-tail order, so the newest object is at index 0.
            v.copyInto(array);
            return array;
        }
    }
}
