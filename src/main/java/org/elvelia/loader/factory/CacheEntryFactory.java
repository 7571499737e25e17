/*
 * Makes DefaultCacheEntry objects for catalogs: each entry gets its catalog, is initialized with
 * its key, and is then bound to the cache set here. Entries take whatever cache was set when they
 * were made, or null if none was.
 */
package org.elvelia.loader.factory;

import java.net.URI;

import org.elvelia.loader.ICache;
import org.elvelia.loader.ICacheEntry;
import org.elvelia.loader.ICatalog;
import org.elvelia.loader.ICatalogEntry;
import org.elvelia.loader.base.DefaultCacheEntry;

/**
 * Makes the entries of a cache's catalogs.
 */
public class CacheEntryFactory extends CatalogEntryFactory
{
	protected ICache cache;

	public void setCache(ICache cache)
	{
		this.cache = cache;
	}

	public ICatalogEntry createCatalogEntry(URI key, ICatalog catalog)
	{
		ICacheEntry entry = new DefaultCacheEntry();
		entry.setCatalog(catalog);
		entry.initialize(key);
		entry.setCache(cache);
		return entry;
	}
}
