package com.rendatra.codes.utilities.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/** 
 * Monitors files for changes.  It handles the following events:
 * <ul>
 * <li>A non-existent file becomes available.</li>
 * <li>An existing file becomes unavailable.</li>
 * <li>An existing file has been updated.</li>
 * </ul>
 */
public final class FileMonitor {
	
	// provide a static instance
	private static final FileMonitor INSTANCE = new FileMonitor();

	private static final Logger LOG = Logger.getLogger(FileMonitor.class);

	private Timer timer;
	
	private Map timerEntries;

	/**
	 * Create a new FileMonitor instance.
	 */
	private FileMonitor() {
		super();
	
		// Create the timer's threads as daemons 
		timer = new Timer(true);
		// Wrap the entries in a synchronized map
		timerEntries = Collections.synchronizedMap(new HashMap());
	}
	
	/**
	 * @return a FileMonitor instance.
	 */
	public static FileMonitor getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds a new FileChangedListener
	 * 
	 * @param listener
	 *            The FileChangedListener to fire events to
	 * @param name
	 *            The filename of the file to scan
	 * @param ms
	 *            The milliseconds to wait between scans
	 * @throws java.io.FileNotFoundException 
	 */
	public void addFileChangedListener(FileChangedListener listener, String name, long ms)  throws FileNotFoundException {
		// first, remove existing entry or its task will live on as briar patch...
		removeFileChangedListener(listener, name);
		// If this throws FileNotFoundException, the previous entry has already been removed and
		// nothing stays registered.
		FileMonitorTask fst = new FileMonitorTask(listener, name);	
		// Unlike DirectoryMonitor, the name is not trimmed, so " a.txt" and "a.txt" are different
		// keys.
		timerEntries.put(name + listener.hashCode(), fst);
		// The first check runs after ms. Timer rejects ms <= 0, and the entry is already in the
		// map by then.
		timer.schedule(fst, ms, ms);
	}

	/**
	 * Removes a FileChangedListener
	 * 
	 * @param listener
	 *            The FileChangedListener to remove
	 * @param name
	 *            The filename of the scanned file
	 */
	public void removeFileChangedListener(FileChangedListener listener, String name) {
		// A null listener or name throws NullPointerException here.
		FileMonitorTask fst = (FileMonitorTask) timerEntries.remove(name + listener.hashCode());
		if (fst != null) {
			fst.cancel();
		}
	}

	protected void fireFileChangedEvent(FileChangedListener listener, File file) {
		try {
			listener.fileChanged(file);
		} catch (RuntimeException e) {
			// keep the shared timer thread alive for every other file
			LOG.error("fireFileChangedEvent: listener failed on " + file, e);
		}
	}

	/** Checks a particular file for modification */
	class FileMonitorTask extends TimerTask {

		private final String fileName;

		private final FileChangedListener listener;

		private long lastModified;

		private File monitoredFile;

		public FileMonitorTask(FileChangedListener listener, String fileName) throws FileNotFoundException {
			super();
			this.listener = listener;
			this.fileName = fileName;

			this.lastModified = 0L;
			// Establish the file
			this.monitoredFile = new File(fileName);
			// If the file doesn't exist in the file system, try to use the class loader
			if (!this.monitoredFile.exists()) {
				// This falls back to a classpath resource seen by the listener's class loader.
				// Only a file: URL yields a path that lastModified() can read.
				URL url = listener.getClass().getClassLoader().getResource(fileName);
				if (url == null) {
					throw new FileNotFoundException("File Not Found: " + fileName);
				}
				// Parsing as a URI decodes percent escapes such as %20 in the path.
				this.monitoredFile = new File(URI.create(url.getFile()).getPath());
			}

			// This is the baseline, so a file that already exists does not fire on the first run.
			this.lastModified = this.monitoredFile.lastModified();
		}

		public void run() {

			long modified = this.monitoredFile.lastModified();
			// The check uses != rather than >, so deletion (lastModified() becomes 0), re-creation
			// and a timestamp moved backwards all fire.
			if (modified != this.lastModified) {
				this.lastModified = modified;
				fireFileChangedEvent(this.listener, this.monitoredFile);
			}
		}

	}

}
