/*
 * Checks that ZipEntryChooser presents a zip archive as a folder tree through its FileSystemView.
 * The archive mixes explicit folder entries, folders known only from deeper entry paths, and an
 * entry that has children without a trailing slash. The test first walks the view, then opens the
 * dialog on the event thread, types a name and approves, and finally checks the chosen FileEntry.
 */
package org.elvelia.loader.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import org.junit.Test;

public class ZipEntryChooserTest
{
	/**
	 * Stays -1 until showDialog returns on the event thread; the test thread polls it.
	 */
	protected int rc = -1;

	@Test
	public void walksTheArchivesFoldersAndChoosesAnEntry() throws Exception
	{
		File zip = File.createTempFile("archive", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Folder a/ is explicit, a/c exists only through a/c/d.txt, and e has no trailing slash
		// but holds e/f.txt.
		String[] names = { "top.txt", "a/", "a/b.txt", "a/c/d.txt", "e", "e/f.txt" };
		for(int i = 0; i < names.length; i++) out.putNextEntry(new ZipEntry(names[i]));
		out.close();

		final ZipEntryChooser chooser = new ZipEntryChooser(zip);
		FileSystemView view = chooser.getFileSystemView();
		File root = chooser.getCurrentDirectory();
		assertEquals(zip.getName(), root.getName());
		File[] top = view.getFiles(root, true);
		// Top-level items keep their entry order, and folders are listed once by their short
		// names.
		assertEquals("[top.txt, a, e]", Arrays.asList(top).toString());
		assertTrue(top[1].isDirectory());
		// e counts as a folder because entries lie beneath it.
		assertTrue(top[2].isDirectory());
		assertTrue(top[0].isFile());
		// c is listed inside a although the archive has no entry of its own for it.
		assertEquals("[b.txt, c]", Arrays.asList(view.getFiles(top[1], true)).toString());
		assertEquals(root, view.getParentDirectory(top[1]));

		chooser.setCurrentDirectory(top[1]);
		// showDialog blocks until the dialog closes, so it is queued on the event thread rather
		// than called here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				rc = chooser.showDialog(null, "Select Archive Entry");
			}
		});
		while(!chooser.isShowing()) Thread.sleep(50);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// The first JTextField in the chooser's component tree is taken as the file name
				// field.
				JTextField field = (JTextField)find(chooser, JTextField.class);
				field.setText("b.txt");
				chooser.getUI().getDefaultButton(chooser).doClick();
			}
		});
		while(rc == -1) Thread.sleep(50);
		assertEquals(JFileChooser.APPROVE_OPTION, rc);
		assertTrue(chooser.getSelectedFile() instanceof FileEntry);
		// The path joins the zip's name with the entry path, while toString gives only the entry's
		// short name.
		assertEquals(zip.getName() + "/a/b.txt", chooser.getSelectedFile().getPath());
		assertEquals("b.txt", chooser.getSelectedFile().toString());
	}

	protected java.awt.Component find(java.awt.Container container, Class type)
	{
		for(int i = 0; i < container.getComponentCount(); i++) {
			java.awt.Component child = container.getComponent(i);
			if(type.isInstance(child)) return child;
			if(child instanceof java.awt.Container) {
				java.awt.Component found = find((java.awt.Container)child, type);
				if(found != null) return found;
			}
		}
		return null;
	}
}
