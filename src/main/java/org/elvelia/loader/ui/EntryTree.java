/*
 * A JTree that lists the entries of archives. addArchive builds one node per archive name from its
 * TreeSource, splitting each entry path into folder and file nodes. The archive nodes are kept in
 * a map by name, so adding a source again only expands and reveals its node. The root is hidden,
 * so archives appear as top-level rows. getSelectedEntryPath rebuilds an entry's path from the
 * selected node's ancestors below its archive. Subclasses can override addEntry to filter or
 * rename entries before they are added.
 */
package org.elvelia.loader.ui;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows the entries of archives as folders and files under each archive's name.
 */
public class EntryTree
    extends JTree
{
    private static final long serialVersionUID = 1L;

    public interface TreeSource
    {
        public String getName();

        /**
         * The entries, as "/"-separated paths; a folder's path may end with "/".
         */
        public List getEntries();
    }

    protected EntryNode rootNode = new EntryNode("", true);

    protected DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

    /**
     * Maps each archive name to its node, so two sources with the same name share one node and the
     * second one's entries are never read.
     */
    protected HashMap archives = new HashMap();

    public EntryTree()
    {
        setModel(treeModel);
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    /**
     * Shows the source's entries under its name, once however often it is added.
     */
    public EntryNode addArchive(TreeSource source)
    {
        EntryNode archiveNode = (EntryNode) archives.get(source.getName());
        if(archiveNode == null) {
            archiveNode = new EntryNode(source.getName(), true);
            List entries = source.getEntries();
            for(int i = 0; i < entries.size(); i++) {
                addEntry(archiveNode, (String) entries.get(i));
            }
            archives.put(source.getName(), archiveNode);
            rootNode.add(archiveNode);
            // reload tells the tree that the structure under the root has changed; without it, the
            // new archive row would not appear.
            treeModel.reload();
        }
        TreePath path = new TreePath(archiveNode.getPath());
        expandPath(path);
        scrollPathToVisible(path);
        return archiveNode;
    }

    protected void addEntry(EntryNode parent, String path)
    {
        StringTokenizer names = new StringTokenizer(path, "/");
        while(names.hasMoreTokens()) {
            String name = names.nextToken();
            // A name is a folder when more names follow it or the whole path ends with "/". So
            // "a/b/" makes both a and b folders, while "a/b" makes b a leaf.
            boolean container = names.hasMoreTokens() || path.endsWith("/");
            EntryNode child = parent.getChild(name);
            if(child == null) {
                child = new EntryNode(name, container);
                parent.add(child);
            }
            else if(container) {
                // A node first added as a leaf and later met as a folder becomes a folder; a
                // folder never turns back into a leaf.
                child.setAllowsChildren(true);
            }
            parent = child;
        }
    }

    /**
     * The selected entry's path inside its archive, null with no selection.
     */
    public String getSelectedEntryPath()
    {
        TreePath path = getSelectionPath();
        if(path == null) {
            return null;
        }
        StringBuffer entryPath = new StringBuffer();
        // Component 0 is the hidden root and component 1 is the archive, so the path starts at
        // index 2. Selecting an archive node itself therefore gives an empty string.
        for(int i = 2; i < path.getPathCount(); i++) {
            if(i > 2) {
                entryPath.append('/');
            }
            entryPath.append(path.getPathComponent(i));
        }
        return entryPath.toString();
    }
}
