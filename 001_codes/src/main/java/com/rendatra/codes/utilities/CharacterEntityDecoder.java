package com.rendatra.codes.utilities;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class takes encoded character entities and translates them back to 
 * their corresponding characters.
 * 
 *<pre><code>CharacterEntityDecoder.encode("&amp;amp;&amp;lt;&amp;gt;&amp;quot;&amp;apos;");
 *=&amp;&lt;&gt;"'</code></pre>
 * 
 * 
 */

public final class CharacterEntityDecoder
{

    /**
     * Escape chars.
     * 
     */
    private static final Map ENTITY_TO_SYMBOL_MAP;

    // Create the map
    static
    {
        ENTITY_TO_SYMBOL_MAP = new HashMap();
        ENTITY_TO_SYMBOL_MAP.put("&amp;", "&");
        ENTITY_TO_SYMBOL_MAP.put("&lt;", "<");
        ENTITY_TO_SYMBOL_MAP.put("&gt;", ">");
        ENTITY_TO_SYMBOL_MAP.put("&quot;", "\"");
        ENTITY_TO_SYMBOL_MAP.put("&apos;", "'");
    }

    /**
     * No-args constructor.
     * 
     */
    private CharacterEntityDecoder()
    {
        // Don't allow constructions.
    }

    /**
     * Decode the string.
     * 
     * @param str The string.
     * @return The decoded string.
     */
    public static String encode(String str)
    {
        if (str == null)
        {
            return null;
        }
        
        /**
         * Make a reader out of the string data, since the
         * read method operates on characters.
         */
        Reader reader = new StringReader(str);
        StringWriter writer = new StringWriter();
        try
        {
            boolean collectEntity = false;

            int c;
            StringBuffer sb = new StringBuffer();

            // Decoding happens in one pass and the output is never re-scanned. For example,
            // "&amp;lt;" gives "&lt;", not "<".
            while ((c = reader.read()) != -1)
            {
                // Is the current char an escape char
                if ((char) c == '&' && !collectEntity)
                {
                    collectEntity = true;
                    sb.append((char) c);
                    continue;
                }

                // A second '&' flushes the partial candidate unchanged and starts a new one. For
                // example, "&&amp;" gives "&&".
                if ((char) c == '&' && collectEntity)
                {
                    writer.write(sb.toString());
                    sb.delete(0, sb.length());
                    sb.append((char) c);
                    continue;
                }

                // Is the current char the term point,
                // If so we'll try to decode the sequence
                if (collectEntity && (char) c == ';')
                {
                    sb.append(';');
                    // Only the five entities in the map are decoded, and the match is
                    // case-sensitive. "&nbsp;" or "&#39;" are written back exactly as read.
                    String decodeEntity = (String) ENTITY_TO_SYMBOL_MAP.get(sb.toString());
                    if (decodeEntity == null)
                    {
                        // not a known entity, write out what we have
                        writer.write(sb.toString());

                    }
                    else
                    {
                        // Write out the result
                        writer.write(decodeEntity);
                    }
                    collectEntity = false;
                    sb.delete(0, sb.length());
                    continue;
                }

                // Whitespace ends the sequence, so it was not an entity
                if (collectEntity && Character.isWhitespace((char) c))
                {
                    // Whitespace ends the candidate and flushes it as plain text. For example, "a
                    // & b" stays unchanged.
                    writer.write(sb.toString());
                    writer.write((char) c);
                    collectEntity = false;
                    sb.delete(0, sb.length());
                    continue;
                }

                if (collectEntity)
                {

                    // We are still collecting characters that
                    // we think could be a valid entity
                    sb.append((char) c);
                    continue;
                }

                // write it out
                if (!collectEntity)
                {
                    // Characters outside a candidate pass through unchanged.
                    writer.write(c);
                }

            }

            // write out an unterminated sequence at the end of the input
            writer.write(sb.toString());

            writer.close();//free it
            reader.close();

        }
        catch (IOException ex)
        {
            throw new RuntimeException("cannot encode string " + str);
        }
        return writer.toString();
    }

}
