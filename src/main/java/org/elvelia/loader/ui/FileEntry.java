/*
 * Presents nodes of an EntryNode tree as File objects, so that code working with File can walk the
 * tree instead of the disk. Type checks, existence and child listings come from the attached
 * entryNode, so setEntryNode must be called before isDirectory, isFile, exists, list or listFiles,
 * which dereference it. Paths always use '/' and count as their own canonical form. The roots
 * array is static, so it is shared by every instance and every tree.
 */
package org.elvelia.loader.ui;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class FileEntry
    extends File
{
    /**
     * Tree node this entry stands for; its children supply the listings and its container flag the
     * directory test.
     */
    protected EntryNode entryNode;

    /**
     * Shared by all instances; null until setRoots is called.
     */
    protected static File[] roots;

    private static final long serialVersionUID = 1L;

    public FileEntry(FileEntry parent, String name)
    {
        super(parent, name);
        setLastModified(System.currentTimeMillis());
    }

    public FileEntry(String path)
    {
        super(path);
        setLastModified(System.currentTimeMillis());
    }

    public File getCanonicalFile()
    {
        return this;
    }

    public boolean isDirectory()
    {
        return entryNode.isContainer();
    }

    public boolean isFile()
    {
        return !entryNode.isContainer();
    }

    public String getPath()
    {
        return super.getPath().replace(separatorChar, '/');
    }

    public String getCanonicalPath()
    {
        return getPath();
    }

    /**
     * True only when the node's stored entry is this very object, so another FileEntry with an
     * equal path returns false.
     */
    public boolean exists()
    {
        return this == entryNode.getFileEntry();
    }

    /**
     * Names come back in the node's child order, one for each child; a leaf node gives an empty
     * array.
     */
    public String[] list()
    {
        String[] names = new String[entryNode.getChildCount()];
        for(int i = 0; i < names.length; i++) {
            EntryNode child = (EntryNode) entryNode.getChildAt(i);
            names[i] = child.getFileEntry().getName();
        }
        return names;
    }

    public File[] listFiles()
    {
        File[] files = new File[entryNode.getChildCount()];
        for(int i = 0; i < files.length; i++) {
            EntryNode child = (EntryNode) entryNode.getChildAt(i);
            files[i] = child.getFileEntry();
        }
        return files;
    }

    /**
     * The filter sees this entry as the directory and each child's name, and matching names keep
     * their child order; with no children the filter is never called.
     */
    public String[] list(FilenameFilter filter)
    {
        Vector nameList = new Vector();
        for(int i = 0; i < entryNode.getChildCount(); i++) {
            EntryNode child = (EntryNode) entryNode.getChildAt(i);
            String name = child.getFileEntry().getName();
            if(filter.accept(this, name)) {
                nameList.add(name);
            }
        }

        String[] names = new String[nameList.size()];
        for(int i = 0; i < names.length; i++) {
            names[i] = (String) nameList.elementAt(i);
        }
        return names;
    }

    public File[] listFiles(FilenameFilter filter)
    {
        Vector fileList = new Vector();
        for(int i = 0; i < entryNode.getChildCount(); i++) {
            EntryNode child = (EntryNode) entryNode.getChildAt(i);
            File file = child.getFileEntry();
            if(filter.accept(this, file.getName())) {
                fileList.add(file);
            }
        }

        File[] files = new File[fileList.size()];
        for(int i = 0; i < files.length; i++) {
            files[i] = (File) fileList.elementAt(i);
        }
        return files;
    }

    public static File[] listRoots()
    {
        // Returns the shared array as stored, not a copy.
        return roots;
    }

    public static void setRoots(File[] roots)
    {
        FileEntry.roots = roots;
    }

    public EntryNode getEntryNode()
    {
        return entryNode;
    }

    public void setEntryNode(EntryNode entryNode)
    {
        this.entryNode = entryNode;
    }

    public String toString()
    {
        return getName();
    }

    public long lastModified()
    {
        // Reports the current time on every call, whatever the constructors stored.
        return System.currentTimeMillis();
    }
}
