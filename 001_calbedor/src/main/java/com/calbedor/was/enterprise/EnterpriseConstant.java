/*
 * Compile-time constants for the enterprise module: bit flags for config value types, array
 * indexes for object info fields, object list defaults and display modes, search option slots,
 * history record slots, separators, user right codes and hit-word markers. Since they are static
 * final primitives and strings, callers inline the values, so changing one requires recompiling
 * the code that uses it.
 */
package com.calbedor.was.enterprise;

public class EnterpriseConstant {
	// 对象变更配置类型
	public final static int CONFIG_BOOLEAN = 1;// 布尔型
	/**
	 * The config types are distinct bits (1, 2, 4, 8), so they can be OR-combined and tested with
	 * &; CONFIG_INT | CONFIG_STRING is 6.
	 */
	public final static int CONFIG_INT 		 = 1 << 1; // 数值型
	public final static int CONFIG_STRING  = 1 << 2; // 字符串
	public final static int CONFIG_KNOWASS = 1 << 3; // 关联

	// 对象信息配置在字符串数组中的位置
	public final static int TOM_STRING_NAME 				 = 0; // 对象的名称
	public final static int TOM_STRING_OWNER				 = 1; // 所有者
	public final static int TOM_STRING_TYPENAME			 = 2; // 对象类型名称
	public final static int TOM_STRING_COMMENT			 = 3; // 对象的说明
	public final static int TOM_STRING_CREATEDATE		 = 4; // 对象的创建日期
	public final static int TOM_STRING_UPDATEDATE		 = 5; // 最后修改时间
	public final static int TOM_STRING_ESPECIALINFO	 = 6; // 对象的附加信息
	public final static int TOM_STRING_ALIAS				 = 7; // 静态表名别名
	public final static int TOM_STRING_FIRSTTEXTCOL	 = 8; // 第一个文本字段名
	public final static int TOM_STRING_DATAPATH			 = 9; // 数据路径
	public final static int TOM_STRING_DATAHOST			 = 10; // 数据库IP
	public final static int TOM_STRING_LOCKOWNER		 = 11; // 锁定者
	public final static int TOM_STRING_SEGMENTDIC 	 = 12; // 对象使用的切词词典
	public final static int TOM_STRING_SEGMENTDICEX	 = 13; // 对象使用的切词词典扩展
	public final static int TOM_STRING_STOPDIC			 = 14; // 对象使用的禁用词典
	public final static int TOM_STRING_STOPDICEX		 = 15; // 对象使用的禁用词典扩展
	public final static int TOM_STRING_SPARSEDIC		 = 16; // 对象使用的稀疏词词典
	public final static int TOM_STRING_CONDITION		 = 17; // 库中字段的条件字段
	public final static int TOM_STRING_DATABASES		 = 18; // 所属的库列表
	public final static int TOM_STRING_GROUP				 = 19; // 所属用户组
	public final static int TOM_STRING_SUFFIX				 = 20; // 对应的字段名转换后缀

	/**
	 * The index ranges run on without gaps: strings use 0-20, ints 21-30 and booleans 31-41, so an
	 * array covering every field has 42 slots.
	 */
	public final static int TOM_INT_TYPE						 = 21; // 对象的类型
	public final static int TOM_INT_COLUMNNUM			 = 22; // 数据库字段数目
	public final static int TOM_INT_RECORDNUM			 = 23; // 数据库记录数目
	public final static int TOM_INT_PUBLIC					 = 24; // 对象的隐藏类型
	public final static int TOM_INT_LANGUAGE 				 = 25; // 对象索引语言
	public final static int TOM_INT_LOCKMODE				 = 26; // 锁定模式
	public final static int TOM_INT_DATABASENUM		 = 27; // 库的所属数据库编号
	public final static int TOM_INT_MAXHISTSTEPS		 = 28; // 文档历史记录最大保存数目
	public final static int TOM_INT_MAXDOWNLOAD			 = 29; // 多媒体的最大下载数检测
	public final static int TOM_INT_SECURITCODE 		 = 30; // 数据库或库的密级

	/**
	 * Boolean flags continue straight after the last int index (30); inserting an index anywhere
	 * shifts the later groups.
	 */
	public final static int TOM_BOOL_INDEXSTEM 			 = 31; // 词干索引标记
	public final static int TOM_BOOL_CASESENSITIVE	 = 32; // 大小写敏感标志
	public final static int TOM_BOOL_IGNOREDIGIT 		 = 33; // 数字敏感标记
	public final static int TOM_BOOL_MIXINDEX 			 = 34; // 中英混合索引
	public final static int TOM_BOOL_NOTPACKINDEX 	 = 35; // 关闭索引文件压缩
	public final static int TOM_BOOL_BACKUPINC 		   = 36; // 支持增量备份
	public final static int TOM_BOOL_MIRRORSYNC 	   = 37; // 向镜像节点同步数据
	public final static int TOM_BOOL_BANSTOPDIC 	   = 38; // 自动禁用无效词
	public final static int TOM_BOOL_LOGINEXCL 			 = 39; // 登录时开启排他模式
	public final static int TOM_BOOL_COMPRESS 			 = 40; // 数据压缩标记
	public final static int TOM_BOOL_SPLIT 			     = 41; // 文件分割标记

	public final static int CUSTOM_MINDOCLENGTH			= 500; // 自定义设置最小可用值设定

	// 放入在session中的参数配置变量名
	public static final int OL_SETTING_PAGESIZE = 100; // 对象列表默认的每页显示数目
	/**
	 * Defaults for the object list settings held in the session.
	 */
	public static final boolean OL_SETTING_DOCUMENTDIS = false; // 默认文件大小单位为字
	public static final boolean OL_SETTING_BITDIS = false; // 默认文档以列表显示
	public static final int OL_SETTING_DOCDISLENGH = 20000; //默认文档自动切片长度

	public static final int OL_SETTING_DATABASE = 0; 			     // 数据库列表显示模式
	/**
	 * Display modes are chained from 0 by +1, giving 0 through 5. Inserting one in the middle
	 * renumbers every mode after it.
	 */
	public static final int OL_SETTING_VIEW     = OL_SETTING_DATABASE + 1; // 视图列表显示模式
	public static final int OL_SETTING_DIC      = OL_SETTING_VIEW + 1;     // 词典列表显示模式
	public static final int OL_SETTING_GROUP    = OL_SETTING_DIC + 1;      // 用户组列表显示模式
	public static final int OL_SETTING_USER     = OL_SETTING_GROUP + 1;    // 用户列表显示模式
	public static final int OL_SETTING_FORMAT   = OL_SETTING_USER + 1;     // 格式列表显示模式

	// 搜索设置参数配置
	public static final int SEARCH_OPTIONS_OPTION = 0; // 搜索设置(标志位的配置)
	/**
	 * Slots 0, 1 and 2 of the search option settings.
	 */
	public static final int SEARCH_OPTIONS_OPTIONMASK = SEARCH_OPTIONS_OPTION + 1; // 搜索选项位图
	public static final int SEARCH_OPTIONS_OPTIONSORT = SEARCH_OPTIONS_OPTIONMASK + 1; // 排序字段

	/**
	 * Must equal the number of history slots: WORD (0) through STAT (6) make 7. Adding a slot
	 * means updating this count as well.
	 */
	public static final int DATA_HISTORY_PROPCOUNT = 7;     // 历史记录属性数目
	public static final int DATA_HISTORY_WORD      = 0; 	    // 搜索词
	public static final int DATA_HISTORY_TIME	     = DATA_HISTORY_WORD + 1; 		      // 时间
	public static final int DATA_HISTORY_SOURCE    = DATA_HISTORY_TIME + 1;			      // 搜索源
	public static final int DATA_HISTORY_OBJTYPE   = DATA_HISTORY_SOURCE + 1; 			  // 搜索对象类型(凭证\对象)
	public static final int DATA_HISTORY_COUNT     = DATA_HISTORY_OBJTYPE + 1;      // 搜索到的对象数目
	public static final int DATA_HISTORY_SORT      = DATA_HISTORY_COUNT + 1; 		    // 排序方式
	public static final int DATA_HISTORY_STAT      = DATA_HISTORY_SORT + 1; 		    // 状态

	public static final String OBJECT_IMPORT_NAMEEX = "1"; // 导入名称后缀
	/**
	 * The same control character as TEMPLATE_SEPARATOR_EXP ("\001"), typed here as a char.
	 */
	public static final char OBJECT_EXPORT_SEPARATOR = 0x01;

	public static final String TEMPLATE_SEPARATOR_PROP = "\u00ff"; // 段间分隔符
	public static final String TEMPLATE_SEPARATOR_EXP = "\001";

	// --------------------- 用户的权限设置 -----------------------
	public static final int RIGHT_SUPERADMIN  	= -1; // 超级管理员
	/**
	 * Rights are powers of two so they can be combined as bits. RIGHT_SUPERADMIN is -1, which has
	 * every bit set in two's complement, so a bitwise & with any right is nonzero.
	 */
	public static final int RIGHT_CREATEOBJECT 	= 1; // 创建对象
	public static final int RIGHT_USERLIST 			= 2; // 用户组、用户信息
	public static final int RIGHT_GDA 					= 4; // 凭证文档对象

	// 命中词标记: HITPOINT_OPEN + 词 + HITPOINT_CLOSE
	public static final String HITPOINT_OPEN = "\u00ffo\u00ff";
	public static final String HITPOINT_CLOSE = "\u00ffc\u00ff";
}
