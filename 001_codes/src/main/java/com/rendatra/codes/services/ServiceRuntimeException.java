package com.rendatra.codes.services;

import com.rendatra.codes.exception.BaseRuntimeException;

// --------------------------------------------------------------------------------
/**
 * Runtime exception for the services layer.
 *
 * <pre>
 * Class ServiceRuntimeException.
 * </pre>
 */
public class ServiceRuntimeException extends BaseRuntimeException
	{
	// ========================================
	// Constructors
	// ========================================

	/**
	 * Creates a new ServiceRuntimeException object.
	 */
	public ServiceRuntimeException()
		{
		}

	/**
	 * Creates a new ServiceRuntimeException object.
	 *
	 * @param	message permits a custom message to be included in the exception
	 *         object.
	 */
	public ServiceRuntimeException( String message )
		{
		// This extends BaseRuntimeException, not ServiceException like the checked exceptions in
		// this package, so catch it by this type.
		super( message );
		}

	/**
	 * Creates a new ServiceRuntimeException object.
	 *
	 * @param	cause permits an original exception to be passed to Codes for
	 *         processing.
	 */
	public ServiceRuntimeException( Throwable cause )
		{
		super( cause );
		}

	/**
	 * Creates a new ServiceRuntimeException object.
	 *
	 * @param	message permits a custom message to be included along with an
	 *         original exception.
	 * @param	cause permits an original exception to be passed to Codes for
	 *         processing.
	 */
	public ServiceRuntimeException( String message, Throwable cause )
		{
		// The message and cause go unchanged to BaseRuntimeException. This class adds no fields.
		super( message, cause );
		}
	}
