/*
 * Shared integer and string codes for the package, held as public static final fields of a class
 * with no methods. Groups whose values run 1, 2, 4, 8 are bit flags, combined with | and tested
 * with &, as WASDebug does with the DEBUG_ values. Groups that count 0, 1, 2, 3 are single choices
 * compared with ==. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it, and those classes must be recompiled after any value here changes.
 */
package com.calbedor.was;

/**
 * Declared abstract, so it cannot be created with new; its fields are read as WASConstant.NAME.
 */
public abstract class WASConstant {
	/**
	 * The USER_ values are distinct powers of two, so one int can hold several at once: 1 | 4
	 * gives 5, and 5 & USER_ADMIN is nonzero.
	 */
	public final static int USER_AVALIABLE = 1;
	public final static int USER_VIP = 2;
	public final static int USER_ADMIN = 4;
	public final static int GROUP_AVALIABLE = 1;
	public final static int GROUP_ADMIN = 2;
	public final static int USER_GROUP_ADMINISTRATOR = 1;
	public final static int ATTRIBUTE_USER = 1;
	public final static int ATTRIBUTE_GROUP = 2;
	/**
	 * The DOWNLOADFORMAT_ codes run on from 0, so they do not combine as bits: 1 | 2 gives 3,
	 * which is already DOWNLOADFORMAT_SOURCEFILE. Because 0 is a real format, it cannot double as
	 * "unset".
	 */
	public final static int DOWNLOADFORMAT_TEXT = 0;
	public final static int DOWNLOADFORMAT_TRS = 1;
	public final static int DOWNLOADFORMAT_XML = 2;
	public final static int DOWNLOADFORMAT_SOURCEFILE = 3;
	public final static int DOWNLOADFORMAT_PACKAGE = 4;
	public final static int DOWNLOADFORMAT_HTML = 5;
	public final static int DOWNLOAD_BY_PRICE = 0;
	public final static int DOWNLOAD_BY_TIMES = 1;
	public final static int UPLOADRENAMEFILE_ERROR = 0;
	public final static int UPLOADRENAMEFILE_UNIQUE = 1;
	public final static int SYSTYPE_SELFDB = 1;
	public final static int SYSTYPE_FILE = 2;
	public final static int SYSTYPE_TRS = 3;
	public final static int SYSTYPE_RDB = 4;
	/**
	 * The LOGTYPE_ values are five single bits from 1 to 16, so any subset fits in the low five
	 * bits; the LOGLEVEL_ values that follow count 0 to 3 instead.
	 */
	public final static int LOGTYPE_ADMIN_ACCESS = 1;
	public final static int LOGTYPE_APP_ACCESS = 2;
	public final static int LOGTYPE_ADMIN_ERROR = 4;
	public final static int LOGTYPE_APP_ERROR = 8;
	public final static int LOGTYPE_DEBUG = 16;
	public final static int LOGLEVEL_NONE = 0;
	public final static int LOGLEVEL_ADVANCE = 1;
	public final static int LOGLEVEL_GENERAL = 2;
	public final static int LOGLEVEL_ALL = 3;
	public final static int LOGITEM_TYPE_ERROR = 1;
	public final static int LOGITEM_TYPE_ACCESS = 2;
	public final static int LOGITEM_TYPE_TITLE = 3;
	public final static int LOGITEM_TYPE_COUNT = 4;
	/**
	 * NO is 0 and the others are bits 1, 2 and 4, so x & ANONY_LOGIN_NO is always zero; test for
	 * NO with == instead.
	 */
	public final static int ANONY_LOGIN_NO = 0;
	public final static int ANONY_LOGIN_USER = 1;
	public final static int ANONY_LOGIN_IP = 2;
	public final static int ANONY_LOGIN_ANY = 4;
	/**
	 * -1 has every bit set in two's complement. WASDebug stores it as an all-on level rather than
	 * OR-ing it in, and DEBUG_NONE (0) is the empty mask.
	 */
	public final static int DEBUG_DEBUG = -1;
	public final static int DEBUG_NONE = 0;
	/**
	 * Single bits from 1 up to 131072; 16384 is left unassigned between DEBUG_CONFIG and
	 * DEBUG_DETAIL.
	 */
	public final static int DEBUG_ERROR = 1;
	public final static int DEBUG_STACK = 2;
	public final static int DEBUG_SQL = 4;
	public final static int DEBUG_MONITOR = 8;
	public final static int DEBUG_TAGLIB = 16;
	public final static int DEBUG_SERVLET = 32;
	public final static int DEBUG_USER = 64;
	public final static int DEBUG_DATASOURCE = 128;
	public final static int DEBUG_LOGININFO = 256;
	public final static int DEBUG_LOG = 512;
	public final static int DEBUG_KEEPFILE = 1024;
	public final static int DEBUG_APPLICATION = 2048;
	public final static int DEBUG_REQUEST = 4096;
	public final static int DEBUG_CONFIG = 8192;
	public final static int DEBUG_DETAIL = 32768;
	public final static int DEBUG_TREE = 65536;
	public final static int DEBUG_TAG_EXCEPTION_THROW = 131072;
	/**
	 * These reuse bits already named above: OPERATION (4) equals DEBUG_SQL, OPERATION_PARAMTERS
	 * (8) equals DEBUG_MONITOR, FUNCTION (64) equals DEBUG_USER, and
	 * DATASOURCE_OPERATION_CONNECTION (1024) equals DEBUG_KEEPFILE. WASDebug tests bits, so
	 * turning on either name of a pair makes isDebugLevel report the other as on too.
	 */
	public final static int DEBUG_OPERATION = 4;
	public final static int DEBUG_OPERATION_PARAMTERS = 8;
	public final static int DEBUG_TAGLIB_PARAMTERS = 32;
	public final static int DEBUG_FUNCTION = 64;
	public final static int DEBUG_FUNCTION_RETURN = 128;
	public final static int DEBUG_DATASOURCE_OPERATION = 256;
	public final static int DEBUG_DATASOURCE_OPERATION_PARAMTERS = 512;
	public final static int DEBUG_DATASOURCE_OPERATION_CONNECTION = 1024;

	/**
	 * DATASOURCE_SYS further down is also 0, the same value as DATASOURCE_FILE, so the two cannot
	 * be told apart by value.
	 */
	public final static int DATASOURCE_FILE = 0;
	public final static int DATASOURCE_TRS = 1;
	public final static int DATASOURCE_ORACLE = 2;
	public final static int DATASOURCE_MSSQL = 3;
	public final static int DATASOURCE_SYBASE = 4;
	public final static int DATASOURCE_DB2 = 5;
	public final static int DATASOURCE_INFORMIX = 6;
	public final static int DATASOURCE_MYSQL = 7;
	public final static int DATASOURCE_XML = 8;
	public final static int SEARCHTYPE_ALL = 0;
	public final static int SEARCHTYPE_COUNT = 1;
	public final static int SEARCHTYPE_OUTLINE = 2;
	public final static int SEARCHTYPE_DETAIL = 3;
	public final static int SEARCHTYPE_DOWNLOAD = 4;
	public final static int SEARCHTYPE_DELETE = 5;
	public final static int NODETYPE_ROOT = 0;
	public final static int NODETYPE_CHANNEL = 1;
	public final static int NODETYPE_URL = 2;
	public final static int CHANNEL_TRS = 1;
	public final static int CHANNEL_GATEWAY = 2;
	public final static int CHANNEL_RDB = 4;
	public final static int CHANNEL_XML = 8;
	public final static int CHANNEL_WCM_PIC = 16;
	public final static int CHANNEL_WCM_HEAD = 32;
	public final static int CHANNEL_STATIC = 64;
	public final static int CHANNEL_WCM = 128;
	/**
	 * NONE is 0 and the other CHANNELCOST_ values are bits 1 to 16, so a cost value of 0 has no
	 * bit set.
	 */
	public final static int CHANNELCOST_NONE = 0;
	public final static int CHANNELCOST_UNITE = 1;
	public final static int CHANNELCOST_BYSELF = 2;
	public final static int CHANNELCOST_BYCOLUMN = 4;
	public final static int CHANNELCOST_LIMIT = 8;
	public final static int CHANNELCOST_MONEY = 16;
	public final static int SOURCEFILESTYLE_NONE = 1;
	public final static int SOURCEFILESTYLE_LINK = 2;
	public final static int SOURCEFILESTYLE_SHOW = 3;
	public final static int DISPLAYFORMAT_PRE = 1;
	public final static int DISPLAYFORMAT_HTML = 2;
	public final static int DISPLAYFORMAT_AUTO = 3;
	public final static int DATASOURCE_USEDBY_CHANNEL = 1;
	public final static int DATASOURCE_USEDBY_ALL = 2;
	/**
	 * TEMPLET_PAYTO_ALL is 3, which is GROUP | USER, so ALL & TEMPLET_PAYTO_USER is nonzero.
	 */
	public final static int TEMPLET_PAYTO_GROUP = 1;
	public final static int TEMPLET_PAYTO_USER = 2;
	public final static int TEMPLET_PAYTO_ALL = 3;
	public final static int ERRORLOG_TYPE_ADMIN = 1;
	public final static int ERRORLOG_TYPE_APP = 2;
	public final static int ACCESSLOG_COSTTYPE_NONE = 0;
	public final static int ACCESSLOG_COSTTYPE_COST = 1;
	public final static int ACCESSLOG_COSTTYPE_TIMES = 2;
	public final static int COLUMNTYPE_STRING = 1;
	public final static int COLUMNTYPE_INT = 2;
	public final static int COLUMNTYPE_DATE = 3;
	public final static int COLUMNTYPE_BINARY = 4;
	public final static int COLUMNTYPE_DOCUMENT = 5;
	public final static int COLUMNTYPE_CLOB = 6;
	public final static int COLUMN_EXTENSION_TYPE_UNIQUE = 1;
	public final static int COLUMN_EXTENSION_TYPE_BYCOLUMN = 2;
	/**
	 * This first run of COLUMNSPECIALTYPE_ values is twelve bits, from 1 up to 2048.
	 */
	public final static int COLUMNSPECIALTYPE_OUTLINE = 1;
	public final static int COLUMNSPECIALTYPE_DETAIL = 2;
	public final static int COLUMNSPECIALTYPE_DOWNLOAD = 4;
	public final static int COLUMNSPECIALTYPE_MAIL = 8;
	public final static int COLUMNSPECIALTYPE_PRINT = 16;
	public final static int COLUMNSPECIALTYPE_OUTFILE = 32;
	public final static int COLUMNSPECIALTYPE_READTIMES = 64;
	public final static int COLUMNSPECIALTYPE_RELATION = 128;
	public final static int COLUMNSPECIALTYPE_DEFAULTSEARCH = 256;
	public final static int COLUMNSPECIALTYPE_SEARCHFORM = 512;
	public final static int COLUMNSPECIALTYPE_KEYWORD = 1024;
	public final static int COLUMNSPECIALTYPE_SOURCE = 2048;
	/**
	 * This second run restarts at 1, so NULLABLE equals OUTLINE, AUTOINCREMENT equals DETAIL, and
	 * so on up to WRITEABLE equals READTIMES. A mask built from one run gives wrong answers when
	 * tested with names from the other.
	 */
	public final static int COLUMNSPECIALTYPE_NULLABLE = 1;
	public final static int COLUMNSPECIALTYPE_AUTOINCREMENT = 2;
	public final static int COLUMNSPECIALTYPE_CURRENCY = 4;
	public final static int COLUMNSPECIALTYPE_DEFINITELYWRITABLE = 8;
	public final static int COLUMNSPECIALTYPE_READONLY = 16;
	public final static int COLUMNSPECIALTYPE_SIGNED = 32;
	public final static int COLUMNSPECIALTYPE_WRITEABLE = 64;
	public final static int SHOWCOLUMNNAME_OUTLINE = 1;
	public final static int SHOWCOLUMNNAME_DETAIL = 2;
	public final static int SEARCHDDATAMAX = 10;
	/**
	 * RECORD is 0, the record codes INSERT, DELETE and UPDATE are 1 to 3, and the table codes are
	 * 4 to 6. Adding 3 to a record code gives the matching table code, for example INSERTRECORD 1
	 * + 3 = INSERTTABLE 4.
	 */
	public final static int DATASOURCE_OPREATIONTYPE_RECORD = 0;
	public final static int DATASOURCE_OPREATIONTYPE_INSERTRECORD = 1;
	public final static int DATASOURCE_OPREATIONTYPE_DELETERECORD = 2;
	public final static int DATASOURCE_OPREATIONTYPE_UPDATERECORD = 3;
	public final static int DATASOURCE_OPREATIONTYPE_INSERTTABLE = 4;
	public final static int DATASOURCE_OPREATIONTYPE_DELETETABLE = 5;
	public final static int DATASOURCE_OPREATIONTYPE_UPDATETABLE = 6;
	public final static int TREE_APP_STREE = 0;
	public final static int TREE_ADMIN_USERTREE = 1;
	public final static int TREE_ADMIN_GROUPTREE = 2;
	public final static int TREE_ADMIN_GRANTTREE = 3;
	public final static int TREE_ADMIN_RESOURCETREE = 4;
	public final static int TREE_ADMIN_CHANNELTREE = 5;
	public final static int TREE_ADMIN_NAVIGATETREE = 6;
	public final static int TREE_ADMIN_CHANNELAPPTREE = 7;
	public final static int TREE_ADMIN_SITEMAPTREE = 8;
	public final static int TREE_ADMIN_CHANNEL2NAVIGATETREE = 9;
	public final static int TREE_ADMIN_CHANNEL2POWER = 10;
	public final static int TREE_ADMIN_WCMCHANNELTREE = 11;
	public final static int TREE_ADMIN_CHANNEL2MAKEPRICE = 12;
	public final static String TEMPLET_LABEL = "TEMPLET";
	/**
	 * These are bits 1, 2 and 4, so all three encodings together make 7.
	 */
	public final static int GETPARAMETER_ENCODING = 1;
	public final static int GETPARAMETERVALUES_ENCODING = 2;
	public final static int URL_ENCODING = 4;
	public final static int DATASOURCE_SYS = 0;
	public final static int DEFAULT_SITE = 0;
	public final static int TREE_ROOT_ID = 0;
	public final static int DEFAULT_STYLE_ID = 0;
	/**
	 * The WAS_SCOPE_ values come as MIN/MAX pairs, and some spans overlap. CHANNEL runs from 1000
	 * to 100000 and NODE from 10000 to 300000, so they share 10000 to 100000. TEMPLET and SITEMAP
	 * also start at 1000, so a number in a shared span lies within more than one pair.
	 */
	public final static int WAS_SCOPE_CHANNEL_MIN = 1000;
	public final static int WAS_SCOPE_CHANNEL_MAX = 100000;
	public final static int WAS_SCOPE_NODE_MIN = 10000;
	public final static int WAS_SCOPE_NODE_MAX = 300000;
	public final static int WAS_SCOPE_STYLE_MIN = 100;
	public final static int WAS_SCOPE_STYLE_MAX = 1000;
	public final static int WAS_SCOPE_TEMPLET_MIN = 1000;
	public final static int WAS_SCOPE_TEMPLET_MAX = 10000;
	public final static int WAS_SCOPE_SITEMAP_MIN = 1000;
	public final static int WAS_SCOPE_SITEMAP_MAX = 100000;
	public final static int WAS_SCOPE_DATASOURCE_MIN = 100;
	public final static int WAS_SCOPE_DATASOURCE_MAX = 1000;
	public final static int WAS_CONFIG_ADMIN = 0;
	public final static int WAS_CONFIG_APP = 1;
	public final static int WAS_SCOPE_ID = 1;
	public final static int WAS_ADMIN_CONFIG_ID = 1;
	/**
	 * The WAS_SITEMAP_ groups reuse 0 and 1: NOHOME equals PATH and HOME equals NORMAL, so which
	 * group a stored value belongs to has to come from context.
	 */
	public final static int WAS_SITEMAP_NOHOME = 0;
	public final static int WAS_SITEMAP_HOME = 1;
	public final static int WAS_SITEMAP_PATH = 0;
	public final static int WAS_SITEMAP_NORMAL = 1;
	public final static int WAS_SITEMAP_DETAIL = 2;
	public final static int WAS_SITEMAP_INCLUDE = 3;
	public final static int WAS_SITEMAP_LINK_NORMAL = 0;
	public final static int WAS_SITEMAP_LINK_WAS = 1;
	public final static int WAS_SITEMAP_LINK_O2D = 2;
	public final static int WAS_PUBLISH_LOCAL = 0;
	public final static int WAS_PUBLISH_AS_OUT = 1;
	public final static int WAS_PUBLISH_ALL_OUT = 2;
	public final static int WAS_SITE_NORMAL = 0;
	public final static int WAS_SITE_WCM = 1;
	public final static int WAS_TAG_ATTRIBUTE_STRING = 0;
	public final static int WAS_TAG_ATTRIBUTE_INT = 1;
	public final static int WAS_DBINFO_TABLE = 1;
	public final static int WAS_DBINFO_VIEW = 2;
	public final static int LOG_TITLE_CUTSIZE = 200;
	/**
	 * IP_ALLOW and IP_DENY are separate bits, so one mask can hold both at once (6).
	 */
	public final static int CHANNEL_CHECK_NONE = 0;
	public final static int CHANNEL_CHECK_USER = 1;
	public final static int CHANNEL_CHECK_IP_ALLOW = 2;
	public final static int CHANNEL_CHECK_IP_DENY = 4;
	public final static int USER_IP_DEFAULT_NO = 0;
	public final static int USER_IP_DEFAULT_YES = 1;
	public final static int LOGIN_CHECKTYPE_NONE = 0;
	public final static int LOGIN_CHECKTYPE_IP = 1;
	public final static int WAS_OPERATION_TREE = 1;
	public final static int WAS_OPERATION_SEARCH = 2;
	public final static int WAS_OPERATION_OUTLINE = 3;
	public final static int WAS_OPERATION_DETAIL = 4;
	public final static int WAS_OPERATION_DOWNLOADs = 5;
	public final static int WAS_OPERATION_MAIL = 6;
	public final static int WAS_OPERATION_INSERT = 7;
	public final static int WAS_OPERATION_DOCUMENT = 8;
	public final static int WAS_RELATION_TYPE_CONSTANT = 0;
	public final static int WAS_RELATION_TYPE_COLUMN = 1;
	public final static int WAS_RELATION_TYPE_CLAUSE = 2;
	public final static int WAS_RELATION_EQUALS = 0;
	public final static int WAS_RELATION_GAFF = 1;
	public final static int WAS_RELATION_LESS = 2;
	public final static int WAS_RELATION_GT = 3;
	public final static int WAS_RELATION_LT = 4;
	public final static int WAS_RELATION_IN = 5;
	/**
	 * DAY, SCOPE and SAMETIME are bits 1, 2 and 4. SAMETIME_NONE is -1, with all bits set, so it
	 * tests nonzero against each of them.
	 */
	public final static int WAS_OPERATION_LIMIT_DAY = 1;
	public final static int WAS_OPERATION_LIMIT_SCOPE = 2;
	public final static int WAS_OPERATION_LIMIT_SAMETIME = 4;
	public final static int WAS_OPERATION_LIMIT_SAMETIME_NONE = -1;

	/**
	 * ALL is 3, the OR of ADMIN (1) and APP (2), so x & WAS_SAVE_DB_ADMIN is nonzero for both
	 * ADMIN and ALL.
	 */
	public final static int WAS_SAVE_DB_ADMIN = 1;
	public final static int WAS_SAVE_DB_APP = 2;
	public final static int WAS_SAVE_DB_ALL = 3;

	public final static int WAS_GRANT_USER = 1;
	public final static int WAS_GRANT_GROUP = 2;
	public final static int WAS_GRANT_ROLE = 3;

	/**
	 * CONTRAST_TREND is 3, which is CONTRAST | TREND.
	 */
	public final static int WAS_STAT_CONTRAST = 1;
	public final static int WAS_STAT_TREND = 2;
	public final static int WAS_STAT_CONTRAST_TREND = 3;
	public final static int WAS_STAT_LIST = 4;

	public final static int WAS_STAT_SCOPE_YEAR = 1;
	public final static int WAS_STAT_SCOPE_SEASON = 2;
	public final static int WAS_STAT_SCOPE_MONTH = 3;
	public final static int WAS_STAT_SCOPE_WEEK = 4;
	public final static int WAS_STAT_SCOPE_DAY = 5;
	public final static int WAS_STAT_SCOPE_HOUR = 6;

	public final static int WAS_STAT_TYPE_NORMAL = 0;
	public final static int WAS_STAT_TYPE_MANUAL = 1;
	public final static int WAS_DELETE_ORDER = 1;
	public final static int WAS_DELETE_BY_KEYWORD = 2;
	public final static int WAS_MONITOR_NONE = 0;
	public final static int WAS_MONITOR_KEEP = 1;
	public final static int WAS_MONITOR_OUTLINE = 2;
	public final static int WAS_MONITOR_DETAIL = 4;
	public final static int WAS_MONITOR_DOWNLOAD = 8;
	public final static int WAS_MONITOR_DOCUMENT = 16;
	/**
	 * The WCM_DOC_ codes step by 10, so they are single values, not bits: 10 | 20 gives 30, which
	 * is already LINK and HTMLPIC.
	 */
	public final static int WCM_DOC_TYPE_NORMAL = 10;
	public final static int WCM_DOC_TYPE_HTML = 20;
	public final static int WCM_DOC_TYPE_LINK = 30;
	public final static int WCM_DOC_TYPE_FILE = 40;
	public final static int WCM_DOC_FLAG_DOCCON = 0;
	public final static int WCM_DOC_FLAG_DOCAPD = 10;
	public final static int WCM_DOC_FLAG_DOCPIC = 20;
	public final static int WCM_DOC_FLAG_HTMLPIC = 30;
	public final static int WCM_DOC_FLAG_LINK = 40;
	/**
	 * WAS_NO_COUNT and WAS_WCM_DETAIL_SEARCHWORD are both -2, and WAS_WCM_DETAIL is -1, the same
	 * value as DEBUG_DEBUG.
	 */
	public final static int WAS_NO_COUNT = -2;
	public final static int WAS_WCM_DETAIL = -1;
	public final static int WAS_WCM_DETAIL_SEARCHWORD = -2;
	public final static int WAS_WCM_DETAIL_SQL = 1;
	public static final int CDS_STAT_MODE_COUNT = 1;
	public static final int CDS_STAT_MODE_SUM = 2;
}
