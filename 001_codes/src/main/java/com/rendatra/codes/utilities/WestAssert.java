package com.rendatra.codes.utilities;

import org.apache.log4j.Logger;

/**
 * Helper class to handle assertions; a failed assertion is logged and thrown
 * as a runtime exception.
 */

public final class WestAssert {

	private final String callingClassName;

	/**
	 * The null check is repeated here, so no instance can exist without a class name.
	 */
	private WestAssert(Class callingClass) {
		if (callingClass == null)
			throw new IllegalArgumentException("callingClass == null");
		callingClassName = callingClass.getName();
	}

	/**
	 * Static factory method to return a WestAssert instance that logs
	 * failures under the calling class's logger.
	 * 
	 * @param callingClass
	 *            class which is calling this method
	 */
	public static WestAssert getInstance(Class callingClass)
			throws IllegalArgumentException {
		if (callingClass == null)
			throw new IllegalArgumentException("callingClass cannot be null.");
		return new WestAssert(callingClass);

	}

	/**
	 * Assertion method
	 * 
	 * @param boolean
	 *            expression
	 * @param String
	 *            message
	 */

	public void assertTrue(boolean expression, String message)
			throws RuntimeException {
		if (!expression)
			logAndThrow(new RuntimeException("Assertion Failed: " + message));
	}

	/**
	 * Assertion method
	 * 
	 * @param boolean
	 *            expression
	 * @param String
	 *            message
	 * @throws IllegalArgumentException
	 *             if the expression is false
	 */
	public void legalargument(boolean expression, String message)
			throws IllegalArgumentException {
		// Throws IllegalArgumentException, whereas precondition throws a plain RuntimeException
		// with the same message prefix.
		if (!expression)
			logAndThrow(new IllegalArgumentException("Precondition failed: "
					+ message));
	}

	public void precondition(boolean expression, String message)
			throws RuntimeException {
		if (!expression)
			logAndThrow(new RuntimeException("Precondition failed: " + message));
	}

	// ////////////////////// private ///////////////////////////
	private void logAndThrow(RuntimeException exception) {
		// The logger is looked up by name on each failure, so the failure is logged under the
		// calling class's category. The same exception object is then thrown to the caller.
		Logger.getLogger(callingClassName).fatal("Assertion Failed! ",
				exception);
		throw exception;
	}
}
