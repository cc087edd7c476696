/*
 * Static helpers turn comma- or semicolon-separated option words into integer bit masks for a
 * TRSConnection, map column and user type codes to names and back, and run lookups against a
 * channel's configured data source. The class has no fields, so calls share no state.
 * getClassResult and isAlias read the ConfigData stored under the servlet context attribute
 * "wasconfig" and pick the DataSource named by the ChannelNode. Each call opens its own
 * TRSConnection and closes it in a finally block. Failures are logged and rethrown as a
 * WASException whose message is a numeric code followed by '#'-separated fields.
 */
package com.calbedor.was.util;

import com.calbedor.client.ClassInfo;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.client.TRSView;
import com.calbedor.client.TRSViewColumn;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;

public class TRSOperation
{
	/**
	 * Passes every entry of optSet to the connection as an extended option. A null table does
	 * nothing. Keys and values are cast to String, so any other type raises ClassCastException
	 * before that option is set.
	 */
	public static void setExtendOpt(TRSConnection conn,Hashtable optSet) throws TRSException
	{
		if(optSet == null)
			return ;
		String key = null;
		String value = null;
		Enumeration enumeration = optSet.keys();
		while(enumeration.hasMoreElements())
		{
			key = (String)enumeration.nextElement();
			value = (String)optSet.get(key);
			conn.SetExtendOption(key,value);
		}
	}

	/**
	 * Parses "k1=v1;k2=v2" into a table suitable for setExtendOpt. Returns null for empty input
	 * rather than an empty table.
	 */
	public static Hashtable getExtendOpt(String strExtendOpt)
	{
		if(StringUtil.isEmpty(strExtendOpt))
			return null;
			
		Hashtable ret = new Hashtable();
		String[] items = strExtendOpt.split(";");
		for(int i=0; i<items.length; i++)
		{
			String[] key_value = items[i].split("=");
			// Only items that split into exactly two parts are kept. "a=b=c" gives three parts and
			// "a=" gives one, because split drops trailing empty strings, so both are skipped
			// silently.
			if(key_value.length == 2)
				ret.put(key_value[0], key_value[1]);
		}
		return ret;
	}

	/**
	 * ORs together the bit for each recognised word, matched case-insensitively; unknown words are
	 * ignored. For example "CLASSASCENT,CLASSCASEN" gives 1|4 = 5.
	 */
	public static int getClassOpt( String strClassOpt )
		throws WASException 
	{
		int iOption, iTmpOption=0;
		String[] strOptionArray = null;
		try
		{
			if(strClassOpt!= null) 
			{
				String[] strSep = new String[2];
				strSep[0] = ",";
				strSep[1] = ";";
				strOptionArray = PTools.splitString(strClassOpt,strSep);
			}
			if( strOptionArray != null) 
			{
				for( int i=0; i < strOptionArray.length; i++) 
				{
					if( strOptionArray[i].equalsIgnoreCase("CLASSASCENT") )
						iTmpOption |= 1;
					if( strOptionArray[i].equalsIgnoreCase("CLASSCASEN") )
						iTmpOption |= 4;
					if( strOptionArray[i].equalsIgnoreCase("CLASSREGEXP") )
						iTmpOption |= 2;
					if( strOptionArray[i].equalsIgnoreCase("OUT_BY_COUNT") )
						iTmpOption |= 8;
				}
			}
			// When no word is recognised, including null or empty input, the result falls back to
			// 8, the same value "OUT_BY_COUNT" alone yields.
			if( iTmpOption != 0)
				iOption = iTmpOption;
			else
				iOption = 8;
			return iOption;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			// Adding the int code to the string produces a message such as
			// "1001#...#TRSOperation.getClassOpt#cause", so callers can split the message on '#'.
			throw new WASException(1001
												+ "#对分类统计选项进行从String到int的转换时出现异常#"
												+ "TRSOperation.getClassOpt"
												+ "#" + e.getMessage(),
												e);
		}
	}


	/**
	 * Builds a hit-type mask from words matched case-insensitively, with unknown words ignored.
	 * The low-byte values overlap, so ORing two of them can merge their bits: "nothit,rowcol"
	 * gives 0x70|0x72 = 0x72.
	 */
	public static int getSearchHitType( String strHitType )
		throws WASException 
	{
		int iOption, iTmpOption=0;
		String[] strOptionArray = null;
		try
		{
			if(strHitType!= null) 
			{
				String[] strSep = new String[2];
				strSep[0] = ",";
				strSep[1] = ";";
				strOptionArray = PTools.splitString(strHitType,strSep);
			}
			if( strOptionArray != null) 
			{
				for( int i=0; i < strOptionArray.length; i++) 
				{
					if( strOptionArray[i].equalsIgnoreCase("nothit") )
						iTmpOption |= 0x70;
					if( strOptionArray[i].equalsIgnoreCase("rawssp") )
						iTmpOption |= 0x71;
					if( strOptionArray[i].equalsIgnoreCase("rowcol") )
						iTmpOption |= 0x72;
					if( strOptionArray[i].equalsIgnoreCase("offset") )
						iTmpOption |= 0x73;
					if( strOptionArray[i].equalsIgnoreCase("direct") )
						iTmpOption |= 0x74;

                    if( strOptionArray[i].equalsIgnoreCase("ucshit") )
                        iTmpOption |= 0x78;
                    
                    if( strOptionArray[i].equalsIgnoreCase("drawtext") )
						iTmpOption |= 0x0100;

					if( strOptionArray[i].equalsIgnoreCase("linetext") )
						iTmpOption |= 0x0200;

					if( strOptionArray[i].equalsIgnoreCase("linepara") )
						iTmpOption |= 0x0400;

					if( strOptionArray[i].equalsIgnoreCase("firsthit") )
						iTmpOption |= 0x0800;

					if( strOptionArray[i].equalsIgnoreCase("prehit10") )
						iTmpOption |= 0x1000;
					if( strOptionArray[i].equalsIgnoreCase("prehit20") )
						iTmpOption |= 0x2000;
					if( strOptionArray[i].equalsIgnoreCase("prehit40") )
						iTmpOption |= 0x4000;
					if( strOptionArray[i].equalsIgnoreCase("prehit80") )
						iTmpOption |= 0x8000;
				}
			}
			// A recognised word always gets 0x73 and 0x60000 added. For example "firsthit" gives
			// 0x800|0x73|0x60000 = 0x60873. With no recognised word the result is 0x60073.
			if( iTmpOption != 0)
				iOption = iTmpOption | 0x73 | 0x20000 | 0x40000;
			else
				iOption = 0x60073 | 0x73;
			return iOption;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(1001
												+ "#对检索命中点类型进行从String到int的转换时出现异常#"
												+ "TRSOperation.getSearchHitType"
												+ "#" + e.getMessage(),
												e);
		}
	}



	/**
	 * ORs the bit of each recognised search word, matched case-insensitively, and ignores unknown
	 * words.
	 */
	public static int getSearchOption( String strOption )
		throws WASException 
	{
		int iOption, iTmpOption=0;
		String[] strOptionArray = null;
		try
		{
			if(strOption!= null) 
			{
				String[] strSep = new String[2];
				strSep[0] = ",";
				strSep[1] = ";";
				strOptionArray = PTools.splitString(strOption,strSep);
			}
			if( strOptionArray != null) 
			{
				for( int i=0; i < strOptionArray.length; i++) 
				{
					if( strOptionArray[i].equalsIgnoreCase("mixsort") )
						iTmpOption |= 1;
					if( strOptionArray[i].equalsIgnoreCase("nothistory") )
						iTmpOption |= 4;
					if( strOptionArray[i].equalsIgnoreCase("notpoint") )
						iTmpOption |= 8;
					if( strOptionArray[i].equalsIgnoreCase("docand") )
						iTmpOption |= 0x10;
					if( strOptionArray[i].equalsIgnoreCase("docor") )
						iTmpOption |= 0x20;
					// 0x30 is the union of the docand and docor bits, so "docand,docor" yields the
					// same mask as "docnot".
					if( strOptionArray[i].equalsIgnoreCase("docnot") )
						iTmpOption |= 0x30;
					if( strOptionArray[i].equalsIgnoreCase("docxor") )
						iTmpOption |= 0x40;
					if( strOptionArray[i].equalsIgnoreCase("priordefcol") )
						iTmpOption |= 0x100;
					if( strOptionArray[i].equalsIgnoreCase("sortalways") )
						iTmpOption |= 0x200;
					if( strOptionArray[i].equalsIgnoreCase("sortwordv1") )
						iTmpOption |= 0x400;
					if( strOptionArray[i].equalsIgnoreCase("sortwordv2") )
						iTmpOption |= 0x800;
					if( strOptionArray[i].equalsIgnoreCase("lifospare") )
						iTmpOption |= 0x1000;
					if( strOptionArray[i].equalsIgnoreCase("ignorehfw") )
						iTmpOption |= 0x2000;
					if( strOptionArray[i].equalsIgnoreCase("ideosingle") )
						iTmpOption |= 0x0002;
                    if( strOptionArray[i].equalsIgnoreCase("banstopdic") )
                        iTmpOption |= 0x10000;
				}
			}
			// Null, empty or wholly unrecognised input gives 1, the same value "mixsort" alone
			// yields.
			if( iTmpOption != 0)
				iOption = iTmpOption;
			else
				iOption = 0x0001;
			return iOption;
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(1001
												+ "#对扩展检索类型进行从String到int的转换时出现异常#"
												+ "TRSOperation.getSearchOption"
												+ "#" + e.getMessage(),
												e);
		}
	}

	/**
	 * Converts the extension words into a mask and passes it, together with the three dictionary
	 * names unchanged, to conn.setAutoExtend. Each word matches case-insensitively in either its
	 * short form or its KAX-prefixed form, such as "ST" or "KAXST". Unknown words are ignored, so
	 * an input with none recognised sends a mask of 0.
	 */
	public static void setAutoExtension(TRSConnection conn,
																		String strThesaurus,
																		String strSynonym,
																		String strAntonym,
																		String strAutoExtension)
		throws WASException 
	{
		// Both null checks run before any parsing and throw code 1003. The dictionary name
		// arguments are not checked here.
		if(conn== null) 
		{
			throw new WASException(1003
														 + "#TRS连接参数为空#"
														 + "TRSOperation.setAutoExtension#");
		}
		if(strAutoExtension== null) 
		{
			throw new WASException(1003
														 + "#扩展检索类型参数为空#"
														 + "TRSOperation.setAutoExtension#");
		}
		if(WASDebug.isDebugLevel(8)) 
		{
			System.out.println("Set Extension Type For TRS Connection to '"+strAutoExtension+"'");	
		}

		String[] strSep = new String[2];
		strSep[0] = ",";
		strSep[1] = ";";
		String[] extensionArray = PTools.splitString(strAutoExtension,strSep);
		int iOptionMask = 0;
		if(extensionArray != null &&
			 extensionArray.length != 0)
		{
			for(int i=0; i<extensionArray.length; i++)
			{
				// 0x7ff covers bits 0x1 through 0x400 only, so LE, COG, CST and ECX must still be
				// listed separately. For example "ALL,LE" gives 0x7ff|0x800 = 0xfff.
				if(extensionArray[i].equalsIgnoreCase( "ALL" ))
					iOptionMask |= 0x7ff;
				else if(extensionArray[i].equalsIgnoreCase( "ST" )||
								extensionArray[i].equalsIgnoreCase( "KAXST") )
					iOptionMask |= 0x0001;
				else if(extensionArray[i].equalsIgnoreCase( "AT") ||
								extensionArray[i].equalsIgnoreCase( "KAXAT") )
					iOptionMask |= 0x0002;
				else if(extensionArray[i].equalsIgnoreCase( "PT") ||
								extensionArray[i].equalsIgnoreCase( "KAXPT") )
					iOptionMask |= 0x0004;
				else if(extensionArray[i].equalsIgnoreCase( "UF") ||
								extensionArray[i].equalsIgnoreCase( "KAXUF") )
					iOptionMask |= 0x0008;
				else if(extensionArray[i].equalsIgnoreCase( "RT") ||
								extensionArray[i].equalsIgnoreCase( "KAXRT") )
					iOptionMask |= 0x0040;
				else if(extensionArray[i].equalsIgnoreCase( "AB") ||
								extensionArray[i].equalsIgnoreCase( "KAXAB") )
					iOptionMask |= 0x0010;
				else if(extensionArray[i].equalsIgnoreCase( "ABF") ||
								extensionArray[i].equalsIgnoreCase( "KAXABF") )
					iOptionMask |= 0x0020;
				else if(extensionArray[i].equalsIgnoreCase( "BT") ||
								extensionArray[i].equalsIgnoreCase( "KAXBT") )
					iOptionMask |= 0x0080;
				else if(extensionArray[i].equalsIgnoreCase( "NT") ||
								extensionArray[i].equalsIgnoreCase( "KAXNT") )
					iOptionMask |= 0x0100;
				else if(extensionArray[i].equalsIgnoreCase( "ALLNT") ||
								extensionArray[i].equalsIgnoreCase( "KAXALLNT") )
					iOptionMask |= 0x0400;
				else if(extensionArray[i].equalsIgnoreCase( "ALLBT") ||
								extensionArray[i].equalsIgnoreCase( "KAXALLBT") )
					iOptionMask |= 0x0200;
				else if(extensionArray[i].equalsIgnoreCase( "CST") ||
								extensionArray[i].equalsIgnoreCase( "KAXCST") )
					iOptionMask |= 0x4000;
				else if(extensionArray[i].equalsIgnoreCase( "ECX") ||
								extensionArray[i].equalsIgnoreCase( "KAXECX") )
					iOptionMask |= 0x8000;
				else if(extensionArray[i].equalsIgnoreCase( "LE") ||
								extensionArray[i].equalsIgnoreCase( "KAXLE") )
					iOptionMask |= 0x0800;
				else if(extensionArray[i].equalsIgnoreCase( "COG") ||
								extensionArray[i].equalsIgnoreCase( "KAXCOG") )
					iOptionMask |= 0x2000;
			}
		}

		try
		{
			// Any exception from the connection is logged and rethrown with the original option
			// string in the message.
			conn.setAutoExtend( strThesaurus, strSynonym, strAntonym, iOptionMask );
		}
		catch(Exception e)
		{
			Log4JTool.error(e);
			throw new WASException(1001
												+ "#设置自动扩展检索方式'"+strAutoExtension+"'出错#"
												+ "TRSOperation.setAutoExtension"
												+ "#" + e.getMessage(),
												e);
		}
	}



	/**
	 * Maps the codes 64 to 69 to type names. Any other code returns "UNKNOW_a" rather than null.
	 */
	public static String	getTRSColumnStringType( int iType )
	{
		String strResult = "";
		switch(iType)
		{
			case 64:
				strResult = "DATE";
				break;
			case 65:
				strResult = "NUMBER";
				break;
			case 66:
				strResult = "CHAR";
				break;
			case 67:
				strResult = "PHRASE";
				break;
			case 68:
				strResult = "DOCUMENT";
				break;
			case 69:
				strResult = "BIT";
				break;
			default:
				strResult = "UNKNOW" + "_a";
				break;
		}
		return strResult;
	}


	/**
	 * Appends the value of every class from a classification on strClassField to vClassResult. The
	 * query is the channel's SQL run over the channel's sources. Entries already in the vector are
	 * kept. A null channelNode fails inside the try block and is reported as a 1001 WASException.
	 */
	public static void getClassResult(ChannelNode channelNode, Vector vClassResult, String strClassField,
									  ServletContext application) throws WASException {
		if (application == null) {
			throw new WASException(1003 + "#application参数为空#"
					+ "TRSOperation.getClassResult#");
		}

		ConfigData configData = null;
		MapDataSource mapDataSource = null;
		DataSource ds = null;
		TRSConnection conn = null;
		TRSResultSet rs = null;

		try {
			// 从application中获取配置文件信息
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1001 + "#不能从application中解析出系统配置#"
						+ "TRSOperation.getClassResult#");
			}

			// 获取数据源集合信息
			mapDataSource = configData.getMapDataSource();
			if (mapDataSource == null) {
				throw new WASException(1001 + "#数据源集合为空#"
						+ "TRSOperation.getClassResult#");
			}

			// 获取频道节点配置的数据中心
			String dsId = channelNode.getDataSourceId();

			// 取出该频道指定的源配置
			ds = mapDataSource.getDataSource(dsId);
			if (ds == null) {
				throw new WASException(1001 + "#数据源为空#"
						+ "TRSOperation.getClassResult#");
			}
			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());
			// 执行相应的检索式
			String[] dbs = channelNode.getSources();
			String db = "";
			// Each source name loses its first two characters before the names are passed to
			// PTools.appendString with ";". This writes back into the array returned by
			// getSources.
			for (int i = 0; i < dbs.length; i++) {
				dbs[i] = dbs[i].substring(2);
			}
			db = PTools.appendString(db, dbs, ";", true);
			rs = conn.executeSelect( db, channelNode.getSQL(), false);

			// 设置分类结果
			int iClassNum = rs.classResult(strClassField, "", 0, "", false, false);

			for (int i = 0; i < iClassNum; i++) {
				ClassInfo classInfo = rs.getClassInfo(i);
				vClassResult.add(classInfo.strValue);
			}
		} catch (Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001
					+ "#获取频道的分类结果时出现异常#"
					+ "TRSOperation.getClassResult"
					+ "#" + e.getMessage(),
					e);
		}
		finally
		{
			// Runs on success and on every failure, so the connection opened above is closed even
			// when the query or classification throws.
			if(rs != null)
				rs.close();
			if(conn != null)
				conn.close();
		}
	}


/**
 * Returns true when the ALIAS property of any listed source field contains strColumnName as a
 * substring. It checks each channel source in turn, as a database first and as a view only if no
 * database matches. Only the first database or view returned, and the first column per field, is
 * examined. A missing source or field throws, and that exception is then wrapped as a 1001
 * WASException by the catch below.
 */
public static boolean isAlias(ChannelNode channelNode, String strSourceField, String strColumnName,
								  ServletContext application) throws WASException 
	
	{
		if (application == null) {
			throw new WASException(1003 + "#application参数为空#"
					+ "TRSOperation.isAlias#");
		}
		
		if(channelNode == null) {
			throw new WASException(1003 + "#channelNode参数为空#"
					+ "TRSOperation.isAlias#");
		}

		
		ConfigData configData = null;
		MapDataSource mapDataSource = null;
		DataSource ds = null;
		TRSConnection conn = null;
		TRSResultSet rs = null;
		
		try
		{
			//从application中获取配置文件信息
			configData = (ConfigData) application.getAttribute("wasconfig");
			if (configData == null) {
				throw new WASException(1001 + "#不能从application中解析出系统配置#"
									   + "TRSOperation.isAlias#");
			}

			//获取数据源集合信息
			mapDataSource = configData.getMapDataSource();
			if (mapDataSource == null) {
				throw new WASException(1001 + "#数据源集合为空#"
									   + "TRSOperation.isAlias#");
			}

			// 获取频道节点配置的数据中心
			String dsId = channelNode.getDataSourceId();
			// 取出该频道指定的源配置
			ds = mapDataSource.getDataSource(dsId);
			if (ds == null) {
				throw new WASException(1001 + "#数据源为空#"
									   + "TRSOperation.isAlias#");
			}
			
			conn = new TRSConnection();
			conn.connect(ds.getTrsIP(), ds.getTrsPort(), ds.getTrsUserName(), ds.getTrsPassword());

			// strSourceField may list several fields separated by commas or semicolons. A null
			// value fails here and is wrapped by the catch.
			String[] sourceFields = strSourceField.split("[,;]");

			String[] dbs = channelNode.getSources();
			for(int i=0;i<dbs.length;i++)
			{	
			dbs[i] = dbs[i].substring(2);
			// The first two characters of the source name are stripped in place before the lookup,
			// as in getClassResult.
			TRSDataBase[] db = conn.getDataBases(dbs[i]);
			if(db.length == 0){
				TRSView[] view = conn.getViews(dbs[i]);
				if(view.length == 0){
					throw new WASException(1001 + "#不存在数据库/视图" + dbs[i] + "#"
									   + "TRSOperation.isAlias#");
				}
				else
				{
				for(int j=0;j<sourceFields.length;j++){
					TRSViewColumn[] viewcol=view[0].getColumns(sourceFields[j]);
					if(viewcol.length ==0){
						throw new WASException(1001 + "#不存在字段" + sourceFields[j] + "#"
									   + "TRSOperation.isAlias#");
					}
					// indexOf matching means a column name "ID" also matches an alias such as
					// "USERID".
					if(viewcol[0].getProperty("ALIAS").indexOf(strColumnName) != -1)
					{
							return true;
					}
				}
				}
			}
			else
			{
				for(int j=0;j<sourceFields.length;j++){
					TRSDataBaseColumn[] dbcol=db[0].getColumns(sourceFields[j]);
					if(dbcol.length ==0)
					{
							throw new WASException(1001 + "#不存在字段" + sourceFields[j] + "#"
									   + "TRSOperation.isAlias#");
					}
					if(dbcol[0].getProperty("ALIAS").indexOf(strColumnName) != -1)
					{
							return true;
					}
				}				
			}
			
			}
			// Reached only when every source was found and no field's alias contained the column
			// name.
			return false;
		}
		catch(Exception e) {
			Log4JTool.error(e);
			throw new WASException(1001
					+ "#获取频道的分类结果时出现异常#"
					+ "TRSOperation.isAlias"
					+ "#" + e.getMessage(),
					e);
		}
		finally
		{
			if(rs != null)
				rs.close();
			if(conn != null)
				conn.close();
		}
		
	}



	/**
	 * Maps DBA, GDA, RESOURCE and CONNECT, case-insensitively, to 32 to 35. Any other word returns
	 * 0, while null throws a 1003 WASException.
	 */
	public static int TRSUserTypeString2Int( String sType )
		throws WASException 
	{
		if(sType== null) 
		{
			throw new WASException(1003
														 + "#用户类型参数为空#"
														 + "TRSOperation.TRSUserTypeString2Int");
		}
		int itype = 0;
		if(sType.equalsIgnoreCase("DBA"))
			{itype = 32;}
		if(sType.equalsIgnoreCase("GDA"))
			{itype = 33;}
		if(sType.equalsIgnoreCase("RESOURCE"))
			{itype = 34;}
		if(sType.equalsIgnoreCase("CONNECT"))
			{itype = 35;}
		return itype;
	}

	/**
	 * Inverse of TRSUserTypeString2Int for 32 to 35. Any other code returns null rather than an
	 * empty string.
	 */
	public static String TRSUserTypeInt2String( int iType )
	{
		String type = null;
		if(iType == 32)
			{type = "DBA";}
		if(iType == 33)
			{type = "GDA";}
		if(iType == 34)
			{type = "RESOURCE";}
		if(iType == 35)
			{type = "CONNECT";}
		return type;
	}

}
