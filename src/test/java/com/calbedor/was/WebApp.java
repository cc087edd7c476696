package com.calbedor.was;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.h2.tools.RunScript;

import com.calbedor.was.admin.KeyValidateEncpt;
import com.calbedor.was.config.ConfigData;

/**
 * Test fixture: the war's webapp (src/main/webapp + src/main/resources as WEB-INF/classes) copied
 * to a temp folder with a fresh system database made from trswas.sql, served by Jetty on a free
 * port. LoadConfig.init refuses the shipped key, so {@link #loadConfig()} begins behind the licence
 * check, as the shipped licence.properties holds no key. Requests keep cookies, so one test is one
 * browser session.
 */
public class WebApp {
	public final File dir;
	public final String dbUrl;
	private final Server server;
	private final WebAppContext context;
	private final int port;

	public WebApp() throws Exception {
		this("/", null);
	}

	/** A context of the war at contextPath, with the given descriptor (a path inside the webapp) instead of WEB-INF/web.xml. */
	public WebApp(String contextPath, String descriptor) throws Exception {
		// createTempFile reserves a unique name. Deleting the file lets copyDirectory make a
		// directory under that name.
		dir = File.createTempFile("was5-webapp", "");
		dir.delete();
		FileUtils.copyDirectory(new File("src/main/webapp"), dir);
		FileUtils.copyDirectory(new File("src/main/resources"), new File(dir, "WEB-INF/classes"));
		// Backslashes become slashes so the H2 URL also holds for Windows paths.
		dbUrl = "jdbc:h2:" + dir.getPath().replace('\\', '/') + "/WEB-INF/data/was5";
		// The system database is built before the server starts.
		RunScript.execute(dbUrl, "sa", "", new File(dir, "WEB-INF/classes/com/calbedor/was/resource/trswas.sql").getPath(),
				StandardCharsets.UTF_8, false);
		// the test's requests keep their session; requests the webapp makes itself (OutlineContent) are its own
		final Thread test = Thread.currentThread();
		// The default handler is shared by the whole JVM, so each new WebApp replaces the previous
		// one's.
		CookieHandler.setDefault(new CookieManager() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
				return Thread.currentThread() == test ? super.get(uri, headers) : new HashMap<String, List<String>>();
			}
		});

		// Port 0 lets the system choose a free port; the real one is read once the server has
		// started and bound it.
		server = new Server(0);
		context = new WebAppContext(dir.getPath(), contextPath);
		if (descriptor != null)
			context.setDescriptor(new File(dir, descriptor).getPath());
		// Parent-first loading gives the webapp the test's own classes, so the cast to ConfigData
		// in loadConfig holds.
		context.setParentLoaderPriority(true);
		// Jasper's initializer and an InstanceManager let the embedded Jetty compile and run the
		// JSP pages.
		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** What LoadConfig.init does once a key is accepted: load the settings and the system database. */
	public ConfigData loadConfig() throws Exception {
		KeyValidateEncpt.getInstance().loadConfig(context.getServletContext());
		return (ConfigData) context.getServletContext().getAttribute("wasconfig");
	}

	public Object attribute(String name) {
		return context.getServletContext().getAttribute(name);
	}

	/** Runs one statement on the system database; values are parameters. */
	public int sql(String sql, Object... values) throws Exception {
		// Each call opens and closes its own connection in autocommit, so the change is visible to
		// the webapp at once.
		Connection conn = DriverManager.getConnection(dbUrl, "sa", "");
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			return ps.executeUpdate();
		} finally {
			conn.close();
		}
	}

	public String get(String pathAndQuery) throws Exception {
		return read(open(pathAndQuery));
	}

	/** POSTs form fields given as name, value, name, value... */
	public String post(String path, String... fields) throws Exception {
		StringBuffer body = new StringBuffer();
		// A trailing name with no value is dropped.
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection conn = open(path);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** Opens a path of this context (e.g. "/search?..." or, for context /was4, "/outline?..."). */
	/** POSTs multipart/form-data: fields name, value...; a byte[] value is sent as a file. */
	public String multipart(String path, Object... fields) throws Exception {
		// A field value must not contain this boundary string.
		String boundary = "----was5admintest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"").getBytes("UTF-8"));
			if (fields[i + 1] instanceof byte[]) {
				body.write(("; filename=\"" + fields[i] + ".dat\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write((byte[]) fields[i + 1]);
			} else
				body.write(("\r\n\r\n" + fields[i + 1]).getBytes("UTF-8"));
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection conn = open(path);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		return read(conn);
	}

	/**
	 * The root context adds no prefix, so no double slash appears. Redirects are not followed, so
	 * read can report them.
	 */
	public HttpURLConnection open(String pathAndQuery) throws Exception {
		String base = "/".equals(context.getContextPath()) ? "" : context.getContextPath();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + base + pathAndQuery).openConnection();
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	/** The body as text (UTF-8), or "HTTP <code> <Location>" for a redirect. */
	public static String read(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code >= 300 && code < 400)
			return "HTTP " + code + " " + conn.getHeaderField("Location");
		// 4xx and 5xx bodies come from the error stream, which is null when there is no body; ""
		// is returned then.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
		}
		return buf.toString("UTF-8");
	}

	public void stop() throws Exception {
		// the context /was4 keeps 002's WASConfig under the same name
		Object configData = attribute("wasconfig");
		server.stop();
		// The pool is closed only after the server has stopped, when no request can still use it.
		if (configData instanceof ConfigData)
			((ConfigData) configData).getConnPool().close();
		FileUtils.deleteQuietly(dir);
	}
}
