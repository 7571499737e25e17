/*
 * Follows pointer movement over an XMLText, switching between hand and default cursors and telling
 * hyperlink listeners when the pointer enters or leaves a link word. The linkCursor flag on the
 * XMLText records whether a link cursor is showing. Because of that flag, ENTERED is sent once on
 * arrival and the shared exitEvent once on departure, even across many move events.
 */
package org.elvelia.view;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

final class XMLTextMouseMotionListener extends MouseMotionAdapter
{
    final XMLText xmlText;
    
    XMLTextMouseMotionListener(XMLText xmlText)
    {
        this.xmlText = xmlText;                
    }
    
    public void mouseMoved(MouseEvent e)
    {
        XMLText.CCWord w;
        w = xmlText.findWord(e.getX(), e.getY());
        if (w != null) {
            // Moving from one link word to an adjacent one keeps the flag set, so no second
            // ENTERED event is sent.
            if (w.link && !xmlText.linkCursor) {
                // The flag and hand cursor are set before the URL is built, so a malformed URL
                // still shows the link cursor but sends no ENTERED event.
                xmlText.linkCursor = true;
                xmlText.setCursor(new Cursor(Cursor.HAND_CURSOR));
                try {
                    xmlText.notifyHyperlinkListeners(new HyperlinkEvent(this,
                            HyperlinkEvent.EventType.ENTERED, new URL(w.url),
                            w.word));
                }
                // malformed urls are ignored here
                catch (Exception ee) {
                }
            } else if (!w.link && xmlText.linkCursor) {
                xmlText.linkCursor = false;
                xmlText.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                xmlText.notifyHyperlinkListeners(xmlText.exitEvent);
            }
        } else if (xmlText.linkCursor) {
            // The pointer over no word at all also counts as leaving a link.
            xmlText.linkCursor = false;
            xmlText.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            xmlText.notifyHyperlinkListeners(xmlText.exitEvent);
        }    
    }
}
