package com.rendatra.codes.utilities;

/**
 * <code>Timer</code> used to time events.
 *
 */
public class Timer {
    /** the starting time in milliseconds. */
    private long startTime = 0L;
    
    /**
     * ctor.
     */
    public Timer()
    {
	    // Timing starts when the object is built, and reset() moves the start to now.
	    this.startTime = getCurrentTime();
    }

    /**
     * Gets the current time in milliseconds.
     * @return the current time in milliseconds. 
     */
    public static long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Gets the number of milliseconds elapsed since startTime.
     * @return the number of milliseconds elapsed since startTime. 
     */    
    public long getElapsedTime()
    {
        // This uses wall-clock time, so a change to the system clock while timing can make the
        // result jump or go negative.
        return (getCurrentTime() - startTime);
    }
         
    /**
     * Allow for easy calculation of elapsed time in days.
     * @param startTime start time.
     * @return the elapsed time in days.
     */
    public static float elapsedTimeDays(long startTime)
    {
    	// A day has 86400000 ms (24*60*60*1000). A float keeps about seven significant digits, so
    	// fine detail is lost over long spans.
    	return elapsedTimeMillis(startTime) / 86400000.0f;
    }

    /**
     * Allow for easy calculation of elapsed time in hours.
     * @param startTime start time.
     * @return the elapsed time in hours.
     */
    public static float elapsedTimeHours(long startTime)
    {
    	// An hour has 3600000 ms (60*60*1000).
    	return elapsedTimeMillis(startTime) / 3600000.0f;
    }

    /**
     * Allow for easy calculation of elapsed time in milliseconds.
     * @param startTime start time
     * @return the elapsed time in milliseconds.
     */
    public static long elapsedTimeMillis(long startTime)
    {
        return System.currentTimeMillis() - startTime;
    }
    
    /**
     * Allow for easy calculation of elapsed time in minutes.
     * @param startTime start time
     * @return the elapsed time in minutes.
     */
    public static float elapsedTimeMinutes(long startTime)
    {
    	// A minute has 60000 ms, so 90000 elapsed ms gives 1.5.
    	return elapsedTimeMillis(startTime)/60000.0f;
    }
    
    /**
     * Allow for easy calculation of elapsed time in seconds.
     * @param startTime start time
     * @return the elapsed time in seconds.
     */
    public static float elapsedTimeSeconds(long startTime)
    {
    	return elapsedTimeMillis(startTime) / 1000.0f;
    }
        
    /**
     * Reset the datum to the current time.
     */
    public void reset()
    {
        startTime = getCurrentTime();
    }	
}
