package com.rendatra.codes.utilities;

import java.sql.Timestamp;

/**
 * Context utility class using the <code>Context Utility Pattern</code> to store mappings
 * of <code>java.sql.Timestamp</code> object references. This can be used for database
 * queries or updates. This class stores a <code>java.sql.Timestamp</code> as an inheritable
 * thread local variable, so child threads see the value of the thread that created them.
 */
public class TimestampContext
{
  /** Use this thread local to track if a Timestamp is set. */
  private static ThreadLocal timestamp = new InheritableThreadLocal()
  {
    // A thread that never set a value, and whose creator never set one, gets null.
    protected synchronized Object initialValue()
    {
      return null;
    }
  };

  /**
   * Gets the <code>java.sql.Timestamp</code> object in the current <code>TimestampContext</code>.
   *
   * @return java.sql.Timestamp
   */
  public Timestamp getTimestamp()
  {
    return (Timestamp)timestamp.get();
  }

  /**
   * Sets the <code>java.sql.Timestamp</code> object in the current <code>TimestampContext</code>.
   *
   * @param timestamp Timestamp
   */
  public void setTimestamp(Timestamp timestamp)
  {
    // The value is static and per thread, so every instance on the thread sees it. Child threads
    // copy the reference only when they are created.
    TimestampContext.timestamp.set(timestamp);
  }
}
