package com.rendatra.codes.log4j.config.actions;

import com.rendatra.codes.log4j.config.Log4jHelper;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;

/**
 * User action used to interacting with Appenders in log4j.
 * 
 */
public class AppendersAction extends AbstractAction
{
  /**
   * Processes the display of all appenders.
   * 
   * @param out
   */
  public void doProcess(HttpServletRequest request, PrintWriter out)
  {
    // Appenders
    out.write("<div id=\"appenders\">");
    out.write("<table border=\"0\">");
    List appenderList = Log4jHelper.getAppenders();
    AppenderSkeleton appender = null;
    // Iterate throught all the appenders, creating a form for each one.
    for (Iterator i = appenderList.iterator(); i.hasNext();)
    {
      // Every appender must extend AppenderSkeleton for this cast and for getThreshold.
      appender = (AppenderSkeleton) i.next();
      // Update Appender action
      out.write("<form method=\"POST\" action=\"" + baseActionPath + "?action=" + ActionResolver.UPDATE_APPENDER
          + "\">");
      // Each appender gets its own form, so Update submits only that row's level. The hidden field
      // tells the update action which appender the row targets.
      out.write("<input type=\"hidden\" name=\"appender\" value=\"" + escapeHtml(appender.getName()) + "\">");
      // Appender is a row in a table
      out.write("<tr>");
      // Name
      out.write("<td>" + escapeHtml(appender.getName()) + "</td>");
      // Level
      buildSelect(appender, out);
      // Wrap up the appender
      out.write("<td><input type=\"submit\" value=\"Update\"/></td>");
      out.write("</tr>");
      out.write("</form>");
    }
    out.write("</table>");
    out.write("</div>");
  }

  /**
   * Provides for the title of the action.
   * 
   * @return String
   */
  public String getTitle()
  {
    return "View Appenders";
  }

  /**
   * Builds the select box for each appender found.
   * 
   * @param appender
   * @param out
   */
  private void buildSelect(AppenderSkeleton appender, PrintWriter out)
  {
    // Level
    out.write("<td align=\"center\">");
    out.write("<select name=\"level\">");
    // Exactly one option is marked selected, matching the current threshold, and UNSET stands for
    // a null threshold. Unlike the Add New page, this list offers OFF.
    out.write("<option value=\"UNSET\"" + isSelected(appender, null) + ">UNSET</option>");
    out.write("<option value=\"FATAL\"" + isSelected(appender, Level.FATAL) + ">FATAL</option>");
    out.write("<option value=\"ERROR\"" + isSelected(appender, Level.ERROR) + ">ERROR</option>");
    out.write("<option value=\"WARN\"" + isSelected(appender, Level.WARN) + ">WARN</option>");
    out.write("<option value=\"INFO\"" + isSelected(appender, Level.INFO) + ">INFO</option>");
    out.write("<option value=\"DEBUG\"" + isSelected(appender, Level.DEBUG) + ">DEBUG</option>");
    out.write("<option value=\"OFF\"" + isSelected(appender, Level.OFF) + ">OFF</option>");
    out.write("</select>");
    out.write("</td>");
  }

  /**
   * Converts HTML-sensitive characters into their entity references.
   * 
   * @param input
   * @return String
   */
  private String escapeHtml(String input)
  {
    if (input == null)
      return null;
    // Each character is handled once, so "a&b" becomes "a&amp;b" with no double escaping. Null
    // input returns null.
    StringBuffer buf = new StringBuffer(input.length());
    for (int i = 0; i < input.length(); i++)
    {
      char c = input.charAt(i);
      switch (c)
      {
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
   * Returns a string that indicates that the level was selected in the select
   * box.
   * 
   * @param appender
   * @param level
   * @return String
   */
  private String isSelected(AppenderSkeleton appender, Level level)
  {
    String selected = "";
    // Only UNSET is selected for a null threshold, and a null level never matches a threshold that
    // is set.
    if (appender.getThreshold() == null && level == null)
      selected = "selected=\"selected\"";
    else if (level != null && level.equals(appender.getThreshold()))
      selected = "selected=\"selected\"";
    return selected;
  }
}
