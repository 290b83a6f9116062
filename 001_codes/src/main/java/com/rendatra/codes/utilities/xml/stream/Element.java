package com.rendatra.codes.utilities.xml.stream;

/**
 * An element of the XML that XMLMapWriter turns into maps, lists and values:
 * its tag name (key), its dotted path from the root, and what it does with
 * each child's value.
 */
abstract class Element {

  private final String key;

  private final String path;

  /**
   * @param key
   * @param path
   */
  public Element(String key, String path) {
    this.key = key;
    this.path = path;
  }

  /**
   * @return Returns the key.
   */
  public String getKey() {
    return key;
  }

  /**
   * @return Returns the path.
   */
  public String getPath() {
    return path;
  }

  /**
   * Adds the value of a child element.
   * @param key
   * @param value
   */
  public abstract void add(String key, Object value);
}
