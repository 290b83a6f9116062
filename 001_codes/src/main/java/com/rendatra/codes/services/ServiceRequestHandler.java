package com.rendatra.codes.services;

import com.rendatra.codes.message.RequestMessage;
import com.rendatra.codes.message.ResponseMessage;

// --------------------------------------------------------------------------------
/**
 * Handler for a service request.
 *
 * Class ServiceRequestHandler.
 */
public interface ServiceRequestHandler
	{
	/**
	 * Processes a request.
	 *
	 * @param request
	 * @param context
	 * @return
	 */
	public ResponseMessage process( RequestMessage request, ResponseMessage context );
	}
