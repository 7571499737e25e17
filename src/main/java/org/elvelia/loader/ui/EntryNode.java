/*
 * A tree node for one archive entry: its user object is the name, and its allowsChildren flag
 * marks a folder. It also holds the FileEntry that EntryChooser pairs with it.
 */
package org.elvelia.loader.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder or file of an archive, as a tree node.
 */
public class EntryNode
    extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;

    protected FileEntry fileEntry;

    public EntryNode(String name, boolean container)
    {
        super(name, container);
    }

    public boolean isContainer()
    {
        return getAllowsChildren();
    }

    public FileEntry getFileEntry()
    {
        return fileEntry;
    }

    public void setFileEntry(FileEntry fileEntry)
    {
        this.fileEntry = fileEntry;
    }

    /**
     * Searches only direct children, returning the first with that name or null.
     */
    public EntryNode getChild(String name)
    {
        for(int i = 0; i < getChildCount(); i++) {
            EntryNode child = (EntryNode) getChildAt(i);
            if(child.toString().equals(name)) {
                return child;
            }
        }
        return null;
    }
}
