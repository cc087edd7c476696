/*
 * Maps a client IP to the user name whose address range in ipr_ipaddress covers it, after checking
 * the address format. getUserByIP first calls validIP and returns null for invalid input. It then
 * expands the input through PTools.analyseIP into begin/end pairs and queries with them as longs
 * from PTools.ip2long. validIP walks the same pairs and returns the bad addresses joined by ';',
 * or an empty string when all of them pass.
 */
package com.calbedor.was.user;

import com.calbedor.was.PTools;
import com.calbedor.was.WASException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WASUser2IP {

	/**
	 * 函数功能：根据IP获取用户名，IP不合法时返回null
	 * @param p_Connection
	 * @param p_IP
	 * @return String
	 * @throws WASException
	 */
	public static String getUserByIP(Connection p_Connection, String p_IP)throws WASException {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String rtnString = null;
	    long begin_ip = 0, end_ip = 0;
	    String err_ip = "";
	    String sql = "";
		try {
			 err_ip = validIP(p_IP);
			 // Invalid input returns null, the same result as finding no matching range, so
			 // callers cannot tell the two apart.
			 if(err_ip.length() > 0) 
				 return rtnString;
			 String[][] rtnIP = PTools.analyseIP(p_IP);
			 // Only a single begin/end group is accepted; a null from analyseIP passes this check,
			 // fails at rtnIP[0] and is reported through the general handler.
			 if(rtnIP != null && rtnIP.length > 1)
				 throw new WASException("9999#只能有一组IP地址#WASUser2IP.getUserByIP#");
			 begin_ip = PTools.ip2long(rtnIP[0][0]);
			 end_ip = PTools.ip2long(rtnIP[0][1]);
			 sql = "select chrUserName from ipr_ipaddress where intBeginIP <= ? and intEndIP >= ?";
			 pstmt = p_Connection.prepareStatement(sql);
			 pstmt.setLong(1,begin_ip);
			 pstmt.setLong(2,end_ip);
			 rs = pstmt.executeQuery();
			 // A range matches only if it covers both begin and end; when several rows match, the
			 // last one read wins.
			 while (rs.next()) {
				 rtnString = rs.getString("chrUserName");
			 }
			 return rtnString;
		} catch (WASException e) {
			throw e;
		}catch(Exception e) {
			throw new WASException("9999#取所有正在被默认登陆使用的所有IP#WASUser2IP.getAllIP#"+e.getMessage());
		}finally {
			try {
				if (rs != null) rs.close();
				// Only the statement and result set are closed, because the connection belongs to
				// the caller.
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				throw new WASException("9999#关闭rs和pre出现异常#WASUser2IP.getUserByIP#"+e.getMessage());
			}
		}
	}

	/**
	 * 函数功能：验证IP的合法性,返回不合法的IP(用;隔开),若无错误返回：""
	 * @param p_IP
	 * @return String
	 * @throws WASException
	 */
	public static String validIP(String p_IP) throws WASException {
		 String ipstr = null;
		 String[] ip = null;
		 String rtnString = "";
		 int ipCount = 0;
		 int ipParts = 0;
		 int allCount = 0;
		try {
			 String[][] allstr = PTools.analyseIP(p_IP);
			 if(allstr != null) allCount = allstr.length;
			 for(int i=0; i<allCount; i++) {
				 if(allstr[i] != null) ipCount= allstr[i].length;
				 for(int j=0; j<ipCount; j++) {
				     try{
			             ipstr = allstr[i][j];
			             ipParts = 0;
			             ip = PTools.splitString(ipstr,".");
			             if(ip != null) ipParts = ip.length;
			             // An address without exactly four dot-separated parts is recorded, and
			             // the rest of its group is skipped.
			             if(ipParts != 4) {
			          	     if(rtnString.trim().equals("")) {
			          	    	 rtnString = ipstr;
			          	     }else {
			  	     	         ipstr = ";"+ipstr;
			  	     	         rtnString += ipstr;
			          	     }
			          	     break;
			             }
			             for(int k=0; k<ipParts; k++){
			          	     int ipc = (new Integer(ip[k])).intValue();
			          	     if(ipc > 255){
			          	    	 throw new Exception("ip应该小于255");
			          	     }
			          	     if((k == 0) || (k == 3)) {
			          	    	 if(ipc < 1){
			        	                 throw new Exception("1,4位ip应该大于1");
			          	    	 }
			          	     }else {
			          	    	 if(ipc < 0){
			          	    	     throw new Exception("2,3位ip应该大于0");
			          	    	 }
			          	     }
			             }
				     }catch(Exception e) {
			              if(rtnString.trim().equals("")) {
			            	  rtnString = ipstr;
				          }else {
			  	     	      ipstr = ";"+ipstr;
			  	     	      rtnString += ipstr;
				          }
			              break;
				     }
				 }
			}
			return rtnString;
		}catch (WASException e) {
			throw e;
		} catch (Exception e) {
			throw new WASException("9999#验证IP合法性出现未捕捉的异常！#WASUser2IP.validIP#"+e.getMessage());
		}
	}
}
