/*
 * Checks LoaderProperties parsing through its main method, which prints each property of a file,
 * and checks that save and restore round-trip values. The printed lines are compared as sets, so
 * their order does not matter.
 */
package org.elvelia.loader.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class LoaderPropertiesTest
{
	@Test
	public void printsTheFilesProperties() throws Exception
	{
		File file = File.createTempFile("test", ".properties");
		// The input covers a full-line comment, a trailing comment, a Unicode escape, \t, the \e
		// and \o escapes, a backslash continuation, and a line with no separator.
		Files.write(file.toPath(), ("# a comment\n"
				+ "name = value # trailing comment\n"
				+ "unicode=\\u0041B\n"
				+ "tab=x\\ty\n"
				+ "query=x\\e1\\otop\n"
				+ "long=first \\\n"
				+ "  second\n"
				+ "no separator line\n").getBytes("UTF-8"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			LoaderProperties.main(new String[] { file.getPath() });
		} finally {
			System.setOut(out);
		}
		// The expected set holds "long=first " and "  second" as two lines, keeps no entry for the
		// line without a separator, and has "" from the split after the final newline.
		assertEquals(new HashSet(Arrays.asList(new String[] {
				"name=value", "unicode=AB", "tab=x\ty", "query=x=1#top", "long=first ", "  second", "" })),
				new HashSet(Arrays.asList(bytes.toString().split("\r?\n", -1))));
	}

	@Test
	public void restoresWhatSaveWrote() throws Exception
	{
		LoaderProperties saved = new LoaderProperties();
		// These values end in a space, a newline and a backslash, each of which save must escape
		// so that restore reads them back unchanged.
		saved.setProperty("space", "ends in a space ");
		saved.setProperty("newline", "ends in a newline\n");
		saved.setProperty("folder", "C:\\dir\\");
		saved.setProperty("after", "the line after");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		saved.save(bytes);
		LoaderProperties restored = new LoaderProperties();
		restored.restore(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(saved, restored);
	}
}
