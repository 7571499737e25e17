/*
 * Lazily creates one DefaultLauncher on the shared default dynamic loader and returns it on each
 * later call. Synchronization ensures that only one launcher is ever created.
 */
package org.elvelia.loader.factory;

import org.elvelia.loader.ILauncher;
import org.elvelia.loader.base.DefaultLauncher;

public class LauncherFactory
{
	protected static ILauncher defaultLauncher;

	/**
	 * The one launcher, working on the default loader.
	 */
	public static synchronized ILauncher getDefaultLauncher()
	{
		if(defaultLauncher == null) {
			defaultLauncher = new DefaultLauncher(DynamicLoaderFactory.getDefaultDynamicLoader());
		}
		return defaultLauncher;
	}
}
