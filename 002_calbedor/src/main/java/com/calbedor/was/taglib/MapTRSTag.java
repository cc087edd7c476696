/*
 * Builds a static catalogue of tag definitions and checks tag strings against it. TRSTagInit runs
 * once at class load, when h_TRSTags is initialized: it turns the three-level string table into
 * TRSTag objects holding TRSTagAttribute entries, keyed by tag name. The table must be declared
 * before h_TRSTags, because static initializers run in textual order and the loop reads TRSTags.
 * The lookup and listing methods all read the shared h_TRSTags. ifLegal uses getTagFromStr to
 * split a string into a tag name and parameter map, resolves the tag with getTag, then asks each
 * named attribute to validate its value.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.WASException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 保存所有定义的TRS TAG的信息
 * 并且提供相应的接口
 */
public class MapTRSTag {
    /** 列表数据保存位置，[i][j]部(三维): <br>
     * [i][-][-] 表示第i个TRS TAG，
     * [-][j][-] 表示第i个TRS TAG的第j个内容 <br>
     * [i][0][0] : TRS TAG 的名字 (Required)<br>
     * [i][0][3] : TRS TAG 的描述 (可以为空) <br>
     * [i][k>=1][0] : 第i个TRS TAG的第k个参数的名字<br>
     * [i][k>=1][1] : 第i个TRS TAG的第k个参数值的类型 (Required)<br>
     * [i][k>=1][2] : 第i个TRS TAG的第k个参数是否必须有 (Required)<br>
     * [i][k>=1][3] : 第i个TRS TAG的第k个参数的描述<br>
     */
    private static final String[][][] TRSTags =
    //===================================================================================================================
    //带"//#"的TR表示不推荐使用的TAG或者参数
    //TAG名字                        参数值类型       是否必须        描述
    //===================================================================================================================
    {{{"Outline"            ,null     , null,    "概览置标，用来显示多条记录的标题等信息"},
      {"channelid"          ,"INT"    , "0" ,    "频道号"},
      {"prepage"            ,"INT"    , "0" ,    "概览分页显示时，每页显示的记录数"},
      {"target"             ,"STRING" , "0" ,    "概览到细览连接的目标帧，如：'_self'或'_blank'"},
      {"dateformat"         ,"STRING" , "0" ,    "概览显示日期字段时，默认的格式（不推荐使用）"},//#
      {"relatechannel"      ,"INT"    , "0" ,    "关联频道号（不推荐使用）"},//#
      {"checkip"            ,"STRING" , "0" ,    "是否进行IP检测，参数值可以为'allow'或'deny'，分别表示检查允许或禁止访问的IP"},
      {"checkcolumn"        ,"STRING" , "0" ,    "权限验证是否在字段级，参数值可以为'yes'或'no'"},
      {"freeaftertag"       ,"STRING" , "0" ,    "置标结束以后是否释放本页面中的结果集合，参数值可以为'yes'或'no'"},
      {"sqlcondition"       ,"STRING" , "0" ,    "附加的检索条件"},
      {"totalrecord"        ,"STRING" , "0" ,    "记录总数，不再是当前结果集的记录总数，可以在外部设置"},
     },
    
    {{"Detail"              ,null     , null,    "细览置标，用来显示一条记录的正文等详细信息"},
     {"channelid"           ,"INT"    , "0" ,    "频道号"},
     {"countcolumn"         ,"STRING" , "0" ,    "记数字段（不推荐使用）"},//#
     {"relationchannelid"   ,"INT"    , "0" ,    "相关频道ID（不推荐使用）"},//#
     {"relationcolumn"      ,"STRING" , "0" ,    "相关字段（不推荐使用）"},//#
     {"target"              ,"STRING" , "0" ,    "细览时显示原文件时的目标帧，如：'_self'或'_blank'"},
     {"dateformat"          ,"STRING" , "0" ,    "日期字段显示时，默认的格式（不推荐使用）"},//#
     {"checkip"             ,"STRING" , "0" ,    "是否进行IP检测，参数值可以为'allow'或'deny'，分别表示检查允许或禁止访问的IP"},
     {"checkcolumn"         ,"STRING" , "0" ,    "权限验证是否在字段级，参数值可以为'yes'或'no'"},
     {"freeaftertag"        ,"STRING" , "0" ,    "置标结束以后是否释放本页面中的结果集合，参数值可以为'yes'或'no'"},
     {"relationcolumnname"  ,"STRING" , "0" ,    "相关字段名"},
     {"relationprimarycolumn","STRING", "0" ,    "频道主键，在生成相关条件时用来进行不等于操作，以便排除本记录"},
     {"relationname"        ,"STRING" , "0" ,    "生成的关联条件保存在request中的名字"},
     {"relationseparator"   ,"STRING" , "0" ,    "多个关键词之间的分割符号，默认为分号"},
     {"relationflag"        ,"STRING" , "0" ,    "多个关键词同时关联的方式，可以设置为'or'或'and'，默认为'or'"},
     {"relationtype"        ,"STRING" , "0" ,    "关联时的方式，目前支持'equals'及'like'，默认是完全匹配'equals'"},
     },

    {{"Record"              ,null     , null,    "记录置标，用来定制在概览中一条记录的显示范围"},
     },

    {{"Column"              ,null     , null,    "字段置标，表示某指定字段的显示"},
     {"name"                ,"STRING" , "1" ,    "字段名"},
     {"cutsize"             ,"INT"    , "0" ,    "字段的截断长度，设置为'0'时表示不截断"},
     {"border"              ,"INT"    , "0" ,    "图片字段边框"},
     {"width"               ,"INT"    , "0" ,    "图片字段宽度"},
     {"height"              ,"INT"    , "0" ,    "图片字段高度"},
     {"showpoint"           ,"STRING" , "0" ,    "是否显示命中点信息，只对TRS频道有效"},
     {"mutil"               ,"INT"    , "0" ,    "原文件字段显示第几个多值"},
     {"dateformat"          ,"STRING" , "0" ,    "日期字段格式"},
     {"page"                ,"INT"    , "0" ,    "是否需要分页显示的字段,参数值可以为'yes'或'no'（不推荐使用）"},//#
     {"encoding"            ,"STRING" , "0" ,    "字段内容是否需要编码，可以设置编码类型，如'GBK'"},
     {"replaceseparator"    ,"STRING" , "0" ,    "字段替换时的分隔符号，默认为分号"},
     {"replacefrom"         ,"STRING" , "0" ,    "字段替换的源字符串"},
     {"replaceto"           ,"STRING" , "0" ,    "字段替换的目的字符串"},
     {"showlink"            ,"STRING" , "0" ,    "是否只显示原文件连接href部分，参数值可以为'yes'或'no'"},
     {"sourcefileshow"      ,"STRING" , "0" ,    "判断是否有原文件字段时显示的提示信息，默认为'包含原文件'"},
     {"sourcefilelink"      ,"STRING" , "0" ,    "显示原文件字段连接时显示的信息，默认为'显示原文件'"},
     {"target"              ,"STRING" , "0" ,    "原文件字段连接的目标帧,如：'_self'或'_blank'"},
     {"hrefextension"       ,"STRING" , "0" ,    "显示原文件字段连接时的提示信息，如：title='点击显示原文件'"},
     {"wcmhtml"             ,"STRING" , "0" ,    "是否WCM的HTML字段，需要进行图片连接替换，只对WCM频道有效，参数值可以为'yes'或'no'"},
     {"checkip"             ,"STRING" , "0" ,    "是否进行IP检测,参数值可以为'yes'或'no'"},
     {"checkgrant"          ,"STRING" , "0" ,    "是否需要权限验证，参数值可以为'yes'或'no'"},
     {"sourcepage"          ,"STRING" , "0" ,    "原文件所在页数字段名，用于PDF显示是指定页面"},
     {"addlink"             ,"STRING" , "0" ,    "是否在命中点上添加跳转"},
     {"linkformat"          ,"STRING" , "0" ,    "命中点上跳转连接的格式"},
     {"displayname"         ,"STRING" , "0" ,    "字段的name属性指定的是否是字段显示名，用于统一不同频道在一个置标中显示,设置为'yes'时指定为字段显示"},
     {"judgeexist"          ,"STRING" , "0" ,    "是否判断原文件存在，参数值可以为'yes'或'no'"},
     {"inexistentshow"      ,"STRING" , "0" ,    "文件不存在时的提示，默认为'原文件不存在'"},
     {"download"            ,"STRING" , "0" ,    "原文件是否直接进行下载，而不是由浏览器蓝判断，参数值可以为'yes'或'no'"},
     {"wcmpicshowlink"      ,"STRING" , "0" ,    "显示图片文件字段时，只显示连接，参数值可以为'yes'或'no'"},
     {"wcmaffixid"          ,"INT"    , "0" ,    "WCM附件字段的顺序号，用来指定显示特定的WCM附件"},
     {"cutaddpoints"        ,"STRING" , "0" ,    "字段截断时是否添加省略号，参数值可以为'yes'或'no'"},
     {"requestid"           ,"STRING" , "0" ,    "字段值保存在request中的名字"},
     },

    {{"OutlineBar"          ,null     , null,    "概览时上下页面导航置标"},
     {"type"                ,"STRING" , "0" ,    "概览导航类型"},
     {"icon"                ,"STRING" , "0" ,    "概览导航是否为图片方式，，参数值可以为'yes'或'no'"},
     {"target"              ,"STRING" , "0" ,    "概览导航翻页是的目标帧，默认是'_self'"},
     {"source"              ,"STRING" , "0" ,    "图片名或文字源，用来设置导航的显示部分"},
     {"pages"               ,"INT"    , "0" ,    "导航条中页面数"},
     {"prepage"             ,"INT"    , "0" ,    "每个概览显示的记录数，在这里设置需要和Outline置标中一致"},
     {"channelid"           ,"INT"    , "0" ,    "频道号"},
     {"bigpage"             ,"STRING" , "0" ,    "是否一次翻一批页面，参数值可以为'yes'或'no'"},
     {"checkcolumn"         ,"STRING" , "0" ,    "权限验证是否在字段级"},
     {"totalrecord"         ,"STRING" , "0" ,    "记录总数，不再是当前结果集的记录总数，可以在外部设置"},
     {"zeroshow"            ,"STRING" , "0" ,    "当只存在一页的时候是否显示导航"},
     {"hrefadded"           ,"STRING" , "0" ,    "连接的扩展部分"},
     {"turntype"            ,"STRING" , "0" ,    "翻页时使用的方式"},
     },
     
     {{"DetailBar"          ,null     , null,    "细览时上下记录导航置标"},
     {"type"                ,"STRING" , "0" ,    "细览导航类型"},
     {"icon"                ,"STRING" , "0" ,    "细览导航是否为图片方式，，参数值可以为'yes'或'no'"},
     {"target"              ,"STRING" , "0" ,    "细览导航翻页是的目标帧，默认是'_self'"},
     {"source"              ,"STRING" , "0" ,    "图片名或文字源，用来设置导航的显示部分"},
     {"channelid"           ,"INT"    , "0" ,    "频道号"},
     {"checkcolumn"         ,"STRING" , "0" ,    "权限验证是否在字段级"},
     {"printaction"         ,"STRING" , "0" ,    "打印目标页面，默认为print.jsp"},
     {"mailaction"          ,"STRING" , "0" ,    "推荐目标页面，默认为mail.jsp"},
     {"downloadzip"         ,"STRING" , "0" ,    "下载操作时是否打包成zip文件再进行下载，参数值可以为'yes'或'no'"},
     {"hrefadded"           ,"STRING" , "0" ,    "连接的扩展部分"},
     },
     
     {{"SearchReport"       ,null     , null,    "检索报告置标，用以控制检索结果提示的显示"},
      {"type"               ,"STRING" , "0" ,    "报告类型"},
      {"encoding"           ,"STRING" , "0" ,    "报告的内容是否进行编码，可以设置编码类型，如'GBK'"},
      {"prepage"            ,"INT"    , "0" ,    "每个概览显示的记录数，在这里设置需要和Outline置标中一致，从而避免检索报告提示的页面数量错误"},
      {"channelid"          ,"INT"    , "0" ,    "频道号"},
      {"action"             ,"STRING" , "0" ,    "显示费用时指定操作的参数，目前可以指定'detail'、'download'、'sourcefile'（不推荐使用）"},
      {"checkcolumn"        ,"STRING" , "0" ,    "权限验证是否在字段级，参数值可以为'yes'或'no'"},
     },

    {{"Tree"                ,null     , null,    "导航树显示置标"},
     {"type"                ,"STRING" , "0" ,    "导航数类型，目前只支持静态树'stree'（不推荐使用）"},
     {"initlayer"           ,"INT"    , "0" ,    "初始展开层次，默认为'2'"},
     {"root"                ,"INT"    , "0" ,    "根节点ID"},
     {"target"              ,"STRING" , "0" ,    "节点连接的目标帧"},
     {"roottitle"           ,"STRING" , "0" ,    "根节点显示的标题"},
     {"itemformat"          ,"STRING" , "0" ,    "导航树上节点显示时的格式"},
     },
     
    };
    /** 保存所有TRSTag对象的表 **/
    static Hashtable h_TRSTags = TRSTagInit();

    /** 初始化表：将TRSTags的内容Copy到h_TRSTags中 **/
    public static Hashtable TRSTagInit() {
        // Tags are stored under their name, so a later block with the same name would replace an
        // earlier one; the eight names in the table are all distinct.
        Hashtable h = new Hashtable();
        // Holds the parsed "required" column; it is declared outside the loops and reassigned for
        // every parameter row.
        int t = 0;
        // Any exception stops the whole build, and the method returns only the tags stored before
        // the failure.
        try {
            for (int i = 0; i < TRSTags.length; ++i) {
                TRSTag tag = new TRSTag();
                for (int j = 0; j < TRSTags[i].length; ++j) {
                    // Row 0 is the tag header; only columns 0 and 3 are read, and its null type
                    // and required columns are ignored.
                    if (j == 0) { // TRS TAG 的名字，数组部分的第一个
                        if (TRSTags[i][j][0] != null) {
                            tag.setTagName(TRSTags[i][j][0]);
                        }
                        if (TRSTags[i][j][3] != null) {
                            tag.setMemo(TRSTags[i][j][3]); 
                        }
                    }
                    else {
                        // Every later row becomes one attribute, inserted in the order the rows
                        // appear in the table.
                        TRSTagAttribute param = new TRSTagAttribute();
                        if (TRSTags[i][j][0] != null) {
                            param.setName(TRSTags[i][j][0]);
                        }
                        // setType(1) is called only for "INT"; "STRING" or null makes no setType
                        // call, so the attribute keeps its own default type.
                        if (TRSTags[i][j][1] !=null && TRSTags[i][j][1].equals("INT")) { 
                            param.setType(1);
                        }
                        if (TRSTags[i][j][2] != null) {
                            try {
                                // "1" parses to 1 and "0" to 0; a non-numeric entry is treated as
                                // 0, that is, not required.
                                t = Integer.parseInt(TRSTags[i][j][2]);
                            } catch (NumberFormatException ne) { // 不可能
                                t = 0; 
                            }
                            // Only exactly 1 marks a parameter as required, e.g. the "name" row of
                            // Column.
                            if (t == 1) {
                                param.setIfNeed(true);
                            }
                        }
                        if (TRSTags[i][j][3] != null) {
                            param.setMemo(TRSTags[i][j][3]);
                        }
                        tag.insertAttribute(param);
                    }
                }
                // A tag whose name is the empty string is built but never stored, so getTag cannot
                // find it.
                if (!tag.getTagName().equals("")) { // 不应该有TAG name为空的
                    h.put(tag.getTagName(), tag);
                }
            }
        } catch (Exception e) { // 忽略异常，返回已经加入的置标
        }
        return h;
    }

    /** 返回目前TRS TAG的总数 **/
    public int getTagSize() throws WASException {
        // Throws rather than returning 0 when the table reference is null.
        if (h_TRSTags == null) {
            throw new WASException("XXX#置标对象表为空#MapTRSTag.getTagSize#");
        }
        return h_TRSTags.size();
    }

    /** 获得所有的TRS Tag的名字的枚举形式 **/
    public Enumeration getTagNames() throws WASException {
        if (h_TRSTags == null) {
            throw new WASException("XXX#置标对象表为空#MapTRSTag.getTagNames#");
        }
        // Keys come out in Hashtable order, not in the order of the definition table.
        return h_TRSTags.keys();
    }

    /** 根据置标名字获得置标对象
        * @return: TRSTag 置标对象 **/
    public static TRSTag getTag(String tagName) 
        throws WASException
    {
        // A null name is rejected here, before the table is consulted.
        if (tagName == null) {
            throw new WASException("XXX#置标名为空#MapTRSTag.getTag#");
        }
        if (h_TRSTags == null) {
            throw new WASException("XXX#参数对象表为空#MapTRSTag.getAttribute#");
        }
        // An unknown name returns null rather than throwing; the match is exact, so "outline" does
        // not find "Outline".
        return ((TRSTag)h_TRSTags.get(tagName));
    }

        /** 获得所有的TRS Tag数组形式，没有置标时返回null **/
    public TRSTag[] getAllTags()
        throws WASException
    {
        if (h_TRSTags == null) {
            throw new WASException("XXX#置标对象表为空#MapTRSTag.getAllTags#");
        }
        try {
            // Collects each stored tag by walking the keys and fetching each value; the resulting
            // order is the Hashtable's.
            Vector vector = new Vector();
            Enumeration enumer = h_TRSTags.keys();
            while (enumer.hasMoreElements()) {
                String name = (String)enumer.nextElement();
                vector.add((TRSTag)h_TRSTags.get(name));
            }
            // An empty table yields null, not a zero-length array, so callers must test for null.
            if (vector.size() == 0) {
                return null;
            }
            else {
                TRSTag[] tt = new TRSTag[vector.size()];
                vector.copyInto(tt);
                return tt;
            }
        } catch (Exception e) {
            // Any unexpected failure is rethrown as WASException, with the cause's message
            // appended.
            throw new WASException("XXX#获得所有的置标对象时出现异常#MapTRSTag.getAllTags#"+e.getMessage());
        }
    }

    
    /** 判断置标信息串是否合法：置标名必须存在，每个参数名和值都必须合法
        * 例如str = "Outline   prepage = '2' channelid  = '20'"
        * 如果不合法就抛出WASException **/
    public static void ifLegal(String str) 
        throws WASException 
    {
        // Both null checks run before parsing, so an empty input and an empty table fail with
        // distinct messages.
        if (str == null) {
            throw new WASException("XXX#置标信息串为空#MapTRSTag.ifLegal#");
        }
        if (h_TRSTags == null) {
            throw new WASException("XXX#参数对象表为空#MapTRSTag.getAttribute#");
        }
        try {

            // Receives parameter name to value pairs from getTagFromStr; the name is returned
            // separately.
            Hashtable h = new Hashtable();
            String tagName = getTagFromStr(str, h);
            // tagName is never null here, because getTagFromStr always returns a substring, so
            // getTag's own null check cannot fire.
            TRSTag tag = getTag(tagName);
            // An unknown tag name is rejected before any parameter is examined.
            if (tag == null) {
                throw new WASException("XXX#非法的置标'"+tagName+"'#MapTRSTag.getAttribute#");
            }
            // Parameters are checked in Hashtable order, so when several are bad, which error is
            // reported first is not fixed by their position in the string.
            Enumeration enumer = h.keys();
            // 判断得到的参数的名字和值的合法性
            while (enumer.hasMoreElements()) {
                String key = (String)enumer.nextElement();
                String value = (String)h.get(key);
                // A parameter name the tag does not define is an error; a defined name passes its
                // raw string value to the attribute's validate.
                TRSTagAttribute param = tag.getAttribute(key);
                if (param == null) {
                    throw new WASException("XXX#置标'"+tagName+"'中出现非法参数'"+key+"'#MapTRSTag.getAttribute#");
                }
                // 判断参数的合法性
                param.validate(value);
            }
        } catch (WASException e) {
            // WASException is rethrown unchanged so that the specific messages from parsing,
            // lookup and validate reach the caller without a generic wrapper.
            throw e;
        } catch (Exception e) {
            // Other runtime failures are wrapped with the message of the original exception
            // appended.
            throw new WASException("XXX#判断置标信息串是否合法时出现异常#MapTRSTag.ifLegal#"+e.getMessage());
        }
    }
    
    /** 根据一个代表置标的字符串，获得置标名字，并且取得参数和值的列表 
        * @param: str 置标信息串
        * @param: h 里面保存参数和值的对应关系 **/
    public static String getTagFromStr(String str, Hashtable h) 
        throws WASException
    {
        // Both arguments are required; h is filled in place and is not cleared first, so earlier
        // entries in it survive.
        if (str == null) {
            throw new WASException("XXX#置标信息串为空#MapTRSTag.getTagFromStr#");
        }
        if (h == null) {
            throw new WASException("XXX#置标参数的Hashtable为空#MapTRSTag.getTagFromStr#");
        }
        try {
            String name = "";
            int p = 0; // 从左边开始，第一个有效的字符或者串停止的地方
            char x = ' '; // 如果是"和'则代表下一个值将以它们为界线
            /* 将置标去掉前面多余的空格 */
            for (p = 0; p < str.length() && str.charAt(p) == ' '; ++p);
            // Only the space character counts as blank, so an empty or all-space string fails
            // here, while tabs or newlines would be taken as part of the name.
            if (p == str.length()) {
                throw new WASException("XXX#空置标串#MapTRSTag.getTagFromStr#");
            }

            /* --------------------- 置标名字 ----------------------------- */
            int head = p;
            // The name runs to the first space. For "Outline   prepage = '2' channelid  = '20'"
            // the name is "Outline", and p stops at the space after it.
            for (; p < str.length() && str.charAt(p) != ' '; ++p); // 先找到第一个空白,即置标名字
            name = str.substring(head, p);
            
            /* --------------------- 所有参数和值 -------------------------*/
            /* 在名字之后依次解析 参数名=值 的对 */
            while(p < str.length()) {
                // Skips the spaces before the next parameter; trailing spaces therefore end the
                // parse normally instead of raising an error.
                for (; p < str.length() && str.charAt(p) == ' '; ++p);
                if (p == str.length()) { // 结束
                    break;
               }
                // 下面找出置标的参数名字，必须合法
                head = p;
                // The parameter name ends at a space or '=', so both "prepage='2'" and "prepage =
                // '2'" yield "prepage".
                for (; p<str.length() && (str.charAt(p) != ' ' && str.charAt(p) != '='); ++p);
                // A bare word at the end, such as "Outline foo", has no '=' and is reported as a
                // parameter without a value.
                if (p == str.length()) {
                    throw new WASException("XXX#参数'"+str.substring(head, p)+"'没有设置参数值#MapTRSTag.getTagFromStr#"); 
                }
                String param = str.substring(head, p);
                // Moves on to the '='; any text between the name and '=' is passed over without
                // being stored.
                for (; p<str.length() && str.charAt(p) != '='; ++p);
                if (p == str.length()) {
                    throw new WASException("XXX#参数'"+param+"'没有设置参数值#MapTRSTag.getTagFromStr#"); 
                }
                //找到'='后开始找参数的值
                ++p;
                // Spaces after '=' are skipped, so in the example p lands on the opening quote of
                // '2'.
                for (; p < str.length() && str.charAt(p) == ' '; ++p);
                if (p == str.length()) {
                    throw new WASException("XXX#参数'"+param+"'没有设置参数值#MapTRSTag.getTagFromStr#"); 
                }
                // 参数值可以用'或者"括起来，也可以不带引号
                if ((str.charAt(p) == '\'') || (str.charAt(p) == '\"')) {
                    // The opening quote becomes the terminator, so the value runs to the same kind
                    // of quote; the other quote kind may appear inside the value, e.g. 'say "hi"'.
                    x = str.charAt(p);
                    ++p;
                } 
                else {
                    // An unquoted value ends at the next space, so it cannot contain spaces.
                    x = ' ';
                }
                head = p; // head, tail分别是值的开始和结束
                // Scans to the terminator; for '2' this leaves head at '2' and p at the closing
                // quote, so the value extracted is "2".
                for (; p < str.length() && str.charAt(p) != x; ++p);
                // tail is exclusive; a quoted empty value such as '' gives head equal to tail and
                // the value "".
                int tail = p;
                // 如果字符检查到了结束，认为值为不带""的，但是此时如果x不等于空，说明原来的值
                //是用"或者'作为界线的
                if (p == str.length()) {
                    // Reaching the end is accepted for an unquoted value, which is the last one in
                    // the string, but an unclosed quote raises an error.
                    if (x != ' ') {
                        throw new WASException("XXX#参数'" + param + "'的值使用的引号" + x + "没有匹配#MapTRSTag.getTagFromStr#");
                    }
                } 
                else { // 字符没有结束，可能用""或者''作为界线
                    // When a value is quoted, p is moved past the closing quote so the next round
                    // begins just after it. Unquoted values need no step, because p already rests
                    // on the space that ended them.
                    if (x != ' ') { // 向右进一格，跳过结束的引号
                        ++p;
                    }
                }
                // 将该参数名和值存入hashtable中
                h.put(param, str.substring(head, tail));
            }
            // In the example h now holds prepage=2 and channelid=20. A parameter repeated in the
            // string keeps only its last value, because put replaces the earlier one.
            return name;
        } catch (WASException e) {
            throw e;
        } catch (Exception e) {
            // Unexpected runtime errors during scanning are wrapped, with the original message
            // appended, so callers see only WASException.
            throw new WASException("XXX#获得置标信息串中的置标名时出现异常#MapTRSTag.getTagFromStr#"+e.getMessage());
        }
    }

}
