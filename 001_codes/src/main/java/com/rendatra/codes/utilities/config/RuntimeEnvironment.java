package com.rendatra.codes.utilities.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Looks up the WebSphere cell, node and server names through the WebSphere admin service,
 * if that service is available at runtime.
 */
public final class RuntimeEnvironment {

  private static final String GET_ADMIN_SERVICE_METHOD = "getAdminService";

  private static final String ADMIN_SERVICE_FACTORY_CLASS_NAME =
      "com.ibm.websphere.management.AdminServiceFactory";
  private static final String GET_CELL_NAME_METHOD = "getCellName";
  private static final String GET_NODE_NAME_METHOD = "getNodeName";
  /**
   * The server name is the admin service's process name.
   */
  private static final String GET_SERVER_NAME_METHOD = "getProcessName";

  // Must be initialized before adminService, whose lookup may log warnings.
  private static final Logger LOG = Logger.getLogger(RuntimeEnvironment.class);

  /**
   * The WebSphere admin service, or null if it cannot be obtained.
   */
  private static Object adminService = RuntimeEnvironment.getAdminService();

  // Prevent instantiations.
  private RuntimeEnvironment() {
  }

  /**
   * Returns if possible the WebSphere Cell Name.
   * Returns Unknown WebSphere Cell if it cannot obtain the name.
   */
  public static String getWebSphereCellName() {
    String cellName = "Unknown WebSphere Cell";
    Object obj = invokeNoArgumentsMethod(GET_CELL_NAME_METHOD);
    // The result is cast to String, so a non-String return would throw ClassCastException instead
    // of falling back to the default.
    if(obj != null) cellName = (String) obj;
    return cellName;
  }


  /**
   * Returns if possible the WebSphere Node Name.
   * Returns Unknown WebSphere Node if it cannot obtain the name.
   */
  public static String getWebSphereNodeName() {
    String nodeName = "Unknown WebSphere Node";
    Object obj = invokeNoArgumentsMethod(GET_NODE_NAME_METHOD);
    if(obj != null) nodeName = (String) obj;
    return nodeName;
  }


  /**
   * Returns if possible the WebSphere ProcessName Name.
   * Returns Unknown WebSphere Server if it cannot obtain the name.
   */
  public static String getWebSphereServerName() {
    String serverName = "Unknown WebSphere Server";
    Object obj = invokeNoArgumentsMethod(GET_SERVER_NAME_METHOD);
    if(obj != null) serverName = (String) obj;
    return serverName;
  }


  /**
   * Looks the factory up by name through reflection, so this class loads and runs outside
   * WebSphere too. Any failure is logged and yields null, and every getter then falls back to its
   * Unknown default. The null argument array means a call with no parameters.
   */
  private static Object getAdminService() {
    Object obj = null;
    try {
      Method method = Class.forName(ADMIN_SERVICE_FACTORY_CLASS_NAME)
          .getMethod(GET_ADMIN_SERVICE_METHOD, null);
      if(method != null) {
        obj = method.invoke(null, null);
      }
    } catch(ClassNotFoundException e) {
      LOG.warn("Cannot find class " + ADMIN_SERVICE_FACTORY_CLASS_NAME + ": " + e.getMessage());
    } catch(NoSuchMethodException e) {
      LOG.warn("No such method " + GET_ADMIN_SERVICE_METHOD + ": " + e.getMessage());
    } catch(InvocationTargetException e) {
      LOG.warn("Cannot invoke method " + GET_ADMIN_SERVICE_METHOD + ": " + e.getMessage());
    } catch(IllegalAccessException e) {
      LOG.warn("Cannot access method " + GET_ADMIN_SERVICE_METHOD + ": " + e.getMessage());
    }
    return obj;
  }


  /**
   * Returns null when there is no admin service, or when the named method is missing, inaccessible
   * or throws. Callers read null as unknown.
   */
  private static Object invokeNoArgumentsMethod(String method) {
    Object obj = null;
    try {
      if(adminService != null) {
        Method m = adminService.getClass().getMethod(method);
        if(m != null) obj = m.invoke(adminService);
      }
    } catch(NoSuchMethodException e) {
      LOG.warn("No such method " + method + ": " + e.getMessage());
    } catch(InvocationTargetException e) {
      LOG.warn("Cannot invoke method " + method + ": " + e.getMessage());
    } catch(IllegalAccessException e) {
      LOG.warn("Cannot access method " + method + ": " + e.getMessage());
    }
    return obj;
  }

}
