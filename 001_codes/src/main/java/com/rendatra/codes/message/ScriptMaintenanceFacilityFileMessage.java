package com.rendatra.codes.message;

import org.apache.log4j.Logger;

/**
 * Script maintenance facility file message.
 */

public class ScriptMaintenanceFacilityFileMessage extends Message {

  /**
   * Constructor for ScriptMaintenanceFacilityFileMessage
   */
   public ScriptMaintenanceFacilityFileMessage()
      throws MessageException {
   } //  end of Constructor for ScriptMaintenanceFacilityFileMessage

  /**
   * Constructor for ScriptMaintenanceFacilityFileMessage
   * @param message String
   */
   public ScriptMaintenanceFacilityFileMessage(String message)
      throws MessageException {
      super(message);
   } //  end of Constructor for ScriptMaintenanceFacilityFileMessage

  /**
   * This message type has no logger.
   * @return null
   */
   public Logger getLogger() {
      // Returns null, so callers must check getLogger() before logging on this type.
      return(null);
   } //  end of getLogger()
} //  end of class ScriptMaintenanceFacilityFileMessage
