package com.rendatra.codes.utilities.xml.stream;

import java.io.IOException;

import org.apache.log4j.Logger;

class DoNothingElement extends Element {
	
	private static final Logger LOG = Logger.getLogger(XMLMapWriter.class);

	/**
	 * @param key
	 * @param path
	 */
	public DoNothingElement(String key, String path) throws IOException {
		super(key, path);
	}

	/* (non-Javadoc)
	 * @see com.rendatra.codes.utilities.xml.stream.Element#add(java.lang.String, java.lang.Object)
	 */
	public void add(String key, Object value) {
		// Tags with no configured type and no wildcard match reach here, and their text is logged
		// at debug level, never stored.
		LOG.debug("There is no configuration type information for for tag "+key+", but this tag exists in the XML file.");
	}

}
