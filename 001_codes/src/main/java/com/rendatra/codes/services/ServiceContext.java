package com.rendatra.codes.services;

import com.rendatra.codes.type.ProjectType;
import com.rendatra.codes.type.PublishingType;
import com.rendatra.codes.utilities.WestAssert;

// --------------------------------------------------------------------------------
/**
 * Holds the project type and publishing type for the current thread; child
 * threads inherit a copy of the values.
 *
 * Class ServiceContext.
 */
public class ServiceContext
	{
	private static final WestAssert ASSERT = WestAssert.getInstance(ServiceContext.class);

	/**
	 * Both indexes must stay below the array length of 2.
	 */
	private static final int PROJECT_TYPE = 0;

	private static final int PUBLISHING_TYPE = 1;

	/**
	 * Per-thread parameter array, both entries start as UNDEFINED.
	 */
	private static InheritableThreadLocal parameters =
	    new InheritableThreadLocal()
		{
		// Each thread gets a fresh array on its first get. Nothing here removes it, so a pooled
		// thread keeps the last types set on it.
		protected synchronized Object initialValue()
			{
			Object[] params = new Object[2];
			params[ PROJECT_TYPE ] = ProjectType.UNDEFINED;
			params[ PUBLISHING_TYPE ] = PublishingType.UNDEFINED;
			return params;
			}

		protected Object childValue( Object parentValue )
			{
			// A child thread gets a shallow copy when it is created. Later sets in either thread
			// do not reach the other, but the type objects themselves are shared.
			return ( ( Object[] ) parentValue ).clone();
			}
		};

	/**
	 * Stores a value in the current thread's parameter array.
	 *
	 * @param parameter index of the parameter
	 * @param value value to store
	 */
	private void set( int parameter, Object value )
		{
		// The array is changed in place, so no further set on the ThreadLocal is needed.
		Object[] parameters = (Object[]) ServiceContext.parameters.get();

		parameters[ parameter ] = value;
		}

	/**
	 * Reads a value from the current thread's parameter array.
	 *
	 * @param parameter index of the parameter
	 * @return the stored value
	 */
	private Object get( int parameter )
		{
		Object[] parameters = (Object[]) ServiceContext.parameters.get();

		return parameters[ parameter ];
		}

	/**
	 * Sets the project type; must not be null.
	 *
	 * @param type
	 */
	public void setProjectType( ProjectType type )
		{
		// Null is refused so that the unset state stays UNDEFINED rather than null.
		ASSERT.legalargument( type != null, "Project Type cannot be null." );

		set( PROJECT_TYPE, type );
		}

	/**
	 * Returns the project type.
	 *
	 * @return
	 */
	public ProjectType getProjectType()
		{
		// State is held per thread, not per instance. Two ServiceContext objects on the same
		// thread see the same values.
		return ( ProjectType ) get( PROJECT_TYPE );
		}

	/**
	 * Sets the publishing type; must not be null.
	 *
	 * @param type
	 */
	public void setPublishingType( PublishingType type )
		{
		ASSERT.legalargument( type != null, "Publishing Type cannot be null." );

		set( PUBLISHING_TYPE, type );
		}

	/**
	 * Returns the publishing type.
	 *
	 * @return
	 */
	public PublishingType getPublishingType()
		{
		return ( PublishingType ) get( PUBLISHING_TYPE );
		}
	}
