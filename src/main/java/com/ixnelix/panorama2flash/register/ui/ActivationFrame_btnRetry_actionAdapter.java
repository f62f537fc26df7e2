/*
 * Passes each action event it receives to the retry-button handler of the ActivationDialog given
 * at construction, so that dialog handles the click.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivationFrame_btnRetry_actionAdapter implements ActionListener {
  private ActivationDialog adaptee;
  ActivationFrame_btnRetry_actionAdapter(ActivationDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnRetry_actionPerformed(e);
  }
}
