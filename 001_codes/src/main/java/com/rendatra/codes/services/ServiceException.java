/*
 * Checked BaseException subtype with all four constructor forms, so callers can wrap a cause with
 * or without a message.
 */
package com.rendatra.codes.services;

import com.rendatra.codes.exception.BaseException;

public class ServiceException extends BaseException {

	public ServiceException() {
		super();
	}

	public ServiceException(final String message) {
		super(message);
	}

	public ServiceException(final Throwable exception) {
		super(exception);
	}

	public ServiceException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
