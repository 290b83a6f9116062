/*
 * Wraps an XML handling failure as a ServiceException, with or without a message of its own.
 */
package com.rendatra.codes.utilities.xml;

import com.rendatra.codes.services.ServiceException;

public class XMLProcessingException extends ServiceException {
  public XMLProcessingException(Throwable t) {
    super(t);
  }

  public XMLProcessingException(String string, Throwable t) {
    super(string, t);
  }



}
