/*
 * Names six boolean settings of DocumentBuilderFactory and applies them to a factory by name. The
 * static block builds a PropertyMethod for each name against the factory class with a boolean
 * value and stores it in methodTable under that name. Each instance holds a name and the value to
 * apply, and setDBFProperties looks up each instance's name and calls the matching setter.
 */
package org.elvelia.loader.xml;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.elvelia.loader.util.PropertyMethod;

public class DBFProperty
{
	public static final String VALIDATING = "validating";
	public static final String IGNORING_COMMENTS = "ignoringComments";
	public static final String IGNORING_ELEMENT_CONTENT_WHITESPACE = "ignoringElementContentWhitespace";
	public static final String NAME_SPACE_AWARE = "namespaceAware";
	public static final String EXPAND_ENTITY_REFERENCES = "expandEntityReferences";
	public static final String COALESCING = "coalescing";
	
	protected static final String [] dbfProperties = {
			VALIDATING,
			IGNORING_COMMENTS,
			IGNORING_ELEMENT_CONTENT_WHITESPACE,
			NAME_SPACE_AWARE,
			EXPAND_ENTITY_REFERENCES,
			COALESCING
	};

	protected static PropertyMethod [] methods = new PropertyMethod[dbfProperties.length];

	protected static Hashtable methodTable = new Hashtable();
	
	protected String property;
	protected boolean propertyValue;
	
	static
	{
		PropertyMethod pm;
		for(int i=0; i<dbfProperties.length; i++)
		{
			pm = new PropertyMethod(DocumentBuilderFactory.class,boolean.class,dbfProperties[i]);
			methodTable.put(dbfProperties[i], pm);
		}
	}
	
	public DBFProperty(String property, boolean value)
	{
		super();
		this.property = property;
		propertyValue = value;
	}
	
	public static void setDBFProperties(DocumentBuilderFactory dbf, DBFProperty [] properties)
	{
		PropertyMethod pm;
		for(int i=0; i<properties.length; i++)
		{
			pm = (PropertyMethod)methodTable.get(properties[i].property);
			// A name outside the six constants has no table entry, so pm is null and this throws
			// NullPointerException. Setter failures are printed by PropertyMethod, not thrown.
			pm.set(dbf,properties[i].propertyValue?Boolean.TRUE:Boolean.FALSE);
		}
	}
}
