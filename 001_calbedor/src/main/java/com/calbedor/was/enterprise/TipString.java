/*
 * Holds fixed Chinese help texts for the screens of a web console that manages a search server.
 * The texts cover search options, system settings, the current user, help links, object, column,
 * database, view and dictionary properties, user groups, users, data formats and shared buttons.
 * The class has no methods, no instance state and no initialisation order, and the shown code
 * never creates an instance; callers read each text straight from its field. Many texts state
 * server rules, such as object names of at most 31 characters, object comments of at most 63
 * characters and view conditions of at most 1023 characters, but nothing here checks any of them.
 * Where the comment above a field differs from its literal, as with the four column-operator texts
 * or the object texts whose comments end in line-break tags, callers get the literal.
 */
package com.calbedor.was.enterprise;

/**
 * Holds only public static final String fields set from literals, so every field is a compile-time
 * constant. Java copies such constants into each class that reads them when that class is
 * compiled. After editing a text, recompile every class that uses it, or that class keeps showing
 * the old text. The values contain Chinese text and full-width punctuation, so this file must be
 * compiled with the encoding it is saved in, or every text comes out garbled. Callers refer to the
 * fields by name, so a rename must be made in every reference, however odd the name looks.
 * SEARCH_SORTALWAYS holds the entity &quot; literally, so it shows as a quote mark only where the
 * text is written into HTML without being escaped again. The texts are grouped under banner
 * comments by option category, and the User category has two separate blocks.
 */
public class TipString {
	/****************************************
	 *检索类(Search)选项
	 ****************************************/

	// 检索类(Search)选项-----------------------------
	public static final String SET_SEARCHOPTIONS = "设置更多检索选项";

	// 检索类(Search)选项-;设置常用功能选项（快速链接）
	public static final String SET_QUICKLINK = "设置常用功能选项";

	// 检索类(Search)选项-;设置字段列表
	public static final String SET_COLLIST = "设置字段列表";

	// 检索类(Search)选项-;设置表达式字段名称和权重
	public static final String SET_TEMPCOL = "设置表达式字段名称和权重";

	// 检索类(Search)选项-;设置表达式字段取值
	public static final String SET_TEMPVALUE = "设置表达式字段取值";

	// -----------------------------检索主页
	// 检索类(Search)选项-;详细列出用户的检索历史记录。用户可以通过历史记录重新检索，或在历史记录的基础上修改进行新的检索。
	public static final String SEARCH_SEARCHHISTORY = "详细列出用户的检索历史记录。用户可以通过历史记录重新检索，或在历史记录的基础上修改进行新的检索。";

	// 检索类(Search)选项-;为检索提供高级选项。用户可通过对各种选项加以限制，进行更精确、更有针对性的检索。
	public static final String SEARCH_ADVANCEDSEARCH = "为检索提供高级选项。用户可通过对各种选项加以限制，进行更精确、更有针对性的检索。";

	// 检索类(Search)选项-;查询数据库、视图中的索引词
	public static final String SEARCH_SELECTWORD = "查询数据库、视图中的索引词";

	// 检索类(Search)选项-;按照一个指定的字段的字段值，把检索结果区分为不同的类别。这其中有三个基本功能：一是只统计每一类别中的结果记录数；二是在统计每一类别的结果记录数的同时按类别进行排序后输出；三是每一类别中只存储指定数量的结果记录并按类别进行排序后输出。
	public static final String SEARCH_CLASSRESULT = "按照一个指定的字段的字段值，把检索结果区分为不同的类别。这其中有三个基本功能：一是只统计每一类别中的结果记录数；二是在统计每一类别的结果记录数的同时按类别进行排序后输出；三是每一类别中只存储指定数量的结果记录并按类别进行排序后输出。";

	// --------------------------------表达式构造器
	// 检索类(Search)选项-;表意文字按字进行检索
	public static final String SEARCH_IDEOSINGLE = "表意文字按字进行检索";

	// 检索类(Search)选项-;忽略检索表达式所涉及到的所有高频词。高频词的定义由系统配置决定
	public static final String SEARCH_IGNOREHFW = "忽略检索表达式所涉及到的所有高频词。高频词的定义由系统配置决定";

	// 检索类(Search)选项-;检索时忽略停用词典
	public static final String SEARCH_BANSTOPDIC = "检索时忽略停用词典";

	// 检索类(Search)选项-;检索表达式中缺省字段的子检索表达式的目标字段名集列表
	public static final String SEARCH_DEFAULTCOLS = "检索表达式中缺省字段的子检索表达式的目标字段名集列表";

	// 检索类(Search)选项-;缺省字段检索的字段逻辑优先于表达式中的字段逻辑
	public static final String SEARCH_PIORDEFCOL = "缺省字段检索的字段逻辑优先于表达式中的字段逻辑";

	// 检索类(Search)选项-;利用知识辅助词典自动进行知识扩展检索时的主题词典
	public static final String SEARCH_THESAURUS = "利用知识辅助词典自动进行知识扩展检索时的主题词典";

	// 检索类(Search)选项-;利用知识辅助词典自动进行知识扩展检索时的同义词典
	public static final String SEARCH_SYNONYM = "利用知识辅助词典自动进行知识扩展检索时的同义词典";

	// 检索类(Search)选项-;利用知识辅助词典自动进行知识扩展检索时的反义词典
	public static final String SEARCH_ANTONYM = "利用知识辅助词典自动进行知识扩展检索时的反义词典";

	// 检索类(Search)选项-;命中点的存储模式，需要SERVER6.10.3300以上。
	public static final String SEARCH_HITPOINTMODE = "命中点的存储模式，需要SERVER6.10.3300以上。";

	// 检索类(Search)选项-;相关性的计算模式和相关性计算的IDF模式，需要SERVER6.10.3300以上。
	public static final String SEARCH_RELEVANTMODE = "相关性的计算模式和相关性计算的IDF模式，需要SERVER6.10.3300以上。";

	// 检索类(Search)选项-;对数据库/视图进行快速检索(估算检索)，需要服务器版本Server6.8.5000或更高。
	public static final String SEARCH_SELECTQUICK = "对数据库/视图进行快速检索(估算检索)，需要服务器版本Server6.8.5000或更高。";

	// 检索类(Search)选项-;每个逻辑段包含的记录数 估算检索
	public static final String SEARCH_SELECTQUICKUNIT = "每个逻辑段包含的记录数";

	// 检索类(Search)选项-;至少返回的记录数 估算检索
	public static final String SEARCH_SELECTQUICKSTOPS = "至少返回的记录数";

	// 检索类(Search)选项-;按记录的物理记录号降序排列，不能和其它排序方式混用
	public static final String SEARCH_LIFO = "按记录的物理记录号降序排列，不能和其它排序方式混用";

	// 检索类(Search)选项-;当命中记录数超过了系统配置的最高限值而不能排序检索结果时，LIFO将作为备选方式排序检索结果
	public static final String SEARCH_LIFOSPARE = "当命中记录数超过了系统配置的最高限值而不能排序检索结果时，LIFO将作为备选方式排序检索结果";

	// 检索类(Search)选项-;对排序表达式中的字段，按大小写无关排序。
	public static final String SEARCH_SORTNOCASE = "对排序表达式中的字段，按大小写无关排序。";

	// 检索类(Search)选项-;对检索结果进行统一排序，否则将按各数据库/视图分别排序
	public static final String SEARCH_MIXSORT = "对检索结果进行统一排序，否则将按各数据库/视图分别排序";

	// 检索类(Search)选项-;在命中记录数不超过系统配置的最高限值的情况下，&quot;总是&quot;允许排序检索结果
	public static final String SEARCH_SORTALWAYS = "在命中记录数不超过系统配置的最高限值的情况下，&quot;总是&quot;允许排序检索结果";

	// 中文排序方式
	public static final String SEARCH_CHINESEORD = "中文排序方式";

	// 检索工具选项----------------------------------------
	// 检索类(Search)选项->;输入字段间的逻辑关系，自动生成完整的表达式
	public static final String SEARCH_GETCOMPLETEEXP = "输入字段间的逻辑关系，自动生成完整的表达式";

	// 检索类(Search)选项->;权重是一个不小于1的正整数。权重只有在对检索结果进行相关性排序时才能体现出来。
	public static final String SEARCH_COLUMNWEIGHT = "权重是一个不小于1的正整数。权重只有在对检索结果进行相关性排序时才能体现出来。";

	// 检索类(Search)选项->;操作符选项：等于。可作用于NUMBER、DATE、CHAR、PHRASE和DOCUMENT类型的字段。右值可为一个键值列表。
	public static final String SEARCH_OPERATOR_EQUAL = "等于。可作用于NUMBER、DATE、CHAR、PHRASE和DOCUMENT类型的字段。右值可为一个键值列表。";

	// 检索类(Search)选项->;操作符选项：不等于。可作用于NUMBER、DATE、CHAR、PHRASE和DOCUMENT类型的字段。右值可为一个键值列表。
	public static final String SEARCH_OPERATOR_NOTEQUAL = "不等于。可作用于NUMBER、DATE、CHAR、PHRASE和DOCUMENT类型的字段。右值可为一个键值列表。";

	// 检索类(Search)选项->;操作符选项：大于。可作用于NUMBER、DATE和CHAR类型的字段。
	public static final String SEARCH_OPERATOR_GREATER = "大于。可作用于NUMBER、DATE和CHAR类型的字段。";

	// 检索类(Search)选项->;操作符选项：小于。可作用于NUMBER、DATE和CHAR类型的字段。
	public static final String SEARCH_OPERATOR_SMALLER = "小于。可作用于NUMBER、DATE和CHAR类型的字段。";

	// 检索类(Search)选项->;操作符选项：小于等于。可作用于NUMBER、DATE和CHAR类型的字段。
	public static final String SEARCH_OPERATOR_NOTGREATER = "小于等于。可作用于NUMBER、DATE和CHAR类型的字段。";

	// 检索类(Search)选项->;操作符选项：大于等于。可作用于NUMBER、DATE和CHAR类型的字段。
	public static final String SEARCH_OPERATOR_NOTSMALLER = "大于等于。可作用于NUMBER、DATE和CHAR类型的字段。";

	// 检索类(Search)选项->;操作符列表:各字段满足同一条件。可作用于除BIT之外的所有字段。
	public static final String SEARCH_OPEARTOR_EACHCOLUMN = "检索各个字段上满足同一条件的记录。实际上是在各个指定的字段上用相同的条件式进行检索后，再在各个字段之间进行指定的逻辑运算，可作用于除BIT之外的所有字段。";

	// 检索类(Search)选项->;操作符列表:只有一个字段满足条件。可作用于除BIT之外的所有字段。
	public static final String SEARCH_OPEARTOR_SINGLECOLUMN = "检索只有一个字段上满足条件的记录。实际上是在各个指定的字段上用相同的条件式进行检索后，再在各个字段之间进行指定的逻辑运算，可作用于除BIT之外的所有字段。";

	// 检索类(Search)选项->;操作符列表:只有第一个字段满足条件。可作用于除BIT之外的所有字段。
	public static final String SEARCH_OPEARTOR_FIRSTCOLUMN = "检索只有第一个字段满足条件的记录。实际上是在各个指定的字段上用相同的条件式进行检索后，再在各个字段之间进行指定的逻辑运算，可作用于除BIT之外的所有字段。";

	// 检索类(Search)选项->;操作符列表:任意字段同时满足条件。可作用于除BIT之外的所有字段。
	public static final String SEARCH_OPEARTOR_ANYCOLUMN = "检索任意字段上同时满足条件的记录。实际上是在各个指定的字段上用相同的条件式进行检索后，再在各个字段之间进行指定的逻辑运算，可作用于除BIT之外的所有字段。";

	// 检索类下载
	// 检索结果-;下载选项
	public static final String SEARCH_DOWNLOAD_BOUND = "待保存的记录范围，可用“起始记录号-终止记录号”或仅用单个数字的方式表示，多个分段以半角逗号分隔，各分段不能重叠。";

	// 创建表单
	public static final String FORM_UPLOAD = "将表单文件上传至WAS服务器，并为其设定各项属性";

	// 表单管理
	public static final String FORM_MANAGER = "对WAS服务器中的表单进行各项操作，如修改属性、绑定字段、预览、生成细揽模板等。";

	/****************************************
	 *系统类(System)选项
	 ****************************************/
	// 系统类(System)选项-;查询和修改TRS server的系统配置属性，只有超级用户（SYSTEM）才可执行修改操作。
	public static final String SYSTEM_SERVER_CONFIG = "查询和修改TRS server的系统配置属性。只有超级用户（SYSTEM）才可执行修改操作。";

	// TRS server系统语言环境和词典设置
	public static final String SYSTEM_SERVER_KNOWACC = "查询和修改TRS server的系统语言环境和词典设置。只有超级用户（SYSTEM）才可执行修改操作";

	// 索引维护
	public static final String SYSTEM_INDEXEDIT = "对选定数据库/自动模式视图的索引进行创建、删除或验证操作。操作用户必须为DBA用户、或拥有者所在组的GDA用户、或对象的拥有者，或对所选对象有Index权限。";

	// 索引维护：优化重组
	public static final String SYSTEM_OPTIMIZE = "对数据文件和索引文件进行优化重组，以达到提高检索速度和提高存储空间利用率的目的，一般在数据装载结束或进行数据库维护操作之后进行。操作用户必须为DBA用户、或拥有者所在组的GDA用户、或为所选对象的拥有者，或对所选数据库有Index权限。";

	/****************************************
	 *用户类(User)选项
	 ****************************************/
	// 用户类(User)选项-个人参数
	public static final String CURRENTUSER_CUSTOM = "当前用户的个人参数设置。";

	/**
	 * Help text for the action that logs the current user out and signs in again under another
	 * account. It sits in the first User block with the personal-parameter and change-password
	 * texts, which all concern the signed-in user. The USER_ fields further down form the second
	 * User block, which describes creating, importing, exporting and editing other users.
	 */
	public static final String CURRENTUSER_RELOGIN = "注销并以其他用户身份重新登录TRS server";

	// 用户类(User)选项-修改密码
	public static final String CURRENTUSER_CHANGEPASSWORD = "修改当前TRS用户密码";

	/****************************************
	 *帮助类(Help)选项
	 ****************************************/
	// 帮助类(Help)选项-WAS服务器系统属性
	public static final String HELP_SYSTEMINFO = "WAS服务器系统属性";

	// 帮助类(Help)选项-;关于WAS5.0的说明
	public static final String HELP_ABOUT = "关于WAS5.0的说明";

	// 帮助类(Help)选项-;查询WAS用户反馈信息
	public static final String HELP_FEEDBACK = "查询WAS用户反馈信息";

	// 帮助类(Help)选项-;访问TRS公司官方主页
	public static final String HELP_VISITTRS = "访问TRS公司官方主页";

	/****************************************
	 *对象类(Object)选项
	 ****************************************/
	// 对象类(Object)选项-;对象名称。对象名只能包括A-Z，a-z，0-9，_，或多字节编码字符。对象名的最长为31个字符，且其中英文字母不区分大小写。 除数据格式外，对象名不能是TRS保留字(关键词)。同一属域内的对象不能重名。<br />
	public static final String OBJECT_NAME = "对象名称。对象名只能包括A-Z，a-z，0-9，_，或多字节编码字符。对象名的最长为31个字符，且其中英文字母不区分大小写。 除数据格式外，对象名不能是TRS保留字(关键词)。同一属域内的对象不能重名。";

	// 对象类(Object)选项-;别名是该对象名的别称，一般是为了方便使用而给出的对象名的缩写，或其英文名称。对象别名与对象名具有同等的地位。<br />一个对象可以定义多个别名。<br />
	public static final String OBJECT_ALIAS = "别名是该对象名的别称，一般是为了方便使用而给出的对象名的缩写，或其英文名称。对象别名与对象名具有同等的地位。一个对象可以定义多个别名。";

	// 对象类(Object)选项-;所有者表明哪个用户拥有该对象。所有者与名称（别名）唯一确定一个对象。所有者对该对象能够进行任何操作，而不受其它数据安全控制的制约。<br />
	public static final String OBJECT_OWNER = "所有者表明哪个用户拥有该对象。所有者与名称（别名）唯一确定一个对象。所有者对该对象能够进行任何操作，而不受其它数据安全控制的制约。";

	// 对象类(Object)选项-;
	public static final String OBJECT_COMMENT = "不超过63个字符长度的说明信息";

	// 对象类(Object)选项-;使用语言是指存储在对象中的数据所使用的字符集编码。
	public static final String OBJECT_LANGUAGE = "使用语言是指存储在对象中的数据所使用的字符集编码。";

	// 对象类(Object)选项-;给出对象数据文件的存储目录
	public static final String OBJECT_DATAPATH = "数据存放路径指明对象数据文件的存储目录。";

	// 对象类(Object)选项-;公共访问权限
	public static final String OBJECT_PUBLIC = "公共访问权限是指TRS系统中所有用户对该对象所拥有的权限。";

	// 对象类(Object)选项-;所有用户均可对该对象进行检索
	public static final String OBJECT_PUBSEARCH = "所有用户均可对该对象进行检索";

	// 对象类(Object)选项-;所有用户均可对该对象进行记录维护
	public static final String OBJECT_PUBUPDATE = "所有用户均可对该对象进行记录维护";

	// 对象类(Object)选项-;所有用户均可对该对象的索引进行维护
	public static final String OBJECT_PUBINDEX = "所有用户均可对该对象的索引进行维护";

	// 对象类(Object)选项-;所有用户均可修改该对象的结构
	public static final String OBJECT_PUBEDIT = "所有用户均可修改该对象的结构";

	// 对象类(Object)选项-;所有用户均可删除该对象
	public static final String OBJECT_PUBDELETE = "所有用户均可删除该对象";

	// 对象类(Object)选项-;对象的创建日期和时间
	public static final String OBJECT_CREATEDATE = "对象的创建日期和时间";

	// 对象类(Object)选项-;最后修改的日期和时间
	public static final String OBJECT_UPDATEDATE = "最后修改的日期和时间";

	// 对象类(Object)选项-;对象的公共访问标志集
	public static final String OBJECT_PUBPROP = "对象的公共访问标志集";

	/****************************************
	 *字段类(Column)选项
	 ****************************************/
	// 字段类(Column)选项-;字段类型即数据类型，它表明了该字段所映射的数据库字段所存储的数据类型。
	public static final String COLUMN_TYPE = "字段类型即数据类型，它表明了该字段所映射的数据库字段所存储的数据类型。";

	// 字段类(Column)选项-;字段标题是在用户界面上该字段的对应名字。
	public static final String COLUMN_TITLE = "字段标题是在用户界面上该字段的对应名字。";

	// 字段类(Column)选项-;显示区宽度是字段值在用户界面上显示区域的缺省宽度单位数。
	public static final String COLUMN_WIDTH = "显示区宽度是字段值在用户界面上显示区域的缺省宽度单位数。";

	// 字段类(Column)选项-;显示区高度是字段值在用户界面上显示区域的缺省高度单位数。
	public static final String COLUMN_HIEHT = "显示区高度是字段值在用户界面上显示区域的缺省高度单位数。";

	// 字段类(Column)选项-;公共查询开关决定是否允许TRS系统中的所有用户在该字段上进行查询。
	public static final String COLUMN_PUBLIC = "公共查询开关决定是否允许TRS系统中的所有用户在该字段上进行查询。";

	// 字段类(Column)选项-;对DATE,NUMBER,CHAR类型字段有效。字段的取值范围，多个值以半角逗号隔开。
	public static final String COLUMN_VALUERANGE = "对DATE,NUMBER,CHAR类型字段有效。字段的取值范围，多个值以半角逗号隔开。";

	// 字段类(Column)选项-;对DATE,NUMBER,CHAR类型字段有效。在数据库加载时，对于未给出字段值的字段所对应的缺省取值，为空则没有缺省值。
	public static final String COLUMN_DEFAULTVALUE = "对DATE,NUMBER,CHAR类型字段有效。在数据库加载时，对于未给出字段值的字段所对应的缺省取值，为空则没有缺省值。";

	// 字段类(Column)选项-;对DATE,NUMBER,CHAR类型字段有效。字段的输入/输出格式。
	public static final String COLUMN_VALUEFORMAT = "对DATE,NUMBER,CHAR类型字段有效。字段的输入/输出格式。";

	// 字段类(Column)选项-;对DATE,NUMBER,CHAR,PHRASE,DOCUMENT类型字段有效。数据库字段索引的存放路径，必须是系统配置中的数据和索引路径之一。缺省值为空，表示字段索引路径和数据库存放路径一致。
	public static final String COLUMN_INDEXPATH = "对DATE,NUMBER,CHAR,PHRASE,DOCUMENT类型字段有效。数据库字段索引的存放路径，必须是系统配置中的数据和索引路径之一。缺省值为空，表示字段索引路径和数据库存放路径一致。";

	// 字段类(Column)选项-;对PHRASE,DOCUMENT类型字段有效。DOCUMNET型字段的倒排索引属性名，多个属性名之间用;分隔；对于CHAR字段此属性用来定义冗余索引模式；对于BIT字段，只有它被设置成虚拟逻辑字段时才支持索引属性。
	public static final String COLUMN_INDEXATTR = "对PHRASE,DOCUMENT类型字段有效。DOCUMNET型字段的倒排索引属性名，多个属性名之间用;分隔；对于CHAR字段此属性用来定义冗余索引模式；对于BIT字段，只有它被设置成虚拟逻辑字段时才支持索引属性。";

	// 字段类(Column)选项-;对PHRASE,DOCUMENT类型字段有效。对字段索引进行词根处理时字段的值的语种，缺省值为Alpha。
	public static final String COLUMN_STEMLANGUAGE = "对PHRASE,DOCUMENT类型字段有效。对字段索引进行词根处理时字段的值的语种，缺省值为Alpha。";

	// 字段类(Column)选项-;对PHRASE,DOCUMENT类型字段有效。对字段进行字词混合索引时，索引混合存储模式开关，缺省值为None。
	public static final String COLUMN_INDEXMIXMODE = "对PHRASE,DOCUMENT类型字段有效。对字段进行字词混合索引时，索引混合存储模式开关，缺省值为None。";

	// 字段类(Column)选项-;对NUMBER类型字段有效。字段数值的小数位精度，同时决定整数位的位数，特殊缺省值为零。
	public static final String COLUMN_LENGTHLIMIT = "对NUMBER类型字段有效。字段数值的小数位精度，同时决定整数位的位数，特殊缺省值为零。";

	// 字段类(Column)选项-;对DATE,NUMBER,CHAR,BIT类型字段有效。选中表示允许多值，缺省为选中。
	public static final String COLUMN_MULTIVALUE = "对DATE,NUMBER,CHAR,BIT类型字段有效。选中表示允许多值，缺省为选中。";

	// 字段类(Column)选项-;选中表示允许进行检索缓冲。只有DATE、NUMBER或CHAR型字段的值才允许进入检索缓冲区，并且只有当“检索缓冲”已经启动时，该开关才有效。缺省为清除。
	public static final String COLUMN_CACHEDATA = "选中表示允许进行检索缓冲。只有DATE、NUMBER或CHAR型字段的值才允许进入检索缓冲区，并且只有当“检索缓冲”已经启动时，该开关才有效。缺省为清除。";

	// 字段类(Column)选项-;对DATE,NUMBER,CHAR,PHRASE,DOCUMENT类型字段有效。选中表示检索命中该字段时，该字段参与相关性排序，缺省为清除。
	public static final String COLUMN_RELEVANCE = "对DATE,NUMBER,CHAR,PHRASE,DOCUMENT类型字段有效。选中表示检索命中该字段时，该字段参与相关性排序，缺省为清除。";

	// 字段类(Column)选项-;对PHARSE,DOCUMENT类型字段有效。对字段进行字词混合索引时，字索引的方式开关：如果选中，表示所有的表意文字都可被单独查询，否则表示单个表意文字不能查询。缺省为清除。
	public static final String COLUMN_INDEXALLIDEO = "对PHARSE,DOCUMENT类型字段有效。对字段进行字词混合索引时，字索引的方式开关：如果选中，表示所有的表意文字都可被单独查询，否则表示单个表意文字不能查询。缺省为清除。";

	// 字段类(Column)选项-;
	public static final String COLUMN_NOTINDEX = "对DATE,NUMBER,CHAR,PHRASE,DOCUMENT类型字段有效。选中表示不建立索引，缺省为清除。";

	// 字段类(Column)选项-;
	public static final String COLUMN_UNIQUEVALUE = "对DATE,NUMBER,CHAR类型字段有效。选中表示取值不允许重复，缺省为清除。";

	// 字段类(Column)选项-;
	public static final String COLUMN_VALUEMUST = "对DATE,NUMBER,CHAR类型字段有效。选中表示不允许空值，缺省为清除";

	/****************************************
	 *数据库类(Database)选项
	 ****************************************/
	// 数据库类(Database)选项-;
	public static final String DATABASE_ADD = "在TRS server上创建新的数据库，并为其设定属性和字段。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_EXPORT = "导出数据库结构，将其保存在格式为.tof的文件中。导出内容包括数据库的各项属性、字段结构等信息。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_IMPORT = "导入数据库结构，导入文件格式为.tof。导入内容包括数据库的各项属性、字段结构等信息。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_LIST = "将TRS server中的数据库的各项属性以列表的形式展现出来。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_FIRSTTEXTCOL = "全文检索的缺省全文字段。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_DATAHOST = "有一类应用：TRS系统只管理和维护索引，而数据存储在其它系统中。数据宿主系统就是用来描述存储数据的系统的信息。描述信息对TRS没有实际的意义，如果数据库没有数据宿主系统，则TRS系统负责管理数据库的数据。不存储数据不针对日期型、数值型和字符型字段，因一些特殊应用和性能要求，这三种字段值始终存储。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_SEGMENT = "分词词典是该数据库按词索引时所引用的词典。如果不为数据库指定分词词典，则该数据库将按字索引。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_SEGMENTEX = "附加分词词典是该数据库按词索引时所引用的扩充词典。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_STOP = "停用词典是该数据库按词索引时所引用的不允许索引的词典。虽然停用词典不是必须的，但停用词典里一般包含了许多没有实际检索意义的符号（如标点符号），如果没有停用词典，或这些符号没有包含在停用词典里，那么这些符号不但会建立索引，影响索引性能，而且在检索时如果包括了这些符号，尤其还有一些扩展检索（如全/半角）时，会一定程度地影响检索性能。所以除非必要，建议数据库都要引用一个相应的停用词典。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_STOPEX = "附加停用词典是该数据库按词索引时所引用的不允许索引的扩充词典。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_SPARSE = "稀疏词典是该数据库按词索引时所引用的允许索引的词典。如果不为数据库指定稀疏词典，则该数据库索引所有不属于停用词典和附加停用词典中的词汇。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_INDEXSTEM = "词根索引开关决定数据库的短语型和全文型字段数据中的字母单词是否按词根进行索引。如果设置该开关，则索引不区分大小写。";

	// 数据库类(Database)选项-;大小写敏感标志
	public static final String DATABASE_CASESENSITIVE = "大小写敏感标志";

	// 数据库类(Database)选项-;
	public static final String DATABASE_IGNOREDIGIT = "数字索引开关决定数据库的短语型和全文型字段数据中的数字是否进行索引。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_MIXINDEX = "二元组索引开关决定数据库的短语型和全文型字段是否建立二元组索引。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_NOTPACKINDEX = "禁止压缩开关决定数据库是否对数据和索引进行压缩。对于CPU速度慢而IO速度较快的系统，不压缩数据与索引对数据库的入库与检索速度会略有提高，但空间膨胀率会显著增大，所以在实际使用时总是压缩索引，以获得较好的时空比。";

	// 数据库类(Database)选项-;禁止启用停用词典。
	public static final String DATABASE_BANSTOPDIC = "禁止启用停用词典。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_TEMPDB = "现有的所有数据库的列表，可选择其中之一作为新数据库的模板。缺省时不选择模板。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_TEMPCOL = "所选模板数据库的字段列表，可选择一个或多个字段作为新数据库字段的模板。缺省时选择全部字段。";

	// 数据库类(Database)选项-;
	public static final String DATABASE_IndexSize = "详细列出数据库各字段的索引属性";

	// 数据库类(Database)选项-;
	public static final String DATABASE_AUTOMATEVIEW = "生成一个与指定物理库同名的视图（为自动分裂视图），可向该视图装入记录和复制记录，操作结果将反映在其对应的物理数据库里。";

	/****************************************
	 *视图类(View)选项
	 ****************************************/
	// 视图类(View)选项-;
	public static final String VIEW_ADD = "在TRS server上创建新的视图，并为其设定属性和字段";

	// 视图类(View)选项-;
	public static final String VIEW_EXPORT = "导出视图结构，将其保存在格式为.tof的文件中。导出内容包括视图的各项属性、字段结构等信息。";

	// 视图类(View)选项-;
	public static final String VIEW_IMPORT = "导入视图结构，导入文件格式为.tof。导入内容包括视图的各项属性、字段结构等信息。";

	// 视图类(View)选项-;
	public static final String VIEW_LIST = "将TRS server中的视图的各项属性以列表的形式展现出来。";

	// 视图类(View)选项-;
	public static final String VIEW_CONDITION = "实际上是一个对该视图所包含的每个数据库进行检索的检索表达式。长度不能超过1023个字符。";

	// 视图类(View)选项-;
	public static final String VIEW_EXPANDVIEW = "加数据库到自动分裂视图中";

	/****************************************
	 *词典类(Dictionary)选项
	 ****************************************/
	// 词典类(Dictionary)选项-;
	public static final String DIC_ADD = "在TRS server上创建新的词典，并为其设定属性";

	// 词典类(Dictionary)选项-;
	public static final String DIC_EXPORT = "导出词典结构，将其保存在格式为.tof的文件中。导出内容包括词典的各项属性信息。";

	// 词典类(Dictionary)选项-;
	public static final String DIC_IMPORT = "导入词典结构，导入文件格式为.tof。导入内容包括词典的各项属性信息。";

	// 词典类(Dictionary)选项-;
	public static final String DIC_LIST = "将TRS server中的词典的各项属性以列表的形式展现出来。";

	// 词典类(Dictionary)选项-;
	public static final String DIC_TYPE = "新建词典的类型。按用途划分，TRS系统有八种类型的词典，其中，分词词典、附加分词词典、停用词典、附加停用词典和稀疏词典统称为索引词典，主题词典、同义词典和反义词典统称为辅助知识词典。 ";

	/****************************************
	 *用户组(Group)选项
	 ****************************************/
	// 用户组(Group)选项-;
	public static final String GROUP_ADD = "在TRS server上创建新的用户组，并为其设定属性";

	// 用户组(Group)选项-;
	public static final String GROUP_LIST = "将TRS server中的用户组的各项属性以列表的形式展现出来。";

	/****************************************
	 *用户类(User)选项
	 ****************************************/
	// 用户类(User)选项-;
	public static final String USER_ADD = "在TRS server上创建新的用户，并为其设定属性";

	// 用户类(User)选项-;
	public static final String USER_EXPORT = "导出用户及用户组，将其保存在格式为.tof的文件中。导出内容包括用户及用户组的各项属性、用户所属用户组等信息。";

	// 用户类(User)选项-;
	public static final String USER_IMPORT = "导入用户及用户组，导入文件格式为.tof。导入内容包括用户及用户组的各项属性、用户所属用户组等信息。";

	// 用户类(User)选项-;
	public static final String USER_LIST = "将TRS server中的用户的各项属性以列表的形式展现出来。";

	// 用户类(User)选项-;
	public static final String USER_TYPE = "用户的类型实际上是用户在TRS系统中的权限级别。TRS系统有四种用户类型。";

	// 用户类(User)选项-;
	public static final String USER_GROUP = "即该用户所在的用户组。用户也可属于匿名用户组。但一个用户只能属于一个组。";

	// 用户类(User)选项-;
	public static final String USER_PWD = "用户密码是该用户登录到TRS系统时必须输入的密码。设置用户密码的目的主要是为了保证用户帐号的私用性。可以不设置用户密码，否则用户密码中只允许出现字母或数字的ASCII字符。";

	// 用户类(User)选项-;
	public static final String USER_PWDCHECK = "重复输入登录口令，要求两次输入一致。";

	// 用户类(User)选项-;
	public static final String USER_DICSEGMENTEX = "该用户在创建数据库时，如果数据库的附加分词词典指定为缺省值，则系统自动为数据库指定这里所给出的附加分词词典。";

	// 用户类(User)选项-;
	public static final String USER_DICSTOPEX = "该用户在创建数据库时，如果数据库的附加停用词典指定为缺省值，则系统自动为数据库指定这里所给出的附加停用词典。";

	// 用户类(User)选项-;
	public static final String USER_DICSPARSE = "该用户在创建数据库时，如果数据库的稀疏词典指定为缺省值，则系统自动为数据库指定这里所给出的稀疏词典。";

	// 用户类(User)选项-;
	public static final String USER_MAXHISTSTEP = "最大检索历史步数是指用户在进行数据库查询时，需要保存的最大检索历史步数。保存的检索历史可以在以后检索中直接引用，而不需要重新检索。";

	// 用户类(User)选项-;
	public static final String USER_MAXDOWNLOAD = "最大下载记录数是指用户在进行数据库查询时，允许一次下载的最大检索结果记录数。但该限制的实现需由具体的应用自己完成。";

	// 用户类(User)选项-;
	public static final String USER_SECURITYCODE = "密级定义了该用户在TRS系统的接触机密数据的级别。数值越小，级别越高。对于数据库中使用密级加密的数据记录，只有当用户的密级值不大于记录的密级值时，才能看到该记录的内容。0密级是一个特殊密级，表示该用户不能查看任何用密级加密的记录。";

	// 用户类(User)选项-;
	public static final String USER_LOGINEXCL = "登录互斥开关决定该用户是否允许同时从多个不同的IP地址进行登录。但来自本机IP地址的用户登录不计算在内。";

	/****************************************
	 *数据格式(Format)选项
	 ****************************************/
	// 数据格式(Format)选项-;
	public static final String FORMAT_ADD = "在TRS server上创建新的数据格式，并为其设定属性";

	// 数据格式(Format)选项-;
	public static final String FOAMAT_EXPORT = "导出由用户创建的数据格式，将其保存在格式为.tof的文件中。导出内容包括数据格式的各项属性信息。";

	// 数据格式(Format)选项-;
	public static final String FORMAT_IMPORT = "导入由用户创建的数据格式，导入文件格式为.tof。导入内容包括数据格式的各项属性信息。";

	// 数据格式(Format)选项-;
	public static final String FORMAT_LIST = "将TRS server中的数据格式的各项属性以列表的形式展现出来。";

	// 数据格式(Format)选项-;
	public static final String FORMAT_TYPE = "数据格式的分类名。可为空。";

	// 数据格式(Format)选项-;
	public static final String FORMAT_SUFFIX = "数据格式所对应的文件后缀名列表。多个后缀名间以半角分号、逗号或空格分隔，缺省为空。";

	// 数据格式(Format)选项-;
	public static final String FORMAT_COMPRESS = "压缩开关决定该数据格式的数据是否需要进行无损压缩。缺省为选中。";

	/****************************************
	 *公共按钮
	 ****************************************/
	// 公共按钮 ；筛选对象“select”
	public static final String PUB_SELECT = "筛选对象";

	// 公共按钮 ； 编辑属性
	public static final String PUB_EDIT = "编辑属性";

	// 公共按钮 ；右键显示功能菜单
	public static final String PUB_RIGHTBUTTON = "右键显示功能菜单";

	// 公共按钮 ；移动上移
	public static final String PUB_OPTIONUP = "将选中的选项向上移动";

	// 公共按钮 ；移动下移
	public static final String PUB_OPTIONDOWN = "将选中的选项向下移动";

	// 公共按钮 ；升序降序
	public static final String PUB_SORTCHANGE = "+升序/-降序";
}
