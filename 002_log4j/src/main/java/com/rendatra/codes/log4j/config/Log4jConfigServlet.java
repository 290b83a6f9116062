package com.rendatra.codes.log4j.config;

import com.rendatra.codes.log4j.config.actions.ActionResolver;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet that the container calls: resolves the "action" request
 * parameter to an Action and lets it write the page.
 * 
 */
public class Log4jConfigServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    response.setContentType("text/html");
    ActionResolver.resolve(request.getParameter("action")).process(request, response.getWriter());
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    doGet(request, response);
  }
}
