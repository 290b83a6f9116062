package com.rendatra.codes.utilities.xml.stream;

import java.util.Collection;

/**
 * The key is ignored, and each child value is appended to the list or set in arrival order.
 */
class CollectionElement extends CompoundElement {

  private final Collection collection;

  public CollectionElement(String key, String path, Collection collection) {
    super(key, path);
    this.collection = collection;
  }

  /* (non-Javadoc)
   * @see com.rendatra.codes.utilities.xml.stream.Element#add(java.lang.String, java.lang.Object)
   */
  public void add(String key, Object value) {
    collection.add(value);
  }
}
