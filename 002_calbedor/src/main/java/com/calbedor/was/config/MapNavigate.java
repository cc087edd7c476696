/*
 * Builds and saves navigation trees on top of the MapTree container. The constructor takes a
 * Hashtable from tree name to a Hashtable of Integer node ID to NavigateNode. For every node in a
 * group whose parent ID is 0, it builds a tree from that group with buildTree and registers it
 * with insertTree. save goes the other way: it takes each stored tree's root and asks the tree for
 * WASTable rows starting from the root ID, then writes each row through SaveOperation.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.MapTree;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 增加、减少和查找导航信息
 */
public class MapNavigate extends MapTree
{
    /** Creates an empty MapNavigate */
    public MapNavigate()
    {

    }

    /**
      * 根据按树名分组的导航节点表,构造MapNavigate对象
      * 每个父ID为0的节点作为一棵导航树的根
      *
      */
    public MapNavigate(Hashtable m_Nodes) throws WASException
    {

        try
        {
            if (WASDebug.isDebugLevel(8192)) {
                System.out.println("com.calbedor.was.config.MapNavigate.MapNavigate->");
            }
            Tree myTree;
            String treeName;
            Hashtable m_NavTree;

            for (Enumeration nodeNames = m_Nodes.keys(); nodeNames.hasMoreElements();)
            {
                // Keys are cast to String and group values to Hashtable, so entries of other types
                // fail with ClassCastException, rewrapped as 20001.
                treeName = (String)nodeNames.nextElement();
                // One NavigateTree object is created for each group name; its name is later
                // replaced by the root node's own tree name.
                myTree = new NavigateTree();
                myTree.setName(treeName);
                if (WASDebug.isDebugLevel(8192)) {
                    System.out.println("Build NavigateTree '" + treeName + "'");
                }
                m_NavTree = (Hashtable)m_Nodes.get(treeName);
                if (m_NavTree != null)
                {
                    // Hashtable enumeration order is not fixed, so when a group holds several
                    // nodes with parent ID 0, the order in which they are handled is not fixed
                    // either.
                    for (Enumeration e = m_NavTree.keys(); e.hasMoreElements();)
                    {
                        Node node = (NavigateNode)m_NavTree.get((Integer)e.nextElement());
                        // Only a parent ID of 0 marks a root. Other nodes are reached through
                        // buildTree, which receives the whole group table together with the root.
                        if ((node != null) && (node.getParentID() == 0))
                        {
                            if (WASDebug.isDebugLevel(8192)) {
                                System.out.println("Root Node for Tree '" + treeName + "' is '" + node.getID() + "'");
                            }
                            myTree.setName(node.getTreeName());
                            this.buildTree(myTree, m_NavTree, node);
                            this.insertTree(myTree); // one navigate tree be built
                        }
                    }
                }
            }
            if (WASDebug.isDebugLevel(8192)) {
                System.out.println("com.calbedor.was.config.MapNavigate.MapChannel<-");
            }

        }
        catch (WASException ex)
        {
            // WASExceptions from buildTree or insertTree keep their original codes; only other
            // failures become 20001.
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#生成所有的树的过程中出现异常#MapNavigate.MapNavigate#" + ex.getMessage());
        }
    }


    /**
     * 保存Navigate Information
     * @param conPool 数据库连接信息
     */
    public void save(ConPool conPool) throws WASException
    {
        if (conPool == null) throw new WASException("21001#连接池对象参数为空#MapNavigate.save#");

        try
        {
            NavigateTree navigate;

            // A null result from getTrees is treated as nothing to save.
            Tree[] navigates = this.getTrees();

            if (navigates != null)
            {
                for (int n = 0; n < navigates.length; n++)
                {
                    navigate = (NavigateTree)navigates[n]; // get one navigate tree
                    Node root = (NavigateNode)navigate.getRootNode(); // get navigate tree's root node
                    // Trees without a root node are skipped and produce no rows.
                    if (root != null)
                    {
                        int rootid = root.getID();
                        // The pool's type is passed through so that the tables match the pool.
                        // Each returned WASTable is saved separately, and a null array saves
                        // nothing for that tree.
                        WASTable[] wasTables = navigate.getWASTable(1, conPool.getType(), rootid, true);
                        if (wasTables != null)
                        {
                            for (int i = 0; i < wasTables.length; i++)
                            {
                                SaveOperation.saveOne(wasTables[i], conPool);
                            }
                        }
                    }
                }
            }
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2)) ex.printStackTrace(System.out);
            throw new WASException("20001#保存导航信息时出现异常#MapNavigate.save#" + ex.getMessage());
        }
    }

}
