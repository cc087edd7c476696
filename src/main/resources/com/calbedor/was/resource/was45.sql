-- System database of the older version 4.5, in its plainest form for H2 1.4.200: the tables and
-- columns that upgrade.WAS4ConfigLoader writes (a WAS 4.0 configuration file saved into a 4.5
-- database, save2WAS45Data) and admin.LoadPreVersion reads (loadWAS45Data, the 4.5 data imported
-- into this system). Used by the upgrade page admin/upgrade/, e.g.
--   java -cp h2-1.4.200.jar org.h2.tools.RunScript -url jdbc:h2:/tmp/was45 -user sa -script was45.sql

-- system settings, one row (WAS4ConfigLoader.saveSystem updates it)
CREATE TABLE trswas_system (
	smpt_server VARCHAR(255),
	mail_account VARCHAR(255),
	mail_password VARCHAR(255),
	sender VARCHAR(255),
	isanonymous BOOLEAN,
	anonyusername VARCHAR(100),
	loglevel INT,
	style_name VARCHAR(100),
	m_outlinefile VARCHAR(255),
	m_detailfile VARCHAR(255),
	m_searchfile VARCHAR(255)
);
INSERT INTO trswas_system (isanonymous, loglevel) VALUES (FALSE, 0);

-- display styles
CREATE TABLE trswas_style (
	stylename VARCHAR(100) NOT NULL,
	outline_title_color VARCHAR(50),
	outline_title_font VARCHAR(100),
	outline_title_font_no INT,
	outline_content_color VARCHAR(50),
	outline_content_font VARCHAR(100),
	outline_content_font_no INT,
	detail_title_color VARCHAR(50),
	detail_title_font VARCHAR(100),
	detail_title_font_no INT,
	detail_content_color VARCHAR(50),
	detail_content_font VARCHAR(100),
	detail_content_font_no INT,
	hitcolor VARCHAR(50),
	page_rec_num INT,
	outline_field_cut_length INT,
	filestyle INT,
	displayformat INT,
	checkflag INT
);

-- navigation trees (nodetype 1 channel, 2 link)
CREATE TABLE trswas_navigate (
	navigateid INT NOT NULL,
	navigatename VARCHAR(255),
	channelid INT,
	treename VARCHAR(100),
	nodetype INT,
	nodeurl VARCHAR(1000),
	target VARCHAR(100),
	level INT DEFAULT 0,
	parentid INT DEFAULT 0,
	preid INT DEFAULT 0,
	nextid INT DEFAULT 0,
	sonid INT DEFAULT 0
);

-- channels, one tree per treename; trsdatabase lists the databases, each marked "0=" or "1="
CREATE TABLE trswas_channel (
	channelid INT NOT NULL PRIMARY KEY,
	channelname VARCHAR(255),
	treename VARCHAR(100),
	comment VARCHAR(1000),
	sqlexpr VARCHAR(4000),
	orderby VARCHAR(1000),
	outlinetemplet VARCHAR(255),
	detailtemplet VARCHAR(255),
	advsearchtemplet VARCHAR(255),
	mailtemplet VARCHAR(255),
	printtemplet VARCHAR(255),
	allfieldinfo CLOB,
	stylename VARCHAR(100),
	datasourceid VARCHAR(50),
	trsdatabase VARCHAR(1000),
	level INT DEFAULT 0,
	parentid INT DEFAULT 0,
	preid INT DEFAULT 0,
	nextid INT DEFAULT 0,
	sonid INT DEFAULT 0,
	createdate DATE,
	lastchangedate DATE
);

-- full-text servers; trs_password is Base64
CREATE TABLE trswas_datasource (
	datasource_id INT AUTO_INCREMENT PRIMARY KEY,
	datasource_name VARCHAR(100) NOT NULL,
	trs_ip VARCHAR(100),
	trs_port VARCHAR(20),
	trs_username VARCHAR(100),
	trs_password VARCHAR(255)
);

-- users (password: MD5 digest) and groups of the full-text server, and their channel rights
CREATE TABLE trswas_user (
	username VARCHAR(100) NOT NULL,
	password VARCHAR(100),
	wasgroup VARCHAR(100),
	type INT DEFAULT 0,
	createdate DATE,
	comment VARCHAR(1000)
);

CREATE TABLE trswas_group (
	groupname VARCHAR(100) NOT NULL,
	createdate DATE,
	comment VARCHAR(1000)
);

CREATE TABLE trswas_grantright (
	grantto VARCHAR(100) NOT NULL,
	nodeid INT NOT NULL,
	nodetype INT NOT NULL,
	grantmask INT DEFAULT 0
);
