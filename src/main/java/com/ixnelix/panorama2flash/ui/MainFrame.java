/*
 * Builds the main window: a fixed-size frame with a banner holding import, settings, publish and
 * help buttons, above a content panel whose child panels are swapped by those buttons. The
 * constructor picks one of two starts. With no arguments it checks registration, shows a splash,
 * builds the components, loads the localized icons and shows the import panel. With an argument it
 * parses the passed files into FlashParameters, stores them in Settings and goes straight to the
 * publish panel with the buttons disabled. As an Observer it reacts to Sensor notifications, and
 * on close it asks for confirmation and writes the settings map before exiting.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.ui.p2fui.JSplashScreen;
import com.ixnelix.panorama2flash.util.OS;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.Sensor;
import com.ixnelix.panorama2flash.util.Utility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MainFrame extends JFrame implements Observer {
	private JPanel componentsPanel;

	private JButton importButton;
	private JButton helpButton;
	private JButton publishButton;
	private JButton settingsButton;

	/**
	 * Any argument at all selects the right-button start. The order of calls matters:
	 * initComponents creates the buttons that updateString sets icons on. extraSetting creates
	 * settingsPanel, which update and updatePanels need later.
	 */
	public MainFrame(String[] args) {
		if(args.length>0){
			rightModeStart(args);
		}else{
			OS.checkJVMVersion(this, 15);
			initRegisterToolkit();
			showSplash();
			initComponents();
			updateString();
			extraSetting();
		}
	}
	
	/**
	 * Parses the "type::folder::file..." argument passed in right button mode.
	 */
	private File[]  getPassedInFile(String[] args){
		String folder="",type="";
		File[] files=null;
		File file=null;
		Vector<File> vector=null;
		String[] strs=args[0].split("::");
		if(strs!=null&&strs.length>0){
			type=strs[0];
			folder=strs[1];
			System.out.println("folder==="+folder);
			System.out.println("type=="+type);
			vector=new Vector<File>();
			// Number of file names after the type and folder entries.
			int count=strs.length-2;
			// A single name returns at once, skipping the image-format check. If that name is a
			// directory, it is replaced by the files Utility.getValidateFiles collects from it.
			if(count==1){
				files=new File[1];
				files[0]=new File(folder,strs[2]);
				if(files[0].isDirectory()){
					files=Utility.getValidateFiles(files[0],vector);
				}
				return files;
			}else{
				String suffix=null;
				for (int i = 0; i < count; i++) {
					file=new File(folder,strs[i+2]);
					// The suffix is taken only from the first file, so every later file is judged
					// by the first file's extension.
					if(suffix==null)
						suffix=Utility.getFileSuffix(file);
					if(Utility.checkImageFormat(suffix)){
						vector.add(file);
					}else{		
						// One unaccepted format aborts the whole process, before any window has
						// been built.
						JOptionPane.showMessageDialog(null,PWToolkit.wrapText("#0200003: "
								+ MultiLanguage.getString("dialog.info.0200003"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"),
								JOptionPane.WARNING_MESSAGE);
						System.exit(0);
					}
				}
			}
		}
		Utility.setWarningShow(true);
		files=Utility.vectorToArray(vector);
		// The vector is emptied so it can be handed back to getValidateFiles as a fresh collector.
		vector.removeAllElements();
		files=Utility.getValidateFiles(files,vector);
		
		for (int i = 0; i < files.length; i++) {
			System.out.println("files "+i+"=="+files[i].getPath());
		}
		return files;
	}
	/**
	 * One entry is expanded through Utility.getFiles, as a folder or a single file. Several
	 * entries are returned as a shallow copy of the array, and null or empty input gives null.
	 */
	private File[]  getFinalFile(File[] srcFiles){
		File[] files=null;
		if(srcFiles!=null&&srcFiles.length>0){
			if(srcFiles.length==1){
				System.out.println("a folder or a single file was passed in by right button mode");
				File fileFold=srcFiles[0];
				files=Utility.getFiles(fileFold);
			}else{
				files=srcFiles.clone();
			}
		}
		return files;
	}
	/**
	 * The files are parsed before any UI is built, so a rejected argument exits without a splash
	 * or a frame. Apart from extraSetting, the startup is the same as the normal one; rightSetting
	 * then shows the publish panel instead of the import panel.
	 */
	private void rightModeStart(String[] args){
		File[] files=getPassedInFile(args);
		System.out.println("file arrray length==="+files.length);
		
		
		OS.checkJVMVersion(this, 15);
		initRegisterToolkit();
		showSplash();
		initComponents();
		updateString();

		
		files=getFinalFile(files);
		// The first file's parent folder becomes destination slot 2, the one OutputPanel shows. A
		// folder without valid images gives an empty publish list.
		if(files==null)
			files=new File[0];
		else if(files.length>0)
			Settings.setDestinationFold(files[0].getParentFile(),2);
	    // The same array becomes both the panorama list and the selection. It is registered in
	    // Settings, where publishButtonMouseReleased reads it back, and setMode(true) marks this
	    // start.
	    flashParams = new FlashParameters();
	    flashParams.setPanoFiles(files);
	    flashParams.setSelectedFiles(files);
	    
	    Settings.setFlashParameters(flashParams);
	    Settings.setMode(true);
	    rightSetting();
	}
	/**
	 * Init Register Toolkit.
	 */
	private void initRegisterToolkit(){
		// A verify result of exactly 1 counts as verified. Only a verified install runs the update
		// check, and only if auto-check is on; otherwise the register dialog opens with this frame
		// as its parent.
		RegisterToolkit.initRegisterVerifyInstance(0);
		RegisterToolkit.setRegisterVerifyParameter(Config.PATH_REGISTER.getPath(),Config.PATH_ACTIVATION.getPath(),Config.PUBLIC_KEY,"Panorama2Flash", Config.PRODUCT_VERSION, Config.PATH_LICENSE.getPath());
		RegisterToolkit.initMLanguage(Settings.getLocale());
			boolean verified=RegisterToolkit.verify()==1;
			if (verified) {
				if (RegisterToolkit.isAutoCheckForUpdate()) {
					RegisterToolkit.autoCheck(null,"Panorama2Flash", Config.PRODUCT_VERSION);
				}
			} else {
				RegisterToolkit.showRegisterDialog(this,"Panorama2Flash", Config.PRODUCT_VERSION);
			}
	 }
	/**
	 * The splash is kept in a field so that the WINDOW_OPENED branch of processWindowEvent can
	 * dispose of it.
	 */
	private void showSplash(){
		splash = new JSplashScreen("about.gif");
		splash.splash();
	}
	/**
	 * All components for the main frame.
	 */
	private void initComponents() {
		importButton = new JButton();
		settingsButton = new JButton();
		publishButton = new JButton();
		helpButton = new JButton();
		
		importButton.setFocusPainted(false);
		settingsButton.setFocusPainted(false);
		publishButton.setFocusPainted(false);
		helpButton.setFocusPainted(false);

		componentsPanel = new JPanel();

		importButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(MultiLanguage.getString("icons.import0"))));
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				importButtonMouseReleased(evt);
			}
		});

		settingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(MultiLanguage.getString("icons.settings0"))));
		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				settingsButtonMouseReleased(evt);
			}
		});

		publishButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(MultiLanguage.getString("icons.publish0"))));
		publishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				publishButtonMouseReleased(evt);
			}
		});

		helpButton.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				helpButtonMouseReleased(evt);
			}
		});
		createImagePanel();
		
	
	}
    /**
     * The frame uses absolute layout and is centred on screen. On a 1920x1080 screen the 636x500
     * frame goes to (642, 290). The banner takes the top 125 pixels and the content panel the 360
     * pixels below it.
     */
    private void initMainFrame(){
		d = Toolkit.getDefaultToolkit().getScreenSize();
    	setIconImage(new ImageIcon(getClass().getResource("resource/twlite100.png")).getImage());
		setSize(w, h);
		setTitle(MultiLanguage.getString("title"));
		setResizable(false);
		setLayout(null);
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
        imageLabel.setBounds(0, 0, 636, 125);
        add(imageLabel);
		componentsPanel.setBounds(0, 125, 640, 360);
        add(componentsPanel);
    }
    public void update(Observable subject, Object object) {
    	// Type 0 carries an Integer that picks the right-hand settings panel. The result is kept
    	// in the static newPanel so the settings button can show it again.
    	if(((Sensor)subject).getType()==0){
    		int settingsType=(Integer)((Sensor)subject).getData();
	    		newPanel=buildRightPanels(settingsType);
				updatePanels(newPanel);
    	}
    	// settingsPanel must already exist; extraSetting and rightSetting create it.
    	if(((Sensor)subject).getType()==1){
    		System.out.println("language action is trigged...");
    		settingsPanel.updateString();
    		updateString();
    	}    	
    	// Type -1 re-enables the buttons that rightSetting and publishButtonMouseReleased
    	// disabled.
    	if(((Sensor)subject).getType()==-1){
    		importButton.setEnabled(true);
    		settingsButton.setEnabled(true);
    		publishButton.setEnabled(true);
    	}
  		
    }
    private void createImagePanel() {
		try
		{
			
			// If the background cannot be loaded, the error is only printed.
			InputStream is=this.getClass().getResourceAsStream("resource/background.png");
			imageLabel = new ImagePanel(is,0,0,636,125); 
		}
		catch(Exception e)
		{
			System.out.println("background image not found");
			e.printStackTrace();
		}
		initMainFrame();
		// The buttons get 1-pixel empty borders, no opacity and one shared BasicButtonUI, so only
		// their icons show on the banner.
		importButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		importButton.setOpaque(false);

		settingsButton.setOpaque(false);
		settingsButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		
		publishButton.setOpaque(false);
		publishButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		helpButton.setOpaque(false);
		helpButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Help stays hidden until the window opens.
		helpButton.setVisible(false);
		
        BasicButtonUI basic=new BasicButtonUI();
        importButton.setUI(basic);
        settingsButton.setUI(basic);
        publishButton.setUI(basic);
        helpButton.setUI(basic);

        
		GroupLayout layout = new GroupLayout(imageLabel);
		imageLabel.setLayout(layout);

		// Left gap of at least 236 pixels, then import 67, settings 111, publish 67 and help 45
		// pixels wide.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap(236, Short.MAX_VALUE)
						.add(importButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(
								LayoutStyle.RELATED).add(settingsButton, GroupLayout.PREFERRED_SIZE, 111,
								GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(publishButton,
								GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
								helpButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		// The three main buttons sit 59 pixels down, are 48 high and have 4 pixels below them.
		// Help is placed separately, 48 high, with a gap of at least 75 pixels below it.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
				layout.createSequentialGroup().add(59,59,59).add(
						layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, settingsButton, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)
								.add(importButton, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE).add(publishButton, GroupLayout.DEFAULT_SIZE, 48,
										Short.MAX_VALUE)).add(4, 4, 4)).add(layout.createSequentialGroup().addContainerGap().add(helpButton,
				GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE).addContainerGap(75, Short.MAX_VALUE)));
	}
    /**
     * The import panel fills a 600x320 area at the origin of the content panel. settingsPanel is
     * created here so that later settings views and language updates have one.
     */
    private void extraSetting(){
		importPanel = new ImportPanel();
		componentsPanel.setLayout(null);
		importPanel.setBounds(0,0,600,320);
		componentsPanel.add(importPanel);
		settingsPanel = new SettingsPanel(this);
    }
    /**
     * The buttons are disabled so the user stays on the publish panel until a Sensor type -1
     * notification. settingsPanel is still created because update uses it for language changes.
     */
    private void rightSetting(){
    	importButton.setEnabled(false);
    	settingsButton.setEnabled(false);
    	publishButton.setEnabled(false);
		settingsPanel = new SettingsPanel(this);
		componentsPanel.removeAll();
		componentsPanel.setLayout(null);
		publishPanel = new PublishPanel(this);
		publishPanel.setBounds(0,0,600,320);
		componentsPanel.add(publishPanel);
		paintComponents();
    }
    private void paintComponents(){
    	// Paints the children at once through getGraphics, which returns null while the frame is
    	// not displayable. The Graphics is disposed only when one was obtained.
    	Graphics g = getGraphics();
		paintComponents(g);
		if (g != null)
			g.dispose();
    }
    private JPanel buildRightPanels(int settingsType){
    	JPanel newPanel=null;
    	// Both -1 and 0 give the language panel, and values outside -1 to 5 give null.
    	switch (settingsType) {
		case -1:
			newPanel = new LanguagePanel(this);
			break;
		case 0:
			newPanel = new LanguagePanel(this);
			break;
		case 1:
			newPanel = new OutputPanel();
			break;
		case 2:
			newPanel = new CeilingPanel();
			break;
		case 3:
			newPanel = new ViewerPanel();
			break;
		case 4:
			newPanel = new LoadingPanel();
			break;
		case 5:
			newPanel = new ScenePanel();
			break;
		default:
			break;
		}
		return newPanel;
    }
	private void importButtonMouseReleased(ActionEvent evt) {
		// A new ImportPanel is built on every click, so the state of the previous one is dropped.
		importPanel = new ImportPanel();
		componentsPanel.removeAll();
		componentsPanel.setLayout(null);
		importPanel.setBounds(0,0,600,320);
		componentsPanel.add(importPanel);
		paintComponents();
		importPanel.updateString();
	}

	private void settingsButtonMouseReleased(ActionEvent evt) {
		// Shows again the last right-hand panel chosen through a Sensor. Calling repaint on it
		// lets a panel such as OutputPanel reload its values from Settings. Before any choice, the
		// language panel is the default.
		if (newPanel != null) {
			newPanel.repaint();
			updatePanels(newPanel);
		} else {
			componentsPanel.removeAll();
			languagePanel = new LanguagePanel(this);
			updatePanels(languagePanel);
			paintComponents();

		}
	}

	public void updatePanels(JPanel rightPanel) {
		componentsPanel.removeAll();
		layoutComps(settingsPanel, rightPanel);
		paintComponents();
	}

	private void layoutComps(JPanel settings, JPanel rightPanel) {
		// The settings column spans x 40 to 150 and the right panel x 150 to 610, both in absolute
		// layout.
		settings.setBounds(40,16,110,300);
		componentsPanel.add(settings);

		rightPanel.setBounds(150,10,460, 310);
		componentsPanel.add(rightPanel);
	}
	
	private void publishButtonMouseReleased(ActionEvent evt) {
		// The buttons are disabled first. Only the branch with no files turns them back on.
		importButton.setEnabled(false);
    	settingsButton.setEnabled(false);
    	publishButton.setEnabled(false);
    	FlashParameters flashParam=Settings.getFlashParameters();
    	File[] files=flashParam.getPanoFiles();
    	if(files!=null&&files.length>0){
			publishButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(MultiLanguage.getString("icons.publish0"))));
			componentsPanel.removeAll();
			componentsPanel.setLayout(null);
			publishPanel = new PublishPanel(this);
			publishPanel.setBounds(0,0,600,320);
			componentsPanel.add(publishPanel);
			paintComponents();
    	}else{
    		// No panorama files: warn, re-enable the buttons and rebuild the import view.
    		// extraSetting also replaces settingsPanel with a new one.
    		JOptionPane.showMessageDialog(this,PWToolkit.wrapText("#0701002: "
					+ MultiLanguage.getString("dialog.info.0701002"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"),
					JOptionPane.WARNING_MESSAGE);
    		importButton.setEnabled(true);
        	settingsButton.setEnabled(true);
        	publishButton.setEnabled(true);
    		
			componentsPanel.removeAll();
			
			extraSetting();
			paintComponents();

    	}
	}

	private void helpButtonMouseReleased(MouseEvent evt) {
		Point p = evt.getPoint();

		// The click point is converted from button coordinates to screen coordinates and then to
		// frame coordinates, so the menu opens under the pointer.
		SwingUtilities.convertPointToScreen(p, helpButton);
		SwingUtilities.convertPointFromScreen(p, this);

		helpMenu = new HelpMenu();

		helpMenu.show(this, p.x, p.y);
	}

	protected void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			// Answering no returns without further action.
			int status = JOptionPane.showConfirmDialog(this,
					PWToolkit.wrapText(MultiLanguage.getString("dialog.info.0005001"), Config.MESSAGE_WRAP_LENGTH), MultiLanguage.getString("title"),
					JOptionPane.YES_NO_OPTION);
			if (status == JOptionPane.YES_OPTION) {
				try {
					// The file lists are cleared before the settings map is serialized to
					// Config.PATH_SETTINGS. A write failure is only printed, and the exit still
					// happens.
					Settings.getFlashParameters().setPanoFiles(null);
					Settings.getFlashParameters().setSelectedFiles(null);
					ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
							Config.PATH_SETTINGS)));
					oos.writeObject(Settings.getSettingsMap());
					oos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		}
		if (evt.getID() == WindowEvent.WINDOW_OPENED) {
			splash.dispose();
			helpButton.setVisible(true);

		}
	}

	public static void main(String args[]) {
	}

	/**
	 * Re-reads the title and every button icon in the current language. The key suffixes are 0 for
	 * normal, 1 for rollover, 2 for pressed and 3 for disabled. Help uses its 1 icon for both
	 * pressed and rollover.
	 */
	public void updateString() {
		setTitle(MultiLanguage.getString("title"));
		importButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.import0"))));
		settingsButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.settings0"))));
		publishButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.publish0"))));
		helpButton.setIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.help0"))));

		importButton.setPressedIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.import2"))));
		importButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.import1"))));
		importButton.setDisabledIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.import3"))));
		
		settingsButton.setPressedIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.settings2"))));
		settingsButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.settings1"))));
		settingsButton.setDisabledIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.settings3"))));

		
		publishButton.setPressedIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.publish2"))));
		publishButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.publish1"))));
		publishButton.setDisabledIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.publish3"))));

		helpButton.setPressedIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.help1"))));
		helpButton.setRolloverIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.help1"))));
		helpButton.setDisabledIcon(new ImageIcon(getClass().getResource(MultiLanguage.getString("icons.help3"))));
		
		MultiLanguage.executeUpdateString(getContentPane());
	}

	private ImportPanel importPanel = null;
	private SettingsPanel settingsPanel = null;
	private LanguagePanel languagePanel;
	private PublishPanel publishPanel;
	private int w = 636, h = 500;
	private ImagePanel imageLabel;
	private HelpMenu helpMenu;
	private FlashParameters flashParams;
	private Dimension d;
	private JSplashScreen splash;
	/**
	 * Static, so the last right-hand panel built from a Sensor is shared by every MainFrame
	 * instance.
	 */
	private static JPanel newPanel = null;
}
