/*
 * Checks DefaultCache against a CodeBase server. Files listed by a catalog are copied into the
 * cache folder, reused while up to date, and fetched again once the catalog reports a newer time.
 * Each test gets a fresh code base holding app/lib/a.jar and its catalog, plus an empty cache
 * folder. A transfer listener records start, progress, finish and abort events in heard. Other
 * tests cover different forms of root, local file roots used in place, keys found in added
 * catalogs, byte and URL access by key, and writing under a folder whose name has a space.
 */
package org.elvelia.loader.base;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.elvelia.loader.CodeBase;
import org.elvelia.loader.ICacheEntry;
import org.elvelia.loader.event.TransferEvent;
import org.elvelia.loader.event.TransferListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DefaultCacheTest
{
	protected CodeBase codeBase;
	protected DefaultCache cache;
	protected File cacheDirectory;
	protected Vector heard = new Vector();

	@Before
	public void setUp() throws Exception
	{
		codeBase = new CodeBase(Files.createTempDirectory("codebase").toFile());
		codeBase.write("app/lib/a.jar", "the bytes of a.jar");
		// The catalog gives a.jar revision 1.0, modification time 1000000 and its size of 18
		// bytes, which the first test reads back.
		codeBase.catalog("app/file_catalog.xml", new String[] { "lib/a.jar" }, 1000000L);
		cacheDirectory = Files.createTempDirectory("cache").toFile();
		cache = new DefaultCache();
		cache.setCacheDirectory(cacheDirectory);
		cache.getTransfer().addTransferListener(new TransferListener() {
			public void transferCheck(TransferEvent event) {}
			public void transferStarted(TransferEvent event) { heard.add("started " + event.getContentName() + " " + event.getContentLength()); }
			public void transferProgress(TransferEvent event) { heard.add("progress " + event.getProgress()); }
			public void transferFinished(TransferEvent event) { heard.add("finished"); }
			public void transferAborted(TransferEvent event) { heard.add("aborted"); }
		});
	}

	@After
	public void tearDown()
	{
		// Stops the server so that each test's port is released.
		codeBase.stop();
	}

	protected String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void copiesFromTheCodeBaseAndReusesAnUpToDateCopy() throws Exception
	{
		cache.setRoot(new URI(codeBase.url("app/")));
		URI key = new URI("lib/a.jar");
		File file = cache.getCacheFile(key);
		// The cache file keeps the URL path below the host, here app/lib/a.jar, under the cache
		// folder.
		assertEquals(new File(cacheDirectory, "app/lib/a.jar"), file);
		assertEquals("the bytes of a.jar", read(file));
		ICacheEntry entry = cache.getCacheEntry(key, false);
		assertEquals("1.0", entry.getVersion());
		assertEquals(1000000L, entry.getModified());
		assertEquals(18L, entry.getDataSize());
		// Copying the 18 bytes is heard as one start, one progress report of 18 and one finish.
		assertEquals(Arrays.asList(new Object[] { "started lib/a.jar 18", "progress 18", "finished" }), heard);

		cache.getCacheFile(key);
		// The second request is served from the cache, so the server saw a.jar only once.
		assertEquals(1, codeBase.count("app/lib/a.jar"));

		codeBase.write("app/lib/a.jar", "newer bytes of a.jar");
		// A modification time one hour ahead makes the catalog's copy newer than the cached one,
		// and setting the root again reads the new catalog.
		codeBase.catalog("app/file_catalog.xml", new String[] { "lib/a.jar" }, System.currentTimeMillis() + 3600000L);
		cache.setRoot(new URI(codeBase.url("app/")));
		assertEquals("newer bytes of a.jar", read(cache.getCacheFile(key)));
		// The newer copy is fetched, raising the server count for a.jar to two.
		assertEquals(2, codeBase.count("app/lib/a.jar"));
	}

	@Test
	public void readsTheCatalogOfEachFormOfRoot() throws Exception
	{
		// A folder with a trailing slash, a named catalog file, and a folder without a slash must
		// all lead to a catalog. catalog.xml is written so that the named form has one.
		String[] roots = { "app/", "app/catalog.xml", "app" };
		codeBase.catalog("app/catalog.xml", new String[] { "lib/a.jar" }, 1000000L);
		for(int i = 0; i < roots.length; i++) {
			DefaultCache rootCache = new DefaultCache();
			// Each root gets its own cache folder, so a copy made for one form cannot satisfy the
			// next.
			rootCache.setCacheDirectory(new File(cacheDirectory, "" + i));
			rootCache.setRoot(new URI(codeBase.url(roots[i])));
			assertEquals(roots[i], "the bytes of a.jar", read(rootCache.getCacheFile(new URI("lib/a.jar"))));
			assertEquals(roots[i], "1.0", rootCache.getCacheEntry(new URI("lib/a.jar"), false).getVersion());
		}
	}

	@Test
	public void usesALocalFileInPlace() throws Exception
	{
		File local = codeBase.write("local/local.jar", "local bytes");
		codeBase.catalog("local/file_catalog.xml", new String[] { "local.jar" }, 2000000L);
		// The file's time differs from the catalog's; the checks below show the file is neither
		// rewritten nor given the catalog's time.
		local.setLastModified(1000000L);
		cache.setRoot(new File(codeBase.directory, "local").toURI());
		File file = cache.getCacheFile(new URI("local.jar"));
		assertEquals(local.getCanonicalFile(), file.getCanonicalFile());
		assertEquals("local bytes", read(local));
		assertEquals(1000000L, local.lastModified());
		// No transfer happens for a file root.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void takesAKeyFromTheCatalogThatListsIt() throws Exception
	{
		codeBase.write("other/b.jar", "the bytes of b.jar");
		codeBase.catalog("other/file_catalog.xml", new String[] { "b.jar" }, 1000000L);
		cache.setRoot(new URI(codeBase.url("app/")));
		// b.jar is listed only in the added catalog, so the key resolves against the other folder
		// and is fetched once from there.
		cache.addCatalog(new URI(codeBase.url("other/")));
		assertEquals("the bytes of b.jar", read(cache.getCacheFile(new URI("b.jar"))));
		assertEquals(1, codeBase.count("other/b.jar"));

		// A properties catalog maps a key to a value, here 2, which becomes the entry's value.
		codeBase.write("props/catalog.properties", "lib/extra.jar=2\n");
		codeBase.write("props/lib/extra.jar", "the bytes of extra.jar");
		cache.addCatalog(new URI(codeBase.url("props/catalog.properties")));
		URI extra = new URI("lib/extra.jar");
		assertEquals("the bytes of extra.jar", read(cache.getCacheFile(extra)));
		assertEquals("2", cache.getCacheEntry(extra, false).getValue());
	}

	@Test
	public void givesBytesAndURIsByKey() throws Exception
	{
		cache.setRoot(cacheDirectory.toURI());
		URI key = new URI("data/x.bin");
		// A key with no file gives null instead of throwing.
		assertNull(cache.getBytes(key));
		assertNull(cache.getInputStream(key));
		cache.putBytes(key, new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, cache.getBytes(key));

		URL url = cache.getCacheURL(key);
		assertEquals(new File(cacheDirectory, "data/x.bin").toURI().toURL(), url);
		// getURIList maps the cache URL back to its key.
		assertEquals(Arrays.asList(new Object[] { key }), cache.getURIList(new URL[] { url }));
	}

	@Test
	public void writesANewKeyInAFolderWithASpace() throws Exception
	{
		// The space shows as %20 in the folder's URI, yet writing and looking up the file must use
		// the real folder.
		File directory = new File(cacheDirectory, "a b");
		directory.mkdirs();
		cache.setCacheDirectory(directory);
		cache.setRoot(directory.toURI());
		URI key = new URI("data/y.bin");
		OutputStream out = cache.getOutputStream(key);
		out.write("y".getBytes("UTF-8"));
		out.close();
		assertEquals("y", read(new File(directory, "data/y.bin")));
		assertEquals(new File(directory, "data/y.bin"), cache.getCacheFile(key));
	}
}
