package com.rendatra.codes.services;

import com.rendatra.codes.exception.BaseException;

// --------------------------------------------------------------------------------
/**
 * Exception for workflow messages.
 * <p>
 * Class WorkflowMessageException.
 */
public class WorkflowMessageException extends BaseException
	{
	public WorkflowMessageException()
		{
        // Like ConnectionNotFoundException, this extends BaseException directly rather than
        // ServiceException, so ServiceException catch blocks do not take it.
        super();
		}

	/**
	 * @param string reason the exception occurred
	 */
	public WorkflowMessageException( String string )
		{
		super( string );
        }

	/**
	 * @param t the cause
	 */
	public WorkflowMessageException( Throwable t )
		{
		super( t );
        }

	/**
	 * @param string reason the exception occurred
	 * @param t the cause
	 */
	public WorkflowMessageException( String string, Throwable t )
		{
		super( string, t );
        }
	}
