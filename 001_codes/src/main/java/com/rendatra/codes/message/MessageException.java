package com.rendatra.codes.message;

import com.rendatra.codes.exception.BaseException;

/**
 * Message specific exceptions.
 */

public class MessageException extends BaseException {

  /**
   * Constructor for MessageException
   */
   public MessageException() {
   } //  end of Constructor for MessageException

  /**
   * Constructor for MessageException
   * @param message String
   */
   public MessageException(String message) {
      super(message);
   } //  end of Constructor for MessageException

  /**
   * Constructor for MessageException
   * @param cause Throwable
   */
   public MessageException(Throwable cause) {
      super(cause);
   } //  end of Constructor for MessageException

  /**
   * Constructor for MessageException
   * @param message String
   * @param cause Throwable
   */
   public MessageException(String message, Throwable cause) {
      // Passes both the text and the underlying cause on to BaseException.
      super(message, cause);
   } //  end of Constructor for MessageException
} //  end of class MessageException
