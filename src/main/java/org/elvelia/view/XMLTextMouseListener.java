/*
 * Handles clicks and exits on an XMLText. A click focuses the component and, if the word under the
 * pointer is a link, sends hyperlink listeners an ACTIVATED event. Leaving the component restores
 * the default cursor and clears the linkCursor flag it shares with the motion listener.
 */
package org.elvelia.view;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

final class XMLTextMouseListener extends MouseAdapter 
{
    final XMLText xmlText;
    
    XMLTextMouseListener(XMLText xmlText)
    {
        this.xmlText = xmlText;                
    }

    public void mouseClicked(MouseEvent e)
    {
        XMLText.CCWord w;
        // The word is found from the click coordinates; null means no word lies there.
        w = xmlText.findWord(e.getX(), e.getY());
        try {
            if (!xmlText.hasFocus()) xmlText.requestFocus();
        } catch (Throwable e2) {
            // if hasFocus() fails, just request the focus
            xmlText.requestFocus();
        }
        
        if (w != null && w.link) {
            try {
                xmlText.notifyHyperlinkListeners(new HyperlinkEvent(this,
                        HyperlinkEvent.EventType.ACTIVATED, new URL(w.url),
                        w.word));
            } catch (Exception ee) {
                // A malformed URL or an exception from a listener is only printed, and the click
                // is dropped.
                ee.printStackTrace();
            }
        }        
    }

    public void mouseExited(MouseEvent e)
    {
        // The cursor is reset only when the flag is set; unlike mouseMoved, no exit event is sent
        // here.
        if (xmlText.linkCursor) {
            xmlText.linkCursor = false;
            xmlText.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }        
    }
}
