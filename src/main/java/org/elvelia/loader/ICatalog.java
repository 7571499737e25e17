/*
 * Declares a catalog that maps URIs to entries and is loaded from a root URI. It has a transfer
 * helper and an entry factory; the URI overloads of get, put and remove work through the entries.
 */
package org.elvelia.loader;

import java.net.URI;
import java.util.Map;

import org.elvelia.loader.factory.CatalogEntryFactory;
import org.elvelia.loader.util.Transfer;

public interface ICatalog extends Map
{
	public void initialize(URI root);
	public URI getRoot();
	public Transfer getTransfer();
	public void setTransfer(Transfer value);
	public void setCatalogEntryFactory(CatalogEntryFactory factory);
	public ICatalogEntry getCatalogEntry(URI key, boolean create);
	public Object get(URI key);
	public void put(URI key, Object value);
	public void remove(URI key);
}
