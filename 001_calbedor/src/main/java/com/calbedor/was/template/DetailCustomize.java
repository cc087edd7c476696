/*
 * Builds a detail-page JSP template from a JSON description posted in the "template" parameter.
 * The servlet turns the description's layout rows into HTML tables of column tags and its sidebar
 * entries into fixed blocks. It fills these into a prototype file and writes the result under the
 * detail template directory. When a channel id is given, it updates the template settings of the
 * session's channel node, and when "bindchnl" is also set it updates the channel's database row
 * and its in-memory node.
 */
package com.calbedor.was.template;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;
import com.calbedor.was.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 程序名：DetailCustomize <br>
 * 概述：正文页模板制作 <br>
 * 功能： 定制的模板都是在模板制作向导中完成  <br>
 */
public class DetailCustomize extends HttpServlet {

	/**
	 * 构造函数
	 */
	public DetailCustomize() {
		super();
	}

	/**
	 * Servlet唯一入口
	 * 
	 * @param request
	 *            Http请求
	 * @param response
	 *            Http响应
	 * 
	 */
	@Override
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 初始化变量
		AppConfig appConfig = null;
		ConfigData configData = null;
		ServletContext application = getServletContext();
		// Declared outside the try so the catch and finally blocks can use them; getSession(true)
		// creates a session if none exists, so the catch blocks always have one to pass to the
		// error handler.
		HttpSession session = request.getSession(true);
		Connection conn = null;
		PreparedStatement preStmt = null;
		
		try {
			// 获取配置文件
			appConfig = (AppConfig) application.getAttribute("appconfig");

			// Error messages use the "code#text#location#" form that WASException carries; both
			// missing-config checks fail with code 1002.
			if (appConfig == null) {
				throw new WASException(
						"1002#配置尚未加载完成#OutlineCustomize.Service#");
			}

			configData = (ConfigData) application.getAttribute("wasconfig");

			if (configData == null) {
				throw new WASException(
						"1002#配置尚未加载完成#OutlineCustomize.Service#");
			}

			
			// 获取参数值
			String bindchnl = RequestOperation.getStrParameter(request, "bindchnl", "");// 关联到频道
			String strTemplate = RequestOperation.getParameter(request, "template");// 模板转化成JSON
			String strTempletPath = appConfig.getTempletFilePath();// 模板路径
			String strDetailTempletPath = strTempletPath + File.separator + "detailtemplet";// 正文页模板路径

			// 根据参数为属性赋值
			JSONObject jsonTemplet = new JSONObject(strTemplate);
			String filename = jsonTemplet.optString("filename");// 属性filename对应模板名称
			String title = jsonTemplet.optString("title");// 属性title对应文章标题名称
			String channelid = jsonTemplet.optString("channelid");// 属性channelid对应频道id
			StringBuilder tables = new StringBuilder();// 表格内容

			// 生成表格内容的代码
			JSONArray rvers = jsonTemplet.optJSONArray("layouts");// 表格所属的行和列
			// Each row array becomes one table with a single tr, and each object in the row
			// becomes one td with one column tag. Empty rows are skipped. For example,
			// [[{"name":"title"},{"name":"date","cutsize":"10"}]] gives one table with two cells,
			// the second being <TRS:Column name="date" cutsize="10" ></TRS:Column>.
			for (int i = 0; i < rvers.length(); i++) {
				JSONArray rvers1 = rvers.getJSONArray(i);// 表格中的所属列
				if (rvers1.length() > 0) {
					tables.append("<table style=\"line-height:160%;width: 100%;\">").append(System.getProperty("line.separator")).append("<tr>");
					for (int j = 0; j < rvers1.length(); j++) {
						tables.append(System.getProperty("line.separator")).append("<td");
						// Only keys that are present and not JSON null are written as attributes,
						// and each value is escaped so it cannot end the quoted attribute.
						if (!rvers1.getJSONObject(j).isNull("style"))
							tables.append(" style=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("style"))).append("\" ");
						tables.append(">").append(System.getProperty("line.separator"));
						StringBuilder column = new StringBuilder("<TRS:Column ");
						if (!rvers1.getJSONObject(j).isNull("name"))
							column.append("name=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("name"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("showpoint"))
							column.append("showpoint=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("showpoint"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("cutsize"))
							column.append("cutsize=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("cutsize"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("multi"))
							column.append("multi=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("multi"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("allshowlink"))
							column.append("allshowlink=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("allshowlink"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("formattypeinforadar"))
							column.append("formattypeinforadar=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("formattypeinforadar"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("showmore"))
							column.append("showmore=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("showmore"))).append("\" ");
						if (!rvers1.getJSONObject(j).isNull("format"))
							column.append("format=\"").append(escapeMarkup(rvers1.getJSONObject(j).getString("format"))).append("\" ");
						column.append("></TRS:Column>");
						tables.append(column).append(System.getProperty("line.separator")).append("</td>");
					}
					tables.append("</tr>").append(System.getProperty("line.separator")).append("</table>").append(System.getProperty("line.separator"));
				}
			}
			// 读入模板,依次替换相关字段为要生成表单的内容
			String tmpString = strTempletPath.substring(0, strTempletPath.length() - 3);
			StringBuilder templateFile = new StringBuilder(FileUtils.readFileToString(new File(tmpString
					+ "WEB-INF" + File.separator + "prototype" + File.separator + "detail.prototype"), "utf-8"));
			// The title goes in before the tables and sidebar. Because escapeMarkup turns '{' into
			// an entity, a title cannot contain a "${tables}" or "${sidebar}" that the later
			// replace calls would match first.
			if (title != null) {
				replace(templateFile, "${title}", escapeMarkup(title));
			}
			replace(templateFile, "${tables}", tables.toString());
			StringBuilder sbSidebar = new StringBuilder();
			// 生成边栏内容的代码
			JSONArray bars = jsonTemplet.optJSONArray("sidebar");
			// Only the names "keywords" and "relatedarticles" produce output, and other names are
			// ignored. The keywords block is fixed JSP text, while the related-articles block
			// takes its per-page count and column name from the entry, both escaped.
			for (int i = 0; i < bars.length(); i++) {
				if (bars.getJSONObject(i).getString("name") != null && bars.getJSONObject(i).getString("name").equals("keywords")) {
					sbSidebar.append("<div class=\"sidebar\">\n<table class=\"sidebartable\">\n\t<tr>\n\t\t<th>当前文章关键词</th>\n\t</tr>\n\t<tr>\n\t\t<td>\n\t\t<%\n\t\t\tfor (int i = 0; i < keywordarr.length; i++)\n\t\t\t{\n\t\t\t\tString uriWord = WASEncoding.urlEncoding(keywordarr[i], request);\n\t\t\t\tString token = searchData.getToken();\n\t\t%>\n\t\t\t<a href=\"search?channelid=<%=WASTools.convOutput( chlid )%>&searchword=<%=WASTools.convOutput( uriWord) %>&token=<%=WASTools.convOutput( token) %>\" class=\"article-keyword-link\"><%=WASTools.convOutput( keywordarr[i]) %></a>\n\t\t<%\t} %>\n\t</tr>\n</table>\n</div>\n");
				} else if (bars.getJSONObject(i).getString("name") != null && bars.getJSONObject(i).getString("name").equals("relatedarticles")) {
					sbSidebar.append("<div class=\"sidebar\">\n<table class=\"sidebartable\">\n\t<tr>\n\t\t<th>相关文章</th>\n\t</tr>\n")
							.append("\t<TRS:Outline perpage=\"")
							.append(escapeMarkup(bars.getJSONObject(i).getString("relatedarticlesnum")))
							.append("\" keywordcolumn=\"<%=keywordCol%>\">\n\t    <TRS:Record>\n\t    \t<tr>\n\t\t\t\t<td>\n\t\t\t\t\t<##>● &nbsp;<a href=\"detail%WASParam%&hittype=nothit\" target=\"_blank\"><TRS:Column formattypeinforadar=\"ignore\"  cutsize=\"15\" showmore=\"yes\" name=\"")
							.append(escapeMarkup(bars.getJSONObject(i).getString("relatedarticlescolumn")))
							.append("\"></TRS:Column></a></##>\n\t\t\t\t</td>\n\t\t\t</tr>\n\t    </TRS:Record>\n\t</TRS:Outline>\n</table>\n</div>\n");
				}
			}
			replace(templateFile, "${sidebar}", sbSidebar.toString());

			// 输出按照模板制作要求生成的正文页面的内容
			File file = new File(strDetailTempletPath + File.separator + filename + ".jsp");
			// Comparing canonical paths rejects names that leave the detail template directory. A
			// filename of "../x" resolves outside the base and fails with code 1001 before
			// anything is written.
			String strDetailBase = new File(strDetailTempletPath).getCanonicalPath();
			if (!file.getCanonicalPath().startsWith(strDetailBase + File.separator)) {
				throw new WASException("1001#模板文件名不合法#DetailCustomize.service#");
			}
			FileUtils.writeStringToFile(file, templateFile.toString(), "utf-8");

			// 频道属性设置
			if (!StringUtil.isEmpty(channelid)) {
				// 获取频道对象
				ChannelNode channelNode = (ChannelNode) configData.getMapChannel().getNode(Integer.parseInt(channelid));
				// 获取当前模板组合
				String combo = channelNode.getTempletCombo();
				// 获取当前大纲页模板
				String outlinetemplet = channelNode.getOutlineTemplate();
				// 当前正文页模板
				String detailtemplet = (new StringBuffer(String.valueOf(filename))).append(".jsp").toString();

				// 判断是否是模板组合
				if (!StringUtil.isEmpty(combo)) {
					// 获取模板组合
					Hashtable map = configData.getMapTempletCombo();					
					// 通过组合名获取模板组合对象
					TemplateCombo templateCombo = (TemplateCombo) map.get(combo);

					if (templateCombo != null) {
						outlinetemplet = templateCombo.getOutlineTemplate();
					}
					combo = "";
				}
				// 设置频道属性
				ChannelNode tmp = (ChannelNode) session.getAttribute("channelNode");
				// The session's channel node is updated whenever a channel id is given, whether or
				// not the change is also saved to the database.
				if (tmp != null) {
					tmp.setOutlineTemplate(outlinetemplet);
					tmp.setDetailTemplate(detailtemplet);
					tmp.setTempletCombo(combo);
				}

				// 判断关联到频道是否选择
				if (!StringUtil.isEmpty(bindchnl)) {
					conn = configData.getConnPool().getConnection();// 获取数据库连接
					String strSQL = "UPDATE trswas_channel SET outlinetemplet=?, detailtemplet=?, templetcombo=? WHERE channelid=?;";
					preStmt = conn.prepareStatement(strSQL);
					preStmt.setString(1, outlinetemplet);
					preStmt.setString(2, detailtemplet);
					preStmt.setString(3, combo);
					preStmt.setInt(4, Integer.parseInt(channelid));

					int ret = preStmt.executeUpdate();

					// Zero affected rows means no channel row has this id, and that is reported as
					// error 1001.
					if (ret < 1) {
						throw new WASException("1001#保存频道节点时出错#DetailCustomize.service#");
					}

					channelNode.setOutlineTemplate(outlinetemplet);// 设置大纲页模板
					channelNode.setDetailTemplate(detailtemplet);// 设置正文页模板
					channelNode.setTempletCombo(combo);
				}
			}

			
			// 转发页面跳转到成功页面
			RequestDispatcher rd = application
					.getRequestDispatcher((new StringBuffer("/admin/template/customize/success.jsp?filename="))
							.append(filename).append("&type=detail").toString());
			rd.forward(request, response);
		} catch (WASException wase) {
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request, appConfig,
					wase);
			Log4JTool.error(wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} catch (Exception e) {
			// Any other exception is wrapped as code 1001, with its message appended after the
			// location field, and then handled like a WASException.
			WASException wase = new WASException(("1001#生成模板出现异常#DetailCustomize.Service#")
					+ e.getMessage(), e);
			wase.setErrorServlet(getServletName());
			String errorFile = PTools.whenException(session, request, appConfig,
					wase);
			Log4JTool.error(e);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} finally {
			// Closes the statement before its connection; errors while closing are ignored so they
			// cannot replace the response already forwarded.
			try {
				if (preStmt != null) {
					preStmt.close();
				}
				
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 对于给定的字符串进行替换操作
	 * 
	 * @param builder
	 *            待处理字符串
	 * @param from
	 *            查找的字段
	 * @param to
	 *            替换的字段
	 */
	public static void replace(StringBuilder builder, String from, String to) {
		// Replaces only the first occurrence of the placeholder. The placeholder must be present,
		// because indexOf returns -1 otherwise and StringBuilder.replace then throws
		// StringIndexOutOfBoundsException.
		int index = builder.indexOf(from);
		builder.replace(index, index + from.length(), to);
	}

	/**
	 * 将字符串中的标记字符转换为实体
	 */
	private static String escapeMarkup(String s) {
		// Copies characters one at a time and turns &, <, >, double and single quotes, backslash
		// and '{' into entities, so "a<b" becomes "a&lt;b"; other characters pass through
		// unchanged.
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '\\': sb.append("&#92;"); break;
			case '{': sb.append("&#123;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
