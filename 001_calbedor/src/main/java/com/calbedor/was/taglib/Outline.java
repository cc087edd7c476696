/*
 * JSP body tag that runs a search and renders one page of its result set, either as a default list
 * of links or by repeating its own body once per record. doStartTag calls getCommonInfo to gather
 * the page objects, the configuration and the request's SearchData, and to fetch the result set;
 * it then works out the page's first and last record numbers and places the cursor on the first.
 * doAfterBody either prints every record of the page at once (outputDefault) or rewrites detail
 * links in the buffered body (addLink), advancing through countAdd. doEndTag can free the result
 * set. The record counters are shared through public getters and setters.
 */
package com.calbedor.was.taglib;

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
import com.calbedor.was.util.ParameterObject;
import com.calbedor.was.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Outline extends BodyTagSupport
{
	private static final long serialVersionUID = -6478185723812252447L;

	private String m_strChannelID = "";		// 频道
    
    private String m_strPerPage = "";		// 每页的记录数
    private String m_strTarget = "_self";	// 标签内超链接的目标窗口
    private String m_strEncoding = "";		// 标签内超链接的编码指定
    
    private String m_strDateFormat = "";	// 取出值的时间格式
    /**
     * Only the exact, case-sensitive value "yes" makes doEndTag free the result set.
     */
    private String m_strFreeAfterTag = "no";	// 标记WASResultSet是否是本标签完后释放
    private String m_strTotalRecord = "";		// 在显示记录总数时指定一个值
    private String m_strKeyWordColumn="";
    private String extCondition="";
    
    private ServletContext      m_app = null;
    private HttpSession         m_session = null;
    private HttpServletRequest  m_request = null;
    private JspWriter           m_out = null;
    
    private AppConfig			m_appCfg=null;
    private ConfigData          m_wasConfig = null;
    private LoginConfig         m_loginCfg = null;
    private SearchData          m_searchData = null;
    private ChannelNode         m_channelNode = null;
    private WASResultSet        m_wasRS = null;

    
    /**
     * Together with m_bTagColumn, this picks the rendering path in doAfterBody; both are set only
     * through their public setters.
     */
    private boolean             m_bTagRecord = false;
    private boolean             m_bTagColumn = false;
    
    /**
     * Record numbers here are 1-based, while the cursor index given to moveTo is 0-based, so the
     * code always moves to number minus one.
     */
    private int					m_iStartNo=0;
    private int					m_iCurrentNo=0;
    private int					m_iEndNo=0;				//结束记录号
    /**
     * The total used for paging, written back to SearchData in doStartTag.
     */
    private long				m_lRecordNum=0;			//总记录数
  
	/**
	 * 构造方法
	 */
	public Outline()
	{
		super();
	}
	
	/**
	 * BodyTagSupport类定义的doStartTag()JSP标签库API方法，
	 * 完成对自定义标签的初始化
	 */
    public int doStartTag() throws JspException
    {
    	int iCurrentPage=1;
    	int iPerPage=0;
    	
        try
        {
            getCommonInfo();

    		// The page number and page size come from the request; per-page may be negative to
    		// mean unset.
    		iCurrentPage=m_searchData.getPage();
    		iPerPage=m_searchData.getPerpage();

    		// A relation search (see getCommonInfo) always uses the tag's perpage attribute; a
    		// negative or unparsable value falls back to 10.
    		if (iPerPage<0||m_searchData.isRelationSearch())
    		{
				try
				{
					iPerPage=Integer.parseInt(m_strPerPage,10);
					//小于0的值表示为没有设置
					if(iPerPage<0)
						iPerPage=10;
				}catch(NumberFormatException e)
				{
					iPerPage=10;
				}   	    		
    		}
    		
    		// Quick-select mode: if the requested page starts past the end of the result, it is
    		// pulled back to the last page. Example: 15 records, 10 per page, page 3 gives start
    		// 21 > 15, so the page becomes ceil(15/10)=2 and start becomes 11. With no records,
    		// ceil gives 0 and the page is clamped to 1.
    		if(m_searchData.isQuickSelect() || m_channelNode.isQuickSelect())
    		{//快速模式下,应根据结果集动态判定实际的页码信息
    			 m_iStartNo=(iCurrentPage-1)*iPerPage+1;
    			 m_iCurrentNo=m_iStartNo;
    	        m_wasRS.moveTo(0,m_iCurrentNo-1);
    	        if(m_wasRS.getTrsRS().getRecordCount(0)<m_iStartNo)//当前的页码值已经超出了总记录数
    	        {
    	        	iCurrentPage=(int)java.lang.Math.ceil((double)m_wasRS.getTrsRS().getRecordCount(0)/(double)iPerPage);
    	        	if(iCurrentPage<1)//没有记录时
    	        		iCurrentPage=1;
    	        	m_searchData.setPage(String.valueOf(iCurrentPage));
    	        	m_iStartNo=(iCurrentPage-1)*iPerPage+1;
    	        	m_lRecordNum=m_wasRS.getTrsRS().getRecordCount(0);
       	    		m_iCurrentNo=m_iStartNo;
        		    m_wasRS.moveTo(0,m_iCurrentNo-1);        	        	
    	        }
    	        else
    	        	m_lRecordNum = m_wasRS.getTrsRS().getRecordCount(1);
    		}
    		else
    		{
    	        // Without a totalrecord attribute, the full count is used; with one, the smaller
    	        // value wins. For example "50" against 120 records gives 50, and a non-numeric
    	        // value falls back to 120.
    	        if(m_strTotalRecord==null || m_strTotalRecord.equals(""))
    	        {//根据实际的wasresultset来获取记录数
        			m_lRecordNum = m_wasRS.getRecordCount();
    	        }
    	        else
    	        {//取标签指定的总记录数与wasResultSet的实际记录数的最小值
    	        	try
    	        	{
    	        		m_lRecordNum = Math.min(Long.parseLong(m_strTotalRecord),m_wasRS.getRecordCount());
    	        	}
    	        	catch(NumberFormatException e)
    	        	{
    	        		m_lRecordNum = m_wasRS.getRecordCount();
    	        	}    
    	        } 
        		//每页记录数为0时，以总记录数作为每页记录数
        		if (iPerPage==0)
        			iPerPage=(int)m_wasRS.getRecordCount();   
        		
        		// Example: page 3 with 10 per page gives start 21, and the cursor moves to index
        		// 20.
        		m_iStartNo=(iCurrentPage-1)*iPerPage+1;
        		
	    		m_iCurrentNo=m_iStartNo;
	    		m_wasRS.moveTo(0,m_iCurrentNo-1);        	        
    		}
    		//计算本页的结束记录编号
            if( ((long) iCurrentPage*iPerPage) >=m_lRecordNum)
           		m_iEndNo=(int)m_lRecordNum;
            else
            	m_iEndNo=iCurrentPage*iPerPage;
    		
			//回设SearchData中的结果集总记录数
			m_searchData.setResultNum(m_lRecordNum);
    		
    		if(WASDebug.isDebugLevel(32))
    		{
       		   System.out.println("perpage="+iPerPage);
			   System.out.println("本页开始记录号="+m_iStartNo+"，结束记录号="+m_iEndNo);            	
    		}
            
       		// The body is buffered so doAfterBody can rewrite or discard it before it is written.
       		return BodyTagSupport.EVAL_BODY_BUFFERED;
        }
        catch( Exception e )
        {
			// Errors are logged; debug level 1 also prints the exception into the page, and level
			// 4 rethrows it, otherwise the body is skipped.
			Log4JTool.error(e);
            if( WASDebug.isDebugLevel(1) )
            {
                try
                {
                    pageContext.getOut().print( e );
                }
                catch( IOException ioe )
                {
        			Log4JTool.error(e);
                }
            }
            if( WASDebug.isDebugLevel(4) )
            {
                throw new JspException( e );
            }
            else
            {
               return BodyTagSupport.SKIP_BODY;
            }
        }
    }

    /**
	 * BodyTagSupport类定义的doAfterBody()JSP标签库API方法，
	 * 输出标签体内容并决定是否继续循环
	 */
    public int doAfterBody() throws JspException
    {
        try
        {
           	if(WASDebug.isDebugLevel(32))
           	{
    			System.out.println("进入Outline置标签的doAfterBody方法");
           	}

            BodyContent body = getBodyContent();
            // With neither flag set, the body text is dropped and outputDefault prints the whole
            // page in one pass, leaving m_iCurrentNo at m_iEndNo+1, so the outline check below
            // ends the loop.
            if ( !m_bTagRecord && !m_bTagColumn )
            {
            	body.clearBody();
            	outputDefault();
            }
            else
            {
//             	建立超级连接
				if(!m_bTagRecord)
					addLink(body);//使到RECORD不加超链接
            	body.writeOut( getPreviousOut() );
            }

            // The buffer must be emptied, otherwise the next iteration's output would be appended
            // to this one.
            body.clearBody();

            if( WASDebug.isDebugLevel(32) )
            {
                String s="当前记录号="+String.valueOf(m_iCurrentNo)+","+"结束记录号="+
                		String.valueOf(m_iEndNo);
                System.out.println(s);
            }

            // Outline mode advances one record per iteration through countAdd and stops once the
            // last record of the page has been rendered.
            if(!m_bTagRecord )
            {
            	//outline标签类上的处理
            	if( m_iCurrentNo < m_iEndNo )
            	{
            		if( countAdd() == true )
         				return BodyTagSupport.EVAL_BODY_BUFFERED;
            		else
            			return BodyTagSupport.SKIP_BODY;
            	}
            	else
            		return BodyTagSupport.SKIP_BODY;
            }
            else
            {
            	//record标签类上的处理
            	if(m_iCurrentNo> m_iEndNo)
           			return BodyTagSupport.SKIP_BODY;
            	else
            		return BodyTagSupport.EVAL_BODY_BUFFERED;            	
            }
        }
        catch( Exception e )
        {
			Log4JTool.error(e);
            if( WASDebug.isDebugLevel(1) )
            {
                try
                {
                    pageContext.getOut().print( e );
                }
                catch( IOException ioe )
                {
        			Log4JTool.error(e);
                }
            }
            if( WASDebug.isDebugLevel(4) )
            {
                throw new JspException( e );
            }
            else
            {
               return BodyTagSupport.SKIP_BODY;
            }
        }
    }

	/**
	 * BodyTagSupport类定义的doEndTag()JSP标签库API方法，
	 * 完成对自定义标签最后的处理，如果该标签指定了需要释
	 * 放WASResultSet，则进行释放处理
	 */
   public int doEndTag() throws JspException
   {
       if( WASDebug.isDebugLevel(32) )
     	  System.out.println("进入Outline置标签的doEndTag方法");
       
       try
       {
//      	 如果指定为本标签完成后释放，则需要释放结果集
           String strChannelID = WASTools.getChannelID( m_loginCfg, m_searchData, m_strChannelID );
    	 if (m_strFreeAfterTag.equals("yes" ))
    	 {
                WASTools.freeWASResultSet( m_request, strChannelID );
    	 }
       }
       catch( Exception e )
       {
       	Log4JTool.error(e);
       }
       // Failures here are only logged; the rest of the page is always evaluated.
       return BodyTagSupport.EVAL_PAGE;
   }
   
	/**
	 * 执行记录移动方法，如果结果集无法移动到下一条记录返回false
	 * 否则返回true
	 */
	public boolean countAdd() throws WASException
    {
   		// The counter is advanced first. Past m_iEndNo no move is made and true is still returned;
   		// the callers' bounds checks stop the loop instead.
   		m_iCurrentNo++;
   		
		if(m_iCurrentNo <= m_iEndNo)
		{
    		//再记录移动一次
    		if( WASDebug.isDebugLevel(32))
    		{
   			System.out.println("结果集移动到="+m_iCurrentNo+",结束记录号="+m_iEndNo);
    		}		
            // If the cursor cannot reach the record, the counter is clamped to m_iEndNo so the
            // outline loop in doAfterBody ends.
            if(!(m_wasRS.moveTo(0,m_iCurrentNo-1)))
            {
            	m_iCurrentNo=m_iEndNo;
            	return false;//当已无记录时回锁定递增值
            }
		}
        return true;
	}
    
    /**
	 * 得到文档详细的超级连接
	 */
    private void addLink(BodyContent body) throws WASException,Exception
    {
    	//	<##>.*?</##>
    	String body_replace = body.getString();
        StringBuffer bodyBuffer=new StringBuffer(body_replace);

    	int iWAS5LinkStart = body_replace.indexOf( "<##>" );
    	int iWAS5LinkEnd = 0;
        String linkStr;
    	String primaryKeyValue;    		
        
    	if( iWAS5LinkStart == -1 )
        {//无WAS5的标记，系统自动处理链接
           // 取得"detail"关键字在body中的第一个位置
           int index = bodyBuffer.indexOf( "detail" );

           while(index!=-1)
           {
        	   try{
                  index += (new String("detail")).length();
        	   
                  // If "detail" ends the body, charAt throws StringIndexOutOfBoundsException; the
                  // catch below logs it and keeps scanning.
                  if(bodyBuffer.charAt(index)=='\"' || bodyBuffer.charAt(index)=='\''
                	  || bodyBuffer.charAt(index)==' '|| bodyBuffer.charAt( index ) =='>')
                  {// 插入URL
                	   //若没有定义primarykeyfield值的，不产生"record=1&primarykeyvalue=xxx"代替"?record=XX" 
                	   // 获取参数信息 在超链接基础加上当前其他的参数信息

                	   linkStr = WASTools.getURL( m_request, m_searchData, m_loginCfg, m_strChannelID );
                	   
                	   // A non-empty primary key pair links with record=1 plus the encoded key;
                	   // otherwise the current record number is used. linkStr from getURL is
                	   // appended in both cases.
                	   primaryKeyValue=WASEncoding.urlEncoding(m_wasRS.getPrimaryKeyPair(),WASEncoding.getDefaultEncodingType());
                	   if (!primaryKeyValue.equals(""))
                		   bodyBuffer.insert( index,"?record="+"1"+"&primarykeyvalue="+primaryKeyValue+linkStr);
                	   else
                		   bodyBuffer.insert( index, "?record=" + String.valueOf( getCurrentNo()) + linkStr );
                   }// 插入URL
                  index = bodyBuffer.indexOf( "detail",index+1);
               }// end of try            
        	   catch(StringIndexOutOfBoundsException buffere)
        	   {
                   Log4JTool.error(buffere);
                   index = bodyBuffer.indexOf( "detail",index+1);
        	   }
           }// end of while
        }	
        else
        {
            while(iWAS5LinkStart != -1)
            {
              try{
                  // WAS5的超级连接标记
                  int fromIndex = iWAS5LinkStart+"<##>".length();
                  // The placeholder is looked up anywhere after the opening marker, and when found
                  // it takes precedence over the href.
                  int rssParamIndex = bodyBuffer.indexOf( "%WASParam%", fromIndex  );
                  ParameterObject paraObj = PTools.getParameter(bodyBuffer.toString(),fromIndex,"href");    
            		
                  // A marker span with neither an href containing "detail" nor a placeholder
                  // throws WASException. The catch below does not take it, so it reaches
                  // doAfterBody's handler.
                  if((paraObj!=null && paraObj.getParameterValue().indexOf("detail")!=-1)
                  	|| rssParamIndex!=-1 )
                  {    					
    				 // 获取参数信息 在超链接基础加上当前其他的参数信息
					 linkStr = WASTools.getURL( m_request, m_searchData, m_loginCfg, m_strChannelID );
					 
					 primaryKeyValue=WASEncoding.urlEncoding(m_wasRS.getPrimaryKeyPair(),WASEncoding.getDefaultEncodingType());
					 if(rssParamIndex!=-1)
					 {//替换%WASParam%参数占位符
	                	if (!primaryKeyValue.equals(""))
	    	                bodyBuffer.replace( rssParamIndex,rssParamIndex+10, "?record="+"1"+"&primarykeyvalue="+primaryKeyValue+linkStr );
	                	else
	    	                bodyBuffer.replace( rssParamIndex,rssParamIndex+10, "?record=" + String.valueOf( getCurrentNo() ) + linkStr );
					 }
					 else
					 {
	                	 // The query string goes at the end position that PTools reports for the
	                	 // href value.
	                	 int iHerfParamEnd=paraObj.getEnd();
	                	 //若没有定义primarykeyfield值的，不产生"record=1&primarykeyvalue=xxx"代替"?record=XX" 
	                	 if (!primaryKeyValue.equals(""))
	                		 bodyBuffer.insert(iHerfParamEnd, "?record="+"1"+"&primarykeyvalue="+primaryKeyValue+linkStr);
	                	 else
	                		 bodyBuffer.insert(iHerfParamEnd, "?record=" + String.valueOf( getCurrentNo()) + linkStr );
					 }
    			}
    			else
    			{//链接格式错误
    				throw new WASException("1001"+"#Record置标中的链接格式有误" + "#Record.addLink#");
    			}
                iWAS5LinkEnd = bodyBuffer.indexOf( "</##>",iWAS5LinkStart+"<##>".length() );
    			// Removing the 4-character opening marker shifts later text left by 4, which is
    			// why the closing marker is removed at iWAS5LinkEnd-4 over 5 characters.
    			bodyBuffer.replace( iWAS5LinkStart,iWAS5LinkStart+4,"" );
    			bodyBuffer.replace( iWAS5LinkEnd-4,iWAS5LinkEnd+1,"" );
                // The next search starts at iWAS5LinkEnd+5-9, i.e. iWAS5LinkEnd-4: the 9 removed
                // marker characters put the text after the old closing marker exactly there.
                iWAS5LinkStart = bodyBuffer.indexOf( "<##>", iWAS5LinkEnd+"</##>".length()-9 );
               }// end of try            
	           catch(StringIndexOutOfBoundsException buffere)
	           {
	               Log4JTool.error(buffere);
	           }
            }
        }
    	// The original body is cleared before the rewritten buffer is printed in its place.
    	body.clearBody();
    	
        pageContext.getOut().print(bodyBuffer.toString());
	}
    
    /**
     * Prints each record from m_iStartNo to m_iEndNo as a detail link holding the channel's
     * outline fields. It writes to m_out, the writer captured in doStartTag, not to the body
     * buffer.
     */
    private void outputDefault() throws IOException,WASException
    {
   		// The channel is looked up by the raw channelid attribute, and the login config below is
   		// read from the session attribute "app_loginconfig", not from m_loginCfg.
   		ChannelNode channelNode = WASTools.getChannel( m_wasConfig, m_strChannelID );
   		
		int i = 0;
		String[] strOutlineCols=channelNode.getOutlineFieldStringArray();
		m_iCurrentNo = m_iStartNo; 
	
   		while(m_iCurrentNo<=m_iEndNo)
    		{
   			// A record the cursor cannot reach produces no output, but the counter still advances
   			// past it.
   			if(m_wasRS.moveTo(0,m_iCurrentNo-1))
   			{
      			//生成指向详情的超链接
      			String linkStr = WASTools.getURL( m_request, m_searchData, (LoginConfig) m_session.getAttribute( "app_loginconfig" ), m_strChannelID );
      			m_out.print("<a target=\"" + m_strTarget + "\" href=\"" +"detail"+ "?record=" + String.valueOf(m_iCurrentNo) +linkStr+"\">");

      			for(i=0; i<strOutlineCols.length; i++)
      			{
    				String strValue;
					// DATE columns are formatted only when a dateformat attribute is given; all
					// other cases read the value as a plain string.
					if(channelNode.getField(strOutlineCols[i]).getColumnType().equalsIgnoreCase("DATE") &&
	                !m_strDateFormat.equalsIgnoreCase(""))
    				{ // 是日期型的字段且 DATEFORMAT 属性不为空
    					strValue=m_wasRS.getDate(strOutlineCols[i],m_strDateFormat);
    				}
    				else
    				{ // 不是日期型的字段;或是日期型的字段但 DATEFORMAT 属性为空
    					strValue=m_wasRS.getString(strOutlineCols[i]);
    				} // end of if
					
					int iCutLength=0;
      				if( strValue.length() > iCutLength && iCutLength!=0)
      				{
      					m_out.print( strValue.substring(0,iCutLength));
      				}
      				else
      				{
      					m_out.print( strValue );
      				}
               }// end of for
      			
      			m_out.print("</a><br>\r\n");   
   			}
   			
   			m_iCurrentNo=m_iCurrentNo+1;
    		}
    }    

	/**
	 * Builds the shared state for doStartTag in order: writer, application, session, request, the
	 * two configuration objects from application attributes, login config, SearchData, channel and
	 * result set. The first one that is null stops it with a WASException.
	 */
	private void getCommonInfo() throws 
	WASException
	{
		m_out = pageContext.getOut();
		
		if( m_out == null )
		{
			 throw new WASException("1002" +
			            "#无法获得输出流#Column.doStartTag#");			
		}
		
		// get application object
		m_app = pageContext.getServletContext();
		
		if( m_app == null )
		{
			 throw new WASException("1002" +
			            "#无法获得application对象#Column.doStartTag#");			
		}
		
		// get session object
		m_session = pageContext.getSession();
		
		if( m_session == null )
		{
			 throw new WASException("1002" +
			            "#无法获得session对象#Column.doStartTag#");			
		}
		
		// get request object
		m_request = (HttpServletRequest)(pageContext.getRequest());
		
		if( m_request == null )
		{
			 throw new WASException("1002" +
			            "#无法获得request对象#Column.doStartTag#");			
		}
		
		m_appCfg = (AppConfig) m_app.getAttribute( "appconfig" );
		
		if( m_appCfg == null )
		{
			 throw new WASException("1002" +
			            "#配置文件尚未加载完成#Column.doStartTag#");			
		}
		
		// get "wasconfig" config object
		m_wasConfig = (ConfigData) m_app.getAttribute( "wasconfig" );
		
		if( m_wasConfig == null )
		{
			 throw new WASException("1002" +
			            "#配置文件尚未加载完成#Column.doStartTag#");			
		}				
		
		m_loginCfg = WASTools.loadLoginConfig( m_session, m_wasConfig );

		m_searchData=WASTools.getSearchDataFromRequest(m_request);
		
		// extCondition is ANDed onto the request's search word: "a" with "b" becomes "(a) and
		// (b)"; with no search word, it is used alone.
		if (!StringUtil.isEmpty(this.extCondition))
		{
			if (!StringUtil.isEmpty(m_searchData.getSearchWord()))
				m_searchData.setSearchWord("("+m_searchData.getSearchWord()+")"+" and ("+this.extCondition+")");
			else
				m_searchData.setSearchWord(this.extCondition);
		}
		
       	String strChannelID = WASTools.getChannelID(m_loginCfg, m_searchData, m_strChannelID );

       	m_channelNode = WASTools.getChannel( m_wasConfig, strChannelID );

        if( m_channelNode == null ) 
        {
        	throw new WASException("1002"+"#频道"+m_strChannelID+"不存在#Outline.getCommonInfo#");
        }
        
       	m_wasRS=WASTools.getWASResultSet( m_request, m_appCfg, m_wasConfig, m_loginCfg, m_searchData, strChannelID );

       	//指定的关键字列有值时,以首条记录的该列值进行相关性检索
        if(m_wasRS.getRecordCount()>0 && !StringUtil.isEmpty(m_strKeyWordColumn)){
	        m_wasRS.moveTo(0,0);
	        String[] keywordarr=m_wasRS.getString(m_strKeyWordColumn).split(" |;|,");
	        String primarykeypair=m_wasRS.getPrimaryKeyPair();
	        // The first result set is freed after its values are read, because a new one is
	        // fetched for the same channel below.
	        WASTools.freeWASResultSet(m_request,strChannelID);
	        String relCondition=PTools.appendString("",keywordarr,",",true);
	        if(!StringUtil.isEmpty(relCondition))
	        {
	        	relCondition="("+relCondition+")";        	
	        	// Subtracting the first record's own primary key pair keeps it out of its related
	        	// results.
	        	if(!StringUtil.isEmpty(primarykeypair))//排除本身检索就是主键值的;否则可能有记录是本身关联的
	        		relCondition+="-("+primarykeypair+")";
	        }
	        //未设定关键字时,以本次的检索词作为关键字
	        if(StringUtil.isEmpty(m_searchData.getKeyWord()))
	        {     
	        	m_searchData.setKeyWord(m_searchData.getAllSearchWord());
	        }
	        // Setting this also makes doStartTag take the page size from the perpage attribute.
	        m_searchData.setRelationSearch(true);
	        if(!StringUtil.isEmpty(this.extCondition))
	        	relCondition="("+relCondition+")"+" and "+"("+this.extCondition+")";
	        m_searchData.setSearchWord(relCondition);
	        // The primary key value is cleared before the second fetch.
	        m_searchData.setPrimaryKeyValue("");
        	m_wasRS=WASTools.getWASResultSet( m_request, m_appCfg, m_wasConfig, m_loginCfg, m_searchData, strChannelID );
        }
	}

	/**
	 * @return Returns the channelID.
	 */
	public String getChannelid()
	{
		return m_strChannelID;
	}
	/**
	 * @param strChannelID The channelID to set.
	 */
	public void setChannelid(String strChannelID)
	{
		m_strChannelID = strChannelID;
	}
	/**
	 * @return Returns the dateFormat.
	 */
	public String getDateformat()
	{
		return m_strDateFormat;
	}
	/**
	 * @param strDateFormat The dateFormat to set.
	 */
	public void setDateformat(String strDateFormat)
	{
		m_strDateFormat = strDateFormat;
	}
	/**
	 * @return Returns the encoding.
	 */
	public String getEncoding()
	{
		return m_strEncoding;
	}
	/**
	 * @param strEncoding The encoding to set.
	 */
	public void setEncoding(String strEncoding)
	{
		m_strEncoding = strEncoding;
	}
	
	/**
	 * @return Returns the freeAfterTag.
	 */
	public String getFreeaftertag()
	{
		return m_strFreeAfterTag;
	}
	/**
	 * @param strFreeAfterTag The freeAfterTag to Set.
	 */
	public void setfreeaftertag(String strFreeAfterTag)
	{
		m_strFreeAfterTag = strFreeAfterTag;
	}

	public String getPerpage()
	{
		return m_strPerPage;
	}
	/**
	 * Reads the same field as getPerpage, so either attribute spelling sets the page size.
	 */
	public String getPrepage()
	{
		return m_strPerPage;
	}
	/**
	 * @param strPerPage The perPage to set.
	 */
	public void setPerpage(String strPerPage)
	{
		m_strPerPage = strPerPage;
	}
	/**
	 * @param strPerPage The perPage to set.
	 */
	public void setPrepage(String strPerPage)
	{
		m_strPerPage = strPerPage;
	}	
	/**
	 * @return Returns the target.
	 */
	public String getTarget()
	{
		return m_strTarget;
	}
	/**
	 * @param strTarget The target to set.
	 */
	public void setTarget(String strTarget)
	{
		m_strTarget = strTarget;
	}
	/**
	 * @return Returns the totalRecord.
	 */
	public String getTotalrecord()
	{
		return m_strTotalRecord;
	}
	/**
	 * @param strTotalRecord The totalRecord to set.
	 */
	public void setTotalrecord(String strTotalRecord)
	{
		m_strTotalRecord = strTotalRecord;
	}
    /**
	 * @return Returns the iStartNo.
	 */
	public int getStartNo()
	{
		return m_iStartNo;
	}
	/**
	 * @param iStartNo The iStartNo to set.
	 */
	public void setStartNo(int iStartNo)
	{
		m_iStartNo = iStartNo;
	}
	
    /**
	 * @return Returns the iCurrentNo.
	 */
	public int getCurrentNo()
	{
		return m_iCurrentNo;
	}
	/**
	 * @param iCurrentNo The iCurrentNo to set.
	 */
	public void setCurrentNo(int iCurrentNo)
	{
		m_iCurrentNo = iCurrentNo;
	}
	/**
	 * @return Returns the iEndNo.
	 */
	public int getEndNo()
	{
		return m_iEndNo;
	}
	/**
	 * @param iEndNo The iEndNo to set.
	 */
	public void setEndNo(int iEndNo)
	{
		m_iEndNo = iEndNo;
	}
    /**
	 * @return Returns the lRecordNum.
	 */
	public long getRecordNum()
	{
		return m_lRecordNum;
	}
	/**
	 * @param lRecordNum The lRecordNum to set.
	 */
	public void setRecordNum(long lRecordNum)
	{
		m_lRecordNum = lRecordNum;
	}	
	/**
	 * @return Returns the m_bTagRecord.
	 */
	public boolean getTagRecord()
	{
		return m_bTagRecord;
	}
	/**
	 * @param bTagRecord The m_bTagRecord to set.
	 */
	public void setTagRecord(boolean bTagRecord)
	{
		m_bTagRecord = bTagRecord;
	}
	
	/**
	 * @return Returns the m_bTagColumn.
	 */
	public boolean getTagColumn()
	{
		return m_bTagColumn;
	}
	/**
	 * @param bTagColumn The m_bTagColumn to set.
	 */
	public void setTagColumn(boolean bTagColumn)
	{
		m_bTagColumn = bTagColumn;
	}

	public String getKeywordcolumn()
	{
		return m_strKeyWordColumn;
	}

	public void setKeywordcolumn(String m_strKeyWordColumn)
	{
		this.m_strKeyWordColumn = m_strKeyWordColumn;
	}

	public String getExtCondition()
	{
		return extCondition;
	}

	/**
	 * Applied in getCommonInfo both to the normal search and to the related search.
	 */
	public void setExtCondition(String extCondition)
	{
		this.extCondition = extCondition;
	}
}
