/*
 * Restores database records from backup files in one directory. importAll opens a connection from
 * the WASConfig system pool and closes it afterwards, while the package-private overload uses the
 * caller's connection; site, user, configuration and log files are read in that order and absent
 * ones skipped. importFile reads line by line, looks up each section header in SECTIONS for column
 * types and names, and hands each completed record to importRecord, which splits it on '#',
 * deletes the row with the same first-column value and inserts the new values with typed bindings.
 * Parse and SQL failures stop the import with a WASException.
 */
package com.calbedor.was;

import com.calbedor.was.config.WASConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * 导入Export生成的备份文件，把其中的记录写回系统库。
 * 备份文件由若干段组成：一行"[表名]"开始一段，其后每行"rec=值1#值2#..."是一条记录，
 * 各值的顺序与Export导出该表时的字段顺序相同。每条记录先按主键(第一个字段)删除库中已有的记录再插入。
 */
public class Import
{
	/**
	 * 各段的表名、字段类型(I整数，S字符串，D日期)和Export写出的字段(按顺序)。
	 * 日志表的段名后带站点号，例如"[trswas_accesslog_5]"，按前缀"trswas_accesslog_"查找。
	 */
	private static final String[][] SECTIONS = {
		{"trswas_channel_admin", "IIIIIIIIIIIISSSSSSSSSSSSSSSSDD",
			"id,channeltype,trsdatasourceid,datasourceid,costtype,level,parentid,sonid,preid,nextid,styleid,wcmsiteid,channelname,sql,trstables,tablenames,orderby,allfields,title,giveto,detailcost,downloadcost,soucrefilecost,treename,lastchangeuser,publishstate,encodingtype,memo,establishtime,lastchangetime"},
		{"trswas_countlog", "IIIISSSSD",
			"id,prevalue,value,valuechange,ip,operatorname,username,operation,opertime"},
		{"trswas_datasource_admin", "IIIISSSSSSSSSSDD",
			"id,datasourcetype,minconnect,maxconnect,datasourcename,builder,ip,port,user,password,db,datapath,lastchangeuser,memo,establishtime,lastchangetime"},
		{"trs_grant", "IISS",
			"grantid,level,grantname,memo"},
		{"trs_group", "ISS",
			"groupid,groupname,memo"},
		{"trswas_groupchanneldatasource_admin", "IIIIII",
			"id,groupid,channelid,trsdatasourceid,datasourceid,type"},
		{"trs_groupgrantresource", "IIII",
			"id,groupid,grantid,resourceid"},
		{"trs_grouprole", "III",
			"id,groupid,roleid"},
		{"trs_groupuser", "III",
			"id,groupid,userid"},
		{"trswas_navigate_admin", "IIIIIIIISSSS",
			"id,nodetype,channelid,parentid,sonid,preid,nextid,level,nodename,treename,target,url"},
		{"trs_resource", "IIISS",
			"resourceid,resourcetypeid,detailresourceid,resourcename,memo"},
		{"trs_resourcetype", "ISS",
			"resourcetypeid,resourcetypename,memo"},
		{"trs_resourcetypegrant", "III",
			"id,resourcetypeid,grantid"},
		{"trs_role", "ISS",
			"roleid,rolename,memo"},
		{"trs_rolegrantresource", "IIII",
			"id,roleid,grantid,resourceid"},
		{"trswas_style_admin", "IIIIIISSSSSSSSSSSSSSSSSDD",
			"id,recordprepage,cutsize,sourcefilestyle,displayformat,checkflag,stylename,outlinetitlecolor,outlinetitlefont,outlinetitlefontno,outlinecontentcolor,outlinecontentfont,outlinecontentfontno,detailtitlecolor,detailtitlefont,detailtitlefontno,detailcontentcolor,detailcontentfont,detailcontentfontno,hitpointcolor,owner,lastchangeuser,memo,establishtime,lastchangetime"},
		{"trswas_templet_admin", "IISSSSSDD",
			"id,type,templetname,templetfile,templetowner,lastchangeuser,memo,establishtime,lastchangetime"},
		{"trs_user", "ISSS",
			"userid,username,password,realname"},
		{"trswas_userchanneldatasource_admin", "IIIIII",
			"id,userid,channelid,trsdatasourceid,datasourceid,type"},
		{"trs_usergrantresource", "IIII",
			"id,userid,grantid,resourceid"},
		{"trs_userrole", "III",
			"id,userid,roleid"},
		{"trs_userseq", "IIS",
			"seqid,currval,seqname"},
		{"trswas_attribute", "IIISS",
			"id,attributebit,type,attributename,memo"},
		{"trswas_group", "IIIISD",
			"id,adminuserid,grouptype,attributes,memo,establishtime"},
		{"trswas_user", "IISSSSSSD",
			"id,userstate,phone,mobile,fax,email,department,memo,registertime"},
		{"trswas_usercount", "IIIIIIIISD",
			"id,usertype,userlevel,usercount,userdownloadtimes,maxlogin,attributes,integral,memo,lastlogin"},
		{"trswas_usertemp", "IISSSSSSSSSD",
			"id,userstate,username,password,realname,phone,mobile,fax,email,department,memo,registertime"},
		{"trswas_relatesave_admin", "IIIISSS",
			"id,channelid,ftype2,relate,fname1,ftype1,fname2"},
		{"trswas_conf_admin", "IIIIIIIIIISSSS",
			"id,projectid,siteid,encodinglevel,navigateid,channelid,styleid,datasourceid,templetid,sitemapid,encodingtype,adminallowip,waspath,memo"},
		{"trswas_project_site_admin", "IIIISD",
			"id,siteid,projectid,applytype,sitename,publishtime"},
		{"trswas_scope_admin", "IIIIIIIIIIIII",
			"id,channel_min,channel_max,navigate_min,navigate_max,style_min,style_max,templet_min,templet_max,sitemap_min,sitemap_max,datasource_min,datasource_max"},
		{"trswas_sitemap_admin", "IIIIIIIIIIISSSSSDDD",
			"id,siteid,ishome,checkuserid,type,level,parentid,sonid,preid,nextid,linkid,sitemapname,sitemapfile,lastchangeuser,path,memo,establishtime,lastchangetime,checktime"},
		{"trswas_sitemap_link_admin", "IIIIISS",
			"id,siteid,sitemapid,linkid,linktype,href,parameters"},
		{"trswas_site_admin", "IIIIIIIIIIIISSSSSSSSSSSSSSSSSSSSSSSSSDD",
			"id,sitetype,encodinglevel,reloadtime,downloadformat,downloadbytimes,uploadrenamefile,systype,logtype,loglevel,isanony,debug,sitename,sitepath,temppath,logfilepath,errorfile,errorconfigfile,appserver,appserveredition,os,encodingtype,version,logformat,anonyusername,anonypassword,smtpserver,mailbox,mailboxpassword,outfilepath,defaultstyle,defaultoutlinetarget,defaultdetailtarget,lastchangeuser,adminallowip,mailaddress,memo,establishtime,lastchangetime"},
		{"trswas_accesslog_", "IIISSSSSSSD",
			"id,cost,costtype,ip,username,operation,channelids,parameters,keyword,keywordvalue,logtime"},
		{"trswas_errorlog_", "IIISSSSSSSSSD",
			"id,errornum,errortype,operation,channelids,parameters,keyword,keywordvalue,errordescribe,errordetail,ip,username,logtime"},
		{"trswas_titlelog_", "IISSSSS",
			"id,count,keyword,keywordvalue,channelids,title,url"},
	};

	/**
	 * File names only; they are resolved inside strPath, and setPath changes just the directory.
	 */
	private String strSiteFile = "export.was";
	private String strUserFile = "user.was";
	private String strLogFile = "log.was";
	private String strConfFile = "conf.was";
	/**
	 * 备份文件所在的目录，即Export.makeBackPath()生成的目录(缺省为工作路径下的backup目录)
	 */
	private String strPath = java.util.ResourceBundle.getBundle("com.calbedor.was.resource.wasconfig").getString("workingpath") + File.separator + "backup";

	/**
	 * Replaces the directory derived from the resource bundle's workingpath at construction; the
	 * file names stay fixed.
	 */
	public void setPath(String newPath)
	{
		strPath = newPath;
	}

	/**
	 * 导入备份目录中的全部备份文件(站点、用户、系统配置、日志，不存在的文件跳过)。
	 * 与Export.exportAll()一样，连接取自WASConfig的系统连接池。
	 * @throws WASException
	 */
	public void importAll() throws WASException
	{
		// A new WASConfig is created per call; the pooled connection is closed in finally even
		// when the import fails, and a failure to close is only printed.
		WASConfig m_config = new WASConfig();
		Connection con = m_config.getSysConPool().getSingleRDBConnection();
		try
		{
			importAll(con);
		}
		finally
		{
			try
			{
				con.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用给定的连接导入备份目录中的全部备份文件
	 */
	void importAll(Connection con) throws WASException
	{
		// A null connection fails at once, before any file is opened.
		if (con == null)
			throw new WASException("XXX#数据库连接为空#Import.importAll#");
		String[] strFiles = {strSiteFile, strUserFile, strConfFile, strLogFile};
		for (int i = 0; i < strFiles.length; i++)
		{
			File file = new File(strPath, strFiles[i]);
			// isFile() is false for missing paths and for directories, which are skipped silently.
			if (file.isFile())
			{
				importFile(file, con);
			}
		}
	}

	/**
	 * 导入一个备份文件
	 */
	private void importFile(File file, Connection con) throws WASException
	{
		BufferedReader reader = null;
		try
		{
			// No charset is given, so the file is decoded with the platform default.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String strTable = null;
			String[] section = null;
			String strRecord = null;
			String strLine;
			while ((strLine = reader.readLine()) != null)
			{
				// Only "rec=" lines and bracketed headers start something new; any other line
				// either continues the current record or, while no record is open, is ignored.
				if (strLine.startsWith("rec=") || (strLine.startsWith("[") && strLine.endsWith("]")))
				{
					// 上一条记录到此结束
					if (strRecord != null)
					{
						// A record is written only once the next record, a header or end of file
						// shows it is complete, because values may span several lines.
						importRecord(con, strTable, section, strRecord);
						strRecord = null;
					}
					if (strLine.startsWith("rec="))
					{
						// A record before any header is rejected rather than assigned to a guessed
						// table.
						if (section == null)
							throw new WASException("XXX#备份文件" + file.getName() + "中的记录不在任何表之下#Import.importFile#");
						strRecord = strLine.substring(4);
					}
					else
					{
						// The full header text, including any site-number suffix, becomes the
						// table name used in the SQL, while the section only supplies types and
						// columns.
						strTable = strLine.substring(1, strLine.length() - 1);
						section = getSection(strTable);
						if (section == null)
							throw new WASException("XXX#备份文件" + file.getName() + "中有不认识的表'" + strTable + "'#Import.importFile#");
					}
				}
				else if (strRecord != null)
				{
					// 字段值中的换行：Export把它原样写出，续到上一条记录
					strRecord += "\n" + strLine;
				}
			}
			// Flushes the last record, which has no following line to trigger its write.
			if (strRecord != null)
			{
				importRecord(con, strTable, section, strRecord);
			}
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new WASException("XXX#读备份文件" + file.getPath() + "出错#Import.importFile#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * 按段名找到段的定义
	 */
	private static String[] getSection(String strTable)
	{
		for (int i = 0; i < SECTIONS.length; i++)
		{
			String strName = SECTIONS[i][0];
			// A name ending in "_" is a prefix for per-site tables: "trswas_accesslog_5" matches
			// with suffix "5", while "trswas_accesslog_" or "trswas_accesslog_x" match no section.
			if (strName.endsWith("_"))
			{
				if (strTable.startsWith(strName) && isNumber(strTable.substring(strName.length())))
					return SECTIONS[i];
			}
			else if (strName.equals(strTable))
			{
				return SECTIONS[i];
			}
		}
		return null;
	}

	private static boolean isNumber(String str)
	{
		if (str.length() == 0)
			return false;
		for (int i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 把一行记录拆成各字段的值。字符串值中的"#"与分隔符无法区分，
	 * 多出的"#"归入最后一个字符串字段(Export中整数字段在前，日期字段在后)。
	 */
	private static String[] splitRecord(String strRecord, String strTypes) throws WASException
	{
		int nColumns = strTypes.length();
		Vector vParts = new Vector();
		int nBegin = 0;
		int nEnd;
		// Every '#' splits, including ones inside values; consecutive '#' characters give empty
		// parts.
		while ((nEnd = strRecord.indexOf('#', nBegin)) != -1)
		{
			vParts.addElement(strRecord.substring(nBegin, nEnd));
			nBegin = nEnd + 1;
		}
		// The tail after the last '#' is always a part, so "a#" gives "a" and "".
		vParts.addElement(strRecord.substring(nBegin));
		if (vParts.size() < nColumns)
			throw new WASException("XXX#记录'" + strRecord + "'的字段数少于" + nColumns + "#Import.splitRecord#");

		// lastIndexOf picks the rightmost string column; -1 means the section has none, so surplus
		// parts cannot be absorbed.
		int nLastString = strTypes.lastIndexOf('S');
		// Example for trs_group ("ISS"): "3#a#b#c" gives four parts and one surplus, and the last
		// S column (index 2) becomes "b#c", so the values are 3, a, b#c.
		int nSurplus = vParts.size() - nColumns;
		if (nSurplus > 0 && nLastString == -1)
			throw new WASException("XXX#记录'" + strRecord + "'的字段数多于" + nColumns + "#Import.splitRecord#");
		String[] values = new String[nColumns];
		int nPart = 0;
		for (int i = 0; i < nColumns; i++)
		{
			String strValue = (String) vParts.elementAt(nPart++);
			// Surplus parts are rejoined with '#' only at the last string column; later columns
			// read further along so they stay aligned.
			if (i == nLastString)
			{
				for (int j = 0; j < nSurplus; j++)
					strValue += "#" + (String) vParts.elementAt(nPart++);
			}
			values[i] = strValue;
		}
		return values;
	}

	/**
	 * 写入一条记录：先删除主键相同的记录，再插入
	 */
	private void importRecord(Connection con, String strTable, String[] section, String strRecord)
		throws WASException
	{
		String strTypes = section[1];
		// The insert loop runs over the column list while values holds one entry per type letter,
		// so in each SECTIONS row the type string must be exactly as long as the column list.
		String[] columns = section[2].split(",");
		String[] values = splitRecord(strRecord, strTypes);

		StringBuffer sbInsert = new StringBuffer("insert into ").append(strTable).append("(");
		StringBuffer sbValues = new StringBuffer(" values(");
		for (int i = 0; i < columns.length; i++)
		{
			if (i > 0)
			{
				sbInsert.append(",");
				sbValues.append(",");
			}
			sbInsert.append(columns[i]);
			sbValues.append("?");
		}
		sbInsert.append(")").append(sbValues).append(")");

		PreparedStatement pstmt = null;
		try
		{
			// Deleting by the first column first makes a re-import replace a row with the same key
			// instead of adding a second one; the key is bound with its own type, so an 'I' key "
			// 7" becomes 7.
			pstmt = con.prepareStatement("delete from " + strTable + " where " + columns[0] + "=?");
			setValue(pstmt, 1, values[0], strTypes.charAt(0));
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;

			pstmt = con.prepareStatement(sbInsert.toString());
			for (int i = 0; i < columns.length; i++)
			{
				// A bad integer (NumberFormatException) or a malformed date from Timestamp.valueOf
				// is an IllegalArgumentException, caught below and reported as an illegal value.
				setValue(pstmt, i + 1, values[i], strTypes.charAt(i));
			}
			pstmt.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new WASException("XXX#向表" + strTable + "写入记录'" + strRecord + "'时出现数据库操作异常#Import.importRecord#" + e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			throw new WASException("XXX#表" + strTable + "的记录'" + strRecord + "'中有非法的值#Import.importRecord#" + e.getMessage());
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();
			}
			catch (SQLException e)
			{
			}
		}
	}

	/**
	 * 按字段类型绑定值。日期是Export按Timestamp.toString()写出的，空日期写出为"null"
	 */
	private static void setValue(PreparedStatement pstmt, int nIndex, String strValue, char cType)
		throws SQLException
	{
		switch (cType)
		{
			case 'I':
				// Integers are trimmed before parsing, so " 12" is accepted; an empty value throws
				// NumberFormatException.
				pstmt.setInt(nIndex, Integer.parseInt(strValue.trim()));
				break;
			case 'D':
				// The literal "null" and blank text both become SQL NULL; any other value must
				// follow the Timestamp.valueOf form yyyy-mm-dd hh:mm:ss with an optional fraction.
				if (strValue.equals("null") || strValue.trim().length() == 0)
					pstmt.setNull(nIndex, Types.TIMESTAMP);
				else
					pstmt.setTimestamp(nIndex, Timestamp.valueOf(strValue.trim()));
				break;
			default:
				// String values, and any unknown type letter, are bound untrimmed so surrounding
				// whitespace and rejoined '#' characters survive.
				pstmt.setString(nIndex, strValue);
		}
	}
}
