-- System database of the 001 part (tables trswas_*), for H2 1.4.200 in its default mode.
-- Column names and types follow the SQL of the code (admin.*Manager, config.*, enterprise.*).
-- Create the database <webapp>/WEB-INF/data/was5 from it before the first start, e.g.
--   java -cp h2-1.4.200.jar org.h2.tools.RunScript -url jdbc:h2:<webapp>/WEB-INF/data/was5 -user sa -script trswas.sql
-- It holds only the rows the code needs to run, no users, channels or data sources.

-- system settings, loaded into ConfigData's cfgHash by PTools.buildSysInfo
CREATE TABLE trswas_config (
	key VARCHAR(100) NOT NULL PRIMARY KEY,
	value VARCHAR(4000)
);

-- the settings are only updated by the code (UPDATE ... WHERE key=?), so every key has a row
INSERT INTO trswas_config (key, value) VALUES ('anonyusername', '');
INSERT INTO trswas_config (key, value) VALUES ('anonyusergroup', '');
INSERT INTO trswas_config (key, value) VALUES ('anonyuserrole', '');
INSERT INTO trswas_config (key, value) VALUES ('index_channel', '');
INSERT INTO trswas_config (key, value) VALUES ('logdatasource', '');
INSERT INTO trswas_config (key, value) VALUES ('smpt_server', '');
INSERT INTO trswas_config (key, value) VALUES ('sender', '');
INSERT INTO trswas_config (key, value) VALUES ('mail_account', '');
INSERT INTO trswas_config (key, value) VALUES ('mail_password', '');
-- log level of Log4JTool: 0 off, 1 error, 2 warning, 3 info, 4 debug
INSERT INTO trswas_config (key, value) VALUES ('loglevel', '2');
INSERT INTO trswas_config (key, value) VALUES ('style_name', '');
-- default page templates when a channel sets none (PTools.getTempletFile):
-- <templetfilepath>/outlinetemplet/, <templetfilepath>/detailtemplet/, the others in <templetfilepath>/
INSERT INTO trswas_config (key, value) VALUES ('m_outlinefile', 'outline.jsp');
INSERT INTO trswas_config (key, value) VALUES ('m_detailfile', 'detail.jsp');
INSERT INTO trswas_config (key, value) VALUES ('m_searchfile', 'advsearch.jsp');
INSERT INTO trswas_config (key, value) VALUES ('m_mailfile', 'mail.jsp');
INSERT INTO trswas_config (key, value) VALUES ('m_printfile', 'print.jsp');
-- search log kept in memory: at most logmaxsize entries, written every logsleeptime seconds
INSERT INTO trswas_config (key, value) VALUES ('logmaxsize', '10000');
INSERT INTO trswas_config (key, value) VALUES ('logsleeptime', '600');
INSERT INTO trswas_config (key, value) VALUES ('filterword_redirectpage', '');

-- users; password is the MD5 digest (lower-case hex) of the password
CREATE TABLE trswas_user (
	userid INT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(100) NOT NULL,
	password VARCHAR(100),
	wasgroup VARCHAR(100),
	wasrole VARCHAR(100),
	type INT DEFAULT 0,
	createdate DATE,
	comment VARCHAR(1000),
	enable INT DEFAULT 1
);

-- user groups, one tree (parentid/preid/nextid/sonid link the nodes, 0 = none)
CREATE TABLE trswas_group (
	groupid INT AUTO_INCREMENT PRIMARY KEY,
	groupname VARCHAR(100) NOT NULL,
	createdate DATE,
	comment VARCHAR(1000),
	level INT DEFAULT 0,
	parentid INT DEFAULT 0,
	preid INT DEFAULT 0,
	nextid INT DEFAULT 0,
	sonid INT DEFAULT 0
);

CREATE TABLE trswas_role (
	roleid INT AUTO_INCREMENT PRIMARY KEY,
	rolename VARCHAR(100) NOT NULL,
	createdate DATE,
	comment VARCHAR(1000)
);

-- rights: grantto is a user, group or role name (nodetype 1, 2, 4); nodeid is a channel,
-- 0 = the back office; grantmask bits 1 search, 2 detail, 4 modify, 8 back office / maintenance
CREATE TABLE trswas_grantright (
	grantid INT AUTO_INCREMENT PRIMARY KEY,
	grantto VARCHAR(100) NOT NULL,
	nodeid INT NOT NULL,
	nodetype INT NOT NULL,
	grantmask INT DEFAULT 0
);

-- channels, one tree per treename (parentid/preid/nextid/sonid link the nodes, 0 = none)
CREATE TABLE trswas_channel (
	channelid INT NOT NULL PRIMARY KEY,
	channelname VARCHAR(255),
	treename VARCHAR(100),
	comment VARCHAR(1000),
	checktype INT DEFAULT 1,
	bindform INT DEFAULT 0,
	datasourceid VARCHAR(50),
	trsdatabase VARCHAR(1000),
	sqlexpr VARCHAR(4000),
	orderby VARCHAR(1000),
	indextemplet VARCHAR(255),
	templetcombo VARCHAR(255),
	outlinetemplet VARCHAR(255),
	detailtemplet VARCHAR(255),
	advsearchtemplet VARCHAR(255),
	mailtemplet VARCHAR(255),
	printtemplet VARCHAR(255),
	allfieldinfo CLOB,
	reduplicate VARCHAR(255),
	stylename VARCHAR(100),
	level INT DEFAULT 0,
	parentid INT DEFAULT 0,
	preid INT DEFAULT 0,
	nextid INT DEFAULT 0,
	sonid INT DEFAULT 0,
	createdate TIMESTAMP,
	lastchangedate TIMESTAMP,
	searchopt VARCHAR(255),
	hittype VARCHAR(255),
	autoextend VARCHAR(255),
	extendopt VARCHAR(255),
	synonymdic VARCHAR(255),
	antonymdic VARCHAR(255),
	thesaurusdic VARCHAR(255),
	extraopt VARCHAR(1000),
	channelexpr VARCHAR(4000)
);

-- full-text servers; trs_password is Base64
CREATE TABLE trswas_datasource (
	datasource_id INT AUTO_INCREMENT PRIMARY KEY,
	datasource_name VARCHAR(100) NOT NULL,
	trs_ip VARCHAR(100),
	trs_port VARCHAR(20),
	trs_username VARCHAR(100),
	trs_password VARCHAR(255),
	lastchangedate TIMESTAMP
);

-- hot words per channel; wordopt 0 set by hand, 1 counted from the search log
CREATE TABLE trswas_hotword (
	channelid VARCHAR(50) NOT NULL,
	hotword VARCHAR(255) NOT NULL,
	searchnum INT DEFAULT 0,
	wordopt INT DEFAULT 0
);

-- words that may not be searched for
CREATE TABLE trswas_filterword (
	filterword VARCHAR(255) NOT NULL PRIMARY KEY
);

-- allowed and denied client addresses (regular expressions) per user and application
CREATE TABLE trswas_ipfilter (
	username VARCHAR(100) NOT NULL,
	allowip VARCHAR(1000),
	denyip VARCHAR(1000),
	app VARCHAR(100)
);

-- InfoPath forms bound to a full-text database
CREATE TABLE trswas_form (
	formid INT AUTO_INCREMENT PRIMARY KEY,
	formname VARCHAR(255) NOT NULL,
	comment VARCHAR(1000),
	datasourceid VARCHAR(50),
	trsdatabase VARCHAR(255),
	xsnfile VARCHAR(255),
	createdate TIMESTAMP,
	lastchangedate TIMESTAMP
);

-- template combinations (an outline and a detail template)
CREATE TABLE trswas_templetcombo (
	comboid INT AUTO_INCREMENT PRIMARY KEY,
	comboname VARCHAR(255) NOT NULL,
	outlinetemplet VARCHAR(255),
	detailtemplet VARCHAR(255),
	createdate DATE,
	comment VARCHAR(1000)
);

CREATE TABLE trswas_outlinetemplate (
	name VARCHAR(255) NOT NULL
);

CREATE TABLE trswas_detailtemplate (
	name VARCHAR(255) NOT NULL
);

-- enterprise console: search expression templates, list settings, search history, settings
CREATE TABLE TRSWAS_EPTEMPLATE (
	TEMPID INT AUTO_INCREMENT PRIMARY KEY,
	TEMPNAME VARCHAR(255) NOT NULL,
	EXPS VARCHAR(4000),
	EXPSLOGIC VARCHAR(255),
	TRSUSER VARCHAR(100)
);

CREATE TABLE TRSWAS_EPUSERCUSTOM (
	TRSUSER VARCHAR(100) NOT NULL,
	PAGESIZE INT,
	DATABASEOL VARCHAR(2000),
	VIEWOL VARCHAR(2000),
	DICOL VARCHAR(2000),
	GROUPOL VARCHAR(2000),
	USEROL VARCHAR(2000),
	FORMATOL VARCHAR(2000),
	DOCDISPLAY INT,
	BITDISPLAY INT,
	DOCDISLENGTH INT
);

CREATE TABLE TRSWAS_EPHISTORY (
	HISTID INT AUTO_INCREMENT PRIMARY KEY,
	TRSUSER VARCHAR(100) NOT NULL,
	SEARCHWORD VARCHAR(4000),
	SEARCHTIME VARCHAR(50),
	SOURCES VARCHAR(1000),
	OBJTYPE VARCHAR(50),
	SEARCHCOUNT INT,
	SEARCHSORT VARCHAR(255),
	SEARCHSTAT VARCHAR(255)
);

CREATE TABLE TRSWAS_EPUSERCONFIG (
	TRSUSER VARCHAR(100) NOT NULL,
	CONFKEY VARCHAR(100) NOT NULL,
	CONFVALUE VARCHAR(4000)
);
