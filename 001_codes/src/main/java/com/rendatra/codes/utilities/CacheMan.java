package com.rendatra.codes.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * CacheMan is a convenience class that is used to cache values together with an expiry time.
 */
public final class CacheMan
{

    private static final Logger LOG = Logger.getLogger(CacheMan.class);

    /**
     * Internal hash.  
     * 
     */
    private static Hashtable myCache;

    /**
     * Cache is ready?
     * 
     */
    private static boolean aStartupFlag = false;

    /**
     * Default expiry parameter.
     * 
     */
    private static int defaultExpireSecs;

    /**
     * Default constructor
     * 
     */
    private CacheMan()
    {

    }

    /**
     * Return cached object expiry time.
     * 
     * @return String
     */
    public static String getExpireTime(String parameterMaskedQuery)
    {
        // This reports the stored expiry even when that time has already passed. "No Entry" is
        // returned only when the key is absent.
        checkCache();
        Object dp = myCache.get(normalize(parameterMaskedQuery));
        if (dp != null)
        {
            return ((CacheManEntry) dp).getExpireTime();
        }
        else
        {
            return "No Entry";
        }

    }

    /**
     * Get the previously cached value, or null if it was not cached or if it expired.  Expired values
     * are automatically removed from the cache.
     * 
     * <pre>
     * Object result = CacheMan.getResult(myQuery);
     * if (result == null) {
     *     &nbsp; // Cached value wasn't found, so execute the query.
     * }
     * </pre>
     * 
     * @return cached object: 'null' if not present or expired
     */
    public static synchronized Object getResult(String parameterMaskedQuery)
    {

        checkCache();

        // Keys are normalized, so "a\tb " and "a b" hit the same entry. A null query throws
        // NullPointerException inside normalize.
        Object dp = myCache.get(normalize(parameterMaskedQuery));

        if (dp != null)
        {
            CacheManEntry cm = (CacheManEntry) dp;

            if (cm.hasExpired())
            {
                // The expired entry is removed under the same normalized key as the lookup, so it
                // does not linger in the table.
                myCache.remove(normalize(parameterMaskedQuery));
                return null;
            }
            else
            {

                return cm.getObject();

            }
        }
        return null;
    }

    /**
     * Return the (possibly expired) cached object.
     * 
     * <pre>
     * Object result = CacheMan.getResult(myQuery);
     * if (result == null) {
     *    Object result = CacheMan.getResultAlways(myQuery); 
     * }
     * </pre>
     * 
     * @param parameterMaskedQuery
     * @return Object: 'null' if not present
     */
    public static Object getResultAlways(String parameterMaskedQuery)
    {
        checkCache();
        Object dp = myCache.get(normalize(parameterMaskedQuery));

        // This ignores expiry and never removes anything, so it can return values that getResult
        // would discard.
        if (dp == null)
            return null;
        else
            return ((CacheManEntry) dp).getObject();
    }

    /**
     * Returns a set of keys within the cached object.
     * 
     * @return Enumeration
     */
    public static Enumeration keys()
    {
        checkCache();
        return myCache.keys();

    }

    /**
     * Purge the hashtable.
     * <p/>
     * return boolean
     */
    public static boolean purge()
    {
        checkCache();
        myCache.clear();
        return true;
    }

    /**
     * Purge the given keys from the hashtable.
     * <p/>
     * return the remaining keys
     */
    public static Enumeration purgeSelected(Vector keys)
    {
        checkCache();
        int max = keys.size();
        for (int i = 0; i < max; i++)
        {
            try
            {
                // Each key is normalized the same way as on put. A non-String element throws
                // ClassCastException, which is logged, and the remaining keys are still processed.
                myCache.remove(CacheMan.normalize((String) keys.get(i)));
            }
            catch (Exception ex)
            {
                LOG.error("purgeSelected failed ", ex);
            }
        }

        // These are the keys left after the removals.
        return myCache.keys();

    }

    /**
     * Put the results into the cache.
     * 
     * @param parameterMaskedQuery The query that was executed
     * @param result the results
     * @param expireSecs Seconds until this query's results should expire
     * 
     */
    public static synchronized void putResult(String parameterMaskedQuery, Object result, int expireSecs)
    {
        checkCache();

        // CacheManEntry is an inner class, so it needs an enclosing instance. A throwaway CacheMan
        // supplies it and is not kept.
        CacheMan cm = new CacheMan();
        myCache.put(normalize(parameterMaskedQuery), cm.new CacheManEntry(result, expireSecs));
    }

    /**
     * Put the results into the cache with the default expiry.
     * 
     * @param parameterMaskedQuery The query that was executed
     * @param result the results
     * 
     */
    public static synchronized void putResult(String parameterMaskedQuery, Object result)
    {

        // The default expiry is 3600 seconds (one hour), set in checkCache.
        putResult(parameterMaskedQuery, result, defaultExpireSecs);

    }

    /**
     * Return the current number of entries in the cache
     * @return int 
     */

    public static int size()
    {
        checkCache();

        return myCache.size();

    }

    /**
     * Check to see if the cache has been started yet.
     */
    private static synchronized void checkCache()
    {

        // The table is created lazily on first use, with an initial capacity of 1000. This method
        // is synchronized, so only one table is ever created.
        if (aStartupFlag == false)
        {
            myCache = new Hashtable(1000);

            aStartupFlag = true;

            // default limit to one hour (in seconds)
            defaultExpireSecs = 60 * 60;
        }

    }

    /**
     * Replace all tabs with spaces and remove leading and trailing whitespace
     * for search consistency
     * @param inQuery
     * @return String
     */
    static private String normalize(String inQuery)
    {
        // replace tabs with spaces: tabs are always translated to spaces
        return inQuery.replace('\t', ' ').trim();

    }

    /**
     * Private class that handles each entry and its expiration time.
     * 
     *
     */
    private class CacheManEntry
    {
        private final Object aEntryObject;

        private final Calendar aExpireTime;

        /** Creates a new entry that expires after the given number of seconds. */
        public CacheManEntry(final Object inObject, final int inExpireSecs)
        {

            aEntryObject = inObject;

            // Expiry is counted from creation time. With 3600, the entry expires one hour after
            // putResult. A negative value makes it already expired.
            Calendar tmpDate = Calendar.getInstance();

            tmpDate.add(Calendar.SECOND, inExpireSecs);

            aExpireTime = tmpDate;

        }

        /**
         * Return an entry's expiration time.
         * 
         * @return the formatted expiration time
         */
        public String getExpireTime()
        {

            // A fresh formatter per call keeps it unshared; SimpleDateFormat instances are not
            // thread-safe. The pattern uses a 12-hour clock with an AM/PM marker.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

            return formatter.format(aExpireTime.getTime());

        }

        /**
         * Return an entry's cached object.
         * 
         * @return the cached object
         */
        public Object getObject()
        {

            return aEntryObject;

        }

        /**
         * Check whether this entry has expired.
         * 
         * @return true if the expiration time has passed
         */
        public boolean hasExpired()
        {
            // The comparison is strict, so an entry still counts as valid at exactly its expiry
            // instant.
            return Calendar.getInstance().after(aExpireTime);
        }

    }
}
