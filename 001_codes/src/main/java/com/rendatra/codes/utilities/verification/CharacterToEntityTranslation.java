/*
 * Loads a character-to-entity lookup table from a whitespace-separated file under the
 * configuration directory when an instance is built, then rewrites strings through translate.
 * translate sends non-ASCII characters, angle brackets, quotes and an ampersand followed by a
 * space to lookup, which builds the table key from the code point.
 */
package com.rendatra.codes.utilities.verification;

import com.rendatra.codes.platform.CodesEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
* Translates characters into entities, using a lookup table read from the
* configuration directory. Non-ASCII characters and the characters
* <code>&lt; &gt; " '</code> are replaced by their table entry.
*/
public class CharacterToEntityTranslation {

    private static final Logger LOG =
            Logger.getLogger(CharacterToEntityTranslation.class);
    private static final String TRANSLATION_MAPPINGS =
            "com/rendatra/codes/services/publishing/validations/" +
            "ValidationReportsCharacterTranslations.txt";

    /** Contains the lookup table */
    private final Map lookUpTable = new HashMap();

    /**
     * Constructs this class.
     */
    public CharacterToEntityTranslation() {
        // The table is loaded eagerly, so a missing or malformed file makes construction fail.
        init();
    }

    private void init() {
        final File characterTranslationFile = new File(CodesEnvironment.getConfigurationDirectoryName()
                + "/" + TRANSLATION_MAPPINGS);
        try (final BufferedReader br = new BufferedReader(new FileReader(characterTranslationFile))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                // Each line is split on whitespace: the first token is the key, in the x-plus-hex
                // form lookup builds, and the second is the replacement. Extra tokens are ignored,
                // a later duplicate key overwrites an earlier one, and a blank or one-token line
                // throws NoSuchElementException.
                final StringTokenizer st = new StringTokenizer(line);
                String hex = (String) st.nextElement();
                String percentSn = (String) st.nextElement();
                lookUpTable.put(hex, percentSn);
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is rethrown unchecked carrying only the
            // message.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns the translated result from a string.
     * 
     * @param originalString the original string
     * @return <code>String</code> the translated value.
     */
    public String translate(String originalString)
            throws IOException {
        StringBuffer result = new StringBuffer();
        StringReader stringReader = new StringReader(originalString);
        int i = -1;
        while ((i = stringReader.read()) > -1) {
            // An ampersand is replaced only when a space follows: "a & b" yields a, space,
            // lookup('&'), space, b. The character read ahead then goes through the check below,
            // so it is not lost; at end of input it is -1 and nothing is added.
            if (i == '&') {
                int j = stringReader.read();
                if (j == 32) { // space
                    result.append(lookup(i));
                } else {
                    result.append((char) i);
                }
                i = j;
            }
            if (i > ((int) '\u007f') || i == '<' || i == '>' || i == '\"'
                    || i == '\'') {
                result.append(lookup(i));
            } else if (i != -1) {
                result.append((char) i);
            }
        }
        return result.toString();
    }

    /**
     * Key is x plus the uppercase hex of the char, e.g. 0xE9 gives xE9 and '<' gives x3C; an
     * absent key returns [UNKNOWN xE9].
     */
    private String lookup(int c) {
        StringBuffer key = null;
        key = new StringBuffer();
        key.append('x');
        key.append(Integer.toHexString(c).toUpperCase());
        String result;
        if (lookUpTable.containsKey(key.toString())) {
            result = (String) lookUpTable.get(key.toString());
        } else {
            result = "[UNKNOWN " + key.toString() + "]";
            if (LOG.isDebugEnabled()) {
                LOG.debug("HEX character not in file:\n  " + result);
            }
        }
        return result;
    }
}
