/*
 * Round-trips WorkflowDetails through a request message's XML into a response message and back. It
 * checks the derived current status, step XML with escaping, and workflow preferences whose values
 * include the local host name.
 */
package com.rendatra.codes.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.exception.NotFoundException;
import com.rendatra.codes.message.RequestMessage;
import com.rendatra.codes.message.ResponseMessage;
import com.rendatra.codes.workflow.type.WorkflowAction;
import com.rendatra.codes.workflow.type.WorkflowDetails;
import com.rendatra.codes.workflow.type.WorkflowStep;

import java.net.InetAddress;

import org.junit.Test;

public class WorkflowTest {

	/**
	 * Owner, id, action and start date are fixed. Caller, previous step ids, finish date and
	 * elapsed time stay unset.
	 */
	private static WorkflowStep step(String name, String status) {
		WorkflowStep step = new WorkflowStep();
		step.setName(name);
		step.setOwner("owner");
		step.setId("1");
		step.setStatus(status);
		step.setAction("Approve");
		step.setStartDate("2026-12-01");
		return step;
	}

	@Test
	public void carriesWorkflowDetailsThroughAMessage() throws Exception {
		WorkflowDetails details = new WorkflowDetails();
		details.setWorkflowId("w1");
		details.setWorkflowName("Publish");
		details.addStepToCurrentStepList(step("Review", "Underway"));
		details.addStepToHistoryStepList(step("Load", "Finished"));
		details.addStepToHistoryStepList(step("Extract", "Finished"));
		WorkflowAction action = new WorkflowAction();
		action.setActionId("3");
		action.setName("Approve");
		details.addActionToActionList(action);
		details.addPropertyToMap("volume", "12");

		// getMessage fills the message it is given. That message's XML is parsed into a
		// ResponseMessage, from which the copy is built.
		RequestMessage message = (RequestMessage) details.getMessage(new RequestMessage());
		WorkflowDetails copy = new WorkflowDetails(new ResponseMessage(message.toXml()));
		assertEquals("w1", copy.getWorkflowId());
		assertEquals("Publish", copy.getWorkflowName());
		// With one current step, the current status is that step's status.
		assertEquals("Underway", copy.getCurrentStatus());
		assertEquals(2, copy.getHistoryStepList().size());
		// History keeps insertion order, so index 1 is the second step added.
		WorkflowStep extract = (WorkflowStep) copy.getHistoryStepList().get(1);
		assertEquals("Extract", extract.getName());
		// An unset caller comes back as an empty string.
		assertEquals("", extract.getCaller());
		assertEquals("2026-12-01", extract.getStartDate());
		assertEquals("Approve", ((WorkflowAction) copy.getActionList().get(0)).getName());
		assertEquals("3", ((WorkflowAction) copy.getActionList().get(0)).getActionId());
		assertEquals("12", copy.getPropertyMap().get("volume"));

		copy.addStepToCurrentStepList(step("Second", "Waiting"));
		// Two current steps give Multiple, and no steps give an empty string.
		assertEquals("Multiple", copy.getCurrentStatus());
		assertEquals("", new WorkflowDetails().getCurrentStatus());
		// Unset fields are written as the text null, in a fixed element order.
		assertEquals("<Step><Owner>owner</Owner><Action>Approve</Action><Name>Review</Name><Id>1</Id><Status>Underway</Status>"
				+ "<PrevStepIds>null</PrevStepIds><StartDate>2026-12-01</StartDate><FinishDate>null</FinishDate>"
				+ "<ElapsedTime>null</ElapsedTime></Step>", step("Review", "Underway").toXml());
		// Field text is escaped for &, < and >.
		assertTrue(step("Q&A <draft>", "Underway").toXml().contains("<Name>Q&amp;A &lt;draft&gt;</Name>"));
	}

	@Test
	public void readsTheWorkflowPreferences() throws Exception {
		String host = InetAddress.getLocalHost().getHostName();
		assertEquals("http://" + host + ":8080/workflow/details?jobId=15", WorkflowPreferencesHelper.getDetailsLink(15));
		assertEquals("http://" + host + ":8080/workflow/search", WorkflowPreferencesHelper.getSearchLink());
		assertEquals("notices_" + host + "@localhost", WorkflowPreferencesHelper.getEmailSender());
		assertEquals("localhost", WorkflowPreferencesHelper.getEmailServer());
		assertEquals("codes-admin@localhost", WorkflowPreferencesHelper.getExceptionEmailRecipient());
		assertEquals("LogDetails.xsl", WorkflowPreferencesHelper.getLogDetailsXsl());
		assertEquals("localhost", WorkflowPreferencesHelper.getValue("Server"));
		try {
			// A missing key raises NotFoundException with the key in its message.
			WorkflowPreferencesHelper.getValue("NoSuchPreference");
			fail();
		} catch (NotFoundException e) {
			assertEquals("Could not find NoSuchPreference in preferences file.", e.getMessage());
		}
	}
}
