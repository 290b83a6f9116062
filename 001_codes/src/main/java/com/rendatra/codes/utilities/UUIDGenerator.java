package com.rendatra.codes.utilities;

import com.rendatra.codes.platform.CodesEnvironment;
import com.westgroup.publishingservices.uuidgenerator.UUIDFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Utility to manage and obtain universally unique ID (uuid) values. 
 */
public final class UUIDGenerator
{
  /** Category logger */
  private static final Logger LOG = Logger.getLogger(UUIDGenerator.class);

  /** Singleton instance. */
  private static UUIDGenerator instance;  
  
  /** holds generator instance */
  private final UUIDFactory uuidFactory;
  
  /** Are we in mock mode? */
  private boolean isMockMode = false;
  
  /** Optional place to hold a mock UUID string. */
  private String mockUuid;
  
  /** Optional place to hold a list of mock UUID values. */
  private ArrayList mockUUIDList;
  
  /**
   * private ctor.
   */
  private UUIDGenerator()
  {
     try
     {
        uuidFactory = new UUIDFactory();
     } 
     catch (Exception e)
     {
        // A factory failure is logged and rethrown unchecked. Because instance stays null, the
        // next getInstance call tries again.
        String msg = "Failed to construct " + UUIDFactory.class;
        LOG.fatal(msg, e);
        throw new RuntimeException(msg + ": " + e.getMessage());
     }  
  }
  
  /**
   * Get UUIDGenerator instance.
   * @return instance of UUIDGenerator.
   */
  public static final synchronized UUIDGenerator getInstance()
  {
    // The method is synchronized, so concurrent first calls build only one factory.
    if(instance == null)
      instance = new UUIDGenerator();
    
    return instance;
  }
  
  /**
   * Set mock mode on/off. 
   * @param isOn set mock mode on or off.
   */
  public void setMockMode(boolean isOn)
  {
    isMockMode = isOn;
  }
  
  /**
   * Sets the mock uuid value returned when in mock mode. 
   * @param uuid the uuid value.
   */
  public void setMockUuid(String uuid)
  {
    mockUuid = uuid;
    // Setting a mock value also turns mock mode on, but it only takes effect where isMockMode
    // allows it.
    isMockMode = true;
  }
  
  /**
   * Sets the mock uuid value list returned when in mock mode. 
   * @param list a list of UUID values.
   */
  public void setMockUuid(Collection list)
  {
    // The list is copied, so later changes to the caller's collection do not alter the mock
    // values.
    mockUUIDList = new ArrayList(list);
    isMockMode = true;
  }
  
  /**
   * Get a universally unique id as a String value. When 
   * in mock mode the mock UUID value is returned. 
   * @return a UUID as an upper case string.
   */
  public String getUuidAsString()
  {
    if(isMockMode())
      return mockUuid;
   
    return this.uuidFactory.getUUIDThreadSafe().toString().toUpperCase();
  }
  
  /**
   * Get a list of universally unique id as a String value. When 
   * in mock mode the list of mock UUIDs is returned otherwise the specified 
   * number of actual UUID values is generated and returned.
   * 
   * @param count the number of UUID values to generate.
   * @return a list of UUID values, each as an upper case string.
   */
  public Collection getUuidAsString(int count)
  {
      ArrayList list = new ArrayList();
    
      // In mock mode count is ignored, and the same stored list object is returned on every call.
      if(isMockMode())
        return mockUUIDList;
      
      for(int i = 0; i < count; i++)
        list.add(this.uuidFactory.getUUIDThreadSafe().toString().toUpperCase());
      
    return list;
  }
  
  /**
   * Are we in mock mode? Mock mode only applies in development or 
   * workstation environments.
   * @return (true) This instance is in mock mode or (false)
   *    This instance is not in mock mode.
   */
  protected boolean isMockMode()
  {
    boolean mockMode = isMockMode;
    
    // Outside development or workstation environments the flag is ignored, so real UUIDs are
    // produced there even after setMockMode(true).
    if(!(CodesEnvironment.isDevelopment() || CodesEnvironment.isWorkstation()))
      mockMode = false;
    
    return mockMode;
  }
}
