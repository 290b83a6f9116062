/*
 * Turns a list of string components into a Novus content item, choosing the item constructor by
 * list size. It gives the superclass a six-component maximum, the Novus database name and its
 * report style sheet name.
 */
package com.rendatra.codes.utilities.verification;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Novus implementation of {@link VerificationCompare}.
 *
 * @see VerificationCompare
 * @see CodesNovusVerificationContentItem
 */
public class CodesNovusVerificationCompare extends VerificationCompare
{

    /** Logger */
    private static final Logger LOG =
            Logger.getLogger(CodesNovusVerificationCompare.class);

    /**
     * Four components (MAX_COMPONENTS - 2) and five (MAX_COMPONENTS - 1) select the shorter
     * constructors below, so changing this value shifts those cases.
     */
    private static final int MAX_COMPONENTS = 6;

    private static final String DATA_SOURCE_STYLE_SHEET =
            "novusValidationReportStyleSheet";

    private static final String DATA_BASE = "Novus";

    /**
     * No arg constructor
     */
    public CodesNovusVerificationCompare()
    {
        super(MAX_COMPONENTS, DATA_BASE, DATA_SOURCE_STYLE_SHEET);
    }

    /**
     * Each element is cast to String, so a non-String element throws ClassCastException.
     */
    public VerificationContentItem createVerificationContentItem(final List components)
    {
        final int listSize = components.size();

        if (LOG.isDebugEnabled())
        {
            LOG.debug("listSize: [" + listSize + "]");
        }
        final VerificationContentItem contentItem;
        // Four components are uuid, version, hid and keyword, with the keyword value left empty.
        if (listSize == (MAX_COMPONENTS - 2))
        {
            contentItem =
                    new CodesNovusVerificationContentItem((String) components.get(0),
                                                          (String) components.get(1),
                                                          (String) components.get(2),
                                                          (String) components.get(3));
        }
        else if (listSize == (MAX_COMPONENTS - 1))
        {
            // Five components are uuid, version, hid, keyword name and keyword value; a null value
            // makes the item constructor throw IllegalArgumentException.
            contentItem =
                    new CodesNovusVerificationContentItem((String) components.get(0),
                                                          (String) components.get(1),
                                                          (String) components.get(2),
                                                          (String) components.get(3),
                                                          (String) components.get(4));
        }
        else
        {
            // Every other size lands here and reads indexes 0 to 5 as uuid, volume sequence,
            // version, hid, keyword name and keyword value. A list of three or fewer throws
            // IndexOutOfBoundsException, and elements past the sixth are ignored.
            contentItem =
                    new CodesNovusVerificationContentItem((String) components.get(0),
                                                          (String) components.get(1),
                                                          (String) components.get(2),
                                                          (String) components.get(3),
                                                          (String) components.get(4),
                                                          (String) components.get(5));
        }
        return contentItem;
    }
}
