package com.calbedor.usermanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 权限检查类。
 *
 * 用于检查用户对某类资源的某个资源内容的权限详细信息。
 */
public class GrantCheck
{
  //用于检查的Hashtable。
  private Hashtable hashCheck = new Hashtable() ;
  //权限类型映射表
  private Hashtable hashGrant = new Hashtable() ;
  //资源类型映射表
  private Hashtable hashResourceType = new Hashtable() ;

  /**
   * 权限数据一次性初始化。
   *
   * 先从数据库中把与指定角色相关的权限数据都装到HashTable中。必须一次性读入。
   * 用户组角色、角色权限、资源表 连接查询
   * 用户角色表、角色权限、资源表 连接查询
   * @param strRoleID 角色编号数组，需要把哪些用户角色信息缓存进来
   * @param strGrantID 权限编号数组，只缓存这些权限ID，为空时不缓存
   */
  public void addByRoleGrantResource( String[] strRoleID, String[] strGrantID )
    throws UNIException
  {
    String strSql = "" ;
    // The list starts with "0" so that the IN(...) clause stays valid SQL even when no entry
    // passes the numeric filter below.
    String strRoleIDSeq = "0" ;
    String strGrantIDSeq = "0" ;
    int i = 0 ;
    Connection conn = null ;

    //用户角色表、角色权限、资源表 连接查询.分用户及用户组
    if ( ( strRoleID != null ) && ( strRoleID.length > 0 ) )
    {
      for ( i = 0; i < strRoleID.length; i ++ )
      {
        //只拼接数字编号，防止SQL注入
        if ( ( strRoleID[i] != null ) && strRoleID[i].trim().matches( "-?\\d+" ) )
        {
          strRoleIDSeq = new StringBuffer( strRoleIDSeq ).append( "," ).append( strRoleID[i].trim() ).toString() ;
        }
      }

      // Nothing is queried or cached when the grant array is null or empty, even if role ids were
      // given.
      if ( ( strGrantID != null ) && ( strGrantID.length > 0 ) )
      {
        for ( i = 0; i < strGrantID.length; i ++ )
        {
          //只拼接数字编号，防止SQL注入
          if ( ( strGrantID[i] != null ) && strGrantID[i].trim().matches( "-?\\d+" ) )
          {
            strGrantIDSeq = new StringBuffer( strGrantIDSeq ).append( "," ).append( strGrantID[i].trim() ).toString() ;
          }
        }

        // The two queries each open and close their own connection. If the second query fails, the
        // rows already added by the first query stay in the cache.
        conn = DBConnect.getConnection() ;
        // This query covers users who hold the role directly: user role -> role grant -> resource,
        // with trs_role joined on the same role id.
        strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
        .append( " from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e" )
        .append( " where a.roleid in(" ).append( strRoleIDSeq ).append( ")" )
        .append( " and a.roleid=b.roleid and b.grantid in(" ).append( strGrantIDSeq ).append( ")" )
        .append( " and a.roleid=e.roleid" )
        .append( " and b.resourceid=d.resourceid" ).toString() ;
        try
        {
          PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
          ResultSet rs = PrePareStmt.executeQuery() ;
          while ( rs.next() )
          {
            //将用户具有权限信息添加到cache中
            addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
          }

          rs.close() ;
          //清空资源
          rs = null ;
          PrePareStmt.close() ;
          //清空资源
          PrePareStmt = null ;
          DBConnect.closeConnection( conn ) ;
          conn = null ;
        }
        catch ( SQLException e )
        {
          // The connection is released before the error is wrapped. Rows read before the failure
          // remain in the cache.
          DBConnect.closeConnection( conn ) ;
          // This message and code 216 are shared with the int overload, so callers cannot tell the
          // two overloads apart from the error alone.
          throw new UNIException( 216, "删除用户具有权限(角色授权)时执行 SQL 语句出错", e ) ;
        }

        conn = DBConnect.getConnection() ;
        // This query covers users who get the role through a group: group member -> group role ->
        // role grant -> resource.
        strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
        .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
        .append( " where b.roleid in(" ).append( strRoleIDSeq ).append(")" )
        .append( " and a.groupid=b.groupid" )
        .append( " and b.roleid=e.roleid" )
        .append( " and e.grantid in(" ).append( strGrantIDSeq ).append(")" )
        .append( " and e.resourceid=d.resourceid" ).toString() ;
        try
        {
          PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
          ResultSet rs = PrePareStmt.executeQuery() ;
          while ( rs.next() )
          {
            //将用户具有权限信息添加到cache中
            addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
          }

          rs.close() ;
          //清空资源
          rs = null ;
          PrePareStmt.close() ;
          //清空资源
          PrePareStmt = null ;
          DBConnect.closeConnection( conn ) ;
          conn = null ;
        }
        catch ( SQLException e )
        {
          DBConnect.closeConnection( conn ) ;
          throw new UNIException( 217, "删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
        }
      }
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   *  只添加某一角色给用户添加权限，如果该角色被修改，相应修改对应的cache
   *
   * @param nRoleID 角色编号
   * @param nGrantID 权限编号
   */
  public void addByRoleGrantResource( int nRoleID, int nGrantID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    //用户角色表、角色权限、资源表 连接查询.分用户及用户组
    conn = DBConnect.getConnection() ;
      strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
      .append( " from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e" )
      .append( " where a.roleid=?" )
      .append( " and a.roleid=b.roleid and b.grantid=?" )
      .append( " and a.roleid=e.roleid" )
      .append( " and b.resourceid=d.resourceid" ).toString() ;
      try
      {
        PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
        PrePareStmt.setInt( 1, nRoleID ) ;
        PrePareStmt.setInt( 2, nGrantID ) ;
        ResultSet rs = PrePareStmt.executeQuery() ;
        while ( rs.next() )
        {
          //将用户具有权限信息添加到cache中
          addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
        }

        rs.close() ;
        //清空资源
        rs = null ;
        PrePareStmt.close() ;
        //清空资源
        PrePareStmt = null ;
        DBConnect.closeConnection( conn ) ;
        conn = null ;
      }
      catch ( SQLException e )
      {
        DBConnect.closeConnection( conn ) ;
        throw new UNIException( 216, "删除用户具有权限(角色授权)时执行 SQL 语句出错", e ) ;
      }

      // A second connection is taken for the group query. The first one is already closed on both
      // the success path and the error path.
      conn = DBConnect.getConnection() ;
      strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
      .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
      .append( " where b.roleid=?" )
      .append( " and a.groupid=b.groupid" )
      .append( " and b.roleid=e.roleid" )
      .append( " and e.grantid=?" )
      .append( " and e.resourceid=d.resourceid" ).toString() ;
      try
      {
        PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
        PrePareStmt.setInt( 1, nRoleID ) ;
        PrePareStmt.setInt( 2, nGrantID ) ;
        ResultSet rs = PrePareStmt.executeQuery() ;
        while ( rs.next() )
        {
          //将用户具有权限信息添加到cache中
          addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
        }

        rs.close() ;
        //清空资源
        rs = null ;
        PrePareStmt.close() ;
        //清空资源
        PrePareStmt = null ;
        DBConnect.closeConnection( conn ) ;
        conn = null ;
      }
      catch ( SQLException e )
      {
        DBConnect.closeConnection( conn ) ;
        throw new UNIException( 217, "删除用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
      }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 只适用于DIRECT模式，依需要可以选择添加用户，和权限集。用户或权限集为空时不添加。
   *
   * @param strUserID 用户编号数组，需要把哪些用户信息缓存进来。
   * @param strGrantID 权限编号数组，只缓存这些权限ID
   */
  public void addByUserGrantResource( String[] strUserID, String[] strGrantID )
    throws UNIException
  {
    String strSql = "" ;
    String strUserIDSeq = "0" ;
    String strGrantIDSeq = "0" ;
    int i = 0 ;
    Connection conn = null ;

    // When the user array is null or empty, nothing is queried.
    if ( ( strUserID != null ) && ( strUserID.length > 0 ) )
    {
      for ( i = 0; i < strUserID.length; i ++ )
      {
        //只拼接数字编号，防止SQL注入
        if ( ( strUserID[i] != null ) && strUserID[i].trim().matches( "-?\\d+" ) )
        {
          strUserIDSeq = new StringBuffer( strUserIDSeq ).append( "," ).append( strUserID[i].trim() ).toString() ;
        }
      }

      // When the grant array is null or empty, nothing is queried, even if user ids were given.
      if ( ( strGrantID != null ) && ( strGrantID.length > 0 ) )
      {
        for ( i = 0; i < strGrantID.length; i ++ )
        {
          //只拼接数字编号，防止SQL注入
          if ( ( strGrantID[i] != null ) && strGrantID[i].trim().matches( "-?\\d+" ) )
          {
            strGrantIDSeq = new StringBuffer( strGrantIDSeq ).append( "," ).append( strGrantID[i].trim() ).toString() ;
          }
        }

        conn = DBConnect.getConnection() ;
        // This query covers direct user grants only. Role and group grants come from the other add
        // methods.
        strSql = new StringBuffer( "select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid" )
        .append( " from trs_usergrantresource a,trs_resource b" )
        .append( " where a.userid in(" ).append( strUserIDSeq ).append( ")" )
        .append( " and a.grantid in(" ).append( strGrantIDSeq ).append( ")" )
        .append( " and a.resourceid=b.resourceid" ).toString() ;
        try
        {
          PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
          ResultSet rs = PrePareStmt.executeQuery() ;
          while ( rs.next() )
          {
            addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
          }

          rs.close() ;
          //清空资源
          rs = null ;
          PrePareStmt.close() ;
          //清空资源
          PrePareStmt = null ;
          DBConnect.closeConnection( conn ) ;
          conn = null ;
        }
        catch ( SQLException e )
        {
          DBConnect.closeConnection( conn ) ;
          throw new UNIException( 219, "添加用户具有权限(直接授权)时执行 SQL 语句出错", e ) ;
        }
      }
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 只适用于DIRECT模式，依需要可以选择添加用户，和权限集。
   *
   * @param nUserID 用户编号
   * @param nGrantID 权限编号
   */
  public void addByUserGrantResource( int nUserID, int nGrantID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    conn = DBConnect.getConnection() ;
    strSql = new StringBuffer( "select a.userid,a.grantid,b.resourcetypeid,b.detailresourceid" )
    .append( " from trs_usergrantresource a,trs_resource b" )
    .append( " where a.userid=?" )
    .append( " and a.grantid=?" )
    .append( " and a.resourceid=b.resourceid" ).toString() ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      PrePareStmt.setInt( 2, nGrantID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 219, "添加用户具有权限(直接授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 初始化某用户通过用户组获得的权限数据。
   *
   * @param nUserID 用户编号
   */
  public void addByUserGroup( int nUserID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    conn = DBConnect.getConnection() ;
    // This query covers grants given to the user's groups directly. Unlike the role-based query
    // below, it has no filter on the grant id.
    strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_groupgrantresource b,trs_resource d" )
    .append( " where a.userid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.resourceid=d.resourceid" ).toString() ;

    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 222, "添加用户具有权限(用户组直接授权)时执行 SQL 语句出错", e ) ;
    }

    conn = DBConnect.getConnection() ;
    // This query covers grants that come from roles assigned to the user's groups. Every grant of
    // those roles is cached.
    strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
    .append( " where a.userid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.roleid=e.roleid " )
    .append( " and e.resourceid=d.resourceid" ).toString() ;

    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt("resourcetypeid"), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 223, "添加用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 初始化指定用户组中指定用户通过该用户组获得的权限数据。
   *
   * @param nGroupID 用户组编号
   * @param strUserID 用户编号数组，需要把哪些用户信息缓存进来。
   */
  public void addByUserGroup( int nGroupID , String[] strUserID )
    throws UNIException
  {
    String strSql = "" ;
    String strUserIDSeq = "0" ;
    Connection conn = null ;

    // strUserID must not be null, because its length is read without a check. Invalid entries are
    // skipped as in the other builders.
    for( int i = 0 ; i<strUserID.length ; i++ )
    {
    	//只拼接数字编号，防止SQL注入
    	if ( ( strUserID[i] != null ) && strUserID[i].trim().matches( "-?\\d+" ) )
    	{
    		strUserIDSeq = new StringBuffer( strUserIDSeq ).append( "," ).append( strUserID[i].trim() ).toString() ;
    	}
    }

    conn = DBConnect.getConnection() ;
    // The same "0"-prefixed id list is used in both queries of this method.
    strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_groupgrantresource b,trs_resource d" )
    .append( " where a.userid in(" ).append( strUserIDSeq ).append( ")" )
    .append( " and a.groupid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.resourceid=d.resourceid" ).toString() ;

    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nGroupID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 222, "添加用户具有权限(用户组直接授权)时执行 SQL 语句出错", e ) ;
    }

    conn = DBConnect.getConnection() ;

    strSql = new StringBuffer( "select a.userid,e.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_groupuser a,trs_grouprole b,trs_resource d,trs_rolegrantresource e" )
    .append( " where a.userid in(" ).append( strUserIDSeq ).append( ")" )
    .append( " and a.groupid=?" )
    .append( " and a.groupid=b.groupid" )
    .append( " and b.roleid=e.roleid " )
    .append( " and e.resourceid=d.resourceid" ).toString() ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nGroupID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt("resourcetypeid"), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 223, "添加用户具有权限(用户组角色授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 权限数据一次性初始化。
   *
   * 初始化某用户通过用户角色获得的权限数据 这里只支持角色，用户组没有实现
   *
   * @param nUserID 用户编号
   */
  public void addByUserRole( int nUserID )
    throws UNIException
  {
    String strSql = "" ;
    Connection conn = null ;

    conn = DBConnect.getConnection() ;
    // This query covers only roles assigned to the user directly. Group roles are loaded by
    // addByUserGroup.
    strSql = new StringBuffer( "select a.userid,b.grantid,d.resourcetypeid,d.detailresourceid" )
    .append( " from trs_userrole a,trs_rolegrantresource b,trs_resource d,trs_role e" )
    .append( " where a.userid=?" )
    .append( " and a.roleid=b.roleid" )
    .append( " and a.roleid=e.roleid" )
    .append( " and b.resourceid=d.resourceid" ).toString() ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setInt( 1, nUserID ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      while ( rs.next() )
      {
        addUserGrantResourceTypeDetail( rs.getInt( "userid" ), rs.getInt( "grantid" ), rs.getInt( "resourcetypeid" ), rs.getInt( "detailresourceid" ) ) ;
      }

      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 225, "添加用户具有权限(用户角色授权)时执行 SQL 语句出错", e ) ;
    }
  }

  /**
   * 把用户的资源类型权限详细信息添加进引用的HashTable中。
   *
   * @param nUserID 用户编号
   * @param nGrantID 权限编号
   * @param nResourceTypeID 资源类型编号
   * @param nDetailID 资源编号
   */
  public void addUserGrantResourceTypeDetail ( int nUserID, int nGrantID, int nResourceTypeID, int nDetailID )
    throws UNIException
  {
    // The cache is nested as user id -> grant id -> resource type id -> comma-wrapped detail id
    // string. The keys are Integer objects, so lookups must use Integer and not int or String.
    Hashtable hashTemp1 = null ;
    Hashtable hashTemp2 = null ;
    String strTemp = null ;
    Integer iUserID = new Integer( nUserID ) ;
    Integer iGrantID = new Integer( nGrantID ) ;
    Integer iResourceTypeID = new Integer( nResourceTypeID ) ;
    String strDetailResourceID = String.valueOf( nDetailID ) ;

    hashTemp1 = (Hashtable)hashCheck.get( iUserID ) ;

    if ( hashTemp1 != null )
    {
      //将权限编号分离出来
      hashTemp2 = (Hashtable)hashTemp1.get( iGrantID ) ;
      if ( hashTemp2 != null )
      {
        //将资源类型编号分离出来
        strTemp = (String)hashTemp2.get( iResourceTypeID ) ;
        if ( strTemp != null )
        {
          // The stored string always ends with a comma, so appending "id," keeps the ",id,id,"
          // form. For example, ",5," plus 7 becomes ",5,7,". A repeated id is appended again, and
          // check() still matches it.
          strTemp = new StringBuffer( strTemp ).append( strDetailResourceID ).append( "," ).toString() ;
        }
        else
        {
          // Each id is wrapped in leading and trailing commas so that check() can look up ",id,"
          // and match whole ids only. For example, ",15," does not contain ",5,".
          strTemp = new StringBuffer( "," ).append( strDetailResourceID ).append( "," ).toString() ;
        }
        hashTemp2.put( iResourceTypeID, strTemp ) ; //put detailResourceID
      }
      else
      {
        hashTemp2 = new Hashtable() ;
        strTemp = new StringBuffer( "," ).append( strDetailResourceID ).append( "," ).toString() ;
        hashTemp2.put( iResourceTypeID, strTemp ) ; //put detailResourceID
      }
      // The grant map is put back here, which is needed when it was newly created in the else
      // branch.
      hashTemp1.put( iGrantID, hashTemp2 ) ;
    }
    else
    {
      //该用户尚无缓存数据
      hashTemp1 = new Hashtable() ;
      hashTemp2 = new Hashtable() ;
      strTemp = new StringBuffer( "," ).append( strDetailResourceID ).append( "," ).toString() ;
      hashTemp2.put( iResourceTypeID, strTemp ) ; //put detailResourceID
      hashTemp1.put( iGrantID, hashTemp2 ) ;
    }
    //重新放入cache
    hashCheck.put( iUserID, hashTemp1 ) ;
  }

  /**
   * 检查某个用户对某类资源的某个内资源内容的权限是否在权限数据集合中存在。
   *
   * @param nUserID 权限对象的用户编号
   * @param strGrant 权限名称
   * @param strResourceType 资源类型名称
   * @param nDetailID 资源编号
   * @return true：通过检查，false：未通过检查
   */
  public boolean check ( int nUserID, String strGrant, String strResourceType, int nDetailID )
    throws UNIException
  {
    // The value -1 is only a starting value. Both ids are either replaced from the maps or the
    // method returns false first.
    int nResourceTypeID = -1 ;
    int nGrantID = -1 ;
    String strTemp = null ;

    // The grant and resource type names are resolved to ids through hashGrant and
    // hashResourceType. A name that is missing from either map makes the check fail at once,
    // before the user cache is read.
    Integer iTemp = (Integer)hashResourceType.get( strResourceType ) ;
    if ( iTemp != null )
    {
      nResourceTypeID = iTemp.intValue() ;
    }
    else
    {
      return false ;
    }

    iTemp = (Integer)hashGrant.get( strGrant ) ;
    if ( iTemp != null )
    {
      nGrantID = iTemp.intValue() ;
    }
    else
    {
      return false ;
    }

    Hashtable hashTemp = null ;

    //先获得用户信息
    hashTemp = (Hashtable)hashCheck.get( new Integer( nUserID ) ) ;
    if ( hashTemp != null )
    {
      //再获得权限信息
      hashTemp = (Hashtable)hashTemp.get( new Integer( nGrantID ) ) ;
      if ( hashTemp != null )
      {
        //再获得资源类型信息
        strTemp = (String)hashTemp.get( new Integer( nResourceTypeID ) ) ;
        if ( strTemp != null )
        {
          //该资源在权限列表中则返回true
          if ( strTemp.indexOf( new StringBuffer( "," ).append( String.valueOf( nDetailID ) ).append( "," ).toString() ) > -1 )
          {
            return true ;
          }
        }
      }
    }

    // A miss at any level of the nested maps ends up here and gives false.
    return false ;
  }

  /**
   * 根据权限编号删除权限数据
   *
   * @param nGrantID 权限编号
   */
  public void deleteByGrantID( int nGrantID )
    throws UNIException
  {
    Hashtable hashTemp1 = null ;
    Hashtable hashTemp2 = null ;
    Integer iUserID = null ;
    Integer iGrantID = new Integer( nGrantID ) ;

    // The loop visits every cached user, so its cost grows with the number of users in the cache.
    Enumeration keyTemp = hashCheck.keys() ;
    while ( keyTemp.hasMoreElements() )
    {
      iUserID = (Integer)keyTemp.nextElement() ;
      hashTemp1 = (Hashtable)hashCheck.get( iUserID ) ;
      // Every value in hashCheck is a non-null Hashtable, because addUserGrantResourceTypeDetail
      // only ever stores maps.
      hashTemp2 = (Hashtable)hashTemp1.get( iGrantID ) ;
      if ( hashTemp2 != null )
      {
        hashTemp1.remove( iGrantID ) ;
        // The user entry is dropped once its last grant is removed, so a missing user key and a
        // user with no grants are treated the same way.
        if ( hashTemp1.size() == 0 )
        {
          hashCheck.remove( iUserID ) ;
        }
        else
        {
          hashCheck.put( iUserID, hashTemp1 ) ;
        }
      }
    }
  }

  /**
   * 根据权限名称删除权限数据
   *
   * @param strGrantName 权限名称
   * @return -1：未找到该权限名称的ID，否则返回权限ID
   */
  public int deleteByGrantName( String strGrantName )
    throws UNIException
  {
    String strSql = "" ;
    int nID = 0 ;
    Connection conn = null ;

    conn = DBConnect.getConnection() ;
    strSql = "select grantid from trs_grant where grantname=?" ;
    try
    {
      PreparedStatement PrePareStmt = conn.prepareStatement( strSql ) ;
      PrePareStmt.setString( 1, strGrantName ) ;
      ResultSet rs = PrePareStmt.executeQuery() ;
      // Only the first matching row is used. If no row is found, nID stays 0.
      if ( rs.next() )
      {
        nID = rs.getInt( "grantid" ) ;
      }
      rs.close() ;
      //清空资源
      rs = null ;
      PrePareStmt.close() ;
      //清空资源
      PrePareStmt = null ;
      DBConnect.closeConnection( conn ) ;
      conn = null ;
    }
    catch ( SQLException e )
    {
      DBConnect.closeConnection( conn ) ;
      throw new UNIException( 26, "获取权限ID时执行 SQL 语句出错", e ) ;
    }

    // A missing name or an id that is not positive both give -1, and the cache is left unchanged
    // in that case.
    if ( nID <= 0 )
    {
      return -1 ;
    }

    // Only the in-memory cache is changed. The database rows are not touched.
    deleteByGrantID( nID ) ;

    return nID ;
  }

}
