/*
 * Wraps a JFileChooser in a dialog that adds an optional 160 by 120 image preview with a checkbox
 * to turn it on. showDialog resets the result to cancel and shows the dialog; the embedded
 * chooser's approve or cancel action sets the result and closes the window with a WINDOW_CLOSING
 * event. For a modal dialog setVisible returns only after that, so the caller reads the outcome.
 * The preview is redrawn when the selected file changes or the checkbox is toggled, and the
 * remaining public methods forward configuration and selection to the embedded chooser.
 */
package com.ixnelix.panorama2flash.util;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.ui.JCanvas;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class ImageFileChooser extends JDialog {
    // UI设计成员变量
    private JFileChooser fileChooser = new JFileChooser();
    private JPanel pnlAccessory = new JPanel();
    private JCanvas previewCanvas = new JCanvas();
    private JCheckBox ckbPreview = new JCheckBox();
    private JPanel pnlCheckBoxContainer = new JPanel();
    
    // 监听事件成员变量
    private SelectChangeListener selectChangeListener = new SelectChangeListener();
    private Action  actionApproveCancel = new ApproveCancelAction();
    private Action  actionPreview = new PreviewAction();
    
    // 函数返回值
    private int option = JFileChooser.CANCEL_OPTION;

    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    
    
    public ImageFileChooser(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        initComponents();
        // pack sizes the dialog to the chooser plus the 160 by 120 preview, and the size is then
        // fixed.
        this.pack();
        this.setResizable(false);
        setLocationRelativeTo(owner);
    }

    public ImageFileChooser(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        initComponents();
        this.pack();
        this.setResizable(false);
        setLocationRelativeTo(owner);
    }
    
    private void initComponents() {
        initFileChooser();
        initAccessory();
        this.setLayout(borderLayout1);
        this.add(fileChooser, BorderLayout.CENTER);
        this.add(pnlAccessory, BorderLayout.SOUTH);
        // With DISPOSE_ON_CLOSE, the WINDOW_CLOSING events the actions dispatch dispose the
        // dialog, which ends a modal setVisible call.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
    
    private void initFileChooser() {
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.addActionListener(actionApproveCancel);
        // Listening only for SELECTED_FILE_CHANGED keeps the preview in step with the chooser's
        // current file.
        fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, selectChangeListener);
    }
    
    private void initAccessory() {
        previewCanvas.setPreferredSize(new Dimension(160,120));
        ckbPreview.setText(MultiLanguage.getString("chooser.fileChooser.checkbox.preview"));
        ckbPreview.addActionListener(actionPreview);

        ((FlowLayout)pnlCheckBoxContainer.getLayout()).setAlignment(FlowLayout.CENTER);
        pnlCheckBoxContainer.add(ckbPreview);
        
        pnlAccessory.setLayout(borderLayout2);
        pnlAccessory.add(previewCanvas, BorderLayout.CENTER);
        pnlAccessory.add(pnlCheckBoxContainer, BorderLayout.SOUTH);
    }
    
    public int showDialog() {
        // The result field is written only by ApproveCancelAction, so resetting it here stops an
        // earlier approval from carrying over, and closing the window any other way returns
        // cancel; the dialog is recentred on the owner each time.
        option = JFileChooser.CANCEL_OPTION;
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return option;
    }
    
    /**
     * This and the following methods forward to the embedded chooser, which holds the filters,
     * directory, mode and selection; the dialog keeps no copy.
     */
    public void addChoosableFileFilter(FileFilter filter) {
        fileChooser.addChoosableFileFilter(filter);
    }
    
    public void setFileFilter(FileFilter filter) {
        fileChooser.setFileFilter(filter);
    }
    
    public FileFilter getFileFilter() {
        return fileChooser.getFileFilter();
    }
    
    public void setCurrentDirectory(File dir) {
        fileChooser.setCurrentDirectory(dir);
    }
    
    public File getCurrentDirectory() {
        return fileChooser.getCurrentDirectory();
    }
    
    public void setFileSelectionMode(int mode) {
        fileChooser.setFileSelectionMode(mode);
    }
    
    public void setPreview(boolean b) {
        ckbPreview.setSelected(b);
    }
    
    public boolean isPreview() {
        return ckbPreview.isSelected();
    }
    
    public File getSelectedFile() {
        return fileChooser.getSelectedFile();
    }
    
    public File[] getSelectedFiles() {
        return fileChooser.getSelectedFiles();
    }
   
    public void setAcceptAllFileFilterUsed(boolean b) {
        fileChooser.setAcceptAllFileFilterUsed(b);
    }
    
    public void setMultiSelectionEnabled(boolean b) {
        fileChooser.setMultiSelectionEnabled(b);
    }
    
    class SelectChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // Null and directories are ignored, so the canvas keeps the last preview; with the
            // checkbox off nothing is loaded.
            File file = (File)e.getNewValue();
            if (file != null) {
                if (!file.isFile()) {
                    return;
                }
                
                if (ckbPreview.isSelected()) {
                    Image image = PWToolkit.getImage(file.getAbsolutePath());
                    
                    double scale = ToolkitGraphics.calculateBestFitScale( 
                            image.getWidth(null), image.getHeight(null), 160, 120);
                    previewCanvas.setImage( image );
                    previewCanvas.setScale( scale );
                    previewCanvas.repaint();
                }
            }
        }
    }
    
    class ApproveCancelAction extends AbstractAction {
        
        public void actionPerformed(ActionEvent e) {
            // getSelectedFile is checked first against the name rule, then for being an existing
            // regular file; either failure shows a message and leaves the dialog open with the
            // result unchanged.
            if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
                // 验证文件的有效性
                File file = fileChooser.getSelectedFile();
                if (!Utility.validateFileName(file.getName())) {
                    JOptionPane.showMessageDialog(ImageFileChooser.this, 
                            PWToolkit.wrapText( "#0002001: " + MultiLanguage.getString("dialog.info.0002001"), Config.MESSAGE_WRAP_LENGTH),
                            MultiLanguage.getString("title"),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                if (!file.isFile()) {
                    JOptionPane.showMessageDialog(ImageFileChooser.this, 
                            PWToolkit.wrapText( "#0001002: " + MultiLanguage.getString("dialog.info.0001002"), Config.MESSAGE_WRAP_LENGTH),
                            MultiLanguage.getString("title"),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                
                // The result must be set before the closing event, since the dispose it causes
                // lets showDialog return.
                option = JFileChooser.APPROVE_OPTION;
                dispatchEvent(new WindowEvent(ImageFileChooser.this, WindowEvent.WINDOW_CLOSING));
            } else if (e.getActionCommand().equals(JFileChooser.CANCEL_SELECTION)) {
                option = JFileChooser.CANCEL_OPTION;
                dispatchEvent(new WindowEvent(ImageFileChooser.this, WindowEvent.WINDOW_CLOSING));
            }
        }
        
    }
    
    class PreviewAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            Image image = null;
            // Turning preview on loads the currently selected regular file if there is one;
            // turning it off clears the canvas image.
            if (ckbPreview.isSelected()) {
                File file = fileChooser.getSelectedFile();
                if (file == null) {
                    return;
                }
                if (!file.isFile()) {
                    return;
                }
                
                image = PWToolkit.getImage(file.getAbsolutePath());
                
                double scale = ToolkitGraphics.calculateBestFitScale( 
                        image.getWidth(null), image.getHeight(null), 160, 120);
                previewCanvas.setImage( image );
                previewCanvas.setScale( scale );
                previewCanvas.repaint();
                
            } else {
                previewCanvas.setImage( null );
                previewCanvas.repaint();
            }
        }
    }

}
