/*
 * Shows an XMLText in a frame and drives it with mouse and key events sent to the words it laid
 * out. One link has a valid URL and one does not, and a listener records each hyperlink event as
 * its type, URL and description. The tests check clicks, hover cursor changes with enter and exit
 * events, and Ctrl+C copying the text without its tags.
 */
package org.elvelia.view;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.Before;
import org.junit.Test;

public class XMLTextTest
{
	/**
	 * The second href is not a valid URL, so clicking "broken" is expected to fire no event.
	 */
	protected XMLText text = new XMLText("Plain words and <a href=\"http://example.org/page\">a link</a> "
			+ "then <a href=\"not a url\">broken</a> ones.");
	protected Vector heard = new Vector();

	@Before
	public void setUp() throws Exception
	{
		text.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent event)
			{
				heard.add(event.getEventType() + " " + event.getURL() + " " + event.getDescription());
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				JFrame frame = new JFrame("XMLText");
				frame.getContentPane().add(text);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Takes the last laid-out word equal to the given text and sends the event to the center of
	 * its bounds; a word that is not found leads to a NullPointerException.
	 */
	protected void mouse(final int id, String word) throws Exception
	{
		XMLText.CCWord found = null;
		for(int i = 0; i < text.words.size(); i++) {
			XMLText.CCWord w = (XMLText.CCWord)text.words.elementAt(i);
			if(w.word.equals(word)) found = w;
		}
		final int x = (int)found.bounds.getCenterX();
		final int y = (int)found.bounds.getCenterY();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				text.dispatchEvent(new MouseEvent(text, id, System.currentTimeMillis(), 0, x, y, 1, false));
			}
		});
	}

	@Test
	public void clickOnALinkFiresActivated() throws Exception
	{
		mouse(MouseEvent.MOUSE_CLICKED, "Plain");
		mouse(MouseEvent.MOUSE_CLICKED, "broken");
		assertTrue(heard.isEmpty());
		mouse(MouseEvent.MOUSE_CLICKED, "link");
		// The description is the clicked word, "link", not the href.
		assertEquals("[ACTIVATED http://example.org/page link]", heard.toString());
	}

	@Test
	public void hoverOnALinkSetsTheHandCursor() throws Exception
	{
		mouse(MouseEvent.MOUSE_MOVED, "link");
		assertEquals(Cursor.HAND_CURSOR, text.getCursor().getType());
		mouse(MouseEvent.MOUSE_MOVED, "words");
		assertEquals(Cursor.DEFAULT_CURSOR, text.getCursor().getType());
		// Moving from the link to plain text fires EXITED with a null URL and description, and
		// resets the cursor to default.
		assertEquals("[ENTERED http://example.org/page link, EXITED null null]", heard.toString());
	}

	@Test
	public void ctrlCCopiesThePlainText() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// The copy happens on key release with Ctrl held, not on key press.
				text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c'));
			}
		});
		assertEquals("Plain words and a link then broken ones.",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
