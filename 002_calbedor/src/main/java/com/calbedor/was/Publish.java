/*
 * Publishes a site. prePublish copies the project's working directory into a preview directory. It
 * rewrites each site-map page by turning the editor's tag tables into TRS JSP tags, through
 * replaceMarkFile, replaceMarkStr, getLinkJSP, valueToProp and parseComment, and adds the shared
 * WEB-INF, login, error and image files. publishSite then branches on nPublishType to copy the
 * admin tables into the published tables, write wasconfig.properties, copy the preview tree into
 * the publish directory, register a Context in server.xml, or build a WAR and export data. It ends
 * by recording the site in the project map through addProjectSite. The public fields and setters
 * hold the state these steps read, and the file, configuration and database steps dereference
 * wasConfig and look up nSiteID, so setWASConfig and setSiteID must be called first.
 */
package com.calbedor.was;

import com.calbedor.usermanage.DBConnect;
import com.calbedor.usermanage.ValidCheck;
import com.calbedor.was.admin.CommonTools;
import com.calbedor.was.config.ProjectSite;
import com.calbedor.was.config.SiteMapLink;
import com.calbedor.was.config.SiteMapNode;
import com.calbedor.was.config.SiteMapTree;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.WASTable;
import com.calbedor.was.taglib.MapTRSTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Progress and error messages from every step are printed to System.out as HTML fragments such as
 * "<br>" lines, not returned to the caller.
 */
public class Publish {
	/**
	 * When true, replaceMarkFile inserts the code/headpack.code snippet into each generated page
	 * before the expstart snippet.
	 */
	public boolean bHeadPack = true;// headPack标记
	/**
	 * When true, replaceMarkFile adds the usercheck.code snippet to each page, and exportDB runs a
	 * second export with flag 2 after the site export.
	 */
	public boolean bUserCheck = false;// 用户检查
	public boolean bFinallyCode = true;// finally代码
	public boolean bPrint = true;// 打印
	public boolean bEmail = true;// 邮件
	public boolean bComment = false;// 评论
	public boolean bGrade = false;// 评分
	public boolean bDownload = true;// 下载
	/**
	 * Admin-side site id. It is used to look up the site in wasConfig, to select the
	 * trswas_site_admin row in copyDB, and as the project id in addProjectSite.
	 */
	public int nSiteID = 0;
	/**
	 * When true, copyDB reuses nRepublishAppID and replaces only that trswas_site row instead of
	 * allocating a new id, and publishSite skips addProjectSite.
	 */
	public boolean bIncrement = false;// 增量发布
	/**
	 * Id of the already published application. copyDB reads it in incremental mode, and publish
	 * type 5 writes it into wasconfig.properties.
	 */
	public int nRepublishAppID = 0;// 增量发布时使用的应用标识
	/**
	 * Written as the sitename column of the copied trswas_site row and as the ProjectSite name.
	 */
	public String strAppName = "";
	public WASConfig wasConfig = null;
	/**
	 * Selects the branch in publishSite (cases 1 to 6) and is stored as the ProjectSite apply
	 * type. Any other value runs only prePublish and the project-site step.
	 */
	public int nPublishType = 0;// 处理类型
	
	/**
	 * 根据一个tag的描述信息转换为与JSP具有对应关系的描述信息
	 * 
	 * @return String 转换后的字符串
	 */
	private String getDiscribe(String strMarkName) {
		// Returns the label text the editor leaves inside a tag table, which replaceMarkStr passes
		// to parseComment for removal. A "start^end" value names a pair of labels, and the Record,
		// Column and Link labels include literal &nbsp; entities so they match the HTML source
		// text. Any other name yields an empty string.
		if (strMarkName.equals("OutlineBar")) {
			return "概览导航";
		} else if (strMarkName.equals("DetailBar")) {
			return "细览导航";
		} else if (strMarkName.equals("PageBar")) {
			return "页面导航";
		} else if (strMarkName.equals("SearchReport")) {
			return "检索结果";
		} else if (strMarkName.equals("SearchForm")) {
			return "检索提交";
		} else if (strMarkName.equals("Tree")) {
			return "导航树";
		} else if (strMarkName.equals("Outline")) {
			return "概览开始^概览结束";
		} else if (strMarkName.equals("Detail")) {
			return "细览开始^细览结束";
		} else if (strMarkName.equals("Record")) {
			return "记&nbsp;录&nbsp;";
		} else if (strMarkName.equals("Column")) {
			return "字&nbsp;段&nbsp;";
		} else if (strMarkName.equals("Link")) {
			return "链&nbsp;接&nbsp;";
		} else {
			return "";
		}
	}

	/**
	 * 根据链接ID找到对应的大JSP文件名，并生成A标记所需信息
	 * 
	 * @param String
	 *            strTag 含链接ID的置标值
	 * @param int nSiteMapID SiteMap栏目ID
	 * @return String 读取正常则返回链接字符串，否则为空
	 */
	public String getLinkJSP(String strTag, int nSiteMapID)
			throws WASException {
		// Builds the opening anchor for a Link tag. It finds the link on the current site-map node
		// by the id in the tag value, then resolves it to an external href, or to a relative path
		// to the target node's page.
		String strLinkID = "";
		int nLinkID = 0;
		String strHref = "";
		String strFileName = "";
		try {
			// The link id sits between "linkid:" and the next "#". For example, "linkid:12#x:y"
			// gives 12. A missing or non-numeric id leaves nLinkID at 0, and link 0 is then looked
			// up.
			int nIndex1 = strTag.indexOf("linkid:");
			int nIndex2 = strTag.indexOf("#", nIndex1 + 7);
			if (nIndex1 > -1 && nIndex2 > -1) {
				strLinkID = strTag.substring(nIndex1 + 7, nIndex2);
				if (ValidCheck.isNumber(strLinkID)) {
					nLinkID = Integer.parseInt(strLinkID);
				}
			}
			WASSite wasSite = this.wasConfig.getSiteByID(nSiteID);
			if (wasSite == null)
				throw new WASException(
						"10029#指定站点不存在#Publish.getLinkJSP()#");
			SiteMapTree m_SiteMapTree = wasSite.getSiteMapTree();
			if (m_SiteMapTree == null)
				throw new WASException("10030#指定树不存在#Publish.getLinkJSP()#");
			SiteMapNode tempNode = (SiteMapNode) m_SiteMapTree
					.getNode(nSiteMapID);
			// Prefixes one "../" per level above the first, so the href climbs from the current
			// page's directory. A node at level 3 gets "../../", and a level 1 node gets none.
			for (int i = 1; i < tempNode.getLevel(); i++) {
				strFileName += "../";
			}
			SiteMapLink oLink = tempNode.getLink(nLinkID);
			if (oLink == null)
				throw new WASException(
						"10030#指定链接 ID 不存在#Publish.getLinkJSP()#");
			// 如果是外部链接
			if (oLink.getLinkType() == 0) {
				// External links use the stored href as is, with "?" and the parameters appended,
				// and without the relative prefix.
				strHref = "<a href=\"" + oLink.getHref() + "?" + oLink.getParameters() + "\">";
				return strHref;
			}
			// 内部链接
			int nLinkSiteMapID = Integer.parseInt(oLink.getHref());
			tempNode = (SiteMapNode) m_SiteMapTree.getNode(nLinkSiteMapID);
			// Type 0 nodes are directory-only in prePublish and have no page, so no anchor is
			// built for them.
			if (tempNode.getType() == 0) {
				return "";
			}
			// Pages whose parent is not the root sit under the parent's path, matching the
			// parentPath/file layout prePublish uses when writing converted pages. Children of the
			// root use only their file name.
			if (tempNode.getParentID() != m_SiteMapTree.getRootNode().getID()) {
				strFileName += ((SiteMapNode) tempNode.getParentNode())
						.getPath()
						+ "/" + tempNode.getSiteMapFile();
			} else {
				strFileName += tempNode.getSiteMapFile();
			}
			if (!oLink.getParameters().equals("")) {
				strHref = strFileName + "?" + oLink.getParameters();
			} else {
				strHref = strFileName;
			}
			// 检索链接的处理
			if(oLink.getLinkType() == 2){
				strHref = "<##><a href=\""+strHref+"?%search_parameters%\">";
				return strHref;
			}
			
			strHref = "<a href=\"" + strHref + "\">";
			return strHref;
		} catch (WASException err) {
			throw err;
		} catch (Exception er) {
			throw new WASException(
					"10031#获取链接字符串时出现异常#Publish.getLinkJSP#"
							+ er.getMessage());
		}
	}

	/**
	 * Manual entry point that sets an app name and site id, opens a connection through DBConnect,
	 * and runs copyDB with an empty publish path, printing any exception.
	 */
	public static void main(String[] args) {
		Publish m = new Publish();
		try {
			m.setAppName("App1");
			m.setSiteID(270);
			Connection conn = DBConnect.getConnection();
			m.copyDB(conn, 7, "");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析字符串，将该字符串中该置标的标示去掉，执行时要将JSP中加入的置标注释替换掉
	 * 
	 * @param String
	 *            strContent 原来的内容
	 * @param String
	 *            strComment 要去掉的置标说明
	 * @return String 如果该置标在内容中存在则返回去除置标后的内容，否则返回原内容
	 */
	public String parseComment(String strContent, String strComment) {
		// Removes the first occurrence of a label. For "start^end" labels it removes the first
		// occurrence of each part independently, so "A概览开始B概览结束C" with "概览开始^概览结束" becomes "ABC".
		int nIndex1 = -1;
		int nIndex2 = -1;
		String strRet = "";
		try {
			if ((nIndex1 = strComment.indexOf("^")) > -1) {
				String strDiscribe1 = strComment.substring(0, nIndex1);
				String strDiscribe2 = strComment.substring(nIndex1 + 1);
				nIndex1 = strContent.indexOf(strDiscribe1);
				nIndex2 = strContent.indexOf(strDiscribe2);
				// With both parts present, the start label must come before the end label.
				// Otherwise the middle substring throws, and the catch returns the still empty
				// strRet rather than the content.
				if (nIndex1 > -1 && nIndex2 > -1) {
					strRet = strContent.substring(0, nIndex1)
							+ strContent.substring(nIndex1
									+ strDiscribe1.length(), nIndex2)
							+ strContent.substring(nIndex2
									+ strDiscribe2.length());
				} else if (nIndex1 > -1) {
					strRet = strContent.substring(0, nIndex1)
							+ strContent
									.substring(nIndex1 + strDiscribe1.length());
				} else if (nIndex2 > -1) {
					strRet = strContent.substring(0, nIndex2)
							+ strContent
									.substring(nIndex2 + strDiscribe2.length());
				} else {
					strRet = strContent;
				}
			} else {
				// With a plain label, only its first occurrence is removed, and content without
				// the label comes back unchanged.
				nIndex1 = strContent.indexOf(strComment);
				if (nIndex1 > -1) {
					strRet = strContent.substring(0, nIndex1)
							+ strContent.substring(nIndex1 + strComment.length());
				} else {
					strRet = strContent;
				}
			}
		} catch (Exception e) {
			// On an exception the method prints a message and returns strRet, which is still an
			// empty string at that point.
			System.out.println("去除置标说明时出现异常" + e.getMessage());
		}
		return strRet;
	}

	/**
	 * 替换置标文件
	 * 
	 * @param String
	 *            strFileName 原文件
	 * @param String
	 *            strFinishFileName 替换后的文件
	 * @param int nSiteMapID SiteMap栏目ID
	 * 
	 * @return Boolean true 成功 false 失败
	 */
	public boolean replaceMarkFile(String strFileName,
			String strFinishFileName, int nSiteMapID) {
		// Writes strFinishFileName as a JSP. It holds a page directive (except for type 3 nodes),
		// the TRS taglib, the code snippets from getCode, and then the source file content with
		// its tag tables converted to TRS tags.
		boolean bRet = true;
		// The output file is produced in stages: delete and recreate the target, read the source,
		// assemble directives and snippets in a buffer, then write everything in one call.
		String strContentFinish = "";
		SiteMapNode smNode = null;
		System.out.println("<br>开始处理文件" + strFileName + "(SiteMapID=" + nSiteMapID
				+ ")");
		File mfile = null;
		File ffile = null;

		// Carriage return used as the line separator only when the line.separator system property
		// is missing or empty.
		char cEnter = 0x0D;
		String strLineSeparator = "";
		StringBuffer strBuffer = null;
		String strEncoding = "GBK";
		try {
			strLineSeparator = System.getProperty("line.separator");
			strBuffer = new StringBuffer();
			if (strLineSeparator == null || strLineSeparator.equals("")) {
				strLineSeparator = String.valueOf(cEnter);
			}
			// The target is emptied before the source is checked, so a missing source leaves an
			// empty target file and returns false.
			ffile = new File(strFinishFileName);
			if (ffile.exists()) {
				ffile.delete();
			}
			if (!ffile.createNewFile()) {
				System.out.println("<br>创建文件:" + strFinishFileName
						+ "无法成功创建#replacemarkFile()");
				return false;
			}
			mfile = new File(strFileName);
			if (!mfile.exists()) {
				System.out
						.println("<br>文件：" + strFileName + "不存在#replacemarkFile()");
				return false;
			}
			// A source path that is a directory writes nothing and still returns true.
			if (mfile.isFile()) {
				// The encoding falls back from the global config encoding to the JVM file.encoding
				// and then to GBK, the same chain getCode uses. It is used both to read the source
				// and to write the result.
				strEncoding = this.wasConfig.getEncodingType();
				if (strEncoding == null || strEncoding.equals("")) {
					strEncoding = (System.getProperty("file.encoding"));
				}
				if (strEncoding == null || strEncoding.equals("")) {
					strEncoding = "GBK";
				}
				strContentFinish = FileOperation.getStringFromFile(strFileName,
						strEncoding);
				// A missing site or node causes an exception here, which the catch below turns
				// into a false return.
				smNode = (SiteMapNode) this.wasConfig.getSiteByID(nSiteID)
						.getSiteMapTree().getNode(nSiteMapID);
				// Type 3 nodes get no page directive. Other nodes get one built from the site's
				// encoding and error file. For example, "UTF-8" and "err.jsp" give <%@ page
				// contentType="text/html; charset=UTF-8" errorPage="/err.jsp"%>, and the defaults
				// are GBK and /error.jsp.
				if (smNode.getType() != 3) {
					String strTemp = this.wasConfig.getSiteByID(nSiteID)
							.getEncodingType();
					if (strTemp != null && !strTemp.equals("")) {
						strBuffer.append("<%@ page contentType=\"text/html; charset=");
						strBuffer.append(strTemp);// encoding
					} else {
						strBuffer.append(strLineSeparator);
						strBuffer.append(
								"<%@ page contentType=\"text/html; charset=GBK");
					}
					strTemp = this.wasConfig.getSiteByID(nSiteID).getErrorFile();
					if (strTemp != null && !strTemp.equals("")) {
						strBuffer.append("\" errorPage=\"/");
						strBuffer.append(strTemp);
						strBuffer.append("\"%>");
					} else {
						strBuffer.append("\" errorPage=\"/error.jsp\"%>");
					}
					strBuffer.append(strLineSeparator);
				}
				strBuffer.append(
						"<%@ taglib uri=\"/WEB-INF/tld/trswas41.tld\" prefix=\"TRS\"%>");
				strBuffer.append(strLineSeparator);
				// Snippet order in the page: optional headpack, expstart, optional usercheck,
				// headparameter, the converted body, then expend. A missing snippet file makes
				// getCode return "", so the page is still written without it.
				if (this.bHeadPack)
					strBuffer.append(getCode("headpack.code"));
				strBuffer.append(getCode("expstart.code")).append(
						strLineSeparator);
				if (bUserCheck)
					strBuffer.append(getCode("usercheck.code"));
				strBuffer.append(getCode("headparameter.code"));
				strBuffer.append(replaceMarkStr(strContentFinish, nSiteMapID));
				strBuffer.append(strLineSeparator).append(
						getCode("expend.code"));
				FileOperation.writeStringToFile(strBuffer.toString(),
						strEncoding, strFinishFileName);
			}
		} catch (Exception err) {
			System.out.println("<br>替换置标时出现异常#Publish.replaceMarkFile()"
					+ err.getMessage());
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 亲自处理字符串，替换掉置标
	 * 
	 * @param String
	 *            strText 字符串
	 * @param int nSitemapID Sitemap文件ID
	 * 
	 * @return String 替换以后的字符串
	 */
	public String replaceMarkStr(String strText, int nSitemapID) {
		// Scans for tables opened by "<TABLE class=trswas_tagtable" and copies the text before
		// each one. Each table becomes <TRS:name attrs>, followed by its inner content converted
		// recursively, followed by </TRS:name>. Link tables become anchors built by getLinkJSP.
		// The loop ends when no further tag table is found.
		int nIndex1 = -1;
		int nIndex2 = -1;
		int nIndex3 = -1;
		int nIndex4 = -1;
		String strContent = strText;
		String strSubContent = "";
		String strTag = "";
		String strMarkName = "";
		String strComment = "";
		StringBuffer strRet = new StringBuffer("");
		StringBuffer strEndTag = new StringBuffer("");
		try {
			while (strContent != null) {
				nIndex1 = strContent.indexOf("<TABLE class=trswas_tagtable");
				nIndex2 = strContent.indexOf(">", nIndex1);
				if (nIndex1 >= 0 && nIndex2 >= 0) {
					// 解析标记出现点之前的内容
					strRet.append(strContent.substring(0, nIndex1));
					// 28 is the length of "<TABLE class=trswas_tagtable", so strSubContent is the
					// attribute text up to the closing ">", for example ' id=Outline
					// value="channel:5#num:10"'.
					strSubContent = strContent.substring(nIndex1 + 28, nIndex2);
					// 获取标记名和属性
					nIndex3 = strSubContent.indexOf("id=");
					nIndex4 = strSubContent.indexOf(" ", nIndex3);
					strMarkName = strSubContent.substring(nIndex3 + 3, nIndex4);
					if (WASDebug.getDebugLevel() == 131072)
						System.out.println("<br>分析置标 " + strMarkName);
					// The value is read between 'value="' and the next quote. Without a closing
					// quote the rest is taken, and without value= the whole attribute text is
					// used.
					nIndex3 = strSubContent.indexOf("value=\"");
					nIndex4 = strSubContent.indexOf("\"", nIndex3 + 7);
					if (nIndex3 > -1 && nIndex4 > -1) {
						strTag = strSubContent.substring(nIndex3 + 7, nIndex4);
					} else if (nIndex3 > -1) {
						strTag = strSubContent.substring(nIndex3 + 7);
					} else {
						strTag = strSubContent.substring(0);
					}
					if (WASDebug.getDebugLevel() == 131072)
						System.out.println("<br>该置标的值为：" + strTag);
					// 写tag标记
					if (strTag != null && strTag.length() > 0
							&& !strMarkName.equals("Link")) {
						String strTagTemp = strTag;
						strTag = strMarkName + valueToProp(strTagTemp);
						try {
							MapTRSTag.ifLegal(strTag);
						} catch (WASException wase) {
							System.out.println(wase.getError());
						}
					} else if (!strMarkName.equals("Link")) {
						strTag = strMarkName;
					}
					if (!strMarkName.equals("Link"))
						strRet.append("<TRS:").append(strTag).append(">");
					// 查所要找的 Tag 的结束置标
					strEndTag = new StringBuffer("");
					// The closing marker is built from the upper-cased name, for example
					// "</TD></TR></TABLE_OUTLINE>", and is searched for only after the opening
					// tag.
					strEndTag.append("</TD></TR></TABLE_").append(
							strMarkName.toUpperCase()).append(">");
					nIndex3 = strContent.indexOf(strEndTag.toString(), nIndex2);
					// Without a closing marker, another "<TRS:name>" is appended and scanning
					// resumes just after the opening TABLE tag, so the table body is copied as
					// plain text.
					if (nIndex3 < 0) {
						strRet.append("<TRS:").append(strMarkName).append(">");
						nIndex3 = nIndex2 + 1;
					} else {
						// 如果当前置标为Link置标时进行特殊处理
						if (strMarkName.equals("Link")) {
							try {
								String strJSP = getLinkJSP(strTag, nSitemapID);
								strRet.append(strJSP);
								// 获取该标记中的数据
								nIndex2 = strContent.indexOf("<TD>", nIndex2);
								strSubContent = strContent.substring(
										nIndex2 + 4, nIndex3);
								strComment = getDiscribe(strMarkName);
								strSubContent = parseComment(strSubContent,
										strComment.trim());
								// 处理嵌入的标记
								strRet.append(replaceMarkStr(strSubContent,
										nSitemapID));
								strRet.append("</a>");
								// 如果是检索链接时在最后添加</##>标签
								if(strJSP.startsWith("<##>")){
									strRet.append("</##>");
								}
							} catch (WASException wase) {
								// If getLinkJSP fails, a fixed placeholder anchor to "#" is
								// written and the link's inner content is dropped.
								strRet.append("<a href=\"#\">概览链接</a>");
								System.out.println("处理连接串" + strTag
										+ "时出现异常，错误信息为:" + wase.getMessage());
							}
							// Moves nIndex3 past the closing marker, so the next search starts
							// after the whole tag.
							nIndex3 += strEndTag.length();
						}
						// Link标记的特殊处理结束
						else {
							// 获取该标记中的数据
							nIndex2 = strContent.indexOf("<TD>", nIndex2);
							strSubContent = strContent.substring(nIndex2 + 4,
									nIndex3);
							strComment = getDiscribe(strMarkName);
							strSubContent = parseComment(strSubContent, strComment
									.trim());
							// 处理嵌入的标记
							strRet.append(replaceMarkStr(strSubContent,
									nSitemapID));
							strRet.append("</TRS:").append(strMarkName).append(
									">");
							nIndex3 += strEndTag.length();
						}
					}
					// 把剩下的内容赋值给strContent，为下一个标记查找做准备
					nIndex1 = strContent.indexOf("</TABLE>", nIndex3);
					// 结束置标后紧跟</TABLE>时一并跳过
					if (nIndex1 > -1 && nIndex1 - nIndex3 < 30) {
						strContent = strContent.substring(nIndex1 + 8);
					} else {
						strContent = strContent.substring(nIndex3);
					}
				} else {
					// No more tag tables, so the remainder is copied unchanged and the loop ends.
					strRet.append(strContent);
					strContent = null;
				}
			}
		} catch (Exception err) {
			// On an exception only the output built so far is returned, and the unprocessed
			// remainder of the text is lost.
			System.out.println("<br>替换置标时出现异常#Publish.replaceMarkStr()"
					+ err.getMessage());
		}
		return strRet.toString();
	}

	public void setAppName(String strName) {
		strAppName = strName;
	}

	public void setComment(boolean bFlag) {
		bComment = bFlag;
	}

	public void setDownload(boolean bFlag) {
		bDownload = bFlag;
	}

	public void setEmail(boolean bFlag) {
		bEmail = bFlag;
	}

	public void setFinallyCode(boolean bFlag) {
		this.bFinallyCode = bFlag;
	}

	public void setGrade(boolean bFlag) {
		bGrade = bFlag;
	}

	public void setHeadPack(boolean bFlag) {
		this.bHeadPack = bFlag;
	}

	public void setPrint(boolean bFlag) {
		bPrint = bFlag;
	}

	/**
	 * The value picks the publishSite branch and is stored as the ProjectSite apply type.
	 */
	public void setPublishType(int nNum) {
		nPublishType = nNum;
	}

	public void setRepublishAppID(int nID) {
		nRepublishAppID = nID;
	}

	/**
	 * Must be set before publishing, since the publishing steps look the site up by this id.
	 */
	public void setSiteID(int nID) {
		nSiteID = nID;
	}

	public void setUserCheck(boolean bFlag) {
		bUserCheck = bFlag;
	}

	/**
	 * Must be set before publishing. The file, configuration and database steps read paths,
	 * encodings, connection pools and sites from this object.
	 */
	public void setWASConfig(WASConfig m_config) {
		this.wasConfig = m_config;
	}

	/**
	 * 将string类型的tag值转换为aa="bb" cc="dd"类型字符串
	 * 
	 * @return String 转换后的字符串
	 */
	public String valueToProp(String strTag) {
		int nIndex = -1;
		String strTemp = strTag;
		StringBuffer strRet = new StringBuffer("");
		String[] strProps = ValidCheck.splitToString(strTemp, "#");
		if (strProps != null && strProps.length > 0) {
			for (int i = 0; i < strProps.length; i++) {
				nIndex = strProps[i].indexOf(":");
				if (nIndex > -1)
					strRet.append(" ").append(strProps[i].substring(0, nIndex))
							.append("=\"").append(strProps[i].substring(nIndex + 1))
							.append("\"");
			}
		}
		return strRet.toString();
	}

	/**
	 * Incremental mode makes copyDB reuse nRepublishAppID and makes publishSite skip
	 * addProjectSite.
	 */
	public void setIncrement(boolean bFlag) {
		this.bIncrement = bFlag;
	}

	/**
	 * 将要发布的站点添加进server.xml文件，以便进行显示，通过修改server.xml实现
	 * 
	 * @param strPath
	 *            String 要发布站点的路径
	 * @return boolean 成功为true，否则为false
	 */
	public boolean addAppToServerXML(String strPath) throws WASException {
		// Registers the published directory as a web context by inserting a Context element into
		// the application server's server.xml.
		boolean bRet = true;
		String strContent = "";
		String strApp = "";
		String strBase = null;
		String strWorkPath = this.wasConfig.getWorkingPath();
		StringBuffer oStringBuffer = new StringBuffer();
		
		String strEncodeType = "GBK";
		int nIndex = -1;

		// server.xml is taken from the conf directory under Util.getAppServerPath. When it is
		// missing only a message is printed, the read below then fails inside the try, and false
		// is returned.
		strWorkPath = Util.getAppServerPath(wasConfig) + File.separator + "conf";
		File FileServer = new File(strWorkPath, "server.xml");
		if(!FileServer.exists()){	
			System.out.println("<br><font color=\"#FF0000\">对不起，在发布新站点时没有获取到应用服务对应的server.xml文件的路径,需要首动配置应用</font>");
		}
		strEncodeType = Util.getNotNull(this.wasConfig.getEncodingType(), 1, "GBK" );
		try {
			// docBase is the absolute working/publish/strPath directory, the same directory
			// publishSite copies the preview tree into.
			strBase = this.wasConfig.getWorkingPath() + File.separator
					+ "publish" + File.separator + strPath;
			strContent = FileOperation.getStringFromFile(strWorkPath
					+ File.separator + "server.xml", strEncodeType);
			// The insertion point is the marker comment "<!--END OF TRS CDS 4.5-->", matched
			// case-insensitively. Without it the file is left untouched and true is returned.
			nIndex = strContent.toUpperCase().indexOf(
					"<!--END OF TRS CDS 4.5-->");
			if (nIndex < 0) {
				System.out.println("<br>对不起，没有修改 server.xml 文件，服务器的配置信息没有获取到标准的CDS标示");
			} else {
				oStringBuffer.append("<Context path=\"");
				oStringBuffer.append(strPath);
				oStringBuffer.append("\" docBase=\"");
				// 使用绝对路径的配置
				oStringBuffer.append(strBase);
				oStringBuffer.append("\" debug=\"0\"/>");
				strApp = oStringBuffer.toString();
				oStringBuffer.delete(0, oStringBuffer.length());
				// An identical Context element already in the file returns true without rewriting,
				// so publishing the same path again adds no duplicate.
				if (strContent.indexOf(strApp) > -1) {
					return true;
				}
				// The new element and a line separator are placed just before the marker. The
				// single character immediately before the marker is not kept.
				oStringBuffer.append(strContent.substring(0, nIndex - 1));
				oStringBuffer.append(strApp);
				oStringBuffer.append(System.getProperty("line.separator"));
				oStringBuffer.append(strContent.substring(nIndex, strContent
						.length()));
				FileOperation
						.writeStringToFile(oStringBuffer.toString(),
								strEncodeType, strWorkPath + File.separator
										+ "server.xml");
			}
		} catch (IOException e) {
			bRet = false;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 在工程中将站点的信息添加到ProjectSite中，将信息写入数据库中
	 * 
	 * @param int
	 *            nSiteID2 站点在工程中的ID
	 * @param int
	 *            nAppID 发布后应用的ID
	 * @param String
	 *            strPath 发布路径
	 * @return boolean true成功，false失败
	 */
	public boolean addProjectSite(int nSiteID2, int nAppID, String strPath)
			throws WASException {
		// Records the published application under its project in wasConfig's project-site map,
		// then saves the configuration update and inserts the ProjectSite row.
		boolean bRet = true;
		try {
			// A non-positive application id returns false without touching the map or the
			// database.
			if (nAppID <= 0)
				return false;
			Hashtable hashProject = null;
			// The map has two levels: project (site) id maps to a table of application id to
			// ProjectSite. Missing levels are created, and an existing entry with the same
			// application id is replaced.
			Hashtable hashAll = wasConfig.getProjectSite();
			if (hashAll == null) {
				hashAll = new Hashtable();
			} else {
				hashProject = (Hashtable) hashAll.get(new Integer(nSiteID2));
			}
			if (hashProject == null) {
				hashProject = new Hashtable();
			}
			ProjectSite m_projectsite = null;
			m_projectsite = new ProjectSite();

			m_projectsite.setApplyType(this.nPublishType);
			m_projectsite.setProjectID(nSiteID2);
			m_projectsite.setSiteID(nAppID);
			m_projectsite.setSiteName(this.strAppName);
			m_projectsite.setSitePath(strPath);
			m_projectsite.setPublishTime(new Date());
			m_projectsite.setID(nAppID);
			hashProject.put(new Integer(nAppID), m_projectsite);
			hashAll.put(new Integer(nSiteID2), hashProject);
			// The in-memory map is updated before the database saves, so a failed save still
			// leaves the new entry in wasConfig.
			wasConfig.setProjectSite(hashAll);
			WASTable table = null;
			ConPool conPool = wasConfig.getSysConPool();
			if (conPool == null)
				throw new WASException("10060#对不起，获取获取可用的连接缓冲池#addProjectSite#");
			int rdbType = conPool.getType();
			// The configuration update is saved first and the ProjectSite insert second, both
			// through the system connection pool and its database type.
			table = wasConfig.update(rdbType);
			try {
				SaveOperation.saveOne(table, conPool);
			} catch (WASException wase) {
				throw wase;
			}
			table = m_projectsite.insert(rdbType);
			try {
				SaveOperation.saveOne(table, conPool);
			} catch (WASException wase) {
				throw wase;
			}
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException("10061#对不起，在项目发布时添加项目应用时捕捉到异常！#Publish.addProjectSite#"
					+ e.getMessage());
		}
		return bRet;
	}

	/**
	 * 将后台各admin表中的数据复制到对应的发布表中
	 * 
	 * @param Connection
	 *            conn 系统数据库连接
	 * @param int
	 *            conPoolType 连接池的类型
	 * @param String
	 *            strPath 发布路径
	 * @return int 发布后应用的标识
	 */
	public int copyDB(Connection conn, int conPoolType, String strPath)
			throws WASException {
		// Copies the admin tables into their published counterparts with INSERT ... SELECT and
		// returns the application id that the published site row receives.
		int nAppID = 0;
		PreparedStatement pre_sta = null;
		// 在复制前先获取要发布的标示
		try {
			System.out.println("<br>处理数据库表 trswas_site_admin 中的数据到trswas_site表中！");
			// Incremental mode reuses nRepublishAppID and deletes only its trswas_site row.
			// Otherwise the next id comes from increaseSiteOrder and is persisted with saveUpdate
			// before any copying.
			if (this.bIncrement) {
				nAppID = this.nRepublishAppID;
				pre_sta = DataSourceOperation.prepareStatement(conn,
						"delete from trswas_site where id=" + String.valueOf(nAppID),
						conPoolType);
				System.out.println("<br>删除已经发布的存在的站点(" + nAppID + ")信息！");
				pre_sta.executeUpdate();
				DataSourceOperation.close(pre_sta);
				pre_sta = null;
				nAppID = this.nRepublishAppID;
			} else {
				nAppID = this.wasConfig.increaseSiteOrder();
				this.wasConfig.saveUpdate();
			}
			// The site row is copied from the trswas_site_admin row with id nSiteID. sitepath,
			// sitename and id are replaced by parameters 1 to 3, which are strPath, strAppName and
			// nAppID.
			pre_sta = DataSourceOperation
					.prepareStatement(conn,
							"insert into  trswas_site(logfilepath,lastchangeuser,defaultconfigfile,loglevel,downloadformat,encodinglevel,isanony,logtype,encodingtype,appserver,sitepath,debug,outfilepath,uploadrenamefile,defaultstyle,version,sitetype,establishtime,mailbox,logformat,smtpserver,sitename,adminallowip,mailboxpassword,defaultoutlinetarget,reloadtime,systype,downloadbytimes,anonyusername,memo,errorconfigfile,id,os,defaultdetailtarget,appserveredition,errorfile,anonypassword,lastchangetime,temppath,mailaddress,appallowip,appdenyip,wcmaffixpath,wasaffixpath) select logfilepath,lastchangeuser,defaultconfigfile,loglevel,downloadformat,encodinglevel,isanony,logtype,encodingtype,appserver,?,debug,outfilepath,uploadrenamefile,defaultstyle,version,sitetype,establishtime,mailbox,logformat,smtpserver,?,adminallowip,mailboxpassword,defaultoutlinetarget,reloadtime,systype,downloadbytimes,anonyusername,memo,errorconfigfile,?,os,defaultdetailtarget,appserveredition,errorfile,anonypassword,lastchangetime,temppath,mailaddress,appallowip,appdenyip,wcmaffixpath,wasaffixpath from  trswas_site_admin where id="
									+ String.valueOf(nSiteID), conPoolType);
			pre_sta.setString(1, strPath);
			pre_sta.setString(2, strAppName);
			pre_sta.setInt(3, nAppID);
			pre_sta.executeUpdate();
			// Each statement is closed and set to null right after use, so the finally block only
			// closes the one in flight when an exception interrupts.
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_site_admin 中的数据到trswas_site表中！");

			System.out.println("<br>处理数据库表 trswas_datasource_admin 中的数据到trswas_datasource表中！");
			// Unlike the site row, the eight following tables (datasource, navigate, channel,
			// style, group and user channel datasource, log source, stat source) are emptied and
			// refilled in full from their admin tables, not per site.
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_datasource", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_datasource(id,datasourcetype,minconnect,maxconnect,datasourcename,builder,ip,port,user,password,db,datapath,lastchangeuser,memo,establishtime,lastchangetime) select id,datasourcetype,minconnect,maxconnect,datasourcename,builder,ip,port,user,password,db,datapath,lastchangeuser,memo,establishtime,lastchangetime from trswas_datasource_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_datasource_admin 中的数据到trswas_datasource表中！");

			System.out.println("<br>处理数据库表 trswas_navigate_admin 中的数据到trswas_navigate表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_navigate", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_navigate(id,nodetype,channelid,parentid,sonid,preid,nextid,level,nodename,url,treename,target) select id,nodetype,channelid,parentid,sonid,preid,nextid,level,nodename,url,treename,target from trswas_navigate_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_navigate_admin 中的数据到trswas_navigate表中！");

			System.out.println("<br>处理数据库表 trswas_channel_admin 中的数据到trswas_channel表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_channel", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_channel(id,channeltype,trsdatasourceid,datasourceid,costtype,level,parentid,sonid,preid,nextid,styleid,channelname,sql,trstables,tablenames,orderby,allfields,title,giveto,detailcost,downloadcost,soucrefilecost,treename,lastchangeuser,publishstate,memo,establishtime,lastchangetime,wcmsiteid,encodingtype,allowip,denyip,checktype,logtableid) select id,channeltype,trsdatasourceid,datasourceid,costtype,level,parentid,sonid,preid,nextid,styleid,channelname,sql,trstables,tablenames,orderby,allfields,title,giveto,detailcost,downloadcost,soucrefilecost,treename,lastchangeuser,publishstate,memo,establishtime,lastchangetime,wcmsiteid,encodingtype,allowip,denyip,checktype,logtableid from trswas_channel_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_channel_admin 中的数据到trswas_channel表中！");

			System.out.println("<br>处理数据库表 trswas_style_admin 中的数据到trswas_style表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_style", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_style(id,recordprepage,cutsize,sourcefilestyle,displayformat,checkflag,stylename,outlinetitlecolor,outlinetitlefont,outlinetitlefontno,outlinecontentcolor,outlinecontentfont,outlinecontentfontno,detailtitlecolor,detailtitlefont,detailtitlefontno,detailcontentcolor,detailcontentfont,detailcontentfontno,hitpointcolor,owner,lastchangeuser,memo,establishtime,lastchangetime) select id,recordprepage,cutsize,sourcefilestyle,displayformat,checkflag,stylename,outlinetitlecolor,outlinetitlefont,outlinetitlefontno,outlinecontentcolor,outlinecontentfont,outlinecontentfontno,detailtitlecolor,detailtitlefont,detailtitlefontno,detailcontentcolor,detailcontentfont,detailcontentfontno,hitpointcolor,owner,lastchangeuser,memo,establishtime,lastchangetime from trswas_style_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_style_admin 中的数据到trswas_style表中！");

			System.out.println("<br>处理数据库表 trswas_groupchanneldatasource_admin 中的数据到trswas_groupchanneldatasource表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_groupchanneldatasource", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_groupchanneldatasource(id,groupid,channelid,trsdatasourceid,datasourceid,type) select id,groupid,channelid,trsdatasourceid,datasourceid,type from trswas_groupchanneldatasource_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_groupchanneldatasource_admin 中的数据到trswas_groupchanneldatasource表中！");

			System.out.println("<br>处理数据库表 trswas_userchanneldatasource_admin 中的数据到trswas_userchanneldatasource表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_userchanneldatasource", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_userchanneldatasource(id,userid,channelid,trsdatasourceid,datasourceid,type) select id,userid,channelid,trsdatasourceid,datasourceid,type from trswas_userchanneldatasource_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_userchanneldatasource_admin 中的数据到trswas_userchanneldatasource表中！");

			System.out.println("<br>处理数据库表 trswas_log_source_admin 中的数据到trswas_log_source表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"delete from trswas_log_source", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"insert into trswas_log_source(id,owner,logtablename,lastchangetime,lastchangeuser,establishtime,allcolumns,memo,logsourcename) select id,owner,logtablename,lastchangetime,lastchangeuser,establishtime,allcolumns,memo,logsourcename from trswas_log_source_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_log_source_admin 中的数据到trswas_log_source表中！");

			System.out.println("<br>处理数据库表 trswas_stat_source_admin 中的数据到trswas_stat_source表中！");
			pre_sta = DataSourceOperation.prepareStatement(conn,
					"DELETE FROM trswas_stat_source", conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			pre_sta = DataSourceOperation
					.prepareStatement(
							conn,
							"INSERT INTO trswas_stat_source(categoriescolors,xlabel,seriescolors,ylabel,imagelimitconditions,runtimescope,groupbycolumns,statname,statcolumn,statstyle,extendlimitcolumns,imagelimitcolumn,stattype,extendlimitconditions,lastchangeuser,statsourcename,id,allcolumns,builder,listshowcolumns,statscope,memo,lastruntime,logsourceid,establishtime,lastchangetime,imagelimitconditionsname,stattablename,trendtype,statmode,extendgroupby,extendlimitoperations) SELECT categoriescolors,xlabel,seriescolors,ylabel,imagelimitconditions,runtimescope,groupbycolumns,statname,statcolumn,statstyle,extendlimitcolumns,imagelimitcolumn,stattype,extendlimitconditions,lastchangeuser,statsourcename,id,allcolumns,builder,listshowcolumns,statscope,memo,lastruntime,logsourceid,establishtime,lastchangetime,imagelimitconditionsname,stattablename,trendtype,statmode,extendgroupby,extendlimitoperations FROM trswas_stat_source_admin",
							conPoolType);
			pre_sta.executeUpdate();
			DataSourceOperation.close(pre_sta);
			pre_sta = null;
			System.out.println("<br>完成处理数据库表 trswas_stat_source_admin 中的数据到trswas_stat_source表中！");
		} catch (WASException wase) {
			// Stack traces are printed only when bit 2 of the debug level is set. SQL errors
			// become code 10062, other errors become 10063, and WASExceptions are rethrown.
			if ((WASDebug.getDebugLevel() & 2) != 0) {
				wase.printStackTrace(System.out);
			}
			throw wase;
		} catch (SQLException sqle) {
			if ((WASDebug.getDebugLevel() & 2) != 0) {
				sqle.printStackTrace(System.out);
			}
			throw new WASException(
					"10062#对不起，在项目发布时发布系统数据库发生数据库操作异常#Publish.copyDB#"
							+ sqle.getMessage());
		} catch (Exception ex) {
			if ((WASDebug.getDebugLevel() & 2) != 0) {
				ex.printStackTrace(System.out);
			}
			throw new WASException(
					"10063#对不起，在项目发布时发布系统数据库发生普通异常#Publish.copyDB#"
							+ ex.getMessage());
		} finally {
			// A close failure here throws code 10064, which replaces any exception already
			// propagating from the try block.
			try {
				if (pre_sta != null) {
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			} catch (WASException wase) {
				if ((WASDebug.getDebugLevel() & 2) != 0) {
					wase.printStackTrace(System.out);
				}
				throw wase;
			} catch (Exception e) {
				if ((WASDebug.getDebugLevel() & 2) != 0) {
					e.printStackTrace(System.out);
				}
				throw new WASException("10064#在项目发布后发布系统的数据后关闭Statement失败#Publish.copyDB#"
						+ e.getMessage());
			}
		}
		// publishSite treats a returned id of 0 or less as a failed copy.
		return nAppID;
	}

	/**
	 * 将原文件拷贝到目标位置
	 * 
	 * @param String
	 *            strOrig 原路径
	 * @param String
	 *            strObject 目的路径
	 * @return boolean 成功为true ，否则为false
	 */
	public boolean copyFile(String strOrig, String strObject)
			throws WASException {
		// Copies a file or a whole directory tree, recursing once per directory entry.
		File sfile = new File(strOrig);
		int n = -1;
		int i = 0;
		FileOutputStream tg = null;
		FileInputStream orig = null;
		try {
			String strPath = "";
			// 判断源文件是否存在
			if (!sfile.exists()) {
				throw new WASException("10065#对不起，要复制的文件" + strOrig
						+ "不存在#Publish.copyFile#");
			}

			File targetFile = new File(strObject);
			// 如果是目录递归复制
			if (!sfile.isFile()) {
				if (!targetFile.exists()) {
					targetFile.mkdirs();
				}else if(iFilePublishType == 0){
					// 目标文件夹已经存在时保留根目录，递归删除其下的内容
					File[]	tFiles = targetFile.listFiles();
					if(tFiles != null){
						for(int k = 0 ;k < tFiles.length ; k++){
							deleteFiles(tFiles[k]);
						}
					}
				}
				File[] subFiles = sfile.listFiles();
				for (i = 0; i < subFiles.length; i++) {
					strPath = subFiles[i].getPath();
					// The child's name is the text after the last file.separator, so "a/b/c.jsp"
					// copies to strObject/c.jsp.
					n = strPath.lastIndexOf(System.getProperty("file.separator"));
					strPath = strPath.substring(n + 1);
					copyFile(subFiles[i].getPath(), strObject + File.separator
							+ strPath);
				}
			} else {
				// For files, an existing target is deleted and recreated, then filled through a
				// 1024-byte buffer. If createNewFile fails, nothing is copied and true is still
				// returned.
				File targetPath = new File(strObject);
				if (targetPath.exists()) {
					targetPath.delete();
				}
				if (targetPath.createNewFile()) {
					int size = 1024;
					byte[] buff = new byte[size];
					int nCount = 0;
					tg = new FileOutputStream(targetPath);
					orig = new FileInputStream(sfile);
					if (orig == null) {
						throw new WASException("10065#创建文件'" + strOrig
								+ "'的输入流为空#copyFile()#");
					}
					while ((nCount = orig.read(buff)) != -1) {
						tg.write(buff, 0, nCount);
					}
					tg.close();
					tg = null;
				}
			}
		} catch (WASException wase) {
			throw wase;
		} catch (Exception er) {
			System.out.println("<br>在项目发布时的文件拷贝发生普通异常: " + er.getMessage());
		} finally {
			// The output stream is already closed and set to null on success, so normally only the
			// input stream is closed here.
			try {
				if (tg != null) {
					tg.close();
				}
				if (orig != null) {
					orig.close();
				}
			} catch (IOException e) {
				throw new WASException("10066#关闭文件输入输出流出现错误#Publish.copyFile()#"
						+ e.getMessage());
			}
		}
		return true;
	}

	/**
	 * 递归删除文件或目录
	 * 
	 * @param File
	 *            fFile 要删除的文件或目录
	 */
	private boolean deleteFiles(File fFile) throws WASException {
		// Deletes depth-first: children first, then fFile itself. Plain files have no listing and
		// go straight to delete. The returned value is the result of deleting fFile only.
		boolean bRet = false;
		File[] fList = null;
		try {
			fList = fFile.listFiles();
			if (fList != null && fList.length > 0) {
				for (int i = 0; i < fList.length; i++) {
					bRet = deleteFiles(fList[i]);
				}
				bRet = fFile.delete();
			} else {
				bRet = fFile.delete();
			}
		} catch (Exception e) {
			throw new WASException("10067#删除文件出现未捕捉的异常#publish.deleteFiles#"
					+ e.getMessage());
		}
		return bRet;
	}

	/**
	 * 导出数据库的内容
	 */

	public boolean exportDB(String strPath) throws WASException {
		// Exports site data into working/publish/strPath through Export on a single connection
		// from the system pool. Flag 0 exports the site, and flag 2 exports users when bUserCheck
		// is set.
		Connection conn = (Connection) this.wasConfig.getSysConPool()
				.getSingleRDBConnection();
		if (conn == null)
			throw new WASException("10022#取连接失败！#Publish.exportDB()#");
		int rdbType = this.wasConfig.getSysConPool().getType();
		Export ep = new Export();
		String strFilePath = this.wasConfig.getWorkingPath() + File.separator
				+ "publish" + File.separator + strPath;
		ep.setPath(strFilePath);
		System.out.println("<br>开始导出站点数据");
		ep.setFlag(0);
		ep.exportData(conn, rdbType, nSiteID);
		System.out.println("<br>导出站点数据完成");
		if (bUserCheck) {
			System.out.println("<br>开始导出用户数据");
			ep.setFlag(2);
			ep.exportData(conn, rdbType, nSiteID);
			System.out.println("<br>导出用户数据完成");
		}
		return true;
	}

	/**
	 * 生成发布的应用的配置文件，将其输出为指定路径下的文件，文件名为wasconfig.properties
	 * 
	 * @return boolean 成功为true，否则为false
	 */
	public boolean generateConfigFile(int nAppID) throws WASException {
		// Writes wasconfig.properties into the preview copy of the site, under
		// WEB-INF/classes/com/calbedor/was/resource. The published app reads its system data source and
		// its site id from this file.
		boolean bRet = true;
		// Each property is written after a "#" comment line describing it.
		String strContent = "";
		FileOutputStream out = null;
		PrintStream stream = null;
		try {
			String strSeparator = File.separator;
			File m_file = new File(this.wasConfig.getWorkingPath()
					+ strSeparator + "preview" + strSeparator
					+ this.wasConfig.getSiteByID(nSiteID).getSitePath()
					+ strSeparator + "WEB-INF" + strSeparator + "classes"
					+ strSeparator + "com" + strSeparator + "calbedor" + strSeparator
					+ "was" + strSeparator + "resource", "wasconfig.properties");
			// The file is deleted and recreated. Its resource directory must already exist, or
			// createNewFile throws and the method fails.
			m_file.delete();
			m_file.createNewFile();
			out = new FileOutputStream(m_file);
			stream = new PrintStream(out);
			if (out == null)
				throw new WASException("10068#对不起，在项目发布时打开应用配置文件输出流失败#Publish.generateConfigFile()#");
			String enter = System.getProperty("line.separator");
			stream.print("#系统数据源类型");
			stream.print(enter);
			strContent = "systype=";
			DataSource sysDB = this.wasConfig.getSysDataSource();
			int nType = sysDB.getType();

			// The numeric data-source type is mapped to a name, for example 2 writes
			// "systype=ORACLE". Any type outside 1 to 7 throws code 10024.
			switch (nType) {
			case 1:
				strContent += "TRS";
				break;
			case 2:
				strContent += "ORACLE";
				break;
			case 3:
				strContent += "MSSQL";
				break;
			case 4:
				strContent += "SYBASE";
				break;
			case 5:
				strContent += "DB2";
				break;
			case 6:
				strContent += "INFORMIX";
				break;
			case 7:
				strContent += "MYSQL";
				break;
			default:
				throw new WASException("10024#无效的数据库类型#Publish.generateConfigFile()#");
			}
			stream.print(strContent);
			stream.print(enter);
			stream.print("#系统数据源IP");
			stream.print(enter);
			strContent = "sysip=";
			strContent += sysDB.getIP();
			stream.print(strContent);
			stream.print(enter);
			stream.print("##系统数据源Port");
			stream.print(enter);
			strContent = "sysport=";
			strContent += sysDB.getPort();
			stream.print(strContent);
			stream.print(enter);
			stream.print("#系统数据源名");
			stream.print(enter);
			strContent = "sysdbname=";
			strContent += sysDB.getDBName();
			stream.print(strContent);
			stream.print(enter);
			stream.print("#系统数据源用户");
			stream.print(enter);
			strContent = "sysuser=";
			strContent += sysDB.getUser();
			stream.print(strContent);
			stream.print(enter);
			stream.print("#系统数据源口令");
			stream.print(enter);
			strContent = "syspasswd=";
			strContent += sysDB.getPassword();
			stream.print(strContent);
			stream.print(enter);
			stream.print("#是否调试,可选");
			stream.print(enter);
			// debug and isadmin are fixed at 0, and siteid is the id of the trswas_site row copyDB
			// produced.
			stream.print("debug=0");
			stream.print(enter);
			stream.print("#是否为管理台,发布的应用设置为0");
			stream.print(enter);
			stream.print("isadmin=0");
			stream.print(enter);
			stream.print("#发布的此站点的ID");
			stream.print(enter);
			strContent = "siteid=";
			strContent += String.valueOf(nAppID);
			stream.print(strContent);
			stream.print(enter);
		} catch (Exception ioe) {
			throw new WASException(
					"10069#对不起，在项目发布时生成应用的配置文件时发生普通异常#Publish.generateConfigFile()#"
							+ ioe.getMessage());
		} finally {
			// Both streams are closed in the finally block, and a close failure becomes code
			// 10071.
			try {
				if (out != null) {
					out.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ioe) {
				throw new WASException(
						"10071#对不起，在项目发布后关闭应用配置文件的输出流失败#Publish.generateConfigFile()#"
								+ ioe.getMessage());
			}
		}
		return bRet;
	}

	/**
	 * 发布
	 * 
	 * @param strPath
	 *            String 站点根目录
	 * @return boolean 成功true，否则false
	 */
	public boolean publishSite(String strPath) {
		// Drives a full publish: prePublish builds the preview tree, the nPublishType branch
		// copies data and files, and addProjectSite records the result.
		boolean bRet = true;
		Vector v_output = new Vector();
		int nAppID = 0;
		String strSrcPath = "";
		String strTargetPath = "";
		Connection conn = null;
		int nConnType = 0;
		try {
			// Prints a meta tag declaring GBK so that the HTML progress lines that follow are read
			// in that charset.
			System.out
					.println("<meta http-equiv='Content-Type' content='text/html; charset=GBK'>");
			System.out
					.println("<br><font color='blue'>发布开始：做发布前处理工作</font>");
			// One connection is held for the whole run and closed in the finally block.
			conn = (Connection) this.wasConfig.getSysConPool()
					.getSingleRDBConnection();
			if (conn == null)
				throw new WASException(
						"10032#从池中单独取一条连接失败！#Publish.publishSite()#");
			nConnType = this.wasConfig.getSysConPool().getType();
			WASSite wasSite = this.wasConfig.getSiteByID(nSiteID);
			if (wasSite == null) {
				System.out.println("<br><font color='red'>指定站点'" + nSiteID
						+ "'不存在#Publish.publishSite()</font>");
				return false;
			}
			System.out
					.println("<br><font color='blue'>开始发布前的文件处理工作</font>");
			// 发布前，对工程的文件按照
			// 工程目录 --> preview目录( 由程序自己拷贝 ) --> WEBAPP
			bRet = prePublish();
			// The source and target paths are built, and the target directory created, only when
			// prePublish succeeded. Otherwise the switch and the project-site step are both
			// skipped.
			if (bRet) {
				System.out
						.println("<br><font color='blue'>发布前处理工作完成，开始发布</font>");
				strSrcPath = this.wasConfig.getWorkingPath() + File.separator
						+ "preview" + File.separator + wasSite.getSitePath();
				strTargetPath = this.wasConfig.getWorkingPath() + File.separator
						+ "publish" + File.separator + strPath;
				// 创建目标文件夹
				File targetFile = new File(strTargetPath);
				if (!targetFile.exists())
					targetFile.mkdirs();
			}
			if (bRet) {
				// 1: copy data, write config, copy files, register in server.xml. 2: the same
				// without server.xml. 3: copy data, write config, build a WAR and export data. 4:
				// copy data only. 5: write config for nRepublishAppID and copy files. 6: copy
				// data, write config and copy files, ignoring copyFile's result.
				switch (nPublishType) {
				case 1:
					// 复制数据库文件

					System.out.println("<br>开始复制数据1");
					nAppID = copyDB(conn, nConnType, strPath);
					if (nAppID <= 0) {
						bRet = false;
						System.out.println("<br>数据复制失败！");
					} else {
						System.out.println("<br>数据复制成功完成");
						// 产生针对该Site的配置文件
						System.out.println("<br>开始生成应用配置文件");
						generateConfigFile(nAppID);
						System.out.println("<br>应用配置文件成功生成");
					}
					bRet = true;
					if (bRet && strPath != null) {
						// 将文件全部拷贝到目标目录下
						System.out.println("<br>开始复制目录" + strSrcPath
								+ "下的所有文件到目录" + strTargetPath + "下;");
						try {
							bRet = copyFile(strSrcPath, strTargetPath);
							System.out.println("<br>复制 从" + strSrcPath + " 到 "
									+ strTargetPath);
							System.out.println("<br>目录复制成功完成");
						} catch (Exception err) {
							System.out.println("<br><font color='red'>复制"
									+ strSrcPath + "到" + strTargetPath
									+ "出现异常" + err.getMessage() + "</font>");
						}
					}
					if (bRet) {
						// 将该Site产生的应用加进server.xml文件中去以便显示
						System.out.println("<br>添加应用配置到 server.xml 中");
						bRet = addAppToServerXML(strPath);
						if (bRet)
							System.out
									.println("<br>添加应用配置到 server.xml 成功完成");
						else
							System.out
									.println("<br><font color='red'>添加应用配置不成功，需要手工添加！</font>");
					}
					break;
				case 2:
					System.out.println("<br>开始复制数据2");
					nAppID = copyDB(conn, nConnType, strPath);
					if (nAppID <= 0) {
						bRet = false;
					} else {
						System.out.println("<br>数据复制成功完成");
						System.out.println("<br>开始生成应用配置文件");
						generateConfigFile(nAppID);
						System.out.println("<br>应用配置文件成功生成");
					}
					if (bRet && strPath != null) {
						// 将文件全部拷贝到目标目录下
						System.out.println("<br>开始复制目录" + strSrcPath
								+ "下的所有文件到目录" + strTargetPath + "下;");
						try {
							bRet = copyFile(strSrcPath, strTargetPath);
							System.out.println("<br>复制 从" + strSrcPath + " 到 "
									+ strTargetPath);
							System.out.println("<br>目录复制成功完成");
						} catch (Exception err) {
							System.out.println("<br><font color='red'>复制"
									+ strSrcPath + "到" + strTargetPath
									+ "出现异常" + err.getMessage() + "</font>");
						}
					}
					break;
				case 3:
					System.out.println("<br>开始复制数据3");
					nAppID = copyDB(conn, nConnType, strPath);
					if (nAppID <= 0) {
						bRet = false;
					} else {
						System.out.println("<br>数据复制成功完成");
						System.out.println("<br>开始生成应用配置文件");
						generateConfigFile(nAppID);
						System.out.println("<br>应用配置文件成功生成");
					}
					// 将应用打成war包
					if (bRet) {
						System.out
								.println("<br>开始应用打包，生成 WAR 文件");
						// The WAR is built from the preview directory, not from the publish
						// directory.
						bRet = saveToWAR(strPath);
						System.out.println("<br>应用打包成功完成");
					}
					// 导出数据库的发布内容
					if (bRet) {
						System.out.println("<br>开始数据导出");
						bRet = exportDB(strPath);
						if (bRet)
							System.out.println("<br>数据导出成功完成");
					}
					break;
				case 4:
					System.out.println("<br>开始复制数据4");
					nAppID = copyDB(conn, nConnType, strPath);
					break;
				case 5:
					if (strPath != null) {
						generateConfigFile(this.nRepublishAppID);
						System.out.println("<br>开始复制目录" + strSrcPath
								+ "下的所有文件到目录" + strTargetPath + "下5;");
						try {
							bRet = copyFile(strSrcPath, strTargetPath);
							System.out.println("<br>目录复制成功完成");
						} catch (Exception err) {
							System.out.println("<br><font color='red'>复制"
									+ strSrcPath + "到" + strTargetPath
									+ "出现异常" + err.getMessage() + "</font>");
						}
					}
					break;
				case 6:
					System.out.println("<br>开始复制数据6");
					nAppID = copyDB(conn, nConnType, strPath);
					generateConfigFile(nAppID);
					if (strPath != null) {
						System.out.println("<br>开始复制目录" + strSrcPath
								+ "下的所有文件到目录" + strTargetPath + "下;");
						try {
							copyFile(strSrcPath, strTargetPath);
							System.out.println("<br>目录复制成功完成");
						} catch (Exception err) {
							System.out.println("<br><font color='red'>复制"
									+ strSrcPath + "到" + strTargetPath
									+ "出现异常" + err.getMessage() + "</font>");
						}

					}
					break;
				}// end switch(nPulishType)
			}
			// 要在工程中发布该应用，并将该NAPPID,SITEID加入映射表中
			if (bRet && !this.bIncrement) {
				System.out.println("<br>添加工程发布站点");
				bRet = addProjectSite(nSiteID, nAppID, strPath);
				if (bRet)
					System.out.println("<br>工程站点维护成功完成");
			}
		} catch (WASException err) {
			// Any failure is printed and reported only as a false return, and the connection is
			// still closed in the finally block.
			System.out.println(err.getMessage() + "#Publish.publishSite()");
			return false;
		} catch (Exception err) {
			System.out.println(err.getMessage() + "#publishSite()");
			return false;
		} finally {
			try {
               if (conn != null)
                    conn.close();
			} catch ( SQLException err ) {
				System.out.println(
	                               "<br>关闭数据库连接失败"	+ err.getMessage() + "#Publish.publishSite()"
						);
			}
		}
		return bRet;
	}

	/**
	 * 将要发布的应用产生war包
	 * 
	 * @return boolean 成功为true
	 */
	public boolean saveToWAR(String strPath) throws WASException {
		// Zips the site's preview directory into working/publish/strPath/trswas.war.
		try {
			String strWARPath = this.wasConfig.getWorkingPath()
					+ File.separator + "preview" + File.separator
					+ this.wasConfig.getSiteByID(nSiteID).getSitePath();
			String strFilePath = this.wasConfig.getWorkingPath()
					+ File.separator + "publish" + File.separator + strPath
					+ File.separator + "trswas.war";
			System.out.println("<br>将目录：" + strWARPath
					+ "中的所有文件打包生成文件：" + strFilePath);
			ZipFile createzipfile = new ZipFile();
			createzipfile.createZipFile(strFilePath, strWARPath);
		} catch (WASException err) {
			throw err;
		}
		return true;
	}

	/**
	 * 在系统数据表trswas_project_site_admin中判断是否存在指定的路径
	 * 
	 * @param String
	 *            strPath 指定的路径
	 * @param Connection
	 *            conn 对应的系统数据库连接
	 * @param int
	 *            conPoolType 连接池的类型
	 * @return Boolean 存在则返回true，否则返回false
	 */
	public static boolean existPath(String strPath, Connection conn,
			int conPoolType) throws WASException {
		// Returns true when at least one trswas_project_site_admin row has this sitepath. It
		// closes its own result set and statement but leaves the caller's connection open.
		String strSql = "select sitepath from trswas_project_site_admin where sitepath=?";
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		try {
			pre_sta = DataSourceOperation.prepareStatement(conn, strSql, conPoolType);
			pre_sta.setString(1, strPath);
			rs = pre_sta.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception ex) {
			throw new WASException(
					"10059#对不起，在项目发布时判断是否已经存在该路径出现异常！#Publish.existPath#"
							+ ex.getMessage());
		} finally {
			if (rs != null)
				DataSourceOperation.close(rs);
			if (pre_sta != null)
				DataSourceOperation.close(pre_sta);
		}
	}

	/**
	 * 将strContent字符串中第一次出现的strSrc替换为strDes
	 * 
	 * @param String
	 *            strContent 替换的原字符串
	 * @param String
	 *            strSrc 被替换的字符串
	 * @param String
	 *            strDes 替换的字符串
	 * @return String
	 */
	public String replace(String strContent, String strSrc, String strDes)
			throws WASException {
		// Replaces only the first occurrence, so replace("a-b-c", "-", "+") gives "a+b-c". A null
		// strContent throws code 9999, and a strSrc that is absent or null fails in indexOf or
		// substring and is also rethrown as 9999.
		try {
			int indexid = 0;
			int srcLen = 0;
			StringBuffer strRet = new StringBuffer("");
			String strTurn = null;
			if (strSrc != null) {
				srcLen = strSrc.length();
			}
			if (strContent == null)
				throw new WASException("9999#被修改的串为空#publish.replace#");
			indexid = strContent.indexOf(strSrc);
			strRet.append(strContent.substring(0, indexid));
			strRet.append(strDes);
			strRet.append(strContent.substring(indexid + srcLen));
			strTurn = strRet.toString();
			return strTurn;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception e) {
			throw new WASException("9999#替换" + strSrc + "为" + strDes
					+ "出现异常！#Publish.replace#");
		}
	}

	/**
	 * 获取发布时某一段固定的代码
	 * 
	 * @param String
	 *            strCodeFileName 文件名
	 * @return String 获取的代码，如果为空表示出现异常
	 */
	public String getCode(String strCodeFileName) {
		// 固定代码都存在code子目录下
		String strFileName = "";
		// Snippet files are read from the code directory under the working path, using the same
		// encoding fallback as replaceMarkFile.
		String strContent = "";
		File mfile = null;
		String strEncoding = "";
		try {
			strFileName = this.wasConfig.getWorkingPath() + File.separator
					+ File.separator + "code" + File.separator + strCodeFileName;
			strEncoding = this.wasConfig.getEncodingType();
			if (strEncoding == null || strEncoding.equals("")) {
				strEncoding = (System.getProperty("file.encoding"));
			}
			if (strEncoding == null || strEncoding.equals("")) {
				strEncoding = "GBK";
			}
			mfile = new File(strFileName);
			// A missing file, a directory or a read error all yield "", which callers append as
			// nothing.
			if (!mfile.exists()) {
				System.out
						.println("<br>文件：" + strFileName + "不存在#getCode()");
				return "";
			}
			if (mfile.isFile()) {
				strContent = FileOperation.getStringFromFile(strFileName,
						strEncoding);
			}
		} catch (Exception e) {
			System.out
					.println("<br>获取发布时某一段固定的代码" + strCodeFileName + "时出现异常");
			strContent = "";
		}
		return strContent;
	}
	/**
	 * When 0, prePublish deletes the preview directory first and copyFile empties existing target
	 * directories. Other values leave existing files and copy over them.
	 */
	public int  iFilePublishType = 0;
	/**
	 * 发布时候，将工程下对应的文件复制到预览目录下
	 * 
	 * @return boolean 成功为true，否则为false
	 */
	public boolean prePublish() throws WASException {
		// Rebuilds preview/sitePath from working/sitePath in steps. It copies the raw tree,
		// rewrites site-map pages with converted tags, then adds the common WEB-INF, login.jsp
		// (non-anonymous sites only), error.jsp and images.
		String strProjectPath = "";
		String strPreviewPath = "";
		File projectFile = null;
		File previewFile = null;
		Vector v_SiteMapIDs = new Vector();
		SiteMapNode tempNode = null;
		String strIndexFileName = "";
		String strFileName = "";
		String strTargetFileName = "";
		String strSrcPath = "";
		String strTargetPath = "";
		File tempFile = null;
		String strEncodeType = "GBK";
		boolean bRet = false;
		try {
			WASSite wasSite = this.wasConfig.getSiteByID(nSiteID);
			if (wasSite == null) {
				System.out.println("<br><font color='red'>指定站点'" + nSiteID
						+ "'不存在#Publish.publishSite()</font>");
				return false;
			}
			strEncodeType = Util.getNotNull(this.wasConfig.getEncodingType(), 1, "GBK");
			strProjectPath = this.wasConfig.getWorkingPath() + File.separator
					+ "working" + File.separator + wasSite.getSitePath();
			strPreviewPath = this.wasConfig.getWorkingPath() + File.separator
					+ "preview" + File.separator + wasSite.getSitePath();
			projectFile = new File(strProjectPath);
			previewFile = new File(strPreviewPath);
			// A missing project directory aborts with an exception rather than a false return.
			if (!projectFile.exists()) {
				System.out
						.println("<br>对不起，项目对应的目录不存在或已经被删除，发布失败！");
				throw new WASException("XXXX#存放项目的目录"
						+ wasSite.getSitePath()
						+ "已经不存在#Publish.publishSite#");
			}
			// 首先删除preview目录下的内容
			if (previewFile.exists() && iFilePublishType == 0) {
				System.out.println("<br>开始删除项目文件对应的预览目录：");
				deleteFiles(previewFile);
				System.out.println("<br>删除preview下目录：" + wasSite.getSitePath()
						+ "成功！");
			}
			// 1.将project下东西复制到preview目录下
			try {
				// This raw copy includes the unconverted pages, which step 2 overwrites with
				// converted versions.
				copyFile(strProjectPath, strPreviewPath);
				System.out.println("<br>复制 从" + strProjectPath + " 到 "
						+ strPreviewPath);
			} catch (Exception e) {
				System.out.println("<br><font color='red'>复制" + strProjectPath
						+ "到" + strPreviewPath + "出现异常" + e.getMessage()
						+ "</font>");
				throw new WASException("XXX#对不起，在发布前将项目对应文件复制到预览目录时发生普通异常#putlish.prePublish#"
						+ e.getMessage());
			}
			// 2.替换preview目录下的文件中的置标
			SiteMapTree m_SiteMapTree = wasSite.getSiteMapTree();
			if (m_SiteMapTree == null) {
				System.out
						.println("<br><font color='red'>指定项目树不存在#Publish.publishSite()</font>");
				return false;
			}
			// Collects the site-map node ids under the root into v_SiteMapIDs, and the loop then
			// handles each node once.
			m_SiteMapTree.getAllSonsID(m_SiteMapTree.getRootNode().getID(),
					v_SiteMapIDs, true);
			for (int i = 0; i < v_SiteMapIDs.size(); i++) {
				tempNode = (SiteMapNode) m_SiteMapTree
						.getNode(((Integer) v_SiteMapIDs.elementAt(i))
								.intValue());
				// 首先判断是否为主页
				if (tempNode.getIsHome() == 1) {
					// 有上两级节点时加上父节点的路径
					if (tempNode.getParentNode() != null
							&& tempNode.getParentNode().getParentNode() != null) {
						strIndexFileName = ((SiteMapNode) tempNode
								.getParentNode()).getPath()
								+ System.getProperty("file.separator")
								+ tempNode.getSiteMapFile();
					} else {
						strIndexFileName = tempNode.getSiteMapFile();
					}
				}

				if (tempNode.getType() == 0) {
					// 该类节点只在预览目录下建立对应的目录
					strTargetFileName = this.wasConfig.getWorkingPath()
							+ File.separator + "preview" + File.separator
							+ wasSite.getSitePath() + File.separator
							+ tempNode.getPath();
					tempFile = new File(strTargetFileName);
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}
				} else {
					// 其余节点替换置标后生成到预览目录下
					strFileName = this.wasConfig.getWorkingPath()
							+ File.separator + "working" + File.separator
							+ wasSite.getSitePath() + File.separator
							+ ((SiteMapNode) tempNode.getParentNode())
									.getPath() + File.separator
							+ tempNode.getSiteMapFile();
					strTargetFileName = this.wasConfig.getWorkingPath()
							+ File.separator + "preview" + File.separator
							+ wasSite.getSitePath() + File.separator
							+ ((SiteMapNode) tempNode.getParentNode())
									.getPath() + File.separator
							+ tempNode.getSiteMapFile();
					// 强制全部替换文件
					if (new File(strTargetFileName).exists()) {
						try {
							this.deleteFiles(new File(strTargetFileName));
						} catch (Exception e) {
							System.out.println("<br><font color='red'>删除sitemap文件"
									+ strTargetFileName + "出现异常！"
									+ e.getMessage() + "</font>");
						}
					}
					// Failures are per page: an exception is printed and the loop continues, and a
					// false result from replaceMarkFile is not checked.
					try {
						replaceMarkFile(strFileName, strTargetFileName, (Integer) v_SiteMapIDs
								.elementAt(i));
					} catch (Exception e) {
						System.out
								.println("<br><font color='red'>处理sitemap文件'"
										+ strFileName + "'出现异常"
										+ e.getMessage() + "</font>");
					}
				}
			}
			// From here on, failures in the common-file steps are only printed and do not change
			// the true result.
			bRet = true;
			// 3.将 working目录下common下的WEB-INF目录拷贝到preview目录下
			if (bRet) {
				strSrcPath = this.wasConfig.getWorkingPath() + File.separator
						+ "working" + File.separator + "common"
						+ File.separator + "WEB-INF";
				strTargetPath = this.wasConfig.getWorkingPath()
						+ File.separator + "preview" + File.separator
						+ wasSite.getSitePath() + File.separator + "WEB-INF";
				try {
					System.out.println("<br>处理应用的类和配置文件，开始从" + strSrcPath
							+ " 复制到 " + strTargetPath);
					copyFile(strSrcPath, strTargetPath);
					System.out.println("<br>复制 从" + strSrcPath + " 到 "
							+ strTargetPath);
				} catch (Exception e) {
					System.out.println("<br><font color='red'>复制" + strSrcPath
							+ "到" + strTargetPath + "出现异常" + e.getMessage()
							+ "</font>");
				}

				// 4.如果是非公用站点的话，将common下sitemap目录下的login.jsp文件拷贝到preview目录下
				if (!wasSite.getIsAnony()) {
					strSrcPath = this.wasConfig.getWorkingPath()
							+ File.separator + "working" + File.separator
							+ "common" + File.separator + "sitemap"
							+ File.separator + "login.jsp";
					strTargetPath = this.wasConfig.getWorkingPath()
							+ File.separator + "preview" + File.separator
							+ wasSite.getSitePath() + File.separator
							+ "login.jsp";
					try {
						// The login template's @HOMEINDEX@ placeholder gets the home page name,
						// with backslashes turned into forward slashes. For example,
						// "news\index.jsp" becomes "news/index.jsp", and "index.jsp" is the
						// fallback argument given to Util.getNotNull.
						String strFileContent = FileOperation
								.getStringFromFile(strSrcPath, strEncodeType);
						// 首先删除已经存在的文件
						if (FileOperation.jdFileExist(strTargetPath, 0) == 0) {
							FileOperation.deleteFile(strTargetPath);
						}
						if (FileOperation.createFile(strTargetPath)) {
							strIndexFileName = Util.getNotNull(
									strIndexFileName, 1,
									"index.jsp");
							strFileContent = Util.replaceString(
									strFileContent, "@HOMEINDEX@",
									Util.replaceString(
											strIndexFileName, "\\", "/"));
							FileOperation.writeStringToFile(strFileContent,
									strEncodeType, strTargetPath);
						} else {
							System.out.println("<br>由于创建文件" + strSrcPath
									+ "失败，为系统添加默认的用户的登陆页面失败！");
						}
					} catch (Exception e) {
						System.out.println("<br><font color='red'>复制"
								+ strSrcPath + "到" + strTargetPath + "出现异常"
								+ e.getMessage() + "</font>");
					}
				}
				// 5.将common下sitemap目录下的error.jsp文件拷贝到preview目录下
				strSrcPath = this.wasConfig.getWorkingPath() + File.separator
						+ "working" + File.separator + "common"
						+ File.separator + "sitemap" + File.separator
						+ "error.jsp";
				strTargetPath = this.wasConfig.getWorkingPath() + File.separator
						+ "preview" + File.separator + wasSite.getSitePath()
						+ File.separator + "error.jsp";
				try {
					// 首先删除已经存在的文件
					if (FileOperation.jdFileExist(strTargetPath, 0) == 0) {
						FileOperation.deleteFile(strTargetPath);
					}
					if(FileOperation.createFile(strTargetPath)){
						String strFileContent = FileOperation.getStringFromFile(
								strSrcPath, strEncodeType);
						FileOperation.writeStringToFile(strFileContent,
								strEncodeType, strTargetPath);
					}else{
						System.out.println("<br>由于创建文件" + strSrcPath
							+ "失败，所以为系统添加默认的错误页失败！");
					}
					System.out.println("<br>复制 从" + strSrcPath + " 到 "
							+ strTargetPath);
					System.out.println("<br>复制错误页");
				} catch (Exception e) {
					System.out.println("<br><font color='red'>复制" + strSrcPath
							+ "到" + strTargetPath + "出现异常" + e.getMessage()
							+ "</font>");
				}
				// 6.将common下的images目录拷贝到preview目录下
				strSrcPath = this.wasConfig.getWorkingPath() + File.separator
						+ "working" + File.separator + "common"
						+ File.separator + "images";
				strTargetPath = this.wasConfig.getWorkingPath() + File.separator
						+ "preview" + File.separator + wasSite.getSitePath()
						+ File.separator + "images";
				// 首先判断目标文件夹是否存在，如果不存在则创建该文件夹
				File fdir = new File(strTargetPath);
				if (!fdir.exists()) {
					fdir.mkdirs();
				}
				try {
					copyFile(strSrcPath, strTargetPath);
					System.out.println("<br>复制 从" + strSrcPath + " 到 "
							+ strTargetPath);
					System.out.println("<br>复制应用端图片");
				} catch (Exception e) {
					System.out.println("<br><font color='red'>复制" + strSrcPath
							+ "到" + strTargetPath + "出现异常" + e.getMessage()
							+ "</font>");
				}
			}
		} catch (WASException eWAS) {
			// WASExceptions are rethrown unchanged, and other exceptions become code 10072.
			throw eWAS;
		} catch (Exception ex) {
			throw new WASException("10072#对不起，在发布前处理应用内容时发生普通异常#Publist.prePublist#"
					+ ex.getMessage());
		}
		return bRet;
	}

	public String strPath = "";

	/**
	 * 添加一条记录到日志标识表中
	 * 
	 * @param nAppID
	 * @throws WASException
	 */
	public void insertlogid(int nAppID) throws WASException {
		// Inserts one trswas_logid row in which both siteid and id are nAppID and the five log id
		// columns are 1.
		ConPool oSysConPool = null;
		String strSQL = "INSERT INTO trswas_logid"
				+ "(siteid,errorlogid,accesslogid,titlelogid,countlogid,operationlogid,id)"
				+ " VALUES(?,?,?,?,?,?,?)";
		Vector oMetaVector = new Vector();
		Vector oMetaTypeVector = new Vector();
		// 执行sql语句
		try {
			oSysConPool = this.wasConfig.getSysConPool();
			// Values are passed as strings, each paired with the type name "int", in the same
			// order as the placeholders in the column list.
			oMetaVector.addElement(String.valueOf(nAppID));
			oMetaTypeVector.addElement("int");
			oMetaVector.addElement(String.valueOf(1));
			oMetaTypeVector.addElement("int");
			oMetaVector.addElement(String.valueOf(1));
			oMetaTypeVector.addElement("int");
			oMetaVector.addElement(String.valueOf(1));
			oMetaTypeVector.addElement("int");
			oMetaVector.addElement(String.valueOf(1));
			oMetaTypeVector.addElement("int");
			oMetaVector.addElement(String.valueOf(1));
			oMetaTypeVector.addElement("int");
			oMetaVector.addElement(String.valueOf(nAppID));
			oMetaTypeVector.addElement("int");
			// Runs the insert through CommonTools on the system connection pool. Exceptions other
			// than WASException print a stack trace when debug bit 2 is set and are rethrown as
			// WASException.
			CommonTools.doExecUpdateSql(oSysConPool, strSQL, oMetaVector, oMetaTypeVector);
		} catch (WASException eWAS) {
			throw eWAS;
		} catch (Exception ex) {
			if ((WASDebug.getDebugLevel() & 2) != 0) {
				ex.printStackTrace(System.out);
			}
			throw new WASException("XXX#对不起，在向表trswas_logid插入记录时发生普通异常#Publish.insertlogid#"
					+ ex.getMessage());
		}
	}
}
