package com.rendatra.codes.utilities.stream;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is also based on the AbstractMapper class.  This class
 * handles the output display of various HTML escape codes.
 */
public final class Spectre2FontMapper extends AbstractMapper{
   private final static Set HTML_ENTITIES=new HashSet();
 
   /**
    * Values are strings. One starting with a digit is written as a numeric reference.
    */
   private final static Map  FONT_ENTITIES=new HashMap();
   static {
      FONT_ENTITIES.put("emsp", "131"); //em space
      FONT_ENTITIES.put("ensp", "130"); //en space
      FONT_ENTITIES.put("mdash", "224");
      FONT_ENTITIES.put("ndash", "228");
      FONT_ENTITIES.put("sect", "167"); //section
      FONT_ENTITIES.put("thinsp", "129"); //thin space
      FONT_ENTITIES.put("TLRKey", "134");
   }

   /**
    * This method will take a spectre font entity and wrap its
    * number in a span, if that is not possible it will write
    * the entity as a standard HTML entity.
    * @param name The entity's name
    * @return The entity's escaped markup.
    */
   public String convertNameToNumber(String name, Map entityMap) {
      // Lookup order is the font table, then names kept as named references, then entityMap as in
      // SimpleMapper.
      StringBuffer buffer = new StringBuffer();
      String entityValue = (String) FONT_ENTITIES.get(name);
      if(null == entityValue) {
         if(HTML_ENTITIES.contains(name)) {    
            buffer.append("&").append(name).append(';');
         } else {
            Integer localEntityValue = (Integer) entityMap.get(name);
            buffer.append("&#");
            if(localEntityValue == null ) {
               buffer.append(name);
            }else{
               buffer.append(localEntityValue);
            }
            buffer.append(';');
         }
      } else { 
         // For example, "mdash" gives <span entity="mdash" class="spectre2">&#224;</span>.
         buffer.append("<span entity=\"").append(name);
         buffer.append("\" class=\"spectre2\">");
		   buffer.append("&");
         // A value not starting with a digit would come out as a named reference, "&value;".
         if(Character.isDigit(entityValue.charAt(0))) {
             buffer.append('#');
         }
         buffer.append(entityValue);
         buffer.append(";</span>");
      }
      return buffer.toString();
   }
}
