package com.calbedor.was;

import com.eprobiti.trs.TRSConnection;
import com.calbedor.was.config.ChannelCost;
import com.calbedor.was.config.MapChannelCost;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.config.WASSite;
import com.calbedor.was.datasource.ConPool;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.DataSourceOperation;
import com.calbedor.was.datasource.MapSpecialDataSource;
import com.calbedor.was.datasource.SpecialDataSource;
import com.calbedor.was.user.MapWASUser;
import com.calbedor.was.user.WASUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**This class provides some tool functions
*/
public class PTools 
{ 	
	/**
	* Create MapChannelCost based on the given RDB connection
	* @param rdbCon RDB Connection
	* @param rdbType RDB type
	* @return MapChannelCost - The channel cost information with RDB 
	* @exception  WASException 
	*/
	public static MapChannelCost buildMapChannelCost(Connection rdbCon, int rdbType) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "数据库连接为空" + "#" +PTools.class.getSimpleName()+".buildMapChannelCost#");
		}
		// The statement and result set are never closed in this method, unlike buildSites and
		// buildUserSpecialDataSource.
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			MapChannelCost mapChannelCost = new MapChannelCost();			 			
			sql = "Select * from " + WASDBStructure.getDBName("WAS_Channel_Cost");
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			ChannelCost convertChannelCost = null;
			// A null result set yields an empty map rather than an error.
			if (rsDatabase == null){
				return mapChannelCost;
			}
			// Every row of the cost table is inserted; how rows with the same channel are combined
			// is up to MapChannelCost.insertCost.
			while (rsDatabase.next()){
				convertChannelCost = new ChannelCost();
				convertChannelCost.setID(DataSourceOperation.getInt(rsDatabase, "id", rdbType));
				convertChannelCost.setChannelID(DataSourceOperation.getInt(rsDatabase, "channelid", rdbType));
				convertChannelCost.setCost(DataSourceOperation.getInt(rsDatabase, "cost", rdbType));
				convertChannelCost.setType(DataSourceOperation.getInt(rsDatabase, "type", rdbType));
				convertChannelCost.setOperation(DataSourceOperation.getString(rsDatabase, "operation", rdbType, WASDBStructure.getColumnType("WAS_Channel_Cost", "operation", rdbType)));
				mapChannelCost.insertCost(convertChannelCost);
			}			 			
			return mapChannelCost;
			
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的频道定价列表信息对象时出现异常" + "#" + PTools.class.getSimpleName()+ ".buildMapChannelCost#" + e.getMessage());
		}
	} 
	/**
	* Create MapChannelCost based on the given TRSConnection
	* @param trsCon TRSConnection
	* @return MapChannelCost - always null, nothing is loaded from TRS
	* @exception  WASException 
	*/
	public static MapChannelCost buildMapChannelCost(TRSConnection trsCon) throws WASException
	{
		if(trsCon == null)
		{
			throw new WASException("XXX#" + "TRS数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildMapChannelCost#");
		}
		// The connection is only checked for null; the result is always null, so callers must
		// handle a missing cost map.
		return null;
	}
	/**
	* Create an empty MapWASUser
	* @param rdbCon RDB Connection
	* @param rdbType RDB type
	* @param suffix Site suffix
	* @return MapWASUser - An empty user map
	* @exception  WASException 
	*/
	public static MapWASUser buildMapWASUser(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		// Only the connection is checked; suffix and rdbType are not used and the map returned is
		// always empty.
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "数据库连接为空" + "#" +PTools.class.getSimpleName()+".buildMapWASCount#");
		}
		try
		{
			MapWASUser mapUser = new MapWASUser();	
			return mapUser;
			
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "构造用户帐户对象时出现异常" + "#" + PTools.class.getSimpleName()+ ".buildMapWASCount#" + e.getMessage());
		}
	} 
	/**
	* Create an empty MapWASUser
	* @param trsCon TRSConnection
	* @param suffix Site suffix
	* @return MapWASUser - An empty user map
	* @exception  WASException 
	*/
	public static MapWASUser buildMapWASUser(TRSConnection trsCon, String suffix) throws WASException
	{
		if(trsCon == null)
		{
			throw new WASException("XXX#" + "TRS数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildMapUserCount#");
		}
		try
		{
			MapWASUser mapUser = new MapWASUser();
			//TODO: load UserCount from TRS
			return mapUser;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "构造用户帐户对象时出现异常" + "#" + PTools.class.getSimpleName()+ ".buildMapWASCount#" + e.getMessage());
		}
	} 
	
	/**
	* Create the TRS DataSource from the site config
	*@param rdbCon RDB Connection
	*@return DataSource The TRS data source, or null if no config row exists
	*/
	public static DataSource buildDataSources(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "保存配置信息的数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildDataSources#");
		}
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			DataSource dataSource = null;
			// The table name is the configured IPR_Config name plus the lower-cased suffix, while
			// the column types below are looked up under "IPR_Config" + suffix in its original
			// case; a null suffix fails here and is reported as a generic exception.
			sql = "Select * from " + WASDBStructure.getDBName("IPR_Config") + suffix.toLowerCase();
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			// Only the first config row is read; any further rows are ignored, and an empty table
			// yields null rather than an exception.
			if (rsDatabase == null || !rsDatabase.next()){
				return null;
			}
			dataSource = new DataSource();
			// ID, type, name and the 1 to 100 connection bounds are fixed here; only the TRS host,
			// port, user and password come from the config row.
			dataSource.setID(1);
			dataSource.setType(1);
			dataSource.setMinConnect(1);
			dataSource.setMaxConnect(100);
			dataSource.setDataSourceName("IPR_TRS");
			dataSource.setIP(DataSourceOperation.getString(rsDatabase, "chrTRSServer", rdbType, WASDBStructure.getColumnType("IPR_Config" + suffix, "chrTRSServer", rdbType)));
			// The port is stored as text, so an int column read as 0 becomes the string "0".
			dataSource.setPort(String.valueOf(DataSourceOperation.getInt(rsDatabase, "intTRSServerPort", rdbType)));
			dataSource.setUser(DataSourceOperation.getString(rsDatabase, "chrTRSServerUser", rdbType, WASDBStructure.getColumnType("IPR_Config" + suffix, "chrTRSServerUser", rdbType)));
			dataSource.setPassword(DataSourceOperation.getString(rsDatabase, "chrTRSServerPass", rdbType, WASDBStructure.getColumnType("IPR_Config" + suffix, "chrTRSServerPass", rdbType)));
			return dataSource;
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的数据源对象数组时出现异常" + "#" + PTools.class.getSimpleName() + ".buildDataSources#" + e.getMessage());
		}
	}
	/**
	 * Create the special data sources of each user
	 *@param rdbCon RDB Connection
	 *@return Hashtable User ID mapped to its MapSpecialDataSource
	 */
	public static Hashtable buildUserSpecialDataSource(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "保存配置信息的数据库连接为空" + "#" + PTools.class.getSimpleName()+".buildUserSpecialDataSource#");
		}
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			Hashtable specialDataSources = new Hashtable();
			SpecialDataSource convertSpecialDataSource = null;			 
			sql = "Select * from " + WASDBStructure.getDBName("WAS_UserChannelDataSource") + suffix.toLowerCase();
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			MapSpecialDataSource userDataSources = null;
			// A null result set gives an empty table, not null, unlike the config loaders, which
			// return null.
			if (rsDatabase == null){
				return specialDataSources;
			}
			Integer userID = null;
			while (rsDatabase.next()){
				convertSpecialDataSource = new SpecialDataSource();
				convertSpecialDataSource.setChannelID(DataSourceOperation.getInt(rsDatabase, "channelid", rdbType));
				convertSpecialDataSource.setTRSDataSourceID(DataSourceOperation.getInt(rsDatabase, "trsdatasourceid", rdbType));
				convertSpecialDataSource.setRDBDataSourceID(DataSourceOperation.getInt(rsDatabase, "datasourceid", rdbType));
				// Rows are grouped by user ID; the first row seen for a user creates that user's
				// map, and later rows for the same user are added to it.
				userID = new Integer(DataSourceOperation.getInt(rsDatabase, "userid", rdbType));
				userDataSources = (MapSpecialDataSource)specialDataSources.get(userID);
				if (userDataSources == null){
					userDataSources = new MapSpecialDataSource();
					specialDataSources.put(userID,userDataSources);
				}
				userDataSources.insertSpecialDataSource(convertSpecialDataSource);
			}	 			
			return specialDataSources;
		}
		catch (WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的用户、频道、连接池列表时出现异常" + "#" + PTools.class.getSimpleName() + ".buildUserSpecialDataSource#" + e.getMessage());
		}
		finally 
		{
			try {
				if (rsDatabase != null){
					DataSourceOperation.close(rsDatabase);
					rsDatabase = null;
				}
				if (dbStmt != null){
					DataSourceOperation.close(dbStmt);
					dbStmt = null;
				}
			}
			catch (com.calbedor.was.WASException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new WASException("XXX#" + "获得以RDB方式保存的用户、频道、连接池列表时关闭数据库结果集出现异常" + "#" + PTools.class.getSimpleName() + ".buildUserSpecialDataSource#" + e.getMessage());
			}
		}
	}
	public static WASSite buildSites(Connection rdbCon, int rdbType, String suffix) throws WASException
	{
		if(rdbCon == null)
		{
			throw new WASException("XXX#" + "数据库连接为空" + "#" +PTools.class.getSimpleName()+".buildSites#");
		} 
		PreparedStatement dbStmt = null;
		ResultSet rsDatabase = null;
		String sql = "";
		try
		{
			WASSite site = null;
			Vector vecSite = new Vector();
			// The same config table as buildDataSources; only the first row is used and null is
			// returned when it is empty.
			sql = "Select * from " + WASDBStructure.getDBName("IPR_Config") + suffix.toLowerCase();
			dbStmt = DataSourceOperation.prepareStatement(rdbCon, sql, rdbType);
			rsDatabase = dbStmt.executeQuery();
			if (rsDatabase == null || !rsDatabase.next()){
				return null;
			}
			site = new WASSite();				
			site.setDownloadFormat(DataSourceOperation.getInt(rsDatabase, "intDownloadType", rdbType));
			// Column types here are looked up under the plain "IPR_Config" name, without the
			// suffix used to build the table name.
			site.setTempPath(DataSourceOperation.getString(rsDatabase, "chrSiteTempPath",  rdbType, WASDBStructure.getColumnType("IPR_Config", "chrSiteTempPath", rdbType)));
			site.setSitePath(DataSourceOperation.getString(rsDatabase, "chrSitePath", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrSitePath",  rdbType)));
			site.setUserName(DataSourceOperation.getString(rsDatabase,"chrSmtpServerUser", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrSmtpServerUser",  rdbType)));
			site.setPassword(DataSourceOperation.getString(rsDatabase,"chrSmtpServerPass", rdbType, WASDBStructure.getColumnType("IPR_Config", "chrSmtpServerPass", rdbType)));
			site.setSMTPServer(DataSourceOperation.getString(rsDatabase, "chrSmtpServer", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrSmtpServer",  rdbType)));
			site.setSMTPServerPort(DataSourceOperation.getInt(rsDatabase, "intSmtpServerPort", rdbType));
			site.setRequireVerify(DataSourceOperation.getInt(rsDatabase, "intSmtpVerify", rdbType));
			site.setMailAddress(DataSourceOperation.getString(rsDatabase, "chrReplayMailAddress", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrReplayMailAddress",  rdbType)));
			site.setForeignImagePath(DataSourceOperation.getString(rsDatabase, "chrForeignImagePath", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrForeignImagePath",  rdbType)));
			site.setTRSServer(DataSourceOperation.getString(rsDatabase, "chrTRSServer", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrTRSServer", rdbType)));
			site.setTRSPort(DataSourceOperation.getInt(rsDatabase, "intTRSServerPort",  rdbType));
			site.setTRSUserName(DataSourceOperation.getString(rsDatabase, "chrTRSServerUser", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrTRSServerUser",  rdbType)));
			site.setTRSPassword(DataSourceOperation.getString(rsDatabase, "chrTRSServerPass", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrTRSServerPass", rdbType)));
			site.setIPLimit(DataSourceOperation.getInt(rsDatabase, "intIPLimit", rdbType));
			site.setpageRecNum(DataSourceOperation.getInt(rsDatabase, "intPerPageNum", rdbType));
			site.setMaxCountPerDay(DataSourceOperation.getInt(rsDatabase, "intMaxCountPerDay", rdbType));
			site.setInternetIP(DataSourceOperation.getString(rsDatabase, "chrInternetIP", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrInternetIP",  rdbType)));
			site.setIntranetIP(DataSourceOperation.getString(rsDatabase, "chrIntranetIP", rdbType,  WASDBStructure.getColumnType("IPR_Config", "chrIntranetIP",  rdbType)));				
			return site;			
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}		
		catch (SQLException sqe){
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现关系数据库操作异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + sqe.getMessage());
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
		}
		finally 
		{
			try {
				if (rsDatabase != null){
					DataSourceOperation.close(rsDatabase);
					rsDatabase = null;
				}
				if (dbStmt != null){
					DataSourceOperation.close(dbStmt);
					dbStmt = null;
				}
			}
			catch (com.calbedor.was.WASException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时关闭数据库结果集出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
			}
		}
	}  
	/**
	 * Create the site of the given name, loading the WAS config first
	 */
	public static WASSite buildSites(ConPool rdbConPool, String siteName, WASConfig waconfig) throws WASException{
		if(rdbConPool == null)
		{
			throw new WASException("XXX#" + "保存配置信息的数据员连接池对象为空" + "#" + PTools.class.getSimpleName()+".buildSites#");
		}
		Connection rdbCon = null;
		TRSConnection trsCon = null;
				try
		{
			WASSite site = null;
			rdbCon = (Connection)rdbConPool.getConnection();
			if (rdbCon == null){
				throw new WASException("XXX#" + "获得的连接为空" + "#" + PTools.class.getSimpleName() + ".buildSites#");
			} 
			// The WAS config is filled before the site is read, and both use the same pooled
			// connection and the pool's data source type.
			buildWASConfig(rdbCon, rdbConPool.getDataSource().getType(), waconfig);
			// The site name is passed as the table suffix of the two-argument overload.
			site = buildSites(rdbCon, rdbConPool.getDataSource().getType(), siteName);			
			return site;
		}
		catch (com.calbedor.was.WASException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WASException("XXX#" + "获得以RDB方式保存的多站点的配置信息对象时出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
		}
		finally 
		{
			try {
				// The connection is closed here whatever the outcome; trsCon is never assigned in
				// this method, so only the RDB connection is ever closed.
				if (rdbCon != null){
					DataSourceOperation.close(rdbCon);
					rdbCon = null;
				}
				if (trsCon != null){
					DataSourceOperation.close(trsCon);
					trsCon = null;
				}
			}
			catch (Exception e)
			{
				throw new WASException("XXX#" + "获得以数据库方式保存的多站点的配置信息对象时关闭数据库结果集出现异常" + "#" + PTools.class.getSimpleName() + ".buildSites#" + e.getMessage());
			}
		}
	}
	
	/**
	* Fill the WAS Config object
	* @param rdbCon The RDB connection
	* @param simplewas The WAS Config object to fill
	* @exception WASException
	*/
	public static void buildWASConfig(Connection rdbCon, int rdbType, WASConfig simplewas) throws WASException{
		if (rdbCon == null){
			throw new WASException("XXX#保存配置信息的数据库连接为空#" + PTools.class.getSimpleName()+".buildWASConfig#");
		}        
		if (simplewas == null){
			throw new WASException("XXX#WAS配置对象为空#" + PTools.class.getSimpleName()+".buildConfig#");
		}
		try {
			//数据加载的间隔周期
			simplewas.setOperationLoadTime(180);
		}
		catch (Exception e){
			throw new WASException("XXX#获得以RDB方式保存的WAS配置对象信息时出现异常" + "#" + PTools.class.getSimpleName() + ".buildWASConfig#" + e.getMessage());
		}
		 
	}
	/**
	* Reload WAS Config object
	* @param config The WAS config object
	*
	*/
	public static void reloadWASConfig(WASConfig config) throws WASException{
		if (config == null){
			throw new WASException("XXX#WAS配置对象为空#" + PTools.class.getSimpleName()+".buildConfig#");
		}   
		try{
			// Setting the interval to 1 is the only change made on reload.
			config.setOperationLoadTime(1);
		}catch(Exception e){
			throw new WASException("reloadwasconfig时出错");
		}
	}
	/**
	* Get channel search word
	* @param pattern The pattern string
	* @param user The WAS User
	* @return String - The string after replace all '%#...#%'
	*/	
	public static String getChannelSearchWord(String pattern, WASUser user)throws WASException{
		if (pattern == null){
			throw new WASException("XXX#频道检索条件为空#" + PTools.class.getSimpleName()+".getChannelSearchWord#");
		}
		// With no user the pattern is returned unchanged, wildcards included, so no missing end
		// marker is detected on this path.
		if (user == null){
			return pattern;
		}
		String WildCardPatternStart = "%#";
		String WildCardPatternEnd = "#%";
		String searchWord = pattern;
		try{
			int start = searchWord.indexOf(WildCardPatternStart);
			while (start !=-1) 
			{
				// The end marker is searched after the start marker, so in "%#%" the "#" is not
				// shared between the two markers and a lone "%#" with no later "#%" raises an
				// error naming the original pattern.
				int end = searchWord.indexOf(WildCardPatternEnd,start+WildCardPatternStart.length());
				if (end==-1){
					throw new WASException("XXX#检索条件'" + pattern + "'缺少通配符的结束符号#" + PTools.class.getSimpleName() + ".getChannelSearchWord#");
				}
				String tempString = searchWord.substring(start+WildCardPatternStart.length(), end);
				tempString = getWildCard(tempString, user);
				StringBuffer tempBuf = new StringBuffer(searchWord);
				// Replaces the whole "%#name#%" token, both markers included, with the resolved
				// value; the scan then restarts from index 0, so a value that itself contains "%#"
				// is expanded again and could loop without end.
				tempBuf.replace(start,end+WildCardPatternEnd.length(),tempString);
				searchWord = tempBuf.toString();
				start = searchWord.indexOf(WildCardPatternStart);
			}
		return searchWord;
		
		}catch (WASException e){
			throw e;
		}
		catch (Exception e){
			throw new WASException("XXX#进行检索条件通配替换时出现异常#" + PTools.class.getSimpleName() + ".getChannelSearchWord#" + e.getMessage());
		}
	}
}
