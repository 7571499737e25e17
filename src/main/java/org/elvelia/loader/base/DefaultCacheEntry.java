/*
 * Gives a catalog entry a local file in the cache and keeps that file in step with its source.
 * setCache works out the file: a file: location is used as is, and any other location's path goes
 * under the cache directory. Reads first run update, which copies the source into the file when
 * the file is missing, empty or out of date, then read the file. Without a file, or on failure,
 * reads fall back to the superclass; writes always go to the superclass.
 */
package org.elvelia.loader.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.elvelia.loader.ICache;
import org.elvelia.loader.ICacheEntry;

public class DefaultCacheEntry extends DefaultCatalogEntry implements ICacheEntry
{
	private File cacheFile;
	private ICache cache;

	public void setCache(ICache cache)
	{
		this.cache = cache;
		// A null cache leaves cacheFile as it was.
		if(cache != null) {
			if(location != null) {
				if(location.getProtocol().equals("file")) {
					cacheFile = new File(URI.create(location.toString()).getPath());
				} else {
					cacheFile = resolveInDirectory(cache.getCacheDirectory(), location.getPath());
				}
			}
		}
	}
	
	/**
	 * Canonical paths resolve .. segments. With directory /c and path /lib/a.jar, the file
	 * /c/lib/a.jar is kept, while /../x resolves to /x and null is returned. The trailing
	 * separator stops a sibling such as /c2 from passing the prefix test.
	 */
	private static File resolveInDirectory(File directory, String path)
	{
		File file = new File(directory, path);
		try {
			String directoryPath = directory.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
			if(filePath.equals(directoryPath) || filePath.startsWith(prefix)) {
				return file;
			}
		} catch(IOException ioe) {
			System.out.println("DefaultCacheEntry.setCache: " + ioe);
		}
		return null;
	}
	
	public File getCacheFile()
	{
		// Recomputed on each call so that a changed cache directory is picked up.
		setCache(cache);
		return cacheFile;
	}
	
	public void update() throws IOException
	{
		// A file: location is its own cache file, so nothing is copied.
		if(cacheFile != null && location.getProtocol().equals("file") == false) {
			boolean cacheFileExists = cacheFile.exists() && cacheFile.length() > 0;
			InputStream cacheInputStream = super.getInputStream(cacheFileExists);
			boolean outOfDate = cacheFile.lastModified() < getModified();
			// A modification time of 0 means none is known, so the copy runs on every update.
			boolean forceCheck = getModified() == 0;
			if(cacheFileExists == false || outOfDate == true || forceCheck == true) {
				File parentDirectory = cacheFile.getParentFile();
				if(parentDirectory.isDirectory() == true || parentDirectory.mkdirs() == true) {
					FileOutputStream cacheOutputStream = new FileOutputStream(cacheFile);
					if(cacheInputStream == null) cacheInputStream = super.getInputStream();
					// The size is narrowed to int only for the progress event.
					int length = (int)getDataSize();
					catalog.getTransfer().startEvent("Updating cache", getKey().toString(), length);
					catalog.getTransfer().transfer(cacheInputStream, cacheOutputStream);
				} else {
					System.out.println("DefaultCacheEntry.update: Create directory failed.");
				}
			}
		}
	}
	
	/**
	 * Reads from the cache file; if caching fails, the
	 * data comes through the superclass.
	 */
	public InputStream getInputStream()
	{
		if(cacheFile != null) {
			
			try {
				// Refreshing first keeps the file current; an IOException here falls through to
				// the superclass stream.
				update();
				return new FileInputStream(cacheFile);
			} catch(IOException ioe) {
				System.out.println("DefaultCacheEntry.getInputStream: " + ioe);
			}
		}
		System.out.println("Caching failed - using Catalog.getInputStream()");
		try {
			return super.getInputStream();
		} catch(IOException ioe) {
			System.out.println("DefaultCacheEntry.getInputStream: " + ioe);
		}
		return null;
	}

	public OutputStream getOutputStream()
	{
		// XXX Need this not to use superclass
		System.out.println("Caching failed - using Catalog.getOutputStream()");
		try {
			return super.getOutputStream();
		} catch(IOException ioe) {
			System.out.println("DefaultCacheEntry.getOutputStream: " + ioe);
		}
		return null;
	}
	
	/**
	 * Reads from the cache file; if caching fails, the
	 * data comes through the superclass.
	 */
	public byte[] getData()
	{
		if(cacheFile != null) {
			try {
				// getInputStream may itself return the superclass stream when the cache file
				// cannot be opened.
				InputStream inStream = getInputStream();
				ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				catalog.getTransfer().transfer(inStream, bytesOut);
				return bytesOut.toByteArray();
			} catch(IOException ioe) {
				System.out.println("DefaultCacheEntry.getData: " + ioe);
			}
		}
		System.out.println("Caching failed - using Catalog.getData()");
		try {
			return super.getData();
		} catch(IOException ioe) {
			System.out.println("DefaultCacheEntry.getData: " + ioe);
		}
		return null;
	}

	public void setData(byte[] data)
	{
		// XXX Need this not to use superclass
		System.out.println("Caching failed - using Catalog.setData()");
		try {
			super.setData(data);
		} catch(IOException ioe) {
			System.out.println("DefaultCacheEntry.setData: " + ioe);
		}
	}
}
