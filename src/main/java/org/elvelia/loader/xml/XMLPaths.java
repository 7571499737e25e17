package org.elvelia.loader.xml;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML document whose elements are found by "/"-separated paths of element names.
 */
public class XMLPaths extends XMLDocument
{
	/**
	 * The elements on the path, which begins with the document element's name.
	 */
	public Vector getAllElementNodes(String path)
	{
		String[] names = path.split("/");
		Vector nodes = new Vector();
		Element root = document.getDocumentElement();
		if(root != null && root.getNodeName().equals(names[0])) nodes.add(root);
		for(int i = 1; i < names.length; i++) {
			Vector children = new Vector();
			for(int j = 0; j < nodes.size(); j++) {
				children.addAll(getChildElements((Node)nodes.elementAt(j), names[i]));
			}
			nodes = children;
		}
		return nodes;
	}

	/**
	 * The text of the node's child element of that name, null where there is none.
	 */
	public String getNodeValue(Node node, String name)
	{
		Vector children = getChildElements(node, name);
		if(children.size() == 0) return null;
		return ((Node)children.elementAt(0)).getTextContent();
	}

	protected Vector getChildElements(Node node, String name)
	{
		Vector children = new Vector();
		NodeList nodeList = node.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node child = nodeList.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				children.add(child);
			}
		}
		return children;
	}
}
