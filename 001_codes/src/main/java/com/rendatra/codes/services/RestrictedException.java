package com.rendatra.codes.services;

// --------------------------------------------------------------------------------
/**
 * Service exception for a restricted operation.
 *
 * Class RestrictedException.
 */
public class RestrictedException extends ServiceException
	{
	// ========================================
	// Constructors
	// ========================================

	/**
	 * Creates a new RestrictedException object.
	 */
	public RestrictedException()
		{
		}

	/**
	 * Creates a new RestrictedException object.
	 *
	 * @param	message permits a custom message to be included in the exception
	 *         object.
	 */
	public RestrictedException( String message )
		{
		// Because this extends ServiceException, any catch block for ServiceException also takes
		// it. Catch this type first to handle restriction separately.
		super( message );
		}

	/**
	 * Creates a new RestrictedException object.
	 *
	 * @param	cause permits an original exception to be passed to Codes for
	 *         processing.
	 */
	public RestrictedException( Throwable cause )
		{
		super( cause );
		}

	/**
	 * Creates a new RestrictedException object.
	 *
	 * @param	message permits a custom message to be included along with an
	 *         original exception.
	 * @param	cause permits an original exception to be passed to Codes for
	 *         processing.
	 */
	public RestrictedException( String message, Throwable cause )
		{
		// The message and cause go unchanged to ServiceException.
		super( message, cause );
		}
	}
