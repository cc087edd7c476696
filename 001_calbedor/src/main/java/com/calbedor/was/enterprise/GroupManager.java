/*
 * Manages user groups over the TRS connection `conn` for an admin web front end. Each request
 * method reads form parameters, works on `TRSGroup` and `TRSUser` objects, and returns the
 * relative JSP page to show next. A group's members are not stored on the group: membership is the
 * `GROUP` property of each `TRSUser`, so create and edit write that property user by user and then
 * call `updateAlter`. The permission checks return null rather than throwing. Caught
 * `TRSException`s are rethrown as `WASException`s whose message is four fields joined by '#', with
 * code 1001 first.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSGroup;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSUser;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户组管理。
 * 另外，对象类型没有意义。
 **/
public class GroupManager extends ObjectManager {
    /**
     * `getExportString` upper-cases this class name as the section tag, so each exported group is
     * introduced by `<TRSGROUP>`.
     */
    public GroupManager() {
        objectClassName = "TRSGroup";
    }

    /**
     * 取出conn中所有可以访问到的对象TRSGroup数组，iObjType,iRightCode都没有意义
     */
    public static TRSObject[] getObjects(TRSConnection conn, String strNames
                        , int iObjType, int iRightCode,int iUserType)
                        throws WASException {
        
        //检查当前用户权限
        if(!EnterpriseTools.checkCurrentUserRight(iUserType, 2))
            return null;
        
        // This check runs after the rights check, so a caller without rights gets null even when
        // `conn` is null.
        if (conn == null) {
            throw new WASException((1001 + "#" + "获取对象出错" 
            		+ "#" + "GroupManager" + "#" + "conn为空"));
        }

        TRSObject[] objs = null;

        try {
            // `strNames` goes to the server unchanged, and the result is whatever groups it
            // matches. `iObjType` and `iRightCode` are never read.
            objs = conn.getGroups(strNames);
        } catch (TRSException trse) {
            throw new WASException((1001 + "#"
                            + "获得用户组对象数组出错" + "#" 
                            + "GroupManager.getObjects"
                            + "#" + trse.getMessage()));
        }

        return objs;
    }
    
    /**
     * @Override
     * 取出this.conn中所有可以访问到的对象TRSGroup数组，iObjType,iRightCode都没有意义
     */
    public TRSObject[] getObjects(String strNames, int iObjType, int iRightCode,int iUserType)
              throws WASException {
        
        //检查当前用户权限
        if(!EnterpriseTools.checkCurrentUserRight(iUserType, 2))
            return null;
        
        // Same steps as the static version, but it uses the inherited `conn` instead of a
        // passed-in connection.
        if (conn == null) {
            throw new WASException((1001 + "#" + "获取对象出错" 
        		 + "#" + "GroupManager" + "#" + "conn为空"));
        }

        TRSObject[] objs = null;

        try {
            objs = conn.getGroups(strNames);
        } catch (TRSException trse) {
            throw new WASException((1001 + "#"
                            + "获得用户组对象数组出错" + "#" 
                            + "GroupManager.getObjects"
                            + "#" + trse.getMessage()));
        }

        return objs;
    }

    /**
     * 取出可见的用户组列表
     **/
    public EnterpriseResultSet getList(HttpServletRequest request) 
    throws WASException {
        
        //检查当前用户权限
        if(!EnterpriseTools.checkCurrentUserRight(currentUserType, 2))
            return null;
        
        // This check also comes after the rights check, so a caller without rights gets null
        // before `request` is looked at.
        if (request == null) {
            throw new WASException((1001 + "#"
                            + "request为空" + "#" + "GroupManager.getList" 
                            + "#"));
        }

        EnterpriseResultSet rs = null;

        try {
            //取出搜索条件
            String strObjName = RequestOperation.getStrParameter(request,"objname","");
            // The search text always ends in `*` before it reaches `getGroups`: an empty `objname`
            // becomes `*`, `adm` becomes `adm*`, and `a*` is left as it is.
            if (!strObjName.endsWith("*")){
                strObjName += "*";
            }

            rs = new EnterpriseResultSet();

            /* 取出所有可见的对象  */
            TRSObject[] objs = conn.getGroups(strObjName);
            // The result set holds exactly the array the server returned.
            rs.setArrObject(objs);
        } catch (TRSException trse) {
            throw new WASException((1001 + "#"
                            + "获得TRS用户组列表出错" + "#" 
                            + "GroupManager.getList" + "#" 
                            + trse.getMessage()));
        } catch (Exception e) {
            // This catch also turns runtime failures, such as a null `conn`, into a
            // `WASException`.
            throw new WASException((1001 + "#"
                            + "获得用户组列表出错" + "#" 
                            + "GroupManager.getList" + "#" 
                            + e.getMessage()));
        }
        return rs;
    }

    /**
     * @Override
     * 返回列表页面的位置
     */
    public String getListUrl(HttpServletRequest request)
            throws WASException {
        // The list page is fixed and does not depend on the request.
        String strUrl = "group/group_list.jsp";
        return strUrl;
    }
    
    /**
     * @Override
     * 执行新建操作。带step参数时进入"新建用户组"的向导页面，否则执行新建用户组操作
     */
    public String doCreate(HttpServletRequest request) 
        throws WASException {
        String strUrl = "";

        if (request == null) {
            throw new WASException(1001 + "#"
                    + "request为空" + "#" + "GroupManager.doCreate" + "#");
        }

        String step = RequestOperation.getParameter(request,"step");

        // A numeric step chooses a wizard page: for example, step 1 loads the user list and
        // returns `group/group_create_step1.jsp`. A missing or non-numeric step submits the form
        // instead.
        if (step != null && WASTools.isInt(step)) {
            prepareCreate(request, Integer.parseInt(step));
            strUrl = "group/group_create_step" + step 
            + ".jsp";
        } else {
            try {
                // The raw parameter is trimmed directly, so a missing `txt_name` or `txt_comment`
                // gives a `NullPointerException`, which the generic catch below reports.
                String strName = RequestOperation.getParameter(request,
                                "txt_name").trim();
                String strComment = RequestOperation.getParameter(request,
                                "txt_comment").trim();
                String strUsers = RequestOperation.getParameter(request,
                                "txt_users");

                TRSGroup group = new TRSGroup(conn, strName);
                // The modal window closes either way. `?res=success` is added only when `create`
                // returns true, but the comment and member steps still run when it returns false.
                strUrl = "pub/close_modalwin.jsp";
                if (group.create()) {
                    strUrl += "?res=success";
                }

                group.changeComment(strComment);

                // A blank user list leaves the new group with no members.
                if ((strUsers != null) && (strUsers.trim().length() > 0)) {
                    TRSUser[] users = conn.getUsers(strUsers, 0);

                    for (int i = 0; i < users.length; i++) {
                        // `GROUP` holds one name, so setting it replaces any earlier group of that
                        // user. `updateAlter` is what stores the change.
                        users[i].setProperty("GROUP", strName);
                        users[i].updateAlter();
                    }
                }
            } catch (TRSException trse) {
                throw new WASException((1001 + "#"
                                + "新建用户组出错" + "#" 
                				+ "FormatManager.doCreate" 
                                + "#" + trse.getMessage()));
            } catch (Exception e) {
                throw new WASException((1001 + "#"
                                + "新建用户组出错" + "#" 
                				+ "FormatManager.doCreate" + "#"
                                + e.getMessage()));
            }
        }

        return strUrl;
    }

    /**
     * @Override
     * 不执行任何操作
     */
    public void destroy(HttpServletRequest request)
              throws WASException {
    }
    
    /**
     * 新建用户组前的准备工作
     **/
    public void prepareCreate(HttpServletRequest request,int step) 
    throws WASException {
        if (request == null) {
            throw new WASException((1001 + "#"
                            + "request为空" + "#" + 
                            "GroupManager.prepareCreate" + "#"));
        }
        
        // The step number is not used. Every wizard step and the edit page get the same `arrUsers`
        // attribute, fetched with an empty name filter and the current user's type.
        request.setAttribute("arrUsers", 
        		UserManager.getObjects(conn,"",0,0, currentUserType));
    }

    /**
     * @Override
     * 执行编辑操作
     */
    public String doEdit(HttpServletRequest request) 
        throws WASException {

        if (request == null) {
            throw new WASException((1001 + "#"
                            + "request为空" 
                            + "#" + "GroupManager.doEdit" 
                            + "#"));
        }

        String strUrl = "pub/close_modalwin.jsp";

        try {
            String strName = RequestOperation.getStrParameter(request,"txt_name","").trim();
            String strOldName = RequestOperation.getParameter(request,"txt_oldname");
            
            
            // Without the original name the group cannot be found, so nothing is changed.
            if ((strOldName == null) || (strOldName.length() == 0)) {
                throw new WASException(1001 + "#"
                                + "修改用户组出错" + "#"
                                + "GroupManager.doEdit()" + "#" 
                                + "未指定用户组原名称");
            }

            String strComment = RequestOperation.getStrParameter(request,"txt_comment","").trim();
            String strUsers = RequestOperation.getStrParameter(request,"txt_users","");

            // 更新组信息
            TRSGroup group = conn.getGroups(strOldName)[0];
            group.changeComment(strComment);

            // 清除原来组中的所有用户
            TRSUser[] arrGroupUsers = conn.getUsers(strOldName + ".*", 0);

            for (int i = 0; i < arrGroupUsers.length; i++) {
                arrGroupUsers[i].setProperty("GROUP", "");
                arrGroupUsers[i].updateAlter();
            }

            // The rename runs after the members are cleared and before they are re-added, and only
            // for a non-empty name that differs from the old one. A blank `txt_name` keeps the old
            // name.
            if (!strOldName.equals(strName) && (strName.length() > 0)) {
                group.rename(strName);
            }

            // 重新设置用户组中的用户
            if ((strUsers != null) && (strUsers.trim().length() > 0)) {
                TRSUser[] users = conn.getUsers(strUsers.trim(), 0);

                for (int i = 0; i < users.length; i++) {
                    // Users get the name the group has after this call. For example, old name
                    // `ops` with a blank `txt_name` writes `ops`, while `txt_name` `dev` writes
                    // `dev`.
                    users[i].setProperty("GROUP", (strName.length() > 0) ? strName : strOldName);
                    users[i].updateAlter();
                }
            }

            strUrl += "?res=success";
        } catch (TRSException trse) {
            throw new WASException((1001 + "#"
                            + "新建用户组出错" 
                            + "#" + "FormatManager.doCreate" + "#"
                            + trse.getMessage()));
        } catch (Exception e) {
            throw new WASException((1001 + "#"
                            + "新建用户组出错" + "#" 
                            + "FormatManager.doCreate" + "#" + e.getMessage()));
        }

        return strUrl;
    }
    
    
    /**
     * 编辑用户组前的准备工作
     **/
    public String prepareEdit(HttpServletRequest request) 
        throws WASException {
        if (request == null) {
            throw new WASException((1001 + "#"
                            + "request为空" + "#" 
                            + "GroupManager.prepareEdit" + "#"));
        }

        String strFullName = null; //用户组名称
        TRSGroup object = null;
        
        try {
            strFullName = RequestOperation.getParameter(request,"objname");
            // `objname` must match a group. Index 0 of an empty result throws
            // `ArrayIndexOutOfBoundsException`, which only the `TRSException` catch stands in
            // front of, so it is not wrapped.
            object = conn.getGroups(strFullName)[0];
            request.setAttribute("object",object);
            // Reuses `prepareCreate` so the edit form gets the same `arrUsers` list. The step
            // value 0 is ignored there.
            prepareCreate(request,0);
        } catch (TRSException trse) {
            throw new WASException((1001 + "#"
                            + "获取词典出错" + "#" 
                            + "DicManager.prepareEdit" 
                            + "#" + trse.getMessage()));
        }

        return "group/group_edit.jsp";
    }

    /**
     * @Override
     * 删除对象
     */
    public String doDelete(HttpServletRequest request) 
        throws WASException {
        if (request == null) {
            throw new WASException((1001 + "#"
                            + "request为空" + "#" 
                            + "GroupManager.doDelete" + "#"));
        }

        try {
            // 取需要删除的用户组名称
            String[] arrNames = RequestOperation.getParameterValues(request,
                            "chk_roles");

            // The checked `chk_roles` boxes carry group names, which are joined into one list; for
            // example `{"a","b"}` becomes `a;b`. No checked boxes means nothing is deleted.
            if (arrNames != null) {
                // 得到相应的对象数组
                TRSObject[] objs = conn.getGroups(
                                EnterpriseTools.join(arrNames, ";"));

                for (int i = 0; i < objs.length; i++) {
                    objs[i].delete("");
                }

                // Both the delete path and the no-selection path return an empty string, so a
                // delete gives the caller no page name.
                return "";
            }
        } catch (TRSException trse) {
            throw new WASException((1001 + "#"
                            + "删除数据库出错" + "#" 
                            + "DataBaseManager.doDelete" + "#"
                            + trse.getMessage()));
        } catch (Exception e) {
            throw new WASException((1001 + "#"
                            + "删除数据库出错" + "#" 
                            + "DataBaseManager.doDelete" + "#"
                            + e.getMessage()));
        }

        return "";
    }
    
    /**
     * @Override
     * 执行导出操作
     */
    public String getExportString(String strObjNames, String strCharSet, char cSeparator)
                throws WASException {
        // No names yields null, not an empty string.
        if (strObjNames == null || strObjNames.length() == 0) return null;
        StringBuilder sb = new StringBuilder();
        try {
            TRSGroup[] objs = conn.getGroups(strObjNames);
            // Uses the platform line ending between all the parts.
            String linesep = System.getProperty( "line.separator" );
            // Layout: a charset header, then for each group a line ending, the `<TRSGROUP>` tag, a
            // line ending, its properties written with `cSeparator`, and a closing line ending.
            sb.append("<Charset= " + strCharSet + ">");
            for(int i=0;i<objs.length;i++){
                sb.append(linesep);
                sb.append("<" + this.objectClassName.toUpperCase() + ">");
                sb.append(linesep);
                
                this.appendObjectPropertyToTofFile(sb,objs[i],cSeparator,linesep);
                sb.append(linesep);
            }
            
        }catch(TRSException trse){
            throw new WASException((1001 + "#"
                                     + "导出用户组出错" + "#" 
                                     + "GroupManager.doExport" + "#"
                                     + trse.getErrorString()));
        }
        return sb.toString();
    }
    
    /**
     * @Override
     * 根据名称取得对象
     */
    public TRSObject getTRSObject(String strName) throws WASException {
        
        TRSObject object = null;

        try {
            // Only builds the object for the name; `create` is not called here, unlike in
            // `doCreate` and `importObject`.
            object = new TRSGroup(conn, strName);
         }catch(TRSException trse){
            throw new WASException((1001 + "#"
                                    + "创建对象出错" + "#" 
                                    + "GroupManager.getTRSObject" + "#"
                                    + trse.getErrorString()));
        }
        return object;
    }
    
    /**
     * 导入对象
     */
    public boolean importObject(ImportObjectModel model)
                throws WASException {
        boolean res = false;
        // A null model or a missing `NAME` returns false without any server call.
        if(null== model || model.getMapProperties().get("NAME")== null ) return res;
        try{
            String name = null;
            // Reaching the else branch means `NAME` is present but empty, and that case throws
            // instead of returning false.
            if(model.getMapProperties().get("NAME")!= null && model.getMapProperties().get("NAME").toString().length() != 0){
                
                // 名称与已有用户组或用户重复时改名
                name = model.getMapProperties().get("NAME").toString();
                // A name taken by a group or by a user counts as a clash. `renameTRSObject` gets
                // the current candidate and the original `NAME`, and the loop ends only once it
                // produces an unused name.
                while(conn.getGroups(name).length > 0 || conn.getUsers(name,0).length > 0){
                    name = EnterpriseTools.renameTRSObject(name,model.getMapProperties().get("NAME").toString());
                }
            }else{
                throw new WASException((1001 + "#"
                                        + "无法获取对象名" + "#" 
                                        + "GroupManager.importObject" + "#"));
            }
            TRSGroup object = new TRSGroup(conn,name);
            // All imported properties are set before `create`, whose result becomes the return
            // value.
            setTRSObjectProperties(model.getMapProperties(),object);
            res = object.create();
        }catch(TRSException trse){
            throw new WASException((1001 + "#"
                    + "导入对象出错" + "#" 
                    + "GroupManager.importObject" + "#"
                    + trse.getErrorString()));
        }
        
        return res;
    }

}
