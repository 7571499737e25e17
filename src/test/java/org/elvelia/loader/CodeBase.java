/*
 * Serves a temporary folder over HTTP on a free loopback port, so loader tests can fetch from a
 * real code base. The constructor starts the server with this object handling every path. handle
 * answers each request with the file's bytes or a 404 and counts it by path, and tests read those
 * counts through count. write, catalog and jar put content into the folder. catalog writes an XML
 * list of files with their revision, modification time and size, and jar compiles one Java source
 * with the system compiler and packs the class with extra entries.
 */
package org.elvelia.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: a folder served from 127.0.0.1, counting the requests for each path.
 */
public class CodeBase implements HttpHandler
{
	public final File directory;
	/**
	 * Keyed by path without the leading slash, the same form that url and write take.
	 */
	public final Map requests = new HashMap();
	protected HttpServer server;

	public CodeBase(File directory) throws IOException
	{
		this.directory = directory;
		directory.mkdirs();
		// Port 0 lets the system choose a free port; url reads the actual port back from the
		// server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	public int count(String path)
	{
		Integer count = (Integer)requests.get(path);
		return count == null ? 0 : count.intValue();
	}

	public void stop()
	{
		server.stop(0);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		// Dropping the leading slash makes the key match the paths given to write and url.
		String path = exchange.getRequestURI().getPath().substring(1);
		requests.put(path, Integer.valueOf(count(path) + 1));
		File file = new File(directory, path);
		if(!file.isFile()) {
			// A length of -1 means no body, so a missing file gets an empty 404.
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] bytes = Files.readAllBytes(file.toPath());
			// The declared length matches the bytes written, and closing the exchange below ends
			// the response.
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
		exchange.close();
	}

	public File write(String path, String text) throws IOException
	{
		File file = new File(directory, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Writes a catalog listing each file with its rev, modtime and size.
	 */
	public void catalog(String path, String[] files, long modified) throws IOException
	{
		String xml = "<filecatalog>\n";
		for(int i = 0; i < files.length; i++) {
			xml += "  <file><name>" + files[i] + "</name><rev>1." + i + "</rev><modtime>" + modified
					+ "</modtime><size>" + new File(new File(directory, path).getParentFile(), files[i]).length() + "</size></file>\n";
		}
		write(path, xml + "</filecatalog>\n");
	}

	/**
	 * Compiles the class source into a jar at path, with extra entries (name, text).
	 */
	public File jar(String path, String className, String source, String[] extra) throws IOException
	{
		File sourceDir = Files.createTempDirectory("src").toFile();
		File sourceFile = new File(sourceDir, className.replace('.', '/') + ".java");
		sourceFile.getParentFile().mkdirs();
		Files.write(sourceFile.toPath(), source.getBytes("UTF-8"));
		// Compiles into the temporary source folder, where the class file is read back below by
		// its package path.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, new String[] { "-d", sourceDir.getPath(), sourceFile.getPath() });
		File jarFile = new File(directory, path);
		jarFile.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile));
		String classPath = className.replace('.', '/') + ".class";
		out.putNextEntry(new JarEntry(classPath));
		out.write(Files.readAllBytes(new File(sourceDir, classPath).toPath()));
		// extra holds name and text pairs; a trailing name without text is skipped.
		for(int i = 0; i + 1 < extra.length; i += 2) {
			out.putNextEntry(new JarEntry(extra[i]));
			out.write(extra[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return jarFile;
	}
}
