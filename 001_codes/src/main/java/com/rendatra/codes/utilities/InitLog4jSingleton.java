/*
 * Creates its one instance when the class loads and returns it from getInstance; the constructor
 * does nothing.
 */
package com.rendatra.codes.utilities;

public final class InitLog4jSingleton {

  private static InitLog4jSingleton instance = new InitLog4jSingleton();

  private InitLog4jSingleton() {
  
  }

  public static InitLog4jSingleton getInstance() {
    return instance;
  }

}
