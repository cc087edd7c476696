/*
 * Exercises the enterprise console pages of a WebApp over HTTP. login seeds an admin user and a
 * data source row, logs in through /web/login, opens the console on that data source and keeps the
 * console session id in the eo and es URL prefixes the tests build on. createNews, addRecord,
 * createDic and upload wrap page sequences that several tests share. upload writes a multipart
 * form by hand for the import and attachment endpoints. Results are checked by searching the page
 * text for listed cells and result messages.
 */
package com.calbedor.was.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.calbedor.was.WebApp;
import com.calbedor.was.util.PTools;

/**
 * The enterprise console in Jetty, behind the licence check: WAS login (/web/login), console login
 * to a data source on the full-text stand-in, then the jobs of the five console actions.
 */
public class EnterpriseConsoleTest {
	/** Each test gets its own stand-in server (one per port). */
	private static int port = 29100;
	/**
	 * eo prefixes object actions (create, list, delete, export, import) and es prefixes search and
	 * record actions; both carry the console session id.
	 */
	private WebApp app;
	private String eo;
	private String es;

	@Before
	public void login() throws Exception {
		app = new WebApp();
		app.sql("INSERT INTO trswas_user (username, password, createdate) VALUES (?, ?, CURRENT_DATE)", "admin", PTools.md5Encrypt("ep-pw"));
		// The stored password is the Base64 form of the plain text, and the current value of port
		// is used before it is incremented.
		app.sql("INSERT INTO trswas_datasource (datasource_name, trs_ip, trs_port, trs_username, trs_password) VALUES (?, ?, ?, ?, ?)",
				"local", "127.0.0.1", String.valueOf(port++), "system", Base64.encodeBase64String("system".getBytes("UTF-8")));
		app.loadConfig();
		// A successful WAS login answers with a 301 to the page named in the url field.
		assertEquals("HTTP 301 /enterprise/index.jsp", app.post("/web/login", "name", "admin", "password", "ep-pw", "url", "/enterprise/index.jsp"));
		// The console index links each data source as login?dsid=..., and the first match is used.
		String dsid = find(app.get("/enterprise/index.jsp"), "login\\?dsid=(\\w+)");
		// Console login ends at main.jsp, whose page carries the sessionid that the later actions
		// need.
		assertTrue(app.get("/enterprise/login?dsid=" + dsid).endsWith("/enterprise/main.jsp"));
		String sid = find(app.get("/enterprise/main.jsp"), "sessionid=(\\w+)");
		eo = "/enterprise/eobject?sessionid=" + sid;
		es = "/enterprise/esearch?sessionid=" + sid;
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		// &amp; is turned back into & so that a captured href can be requested directly as a URL.
		return m.group(1).replace("&amp;", "&");
	}

	/** The new-database pages: step 1, step 2 (title CHAR, att BIT), create. */
	private void createNews() throws Exception {
		// The three requests must run in order: step 1 starts the form, step 2 sets the name news,
		// the comment c and the two columns, and the bare crt request creates the database.
		app.get(eo + "&act=crt&objtype=DataBase&step=1&firstvisit=1");
		app.get(eo + "&act=crt&objtype=DataBase&step=2&txt_name=news&sel_owner=&txt_comment=c&col_name=title&col_type=66&col_name=att&col_type=69");
		assertTrue(app.get(eo + "&act=crt&objtype=DataBase").contains("操作成功"));
	}

	/** RecordEdit edit=1 (add) into system.news. */
	private String addRecord(String title, String att) throws Exception {
		// edit=1 adds a record. cols and coltypes are ;-separated lists that pair each column with
		// its type, and each value comes in a parameter named after its column.
		return app.get(es + "&act=rec&edit=1&objtype=DataBase&searchdb=system.news&searchword=&cols=title;att&coltypes=66;69&title="
				+ title + "&att=" + att);
	}

	private String upload(String fields, String fileName, byte[] data) throws Exception {
		// The boundary varies with System.nanoTime from one upload to the next.
		String b = "----b" + System.nanoTime();
		HttpURLConnection conn = app.open("/enterprise/uploadfile");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		OutputStream out = conn.getOutputStream();
		// fields holds name=value pairs joined by &. Each value is taken after the first '=', so a
		// value may contain '=' but not '&'.
		String[] f = fields.split("&");
		for (int i = 0; i < f.length; i++)
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[i].substring(0, f[i].indexOf('=')) + "\"\r\n\r\n"
					+ f[i].substring(f[i].indexOf('=') + 1) + "\r\n").getBytes("UTF-8"));
		// The file part comes last, under the field name file, and is followed by the closing
		// boundary with its trailing --.
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		out.close();
		return WebApp.read(conn);
	}

	/** The new-dictionary page: name d<type>. */
	private void createDic(int type) throws Exception {
		app.get(eo + "&act=crt&objtype=Dic&step=1");
		// The session id for the post is cut from eo after its first '='. The dictionary is named
		// d plus the type, so type 55 gives system.d55.
		app.post("/enterprise/eobject", "sessionid", eo.substring(eo.indexOf('=') + 1), "act", "crt", "objtype", "Dic", "txt_name", "d" + type,
				"sel_owner", "", "sel_type", String.valueOf(type), "txt_comment", "", "txt_alias", "", "sel_language", "0", "sel_datapath", "");
	}

	@Test
	public void objectListShowsTheDatabases() throws Exception {
		createNews();
		createDic(55);
		String r = app.get(eo + "&act=list&objtype=DataBase&strProName=NAME&bIsIntType=false&iSort=-1");
		// The DataBase list shows news but not the d55 dictionary created beside it.
		assertTrue(r, r.contains("<td>system.news</td>") && r.contains("<td>2</td>") && !r.contains("system.d55"));
	}

	@Test
	public void refusedDuplicateLeavesTheDatabase() throws Exception {
		createNews();
		app.get(eo + "&act=crt&objtype=DataBase&step=1&firstvisit=1");
		// A second creation of news with a different column and comment is refused, and the edit
		// page still shows the original title column and no new comment.
		app.get(eo + "&act=crt&objtype=DataBase&step=2&txt_name=news&sel_owner=&txt_comment=new&col_name=extra&col_type=66");
		assertTrue(!app.get(eo + "&act=crt&objtype=DataBase").contains("操作成功"));
		String r = app.get(eo + "&act=crt&exec=prepareEdit&objtype=DataBase&objname=system.news");
		assertTrue(r, r.contains("<td>title</td>") && !r.contains("extra") && !r.contains("value=\"new\""));
	}

	@Test
	public void wordsEnteredOnEachDictionaryPageAreListed() throws Exception {
		int[] types = {49, 54, 55, 56};
		for (int i = 0; i < types.length; i++) {
			createDic(types[i]);
			String r = app.get(es + "&act=dic&objtype=Dic&searchdb=system.d" + types[i]);
			// The column name and type of each dictionary are read from its own page rather than
			// assumed, and the word is posted as col0.
			r = app.get(es + "&act=rec&edit=1&objtype=Dic&searchdb=system.d" + types[i] + "&cols=" + find(r, "name=\"cols\" value=\"(\\w+)")
					+ "&coltypes=" + find(r, "name=\"coltypes\" value=\"(\\w+)") + "&col0=word" + i);
			assertTrue(r, r.contains("<td>word" + i + "</td>"));
		}
	}

	@Test
	public void usersAreListedAndAnExportedOneImportsBack() throws Exception {
		for (String name : new String[] {"alice", "bob"})
			assertTrue(app.get(eo + "&act=crt&objtype=User&txt_name=" + name + "&txt_pwd=pw&sel_type=35").contains("操作成功"));
		String r = app.get(eo + "&act=list&objtype=User");
		assertTrue(r, r.contains("<td>alice</td>") && r.contains("<td>bob</td>"));
		// alice's export is kept as bytes so it can be uploaded again after alice is deleted.
		byte[] tof = IOUtils.toByteArray(app.open(eo + "&act=exp&exec=do&objtype=User&chk_roles=alice").getInputStream());
		app.get(eo + "&act=del&objtype=User&chk_roles=alice");
		assertTrue(!app.get(eo + "&act=list&objtype=User").contains("<td>alice</td>"));
		// getimport lists the objects in the file, and doimport then imports the one named in
		// objnames.
		assertTrue(upload("exec=getimport&objtype=User&objnames=", "u.tof", tof).contains("<li>alice</li>"));
		assertTrue(upload("exec=doimport&objtype=User&objnames=alice", "u.tof", tof).contains("导入成功"));
		assertTrue(app.get(eo + "&act=list&objtype=User").contains("<td>alice</td>"));
	}

	@Test
	public void recordEditAddsUpdatesAndDeletes() throws Exception {
		createNews();
		String r = addRecord("hello", "");
		assertTrue(r, r.contains("记录操作成功：1 条") && r.contains("<td>hello</td>"));
		// edit=0 updates the record selected by wheres DOCID=1, the one added above; edit=-1 then
		// deletes it, which leaves zero hits.
		r = app.get(es + "&act=rec&edit=0&objtype=DataBase&searchdb=system.news&cols=title&coltypes=66&title=changed&wheres=DOCID=1");
		assertTrue(r, r.contains("<td>changed</td>") && !r.contains("<td>hello</td>"));
		r = app.get(es + "&act=rec&edit=-1&objtype=DataBase&searchdb=system.news&wheres=DOCID=1");
		assertTrue(r, r.contains("命中 0 条"));
	}

	@Test
	public void outputFileWritesTheFieldFileForDownload() throws Exception {
		createNews();
		// Uploading a.txt as a record file returns a reference in single quotes that starts with
		// @, and that reference is stored as the att value.
		String att = find(upload("exec=recordfile&savetype=att&localfile=a.txt&format=TEXT", "a.txt", "file body".getBytes("UTF-8")),
				"'(@[^']*)'");
		addRecord("hello", att);
		String r = app.get(es + "&act=ol&objtype=DataBase&searchdb=system.news&searchword=title%3Dhello");
		// The detail link (act=dt) is followed from the hit list, and on the detail page the
		// act=op link downloads the field's file.
		r = app.get(find(r, "href=\"(/enterprise/esearch[^\"]*act=dt[^\"]*)\""));
		assertTrue(r, r.contains("<td>hello"));
		HttpURLConnection c = app.open("/enterprise/" + find(r, "href=\"(eobject[^\"]*act=op[^\"]*)\""));
		assertTrue(c.getHeaderField("Content-Disposition").endsWith(".txt"));
		assertEquals("file body", IOUtils.toString(c.getInputStream(), "UTF-8"));
	}

	@Test
	public void exportedDefinitionImportsUnderAnotherName() throws Exception {
		createNews();
		assertTrue(app.get(eo + "&act=exp&objtype=DataBase").contains("value=\"system.news\""));
		HttpURLConnection c = app.open(eo + "&act=exp&exec=do&objtype=DataBase&chk_roles=system.news");
		assertTrue(c.getHeaderField("Content-Disposition").endsWith(".tof"));
		byte[] tof = IOUtils.toByteArray(c.getInputStream());
		// The export is decoded as GBK to look for the database tag.
		assertTrue(new String(tof, "GBK"), new String(tof, "GBK").contains("<TRSDATABASE>"));

		assertTrue(app.get(eo + "&act=imp&objtype=DataBase").contains("uploadfile"));
		assertTrue(upload("exec=getimport&objtype=DataBase&objnames=", "news.tof", tof).contains("<li>system.news</li>"));
		// Importing while system.news still exists stores the definition as system.news1, whose
		// edit page shows both columns with their types.
		String r = upload("exec=doimport&objtype=DataBase&objnames=system.news", "news.tof", tof);
		assertTrue(r, r.contains("导入成功"));
		r = app.get(eo + "&act=crt&exec=prepareEdit&objtype=DataBase&objname=system.news1");
		assertTrue(r, r.contains("<td>title</td><td>CHAR</td>") && r.contains("<td>att</td><td>BIT</td>"));
	}

	@Test
	public void deletedFormatIsGoneFromTheList() throws Exception {
		// Format creation is a POST, with the session id cut from eo.
		assertTrue(app.post("/enterprise/eobject", "sessionid", eo.substring(eo.indexOf('=') + 1), "act", "crt", "objtype", "Format", "txt_name", "fmt1",
				"sel_class", "TEXT", "txt_suffix", "txt", "txt_comment", "").contains("操作成功"));
		assertTrue(app.get(eo + "&act=list&objtype=Format").contains("value=\"system.fmt1\""));
		// exec=do carries out the deletion, and the returned list counts zero formats.
		String r = app.post("/enterprise/eobject", "sessionid", eo.substring(eo.indexOf('=') + 1), "objtype", "Format", "chk_roles", "system.fmt1", "act", "del", "exec", "do");
		assertTrue(r, r.contains("共 0 个") && !r.contains("fmt1"));
	}

	@Test
	public void columnsAddedRenamedAndDeletedOnTheEditPageReachTheDatabase() throws Exception {
		createNews();
		// prepareEdit loads system.news for the db_edit.jsp posts that follow, so it must come
		// first.
		app.get(eo + "&act=crt&exec=prepareEdit&objtype=DataBase&objname=system.news");
		String page = "/enterprise/database/db_edit.jsp";
		// Add body as type 68, rename title to head, then delete att. The final post with txt_name
		// and txt_comment saves the changes, and reopening the edit page shows the saved columns.
		app.post(page, "col_op", "add", "col_name", "body", "col_type", "68");
		app.post(page, "col_op", "ren", "col_oldname", "title", "col_name", "head");
		String r = app.post(page, "col_op", "del", "col_oldname", "att", "col_name", "att");
		assertTrue(r, r.contains("<td>head</td><td>CHAR</td>") && r.contains("<td>body</td><td>DOCUMENT</td>") && !r.contains("<td>att</td>"));
		assertTrue(app.post(page, "txt_name", "news", "txt_comment", "c").contains("操作成功"));
		r = app.get(eo + "&act=crt&exec=prepareEdit&objtype=DataBase&objname=system.news");
		assertTrue(r, r.contains("<td>head</td><td>CHAR</td>") && r.contains("<td>body</td><td>DOCUMENT</td>") && !r.contains("<td>att</td>"));
	}

	@Test
	public void badObjectTypeShowsTheError() throws Exception {
		// An unknown objtype returns a page reporting that the manager class could not be created.
		String r = app.get(eo + "&act=list&objtype=NoSuch");
		assertTrue(r, r.contains("实例化管理类出错"));
	}
}
