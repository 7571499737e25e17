/*
 * An EntryChooser whose tree is built from the entry names of an archive file read by
 * ZipTreeSource. main is a small interactive check: it picks an archive with a JFileChooser, opens
 * this chooser on it, prints the chosen entry or "Failed", and exits.
 */
package org.elvelia.loader.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ZipEntryChooser
    extends EntryChooser
{

    private static final long serialVersionUID = 1L;

    protected EntryTree entryTree = new EntryTree();

    public ZipEntryChooser(File file)
    {
        super(new ZipTreeSource(file));
    }

    public static void main(String[] unused)
    {
        JFrame frame = new JFrame();
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));

        int rc = fileChooser.showDialog(frame, "Select Archive File");
        if(rc == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            ZipEntryChooser entryChooser = new ZipEntryChooser(file);
            // The result is compared with JFileChooser's approve code, the same code used for the
            // archive dialog.
            rc = entryChooser.showDialog(frame, "Select Archive Entry");
            if(rc == JFileChooser.APPROVE_OPTION) {
                System.out.println("selection = " + entryChooser.getSelectedFile());
            }
            else {
                System.out.println("Failed");
            }
        }
        // Ends the VM explicitly, since the frame and the dialogs leave Swing threads running.
        System.exit(0);

    }
}
