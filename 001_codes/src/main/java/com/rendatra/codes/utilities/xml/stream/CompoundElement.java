package com.rendatra.codes.utilities.xml.stream;

/**
 * Only subclasses of this type can parent a SimpleElement, which stores its values here.
 */
abstract class CompoundElement extends Element {

  /**
   * @param key
   * @param path
   */
  public CompoundElement(String key, String path) {
    super(key, path);
  }
}
