/*
 * Switches underlining on or off by deriving a new font in which only the underline attribute
 * changes.
 */
package com.ixnelix.panorama2flash.ui.p2fui;

import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;

/**
 * A JLabel that underlines its text when asked.
 */
public class JUnderlineLabel extends JLabel {

    public void setDrawUnderline(boolean drawUnderline) {
        // -1 is the attribute's no-underline value, so false removes the underline and other
        // attributes stay.
        setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
                drawUnderline ? TextAttribute.UNDERLINE_ON : -1)));
    }
}
