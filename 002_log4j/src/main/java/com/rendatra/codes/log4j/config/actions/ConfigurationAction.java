package com.rendatra.codes.log4j.config.actions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

/**
 * Allows a user to display the current log4j.xml file content.
 * 
 */
public class ConfigurationAction extends AbstractAction
{

  /**
   * Implementation of the <code>Action.process()</code> method. For this
   * action, we will read the log4j configuration and display its contents.
   * 
   * @param request
   * @param out
   */
  public void doProcess(HttpServletRequest request, PrintWriter out)
  {
    String content = "";
    // With the log4j system property
    String log4jSetup = System.getProperty("log4j.configuration");

    // Without -Dlog4j.configuration, only log4j.xml on the classpath is looked for.
    if (log4jSetup == null)
    {
      content = findConfiguration("log4j.xml");
    }
    else
    {
      content = readSystemProperty(log4jSetup);
    }
    // Write out the data
    out.write("<pre>" + toHtml(content) + "</pre>");
  }

  public String getTitle()
  {
    return "Configuration";
  }

  /**
   * Using the classloader reads the file as a resource.
   * 
   * @param namePattern
   * 
   * @return String
   */
  private String findConfiguration(String namePattern)
  {
    String content = null;
    // A missing resource yields a message string instead of null, so the page shows that message
    // in place of content.
    InputStream stream = ConfigurationAction.class.getClassLoader().getResourceAsStream(namePattern);
    if (stream == null)
    {
      content = "Unable to find log4j configuration from -D log4j.configuration or in the classpath";
    }
    else
    {
      content = readInputStream(stream);
    }
    return content;
  }

  /**
   * Given a possible file or URL read the contents of the file or URL.
   * 
   * @param location
   * @return String
   */
  private String readSystemProperty(String location)
  {
    String content = null;
    // Only file: values are opened as URLs. Anything else, including other URL schemes, is looked
    // up as a classpath resource name.
    if (location.startsWith("file:"))
    {
      try
      {
        URL url = new URL(location);
        content = readInputStream(url.openStream());
      }
      catch (Exception e)
      {
        // Any failure opening or reading the file is rethrown unchecked.
        throw new RuntimeException("Error reading configuration", e);
      }
    }
    else
      content = findConfiguration(location);
    return content;
  }

  /**
   * Reads and closes the InputStream, returning the contents as a flat string.
   * 
   * @param stream
   * @return The stream contents.
   */
  private String readInputStream(InputStream stream)
  {
    // InputStreamReader without a charset decodes with the platform default.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    int num;
    StringWriter writer = new StringWriter();
    try
    {
      char[] buffer = new char[4096];
      while (-1 != (num = reader.read(buffer)))
      {
        writer.write(buffer, 0, num);
      }
    }
    catch (IOException e)
    {
      throw new RuntimeException("Error reading preference set input stream", e);
    }
    finally
    {
      try
      {
        // A failure while closing is ignored, so it cannot replace the content already read or an
        // earlier read error.
        stream.close();
      }
      catch (IOException e)
      {
      }
    }

    return writer.toString();
  }

  /**
   * Converts HTML-sensitive characters into their HTML safe replacement strings.
   * 
   * @param input
   * @return html safe string
   */
  private String toHtml(String input)
  {
    String result = "";
    if (input != null)
    {
      // & must be replaced first. Otherwise the entities added by later steps would be escaped
      // again, turning "<" into "&amp;lt;".
      result = input.replaceAll("&", "&amp;");
      result = result.replaceAll("<", "&lt;");
      result = result.replaceAll(">", "&gt;");
      result = result.replaceAll("\"", "&quot;");
      result = result.replaceAll("'", "&#39;");
      result = result.replaceAll("%", "&#37;");
      // replaceAll takes a regular expression, so ( ) and + need escaping, while % has no regex
      // meaning.
      result = result.replaceAll("\\(", "&#40;");
      result = result.replaceAll("\\)", "&#41;");
      result = result.replaceAll("\\+", "&#43;");
    }
    return result;
  }

}
