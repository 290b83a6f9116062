/*
 * Checked BaseException subtype; every constructor needs a message, the second also keeps a cause.
 */
package com.rendatra.codes.exception;

public class NotFoundException extends BaseException {

	public NotFoundException(final String message) {
		super(message);
	}

	public NotFoundException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
