/*
 * Runs LauncherView both as a child JVM and in-process against a CodeBase that serves
 * app/lib/app.jar. The jar's app.Main writes its arguments to out.txt, so the tests read that file
 * to see whether the main class ran. Child runs get their own user.home under target, which lets
 * the tests check where the launcher caches jars. The in-process tests drive the ClassView list
 * and tree, and check the LoaderView splash labels and progress against the size of the jar.
 */
package org.elvelia.loader.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.elvelia.loader.CodeBase;
import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.factory.DynamicLoaderFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LauncherViewTest
{
	/**
	 * Writes all of its arguments, joined by single spaces, to the file named by the first one;
	 * with the arguments from run, the file holds the out path followed by " x".
	 */
	protected static final String MAIN = "package app; public class Main { public static void main(String[] args) throws Exception {"
			+ " java.nio.file.Files.write(java.nio.file.Paths.get(args[0]), String.join(\" \", args).getBytes()); } }";

	protected CodeBase codeBase;
	protected File home;
	protected File out;

	@Before
	public void setUp() throws Exception
	{
		codeBase = new CodeBase(Files.createTempDirectory("codebase").toFile());
		codeBase.jar("app/lib/app.jar", "app.Main", MAIN, new String[0]);
		// Home is created under target, so any cache the child writes stays inside the build
		// directory.
		home = Files.createTempDirectory(new File("target").toPath(), "home").toFile();
		out = new File(home, "out.txt");
	}

	@After
	public void tearDown()
	{
		codeBase.stop();
	}

	/**
	 * Starts the launcher as a user does, with its own home, and waits for it.
	 */
	protected String run(String flag, String className) throws Exception
	{
		// The launcher runs from target/classes with the codebase, the relative jar path, the
		// chosen flag and class, and then the two arguments passed on to that class.
		List command = new Vector(Arrays.asList(new String[] {
				System.getProperty("java.home") + "/bin/java", "-cp", new File("target/classes").getAbsolutePath(),
				LauncherView.class.getName(), "-codebase", codeBase.url("app/"), "-paths", "lib/app.jar",
				flag, className, out.getPath(), "x" }));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// user.home is set through JAVA_TOOL_OPTIONS, not on the command line, because the
		// environment is inherited by any JVM the launcher starts in turn.
		builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home.getAbsolutePath());
		Process process = builder.start();
		// A launcher that does not end within 60 seconds fails the test, not hangs it.
		assertTrue("the launcher ended", process.waitFor(60, TimeUnit.SECONDS));
		// stderr is merged into stdout, so error messages such as the class-not-found text show up
		// in this string.
		return new String(process.getInputStream().readAllBytes());
	}

	@Test
	public void invokesTheMainClassFromTheFetchedJar() throws Exception
	{
		run("-invoke", "app.Main");
		assertEquals(out.getPath() + " x", new String(Files.readAllBytes(out.toPath())));
		// The cache mirrors the codebase path app/lib/app.jar under .elvelia.org in the child's
		// home.
		assertTrue(new File(home, ".elvelia.org/app/lib/app.jar").isFile());

		String output = run("-invoke", "app.Missing");
		assertTrue(output, output.contains("class not found: app.Missing"));
	}

	@Test
	public void launchesTheMainClassInANewVM() throws Exception
	{
		String output = run("-launch", "app.Main");
		assertEquals(output, out.getPath() + " x", new String(Files.readAllBytes(out.toPath())));
		// The jar is fetched once even though the class runs in a new VM.
		assertEquals(1, codeBase.count("app/lib/app.jar"));
	}

	@Test
	public void showsTheJarsAndTheirClasses() throws Exception
	{
		final LauncherView launcher = new LauncherView();
		// Without -invoke or -launch, launch returns false and leaves the viewer set up.
		assertFalse(launcher.launch(new String[] { "-codebase", codeBase.url("app/"), "-paths", "lib/app.jar" }));
		final ClassView classView = (ClassView)launcher.getComponent(0);
		final JList list = classView.classDataSourceList;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				JFrame frame = new JFrame("Launcher");
				frame.getContentPane().add(launcher);
				frame.pack();
				frame.setVisible(true);
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				list.setSelectedValue("lib/app.jar", false);
				TreePath archive = classView.classTree.getPathForRow(0);
				// Row 0 is the archive; expanding its first child, the app package, makes row 2
				// the class Main.
				classView.classTree.expandPath(archive.pathByAddingChild(((EntryNode)archive.getLastPathComponent()).getChildAt(0)));
				classView.classTree.setSelectionRow(2);
			}
		});
		assertEquals("app.Main", classView.getClassName());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				list.clearSelection();
				// Selecting the same jar again must not add a second archive node, as the root
				// child count checks.
				list.setSelectedValue("lib/app.jar", false);
			}
		});
		assertEquals(1, classView.classTree.rootNode.getChildCount());
		assertTrue(items(list).size() > 1);

		// The factory's default loader is shared with the view, so entries added to it appear in
		// the list.
		IDynamicLoader loader = new DynamicLoaderFactory().getDefaultDynamicLoader();
		final URI jar = new File(codeBase.directory, "app/lib/app.jar").toURI();
		loader.addClassPathElement(jar);
		assertTrue(items(list).contains(jar.toString()));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				list.setSelectedValue(jar.toString(), false);
				// The remove button must drop the entry from both the list and the shared loader.
				classView.removeJarButton.doClick();
			}
		});
		assertFalse(items(list).contains(jar.toString()));
		assertFalse(loader.getClassPathElements().contains(jar));
	}

	/**
	 * Copies the list model into a Vector so the tests can call contains and size.
	 */
	protected List items(JList list)
	{
		List items = new Vector();
		ListModel model = list.getModel();
		for(int i = 0; i < model.getSize(); i++) items.add(model.getElementAt(i));
		return items;
	}

	@Test
	public void splashShowsTheTransfer() throws Exception
	{
		// A loader of its own, with its cache in home, so the jar has to be transferred and the
		// splash has something to show.
		IDynamicLoader loader = new org.elvelia.loader.base.DefaultDynamicLoader();
		loader.getCache().setCacheDirectory(home);
		loader.setRoot(new URI(codeBase.url("app/")));
		loader.addPathStrings("lib/app.jar");
		LoaderView view = new LoaderView(loader);
		view.setTransfer(loader.getCache().getTransfer(), loader.getCodeBase());
		assertNotNull(loader.loadClass("app.Main"));
		// The progress value and maximum are both expected to equal the jar's size in bytes once
		// the load is done.
		int length = (int)new File(codeBase.directory, "app/lib/app.jar").length();
		assertEquals("Updating cache", view.logoLabel.getText(0));
		assertEquals("lib/app.jar (" + length + " bytes)", view.logoLabel.getText(1));
		assertEquals("Code Base: " + codeBase.url("app/"), view.logoLabel.getText(2));
		assertEquals(length, view.progressBar.getValue());
		assertEquals(length, view.progressBar.getMaximum());
		view.dispose();
	}
}
