package com.rendatra.codes.utilities.xml;

/**
 * A name and value pair written as an XML attribute by XmlStringBuffer.
 */
public class Attribute {

	private final String name;

	private final String value;

	public Attribute(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
