package com.ixnelix.panorama2flash.ui.p2fui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * An undecorated window centred on the screen showing the named image resource (beside this
 * class). A click closes it.
 */
public class JSplashScreen extends JWindow {

    public JSplashScreen(String imageName) {
        JLabel label = new JLabel(new ImageIcon(getClass().getResource(imageName)));
        getContentPane().add(label);
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                dispose();
            }
        });
        pack();
        setLocationRelativeTo(null);
    }

    public void splash() {
        setVisible(true);
    }
}
