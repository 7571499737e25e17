/*
 * A Swing component that shows XML-marked text as wrapped words. setText wraps the text in a
 * single element, parses it, and flattens it into a list of words, each carrying the href of any
 * enclosing a element. layoutWords places the words in lines for the current width and caches that
 * layout by width; getPreferredSize, findWord and paintComponent each lay out first. The
 * constructor attaches key, mouse and mouse-motion listeners built on this component. Hyperlink
 * listeners registered here are called through notifyHyperlinkListeners, and getText and the
 * clipboard copy give the words joined by single spaces.
 */
package org.elvelia.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.elvelia.loader.xml.XMLDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows text given as XML, its words wrapped to the width, where
 * <a href="URL">words</a> marks links.
 */
public class XMLText extends JComponent
{
    private static final long serialVersionUID = 1L;

    public final static int DEFAULT_WIDTH = 300;

    /**
     * A word and, for a link, its URL; bounds is where it is drawn.
     */
    public static class CCWord
    {
        public String word;
        public String url;
        public boolean link;
        protected Rectangle bounds = new Rectangle();

        public CCWord(String word, String url)
        {
            this.word = word;
            this.url = url;
            this.link = url != null;
        }
    }

    protected Vector words = new Vector();
    protected Vector hyperlinkListeners = new Vector();
    protected boolean linkCursor = false;
    protected HyperlinkEvent exitEvent = new HyperlinkEvent(this, HyperlinkEvent.EventType.EXITED, null);
    protected Color linkColor = Color.blue;
    /**
     * -1 marks the layout as stale. layoutWords does its work only when the width differs from
     * this value, and no real width is -1.
     */
    protected int layoutWidth = -1;
    protected int layoutHeight = 0;

    public XMLText()
    {
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setFocusable(true);
        addKeyListener(new XMLTextKeyListener(this));
        addMouseListener(new XMLTextMouseListener(this));
        addMouseMotionListener(new XMLTextMouseMotionListener(this));
    }

    public XMLText(String xmlText)
    {
        this();
        setText(xmlText);
    }

    /**
     * Sets the text: XML content, whose <a href="URL"> elements are links.
     */
    public void setText(String xmlText)
    {
        XMLDocument document = new XMLDocument();
        // Wrapping the text in one element gives the fragment a single root, so bare words mixed
        // with several elements still parse as a document.
        document.restore("<text>" + xmlText + "</text>");
        words.clear();
        addWords(document.getDocument().getDocumentElement(), null);
        // Forces the next layoutWords to place the new words even though the width has not
        // changed.
        layoutWidth = -1;
        revalidate();
        repaint();
    }

    protected void addWords(Node node, String url)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE) {
                // StringTokenizer splits on whitespace, so runs of spaces and line breaks
                // collapse. Punctuation right after a closing tag, as in "site</a>. Click",
                // becomes its own word "." with no link.
                StringTokenizer tokens = new StringTokenizer(child.getNodeValue());
                while (tokens.hasMoreTokens()) {
                    words.add(new CCWord(tokens.nextToken(), url));
                }
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                // An a element without href passes on the enclosing url. So nested links take the
                // innermost href, and other elements keep the link they sit in.
                if (element.getNodeName().equals("a") && element.hasAttribute("href")) {
                    addWords(element, element.getAttribute("href"));
                } else {
                    addWords(element, url);
                }
            }
        }
    }

    /**
     * The text without markup.
     */
    public String getText()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < words.size(); i++) {
            // Words are joined by exactly one space, so the original whitespace is not kept.
            if (i > 0) text.append(' ');
            text.append(((CCWord) words.elementAt(i)).word);
        }
        return text.toString();
    }

    /**
     * 1 for copy (Ctrl+C), else 0.
     */
    public static int getClipboardKey(KeyEvent evt)
    {
        // Any other key, or C pressed without Control, gives 0.
        if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_C) return 1;
        return 0;
    }

    public void copyTextToClipboard()
    {
        StringSelection selection = new StringSelection(getText());
        getToolkit().getSystemClipboard().setContents(selection, selection);
    }

    public CCWord findWord(int x, int y)
    {
        // Lays out first so the word boxes match the current width. Returns the first word whose
        // box holds the point, or null between words or past the end of the text.
        layoutWords();
        for (int i = 0; i < words.size(); i++) {
            CCWord w = (CCWord) words.elementAt(i);
            if (w.bounds.contains(x, y)) return w;
        }
        return null;
    }

    public void addHyperlinkListener(HyperlinkListener listener)
    {
        hyperlinkListeners.add(listener);
    }

    public void removeHyperlinkListener(HyperlinkListener listener)
    {
        hyperlinkListeners.remove(listener);
    }

    public void notifyHyperlinkListeners(HyperlinkEvent event)
    {
        // Copies the listeners to an array, so a listener can add or remove listeners during
        // notification without disturbing the loop.
        Object[] listeners = hyperlinkListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((HyperlinkListener) listeners[i]).hyperlinkUpdate(event);
        }
    }

    /**
     * Places the words in lines that fit the width.
     */
    protected void layoutWords()
    {
        // Before the component has a size, DEFAULT_WIDTH is used, so a packed frame starts 300
        // pixels wide.
        int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        if (width == layoutWidth) return;
        layoutWidth = width;
        Insets insets = getInsets();
        FontMetrics metrics = getFontMetrics(getFont());
        int space = metrics.charWidth(' ');
        int lineHeight = metrics.getHeight();
        int x = insets.left;
        int y = insets.top;
        for (int i = 0; i < words.size(); i++) {
            CCWord w = (CCWord) words.elementAt(i);
            int wordWidth = metrics.stringWidth(w.word);
            // A word wraps only when it is not the first on its line, so a word wider than the
            // line is placed alone instead of wrapping again. Example: with width 300, zero
            // insets, x at 250 and a 60-pixel word, 310 > 300 moves the word to x 0 on the next
            // line.
            if (x > insets.left && x + wordWidth > width - insets.right) {
                x = insets.left;
                y += lineHeight;
            }
            w.bounds.setBounds(x, y, wordWidth, lineHeight);
            // Each word adds a trailing space width; the wrap test measures only the next word, so
            // that gap never forces a wrap on its own.
            x += wordWidth + space;
        }
        // The height runs from the top of the last line plus one line height and the bottom inset.
        // With no words it is still one line high.
        layoutHeight = y + lineHeight + insets.bottom;
    }

    /**
     * The preferred width is the width the layout was made for, which is the current width once
     * the component has been shown.
     */
    public Dimension getPreferredSize()
    {
        layoutWords();
        return new Dimension(layoutWidth, layoutHeight);
    }

    protected void paintComponent(Graphics g)
    {
        layoutWords();
        FontMetrics metrics = g.getFontMetrics(getFont());
        g.setFont(getFont());
        for (int i = 0; i < words.size(); i++) {
            CCWord w = (CCWord) words.elementAt(i);
            // bounds.y is the top of the line, so the ascent is added to reach the baseline that
            // drawString needs.
            int baseline = w.bounds.y + metrics.getAscent();
            g.setColor(w.link ? linkColor : getForeground());
            g.drawString(w.word, w.bounds.x, baseline);
            if (w.link) {
                // The underline sits one pixel below the baseline and spans the word's measured
                // width.
                g.drawLine(w.bounds.x, baseline + 1, w.bounds.x + w.bounds.width, baseline + 1);
            }
        }
    }

    /**
     * Shows a sample with one link in a window and prints the type, URL and description of each
     * hyperlink event it receives.
     */
    public static void main(String[] args)
    {
        XMLText text = new XMLText("This text holds a link: <a href=\"http://www.example.org/\">the example site</a>. "
                + "Click it, move over it, or press Ctrl+C to copy the text.");
        text.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent event)
            {
                System.out.println(event.getEventType() + " " + event.getURL() + " " + event.getDescription());
            }
        });
        JFrame frame = new JFrame("XMLText");
        frame.getContentPane().add(text, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
