/*
 * Builds a site map as a tree from a table of SiteMapNode objects keyed by Integer id, then
 * returns data tables for one node or for a node together with the ids collected below it. The
 * Hashtable constructor finds each node whose parent id is 0 and hands it to buildTree, which
 * inserts it and then walks its first-son and next-sibling links depth first. getWASTable, update,
 * insert and delete share one shape: look the node up, optionally collect ids through
 * getAllSonsID, and ask each node for one WASTable, so the result array lines up with the
 * collected ids. saveByInherit uses the same collection to make those nodes inherit from the start
 * node.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.tree.Tree;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  用于实现SiteMap的树操作，继承自树Tree 实现了SiteMap树相关的一系列操作：
 *  1、 构造树
 *  2、 依照操作类型和节点的继承方式获得数据表信息
 *  3、 以继承方式保存节点信息
 *
 */
public class SiteMapTree  extends Tree {
/**
 *
 * 构造函数
 */
 	public SiteMapTree(){
 		super();
 	}
/**
 *
 * @param hsh 节点表
 * 根据站点中相关的节点生成相应的树结构
 */
 	public SiteMapTree(Hashtable hsh) throws WASException {
 		try{
		 	Enumeration keys = hsh.keys() ;
		 	while(keys.hasMoreElements()){
		 		// Keys must be Integer; any other key type raises ClassCastException, which the
		 		// generic catch turns into a 20001 WASException.
		 		Integer key = (Integer)keys.nextElement();
		 		SiteMapNode nd = (SiteMapNode)(hsh.get(key)) ;
		 		// Hashtable enumeration order is unspecified, so when several nodes have parent id
		 		// 0 they are built in no fixed order; a null value is skipped.
		 		if(nd != null && nd.getParentID() == 0 ) { // 如果是根节点
		 			if (WASDebug.isDebugLevel(8192)) {
		 				System.out.println("com.calbedor.was.config.SiteMapTree.SiteMapTree->");
		 				System.out.println("Toot Node for SiteMapTree is '"+nd.getID()+"'");
		 				System.out.println("com.calbedor.was.config.SiteMapTree.SiteMapTree<-");
		 			}
		 			buildTree(hsh,nd);
		 		}
		 	}
 		}catch(WASException es){
 			// WASExceptions from buildTree pass through unchanged so their own code and message
 			// survive; only other exceptions are wrapped below.
 			throw es;
 		}catch(Exception ee){
 			if(WASDebug.isDebugLevel(2)){
 				ee.printStackTrace(System.out);
 			}
 			throw new WASException("20001#" + "构造sitemap树时出现异常#SiteMapTree.SiteMapTree#"+ee.getMessage());
 		}
 	}
/**
 *
 * @param hsh 节点表
 * @param root 起始节点
 * 以root为起点，按子节点号与后一节点号递归地将root及其所有子孙节点插入本树
 */
 	public void buildTree(Hashtable hsh, SiteMapNode root) throws WASException {
 		try{
 			// The node is inserted before any of its sons are visited, so insertion runs in
 			// pre-order: parent first, then each son subtree in sibling-chain order.
 			insertNode(root.getParentID(), root, -1);
 			// The son id starts the child chain; an id with no entry in the table yields null and
 			// ends the walk, so a leaf needs a son id that is not a key.
 			SiteMapNode son = (SiteMapNode)hsh.get(new Integer(root.getSonID()));
 			while(son != null){
 				// The next ID is read first, since inserting the son relinks it.
 				int nextID = son.getNextID();
 				// Recursion depth equals the depth of the son links; a cycle in the son or next
 				// links recurses without end, and the resulting StackOverflowError is an Error, so
 				// neither catch below handles it.
 				buildTree(hsh, son);
 				// For sons A, B, C linked by next id, the loop visits A, B, C in that order, each
 				// with its whole subtree before the next sibling.
 				son = (SiteMapNode)hsh.get(new Integer(nextID));
 			}
 		}catch(WASException es){
 			throw es;
 		}catch(Exception ee){
 			throw new WASException("20001#" + "以节点'" + root.getID() + "'构造sitemap树时出现异常#SiteMapTree.buildTree#" + ee.getMessage());
 		}
 	}
/**
 *
 * @param nOperation 操作类型
 * @param nIndexType 索引类型
 * @param nNodeID 节点号
 * @param isRecursion 是否针对子类
 * @return 获得的数据表对象
 * 依照指定的操作取得相应的索引表信息
 */
 	public  WASTable[] getWASTable(int nOperation, int nIndexType, int nNodeID, boolean isRecursion) throws WASException {
 		WASTable[] tbls = null ;
 		try{
 			Vector vSonList = new Vector() ;
 			// A missing node is reported with code 20005, kept apart from the 20001 used for
 			// unexpected failures.
 			SiteMapNode curNode = (SiteMapNode)getNode(nNodeID);
 			if(curNode == null ){
 				throw new WASException("20005#" + "sitemap节点'"+nNodeID+"'不存在#SiteMapTree.getWASTable#");
 			}
			// 是否需要考虑子类
			if(isRecursion) {
				// The collected ids fill the result array in the order getAllSonsID returns them.
				getAllSonsID(nNodeID,vSonList,true);
				if(vSonList.size() == 0){ // 没有取到任何节点
					// An empty collection yields null rather than an empty array, so callers must
					// check for null before reading the length.
					return tbls;
				}
				tbls = new WASTable[vSonList.size()] ;
				SiteMapNode tmpNode = null ;
				for(int i = 0 ; i< vSonList.size(); i++){
					// Slot i belongs to the i-th collected id; an id that getNode does not resolve
					// leaves a null slot instead of shortening the array.
					tmpNode = (SiteMapNode)getNode(((Integer)vSonList.elementAt(i)).intValue());
					if(tmpNode != null) {
						tbls[i] = tmpNode.getWASTable(nOperation,nIndexType) ;
					} else {
						tbls[i] = null;
					}
				}
			} else {
				if(curNode != null) {
					tbls = new WASTable[1] ;
					// Without recursion the result is a one-element array holding this node's
					// table.
					tbls[0] = (WASTable)(curNode.getWASTable(nOperation,nIndexType)) ;
				}
			}
			return tbls;
 		}catch(WASException es){
 			throw es;
 		}catch(Exception ee){
 			if(WASDebug.isDebugLevel(2)){
 				ee.printStackTrace(System.out);
 			}
 			throw new WASException("20001#" + "获得'"+nOperation+"'操作时对应的WAS表对象时出现异常#SiteMapTree.getWASTable#"+ee.getMessage());
 		}
 	}

/**
 *
 * @param nOperation 操作类型
 * @param nNodeID 节点号
 * @param isRecursion 是否针对子类
 * @return WASTable[]
 * 依照指定的操作取得获得数据表对象
 */
 	public WASTable[] update(int nOperation, int nNodeID, boolean isRecursion) throws WASException {
 		WASTable[] tbls = null ;
 		try{
 			Vector vSonList = new Vector() ;
 			// Same lookup, collection and null-slot rules as getWASTable, but each node builds its
 			// table through update(nOperation), with no index type.
 			SiteMapNode curNode = (SiteMapNode)getNode(nNodeID);
			if(curNode == null ){
				throw new WASException("20005#" + "sitemap节点'"+nNodeID+"'不存在#SiteMapTree.update#");
			}
			// 是否需要考虑子类
			if(isRecursion) {
				getAllSonsID(nNodeID,vSonList,true);
				if(vSonList.size() == 0){ // 没有取到任何节点
					return tbls;
				}
				tbls = new WASTable[vSonList.size()] ;
				SiteMapNode tmpNode = null ;
				for(int i = 0 ; i< vSonList.size(); i++){
					tmpNode = (SiteMapNode)getNode(((Integer)vSonList.elementAt(i)).intValue());
					if(tmpNode != null) {
						tbls[i] = tmpNode.update(nOperation) ;
					} else {
						tbls[i] = null;
					}
				}
			} else {
				if(curNode != null) {
					tbls = new WASTable[1] ;
					tbls[0] = (WASTable)(curNode.update(nOperation)) ;
				}
			}
			return tbls;
 		}catch(WASException es){
 			throw es;
 		}catch(Exception ee){
 			if(WASDebug.isDebugLevel(2)){
 				ee.printStackTrace(System.out);
 			}
 			throw new WASException("20001#" + "获得更新操作表对象时出现异常#SiteMapTree.update#"+ee.getMessage());
 		}
 	}
/**
 *
 * @param nOperation 操作类型
 * @param nNodeID 节点号
 * @param isRecursion 是否针对子类
 * @return WASTable[]
 * 依照指定的操作取得获得数据表对象
 */
 	public WASTable[] insert(int nOperation, int nNodeID, boolean isRecursion) throws WASException {
 		WASTable[] tbls = null ;
 		try{
 			Vector vSonList = new Vector() ;
 			// Same pattern as update, calling each node's insert.
 			SiteMapNode curNode = (SiteMapNode)getNode(nNodeID);
			if(curNode == null ){
				throw new WASException("2005#" + "sitemap节点'"+nNodeID+"'不存在#SiteMapTree.insert#");
			}
			// 是否需要考虑子类
			if(isRecursion) {
				getAllSonsID(nNodeID,vSonList,true);
				if(vSonList.size() == 0){ // 没有取到任何节点
					return tbls;
				}
				tbls = new WASTable[vSonList.size()] ;
				SiteMapNode tmpNode = null ;
				for(int i = 0 ; i< vSonList.size(); i++){
					tmpNode = (SiteMapNode)getNode(((Integer)vSonList.elementAt(i)).intValue());
					if(tmpNode != null) {
						tbls[i] = tmpNode.insert(nOperation) ;
					} else {
						tbls[i] = null;
					}
				}
			} else {
				if(curNode != null) {
					tbls = new WASTable[1] ;
					tbls[0] = (WASTable)(curNode.insert(nOperation)) ;
				}
			}
			return tbls;
 		}catch(WASException es){
 			throw es;
 		}catch(Exception ee){
 			if(WASDebug.isDebugLevel(2)){
 				ee.printStackTrace(System.out);
 			}
 			throw new WASException("20001#" + "获得插入操作表对象时出现异常#SiteMapTree.update#"+ee.getMessage());
 		}
 	}
/**
 *
 * @param nOperation 操作类型
 * @param nNodeID 节点号
 * @param isRecursion 是否针对子类
 * @return WASTable[]
 * 依照指定的操作取得获得数据表对象
 */
 	public WASTable[] delete(int nOperation, int nNodeID, boolean isRecursion) throws WASException {
 		WASTable[] tbls = null ;
 		try{
 			Vector vSonList = new Vector() ;
 			// Same pattern as update, calling each node's delete.
 			SiteMapNode curNode = (SiteMapNode)getNode(nNodeID);
			if(curNode == null ){
				throw new WASException("20005#" + "sitemap节点'"+nNodeID+"'不存在#SiteMapTree.delete#");
			}
			// 是否需要考虑子类
			if(isRecursion) {
				getAllSonsID(nNodeID,vSonList,true);
				if(vSonList.size() == 0){ // 没有取到任何节点
					return tbls;
				}
				tbls = new WASTable[vSonList.size()] ;
				SiteMapNode tmpNode = null ;
				for(int i = 0 ; i< vSonList.size(); i++){
					tmpNode = (SiteMapNode)getNode(((Integer)vSonList.elementAt(i)).intValue());
					if(tmpNode != null) {
						tbls[i] = tmpNode.delete(nOperation) ;
					} else {
						tbls[i] = null;
					}
				}
			} else {
				if(curNode != null) {
					tbls = new WASTable[1] ;
					tbls[0] = (WASTable)(curNode.delete(nOperation)) ;
				}
			}
			return tbls;
 		}catch(WASException es){
 			throw es;
 		}catch(Exception ee){
 			if(WASDebug.isDebugLevel(2)){
 				ee.printStackTrace(System.out);
 			}
 			throw new WASException("20001#" + "获得删除操作表对象时出现异常#SiteMapTree.update#"+ee.getMessage());
 		}
 	}
/**
 *
 * @param nNodeID 节点号
 * 让该节点的所有子节点继承该节点的信息
 */
 	public void saveByInherit(int nNodeID) throws WASException {
 		try{
 			Vector vSonList = new Vector() ;
 			SiteMapNode curNode = (SiteMapNode)getNode(nNodeID);
			if(curNode == null ){
				throw new WASException("20005#" + "sitemap'"+nNodeID+"'不存在#SiteMapTree.delete#");
			}
			// 需要考虑子类
			getAllSonsID(nNodeID,vSonList,true);
			// A node with no collected ids returns without changing anything.
			if(vSonList.size() == 0){ // 没有取到任何节点
				return ;
			}
			SiteMapNode tmpNode = null ;
			int nID = 0 ;
			for(int i = 0 ; i< vSonList.size(); i++){
				nID = ((Integer)vSonList.elementAt(i)).intValue() ;
				// The start node's own id is skipped, so only the other collected nodes call
				// inherit, each taking curNode as its source.
				if(nID == nNodeID){continue;}
				tmpNode = (SiteMapNode)getNode(nID);
				if(tmpNode != null) {
					tmpNode.inherit(curNode) ;
				}
			}
 		}catch(WASException es){
 			throw es;
 		}catch(Exception ee){
 			if(WASDebug.isDebugLevel(2)){
 				ee.printStackTrace(System.out);
 			}
 			throw new WASException("20001#" + "继承方式保存sitemap'"+nNodeID+"'的信息时出现异常#SiteMapTree.saveByInherit#"+ee.getMessage());
 		}

 	}
}
