package com.rendatra.codes.utilities;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class takes most control characters and translates them to their encoded 
 * XHTML representation
 * 
 *<pre><code>CharacterEntityEncoder.encode("&amp;&lt;&gt;\"'");
 *=&amp;amp;&amp;lt;&amp;gt;&amp;quot;&amp;apos;</code></pre>
 * 
 * 
 */

public final class CharacterEntityEncoder
{
    /**
     * Entity map, used to translate values to their encoded version.
     * 
     */
    private static final Map SYMBOL_TO_ENTITY_MAP;

    // Create the map
    static
    {
        SYMBOL_TO_ENTITY_MAP = new HashMap();
        // Keys are Integer character codes, matching the int returned by Reader.read.
        SYMBOL_TO_ENTITY_MAP.put(new Integer('&'), "&amp;");
        SYMBOL_TO_ENTITY_MAP.put(new Integer('<'), "&lt;");
        SYMBOL_TO_ENTITY_MAP.put(new Integer('>'), "&gt;");
        SYMBOL_TO_ENTITY_MAP.put(new Integer('\"'), "&quot;");
        SYMBOL_TO_ENTITY_MAP.put(new Integer('\''), "&apos;");
    }

    /**
     * No-args constructor.
     * 
     */
    private CharacterEntityEncoder()
    {
        // Don't allow constructions.
    }

    /**
     * Encode the string.
     * 
     * @param str The string.
     * @return The encoded string.
     */
    public static String encode(String str)
    {
        if (str == null)
        {
            return null;
        }
        Reader reader = new StringReader(str);
        StringWriter writer = new StringWriter();
        try
        {
            int c ;
            while ((c = reader.read()) != -1)
            {
                // Each character is looked up once, so existing entities are encoded again:
                // "&amp;" becomes "&amp;amp;". Characters other than these five pass through
                // unchanged.
                Integer i = new Integer(c);
                if ( SYMBOL_TO_ENTITY_MAP.containsKey(i) )
                {
                    String entityName = (String)SYMBOL_TO_ENTITY_MAP.get(i);
                    writer.write( entityName );
                }
                else
                {
                    writer.write( c );
                }
            }

            writer.close();
            reader.close();
        }
        catch (IOException ex)
        {
            throw new RuntimeException("cannot encode string " + str);
        }
        return writer.toString();
    }

}
