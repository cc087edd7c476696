/*
 * Serves a fragment of a search results page. It rebuilds the current request's parameters into a
 * query for the sibling search path on this server's local address, fetches that page over HTTP
 * with a caller-given session cookie, and writes back only the trimmed HTML of its body.
 * getContent does the fetch, handling gzip or deflate encoding and the page charset. Failures in
 * either step are logged rather than reported to the client.
 */
package com.calbedor.was.servlet;

import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.RequestOperation;
import com.calbedor.was.config.WASEncoding;
import com.calbedor.was.config.WASException;
import com.calbedor.was.util.Log4JTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.htmlparser.Parser;
import org.htmlparser.util.NodeList;
import org.htmlparser.visitors.HtmlPage;

public class OutlineContent extends HttpServlet {

	/**
	 * WAS提纲返回内容
	 */
	private static final long serialVersionUID = 1719937141896412593L;

	@SuppressWarnings("unchecked")
  public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, UnsupportedEncodingException, IOException {
		AppConfig appConfig = null;
		ConfigData configData = null;

		// 取应用环境对象
		ServletContext application = getServletContext();
		try {
			// 加载配置文件
		  appConfig = (AppConfig) application.getAttribute("appconfig");
		      if(appConfig==null) 
		      {
		        throw new WASException("1002#配置尚未加载完成#OutlineContent.Service#");
		      }
		      
		      configData=(ConfigData)application.getAttribute("wasconfig");
		      if(configData==null)
		      {
		        throw new WASException("1002#配置尚未加载完成#OutlineContent.Service#");
		      }
    
		  // The encoding is set before getWriter so the writer uses UTF-8.
		  response.setCharacterEncoding("utf-8");
		  PrintWriter out = response.getWriter();
		  response.setContentType("text/html;charset=UTF-8");
		  StringBuilder sb = new StringBuilder();
		  Enumeration<String> enumeration = (Enumeration<String>)request.getParameterNames();
		  while(enumeration.hasMoreElements()){
			  String name = enumeration.nextElement();
			  // Each value passes through WASEncoding.urlEncoding, while names are appended
			  // unchanged.
			  String value = WASEncoding.urlEncoding(RequestOperation.getParameter(request,name),request);
			  sb.append("&" + name + "=" + value);
		  }  
		  // substring(1) drops the leading '&'; with no parameters the builder is empty, this
		  // throws, and the generic catch only logs it.
		  String link = "search?"+sb.toString().substring(1);	
		  String requestURL = new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), request.getRequestURI()).toString();
		  link = requestURL.substring(0,requestURL.lastIndexOf("/")+1) + link;
		  URL url = new URL(link);
		  // The jsessionid request parameter, not this request's own session, is sent as the
		  // cookie, and -1 reads the whole page.
		  String content =getContent(url, -1,request.getParameter("jsessionid"));
		  Parser myParser = Parser.createParser(content, "utf-8");
		  HtmlPage visitor = new HtmlPage(myParser);
		  myParser.visitAllNodesWith(visitor);
		  NodeList nodelist = visitor.getBody();	
		  String output = nodelist.toHtml().trim();
		  out.println(output);
      }catch (WASException wase) {
    	  Log4JTool.error(wase);
      }catch(Exception e)
      {
    	  Log4JTool.error(e);       
      }
	 
	}
	
	/**
	 * 读取URL页面的文本内容，pCutsize为-1时读取全部，否则最多读取pCutsize个字符
	 */
	public String getContent(URL url,int pCutsize,String sessionId)
	{
		// Returns an empty string unless a text/ response is read to the end without error,
		// because content is only assigned after the read loop.
		HttpURLConnection conn=null;  //链接
		String content="";  //页面内容
		InputStream in=null;

		InputStreamReader isr=null;

        try
        {
        	//建立链接
            conn=(HttpURLConnection)url.openConnection();
            // A null sessionId still sends the cookie, with the text null as its value.
            conn.setRequestProperty("Cookie","JSESSIONID="+sessionId);
            
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; SV1; .NET CLR 1.1.4322)");
            conn.setRequestProperty("Accept-Language","zh-cn");
            conn.setRequestProperty("Accept-Encoding","gzip,deflate");
            conn.setUseCaches(false);

            // Reading the content type opens the connection, so every request property must be set
            // above this line.
            String contentType=conn.getContentType();

            if ( contentType == null )
            {
                contentType = "";
            }



            //取编码
            int t=contentType.indexOf("charset=");
            String mCharset=null;
            // Everything after charset= is taken, so text/html; charset=GBK yields GBK, and UTF-8
            // is used when none is given.
            if ( t != -1 )
            {
                mCharset = contentType.substring( t + "charset=".length() ).trim();
            }
            if ( mCharset == null )
            {
                mCharset = "UTF-8";
            }
            //存URL页面的内容.
            char text[] = new char[1024];

            in=conn.getInputStream();
            {
                //这里处理gzip和deflate压缩
                String contentEncoding=conn.getContentEncoding();
                // The decompressing stream replaces in, so the reader and the close in finally
                // both use the wrapped stream.
                if("gzip".equalsIgnoreCase(contentEncoding)) in=new GZIPInputStream(in);
                else if("deflate".equalsIgnoreCase(contentEncoding)) in=new InflaterInputStream(in);
            	
                // Non-text responses are not read at all and leave content empty.
                if( contentType.trim().startsWith("text/"))
                {
                    isr=new InputStreamReader(in,mCharset);

                    StringBuffer sb=null;
                    //创建存储页面所用内存
                    if(pCutsize!=-1) sb=new StringBuffer(pCutsize);
                    else sb=new StringBuffer(20480);

                    //读页面
                    int len=0;

                    if(pCutsize!=-1)
                    {
                        // Reads at most pCutsize chars in chunks of up to 1024: with 2500 the
                        // requests are 1024, 1024 and 452 when each read fills its buffer,
                        // stopping early at end of stream.
                        while (pCutsize>0)
                        {
                            len=isr.read(text,0,Math.min(1024,pCutsize));
                            if(len==-1) break;
                            pCutsize-=len;
                            String app="";
                            app=new String(text,0,len);
                            sb.append(app);
                        }
                    }
                    else
                    {
                        while ((len=isr.read(text,0,1024))!=-1)
                        {
                            String app="";
                            app=new String(text,0,len);
                            sb.append(app);
                        }
                    }
                    content=sb.toString();
                }
           }
        }
        catch(Exception e)
        {
        	Log4JTool.error(e);
        }
        finally
        {
            try
            {
                //关闭流
                in.close();
				isr.close();
            }
            catch(Exception e){
            	Log4JTool.error(e);
            }
        }
        return content;
	}

}
