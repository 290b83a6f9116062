package com.rendatra.codes.log4j.config;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Provides utilities for interacting with Log4j.
 * 
 */
public class Log4jHelper
{
  private Log4jHelper()
  {
  }

  /**
   * Returns a list of all the Loggers that currently exist in the log4j.
   * 
   * @return List of Logger instances.
   */
  public static List getLoggers()
  {
    // Loggers
    List loggerList = new LinkedList();
    // getCurrentLoggers does not include the root logger, so it never appears in this list.
    Enumeration en = LogManager.getCurrentLoggers();
    while (en.hasMoreElements())
    {
      loggerList.add(en.nextElement());
    }
    // Sort the loggers
    Collections.sort(loggerList, new LoggerComparator());
    return loggerList;
  }

  /**
   * Returns a list of loggers that start with the name pattern. Does not tackle
   * the Root Logger.
   * 
   * @param namePattern
   *          The logger name pattern to look for.
   * @return List of Logger instances.
   */
  public static List getLoggers(String namePattern)
  {
    // Loggers
    List loggerList = new LinkedList();
    Enumeration en = LogManager.getCurrentLoggers();
    Logger logger = null;
    while (en.hasMoreElements())
    {
      logger = (Logger) en.nextElement();
      // This is a plain prefix test, not a pattern, so "com.a" also matches "com.ab". An empty
      // string matches every logger.
      if (logger.getName().startsWith(namePattern))
        loggerList.add(logger);
    }
    // Sort the loggers
    Collections.sort(loggerList, new LoggerComparator());
    return loggerList;
  }

  /**
   * Returns a list of loggers matching the level.
   * 
   * @param level
   *          the level to find loggers.
   * @return List of Logger instances.
   */
  public static List getLoggers(Level level)
  {
    // Loggers
    List loggerList = new LinkedList();
    Enumeration en = LogManager.getCurrentLoggers();
    Logger logger = null;
    while (en.hasMoreElements())
    {
      logger = (Logger) en.nextElement();
      // A null level selects loggers with no level of their own, which inherit one from an
      // ancestor. The two checks never both hold for one logger, so none is added twice.
      if (logger.getLevel() == null && level == null)
      {
        loggerList.add(logger);
      }
      if (logger.getLevel() != null && logger.getLevel().equals(level))
        loggerList.add(logger);
    }
    // Sort the loggers
    Collections.sort(loggerList, new LoggerComparator());
    return loggerList;
  }

  /**
   * Sets the logging level of the Logger with the given name.
   * 
   * @param name
   *          Logger name
   * @param newLevel
   *          Logger level
   */
  public static void updateLoggerLevel(String name, Level newLevel)
  {
    // getLogger creates the logger if none has this name yet. A null level makes it inherit again.
    Logger logger = LogManager.getLogger(name);
    logger.setLevel(newLevel);
  }

  /**
   * Returns the list of all Appenders that exist in Log4j.
   * 
   * @return List of Appender instances.
   */
  public static List getAppenders()
  {
    Map appenderMap = new HashMap();
    // Loggers
    Enumeration en = LogManager.getCurrentLoggers();
    while (en.hasMoreElements())
    {
      populateAppenderMap((Logger) en.nextElement(), appenderMap);
    }
    // Get the root appenders as well
    Logger root = LogManager.getRootLogger();
    // Root appenders are added last. populateAppenderMap keeps the first appender seen for each
    // name, so a same-named appender already found is not replaced.
    populateAppenderMap(root, appenderMap);
    // Get a list of all the appenders
    List appenderList = new LinkedList(appenderMap.values());

    // Sort the appenders
    Collections.sort(appenderList, new AppenderComparator());
    return appenderList;
  }

  /**
   * Returns the appender with the specified name or null if none exists.
   * 
   * @param name
   * @return AppenderSkeleton
   */
  public static AppenderSkeleton getAppender(String name)
  {
    List l = getAppenders();
    AppenderSkeleton s = null;
    boolean found = false;
    for (Iterator i = l.iterator(); i.hasNext();)
    {
      // Every appender must extend AppenderSkeleton or this cast throws.
      s = (AppenderSkeleton) i.next();
      if (s.getName().equals(name))
      {
        found = true;
        break;
      }
    }
    // The flag is needed because after the loop s holds the last element even when nothing
    // matched.
    return found ? s : null;
  }

  /**
   * Loads the Map with all appenders for the given logger that do not currently
   * exist in the map.
   * 
   * @param logger
   * @param map
   */
  private static void populateAppenderMap(Logger logger, Map map)
  {
    Enumeration appenderEn = logger.getAllAppenders();
    Appender appender = null;
    while (appenderEn.hasMoreElements())
    {
      appender = (Appender) appenderEn.nextElement();
      // Appenders are keyed by name, so one appender attached to several loggers is listed once.
      if (!map.containsKey(appender.getName()))
        map.put(appender.getName(), appender);
    }
  }
}
