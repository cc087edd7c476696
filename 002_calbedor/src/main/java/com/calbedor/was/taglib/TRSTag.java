/*
 * Holds the definition of one tag: a name, a memo and a table of TRSTagAttribute objects keyed by
 * each attribute's own name. Callers build a definition with insertAttribute, then look attributes
 * up by name, list their names, copy them all into an array, or remove one with deleteAttribute.
 * Every table operation checks its arguments first and reports problems as WASException messages
 * in the form code#text#Class.method#. Missing, duplicate or absent names therefore surface as
 * exceptions rather than as silent Hashtable results.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TRSTag { 
//类定义:置标对象
//功能概要:标准置标对象的类
  //成员变量：
  //Hashtable h_Attributes	参数名->参数对象
  Hashtable h_Attributes = new Hashtable();
  String m_TagName = "";
  String m_Memo = "";
	
  //成员方法
  public void setTagName(String s_TagName)
{
   m_TagName = s_TagName;
}

  public String getTagName()
{
   return m_TagName;
}

  public void setMemo(String s_Memo)
{
   m_Memo = s_Memo;
}

  public String getMemo()
{
   return m_Memo;
}

/*-----置和获取固有参数-----*/

//函数定义:获得参数个数

//功能概述：获得参数个数
//参数:(无)
//缺省:(无)
//返回值说明:(大于等于0)         参数个数
//备注:  
   public int getAttributeSize() throws WASException 
{
  if( h_Attributes == null )
	throw new WASException( "XXX#参数对象表为空#TRSTag.getAttributeSize#" );

  return h_Attributes.size();
}
 
//函数定义:判断是否包含置标
//功能概述：判断是否包含置标
//参数:	s_AttributeName			 参数名
//缺省：(无)
//返回值说明：(true)	(false)		 包含
//									 不包含
//备注:
   public boolean containAttribute(String s_AttributeName) throws WASException
{
   if( s_AttributeName == null )
	  throw new WASException( "XXX#参数名为空#TRSTag.containAttribute#" );

   if( h_Attributes == null )
	  throw new WASException( "XXX#参数对象表为空#TRSTag.containAttribute#" );

   try
   { 
     // Any runtime failure of the lookup is wrapped, so callers only have to handle WASException.
     return h_Attributes.containsKey(s_AttributeName);
   }
   catch( Exception e )
   {
     throw new WASException( "XXX#在判断是否包含置标'" + s_AttributeName + "'时出现异常#TRSTag.containAttribute#" + e.getMessage() );
   }

}

//函数定义:获得所有的置标名称列表
   //功能概述：获得所有的置标名称列表
   //参数:(无)
   //缺省:(无)
   //返回值说明:(!=NULL)           Enumeration,返回置标名称表
   //备注:  
   public Enumeration getAttributeNames() throws WASException
  {
	if( h_Attributes == null )
	  throw new WASException( "XXX#参数对象表为空#TRSTag.getAttributeNames#" );
    
	// Hashtable key order is unspecified, so callers cannot rely on the names coming back in
	// insertion order.
	return h_Attributes.keys();

}

//函数定义:获得置标参数
   //功能概述：获得置标参数
   //参数:	s_AttributeName		参数名
   //缺省:(无)
   //返回值说明:(!=NULL)            TRSTagAttribute，参数对象
   //			 (NULL)				 不存在
   //备注:  
   public TRSTagAttribute getAttribute(String s_AttributeName) throws WASException
{
	if( s_AttributeName == null )
	  throw new WASException( "XXX#参数名为空#TRSTag.getAttribute#" );

	if( h_Attributes == null )
	  throw new WASException( "XXX#参数对象表为空#TRSTag.getAttribute#" );

	// Returns null for an unknown name; insertAttribute and deleteAttribute rely on that null to
	// detect duplicates and missing entries.
	return (TRSTagAttribute)h_Attributes.get(s_AttributeName);

 }

//函数定义:增加置标参数
   //功能概述：增加置标参数
   //参数:	m_Attribute		TRSTagAttribute，	参数对象
   //缺省:(无)
   //备注:  
   public void insertAttribute(TRSTagAttribute m_Attribute) throws WASException 
{
	if( m_Attribute == null )
	  throw new WASException( "XXX#参数对象为空#TRSTag.insertAttribute#" );

	if( h_Attributes == null )
	  throw new WASException( "XXX#参数对象表为空#TRSTag.insertAttribute#" );

	// Rejects a second attribute with the same name instead of letting put overwrite the first
	// one. A null name is also stopped here, because getAttribute throws WASException for it
	// before put is reached.
	if( getAttribute(m_Attribute.getName()) != null )
	  throw new WASException( "XXX#参数对象'" + m_Attribute.getName() + "'已经存在#TRSTag.insertAttribute#" );

    h_Attributes.put(m_Attribute.getName(), m_Attribute);
}

//函数定义:删除置标参数
         //功能概述：删除置标参数
         //参数:	s_AttributeName			参数名   
         //缺省:(无)
         //返回值说明:(!=NULL) 		    TRSTagAttribute，参数对象
         //备注:  
   public TRSTagAttribute deleteAttribute(String s_AttributeName) throws WASException
{
	if( s_AttributeName == null )
	  throw new WASException( "XXX#参数名为空#TRSTag.deleteAttribute#" );

	if( h_Attributes == null )
	  throw new WASException( "XXX#参数对象表为空#TRSTag.deleteAttribute#" );

	// Checking first means that removing an unknown name raises an exception, so a successful call
	// always returns the removed attribute.
	if( getAttribute(s_AttributeName) == null )
	  throw new WASException( "XXX#参数对象'" + s_AttributeName + "'不存在#TRSTag.deleteAttribute#" );

    return (TRSTagAttribute)h_Attributes.remove(s_AttributeName);
}
    
//函数定义:获得所有的置标列表
   //功能概述：获得所有的置标列表
   //参数:(无)
   //缺省:(无)
   //返回值说明:(!=NULL)           TRSTagAttribute[],参数对象列表
   //			 (NULL)				 没有参数对象
   //备注:  
   public TRSTagAttribute[] getAllAttributes() throws WASException
{
	if( h_Attributes == null )
	  throw new WASException( "XXX#参数对象表为空#TRSTag.getAllAttributes#" );
    
	try
	{
		// Copies each value through the key enumeration into a Vector, then into an array of
		// exactly that size; three attributes give an array of length 3 in Hashtable key order. An
		// empty table yields null rather than a zero-length array, so callers must check for null.
		Vector atts = new Vector();
		Enumeration tmp = h_Attributes.keys();
		String s_Name;

		while( tmp.hasMoreElements() )
		{
			 s_Name = (String)tmp.nextElement();
			 atts.add((TRSTagAttribute)h_Attributes.get(s_Name)); 
		}

		// Vector --> Array
		if( atts.size() == 0 )
			  return null;
		TRSTagAttribute[] m_Attributes = new TRSTagAttribute[atts.size()];
		atts.copyInto(m_Attributes);
		return m_Attributes;
	}
	catch( Exception e )
	{
		  throw new WASException( "XXX#获得所有的参数对象时出现异常#TRSTag.getAllAttributes#" + e.getMessage() );
	}

 }
}
