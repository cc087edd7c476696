/*
 * Collects the numeric and string codes shared across the package, grouped by name prefix. Groups
 * valued 1, 2, 4, 8 and so on (DEBUG_, ACTION_TYPE_, COLUMNSPECIALTYPE_, GRANTRIGHT_, TREE_APP_
 * and others) are single bits that can be OR-ed into masks and tested with &. Groups such as
 * DISPLAY_FORMAT_, SOURCEFILE_, LOG_TYPE_ and the WAS4/WAS5 outline and detail codes count upward
 * and identify one choice only. DEBUG_DEBUG and DEBUG_NONE match the -1 and 0 that WASDebug treats
 * specially, and SearchData puts the literal 1003 into its error messages.
 */
package com.calbedor.was.config;

/**
 * Declared abstract so it cannot be created with new. Every member is a static constant read as
 * WASConstant.NAME.
 */
public abstract class WASConstant
{

    public WASConstant()
    {
    }

    /**
     * Error codes run upward from 1000. 1003 is the number SearchData prefixes to its
     * parse-failure messages.
     */
    public static final int ERROR_UNKNOW = 1000;
    public static final int ERROR_NORMAL = 1001;
    public static final int ERROR_INEXIST_RESOURCE = 1002;
    public static final int ERROR_UNEXPECT_PARAMETER = 1003;
    /**
     * 0 means no special column type, and the others are separate bits, so 1|8 = 9 marks a column
     * as both outfile and source.
     */
    public static final int COLUMN_TYPE_NORMAL = 0;
    public static final int COLUMN_TYPE_OUTFILE = 1;
    public static final int COLUMN_TYPE_RELATION = 2;
    public static final int COLUMN_TYPE_COUNT = 4;
    public static final int COLUMN_TYPE_SOURCE = 8;
    /**
     * -1 has every bit set, which WASDebug.isDebugLevel treats as all levels on. 0 is ignored by
     * WASDebug's add and remove methods.
     */
    public static final int DEBUG_DEBUG = -1;
    public static final int DEBUG_NONE = 0;
    public static final int DEBUG_ERROR = 1;
    public static final int DEBUG_STACK = 2;
    public static final int DEBUG_TAG_EXCEPTION_THROW = 4;
    public static final int DEBUG_SQL = 8;
    public static final int DEBUG_MONITOR = 16;
    public static final int DEBUG_TAGLIB = 32;
    public static final int DEBUG_SERVLET = 64;
    public static final int DEBUG_LOG = 128;
    public static final int DEBUG_KEEPFILE = 256;
    /**
     * DEBUG_CONFIG and DEBUG_FUNCTION share bit 512, so enabling either makes isDebugLevel true
     * for both.
     */
    public static final int DEBUG_CONFIG = 512;
    public static final int DEBUG_FUNCTION = 512;
    public static final int DEBUG_TREE = 1024;
    public static final int DEBUG_ENCODING = 2048;
    public static final int CHECK_OUTLINE_FIELDNAME = 1;
    public static final int CHECK_DETAIL_FIELDNAME = 2;
    public static final int DISPLAY_FORMAT_PRE = 0;
    public static final int DISPLAY_FORMAT_AUTO = 1;
    public static final int DISPLAY_FORMAT_HTML = 2;
    public static final int SOURCEFILE_LINK = 0;
    public static final int SOURCEFILE_NONE = 1;
    public static final int SOURCEFILE_SHOW = 2;
    /**
     * LOG_LEVEL_ values are bits for a combined mask, while LOG_TYPE_ values count 1, 2, 3 and
     * name a single log kind. LOG_TYPE_ADMIN is 3, which equals LOG_LEVEL_ACCESS|LOG_LEVEL_ERROR,
     * so the two groups must not be mixed.
     */
    public static final int LOG_LEVEL_NONE = 0;
    public static final int LOG_LEVEL_ACCESS = 1;
    public static final int LOG_LEVEL_ERROR = 2;
    public static final int LOG_LEVEL_ADMIN = 4;
    public static final int LOG_TYPE_ACCESS = 1;
    public static final int LOG_TYPE_ERROR = 2;
    public static final int LOG_TYPE_ADMIN = 3;
    /**
     * Both log patterns share the same date-time prefix. The admin pattern adds %-placeholders for
     * user, host, command and detail.
     */
    public static final String LOG_DEFAULT = "YYYY-MM-DD hh:mm:ss ";
    public static final String LOG_ADMIN_ACCESS = "YYYY-MM-DD hh:mm:ss %user %host %command %detail";
    public static final int BINARY_COLUMN_NONE = 0;
    public static final int BINARY_COLUMN_BIN = 1;
    public static final int BINARY_COLUMN_DOC = 2;
    public static final int ENCODING_LEVEL_PARAMETER = 1;
    public static final int ENCODING_LEVEL_PARAMETER_VALUES = 2;
    public static final int ENCODING_LEVEL_URL = 4;
    /**
     * Each action has its own bit. For example, ACTION_TYPE_SEARCH|ACTION_TYPE_DETAIL = 2|8 = 10,
     * and 10 & ACTION_TYPE_OUTLINE is 0, so the outline action is absent from that mask.
     */
    public static final int ACTION_TYPE_LOGIN = 1;
    public static final int ACTION_TYPE_SEARCH = 2;
    public static final int ACTION_TYPE_OUTLINE = 4;
    public static final int ACTION_TYPE_DETAIL = 8;
    public static final int ACTION_TYPE_DOWNLOAD = 16;
    public static final int ACTION_TYPE_MAIL = 32;
    public static final int ACTION_TYPE_PRINT = 64;
    public static final int ACTION_TYPE_DOCUMENT = 128;
    public static final int ACTION_TYPE_INSERT = 256;
    public static final int ACTION_TYPE_DELETE = 512;
    public static final int ACTION_TYPE_UPDATE = 1024;
    public static final int ACTION_TYPE_ADVANCESEARCH = 2048;
    public static final int ACTION_TYPE_LOGOUT = 4096;
    public static final int ACTION_TYPE_TREE = 8192;
    public static final int TRSRS_BUFFER_SIZE = -1;
    public static final int TRSRS_READ_SIZE = 20;
    public static final int TRS50_IDEOSINGLE = 1;
    public static final int TRS50_LICENSECODE = 2;
    public static final int TRS50_UTF8 = 4;
    public static final int TRS50_LIFO = 8;
    public static final int COLUMN_PARENT_OUTLINE = 1;
    public static final int COLUMN_PARENT_DETAIL = 2;
    /**
     * Column role bits run from 1 to 16384. The two COLUMNSPECAILTYPE_ names keep that spelling
     * and sit in the same bit sequence at 4096 and 8192.
     */
    public static final int COLUMNSPECIALTYPE_OUTLINE = 1;
    public static final int COLUMNSPECIALTYPE_DETAIL = 2;
    public static final int COLUMNSPECIALTYPE_DOWNLOAD = 4;
    public static final int COLUMNSPECIALTYPE_MAIL = 8;
    public static final int COLUMNSPECIALTYPE_PRINT = 16;
    public static final int COLUMNSPECIALTYPE_OUTFILE = 32;
    public static final int COLUMNSPECIALTYPE_READTIMES = 64;
    public static final int COLUMNSPECIALTYPE_RELATION = 128;
    public static final int COLUMNSPECIALTYPE_DEFAULTSEARCH = 256;
    public static final int COLUMNSPECIALTYPE_SEARCHFORM = 512;
    public static final int COLUMNSPECIALTYPE_PRIMARY = 1024;
    public static final int COLUMNSPECIALTYPE_SOURCE = 2048;
    public static final int COLUMNSPECAILTYPE_KEYWORD = 4096;
    public static final int COLUMNSPECAILTYPE_STAT = 8192;
    public static final int COLUMNSPECIALTYPE_TIMELINE = 16384;
    public static final int OPENED_POINT_NOT_IN_TREE = -1;
    public static final int USER_TYPE_CONNECT = 35;
    public static final int USER_TYPE_DBA = 32;
    /**
     * TREE_TYPE_ values are plain kinds, while TREE_APP_ and TREE_ADMIN_ together form one mask
     * from 1 to 16.
     */
    public static final int TREE_TYPE_CHANNEL = 1;
    public static final int TREE_TYPE_NAVIGATE = 2;
    public static final int TREE_APP_CHANNELTREE = 1;
    public static final int TREE_APP_NAVIGATETREE = 2;
    public static final int TREE_ADMIN_CHANNELTREE = 4;
    public static final int TREE_ADMIN_NAVIGATETREE = 8;
    public static final int TREE_ADMIN_CHANNELSELECTTREE = 16;
    public static final int NODETYPE_CHANNEL = 1;
    public static final int NODETYPE_URL = 2;
    /**
     * GRANTRIGHT_USER to GRANTRIGHT_ROLE and GRANTRIGHT_OUTLINE to GRANTRIGHT_ENTERPRISE reuse 1,
     * 2 and 4, so a value is only meaningful within the group it came from.
     */
    public static final int GRANTRIGHT_USER = 1;
    public static final int GRANTRIGHT_USERGROUP = 2;
    public static final int GRANTRIGHT_ROLE = 4;
    public static final int GRANTRIGHT_OUTLINE = 1;
    public static final int GRANTRIGHT_DETAIL = 2;
    public static final int GRANTRIGHT_MODIFY = 4;
    public static final int GRANTRIGHT_ENTERPRISE = 8;
    public static final String XML_NAMESPACE = "my";
    public static final String XML_NAMESPACEURL = "www.calbedor.com.cn/was5/";
    public static final char ENUM_SEPARATOR = 10;
    public static final char TRS_DIV = 255;
    public static final int WAS4TEMPLATE = 1;
    public static final int WAS5TEMPLATE = 2;
    public static final int WAS5TEMPLATECOMBO = 3;
    /**
     * Outline and detail result codes share the numbers 1 to 4 in the same WAS4/WAS5
     * found/not-found order.
     */
    public static final int WAS4OUTLINEFOUND = 1;
    public static final int WAS4OUTLINENOTFOUND = 2;
    public static final int WAS5OUTLINEFOUND = 3;
    public static final int WAS5OUTLINENOTFOUND = 4;
    public static final int WAS4DETAILFOUND = 1;
    public static final int WAS4DETAILNOTFOUND = 2;
    public static final int WAS5DETAILFOUND = 3;
    public static final int WAS5DETAILNOTFOUND = 4;
    public static final String SingleTreeName = "admin";
    public static final int WCMRootID = 10000000;
    public static final int WCMSiteRootID = 9000000;
}
