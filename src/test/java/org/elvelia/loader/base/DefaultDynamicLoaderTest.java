/*
 * Checks the dynamic loader against a CodeBase fixture, which writes a jar under a temporary
 * directory and serves it by URL. Each test gets a fresh codebase holding app/lib/tool.jar, a
 * loader whose cache is a separate temporary directory, and a root set to the codebase's app/ URL.
 * The tests cover class lookup through the cache and through imports, defining a class from raw
 * bytes, and the handler callbacks fired as class path entries change.
 */
package org.elvelia.loader.base;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarFile;

import org.elvelia.loader.CodeBase;
import org.elvelia.loader.IDynamicLoader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DefaultDynamicLoaderTest
{
	protected CodeBase codeBase;
	/**
	 * A single loader per test instance; JUnit builds a new instance for each test, so state such
	 * as imports and path entries does not leak between tests.
	 */
	protected DefaultDynamicLoader loader = new DefaultDynamicLoader();

	@Before
	public void setUp() throws Exception
	{
		codeBase = new CodeBase(Files.createTempDirectory("codebase").toFile());
		codeBase.jar("app/lib/tool.jar", "pkg.Tool", "package pkg; public class Tool {}", new String[0]);
		// The cache directory is set before the root so that the test's fetches land in a
		// temporary directory of their own.
		loader.getCache().setCacheDirectory(Files.createTempDirectory("cache").toFile());
		loader.setRoot(new URI(codeBase.url("app/")));
	}

	@After
	public void tearDown()
	{
		codeBase.stop();
	}

	@Test
	public void loadsThroughTheCacheAndFindsShortNamesThroughImports() throws Exception
	{
		// The path is relative, so it resolves against the root, which gives app/lib/tool.jar on
		// the codebase.
		loader.addPathStrings("lib/tool.jar");
		assertEquals(codeBase.url("app/"), loader.getCodeBase().toString());
		// A short name with no imports finds nothing, yet the jar has already been fetched once,
		// as the next assertion expects.
		assertNull(loader.loadClass("Tool"));
		assertEquals(1, codeBase.count("app/lib/tool.jar"));

		// With pkg imported, the short name Tool is tried as pkg.Tool.
		loader.getImportedPackages().add("pkg");
		assertEquals("pkg.Tool", loader.loadClass("Tool").getName());
		loader.getImportedPackages().clear();
		// An imported class name also resolves the short name, with no package import present.
		loader.getImportedClasses().add("pkg.Tool");
		Class tool = loader.loadClass("Tool");
		assertEquals("pkg.Tool", tool.getName());
		// The code source location must be the codebase jar path, not a local cache path.
		assertTrue(tool.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("/app/lib/tool.jar"));

		// With dynamic loading off, the class from the jar is no longer found, while a JDK class
		// is still returned.
		loader.setDynamicLoading(false);
		assertNull(loader.loadClass("pkg.Tool"));
		assertSame(String.class, loader.loadClass("java.lang.String"));
	}

	@Test
	public void definesAClassThatItThenLoads() throws Exception
	{
		File jar = codeBase.jar("other.jar", "pkg.Defined", "package pkg; public class Defined {}", new String[0]);
		JarFile jarFile = new JarFile(jar);
		// The class bytes are taken from a jar that is not on the loader's path, so only
		// defineClass can make them known.
		byte[] bytes = jarFile.getInputStream(jarFile.getEntry("pkg/Defined.class")).readAllBytes();
		jarFile.close();
		assertNull(loader.loadClass("pkg.Defined"));
		Class defined = loader.defineClass("pkg.Defined", bytes);
		assertEquals("pkg.Defined", defined.getName());
		// After defineClass, loadClass returns that same Class object and does not define it
		// again.
		assertSame(defined, loader.loadClass("pkg.Defined"));
	}

	@Test
	public void tellsItsHandlersOfEachChange() throws Exception
	{
		final Vector heard = new Vector();
		loader.addURIHandler(new IDynamicLoader.URIHandler() {
			public void uriAdded(URI uri) { heard.add("added " + uri); }
			public void uriRemoved(URI uri) { heard.add("removed " + uri); }
		});
		// The semicolon-separated string adds two entries in order, each firing uriAdded.
		loader.addPathStrings("a.jar;lib/b.jar");
		loader.removeClassPathElement(new URI("a.jar"));
		List elements = loader.getClassPathElements();
		// Clearing the returned list must not touch the loader: the test expects no removal event
		// and lib/b.jar still present, so the list is a copy.
		elements.clear();
		assertEquals("[added a.jar, added lib/b.jar, removed a.jar]", heard.toString());
		assertEquals("[lib/b.jar]", loader.getClassPathElements().toString());
	}
}
