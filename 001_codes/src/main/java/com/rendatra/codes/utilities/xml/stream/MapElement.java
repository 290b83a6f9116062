package com.rendatra.codes.utilities.xml.stream;

import java.util.Map;

class MapElement extends CompoundElement {

  private final Map map;

  /**
   * @param key
   * @param path
   * @param map
   */
  public MapElement(String key, String path, Map map) {
    super(key, path);
    this.map = map;
  }

  /* (non-Javadoc)
   * @see com.rendatra.codes.utilities.xml.stream.Element#add(java.lang.String, java.lang.Object)
   */
  public void add(String key, Object value) {
    // Child tag names become keys, so a repeated tag overwrites the earlier value.
    map.put(key, value);
  }
}
