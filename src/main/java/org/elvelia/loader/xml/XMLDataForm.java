/*
 * Builds an XML tree on the empty document that XMLDocument creates, using slash-separated paths
 * to add chains of elements, plus helpers that set text and attributes. createNode appends new
 * elements, setValue and addValue put text under them, and the inherited save writes the result.
 * main assembles a sample with inputs, their units and ranges, and runs whose values point back to
 * the inputs through matching name and reference attributes.
 */
package org.elvelia.loader.xml;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDataForm extends XMLDocument
{
	public XMLDataForm(){}
	
	public Node createNode(Node node,String path)
	{
        // Each segment makes a fresh element appended under the previous one, even when an element
        // of that name already exists. So 'range/max_value' under a node adds two levels and
        // returns the max_value element.
        String[] names = path.split("/");
        for(int i=0; i<names.length; i++)
        {
        	Element newNode = document.createElement(names[i]);
        	node.appendChild(newNode);
        	node = newNode;
        }
		return node;
	}

	public Node createNode(String path)
	{
		// Appends to the document itself. DOM allows only one element child there, so a second
		// call from the document throws DOMException.
		return createNode(document,path);
	}

	public Node createNode(String path, String value)
	{
		return createNode(document,path, value);
	}

	public Node createNode(Node node, String path, String value)
	{
		node = createNode(node,path);
		setValue(node,value);
		return node;
	}

	/**
	 * Text nodes are gathered first and removed afterwards because the NodeList is live; removing
	 * them while indexing it would shift later nodes down and skip some. Child elements and other
	 * node types stay.
	 */
	public void clearValue(Node node)
	{
		NodeList nl = node.getChildNodes();
		Node n;
		List nlist = new Vector();
		for(int i=0; i<nl.getLength(); i++)
		{
			n = nl.item(i);
			if(n.getNodeType() == Node.TEXT_NODE)
			{
				nlist.add(n);
			}
		}
		
		for(int i=0; i<nlist.size(); i++)
			node.removeChild((Node)nlist.get(i));
	}
	
	public void setValue(Node node, String value)
	{
		// Clearing first keeps repeated setValue calls from piling up text. addValue below skips
		// this step, so it adds another text node after any existing ones.
		clearValue(node);
		node.appendChild(document.createTextNode(value));
	}
	
	public void addValue(Node node, String value)
	{
		node.appendChild(document.createTextNode(value));
	}
	
	public void setAttribute(Node node, String name, String value)
	{
		// Non-element nodes, such as the document itself, are ignored without error.
		if(node instanceof Element)
		{
			Element element = (Element)node;
			element.setAttribute(name,value);
		}
	}

	public static void main(String args[])
	{
		XMLDataForm data = new XMLDataForm();
		Node inputNode;
		Node root = data.createNode("modelactivitydata");
		data.createNode(root,"start_time", "0");
		data.createNode(root,"end_time", "0");
		
		inputNode = data.createNode(root,"computational_input");
		data.setAttribute(inputNode,"name", "Dummy Position");
		data.createNode(inputNode,"units", "meters");
		Node rangeNode = data.createNode(inputNode,"range");
		data.createNode(rangeNode,"max_value","0.5");
		data.createNode(rangeNode,"min_value","0.0");

		inputNode = data.createNode(root,"computational_input");
		data.setAttribute(inputNode,"name", "Dummy Velocity");
		data.createNode(inputNode,"units", "meters/second");
		rangeNode = data.createNode(inputNode,"range");
		data.createNode(rangeNode,"max_value","0.0");
		data.createNode(rangeNode,"min_value","-10.0");

		inputNode = data.createNode(root,"computational_input");
		data.setAttribute(inputNode,"name", "Dummy Time");
		data.createNode(inputNode,"units", "seconds");
		rangeNode = data.createNode(inputNode,"range");
		data.createNode(rangeNode,"max_value","0.0");
		data.createNode(rangeNode,"min_value","0.1");

		inputNode = data.createNode(root,"representational_attribute");
		data.setAttribute(inputNode,"name", "Vertical Axis Type");
		Node listNode = data.createNode(inputNode,"value_list");
		data.createNode(listNode,"value","X Position (m)");
		data.createNode(listNode,"value","Vx: X Velocity (m/s)");

		Node allRuns = data.createNode(root, "modelruns");
		Node runNode;
		
		for(int i=0; i<3; i++)
		{
			runNode = data.createNode(allRuns,"modelrun");
			data.createNode(runNode,"start_time", "0");
			data.createNode(runNode,"end_time", "0");

			inputNode = data.createNode(runNode,"computational_input_value");
			data.setAttribute(inputNode,"reference", "Dummy Position");
			data.createNode(inputNode,"value", "0.2");
			
			inputNode = data.createNode(runNode,"computational_input_value");
			data.setAttribute(inputNode,"reference", "Dummy Velocity");
			data.createNode(inputNode,"value", "0.2");

			inputNode = data.createNode(runNode,"computational_input_value");
			data.setAttribute(inputNode,"reference", "Dummy Time");
			data.createNode(inputNode,"value", "0.2");

			inputNode = data.createNode(runNode,"representational_attribute_value");
			data.setAttribute(inputNode,"reference","Vertical Axis Type");
			data.createNode(inputNode,"value","X Position (m)");
		}
		
		// save closes the stream it is given, so System.out is closed once this returns.
		try{
			data.save(System.out);
		}catch(IOException e){e.printStackTrace();}
	}

}
