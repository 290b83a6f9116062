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

	private static final String LEVEL_PARAM_NAME = "byLevel";

	private static final String FIND_BY_PATH = "pathType";

	private static final String FIND_BY_LEVEL = "levelType";

	protected static final String FIND_TYPE_PARAM_NAME = "findType";

	protected static final String LOGGER_PATH_PARAM_NAME = "loggerPath";

	protected static final String LOGGER_LEVEL_PARAM_NAME = "loggerLevel";

	protected String findType = FIND_BY_PATH;

	@Override
	public void doProcess(HttpServletRequest request, PrintWriter out) {
		String findTypeParam = request.getParameter(FIND_TYPE_PARAM_NAME);
		if (findTypeParam != null) {
			findType = findTypeParam;
		}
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
		value = request.getParameter(LOGGER_PATH_PARAM_NAME).trim();
		super.doProcess(request, out);

		if (value == null || "".equals(value)) {
			return;
		}
		out.write("<hr>");
		List loggers;
		if ("*".equals(value)) {
			loggers = Log4jHelper.getLoggers();
		} else {
			loggers = Log4jHelper.getLoggers(value);
		}
		showLoggers(loggers, out, FIND_BY_PATH);
	}

	private void processFindByLevel(HttpServletRequest request, PrintWriter out) {
		if (request.getParameter(LEVEL_PARAM_NAME) != null) {
			if (request.getParameter(LEVEL_PARAM_NAME).equals("UNSET")) {
				level = null;
			} else {
				level = Level.toLevel(request.getParameter(LEVEL_PARAM_NAME));
			}
		}
		super.doProcess(request, out);
		out.write("<hr>");
		showLoggers(Log4jHelper.getLoggers(level), out, FIND_BY_LEVEL);
	}

	private void showLoggers(List loggers, PrintWriter out, String type) {
		out.write("<div id=\"loggers\">");
		out.write("<table border=\"0\">");
		Logger l = null;
		for (Iterator iter = loggers.iterator(); iter.hasNext();) {
			l = (Logger) iter.next();
			out.write(new StringBuffer().append("<form method=\"POST\" action=\"").append(baseActionPath)
					.append("?action=updateLogger\">").toString());
			out.write(
					new StringBuffer().append("<input type=\"hidden\" name=\"").append(LOGGER_PATH_PARAM_NAME).append("\" value=\"")
							.append(StringEscapeUtils.escapeHtml(value)).append("\">").toString());
			out.write(
					new StringBuffer().append("<input type=\"hidden\" name=\"").append(LOGGER_LEVEL_PARAM_NAME).append("\" value=\"")
							.append(getLevelValue(level)).append("\">").toString());
			out.write(new StringBuffer().append("<input type=\"hidden\" name=\"").append(FIND_TYPE_PARAM_NAME).append("\" value=\"")
					.append(type).append("\">").toString());
			out.write(new StringBuffer().append("<input type=\"hidden\" name=\"loggerName").append("\" value=\"")
					.append(StringEscapeUtils.escapeHtml(l.getName())).append("\">").toString());
			out.write("<tr>");
			out.write(new StringBuffer().append("<td>").append(StringEscapeUtils.escapeHtml(l.getName())).append("&nbsp;&nbsp;</td>").toString());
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
		out.write(new StringBuffer().append("<option value=\"UNSET\"").append(isSelected(l, null)).append(">UNSET</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"FATAL\"").append(isSelected(l, Level.FATAL)).append(">FATAL</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"ERROR\"").append(isSelected(l, Level.ERROR)).append(">ERROR</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"WARN\"").append(isSelected(l, Level.WARN)).append(">WARN</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"INFO\"").append(isSelected(l, Level.INFO)).append(">INFO</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"DEBUG\"").append(isSelected(l, Level.DEBUG)).append(">DEBUG</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"OFF\"").append(isSelected(l, Level.OFF)).append(">OFF</option>")
				.toString());
		out.write("</select>");
		out.write("</td>");
	}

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
