/*
 * Checked BaseException subtype built only from a message and the cause it wraps.
 */
package com.rendatra.codes.utilities.jndi;

import com.rendatra.codes.exception.BaseException;

public class ServiceLocatorException extends BaseException {

	public ServiceLocatorException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
