/*
 * Reads launcher flags from the command line, prepares the dynamic loader (root from the code base
 * flag, class path from the paths flag) and runs a named main class. Words before the first
 * INVOKE_FLAG or LAUNCH_FLAG are launcher options; the word after that flag is the main class and
 * the rest are its arguments. With LAUNCH_FLAG and no single-VM mode, the same command is rerun in
 * a child VM with INVOKE_FLAG in its place, and this VM exits when the child ends. With
 * INVOKE_FLAG the class is loaded through the loader and its main runs here. Launch properties
 * become system properties here, or -D options for a child.
 */
package org.elvelia.loader.base;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.ILauncher;
import org.elvelia.loader.ITransferProgress;
import org.elvelia.loader.factory.URIFactory;
import org.elvelia.loader.util.Debug;

/**
 * Runs a program's main class through the dynamic loader, in this VM or in a new one.
 */
public class DefaultLauncher implements ILauncher
{
	protected IDynamicLoader dynamicLoader;
	protected ITransferProgress transferProgress;
	protected Class launcherClass;
	protected Properties launchProperties = new Properties();
	/**
	 * When true, LAUNCH_FLAG runs the class in this VM as INVOKE_FLAG would.
	 */
	protected boolean singleVM = false;

	public DefaultLauncher(IDynamicLoader dynamicLoader)
	{
		this.dynamicLoader = dynamicLoader;
	}

	public void systemExit()
	{
		System.exit(0);
	}

	public void systemExit(boolean exit)
	{
		if(exit == true) systemExit();
	}

	public void setTransferProgress(ITransferProgress transferProgress)
	{
		this.transferProgress = transferProgress;
	}

	public ITransferProgress getTransferProgress()
	{
		return transferProgress;
	}

	public void setLauncherClass(Class launcherClass)
	{
		this.launcherClass = launcherClass;
	}

	public void setLaunchProperties(Properties launchProperties)
	{
		this.launchProperties = launchProperties;
	}

	public boolean isSingleVM()
	{
		return singleVM;
	}

	public void setSingleVM(boolean singleVM)
	{
		this.singleVM = singleVM;
	}

	/**
	 * Takes "-codebase URL" out of the list and makes it the loader's root.
	 */
	public URL getCodeBaseFromArguments(List list, IDynamicLoader dynamicLoader)
	{
		// Removes both the flag and its value from the list; a flag with no word after it stays
		// and leaves the root unchanged. The code base is returned either way, and is null when
		// the loader has no root.
		int index = list.indexOf(CODEBASE_FLAG);
		if(index > -1 && index + 1 < list.size()) {
			list.remove(index);
			dynamicLoader.setRoot(URIFactory.create((String)list.remove(index)));
		}
		return dynamicLoader.getCodeBase();
	}

	/**
	 * Adds the jar or folder that holds the class to the class path.
	 */
	public void addClassResourceElement(Class clazz)
	{
		CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
		// A class with no code source adds nothing.
		if(codeSource != null) {
			try {
				dynamicLoader.addClassPathElement(codeSource.getLocation().toURI());
			} catch(URISyntaxException use) {
				System.out.println("DefaultLauncher.addClassResourceElement: " + use);
			}
		}
	}

	public void invokeMainMethod(String className, String[] args)
	{
		Class mainClass = dynamicLoader.loadClass(className);
		if(mainClass == null) return;
		// Launch properties reach the system properties only once the class is found, and before
		// its main runs.
		System.getProperties().putAll(launchProperties);
		try {
			// main must be public and take String[]; args is wrapped in an Object[] so the array
			// goes in as one argument, and any failure, including an exception thrown by main, is
			// only printed.
			Method mainMethod = mainClass.getMethod("main", new Class[] { String[].class });
			mainMethod.invoke(null, new Object[] { args });
		} catch(Exception e) {
			System.out.println("DefaultLauncher.invokeMainMethod: " + e);
		}
	}

	public Process invokeVM(String[] args)
	{
		// Needs setLauncherClass first; the child VM runs the launcher class, which reads the
		// flags again.
		return invokeVM(launcherClass.getName(), args);
	}

	/**
	 * Runs the class in a new VM with this VM's class path, sharing this console.
	 */
	public Process invokeVM(String mainClassName, String[] args)
	{
		Vector command = new Vector();
		// The child uses the java binary under this VM's java.home and the same class path, so it
		// finds the launcher class.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		Iterator properties = launchProperties.entrySet().iterator();
		while(properties.hasNext()) {
			Map.Entry property = (Map.Entry)properties.next();
			// Each launch property becomes a -Dkey=value option, placed before the main class so
			// the child VM reads it as a system property.
			command.add("-D" + property.getKey() + "=" + property.getValue());
		}
		command.add(mainClassName);
		command.addAll(Arrays.asList(args));
		try {
			// inheritIO shares this console's input and output with the child; if the start fails,
			// null is returned.
			return new ProcessBuilder(command).inheritIO().start();
		} catch(IOException ioe) {
			System.out.println("DefaultLauncher.invokeVM: " + ioe);
		}
		return null;
	}

	/**
	 * Reads the flags before "-invoke" or "-launch"; returns false when there is nothing to launch.
	 */
	public boolean launch(String[] args)
	{
		List options = new Vector();
		int index = 0;
		// index stops at the first invoke or launch flag, or at args.length when neither appears.
		while(index < args.length && !args[index].equals(INVOKE_FLAG) && !args[index].equals(LAUNCH_FLAG)) {
			options.add(args[index++]);
		}
		// These flags are removed wherever they sit among the options.
		if(options.remove(DEBUG_FLAG) == true) Debug.setDebugging(true);
		if(options.remove(LOCK_FLAG) == true) setSingleVM(true);
		URL codeBase = getCodeBaseFromArguments(options, dynamicLoader);
		int paths = options.indexOf(PATHS_FLAG);
		if(paths > -1 && paths + 1 < options.size()) {
			dynamicLoader.addPathStrings((String)options.get(paths + 1));
		}
		if(transferProgress != null) {
			transferProgress.setTransfer(dynamicLoader.getCache().getTransfer(), codeBase);
		}
		// Nothing to run when no flag was found or the flag is the last word, as with {"-launch"}:
		// 0 + 1 >= 1; the setup above has already happened.
		if(index + 1 >= args.length) return false;
		if(args[index].equals(LAUNCH_FLAG) && isSingleVM() == false) {
			// Only the flag is swapped, so {paths flag, "a;b", LAUNCH_FLAG, "app.Main", "x"}
			// reaches the child as {paths flag, "a;b", INVOKE_FLAG, "app.Main", "x"} and runs
			// there in one VM.
			String[] vmArgs = (String[])args.clone();
			vmArgs[index] = INVOKE_FLAG;
			Process process = invokeVM(vmArgs);
			try {
				if(process != null) process.waitFor();
			} catch(InterruptedException ie) {
			}
			// This VM exits with status 0 once the child ends, whatever the child's status.
			systemExit();
			return true;
		}
		// With {INVOKE_FLAG, "app.Main", "x", "y"} index is 0, so mainArgs gets 4 - 0 - 2 = 2
		// words, {"x", "y"}.
		String[] mainArgs = new String[args.length - index - 2];
		System.arraycopy(args, index + 2, mainArgs, 0, mainArgs.length);
		invokeMainMethod(args[index + 1], mainArgs);
		return true;
	}
}
