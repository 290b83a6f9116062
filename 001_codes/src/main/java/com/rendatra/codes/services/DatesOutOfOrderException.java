package com.rendatra.codes.services;

import java.util.Date;

// --------------------------------------------------------------------------------
/**
 *
 * Class DatesOutOfOrderException.<br>
 *
 */
public class DatesOutOfOrderException
    extends ServiceException
	{
	/**
	 * Each of the three dates stays null until its setter is called. The getters report null as an
	 * empty string.
	 */
	private Date newStartDate;

	private Date existingStartDate;

	private Date existingEndDate;

	/**
	 * Creates a new DatesOutOfOrderException object.
	 */
	public DatesOutOfOrderException()
		{
		// Explicit nulls keep every constructor alike. The getters treat null as "not set".
		newStartDate = null;
		existingStartDate = null;
		existingEndDate = null;
		}

	/**
     * Creates a new DatesOutOfOrderException object.
     *
     * @param string Reason the exception occurred.
     */
    public DatesOutOfOrderException(String string)
    	{
    	super(string);
    	newStartDate = null;
    	existingStartDate = null;
    	existingEndDate = null;
    	}

	/**
     * Creates a new DatesOutOfOrderException object.
     *
     * @param t The cause of this exception.
     */
    public DatesOutOfOrderException(Throwable t)
    	{
    	super(t);
    	newStartDate = null;
    	existingStartDate = null;
    	existingEndDate = null;
    	}

	/**
     * Creates a new DatesOutOfOrderException object.
     *
     * @param string Reason the exception occurred.
     * @param t The pertinent exception that is to be passed to Codes for
     *         processing.
     */
    public DatesOutOfOrderException(String string, Throwable t)
    	{
    	super(string, t);
    	newStartDate = null;
    	existingStartDate = null;
    	existingEndDate = null;
    	}

    /**
     * @param date the existing end date
     */
    public void setExistingEndDate(Date date)
    	{
    	// The Date is stored by reference. A caller that changes the Date afterwards changes what
    	// this exception reports.
    	this.existingEndDate = date;
    	}

    /**
     * @return the existing end date as a string, or an empty string if not set
     */
    public String getExistingEndDate()
    	{
    	// This returns an empty string rather than null, so it can go straight into a message.
    	// Date.toString uses the JVM default time zone, not a fixed format.
    	return (existingEndDate == null) ? "" : existingEndDate.toString();
    	}

    /**
     * @param date the existing start date
     */
    public void setExistingStartDate(Date date)
    	{
    	this.existingStartDate = date;
    	}

    /**
     * @return the existing start date as a string, or an empty string if not set
     */
    public String getExistingStartDate()
    	{
    	return (existingStartDate == null) ? "" : existingStartDate.toString();
    	}

    /**
     * @param date the new start date
     */
    public void setNewStartDate(Date date)
    	{
    	this.newStartDate = date;
    	}

    /**
     * @return the new start date as a string, or an empty string if not set
     */
    public String getNewStartDate()
    	{
    	return (newStartDate == null) ? "" : newStartDate.toString();
    	}
	}
