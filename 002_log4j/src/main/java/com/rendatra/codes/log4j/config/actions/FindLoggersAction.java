/*
 * Lists Log4j loggers found either by a name search or by level, with each logger rendered as a
 * row holding a level dropdown. Each row is its own POST form to the updateLogger action.
 * doProcess picks the mode from findType, then calls LoggersAction.doProcess to draw the search
 * forms. It sets the inherited value and level fields first, so those forms show the current
 * search. Hidden inputs in each row carry the search term, level and mode, so the update action
 * can repeat the same search.
 */
package com.rendatra.codes.log4j.config.actions;

import com.rendatra.codes.log4j.config.Log4jHelper;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FindLoggersAction extends LoggersAction {

	/**
	 * Matches the select name written by LoggersAction's level form.
	 */
	private static final String LEVEL_PARAM_NAME = "byLevel";

	/**
	 * These two values match the hidden findType inputs written by LoggersAction.
	 */
	private static final String FIND_BY_PATH = "pathType";

	private static final String FIND_BY_LEVEL = "levelType";

	protected static final String FIND_TYPE_PARAM_NAME = "findType";

	protected static final String LOGGER_PATH_PARAM_NAME = "loggerPath";

	protected static final String LOGGER_LEVEL_PARAM_NAME = "loggerLevel";

	/**
	 * Replaced only when the request carries findType, so a request without it reuses the last
	 * mode held by this instance.
	 */
	protected String findType = FIND_BY_PATH;

	@Override
	public void doProcess(HttpServletRequest request, PrintWriter out) {
		String findTypeParam = request.getParameter(FIND_TYPE_PARAM_NAME);
		if (findTypeParam != null) {
			findType = findTypeParam;
		}
		// Any value other than "levelType", unknown ones included, runs the path search.
		if (findType.equals(FIND_BY_LEVEL)) {
			processFindByLevel(request, out);
		} else {
			processFindByPath(request, out);
		}
	}

	@Override
	public String getTitle() {
		return "Find Loggers";
	}

	private void processFindByPath(HttpServletRequest request, PrintWriter out) {
		// Assigned before super.doProcess so the search box shows the submitted term again.
		value = request.getParameter(LOGGER_PATH_PARAM_NAME).trim();
		super.doProcess(request, out);

		// A blank term renders only the search forms, with no result table.
		if (value == null || "".equals(value)) {
			return;
		}
		out.write("<hr>");
		List loggers;
		// "*" lists every logger; any other term is handed to Log4jHelper.getLoggers(value).
		if ("*".equals(value)) {
			loggers = Log4jHelper.getLoggers();
		} else {
			loggers = Log4jHelper.getLoggers(value);
		}
		showLoggers(loggers, out, FIND_BY_PATH);
	}

	private void processFindByLevel(HttpServletRequest request, PrintWriter out) {
		// Without byLevel the level field keeps its previous value; "UNSET" clears it, and other
		// names go through Level.toLevel, which falls back to DEBUG.
		if (request.getParameter(LEVEL_PARAM_NAME) != null) {
			if (request.getParameter(LEVEL_PARAM_NAME).equals("UNSET")) {
				level = null;
			} else {
				level = Level.toLevel(request.getParameter(LEVEL_PARAM_NAME));
			}
		}
		super.doProcess(request, out);
		out.write("<hr>");
		// Unlike the path mode, results are always rendered here, even when the list is empty.
		showLoggers(Log4jHelper.getLoggers(level), out, FIND_BY_LEVEL);
	}

	/**
	 * Each logger gets its own form, so pressing Update submits only that row's loggerName and
	 * chosen level.
	 */
	private void showLoggers(List loggers, PrintWriter out, String type) {
		out.write("<div id=\"loggers\">");
		out.write("<table border=\"0\">");
		Logger l = null;
		for (Iterator iter = loggers.iterator(); iter.hasNext();) {
			l = (Logger) iter.next();
			out.write("<form method=\"POST\" action=\"" + baseActionPath
					+ "?action=updateLogger\">");
			out.write(
					"<input type=\"hidden\" name=\"" + LOGGER_PATH_PARAM_NAME + "\" value=\""
							+ StringEscapeUtils.escapeHtml(value) + "\">");
			out.write(
					"<input type=\"hidden\" name=\"" + LOGGER_LEVEL_PARAM_NAME + "\" value=\""
							+ getLevelValue(level) + "\">");
			out.write("<input type=\"hidden\" name=\"" + FIND_TYPE_PARAM_NAME + "\" value=\""
					+ type + "\">");
			// The names "loggerName" here and "level" in buildSelect must match the parameters
			// UpdateLoggerAction reads.
			out.write("<input type=\"hidden\" name=\"loggerName\" value=\""
					+ StringEscapeUtils.escapeHtml(l.getName()) + "\">");
			out.write("<tr>");
			out.write("<td>" + StringEscapeUtils.escapeHtml(l.getName()) + "&nbsp;&nbsp;</td>");
			buildSelect(l, out);
			out.write("<td><input type=\"submit\" value=\"Update\"/></td>");
			out.write("</tr>");
			out.write("</form>");
		}
		out.write("</table>");
		out.write("</div>");
	}

	private String getLevelValue(Level l) {
		if (l == null) {
			return "UNSET";
		}
		return l.toString();
	}

	private void buildSelect(Logger l, PrintWriter out) {
		out.write("<td align=\"center\">");
		out.write("<select name=\"level\">");
		out.write("<option value=\"UNSET\"" + isSelected(l, null) + ">UNSET</option>");
		out.write("<option value=\"FATAL\"" + isSelected(l, Level.FATAL) + ">FATAL</option>");
		out.write("<option value=\"ERROR\"" + isSelected(l, Level.ERROR) + ">ERROR</option>");
		out.write("<option value=\"WARN\"" + isSelected(l, Level.WARN) + ">WARN</option>");
		out.write("<option value=\"INFO\"" + isSelected(l, Level.INFO) + ">INFO</option>");
		out.write("<option value=\"DEBUG\"" + isSelected(l, Level.DEBUG) + ">DEBUG</option>");
		out.write("<option value=\"OFF\"" + isSelected(l, Level.OFF) + ">OFF</option>");
		out.write("</select>");
		out.write("</td>");
	}

	/**
	 * UNSET is chosen only when the logger has no level of its own; otherwise the option equal to
	 * the logger's level is chosen, e.g. WARN marks only WARN. A level outside these six, such as
	 * ALL, marks none.
	 */
	private String isSelected(Logger l, Level selectedLevel) {
		String select = "";
		if (l.getLevel() == null && selectedLevel == null) {
			select = "selected=\"selected\"";
		} else if (selectedLevel != null && selectedLevel.equals(l.getLevel())) {
			select = "selected=\"selected\"";
		}
		return select;
	}
}
