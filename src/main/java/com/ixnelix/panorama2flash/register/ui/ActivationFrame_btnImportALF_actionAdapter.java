/*
 * Passes each action event it receives to the import-ALF button handler of the ActivationDialog
 * given at construction, so that dialog handles the click.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivationFrame_btnImportALF_actionAdapter implements ActionListener {
  private ActivationDialog adaptee;
  ActivationFrame_btnImportALF_actionAdapter(ActivationDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnImportALF_actionPerformed(e);
  }
}
