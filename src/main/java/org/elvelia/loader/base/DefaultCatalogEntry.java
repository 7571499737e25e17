/*
 * Represents one file listed in a catalog. initialize resolves its relative key against the
 * catalog's root URL to get its location, and the string setters fill in version, modification
 * time and size as the catalog reports them. getInputStream and getOutputStream open that
 * location; a file URL is written straight through the file system after creating its parent
 * folders. getData and setData read or write the whole content through them. A modification time
 * or size of 0 counts as unknown, and opening the location fills it in from the connection.
 */
package org.elvelia.loader.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.elvelia.loader.ICatalog;
import org.elvelia.loader.ICatalogEntry;

/**
 * A file of a catalog: its key, resolved against the catalog's root, gives its location.
 */
public class DefaultCatalogEntry implements ICatalogEntry
{
	protected ICatalog catalog;
	protected URI key;
	protected Object value;
	protected URL location;
	protected String version;
	protected long modified;
	protected long dataSize;

	public void initialize(URI uri)
	{
		key = uri;
		try {
			// Needs setCatalog to have been called with a DefaultCatalog first, because its
			// rootURL is read here. A key such as lib/a.jar under a root ending in app/ resolves
			// to that root's app/lib/a.jar.
			location = new URL(((DefaultCatalog)catalog).rootURL, uri.toString());
		} catch(MalformedURLException mue) {
			// On a malformed URL only a message is printed, and location keeps its previous value,
			// which is null for a new entry.
			System.out.println("DefaultCatalogEntry.initialize: " + mue);
		}
	}

	public void setCatalog(ICatalog catalog)
	{
		this.catalog = catalog;
	}

	public Object getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}

	public Object setValue(Object value)
	{
		Object oldValue = this.value;
		this.value = value;
		return oldValue;
	}

	/**
	 * Opens the location; where the catalog gave no modification time or size,
	 * those of the connection are kept. A cached entry whose catalog gave both
	 * is not opened, and a cached entry gives no stream.
	 */
	public InputStream getInputStream(boolean cached) throws IOException
	{
		if(cached == true && modified != 0 && dataSize != 0) return null;
		URLConnection connection = location.openConnection();
		InputStream inStream = connection.getInputStream();
		if(modified == 0) modified = connection.getLastModified();
		// getContentLength gives -1 when the server sends no length, and that -1 is then stored as
		// the size.
		if(dataSize == 0) dataSize = connection.getContentLength();
		if(cached == false) return inStream;
		inStream.close();
		return null;
	}

	public InputStream getInputStream() throws IOException
	{
		return getInputStream(false);
	}

	public OutputStream getOutputStream() throws IOException
	{
		if(location.getProtocol().equals("file") == true) {
			// Going through URI.getPath decodes escapes, so a folder named "a b" that appears as
			// %20 in the URL maps to the real folder on disk.
			File file = new File(URI.create(location.toString()).getPath());
			file.getParentFile().mkdirs();
			return new FileOutputStream(file);
		}
		URLConnection connection = location.openConnection();
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	public byte[] getData() throws IOException
	{
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		// Uses the uncached getInputStream, so the location is always opened, and the catalog's
		// transfer copies the whole stream into memory.
		catalog.getTransfer().transfer(getInputStream(), bytesOut);
		return bytesOut.toByteArray();
	}

	public void setData(byte[] data) throws IOException
	{
		OutputStream outStream = getOutputStream();
		try {
			outStream.write(data);
		} finally {
			outStream.close();
		}
	}

	public long getDataSize()
	{
		return dataSize;
	}

	public void setDataSize(String dataSize)
	{
		// Null leaves the current size in place; text that is not a number throws
		// NumberFormatException.
		if(dataSize != null) this.dataSize = Long.parseLong(dataSize.trim());
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		if(version != null) this.version = version;
	}

	public long getModified()
	{
		return modified;
	}

	public void setModified(String modified)
	{
		if(modified != null) this.modified = Long.parseLong(modified.trim());
	}
}
