package com.rendatra.codes.utilities.soap;

/**
 * Sends a named input file to a SOAP endpoint URL and returns the reply as a string.
 */
public interface SoapClient {

	/**
	 * execute the call for a soap input identified by a input file name
	 * @param inputFileName
	 * @param url
	 * @return the result of the call
	 * @throws SoapException
	 */
	public String executeCall(String inputFileName, String url) throws SoapException;
}
