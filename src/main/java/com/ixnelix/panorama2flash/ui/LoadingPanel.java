/*
 * Builds a Swing panel that edits the loading-bar settings kept in the static Settings class:
 * whether the bar is shown, its X/Y position, the bar and background colours, and two transparency
 * values from 0 to 255. Each control's listener writes its value to Settings as soon as it
 * changes. initialSettings copies Settings back into the controls, both at construction and after
 * the reset button restores fixed defaults. Positions are parsed with a locale NumberFormat and
 * capped at the viewport width or height minus 100. Chosen colours are stored with the alpha of
 * the matching spinner, and hiding the bar greys the swatches and disables the other inputs.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Settings holds every value; the fields at the end only cache what the handlers last accepted,
 * and x and y are also the fallback stored when parsing fails.
 */
public class LoadingPanel extends JPanel {
	
	/** Creates new form LoadingPanel */
	public LoadingPanel() {
		initComponents();
		
		// The formatter must exist before extraSetting runs. When Settings says the bar is hidden,
		// initialSettings disables the text fields, and that enabled-flag change runs the x and y
		// handlers, which parse with it.
		formatter = NumberFormat.getInstance();  
       
        extraSetting();
        // updateString runs last so its MultiLanguage texts replace the English literals set in
        // initComponents, and it paints both swatches with the colours in Settings.
        updateString();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
		showBarCheckBox = new JCheckBox();
		yLabel = new JLabel();
		xLabel = new JLabel();
		xText = new JTextField();
		yText = new JTextField();
		bgLabel = new JLabel();
		barLabel = new JLabel();
		barButton = new JButton();
		bgButton = new JButton();
		transpLabel = new JLabel();
		transpLabel1 = new JLabel();
		transSpinner2 = new JSpinner();
		transSpinner1 = new JSpinner();
		resetButton = new JButton();
		
		// updateString later overwrites this title and the other English texts and tooltips below
		// with MultiLanguage strings.
		setBorder(BorderFactory.createTitledBorder("Loading"));
		
		showBarCheckBox.setText(" Show Loading Bar");
		showBarCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		showBarCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		showBarCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				showBarCheckBoxItemStateChanged(evt);
			}
		});
		
		yLabel.setText("Y");
		
		xLabel.setText("X");
		
		// A property-change listener runs on every bound property change of the field, for example
		// the enabled flag switched by enableComps, so the handler also runs when the bar is shown
		// or hidden.
		xText.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				xTextPropertyChange(evt);
			}
		});
		
		yText.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				yTextPropertyChange(evt);
			}
		});
		
		// Typing fires no property change, so Enter and leaving a field store its text too.
		xText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// The handler never reads its event argument, so null is passed.
				xTextPropertyChange(null);
			}
		});
		xText.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				xTextPropertyChange(null);
			}
		});
		
		yText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				yTextPropertyChange(null);
			}
		});
		yText.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				yTextPropertyChange(null);
			}
		});
		
		bgLabel.setText("Background Color");
		
		barLabel.setText("Bar Color");
		
		bgButton.setToolTipText("Choose BackGround Color for Loading Bar");
		bgButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bgButtonMousePressed(evt);
			}
		});
		
		barButton.setToolTipText("Chooser Color for Loading Bar");
		barButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				barButtonMousePressed(evt);
			}
		});
		
		transpLabel.setText("Transparence");
		
		transpLabel1.setText("Transparence");
		
		// transSpinner2 sits on the bar-colour row and transSpinner1 on the background row; their
		// values become the alpha of the bar and background colours respectively.
		transSpinner2
				.addChangeListener(new javax.swing.event.ChangeListener() {
					public void stateChanged(
							javax.swing.event.ChangeEvent evt) {
						transSpinner2StateChanged(evt);
					}
				});
		
		transSpinner1
				.addChangeListener(new javax.swing.event.ChangeListener() {
					public void stateChanged(
							javax.swing.event.ChangeEvent evt) {
						transSpinner1StateChanged(evt);
					}
				});
		
		resetButton.setText("Reset");
		resetButton.addActionListener(new ResetButtonAction());
		
		// Rows run top to bottom as check box, X, Y, background colour row, bar colour row, then a
		// stretchable gap and the reset button at the bottom right; the fixed gaps and sizes are
		// in layout units.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				this);
		setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								layout
										.createSequentialGroup()
										.addContainerGap(
												356,
												Short.MAX_VALUE)
										.add(resetButton)
										.addContainerGap())
						.add(
								layout
										.createSequentialGroup()
										.add(57, 57, 57)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(showBarCheckBox)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.TRAILING,
																								false)
																						.add(
																								yLabel,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.add(
																								xLabel))
																		.add(
																				31,
																				31,
																				31)
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING,
																								false)
																						.add(
																								yText)
																						.add(
																								xText,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																								53,
																								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING)
																						.add(
																								barLabel,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								96,
																								Short.MAX_VALUE)
																						.add(
																								org.jdesktop.layout.GroupLayout.TRAILING,
																								bgLabel,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING,
																								false)
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												barButton,
																												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																												Short.MAX_VALUE)
																										.add(
																												25,
																												25,
																												25)
																										.add(
																												transpLabel)
																										.add(
																												15,
																												15,
																												15)
																										.add(
																												transSpinner2,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																												50,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												bgButton,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																												16,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																										.add(
																												25,
																												25,
																												25)
																										.add(
																												transpLabel1)
																										.add(
																												15,
																												15,
																												15)
																										.add(
																												transSpinner1,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																												50,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
										.add(70, 70, 70)));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								layout
										.createSequentialGroup()
										.add(32, 32, 32)
										.add(showBarCheckBox)
										.add(22, 22, 22)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(
																xText,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																21,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(xLabel))
										.add(12, 12, 12)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(yLabel)
														.add(
																yText,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																21,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.add(30, 30, 30)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.TRAILING)
														.add(
																layout
																		.createParallelGroup(
																				org.jdesktop.layout.GroupLayout.BASELINE)
																		.add(transpLabel1)
																		.add(
																				transSpinner1,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				17,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(
																bgButton,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																15,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(bgLabel))
										.add(13, 13, 13)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																layout
																		.createParallelGroup(
																				org.jdesktop.layout.GroupLayout.BASELINE)
																		.add(transpLabel)
																		.add(
																				transSpinner2,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				17,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(
																layout
																		.createParallelGroup(
																				org.jdesktop.layout.GroupLayout.TRAILING)
																		.add(barLabel)
																		.add(
																				barButton,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																				14,
																				org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												50,
												Short.MAX_VALUE)
										.add(resetButton).addContainerGap()));
	}

	/**
	 * Writes the defaults first and then reloads the controls, so the check box and spinner
	 * listeners fired by the reload only store values already in Settings again.
	 */
	class ResetButtonAction implements ActionListener {
		public void actionPerformed(ActionEvent evt){
			resetSettings(); initialSettings();
		}
	}
	
	/**
	 * Defaults are position (10, 10), both transparencies 255, bar shown, and a cyan bar on a blue
	 * background; both colours are opaque, so their stored alpha is 255.
	 */
	private void resetSettings(){
		Settings.setX(10);
		Settings.setY(10);
		Settings.setTransp1(255);
		Settings.setTransp2(255);
		Settings.setLoadingBarShow(true);
		Settings.setBarColor(Color.CYAN);
		Settings.setBgColor(Color.BLUE);
	}
	
	/**
	 * setSelected fires an item event only when the box actually changes state, so a hidden bar
	 * greys and disables its controls here after the swatches are set.
	 */
	private void initialSettings(){
		// show the current values from Settings
		xText.setText(Settings.getX() + "");
		yText.setText(Settings.getY()+ "");
		// Calling setSelected(true) on an unchecked box fires the item listener, which stores the
		// flag, re-enables the inputs and repaints the swatches from Settings.
		showBarCheckBox.setSelected(Settings.isLoadingBarShow());
		bgButton.setBackground(Settings.getBgColor());
		barButton.setBackground(Settings.getBarColor());
		if (!Settings.isLoadingBarShow())
			showBarCheckBoxItemStateChanged(new ItemEvent(showBarCheckBox, ItemEvent.ITEM_STATE_CHANGED,
					showBarCheckBox, ItemEvent.DESELECTED));
		
		// setValue notifies the spinner listener only when the value differs; that listener stores
		// the same value in Settings and updates trans1 or trans2.
		transSpinner1.setValue(Settings.getTransp1());
		transSpinner2.setValue(Settings.getTransp2());
	}
	
	private void extraSetting() {
		// The colour buttons become small borderless swatches whose background shows the chosen
		// colour.
		bgButton.setFocusPainted(false);
		bgButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		bgButton.setUI(new FloatButtonUI());
		bgButton.setPreferredSize(new Dimension(10, 10));

		barButton.setFocusPainted(false);
		// barButton copies bgButton's preferred size, so the 10 x 10 size must be set first.
		barButton.setPreferredSize(bgButton.getPreferredSize());
		barButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		barButton.setUI(new FloatButtonUI());

		// Each spinner gets its own model so the two keep separate values. The bounds stop arrow
		// clicks outside 0..255, and each model starts at 0 until initialSettings loads Settings.
		// spinnerModel ends up referring only to the second model.
		spinnerModel = new SpinnerNumberModel(0, 0, 255, 1);
		transSpinner1.setModel(spinnerModel);

		spinnerModel = new SpinnerNumberModel(0, 0, 255, 1);
		transSpinner2.setModel(spinnerModel);
		
		// This runs after the models are installed because initialSettings writes the stored
		// transparencies into them.
		initialSettings();
	}

	private void transSpinner2StateChanged(javax.swing.event.ChangeEvent evt) {
		// SpinnerNumberModel.setValue does not check its bounds, so a value set in code can fall
		// outside 0..255. For example, 300 becomes 255. The corrective setValue fires this
		// listener again with 255, which stores 255 before this outer call stores it again.
		trans2 = ((Number) transSpinner2.getValue()).intValue();
		if (trans2 > 255) {
			transSpinner2.setValue(255);
			trans2 = 255;
		} else if (trans2 < 0) {
			trans2 = 0;
			transSpinner2.setValue(0);
		}
		
		Settings.setTransp2(trans2);
	}

	private void transSpinner1StateChanged(javax.swing.event.ChangeEvent evt) {
		trans1 = ((Number) transSpinner1.getValue()).intValue();
		if (trans1 > 255) {
			transSpinner1.setValue(255);
			trans1 = 255;
		} else if (trans1 < 0) {
			trans1 = 0;
			transSpinner1.setValue(0);
		}
		
		// This is the same clamp as the bar spinner. trans1 becomes the alpha that
		// bgButtonMousePressed gives the background colour.
		Settings.setTransp1(trans1);
	}

	private void barButtonMousePressed(ActionEvent evt) {
		// showDialog blocks until the dialog closes, starting from the stored bar colour. It
		// returns null on cancel, which leaves both the swatch and Settings unchanged.
		Color color = JColorChooser.showDialog(this, MultiLanguage
				.getString("chooser.colorChooser.title"), Settings.getBarColor());
		
		if (color != null) {
			// The swatch shows the colour exactly as chosen, without the alpha applied below.
			barButton.setBackground(color);
			// The stored colour takes its alpha from trans2, the last value read from
			// transSpinner2, the bar's own transparency. For example, with trans2 = 128, red is
			// stored as (255, 0, 0, 128).
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(), trans2);
			Settings.setBarColor(color);
		}
	}

	/**
	 * Works like barButtonMousePressed but for the background, with alpha taken from trans1. For
	 * example, with trans1 = 64, pure blue is stored as (0, 0, 255, 64).
	 */
	private void bgButtonMousePressed(ActionEvent evt) {
		Color color = JColorChooser.showDialog(this, MultiLanguage
				.getString("chooser.colorChooser.title"), Settings.getBgColor());
		
		if (color != null) {
			bgButton.setBackground(color);
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(), trans1);
			Settings.setBgColor(color);
		}
	}
	
	private void yTextPropertyChange(java.beans.PropertyChangeEvent evt) {
		
		try {
			// The upper limit is the viewport height minus 100. With a viewport 400 high, entering
			// 350 stores 300 and shows it in the field.
			int h = Settings.getVRParameters().getViewportSize().height;
			
			String text = yText.getText();
			if(text != null){
				// parse reads the longest leading number, so "120px" gives 120, and intValue drops
				// any fraction. Text that does not start with a number throws ParseException.
				y = formatter.parse(text).intValue();
				
			}
			
			// A negative entry brings back the value already stored in Settings. For example,
			// entering -5 while 40 is stored shows 40 again.
			if(y < 0){
				y = Settings.getY();
					
				yText.setText(y+"");
			} else if(y > h - 100){
				y = h - 100;
				
				yText.setText(y+"");
			}
			
		} catch (ParseException e) {
			// After a parse failure, y keeps its last accepted value (10 before any input). The
			// setY below stores that value again, and the field text is left as typed.
			System.out.println("y is not a valid number");
			e.printStackTrace();
		}
		
		Settings.setY(y);
	}
	
	private void xTextPropertyChange(java.beans.PropertyChangeEvent evt) {
		
		try {
			// Follows the same steps as yTextPropertyChange but against the viewport width. With a
			// width of 640, entering 600 stores 540.
			int w = Settings.getVRParameters().getViewportSize().width;
			
			String text = xText.getText();
			if(text != null){
				x = formatter.parse(text).intValue();
			}
			
			if(x < 0){
				x = Settings.getX();
				
				
				xText.setText(x+"");
			} else if(x > w -100){
				x = w - 100;
				
				
				xText.setText(x+"");
			}
			
		} catch (ParseException e) {
			System.out.println("x is not a valid number");
			e.printStackTrace();
		}
		
		Settings.setX(x);
	}
	
	private void showBarCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {
		// Any state other than SELECTED counts as hidden. initialSettings passes a synthetic
		// DESELECTED event here, so nothing may depend on the event having come from a click.
		if(evt.getStateChange() == ItemEvent.SELECTED){
			showBar = true;
			
			// Showing the bar restores the stored colours, because hiding it painted the swatches
			// grey without changing Settings.
			bgButton.setBackground(Settings.getBgColor());
			barButton.setBackground(Settings.getBarColor());
		}else{
			showBar = false;
			
			bgButton.setBackground(Color.gray);
			barButton.setBackground(Color.gray);
		}
		
		Settings.setLoadingBarShow(showBar);

		// Disabling or enabling the text fields changes their enabled property, which runs the x
		// and y handlers and stores their current text again.
		enableComps(showBar);
	}
	
	/**
	 * The check box and reset button are left out so the bar can always be switched back on or
	 * reset.
	 */
	private void enableComps(boolean enable){
		bgButton.setEnabled(enable);
		barButton.setEnabled(enable);
		
		xText.setEnabled(enable);
		yText.setEnabled(enable);
		
		transSpinner1.setEnabled(enable);
		transSpinner2.setEnabled(enable);
	}

	/**
	 * Re-reads every visible text, tooltip and the border title from MultiLanguage, so calling it
	 * again refreshes the panel for the current language.
	 */
	public void updateString() {
		setBorder(BorderFactory.createTitledBorder(MultiLanguage
				.getString("load.borderTitle")));
		
		showBarCheckBox.setText(MultiLanguage
				.getString("load.chechbox.showBar"));
		
		barLabel.setText(MultiLanguage.getString("load.label.barColor"));
		bgLabel.setText(MultiLanguage.getString("load.label.bgColor"));
				
		xLabel.setText(MultiLanguage.getString("load.label.x"));
		yLabel.setText(MultiLanguage.getString("load.label.y"));
		transpLabel.setText(MultiLanguage.getString("load.label.transparence"));
		transpLabel1.setText(MultiLanguage.getString("load.label.transparence"));

		bgButton.setToolTipText(MultiLanguage.getString("load.tips.bgColor"));
		// Each swatch is repainted with its colour from Settings after its tooltip is set.
		bgButton.setBackground(Settings.getBgColor());
		barButton.setToolTipText(MultiLanguage.getString("load.tips.barColor"));
		barButton.setBackground(Settings.getBarColor());
		
		transSpinner1.setToolTipText(MultiLanguage.getString("load.tips.range"));
		transSpinner2.setToolTipText(MultiLanguage.getString("load.tips.range"));
		
		resetButton.setToolTipText(MultiLanguage.getString("button.reset.tips"));
		resetButton.setText(MultiLanguage.getString("button.reset.tips"));
	}

	// Variables declaration - do not modify
	private javax.swing.JButton barButton;

	private javax.swing.JLabel barLabel;

	private javax.swing.JButton bgButton;

	private javax.swing.JLabel bgLabel;

	private javax.swing.JCheckBox showBarCheckBox;

	private javax.swing.JSpinner transSpinner1;

	private javax.swing.JSpinner transSpinner2;

	private javax.swing.JLabel transpLabel;
	
	private javax.swing.JLabel transpLabel1;

	private javax.swing.JLabel xLabel;

	private javax.swing.JTextField xText;

	private javax.swing.JLabel yLabel;

	private javax.swing.JTextField yText;
	
	private javax.swing.JButton resetButton;
	
	/**
	 * This is a default-locale NumberFormat, so grouping and decimal marks follow the locale. For
	 * example, in an English locale "1,200" parses to 1200.
	 */
	private NumberFormat formatter;
	// End of variables declaration
	// </editor-fold>

	private int x = 10;

	private int y = 10;

	private SpinnerNumberModel spinnerModel;

	/**
	 * trans1 and trans2 change only in the spinner handlers and supply the alpha for the
	 * background and bar colours. They start at 255, which is fully opaque.
	 */
	private int trans1 = 255;
	private int trans2 = 255;

	/**
	 * showBar records the state the item handler last received and the flag it stored in Settings.
	 */
	boolean showBar = true;
}
