/*
 * Builds the help popup menu from eight actions, each of which either opens a page in the browser
 * through BrowserControl or shows a dialog from RegisterToolkit. The constructor creates the menu
 * items from the actions, labels them from MultiLanguage, then enables them. The buy, activation
 * and transfer actions share one switch on RegisterToolkit.verify(). That switch is applied at
 * construction and again after the activation and transfer dialog calls return. Item texts come
 * only from updateString, which can be rerun to relabel the menu.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.ui.p2fui.JSplashScreen;
import com.ixnelix.panorama2flash.util.BrowserControl;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class HelpMenu extends JPopupMenu{
	
	////UI fields
	private JMenuItem		miHelpTopics;
	private JMenuItem		miWebSite;
	private JMenuItem		miCheck;
	private JMenuItem		miReport;
	private JMenuItem		miBuy;
	private JMenuItem		miActivation;
	private JMenuItem		miTransfer;
	private JMenuItem		miAbout;

	//actions
	private Action			actionHelpTopics	= new HelpTopicsAction();
	private Action			actionWebSite		= new WebSiteAction();
	private Action			actionCheck			= new CheckAction();
	private Action			actionReport		= new ReportAction();
	private Action			actionBuy			= new BuyAction();
	private Action			actionActivation	= new ActivationAction();
	private Action   		actionTransfer		= new TransferAction();
	private Action			actionAbout			= new AboutAction();
	
	
	
	
	public HelpMenu() {
		// The items must exist before updateString runs, since it calls setText on every item
		// field.
		initComponents();		
		updateString();
		enableComps();
	}

	private void initComponents() {
		// add(Action) returns the JMenuItem it creates. The item is kept because the actions carry
		// only a mnemonic and no name, so the item shows no text until updateString sets it.
		miHelpTopics = add(actionHelpTopics);
		addSeparator();

		miWebSite = add(actionWebSite);
		miCheck = add(actionCheck);
		miReport = add(actionReport);
		miBuy = add(actionBuy);
        addSeparator();
		miActivation = add(actionActivation);
		miTransfer = add(actionTransfer);
        addSeparator();
		miAbout = add(actionAbout);
	}
	
	private void enableComps()
	{
		// Transfer starts disabled; the verify() check below then overrides buy, activation and
		// transfer in both branches.
		actionHelpTopics.setEnabled(true);
		actionWebSite.setEnabled(true);
		actionCheck.setEnabled(true);
		actionReport.setEnabled(true);
		actionBuy.setEnabled(true);
		actionActivation.setEnabled(true);
		actionTransfer.setEnabled(false);
		actionAbout.setEnabled(true);
		
		
		// When verify() returns 1, activation and buying are switched off and transfer on; any
		// other value gives the reverse, so transfer is never enabled together with activation or
		// buy.
		if(RegisterToolkit.verify()==1)
		{
			actionActivation.setEnabled(false);
			actionTransfer.setEnabled(true);
			actionBuy.setEnabled(false);
		}
		else
		{
			actionActivation.setEnabled(true);
			actionTransfer.setEnabled(false);
			actionBuy.setEnabled(true);
		}		
	}
	
	
	/**
	 * Update the menu strings
	 */
	public void updateString() {
		// Only the texts change here; the mnemonics set in the action constructors stay the same
		// in every language.
		miHelpTopics.setText(MultiLanguage.getString("menu.help.helpTopics"));
		miWebSite.setText(MultiLanguage.getString("menu.help.web"));
		miCheck.setText(MultiLanguage.getString("menu.help.checkForUpdate"));
		miReport.setText(MultiLanguage.getString("menu.help.bugReport"));
		miBuy.setText(MultiLanguage.getString("menu.help.buy"));
		miActivation.setText(MultiLanguage.getString("menu.help.activation"));
		miTransfer.setText(MultiLanguage.getString("menu.help.transfer"));
		miAbout.setText(MultiLanguage.getString("menu.help.about"));
	}

	
	class HelpTopicsAction extends AbstractAction {
		public HelpTopicsAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_H));
		}

		public void actionPerformed(ActionEvent evt) {
			// The opener is public and static, so the same help page can be opened without a
			// HelpMenu instance.
			openHelpWebsite();
		}
	}

	
	/**
	 * Run the help document 
	 */
	public static void openHelpWebsite()
	{
		// The localized help entry is treated as a file path, resolved against the working
		// directory if relative, and turned into a file URI; for example help/index.html becomes
		// file:/<working dir>/help/index.html.
		String adr=new File(MultiLanguage.getString("application.help")).toURI().toString();
		System.out.println("help url is="+adr);
		BrowserControl.displayURL(adr);
	}
	
	
	
	class WebSiteAction extends AbstractAction {
		public WebSiteAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_W));
		}

		public void actionPerformed(ActionEvent evt) {

			String adr = "http://www.vendor.example";
			BrowserControl.displayURL(adr);
		}
	}

	class CheckAction extends AbstractAction {
		public CheckAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
		}

		public void actionPerformed(ActionEvent evt) {
				// The toolkit's language is set from the current locale before the check dialog is
				// shown, and the dialog gets no parent window.
				RegisterToolkit.initMLanguage(Settings.getLocale());
				RegisterToolkit.showCheckDialog(null, Config.PRODUCT_NAME, Config.PRODUCT_VERSION);
		}
	}

	class ReportAction extends AbstractAction {
		public ReportAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
		}

		public void actionPerformed(ActionEvent evt) {
				// Config.flushStdOut runs before the link that points at the runtime log is built.
				Config.flushStdOut();
                System.out.println("flush out the console to standard");
                
				String bugReportLink = "http://www.vendor.example/support/helpdesk/HDSendCall.aspx?";
                StringBuffer sb = new StringBuffer(200);
                String reportType = "B";
                
                String javaVersion = "jre%20"+System.getProperty("java.vm.version");
                // Only spaces are escaped, as %20; for example an os.name of Mac OS X gives
                // Mac%20OS%20X, and the VM version is sent with a jre%20 prefix.
                String os = System.getProperty("os.name").replaceAll(" ", "%20");
                String productName = Config.PRODUCT_NAME;
                String productVersion = Config.PRODUCT_VERSION;
                // The log file p2f_runtime.log under Config.PATH_PROGRAM is sent by its absolute
                // path, with spaces escaped the same way.
                String logPath = new File(Config.PATH_PROGRAM, "p2f_runtime.log").getAbsolutePath().
                                    replaceAll(" ", "%20");
                
                // Parameters follow in this order: t=B, then j, os, pd and pv, then a= with the
                // log path and no trailing ampersand; the product name and version are appended
                // unescaped.
                sb.append(bugReportLink);
                sb.append("t=" + reportType + "&");
                sb.append("j=" + javaVersion + "&");
                sb.append("os=" + os + "&");
                sb.append("pd=" + productName + "&");
                sb.append("pv=" + productVersion + "&");
                sb.append("a=" + logPath);
                System.out.println("bug report adress is=" + sb.toString());
                String reportUrl = sb.toString();
                BrowserControl.displayURL(reportUrl);
		}
	}





	class BuyAction extends AbstractAction {
		public BuyAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_B));
		}

		public void actionPerformed(ActionEvent evt) {

			String adr = "http://www.vendor.example/buynow.htm";
			BrowserControl.displayURL(adr);
		}
	}

	class ActivationAction extends AbstractAction {
		public ActivationAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
		}
		public void actionPerformed(ActionEvent evt) {
			
				// Afterwards verify() is checked again with the same rule as enableComps, so the
				// buy, activation and transfer items follow the new result without rebuilding the
				// menu.
				RegisterToolkit.showRegisterDialog(new JFrame(), "Panorama2Flash", Config.PRODUCT_VERSION);
				//保证动态更改是成功的
				if(RegisterToolkit.verify()==1)
				{
					actionActivation.setEnabled(false);
					actionTransfer.setEnabled(true);
					actionBuy.setEnabled(false);
				}
				else
				{
					actionActivation.setEnabled(true);
					actionTransfer.setEnabled(false);
					actionBuy.setEnabled(true);
				}
		}
	}

	class TransferAction extends AbstractAction {
		public TransferAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
		}

		public void actionPerformed(ActionEvent evt) {
				// This is the same re-check as after activation: a transfer that changes the
				// verify() result flips which of buy, activation and transfer are enabled.
				RegisterToolkit.showTransferDialog(new JFrame(),
						"Panorama2Flash", Config.PRODUCT_VERSION);
				//保证动态更改是成功的
				if(RegisterToolkit.verify()==1)
				{
					actionActivation.setEnabled(false);
					actionTransfer.setEnabled(true);
					actionBuy.setEnabled(false);
				}
				else
				{
					actionActivation.setEnabled(true);
					actionTransfer.setEnabled(false);
					actionBuy.setEnabled(true);
				}
		}
	}

	class AboutAction extends AbstractAction {
		public AboutAction() {
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		}

		public void actionPerformed(ActionEvent evt) {

			// A new splash screen is built from about.gif on every click.
			JSplashScreen splashScreen=new JSplashScreen("about.gif");
			splashScreen.splash();
		}
	}
}
