package com.rendatra.codes.message;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Base workflow message.
 */

public class WorkflowMessage extends Message implements Serializable {
   /**
    * Also used by the static stackTraceToString, which has no instance logger.
    */
   protected static final Logger LOG =
      Logger.getLogger(WorkflowMessage.class.getName());
   protected static final String WORKFLOW_NAME = "WorkflowName";
   protected static final String WORKFLOW_ID = "WorkflowId";
   protected static final String SERVICE_NAME = "ServiceName";
   protected static final String ACTION_ID = "ActionId";
   protected static final String RETURNED_PROP = "ReturnedProperties";
   protected static final String ERROR_EMAIL_ADDR = "ErrorEmailAddress";
   protected static final String EXCEPTION_MSG = "ExceptionMessage";
   protected static final String EXCEPTION_STACK_TRACE =
      "ExceptionStackTrace";
   /**
    * A stack trace line break plus tab is stored as "/crlf/" so the trace fits on one line in the
    * header.
    */
   protected static final String STACK_TRACE_CRLF = "\r\n\t";
   protected static final String STACK_TRACE_CRLF_SUBSTITUTE = "/crlf/";
   protected static final String REQUESTER_USER_ID = "RequesterUserId";
   protected static final String SERVICE_COMPUTER = "ServiceComputer";
   /**
    * The CDATA markers are altered so a stored trace cannot open or close a CDATA section inside
    * the message XML.
    */
   protected static final String CDATA_ELEMENT = "<![CDATA[";
   protected static final String CDATA_ELEMENT_SUBSTITUTE = "<![ CDATA[";
   protected static final String CDATA_END_ELEMENT = "]]>";
   protected static final String CDATA_END_ELEMENT_SUBSTITUTE = "]]CDATA>";

  /**
   * Constructor for WorkflowMessage
   * @exception MessageException
   */
   public WorkflowMessage() throws MessageException {
      super();
   } //  end of Constructor for WorkflowMessage

  /**
   * Constructor for WorkflowMessage
   * @param message String
   * @exception MessageException
   */
   public WorkflowMessage(String message) throws MessageException {
      super(message);
   } //  end of Constructor for WorkflowMessage

  /**
   * -------------------------------------------------------
   * Method setActionId()
   *
   * @param value java.lang.String
   * @exception MessageException
   */
   public void setActionId(String value) throws MessageException {
      setHeaderValue(ACTION_ID, value);
   } //  end of setActionId(String value)

  /**
   * -------------------------------------------------------
   * Method getActionId()
   *
   * @return java.lang.String
   * @exception MessageException
   */
   public String getActionId() throws MessageException {
      return(getHeaderValue(ACTION_ID));
   } //  end of getActionId()

  /**
   * -------------------------------------------------------
   * Method setErrorEmailAddress()
   *
   * @param value java.lang.String
   * @exception MessageException
   */
   public void setErrorEmailAddress(String value) throws MessageException {
      setHeaderValue(ERROR_EMAIL_ADDR, value);
   } //  end of setErrorEmailAddress(String value)

  /**
   * -------------------------------------------------------
   * Method getErrorEmailAddress()
   *
   * @return java.lang.String
   * @exception MessageException
   */
   public String getErrorEmailAddress() throws MessageException {
      return(getHeaderValue(ERROR_EMAIL_ADDR));
   } //  end of getErrorEmailAddress()

  /**
   * Method setExceptionMessage
   * @param throwable Throwable
   * @throws MessageException
   */
   public void setExceptionMessage(Throwable throwable)
      throws MessageException {
      // throwable must not be null; a null getMessage() is passed on as is.
      setHeaderValue(EXCEPTION_MSG, throwable.getMessage());
   } //  end of setExceptionMessage(Throwable throwable)

  /**
   * Method getExceptionMessage
   * @return String
   * @throws MessageException
   */
   public String getExceptionMessage() throws MessageException {
      return(getHeaderValue(EXCEPTION_MSG));
   } //  end of getExceptionMessage()

  /**
   * Method setExceptionTrace
   * @param throwable Throwable
   * @throws MessageException
   */
   public void setExceptionTrace(Throwable throwable)
      throws MessageException {
      // Order matters. "\r\n\t" becomes "/crlf/" first, then any remaining "\r\n" is removed, then
      // the CDATA markers are altered. Example: "E: x\r\n\tat A.b()\r\n" is stored as "E:
      // x/crlf/at A.b()". Only "\r\n" line ends are rewritten; a trace printed with bare "\n"
      // passes through unchanged.
      setHeaderValue(EXCEPTION_STACK_TRACE,
         StringUtils.replace(
            StringUtils.replace(
               StringUtils.replace(
                  StringUtils.replace(
                     stackTraceToString(throwable),
                     STACK_TRACE_CRLF, STACK_TRACE_CRLF_SUBSTITUTE),
                  "\r\n", ""),
               CDATA_ELEMENT,
               CDATA_ELEMENT_SUBSTITUTE), CDATA_END_ELEMENT, CDATA_END_ELEMENT_SUBSTITUTE));
   } //  end of setExceptionTrace(Throwable throwable)

  /**
   * Method getExceptionTrace
   * @return String
   * @throws MessageException
   */
   public String getExceptionTrace() throws MessageException {
      // This reverses the substitutions in opposite order. Line breaks removed on the way in are
      // not restored. A null header stays null, since StringUtils.replace returns null for null
      // input.
      return(StringUtils.replace(
            StringUtils.replace(
               StringUtils.replace(
                  getHeaderValue(EXCEPTION_STACK_TRACE),
                  STACK_TRACE_CRLF_SUBSTITUTE, STACK_TRACE_CRLF),
               CDATA_ELEMENT_SUBSTITUTE,
               CDATA_ELEMENT), CDATA_END_ELEMENT_SUBSTITUTE,
            CDATA_END_ELEMENT));
   } //  end of getExceptionTrace()

  /**
   * Instance Logger.getLogger()
   * @return          Logger
   */
   public Logger getLogger() {
      return LOG;
   } //  end of Instance getLogger()

  /**
   * Method setRequesterUserId
   * @param value String
   * @throws MessageException
   */
   public void setRequesterUserId(String value) throws MessageException {
      // Stored as a property, unlike the other fields here, which are header values.
      setPropertyValue(REQUESTER_USER_ID, value);
   } //  end of setRequesterUserId(String value)

  /**
   * Method getRequesterUserId
   * @return String
   * @throws MessageException
   */
   public String getRequesterUserId() throws MessageException {
      return(getPropertyValue(REQUESTER_USER_ID));
   } //  end of getRequesterUserId()

  /**
   * -------------------------------------------------------
   * Method setReturnedProperties()
   *
   * @param value java.lang.String
   * @exception MessageException
   */
   public void setReturnedProperties(String value) throws MessageException {
      setHeaderValue(RETURNED_PROP, value);
   } //  end of setReturnedProperties(String value)

  /**
   * -------------------------------------------------------
   * Method getReturnedProperties()
   *
   * @return java.lang.String
   * @exception MessageException
   */
   public String getReturnedProperties() throws MessageException {
      return(getHeaderValue(RETURNED_PROP));
   } //  end of getReturnedProperties()

	/**
	 * Method setServiceComputer
	 * @param value String
	 * @throws MessageException
	 */
   public void setServiceComputer(String value) throws MessageException {
      setHeaderValue(SERVICE_COMPUTER, value);
   } //  end of setServiceComputer(String value)

	/**
	 * Method getServiceComputer
	 * @return String
	 * @throws MessageException
	 */
   public String getServiceComputer() throws MessageException {
      return(getHeaderValue(SERVICE_COMPUTER));
   } //  end of getServiceComputer()

  /**
   * -------------------------------------------------------
   * Method setServiceName()
   *
   * @param value java.lang.String
   * @exception MessageException
   */
   public void setServiceName(String value) throws MessageException {
      setHeaderValue(SERVICE_NAME, value);
   } //  end of setServiceName(String value)

  /**
   * -------------------------------------------------------
   * Method getServiceName()
   *
   * @return java.lang.String
   * @exception MessageException
   */
   public String getServiceName() throws MessageException {
      return(getHeaderValue(SERVICE_NAME));
   } //  end of getServiceName()

  /**
   * Method setWorkflowId
   * @param value String
   * @throws MessageException
   */
   public void setWorkflowId(String value) throws MessageException {
      setHeaderValue(WORKFLOW_ID, value);
   } //  end of setWorkflowId(String value)

  /**
   * Method getWorkflowId
   * @return String
   * @throws MessageException
   */
   public String getWorkflowId() throws MessageException {
      return(getHeaderValue(WORKFLOW_ID));
   } //  end of getWorkflowId()

  /**
   * Method setWorkflowName
   * @param value String
   * @throws MessageException
   */
   public void setWorkflowName(String value) throws MessageException {
      setHeaderValue(WORKFLOW_NAME, value);
   } //  end of setWorkflowName(String value)

  /**
   * Method getWorkflowName
   * @return String
   * @throws MessageException
   */
   public String getWorkflowName() throws MessageException {
      return(getHeaderValue(WORKFLOW_NAME));
   } //  end of getWorkflowName()

  /**
   * This method returns true if the message contains an exception message.
   *
   * @return boolean
   * @exception MessageException
   */
   public boolean hasException() throws MessageException {
      boolean result = true;

      String exceptionMessage = getExceptionMessage();

      // A null or empty exception message both count as no exception.
      if ((exceptionMessage == null) || exceptionMessage.equals("")) {
         result = false;
      } //  end of if ((exceptionMessage == null) ...)

      return(result);
   } //  end of hasException()

	/**
	* This will convert a Throwable to a String.  Typically used
	* to write the stacktrace object into a xml dom writer.
	* @param throwable Throwable
	* @return	String containing the stackTrace
	* @see Throwable
	*/
   public static String stackTraceToString(Throwable throwable) {
      // throwable must not be null; printStackTrace below would throw NullPointerException.
      if (LOG.isDebugEnabled()) {
         LOG.debug(">>> stackTraceToString: " + throwable);
      } //  end of if (LOG.isDebugEnabled())

      PrintWriter printWrite = null;
      StringWriter strWrite = null;

      String strException = "";

      try {
         strWrite = new StringWriter();
         printWrite = new PrintWriter(strWrite, true);
         throwable.printStackTrace(printWrite);
         strException = strWrite.toString();
         // StringWriter.close() has no effect but declares IOException. If that is ever caught, ""
         // is returned.
         strWrite.close();
      } catch (IOException e) {
         LOG.error("IOExcepion: " + e);
      } finally {
         if (printWrite != null) {
            printWrite.close();
         } //  end of if ((null != printWrite))
      } //  end of End try

      if (LOG.isDebugEnabled()) {
         LOG.debug("<<< stackTraceToString: " + strException);
      } //  end of if (LOG.isDebugEnabled())

      return(strException);
   } //  end of stackTraceToString(Throwable throwable)
} //  end of class WorkflowMessage
