package com.rendatra.codes.log4j.appender;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.LogLog;

/**
 * Handles file appending but also filters for %server% in the file name.
 *
 */
public class CodesFileAppender extends FileAppender {
	/** This is the pattern that will be replaced with the server name.  The default pattern is %server%. */
	protected String replacePattern;

	/**
	 * No-Arg constructor.
	 */
	public CodesFileAppender() {
		super();
		
		replacePattern = "%server%";
	}
	/**
	 * Sets the replace pattern.
	 * @param replacePattern
	 */
	public void setReplacePattern(String replacePattern) {
		this.replacePattern = replacePattern;
	}
	
	/**
	 * Called after properties are set.
	 */
	public void activateOptions() {
		// Replace the replacePattern with the server name.
		if (fileName != null) {
			try {
				// replacePattern is a regular expression, so a custom pattern containing
				// characters such as . or $ follows regex rules; the default %server% matches
				// literally.
				fileName = fileName.replaceAll(replacePattern, InetAddress.getLocalHost().getHostName());
			} catch (UnknownHostException e) {
				LogLog.warn("Unable to get local server name!");
			}
		}
		// Kept last because the superclass opens the file from fileName here. If the host lookup
		// failed, the file still opens with the pattern left in its name.
		super.activateOptions();
	}
}
