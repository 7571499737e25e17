/*
 * Declares a class loader that loads and defines classes and keeps a list of class path URIs. It
 * reports class path changes to registered URIHandler listeners through uriAdded and uriRemoved.
 * It works with an ICache, a code base URL and a root URI, and JAR_EXTENSION holds the jar suffix.
 */
package org.elvelia.loader;

import java.net.URI;
import java.net.URL;
import java.util.List;

public interface IDynamicLoader
{
	public interface URIHandler
	{
		public void uriAdded(URI uri);
		public void uriRemoved(URI uri);		
	}
	
	public final static String JAR_EXTENSION = ".jar";
	
	public Class loadClass(String className);
	public Class defineClass(String name, byte[] bytes);
	public boolean isDynamicLoading();
	public void setDynamicLoading(boolean value);
	public void addClassPathElement(URI uri);
	public void removeClassPathElement(URI uri);
	public void addPathStrings(String pathStrings);
	public List getClassPathElements();
	public List getImportedClasses();
	public List getImportedPackages();
	public ICache getCache();
	public void setCache(ICache cache);
	public URL getCodeBase();
	public void setRoot(URI root);
	public void addURIHandler(URIHandler uriHandler);
	public void removeURIHandler(URIHandler uriHandler);
}
