/*
 * Implements the URI-keyed cache on a set of catalogs, with a local catalog under the user's home
 * directory as the fallback. Each lookup goes through findCatalog, which picks a registered
 * catalog holding the key, or else the local one, and memoizes that choice. The chosen catalog
 * then yields a cache entry that reads, writes or refreshes the local file. The constructor wires
 * a CacheEntryFactory back to this cache before building the catalog factory from it. getCacheURL
 * records which URI each file URL came from, so that getURIList can map URLs back.
 */
package org.elvelia.loader.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.elvelia.loader.ICache;
import org.elvelia.loader.ICacheEntry;
import org.elvelia.loader.ICatalog;
import org.elvelia.loader.factory.CacheEntryFactory;
import org.elvelia.loader.factory.CatalogFactory;
import org.elvelia.loader.factory.URIFactory;
import org.elvelia.loader.util.Transfer;

public class DefaultCache implements ICache
{
	/**
	 * This is the local catalog's subdirectory name and also the key the local catalog is
	 * registered under.
	 */
	final protected static String LOCAL_CATALOG_PATH = "local.catalog";
	
	protected File cacheDirectory;
	protected CacheEntryFactory entryFactory;
	/**
	 * The constructor replaces this; the default instance only serves the field initializer that
	 * builds localCatalogKey, which runs before the constructor body.
	 */
	protected CatalogFactory factory = new CatalogFactory();
	/**
	 * Evaluated at construction, so creating a cache also tries to create the default root
	 * directory on disk.
	 */
	protected URI localRootURI = getDefaultRoot();
	protected boolean updateByDefault = true;
	protected URI localCatalogKey = factory.createKey(LOCAL_CATALOG_PATH);
	/**
	 * catalogMap remembers which catalog answered each key, catalogSet holds the registered
	 * catalogs by their data URI, and cacheMap maps file URLs handed out by getCacheURL back to
	 * their URIs.
	 */
	protected HashMap catalogMap = new HashMap();
	protected HashMap catalogSet = new HashMap();
	protected HashMap cacheMap = new HashMap();
	protected ICatalog localCatalog;

	protected static File getLocalCacheDirectory()
	{
		String slash = File.separator;
		String userHome = System.getProperty("user.home");
		// For a home of /home/u this gives /home/u/.elvelia.org.
		return new File(userHome + slash + ".elvelia.org");
	}
	
	public File getDefaultCacheDirectory()
	{
		return getLocalCacheDirectory();
	}

	public static URI getDefaultRoot()
	{
		File directory = getLocalCacheDirectory();
		File defaultRootDirectory = new File(directory, LOCAL_CATALOG_PATH);
		// A failed mkdirs is only printed; the URI is returned anyway.
		if(defaultRootDirectory.exists() == false) {
			if(defaultRootDirectory.mkdirs() == false) {
				System.out.print("DefaultCache.getDefaultRoot(): ");
				System.out.println("Failed creating cache directory");
				System.out.println("directory = " + defaultRootDirectory);
			}
		}
		return URIFactory.create(defaultRootDirectory, true);
	}
	
	public DefaultCache()
	{
		entryFactory = new CacheEntryFactory();
		entryFactory.setCache(this);
		factory = new CatalogFactory(entryFactory);
	}
	
	public Transfer getTransfer()
	{
		return factory.getTransfer();
	}

	public File getCacheDirectory()
	{
		if(cacheDirectory == null) {
			cacheDirectory = getDefaultCacheDirectory();
		}
		return cacheDirectory;
	}
	
	public void setCacheDirectory(File directory)
	{
		cacheDirectory = directory;
		// Dropping the local catalog makes the next getLocalCatalog rebuild it from the new
		// directory's URI.
		localRootURI = URIFactory.create(cacheDirectory, true);
		localCatalog = null;
	}
	
	public void addCatalog(URI catalogData)
	{
		ICatalog catalog = factory.createCatalog(catalogData);
		catalogSet.put(catalogData, catalog);
	}
	
	public void removeCatalog(URI catalogData)
	{
		catalogSet.remove(catalogData);
	}
	
	protected ICatalog getLocalCatalog()
	{
		// The local catalog is created lazily and registered in catalogSet under localCatalogKey,
		// so findCatalog searches it like any other catalog.
		if(localCatalog == null) {
			localCatalog = factory.createCatalog(localRootURI);
			catalogSet.put(localCatalogKey, localCatalog);
		}
		return localCatalog;
	}
	
	protected ICatalog findCatalog(URI key)
	{
		// Once a key is mapped it stays mapped; later addCatalog or removeCatalog calls do not
		// change the catalog already chosen for it.
		ICatalog catalog = (ICatalog)catalogMap.get(key);
		if(catalog == null) {
			Iterator iterator = catalogSet.values().iterator();
			while(iterator.hasNext()) {
				catalog = (ICatalog)iterator.next();
				if(catalog.containsKey(key) == true) {
					catalogMap.put(key, catalog);
					return catalog;
				}
			}
			// No registered catalog holds the key, so it goes to the local catalog, and that
			// choice is memoized too.
			catalog = getLocalCatalog();
			catalogMap.put(key, catalog);
		}
		return catalog;
	}
	
	public ICacheEntry getCacheEntry(URI key, boolean create)
	{
		ICatalog catalog = findCatalog(key);
		return (ICacheEntry)catalog.getCatalogEntry(key, create);
	}
	
	public byte[] getBytes(URI key)
	{
		try {
			// create is false here, so reading an unknown key returns null instead of adding an
			// entry.
			ICacheEntry cacheEntry = getCacheEntry(key, false);
			if(cacheEntry == null) return null;
			return cacheEntry.getData();
		} catch(IOException ioe) {
			return null;
		}
	}
	
	public void putBytes(URI key, byte[] data)
	{
		try {
			// create is true, so writing a new key adds an entry for it.
			ICacheEntry cacheEntry = getCacheEntry(key, true);
			cacheEntry.setData(data);
		} catch(IOException ioe) {
			System.out.println("DefaultCache.putBytes: " + ioe);
		}
	}
	
	public InputStream getInputStream(URI key)
	{
		try {
			ICacheEntry cacheEntry = getCacheEntry(key, false);
			if(cacheEntry == null) return null;
			return cacheEntry.getInputStream();
		} catch(IOException ioe) {
			return null;
		}
	}
	
	public OutputStream getOutputStream(URI key)
	{
		try {
			ICacheEntry cacheEntry = getCacheEntry(key, true);
			if(cacheEntry == null) return null;
			return cacheEntry.getOutputStream();
		} catch(IOException ioe) {
			return null;
		}
	}
	
	public void update(URI uri)
	{
		// Creates the entry if needed, then asks it to refresh its file; IO failures are only
		// printed.
		ICacheEntry cacheEntry = getCacheEntry(uri, true);
		if(cacheEntry != null) {
			try {
				cacheEntry.update();
			} catch(IOException ioe) {
				System.out.println("DefaultCache.update(URI): " + ioe);
				System.out.println("URI = " + uri.toString());
			}
		}
	}
	
	/**
	 * Not implemented yet
	 */	
	public void update()
	{
	}

	public boolean getUpdateByDefault()
	{
		return updateByDefault;
	}
	
	public void setUpdateByDefault(boolean defaultUpdate)
	{
		updateByDefault = defaultUpdate;
	}
	
	public File getCacheFile(URI uri, boolean doUpdate)
	{
		try {
			// When updating, update(uri) has already created the entry, so the lookup with create
			// false still finds it; otherwise create true adds it.
			if(doUpdate == true) update(uri);
			ICacheEntry cacheEntry = getCacheEntry(uri, !doUpdate);
			if(cacheEntry == null) return null;
			return cacheEntry.getCacheFile();
		} catch(Exception e) {
			System.out.println("Failure attempting to get cache file for uri " + uri.toString());
		}
		return null;
	}
	
	public File getCacheFile(URI uri)
	{
		// Updates when the local root is an http: URI or updateByDefault is set. For example, a
		// file: root with updateByDefault false returns the file without refreshing it.
		boolean isHTTP = localRootURI.toString().toLowerCase().startsWith("http:");
		return getCacheFile(uri, isHTTP || updateByDefault);
	}
	
	/**
	 * Returns a URL for the cached file and remembers which URI it came from.
	 */
	public URL getCacheURL(URI uri)
	{
		File cacheFile = getCacheFile(uri);
		if(cacheFile != null) {
			try {
				URL url = cacheFile.toURL();
				cacheMap.put(url, uri);
				return url;
			} catch(MalformedURLException mue) {
				System.out.println("DefaultCache.getCacheURL(URI): " + mue);
				System.out.println("URI = " + uri.toString());
			}
		}
		return null;
	}

	public List getURIList(URL[] urls)
	{
		URI[] uris = new URI[urls.length];
		for(int i = 0; i < urls.length; i++) {
			URL url = urls[i];
			// URLs not produced by getCacheURL map to null; the returned list is fixed-size and
			// backed by this array.
			uris[i] = (URI)cacheMap.get(url);
		}
		return Arrays.asList(uris);
	}

	public URI getRoot(URI catalogData)
	{
		// Looks up only by the URI given to addCatalog; the local catalog is reachable here only
		// through localCatalogKey.
		ICatalog catalog = (ICatalog)catalogSet.get(catalogData);
		if(catalog != null) {
			return catalog.getRoot();
		}
		return null;
	}
	
	public void setRoot(URI catalogData, URI root)
	{
		ICatalog catalog = (ICatalog)catalogSet.get(catalogData);
		if(catalog != null) {
			catalog.initialize(root);
		}
	}
	
	public URI getRoot()
	{
		return getLocalCatalog().getRoot();
	}
	
	public void setRoot(URI root)
	{
		// Creates the local catalog first if needed, then initializes it with the new root.
		localRootURI = root;
		getLocalCatalog().initialize(root);
	}
}
