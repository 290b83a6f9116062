package com.rendatra.codes.utilities.xml.stream;

import java.io.IOException;

class StringElement extends SimpleElement {

  /**
   * @param key
   * @param path
   * @param parent
   */
  public StringElement(String key, String path, Element parent) throws IOException {
    super(key, path, parent);
  }

  /* (non-Javadoc)
   * @see com.rendatra.codes.utilities.xml.stream.Element#add(java.lang.String, java.lang.Object)
   */
  public void add(String key, Object value) {
    // The raw text, including any whitespace, goes to the enclosing list, set or map unchanged.
    getParent().add(key, value);
  }

}
