/*
 * Edits the viewer viewport width and height held in the shared VR parameters from Settings. Each
 * field's property change re-parses its text with the locale NumberFormat, replaces a value of 100
 * or less with the stored size, and writes both cached dimensions back through setViewerSize. The
 * Reset button stores 800 by 600, and updateString relocalizes the labels and reloads the fields
 * and the cached size from Settings.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.VRParameters;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ViewerPanel extends JPanel {

	private JLabel heightLabel;

	private JTextField heightText;

	private JLabel widthLabel;

	private JTextField widthText;

	private JButton resetButton;
	
	/**
	 * These defaults hold only until updateString, run by the constructor, loads the stored
	 * viewport size.
	 */
	private int viewerWidth = 800;
	private int viewerHeight = 600;
	
	private NumberFormat formatter;
	
	/**
	 * Taken once in initComponents; setViewerSize changes it and hands it back to Settings, while
	 * ResetAction fetches it again before changing it.
	 */
	private VRParameters vrparams;

	public ViewerPanel() {
		initComponents();
		updateString();
	}

	private void initComponents() {

		formatter = NumberFormat.getInstance();
		vrparams = Settings.getVRParameters();
		
		widthLabel = new JLabel();
		heightLabel = new JLabel();

		widthText = new JFormattedTextField(formatter);
		heightText = new JFormattedTextField(formatter);
		resetButton = new JButton();

		this.setBorder(BorderFactory.createTitledBorder("Viewer"));

		// Placeholder texts; updateString, called right after in the constructor, replaces them
		// with localized ones.
		widthLabel.setText("Width   ");

		heightLabel.setText("Height  ");

		widthText.setText("800");
		// Registered for every property, not only value, so it can run on changes unrelated to
		// typing; each run re-parses the current text and stores the same size again.
		widthText.addPropertyChangeListener(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						widthPropertyChanged(evt);
					}
});
		
		heightText.setText("600");
		heightText.addPropertyChangeListener(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						heightPropertyChanged(evt);
					}
				});
		resetButton.setText("Reset");
		resetButton.addActionListener(new ResetAction());

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Labels sit 51 pixels in and 27 pixels before the fields, the width field is 57 pixels
		// wide, and the Reset button is pushed to the trailing edge.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup()
						.add(51, 51, 51).add(layout.createParallelGroup(GroupLayout.LEADING).add(heightLabel).add(widthLabel))
								.add(27, 27, 27)
						.add(layout.createParallelGroup(GroupLayout.LEADING, false).add(heightText).add(widthText, GroupLayout.PREFERRED_SIZE, 57,
										GroupLayout.PREFERRED_SIZE)).addContainerGap(205, Short.MAX_VALUE))
						.add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap(313, Short.MAX_VALUE).add(resetButton).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup()
						.add(44, 44, 44)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(widthText, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(widthLabel)).add(30, 30, 30).add(
						layout.createParallelGroup(GroupLayout.BASELINE).add(heightLabel).add(heightText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 120, Short.MAX_VALUE)
						.add(resetButton).addContainerGap()));
	}
	
	class ResetAction implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
				// Fetches the parameters again so the reset changes the current Settings object
				// before storing 800 by 600; the fields are then filled by reading the size back
				// from Settings.
				vrparams = Settings.getVRParameters() ;
				Dimension d = new Dimension(800, 600);
				vrparams.setViewportSize(d);					
				Settings.setVRParameters(vrparams) ; 
				viewerWidth = d.width;
				viewerHeight = d.height;
				widthText.setText(Integer.toString(Settings.getVRParameters().getViewportSize().width));
				heightText.setText(Integer.toString(Settings.getVRParameters().getViewportSize().height));
		}
	}
	
	private void heightPropertyChanged(PropertyChangeEvent evt) {
		try {
			// parse reads the longest numeric prefix and intValue truncates, so '640.9' gives 640
			// and '12px' gives 12 in a locale using a point for decimals; text with no leading
			// digits throws and nothing is stored.
			viewerHeight = formatter.parse(heightText.getText()).intValue();
			// Example: entering 50 falls back to the stored height, say 600; repaint then rewrites
			// both fields from the cache before the size is saved.
			if (viewerHeight <= 100)
			{
				viewerHeight = vrparams.getViewportSize().height;
				repaint();
			}
			setViewerSize();
		} catch (ParseException e) {
			System.out.println("height is not a valid number");
			e.printStackTrace();
		}
	}
	
	private void widthPropertyChanged(PropertyChangeEvent evt) {
		try {
			viewerWidth = formatter.parse(widthText.getText()).intValue();
			if (viewerWidth <= 100)
			{
				viewerWidth = vrparams.getViewportSize().width;
				repaint();
			}
			setViewerSize();
		} catch (ParseException e) {
			System.out.println("width is not a valid number");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Both dimensions are written together; the one not edited keeps the value last shown.
	 */
	private void setViewerSize()
	{
		Dimension d = new Dimension(viewerWidth, viewerHeight);
		vrparams.setViewportSize(d);			
		Settings.setVRParameters(vrparams) ; 
	}
	
	/**
	 * Overrides repaint to push the cached size into the fields; the null check covers any call
	 * made before initComponents has created them.
	 */
	public void repaint() {
		if (widthText != null && heightText != null) {
			widthText.setText(Integer.toString(viewerWidth));
			heightText.setText(Integer.toString(viewerHeight));
		}
	}
	
	public void updateString() {

		this.setBorder(BorderFactory
				.createTitledBorder(MultiLanguage.getString("viewer.borderTitle")));   
		
		heightLabel.setText(MultiLanguage.getString("viewer.label.height"));
		widthLabel.setText(MultiLanguage.getString("viewer.label.width"));
		
		resetButton.setText(MultiLanguage.getString("button.reset.tips"));
		resetButton.setToolTipText(MultiLanguage.getString("button.reset.tips"));	
		
		// The cached size follows the fields, so editing one keeps the other's stored value.
		viewerWidth = Settings.getVRParameters().getViewportSize().width;
		viewerHeight = Settings.getVRParameters().getViewportSize().height;
		widthText.setText(Integer.toString(Settings.getVRParameters().getViewportSize().width));
		heightText.setText(Integer.toString(Settings.getVRParameters().getViewportSize().height));
	}

}
