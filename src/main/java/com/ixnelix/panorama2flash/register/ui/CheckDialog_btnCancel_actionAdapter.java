/*
 * Forwards each Cancel button action, and the ESC key binding, to the owning CheckDialog's
 * btnCancel_actionPerformed handler.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckDialog_btnCancel_actionAdapter implements ActionListener {
    private CheckDialog adaptee;

    CheckDialog_btnCancel_actionAdapter(CheckDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
