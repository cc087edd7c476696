/*
 * Reads a WAS 4.0 text configuration file and carries its contents into the ConfigData model and
 * the system database. loadWAS4Data reads the file line by line and switches on bracketed section
 * headers. It fills ConfigData settings, the static TRS login fields, per-group navigate vectors,
 * per-owner channel tables and a style map, and it writes data-source rows to trswas_datasource as
 * it goes. It then hands these collections to buildTree, which turns them into navigate and
 * channel trees. The save methods insert the WAS4_-prefixed styles, data sources, navigate and
 * channel nodes, TRS users and groups, and grant rights, either in one transaction through
 * saveConfig or merged into loaded WAS5 data through save2WAS45Data. saveUserGroup logs in with
 * the static TRS fields, so a file with a SYSTEM section must be loaded first; getMultiFormList
 * and uploadWAS4File store an uploaded file whose path can then be passed to loadWAS4Data.
 */
package com.calbedor.was.upgrade;

import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSGroup;
import com.calbedor.client.TRSUser;
import com.calbedor.was.config.AppConfig;
import com.calbedor.was.config.ChannelNode;
import com.calbedor.was.config.ChannelTree;
import com.calbedor.was.config.ConfigData;
import com.calbedor.was.config.DataSource;
import com.calbedor.was.config.FieldData;
import com.calbedor.was.config.GrantRight;
import com.calbedor.was.config.MapChannel;
import com.calbedor.was.config.MapDataSource;
import com.calbedor.was.config.MapGrantRight;
import com.calbedor.was.config.MapNavigate;
import com.calbedor.was.config.MapWASStyle;
import com.calbedor.was.config.NavigateNode;
import com.calbedor.was.config.NavigateTree;
import com.calbedor.was.config.WASDebug;
import com.calbedor.was.config.WASException;
import com.calbedor.was.config.WASStyle;
import com.calbedor.was.servlet.LoadConfig;
import com.calbedor.was.tree.Tree;
import com.calbedor.was.util.PTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 此类用于解析WAS4.0版本配置文件。该类中的方法分3步操作，首先，将读入的各部分内容分别存放在独立的对象中；
 * 其次，调用另外一个方法，根据第一步中的对象，构造整个配置信息Tree对象；第三步，把
 * 构造完成的Tree保存到配置信息中，并把该配置信息保存到数据库中。
 * 
 * 在装入配置信息的过程中可抛出的WASException：
 * 1. 当配置文件路径为空时，抛出类型为1003的WASException；
 * 2. 当配置文件不存在时，抛出类型为1002的WASException；
 * 3. 当在装入配置文件信息的过程中出现其他异常时，抛出类型为1001的WASException；
 */
public class WAS4ConfigLoader
{
  /** TRS服务器的连接信息 */
  static String trsIP;
  /**
   * These are set only while the SYSTEM section is parsed in loadWAS4Data, with PassWord stored
   * after PTools.encrypt(false, ...), and they are read by saveUserGroup to log in to TRS. Being
   * static, they are shared across the whole JVM and hold the values from the most recent file
   * that had them.
   */
  static String trsPort;
  static String trsUserName;
  static String trsPwd;

  
  /**
   * 测试用主函数：参数为WAS4.0配置文件的路径和Web应用的目录（即服务器中LoadConfig设置的baseDir，
   * 系统数据库在其下的WEB-INF/data/was5）
   */
  public static void main(String[] args) throws Exception
  {
    // args[0] is the WAS4 file and args[1] the base directory. The same ConfigData serves as both
    // was4Data and was5Data, so a data source that is new to this run is also absent from the
    // "WAS5" map and always takes the INSERT branch.
    LoadConfig.baseDir = args[1];
    ConfigData cf = new ConfigData(); 
    // Level 2 turns on the printStackTrace output that every catch block in this class guards with
    // isDebugLevel(2).
    WASDebug.addDebugLevel(2);
    WAS4ConfigLoader.loadWAS4Data(args[0] , cf , cf , "utf-8");
  }
  
  /**
   * 功能：具体实现WAS4.0配置文件信息的装入.
   * 输入参数：
   * strWAS4File: WAS4.0配置文件的路径；
   * was4Data:存放WAS4.0配置信息的configData对象；
   * was5Data:从WAS45配置数据库中装入WAS5.0配置信息后的configData对象；
   * strEncoding:字节编码；
   * 无返回值。
   * 在装入配置信息的过程中可抛出的WASException：
   * 1. 当配置文件不存在时，抛出类型为1002的WASException；
   * 2. 当在装入配置文件信息的过程中出现其他异常时，抛出类型为1001的WASException；
   * 其他异常：
   * 1. 因为读入文件路径不能为空，因此在该函数中，如果发现该路径为空，抛出WASException异常，
   * 代码为1003；
   * 其他：
   * 该函数中，除数据源信息外，只是将读进来的信息构造到相应的数据结构中去，因此
   * 后来必须调用保存方法，将读进来的信息保存至数据库。
   */
  public static void loadWAS4Data(String strWAS4File , ConfigData was4Data , ConfigData was5Data , String strEncoding) throws IOException, WASException
  {
    // The path is checked before any stream or connection is opened, so a 1003 here leaves nothing
    // to close.
    if(strWAS4File==null || strWAS4File.equals(""))
    {
      throw new WASException("1003"
        + "#配置文件路径不能为空#WAS4ConfigLoader.loadWAS4Data#");
    }
    Connection         conn       = null; //数据库连接
    ResultSet          rs         = null; //查询结果集
    PreparedStatement  preStmt    = null; //预编译的数据库操作语句
    String             groupName  = "";   //存放组的名称
    Vector             navigateList = null; //存放读进来的节点信息
    Hashtable          mapNavigate = new Hashtable(); //存放所有组的信息，每一个组以Navigate Vector对象的形式存放在Hashtable中，以组名为name；
    Hashtable          mapChannel = new Hashtable(); //存放所有有关Channel配置信息的Hashtable对象
    MapWASStyle        mapStyle   = new MapWASStyle(); //存放WASStyle信息的对象
    FieldData[]        fields     = null; //初始化FieldData域对象数组
    // CHANNEL data lines are parsed only when this equals "3.0", ignoring case. It becomes "3.0"
    // only if a line after a DataVesion header says so; with the default 2.5, every channel line
    // except Owner= lines is skipped and no data source is written.
    String             strVersion = "2.5"; //初始化版本号为2.5
    FileInputStream    fis        = null; //初始化输入流
    InputStreamReader  isr        = null; //初始化Reader的Stream
    BufferedReader     in         = null; //初始化BufferedReader
    // 20 matches no case of the switch, so any lines before the first section header reach default
    // and are ignored.
    int                iSwitch    = 20;   //初始化读取标志
    try
    {
      File file = new File(strWAS4File);
      try
      {
        // A missing or unreadable file is reported as 1002 carrying the path; every other failure
        // while parsing becomes 1001.
        fis = new FileInputStream(file);
      }
      catch(FileNotFoundException e)
      {
        if(WASDebug.isDebugLevel(2))
          e.printStackTrace(System.out);
        throw new WASException("1002"+"#4.0配置文件"+strWAS4File+
            "不存在#WAS4ConfigLoader.loadWAS4Data#"+e.getMessage() , e);
      }
      // The caller's encoding name decodes the file. An unknown name throws
      // UnsupportedEncodingException, which the outer catch wraps as 1001.
      isr = new InputStreamReader(fis, strEncoding);
      in = new BufferedReader(isr);
      String line;
      // Headers are matched against the whole line, ignoring case, so a header with surrounding
      // spaces is treated as data of the current section. Header lines only change iSwitch and are
      // never parsed themselves.
      while( (line=in.readLine()) != null)
      {
        if(line.length()==0)//空行就跳过
          continue;
        if(line.equalsIgnoreCase("[SYSTEM]"))
        {
          iSwitch = 0;
          continue;
        }
        if(line.equalsIgnoreCase("[NAVIGATE]"))
        {
          iSwitch = 1;
          continue;
        }
        if(line.equalsIgnoreCase("[CHANNEL]"))
        {
          iSwitch = 2;
          continue;
        }
        if(line.equalsIgnoreCase("[STYLE]"))
        {
          iSwitch = 3;
          continue;
        }
        // The second test also accepts the header when exactly one extra character precedes it.
        // substring(1) cannot fail here because empty lines were already skipped.
        if(line.equalsIgnoreCase("[DataVesion]") || line.substring(1).equalsIgnoreCase("[DataVesion]"))
        {
          iSwitch = 4;
          continue;
        }
        switch(iSwitch)
        {
        case 0:
          // Each SYSTEM line is split on '=' into a trimmed name (item 1) and value (item 2);
          // names not listed are ignored. A non-integer IsLog value throws NumberFormatException,
          // which is reported as 1001 together with the offending line.
          try
          {
            //将该项所有的信息都进行保存，该项中所有的合法名称如下：
            //IP;PORT;UserName;PassWord;AnonyUserName;SMTPServer;MailAddress;
            //MailBox;MailPasswd;StyleName;OutlineFile;DetailFile;SearchFile;IsLog.
            //对读出来的信息行进行分解
            String strName = PTools.getSubItem(line , 1 , "=").trim();
            String strValue = PTools.getSubItem(line , 2 , "=").trim();
            if(strName.equals("IP"))
            {
              trsIP = strValue;
            }
            else if(strName.equals("PORT"))
            {
              trsPort = strValue;
            }
            else if(strName.equals("UserName"))
            {
              trsUserName = strValue;
            }
            else if(strName.equals("PassWord"))
            {
              // Only the encrypt(false, ...) result is kept; saveUserGroup passes it to
              // TRSConnection.connect as is.
              trsPwd = PTools.encrypt(false , strValue);
            }
            else if(strName.equals("AnonyUserName"))
            {
              was4Data.setAnonyAccount(strValue);
            }
            else if(strName.equals("SMTPServer"))
            {
              was4Data.setSMTPServer(strValue);
            }
            else if(strName.equals("MailAddress"))
            {
              was4Data.setMailAddress(strValue);
            }
            else if(strName.equals("MailBox"))
            {
              was4Data.setMailAccount(strValue);
            }
            else if(strName.equals("MailPasswd"))
            {
              was4Data.setMailPwd(strValue);
            }
            else if(strName.equals("StyleName"))
            {
              was4Data.setDefaultStyle(strValue);
            }
            else if(strName.equals("OutlineFile"))
            {
              was4Data.setDefaultOutline(strValue);
            }
            else if(strName.equals("DetailFile"))
            {
              was4Data.setDefaultDetail(strValue);
            }
            else if(strName.equals("SearchFile"))
            {
              was4Data.setDefaultAdvSearch(strValue);
            }
            else if(strName.equals("IsLog"))
            {
              was4Data.setLogLevel(Integer.parseInt(strValue));
            }
          }
          catch(Exception ex)
          {
            if(WASDebug.isDebugLevel(2))
              ex.printStackTrace(System.out);
            throw new WASException("1001"+"#分析4.0配置文件的SYSTEM部分信息'"+line+"'时出现异常#"
              +"WAS4ConfigLoader.loadWAS4Data#"+ex.getMessage() , ex);
          }
          break;
        case 1:
          try
          {
            // A GroupName= line starts a new group keyed "WAS4_" plus the lowercased name, for
            // example "GroupName=Staff" gives "WAS4_staff". Following node lines are appended to
            // this vector until the next GroupName. A node line before any GroupName finds
            // navigateList null, and the resulting exception is reported as 1001.
            if(line.indexOf("GroupName=")!=-1)
            {//读到每一组信息的开头
              groupName = new StringBuffer("WAS4_").append(PTools.getSubItem(line , 2 , "=").toLowerCase()).toString();
              navigateList = new Vector();
              mapNavigate.put(groupName , navigateList);
            }
            else
            {
              // Node lines are '#'-separated: 1 level, 2 name, 3 channel ID, 4 target, 5 URL, 7
              // node ID; field 6 is not read. For example "2#Sports#15#main#sports.jsp#x#8" gives
              // a level-2 node with ID 8 for channel 15, and because the channel is not 0 its node
              // type is 1. A channel of 0 gives type 2.
              NavigateNode navigateNode = new NavigateNode();
              navigateNode.setLevel(Integer.parseInt(PTools.getSubItem(line , 1 , "#")));
              navigateNode.setNavName(PTools.getSubItem(line , 2 , "#"));
              navigateNode.setChannelID(Integer.parseInt(PTools.getSubItem(line , 3 , "#")));
              navigateNode.setTarget(PTools.getSubItem(line , 4 , "#"));
              navigateNode.setURL(PTools.getSubItem(line , 5 , "#"));
              navigateNode.setTreeName(groupName);
              navigateNode.setID(Integer.parseInt(PTools.getSubItem(line , 7 , "#")));
              //对navigateNode的nodetype信息进行设置
              if(navigateNode.getChannelID()==0)
              {//链接节点
                navigateNode.setNodeType(2);
              }
              else
              {
                navigateNode.setNodeType(1);
              }
              navigateList.addElement(navigateNode);
            }
          }
          catch(Exception ex)
          {
            if(WASDebug.isDebugLevel(2))
              ex.printStackTrace(System.out);
            throw new WASException("1001"+"#分析4.0配置文件的NAVIGATE部分部分信息'"+line+"'时出现异常#"
              +"WAS4ConfigLoader.loadWAS4Data#"+ex.getMessage() , ex);
          }
          break;
        case 2:
          {
            try
            {
              // An Owner= line registers an empty table under "WAS4_" plus the lowercased owner,
              // so buildTree makes a channel tree for that owner even if none of its channels
              // follow.
              if(line.indexOf("Owner=")!=-1)
              {
                String ownerName = new StringBuffer("WAS4_").append(PTools.getSubItem(line , 2 , "=").toLowerCase()).toString();
                Hashtable channelList = new Hashtable();
                mapChannel.put(ownerName , channelList);
              }
              else
              {//构造ChannelNode对象channelNode;
                ChannelNode channelNode = new ChannelNode();
                // The first 8 characters of the line are dropped, and all channel field numbers
                // below count '#'-separated items in the remainder. A line shorter than 8
                // characters throws StringIndexOutOfBoundsException, which is reported by the
                // outer catch.
                String strChannel = line.substring(8);
                if (strVersion.equalsIgnoreCase("3.0"))
                {
                    channelNode.setID(Integer.parseInt(PTools.getSubItem(strChannel , 1 , "#")));
                    MapDataSource mapDataSource = was4Data.getMapDataSource();
                    // The data-source name joins fields 2, 3 and 4 as "WAS4_" + field2 + ":" +
                    // field3 + "_" + field4; for example fields "host", "8888", "admin" give
                    // "WAS4_host:8888_admin". Channels that share these three values share one
                    // data source.
                    String strDsName = new StringBuffer("WAS4_").append(PTools.getSubItem(strChannel , 2 , "#")).append(":")
                                            .append(PTools.getSubItem(strChannel , 3 , "#")).append("_")
                                            .append(PTools.getSubItem(strChannel , 4 , "#")).toString();
                    // Only the first channel naming a data source writes it; later ones find it in
                    // was4Data's map. The connection is obtained once on first need, reused for
                    // later channels, and closed in the finally block.
                    if(!mapDataSource.containsName(strDsName))
                    {
                      //写入并装入DataSource信息
                      if(conn==null)
                        conn = was4Data.getConnPool().getConnection();
                      if(conn==null)
                      {
                        throw new WASException("1001#连接对象为空#WAS4ConfigLoader.loadWAS4Data#");
                      }
                      String strSQL = "SELECT datasource_id FROM trswas_datasource WHERE datasource_name = ?";
                      // Whether the row is inserted or updated depends on was5Data, not on the
                      // database. Each write turns off auto-commit and commits on its own, so rows
                      // written here stay even if a later line fails.
                      if(!was5Data.getMapDataSource().containsName(strDsName)) //未存在的情况下进行插入操作
                      {
                        conn.setAutoCommit(false);
                        String strSQL2 = "INSERT INTO trswas_datasource SET datasource_name=?, trs_ip=?, trs_port=?, "
                            + "trs_username=?, trs_password=?;";
                        preStmt = conn.prepareStatement(strSQL2);
                        preStmt.setString(1 , strDsName);
                        preStmt.setString(2 , PTools.getSubItem(strChannel , 2 , "#"));
                        preStmt.setString(3 , PTools.getSubItem(strChannel , 3 , "#"));
                        preStmt.setString(4,PTools.getSubItem(strChannel , 4 , "#"));
                        preStmt.setString(5,new String(Base64.encodeBase64(PTools.encrypt(false, PTools.getSubItem(strChannel , 5 , "#")).getBytes())));
                        int ret = preStmt.executeUpdate();
                        if(ret<1)
                        {
                          throw new WASException("1001#插入数据源时出错#WAS4ConfigLoader.loadWAS4Data#");
                        }
                        conn.commit();
                      }
                      else //采用更新方式。
                      {
                          conn.setAutoCommit(false);
                          String strSQL2 = "update trswas_datasource SET trs_ip=?, trs_port=?, "
                            + "trs_username=?, trs_password=? where datasource_name=?;";
                          preStmt = conn.prepareStatement(strSQL2);
                          preStmt.setString(1 , PTools.getSubItem(strChannel , 2 , "#"));
                          preStmt.setString(2 , PTools.getSubItem(strChannel , 3 , "#"));
                          preStmt.setString(3,PTools.getSubItem(strChannel , 4 , "#"));
                          preStmt.setString(4,new String(Base64.encodeBase64(PTools.encrypt(false, PTools.getSubItem(strChannel , 5 , "#")).getBytes())));
                          preStmt.setString(5,strDsName);
                          int ret = preStmt.executeUpdate();
                          if(ret<1)
                          {
                            throw new WASException("1001#修改数据源时出错#WAS4ConfigLoader.loadWAS4Data#");
                          }
                          conn.commit();
                      }
                      // The row is read back by name to get its datasource_id, so the in-memory
                      // DataSource carries the same id the database holds, whether it was just
                      // inserted or updated.
                      preStmt = conn.prepareStatement(strSQL);
                      preStmt.setString(1 , strDsName);
                      rs = preStmt.executeQuery();
                      rs.next();
                      DataSource ds_new = new DataSource();
                      ds_new.setTrsIP(PTools.getSubItem(strChannel , 2 , "#"));
                      ds_new.setTrsPort(PTools.getSubItem(strChannel , 3 , "#"));
                      ds_new.setTrsUserName(PTools.getSubItem(strChannel , 4 , "#"));
                      // The in-memory password is the encrypt(false, ...) result, while the
                      // database column holds its Base64 encoding.
                      ds_new.setTrsPassword(PTools.encrypt(false, PTools.getSubItem(strChannel , 5 , "#")));
                      ds_new.setDataSourceName(strDsName);
                      ds_new.setDataSourceId(rs.getString("datasource_id"));
                      mapDataSource.setDataSource(ds_new);
                    }
                    // The channel stores the data source by id looked up through the name, which
                    // works both for a source written above and for one already in the map.
                    channelNode.setDataSourceId(mapDataSource.getIdFromName(strDsName)); 
                    channelNode.setSources(PTools.splitString(PTools.getSubItem(strChannel , 6 , "#") , ","));
                    channelNode.setChannelName(PTools.getSubItem(strChannel , 7 , "#"));
                    channelNode.setSQL(PTools.getSubItem(strChannel , 8 , "#"));
                    channelNode.setOrderBy(PTools.getSubItem(strChannel , 9 , "#"));
                    
                    // A non-empty field 14 names a style, which gets the same "WAS4_" prefix that
                    // the STYLE section gives its styles. An empty field falls back to was5Data's
                    // default style.
                    String style = PTools.getSubItem(strChannel , 14 , "#");
                    if(style!=null && style.length()!=0)
                      channelNode.setStyleName(new StringBuffer("WAS4_").append(style).toString());
                    else
                      channelNode.setStyleName(was5Data.getDefaultStyle());
                    channelNode.setOutlineTemplate(PTools.getSubItem(strChannel , 15 , "#"));
                    channelNode.setDetailTemplate(PTools.getSubItem(strChannel , 16 , "#"));
                    channelNode.setAdvSearchTemplate(PTools.getSubItem(strChannel , 17 , "#"));
                    channelNode.setMailTemplate(PTools.getSubItem(strChannel , 18 , "#"));
                    channelNode.setPrintTemplate(PTools.getSubItem(strChannel , 19 , "#"));
                    channelNode.setParentID(Integer.parseInt(PTools.getSubItem(strChannel , 20 , "#")));
                    channelNode.setPreID(Integer.parseInt(PTools.getSubItem(strChannel , 21 , "#")));
                    channelNode.setNextID(Integer.parseInt(PTools.getSubItem(strChannel , 22 , "#")));
                    channelNode.setSonID(Integer.parseInt(PTools.getSubItem(strChannel , 23 , "#")));
                    //对域数组进行初始化
                    String strFieldList = PTools.getSubItem(strChannel , 24 , "#");
                    // Field 24 lists fields separated by "$$", each as flag^display name^field
                    // name^column type. Flag 1, 2 or 4 adds special type 32, 128 or 64, and any
                    // other flag adds none; for example "1^Title^title^char" gives field title the
                    // type 32. The column lists below are applied only when this list is
                    // non-empty.
                    if(strFieldList.trim().length()!=0)
                    {
                      String[] strFields = PTools.splitString(strFieldList , "$$");
                      Vector v_field = new  Vector();
                      for(int i=0; i<strFields.length; i++)
                      {
                        FieldData field = new FieldData();
                        //对field的标志和一般类型进行处理
                        int flag = Integer.parseInt(PTools.getSubItem(strFields[i] , 1 , "^"));
                        if(flag==1)
                          field.addSpecialType(32);
                        if(flag==2)
                          field.addSpecialType(128);
                        if(flag==4)
                          field.addSpecialType(64);
                        field.setFieldDisName(PTools.getSubItem(strFields[i] , 2 , "^"));
                        field.setFieldName(PTools.getSubItem(strFields[i] , 3 , "^"));
                        field.setColumnType(PTools.getSubItem(strFields[i] , 4 , "^"));
                        v_field.add(field);
                      }
                      if(v_field.size()!=0)
                      {
                        fields = new FieldData[v_field.size()];
                        v_field.copyInto(fields);
                      }
                      // The fields are attached before the column lists are read because
                      // channelNode.getField looks names up among them.
                      channelNode.setFieldsByArray(fields);
                      //解析特殊类型的域，并对其进行设置域的特殊类型。
//摘要
                      String[] outlineColumns = PTools.splitString(PTools.getSubItem(strChannel , 10 , "#") , ",");
                      // Each column list (fields 10, 11, 12, 13, 25, 26 and 29) is
                      // comma-separated. A listed name that matches a field gets that list's bit
                      // (1, 2, 4, 256, 2048, 512 or 1024) and its position through setSeq. For
                      // example field 10 "title,date" gives title bit 1 with seq 0 and date bit 1
                      // with seq 1. Unknown names are skipped, and one field can collect several
                      // bits.
                      if(outlineColumns!=null)
                      {
                        for(int i=0 ; i<outlineColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(outlineColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(1);
                            field.setSeq(1 , i);
                          }
                        }
                      }
//详细信息
                      String[] detailColumns = PTools.splitString(PTools.getSubItem(strChannel , 11 , "#") , ",");
                      if(detailColumns!=null)
                      {
                        for(int i=0 ; i<detailColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(detailColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(2);
                            field.setSeq(2 , i);
                          }
                        }
                      }
//下载文件
                      String[] downloadColumns = PTools.splitString(PTools.getSubItem(strChannel , 12 , "#") , ",");
                      if(downloadColumns!=null)
                      {
                        for(int i=0 ; i<downloadColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(downloadColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(4);
                            field.setSeq(4 , i);
                          }
                        }
                      }
//缺省搜索字段
                      String[] defaultSearchColumns = PTools.splitString(PTools.getSubItem(strChannel , 13 , "#") , ",");
                      if(defaultSearchColumns!=null)
                      {
                        for(int i=0 ; i<defaultSearchColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(defaultSearchColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(256);
                            field.setSeq(256 , i);
                          }
                        }
                      }
//数据源文件
                      String[] sourceFileColumns = PTools.splitString(PTools.getSubItem(strChannel , 25 , "#") , ",");
                      if(sourceFileColumns!=null)
                      {
                        for(int i=0 ; i<sourceFileColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(sourceFileColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(2048);
                            field.setSeq(2048 , i);
                          }
                        }
                      }
//检索表单
                      String[] searchFormColumns = PTools.splitString(PTools.getSubItem(strChannel , 26 , "#") , ",");
                      if(searchFormColumns!=null)
                      {
                        for(int i=0 ; i<searchFormColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(searchFormColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(512);
                            field.setSeq(512 , i);
                          }
                        }
                      }
//关键词字段
                      String[] keywordColumns = PTools.splitString(PTools.getSubItem(strChannel , 29 , "#") , ",");
                      if(keywordColumns!=null)
                      {
                        for(int i=0 ; i<keywordColumns.length ; i++)
                        {
                          FieldData field = channelNode.getField(keywordColumns[i]);
                          if(field!=null)
                          {
                            field.addSpecialType(1024);
                            field.setSeq(1024 , i);
                          }
                        }
                      }
                    }
                    //获取该频道所在的树的名称
                    channelNode.setTreeName(PTools.getSubItem(strChannel , 27 , "#"));
                    //获取该频道的权限
                    channelNode.setGrantRight(PTools.getSubItem(strChannel , 28 , "#"));
                    //根据mapChannel对象和当前TreeName构造定制channelList对象
                    Hashtable channelList = (Hashtable)mapChannel.get(new StringBuffer("WAS4_").append(channelNode.getTreeName()).toString());
                    // Channels are grouped under "WAS4_" plus field 27 as written, not lowercased,
                    // and the table is created when no Owner= line made one. Nodes are keyed by
                    // their Integer ID, so a later line with the same ID replaces an earlier one.
                    if(channelList==null) //如果存储所有该组的频道信息的Hashtable对象不存在时,新建此对象
                    {
                      channelList = new Hashtable();
                      mapChannel.put(new StringBuffer("WAS4_").append(channelNode.getTreeName()).toString() , channelList);
                    }
                    channelList.put(new Integer(channelNode.getID()) , channelNode);
                }
              }
            }
            catch(WASException ex)
            {
              // Only WASException is caught here. Parse errors such as NumberFormatException go to
              // the outer catch, whose 1001 message does not include the line.
              if(WASDebug.isDebugLevel(2))
                ex.printStackTrace(System.out);
              throw new WASException("1001"+"#分析4.0配置文件的CHANNEL部分部分信息'"+line+"'时出现异常#"
                +"WAS4ConfigLoader.loadWAS4Data#"+ex.getMessage() , ex);
            }
          }
          break;
        case 3:
          {
            try
            {                
                // The style name is the text after '=' in the first '#' item, prefixed "WAS4_".
                // For example "Name=blue#..." gives "WAS4_blue", and a later line with the same
                // name replaces it in mapStyle.
                WASStyle pStyle = new WASStyle();//存放显示风格的对象
                //对生成的style设置所有的信息
                pStyle.setStyleName( new StringBuffer("WAS4_").append(PTools.getSubItem(PTools.getSubItem(line , 1 , "#") , 2 , "=")).toString());
                
                pStyle.setOutlineTitleColor( PTools.getSubItem(line , 2 , "#"));
                pStyle.setOutlineTitleFont( PTools.getSubItem(line , 3 , "#"));
                // Each font number is parsed and turned back into text, so a non-numeric value
                // fails and a value like "012" is stored as "12".
                pStyle.setOutlineTitleFontNO( String.valueOf(Integer.parseInt(PTools.getSubItem(line , 4 , "#"))));

                pStyle.setOutlineContentColor( PTools.getSubItem(line , 5 , "#"));
                pStyle.setOutlineContentFont( PTools.getSubItem(line , 6 , "#"));
                pStyle.setOutlineContentFontNO( String.valueOf(Integer.parseInt(PTools.getSubItem(line , 7 , "#"))));

                pStyle.setDetailTitleColor( PTools.getSubItem(line , 8 , "#"));
                pStyle.setDetailTitleFont( PTools.getSubItem(line , 9 , "#"));
                pStyle.setDetailTitleFontNO( String.valueOf(Integer.parseInt(PTools.getSubItem(line , 10 , "#"))));

                pStyle.setDetailContentColor( PTools.getSubItem(line , 11 , "#"));
                pStyle.setDetailContentFont( PTools.getSubItem(line , 12 , "#"));
                pStyle.setDetailContentFontNO( String.valueOf(Integer.parseInt(PTools.getSubItem(line , 13 , "#"))));

                String styletmp=PTools.getSubItem(line , 14 , "#");
                // Fields 14 and 15 control bits 1 and 2 of the check flag: "0" clears the bit and
                // any other text sets it. For example "1" and "0" leave bit 1 set and bit 2
                // cleared, and other bits keep the default from WASStyle.
                if(styletmp.equalsIgnoreCase("0"))
                {
                    pStyle.setCheckFlag(pStyle.getCheckFlag()&(~1));
                }else{
                    pStyle.setCheckFlag(pStyle.getCheckFlag()|1);
                }
                styletmp=PTools.getSubItem(line , 15 , "#");
                if(styletmp.equalsIgnoreCase("0"))
                {
                    pStyle.setCheckFlag(pStyle.getCheckFlag()&(~2));
                }else{
                    pStyle.setCheckFlag(pStyle.getCheckFlag()|2);
                }

                // Display format, file style, page record count (field 19) and field cut length
                // (field 20) must be integers; hit color (field 18) is taken as text.
                pStyle.setDisplayFormat( Integer.parseInt(PTools.getSubItem(line , 16 , "#")));
                
                pStyle.setFileStyle( Integer.parseInt(PTools.getSubItem(line , 17 , "#")));
                
                pStyle.setHitColor( PTools.getSubItem(line , 18 , "#"));
                pStyle.setPageRecNum( Integer.parseInt(PTools.getSubItem(line , 19 , "#")));
                
                pStyle.setFieldCutLength( Integer.parseInt(PTools.getSubItem(line , 20 , "#")));
                //对MapWASStyle中的WASStyle进行设置
                mapStyle.setWASStyle(pStyle);
            }
            catch(WASException ex)
            {
              if(WASDebug.isDebugLevel(2))
                ex.printStackTrace(System.out);
              throw new WASException("1001"+"#分析4.0配置文件的STYLE部分部分信息'"+line+"'时出现异常#"
                +"WAS4ConfigLoader.loadWAS4Data#"+ex.getMessage() , ex);
            }
          }
          //风格行处理完后结束，不记为版本号
          break;
        case 4:
          {
            // Every non-header line in this section overwrites the version, so the last one wins.
            // The case then falls through to default's break.
            strVersion = line;
          }
        default:
          break;
        }
      }
      
      
      //根据读入的导航、频道和风格信息构造各个树对象并导入到configData对象中去
      buildTree(was4Data , mapNavigate , mapChannel , mapStyle , 4);
    }
    catch(WASException wase)
    {
      // A WASException is rethrown unchanged so that 1002 and per-section 1001 messages keep their
      // detail. Anything else, including buildTree failures that are not WASException, becomes a
      // generic 1001.
      throw wase;
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001"+"#分析4.0配置文件时出现异常#"
        +"WAS4ConfigLoader.loadWAS4Data#"+e.getMessage() , e);
    }
    finally
    {
        // The reader chain, the last prepared statement and the lazily opened connection are
        // closed here on both success and failure. Exceptions from closing are ignored so that
        // they cannot replace the original error.
        try{
        if(in != null)
            in.close();
        if(isr != null)
            isr.close();
        if(fis != null)
            fis.close();
        if(preStmt != null)
        {
            preStmt.close();
            preStmt = null;
        }
        if(conn != null)
        {
            conn.close();
            conn = null;
        }}catch(Exception e){}
    }
  }
  
  /** 功能：将WAS4.0配置信息导出到数据库中
   * 输入参数：
   * conn:连接对象；
   * was4Data:存放从WAS4.0版本读入的配置信息；
   * was5Data:WAS5.0版本的配置信息
   * 无返回值
   * 该函数将WAS4.0的配置信息合并到WAS5.0的配置信息中，并将此信息保存到数据库中。
   */
  public static void save2WAS45Data(Connection conn , ConfigData was4Data , ConfigData was5Data,
                              HttpServletRequest request , ServletContext application) throws WASException
  {
    // Both objects are required; the connection is used as given and is neither committed nor
    // closed here, so the caller owns its transaction.
    if(was4Data==null)
    {
      throw new WASException("1003"+
        "#was4配置信息存放对象为空#WAS4ConfigLoader.save2WAS45Data#");
    }
    if(was5Data==null)
    {
      throw new WASException("1003"+
        "#was5配置信息存放对象为空#WAS4ConfigLoader.save2WAS45Data#");
    }

    MapChannel      mapChannel;
    MapNavigate     mapNavigate;
    MapDataSource   mapDataSource;
    MapWASStyle     mapWASStyle;
    mapChannel=null;
    mapNavigate=null;
    mapDataSource=null;
    mapWASStyle=null;

    try
    {
      //将四个Map对象中的所有信息存放到was5Data中，并将其保存入数据库
      mapNavigate = was4Data.getMapNavigate();
      // Users, groups and grant rights are saved only when was4Data has a navigate map.
      // saveUserGroup relies on the static TRS fields from an earlier loadWAS4Data, and
      // saveGrantRight walks was4Data's channel trees and adds the rights to was5Data.
      if(mapNavigate!=null)
      {//导航信息不为空时才进行操作
        //首先把用户/用户组信息添加到数据库中
        saveUserGroup(conn , was4Data);
        saveGrantRight(conn , was4Data , was5Data);
      }
      mapDataSource = was4Data.getMapDataSource();
      if(mapDataSource!=null)
      {
        // Data sources are only copied in memory, because loadWAS4Data already wrote them to
        // trswas_datasource while reading channel lines.
        Enumeration key = mapDataSource.getKeys();
        while(key.hasMoreElements())
        {//依次取出MapDataSource中存放的dataSource信息
          DataSource ds = mapDataSource.getDataSource((String)key.nextElement());
          was5Data.getMapDataSource().setDataSource(ds);
        }
      }
      mapWASStyle=was4Data.getMapWASStyle();
      if(mapWASStyle!=null)
      {
        Enumeration key = mapWASStyle.getKeys();
        while(key.hasMoreElements())
        {//依次取出mapWASStyle中的风格对象
          WASStyle style = mapWASStyle.getWASStyle((String)key.nextElement());
          was5Data.getMapWASStyle().setWASStyle(style);
        }
        // saveStyle receives was4Data, so only its WAS4_-prefixed styles are inserted, after they
        // are merged into was5Data's map.
        saveStyle(conn , was4Data);
      }
      mapChannel=was4Data.getMapChannel();
      if(mapChannel!=null)
      {
        Tree[] trees = mapChannel.getTrees();
        if(trees!=null)
        {
          for(int i=0 ; i<trees.length ; i++)
          {//把频道树对象存放到was5Data中
            // Each channel tree is merged into was5Data and then inserted from was4Data's map.
            // Navigate trees below follow the same pattern.
            was5Data.getMapChannel().setTree(trees[i]);
          }
          saveChannel(conn , was4Data);
        }
      }
      mapNavigate=was4Data.getMapNavigate();
      if(mapNavigate!=null)
      {
        Tree[] trees = mapNavigate.getTrees();
        if(trees!=null)
        {
          for(int i=0 ; i<trees.length ; i++)
          {
            was5Data.getMapNavigate().setTree(trees[i]);
          }
          saveNavigate(conn , was4Data);
        }
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      // Any failure in the steps above, including a WASException from a save method, is wrapped
      // again as 1001; rows already written through conn remain subject to the caller's commit or
      // rollback.
      throw new WASException("1001"+
        "#将加载的WAS4配置信息保存到WAS4.5中时出现异常"+"#WAS4ConfigLoader.save2WAS45Data#"+e.getMessage() , e);
    }
  }


  /**
   * 功能：根据所装入的配置信息构造基类配置信息.
   * 输入参数：
   * configData：用户当前存有配置信息的对象；
   * mapNavigate：保存导航部分信息的Hashtable对象；
   * mapChannel：保存频道部分信息的Hashtable对象；
   * mapStyle：保存风格部分信息的MapWASStyle对象；
   * edition：配置文件的版本，为4时才构造频道树；
   * 无返回值
   * 主要功能：根据用户所提供的相关参数将Map对象转换设置到configData中去。
   */
  public static void buildTree(ConfigData configData , Hashtable mapNavigate , Hashtable mapChannel ,
      MapWASStyle mapStyle , int edition) throws WASException
  {
    // All four inputs are required, and each missing one is reported as 1003 before configData is
    // changed.
    if(configData==null)
    {
      throw new WASException("1003"+
        "#配置信息存放对象为空#WAS4ConfigLoader.buildTree#");
    }
    if(mapNavigate==null)
    {
      throw new WASException("1003"+
        "#存放所有导航节点的table对象为空#WAS4ConfigLoader.buildTree#");
    }
    if(mapChannel==null)
    {
      throw new WASException("1003"+
        "#存放所有频道节点的table对象为空#WAS4ConfigLoader.buildTree#");
    }
    if(mapStyle==null)
    {
      throw new WASException("1003"+
        "#构造完成的显示风格Map对象为空#WAS4ConfigLoader.buildTree#");
    }
    try
    {
      // The style map is attached as is, with no tree building.
      configData.setMapWASStyle(mapStyle);
      MapNavigate navigate = new MapNavigate();
      Enumeration e = mapNavigate.keys();
      NavigateTree navigateTree     = null;
      NavigateNode navigateNode1    = null;
      NavigateNode navigateRoot     = null;
      NavigateNode navigateNode2    = null;
      String group;
      while(e.hasMoreElements())
      {
        group = (String)e.nextElement();
        //构造用户组的群集对象NavigateTree
        navigateTree = new NavigateTree();
        //对NavigateTree中的各项属性进行设置
        navigateTree.setTreeName(group);
        //设置navigateTree的根节点
        //设置根节点的属性信息
        navigateNode1 = new NavigateNode();
        // Every navigate tree gets a synthetic root with ID 0, level 0, channel -1 and the group
        // key as its name. saveNavigate later skips ID 0 so this root is never stored.
        navigateNode1.setNavName(group);
        navigateNode1.setChannelID(-1);
        navigateNode1.setLevel(0);
        navigateNode1.setID(0);
        navigateRoot = navigateNode1; //设置该节点为根节点
        navigateTree.insertNode(-1 , navigateRoot , -1);
        //得到group对应的navigateVector数组对象
        Vector m_vector = (Vector)mapNavigate.get(group);
        if(m_vector!=null)
        {
          int count = m_vector.size();
          if(count!=0)
          {
            int i=0;          //循环变量
            int level1;       //存放上一个插入的节点层次值
            int level2;       //存放下一个需要插入的节点层次值
            int j;            //需要向上回溯的层数
            int k;            //循环变量
            //把第一个节点插入树中，并作为插入节点的上溯参考点
            navigateNode1 = (NavigateNode)m_vector.elementAt(i);
            level1 = navigateNode1.getLevel();
            navigateTree.insertNode(navigateRoot.getID() , navigateNode1 , -1);
            // For example, levels A=1, B=2, C=2, D=1: B is deeper, so it goes under A; C has the
            // same level, so it also goes under A; D is one level up, so navigateRoot climbs from
            // A to the root and D goes there. A jump of more than one level still nests only one
            // level, under the previous node.
            for(i++ ; i<count ; i++)
            {
              navigateNode2 = (NavigateNode)m_vector.elementAt(i);
              level2 = navigateNode2.getLevel();
              if(level1<level2)
              {
                navigateRoot = navigateNode1;
              }
              if(level1>level2)
              {
                j = level1-level2;
                for(k=0 ; k<j ; k++)
                {
                  // The climb stops at the synthetic root, which has no parent, so a level lower
                  // than the first node's attaches to the root.
                  if(navigateRoot.getParentNode()!=null)
                    navigateRoot = (NavigateNode)navigateRoot.getParentNode();
                }
              }
              navigateTree.insertNode(navigateRoot.getID() , navigateNode2 , -1);
              level1 = level2;
              navigateNode1 = navigateNode2;
            }
            // Only groups with at least one node get a tree; a GroupName with no node lines is
            // dropped here.
            navigate.setTree(navigateTree);
          }
        }
      }
      configData.setMapNavigate(navigate);
      MapChannel channel   = new MapChannel();
      // Channel trees are built only for edition 4; other editions get an empty MapChannel.
      if(edition==4)
      {
        ChannelNode channelNode1 = null;
        ChannelNode channelRoot  = null;
        e = mapChannel.keys();
        while(e.hasMoreElements())
        {
          String owner = (String)e.nextElement();
          ChannelTree channelTree  = new ChannelTree();
          //对ChannelTree中的各项属性进行设置
          channelTree.setTreeName(owner);
          //设置channelTree的根节点
          //设置根节点的属性信息
          channelNode1 = new ChannelNode();
          channelNode1.setChannelName(owner);
          channelNode1.setID(0);
          channelRoot = channelNode1; //设置该节点为根节点
          // Each owner's tree gets a channel root with ID 0 named after the owner; saveChannel
          // skips ID 0 when saving.
          channelTree.insertNode(-1 , channelRoot , -1);
          //构造Tree对象的方法为利用channel上的parentID;preID值来构造。
          //得到owner对应的存放频道信息的Hashtable对象
          Hashtable m_table = (Hashtable)mapChannel.get(owner);
          if(m_table!=null)
          {//根据存放频道信息的Hashtable对象，构造频道树
            //循环得到水平方向上的节点元素
            Enumeration tables = m_table.elements();
            while(tables.hasMoreElements())
            {
              channelNode1 = (ChannelNode)tables.nextElement();
              // Only nodes with parentID 0 and preID 0 start a walk. Their siblings and
              // descendants are reached through nextID and sonID links inside buildChannelTree.
              if(channelNode1.getParentID()==0 && channelNode1.getPreID()==0) //构造频道树
                buildChannelTree(channelTree , channelRoot , channelNode1 , m_table);
            }
            // An owner tree is added even when its table is empty, so an Owner= line alone
            // produces a tree with only its root.
            channel.setTree(channelTree);
          }
        }
      }                                  
      configData.setMapChannel(channel);
    }
    catch(WASException wase)
    {
      throw wase;
    }
    catch(Exception ex)
    {
      if(WASDebug.isDebugLevel(2))
        ex.printStackTrace(System.out);
      throw new WASException("1001"
        + "#构造配置信息中的各个树对象时出现异常#WAS4ConfigLoader.buildTree#" + ex.getMessage() , ex);
    }
  }


  /**
   * 功能：用来构造根节点下面的所有频道节点信息
   * 输入参数：
   * tree：待构造的频道节点频道树对象；
   * root：频道节点树的根节点对象；
   * node：需要插入的频道节点对象；
   * table：保留了所有频道节点的table对象；
   * 无返回值
   *
   * 主要功能：为直接与根节点相连接的频道节点构造频道树，并为其子节点构造频道树。
   */
  public static void buildChannelTree(ChannelTree tree , ChannelNode root , ChannelNode node ,Hashtable table) throws WASException
  {
    if(tree==null)
    {
      throw new WASException("1003"+
        "构造的频道节点频道树对象为空#WAS4ConfigLoader.buildChannelTree#");
    }
    if(root==null)
    {
      throw new WASException("1003"+
        "频道节点树的根节点对象为空#WAS4ConfigLoader.buildChannelTree#");
    }
    if(node==null)
    {
      throw new WASException("1003"+
        "需要插入的频道节点对象为空#WAS4ConfigLoader.buildChannelTree#");
    }
    if(table==null)
    {
      throw new WASException("1003"+
        "保留了所有频道节点的table对象为空#WAS4ConfigLoader.buildChannelTree#");
    }
    try
    {
      // The first sibling's ID is taken before recursing into node's children, because the loop
      // below walks the sibling chain of node under root.
      int nextRoot = node.getNextID();
      int son;
      /*以下为先根算法程序,将当前频道节点插入树中,并得到其子节点的插入树中
      * 完成后循环将其同级节点的插入其中
      */
      tree.insertNode(root.getID() , node , -1);
      son = node.getSonID();
      if(son!=0)
      {
        ChannelNode sonNode = (ChannelNode)table.get(new Integer(son));
        if(sonNode!=null)
          buildChannelTree(tree , node , sonNode , table);
      }
      //循环处理根节点下面的节点
      while(nextRoot!=0)
      {
        ChannelNode nextNodeRoot = (ChannelNode)table.get(new Integer(nextRoot));
        if(nextNodeRoot!=null)
        {
          nextRoot = nextNodeRoot.getNextID();
          //将频道节点插入频道树中,然后得频道节点的子节点
          tree.insertNode(root.getID() , nextNodeRoot , -1);
          son = nextNodeRoot.getSonID();
          if(son!=0)
          {
            ChannelNode sonNode = (ChannelNode)table.get(new Integer(son));
            if(sonNode!=null)
            {
              buildChannelTree(tree , nextNodeRoot , sonNode , table);
            }
          }
        }
        else
        {
          //同级节点不存在时结束循环
          break;
        }
      }
    }
    catch(WASException wase)
    {
      throw wase;
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001"+"#根据频道配置文件中的信息构造频道节点频道树时出现异常#WAS4ConfigLoader.buildTree#"+e.getMessage() , e);
    }
  }


  /**
   * 功能：用来将所有的配置文件信息保存到数据库中
   * 输入参数：
   * configData：读入的配置文件信息的存放对象
   * 无返回值
   * 主要功能：根据所读进来的配置文件的各项信息添加相关数据库表中，以便统一管理。
   * 其他信息：需要分别保存如下各项：
   * 1） 系统信息；
   * 2） 显示风格信息；
   * 3） 数据源信息；
   * 4） 导航树信息；
   * 5） 频道树信息；
   * 6） 用户和用户组信息；
   */
  public static void saveConfig(ConfigData configData) throws SQLException, WASException
  {
    Connection conn              = null; //数据库连接对象
    try
    {
      // All six save steps share this connection with auto-commit off, so their rows are committed
      // together only after every step succeeds.
      conn = configData.getConnPool().getConnection();      
      if(conn==null)
      {
        throw new WASException("1001#连接对象为空#WAS4ConfigLoader.saveConfig#");
      }
      //设置相同的数据连接，启动事务
      conn.setAutoCommit(false);
      // System settings are saved first, then styles and data sources, then the navigate and
      // channel trees, and finally TRS users and groups, which need the static TRS fields from a
      // prior load.
      saveSystem(conn , configData);
      saveStyle(conn , configData);
      saveDataSource(conn , configData);
      saveNavigate(conn , configData);
      saveChannel(conn , configData);
      saveUserGroup(conn , configData);
      //提交事务处理
      conn.commit();
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001"+"#保存配置信息时出错#WAS4ConfigLoader.saveConfig#"+e.getMessage());
    }
    finally{
        try{
        if(conn != null)
        {
            conn.close();
            conn = null;
        }}catch(Exception e){}
    }
  }


  /**
   * 功能：用来将配置文件的系统信息部分存储到相应的数据库表中
   * 输入参数：
   * conn： 数据库连接对象；
   * configData：配置信息对象。
   * 无返回值
   * 主要功能：将从配置文件中读取到内部类中的相关系统信息的数据更新到数据库表trswas_system中
   */
  public static void saveSystem(Connection conn , ConfigData configData) throws SQLException, WASException
  {
    PreparedStatement preStmt    = null; //预编译的数据库操作语句
    String            strSQL     = null; //存放SQL语句
    int               ret        = 0;    //数据库操作有效行数
    try
    {
      // The UPDATE has no WHERE clause, so it rewrites every row of trswas_system, and it reports
      // an error only when the table has no rows.
      strSQL = "update trswas_system set smpt_server=?, mail_account=?, mail_password=?, sender=?, isanonymous=?, anonyusername=?, loglevel=?, style_name=?, m_outlinefile=?, m_detailfile=?, m_searchfile=?";
      preStmt = conn.prepareStatement(strSQL);
      preStmt.setString(1, configData.getSMTPServer());
      preStmt.setString(2, configData.getMailAccount());
      preStmt.setString(3, configData.getMailPwd());
      preStmt.setString(4, configData.getMailAddress());
      preStmt.setBoolean(5 , configData.isAnonymous());
      preStmt.setString(6 , configData.getAnonyAccount());
      preStmt.setInt(7, configData.getLogLevel());
      preStmt.setString(8, configData.getDefaultStyle());
      preStmt.setString(9, configData.getDefaultOutline());
      preStmt.setString(10, configData.getDefaultDetail());
      preStmt.setString(11, configData.getDefaultAdvSearch());
      ret = preStmt.executeUpdate();
      if(ret<1)
      {
        throw new WASException("1001#保存系统配置信息时出错！#WAS4ConfigLoader.saveSystem#");
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存系统配置信息时出错#WAS4ConfigLoader.saveSystem#"+e.getMessage());
    }
    finally
    {
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
    }
  }


  /**
   * 功能：用来将配置文件的显示风格部分信息保存到相应的数据库表中
   * 输入参数：
   * conn： 数据库连接对象；
   * configData：配置信息对象。
   * 无返回值
   * 主要功能：将名称前缀为WAS4_的显示风格信息保存到数据库表trswas_style中
   */
  public static void saveStyle(Connection conn , ConfigData configData) throws SQLException, WASException
  {
    PreparedStatement preStmt = null; //预编译的数据库操作语句
    String            strSQL  = null; //存放SQL语句
    int               ret     = 0;    //数据库操作有效行数
    try
    {
      MapWASStyle mapStyle = configData.getMapWASStyle();
      WASStyle style = null;
      Enumeration key = mapStyle.getKeys();
      String stylename = null;
      strSQL = "INSERT INTO trswas_style(stylename, outline_title_color, outline_title_font, outline_title_font_no, "
        + "outline_content_color, outline_content_font, outline_content_font_no, "
        + "detail_title_color, detail_title_font, detail_title_font_no, "
        + "detail_content_color, detail_content_font, detail_content_font_no, "
        + "hitcolor, page_rec_num, outline_field_cut_length, filestyle, displayformat, checkflag) "
        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
      while(key.hasMoreElements())
      {
        stylename = (String)key.nextElement();
        // Only styles whose map key starts with WAS4_ are inserted, which leaves any non-WAS4
        // styles in a merged map untouched.
        if(stylename.startsWith("WAS4_"))
        {//只处理前缀为WAS4_的风格内容。
          style = mapStyle.getWASStyle(stylename);
          preStmt = conn.prepareStatement(strSQL);
          preStmt.setString(1, style.getStyleName());
          preStmt.setString(2, style.getOutlineTitleColor());
          preStmt.setString(3, style.getOutlineTitleFont());
          // The font numbers are stored as text on WASStyle and parsed back to int for the integer
          // columns.
          preStmt.setInt(4, Integer.parseInt(style.getOutlineTitleFontNO()));
          preStmt.setString(5, style.getOutlineContentColor());
          preStmt.setString(6, style.getOutlineContentFont());
          preStmt.setInt(7, Integer.parseInt(style.getOutlineContentFontNO()));
          preStmt.setString(8, style.getDetailTitleColor());
          preStmt.setString(9, style.getDetailTitleFont());
          preStmt.setInt(10, Integer.parseInt(style.getDetailTitleFontNO()));
          preStmt.setString(11, style.getDetailContentColor());
          preStmt.setString(12, style.getDetailContentFont());
          preStmt.setInt(13, Integer.parseInt(style.getDetailContentFontNO()));
          preStmt.setString(14, style.getHitColor());
          preStmt.setInt(15, style.getPageRecNum());
          preStmt.setInt(16, style.getFieldCutLength());
          preStmt.setInt(17, style.getFileStyle());
          preStmt.setInt(18, style.getDisplayFormat());
          preStmt.setInt(19, style.getCheckFlag());
          
          ret = preStmt.executeUpdate();
          if(ret<1)
          {
            throw new WASException("1001#添加显示风格信息入库失败！#WAS4ConfigLoader.saveStyle#");
          }
        }
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存风格配置信息时出错#WAS4ConfigLoader.saveStyle#"+e.getMessage());
    }
    finally
    {
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
    }
  }


  /**
   * 功能：用来将配置文件的数据源部分信息保存到相应的数据库表中
   * 输入参数：
   * conn： 数据库连接对象；
   * configData：配置信息对象。
   * 无返回值
   * 主要功能：将名称前缀为WAS4_的数据源信息保存到数据库表trswas_datasource中，密码以Base64编码保存
   */
  public static void saveDataSource(Connection conn , ConfigData configData) throws SQLException, WASException
  {
    PreparedStatement preStmt = null; //预编译的数据库操作语句
    String            strSQL  = null; //存放SQL语句
    int               ret     = 0;    //数据库操作有效行数
    try
    {
      MapDataSource mapDS = configData.getMapDataSource();
      DataSource       ds = null;
      Enumeration      key;
      key = mapDS.getKeys();
      String dsId = null;
      strSQL = "INSERT INTO trswas_datasource(datasource_name, trs_ip, trs_port, trs_username, trs_password) VALUES(?, ?, ?, ?, ?);";
      while(key.hasMoreElements())
      {
        dsId = (String)key.nextElement();
        ds = mapDS.getDataSource(dsId);
        // The filter uses the data source's name, not its map key, and keeps only names starting
        // with WAS4_.
        if(ds.getDataSourceName().startsWith("WAS4_"))
        {//只保存前缀为WAS4_的数据源信息
          preStmt = conn.prepareStatement(strSQL);
          preStmt.setString(1, ds.getDataSourceName());
          preStmt.setString(2, ds.getTrsIP());
          preStmt.setString(3, ds.getTrsPort());
          preStmt.setString(4, ds.getTrsUserName());
          // The password column gets the Base64 encoding of the stored password's bytes in the
          // platform default charset, the same form loadWAS4Data writes.
          preStmt.setString(5,new String(Base64.encodeBase64(ds.getTrsPassword().getBytes())));

          ret = preStmt.executeUpdate();
          if(ret<1)
          {
            throw new WASException("1001#添加数据源信息入库失败！#WAS4ConfigLoader.saveDataSource#");
          }
        }
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存数据源配置信息时出错#WAS4ConfigLoader.saveDataSource#"+e.getMessage());
   }
   finally
   {
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
   }
  }


  /**
   * 功能：用来将配置文件的导航部分信息保存到相应的数据库表中
   * 输入参数：
   * conn： 数据库连接对象；
   * configData：配置信息对象。
   * 无返回值
   * 主要功能：将名称前缀为WAS4_的导航树中除根节点外的节点信息保存到数据库表trswas_navigate中
   */
  public static void saveNavigate(Connection conn , ConfigData configData) throws SQLException, WASException
  {
    PreparedStatement preStmt = null; //预编译的数据库操作语句
    String            strSQL  = null; //存放SQL语句
    int               ret     = 0;    //数据库操作有效行数
    try
    {
      MapNavigate    mapNav    = configData.getMapNavigate();
      Enumeration    key;
      key = mapNav.getTreeNames();
      Hashtable      navNodes;
      NavigateTree   tree;
      NavigateNode   navNode;
      String         treeName;
      Integer        nodeID;
      strSQL = "INSERT INTO trswas_navigate(navigateid, navigatename, channelid, treename, nodetype, "
        + "nodeurl, target, level, parentid, preid, nextid, sonid) "
        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
      while(key.hasMoreElements())
      {//遍历
        treeName = (String)key.nextElement();
        if(treeName.startsWith("WAS4_"))
        {//只保存前缀为WAS4_的导航树
          tree = (NavigateTree)mapNav.getTree(treeName);
          navNodes = tree.getMapNodes();
          Enumeration nodeKey = navNodes.keys();
          while(nodeKey.hasMoreElements())
          {//遍历每一颗树，依次将其中节点信息保存到数据库中
            nodeID = (Integer)nodeKey.nextElement();
            // Key 0 is the synthetic root added by buildTree, so only nodes read from the file are
            // inserted.
            if(nodeID.intValue()!=0)
            {//除去根节点
              navNode = (NavigateNode)navNodes.get(nodeID);
              preStmt = conn.prepareStatement(strSQL);
              preStmt.setInt(1, navNode.getID());
              preStmt.setString(2, navNode.getNavName());
              preStmt.setInt(3, navNode.getChannelID());
              preStmt.setString(4, navNode.getTreeName());
              preStmt.setInt(5, navNode.getNodeType());
              preStmt.setString(6, navNode.getURL());
              preStmt.setString(7, navNode.getTarget());
              preStmt.setInt(8, navNode.getLevel());
              preStmt.setInt(9, navNode.getParentID());
              preStmt.setInt(10, navNode.getPreID());
              preStmt.setInt(11, navNode.getNextID());
              preStmt.setInt(12, navNode.getSonID());
              ret = preStmt.executeUpdate();
              if(ret<1)
              {
                throw new WASException("1001#添加导航信息入库失败！#WAS4ConfigLoader.saveNavigate#");
              }
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存导航配置信息时出错#WAS4ConfigLoader.saveNavigate#"+e.getMessage());
    }
    finally
    {
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
    }
  }


  /**
   * 功能：用来将配置文件的频道部分信息保存到相应的数据库表中
   * 输入参数：
   * conn： 数据库连接对象；
   * configData：配置信息对象。
   * 无返回值
   * 主要功能：将名称前缀为WAS4_的频道树中除根节点外的节点信息保存到数据库表trswas_channel中
   */
  public static void saveChannel(Connection conn , ConfigData configData) throws SQLException, WASException
  {
    PreparedStatement preStmt = null; //预编译的数据库操作语句
    String            strSQL  = null; //存放SQL语句
    int               ret     = 0;    //数据库操作有效行数

    try
    {
      MapChannel    mapChl   = configData.getMapChannel();
      Enumeration   key;
      key = mapChl.getTreeNames();
      Hashtable     chlNodes;
      ChannelTree   tree;
      ChannelNode   chlNode;
      String        treeName;
      Integer       nodeID;
      strSQL = "INSERT INTO trswas_channel(channelid, channelname, treename, "
        + "comment, sqlexpr, orderby, outlinetemplet, detailtemplet, advsearchtemplet, "
        + "mailtemplet, printtemplet, allfieldinfo, stylename, datasourceid, "
        + "trsdatabase, level, parentid, preid, nextid, sonid, createdate, lastchangedate) "
        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
      while(key.hasMoreElements())
      {
        treeName = (String)key.nextElement();
        if(treeName.startsWith("WAS4_"))
        {//只保存前缀为WAS4_的频道树
          tree = (ChannelTree)mapChl.getTree(treeName);
          chlNodes = tree.getMapNodes();
          Enumeration nodeKey = chlNodes.keys();
          while(nodeKey.hasMoreElements())
          {//遍历每一颗树，依次将其中节点信息保存到数据库中
            nodeID = (Integer)nodeKey.nextElement();
            // As in saveNavigate, ID 0 is the synthetic channel root and is skipped.
            if(nodeID.intValue()!=0)
            {//除去根节点
              chlNode = (ChannelNode)chlNodes.get(nodeID);
              preStmt = conn.prepareStatement(strSQL);
              preStmt.setInt(1, chlNode.getID());
              preStmt.setString(2, chlNode.getChannelName());
              preStmt.setString(3, chlNode.getTreeName());
              preStmt.setString(4, chlNode.getComment());
              preStmt.setString(5, chlNode.getSQL());
              preStmt.setString(6, chlNode.getOrderBy());
              preStmt.setString(7, chlNode.getOutlineTemplate());
              preStmt.setString(8, chlNode.getDetailTemplate());
              preStmt.setString(9, chlNode.getAdvSearchTemplate());
              preStmt.setString(10, chlNode.getMailTemplate());
              preStmt.setString(11, chlNode.getPrintTemplate());
              preStmt.setString(12, chlNode.getAllFieldInfo());
              preStmt.setString(13, chlNode.getStyleName());
              preStmt.setString(14, chlNode.getDataSourceId());
              // The trsdatabase column receives getAllSources, the data built from the
              // comma-separated field 6 of the channel line.
              preStmt.setString(15, chlNode.getAllSources());
              preStmt.setInt(16, chlNode.getLevel());
              preStmt.setInt(17, chlNode.getParentID());
              preStmt.setInt(18, chlNode.getPreID());
              preStmt.setInt(19, chlNode.getNextID());
              preStmt.setInt(20, chlNode.getSonID());
              preStmt.setDate(21, chlNode.getCreateTime());
              preStmt.setDate(22, chlNode.getLastChangeTime());
              
              ret = preStmt.executeUpdate();
              if(ret<1)
              {
                throw new WASException("1001#添加频道信息入库失败！#WAS4ConfigLoader.saveChannel#");
              }
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存频道配置信息时出错#WAS4ConfigLoader.saveChannel#"+e.getMessage());
    }
    finally
    {
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
    }
  }


  /**
   * 功能：用来将TRS服务器上的用户和用户组信息保存到相应的数据库表中
   * 输入参数：
   * conn： 数据库连接对象；
   * configData：配置信息对象。
   * 无返回值
   * 主要功能：经TRS连接读取所有用户和用户组，加上WAS4_前缀后保存到数据库表trswas_user和trswas_group中
   */
  public static void saveUserGroup(Connection conn , ConfigData configData) throws SQLException, WASException
  {
    TRSConnection     trsConn            = null; //TRS数据库连接对象
    PreparedStatement preStmt            = null; //预编译的数据库操作语句
    TRSGroup []       trsGroup           = null; //trs组对象
    TRSUser  []       trsUser            = null; //trs用户对象
    int               iType              = 0;    //用户类型
    String            strUserSQL ;        //添加WAS用户信息的SQL语句
    String            strGroupSQL;        //添加WAS用户组信息的SQL语句
    try
    {
      //经TRS连接读取所有用户信息和组信息
      trsConn = new TRSConnection();
      // The login uses the static fields filled from the SYSTEM section; if no file set them,
      // connect receives nulls.
      trsConn.connect(trsIP , trsPort , trsUserName , trsPwd)     ;
      strUserSQL = "INSERT INTO trswas_user(username, password, wasgroup, type, createdate, comment) "
        + "VALUES(?, ?, ?, ?, ?, ?);";
      strGroupSQL = "INSERT INTO trswas_group(groupname, createdate, comment) VALUES(?, ?, ?);";
      trsUser = trsConn.getUsers("*" , 0);
      trsGroup = trsConn.getGroups("*");
      // All users are read with the pattern "*" and inserted in one batch with the same statement.
      if(trsUser.length!=0)
      {
        preStmt = conn.prepareStatement(strUserSQL);
        for(int i=0 ; i<trsUser.length ; i++)
        {
          iType = trsUser[i].getType();

          String strGroup = trsUser[i].getProperty("GROUP");
          // User and group names are lowercased and prefixed WAS4_, the same form that
          // saveGrantRight gives the grantee names. An empty or missing group is stored as an
          // empty string.
          preStmt.setString(1 , new StringBuffer("WAS4_").append(trsUser[i].getName().toLowerCase()).toString());
          //TRS服务器不给出用户密码：导入的用户先得一个无人知道的密码，由管理员在用户管理中重设
          preStmt.setString(2 , PTools.md5Encrypt(UUID.randomUUID().toString()));
          if(strGroup!=null && strGroup.length()!=0)
            preStmt.setString(3 , new StringBuffer("WAS4_").append(strGroup.toLowerCase()).toString());
          else
            preStmt.setString(3 , "");
          //将TRS用户类型转换为WAS用户类型
          if(iType==33)
            iType=32;
          // Together with the preceding check, TRS type 33 is stored as 32 and 34 as 35; every
          // other type is stored unchanged.
          if(iType==34)
            iType=35;
          preStmt.setInt(4 , iType);
          preStmt.setDate(5 , new Date(System.currentTimeMillis()));
          preStmt.setString(6 , trsUser[i].getComment());
          preStmt.addBatch();
        }
        preStmt.executeBatch();
      }
      // Groups are inserted after users, also as one batch, each with today's date and its TRS
      // comment.
      if(trsGroup.length!=0)
      {
        preStmt = conn.prepareStatement(strGroupSQL);
        for(int i=0 ; i<trsGroup.length ; i++)
        {
          preStmt.setString(1 , new StringBuffer("WAS4_").append(trsGroup[i].getName().toLowerCase()).toString());
          preStmt.setDate(2 , new Date(System.currentTimeMillis()));
          preStmt.setString(3 , trsGroup[i].getComment());
          preStmt.addBatch();
        }
        preStmt.executeBatch();
      }
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存TRS用户/用户组配置信息时出错#WAS4ConfigLoader.saveUserGroup#"+e.getMessage());
    }
    finally
    {
      if(trsConn != null)
        trsConn.close();
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
    }
  }

  /**
   * 功能：从表单中获取列表。
   * 输入参数：
   * request:HttpServletRequest请求对象；
   * appConfig：应用配置对象。
   * 返回List对象，请求不是multipart类型时返回null
   * 主要功能：解析上传请求，得到其中的所有表单项。
   */
  public static List getMultiFormList(HttpServletRequest request , AppConfig appConfig) throws WASException
  {
    try
    {
      String             tempFilePath  = ""; //临时文件路径及名称
     
      tempFilePath = appConfig.getTempPath();
      // A configured temp path gets a trailing separator. An empty path stays empty, and the
      // repository is then new File("").
      if(!tempFilePath.equalsIgnoreCase(""))
        tempFilePath = new StringBuffer(tempFilePath).append(File.separator).toString();
      // Check that we have a file upload request
      boolean isMultipart = ServletFileUpload.isMultipartContent(request);
      // A non-multipart request returns null instead of throwing, so callers must check for null
      // before passing the list to uploadWAS4File.
      if(!isMultipart)
        return null;
      // Create a factory for disk-based file items
      DiskFileItemFactory factory = new DiskFileItemFactory();
      factory.setRepository(new File(tempFilePath));
      // Create a new file upload handler
      ServletFileUpload upload = new ServletFileUpload(factory);

      // Set overall request size constraint
      upload.setSizeMax( (long) 102400000);

      // Parse the request
      List items = upload.parseRequest(request);

      // parseRequest enforces the 102400000-byte limit on the whole request and fails with an
      // exception, reported as 1001, when it is exceeded.
      return items;
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#获取表单项列表时出错#WAS4ConfigLoader.getMultiFormList#"+e.getMessage());
    }
  }

  /**
   * 功能：上传WAS4的配置文件。
   * 输入参数：
   * items:表单项列表；
   * appConfig：应用配置对象。
   * 返回String对象，为最后保存的文件路径
   * 主要功能：将用户选择的WAS4的配置文件保存到服务器的临时目录上。
   */
  public static String uploadWAS4File(List items , AppConfig appConfig) throws WASException
  {
    try
    {
      String             tempFilePath  = ""; //临时文件路径及名称
      String uploadFile = null;
      tempFilePath = appConfig.getTempPath();
      if(!tempFilePath.equalsIgnoreCase(""))
        tempFilePath = new StringBuffer(tempFilePath).append(File.separator).toString();
      // Process the uploaded items
      Iterator iter = items.iterator();
      while (iter.hasNext())
      {
        FileItem item = (FileItem) iter.next();
        if(!item.isFormField())
        {
          String name = item.getName();
          long size = item.getSize();
          // A file input left empty arrives with no name and zero size and is skipped; form fields
          // are always skipped.
          if((name==null || name.equals("")) && size==0)
            continue;
          // Each file is saved as the current time in milliseconds plus ".txt" in the temp path,
          // whatever its original name.
          uploadFile = new StringBuffer(tempFilePath).append(System.currentTimeMillis()).append(".txt").toString();
          item.write(new File(uploadFile));
        }
      }
      // The path of the last file written is returned, or null when the list held no uploaded
      // file.
      return uploadFile;
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#上传WAS4配置文件到服务器端时出错#WAS4ConfigLoader.uploadWAS4File#"+e.getMessage());
    }
  }
  
  /**
   * 功能：将WAS4.0的权限信息写入到数据库和权限对象中
   * 输入参数：
   * conn:数据库连接；
   * was4Data:存放WAS4.0配置信息的configdata对象；
   * was5Data:存放权限配置信息的对象
   * 无返回值
   * 主要功能：根据各频道的权限设置，为相应的用户或用户组构造打开频道的权限信息，
   * 并将其保存到内存和数据库中。
   */
  public static void saveGrantRight(Connection conn , ConfigData was4Data , ConfigData was5Data) throws WASException, SQLException
  {
    PreparedStatement preStmt = null; //预编译的数据库操作语句
    String            strGrantSQL = "INSERT INTO trswas_grantright(grantto, nodeid, nodetype, grantmask) VALUES(?, ?, ?, ?);"; //插入权限信息的SQL语句。
    try
    {
      MapGrantRight mapGrantRight = was5Data.getMapGrantRight();
      MapChannel mapChannel = was4Data.getMapChannel();
      Tree[] trees = mapChannel.getTrees();
      preStmt = conn.prepareStatement(strGrantSQL);
      for(int i=0; i<trees.length; i++)
      {
        Hashtable table = trees[i].getMapNodes();
        Collection node = table.values();
        Iterator iter = node.iterator();
        while(iter.hasNext())
        {
          ChannelNode channelNode = (ChannelNode)iter.next();
          //以下为需要设置权限的操作
          String strGrantRight = channelNode.getGrantRight();
          if(strGrantRight==null || strGrantRight.length()==0)
            continue;
          // The grant string is a comma-separated list of users or groups. Each name is lowercased
          // and prefixed WAS4_ to match the names saveUserGroup inserts, for example
          // "Admin,Editors" on channel 5 grants to WAS4_admin and WAS4_editors.
          String[] grantTo = PTools.splitString(strGrantRight , ",");
          for(int j=0 ; j<grantTo.length ; j++)
          {
            grantTo[j] = new StringBuffer("WAS4_").append(grantTo[j].toLowerCase()).toString();
            Hashtable userGrant = mapGrantRight.getUserGrant(grantTo[j]);
            if(userGrant==null)
            {
              userGrant = new Hashtable();
              mapGrantRight.setUserGrant(grantTo[j] , userGrant);
            }
            GrantRight grantRight = new GrantRight();
            grantRight.setGrantMask(1);
            grantRight.setGrantTo(grantTo[j]);
            grantRight.setNodeID(channelNode.getID());
            grantRight.setNodeType(1);
            // Rights are keyed "nodeID#nodeType" within each grantee's table, so channel 5 gives
            // key "5#1". A duplicate grant for the same channel replaces the in-memory entry but
            // still adds another database row.
            String key = new StringBuffer().append(grantRight.getNodeID()).append("#").append(grantRight.getNodeType()).toString();
            userGrant.put(key , grantRight);
            //批量插入权限信息
            preStmt.setString(1 , grantTo[j]);
            preStmt.setInt(2 , channelNode.getID());
            preStmt.setInt(3 , 1);
            preStmt.setInt(4 , 1);
            preStmt.addBatch();
          }
        }
      }
      was5Data.setMapGrantRight(mapGrantRight);
      // The in-memory map is updated before the batch runs. If executeBatch fails, was5Data
      // already holds the new rights even though the rows were not written.
      preStmt.executeBatch();
    }
    catch(Exception e)
    {
      if(WASDebug.isDebugLevel(2))
        e.printStackTrace(System.out);
      throw new WASException("1001#保存权限设置时出错#WAS4ConfigLoader.saveGrantRight#"+e.getMessage());
    }
    finally
    {
      if(preStmt != null)
      {
        preStmt.close();
        preStmt = null;
      }
    }
  }
}
