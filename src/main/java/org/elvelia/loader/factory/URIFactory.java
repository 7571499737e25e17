/*
 * Turns file paths and URL strings into URIs and URIs into URLs, printing failures and returning
 * null instead of throwing.
 */
package org.elvelia.loader.factory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class URIFactory
{
	/**
	 * The file's URI, absolute or as the relative path it names.
	 */
	public static URI create(File file, boolean absolute)
	{
		if(absolute == true) {
			return file.getAbsoluteFile().toURI();
		}
		// The relative form uses forward slashes, so a Windows path a\b.jar becomes the URI
		// a/b.jar.
		return create(file.getPath().replace(File.separatorChar, '/'));
	}

	/**
	 * The URI of a relative path or of a URL string.
	 */
	public static URI create(String path)
	{
		try {
			return new URI(path);
		} catch(URISyntaxException use) {
			// A string that is not valid URI syntax, such as one with a space, is tried as a URL
			// whose parts the multi-argument URI constructor quotes; failing that, the whole
			// string is quoted as a plain path.
			try {
				URL url = new URL(path);
				return new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), url.getRef());
			} catch(MalformedURLException mue) {
				try {
					return new URI(null, null, path, null);
				} catch(URISyntaxException e) {
					System.out.println("URIFactory.create: " + e);
				}
			} catch(URISyntaxException e) {
				System.out.println("URIFactory.create: " + e);
			}
		}
		return null;
	}

	public static URL toURL(URI uri)
	{
		try {
			// A relative URI can't become a URL, so it gives null.
			return uri.toURL();
		} catch(Exception e) {
			System.out.println("URIFactory.toURL: " + e);
		}
		return null;
	}
}
