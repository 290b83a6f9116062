package com.rendatra.codes.type;

import java.io.Serializable;

/**
 * This interface represents an id of long and provides a label.
 *
 */
public interface LongId extends Serializable {

  /**
   * The numeric id; getLabel supplies its display text.
   */
  long getId();

  String getLabel();

}
