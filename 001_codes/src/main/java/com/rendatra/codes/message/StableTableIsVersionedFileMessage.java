package com.rendatra.codes.message;

import org.apache.log4j.Logger;

/**
 * Stable table is versioned file message.
 */

public class StableTableIsVersionedFileMessage extends Message {

  /**
   * Constructor for StableTableIsVersionedFileMessage
   */
   public StableTableIsVersionedFileMessage()
      throws MessageException {
      super();
   } //  end of Constructor for StableTableIsVersionedFileMessage

  /**
   * Constructor for StableTableIsVersionedFileMessage
   * @param message String
   */
   public StableTableIsVersionedFileMessage(String message)
      throws MessageException {
      super(message);
   } //  end of Constructor for StableTableIsVersionedFileMessage

  /**
   * This message type has no logger.
   * @return null
   */
   public Logger getLogger() {
      // Returns null, so callers must check getLogger() before logging on this type.
      return(null);
   } //  end of getLogger()
} //  end of class StableTableIsVersionedFileMessage
