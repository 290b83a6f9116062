package com.rendatra.codes.log4j.config;

import java.util.Comparator;

import org.apache.log4j.Appender;

/**
 * Very simple comparator used to base on Appender names.
 * 
 */
public class AppenderComparator implements Comparator
{
  public AppenderComparator()
  {
    super();
  }

  /**
   * Compares two objects based on their names.
   * 
   * @param arg0
   * @param arg1
   * @return int
   */
  public int compare(Object arg0, Object arg1)
  {
    int result = 0;
    if (arg0 instanceof Appender && arg1 instanceof Appender)
    {
      Appender a = (Appender) arg0;
      Appender b = (Appender) arg1;

      // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
      result = a.getName().compareTo(b.getName());
    }
    else
    {
      // An Appender sorts before any argument that is not an Appender.
      if (arg0 instanceof Appender)
        result = -1;
      else
        result = 1;
    }
    return result;
  }
}
