/*
 * Manages TRS views through the connection field `conn` inherited from ObjectManager: listing, a
 * multi-step create wizard, editing, deleting, export and import, index work and user rights. The
 * create and edit flows share a TRSObjectModel kept in the HTTP session under "newObject".
 * prepareCreate step 1 or prepareEdit stores that model, later steps and setDataBases fill it in,
 * and doCreate or doEdit turns it into TRSViewColumn objects through createColumn and
 * setProperties, removing it after success. copyObject and copyColumn do the reverse: they read an
 * existing view back into the model. Client TRSExceptions are rewrapped as WASException, whose
 * message starts with 1001 followed by '#'-separated fields.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSIndex;
import com.calbedor.client.TRSObject;
import com.calbedor.client.TRSView;
import com.calbedor.client.TRSViewColumn;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.enterprise.model.TRSColumnModel;
import com.calbedor.was.enterprise.model.TRSObjectModel;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ViewManager extends ObjectManager {

	/**
	 * Sets objectClassName, which getExportString upper-cases into the "<TRSVIEW>" tag written
	 * before each exported view.
	 */
	public ViewManager() {
		objectClassName = "TRSView";
	}

	/**
	 * Static form for callers without a manager instance, such as prepareCreate; it queries the
	 * passed connection instead of the inherited field. iUserType is accepted but not read.
	 */
	public static TRSObject[] getObjects(TRSConnection conn, String strNames, int iObjType, int iRightCode, int iUserType) throws WASException {
		if (conn == null) {
			throw new WASException("" + 1001 + "#获取对象出错#ViewManager#conn为空");
		}
		TRSObject[] objs = null;
		try {
			objs = conn.getViews(strNames, iObjType, iRightCode);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#获得视图对象数组出错#ViewManager.getObjects#" + trse.getMessage());
		}

		return objs;
	}

	/**
	 * Same lookup as the static overload, but on this manager's own connection.
	 */
	public TRSObject[] getObjects(String strNames, int iObjType, int iRightCode, int iUserType) throws WASException {
		if (conn == null) {
			throw new WASException("" + 1001 + "#获取对象出错#ViewManager#conn为空");
		}
		TRSObject[] objs = null;
		try {
			objs = conn.getViews(strNames, iObjType, iRightCode);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#获得视图对象数组出错#ViewManager.getObjects#" + trse.getMessage());
		}
		return objs;
	}

	/**
	 * Builds a name pattern from request parameters. An empty owner becomes "*" and the name gets
	 * a trailing "*" if missing, so owner "" and name "news" give "*.news*", and a request with
	 * neither gives "*.*". objright defaults to 1 and viewtype to 0.
	 */
	public EnterpriseResultSet getList(HttpServletRequest request) throws WASException {
		if (conn == null) {
			throw new WASException("" + 1001 + "#获取对象出错#ViewManager#conn为空");
		}
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.getList#");
		}
		EnterpriseResultSet rs = null;
		try {
			String strObjOwner = RequestOperation.getStrParameter(request, "objowner", "");
			String strObjName = RequestOperation.getStrParameter(request, "objname", "");
			int iRightCode = RequestOperation.getIntParameter(request, "objright", 1);
			int iViewType = RequestOperation.getIntParameter(request, "viewtype", 0);
			if (strObjOwner.length() == 0)
				strObjOwner = "*";
			if (!strObjName.endsWith("*"))
				strObjName += "*";
			rs = new EnterpriseResultSet();

			strObjName = strObjOwner + "." + strObjName;

			TRSObject[] objs = conn.getViews(strObjName, iViewType, iRightCode);
			rs.setArrObject(objs);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#获得TRS视图列表出错#ViewManager.getList()#" + trse.getMessage());
		} catch (Exception e) {
			throw new WASException("" + 1001 + "#获得视图列表出错#ViewManager.getList()#" + e.getMessage());
		}
		return rs;
	}

	public String getListUrl(HttpServletRequest request) throws WASException {
		String strUrl = "view/view_list.jsp";
		return strUrl;
	}

	/**
	 * Routes the create wizard. With a "step" parameter it only prepares that step's request
	 * attributes and returns the matching page, e.g. step=2 gives "view/view_create_step2.jsp".
	 * Without it, it builds and creates the view from the session model. A non-numeric step makes
	 * parseInt throw NumberFormatException, which this method does not catch.
	 */
	public String doCreate(HttpServletRequest request) throws WASException {
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.doCreate#");
		}
		String strUrl = "";
		String step = RequestOperation.getParameter(request, "step");
		if (step == null) {
			try {
				HttpSession session = request.getSession();
				TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
				String fullname = model.getFullName();

				// A full name starting with "." has no owner part, so the current user name is put
				// in front: ".v1" for user "admin" becomes "admin.v1".
				if (fullname.startsWith(".")) {
					fullname = conn.getCurrUser() + fullname;
				}

				TRSView view = new TRSView(conn, fullname);
				ArrayList listColumns = model.getListColumns();
				TRSViewColumn[] cols = new TRSViewColumn[listColumns.size()];
				TRSColumnModel colModel = null;
				for (int i = 0; i < cols.length; i++) {
					colModel = (TRSColumnModel) listColumns.get(i);
					// Each column is bound to the full name computed above, so the owner prefix
					// also reaches the columns.
					cols[i] = createColumn(colModel, fullname);
				}
				view.addColumn(cols);
				setProperties(view, model, true);
				// The modal-closing page is returned whether or not create succeeds. Only success
				// appends "?res=success" and clears the session model, so after a failed create
				// the model stays for another attempt.
				strUrl = "pub/close_modalwin.jsp";
				if (view.create()) {
					if (session.getAttribute("newObject") != null) {
						session.removeAttribute("newObject");
					}
					strUrl += "?res=success";
				}
			} catch (TRSException trse) {
				throw new WASException("" + 1001 + "#新建视图出错#DataBaseManager.doCreate#" + trse.getMessage());
			} catch (Exception e) {
				throw new WASException("" + 1001 + "#新建视图出错#DataBaseManager.doCreate#" + e.getMessage());
			}
		} else {
			prepareCreate(request, Integer.parseInt(step));
			strUrl = "view/view_create_step" + step + ".jsp";
		}
		return strUrl;
	}

	/**
	 * Copies every display attribute from the model onto a new column whose owner is the view full
	 * name given as strDataBaseName. copyColumn reads the same property keys back, plus NAME.
	 */
	public TRSViewColumn createColumn(TRSColumnModel colModel, String strDataBaseName) throws WASException {
		TRSViewColumn newCol = null;
		try {

			newCol = new TRSViewColumn(strDataBaseName, colModel.getStrName());
			newCol.setIntProperty("TYPE", colModel.getIColumnType());
			newCol.setProperty("COMMENT", colModel.getStrComment());
			newCol.setProperty("ALIAS", colModel.getStrAlias());
			newCol.setProperty("BASECOLS", colModel.getStrBaseCols());
			newCol.setProperty("DISPLAYTITLE", colModel.getStrDisplayTitle());
			newCol.setProperty("DISPLAYWIDTH", colModel.getStrDisplayWidth());
			newCol.setProperty("DISPLAYHEIGHT", colModel.getStrDisplayHight());
			newCol.setBoolProperty("PUBLIC", colModel.isBPublic());
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#新建字段#DataBaseManager.createColumn#" + trse.getMessage());
		}

		return newCol;
	}

	/**
	 * Puts into request attributes the lists each wizard page needs; steps other than 0, 1, 2 and
	 * 4 add nothing. TRSException is wrapped, while anything else, such as a missing session model
	 * in step 4, propagates unchanged.
	 */
	public void prepareCreate(HttpServletRequest request, int iStep) throws WASException {
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.prepareCreate#");
		}
		try {
			switch (iStep) {
			case 0:
				request.setAttribute("arrGroups", GroupManager.getObjects(conn, "", 0, 0, currentUserType));

				request.setAttribute("arrUsers", UserManager.getObjects(conn, "", 0, 0, currentUserType));
				break;
			case 1:
				// Only the first visit to step 1 starts a new model. It is given right 8 and
				// replaces any model left in the session by an earlier run, and the later steps
				// and doCreate work on it.
				if (request.getParameter("firstvisit") != null) {
					HttpSession session = request.getSession();
					TRSObjectModel objModel = new TRSObjectModel();
					objModel.init(null);
					objModel.setCurrentUserRight(8);
					session.setAttribute("newObject", objModel);
				}

				request.setAttribute("arrUsers", UserManager.getObjects(conn, "", 0, 0, currentUserType));
				request.setAttribute("arrViews", getObjects(conn, "", 0, 0, currentUserType));
				break;
			case 2:

				// Databases are listed with type 1 and right 1, unlike the zeros passed for users,
				// groups and views.
				request.setAttribute("arrDBs", DataBaseManager.getObjects(conn, "", 1, 1, currentUserType));
				break;
			case 4:

				// Step 4 reads the database list from slot 18 of the session model, the slot
				// setProperties writes as DATABASES. It queries the server only when that list is
				// non-empty.
				TRSObjectModel objModel = (TRSObjectModel) request.getSession().getAttribute("newObject");
				String strDataBases = objModel.getStrProperty(18);
				if (strDataBases.length() != 0) {
					request.setAttribute("arrDBs", conn.getDataBases(strDataBases));
				}
			}

		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#获取视图出错#ViewManager.prepareCreate#" + trse.getMessage());
		}
	}

	/**
	 * Looks up the template view and renders its chosen columns as an HTML table. An empty column
	 * list means all columns ("*"), and an unknown view yields "" instead of an error.
	 */
	public String getTemplateColumns(String strObjName, String strCols, int iSize) throws WASException {
		try {
			TRSView[] views = conn.getViews(strObjName);
			if (views == null || views.length <= 0)
				return "";

			if (strCols.length() == 0)
				strCols = "*";
			TRSViewColumn[] cols = views[0].getColumns(strCols);
			return HTMLWriter.printTemplateColumnsTable(cols, strCols, iSize);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#获取模板视图字段列表出错#ViewManager.getTemplateColumns#" + trse.getMessage());
		}

	}

	/**
	 * Reads an existing view into the model. With getAll it also copies name, old full name,
	 * owner, type, comment, alias, dates, counts and the current user's right, which the edit flow
	 * needs. Without it only the structural properties and columns a template supplies are copied.
	 * The slot numbers match those setProperties writes back, and the model's column list is
	 * replaced, not merged.
	 */
	public void copyObject(TRSObjectModel model, boolean getAll) throws WASException {
		try {
			TRSView[] views = conn.getViews(model.getStrTemplate());
			if (views.length == 0) {
				// This WASException is not caught by the TRSException handler below, so it reaches
				// the caller with its own message.
				throw new WASException("" + 1001 + "#复制视图结构出错#ViewManager.copyObject#找不到视图" + model.getStrTemplate());
			}
			TRSView view = views[0];
			if (getAll) {
				model.setStrProperty(0, view.getName());
				model.setStrOldName(view.getFullName());
				model.setStrProperty(1, view.getOwner());
				model.setIntProperty(21, view.getType());
				model.setStrProperty(3, view.getComment());
				model.setStrProperty(7, view.getProperty("ALIAS"));
				model.setStrProperty(4, view.getProperty("CREATEDATE"));
				model.setStrProperty(5, view.getProperty("UPDATEDATE"));
				model.setStrProperty(22, view.getProperty("COLUMNNUM"));
				model.setStrProperty(27, view.getProperty("DATABASENUM"));
				model.setCurrentUserRight(view.getUserRightInfo(conn.getCurrUser()));
			}

			model.setStrProperty(18, view.getProperty("DATABASES"));
			model.setStrProperty(8, view.getProperty("FIRSTTEXTCOL"));
			model.setStrProperty(24, view.getProperty("PUBLIC"));
			model.setStrProperty(17, view.getProperty("CONDITION"));

			// Template columns default to all columns when null or empty; prepareEdit passes "",
			// so editing loads every column.
			String c = model.getStrTempCols();
			if (c == null || c.length() == 0) {
				c = "*";
			}

			TRSViewColumn[] cols = view.getColumns(c);

			TRSColumnModel colModel = null;
			ArrayList listColumns = new ArrayList();
			for (int i = 0; i < cols.length; i++) {
				colModel = copyColumn(cols[i]);
				listColumns.add(colModel);
			}
			model.setListColumns(listColumns);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#复制视图结构出错#ViewManager.copyObject#" + trse.getMessage());
		}
	}

	/**
	 * Builds a column model from a view column, reading TYPE, NAME, the type name and the display
	 * properties that createColumn writes.
	 */
	public static TRSColumnModel copyColumn(TRSViewColumn col) throws WASException {
		TRSColumnModel model = new TRSColumnModel();
		try {
			model.setIColumnType(col.getIntProperty("TYPE"));
			model.setStrName(col.getProperty("NAME"));
			model.setStrTypeName(col.getTypeName());
			model.setStrComment(col.getProperty("COMMENT"));
			model.setStrBaseCols(col.getProperty("BASECOLS"));
			model.setStrAlias(col.getProperty("ALIAS"));
			model.setStrDisplayTitle(col.getProperty("DISPLAYTITLE"));
			model.setStrDisplayWidth(col.getProperty("DISPLAYWIDTH"));
			model.setStrDisplayHight(col.getProperty("DISPLAYHEIGHT"));
			model.setBPublic(col.getBoolProperty("PUBLIC"));
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#复制字段结构出错#DataBaseManager.copyColumn#" + trse.getMessage());
		}
		return model;
	}

	/**
	 * Builds view columns from the databases listed in slot 18. A column of the first database is
	 * kept only if each other database has a match according to DataBaseManager.hasColumn, and its
	 * BASECOLS names the column in every database, joined by ";". Example: databases db1 and db2
	 * that both have TITLE give "db1.TITLE;db2.TITLE", and a column missing from db2 is dropped.
	 * Column order follows the first database.
	 */
	public void autoSetColumns(TRSObjectModel objModel) throws WASException {
		try {
			String strDataBases = objModel.getStrProperty(18);
			ArrayList listColumns = new ArrayList();
			TRSDataBase[] dbs = conn.getDataBases(strDataBases);
			TRSDataBaseColumn[] cols0 = dbs[0].getColumns();
			StringBuilder sbBasecols = null;
			TRSDataBaseColumn[] cols = null;
			TRSColumnModel colModel = null;
			for (int i = 0; i < cols0.length; i++) {
				sbBasecols = new StringBuilder();
				sbBasecols.append(dbs[0].getFullName());
				sbBasecols.append(".");
				sbBasecols.append(cols0[i].getName());

				// Starting at true means that with a single database every column is kept.
				boolean hasCol = true;
				// 当前列是否在后续数据库中都有
				if (dbs.length > 1) {
					for (int j = 1; j < dbs.length; j++) {
						cols = dbs[j].getColumns();
						hasCol = DataBaseManager.hasColumn(cols0[i], cols);
						if (!hasCol)
							break;
						sbBasecols.append(";");
						sbBasecols.append(dbs[j].getFullName());
						sbBasecols.append(".");
						sbBasecols.append(cols0[i].getName());
					}
				}
				// 后续数据库中都有，则构建新列
				if (hasCol) {
					colModel = new TRSColumnModel();
					colModel.setStrName(cols0[i].getName());
					colModel.setIColumnType(cols0[i].getType());
					colModel.setStrTypeName(cols0[i].getTypeName());
					colModel.setStrBaseCols(sbBasecols.toString());
					listColumns.add(colModel);
				}
			}
			objModel.setListColumns(listColumns);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "自动匹配字段出错#DataBaseManager.autoSetColumns#" + trse.getMessage());
		}
	}

	// 为含有相同字段名的数据库增加字段映射信息
	public void autoAddDBColumns(TRSColumnModel model, String strDataBases) throws WASException {
		// For each listed database this finds the first column whose name matches the model name,
		// ignoring case. If the model type is still 0, it adopts that column's type, so the first
		// matching database fixes the type for the rest. A database whose same-named column has
		// another type is left out. Each match appends "db.column;", so the result ends with ";",
		// e.g. "db1.TITLE;db2.TITLE;", and it overwrites the old BASECOLS.
		try {
			TRSDataBase[] dbs = conn.getDataBases(strDataBases);
			StringBuilder sbBaseCols = new StringBuilder();
			for (int i = 0; i < dbs.length; i++) {
				TRSDataBaseColumn[] cols = dbs[i].getColumns();
				for (int j = 0; j < cols.length; j++) {
					boolean bAdd = false;
					if (cols[j].getName().equalsIgnoreCase(model.getStrName())) {
						if (model.getIColumnType() == 0) {
							model.setIColumnType(cols[j].getColType());
							model.setStrTypeName(cols[j].getColTypeName());
							bAdd = true;
						} else if (model.getIColumnType() == cols[j].getColType()) {
							bAdd = true;
						} else
							break;
					}
					if (bAdd) {
						sbBaseCols.append(dbs[i].getFullName());
						sbBaseCols.append(".");
						sbBaseCols.append(cols[j].getName());
						sbBaseCols.append(";");
						// Stops at the first match, so each database contributes at most one
						// entry.
						break;
					}
				}
			}
			model.setStrBaseCols(sbBaseCols.toString());
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "自动添加字段出错#DataBaseManager.autoAddDBColumns#" + trse.getMessage());
		}
	}

	/**
	 * Writes model slots 3, 7, 18, 17, 8 and 24 to COMMENT, ALIAS, DATABASES, CONDITION,
	 * FIRSTTEXTCOL and PUBLIC; the create flag is not read. FIRSTTEXTCOL is written only when
	 * non-empty, which leaves the view's existing value in place otherwise.
	 */
	public void setProperties(TRSView view, TRSObjectModel model, boolean create) throws WASException {
		try {
			view.setProperty("COMMENT", model.getStrProperty(3));
			view.setProperty("ALIAS", model.getStrProperty(7));
			view.setProperty("DATABASES", model.getStrProperty(18));
			view.setProperty("CONDITION", model.getStrProperty(17));
			if (model.getStrProperty(8).length() > 0) {
				view.setProperty("FIRSTTEXTCOL", model.getStrProperty(8));
			}
			view.setProperty("PUBLIC", model.getStrProperty(24));
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#设置属性出错#ViewManager.setProperties#" + trse.getMessage());
		}
	}

	/**
	 * Applies the session model to the view found by its old full name. Unless the model type in
	 * slot 21 is 41, all columns are rebuilt, the properties are rewritten and updateAlter is
	 * called. In every case the view is then renamed to the model's current full name and the
	 * session model is cleared.
	 */
	public String doEdit(HttpServletRequest request) throws WASException {
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.prepareCreate#");
		}
		String strUrl = "pub/close_modalwin.jsp";
		try {
			HttpSession session = request.getSession();
			TRSObjectModel model = (TRSObjectModel) session.getAttribute("newObject");
			// If no view matches, indexing [0] throws ArrayIndexOutOfBoundsException, which the
			// generic handler below wraps.
			TRSView view = conn.getViews(model.getStrOldName())[0];
			if (model.getIntProperty(21) != 41) {
				ArrayList listColumns = model.getListColumns();
				TRSViewColumn[] cols = new TRSViewColumn[listColumns.size()];
				TRSColumnModel colModel = null;
				for (int i = 0; i < cols.length; i++) {
					colModel = (TRSColumnModel) listColumns.get(i);
					cols[i] = createColumn(colModel, model.getFullName());
				}
				// Deleting "*" first makes the model's list the complete column set, not a set of
				// additions.
				view.deleteColumn("*");
				view.addColumn(cols);
				setProperties(view, model, true);
				view.updateAlter();
			}
			view.rename(model.getFullName());
			if (session.getAttribute("newObject") != null) {
				session.removeAttribute("newObject");
			}
			strUrl += "?res=success";
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#修改视图出错#DataBaseManager.doEdit#" + trse.getMessage());
		} catch (Exception e) {
			throw new WASException("" + 1001 + "#修改视图出错#DataBaseManager.doEdit#" + e.getMessage());
		}
		return strUrl;
	}

	/**
	 * Loads the named view with all its properties and columns into a fresh model and stores it as
	 * "newObject". The strOldName that copyObject sets is what doEdit uses to find the view before
	 * renaming it.
	 */
	public String prepareEdit(HttpServletRequest request) throws WASException {
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.prepareEdit#");
		}
		try {
			String strFullName = RequestOperation.getParameter(request, "objname");
			TRSObjectModel model = new TRSObjectModel();
			model.setStrTemplate(strFullName);
			model.setStrTempCols("");
			copyObject(model, true);
			request.getSession().setAttribute("newObject", model);
		} catch (Exception e) {
			throw new WASException("" + 1001 + "#获取视图属性出错#DataBaseManager.prepareEdit#" + e.getMessage());
		}
		return "view/view_edit.jsp";
	}

	/**
	 * Deletes every view checked in "chk_roles", fetching them with one lookup on the names joined
	 * by ";". A view of type 41 with deldb=1 has its databases deleted instead of the view itself,
	 * and only when DATABASENUM equals the number of databases found. Every other case deletes the
	 * view. It always returns "".
	 */
	public String doDelete(HttpServletRequest request) throws WASException {
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.doDelete#");
		}
		try {
			String[] arrNames = RequestOperation.getParameterValues(request, "chk_roles");
			if (arrNames != null) {
				int deldb = RequestOperation.getIntParameter(request, "deldb", 0);
				TRSView[] views = conn.getViews(EnterpriseTools.join(arrNames, ";"));
				for (int i = 0; i < views.length; i++) {
					if (views[i].getType() == 41 && deldb == 1) {
						int dbnum = views[i].getIntProperty("DATABASENUM");
						TRSDataBase[] dbs = conn.getDataBases(views[i].getDatabases());
						if (dbnum == dbs.length) {
							for (int j = 0; j < dbs.length; j++) {
								dbs[j].delete("");
							}
						}
					} else {
						views[i].delete("");
					}
				}
			}
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#删除视图出错#DataBaseManager.doDelete#" + trse.getMessage());
		} catch (Exception e) {
			throw new WASException("" + 1001 + "#删除视图出错#DataBaseManager.doDelete#" + e.getMessage());
		}

		return "";
	}

	/**
	 * Applies the "txt_databases" parameter to the model and returns without change when it is
	 * absent. The list is stored in slot 18, and each column's BASECOLS is pruned to the entries
	 * whose first two dot-separated parts match a selected database, ignoring case. Example:
	 * selecting "a.db1" with BASECOLS "a.db1.T;a.db2.T" leaves "a.db1.T;". If "chk_autoCol" is
	 * present, ObjectManager.autoSetViewColumns then sets up the mappings.
	 */
	public static void setDataBases(HttpServletRequest request, TRSObjectModel newObject,
			EnterpriseConfig enterpriseConfig) throws WASException {
		if (request == null) {
			throw new WASException("" + 1001 + "#request为空#ViewManager.setDataBases#");
		}
		if (newObject == null) {
			throw new WASException("" + 1001 + "#request为空#newObject.setDataBases#");
		}
		if (enterpriseConfig == null) {
			throw new WASException("" + 1001 + "#request为空#enterpriseConfig.setDataBases#");
		}

		if (request.getParameter("txt_databases") == null)
			return;
		else {
			newObject.setStrProperty(18, RequestOperation.getParameter(request,
					"txt_databases"));

			ArrayList listColumns = newObject.getListColumns();
			String[] arrDataBases = RequestOperation.getStrParameter(request, "txt_databases", "").split(";");

			// 调整每个字段的重叠字段属性：删掉非选入库内的字段
			String[] arrBaseCols = null;
			StringBuilder sb = null;
			for (int i = 0; i < listColumns.size(); i++) {
				arrBaseCols = ((TRSColumnModel) listColumns.get(i)).getStrBaseCols().split(";");
				sb = new StringBuilder();
				for (int j = 0; j < arrBaseCols.length; j++) {
					for (int k = 0; k < arrDataBases.length; k++) {
						if (arrBaseCols[j].split("\\.")[0].equalsIgnoreCase(arrDataBases[k].split("\\.")[0])
								&& arrBaseCols[j].split("\\.")[1].equalsIgnoreCase(arrDataBases[k].split("\\.")[1])) {
							sb.append(arrBaseCols[j]);
							sb.append(";");
						}
					}
				}
				((TRSColumnModel) listColumns.get(i)).setStrBaseCols(sb.toString());
			}

			// 自动检索当前选入的所有数据库内是否有名相同的字段，如果有则建立映射
			if (request.getParameter("chk_autoCol") != null) {
				ObjectManager.autoSetViewColumns(newObject, enterpriseConfig);
			}
		}
	}

	/**
	 * 获取概览显示字段
	 * 
	 * @param eprs
	 * @param epConfig
	 * @param bCaseColType
	 *            是否删除Case、Bit字段
	 * @throws WASException
	 */
	public void getObjectOutlineDisplayColumns(EnterpriseResultSet eprs, EnterpriseConfig epConfig,
			boolean bCaseColType) throws WASException {
		// Collects the names and types of the first view's columns, in order, for the overview
		// display. With bCaseColType, type 68 is dropped unless document display is on, and type
		// 69 unless bit display is on. Any other column is kept only if every other view has one
		// of the same name and type. Both lists are ";"-joined and then split, so names and types
		// stay index-aligned. If nothing qualifies, splitting "" yields a one-element array
		// holding "".
		StringBuilder sbCols = new StringBuilder();
		StringBuilder sbTypes = new StringBuilder();
		String searchdbs = eprs.getSources();
		if (searchdbs == null || searchdbs.length() == 0)
			throw new WASException("" + 1001
					+ "#获取概览显示字段出错#ViewManager.getOutlineDisplayColumns#未指定视图");
		try {
			TRSView[] views = conn.getViews(searchdbs);
			if (views.length == 0) {
				throw new WASException("" + 1001
						+ "#获取概览显示字段出错#ViewManager.getOutlineDisplayColumns#找不到视图：" + searchdbs);
			}
			// The result set's type comes from the first view only.
			eprs.setIType(views[0].getType());
			TRSViewColumn[] cols0 = views[0].getColumns();
			boolean add = false;
			for (int i = 0; i < cols0.length; i++) {
				add = true;
				if (bCaseColType && cols0[i].getType() == 68
						&& !epConfig.getObjOLSettings().isDocumentDis()) {
					add = false;
				} else if (bCaseColType && cols0[i].getType() == 69
						&& !epConfig.getObjOLSettings().isBitDis()) {
					add = false;
				} else if (views.length > 1) {
					// 遍历字段是否在所有视图中都存在，如果有不存在则略过
					for (int j = 1; j < views.length; j++) {
						TRSViewColumn[] cols = views[j].getColumns();
						add = hasColumn(cols0[i], cols);
						if (!add)
							break;
					}
				}
				if (add) {
					if (sbCols.length() != 0) {
						sbCols.append(";");
					}
					sbCols.append(cols0[i].getName());

					if (sbTypes.length() != 0) {
						sbTypes.append(";");
					}

					sbTypes.append(cols0[i].getType());
				}
			}
			eprs.setOutlinecols(sbCols.toString().split(";"));
			eprs.setOutlinecolsType(sbTypes.toString().split(";"));
		} catch (TRSException trse) {
			throw new WASException("" + 1001
					+ "#获取概览显示字段出错#DataBaseManager.getOutlineDisplayColumns#" + trse.getMessage());
		}
	}

	/**
	 * A match needs an equal type and a case-insensitive equal name, so same-named columns of
	 * different types count as missing.
	 */
	public static boolean hasColumn(TRSViewColumn col0, TRSViewColumn[] cols) {
		for (int i = 0; i < cols.length; i++) {
			if (col0.getType() == cols[i].getType() && col0.getName().equalsIgnoreCase(cols[i].getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false, rather than throwing, for an empty name or an unknown view; otherwise it
	 * returns what optimize on the first matched view reports. synchronized serializes these calls
	 * on one manager instance.
	 */
	public synchronized boolean doOptimize(String strObjName, String strColumns, String strDevice) throws TRSException, WASException {
		boolean res = false;
		if (strObjName.length() == 0) {
			return false;
		}
		TRSView[] views = conn.getViews(strObjName);
		if (views.length == 0) {
			return false;
		}
		res = views[0].optimize(strColumns, strDevice);
		return res;
	}

	/**
	 * Dispatches on strActType: "create" and "delete" pass iRecord, "validate" does not, and any
	 * other value raises WASException. Unlike doOptimize, an unknown view raises TRSException.
	 */
	public synchronized boolean editIndex(String strObjName, String strColumns, int iRecord, String strActType)
			throws TRSException, WASException {
		boolean res = false;
		if (strObjName.length() == 0) {
			return false;
		}
		TRSView[] view = conn.getViews(strObjName);
		if (view.length == 0) {
			throw new TRSException("找不到视图：" + strObjName);
		}

		if ("create".equals(strActType)) {
			res = view[0].createIndex(strColumns, iRecord);
		} else if ("delete".equals(strActType)) {
			res = view[0].deleteIndex(strColumns, iRecord);
		} else if ("validate".equals(strActType)) {
			res = view[0].validateIndex(strColumns);
		} else {
			throw new WASException("" + 1001 + "#操作索引出错#ViewManager.editIndex#未知的操作类型："
					+ strActType);
		}
		return res;
	}

	/**
	 * Builds a text export: a "<Charset= X>" header, then for each view a "<TRSVIEW>" tag, its
	 * properties, and each column's properties, every column preceded by cSeparator and a line
	 * break. An empty or null name list returns null.
	 */
	public String getExportString(String strObjNames, String strCharSet, char cSeparator) throws WASException {
		if (strObjNames == null || strObjNames.length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			TRSView[] objs = conn.getViews(strObjNames);
			// The platform line separator is used, so the same views export with "\n" or "\r\n"
			// depending on the host.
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
						appendObjectPropertyToTofFile(sb, cols[j], cSeparator, linesep);
					}
				}
				sb.append(linesep);
			}

		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#导出视图出错#ViewManager.doExport#"
					+ trse.getErrorString());
		}
		return sb.toString();
	}

	@Override
	public void destroy(HttpServletRequest request) throws WASException {

	}

	/**
	 * Wraps the name in a TRSView on this manager's connection; a TRSException from the
	 * constructor is reported through its error string.
	 */
	@Override
	public TRSObject getTRSObject(String strName) throws WASException {
		TRSObject object = null;
		try {
			object = new TRSView(conn, strName);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#创建对象出错#ViewManager.getTRSObject#"
					+ trse.getErrorString());
		}
		return object;
	}

	@Override
	public boolean importObject(ImportObjectModel model) throws WASException {
		boolean res = false;
		if (model == null || model.getMapProperties().get("NAME") == null) {
			return false;
		}
		try {
			if (model.getMapProperties().get("NAME") == null
					|| model.getMapProperties().get("NAME").toString().length() == 0) {
				throw new WASException("" + 1001 + "#无法获取对象名#ViewManager.importObject#");
			}

			String name = model.getMapProperties().get("NAME").toString();

			// While any database or view already uses the candidate name,
			// EnterpriseTools.renameTRSObject derives a new one from it and the original NAME. The
			// check covers databases too, so an imported view never takes an existing database's
			// name.
			while (conn.getDataBases(name, 0, 0).length > 0
					|| conn.getViews(name).length > 0)

			{
				name = EnterpriseTools.renameTRSObject(name, model.getMapProperties().get("NAME").toString());
			}
			TRSView object = new TRSView(conn, name);
			// Writing the final name back matters because setImportObjectColumns builds the column
			// owner from these properties.
			model.getMapProperties().put("NAME", name);

			setImportObjectColumns(model, object);
			setTRSObjectProperties(model.getMapProperties(), object);
			res = object.create();
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#导入对象出错#ViewManager.importObject#"
					+ trse.getErrorString());
		}
		return res;
	}

	/**
	 * Each column entry is a Hashtable of properties; the column is bound to the view's full name
	 * and its own full name from that table. A missing or empty list adds no columns.
	 */
	public static void setImportObjectColumns(ImportObjectModel model, TRSView object) throws WASException {
		if (model.getListColumns() == null || model.getListColumns().size() <= 0) {
			return;
		}
		try {
			TRSViewColumn[] cols = new TRSViewColumn[model.getListColumns().size()];
			String objname = ImportObjectModel.getFullName(model.getMapProperties());
			Hashtable table = null;
			for (int i = 0; i < cols.length; i++) {
				table = (Hashtable) model.getListColumns().get(i);

				cols[i] = new TRSViewColumn(objname, ImportObjectModel.getFullName(table));

				setTRSObjectProperties(table, cols[i]);

			}
			object.addColumn(cols);
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#导入对象出错#ViewManager.setImportObjectColumns#"
					+ trse.getErrorString());
		}
	}

	/**
	 * Splits strDBNames on ";" and calls expandView on the first matched view for each, passing
	 * the name and owner parsed by EnterpriseTools. It returns how many calls reported true, so
	 * "a.d1;a.d2" with one success gives 1.
	 */
	public int expandView(String strViewName, String strDBNames) throws WASException {
		int res = 0;
		String[] arrDBNames = strDBNames.split(";");
		try {
			TRSView[] views = conn.getViews(strViewName);
			if (views.length == 0) {
				throw new WASException("" + 1001
						+ "#为自动分裂视图添加数据库出错#ViewManager.expandView#找不到视图" + strViewName);
			}
			for (int i = 0; i < arrDBNames.length; i++) {
				if (views[0].expandView(EnterpriseTools.getSourceName(arrDBNames[i]),
						EnterpriseTools.getSourceOwner(arrDBNames[i])))
					res++;
			}
		} catch (TRSException trse) {
			throw new WASException("" + 1001
					+ "#为自动分裂视图添加数据库出错#ViewManager.expandView#" + trse.getErrorString());
		}
		return res;
	}

	/**
	 * Returns 0 without a query for a blank user name or one containing ';'. Null arguments or an
	 * unknown view raise. WASException is caught first and rethrown unchanged, and only
	 * TRSException is rewrapped.
	 */
	public int getUserRightInfo(String strObjName, String strUserName) throws WASException {
		if (strObjName == null || strUserName == null) {
			throw new WASException("1001#获取用户权限出错#ViewManager.getUserRightInfo#参数为空");
		}
		if (strUserName.trim().length() == 0 || strUserName.indexOf(';') >= 0) {
			return 0;
		}
		int right = 0;
		try {
			TRSView[] views = conn.getViews(strObjName);
			if (views == null || views.length == 0) {
				throw new WASException("1001#获取用户权限出错#ViewManager.getUserRightInfo#找不到视图" + strObjName);
			}
			right = views[0].getUserRightInfo(strUserName);
		} catch (WASException wase) {
			throw wase;
		} catch (TRSException trse) {
			throw new WASException("1001#获取用户权限出错#ViewManager.getUserRightInfo#" + trse.getMessage());
		}

		return right;
	}

	/**
	 * bType true grants iRight and false revokes it, only on the first matched view.
	 */
	public void setUserRight(String strObjName, String strUserName, int iRight, boolean bType) throws WASException {
		if (strObjName == null || strUserName == null) {
			throw new WASException("1001#设置用户权限出错#ViewManager.setUserRight#参数为空");
		}
		try {
			TRSView[] views = conn.getViews(strObjName);
			if (views == null || views.length == 0) {
				throw new WASException("1001#设置用户权限出错#ViewManager.setUserRight#找不到视图" + strObjName);
			}
			if (bType)
				views[0].grantUserRight(strUserName, iRight);
			else
				views[0].revokeUserRight(strUserName, iRight);
		} catch (WASException wase) {
			throw wase;
		} catch (TRSException trse) {
			throw new WASException("1001#设置用户权限出错#ViewManager.setUserRight#" + trse.getMessage());
		}
	}

	/**
	 * Merges the indexes of the view's underlying databases. Each database must have the same
	 * number of indexes, with the same column names (ignoring case) and types in the same order,
	 * otherwise WASException is raised. The first database's array is returned, with iDivRecordID
	 * and iMaxRecordID summed across databases: iMaxRecordID 100 and 50 give 150. An empty name
	 * returns null.
	 */
	public TRSIndex[] getIndexs(String strObjName) throws WASException {
		if (conn == null) {
			throw new WASException("" + 1001 + "#管理类未初始化#ViewManager#conn为空");
		}
		TRSIndex[] indexes = null;
		try {
			if (strObjName.length() == 0)
				return null;

			TRSView[] view = conn.getViews(strObjName);
			if (view.length == 0) {
				throw new WASException("" + 1001
						+ "#获取索引出错#ViewManager.getIndexs#找不到视图：" + strObjName);
			}

			TRSDataBase[] bases = conn.getDataBases(view[0].getDatabases());
			if (bases.length == 0) {
				throw new WASException("" + 1001
						+ "#获取索引出错#ViewManager.getIndexs#找不到数据库：" + view[0].getDatabases());
			}
			for (int i = 0; i < bases.length; i++) {
				if (i == 0)
					indexes = bases[0].getIndexes();
				else {
					TRSIndex[] baseIndex = bases[i].getIndexes();
					if (baseIndex.length != indexes.length) {
						throw new WASException("" + 1001
								+ "#获取索引出错#ViewManager.getIndexs#数据库的索引对象长度不一致");
					}

					for (int j = 0; j < indexes.length; j++) {
						if (!indexes[j].strColumn.equalsIgnoreCase(baseIndex[j].strColumn)
								|| indexes[j].iColType != baseIndex[j].iColType) {
							throw new WASException("" + 1001
									+ "#获取索引出错#ViewManager.getIndexs#数据库的字段不一致");
						}
						// The sums are added straight into the TRSIndex objects the first database
						// returned; no copies are made.
						indexes[j].iDivRecordID += baseIndex[j].iDivRecordID;
						indexes[j].iMaxRecordID += baseIndex[j].iMaxRecordID;
					}
				}
			}
		} catch (TRSException trse) {
			throw new WASException("" + 1001 + "#获取索引出错#ViewManager.getIndexs#"
					+ trse.getMessage());
		}
		return indexes;
	}
}
