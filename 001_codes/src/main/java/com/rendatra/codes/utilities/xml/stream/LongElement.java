package com.rendatra.codes.utilities.xml.stream;

import java.io.IOException;

class LongElement extends SimpleElement {

	/**
	 * @param key
	 * @param path
	 * @param parent
	 */
	public LongElement(String key, String path, Element parent) throws IOException {
		super(key, path, parent);
	}

	public void add(String key, Object value) {
		// This works like IntegerElement but parses a long, and bad text throws
		// NumberFormatException.
		getParent().add(key, new Long((String)value));
	}
}
