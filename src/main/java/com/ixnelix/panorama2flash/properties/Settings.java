/*
 * Holds application-wide settings as static fields, so every caller shares one copy and no
 * instance is needed. getSettingsMap and fromSettingsMap move a subset of them into and out of a
 * HashMap keyed by field name. A map produced by the first can be handed to the second to restore
 * those values. Fields outside that map, such as mode, selection mode, destination folders,
 * publish names, the default and en locales and the flash parameters, are not carried by it.
 */
package com.ixnelix.panorama2flash.properties;

import com.ixnelix.panorama2flash.util.ImageFileFilter;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * This class stores locale and default settings, which can be access globally within this application.
 */
public class Settings
{
    /**
     * This boolean is separate from the int mode argument that indexes the destination folders
     * below.
     */
    private static boolean mode = false;

    public static void setMode(boolean mode)
    {
        Settings.mode = mode;
    }

    public static boolean getMode()
    {
        return mode;
    }

    /**
     * locale, en and defaultLocale all start null, so their getters return null until the matching
     * setter runs.
     */
    private static Locale locale = null;
    private static Locale en = null;

    public static Locale getLocale()
    {
        return locale;
    }

    public static void setLocale(Locale locale)
    {
        Settings.locale = locale;
    }

    private static Locale defaultLocale = null;

    public static Locale getDefaultLocale()
    {
        return defaultLocale;
    }

    public static void setDefaultLocale(Locale defaultLocale)
    {
        Settings.defaultLocale = defaultLocale;
    }

    public static void setEn(Locale en)
    {
        Settings.en = en;
    }

    public static Locale getEn()
    {
        return en;
    }

    /**
     * Three slots, so the mode index must be 0, 1 or 2, or an ArrayIndexOutOfBoundsException is
     * thrown; a slot never set reads back as null.
     */
    private static File[] destFold = new File[3];

    public static void setDestinationFold(File destinationFold, int mode)
    {
        destFold[mode] = destinationFold;
    }

    public static File getDestinationFold(int mode)
    {
        return destFold[mode];
    }

    private static boolean fileMode = true;

    public static void setSelectMode(boolean fileMode)
    {
        Settings.fileMode = fileMode;
    }

    public static boolean getSelectMode()
    {
        return fileMode;
    }

    /**
     * These defaults hold until a setter or fromSettingsMap replaces them; all seven are written
     * into and read back from the settings map.
     */
    private static int x = 10;
    private static int y = 10;
    private static Color bgColor = Color.BLUE;
    private static Color barColor = Color.CYAN;
    private static int transp1 = 255;
    private static int transp2 = 255;
    private static boolean isLoadingBarShow = true;

    public static void setLoadingBarShow(boolean isShow)
    {
        Settings.isLoadingBarShow = isShow;
    }

    public static boolean isLoadingBarShow()
    {
        return isLoadingBarShow;
    }

    public static void setX(int x)
    {
        Settings.x = x;
    }

    public static int getX()
    {
        return x;
    }

    public static void setY(int y)
    {
        Settings.y = y;
    }

    public static int getY()
    {
        return y;
    }

    public static void setBgColor(Color bgColor)
    {
        Settings.bgColor = bgColor;
    }

    public static Color getBgColor()
    {
        return bgColor;
    }

    public static void setBarColor(Color barColor)
    {
        Settings.barColor = barColor;
    }

    public static Color getBarColor()
    {
        return barColor;
    }

    public static void setTransp1(int transp1)
    {
        Settings.transp1 = transp1;
    }

    public static int getTransp1()
    {
        return transp1;
    }

    public static void setTransp2(int transp2)
    {
        Settings.transp2 = transp2;
    }

    public static int getTransp2()
    {
        return transp2;
    }

    private static File importFilePath;
    private static File importFolderPath;
    /**
     * Declared as FileFilter rather than ImageFileFilter, which is why fromSettingsMap casts this
     * entry to FileFilter but casts the ceiling and floor format to ImageFileFilter.
     */
    private static FileFilter importPanoramicFormatFilter = ImageFileFilter.FILTER_JPEG;
    private static boolean importPanoramicPreview = false;

    public static File getImportFilePath()
    {
        return importFilePath;
    }

    public static void setImportFilePath(File path)
    {
        Settings.importFilePath = path;
    }

    public static File getImportFolderPath()
    {
        return importFolderPath;
    }

    public static void setImportFolderPath(File path)
    {
        Settings.importFolderPath = path;
    }

    public static FileFilter getImportPanoramicFormatFilter()
    {
        return importPanoramicFormatFilter;
    }

    public static void setImportPanoramicFormatFilter(FileFilter filter)
    {
        Settings.importPanoramicFormatFilter = filter;
    }

    public static boolean isImportPanoramicPreview()
    {
        return importPanoramicPreview;
    }

    public static void setImportPanoramicPreview(boolean previewable)
    {
        Settings.importPanoramicPreview = previewable;
    }

    private static double ceilingScale = 1.0;
    private static double floorScale = 1.0;
    private static File ceilingFile;
    private static File floorFile;
    private static int ceilingAngle = 30;
    private static int floorAngle = 30;
    private static File ceilingFloorPath = null;
    private static ImageFileFilter ceilingFloorFormat = ImageFileFilter.FILTER_GIF;
    private static boolean ceilingFloorPreview = false;

    public static void setCeilingScale(double scale)
    {
        Settings.ceilingScale = scale;
    }

    public static double getCeilingScale()
    {
        return ceilingScale;
    }

    public static void setFloorScale(double scale)
    {
        Settings.floorScale = scale;
    }

    public static double getFloorScale()
    {
        return floorScale;
    }

    public static File getCeilingFile()
    {
        return ceilingFile;
    }

    public static File getFloorFile()
    {
        return floorFile;
    }

    public static int getCeilingAngle()
    {
        return ceilingAngle;
    }

    public static int getFloorAngle()
    {
        return floorAngle;
    }

    public static File getCeilingFloorPath()
    {
        return ceilingFloorPath;
    }

    public static ImageFileFilter getCeilingFloorFormat()
    {
        return ceilingFloorFormat;
    }

    public static boolean isCeilingFloorPreview()
    {
        return ceilingFloorPreview;
    }

    public static void setCeilingFile(File file)
    {
        Settings.ceilingFile = file;
    }

    public static void setFloorFile(File file)
    {
        Settings.floorFile = file;
    }

    public static void setCeilingAngle(int angle)
    {
        Settings.ceilingAngle = angle;
    }

    public static void setFloorAngle(int angle)
    {
        Settings.floorAngle = angle;
    }

    public static void setCeilingFloorPath(File path)
    {
        Settings.ceilingFloorPath = path;
    }

    public static void setCeilingFloorFormat(ImageFileFilter format)
    {
        Settings.ceilingFloorFormat = format;
    }

    public static void setCeilingFloorPreview(boolean preview)
    {
        Settings.ceilingFloorPreview = preview;
    }

    private static Vector<String> publishName = null;

    public static void setPublishName(Vector<String> publishName)
    {
        Settings.publishName = publishName;
    }

    /**
     * setPublishName must run first: with no vector stored this throws NullPointerException, and
     * an index outside the vector throws ArrayIndexOutOfBoundsException.
     */
    public static String getPublishName(int value)
    {
        return Settings.publishName.elementAt(value);
    }

    /**
     * Both objects are created when the class loads, so their getters return non-null until a
     * setter or fromSettingsMap stores null.
     */
    private static VRParameters vrParam = new VRParameters();
    private static FlashParameters flashParam = new FlashParameters();

    public static VRParameters getVRParameters()
    {
        return vrParam;
    }

    public static FlashParameters getFlashParameters()
    {
        return flashParam;
    }

    public static void setVRParameters(VRParameters vrParam)
    {
        Settings.vrParam = vrParam;
    }

    public static void setFlashParameters(FlashParameters flashParam)
    {
        Settings.flashParam = flashParam;
    }

    /**
     * Raw HashMap shared by both conversion methods; getSettingsMap returns this object itself and
     * fromSettingsMap replaces it.
     */
    private static HashMap settingsMap = new HashMap();

    /**
     * Overwrites each listed key with the current field value and returns the shared map, not a
     * copy, so a later call changes a map a caller already holds. Primitives are autoboxed to
     * Boolean, Integer or Double. Keys put by other code stay in the map.
     */
    public static HashMap getSettingsMap()
    {
        settingsMap.put("locale", locale);
        settingsMap.put("importPanoramicFormatFilter", importPanoramicFormatFilter);
        settingsMap.put("importPanoramicPreview", importPanoramicPreview);
        settingsMap.put("importFilePath", importFilePath);
        settingsMap.put("importFolderPath", importFolderPath);
        settingsMap.put("ceilingFile", ceilingFile);
        settingsMap.put("floorFile", floorFile);
        settingsMap.put("ceilingAngle", ceilingAngle);
        settingsMap.put("floorAngle", floorAngle);
        settingsMap.put("floorScale", floorScale);
        settingsMap.put("ceilingScale", ceilingScale);
        settingsMap.put("ceilingFloorPath", ceilingFloorPath);
        settingsMap.put("ceilingFloorFormat", ceilingFloorFormat);
        settingsMap.put("ceilingFloorPreview", ceilingFloorPreview);

        settingsMap.put("x", x);
        settingsMap.put("y", y);
        settingsMap.put("bgColor", bgColor);
        settingsMap.put("barColor", barColor);
        settingsMap.put("transp1", transp1);
        settingsMap.put("transp2", transp2);
        settingsMap.put("isLoadingBarShow", isLoadingBarShow);

        // The map holds the same VRParameters object as the field, so changes made to that object
        // later are visible through the map.
        settingsMap.put("VRParameters", vrParam);

        return settingsMap;
    }

    /**
     * Adopts the given map as the shared one, so the next getSettingsMap writes into the caller's
     * map. Fields are assigned one at a time. A missing Boolean or Number entry throws
     * NullPointerException on unboxing, and a wrong type throws ClassCastException. Either way,
     * the fields assigned before it have already changed. Object entries such as locale, files and
     * colours may be absent and simply become null.
     */
    public static void fromSettingsMap(HashMap settingsMap)
    {
        Settings.settingsMap = settingsMap;
        Settings.locale = (Locale) Settings.settingsMap.get("locale");
        Settings.importPanoramicFormatFilter = (FileFilter) Settings.settingsMap.get("importPanoramicFormatFilter");
        Settings.importPanoramicPreview = ((Boolean) Settings.settingsMap.get("importPanoramicPreview")).booleanValue();
        Settings.importFilePath = (File) Settings.settingsMap.get("importFilePath");
        Settings.importFolderPath = (File) Settings.settingsMap.get("importFolderPath");
        Settings.ceilingFile = (File) Settings.settingsMap.get("ceilingFile");
        Settings.floorFile = (File) Settings.settingsMap.get("floorFile");
        // Reading through Number accepts any numeric box: an Integer 30 or a Double 30.0 both give
        // an angle of 30, and a Double 30.7 is truncated to 30.
        Settings.ceilingAngle = ((Number) Settings.settingsMap.get("ceilingAngle")).intValue();
        Settings.floorAngle = ((Number) Settings.settingsMap.get("floorAngle")).intValue();
        Settings.ceilingScale = ((Number) Settings.settingsMap.get("ceilingScale")).doubleValue();
        Settings.floorScale = ((Number) Settings.settingsMap.get("floorScale")).doubleValue();
        Settings.ceilingFloorPath = (File) Settings.settingsMap.get("ceilingFloorPath");
        Settings.ceilingFloorFormat = (ImageFileFilter) Settings.settingsMap.get("ceilingFloorFormat");
        Settings.ceilingFloorPreview = ((Boolean) Settings.settingsMap.get("ceilingFloorPreview")).booleanValue();
        Settings.x = ((Number) Settings.settingsMap.get("x")).intValue();
        Settings.y = ((Number) Settings.settingsMap.get("y")).intValue();
        Settings.transp1 = ((Number) Settings.settingsMap.get("transp1")).intValue();
        Settings.transp2 = ((Number) Settings.settingsMap.get("transp2")).intValue();
        Settings.isLoadingBarShow = ((Boolean) Settings.settingsMap.get("isLoadingBarShow")).booleanValue();
        Settings.bgColor = (Color) Settings.settingsMap.get("bgColor");
        Settings.barColor = (Color) Settings.settingsMap.get("barColor");
        // Replaces the shared VRParameters with the map's object, or with null if the key is
        // absent.
        Settings.vrParam = (VRParameters) Settings.settingsMap.get("VRParameters");
    }
}
