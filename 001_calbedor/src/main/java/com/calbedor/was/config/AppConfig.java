/*
 * Holds the web application's configuration, read from wasconfig.properties below WEB-INF/classes
 * into a static Properties object that every instance and the static getters share. The
 * ServletContext constructor performs the load, records the application's real path as baseDir and
 * sets the WASDebug level; the no-argument constructor loads nothing. Each typed getter maps a
 * fixed key to getProperties, getIntProperties or getBoolProperties, which give null, 0 or false
 * for a missing key.
 */
package com.calbedor.was.config;

import com.calbedor.was.util.Log4JTool;
import com.calbedor.was.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * AppConfig类主要是获得领域平台系统配置属性
 */
public class AppConfig {
    /**
     * Stays null until a ServletContext constructor has run; before that getProperties and
     * getIntProperties throw NullPointerException, while getBoolProperties logs it and returns
     * false.
     */
    protected static Properties properties = null;
    protected static String baseDir = "";

    public AppConfig() throws WASException {
    }

    public AppConfig(ServletContext application)
    throws WASException
    {
      loadProperties(application);
      WASDebug.setDebugLevel(getIntProperties("debuglevel"));
    }

    public Properties getProperty()
    {
      return properties;
    }

    private static void loadProperties(ServletContext application)
    {
        try {
            // Backslashes become slashes so the path joins with the "/"-style suffix below on any
            // platform.
            String strPath = application.getRealPath("").replace('\\', '/');
            baseDir = strPath;
            strPath += "/WEB-INF/classes/com/calbedor/was/resource/wasconfig.properties";
            // Created before the file is opened, so a missing file leaves an empty set and every
            // getter then returns its default.
            properties = new Properties();
            InputStream in = new FileInputStream(strPath);
            properties.load(in);
            in.close();
        }
        catch(FileNotFoundException e)
        {
            Log4JTool.error(e);
        }
        catch(IOException e)
        {
            Log4JTool.error(e);
        }
    }

    public static String getProperties(String strKey)
    {
       String ret = null;
        try
        {
            String value = properties.getProperty(strKey);
            if (value != null)
                ret = new String(value.getBytes("ISO-8859-1"),"UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
          Log4JTool.error(e);
        }

        return ret;
    }
     

    public static int getIntProperties(String strKey)
    {
        int ret = 0;
        try
        {
           // A missing key reads as "", which parseInt rejects, so it yields 0.
           ret = Integer.parseInt(new String(properties.getProperty(strKey, "").getBytes("ISO-8859-1"),"UTF-8"));
        }
        catch(java.lang.NumberFormatException e)
        {
            // A non-numeric value such as "abc" also yields 0.
            ret = 0;
        }
        catch(UnsupportedEncodingException e)
        {   
           ret = 0;
           Log4JTool.error(e);
        }
        return ret;
    }

    public static boolean getBoolProperties(String strKey)
    {
        boolean ret = false;
        try {
            String flag = properties.getProperty(strKey);
            if (StringUtil.isEmpty(flag)) {
                return ret;
            }
            // Only "true" in any letter case counts; "yes" or "1" give false.
            if (flag.equalsIgnoreCase("true"))
                ret = true;
        }
        catch(java.lang.Exception e)
        {
            Log4JTool.error(e);
        }
        return ret;
    }

    public boolean isLicenseCodeSupported()
    {
        // trsserverflag is a bit set: for 6, 6&2 is 2 and 6&4 is 4, so license codes and UTF-8 are
        // supported, while 6&8 is 0, so LIFO is not.
        if((getTRSFlag() & 0x2) == 2)
            return true;
        else
            return false;
    }

    public boolean isUTF8Supported()
    {
        if((getTRSFlag() & 0x4) == 4)
            return true;
        else
            return false;
    }

    public boolean isLifoSupported()
    {
        if((getTRSFlag() & 8) == 8)
            return true;
        else
            return false;
    }

    public String getSysUser()
    {
        return getProperties("sysuser");
    }

    public String getSysPasswd()
    {
        return getProperties("syspasswd");
    }

    public boolean isCrypted()
    {
        return getBoolProperties("crypted");
    }

    public String getTempPath()
    {
        return getProperties("temppath");
    }
    public String getTempletFilePath()
    {
    	String ret = getProperties("templetfilepath");
    	// A missing or empty key falls back to the web directory under baseDir.
    	if (StringUtil.isEmpty(ret)) {
    		try {
    			ret = baseDir + "/web";
    		} catch (Exception e) {
    			Log4JTool.error(e);
    		}
    	}
    	return ret;
    }
    
    public String getOutFilePath()
    {
    	return getProperties("outfilepath");
    }

    public String getAppServerEncoding()
    {
        return getProperties("appserverencoding");
    }

    public int getReloadTime()
    {
        return getIntProperties("reloadtime");
    }

    public int getDebugLevel()
    {
        return getIntProperties("debuglevel");
    }

    public int getTRSFlag()
    {
        return getIntProperties("trsserverflag");
    }

    public String getSysDriver()
    {
        return getProperties("sysdriver");
    }

    public boolean getForceReload()
    {
        return getBoolProperties("forcereload");
    }

    public String getErrorFile()
    {
        return getProperties("errorfile");
    }

    public String getSysURL()
    {
        return getProperties("sysurl");
    }

    public int getDownloadType()
    {
        return getIntProperties("downloadtype");
    }

    /*
     * 获取是否校验用户权限的标记
     */
    public boolean getCheckPermit()
    {
      return getBoolProperties("checkpermit");
    }

    /*
	 * 获取样例数据库路径
	 */
    public String getDemoPath()
    {
        return getProperties("demodbpath");
    }

    /*
    * 获取Form路径
    */
   public String getFormPath()
   {
       return getProperties("formpath");
   }

   /*
    * 获取Form路径下forms子目录的路径
    */
   public String getXsnFilePath()
   {
	   // Joins with the platform separator, whereas baseDir uses "/".
	   return getFormPath()+File.separator+"forms";
   }

   /*
     * 获取程序路径
     */
    public String getBaseDir()
    {
        return baseDir;
    }
   

}
