/*
 * Manages TRS databases for a web client, all through the connection `conn` inherited from
 * ObjectManager: listing, wizard-driven creation, editing, deletion, export, import, optimizing,
 * index work, per-user rights and view conversion. Creation and editing share one TRSObjectModel
 * kept in the HTTP session under "newObject". prepareCreate step 1 or prepareEdit store it there,
 * the JSP pages fill it, and doCreate or doEdit push it to the server and remove it only on
 * success. copyObject and copyColumn read server objects into models, and setProperties and
 * setColumnProperties write models back, so numbered slots and property keys must match on both
 * sides. Errors are rethrown as WASException with a "1001#message#place#detail" string.
 */
package com.calbedor.was.enterprise;

import com.calbedor.client.TRSColProperty;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSDataProperty;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSIndex;
import com.calbedor.client.TRSObject;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.enterprise.model.ColumnEditHistory;
import com.calbedor.was.enterprise.model.EnterpriseResultSet;
import com.calbedor.was.enterprise.model.ImportObjectModel;
import com.calbedor.was.enterprise.model.TRSColumnModel;
import com.calbedor.was.enterprise.model.TRSObjectModel;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 处理商业富客户端中数据库相关的操作类
 */
public class DataBaseManager extends ObjectManager
{
	/**
	 * Sets objectClassName to "TRSDataBase"; getExportString upper-cases it into the
	 * "<TRSDATABASE>" section header of each exported database.
	 */
	public DataBaseManager()
	{
		objectClassName = "TRSDataBase";
	}
	
	/** 返回指定connection获取相关对象的对象数组;由字符串获取对象比由参数获取对象效率高 */
	public static TRSObject[] getObjects(TRSConnection conn,String strNames,int iObjType,int iRightCode,int iUserType) throws WASException
	{
		// A null connection fails here with a WASException before any server call.
		if(conn==null)
		{
			throw new WASException(1001 + "#" + "获取对象出错" + "#DataBaseManager#"+"conn为空"); 
		}
		TRSObject[] objs = null;
		try
		{
			objs = conn.getDataBases(strNames,iObjType,iRightCode);
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#" + "获得数据库对象数组出错" + "#DataBaseManager.getObjects#"+trse.getMessage());
		}
		return objs;
	}
	
	/** 
	 * 返回指定参数应使用对象数组;由字符串获取对象比由参数获取对象效率高
	 * @param strNames 通配符 *.user表示 名字为user的数据库
	 * @param iObjType 对象类型
	 * @param iRightCode 权限代码 
	 * @param iUserType 用户类型 这个参数根本没用	
	 */
	public TRSObject[] getObjects(String strNames,int iObjType,int iRightCode,int iUserType) throws WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		TRSObject[] objs = null;	
		try
		{
			// Same lookup as the static overload, but on the manager's own connection, which must
			// already be set or the check above throws.
			objs = this.conn.getDataBases(strNames,iObjType,iRightCode);
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#" + "获得数据库对象数组出错" + "#DataBaseManager.getObjects#"+trse.getMessage());
		}
		
		return objs;
	}
	/** 
	 * 获取TRSDataBase对象列表 
	 * @param  request HttpServletRequest
	 * @return 数据库列表
	 * @throws WASException 
	 */
	public EnterpriseResultSet getList(HttpServletRequest request)throws WASException
	{
		if(request == null)
		{
			throw new WASException(1001 + "#" + "request为空" + "#DataBaseManager.getObjects#");
		}
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		EnterpriseResultSet rs = null;			
		try{
			// Missing parameters fall back to defaults: owner "" and name "", and right code 1
			// when "objright" is absent.
			String strObjOwner = RequestOperation.getStrParameter(request, "objowner", "");
			String strObjName = RequestOperation.getStrParameter(request, "objname", "");
			int iRightCode = RequestOperation.getIntParameter(request, "objright", 1);							
			// Builds an "owner.name*" pattern: with objowner empty and objname "news", the owner
			// becomes "*" and the pattern is "*.news*". A name already ending in "*", such as
			// "ab*", gets no second star.
			if(strObjOwner.length()==0)
			{
				strObjOwner = "*";
			}
			if(!strObjName.endsWith("*"))
			{
				strObjName += '*';
			}
			rs = new EnterpriseResultSet();
			strObjName = strObjOwner + "." + strObjName;
			
			//取得结果
			TRSObject[] objs = this.conn.getDataBases(strObjName,iRightCode);
			rs.setArrObject(objs);
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"获得TRS数据库列表出错"+"#DataBaseManager.getList#"+trse.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException(1001 + "#"+"获得数据库列表出错"+"#DataBaseManager.getList#"+e.getMessage());
		}
		return rs;
	}
	/** 返回列表页面URL */
	public String getListUrl(HttpServletRequest request) throws WASException
	{
		// Fixed path; the request is not read.
		String strUrl = "database/db_list.jsp";
		return strUrl;
	}
	
	/** 
	 * 新建TRSDataBase对象 
	 * @param  request HttpServletRequest
	 * @return 数据库用户页面URL
	 * @throws WASException 
	 */
	public String doCreate(HttpServletRequest request) throws WASException
	{
		if(request == null)
		{
			throw new WASException(1001 + "#" + "request为空" + "#DataBaseManager.doCreate#");
		}
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		String strUrl = "";				
		// "step" selects the mode. A numeric step such as "2" only prepares page data and returns
		// "database/db_create_step2.jsp". A missing or non-numeric step performs the actual create
		// from the session model.
		String step = RequestOperation.getParameter(request,"step");
		if(step==null || !WASTools.isInt(step))
		{
			try{
				HttpSession session = request.getSession();
				// The model must already be in the session from prepareCreate step 1; nothing here
				// checks for null.
				TRSObjectModel model = (TRSObjectModel)session.getAttribute("newObject");
				
				//根据属性组合数据库名
				String strName = model.getFullName();
				// A full name with an empty owner, such as ".news", is prefixed with the current
				// user, so a user "u1" yields "u1.news".
				if(strName.startsWith("."))
				{
					strName = this.conn.getCurrUser() + strName;
				}
				TRSDataBase base = new TRSDataBase(this.conn,strName);
				ArrayList listColumns = model.getListColumns();
				TRSDataBaseColumn[] cols = new TRSDataBaseColumn[listColumns.size()];
				TRSColumnModel colModel = null;
				// Columns are qualified with the final database name and get every model property
				// through setColumnProperties before being attached to the base.
				for(int i=0;i<cols.length;i++)
				{
					colModel = (TRSColumnModel)listColumns.get(i);
					cols[i] = new TRSDataBaseColumn(strName,colModel.getStrName());
					this.setColumnProperties(cols[i],colModel);				
				}
				base.addColumn(cols);
				// Properties are set after the columns are added, with create=true so FIRSTTEXTCOL
				// may be written.
				this.setProperties(base,model,true);
				strUrl = "pub/close_modalwin.jsp";
				// The success flag is added, and the session model removed, only when create()
				// returns true. A false result leaves the model in place so the wizard data
				// survives, and the page gets the bare close URL.
				if(base.create())
				{
					if(session.getAttribute("newObject")!=null)
					{
						session.removeAttribute("newObject");
					}
					strUrl += "?res=success";
				}
			}
			catch(TRSException trse)
			{
				// Prints the server's error string to standard output before wrapping only the
				// message.
				System.out.print(trse.getErrorString());
				throw new WASException(1001 + "#"+"新建数据库出错"+"#DataBaseManager.doCreate#"+trse.getMessage());
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw new WASException(1001 + "#"+"新建数据库出错"+"#DataBaseManager.doCreate#"+e.getMessage());
			}
		}
		else
		{
			this.prepareCreate(request,Integer.parseInt(step));
			
			strUrl = "database/db_create_step" + step + ".jsp";
		}

		return strUrl;
	}
	
	/** 设置新建字段属性 */
	public void setColumnProperties(TRSDataBaseColumn newCol,TRSColumnModel colModel)throws WASException
	{
		try
		{
			newCol.setIntProperty("TYPE",colModel.getIColumnType());
			newCol.setProperty("COMMENT",colModel.getStrComment());
			newCol.setProperty("VALUERANGE",colModel.getStrValueRange());
			newCol.setProperty("VALUEFORMAT",colModel.getStrValueFormat());
			newCol.setProperty("DEFAULTVALUE",colModel.getStrDefaultValue());
			newCol.setProperty("ALIAS",colModel.getStrAlias());
			newCol.setProperty("DISPLAYTITLE",colModel.getStrDisplayTitle());
			newCol.setProperty("INDEXPATH",colModel.getStrIndexPath());
			newCol.setProperty("INDEXATTR",colModel.getStrIndexAttr());
			newCol.setProperty("STEMLANGUAGE",colModel.getStrStemLanguage());
			newCol.setProperty("INDEXMIXMODE",colModel.getStrIndexMixMode());
			newCol.setProperty("LENGTHLIMIT",colModel.getStrLengthLimit());
			newCol.setProperty("DISPLAYWIDTH",colModel.getStrDisplayWidth());
			// The DISPLAYHEIGHT key pairs with the model getter spelled getStrDisplayHight.
			newCol.setProperty("DISPLAYHEIGHT",colModel.getStrDisplayHight());
			newCol.setBoolProperty("MULTIVALUE",colModel.isMultiValue());
			newCol.setBoolProperty("NOTINDEX",colModel.isNotIndex());
			newCol.setBoolProperty("UNIQUEVALUE",colModel.isUniqueValue());
			newCol.setBoolProperty("VALUEMUST",colModel.isValueMust());
			newCol.setBoolProperty("CACHEDATA",colModel.isCacheData());
			newCol.setBoolProperty("PUBLIC",colModel.isBPublic());
			newCol.setBoolProperty("RELEVANCE",colModel.isRelevance());
			newCol.setBoolProperty("INDEXALLIDEO",colModel.isIndexAllIdeo());			
		}
		catch (TRSException trse)
		{
			throw new WASException(1001 + "#"+"新建字段"+"#DataBaseManager.createColumn#"+trse.getMessage());
		}
	}
	
	/** 准备新建页面中需要的用户列表、用户组列表以及来自模板的用户参数 */
	public void prepareCreate(HttpServletRequest request,int iStep) throws WASException
	{
		if(request == null)
		{
			throw new WASException(1001 + "#" + "request为空" + "#DataBaseManager.prepareCreate#");
		}
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		try
		{
			HttpSession session = request.getSession();
			switch(iStep)
			{
			// Step 0 loads group and user lists, the global DATAPATHSET value and five dictionary
			// lists. The dictionary lists are fetched with object type codes 2, 4, 8, 16 and 32,
			// each with right code 1, into arrSegs, arrSegExs, arrStops, arrStopExs and
			// arrSparses.
			case 0:
				{
					//设置用户和用户组列表
					request.setAttribute("arrGroups",GroupManager.getObjects(this.conn,"",0,0,this.currentUserType));
					request.setAttribute("arrUsers",UserManager.getObjects(this.conn,"",0,0,this.currentUserType));					
					// Each branch that reads DATAPATHSET calls conn.getConfig() first; keep that
					// order in any new branch that reads a config value.
					this.conn.getConfig();
					//设置资源路径 --全局设定
					request.setAttribute("strDataPathSet", this.conn.getStrConfig("DATAPATHSET"));						
					//设置词典路径
					request.setAttribute("arrSegs",getObjects(this.conn,"",2,1,this.currentUserType));
					request.setAttribute("arrSegExs",getObjects(this.conn,"",4,1,this.currentUserType));
					request.setAttribute("arrStops",getObjects(this.conn,"",8,1,this.currentUserType));
					request.setAttribute("arrStopExs",getObjects(this.conn,"",16,1,this.currentUserType));
					request.setAttribute("arrSparses",getObjects(this.conn,"",32,1,this.currentUserType));
					break;
				}
			case 1:
				{
					//设置TRSDataBase属性
					if(request.getParameter("firstvisit")!=null)
					{
						TRSObjectModel objModel = new TRSObjectModel();
						objModel.init(this.conn);
						// The new model gets current-user right 8, whereas prepareEdit takes the
						// right from the server through copyObject.
						objModel.setCurrentUserRight(8);
						session.setAttribute("newObject",objModel);
					}
					// Existing databases (type 1, right 0) are listed, presumably for template
					// selection, alongside the user list.
					request.setAttribute("arrDBs",getObjects(this.conn,"",1,0,this.currentUserType));
					request.setAttribute("arrUsers",UserManager.getObjects(this.conn,"",0,0,this.currentUserType));	
					break;
				}
			case 2:
				{
					//设置资源路径 --全局设定
					this.conn.getConfig();			
					request.setAttribute("strDataPathSet",this.conn.getStrConfig("DATAPATHSET"));
					//设置词典路径
					request.setAttribute("arrSegs",getObjects(this.conn,"",2,1,this.currentUserType));
					request.setAttribute("arrSegExs",getObjects(this.conn,"",4,1,this.currentUserType));
					request.setAttribute("arrStops",getObjects(this.conn,"",8,1,this.currentUserType));
					request.setAttribute("arrStopExs",getObjects(this.conn,"",16,1,this.currentUserType));
					request.setAttribute("arrSparses",getObjects(this.conn,"",32,1,this.currentUserType));												 
					break;
				}
			// Step 4 only needs the global data path. Step 3 and any other number fall to default
			// and set no attributes.
			case 4:
				{
					//设置资源路径 --全局设定
					this.conn.getConfig();			
					request.setAttribute("strDataPathSet",this.conn.getStrConfig("DATAPATHSET"));
					break;
				}
			default:
				break;
			}
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"获取数据库出错"+"#DataBaseManager.prepareCreate#"+trse.getMessage());
		}
	}

	/** 返回模板数据库字段选择表 */
	public String getTemplateColumns(String strObjName,String strCols,int iSize) throws WASException
	{		
		try
		{
			// Only the first matching database is used as the template. No match returns an empty
			// string instead of a table.
			TRSDataBase[] dbs = this.conn.getDataBases(strObjName);
			if(dbs==null || dbs.length<=0)
			{
				return "";
			}
			// An empty column list means all columns; the "*" is also what HTMLWriter receives as
			// the selection.
			if(strCols.length()==0)
			{
				strCols = "*";
			}
			TRSDataBaseColumn[] cols = dbs[0].getColumns(strCols);
			return HTMLWriter.printTemplateColumnsTable(cols,strCols,iSize);
		}
		catch (TRSException trse)
		{
			throw new WASException(1001 + "#"+"获取模板数据库字段列表出错"+"#DataBaseManager.getTemplateColumns#"+trse.getMessage());
		}		
	}
	
	/** 根据模板复制对象结构到模型 */
	public void copyObject(TRSObjectModel model,boolean getAll) throws WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		try
		{
			TRSDataBase[] dbs = this.conn.getDataBases(model.getStrTemplate());
			// A missing template raises a WASException rather than letting dbs[0] fail.
			if(dbs.length==0)
			{
				throw new WASException(1001 + "#"+"复制数据库结构出错"+"#DataBaseManager.copyObject#"+"找不到数据库"+model.getStrTemplate());
			}
			TRSDataBase base = dbs[0];
			if(getAll)
			{
				// The numbered slots are shared with setProperties and the JSP pages: for example
				// 3 is the comment, 7 the alias and 24 PUBLIC. Slots 0, 1, 4, 5, 21, 22, 23 and 41
				// are read-only here and are never written back by setProperties.
				model.setStrProperty(0,base.getName());
				// The full name is stored as the old name; doEdit looks the database up by it and
				// renames to getFullName() at the end.
				model.setStrOldName(base.getFullName());
				model.setStrProperty(1,base.getOwner());
				model.setIntProperty(21,base.getObjectType());
				model.setStrProperty(3,base.getComment());
				model.setStrProperty(7,base.getProperty("ALIAS")); //别名
				model.setStrProperty(22,base.getProperty("COLUMNNUM")); //字段数量			
				model.setStrProperty(23,base.getProperty("RECORDNUM")); //记录数量	
				model.setStrProperty(4,base.getProperty("CREATEDATE")); //建立时间
				model.setStrProperty(5,base.getProperty("UPDATEDATE")); //更新时间
				model.setBoolProperty(41,base.getBoolProperty("SPLIT")); //是否分隔			
				TRSDataProperty dbProperty = this.conn.getStatDatabase(model.getStrTemplate());
				model.setObjTRSDataProperty(dbProperty);
				model.setCurrentUserRight(base.getUserRightInfo(this.conn.getCurrUser()));
			}
			
			model.setStrProperty(25,base.getProperty("LANGUAGE"));//语言
			model.setStrProperty(9,base.getProperty("DATAPATH")); //数据分区
			model.setStrProperty(10,base.getProperty("DATAHOST")); //主机
			model.setStrProperty(12,base.getProperty("SEGMENTDIC")); //主词典
			model.setStrProperty(13,base.getProperty("SEGMENTDICEX")); //扩充主词典
			model.setStrProperty(14,base.getProperty("STOPDIC")); //停用词库
			model.setStrProperty(15,base.getProperty("STOPDICEX")); //扩充停用词库
			model.setStrProperty(16,base.getProperty("SPARSEDIC")); //简繁转换库
			model.setStrProperty(8,base.getProperty("FIRSTTEXTCOL")); //正文字段
			model.setStrProperty(24,base.getProperty("PUBLIC")); //能否被其他用户使用应用与数据库使用
			
			// Boolean settings go into slots 31 to 35 and 38; setProperties sends the same slots
			// back using getStrProperty.
			model.setBoolProperty(31,base.getBoolProperty("INDEXSTEM")); //是否使用词干 
			model.setBoolProperty(32,base.getBoolProperty("CASESENSITIVE")); //是否大小写
			model.setBoolProperty(33,base.getBoolProperty("IGNOREDIGIT")); //是否排除数字
			model.setBoolProperty(34,base.getBoolProperty("MIXINDEX")); //是否混合索引
			model.setBoolProperty(35,base.getBoolProperty("NOTPACKINDEX")); //是否压缩索引
			model.setBoolProperty(38,base.getBoolProperty("BANSTOPDIC")); //是否禁止停用词库
		
			//取得字段
			String c = model.getStrTempCols();
			// No selected template columns means every column, so prepareEdit's empty string
			// copies all of them.
			if(c==null || c.length()==0)
			{
				c = "*";
			}
			TRSDataBaseColumn[] cols = base.getColumns(c);
			ArrayList listColumns = new ArrayList();
			TRSColumnModel colModel = null;
			// Each server column becomes a TRSColumnModel, and the list fully replaces the model's
			// columns.
			for(int i=0;i<cols.length;i++)
			{
				colModel = copyColumn(cols[i]);
				listColumns.add(colModel);
			}
			model.setListColumns(listColumns);
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"复制数据库结构出错"+"#DataBaseManager.copyObject#"+trse.getMessage());
		}
	}
		
	/** 复制字段结构(TRSDataBaseColumn->TRSColumnModel) */
	public static TRSColumnModel copyColumn(TRSDataBaseColumn col)throws WASException
	{
		TRSColumnModel model = new TRSColumnModel();
		try
		{
			model.setIColumnType(col.getIntProperty("TYPE"));
			model.setStrName(col.getProperty("NAME"));
			model.setStrTypeName(col.getTypeName());
			model.setStrComment(col.getProperty("COMMENT"));
			model.setStrValueRange(col.getProperty("VALUERANGE"));
			model.setStrValueFormat(col.getProperty("VALUEFORMAT"));
			model.setStrDefaultValue(col.getProperty("DEFAULTVALUE"));
			model.setStrAlias(col.getProperty("ALIAS"));
			model.setStrDisplayTitle(col.getProperty("DISPLAYTITLE"));
			model.setStrIndexPath(col.getProperty("INDEXPATH"));
			model.setStrIndexAttr(col.getProperty("INDEXATTR"));
			model.setStrStemLanguage(col.getProperty("STEMLANGUAGE"));
			model.setStrIndexMixMode(col.getProperty("INDEXMIXMODE"));
			model.setStrLengthLimit(col.getProperty("LENGTHLIMIT"));
			model.setStrDisplayWidth(col.getProperty("DISPLAYWIDTH"));
			model.setStrDisplayHight(col.getProperty("DISPLAYHEIGHT"));
			model.setMultiValue(col.getBoolProperty("MULTIVALUE"));
			model.setNotIndex(col.getBoolProperty("NOTINDEX"));
			model.setUniqueValue(col.getBoolProperty("UNIQUEVALUE"));
			model.setValueMust(col.getBoolProperty("VALUEMUST"));
			model.setCacheData(col.getBoolProperty("CACHEDATA"));
			model.setBPublic(col.getBoolProperty("PUBLIC"));
			model.setRelevance(col.getBoolProperty("RELEVANCE"));
			model.setIndexAllIdeo(col.getBoolProperty("INDEXALLIDEO"));
		}
		catch (TRSException trse)
		{
			throw new WASException(1001 + "#"+"复制字段结构出错"+"#DataBaseManager.copyColumn#"+trse.getMessage());
		}
		return model;
	}
	
	/**
	 * 根据模型设置对象属性
	 * @param base 
	 * @param model
	 * @param create 是否为新建，针对部分属性设置
	 * @throws WASException
	 */
	public void setProperties(TRSDataBase base,TRSObjectModel model,boolean create) throws WASException
	{		
		try
		{
			base.setProperty("COMMENT", model.getStrProperty(3));
			base.setProperty("ALIAS", model.getStrProperty(7));
			base.setProperty("LANGUAGE", model.getStrProperty(25));
			base.setProperty("DATAPATH", model.getStrProperty(9));
			base.setProperty("DATAHOST", model.getStrProperty(10));
			base.setProperty("SEGMENTDIC", model.getStrProperty(12));
			base.setProperty("SEGMENTDICEX", model.getStrProperty(13));
			base.setProperty("STOPDIC", model.getStrProperty(14));
			base.setProperty("STOPDICEX", model.getStrProperty(15));
			base.setProperty("SPARSEDIC", model.getStrProperty(16));
			// FIRSTTEXTCOL is sent only when creating and only if non-empty, so editing never
			// changes it.
			if(create && model.getStrProperty(8).length()>0)
			{
				base.setProperty("FIRSTTEXTCOL", model.getStrProperty(8));
			}
			base.setProperty("PUBLIC", model.getStrProperty(24));
			
			// The boolean slots are sent as strings read from the same indices copyObject filled
			// with setBoolProperty.
			base.setProperty("INDEXSTEM", model.getStrProperty(31));
			base.setProperty("CASESENSITIVE", model.getStrProperty(32));
			base.setProperty("IGNOREDIGIT", model.getStrProperty(33));
			base.setProperty("MIXINDEX", model.getStrProperty(34));
			base.setProperty("NOTPACKINDEX", model.getStrProperty(35));	
			base.setProperty("BANSTOPDIC", model.getStrProperty(38));
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"设置数据库属性出错"+"#DataBaseManager.setProperties#"+trse.getMessage());
		}
	}
	
	
	/** 
	 * 修改DataBase对象 
	 * @param  request HttpServletRequest
	 * @return 数据库用户页面URL
	 * @throws WASException 
	 */
	public String doEdit(HttpServletRequest request) throws WASException
	{
		if(request == null)
		{
			throw new WASException(1001 + "#" + "request为空" + "#DataBaseManager.doEdit#");
		}
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		
		String strUrl = "pub/close_modalwin.jsp";
		try
		{
			// Expects the model that prepareEdit stored; only the first database matching the old
			// name is changed.
			HttpSession session = request.getSession();
			TRSObjectModel model = (TRSObjectModel)session.getAttribute("newObject");
			TRSDataBase base = this.conn.getDataBases(model.getStrOldName())[0];
			ArrayList listColumns = model.getListColumns();
			ArrayList listHistory = model.getListColumnEditHistory();
			// The recorded column edits are replayed in order. Each create or delete is committed
			// at once with updateAlter, and the database is then looked up again by its old name,
			// so the next step uses that new instance.
			if(listHistory!=null)
			{
				ColumnEditHistory history = null;	
				for (int i = 0; i < listHistory.size(); i++)
				{
					history = (ColumnEditHistory)listHistory.get(i);
					TRSDataBaseColumn newCol = null;
					if(history.isCreate())
					{
						// New columns are qualified with the old name, like the altered columns
						// below, since the rename happens last.
						newCol = new TRSDataBaseColumn(model.getStrOldName(), history.getStrNewName());
						newCol.setIntProperty("TYPE", history.getIColType());
						base.addColumn(new TRSDataBaseColumn[]{newCol});
						base.updateAlter();
						base = this.conn.getDataBases(model.getStrOldName())[0];
					}
					else if(history.isDelete())
					{
						base.deleteColumn(history.getStrNewName());
						base.updateAlter();
						base = this.conn.getDataBases(model.getStrOldName())[0];
					}
					else if(history.isUpdate())
					{
						// A rename only calls renameColumn, with no updateAlter here. It is
						// committed together with the next create or delete, or with the
						// alterColumn commit below.
						base.renameColumn(history.getStrOldName(), history.getStrNewName());
					}	
					
				}
			}
			
			
			//修改字段
			TRSDataBaseColumn[] cols = new TRSDataBaseColumn[listColumns.size()];
			TRSColumnModel colModel = null;
			for(int i=0;i<cols.length;i++)
			{
				colModel = (TRSColumnModel)listColumns.get(i);
				cols[i] = new TRSDataBaseColumn(model.getStrOldName(),colModel.getStrName());
				this.setColumnProperties(cols[i],colModel);				
			}
			base.alterColumn(cols);
			base.updateAlter();
			// After the column commit the database is looked up again, so the properties are set
			// and committed on a separate instance from the column changes.
			base = this.conn.getDataBases(model.getStrOldName())[0];
			//设置属性
			this.setProperties(base,model,false);
			base.updateAlter();
			//改名
			base.rename(model.getFullName());
			if(session.getAttribute("newObject")!=null)
			{
				session.removeAttribute("newObject");
			}
			strUrl += "?res=success";
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"修改数据库出错"+"#DataBaseManager.doEdit#"+trse.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException(1001 + "#"+"修改数据库出错"+"#DataBaseManager.doEdit#"+e.getMessage());
		}
		return strUrl;
	}
	
	/** 准备编辑 */
	public String prepareEdit(HttpServletRequest request) throws WASException
	{
		if(request == null)
		{
			throw new WASException(1001 + "#" + "request为空" + "#DataBaseManager.prepareEdit#");
		}
		try
		{
			String strFullName = RequestOperation.getParameter(request,"objname");
			if(strFullName == null)
			{
				throw new WASException(1001 + "#"+"获取数据库属性出错"+"#DataBaseManager.prepareEdit#"+"strFullName为空");
			}
			TRSObjectModel model = new TRSObjectModel();
			model.setStrTemplate(strFullName);
			// An empty template column list makes copyObject take every column.
			model.setStrTempCols("");
			this.copyObject(model,true);
			request.getSession().setAttribute("newObject",model);
		}
		catch(Exception e)
		{
			throw new WASException(1001 + "#"+"获取数据库属性出错"+"#DataBaseManager.prepareEdit#"+e.getMessage());
		}
		return "database/db_edit.jsp";
	}
	
	/** 
	 * 删除TRSDataBase对象 
	 * @param  request HttpServletRequest
	 * @return 数据库用户页面URL
	 * @throws WASException 
	 */
	public String doDelete(HttpServletRequest request) throws WASException
	{
		if(request == null)
		{
			throw new WASException(1001 + "#" + "request为空" + "#DataBaseManager.doDelete#");
		}
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		
		try
		{
			// All checked names are joined into one lookup: ["a.x","b.y"] becomes "a.x;b.y", and
			// every match is deleted with an empty argument. Without any "chk_roles" value nothing
			// happens, and an empty string is returned either way.
			String[] arrNames = RequestOperation.getParameterValues(request,"chk_roles");
			if(arrNames!=null)
			{
				//取得数据库
				TRSObject[] objs = this.conn.getDataBases(EnterpriseTools.join(arrNames,";"));
				for(int i = 0;i < objs.length;i++)
				{
					objs[i].delete("");
				}
			}
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"删除数据库出错"+"#DataBaseManager.doDelete#"+trse.getMessage());
		}
		catch(Exception e)
		{
			throw new WASException(1001 + "#"+"删除数据库出错"+"#DataBaseManager.doDelete#"+e.getMessage());
		}
		
		return "";
	}
	
	/** 
	 * 获得对象在概览列表中显示的字段，结果写入eprs
	 * @param  eprs 结果集，提供要查询的数据库
	 * @param  epConfig 配置
	 * @param  bCaseColType 是否按字段类型过滤
	 * @throws WASException */
	public void getObjectOutlineDisplayColumns( EnterpriseResultSet eprs,EnterpriseConfig epConfig,boolean bCaseColType) throws WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}		
		StringBuilder sbCols = new StringBuilder(); //保存公共字段
		StringBuilder sbTypes = new StringBuilder(); //保存公共字段类型
		String searchdbs = eprs.getSources();
		if(searchdbs==null || searchdbs.length()==0)
		{
			throw new WASException(1001 + "#"+"获取概览显示字段出错"+"#DataBaseManager.getOutlineDisplayColumns#"+"未指定数据库");
		}
		try
		{
			TRSDataBase[] dbs = this.conn.getDataBases(searchdbs,0,0);
			if(dbs.length==0)
			{
				throw new WASException(1001 + "#"+"获取概览显示字段出错"+"#DataBaseManager.getOutlineDisplayColumns#"+"找不到数据库："+searchdbs);
			}
			// The result type comes from the first database only.
			eprs.setIType(dbs[0].getType());
			TRSDataBaseColumn[] cols0 = dbs[0].getColumns();
			TRSDataBaseColumn[] cols = null;
			for(int i=0;i<cols0.length;i++)
			{
				boolean add = true;

				// With bCaseColType set, type 68 columns are dropped unless the outline settings
				// allow document display, and type 69 columns are dropped unless they allow bit
				// display. A column dropped this way skips the common-column check.
				if(bCaseColType
				  	&& cols0[i].getType()==68 
				  	&& !epConfig.getObjOLSettings().isDocumentDis())
				{
					add = false;
				}
				else if(bCaseColType
						&& cols0[i].getType()==69 
					  	&& !epConfig.getObjOLSettings().isBitDis())
				{
					add = false;
				}
				else if(dbs.length>1) //多个数据库要求公共字段
				{
					// Stops at the first database lacking the column. For example, with databases
					// A [TITLE, BODY] and B [title], only TITLE survives, since names match
					// case-insensitively.
					for(int j = 1;j < dbs.length;j++)
					{
						cols = dbs[j].getColumns();
						add = DataBaseManager.hasColumn(cols0[i],cols);
						if(!add)
						{
							break;
						}
					}
				}
				
				if(add)
				{
					// Names and types are joined with ";" in step so both arrays keep the same
					// order and length.
					if(sbCols.length()!=0)
					{
						sbCols.append(";");
					}
					sbCols.append(cols0[i].getName());					
					if(sbTypes.length()!=0)
					{
						sbTypes.append(";");
					}
					sbTypes.append(cols0[i].getType());
				}
			}
			// If no column survives, splitting the empty string yields a one-element array holding
			// an empty string, not an empty array.
			eprs.setOutlinecols(sbCols.toString().split(";"));
			eprs.setOutlinecolsType(sbTypes.toString().split(";"));
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"获取概览显示字段出错"+"#DataBaseManager.getOutlineDisplayColumns#"+trse.getMessage());
		}
	}
	
	/** 字段判断 */
	public static boolean hasColumn(TRSDataBaseColumn col0,TRSDataBaseColumn[] cols)
	{
		for(int i=0;i<cols.length;i++)
		{
			if(col0.getType()==cols[i].getType() && col0.getName().equalsIgnoreCase(cols[i].getName()))
			{
				return true;
			}
		}
		return false;
	}
	
	/** 优化数据库 */
	public synchronized boolean doOptimize(String strObjName,String strColumns,String strDevice) throws TRSException,WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		boolean res = false;
		if(strObjName.length()==0)
		{
			return false;
		}
		TRSDataBase[] dbs = this.conn.getDataBases(strObjName);
		if(dbs.length==0)
		{
			throw new TRSException("找不到数据库：" + strObjName);
		}
		res = dbs[0].optimize(strColumns,strDevice);
		return res;
	}
	
	/** 编辑索引 */
	public synchronized boolean editIndex(String strObjName,String strColumns,int iRecord,String strActType) throws TRSException,WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		boolean res = false;
		if(strObjName.length()==0)
		{
			return false;
		}		
		//执行
		TRSDataBase[] db = this.conn.getDataBases(strObjName);
		if(db.length==0)
		{
			throw new TRSException("找不到数据库：" + strObjName);
		}
		// strActType must be "create", "delete" or "validate". iRecord is not passed for
		// "validate", and any other value throws only after the database lookup succeeds.
		if("create".equals(strActType))
		{
			res = db[0].createIndex(strColumns,iRecord);
		}
		else if("delete".equals(strActType))
		{
			res = db[0].deleteIndex(strColumns,iRecord);
		}
		else if("validate".equals(strActType))
		{
			res = db[0].validateIndex(strColumns);
		}
		else
		{
			throw new WASException(1001 + "#"+"操作索引出错"+"#DataBaseManager.editIndex#"+"未知的操作类型："+strActType);
		}
		return res;				
	}
	
	/** 获取索引列表 */
	public TRSIndex[] getIndexs(String strObjName) throws WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		TRSIndex[] indexes = null;	
		try
		{
			// An empty name returns null rather than an empty array, so callers must check for
			// null.
			if(strObjName.length()==0)
			{
				return null;
			}
			TRSDataBase[] db = this.conn.getDataBases(strObjName);
			if(db.length==0)
			{
				throw new WASException(1001 + "#"+"获取索引出错"+"#DataBaseManager.getIndexs#"+"找不到数据库："+strObjName);
			}
			indexes = db[0].getIndexes();
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"获取索引出错"+"#DataBaseManager.getIndexs#"+trse.getMessage());
		}
		return indexes;
	}
	
	
	/** 
	 * 把数据库转换成导出字符串 
	 * @throws WASException */
	public String getExportString(String strObjNames,String strCharSet,char cSeparator) throws WASException
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		if(strObjNames==null || strObjNames.length()==0)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try
		{
			TRSDataBase[] objs = this.conn.getDataBases(strObjNames);
			String linesep = System.getProperty("line.separator");
			//导出字符集
			sb.append("<Charset= " + strCharSet + ">");			
			//遍历
			TRSObject[] cols = null;
			for(int i = 0;i < objs.length;i++)
			{
				sb.append(linesep);
				sb.append("<" + this.objectClassName.toUpperCase() + ">");
				sb.append(linesep);
				appendObjectPropertyToTofFile(sb,objs[i],cSeparator,linesep);
				//取得字段属性							
				cols = objs[i].getColumns();
				// A null column array just exports the database without columns.
				if(cols!=null)
				{
					for(int j = 0;j < cols.length;j++)
					{
						sb.append(cSeparator);
						sb.append(linesep);
						appendObjectPropertyToTofFile(sb,cols[j],cSeparator,linesep);													
					}
				}
				sb.append(linesep);	
			}
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"导出数据库出错"+"#DataBaseManager.doExport#"+trse.getErrorString());
		}
		return sb.toString();
	}
	
	/** 无操作 */
	public void destroy(HttpServletRequest request) throws WASException
	{
		
	}
	
	/** 按名称创建TRSDataBase对象 */
	public TRSObject getTRSObject(String strName) throws WASException 
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		TRSObject object = null;
		try
		{
			object = new TRSDataBase(this.conn, strName);
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"创建对象出错"+"#DataBaseManager.getTRSObject#"+ trse.getErrorString());
		}
		return object;
	}
	
	/** 导入对象，如有同名对象存在则自动改名 */
	public boolean importObject(ImportObjectModel model) throws WASException 
	{
		if(this.conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager.importObject#conn为空"); 
		}
		boolean res = false;
		if(model!=null && model.getMapProperties().get("NAME")!=null)
		{			
			try
			{
				//如果有同名对象存在，自动改名
				if(model.getMapProperties().get("NAME")!=null && model.getMapProperties().get("NAME").toString().length()!=0)
				{	
					String name = model.getMapProperties().get("NAME").toString();
					// Keeps renaming until no database or view has the name. Each try derives from
					// the current candidate and the original NAME through
					// EnterpriseTools.renameTRSObject.
					while(this.conn.getDataBases(name,0,0).length>0 
							|| this.conn.getViews(name).length>0)
					{						
						name = EnterpriseTools.renameTRSObject(
								name,model.getMapProperties().get("NAME").toString());
					}
					//创建对象
					TRSDataBase object = new TRSDataBase(this.conn, name);
					// The final name is written back before the columns are built, because
					// setImportObjectColumns qualifies each column with the full name derived from
					// these same properties.
					model.getMapProperties().put("NAME", name);
					
					//设置字段						
					setImportObjectColumns(model,object);
					
					//设置属性，为最后的步骤					
					setTRSObjectProperties(model.getMapProperties(),object);
					//创建
					res = object.create();
				}
				else
				{
				throw new WASException(1001 + "#"+"无法获取对象名"+"#DataBaseManager.importObject#");
				}
			}
			catch(TRSException trse)
			{
				throw new WASException(1001 + "#"+"导入对象出错"+"#DataBaseManager.importObject#"+ trse.getErrorString());
			}
		}
		return res;
	}
	
	/**
	 * 设置除默认字段外的字段
	 * @param model
	 * @param object
	 * @throws WASException
	 */
	public static void setImportObjectColumns(ImportObjectModel model, TRSDataBase object) throws WASException
	{
		if(model.getListColumns()!=null && model.getListColumns().size()>0)
		{
			try
			{				
				TRSDataBaseColumn[] cols = new TRSDataBaseColumn[model.getListColumns().size()];
				String objname = ImportObjectModel.getFullName(model.getMapProperties());
				Hashtable table = null;
				for(int i = 0;i < cols.length;i++)
				{
					table = (Hashtable)model.getListColumns().get(i);
					cols[i] = new TRSDataBaseColumn(objname
							,ImportObjectModel.getFullName(table));
					DataBaseManager.setTRSObjectProperties(table,cols[i]);
				}
				object.addColumn(cols);
			}
			catch(TRSException trse)
			{
				throw new WASException(1001 + "#"+"导入对象出错"+"#DataBaseManager.setImportObjectColumns#"+ trse.getErrorString());
			}	
		}
	}
	
	/**
	 * 将数据库转换为自动模式视图
	 * @param strNames
	 * @param strCondition
	 * @return 转换成功的数据库个数
	 * @throws WASException
	 */
	public int automateView(String strNames, String strCondition) throws WASException
	{
		if(conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		int res = 0;
		try
		{
			// Counts only databases whose automateView returned true: with three matches of which
			// two succeed, the result is 2. A TRSException on any of them discards the count and
			// throws.
			TRSDataBase[] bases = conn.getDataBases(strNames);
			for(int i = 0;i < bases.length; i++)
			{				
				if(bases[i].automateView(strCondition))
				{
					res++;
				}				
			}
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"转换自动模式视图出错"+"#DataBaseManager.automateView#"+ trse.getErrorString());
		}
		return res;
	}
	
	/**
	 * 获取字段属性列表
	 * @param strName 数据库名称
	 * @return TRSColProperty数组
	 * @throws WASException
	 */
	public TRSColProperty[] getColProperties(String strName) throws WASException
	{
		if(conn == null)
		{
			throw new WASException(1001 + "#" + "管理类未初始化" + "#DataBaseManager#"+"conn为空"); 
		}
		TRSColProperty[] pros = null;
		try
		{
			TRSDataBase[] bases = conn.getDataBases(strName);
			if(bases.length==0)
			{
				throw new WASException(1001 + "#"+"获取字段属性出错"+"#DataBaseManager.getColProperties#"+"找不到数据库"+strName);
			}
			// One getStatCol call per index from 0 to COLUMNNUM minus 1; COLUMNNUM 3 queries 0, 1
			// and 2, and 0 yields an empty array.
			int colnum = bases[0].getIntProperty("COLUMNNUM");
			pros = new TRSColProperty[colnum];
			for(int i = 0;i < colnum; i++)
			{
				pros[i] = conn.getStatCol(strName,i);
			}
		}
		catch(TRSException trse)
		{
			throw new WASException(1001 + "#"+"获取字段属性出错"+"#DataBaseManager.getColProperties#"+ trse.getErrorString());
		}
		return pros;
	}
	
	/**
	 * 取得指定数据库中的用户权限
	 * @param strObjName 数据库名
	 * @param strUserName 用户名
	 * @return 权限代码
	 * @throws WASException
	 */
	public int getUserRightInfo(String strObjName, String strUserName) throws WASException
	{		
		if(strObjName==null || strUserName==null)
		{
			throw new WASException("1001#获取用户权限出错#DataBaseManager.getUserRightInfo#参数为空");
		}
		// A blank user name, or one containing ';', returns right 0 without contacting the server.
		if(strUserName.trim().length()==0 || strUserName.indexOf(';')>=0)
		{
			return 0;
		}
		int right = 0;
		try
		{			
			TRSDataBase[] bases = conn.getDataBases(strObjName);
			if(bases==null || bases.length==0)
			{
				throw new WASException("1001#获取用户权限出错#DataBaseManager.getUserRightInfo#找不到数据库"+strObjName);
			}
			right = bases[0].getUserRightInfo(strUserName);
		}
		catch(WASException wase)
		{
			// Rethrows its own not-found error unchanged so it is not wrapped a second time.
			throw wase;
		}
		catch(TRSException trse)
		{
			throw new WASException("1001#获取用户权限出错#DataBaseManager.getUserRightInfo#"+trse.getMessage());
		}
		return right;
	}
	
	/**
	 * 在单个数据库上新增或删除某个权限
	 * @param strObjName
	 * @param strUserName
	 * @param iRight
	 * @param bType
	 * @throws WASException
	 */
	public void setUserRight(String strObjName,String strUserName,int iRight,boolean bType) throws WASException
	{
		if(strObjName==null || strUserName==null)
		{
			throw new WASException("1001#设置用户权限出错#DataBaseManager.setUserRight#参数为空");
		}
		try
		{			
			TRSDataBase[] bases = conn.getDataBases(strObjName);
			if(bases==null || bases.length==0)
			{
				throw new WASException("1001#设置用户权限出错#DataBaseManager.setUserRight#找不到数据库"+strObjName);
			}
			// bType true grants iRight to the user on the first matching database, and false
			// revokes it.
			if(bType)
			{
				bases[0].grantUserRight(strUserName,iRight);
			}
			else
			{
				bases[0].revokeUserRight(strUserName,iRight);
			}
		}
		catch(WASException wase)
		{
			throw wase;
		}
		catch(TRSException trse)
		{
			throw new WASException("1001#设置用户权限出错#DataBaseManager.setUserRight#"+trse.getMessage());
		}
	}
	
}
