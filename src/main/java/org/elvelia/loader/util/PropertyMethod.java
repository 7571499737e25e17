/*
 * Binds a property name to a setter and a getter found by reflection on a class, and calls them on
 * a target object. The constructor looks both methods up once; get and set then invoke them on the
 * stored object or on one passed in. Invocation errors are printed, so get returns null and set
 * changes nothing visible.
 */
package org.elvelia.loader.util;

import java.lang.reflect.Method;

public class PropertyMethod
{
	protected Method setter;
	protected Method getter;
	protected Object object;
	protected Class propertyClass;
	protected String propertyName;
	protected String suffix;
	/**
	 * Single slots reused as the setter's parameter-type list and as the argument array of each
	 * setter call.
	 */
	protected Class [] valueClass = new Class[1];
	protected Object [] value = new Object[1];

    public PropertyMethod(Object object, Class valueClass, String propertyName) 
    {
        this(object.getClass(),valueClass,propertyName);
        this.object = object;
    }
	
    public PropertyMethod(Class propertyClass, Class valueClass, String propertyName) 
    {
    	//Reject null constructor arguments
    	if(propertyClass == null || valueClass == null || propertyName == null)
    		throw new IllegalArgumentException("At least one constructor argument is null");
        this.propertyClass = propertyClass;
        this.valueClass[0] = valueClass;
        // Only the first letter is upper-cased: 'namespaceAware' gives setNamespaceAware(boolean),
        // and getNamespaceAware or else isNamespaceAware. An empty name throws from charAt.
        this.suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        try
        {
        	this.setter = this.propertyClass.getMethod("set" + this.suffix, this.valueClass);
        	try
        	{
        		this.getter = this.propertyClass.getMethod("get" + this.suffix, null);
        	} catch(NoSuchMethodException nsme)
        	{
        		// boolean properties use the "is" prefix
        		this.getter = this.propertyClass.getMethod("is" + this.suffix, null);
        	}
        } catch(Exception e)
        {
        	// A missing accessor ends construction with a RuntimeException holding the reflection
        	// error's text.
        	throw new RuntimeException("PropertyMethod: " + e);
        }
    }
    
    public void setObject(Object object)
    {
    	this.object = object;
    }
    
    /**
     * Get the current value
     */
	public Object get()
	{
		// object is null unless the object constructor or setObject set it; an instance getter
		// then fails and null is returned.
		return get(this.object);
	}
	
	public Object get(Object object)
	{
		try
		{
			value[0] = getter.invoke(object, null);
		} catch(Exception e)
		{
			System.out.println("PropertyMethod: " + e);
			value[0] = null;
		}
		return (value[0]);
	}
	
    /**
     * Set the value on the current object
     *
     * @param value
     */
	public void set(Object value)
	{
		set(object,value);
	}
	
	public void set(Object object, Object value)
	{
		this.value[0] = value;
		try
		{
	     	setter.invoke(object,this.value);		
		} catch(Exception e)
		{
			System.out.println("PropertyMethod: " + e);
		}
	}

}
