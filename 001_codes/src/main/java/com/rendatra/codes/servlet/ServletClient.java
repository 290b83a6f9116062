/*
 * Contract for sending a text message to a URL and returning the response text as a string.
 */
package com.rendatra.codes.servlet;

import java.io.IOException;
import java.net.MalformedURLException;

public abstract interface ServletClient {

	public abstract String postMessage( String url, String message ) 
        throws MalformedURLException, IOException, IllegalArgumentException;
}
