package com.rendatra.codes.utilities.stream;

import java.util.Map;

/**
 * This is a simple mapping class that will map the HTML
 * entities to their corresponding numeric values.
 */
public final class SimpleMapper extends AbstractMapper {
   
   /**
    * Simply create numberic representation of an HTML
    * entity name.
    * @param name The name of the HTML entity without the leading &amp; and trailing ;.
    * @return The numeric escape value, &amp;#value;, or &amp;#name; if the name is not mapped.
    */
   public String convertNameToNumber(String name, Map entityMap) {
      // If entityMap maps "x" to 65 the result is "&#65;". An unmapped "foo" gives "&#foo;". Map
      // values must be Integer.
      StringBuffer buffer = new StringBuffer();
      Integer entityValue = (Integer) entityMap.get(name);
      buffer.append("&#");
      if(entityValue == null ) {
         buffer.append(name);
      } else {
        buffer.append(entityValue);
      }
      buffer.append(';'); 
      return buffer.toString();
   }
}
