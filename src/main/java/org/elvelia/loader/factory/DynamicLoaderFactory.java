/*
 * Lazily creates one DefaultDynamicLoader and returns that same instance on every call.
 * Synchronization keeps two threads from each creating a loader on first use.
 */
package org.elvelia.loader.factory;

import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.base.DefaultDynamicLoader;

public class DynamicLoaderFactory
{
	protected static IDynamicLoader defaultDynamicLoader;

	/**
	 * The one loader that every caller shares.
	 */
	public static synchronized IDynamicLoader getDefaultDynamicLoader()
	{
		if(defaultDynamicLoader == null) {
			defaultDynamicLoader = new DefaultDynamicLoader();
		}
		return defaultDynamicLoader;
	}
}
