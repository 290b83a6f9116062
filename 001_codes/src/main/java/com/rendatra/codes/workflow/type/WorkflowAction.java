package com.rendatra.codes.workflow.type;

import java.io.Serializable;

/**
 * An action offered by a workflow: its id and its name.
 */
public class WorkflowAction implements Serializable {
	private String actionId;

	private String name;

	public WorkflowAction() {
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
