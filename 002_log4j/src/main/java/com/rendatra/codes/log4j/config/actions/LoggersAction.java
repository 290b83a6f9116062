package com.rendatra.codes.log4j.config.actions;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;

public class LoggersAction extends AbstractAction {

	protected String value = "";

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
		out.write(new StringBuffer().append("<form action=\"").append(baseActionPath).append("?action=findLoggers\" method=\"POST\">")
				.toString());
		out.write("<input type=\"hidden\" name=\"findType\" value=\"pathType\"/>");
		out.write("<table border=\"0\">");
		out.write("<tr>");
		out.write("<td align=\"right\">Logger Search:&nbsp;</td>");
		out.write(new StringBuffer().append("<td><input type=\"text\" name=\"loggerPath\" size=\"50\" value=\"").append(StringEscapeUtils.escapeHtml(value))
				.append("\"/></td>").toString());
		out.write("<td><input type=\"submit\" value=\"Go\"/></td>");
		out.write("</tr>");
		out.write("</table>");
		out.write("</form>");
	}

	private void buildSearchByLevelForm(PrintWriter out) {
		out.write(new StringBuffer().append("<form action=\"").append(baseActionPath).append("?action=findLoggers\" method=\"POST\">")
				.toString());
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
		out.write("<select name=\"byLevel\">");
		out.write(new StringBuffer().append("<option value=\"UNSET\"").append(isSelected(null)).append(">UNSET</option>").toString());
		out.write(new StringBuffer().append("<option value=\"FATAL\"").append(isSelected(Level.FATAL)).append(">FATAL</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"ERROR\"").append(isSelected(Level.ERROR)).append(">ERROR</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"WARN\"").append(isSelected(Level.WARN)).append(">WARN</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"INFO\"").append(isSelected(Level.INFO)).append(">INFO</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"DEBUG\"").append(isSelected(Level.DEBUG)).append(">DEBUG</option>")
				.toString());
		out.write(new StringBuffer().append("<option value=\"OFF\"").append(isSelected(Level.OFF)).append(">OFF</option>").toString());
		out.write("</select>");
		out.write("</td>");
	}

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
