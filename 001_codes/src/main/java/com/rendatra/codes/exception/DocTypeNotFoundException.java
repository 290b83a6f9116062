/*
 * Catchable apart from other NotFoundExceptions; takes a message only, no cause.
 */
package com.rendatra.codes.exception;

public class DocTypeNotFoundException extends NotFoundException {

	public DocTypeNotFoundException(final String message) {
		super(message);
	}

}
