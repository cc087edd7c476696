/*
 * Manages data-format objects through the inherited connection conn, serving list, create, edit,
 * delete, export and import actions from the web layer. Most request handlers read form
 * parameters, look formats up by name pattern with conn.getFormats, act on the returned TRSFormat
 * objects, and return the path of the JSP to show next. TRSException and other exceptions are
 * rethrown as WASException with a message of the form "1001#description#location#detail". Every
 * method that touches conn assumes it has already been set, and only getObjects and getList check
 * it.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSException;
import com.calbedor.client.TRSFormat;
import com.calbedor.client.TRSObject;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;

import javax.servlet.http.HttpServletRequest;

/**
 * 数据格式对象管理器
 */

public class FormatManager extends ObjectManager {
    public FormatManager() {
        // Besides naming the class, this value supplies the export section tag, upper-cased as
        // "<TRSFORMAT>".
        this.objectClassName = "TRSFormat";
    }
    
	/**
	 * Only strNames reaches the lookup; the object type, right code and user type arguments play
	 * no part in which formats are returned.
	 */
	public TRSObject[] getObjects(String strNames,int iObjType,int iRightCode,int iUserType)
		throws WASException{
		// Checked first so a missing connection gives a WASException rather than a
		// NullPointerException from getFormats.
		if(conn==null)
			throw new WASException(1001 +
								"#获取对象出错#FormatManager#"
								+"conn为空");
		TRSObject[] objs=null;
		
		try{
			objs=this.conn.getFormats(strNames);
		}
		catch(TRSException trse){
			throw new WASException(1001 +
								"#获得数据格式对象数组出错#FormatManager."
								+"FormatManager#"+trse.getMessage());
		}
		return objs;
				
	}
    /**
     * 获得格式列表
     * @param request HttpServletRequest
     * @throws WASException
     * @return EnterpriseResultSet
     */
    public EnterpriseResultSet getList(HttpServletRequest request) throws
            WASException {
        if (this.conn == null) {
            throw new WASException(1001 +
                                   "#获取对象出错#FormatManager#conn为空");
        }
        if (request == null) {
            throw new WASException(1001 +
                                   "#request为空#FormatManager.getList#");
        }
        EnterpriseResultSet rs = null;
        try {
            // Both parameters default to an empty string, so the pattern below is always built
            // from non-null parts.
            String strObjOwner = RequestOperation.getStrParameter(request,
                    "objowner",
                    "");
            String strObjName = RequestOperation.getStrParameter(request,
                    "objname",
                    "");
            // An empty owner matches any owner. For example, objowner "" and objname "news" become
            // "*.news*", and an empty objname becomes "*.*".
            if (strObjOwner.length() == 0) {
                strObjOwner = "*";
            }
            // A trailing "*" turns the name into a prefix search; a name that already ends in "*"
            // is left as is so it does not gain a second one.
            if (strObjName.endsWith("*") == false) {
                strObjName = strObjName + "*";
            }
            rs = new EnterpriseResultSet();
            strObjName = strObjOwner + "." + strObjName;
            TRSObject[] objs = this.conn.getFormats(strObjName);
            rs.setArrObject(objs);
            return rs;
        } catch (TRSException trse) {
            throw new WASException(1001 +
                                   "#获得TRS数据格式列表出错#FormatManager.getList#" +
                                   trse.getMessage());
        } catch (Exception e) {
            throw new WASException(1001 +
                                   "#获得数据格式列表出错#FormatManager.getList#" +
                                   e.getMessage());
        }
    }

    /**
     * 获取格式列表页面地址
     * @param request HttpServletRequest
     * @throws WASException
     * @return String
     */
    public String getListUrl(HttpServletRequest request) throws WASException {
        String strUrl = "format/format_list.jsp";
        return strUrl;
    }

    /**
     * 创建格式
     * @param request HttpServletRequest
     * @throws WASException
     * @return String
     */
    public String doCreate(HttpServletRequest request) throws
            WASException {
        if (request == null) {
            throw new WASException(1001 +
                                   "#request为空#FormatManager.doCreate#");
        }
        String strUrl = "";
        // A numeric step parameter means the creation wizard is still paging. For example, step
        // "2" calls prepareCreate and then shows "format/format_create_step2.jsp". An absent or
        // non-numeric step performs the actual creation.
        String step = RequestOperation.getParameter(request, "step");
        if (step != null && WASTools.isInt(step)) {
            this.prepareCreate(request,
                               Integer.parseInt(step));
            strUrl = "format/format_create_step" + step + ".jsp";
        }
        else {
            try {
                String strName = RequestOperation.getParameter(request,
                        "txt_name");
                String strClass = RequestOperation.getParameter(request,
                        "sel_class");
                String strSuffix = RequestOperation.getParameter(request,
                        "txt_suffix");
                String strComment = RequestOperation.getParameter(request,
                        "txt_comment");
                boolean bCompress = false;
                // Only the presence of the chk_compress parameter is tested, since an unchecked
                // checkbox is not submitted at all.
                if (request.getParameterValues("chk_compress") != null) {
                    bCompress = true;
                }
                TRSFormat fmt = new TRSFormat(this.conn,
                                              strName);
                fmt.setProperty("COMMENT", strComment);
                fmt.setProperty("CLASS", strClass);
                fmt.setProperty("SUFFIX", strSuffix);
                fmt.setBoolProperty("COMPRESS", bCompress);
                // The modal-close page gets "?res=success" only when create returns true; a false
                // result returns the bare URL so the page can tell the two apart.
                strUrl = "pub/close_modalwin.jsp";
                if (fmt.create() == true) {
                    strUrl += "?res=success";
                }
            }
            catch (TRSException trse) {
                throw new WASException(1001 +
                                       "#新建数据格式出错#FormatManager.doCreate#" +
                                       trse.getMessage());
            }
            catch (Exception e) {
                throw new WASException(1001 +
                                       "#新建数据格式出错#FormatManager.doCreate#" +
                                       e.getMessage());
            }
        }
        return strUrl;
    }

    public void destroy(HttpServletRequest request) throws WASException {
    }

    public void prepareCreate(HttpServletRequest request, int step) throws
            WASException {
    }

    /**
     * 修改格式
     * @param request HttpServletRequest
     * @throws WASException
     * @return String
     */
    public String doEdit(HttpServletRequest request) throws
            WASException {
        if (request == null) {
            throw new WASException(1001 +
                                   "#request为空#FormatManager.doEdit#");
        }
        // Starts without the success flag, which is appended only after the update succeeds.
        String strUrl = "pub/close_modalwin.jsp";
        try {
            String strName = RequestOperation.getParameter(request,
                    "txt_name");
            // txt_oldname locates the existing format, while txt_name is the name it should end up
            // with after the update.
            String strOldName = RequestOperation.getParameter(request, "txt_oldname");
            String strClass = RequestOperation.getParameter(request,
                    "sel_class");
            String strSuffix = RequestOperation.getParameter(request,
                    "txt_suffix");
            String strComment = RequestOperation.getParameter(request,
                    "txt_comment");
            int iCompress = 0;
            if (request.getParameterValues("chk_compress") != null) {
                iCompress = 1;
            }
            // Takes the first match. An empty result raises an index exception, which the generic
            // catch below turns into a WASException.
            TRSFormat fmt = this.conn.getFormats(strOldName)[0];
            // A null parameter leaves that property unchanged. COMPRESS is always written, so an
            // unchecked box sets it to 0.
            if (strComment != null) {
                fmt.setProperty("COMMENT", strComment);
            }
            if (strClass != null) {
                fmt.setProperty("CLASS", strClass);
            }
            if (strSuffix != null) {
                fmt.setProperty("SUFFIX", strSuffix);
            }
            fmt.setIntProperty("COMPRESS", iCompress);
            // The rename runs only after updateAlter succeeds, so a failed update leaves the old
            // name in place. When txt_name is present, rename is called even if it equals the old
            // name.
            if (fmt.updateAlter() == true) {
                if (strName != null) {
                    fmt.rename(strName);
                }
                strUrl += "?res=success";
            }
        }
        catch (TRSException trse) {
            throw new WASException(1001 +
                                   "#修改数据格式出错#FormatManager.doEdit#" +
                                   trse.getMessage());
        }
        catch (Exception e) {
            throw new WASException(1001 +
                                   "#修改数据格式出错#FormatManager.doEdit#" +
                                   e.getMessage());
        }
        return strUrl;
    }

    /**
     * 准备修改
     * @param request HttpServletRequest
     * @throws WASException
     * @return String
     */
    public String prepareEdit(HttpServletRequest request) throws
            WASException {
        if (request == null) {
            throw new WASException(1001 +
                                   "#request为空#FormatManager.prepareEdit#");
        }
        try {
            String strFullName = RequestOperation.getParameter(request,
                    "objname");
            // Only TRSException is wrapped here, so an empty lookup result escapes as an unchecked
            // index exception.
            TRSFormat object = this.conn.getFormats(strFullName)[0];
            // The edit page reads the format from the request attribute "object".
            request.setAttribute("object",
                                 object);
            return "format/format_edit.jsp";
        }
        catch (TRSException trse) {
            throw new WASException(1001 +
                                   "#获取数据格式出错#FormatManager.prepareEdit#" +
                                   trse.getMessage());
        }
    }

    public String doDelete(HttpServletRequest request) throws WASException {
        if (request == null) {
            throw new WASException(1001 +
                                   "#request为空#FormatManager.doDelete#");
        }
        try {
            // The selected names come from the chk_roles checkboxes and are joined into one query.
            // For example, ["a","b"] becomes "a;b", so one getFormats call fetches them all.
            String[] arrNames = RequestOperation.getParameterValues(request,
                    "chk_roles");
            if (arrNames != null) {
                TRSObject[] objs = this.conn.getFormats(EnterpriseTools.join(
                        arrNames, ";"));
                for (int i = 0; i < objs.length; i++) {
                    // Each format is deleted with an empty argument. The method returns an empty
                    // string whether or not anything was selected.
                    objs[i].delete("");
                }
            }
        }
        catch (TRSException trse) {
            throw new WASException(1001 +
                                   "#删除数据格式出错#FormatManager.doDelete#" +
                                   trse.getMessage());
        }
        catch (Exception e) {
            throw new WASException(1001 +
                                   "#删除数据格式出错#FormatManager.doDelete#" +
                                   e.getMessage());
        }
        return "";
    }

    /**
     * 导出格式对象
     * @param strObjNames String
     * @param strCharSet String
     * @param cSeparator char
     * @throws WASException
     * @return String
     */
    public String getExportString(String strObjNames, String strCharSet,
                                  char cSeparator) throws WASException {
        // A null or empty name list yields null instead of an export containing only a charset
        // header.
        if (strObjNames == null || strObjNames.length() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            TRSFormat[] objs = this.conn.getFormats(strObjNames);
            String linesep = System.getProperty("line.separator");
            // The output is a charset header followed by one block per format. For UTF-8 it reads
            // "<Charset= UTF-8>", then a line break, "<TRSFORMAT>", a line break, the properties
            // written by appendObjectPropertyToTofFile using cSeparator, and a closing line break.
            sb.append("<Charset= " + strCharSet + ">");
            for (int i = 0; i < objs.length; i++) {
                sb.append(linesep);
                sb.append("<" + this.objectClassName.toUpperCase() + ">");
                sb.append(linesep);
                appendObjectPropertyToTofFile(sb, objs[i], cSeparator, linesep);
                sb.append(linesep);
            }
        }
        catch (TRSException trse) {
            // The message uses getErrorString and names the location doExport, not
            // getExportString.
            throw new WASException(1001 +
                                   "#导出格式出错#FormatManager.doExport#" +
                                   trse.getErrorString());
        }
        return sb.toString();
    }

    public TRSObject getTRSObject(String strName) throws WASException {
        TRSObject object = null;
        try {
            // Only constructs a TRSFormat bound to conn under the given name; create is not called
            // here.
            object = new TRSFormat(this.conn,
                                  strName);
        }
        catch (TRSException trse) {
            throw new WASException(1001 +
                                   "#创建对象出错#FormatManager.getTRSObject#" +
                                   trse.getErrorString());
        }
        return object;
    }

    public boolean importObject(ImportObjectModel model) throws WASException {
        boolean res = false;
        // A null model or a missing NAME returns false without an error. A NAME that is present
        // but empty is rejected with an exception below.
        if (model == null || model.getMapProperties().get("NAME") == null) {
            return res;
        }
        try {
            if (model.getMapProperties().get("NAME") == null ||
                model.getMapProperties().get("NAME").toString().length() == 0) {
                throw new WASException(1001 +
                                       "#无法获取对象名#FormatManager.importObject#");
            }
            String name = model.getMapProperties().get("NAME").toString();
            // rename until no format with the same name exists
            while (this.conn.getFormats(name).length > 0) {
                // Each new candidate is derived from the original NAME rather than from the
                // previous candidate. The loop ends only when a lookup returns no formats.
                name = EnterpriseTools.renameTRSObject(name,model.getMapProperties().get("NAME").toString());
            }
            TRSFormat object = new TRSFormat(this.conn,
                                             name);
          // Properties from the imported map are applied before create, so the object is created
          // with them. The result of create is what gets returned.
          this.setTRSObjectProperties(model.getMapProperties(), object);
          res = object.create();
        }
        catch (TRSException trse) {
            // The description field is the last comma-separated piece of the error string. For
            // example, "a,b,c" gives "c", and the full string follows as detail.
            throw new WASException(1001 +
                                   "#" +
                                   trse.getErrorString().split(",")[trse.
                                   getErrorString().split(",").length - 1] +
                                   "#FormatManager.importObject#" +
                                   trse.getErrorString());
        }
        return res;
    }
}
