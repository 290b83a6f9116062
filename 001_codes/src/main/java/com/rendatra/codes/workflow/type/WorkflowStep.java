/*
 * Holds the text attributes of one workflow step and renders them as an XML Step element.
 * WorkflowDetails in this package writes each step as ten tab-separated tokens and reads them back
 * through these setters. On reading, it turns each literal "null" token into an empty string, so
 * steps parsed that way carry no null fields. WorkflowDetails.getCurrentStatus reads getStatus
 * when exactly one current step is held.
 */
package com.rendatra.codes.workflow.type;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * WorkflowStep.java
 * 
 * This class represents a Workflow step object
 * 
 */
public class WorkflowStep {

	private static final Logger LOG = Logger.getLogger(WorkflowStep.class);

	/**
	 * Each field is null until its setter runs; WorkflowDetails writes "null" for a null or empty
	 * value when it tokenizes a step.
	 */
	private String owner;
	private String caller;
	private String action;
	private String name;
	private String id;
	private String status;
	private String prevStepIds;
	private String startDate;
	private String finishDate;
	private String elapsedTime;

	public WorkflowStep() {
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getCaller() {
		return caller;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}

	public void setPrevStepIds(String prevStepIds) {
		this.prevStepIds = prevStepIds;
	}

	public String getPrevStepIds() {
		return prevStepIds;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Writes child elements in a fixed order: Owner, Action, Name, Id, Status, PrevStepIds,
	 * StartDate, FinishDate, ElapsedTime. The caller field is not written. Each value goes through
	 * commons-lang escapeXml, so an owner of "a&b" becomes "a&amp;b". A null field gives null from
	 * escapeXml, which StringBuffer appends as the text "null".
	 */
	public String toXml() {
		LOG.debug(">>> toXml");

		StringBuffer xml = new StringBuffer();

		xml.append("<Step>");
		xml.append("<Owner>");
		xml.append(StringEscapeUtils.escapeXml(getOwner()));
		xml.append("</Owner>");
		xml.append("<Action>");
		xml.append(StringEscapeUtils.escapeXml(getAction()));
		xml.append("</Action>");
		xml.append("<Name>");
		xml.append(StringEscapeUtils.escapeXml(getName()));
		xml.append("</Name>");
		xml.append("<Id>");
		xml.append(StringEscapeUtils.escapeXml(getId()));
		xml.append("</Id>");
		xml.append("<Status>");
		xml.append(StringEscapeUtils.escapeXml(getStatus()));
		xml.append("</Status>");
		xml.append("<PrevStepIds>");
		xml.append(StringEscapeUtils.escapeXml(getPrevStepIds()));
		xml.append("</PrevStepIds>");
		xml.append("<StartDate>");
		xml.append(StringEscapeUtils.escapeXml(getStartDate()));
		xml.append("</StartDate>");
		xml.append("<FinishDate>");
		xml.append(StringEscapeUtils.escapeXml(getFinishDate()));
		xml.append("</FinishDate>");
		xml.append("<ElapsedTime>");
		xml.append(StringEscapeUtils.escapeXml(getElapsedTime()));
		xml.append("</ElapsedTime>");
		xml.append("</Step>");

		// The guard skips building the concatenated debug string when debug logging is off.
		if (LOG.isDebugEnabled())
			LOG.debug("<<< toXml: " + xml.toString());

		return xml.toString();
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
}
