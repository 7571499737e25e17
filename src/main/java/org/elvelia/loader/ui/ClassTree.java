package org.elvelia.loader.ui;

/**
 * The classes of archives by package.
 */
public class ClassTree
    extends EntryTree
{
    private static final long serialVersionUID = 1L;

    protected final static String CLASS_EXTENSION = ".class";

    protected void addEntry(EntryNode parent, String path)
    {
        if(path.endsWith(CLASS_EXTENSION)) {
            super.addEntry(parent, path.substring(0, path.length() - CLASS_EXTENSION.length()));
        }
    }

    /**
     * The selected class as a.b.C, or package as a.b.
     */
    public String getSelectedEntryPath()
    {
        String path = super.getSelectedEntryPath();
        if(path == null) {
            return null;
        }
        return path.replace('/', '.');
    }
}
