/*
 * Keeps static lookup tables between database column types and the WAS type names STRING, INT,
 * DATE, BINARY, DOCUMENT and CLOB, with one row per data source index (1 TRS, 2 Oracle, 3 SQL2000,
 * 7 MySQL; rows 0, 4, 5, 6 and 8 are null). When the class loads, the raw arrays are turned into a
 * Vector of no-length types and a pair of Hashtables for each source, and every public lookup only
 * reads these shared static results. Database-to-WAS lookups find the WAS name and return its
 * integer code through getIntWASType. WAS-to-database lookups fetch a "TYPE,len;TYPE,len" list for
 * the WAS type. They then let getDBType(String,int) pick the smallest type whose capacity reaches
 * the requested length, falling back to an unlimited (-1) entry.
 */
package com.calbedor.was.datasource;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.util.Hashtable;
import java.util.Vector;

/**  数据库字段类型与WAS字段类型的对应关系。
 */
public class ColumnTypes {
    /** DB支持的字段类型及其对应的WAS类型序对，以数据源类型为下标。
    */
    private static final String[][][] DB2WAS = {
        null,
        // TRS
        {{"CHAR", "STRING"}, 
		 {"PHRASE", "STRING"}, 
		 {"NUMBER", "INT"}, 
		 {"DATE", "DATE"}, 
		 {"DOCUMENT", "DOCUMENT"}, 
		 {"BIT", "BINARY"}},
        // ORACLE
        {{"NUMBER", "INT"}, 
		 {"FLOAT", "STRING"}, 
		 {"ROWID", "INT"}, 
		 {"UROWID", "INT"}, 
		 {"CHAR", "STRING"}, 
		 {"VARCHAR2", "STRING"}, 
		 {"NCHAR", "STRING"},
         {"NVARCHAR2", "STRING"}, 
		 {"DATE", "DATE"}, 
		 {"LONG", "INT"}, 
		 {"RAW", "BINARY"},
         {"LONG RAW", "BINARY"}, 
		 {"BFILE", "BINARY"}, 
		 {"CLOB", "CLOB"}, 
		 {"NCLOB", "CLOB"},
         {"BLOB", "BINARY"}
        },
        // SQL2000
        {{"TINYINT", "INT"}, 
		 {"SMALLINT", "INT"}, 
		 {"INT", "INT"}, 
		 {"BIGINT", "INT"}, 
		 {"DECIMAL", "STRING"},
         {"NUMERIC", "STRING"}, 
		 {"FLOAT", "STRING"}, 
		 {"REAL", "STRING"}, 
		 {"CHAR", "STRING"}, 
		 {"VARCHAR", "STRING"},
         {"TEXT", "CLOB"},
         {"NCHAR", "STRING"}, 
		 {"NVARCHAR", "STRING"}, 
		 {"NTEXT", "CLOB"}, 
		 {"SMALLDATETIME", "DATE"},
         {"DATETIME", "DATE"}, 
		 {"TIMESTAMP", "STRING"}, 
		 {"BIT", "INT"}, 
		 {"SMALLMONEY", "INT"}, 
		 {"MONEY", "INT"},
         {"BINARY", "BINARY"}, 
		 {"VARBINARY", "BINARY"}, 
		 {"IMAGE", "BINARY"}},
        null,
        null,
        null,
        // MYSQL
        {
            {"TINYING", 	"INT"}, 
            {"SMALLINT", 	"INT"}, 
            {"MEDIUMINT", 	"INT"}, 
            {"INT", 		"INT"}, 
            {"INTEGER", 	"INT"},
            {"BIGINT", 		"INT"}, 
            {"LONG", 		"INT"},
            {"FLOAT", 		"STRING"},              // float,double存放到string中
            {"DOUBLE", 		"STRING"},
            {"REAL", 		"STRING"}, 
            {"DECIMAL", 	"STRING"},
            {"NUMERIC", 	"STRING"},
            {"DATE", 		"DATE"}, 
            {"DATETIME", 	"DATE"}, 
            {"TIMESTAME", 	"STRING"}, 
            {"TIME", 		"STRING"}, 
            {"YEAR", 		"STRING"}, 
            {"CHAR", 		"STRING"},
            {"VARCHAR", 	"STRING"},
            {"BOOL", 		"INT"}, 
            {"BIT", 		"INT"},
            {"TINYBLOB", 	"BINARY"}, 
            {"TINYTEXT", 	"CLOB"}, 
            {"BLOB", 		"BINARY"},
            {"TEXT", 		"CLOB"}, 
            {"MEDIUMBLOB", 	"BINARY"}, 
            {"MEDIUMTEXT", 	"CLOB"}, 
            {"LONGBLOB", 	"BINARY"}, 
            {"LONGTEXT", 	"CLOB"}
        }, null};
       
    /** WAS字段类型到数据库字段类型及其可存放长度(-1为不限)的对照表，用于把WAS字段类型换为指定
        数据库字段类型。
    */
    private static final String[][][] WAS2DB = {
        null,
        // TRS
        {{"STRING", "PHRASE", "1023"}, 
		 {"STRING", "DOCUMENT", "-1"},
		 {"INT", "NUMBER", "-1"}, 
		 {"DATE", "DATE", "-1"}, 
		 {"DOCUMENT", "DOCUMENT", "-1"}, 
		 {"CLOB", "DOCUMENT", "-1"}, 
		 {"BINARY", "BIT", "-1"}},
        // ORACLE
        {{"STRING", "VARCHAR", "4000"}, 
		 {"STRING", "CLOB", "-1"},
         {"INT", "NUMBER", "-1"}, 
		 {"DATE", "DATE", "-1"}, 
		 {"DOCUMENT", "CLOB", "-1"}, 
		 {"CLOB", "CLOB", "-1"},
		 {"BINARY", "BLOB", "-1"}},
        // SQL2000
        {{"STRING", "VARCHAR", "8000"}, 
		 {"STRING", "CLOB", "-1"}, 
		 {"INT", "TINYINT", "7"}, 
		 {"INT", "SMALLINT", "15"},
         {"INT", "INT", "31"}, 
		 {"INT", "BIGINT", "64"}, 
		 {"DATE", "DATETIME", "-1"}, 
		 {"DOCUMENT", "NTEXT", "-1"},
         {"CLOB", "NTEXT", "-1"}, 
		 {"BINARY", "IMAGE", "-1"}},  
        null,
        null,
        null,
        // MYSQL
        {
            {"STRING",  "VARCHAR", 		"255"}, 
            {"STRING", 	"TEXT", 		"65535"}, 
            {"STRING", 	"MEDIUMTEXT", 	"16777215"}, 
            {"STRING", 	"LONGTEXT", 	"-1"}, 
            {"INT", 	"TINYINT", 		"7"}, 
            {"INT", 	"SMALLINT", 	"15"}, 
            {"INT", 	"MEDIUMINT", 	"23"},
            {"INT", 	"INT", 			"31"}, 
            {"INT", 	"BIGINT", 		"64"}, 
            {"DATE", 	"DATETIME", 	"-1"},
            {"DOCUMENT","LONGTEXT", 	"-1"}, 
            {"CLOB", 	"LONGTEXT", 	"-1"}, 
            {"BINARY", 	"LONGBLOB", 	"-1"}
        }, null};
        
    /** 建表时不需要指定长度的数据库字段类型列表，与以上支持的字段类型对应。
    */        
    private static final String[][] NoLengthDBColumns = {
        null,
        // TRS
        {"NUMBER", 
		 "CHAR", 
		 "DATE", 
		 "PHRASE", 
		 "DOCUMENT", 
		 "BIT"},
        // ORACLE
        {"DATE", "CLOB", 
		 "NCLOB", 
		 "BLOB", 
		 "BFILE", 
		 "RAW", 
		 "LONGRAW"},
        // SQL2000
        {"TINYINT", 
		 "SMALLINT", 
		 "INT", 
		 "BIGINT", 
		 "TEXT", 
		 "NTEXT", 
		 "SMALLDATE",
         "DATETIME",
		 "BIT", 
		 "IMAGE"},
        null,
        null,
        null,
        // MYSQL
        {
            "DATE", 
            "DATETIME", 
            "TINYBLOB", 
            "TINYTEXT", 
            "BLOB", 
            "TEXT", 
            "MEDIUMBLOB",
            "MEDIUMTEXT", 
            "LONGBLOB", 
            "LONGTEXT"
        }, null};
 
    /** 各数据源建表时不需要指定长度的字段类型的Vector列表。
    */ 	 
	static Vector[] v_noLengthColumns = noLengthColumnInit();
	/** 数组中的每个元素为一个2元数组Hashtable[][2]，其中Hashtable[][0]存放以WAS字段类型为key、
	    数据库字段类型为value的字段类型映射关系，用于把WAS字段类型换为指定数据库字段类型；
	    Hashtable[][1]存放以数据库字段类型为key、WAS字段类型为value的字段类型映射关系，用于把
	    数据库字段类型换为指定WAS字段类型。
    */    
    static Hashtable[][] h_types = columnTypesInit();
    
    /** 初始化各数据源建表时不需要指定长度的字段类型列表。
        @return 以数据源类型为下标的字段类型列表。
    */
    public static Vector[] noLengthColumnInit(){
        // Runs from a static field initializer placed after DB2WAS, WAS2DB and NoLengthDBColumns,
        // so those arrays are already set when it reads them; moving these fields above the arrays
        // would make the arrays read as null here.
        Vector[] v_noLengthColumns = null;
        Vector v_oneColumn = null;
        try{
            // Sized by DB2WAS.length (9), so the indexes line up with h_types and with the data
            // source numbers used by callers.
            int delen = DB2WAS.length;
            v_noLengthColumns = new Vector[delen];
            for (int i = 0; i < delen; i++){
               // Every slot gets a Vector, even for sources whose NoLengthDBColumns row is null,
               // so isNoLengthColumn answers false for those sources instead of failing on a null
               // slot.
               v_oneColumn = new Vector();
               v_noLengthColumns[i] = v_oneColumn;
               if (NoLengthDBColumns[i] != null)
                   for (int j = 0; j < NoLengthDBColumns[i].length; j++)
                  v_oneColumn.add(NoLengthDBColumns[i][j]);
           }
        }
        catch(Exception ignored){}
        // On any exception the array built so far, or null, is returned; isNoLengthColumn reports
        // a null result as a 20002 error.
        return v_noLengthColumns;
    }
    /** 初始化字段类型映射关系。
        @return 字段类型映射关系对应表。
    */   
    public static Hashtable[][] columnTypesInit(){
        Hashtable[][] h_types = null;
        Hashtable[] h_typeArray = null; 
        Hashtable h_wasDBTypes = null;
        Hashtable h_dbWASTypes = null;
        try{
            int delen = DB2WAS.length;
            // Allocates [9][2]; each row is replaced below by a fresh two-element array with slot
            // 0 holding WAS-to-DB entries and slot 1 holding DB-to-WAS entries.
            h_types = new Hashtable[delen][2];
            for (int i = 0; i < delen; i++){
                h_typeArray = new Hashtable[2];
                h_wasDBTypes = new Hashtable();
                h_dbWASTypes = new Hashtable();
                // A source with a null row still gets two empty tables, so after a completed run
                // callers test size()==0 instead of null.
                if (WAS2DB[i] != null){
                    // 填充WAS字段类型对数据库字段类型的映射表
                    for (int j = 0; j < WAS2DB[i].length; j++){
                        // Several WAS2DB rows share one WAS type, so their entries are appended in
                        // table order as "TYPE,len" joined by ';'. For SQL2000 INT the stored
                        // value becomes TINYINT,7;SMALLINT,15;INT,31;BIGINT,64, and the selector
                        // relies on this format.
                        String wasType = (String)h_wasDBTypes.get(WAS2DB[i][j][0]);
                        if (wasType == null)
                            h_wasDBTypes.put(WAS2DB[i][j][0], 
										WAS2DB[i][j][1]+","+WAS2DB[i][j][2]);
                        else
                            h_wasDBTypes.put(WAS2DB[i][j][0], 
								wasType + ";" + WAS2DB[i][j][1]+","+WAS2DB[i][j][2]);
                    }
                }
                // Keys are stored exactly as written, in upper case, which is why lookups
                // upper-case their input; a repeated database type would keep only its last pair,
                // since put replaces.
                if (DB2WAS[i] != null){
                    // 填充数据库字段类型对WAS字段类型的映射表
                    for (int j = 0; j < DB2WAS[i].length; j++)
                        h_dbWASTypes.put(DB2WAS[i][j][0], DB2WAS[i][j][1]);
                }
                h_typeArray[0] = h_wasDBTypes;
                h_typeArray[1] = h_dbWASTypes;
                h_types[i] = h_typeArray;
            }
        }
        catch(Exception ignored){}
        // If an exception occurs partway through the loop, it is swallowed and the partly filled
        // array is returned as is.
        return h_types;
    }
    
    /** 获得指定数据库字段类型对应的WAS字段类型。
        @param dbType 数据库字段类型。
        @param dataSource 数据源类型，作为类型对应表的下标。
        @return WAS字段类型，没有对应类型时返回-1：
                1 -- 字符串类型
                2 -- 整型
				3 -- 日期型
				4 -- 二进制文件
				5 -- 文档型
				6 -- 大文本
        */
    public static int getWASType(String dbType, int dataSource) throws WASException{
        // An unknown source row or an unknown type gives -1 rather than an exception; a source
        // index at or above the table length raises 21014.
        int wasType = -1;
		// 若字段类型的映射关系表为空，则抛出异常
		if (h_types == null)
		    throw new WASException(
			           "20002#数据库字段与WAS字段类型对应表参数为空#ColumnTypes.getWASType#");
		// 检查数据源类型是否超出映射关系表范围
		if (dataSource >= h_types.length)
			throw new WASException(
			"21014#不支持的数据源类型'"+dataSource+"'#ColumnTypes.getWASType#");
					   
		// 获得数据库字段类型和WAS字段类型映射关系表
		Hashtable[] h_allTypes = h_types[dataSource];
		// 若映射表为空则返回非法WAS类型
		if (h_allTypes == null || h_allTypes[1].size() == 0)
			return -1;
			
		try{
			// 获得指定数据库类型对应的WAS类型，若对应的WAS类型为空则仍然返回非法WAS类型
			String strWASType = (String)h_allTypes[1].get(dbType.toUpperCase());
			// Example: ("varchar2", 2) looks up VARCHAR2 in the Oracle table, finds STRING and
			// returns 1. A null dbType fails in toUpperCase and surfaces as a 20001 WASException.
			if (strWASType == null)
			return -1;
			// 获得指定的WAS类型的整型数据
			wasType = getIntWASType(strWASType);
		}
		catch(WASException trsex){
			// A WASException from getIntWASType passes through unchanged, so its own code survives
			// instead of becoming 20001.
			throw trsex;
		}
		catch(Exception e){
			// Error messages follow code#text#Class.method#detail, where the detail holds the
			// wrapped exception's message.
			throw new WASException(
				"20001#获得数据源'"+dataSource+"'字段类型'"+dbType+"'对应的WAS字段类型时出现异常#"+
				"ColumnTypes.getWASType#"+e.getMessage());
		}
		return wasType;           
    }
    
    /** 根据指定的WAS字段类型获得对应的数据库字段类型。
		@param wasType WAS字段类型：
               1 -- 字符串类型
               2 -- 整型
               3 -- 日期型
               4 -- 二进制文件
               5 -- 文档型
               6 -- 大文本
		@param dataSource 数据源类型，作为类型对应表的下标。
        @param length 指定WAS字段的长度。
		@return 可以存放指定长度的数据库字段类型。
    */  
    public static String getDBType(int wasType, int dataSource, String length)
		 throws WASException{
		// The code is turned into its name first. A value of -1 gives an empty name; no table key
		// is empty, so the lookup misses and an empty string comes back. Codes outside -1..6 raise
		// 21014 from getStrWASType.
		try{
			// 获得字符串类型的WAS类型
			String wasTypeStr = getStrWASType(wasType);
			// 再根据WAS字段类型、长度以及数据源获得对应的数据库字段类型
			return getDBType(wasTypeStr, dataSource, length);
		}
		catch(WASException trsex){
			// Keeps the 21014 from getStrWASType and the errors from the nested lookup as they
			// are.
			throw trsex;
		}
		catch(Exception e){
			throw new WASException("20001#获得WAS字段类型'"+wasType+"'对应的DB'"+
                       dataSource+"'的字段类型时出现异常#ColumnTypes.getDBType#"
					   +e.getMessage());
		}
    }
    /** 根据指定的WAS字段类型获得对应的数据库字段类型。
		@param wasType WAS字段类型：
               1 -- 字符串类型
               2 -- 整型
               3 -- 日期型
               4 -- 二进制文件
               5 -- 文档型
               6 -- 大文本
		@param dataSource 数据源类型，作为类型对应表的下标。
        @param length 指定WAS字段的长度。
		@return 可以存放指定长度的数据库字段类型。
    */             
    public static String getDBType(int wasType, int dataSource, int length)
		 throws WASException{
		// Follows the same path as the String-length overload, except that the int length reaches
		// the selector unchanged, with no empty-string handling.
		try{
			// 获得字符串类型的WAS类型
			String wasTypeStr = getStrWASType(wasType);
			// 再根据WAS字段类型、长度以及数据源获得对应的数据库字段类型
			return getDBType(wasTypeStr, dataSource, length);
		}
		catch(WASException trsex){
			throw trsex;
		}
		catch(Exception e){
			throw new WASException("20001#获得WAS字段类型'"+wasType+"'对应的DB'"+
                       dataSource+"'的字段类型时出现异常#ColumnTypes.getDBType#"+
						e.getMessage());
		}
    }
    
    /** 根据指定的WAS字段类型获得对应的数据库字段类型。
		@param wasType String WAS字段类型：
               STRING   -- 字符串类型
               INT      -- 整型
               DATE     -- 日期型
               BINARY   -- 二进制文件
               DOCUMENT -- 文档型
               CLOB     -- 大文本
		@param dataSource 数据源类型，作为类型对应表的下标。
        @param length 指定WAS字段的长度。
		@return 可以存放指定长度的数据库字段类型。
    */               
    public static String getDBType(String wasType, int dataSource, String length)
		 throws WASException{
		// 若字段类型的映射关系表为空，则抛出异常
		if (h_types == null)
		    throw new WASException("20002#数据库字段与WAS字段类型对应表为空#ColumnTypes.getDBType#");
		    
		// 获得指定数据源的字段类型的映射关系        
		if (dataSource >= h_types.length)
			throw new WASException("21014#非法的数据源类型'"+dataSource+"'#ColumnTypes.getDBType#");
		// Example: ("STRING", 2, "5000") reads VARCHAR,4000;CLOB,-1. Since 4000 is too small,
		// CLOB, the unlimited entry, is returned. With "" the length becomes -1, and VARCHAR wins
		// as the smallest sized entry.
		Hashtable[] h_allTypes = h_types[dataSource];
		// 若映射关系为空，则返回空字符串
		if (h_allTypes == null || h_allTypes[0].size() == 0)
			return "";
					
		try{
			// 获得该WAS字段类型所有能够存放的数据库类型	   
			String types = (String)h_allTypes[0].get(wasType.toUpperCase());
			// 对应的数据库字段类型
			String dbType = "";
			// An unknown WAS name yields an empty string, not an exception; the caller must check
			// for it.
			if (types == null)
				return "";
			else
				// 获得可以存放该类型的最小容量的字段类型
				dbType = getDBType(types, length);
			// 返回字段类型
			return dbType;  
		} 
		catch(WASException trsex){
			throw trsex;
		}		 
		catch(Exception e){
			throw new WASException("20001#获得WAS字段类型'"+wasType+"'对应的DB'"+
                       dataSource+"'的字段类型时出现异常#ColumnTypes.getDBType#"+
						e.getMessage());
		}
    }
     
    /** 根据指定的WAS字段类型获得对应的数据库字段类型。
		@param wasType String WAS字段类型：
               STRING   -- 字符串类型
               INT      -- 整型
               DATE     -- 日期型
               BINARY   -- 二进制文件
               DOCUMENT -- 文档型
               CLOB     -- 大文本
		@param dataSource 数据源类型，作为类型对应表的下标。
        @param length 指定WAS字段的长度。
		@return 可以存放指定长度的数据库字段类型。
    */            
    public static String getDBType(String wasType, int dataSource, int length)
		throws WASException{
		// 若字段类型的映射关系表为空，则抛出异常
		if (h_types == null)
		    throw new WASException(
			         "20002#数据库字段与WAS字段类型对应表为空#ColumnTypes.getDBType#");
		    
		// 获得指定数据源的字段类型的映射关系            
		if (dataSource >= h_types.length)
			throw new WASException(
				  "21014#非法的数据源类型'"+dataSource+"'#ColumnTypes.getDBType#");
		// Example on MySQL (7), INT, length 20: TINYINT 7 and SMALLINT 15 are too small, so
		// MEDIUMINT 23 is the smallest that fits. With length 100 no entry fits and INT has no -1
		// entry, so an empty string is returned.
		Hashtable[] h_allTypes = h_types[dataSource];
		// 若映射关系为空，则返回空字符串
		if (h_allTypes == null || h_allTypes[0].size() == 0)
			return "";
					
		try{
			// 获得该WAS字段类型所有能够存放的数据库类型
			String types = (String)h_allTypes[0].get(wasType.toUpperCase());
			// 对应的数据库字段类型
			String dbType = "";
			if (types == null)
				return "";
			else
				// 获得可以存放该类型的最小容量的字段类型
				dbType = getDBType(types, length);
			// 返回字段类型
			return dbType;   
		} 
		catch(WASException trsex){
			throw trsex;
		}		
		catch(Exception e){
			throw new WASException(
					"20001#获得WAS字段类型'"+wasType+"'对应的DB'"+
                    dataSource+"'的字段类型时出现异常#ColumnTypes.getDBType#"+
					e.getMessage());
		}
    }
    
    /** 判断指定的字段类型是否为不需要指定长度的字段类型。
        @param columnType 指定的字段类型。
        @param dataSoure 数据源类型，作为类型对应表的下标。
        @return true -数据库新建表时不需要指定长度。
                false -数据库新建表时需要指定长度。
    */
    public static boolean isNoLengthColumn(String columnType, int dataSoure)
	     throws WASException{
		// 字段类型为空时抛出异常
		if (columnType == null)
		    throw new WASException("21001#字段类型参数为空#ColumnTypes.isNoLengthColumn#");
		// 若"不需要指定长度的字段类型"列表为空，则抛出异常
		if (v_noLengthColumns == null)
			throw new WASException(
				"20002#所有建表时不需要指定长度的字段列表为空#ColumnTypes.isNoLengthColumn#");
		// The range check sits inside the try, so its 21014 exception is caught by the general
		// handler below and reaches the caller inside a 20001 message.
		try{		 
			// 判断输入的字段类型是否为不需要指定长度的字段类型
			if (dataSoure < 0 ||dataSoure >= v_noLengthColumns.length)
				throw new WASException(
				"21014#非法的数据源类型'"+dataSoure+"'#ColumnTypes.isNoLengthColumn#");
			Vector v_noLengthColumn = v_noLengthColumns[dataSoure];
			// The match is exact after upper-casing. For example, "clob" on Oracle (2) gives true,
			// while "varchar2" gives false, because only listed types count.
			return v_noLengthColumn.contains(columnType.toUpperCase());
		}	 
		catch(Exception e){
			throw new WASException(
					"20001#判断指定的字段类型'"+columnType+"'是" +
					"否为不需要指定长度的字段"+"时出现异常#ColumnTypes.isNoLengthColumn#"
					+e.getMessage());
		}
	}
	
	/** 根据WAS字段类型的整型对应的字符串类型。
        @param wasType WAS字段类型：
               1 -- 字符串类型
               2 -- 整型
			   3 -- 日期型
			   4 -- 二进制文件
			   5 -- 文档型
			   6 -- 大文本
			   -1 -- 空字段类型
		@return WAS字段类型：
               STRING   -- 字符串类型
               INT      -- 整型
			   DATE     -- 日期型
			   BINARY   -- 二进制文件
			   DOCUMENT -- 文档型
			   CLOB     -- 大文本
    */	
	public static String getStrWASType(int wasType)
		throws WASException{

		// Holds the result of the switch; every case either sets it or throws.
		String strWASType = "";

		// The -1 case returns an empty name instead of throwing, so later table lookups simply
		// miss.
		switch(wasType){
		  // 字符型
		case 1:
			strWASType = "STRING"; 
			break;
		   // 整型 
		case 2:
		    strWASType = "INT"; 
			break;
		  // 日期型 
		case 3:  
		    strWASType = "DATE"; 
			break;
		  // 二进制文件 
		case 4:
		    strWASType = "BINARY";
			break;
		  // 文档类型
		case 5:
		    strWASType = "DOCUMENT"; 
			break;
		  // CLOB大文本类型
		case 6:
		    strWASType = "CLOB";
			break;
		  // 空字段类型
		case -1:
		    strWASType = ""; 
			break;
		   // Any code other than 1..6 or -1 raises 21014.
		   default:
		    throw new WASException(
			    "21014#不支持的CDS字段类型'"+wasType+"'#ColumnTypes.getStrWASType#");
	    }
	    return strWASType;
	}

	/** 根据指定的WAS字段类型名称获得表示该字段类型的整型常量。
    @param wasType WAS字段类型：
           STRING   -- 字符串类型
           INT      -- 整型
		   DATE     -- 日期型
		   BINARY   -- 二进制文件
		   DOCUMENT -- 文档型
		   CLOB     -- 大文本
    @return WAS字段类型：
           1 -- 字符串类型
           2 -- 整型
		   3 -- 日期型
		   4 -- 二进制文件
		   5 -- 文档型
		   6 -- 大文本
	*/	
	public static int getIntWASType(String wasType)
		throws WASException{
		// A null name is rejected before any comparison, which would otherwise fail on null.
		if (wasType == null)
			throw new WASException("21001#WAS字段类型参数为空#ColumnTypes.getIntWASType#");
		// Starts at 0, a value no branch assigns, so a 0 after the checks means no name matched.
		// The comparisons ignore case and the names are distinct, so at most one branch sets the
		// value.
		int intWASType = 0;	
		// 字符类型
		if (wasType.equalsIgnoreCase("STRING"))
			intWASType = 1;
		// 整型
		if (wasType.equalsIgnoreCase("INT"))
			intWASType = 2;
		// 日期类型
		if (wasType.equalsIgnoreCase("DATE"))
			intWASType = 3;	   
		// 文档类型
		if (wasType.equalsIgnoreCase("DOCUMENT"))
			intWASType = 5;
		// 大文本类型
		if (wasType.equalsIgnoreCase("CLOB"))
			intWASType = 6;
		// 二进制类型
		if (wasType.equalsIgnoreCase("BINARY"))
			intWASType = 4;
		// 若字段类型不是以上所列出的字段类型，则抛出异常
		if (intWASType == 0)
			throw new WASException(
				"21014#非法的CDS字段类型'"+wasType+"'#ColumnTypes.getIntWASType#");
		// Returns 1..6 in the same numbering as getStrWASType, so the two methods convert back and
		// forth.
		return intWASType;
	}

   /** 获得可以存放指定长度内容的DB数据库字段类型。
       @param dbTypes DB数据库中可以存放指定字段类型列表，列表中的字段类型以分号(;)分隔,
       			每个字段类型后面以逗号(,)接该类型表示的字段长度。
       @param length 指定要存放的内容长度(字节数)，为空串时按-1处理。
       @return 可以存放指定长度的数据库字段类型。
    */	
    public static String getDBType(String dbTypes, String length)
		throws WASException {
    	// 字段类型不能为空
    	if(dbTypes == null)
    		throw new WASException("20002#多个字段类型串为空#ColumnTypes.getDBType#");
    	// 字段长度不能为空
    	if (length == null)
    		throw new WASException("21001#字段长度参数为空#ColumnTypes.getDBType#");
    	try{
    		// An empty length string becomes -1. Every sized capacity is at least -1, so the
    		// selector then picks the smallest sized type.
    		int len = -1;	
    		if (!length.equals(""))
    			len = Integer.parseInt(length);  
			return getDBType(dbTypes, len);   
    	}
    	catch(WASException trsex){
    		throw trsex;
    	}
    	catch(Exception e){
    		// A non-numeric length such as "abc" makes parseInt throw, and this is reported as
    		// 20001.
    		throw new WASException(
    				"20001#获得长度为'"+length+"'的DB字段类出现异常#"+
    				"ColumnTypes.getDBType#"+e.getMessage());
    	}
    }

    /** 获得可以存放指定长度内容的DB数据库字段类型。
       @param dbTypes DB数据库中可以存放指定字段类型列表，列表中的字段类型以分号(;)分隔,
       			每个字段类型后面以逗号(,)接该类型表示的字段长度。
       @param length 指定要存放的内容长度(字节数)。
       @return 可以存放指定长度的数据库字段类型。
    */	
    public static String getDBType(String dbTypes, int length)
		throws WASException {
    	// 字段类型不能为空
    	if(dbTypes == null)
    		throw new WASException("20002#多个字段类型串为空#ColumnTypes.getDBType#");
    	// Scans every entry once, keeping the smallest capacity that is at least length. Entries
    	// marked -1 are never candidates; the last such entry is kept as the fallback.
    	try{
    		String dbType = "";
    		int len = 0;
			// Capacity of the best type found so far; -1 means none has been chosen yet.
			int intDefaultLen = -1;  
			// Name of the last unlimited (-1) entry, used only when no sized entry fits.
			String differentDefaultType = "";
			// 将当前DB字串拆分为数组
    		String[] types = PTools.splitString(dbTypes, ";");
    		// 扫描数组的每个元素
    		for (int i = 0; i < types.length; i++){
				// 获得当前段字串的字段类型
    			String aDBType = PTools.getSubItem(types[i], 1, ",");
				// 获得当前段字串的字段长度
    			String aLength = PTools.getSubItem(types[i], 2, ",");
    			// When either part of an entry comes back null, that entry is skipped rather than
    			// stopping the scan.
    			if (aDBType == null || aLength == null)
    			    continue;
    			// 获得该字段类型表示的字段长度
    			len = Integer.parseInt(aLength);
				// -1 means no length limit. When several appear, the later one replaces the
				// earlier as the fallback.
				if (len == -1)
				    differentDefaultType = aDBType;
    			// 若该字段类型的长度不小于指定长度并且比
				// 前面所找到的存放该长度的字段类型长度为小，则取该字段类型为目标字段类型
    			else if ( len >= length && (intDefaultLen == -1 || len < intDefaultLen)){
    				// Example: the MySQL STRING list
    				// VARCHAR,255;TEXT,65535;MEDIUMTEXT,16777215;LONGTEXT,-1 with length 300.
    				// VARCHAR fails because 255 < 300, TEXT is chosen, MEDIUMTEXT is larger and is
    				// skipped, and LONGTEXT becomes the fallback. The result is TEXT.
    				dbType = aDBType;
    				// Recording the chosen capacity makes later entries win only if they are
    				// strictly smaller, so among equal capacities the first one listed is kept.
    				intDefaultLen = len;
    				}
    		}
			//如果没有找到合适字段类型，用默认值存放
			if (dbType.equals(""))
			   dbType = differentDefaultType;
    			
    		// When no sized entry fits and no -1 entry exists, the empty string is returned, not
    		// an exception.
    		return dbType;   
    	}
    	catch(WASException trsex){
    		throw trsex;
    	}
    	catch(Exception e){
    		// A non-numeric capacity in the list, or any other runtime failure, is reported as
    		// 20001 with the requested length.
    		throw new WASException(
    				"20001#获得长度为'"+length+"'的DB字段类出现异常#"+
    				"ColumnTypes.getDBType#"+e.getMessage());
    	}
		
    }	
    
	/** 根据TRS字段类型对应的字符串表示，获得表示该TRS字段类型的整型常量。
		@param trsType TRS字段类型。
	    @return TRS字段类型的整型常量。
    */
	public static int getTRSIntColumnType(String trsType)
		throws WASException{
			
		// Matches a TRS type name, ignoring case, against five names and returns the integer
		// constant fixed for each one here.
		if (trsType == null)
			throw new WASException(
				"21001#字段类型参数为空#ColumnTypes.getTRSIntColumnType#");
        try{
            // 0 is never assigned by a match, so it marks "no name matched".
            int intTRSType = 0;
            if (trsType.equalsIgnoreCase("BIT"))
                intTRSType = 69;
            if (trsType.equalsIgnoreCase("CHAR"))
                intTRSType = 66;
            if (trsType.equalsIgnoreCase("PHRASE"))
                intTRSType = 67;
            if (trsType.equalsIgnoreCase("DOCUMENT"))
                intTRSType = 68;
            if (trsType.equalsIgnoreCase("NUMBER"))
                intTRSType = 65;
            // Any name other than the five tested raises 21014.
            if (intTRSType == 0)
                throw new WASException(
                  "21014#错误的TRS字段类型'"+trsType+"'#ColumnTypes.getTRSIntColumnType#");
            return intTRSType;
        }
        catch(WASException trsex){
        	// Passes the 21014 above through unchanged, so it is not turned into 20001.
        	throw trsex;
        }
		catch(Exception e){
		    // Any other exception is wrapped as 20001, with the original message appended.
		    throw new WASException(
			  "20001#获得TRS字段String类型'"+trsType+
				"'对应的int类型时出现异常#"+
			    "ColumnTypes.getTRSIntColumnType#"+e.getMessage());
		 }
    }
}
