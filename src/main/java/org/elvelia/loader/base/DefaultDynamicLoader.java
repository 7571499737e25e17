/*
 * Keeps a list of class path URIs and lazily builds one URLClassLoader over the URLs the cache
 * gives for them, with this class's loader as parent. Each change to the elements, the cache or
 * the root drops that loader so that the next lookup rebuilds it. Lookups try classes defined from
 * bytes first, then the class loader (or plain Class.forName when dynamic loading is off), then
 * the imported class names and packages. Registered URI handlers hear of each element added or
 * removed.
 */
package org.elvelia.loader.base;

import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.elvelia.loader.ICache;
import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.factory.URIFactory;

/**
 * Loads classes from a class path of URIs, relative ones relative to the code base,
 * through the cache.
 */
public class DefaultDynamicLoader implements IDynamicLoader
{
	protected static class ElementClassLoader extends URLClassLoader
	{
		public ElementClassLoader(URL[] urls, ClassLoader parent)
		{
			super(urls, parent);
		}

		/**
		 * Exposes the protected defineClass so raw bytes can be defined into this loader.
		 */
		public Class define(String name, byte[] bytes)
		{
			return defineClass(name, bytes, 0, bytes.length);
		}
	}

	protected ICache cache = new DefaultCache();
	/**
	 * URIs in insertion order; addClassPathElement keeps duplicates out.
	 */
	protected Vector classPathElements = new Vector();
	protected Vector importedClasses = new Vector();
	protected Vector importedPackages = new Vector();
	protected Vector uriHandlers = new Vector();
	/**
	 * Class name to class for classes defined from bytes; findClass checks it before any loader,
	 * so these win over same-named classes on the path and outlive a loader rebuild.
	 */
	protected HashMap definedClasses = new HashMap();
	protected ElementClassLoader classLoader;
	protected boolean dynamicLoading = true;

	/**
	 * A class loader over the elements, each fetched into the cache.
	 */
	protected ElementClassLoader getClassLoader()
	{
		if(classLoader == null) {
			Vector urls = new Vector();
			for(int i = 0; i < classPathElements.size(); i++) {
				URL url = cache.getCacheURL((URI)classPathElements.elementAt(i));
				// An element for which the cache gives no URL is left out of the loader instead of
				// failing.
				if(url != null) urls.add(url);
			}
			URL[] urlArray = (URL[])urls.toArray(new URL[urls.size()]);
			classLoader = new ElementClassLoader(urlArray, getClass().getClassLoader());
		}
		return classLoader;
	}

	protected Class findClass(String className)
	{
		Class definedClass = (Class)definedClasses.get(className);
		if(definedClass != null) return definedClass;
		try {
			if(dynamicLoading == true) {
				// Passing true runs the class's static initializers as it loads.
				return Class.forName(className, true, getClassLoader());
			}
			return Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
		} catch(LinkageError le) {
			System.out.println("DefaultDynamicLoader.findClass: " + le);
		}
		// A class that is not found gives null quietly so loadClass can try other names; a linkage
		// error is printed first.
		return null;
	}

	/**
	 * Loads the class as named, else through the imported classes and packages.
	 */
	public Class loadClass(String className)
	{
		Class loadedClass = findClass(className);
		// An imported class matches when it ends with a dot and the simple name, so "a.b.Foo"
		// matches "Foo"; the first one in list order that loads wins.
		for(int i = 0; loadedClass == null && i < importedClasses.size(); i++) {
			String importedClass = (String)importedClasses.elementAt(i);
			if(importedClass.endsWith("." + className)) loadedClass = findClass(importedClass);
		}
		for(int i = 0; loadedClass == null && i < importedPackages.size(); i++) {
			// Each package is tried in order, so "a.b" with "Foo" tries "a.b.Foo".
			loadedClass = findClass(importedPackages.elementAt(i) + "." + className);
		}
		if(loadedClass == null) {
			System.out.println("DefaultDynamicLoader.loadClass: class not found: " + className);
		}
		return loadedClass;
	}

	public Class defineClass(String name, byte[] bytes)
	{
		try {
			// Defines into the current loader, building it if needed; defining the same name twice
			// in one loader raises a LinkageError, which gives null.
			Class definedClass = getClassLoader().define(name, bytes);
			definedClasses.put(name, definedClass);
			return definedClass;
		} catch(LinkageError le) {
			System.out.println("DefaultDynamicLoader.defineClass: " + le);
		}
		return null;
	}

	public boolean isDynamicLoading()
	{
		return dynamicLoading;
	}

	public void setDynamicLoading(boolean value)
	{
		dynamicLoading = value;
	}

	public void addClassPathElement(URI uri)
	{
		if(classPathElements.contains(uri) == false) {
			classPathElements.add(uri);
			// Dropping the loader makes the next lookup rebuild it with the new element; classes
			// already loaded stay tied to the old loader.
			classLoader = null;
			for(int i = 0; i < uriHandlers.size(); i++) {
				((URIHandler)uriHandlers.elementAt(i)).uriAdded(uri);
			}
		}
	}

	public void removeClassPathElement(URI uri)
	{
		// Removing a URI that is not present changes nothing and notifies no handler.
		if(classPathElements.remove(uri) == true) {
			classLoader = null;
			for(int i = 0; i < uriHandlers.size(); i++) {
				((URIHandler)uriHandlers.elementAt(i)).uriRemoved(uri);
			}
		}
	}

	/**
	 * Adds each element of a ";"-separated list of paths.
	 */
	public void addPathStrings(String pathStrings)
	{
		// StringTokenizer skips empty tokens, so "a;;b" adds two elements.
		StringTokenizer paths = new StringTokenizer(pathStrings, ";");
		while(paths.hasMoreTokens()) {
			addClassPathElement(URIFactory.create(paths.nextToken()));
		}
	}

	public List getClassPathElements()
	{
		// A copy, so the elements only change through the methods that reset the loader; the
		// imported lists below are returned live, and editing them changes later loadClass
		// lookups.
		return new Vector(classPathElements);
	}

	public List getImportedClasses()
	{
		return importedClasses;
	}

	public List getImportedPackages()
	{
		return importedPackages;
	}

	public ICache getCache()
	{
		return cache;
	}

	public void setCache(ICache cache)
	{
		this.cache = cache;
		classLoader = null;
	}

	public URL getCodeBase()
	{
		URI root = cache.getRoot();
		// Null when the cache has no root.
		if(root == null) return null;
		return URIFactory.toURL(root);
	}

	public void setRoot(URI root)
	{
		cache.setRoot(root);
		// The loader is rebuilt because the cache resolves element URLs against the new root.
		classLoader = null;
	}

	public void addURIHandler(URIHandler uriHandler)
	{
		uriHandlers.add(uriHandler);
	}

	public void removeURIHandler(URIHandler uriHandler)
	{
		uriHandlers.remove(uriHandler);
	}
}
