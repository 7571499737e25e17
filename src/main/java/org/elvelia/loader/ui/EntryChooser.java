/*
 * Lets a JFileChooser browse the inside of an archive. The constructor builds an EntryTree from
 * the tree source and passes its root node to a FileSystemView that pairs each EntryNode with a
 * FileEntry, linking them both ways. It also indexes the entries by slash-separated path. The
 * chooser's File objects are mapped back to entries by path, and listing, parent lookup and
 * traversal then go through the node tree. New folders can't be made, and files outside the
 * archive stay plain Files with no children.
 */
package org.elvelia.loader.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * A file chooser that walks the folders and files of a tree source.
 */
public class EntryChooser
    extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    /**
     * The entries of one archive as a file system: a FileEntry for each EntryNode.
     */
    public static class EntryFileSystemView
        extends FileSystemView
    {
        protected FileEntry root;

        /**
         * Slash-separated entry path to FileEntry, filled once when the view is built.
         */
        protected HashMap entries = new HashMap();

        public EntryFileSystemView(EntryNode rootNode)
        {
            root = new FileEntry(rootNode.toString());
            addEntry(root, rootNode);
        }

        /**
         * Depth first, parent before children; each child's FileEntry is built from its parent's
         * entry, so its path extends the parent's.
         */
        protected void addEntry(FileEntry entry, EntryNode node)
        {
            entry.setEntryNode(node);
            node.setFileEntry(entry);
            entries.put(entry.getPath(), entry);
            for(int i = 0; i < node.getChildCount(); i++) {
                EntryNode child = (EntryNode) node.getChildAt(i);
                addEntry(new FileEntry(entry, child.toString()), child);
            }
        }

        /**
         * The entry of a file by its path, null for a file outside the archive.
         */
        protected FileEntry getEntry(File file)
        {
            if(file == null) {
                return null;
            }
            // Separators become '/' so that a File built with backslashes on Windows still finds
            // its entry.
            return (FileEntry) entries.get(file.getPath().replace(File.separatorChar, '/'));
        }

        public File createNewFolder(File containingDir) throws IOException
        {
            // Always throws, so the chooser can't create folders in the archive.
            throw new IOException("Archive entries can not be created");
        }

        public File createFileObject(File dir, String filename)
        {
            File file = new File(dir, filename);
            FileEntry entry = getEntry(file);
            // Paths the chooser builds or the user types resolve to the archive's own entries when
            // they match one.
            return entry == null ? file : entry;
        }

        public File createFileObject(String path)
        {
            File file = new File(path);
            FileEntry entry = getEntry(file);
            return entry == null ? file : entry;
        }

        public File[] getFiles(File dir, boolean useFileHiding)
        {
            FileEntry entry = getEntry(dir);
            // A folder that is not in the archive lists as empty.
            return entry == null ? new File[0] : entry.listFiles();
        }

        public File getParentDirectory(File dir)
        {
            FileEntry entry = getEntry(dir);
            // The root has no parent, which stops upward navigation there.
            if(entry == null || entry == root) {
                return null;
            }
            return ((EntryNode) entry.getEntryNode().getParent()).getFileEntry();
        }

        public File[] getRoots()
        {
            return new File[] { root };
        }

        public File getHomeDirectory()
        {
            return root;
        }

        public File getDefaultDirectory()
        {
            return root;
        }

        public boolean isRoot(File file)
        {
            return root.equals(file);
        }

        public boolean isFileSystemRoot(File dir)
        {
            return root.equals(dir);
        }

        public Boolean isTraversable(File file)
        {
            FileEntry entry = getEntry(file);
            // Only directories inside the archive can be opened.
            return Boolean.valueOf(entry != null && entry.isDirectory());
        }

        public String getSystemDisplayName(File file)
        {
            return file.getName();
        }

        public Icon getSystemIcon(File file)
        {
            // Icons come from the look-and-feel defaults, chosen by whether the file can be
            // traversed.
            return UIManager.getIcon(isTraversable(file).booleanValue() ? "FileView.directoryIcon" : "FileView.fileIcon");
        }
    }

    public EntryChooser(EntryTree.TreeSource source)
    {
        // A new EntryTree is used only to build the node tree from the source.
        super(new EntryFileSystemView(new EntryTree().addArchive(source)));
    }
}
