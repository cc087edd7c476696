/*
 * Describes one tag attribute by its name, memo, required flag and value type, and checks a raw
 * string value against that type.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASException;

public class TRSTagAttribute { 
//类定义:TRSTag置标参数定义对象
  //成员变量：

  int m_Type = 0; // 0 String 1 Int
  String m_Name = ""; 
  String m_Memo = "";
  /**
   * This flag is only stored and returned; validate does not consult it.
   */
  boolean m_IfNeed = false;
	
  //成员方法
  public void setName(String s_Name)
{
   m_Name = s_Name;
}

  public String getName()
{
   return m_Name;
}

  public void setMemo(String s_Memo)
{
   m_Memo = s_Memo;
}

  public String getMemo()
{
   return m_Memo;
}

  public void setType(int n_Type)
{
   m_Type = n_Type;
}

  public int getType()
{
   return m_Type;
}

  public void setIfNeed(boolean b_IfNeed)
{
   m_IfNeed = b_IfNeed;
}

  public boolean getIfNeed()
{
   return m_IfNeed;
}

//函数定义:判断是否期望的参数 

//功能概述：判断是否期望的参数，不是则抛出异常
//参数:	s_Value			 参数值
//缺省：(无)
//备注:
   public void validate(String s_Value) throws WASException
{
   if( s_Value == null )
     throw new WASException("XXX#需要验证的参数值为空#TRSTagAttribute.validate#");

   try
   {
     // Only type 1 is checked: "42" parses and passes, while "4x" makes parseInt throw and becomes
     // a WASException naming the value and the attribute. Any other type accepts every non-null
     // string.
     if( m_Type == 1 ) // 此处扩充
         Integer.parseInt(s_Value);
   }
   catch( NumberFormatException e )
   {
     throw new WASException("XXX#值'" + s_Value + "'不是参数'" + m_Name + "'需要的数字型参数值#TRSTagAttribute.validate#");
   }
   catch( Exception e )
   {
     throw new WASException("XXX#参数值'" + s_Value + "'对于参数'" + m_Name + "'不合法#TRSTagAttribute.validate#");
   }
}
}
