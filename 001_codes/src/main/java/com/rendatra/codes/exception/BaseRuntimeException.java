/*
 * Unchecked counterpart of BaseException with the same four constructors, so callers need not
 * declare or catch it.
 */
package com.rendatra.codes.exception;

public class BaseRuntimeException extends RuntimeException {

	public BaseRuntimeException() {
		super();
	}

	public BaseRuntimeException(final String message) {
		super(message);
	}

	public BaseRuntimeException(final Throwable exception) {
		super(exception);
	}

	public BaseRuntimeException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
