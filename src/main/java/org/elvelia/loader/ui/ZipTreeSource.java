/*
 * Reads the entry names of a zip archive, from a URL or a local file, into a list that the tree
 * uses as its entries. It also supplies a display name and a toString value. initialize walks the
 * archive entries in order and stores only their names; on an IOException it prints the error and
 * keeps the names read so far. For a File, the bare file name and the full path replace what
 * initialize set.
 */
package org.elvelia.loader.ui;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTreeSource
    implements EntryTree.TreeSource
{

    /**
     * Entry names in archive order, exactly as stored, directories included.
     */
    protected List entryList = new Vector();

    protected String name;

    protected String value;

    protected void initialize(URL url)
    {
        try {
            name = url.toString();
            ZipInputStream stream = new ZipInputStream(url.openStream());
            try {
                // ZipInputStream.available returns 0 only once end of data is reached for the
                // current entry; a null entry means no more entries remain.
                while(stream.available() == 1) {
                    ZipEntry entry = stream.getNextEntry();
                    if(entry == null) {
                        break;
                    }
                    entryList.add(entry.getName());
                }
            }
            finally {
                // Closes the stream even when reading an entry throws.
                stream.close();
            }
            // Reached only on success, so after a failed read the URL constructor leaves toString
            // returning null.
            value = name;
        }
        catch(IOException e) {
            System.out.println("ZipTreeSource.initialize: " + e);
        }
    }

    public ZipTreeSource(File file)
    {
        try {
            initialize(file.toURL());
            // Replaces the URL string set by initialize with the file name for display.
            name = file.getName();
            value = file.toString();
        }
        catch(IOException e) {
        }
    }

    public ZipTreeSource(URL url)
    {
        initialize(url);
    }

    public List getEntries()
    {
        return entryList;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return value;
    }
}
