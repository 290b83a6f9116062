package com.rendatra.codes.exception;

public class BaseException extends Exception {

	public BaseException() {
		super();
	}

	public BaseException(final String message) {
		super(message);
	}

	public BaseException(final Throwable exception) {
		super(exception);
	}

	public BaseException(final String message, final Throwable exception) {
		super(message, exception);
	}

	/**
	 * Deliberately swallows an exception that the caller has nothing to do with.
	 * @param exception Throwable
	 */
	public static void ignore(final Throwable exception) {
		// ignored on purpose
	}

}
