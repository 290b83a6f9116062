package com.rendatra.codes.services;

import com.rendatra.codes.exception.BaseException;

// --------------------------------------------------------------------------------
/**
 * Exception for a connection that cannot be found.
 *
 * Class ConnectionNotFoundException.
 */
public class ConnectionNotFoundException extends BaseException
	{
	// ========================================
	// Constructors
	// ========================================

	/**
	 * Creates a new ConnectionNotFoundException object.
	 */
	public ConnectionNotFoundException()
		{
		}

	/**
	 * Creates a new ConnectionNotFoundException object.
	 *
	 * @param	message permits a custom message to be included in the exception
	 *         object.
	 */
	public ConnectionNotFoundException( String message )
		{
		// This extends BaseException directly rather than ServiceException, so a catch block for
		// ServiceException does not see it. Catch it by this type or by BaseException.
		super( message );
		}

	/**
	 * Creates a new ConnectionNotFoundException object.
	 *
	 * @param	cause permits an original exception to be passed to Codes for
	 *         processing.
	 */
	public ConnectionNotFoundException( Throwable cause )
		{
		super( cause );
		}

	/**
	 * Creates a new ConnectionNotFoundException object.
	 *
	 * @param	message permits a custom message to be included along with an
	 *         original exception.
	 * @param	cause permits an original exception to be passed to Codes for
	 *         processing.
	 */
	public ConnectionNotFoundException( String message, Throwable cause )
		{
		// The message and the cause are both handed on to BaseException as given. This class adds
		// no fields of its own.
		super( message, cause );
		}
	}
