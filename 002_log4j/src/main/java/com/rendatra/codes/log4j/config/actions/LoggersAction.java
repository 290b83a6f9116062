/*
 * Renders two POST forms that send searches to the findLoggers action: a text search by logger
 * path and a dropdown of levels. Subclasses set the protected fields value and level before
 * calling doProcess. The text box is prefilled from value and the dropdown is preselected from
 * level. The hidden findType values "pathType" and "levelType" tell FindLoggersAction which mode
 * to run.
 */
package com.rendatra.codes.log4j.config.actions;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;

public class LoggersAction extends AbstractAction {

	/**
	 * The last search term; it is HTML-escaped when written into the text box.
	 */
	protected String value = "";

	/**
	 * Null corresponds to the UNSET option in the level dropdown.
	 */
	protected Level level = null;

	@Override
	public void doProcess(HttpServletRequest request, PrintWriter out) {
		buildSearchForm(out);
		buildSearchByLevelForm(out);
	}

	@Override
	public String getTitle() {
		return "Loggers";
	}

	private void buildSearchForm(PrintWriter out) {
		out.write("<form action=\"" + baseActionPath + "?action=findLoggers\" method=\"POST\">");
		out.write("<input type=\"hidden\" name=\"findType\" value=\"pathType\"/>");
		out.write("<table border=\"0\">");
		out.write("<tr>");
		out.write("<td align=\"right\">Logger Search:&nbsp;</td>");
		out.write("<td><input type=\"text\" name=\"loggerPath\" size=\"50\" value=\"" + StringEscapeUtils.escapeHtml(value)
				+ "\"/></td>");
		out.write("<td><input type=\"submit\" value=\"Go\"/></td>");
		out.write("</tr>");
		out.write("</table>");
		out.write("</form>");
	}

	private void buildSearchByLevelForm(PrintWriter out) {
		out.write("<form action=\"" + baseActionPath + "?action=findLoggers\" method=\"POST\">");
		out.write("<input type=\"hidden\" name=\"findType\" value=\"levelType\"/>");
		out.write("<table border=\"0\">");
		out.write("<tr>");
		out.write("<td align=\"right\">Logger By Level:&nbsp;</td>");
		buildSelect(out);
		out.write("<td><input type=\"submit\" value=\"Go\"/></td>");
		out.write("</tr>");
		out.write("</table>");
		out.write("</form>");
	}

	private void buildSelect(PrintWriter out) {
		out.write("<td>");
		// "byLevel" must match the parameter FindLoggersAction reads for level searches.
		out.write("<select name=\"byLevel\">");
		out.write("<option value=\"UNSET\"" + isSelected(null) + ">UNSET</option>");
		out.write("<option value=\"FATAL\"" + isSelected(Level.FATAL) + ">FATAL</option>");
		out.write("<option value=\"ERROR\"" + isSelected(Level.ERROR) + ">ERROR</option>");
		out.write("<option value=\"WARN\"" + isSelected(Level.WARN) + ">WARN</option>");
		out.write("<option value=\"INFO\"" + isSelected(Level.INFO) + ">INFO</option>");
		out.write("<option value=\"DEBUG\"" + isSelected(Level.DEBUG) + ">DEBUG</option>");
		out.write("<option value=\"OFF\"" + isSelected(Level.OFF) + ">OFF</option>");
		out.write("</select>");
		out.write("</td>");
	}

	/**
	 * Returns the selected attribute for exactly one option: UNSET when level is null, otherwise
	 * the option equal to level, e.g. ERROR marks only ERROR.
	 */
	private String isSelected(Level selectedLevel) {
		String l = "";
		if (selectedLevel == null && level == null) {
			l = "selected=\"selected\"";
		} else if (selectedLevel != null && selectedLevel.equals(level)) {
			l = "selected=\"selected\"";
		}
		return l;
	}
}
