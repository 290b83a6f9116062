/*
 * Attaches an appender to a named Log4j logger and sets that logger's level and additivity. The
 * appender is either a new rolling file appender or one looked up by name. Request parameters are
 * first copied into instance fields, validated, and then applied. A confirmation or error is
 * written as an HTML table, and after that the inherited doProcess renders the AddNewAction page.
 * After attaching, the logger repository is told that an appender was added.
 */
package com.rendatra.codes.log4j.config.actions;

import com.rendatra.codes.log4j.appender.CodesRollingFileAppender;
import com.rendatra.codes.log4j.config.Log4jHelper;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class CreateNewAction extends AddNewAction {

	private static final String LOGGER_NAME_PARAM = "logger";

	private static final String ADDITIVITY_PARAM = "additivity";

	private static final String APPENDER_PARAM = "existingAppender";

	private static final String NEW_APPENDER_NAME_PARAM = "newAppenderName";

	private static final String FILE_PATH_PARAM = "path";

	private static final String THRESHOLD_PARAM = "threshold";

	private static final String LEVEL_PARAM = "level";

	/**
	 * Log4j layout: month/day and time with milliseconds, thread, NDC, level padded to five
	 * characters, the last segment of the logger name, the message, and a line break.
	 */
	private static final String PATTERN = "%d{MM/dd HH:mm:ss,SSS} [%t] %x %-5p %c{1}: %m%n";

	/**
	 * Log4j reads the KB suffix as times 1024, so the file rolls at about 10024 × 1024 =
	 * 10,264,576 bytes.
	 */
	private static final String FILE_SIZE = "10024KB";

	private String loggerName;

	/**
	 * Overwritten on every request; Boolean.valueOf yields true only for "true" (any case), so a
	 * missing parameter gives false.
	 */
	private boolean additivity = false;

	private String appenderName;

	private String newAppenderName;

	private String path;

	/**
	 * A null threshold (UNSET) means the appender filters no events by level.
	 */
	private Level threshold;

	/**
	 * A null level (UNSET) makes the logger inherit its effective level from its parent.
	 */
	private Level level;

	@Override
	public void doProcess(HttpServletRequest request, PrintWriter out) {
		this.loggerName = request.getParameter(LOGGER_NAME_PARAM).trim();
		this.additivity = Boolean.valueOf(request.getParameter(ADDITIVITY_PARAM));
		this.appenderName = request.getParameter(APPENDER_PARAM).trim();
		this.newAppenderName = request.getParameter(NEW_APPENDER_NAME_PARAM).trim();
		this.path = request.getParameter(FILE_PATH_PARAM).trim();
		this.threshold = getLevel(request.getParameter(THRESHOLD_PARAM));
		this.level = getLevel(request.getParameter(LEVEL_PARAM));
		String message = "";

		// A blank name stops the request before any Log4j state changes; super.doProcess still
		// runs so the form is shown again.
		if (loggerName == null || "".equals(loggerName)) {
			buildErrorMessage(out, "Logger Name Field is Required!");
			super.doProcess(request, out);
			return;
		}

		// A non-blank new appender name selects creation; a name that is only spaces trims to ""
		// and falls through to the existing-appender branch.
		if (newAppenderName != null && !"".equals(newAppenderName)) {
			if (path == null || "".equals(path)) {
				buildErrorMessage(out, "Path Field is Required!");
				super.doProcess(request, out);
				return;
			}
			RollingFileAppender appender = new CodesRollingFileAppender();
			appender.setName(newAppenderName);
			appender.setFile(path);
			appender.setAppend(true);
			appender.setMaxFileSize(FILE_SIZE);
			appender.setLayout(new PatternLayout(PATTERN));
			appender.setThreshold(threshold);
			// Called after all setters, because it opens the file using the configured path and
			// append flag.
			appender.activateOptions();
			// Returns the existing logger if one already has this name, so the appender is added
			// to it rather than replacing it.
			Logger logger = Logger.getLogger(loggerName);
			logger.addAppender(appender);
			logger.setLevel(level);
			logger.setAdditivity(additivity);
			LogManager.getLoggerRepository().fireAddAppenderEvent(logger, appender);
			// Names come from the request and are echoed into the page, so they are HTML-escaped.
			message = "Created new Logger: " + StringEscapeUtils.escapeHtml(loggerName) + " and Appender: "
					+ StringEscapeUtils.escapeHtml(newAppenderName);
		} else {
			Logger logger = Logger.getLogger(loggerName);
			AppenderSkeleton appender = Log4jHelper.getAppender(appenderName);
			logger.setLevel(level);
			logger.addAppender(appender);
			logger.setAdditivity(additivity);
			LogManager.getLoggerRepository().fireAddAppenderEvent(logger, appender);
			message = "Created new Logger: " + StringEscapeUtils.escapeHtml(loggerName);
		}

		out.write("<table align=\"center\">");
		out.write("<tr><td class=\"message\">" + message + "</td></tr>");
		out.write("</table>");

		super.doProcess(request, out);
	}

	/**
	 * "UNSET" maps to null; other strings go to Level.toLevel, which ignores case and falls back
	 * to DEBUG, e.g. "warn" gives WARN and "bogus" gives DEBUG.
	 */
	private Level getLevel(String param) {
		if (param.equals("UNSET")) {
			return null;
		}
		return Level.toLevel(param);
	}

	/**
	 * The message is written as-is, so callers here pass only fixed literals.
	 */
	private void buildErrorMessage(PrintWriter out, String message) {
		out.write("<table align=\"center\">");
		out.write("<tr><td class=\"errorMessage\">" + message + "</td></tr>");
		out.write("</table>");
	}
}
