/*
 * Keeps the language state in static fields: a configuration bundle listing the available
 * languages, and a resource bundle of translated strings. setLanguageConfigFile must succeed
 * first, since setLocale reads the Path and FileName entries from that configuration to locate the
 * bundle, and getString reads only the bundle that setLocale loaded. executeUpdateString then
 * pushes the new strings into a component tree.
 */
package com.ixnelix.panorama2flash.language;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class MultiLanguage {

	/** 相对于类的相对路径 */
	public static final String CONFIGKEY_PATH = "Path";
	/**
	 * 资源包名称(资源包在CONFIGKEY_PATH地址下，命名方式为：CONFIGKEY_FILENAME+语言包编码)
	 */
	public static final String CONFIGKEY_FILENAME = "FileName";
	/** 语言包设置项前缀，编号从0开始 */
	public static final String CONFIGKEY_BUNDLE_PREFIX = "Bundle";

	/** 资源包正确 */
	public static final int STATE_RIGHT = 0;
	/** 资源包找不到 */
	public static final int STATE_RESNOTFOUND = 1;

	/** 语言包配置项未找到 */
	public static final String ERRORKEY_LANGUAGECONFIGNOTFOUND = "languageConfigNotFound";

	public static final String ERRORKEY_BUNDLENOTFOUND = "bundleNotFound";

	private static PropertyResourceBundle languageConfig = null;

	private static Locale[] localeArray = null;

	private static Locale currentLocale = null;

	private static ResourceBundle bundle = null;

	/**
	 * <p>
	 * 设定语言包设置文件<br>
	 * 该文件默认命名为lang.properties
	 * </p>
	 * 
	 * @param inputStream
	 *            输入流
	 */
	public static boolean setLanguageConfigFile(InputStream inputStream) {
		boolean b = true;
		if (inputStream != null) {
			// 得到资源包参数
			// 打开资源包文件的配置
			try {
				languageConfig = new PropertyResourceBundle(inputStream);
			} catch (Exception ex) {
				// On a load failure, localeArray keeps its earlier value and false is returned.
				b = false;
			}
			// 得到正常打开配置资源包文件
			if (b) {
				// 得到语言配置数
				ArrayList list = new ArrayList();

				try {
					// Reads Bundle0, Bundle1 and so on until a key is missing and getString
					// throws, so a gap ends the list. Bundle0=zh and Bundle1=en with no Bundle2
					// give two language-only Locales.
					int index = 0;
					String language;
					while (true) {
						language = languageConfig.getString(CONFIGKEY_BUNDLE_PREFIX + (index++));
						list.add(new Locale(language, ""));
					}
				} catch (Exception ex) {
					// 找不到下一个设置项时结束
				}
				localeArray = new Locale[list.size()];
				// 将语言包参数从列表放到数组里面
				for (int i = 0; i < localeArray.length; i++) {
					localeArray[i] = (Locale) list.get(i);
				}
			}
		} else {
			b = false;
		}

		return b;
	}

	/**
	 * 
	 * <p>
	 * 得到所有语言包的Locale类型，实际上，该数组可以直接作为下拉列表的元素
	 * </p>
	 * 
	 * @return 语言包的Locale数组
	 */
	public static Locale[] getLocales() {
		return localeArray;
	}

	/**
	 * <p>
	 * 设定语言包
	 * </p>
	 * 
	 * @param locale
	 *            语言包类型
	 * @return 错误代码 <code>STATE_RESNOTFOUND</code>
	 */
	public static int setLocale(Locale locale) {
		try {
			// The locale is recorded even when loading fails. A missing Path or FileName entry, or
			// no configuration at all, lands in the catch and reports STATE_RESNOTFOUND.
			currentLocale = locale;
			return setLanguageFile(languageConfig.getString(CONFIGKEY_PATH),
					languageConfig.getString(CONFIGKEY_FILENAME), locale);
		} catch (Exception ex) {
			// 配置语言包文件有错
			ex.printStackTrace();
			return STATE_RESNOTFOUND;
		}
	}

	/**
	 * <p>
	 * 设置语言包文件
	 * </p>
	 * 
	 * @param relativePath
	 *            相对路径
	 * @param languageFilename
	 *            文件名，如果语言包文件名为lang_zh_CN.properties;则filename=lang;
	 * @param locale
	 *            语言包参数
	 * @return 错误代码 <code>STATE_RESNOTFOUND</code>
	 */
	private static int setLanguageFile(String relativePath, String languageFilename, Locale locale) {
		int value = STATE_RIGHT;
		// 检测相对路径是否合法
		if (relativePath.substring(0, 1).equals(File.separator)) {
			relativePath = relativePath.substring(1, relativePath.length());
		}
		if (relativePath.substring(relativePath.length() - 1).equals(File.separator)) {
			relativePath = relativePath.substring(0, relativePath.length() - 1);
		}

		// On failure, the previous bundle stays active.
		try {
			// 设置包参数
			bundle = ResourceBundle.getBundle(relativePath + "." + languageFilename, locale);
		} catch (MissingResourceException ex) {
			// 资源包找不到
			value = STATE_RESNOTFOUND;
		}
		return value;
	}

	/**
	 * <p>
	 * 得到正常运行信息串
	 * </p>
	 * 
	 * @param key
	 *            关键字
	 * @return 相应语言包的字符串
	 */
	public static String getString(String key) {
		// Returns null when no bundle is loaded or the key is missing; in the missing-key case it
		// prints the stack trace first.
		String label = null;
		try {
			if (bundle != null) {
				label = (String) bundle.getObject(key);
			}
		} catch (MissingResourceException ex) {
			ex.printStackTrace();
		}
		return label;
	}

	/**
	 * 
	 * <p>
	 * 遍历容器中的控件，如果控件实现了MultiLanguagable接口，则更新相应的语言包字符串，
	 * 否则若控件是容器则递归处理
	 * </p>
	 */
	public static void executeUpdateString(Container container) {
		if (container == null) {
			return;
		}
		int size = container.getComponentCount();
		for (int i = 0; i < size; i++) {
			Component component = container.getComponent(i);
			// Components implementing MultiLanguagable are not descended into, so they must
			// refresh their own children. The container passed in is never updated itself.
			if (component instanceof MultiLanguagable) {
				((MultiLanguagable) component).updateString();
			} else if (component instanceof Container) {
				executeUpdateString((Container) component);
			}
		}
	}

}
