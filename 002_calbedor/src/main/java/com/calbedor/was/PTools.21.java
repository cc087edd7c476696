package com.calbedor.was;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.user.WASUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PTools {
    /**
	 * 按频道权限的价格从用户的点数中扣费
	 * @param conn 数据库连接
	 * @param UserName     用户名
	 * @param intGrantID   频道权限信息
	 * @return boolean     扣费成功为真,否则失败
	 * @throws Exception
	 */
	public static boolean chargeit(Connection conn, String UserName,
			int intGrantID) throws Exception {

		
		int intPrice = 0;
		int intChannelType = 0;
		int intCHCount  = 0;
		String strSql = "";
		
		try{
			strSql = "select ipr_grant.intPrice,ipr_channel.intChannelType from ipr_grant,ipr_channel where ipr_grant.intChannelID=ipr_channel.intChannelID " +
			" and ipr_grant.intGrantID="+intGrantID;
			PreparedStatement PrePareStmt = conn.prepareStatement(strSql);
			ResultSet rs = PrePareStmt.executeQuery();
			// If several rows match, the last one wins. If none match, the price and the channel
			// type stay 0, so the intCHCount balance is charged a price of 0.
			while (rs.next()){                       
				intPrice = rs.getInt("ipr_grant.intPrice"); 
				intChannelType = rs.getInt("ipr_channel.intChannelType");                
			}
			// Channel type 0 reads from intCHCount and any other type reads from intFRCount. The
			// update below writes the result back to the same column.
			if(intChannelType == 0){
				strSql = "select intCHCount from ipr_user where chrUserName=?";
				PrePareStmt = conn.prepareStatement(strSql);
				PrePareStmt.setString(1, UserName);
				rs = PrePareStmt.executeQuery();
				while (rs.next()){                       
					intCHCount = rs.getInt("intCHCount");                
				}
			}else{
				strSql = "select intFRCount from ipr_user where chrUserName=?";
				PrePareStmt = conn.prepareStatement(strSql);
				PrePareStmt.setString(1, UserName);
				rs = PrePareStmt.executeQuery();
				while (rs.next()){                       
					intCHCount = rs.getInt("intFRCount");                
				}
			}
			// A negative balance is refused even when the price is 0.
			if(intCHCount<0){
				PrePareStmt.close();
				rs.close();
				return false;
			}
			// With a balance of 10 and a price of 3, the value 7 is stored. A price of 12 returns
			// false and nothing is written.
			if(intCHCount-intPrice<0){
				PrePareStmt.close();
				rs.close();
				return false;
			}
			intCHCount = intCHCount-intPrice;
			if(intChannelType == 0){
				strSql = "update ipr_user set intCHCount="+intCHCount+" where chrUserName=?";            
			}else{
				strSql = "update ipr_user set intFRCount="+intCHCount+" where chrUserName=?";
			}
			PrePareStmt = conn.prepareStatement(strSql);
			PrePareStmt.setString(1, UserName);
        	PrePareStmt.executeUpdate();
        	PrePareStmt.close();
			rs.close();
			return true;
		}catch(Exception e){	  
			// Any failure also returns false, so callers cannot tell it apart from a low balance.
			return false; 
		}
	}
	/**
	 * 判断用户授权
	 * @param wUser
	 * @param strTargetGrantID: 要比较的权限ID
	 * @return boolean    成功true, 否则 false
	 */
	public static boolean checkGrant(WASUser wUser, String strTargetGrantID )throws Exception{
		String strUserGrant = wUser.getGrant();
		if(strUserGrant ==null || strUserGrant.equals("")){
			return false;
		}else if(strTargetGrantID != null
				&& ("," + strUserGrant + ",").indexOf("," + strTargetGrantID + ",")!=-1){
			return true;
		}else{
			return false;
		}
	}
    
    /**
     * 判断用户在指定频道中是否有对所有数据的检索权限   
     * @param wconfig  系统config
     * @param wUser  用户信息
     * @param strChannelId  指定的频道列表,使用","分割
     * @param strSearchTabCode  检索表编号
     * @return boolean     判断结果
     * @throws WASException
     */
    public static boolean checkChannelSearchGrant(WASConfig wconfig, WASUser wUser, String strChannelId, String strSearchTabCode) throws WASException{
        if(wconfig == null){
            throw new WASException("XXX#\u5224\u65ad\u9891\u9053\u68c0\u7d22\u6743\u9650\u662f\u5426\u5408\u6cd5\u65f6\u4f20\u9012\u53c2\u6570\u9519\u8bef1#");
        }
        
        if(strChannelId == null){
            throw new WASException("XXX#\u5224\u65ad\u9891\u9053\u68c0\u7d22\u6743\u9650\u662f\u5426\u5408\u6cd5\u65f6\u4f20\u9012\u53c2\u6570\u9519\u8bef2#");
        }
        
        try{
            boolean bResult = false;
            Hashtable mapGrant = wconfig.getMapGrant();
            String strFrequences[] = splitString(strChannelId, ",");
            String strGrantInfo[] = (String []) null;
            boolean bAuth = false;
            String strUGrant = wUser.getGrant();
            if(strUGrant ==null || strUGrant.equals("")){
                return bResult;
            }else{
                // The commas let the grant ID test below match whole IDs only.
                strUGrant = "," + strUGrant + ",";
                for(int i = 0; i < strFrequences.length; i++){
                   bAuth = false;
                   // The grant map is read by Integer keys 0 to size-1. Each entry holds the grant
                   // ID at [0], the channel at [1] and the search table codes at [2].
                   for(int j = 0; j < mapGrant.size(); j++){
                       strGrantInfo = (String [])mapGrant.get(new Integer(j));
                       // The table code is matched as a substring of [2], not as a whole item.
                       if(strFrequences[i].equals(strGrantInfo[1]) && strGrantInfo[2].indexOf(strSearchTabCode) != -1
                               && strUGrant.indexOf("," + strGrantInfo[0] + ",") != -1){
                           bAuth = true;
                           break;
                       }
                   }                  
                   // Every listed channel needs a matching grant. One channel without a grant
                   // fails the whole check.
                   if(!bAuth){
                       return bResult;
                   }                  
                }
                bResult = true;
            }
            return bResult;
        }catch(WASException was){
            throw was;
        }catch(Exception e){
            throw new WASException("XXX#\u5224\u65ad\u9891\u9053\u68c0\u7d22\u6743\u9650\u662f\u5426\u5408\u6cd5\u65f6\u51fa\u73b0\u5f02\u5e38PTools--checkChannelSearchGrant#");
        }
        
    }
    
    public static void main(String[] args) {
        String strQuery="";
        String c1="";
        int i=0;
        boolean blnNo=false;
        String strOut="";
        // 将"/"后紧跟的数字标记为"!c!数字"
        while(i<strQuery.length()){
			c1=strQuery.substring(i,i+1);
			i++;
			if(c1.equals("/")){
				strOut=strOut+c1;
				blnNo=true;
				continue;
			}
			if(blnNo){
				blnNo=false;
				String regEx ="[0-9%]+"; 
				Pattern p = Pattern.compile(regEx); 
				Matcher m = p.matcher(c1); 
				if(m.matches()){
					// This drops the "/" just appended and puts in the marker, so "/5" becomes
					// "!c!5". Only the single character after the slash is checked.
					strOut=strOut.substring(0,strOut.length()-1)+"!c!"+c1;
					continue;
				}
				strOut=strOut+c1;
				continue;
			}
			strOut=strOut+c1;
        }
        strQuery=strOut;
        strQuery="((\u8ba1\u7b97\u673a or \u7535\u8111)/ft and (\u63a7\u5236 or \u65b9\u6cd5)/ft) and A61K/pic";
        strQuery="\u7ebf or \u6458\u8981=\u7eb1";
        strQuery="G06F1|00";
        strQuery=ReFormatString(strQuery);
       	strQuery=ReplaceAliaseWithName(strQuery);
        // The marker becomes an escaped slash, "\/".
        strQuery= strQuery.replaceAll("!c!", "\\\\/");
    }
    
}
