package com.rendatra.codes.workflow.type;

import com.rendatra.codes.message.MessageException;
import com.rendatra.codes.message.WorkflowMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * WorkflowDetails.java
 * 
 * This class is a utility for Workflow Details.
 * 
 */
public class WorkflowDetails implements Serializable {
	/**
	 * Message property names; the step, action and property keys are combined with a suffix, for
	 * example ACTION_NAME + 0 gives "ActionName0" and CURRENT + STEP_COUNT gives
	 * "CurrentStepCount".
	 */
	private static final String HISTORY = "History";
	private static final String CURRENT = "Current";
	private static final String STEP_COUNT = "StepCount";
	private static final String ACTION_NAME = "ActionName";
	private static final String ACTION_ID = "ActionId";
	private static final String ACTION_COUNT = "ActionCount";
	private static final String PROPERTY_KEY = "PropertyKey";
	private static final String PROPERTY_VALUE = "PropertyValue";
	private static final String PROPERTY_COUNT = "PropertyCount";
	/**
	 * Ends every step field, including the last one. A field value that itself holds a tab would
	 * shift all later fields on reading.
	 */
	private static final String END_TOKEN = "\t";

	private static final Logger LOG = Logger
			.getLogger(WorkflowDetails.class);

	private String workflowId;
	private String workflowName;
	private List currentStepList = new ArrayList();
	private List historyStepList = new ArrayList();
	private List actionList = new ArrayList();
	private Map propertyMap = new HashMap();

	
	/**
	 * constructor
	 */
	public WorkflowDetails() {
	}
	
	/**
	 * constructor takes a workflow message and converts to a workflow details
	 * object.
	 * 
	 * @param message
	 *            the workflow message.
	 * @throws MessageException
	 */
	public WorkflowDetails(WorkflowMessage message) throws MessageException{
		LOG.debug(">>> WorkflowDetails");
		
		setWorkflowId(message.getWorkflowId());
		
		setWorkflowName(message.getWorkflowName());
		
		// Can throw the unchecked NoSuchElementException if a step string has fewer than ten
		// fields. A non-numeric ActionCount or PropertyCount throws NumberFormatException.
		fillStepsList(message, CURRENT);
		fillStepsList(message, HISTORY);
		fillActionList(message);
		fillPropertyMap(message);
		
		LOG.debug("<<< WorkflowDetails");
	}
	/**
	 * set actionList
	 * @param actionList
	 */
	public void setActionList(List actionList) {
		this.actionList = actionList;
	}
	/**
	 * get actionList
	 * @return actionList
	 */
	public List getActionList() {
		return actionList;
	}

	/**
	 * get the current status.
	 * @return the status string
	 */
	public String getCurrentStatus() {
		// Returns "" for a null or empty list and "Multiple" for more than one current step.
		// Otherwise it returns the single step's status, which may be null.
		String status = "";

		if (currentStepList != null && currentStepList.size() > 0) {
			WorkflowStep step = (WorkflowStep) currentStepList.get(0);

			if (currentStepList.size() > 1)
				status = "Multiple"; // multiple statuses
			else if (step != null)
				status = step.getStatus();
		}

		
		return status;
	}
	
	/**
	 * set the current step list
	 * @param currentStepList
	 */
	public void setCurrentStepList(List currentStepList) {
		this.currentStepList = currentStepList;
	}
	/**
	 * get the current step list
	 * @return currentStepList
	 */
	public List getCurrentStepList() {
		return currentStepList;
	}
	/**
	 * set the history step list
	 * @param historyStepList
	 */
	public void setHistoryStepList(List historyStepList) {
		this.historyStepList = historyStepList;
	}
	/**
	 * get the history step list
	 * @return historyStepList
	 */
	public List getHistoryStepList() {
		return historyStepList;
	}
	/**
	 * builds a work flow message from a work flow details object.
	 * @param message
	 * @return WorkflowMessage
	 * @throws MessageException
	 */
	public WorkflowMessage getMessage(WorkflowMessage message) throws MessageException 
	{
		// Writes into the message passed in and returns that same object rather than a new one.
		message.setWorkflowId(getWorkflowId());
		
		message.setWorkflowName(getWorkflowName());
				
		addSteps(message);
		addActions(message);
		addProperties(message);
		
		return message;
	}

	/**
	 * set property map
	 * @param propertyMap
	 */
	public void setPropertyMap(Map propertyMap) {
		this.propertyMap = propertyMap;
	}
	/**
	 * get property map
	 * @return the map.
	 */
	public Map getPropertyMap() {
		return propertyMap;
	}
	/**
	 * set the workflow id
	 * @param workflowId
	 */
	public final void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}
	/**
	 * get the workflow id
	 * @return Workflow id
	 */
	public String getWorkflowId() {
		return workflowId;
	}
	/**
	 * set the workflow name
	 * @param workflowName
	 */
	public final void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}
	/**
	 * get the workflow name
	 * @return workflowName
	 */
	public String getWorkflowName() {
		return workflowName;
	}
	/**
	 * add an action to the action list.
	 * @param action
	 */
	public void addActionToActionList(WorkflowAction action) {
		this.actionList.add(action);
	}
	/**
	 * add property to map.
	 * @param propertyKey
	 * @param propertyValue
	 */
	public void addPropertyToMap(String propertyKey, String propertyValue) {
		propertyMap.put(propertyKey, propertyValue);
	}
	/**
	 * add workflow step to current step list
	 * @param step
	 */
	public void addStepToCurrentStepList(WorkflowStep step) {
		currentStepList.add(step);
	}
	/**
	 * add workflow step to history step list
	 * @param step
	 */
	public void addStepToHistoryStepList(WorkflowStep step) {
		historyStepList.add(step);
	}
	/**
	 * builds tokenized string from string input
	 * if input is null or empty string ("") reset to "null"
	 * @param str
	 * @return String
	 */
	private String getTokenString(String str) {
		String returnStr;

		//clean up string.
		if (str == null || str.equals(""))
			returnStr = "null";
		else
			returnStr = str;

		return returnStr;
	}
	/**
	 * add workflow actions to workflow message
	 * @param message
	 * @throws MessageException
	 */
	private void addActions(WorkflowMessage message) throws MessageException {
		int i = 0;
		WorkflowAction action;
		Iterator actionIter = actionList.iterator();

		while (actionIter.hasNext()) {
			action = (WorkflowAction) actionIter.next();

			message.setPropertyValue(ACTION_NAME + i, action.getName());
			message.setPropertyValue(ACTION_ID + i, action.getActionId());

			i++;
		}

		// Written after the loop so it equals the last index plus one; with no actions it is "0".
		message.setPropertyValue(ACTION_COUNT, new Integer(i).toString());
	}
	/**
	 * add workflow properties to workflow message
	 * @param message
	 * @throws MessageException
	 */
	private void addProperties(WorkflowMessage message) throws MessageException {
		int i = 0;
		String key;
		String value;

		// HashMap order is unspecified, so the index given to each key can differ between calls.
		// Keys and values must be Strings or the casts fail.
		Iterator propertyKeyIter = propertyMap.keySet().iterator();

		while (propertyKeyIter.hasNext()) {
			key = (String) propertyKeyIter.next();
			value = (String) propertyMap.get(key);

			message.setPropertyValue(PROPERTY_KEY + i, key);
			message.setPropertyValue(PROPERTY_VALUE + i, value);

			i++;
		}

		message.setPropertyValue(PROPERTY_COUNT, new Integer(i).toString());
	}

	/**
	 * add workflow step information to the work flow message
	 * @param message
	 * @param stepCount
	 * @param stepIter
	 * @param messageStepPropName
	 * @return the current step count
	 * @throws MessageException
	 */
	private int addStepTypes(WorkflowMessage message, int stepCount,
			Iterator stepIter, String messageStepPropName)
			throws MessageException {
		WorkflowStep step;

		StringBuffer stepValue = new StringBuffer();

		while (stepIter.hasNext()) {
			step = (WorkflowStep) stepIter.next();

			// Ten fields per step, each followed by a tab. Two steps give twenty fields in one
			// string. The field order must match fillStepsList exactly.
			stepValue.append(getTokenString(step.getName()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getOwner()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getCaller()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getId()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getPrevStepIds()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getStartDate()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getFinishDate()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getElapsedTime()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getStatus()));
			stepValue.append(END_TOKEN);
			stepValue.append(getTokenString(step.getAction()));
			stepValue.append(END_TOKEN);

			stepCount++;
		}

		// An empty iterator still sets the property, to "".
		message.setPropertyValue(messageStepPropName, stepValue.toString());

		return stepCount;
	}
	/**
	 * add workflow steps to current and history steps to workflow message
	 * @param message
	 * @throws MessageException
	 */
	private void addSteps(WorkflowMessage message) throws MessageException {
		int stepCount = 0;
		
		// Current is always written, even when empty.
		stepCount = addStepTypes(message, stepCount, currentStepList
					.iterator(), CURRENT);

		message.setPropertyValue(CURRENT + STEP_COUNT, new Integer(stepCount)
				.toString());

		// Reset so the history count is not added to the current count.
		stepCount = 0;

		// With no history steps the History property is not set at all, but HistoryStepCount is
		// still written as "0".
		if (historyStepList.size() != 0)
			stepCount = addStepTypes(message, stepCount, historyStepList
					.iterator(), HISTORY);

		message.setPropertyValue(HISTORY + STEP_COUNT, new Integer(stepCount)
				.toString());
	}
	/**
	 * get the actions from a workflow message and fill the action list
	 * @param responseMessage
	 */
	private void fillActionList(WorkflowMessage responseMessage) {
		String actionCountProperty = responseMessage
				.getPropertyValue(ACTION_COUNT);

		// A missing count adds nothing. Actions are appended to the existing list, not replacing
		// it.
		if (actionCountProperty != null) {
			int actionCount = Integer.parseInt(actionCountProperty);

			for (int i = 0; i < actionCount; i++) {
				WorkflowAction action = new WorkflowAction();

				action.setActionId(responseMessage
						.getPropertyValue(ACTION_ID + i));
				action.setName(responseMessage
						.getPropertyValue(ACTION_NAME + i));

				actionList.add(action);
			}
		}
	}
	/**
	 * get the properties from a workflow message and fill the property map
	 * @param responseMessage
	 * @throws MessageException
	 */
	private void fillPropertyMap(WorkflowMessage responseMessage) throws MessageException{
		String propertyCountProperty = responseMessage
				.getPropertyValue(PROPERTY_COUNT);
		
		if (propertyCountProperty != null) {
			int propertyCount = Integer.parseInt(propertyCountProperty);

			for (int i = 0; i < propertyCount; i++) {
				String key = responseMessage
						.getPropertyValue(PROPERTY_KEY + i);
				String value = responseMessage
						.getPropertyValue(PROPERTY_VALUE + i);
				
				// A repeated key overwrites the earlier one, so the highest index wins.
				propertyMap.put(key, value);
			}
		}
	}

	/**
	 * get the Workflow Steps from the workflow message and add it to the current or history step list of this object.
	 * @param responseMessage
	 * @param stepType
	 */
	private void fillStepsList(WorkflowMessage responseMessage, String stepType) {
		LOG.debug(">>> fillStepsList");
		final String stepsProperty = responseMessage.getPropertyValue(stepType);
		try {
			if (stepsProperty != null) {

				// The step count property is not read; every step in the string is parsed. The
				// first hasMoreTokens uses the default whitespace delimiters. After
				// nextToken(END_TOKEN) only tab is a delimiter, so an all-whitespace value yields
				// no steps.
				StringTokenizer st = new StringTokenizer(stepsProperty);

				while (st.hasMoreTokens()) {
					WorkflowStep step = new WorkflowStep();

					step.setName(processTokenString(st.nextToken(END_TOKEN)));
					step.setOwner(processTokenString(st.nextToken(END_TOKEN)));
					step.setCaller(processTokenString(st.nextToken(END_TOKEN)));
					step.setId(processTokenString(st.nextToken(END_TOKEN)));
					step.setPrevStepIds(processTokenString(st
							.nextToken(END_TOKEN)));
					step.setStartDate(processTokenString(st.nextToken(END_TOKEN)));
					step.setFinishDate(processTokenString(st.nextToken(END_TOKEN)));
					step.setElapsedTime(processTokenString(st.nextToken(END_TOKEN)));
					step.setStatus(processTokenString(st.nextToken(END_TOKEN)));
					step.setAction(processTokenString(st.nextToken(END_TOKEN)));

					// Any step type other than CURRENT goes to the history list.
					if (stepType.equals(CURRENT))
						currentStepList.add(step);
					else
						historyStepList.add(step);
				}
			}
		} catch (NoSuchElementException nse) {
			// Steps parsed before the short one remain in the list when the exception is rethrown.
			LOG.error("Error parsing details responseMessage" + "="
					+ responseMessage.toString() + " stepsProperty" + "="
					+ stepsProperty, nse);
			throw (nse);
		}

		LOG.debug("<<< fillStepsList");
	}
	/**
	 * takes the token string and process to determine if null type string is ("") empty string.
	 * @param tokenString
	 * @return the processed string
	 */
	private String processTokenString(String tokenString) {
		String processedStr;

		// Null is also mapped to "", so fields read back are never null.
		if (tokenString == null || tokenString.equals("null"))
			processedStr = "";
		else
			processedStr = tokenString;

		return processedStr;
	}

}
