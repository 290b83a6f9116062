package com.rendatra.codes.message;

import org.apache.log4j.Logger;

/**
 * Requester message format.
 */

public class RequestMessage extends WorkflowMessage {
   /**
    * Hides WorkflowMessage.LOG, so getLogger() logs under RequestMessage.
    */
   protected static final Logger LOG =
      Logger.getLogger(RequestMessage.class.getName());

  //~ Constructors ***********************************************************

   /**
    * Constructor for RequestMessage
    */
   public RequestMessage() throws MessageException {
   } //  end of Constructor for RequestMessage

  /**
   * Constructor for RequestMessage
   *
   * @param message String
   */
   public RequestMessage(String message) throws MessageException {
      super(message);
   } //  end of Constructor for RequestMessage

  /**
   * Instance Logger.getLogger()
   *
   * @return Logger
   */
   public Logger getLogger() {
      return(LOG);
   } //  end of Instance getLogger()
} //  end of class RequestMessage
