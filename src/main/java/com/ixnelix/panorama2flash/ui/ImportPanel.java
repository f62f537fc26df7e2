/*
 * Shows a panel that collects panorama images for publishing, either as individually picked files
 * listed in a table or as every valid image inside one chosen folder. Two mutually exclusive radio
 * buttons pick the mode, enable the matching controls and record the choice in Settings. The open,
 * remove and folder actions update the shared FlashParameters and Settings destination slots and
 * then call setPublishFiles. setPublishFiles copies the active mode's file array into
 * FlashParameters and stores that mode's destination in slot 2. Slot 0 holds the parent folder of
 * the first picked image and slot 1 holds the chosen folder.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.VRParameters;
import com.ixnelix.panorama2flash.util.ImageFileChooser;
import com.ixnelix.panorama2flash.util.ImageFileFilter;
import com.ixnelix.panorama2flash.util.OS;
import com.ixnelix.panorama2flash.util.Utility;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.table.DefaultTableModel;

/**
 * 导入全景图片面板，包括全景图片的路径显示。
 * 用户可以选择也可以去除已经选择加入到项目当中的图片集合。
 */
public class ImportPanel extends javax.swing.JPanel {

	/** Creates new form ImportPanel */
	public ImportPanel() {
		// The order matters: extraSetting creates tModel, which updateString relabels, and
		// updateString builds fileFilters, which the open-image action needs.
		initComponents();
		extraSetting();
		this.updateString();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {
		// Builds the widgets and the layout; the table model set here is replaced by tModel when
		// createTableModel runs.
		selectImagesRadio = new javax.swing.JRadioButton();
		openImageButton = new javax.swing.JButton();
		removeButton = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		imageTable = new javax.swing.JTable();
		selectFolderRadio = new javax.swing.JRadioButton();
		openFolderButton = new javax.swing.JButton();
		folderText = new javax.swing.JTextField();

		selectImagesRadio.setText("Select Images");
		selectImagesRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		selectImagesRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));

		// The icon path comes from a localized resource key, so each language can point at its own
		// image resource on the class path.
		openImageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.open1"))));
		openImageButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		openImageButton.setBorderPainted(false);
		openImageButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openImageButtonMouseReleased(evt);
			}
		});

		removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.delete1"))));
		removeButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonMouseReleased(evt);
			}
		});

		// This first model rejects every cell edit and only shows the default headers until tModel
		// replaces it.
		imageTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {}, new String[] { "Image Name",
				"File Path" }) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});

		jScrollPane1.setViewportView(imageTable);
		selectFolderRadio.setText("Select a Folder");
		selectFolderRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		selectFolderRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));

		openFolderButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.open1"))));
		openFolderButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		openFolderButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openFolderButtonMouseReleased(evt);
			}
		});

		// The read-only folder field takes the button background so that it does not look like an
		// editable text box.
		folderText.setBackground(UIManager.getDefaults().getColor("Button.background"));

		// The layout uses the org.jdesktop swing-layout GroupLayout: image radio and buttons on
		// one row, the table below, then the folder radio with its button and the folder path
		// field.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout
				.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
						layout.createSequentialGroup().add(39, 39, 39).add(
								layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
										layout.createSequentialGroup().add(selectImagesRadio).add(21, 21, 21).add(
												openImageButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(16, 16, 16).add(
												removeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(288,
												Short.MAX_VALUE)).add(
										org.jdesktop.layout.GroupLayout.TRAILING,
										layout.createSequentialGroup().add(
												layout.createParallelGroup(
														org.jdesktop.layout.GroupLayout.TRAILING).add(
														org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														452, Short.MAX_VALUE).add(
														org.jdesktop.layout.GroupLayout.LEADING,
														layout.createSequentialGroup().add(selectFolderRadio)
																.addPreferredGap(
																		org.jdesktop.layout.LayoutStyle.RELATED).add(
																		openFolderButton,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																		21,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(
														folderText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														452, Short.MAX_VALUE)).addContainerGap()))));
		layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				layout.createSequentialGroup().add(24, 24, 24).add(
						layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(selectImagesRadio).add(
								openImageButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(removeButton,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane1,
						org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 184,
						org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(29, 29, 29).add(
						layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(selectFolderRadio).add(
								openFolderButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(folderText,
						org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(29, Short.MAX_VALUE)));
	} // </editor-fold>//GEN-END:initComponents

	/**
	 * Sets up state after the widgets exist: flat button styling, the mode taken from Settings,
	 * radio listeners, the folder path text, and a table filled from the files already stored in
	 * FlashParameters.
	 */
	private void extraSetting() {
		openImageButton.setFocusPainted(false);
		removeButton.setFocusPainted(false);
		openFolderButton.setFocusPainted(false);

		// One BasicButtonUI instance is shared by all three buttons, which drops the look-and-feel
		// button decoration.
		BasicButtonUI basic = new BasicButtonUI();
		openImageButton.setUI(basic);
		removeButton.setUI(basic);
		openFolderButton.setUI(basic);

		openImageButton.setOpaque(false);
		removeButton.setOpaque(false);
		openFolderButton.setOpaque(false);
		// flashParams is the object that every action edits and that setPublishFiles writes back
		// into Settings.
		flashParams = Settings.getFlashParameters();
		// A true select mode means single-image mode and false means folder mode; the radio is set
		// before any listener is added, so this start-up selection does not call setPublishFiles.
		if (Settings.getSelectMode()) {
			selectImagesRadio.setSelected(true);
		} else {
			selectFolderRadio.setSelected(true);
		}
		enableComps();
		// Only the SELECTED event acts, so the deselect event of the other radio is ignored; the
		// handler stores the mode, updates enabled controls and republishes the files.
		selectImagesRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					selectImagesRadio.setSelected(true);
					Settings.setSelectMode(true);
					enableComps();
					setPublishFiles();
				}
			}

		});
		// folderSelected is loaded at construction, and again from flashParams when folder mode
		// becomes selected.
		folderSelected = flashParams.getSelectedFolder();
		selectFolderRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					selectFolderRadio.setSelected(true);
					Settings.setSelectMode(false);
					folderSelected = flashParams.getSelectedFolder();
					enableComps();
					setPublishFiles();
				}
			}
		});
		// The field shows the slot 1 folder, or an empty string when no folder has been chosen.
		folderText.setEditable(false);
		folderText.setText(Settings.getDestinationFold(1) == null ? "" : Settings.getDestinationFold(1)
				.getAbsolutePath());
		// Grouping the radios makes selecting one clear the other, which fires that one's
		// DESELECTED event.
		bGroup.add(selectImagesRadio);
		bGroup.add(selectFolderRadio);

		// panoFiles and filesName are parallel lists: index i holds a file and its display name,
		// matching table row i.
		panoFiles = new Vector<File>();
		filesName = new Vector<String>();
		tModel = new DefaultTableModel();
		tModel.setColumnCount(2);
		createTableModel();
	}

	/**
	 * Refills tModel from the files stored in flashParams, checking them through
	 * Utility.getValidateFiles, which returns the valid files and fills the name and file lists.
	 */
	private void createTableModel() {
		/*
		 * Get the valid files from the selected files.
		 */
		Utility.setWarningShow(false);
		// Warnings are turned off while the stored list is rechecked, while both open actions turn
		// them on before checking what the user just picked.
		filesSelected = Utility.getValidateFiles(flashParams.getSelectedFiles(), filesName, panoFiles);
		// Slot 0, the images-mode destination, becomes the parent folder of the first valid file;
		// an empty result leaves slot 0 unchanged.
		if (filesSelected.length > 0) {
			Settings.setDestinationFold(filesSelected[0].getParentFile(), 0);
		}
		// Only the table is capped: with 250 valid files the table gets 100 rows while panoFiles
		// and filesName still hold all 250.
		int fileSize = filesName.size();
		/*
		 * The table displays at most 100 files.
		 */
		if (fileSize > 100) {
			fileSize = 100;
		}
		tModel.setRowCount(fileSize);
		for (int j = 0; j < fileSize; j++) {
			tModel.setValueAt(filesName.elementAt(j), j, 0);
			// Column 1 holds the File object itself, so the table shows its toString path text.
			tModel.setValueAt(panoFiles.elementAt(j), j, 1);
		}
		imageTable.setModel(tModel);
		System.out.println("model row number==" + tModel.getRowCount());
		/*
		 * Set the selection listener for this table.
		 */
		SelectionListener tListener = new SelectionListener(imageTable);
		// Every call registers another SelectionListener on the same selection model.
		imageTable.getSelectionModel().addListSelectionListener(tListener);
	}

	/**
	 * In images mode the open button and table are enabled and remove is enabled only while rows
	 * are selected; in folder mode only the folder button stays enabled.
	 */
	private void enableComps() {
		if (selectImagesRadio.isSelected()) {
			openImageButton.setEnabled(true);
			if (imageTable.getSelectedRows().length > 0) {
				removeButton.setEnabled(true);
			} else {
				removeButton.setEnabled(false);
			}
			imageTable.setEnabled(true);
			jScrollPane1.setEnabled(true);
			jScrollPane1.getVerticalScrollBar().setEnabled(true);
			openFolderButton.setEnabled(false);
		}
		if (selectFolderRadio.isSelected()) {
			openFolderButton.setEnabled(true);
			openImageButton.setEnabled(false);
			removeButton.setEnabled(false);
			imageTable.setEnabled(false);
			jScrollPane1.getVerticalScrollBar().setEnabled(false);
		}
	}

	/*
	 * This inner class is used to listen the Table Selection Event.
	 */
	class SelectionListener implements ListSelectionListener {
		JTable table;

		// It is necessary to keep the table since it is not possible
		// to determine the table from the event's source
		SelectionListener(JTable table) {
			this.table = table;
		}

		/**
		 * Both branches apply the same rule: remove is enabled exactly when at least one table row
		 * is selected.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if ((e.getSource() == table.getSelectionModel()) && (table.getRowSelectionAllowed())) {
				if (table.getSelectedRows().length > 0) {
					removeButton.setEnabled(true);
				} else {
					removeButton.setEnabled(false);
				}
			} else if ((e.getSource() == table.getColumnModel().getSelectionModel())
					&& (table.getColumnSelectionAllowed())) {
				// Column selection changed
				if (table.getSelectedRows().length > 0) {
					removeButton.setEnabled(true);
				} else {
					removeButton.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Lets the user pick one directory; on approval its valid images become the folder-mode file
	 * set and the folder becomes slot 1.
	 */
	private void openFolderButtonMouseReleased(java.awt.event.ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();

		chooser.setDialogTitle(MultiLanguage.getString("chooser.folderChooser.title"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The dialog starts in the last import folder, or in Config.myDocPath when none has been
		// saved.
		String filePath = (Settings.getImportFolderPath() == null) ? Config.myDocPath : Settings
				.getImportFolderPath().getPath();
		chooser.setCurrentDirectory(new File(filePath));
		int state = chooser.showOpenDialog(this);
		if (state == JFileChooser.APPROVE_OPTION) {
			File foldFile = chooser.getSelectedFile();
			if (foldFile != null) {
				/*
				 * Save the seleceted absolute path.
				 */
				Settings.setImportFolderPath(foldFile);
				Utility.setWarningShow(true);
				// The folder is scanned into a throwaway vector; only the returned array is kept,
				// in folderSelected and in flashParams.
				folderSelected = Utility.getValidateFiles(foldFile, new Vector<File>());
				folderText.setText(foldFile.getAbsolutePath());
				Settings.setDestinationFold(foldFile, 1);
				flashParams.setSelectedFolder(folderSelected);
			}
		} else if (state == JFileChooser.CANCEL_OPTION) {
			Settings.setDestinationFold((Settings.getDestinationFold(1) == null) ? null : Settings
					.getDestinationFold(1), 1);
		}
		// Runs on every outcome, including cancel, so the published files always match the current
		// mode.
		setPublishFiles();
	}

	/**
	 * Removes every selected row from the table and from both parallel lists, then recomputes slot
	 * 0 and republishes.
	 */
	private void removeButtonMouseReleased(java.awt.event.ActionEvent evt) {
		int[] index = imageTable.getSelectedRows();

		/*
		 * The table allows many rows selection at one time. We should remove
		 * the selected rows one by one.
		 */
		for (int i = 0; i < index.length; i++) {
			// Each pass removes the lowest selected row; with rows 2 and 5 selected, row 2 goes
			// first, the old row 5 becomes row 4 and stays selected, and the next pass removes it.
			// The lists are cut before the model row, because removing the model row changes the
			// selection.
			panoFiles.removeElementAt(imageTable.getSelectedRow());
			filesName.removeElementAt(imageTable.getSelectedRow());
			tModel.removeRow(imageTable.getSelectedRow());
		}
		// The remaining files become the new selection; this relies on the table rows lining up
		// with the start of panoFiles.
		filesSelected = Utility.vectorToArray(panoFiles);
		// With no rows left both the images destination and the published destination are cleared;
		// otherwise slot 0 follows whichever file is now first.
		if (tModel.getRowCount() == 0) {
			Settings.setDestinationFold(null, 0);
			Settings.setDestinationFold(null, 2);
		} else {
			Settings.setDestinationFold(filesSelected[0].getParentFile(), 0);
		}
		flashParams.setSelectedFiles(filesSelected);
		setPublishFiles();
	}

	/**
	 * Opens the image chooser with the remembered folder, preview flag and filter, adds the valid
	 * picked files to the selection, then rebuilds the table and republishes.
	 */
	private void openImageButtonMouseReleased(java.awt.event.ActionEvent evt) {
		String filePath = (Settings.getImportFilePath() == null) ? Config.myDocPath : Settings.getImportFilePath()
				.getPath();
		// This second check covers a saved import path whose getPath result is null, so the dialog
		// always gets a starting folder.
		filePath = (filePath == null) ? Config.myDocPath : filePath;
		ImageFileChooser chooser = new ImageFileChooser(new JFrame(), MultiLanguage
				.getString("chooser.fileChooser.title"), true);

		if (Settings.isImportPanoramicPreview()) {
			chooser.setPreview(true);
		} else {
			chooser.setPreview(false);
		}
		// fileFilters is built in updateString, which the constructor calls before any button can
		// be clicked.
		for (int i = 0; i < fileFilters.length; i++) {
			chooser.addChoosableFileFilter(fileFilters[i]);
		}

		/*
		 * Set the selected file filter.
		 */
		for (int i = 0; i < fileFilters.length; i++) {
			// Filters are matched by description, not by identity, because updateString creates a
			// new all-formats filter each time it runs.
			if (Settings.getImportPanoramicFormatFilter().getDescription().equals(
					fileFilters[i].getDescription())) {
				chooser.setFileFilter(fileFilters[i]);
			}
		}

		chooser.setCurrentDirectory(new File(filePath));
		int state = chooser.showDialog();

		if (state == JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			/*
			 * We should get the valid files from the origin selected files by
			 * user.
			 */
			if (files.length > 0) {
				Settings.setImportFilePath(files[0].getParentFile());
				// Slot 0 is set here only when it is empty; createTableModel then moves it to the
				// first valid file.
				if (Settings.getDestinationFold(0) == null) {
					Settings.setDestinationFold(files[0].getParentFile(), 0);
				}
				// The preview flag and the filter are saved only when the user approved at least
				// one file.
				Utility.setWarningShow(true);
				filesSelected = Utility.getValidateFiles(files, filesName, panoFiles);
				flashParams.setSelectedFiles(filesSelected);

				/*
				 * Remember the preview setting.
				 */
				Settings.setImportPanoramicPreview(chooser.isPreview());
				/*
				 * Remember the selected file filter.
				 */
				Settings.setImportPanoramicFormatFilter(chooser.getFileFilter());
			}
		}

		// createTableModel rebuilds the table from the files just stored in flashParams and sets
		// slot 0, which setPublishFiles then passes on.
		createTableModel();
		setPublishFiles();
	}

	/**
	 * Decides what is published: images mode with a non-empty selection uses filesSelected and
	 * slot 0, folder mode uses folderSelected, which may be null, and slot 1, and any other case
	 * publishes null for both.
	 */
	private void setPublishFiles() {
		File destination;
		if ((filesSelected != null) && (filesSelected.length > 0) && selectImagesRadio.isSelected()) {
			fileArray = filesSelected;
			destination = Settings.getDestinationFold(0);
		} else if ((folderSelected != null) && selectFolderRadio.isSelected()) {
			fileArray = folderSelected;
			destination = Settings.getDestinationFold(1);
			System.out.println("folder file array length===" + fileArray.length);
		} else if ((folderSelected == null) && selectFolderRadio.isSelected()) {
			fileArray = folderSelected;
			destination = Settings.getDestinationFold(1);

		} else {
			fileArray = null;
			destination = null;
		}
		System.out.println("folder dest===" + destination);
		// Slot 2 always mirrors the destination of the active mode, and the updated flashParams is
		// written back so Settings holds the latest file array.
		Settings.setDestinationFold(destination, 2);
		flashParams.setPanoFiles(fileArray);
		Settings.setFlashParameters(flashParams);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTextField folderText;
	private javax.swing.JTable imageTable;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JButton openFolderButton;
	private javax.swing.JButton openImageButton;
	private javax.swing.JButton removeButton;
	private javax.swing.JRadioButton selectFolderRadio;
	private javax.swing.JRadioButton selectImagesRadio;

	// End of variables declaration//GEN-END:variables

	private ButtonGroup bGroup = new ButtonGroup();
	private DefaultTableModel tModel = null;
	private Vector<File> panoFiles = null;
	private Vector<String> filesName = null;

	/**
	 * fileArray is the array most recently passed to flashParams by setPublishFiles.
	 */
	private File[] fileArray;
	/**
	 * folderSelected holds the images found in the chosen folder; filesSelected holds the images
	 * picked one by one.
	 */
	private File[] folderSelected;
	private File[] filesSelected;
	private FlashParameters flashParams;
	private VRParameters vrParams;
	/**
	 * The English defaults are replaced by localized text when updateString runs.
	 */
	private String tableHeader1 = "Image Name";
	private String tableHeader2 = "File Path";
	/**
	 * fileFilters lists the chooser's format filters in display order, with the combined
	 * all-formats filter last.
	 */
	private ImageFileFilter[] fileFilters;

	/**
	 * Applies all language-dependent text, tooltips, rollover and disabled icons, table headers
	 * and file filters; it needs tModel to exist already.
	 */
	public void updateString() {
		selectImagesRadio.setText(MultiLanguage.getString("importpanel.imageRadiobtn.text"));
		selectFolderRadio.setText(MultiLanguage.getString("importpanel.folderRadiobtn.text"));

		// Set the Tips
		openFolderButton.setToolTipText(MultiLanguage.getString("button.openFold.tips"));
		openImageButton.setToolTipText(MultiLanguage.getString("importpanel.btn.importFiles.tips"));
		removeButton.setToolTipText(MultiLanguage.getString("importpanel.btn.removeFiles.tips"));

		openImageButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.open0"))));
		openImageButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.open3"))));
		removeButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.delete0"))));
		removeButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.delete3"))));
		openFolderButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.open0"))));
		openFolderButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource(
				MultiLanguage.getString("icons.open3"))));

		tableHeader1 = MultiLanguage.getString("importpanel.tableHeader.fileName");
		tableHeader2 = MultiLanguage.getString("importpanel.tableHeader.filePath");
		Object[] obj = { tableHeader1, tableHeader2 };
		// Setting the column identifiers renames the two columns while the existing rows stay in
		// the model.
		tModel.setColumnIdentifiers(obj);
		imageTable.setModel(tModel);

		// On Windows the filter list offers BMP, and elsewhere it offers PICT instead; each
		// all-formats filter combines that platform's extensions.
		switch (OS.getOS()) {
		case OS.OS_WINDOWS:
			ImageFileFilter allFilter1 = new ImageFileFilter(new String[] { "jpeg", "jpg", "tiff", "tif", "bmp",
					"png", "tga" }, MultiLanguage.getString("chooser.fileFilter.allImageFormat"));
			fileFilters = new ImageFileFilter[] { ImageFileFilter.FILTER_JPEG, ImageFileFilter.FILTER_PNG,
					ImageFileFilter.FILTER_TGA, ImageFileFilter.FILTER_TIFF, ImageFileFilter.FILTER_BMP, allFilter1 };
			break;
		default:
			ImageFileFilter allFilter0 = new ImageFileFilter(new String[] { "jpeg", "jpg", "tiff", "tif", "pict",
					"pct", "png", "tga" }, MultiLanguage.getString("chooser.fileFilter.allImageFormat"));
			fileFilters = new ImageFileFilter[] { ImageFileFilter.FILTER_JPEG, ImageFileFilter.FILTER_PNG,
					ImageFileFilter.FILTER_TGA, ImageFileFilter.FILTER_TIFF, ImageFileFilter.FILTER_PICT, allFilter0 };
			break;
		}
	}
}
