/*
 * Holds one site's settings. These cover the TRS server connection, upload handling, the SMTP mail
 * account, publish directories, download pricing and limits, and log, error and anonymous-access
 * values. Most members are plain field accessors over built-in defaults. A few derive values:
 * getIsAnony tests the anonymity type, the mail-box accessors reuse the SMTP user name and
 * password, and getEncodingType asks WASEncoding using the site id. copy transfers every field
 * declared here from another site and the copy constructor relies on it, so a new field has to be
 * added to copy to survive copying.
 */
package com.calbedor.was.config;

import com.calbedor.was.WASException;

/**
 * WASSite定义了站点对应的WAS记录对象。具有缺省站点属性值(上传方式、E-mail服务器参数、
 * TRSServer配置)
 */
public class WASSite extends com.calbedor.was.datasource.WASRecordClass {
  // 设置缺省的TRSServer值(服务器地址、端口、用户名、密码)
  String m_TRSServer = "127.0.0.1";
  int m_TRSPort = 8888;
  String m_TRSUser = "system";
  String m_TRSPass = "manager";
  //WAS服务器在因特网上的Ip地址
  String m_InternetIP;
  //WAS服务器在企业内部网中的Ip地址
  String m_IntranetIP;

  // 设置缺省的上传属性
  int m_DownloadFormat = 0;
  /**
   * Every text setting below defaults to an empty string, not null, so its getter returns "" until
   * it is set.
   */
  String m_TempPath = "";
  String m_ForeignImagePath = "";

  // 设置缺省的E-mail服务器属性
  String m_SMTPServer = "";
  /**
   * SMTP defaults are port 25 and RequireVerify 1, which per its setter means sender verification
   * is on (1 yes, 0 no).
   */
  int m_SMTPServerPort = 25;
  int m_RequireVerify = 1;
  String m_UserName = "";
  String m_Password = "";
  String m_MailAddress = "";

  //设置默认的每页文档数目为10
  int m_pageRecNum = 10;

  String m_FMPath = "";
  String m_SitePath = "";
  String m_XXPath = "";
  String m_WGPath = "";
  String m_SDPath = "";
  String m_FRPath = "";
  int m_PriceMode = 0;
  int m_IPLimit = 0;
  /**
   * Daily download limit per user, 2000 by default; PriceMode starts at 0, which per its setter's
   * note means pricing per file.
   */
  int m_MaxCountPerDay = 2000;

  // Site settings read from the WAS 4 INI and SYSTEM files (WASConfigLoader). The configuration
  // holds one site, the default one.
  int m_ID = com.calbedor.was.WASConstant.DEFAULT_SITE;
  String m_LogFilePath = "";
  String m_ErrorFile = "";
  String m_ErrorConfigFile = "";
  String m_DefaultOutlineTarget = "";
  String m_DefaultDetailTarget = "";
  String m_AppServer = "";
  String m_LogFormat = "";
  int m_ReloadTime = 0;
  int m_DownloadByTimes = 0;
  int m_UploadRenameFile = 0;
  int m_AnonyType = 0;
  String m_AnonyUserName = "";
  String m_AnonyPassword = "";
  String m_OutFilePath = "";
  String m_DefaultStyle = "";
  int m_LogType = 0;
  int m_LogLevel = 0;
  /**
   * Null until setSiteMapTree is called; nothing in this class builds the tree.
   */
  SiteMapTree m_SiteMapTree = null;

  /**
   * 无参构造函数
   * @exception WASException 异常定义
   */
  public WASSite() throws com.calbedor.was.WASException {
    // The TRS values match the field defaults. The IP addresses below go from null to empty
    // strings, so getInternetIP and getIntranetIP return "" on a fresh object.
    this.m_TRSServer = "127.0.0.1";
    this.m_TRSPort = 8888;
    this.m_TRSUser = "system";
    this.m_TRSPass = "manager";

    //设置WAS在因特网上的IP地址
    this.m_InternetIP = "";
    //设置WAS在企业内部网中的IP地址
    this.m_IntranetIP = "";
  }

  /**
   * 拷贝处理函数
   * @param rhs 原WASSite对象
   * @exception WASException 异常定义
   */
  public WASSite(WASSite rhs) throws com.calbedor.was.WASException {
    // The IPs are set to "" first, so a null rhs leaves an object with every default instead of
    // failing. copy itself throws on null, hence the guard.
    this.m_InternetIP = "";
    this.m_IntranetIP = "";
    if (rhs != null)
      copy(rhs);
  }

  /**
   * 设置每页面的文件数量
   * @param nNum 一个页面的文档数目
   */
  public void setpageRecNum(int nNum) {
    // Stored as given; zero or a negative page size is not rejected.
    this.m_pageRecNum = nNum;
  }

  /**
   * 获得每页面的文件数量
   */
  public int getpageRecNum() {
    return this.m_pageRecNum;
  }

  /**
   * 设置分类检索目录
   * @param path java.lang.String
   */
  public void setFMPublishPath(String path) {
    this.m_FMPath = path;
  }

  /**
   * 获得分类检索目录
   * @return java.lang.String
   */

  public String getFMPublishPath() {
    return this.m_FMPath;
  }

  /**
   * 设置全文检索发布目录
   * @param path java.lang.String
   */
  public void setSitePath(String path) {
    this.m_SitePath = path;
  }

  /**
   * 获得全文检索发布目录
   * @return java.lang.String
   */

  public String getSitePath() {
    return this.m_SitePath;
  }

  /**
   * 设置新闻图档发布目录
   * @param path java.lang.String
   */
  public void setXXPublishPath(String path) {
    this.m_XXPath = path;
  }

  /**
   * 获得新闻图档发布目录
   * @return java.lang.String
   */

  public String getXXPublishPath() {
    return this.m_XXPath;
  }

  /**
   * 设置下载发布目录
   * @param path java.lang.String
   */
  public void setWGPublishPath(String path) {
    this.m_WGPath = path;
  }

  /**
   * 获得下载发布目录
   * @return java.lang.String
   */

  public String getWGPublishPath() {
    return this.m_WGPath;
  }

  /**
   * 设置商函发布目录
   * @param path java.lang.String
   */
  public void setSDPublishPath(String path) {
    this.m_SDPath = path;
  }

  /**
   * 获得商函发布目录
   * @return java.lang.String
   */
  public String getSDPublishPath() {
    return this.m_SDPath;
  }

  /**
   * 设置法规发布目录
   * @param path java.lang.String
   */
  public void setFRPublishPath(String path) {
    this.m_FRPath = path;
  }

  /**
   * 获得法规发布目录
   * @return java.lang.String
   */
  public String getFRPublishPath() {
    return this.m_FRPath;
  }

  /**
   * 设置计价模式
   * @param mode int：1，安人次计价；0：按文件计价。
   */
  public void setPriceMode(int mode) {
    this.m_PriceMode = mode;
  }

  /**
   * 获得计价模式
   * @return int
   */
  public int getPriceMode() {
    return this.m_PriceMode;
  }

  /**
   * 设置IP限制
   * @param pIPLimit int
   */
  public void setIPLimit(int pIPLimit) {
    this.m_IPLimit = pIPLimit;
  }

  /**
   * 获得IP限制
   * @return int
   */
  public int getIPLimit() {
    return this.m_IPLimit;
  }

  /**
   * 设置每用户最大下载数限制
   * @param maxCount int
   */
  public void setMaxCountPerDay(int maxCount) {
    this.m_MaxCountPerDay = maxCount;
  }

  /**
   * 获得每用户最大下载数限制
   * @return int
   */
  public int getMaxCountPerDay() {
    return this.m_MaxCountPerDay;
  }

  /**
   * 设置默认的上传方式
   * @param nDownloadFormat 上传方式
   */
  public void setDownloadFormat(int nDownloadFormat) {
    this.m_DownloadFormat = nDownloadFormat;
  }

  /**
   * 获取默认的上传方式
   * @return 上传方式
   */
  public int getDownloadFormat() {
    return this.m_DownloadFormat;
  }

  /**
   * 设置是否需要验证发送用户
   * @param nRequireVerify 是、1；否、0
   */
  public void setRequireVerify(int nRequireVerify) {
    this.m_RequireVerify = nRequireVerify;
  }

  /**
   * 获取是否需要验证发送用户
   * @return  是、1；否、0
   */
  public int getRequireVerify() {
    return this.m_RequireVerify;
  }

  /**
   * 设置上传文档缓冲区路径
   * @param sTempPath 缓冲区路径
   */
  public void setTempPath(String sTempPath) {
    this.m_TempPath = sTempPath;
  }

  /**
   * 获取上传文档缓冲区路径
   * @return 路径
   */
  public String getTempPath() {
    return this.m_TempPath;
  }

  /**
   * 设置发送E-mail用户名
   * @param sUserName 发送E-mail用户名
   */
  public void setUserName(String sUserName) {
    this.m_UserName = sUserName;
  }

  /**
   * 获取发送E-mail用户名
   * @return 发送E-mail用户名
   */
  public String getUserName() {
    return this.m_UserName;
  }

  /**
   * 设置发送E-mail口令
   * @param sPassword 发送E-mail用户口令
   */
  public void setPassword(String sPassword) {
    this.m_Password = sPassword;
  }

  /**
   * 获取发送E-mail用户口令
   * @return 发送E-mail用户口令
   */
  public String getPassword() {
    return this.m_Password;
  }

  /**
   * 设置发送E-map服务器地址
   * @param sSMTPServer 服务器地址
   */
  public void setSMTPServer(String sSMTPServer) {
    this.m_SMTPServer = sSMTPServer;
  }

  /**
   * 获取发送E-map服务器地址
   * @return 服务器地址
   */
  public String getSMTPServer() {
    return this.m_SMTPServer;
  }

  /**
   * 设置发送E-map服务器端口
   * @param nSMTPServerPort 服务器端口
   */
  public void setSMTPServerPort(int nSMTPServerPort) {
    this.m_SMTPServerPort = nSMTPServerPort;
  }

  /**
   * 获取发送E-map服务器端口
   * @return 服务器端口
   */
  public int getSMTPServerPort() {
    return this.m_SMTPServerPort;
  }

  /**
   * 设置接受E-mail地址
   * @param sMailAddress 接受地址
   */
  public void setMailAddress(String sMailAddress) {
    this.m_MailAddress = sMailAddress;
  }

  /**
   * 获取接受E-mail地址
   * @return 接受地址
   */
  public String getMailAddress() {
    return this.m_MailAddress;
  }

  /**
   * 设置外部图片存放路径
   * @param sForeignImagePath 路径
   */
  public void setForeignImagePath(String sForeignImagePath) {
    this.m_ForeignImagePath = sForeignImagePath;
  }

  /**
   * 获取外部图片存放路径
   * @return 路径
   */
  public String getForeignImagePath() {
    return this.m_ForeignImagePath;
  }

  // TRSControl软件配置信息

  /**
   * 设置TRSControl软件的注册用户名
   * @param userName
   */
  public void setTRSUserName(String userName) {
    this.m_TRSUser = userName;
  }

  /**
   * 获取TRSControl软件的注册用户名
   */
  public String getTRSUserName() {
    return this.m_TRSUser;
  }

  /**
   * 设置 TRSControl软件的注册密码
   * @param pass
   */
  public void setTRSPassword(String pass) {
    this.m_TRSPass = pass;
  }

  /**
   * 获取TRSControl软件的注册密码
   */
  public String getTRSPassword() {
    return this.m_TRSPass;
  }

  /**
   * 设置TRSServer地址
   * @param server
   */
  public void setTRSServer(String server) {
    this.m_TRSServer = server;
  }

  /**
   * 获得TRSServer地址
   * @return server
   */
  public String getTRSServer() {
    return this.m_TRSServer;

  }

  /**
   * 设置TRSServer端口
   * @param port
   */
  public void setTRSPort(int port) {
    this.m_TRSPort = port;
  }

  /**
   * 获取TRSServer端口
   */
  public int getTRSPort() {
    return this.m_TRSPort;

  }

  /**
   * 设置WAS服务器互联网ＩＰ地址.
   * @param sIp
   */
  public void setInternetIP(String sIp) {
    this.m_InternetIP = sIp;
  }

  /**
   * 获取WAS服务器的互联网IP地址,
   * @return 服务器的互联网IP地址,未设置则为空.
   */
  public String getInternetIP() {
    return this.m_InternetIP;
  }

  /**
   * 设置WAS服务器的局域网IP地址.
   * @param sIp
   */
  public void setIntranetIP(String sIp) {
    this.m_IntranetIP = sIp;
  }

  /**
   * 获取WAS服务器的局域网IP地址,
   * @return 服务器的局域网IP地址,未设置则为空.
   */
  public String getIntranetIP() {
    return this.m_IntranetIP;
  }

  /**
   * The id has no setter in this class; it changes only through copy, otherwise keeping the
   * DEFAULT_SITE default.
   */
  public int getID() {
    return this.m_ID;
  }

  /**
   * 站点的字符编码类型
   */
  public String getEncodingType() throws com.calbedor.was.WASException {
    // The encoding is looked up by this site's id, so it follows whatever id the default or copy
    // gave the site; a WASException from the lookup propagates.
    return com.calbedor.was.bbs.WASEncoding.getEncodingType(this.m_ID);
  }

  public void setLogFilePath(String path) {
    this.m_LogFilePath = path;
  }

  public String getErrorFile() {
    return this.m_ErrorFile;
  }

  public void setErrorFile(String file) {
    this.m_ErrorFile = file;
  }

  public void setErrorConfigFile(String file) {
    this.m_ErrorConfigFile = file;
  }

  public void setDefaultOutlineTarget(String target) {
    this.m_DefaultOutlineTarget = target;
  }

  public void setDefaultDetailTarget(String target) {
    this.m_DefaultDetailTarget = target;
  }

  public void setAppServer(String appServer) {
    this.m_AppServer = appServer;
  }

  public void setLogFormat(String format) {
    this.m_LogFormat = format;
  }

  public void setReloadTime(int time) {
    this.m_ReloadTime = time;
  }

  public void setDownloadByTimes(int times) {
    this.m_DownloadByTimes = times;
  }

  /**
   * How an uploaded file that already exists is handled (the saveMode of
   * PTools.writeBinaryFile): 0 refuses it, 1 overwrites it, a larger value tries that many
   * numbered names.
   */
  public int getUploadRenameFile() {
    return this.m_UploadRenameFile;
  }

  public void setUploadRenameFile(int mode) {
    this.m_UploadRenameFile = mode;
  }

  /**
   * Anonymous access is allowed when the anonymity type is 1.
   */
  public boolean getIsAnony() {
    // Only the exact value 1 enables it; 0 or any other value, e.g. 2, yields false.
    return this.m_AnonyType == 1;
  }

  public void setAnonyType(int type) {
    this.m_AnonyType = type;
  }

  public String getAnonyUserName() {
    return this.m_AnonyUserName;
  }

  public void setAnonyUserName(String userName) {
    this.m_AnonyUserName = userName;
  }

  public String getAnonyPassword() {
    return this.m_AnonyPassword;
  }

  public void setAnonyPassword(String password) {
    this.m_AnonyPassword = password;
  }

  /**
   * The mailbox that sends mail is the SMTP account (user name and password).
   */
  public String getMailBox() {
    return getUserName();
  }

  public void setMailBox(String mailBox) {
    // Writes the same field as setUserName, so changing the mailbox also changes the SMTP user
    // name, and the reverse.
    setUserName(mailBox);
  }

  public String getMailBoxPassword() {
    return getPassword();
  }

  public void setMailBoxPassword(String password) {
    // Same field as setPassword, so the mailbox password and the SMTP password are always equal.
    setPassword(password);
  }

  public String getOutFilePath() {
    return this.m_OutFilePath;
  }

  public void setOutFilePath(String path) {
    this.m_OutFilePath = path;
  }

  public void setDefaultStyle(String style) {
    this.m_DefaultStyle = style;
  }

  public int getLogType() {
    return this.m_LogType;
  }

  public int getLogLevel() {
    return this.m_LogLevel;
  }

  public void setLogLevel(int level) {
    this.m_LogLevel = level;
  }

  public void setSiteMapTree(SiteMapTree tree) {
    this.m_SiteMapTree = tree;
  }

  public SiteMapTree getSiteMapTree() {
    return this.m_SiteMapTree;
  }

  /**
   * 对WASSite提供拷贝功能
   * @param rhs 源WASSite对象，不能为空
   * @exception WASException 转换异常
   */
  public void copy(WASSite rhs) throws com.calbedor.was.WASException {

    // A null source is rejected with code 21001 before anything is copied, leaving this object
    // unchanged.
    if (rhs == null) {
      throw new com.calbedor.was.WASException("21001#源站点对象为空#WASSite.copy#");
    }
    try {
      // This block copies through the public getters and setters. The block from m_ID on reads
      // rhs's fields directly. Together the two blocks cover every field declared in this class.
      this.setDownloadFormat(rhs.getDownloadFormat());
      this.setTempPath(rhs.getTempPath());
      this.setForeignImagePath(rhs.getForeignImagePath());
      this.setSMTPServer(rhs.getSMTPServer());
      this.setSMTPServerPort(rhs.getSMTPServerPort());
      this.setRequireVerify(rhs.getRequireVerify());
      this.setUserName(rhs.getUserName());
      this.setPassword(rhs.getPassword());
      this.setMailAddress(rhs.getMailAddress());

      this.setpageRecNum(rhs.getpageRecNum());
      this.setFMPublishPath(rhs.getFMPublishPath());
      this.setXXPublishPath(rhs.getXXPublishPath());
      this.setWGPublishPath(rhs.getWGPublishPath());
      this.setSDPublishPath(rhs.getSDPublishPath());
      this.setFRPublishPath(rhs.getFRPublishPath());

      this.setPriceMode(rhs.getPriceMode());
      this.setIPLimit(rhs.getIPLimit());
      this.setMaxCountPerDay(rhs.getMaxCountPerDay());
      this.setSitePath(rhs.getSitePath());
      this.setTRSServer(rhs.getTRSServer());
      this.setTRSPort(rhs.getTRSPort());
      this.setTRSUserName(rhs.getTRSUserName());
      this.setTRSPassword(rhs.getTRSPassword());
      this.setInternetIP(rhs.getInternetIP());
      this.setIntranetIP(rhs.getIntranetIP());

      // Fields without a public getter, such as the id and log file path, are read straight from
      // rhs, which is allowed because rhs is the same class.
      this.m_ID = rhs.m_ID;
      this.m_LogFilePath = rhs.m_LogFilePath;
      this.m_ErrorFile = rhs.m_ErrorFile;
      this.m_ErrorConfigFile = rhs.m_ErrorConfigFile;
      this.m_DefaultOutlineTarget = rhs.m_DefaultOutlineTarget;
      this.m_DefaultDetailTarget = rhs.m_DefaultDetailTarget;
      this.m_AppServer = rhs.m_AppServer;
      this.m_LogFormat = rhs.m_LogFormat;
      this.m_ReloadTime = rhs.m_ReloadTime;
      this.m_DownloadByTimes = rhs.m_DownloadByTimes;
      this.m_UploadRenameFile = rhs.m_UploadRenameFile;
      this.m_AnonyType = rhs.m_AnonyType;
      this.m_AnonyUserName = rhs.m_AnonyUserName;
      this.m_AnonyPassword = rhs.m_AnonyPassword;
      this.m_OutFilePath = rhs.m_OutFilePath;
      this.m_DefaultStyle = rhs.m_DefaultStyle;
      this.m_LogType = rhs.m_LogType;
      this.m_LogLevel = rhs.m_LogLevel;
      // Only the reference is assigned, so both sites then share one SiteMapTree object and a
      // change made through either is seen by both.
      this.m_SiteMapTree = rhs.m_SiteMapTree;
    }
    catch (Exception e) {
      // Any failure is wrapped with code 20001 and the cause's message; fields set before the
      // failure keep their new values.
      throw new com.calbedor.was.WASException(
          "20001#对站点拷贝时出现异常#WASSite.copy#" + e.getMessage());
    }
  }

}
