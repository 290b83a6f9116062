/*
 * Converts between entity names and character numbers using a caller-supplied map.
 */
package com.rendatra.codes.utilities.stream;

import java.util.Map;

public interface Mapper {
    String convertNameToNumber(String name, Map map);

    String convertNumberToName(int number, Map map);
}
