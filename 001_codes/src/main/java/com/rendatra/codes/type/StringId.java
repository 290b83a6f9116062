package com.rendatra.codes.type;

import java.io.Serializable;

/**
 * This interface represents an id of a String and provides a label.
 *
 */
public interface StringId extends Serializable {

  /**
   * The string id itself; getLabel supplies its display text.
   */
  String getId();

  String getLabel();

}
