/*
 * Exception type thrown by SoapClient.executeCall, built with a message, a cause, both or neither,
 * each passed unchanged to BaseException.
 */
package com.rendatra.codes.utilities.soap;

import com.rendatra.codes.exception.BaseException;

public class SoapException extends BaseException {

	public SoapException() {
		super();
	}

	public SoapException(final String message) {
		super(message);
	}

	public SoapException(final Throwable exception) {
		super(exception);
	}

	public SoapException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
