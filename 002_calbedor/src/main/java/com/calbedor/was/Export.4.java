package com.calbedor.was;
import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.DataSourceOperation;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 导出数据的工具类。<br>
 * <b>说明</b><br>
 * 导出数据所遵循的格式如下：以记录方式输出数据，每一行记录的数据项以#为分隔符，
 * 每条记录单独占一行<br>
 */

public class Export {


    /**
     * Prints every row of trs_rolegrantresource to standard output, one record per line, after a
     * "[table]" header line. An empty table prints only the header. The method returns true
     * whenever it returns; every failure is thrown as a WASException.
     */
    private boolean exportRolegrantresource(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null; //PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		// The header is printed before the query runs, so it still appears if the query then
		// fails.
		System.out.println("[trs_rolegrantresource]");
        try{
		String str_SQL ="Select id,roleid,grantid,resourceid from trs_rolegrantresource"; //sql语句整句
        // The statement is created through DataSourceOperation with the pool type, so preparing it
        // can depend on the kind of database.
        pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
        rs = pre_sta.executeQuery();  //获得查询结果集
			while(rs.next()){

				System.out.print("rec=");
				// Integer columns are read through DataSourceOperation with the pool type, so that
				// reading depends on the kind of database rather than calling rs.getInt directly.
				System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"roleid",conPoolType));
				System.out.print("#");
				System.out.print(DataSourceOperation.getInt(rs,"grantid",conPoolType));
				System.out.print("#");
				// The last field is written with println, which ends the record. Each row
				// therefore becomes exactly one line: "rec=", then four integers separated by '#'.
				System.out.println(DataSourceOperation.getInt(rs,"resourceid",conPoolType));
			}
         }catch( WASException wase ) {
            // WASException is caught first so that errors already raised by DataSourceOperation
            // pass through unchanged. Without this clause, the general Exception handler below
            // would wrap them a second time.
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            // The message is made of fields joined by '#': a code, a description, the method name
            // and the driver message. Keep this order for anything that splits the message on '#'.
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportRolegrantresource#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            // Any other failure is also turned into a WASException, so callers only ever see that
            // one checked type.
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportRolegrantresource#")
                 .append(e.getMessage()).toString());
        }finally {
                // The result set is closed before its statement because it was produced by that
                // statement. Setting each reference to null means a second pass through this block
                // would not close it again.
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    // A WASException raised while closing is rethrown unchanged. If this block
                    // throws while the try block is already throwing, the close failure is the one
                    // the caller receives.
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportRolegrantresource#").append(e.getMessage()).toString());
                }
            }
		// This line is reached only when nothing was thrown, so false is never returned.
		return true;//返回值true
    }


    /**
     * Prints trswas_style_admin in the same record format: six integer fields, then sixteen string
     * fields, then two date fields, 24 fields in all, separated by 23 '#' characters.
     */
    private boolean exportStyle(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null;//PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trswas_style_admin]");
		try{
		// The field order printed below does not come from this column list, because every column
		// is read by name. Adding a column here prints nothing unless a matching print is also
		// added.
		String str_SQL = "Select id,recordprepage,cutsize,sourcefilestyle,displayformat,checkflag,stylename,outlinetitlecolor,outlinetitlefont,outlinetitlefontno,outlinecontentcolor,outlinecontentfont,outlinecontentfontno,detailtitlecolor,detailtitlefont,detailtitlefontno,detailcontentcolor,detailcontentfont,detailcontentfontno,hitpointcolor,owner,lastchangeuser,memo,establishtime,lastchangetime from trswas_style_admin";//sql语句整句
        pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
        rs = pre_sta.executeQuery();//获得查询结果集
			while(rs.next()){

			System.out.print("rec=");
			System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"recordprepage",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"cutsize",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"sourcefilestyle",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"displayformat",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"checkflag",conPoolType));
			System.out.print("#");
			// The type passed to getString is looked up by the logical table name "WAS_Style",
			// which is not the physical table name in the SQL. The lookup is repeated for every
			// column of every row.
			System.out.print(DataSourceOperation.getString(rs,"stylename",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","stylename",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinetitlecolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinetitlecolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinetitlefont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinetitlefont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinetitlefontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinetitlefontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinecontentcolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinecontentcolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinecontentfont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinecontentfont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"outlinecontentfontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","outlinecontentfontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailtitlecolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailtitlecolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailtitlefont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailtitlefont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailtitlefontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailtitlefontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailcontentcolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailcontentcolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailcontentfont",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailcontentfont",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"detailcontentfontno",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","detailcontentfontno",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"hitpointcolor",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","hitpointcolor",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"owner",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","owner",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","lastchangeuser",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,
			WASDBStructure.getColumnType("WAS_Style","memo",conPoolType)));
			System.out.print("#");
			// Dates are printed with their default string form, so the text format depends on the
			// object that getDate returns.
			System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
			System.out.print("#");
			System.out.println(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
	        }
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            // The method name field is "Export.exportStyle", which identifies which export failed.
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportStyle#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportStyle#")
                 .append(e.getMessage()).toString());
        }finally {
                // Same cleanup order as the other export methods: result set first, then
                // statement.
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportStyle#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }

    /**
     * Prints trswas_templet_admin as records of nine fields: two integers, five strings and two
     * dates.
     */
    private boolean exportTemplet(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null; //PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trswas_templet_admin]");
		try{
			String str_SQL ="Select id,type,templetname,templetfile,templetowner,lastchangeuser,memo,establishtime,lastchangetime from trswas_templet_admin"; //sql语句整句
       		pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
        	rs = pre_sta.executeQuery();//获得查询结果集
			while(rs.next()){

			System.out.print("rec=");
			System.out.print(DataSourceOperation.getInt(rs,"id",conPoolType));
			System.out.print("#");
			System.out.print(DataSourceOperation.getInt(rs,"type",conPoolType));
			System.out.print("#");
			// The column type is looked up under the logical name "WAS_Templet_Admin".
			System.out.print(DataSourceOperation.getString(rs,"templetname",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","templetname",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"templetfile",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","templetfile",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"templetowner",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","templetowner",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"lastchangeuser",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","lastchangeuser",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getString(rs,"memo",conPoolType,
			WASDBStructure.getColumnType("WAS_Templet_Admin","memo",conPoolType)));
			System.out.print("#");
			System.out.print(DataSourceOperation.getDate(rs,"establishtime",conPoolType));
			System.out.print("#");
			System.out.println(DataSourceOperation.getDate(rs,"lastchangetime",conPoolType));
			}
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            // This message text differs from the one used by the other export methods; only the
            // method name field is common to all of them.
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u6a21\u7248\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportTemplet#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u6a21\u7248\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportTemplet#")
                 .append(e.getMessage()).toString());
        }finally {
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u6a21\u7248\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportTemplet#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }

    /**
     * Prints trs_user as records of four fields: userid, username, password and realname.
     */
    private boolean exportUser(Connection conn, int conPoolType)throws WASException{
        PreparedStatement pre_sta = null;//PreparedStatement类对象
        ResultSet rs = null; //查询结果集
		System.out.println("[trs_user]");
        try{
			String str_SQL = "Select userid,username,password,realname from trs_user";//sql语句整句
			pre_sta = DataSourceOperation.prepareStatement( conn,str_SQL,conPoolType);
			rs = pre_sta.executeQuery();//获得查询结果集
			while(rs.next()){

				System.out.print("rec=");
				System.out.print(DataSourceOperation.getInt(rs,"userid",conPoolType));
				System.out.print("#");
				// String types here come from ColumnTypes with fixed lengths rather than from
				// WASDBStructure. Here username is 128, password is 42 and realname is 128. If the
				// schema changes, these lengths have to be edited by hand.
				System.out.print(DataSourceOperation.getString(rs,"username",conPoolType,
				ColumnTypes.getDBType("STRING",conPoolType,128)));
				System.out.print("#");
				System.out.print(DataSourceOperation.getString(rs,"password",conPoolType,
				ColumnTypes.getDBType("STRING",conPoolType,42)));
				System.out.print("#");
				// println ends the user record after realname.
				System.out.println(DataSourceOperation.getString(rs,"realname",conPoolType,
					ColumnTypes.getDBType("STRING",conPoolType,128)));
                }
         }catch( WASException wase ) {
            throw wase;//抛出WASException异常...
        }catch ( SQLException sqle ) {
            // The method name field is "Export.exportUser".
            throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5173\u7cfb\u6570\u636e\u5e93\u64cd\u4f5c\u5f02\u5e38#").append("Export.exportUser#")
                 .append(sqle.getMessage()).toString());
        }catch ( Exception e )  {
            throw new WASException( new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportUser#")
                 .append(e.getMessage()).toString());
        }finally {
                // The result set and statement are closed here on every path, whether the method
                // returns normally or throws.
                try{if(rs!=null){DataSourceOperation.close(rs);rs = null;}
                    if(pre_sta!=null){DataSourceOperation.close(pre_sta);pre_sta=null;}
                }catch ( WASException wase ) {
                    throw wase;    //抛出WASException异常...
                }catch (Exception e )  {
                    throw new WASException(new StringBuffer().append("XXX#\u83b7\u5f97\u4ee5RDB\u65b9\u5f0f\u4fdd\u5b58\u7684\u591a\u7ad9\u70b9\u7684\u914d\u7f6e\u4fe1\u606f\u5bf9\u8c61\u65f6\u5173\u95ed\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u51fa\u73b0\u5f02\u5e38#").append("Export.exportUser#").append(e.getMessage()).toString());
                }
            }
		return true;//返回值true
    }

}
