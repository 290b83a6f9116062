package com.rendatra.codes.services;

import com.rendatra.codes.utilities.config.ConfigHelper;
import com.rendatra.codes.utilities.xml.DOMWrapper;
import com.rendatra.codes.utilities.xml.DOMWrapperException;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// --------------------------------------------------------------------------------
/**
 * Handles the mapping of Service Request name to a Message Handler. The mappings
 * are read from the map file when the map is created; each call to createHandler
 * creates a new handler instance.
 *
 * Class ServiceMap.
 */
public class ServiceMap
	{
	private static final Logger LOG = Logger.getLogger( ServiceMap.class );

    /**
     * This is filled only by loadServiceMap, from the constructor, and is only read afterwards.
     */
    private Map messageClassTable = null;

    private String mapFileName = null;

	/**
	 * A single mapping entry of the service map.
	 */
    private class ServiceEntry
	    {
	    private final Class clazz;
	    private final String className;
	    private final String request;
	    private final boolean transacted;
	    private final int transactionTimeout;

		/**
		 * Creates a new ServiceEntry.
		 *
		 * @param clazz
		 * @param className
		 * @param request
		 * @param transacted
		 * @param transactionTimeout
		 */
		public ServiceEntry
			(
		    Class clazz
		   ,String className
		   ,String request
		   ,boolean transacted
		   ,int transactionTimeout
		   )
		    {
		    this.clazz = clazz;
		    this.className = className;
		    this.request = request;
		    this.transacted = transacted;
		    this.transactionTimeout = transactionTimeout;
		    }

	    public String getClassName()
			{
			return className;
			}

	    public String getRequest()
			{
			return request;
			}

	    public Class getServiceClass()
			{
			return clazz;
			}

	    public boolean isTransacted()
			{
			return transacted;
			}

	    public int getTransactionTimeout()
			{
			return transactionTimeout;
			}
	    }

	/**
	 * Creates a new ServiceMap.
	 *
	 * @throws ServiceException if the map file name is null or empty
	 * @param mapFileName name of the service map file
	 */
	public ServiceMap( String mapFileName )
		throws ServiceException
		{
		// Names of only spaces are refused too, but the untrimmed name is what gets stored.
		if ( null == mapFileName || mapFileName.trim().equals( "" ) )
			{
			throw new ServiceException( "Service Map name cannot be null or empty" );
			}
		this.mapFileName = mapFileName;
		// Loading happens inside the constructor. A missing or unparsable file therefore throws
		// RuntimeException here, not the declared ServiceException.
		loadServiceMap();
		}

	/**
	 * Creates a new handler instance for the given service name.
	 *
	 * @return
	 */
	public ServiceRequestHandler createHandler( String serviceName )
		throws ServiceException
		{
		ServiceRequestHandler handler = null;

		// must pass a request to this method
		if ( null == serviceName || serviceName.trim().equals( "" ) )
			{
			throw new ServiceException( "Service Request cannot be empty or null." );
			}

		// The lookup uses the name exactly as given, untrimmed and case-sensitive, so " orders"
		// does not find "orders".
		ServiceEntry entry = ( ServiceEntry ) messageClassTable.get( serviceName );
		if ( null == entry )
			{
			String message = "Cannot find handler for Service name = " + serviceName;
			throw new ServiceException( message );
			}
		// get class handler from mapping
		Class serviceClass = entry.getServiceClass();

		if ( serviceClass == null )
			{
			throw new ServiceException( "Cannot find mapped class" );
			}

		// create the instance
		try
			{
			// A new handler is made on every call, so each mapped class needs an accessible
			// no-argument constructor and keeps no state between requests. A class that does not
			// implement ServiceRequestHandler fails with ClassCastException at this cast, not at
			// load time.
			handler = ( ServiceRequestHandler ) serviceClass.newInstance();
			}
		catch ( InstantiationException ex )
			{
			StringBuffer msg =
			    new StringBuffer( 100 )
				.append( "Cannot instantiate request handler class " )
				.append( serviceClass.getName() )
				;
			LOG.error( msg.toString(), ex );
			throw new ServiceException( msg.toString(), ex );
			}
		catch ( IllegalAccessException ex )
			{
			StringBuffer msg =
			    new StringBuffer( 100 )
				.append( "Cannot access request handler class " )
				.append( serviceClass.getName() )
				;
			LOG.error( msg.toString(), ex );
			throw new ServiceException( msg.toString(), ex );
			}

        if ( LOG.isDebugEnabled() )
            {
	        StringBuffer msg =
	        	new StringBuffer( 100 )
	        		.append( "createHandler: transacted = " )
	        		.append( entry.isTransacted() )
	        		.append( ", service " )
	    			.append( entry.getRequest() )
	        		;
	        LOG.debug( msg.toString() );
        	}
		return handler;
		}

	/**
	 * Reads the Service nodes from the map file.
	 *
	 * @throws FileNotFoundException if the map file cannot be found
	 * @throws DOMWrapperException if the map file cannot be parsed
	 * @return
	 */
	private NodeList getServiceList()
		throws FileNotFoundException,DOMWrapperException
		{
		NodeList nodeList = null; // for storing mappings

		DOMWrapper dom = null; // lookup dom

		// try to get the dom wrapper for the service map file
		try
			{
			// "//Service" below selects Service elements at any depth in the file.
			dom = ConfigHelper.getDOM( mapFileName );
			LOG.debug( "getServiceList: using global service map file [" + mapFileName + "]" );
			}
		catch ( FileNotFoundException ex )
			{
			LOG.error( "getServiceList: Service map file Not found [" + mapFileName + "]" );
			throw ex;
			}

		// get the mappings
		nodeList = dom.selectNodes( "//Service" );
		return nodeList;
		}

	/**
	 * Loads all service mappings from the map file.
	 *
	 * @throws RuntimeException if the map file cannot be found or parsed
	 */
	private void loadServiceMap()
		{
		LOG.debug( ">>> loadServiceMap" );

        messageClassTable = new HashMap();

		NodeList nodeList = null;

		try
			{
			nodeList = getServiceList();
			}
		catch ( FileNotFoundException ex )
			{
			LOG.error( "loadServiceMap FileNotFoundException", ex );
			throw new RuntimeException( "Cannot find map file: " + ex.getMessage() );
			}
		catch ( DOMWrapperException ex )
			{
			LOG.error( "loadServiceMap DOMWrapperException", ex );
			throw new RuntimeException( "Cannot parse map file: " + ex.getMessage() );
			}

		// className is declared outside the try so that the catch block can log it.
		String className = null;
		// A file with no Service elements leaves an empty table, and every createHandler call then
		// fails.
		int num = nodeList.getLength();

		for ( int i = 0; i < num; i++ )
			{
	    	try
	    		{
				// get the service name from attribute
				Element element = ( Element ) nodeList.item( i );
				// DOM getAttribute returns an empty string for an absent attribute. An entry
				// without "request" is therefore stored under an empty key, which createHandler
				// can never look up because it refuses blank names.
				String request = element.getAttribute( "request" );

				// get the handler class name from attribute
				className = element.getAttribute( "class" );

				// the transacted attribute is read but not used
				element.getAttribute( "transacted" );
				// Every entry is stored as not transacted, with a timeout of 0, whatever the file
				// says.
				boolean isTransacted = false;

				int transactionTimeout = 0;

				Class clazz = Class.forName( className );
				ServiceEntry serviceEntry =
				    new ServiceEntry
					(
					clazz
					,className
					,request
					,isTransacted
					,transactionTimeout
					);
	            // A repeated request name overwrites the earlier entry, so the last Service
	            // element wins.
	            messageClassTable.put( request, serviceEntry );
				// checks whether the class directly implements ServiceRequestHandler;
				// the result is not used
				boolean found = false;
				Class[] handlerInterfaces = clazz.getInterfaces();
				for ( Class handlerInterface : handlerInterfaces )
					{
					if ( handlerInterface.equals( ServiceRequestHandler.class ) )
						{
						found = true;
						break;
						}
					}
	    		}
	    	catch ( ClassNotFoundException ex )
	    		{
	            // A class that cannot be loaded is logged and skipped, and loading goes on. The
	            // map can come up with some services missing, and those only fail later in
	            // createHandler.
	            StringBuffer msg =
	            	new StringBuffer( 100 )
	            		.append( "Cannot find request handler class [" )
	        			.append( className )
	        			.append( "]" )
	            		;
	            LOG.error( msg.toString() );
	        	}
			}
		LOG.debug( "<<< loadServiceMap" );
		}
	}
