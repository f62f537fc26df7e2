package com.ixnelix.panorama2flash.ui;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A flat button UI that paints the button's background colour, so the button shows the chosen
 * colour.
 */
public class FloatButtonUI extends BasicButtonUI {

    public void update(Graphics g, JComponent c) {
        g.setColor(c.getBackground());
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        paint(g, c);
    }
}
