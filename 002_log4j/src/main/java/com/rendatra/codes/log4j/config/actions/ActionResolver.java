/*
 * Maps an action key to a new Action instance. Each call builds a fresh object, so no state
 * carries between requests. The key constants are also the values that the pages put into their
 * "?action=" links and form targets, so renaming one changes both sides.
 */
package com.rendatra.codes.log4j.config.actions;

/**
 * Used to resolve string references to action instances.
 * 
 */
public class ActionResolver
{
  /**
   * These strings must match the query values written by the navigation and forms exactly, because
   * matching uses case-sensitive equals.
   */
  public static final String LOGGERS = "loggers";
  public static final String VIEW_APPENDERS = "appenders";
  public static final String ADD_NEW = "addNew";
  public static final String FIND_LOGGERS = "findLoggers";
  public static final String UPDATE_LOGGER = "updateLogger";
  public static final String UPDATE_APPENDER = "updateAppender";
  public static final String CREATE_NEW = "createNew";
  public static final String CONFIGURATION = "configuration";

  /**
   * Returns the action based on the given key.
   * 
   * @param actionKey
   * @return Action
   */
  public static Action resolve(String actionKey)
  {
    Action action = null;
    // A null, empty or "loggers" key all lead to the logger list, so a missing key still shows a
    // page.
    if (actionKey == null || actionKey.equals("") || actionKey.equals(LOGGERS))
      action = new LoggersAction();
    else if (actionKey.equals(VIEW_APPENDERS))
      action = new AppendersAction();
    else if (actionKey.equals(ADD_NEW))
      action = new AddNewAction();
    else if (actionKey.equals(FIND_LOGGERS))
      action = new FindLoggersAction();
    else if (actionKey.equals(UPDATE_LOGGER))
      action = new UpdateLoggerAction();
    else if (actionKey.equals(UPDATE_APPENDER))
      action = new UpdateAppender();
    else if (actionKey.equals(CREATE_NEW))
      action = new CreateNewAction();
    else if (actionKey.equals(CONFIGURATION))
      action = new ConfigurationAction();
    else
      // If we can't resolve the action, throw an exception.
      throw new RuntimeException("Unable to find action class for key: " + actionKey);

    // Never null here, because any unmatched key has already thrown.
    return action;
  }
}
