/*
 * Holds a catalog as a HashMap from URI keys to ICatalogEntry objects, and get(URI) returns each
 * entry's own value. initialize finds a catalog file from a root URI and reads it. An XML file
 * lists entries with version, modification time and size; in a properties file, names become keys
 * and their strings become values. Entries are created on demand through the entry factory, which
 * must be set before any call that creates one. Loading adds to the map and never clears it.
 */
package org.elvelia.loader.base;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.elvelia.loader.ICatalog;
import org.elvelia.loader.ICatalogEntry;
import org.elvelia.loader.factory.CatalogEntryFactory;
import org.elvelia.loader.factory.URIFactory;
import org.elvelia.loader.util.Debug;
import org.elvelia.loader.util.LoaderProperties;
import org.elvelia.loader.util.Transfer;
import org.elvelia.loader.xml.XMLPaths;
import org.w3c.dom.Node;

public class DefaultCatalog extends HashMap implements ICatalog
{
	private static final long serialVersionUID = 1L;
	
	protected CatalogEntryFactory entryFactory;
	protected URI rootURI;
	protected URL rootURL;
	protected Transfer transfer;
	/**
	 * These are the catalog file types initialize recognises by name suffix.
	 */
	protected final String[] extensions = new String[] { "xml", "properties" };
	protected final Vector extensionsList = new Vector(Arrays.asList(extensions));

	public void initialize(URI root)
	{
		if(root != null) {
			String path = root.getPath();
			// The extension is the text after the last dot of the final path segment, lowercased;
			// a name with no dot has none.
			String name = path.substring(path.lastIndexOf("/") + 1);
			String[] nameElements = name.split("\\.");
			int n = nameElements.length;
			String extension = n > 1 ? nameElements[n - 1].toLowerCase() : "";
			// Set before reading, so getRoot returns this root even if loading fails.
			rootURI = root;
			try {
				// A trailing slash means a directory that holds file_catalog.xml.
				if(path.endsWith("/") == true) {
					rootURL = root.toURL();
					name = "file_catalog.xml";
					extension = "xml";
				} else if(extensionsList.contains(extension) == true) {
					rootURL = root.resolve(".").toURL();
				} else {
					rootURL = new URL(root.toString() + "/");
					name = "file_catalog.xml";
					extension = "xml";
				}
				URL catalogURL = new URL(rootURL, name);
				if(extension.equals("xml") == true) {
					XMLPaths xmlPaths = new XMLPaths();
					xmlPaths.restore(catalogURL.openStream());
					initializeFromXML(xmlPaths);
				} else if(extension.equals("properties") == true) {
					LoaderProperties properties = new LoaderProperties();
					properties.restore(catalogURL.openStream());
					Enumeration names = properties.propertyNames();
					while(names.hasMoreElements()) {
						String propertyName = (String)names.nextElement();
						put(URIFactory.create(propertyName), properties.getProperty(propertyName));
					}
				}
			} catch(IOException ioe) {
				// Load failures print nothing unless debugging is on for this method.
				if(Debug.isDebugging(this, "initialize") == true) {
					System.out.println("DefaultCatalog.initialize: " + ioe);
					ioe.printStackTrace(System.out);
				}
			}
		}
	}

	public void initializeFromXML(XMLPaths xmlPaths)
	{
		final String FILE_PATH = "filecatalog/file";
		Vector fileNodes = xmlPaths.getAllElementNodes(FILE_PATH);
		for(int i = 0; i < fileNodes.size(); i++) {
			try {
				Node node = (Node)fileNodes.elementAt(i);
				String value = xmlPaths.getNodeValue(node, "name");
				String version = xmlPaths.getNodeValue(node, "rev");
				String modified = xmlPaths.getNodeValue(node, "modtime");
				String dataSize = xmlPaths.getNodeValue(node, "size");
				// A name that is not a valid URI skips only that element.
				URI key = new URI(value);
				ICatalogEntry entry = getCatalogEntry(key);
				entry.setVersion(version);
				entry.setModified(modified);
				entry.setDataSize(dataSize);
				// The value is null, so the entry carries only metadata.
				put(key, null);
			} catch(URISyntaxException e) {
				System.out.println("DefaultCatalog.initializeFromXML: " + e);
			}
		}
	}

	public Transfer getTransfer()
	{
		return transfer;
	}
	
	public void setTransfer(Transfer value)
	{
		transfer = value;
	}
	
	public URI getRoot()
	{
		return rootURI;
	}
	
	public void setCatalogEntryFactory(CatalogEntryFactory factory)
	{
		entryFactory = factory;
	}

	public ICatalogEntry getCatalogEntry(URI key, boolean create)
	{
		// super.get returns the stored entry itself, while get(URI) returns the entry's value. A
		// call whose key has static type Object resolves to HashMap.get and so yields the entry.
		ICatalogEntry catalogEntry = (ICatalogEntry)super.get(key);
		if(catalogEntry == null && create == true){
			catalogEntry = entryFactory.createCatalogEntry(key, this);
			super.put(key, catalogEntry);
		}
		return catalogEntry;
	}
	
	public ICatalogEntry getCatalogEntry(URI key)
	{
		return getCatalogEntry(key, true);
	}
	
	public Object get(URI key)
	{
		ICatalogEntry catalogEntry = getCatalogEntry(key, false);
		if(catalogEntry != null) {
			return catalogEntry.getValue();
		}
		return null;
	}
	
	public void put(URI key, Object value)
	{
		// Creates the entry when it is missing, then sets its value.
		getCatalogEntry(key).setValue(value);
	}
	
	public void remove(URI key)
	{
		// Removes the whole entry, metadata included.
		super.remove(key);
	}
}
