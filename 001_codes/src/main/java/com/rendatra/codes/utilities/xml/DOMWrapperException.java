/*
 * Thrown by DOMWrapper when parsing, XPath selection or transformation fails; Message turns it
 * into a MessageException.
 */
package com.rendatra.codes.utilities.xml;

import com.rendatra.codes.exception.BaseException;

public class DOMWrapperException extends BaseException {

	public DOMWrapperException(final String message) {
		super(message);
	}

	public DOMWrapperException(final String message, final Throwable exception) {
		super(message, exception);
	}

}
