/*
 * Holds the string constants used to write and read an XML tree document. These are the namespace
 * and schema location values, the attribute names that declare them, the element tag names and the
 * document's file name. The class is abstract and has only static members, so its values are read
 * through the class name rather than through instances. Tag values are the literal element text,
 * and because XML names are case-sensitive, any lookup must match these strings exactly.
 */
package com.calbedor.was.xml;

public abstract class XmlValues {
	//********************************************
    //常量
    //********************************************
    /**
     *  名字空间声明
     */
    public static final String XMLNS = "http://trs.was/trees";
    /**
     * An xsi:schemaLocation value is a whitespace-separated pair of a namespace URI and a schema
     * location. Here it is XMLNS followed by treesSchema.xsd, which is resolved relative to the
     * document.
     */
    public static final String SCHEMA_LOCATION = "http://trs.was/trees treesSchema.xsd";
    /**
     * This is the standard XML Schema instance namespace. ATTR_XMLNS_XSI binds it to the xsi
     * prefix.
     */
    public static final String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     *  标签属性名
     */
    public static final String ATTR_XMLNS = "xmlns";
    public static final String ATTR_XSI_SCHEMALOCATION = "xsi:schemaLocation";
    /**
     * The xsi prefix in ATTR_XSI_SCHEMALOCATION resolves only when this declaration is written on
     * the same element or an ancestor.
     */
    public static final String ATTR_XMLNS_XSI = "xmlns:xsi";
    /**
     *  标签名
     */
    public static final String LBL_ALL_USERS = "AllUsers";
    public static final String LBL_USER_GROUP = "UserGroup";
    public static final String LBL_NAME = "Name";
    public static final String LBL_CREATE_DATE = "CreateDate";
    public static final String LBL_COMMENT = "Comment";
    public static final String LBL_NAVIGATION_TREE = "NavigationTree";
    public static final String LBL_CHANNEL_ID = "ChannelID";
    public static final String LBL_OWNED_BY = "OwnedBy";
    public static final String LBL_NODE_TYPE = "NodeType";
    public static final String LBL_NODE_URL = "NodeURL";
    public static final String LBL_TARGET = "Target";
    public static final String LBL_USER = "User";
    public static final String LBL_PASSWORD = "Password";
    public static final String LBL_WASGROUP = "WasGroup";
    public static final String LBL_TYPE = "Type";
    public static final String LBL_CHANNEL_TREE = "ChannelTree";
    public static final String LBL_CHANNEL = "Channel";
    public static final String LBL_SQL_EXPRESS = "SQLExpress";
    public static final String LBL_ORDER_BY = "OrderBy";
    public static final String LBL_OUTLINE_TEMPLET = "OutlineTemplet";
    public static final String LBL_DETAIL_TEMPLET = "DetailTemplet";
    public static final String LBL_ADVSEARCH_TEMPLET = "AdvSearchTemplet";
    public static final String LBL_MAIL_TEMPLET = "MailTemplet";
    public static final String LBL_PRINT_TEMPLET = "PrintTemplet";
    public static final String LBL_ALL_FIELD_INFO = "AllFieldInfo";
    public static final String LBL_STYLE_NAME = "StyleName";
    public static final String LBL_DATASOURCE_ID = "DataSourceID";
    public static final String LBL_TRS_DATABASE = "TrsDatabase";
    public static final String LBL_LASTCHANGE_DATE = "LastChangeDate";
    public static final String LBL_CHECK_TYPE = "CheckType";
    public static final String LBL_ALL_TRS_DATASOURCE = "AllTRSDataSource";
    public static final String LBL_DATASOURCE_NAME = "DataSourceName";
    public static final String LBL_IP = "IP";
    public static final String LBL_PORT = "Port";
    public static final String LBL_USERNAME = "UserName";
    /**
     * The value "myFields" is the actual tag text used for this constant, whatever its name
     * suggests.
     */
    public static final String LBL_ROOT = "myFields";
    public static final String LBL_ID = "ID";
    public static final String LBL_PARENT_ID = "ParentID";
    public static final String LBL_PRE_ID = "PreID";
    public static final String LBL_NEXT_ID = "NextID";
    public static final String LBL_SON_ID = "SonID";
    public static final String LBL_LEVEL = "Level";
    public static final String LBL_NAVIGATION = "Navigation";
    public static final String LBL_DATASOURCE = "DataSource";

    /**
     * This is a bare file name with no directory, so the code that opens or writes it decides
     * where the file lives.
     */
    public static final String XMLFILENAME = "WASTree.xml";
}
