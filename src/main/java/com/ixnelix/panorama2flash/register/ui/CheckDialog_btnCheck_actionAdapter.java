/*
 * Routes each Check button click, and the window-wide Enter key binding, to the owning dialog's
 * btnCheck_actionPerformed handler.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckDialog_btnCheck_actionAdapter implements ActionListener {
    private CheckDialog adaptee;

    CheckDialog_btnCheck_actionAdapter(CheckDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCheck_actionPerformed(e);
    }
}
