/*
 * Makes a DefaultCatalogEntry, setting its catalog before initializing it with its key;
 * CacheEntryFactory overrides this to make cache entries.
 */
package org.elvelia.loader.factory;

import java.net.URI;

import org.elvelia.loader.ICatalog;
import org.elvelia.loader.ICatalogEntry;
import org.elvelia.loader.base.DefaultCatalogEntry;

public class CatalogEntryFactory
{
	public ICatalogEntry createCatalogEntry(URI key, ICatalog catalog)
	{
		ICatalogEntry entry = new DefaultCatalogEntry();
		entry.setCatalog(catalog);
		entry.initialize(key);
		return entry;
	}
}
