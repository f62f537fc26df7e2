/*
 * Shows and edits the output destination folder kept in Settings under slot 2. The text field
 * cannot be typed into and is refilled from Settings on every repaint, so any change to slot 2
 * appears the next time the panel repaints. The folder button opens a directory chooser and stores
 * only a writable directory. A hidden reset button clears slot 2.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OutputPanel extends JPanel {
	private JLabel destinationLabel;
	private JTextField destinationText;
	private JButton destinationButton;
	private JButton resetButton;
	public OutputPanel() {
		initComponents();
		updateString();
	}

	/**
	 * Init Components for output panel.
	 */
	private void initComponents() {
		destinationLabel=new JLabel();
		destinationText = new JTextField();
		destinationButton = new JButton();
		
		resetButton=new JButton();
		resetButton.setVisible(false);
		
		destinationButton.setFocusPainted(false);
		destinationText.setEditable(false);
		setBorder(BorderFactory.createTitledBorder("Output"));
		// The read-only field takes the button background so it looks like a label.
		destinationText.setBackground(UIManager.getDefaults().getColor("Button.background"));
		destinationButton.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		destinationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				destinationButtonMouseReleased(evt);
			}
		});
		resetButton.setText("Reset");
		resetButton.addActionListener(new ResetButtonAction());
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// The label is 286 pixels wide. The field (305) and the folder button (25) sit side by
		// side 31 pixels from the left edge, and reset is right-aligned.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, layout.createSequentialGroup()
						.addContainerGap(326, Short.MAX_VALUE)
						.add(resetButton)
						.addContainerGap())
           .add(layout.createSequentialGroup()
				.add(31, 31, 31)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
						.add(destinationLabel,GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
						.add(layout.createSequentialGroup()
								.add(destinationText, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(destinationButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
								)
						)
						.addContainerGap(32, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout.createSequentialGroup()
								.add(43, 43, 43)
								.add(destinationLabel)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.LEADING).add(destinationButton,
										GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(destinationText,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED,151, Short.MAX_VALUE)
								.add(resetButton)
								.addContainerGap()));
		
	}
	class ResetButtonAction implements ActionListener{

		/**
		 * Clears slot 2 and the field together, so they stay in step.
		 */
		public void actionPerformed(ActionEvent e) {
			Settings.setDestinationFold(null,2);
			destinationText.setText("");
		}
		
	}
	/**
	 * The chooser opens at the last accepted folder and allows only a single directory. A choice
	 * that is not a writable directory shows a warning and leaves Settings unchanged.
	 */
	private void destinationButtonMouseReleased(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(MultiLanguage.getString("chooser.folderChooser.title"));
			chooser.setCurrentDirectory(new File(filePath));
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = chooser.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (!file.isDirectory() || !file.canWrite()) {
				JOptionPane.showMessageDialog(this,"#0002003: "+MultiLanguage.getString("dialog.info.0002003"), MultiLanguage.getString("title"),
						JOptionPane.WARNING_MESSAGE);
			} else {
				// Remembered so the next chooser starts in this folder.
				filePath=file.getAbsolutePath();
				destinationText.setText(filePath);
				Settings.setDestinationFold(file,2);
			}
		}
	}
	/**
	 * Icon keys: open1 is the normal icon, open0 the rollover icon and open3 the disabled icon.
	 * The reset text reuses the tips key. The final repaint reloads the destination field.
	 */
	public void updateString(){
		setBorder(BorderFactory.createTitledBorder(MultiLanguage.getString("output.borderTitle")));
		destinationButton.setToolTipText(MultiLanguage.getString("button.openFold.tips"));
		destinationLabel.setText(MultiLanguage.getString("output.label.destination"));

		destinationButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource(MultiLanguage.getString("icons.open1"))));
		destinationButton.setRolloverIcon(new javax.swing.ImageIcon(
				getClass().getResource(MultiLanguage.getString("icons.open0"))));
		destinationButton.setDisabledIcon(new javax.swing.ImageIcon(
				getClass().getResource(MultiLanguage.getString("icons.open3"))));
		destinationButton.setUI(new BasicButtonUI());
		destinationButton.setOpaque(false);
		resetButton.setToolTipText(MultiLanguage.getString("button.reset.tips"));
		resetButton.setText(MultiLanguage.getString("button.reset.tips"));
		repaint();
	}
	/**
	 * Refreshes the destination text from the current settings.
	 */
	public void repaint(){
		super.repaint();
		if(destinationText!=null){
			if(Settings.getDestinationFold(2)!=null){
				destinationText.setText(Settings.getDestinationFold(2).getAbsolutePath());
			}else{
				destinationText.setText("");
			}
		}
	}
	
	String saveTitle="choose save path";	
	/**
	 * Empty until the first folder is accepted.
	 */
	String filePath="";
}
