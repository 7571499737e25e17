/*
 * Checks XML output: the sample document printed by XMLDataForm.main, and XMLDocument's restore
 * and toString under a comment-ignoring setting. Line ends are turned into \n before comparing so
 * the checks work on any platform.
 */
package org.elvelia.loader.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

public class XMLDataFormTest
{
	@Test
	public void printsTheSampleDocumentIndented()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			XMLDataForm.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = bytes.toString().replace("\r\n", "\n");
		// Child elements are indented four spaces per level.
		assertTrue(text, text.startsWith("<modelactivitydata>\n    <start_time>0</start_time>\n"));
		assertTrue(text, text.contains("\n    <computational_input name=\"Dummy Velocity\">\n        <units>meters/second</units>\n"));
		// Splitting on the tag yields one more piece than there are tags, so this expects exactly
		// three modelrun elements.
		assertEquals(3, text.split("<modelrun>").length - 1);
	}

	@Test
	public void parsesAndSavesWithTheSettingsGiven() throws Exception
	{
		// With IGNORING_COMMENTS on, the comment is dropped on restore and does not appear in the
		// output.
		XMLDocument document = new XMLDocument(new DBFProperty[] { new DBFProperty(DBFProperty.IGNORING_COMMENTS, true) });
		document.restore("<a><!-- note --><b>text</b></a>");
		assertEquals("<a>\n    <b>text</b>\n</a>", document.toString().replace("\r\n", "\n").trim());
		try {
			// The unclosed b element must make restore from a stream throw IOException.
			document.restore(new ByteArrayInputStream("<a><b></a>".getBytes("UTF-8")));
			fail("malformed XML restored");
		} catch(IOException expected) {
		}
	}
}
