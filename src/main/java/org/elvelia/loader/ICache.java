/*
 * Declares a cache that maps URI keys to local data, read and written as streams or byte arrays,
 * and resolved to local files or URLs. Catalogs are registered by a URI and each has its own root.
 * A default root, a cache directory and an update-by-default flag steer lookups.
 */
package org.elvelia.loader;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.elvelia.loader.util.Transfer;

public interface ICache
{
	public File getCacheDirectory();
	public void setCacheDirectory(File directory);
	public File getDefaultCacheDirectory();
	public void addCatalog(URI catalogData);
	public void removeCatalog(URI catalogData);
	public InputStream getInputStream(URI key);
	public OutputStream getOutputStream(URI key);
	public byte[] getBytes(URI key);
	public void putBytes(URI key, byte[] data);
	public void update();
	public boolean getUpdateByDefault();
	public void setUpdateByDefault(boolean defaultUpdate);
	public Transfer getTransfer();
	public URI getRoot(URI catalogData);
	public void setRoot(URI catalogData, URI root);
	public URI getRoot();
	public void setRoot(URI root);
	public File getCacheFile(URI uri, boolean doUpdate);
	public File getCacheFile(URI uri);
	public URL getCacheURL(URI uri);
	public List getURIList(URL[] urls);
}
