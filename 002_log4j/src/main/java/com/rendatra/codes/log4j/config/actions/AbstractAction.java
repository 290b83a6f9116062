package com.rendatra.codes.log4j.config.actions;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides a base to processing actions and building the basic web interface.
 * 
 */
public abstract class AbstractAction implements Action
{
  /**
   * This is the context path plus the servlet path, set at the start of each process call. The
   * navigation links and the subclasses' form actions are built from it.
   */
  protected String baseActionPath;

  /**
   * Use to process actions.
   * 
   * @param request
   * @param out
   */
  public void process(HttpServletRequest request, PrintWriter out)
  {
    // Must come first, because buildHeader and doProcess both read baseActionPath.
    baseActionPath = getAction(request);
    // Header
    out.write("<html><head><title>" + getTitle() + "</title>");
    // The style block belongs inside head, so it is written before head closes.
    buildDefaultCss(out);
    out.write("</head><body>");
    buildHeader(out);
    // Subclass output lands between the header and the closing body tag, so doProcess writes only
    // body content.
    doProcess(request, out);
    out.write("</body></html>");
  }

  /**
   * Used to process the action. Handled by sub-class.
   * 
   * @param request
   * @param out
   */
  public abstract void doProcess(HttpServletRequest request, PrintWriter out);

  /**
   * Returns the title of the Action.
   * 
   * @return String
   */
  public abstract String getTitle();

  /**
   * Builds the default CSS setup.
   * 
   * @param out
   */
  private void buildDefaultCss(PrintWriter out)
  {
    // Default CSS
    out.write("<style type=\"text/css\">");
    out.write("body { ");
    out.write("font-family: Arial, Helvetica, sans-serif;");
    out.write("font-size: 10pt; }");
    out.write("a:link { margin: 10px; font-weight: bold; color: #000000; text-decoration: none; font-size: 8pt; }");
    out.write("a:visited { margin: 10px; font-weight: bold; color: #000000; text-decoration: none; font-size: 8pt; }");
    out.write("a:hover { margin: 10px; font-weight: bold; color: #000000; background-color: #C1D2EE; text-decoration: none; font-size: 8pt; }");
    out.write("a:active { margin: 10px; font-weight: bold; color: #000000; text-decoration: none; font-size: 8pt; }");
    out.write("#loggers { }");
    out.write("#loggers table { font-size: 10pt; }");
    out.write("#appenders { }");
    out.write("#appenders table { font-size: 10pt; }");
    out.write(".message { font-weight: bold; font-size: 10pt; color: #191B7B; }");
    out.write(".errorMessage { font-weight: bold; font-size: 10pt; color: red; }");
    out.write("</style>");
  }

  /**
   * Writes the header to the interface.
   * 
   * @param out
   */
  private void buildHeader(PrintWriter out)
  {
    out.write("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
    out.write("<tr>");
    out.write("<td width=\"200\" height=\"45\" bgcolor=\"000000\">&nbsp;</td>");
    out.write("<td>");
    // Table for the nav and info
    out.write("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
    out.write("<tr><td height=\"22\" bgcolor=\"#D2D3AF\">&nbsp;</td></tr>");
    out.write("<tr><td height=\"23\" bgcolor=\"#CCCCCC\">");
    buildNavigation(out);
    out.write("</td></tr>");
    out.write("</table>");
    out.write("</td>");
    out.write("</tr><tr>");
    out.write("<td bgcolor=\"#9D2F37\" colspan=\"2\">&nbsp;</td>");
    out.write("</tr></table>");
    out.write("<br />");
  }

  /**
   * Builds the top navigation.
   * 
   * @param out
   */
  private void buildNavigation(PrintWriter out)
  {
    out.write("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
    out.write("<tr>");
    out.write("<td>");

    // Each link points back to this servlet with an action query value that ActionResolver maps to
    // an Action.
    out.write("<a href=\"" + baseActionPath + "?action=" + ActionResolver.LOGGERS + "\">");
    out.write("Loggers</a>");

    out.write("<a href=\"" + baseActionPath + "?action=" + ActionResolver.VIEW_APPENDERS + "\">");
    out.write("Appenders</a>");

    out.write("<a href=\"" + baseActionPath + "?action=" + ActionResolver.ADD_NEW + "\">");
    out.write("Add New</a>");

    out.write("<a href=\"" + baseActionPath + "?action=" + ActionResolver.CONFIGURATION + "\">");
    out.write("Configuration</a>");
    out.write("</td>");
    out.write("</tr></table>");
  }

  /**
   * Returns the URL to the contextPath and servletPath.
   * 
   * @param request
   * @return String
   */
  private String getAction(HttpServletRequest request)
  {
    StringBuffer buf = new StringBuffer();
    String contextPath = request.getContextPath();
    String servletPath = request.getServletPath();
    buf.append(contextPath);
    buf.append(servletPath);
    // A context of "/app" and a servlet of "/log4j" give "/app/log4j". In the root context
    // getContextPath returns "", leaving just the servlet path.
    return buf.toString();
  }
}
