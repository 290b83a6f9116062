/*
 * Declares string constants whose values name workflow-related keys, such as content set, status,
 * ids, paging and ordering limits, user details, project and publishing types. The class holds no
 * state, and its private constructor means it is never instantiated.
 */
package com.rendatra.codes.workflow.type;

public final class WorkflowConstants {
    
    public static final String CONTENT_SET = "contentSet";
    public static final String WORKFLOW_STATUS = "workflowStatus";
    public static final String DURATION = "duration";
    
    
    public static final String UUID = "uuid";
    
    public static final String JOB_ID = "jobId";

    
    public static final String PROPERTY_NAME = "propertyName";
    
    
    public static final String PROPERTY_VALUE = "propertyValue";
    
    
    public static final String WORKFLOW_TYPE = "workflowType";
    
    
    public static final String MIN_WORKFLOW_ID = "minWorkflowId";
    public static final String MAX_ENTRIES = "maxEntries";
    public static final String ORDERBY = "orderby";
    
    public static final String USER_ID = "userId";
    public static final String USER_EMAIL = "userEmail";
    public static final String PROJECT = "project";
    
    public static final String PUBLISHING_TYPE = "publishType";
    public static final String NOVUS_PUBLISHING_TYPE = "novusPublishType";
    
    /**
     * Private so the class serves only as a holder of its static constants and no instance is
     * created.
     */
    private WorkflowConstants() {
        super();
    }
    
}
