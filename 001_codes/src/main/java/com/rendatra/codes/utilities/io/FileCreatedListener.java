package com.rendatra.codes.utilities.io;

import java.io.File;

/**
 * Indicates that file create has been detected by the DirectoryMonitor
 */
public interface FileCreatedListener {
	/**
	 * Called on the DirectoryMonitor timer thread, or on the registering thread for the first
	 * scan.
	 */
	void fileCreated(File file);
}
