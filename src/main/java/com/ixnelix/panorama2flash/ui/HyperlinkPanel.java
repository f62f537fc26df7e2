/*
 * Shows a text label above a blue underlined label whose click opens the stored link in the
 * browser. setLink keeps the raw link for the click handler and shows a wrapped copy, while
 * setText fills the upper label. A click treats the link as a local file path and converts it to a
 * file URI.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.ui.p2fui.JUnderlineLabel;
import com.ixnelix.panorama2flash.util.BrowserControl;
import com.ixnelix.panorama2flash.util.PWToolkit;

public class HyperlinkPanel extends javax.swing.JPanel {
    
    private String text;
    private String link;
    
    /** Creates new form HyperlinkPanel */
    public HyperlinkPanel() {
        initComponents();
    }
    
    public String getLink() {
        return link;
    }
    
    public void setLink(String link) {
        // The raw string is kept in the field for the click handler; the label only shows the copy
        // returned by PWToolkit.wrapText.
        this.link = link;
        labHyperlink.setText(PWToolkit.wrapText(link, 300));
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
        labText.setText(text);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        labText = new javax.swing.JLabel();
        labHyperlink = new JUnderlineLabel();

        // BorderLayout puts the text in NORTH and the link in CENTER, so the link label takes the
        // remaining space.
        setLayout(new java.awt.BorderLayout());

        labText.setText("labText");
        add(labText, java.awt.BorderLayout.NORTH);

        labHyperlink.setDrawUnderline(true);
        labHyperlink.setForeground(java.awt.Color.blue);
        labHyperlink.setText("labHyperlink");
        labHyperlink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                labHyperlinkMouseEntered(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                labHyperlinkMousePressed(evt);
            }
        });

        add(labHyperlink, java.awt.BorderLayout.CENTER);

    }
    
    private void labHyperlinkMouseEntered(java.awt.event.MouseEvent evt) {
        labHyperlink.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    }

    /**
     * setLink must have run before a click, since link is used as a file path; for example
     * docs/a.html opens as file:/<working dir>/docs/a.html.
     */
    private void labHyperlinkMousePressed(java.awt.event.MouseEvent evt) {
        //open a hyperlink for user
                BrowserControl.displayURL(new java.io.File(link).toURI().toString());
    }
    
    
    /**
     * Both labels are created in initComponents, which the constructor calls, so setText and
     * setLink can be used right after construction.
     */
    private JUnderlineLabel labHyperlink;
    private javax.swing.JLabel labText;
    
}
