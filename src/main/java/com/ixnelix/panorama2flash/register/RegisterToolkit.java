/*
 * Static front end for product registration, which keeps one verifier in shared static fields.
 * Call initRegisterVerifyInstance first to pick the internet engine or the dongle verifier. Then
 * call the setRegisterVerifyParameter overload for that mode, which casts the shared verifier to
 * its concrete type. After that, verify, the dongle calls, the dialogs and the auto-check flag use
 * the stored verifier, the files and the product details.
 */
package com.ixnelix.panorama2flash.register;

import com.ixnelix.panorama2flash.register.ec.ECRegisterEngine;
import com.ixnelix.panorama2flash.register.language.MultiLanguage;
import com.ixnelix.panorama2flash.register.ui.ActivationDialog;
import com.ixnelix.panorama2flash.register.ui.CheckDialog;
import com.jt.dog.protocol.Killer;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class RegisterToolkit {
	private static int verifyMode;
	private static RegisterVerify registerVerify;
	private static DogVerify dogVerify;
	private static RegisterEngine registerEngine;
	private static String serverName;
	private static String productID;
	private static Killer killer;
	private static boolean networkVersion;
	private static File regFile;
	private static File alFile;
	private static File acFile;
	private static String pubKey;
	private static String productName;
	private static String version;
	private static String shortProductName;
	/**
	 * Cached value of the auto-check setting; isAutoCheckForUpdate reloads it from acFile whenever
	 * that file exists.
	 */
	public static boolean autoCheckForUpdate = false;
	public static Locale locale;

	public static final int REGISTER_MODE_INTERNET = 0;
	public static final int REGISTER_MODE_DOG = 1;

	private RegisterToolkit() {}

	/**
	 * A look-and-feel failure is only printed and does not stop creation of the verifier.
	 */
	public static void initRegisterVerifyInstance(int verifyMode) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		// Set to null for any mode other than REGISTER_MODE_INTERNET (0) or REGISTER_MODE_DOG (1),
		// so a later verify() then throws a NullPointerException.
		registerVerify = RegisterVerify.getInstance(verifyMode);
	}

	/**
	 * Dongle overload. It needs initRegisterVerifyInstance(REGISTER_MODE_DOG) to have run first,
	 * or the cast throws a ClassCastException. It returns the status from initDogInstance.
	 */
	public static int setRegisterVerifyParameter(String serverName, String productID, Killer killer, boolean networkVersion) {
		RegisterToolkit.serverName = serverName;
		RegisterToolkit.productID = productID;
		RegisterToolkit.killer = killer;
		RegisterToolkit.networkVersion = networkVersion;
		dogVerify = (DogVerify)registerVerify;
		return dogVerify.initDogInstance(serverName, productID, killer, networkVersion);
	}
	
	/**
	 * File overload for the internet mode; it needs
	 * initRegisterVerifyInstance(REGISTER_MODE_INTERNET) first so that the cast to
	 * ECRegisterEngine holds.
	 */
	public static void setRegisterVerifyParameter(String regFile, String alFile, String pubKey, String productName, String version, String acFilePath) {
		RegisterToolkit.regFile = new File(regFile);
		RegisterToolkit.alFile = new File(alFile);
		RegisterToolkit.pubKey = pubKey;
		RegisterToolkit.productName = productName;
		RegisterToolkit.version = version;
		RegisterToolkit.acFile = new File(acFilePath);
		// The anonymous ProductInformation reads the static fields on each call, so a later
		// setProductName or setVersion changes what the engine sees.
		ProductInformation pi = new ProductInformation() {
			public String getProductName() {
				return RegisterToolkit.productName;
			}

			public String getVersion() {
				return RegisterToolkit.version;
			}

			// The activation ID comes from HardWareID.getMacAddress() each time it is asked for.
			public String getActivationID() {
				return HardWareID.getMacAddress();
			}
		};
		registerEngine = (ECRegisterEngine)registerVerify;
		registerEngine.iniEngine(RegisterToolkit.regFile, RegisterToolkit.alFile, pubKey, pi);
	}

	public static void initMLanguage(String strLocale) {
		// Loads the bundled language/lang.properties resource; when that fails, only an error
		// string is printed and the locale stays unchanged.
		if(MultiLanguage.setLanguageConfigFile(RegisterToolkit.class.getResourceAsStream("language/lang.properties"))) {
			Locale[] locales = MultiLanguage.getLanguageLocales();
			for(int i = 0; i < locales.length; i++) {
				if(strLocale != null && strLocale.equalsIgnoreCase(locales[i].toString())) {
					MultiLanguage.setLocale(locales[i]);
					setLocale(locales[i]);
					return;
				}
				else {
					// Each non-matching entry resets the language to the default, so when nothing
					// matches the default stays in effect. This overload leaves
					// RegisterToolkit.locale unchanged in that case, and with an empty locale list
					// nothing is set.
					MultiLanguage.setLocale(Locale.getDefault());
				}
			}
		} else {
			System.out.println(MultiLanguage.getPublicString(MultiLanguage.ERRORKEY_LANGUAGECONFIGNOTFOUND));
		}
	}

	public static void initMLanguage(Locale locale) {
		if(MultiLanguage.setLanguageConfigFile(RegisterToolkit.class.getResourceAsStream("language/lang.properties"))) {
			Locale[] locales = MultiLanguage.getLanguageLocales();
			for(int i = 0; i < locales.length; i++) {
				// Matching compares the toString forms without regard to case, so "en_us" matches
				// en_US.
				if(locale != null && locale.toString().equalsIgnoreCase(locales[i].toString())) {
					MultiLanguage.setLocale(locale);
					setLocale(locale);
					return;
				}
				else {
					// Unlike the String overload, a non-match here also stores the default in
					// RegisterToolkit.locale.
					MultiLanguage.setLocale(Locale.getDefault());
					setLocale(Locale.getDefault());
				}
			}                
		} else {
			System.out.println(MultiLanguage.getPublicString(MultiLanguage.ERRORKEY_LANGUAGECONFIGNOTFOUND));
		}
	}

	/**
	 * Stores the product name and version before the dialog is built, so the dialog can read them
	 * through the getters.
	 */
	public static void showRegisterDialog(Frame owner, String productName, String version) {
		setProductName(productName);
		setVersion(version);
		ActivationDialog ad;
		if(owner == null)
			ad = new ActivationDialog(ActivationDialog.CARD_ACTIVATION);
		else
			ad = new ActivationDialog(owner, MultiLanguage.getString("title.ACTIVATION"), true, ActivationDialog.CARD_ACTIVATION);
		// With a null owner, Swing centres the dialog on the screen.
		ad.setLocationRelativeTo(owner);
		ad.setVisible(true);    
	}
	
	public static void showRegisterDialog(Dialog owner, String productName, String version) {
		setProductName(productName);
		setVersion(version);
		ActivationDialog ad;
		if(owner == null)
			ad = new ActivationDialog(ActivationDialog.CARD_ACTIVATION);
		else
			ad = new ActivationDialog(owner, MultiLanguage.getString("title.ACTIVATION"), true, ActivationDialog.CARD_ACTIVATION);
		ad.setLocationRelativeTo(owner);
		ad.setVisible(true);    
	}

	/**
	 * Same as showRegisterDialog, but the dialog opens on CARD_TRANSFER_LICENSER instead of CARD_ACTIVATION.
	 */
	public static void showTransferDialog(Frame owner, String productName, String version) {
		setProductName(productName);
		setVersion(version);
		ActivationDialog ad;
		if(owner == null)
			ad = new ActivationDialog(ActivationDialog.CARD_TRANSFER_LICENSER);
		else
			ad = new ActivationDialog(owner, MultiLanguage.getString("title.ACTIVATION"), true, ActivationDialog.CARD_TRANSFER_LICENSER);
		ad.setLocationRelativeTo(owner);
		ad.setVisible(true);    
	}
	
	public static void showTransferDialog(Dialog owner, String productName, String version) {
		setProductName(productName);
		setVersion(version);
		ActivationDialog ad;
		if(owner == null)
			ad = new ActivationDialog(ActivationDialog.CARD_TRANSFER_LICENSER);
		else
			ad = new ActivationDialog(owner, MultiLanguage.getString("title.ACTIVATION"), true, ActivationDialog.CARD_TRANSFER_LICENSER);
		ad.setLocationRelativeTo(owner);
		ad.setVisible(true);    
	}

	/**
	 * Stores the short name and version for the update check and then shows the check dialog. With
	 * a null owner the dialog is built with its no-argument constructor and is not positioned.
	 */
	public static void showCheckDialog(JFrame owner, String shortProductName, String version) {
		setShortProductName(shortProductName);
		setVersion(version);
		CheckDialog cd;
		if(owner == null)
			cd = new CheckDialog();
		else {
			cd = new CheckDialog(owner, MultiLanguage.getString("title.Check"), true);
			cd.setLocationRelativeTo(owner);
		}
		cd.setVisible(true);
	}

	/**
	 * Builds the same check dialog but runs autoCheck() instead of showing it.
	 */
	public static void autoCheck(JFrame owner, String shortProductName, String version) {
		setShortProductName(shortProductName);
		setVersion(version);
		CheckDialog cd;
		if(owner == null)
			cd = new CheckDialog();
		else
			cd = new CheckDialog(owner, MultiLanguage.getString("title.Check"), true);
		cd.autoCheck();
	}
	
	/**
	 * Passes straight through to the verifier chosen by initRegisterVerifyInstance or
	 * setRegisterVerify.
	 */
	public static int verify() {
		return registerVerify.verify();
	}

	/**
	 * This call and the put, get and logout calls below need the dongle overload of
	 * setRegisterVerifyParameter to have run, since dogVerify is set only there.
	 */
	public static int login(String account, String password) {
		return dogVerify.login(account, password);
	}

	public static int logout() {
		return dogVerify.logout();
	}

	public static int put(Object key, Object data) {
		return dogVerify.put(key, data);
	}

	public static int put(String key, String data) {
		return dogVerify.put(key, data);
	}

	public static String get(String key) {
		// The stored value must be a String or this cast throws; a failed lookup returns null.
		return (String)dogVerify.get(key);
	}

	/**
	 * Replaces the verifier that verify() uses, but does not update dogVerify or registerEngine.
	 */
	public static void setRegisterVerify(RegisterVerify registerVerify) {
		RegisterToolkit.registerVerify = registerVerify;
	}

	public static RegisterEngine getRegisterEngine() {
		return registerEngine;
	}
	
	private static void setProductName(String productName) {
		RegisterToolkit.productName = productName;
	}

	public static String getProductName() {
		return productName;
	}

	private static void setVersion(String version) {
		RegisterToolkit.version = version;
	}

	public static String getVersion() {
		return version;
	}
	private static void setShortProductName(String shortProductName) {
		RegisterToolkit.shortProductName = shortProductName;
	}

	public static String getShortProductName() {
		return shortProductName;
	}

	/**
	 * Needs acFile from the file overload of setRegisterVerifyParameter, and that path must have a
	 * parent directory. The missing parent directories are created first so that the
	 * FileOutputStream can open the file.
	 */
	public static void setAutoCheckForUpdate(boolean autoCheckForUpdate) {
		RegisterToolkit.autoCheckForUpdate = autoCheckForUpdate;
		File dirs = new File(acFile.getParent());
		if(!dirs.exists()) {
			boolean suc = dirs.mkdirs();
			if(!suc)
				System.out.println("RegisterToolkit.setAutoCheckForUpdate : Create dirs error!");
			else
				System.out.println("RegisterToolkit.setAutoCheckForUpdate : Create dirs : " + dirs.getAbsolutePath());
		}
		try {
			// Overwrites acFile with one boolean byte, which isAutoCheckForUpdate reads back with
			// readBoolean.
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(acFile)));
			out.writeBoolean(autoCheckForUpdate);
			out.close();
		} catch (FileNotFoundException ex1) {
			System.out.println("read checkFile error!");
			ex1.printStackTrace();
		} catch (IOException ex1) {
			System.out.println("read checkFile error!");
			ex1.printStackTrace();
		}
	}

	public static boolean isAutoCheckForUpdate() {
		// When the file is missing or cannot be read, the cached field is returned as it stands.
		if(acFile.exists()) {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(acFile)));
				autoCheckForUpdate = in.readBoolean();
				in.close();
			} catch (FileNotFoundException ex1) {
				System.out.println("read checkFile error!");
				ex1.printStackTrace();
			} catch (IOException ex1) {
				System.out.println("read checkFile error!");
				ex1.printStackTrace();
			}
		}
		return autoCheckForUpdate;
	}

	private static void setLocale(Locale locale) {
		RegisterToolkit.locale = locale;
	}
}
