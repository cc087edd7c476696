package com.calbedor.was;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.WASConfig;
import com.calbedor.was.user.WASUser;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PTools {
    static Logger logger = Logger.getLogger(PTools.class); 

	/**
	 * 在原始目标数组的基础上扩大一个单元格的存放区域 <Br>
	 * @param oldArray 需要扩展存放区域的目标数组 <Br>
	 * @param size 不使用，扩展后的长度总为<B>Array的原长度 + 1</B> <Br>
	 * @return java.lang.Object 返回扩展后的目标存放区域对象 <Br>
	 */
	public static Object expand( Object oldArray ,int size ) {
		if( oldArray == null ) {
			return null ;
		}
			
		 Class parraType = oldArray.getClass();
			 
		 if (parraType.isArray()) {
			int preLength = Array.getLength(oldArray);
			Class cType = parraType.getComponentType();
			size = preLength + 1 ;
			Object expandArray = (Object) Array.newInstance( cType , size);
			System.arraycopy(oldArray,0,expandArray,0,preLength);
			return expandArray;
		 } 
		 else{
			throw new ClassCastException("need  array");  
		 }
	}
    
    /**
     *  根据字段类型名称取一个标准的字段类型
     *  @param  String type 数据库中获得的字段类型名称
     *  @return int  转换后的标准字段类型
     *  @exception WASException
     */
    
    public static int getColumnTypeInTRS (String type) throws WASException
    {
        if (type == null)
            throw new WASException("XXX#数据库字段类型为空#PTools.getColumnTypeInTRS#");
                
        //逻辑型
        if (type.equalsIgnoreCase("BIT"))
            return 4 ;

        //文档类型
        if (type.equalsIgnoreCase("DOCUMENT"))
            return 5 ;

        //时间型
        if (type.equalsIgnoreCase("DATE"))
            return 3 ;

        //数值型
        if (type.equalsIgnoreCase("NUMBER"))
            return 2 ;
                    
        //默认的字段类型
        return 1 ;
                    
    }
	/** 
	 * 在最小值和最大值之间产生随机ID <Br>
	 * @param  min 最小值 <Br>
	 * @param  max 最大值 <Br>
	 * @return int 产生的ID号 <Br>
	 */
	public static int produceID( int min , int max ) throws WASException {
	   
		//定义产生ID的范围
		int range = max - min ;
		if( range <= 0 ) {
			throw new WASException("XXX#最小值'" + min + "'与最大值'" + max + "'设置出错#PTools.produceID#") ;
		}
	    
		try {
			//取产生的ID号
			int nID = (int)(Math.random() * 10000000 ) ;
	        
			//对ID号按指定的范围取模运算
			nID = nID % range + min  ;
	        
			return nID ;
	    }
	    catch( Exception excep ) {
			throw new WASException("XXX#产生界于'" + min + "'与'" + max + 
								   "'之间的ID时出现异常#PTools.produceID#" + excep.getMessage()) ;
	    }
	}
	/**
	 *  加密方式
	 *
	 *  @param  boolean onlyForTest true：加密；false：解密
	 *  @param  String strToConver  需要转换的原始字符串
	 *  @return String  返回转换后的字符串
	 *  $exception  WASException
	 */
	public static String encrypt (boolean  onlyForTest , String strToConver) throws WASException {
		if( strToConver.equals("")) {
			return "";
		}
	
	    //加密时调用的加密方式
	    if (onlyForTest)
	    {
	        //对字符串进行加密处理,并将加密后的符号串转换为以^为分隔符的字符串
	        char[] after;
	        String result = new String();
	        after = encryptCore(onlyForTest , strToConver);
	        
	        result = new String() ;
	        for( int i = 0 ; i < after.length ; i++ ) {
	            char sign = after[i];
	            String sItem = String.valueOf(sign) ;
	            if( i == 0 ) {
	                result = sItem ;
	            }
	            else {
	                result = result + "^" + sItem;
	            }
	        }
	        return result;
	    }
	        
	    //解密时调用的加密方式
	    String crypt = strToConver;
	    String dummy;
	    int j=1;
	    int chrInt = 1;
	   
	    try{
	        dummy = getSubItem (crypt,j++, "^");
	    }catch( WASException exp ) {
	        throw exp ;
	    }
	    char[] s = new char[256];
	    while( dummy != null && !dummy.equals("null")){
	        chrInt = Integer.parseInt(dummy);
	        s[j-2] = (char)chrInt;
	        dummy = getSubItem (crypt,j++, "^");
	    }
	    if(j==2) return null;
	    j-=1;
	    String subCrypt = new String(s , 0 , j - 1 );
	    
	    char[] result ;
	    result = encryptCore(onlyForTest , subCrypt);
	    
	    String after = new String(result , 0 , result.length - 1 );
	    return after;
	}

  
	/**
	 *  对字符串进行核心加密
	 *
	 *  @param  boolean onlyForTest true：加密；false：解密
	 *  @param  String strToConver  需要转换的原始字符串
	 */
	private static char[] encryptCore (boolean  onlyForTest ,String strToConver)
	{
		char[] result;
		char lastChar = 0 ;
		GregorianCalendar gc = new GregorianCalendar();
		int opt ;
		int length = strToConver.length() ;
		if( onlyForTest ) {
			opt = 1;
			result = new char[length + 1] ;// 最后一位存放密钥字符
			lastChar = (char)gc.get(java.util.Calendar.MINUTE);    
			if( lastChar < 30 ) {
				lastChar = (char)(lastChar + 30 );
			}
		}
		else {
			opt = -1;
			result = new char[length]; 
			lastChar = strToConver.charAt( --length );  //最后一个字符为加密时存放的密钥字符
		}
	    
		int min = length > lastChar ? length : (length + (int)lastChar);
	    

		int aA = opt * (min - 52);
		int aB = opt * (min - 33);
		int aC = opt * (min - 4) ;
		int aD = opt * (min - 7);
		int aE = opt * (min - 19);
		int aF = opt * (min - 21);
		int aG = opt * (min - 43);
		int aH = opt * (min - 58);
		int aI = opt * (min - 11);
		int aJ = opt * (min - 43);
		int aK = opt * (min - 2);
		int aL = opt * (min - 9); 
		int aM = opt * min;    

		//待转换的字符
		char[] txt = strToConver.toCharArray();//toCharArray()将字符串转换为char
		for(int j = 0; j < length ; j++) {
	        
			// i = j % 13; 需要加密字符向量的偏离数字i
			int i = j % 13; // 确定j所对应要偏离的数字.
			if (txt[j]>256) txt[j]-=0xff00;

			switch(i) {
	        
				case 0:                  
					  result[j] = (char)(txt[j] + aM) ;                   
					  break;
				case 1:
					  result[j] = (char)(txt[j] + aA);
					  break;
				case 2: 
					  result[j] = (char)(txt[j] + aB);
					  break;
				case 3 :
					  result[j] = (char)(txt[j] + aC);
					  break;
				case 4 :
					  result[j] = (char)(txt[j] + aD);
					  break;
				case 5 :
					  result[j] = (char)(txt[j] + aE);
					  break;
				case 6 : 
					  result[j] = (char)(txt[j] + aF) ;
					  break;
				case 7:
					  result[j] = (char)(txt[j] + aG) ;
					  break;
				case 8: 
					  result[j] = (char)(txt[j] + aH) ;
					  break ;
				case 9 :
					   result[j] = (char)(txt[j] + aI) ;
					  break;
				case 10 : 
					   result[j] = (char)(txt[j] + aJ) ;                      
					  break;
				case 11 :
					  result[j] = (char)(txt[j] + aK) ;
					  break;
				case 12 : 
					  result[j] = (char)(txt[j] + aL);
					  break;
				default:
					  result[j] = (char)(txt[j] + aH) ;
					  break;
			}
			if (txt[j]>127) txt[j] = (char)(256-txt[j]);
		}
		if( onlyForTest == true ) {
			result[length] = lastChar;
		} 

		return result;
	}

	/** 
	 * 取字符串中的一个子级字符串，这项功能是为了快速取字符串而用，
	 * 如：取字符串'a,b,c'以','分隔的第一个子级字符串，它将返回字符串'a'。
	 * 参数：取子串时使用的子串分隔符；见使用范例
	 * 范例，取字符串'a,b,c'以','分隔的第一个子级字符串：
	 * String item = PTools.getSubItem( "a,b,c" , 1 , ",") ; //调用后item值为"a"
	 * @param sourceItem 父字符串对象[被解析的父字符串] 
	 * @param itemIndex 取第几个子级字符串,起始值为1
	 * @param separator 取子串时使用的子串分隔符,不能为空
	 * @return String 取得的子级字符串对象，如果子级字符串的索引大于子级字符
	 * 串的总个数则返回NULL
	 */
	public static String getSubItem( String sourceItem , 
								 int itemIndex , String separator ) throws WASException {
		if( sourceItem == null ) {
			throw new WASException("XXX#父字符串为空#PTools.getSubItem#") ;
		}
		
		if( separator == null ) {
			throw new WASException("XXX#分隔符为空#PTools.getSubItem#") ;
		}
		
		if( itemIndex <= 0 ) {
			return "" ;
		}
		
		String returnValue = "";

		int lastPos = 0 ;           
		int currPos ;   
		int seekFrom;
		int parseIndex = 1 ;
			
		try {
			while( true ) {
				currPos = sourceItem.indexOf(separator, lastPos);                        
				if(  parseIndex == itemIndex ) {
					if( currPos != -1 ) {
						returnValue = sourceItem.substring(lastPos,currPos);
					}
					else {
						returnValue = sourceItem.substring( lastPos );
					}
					return returnValue;
				}
				seekFrom = currPos + separator.length();
				lastPos = seekFrom;

				parseIndex++;

				if( currPos == -1 )    break;          
			}
		}
		catch( Exception excep ) {
			throw new WASException("XXX#在获得父字符串'" + sourceItem + "'以'" + separator + 
								   "'分隔的第'" + itemIndex + "'个子串时出现异常#PTools.getSubItem#" + 
								   excep.getMessage()); 
		}
		return null ;
	}		
	
  /**                                                                                                                                                                                                                                            
   * 将字符串数组以指定的分隔符添加到原字符串之后,返回添加之后新字符串
   * @param oldStr 被添加字符串的原字符串对象<br>
   * @param appendStrArray 被添加的字符串数组对象<br>
   * @param separator 指定分隔符<br>
   * @param isNecessary 是否跳过已添加到新字符串中的相同字符串元素<br>
   * @return java.lang.String 返回添加字符串数组之后的字符串对象<br>
   */

	public static String appendString( String oldStr , String[] appendStrArray , 
									   String separator , boolean isNecessary ) throws WASException {
		if( oldStr == null ) {
			throw new WASException("21001#原字符串为空#PTools.appendString#") ;
		}
		
		if( appendStrArray == null ) {
			throw new WASException("21001#需要添加的字符串数组为空#PTools.appendString#") ;
		}
		
		if( separator == null ) {
			throw new WASException("21001#分隔符为空#PTools.appendString#") ;
		}

		String  returnStr = oldStr ;
		boolean isNotFirst = true  ;
		Vector vElement = null ;
		StringBuffer strB = null ;

		strB = new StringBuffer(oldStr) ;

		try {

			if( isNecessary == true ) {
				vElement = new Vector() ;
			}

			//判断原字符串是否为空,如果为空则不需要首先添加分隔符
			if( oldStr.equals("") ) {
				isNotFirst = false ;
			}
			
			for( int i = 0 ; i < appendStrArray.length ; i++ ) {
				//如果没有向量对象(字符串不需要去重复时为空)或者没有添加到向量对象中时,允许添加到原字符串中
				if( isNecessary == false || ( vElement.contains(appendStrArray[i]) == false) ){
					
					//判断是否是第一个被添加到原字符串中的字符,如果是则不需要添加分隔符
					if(isNotFirst == false) {          
						isNotFirst = true ;
					}
					else {
						strB = strB.append(separator) ;
					}

					//将字符串添加到原字符串对象之后
					strB = strB.append(appendStrArray[i]) ;

					//如果需要去除相同字符串时将被添加字符串对象添加到向量对象中
					if( isNecessary == true ) {
						vElement.add(appendStrArray[i]);
					}
				}
			}

			//取新字符串对象以便返回
			returnStr = strB.toString() ;
			return returnStr ;

		}
		catch( Exception excep ) {
			throw new WASException("20001#将字符串数组以指定的分隔'" + separator + "'符添加到原字符串'" + oldStr +
									"'之后的操作出现异常#PTools.appendString#" + excep.getMessage() ) ;
		}
	}
	
	/**
	 * 该工具将指定的字符串以指定的分隔符分隔成字符串数组<br>
	 * @param parentStr  要分隔的字符串<br>
	 * @param separator  分隔字符<br>
	 * @return String[] 以指定的分隔符分隔后的字符串数组<br>
	 */
	public static String[] splitString( String parentStr , String separator ) 
											throws WASException {
		if( parentStr == null ) {
			throw new WASException("XXX#父字符串为空#PTools.splitString#") ;
		}
		
		if( separator == null ) {
			throw new WASException("XXX#分隔符为空#PTools.splitString#") ;
		}

		// 定义为第一个
		boolean isFirst = true;
		
		//记录分隔符的位置
		int tempIndex = 0;
		int index = 0;
		
		//定义返回值
		String returnArray[] = null;
		//定义临时字符串数组
		Vector tempArray = new Vector() ;
		try {

			index = parentStr.indexOf( separator ) ;
			
			while( index != -1 ) {
				tempArray.add( parentStr.substring( tempIndex , index ) ) ;
				isFirst = false ;
				tempIndex = index + separator.length() ;
				//移动分隔符
				index = parentStr.indexOf( separator , tempIndex ) ;
			}
			
			if( !isFirst ) {
				tempArray.add( parentStr.substring( tempIndex ) ) ;
			}

			if( tempArray.size() > 0 ) {
				returnArray = new String[tempArray.size()] ;
				tempArray.copyInto( returnArray ) ;
			}
			else {
				returnArray = new String[1] ;
				returnArray[0] = parentStr ;
			}
			return returnArray;
		}
		catch( Exception excep ) {
			throw new WASException("XXX#以分隔符'" + separator + "'分割字符串'" + parentStr + "'时出现异常#PTools.splitString#" + excep.getMessage()) ;
		}
	}

	/**
	 * 取到某个用户下拥有某种类型的频道的频道号;<br>
	 *参数: wconfig ;系统配置对象，wUser:用户对象;nType:频道类型,为2时取该用户的全部频道号
	 *返回: null 该用户一个频道权限也没有;返回null;<br>
	 *		否则返回该用户下具有这种类型频道的频道号,以逗号隔开,以String类型传给用户<br>
	 */
	public static String  getValidChannel( WASConfig wconfig, WASUser wUser, int nType )throws WASException {
		if( wconfig == null ) {
			throw new WASException("XXX#取频道号时传递参数错误#") ;
		}
		if( wUser == null ) {
			throw new WASException("XXX#取频道号时传递参数错误#") ;
		}

		String[] springChannel = null;
		String groupChannel = "";
		String  strRet = "" ;
		try {
            //取系统中存储的频道号字符串
	        groupChannel = wUser.getGroupChannel(); 
			if(groupChannel != null  && !groupChannel.equals("")) {
	            //取频道号字符串数组
		        springChannel = splitString(groupChannel,",");
				for(int m = 0; m < springChannel.length; m++) {
		            if( nType  == 2 ) {
                        //类型为2时不判断频道类型,全部录入
		                if( strRet.equals("") ) {
		                 
			                strRet = springChannel[m] ;
		                }
		                else {
		                    strRet = (strRet  + "," + springChannel[m] );
		                }
		                continue ;
		            }
				   	  if( ((ChannelNode)wconfig.getMapChannel().get(new Integer(springChannel[m]))).getChannelType() == nType) {
					     if(strRet.equals("")) {
					         strRet = (springChannel[m]);
					     }
					     else {
                                strRet = (strRet   + "," + springChannel[m]);
					     }
				     }
	        }
                return strRet ;
			}
		    else {
			 return null;
		    }
		}
		catch (Exception ex) {
			
			throw new WASException("XXX#取权限频道号时出现错误#");
	
		}
	}
	/**
	 * 取到某个用户下拥有某种类型的频道的频道号;<br>
	 * 类型不为2时,名称中含有"授权"的频道不取<br>
	 *参数: wconfig ;系统配置对象，wUser:用户对象;nType:频道类型,为2时取该用户的全部频道号
	 *返回: null 该用户一个频道权限也没有;返回null;<br>
	 *		否则返回该用户下具有这种类型频道的频道号,以逗号隔开,以String类型传给用户<br>
	 */
	public static String  getIPCChannel( WASConfig wconfig, WASUser wUser, int nType )throws WASException {
		if( wconfig == null ) {
			throw new WASException("XXX#取IPC频道号时传递参数错误#") ;
		}
		if( wUser == null ) {
			throw new WASException("XXX#取IPC频道号时传递参数错误#") ;
		}

		String[] springChannel = null;
		String groupChannel = "";
		String  strRet = "" ;
		try {
            //取系统中存储的频道号字符串
	        groupChannel = wUser.getGroupChannel(); 
			if(groupChannel != null  && !groupChannel.equals("")) {
	            //取频道号字符串数组
		        springChannel = splitString(groupChannel,",");
				for(int m = 0; m < springChannel.length; m++) {
		            if( nType  == 2 ) {
                        //类型为2时不判断频道类型,全部录入
		                if( strRet.equals("") ) {
		                 
			                strRet = springChannel[m] ;
		                }
		                else {
		                    strRet = (strRet  + "," + springChannel[m] );
		                }
		                continue ;
		            }
				   	  if( ((ChannelNode)wconfig.getMapChannel().get(new Integer(springChannel[m]))).getChannelType() == nType ) {
					  	  if((((ChannelNode)wconfig.getMapChannel().get(new Integer(springChannel[m]))).getChannelName().indexOf("授权")) != -1 ) continue;
					     if(strRet.equals("")) {
					         strRet = (springChannel[m]);
					     }
					     else {
                                strRet = (strRet   + "," + springChannel[m]);
					     }
				     }
	        }
                return strRet ;
			}
		    else {
			 return null;
		    }
		}
		catch (Exception ex) {
			
			throw new WASException("XXX#取权限频道号时出现错误#");
	
		}
	}
	
	/**
	 * 取字符串数组中以指定前缀开头的字符串,没有符合的字符串时返回null
	 * @param strings 源字符串数组
	 * @param oper 前缀字符串
	 * @param isStartWith true:区分大小写;false:不区分大小写
	 */
	public static String[] getSelectStrings( String[] strings , String oper , boolean isStartWith )throws WASException {
        if( strings == null ) {
		    throw new WASException("XXX#源字符串数组为空#PTools.getSelectStrings#") ;
		}
		
		Vector containVector = new Vector();

		try {
           String s = null;
		   for( int i = 0 ; i < strings.length ; i++){
				//判断字符串长度是否符合过滤要求
		       if( strings[i].length() >= oper.length() ) {
                   //区分大小写的前缀匹配
                   if( isStartWith ) {
                        if( strings[i].startsWith(oper) ) {
							containVector.addElement(strings[i]);
						}
                   }
                   else {
                       //不区分大小写的前缀匹配
                       s = strings[i].substring(0 , oper.length());
                       if( s.equalsIgnoreCase(oper) ) {
							containVector.addElement(strings[i]);
						}
                   }
			   }
           }
		   String returnArray[] = null ;
		   if( containVector.size() != 0 ) {
				
		        returnArray = new String[containVector.size()];
               
		        containVector.copyInto(returnArray);
		   }
		   return returnArray ;
		}
		catch( Exception excep ) {
			throw new WASException("XXX#过滤字符串数组时出现异常#PTools.getSelectStrings#" + excep.getMessage()) ;
		}
	}
	/** WAS的字符串按指定的编码进行转换
     *  @param oldStr 原字符串
     *  @param encodingType 需要转换的编码类型
     *  @return java.lang.String return the string that has been changed encoding
     */
    public static String encodingString( String oldStr , String encodingType )throws WASException {      
    	
		if( oldStr == null || encodingType == null || encodingType.equals("")) {
		    return oldStr ;
		}

        String strReturn = oldStr ;
		
		try {
            byte[] myByte = new byte[oldStr.length()];
            //取每个字符的低8位作为字节
            oldStr.getBytes(0,oldStr.length(), myByte, 0) ;
            strReturn = new String(myByte, encodingType);
            return strReturn ;
        }
		catch( Exception excep ) {
		    throw new WASException("XXX#对字符串'" + oldStr + "'进行指定的'" + encodingType + 
			                        "'方式的编码时出现异常#PTools.encodingString#" + excep.getMessage()) ;
        }
	}
	/**
	 *  按照系统设置对该字符串进行url编码
     *  @param str 原字符串
     *  @return java.lang.String return the string that has been changed encoding
     */
	public static String  urlEncode(String str)throws WASException {

	    if( str == null ) {
            throw new WASException("XXX#需要编码的字符串为空#PTools.urlEncode#") ;
        }
        String newstr = "";
		try {
            if(WASEncoding.isEncodingLevel(4)) {
                newstr = URLCoder.encode(str);
            }
			else {
                newstr = URLEncoder.encode(str);
            }
			return newstr;
		}
		catch( Exception excep ) {
			throw new WASException("XXX#对字符串'" + str + "'进行系统设置的'" + newstr + 
			                        "'方式的编码时出现异常#PTools.urlEncode#" + excep.getMessage()) ;
		}
  	}
	/**
	 *	对字符串进行指定的编码方式的url转码
     *  @param str 原字符串
     *  @param encodingType 需要转换的编码类型
     *  @return java.lang.String return the string that has been changed encoding
     */
	public static String  urlEncode ( String str , String encodingType) throws WASException {

	    if( str == null ) {
            throw new WASException("XXX#需要编码的字符串为空#PTools.urlEncode#") ;
        }
	    if( encodingType == null ) {
            throw new WASException("XXX#指定的编码方式为空#PTools.urlEncode#") ;
        }
		String newstr = "";
		try {
            if( WASEncoding.isEncodingLevel(4) ) {
                newstr = URLCoder.encode(str, encodingType);
            }
    		else {
                newstr = URLEncoder.encode(str);
            }
    		return newstr;
		}
		catch( Exception excep ) {
			throw new WASException("XXX#对字符串'" + str + "'进行指定的'" + encodingType + 
			                        "'方式的编码时出现异常#PTools.urlEncode#" + excep.getMessage()) ;
		}
  	}
}
