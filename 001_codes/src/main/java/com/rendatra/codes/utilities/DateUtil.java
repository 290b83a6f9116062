package com.rendatra.codes.utilities;

import java.util.Date;

/**
 * Various date utilities methods.  Remember that date collation
 * depends on the value of the date's ' getTime'.
 * 
 *
 */
public final class DateUtil
{

    /**
     * Private constructor.
     */
    private DateUtil()
    {
        // Don't allow instantiation.
    }

    /**
     * Check if a date is after an other date.  If the first date is not set, and
     * the second date is, then we return true.  If the second date is not set, and the
     * first date is, return false.
     * 
     * @param date1 a date
     * @param date2 an other date.
     * @return boolean true if date1 is after date2.
     */
    public static boolean isAfter(Date date1, Date date2)
    {
        boolean condition;

        condition = false;

        // Two null dates give false.
        if (date1 == null && date2 == null)
        {
            condition = false;
        }
        else if (date1 == null && date2 != null)
        {

            condition = true;
        }
        else if (date1 != null && date2 == null)
        {
            condition = false;
        }
        else
        {
            // The comparison is strict, so equal dates give false.
            condition = date1.after(date2);
        }

        return condition;
    }

    /**
     * Check if a date is before an other date.  If the first date is not set, and
     * the second date is, then we return true.  If the second date is not set, and the
     * first date is, return false.
     * 
     * @param date1 a date
     * @param date2 an other date.
     * @return boolean true if date1 is before date2.
     */
    public static boolean isBefore(Date date1, Date date2)
    {
        boolean condition = false;

        if (date1 == null && date2 == null)
        {
            condition = false;
        }
        else if (date1 == null && date2 != null)
        {

            // As in isAfter, a null first date with a set second date gives true. For that pair
            // both methods return true.
            condition = true;
        }
        else if (date1 != null && date2 == null)
        {
            condition = false;
        }
        else
        {
            condition = date1.before(date2);
        }

        return condition;
    }

    /**
     * Check to see if a certain date is in a range.
     * @param date The date to check
     * @param begin The begin date (on or after condition)
     * @param end The end date (on or before condition)
     * @return boolean
     */
    public static boolean inRange(Date date, Date begin, Date end)
    {
        boolean result;

        if (date == null)
        {
            throw new IllegalArgumentException("date cannot be null.");
        }

        result = false;

        // Both bounds null means the range is unbounded, and every date matches.
        if (begin == null && end == null)
        {
            // Range that extends to infinity.
            result = true;
        }

        // Check for infinite begin range, check for on or before end date.
        if (result == false && begin == null)
        {
            // The end bound is inclusive: a date equal to end is in range.
            result = (date.compareTo(end) <= 0);
        }
        else if (result == false && end == null)
        {
            // Other end of the range is infinite.
            result = (date.compareTo(begin) >= 0);
        }
        else if (result == false)
        {
            // Both bounds are inclusive. If begin is after end, no date is in range.
            result = ((date.compareTo(end) <= 0) && (date.compareTo(begin) >= 0));
        }

        return result;
    }

}
