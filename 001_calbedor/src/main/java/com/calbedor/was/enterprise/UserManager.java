/*
 * Manages TRS users over the connection `conn` inherited from ObjectManager, turning client
 * failures into a WASException whose message reads "1001#description#location#detail". Listing,
 * creation, editing, deletion, export and import each read request parameters through
 * RequestOperation and call the TRS client. Most of them return a JSP path for the caller to
 * forward to. prepareCreate fills the request with group and database arrays for the create and
 * edit pages, while getList stores the group array in the session. Rights are checked through
 * EnterpriseTools.checkCurrentUserRight in getObjects and getList only.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSGroup;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSUser;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;

import javax.servlet.http.HttpServletRequest;

/**
 * TRS用户管理类
 */
public class UserManager extends ObjectManager {
    /**
     * objectClassName is later upper-cased by getExportString into the record tag "<TRSUSER>".
     */
    public UserManager() {
        objectClassName = "TRSUser";
    }

    /**
     * The static variant takes its connection as an argument and accepts a user type that holds
     * either right 2 or right 4. When neither holds, it returns null without touching the
     * connection.
     */
    public static TRSObject[] getObjects(TRSConnection conn, String strNames, int iObjType, int iRightCode, int iUserType) throws WASException {
        if ((EnterpriseTools.checkCurrentUserRight(iUserType, 2)
                || EnterpriseTools.checkCurrentUserRight(iUserType, 4))) {
            // A null connection raises an error only after the right check has passed, so an
            // unprivileged call with a null connection still returns null.
            if (conn != null) {
                TRSObject[] objs = null;
                try {
                    objs = conn.getUsers(strNames, iObjType);
                } catch (TRSException trse) {
                    throw new WASException(1001 + "#" + "获得用户对象数组出错#UserManager.getObjects#" + trse.getMessage());
                }
                return objs;
            } else {
                throw new WASException(1001 + "#" + "获取对象出错#UserManager#conn为空");
            }
        }
        return null;
    }

    /**
     * Uses the inherited connection and accepts only right 2, unlike the static variant, which
     * also accepts right 4.
     */
    public TRSObject[] getObjects(String strNames, int iObjType, int iRightCode, int iUserType) throws WASException {
        if (EnterpriseTools.checkCurrentUserRight(iUserType, 2)) {
            if (conn != null) {
                TRSObject[] objs = null;
                try {
                    objs = conn.getUsers(strNames, iObjType);
                } catch (TRSException trse) {
                    throw new WASException(1001 + "#" + "获得用户对象数组出错#UserManager.getObjects#" + trse.getMessage());
                }
                return objs;
            } else {
                throw new WASException(1001 + "#" + "获取对象出错#UserManager#conn为空");
            }
        }
        return null;
    }

    /**
     * Returns null when the current user type lacks right 2. Otherwise it builds an "owner.name*"
     * pattern for the lookup.
     */
    public EnterpriseResultSet getList(HttpServletRequest request) throws WASException {
        if (!EnterpriseTools.checkCurrentUserRight(currentUserType, 2)) {
            return null;
        }
        EnterpriseResultSet rs = null;
        try {
            String strObjOwner = RequestOperation.getStrParameter(request, "objowner", "");
            String strObjName = RequestOperation.getStrParameter(request, "objname", "");
            int iType = RequestOperation.getIntParameter(request, "itype", 0);
            // An empty owner becomes the wildcard, so objowner "" and objname "ab" give the
            // pattern "*.ab*".
            if (strObjOwner.length() == 0) {
                strObjOwner = "*";
            }
            // A trailing "*" is added only once, so "ab*" stays "ab*" rather than becoming "ab**".
            if (!strObjName.endsWith("*")) {
                strObjName += "*";
            }
            rs = new EnterpriseResultSet();
            strObjName = strObjOwner + "." + strObjName;
            TRSObject[] objs = conn.getUsers(strObjName, iType);
            rs.setArrObject(objs);
            // Groups go into the session rather than the request, so they stay available to later
            // requests in the same session.
            TRSGroup[] groups = conn.getGroups("");
            request.getSession().setAttribute("arrGroups", groups);
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "获得TRS用户列表出错#UserManager.getList#" + trse.getMessage());
        } catch (Exception e) {
            throw new WASException(1001 + "#" + "获得用户列表出错#UserManager.getList#" + e.getMessage());
        }
        return rs;
    }

    public String getListUrl(HttpServletRequest request) throws WASException {
        String strUrl = "user/user_list.jsp";
        return strUrl;
    }

    public String doCreate(HttpServletRequest request) throws WASException {
        if (request == null) {
            throw new WASException(1001 + "#" + "request为空#" + "UserBaseManager.doCreate#");
        }
        String strUrl = "";
        // With a "step" parameter the call only prepares wizard data and returns
        // "user/user_create_stepN.jsp". A step that is not an integer makes Integer.parseInt throw
        // outside the try block.
        String step = RequestOperation.getParameter(request, "step");
        if (step != null) {
            prepareCreate(request, Integer.parseInt(step));
            strUrl = "user/" + "user_create_step" + step + ".jsp";
        } else {
            try {
                // The user name is the one field that must be sent; every other field has a
                // default below.
                if (request.getParameter("txt_name") == null) {
                    throw new WASException("1001#新建用户出错#UserManager.doCreate()#未指定用户名称");
                }
                String strName = RequestOperation.getParameter(request, "txt_name").trim();
                String strGroup = RequestOperation.getStrParameter(request, "sel_group", "");
                // When sel_type is absent, the type defaults to "35", which is then parsed to an
                // int for the TYPE property.
                String strType = RequestOperation.getStrParameter(request, "sel_type", String.valueOf(35));
                String strComment = RequestOperation.getStrParameter(request, "txt_comment", "").trim();
                String strPass = RequestOperation.getStrParameter(request, "txt_pwd", "").trim();
                String strSegmentEx = RequestOperation.getStrParameter(request, "sel_segmentdicex", "");
                String strStopEx = RequestOperation.getStrParameter(request, "sel_stopdicex", "");
                String strSparse = RequestOperation.getStrParameter(request, "sel_sparsedic", "");
                // When the fields are absent, history steps default to "30", maximum downloads to
                // "1000" and the security code to "0".
                String strMaxHistSteps = RequestOperation.getStrParameter(request, "txt_maxhiststeps", "30").trim(); //历史记录数
                String strMaxDownload = RequestOperation.getStrParameter(request, "txt_maxdownload", "1000").trim(); //最大下载数
                String strSecurityCode = RequestOperation.getStrParameter(request, "txt_securitycode", "0").trim();  //文档信息反序保护类型
                boolean bLoginNexcl = RequestOperation.getParameterValues(request, "chk_loginexcl") != null; //创建一个排他的用户

                TRSUser user = new TRSUser(conn, strName);
                user.setIntProperty("TYPE", Integer.parseInt(strType));//用户类型
                user.setProperty("GROUP", strGroup);//用户组
                user.setProperty("COMMENT", strComment);//用户描述
                // A failure to set the segment dictionary is swallowed, so the user is still
                // created without it.
                try {
                    user.setProperty("SEGMENTDICEX", strSegmentEx);//添加用户专用词典
                } catch (TRSException taxtrs) {//设置专用词典出错时忽略
                }
                user.setProperty("STOPDICEX", strStopEx);//添加用户禁用词典
                user.setProperty("SPARSEDIC", strSparse);//添加用户细分词词典
                user.setProperty("MAXHISTSTEPS", strMaxHistSteps);//添加用户操作历史记录保存数
                user.setProperty("MAXDOWNLOAD", strMaxDownload);//最大下载数
                user.setProperty("SECURITYCODE", strSecurityCode);
                user.setBoolProperty("LOGINEXCL", bLoginNexcl);
                // The result page is always the modal-close page; "?res=success" is appended only
                // when create returns true, and false gives the bare page.
                strUrl = "pub/close_modalwin.jsp";
                if (user.create(strPass)) {
                    strUrl += "?res=success";
                }
            } catch (TRSException trse) {
                throw new WASException(1001 + "#" + "新建用户出错#" + "Useranager.doCreate#" + trse.getMessage());
            } catch (Exception e) {
                throw new WASException(1001 + "#" + "新建用户出错#" + "Useranager.doCreate#" + e.getMessage());
            }
        }
        return strUrl;
    }

    /**
     * The same four arrays are loaded whatever iStep is, so every wizard step and the edit page
     * see identical selection lists.
     */
    public void prepareCreate(HttpServletRequest request, int iStep) throws WASException {
        if (request == null) {
            throw new WASException(1001 + "#" + "request为空#" + "UserBaseManager.prepareCreate#");
        }
        try {
            TRSGroup[] arrGroups = conn.getGroups("");
            request.setAttribute("arrGroups", arrGroups);
            // The type codes 4, 16 and 32 pick the database lists stored as arrSegExs, arrStopExs
            // and arrSparses, which match the sel_segmentdicex, sel_stopdicex and sel_sparsedic
            // form fields.
            TRSDataBase[] arrSegExs = conn.getDataBases("", 4, 0);
            request.setAttribute("arrSegExs", arrSegExs);

            TRSDataBase[] arrStopExs = conn.getDataBases("", 16, 0);
            request.setAttribute("arrStopExs", arrStopExs);
            TRSDataBase[] arrSparses = conn.getDataBases("", 32, 0);
            request.setAttribute("arrSparses", arrSparses);
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "新建用户出错#" + "UserManager.prepareCreate#" + trse.getMessage());
        }
    }

    /**
     * Releases nothing; the connection is left open.
     */
    public void destroy(HttpServletRequest request) throws WASException {
    }

    /**
     * The user is found by txt_oldname, and txt_name, when non-empty, becomes the new name at the
     * end. txt_comment must be sent, since it is trimmed before use.
     */
    public String doEdit(HttpServletRequest request) throws WASException {
        if (request == null) {
            throw new WASException(1001 + "#" + "request为空#" + "UserBaseManager.doEdit#");
        }
        String strUrl = "pub/close_modalwin.jsp";
        EnterpriseConfig config = null;
        try {
            String strName = RequestOperation.getStrParameter(request, "txt_name", "").trim();

            String strOldName = RequestOperation.getParameter(request, "txt_oldname"); //原始对象名称
            if ((strOldName == null) || (strOldName.length() == 0)) {
                throw new WASException("1001#修改用户出错#UserManager.doEdit()#未指定用户原名称");
            }

            String strGroup = RequestOperation.getParameter(request, "sel_group");
            String strType = RequestOperation.getParameter(request, "sel_type");
            String strComment = RequestOperation.getParameter(request, "txt_comment");
            String strPass = RequestOperation.getParameter(request, "txt_pwd"); //密码可不修改
            String strSegmentEx = RequestOperation.getParameter(request, "sel_segmentdicex");
            String strStopEx = RequestOperation.getParameter(request, "sel_stopdicex");
            String strSparse = RequestOperation.getParameter(request, "sel_sparsedic");
            String strMaxHistSteps = RequestOperation.getParameter(request, "txt_maxhiststeps"); //历史记录数
            String strMaxDownload = RequestOperation.getParameter(request, "txt_maxdownload"); //最大下载数
            String strSecurityCode = RequestOperation.getParameter(request, "txt_securitycode"); //文档信息反序保护类型
            boolean bLoginNexcl = RequestOperation.getParameterValues(request, "chk_loginexcl") != null; //创建一个排他的用户

            // Takes the first match of the lookup, so at least one user must match the old name or
            // indexing fails and the edit error is raised.
            TRSUser user = (conn.getUsers(strOldName, 0))[0];
            // Type and group change only when their fields are present, while STOPDICEX, SPARSEDIC
            // and MAXHISTSTEPS are set from whatever the request holds.
            if (strType != null)
                user.setIntProperty("TYPE", Integer.parseInt(strType));//用户类型
            if (strGroup != null)
                user.setProperty("GROUP", strGroup);//用户组
            user.setProperty("COMMENT", strComment.trim());//用户描述

            try {
                user.setProperty("SEGMENTDICEX", strSegmentEx);//添加用户专用词典
            } catch (TRSException taxtrs) {
            }
            user.setProperty("STOPDICEX", strStopEx);//添加用户禁用词典
            user.setProperty("SPARSEDIC", strSparse);//添加用户细分词词典

            user.setProperty("MAXHISTSTEPS", strMaxHistSteps);//添加用户操作历史记录保存数
            if (strMaxDownload != null)
                user.setProperty("MAXDOWNLOAD", strMaxDownload.trim());
            if (strSecurityCode != null)
                user.setProperty("SECURITYCODE", strSecurityCode.trim());
            user.setBoolProperty("LOGINEXCL", bLoginNexcl);
            // updateAlter runs before the password and name changes, so an exception in those
            // later steps still ends in an edit error after updateAlter has been called.
            user.updateAlter();

            //更改用户密码，仅限当前登录用户本人
            if (strPass != null) {
                // The password changes only when the logged-in user, compared case-insensitively,
                // is the edited user. The data source's stored TRS password is then set to the
                // same value.
                config = EnterpriseConfig.getInstance(request);
                if (config.getUser().equalsIgnoreCase(user.getName())) {
                    user.changePassword(strPass.trim());
                    EnterpriseConfig.getInstance(request).getDataSource().setTrsPassword(strPass.trim());
                }
            }
            //修改名称
            if ((strName != null) && (strName.length() > 0))
                user.rename(strName);
            // Reaching this line means every step succeeded, and failures leave the method through
            // the catches instead.
            strUrl += "?res=success";
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "修改用户出错#" + "Useranager.doEdit#" + trse.getMessage());
        } catch (Exception e) {
            throw new WASException(1001 + "#" + "修改用户出错#" + "Useranager.doEdit#" + e.getMessage());
        }
        return strUrl;
    }

    /**
     * Puts the user found by objname under "object" and reuses prepareCreate to load the groups
     * and dictionary lists for the edit page.
     */
    public String prepareEdit(HttpServletRequest request) throws WASException {
        if (request == null) {
            throw new WASException(1001 + "#" + "request为空#" + "UserBaseManager.prepareEdit#");
        }
        try {
            String strFullName = RequestOperation.getParameter(request, "objname");
            TRSUser object = (conn.getUsers(strFullName, 0))[0];
            request.setAttribute("object", object);
            prepareCreate(request, 0);
            return "user/user_edit.jsp";
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "获取词典出错#" + "DicManager.prepareEdit#" + trse.getMessage());
        }
    }

    /**
     * The checked names in chk_roles are joined into one lookup, so ["a","b"] becomes "a;b". Each
     * matching user is then deleted with an empty argument.
     */
    public String doDelete(HttpServletRequest request) throws WASException {
        if (request == null) {
            throw new WASException(1001 + "#" + "request为空#" + "UserBaseManager.doDelete#");
        }
        try {
            String[] arrNames = RequestOperation.getParameterValues(request, "chk_roles");
            if (arrNames != null) {
                TRSObject[] objs = conn.getUsers(EnterpriseTools.join(arrNames, ";"), 0);
                for (int i = 0; i < objs.length; i++) {
                    objs[i].delete("");
                }
                // The empty string is returned both after deleting and when no names were checked.
                return ("");
            }
            return ("");
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "删除数据库出错#" + "DataBaseManager.doDelete#" + trse.getMessage());
        } catch (Exception e) {
            throw new WASException(1001 + "#" + "删除数据库出错#" + "DataBaseManager.doDelete#" + e.getMessage());
        }
    }

    /**
     * Null or empty names return null rather than a header-only string. Otherwise the output is
     * "<Charset= X>" followed by one block per user.
     */
    public String getExportString(String strObjNames, String strCharSet, char cSeparator) throws WASException {
        if ((strObjNames == null) || (strObjNames.length() == 0)) //未指定对象名称
            return null;
        StringBuilder sb = new StringBuilder();
        try {
            //根据名称获得TRSUser[]
            TRSUser[] objs = conn.getUsers(strObjNames, 0);
            //得到操作系统换行符
            String linesep = System.getProperty("line.separator");
            //增加字符集信息
            sb.append("<Charset= " + strCharSet + ">");
            //对每个TRSObject进行处理
            for (int i = 0; i < objs.length; i++) {
                // Each block is a separator, the tag "<TRSUSER>", a separator, the properties
                // written with cSeparator, and a closing separator. Two users therefore give the
                // header plus two such blocks.
                sb.append(linesep);
                sb.append("<" + objectClassName.toUpperCase() + ">");
                sb.append(linesep);
                appendObjectPropertyToTofFile(sb, objs[i], cSeparator, linesep);
                sb.append(linesep);
            }
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "导出用户出错#" + "UserManager.doExport#" + trse.getErrorString());
        }
        return sb.toString();
    }

    /**
     * Returns an unsaved TRSUser bound to conn; nothing is created on the server here.
     */
    public TRSObject getTRSObject(String strName) throws WASException {
        TRSObject object = null;
        try {
            object = new TRSUser(conn, strName);
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "创建对象出错#" + "UserManager.getTRSObject#" + trse.getErrorString());
        }
        return object;
    }

    /**
     * Returns false without error when the model is null or has no NAME entry. An empty NAME
     * instead raises a WASException.
     */
    public boolean importObject(ImportObjectModel model) throws WASException {
        boolean res = false;
        if ((model == null) || (model.getMapProperties().get("NAME") == null))
            return res;
        try {
            if ((model.getMapProperties().get("NAME") == null) || (model.getMapProperties().get("NAME").toString().length()) == 0)
                throw new WASException(1001 + "#" + "无法获取对象名#" + "UserManager.importObject#");
            //判断名称是否重复，如重复，自动重命名
            String name = model.getMapProperties().get("NAME").toString();
            // While any group or user already holds the candidate name, a new one is derived, each
            // time passing the original NAME to renameTRSObject. User and group names therefore
            // never collide on import.
            while ((conn.getGroups(name).length > 0) || (conn.getUsers(name, 0).length > 0))
                name = EnterpriseTools.renameTRSObject(name, model.getMapProperties().get("NAME").toString());
            //新建空对象
            TRSUser object = new TRSUser(conn, name);
            //将各ImportObject中各属性赋予TRSObject中
            setTRSObjectProperties(model.getMapProperties(), object);
            //创建对象并返回结果
            res = object.create("");
        } catch (TRSException trse) {
            throw new WASException(1001 + "#" + "导入对象出错#" + "UserManager.importObject#" + trse.getErrorString());
        }
        return res;
    }
}
