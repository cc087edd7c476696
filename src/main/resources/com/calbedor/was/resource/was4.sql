-- System database of the 002 part (context /was4): tables ipr_* (site settings, users, cards,
-- channels, grants, charging and search logs), trs_* (users, groups, roles and grants of the
-- usermanage package), the accounts trswas_usercount/trswas_countlog, the trswas_* tables that
-- Export dumps and Import reads back, and the two tables of the hot-word thread. H2 1.4.200 in
-- MySQL mode.
-- Column names and types follow the SQL of the code (PTools, usermanage.*, charge.Charge,
-- user.*, logininfo.*) and the catalogue in was.WASDBStructure.
-- The ConnectURL of wasconfig.properties runs this script on every connect (H2's
-- INIT=RUNSCRIPT), so every statement may run again: tables are created only when missing and
-- the rows below are inserted only into empty tables. By hand:
--   java -cp h2-1.4.200.jar org.h2.tools.RunScript -url "jdbc:h2:<path>;MODE=MySQL" -user sa -script was4.sql
-- It holds only the rows the code needs to run: no users, groups or channels; of the grants only
-- the names the code checks.

-- site settings: WASConfig reads the first row at start (PTools.buildSites) and cannot start
-- without it; the admin beans usermanage.TRSSource/SMTPSource/ParameterSource update it
CREATE TABLE IF NOT EXISTS ipr_config (
	chrTRSServer VARCHAR(20),
	intTRSServerPort INT,
	chrTRSServerUser VARCHAR(20),
	chrTRSServerPass VARCHAR(20),
	chrSmtpServer VARCHAR(60),
	intSmtpServerPort INT,
	chrSmtpServerUser VARCHAR(60),
	chrSmtpServerPass VARCHAR(60),
	intSmtpVerify INT,
	chrReplayMailAddress VARCHAR(60),
	chrForeignImagePath VARCHAR(255),
	chrSiteTempPath VARCHAR(255),
	intPerPageNum INT,
	intPriceMode INT,
	intIPLimit INT,
	intMaxCountPerDay INT,
	intDownloadType INT,
	chrFMPublishPath VARCHAR(512),
	chrSQPublishPath VARCHAR(512),
	chrWGPublishPath VARCHAR(512),
	chrXXPublishPath VARCHAR(512),
	chrFRPublishPath VARCHAR(512),
	chrSitePath VARCHAR(255),
	chrInternetIP VARCHAR(20),
	chrIntranetIP VARCHAR(20)
);
-- the full-text server is the in-process stand-in (any port of this machine, administrator
-- system/system); mail goes to the SMTP server of this machine; temporary files (uploads,
-- exports) go to chrSiteTempPath, which must exist; charging per page (intPriceMode 0)
INSERT INTO ipr_config (chrTRSServer, intTRSServerPort, chrTRSServerUser, chrTRSServerPass,
	chrSmtpServer, intSmtpServerPort, chrSmtpServerUser, chrSmtpServerPass, intSmtpVerify,
	chrReplayMailAddress, chrForeignImagePath, chrSiteTempPath, intPerPageNum, intPriceMode,
	intIPLimit, intMaxCountPerDay, intDownloadType, chrFMPublishPath, chrSQPublishPath,
	chrWGPublishPath, chrXXPublishPath, chrFRPublishPath, chrSitePath, chrInternetIP, chrIntranetIP)
	SELECT '127.0.0.1', 8888, 'system', 'system', 'localhost', 25, '', '', 0, 'was@localhost', '',
	'/tmp/was4/temp', 20, 0, 0, 2000, 1, '', '', '', '', '', '', '', ''
	FROM DUAL WHERE NOT EXISTS (SELECT * FROM ipr_config);

-- users; chrUserPass is the SHA digest written by usermanage.Register; intCHCount/intFRCount are
-- the balances of the charged (channel type 0) and member (other) channels; chrOnlineList holds
-- the online tokens of the user's sessions
CREATE TABLE IF NOT EXISTS ipr_user (
	intUserID INT AUTO_INCREMENT PRIMARY KEY,
	chrUserName VARCHAR(20),
	chrUserPass VARCHAR(50),
	chrRealName VARCHAR(20),
	chrEmail VARCHAR(60),
	chrPhone VARCHAR(30),
	chrMobile VARCHAR(30),
	chrDepartment VARCHAR(255),
	chrFax VARCHAR(255),
	chrAddress VARCHAR(255),
	dtRegisterTime TIMESTAMP,
	dtCurrentCardTime TIMESTAMP,
	dtExpireTime TIMESTAMP,
	intMaxLogin INT,
	intCHCount INT,
	intFRCount INT,
	chrLastVisitTime VARCHAR(255),
	chrLastVisitIP VARCHAR(20),
	intUserState INT,
	intGroupID INT,
	chrAdminMemo VARCHAR(255),
	chrOnlineList VARCHAR(255)
);

-- user groups: chrChannelID the channels, chrItemGrant the ipr_grant IDs (comma lists)
CREATE TABLE IF NOT EXISTS ipr_group (
	intGroupID INT AUTO_INCREMENT PRIMARY KEY,
	chrGroupName VARCHAR(20),
	chrChannelID VARCHAR(255),
	chrItemGrant VARCHAR(255),
	chrGroupMemo VARCHAR(255)
);

-- prepaid cards (usermanage.Register, AddCount, CardManage)
CREATE TABLE IF NOT EXISTS ipr_card (
	chrCardNo VARCHAR(20) PRIMARY KEY,
	chrCardPwd VARCHAR(20),
	intGroupID INT,
	intMaxLogin INT,
	intCHCount INT,
	intFRCount INT,
	intMemberDays INT,
	dtInvalidateTime TIMESTAMP,
	intCardState INT,
	intUserID INT,
	dtRegisterTime TIMESTAMP,
	dtExpireTime TIMESTAMP
);

-- administrators (usermanage.AdminManage)
CREATE TABLE IF NOT EXISTS ipr_administer (
	intAdministerID INT AUTO_INCREMENT PRIMARY KEY,
	chrAdministerName VARCHAR(20),
	chrAdministerPass VARCHAR(50),
	chrAdministerGrant VARCHAR(20),
	chrAllowIP VARCHAR(20),
	chrAdministerMemo VARCHAR(255)
);

-- channels: intChannelType 0 charged channel, 1 member channel; chrTRSTable the full-text
-- database(s) searched (comma list)
CREATE TABLE IF NOT EXISTS ipr_channel (
	intChannelID INT AUTO_INCREMENT PRIMARY KEY,
	chrChannelName VARCHAR(64),
	intChannelType INT,
	chrTRSTable VARCHAR(255),
	chrChannelMemo VARCHAR(255),
	chrGrantMemo VARCHAR(255)
);

-- grants of a channel ("细览", "推荐", "插入", ...) and their price in points
CREATE TABLE IF NOT EXISTS ipr_grant (
	intGrantID INT AUTO_INCREMENT PRIMARY KEY,
	chrGrantName VARCHAR(64),
	intChannelID INT,
	intPrice INT,
	chrGrantMemo VARCHAR(255)
);

-- users logged in by client IP (numbers from PTools.ip2long)
CREATE TABLE IF NOT EXISTS ipr_ipaddress (
	intUserID INT,
	chrUserName VARCHAR(20),
	intBeginIP BIGINT,
	intEndIP BIGINT,
	chrMemo VARCHAR(255)
);

-- IP ranges allowed when ipr_config.intIPLimit is 1
CREATE TABLE IF NOT EXISTS ipr_iplimit (
	id INT AUTO_INCREMENT PRIMARY KEY,
	intBeginIP BIGINT,
	intEndIP BIGINT,
	chrMemo VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ipr_priceset (
	chrOperation INT,
	intPrice INT,
	chrPriceMemo VARCHAR(255)
);

-- charges of today (emptied daily at 0:00 by monitor.MyTask) and all charges
CREATE TABLE IF NOT EXISTS ipr_today_logs (
	chrAPO VARCHAR(20),
	chrPhysicalPath VARCHAR(255),
	chrOperation VARCHAR(20),
	intGrantID INT,
	dtVisitTime TIMESTAMP,
	chrVisitIP VARCHAR(20),
	chrUserName VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS ipr_all_logs (
	chrAPO VARCHAR(20),
	chrPhysicalPath VARCHAR(255),
	chrOperation VARCHAR(20),
	intGrantID INT,
	dtVisitTime TIMESTAMP,
	chrVisitIP VARCHAR(20),
	chrUserName VARCHAR(20),
	intAPOPage INT
);

CREATE TABLE IF NOT EXISTS ipr_userconfig (
	id INT AUTO_INCREMENT PRIMARY KEY,
	intUserID INT,
	chrUserIP VARCHAR(20),
	chrOutLineColumn VARCHAR(255),
	chrDetailColumn VARCHAR(255)
);

-- search log (PTools.RecordSearchExpression), exported by usermanage.SaveSearchWord
CREATE TABLE IF NOT EXISTS ipr_searchlogs (
	id INT AUTO_INCREMENT PRIMARY KEY,
	intUserID INT,
	chrExpression VARCHAR(255),
	chrChannelID VARCHAR(255),
	dtSearchTime TIMESTAMP,
	chrUserIP VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS ipr_saveexpression (
	id INT AUTO_INCREMENT PRIMARY KEY,
	intUserID INT,
	chrUserIP VARCHAR(20),
	chrAliasName VARCHAR(255),
	chrExpression VARCHAR(255),
	chrChannelID VARCHAR(255),
	intSerachCount INT,
	dtSearchTime TIMESTAMP,
	intState INT
);

CREATE TABLE IF NOT EXISTS ipr_searchresult (
	id INT AUTO_INCREMENT PRIMARY KEY,
	intUserID INT,
	chrUserIP VARCHAR(20),
	chrAPO VARCHAR(20),
	chrTI VARCHAR(255),
	chrIPC VARCHAR(255),
	chrANN VARCHAR(255),
	chrSaveTime TIMESTAMP
);

-- navigation expressions (PTools.getExpressionByID, SQLTools)
CREATE TABLE IF NOT EXISTS ipr_navtable (
	intID INT PRIMARY KEY,
	intParentID INT,
	intAdministerID INT,
	chrExpression VARCHAR(4000),
	chrFRExpression VARCHAR(4000)
);

-- channel updates and the users' last visit per navigation node (PTools.getUpdateTimeByUserNav)
CREATE TABLE IF NOT EXISTS ipr_channel_update (
	intChannelID INT,
	dtUpdateDate TIMESTAMP,
	dtMinPublicationDate TIMESTAMP
);
CREATE TABLE IF NOT EXISTS ipr_user_nav (
	intUserID INT,
	intNavID INT,
	dtUpdateDate TIMESTAMP
);

-- usermanage: users, groups, roles, grants on resources; IDs come from trs_userseq
CREATE TABLE IF NOT EXISTS trs_user (
	userid INT PRIMARY KEY,
	username VARCHAR(50),
	password VARCHAR(50),
	realname VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS trs_group (
	groupid INT PRIMARY KEY,
	groupname VARCHAR(50),
	memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trs_groupuser (
	id INT AUTO_INCREMENT PRIMARY KEY,
	groupid INT,
	userid INT
);
CREATE TABLE IF NOT EXISTS trs_role (
	roleid INT PRIMARY KEY,
	rolename VARCHAR(50),
	memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trs_userrole (
	id INT AUTO_INCREMENT PRIMARY KEY,
	userid INT,
	roleid INT
);
CREATE TABLE IF NOT EXISTS trs_grouprole (
	id INT AUTO_INCREMENT PRIMARY KEY,
	groupid INT,
	roleid INT
);
CREATE TABLE IF NOT EXISTS trs_grant (
	grantid INT PRIMARY KEY,
	level INT,
	grantname VARCHAR(50),
	memo VARCHAR(255)
);
-- the grants the code checks on resources of type "频道" (PTools.checkGrants, GrantCheck.check):
-- SendMail "推荐", LoadRecord "插入", DetailBar "细览", Delete "删除", Document "原文件浏览"
INSERT INTO trs_grant (grantid, level, grantname, memo)
	SELECT * FROM (VALUES (1, 0, '推荐', ''), (2, 0, '插入', ''), (3, 0, '细览', ''), (4, 0, '删除', ''),
	(5, 0, '原文件浏览', '')) WHERE NOT EXISTS (SELECT * FROM trs_grant);
CREATE TABLE IF NOT EXISTS trs_resourcetype (
	resourcetypeid INT PRIMARY KEY,
	resourcetypename VARCHAR(50),
	memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trs_resourcetypegrant (
	id INT AUTO_INCREMENT PRIMARY KEY,
	resourcetypeid INT,
	grantid INT
);
CREATE TABLE IF NOT EXISTS trs_resource (
	resourceid INT PRIMARY KEY,
	resourcetypeid INT,
	detailresourceid INT,
	resourcename VARCHAR(255),
	memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trs_usergrantresource (
	id INT AUTO_INCREMENT PRIMARY KEY,
	userid INT,
	grantid INT,
	resourceid INT
);
CREATE TABLE IF NOT EXISTS trs_groupgrantresource (
	id INT AUTO_INCREMENT PRIMARY KEY,
	groupid INT,
	grantid INT,
	resourceid INT
);
CREATE TABLE IF NOT EXISTS trs_rolegrantresource (
	id INT AUTO_INCREMENT PRIMARY KEY,
	roleid INT,
	grantid INT,
	resourceid INT
);
-- the next ID per sequence (currval is advanced by the code)
CREATE TABLE IF NOT EXISTS trs_userseq (
	seqid INT PRIMARY KEY,
	currval INT,
	seqname VARCHAR(50)
);
-- one row per sequence the code reads (it only advances them)
INSERT INTO trs_userseq (seqid, currval, seqname)
	SELECT * FROM (VALUES (2, 1, 'trs_group'), (6, 1, 'trs_resourcetype'), (7, 1, 'trs_resource'),
	(8, 1, 'trs_grouprole'), (9, 1, 'trs_groupuser'), (10, 1, 'trs_resourcetypegrant'),
	(11, 1, 'trs_usergrantresource'), (12, 1, 'trs_groupgrantresource'), (13, 1, 'trs_rolegrantresource'))
	WHERE NOT EXISTS (SELECT * FROM trs_userseq);
-- work table of usermanage.Group when a group is cloned
CREATE TABLE IF NOT EXISTS trs_help (
	id INT AUTO_INCREMENT PRIMARY KEY,
	id1 INT,
	id2 INT,
	id3 INT
);

-- accounts of the users (user.WASCount, MapWASCount; id is the user ID) and their change log
-- (user.CountLog)
CREATE TABLE IF NOT EXISTS trswas_usercount (
	id INT PRIMARY KEY,
	usertype INT,
	userlevel INT,
	usercount INT,
	userdownloadtimes INT,
	lastlogin TIMESTAMP,
	maxlogin INT,
	attributes INT,
	integral INT,
	exptime TIMESTAMP,
	memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_countlog (
	id INT AUTO_INCREMENT PRIMARY KEY,
	prevalue INT,
	value INT,
	valuechange INT,
	ip VARCHAR(20),
	operatorname VARCHAR(50),
	username VARCHAR(50),
	operation VARCHAR(50),
	opertime TIMESTAMP
);

-- admin copies of the site settings read by Export.exportWholeSite (export.was) and written back by
-- Import; Publish copies them to the published tables. Columns follow the SQL of Export, Publish and
-- SiteForWCM.
CREATE TABLE IF NOT EXISTS trswas_site_admin (
	id INT PRIMARY KEY,
	sitetype INT,
	encodinglevel INT,
	reloadtime INT,
	downloadformat INT,
	downloadbytimes INT,
	uploadrenamefile INT,
	systype INT,
	logtype INT,
	loglevel INT,
	isanony INT,
	debug INT,
	sitename VARCHAR(50),
	sitepath VARCHAR(255),
	temppath VARCHAR(255),
	logfilepath VARCHAR(255),
	errorfile VARCHAR(255),
	errorconfigfile VARCHAR(255),
	appserver VARCHAR(50),
	appserveredition VARCHAR(50),
	os VARCHAR(50),
	encodingtype VARCHAR(20),
	version VARCHAR(20),
	logformat VARCHAR(50),
	anonyusername VARCHAR(50),
	anonypassword VARCHAR(50),
	smtpserver VARCHAR(60),
	mailbox VARCHAR(60),
	mailboxpassword VARCHAR(50),
	outfilepath VARCHAR(255),
	defaultstyle VARCHAR(50),
	defaultoutlinetarget VARCHAR(50),
	defaultdetailtarget VARCHAR(50),
	lastchangeuser VARCHAR(50),
	adminallowip VARCHAR(255),
	mailaddress VARCHAR(60),
	memo VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP,
	defaultconfigfile VARCHAR(255),
	appallowip VARCHAR(255),
	appdenyip VARCHAR(255),
	wcmaffixpath VARCHAR(255),
	wasaffixpath VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_datasource_admin (
	id INT PRIMARY KEY,
	datasourcetype INT,
	minconnect INT,
	maxconnect INT,
	datasourcename VARCHAR(50),
	builder VARCHAR(50),
	ip VARCHAR(20),
	port VARCHAR(20),
	user VARCHAR(50),
	password VARCHAR(50),
	db VARCHAR(50),
	datapath VARCHAR(255),
	lastchangeuser VARCHAR(50),
	memo VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_navigate_admin (
	id INT PRIMARY KEY,
	nodetype INT,
	channelid INT,
	parentid INT,
	sonid INT,
	preid INT,
	nextid INT,
	level INT,
	nodename VARCHAR(50),
	treename VARCHAR(50),
	target VARCHAR(50),
	url VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_channel_admin (
	id INT PRIMARY KEY,
	channeltype INT,
	trsdatasourceid INT,
	datasourceid INT,
	costtype INT,
	level INT,
	parentid INT,
	sonid INT,
	preid INT,
	nextid INT,
	styleid INT,
	wcmsiteid INT,
	channelname VARCHAR(64),
	sql VARCHAR(2000),
	trstables VARCHAR(255),
	tablenames VARCHAR(255),
	orderby VARCHAR(255),
	allfields VARCHAR(4000),
	title VARCHAR(255),
	giveto VARCHAR(255),
	detailcost VARCHAR(50),
	downloadcost VARCHAR(50),
	soucrefilecost VARCHAR(50),
	treename VARCHAR(50),
	lastchangeuser VARCHAR(50),
	publishstate VARCHAR(20),
	encodingtype VARCHAR(20),
	memo VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP,
	allowip VARCHAR(255),
	denyip VARCHAR(255),
	checktype INT,
	logtableid INT
);
CREATE TABLE IF NOT EXISTS trswas_style_admin (
	id INT PRIMARY KEY,
	recordprepage INT,
	cutsize INT,
	sourcefilestyle INT,
	displayformat INT,
	checkflag INT,
	stylename VARCHAR(50),
	outlinetitlecolor VARCHAR(20),
	outlinetitlefont VARCHAR(50),
	outlinetitlefontno VARCHAR(20),
	outlinecontentcolor VARCHAR(20),
	outlinecontentfont VARCHAR(50),
	outlinecontentfontno VARCHAR(20),
	detailtitlecolor VARCHAR(20),
	detailtitlefont VARCHAR(50),
	detailtitlefontno VARCHAR(20),
	detailcontentcolor VARCHAR(20),
	detailcontentfont VARCHAR(50),
	detailcontentfontno VARCHAR(20),
	hitpointcolor VARCHAR(20),
	owner VARCHAR(50),
	lastchangeuser VARCHAR(50),
	memo VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_groupchanneldatasource_admin (
	id INT PRIMARY KEY,
	groupid INT,
	channelid INT,
	trsdatasourceid INT,
	datasourceid INT,
	type INT
);
CREATE TABLE IF NOT EXISTS trswas_userchanneldatasource_admin (
	id INT PRIMARY KEY,
	userid INT,
	channelid INT,
	trsdatasourceid INT,
	datasourceid INT,
	type INT
);

-- users, pending users, groups and attributes of the 4.x user model, read by
-- Export.exportWholeUser (user.was) together with the trs_* tables and trswas_usercount
CREATE TABLE IF NOT EXISTS trswas_user (
	id INT PRIMARY KEY,
	userstate INT,
	phone VARCHAR(30),
	mobile VARCHAR(30),
	fax VARCHAR(30),
	email VARCHAR(60),
	department VARCHAR(255),
	memo VARCHAR(255),
	registertime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_usertemp (
	id INT PRIMARY KEY,
	userstate INT,
	username VARCHAR(50),
	password VARCHAR(50),
	realname VARCHAR(50),
	phone VARCHAR(30),
	mobile VARCHAR(30),
	fax VARCHAR(30),
	email VARCHAR(60),
	department VARCHAR(255),
	memo VARCHAR(255),
	registertime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_group (
	id INT PRIMARY KEY,
	adminuserid INT,
	grouptype INT,
	attributes INT,
	memo VARCHAR(255),
	establishtime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_attribute (
	id INT PRIMARY KEY,
	attributebit INT,
	type INT,
	attributename VARCHAR(50),
	memo VARCHAR(255)
);

-- system configuration read by Export.exportWholeConfig (conf.was): the one row of ID counters
-- (WASConfig.saveUpdate), project applications, ID ranges, site maps, templates, field relations
CREATE TABLE IF NOT EXISTS trswas_conf_admin (
	id INT PRIMARY KEY,
	projectid INT,
	siteid INT,
	encodinglevel INT,
	navigateid INT,
	channelid INT,
	styleid INT,
	datasourceid INT,
	templetid INT,
	sitemapid INT,
	encodingtype VARCHAR(20),
	adminallowip VARCHAR(255),
	waspath VARCHAR(255),
	memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_project_site_admin (
	id INT PRIMARY KEY,
	siteid INT,
	projectid INT,
	applytype INT,
	sitename VARCHAR(50),
	publishtime TIMESTAMP,
	sitepath VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_scope_admin (
	id INT PRIMARY KEY,
	channel_min INT,
	channel_max INT,
	navigate_min INT,
	navigate_max INT,
	style_min INT,
	style_max INT,
	templet_min INT,
	templet_max INT,
	sitemap_min INT,
	sitemap_max INT,
	datasource_min INT,
	datasource_max INT
);
CREATE TABLE IF NOT EXISTS trswas_sitemap_admin (
	id INT PRIMARY KEY,
	siteid INT,
	ishome INT,
	checkuserid INT,
	type INT,
	level INT,
	parentid INT,
	sonid INT,
	preid INT,
	nextid INT,
	linkid INT,
	sitemapname VARCHAR(50),
	sitemapfile VARCHAR(255),
	lastchangeuser VARCHAR(50),
	path VARCHAR(255),
	memo VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP,
	checktime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_sitemap_link_admin (
	id INT PRIMARY KEY,
	siteid INT,
	sitemapid INT,
	linkid INT,
	linktype INT,
	href VARCHAR(255),
	parameters VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_templet_admin (
	id INT PRIMARY KEY,
	type INT,
	templetname VARCHAR(50),
	templetfile VARCHAR(255),
	templetowner VARCHAR(50),
	lastchangeuser VARCHAR(50),
	memo VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS trswas_relatesave_admin (
	id INT PRIMARY KEY,
	channelid INT,
	ftype2 INT,
	relate INT,
	fname1 VARCHAR(50),
	ftype1 VARCHAR(20),
	fname2 VARCHAR(50)
);

-- access log of site 1 (columns of config.LogItem), counted by the hot-word thread
-- (HotwordThread) into wasdemo_stat1
CREATE TABLE IF NOT EXISTS trswas_accesslog_1 (
	id INT AUTO_INCREMENT PRIMARY KEY,
	logtime TIMESTAMP,
	ip VARCHAR(20),
	username VARCHAR(50),
	operation VARCHAR(50),
	channelids VARCHAR(255),
	parameters VARCHAR(255),
	keyword VARCHAR(255),
	keywordvalue VARCHAR(255),
	cost INT,
	costtype INT
);

-- log tables of the site of /was4, whose ID is WASConstant.DEFAULT_SITE (0): the access log written
-- by PTools.putLogItem2App, the error and title logs (config.ErrorLogItem, TitleLogItem); RunThread's
-- Export.exportAll dumps them into log.was and Import.importAll reads them back
CREATE TABLE IF NOT EXISTS trswas_accesslog_0 (
	id INT AUTO_INCREMENT PRIMARY KEY,
	logtime TIMESTAMP,
	ip VARCHAR(20),
	username VARCHAR(50),
	operation VARCHAR(50),
	channelids VARCHAR(255),
	parameters VARCHAR(255),
	keyword VARCHAR(255),
	keywordvalue VARCHAR(255),
	cost INT,
	costtype INT
);
CREATE TABLE IF NOT EXISTS trswas_errorlog_0 (
	id INT AUTO_INCREMENT PRIMARY KEY,
	errornum INT,
	errortype INT,
	operation VARCHAR(50),
	channelids VARCHAR(255),
	parameters VARCHAR(255),
	keyword VARCHAR(255),
	keywordvalue VARCHAR(255),
	errordescribe VARCHAR(255),
	errordetail VARCHAR(255),
	ip VARCHAR(20),
	username VARCHAR(50),
	logtime TIMESTAMP,
	errorurl VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS trswas_titlelog_0 (
	id INT AUTO_INCREMENT PRIMARY KEY,
	count INT,
	keyword VARCHAR(255),
	keywordvalue VARCHAR(255),
	channelids VARCHAR(255),
	title VARCHAR(255),
	url VARCHAR(255)
);

-- the 19 places of the hot-word list; the thread only updates them, so the rows must exist
CREATE TABLE IF NOT EXISTS wasdemo_stat1 (
	id INT PRIMARY KEY,
	searchword VARCHAR(255),
	searchtimes INT
);
INSERT INTO wasdemo_stat1 (id, searchword, searchtimes)
	SELECT X, '', 0 FROM SYSTEM_RANGE(1, 19) WHERE NOT EXISTS (SELECT * FROM wasdemo_stat1);

-- the published copies of the site tables, filled from the *_admin tables by Publish.copyDB when a
-- site is published (admin page admin/publish.jsp), with the log and statistics sources
-- (columns of WASDBStructure WAS_Log_Source_Admin / WAS_Stat_Source_Admin)
CREATE TABLE IF NOT EXISTS trswas_log_source_admin (
	id INT PRIMARY KEY,
	logsavedays INT,
	logsourcename VARCHAR(50),
	logtablename VARCHAR(50),
	owner VARCHAR(50),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP,
	lastchangeuser VARCHAR(50),
	memo VARCHAR(255),
	allcolumns VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS trswas_stat_source_admin (
	id INT PRIMARY KEY,
	stattype INT,
	statstyle INT,
	statmode INT,
	runtimescope INT,
	trendtype INT,
	statsourcename VARCHAR(50),
	stattablename VARCHAR(50),
	builder VARCHAR(50),
	statcolumn VARCHAR(255),
	imagelimitcolumn VARCHAR(255),
	imagelimitconditions VARCHAR(255),
	imagelimitconditionsname VARCHAR(255),
	extendlimitcolumns VARCHAR(255),
	extendlimitconditions VARCHAR(255),
	listshowcolumns VARCHAR(255),
	groupbycolumns VARCHAR(255),
	statscope VARCHAR(255),
	statname VARCHAR(50),
	logsourceid VARCHAR(50),
	xlabel VARCHAR(50),
	ylabel VARCHAR(50),
	categoriescolors VARCHAR(255),
	seriescolors VARCHAR(255),
	memo VARCHAR(255),
	extendgroupby VARCHAR(255),
	extendlimitoperations VARCHAR(255),
	establishtime TIMESTAMP,
	lastchangetime TIMESTAMP,
	lastruntime TIMESTAMP,
	allcolumns VARCHAR(4000),
	lastchangeuser VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS trswas_site AS SELECT * FROM trswas_site_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_datasource AS SELECT * FROM trswas_datasource_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_navigate AS SELECT * FROM trswas_navigate_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_channel AS SELECT * FROM trswas_channel_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_style AS SELECT * FROM trswas_style_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_groupchanneldatasource AS SELECT * FROM trswas_groupchanneldatasource_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_userchanneldatasource AS SELECT * FROM trswas_userchanneldatasource_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_log_source AS SELECT * FROM trswas_log_source_admin WHERE 1=0;
CREATE TABLE IF NOT EXISTS trswas_stat_source AS SELECT * FROM trswas_stat_source_admin WHERE 1=0;

-- a WCM (content management) database, read by SiteForWCM (sites wcmwebsite and channels
-- wcmchannel become channel trees in trswas_channel_admin, admin page admin/wcm.jsp) and by
-- WCMRelation (wcmrelation.properties: related documents from wcmchnldoc, kept in wcmrelation).
-- The WCM data source takes its driver and URL from DriverName/ConnectURL, so on H2 these tables
-- sit in this database. A channel's records are those of wcmdocument (its fields are the columns).
CREATE TABLE IF NOT EXISTS wcmwebsite (
	siteid INT PRIMARY KEY,
	sitename VARCHAR(200),
	pubstatuses VARCHAR(200),
	siteorderby VARCHAR(200),
	status INT
);
CREATE TABLE IF NOT EXISTS wcmchannel (
	channelid INT PRIMARY KEY,
	siteid INT,
	chnlname VARCHAR(200),
	chnldesc VARCHAR(200),
	chnlprop INT,
	parentid INT,
	chnlorder INT,
	chnlorderby VARCHAR(200),
	chnlquery VARCHAR(2000),
	chnltype INT,
	status INT
);
CREATE TABLE IF NOT EXISTS wcmchnldoc (
	docid INT,
	chnlid INT,
	docstatus INT,
	docorder INT
);
CREATE TABLE IF NOT EXISTS wcmdocument (
	docid INT PRIMARY KEY,
	doctitle VARCHAR(200),
	doctype INT,
	docabstract CLOB,
	docauthor VARCHAR(200),
	docpubtime TIMESTAMP,
	docwordscount INT,
	doccontent CLOB,
	dochtmlcon CLOB,
	dockeywords VARCHAR(200),
	docrelwords VARCHAR(200),
	docpeople VARCHAR(200),
	docplace VARCHAR(200),
	docchannel INT,
	cruser VARCHAR(50),
	crtime TIMESTAMP,
	docstatus INT,
	docorder INT,
	docversion INT,
	docsource INT,
	docsecurity INT,
	docpro INT,
	rightdefined INT,
	docflag INT,
	dockind INT,
	doceditor VARCHAR(50),
	docauditor VARCHAR(50),
	docoutupid INT,
	docvalid TIMESTAMP,
	docpuburl VARCHAR(255),
	docreltime TIMESTAMP,
	templateid INT,
	titlecolor VARCHAR(20),
	schedule INT
);
CREATE TABLE IF NOT EXISTS wcmrelation (
	docid INT PRIMARY KEY,
	relationid VARCHAR(255),
	updatetime TIMESTAMP
);
-- the channel table as it was before SiteForWCM.publishSite(int) rebuilt a WCM data source's trees
-- (backTable makes it anew and drops it when done); an import reads the IDs of earlier imports from it
CREATE TABLE IF NOT EXISTS trswas_channel_temp AS SELECT * FROM trswas_channel_admin WHERE 1=0;
-- pricing of the published site (was.PriceSet.initPriceSet: price per price name, its Chinese name
-- and memo), shown on was4/admin/channels.jsp
CREATE TABLE IF NOT EXISTS trswas_priceset (
	pricename VARCHAR(50),
	cn_name VARCHAR(50) DEFAULT '',
	price INT,
	memo VARCHAR(255) DEFAULT ''
);
