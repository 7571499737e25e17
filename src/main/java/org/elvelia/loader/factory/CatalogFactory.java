/*
 * Makes DefaultCatalog objects that all share one entry factory and one Transfer, so listeners
 * added to getTransfer() sit on the Transfer that every catalog from this factory holds. Each
 * catalog gets both before initialize(root) runs, and keys are URIs from URIFactory.
 */
package org.elvelia.loader.factory;

import java.net.URI;

import org.elvelia.loader.ICatalog;
import org.elvelia.loader.base.DefaultCatalog;
import org.elvelia.loader.util.Transfer;

public class CatalogFactory
{
	protected CatalogEntryFactory entryFactory;
	protected Transfer transfer = new Transfer();

	public CatalogFactory()
	{
		this(new CatalogEntryFactory());
	}

	public CatalogFactory(CatalogEntryFactory entryFactory)
	{
		this.entryFactory = entryFactory;
	}

	public URI createKey(String path)
	{
		return URIFactory.create(path);
	}

	public ICatalog createCatalog(URI root)
	{
		ICatalog catalog = new DefaultCatalog();
		catalog.setCatalogEntryFactory(entryFactory);
		catalog.setTransfer(transfer);
		catalog.initialize(root);
		return catalog;
	}

	public Transfer getTransfer()
	{
		return transfer;
	}
}
