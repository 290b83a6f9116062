package com.rendatra.codes.utilities.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Utility class to monitor a directory for new files.  Configuration includes an interval
 * in which the directory is scanned and an optional file extension filter.
 * <pre>
 *  
 *  FileCreatedListener listener = new FileCreatedListener() {
 *     public void fileCreated(File file) {
 *         // Add code to handle a file create event.
 *     }
 *  }
 *  
 *  // Add a listener to scan the temp dir every 30 seconds for new files with .XML extensions.
 *  DirectoryMonitor.getInstance().addFileCreatedListener(listener, "/tmp", ".xml", 30000L);
 * </pre>
 */
public final class DirectoryMonitor {
	
	// provide a static instance
	private static final DirectoryMonitor INSTANCE = new DirectoryMonitor();

	private static final Logger LOG = Logger.getLogger(DirectoryMonitor.class);

	/**
	 * A single daemon thread runs every scan in turn, so a slow listener delays all other
	 * directories and does not keep the JVM alive.
	 */
	private Timer timer;
	
	/**
	 * Keys are the trimmed directory name followed by the decimal listener hashCode. For example,
	 * "/tmp" and hash 12345 give "/tmp12345".
	 */
	private Map timerEntries;

	/**
	 * Create a new DirectoryMonitor instance.
	 */
	private DirectoryMonitor() {
		super();
	
		// Create the timer's threads as daemons 
		timer = new Timer(true);
		// Wrap the entries in a synchronized map
		timerEntries = Collections.synchronizedMap(new HashMap());
	}
	
	/**
	 * @return a DirectoryMonitor instance.
	 */
	public static DirectoryMonitor getInstance() {
		return INSTANCE;
	}
	
	/**
	 * An unknown class name throws ClassNotFoundException. With no entries, an empty list is
	 * returned and the name is never looked up.
	 */
	public List getAllFileCreatedListenersForClass(String interfaceName) 
		throws ClassNotFoundException {
		List listenerList = new ArrayList();
		for(Iterator iter = timerEntries.keySet().iterator();iter.hasNext();) {
			String key = (String) iter.next();
			DirectoryMonitorTask directoryScanTask = (DirectoryMonitorTask) timerEntries.get(key);
			FileCreatedListener fileCreatedListener = directoryScanTask.getListener();
			// If the fileCreatedListener's class is an instance of the caller's interface, return it.
			if (Class.forName(interfaceName).isInstance(fileCreatedListener)) {
				listenerList.add(fileCreatedListener);
			}
		}
		return listenerList;
	}	
	
	/**
	 * Returns true if the FileCreatedListener is registered to scan the same directory.
	 * 
	 * <p>Consumers should:
	 * <pre>
	 *  	// use canonicalPath or absolutePath as: 
	 *  	String listenerHandle = fileName + this.hashCode();
	 *  </pre>
	 *  A consumer can iterate over {@link DirectoryMonitor#getAllFileCreatedListenersForClass(String)}
	 *  and if the consumer's FileCreatedListener implementation has 
	 *  a getAbsolutePath/getFileName or getFileMonitorHandle method, it could use 
	 *  {@link DirectoryMonitor#containsFileCreatedListener(String)} 
	 *  to determine if this consumer monitoring the provided file has already been configured to 
	 *  monitor the provided file name.  If this is the case, the consumer should log that a 
	 *  monitor is already configured for the provided file name and not
	 *  call {@link DirectoryMonitor#addFileCreatedListener(FileCreatedListener,String, long)}.
	 * </p>
	 * @param listenerHandle
	 * @return false if the listener is not already registered.
	 * @see DirectoryMonitor#getAllFileCreatedListenersForClass(String)
	 */
	public boolean containsFileCreatedListener(String listenerHandle) {
		LOG.debug(">>> containsFileCreatedListener: listenerHandle = " + listenerHandle);
		// The handle must be built exactly as the key above is, or this returns false.
		return timerEntries.containsKey(listenerHandle);
	}
	/**
	 * Returns the FileCreatedListener corresponding to the listener mapped <code>listenerHandle</code>
	 * or null if no FileCreatedListener instance is mapped to <code>listenerHandle</code>.
	 * @param listenerHandle The mapped handle to a FileCreatedListener
	 * @return the FileCreatedListener corresponding to the mapped <code>listenerHandle</code>, or null
	 */
	public FileCreatedListener getFileCreatedListener(String listenerHandle) {
		LOG.debug(">>> getFileCreatedListener: listenerHandle = " + listenerHandle);
		FileCreatedListener fileCreatedListener = null;
		DirectoryMonitorTask directoryMonitorTask = (DirectoryMonitorTask) timerEntries.get(listenerHandle);
		if (directoryMonitorTask != null) {
			fileCreatedListener = directoryMonitorTask.getListener();
		}
		return fileCreatedListener;
	}

	/**
	 * Adds a new FileCreatedListener
	 * 
	 * @param listener
	 *            The FileCreatedListener to fire events to
	 * @param name
	 *            The directory name to scan
	 * @param ms
	 *            The milliseconds to wait between scans
	 */
	public void addFileCreatedListener(FileCreatedListener listener, String name, long ms) {
		// A null extension means no extension filtering.
		addFileCreatedListener(listener, name, null, ms);
	}

	/**
	 * Adds a new FileCreatedListener
	 * 
	 * @param listener
	 *            The FileCreatedListener to fire events to
	 * @param name
	 *            The directory name to scan
	 * @param extension
	 *            The extension to filter on
	 * @param ms
	 *            The milliseconds to wait between scans
	 */
	public void addFileCreatedListener(FileCreatedListener listener, String name, String extension, long ms) {
		
		// A null name fails here with NullPointerException. A null listener fails at the put
		// below, before anything is scheduled.
		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< addFileCreatedListener: extension = " + extension 
				+ ", interval = "
				+ ms + ", dir = [" + name.trim() + "]");
		}
		// Registering the same directory and listener again cancels the old task first, so it is
		// not left running under an overwritten key.
		removeFileCreatedListener(listener, name.trim());
		DirectoryMonitorTask dst = new DirectoryMonitorTask(listener, name.trim(), extension);
		// The combination of directory and listener hashcode is the handle.  Can be used later by a consumer,
		// containsFileCreatedListener, to determine if a directory is already being monitored by a FileCreatedListener 
		timerEntries.put(name.trim() + listener.hashCode() , dst);
		// The first timed scan comes after ms, then every ms. Timer rejects ms <= 0 with
		// IllegalArgumentException, after the entry is already in the map.
		timer.schedule(dst, ms, ms);
		// An immediate scan runs on the caller's thread. run() is synchronized, so it cannot
		// overlap the timer's run of the same task.
		dst.run();
		LOG.debug("<<< addFileCreatedListener");
	}

	/**
	 * Removes a FileCreatedListener
	 * 
	 * @param listener
	 *            The FileCreatedListener to remove
	 * @param name
	 *            The directory name being scanned
	 */
	public void removeFileCreatedListener(FileCreatedListener listener, String name) {
		LOG.debug(">>> removeFileCreatedListener: dir = " + name);
		
		// Null arguments make this a no-op.
		if (name != null && listener != null) {
			// The handle is the combination of directory and listener hashcode
			DirectoryMonitorTask dst = (DirectoryMonitorTask) timerEntries.remove(name.trim() + listener.hashCode());
			if (dst != null) {
				dst.cancel();
			}
		}
		LOG.debug("<<< removeFileCreatedListener");
	}

	protected void fireFileCreatedEvent(FileCreatedListener listener, File file) {
		LOG.debug(">>> fireFileCreatedEvent: " + file);
		try {
			listener.fileCreated(file);
		} catch (RuntimeException e) {
			// keep the shared timer thread alive for every other scan
			LOG.error("fireFileCreatedEvent: listener failed on " + file, e);
		}
		LOG.debug("<<< fireFileCreatedEvent");
	}

	/** Reports on directory file creation events */
	class DirectoryMonitorTask extends TimerTask {

		private final String directoryName;

		private final String fileExtension;

		private final FileCreatedListener listener;

		private final TimeFilter timeFilter;

		public DirectoryMonitorTask(FileCreatedListener listener, String directoryName, String fileExtension) {
			super();
			this.listener = listener;
			this.directoryName = directoryName;
			this.fileExtension = fileExtension;

			LOG.debug("DirectoryMonitorTask.init: dir " + directoryName + ", extension " + fileExtension);

			File dir = new File(directoryName);
			// An invalid directory is only logged. The task is still built, and each scan then
			// gets null from list() and fires nothing.
			if (!dir.isDirectory() || !dir.canRead()) {
				LOG.error("DirectoryMonitorTask.init: invalid directory " + directoryName);
			}

			FileExtensionFilter filter = null;
			if (fileExtension != null) {
				filter = new FileExtensionFilter(fileExtension);
			}
			this.timeFilter = new TimeFilter(filter);
		}

		/**
		 * @return associated listener
		 */
		public FileCreatedListener getListener() {
			return this.listener;
		}

		/**
		 * Synchronized because both the timer thread and addFileCreatedListener call it, and both
		 * read and write the scan time.
		 */
		public synchronized void run() {

			LOG.debug(">>> run");
			File dir = new File(directoryName);

			// Save the scan time for this run
			long runScanTime = timeFilter.getScanTime();

			// Scan the directory and filter based on the timeFilter
			String[] names = dir.list(timeFilter);

			// If anything else uses timeFilter, there may be skipped files here

			if (LOG.isDebugEnabled()) {

				LOG.debug("run: scan time " + runScanTime);
			}
			
			// list() returns null if the directory is missing, unreadable or fails. Then no events
			// fire and the scan time stays the same.
			if (names != null) {
				// Events fire in lexicographic name order.
				Arrays.sort(names);
				LOG.debug("run: file count " + names.length);
				for (int i = 0; i < names.length; i++) {
					String name = names[i];
					File file = new File(dir, name);
					// The event fires before lastModified() is read. If the listener deletes or
					// moves the file, lastModified() returns 0 and that file does not advance the
					// scan time.
					fireFileCreatedEvent(listener, file);
					long modified = file.lastModified();
					// The scan time becomes the newest modification seen. For example, scan time
					// 1000 with files at 1200 and 1500 gives 1500.
					if (modified > runScanTime) {
						runScanTime = modified;
					}
				}
			}

			// Set the scan time for the next run
			timeFilter.setScanTime(runScanTime);
			if (LOG.isDebugEnabled()) {
				LOG.debug("<<< run: new scan time " + runScanTime);
			}
		}

	}

}
