package com.rendatra.codes.utilities.io;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Logger;

/**
 * Implements a FilenameFilter on an set of provided file extensions.
 */
public class FileExtensionFilter implements FilenameFilter {
	private String[] extensions;
	private static final Logger LOG = Logger.getLogger(FileExtensionFilter.class);

	/**
	 * Establishes a filter element to filter on the provided FileExtension
	 * @param extension is not null.
	 * @see FilenameFilter
	 */
	public FileExtensionFilter(String extension) {
		this(new String[] { extension});
	}
	/**
	 * Establishes a filter element to filter on the provided array of extensions.
	 * @param extensionsToAdd is not null.
	 * @see FilenameFilter
	 */
	public FileExtensionFilter(String[] extensionsToAdd) {
		LOG.debug(">>> FileExtensionFilter.init");

		// The names are copied, so later changes to the caller's array do not affect the filter.
		this.extensions = new String[extensionsToAdd.length];
		for (int i = 0; i < extensionsToAdd.length; i++) {
			LOG.debug("add " + extensionsToAdd[i]);
			// Both sides are lowercased, so matching ignores case: ".XML" accepts "a.xml". A null
			// element throws NullPointerException.
			this.extensions[i] = extensionsToAdd[i].toLowerCase();
		}
	}
	/**
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		String lcName = name.toLowerCase();
		for (int i = 0; i < this.extensions.length; i++) {
			// This is a plain suffix match, so "xml" without a dot also accepts "fooxml". "*"
			// accepts every name.
			if (lcName.endsWith(this.extensions[i]) || this.extensions[i].equals("*")) {
				LOG.debug("FileExtensionFilter: accept " + name);
				return true;
			}
		}
		LOG.debug("FileExtensionFilter: ignore " + name);
		return false;
	}
}
