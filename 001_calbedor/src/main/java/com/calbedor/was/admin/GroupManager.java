/*
 * Manages user groups kept both as rows of trswas_group and as nodes of the in-memory tree
 * "group_tree", which the ConfigData stored in the application attribute "wasconfig" holds in its
 * MapGroup. Insert and delete methods take a pooled connection, turn off auto-commit, change the
 * tree first, write the changed nodes' level and link columns back, and commit; on SQLException,
 * undoInsert or undoDelete roll back and put the tree right again. Users and grants refer to a
 * group by name, so renames and deletes also rewrite trswas_user.wasgroup and the
 * trswas_grantright rows with nodetype 2, then rebuild the grant map and drop the channel tree.
 * Read methods turn rows into WASGroup objects, some paging through scrollable result sets, and
 * checkAllParentGroup climbs the tree to decide whether a group, or any of its parents, holds a
 * right on a channel.
 */
package com.calbedor.was.admin;

import com.calbedor.idm.client.authorization.bo.Group;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.MapGrantRight;
import com.calbedor.was.config.MapGroup;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASGroup;
import com.calbedor.was.config.WASUser;
import com.calbedor.was.tree.Node;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * 用户组管理功能
 */
public class GroupManager {
  /**
   * 更新用户组
   * @param request ServletRequest http请求参数
   * @param configData 存储系统运行全局变量的对象
   */
  public static void updateGroup(HttpServletRequest request,
                                 ConfigData configData) throws WASException,
      SQLException {
    // Every resource is declared outside the try so that finally can close whichever ones were
    // actually opened, statements first and the connection last.
    Connection conn = null;
    PreparedStatement preStmt = null, preStmt1 = null, preStmt2 = null;
    try {
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.updateGroup#");
      }
      // org_groupname is the name before the edit; it is needed because trswas_user and
      // trswas_grantright store the group name, not its id, so they must be matched on the old
      // name.
      String groupname = RequestOperation.getParameter(request, "groupname"),
          org_groupname = RequestOperation.getParameter(request,
          "org_groupname");
      // The last argument is the default passed to getIntParameter for a missing or unparsable
      // groupid.
      int groupid = RequestOperation.getIntParameter(request, "groupid", 0);
      String comment = RequestOperation.getParameter(request, "comment");
      // The first statement is keyed by id, so it can change the name; the other two then carry
      // the new name to every row that still holds the old one.
      String strUpdateGroupSQL =
          "update trswas_group set groupname=?, comment=? where groupid=?";
      String strUpdateUserSQL =
          "update trswas_user set wasgroup=? where wasgroup=?";
      String strUpdateGrantSQL =
          "update trswas_grantright set grantto=? where grantto=? and nodetype=?";
      // With auto-commit off, the group, user and grant updates become visible to other
      // connections together, and only when commit is reached.
      conn.setAutoCommit(false);
      preStmt = conn.prepareStatement(strUpdateGroupSQL);
      preStmt.setString(1, groupname);
      preStmt.setString(2, comment);
      preStmt.setInt(3, groupid);
      preStmt.executeUpdate();
      preStmt1 = conn.prepareStatement(strUpdateUserSQL);
      preStmt1.setString(1, groupname);
      preStmt1.setString(2, org_groupname);
      // If groupname equals org_groupname, this and the grant update rewrite rows to the value
      // they already have.
      preStmt1.executeUpdate();
      preStmt2 = conn.prepareStatement(strUpdateGrantSQL);
      preStmt2.setString(1, groupname);
      preStmt2.setString(2, org_groupname);
      // Nodetype 2 marks grants made to a group, the same value used by the delete statements and
      // by checkAllParentGroup's hasRight calls.
      preStmt2.setInt(3, 2);
      preStmt2.executeUpdate();
      // Both maps are rebuilt through the same connection, so they read the uncommitted rename;
      // this keeps the in-memory group and grant maps in step with the rows about to be committed.
      PTools.buildMapGroup(conn, conn.createStatement(), configData);
      PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
      //重新创建栏目树
      ChannelManager.removeChannelTree(configData.getMapChannel());
      // Commit comes only after the maps are rebuilt and the channel tree is dropped, so an
      // exception in any of those steps leaves before the changes are committed.
      conn.commit();

    }
    catch (Exception e) {
      // This catch takes every exception, SQL ones included, logs it and rethrows it as a
      // WASException whose message holds a code, a text, the method and the cause's message
      // separated by '#'.
      Log4JTool.error(e);
      throw new WASException("1001#更新用户组信息时出错#GroupManager.updateGroup#" + e.getMessage());
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
      }
      if (preStmt1 != null) {
        preStmt1.close();
      }
      if (preStmt2 != null) {
        preStmt2.close();
      }
      if (conn != null) {
        conn.close();
      }
    }
  }

  /**
   * 创建一个新的用户组
   * @param wasGroup 待添加的WASGroup类
   * @param application ServletContext 定义了web应用的各种端
   * @param iParentID 父用户组ID
   */
  public static void insertGroup(WASGroup wasGroup, ServletContext application,
                                 int iParentID) throws WASException,
      SQLException {
    // Both arguments are checked before any connection is taken, so a null argument costs nothing
    // to clean up.
    if (wasGroup == null) {
      throw new WASException("1003#用户组参数为空#GroupManager.insertGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.insertGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null;
    ResultSet rs = null;
    Tree tree = null;
    // insertedID stays 0 until tree.insertNode has returned; undoInsert treats 0 as "no node to
    // remove", so a failure before the tree changes only rolls back.
    int insertedID = 0;
    try {
      // The shared configuration is looked up under the application attribute "wasconfig"; a
      // missing attribute becomes a WASException.
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.insertGroup#");
      }
      MapGroup groupTree = configData.getMapGroup();
      // The tree lives inside the ConfigData stored in the application, so inserting into it
      // changes the object that other callers reading that ConfigData see, before the database
      // commit.
      tree = groupTree.getTree("group_tree");

      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.insertGroup#");
      }
      conn.setAutoCommit(false);
      String strSQL, strGroupName = wasGroup.getName();
      // checkName runs before any SQL, so if it throws a WASException nothing has been written and
      // the catch below only logs and wraps it.
      UserManager.checkName(strGroupName, configData);
      String strGroupComment = wasGroup.getComment();
      // groupid is left out of the insert and read back by name in the next query; level and the
      // link columns are filled in later by the batch update.
      strSQL = "INSERT INTO trswas_group (groupname, createdate, comment) VALUES (?, ?, ?);";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, strGroupName);
      preStmt.setDate(2, new java.sql.Date(System.currentTimeMillis()));
      preStmt.setString(3, strGroupComment);
      preStmt.executeUpdate();
      preStmt.close();
      // The new id is found by name, so the lookup relies on group names being unique; if several
      // rows share the name, the first row the query returns is used.
      strSQL = "select groupid from trswas_group where groupname=?";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, strGroupName);
      rs = preStmt.executeQuery();
      int newGroupID = 0;
      if (rs.next()) {
        newGroupID = rs.getInt("groupid");
      }
      preStmt.close();
      // A groupid of 0 here means the select found no row, and the insert is abandoned before the
      // tree is touched.
      if (newGroupID == 0) {
        throw new WASException("1001#GROUPID为零#GroupManager.insertGroup#");
      }
      // A new WASGroup is built for the tree instead of inserting the caller's object, so the tree
      // node carries the id just read from the database.
      WASGroup wasGroupTree = new WASGroup();
      wasGroupTree.setID(newGroupID);
      wasGroupTree.setName(strGroupName);
      wasGroupTree.setComment(strGroupComment);
      // The parent id is passed through unchecked and -1 is passed as is; insertNode returns the
      // nodes whose level and link fields must be written back to the table.
      Node[] changedNodes = tree.insertNode(iParentID, -1, wasGroupTree);
      // Set only after insertNode returns, so undoInsert removes a node only when one was really
      // added.
      insertedID = newGroupID;
      //保存用户组树信息
      strSQL = "UPDATE trswas_group SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE groupid=?";
      preStmt = conn.prepareStatement(strSQL);
      for (int i = 0; i < changedNodes.length; i++) {
        preStmt.setInt(1, changedNodes[i].getLevel());
        preStmt.setInt(2, changedNodes[i].getParentID());
        preStmt.setInt(3, changedNodes[i].getPreID());
        preStmt.setInt(4, changedNodes[i].getNextID());
        preStmt.setInt(5, changedNodes[i].getSonID());
        preStmt.setInt(6, changedNodes[i].getID());
        preStmt.addBatch();
      }
      preStmt.executeBatch();
      // The insert, the id lookup and the link updates are committed together.
      conn.commit();
    }
    catch (WASException wase) {
      // WASExceptions are only logged and rethrown wrapped; undoInsert runs on the SQLException
      // path alone.
      Log4JTool.error(wase);
      throw new WASException("1001#插入用户组时出错#GroupManager.insertGroup#" +
                             wase.getMessage());
    }
    catch (SQLException sqle) {
      // undoInsert removes the tree node and rolls back, then the original SQLException is
      // rethrown unchanged so callers see the driver's error.
      undoInsert(conn, tree, insertedID);
      throw sqle;
    }
    finally {
      // preStmt was already closed on the normal path; JDBC defines close on a closed statement as
      // having no effect, so closing it again here only matters when an exception skipped the
      // earlier close.
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * Follows the same steps as the WASGroup overload of insertGroup, including the rollback and
   * tree undo on SQLException, but reads the name and comment from the request parameters
   * "groupname" and "comment".
   */
  public static void insertGroup(HttpServletRequest request,
                                 ServletContext application,
                                 int iParentID) throws WASException,
      SQLException {
    if (request == null) {
      throw new WASException("1003#request参数为空#GroupManager.insertGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.insertGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null;
    ResultSet rs = null;
    Tree tree = null;
    int insertedID = 0;

    try {
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.insertGroup#");
      }
      MapGroup groupTree = configData.getMapGroup();
      // Taken from the shared configuration before the connection so that undoInsert can reach the
      // same tree if a later step fails.
      tree = groupTree.getTree("group_tree");
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.insertGroup#");
      }

      conn.setAutoCommit(false);
      String strSQL;
      String strGroupName = RequestOperation.getParameter(request, "groupname");
      // The name is checked before it is inserted; a null parameter is passed on to checkName as
      // it is.
      UserManager.checkName(strGroupName, configData);
      String strGroupComment = RequestOperation.getParameter(request, "comment");
      strSQL = "INSERT INTO trswas_group (groupname, createdate, comment) VALUES (?, ?, ?);";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, strGroupName);
      preStmt.setDate(2, new java.sql.Date(System.currentTimeMillis()));
      preStmt.setString(3, strGroupComment);
      preStmt.executeUpdate();
      preStmt.close();

      // As in the other overload, the id generated for the new row is found again through the
      // unique group name.
      strSQL = "select groupid from trswas_group where groupname=?";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, strGroupName);
      rs = preStmt.executeQuery();
      int newGroupID = 0;
      if (rs.next()) {
        newGroupID = rs.getInt("groupid");
      }
      preStmt.close();
      if (newGroupID == 0) {
        throw new WASException("1001#GROUPID为零#GroupManager.insertGroup#");
      }
      WASGroup wasGroup = new WASGroup();
      wasGroup.setID(newGroupID);
      wasGroup.setName(strGroupName);
      wasGroup.setComment(strGroupComment);
      // The tree node is created from the request values and the id just read; the caller's parent
      // id decides where it is placed.
      Node[] changedNodes = tree.insertNode(iParentID, -1, wasGroup);
      insertedID = newGroupID;
      //保存用户组树信息
      strSQL = "UPDATE trswas_group SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE groupid=?";
      preStmt = conn.prepareStatement(strSQL);
      for (int i = 0; i < changedNodes.length; i++) {
        preStmt.setInt(1, changedNodes[i].getLevel());
        preStmt.setInt(2, changedNodes[i].getParentID());
        preStmt.setInt(3, changedNodes[i].getPreID());
        preStmt.setInt(4, changedNodes[i].getNextID());
        preStmt.setInt(5, changedNodes[i].getSonID());
        preStmt.setInt(6, changedNodes[i].getID());
        preStmt.addBatch();
      }
      preStmt.executeBatch();
      conn.commit();
    }
    catch (WASException wase) {
      Log4JTool.error(wase);
      throw new WASException("1001#插入用户组时出错#GroupManager.insertGroup#" +
                             wase.getMessage());
    }
    catch (SQLException sqle) {
      // Only SQLExceptions reach undoInsert; the node is removed from the shared tree so memory
      // and the rolled-back table agree again.
      undoInsert(conn, tree, insertedID);
      throw sqle;
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 更新用户组信息
   * @param group 待更新的WASGroup
   * @param application ServletContext 定义web应用的各种端
   */
  public static void updateGroup(WASGroup group,
                                 ServletContext application) throws
      WASException, SQLException {
    // Only the comment is changed and the group name is the key, so this overload cannot rename a
    // group; it runs with whatever auto-commit setting the pooled connection has.
    if (group == null) {
      throw new WASException("1003#group参数为空#GroupManager.updateGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.updateGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null;
    try {
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.updateGroup#");
      }
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.updateGroup#");
      }
      String strSQL;
      String strGroupName = group.getName();
      String strGroupComment = group.getComment();
      strSQL = "UPDATE trswas_group SET comment=? WHERE groupname=?;";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, strGroupComment);
      preStmt.setString(2, strGroupName);
      // executeUpdate returns the number of rows changed; 0 means no group has that name.
      int ret = preStmt.executeUpdate();
      // The WASException thrown here is caught by the catch just below and wrapped once more, so
      // its message carries the error text twice.
      if (ret < 1) {
        throw new WASException(
            "1001#更新用户组时出错#GroupManager.updateGroup#");
      }
    }
    catch (WASException wase) {
      Log4JTool.error(wase);
      throw new WASException("1001#更新用户组时出错#GroupManager.updateGroup#" +
                             wase.getMessage());
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * Same comment-only update as the WASGroup overload, with the name and comment read from the
   * request parameters "groupname" and "comment".
   */
  public static void updateGroup(HttpServletRequest request,
                                 ServletContext application) throws
      WASException, SQLException {
    if (request == null) {
      throw new WASException("1003#request参数为空#GroupManager.updateGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.updateGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null;
    try {
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.updateGroup#");
      }
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.updateGroup#");
      }
      String strSQL;
      String strGroupName = RequestOperation.getParameter(request, "groupname");
      String strGroupComment = RequestOperation.getParameter(request, "comment");
      strSQL = "UPDATE trswas_group SET comment=? WHERE groupname=?;";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, strGroupComment);
      preStmt.setString(2, strGroupName);
      // A result below 1 means the name in the request matched no row.
      int ret = preStmt.executeUpdate();
      if (ret < 1) {
        throw new WASException(
            "1001#更新用户组时出错#GroupManager.updateGroup#");
      }
    }
    catch (WASException wase) {
      Log4JTool.error(wase);
      throw new WASException("1001#更新用户组时出错#GroupManager.updateGroup#" +
                             wase.getMessage());
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 从数据库中删除一个用户组
   * @param request ServletRequest http请求参数
   * @param application ServletContext 定义web应用的各种端
   * @throws WASException 配置信息获取出错
   * @throws SQLException 如果无法建立数据库连接
   */
  public static void deleteGroup(HttpServletRequest request,
                                 ServletContext application) throws
      WASException, SQLException {
    // Deletes the groups listed in the request, along with whatever the tree marks for deletion
    // under them, their group grants and their users' group field, in one transaction.
    if (request == null) {
      throw new WASException("1003#request参数为空#GroupManager.deleteGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.deleteGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null, preStmt1 = null, preStmt2 = null,
        preStmt3 = null;
    try {
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.deleteGroup#");
      }
      MapGroup groupTree = configData.getMapGroup();
      // The tree is changed in memory by deleteNode before any SQL runs; undoDelete later reloads
      // it from the database if the batches fail.
      Tree tree = groupTree.getTree("group_tree");
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.deleteGroup#");
      }
      conn.setAutoCommit(false);
      String strSQL, strSQLUpdate, strSQL2, strSQL3;
      // "delitem" and "delid" are comma-separated lists paired by position: with delitem "a,b" and
      // delid "5,7", ids 5 and 7 are deleted. The loop runs over the names, so delid needs at
      // least as many entries; the names themselves are not used for the deletes.
      String[] strGroupNames = RequestOperation.getParameter(request, "delitem").
          split(",");
      String[] iDelIDs = RequestOperation.getParameter(request, "delid").split(
          ",");
      strSQL = "DELETE FROM trswas_group WHERE groupid=?";
      strSQLUpdate = "UPDATE trswas_group SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE groupid=?";
      // Grants and users hold the group name, so they are cleared by name; a group's users keep
      // their rows but get an empty wasgroup.
      strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='2'";
      strSQL3 = "update trswas_user set wasgroup='' where wasgroup=?";
      preStmt = conn.prepareStatement(strSQL);
      preStmt1 = conn.prepareStatement(strSQLUpdate);
      preStmt2 = conn.prepareStatement(strSQL2);
      // All four statements are prepared once and filled by batches across every id in the list.
      preStmt3 = conn.prepareStatement(strSQL3);

      for (int i = 0; i < strGroupNames.length; i++) {
        // A non-numeric id makes Integer.parseInt throw NumberFormatException, which neither catch
        // below handles.
        int iNodeID = Integer.parseInt(iDelIDs[i]);
        // Ids that tree.getNode does not find are skipped rather than passed to deleteNode.
        if (tree.getNode(iNodeID) == null) {
          continue;
        }
        // deleteNode returns every node it touched, each tagged with an SQL flag that tells which
        // statements the node needs.
        Node[] changedNodes = tree.deleteNode(true, iNodeID);
        for (int j = 0; j < changedNodes.length; j++) {
          // 标志3：节点需更新；标志2：节点需删除
          if (changedNodes[j].getSQLFlag() == 3) {
            // The cast assumes every node in the group tree is a WASGroup, as buildMapGroup and
            // the insert methods create them.
            preStmt1.setInt(1, ( (WASGroup) changedNodes[j]).getLevel());
            preStmt1.setInt(2, ( (WASGroup) changedNodes[j]).getParentID());
            preStmt1.setInt(3, ( (WASGroup) changedNodes[j]).getPreID());
            preStmt1.setInt(4, ( (WASGroup) changedNodes[j]).getNextID());
            preStmt1.setInt(5, ( (WASGroup) changedNodes[j]).getSonID());
            preStmt1.setInt(6, ( (WASGroup) changedNodes[j]).getID());
            preStmt1.addBatch();
          }else if(changedNodes[j].getSQLFlag() == 2){
            // A node flagged 2 costs three batch entries: its row by id, its nodetype-2 grants by
            // name, and the users assigned to it by name.
            preStmt.setInt(1, ( (WASGroup) changedNodes[j]).getID());
            preStmt.addBatch();

            preStmt2.setString(1, ( (WASGroup) changedNodes[j]).getName());
            preStmt2.addBatch();

            preStmt3.setString(1, ( (WASGroup) changedNodes[j]).getName());
            preStmt3.addBatch();
          }
        }
      }
      // The batches run only after every id has been processed in the tree, so all deletes and
      // link updates of the request go to the database in one pass and one transaction.
      preStmt.executeBatch();
      preStmt1.executeBatch();
      preStmt2.executeBatch();
      preStmt3.executeBatch();
      // Only the grant map is rebuilt, through the same connection so it reads the uncommitted
      // deletions; the group tree already reflects them because deleteNode changed it in place.
      PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
      ChannelManager.removeChannelTree(configData.getMapChannel()); //重新创建栏目树
      conn.commit();
    }
    catch (WASException wase) {
      Log4JTool.error(wase);
      throw new WASException("1001#删除用户组时出错#GroupManager.deleteGroup#" +
                             wase.getMessage());
    }
    catch (SQLException sqle) {
      // undoDelete rolls back and reloads both maps from the database, because the tree was
      // already changed in memory; the SQLException is then rethrown unchanged.
      undoDelete(conn, configData);
      throw sqle;
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (preStmt1 != null) {
        preStmt1.close();
        preStmt1 = null;
      }
      if (preStmt2 != null) {
        preStmt2.close();
        preStmt2 = null;
      }
      if (preStmt3 != null) {
        preStmt3.close();
        preStmt3 = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 从数据库中删除一个用户组
   * @param group 待删除的WASGroup
   * @param application ServletContext 定义web应用的各种端
   * @throws WASException 配置信息获取出错
   * @throws SQLException 如果无法建立数据库连接
   */
  public static void deleteGroup(WASGroup group, ServletContext application) throws
      WASException, SQLException {
    // Deletes one group by its id, with the same statements, flags and undo as the request-based
    // overload.
    if (group == null) {
      throw new WASException("1003#group参数为空#GroupManager.deleteGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.deleteGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null, preStmt1 = null, preStmt2 = null,
        preStmt3 = null;
    try {
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.deleteGroup#");
      }
      MapGroup groupTree = configData.getMapGroup();
      Tree tree = groupTree.getTree("group_tree");
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.deleteGroup#");
      }
      conn.setAutoCommit(false);
      String strSQL, strSQLUpdate, strSQL2, strSQL3;
      strSQL = "DELETE FROM trswas_group WHERE groupid=?";
      strSQLUpdate = "UPDATE trswas_group SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE groupid=?";
      strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='2'";
      strSQL3 = "update trswas_user set wasgroup='' where wasgroup=?";
      preStmt = conn.prepareStatement(strSQL);
      preStmt1 = conn.prepareStatement(strSQLUpdate);
      preStmt2 = conn.prepareStatement(strSQL2);
      preStmt3 = conn.prepareStatement(strSQL3);

      // Only the id of the argument is used; the names used for grants and users come from the
      // tree nodes that deleteNode returns.
      int iNodeID = group.getID();
      // Unlike the request overload, there is no tree.getNode check before this call.
      Node[] changedNodes = tree.deleteNode(true, iNodeID);
      for (int j = 0; j < changedNodes.length; j++) {
        // 标志3：节点需更新；标志2：节点需删除
        if (changedNodes[j].getSQLFlag() == 3) {
          preStmt1.setInt(1, ( (WASGroup) changedNodes[j]).getLevel());
          preStmt1.setInt(2, ( (WASGroup) changedNodes[j]).getParentID());
          preStmt1.setInt(3, ( (WASGroup) changedNodes[j]).getPreID());
          preStmt1.setInt(4, ( (WASGroup) changedNodes[j]).getNextID());
          preStmt1.setInt(5, ( (WASGroup) changedNodes[j]).getSonID());
          preStmt1.setInt(6, ( (WASGroup) changedNodes[j]).getID());
          preStmt1.addBatch();
        }
        else if (changedNodes[j].getSQLFlag() == 2) {
          preStmt.setInt(1, ( (WASGroup) changedNodes[j]).getID());
          preStmt.addBatch();

          preStmt2.setString(1, ( (WASGroup) changedNodes[j]).getName());
          preStmt2.addBatch();

          preStmt3.setString(1, ( (WASGroup) changedNodes[j]).getName());
          preStmt3.addBatch();
        }
      }

      // Deletes, link updates, grant deletes and user updates are executed in that order inside
      // the one transaction.
      preStmt.executeBatch();
      preStmt1.executeBatch();
      preStmt2.executeBatch();
      preStmt3.executeBatch();
      // Rebuilding grants before commit lets the map reflect the grants just deleted through this
      // connection.
      PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
      ChannelManager.removeChannelTree(configData.getMapChannel()); //重新创建栏目树
      conn.commit();
    }
    catch (WASException wase) {
      Log4JTool.error(wase);
      throw new WASException("1001#删除用户组时出错#GroupManager.deleteGroup#" +
                             wase.getMessage());
    }
    catch (SQLException sqle) {
      undoDelete(conn, configData);
      throw sqle;
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (preStmt1 != null) {
        preStmt1.close();
        preStmt1 = null;
      }
      if (preStmt2 != null) {
        preStmt2.close();
        preStmt2 = null;
      }
      if (preStmt3 != null) {
        preStmt3.close();
        preStmt3 = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 从数据库中删除多个用户组
   * @param strGroupNames 待删除的用户组名
   * @param strDelIDs 待删除的用户组ID
   * @param application servletContext 定义web应用的各端
   * @throws WASException 配置信息获取出错
   * @throws SQLException 如果无法建立数据库连接
   */
  public static void deleteGroup(String[] strGroupNames, String[] strDelIDs,
                                 ServletContext application) throws
      WASException, SQLException {
    // Deletes several groups by id; only strGroupNames is checked for null, and its length drives
    // the loop while strDelIDs is read at the same positions.
    if (strGroupNames == null) {
      throw new WASException("1003#用户组参数为空#GroupManager.deleteGroup#");
    }
    if (application == null) {
      throw new WASException("1003#application参数为空#GroupManager.deleteGroup#");
    }
    ConfigData configData = null;
    Connection conn = null;
    PreparedStatement preStmt = null, preStmt1 = null, preStmt2 = null,
        preStmt3 = null;
    try {
      configData = (ConfigData) application.getAttribute("wasconfig");
      if (configData == null) {
        throw new WASException("1001#不能从application中解析出系统配置#GroupManager.deleteGroup#");
      }
      MapGroup groupTree = configData.getMapGroup();
      Tree tree = groupTree.getTree("group_tree");
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.deleteGroup#");
      }
      conn.setAutoCommit(false);
      String strSQL, strSQLUpdate, strSQL2, strSQL3;
      strSQL = "DELETE FROM trswas_group WHERE groupid=?";
      strSQLUpdate = "UPDATE trswas_group SET level=?, parentid=?, preid=?, nextid=?, sonid=? WHERE groupid=?";
      strSQL2 = "DELETE FROM trswas_grantright WHERE grantto=? and nodetype='2'";
      strSQL3 = "update trswas_user set wasgroup='' where wasgroup=?";
      preStmt = conn.prepareStatement(strSQL);
      preStmt1 = conn.prepareStatement(strSQLUpdate);
      preStmt2 = conn.prepareStatement(strSQL2);
      preStmt3 = conn.prepareStatement(strSQL3);

      for (int i = 0; i < strGroupNames.length; i++) {
        // Each id string must parse as an int; the ids are not checked against the tree before
        // deleteNode.
        int iNodeID = Integer.parseInt(strDelIDs[i]);
        Node[] changedNodes = tree.deleteNode(true, iNodeID);
        for (int j = 0; j < changedNodes.length; j++) {
          // 标志3：节点需更新；标志2：节点需删除
          if (changedNodes[j].getSQLFlag() == 3) {
            preStmt1.setInt(1, ( (WASGroup) changedNodes[j]).getLevel());
            preStmt1.setInt(2, ( (WASGroup) changedNodes[j]).getParentID());
            preStmt1.setInt(3, ( (WASGroup) changedNodes[j]).getPreID());
            preStmt1.setInt(4, ( (WASGroup) changedNodes[j]).getNextID());
            preStmt1.setInt(5, ( (WASGroup) changedNodes[j]).getSonID());
            preStmt1.setInt(6, ( (WASGroup) changedNodes[j]).getID());
            preStmt1.addBatch();
          }
          else if (changedNodes[j].getSQLFlag() == 2) {
            preStmt.setInt(1, ( (WASGroup) changedNodes[j]).getID());
            preStmt.addBatch();

            preStmt2.setString(1, ( (WASGroup) changedNodes[j]).getName());
            preStmt2.addBatch();

            preStmt3.setString(1, ( (WASGroup) changedNodes[j]).getName());
            preStmt3.addBatch();
          }
        }
      }
      // As in the other overloads, nothing is sent to the database until all ids have been
      // processed in the tree.
      preStmt.executeBatch();
      preStmt1.executeBatch();
      preStmt2.executeBatch();
      preStmt3.executeBatch();
      PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
      ChannelManager.removeChannelTree(configData.getMapChannel()); //重新创建栏目树
      conn.commit();
    }
    catch (WASException wase) {
      Log4JTool.error(wase);
      throw new WASException("1001#删除用户组时出错#GroupManager.deleteGroup#" +
                             wase.getMessage());
    }
    catch (SQLException sqle) {
      // The SQLException path restores both in-memory maps from the rolled-back database before
      // rethrowing.
      undoDelete(conn, configData);
      throw sqle;
    }
    finally {
      if (preStmt != null) {
        preStmt.close();
        preStmt = null;
      }
      if (preStmt1 != null) {
        preStmt1.close();
        preStmt1 = null;
      }
      if (preStmt2 != null) {
        preStmt2.close();
        preStmt2 = null;
      }
      if (preStmt3 != null) {
        preStmt3.close();
        preStmt3 = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 获取没有对某频道授权的用户组数组，可以支持分页功能
   * @param configData 存储系统运行全局变量的对象
   * @param nodeID 频道ID
   * @param strRight 已被授权的用户组名字符串，以,分隔
   * @param iNum 一页的个数
   * @param iPage 第几页
   * @return 用户组数组
   */
  public static WASGroup[] getGrantGroups(ConfigData configData, int nodeID,
                                          String strRight, int iNum, int iPage) throws
      SQLException, WASException {
    // Returns one page of groups that are either named in strRight or have no nodetype-2 grant on
    // nodeID; SQLExceptions pass out unwrapped, only WASExceptions are logged and wrapped.
    if (configData == null) {
      throw new WASException("1001#ConfigData对象为空#GroupManager.getGrantGroups#");
    }
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGrantGroups#");
      }
      String strSQL;
      // Single quotes are removed and the rest split on commas, one placeholder per item:
      // "'g1','g2'" gives ["g1","g2"] and "?, ?". An empty strRight gives one empty string and one
      // placeholder; a null strRight throws NullPointerException.
      String[] inString = strRight.replaceAll("'", "").split(",");
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < inString.length; i++) {
        if (i > 0) {
          sb.append(", ");
        }
        sb.append("?");
      }
      strSQL = "SELECT * FROM trswas_group where groupname in (" + sb.toString() + ") or groupname not in ( select grantto from trswas_grantright where nodetype='2' and nodeid=?)";
      // A scroll-insensitive result set is needed because the paging loop jumps to rows with
      // absolute().
      stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGrantGroups#");
      }

      for (int i = 0; i < inString.length; i++) {
        stmt.setString(i + 1, inString[i]);
      }

      // The node id placeholder follows all the name placeholders, so its index is the list length
      // plus one, e.g. 3 for two names.
      stmt.setInt(inString.length + 1, nodeID);
      rs = stmt.executeQuery();
      if (rs == null) {
        return null;
      }
      Vector v = new Vector();
      // iBegin is the 1-based first row of the page: iNum 10 and iPage 3 give (3-1)*10+1 = 21, so
      // rows 21 to 30 are read.
      int iBegin = (iPage - 1) * iNum + 1;
      int count = 0;
      // absolute returns false once iBegin passes the last row, which ends a short last page
      // early; count stops a full page at iNum rows.
      while (rs.absolute(iBegin) && count < iNum) {
        WASGroup wasGroup = new WASGroup();
        wasGroup.setID(rs.getInt("groupid"));
        wasGroup.setName(rs.getString("groupname"));
        wasGroup.setCreateDate(rs.getDate("createdate"));
        wasGroup.setComment(rs.getString("comment"));
        v.add(wasGroup);
        iBegin++;
        count++;
      }
      // The Vector is copied into an array of exactly its size, so a page past the end yields an
      // empty array.
      WASGroup[] groupArray = new WASGroup[v.size()];
      v.copyInto(groupArray);
      return groupArray;
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGrantGroups#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 获取没有授权给某频道的用户组数
   * @param configData 存储系统运行全局变量的对象
   * @param nodeID 频道ID
   * @param strRight 已被授权的用户组字符串，以,分隔
   * @return 用户组数
   */
  public static int getGrantGroupsCount(ConfigData configData, int nodeID,
                                        String strRight) throws SQLException,
      WASException {
    // Counts the rows getGrantGroups pages through, building the same statement and binding the
    // same parameters in the same order.
    if (configData == null) {
      throw new WASException("1001#ConfigData对象为空#GroupManager.getGrantGroupsCount#");
    }
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      int ret = 0;
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGrantGroupsCount#");
      }
      String strSQL;
      // The same quote stripping and comma split as getGrantGroups, so both methods see the same
      // list and the count matches the paged results.
      String[] inString = strRight.replaceAll("'", "").split(",");
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < inString.length; i++) {
        if (i > 0) {
          sb.append(", ");
        }
        sb.append("?");
      }
      strSQL = "SELECT count(*) FROM trswas_group where groupname in (" + sb.toString() + ") or groupname not in ( select grantto from trswas_grantright where nodetype='2' and nodeid=?)";
      stmt = conn.prepareStatement(strSQL);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGrantGroupsCount#");
      }

      for (int i = 0; i < inString.length; i++) {
        stmt.setString(i + 1, inString[i]);
      }

      stmt.setInt(inString.length + 1, nodeID);
      rs = stmt.executeQuery();
      if (rs == null) {
        return 0;
      }
      // A count(*) query returns one row; the loop keeps the value of the last row read, and 0 if
      // none.
      while (rs.next()) {
        ret = rs.getInt(1);
      }
      return ret;
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGrantGroupsCount#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 获取所有用户组
   * @param configData 存储系统运行全局变量的对象
   * @return 用户组数组
   */
  public static WASGroup[] getGroups(ConfigData configData) throws SQLException,
      WASException {
    // Returns every group row unpaged; only id, name, create date and comment are read, not the
    // tree columns.
    if (configData == null) {
      throw new WASException("1001#ConfigData对象为空#GroupManager.getGroups#");
    }
    ResultSet rs = null;
    Connection conn = null;
    Statement stmt = null;
    try {
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGroups#");
      }
      stmt = conn.createStatement();
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGroups#");
      }
      // No ORDER BY is given, so the array follows whatever order the database returns.
      rs = stmt.executeQuery("SELECT * FROM trswas_group");
      if (rs == null) {
        return null;
      }
      Vector v = new Vector();
      while (rs.next()) {
        WASGroup wasGroup = new WASGroup();
        wasGroup.setID(rs.getInt("groupid"));
        wasGroup.setName(rs.getString("groupname"));
        wasGroup.setCreateDate(rs.getDate("createdate"));
        wasGroup.setComment(rs.getString("comment"));
        v.add(wasGroup);
      }
      WASGroup[] groupArray = new WASGroup[v.size()];
      v.copyInto(groupArray);
      return groupArray;
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGroups#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * Undoes a failed insertGroup: the node inserted into the shared group tree (insertedID, 0 when
   * none was inserted yet) is taken out and the connection's work is rolled back.
   */
  private static void undoInsert(Connection conn, Tree tree, int insertedID) throws SQLException,
      WASException {
    // The finally block makes the rollback happen even when removing the tree node throws.
    try {
      if (insertedID != 0) {
        tree.deleteNode(true, insertedID);
      }
    }
    finally {
      if (conn != null) {
        conn.rollback();
      }
    }
  }

  /**
   * Undoes a failed deleteGroup: the connection's work is rolled back and the group tree and the
   * grant map, already changed in memory, are read again from the database.
   */
  private static void undoDelete(Connection conn, ConfigData configData) throws SQLException {
    // Rolling back first makes the reload read the state before the failed delete, not the
    // half-done batches.
    if (conn != null) {
      conn.rollback();
      // Errors while reloading are logged and swallowed, so the caller's original SQLException is
      // the one that propagates.
      try {
        PTools.buildMapGroup(conn, conn.createStatement(), configData);
        PTools.buildMapGrantRight(conn, conn.createStatement(), configData);
      }
      catch (Exception e) {
        Log4JTool.error(e);
      }
    }
  }

  // 生成匹配该用户组及其所有子用户组ID的条件语句
  private static String buildAllGroupSQL(ConfigData configData,
                                         int id) throws WASException {
    // The tree is the shared one from ConfigData, so the condition reflects groups as held in
    // memory, not as read again from the table.
    MapGroup groupTree = configData.getMapGroup();
    Tree tree = groupTree.getTree("group_tree");
    Vector v = new Vector();
    // getAllSonsID fills v with Integer ids; each becomes one equality term.
    tree.getAllSonsID(id, v, true);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < v.size(); i++) {
      // Terms are joined with " or ": ids 3 and 8 give "groupid=3 or groupid=8". The ids are ints,
      // so they are written into the SQL text directly.
      if (sb.length() > 0) {
        sb.append(" or ");
      }
      sb.append("groupid=").append( ( (Integer) v.elementAt(i)).intValue());
    }
    return sb.toString();
  }

  /**
   * 获取符合条件的用户组记录数
   * @param configData 存储系统运行全局变量的对象
   * @param strTable 表名
   * @param strWhere 用户组名匹配条件
   * @param id 父用户组ID
   * @param strFlag 为"1"时同时统计该用户组下的所有用户组
   * @return 记录数
   */
  public static int getGroupRecordNum(ConfigData configData, String strTable,
                                      String strWhere, int id, String strFlag) throws
      SQLException, WASException {
    // strTable is concatenated into the SQL as the table name; strFlag must not be null, since
    // equals is called on it.
    if (configData == null) {
      throw new WASException("1001#ConfigData对象为空#GroupManager.getGroupRecordNum#");
    }
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGroupRecordNum#");
      }
      // In SQL, AND binds tighter than OR, so with strFlag "1" the filter is (parentid match and
      // name like) or (one of the listed ids).
      String strSQL = "SELECT count(*) FROM " + strTable +
          " where parentid=? and groupname like ?";
      if (strFlag.equals("1")) {
        strSQL += " or (" + buildAllGroupSQL(configData, id) + ")";
      }
      stmt = conn.prepareStatement(strSQL);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGroupRecordNum#");
      }
      int ret = 0;
      stmt.setInt(1, id);
      // The filter is wrapped in % on both sides for a substring match: "adm" becomes "%adm%".
      stmt.setString(2, "%" + strWhere + "%");
      rs = stmt.executeQuery();
      if (rs == null) {
        ret = 0;
      }
      // The single count row gives the result; 0 remains when no row is returned.
      if (rs.next()) {
        ret = rs.getInt(1);
      }
      return ret;
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取记录信息时出错#GroupManager.getGroupRecordNum#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 获取符合条件的用户组，可以支持分页功能
   * @param configData 存储系统运行全局变量的对象
   * @param strWhere 用户组名匹配条件
   * @param iNum 一页的个数
   * @param iPage 第几页
   * @param id 父用户组ID
   * @param strFlag 为"1"时同时包含该用户组下的所有用户组
   * @return 用户组数组
   */
  public static WASGroup[] getGroups(ConfigData configData, String strWhere,
                                     int iNum, int iPage, int id,
                                     String strFlag) throws SQLException,
      WASException {
    // Pages through groups that match the name filter under parent id, or with strFlag "1" through
    // the ids buildAllGroupSQL lists; the paging works as in getGrantGroups.
    if (configData == null) {
      throw new WASException("1001#ConfigData对象为空#GroupManager.getGroups#");
    }
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGroups#");
      }
      String strSQL;

      // Here the like placeholder comes first and parentid second, the reverse of
      // getGroupRecordNum, so the binds below are in that order.
      strSQL = "SELECT * FROM trswas_group where groupname like ? and parentid=?";
      // With strFlag "1" the or-condition from buildAllGroupSQL is appended unparenthesised around
      // the whole filter, giving (name like and parentid) or (ids).
      if (strFlag.equals("1")) {
        strSQL += " or (" + buildAllGroupSQL(configData, id) + ")";
      }

      stmt = conn.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGroups#");
      }

      stmt.setString(1, "%" + strWhere + "%");
      stmt.setInt(2, id);
      rs = stmt.executeQuery();
      if (rs == null) {
        return null;
      }
      Vector v = new Vector();
      // Page 1 starts at row 1; iNum 20 and iPage 2 start at row 21.
      int iBegin = (iPage - 1) * iNum + 1;
      int count = 0;
      // Rows are read by absolute position rather than next(), so each page costs one jump per row
      // starting at iBegin.
      while (rs.absolute(iBegin) && count < iNum) {
        WASGroup wasGroup = new WASGroup();
        wasGroup.setID(rs.getInt("groupid"));
        wasGroup.setName(rs.getString("groupname"));
        wasGroup.setCreateDate(rs.getDate("createdate"));
        wasGroup.setComment(rs.getString("comment"));
        v.add(wasGroup);
        iBegin++;
        count++;
      }
      WASGroup[] groupArray = new WASGroup[v.size()];
      v.copyInto(groupArray);
      return groupArray;
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGroups#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 获取指定id的用户组的信息
   * @param configData 存储系统运行全局变量的对象
   * @param id 用户组ID
   * @return 用户组，不存在时返回null
   */
  public static WASGroup getGroupsByID(ConfigData configData, int id) throws
      SQLException, WASException {
    // Looks up one group by id through the pool held in configData; returns null when no row has
    // that id.
    if (configData == null) {
      throw new WASException("1001#ConfigData对象为空#GroupManager.getGroupsByID#");
    }
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = configData.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGroupsByID#");
      }
      String strSQL;

      strSQL = "SELECT * FROM trswas_group where groupid=?";
      stmt = conn.prepareStatement(strSQL);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGroupsByID#");
      }
      stmt.setInt(1, id);
      rs = stmt.executeQuery();
      if (rs == null) {
        return null;
      }
      // Only the first row is used; groupid is taken as unique.
      if (rs.next()) {
        WASGroup wasGroup = new WASGroup();
        wasGroup.setID(rs.getInt("groupid"));
        wasGroup.setName(rs.getString("groupname"));
        wasGroup.setCreateDate(rs.getDate("createdate"));
        wasGroup.setComment(rs.getString("comment"));
        return wasGroup;
      }else{
        return null;
      }
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGroupsByID#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * 获取指定id的用户组的信息
   * @param id 用户组ID
   * @return 用户组，不存在时返回null
   */
  public static WASGroup getGroupsByID(int id) throws
      SQLException, WASException {
    // Same lookup as the ConfigData overload, but the connection comes from the pool that
    // PTools.getConnPool returns.
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = PTools.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGroupsByID#");
      }
      String strSQL;

      strSQL = "SELECT * FROM trswas_group where groupid=?";
      stmt = conn.prepareStatement(strSQL);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGroupsByID#");
      }
      stmt.setInt(1, id);
      rs = stmt.executeQuery();
      if (rs == null) {
        return null;
      }
      if (rs.next()) {
        WASGroup wasGroup = new WASGroup();
        wasGroup.setID(rs.getInt("groupid"));
        wasGroup.setName(rs.getString("groupname"));
        wasGroup.setCreateDate(rs.getDate("createdate"));
        wasGroup.setComment(rs.getString("comment"));
        return wasGroup;
      }else{
        return null;
      }
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGroupsByID#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * checkAllParentGroup 查询用户组对频道的权限，
   * 然后继续上溯到父用户组，直到具有相应权限的用户组，
   * 或 到了最上层仍没有相应权限，则判定没有相应权限。
   * @param mapGrantRight MapGrantRight 授权信息
   * @param configData ConfigData 所有配置信息
   * @param strChannelID String 频道ID
   * @param name String 用户组名
   * @param iGrantType int 权限
   * @throws WASException
   * @return boolean  用户组权限
   */
  public static boolean checkAllParentGroup(MapGrantRight mapGrantRight,
                                         ConfigData configData,
                                         String strChannelID, String name,
                                         int iGrantType) throws WASException {
    // The group is found in the shared tree by name; a name the tree lacks means no right, without
    // any further lookup.
    boolean ret = false;

    MapGroup mapGroup = configData.getMapGroup();
    Tree tree = mapGroup.getTree("group_tree");
    WASGroup tmp = (WASGroup) tree.getNode(name);
    if (tmp == null) {
      return false;
    }

    // Type 2 asks for a right granted to a group; a right held directly by the group answers at
    // once without walking the parents.
    ret = mapGrantRight.hasRight(tmp.getName(), strChannelID, 2, iGrantType);
    if (ret == true) {
      return true;
    }

    // getAllParents fills v with the parent groups of tmp; the loop stops at the first one with
    // the right, so with parents A and B and only B granted, A is checked then B returns true.
    Vector v = new Vector();
    tree.getAllParents(tmp.getID(), v);
    for (int i = 0; i < v.size(); i++) {
      String groupname = ( (WASGroup) v.elementAt(i)).getName();
      ret = mapGrantRight.hasRight(groupname, strChannelID, 2, iGrantType);
      if (ret == true) {
        break;
      }
    }
    return ret;
  }

  /**
   * Delegates to listSubGroups with the id string "0".
   */
  public static List listRootGroups() throws SQLException, WASException {
    return listSubGroups("0");
  }

  /**
   * 从数据库加载用户组树
   * @return 用户组树
   */
  public static MapGroup buildMapGroup() throws SQLException, WASException {
    // Builds a new MapGroup from every row of trswas_group and does not touch any ConfigData;
    // every exception, SQL ones included, is logged and wrapped in a WASException.
    ResultSet rs = null;
    Statement stmt = null;
    Connection conn = null;
    try {
      conn = PTools.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.buildMapGroup#");
      }
      stmt = conn.createStatement();
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.buildMapGroup#");
      }
      rs = stmt.executeQuery("SELECT *  FROM trswas_group");
      if (rs == null) {
        throw new WASException("1001#ResultSet对象为空#GroupManager.buildMapGroup#");
      }

      // trees maps a tree name to a Hashtable of Integer id to WASGroup; every row is given the
      // name "group_tree", so one inner table holds all groups.
      Hashtable trees = new Hashtable();
      WASGroup node;
      Hashtable nodes;
      while (rs.next()) {
        node = new WASGroup();
        node.setID(rs.getInt("groupid"));
        node.setTreeName("group_tree");
        node.setName(rs.getString("groupname"));
        node.setComment(rs.getString("comment"));
        // Level and the link columns are copied from the row, the values the insert and delete
        // methods keep written back, so the tree is rebuilt without reordering.
        node.setLevel(rs.getInt("level"));
        node.setParentID(rs.getInt("parentid"));
        node.setPreID(rs.getInt("preid"));
        node.setNextID(rs.getInt("nextid"));
        node.setSonID(rs.getInt("sonid"));
        node.setCreateDate(rs.getDate("createdate"));
        nodes = (Hashtable) trees.get(node.getTreeName());
        if (nodes == null) {
          nodes = new Hashtable();
          trees.put(node.getTreeName(), nodes);
        }
        // The id is the key, so if two rows shared an id the later row would replace the earlier
        // one.
        nodes.put(new Integer(node.getID()), node);
      }

      MapGroup mapGroup = new MapGroup(trees);
      return mapGroup;
    }
    catch (Exception e) {
      Log4JTool.error(e);
      throw new WASException("1001#加载用户组配置信息时出错#GroupManager.buildMapGroup#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * Looks up one group by exact name; returns null when none matches, which checkGroupExist relies
   * on.
   */
  public static WASGroup getGroupsByName(String groupName) throws
      SQLException, WASException {
    ResultSet rs = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = PTools.getConnPool().getConnection();
      if (conn == null) {
        throw new WASException("1001#连接对象为空#GroupManager.getGroupsByID#");
      }
      String strSQL;

      strSQL = "SELECT * FROM trswas_group where groupname=?";
      stmt = conn.prepareStatement(strSQL);
      if (stmt == null) {
        throw new WASException("1001#Statement对象为空#GroupManager.getGroupsByID#");
      }
      stmt.setString(1, groupName);
      rs = stmt.executeQuery();
      if (rs == null) {
        return null;
      }
      if (rs.next()) {
        WASGroup wasGroup = new WASGroup();
        wasGroup.setID(rs.getInt("groupid"));
        wasGroup.setName(rs.getString("groupname"));
        wasGroup.setCreateDate(rs.getDate("createdate"));
        wasGroup.setComment(rs.getString("comment"));
        return wasGroup;
      }else{
        return null;
      }
    }
    catch (WASException e) {
      Log4JTool.error(e);
      throw new WASException("1001#读取用户组信息时出错#GroupManager.getGroupsByName#" +
                             e.getMessage());
    }
    finally {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * Reloads the whole group tree from the database on each call instead of using the tree in
   * ConfigData, so it sees committed rows only.
   */
  public static List listSubGroups(String groupID) throws SQLException,
      WASException {
    MapGroup groupTree = buildMapGroup();
    Tree tree = groupTree.getTree("group_tree");
    List result = new ArrayList();
    Vector v = new Vector();
    // groupID must parse as an int, or NumberFormatException is thrown; the last two arguments are
    // passed as false and 1.
    tree.getAllSons(Integer.parseInt(groupID), v, false, 1);
    Group ssoGroup = null;
    // The loop starts at index 1, so the element at index 0 of v is not put into the result.
    for (int i = 1; i < v.size(); i++) {
      WASGroup group = (WASGroup) v.elementAt(i);
      // Each group is turned into the client library's Group, with the numeric id as a string and
      // the group name.
      ssoGroup = new Group(String.valueOf(group.getID()), group.getName());
      result.add(ssoGroup);
    }
    return result;
  }

  /**
   * Returns true only when the group and the user both exist and the user's group field equals the
   * name; a null group field throws inside the try and comes back as a WASException.
   */
  public static boolean isGroupAssigned(String groupName,
                                        String userName) throws WASException {
    boolean isGroupAssigned = false;
    if (GroupManager.checkGroupExist(groupName) &&
        UserManager.checkUserExist(userName)) {
      try {
        WASUser wasUser = UserManager.getUserByName(userName);
        if (wasUser != null && wasUser.getUserGroup().equals(groupName)) {
          isGroupAssigned = true;
        }
      }
      catch (Exception e) {
        Log4JTool.error(e);
        throw new WASException("1001##GroupManager.isGroupAssigned#" +
                               e.getMessage());
      }
    }
    return isGroupAssigned;
  }

  /**
   * Does nothing when either the group or the user is missing; otherwise stores the group name on
   * the user, since users refer to groups by name.
   */
  public static void assignToGroup(String groupName,
                                   String userName) throws WASException {
    if (GroupManager.checkGroupExist(groupName) &&
        UserManager.checkUserExist(userName)) {
      try {
        WASUser wasUser = UserManager.getUserByName(userName);
        wasUser.setUserGroup(groupName);
        UserManager.updateUser(wasUser);
      }
      catch (Exception e) {
        Log4JTool.error(e);
        throw new WASException("1001##GroupManager.assignToGroup#" +
                               e.getMessage());
      }
    }
  }

  /**
   * Clears the user's group to an empty string, the same value the delete methods write into
   * trswas_user.wasgroup, and does nothing when either name is missing.
   */
  public static void removeFromGroup(String groupName,
                                     String userName) throws WASException {
    if (GroupManager.checkGroupExist(groupName) &&
        UserManager.checkUserExist(userName)) {
      try {
        WASUser wasUser = UserManager.getUserByName(userName);
        wasUser.setUserGroup("");
        UserManager.updateUser(wasUser);
      }
      catch (Exception e) {
        Log4JTool.error(e);
        throw new WASException("1001##GroupManager.removeFromGroup#" +
                               e.getMessage());
      }
    }
  }

  /**
   * Existence means getGroupsByName found a row; any failure of that lookup, SQL ones included, is
   * logged and rethrown as a WASException.
   */
  public static boolean checkGroupExist(String strGroupName) throws
      WASException {
    try {
      if (getGroupsByName(strGroupName) != null) {
        return true;
      }
      else {
        return false;
      }
    }
    catch (Exception e) {
      Log4JTool.error(e);
      throw new WASException("1001##GroupManager.checkGroupExist#" +
                             e.getMessage());
    }
  }

}
