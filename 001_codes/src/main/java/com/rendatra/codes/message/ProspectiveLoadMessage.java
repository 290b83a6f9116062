package com.rendatra.codes.message;

import org.apache.log4j.Logger;

/**
 * ProspectiveLoadMessage class.
 */

public class ProspectiveLoadMessage extends Message {

  /**
   * Constructor for ProspectiveLoadMessage
   */
   public ProspectiveLoadMessage() throws MessageException {
   } //  end of Constructor for ProspectiveLoadMessage

  /**
   * Constructor for ProspectiveLoadMessage
   * @param message String
   */
   public ProspectiveLoadMessage(String message) throws MessageException {
      super(message);
   } //  end of Constructor for ProspectiveLoadMessage

  /**
   * This message type has no logger.
   * @return null
   */
   public Logger getLogger() {
      // Returns null, so callers must check getLogger() before logging on this type.
      return(null);
   } //  end of getLogger()
} //  end of class ProspectiveLoadMessage
