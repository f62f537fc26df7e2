/*
 * Shows a batch publishing job as a table with one row per source file, giving name, status,
 * percentage result and a clickable information cell. It also shows a link to the destination
 * folder and a button that first cancels and later closes the job. The constructor builds the
 * widgets, fills the table from the saved flash parameters, and only then hands this panel to a
 * started BatchOp. progressChanged writes each update into the shared table model and stores
 * per-task info beans in infoList. Both cancel and done report to the constructor's observer
 * through the Sensor with type -1.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.TaskInfoBean;
import com.ixnelix.panorama2flash.publisher.BatchListenerable;
import com.ixnelix.panorama2flash.publisher.BatchOp;
import com.ixnelix.panorama2flash.publisher.FlashPublisher;
import com.ixnelix.panorama2flash.ui.p2fui.JUnderlineLabel;
import com.ixnelix.panorama2flash.util.BrowserControl;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.Sensor;
import com.ixnelix.panorama2flash.util.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PublishPanel extends JPanel implements BatchListenerable {

    /**
     * The order here matters: initTable (run from extraSetting) must create the model before
     * BatchOp starts. Otherwise a progressChanged call arriving early would find model still null.
     * Field initializers such as columnNames run before this body, so the translated headers exist
     * by the time initTable uses them.
     */
    public PublishPanel(Observer o) {
        jbInit();
        sensor = new Sensor();
        sensor.addObserver(o);
        extraSetting();
        updateString();

        batchOp = new BatchOp(this);
        batchOp.start();
    }

    //初始化
    private void jbInit() {
        // Creates and lays out the widgets. The table gets a placeholder model of seven empty rows
        // with English headers, which initTable replaces.
        destinationLabel = new JLabel();
        destinationFoldLabel = new JUnderlineLabel();
        jScrollPane1 = new JScrollPane();
        publishTable = new JTable();
        cancelButton = new JButton();
        animationPanel = new JLabel();

        //destinationLabel
        destinationLabel.setText("Destination: ");

        //destinationFoldLabel
        destinationFoldLabel.setDrawUnderline(true);
        destinationFoldLabel.setFont(new Font("宋体", Font.ITALIC, 12));
        destinationFoldLabel.setForeground(new Color(51, 51, 255));
        destinationFoldLabel.setText("destination");
        // Hovering switches the pointer to a hand, and releasing the mouse opens the destination
        // folder.
        destinationFoldLabel.addMouseListener(new MouseAdapter() {

                                                  public void mouseEntered(MouseEvent evt) {
                                                      destinationMouseEntered(evt);
                                                  }

                                                  public void mouseReleased(MouseEvent evt) {
                                                      destinationFoldLabelMouseReleased(evt);
                                                  }
                                              });

        //publishTable
        Object[][] data = {
                {null, null, null, null, null,},
                {null, null, null, null, null,},
                {null, null, null, null, null,},
                {null, null, null, null, null,},
                {null, null, null, null, null,},
                {null, null, null, null, null,},
                {null, null, null, null, null,},
        };
        String[] columnNames = {" ", "Name", "Status", "Result", "Information"};
        // Placeholder only; initTable later installs the model that progressChanged edits.
        publishTable.setModel(new DefaultTableModel(data, columnNames) {});
        jScrollPane1.setViewportView(publishTable);

        //cancelButton
        cancelButton.setIcon(new ImageIcon(PublishPanel.class.getResource(MultiLanguage.getString("icons.cancel0"))));
        // Clicking asks for confirmation before cancelling. progressChanged may later swap this
        // listener for the Done action.
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonMousePressed(evt);
            }
        });

        //animationPanel
        GroupLayout animationPanelLayout = new GroupLayout(animationPanel);
        animationPanel.setLayout(animationPanelLayout);
        // Reserves a 309 by 28 area for the animation label, which can stretch in both directions.
        animationPanelLayout.setHorizontalGroup(
                animationPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 309, Short.MAX_VALUE)
        );
        animationPanelLayout.setVerticalGroup(
                animationPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 28, Short.MAX_VALUE)
        );

        //this
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the destination row and the button row sit above a table that starts at
        // 444 wide and can grow. Everything is indented 39 from the left edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING,
                        layout.createSequentialGroup()
                                .add(39, 39, 39)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(destinationLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                                .add(10, 10, 10)
                                                .add(destinationFoldLabel, GroupLayout.PREFERRED_SIZE, 293, GroupLayout.PREFERRED_SIZE)
                                                .add(45, 45, 45))
                                        .add(GroupLayout.TRAILING,
                                        layout.createSequentialGroup()
                                                .add(10, 10, 10)
                                                .add(cancelButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, 40, Short.MAX_VALUE)
                                                .add(animationPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                .add(28, 28, 28))
                                        .add(GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Vertically, the destination row comes first, then a table fixed at a preferred 209 high,
        // then the cancel button and animation label side by side. The label is pushed down by 22.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING,
                        layout.createSequentialGroup()
                                .addContainerGap(24, Short.MAX_VALUE)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(destinationLabel)
                                        .add(destinationFoldLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(22, 22, 22)
                                                .add(animationPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                        .add(layout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(cancelButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
    }

    //额外的设置
    private void extraSetting() {
        //cancelButton
        cancelButton.setFocusPainted(false);//不要聚焦虚影
        // An empty one-pixel border, no painted border and a non-opaque basic UI leave only the
        // icon images visible. The icon changes on rollover and on press.
        cancelButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        cancelButton.setBorderPainted(false);
        cancelButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.cancel1"))));
        cancelButton.setPressedIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.cancel2"))));
        cancelButton.setUI(new BasicButtonUI());
        cancelButton.setOpaque(false);

        //目的文件夹
        File dest = Settings.getDestinationFold(2);
        // With no configured destination, the label falls back to Config.myDocPath;
        // destinationFoldLabelMouseReleased uses the same fallback.
        if (dest == null) {
            destinationFoldLabel.setText(Config.myDocPath);
        } else {
            destinationFoldLabel.setText(dest.getAbsolutePath());
        }

        //设置表格中显示的对象
        flashParams = Settings.getFlashParameters();
        // The file list comes from the saved flash parameters; initTable turns it into table rows.
        filesArray = flashParams.getPanoFiles();
        initTable();

    }

    //初始化表
    private void initTable() {
        // Builds one row per file, keeping at most 100 files. For 150 files, only the first 100
        // are copied into filesArray and shown, so row indices run from 0 to 99.
        int l = filesArray.length;
        //设置文件个数的上限为100
        if (l > 100) {
            File[] newFilesArray = new File[100];
            for (int x = 0; x < 100; x++) {
                newFilesArray[x] = filesArray[x];
            }
            filesArray = newFilesArray;
        }

        data = new Object[filesArray.length][columnNames.length];
        for (int i = 0; i < filesArray.length; ++i) {
            for (int j = 0; j < columnNames.length; ++j) {
                // Column 0 starts empty; progressChanged later fills it with the row number.
                if (j == 0) {//第一列留空
                } else if (j == 1) {//第二列是文件名
                    data[i][j] = Utility.getFileName(filesArray[i]);
                } else if (j == 2) {//第三列是状态
                    data[i][j] = MultiLanguage.getString("publishPanel.table.status.waiting");
                } else if (j == 3) {//第四列表示转换进度的百分比
                    data[i][j] = "0%";
                } else {//第五列
                    data[i][j] = "...";
                }
            }
        }
        // Only the Information column (index 4) is editable. Editing is what lets InfoCellEditor
        // show a clickable button there; the other cells stay read-only.
        model = new DefaultTableModel(data, columnNames) {

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (columnIndex == 4) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        publishTable.setModel(model);

        //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~表格清晰度
        //第0列
        publishTable.getColumn(columnNames[0]).setHeaderRenderer(new TableHeaderRenderer());
        publishTable.getColumn(columnNames[0]).setMaxWidth(50);
        publishTable.getColumn(columnNames[0]).setMinWidth(50);
        //第1列
        publishTable.getColumn(columnNames[1]).setHeaderRenderer(new TableHeaderRenderer());
        publishTable.getColumn(columnNames[1]).setCellRenderer(new TableHeaderRenderer());
        //第2列
        publishTable.getColumn(columnNames[2]).setHeaderRenderer(new TableHeaderRenderer());
        publishTable.getColumn(columnNames[2]).setCellRenderer(new TableHeaderRenderer());
        //第3列
        publishTable.getColumn(columnNames[3]).setHeaderRenderer(new TableHeaderRenderer());
        publishTable.getColumn(columnNames[3]).setCellRenderer(new TableHeaderRenderer());
        //第4列
        publishTable.getColumn(columnNames[4]).setHeaderRenderer(new TableHeaderRenderer1());
        publishTable.getColumn(columnNames[4]).setCellRenderer(new InfoCellRenderer());
        publishTable.getColumn(columnNames[4]).setCellEditor(new InfoCellEditor(new JCheckBox()));

        //controlling
        publishTable.setShowGrid(false);
        publishTable.setFocusable(false);
        // Selection colours equal the normal colours, so selected rows look the same as unselected
        // ones.
        publishTable.setSelectionBackground(publishTable.getBackground());//clear background
        publishTable.setSelectionForeground(publishTable.getForeground());//clear foreground

    }

    /**
     * Draws a cell on a white background with left-aligned text, showing an empty string for null.
     * It serves as the header renderer and as the body renderer for columns 1 to 3.
     */
    class TableHeaderRenderer extends DefaultTableCellRenderer {

        private Color bgColor = Color.WHITE;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            super.setBackground(bgColor);
            super.setValue((value == null) ? "" : value.toString());
            super.setHorizontalAlignment(JLabel.LEADING);
            return this;
        }
    }

    /**
     * Same drawing as TableHeaderRenderer; used only for the Information column header.
     */
    class TableHeaderRenderer1 extends DefaultTableCellRenderer {

        private Color bgColor = Color.WHITE;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            super.setBackground(bgColor);
            super.setValue((value == null) ? "" : value.toString());
            super.setHorizontalAlignment(JLabel.LEADING);
            return this;
        }
    }

    /**
     * Draws the Information cell as a borderless, non-focusable button. Each call resets text,
     * colours and font, ending with bold blue 12-point Serif text, so the same instance can be
     * reused for every row.
     */
    class InfoCellRenderer extends JButton implements TableCellRenderer {

        InfoCellRenderer() {
            setOpaque(false);
            setUI(new BasicButtonUI()); //设定colume有按纽效动
            setFocusable(false);

        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            setForeground(table.getForeground());
            setBackground(table.getBackground());
            setHorizontalAlignment(JLabel.LEADING);
            setText((value == null) ? "" : value.toString());
            setFont(new Font("Serif", Font.BOLD, 12));
            setForeground(Color.BLUE);
            return this;
        }
    }

    /**
     * The checkbox only satisfies DefaultCellEditor's constructor; the component actually returned
     * for editing is an InfoCellRenderer button. A single click starts editing. The button's
     * action then looks up the task info for the selected row.
     */
    class InfoCellEditor extends DefaultCellEditor {

        InfoCellRenderer button;

        InfoCellEditor(JCheckBox checkBox) {
            super(checkBox);
            button = new InfoCellRenderer();
            setClickCountToStart(1);
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doClick(publishTable.getSelectedRow());
                }
            });
        }

        /**
         * Shows the cell's current text on the edit button in bold blue 15-point Serif, slightly
         * larger than the 12-point text drawn by the renderer.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            button.setText((value == null) ? "" : value.toString()); // 把表格的数据作为按钮的名字
            button.setFont(new Font("Serif", Font.BOLD, 15));
            button.setForeground(Color.BLUE);
            button.setHorizontalAlignment(JLabel.LEADING);
            return button;
        }

        /**
         * Shows the stored result for a task. If infoList is empty, too short for taskIndex, or
         * holds null at that index, nothing is shown. SUCCESSFUL opens an information dialog with
         * a link to that task's published output. Each failure code shows an error message with
         * its message number. Any other infoNo shows nothing.
         */
        protected void doClick(int taskIndex) {

            HyperlinkPanel pnlHyperlink = new HyperlinkPanel();
            if (infoList.size() == 0 || infoList.size() <= taskIndex || infoList.get(taskIndex) == null) {
                return;
            }
            TaskInfoBean taskInfo = (TaskInfoBean) infoList.get(taskIndex);
            int infoNo = taskInfo.getInfoNo();

            switch (infoNo) {
                case BatchOp.SUCCESSFUL:
                    pnlHyperlink.setText("#0702002: " + MultiLanguage.getString("dialog.info.0702002"));
                    // The link target is looked up by the same index as the table row.
                    pnlHyperlink.setLink(Settings.getPublishName(taskIndex));
                    JOptionPane.showOptionDialog(PublishPanel.this, pnlHyperlink, MultiLanguage.getString("title"),
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.INFORMATION_MESSAGE, null, null, null);
                    break;
                case BatchOp.LOAD_FAILED:
                    // Longer messages are wrapped to Config.MESSAGE_WRAP_LENGTH before being
                    // shown.
                    JOptionPane.showMessageDialog(PublishPanel.this, PWToolkit.wrapText("#0001001: " + MultiLanguage.getString("dialog.info.0001001"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
                    break;
                case BatchOp.IMPORT_FAILED:
                    JOptionPane.showMessageDialog(PublishPanel.this, "#0001002 " + MultiLanguage.getString("dialog.info.0001002"), MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
                    break;
                case BatchOp.OUTPUT_FAILED:
                    JOptionPane.showMessageDialog(PublishPanel.this, PWToolkit.wrapText("#0002006: " + MultiLanguage.getString("dialog.info.0002006"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
                    break;
                case BatchOp.READ_RESOURCE_FAILED:
                    JOptionPane.showMessageDialog(PublishPanel.this, PWToolkit.wrapText("#0002005: " + MultiLanguage.getString("dialog.info.0002005"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
                    break;
            }
        }

        /**
         * Restores the placeholder "..." that initTable put in every Information cell once editing
         * ends.
         */
        protected void fireEditingStopped() // 结束编辑时恢复按钮文字
        {
            button.setText("...");
            super.fireEditingStopped();
        }
    }

    //更改进度
    public void progressChanged(Object value, int taskIndex, int fieldIndex) {
        if (fieldIndex == 0) { //如果是第0列，就显示或清除行号
            // Here value must be a Boolean, since it is cast without a check. For example, true
            // with taskIndex 2 writes "  3" (a one-based row number); false clears the cell.
            if (((Boolean) value).booleanValue()) {
                int task = taskIndex + 1;
                model.setValueAt("  " + task, taskIndex, fieldIndex);//是加入checked行，行号
            } else {

                model.setValueAt("", taskIndex, fieldIndex);//撤销本行
            }
        } else if (fieldIndex == 2 && value instanceof String) {
            model.setValueAt(value, taskIndex, fieldIndex);
        } else if (fieldIndex == 3 && value instanceof Number) { //如果是第三列，就是百分比
            // A number becomes a percentage string, so 45 is written as "45%". A String in this
            // column is written unchanged.
            model.setValueAt(value + "%", taskIndex, fieldIndex);
        } else if (fieldIndex == 3 && value instanceof String) {
            model.setValueAt(value, taskIndex, fieldIndex);
        } else if (fieldIndex == 4 && value instanceof TaskInfoBean) {
            // ArrayList.add(index, value) inserts and shifts later entries rather than replacing.
            // taskIndex must not exceed the list's current size. Infos must arrive in row order
            // for doClick to find them by row index.
            infoList.add(taskIndex, value);
        }
        model.fireTableCellUpdated(taskIndex, fieldIndex);//要更新表单，才能刷新，否则无变化

        //完成了所有转换，按钮成为Done
        if (taskIndex == model.getRowCount() - 1 && !isCanceled && publishTable.getValueAt(taskIndex, 2).equals(MultiLanguage.getString("publishPanel.table.status.finished"))) {
            for (int i = 0; i < cancelButton.getActionListeners().length; i++) {
                cancelButton.removeActionListener(cancelButton.getActionListeners()[i]);
            }
            cancelButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.done0"))));
            cancelButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.done1"))));
            cancelButton.setPressedIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.done2"))));
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    sensor.setType(-1);
                    sensor.notifyObservers();
                    cancelButton.setEnabled(false);
                }
            });
        }
    }

//  私有成员

    private BatchOp batchOp; //批量文件转换的操作类
    /**
     * Relays type -1 to the observer passed to the constructor, on both cancel and done.
     */
    private Sensor sensor; //观察者
    private JLabel animationPanel;
    private JButton cancelButton;
    private JUnderlineLabel destinationFoldLabel;
    private JLabel destinationLabel;
    private JScrollPane jScrollPane1;
    private JTable publishTable;

    /**
     * Resets the icon to its normal image, then asks for confirmation. On yes, it signals
     * observers, disables the button, and sets isCanceled so the Done switch in progressChanged
     * never fires. It then interrupts the current publisher and the batch job. Any exception from
     * these steps is only printed.
     */
    private void cancelButtonMousePressed(ActionEvent evt) {

        cancelButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.cancel0"))));
        // The publisher is fetched before the dialog opens, so the one interrupted is whatever
        // BatchOp returned at that moment.
        FlashPublisher f = batchOp.getFlashPublisher();
        int status = JOptionPane.showConfirmDialog(this, PWToolkit.wrapText("#0702001: " + MultiLanguage.getString("dialog.info.0702001"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"), JOptionPane.YES_NO_OPTION);
        if (status == JOptionPane.YES_OPTION) {
            try {
                sensor.setType(-1);
                sensor.notifyObservers();
                cancelButton.setEnabled(false);
                isCanceled = true;
                f.interrupt(); //打断Flash Publish
                batchOp.interrupt(); //打断批量操作
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void destinationFoldLabelMouseReleased(MouseEvent evt) {
        //如果未设定，则默认是我的文档
        File dest = Settings.getDestinationFold(2);
        String url = (dest == null) ? Config.myDocPath : dest.getAbsolutePath();
        System.out.println("destination=" + url);
        BrowserControl.displayURL("file://" + url);
    }

    private void destinationMouseEntered(MouseEvent evt) {
        // The cursor set here stays on the label afterwards; no exit handler resets it.
        destinationFoldLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    //更新文字
    public void updateString() {
        destinationLabel.setText(MultiLanguage.getString("publishPanel.label.destination"));
    }
//  table
    private String colName = MultiLanguage.getString("publishPanel.tableHeader.name");
    private String colStatus = MultiLanguage.getString("publishPanel.tableHeader.status");
    private String colResult = MultiLanguage.getString("publishPanel.tableHeader.result");
    private String colInfo = MultiLanguage.getString("publishPanel.tableHeader.info");
    /**
     * The first header is a single space; the remaining four are translated. These same objects
     * serve as the model's column identifiers for getColumn.
     */
    private Object[] columnNames = {" ", colName, colStatus, colResult, colInfo};
    /**
     * Rebuilt by initTable, with one row per shown file and five columns.
     */
    private Object[][] data;
    /**
     * Shared by initTable, which creates it, and progressChanged, which writes into it.
     */
    private DefaultTableModel model;
    /**
     * Capped at 100 entries by initTable.
     */
    private File[] filesArray;
    /**
     * Holds TaskInfoBean entries indexed by table row; progressChanged fills it and doClick reads
     * it.
     */
    private ArrayList infoList = new ArrayList();
    private FlashParameters flashParams;
    private Icon icoProcess = new ImageIcon(getClass().getResource("resource/process.gif"));
    /**
     * Set only by a confirmed cancel; it blocks the switch to the Done button.
     */
    private boolean isCanceled = false;
}
