package com.rendatra.codes.utilities.stream;

import java.util.Map;

public abstract class AbstractMapper implements Mapper {

    public AbstractMapper() {
        super();
    }

    /**
     * Convert an ascii or unicode number to a named entity.
     *
     * @param entCode
     *            the unicode of the char to be converted.
     * @param mappings
     *            The mappings to use.
     *
     * @return the entity name or number.
     */
    public String convertNumberToName(final int entCode, final Map mappings) {

        final StringBuffer entityName = new StringBuffer();

        // Codes 0 to 127 pass through as the character itself. Higher codes become "&name;" from
        // mappings, or "&#code;" when unmapped, e.g. 233 with no mapping gives "&#233;". Mapping
        // keys must be Integer objects.
        if (entCode > 127) {
            final Integer key = Integer.valueOf(entCode);

            entityName.append("&");
            final String tempName = (String) mappings.get(key);

            if (tempName == null) {
                entityName.append('#').append(entCode);
            } else {
                entityName.append(tempName);
            }

            entityName.append(";");
        } else {
            entityName.append((char) entCode);
        }

        return entityName.toString();
    }

}
