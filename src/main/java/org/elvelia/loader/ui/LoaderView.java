/*
 * A borderless splash window that listens to Transfer events and shows each transfer's source,
 * name and size over a logo image, with a progress bar beneath it. The first transferStarted
 * starts a watch thread that runs run(): it centres and shows the window, then keeps sleeping
 * while incoming events reset timeout to DEFAULT_TIMEOUT. Once a whole sleep passes with no event,
 * the window hides and watch is cleared, so a later transfer opens it again. TextImageIcon draws
 * text at fixed pixel positions over the image, addressed by insertion index: 0 holds the source,
 * 1 the name and size, 2 the code base.
 */
package org.elvelia.loader.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URI;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.ITransferProgress;
import org.elvelia.loader.event.TransferEvent;
import org.elvelia.loader.event.TransferListener;
import org.elvelia.loader.util.Transfer;

public class LoaderView
    extends JWindow
    implements TransferListener, ITransferProgress, Runnable
{
    private static final long serialVersionUID = 1L;

    /**
     * Milliseconds the window stays up after the last transfer event.
     */
    public final static int DEFAULT_TIMEOUT = 4000;

    protected Toolkit toolkit;

    protected URL imageURL;

    protected TextImageIcon logoLabel;

    protected JLabel progressLabel = new JLabel("Current item being updated");

    protected JLabel progressText = new JLabel();

    protected JPanel progressPanel = new JPanel();

    protected JProgressBar progressBar = new JProgressBar();

    protected Transfer transfer;

    /**
     * Thread running run() while the window is up; null otherwise, and LauncherView joins it
     * before disposing.
     */
    protected Thread watch = null;

    /**
     * Next sleep length in milliseconds; events refill it and run zeroes it before each sleep.
     */
    protected int timeout = 0;

    protected IDynamicLoader classLoader;


    public LoaderView(IDynamicLoader classLoader)
    {
        super();
        JPanel contentPane = (JPanel)getContentPane();
        
        this.classLoader = classLoader; 
        
        toolkit = getToolkit();
        imageURL = getClass().getResource("images/cc_wide_logo.png");
        if(imageURL != null) {
            logoLabel = new TextImageIcon(imageURL);
            // Empty slots 0 and 1 reserve the indices transferStarted fills, since setText ignores
            // indices that were never added.
            logoLabel.addString(150, 50, "");
            logoLabel.addString(150, 80, "");
            URL codeBase = classLoader.getCodeBase();
            if(codeBase != null) {
                // Slot 2 is added only when a code base is known; transferStarted adds it later if
                // it is still missing.
                logoLabel.addString(150, 20, "Code Base: " + codeBase.toString());
            }
            contentPane.add(logoLabel, BorderLayout.CENTER);
        }
        contentPane.add(progressBar, BorderLayout.SOUTH);
        contentPane.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
        pack();
    }

    public void setTransfer(Transfer transfer, URL codeBase, boolean debug)
    {
        // Detaches from the previous transfer so its events no longer reach this window.
        if(this.transfer != null) {
            this.transfer.removeTransferListener(this);
        }
        this.transfer = transfer;
        transfer.addTransferListener(this);
        // debug true gives a determinate bar that follows progress; false leaves it animating
        // without a value.
        progressBar.setIndeterminate(!debug);
    }

    public void setTransfer(Transfer transfer, URL codeBase)
    {
        // Defaults debug to true, so the bar shows real progress.
        setTransfer(transfer, codeBase, true);
    }

    public void transferCheck(TransferEvent event)
    {
    }

    public void transferStarted(TransferEvent event)
    {
        // Only one watch thread at a time; while the window is up, new transfers just extend its
        // timeout.
        if(watch == null) {
            watch = new Thread(this);
            watch.start();
        }
        timeout = DEFAULT_TIMEOUT;

        URI codeBase = classLoader.getCache().getRoot();
        if(codeBase != null && logoLabel.getText(2) == null) {
            logoLabel.addString(150, 20, "Code Base: " + codeBase.toString());
        }
      
        String contentLenString = " (" + event.getContentLength() + " bytes)";
        // Later transferProgress values are measured against this length.
        progressBar.setMaximum(event.getContentLength());
        logoLabel.setText(0, event.getSourceContent());
        logoLabel.setText(1, event.getContentName() + contentLenString);
        // Sets slot 2 again, which covers the case where the constructor had already added it with
        // the loader's code base.
        if(codeBase != null) {                
            logoLabel.setText(2, "Code Base: " + codeBase.toString());            
        }
        repaint();
    }

    public void transferProgress(TransferEvent event)
    {
        timeout = DEFAULT_TIMEOUT;
        progressBar.setValue(event.getProgress());
    }

    public void transferFinished(TransferEvent event)
    {
        timeout = DEFAULT_TIMEOUT;
    }

    public void transferAborted(TransferEvent event)
    {
        progressBar.setIndeterminate(true);
        timeout = DEFAULT_TIMEOUT;
    }

    public void run()
    {
        setVisible(true);
        Dimension size = toolkit.getScreenSize();
        Dimension dlgSize = getSize();
        // Centres the window, e.g. a 1920x1080 screen and a 600x300 window give x = 960 - 300 =
        // 660 and y = 540 - 150 = 390.
        int x = (size.width / 2) - (dlgSize.width / 2);
        int y = (size.height / 2) - (dlgSize.height / 2);
        setLocation(x, y);

        // Wait for the timeout to expire
        while(timeout > 0) {
            try {
                int sleepDelay = timeout;
                timeout = 0;
                Thread.sleep(sleepDelay);
            }
            catch(InterruptedException ie) {
            }
        }

        // OK, close the dialog
        watch = null;
        setVisible(false);
    }

    /**
     * Label that paints an image with text lines drawn over it; positions and strings are parallel
     * lists sharing one index per line.
     */
    public static class TextImageIcon
        extends JLabel
    {
        private static final long serialVersionUID = 1L;

        protected Vector positions = new Vector();

        protected Vector strings = new Vector();

        public TextImageIcon(URL imageURL)
        {
            super(new ImageIcon(imageURL));
        }

        public void addString(int x, int y, String string)
        {
            positions.add(new Point(x, y));
            strings.add(string);
        }

        public void setText(int index, String string)
        {
            // Indices that were never added are ignored, so a slot must exist before it can be
            // changed.
            if(index > -1 && index < strings.size()) {
                strings.set(index, string);
            }
        }

        public String getText(int index)
        {
            if(index > -1 && index < strings.size()) {
                return (String) strings.get(index);
            }
            // Null marks a slot that was never added, which transferStarted uses to decide whether
            // to add the code-base line.
            return null;
        }
        
        protected void paintComponent(Graphics g)
        {
            // Paints the image first so the strings land on top of it.
            super.paintComponent(g);

            for(int i = 0; i < strings.size(); i++) {
                String string = (String) strings.get(i);
                Point point = (Point) positions.get(i);
                g.drawString(string, point.x, point.y);
            }
        }
    }  
}
