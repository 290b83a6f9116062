package com.rendatra.codes.utilities.io;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Logger;

/**
 * Decorator of a java.io.FileNameFilter which adds a check of the modify date.
 * 
 * This class can be used to check for files that are new to this object, which
 * is determined by the defined scan time stamp.
 * 
 *
 */

public class TimeFilter implements FilenameFilter {

	private static final Logger LOG = Logger.getLogger(TimeFilter.class);
	private final FilenameFilter filter;
	/**
	 * The default is 0, so any file whose lastModified is above 0 passes. lastModified returns 0
	 * for a missing file, so such a file is rejected.
	 */
	private long scanTime;
	
	/**
	 * Constructor.
	 * Sets the scan time to zero (0) to return all files (newer than 
	 * January 1, 1970, GMT.
	 * @param filter is the FileNameFilter.
	 */
	public TimeFilter(FilenameFilter filter) {
		LOG.debug(">>> TimeFilter.init");

		this.filter = filter;
	}
	
	/**
	 * Set scan time.
	 * @param time to be saved
	 */
	public void setScanTime(long time) {
		this.scanTime = time;
	}
	
	/**
	 * Get scan time.
	 * @return time
	 */
	public long getScanTime() {
		return this.scanTime;
	}

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		boolean accept = true;
		
		LOG.debug("TimeFilter.accept: check dir " + dir);
		File stat = new File(dir, name);
		// Directories are always rejected and never reach the wrapped filter.
		if (stat.isDirectory()) {
			return false;
		}
		// The test is strict. With scanTime 1000, a file modified at 1000 is rejected and one at
		// 1001 is accepted.
		if (stat.lastModified() <= this.scanTime) {
			LOG.debug("TimeFilter: " + name + " ignored"
			    + ": (" + stat.lastModified()  
				+ ") <= (" + this.scanTime + ")");
			accept = false;
		} else {
			LOG.debug("TimeFilter: " + name + " accepted"
					+ ": (" + stat.lastModified() 
				    + ") > (" + this.scanTime + ")");
			//Check with the filter if defined
			if (this.filter != null) {
				// The wrapped filter is asked only about newer files. A null filter accepts all of
				// them.
				accept = this.filter.accept(dir, name);
			}
		}
		
		return accept;
	}

}
