/*
 * Applies the level picked in one FindLoggersAction row to the named logger, then shows the result
 * list again. Before delegating to FindLoggersAction.doProcess, it restores value, level and
 * findType from that row's hidden fields. The refreshed list therefore uses the same search as
 * before.
 */
package com.rendatra.codes.log4j.config.actions;

import com.rendatra.codes.log4j.config.Log4jHelper;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;

public class UpdateLoggerAction extends FindLoggersAction {

	private static final String LOGGER_NAME_PARAM = "loggerName";

	private static final String LEVEL_NAME_PARAM = "level";

	@Override
	public void doProcess(HttpServletRequest request, PrintWriter out) {
		// Parse the request parameters
		value = request.getParameter(LOGGER_PATH_PARAM_NAME);
		level = getLevel(request, LOGGER_LEVEL_PARAM_NAME);
		findType = request.getParameter(FIND_TYPE_PARAM_NAME);
		String logger = request.getParameter(LOGGER_NAME_PARAM);
		Level newLevel = getLevel(request, LEVEL_NAME_PARAM);

		// Update the logger's level
		Log4jHelper.updateLoggerLevel(logger, newLevel);

		// When the level was UNSET, newLevel is null and appears as "null" in the message.
		String message = "Successfully update Logger: \"" + StringEscapeUtils.escapeHtml(logger) + "\" to Level: "
				+ newLevel;
		out.write("<table align=\"center\">");
		out.write("<tr><td class=\"message\">" + message + "</td></tr>");
		out.write("</table>");
		super.doProcess(request, out);
	}

	/**
	 * "UNSET" maps to null, which Log4j treats as inheriting the parent's level; other names go
	 * through Level.toLevel, which falls back to DEBUG.
	 */
	private Level getLevel(HttpServletRequest req, String paramName) {
		String level = req.getParameter(paramName);
		if (level.equals("UNSET")) {
			return null;
		}
		return Level.toLevel(level);
	}
}
