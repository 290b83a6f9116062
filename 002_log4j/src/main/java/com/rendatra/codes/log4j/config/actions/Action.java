package com.rendatra.codes.log4j.config.actions;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface used to process user actions.
 * 
 */
public interface Action
{
  /**
   * Processes a given configuration action.
   * 
   * @param request
   * @param out
   */
  public void process(HttpServletRequest request, PrintWriter out);
}
