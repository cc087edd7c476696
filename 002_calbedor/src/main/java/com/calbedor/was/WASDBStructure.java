/*
 * Keeps an in-code schema of the IPR and WAS tables and answers lookups against it. A logical
 * table name maps to its database table name, to its column rows (name, type, length,
 * description), or to a built WASTable. Two Hashtables are filled once, at class load, from the
 * parallel arrays DBNames and DBStructures, which are paired by index. The lookup methods read
 * those two maps, and the getWASTable overloads turn a structure's rows into WASColumn objects
 * inside one WASRecord, using ColumnTypes for the type in a given data source type. Failures are
 * raised as WASException, whose message is split by '#' into code, text, method and detail.
 */
package com.calbedor.was;

import com.calbedor.was.datasource.ColumnTypes;
import com.calbedor.was.datasource.WASColumn;
import com.calbedor.was.datasource.WASRecord;
import com.calbedor.was.datasource.WASTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static, so instances carry no state. DB_Names and DB_Name2Array are initialised
 * in textual order from DBNames and DBStructures, so both arrays must stay declared above them. If
 * the arrays were moved below, the init methods would see null arrays, their catch blocks would
 * swallow the NullPointerException, and both maps would come out empty. getDBStructure and
 * getColumnInfos return the stored arrays themselves, so a caller that writes into them changes
 * the schema for every later lookup.
 */
public class WASDBStructure 
{
	//WAS数据表对应表名 表名及其对应结构存储在两个数组中
	//二维数组的第1项为WAS数据表名称，第2个为对应数据库的实际表名
	private final static String[][] DBNames = 
		{
			{"IPR_Config","ipr_config"},
			{"IPR_User","ipr_user"},
			{"IPR_Card","ipr_card"},
			{"IPR_Admin","ipr_administer"},
			{"IPR_AllLogs","ipr_all_logs"},
			{"IPR_Channel","ipr_channel"},
			{"IPR_Grant","ipr_grant"},
			{"IPR_Group","ipr_group"},
			{"IPR_IP","ipr_ipaddress"},
			{"IPR_PriceSet","ipr_priceset"},
			{"IPR_Today","ipr_today_logs"},
			{"IPR_UserConf","ipr_userconfig"},
			{"IPR_SearchLog","ipr_searchlogs"},
			{"IPR_SaveExp","ipr_saveexpression"},
			{"IPR_SearchResult","ipr_searchresult"},
			{"IPR_IPLimit","ipr_iplimit"},
			{"WAS_AccessLog","trswas_accesslog"},
			{"WAS_Site","trswas_site"},
			{"WAS_DataSource","trswas_datasource"},
			{"WAS_DataSource_Admin","trswas_datasource_admin"},
			{"WAS_Navigate","trswas_navigate"},
			{"WAS_Channel","trswas_channel"},
			{"WAS_Channel_Admin","trswas_channel_admin"},
			{"WAS_Channel_Cost","trswas_channel_cost"},
			{"WAS_Style","trswas_style"},
			{"WAS_Style_Admin","trswas_style_admin"},
			{"WAS_UserChannelDataSource","trswas_userchanneldatasource"},
			{"WAS_User","trswas_user"},
			{"WAS_UserTemp","trswas_usertemp"},
			{"WAS_UserCount","trswas_usercount"},
			{"WAS_Group","trswas_group"},
			{"WAS_Attribute","trswas_attribute"},
			{"WAS_CountLog","trswas_countlog"},
			{"WAS_Conf_Admin","trswas_conf_admin"},
			{"WAS_Project_Site_Admin","trswas_project_site_admin"},
			{"WAS_Scope_Admin","trswas_scope_admin"},
			{"WAS_SiteMap_Admin","trswas_sitemap_admin"},
			{"WAS_SiteMap_Link_Admin","trswas_sitemap_link_admin"},
			{"WAS_Templet_Admin","trswas_templet_admin"},
			{"WAS_RelateSave_Admin","trswas_relatesave_admin"},
			{"WAS_ErrorLog","trswas_errorlog"},
			{"WAS_TitleLog","trswas_titlelog"},
			{"WAS_LogID","trswas_logid"},
			{"WAS_Log_Source_Admin","trswas_log_source_admin"},
			{"WAS_Stat_Source_Admin","trswas_stat_source_admin"},
			{"WAS_User_Operation","trswas_user_operation"}
			};
	//WAS数据表结构定义，顺序与DBNames一致；每列为 字段名 字段类型 字段长度 字段描述
	private final static String[][][] DBStructures = 
		{
			//IPR_Config表结构
			{
				{"chrTRSServer","STRING","20","TRSServer服务器地址"},
				{"intTRSServerPort","INT","8","TRSServer服务器端口"},
				{"chrTRSServerUser","STRING","20","TRSServer服务器用户名"},
				{"chrTRSServerPass","STRING","20","TRSServer服务器用户密码"},
				{"chrSmtpServer","STRING","20","SmtpServer服务器地址"},
				{"intSmtpServerPort","INT","8","SmtpServer服务器端口"},
				{"chrSmtpServerUser","STRING","20","SmtpServer服务器用户名"},
				{"chrSmtpServerPass","STRING","20","SmtpServer服务器用户密码"},
				{"intSmtpVerify","INT","8","SmtpServer服务器需要验证"},
				{"chrReplayMailAddress","STRING","60","发信人地址"},
				{"chrForeignImagePath","STRING","60","国外文摘附图地址"},
				{"chrSiteTempPath","STRING","60","站点临时文件路径"},
				{"intPerPageNum","INT","8","概览时每页显示记录数"},
				{"intPriceMode","INT","8","计费模式 按页/按件"},
				{"intIPLimit","INT","8","是否使用城域网限制"},
				{"intMaxCountPerDay","INT","8","每天允许下载的最大数量"},

				{"chrFMPublishPath","String","512","FM发布路径"},
				{"chrSQPublishPath","String","512","SD发布路径"},
				{"chrWGPublishPath","String","512","WG发布路径"},
				{"chrXXPublishPath","String","512","XX发布路径"},
				{"chrFRPublishPath","String","512","国外原文数据发布路径"},
				{"chrSitePath","String","60","站点根路径"},

				{"chrInternetIP","String","20","广域网内的IP地址"},
				{"chrIntranetIP","String","20","局域网内的IP地址"}
			},
			//IPR_User表结构
			{
				{"intUserID","INT","16","用户ID号"},
				{"chrUserName","STRING","20","用户名"},
				{"chrUserPass","STRING","50","用户密码"},
				{"chrRealName","STRING","20","真实姓名"},
				{"chrEmail","STRING","60","用户Email"},
				{"chrPhone","STRING","30","用户电话"},
				{"chrMobile","STRING","30","用户手机"},
				{"chrDepartment","STRING","255","用户单位"},
				{"chrFax","STRING","255","用户传真"},
				{"chrAddress","STRING","255","用户联系地址"},
				{"dtRegisterTime","DATE","0","注册时间"},
				{"dtCurrentCardTime","DATE","0","当前卡过期时间"},
				{"dtExpireTime","DATE","0","用户总过期时间"},
				{"intMaxLogin","INT","8","最大允许登录数"},
				{"intCHCount","INT","8","国内说明书下载数量"},
				{"intFRCount","INT","8","国外文摘下载数量"},
				{"chrLastVisitTime","STRING","255","最后登录时间"},
				{"chrLastVisitIP","STRING","20","最后登录IP地址"},
				{"intUserState","INT","8","用户状态"},
				{"intGroupID","INT","8","用户所属用户组"},
				{"chrAdminMemo","STRING","255","管理员备注"},
				{"chrOnlineList","STRING","255","在线用户列表"}
			},
			//IPR_Card表结构
			{
				{"chrCardNo","STRING","20","卡号"},
				{"chrCardPwd","STRING","20","卡密码"},
				{"intGroupID","INT","8","用户组号"},
				{"intMaxLogin","INT","8","最大登录数"},
				{"intCHCount","INT","8","国内可下载件数"},
				{"intFRCount","INT","8","国外可下载件数"},
				{"intMemberDays","INT","8","对应增加会员天数"},
				{"dtInvalidateTime","DATE","0","卡过期时间"},
				{"intCardState","INT","8","卡使用状态"},
				{"intUserID","INT","8","用户ID号"},
				{"dtRegisterTime","DATE","0","卡注册时间"},
				{"dtExpireTime","DATE","0","卡过期时间"}
			},
			//IPR_Admin表结构
			{
				{"intAdministerID","INT","8","管理员ID号"},
				{"chrAdministerName","STRING","20","管理用户名"},
				{"chrAdministerPass","STRING","50","管理员密码"},
				{"chrAdministerGrant","STRING","20","管理权限"},
				{"chrAllowIP","STRING","20","管理员登录IP限制"},
				{"chrAdministerMemo","STRING","255","管理员说明"}
			},
			//IPR_AllLogs表结构
			{
				{"chrAPO","STRING","20","申请号"},
				{"chrOperation","STRING","20","用户操作类型"},
				{"dtVisitTime","DATE","0","用户操作时间"},
				{"chrVisitIP","STRING","20","用户访问IP地址"},
				{"chrUserName","STRING","20","用户名"}
			},
			//IPR_Channel表结构
			{
				{"intChannelID","INT","8","频道号"},
				{"chrChannelName","STRING","64","频道名称"},
				{"chrChannelType","INT","8","频道类型"},
				{"chrTRSTable","STRING","32","对应TRS数据表名称"},
				{"chrGrantMemo","STRING","255","权限说明"}
			},
			//IPR_Grant表结构
			{
				{"intGrantID","INT","8","权限ID号"},
				{"chrGrantName","STRING","64","权限名称"},
				{"intChannelID","INT","8","所属频道号"},
				{"chrGrantMemo","STRING","255","权限备注"}
			},
			{
				{"intGroupID","INT","8","用户组ID号"},
				{"chrGroupName","STRING","20","用户组名"},
				{"chrChannelID","STRING","255","有权限的频道号"},
				{"chrItemGrant","STRING","255","权限项"},
				{"chrGroupMemo","STRING","255","用户组备注"}
			},
			{
				{"intUserID","INT","8","用户ID号"},
				{"intBeginIP","INT","32","起始IP地址"},
				{"intEndIP","INT","32","终止IP地址"},
				{"chrMemo","STRING","255","IP段说明"}
			},
			{
				{"chrOperation","INT","8","操作项ID号"},
				{"intPrice","INT","8","操作的钱数"},
				{"chrPriceMemo","STRING","255","定价项备注"}
			},
			{
				{"chrAPO","STRING","20","申请号"},
				{"chrPhysicalPath","STRING","255","资源物理地址"},
				{"chrOperation","STRING","20","操作类型"},
				{"dtVisitTime","DATE","0","操作时间"},
				{"chrVisitIP","STRING","20","访问者IP地址"},
				{"chrUserName","STRING","20","用户名"}
			},
			{
				{"id","INT","8","自动ID号"},
				{"intUserID","INT","16","用户ID号"},
				{"chrUserIP","STRING","20","用户IP地址"},
				{"chrOutLineColumn","STRING","255","概览显示的字段"},
				{"chrDetailColumn","STRING","255","细览显示的字段"}
			},
			{
				{"id","INT","8","自动ID号"},
				{"intUserID","INT","16","用户ID"},
				{"chrExpression","STRING","255","检索表达式"},
				{"chrChannelID","STRING","255","检索的频道"},
				{"dtSearchTime","DATE","0","检索时间"},
				{"chrUserIP","STRING","20","用户IP"}
			},
			{
				{"id","INT","8","自动ID"},
				{"intUserID","INT","16","用户ID号"},
				{"chrUserIP","STRING","20","用户IP地址"},
				{"chrAliasName","STRING","255","历史表达式别名"},
				{"chrExpression","STRING","255","表达式"},
				{"chrChannelID","STRING","255","检索的频道"},
				{"intSerachCount","INT","8","检索命中记录数"},
				{"dtSearchTime","DATE","0","检索时间"},
				{"intState","INT","8","检索表达式是否锁定"}
			},
			{
				{"id","INT","8","自动ID"},
				{"intUserID","INT","16","用户ID"},
				{"chrUserIP","STRING","20","用户IP"},
				{"chrAPO","STRING","20","申请号"},
				{"chrTI","STRING","255","申请名称"},
				{"chrIPC","STRING","255","IPC分类号"},
				{"chrANN","STRING","255","发明人"},
				{"chrSaveTime","DATE","0","表达式保存时间"}
			},
			{
				{"id","INT","8","自动ID"},
				{"intBeginIP","INT","32","开始IP地址"},
				{"intEndIP","INT","32","结束IP地址"},
				{"chrMemo","STRING","255","IP段说明"}
			},
			//WAS_AccessLog表结构(访问日志，表名后加"_站点号")
			{
				{"id","INT","8","日志ID"},
				{"logtime","DATE","0","记录时间"},
				{"ip","STRING","20","访问IP"},
				{"username","STRING","50","用户名"},
				{"operation","STRING","50","操作"},
				{"channelids","STRING","255","频道号列表"},
				{"parameters","STRING","255","操作参数"},
				{"keyword","STRING","255","关键字"},
				{"keywordvalue","STRING","255","关键字的值"},
				{"cost","INT","8","成本"},
				{"costtype","INT","8","成本类型"}
			},
			//WAS_Site表结构(站点)
			{
				{"id","INT","32","ID号"},
				{"sitetype","INT","8","站点类型"},
				{"encodinglevel","INT","8","编码级别"},
				{"reloadtime","INT","8","重新加载时间"},
				{"downloadformat","INT","8","下载格式"},
				{"downloadbytimes","INT","8","按次下载"},
				{"uploadrenamefile","INT","8","上传文件改名"},
				{"systype","INT","8","系统数据源类型"},
				{"logtype","INT","8","日志类型"},
				{"loglevel","INT","8","日志级别"},
				{"isanony","INT","8","是否允许匿名用户"},
				{"debug","INT","8","调试级别"},
				{"sitename","STRING","50","站点名称"},
				{"sitepath","STRING","255","站点路径"},
				{"temppath","STRING","255","临时文件路径"},
				{"logfilepath","STRING","255","日志文件路径"},
				{"errorfile","STRING","255","错误文件"},
				{"errorconfigfile","STRING","255","错误配置文件"},
				{"appserver","STRING","50","应用服务器"},
				{"appserveredition","STRING","50","应用服务器版本"},
				{"os","STRING","50","操作系统"},
				{"encodingtype","STRING","20","编码类型"},
				{"version","STRING","20","版本"},
				{"logformat","STRING","50","日志格式"},
				{"anonyusername","STRING","50","匿名用户名"},
				{"anonypassword","STRING","50","匿名用户密码"},
				{"smtpserver","STRING","60","SMTP服务器"},
				{"mailbox","STRING","60","邮箱"},
				{"mailboxpassword","STRING","50","邮箱密码"},
				{"outfilepath","STRING","255","输出文件路径"},
				{"defaultstyle","STRING","50","缺省风格"},
				{"defaultoutlinetarget","STRING","50","缺省概览打开目标"},
				{"defaultdetailtarget","STRING","50","缺省细览打开目标"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"adminallowip","STRING","255","允许管理的IP"},
				{"mailaddress","STRING","60","发信人地址"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_DataSource表结构(数据源)
			{
				{"id","INT","32","ID号"},
				{"datasourcetype","INT","8","数据源类型"},
				{"minconnect","INT","8","最小连接数"},
				{"maxconnect","INT","8","最大连接数"},
				{"datasourcename","STRING","50","数据源名称"},
				{"builder","STRING","50","创建人"},
				{"ip","STRING","20","IP地址"},
				{"port","STRING","20","端口"},
				{"user","STRING","50","用户名"},
				{"password","STRING","50","密码"},
				{"db","STRING","50","数据库名"},
				{"datapath","STRING","255","数据路径"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_DataSource_Admin表结构(数据源管理表)
			{
				{"id","INT","32","ID号"},
				{"datasourcetype","INT","8","数据源类型"},
				{"minconnect","INT","8","最小连接数"},
				{"maxconnect","INT","8","最大连接数"},
				{"datasourcename","STRING","50","数据源名称"},
				{"builder","STRING","50","创建人"},
				{"ip","STRING","20","IP地址"},
				{"port","STRING","20","端口"},
				{"user","STRING","50","用户名"},
				{"password","STRING","50","密码"},
				{"db","STRING","50","数据库名"},
				{"datapath","STRING","255","数据路径"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_Navigate表结构(导航)
			{
				{"id","INT","32","ID号"},
				{"nodetype","INT","8","节点类型"},
				{"channelid","INT","32","频道ID"},
				{"parentid","INT","32","父节点ID"},
				{"sonid","INT","32","子节点ID"},
				{"preid","INT","32","前一节点ID"},
				{"nextid","INT","32","后一节点ID"},
				{"level","INT","8","层次"},
				{"nodename","STRING","50","节点名称"},
				{"treename","STRING","50","所属树名"},
				{"target","STRING","50","打开目标"},
				{"url","STRING","255","链接地址"}
			},
			//WAS_Channel表结构(频道)
			{
				{"id","INT","32","ID号"},
				{"channeltype","INT","8","频道类型"},
				{"trsdatasourceid","INT","32","TRS数据源ID"},
				{"datasourceid","INT","32","RDB数据源ID"},
				{"costtype","INT","8","收费类型"},
				{"level","INT","8","层次"},
				{"parentid","INT","32","父节点ID"},
				{"sonid","INT","32","子节点ID"},
				{"preid","INT","32","前一节点ID"},
				{"nextid","INT","32","后一节点ID"},
				{"styleid","INT","32","风格ID"},
				{"wcmsiteid","INT","32","WCM站点ID"},
				{"channelname","STRING","64","频道名称"},
				{"sql","STRING","2000","SQL语句"},
				{"trstables","STRING","255","TRS数据表"},
				{"tablenames","STRING","255","RDB数据表"},
				{"orderby","STRING","255","排序字段"},
				{"allfields","STRING","4000","字段定义"},
				{"title","STRING","255","标题"},
				{"giveto","STRING","255","赠送"},
				{"detailcost","STRING","50","细览收费"},
				{"downloadcost","STRING","50","下载收费"},
				{"soucrefilecost","STRING","50","原文收费"},
				{"treename","STRING","50","所属树名"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"publishstate","STRING","20","发布状态"},
				{"encodingtype","STRING","20","编码类型"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_Channel_Admin表结构(频道管理表)
			{
				{"id","INT","32","ID号"},
				{"channeltype","INT","8","频道类型"},
				{"trsdatasourceid","INT","32","TRS数据源ID"},
				{"datasourceid","INT","32","RDB数据源ID"},
				{"costtype","INT","8","收费类型"},
				{"level","INT","8","层次"},
				{"parentid","INT","32","父节点ID"},
				{"sonid","INT","32","子节点ID"},
				{"preid","INT","32","前一节点ID"},
				{"nextid","INT","32","后一节点ID"},
				{"styleid","INT","32","风格ID"},
				{"wcmsiteid","INT","32","WCM站点ID"},
				{"channelname","STRING","64","频道名称"},
				{"sql","STRING","2000","SQL语句"},
				{"trstables","STRING","255","TRS数据表"},
				{"tablenames","STRING","255","RDB数据表"},
				{"orderby","STRING","255","排序字段"},
				{"allfields","STRING","4000","字段定义"},
				{"title","STRING","255","标题"},
				{"giveto","STRING","255","赠送"},
				{"detailcost","STRING","50","细览收费"},
				{"downloadcost","STRING","50","下载收费"},
				{"soucrefilecost","STRING","50","原文收费"},
				{"treename","STRING","50","所属树名"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"publishstate","STRING","20","发布状态"},
				{"encodingtype","STRING","20","编码类型"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"},
				{"allowip","STRING","255","允许访问的IP"},
				{"denyip","STRING","255","禁止访问的IP"},
				{"checktype","INT","8","检查类型"},
				{"logtableid","INT","32","日志表ID"}
			},
			//WAS_Channel_Cost表结构(频道收费)
			{
				{"id","INT","32","ID号"},
				{"operation","STRING","50","操作"},
				{"channelid","INT","32","频道ID"},
				{"cost","INT","8","收费点数"},
				{"type","INT","8","收费类型"}
			},
			//WAS_Style表结构(风格)
			{
				{"id","INT","32","ID号"},
				{"recordprepage","INT","8","每页记录数"},
				{"cutsize","INT","8","截断长度"},
				{"sourcefilestyle","INT","8","原文显示方式"},
				{"displayformat","INT","8","显示格式"},
				{"checkflag","INT","8","检查标志"},
				{"stylename","STRING","50","风格名称"},
				{"outlinetitlecolor","STRING","20","概览标题颜色"},
				{"outlinetitlefont","STRING","50","概览标题字体"},
				{"outlinetitlefontno","STRING","20","概览标题字号"},
				{"outlinecontentcolor","STRING","20","概览内容颜色"},
				{"outlinecontentfont","STRING","50","概览内容字体"},
				{"outlinecontentfontno","STRING","20","概览内容字号"},
				{"detailtitlecolor","STRING","20","细览标题颜色"},
				{"detailtitlefont","STRING","50","细览标题字体"},
				{"detailtitlefontno","STRING","20","细览标题字号"},
				{"detailcontentcolor","STRING","20","细览内容颜色"},
				{"detailcontentfont","STRING","50","细览内容字体"},
				{"detailcontentfontno","STRING","20","细览内容字号"},
				{"hitpointcolor","STRING","20","命中点颜色"},
				{"owner","STRING","50","所有者"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_Style_Admin表结构(风格管理表)
			{
				{"id","INT","32","ID号"},
				{"recordprepage","INT","8","每页记录数"},
				{"cutsize","INT","8","截断长度"},
				{"sourcefilestyle","INT","8","原文显示方式"},
				{"displayformat","INT","8","显示格式"},
				{"checkflag","INT","8","检查标志"},
				{"stylename","STRING","50","风格名称"},
				{"outlinetitlecolor","STRING","20","概览标题颜色"},
				{"outlinetitlefont","STRING","50","概览标题字体"},
				{"outlinetitlefontno","STRING","20","概览标题字号"},
				{"outlinecontentcolor","STRING","20","概览内容颜色"},
				{"outlinecontentfont","STRING","50","概览内容字体"},
				{"outlinecontentfontno","STRING","20","概览内容字号"},
				{"detailtitlecolor","STRING","20","细览标题颜色"},
				{"detailtitlefont","STRING","50","细览标题字体"},
				{"detailtitlefontno","STRING","20","细览标题字号"},
				{"detailcontentcolor","STRING","20","细览内容颜色"},
				{"detailcontentfont","STRING","50","细览内容字体"},
				{"detailcontentfontno","STRING","20","细览内容字号"},
				{"hitpointcolor","STRING","20","命中点颜色"},
				{"owner","STRING","50","所有者"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_UserChannelDataSource表结构(用户频道数据源)
			{
				{"id","INT","32","ID号"},
				{"userid","INT","32","用户ID"},
				{"channelid","INT","32","频道ID"},
				{"trsdatasourceid","INT","32","TRS数据源ID"},
				{"datasourceid","INT","32","RDB数据源ID"},
				{"type","INT","8","数据源类型"}
			},
			//WAS_User表结构(用户)
			{
				{"id","INT","32","用户ID"},
				{"userstate","INT","8","用户状态"},
				{"phone","STRING","30","电话"},
				{"mobile","STRING","30","手机"},
				{"fax","STRING","30","传真"},
				{"email","STRING","60","Email"},
				{"department","STRING","255","单位"},
				{"memo","STRING","255","备注"},
				{"registertime","DATE","0","注册时间"}
			},
			//WAS_UserTemp表结构(待审核用户)
			{
				{"id","INT","32","用户ID"},
				{"userstate","INT","8","用户状态"},
				{"username","STRING","50","用户名"},
				{"password","STRING","50","密码"},
				{"realname","STRING","50","真实姓名"},
				{"phone","STRING","30","电话"},
				{"mobile","STRING","30","手机"},
				{"fax","STRING","30","传真"},
				{"email","STRING","60","Email"},
				{"department","STRING","255","单位"},
				{"memo","STRING","255","备注"},
				{"registertime","DATE","0","注册时间"}
			},
			//WAS_UserCount表结构(用户账户)
			{
				{"id","INT","32","用户ID"},
				{"usertype","INT","8","用户类型"},
				{"userlevel","INT","8","用户级别"},
				{"usercount","INT","8","账户点数"},
				{"userdownloadtimes","INT","8","下载次数"},
				{"maxlogin","INT","8","最大登录数"},
				{"attributes","INT","8","属性位"},
				{"integral","INT","8","积分"},
				{"memo","STRING","255","备注"},
				{"lastlogin","DATE","0","最后登录时间"},
				{"exptime","DATE","0","过期时间"}
			},
			//WAS_Group表结构(用户组)
			{
				{"id","INT","32","用户组ID"},
				{"adminuserid","INT","32","管理员ID"},
				{"grouptype","INT","8","用户组类型"},
				{"attributes","INT","8","属性位"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"}
			},
			//WAS_Attribute表结构(属性)
			{
				{"id","INT","32","ID号"},
				{"attributebit","INT","8","属性位"},
				{"type","INT","8","属性类型"},
				{"attributename","STRING","50","属性名称"},
				{"memo","STRING","255","备注"}
			},
			//WAS_CountLog表结构(账户变动日志)
			{
				{"id","INT","32","ID号"},
				{"prevalue","INT","8","变动前点数"},
				{"value","INT","8","变动后点数"},
				{"valuechange","INT","8","变动点数"},
				{"ip","STRING","20","IP地址"},
				{"operatorname","STRING","50","操作员"},
				{"username","STRING","50","用户名"},
				{"operation","STRING","50","操作"},
				{"opertime","DATE","0","操作时间"}
			},
			//WAS_Conf_Admin表结构(系统配置，只有一行)
			{
				{"id","INT","32","ID号"},
				{"projectid","INT","32","项目ID"},
				{"siteid","INT","32","站点ID顺序号"},
				{"encodinglevel","INT","8","编码级别"},
				{"navigateid","INT","32","导航ID顺序号"},
				{"channelid","INT","32","频道ID顺序号"},
				{"styleid","INT","32","风格ID顺序号"},
				{"datasourceid","INT","32","数据源ID顺序号"},
				{"templetid","INT","32","模板ID顺序号"},
				{"sitemapid","INT","32","站点图ID顺序号"},
				{"encodingtype","STRING","20","编码类型"},
				{"adminallowip","STRING","255","允许管理的IP"},
				{"waspath","STRING","255","工作路径"},
				{"memo","STRING","255","备注"}
			},
			//WAS_Project_Site_Admin表结构(项目应用)
			{
				{"id","INT","32","应用ID"},
				{"siteid","INT","32","站点ID"},
				{"projectid","INT","32","项目ID"},
				{"applytype","INT","8","应用类型"},
				{"sitename","STRING","50","站点名称"},
				{"publishtime","DATE","0","发布时间"},
				{"sitepath","STRING","255","发布路径"}
			},
			//WAS_Scope_Admin表结构(ID范围)
			{
				{"id","INT","32","ID号"},
				{"channel_min","INT","8","频道ID下限"},
				{"channel_max","INT","8","频道ID上限"},
				{"navigate_min","INT","8","导航ID下限"},
				{"navigate_max","INT","8","导航ID上限"},
				{"style_min","INT","8","风格ID下限"},
				{"style_max","INT","8","风格ID上限"},
				{"templet_min","INT","8","模板ID下限"},
				{"templet_max","INT","8","模板ID上限"},
				{"sitemap_min","INT","8","站点图ID下限"},
				{"sitemap_max","INT","8","站点图ID上限"},
				{"datasource_min","INT","8","数据源ID下限"},
				{"datasource_max","INT","8","数据源ID上限"}
			},
			//WAS_SiteMap_Admin表结构(站点图)
			{
				{"id","INT","32","ID号"},
				{"siteid","INT","32","站点ID"},
				{"ishome","INT","8","是否首页"},
				{"checkuserid","INT","32","审核人ID"},
				{"type","INT","8","节点类型"},
				{"level","INT","8","层次"},
				{"parentid","INT","32","父节点ID"},
				{"sonid","INT","32","子节点ID"},
				{"preid","INT","32","前一节点ID"},
				{"nextid","INT","32","后一节点ID"},
				{"linkid","INT","32","链接顺序号"},
				{"sitemapname","STRING","50","站点图名称"},
				{"sitemapfile","STRING","255","站点图文件"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"path","STRING","255","路径"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"},
				{"checktime","DATE","0","审核时间"}
			},
			//WAS_SiteMap_Link_Admin表结构(站点图链接)
			{
				{"id","INT","32","ID号"},
				{"siteid","INT","32","站点ID"},
				{"sitemapid","INT","32","站点图ID"},
				{"linkid","INT","32","链接顺序号"},
				{"linktype","INT","8","链接类型"},
				{"href","STRING","255","链接地址"},
				{"parameters","STRING","255","参数"}
			},
			//WAS_Templet_Admin表结构(模板)
			{
				{"id","INT","32","ID号"},
				{"type","INT","8","模板类型"},
				{"templetname","STRING","50","模板名称"},
				{"templetfile","STRING","255","模板文件"},
				{"templetowner","STRING","50","模板所有者"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"memo","STRING","255","备注"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"}
			},
			//WAS_RelateSave_Admin表结构(字段关联)
			{
				{"id","INT","32","ID号"},
				{"channelid","INT","32","频道ID"},
				{"ftype2","INT","8","关联类型"},
				{"relate","INT","8","关联"},
				{"fname1","STRING","50","左字段名"},
				{"ftype1","STRING","20","左字段类型"},
				{"fname2","STRING","50","右字段名"}
			},
			//WAS_ErrorLog表结构(错误日志，表名后加"_站点号")
			{
				{"id","INT","32","日志ID"},
				{"errornum","INT","8","错误号"},
				{"errortype","INT","8","错误类型"},
				{"operation","STRING","50","操作"},
				{"channelids","STRING","255","频道号列表"},
				{"parameters","STRING","255","操作参数"},
				{"keyword","STRING","255","关键字"},
				{"keywordvalue","STRING","255","关键字的值"},
				{"errordescribe","STRING","255","错误描述"},
				{"errordetail","STRING","255","错误详细信息"},
				{"ip","STRING","20","访问IP"},
				{"username","STRING","50","用户名"},
				{"logtime","DATE","0","记录时间"},
				{"errorurl","STRING","255","出错的URL"}
			},
			//WAS_TitleLog表结构(标题日志，表名后加"_站点号")
			{
				{"id","INT","32","日志ID"},
				{"count","INT","8","访问次数"},
				{"keyword","STRING","255","关键字"},
				{"keywordvalue","STRING","255","关键字的值"},
				{"channelids","STRING","255","频道号列表"},
				{"title","STRING","255","标题"},
				{"url","STRING","255","链接地址"}
			},
			//WAS_LogID表结构(日志ID)
			{
				{"siteid","INT","32","站点ID"},
				{"errorlogid","INT","32","错误日志ID"},
				{"accesslogid","INT","32","访问日志ID"},
				{"titlelogid","INT","32","标题日志ID"},
				{"countlogid","INT","32","账户日志ID"},
				{"operationlogid","INT","32","操作日志ID"},
				{"id","INT","32","ID号"}
			},
			//WAS_Log_Source_Admin表结构(日志源)
			{
				{"id","INT","32","ID号"},
				{"logsavedays","INT","8","日志保存天数"},
				{"logsourcename","STRING","50","日志源名称"},
				{"logtablename","STRING","50","日志表名"},
				{"owner","STRING","50","所有者"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"},
				{"lastchangeuser","STRING","50","最后修改人"},
				{"memo","STRING","255","备注"},
				{"allcolumns","STRING","4000","所有字段"}
			},
			//WAS_Stat_Source_Admin表结构(统计源)
			{
				{"id","INT","32","ID号"},
				{"stattype","INT","8","统计类型"},
				{"statstyle","INT","8","统计方式"},
				{"statmode","INT","8","统计模式"},
				{"runtimescope","INT","8","运行时间范围"},
				{"trendtype","INT","8","趋势类型"},
				{"statsourcename","STRING","50","统计源名称"},
				{"stattablename","STRING","50","统计表名"},
				{"builder","STRING","50","创建人"},
				{"statcolumn","STRING","255","统计字段"},
				{"imagelimitcolumn","STRING","255","图形限制字段"},
				{"imagelimitconditions","STRING","255","图形限制条件"},
				{"imagelimitconditionsname","STRING","255","图形限制条件名称"},
				{"extendlimitcolumns","STRING","255","扩展限制字段"},
				{"extendlimitconditions","STRING","255","扩展限制条件"},
				{"listshowcolumns","STRING","255","列表显示字段"},
				{"groupbycolumns","STRING","255","分组字段"},
				{"statscope","STRING","255","统计范围"},
				{"statname","STRING","50","统计名称"},
				{"logsourceid","STRING","50","日志源ID"},
				{"xlabel","STRING","50","X轴标签"},
				{"ylabel","STRING","50","Y轴标签"},
				{"categoriescolors","STRING","255","分类颜色"},
				{"seriescolors","STRING","255","序列颜色"},
				{"memo","STRING","255","备注"},
				{"extendgroupby","STRING","255","扩展分组"},
				{"extendlimitoperations","STRING","255","扩展限制操作"},
				{"establishtime","DATE","0","创建时间"},
				{"lastchangetime","DATE","0","最后修改时间"},
				{"lastruntime","DATE","0","最后运行时间"},
				{"allcolumns","STRING","4000","所有字段"},
				{"lastchangeuser","STRING","50","最后修改人"}
			},
			//WAS_User_Operation表结构(用户操作限制)
			{
				{"id","INT","32","ID号"},
				{"user","STRING","50","用户名"},
				{"ip","STRING","20","IP地址"},
				{"operation","STRING","50","操作"},
				{"timescope","INT","8","时间范围"},
				{"limitaction","INT","8","限制次数"},
				{"doneaction","INT","8","已做次数"},
				{"type","INT","8","限制类型"},
				{"actiontime","DATE","0","操作时间"}
			}
		};
	
	//数据表名与Database表名对应的HashTable key-用户所使用的表名 value-实际使用的数据库表名
	static Hashtable DB_Names = DBNamesInit();
	
	//数据表名与数据库对应的字典表间对应关系的HashTable key-用户所使用的表名 value-数据表的字典表定义
	static Hashtable DB_Name2Array = name2ArrayInit();

	/**
	 * 初始化数据表名与Database表名对应的HashTable
	 * 从数组中初始化相应关系
	 * @return DB_Names构建后的hashtable
	 */
	public static Hashtable DBNamesInit()
	{
		// Keys are logical names such as "IPR_User" and values are database names such as
		// "ipr_user". If a logical name appeared twice, the later pair would replace the earlier
		// one.
		Hashtable result = new Hashtable();
		// Hashtable.put throws NullPointerException on a null key or value. The catch below would
		// then stop the loop, and the rows after the failing one would stay unloaded.
		try
		{
			// Walks the rows in declaration order. The final Hashtable keeps no order, so later
			// enumeration of DB_Names does not follow this order.
			for(int i=0;i<DBNames.length;i++)
			{
				// A row with fewer than two entries is skipped rather than failing. Entries past
				// the second are ignored, so a row may carry extra data without harm.
				if(DBNames[i].length>=2)
					result.put(DBNames[i][0],DBNames[i][1]);
			}
		}
		catch(Exception e)
		{
			//do nothing
		}
		// Never returns null. At worst it returns an empty or partial map, for example when a row
		// throws part way through.
		return(result);
	}

	/**
	 * 初始化数据表名与数据库对应的字典表间对应关系的HashTable
	 * @return DB_Name2Array构建后的hashtable
	 */
	public static Hashtable name2ArrayInit()
	{
		// Pairs DBNames[i] with DBStructures[i] by index only. The table names inside
		// DBStructures' own comments are not read, so inserting a table means adding its name row
		// and its structure block at the same position in both arrays.
		Hashtable result = new Hashtable();
		try
		{
			// Loops over DBNames, not over DBStructures. If DBStructures had fewer blocks, the
			// first missing index would throw ArrayIndexOutOfBoundsException, and the catch would
			// keep only the pairs stored before it.
			for(int i=0;i<DBNames.length;i++)
			{
				// The null checks keep a null key or value out of put, which would throw. A name
				// whose structure slot is null is left out of this map while it stays in DB_Names,
				// so getDBStructure would then report 4112 for it.
				if(DBNames[i][0]!=null && DBStructures[i]!=null)
					result.put(DBNames[i][0],DBStructures[i]);
			}
		}
		catch(Exception e)
		{
			//do nothing
		}
		// Never returns null. The null checks on DB_Name2Array in the getters can only fire if
		// that non-final field is later set to null.
		return(result);
	}

	/**
	 * 获得指定数据表在数据库中的表名 根据用户使用的表名返回数据库中对应的表名
	 * @param ID String 用户使用的表名
	 * @return String 数据库中对应的表名
	 * @throws WASException 没有指定表名或获取过程发生错误
	 */
	public static String getDBName(String ID) throws WASException
	{
		// Checked before the lookup because Hashtable.get(null) throws NullPointerException.
		// Without this check, the caller would get the generic 4110 instead of 4119.
		if(ID==null)
			throw(new WASException("4119#WAS数据表名为空#WASDBStructure.getDBName#"));
		String result = "";
		try
		{
			// The lookup uses String.equals, so it is case-sensitive. "IPR_User" yields
			// "ipr_user", while "ipr_user" or "IPR_USER" miss and end in 4109.
			String temp = (String)DB_Names.get(ID);
			if(temp == null)
				throw(new WASException("4109#WAS表名'"+ID+"'对应的数据表名不存在#WASDBStructure.getDBName#"));
			result = temp;
		}
		catch(WASException e)
		{
			// Catching WASException first passes the 4109 thrown just above straight through, so
			// the generic handler below does not rewrap it as 4110.
			throw e;
		}
		catch(Exception e)
		{
			// Reached only by unexpected failures, such as a ClassCastException if a stored value
			// were not a String. The original message is appended as the detail field after the
			// last '#'.
			throw(new WASException("4110#获得WAS表'"+ID+"'对应的DB表名时出现异常#WASDBStructure.getDBName#"+e.getMessage()));
		}
		return(result);
	}

	/**
	 * 获得指定数据表的结构
	 * @param ID String 用户使用的表名
	 * @return String[][] 指定数据表的结构，各列含义同名称定义
	 * @throws WASException 没有指定表名或获取过程发生错误
	 */
	public static String[][] getDBStructure(String ID) throws WASException
	{
		// Both checks run before the try. Their WASExceptions therefore go to the caller directly
		// and do not pass through the rethrow logic below.
		if(DB_Name2Array==null)
			throw(new WASException("4129#WAS表名到结构数组的对应列表为空#WASDBStructure.getDBStructure#"));
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getDBStructure#"));

		String[][] result = null;
		try
		{
			// Returns the array held in the map, not a copy. Each row is {name, type, length,
			// description}. For example, "IPR_Admin" gives six rows starting with
			// {"intAdministerID","INT","8",...}.
			String temp[][] = (String[][])DB_Name2Array.get(ID);
			// A logical name that is missing, or case-mismatched, from DB_Name2Array produces 4112
			// rather than an empty structure.
			if(temp==null)
				throw(new WASException("4112#获得WAS表名为'"+ID+"'的数据表结构时返回空#WASDBStructure.getDBStructure#"));
			else
				result = temp;
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Catches only non-WASException failures, and wraps them with code 4111 and the
			// original message.
			throw(new WASException("4111#获得WAS表'"+ID+"'对应的数据表结构时出现异常#WASDBStructure.getDBStructure#"+e.getMessage()));
		}
		return(result);
	}

	/**
	 * 获得指定数据表所有定义的字段列表
	 * @param ID String 用户使用的表名
	 * @return String 指定数据表所有定义的字段名，以逗号“,”分割，如 aaa,bbb,ccc
	 * @throws WASException 没有指定表名或获取过程发生错误
	 */
	public static String getDBColumns(String ID) throws WASException
	{
		if(DB_Name2Array==null)
			throw(new WASException("4129#WAS表名到结构数组的对应列表为空#WASDBStructure.getDBColumns#"));
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getDBColumns#"));

		String[][] resultArray = null;
		String result = "";
		try
		{
			// Uses the same case-sensitive lookup as getDBStructure. The missing-name code here is
			// 4114, so callers can tell which lookup failed.
			String temp[][] = (String[][])DB_Name2Array.get(ID);
			if(temp==null)
				throw(new WASException("4114#获得WAS表名为'"+ID+"'的字段名列表时返回空#WASDBStructure.getDBColumns#"));
			else
				resultArray = temp;

			// Only the first entry of each row is used. For "IPR_AllLogs" the result is
			// "chrAPO,chrOperation,dtVisitTime,chrVisitIP,chrUserName". A structure with no rows
			// gives "".
			for(int i=0;i<resultArray.length;i++)
			{
				// The separator goes before every name except the first, so the result never has a
				// leading or trailing comma.
				if(i>0) result +=",";
				// A row of zero length would throw ArrayIndexOutOfBoundsException here, which the
				// generic catch reports as 4113.
				result += resultArray[i][0];
			}			
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw(new WASException("4113#获得WAS表'"+ID+"'对应的数据表字段名列表时出现异常#WASDBStructure.getDBColumns#"+e.getMessage()));
		}
		return(result);
	}

	/**
	 * 获得定义的所有数据表名
	 * @return 定义的所有数据表名，可能没有实际对应的数据库表存在
	 * @throws WASException 没有获取到表名或过程中出错
	 */	
	public static String[] getTableNames() throws WASException
	{
		// Stays null unless at least one name is found, so callers must handle a null return as
		// well as an array.
		String[] resultArray = null;
		Vector result = new Vector();
		// DB_Names is built at class load and never null there. This check fires only if the
		// non-final field is cleared later.
		if(DB_Names==null)
			throw(new WASException("4116#表名队列为空#WASDBStructure.getTableNames#"));
		try
		{
			// Enumerates the logical names but collects the mapped database names. The result
			// therefore holds values such as "ipr_user" and "trswas_site", not "IPR_User". The
			// order is whatever the Hashtable yields.
			Enumeration enumeration = DB_Names.keys();
			while(enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				result.add((String)DB_Names.get(key));
			}
			// With an empty map the method returns null rather than a zero-length array.
			if(result.size()!=0)
			{
				resultArray = new String[result.size()];
				result.copyInto(resultArray);
			}
		}
		catch(Exception e)
		{
			// Every failure in the loop, including a ClassCastException on a key or value, is
			// reported as 4115. No WASException is raised inside the try.
			throw(new WASException("4115#获得所有WAS表名时出现异常#WASDBStructure.getTableNames#"+e.getMessage()));
		}
		return(resultArray);
	}

	/**
	 * 获得所有WAS表定义
	 * @param ID int 表定义所属的数据源类型
	 * @return 定义的所有数据表，可能没有实际对应的数据库表存在
	 * @throws WASException 没有获取到所有表定义或过程中出错
	 */	
	public static WASTable[] getWASTables(int ID) throws WASException 
	{
		// As in getTableNames, this stays null when DB_Names is empty, and null is then returned.
		WASTable[] resultArray = null;
		WASTable table = null;
		Vector result = new Vector();
		if(DB_Names==null)
			throw(new WASException("4116#表名队列为空#WASDBStructure.getWASTables#"));
		try
		{
			// Each logical name yields one WASTable, built from its structure and renamed to its
			// database name, so every table is converted for the same data source type ID.
			Enumeration enumeration = DB_Names.keys();
			while(enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				String temp = (String)DB_Names.get(key);
				// getDBStructure throws 4112 for a name that has no structure. That exception is
				// rethrown below, so one such name makes the whole call fail and no partial array
				// is returned.
				table = getWASTable(getDBStructure(key),ID);
				// The built table is named with the database name, for example "trswas_site" for
				// "WAS_Site". This replaces any name the array overload left on the table.
				table.setTableName(temp);
				// Tables are collected in Hashtable enumeration order, which is not the DBNames
				// order.
				result.add(table);
			}
			if(result.size()!=0)
			{
				resultArray = new WASTable[result.size()];
				result.copyInto(resultArray);
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Only failures other than WASException end here, wrapped with code 4117 and the data
			// source type in the text.
			throw(new WASException("4117#获得所有WAS表在数据源'"+ID+"'下的表结构对象时出现异常#WASDBStructure.getWASTables#"+e.getMessage()));
		}
		return(resultArray);
	}

	/**
	 * 获得给定表名的表定义
	 * @param Tablename 指定的表名
	 * @param ID int 表定义所属的数据源类型
	 * @return 指定的表结构
	 * @throws WASException 没有获取到表定义或过程中出错
	 */	
	public static WASTable getWASTable(String Tablename,int ID) throws WASException
	{
		// The String and String[][] overloads share the name getWASTable. This one resolves the
		// logical name, and the array overload does the column building.
		if(Tablename==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getWASTable#"));
		WASTable table = null;
		try
		{
			// getDBStructure returns String[][], so this call binds to the array overload. An
			// unknown name throws 4112 from getDBStructure before any table is built.
			table = getWASTable(getDBStructure(Tablename),ID);
			// The database name comes from a second lookup in DB_Names. A name with a structure
			// but no DB_Names entry would still fail here with 4109, after the table was already
			// built.
			table.setTableName(getDBName(Tablename));
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Wraps any non-WASException failure as 4118, with both the logical name and the data
			// source type in the message.
			throw(new WASException("4118#获得WAS表'"+Tablename+"'在数据源'"+ID+"'下的表结构对象时出现异常#WASDBStructure.getWASTable#"+e.getMessage()));
		}

		return(table);
	}

	/**
	 * 获得给定表名的表定义
	 * @param tableStructure 指定的表定义，用字符串数组方式存在，参见DBStructures
	 * @param ID int 表定义所属的数据源类型
	 * @return 指定的表结构
	 * @throws WASException 没有获取到表定义或过程中出错
	 */	
	public static WASTable getWASTable(String[][] tableStructure,int ID) throws WASException
	{
		// A null structure throws 4129 before anything is allocated. An empty structure passes and
		// yields a table whose single record has no columns.
		if(tableStructure==null)
			throw(new WASException("4129#WAS表名到结构数组的对应列表为空#WASDBStructure.getDBStructure#"));

		// Builds a fresh table, record and key list on every call, so repeated calls never share
		// column objects.
		WASTable table = new WASTable();
		WASRecord record = new WASRecord();
		WASColumn column;
		String[] keyColumns = null;
		Vector keys = new Vector();

		try
		{
			// Rows are visited in array order, and columns are inserted into the record in that
			// same order.
			for(int i=0;i<tableStructure.length;i++)
			{
				// Null rows and rows with fewer than four entries are skipped without error. Each
				// row needs name, type, length and description.
				if(tableStructure[i] !=null && tableStructure[i].length >=4)
				{
					column = new WASColumn();
					// The name is taken as written in the structure, for example "chrUserName",
					// with no case change.
					column.setColumnName(tableStructure[i][0]); 
					// Passes the type string exactly as written, together with the data source
					// type and the length string, to ColumnTypes.getDBType. Both "STRING" and
					// "String" occur in the structures.
					column.setColumnType(ColumnTypes.getDBType(tableStructure[i][1],ID,tableStructure[i][2]));
					
					// Only data source type 1 also gets a TRS column type, derived from the type
					// just set. Other types leave it untouched.
					if(ID == 1)
					{
						column.setTRSColumnType(ColumnTypes.getTRSIntColumnType(column.getColumnType()));
					}
					
					// Every row in DBStructures has a numeric length: DATE rows use "0", which
					// sets a length of 0. A non-numeric length would throw NumberFormatException,
					// reported below as 4120.
					if( !tableStructure[i][2].equals(""))
						column.setColumnLength(Integer.parseInt(tableStructure[i][2]));

					// The fourth entry is the column's description (see DBStructures), not attribute
					// text, so it is not passed on: appended to the column attribute it would end up
					// in the column definitions (CREATE TABLE). The structures carry no attribute
					// text, so the columns get none.
					setColumnAttribute("",column,keys,ID);

					// Columns whose rows were skipped above are simply absent. No placeholder is
					// inserted.
					record.insertColumn(column);
				}
			}

			// setColumnAttribute returns at once on empty text, so nothing is ever added to keys
			// here. This block is not entered for these structures, and setKeyWords is not called.
			if(keys.size()>0)
			{
				keyColumns = new String[keys.size()];
				keys.copyInto(keyColumns);
				record.setKeyWords(keyColumns);
			}
			// Exactly one record is inserted, holding all columns. The table name is left for the
			// caller to set.
			table.insertRecord(record);
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Wraps failures from ColumnTypes, Integer.parseInt or the column setters as 4120,
			// with the data source type in the message.
			throw(new WASException("4120#获得表结构数组在指定的数据源类型'"+ID+"'中的结构对象时出现异常#WASDBStructure.getWASTable#"+e.getMessage()));
		}

		return(table);
	}

	/**
	 * 根据指定的描述，设定特定字段的属性
	 * PrimaryKey 主关键字，数据源类型1下同时设为唯一值且必填；数据源类型0和8外加入主关键字队列
	 * NOT NULL 字段非空，数据源类型1下设为必填；数据源类型0和8外追加到字段属性
	 * AUTO_INCREMENT 只在数据源类型7下追加到字段属性
	 * 其它描述 数据源类型0和8外原样追加到字段属性
	 * @param text 字段属性的描述性文字，以分号分割。
	 * @param column 要设置属性的字段
	 * @param keys 用来存储主关键字的队列
	 * @param DBFlag 数据源的类型
	 * @throws WASException 字段定义描述出现问题或是设置过程中出错
	 */	
	public static void setColumnAttribute(String text, WASColumn column, Vector keys, int DBFlag) throws WASException 
	{
		// An empty or null description ends the method before the column null check. An empty text
		// with a null column therefore does not throw.
		if( text == null || text.equals(""))
			return;
		if( column == null)
			throw(new WASException("4121#字段对象为空#WASDBStructure.setColumnAttribute#"));

		try
		{
			// The text is split on ';'. For example, "PrimaryKey;NOT NULL" becomes two tokens that
			// are handled in order.
			String[] infoArray = PTools.splitString(text,";");
			if(infoArray != null)
			{
				for( int i = 0; i < infoArray.length; i++)
				{
					// Matching ignores case, so "primarykey" is also taken as a primary key.
					// Tokens are compared as split and are not trimmed, so "PrimaryKey " with a
					// trailing space falls to the final branch.
					if( infoArray[i].equalsIgnoreCase("PrimaryKey"))
					{
						// For data source type 1 a primary key is marked unique and required. With
						// "PrimaryKey;NOT NULL", VALUEMUST is set to "1" twice, which has the same
						// effect as once.
						if(DBFlag == 1)
						{
							column.setTRSColumnAttribute("UNIQUEVALUE","1");
							column.setTRSColumnAttribute("VALUEMUST","1");
						}
						// Data source types 0 and 8 never receive primary keys. Every other type,
						// 1 included, adds the column name to keys for the caller to turn into key
						// words.
						if(DBFlag != 0 && DBFlag != 8)
							keys.add(column.getColumnName());
					}
					else if(infoArray[i].equalsIgnoreCase("NOT NULL"))
					{
						 // Under type 1 the column is marked required. It also gets the NOT NULL
						 // text below, because 1 is neither 0 nor 8.
						 if(DBFlag == 1)
						 {
							column.setTRSColumnAttribute("VALUEMUST","1");
						 }
						 if(DBFlag != 0 && DBFlag != 8)
						 {
							 // Appends after any earlier attribute text with one separating space.
							 // Starting from "", the attribute becomes "NOT NULL".
							 String temp = column.getColumnAttribute();
							 if( !temp.equals(""))
								 temp += " ";
							 // The literal "NOT NULL" is written whatever the input casing, so
							 // "not null" still yields "NOT NULL".
							 temp += "NOT NULL";
						 	 column.setColumnAttribute(temp);
						}
					}
					else if(infoArray[i].equalsIgnoreCase("AUTO_INCREMENT"))
					{
						 // Only data source type 7 keeps this token. Every other type, including 0
						 // and 8, silently drops it.
						 if(DBFlag == 7)
						 {
							String temp = column.getColumnAttribute();
							if( !temp.equals(""))
								temp += " ";
							// Unlike NOT NULL, the token is appended as given. For type 7, "NOT
							// NULL;auto_increment" yields "NOT NULL auto_increment".
							temp += infoArray[i];
							column.setColumnAttribute(temp);
						 }
					}
					else
					{
						 // Any other token is appended verbatim for every type except 0 and 8.
						 // With type 7, "DEFAULT 0;NOT NULL" yields "DEFAULT 0 NOT NULL".
						 if(DBFlag != 0 && DBFlag != 8)
						 {
							 String temp = column.getColumnAttribute();
							 if( !temp.equals(""))
								temp += " ";

							 temp += infoArray[i];
							 column.setColumnAttribute(temp);
						}
					}
				}
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Reports the column name and the whole description text in the 4122 message. column
			// is known to be non-null at this point, because the null check above has already run.
			throw(new WASException("4122#设置字段'"+column.getColumnName()+"'的属性为'"+text+"'时出现异常#WASDBStructure.setColumnAttribute#"+e.getMessage()));
		}
	}

	/**
	 * 获得定义的表ID中字段column的定义信息
	 * @param ID String 用户使用的表名
	 * @param column 要获得定义信息的字段名称
	 * @return String[] 定义了该字段的信息，如下格式：字段名 字段类型 字段长度 字段描述；未找到时为null
	 * @throws WASException 表名为空，字段名为空或进行过程中出错
	 */	
	public static String[] getColumnInfos(String ID, String column) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getColumnInfos#"));

		if(column==null)
			throw(new WASException("4123#字段名为空#WASDBStructure.getColumnInfos#"));

		String[][] resultArray = null;
		String[] infos = null; 
		try
		{
			// This lookup is case-sensitive on the table name. The column match below ignores
			// case.
			resultArray = (String[][])DB_Name2Array.get(ID);
			if(resultArray==null)
				throw(new WASException("4125#获得WAS表名为'"+ID+"'的数据表结构时返回空#WASDBStructure.getColumnInfos#"));
			else
			{
				for(int i=0;i<resultArray.length;i++)
				{
					// Finds the first row whose name matches without regard to case.
					// getColumnInfos("IPR_User","chrusername") returns the
					// {"chrUserName","STRING","20",...} row.
					if(resultArray[i][0].equalsIgnoreCase(column))
					{
						// Returns the stored row array itself, not a copy. Writing into it would
						// change the schema seen by every later lookup.
						infos = resultArray[i];
						// The loop stops at the first match, so if two rows differed only in case,
						// the earlier one would always win.
						break;
					}
				}
			}
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Unexpected failures, such as a null name inside a row, are reported as 4124, with
			// the table and column names in the message.
			throw(new WASException("4124#获得表'"+ID+"'中字段'"+column+"'的信息时出现异常#WASDBStructure.getColumnInfos#"+e.getMessage()));

		}
		// Returns null when the table exists but no column matches. The two type getters turn that
		// null into 4126.
		return(infos);
	}

	/**
	 * 获得定义的表ID中字段column的字段类型
	 * @param ID String 用户使用的表名
	 * @param column 要获得定义信息的字段
	 * @param DBFlag int 数据源类型
	 * @return String 该字段在数据源中的字符串类型定义
	 * @throws WASException 表名为空，字段名为空或进行过程中出错
	 */	
	public static String getColumnType(String ID, String column,int DBFlag) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getColumnType#"));

		if(column==null)
			throw(new WASException("4123#字段名为空#WASDBStructure.getColumnType#"));

		try
		{
			// getColumnInfos repeats the null checks and the table lookup, so its 4125 for an
			// unknown table reaches the caller unchanged through the rethrow below.
			String[] result = getColumnInfos(ID,column);
			// The type and length strings go to ColumnTypes.getDBType as stored. For IPR_User's
			// "chrUserName" these are "STRING" and "20", with the caller's DBFlag, the same call
			// getWASTable uses for its columns.
			if(result==null)
				throw(new WASException("4126#获得表'"+ID+"'中字段'"+column+"'的信息返回空#WASDBStructure.getColumnType#"));
			else
				return(ColumnTypes.getDBType(result[1],DBFlag,result[2]));
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Wraps non-WASException failures, for example from ColumnTypes, as 4127, naming the
			// table, the column and the data source type.
			throw(new WASException("4127#获得表'"+ID+"'中字段'"+column+"'在数据源'"+DBFlag+"'中的字段类型时出现异常#WASDBStructure.getColumnType#"+e.getMessage()));

		}
	}

	/**
	 * 获得定义的表ID中字段column的WAS字段类型
	 * @param ID String 用户使用的表名
	 * @param column 要获得定义信息的字段
	 * @return String WAS表中的定义
	 * @throws WASException 表名为空，字段名为空或进行过程中出错
	 */	
	public static String getWASColumnType(String ID, String column) throws WASException
	{
		if(ID==null)
			throw(new WASException("4119#WAS表名为空#WASDBStructure.getWASColumnType#"));

		if(column==null)
			throw(new WASException("4123#字段名为空#WASDBStructure.getWASColumnType#"));

		try
		{
			// Shares getColumnInfos' case-insensitive column matching. Its 4125 and 4124 codes
			// pass through unchanged.
			String[] result = getColumnInfos(ID,column);
			// The type is returned exactly as stored and is not mapped through ColumnTypes.
			// "intUserID" in IPR_User gives "INT", and "chrFMPublishPath" in IPR_Config gives
			// "String" with that casing.
			if(result==null)
				throw(new WASException("4126#获得表'"+ID+"'中字段'"+column+"'的信息返回空#WASDBStructure.getWASColumnType#"));
			else
				return(result[1]);
		}
		catch(WASException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Reports unexpected failures as 4128. The message carries both the table and column
			// names for tracing.
			throw(new WASException("4128#获得表'"+ID+"'中字段'"+column+"'的WAS字段类型时出现异常#WASDBStructure.getWASColumnType#"+e.getMessage()));

		}
	}
}
