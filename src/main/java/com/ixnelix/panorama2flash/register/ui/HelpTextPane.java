/*
 * Fills a text pane with a help string through the pane's editor kit, then marks in bold every
 * line that contains three consecutive spaces.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.io.StringReader;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class HelpTextPane extends JTextPane {
    String helpString;
    public HelpTextPane(String helpString){
        this.helpString = helpString;
        readHelpText();
        setAttributes();
    }

    private void readHelpText(){
        try {
            StringReader hr = new StringReader(helpString);
            // Inserts the whole string at document offset 0; read errors are only printed.
            this.getEditorKit().read(hr, this.getDocument(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAttributes(){
        StyledDocument doc = (StyledDocument)this.getDocument();
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold,true);
        // Blank lines count too, so the offsets stay on the document's characters.
        int offset = 0;
        // Limit -1 keeps trailing empty lines; each step adds 1 for the newline, e.g. "ab\nc   d"
        // bolds offsets 3 to 8.
        for(String line : helpString.split("\n", -1)){
            if(line.indexOf("   ")!=-1){
                // With replace false, bold is merged into the existing character attributes.
                doc.setCharacterAttributes(offset,line.length(),bold,false);
            }
            offset += line.length()+1;
        }
    }

}
