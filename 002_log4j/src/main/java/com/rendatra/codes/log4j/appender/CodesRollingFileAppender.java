package com.rendatra.codes.log4j.appender;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

/**
 * Rolling log file appender that supports a server host name in the file
 * properties.
 * 
 * Will replace the replacePattern (default: %server%) in the file name with the
 * server host name.
 * 
 */
public class CodesRollingFileAppender extends RollingFileAppender
{
  /**
   * This is the pattern that will be replaced with the server name. The default
   * pattern is %server%.
   */
  protected String replacePattern;

  /**
   * No-Arg constructor.
   */
  public CodesRollingFileAppender()
  {
    super();

    replacePattern = "%server%";
  }

  /**
   * Sets the replace pattern.
   * 
   * @param replacePattern
   */
  public void setReplacePattern(String replacePattern)
  {
    this.replacePattern = replacePattern;
  }

  /**
   * Called after properties are set.
   */
  public void activateOptions()
  {
    // Replace the replacePattern with the server name.
    if (fileName != null)
    {
      try
      {
        // replacePattern is a regular expression. With the default %server%, "logs/%server%.log"
        // on host web1 becomes "logs/web1.log".
        fileName = fileName.replaceAll(replacePattern, InetAddress.getLocalHost().getHostName());
      }
      catch (UnknownHostException e)
      {
        LogLog.warn("Unable to get local server name!");
      }
    }
    // Must follow the substitution, since the superclass opens the file from fileName. After an
    // UnknownHostException the unreplaced pattern stays in the file name.
    super.activateOptions();
  }
}
