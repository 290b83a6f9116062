/*
 * Turns an entity name into markup. Names in GLYPHS become an IMG tag that points at a GIF named
 * after the entity. Any other name becomes a numeric character reference, using the number looked
 * up in the supplied map.
 */
package com.rendatra.codes.utilities.stream;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ImageMapper extends AbstractMapper {
    private static final Set GLYPHS = new HashSet ();

    static {
            GLYPHS.add("emsp");
            GLYPHS.add("ensp");
            GLYPHS.add("mdash");
            GLYPHS.add("ndash");
            GLYPHS.add("thinsp");
            GLYPHS.add("minus");
            GLYPHS.add("pi01f8");
    }

    /**
     * Details: Converts a name to the XHTML or image equivalent
     *
     * @param in  String
     * @param map Map
     * @return String
     */
    public String convertNameToNumber(String in, Map map) {
        StringBuffer out = new StringBuffer();

        // Example: "mdash" yields an IMG with alt "mdash" and a src ending in mdash.gif, and the
        // map is not consulted.
        if (GLYPHS.contains(in)) {
            out.append("<IMG editable=\"true\" class=\"markup\" alt=\"");
            out.append(in);
            out.append("\" src=\"/codesWeb/scripts/editor/xinha/images/");
            out.append(in);
            out.append(".gif\"/>");
        } else {
            Integer value = (Integer) map.get(in);

            out.append("&#");

            if (value != null)
                out.append(value);
            else
                out.append(in);

            out.append(';');
        }

        return out.toString();
    }
}
