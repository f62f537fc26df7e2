/*
 * Draws list cells with the default look and attaches the same fixed tooltip to every cell,
 * whatever its value or index.
 */
package com.ixnelix.panorama2flash.ui.p2fui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list cell renderer whose cells show the given tooltip.
 */
public class JListCellRenderer extends DefaultListCellRenderer {

    private String tooltip;

    public JListCellRenderer(String tooltip) {
        this.tooltip = tooltip;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The superclass sets text, colours and border on this renderer, which it also returns as
        // the cell component.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // This is set again on every call, so all cells share it.
        setToolTipText(tooltip);
        return this;
    }
}
