/*
 * Obscures short strings with a keyed XOR scheme and reverses it; the public encryptString and
 * disencryptString accept only type 0. customEncrypt builds a fixed-length block of a length char,
 * the text and random padding, XORs it with a random key repeated eight times, interleaves the key
 * chars into the result, reverses it and hex-encodes it. customDisencrypt undoes these steps in
 * the opposite order. Both sides derive the key length as the target length divided by 8, so a
 * string must be decoded with the same length it was encoded with.
 */
package com.calbedor.was;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**定义加密工厂*/
public class CDSEncryptFactory {

    /**
         * 使用自定义的算法解密字符串
         *
         * @prama pStrEncryString 需要解密的16进制字符串
         * @prama iSourceLength 目标加密串长度
         * @prama iKeyLength 密钥串长度
         */
        private static String customDisencrypt(String pStrEncryString,int iSourceLength,int iKeyLength)throws WASException{
          String strDisencryptString = "";
          StringBuffer oStringBufferSource = new StringBuffer();//放需要异或操作的字符串
          StringBuffer oStringBufferTarget = new StringBuffer();//作转换的临时字符串容器
          StringBuffer oStringBufferKey = new StringBuffer();//放密钥
          String strKey = "";//密钥串
          try {
              byte bytes[] = null;//临时的，保存用于转换成ISO8859-1编码的字节数组
              /**
                  将16进制转换成原始字符串
              */
              {
                  // Two hex digits per byte; with a target length of 64 and a key of 8, the 144
                  // hex digits give 72 bytes.
                  bytes = new byte[pStrEncryString.length()/2];
                  int j=0;//辅助变量，检测是否产生了越界现象
                  for(int i=0;i<pStrEncryString.length()&&j<bytes.length;i++)
                  {
                      // A pair is parsed when the first digit of the next pair arrives; for
                      // "0a1b", "0a" becomes 10 at i=2. The final pair is still buffered when the
                      // loop ends and is handled below. Byte.parseByte rejects pairs above 7f.
                      if(i%2==0&&i!=0)
                      {
                          String strTemp = oStringBufferTarget.toString();
                          oStringBufferTarget.delete( 0, oStringBufferTarget.length() );
                          bytes[j++] = Byte.parseByte(strTemp,16);
                          oStringBufferTarget.append(pStrEncryString.charAt(i));
                      }
                      else
                      {
                          oStringBufferTarget.append(pStrEncryString.charAt(i));
                      }
                  }
                  //最后一个字节
                  if(oStringBufferTarget.length()!=0)
                  {
                      String strTemp = oStringBufferTarget.toString();
                      bytes[bytes.length-1] = Byte.parseByte(strTemp,16);
                  }
                  // ISO8859-1 maps each byte to the char with the same code, so there is one char
                  // per byte.
                  pStrEncryString = new String(bytes,"ISO8859-1");
              }
              /**
                  将原始字符串翻转
              */
              {
                  oStringBufferTarget.delete(0,oStringBufferTarget.length());
                  // Inserting each char at the front reverses the string, which undoes the last
                  // step before hex encoding.
                  for(int i=0;i<pStrEncryString.length();i++)
                  {
                      oStringBufferTarget.insert(0,pStrEncryString.charAt(i));
                  }
                  strDisencryptString = oStringBufferTarget.toString();
              }
              /**
                  从翻转后的原始字符串中提取密钥串和需要异或的字符串
              */
              {
                  char chars[] = new char[]{'\0'};
                  //逐位遍历转换过的字节
                  int j=0;//辅助变量，用于计数密钥串的长度
                  for(int i=0;i<strDisencryptString.length();i++)
                  {
                      //从密钥串，第一个后，每八位加入一个密钥串
                      if(i%8==0&&j<iKeyLength)
                      {
                          oStringBufferTarget.getChars(i,i+1,chars,0);
                          oStringBufferKey.append(chars);
                          j++;
                      }
                      else
                      {
                          oStringBufferTarget.getChars(i,i+1,chars,0);
                          oStringBufferSource.append(chars);
                      }
                  }
                  strKey = oStringBufferKey.toString();
                  strDisencryptString = oStringBufferSource.toString();
              }
              /**
                  求异或操作
              */
              {
                  oStringBufferKey.delete(0,oStringBufferKey.length());
                  oStringBufferTarget.delete(0,oStringBufferTarget.length());
                  oStringBufferSource.delete(0,oStringBufferSource.length());
                  //放大密钥串到8倍
                  for(int i=0;i<8;i++)
                  {
                      // The key repeated eight times has the block's length only when the block is
                      // eight times the key length; getXORString requires equal lengths.
                      oStringBufferTarget.append(strKey);
                  }
                  strKey = oStringBufferTarget.toString();
                  String strDestbinaryString = getXORString(strDisencryptString,strKey);
                  // The first XORed char holds the original length, so substring(1, 1+length)
                  // drops the random padding; an empty source stores 0 and yields "".
                  String strTaglength = strDestbinaryString.substring(0,1);
                  bytes = strTaglength.getBytes("ISO8859-1");
                  strDisencryptString = strDestbinaryString.substring(1,1+bytes[0]);
              }
              return strDisencryptString;
          } catch (WASException eWAS) {
            throw eWAS;
          } catch (Exception ex) {
              if ((WASDebug.getDebugLevel() & 2) != 0) {
                  System.out.println("CDSEncryptFactory.customDisencrypt->Error in custom disencrypt String,stack message:");
                  ex.printStackTrace(System.out);
              }
              throw new WASException("XXX#对不起，在使用自定义的字符串进行解密密时发生普通异常" +
                                             "#CDSEncryptFactory.customDisncrypt#" + ex.getMessage());
          }
        }
    /**
         * 用了自定义的加解密算法进行字符串的加密
         *
         * @prama pStrSourceString 需要加密的字符串
         * @prama iTargetLength 目标加密串长度
         * @prama iKeyLength 密钥串长度
         */
    private static String customEncrypt(String pStrSourceString,int iTargetLength,int iKeyLength)throws WASException{
         String strEncryptString = "";//作为返回的字符串
         StringBuffer oStringBufferSource = new StringBuffer();//放需要异或操作的字符串
         StringBuffer oStringBufferTarget = new StringBuffer();//作转换的临时字符串容器
         String strKey = "";//密钥串
         try{
           /**
               根据原始串和目标串的长度差生成用于异或的字符串
           */
           {
               //添加标注字段，标注原始字符串长度
               {
                  // One leading char records the text length, and only lengths up to 127 stay
                  // positive in a byte. The text must be shorter than iTargetLength; with 64, at
                  // most 63 chars fit, and a longer text makes a negative padding size, which the
                  // catch below wraps.
                  byte bytes[] = new byte[]{new Integer(pStrSourceString.length()).byteValue()};
                  oStringBufferSource.append(new String(bytes,"ISO8859-1")).append(pStrSourceString);
               }
               //添加随机因子
               {
                 // Padding fills the block to exactly iTargetLength chars: one length char, then
                 // the text, then the padding.
                 byte bytes[] = new byte[iTargetLength-pStrSourceString.length()-1];
                 for(int i=0;i<bytes.length;i++)
                 {
                     boolean bIsCanUse = false;
                     while(!bIsCanUse)
                     {
                         //生成随机的的整数值
                         double dRandom = Math.random();
                         // The draw covers 0 to 999, and values of 128 or more are thrown away and
                         // drawn again, so each accepted byte is uniform over 0 to 127.
                         int iRandom = (int)(dRandom*1000);
                         if(iRandom>=0&&iRandom<128)
                         {
                             bytes[i] = new Integer(iRandom).byteValue();
                             bIsCanUse = true;
                         }
                     }
                 }
                 oStringBufferSource.append(new String(bytes,"ISO8859-1"));
               }
           }
           /**
                生成用于异或的密钥串
           */
           {
                // iKeyLength random chars, drawn the same way as the padding, form the key.
                byte bytes[] = new byte[iKeyLength];//用来转换密钥串
                for(int i=0;i<bytes.length;i++)
                {
                    boolean bIsCanUse = false;
                    while(!bIsCanUse)
                    {
                        //生成随机的的整数值
                        double dRandom = Math.random();
                        int iRandom = (int)(dRandom*1000);
                        if(iRandom>=0&&iRandom<128)
                        {
                            bytes[i] = new Integer(iRandom).byteValue();
                            bIsCanUse = true;
                        }
                    }
                }
                oStringBufferTarget.append(new String(bytes,"ISO8859-1"));
                strKey = oStringBufferTarget.toString();
                //放大密钥串8倍
                {
                    oStringBufferTarget.delete(0,oStringBufferTarget.length());
                    // Repeating the key eight times matches the block length only when
                    // iTargetLength is eight times iKeyLength, e.g. 64 and 8.
                    for(int i=0;i<8;i++)
                    {
                        oStringBufferTarget.append(strKey);
                    }
                }
           }
           /**
                进行异或移位操作
           */
           {
               String strNeedEncrypt = oStringBufferSource.toString();
               String strKeyEncrypt = oStringBufferTarget.toString();
               String strXOREncrypt = getXORString(strNeedEncrypt,strKeyEncrypt);
               //移位
               {
                   oStringBufferTarget.delete(0,oStringBufferTarget.length());
                   oStringBufferTarget.append(strXOREncrypt);
                   //密钥串位插入到异或字符串
                   {
                      int j = 0;
                      // i walks positions of the XOR string while the buffer grows by one at each
                      // insert, so key chars land at buffer index 0, 8, 16, ... with seven XOR
                      // chars between them; 64 XOR chars and an 8-char key give 72 chars.
                      for(int i=0;i<strXOREncrypt.length()&&j<strKey.length();i++)
                      {
                         if(i%8==0)
                         {
                             oStringBufferTarget.insert(i,strKey.charAt(j));
                             j++;
                         }
                      }
                      strXOREncrypt = oStringBufferTarget.toString();
                   }
                   //翻转生成的原始字符串
                   {
                       oStringBufferTarget.delete(0,oStringBufferTarget.length());
                       for(int i=0;i<strXOREncrypt.length();i++)
                       {
                          oStringBufferTarget.insert(0,strXOREncrypt.charAt(i));
                       }
                       strEncryptString = oStringBufferTarget.toString();
                   }
               }
           }
           /**
                将原始字符串转换成16进制并作为结果返回
           */
           {
                oStringBufferTarget.delete(0,oStringBufferTarget.length());
                byte bytes[] = strEncryptString.getBytes("ISO8859-1");
                //逐位遍历转换过的字节
                for(int i=0;i<bytes.length;i++)
                {
                    // A non-negative byte below 16 yields one hex digit, which is padded with "0";
                    // e.g. 10 becomes "0a".
                    String strTemp = Integer.toHexString((int)bytes[i]);
                    if(strTemp.length()==1)
                        oStringBufferTarget.append("0").append(strTemp);
                    else
                        oStringBufferTarget.append(strTemp);
                }
                strEncryptString = oStringBufferTarget.toString();
                oStringBufferTarget.delete(0,oStringBufferTarget.length());
            }
           return strEncryptString;
         }catch (WASException eWAS) {
            throw eWAS;
         } catch (Exception ex) {
             if ((WASDebug.getDebugLevel() & 2) != 0) {
                 System.out.println("CDSEncryptFactory.customEncrypt->Error in custom encrypt String,stack message:");
                 ex.printStackTrace(System.out);
             }
             throw new WASException("XXX#对不起，在使用自定义的字符串进行加密时发生普通异常" +
                                            "#CDSEncryptFactory.customEncrypt#" + ex.getMessage());
         }
     }
    /**
         * 解密操作方法
         *
         * @prama pStrEncryptedSource 需要解密的字符串
         * @prama iSourceLength 目标加密串长度
         * @prama iEncryptType 用于确定解密的方式 0-自定义
         */
    public static String disencryptString(String pStrEncryptedSource, int iSourceLength, int iEncryptType) throws WASException
    {
        String strEncryptedString = "";
        switch(iEncryptType)
        {
            //自定义
            case 0:
                // The key length is iSourceLength/8, e.g. 64 gives 8, so iSourceLength must equal
                // the value given to encryptString.
                strEncryptedString = customDisencrypt(pStrEncryptedSource,iSourceLength,iSourceLength/8);
                break;
            //无法识别,抛出异常
            default:
                throw new WASException("XXX#对不起，没有指定合适的加密类型#CDSEncryptFactory.disencryptString#");
        }
        return strEncryptedString;
    }
    /**
         * 加密操作方法
         *
         * @prama pStrNeedEncryString 需要加密的字符串
         * @prama iSourceLength 目标加密串长度
         * @prama iEncryptType 用于确定加密的方式 0-自定义
         */
    public static String encryptString(String pStrNeedEncryString, int iSourceLength, int iEncryptType) throws WASException
    {
        String strEncryptedString = "";
        // A null input is encrypted as the empty string, so decrypting the result returns "".
        if(pStrNeedEncryString==null)
            pStrNeedEncryString = "";

        switch(iEncryptType)
        {
            //自定义
            case 0:
                // With 64 and the key length 8 derived here, the result is 72 chars, written as
                // 144 hex digits.
                strEncryptedString = customEncrypt(pStrNeedEncryString,iSourceLength,iSourceLength/8);
                break;
            //无法识别,抛出异常
            default:
                throw new WASException("XXX#对不起，没有指定合适的加密类型#CDSEncryptFactory.encryptString#");
        }
        return strEncryptedString;
    }

    /**
         * 取两个二进制字符串的异或
         *
         * @prama pStrXOR1 二进制字符串
         * @prama pStrXOR2 二进制字符串
         */
    private static String getXORString(String pStrXOR1,String pStrXOR2)throws WASException{
       String strXOR = "";
       try{
          // The Exception for unequal lengths is caught below and rethrown as a WASException.
          if(pStrXOR1.length()!=pStrXOR2.length())
             throw new Exception("XXX#对不起，需要异或的两个字符串长度不相同#CDSEncryptFactory.getXORString#");
          else
          {
             // ISO8859-1 gives one byte per char, so the arrays match the string lengths and the
             // XOR result maps back char for char.
             byte bytes1[] = pStrXOR1.getBytes("ISO8859-1");
             byte bytes2[] = pStrXOR2.getBytes("ISO8859-1");
             byte ret_value[] = new byte[bytes1.length];
             StringBuffer oStringBufferTemp = new StringBuffer();
             for(int i=0;i<bytes1.length;i++)
             {
                 ret_value[i] = new Integer( bytes1[i]^bytes2[i] ).byteValue();
             }
             strXOR = new String(ret_value,"ISO8859-1");
          }
          return strXOR;
       }catch(Exception ex)
       {
         if ((WASDebug.getDebugLevel() & 2) != 0) {
                 System.out.println("CDSEncryptFactory.getXORString->Error in XOR two String,stack message:");
                 ex.printStackTrace(System.out);
         }
         throw new WASException("XXX#对不起，在对两个字符串执行异或操作后发生普通异常" +
                                        "#CDSEncryptFactory.getXORString#" + ex.getMessage());
       }
     }

    /**
     * 一个测试用的程序入口,测试自定义加密算法用的
     */
    public static void main(String args[]){
    try{     {
        PrintStream outbak = System.out ;
      // Redirects System.out to a fixed file, round-trips an empty string with target length 64,
      // and writes the results there before restoring System.out.
      FileOutputStream fout = new FileOutputStream("d:\\a.txt",false);
      PrintStream out = new PrintStream(fout);
      System.setOut(out);
      {
        /*测试 开始*/
        String str = "";
        String strEncryString = encryptString(str,64,0);
        // write(int) keeps only the low 8 bits, so the length 144 goes out as one byte.
        fout.write(strEncryString.length());
        fout.write(strEncryString.getBytes("ISO8859-1"));
        String strDisencryptString = disencryptString(strEncryString,64,0);
        fout.write(strDisencryptString.getBytes("ISO8859-1"));
        System.out.println("strDisencryptString="+strDisencryptString);
        /*测试 结束*/
      }
      System.setOut(outbak);
    }
    }catch(Exception ex)
    {
      ex.printStackTrace(System.out);
    }
    }
}
