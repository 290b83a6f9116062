package com.rendatra.codes.message;

import org.apache.log4j.Logger;

/**
 * <code>ResponseMessage</code> class.
 */

public class ResponseMessage extends WorkflowMessage {
   protected static final Logger LOG =
      Logger.getLogger(ResponseMessage.class.getName());

  //~ Constructors ***********************************************************

   /**
    * Constructor for ResponseMessage
    */
   public ResponseMessage() throws MessageException {
      super();
   } //  end of Constructor for ResponseMessage

  /**
   * Constructor for ResponseMessage
   *
   * @param message String
   */
   public ResponseMessage(String message) throws MessageException {
      super(message);
   } //  end of Constructor for ResponseMessage

  /**
   * Constructor for ResponseMessage
   *
   * @param message RequestMessage
   */
   public ResponseMessage(RequestMessage message) throws MessageException {
      // The request is serialized and reloaded, so the response starts with the request's content.
      // The no-argument WorkflowMessage constructor runs first.
      this.loadMessage(message.toXml());
   } //  end of Constructor for ResponseMessage

  /**
   * Instance Logger.getLogger()
   * @return          Logger
   */
   public Logger getLogger() {
      return(LOG);
   } //  end of Instance getLogger()

  /**
   * Method parseRequestMessage
   * @param xml String
   * @throws MessageException
   */
   public void parseRequestMessage(String xml) throws MessageException {
      // Both parse methods load the XML in the same way; the name only tells which kind the caller
      // expects.
      this.loadMessage(xml);
   } //  end of parseRequestMessage(String xml)

  /**
   * Method parseResponseMessage
   * @param xml String
   * @throws MessageException
   */
   public void parseResponseMessage(String xml) throws MessageException {
      this.loadMessage(xml);
   } //  end of parseResponseMessage(String xml)
} //  end of class ResponseMessage
