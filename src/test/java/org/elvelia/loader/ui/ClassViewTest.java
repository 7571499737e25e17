/*
 * Drives the ClassView window, both from its main method and through its Add URL dialog. The first
 * test builds a jar that carries a class path in a properties entry and reads the generated JNLP
 * jar tags from the window's text area. The second test checks that OK adds the typed URI to the
 * shared ClassView.classLoader and that Cancel adds nothing. The helpers click on the Swing event
 * thread and wait for the dialog to show.
 */
package org.elvelia.loader.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.elvelia.loader.CodeBase;
import org.junit.Test;

public class ClassViewTest
{
	@Test
	public void showsTheJNLPJarTagsOfAJar() throws Exception
	{
		CodeBase codeBase = new CodeBase(Files.createTempDirectory("jars").toFile());
		// The codebase is stopped at once, because only the jar file it writes to disk is used
		// here.
		codeBase.stop();
		File jar = codeBase.jar("main.jar", "app.Main", "package app; public class Main {}",
				new String[] { "classes/classes.properties", "class.path=a.jar;lib/b.jar\n" });
		ClassView.main(new String[] { jar.getPath() });
		String tags = null;
		// Every open frame is scanned, because main does not return its window; visible JFrames
		// are hidden so that later tests don't see them.
		Frame[] frames = Frame.getFrames();
		for(int i = 0; i < frames.length; i++) {
			JTextArea text = find(frames[i]);
			if(text != null) tags = text.getText();
			if(frames[i] instanceof JFrame && frames[i].isVisible()) frames[i].setVisible(false);
		}
		// The first tag is fixed, and one tag follows for each class.path entry, each indented
		// eight spaces and ending in a newline.
		assertEquals("        <jar href=\"Pedagogica/lib/pedagogica.jar\"/>\n"
				+ "        <jar href=\"a.jar\"/>\n        <jar href=\"lib/b.jar\"/>\n", tags);
	}

	@Test
	public void cancellingAddURLAddsNothing() throws Exception
	{
		ClassView classView = new ClassView();
		// The host and port are not meant to be reachable; the test only checks class path
		// membership.
		URI uri = new URI("http://127.0.0.1:1/cancelled.jar");
		answer(classView, uri.toString(), classView.urlDialog.okButton);
		assertTrue(ClassView.classLoader.getClassPathElements().contains(uri));
		// The URI is removed first so the cancel step starts from a path without it.
		ClassView.classLoader.removeClassPathElement(uri);
		answer(classView, "", classView.urlDialog.cancelButton);
		assertFalse(ClassView.classLoader.getClassPathElements().contains(uri));
	}

	/**
	 * Presses Add URL, types the text into the dialog and presses the button.
	 */
	protected void answer(final ClassView classView, final String text, final JButton button) throws Exception
	{
		// The click is queued with invokeLater, not invokeAndWait, so the test thread does not
		// wait on the click while the dialog is up; it polls isShowing instead.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { classView.addURLButton.doClick(); }
		});
		while(!classView.urlDialog.isShowing()) Thread.sleep(50);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				classView.urlDialog.urlField.setText(text);
				button.doClick();
			}
		});
		// An empty task run with invokeAndWait lets events queued by the button press finish
		// before the caller asserts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	/**
	 * Searches depth-first and returns the first JTextArea found, or null if the tree has none.
	 */
	protected JTextArea find(Component component)
	{
		if(component instanceof JTextArea) return (JTextArea)component;
		if(component instanceof Container) {
			Component[] children = ((Container)component).getComponents();
			for(int i = 0; i < children.length; i++) {
				JTextArea text = find(children[i]);
				if(text != null) return text;
			}
		}
		return null;
	}
}
