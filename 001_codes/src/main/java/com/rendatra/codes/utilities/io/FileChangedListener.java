/*
 * Callback that FileMonitor invokes when a watched file's last-modified time differs from the
 * previous check.
 */
package com.rendatra.codes.utilities.io;

import java.io.File;

public interface FileChangedListener {
	/**
	 * Called on FileMonitor's shared timer thread; a RuntimeException thrown here is logged and
	 * swallowed.
	 */
	void fileChanged(File file);
}
