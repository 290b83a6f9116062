/*
 * Checked BaseException subtype that always wraps a cause together with a message.
 */
package com.rendatra.codes.utilities;

import com.rendatra.codes.exception.BaseException;

public class UtilityException extends BaseException {

	public UtilityException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
