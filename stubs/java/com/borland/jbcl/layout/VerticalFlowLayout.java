/*
 * Stand-in for the JBCL vertical flow layout: stacks the components top to bottom at their
 * preferred sizes, the column aligned to the top, middle or bottom of the container.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private int alignment = TOP;
    private int hgap = 5;
    private int vgap = 5;

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int width = 0;
        int height = vgap;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                width = Math.max(width, d.width);
                height += d.height + vgap;
            }
        }
        return new Dimension(width + 2 * hgap + in.left + in.right, height + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int free = parent.getHeight() - preferredLayoutSize(parent).height;
        int y = in.top + vgap + (alignment == BOTTOM ? free : alignment == MIDDLE ? free / 2 : 0);
        int width = parent.getWidth() - in.left - in.right - 2 * hgap;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                c.setBounds(in.left + hgap, y, width, d.height);
                y += d.height + vgap;
            }
        }
    }
}
