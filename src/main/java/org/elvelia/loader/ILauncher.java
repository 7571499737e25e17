/*
 * Declares a launcher that starts a program from command-line arguments, either by calling a main
 * method in this VM or by starting a new VM process. The string constants are the argument flags
 * it recognises. It also holds launch properties, a transfer progress sink and a single-VM switch,
 * and derives a code base URL from an argument list.
 */
package org.elvelia.loader;

import java.net.URL;
import java.util.List;
import java.util.Properties;

public interface ILauncher
{
	public final static String LAUNCH_FLAG = "-launch";
	public final static String INVOKE_FLAG = "-invoke";
	public final static String CODEBASE_FLAG = "-codebase";
	public final static String PATHS_FLAG = "-paths";
	public final static String LOCK_FLAG = "-lock";
	public final static String DEBUG_FLAG = "-debug";
	
	public void systemExit();
	public void systemExit(boolean exit);
	public void setTransferProgress(ITransferProgress transferProgress);
	public ITransferProgress getTransferProgress();
	public void setLauncherClass(Class launcherClass);
	public void setLaunchProperties(Properties launchProperties);
	public boolean isSingleVM();
	public void setSingleVM(boolean singleVM);
	public URL getCodeBaseFromArguments(List list, IDynamicLoader dynamicLoader);
	public void addClassResourceElement(Class clazz);
	public void invokeMainMethod(String className, String[] args);
	public Process invokeVM(String[] args);
	public Process invokeVM(String mainClassName, String[] args);
	public boolean launch(String[] args);
}
