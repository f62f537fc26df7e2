/*
 * Runs a step-by-step licensing wizard in one dialog. A central card area switches between the
 * welcome, serial-entry, offline-choice, import, request-file, help, wait and shared result pages,
 * and three shared buttons (Back, Retry, Continue) move between them. The integer currentCard
 * names the current step. Each button handler switches on it, assigns the next step and calls
 * selectCardShow, which sets button visibility and labels and shows the matching panel. Online
 * activation and license transfer post the request table through Comm on a worker thread and route
 * the reply to a result step, while the offline steps pass user-chosen files to the register
 * engine. The first step comes from the operType given to a constructor, and beforeHelpCard
 * records where Help was opened so Back can return there.
 */
package com.ixnelix.panorama2flash.register.ui;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.ixnelix.panorama2flash.register.RegisterEngine;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.register.language.MultiLanguage;
import com.ixnelix.panorama2flash.register.util.Comm;
import com.ixnelix.panorama2flash.util.BrowserControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The Help and About sidebar and the three bottom buttons serve every step, so selectCardShow
 * resets their visibility and text on each change. A handler must not assume a button still has
 * the label an earlier step gave it; for example, Retry reads "transfer license" on the transfer
 * start step and is set back to "retry" on the transfer network-error step.
 */
public class ActivationDialog extends JDialog
{
    JPanel pnlActivation = new JPanel();
    AboutPanel pnlAbout = new AboutPanel();
    JLabel    labAbout = new JLabel();
    
    /**
     * A label styled as a link rather than a real button. It reacts only through the mouse
     * listener attached in jbInit, so an action listener would never fire for it.
     */
    JLabel btnHelp = new JLabel();
    
    JPanel      pnlCard   = new JPanel();
    JPanel      pnlButton = new JPanel();
    JButton     btnBack = new JButton();
    JButton     btnRetry    = new JButton();
    JButton     btnContinue   = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    CardLayout cardLayout1 = new CardLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    /**
     * Link label that is added to the shared info panel only when the request-file result step is
     * shown. Pressing it opens the activation page in the system browser through BrowserControl.
     */
    JLabel labCommitARF = new JLabel();
    
    JPopupMenu popmenuText = new JPopupMenu();
    JMenuItem itemCut = new JMenuItem();
    JMenuItem itemCopy = new JMenuItem();
    JMenuItem itemPaste = new JMenuItem();
    /**
     * Maps each editing Action of txtSN by its name, filled by loadActionTable, so the popup menu
     * items reuse the text field's own cut, copy and paste behaviour instead of new code.
     */
    java.util.Hashtable actionTable = new java.util.Hashtable();
    
    JPanel pnlWelcome = new JPanel();
    JLabel labWelcome = new JLabel();
    ButtonGroup groupActivationModl = new ButtonGroup();
    JRadioButton rbtnOnline  = new JRadioButton();
    JRadioButton rbtnOffline = new JRadioButton();
    JRadioButton rbtnTry = new JRadioButton();
    JLabel labNeedSN = new JLabel();
    JLabel labBuy = new JLabel();
    
    JPanel pnlEnterSN = new JPanel();
    JLabel labEnterSN = new JLabel();
    JLabel labEnterSNDescription = new JLabel();
    /**
     * The single serial-number field is moved between pnlEnterSN and pnlCreateARF by
     * selectCardShow. A Swing component can have only one parent, so adding it to one panel
     * removes it from the other, and the online and offline paths share one typed value.
     */
    JTextField txtSN = new JTextField();
    JLabel labSN = new JLabel();
    
    JPanel pnlInfo = new JPanel();
    JLabel labInfo = new JLabel();
    JLabel labInfoDescription = new JLabel();
        
    JPanel pnlOffline = new JPanel();
    JLabel labOffline = new JLabel();
    JLabel labOfflineDescription = new JLabel();
    JLabel labStep1 = new JLabel();
    JLabel labStep2 = new JLabel();
    JLabel labStep3 = new JLabel();
    ButtonGroup groupOffline = new ButtonGroup();
    JRadioButton rbtnCreateARF = new JRadioButton();
    JRadioButton rbtnImportALF = new JRadioButton();
    JLabel labStep2Description = new JLabel();
    
    JPanel pnlImportALF = new JPanel();
    JLabel labImport = new JLabel();
    JLabel labImportDescription = new JLabel();
    JTextField txtImportPath = new JTextField();
    JButton btnImportALF = new JButton();
    
    JPanel pnlCreateARF = new JPanel();
    JLabel labCreateARF = new JLabel();
    JLabel labARFStep1 = new JLabel();
    JLabel labARFStep2 = new JLabel();
    JLabel labNote = new JLabel();
    JTextField txtCreatePath = new JTextField();
    JButton btnCreateARF = new JButton();
    
    JPanel     pnlHelp      = new JPanel();
    JLabel      labTitleHelp      = new JLabel();
    JScrollPane spnlHelp = new JScrollPane();
    HelpTextPane helpTextPane;
    
    JPanel pnlCommWait = new JPanel();
    JPanel pnlWaitImage = new JPanel();
    JLabel labCommWait = new JLabel();
    JLabel labCommWaitDescription = new JLabel();
    JLabel labWaitImage = new JLabel();
    
    //Cards
    public static final int CARD_ACTIVATION                          = 0;
    /**
     * Step codes, from CARD_ACTIVATION through CARD_COMMWAIT. They are also used as operType
     * values. Back from Help restores the earlier step only when operType equals CARD_ACTIVATION
     * or CARD_TRANSFER_LICENSER.
     */
    public static final int CARD_ONLINE_ACTIVATION_ENTERSN           = 1;
    public static final int CARD_ONLINE_ACTIVATION_COMPLETE          = 2;
    public static final int CARD_ONLINE_ACTIVATION_NETERR            = 3;
    public static final int CARD_ONLINE_ACTIVATION_FAILED            = 4;
    public static final int CARD_OFFLINE_ACTIVATION                  = 5;
    public static final int CARD_OFFLINE_ACTIVATION_IMPORT_ALF       = 6;
    public static final int CARD_OFFLINE_ACTIVATION_COMPLETE         = 7;
    public static final int CARD_OFFLINE_ACTIVATION_FAILED           = 8;
    public static final int CARD_OFFLINE_ACTIVATION_CREATE_ARF       = 9;
    public static final int CARD_OFFLINE_ACTIVATION_ARF              = 10;
    public static final int CARD_TRANSFER_LICENSER                   = 11;
    public static final int CARD_TRANSFER_LICENSER_COMPLETE          = 12;  
    public static final int CARD_TRANSFER_LICENSER_NETERR            = 13;
    public static final int CARD_TRANSFER_LICENSER_FAILED            = 14;
    public static final int CARD_ACTIVATION_HELP                     = 15; 
    public static final int CARD_COMMWAIT                            = 16; 
    
    /**
     * The step currently shown. All three button handlers read it, and activateOnline and transfer
     * rewrite it from the worker thread when a server reply or error arrives.
     */
    int currentCard;
    /**
     * The start step given to the constructor. It is not changed afterwards and is read only when
     * leaving the Help page.
     */
    int operType;
    /**
     * Every selectCardShow case except Help and CARD_COMMWAIT sets this, so it holds the last
     * ordinary step shown before Help was opened. Back on the Help page returns to it.
     */
    int beforeHelpCard;
    /**
     * Reused for every server call. initRequestParameter puts the same five keys each time, so a
     * retry overwrites the earlier values instead of adding entries.
     */
    Hashtable request = new Hashtable();
    /**
     * Replaced as a whole by the table postToServer returns. activateOnline and transfer inspect
     * only its SUCCESS key and, for activation, its AVC key.
     */
    Hashtable response = new Hashtable();
    /**
     * Fetched once when the dialog is created. jbInit reads the stored serial from it, and the
     * activation, request-file and transfer steps all go through this same engine instance.
     */
    RegisterEngine registerenginer  = RegisterToolkit.getRegisterEngine();
    
    Locale locale;
    //prepare Frame
    public ActivationDialog(int operType) 
    {
        this.setTitle("Acme Product Activation");
        try 
        {
        	// JDialog accepts the same constant that JFrame inherits from WindowConstants. Setting
        	// currentCard and beforeHelpCard to operType before jbInit makes the selectCardShow
        	// call at the end of jbInit show the requested start step.
        	this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        	this.operType   = operType;
			this.currentCard= operType;
			this.beforeHelpCard = operType;
            jbInit();
            this.pack();
        }
        catch (Exception e)
        {
            // An exception from jbInit is only printed. The constructor still returns, so the
            // caller may get a dialog that is only partly built.
            e.printStackTrace();
        }
    }
    
    //prepare Frame
    public ActivationDialog(Frame frame, String title, boolean modal, int operType) 
    {
        // Same setup as the owner-less constructor, but with an owning frame, a caller-supplied
        // title and modality, and positioning relative to that frame.
        super(frame, title, modal);
        try 
        {
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            this.setLocationRelativeTo(frame);
            this.operType   = operType;
			this.currentCard= operType;
			this.beforeHelpCard = operType;
            jbInit();
            this.pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //prepare Dialog  
    public ActivationDialog(Dialog dialog, String title, boolean modal, int operType)
    {
        // Variant for a dialog owner. Otherwise the steps match the frame-owned constructor.
        super(dialog, title, modal);
        try
        {
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            this.setLocationRelativeTo(dialog);
            this.operType   = operType;
			this.currentCard= operType;
			this.beforeHelpCard = operType;
            jbInit();
            this.pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds every page once and adds each to pnlCard under a fixed string name that
     * selectCardShow later passes to cardLayout1.show. CardLayout ignores a name it does not know,
     * so renaming a card in one place only would leave that step blank without any error.
     */
    private void jbInit() throws Exception
    {  	 	
        // Keeps the wizard above other windows, including the application window that opened it.
        this.setAlwaysOnTop(true);  
        
        labAbout.setText(MultiLanguage.getString("lab.ABOUT"));
        
        btnHelp.setForeground(Color.blue);
        btnHelp.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnHelp.setBorder(null);
        btnHelp.setOpaque(false);
        btnHelp.setHorizontalAlignment(SwingConstants.TRAILING);
        btnHelp.setText(MultiLanguage.getString("lab.HELP")); //need mouseListenr
        btnHelp.addMouseListener(new java.awt.event.MouseAdapter() 
        {
        	public void mousePressed(MouseEvent e) 
        	{
        		// Help is ignored while Continue is disabled, which happens only while a server
        		// request runs. This keeps the wait page from being replaced in the middle of the
        		// call and stops beforeHelpCard from being taken from a half-finished step.
        		if(!btnContinue.isEnabled())
        			return;
        		
        		currentCard = CARD_ACTIVATION_HELP;
        		selectCardShow(currentCard);
        	}
        });
        // Bottom alignment pushes the About text and the Help link to the lower end of the narrow
        // sidebar.
        verticalFlowLayout2.setAlignment(VerticalFlowLayout.BOTTOM);
        verticalFlowLayout2.setHgap(0);
        pnlAbout.setLayout(verticalFlowLayout2);
        
        this.setResizable(false);
        
        itemCut.setText(MultiLanguage.getString("btn.CUT"));
        itemCopy.setText(MultiLanguage.getString("btn.COPY"));
        itemPaste.setText(MultiLanguage.getString("btn.PASTE"));
        
        pnlAbout.add(labAbout, null);
        pnlAbout.add(btnHelp,null);
        
        pnlCard.setLayout(cardLayout1);
        
        btnImportALF.addActionListener(new ActivationFrame_btnImportALF_actionAdapter(this));
        btnCreateARF.addActionListener(new ActivationFrame_btnCreateARF_actionAdapter(this));

        // These string names must match the ones used in selectCardShow. pnlInfo is a single card
        // that the network-error, failure, completion, request-file and transfer steps all reuse
        // by rewriting its two labels.
        pnlCard.add(pnlWelcome, "pnlWelcome");
        pnlCard.add(pnlEnterSN, "pnlEnterSN");
        pnlCard.add(pnlInfo, "pnlInfo");
        pnlCard.add(pnlOffline, "pnlOffline");
        pnlCard.add(pnlCreateARF, "pnlCreateARF");
        pnlCard.add(pnlImportALF, "pnlImportALF");
        pnlCard.add(pnlHelp, "pnlHelp");
        pnlCard.add(pnlCommWait, "pnlCommWait");
        
        btnBack.setText(MultiLanguage.getString("btn.BACK"));
        btnBack.addActionListener(new ActivationFrame_btnBack_actionAdapter(this));
            
        btnRetry.setText(MultiLanguage.getString("btn.RETRY"));
        btnRetry.addActionListener(new ActivationFrame_btnRetry_actionAdapter(this));
        
        btnContinue.setText(MultiLanguage.getString("btn.CONTINUE"));
        btnContinue.addActionListener(new ActivationFrame_btnContinue_actionAdapter(this));
        	
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        pnlButton.setLayout(flowLayout1);
        pnlButton.add(btnBack);
        pnlButton.add(btnRetry);
        pnlButton.add(btnContinue);
        
        pnlActivation.setLayout(borderLayout1);
        pnlActivation.add(pnlAbout, BorderLayout.WEST);
        pnlActivation.add(pnlCard, BorderLayout.CENTER);
        pnlActivation.add(pnlButton, BorderLayout.SOUTH); 
        // The preferred sizes fit together. The 403-pixel sidebar plus the 37-pixel button row
        // gives the 440-pixel height, and the cards take the 580 − 155 = 425 pixels left beside
        // the sidebar.
        pnlActivation.setPreferredSize(new Dimension(580, 440));
        pnlActivation.setBackground(new Color(239, 235, 222));    
        //About
        pnlAbout.setPreferredSize(new Dimension(155, 403));
        //Button
        pnlButton.setPreferredSize(new Dimension(580, 37));
        pnlButton.setBackground(new Color(239, 235, 222));
        //About Commit
        labCommitARF.setText("http://www.vendor.example/activation.html");
        labCommitARF.setForeground(Color.blue);
        labCommitARF.setCursor(new Cursor(Cursor.HAND_CURSOR));
        labCommitARF.setOpaque(false);
        // Re-setting the hand cursor on entry keeps the link look. A press opens the activation
        // page in the default browser and does not depend on the wizard step.
        labCommitARF.addMouseListener(new java.awt.event.MouseAdapter() 
        {
        	public void mouseEntered(MouseEvent e) 
        	{
        		labCommitARF.setCursor(new Cursor(Cursor.HAND_CURSOR));
        	}
        	
        	public void mousePressed(MouseEvent e) 
        	{
        		BrowserControl.displayURL("http://www.vendor.example/activation%2ehtml");
        	}
        });
        
        this.getContentPane().add(pnlActivation);
                    
        // The welcome page lists the three ways to proceed: online, offline, or keep trying the
        // product. The link labels between the radio buttons let a user without a serial buy one.
        pnlWelcome.setLayout(verticalFlowLayout1);
        pnlWelcome.setBackground(Color.white);
        pnlWelcome.add(labWelcome, null);
        pnlWelcome.add(rbtnOnline, null);
        pnlWelcome.add(rbtnOffline, null);
        pnlWelcome.add(labNeedSN);
        pnlWelcome.add(labBuy);
        pnlWelcome.add(rbtnTry, null);

        labWelcome.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labWelcome.setPreferredSize(new Dimension(219, 45));
        labWelcome.setText(MultiLanguage.getString("lab.WELCOME"));

        rbtnOnline.setOpaque(false);
        rbtnOnline.setMargin(new Insets(2, 20, 2, 20));
        // Online is preselected. Because the three buttons share one ButtonGroup and the user
        // cannot clear a group selection, exactly one of the three branches in
        // btnContinue_actionPerformed always applies on the welcome step.
        rbtnOnline.setSelected(true);
        rbtnOnline.setText(MultiLanguage.getString("rbtn.ONLINE"));
        rbtnOnline.setVerticalTextPosition(SwingConstants.TOP);

        rbtnOffline.setOpaque(false);
        rbtnOffline.setMargin(new Insets(2, 20, 2, 20));
        rbtnOffline.setText(MultiLanguage.getString("rbtn.OFFLINE"));
        rbtnOffline.setVerticalTextPosition(SwingConstants.TOP);

        rbtnTry.setOpaque(false);
        rbtnTry.setMargin(new Insets(2, 20, 2, 20));
        rbtnTry.setText(MultiLanguage.getString("rbtn.TRY"));
        rbtnTry.setVerticalTextPosition(SwingConstants.TOP);

        groupActivationModl.add(rbtnOnline);
        groupActivationModl.add(rbtnOffline);
        groupActivationModl.add(rbtnTry);

        labNeedSN.setText(MultiLanguage.getString("lab.NEED_SN"));
        labNeedSN.setOpaque(false);
        
        labBuy.setText(MultiLanguage.getString("lab.BUY_ONLINE"));
        labBuy.setForeground(Color.BLUE);
        labBuy.setCursor(new Cursor(Cursor.HAND_CURSOR));
        labBuy.setOpaque(false);
        // Opens the purchase page in the default browser. Like the other link labels, it acts on
        // mouse press rather than on a full click.
        labBuy.addMouseListener(new java.awt.event.MouseAdapter() 
        {
        	public void mouseEntered(MouseEvent e) 
        	{
        		labBuy.setCursor(new Cursor(Cursor.HAND_CURSOR));
        	}
        	
        	public void mousePressed(MouseEvent e)
        	{
        		BrowserControl.displayURL("http://www.vendor.example/buynow%2ehtml");
        	}
        });

        pnlEnterSN.setBackground(Color.white);
        // Only the header and description are added here. txtSN and labSN are added by
        // selectCardShow each time the serial step is shown, because the request-file step may
        // have taken them.
        pnlEnterSN.setLayout(verticalFlowLayout1); 
        pnlEnterSN.add(labEnterSN);
        pnlEnterSN.add(labEnterSNDescription);
        
        labEnterSN.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labEnterSN.setText(MultiLanguage.getString("lab.ENTER_SN"));
        labEnterSN.setPreferredSize(new Dimension(179, 45));

        labEnterSNDescription.setText(MultiLanguage.getString("lab.ENTER_SN_DESCRIPTION"));

        txtSN.setPreferredSize(new Dimension(280, 22));
            // Pre-fills the field with the serial the engine already holds, so a repeat activation
            // or a transfer does not need it typed again.
            if(registerenginer.getSN().equalsIgnoreCase(""))
                txtSN.setText("");
            else
                txtSN.setText(registerenginer.getSN());
           
            labSN.setText(MultiLanguage.getString("lab.WHERE_IS_MY_SN"));
            labSN.setForeground(Color.blue);
            labSN.setCursor(new Cursor(Cursor.HAND_CURSOR));
            labSN.setOpaque(false);
            labSN.addMouseListener(new java.awt.event.MouseAdapter() 
            {
            	public void mousePressed(MouseEvent e) 
            	{
            		// Same guard as the Help link: the "where is my serial" message is suppressed
            		// while a server request is running.
            		if(!btnContinue.isEnabled())
            			return;
            		
            		JOptionPane.showMessageDialog(ActivationDialog.this, 
					MultiLanguage.getString("dlg.WHERE_IS_SN"), 
					MultiLanguage.getString("title.ACTIVATION"), 
					JOptionPane.INFORMATION_MESSAGE);
            	}
            });
        
        pnlInfo.setBackground(Color.white); 
        pnlInfo.setLayout(verticalFlowLayout1);
        pnlInfo.add(labInfo);
        pnlInfo.add(labInfoDescription);
             
        labInfo.setPreferredSize(new Dimension(164, 45));
        labInfo.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labInfo.setText(MultiLanguage.getString("lab.ACTIVATION_COMPLETE"));

        labInfoDescription.setText(MultiLanguage.getString("lab.ACTIVATION_COMPLETE_DESCRIPTION"));

        pnlOffline.setBackground(Color.white);  
        pnlOffline.setLayout(verticalFlowLayout1);
        pnlOffline.add(labOffline);
        pnlOffline.add(labOfflineDescription);
        pnlOffline.add(labStep1);
        pnlOffline.add(rbtnCreateARF);
        pnlOffline.add(labStep2);
        pnlOffline.add(labStep2Description);
        pnlOffline.add(labStep3);
        pnlOffline.add(rbtnImportALF);

        labOffline.setPreferredSize(new Dimension(128, 45));
        labOffline.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labOffline.setText(MultiLanguage.getString("lab.OFFLINE_ACTIVATION"));

        labOfflineDescription.setText(MultiLanguage.getString("lab.OFFLINE_ACTIVATION_DESCRIPTION"));

        labStep1.setText(MultiLanguage.getString("lab.STEP_1"));

        // The request-file option is preselected, so Continue on the offline step always goes to
        // one of its two branches.
        rbtnCreateARF.setSelected(true);
        rbtnCreateARF.setMargin(new Insets(2, 20, 2, 2));
        rbtnCreateARF.setOpaque(false);
        rbtnCreateARF.setText(MultiLanguage.getString("rbtn.OFFLINE_CREATE_ARF"));
        rbtnCreateARF.setVerticalTextPosition(SwingConstants.TOP);

        labStep2.setText(MultiLanguage.getString("lab.STEP_2")); 

        labStep2Description.setText(MultiLanguage.getString("rbtn.OFFLINE_SEND_ARF"));

        labStep3.setText(MultiLanguage.getString("lab.STEP_3"));

        rbtnImportALF.setOpaque(false);
        rbtnImportALF.setMargin(new Insets(2, 20, 2, 2));
        rbtnImportALF.setText(MultiLanguage.getString("rbtn.OFFLINE_IMPORT_ALF"));
        rbtnImportALF.setVerticalTextPosition(SwingConstants.TOP);
        
        groupOffline.add(rbtnCreateARF);
        groupOffline.add(rbtnImportALF);

        labImport.setPreferredSize(new Dimension(268, 45));
        labImport.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labImport.setText(MultiLanguage.getString("lab.IMPORT_ALF"));

        labImportDescription.setText(MultiLanguage.getString("lab.IMPORT_ALF_DESCRIPTION"));

        txtImportPath.setPreferredSize(new Dimension(350, 22));
            // The default import path is the process working directory joined with the default
            // license file name. The user can type another path or pick one with the "..." button.
            txtImportPath.setText(new File(new File("").getAbsoluteFile(), 
			"epactivationlicense.pal").getAbsolutePath());
        
        btnImportALF.setText("...");

        // This path row is built once because the import page never changes. The request-file page
        // builds its own row again each time it is shown.
        JPanel pnlPath = new JPanel(new BorderLayout());
        pnlPath.add(txtImportPath, java.awt.BorderLayout.CENTER);
        pnlPath.add(btnImportALF, java.awt.BorderLayout.EAST);
        pnlPath.setOpaque(false);

        pnlImportALF.setLayout(verticalFlowLayout1);
        pnlImportALF.setBackground(Color.white);    
        pnlImportALF.add(labImport);
        pnlImportALF.add(labImportDescription);
        pnlImportALF.add(pnlPath);
        
        // At this point the request-file page holds only its header and first instruction.
        // selectCardShow rebuilds it in full, including the shared serial field and the path row.
        pnlCreateARF.setLayout(verticalFlowLayout1);
        pnlCreateARF.setBackground(Color.white);
        pnlCreateARF.add(labCreateARF);
        pnlCreateARF.add(labARFStep1);
        
        labCreateARF.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labCreateARF.setPreferredSize(new Dimension(270, 45));
        labCreateARF.setText(MultiLanguage.getString("lab.CREATE_ARF"));

        labARFStep1.setText(MultiLanguage.getString("lab.ARF_STEP_1"));

        labARFStep2.setText(MultiLanguage.getString("lab.ARF_STEP_2"));

        txtCreatePath.setPreferredSize(new Dimension(350, 22));
            // The default request-file path is the working directory joined with the default
            // request file name. btnCreateARF_actionPerformed rewrites it when the user picks a
            // folder.
            txtCreatePath.setText(new File(new File("").getAbsoluteFile(), 
			"epactivationrequest.par").getAbsolutePath());
        
        btnCreateARF.setText("...");

        pnlHelp.setBackground(Color.white);  
        pnlHelp.add(labTitleHelp);
        pnlHelp.add(spnlHelp);
             
        labTitleHelp.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));
        labTitleHelp.setText(MultiLanguage.getString("lab.HELP"));
        labTitleHelp.setPreferredSize(new Dimension(370, 45));
        
        spnlHelp.setBorder(BorderFactory.createLineBorder(Color.black));
        spnlHelp.setPreferredSize(new Dimension(370, 330));
        helpTextPane = new HelpTextPane(MultiLanguage.getString("tp.HELP"));
        // Putting the caret at position 0 makes the scroll pane open at the top of the help text
        // instead of wherever the text insertion left the caret.
        helpTextPane.setCaretPosition(0);
        helpTextPane.setEditable(false); 
        spnlHelp.getViewport().add(helpTextPane);
        
        pnlCommWait.setBackground(Color.white);
        pnlCommWait.setLayout(verticalFlowLayout1);  
        
        // The 30-pixel horizontal gap indents the wait description and animated image inside the
        // wait page.
        verticalFlowLayout3.setHgap(30);
        pnlWaitImage.setLayout(verticalFlowLayout3);  
        pnlWaitImage.setOpaque(false);
        
        labCommWait.setPreferredSize(new Dimension(219, 45));
        labCommWait.setText(MultiLanguage.getString("lab.COMM_WAIT"));
        labCommWait.setFont(new java.awt.Font("", java.awt.Font.PLAIN, 18));

        
        labCommWaitDescription.setText(MultiLanguage.getString("lab.COMM_WAIT_DESCRIPTION"));

        // The animation is loaded as a class-path resource located next to this class.
        labWaitImage.setIcon(new ImageIcon(ActivationDialog.class.getResource("commwait.gif")));
        pnlCommWait.add(labCommWait); 
        pnlCommWait.add(pnlWaitImage); 
        pnlWaitImage.add(labCommWaitDescription);
        pnlWaitImage.add(labWaitImage);

        // Shows the step chosen by operType. An operType that matches no case changes nothing
        // here, so CardLayout stays on its first added card, the welcome page.
        selectCardShow(currentCard);  
              
        //txtSN Pupmenu
        popmenuText.add(itemCut);
        popmenuText.addSeparator();
        popmenuText.add(itemCopy);
        popmenuText.addSeparator();
        popmenuText.add(itemPaste);
        
        //txtSN
        txtSN.addMouseListener(new java.awt.event.MouseAdapter() {
        	public void mousePressed(MouseEvent e)
        	{
        		if (e.getButton() == MouseEvent.BUTTON3) 
        		{
        			// The cut, copy and paste actions act on the focused text component when the
        			// event source is a menu item rather than a text field. Requesting focus first
        			// makes them act on txtSN.
        			txtSN.requestFocus();
            		popmenuText.show(txtSN, e.getX(), e.getY());
            	}
        	} 
        });
        // Must run before the three getAction calls below, or the lookups find an empty table.
        loadActionTable(txtSN); 
        itemCut.addActionListener(getAction("cut-to-clipboard"));
        itemCopy.addActionListener(getAction("copy-to-clipboard"));
        itemPaste.addActionListener(getAction("paste-from-clipboard"));  
    } 
    
    /**
     * Clears and refills actionTable from the field's editor actions. Each action is keyed by its
     * "Name" value (the Action.NAME key), so a later action with an already-used name replaces the
     * earlier one.
     */
    private void loadActionTable(JTextField textfield)
    {
        actionTable.clear();
        Action actions[] = textfield.getActions();
        for(int i = 0; i < actions.length; i++)
        {
            Action a = actions[i];
            actionTable.put(a.getValue("Name"), a);
        }
    } 
    
    /**
     * Returns null when no action with that name was loaded. The caller then registers nothing
     * useful for that menu item.
     */
    private Action getAction(String actionName) 
    {
        return ((Action) actionTable.get(actionName));
    } 
    
    /**
     * Sets the whole chrome of a step: sidebar and Help visibility, which of Back, Retry and
     * Continue appear, their labels, the two texts on the shared info card, and the card shown.
     * All cases except Help and the wait page also record the step in beforeHelpCard.
     */
    private void selectCardShow(int cardflag)
    { 
        switch(cardflag)
        { 
            case CARD_ACTIVATION:
            { 
                labAbout.setVisible(true);
                btnHelp.setVisible(true);
                btnBack.setVisible(false);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                	cardLayout1.show(pnlCard, "pnlWelcome");
                beforeHelpCard = CARD_ACTIVATION;
                
                break;
            } 
            
            case CARD_ONLINE_ACTIVATION_ENTERSN:
            { 
                labAbout.setVisible(true);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                // Continue may still read "finish" after a result page, so the serial step sets
                // its label back.
                btnContinue.setText(MultiLanguage.getString("btn.CONTINUE"));
                // Takes the serial field and its help link back from the request-file page if that
                // page had them, and places them after the description.
                pnlEnterSN.add(txtSN);
                pnlEnterSN.add(labSN);
                	cardLayout1.show(pnlCard, "pnlEnterSN");
                beforeHelpCard = CARD_ONLINE_ACTIVATION_ENTERSN;
                
                break;
            } 
            
            case CARD_ONLINE_ACTIVATION_COMPLETE:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(false);
                btnBack.setVisible(false);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                // The completion, failure and error steps share pnlInfo and differ only in these
                // two texts and in which buttons remain.
                labInfo.setText(MultiLanguage.getString("lab.ACTIVATION_COMPLETE"));
                labInfoDescription.setText(MultiLanguage.getString("lab.ACTIVATION_COMPLETE_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_ONLINE_ACTIVATION_COMPLETE;
                break;
            } 
            
            case CARD_ONLINE_ACTIVATION_NETERR:
            { 
                labAbout.setVisible(false);
                // A network error keeps Back (to re-enter the serial) and adds Retry, which
                // btnRetry_actionPerformed uses to run the same online request again.
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(true);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.NET_ERROR"));
                labInfoDescription.setText(MultiLanguage.getString("lab.NET_ERROR_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
              
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_ONLINE_ACTIVATION_NETERR;
                break;
            } 
            
            case CARD_ONLINE_ACTIVATION_FAILED:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.ONLINE_ACTIVATION_FAILED"));
                labInfoDescription.setText(MultiLanguage.getString("lab.ONLINE_ACTIVATION_FAILED_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_ONLINE_ACTIVATION_FAILED;
                break;
            } 
            
            case CARD_OFFLINE_ACTIVATION:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
              
                	// The offline choice page is static. The preselected radio button decides
                	// where Continue leads.
                	cardLayout1.show(pnlCard, "pnlOffline");
                beforeHelpCard = CARD_OFFLINE_ACTIVATION;
                break;
            } 
            
            case CARD_OFFLINE_ACTIVATION_IMPORT_ALF:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true); 
                // Continue is relabelled here because a step visited earlier may have set it to
                // "finish".
                btnContinue.setText(MultiLanguage.getString("btn.CONTINUE"));
               
                	cardLayout1.show(pnlCard, "pnlImportALF");
                beforeHelpCard = CARD_OFFLINE_ACTIVATION_IMPORT_ALF;
                break;
            } 
            
            case CARD_OFFLINE_ACTIVATION_COMPLETE:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(false);
                btnBack.setVisible(false);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true); 
                labInfo.setText(MultiLanguage.getString("lab.ACTIVATION_COMPLETE"));
                labInfoDescription.setText(MultiLanguage.getString("lab.ACTIVATION_COMPLETE_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_OFFLINE_ACTIVATION_COMPLETE;
                break;
            } 
            
            case CARD_OFFLINE_ACTIVATION_FAILED:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true); 
                labInfo.setText(MultiLanguage.getString("lab.OFFLINE_ACTIVATION_FAILED"));
                labInfoDescription.setText(MultiLanguage.getString("lab.OFFLINE_ACTIVATION_FAILED_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_OFFLINE_ACTIVATION_FAILED;
                break;
            } 
            
            case CARD_OFFLINE_ACTIVATION_CREATE_ARF:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                
                // The page is rebuilt from scratch on each visit. This pulls txtSN and labSN away
                // from pnlEnterSN and adds a fresh path row holding txtCreatePath and
                // btnCreateARF.
                pnlCreateARF.removeAll();
                pnlCreateARF.add(labCreateARF);
                pnlCreateARF.add(labARFStep1);
                pnlCreateARF.add(txtSN);
                pnlCreateARF.add(labSN);
                pnlCreateARF.add(labARFStep2);
                JPanel pnlPath = new JPanel(new BorderLayout());
                pnlPath.add(txtCreatePath, java.awt.BorderLayout.CENTER);
                pnlPath.add(btnCreateARF, java.awt.BorderLayout.EAST);
                pnlPath.setOpaque(false);
                pnlCreateARF.add(pnlPath);
                btnContinue.setText(MultiLanguage.getString("btn.CONTINUE"));
              
                	cardLayout1.show(pnlCard, "pnlCreateARF");
                beforeHelpCard = CARD_OFFLINE_ACTIVATION_CREATE_ARF;
                break;
            } 
            
            case CARD_OFFLINE_ACTIVATION_ARF:
            { 
                // Container.add removes a component from its current parent before adding it, so
                // showing this step again does not add a second link.
                pnlInfo.add(labCommitARF);
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(false);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.ARF"));
                // The description embeds the chosen request-file path between two localized parts.
                // With a path P, the text reads ARF_DESCRIPTION_1 + P + ARF_DESCRIPTION_2.
                labInfoDescription.setText(MultiLanguage.getString("lab.ARF_DESCRIPTION_1")
                                           + txtCreatePath.getText()
                                           + MultiLanguage.getString("lab.ARF_DESCRIPTION_2"));                                                                                            
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
                
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_OFFLINE_ACTIVATION_ARF;
                break;
            } 
            
            case CARD_TRANSFER_LICENSER:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(false);
                btnRetry.setVisible(true);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.TRANSFER_LICENSE"));
                labInfoDescription.setText(MultiLanguage.getString("lab.TRANSFER_LICENSE_DESCRIPTION"));
                // On the transfer start step, Retry serves as the "transfer license" action and
                // Continue as Cancel. btnRetry_actionPerformed starts the transfer, and
                // btnContinue_actionPerformed only closes the dialog.
                btnRetry.setText(MultiLanguage.getString("btn.TRANSFER_LICENSE"));
                btnContinue.setText(MultiLanguage.getString("btn.CANCEL"));
                
                cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_TRANSFER_LICENSER;
                
            	break;
            } 
            
            case CARD_TRANSFER_LICENSER_COMPLETE:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(false);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.TRANSFER_LICENSE_COMPLETE"));
                labInfoDescription.setText(MultiLanguage.getString("lab.TRANSFER_LICENSE_COMPLETE_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_TRANSFER_LICENSER_COMPLETE;
                
                break;
            } 
            
            case CARD_TRANSFER_LICENSER_NETERR:
            {  
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(true);
                btnRetry.setVisible(true);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.NET_ERROR"));
                labInfoDescription.setText(MultiLanguage.getString("lab.NET_ERROR_DESCRIPTION"));
                // Sets the Retry label back, because the transfer start step had renamed it.
                btnRetry.setText(MultiLanguage.getString("btn.RETRY"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_TRANSFER_LICENSER_NETERR;
                break;
            } 
            
            case CARD_TRANSFER_LICENSER_FAILED:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(true);
                btnBack.setVisible(false);
                btnRetry.setVisible(false);
                btnContinue.setVisible(true);
                labInfo.setText(MultiLanguage.getString("lab.TRANSFER_LICENSE_FAILED"));
                labInfoDescription.setText(MultiLanguage.getString("lab.TRANSFER_LICENSE_FAILED_DESCRIPTION"));
                btnContinue.setText(MultiLanguage.getString("btn.FINISH"));
               
                	cardLayout1.show(pnlCard, "pnlInfo");
                beforeHelpCard = CARD_TRANSFER_LICENSER_FAILED;
                
                break;
            } 
            
            // The Help step does not touch beforeHelpCard. Back therefore returns to the step that
            // was visible before Help was opened.
            case CARD_ACTIVATION_HELP:
            { 
                labAbout.setVisible(false);
                btnHelp.setVisible(false);
                btnBack.setVisible(true);
                btnContinue.setVisible(false);
                btnRetry.setVisible(false);
              
                	cardLayout1.show(pnlCard, "pnlHelp");
                
                break;
            } 
            
            // Only the card changes. The caller has already disabled the buttons it needs to lock
            // while the request runs.
            case CARD_COMMWAIT: 
            { 
               	cardLayout1.show(pnlCard, "pnlCommWait"); 
                break;
            }
        } 
    } 
    
    /**
     * Called on a worker thread. First the serial is checked locally by the engine. Only a serial
     * it accepts is sent, and an accepted reply's AVC value is handed back to the engine. Every
     * path ends by choosing the result step: complete, failed or network error.
     */
    private void activateOnline()
    {
        // A serial the engine rejects never reaches the server and goes straight to the failure
        // step.
        if(registerenginer.register(txtSN.getText().trim()))
        {            
            initRequestParameter();    
            try
            {
                URL url = new URL("http://www.vendor.example/forsoftware/onlineactive.aspx");
                Comm comm = new Comm(url, request);                
                // postToServer blocks until the server answers or fails, which is why this method
                // runs off the event thread.
                response = comm.postToServer();
                if(response.containsKey("SUCCESS"))
                {                                        
                    // The string "0", compared case-insensitively, is the success code. For
                    // example, a reply of SUCCESS=0 with an AVC value leads to activate(AVC), and
                    // SUCCESS=1 leads to the failure step without contacting the engine.
                    if(((String)response.get("SUCCESS")).equalsIgnoreCase("0"))
                    {
                        // Even when the server accepts, the engine must also accept the returned
                        // AVC value before the step becomes complete. Otherwise the result is
                        // reported as a failure.
                        if(registerenginer.activate((String)response.get("AVC")))
                        {
                            currentCard = CARD_ONLINE_ACTIVATION_COMPLETE;
                            selectCardShow(currentCard); 
                        }
                        else
                        {
                            currentCard = CARD_ONLINE_ACTIVATION_FAILED;
                            selectCardShow(currentCard); 
                        }
                    }
                    else
                    {
                        currentCard = CARD_ONLINE_ACTIVATION_FAILED;
                        selectCardShow(currentCard); 
                    }
                }
                else
                { 
                	// A reply without SUCCESS is treated as a rejection, not a network error, so
                	// Retry is not offered.
                	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Activate Online : No found 'SUCCESS' in response! ********");
                    currentCard = CARD_ONLINE_ACTIVATION_FAILED;
                    selectCardShow(currentCard);
                }
            }
            catch(MalformedURLException ex)
            {
            	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Activate Online : Throw MalformedURLException ! ********");
                ex.printStackTrace();
                // Exceptions go to the network-error step, whose Retry button repeats the whole
                // call. The two catch blocks differ only in the logged text.
                currentCard = CARD_ONLINE_ACTIVATION_NETERR;
                selectCardShow(currentCard); 
            }
            catch(Exception ex)
            {
            	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Activate Online : Throw Exception ! ********");
                ex.printStackTrace();
                currentCard = CARD_ONLINE_ACTIVATION_NETERR;
                selectCardShow(currentCard); 
            }
        }
        else
        {
        	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : Activate Online : Wrong SN! ********");
            currentCard = CARD_ONLINE_ACTIVATION_FAILED;
            selectCardShow(currentCard); 
        }
    }
    
    /**
     * Fills the shared request table for both online activation and transfer, then logs each value
     * with a timestamp. The serial is masked in the log.
     */
    private void initRequestParameter()
    { 
        // The system-info field is sent as the fixed value "Windows" whatever platform the program
        // runs on.
        String os = "Windows"; 
      
        request.put("ActivationID",     registerenginer.getActivationID());
        request.put("SerialNumber",     txtSN.getText().trim());
        request.put("SystemInfo",       os);
        request.put("ProductName",      RegisterToolkit.getProductName());
        request.put("Version",          RegisterToolkit.getVersion());

        java.lang.System.out.println("******** "
                                     + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(
                                                new Long(System.currentTimeMillis()))
                                     + " : Activation Online OR Transfer : Init Request Parameter : ********");

        if(request.containsKey("ActivationID"))
            System.out.println("ActivationID = " + (String)request.get("ActivationID"));

        // the serial number is a license secret and is not written out
        if(request.containsKey("SerialNumber"))
            System.out.println("SerialNumber = ********");

        if(request.containsKey("SystemInfo"))
            System.out.println("SystemInfo = " + (String)request.get("SystemInfo"));

        if(request.containsKey("ProductName"))
            System.out.println("ProductName = " + (String)request.get("ProductName"));

        if(request.containsKey("Version"))
            System.out.println("Version = " + (String)request.get("Version"));

        System.out.println("*****************************************************************************");
    } 
    
    private void activateFile(File alf) throws Exception
    {
        // The engine's answer alone decides between the offline completion and failure steps. An
        // exception from the engine propagates to btnContinue_actionPerformed, which prints it and
        // leaves the import step showing.
        if(registerenginer.activate(alf))
        {
            currentCard = CARD_OFFLINE_ACTIVATION_COMPLETE;
            selectCardShow(currentCard);
        }
        else
        {
            currentCard = CARD_OFFLINE_ACTIVATION_FAILED;
            selectCardShow(currentCard);
        }
    }
    
    /**
     * Writes the offline request file only after three checks pass: the serial is accepted, the
     * engine has a non-empty activation ID, and the file is written. Each failed check shows an
     * error message and leaves the user on the request-file step to correct it.
     */
    private void generateFile(File arf) throws Exception
    {                                       
        if(registerenginer.register(txtSN.getText().trim()))
        {
            if(!"".equals(registerenginer.getActivationID()))
            {
                if(registerenginer.generateARFile(arf))
                {
                    currentCard = CARD_OFFLINE_ACTIVATION_ARF;
                    selectCardShow(currentCard);
                }
                else
                {
                    JOptionPane.showMessageDialog(this, 
					MultiLanguage.getString("dlg.SAVE_ARF_ERROR"),
					MultiLanguage.getString("ACTIVATION_TITLE"), 
					JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(this, 
				MultiLanguage.getString("dlg.NOT_FOUND_ACTIVATION"),
				MultiLanguage.getString("ACTIVATION_TITLE"), 
				JOptionPane.ERROR_MESSAGE);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, 
			MultiLanguage.getString("dlg.SN_ERROR"),
			MultiLanguage.getString("ACTIVATION_TITLE"), 
			JOptionPane.ERROR_MESSAGE);
        }
    } 
    
    /**
     * Runs on a worker thread. It posts the same request fields as online activation to the
     * transfer endpoint. On success it releases the local activation; otherwise it moves to the
     * network-error or failure step.
     */
    private void transfer()
    {
        initRequestParameter();
        try
        {
            URL url = new URL("http://www.vendor.example/forsoftware/onlinetransfer.aspx");
            Comm comm = new Comm(url, request);
            response = comm.postToServer();
        }
        catch(MalformedURLException ex)
        {
        	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : ActivationDialog.transfer() : Throw MalformedURLException ! ********");
            ex.printStackTrace();
            currentCard = CARD_TRANSFER_LICENSER_NETERR;
            selectCardShow(currentCard);
            // The early return skips the reply check, because response may still hold an earlier
            // reply or an empty table.
            return;
        }
        catch(Exception ex)
        {
        	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : ActivationDialog.transfer() : Throw Exception ! ********");
            ex.printStackTrace();
            currentCard = CARD_TRANSFER_LICENSER_NETERR;
            selectCardShow(currentCard); 
            return;
        }
        
        if(response.containsKey("SUCCESS"))
        {
            if(((String)response.get("SUCCESS")).equalsIgnoreCase("0"))
            {
                // A successful transfer deletes the license file the engine reports and passes an
                // empty code to activate before showing completion.
                registerenginer.getALFile().delete();
                registerenginer.activate("");
                currentCard = CARD_TRANSFER_LICENSER_COMPLETE;
                selectCardShow(currentCard);
            }
            else
            {
                currentCard = CARD_TRANSFER_LICENSER_FAILED;
                selectCardShow(currentCard);
            }
        }
        else
        {
        	System.out.println("******** " + new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Long(System.currentTimeMillis())) + " : ActivationDialog.transfer() : No found 'SUCCESS' in response! ********");
            // A reply without SUCCESS counts as a refused transfer, so the failure step shows
            // instead of the retryable network-error step.
            currentCard = CARD_TRANSFER_LICENSER_FAILED;
            selectCardShow(currentCard);
        }
    } 

    /**
     * Continue means something different on each step: it advances, starts work, or closes the
     * dialog. There is no case for Help or the wait page, because Continue is hidden on Help and
     * disabled during waits. Any exception, such as one from the engine during import or
     * request-file creation, is printed and the current step stays.
     */
    public void btnContinue_actionPerformed(ActionEvent e)
    {
        try
        {
            switch(currentCard)
            { 
                case CARD_ACTIVATION:
                {
                    // Chooses the path from the welcome radio buttons. Choosing to try the product
                    // closes the wizard without changing the license.
                    if(rbtnOnline.isSelected())
                    {
                        currentCard = CARD_ONLINE_ACTIVATION_ENTERSN;
                        selectCardShow(currentCard); 
                    }
                    else if(rbtnOffline.isSelected())
                    {
                        currentCard = CARD_OFFLINE_ACTIVATION;
                        selectCardShow(currentCard); 
                    }
                    else if(rbtnTry.isSelected())
                        dispose();
                    
                    break;
                } 
                
                case CARD_ONLINE_ACTIVATION_ENTERSN:
                {
                    // Locks Continue, Back and the serial field before the request starts. The
                    // Help and serial-help links check btnContinue.isEnabled, so they are locked
                    // too.
                    btnContinue.setEnabled(false);
                    btnBack.setEnabled(false);
                    txtSN.setEnabled(false);
                    
                    currentCard = CARD_COMMWAIT;
                    selectCardShow(currentCard);

                    // The network call runs on its own thread so the event thread can keep
                    // painting the wait page. When activateOnline returns, the controls are
                    // re-enabled through invokeLater on the event thread.
                    Thread th=new Thread()
                    {
                        public void run()
                        {
                            activateOnline();
                            SwingUtilities.invokeLater(new Runnable() 
                            {
                                public void run()
                                {
                                    btnContinue.setEnabled(true);
                                    btnBack.setEnabled(true);
                                    txtSN.setEnabled(true);
                                }
                            });
                        }
                    };
                    th.start();
                    
                    break;
                } 
                
                // Every result step, and the transfer start step where Continue reads Cancel, only
                // closes the dialog.
                case CARD_ONLINE_ACTIVATION_COMPLETE:
                {
                    dispose();
                    break;
                } 
                
                case CARD_ONLINE_ACTIVATION_NETERR:
                {
                    dispose();
                    break;
                } 
                
                case CARD_ONLINE_ACTIVATION_FAILED:
                {
                    dispose();
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION:
                {
                    if(rbtnCreateARF.isSelected())
                    {
                        currentCard = CARD_OFFLINE_ACTIVATION_CREATE_ARF;
                        selectCardShow(currentCard); 
                    }
                    else if(rbtnImportALF.isSelected())
                    {
                        currentCard = CARD_OFFLINE_ACTIVATION_IMPORT_ALF;
                        selectCardShow(currentCard);
                    }
                    
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_IMPORT_ALF:
                {
                    // The path is trimmed before use. The engine decides whether the file exists
                    // and is valid.
                    activateFile(new File(txtImportPath.getText().trim()));
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_COMPLETE:
                {
                    dispose();
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_FAILED:
                {
                    dispose();
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_CREATE_ARF:
                {
                    // Uses the path from txtCreatePath, which may be a typed path, the default, or
                    // one built by btnCreateARF_actionPerformed.
                    generateFile(new File(txtCreatePath.getText().trim()));
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_ARF:
                {
                    dispose();
                    break;
                } 
                
                case CARD_TRANSFER_LICENSER:
                {
                    dispose();
                    break;
                } 
                
                case CARD_TRANSFER_LICENSER_COMPLETE:
                {
                    dispose();
                    break;
                } 
                
                case CARD_TRANSFER_LICENSER_NETERR:
                {
                    dispose();
                    break;
                } 
                
                case CARD_TRANSFER_LICENSER_FAILED:
                {
                    dispose();
                    break;
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    } 
    
    /**
     * Maps each step to the step it came from. Steps with no case, including the wait page, ignore
     * Back. Exceptions are discarded.
     */
    public void btnBack_actionPerformed(ActionEvent e)
    {
        try
        {
            switch(currentCard)
            { 
                case CARD_ONLINE_ACTIVATION_ENTERSN:
                { 
                    // The serial step can be active while a request runs, because the wait card is
                    // shown without a step change in some flows. Back is ignored while Continue is
                    // disabled so the wizard cannot leave in the middle of a request.
                    if(!btnContinue.isEnabled())
                        return;
                    
                    currentCard = CARD_ACTIVATION;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_ONLINE_ACTIVATION_NETERR:
                {
                    currentCard = CARD_ONLINE_ACTIVATION_ENTERSN;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_ONLINE_ACTIVATION_FAILED:
                {
                    currentCard = CARD_ONLINE_ACTIVATION_ENTERSN;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION:
                {
                    currentCard = CARD_ACTIVATION;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_IMPORT_ALF:
                {
                    currentCard = CARD_OFFLINE_ACTIVATION;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_FAILED:
                {
                    // A failed import goes back to the import page so another file can be chosen,
                    // not to the offline choice.
                    currentCard = CARD_OFFLINE_ACTIVATION_IMPORT_ALF;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_CREATE_ARF:
                {
                    currentCard = CARD_OFFLINE_ACTIVATION;
                    selectCardShow(currentCard); 
                    break;
                } 
                
                case CARD_OFFLINE_ACTIVATION_ARF:
                {
                    // Returns to the request-file page, which is rebuilt with the same path and
                    // serial still in their fields.
                    currentCard = CARD_OFFLINE_ACTIVATION_CREATE_ARF;
                    selectCardShow(currentCard); 
                    break;
                }
                
                case CARD_TRANSFER_LICENSER_NETERR:
                {
                    currentCard = CARD_TRANSFER_LICENSER;
                    selectCardShow(currentCard); 
                    break;
                } 
                case CARD_ACTIVATION_HELP:
                {
                    // Restores the step recorded before Help. For any other operType, currentCard
                    // stays on Help and the Help page is shown again.
                    if(operType==CARD_ACTIVATION)
                		currentCard = beforeHelpCard;
                    else if(operType == CARD_TRANSFER_LICENSER)
                        currentCard = beforeHelpCard;
                    selectCardShow(currentCard);
                    break;
                } 
            }
        }catch(Exception ex)
        {
        }
    } 
    
    /**
     * Retry either repeats a failed network call or, on the transfer start step, starts the first
     * transfer. Each case locks the buttons, shows the wait page and runs the call on a worker
     * thread. The finished thread re-enables the buttons on the event thread through invokeLater.
     * Exceptions are discarded.
     */
    public void btnRetry_actionPerformed(ActionEvent e)
    {
        try
        {
            switch(currentCard)
            { 
                case CARD_ONLINE_ACTIVATION_NETERR:
                {  
                    btnContinue.setEnabled(false);
                    btnBack.setEnabled(false);
                    // Unlike the first online attempt, the serial field is not disabled here,
                    // because the serial page is not visible during this retry.
                    btnRetry.setEnabled(false); 
                    
                    currentCard = CARD_COMMWAIT;
                    selectCardShow(currentCard);

                    Thread th=new Thread()
                    {
                        public void run()
                        {
                            activateOnline();
                            SwingUtilities.invokeLater(new Runnable() 
                            {
                                public void run()
                                {
                                    btnContinue.setEnabled(true);
                                    btnBack.setEnabled(true);
                                    btnRetry.setEnabled(true);
                                }
                            });
                        }
                    };
                    th.start();
                    break;
                } 
                
                case CARD_TRANSFER_LICENSER:
                {
                    // Back is hidden on the transfer start step, so only Retry and Continue need
                    // to be locked.
                    btnRetry.setEnabled(false);
                    btnContinue.setEnabled(false);
                    
                    currentCard = CARD_COMMWAIT;
                    selectCardShow(currentCard);

                    Thread th=new Thread()
                    {
                        public void run()
                        {
                            transfer();
                            SwingUtilities.invokeLater(new Runnable() 
                            {
                                public void run()
                                {
                                    btnRetry.setEnabled(true);
                                    btnContinue.setEnabled(true);
                                }
                            });
                        }
                    };
                    th.start();
                    break;
                } 
                
                case CARD_TRANSFER_LICENSER_NETERR:
                {
                    btnContinue.setEnabled(false);
                    btnBack.setEnabled(false);
                    btnRetry.setEnabled(false);
                    
                    currentCard = CARD_COMMWAIT;
                    selectCardShow(currentCard);

                    Thread th=new Thread()
                    {
                        public void run()
                        {
                            transfer();
                            SwingUtilities.invokeLater(new Runnable() 
                            {
                                public void run()
                                {
                                    btnContinue.setEnabled(true);
                                    btnBack.setEnabled(true);
                                    btnRetry.setEnabled(true);
                                }
                            });
                        }
                    };
                    th.start();
                    break;
                }
            }
        }catch(Exception ex)
        { 
        }
    } 
    
    public void btnImportALF_actionPerformed(ActionEvent e)
    {
        // The chooser starts in the working directory and shows only files accepted by
        // ImportLicenseFileFilter, because the accept-all option is turned off.
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory((new File(".").getAbsoluteFile()));
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(new ImportLicenseFileFilter());
        
        int state     = fc.showOpenDialog(this);
        File selected = fc.getSelectedFile();
        
        // The path field changes only when the user approves a selection. Cancel keeps the current
        // or default path.
        if(selected != null)
        {
            if(state == JFileChooser.APPROVE_OPTION)
                txtImportPath.setText(selected.getPath());
        }
    } 
    
    public void btnCreateARF_actionPerformed(ActionEvent e)
    {
        JFileChooser fc = new JFileChooser();
        // Only folders can be picked. A chosen folder gets the default request file name added, so
        // the result is a file path.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        int state     = fc.showSaveDialog(this);
        File selected = fc.getSelectedFile();
        
        if(state == JFileChooser.APPROVE_OPTION)
        {
            // For an existing folder, the default name is joined to it; for example, choosing
            // folder D gives D plus the default request file name. A folder name that does not
            // exist yet is used as the file path itself.
            if(selected.exists())
                txtCreatePath.setText(new File(selected.getPath(), 
				"epactivationrequest.par").getAbsolutePath());
            else
                txtCreatePath.setText(selected.getPath());
        }
    }    
}
