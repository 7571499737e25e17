/*
 * Declares one catalog entry: a map entry bound to a URI and its catalog, with stream and byte
 * access to its data. It also carries size, version and modification time; the setters for size
 * and time take strings, while their getters return long.
 */
package org.elvelia.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;

public interface ICatalogEntry extends Map.Entry
{
	public void initialize(URI uri);
	public void setCatalog(ICatalog catalog);
	public InputStream getInputStream() throws IOException;
	public InputStream getInputStream(boolean cached) throws IOException;
	public OutputStream getOutputStream() throws IOException;
	public byte[] getData() throws IOException;
	public void setData(byte[] data) throws IOException;
	public long getDataSize();
	public void setDataSize(String dataSize);
	public String getVersion();
	public void setVersion(String version);
	public long getModified();
	public void setModified(String modified);
}
