/*
 * Sets the threshold of the appender named in the request to the posted level. It then reports the
 * change and renders the inherited AppendersAction page.
 */
package com.rendatra.codes.log4j.config.actions;

import com.rendatra.codes.log4j.config.Log4jHelper;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;

public class UpdateAppender extends AppendersAction {

	private static final String LEVEL_NAME_PARAM = "level";

	private static final String APPENDER_NAME_PARAM = "appender";

	@Override
	public void doProcess(HttpServletRequest request, PrintWriter out) {
		// Parse the request parameters
		Level level = getLevel(request, LEVEL_NAME_PARAM);
		String appender = request.getParameter(APPENDER_NAME_PARAM);

		// Update the appender's threshold
		AppenderSkeleton a = Log4jHelper.getAppender(appender);
		// With UNSET the threshold becomes null, so the appender no longer filters events by
		// level.
		a.setThreshold(level);

		// A null level is concatenated as the text "null".
		String message = "Successfully update Appender: \"" + StringEscapeUtils.escapeHtml(appender) + "\" to Level: "
				+ level;
		out.write("<table align=\"center\">");
		out.write("<tr><td class=\"message\">" + message + "</td></tr>");
		out.write("</table>");
		super.doProcess(request, out);
	}

	/**
	 * "UNSET" maps to null; other names go through Level.toLevel, which ignores case and falls
	 * back to DEBUG for unknown names.
	 */
	private Level getLevel(HttpServletRequest req, String paramName) {
		String level = req.getParameter(paramName);
		if (level.equals("UNSET")) {
			return null;
		}
		return Level.toLevel(level);
	}
}
