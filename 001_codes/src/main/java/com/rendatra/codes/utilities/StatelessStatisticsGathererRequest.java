package com.rendatra.codes.utilities;

import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class is used to communicate with the stateless statistics gatherer. Use an instance of this class to
 * send parameters to the stats gathering system.
 *
 */
public class StatelessStatisticsGathererRequest {

	/** stats value. */
	private String eventName;
	
	/** stats value. */
	private String jobId;
	
	/** stats value. */
	private String jurisdiction;
	
	/** stats value. */
	private String contentSet;
	
	/** stats value. */
	private String userId;
	
	/** stats value. */
	private String releaseNumber;
	
	/** stats value. */
	private long startDate;
	
	/** stats value. */
	private long endDate;
	
	/** stats value. */
	private long processingTime;
	
	/** stats value. */
	private long waitTime;
	
	/** stats value. */
	private int errorCode;
	
	/** stats value. */
	private int totalErrors;
	
	/** stats value. */
	private int totalTransactions;
	
	/** stats value. */
	private Map eventDetails;
	
	/**
	  * Set the contentSet.
	  * @param contentSet The contentSet to set.
	  */
	 public void setContentSet(String contentSet) {
	       this.contentSet = contentSet;
	 }
	 /**
	   * Get the contentSet.
	   * @return Returns the contentSet.
	   */
	  public String getContentSet() {
	        return contentSet;
	  }
	
	/**
	 * Set the endDate.
	 * @param endDate The endDate to set.
	 */
	public void setEndDate(long endDate) {
	      this.endDate = endDate;
	}
	/**
	  * Get the endDate.
	  * @return Returns the endDate.
	  */
	 public long getEndDate() {
	       return endDate;
	 }

	 /**
	  * Set the errorCode.
	  * @param errorCode The errorCode to set.
	  */
	 public void setErrorCode(int errorCode) {
	       this.errorCode = errorCode;
	 }
	/**
	* Get the errorCode.
	* @return Returns the errorCode.
	*/
	public int getErrorCode() {
	      return errorCode;
	}

	/**
	 * Set the eventDetails.
	 * @param eventDetails The eventDetails to set.
	*/
	public void setEventDetails(Map eventDetails) {
	      // The map is stored by reference, so later changes made by the caller show up in equals,
	      // hashCode and toString.
	      this.eventDetails = eventDetails;
	}
	/**
	 * Get the eventDetails.
	 * @return Returns the eventDetails.
	*/
	public Map getEventDetails() {
	     return eventDetails;
	}

	/**
	 * Set the eventName.
	 * @param eventName The eventName to set.
	*/
	public void setEventName(String eventName) {
	      this.eventName = eventName;
	}
	/**
	* Get the eventName.
	* @return Returns the eventName.
	*/
	public String getEventName() {
	     return eventName;
	}
	
	/**
	 * Set the jobId.
	 * @param jobId The jobId to set.
	*/
	public void setJobId(String jobId) {
	      this.jobId = jobId;
	}
	/**
	* Get the jobId.
	* @return Returns the jobId.
	*/
	public String getJobId() {
	     return jobId;
	}
	/**
	 * Set the jurisdiction.
	 * @param jurisdiction The jurisdiction to set.
	*/
	public void setJurisdiction(String jurisdiction) {
      this.jurisdiction = jurisdiction;
	}
	/**
	 * Get the jurisdiction.
	 * @return Returns the jurisdiction.
	*/
	public String getJurisdiction() {
	   return jurisdiction;
	}
	/**
	 * Set the processingTime.
	 * @param processingTime The processingTime to set.
	*/
	public void setProcessingTime(long processingTime) {
     this.processingTime = processingTime;
	}
	/**
	 * Get the processingTime.
	 * @return Returns the processingTime.
	*/
	public long getProcessingTime() {
	   return processingTime;
	}

	/**
	 * Set the releaseNumber.
	 * @param releaseNumber The releaseNumber to set.
	*/
	public void setReleaseNumber(String releaseNumber) {
     this.releaseNumber = releaseNumber;
	}
	/**
	 * Get the releaseNumber.
	 * @return Returns the releaseNumber.
	*/
	public String getReleaseNumber() {
	   return releaseNumber;
	}
	/**
	 * Set the startDate.
	 * @param startDate The startDate to set.
	*/
	public void setStartDate(long startDate) {
     this.startDate = startDate;
	}
	/**
	 * Get the startDate.
	 * @return Returns the startDate.
	*/
	public long getStartDate() {
	   return startDate;
	}
	/**
	 * Set the totalErrors.
	 * @param totalErrors The totalErrors to set.
	*/
	public void setTotalErrors(int totalErrors) {
     this.totalErrors = totalErrors;
	}
	/**
	 * Get the totalErrors.
	 * @return Returns the totalErrors.
	*/
	public int getTotalErrors() {
	   return totalErrors;
	}
	/**
	 * Set the totalTransactions.
	 * @param totalTransactions The totalTransactions to set.
	*/
	public void setTotalTransactions(int totalTransactions) {
     this.totalTransactions = totalTransactions;
	}
	/**
	 * Get the totalTransactions.
	 * @return Returns the totalTransactions.
	*/
	public int getTotalTransactions() {
	   return totalTransactions;
	}
	
	/**
	 * Set the userId.
	 * @param userId The userId to set.
	*/
	public void setUserId(String userId) {
     this.userId = userId;
	}
	/**
	 * Get the userId.
	 * @return Returns the userId.
	*/
	public String getUserId() {
	   return userId;
	}
	/**
	 * Set the waitTime.
	 * @param waitTime The waitTime to set.
	*/
	public void setWaitTime(long waitTime) {
     this.waitTime = waitTime;
	}
	/**
	 * Get the waitTime.
	 * @return Returns the waitTime.
	*/
	public long getWaitTime() {
	   return waitTime;
	}
	
	/* 
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		boolean isObjEqual = false;
		
		// instanceof is false for null, so equals(null) returns false without a separate check.
		if(obj instanceof StatelessStatisticsGathererRequest)
		{
			StatelessStatisticsGathererRequest r = (StatelessStatisticsGathererRequest)obj;
			// Every field appended here must also be appended in hashCode, or equal requests could
			// hash differently and misbehave in hash-based collections.
			EqualsBuilder eb = new EqualsBuilder();
            eb.append(eventName, r.eventName);
            eb.append(jobId, r.jobId);
            eb.append(jurisdiction, r.jurisdiction);
            eb.append(contentSet, r.contentSet);
            eb.append(userId, r.userId);
            eb.append(releaseNumber, r.releaseNumber);
            // Primitive fields default to 0 and string fields to null, so two fresh requests with
            // no setters called compare equal.
            eb.append(startDate, r.startDate);
            eb.append(endDate, r.endDate);
            eb.append(processingTime, r.processingTime);
            eb.append(waitTime, r.waitTime);
            eb.append(errorCode, r.errorCode);      
            eb.append(totalErrors, r.totalErrors);
            eb.append(totalTransactions, r.totalTransactions);
            // The maps are compared with the map's own equals, so distinct maps holding the same
            // entries count as equal.
            eb.append(eventDetails, r.eventDetails);
			
			isObjEqual = eb.isEquals();
		}
		
		return isObjEqual;
	}
	
	/* 
	 * @see java.lang.Object#hashCode()
	 * @return int
	 */
	public int hashCode()
	{
		// Uses the same fields as equals, so equal requests always give the same hash. Changing a
		// field after the request is stored as a set member or map key changes its hash.
		HashCodeBuilder b = new HashCodeBuilder();
        b.append(eventName);
        b.append(jobId);
        b.append(jurisdiction);
        b.append(contentSet);
        b.append(userId);
        b.append(releaseNumber);
        b.append(startDate);
        b.append(endDate);
        b.append(processingTime);
        b.append(waitTime);
        b.append(errorCode);
        b.append(totalErrors);
        b.append(totalTransactions);
        b.append(eventDetails);
		return b.toHashCode();
	}
	
	/* 
	 * @see java.lang.Object#toString()
	 * @return String
	*/
	public String toString()
	{
		// The commons class is named in full because a ToStringBuilder in this package would
		// otherwise be picked up by the simple name.
		org.apache.commons.lang.builder.ToStringBuilder b = new org.apache.commons.lang.builder.ToStringBuilder(this);

        // Values are appended without field names, so the output can only be read by this order;
        // keep it in step with any field changes.
        b.append(eventName);
        b.append(jobId);
        b.append(jurisdiction);
        b.append(contentSet);
        b.append(userId);
        b.append(releaseNumber);
        b.append(startDate);
        b.append(endDate);
        b.append(processingTime);
        b.append(waitTime);
        b.append(errorCode);
        b.append(totalErrors);
        b.append(totalTransactions);
        b.append(eventDetails);
		return b.toString();
	}
}
