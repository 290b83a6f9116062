/*
 * Drives Log4jConfigServlet through HttpServlet.service with proxy request and response objects,
 * then checks the HTML each action returns. Covered actions find loggers by name prefix or level,
 * update logger levels and appender thresholds, create loggers with new or existing appenders,
 * escape names, refuse empty fields and show the log4j configuration. Loggers and appenders live
 * in log4j's global repository, so changes from one test stay visible to later ones; the
 * console.test names keep the tests apart. A last test covers host-name substitution in
 * CodesFileAppender's file name.
 */
package com.rendatra.codes.log4j.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.log4j.appender.CodesFileAppender;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.Test;

/** Drives the console through its servlet, as the container does. */
public class Log4jConfigServletTest {

	/**
	 * Parameters come as alternating name and value pairs, so their count must be even.
	 */
	private static String call(String method, String... params) throws Exception {
		final Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		// The proxy answers only the four methods listed, and every other request method returns
		// null. A method with a primitive return type would then fail on unboxing.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, m, args) -> {
					switch (m.getName()) {
					case "getParameter": return map.get(args[0]);
					case "getContextPath": return "";
					case "getServletPath": return "/log4j";
					// service dispatches on getMethod, so "GET" reaches doGet and "POST" doPost.
					case "getMethod": return method;
					default: return null;
					}
				});
		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, m, args) -> "getWriter".equals(m.getName()) ? writer : null);
		new Log4jConfigServlet().service(request, response);
		// Flushed before reading so the body holds everything the action wrote.
		writer.flush();
		return body.toString();
	}

	@Test
	public void findsLoggersByPrefixAndByLevelAndUpdatesALevel() throws Exception {
		// alpha gets level INFO, while beta and gamma have no level of their own.
		Logger.getLogger("console.test.alpha").setLevel(Level.INFO);
		Logger.getLogger("console.test.beta");
		Logger.getLogger("console.test.gamma");
		// With no action parameter the default Loggers page is returned.
		assertTrue(call("GET").contains("<title>Loggers</title>"));

		// pathType finds loggers by name under loggerPath, and "*" lists all of them. Each name
		// cell ends with &nbsp;.
		String page = call("POST", "action", "findLoggers", "findType", "pathType", "loggerPath", "console.test");
		assertTrue(page.contains("<td>console.test.alpha&nbsp;") && page.contains("<td>console.test.beta&nbsp;"));
		assertTrue(call("POST", "action", "findLoggers", "findType", "pathType", "loggerPath", "*").contains("console.test.beta"));

		// updateLogger carries the current search fields as well as the logger name and new level.
		// The change must reach the real logger.
		page = call("POST", "action", "updateLogger", "loggerPath", "console.test", "loggerLevel", "UNSET", "findType",
				"pathType", "loggerName", "console.test.beta", "level", "ERROR");
		assertTrue(page.contains("Successfully update Logger: \"console.test.beta\" to Level: ERROR"));
		assertEquals(Level.ERROR, Logger.getLogger("console.test.beta").getLevel());

		// levelType matches a logger's own level. UNSET matches loggers with none, such as gamma.
		page = call("POST", "action", "findLoggers", "findType", "levelType", "byLevel", "ERROR");
		assertTrue(page.contains("console.test.beta"));
		assertFalse(page.contains("console.test.alpha"));
		assertTrue(call("POST", "action", "findLoggers", "findType", "levelType", "byLevel", "UNSET").contains("<td>console.test.gamma&nbsp;"));
	}

	@Test
	public void listsAppendersAndUpdatesAThreshold() throws Exception {
		String page = call("GET", "action", "appenders");
		// The test log4j configuration must define both codesFile and console.
		assertTrue(page.contains("<td>codesFile</td>") && page.contains("<td>console</td>"));
		page = call("POST", "action", "updateAppender", "appender", "codesFile", "level", "DEBUG");
		assertTrue(page.contains("Successfully update Appender: \"codesFile\" to Level: DEBUG"));
		assertEquals(Level.DEBUG, Log4jHelper.getAppender("codesFile").getThreshold());
		// UNSET clears the threshold back to null, leaving the shared appender as other tests
		// expect.
		call("POST", "action", "updateAppender", "appender", "codesFile", "level", "UNSET");
		assertNull(Log4jHelper.getAppender("codesFile").getThreshold());
	}

	@Test
	public void addsLoggersToNewAndExistingAppenders() throws Exception {
		// addNew offers each existing appender as an option.
		assertTrue(call("GET", "action", "addNew").contains("<option value=\"codesFile\">codesFile</option>"));
		String host = InetAddress.getLocalHost().getHostName();
		// %server% in the path is replaced by the host name, so the expected file name includes
		// it. The file is deleted first so its length shows only new writes.
		File file = new File("target/console-test-" + host + ".log");
		file.delete();
		// The logger gets level DEBUG and no additivity, and the new appender gets threshold WARN.
		String page = call("POST", "action", "createNew", "logger", "console.test.created", "level", "DEBUG", "additivity",
				"false", "existingAppender", "console", "newAppenderName", "createdFile", "path",
				"target/console-test-%server%.log", "threshold", "WARN");
		assertTrue(page.contains("Created new Logger: console.test.created and Appender: createdFile"));
		Logger logger = Logger.getLogger("console.test.created");
		assertEquals(Level.DEBUG, logger.getLevel());
		assertFalse(logger.getAdditivity());
		assertEquals(Level.WARN, Log4jHelper.getAppender("createdFile").getThreshold());
		assertTrue(call("GET", "action", "appenders").contains("<td>createdFile</td>"));
		// A WARN event passes the WARN threshold, so the file must grow.
		logger.warn("written");
		assertTrue(file.length() > 0);

		// An empty new appender name attaches the logger to the existing codesFile only. The
		// message then ends right after the logger name.
		page = call("POST", "action", "createNew", "logger", "console.test.attached", "level", "UNSET", "additivity", "true",
				"existingAppender", "codesFile", "newAppenderName", "", "path", "", "threshold", "UNSET");
		assertTrue(page.contains("Created new Logger: console.test.attached<"));
		assertTrue(Logger.getLogger("console.test.attached").getAppender("codesFile") != null);
	}

	@Test
	public void escapesNamesWrittenIntoPages() throws Exception {
		// Markup and quotes in a logger name must be HTML-escaped wherever the name is echoed: the
		// message, the search field value and the table cell.
		String page = call("POST", "action", "createNew", "logger", "console.<b>\"x\"", "level", "INFO", "additivity", "false",
				"existingAppender", "console", "newAppenderName", "", "path", "", "threshold", "UNSET");
		assertTrue(page.contains("Created new Logger: console.&lt;b&gt;&quot;x&quot;<"));
		page = call("POST", "action", "findLoggers", "findType", "pathType", "loggerPath", "console.<b>");
		assertTrue(page.contains("value=\"console.&lt;b&gt;\"") && page.contains("<td>console.&lt;b&gt;&quot;x&quot;&nbsp;"));
		assertFalse(page.contains("<b>"));
		page = call("POST", "action", "updateLogger", "loggerPath", "console.<b>", "loggerLevel", "UNSET", "findType",
				"pathType", "loggerName", "console.<b>\"x\"", "level", "ERROR");
		assertTrue(page.contains("Successfully update Logger: \"console.&lt;b&gt;&quot;x&quot;\" to Level: ERROR"));
	}

	@Test
	public void refusesEmptyFields() throws Exception {
		// A blank logger name counts as empty. A new appender with a blank path is refused and
		// must not be created.
		String page = call("POST", "action", "createNew", "logger", " ", "level", "INFO", "additivity", "false",
				"existingAppender", "console", "newAppenderName", "", "path", "", "threshold", "UNSET");
		assertTrue(page.contains("errorMessage\">Logger Name Field is Required!"));
		page = call("POST", "action", "createNew", "logger", "console.test.nopath", "level", "INFO", "additivity", "false",
				"existingAppender", "console", "newAppenderName", "noPath", "path", " ", "threshold", "UNSET");
		assertTrue(page.contains("errorMessage\">Path Field is Required!"));
		assertNull(Log4jHelper.getAppender("noPath"));
		try {
			// An unknown action makes the resolver throw a RuntimeException naming the key, and it
			// reaches the caller.
			call("GET", "action", "bogus");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Unable to find action class for key: bogus", e.getMessage());
		}
	}

	@Test
	public void showsTheConfiguration() throws Exception {
		String page = call("GET", "action", "configuration");
		// Without the property, the page shows the active configuration escaped as HTML.
		assertTrue(page.contains("&lt;appender name=&quot;codesFile&quot;"));
		File file = new File("target/test-classes/console-test-log4j.xml");
		java.nio.file.Files.write(file.toPath(), "<from-file/>".getBytes("UTF-8"));
		// The property is read both as a URL and as a bare name. The bare name is found because
		// the file sits in target/test-classes.
		System.setProperty("log4j.configuration", file.toURI().toString());
		try {
			assertTrue(call("GET", "action", "configuration").contains("<pre>&lt;from-file/&gt;</pre>"));
			System.setProperty("log4j.configuration", "console-test-log4j.xml");
			assertTrue(call("GET", "action", "configuration").contains("<pre>&lt;from-file/&gt;</pre>"));
		} finally {
			// Cleared in finally so a failed assertion cannot leave the property set for later
			// tests.
			System.clearProperty("log4j.configuration");
		}
	}

	@Test
	public void fileAppenderPutsTheHostNameInTheFileName() throws Exception {
		String host = InetAddress.getLocalHost().getHostName();
		CodesFileAppender appender = new CodesFileAppender();
		appender.setLayout(new SimpleLayout());
		// The replace pattern marks text in the file name that is replaced by the host name when
		// options are activated.
		appender.setReplacePattern("HOST");
		appender.setFile("target/appender-HOST.log");
		appender.activateOptions();
		assertEquals("target/appender-" + host + ".log", appender.getFile());
		appender.close();
	}
}
