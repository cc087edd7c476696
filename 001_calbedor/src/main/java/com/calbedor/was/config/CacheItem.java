/*
 * One entry of a cache: it keeps rendered page content in a character buffer, links to
 * neighbouring entries through previous and next references, and records names of temporary cache
 * files that the content refers to. Content is stored by inputContent and replayed by
 * outputContent, both synchronizing on the buffer so a write and a read of it do not interleave.
 * isValid accepts an entry only after its first write and until maxLife milliseconds have passed
 * since the latest write. clearCacheFile deletes the recorded files from the configured temp
 * directory.
 */
package com.calbedor.was.config;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * CacheItem是缓存队列中的一项, 保存缓存内容及其关联的缓存文件信息.
 */
public class CacheItem {

    //缓存键
    private String m_strKey;

    //请求URI
    private String m_strURI;
 
    //Key标识的内容
    private CharArrayWriter m_caBuffer;

    //缓存区域的初始大小
    private int m_iBufSize;

    //对本CacheItem对象的读者数目
    private int m_iReaders;

    //双向链表中的前一项
    private CacheItem m_itemPrev;

    //双向链表中的后一项
    private CacheItem m_itemNext;
    
    //修改次数
    private int m_iWriters;

    //最大生存时间(MaxLife)
    private long m_lMaxLife;
  
    //创建时间
    private long m_lCreate;
   
    //最后修改时间
    private long m_lModify;
    
    //内容是否正在更新
    private boolean m_bUpdateing;
    
    //缓存文件名列表
    private Vector<String> m_vCacheFile;
    
    public CacheItem()
    {
        // reSet sets an 8 KB buffer size and a 15-minute life of 900000 ms but nulls the buffer,
        // so the buffer must be created after this call.
        reSet();
        m_lModify = 0;
        //初始化创建时间
        m_lCreate = System.currentTimeMillis();
        //初始化缓存空间
        m_caBuffer = new CharArrayWriter(m_iBufSize);
        
        m_vCacheFile  = new Vector<String>();
	}  


    
    public void clearCacheFile(ServletContext app)
    {
    	// Requires an AppConfig stored under "appconfig"; each recorded name is resolved against
    	// its temp path, and names whose file no longer exists are skipped.
    	AppConfig appConfig = (AppConfig)app.getAttribute("appconfig");
    	
    	for(int i=0;i<m_vCacheFile.size();i++)
		{
    		File cacheFile = new File(appConfig.getTempPath()+File.separator+m_vCacheFile.get(i));
    		if(cacheFile.exists())
    		{
    			cacheFile.delete() ;
    		}    		
		}
    }
    
    //添加缓存文件到管理队列
    public void addCacheFile(BodyContent bodyContent)
    {
    	String body = bodyContent.getString();
		
		// Collects the text between "cachefile=" and the next "&" after each "document?" marker,
		// searching from just past its nine characters: "document?id=1&cachefile=a.tmp&x=2" adds
		// "a.tmp", and scanning resumes after that "&". A name found twice is recorded twice.
		int begin = body.indexOf("document?");
		while(begin!=-1)
		{
			// If "cachefile=" or the closing "&" is missing, indexOf gives -1 and collection
			// stops.
			int end = body.indexOf("cachefile=",begin + 9);
			if(end == -1)
			{
				break;
			}
	       int fileEnd = body.indexOf("&",end + "cachefile=".length() );
			if(fileEnd == -1)
			{
				break;
			}
	       String cacheFile = body.substring(end + "cachefile=".length(),fileEnd);
	       m_vCacheFile.add(cacheFile);
	       begin = body.indexOf("document?",fileEnd + 1);
		}	
    }
    
    //判断缓存队列中的CacheItem的内容是否有效
    public boolean isValid()
    {
    	// Both checks are needed: m_lModify stays 0 until inputContent runs, so a fresh item is
    	// invalid. With the default life of 900000 ms, content written at time t is valid through
    	// t+899999 and invalid from t+900000.
    	if((System.currentTimeMillis() - m_lCreate) < m_lMaxLife 
    			 && m_lModify != 0 ) {
    		return true;	
    	} else {    		
    		return false;   	
    	}
    }
    

    //把BodyContent中的内容写入本CacheItem的缓存
    public void inputContent(BodyContent bodycontent)
        throws IOException
    {    
    	//设立内容正在更新标记
    	m_bUpdateing = true;
    	//对于缓存对象的操作需在synchronized块中    	
    	synchronized(m_caBuffer) {	        
	        // Clears the earlier content first, so the buffer holds only this body.
	        m_caBuffer.reset();
	        bodycontent.writeOut(m_caBuffer);   
    	}
    	//释放已修改内容标记
		m_bUpdateing = false;  
    	//只有内容变化了才更新CreateTime
		m_lCreate = System.currentTimeMillis();
		// Each write restarts the life that isValid measures.
		m_lModify = System.currentTimeMillis();
	    m_iWriters++;
    }

    
    //该函数把自己内存单元的缓存内容输出到writer
	public void outputContent(Writer writer)
	        throws IOException {
    	//对于缓存对象的操作需在synchronized块中
    	synchronized(m_caBuffer) {
	        //把缓存区域的Buffer写到输出流
	        m_caBuffer.writeTo(writer);
    	}
	    //读次数增加
	    m_iReaders++;
	}

    
    //重新设置类中的MEMBER
    private void reSet()
    {
        m_strKey = null;
        m_strURI = null;
        m_caBuffer = null;        
        m_iReaders = 0;
        m_iWriters = 0;
        m_iBufSize = 8 * 1024;
        m_lMaxLife = 15 * 60 * 1000;
        m_lCreate = 0;
        m_lModify = 0;
        m_itemNext = null;
        m_itemPrev = null;
    }

    //设置缓存大小时重新创建缓存区域
    public void setBufSize(int iBufSize)
    {		
        m_iBufSize = iBufSize;
        // A new buffer replaces the old one, so any stored content is dropped.
        m_caBuffer = new CharArrayWriter(this.m_iBufSize);
    }

    public int getBufSize()
    {
    	return m_iBufSize;
    }

	
    public void setReaders(int iReaders)
    {		
        m_iReaders = iReaders;   	
    }

    public int getReaders()
    {
        return m_iReaders;
    }
	   
    
    public void setItemNext(CacheItem itemNext2Left)
    {    
        m_itemNext = itemNext2Left;
    }

    public CacheItem getItemNext()
    {
        return m_itemNext;
    }

    
    public void setItemPrev(CacheItem itemPrev2Right)
    {	    
        m_itemPrev = itemPrev2Right;
    }

    public CacheItem getItemPrev()
    {
        return m_itemPrev;
    }

    public void setWriters(int iWriters)
    {
        m_iWriters = iWriters;
    }	

    public int getWriters()
    {
        return m_iWriters;
    }

    public void setMaxLife(long lMaxLife)
    {
        m_lMaxLife = lMaxLife ;
    }

    public long getMaxLife()
    {
        return m_lMaxLife;
    }

    public void setModify(long lModify){
        m_lModify = lModify ;
    }

    //获得最后一个修改时间
    public long getModify()
    {
        return m_lModify;
    }

    public void setKey(String strKey)
    {
        m_strKey=strKey;
    }

    public String getKey()
    {
        return m_strKey;
    }
    
    public void setURI(String strURI)
    {
        m_strURI=strURI;
    }

    public String getURI()
    {
        return m_strURI;
    }

    public void setIsUpdateing(boolean bUpdateing)
    {
        m_bUpdateing = bUpdateing;
    }
    public boolean getIsUpdateing()
    {
    	return m_bUpdateing;
    }
	
    public void setCreate(long lCreate)
    {
        m_lCreate = lCreate;
    }

    public long getCreate()
    {
        return m_lCreate;
     }

	
	
	public Vector getCacheFile() {
		return m_vCacheFile;
	}
	
	public void setCacheFile(Vector cacheFile) {
		// Replaces the list that addCacheFile appends to and clearCacheFile reads.
		this.m_vCacheFile = cacheFile;
	}
}
