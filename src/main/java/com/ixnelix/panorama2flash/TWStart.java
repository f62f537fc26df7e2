/*
 * Starts the application: applies the system look and feel, runs Config.init, restores saved
 * settings from the serialized settings file, selects the language bundle, then shows the main
 * window. The order matters because loading settings needs the path that Config.init sets, and the
 * language step reads the locale those settings restored.
 */
package com.ixnelix.panorama2flash;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.ui.MainFrame;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TWStart {
	public TWStart(String[] args) {
		// 设置LOOK AND FEEL
		try {
			// This runs before Config.init redirects output, so any stack trace here goes to the
			// original console.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		// 初始化文件路径
		Config.init();
		// 系统设置初始化
		loadingSettings();
		// 初始化语言包
		initLanguage();
		MainFrame mainFrame = new MainFrame(args);
		mainFrame.setVisible(true);
	}

	private void initLanguage() {
		// 加载语言包设置文件,语言包设置文件以InputStream输入
		boolean b = MultiLanguage
				.setLanguageConfigFile(getClass().getResourceAsStream("/com/ixnelix/panorama2flash/language/lang.properties"));

		Locale[] locales = MultiLanguage.getLocales();
		System.out.println("current local==" + Settings.getLocale());
		if (b) {
			// 设置语言
			int state = MultiLanguage.setLocale(Settings.getLocale() == null ? locales[0] : Settings.getLocale());

			if (state == MultiLanguage.STATE_RESNOTFOUND) {
				JOptionPane.showMessageDialog(null, "#0002008 " + "The resource bundle is not found!",
						MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(null, "#0002009 " + MultiLanguage.getString("dialog.info.0002009"),
					MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	
	private void loadingSettings() {
		// The else branch covers only a null path, which happens if Config.init has not run. A
		// path that does not exist is skipped without output.
		if (Config.PATH_SETTINGS != null) {
			if (Config.PATH_SETTINGS.exists() && Config.PATH_SETTINGS.isFile()) {
				HashMap<String, Object> settingsMap = null;
				try {
					// The file holds one serialized HashMap of setting names to values. If reading
					// fails, the map stays null and Settings is left untouched.
					ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(
							Config.PATH_SETTINGS)));
					settingsMap = (HashMap<String, Object>) ois.readObject();
					ois.close();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (settingsMap != null) {
					Settings.fromSettingsMap(settingsMap);
					System.out.println("settings map==" + settingsMap.get("locale"));
				}
			}
		} else {
			System.out.println("settings.dat not found");
		}
	}

	public static void main(String[] args) {
		new TWStart(args);
	}

}
