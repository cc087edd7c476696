/*
 * Reads a site's text configuration into a WASConfig and a WASSite, then links the parsed entries
 * into navigation and channel trees. loadWAS40Config reads an INI file of tag=value settings into
 * the site. It then reads a sectioned system file whose [SYSTEM], [NAVIGATE], [CHANNEL], [STYLE]
 * and [DataVesion] headers switch how later lines are parsed; nodes collect in hashtables and go
 * to buildTree, which uses buildChannelTree to follow each channel's son and next links.
 * loadWAS40IniConfig finds the system file named by the INI's WCLDataFile entry and delegates to
 * loadWAS40Config, and the overloads without an encoding pick the site's encoding, falling back to
 * GBK. A WASException is rethrown as is, while any other exception becomes a WASException with
 * code 20001 and the original message.
 */
package com.calbedor.was.config;

import com.calbedor.was.PTools;
import com.calbedor.was.WASDebug;
import com.calbedor.was.WASException;
import com.calbedor.was.bbs.WASEncoding;
import com.calbedor.was.datasource.DataSource;
import com.calbedor.was.datasource.MapDataSource;
import com.calbedor.was.tree.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Only static methods and no fields, so calls share no state inside this class; every lasting
 * result goes into the WASConfig and WASSite passed in, including the counters on WASConfig that
 * number styles, navigation roots and channel roots.
 */
public class WASConfigLoader
{
    /**
     * Fills site and was from an INI file and a system file read with the given encoding. The INI
     * is read fully and closed before the system file is opened. buildTree runs only after the
     * whole system file is parsed, because channel links and style names can refer to lines read
     * later. Null arguments or an empty encoding are rejected with code 21001 before any file is
     * touched.
     */
    public static void loadWAS40Config(WASConfig was, WASSite site, String iniFileName, String systemFileName, String encoding)
        throws WASException
    {
        if (was == null)
            throw new WASException("21001#CDS配置对象参数为空#WASConfigLoader.loadWAS40Config#");

        if (site == null)
            throw new WASException("21001#站点对象参数为空#WASConfigLoader.loadWAS40Config#");

        if (iniFileName == null)
            throw new WASException("21001#WAS40的INI配置文件名参数 为空#WASConfigLoader.loadWAS40Config#");

        if (systemFileName == null)
            throw new WASException("21001#WAS40的SYSTEM配置文件名参数为空#WASConfigLoader.loadWAS40Config#");

        if (encoding == null || encoding.equals(""))
            throw new WASException("21001#指定的编码类型参数为空#WASConfigLoader.loadWAS40Config#");

        // Trace output appears only when WASDebug reports debug level 8192 as enabled.
        if (WASDebug.isDebugLevel(8192) == true)
        {
            System.out.println("com.calbedor.was.config.WASConfigLoader.loadWAS40Config->");
            System.out.println("Load WAS40 Ini Config File '" + iniFileName + "' and System File '" + systemFileName + "' with encoding '" + encoding + "'");
            System.out.println("com.calbedor.was.config.WASConfigLoader.loadWAS40Config<-");
        }

        // Default data version. Each line in the [DataVesion] section replaces it, and only the
        // value 2.51 changes how channel lines are read.
        String sDataVersion = "2.5";
        String sItemTag, sItemValue;
        Vector vNode = null;
        // Maps a navigation group name, lower-cased, to a Vector of its NavigateNode entries in
        // file order; the order matters because buildTree derives parents from the sequence of
        // levels.
        Hashtable htNavigateDtat = new Hashtable();
        String sTreeName = "";
        // Maps an owner name to a Hashtable from each channel's Integer ID to its ChannelNode;
        // buildChannelTree looks up son and next IDs in these per-owner tables.
        Hashtable htChannelData = new Hashtable();
        Hashtable htFieldValue = null;
        String sLine, sSubString;
        String sTempString;
        String sOwner;
        String sFieldNames;
        // Holds the FieldData array built from a channel's field structure before it is attached
        // to that channel.
        FieldData[] fdField = null;
        // 20 表示尚未进入任何配置段
        int nPlace = 20;

        //其他变量
        MapWASStyle mapWASStyle = new MapWASStyle();
        // The style, template and data-source maps on was are replaced with fresh ones before any
        // file is opened, so a load that fails midway still leaves was holding these new maps.
        // mapWASStyle and mapDataSource stay in locals because style and channel lines add to them
        // directly.
        was.setMapWASStyle(mapWASStyle);
        was.setMapTemplet(new MapTemplet());
        MapDataSource mapDataSource = new MapDataSource();
        was.setMapDataSource(mapDataSource);
        // The two readers are tracked separately so the finally block can close whichever one is
        // still open; each is set to null after a normal close so it is not closed twice.
        BufferedReader br = null;
        BufferedReader br1 = null;

        File file;
        FileInputStream fis;
        InputStreamReader isr;
        try
        {
            //导入INI配置文件
            file = new File(iniFileName);
            // A missing file is reported as code 21006 with the file name, not as the generic
            // 20001 wrapper.
            try
            {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                throw new WASException("21006#WAS40的INI配置文件'" + iniFileName + "'不存在#WASConfigLoader.loadWAS40Config#");
            }
            // An unknown encoding name makes this constructor throw, and the outer catch wraps
            // that as code 20001.
            isr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(isr);
            if (br == null)
            {
                throw new WASException("22001#构造WAS40的INI配置文件'" + iniFileName + "'的BufferedReader时返回空#WASConfigLoader.loadWAS40Config#");
            }
            // Each INI line is tag=value: the tag is item 1 and the value item 2 of the line split
            // on '=' by PTools.getSubItem. A line whose item 2 comes back null is skipped, as is a
            // tag starting with '#'.
            while ((sLine = br.readLine()) != null)
            {
                //装载INI基本配置信息
                sItemTag = PTools.getSubItem(sLine, 1, "=");
                sItemValue = PTools.getSubItem(sLine, 2, "=");
                sItemTag.trim();
                if (sItemValue == null) continue;
                if (sItemTag.startsWith("#")) continue;
                sItemValue.trim();
                // Tags are compared case-insensitively in independent if statements, so a tag
                // repeated on a later line is applied again and the last occurrence wins.
                if (sItemTag.equalsIgnoreCase("allowAdminIP"))
                {
                    was.setAdminAllowIP(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("TempPath"))
                {
                    site.setTempPath(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("logFilePath"))
                {
                    site.setLogFilePath(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("errorFile"))
                {
                    site.setErrorFile(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("errorConfigFile"))
                {
                    site.setErrorConfigFile(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("outlineTarget"))
                {
                    site.setDefaultOutlineTarget(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("detailTarget"))
                {
                    site.setDefaultDetailTarget(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("appServer"))
                {
                    site.setAppServer(sItemValue);
                }
                if (sItemTag.equalsIgnoreCase("logFormat"))
                {
                    site.setLogFormat(sItemValue);
                }
                // The four numeric settings below share one rule. An empty value leaves the site
                // setting as it was, and a value Integer.parseInt rejects, such as '10s', aborts
                // the whole load with code 21007 naming the tag and value.
                if (sItemTag.equalsIgnoreCase("reloadTime"))
                {
                    String sValue = sItemValue;
                    if (sValue.equalsIgnoreCase("") == false)
                    {
                        try
                        {
                            site.setReloadTime(Integer.parseInt(sItemValue));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new WASException("21007#reloadTime参数值 " + sValue + " 无效#WASConfigLoader.loadWAS40Config#");
                        }
                    }
                }
                if (sItemTag.equalsIgnoreCase("download2TRSFile"))
                {
                    String sValue = sItemValue;
                    if (sValue.equalsIgnoreCase("") == false)
                    {
                        try
                        {
                            site.setDownloadFormat(Integer.parseInt(sItemValue));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new WASException("21007#download2TRSFile参数值 " + sValue + " 无效#WASConfigLoader.loadWAS40Config#");
                        }
                    }
                }
                if (sItemTag.equalsIgnoreCase("isRenameFile"))
                {
                    String sValue = sItemValue;
                    if (sValue.equalsIgnoreCase("") == false)
                    {
                        try
                        {
                            site.setUploadRenameFile(Integer.parseInt(sItemValue));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new WASException("21007#isRenameFile参数值 " + sValue + " 无效#WASConfigLoader.loadWAS40Config#");
                        }
                    }
                }
                if (sItemTag.equalsIgnoreCase("downloadByTimes"))
                {
                    String sValue = sItemValue;
                    if (sValue.equalsIgnoreCase("") == false)
                    {
                        try
                        {
                            site.setDownloadByTimes(Integer.parseInt(sItemValue));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new WASException("21007#downloadByTimes参数值 " + sValue + " 无效#WAS40Config.initWASConfig#");
                        }
                    }
                }
            }
            // br is closed and nulled here so the finally block skips it; the INI settings are
            // already on site even if the system file fails later.
            br.close();
            br = null;

            //导入SYSTEM配置文件
            file = new File(systemFileName);
            // A missing system file gets the same 21006 treatment as a missing INI.
            try
            {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                throw new WASException("21006#WAS40的SYSTEM配置文件'" + systemFileName + "'不存在#WASConfigLoader.loadWAS40Config#");
            }
            isr = new InputStreamReader(fis, encoding);
            br1 = new BufferedReader(isr);

            if (br1 == null)
            {
                throw new WASException("22001#构造WAS40的SYSTEM配置文件'" + systemFileName + "'的BufferedReader时返回空#WASConfigLoader.loadWAS40Config#");
            }

            // Parsing works as a state machine. A header line sets nPlace and is consumed, and
            // every other line is parsed by the last header seen. Headers must match exactly, case
            // and brackets included. Lines before any header leave nPlace at 20, fall to the
            // default branch and are ignored.
            while ((sLine = br1.readLine()) != null)
            {
                sLine.trim();
                // Lines starting with '#' are skipped in every section, and before header
                // matching.
                if (sLine.startsWith("#")) continue;
                if (sLine.equals("[SYSTEM]"))
                {
                    nPlace = 0;
                    continue;
                }
                else if (sLine.equals("[NAVIGATE]"))
                {
                    nPlace = 1;
                    continue;
                }
                else if (sLine.equals("[CHANNEL]"))
                {
                    nPlace = 2;
                    continue;
                }
                else if (sLine.equals("[STYLE]"))
                {
                    nPlace = 3;
                    continue;
                }
                else if (sLine.equals("[DataVesion]"))
                {
                    nPlace = 4;
                    continue;
                }
                switch (nPlace)
                {
                    case 4:
                        // Each non-header line here overwrites the version, so the last one wins,
                        // and it affects only [CHANNEL] lines read after it.
                        sDataVersion = sLine;
                        break;
                    case 0:
                        //装载基本配置信息
                        sItemTag = PTools.getSubItem(sLine, 1, "=");
                        // Tags in [SYSTEM] are compared case-sensitively, unlike the INI. A
                        // non-numeric IsAnony or IsLog value throws NumberFormatException, which
                        // the outer catch wraps as code 20001.
                        sItemValue = PTools.getSubItem(sLine, 2, "=");
                        sItemTag.trim();
                        if (sItemValue == null) continue;
                        if (sItemTag.startsWith("#")) continue;
                        sItemValue.trim();
                        if (sItemTag.equals("IsAnony"))
                        {
                            // Any number other than 1, for example 0 or 2, selects anonymous type
                            // 0.
                            if (Integer.parseInt(sItemValue) == 1)
                                site.setAnonyType(1);
                            else
                                site.setAnonyType(0);
                        }
                        if (sItemTag.equals("AnonyUserName"))
                            site.setAnonyUserName(sItemValue);
                        // The value stored is whatever PTools.encrypt(false, ...) returns for the
                        // file text.
                        if (sItemTag.equals("AnonyPassword"))
                            site.setAnonyPassword(PTools.encrypt(false, sItemValue));
                        if (sItemTag.equals("SMTPServer"))
                            site.setSMTPServer(sItemValue);
                        // MailAddress and MailBox both feed setMailBox, so whichever appears later
                        // in the section wins.
                        if (sItemTag.equals("MailAddress"))
                            site.setMailBox(sItemValue);
                        if (sItemTag.equals("MailBox"))
                            site.setMailBox(sItemValue);
                        if (sItemTag.equals("MailPasswd"))
                            site.setMailBoxPassword(sItemValue);
                        if (sItemTag.equals("OutFilePath"))
                            site.setOutFilePath(sItemValue);
                        if (sItemTag.equals("StyleName"))
                            site.setDefaultStyle(sItemValue);
                        if (sItemTag.equals("IsLog"))
                            site.setLogLevel(Integer.parseInt(sItemValue));
                        break;
                    case 1:
                        //装载导航树节点
                        if (sLine.indexOf("GroupName=") != -1)
                        {
                            // A line containing GroupName= anywhere starts a new navigation group.
                            // Its lower-cased name keys a fresh Vector, and the node lines that
                            // follow are appended to it. A later group whose name differs only in
                            // letter case replaces the earlier Vector.
                            sTreeName = PTools.getSubItem(sLine, 2, "=");
                            sTreeName = sTreeName.toLowerCase();
                            vNode = new Vector();
                            htNavigateDtat.put(sTreeName, vNode);
                            continue;
                        }
                        // Node lines are '#'-separated: item 1 is the level, 2 the name, 3 the
                        // channel ID, 4 the target, 5 the URL and 7 the ID; item 6 is not read.
                        // For example, '1#News#12#main#/n#x#40' gives a level-1 node named News
                        // with channel ID 12 and ID 40.
                        NavigateNode navigateNode = new NavigateNode();
                        navigateNode.setTreeName(sTreeName);
                        navigateNode.setName(PTools.getSubItem(sLine, 2, "#"));
                        try
                        {
                            navigateNode.setLevel(Integer.parseInt(PTools.getSubItem(sLine, 1, "#")));
                            navigateNode.setChannelID(Integer.parseInt(PTools.getSubItem(sLine, 3, "#")));
                            navigateNode.setTarget(PTools.getSubItem(sLine, 4, "#"));
                            navigateNode.setURL(PTools.getSubItem(sLine, 5, "#"));
                            navigateNode.setID(Integer.parseInt(PTools.getSubItem(sLine, 7, "#")));
                        }
                        catch (Exception ex)
                        {
                            if (WASDebug.isDebugLevel(2) == true)
                            {
                                ex.printStackTrace(System.out);
                            }
                            // Any parse failure is reported as 21008 together with the offending
                            // line, so the bad entry can be found.
                            throw new WASException("21008#分析导航节点信息'" + sLine + "'的信息时出现异常#WASConfigLoader.loadWAS40Config#" + ex.getMessage());
                        }
                        // The node's parent is not decided here; buildTree derives it from the
                        // levels of neighbouring entries.
                        vNode.addElement(navigateNode);
                        break;
                    case 2:
                        //装载频道树节点
                        if (sLine.indexOf("Owner=") != -1)
                        {
                            // An Owner= line registers a new, empty table under its value and
                            // replaces any earlier table with that key. Channel lines are not
                            // assigned by this line; each one picks its table from its own owner
                            // item.
                            sTempString = PTools.getSubItem(sLine, 2, "=");
                            htFieldValue = new Hashtable();
                            htChannelData.put(sTempString, htFieldValue);
                            continue;
                        }
                        ChannelNode channelNode = new ChannelNode();
                        // The first 8 characters are dropped before splitting on '#'. A shorter
                        // line throws StringIndexOutOfBoundsException, which is wrapped as 20001.
                        // Item numbers below refer to this shortened string unless sLine is used.
                        sTempString = sLine.substring(8);
                        channelNode.setID(Integer.parseInt(PTools.getSubItem(sTempString, 1, "#")));
                        sSubString = PTools.getSubItem(sTempString, 2, "#");
                        // Only the exact value TRS gives channel type 1; anything else, including
                        // an empty item, gives type 2.
                        if (sSubString.equals("TRS")) channelNode.setChannelType(1);
                        else channelNode.setChannelType(2);
                        int nTempInt;
                        //設置TRS數據源
                        DataSource trsds = new DataSource();
                        // Items 3 to 6 describe the type-1 data source: IP, port, user and
                        // password.
                        trsds.setIP(PTools.getSubItem(sTempString, 3, "#"));
                        trsds.setPort(PTools.getSubItem(sTempString, 4, "#"));
                        trsds.setUser(PTools.getSubItem(sTempString, 5, "#"));
                        trsds.setPassword(PTools.encrypt(false, PTools.getSubItem(sTempString, 6, "#")));
                        trsds.setType(1);
                        // The ID comes from mapDataSource, which all channel lines in this load
                        // share; -1 leaves the channel's TRS data-source ID unset. Items 7 and 11
                        // hold the TRS table names and the ordinary table names.
                        nTempInt = mapDataSource.getDataSourceID(trsds, was);
                        if (nTempInt != -1) channelNode.setTRSDataSourceID(nTempInt);
                        channelNode.setTRSTableNames(PTools.getSubItem(sTempString, 7, "#"));

                        channelNode.setTableNames(PTools.getSubItem(sTempString, 11, "#"));
                        //設置DB數據源
                        DataSource dbds = new DataSource();
                        // Items 8 to 10, 12 and 13 describe the type-2 source: IP, port, database
                        // name, user and password.
                        dbds.setIP(PTools.getSubItem(sTempString, 8, "#"));
                        if (dbds.getIP().equals("") == false) //只有DB地址非空時才登記DB數據源
                        {
                            dbds.setPort(PTools.getSubItem(sTempString, 9, "#"));
                            dbds.setDBName(PTools.getSubItem(sTempString, 10, "#"));
                            dbds.setUser(PTools.getSubItem(sTempString, 12, "#"));
                            dbds.setPassword(PTools.encrypt(false, PTools.getSubItem(sTempString, 13, "#")));
                            dbds.setType(2);
                            nTempInt = mapDataSource.getDataSourceID(dbds, was);
                            if (nTempInt != -1) channelNode.setDataSourceID(nTempInt);
                        }

                        channelNode.setChannelName(PTools.getSubItem(sTempString, 14, "#"));
                        channelNode.setSQL(PTools.getSubItem(sTempString, 15, "#"));

                        channelNode.setOrderBy(PTools.getSubItem(sTempString, 16, "#"));
                        channelNode.setStyle(PTools.getSubItem(sTempString, 21, "#"));
                        // Items 27 to 30 are the parent, previous, next and son channel IDs, with
                        // 0 meaning none; buildTree starts each chain at a node whose parent and
                        // previous IDs are both 0. These items must be integers, or the load
                        // aborts with 20001.
                        channelNode.setParentID(Integer.parseInt(PTools.getSubItem(sTempString, 27, "#")));
                        channelNode.setPreID(Integer.parseInt(PTools.getSubItem(sTempString, 28, "#")));
                        channelNode.setNextID(Integer.parseInt(PTools.getSubItem(sTempString, 29, "#")));
                        channelNode.setSonID(Integer.parseInt(PTools.getSubItem(sTempString, 30, "#")));
                        // Item 37 names the owner whose table receives this node.
                        sOwner = PTools.getSubItem(sTempString, 37, "#");
                        channelNode.setGiveTo(PTools.getSubItem(sTempString, 38, "#"));
                        // Version 2.51 adds the detail and download costs. The version is checked
                        // on each line, so the [DataVesion] section must come before [CHANNEL] for
                        // this to apply.
                        if (sDataVersion.equalsIgnoreCase("2.51"))
                        {
                            channelNode.setDetailCost(PTools.getSubItem(sLine, 40, "#"));
                            channelNode.setDownloadCost(PTools.getSubItem(sLine, 41, "#"));
                        }

                        // Item 31 is the field structure: entries joined by '$$', each with
                        // '^'-separated parts. A blank structure skips all field handling, so the
                        // channel gets no field array and no field flags from this line.
                        sSubString = PTools.getSubItem(sTempString, 31, "#");
                        if (sSubString.trim().length() != 0)
                        {
                            String[] sDataToStructure = PTools.splitString(sSubString, "$$");
                            Vector vTempStruture = new Vector();
                            for (int i = 0; i < sDataToStructure.length; i++)
                            {
                                FieldData fd = new FieldData();
                                // Part 1 is a numeric type: 1, 3 and 4 add flags 32, 128 and 64,
                                // and other numbers add none. Parts 2 to 5 are display name, name,
                                // column type and TRS name, part 6 '0' or '1' sets extension type
                                // 1 or 2, and part 7 is the column extension. For example,
                                // '3^Date^PUBDATE^date^PD^1^x' gives flag 128, name PUBDATE and
                                // extension type 2.
                                int nFieldType = Integer.parseInt(PTools.getSubItem(sDataToStructure[i], 1, "^"));
                                if (nFieldType == 1)
                                    fd.addSpecialType(32);
                                if (nFieldType == 3)
                                    fd.addSpecialType(128);
                                if (nFieldType == 4)
                                    fd.addSpecialType(64);
                                fd.setDisplayName(PTools.getSubItem(sDataToStructure[i], 2, "^"));
                                fd.setName(PTools.getSubItem(sDataToStructure[i], 3, "^"));
                                fd.setColumnType(PTools.getSubItem(sDataToStructure[i], 4, "^"));
                                fd.setTRSName(PTools.getSubItem(sDataToStructure[i], 5, "^"));
                                String sExtType = PTools.getSubItem(sDataToStructure[i], 6, "^");
                                if (sExtType.equals("0"))
                                    fd.setExtentionType(1);
                                if (sExtType.equals("1"))
                                    fd.setExtentionType(2);
                                fd.setColumnExtension(PTools.getSubItem(sDataToStructure[i], 7, "^"));
                                vTempStruture.add(fd);
                            }
                            if (vTempStruture.size() != 0)
                            {
                                // copyInto needs an array at least as long as the Vector, which is
                                // why the array is sized from size().
                                fdField = new FieldData[vTempStruture.size()];
                                vTempStruture.copyInto(fdField);
                            }
                            channelNode.setFieldArray(fdField);
                            // The comma-separated name lists in items 17, 18, 19, 20, 33, 34 and
                            // 39 add flags 1, 2, 4, 256, 2048, 512 and 1024 to the named fields.
                            // Lookup goes through channelNode.getField, so the field array must
                            // already be set, and names not in the structure are ignored.
                            sFieldNames = PTools.getSubItem(sTempString, 17, "#");
                            String[] temp = PTools.splitString(sFieldNames, ",");
                            // A null result from splitString skips this list.
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(1);
                                }
                            }
                            sFieldNames = PTools.getSubItem(sTempString, 18, "#");
                            temp = PTools.splitString(sFieldNames, ",");
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(2);
                                }
                            }
                            sFieldNames = PTools.getSubItem(sTempString, 19, "#");
                            temp = PTools.splitString(sFieldNames, ",");
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(4);
                                }
                            }
                            sFieldNames = PTools.getSubItem(sTempString, 20, "#");
                            temp = PTools.splitString(sFieldNames, ",");
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(256);
                                }
                            }
                            sFieldNames = PTools.getSubItem(sTempString, 33, "#");
                            temp = PTools.splitString(sFieldNames, ",");
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(2048);
                                }
                            }
                            sFieldNames = PTools.getSubItem(sTempString, 34, "#");
                            temp = PTools.splitString(sFieldNames, ",");
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(512);
                                }
                            }
                            sFieldNames = PTools.getSubItem(sTempString, 39, "#");
                            temp = PTools.splitString(sFieldNames, ",");
                            if (temp != null)
                            {
                                for (int i = 0; i < temp.length; i++)
                                {
                                    FieldData tempF = channelNode.getField(temp[i]);
                                    if (tempF != null)
                                        tempF.addSpecialType(1024);
                                }
                            }
                            // setFields receives what PTools.getFields derives from the finished
                            // array, so it runs after all flags are added.
                            channelNode.setFields(PTools.getFields(fdField));
                        }
                        // Get-or-create lookup: a node whose owner had no Owner= line still gets a
                        // table. Nodes are keyed by Integer ID, so a later line with the same ID
                        // under the same owner replaces the earlier node.
                        htFieldValue = (Hashtable) htChannelData.get(sOwner);
                        if (htFieldValue == null)
                        {
                            htFieldValue = new Hashtable();
                            htChannelData.put(sOwner, htFieldValue);
                        }
                        htFieldValue.put(new Integer(channelNode.getID()), channelNode);
                        break;
                    case 3:
                        // Style lines are '#'-separated, and item 1 is itself name=value with the
                        // style name after '='. Items 2 to 13 are outline and detail title and
                        // content colour, font and font number. Items 14 and 15 show column names
                        // unless they are exactly '0', items 16, 17, 19 and 20 must be integers,
                        // 18 is the hit colour and 21 the owner.
                        WASStyle style = new WASStyle();
                        sSubString = PTools.getSubItem(sLine, 1, "#");
                        style.setStyleName(PTools.getSubItem(sSubString, 2, "="));
                        //headColor
                        style.setOutlineTitleColor(PTools.getSubItem(sLine, 2, "#"));
                        //headFont
                        style.setOutlineTitleFont(PTools.getSubItem(sLine, 3, "#"));
                        //headFontNO
                        style.setOutlineTitleFontNO(PTools.getSubItem(sLine, 4, "#"));
                        //fieldColor
                        style.setOutlineContentColor(PTools.getSubItem(sLine, 5, "#"));
                        //fieldFont
                        style.setOutlineContentFont(PTools.getSubItem(sLine, 6, "#"));
                        //fieldFontNO
                        style.setOutlineContentFontNO(PTools.getSubItem(sLine, 7, "#"));
                        //headColor
                        style.setDetailTitleColor(PTools.getSubItem(sLine, 8, "#"));
                        //headFont
                        style.setDetailTitleFont(PTools.getSubItem(sLine, 9, "#"));
                        //headFontNO
                        style.setDetailTitleFontNO(PTools.getSubItem(sLine, 10, "#"));
                        //fieldColor
                        style.setDetailContentColor(PTools.getSubItem(sLine, 11, "#"));
                        //fieldFont
                        style.setDetailContentFont(PTools.getSubItem(sLine, 12, "#"));
                        //fieldFontNO
                        style.setDetailContentFontNO(PTools.getSubItem(sLine, 13, "#"));
                        //showColumnInOutline
                        sSubString = PTools.getSubItem(sLine, 14, "#");
                        if ((sSubString.equalsIgnoreCase("0")) == true)
                        {
                            style.setShowColumnNameInOutline(false);
                        }
                        else
                        {
                            style.setShowColumnNameInOutline(true);
                        }

                        //showColumnInDetail
                        sSubString = PTools.getSubItem(sLine, 15, "#");
                        if ((sSubString.equalsIgnoreCase("0")) == true)
                        {
                            style.setShowColumnNameInDetail(false);
                        }
                        else
                        {
                            style.setShowColumnNameInDetail(true);
                        }
                        style.setdisplayFormat(Integer.parseInt(PTools.getSubItem(sLine, 16, "#")));
                        style.setfileStyle(Integer.parseInt(PTools.getSubItem(sLine, 17, "#")));
                        //hitColor
                        style.sethitColor(PTools.getSubItem(sLine, 18, "#"));
                        style.setpageRecNum(Integer.parseInt(PTools.getSubItem(sLine, 19, "#")));
                        style.setfieldCutLength(Integer.parseInt(PTools.getSubItem(sLine, 20, "#")));
                        style.setOwner(PTools.getSubItem(sLine, 21, "#"));
                        // IDs come from was.increaseStyleOrder, a counter kept on was;
                        // buildChannelTree later matches channels to styles by name and copies
                        // this ID onto them.
                        style.setID(was.increaseStyleOrder());
                        mapWASStyle.insertStyle(style);
                        break;
                    default:
                        break;
                }
            }
            br1.close();
            br1 = null;
            // Trees are built only after both files are fully parsed, since sibling and son links
            // may point to channels listed later; the value 4 turns on channel-tree building in
            // buildTree.
            buildTree(was, htNavigateDtat, htChannelData, 4);
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#以编码方式'" + encoding + "'导入WAS40配置文件'" + iniFileName + "'+'" + systemFileName + "'时出现异常#WASConfigLoader.loadWAS40Config#" + ex.getMessage());
        }
        finally
        {
            // A reader is still open here only when parsing stopped early. Close failures are
            // swallowed so they cannot replace the exception already in flight.
            try
            {
                if (br != null)
                {
                    br.close();
                }
                if (br1 != null)
                {
                    br1.close();
                }
            }
            catch (Exception e)
            {
                if (WASDebug.isDebugLevel(2) == true)
                {
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    /**
     * Resolves the encoding and delegates. With a site, its encoding from WASEncoding is used, and
     * a null or empty result becomes GBK. With a null site the default encoding type is taken,
     * though the delegated call still rejects the null site with 21001.
     */
    public static void loadWAS40Config(WASConfig was, WASSite site, String iniFileName, String systemFileName)
        throws WASException
    {
        String encoding = "GBK";
        if (site != null)
        {
            encoding = WASEncoding.getEncodingType(site.getID());
            if (encoding == null || encoding.equals(""))
                encoding = "GBK";
        }
        else
        {
            encoding = WASEncoding.getDefaultEncodingType();
        }
        // A runtime exception escaping the delegate is wrapped as 20001 naming both files.
        try
        {
            loadWAS40Config(was, site, iniFileName, systemFileName, encoding);
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#以默认的编码方式导入WAS40配置文件'" + iniFileName + "'+'" + systemFileName + "'时出现异常#WASConfigLoader.loadWAS40Config#" + ex.getMessage());
        }
    }

    /**
     * Reads only the WCLDataFile entry from the INI and then runs the full two-file load with that
     * value as the system file name. The INI is therefore opened twice, once here and again inside
     * loadWAS40Config.
     */
    public static void loadWAS40IniConfig(WASConfig was, WASSite site, String iniFileName, String encoding)
        throws WASException
    {
        if (was == null)
            throw new WASException("21001#WAS配置对象参数为空#WASConfigLoader.loadWAS40Config#");

        if (site == null)
            throw new WASException("21001#站点对象参数为空#WASConfigLoader.loadWAS40Config#");

        if (iniFileName == null)
            throw new WASException("21001#WAS40的INI配置文件名参数为空#WASConfigLoader.loadWAS40Config#");
        if (encoding == null || encoding.equals(""))
            throw new WASException("21001#指定的编码类型参数为空#WASConfigLoader.loadWAS40Config#");

        if (WASDebug.isDebugLevel(8192) == true)
        {
            System.out.println("com.calbedor.was.config.WASConfigLoader.loadWAS40Config->");
            System.out.println("Load WAS40 Ini Config File '" + iniFileName + "' with encoding '" + encoding + "'");
            System.out.println("com.calbedor.was.config.WASConfigLoader.loadWAS40Config<-");
        }

        String sLine, sItemTag, sItemValue;
        String sFileName = "";
        BufferedReader br = null;

        File file;
        FileInputStream fis;
        InputStreamReader isr;

        try
        {
            //導入INI配置文件
            file = new File(iniFileName);
            try
            {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                throw new WASException("21006#WAS40的INI配置文件'" + iniFileName + "'不存在#WASConfigLoader.loadWAS40Config#");
            }
            isr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(isr);

            if (br == null)
            {
                throw new WASException("22001#构造WAS40的INI配置文件'" + iniFileName + "'的BufferedReader时返回空#WASConfigLoader.loadWAS40Config#");
            }
            // Uses the same tag=value parsing as the full load. The first WCLDataFile tag, matched
            // case-insensitively, ends the scan, so later duplicates are ignored.
            while ((sLine = br.readLine()) != null)
            {
                //裝載INI基本配置信息
                sItemTag = PTools.getSubItem(sLine, 1, "=");
                sItemValue = PTools.getSubItem(sLine, 2, "=");
                sItemTag.trim();
                if (sItemValue == null) continue;
                if (sItemTag.startsWith("#")) continue;
                sItemValue.trim();
                if (sItemTag.equalsIgnoreCase("WCLDataFile"))
                {
                    sFileName = sItemValue;
                    break;
                }
            }
            br.close();
            br = null;
            // A missing or empty WCLDataFile value fails with 21007. The value is used as a path
            // exactly as written, so a relative path resolves against the process working
            // directory.
            if (sFileName.equals(""))
            {
                throw new WASException("21007#WAS40的INI配置文件'" + iniFileName + "'中未设置WCLDataFile参数值#WASConfigLoader.loadWAS40Config#");
            }
            else
            {
                // The nested load starts after br is closed and nulled, so this method holds no
                // open reader during it.
                loadWAS40Config(was, site, iniFileName, sFileName, encoding);
            }
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#以编码方式'" + encoding + "'导入WAS40配置文件'" + iniFileName + "'时出现异常#WASConfigLoader.loadWAS40Config#" + ex.getMessage());
        }
        finally
        {
            // Close errors are ignored here.
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same encoding resolution as the two-file overload, then delegates to the four-argument
     * loadWAS40IniConfig.
     */
    public static void loadWAS40IniConfig(WASConfig was, WASSite site, String iniFileName)
        throws WASException
    {
        String encoding = "GBK";
        if (site != null)
        {
            encoding = WASEncoding.getEncodingType(site.getID());
            if (encoding == null || encoding.equals(""))
                encoding = "GBK";
        }
        else
        {
            encoding = WASEncoding.getDefaultEncodingType();
        }
        try
        {
            loadWAS40IniConfig(was, site, iniFileName, encoding);
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#以默认的编码方式导入WAS40配置文件'" + iniFileName + "'时出现异常#WASConfigLoader.loadWAS40Config#" + ex.getMessage());
        }
    }

    /**
     * Validates its arguments with code 21001 and opens the file with the given encoding,
     * reporting a missing file as 21006. It reads the file to its end, so an unknown encoding or a
     * read error surfaces as code 20001 naming the file.
     */
    public static void loadWAS30Config(WASConfig was, WASSite site, String systemFileName, String encoding)
        throws WASException
    {
        if (was == null)
            throw new WASException("21001#WAS配置对象参数为空#WASConfigLoader.loadWAS30Config#");

        if (site == null)
            throw new WASException("21001#站点对象参数为空#WASConfigLoader.loadWAS30Config#");

        if (systemFileName == null)
            throw new WASException("21001#WAS30的SYSTEM配置文件名参数为空#WASConfigLoader.loadWAS30Config#");

        if (encoding == null || encoding.equals(""))
            throw new WASException("21001#指定的编码类型参数为空#WASConfigLoader.loadWAS30Config#");

        if (WASDebug.isDebugLevel(8192) == true)
        {
            System.out.println("com.calbedor.was.config.WASConfigLoader.loadWAS30Config->");
            System.out.println("Load WAS30 Config File '" + systemFileName + "' with encoding '" + encoding + "'");
            System.out.println("com.calbedor.was.config.WASConfigLoader.loadWAS30Config<-");
        }

        String sLine;
        BufferedReader br = null;

        File file;
        FileInputStream fis;
        InputStreamReader isr;

        try
        {
            //導入SYSTEM配置文件
            file = new File(systemFileName);
            try
            {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                throw new WASException("21006#WAS30的配置文件'" + systemFileName + "'不存在#WASConfigLoader.loadWAS30Config#");
            }
            isr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(isr);
            if (br == null)
            {
                throw new WASException("21007#构造WAS30的配置文件'" + systemFileName + "'的BufferedReader时返回空#WASConfigLoader.loadWAS30Config#");
            }
            while ((sLine = br.readLine()) != null)
            {
                ;
            }
            br.close();
            br = null;
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#以编码'" + encoding + "'方式导入WAS30配置文件'" + systemFileName + "'时出现异常#WASConfigLoader.loadWAS30Config#" + ex.getMessage());
        }
        finally
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same encoding resolution as the other overloads, then delegates to the four-argument form.
     */
    public static void loadWAS30Config(WASConfig was, WASSite site, String systemFileName)
        throws WASException
    {
        String encoding = "GBK";
        if (site != null)
        {
            encoding = WASEncoding.getEncodingType(site.getID());
            if (encoding == null || encoding.equals(""))
                encoding = "GBK";
        }
        else
        {
            encoding = WASEncoding.getDefaultEncodingType();
        }
        try
        {
            loadWAS30Config(was, site, systemFileName, encoding);
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#以默认的编码方式导入WAS30配置文件'" + systemFileName + "'时出现异常#WASConfigLoader.loadWAS30Config#" + ex.getMessage());
        }
    }

    /**
     * Turns the collected hashtables into trees on was: one NavigateTree per navigation group and,
     * when nPlace is 4, one ChannelTree per owner. The new MapNavigate and MapChannel replace
     * those on was, and any other nPlace sets an empty channel map. Hashtable key order is
     * unspecified, so trees and their root IDs are not created in file order.
     */
    public static void buildTree(WASConfig was, Hashtable htNavigate, Hashtable htChannel, int nPlace)
        throws WASException
    {
        if (was == null)
            throw new WASException("21001#WAS配置对象参数为空#WASConfigLoader.buildTree#");

        if (htNavigate == null)
            throw new WASException("21001#导航节点Map对象参数为空#WASConfigLoader.buildTree#");

        if (htChannel == null)
            throw new WASException("21001#频道节点Map对象参数为空#WASConfigLoader.buildTree#");

        try
        {
            int nLevel;
            MapNavigate mapNavigate = new MapNavigate();
            String sName;
            // Each group gets a synthetic level-0 root named after the group. It is inserted with
            // parent ID 0 and takes the next navigate-order ID from was.
            for (Enumeration e = htNavigate.keys(); e.hasMoreElements(); )
            {
                sName = (String) e.nextElement();
                NavigateTree tree = new NavigateTree();
                tree.setName(sName);
                NavigateNode rootNavigate = new NavigateNode();
                rootNavigate.setTreeName(sName);
                rootNavigate.setName(sName);
                rootNavigate.setLevel(0);
                int nChannelID = was.increaseNavigateOrder();
                rootNavigate.setID(nChannelID);
                tree.insertNode(0, rootNavigate, -1);
                // Only groups with at least one node are inserted into mapNavigate; a tree built
                // for an empty group is dropped.
                Vector vNode = (Vector) htNavigate.get(sName);
                if (vNode != null)
                {
                    Node fatherNavigate;
                    int nCount = vNode.size();
                    if (nCount != 0)
                    {
                        NavigateNode navigateNode, preNavigateNode, childNavigateNode;
                        int i = 0;
                        {
                            // The first entry always goes directly under the root, whatever its
                            // level, and its level becomes the reference for the next entry.
                            navigateNode = (NavigateNode) vNode.elementAt(i);
                            nLevel = navigateNode.getLevel();
                            tree.insertNode(rootNavigate.getID(), navigateNode, -1);
                        }

                        fatherNavigate = rootNavigate;
                        preNavigateNode = navigateNode;

                        // Parents come from level changes between consecutive entries. A deeper
                        // entry goes under the previous entry, an equal level keeps the current
                        // father, and a shallower one climbs one parent per level of difference.
                        // For example, levels 1,2,2,1 put A under the root, B and C under A, and
                        // then D climbs from A to the root. A jump from 1 to 3 still nests only
                        // one step, under the previous entry.
                        for (i++; i < nCount; i++)
                        {
                            childNavigateNode = (NavigateNode) vNode.elementAt(i);
                            int nChildLevel = childNavigateNode.getLevel();
                            if (nLevel < nChildLevel) fatherNavigate = preNavigateNode;
                            if (nLevel > nChildLevel)
                            {
                                int nLevelDiff = nLevel - nChildLevel;

                                for (int t = 0; t < nLevelDiff; t++)
                                {
                                    // The null check stops the climb once no parent is returned,
                                    // so a large drop in level cannot go past the top.
                                    if (fatherNavigate.getParentNode() != null)
                                        fatherNavigate = (NavigateNode) fatherNavigate.getParentNode();
                                }
                            }
                            tree.insertNode(fatherNavigate.getID(), childNavigateNode, -1);
                            // The child's level and node become the reference, so each comparison
                            // is only against the entry just before it.
                            nLevel = nChildLevel;
                            preNavigateNode = childNavigateNode;
                        }
                        mapNavigate.insertTree(tree);

                    }
                }
            }
            was.setMapNavigate(mapNavigate);

            MapChannel mapChannel = new MapChannel();
            // Each owner table gets a synthetic root channel named after the owner, with an ID
            // from the channel counter on was.
            if (nPlace == 4)
            {
                Hashtable htChannelNode;
                ChannelNode rootChannelNode;
                ChannelTree ChannelTree;
                Enumeration enumChannel = htChannel.keys();
                while (enumChannel.hasMoreElements())
                {
                    sName = (String) enumChannel.nextElement();
                    ChannelTree = new ChannelTree();
                    ChannelTree.setName(sName);
                    rootChannelNode = new ChannelNode();
                    rootChannelNode.setChannelName(sName);
                    int nID = was.increaseChannelOrder();
                    rootChannelNode.setID(nID);
                    ChannelTree.insertNode(0, rootChannelNode, -1);
                    htChannelNode = (Hashtable) htChannel.get(sName);
                    if (htChannelNode != null)
                    {
                        ChannelNode childNode;
                        Enumeration enumChildChannel = htChannelNode.elements();
                        while (enumChildChannel.hasMoreElements())
                        {
                            childNode = (ChannelNode) enumChildChannel.nextElement();
                            // Chains start only at nodes with parent ID 0 and previous ID 0. Any
                            // other node must be reached through a son or next link from such a
                            // node, or it is left out of the tree.
                            if (childNode.getParentID() == 0 && childNode.getPreID() == 0)
                            {
                                buildChannelTree(ChannelTree, rootChannelNode, childNode, htChannelNode, was.getMapWASStyle());
                            }
                        }
                        mapChannel.insertTree(ChannelTree);
                    }
                }
            }
            was.setMapChannel(mapChannel);
        }
        catch (WASException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#建立节点树对象时出现异常#WASConfigLoader.buildTree#" + ex.getMessage());
        }
    }

    /**
     * Inserts node under father, then its son subtree, then walks the next-ID chain, inserting
     * each sibling under the same father and recursing into each sibling's son. Style names are
     * resolved to style IDs through mapStyle on the way. For example, node 5 with son 9 and next 7
     * puts 5 under father, 9 and its siblings under 5, and then 7 under father. A next ID of 0
     * ends the chain, and so does an ID missing from ht.
     */
    public static void buildChannelTree(ChannelTree t, ChannelNode father, ChannelNode node, Hashtable ht, MapWASStyle mapStyle)
        throws WASException
    {
        WASStyle style = null;
        try
        {
            style = mapStyle.getStyle(node.getStyle());
            if (style != null)
            {
                node.setStyleID(style.getID());
            }
            ChannelNode childNode;
            ChannelNode sonNode;
            // The next ID is read before the insert and the son recursion; the loop below walks
            // the chain from it.
            int nID = node.getNextID();
            t.insertNode(father.getID(), node, -1);
            int nSonID = node.getSonID();
            // A son link recurses with this node as father, so recursion depth follows nesting
            // depth in the file.
            if (nSonID != 0)
            {
                childNode = (ChannelNode) ht.get(new Integer(nSonID));
                if (childNode != null)
                {
                    buildChannelTree(t, node, childNode, ht, mapStyle);
                }
            }
            while (nID != 0)
            {
                childNode = (ChannelNode) ht.get(new Integer(nID));
                if (childNode != null)
                {
                    // Siblings reached by this loop have their style resolved here, because only
                    // the first node of a chain is handled at the top of the method.
                    style = mapStyle.getStyle(childNode.getStyle());
                    if (style != null)
                    {
                        childNode.setStyleID(style.getID());
                    }
                    // nID advances before the son recursion, which keeps its own chain state in
                    // its own locals.
                    nID = childNode.getNextID();
                    t.insertNode(father.getID(), childNode, -1);
                    nSonID = childNode.getSonID();
                    if (nSonID != 0)
                    {
                        sonNode = (ChannelNode) ht.get(new Integer(nSonID));
                        if (sonNode != null)
                        {
                            buildChannelTree(t, childNode, sonNode, ht, mapStyle);
                        }
                    }
                }
                else
                {
                    // 后继节点不存在时结束兄弟链
                    break;
                }
            }
        }
        catch (WASException ex)
        {
            // Each recursion level that catches a non-WASException wraps it as 20001, and an
            // already wrapped WASException passes up unchanged.
            throw ex;
        }
        catch (Exception ex)
        {
            if (WASDebug.isDebugLevel(2) == true)
            {
                ex.printStackTrace(System.out);
            }
            throw new WASException("20001#建立导航树时出现异常#WASConfigLoader.buildChannelTree#" + ex.getMessage());
        }
    }
}
