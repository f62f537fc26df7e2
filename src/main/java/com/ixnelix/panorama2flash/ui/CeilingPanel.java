/*
 * Lets the user choose a ceiling and a floor image and their angles, and saves each choice to
 * Settings as soon as it is made. The constructor builds the widgets, extraSetting restores the
 * saved files and angles and wires the listeners, and updateString applies localized text and
 * icons. Each add button runs getCeilingFloor, which opens a chooser and hands the file to
 * paintCF, which loads it, fits a preview scale and rebuilds the combo through setCombModel. The
 * addStr field carries the entry name into setCombModel. Each combo holds that name plus noneStr,
 * and selecting noneStr hides the preview and clears the saved file.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.ui.p2fui.JListCellRenderer;
import com.ixnelix.panorama2flash.util.ImageFileChooser;
import com.ixnelix.panorama2flash.util.ImageFileFilter;
import com.ixnelix.panorama2flash.util.OS;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.ToolkitGraphics;
import com.ixnelix.panorama2flash.util.Utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CeilingPanel extends JPanel {
	/**
	 * The order matters: initComponents creates every widget the other two touch, extraSetting
	 * needs the combos and spinners to exist, and updateString then overwrites the placeholder
	 * texts set here.
	 */
	public CeilingPanel() {
		super();
		initComponents();
		extraSetting();
		updateString();
	}

	private void initComponents() {
		// Ceiling/Floor
		noneStr = MultiLanguage.getString("cf.combobox.none");// $NON-NLS-1$
		ceilingImagePanel = new JCanvas();
		floorImagePanel = new JCanvas();
		ceilingImageLabel = new JLabel();
		ceilingSizeLabel = new JLabel();
		ceilingComb = new JComboBox();
		ceilingSpinner = new JSpinner();
		floorImageLabel = new JLabel();
		floorSizeLabel = new JLabel();
		floorComb = new JComboBox();
		floorSpinner = new JSpinner();
		addCeilingButton = new JButton();
		addFloorButton = new JButton();
		resetButton = new JButton();
		ceilingLabel = new JLabel();
		floorLabel = new JLabel();
		// These English texts are placeholders; updateString replaces every label, tooltip and
		// border text set in this method.
		ceilingLabel.setText("Ceiling");
		floorLabel.setText("Floor");

		setBorder(BorderFactory.createTitledBorder("Ceiling/Floor"));// $NON-NLS-1$

		ceilingImageLabel.setText("Ceiling Image");// $NON-NLS-1$

		ceilingSizeLabel.setText("Floor Size");// $NON-NLS-1$

		// Until extraSetting finds a saved file, each combo offers only the none entry.
		ceilingComb.setModel(new DefaultComboBoxModel(new String[] { noneStr }));
		ceilingComb.setSelectedItem(noneStr);

		ceilingSpinner.setToolTipText("The available range is 0~90 degree.");// $NON-NLS-1$

		floorImageLabel.setText("Floor Image");// $NON-NLS-1$

		floorSizeLabel.setText("Ceiling Size ");// $NON-NLS-1$

		floorComb.setModel(new DefaultComboBoxModel(new String[] { noneStr }));
		floorComb.setSelectedItem(noneStr);

		resetButton.setText("Reset");// $NON-NLS-1$
		resetButton.addActionListener(new ResetButtonActionListener());

		// The click listeners on both previews are empty, so clicking a preview does nothing.
		ceilingImagePanel.setBorder(BorderFactory.createTitledBorder(""));// $NON-NLS-1$
		ceilingImagePanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
			}
		});
		floorImagePanel.setBorder(BorderFactory.createTitledBorder(""));// $NON-NLS-1$
		floorImagePanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
			}
		});

		// This empty 90x74 layout, together with the border, gives the preview the preferred size
		// that paintCF fits loaded images into; the floor preview uses 83x74.
		org.jdesktop.layout.GroupLayout ceilingImagePanelLayout = new org.jdesktop.layout.GroupLayout(
				ceilingImagePanel);
		ceilingImagePanel.setLayout(ceilingImagePanelLayout);
		ceilingImagePanelLayout.setHorizontalGroup(ceilingImagePanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(0, 90, Short.MAX_VALUE));
		ceilingImagePanelLayout.setVerticalGroup(ceilingImagePanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(0, 74, Short.MAX_VALUE));

		org.jdesktop.layout.GroupLayout floorImagePanelLayout = new org.jdesktop.layout.GroupLayout(floorImagePanel);
		floorImagePanel.setLayout(floorImagePanelLayout);
		floorImagePanelLayout.setHorizontalGroup(floorImagePanelLayout.createParallelGroup(GroupLayout.LEADING).add(0,
				83, Short.MAX_VALUE));
		floorImagePanelLayout.setVerticalGroup(floorImagePanelLayout.createParallelGroup(GroupLayout.LEADING).add(0,
				74, Short.MAX_VALUE));

		floorSpinner.setToolTipText("The available range is 0~90 degree.");// $NON-NLS-1$

		addCeilingButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Tag 0 sends the chosen file to the ceiling side and tag 1 to the floor side.
		addCeilingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getCeilingFloor(0);
			}
		});

		addFloorButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		addFloorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getCeilingFloor(1);
			}
		});

		// Horizontally: a column with the ceiling row labels, then the ceiling combo, spinner,
		// heading and add button above its preview, then the floor column built the same way, with
		// the reset button on its own row at the right edge.
		org.jdesktop.layout.GroupLayout groupLayout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(groupLayout);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				groupLayout
						.createSequentialGroup()
						.add(31, 31, 31)
						.add(groupLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(ceilingSizeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).add(ceilingImageLabel))
						.add(14, 14, 14)
						.add(groupLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(groupLayout
										.createSequentialGroup()
										.add(groupLayout
												.createParallelGroup(GroupLayout.LEADING)
												.add(ceilingComb, GroupLayout.PREFERRED_SIZE, 62,
														GroupLayout.PREFERRED_SIZE)
												.add(ceilingSpinner, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
												.add(ceilingLabel)).add(14, 14, 14)
										.add(addCeilingButton, GroupLayout.PREFERRED_SIZE, 21,
												GroupLayout.PREFERRED_SIZE).add(60, 60, 60))
								.add(groupLayout.createSequentialGroup()
										.add(ceilingImagePanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)))
						.add(8, 8, 8)
						.add(groupLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(floorLabel)
								.add(groupLayout
										.createParallelGroup(GroupLayout.TRAILING)
										.add(floorImagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.add(
												GroupLayout.LEADING,
												groupLayout
														.createSequentialGroup()
														.add(
																groupLayout
																		.createParallelGroup(GroupLayout.TRAILING, false)
																		.add(GroupLayout.LEADING, floorSpinner)
																		.add(GroupLayout.LEADING, floorComb,
																				GroupLayout.PREFERRED_SIZE, 62,
																				GroupLayout.PREFERRED_SIZE)).add(14, 14,
																14).add(addFloorButton, GroupLayout.PREFERRED_SIZE,
																23, GroupLayout.PREFERRED_SIZE))))
						.add(129, 129, 129))
				.add(
						GroupLayout.TRAILING,
						groupLayout.createSequentialGroup().addContainerGap(395, Short.MAX_VALUE).add(resetButton)
								.addContainerGap()));
		// Vertically: the two headings share a baseline, followed by the combo row, the spinner
		// row, a 28-pixel gap, the two previews side by side, and the reset button at the bottom.
		groupLayout
				.setVerticalGroup(groupLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								groupLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												groupLayout.createParallelGroup(GroupLayout.BASELINE).add(ceilingLabel)
														.add(floorLabel)).addPreferredGap(LayoutStyle.RELATED)
										.add(
												groupLayout
														.createParallelGroup(GroupLayout.LEADING)
														.add(
																groupLayout
																		.createSequentialGroup()
																		.add(groupLayout
																				.createParallelGroup(GroupLayout.LEADING)
																				.add(groupLayout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(ceilingImageLabel,
																								GroupLayout.PREFERRED_SIZE,
																								20,
																								GroupLayout.PREFERRED_SIZE)
																						.add(ceilingComb,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																				.add(addFloorButton,
																						GroupLayout.PREFERRED_SIZE, 24,
																						GroupLayout.PREFERRED_SIZE)
																				.add(floorComb,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE))
																		.add(10, 10, 10)
																		.add(groupLayout
																				.createParallelGroup(
																						GroupLayout.BASELINE)
																				.add(ceilingSizeLabel,
																						GroupLayout.PREFERRED_SIZE, 23,
																						GroupLayout.PREFERRED_SIZE)
																				.add(ceilingSpinner,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.add(floorSpinner,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)))
														.add(addCeilingButton, GroupLayout.PREFERRED_SIZE, 22,
																GroupLayout.PREFERRED_SIZE)).add(28, 28, 28)
										.add(
												groupLayout
														.createParallelGroup(GroupLayout.LEADING, false)
														.add(floorImagePanel, GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.add(ceilingImagePanel, GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE).add(resetButton)
										.addContainerGap()));
	}

	private void extraSetting() {
		// Ceiling/Floor
		spinnerModel = new SpinnerNumberModel(Settings.getFloorAngle(), 0, 90, 1);
		floorSpinner.setModel(spinnerModel);
		floorSpinner.addChangeListener(new FloorSpinnerChangeListener());

		// spinnerModel is reused, so after this line it refers only to the ceiling model.
		spinnerModel = new SpinnerNumberModel(Settings.getCeilingAngle(), 0, 90, 1);
		ceilingSpinner.setModel(spinnerModel);
		ceilingSpinner.addChangeListener(new CeilingSpinnerChangeListener());

		addCeilingButton.setFocusPainted(false);
		addFloorButton.setFocusPainted(false);
		ceilingComb.addItemListener(new CeilingCombItemListener());
		floorComb.addItemListener(new FloorCombItemListener());

		// Windows offers BMP and other systems offer PICT; both arrays end with a combined filter
		// for their listed extensions, which getCeilingFloor matches to the saved format by
		// description.
		switch (OS.getOS()) {
		case OS.OS_WINDOWS:
			ImageFileFilter allFilter = new ImageFileFilter(new String[] { "jpeg", "jpg", "png", "tga", "gif", "bmp" },
					MultiLanguage.getString("chooser.fileFilter.allImageFormat"));// $NON-NLS-1$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
			fileFilters = new ImageFileFilter[] {
					ImageFileFilter.FILTER_GIF,
					ImageFileFilter.FILTER_JPEG,
					ImageFileFilter.FILTER_PNG,
					ImageFileFilter.FILTER_TGA,
					ImageFileFilter.FILTER_TIFF,
					ImageFileFilter.FILTER_BMP,
					allFilter
			};
			break;
		default:
			allFilter = new ImageFileFilter(new String[] { "jpeg", "jpg", "png", "tga", "gif", "pict", "pct" },
					MultiLanguage.getString("chooser.fileFilter.allImageFormat"));// $NON-NLS-1$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
			fileFilters = new ImageFileFilter[] {
					ImageFileFilter.FILTER_GIF,
					ImageFileFilter.FILTER_JPEG,
					ImageFileFilter.FILTER_PNG,
					ImageFileFilter.FILTER_TGA,
					ImageFileFilter.FILTER_TIFF,
					ImageFileFilter.FILTER_PICT,
					allFilter
			};
		}

		// Ceiling Setting in Preferences
		ceilingFile = Settings.getCeilingFile();
		floorFile = Settings.getFloorFile();
		ceilingScale = Settings.getCeilingScale();
		floorScale = Settings.getFloorScale();
		// Restored images keep their saved scale instead of a recomputed one; addStr must be set
		// before setCombModel, which reads it to build the entry.
		if (ceilingFile != null) {
			addStr = Utility.getFileName(ceilingFile);
			addStrTooltip = ceilingFile.getPath();
			ceilingComb.setRenderer(new JListCellRenderer(addStrTooltip));
			ceilingImage = PWToolkit.readCeilingFloor(ceilingFile);
			ceilingImagePanel.setImage(ceilingImage);
			ceilingImagePanel.setScale(ceilingScale);
			ceilingImagePanel.repaint();
			// The new model lists the file name first, so that entry becomes the selected one.
			setCombModel(0);
		}

		if (floorFile != null) {
			addStr = Utility.getFileName(floorFile);
			addStrTooltip = floorFile.getPath();
			floorComb.setRenderer(new JListCellRenderer(addStrTooltip));
			floorImage = PWToolkit.readCeilingFloor(floorFile);
			floorImagePanel.setImage(floorImage);
			floorImagePanel.setScale(floorScale);
			floorImagePanel.repaint();
			setCombModel(1);
		}
	}

	/**
	 * Acts only on SELECTED events. Choosing none hides the preview and clears the saved file but
	 * keeps ceilingFile, ceilingImage and ceilingScale, so choosing the name entry again restores
	 * the same preview and saves the file again.
	 */
	class CeilingCombItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (e.getItem() == noneStr) {
					ceilingImagePanel.setImage(null);
					ceilingImagePanel.repaint();
					Settings.setCeilingFile(null);
				} else if (e.getItem() != null) {
					ceilingImagePanel.setImage(ceilingImage);
					ceilingImagePanel.setScale(ceilingScale);
					ceilingImagePanel.repaint();
					Settings.setCeilingFile(ceilingFile);
				}
			}
		}
	}

	/**
	 * Works like the ceiling listener, using the floor preview, file, image and scale.
	 */
	class FloorCombItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (e.getItem() == noneStr) {
					floorImagePanel.setImage(null);
					floorImagePanel.repaint();
					Settings.setFloorFile(null);
				} else if (e.getItem() != null) {
					floorImagePanel.setImage(floorImage);
					floorImagePanel.setScale(floorScale);
					floorImagePanel.repaint();
					Settings.setFloorFile(floorFile);
				}

			}
		}
	}

	/**
	 * Each change writes the new angle to Settings at once; ceilingSize only keeps a copy.
	 */
	class CeilingSpinnerChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			ceilingSize = ((Number) ceilingSpinner.getValue()).intValue();
			Settings.setCeilingAngle(ceilingSize);
		}
	}

	/**
	 * Works like the ceiling spinner listener, for the floor angle.
	 */
	class FloorSpinnerChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			floorSize = ((Number) floorSpinner.getValue()).intValue();
			Settings.setFloorAngle(floorSize);
		}
	}

	/**
	 * Setting both spinners to 30 fires their change listeners, so 30 is also saved unless a
	 * spinner already shows 30. With addStr null, setCombModel leaves only the none entry; the
	 * cached images and scales are kept, but with no name entry left they cannot be reselected.
	 */
	class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			addStr = null;
			ceilingFile = null;
			floorFile = null;
			ceilingSpinner.setValue(30);
			floorSpinner.setValue(30);
			setCombModel(0);
			setCombModel(1);
			floorImagePanel.setImage(null);
			ceilingImagePanel.setImage(null);
			floorImagePanel.repaint();
			ceilingImagePanel.repaint();
			Settings.setCeilingFile(null);
			Settings.setFloorFile(null);
		}
	}

	// tag 0 is the ceiling, 1 the floor
	private void paintCF(int tag, File file) {
		// A null file clears both ceiling and floor, whichever tag was passed.
		if (file != null) {
			// Both tags put the read result in the shared image field first.
			image = PWToolkit.readCeilingFloor(file);
			switch (tag) {
			case 0:
				// The file, preview, scale, Settings, tooltip and combo entry change only for a
				// readable image.
				if (image != null) {
					ceilingFile = file;
					ceilingImage = image;
					addStr = Utility.getFileName(file);
					addStrTooltip = file.getAbsolutePath();
					// The scale is derived from the image size and the preview's preferred size
					// and is saved, so extraSetting later shows the restored file at this same
					// scale.
					ceilingScale = ToolkitGraphics.calculateBestFitScale(image.getWidth(), image.getHeight(),
							ceilingImagePanel.getPreferredSize().width, ceilingImagePanel.getPreferredSize().height);
					ceilingImagePanel.setImage(image);
					ceilingImagePanel.setScale(ceilingScale);
					ceilingImagePanel.repaint();
					Settings.setCeilingScale(ceilingScale);
					Settings.setCeilingFile(ceilingFile);
					// The renderer gets the full path for the tooltip, while the combo text is the
					// name that setCombModel shortens.
					ceilingComb.setRenderer(new JListCellRenderer(addStrTooltip));
					setCombModel(0);
				}
				break;
			case 1:
				// The floor case repeats the ceiling steps with the floor fields and saves under
				// the floor settings.
				if (image != null) {
					floorFile = file;
					floorImage = image;
					addStr = Utility.getFileName(file);
					addStrTooltip = file.getAbsolutePath();
					floorScale = ToolkitGraphics.calculateBestFitScale(image.getWidth(), image.getHeight(),
							floorImagePanel.getPreferredSize().width, floorImagePanel.getPreferredSize().height);
					floorImagePanel.setImage(image);
					floorImagePanel.setScale(floorScale);
					floorImagePanel.repaint();
					Settings.setFloorScale(floorScale);
					Settings.setFloorFile(floorFile);
					floorComb.setRenderer(new JListCellRenderer(addStrTooltip));
					setCombModel(1);
				}
				break;
			}
		} else {
			ceilingImagePanel.setImage(null);
			ceilingFile = null;
			ceilingImagePanel.repaint();
			Settings.setCeilingFile(null);
			floorImagePanel.setImage(null);
			floorFile = null;
			floorImagePanel.repaint();
			Settings.setFloorFile(null);
		}

	}

	/**
	 * Builds a chooser preset from Settings. Only when the user approves does it save the folder,
	 * filter and preview flag and then paint the file; cancelling changes nothing.
	 */
	private void getCeilingFloor(int tag) {
		// A new chooser and owner frame are created on every call; the frame is disposed at the end.
		chooser = new ImageFileChooser(new JFrame(), MultiLanguage.getString("chooser.fileChooser.cf.title"), true);// $NON-NLS-1$
		for (int i = 0; i < fileFilters.length; i++) {
			chooser.addChoosableFileFilter(fileFilters[i]);
		}
		// Every filter whose description equals the saved format's is selected in turn, so when
		// there are duplicates the last match wins.
		for (int i = 0; i < fileFilters.length; i++) {
			if (Settings.getCeilingFloorFormat().getDescription().equals(fileFilters[i].getDescription())) {
				chooser.setFileFilter(fileFilters[i]);
			}
		}

		File cfFile = Settings.getCeilingFloorPath();
		// With no saved folder, the chooser starts in Config.PATH_CF.
		File currentPath = (cfFile == null) ? Config.PATH_CF : cfFile;
		System.out.println("cf path=" + currentPath.getAbsolutePath());

		chooser.setCurrentDirectory(currentPath);
		chooser.setMultiSelectionEnabled(false);
		chooser.setPreview(Settings.isCeilingFloorPreview());
		if (chooser.showDialog() == JFileChooser.APPROVE_OPTION) {
			Settings.setCeilingFloorPath(chooser.getCurrentDirectory());
			Settings.setCeilingFloorFormat((ImageFileFilter) chooser.getFileFilter());
			Settings.setCeilingFloorPreview(chooser.isPreview());
			file = chooser.getSelectedFile();
			paintCF(tag, file);
		}
		chooser.getOwner().dispose();

	}

	// tag 0 is the ceiling, 1 the floor
	private void setCombModel(int tag) {

		// A name longer than 4 characters is cut to its first 4 plus two dots, and addStr itself
		// is changed: "floor.jpg" becomes "floo..", while "sky" stays as it is.
		if (addStr != null) {
			if (addStr.length() > 4) {
				addStr = addStr.substring(0, 4) + "..";// $NON-NLS-1$
			}
			// The name comes first, so the new model selects it rather than none.
			ComboBoxModel model = new DefaultComboBoxModel(new String[] { addStr, noneStr });
			// Any tag other than 0 or 1 builds a model but installs it nowhere.
			if (tag == 0) {
				ceilingComb.setModel(model);
			} else if (tag == 1) {
				floorComb.setModel(model);
			}

		} else {
			// With no name, the combo offers only none, as after a reset.
			ComboBoxModel model = new DefaultComboBoxModel(new String[] { noneStr });
			if (tag == 0) {
				ceilingComb.setModel(model);
			} else if (tag == 1) {
				floorComb.setModel(model);
			}
		}

	}

	// UI components
	private JCanvas ceilingImagePanel;
	private JCanvas floorImagePanel;
	private JLabel ceilingImageLabel;
	private JLabel floorImageLabel;
	private JLabel ceilingSizeLabel;
	private JLabel floorSizeLabel;
	private JComboBox ceilingComb;
	private JComboBox floorComb;
	private JSpinner ceilingSpinner;
	private JSpinner floorSpinner;
	private JButton addCeilingButton;
	private JButton addFloorButton;
	private JButton resetButton;
	private JLabel ceilingLabel;
	private JLabel floorLabel;
	// End of variables declaration

	// variables for ceiling and floor
	private int ceilingSize = 30;
	private int floorSize = 30;
	/**
	 * file keeps the last file approved in the chooser.
	 */
	private File file = null;
	/**
	 * Current ceiling and floor files; null means none is chosen, and the combo listeners save
	 * these values back to Settings whenever the name entry is selected.
	 */
	private File ceilingFile = null;
	private File floorFile = null;
	/**
	 * addStr carries the entry name into setCombModel, which shortens it in place; addStrTooltip
	 * carries the full path for the combo renderer.
	 */
	private String addStr = null;
	private String addStrTooltip = null;
	/**
	 * Replaced in initComponents by the localized none text before any combo uses it.
	 */
	private String noneStr = "None";//$NON-NLS-1$
	/**
	 * Preview scales, computed in paintCF or read from Settings in extraSetting.
	 */
	private double ceilingScale = 1.0f;
	private double floorScale = 1.0f;
	/**
	 * image holds the latest read; ceilingImage and floorImage cache the loaded pictures that the
	 * combo listeners restore.
	 */
	private BufferedImage image = null;
	private BufferedImage ceilingImage = null;
	private BufferedImage floorImage = null;
	/**
	 * Chosen in extraSetting by operating system and added to each new chooser.
	 */
	private ImageFileFilter[] fileFilters;
	private SpinnerNumberModel spinnerModel;
	/**
	 * Replaced on every getCeilingFloor call.
	 */
	private ImageFileChooser chooser;

	/**
	 * Sets every visible text and tooltip from MultiLanguage; the icon values it reads are
	 * resource paths resolved against this class.
	 */
	public void updateString() {
		this.setBorder(BorderFactory.createTitledBorder(MultiLanguage.getString("cf.borderTitle")));// $NON-NLS-1$
		ceilingLabel.setText(MultiLanguage.getString("cf.ceilingPanel.borderTitle"));// $NON-NLS-1$
		floorLabel.setText(MultiLanguage.getString("cf.floorPanel.borderTitle"));// $NON-NLS-1$
		ceilingImageLabel.setText(MultiLanguage.getString("cf.label.ceilingImage"));// $NON-NLS-1$
		ceilingSizeLabel.setText(MultiLanguage.getString("cf.label.ceilingSize"));// $NON-NLS-1$
		floorImageLabel.setText(MultiLanguage.getString("cf.label.floorImage"));// $NON-NLS-1$
		floorSizeLabel.setText(MultiLanguage.getString("cf.label.floorSize"));// $NON-NLS-1$
		ceilingSpinner.setToolTipText(MultiLanguage.getString("cf.tips.spinner.cfSize"));// $NON-NLS-1$
		floorSpinner.setToolTipText(MultiLanguage.getString("cf.tips.spinner.cfSize"));// $NON-NLS-1$
		addCeilingButton.setToolTipText(MultiLanguage.getString("cf.tips.btn.addCeiling"));// $NON-NLS-1$
		addFloorButton.setToolTipText(MultiLanguage.getString("cf.tips.btn.addFloor"));// $NON-NLS-1$
		resetButton.setToolTipText(MultiLanguage.getString("button.reset.tips"));// $NON-NLS-1$
		resetButton.setText(MultiLanguage.getString("button.reset.tips"));// $NON-NLS-1$

		// open0 is used as the normal icon and open1 as the rollover icon for both add buttons.
		addCeilingButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.open0"))));// $NON-NLS-1$
		addFloorButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.open0"))));// $NON-NLS-1$
		addCeilingButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.open1"))));// $NON-NLS-1$
		addFloorButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.open1"))));// $NON-NLS-1$

		// Both add buttons share one BasicButtonUI and are made non-opaque, so the panel
		// background shows behind their icons.
		BasicButtonUI basic = new BasicButtonUI();
		addCeilingButton.setUI(basic);
		addFloorButton.setUI(basic);
		addCeilingButton.setOpaque(false);
		addFloorButton.setOpaque(false);
	}

}
