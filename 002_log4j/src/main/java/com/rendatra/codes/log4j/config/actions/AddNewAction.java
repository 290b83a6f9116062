/*
 * Renders the form for creating a logger-to-appender link; it posts to the CREATE_NEW action. Rows
 * cover the logger name, level, additivity, an existing appender, and fields for a new appender.
 * It reads baseActionPath, which AbstractAction.process sets before calling doProcess, so it must
 * run through process.
 */
package com.rendatra.codes.log4j.config.actions;

import com.rendatra.codes.log4j.config.Log4jHelper;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * User action for creating new associations with Loggers.
 * 
 */
public class AddNewAction extends AbstractAction
{
  /**
   * Processes the add new request.
   * 
   * @param out
   */
  public void doProcess(HttpServletRequest request, PrintWriter out)
  {
    // If doProcess were called without process, baseActionPath would still be null and the target
    // would read "null?action=createNew".
    out.write("<form method=\"POST\" action=\"" + baseActionPath + "?action=" + ActionResolver.CREATE_NEW
        + "\">");
    out.write("<table align=\"center\" border=\"0\">");
    out.write("<tr><td align=\"right\">Logger Name:</td>");
    out.write("<td><input type=\"text\" name=\"logger\" size=\"50\"/></td></tr>");
    // The call order fixes the row order; each builder writes whole table rows into the table
    // opened above.
    buildLevelSelect(out);
    buildAdditivitySelect(out);
    buildAppenderSelect(out);
    buildNewAppenderSection(out);
    // Submit button
    out.write("<tr><td colspan=\"2\" align=\"center\"><input type=\"submit\"" + "value=\"Submit\"/></td>");
    out.write("</table>");
    out.write("</form>");
  }

  /**
   * Returns the title of the action for the banner.
   * 
   * @return String
   */
  public String getTitle()
  {
    return "Add New";
  }

  /**
   * Builds the log level select box.
   * 
   * @param out
   */
  private void buildLevelSelect(PrintWriter out)
  {
    out.write("<tr><td align=\"right\">Level:</td>");
    out.write("<td><select name=\"level\">");
    // UNSET is a literal with no Level behind it. The other labels come from Level's string form
    // while their values are fixed upper-case names, and no OFF option is offered.
    out.write("<option value=\"UNSET\">UNSET</option>");
    out.write("<option value=\"FATAL\">" + Level.FATAL + "</option>");
    out.write("<option value=\"ERROR\">" + Level.ERROR + "</option>");
    out.write("<option value=\"WARN\">" + Level.WARN + "</option>");
    out.write("<option value=\"INFO\">" + Level.INFO + "</option>");
    out.write("<option value=\"DEBUG\">" + Level.DEBUG + "</option>");
    out.write("</select></td></tr>");
  }

  /**
   * Builds the list of appender names.
   * 
   * @param out
   */
  private void buildAppenderSelect(PrintWriter out)
  {
    out.write("<tr><td align=\"right\">Appender Reference:</td><td>");
    out.write("<select name=\"existingAppender\">");
    // Appenders come from all current loggers plus the root, kept once per name and sorted by
    // name; with none, the select is empty.
    List appenders = Log4jHelper.getAppenders();
    Appender appender = null;
    // Iterate over each appender
    for (Iterator i = appenders.iterator(); i.hasNext();)
    {
      appender = (Appender) i.next();
      // The name is escaped in both the value and the label. The browser decodes the value on
      // submit, so a name "a&b" is written as "a&amp;b" and sent back as "a&b".
      out.write("<option value=\"" + escapeHtml(appender.getName()) + "\">" + escapeHtml(appender.getName())
          + "</option>");
    }
    out.write("</select>");
    out.write("</td></tr>");
  }

  /**
   * Converts HTML-sensitive characters into their entity references.
   * 
   * @param input
   * @return String
   */
  private String escapeHtml(String input)
  {
    // A null input gives null, which the string concatenation above writes as "null".
    if (input == null)
      return null;
    // Capacity starts at the input length; each entity adds characters, and the buffer grows as
    // needed.
    StringBuffer buf = new StringBuffer(input.length());
    for (int i = 0; i < input.length(); i++)
    {
      char c = input.charAt(i);
      switch (c)
      {
        // Each character is looked at once, so "&lt;" in the input becomes "&amp;lt;" with no
        // double handling; "<a>" becomes "&lt;a&gt;".
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Builds the additivty select box.
   * 
   * @param out
   */
  private void buildAdditivitySelect(PrintWriter out)
  {
    out.write("<tr><td align=\"right\">Additivity:</td><td>");
    out.write("<select name=\"additivity\">");
    // "false" comes first, so it is what gets submitted unless the user changes it.
    out.write("<option value=\"false\">false</option>");
    out.write("<option value=\"true\">true</option>");
    out.write("</select>");
    out.write("</td></tr>");
  }

  /**
   * Builds the section that is used to created a new Appender with a new
   * Logger.
   * 
   * @param out
   */
  private void buildNewAppenderSection(PrintWriter out)
  {
    // This string pre-fills the path field and is inserted unescaped into the value attribute, so
    // it must not contain a double quote.
    String filePath = "/apps/Codes/MP2/LandingStrips/logs/";
    out.write("<tr><td colspan=\"2\">&nbsp;</td></tr>");
    out.write("<tr><td colspan=\"2\" align=\"center\" class=\"message\">"
        + "--- Create New Appender with Logger ---</td></tr>");
    out.write("<tr><td colspan=\"2\">&nbsp;</td></tr>");
    // New appender name
    out.write("<tr><td align=\"right\">New Appender Name:</td>");
    out.write("<td><input type=\"text\" name=\"newAppenderName\" size=\"40\"/></td></tr>");
    // Appender file path
    out.write("<tr><td align=\"right\">File Path:</td>");
    out
        .write("<td><input type=\"text\" name=\"path\" value=\"" + filePath + "\" size=\"70\"/></td></tr>");
    // New appender threashold
    out.write("<tr><td align=\"right\">Threshold:</td>");
    out.write("<td><select name=\"threshold\">");
    // UNSET is listed first, so it is the default threshold; the options match the level list
    // above.
    out.write("<option value=\"UNSET\">UNSET</option>");
    out.write("<option value=\"FATAL\">" + Level.FATAL + "</option>");
    out.write("<option value=\"ERROR\">" + Level.ERROR + "</option>");
    out.write("<option value=\"WARN\">" + Level.WARN + "</option>");
    out.write("<option value=\"INFO\">" + Level.INFO + "</option>");
    out.write("<option value=\"DEBUG\">" + Level.DEBUG + "</option>");
    out.write("</select></td></tr>");
  }
}
