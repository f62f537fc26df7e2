/*
 * Draws register.jpg, loaded as a resource beside this class, at the panel's top-left corner; the
 * panel's minimum and preferred sizes are both 155 by 403 pixels.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class AboutPanel extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  private ImageIcon icon=null;
  public AboutPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    icon=new ImageIcon(AboutPanel.class.getResource("register.jpg"));
    this.setMinimumSize(new Dimension(155, 403));
    this.setPreferredSize(new Dimension(155, 403));
  }
  public void paintComponent(Graphics g)
  {
    g.drawImage(icon.getImage(),0,0,this);
  }
}
