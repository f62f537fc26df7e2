/*
 * Shows a fixed-width list of six localized settings entries and reports the row a user presses to
 * the Observer given at construction. A mouse press resolves the row index, stores it with the
 * PAGE_CHANGED type in the panel's Sensor and asks the Sensor to notify; updateString rebuilds the
 * entries when the language changes.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.util.Sensor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observer;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.layout.GroupLayout;

public class SettingsPanel extends JPanel {
	
	private JList propertyList;
	
	/**
	 * Owned by this panel; the constructor adds the given Observer to it.
	 */
	private Sensor sensor = new Sensor();
	
	public SettingsPanel(Observer app) {	
		
		sensor.addObserver(app);
		
		initComponents();
		
		extraSetting();		
		
		updateString();
	}
	
	private void initComponents() {
		propertyList = new JList();
		
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(propertyList);
		sp.setBorder(BorderFactory.createTitledBorder(""));
		
		// The scroll pane keeps a fixed width of 104 pixels and stretches vertically to fill the
		// panel.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
				.add(sp, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
			);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(sp, GroupLayout.DEFAULT_SIZE, 
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)		
			);
	}
	
	private void extraSetting() {
		propertyList.setSelectedIndex(0);
		propertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		propertyList.addMouseListener(new TableMouseListener());
	}
	
	class TableMouseListener  extends MouseAdapter {
		
		public void mousePressed(MouseEvent e) {
			// The index comes from the press point, not the selection; JList gives -1 for an empty
			// list and the nearest row for a point past the last entry, so a press below the
			// entries reports the last row.
			int rowsIndex = propertyList.locationToIndex(e.getPoint());
			System.out.println("list index===="+rowsIndex);
			sensor.setData(rowsIndex);
			sensor.setType(PAGE_CHANGED);
			sensor.notifyObservers();
		}
	}
	
	private final int PAGE_CHANGED = 0;
	private void propertyListValueChanged(ListSelectionEvent evt) {
		
		int index = propertyList.getSelectedIndex();
		System.out.println("list index===="+index);
		sensor.setData(index);
		sensor.setType(PAGE_CHANGED);
		sensor.notifyObservers();
	}
	private String language,output,ceiling,viewer,scene,loading;
	private void updateTable() {
		
		// Each label gets one leading space as an indent inside the list cell.
		String pre = " ";
		
		language = pre + MultiLanguage.getString("setting.table.language");
		output = pre + MultiLanguage.getString("setting.table.output");
		ceiling = pre + MultiLanguage.getString("setting.table.ceiling");
		
		scene = pre + MultiLanguage.getString("setting.table.scene");
		loading = pre + MultiLanguage.getString("setting.table.loading");
		viewer = pre + MultiLanguage.getString("setting.table.viewer");
		
	}
	
	public void updateString() {
		
		updateTable();
		
		// The anonymous model copies the six fields into its array when it is built, so
		// updateTable must run first; rows follow this array order, so index 2 is ceiling and
		// index 3 is viewer.
		propertyList.setModel(new AbstractListModel() {			
            String[] strings = { language,
            		output, ceiling, 
            		viewer,	loading,
            		scene };

			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
	}
	
}
