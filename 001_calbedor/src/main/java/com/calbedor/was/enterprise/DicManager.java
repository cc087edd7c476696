/*
 * Manages dictionary objects over a TRS connection for servlet request handlers: listing,
 * creating, editing, renaming, deleting, exporting, importing, and reading or changing per-user
 * rights. Instance methods rely on the inherited conn field, plus objectClassName and
 * currentUserType, all held by ObjectManager. Request-driven methods read form fields through
 * RequestOperation. They then either store data in request attributes or return a JSP path for the
 * caller to forward to. Every TRSException is rewrapped as a WASException whose message has the
 * form "1001#description#method#detail".
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSObject;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * 词典业务管理类（在初始化时将ObjectClassName设置为TRSDataBase即可）
 */
public class DicManager extends ObjectManager {
	/**
	 * 默认构造函数
	 */
	public DicManager() {
		super();
		// getExportString upper-cases this value to form each section tag, so exports open every
		// dictionary with "<TRSDATABASE>".
		this.objectClassName = "TRSDataBase";
	}



	/**
	 * 通过传入的条件范围，查找对象数组
	 */
	public static TRSObject[] getObjects(TRSConnection conn, String strNames,
			int iObjType, int iRightCode, int iUserType) throws WASException {
		// Takes the connection explicitly so it can be called without an instance. The name
		// pattern, type and right code go straight to getDataBases, and its array is returned as
		// is.
		if (conn == null)
			throw new WASException(1001
					+ "#获取对象出错#DicManager#conn为空");

		TRSObject[] objs = null;
		try {
			objs = conn.getDataBases(strNames, iObjType, iRightCode);
		} catch (TRSException trse) {
			throw new WASException(1001 + "#获得词典对象数组出错#DicManager.getObjects#" + trse.getMessage());
		}

		return objs;
	}

	/**
	 * 通过传入的条件范围，查找对象数组
	 */
	public TRSObject[] getObjects(String strNames, int iObjType,
			int iRightCode, int iUserType) throws WASException {
		// Same lookup as the static variant, but it uses the connection inherited from
		// ObjectManager.
		if (conn == null)
			throw new WASException(1001
					+ "#获取对象出错#DicManager#conn为空");

		TRSObject[] objs = null;
		try {
			objs = conn.getDataBases(strNames, iObjType, iRightCode);
		} catch (TRSException trse) {
			throw new WASException(1001 + "#获得词典对象数组出错#DicManager.getObjects#" + trse.getMessage());
		}

		return objs;
	}

	/**
	 * 列出所有符合查询条件的词典
	 */
	public EnterpriseResultSet getList(HttpServletRequest request) throws WASException 
	{
		if (conn == null)
			throw new WASException(1001
					+ "#获取对象出错#DicManager#conn为空");
		if (request == null)
			throw new WASException(1001
					+ "#request为空#DicManager.getObjects#");

		EnterpriseResultSet rs = null;
		try {
			// Missing parameters fall back to an empty owner and name, type 510 and right code 1.
			String strObjOwner = RequestOperation.getStrParameter(request, "objowner", "");
			String strObjName = RequestOperation.getStrParameter(request, "objname", "");
			int iType = RequestOperation.getIntParameter(request, "itype", 510);
			int iRightCode = RequestOperation.getIntParameter(request, "objright", 1);
			// An empty owner becomes the wildcard, and a trailing "*" is forced on the name. For
			// example, objowner="" and objname="city" give the pattern "*.city*", while "city*" is
			// kept as typed.
			if (strObjOwner.length() == 0)
				strObjOwner = "*";

			if (!strObjName.endsWith("*"))
				strObjName += "*";

			rs = new EnterpriseResultSet();
			strObjName = strObjOwner + "." + strObjName;

			// The matched array is stored unchanged in the result set for the list page to render.
			TRSObject[] objs = conn.getDataBases(strObjName, iType, iRightCode);
			rs.setArrObject(objs);
			return rs;
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#获得TRS词典列表出错#DicManager.getList#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException(1001
					+ "#获得词典列表出错#DicManager.getList#"
					+ e.getMessage());
		}
	}

	public String getListUrl(HttpServletRequest request) throws WASException {
		String strUrl = "dic/dic_list.jsp";
		return strUrl;
	}

	/**
	 * 显示新建表单，或保存新建的词典
	 */
	public String doCreate(HttpServletRequest request) throws WASException {
		if (request == null)
			throw new WASException(1001
					+ "#request为空#DicManager.doCreate#");

		String strUrl = "";
		// A numeric step selects form mode: the form data is prepared and, for example, step=2
		// returns dic/dic_create_step2.jsp. Any other value, including a missing or non-numeric
		// step, falls through to saving the new dictionary.
		String step = RequestOperation.getParameter(request, "step");
		if (step != null && WASTools.isInt(step)) {
			prepareCreate(request, Integer.parseInt(step));
			strUrl = "dic/dic_create_step" + step + ".jsp";
		} else {
			try {
				String strName = RequestOperation.getParameter(request,
						"txt_name").trim();
				String strOwner = RequestOperation.getParameter(request,
						"sel_owner");
                // If no owner was chosen, the connection's current user becomes the owner of
                // "owner.name".
                if(strOwner==null||strOwner.length()==0) strOwner = conn.getCurrUser();
				String strFullName = strOwner + "." + strName;
				String strType = RequestOperation
						.getParameter(request, "sel_type");
                
				String strComment = RequestOperation.getParameter(request,
						"txt_comment").trim();
				String strAlias = RequestOperation
						.getParameter(request, "txt_alias").trim();
				String strLanguage = RequestOperation.getParameter(request,
						"sel_language");
				String strDataPath = RequestOperation.getParameter(request,
						"sel_datapath");
				// The public flag starts at 1, and each checked value is ORed in. For example,
				// checked values "2" and "4" give 1|2|4 = 7. A non-numeric value throws
				// NumberFormatException, which the generic catch wraps.
				int iPublic = 1;
				if (request.getParameterValues("chk_public") != null) {
					String[] arrPublic = RequestOperation.getParameterValues(
							request, "chk_public");

					for (int i = 0; i < arrPublic.length; i++)
						iPublic |= Integer.parseInt(arrPublic[i]);
				}

				TRSDataBase base = new TRSDataBase(conn, strFullName);
				base.setIntProperty("TYPE", Integer.parseInt(strType));

				// 词典默认带一个列 col0
				TRSDataBaseColumn[] arrDatabaseColumn = new TRSDataBaseColumn[1];
				arrDatabaseColumn[0] = new TRSDataBaseColumn(strFullName,
						"col0");
				arrDatabaseColumn[0].setIntProperty("TYPE",
						65);
				// The column is attached before create() runs below, so the dictionary is created
				// with it.
				base.addColumn(arrDatabaseColumn);

				base.setProperty("COMMENT", strComment);
				base.setProperty("ALIAS", strAlias);
				base.setIntProperty("LANGUAGE", Integer
						.parseInt(strLanguage));
				base.setProperty("DATAPATH", strDataPath);
				base.setIntProperty("PUBLIC", iPublic);
				// The caller always gets the close page. "?res=success" is appended only when
				// create() returns true.
				strUrl = "pub/close_modalwin.jsp";
				if (base.create())
					strUrl += "?res=success";
			} catch (TRSException trse) {
				throw new WASException(1001
						+ "#新建词典出错#DicManager.doCreate#" + trse.getMessage());
			} catch (Exception e) {
				throw new WASException(1001
						+ "#新建词典出错#DicManager.doCreate#" + e.getMessage());
			}
		}
		return strUrl;
	}

	public void destroy(HttpServletRequest request) throws WASException {

	}

	/**
	 * Puts the user list and the DATAPATHSET configuration string into request attributes for the
	 * step forms.
	 */
	public void prepareCreate(HttpServletRequest request, int step)
			throws WASException {
		if (request == null)
			throw new WASException(1001
					+ "#request为空#DicManager.prepareCreate#");

		try {
			request.setAttribute("arrUsers", UserManager.getObjects(conn, "",
					0, 0, currentUserType));

			// getConfig() is called before getStrConfig reads DATAPATHSET from the connection.
			conn.getConfig();
			request.setAttribute("strDataPathSet", conn.getStrConfig("DATAPATHSET"));
		} catch (TRSException trse) {
			throw new WASException(1001 + "#新建词典出错#DicManager.prepareCreate#"
					+ trse.getMessage());
		}
	}

	/**
	 * 保存修改内容
	 */
	public String doEdit(HttpServletRequest request) throws WASException {
		if (request == null)
			throw new WASException(1001
					+ "#request为空#DicManager.doEdit#");

		String strUrl = "";
		try {
			String strOldName = RequestOperation
					.getParameter(request, "txt_oldname");
			// The original name is the key used to find the dictionary. txt_name is only the
			// possibly new name.
			if (strOldName == null || strOldName.length() == 0)
				throw new WASException(1001
						+ "#修改词典出错#DicManager.doEdit()#未指定词典原名称");

			String strName = RequestOperation.getStrParameter(request,
					"txt_name", "").trim();
			String strOwner = RequestOperation.getStrParameter(request,
					"sel_owner", "");
			String strComment = RequestOperation.getStrParameter(request,
					"txt_comment", "").trim();
			String strAlias = RequestOperation.getStrParameter(request,
					"txt_alias", "").trim();
			String strLanguage = RequestOperation.getStrParameter(request,
					"sel_language", "");
			int iPublic = 1;
			if (request.getParameterValues("chk_public") != null) {
				String[] arrPublic = RequestOperation.getParameterValues(
						request, "chk_public");

				for (int i = 0; i < arrPublic.length; i++)
					iPublic |= Integer.parseInt(arrPublic[i]);
			}

			// Takes the first match for the old name with type 510. If nothing matches, indexing
			// the empty array throws, and the generic catch wraps that.
			TRSDataBase base = (conn.getDataBases(strOldName, 510, 0))[0];
			// TYPE is set to the object's current type, so the alter keeps it.
			base.setIntProperty("TYPE", base.getType());
			base.setProperty("OWNER", strOwner);
			base.setProperty("COMMENT", strComment);
			base.setProperty("ALIAS", strAlias);
			base.setIntProperty("LANGUAGE", Integer.parseInt(strLanguage));
			base.setIntProperty("PUBLIC", iPublic);
			strUrl = "pub/close_modalwin.jsp";

			// Properties are altered before any rename, while the object still has its old name.
			// The rename happens only when txt_name is non-empty and differs from txt_oldname, so
			// an empty txt_name leaves the name alone.
			base.updateAlter();
			// 如果有名字进行修改
			if (!strName.equals(strOldName) && strName.length() > 0)
				base.rename(strName);
			// The success suffix is reached only if the alter and the optional rename both return
			// without throwing.
			strUrl += "?res=success";
		} catch (TRSException trse) {
			throw new WASException(1001 + "#修改词典出错#DicManager.doCreate#"
					+ trse.getMessage());
		} catch (Exception e) {
			throw new WASException(1001 + "#修改词典出错#DicManager.doCreate#"
					+ e.getMessage());
		}
		return strUrl;
	}

	/**
	 * 显示修改表单
	 */
	public String prepareEdit(HttpServletRequest request) throws WASException {
		if (request == null)
			throw new WASException(1001
					+ "#request为空#DicManager.prepareEdit#");
		try {
			String strFullName = RequestOperation
					.getParameter(request, "objname");
			// The dictionary named by objname goes into "object", with all groups and users
			// alongside for the edit form's owner choices.
			TRSDataBase base = (conn.getDataBases(strFullName, 510, 0))[0];
			request.setAttribute("object", base);
			request.setAttribute("arrGroups", conn.getGroups(""));
			request.setAttribute("arrUsers", conn.getUsers("", 0));
		} catch (TRSException trse) {
			throw new WASException(1001 + "#获取词典出错#DicManager.prepareEdit#"
					+ trse.getMessage());
		}
		return "dic/dic_edit.jsp";
	}

	public String doDelete(HttpServletRequest request) throws WASException {
		if (request == null)
			throw new WASException(1001
					+ "#request为空#DicManager.doDelete#");
		try {
			// Selected names come from the chk_roles checkboxes. If none are sent, nothing is
			// deleted.
			String[] arrNames = RequestOperation.getParameterValues(request,
					"chk_roles");
			if (arrNames != null) {
				// Joining the names with ";" lets a single getDataBases call fetch every selected
				// dictionary, and each one is then deleted in turn.
				String strDBNames = EnterpriseTools.join(arrNames, ";");
				TRSObject[] objs = conn.getDataBases(strDBNames,
						510,
						0);
				for (int i = 0; i < objs.length; i++)
					objs[i].delete("");
			}
		} catch (TRSException e) {
			throw new WASException(1001 + "#删除词典出错#DicManager.doDelete#"
					+ e.getMessage());
		} catch (Exception e) {
			throw new WASException(1001 + "#删除词典出错#DicManager.doDelete#" + e.getMessage());
		}
		// An empty string is returned as the URL whether or not anything was deleted.
		return "";
	}

	/**
	 * 获取导出对象的代码
	 * 
	 * @param strObjNames
	 *            导出对象的名，大小写敏感，多个对象可用分号隔开
	 * @param strCharSet
	 *            导出代码的内码
	 * @param cSeparator
	 *            导出代码的分隔符
	 * @return String 对象导出的代码，对象名为空时返回 null
	 * @exception WASException
	 *                在导出出错时抛出异常
	 */
	public String getExportString(String strObjNames, String strCharSet,
			char cSeparator) throws WASException {
		// Returns before touching the connection when there is nothing to export.
		if (strObjNames == null || strObjNames.length() == 0)
			return null;

		StringBuilder sb = new StringBuilder();
		try {
			// The output is a Charset header line, then for each dictionary a "<TRSDATABASE>" tag
			// followed by its properties. Each column is preceded by the separator character and a
			// newline and then followed by its own properties. With two columns, that gives tag,
			// object properties, separator, column 1, separator, column 2.
			TRSDataBase[] objs = conn.getDataBases(strObjNames,
					0, 0);
			String linesep = System.getProperty("line.separator");
			sb.append("<Charset= " + strCharSet + ">");
			TRSObject[] cols = null;
			for (int i = 0; i < objs.length; i++) {
				sb.append(linesep);
				sb.append("<" + objectClassName.toUpperCase() + ">");
				sb.append(linesep);
				appendObjectPropertyToTofFile(sb, objs[i], cSeparator, linesep);
				cols = objs[i].getColumns();
				if (cols != null) {
					for (int j = 0; j < cols.length; j++) {
						sb.append(cSeparator);
						sb.append(linesep);
						appendObjectPropertyToTofFile(sb, cols[j], cSeparator,
								linesep);
					}
				}
				// The trailing line separator ends each dictionary's block before the next tag.
				sb.append(linesep);
			}
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#导出词典出错#DicManager.doExport#" + trse.getErrorString());
		}
		return sb.toString();
	}

	public TRSObject getTRSObject(String strName) throws WASException {
		TRSObject object = null;
		try {
			// Builds an object with the given name on the connection without checking whether it
			// already exists.
			object = new TRSDataBase(conn, strName);
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#创建对象出错#DicManager.getTRSObject#"
					+ trse.getErrorString());
		}
		return object;
	}

	public boolean importObject(ImportObjectModel model) throws WASException {
		boolean res = false;
		// A missing NAME quietly returns false. A NAME that is present but empty throws below.
		if (model == null || model.getMapProperties().get("NAME") == null)
			return false;

		try {
			if (model.getMapProperties().get("NAME") == null
					|| model.getMapProperties().get("NAME").toString().length() == 0)
				throw new WASException(1001
						+ "#无法获取对象名#DicManager.importObject#");

			// 如果对象名不为空
			String name = model.getMapProperties().get("NAME").toString();
			// 处理重复名
			while (conn.getDataBases(name, 0, 0).length > 0
					|| conn.getViews(name).length > 0) {
				name = EnterpriseTools.renameTRSObject(name, model.getMapProperties().get("NAME").toString());
			}

			TRSDataBase object = new TRSDataBase(conn, name);
			// The unique name is written back into the map before columns and properties are set,
			// so both use it.
			model.getMapProperties().put("NAME", name);
			// Columns are added first, then the properties are copied, and create() decides the
			// return value.
			setImportObjectColumns(model, object);
			setTRSObjectProperties(model.getMapProperties(), object);
			res = object.create();
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#导入对象出错#DicManager.importObject#"
					+ trse.getErrorString());
		}
		return res;
	}

	public static void setImportObjectColumns(ImportObjectModel model,
			TRSDataBase object) throws WASException {
		try {
			TRSDataBaseColumn[] cols = null;
			// The full name comes from the model map, which importObject has already updated with
			// the unique name.
			String objname = ImportObjectModel.getFullName(model
					.getMapProperties());
			// Each Hashtable in the column list becomes one column, named from its own map and
			// filled with its properties.
			if (model.getListColumns() != null
					&& model.getListColumns().size() > 0) {
				cols = new TRSDataBaseColumn[model.getListColumns().size()];
				Hashtable table =null;
				for (int i = 0; i < cols.length; i++) {
					table=(Hashtable) model.getListColumns().get(i);
					cols[i] = new TRSDataBaseColumn(objname, ImportObjectModel.getFullName(table));
					setTRSObjectProperties(table, cols[i]);
				}
			} else {
				// With no imported columns, the dictionary gets the single default col0 of type
				// 65, as in doCreate.
				cols = new TRSDataBaseColumn[1];
				cols[0] = new TRSDataBaseColumn(objname, "col0");
				cols[0].setIntProperty("TYPE", 65);
			}
			// 添加列
			object.addColumn(cols);
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#导入对象出错#DicManager.setImportObjectColumns#"
					+ trse.getErrorString());
		}
	}

	/**
	 * 对象管理的业务方法，获得用户在对象上权限
	 * 
	 * @param strObjName
	 *            对象名
	 * @param strUserName
	 *            用户名
	 * @return int 用户权限值
	 * @exception WASException
	 *                在获取权限出错时抛出异常
	 */
	public int getUserRightInfo(String strObjName, String strUserName)
			throws WASException {
		// Null arguments are an error. A blank user name, or one containing ';', returns right 0
		// without querying the server.
		if (strObjName == null || strUserName == null)
			throw new WASException(1001
					+ "#获取用户权限出错#DicManager.getUserRightInfo#参数为空");
		if (strUserName.trim().length() == 0)
			return 0;

		if (strUserName.indexOf(';') >= 0)
			return 0;

		int right = 0;
		try {
		TRSDataBase[] bases = conn.getDataBases(strObjName, 0, 0);
			// 找不到数据库
			if (bases == null || bases.length == 0) {
				throw new WASException(1001
						+ "#获取用户权限出错#DicManager.getUserRightInfo#找不到数据库"
						+ strObjName);
			}
			// Only the first dictionary matching strObjName is consulted.
			right = bases[0].getUserRightInfo(strUserName);
		} catch (WASException wase) {
			throw wase;
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#获取用户权限出错#DicManager.getUserRightInfo#"
					+ trse.getMessage());
		}
		return right;
	}

	/**
	 * 对象管理的业务功能，设置用户权限
	 * 
	 * @param strObjName
	 *            对象名
	 * @param strUserName
	 *            用户名
	 * @param iRight
	 *            权限值
	 * @param bType
	 *            true表示设置权限，false表示取消权限
	 * @exception WASException
	 *                在设置权限出错时抛出异常
	 */
	public void setUserRight(String strObjName, String strUserName, int iRight,
			boolean bType) throws WASException {
		if (strObjName == null || strUserName == null)
			throw new WASException(1001
					+ "#设置用户权限出错#DicManager.setUserRight#参数为空");
		try {
			// As in getUserRightInfo, only the first match is changed, and a missing dictionary
			// raises its own WASException.
			TRSDataBase[] bases = conn.getDataBases(strObjName, 0, 0);
			// 找不到数据库
			if (bases == null || bases.length == 0) {
				throw new WASException(1001
						+ "#设置用户权限出错#DicManager.setUserRight#找不到数据库"
						+ strObjName);
			}
			// bType chooses between granting and revoking the same right value for the user.
			if (bType)
				bases[0].grantUserRight(strUserName, iRight);
			else
				bases[0].revokeUserRight(strUserName, iRight);
		} catch (WASException wase) {
			throw wase;
		} catch (TRSException trse) {
			throw new WASException(1001
					+ "#设置用户权限出错#DicManager.setUserRight#"
					+ trse.getMessage());
		}
	}
}
