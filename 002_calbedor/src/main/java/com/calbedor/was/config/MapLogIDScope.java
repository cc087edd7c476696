/*
 * Keeps one LogIDScope per site in a Hashtable keyed by the boxed site ID and supports lookup,
 * insertion, deletion and listing. insertLogIDScope rejects a site that is already present, while
 * insertLogIDScopes replaces it. save writes every stored scope to the database through
 * SaveOperation using the given connection pool. Debug level 8192 traces inserts and deletes to
 * standard output, and level 2 prints stack traces of wrapped exceptions.
 */
package com.calbedor.was.config;

import com.calbedor.was.SaveOperation;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.datasource.ConPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapLogIDScope
{
  /**
   * Site ID, boxed as an Integer, mapped to that site's LogIDScope.
   */
  Hashtable m_MapLogIDs = new Hashtable();

  public int getLogIDScopeSize() throws WASException
  {
    if (this.m_MapLogIDs == null)
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.getLogIDScopeSize#");
    return this.m_MapLogIDs.size();
  }

  public boolean containID(int iSite) throws WASException {
    if (this.m_MapLogIDs == null) {
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.containID#");
    }
    try {
      // The int is boxed so that it matches the Integer keys used by insertLogIDScope.
      return this.m_MapLogIDs.containsKey(new Integer(iSite));
    } catch (Exception e) {
      if (WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("20001#在判断是否包含站点'" + iSite + "'的日志ID对象时出现异常#MapLogIDScope.containID#" + e.getMessage());
    }
  }

  public Enumeration getSiteIDs() throws WASException
  {
    if (this.m_MapLogIDs == null) {
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.getSiteIDs#");
    }
    return this.m_MapLogIDs.keys();
  }

  public LogIDScope getLogIDScope(int iSite) throws WASException {
    if (this.m_MapLogIDs == null) {
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.getLogIDScope#");
    }
    return (LogIDScope)this.m_MapLogIDs.get(new Integer(iSite));
  }

  public void insertLogIDScope(LogIDScope id) throws WASException {
    if (id == null) {
      throw new WASException("21001#站点的ID值对象参数为空#MapLogIDScope.insertLogIDScope#");
    }
    if (this.m_MapLogIDs == null) {
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.insertLogIDScope#");
    }

    if (WASDebug.isDebugLevel(8192)) {
      System.out.println("com.calbedor.was.config.MapLogIDScope.insertLogIDScope->");
      System.out.println("Insert LogIDScope for Site '" + id.getSiteID() + "'");
      System.out.println("com.calbedor.was.config.MapLogIDScope.insertLogIDScope<-"); }
    // A site already present makes this call throw 20003; insertLogIDScopes is the path that
    // replaces an entry instead.
    if (getLogIDScope(id.getSiteID()) != null) {
      throw new WASException("20003#站点'" + id.getSiteID() + "'的ID值对象已经存在#MapLogIDScope.insertLogIDScope#");
    }

    this.m_MapLogIDs.put(new Integer(id.getSiteID()), id);
  }

  public LogIDScope deleteLogIDScope(int iSite) throws WASException {
    if (this.m_MapLogIDs == null) {
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.deleteLogIDScope#");
    }
    if (WASDebug.isDebugLevel(8192)) {
      System.out.println("com.calbedor.was.config.MapLogIDScope.deleteLogIDScope->");
      System.out.println("Delete LogIDSCope for Site'" + iSite + "'");
      System.out.println("com.calbedor.was.config.MapLogIDScope.deleteLogIDScope<-"); }
    // An absent site throws 20004 rather than returning null.
    if (getLogIDScope(iSite) == null) {
      throw new WASException("20004#站点'" + iSite + "'的ID值对象不存在#MapLogIDScope.deleteLogIDScope#");
    }

    return (LogIDScope)this.m_MapLogIDs.remove(new Integer(iSite));
  }

  public LogIDScope[] getLogIDScopes() throws WASException {
    if (this.m_MapLogIDs == null) {
      throw new WASException("20002#站点的ID值对象表为空#MapLogIDScope.getLogIDScopes#");
    }
    try {
      Vector v = new Vector();
      Enumeration enu = this.m_MapLogIDs.elements();
      while (enu.hasMoreElements()) {
        v.add((LogIDScope)enu.nextElement());
      }
      // As in the other listing methods, an empty table yields null rather than an empty array.
      if (v.size() == 0) return null;

      LogIDScope[] results = new LogIDScope[v.size()];
      v.copyInto(results);
      return results;
    } catch (Exception e) {
      if (WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("20001#获得所有的站点ID对象时出现异常#MapLogIDScope.getLogIDScopes#" + e.getMessage());
    }
  }

  public void insertLogIDScopes(LogIDScope[] ids) throws WASException {
    if (ids == null) {
      throw new WASException("20002#站点ID对象数组为空#MapLogIDScope.insertLogIDScopes#");
    }
    try {
      for (int i = 0; i < ids.length; i++) {
        // An existing entry for the same site is deleted before inserting, so a later array
        // element for a site overwrites an earlier one. A null element ends in a
        // NullPointerException, which gets wrapped as 20001.
        if (getLogIDScope(ids[i].getSiteID()) != null) {
          deleteLogIDScope(ids[i].getSiteID());
        }
        insertLogIDScope(ids[i]);
      }
    } catch (WASException e) {
      throw e;
    } catch (Exception e) {
      if (WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("20001#插入多个站点ID对象时出现异常#MapLogIDScope.insertLogIDScopes#" + e.getMessage());
    }
  }

  public void save(ConPool pool) throws WASException {
    if (pool == null) {
      throw new WASException("21001#连接池对象参数为空#MapLogIDScope.save#");
    }
    try {
      Object saveTable = null;
      // A null result means no scopes are stored, and nothing is written.
      LogIDScope[] ids = getLogIDScopes();
      if (ids != null)
        for (int i = 0; i < ids.length; i++) {
          // Each scope is turned into a table record with getWASTable(1, pool type) and saved one
          // at a time. A failure stops the loop, so scopes already saved stay written and the rest
          // are skipped.
          SaveOperation.saveOne(ids[i].getWASTable(1, pool.getType()), pool);
        }
    }
    catch (WASException e) {
      throw e;
    } catch (Exception e) {
      if (WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("20001#保存显示风格信息时出现异常#MapLogIDScope.save#" + e.getMessage());
    }
  }
}
