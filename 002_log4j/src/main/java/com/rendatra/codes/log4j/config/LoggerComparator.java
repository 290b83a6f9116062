package com.rendatra.codes.log4j.config;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Comparator used to sort Loggers by name.
 * 
 */
public class LoggerComparator implements Comparator
{
  public LoggerComparator()
  {
    super();
  }

  /**
   * Compares the arguments based on their logger names.
   * 
   * @param arg0
   * @param arg1
   * @return int
   */
  public int compare(Object arg0, Object arg1)
  {
    int result = 0;
    if (arg0 instanceof Logger && arg1 instanceof Logger)
    {
      Logger a = (Logger) arg0;
      Logger b = (Logger) arg1;

      // This is case-sensitive String order, so "a.B" sorts before "a.b".
      result = a.getName().compareTo(b.getName());
    }
    else
    {
      // A Logger sorts before any argument that is not a Logger.
      if (arg0 instanceof Logger)
        result = -1;
      else
        result = 1;
    }
    return result;
  }
}
