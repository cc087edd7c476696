/*
 * Static helpers behind the form administration pages. They upload, zip for download and delete
 * form files under the configured form path, and read and write rows of the trswas_form table
 * through pooled or caller-supplied JDBC connections. They also keep the Form objects in the
 * shared Hashtable from ConfigData in step with those rows. Most methods find their configuration
 * in the ServletContext attributes "appconfig" and "wasconfig", and several work in the per-form
 * folder under /admin/form/formsource/forms/, which holds myschema.xsd and a sibling <name>.xml
 * binding file. saveAutoBind writes that binding file from the schema and the chosen fields, then
 * stamps the row through touchForm. buildTemplate reads the binding file back into a detail JSP.
 */
package com.calbedor.was.admin;

import com.calbedor.client.TRSConnection;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.form.Form;
import com.calbedor.was.infopath.XmlSave;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.NodeFactory;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.PrototypicalNodeFactory;
import org.htmlparser.Tag;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.tags.CompositeTag;
import org.htmlparser.util.NodeList;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Holds no instance state; every member is static, so callers share only the ServletContext
 * attributes, the form map and the database.
 */
public class FormManager {
	/**
	 * Binds the fields chosen in the "allfield" parameter to the form named by the "id" parameter.
	 * Every chosen name is checked against the fields of the form's data source before any file is
	 * touched. Then a my:myFields document is built from the form's myschema.xsd and replaces
	 * <name>.xml, and the form's change date is stamped. Every failure, including the
	 * WASExceptions raised inside, reaches the caller wrapped with code 1003 and the original as
	 * its cause.
	 */
	public static void saveAutoBind(ConfigData wasConfig,
			HttpServletRequest request, ServletContext application)
			throws WASException {
		FileOutputStream fo = null;
		Document doc = null; // 整个文档
		try {
			Hashtable mapForm = wasConfig.getFormMap();
			if (mapForm == null) {
				throw new WASException(
						"XXXX#对不起，没有获取内存中保存的表单集合#save_autobind.jsp#");
			}
			String id = request.getParameter("id");
			Form form = (Form) mapForm.get(id);
			if (form == null) {
				throw new WASException(
						"XXXX#对不起，没有获取指定的表单对象#save_autobind.jsp#");
			}
			String dsId = form.getDataSourceId();
			MapDataSource mapDataSource = wasConfig.getMapDataSource();
			DataSource ds = mapDataSource.getDataSource(dsId);
			if (ds == null)
				throw new WASException("XXXX#该表单绑定的数据源无效#save_autobind.jsp#");
			// Each call opens and closes its own connection to the data source's server to list
			// the fields of the form's single database.
			FieldData[] fieldDatas = getFieldData(ds, form.getSingleDatabase());

			String allFields = RequestOperation.getParameter(request,
					"allfield"); // 获取所选字段信息
			// With no selection the method returns early, so the binding file and the change date
			// stay as they were.
			if (StringUtil.isEmpty(allFields)) {
				return;
			}
			String[] fielditem = allFields.split("#");
			boolean flag = false;
			// Every entry is validated first, so a single unknown field name aborts with code 2001
			// before the schema is read or any file is written.
			for (int i = 0; i < fielditem.length; i++) {
				flag = false;
				// Each entry is the text after its last ':'. "a:b:TITLE" yields "TITLE", and an
				// entry with no ':' is used whole, because lastIndexOf gives -1 and -1 + 1 = 0.
				String name = fielditem[i]
						.substring(fielditem[i].lastIndexOf(':') + 1);
				for (int j = 0; j < fieldDatas.length; j++) {
					if (fieldDatas[j].getFieldName().equals(name)) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					throw new WASException(new StringBuffer("2001#字段").append(
							name).append("不存在！#save_autobind.jsp#").toString());
				}
			}

			String fileName = form.getXsnFileNoSuffix();
			String xmlPath = application
					.getRealPath("/admin/form/formsource/forms/");
			String schemaPath = new StringBuffer(String.valueOf(xmlPath))
					.append(File.separator).append(fileName)
					.append(File.separator).append("myschema.xsd").toString();

			SAXBuilder sb = new SAXBuilder();
			// 禁止解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = sb.build(new File(schemaPath));

			Namespace ns = Namespace.getNamespace("xsd",
					"http://www.w3.org/2001/XMLSchema");
			Element root = document.getRootElement();

			String xmlFullFileName = new StringBuffer(String.valueOf(xmlPath))
					.append(File.separator).append(fileName).append(".xml")
					.toString();
			String tmp = new StringBuffer(String.valueOf(xmlPath))
					.append(File.separator).append(fileName).append("tmp.xml")
					.toString();
			doc = new Document(); // 生成一个Document对象
			Namespace nsSave = Namespace.getNamespace("my",
					"www.calbedor.com.cn/was5/");
			Element rootSave = new Element("myFields", Namespace.getNamespace(
					"my", "www.calbedor.com.cn/was5/")); // 创建xml根元素，并保存相关命名空间信息
			doc.setRootElement(rootSave); // 指定文档的根元素
			for (int i = 0; i < fielditem.length; i++) {
				String name = fielditem[i]
						.substring(fielditem[i].lastIndexOf(':') + 1);
				// Only the xsd:element children directly under the schema root are searched, so
				// deeper declarations never match.
				List list = root.getChildren("element", ns);
				Element elem = null;
				flag = false;
				for (int j = 0; j < list.size(); j++) {
					elem = (Element) list.get(j);
					if (elem.getAttributeValue("name").equals(name)) {
						flag = true;
						break;
					}
				}
				// A name that passed the data-source check but has no matching schema element is
				// left out of the XML without an error.
				if (elem != null && flag) { // 根据schema 文档，得到xml文档
					Element templateEle = new Element(name, nsSave);
					rootSave.addContent(templateEle);
					Element bindEle = new Element("bind");
					templateEle.addContent(bindEle);
					bindEle.setText(name); // 增加bind节点的文本

					Element restrictionEle = new Element("restriction");
					templateEle.addContent(restrictionEle);

					String type = elem.getAttributeValue("type");
					String nillable = elem.getAttributeValue("nillable");
					// The notnull="no" attribute is written only when nillable is "true" in any
					// case; otherwise restriction carries no notnull attribute at all.
					if (!StringUtil.isEmpty(nillable)
							&& nillable.equalsIgnoreCase("true")) {
						restrictionEle.setAttribute("notnull", "no");
					}
					// Type mapping is by case-sensitive substring. "xsd:string" gives String,
					// "xsd:integer" or "xsd:double" gives Number, and "xsd:date" gives Object.
					// "xsd:nonNegativeInteger" holds "Integer" rather than "integer", so it also
					// gives Object.
					if (StringUtil.isEmpty(type)) {
						restrictionEle.setAttribute("type", "String");
					} else {
						if (type.indexOf("string") != -1) {
							restrictionEle.setAttribute("type", "String");
						} else if (type.indexOf("integer") == -1
								&& type.indexOf("double") == -1) {
							restrictionEle.setAttribute("type", "Object");
						} else {
							restrictionEle.setAttribute("type", "Number");
						}
						// The form's binding is updated only on this branch, that is, only when
						// the schema element has a non-empty type attribute.
						form.updateBinding(fielditem[i], name);
					}
				}
			}
			// The same Form object is stored back under the same id, so other readers of the
			// shared map see the new binding.
			mapForm.put(id, form);
			// Output goes to <name>tmp.xml first, so the real binding file is replaced only after
			// the whole document has been written.
			fo = new FileOutputStream(tmp);
			Format format = Format.getPrettyFormat();
			format.setIndent("    ");
			format.setEncoding("UTF-8");
			format.setExpandEmptyElements(true);
			format.setOmitEncoding(false);
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(doc, fo); // 将xml文档写入输出流

			fo.flush();
			fo.close();

			// Commons IO moveFile refuses an existing destination, so the old binding file is
			// deleted just before the move.
			File desFile = new File(xmlFullFileName);
			desFile.delete();
			org.apache.commons.io.FileUtils.moveFile(new File(tmp), new File(
					xmlFullFileName));
			// touchForm logs its own query failures instead of throwing them, so a failed
			// timestamp update does not fail the binding.
			touchForm(application, id);
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#自动绑定模板时出错！#FormManager.saveAutoBind#")
					.toString(), wase);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#自动绑定模板时出错！#FormManager.saveAutoBind#")
					.toString(), e);
		}
	}

	/**
	 * Returns up to three formid values ordered by lastchangedate, newest first. It returns null
	 * when the query throws, because the error is only logged. The caller owns the connection:
	 * only the result set is closed here, and neither the statement nor the connection is.
	 */
	public static String[] getRecentForm(Connection conn) throws WASException {
		String[] ret = null;
		ResultSet rs = null;
		try {
			String strSQL = "select top 3 formid from trswas_form order by lastchangedate desc";
			rs = conn.createStatement().executeQuery(strSQL);
			Vector v = new Vector();
			while (rs.next()) {
				v.add(rs.getString("formid"));
			}
			ret = new String[v.size()];
			v.copyInto(ret);
		} catch (Exception e) {
			Log4JTool.error(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
		return ret;
	}

	/**
	 * Sets lastchangedate of one row to the current time, using a connection borrowed from the
	 * pool. A non-numeric id or a missing configuration is logged and swallowed by the catch.
	 * Errors from closing the statement or the connection in finally do propagate as SQLException.
	 */
	public static void touchForm(ServletContext application, String strID)
			throws SQLException, WASException {
		AppConfig appConfig = null; // 系统参数配置对象
		ConfigData wasConfig = null; // 存配置信息的对象
		Connection conn = null; // 数据库连接对象
		PreparedStatement prestmt = null; // 语句对象
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(new StringBuffer(String.valueOf(1002))
						.append("#配置文件尚未加载完成#FormManager.touchForm#")
						.toString());
			}
			wasConfig = (ConfigData) application.getAttribute("wasconfig");
			if (wasConfig == null) {
				throw new WASException(new StringBuffer(String.valueOf(1002))
						.append("#配置文件尚未加载完成#FormManager.touchForm#")
						.toString());
			}
			conn = wasConfig.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(new StringBuffer(String.valueOf(1002))
						.append("#连接对象为空#FormManager.touchForm#")
						.toString());
			}
			String strSQL = "update trswas_form set lastchangedate = ? where formid = ?";
			prestmt = conn.prepareStatement(strSQL);
			prestmt.setTimestamp(1, new Timestamp(new Date().getTime()));
			prestmt.setInt(2, Integer.parseInt(strID));
			prestmt.executeUpdate();
		} catch (Exception e) {
			Log4JTool.error(e);
		} finally {
			if (prestmt != null) {
				prestmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * For each comma-separated id in "buildform", refreshes the form's binding from its XML file.
	 * It then renders detail_<formName>.jsp from detailForm.template and copies the form's
	 * extracted folder next to that JSP. Unknown ids are skipped; any other failure is wrapped
	 * with code 1003 and stops the remaining ids.
	 */
	public static void buildTemplate(HttpServletRequest request,
			ServletContext application) throws WASException {
		AppConfig appConfig = null;
		ConfigData wasConfig = null;
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(new StringBuffer(String.valueOf(1002))
						.append("#配置文件尚未加载完成#FormManager.buildTemplate#")
						.toString());
			}
			wasConfig = (ConfigData) application.getAttribute("wasconfig");
			if (wasConfig == null) {
				throw new WASException(new StringBuffer(String.valueOf(1002))
						.append("#配置文件尚未加载完成#FormManager.buildTemplate#")
						.toString());
			}
			Hashtable mapForm = wasConfig.getFormMap();
			if (mapForm == null) {
				throw new WASException(
						"XXXX#对不起，没有获取内存中保存的表单集合#FormManager.buildTemplate#");
			}
			
			String templatePath=application.getRealPath("/admin/form/formsource/forms/");
			// Generated JSPs and copied form folders all land in the detailtemplet folder under
			// the configured template path.
			String detailTempletPath = appConfig.getTempletFilePath() + File.separator + "detailtemplet";
			String templetJspStandardFile = detailTempletPath + File.separator + "detailForm.template";
			
			String formID = RequestOperation.getParameter(request, "buildform");
			// split drops trailing empty strings, so the early return is reached only for input
			// made solely of commas, such as ",,". An empty parameter yields one empty id, which
			// finds no form and is skipped.
			String[] ids = formID.split(",");
			if (ids.length == 0) {
				return;
			}
			for (int i = 0; i < ids.length; i++) {
				Form form = (Form) mapForm.get(ids[i]);
				if (form != null) {
					//更新绑定信息
					form.updateBinding(templatePath + File.separator + form.getXsnFileNoSuffix()
							+ ".xml");
					//得到模版信息
					String templetJspFile= detailTempletPath+File.separator+"detail_"+form.getFormName()+".jsp";
					Map bindingMap=form.getBindingMap();
					
					//生成相应的模版
					Parser parser=new Parser(templetJspStandardFile);
					parser.setEncoding("utf-8");
					// Registering MyFieldTag makes the parser return each my:field element as one
					// composite node with its contents as children, which is what allows them to
					// be replaced below.
					PrototypicalNodeFactory factory = new PrototypicalNodeFactory();
					factory.registerTag(new MyFieldTag());
				    parser.setNodeFactory(factory);
					// This is the factory registered just above; it is reused to create the tags
					// and text inserted into the template.
					NodeFactory nodeFactory=parser.getNodeFactory();

					
					NodeList allNodes = parser.parse(null);
					NodeFilter filter = new TagNameFilter("iframe");
					NodeList frameNodes = allNodes.extractAllNodesThatMatch(
							filter, true);
					// Only the first iframe is retargeted. For a form file named "abc" its src
					// becomes "detailtemplet/abc/abc.html", which points into the folder copied at
					// the end of this loop.
					Tag templateFrame = (Tag) frameNodes.elementAt(0);
					templateFrame.setAttribute("src","detailtemplet/"+form.getXsnFileNoSuffix()+"/"+form.getXsnFileNoSuffix()+".html");
					
					NodeFilter cfilter = new NodeClassFilter(MyFieldTag.class);
					NodeList contentNodes = allNodes.extractAllNodesThatMatch(
							cfilter, true);
					// Only the first my:field node is filled, and whatever the template had inside
					// it is discarded first.
					Node contentNode = contentNodes.elementAt(0);
					contentNode.setChildren(new NodeList());

					// Iteration order follows the binding map, so the order of fields in the JSP
					// depends on that map's implementation.
					Iterator mapIt=bindingMap.entrySet().iterator();
					while (mapIt.hasNext()){
						Map.Entry entry=(Map.Entry) mapIt.next();
						String templateName=(String) entry.getKey();
						String trsName=(String) entry.getValue();
						
						//前标签
						Vector attrs = new Vector();
						// The parser takes a tag's first attribute as its name. A name-only
						// attribute "title" therefore yields an opening <title> tag, and "/title"
						// below yields the matching close.
						Attribute attr=new Attribute();
						attr.setName(templateName);
						attrs.add(attr);
						Node startNode=nodeFactory.createTagNode(contentNode.getPage(),0,0,attrs);
						contentNode.getChildren().add(startNode);
						
						//增加内容节点
						Vector trsAttrs=new Vector();
						trsAttrs.add(new Attribute("TRS:Column name",trsName));
						
						// A string node is used so this TRS:Column markup is emitted exactly as
						// written, with its attribute order and quoting preserved.
						Node trsNode= nodeFactory.createStringNode(contentNode.getPage(),0,0);
						trsNode.setText("<TRS:Column downloadtype=\"download\" columntype=\"form\" allshowlink=\"yes\" name=\""+trsName+"\" />");
						contentNode.getChildren().add(trsNode);
						
						//后标签
						Vector endAttrs = new Vector();
						Attribute endAttr = new Attribute();
						endAttr.setName("/"+templateName);
						endAttrs.add(endAttr);
						Node endNode = nodeFactory.createTagNode(contentNode.getPage(),
								0, 0, endAttrs);
						contentNode.getChildren().add(endNode);
					}
					// An existing detail JSP of the same form name is overwritten.
					OutputStreamWriter fw = new OutputStreamWriter(
							new FileOutputStream(templetJspFile), "utf-8");
					fw.write(allNodes.toHtml());
					fw.flush();
					fw.close();
					// Copies forms/<xsn name> to detailtemplet/<xsn name>, the folder the iframe
					// src above refers to.
					org.apache.commons.io.FileUtils.copyDirectory(new File(templatePath+File.separator	+form.getXsnFileNoSuffix()),new File(detailTempletPath+File.separator	+form.getXsnFileNoSuffix()));
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#生成细览模板时出错！#FormManager.buildTemplate#").toString(),
					e);
		}
	}

	/**
	 * Deletes the rows whose ids are listed, comma-separated, in the "delform" parameter, then
	 * removes each form's uploaded file, extracted folder and binding XML. The database changes
	 * are committed only after all file work succeeds; any failure is wrapped with code 1003. The
	 * in-memory form map is only read here, and its entries stay in place.
	 */
	public static void delForm(HttpServletRequest request,
			ServletContext application) throws WASException, SQLException {
		if (request == null) {
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#request参数为空#FormManager.delForm#").toString());
		}
		if (application == null) {
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#application参数为空#FormManager.delForm#").toString());
		}
		ConfigData configData = null;
		AppConfig appConfig = null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		String delids = RequestOperation.getParameter(request, "delform");
		// An absent or empty parameter returns before configuration is read or a connection is
		// taken.
		if (delids == null || delids.length() == 0) {
			return;
		}
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append(
										"#不能从application中解析出系统配置#FormManager.delForm#")
								.toString());
			}
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append(
										"#不能从application中解析出系统配置#FormManager.delForm#")
								.toString());
			}
			Hashtable mapForm = configData.getFormMap();
			if (mapForm == null) {
				throw new WASException(
						"XXXX#对不起，没有获取内存中保存的表单集合#FormManager.delForm#");
			}
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(new StringBuffer(String.valueOf(1001))
						.append("#连接对象为空#FormManager.delForm#").toString());
			}
			// With autocommit off, the batch delete becomes permanent only at the commit after the
			// files are gone, so an exception in between leaves the rows uncommitted.
			conn.setAutoCommit(false);
			String[] ids = delids.split(",");
			String strSQL = "delete from trswas_form where formid = ?";
			preStmt = conn.prepareStatement(strSQL);
			for (int i = 0; i < ids.length; i++) {
				// A non-numeric id throws here, before the batch runs, and is wrapped with code
				// 1003.
				preStmt.setInt(1, Integer.parseInt(ids[i]));
				preStmt.addBatch();
			}
			preStmt.executeBatch();
			String formpath = appConfig.getFormPath();
			for (int i = 0; i < ids.length; i++) {
				// Ids without a Form in the map have their row deleted but no files touched.
				Form form = (Form) mapForm.get(ids[i]);
				if (form != null) {
					String xsnFilePath = new StringBuffer(String
							.valueOf(formpath)).append(File.separator).append(
							form.getXsnFile()).toString();
					File xsnFile = new File(xsnFilePath);
					// File.delete reports failure only through its return value, which is ignored,
					// so a missing .xsn file does not stop the loop.
					xsnFile.delete();
					String root = application
							.getRealPath("/admin/form/formsource/");
					String extractDir = new StringBuffer(String.valueOf(root))
							.append(File.separator).append("forms").append(
									File.separator).append(
									form.getXsnFileNoSuffix()).toString();
					String bindXML = new StringBuffer(String.valueOf(root))
							.append(File.separator).append("forms").append(
									File.separator).append(
									form.getXsnFileNoSuffix()).append(".xml")
							.toString();
					// deleteDirectory throws if the folder cannot be removed, which skips the
					// commit.
					org.apache.commons.io.FileUtils.deleteDirectory(new File(
							extractDir));
					File xmlFile = new File(bindXML);
					xmlFile.delete();
				}
			}
			conn.commit();
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#删除表单时出错！#FormManager.delForm#").toString(), e);
		} finally {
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
	 * Saves the "xmlData" request parameter, after StringUtil.transSave, to
	 * <tmp>/<name>_<millis>_<sessionId>.xml and returns that path. It returns "" when
	 * PTools.isNull holds for either argument. The path is assigned before XmlSave runs, so a
	 * failed save is only logged and the path is still returned. getSession(true) creates a
	 * session when the request has none.
	 */
	public static String saveSheet(HttpServletRequest request,
			String strTmpPath, String strFileName) throws WASException {
		if (PTools.isNull(strTmpPath) || PTools.isNull(strFileName))
			return "";
		String ret = "";
		try {
			String sessionid = request.getSession(true).getId();
			String xmlData = RequestOperation.getStrParameter(request,
					"xmlData", "");
			xmlData = StringUtil.transSave(xmlData);
			ret = new StringBuffer(String.valueOf(strTmpPath)).append(
					File.separator).append(strFileName).append("_").append(
					System.currentTimeMillis()).append("_")
					.append(sessionid).append(".xml").toString();

			XmlSave xs = new XmlSave();
			xs.Save(ret, xmlData);
		} catch (Exception e) {
			Log4JTool.error(e);
		}
		return ret;
	}

	/**
	 * Removes the first child named templateField in the "my" namespace from the binding file and
	 * rewrites the file in place. Error 604 is thrown when the file does not exist or no such
	 * child is found. All exceptions are logged and rethrown unchanged.
	 */
	public static void DeleteXML(String templateField, String xmlFilePath)
			throws Exception {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		Document doc = null;
		Namespace ns = null;
		Element root = null;
		XMLOutputter outputter = null;
		try {
			SAXBuilder sb = new SAXBuilder();
			// 禁止解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File xmlFile = new File(xmlFilePath);
			if (!xmlFile.exists()) {
				throw new WASException(
						"604#找不着指定的绑定信息XML文件#FormManager.DeleteXML#");
			}
			ns = Namespace.getNamespace("my", "www.calbedor.com.cn/was5/");
			if (xmlFile.exists()) {
				fi = new FileInputStream(xmlFilePath);
				doc = sb.build(fi);

			} else {
				doc = new Document();
				root = new Element("myFields");
				doc.setRootElement(root);
			}
			root = doc.getRootElement();
			// JDOM's removeChild drops only the first matching child, so duplicate bindings for
			// the same field need repeated calls.
			if (!root.removeChild(templateField, ns)) {
				throw new WASException(
						"604#在xml绑定信息文件中删除绑定信息失败#FormManager.DeleteXML#");
			}
			// The file is reopened for writing only after the parse and the removal succeed, so
			// those failures leave it intact.
			fo = new FileOutputStream(xmlFilePath);
			Format format = Format.getPrettyFormat();
			format.setIndent("    ");
			format.setEncoding("UTF-8");
			format.setExpandEmptyElements(true);
			format.setOmitEncoding(false);
			outputter = new XMLOutputter(format);
			outputter.output(doc, fo); // 将xml文档写入输出流
		} catch (Exception e) {
			Log4JTool.error(e);
			throw e;
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (fo != null) {
					fo.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
				throw e;
			}
		}

	}

	/**
	 * Opens a TRSConnection with the data source's address and credentials, then asks
	 * ChannelManager.getComField for the fields of the single given database. A WASException is
	 * rethrown as is; other failures become code 1000 with the original message appended. The
	 * connection is closed in every case.
	 */
	public static FieldData[] getFieldData(DataSource ds, String database)
			throws WASException {
		if (ds == null) {
			throw new WASException(
					"1000#DataSourc对象为空#FormManager.getFieldData#");
		}
		FieldData[] fieldDatas = null;
		TRSConnection conn = null;
		try {

			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(),
					ds.getTrsPassword());
			String[] dbs = new String[1];
			dbs[0] = database;
			fieldDatas = ChannelManager.getComField(conn, dbs);
		} catch (WASException was) {
			Log4JTool.error(was);
			throw was;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer(
					"1000#获取数据库字段时出错#FormManager.getFieldData#").append(
					e.getMessage()).toString());
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return fieldDatas;
	}

	/**
	 * Streams a file to the response as the attachment forms.zip in chunks of 1024 bytes. Errors
	 * while streaming are only logged. Once the existence check passes, the file is deleted in
	 * finally whether or not streaming succeeded, so each zip can be sent once.
	 */
	private static void DownLoadZip(String strPath,
			HttpServletResponse response) throws WASException {
		File file = new File(strPath);
		if (!file.exists()) {
			throw new WASException("1000#表单文件不存在#FormManager.DownLoadZip#");
		}
		ServletOutputStream outx = null;
		FileInputStream fileIn = null;
		try {
			response.setContentType("application/x-zip-compressed");
			response.setHeader("Content-Disposition",
					"attachment;filename=forms.zip");

			outx = response.getOutputStream();
			fileIn = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int readcount = fileIn.read(buffer);

			while (readcount != -1) {
				outx.write(buffer, 0, readcount);
				readcount = fileIn.read(buffer);
			}
		} catch (Exception e) {
			Log4JTool.error(e);
		} finally {
			try {
				if (fileIn != null) {
					fileIn.close();
					fileIn = null;
				}
				if (outx != null) {
					outx.close();
					outx = null;
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}

			file.delete();
		}

	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The appended separator keeps
	 * "/data/forms2/x" from counting as under "/data/forms", and it means the base directory
	 * itself is not counted as under itself.
	 */
	private static boolean isUnderDir(File baseDir, File f) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Writes a zip of the named entries of formPath. Names that do not exist, or that resolve
	 * outside formPath, are skipped without notice. Each kept name becomes its entry path as
	 * given, so "a.xsn" is stored as "a.xsn".
	 */
	private static void zip(String zipFileName, String formPath, String[] files)
			throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipFileName));
		File baseDir = new File(String.valueOf(formPath));
		for (int i = 0; i < files.length; i++) {
			File item = new File(new StringBuffer(String.valueOf(formPath))
					.append(File.separator).append(files[i]).toString());
			if (item.exists() && isUnderDir(baseDir, item)) {
				zip(out, item, files[i]);
			}
		}
		out.close();
	}

	/**
	 * Adds f under the entry path base. A directory gets an entry "base/", and each child is
	 * recursed into as "base/<child name>". A file is copied byte by byte. With an empty base the
	 * directory entry is "/", and its children get no prefix.
	 */
	private static void zip(ZipOutputStream out, File f, String base)
			throws Exception {
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			out.putNextEntry(new ZipEntry(new StringBuffer(String
					.valueOf(base)).append("/").toString()));
			base = base.length() == 0 ? "" : new StringBuffer(String
					.valueOf(base)).append("/").toString();
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], new StringBuffer(String.valueOf(base)).append(
						fl[i].getName()).toString());
			}
		} else {
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = new FileInputStream(f);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
		}
	}

	/**
	 * Zips the comma-separated file names from formPath into a temporary <millis>.zip inside
	 * formPath, then sends it as forms.zip, and DownLoadZip deletes it. A missing name,
	 * configuration or form path and any other failure all reach the caller as code 1002 with the
	 * cause attached.
	 */
	public static void downloadXSNFile(String fileName,
			HttpServletResponse response, ServletContext application)
			throws WASException {
		AppConfig appConfig = null;
		try {
			if (fileName == null || fileName.length() == 0) {
				throw new WASException(
						new StringBuffer(String.valueOf(1002))
								.append("#文件名为空#FormManager.downloadXSNFile#")
								.toString());
			}
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1002))
								.append(
										"#配置文件尚未加载完成#FormManager.downloadXSNFile#")
								.toString());
			}
			String formPath = appConfig.getFormPath();
			File file = new File(formPath);
			if (!file.exists()) {
				throw new WASException(
						new StringBuffer(String.valueOf(1002))
								.append(
										"#指定的表单文件路径不存在#FormManager.downloadXSNFile#")
								.toString());
			}

			String[] names = fileName.split(",");
			String zipFile = new StringBuffer(String.valueOf(formPath)).append(
					File.separator).append(System.currentTimeMillis()).append(
					".zip").toString();
			zip(zipFile, formPath, names);

			DownLoadZip(zipFile, response);
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer(String.valueOf(1002))
							.append("#下载表单文件时出错！#FormManager.downloadXSNFile#")
							.toString(), e);
		}
	}

	/**
	 * Deletes formPath/fileName only when it exists and resolves inside formPath; otherwise it
	 * does nothing and reports nothing. Failures are wrapped with code 1002, and the cause is not
	 * attached.
	 */
	public static void delUploadFile(String fileName,
			ServletContext application) throws WASException {
		AppConfig appConfig = null;
		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1002))
								.append(
										"#配置文件尚未加载完成#FormManager.delUploadFile#")
								.toString());
			}

			String formPath = appConfig.getFormPath();
			File baseDir = new File(String.valueOf(formPath));
			formPath = new StringBuffer(String.valueOf(formPath)).append(
					File.separator).append(fileName).toString();
			File file = new File(formPath);
			if (file.exists() && isUnderDir(baseDir, file)) {
				file.delete();
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer(String.valueOf(1002))
							.append("#删除上传表单时出错！#FormManager.delUploadFile#")
							.toString());
		}
	}

	/**
	 * Parses a multipart request and stores every file part as <yyMMddHHmmssSSS>.xsn in the
	 * configured form path, ignoring plain form fields. It returns the generated name of the last
	 * file part, or null when there was none. Errors are logged and turn the response status into
	 * 500 instead of being thrown, so the caller must check both the return value and the status.
	 */
	public static String uploadXSNFile(HttpServletRequest request,
			HttpServletResponse response, ServletContext application)
			throws WASException {
		AppConfig appConfig = null;
		ConfigData wasConfig = null;
		String fileName = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1002))
								.append(
										"#配置文件尚未加载完成#FormManager.uploadXSNFile#")
								.toString());
			}
			wasConfig = (ConfigData) application.getAttribute("wasconfig");
			if (wasConfig == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1002))
								.append(
										"#配置文件尚未加载完成#FormManager.uploadXSNFile#")
								.toString());
			}
			String formPath = appConfig.getFormPath();
			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setRepository(new File(formPath));
			// 10 * 1024 * 1000 is 10,240,000 bytes. Parts up to this size stay in memory, larger
			// ones spool to the form path, and the same value caps any single file.
			factory.setSizeThreshold(10 * 1024 * 1000);
			ServletFileUpload sfu = new ServletFileUpload(factory);
			sfu.setFileSizeMax(10 * 1024 * 1000);
			List items = null;
			items = sfu.parseRequest(request);
			Iterator iter = (items == null) ? null : items.iterator();
			while (iter != null && iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				if (!item.isFormField()) {
					fileName = new SimpleDateFormat("yyMMddHHmmssSSS")
							.format(new Date());
					in = new BufferedInputStream(item.getInputStream());
					out = new BufferedOutputStream(new FileOutputStream(
							new File(new StringBuffer(String
									.valueOf(formPath)).append(File.separator)
									.append(fileName).append(".xsn").toString())));
					// The true flag makes Streams.copy close the output stream when the copy
					// finishes.
					Streams.copy(in, out, true);
				}
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			try {

				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Log4JTool.error(e);
			}
		}
		return fileName;
	}

	/**
	 * Returns one page of rows whose formname starts with strWhere, using a scrollable result set.
	 * Rows are 1-based: iBegin = (iPage - 1) * iNum + 1, so iNum 10 with iPage 3 reads rows 21 to
	 * 30. With iNum 0, iBegin is 1 and the count limit is ignored, so every matching row is
	 * returned. A null strWhere becomes the pattern "null%". Only WASException is rewrapped;
	 * SQLException passes through after the finally closes everything.
	 */
	public static Form[] getForms(ConfigData configData, String strWhere,
			int iNum, int iPage) throws WASException, SQLException {
		if (configData == null) {
			throw new WASException(
					"1001#ConfigData对象为空#FormManager.getForms#");
		}
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(
						"1001#连接对象为空#FormManager.getForms#");
			}
			stmt = conn.prepareStatement(
					"SELECT * FROM trswas_form where formname like ?",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (stmt == null) {
				throw new WASException(
						"1001#Statement对象为空#FormManager.getForms#");
			}
			stmt.setString(1, new StringBuffer(String.valueOf(strWhere))
					.append("%").toString());
			rs = stmt.executeQuery();
			if (rs == null) {
				return null;
			}
			Vector v = new Vector();
			int count = 0;
			int iBegin = (iPage - 1) * iNum + 1;
			
			// absolute returns false once iBegin passes the last row, which ends a short last
			// page; a page past the end returns an empty array.
			while (rs.absolute(iBegin) && (count < iNum || iNum == 0)) {
				iBegin++;
				count++;
				Form form = new Form();
				form.setFormId(rs.getString("formid"));
				form.setComment(rs.getString("comment"));
				form.setCreateTime(rs.getDate("createdate"));
				form.setChangeTime(rs.getDate("lastchangedate"));
				form.setDataSourceId(rs.getString("datasourceid"));
				form.setDatabase(rs.getString("trsdatabase"));
				form.setXsnFile(rs.getString("xsnfile"));
				form.setFormName(rs.getString("formname"));
				v.add(form);
			}
			Form[] formArray = new Form[v.size()];
			v.copyInto(formArray);
			return formArray;
		} catch (WASException e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer(
							"1001#读取表单信息时出错#FormManager.getForms#").append(
							e.getMessage()).toString());
		} finally {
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
	 * Loads every row of trswas_form into Form objects on a pooled connection, which is closed
	 * with its statement and result set on every path.
	 */
	public static Form[] getForms(ConfigData configData) throws WASException,
			SQLException {
		if (configData == null) {
			throw new WASException(
					"1001#ConfigData对象为空#FormManager.getForms#");
		}
		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = configData.getConnPool().getConnection();
			if (conn == null) {
				throw new WASException(
						"1001#连接对象为空#FormManager.getForms#");
			}
			stmt = conn.createStatement();
			if (stmt == null) {
				throw new WASException(
						"1001#Statement对象为空#FormManager.getForms#");
			}
			rs = stmt.executeQuery("SELECT * FROM trswas_form");
			if (rs == null) {
				return null;
			}
			Vector v = new Vector();
			while (rs.next()) {
				Form form = new Form();
				form.setFormId(rs.getString("formid"));
				form.setComment(rs.getString("comment"));
				form.setCreateTime(rs.getDate("createdate"));
				form.setChangeTime(rs.getDate("lastchangedate"));
				form.setDataSourceId(rs.getString("datasourceid"));
				form.setDatabase(rs.getString("trsdatabase"));
				form.setXsnFile(rs.getString("xsnfile"));
				form.setFormName(rs.getString("formname"));
				v.add(form);
			}
			Form[] formArray = new Form[v.size()];
			v.copyInto(formArray);
			return formArray;
		} catch (WASException e) {
			Log4JTool.error(e);
			throw new WASException(
					new StringBuffer(
							"1001#读取表单信息时出错#FormManager.getForms#").append(
							e.getMessage()).toString());
		} finally {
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
	 * Reads every stored form and throws code 1001 if any name matches strName, ignoring case.
	 * Rows with a null formname never match, since equalsIgnoreCase(null) is false.
	 */
	public static void checkName(String strName, ConfigData configData)
			throws WASException, SQLException {
		Form[] wasForms = getForms(configData);
		for (int i = 0; i < wasForms.length; i++) {
			if (strName.equalsIgnoreCase(wasForms[i].getFormName())) {
				throw new WASException(
						new StringBuffer("1001#已有同名的表单对象").append(
								strName).append("#FormManager.checkName#")
								.toString());
			}
		}
	}

	/**
	 * Inserts a new form row on the caller's connection and then rebuilds the shared form map
	 * through PTools.buildMapForm. The name check runs first on a separate pooled connection.
	 * Autocommit is neither changed nor committed here, and only the prepared statement is closed,
	 * so the caller owns the transaction and the connection.
	 */
	public static void insertForm(Connection conn,
			ServletContext application, Form form) throws WASException,
			SQLException {
		if (application == null) {
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#application参数为空#FormManager.insertForm#")
					.toString());
		}
		ConfigData configData = null;
		PreparedStatement preStmt = null;
		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append(
										"#不能从application中解析出系统配置#FormManager.insertForm#")
								.toString());
			}
			checkName(form.getFormName(), configData);

			String strSQLInsert = "INSERT INTO trswas_form (formname, comment, datasourceid, trsdatabase, xsnfile, createdate, lastchangedate)"
					+ "VALUES (?, ?, ?, ?, ?, ?, ?);";
			preStmt = conn.prepareStatement(strSQLInsert);
			preStmt.setString(1, form.getFormName());
			preStmt.setString(2, form.getComment());
			preStmt.setString(3, form.getDataSourceId());
			preStmt.setString(4, form.getSingleDatabase());
			preStmt.setString(5, form.getXsnFile());
			// createdate and lastchangedate each come from their own Date, so on one insert they
			// can differ by a millisecond.
			preStmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			preStmt.setTimestamp(7, new Timestamp(new Date().getTime()));

			int ret = preStmt.executeUpdate();
			if (ret < 1) {
				throw new WASException(
						"String.valueOf(WASConstant.ERROR_NORMAL)#向数据库插入新表单出错#FormManager.insertForm#");
			}
			PTools.buildMapForm(conn, conn.createStatement(), configData);
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer(String.valueOf(1001))
					.append("#向数据库插入新表单时出错#FormManager.insertForm#").append(
							e.getMessage()).toString());
		} finally {

			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
		}
	}

	/**
	 * Updates name, comment, data source, database and change date of the row with the form's id;
	 * xsnfile and createdate are left unchanged. It turns autocommit off on the caller's
	 * connection and commits, leaving that connection in manual-commit mode. The cached Form in
	 * the shared map receives the same values only after the commit, so memory changes only when
	 * the database has.
	 */
	public static void updateForm(Connection conn,
			ServletContext application, Form form) throws WASException,
			SQLException {
		if (application == null) {
			throw new WASException(new StringBuffer(String.valueOf(1003))
					.append("#application参数为空#FormManager.updateForm#")
					.toString());
		}
		ConfigData configData = null;
		Hashtable formMap = null;
		PreparedStatement preStmt = null;

		try {
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append(
										"#不能从application中解析出系统配置#FormManager.updateForm#")
								.toString());
			}
			formMap = configData.getFormMap();
			if (formMap == null) {
				throw new WASException(
						new StringBuffer(String.valueOf(1001))
								.append(
										"#不能解析出表单集信息#FormManager.updateForm#")
								.toString());
			}
			// The cached form is looked up before the update so that it can be patched in place
			// afterwards instead of rebuilding the whole map.
			Form formOrg = (Form) formMap.get(form.getFormId());
			conn.setAutoCommit(false);

			String strSQL = "UPDATE trswas_form SET formname=?, comment=?, datasourceid=?, trsdatabase=?, lastchangedate=? WHERE formid=?;";

			preStmt = conn.prepareStatement(strSQL);
			preStmt.setString(1, form.getFormName());
			preStmt.setString(2, form.getComment());
			preStmt.setString(3, form.getDataSourceId());
			preStmt.setString(4, form.getSingleDatabase());
			preStmt.setTimestamp(5, new Timestamp(new Date().getTime()));
			preStmt.setString(6, form.getFormId());
			int ret = preStmt.executeUpdate();
			// Zero affected rows means no row has this formid; this WASException reaches the
			// caller unwrapped.
			if (ret < 1) {
				throw new WASException("1001#数据库更新表单信息出错#FormManager.updateForm#");
			}
			conn.commit();
			formOrg.setFormName(form.getFormName());
			formOrg.setComment(form.getComment());
			formOrg.setDataSourceId(form.getDataSourceId());
			formOrg.setDatabase(form.getSingleDatabase());
		} catch (WASException wase) {
			Log4JTool.error(wase);
			throw wase;
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(new StringBuffer(String.valueOf(1001))
					.append("#数据库更新表单信息出错#FormManager.updateForm#").append(
							e.getMessage()).toString());
		} finally {
			if (preStmt != null) {
				preStmt.close();
				preStmt = null;
			}
		}
	}

	// 模板中 my:field 标签对应的自定义标签
	static class MyFieldTag extends CompositeTag {
		private static final long serialVersionUID = 0L;

		/**
		 * Used both as the tag's names and as its enders, so a new <my:field> start tag closes one
		 * that is still open instead of nesting inside it.
		 */
		private static final String[] mIds = new String[] { "my:field" };
        /**
         * A </TRS:Detail> end tag also closes an open my:field, so a template without </my:field>
         * still yields a bounded node.
         */
        private static final String[] mEndTagEnders = { "TRS:Detail" };

        public String[] getIds() {
            return (mIds);
        }
        public String[] getEnders() {
            return (mIds);
        }
        public String[] getEndTagEnders() {
            return (mEndTagEnders);
        }
    }
}
