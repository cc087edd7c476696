/*
 * Sends the records chosen from a search result set as a recommendation e-mail, then either
 * redirects to a local URL or prints a short HTML confirmation. service checks the loaded
 * configuration, the user's channel and the permission. It reads the mail fields and record
 * selectors from the request, then calls mailRecords for the text body and mailBits for the file
 * attachments over the same row ranges. It then builds a MIME message with the body part first and
 * the attachments after it, and sends it over authenticated SMTP. Any failure becomes a
 * WASException that is forwarded to an error page, and the result set is freed in the finally
 * block.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;

public class Sendmail extends HttpServlet {
	private static final long serialVersionUID = 3358594470014742047L;

	/**
	 * Builds the plain-text body for rows iBegin to iEnd inclusive. The rows are 1-based and are
	 * passed to moveTo as row - 1. Each row starts with a dashed separator line, and each listed
	 * column adds a 【name】: label. The value and a CRLF follow only when the value is non-null and
	 * the column is not binary. A null column list yields an empty string, and when iBegin exceeds
	 * iEnd no rows are added.
	 */
	private String mailRecords(WASResultSet wasResultSet, int iBegin, int iEnd, String[] strMailCols) throws WASException {
		int iMailCount;
		String strMailText = "";
		int iColumnType;
		String strValue;
		if (strMailCols == null)
			return "";
		try {
			iMailCount = strMailCols.length;
			for (int row = iBegin; row <= iEnd; row++) {
				strMailText = strMailText + "------------------------------------------------------------\r\n";
				for (int col = 0; col < iMailCount; col++) {
					strMailText += "【" + strMailCols[col] + "】" + ":";
					if (wasResultSet.moveTo(0, row - 1)) {
						iColumnType = wasResultSet.getColumnType(strMailCols[col]);
						// column type 69 holds binary objects, which are sent as attachments instead
						if (iColumnType != 69) {
							strValue = wasResultSet.getString(strMailCols[col]);
							if (strValue != null) {
								strMailText += strValue;
								strMailText += "\r\n";
							}
						}
					}
				}
			}
			return strMailText;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception maile) {
			throw new WASException(1001 + "#" + "组合邮件正文内容时出现异常" + "#Sendmail.mailRecords#" + maile.getMessage(), maile);
		}
	}

	/**
	 * Collects one MimeBodyPart for each stored file of each binary column over rows iBegin to
	 * iEnd. It uses the same 1-based row mapping as mailRecords, so the text and the attachments
	 * cover the same records. A null column list yields an empty Vector.
	 */
	private Vector mailBits(WASResultSet wasResultSet, int iBegin, int iEnd, int iMultiNo, String[] strMailCols) throws WASException {

		int iMailCount;
		if (strMailCols == null)
			return new Vector();

		int iColumnType;
		String strFileName;
		Vector vAttachFilePart = new Vector();
		try {
			iMailCount = strMailCols.length;
			for (int row = iBegin; row <= iEnd; row++) {
				for (int col = 0; col < iMailCount; col++) {
					if (wasResultSet.moveTo(0, row - 1)) {
						iColumnType = wasResultSet.getColumnType(strMailCols[col]);
						// column type 69 holds binary objects, each one becomes an attachment
						if (iColumnType == 69) {
							for (int fileIndex = 0, fileCount = wasResultSet.getBinaryObjectCount(strMailCols[col]); fileIndex < fileCount; fileIndex++) {
								strFileName = wasResultSet.getFile(strMailCols[col], fileIndex);
								File file = new File(strFileName);
								MimeBodyPart attachFilePart = new MimeBodyPart();

								// FileDataSource reads the file from disk when the message is
								// written out, so the file must still exist at send time.
								FileDataSource fds = new FileDataSource(strFileName);
								attachFilePart.setDataHandler(new DataHandler(fds));

								// The file name is written as an RFC 2047 encoded word, with the
								// GBK bytes in Base64, so non-ASCII names survive in the MIME
								// header.
								attachFilePart.setFileName("=?gbk?B?" + Base64.encodeBase64String(file.getName().getBytes("gbk")) + "?=");
								vAttachFilePart.add(attachFilePart);
							}
						}
					}
				}
			}
			return vAttachFilePart;
		} catch (WASException wase) {
			throw wase;
		} catch (Exception maile) {
			throw new WASException(1001 + "#" + "组合MimeBodyPart向量时出现异常" + "#Sendmail.mailBits#" + maile.getMessage(), maile);
		}
	}

	/**
	 * Replaces & first so that the ampersands of the entities added afterwards are not escaped
	 * again: < becomes &lt;, whereas escaping & last would turn that into &amp;lt;.
	 */
	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Every request method takes this path, because service is overridden directly instead of
	 * doGet or doPost.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletContext application = getServletContext();
		HttpSession session = request.getSession(true);
		AppConfig appConfig = null;
		ConfigData configData = null;
		LoginConfig loginConfig = null;
		SearchData searchData = null;
		WASResultSet wasRS;
		String strCurrentChannel = null;
		String strMailContent = "";
		String strMultiNo = "0";
		String[] strRecIDs;
		String[] strTempArray = null;
		Vector vAttachFilePart = new Vector();
		try {
			// Both configurations must already be stored in the application context under
			// appconfig and wasconfig; if either is absent, the request fails with code 1002.
			appConfig = (AppConfig) application.getAttribute("appconfig");
			if (appConfig == null)
				throw new WASException(1002 + "#" + "配置尚未加载完成" + "#Search.Service#");
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null)
				throw new WASException(1002 + "#" + "配置尚未加载完成" + "#Search.Service#");
			loginConfig = WASTools.loadLoginConfig(session, configData);
			searchData = WASTools.getSearchDataFromRequest(request);
			String strChannelID = WASTools.getChannelID(loginConfig, searchData, "");
			ChannelNode channelNode = WASTools.getChannel(configData, strChannelID);
			// The current channel is recorded on the login config before the permission check, and
			// it later supplies the channel prefix of error log lines.
			loginConfig.setCurrentChannel(strChannelID);
			// Permission is checked only when the application configuration enables it.
			if (appConfig.getCheckPermit())
				PTools.checkPermit(loginConfig, searchData, configData, 2);
			// A channel whose check type is 0 is refused as stopped.
			if (channelNode.getCheckType() == 0)
				throw new WASException("1001#" + "频道" + channelNode.getChannelName() + "已经停用！" + "#Sendmail.Service#");

			strMultiNo = RequestOperation.getParameter(request, "multino");
			if (strMultiNo == null)
				strMultiNo = "0";
			// multino is parsed in base 10 and negative values are clamped to 0. A non-numeric
			// value throws NumberFormatException, which the generic handler below wraps.
			int iMultiNo = Integer.parseInt(strMultiNo, 10);
			if (iMultiNo < 0) {
				iMultiNo = 0;
			}

			// The result set obtained here is released in the finally block through
			// freeWASResultSet(request).
			wasRS = WASTools.getWASResultSet(request, appConfig, configData, loginConfig, searchData, "");

			String strEncoding = WASEncoding.getEncodingType("sendmail");
			// Host, account and password must be non-blank, while the sender address is used as
			// configured without a check.
			String strHost = configData.getSMTPServer();
			if (strHost == null || strHost.trim().equals(""))
				throw new WASException(1001 + "#SMTP服务器地址为空#Sendmail#");
			String strFromMail = configData.getMailAddress();
			String strUser = configData.getMailAccount();
			if (strUser == null || strUser.trim().equals(""))
				throw new WASException(1001 + "#邮件发送用户名为空#Sendmail#");
			String strPasswd = configData.getMailPwd();
			if (strPasswd == null || strPasswd.trim().equals(""))
				throw new WASException(1001 + "#邮件发送密码为空#Sendmail#");
			// Only to is required; from, cc and reply default to empty strings, so the later
			// equals checks need no null test.
			String strTo = RequestOperation.getParameter(request, "to");
			if (strTo == null)
				throw new WASException(1003 + "#" + "未指定收件人地址" + "#Search.Service#");
			String strFrom = RequestOperation.getParameter(request, "from");
			if (strFrom == null)
				strFrom = "";
			String strCc = RequestOperation.getParameter(request, "cc");
			if (strCc == null)
				strCc = "";
			String strReply = RequestOperation.getParameter(request, "reply");
			if (strReply == null)
				strReply = "";
			String strSubject = RequestOperation.getParameter(request, "subject");
			// An absent or empty subject falls back to a default naming the sender, and the same
			// sender name opens the body text.
			if (strSubject == null || strSubject.equals(""))
				strSubject = "来自您朋友" + strFrom + "的推荐";
			strMailContent = strMailContent + "以下是您朋友" + strFrom + "给您推荐的内容\r\n";
			String strComment = RequestOperation.getParameter(request, "comment");
			if (strComment == null)
				strComment = "";

			// Mail fields take precedence, and the detail fields are used only when the result set
			// defines no mail fields.
			String[] strMailCols = wasRS.getMailFields();
			if (strMailCols == null) {
				strMailCols = wasRS.getDetailFields();
			}

			// Each selector takes one of three forms. all, in any case, mails records 1 to
			// getRecordCount and ends the loop, and a-b mails the inclusive range. Anything else
			// is split on commas and semicolons into single record numbers. For example, 3-5 mails
			// rows 3, 4 and 5, and 2,7;9 mails rows 2, 7 and 9. A non-numeric part throws
			// NumberFormatException.
			strRecIDs = searchData.getSRecords();
			if (strRecIDs != null) {
				for (int i = 0; i < strRecIDs.length; i++) {
					if (strRecIDs[i].equalsIgnoreCase("all")) {
						strMailContent = strMailContent + mailRecords(wasRS, 1, (int) wasRS.getRecordCount(), strMailCols);
						vAttachFilePart = mailBits(wasRS, 1, (int) wasRS.getRecordCount(), iMultiNo, strMailCols);
						break;
					}
					int iMinusIndex = strRecIDs[i].indexOf('-');
					if (iMinusIndex != -1) {
						String strTemp = strRecIDs[i].substring(0, iMinusIndex);
						int iBegin = Integer.parseInt(strTemp);
						strTemp = strRecIDs[i].substring(iMinusIndex + 1);
						int iEnd = Integer.parseInt(strTemp);
						strMailContent = strMailContent + mailRecords(wasRS, iBegin, iEnd, strMailCols);
						vAttachFilePart.addAll(mailBits(wasRS, iBegin, iEnd, iMultiNo, strMailCols));
					} else {
						String[] strSep = { ",", ";" };
						strTempArray = PTools.splitString(strRecIDs[i], strSep);
						if (strTempArray != null && strTempArray.length > 0) {
							for (int j = 0; j < strTempArray.length; j++) {
								int iBegin = Integer.parseInt(strTempArray[j]);
								strMailContent = strMailContent + mailRecords(wasRS, iBegin, iBegin, strMailCols);
								vAttachFilePart.addAll(mailBits(wasRS, iBegin, iBegin, iMultiNo, strMailCols));
							}
						}
					}
				}
			}

			try {
				Properties prop = new Properties();
				prop.put("mail.smtp.host", strHost);
				prop.put("mail.smtp.auth", "true");

				// mail.smtp.auth makes the SMTP transport log in with the account and password
				// given to connect below.
				Session mailSession = Session.getDefaultInstance(prop, null);
				MimeMessage msg = new MimeMessage(mailSession);
				// The configured address is the From address, and the request's from value
				// supplies only the display name, encoded with the sendmail encoding.
				msg.setFrom(new InternetAddress(strFromMail, strFrom, strEncoding));

				String[] strAddress = null;
				// Addresses are separated by semicolons, and each address also serves as its own
				// display name. CC and Reply-To below follow the same pattern but are set only
				// when non-empty.
				strAddress = PTools.splitStringWithoutCommon(strTo, ";");
				if (strAddress != null && strAddress.length > 0) {
					InternetAddress[] mailAddress = new InternetAddress[strAddress.length];
					for (int m = 0; m < strAddress.length; m++) {
						mailAddress[m] = new InternetAddress(strAddress[m], strAddress[m], strEncoding);
					}
					msg.setRecipients(Message.RecipientType.TO, mailAddress);
				}
				strAddress = null;
				if (!strCc.equals("")) {
					strAddress = PTools.splitStringWithoutCommon(strCc, ";");
				}
				if (strAddress != null && strAddress.length > 0) {
					InternetAddress[] mailAddress = new InternetAddress[strAddress.length];
					for (int m = 0; m < strAddress.length; m++) {
						mailAddress[m] = new InternetAddress(strAddress[m], strAddress[m], strEncoding);
					}
					msg.setRecipients(Message.RecipientType.CC, mailAddress);
				}
				strAddress = null;
				if (!strReply.equals("")) {
					strAddress = PTools.splitStringWithoutCommon(strReply, ";");
				}
				if (strAddress != null && strAddress.length > 0) {
					InternetAddress[] mailAddress = new InternetAddress[strAddress.length];
					for (int m = 0; m < strAddress.length; m++) {
						mailAddress[m] = new InternetAddress(strAddress[m], strAddress[m], strEncoding);
					}
					msg.setReplyTo(mailAddress);
				}

				msg.setSubject(strSubject, strEncoding);
				msg.setSentDate(new Date());

				// The comment is appended last, so the body reads greeting, records, then comment.
				// The text part is added before the attachments, so it is the first part of the
				// multipart.
				strMailContent = strMailContent + "推荐评语:" + strComment;
				MimeBodyPart mbp = new MimeBodyPart();
				mbp.setText(strMailContent, strEncoding);
				Multipart mp = new MimeMultipart();
				mp.addBodyPart(mbp);

				if (vAttachFilePart != null && vAttachFilePart.isEmpty() == false) {
					for (int i = 0; i < vAttachFilePart.size(); i++)
						mp.addBodyPart((MimeBodyPart) vAttachFilePart.elementAt(i));
				}

				msg.setContent(mp);

				// saveChanges updates the derived headers, such as Message-ID and content types,
				// before the message is sent.
				msg.saveChanges();
				Transport transport = mailSession.getTransport("smtp");
				try {
					// Connecting with explicit host and credentials and closing in finally
					// releases the SMTP connection even when sending fails.
					transport.connect(strHost, strUser, strPasswd);
					transport.sendMessage(msg, msg.getAllRecipients());
				} finally {
					transport.close();
				}
			} catch (AddressException adde) {
				throw new WASException(1001 + "#发送邮件时分析邮件地址错#Sendmail#" + adde.getMessage(), adde);
			} catch (MessagingException msge) {
				throw new WASException(1001 + "#发送邮件时初始化参数错#Sendmail#" + msge.getMessage(), msge);
			}

			String strUrl = RequestOperation.getParameter(request, "url");
			// Redirects only to URLs that Login.isLocalURL accepts, using status 301 and a
			// Location header; otherwise the confirmation page is written in the mail encoding.
			if (strUrl != null && !strUrl.equals("") && Login.isLocalURL(request, strUrl)) {
				response.setStatus(301);
				response.setHeader("Location", strUrl);
			} else {
				PrintWriter out;
				response.setContentType("text/html;charset=" + strEncoding);
				out = response.getWriter();
				out.println("<html><head><title>推荐</title></head><body>");
				// Recipient strings come from the request, so they are HTML-escaped before being
				// echoed.
				out.print("邮件已经顺利的发送给了" + escapeHtml(strTo) + "<br>");
				if (!strCc.equals(""))
					out.print("并顺利抄送给了" + escapeHtml(strCc) + "<br>");
				out.println("</body></html>");
			}

		} catch (WASException wase) {
			// Errors are tagged with this servlet's name and logged with the current channel as a
			// prefix. They are then forwarded to the error page that PTools.whenException picks.
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session, request, appConfig, wase);
			strCurrentChannel = ((loginConfig != null) ? (loginConfig.getCurrentChannel() + " ") : "");
			Log4JTool.error(strCurrentChannel + wase.getMessage(), loginConfig, request, wase);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} catch (Exception e) {
			// Unexpected exceptions are wrapped with code 1001 so they take the same error-page
			// path; the original exception is the one passed to the log.
			WASException wase = new WASException(1001 + "#" + "发送推荐邮件操作出现异常" + "#SendMail.service#" + e.getMessage(), e);
			wase.setErrorServlet(this.getServletName());
			String errorFile = PTools.whenException(session, request, appConfig, wase);
			strCurrentChannel = ((loginConfig != null) ? (loginConfig.getCurrentChannel() + " ") : "");
			Log4JTool.error(strCurrentChannel + wase.getMessage(), loginConfig, request, e);
			request.getRequestDispatcher(errorFile).forward(request, response);
		} finally {
			try {
				// Freeing runs on success and failure alike, and its own exceptions are swallowed
				// so they cannot replace the response already sent or forwarded.
				WASTools.freeWASResultSet(request);
			} catch (Exception x) {
			}
		}
	}
}
