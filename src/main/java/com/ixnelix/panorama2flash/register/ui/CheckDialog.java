/*
 * Shows a dialog that asks a remote service whether a newer product version exists and, when the
 * product is activated, re-checks its activation in the background. autoCheck fills the shared
 * requestParameter table, then starts a CheckActivation thread and a CheckUpdate thread that each
 * post that table through Comm. CheckUpdate caches its reply in responseUpdate and writes the
 * result text into the scroll pane on the event thread. The Check button runs autoCheck while no
 * reply is cached and afterwards opens the reply's RURL in a browser, so the same button first
 * checks and then acts as Learn More. Cancel or ESC disposes the dialog, and the checkbox stores
 * the inverted auto-check preference.
 */
package com.ixnelix.panorama2flash.register.ui;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.ixnelix.panorama2flash.register.RegisterEngine;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.register.language.MultiLanguage;
import com.ixnelix.panorama2flash.register.util.Comm;
import com.ixnelix.panorama2flash.util.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Swing dialog whose components are fields built in jbInit; the nested thread classes read and
 * write requestParameter, responseUpdate and the components directly.
 */
public class CheckDialog extends JDialog {

    JPanel pnlCheck = new JPanel();
    JLabel labImage = new JLabel();
    JLabel labVersion = new JLabel();
    JCheckBox chkAutoCheck = new JCheckBox();
    JButton btnCancel = new JButton();
    JButton btnCheck = new JButton();
    JPanel pnlButton = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel pnlMain = new JPanel();
    JPanel pnlImage = new JPanel();
    JPanel pnlCheckInfo = new JPanel();
    JPanel pnlAutoCheck = new JPanel();
    JLabel labCheckInfo = new JLabel();

    /**
     * Request fields posted by both worker threads; initRequestParameter fills it on each check,
     * only adding or overwriting keys.
     */
    Hashtable requestParameter = new Hashtable();
    /**
     * Last update reply from the server; null means no reply yet, and both CheckUpdate.run and the
     * Check button branch on that.
     */
    Hashtable responseUpdate;
    JFrame frame;
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    TitledBorder titledBorder1 = new TitledBorder("");
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JScrollPane scroll = new JScrollPane();
    JTextArea txtCheckInfo = new JTextArea();
    /**
     * Engine fetched once when the dialog is created; activation state, ID, serial number and the
     * AL file all come from it.
     */
    RegisterEngine registerenginer = RegisterToolkit.getRegisterEngine();

    //Construct the dialog
    public CheckDialog(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Errors while building the components are only printed, so the constructor still returns
        // a dialog. Disposing on close releases the window instead of hiding it.
        try {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
            pack();
            setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Construct the dialog
    public CheckDialog() {
        // Without an owner frame the dialog takes its title from the language resources and is not
        // positioned relative to any window.
        this.setTitle(MultiLanguage.getString("title.Check"));
        try {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // Lays out the buttons in the east strip, the image in the west and the version label,
        // result pane and checkbox in the centre. The checkbox then starts selected when
        // auto-check is off, and Enter and ESC are bound window-wide to Check and Cancel.
        pnlCheck.setLayout(borderLayout1);
        this.setResizable(false);
        labVersion.setMaximumSize(new Dimension(188, 32));
        labVersion.setMinimumSize(new Dimension(188, 32));
        labVersion.setPreferredSize(new Dimension(188, 32));
        labVersion.setHorizontalAlignment(SwingConstants.CENTER);
        labVersion.setHorizontalTextPosition(SwingConstants.CENTER);
        labVersion.setText(MultiLanguage.getString("lab.Version_is") + RegisterToolkit.getVersion() + "</html>");
        chkAutoCheck.setText(MultiLanguage.getString("chk.AutoCheck"));
        chkAutoCheck.addActionListener(new CheckDialog_chkAutoCheck_actionAdapter(this));
        btnCancel.setText(MultiLanguage.getString("btn.CANCEL"));
        btnCancel.addActionListener(new CheckDialog_btnCancel_actionAdapter(this));
        btnCheck.setText(MultiLanguage.getString("btn.Check"));
        btnCheck.addActionListener(new CheckDialog_btnCheck_actionAdapter(this));
        pnlButton.setLayout(verticalFlowLayout1);
        // Bottom alignment pushes Check and Cancel to the lower edge of the east strip.
        verticalFlowLayout1.setAlignment(VerticalFlowLayout.BOTTOM);
        pnlMain.setLayout(borderLayout2);
        pnlCheckInfo.setLayout(verticalFlowLayout2);
        labCheckInfo.setHorizontalAlignment(SwingConstants.CENTER);
        // This icon label is swapped into the scroll pane while a check is running; a result or
        // error replaces it with txtCheckInfo.
        labCheckInfo.setIcon(new ImageIcon(CheckDialog.class.getResource("link.gif")));
        // The read-only, transparent, word-wrapped text area shows every result message inside the
        // titled scroll pane.
        txtCheckInfo.setOpaque(false);
        txtCheckInfo.setEditable(false);
        txtCheckInfo.setLineWrap(true);
        txtCheckInfo.setWrapStyleWord(true);
        scroll.setBorder(titledBorder1);
        scroll.setPreferredSize(new Dimension(253, 80));
        pnlAutoCheck.setLayout(flowLayout1);
        pnlImage.setLayout(flowLayout2);
        flowLayout2.setHgap(0);
        flowLayout2.setVgap(0);
        borderLayout2.setHgap(5);
        borderLayout2.setVgap(5);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        this.getContentPane().add(pnlCheck);
        pnlButton.add(btnCheck, null);
        pnlButton.add(btnCancel, null);
        pnlImage.add(labImage, null);
        pnlCheck.add(pnlButton, java.awt.BorderLayout.EAST);
        pnlCheck.add(pnlImage, java.awt.BorderLayout.WEST);
        pnlCheck.add(pnlMain, java.awt.BorderLayout.CENTER);
        pnlAutoCheck.add(chkAutoCheck, null);
        pnlMain.add(pnlAutoCheck, java.awt.BorderLayout.SOUTH);
        pnlMain.add(pnlCheckInfo, java.awt.BorderLayout.CENTER);
        pnlCheckInfo.add(labVersion, null);
        pnlCheckInfo.add(scroll, null);
        labImage.setIcon(new ImageIcon(CheckDialog.class.getResource("CU1.gif")));
        //初始化chkAutoCheck显示状态
        chkAutoCheck.setSelected(!RegisterToolkit.isAutoCheckForUpdate());
        //设置快捷键：Enter对应btnCheck
        btnCheck.registerKeyboardAction(new CheckDialog_btnCheck_actionAdapter(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        //设置快捷键：ESC对应btnCancel
        btnCancel.registerKeyboardAction(new CheckDialog_btnCancel_actionAdapter(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Refreshes the request fields, then starts the activation check only when the engine reports
     * activation and the stored ActivationID is non-empty, and starts the update check in every
     * case. The two threads run concurrently and neither waits for the other, so this method
     * returns at once.
     */
    public void autoCheck() {
        //设置请求参数
        initRequestParameter();
        //检查激活
        if (registerenginer.isActivate() && !((String) requestParameter.get("ActivationID")).equalsIgnoreCase("")) {
            System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Auto Check : Check Activation ********");
            CheckActivation checka = new CheckActivation();
            checka.start();
        }
        //检查升级
        System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Auto Check : Check Update ********");
        // The update thread gets this dialog so it can make it visible when a newer version is
        // reported.
        CheckUpdate checku = new CheckUpdate(this);
        checku.start();
    }

    private void initRequestParameter() {
        String os = System.getProperty("os.name");
        // Any system name not starting with Windows is reported as Macintosh; e.g. "Windows XP"
        // gives "Windows", and "Mac OS X" or "Linux" give "Macintosh".
        if (os.startsWith("Windows")) {
            os = "Windows";
        } else {
            os = "Macintosh";
        }
        requestParameter.put("Version", RegisterToolkit.getVersion());
        requestParameter.put("ProductName", RegisterToolkit.getShortProductName());
        requestParameter.put("SystemInfo", os);
        // ActivationID and SerialNumber are only added while the engine is activated.
        if (registerenginer.isActivate()) {
            requestParameter.put("ActivationID", registerenginer.getActivationID());
            requestParameter.put("SerialNumber", registerenginer.getSN());
        }
        System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Auto Check : Init Request Parameter : ********");
        if (requestParameter.containsKey("Version")) {
            System.out.println("Version = " + (String) requestParameter.get("Version"));
        }
        if (requestParameter.containsKey("ProductName")) {
            System.out.println("ProductName = " + (String) requestParameter.get("ProductName"));
        }
        if (requestParameter.containsKey("SystemInfo")) {
            System.out.println("SystemInfo = " + (String) requestParameter.get("SystemInfo"));
        }
        // The activation ID and serial number are logged masked; only their presence is printed.
        if (requestParameter.containsKey("ActivationID")) {
            System.out.println("ActivationID = ********");
        }
        if (requestParameter.containsKey("SerialNumber")) {
            System.out.println("SerialNumber = ********");
        }
        System.out.println("*****************************************************************************");
    }

    /**
     * Background thread that re-checks the activation; it only logs or changes engine state and
     * does not touch the dialog's components.
     */
    class CheckActivation extends Thread {

        Hashtable responseActivation = new Hashtable();

        public void run() {
            try {
                // Posts the shared request fields; Comm returns the reply as a Hashtable whose
                // values are cast to String here.
                URL url = new URL("http://updates.example/forsoftware/onlineactive.aspx");
                Comm comm = new Comm(url, requestParameter);
                responseActivation = comm.postToServer();
                // SUCCESS "0" keeps the activation; any other value, e.g. "1", deletes the AL file
                // and calls activate with an empty string; a reply without SUCCESS is only logged.
                if (responseActivation.containsKey("SUCCESS")) {
                    if (((String) responseActivation.get("SUCCESS")).equalsIgnoreCase("0")) {
                        System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Activation : SUCCESS = 0 ********");
                    } else {
                        //删除AL文件
                        registerenginer.getALFile().delete();
                        registerenginer.activate("");
                        System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Activation : SUCCESS = 1 ********");
                    }
                } else {
                    System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Activation : No found 'SUCCESS' in response! ********");
                }
            } catch (MalformedURLException ex) {
                System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Activation : Throw MalformedURLException ! ********");
                ex.printStackTrace();
            } catch (Exception ex) {
                // Any other exception is logged and the activation is left as it was.
                System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Activation : Throw Exception ! ********");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Background thread that fetches the update status and reflects the reply in the dialog.
     */
    class CheckUpdate extends Thread {
        CheckDialog checkDialog;

        CheckUpdate(CheckDialog checkDialog) {
            this.checkDialog = checkDialog;
        }

        public void run() {
            // A cached reply skips the request entirely, so the thread does nothing until the
            // Check button clears responseUpdate.
            if (responseUpdate == null) {
                try {
                    URL url = new URL("http://updates.example/ForSoftware/checkUpdate.aspx");
                    Comm comm = new Comm(url, requestParameter);
                    // If postToServer throws, responseUpdate stays null, so the next Check click
                    // sends the request again.
                    responseUpdate = comm.postToServer();
                } catch (MalformedURLException ex) {
                    // On failure the network-error text replaces whatever the viewport shows, such
                    // as the link icon label, and the thread stops.
                    scroll.getViewport().removeAll();
                    scroll.getViewport().add(txtCheckInfo);
                    txtCheckInfo.setText(MultiLanguage.getString("lab.Check_Net_Err"));
                    txtCheckInfo.setCaretPosition(0);
                    System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Update : Throw MalformedURLException ! ********");
                    ex.printStackTrace();
                    return;
                } catch (Exception ex) {
                    scroll.getViewport().removeAll();
                    scroll.getViewport().add(txtCheckInfo);
                    txtCheckInfo.setText(MultiLanguage.getString("lab.Check_Net_Err"));
                    txtCheckInfo.setCaretPosition(0);
                    System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Check Update : Throw Exception ! ********");
                    ex.printStackTrace();
                    return;
                }
                // Only SUCCESS values "0", "1" and "2" change the view; a missing or other value
                // stays cached with the view unchanged, and the Check button has no branch for it.
                if (responseUpdate.containsKey("SUCCESS")) {
                    if (((String) responseUpdate.get("SUCCESS")).equalsIgnoreCase("0")) {
                        //有新版本：显示对话框
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Runs on the event thread because it edits Swing components. Case
                                // "0" is the only one that calls setVisible, so an automatic check
                                // from a hidden dialog shows it only when a newer version is
                                // reported; the text joins the resource prefix, RVer, a blank line
                                // and RInfo.
                                checkDialog.validate();
                                scroll.getViewport().removeAll();
                                scroll.getViewport().add(txtCheckInfo);
                                txtCheckInfo.setText(MultiLanguage.getString("lab.Check_Have_New_Version") + (String) responseUpdate.get("RVer") + "\n\n" + (String) responseUpdate.get("RInfo"));
                                txtCheckInfo.setCaretPosition(0);
                                // From here on the Check button opens RURL instead of re-checking,
                                // because responseUpdate now holds a "0" or "1" reply.
                                btnCheck.setText(MultiLanguage.getString("btn.Learn_More"));
                                // pack re-sizes the dialog to fit the longer text before it is
                                // shown.
                                pack();
                                checkDialog.setVisible(true);
                            }
                        });
                    } else if (((String) responseUpdate.get("SUCCESS")).equalsIgnoreCase("1")) {
                        //无新版本：给用户显示信息
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // The no-update case also switches the button to Learn More but
                                // leaves the dialog's visibility unchanged.
                                scroll.getViewport().removeAll();
                                scroll.getViewport().add(txtCheckInfo);
                                txtCheckInfo.setText(MultiLanguage.getString("lab.Check_Not_Have_New_Version"));
                                txtCheckInfo.setCaretPosition(0);
                                btnCheck.setText(MultiLanguage.getString("btn.Learn_More"));
                                pack();
                            }
                        });
                    } else if (((String) responseUpdate.get("SUCCESS")).equalsIgnoreCase("2")) {
                        //服务器返回错误：给用户显示信息
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                //给于错误消息返回
                                scroll.getViewport().removeAll();
                                scroll.getViewport().add(txtCheckInfo);
                                // Shows the server's ErrMsg text; the button keeps its Check
                                // label, and the next click drops this reply and retries.
                                txtCheckInfo.setText((String) responseUpdate.get("ErrMsg"));
                                txtCheckInfo.setCaretPosition(0);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * @param e ActionEvent
     */
    public void btnCheck_actionPerformed(ActionEvent e) {
        // A server error answer is dropped, so the check can be tried again.
        if (responseUpdate != null && "2".equals(responseUpdate.get("SUCCESS")))
            responseUpdate = null;
        // No cached reply: show the link icon while the request runs and start both checks again.
        if (responseUpdate == null) {
            //检查更新
            scroll.getViewport().removeAll();
            scroll.getViewport().add(labCheckInfo);
            autoCheck();
        } else if (responseUpdate.containsKey("SUCCESS") && ((((String) responseUpdate.get("SUCCESS")).equalsIgnoreCase("0") ||
                ((String) responseUpdate.get("SUCCESS")).equalsIgnoreCase("1")))) {
            //打开服务器返回的URL，不附带SN等客户信息
            String url = (String) responseUpdate.get("RURL");
            // Only http and https addresses are opened; anything else, including a missing RURL,
            // makes the click do nothing.
            if (!isWebURL(url)) {
                return;
            }
            // Escapes the dot before the page extension, checking .html first; String.replace
            // changes every occurrence, e.g. "page.html" becomes "page%2ehtml" and "page.htm"
            // becomes "page%2ehtm". Addresses with neither are opened unchanged.
            if (url.indexOf(".html") == -1) {
                if (url.indexOf(".htm") != -1) {
                    url = url.replace(".htm", "%2ehtm");
                }
            } else {
                url = url.replace(".html", "%2ehtml");
            }
            // Hands the address to BrowserControl; the dialog stays open.
            BrowserControl.displayURL(url);
        }
    }

    /**
     * Returns true only for a non-null string that java.net.URL parses with protocol http or
     * https, ignoring case; e.g. "HTTPS:" passes, "ftp:" fails, and unparseable text returns
     * false.
     */
    private static boolean isWebURL(String url) {
        if (url == null) {
            return false;
        }
        try {
            String protocol = new URL(url).getProtocol();
            return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * @param e ActionEvent
     */
    public void btnCancel_actionPerformed(ActionEvent e) {
        // Cancel and ESC both end here; dispose frees the window but does not stop a check thread
        // that is still running.
        this.dispose();
    }

    /**
     * @param e ActionEvent
     */
    public void chkAutoCheck_actionPerformed(ActionEvent e) {
        // The checkbox is stored inverted: selected means automatic update checks are off,
        // matching the initial state set in jbInit.
        if (chkAutoCheck.isSelected()) {
            RegisterToolkit.setAutoCheckForUpdate(false);
        } else {
            RegisterToolkit.setAutoCheckForUpdate(true);
        }
    }
}
