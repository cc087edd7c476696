/*
 * Renders one field of the current search-result record into a JSP page as a tag that has no body
 * and sits inside an outline (list) tag or a detail tag. doStartTag first calls getCommonInfo,
 * which loads the page objects, the configuration, the channel, the result set and the enclosing
 * outline, detail and cache tags. It then takes target, date format and encoding from the parent
 * where they are unset, and dispatches on the field's type code to a formatter for that type. Text
 * can be highlighted, rewritten, cut or paged, then encoded, replaced and prefixed before it is
 * printed. Binary and external-file values become links, img tags or inlined text through
 * getSourceFile.
 */
package com.calbedor.was.taglib;

import com.calbedor.client.TRSException;
import com.calbedor.was.WASResultSet;
import com.calbedor.was.WASTools;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.LoginConfig;
import com.calbedor.was.config.SearchData;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.PTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 自动的字段置标
 */
public class Column extends BodyTagSupport
{
	private static final long serialVersionUID = 8692555392423701498L;
	/**
	 * "yes" lets a detail parent use cutsize as the page length and sends the text through
	 * pageColumn.
	 */
	private String m_strIsPageColumn	= "no";
	private String m_strName			= "";
	private String m_strWidth			= "";
	private String m_strHeight			= "";
	private String m_strBorder			= "2";
	private String m_strShowPoint		= "no";
	private String m_strTarget			= "_self";
	private String m_strDateFormat		= "";
	/**
	 * One-based index of a multi-value entry. Empty means every entry, and a non-numeric value
	 * falls back to 1.
	 */
	private String m_strMulti			= "";
	/**
	 * When empty, this is inherited from the parent tag. "yes" URL-encodes the output with the
	 * default charset. Any other value except "no" is passed to encodingString, and a non-empty
	 * value is also the charset used to decode inlined files and tables.
	 */
	private String m_strEncoding		= "";
	/**
	 * Parsed in getColumnValue. A non-numeric value becomes 0, which means no cutting.
	 */
	private String m_strCutSize			= "";
	/**
	 * When non-empty, the printed value is also stored as a request attribute under this name.
	 */
	private String m_strRequestID		= "";
	private String m_strReplaceFrom		= "";
	private String m_strReplaceTo		= "";
	private String m_strReplaceSeparator= "";
	/**
	 * Text of download links. getSourceFile overwrites it with the external file name, and because
	 * it is a field, the new text stays for any later values this instance renders.
	 */
	private String m_strSourceFileLink	= "显示原文件";
	private String m_strSourceFileShow	= "包含原文件";
	private String m_strHrefExtension	= "";
	private String m_strDisplayName		= "no";
	/**
	 * "yes" turns every binary or file value into a download link instead of resolving and
	 * rendering the file.
	 */
	private String m_strAllShowLink		= "no";
	/**
	 * Passed to PTools.addLink, only when showpoint is "yes" and the parent is a detail tag.
	 */
	private String m_strAddLink			= "";
	private String m_strLinkFormat		= "";
	private String m_strShowText		= "yes";
	private String m_strShowFile		= "yes";
	private String m_strSpaceToNbsp		= "yes";
	private String m_strFormatBegin		= "";
	private String m_strFormatEnd		= "";
	private String m_strColumnType		= "";
	private String m_strDownloadType	= "open";
	/**
	 * Also written during rendering: getPhase and getDocument set it to "no" when nothing was cut,
	 * which suppresses the trailing "...".
	 */
	private String m_strShowMore		= "yes";
	private String m_strFormat			= "yes";
	private String m_strShowOutFileName	= "yes";
	/**
	 * "replace" or "ignore" chooses how embedded IMAGE and TABLE tags in document text are
	 * handled. Any other value leaves them untouched.
	 */
	private String m_strFormattypeinforadar ="none";
	private String m_strShowSrc			= "no";
	private String m_strFormatType      = "";
	private String m_strHttpHead		="no";
	private ServletContext		m_app   = null;
	private HttpSession			m_session = null;
	private HttpServletRequest	m_request = null;
	private	JspWriter			m_out	= null;
	private AppConfig			m_appCfg = null;
	private ConfigData			m_wasConfig = null;
	private LoginConfig			m_loginCfg = null;
	private SearchData			m_searchData = null;
	private WASResultSet		m_wasRS = null;
	private ChannelNode			m_channelNode = null;
	/**
	 * Set by getCommonInfo from the parent tag, from setChannelID or from the request, and cleared
	 * in doEndTag.
	 */
	private String 				m_strChannelID = null;
	/**
	 * Record number taken from the parent. It goes into every generated download URL and is the
	 * output for TRSNUM.
	 */
	private int					m_iRecordNo = 0;
	/**
	 * Set by getCommonInfo to the nearest enclosing tag of each kind, or null. Only one of outline
	 * and detail may be non-null.
	 */
	private Outline				m_outline				= null;
	private Detail				m_detail				= null;
	private Cache				m_cache					= null;
	
    public Column(){
        super();
    }
    /**
     * Produces the value once per tag evaluation and prints it. iParent 1 or 2 tells
     * getOutputValue which parent's default field list applies.
     */
    public int doStartTag() throws JspException 
    {
		if ( WASDebug.isDebugLevel( 32 ) )
			System.out.println( "进入Column置标的doStartTag方法" );
		try {
	    	//获取常用信息
    		this.getCommonInfo();
	    	String columnValue = null;
			// Requires exactly one enclosing parent: neither an outline nor a detail, or both at
			// once, is a nesting error.
			if ( ( m_outline == null && m_detail == null ) ||
					( m_outline != null && m_detail != null ) )
				throw new WASException( "1001#Column置标嵌套错误##" );
			if ( m_outline != null ){
	    		if ( WASDebug.isDebugLevel( 32 ) )
					System.out.println( "父置标为outline" );
				// Target defaults to "_self", so the parent's target is used only when the
				// attribute was set to empty.
				if ( m_strTarget == null || m_strTarget.length() == 0 )
					m_strTarget = m_outline.getTarget();
				if ( m_strDateFormat == null || m_strDateFormat.length() == 0 )
					m_strDateFormat = m_outline.getDateformat();
				if ( m_strEncoding == null || m_strEncoding.length() == 0 )
					m_strEncoding = m_outline.getEncoding();
				m_iRecordNo = m_outline.getCurrentNo();
				// Marks the parent tag as having a column child before the value is computed.
				m_outline.setTagColumn( true );
				columnValue = getOutputValue( m_strName, 1 );
			}
			if ( m_detail != null ){
	    		if ( WASDebug.isDebugLevel( 32 ) )
					System.out.println( "父置标为detail" );
				if ( m_strTarget == null || m_strTarget.length() == 0 )
					m_strTarget = m_detail.getTarget();
				if ( m_strDateFormat == null || m_strDateFormat.length() == 0 )
					m_strDateFormat = m_detail.getDateformat();
				if ( m_strEncoding == null || m_strEncoding.length() == 0 )
					m_strEncoding = m_detail.getEncoding();
				m_iRecordNo = m_detail.getRecordNo();
				m_detail.setTagColumn( true );
				columnValue = getOutputValue( m_strName, 2 );
			}
			if ( columnValue != null ){
				m_out.print( columnValue );
				// Stores the same text that was printed, so later page code can read it from the
				// request.
				if ( m_strRequestID.length() != 0 )
					m_request.setAttribute( m_strRequestID, columnValue );
			}
		} catch ( Exception e ) {
    		Log4JTool.error(e);
			if ( WASDebug.isDebugLevel( 32 ) ){
				try {
					super.pageContext.getOut().print( e );
				} catch ( IOException ioe ) {
		    		Log4JTool.error(e);
				}
			}
			if ( WASDebug.isDebugLevel( 4 ) )
				throw new JspException( e );
		}
		// The tag body is never evaluated; all output comes from the attributes.
		return( SKIP_BODY );
    }
    public int doEndTag() 
    {
		// the channel resolved in getCommonInfo is not kept: the container reuses the tag for later requests
		m_strChannelID = null;
    	return( EVAL_PAGE );
    }
    private boolean isCache() throws WASException
    {
    	try {
    		// Images are cached only inside a Cache ancestor and only when no page-scope "breaker"
    		// attribute is present.
    		Object breaker = pageContext.getAttribute("breaker");
    		if ( (breaker != null) || (m_cache == null) )
    			return( false );
    		else
    			return( true );
    	} catch ( Exception e) {
    		Log4JTool.error(e);
			throw new WASException( "1001#判断字段置标是否使用缓存时出错#Column.isCache#" + e.getMessage(), e );
    	}
    }
    /**
     * 处理图文混批
     * @param strColumnValue 字段内容
     * @return 处理图文混批之后的字段内容
     */
    private String processMfsisText( String strColumnName, String strColumnValue ) 
    	throws WASException
    {
		// Replaces each embedded mixed-content element with a document-servlet URL that carries
		// the whole element text as the trsmfsismark parameter. Empty or null input returns "".
		if ( strColumnValue == null || strColumnValue.length() == 0 )
			return( "" );
		StringBuffer buffer = new StringBuffer( strColumnValue );
		try {
			String beginTag = "<TRSMFSIS ";
			String endTag = "/>";
			String tag = "";
			int begin = 0, end = 0;
			begin = buffer.indexOf( beginTag );
			while ( begin != -1 ){
				end = buffer.indexOf( endTag, begin );
				// When no self-closing end follows, the explicit closing element is tried instead.
				// If neither is found, scanning stops and the rest is left as is.
				if ( end == -1 ){
					end = buffer.indexOf( "</TRSMFSIS>", begin + beginTag.length() );
					if ( end != -1 )
						endTag = "</TRSMFSIS>";
				}
				if ( end == -1 )
					break;
				end = end + endTag.length();
				tag = buffer.substring( begin, end );
				//将双引号替换成单引号
				tag = tag.replace( '"', '\'' );
				StringBuffer temp = new StringBuffer();
				temp.append( "document?" + "columnname=" + WASEncoding.urlEncoding( strColumnName, m_request ) );
				temp.append( WASTools.getURL( m_request, m_searchData, m_loginCfg, m_strChannelID ) );
				temp.append( "&record=" + m_iRecordNo + "&downloadtype=" +
					m_strDownloadType + "&trsmfsismark=" + tag );
				buffer.replace( begin, end, temp.toString() );
				// Resumes after the inserted text. For example, a 30-character element at 10..40
				// replaced by 100 characters ends at 40+100-30 = 110.
				begin = buffer.indexOf( beginTag, end + temp.length() - tag.length() );
			}
		} catch ( Exception e ) {
    		Log4JTool.error(e);
			throw new WASException( "1001#进行图文混排处理时出错#Column.processMfsisText#" +
				e.getMessage(), e );
		}
		return( buffer.toString() );
    }
    /**
     * 处理信息雷达替换方式
     * @param strColumnValue 字段内容
     * @return 处理信息雷达之后的字段内容
     */
    private String replaceInfoRadar( String strColumnValue ) throws WASException
    {
		// Scans every <...> tag. IMAGE tags become centred img elements pointing at the document
		// servlet, and TABLE tags are replaced by the table text stored in the URLTable field.
		if ( strColumnValue == null || strColumnValue.length() == 0 )
			return( "" );
		StringBuffer buffer = new StringBuffer( strColumnValue );
		try {
			String beginTag = "<";
			String endTag = ">";
			String tag = "";
			String multi = "";
			int begin = 0, end = 0, index = 0;
			begin = buffer.indexOf( beginTag );
			while ( begin != -1 ){
				end = buffer.indexOf( endTag, begin );
				if ( end == -1 )
					break;
				end = end + endTag.length();
				tag = buffer.substring( begin, end );
				// A tag shorter than seven characters cannot hold the seven-character prefix being
				// tested, so it is skipped.
				if ( tag.length() < 7 ){
					begin = buffer.indexOf( beginTag, end );
					continue;
				}
				if ( tag.substring( 0, 7 ).equalsIgnoreCase( "<IMAGE " ) ){
					index = tag.indexOf( "IDX=" );
					// IDX= must follow the prefix directly. Any other attribute order leaves the
					// tag unchanged.
					if ( index == 7 ){
						// Offset 11 skips the 7-character prefix plus "IDX=", and the last
						// character ('>') is dropped. For "<IMAGE IDX=3>" this gives "3".
						multi = tag.substring( 11, tag.length() - 1 );
						StringBuffer temp = new StringBuffer();
						String imgSize = "";
						if ( m_strWidth.length() != 0 )
							imgSize = imgSize + "width=" + m_strWidth;
						if ( m_strHeight.length() != 0 )
							imgSize = imgSize + " height=" + m_strHeight;
						temp.append( "<p align=\"center\"><img border=\"" + m_strBorder + "\" " + imgSize + " src=\"" );
						temp.append( "document?columnname=URLImage&multino=" + multi );
						temp.append( "&record=" + m_iRecordNo + "&downloadtype=" + m_strDownloadType );
						temp.append( WASTools.getURL( m_request, m_searchData, m_loginCfg, m_strChannelID ) );
						temp.append( "\"></p><BR>" );
						buffer.replace( begin, end, temp.toString() );
						end = end + temp.length() - tag.length();
					}
				} else if ( tag.substring( 0, 7 ).equalsIgnoreCase( "<TABLE " ) ){
					index = tag.indexOf( "IDX=" );
					if ( index == 7 ){
						multi = tag.substring( 11, tag.length() - 1 );
						// The index in the tag is one-based and getBytes is zero-based, so IDX=2
						// reads entry 1. A non-numeric index throws and is wrapped below.
						byte[] tbl = m_wasRS.getBytes( "URLTable",
							Integer.parseInt( multi ) - 1 );
						String encoding = m_strEncoding.length() == 0 ?
							WASEncoding.getDefaultEncodingType() : m_strEncoding;
						String table = new String( tbl, encoding );
						buffer.replace( begin, end, table );
						// Moves end to the index just past the inserted table, so the next search
						// starts after it.
						end = end + table.length() - tag.length();
					}
				}
				begin = buffer.indexOf( beginTag, end );
			}
		} catch ( Exception e ) {
    		Log4JTool.error(e);
			throw new WASException( "1001#进行雷达内容处理时出错#Column.replaceInfoRadar#" +
				e.getMessage(), e );
		}
		return( buffer.toString() );
    }
    /**
     * 处理信息雷达忽略方式
     * @param strColumnValue 字段内容
     * @return 处理信息雷达之后的字段内容
     */
    private String ignoreInfoRadar( String strColumnValue ) throws WASException
    {
		// Same scan as replaceInfoRadar, but matching IMAGE and TABLE tags are deleted instead of
		// expanded.
		if ( strColumnValue == null || strColumnValue.length() == 0 )
			return( "" );
		StringBuffer buffer = new StringBuffer( strColumnValue );
		try {
			String beginTag = "<";
			String endTag = ">";
			String tag = "";
			int begin = 0, end = 0, index = 0;
			begin = buffer.indexOf( beginTag );
			while ( begin != -1 ){
				end = buffer.indexOf( endTag, begin );
				if ( end == -1 )
					break;
				end = end + endTag.length();
				tag = buffer.substring( begin, end );
				if ( tag.length() < 7 ){
					begin = buffer.indexOf( beginTag, end );
					continue;
				}
				if ( tag.substring( 0, 7 ).equalsIgnoreCase( "<IMAGE " ) ){
					index = tag.indexOf( "IDX=" );
					if ( index == 7 ){
						buffer.replace( begin, end, "" );
						// After deletion, end equals begin, so the search resumes where the
						// removed tag started.
						end = end - tag.length();
					}
				} else if ( tag.substring( 0, 7 ).equalsIgnoreCase( "<TABLE " ) ){
					index = tag.indexOf( "IDX=" );
					if ( index == 7 ){
						buffer.replace( begin, end, "" );
						end = end - tag.length();
					}
				}
				begin = buffer.indexOf( beginTag, end );
			}
		} catch ( Exception e ) {
    		Log4JTool.error(e);
			throw new WASException( "1001#进行雷达内容处理时出错#Column.ignoreInfoRadar#" +
				e.getMessage(), e );
		}
		return( buffer.toString() );
    }
	private String getOutputValue( String strName, int iParent ) 
		throws WASException, IOException
	{
		// An empty name outputs the channel's default field list. Otherwise, four reserved names
		// are handled apart from real fields.
		String outputValue = "";
		if ( strName == null || strName.length() == 0 ){
			outputValue = getDefaultColumnValue( iParent );
		} else {
			if ( strName.equalsIgnoreCase( "TRSDATABASE" ) ||
				strName.equalsIgnoreCase( "TRSNUM" ) ||
				strName.equalsIgnoreCase( "RANK" ) ||
				strName.equalsIgnoreCase( "HAVE_SOURCEFILE" ) ){
				if ( WASDebug.isDebugLevel( 32 ) )
		    		System.out.println( "输出特殊字段名内容" );
				outputValue = getSpecialColumnValue( strName );
			}else{
				outputValue = getColumnValue( strName );
			}
		}
		return( outputValue );
	}
	private String getSpecialColumnValue( String strColumnName ) throws WASException
	{
		// TRSDATABASE yields the strName of the current underlying record, and TRSNUM yields the
		// record number. Any other name yields "".
		String strRet = "";
		
		if( strColumnName.equalsIgnoreCase( "TRSDATABASE" ) ){
			try{
				strRet=m_wasRS.getTrsRS().getRecord().strName;
			} catch (TRSException e) {
				Log4JTool.error(e);
				throw new WASException( "1001#获取特殊字段内容时出错#Column.getSpecialColumnValue#"
					+ e.getMessage(), e );	
			}
		}
	    if( strColumnName.equalsIgnoreCase( "TRSNUM" ) )
	    	strRet=String.valueOf( m_iRecordNo);
	    if( strColumnName.equalsIgnoreCase( "RANK" ) ){
	    	// Relevance is scaled to a percentage and rounded to one decimal place. For example,
	    	// 0.8567 gives 85.67, which is formatted as "85.7" and output as "85.7%".
	    	double d = m_wasRS.getRelevance() * 100;
	    	d = new Double( new DecimalFormat( ".0" ).format( d ) ).doubleValue();
	    	strRet=String.valueOf( d)+"%";
	    }
	    return( strRet );
	}
	/**
	 * 获取按默认方式输出字段的内容
	 * @param iParent 父置标（1：outline，2：detail）
	 * @return 字段内容
	 */
	private String getDefaultColumnValue( int iParent ) 
		throws WASException, IOException
	{
		// Concatenates the rendered values of the channel's configured outline or detail fields
		// with no separator. iParent 1 selects the outline list and 2 the detail list.
		if ( WASDebug.isDebugLevel( 32 ) )
    		System.out.println( "按默认方式输出字段内容" );
		StringBuffer columnValueBuffer = new StringBuffer();
		String[] defaultCol = ( String[] ) null;
		if ( iParent == 1 )
			defaultCol = m_channelNode.getOutlineFieldStringArray();
		else if ( iParent == 2 )
			defaultCol = m_channelNode.getDetailFieldStringArray();
		String columnValue = "";
		if ( iParent == 1 ){
			for ( int i = 0; i < defaultCol.length; i++ ){
				columnValue = getColumnValue( defaultCol[i] );
				columnValueBuffer.append( columnValue );
			}
		} else if ( iParent == 2 ){
			for ( int i = 0; i < defaultCol.length; i++ ){
				columnValue = getColumnValue( defaultCol[i] );
				columnValueBuffer.append( columnValue );
			}
		}
		return( columnValueBuffer.toString() );
	}
	/**
	 * 获得字段内容
	 * @param strColumnName 字段名
	 * @return 字段内容
	 */
	private String getColumnValue( String strColumnName ) 
		throws WASException, IOException
	{
		// With displayname "yes", the name is a display name and is mapped to the real field name
		// through the channel's field map.
		if( getDisplayname().equalsIgnoreCase( "yes" ) ){
			strColumnName = m_channelNode.getMapFieldData().getFieldByDisplayName(
				strColumnName ).getFieldName();
		}
		 
		String ret = "";
		int colType = m_wasRS.getColumnType( strColumnName );
		int cutSize = 0;
		// Cutting applies in outlines and in paged detail columns only. A plain detail column
		// always gets the full text.
		if ( m_detail == null || m_strIsPageColumn.equalsIgnoreCase( "yes" ) ){
			try{
				cutSize = Integer.parseInt( m_strCutSize );
			}catch( NumberFormatException ex ){
				cutSize = 0;
		   	}
		}
		// Dispatches on the type code. A type 66 field listed as an out-file field is rendered as
		// files, otherwise as text. Unmatched types yield "".
		if ( colType == 69 ){//C_BIT
			ret = getBit( strColumnName );
		}else if( colType == 68 ){//C_DOCUMENT
			ret = getDocument( strColumnName, cutSize );
		}else if( colType == 64 ){//C_DATE
			ret = getDate( strColumnName );
		}else if( colType == 65 ){//C_INT
			ret = getNumber( strColumnName );
		}else if( colType == 66 && isOutfileField( strColumnName ) ){//C_PHASE & outfield
			ret = getOutFile( strColumnName );
		}else if( (colType == 66 && !isOutfileField( strColumnName ) ) || colType == 67 ){//C_PHASE & !outfield || C_VECTOR
			ret = getPhase( strColumnName, cutSize );
		}else if( colType == 0  && m_strColumnType.equalsIgnoreCase( "form" )){
			ret = "$formlink$";
		}
		// Encoding and replacement apply only to non-empty values, and in that order, so
		// replacement sees the encoded text.
		if ( ret.length() != 0 ){
			if ( m_strEncoding.equalsIgnoreCase( "yes" ) )
				ret = WASEncoding.urlEncoding( ret, WASEncoding.getDefaultEncodingType() );
			else if ( !m_strEncoding.equalsIgnoreCase( "" ) &&
				!m_strEncoding.equalsIgnoreCase( "no" ) )
				ret = WASEncoding.encodingString( ret, m_strEncoding );
			if ( m_strReplaceFrom.length() != 0 )
				ret = PTools.replaceString( ret, m_strReplaceFrom, m_strReplaceTo, m_strReplaceSeparator );
		}
		if (m_strHttpHead.equalsIgnoreCase("yes")) {
			if(!ret.startsWith("http://"))
				ret = "http://" + ret;
		}			
		return( ret );
	}
	/**
	 * 根据多值序号获取C_BIT字段中二进制文件的输出内容
	 * @param strColumnName 字段名
	 * @return 二进制文件的输出内容，字段无内容时返回“”
	 */
	private String getBit( String strColumnName ) throws WASException, IOException{
		// Returns "" when the field holds no binary objects. Otherwise it renders every object, or
		// just the one chosen by multi.
		int num = m_wasRS.getBinaryObjectCount( strColumnName );
		if( num == 0 )
			return( "" );
		StringBuffer ret = new StringBuffer();
		if( m_strMulti == null || m_strMulti.length() == 0 ){
			for ( int i = 0; i < num; i++ )
				ret.append( getSourceFile( strColumnName, i ) );
		}
		else{
			int multi;
			try{
				multi = Integer.parseInt( m_strMulti );
				// An index above the object count is an error. A non-numeric multi falls back to
				// the first entry.
				if ( multi > num )
					throw new WASException( "1001#字段多值序号越界:" +
						multi + "#Column.getBit#" );
			}catch ( NumberFormatException e ){
				multi = 1;
			}
			// Converts the one-based attribute to the zero-based index used by getSourceFile.
			ret.append( getSourceFile( strColumnName, multi-1 ) );
		}
		return( ret.toString() );
	}
	private String getDocument( String strColumnName, int iCutSize ) throws WASException, IOException{
		// Builds a text part and a file part. Each can be turned off with showtext or showfile,
		// and each is skipped for certain object counts.
		if ( m_wasRS.getColumnMultiValue( strColumnName ) == 0 )
			return( "" );
		StringBuffer ret = new StringBuffer();
		int objCount = m_wasRS.getBinaryObjectCount( strColumnName );
		int realObjCount = m_wasRS.getBinaryObjectRealCount( strColumnName );
		String hitColor = "#FF0000";
		int index = 1;
		// The text part is skipped when the field has one real object and no counted object, or
		// when showtext is "no".
		if ( !( realObjCount == 1 && objCount == 0 ) && !m_strShowText.equalsIgnoreCase( "no" ) ){
			String txtValue = "";
			// In an outline, highlighted text is already cut to cutsize by the result set. In a
			// detail it is highlighted uncut, and cutting is left to paging.
			if ( m_strShowPoint.equalsIgnoreCase( "yes" ) && m_outline != null ){
				m_wasRS.setCutSize( iCutSize, false );
				txtValue = m_wasRS.getString( strColumnName, hitColor, iCutSize );
			}else if ( m_strShowPoint.equalsIgnoreCase( "yes" ) && m_outline == null ){
				txtValue = m_wasRS.getString( strColumnName, hitColor, 0 );
			}else{
				txtValue = m_wasRS.getString( strColumnName );
			}
			// The mixed-content rewrite runs only when columntype selects it, and before the
			// IMAGE/TABLE handling.
			if (m_strColumnType != null && m_strColumnType.equalsIgnoreCase("TRSDP"))
				txtValue = processMfsisText( strColumnName, txtValue );
			if( m_strFormattypeinforadar != null && m_strFormattypeinforadar.equalsIgnoreCase("replace") ){
				txtValue = replaceInfoRadar( txtValue );
			}
			if( m_strFormattypeinforadar != null && m_strFormattypeinforadar.equalsIgnoreCase("ignore")){
				txtValue = ignoreInfoRadar(txtValue);
			}
			if ( m_outline != null ){
				// For example, with cutsize 50 and 120 characters, the output is 50 characters
				// plus "...". With 30 characters, showmore becomes "no" and the text is output
				// whole.
				if ( iCutSize > txtValue.length() )
					m_strShowMore = "no";
				// Plain text is cut here; highlighted text was cut earlier by the result set.
				if ( !m_strShowPoint.equalsIgnoreCase( "yes" ) && iCutSize != 0 )
					txtValue = txtValue.substring( 0, Math.min( iCutSize, txtValue.length() ) );
				ret.append( txtValue );
			    if ( !m_strShowMore.equalsIgnoreCase( "no" ) && iCutSize != 0 )
					ret.append( "..." );
			}
			if ( m_detail != null ){
				// In a detail, links are added first and the linked text is then paged, so
				// pageColumn sees the final markup.
				if ( m_strShowPoint.equalsIgnoreCase( "yes" ) && m_strAddLink.length() != 0 ){
				    txtValue = PTools.addLink( txtValue, hitColor, m_strAddLink, m_strLinkFormat );
				}
				if ( m_strIsPageColumn.equalsIgnoreCase( "yes" ) ){
					txtValue = pageColumn( txtValue, hitColor, m_wasRS.getColHitNum( strColumnName ), iCutSize );
				}
				ret.append( txtValue );
			}
			// Formatting wraps everything accumulated so far, including the "..." added for
			// outlines.
			if ( !m_strFormat.equalsIgnoreCase( "no" ) ){
				String formatTxt = PTools.displayFormat( ret.toString(), m_strFormatBegin, m_strFormatEnd, m_strSpaceToNbsp, m_strFormatType );
				ret.setLength( 0 );
				ret.append( formatTxt );
			}
		}
		if ( !( realObjCount == 0 && objCount == 0 ) && !m_strShowFile.equalsIgnoreCase( "no" ) ){
			// Picks object 0 in the one-real/no-counted case and object 1 otherwise.
			if( realObjCount == 1 && objCount == 0 )
				index = 0;
			ret.append( getSourceFile( strColumnName, index ) );
		}
		return ( ret.toString() );
	}
	/**
	 * 获取C_DATE字段内容
	 */
	private String getDate( String strColumnName ) throws WASException {
		// Uses the date format inherited from the parent when the attribute is empty.
		return( m_wasRS.getDate( strColumnName, m_strDateFormat ) );
	}
	/**
	 * 获取C_INT字段内容
	 * @param strColumnName 字段名
	 * @return C_INT字段内容
	 */
	private String getNumber( String strColumnName ) throws WASException {
		// columntype "float" returns the stored text form. Otherwise the value is read as an int
		// and printed.
		if ( m_strColumnType != null && m_strColumnType.equalsIgnoreCase( "float" ) ){
			return( m_wasRS.getString( strColumnName ) );
		} else {
			return( String.valueOf( m_wasRS.getInt( strColumnName ) ) );
		}
	}
	/**
	 * 获取C_PHASE，且该字段为外部文件路径
	 */
	private String getOutFile( String strColumnName ) throws WASException, IOException {
		// The field stores ';'-separated file names. An empty value yields "", and multi selects
		// one name as in getBit.
		String columnValue = m_wasRS.getString( strColumnName );
		if ( columnValue.length() == 0 )
			return( "" );
		String[] files = PTools.splitString( columnValue, ";" );
		StringBuffer ret = new StringBuffer();
		if ( m_strMulti == null || m_strMulti.length() == 0 ){
			for ( int i = 0; i < files.length; i++)
				ret.append( getSourceFile( strColumnName, i ) );
		}
		else{
			int multi;
			try{
				multi = Integer.parseInt( m_strMulti );
				if ( multi > files.length )
					throw new WASException( "1001#字段多值序号越界:" +
						multi + "#Column.getOutFile#" );
			}catch ( NumberFormatException e ){
				multi = 1;
			}
			ret.append( getSourceFile( strColumnName, multi-1 ) );
		}
		return( ret.toString() );
	}
	/**
	 * 获取C_PHASE 字段内容
	 */
	private String getPhase( String strColumnName, int iCutSize ) throws WASException{
		// With showpoint "yes", the result set returns highlighted text already cut. Otherwise the
		// plain text is cut here, and flag records whether anything was removed.
		String ret = "";
		String hitColor = "#FF0000";
		boolean flag = false;
		if ( m_strShowPoint.equalsIgnoreCase( "yes" ) ){
			m_wasRS.setCutSize( iCutSize, false );
			ret = m_wasRS.getString( strColumnName, hitColor, iCutSize );
			if( m_detail != null && m_strAddLink.length() != 0 ){
				ret = PTools.addLink( ret, hitColor, m_strAddLink, m_strLinkFormat );
			}
		}
		else{
			ret = m_wasRS.getString( strColumnName );
			// Cuts only when cutsize is positive and shorter than the text. For example, cutsize
			// 20 on 50 characters keeps 20.
			if ( iCutSize > 0 && iCutSize < ret.length() ){
				ret = ret.substring( 0, iCutSize );
				flag = true;
			}
		}
		// Whenever nothing was cut here, including every highlighted case, showmore is forced to
		// "no" and no "..." follows.
		if ( !flag )
			m_strShowMore = "no";
		// The ellipsis is added only under an outline parent.
		if ( !m_strShowMore.equalsIgnoreCase( "no" ) && m_outline != null )
			ret = ret + "...";
		return ( ret );
	}
	/**
	 * 对数据库中内容进行分页处理
	 * @param strColumnValue -- 数据库中的内容
	 * @param strHitColor -- 标黄所使用的颜色
	 * @param iHitNum -- 标黄的数目
	 * @param iPageSize -- 分页的大小
	 * @return 细览分页的内容
	 */
	private String pageColumn( String strColumnValue, String strHitColor, 
		int iHitNum, int iPageSize ) throws WASException
	{
		if( strColumnValue == null || strColumnValue.length() == 0 )
			return( "" );
		String ret = "";
		try{
			//获取标黄位置的偏移
			int [][] page_offset = PTools.getHitPosition( strColumnValue, strHitColor, iHitNum, iPageSize);
			m_detail.setDetailPage(true);
			int page = m_searchData.getPage();//获得要求显示当前第几页
			//计算出总页数
			int pageNum = ( int )Math.ceil( ( double )strColumnValue.length() / iPageSize );
			int begin = ( page - 1 ) * iPageSize;
			int end = page * iPageSize > strColumnValue.length() ? strColumnValue.length() : page * iPageSize;
			//按标黄偏移校正当前页的起止位置
			if ( page_offset != null ){
				if( page - 2 >= 0 )
					begin += page_offset[1][page-2];
				end += page_offset[1][page-1]; 
			}
			ret = strColumnValue.substring( begin, end );
			// The page count and current page are stored on the enclosing detail tag.
			m_detail.setPageNum( pageNum );
			m_detail.setCurrentPage( page );
			if ( WASDebug.isDebugLevel( 32 ) ){
				System.out.println( "细览分页内容: " + ret );
				System.out.println( "分页长度: " + iPageSize );
				System.out.println( "细览分页的总页码：" + pageNum );
				System.out.println( "细览分页的当前页码：" + page );
			}
		}catch ( Exception e) {
    		Log4JTool.error(e);
			throw new WASException( "1001#进行细览分页时出错#Column.pageColumn#" + e.getMessage(), e );
		}
    	return( ret );
	}
	/**
	 * 获得字段内容中的二进制文件内容
	 * @param strColumnName 字段名
	 * @param iMulti 多值序号
	 * @return 二进制文件内容
	 */
	private String getSourceFile( String strColumnName , int iMulti ) throws WASException, IOException {
	    // Resolves the file behind one value and renders it as a link, an image, inlined text or
	    // "". iMulti is zero-based here.
	    String contentType = "";
		File file = null;
		int columnType=m_wasRS.getColumnType( strColumnName );
		
		// For type 66, the value lists external file names under the configured out-file
		// directory, and the content type comes from the text after the first dot.
		if( columnType == 66 ){
			//取得外部文件名
			String [] outFiles = PTools.splitString(m_wasRS.getString( strColumnName ), ";" );
			// An index past the list, or a file not on disk, yields "".
			if ( outFiles == null || iMulti >= outFiles.length )
				return( "" );
			String fileName = outFiles[iMulti];
			file = new File( m_appCfg.getOutFilePath() + File.separator + fileName );
			if ( !file.exists() )
			    return( "" );
			contentType = PTools.getContentTypeBySuffix( fileName.substring( fileName.indexOf( "." ) + 1 ) );
			if ( m_strShowOutFileName.equalsIgnoreCase( "yes" ) ){
				m_strSourceFileLink = fileName;
			}
		}else if( !m_strAllShowLink.equalsIgnoreCase("yes") ){
			contentType = m_wasRS.getContentType( strColumnName, iMulti );
			if( contentType.equals( "text/plain" ) ){
				// Plain-text objects are copied into a temp file named after the current time in
				// milliseconds, so they can be read back as text below. Both streams are closed in
				// finally blocks, output first.
				InputStream in = m_wasRS.getBinaryStream( strColumnName, iMulti );
				String path = m_appCfg.getTempPath()+File.separator
					+System.currentTimeMillis()+".txt";
				try {
					OutputStream out = new FileOutputStream( path);
					try {
						byte[] buf = new byte[1024];
						int len=-1;
						while ( (len=in.read(buf)) != -1) {
							out.write( buf, 0, len);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				file = new File( path );//取得此时二进制文件
				if ( !file.exists() )
				  	return( "" );
			}else{
				file=new File( m_wasRS.getFile( strColumnName, iMulti ) );
				if ( !file.exists() )
				  	return( "" );
			}
		}
		
		// The download URL uses the one-based multino and the request, search and login parameters
		// from WASTools.getURL. With columntype "form", the URL follows the form-link marker
		// instead of an anchor.
		if( m_strAllShowLink.equalsIgnoreCase("yes") ){
			StringBuffer buffer = new StringBuffer();
			buffer.append( "document?" + "columnname=" + WASEncoding.urlEncoding( strColumnName, m_request ) );
			buffer.append( "&multino=" + String.valueOf( iMulti + 1 ) + "&record=" +
				m_iRecordNo + "&downloadtype=" + m_strDownloadType );
			buffer.append( WASTools.getURL( m_request, m_searchData, m_loginCfg, m_strChannelID ) );
			if ( m_strColumnType.equalsIgnoreCase( "form" ) )
				return ( "$formlink$" + buffer.toString() );
			else 
				return ( "<a target=\"" + m_strTarget + "\" title=\"" + m_strHrefExtension + "\" href=\"" + 
					buffer.toString() + "\">"+m_strSourceFileLink+"</a> " );
		}else if ( !m_strAllShowLink.equalsIgnoreCase("yes") && contentType.indexOf( "image" ) != -1 ){
			StringBuffer buffer = new StringBuffer();
			buffer.append( "document?" + "columnname=" + WASEncoding.urlEncoding( strColumnName, m_request ) );
			buffer.append( "&multino=" + String.valueOf( iMulti + 1 ) +
				"&record=" + m_iRecordNo + "&downloadtype=" + m_strDownloadType );
			// Inside a cache tag, the file is copied to the temp path and the URL names the cached
			// copy.
			if ( isCache() ){
				String dest = m_appCfg.getTempPath();
				PTools.copyFile( file, dest );
				buffer.append( "&cachefile=trswas_cache_" + file.getName() );
			}
			buffer.append( WASTools.getURL( m_request, m_searchData, m_loginCfg, m_strChannelID ) );
	        String imgSize = "";
			if ( m_strWidth.length() != 0 )
				imgSize = imgSize + "width=" + m_strWidth;
			if ( m_strHeight.length() != 0 )
				imgSize = imgSize + " height=" + m_strHeight;
	        // showsrc "yes" returns only the image URL, for use inside a page's own markup.
	        if( m_strShowSrc.equalsIgnoreCase("yes")){
	        	return ( buffer.toString() );
	        }else{
	        	return ( "<br><img " + imgSize + " border=\"" + m_strBorder + "\" src=\"" + 
	        			buffer.toString() + "\"><br>" );
	        }
		} else if ( contentType.indexOf( "text" ) != -1 ){
			String encoding = m_strEncoding.length() == 0 ?
				WASEncoding.getDefaultEncodingType() : m_strEncoding;
			StringBuffer buffer = new StringBuffer();
			InputStreamReader isr = new InputStreamReader( new FileInputStream( file ), encoding );
			char[] html = new char[1000];
			int iReadcount = isr.read( html );
			while ( iReadcount != -1 ){
				String strHtml = new String( html, 0, iReadcount );
				buffer.append( strHtml );
				iReadcount = isr.read( html );
			}
			isr.close();
			return ( buffer.toString() );
		} else{
			return( "" );
		}
	}
	private void getCommonInfo() throws WASException
	{
    	// Each required page object and configuration must be present, or a WASException is
    	// thrown. The configurations are read from the application attributes "appconfig" and
    	// "wasconfig".
    	m_out = super.pageContext.getOut();
    	if( m_out == null )
    		throw new WASException( "1002#无法获得输出流#Column.doStartTag#" );
    	m_app = super.pageContext.getServletContext();
    	if( m_app == null )
    		throw new WASException( "1002#无法获得application对象#Column.doStartTag#" );
    	m_session = super.pageContext.getSession();
    	if( m_session == null )
    		throw new WASException( "1002#无法获得session对象#Column.doStartTag#" );
    	m_request = ( HttpServletRequest )super.pageContext.getRequest();
    	if( m_request == null )
    		throw new WASException( "1002#无法获得request对象#Column.doStartTag#" );
	   	m_appCfg = ( AppConfig )m_app.getAttribute( "appconfig" );
	   	if( m_appCfg == null )
		   	throw new WASException( "1002#配置文件尚未加载完成#Column.doStartTag#" );
	   	m_wasConfig = ( ConfigData )m_app.getAttribute( "wasconfig" );
	   	if( m_wasConfig == null )
		   	throw new WASException( "1002#配置文件尚未加载完成#Column.doStartTag#" );
		m_loginCfg = WASTools.loadLoginConfig( m_session, m_wasConfig );
    	m_searchData = WASTools.getSearchDataFromRequest( m_request );
    	//寻找父置标
		Class outlineType = this.outlineClass == null
			? ( this.outlineClass = this.outlineClass( "com.calbedor.was.taglib.Outline" ) )
			: this.outlineClass;
		// The three tag classes are looked up by name on first use and kept in static fields
		// shared by all instances. findAncestorWithClass returns the nearest enclosing match or
		// null.
		m_outline = ( Outline )findAncestorWithClass( this, outlineType );
		Class detailType = this.detailClass == null
			? ( this.detailClass = this.detailClass( "com.calbedor.was.taglib.Detail" ) )
			: this.detailClass;
		m_detail = ( Detail )findAncestorWithClass( this, detailType );
		Class cacheType = this.cacheClass == null
			? ( this.cacheClass = this.cacheClass( "com.calbedor.was.taglib.Cache" ) )
			: this.cacheClass;
		m_cache = ( Cache )findAncestorWithClass( this, cacheType );
		//确定当前使用的频道
		if ( m_outline != null )
			m_strChannelID = m_outline.getChannelid();
		else if ( m_detail != null && ( m_strChannelID == null || m_strChannelID.length() == 0 ) )
			m_strChannelID = m_detail.getChannelid();
        // Channel order: the outline's channel id; under a detail, any id already set, else the
        // detail's; and when still empty, the one WASTools.getChannelID derives from login and
        // search data.
        if ( m_strChannelID == null || m_strChannelID.length() == 0 )
        	m_strChannelID = WASTools.getChannelID( m_loginCfg, m_searchData, "" );
        // The current channel is set on the login config before the channel node and result set
        // are fetched for it.
        m_loginCfg.setCurrentChannel( m_strChannelID );
        m_channelNode = WASTools.getChannel( m_wasConfig, m_strChannelID );
        if ( m_channelNode == null )
    		throw new WASException( "1002#频道" + m_strChannelID +
    			"不存在#Column.getCommonInfo#" );
	   	m_wasRS = WASTools.getWASResultSet( m_request, m_appCfg, m_wasConfig, m_loginCfg,
	   			m_searchData, m_strChannelID );
	}
	/**
	 * 判断该字段名是否为外部文件路径字段名
	 * @param strColumnName 字段名
	 * @return 如果是外部文件路径字段名则返回true，否则返回false
	 */
	private boolean isOutfileField( String strColumnName ) throws WASException{
		// A plain substring test on the configured out-file field string, so the name matches
		// wherever it appears inside that string.
		if( m_channelNode.getOutfileFieldString().indexOf( strColumnName ) != -1 )
			return ( true );
		return( false );
	}
	public int getRecordNo(){
		return( m_iRecordNo );
	}
	public void setRecordNo( int iRecordNo ){
		m_iRecordNo = iRecordNo;
	}
	public String getChannelID(){
		return( m_strChannelID );
	}
	/**
	 * Under an outline parent, getCommonInfo replaces this value. Under a detail, a non-empty
	 * value is kept.
	 */
	public void setChannelID( String channelID ){
		m_strChannelID = channelID;
	}
	public String getAddlink(){
		return( m_strAddLink );
	}
	public void setAddlink( String strAddLink ){
		m_strAddLink = strAddLink;
	}
	public String getAllshowlink(){
		return( m_strAllShowLink );
	}
	public void setAllshowlink( String strAllShowLink ){
		m_strAllShowLink = strAllShowLink;
	}
	public String getBorder(){
		return( m_strBorder );
	}
	public void setBorder( String strBorder ){
		m_strBorder = strBorder;
	}
	public String getColumntype(){
		return( m_strColumnType );
	}
	public void setColumntype( String strColumnType ){
		m_strColumnType = strColumnType;
	}
	public String getCutsize(){
		return( m_strCutSize );
	}
	public void setCutsize( String strCutSize ){
		m_strCutSize = strCutSize;
	}
	public String getDateformat(){
		return( m_strDateFormat );
	}
	public void setDateformat( String strDateFormat ){
		m_strDateFormat = strDateFormat;
	}
	public String getDisplayname(){
		return( m_strDisplayName );
	}
	public void setDisplayname( String strDisplayName ){
		m_strDisplayName = strDisplayName;
	}
	public String getDownloadtype(){
		return( m_strDownloadType );
	}
	public void setDownloadtype( String strDownloadType ){
		m_strDownloadType = strDownloadType;
	}
	public String getEncoding(){
		return( m_strEncoding );
	}
	public void setEncoding( String strEncoding ){
		m_strEncoding = strEncoding;
	}
	public String getFormat(){
		return( m_strFormat );
	}
	public void setFormat( String strFormat ){
		m_strFormat = strFormat;
	}
	public String getFormattypeinforadar(){
		return( m_strFormattypeinforadar );
	}
	public void setFormattypeinforadar( String strFormattypeinforadar ){
		m_strFormattypeinforadar = strFormattypeinforadar;
	}
	public String getHeight(){
		return( m_strHeight );
	}
	public void setHeight( String strHeight ){
		m_strHeight = strHeight;
	}
	public String getHrefextension(){
		return( m_strHrefExtension );
	}
	public void setHrefextension( String strHrefExtension ){
		m_strHrefExtension = strHrefExtension;
	}
	public String getIspagecolumn(){
		return( m_strIsPageColumn );
	}
	public void setIspagecolumn( String strIsPageColumn ){
		m_strIsPageColumn = strIsPageColumn;
	}
	public String getLinkformat(){
		return( m_strLinkFormat );
	}
	public void setLinkformat( String strLinkFormat ){
		m_strLinkFormat = strLinkFormat;
	}
	public String getMulti(){
		return( m_strMulti );
	}
	public void setMulti( String strMulti ){
		m_strMulti = strMulti;
	}
	public String getName(){
		return( m_strName );
	}
	public void setName( String strName ){
		m_strName = strName;
	}
	public String getReplacefrom(){
		return( m_strReplaceFrom );
	}
	public void setReplacefrom( String strReplaceFrom ){
		m_strReplaceFrom = strReplaceFrom;
	}
	public String getReplaceseparator(){
		return( m_strReplaceSeparator );
	}
	public void setReplaceseparator( String strReplaceSeparator ){
		m_strReplaceSeparator = strReplaceSeparator;
	}
	public String getReplaceto(){
		return( m_strReplaceTo );
	}
	public void setReplaceto( String strReplaceTo ){
		m_strReplaceTo = strReplaceTo;
	}
	public String getRequestid(){
		return( m_strRequestID );
	}
	public void setRequestid( String strRequestID ){
		m_strRequestID = strRequestID;
	}
	public String getShowfile(){
		return( m_strShowFile );
	}
	public void setShowfile( String strShowFile ){
		m_strShowFile = strShowFile;
	}
	public String getShowmore(){
		return( m_strShowMore );
	}
	public void setShowmore( String strShowMore ){
		m_strShowMore = strShowMore;
	}
	public String getShowoutfilename(){
		return( m_strShowOutFileName );
	}
	public void setShowoutfilename( String strShowOutFileName ){
		m_strShowOutFileName = strShowOutFileName;
	}
	public String getShowpoint(){
		return( m_strShowPoint );
	}
	public void setShowpoint( String strShowPoint ){
		m_strShowPoint = strShowPoint;
	}
	public String getShowsrc(){
		return( m_strShowSrc );
	}
	public void setShowsrc( String strShowSrc ){
		m_strShowSrc = strShowSrc;
	}
	public String getShowtext(){
		return( m_strShowText );
	}
	public void setShowtext( String strShowText ){
		m_strShowText = strShowText;
	}
	public String getSourcefilelink(){
		return( m_strSourceFileLink );
	}
	public void setSourcefilelink( String strSourceFileLink ){
		m_strSourceFileLink = strSourceFileLink;
	}
	public String getSourcefileshow(){
		return( m_strSourceFileShow );
	}
	public void setSourcefileshow( String strSourceFileShow ){
		m_strSourceFileShow = strSourceFileShow;
	}
	public String getSpacetonbsp(){
		return( m_strSpaceToNbsp );
	}
	public void setSpacetonbsp( String strSpaceToNbsp ){
		m_strSpaceToNbsp = strSpaceToNbsp;
	}
	public String getTarget(){
		return( m_strTarget );
	}
	public void setTarget( String strTarget ){
		m_strTarget = strTarget;
	}
	public String getFormatbegin(){
		return( m_strFormatBegin );
	}
	public void setFormatbegin( String strFormatBegin ){
		m_strFormatBegin = strFormatBegin;
	}
	public String getFormatend(){
		return( m_strFormatEnd );
	}
	public void setFormatend( String strFormatEnd ){
		m_strFormatEnd = strFormatEnd;
	}
	public String getWidth(){
		return( m_strWidth );
	}
	public void setWidth( String strWidth ){
		m_strWidth = strWidth;
	}
	/**
	 * Second attribute spelling for the same multi field, so either attribute name sets the value.
	 */
	public String getMutil(){
		return( m_strMulti );
	}
	public void setMutil( String mutil ){
		m_strMulti = mutil;
	}
	public String getFormattype(){
		return( m_strFormatType );
	}
	public void setFormattype( String formatType ){
		m_strFormatType = formatType;
	}
	public String getHttphead(){
		return( m_strHttpHead );
	}
	public void setHttphead( String strHttpHead ){
		m_strHttpHead = strHttpHead;
	}
	
	/**
	 * Cached Class objects for the outline, detail and cache ancestor lookups. They are filled
	 * lazily by getCommonInfo.
	 */
	private static Class outlineClass;
	private static Class detailClass;
	private static Class cacheClass;
	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError. The two
	 * helpers below do the same.
	 */
	static Class outlineClass(String s)
	{
		Class obj;
		try
		{
			obj =  Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return obj;
	}
	static Class detailClass(String s)
	{
		Class obj;
		try
		{
			obj =  Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return obj;
	}
	static Class cacheClass(String s)
	{
		Class obj;
		try
		{
			obj =  Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return obj;
	}
}
