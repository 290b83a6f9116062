package com.rendatra.codes.utilities;

/**
 * Stateless statistics gatherer interface. When a stateless stats gatherer is called, 
 * runtime parameters must be passed to the <code>record()</code> method. 
 *
 */
public interface StatelessStatisticsGatherer {
	/**
	 * Record the values passed up in the form of an instance of <code>StatelessStatisticsGathererRequest</code>.
	 * 
	 * @param ssReq values to record.
	 */
	public void record(StatelessStatisticsGathererRequest ssReq);
	
	/**
	 * Counts the passed up event as having taken place the specified number of times. 
	 * 
	 * @param event name of the event.
	 * @param events number of events that took place.
	 * @param errors number of errors encountered during the event.
	 */
	public void record(String event, int events, int errors);
	
	/**
	 * Used to track process times for specific events. Caller provides beginning and ending time in terms 
	 * of java long integers returned by e.g., System.currentTimeMillis(). 
	 * 
	 * @param event name of the event to track times for.
	 * @param startDate when the timer started, in milliseconds.
	 * @param endDate when the timer finished, in milliseconds.
	 */
	public void record(String event, long startDate, long endDate);
}
