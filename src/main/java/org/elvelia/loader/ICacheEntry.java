/*
 * Adds to a catalog entry a link to its cache, a local file and an update step.
 */
package org.elvelia.loader;

import java.io.File;
import java.io.IOException;

public interface ICacheEntry extends ICatalogEntry
{
	public void setCache(ICache cache);
	public File getCacheFile();
	public void update() throws IOException;
}
