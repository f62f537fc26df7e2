/*
 * Holds the language state in static fields shared by all callers. setLanguageConfigFile must run
 * first: it loads a properties config and builds the locale list from its Bundle0, Bundle1, ...
 * keys. setLocale then reads the config's Path and FileName keys and loads the resource bundle
 * that getString reads. executeUpdateString pushes new text through a Swing component tree.
 */
package com.ixnelix.panorama2flash.register.language;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <p>Title: 多语言管理静态类</p>
 * <p>Description: 多语言处理</p>
 */

public class MultiLanguage {
	public static final String CONFIGKEY_FILENAME="FileName";
	public static final String CONFIGKEY_PATH="Path";
	public static final String CONFIGKEY_BUNDLEPREFIX="Bundle";
	public static final int STATE_RIGHT=0;
	public static final int STATE_RESNOTFOUND=1;

	public static final String ERRORKEY_LANGUAGECONFIGNOTFOUND="languageConfigNotFound";
	public static final String ERRORKEY_BUNDLENOTFOUND="bundleNotFound";

  // resource配置表
  private static PropertyResourceBundle languageConfig=null;
  // 语言列表
  private static Locale[] locales=null;
  // 当前语言
  private static Locale currentLocale=null;
  // language resource bundle
  private static ResourceBundle bundle=null;

  /**
   * Fixed English texts keyed by the ERRORKEY constants, readable through getPublicString even
   * when no bundle is loaded.
   */
  private static HashMap publicString=new HashMap();

  static{
    publicString.put(ERRORKEY_LANGUAGECONFIGNOTFOUND,"The resource config file is not found!");
    publicString.put(ERRORKEY_BUNDLENOTFOUND,"The resource bundle is not found!");
  }
  public static String getPublicString(String key)
  {
    return (String)publicString.get(key);
  }
  public static boolean setLanguageConfigFile(InputStream is)
  {
    try{
      languageConfig=new PropertyResourceBundle(is);
    }catch(Exception ex)
    {
      // When reading fails, the earlier locale list is left unchanged.
      return false;
    }
    ArrayList al=new ArrayList();
    int index=0;
    try{
        // Reads Bundle0, Bundle1, ... until a key is missing
        while(true)
        {
          // The key uses index before it is incremented, so the first pass reads Bundle0. A gap
          // ends the list: if Bundle1 is missing, only Bundle0 is kept even when Bundle2 exists.
          String language=languageConfig.getString(CONFIGKEY_BUNDLEPREFIX+index++);
          al.add(new Locale(language,""));
        }
    }catch(Exception e){
      // The loop ends only through the missing-key exception, so the list is copied here; each
      // locale has the configured language and an empty country.
      locales=new Locale[al.size()];
      for (int i = 0; i < locales.length; i++)
      {
        locales[i]=(Locale) al.get(i);
      }
    }
    return true;
  }
  public static int setLocale(Locale locale)
  {
    int value=STATE_RIGHT;
    try{
      // The locale is recorded before loading, so getLocale reports it even if loading fails. A
      // config that was never loaded also ends in the catch below and yields STATE_RESNOTFOUND.
      currentLocale=locale;
      value=setLanguageFile(languageConfig.getString(CONFIGKEY_PATH),
    	  languageConfig.getString(CONFIGKEY_FILENAME),locale);
    }catch(Exception exp){
		value=STATE_RESNOTFOUND;
		exp.printStackTrace();
    }
    return value;
  }

  public static int setLanguageFile(String relativePath,String languageFilename,Locale locale )
  {
    int value=STATE_RIGHT;

    // relativePath must not be empty, since substring(0,1) would throw. One leading and one
    // trailing separator are removed, so "/lang/" becomes "lang".
    if(relativePath.substring(0,1).equals(File.separator) || relativePath.startsWith("/"))
    	relativePath=relativePath.substring(1,relativePath.length());
    if(relativePath.substring(relativePath.length()-1).equals(File.separator) || relativePath.endsWith("/"))
    	relativePath=relativePath.substring(0,relativePath.length()-1);

    // Creates a resource bundle for the language properties.
    // Try to find a properties file with this locale name and
    // languageFilename in the filename.
    try {
      // If the bundle is missing, the previous bundle stays in use and only the return value
      // reports the failure.
      bundle = ResourceBundle.getBundle(relativePath + "." +
                                        languageFilename, locale);
    }
    catch (MissingResourceException ex) {
    	value=STATE_RESNOTFOUND;
    }
    return value;
  }

  public MultiLanguage() {
  }

  public static String getString(String key)
  {
    // Stays null when no bundle is loaded or the key is missing.
    String label=null;
    try{
      if (bundle != null)
        label = (String) bundle.getObject(key);
    }catch(MissingResourceException exp){
      exp.printStackTrace();
    }
    return label;
  }
  public static void executeUpdateString(Container container)
  {
    int size=container.getComponentCount();
    for(int i=0;i<size;i++)
    {
      Component component=container.getComponent(i);
      // A MultiLanguagable component refreshes itself and its children are not visited by this
      // walk; any other container is searched recursively.
      if(component instanceof MultiLanguagable){
        ((MultiLanguagable)component).updateString();
      }
      else if(component instanceof Container)
      {
        executeUpdateString((Container)component);
      }
    }
  }
  public static Locale getLocale()
  {
    return currentLocale;
  }
  public static Locale[] getLanguageLocales()
  {
    return locales;
  }
}
