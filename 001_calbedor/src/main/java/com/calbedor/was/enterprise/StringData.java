/*
 * Holds only static constant tables for the admin web pages, with no methods, so all behaviour
 * lies with the code that reads them. The quick-link table pairs each label with a link target, an
 * icon file and a help text. The two column tables describe, for six object kinds in one fixed
 * order (databases, views, dictionaries, user groups, users, data formats), which list columns
 * exist and how they are shown. An index into OL_COLUMNS_DEFINE and the same index into
 * OL_COLUMNS_DEFAULT therefore pick the same object kind. Each array is shared through its static
 * field, and final fixes only the reference, so writing an element changes it for every reader.
 */
package com.calbedor.was.enterprise;

/**
 * Has no constructor, instance fields or methods of its own; callers use only the static fields.
 */
public class StringData
{
    /**
     * Thirty-three upper-case format names kept in ascending string order; digits sort before
     * letters, so MP3 and MP4 come before MPEG, and WP comes before WPS. Nothing in this class
     * relies on that order.
     */
    public static final String[] FORMAT_SYSTEMDEFAULT = new String[] { "AUDIO", "AVI", "BIT", "BMP", "CDA", "DOCS", "GIF", "HTML", "IMAGE", "JPEG", "MIDI", "MP3", "MP4", "MPEG", "PCX", "PDF", "PPT", "PS", "RAR", "RTF", "S2", "TAR", "TEXT", "TIF", "VIDEO", "WAVE", "WORD", "WP", "WPS", "WS", "XCL", "XML", "ZIP" };
    
    /**
     * Absolute path that starts with a slash and names a JSP page, with no host or query part.
     */
    public static final String LOGIN_URL = "/admin/index.jsp";
    
	/**
	 * Each row has four strings: label, link target, icon file name and description. Targets take
	 * three shapes. The first is a javascript: call to openModalWin with an empty first argument,
	 * a relative eobject URL, two numbers and a window title. The second is a plain relative URL.
	 * The third is "#", used by the last two rows. Object URLs use act=crt with step=1 to create,
	 * or act=imp and act=exp to import and export, with objtype set to DataBase, View, Dic, Group,
	 * User or Format. Only the database and view create links add firstvisit=1. The history link
	 * keeps a literal {sessionid} token that nothing here fills in.
	 */
	public static final String[][] QUICK_LINKS = new String[][] {
        { "新建数据库", "javascript:openModalWin('','eobject?act=crt&objtype=DataBase&step=1&firstvisit=1',650,450,'新建数据库')",
          "addobj.png", "在TRS server上创建新的数据库，并为其设定属性和字段。" },
        { "新建视图", "javascript:openModalWin('','eobject?act=crt&objtype=View&step=1&firstvisit=1',650,480,'新建视图')",
          "addobj.png", "在TRS server上创建新的视图，并为其设定属性和字段" },
        { "新建词典", "javascript:openModalWin('','eobject?act=crt&objtype=Dic&step=1',500,360,'新建词典')", "addobj.png",
          "在TRS server上创建新的词典，并为其设定属性" },
        { "新建用户组", "javascript:openModalWin('','eobject?act=crt&objtype=Group&step=1',600,400,'新建用户组')",
          "addobj.png", "在TRS server上创建新的用户组，并为其设定属性" },
        { "新建用户", "javascript:openModalWin('','eobject?act=crt&objtype=User&step=1',500,420,'新建用户')", "addobj.png",
          "在TRS server上创建新的用户，并为其设定属性" },
        { "新建数据格式", "javascript:openModalWin('','eobject?act=crt&objtype=Format&step=1',500,235,'新建数据格式')",
          "addobj.png", "在TRS server上创建新的数据格式，并为其设定属性" },
        { "导入数据库结构", "javascript:openModalWin('','eobject?act=imp&objtype=DataBase',650,438,'导入数据库')", "ql_import.png",
          "导入数据库结构，导入文件格式为.tof。导入内容包括数据库的各项属性、字段结构等信息。"},
        { "导出数据库结构", "javascript:openModalWin('','eobject?act=exp&objtype=DataBase',650,340,'导出数据库')", "ql_export.png",
          "导出数据库结构，将其保存在格式为.tof的文件中。导出内容包括数据库的各项属性、字段结构等信息。"},  
        { "导入视图结构", "javascript:openModalWin('','eobject?act=imp&objtype=View',650,438,'导入视图')", "ql_import.png",
          "导入视图结构，导入文件格式为.tof。导入内容包括视图的各项属性、字段结构等信息。"},
        { "导出视图结构", "javascript:openModalWin('','eobject?act=exp&objtype=View',650,340,'导出视图')", "ql_export.png",
          "导出视图结构，将其保存在格式为.tof的文件中。导出内容包括视图的各项属性、字段结构等信息。"}, 
        { "导入词典结构", "javascript:openModalWin('','eobject?act=imp&objtype=Dic',650,438,'导入词典')", "ql_import.png",
          "导入词典结构，导入文件格式为.tof。导入内容包括词典的各项属性信息。"},
        { "导出词典结构", "javascript:openModalWin('','eobject?act=exp&objtype=Dic',650,340,'导出词典')", "ql_export.png",
          "导出视图结构，将其保存在格式为.tof的文件中。导出内容包括视图的各项属性、字段结构等信息。"},   
        { "导入用户组", "javascript:openModalWin('','eobject?act=imp&objtype=Group',650,438,'导入用户组')", "ql_import.png",
          "导入用户及用户组，导入文件格式为.tof。导入内容包括用户及用户组的各项属性、用户所属用户组等信息。"},
        { "导出用户组", "javascript:openModalWin('','eobject?act=exp&objtype=Group',650,340,'导出用户组')", "ql_export.png",
          "导出用户及用户组，将其保存在格式为.tof的文件中。导出内容包括用户及用户组的各项属性、用户所属用户组等信息。"},  
        { "导入用户", "javascript:openModalWin('','eobject?act=imp&objtype=User',650,438,'导入用户')", "ql_import.png",
          "导入用户及用户组，导入文件格式为.tof。导入内容包括用户及用户组的各项属性、用户所属用户组等信息。"},
        { "导出用户", "javascript:openModalWin('','eobject?act=exp&objtype=User',650,340,'导出用户')", "ql_export.png",
          "导出用户及用户组，将其保存在格式为.tof的文件中。导出内容包括用户及用户组的各项属性、用户所属用户组等信息。"},                          
        { "导入数据格式", "javascript:openModalWin('','eobject?act=imp&objtype=Format',650,438,'导入数据格式')", "ql_import.png",
          "导入由用户创建的数据格式，导入文件格式为.tof。导入内容包括数据格式的各项属性信息。"},
        { "导出数据格式", "javascript:openModalWin('','eobject?act=exp&objtype=Format',650,340,'导出数据格式')" , "ql_export.png",
          "导出由用户创建的数据格式，将其保存在格式为.tof的文件中。导出内容包括数据格式的各项属性信息。"},  
        { "上传表单", "../admin/form/form_manager.jsp?option=new", "ql_frmadd.png",
        	"将表单文件上传至WAS服务器，并为其设定各项属性"},
        { "维护表单", "../admin/form/form_manager.jsp", "ql_form.png", "对WAS服务器中的表单进行各项操作，如修改属性、绑定字段、预览、生成细揽模板等。"},
        	
        { "我的检索历史", "esearch?sessionid={sessionid}&act=hist", "ql_schhist.png",
          "详细列出用户的检索历史记录。用户可以通过历史记录重新检索，或在历史记录的基础上修改进行新的检索。" },
        { "高级搜索", "javascript:advSch()", "ql_advsch.png",
          "为检索提供高级选项。用户可通过对各种选项加以限制，进行更精确、更有针对性的检索。" },
        { "页面设置", "eobject?act=cu", "searchindex.png", "当前用户的个人参数设置。" },
        { "修改密码", "javascript:openModalWin('','changepassword.jsp',320,225,'修改密码')", "ql_chgpwd.png",
          "修改当前TRS用户密码" },
        { "服务器配置", "eobject?act=sys&exec=pconf", "ql_svcfg.png",
          "查询和修改TRS server的系统配置属性。只有超级用户（SYSTEM）才可执行修改操作。" },
        { "知识词典", "eobject?act=sys&exec=pkass", "ql_knowacc.png",
          "查询和修改TRS server的系统语言环境和词典设置。只有超级用户（SYSTEM）才可执行修改操作" },
        { "索引维护", "eobject?act=sys&exec=pindex", "ql_iedit.png",
          "对选定数据库/自动模式视图的索引进行创建、删除或验证操作。操作用户必须为DBA用户、或拥有者所在组的GDA用户、或对象的拥有者，或对所选对象有Index权限。" },
        { "优化数据", "eobject?act=sys&exec=popti", "ql_opti.png",
          "对数据文件和索引文件进行优化重组，以达到提高检索速度和提高存储空间利用率的目的，一般在数据装载结束或进行数据库维护操作之后进行。"
                  + "操作用户必须为DBA用户、或拥有者所在组的GDA用户、或为所选对象的拥有者，或对所选数据库有Index权限。" },
        { "系统属性", "help/systeminfo.jsp", "ql_sysinfo.png", "WAS服务器系统属性" },
        { "关于WAS", "#", "ql_about.png", "关于WAS5.0的说明" },
        { "问题反馈", "#", "ql_fd.png", "查询WAS用户反馈信息" }};
    

    /**
     * Six blocks, one per object kind in the class's fixed order; each column is seven strings:
     * header text, field key, a flag, a sortable flag, a sort hint, a width number and an
     * alignment of left, center or right. The sortable flag is "true" exactly where the hint is
     * non-empty; ALIAS, SUFFIX and COMMENT have "false" and an empty hint. The third string is
     * "true" only for COLUMNNUM, RECORDNUM, DATABASENUM, PUBLIC, MAXHISTSTEPS, MAXDOWNLOAD and
     * SECURITYCODE. Blocks hold 9, 9, 10, 4, 9 and 5 columns, so readers must use each block's own
     * length.
     */
    public static final String[][][] OL_COLUMNS_DEFINE = new String[][][] {
	{ {"数据库名", "NAME", "false", "true", "按数据库名排序", "260", "center" }, 
	  {"拥有者", "OWNER", "false", "true", "按拥有者排序", "130", "center" },
	  {"创建时间", "CREATEDATE", "false", "true", "按创建时间排序", "120", "center" },
	  {"修改时间", "UPDATEDATE", "false", "true", "按最后修改时间排序", "120", "center" },
	  {"字段数", "COLUMNNUM", "true", "true", "按字段数排序", "60", "right" },
	  {"记录数", "RECORDNUM", "true", "true", "按记录数排序", "65", "right" },
	  {"公共权限", "PUBLIC", "true", "true", "按公共访问权限排序", "70", "center" }, 
	  {"别名列表", "ALIAS", "false", "false", "", "150", "left" },
	  {"说明", "COMMENT", "false", "false", "", "200", "left" }, },

	{ {"视图名", "NAME", "false", "true", "按视图名排序", "260", "center" },
	  {"拥有者", "OWNER", "false", "true", "按拥有者排序", "130", "center" }, 
	  {"创建时间", "CREATEDATE", "false", "true", "按创建时间排序", "120", "center" },
	  {"修改时间", "UPDATEDATE", "false", "true", "按最后修改时间排序", "120", "center" },
	  {"字段数", "COLUMNNUM", "true", "true", "按字段数排序", "60", "right" },
	  {"数据库数", "DATABASENUM", "true", "true", "按数据库数排序", "65", "right" },
	  {"公共权限", "PUBLIC", "true", "true", "按公共访问权限排序", "70", "center" },
	  {"别名列表", "ALIAS", "false", "false", "", "150", "left" },
	  {"说明", "COMMENT", "false", "false", "", "200", "left" }, 	},

	{ {"词典名", "NAME", "false", "true", "按词典名排序", "260", "center" }, 
	  {"拥有者", "OWNER", "false", "true", "按拥有者排序", "130", "center" },
	  {"词典类型", "TYPE", "false", "true", "按词典类型排序", "120", "center" }, 
	  {"创建时间", "CREATEDATE", "false", "true", "按创建时间排序", "120", "center" },
	  {"修改时间", "UPDATEDATE", "false", "true", "按最后修改时间排序", "120", "center" },
      {"字段数", "COLUMNNUM", "true", "true", "按字段数排序", "60", "right" },
	  {"记录数", "RECORDNUM", "true", "true", "按记录数排序", "65", "right" },
	  {"公共权限", "PUBLIC", "true", "true", "按公共访问权限排序", "70", "center" },
	  {"别名列表", "ALIAS", "false", "false", "", "150", "left" },
	  {"说明", "COMMENT", "false", "false", "", "200", "left" }, },

    { {"用户组名", "NAME", "false", "true", "按用户组名排序", "260", "center" },
	  {"创建时间", "CREATEDATE", "false", "true", "按创建时间排序", "160", "center" }, 
	  {"修改时间", "UPDATEDATE", "false", "true", "按最后修改时间排序", "160", "center" }, 
	  {"说明", "COMMENT", "false", "false", "", "200", "left" }, }, 

	{{"用户名", "NAME", "false", "true", "按用户名排序", "260", "center" },
	 {"权限级别", "TYPE", "false", "true", "按用户权限级别排序", "120", "center" }, 
	 {"所在组", "GROUP", "false", "true", "按所属用户组排序", "130", "center" },
	 {"创建时间", "CREATEDATE", "false", "true", "按创建时间排序", "120", "center" },
	 {"修改时间", "UPDATEDATE", "false", "true", "按最后修改时间排序", "120", "center" },
	 {"最大检索", "MAXHISTSTEPS", "true", "true", "按用户缺省的最大检索历史步数排序", "70", "center" },
	 {"最大下载", "MAXDOWNLOAD", "true", "true", "按用户缺省的最大下载记录数排序", "70", "center" },
	 {"密级", "SECURITYCODE", "true", "true", "按用户的安全控制级别排序", "60", "center" },
	 {"说明", "COMMENT", "false", "false", "", "200", "left" }, },

	{ {"数据格式名", "NAME", "false", "true", "按数据格式名排序", "260", "center"},
	  {"所属分类", "CLASS", "false", "true", "按所属分类排序", "130", "center"},
	  {"后缀列表", "SUFFIX", "false", "false", "", "150", "left"},
	  {"压缩开关", "COMPRESS", "false", "true", "按是否需要进行无损压缩排序", "70", "center" },
	  {"说明", "COMMENT", "false", "false", "", "200", "left" }, },	};
	  
	/**
	 * The same seven fields as OL_COLUMNS_DEFINE, flattened into one string per object kind in the
	 * same order, with commas between fields and semicolons between columns and no trailing
	 * semicolon. An empty hint leaves two adjacent commas: splitting
	 * "说明,COMMENT,false,false,,200,left" on commas yields seven tokens, the fifth empty, because
	 * String.split drops only trailing empty tokens. Each string holds a subset of its kind's
	 * columns, and order or attributes can differ from the full table. The user string lists GROUP
	 * before TYPE, the view string gives DATABASENUM width 70 against 65, and the format string
	 * aligns SUFFIX center against left.
	 */
	public static final String[] OL_COLUMNS_DEFAULT = new String[] {
		"数据库名,NAME,false,true,按数据库名排序,260,center;"
		+ "拥有者,OWNER,false,true,按拥有者排序,130,center;"
		+ "创建时间,CREATEDATE,false,true,按创建时间排序,120,center;"
		+ "字段数,COLUMNNUM,true,true,按字段数排序,60,right;"
		+ "记录数,RECORDNUM,true,true,按记录数排序,65,right;"		
		+ "说明,COMMENT,false,false,,200,left",
		"视图名,NAME,false,true,按视图名排序,260,center;"
		+ "拥有者,OWNER,false,true,按拥有者排序,130,center;"
		+ "创建时间,CREATEDATE,false,true,按创建时间排序,120,center;"
		+ "字段数,COLUMNNUM,true,true,按字段数排序,60,right;"
		+ "数据库数,DATABASENUM,true,true,按数据库数排序,70,right;"
		+ "说明,COMMENT,false,false,,200,left",
		"词典名,NAME,false,true,按词典名排序,260,center;"
		+ "拥有者,OWNER,false,true,按拥有者排序,130,center;"
		+ "创建时间,CREATEDATE,false,true,按创建时间排序,120,center;"
		+ "字段数,COLUMNNUM,true,true,按字段数排序,60,right;"
		+ "记录数,RECORDNUM,true,true,按记录数排序,65,right;"
		+ "说明,COMMENT,false,false,,200,left",
		"用户组名,NAME,false,true,按用户组名排序,260,center;"
		+ "创建时间,CREATEDATE,false,true,按创建时间排序,160,center;"
		+ "说明,COMMENT,false,false,,200,left",
		"用户名,NAME,false,true,按用户名排序,260,center;"
		+ "所在组,GROUP,false,true,按所属用户组排序,130,center;"
		+ "权限级别,TYPE,false,true,按用户权限级别排序,120,center;"
		+ "创建时间,CREATEDATE,false,true,按创建时间排序,120,center;"
		+ "说明,COMMENT,false,false,,200,left",
		"数据格式名,NAME,false,true,按数据格式名排序,260,center;"
		+ "所属分类,CLASS,false,true,按所属分类排序,130,center;"
		+ "后缀列表,SUFFIX,false,false,,150,center;"
		+ "说明,COMMENT,false,false,,200,left",				
	};
}
