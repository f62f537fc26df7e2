/*
 * Limits file choice to the listed image formats with multiple selection allowed, and checks every
 * selected file before accepting. approveSelection walks the selection in order: a rejected name,
 * a declined overwrite on a save dialog, or a missing file on an open dialog ends approval with
 * the chooser still open. Only when every file passes are the files written back and the
 * superclass approves; an empty selection passes straight through.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.util.ImageFileFilter;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.Utility;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TWLFileChooser extends JFileChooser {
    
    public TWLFileChooser() {
        // Dropping the accept-all filter leaves only the image filters; fileFilters is already set
        // here because field initializers run before the constructor body, and JFileChooser
        // selects each filter as it is added, so the last one ends up active.
        setAcceptAllFileFilterUsed(false);
        setMultiSelectionEnabled(true);
        for (int i = 0; i < fileFilters.length; i++) {
            addChoosableFileFilter(fileFilters[i]);
        }
    }
    
    
    public void approveSelection() {
        // 验证文件的有效性
        File[] file = getSelectedFiles();
        
        for (int i = 0; i < file.length; i++) {
            if (!Utility.validateFileName(file[i].getName())) {
                JOptionPane.showMessageDialog(this.getParent(), 
                        PWToolkit.wrapText( "#0002001: " + MultiLanguage.getString("dialog.info.0002001"), Config.MESSAGE_WRAP_LENGTH),
                        MultiLanguage.getString("title"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            // Closing the confirm box returns CLOSED_OPTION, not NO_OPTION, so only an explicit No
            // stops the overwrite.
            if (file[i].exists() && getDialogType() == JFileChooser.SAVE_DIALOG) {
                int option = JOptionPane.showConfirmDialog(this.getParent(), 
                        PWToolkit.wrapText( "#0002002: " + file[i].getAbsolutePath() + " "
                        + MultiLanguage.getString("dialog.info.0002002"), Config.MESSAGE_WRAP_LENGTH),
                        MultiLanguage.getString("title"),
                        JOptionPane.YES_NO_OPTION);
                if (option == JOptionPane.NO_OPTION) {
                    return;
                }
            } else if (!file[i].exists() && getDialogType() == JFileChooser.OPEN_DIALOG) {
                JOptionPane.showMessageDialog(this.getParent(), 
                        PWToolkit.wrapText( "#0001002: " + MultiLanguage.getString("dialog.info.0001002"), Config.MESSAGE_WRAP_LENGTH),
                        MultiLanguage.getString("title"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        
        setSelectedFiles(file);
        super.approveSelection();
    }
    
    
    private ImageFileFilter[] fileFilters = { ImageFileFilter.FILTER_JPEG,
                                              ImageFileFilter.FILTER_PNG,
                                              ImageFileFilter.FILTER_TGA,
                                              ImageFileFilter.FILTER_TIFF,
                                              ImageFileFilter.FILTER_BMP,
                                              ImageFileFilter.FILTER_ALLIMAGE_WITHOUT_GIF
                                            };
    
}
