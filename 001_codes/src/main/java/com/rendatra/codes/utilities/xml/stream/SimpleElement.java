package com.rendatra.codes.utilities.xml.stream;

import java.io.IOException;

abstract class SimpleElement extends Element {

  private final Element parent;

  /**
   * @param key
   * @param path
   * @param parent
   * @throws IOException if the parent is not instanceof CompoundElement
   */
  public SimpleElement(String key, String path, Element parent) throws IOException {
    super(key, path);
    // A simple value is stored in its parent, so the parent must be a list, set or map element. A
    // null parent also fails this check.
    if (!(parent instanceof CompoundElement)) {
      throw new IOException("inproper configuration.");
    }
    this.parent = parent;
  }

  /**
   * @return Returns the parent.
   */
  protected Element getParent() {
    return parent;
  }
}
