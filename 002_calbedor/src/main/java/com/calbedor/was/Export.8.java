package com.calbedor.was;
import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Export {

	/**
	 * Prints every row of trswas_sitemap_admin to standard output. The output is a bracketed
	 * table-name header followed by one "rec=" line per row, with fields joined by '#' in the same
	 * order as the SELECT list. Nothing in a value is escaped, so a '#' or line break inside a
	 * string column shifts every later field on that line. An empty table prints only the header.
	 * The method always returns true; failures arrive as WASException instead.
	 */
	private boolean exportSiteMap(Connection conn, int conPoolType) throws WASException {
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
		
		// The header is printed before the query runs, so a failed query still leaves this line in
		// the output.
		System.out.println("[trswas_sitemap_admin]");
		try{
			pre_sta = DataSourceOperation.prepareStatement(conn,
				"Select "+
					"id,"+
					"siteid,"+
					"ishome,"+
					"checkuserid,"+
					"type,"+
					"level,"+
					"parentid,"+
					"sonid,"+
					"preid,"+
					"nextid,"+
					"linkid,"+
					"sitemapname,"+
					"sitemapfile,"+
					"lastchangeuser,"+
					"path,"+
					"memo,"+
					"establishtime,"+
					"lastchangetime,"+
					"checktime "+
				"from trswas_sitemap_admin",
				conPoolType);

			rs = pre_sta.executeQuery();
			// Integer fields are written first, then strings, then dates. A reader of this output
			// depends on that fixed position, so any column added or reordered here must change
			// the same way in the consumer.
			while(rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"siteid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"ishome",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"checkuserid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"type",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"level",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"parentid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sonid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"preid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"nextid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"linkid",conPoolType));
				System.out.print("#");
				// Type lookups use the logical name "WAS_SiteMap_Admin" while the query reads
				// trswas_sitemap_admin, so renaming one without the other breaks the lookup.
				System.out.print(DataSourceOperation.getString(rs,"sitemapname",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","sitemapname",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"sitemapfile",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","sitemapfile",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","lastchangeuser",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"path",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","path",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Admin","memo",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
				System.out.print("#");
				// println closes the record, so each row occupies exactly one line.
				System.out.println(DataSourceOperation.getDate(rs,"checktime",conPoolType));
			}
		}catch(WASException wase){
			throw wase;			
		}catch(SQLException sqle){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现关系数据库操作异常#Export.exportSiteMap#"+sqle.getMessage());
		}catch(Exception e){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现异常#Export.exportSiteMap#"+e.getMessage());
		}finally{
			try{
				if(rs != null){
					DataSourceOperation.close(rs);
					rs = null;					
				}
				if(pre_sta != null){
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase){
				throw wase;
			}catch(Exception e){
				throw new WASException("XXX#获得以RDB方式保存的sitemap配置信息对象时关闭数据库结果集出现异常#Export.exportSiteMap#"+e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Same output format as exportSiteMap, for trswas_sitemap_link_admin: header, then one
	 * '#'-joined "rec=" line per row. It always returns true when it does not throw.
	 */
	private boolean exportSiteMapLink(Connection conn, int conPoolType) throws WASException {
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
			
		System.out.println("[trswas_sitemap_link_admin]");
		try{
			pre_sta = DataSourceOperation.prepareStatement(conn,
				"Select "+
					"id,"+
					"siteid,"+
					"sitemapid,"+
					"linkid,"+
					"linktype,"+
					"href,"+
					"parameters "+
				"from trswas_sitemap_link_admin",
				conPoolType);

			rs = pre_sta.executeQuery();
			// Field order is id, siteid, sitemapid, linkid, linktype, href, parameters, matching
			// the SELECT list.
			while(rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"siteid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sitemapid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"linkid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"linktype",conPoolType));
				System.out.print("#");
				// Type lookups here use the logical name "WAS_SiteMap_Link_Admin", paired with the
				// physical table trswas_sitemap_link_admin queried above.
				System.out.print(DataSourceOperation.getString(rs,"href",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","href",conPoolType)));
				System.out.print("#");
				System.out.println(DataSourceOperation.getString(rs,"parameters",conPoolType,WASDBStructure.getColumnType("WAS_SiteMap_Link_Admin","parameters",conPoolType)));
			}
		}catch(WASException wase){
			throw wase;			
		}catch(SQLException sqle){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现关系数据库操作异常#Export.exportSiteMapLink#"+sqle.getMessage());
		}catch(Exception e){
			throw new WASException("XXX#获得以RDB方式保存的sitemap的配置信息对象时出现异常#Export.exportSiteMapLink#"+e.getMessage());
		}finally{
			try{
				if(rs != null){
					DataSourceOperation.close(rs);
					rs = null;					
				}
				if(pre_sta != null){
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase){
				throw wase;
			}catch(Exception e){
				throw new WASException("XXX#获得以RDB方式保存的sitemap配置信息对象时关闭数据库结果集出现异常#Export.exportSiteMapLink#"+e.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Exports site configuration rows in the same header plus "rec=" line format. intSiteId picks
	 * all sites or a single site. The method name in the error text is "Export.exportSite", which
	 * differs from this method's own name, so searches of log output need to use that string.
	 */
	private boolean exportWasSite(Connection conn, int conPoolType,int intSiteId) throws WASException { 
		PreparedStatement pre_sta = null;
		ResultSet rs = null;
			
		System.out.println("[trswas_site_admin]");
		try{
			// Zero means every site: the query has no WHERE clause and all rows of
			// trswas_site_admin are printed. Any other value restricts output to the row whose id
			// equals it, so an id with no row prints only the section header.
			if(intSiteId==0){
				pre_sta = DataSourceOperation.prepareStatement(conn,
					"Select "+
						"id,"+
						"sitetype,"+
						"encodinglevel,"+
						"reloadtime,"+
						"downloadformat,"+
						"downloadbytimes,"+
						"uploadrenamefile,"+				
						"systype,"+
						"logtype,"+
						"loglevel,"+
						"isanony,"+
						"debug,"+
						"sitename,"+
						"sitepath,"+
						"temppath,"+
						"logfilepath,"+
						"errorfile,"+
						"errorconfigfile,"+
						"appserver,"+
						"appserveredition,"+
						"os,"+
						"encodingtype,"+
						"version,"+
						"logformat,"+
						"anonyusername,"+
						"anonypassword,"+
						"smtpserver,"+
						"mailbox,"+
						"mailboxpassword,"+
						"outfilepath,"+
						"defaultstyle,"+
						"defaultoutlinetarget,"+						
						"defaultdetailtarget,"+
						"lastchangeuser,"+
						"adminallowip,"+
						"mailaddress,"+						
						"memo,"+
						"establishtime,"+
						"lastchangetime "+
					"from trswas_site_admin",
					conPoolType);
			
			}else{
				// The id is an int, so concatenating it into the SQL text can only add digits and
				// an optional minus sign. This branch selects the same columns in the same order
				// as the one above, and the print loop below relies on that, so both lists must
				// change together.
				pre_sta = DataSourceOperation.prepareStatement(conn,
					"Select "+
						"id,"+
						"sitetype,"+
						"encodinglevel,"+
						"reloadtime,"+
						"downloadformat,"+
						"downloadbytimes,"+
						"uploadrenamefile,"+				
						"systype,"+
						"logtype,"+
						"loglevel,"+
						"isanony,"+
						"debug,"+
						"sitename,"+
						"sitepath,"+
						"temppath,"+
						"logfilepath,"+
						"errorfile,"+
						"errorconfigfile,"+
						"appserver,"+
						"appserveredition,"+
						"os,"+
						"encodingtype,"+
						"version,"+
						"logformat,"+
						"anonyusername,"+
						"anonypassword,"+
						"smtpserver,"+
						"mailbox,"+
						"mailboxpassword,"+
						"outfilepath,"+
						"defaultstyle,"+
						"defaultoutlinetarget,"+						
						"defaultdetailtarget,"+
						"lastchangeuser,"+
						"adminallowip,"+
						"mailaddress,"+						
						"memo,"+
						"establishtime,"+
						"lastchangetime "+
					"from trswas_site_admin "+
					"where id="+intSiteId,
					conPoolType);
			
			}
			rs = pre_sta.executeQuery();

			// With a specific id, at most the rows that match it are printed. Zero matches produce
			// no record lines and no error.
			while(rs.next()){
				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"sitetype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"encodinglevel",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"reloadtime",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"downloadformat",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"downloadbytimes",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"uploadrenamefile",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"systype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"logtype",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"loglevel",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"isanony",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"debug",conPoolType));
				System.out.print("#");
				// String columns pass the type held by WASDBStructure for the logical table
				// "WAS_Site", not the physical table name used in the query; the two names must
				// stay paired for the lookup to match.
				System.out.print(DataSourceOperation.getString(rs,"sitename",conPoolType,WASDBStructure.getColumnType("WAS_Site","sitename",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"sitepath",conPoolType,WASDBStructure.getColumnType("WAS_Site","sitepath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"temppath",conPoolType,WASDBStructure.getColumnType("WAS_Site","temppath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"logfilepath",conPoolType,WASDBStructure.getColumnType("WAS_Site","logfilepath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"errorfile",conPoolType,WASDBStructure.getColumnType("WAS_Site","errorfile",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"errorconfigfile",conPoolType,WASDBStructure.getColumnType("WAS_Site","errorconfigfile",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"appserver",conPoolType,WASDBStructure.getColumnType("WAS_Site","appserver",conPoolType)));
				System.out.print("#");
				// This column's type is looked up under "appserver" rather than its own name, so a
				// type change to either column affects how this value is read.
				System.out.print(DataSourceOperation.getString(rs,"appserveredition",conPoolType,WASDBStructure.getColumnType("WAS_Site","appserver",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"os",conPoolType,WASDBStructure.getColumnType("WAS_Site","os",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"encodingtype",conPoolType,WASDBStructure.getColumnType("WAS_Site","encodingtype",conPoolType)));
				System.out.print("#");	
				System.out.print(DataSourceOperation.getString(rs,"version",conPoolType,WASDBStructure.getColumnType("WAS_Site","version",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"logformat",conPoolType,WASDBStructure.getColumnType("WAS_Site","logformat",conPoolType)));
				System.out.print("#");				
				System.out.print(DataSourceOperation.getString(rs,"anonyusername",conPoolType,WASDBStructure.getColumnType("WAS_Site","anonyusername",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"anonypassword",conPoolType,WASDBStructure.getColumnType("WAS_Site","anonypassword",conPoolType)));
				System.out.print("#");		
				System.out.print(DataSourceOperation.getString(rs,"smtpserver",conPoolType,WASDBStructure.getColumnType("WAS_Site","smtpserver",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"mailbox",conPoolType,WASDBStructure.getColumnType("WAS_Site","mailbox",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"mailboxpassword",conPoolType,WASDBStructure.getColumnType("WAS_Site","mailboxpassword",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"outfilepath",conPoolType,WASDBStructure.getColumnType("WAS_Site","outfilepath",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"defaultstyle",conPoolType,WASDBStructure.getColumnType("WAS_Site","defaultstyle",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"defaultoutlinetarget",conPoolType,WASDBStructure.getColumnType("WAS_Site","defaultoutlinetarget",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"defaultdetailtarget",conPoolType,WASDBStructure.getColumnType("WAS_Site","defaultdetailtarget",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,WASDBStructure.getColumnType("WAS_Site","lastchangeuser",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"adminallowip",conPoolType,WASDBStructure.getColumnType("WAS_Site","adminallowip",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"mailaddress",conPoolType,WASDBStructure.getColumnType("WAS_Site","mailaddress",conPoolType)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,WASDBStructure.getColumnType("WAS_Site","memo",conPoolType)));
				System.out.print("#");
				// The two date columns close each record, with lastchangetime last on the line.
				System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
				System.out.print("#");
				System.out.println(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
			}
		}catch(WASException wase){
			throw wase;			
		}catch(SQLException sqle){
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常#Export.exportSite#"+sqle.getMessage());
		}catch(Exception e){
			throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时出现异常#Export.exportSite#"+e.getMessage());
		}finally{
			try{
				if(rs != null){
					DataSourceOperation.close(rs);
					rs = null;					
				}
				if(pre_sta != null){
					DataSourceOperation.close(pre_sta);
					pre_sta = null;
				}
			}catch(WASException wase){
				throw wase;
			}catch(Exception e){
				throw new WASException("XXX#获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常#Export.exportSite#"+e.getMessage());
			}
		}
		return true;
	}
}
