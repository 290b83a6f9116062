/*
 * Maps a seven-element component list onto a Westlaw content item. It passes the superclass the
 * seven-component maximum, the Westlaw database name and the detail style sheet name.
 */
package com.rendatra.codes.utilities.verification;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Westlaw implementation of {@link VerificationCompare}.
 *
 * @see VerificationCompare
 * @see CodesWestlawVerificationContentItem
 */
public class CodesWestlawVerificationCompare extends VerificationCompare
{
    /** Logger */
    private static final Logger LOG =
            Logger.getLogger(CodesWestlawVerificationCompare.class);

    private static final int MAX_COMPONENTS = 7;

    private static final String DATA_SOURCE_STYLE_SHEET =
            "westlawValidationReportDetailStyleSheet";

    private static final String DATA_BASE = "Westlaw";

    /** No arg constructor */
    public CodesWestlawVerificationCompare()
    {
        super(MAX_COMPONENTS, DATA_BASE, DATA_SOURCE_STYLE_SHEET);
    }

    public VerificationContentItem createVerificationContentItem(final List components)
    {

        // Always reads indexes 0 to 6 as uuid, volume, version, docnum, hid, keyword name and
        // keyword value, each cast to String. A shorter list throws IndexOutOfBoundsException, and
        // further elements are ignored.
        return new CodesWestlawVerificationContentItem((String) components.get(0),
                                                     (String) components.get(1),
                                                     (String) components.get(2),
                                                     (String) components.get(3),
                                                     (String) components.get(4),
                                                     (String) components.get(5),
                                                     (String) components.get(6));
    }
}
