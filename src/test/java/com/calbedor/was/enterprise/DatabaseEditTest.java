package com.calbedor.was.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calbedor.was.WebApp;
import com.calbedor.was.util.PTools;

/** Deleting a format and editing a database's columns from the console pages, behind the licence check. */
public class DatabaseEditTest {
	private static int port = 29200;
	private WebApp app;
	private String eo;

	@Before
	public void login() throws Exception {
		app = new WebApp();
		app.sql("INSERT INTO trswas_user (username, password, createdate) VALUES (?, ?, CURRENT_DATE)", "ep", PTools.md5Encrypt("ep-pw"));
		app.sql("INSERT INTO trswas_datasource (datasource_name, trs_ip, trs_port, trs_username, trs_password) VALUES (?, ?, ?, ?, ?)",
				"local", "127.0.0.1", String.valueOf(port++), "system", Base64.encodeBase64String("system".getBytes("UTF-8")));
		app.loadConfig();
		assertEquals("HTTP 301 /enterprise/index.jsp", app.post("/web/login", "name", "ep", "password", "ep-pw", "url", "/enterprise/index.jsp"));
		app.get("/enterprise/login?dsid=" + find(app.get("/enterprise/index.jsp"), "login\\?dsid=(\\w+)"));
		eo = "/enterprise/eobject?sessionid=" + find(app.get("/enterprise/main.jsp"), "sessionid=(\\w+)");
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	@Test
	public void deletedFormatIsGoneFromTheList() throws Exception {
		assertTrue(app.post("/enterprise/eobject", "sessionid", eo.split("=")[1], "act", "crt", "objtype", "Format", "txt_name", "fmt1",
				"sel_class", "TEXT", "txt_suffix", "txt", "txt_comment", "").contains("操作成功"));
		assertTrue(app.get(eo + "&act=list&objtype=Format").contains("value=\"system.fmt1\""));
		String r = app.post("/enterprise/eobject", "sessionid", eo.split("=")[1], "objtype", "Format", "chk_roles", "system.fmt1", "act", "del", "exec", "do");
		assertTrue(r, r.contains("共 0 个") && !r.contains("fmt1"));
	}

	@Test
	public void columnsAddedRenamedAndDeletedOnTheEditPageReachTheDatabase() throws Exception {
		app.get(eo + "&act=crt&objtype=DataBase&step=1&firstvisit=1");
		app.get(eo + "&act=crt&objtype=DataBase&step=2&txt_name=news&sel_owner=&txt_comment=c&col_name=title&col_type=66&col_name=att&col_type=69");
		app.get(eo + "&act=crt&objtype=DataBase");
		app.get(eo + "&act=crt&exec=prepareEdit&objtype=DataBase&objname=system.news");
		String page = "/enterprise/database/db_edit.jsp";
		app.post(page, "col_op", "add", "col_name", "body", "col_type", "68");
		app.post(page, "col_op", "ren", "col_oldname", "title", "col_name", "head");
		String r = app.post(page, "col_op", "del", "col_oldname", "att", "col_name", "att");
		assertTrue(r, r.contains("<td>head</td><td>CHAR</td>") && r.contains("<td>body</td><td>DOCUMENT</td>") && !r.contains("<td>att</td>"));
		assertTrue(app.post(page, "txt_name", "news", "txt_comment", "c").contains("操作成功"));
		r = app.get(eo + "&act=crt&exec=prepareEdit&objtype=DataBase&objname=system.news");
		assertTrue(r, r.contains("<td>head</td><td>CHAR</td>") && r.contains("<td>body</td><td>DOCUMENT</td>") && !r.contains("<td>att</td>"));
	}
}
