/*
 * IOException subtype carrying only a message, so callers can catch it apart from other I/O
 * failures.
 */
package com.rendatra.codes.utilities.stream;

import java.io.IOException;

public class NotFoundInClassPathException extends IOException {

    /**
     * Details: Constructor
     *
     * @param message String
     */
    public NotFoundInClassPathException(String message) {
        super(message);
    }

}
