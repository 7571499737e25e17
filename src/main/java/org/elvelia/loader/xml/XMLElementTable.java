/*
 * A Hashtable that also records an element name and the attribute name given for keys. Both are
 * fixed at construction and read only through the two getters.
 */
package org.elvelia.loader.xml;

import java.util.Hashtable;

public class XMLElementTable extends Hashtable
{
	private static final long serialVersionUID = 1L;
	protected String elementName;
	protected String keyAttribute;
	
	public XMLElementTable(String elementName, String keyAttribute)
	{
		super();
		this.elementName = elementName;
		this.keyAttribute = keyAttribute;
	}
	
	public String getElementName(){ return elementName; }
	public String getKeyAttribute(){ return keyAttribute; }
}
