package com.rendatra.codes.utilities.ftp;

import java.util.Calendar;

/**
 * Includes the basic sort of methods that a file has on a file system.
 */
public interface FtpFile {
	/**
	 * @return the name of this file
	 */
	String getName();
	
	/**
	 * @return true if this file denotes a directory.
	 */
	boolean isDirectory();

	/**
	 * @return true if this file denotes a normal file.
	 */
	boolean isFile();
	
	/**
	 * @return the timestamp as a Calendar
	 */
	Calendar getTimestamp();

}
