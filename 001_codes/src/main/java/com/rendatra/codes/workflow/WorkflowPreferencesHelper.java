package com.rendatra.codes.workflow;

import com.rendatra.codes.exception.NotFoundException;
import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.preferenceset.finder.PreferenceFinder;
import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class is a static helper class for <code>WorkflowPreferences.xml</code>
 *
 */
public final class WorkflowPreferencesHelper {

    /**
     * All values come from WorkflowPreferences.xml for the current deployment mode.
     */
    private static final Logger LOG = Logger.getLogger(WorkflowPreferencesHelper.class);
    private static final String PREFERENCE_FILE = "WorkflowPreferences.xml" ;

    // elements in WorkflowPreferences.xml
    private static final String EMAIL_SENDER="EmailSender";
    private static final String SERVER="Server" ;
    private static final String SERVERNAME="servername" ;
    private static final String SEARCH_LINK="SearchLink" ;
    private static final String EXCEPTION_EMAIL_RECIPIENT="ExceptionEmailRecipient";
    private static final String DETAILS_LINK="DetailsLink";
    private static final String BASE_URL="BaseUrl";
    private static final String LOG_DETAILS_XSL="LogDetailsXsl";

    /**
     * This class holds static methods only and is never instantiated.
     */
    private WorkflowPreferencesHelper()  {
    }

    //  ##############################################################
    //  return the WorkflowDetails link
    //  ##############################################################
    public static String getDetailsLink(long jobId) {
        // The id is appended in its decimal form.
        return getDetailsLink(Long.toString(jobId));
    }

    public static String getDetailsLink(String jobId) {

        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> getDetailsLink "+jobId);
        }

        // If the host name cannot be resolved, the empty string is returned, never a partial link.
        String link = "";

        try {
            PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
            String baseUrl = finder.getString(BASE_URL,PREFERENCE_FILE,  CodesEnvironment.getDeploymentMode());
            // Every "servername" in the base URL becomes this host's name, so "servername:8080/"
            // becomes "host1:8080/".
            baseUrl = StringUtils.replace(baseUrl, SERVERNAME, InetAddress.getLocalHost().getHostName());
            link = baseUrl + finder.getString(DETAILS_LINK, PREFERENCE_FILE, CodesEnvironment.getDeploymentMode());
            // The job id is appended as is, without URL encoding.
            link += jobId;
       } catch (java.net.UnknownHostException e) {
           LOG.error("Error getting workflow details link", e);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< getDetailsLink: "+link);
        }

        return link;
  }

  //  ##############################################################
  //  get the sender email address for email notification
  //  ##############################################################
  public static String getEmailSender() {

        LOG.debug(">>> getEmailSender");

        String sender = "";

        try {
            PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
            sender = finder.getString(WorkflowPreferencesHelper.EMAIL_SENDER, PREFERENCE_FILE, CodesEnvironment.getDeploymentMode());
            // The sender address gets the same "servername" substitution as the links, and it
            // falls back to "" if the host is unknown.
            sender = StringUtils.replace(sender, SERVERNAME,  InetAddress.getLocalHost().getHostName());

        } catch (UnknownHostException e) {
             LOG.error("Error getting sender email address", e);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< getEmailSender: "+sender);
        }

        return sender;
  }

  //  ##############################################################
  //  get the email server name
  //  ##############################################################
  public static String getEmailServer() {

        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> getEmailServer");
        }

        PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
        // Unlike the links, the server value is returned with no host substitution.
        String server = finder.getString(SERVER, PREFERENCE_FILE, CodesEnvironment.getDeploymentMode());

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< getEmailServer: "+server);
        }

        return server;
  }

  //  ##############################################################
  //  get the recipient email address for exception email notification
  //  ##############################################################
  public static String getExceptionEmailRecipient() {

          LOG.debug(">>> getExceptionEmailRecipient");

          PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
          // Only getValue turns an IllegalArgumentException into NotFoundException. The other
          // getters let it propagate.
          String email = finder.getString(EXCEPTION_EMAIL_RECIPIENT,PREFERENCE_FILE, CodesEnvironment.getDeploymentMode());

          if (LOG.isDebugEnabled()) {
              LOG.debug("<<< getExceptionEmailRecipient: "+email);
          }

          return email;
  }

  //  ##############################################################
  //  return the stylesheet to show the log
  //  ##############################################################
  public static String getLogDetailsXsl() {

        LOG.debug(">>> getLogDetailsXsl");

        PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
        String xsl = finder.getString(LOG_DETAILS_XSL,PREFERENCE_FILE,  CodesEnvironment.getDeploymentMode());

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< getLogDetailsXsl: "+ xsl);
        }

        return xsl;

  }

  //  ##############################################################
  //  return the workflow search link
  //  ##############################################################
  public static String getSearchLink() {

        String link = "";

        try {

            PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
            String baseUrl = finder.getString(BASE_URL,PREFERENCE_FILE,  CodesEnvironment.getDeploymentMode());
            baseUrl = StringUtils.replace(baseUrl, SERVERNAME, InetAddress.getLocalHost().getHostName());
            // The search link uses the same base URL as the details link but has no job id.
            link = baseUrl + finder.getString(SEARCH_LINK, PREFERENCE_FILE, CodesEnvironment.getDeploymentMode());
       } catch (java.net.UnknownHostException e) {
           LOG.error("Error getting workflow search link", e);
        }

        return  link;
  }

    public static String getValue(String preference) throws NotFoundException {
        // This initial value is never returned, because it is either overwritten or an exception
        // is thrown.
        String value = "";

        try {
            PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
            value = finder.getString(preference, PREFERENCE_FILE, CodesEnvironment.getDeploymentMode());
        } catch (IllegalArgumentException iae) {
            String errorString = "Could not find " + preference + " in preferences file.";
            LOG.error(errorString, iae);
            throw new NotFoundException(errorString, iae);
        }
        return value;
    }
}
