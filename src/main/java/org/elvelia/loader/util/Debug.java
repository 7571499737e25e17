/*
 * Holds one global debugging switch; isDebugging ignores its arguments and returns that switch.
 */
package org.elvelia.loader.util;

public class Debug
{
	protected static boolean debugging = false;

	public static boolean isDebugging(Object object, String method)
	{
		return debugging;
	}

	public static void setDebugging(boolean value)
	{
		debugging = value;
	}
}
