/*
 * Copies the XMLText's text to the clipboard when a released key is classified by
 * XMLText.getClipboardKey as code 1.
 */
package org.elvelia.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class XMLTextKeyListener extends KeyAdapter
{
    final XMLText xmlText;
    
    XMLTextKeyListener(XMLText xmlText)
    {
        this.xmlText = xmlText;                
    }

    public void keyReleased(KeyEvent evt)
    {
       int i = XMLText.getClipboardKey(evt);
       // Any code other than 1 falls through the switch, so the release is ignored.
       switch (i)
       {
          case 1 : // copy
            xmlText.copyTextToClipboard();
          break;
       }
    }
}
