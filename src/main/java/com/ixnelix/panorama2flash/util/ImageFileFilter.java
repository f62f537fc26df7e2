/*
 * Decides which files an image chooser or directory listing shows by matching each file's
 * lower-cased suffix against a set of allowed suffixes, and builds the label shown for that set.
 * Constructors fill the suffix table through addSuffix and the label through setDescription. Both
 * clear the cached label, so getDescription rebuilds it on its next call. Directories always pass
 * accept, so a chooser can still be browsed. equals compares two filters by their suffix sets
 * alone.
 */
package com.ixnelix.panorama2flash.util;

import com.ixnelix.panorama2flash.language.MultiLanguage;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * Both FileFilter types are satisfied by the one accept(File), so an instance can go to a Swing
 * file chooser or to File.listFiles.
 */
public class ImageFileFilter extends FileFilter implements java.io.FileFilter, Serializable {

    /**
     * The grouped filters fetch their label from MultiLanguage once, when this class is
     * initialised; with a label set and the extension-list flag false, getDescription returns that
     * label unchanged.
     */
    public static final ImageFileFilter FILTER_ALLIMAGE = new ImageFileFilter(new String[]{"raw", "jpeg", "jpg", "gif", "tiff", "tif", "bmp", "png", "tga"},
            MultiLanguage.getString("chooser.fileFilter.allImageFormat"));
    public static final ImageFileFilter FILTER_ALLIMAGE_WITHOUT_GIF = new ImageFileFilter(new String[]{"raw", "jpeg", "jpg", "tiff", "tif", "bmp", "png", "tga"},
            MultiLanguage.getString("chooser.fileFilter.allImageFormat"));
    public static final ImageFileFilter FILTER_CEILING_FLOOR_IMAGE = new ImageFileFilter(new String[]{"jpeg", "jpg", "png", "tga", "tiff", "tif", "bmp"},
            MultiLanguage.getString("chooser.fileFilter.allImageFormat"));
    public static final ImageFileFilter FILTER_LOADING_IMAGE = new ImageFileFilter(new String[]{"jpeg", "jpg", "bmp", "png", "tga", "gif"},
            MultiLanguage.getString("chooser.fileFilter.allImageFormat"));

    public static final ImageFileFilter FILTER_OPENEXR = new ImageFileFilter("exr", "OpenEXR (*. exr)");
    public static final ImageFileFilter FILTER_RADIANCE = new ImageFileFilter(new String[]{"hdr"}, "Radiance RGBE (*. hdr)");
    public static final ImageFileFilter FILTER_TIFF = new ImageFileFilter(new String[]{"tiff", "tif"}, "Tiff Image Format (*.tiff; *.tif)");
    public static final ImageFileFilter FILTER_JPEG = new ImageFileFilter(new String[]{"jpeg", "jpg"}, "JPEG Image Format (*.jpeg; *.jpg)");
    public static final ImageFileFilter FILTER_PNG = new ImageFileFilter("png", "Portable Network Graphics (*.png)");
    public static final ImageFileFilter FILTER_TGA = new ImageFileFilter("tga", "Targa Files (*.tga)");
    public static final ImageFileFilter FILTER_BMP = new ImageFileFilter(new String[]{"bmp"}, "Windows Bitmap (*.bmp)");
    public static final ImageFileFilter FILTER_PSD = new ImageFileFilter("psd", "Photoshop (*.psd)");
    public static final ImageFileFilter FILTER_GIF = new ImageFileFilter("gif", "Gif Image Format (*.gif)");
    public static final ImageFileFilter FILTER_PICT = new ImageFileFilter(new String[]{"pict", "pct"}, "Pict Image Format(*.pict;*.pct)");
    public static final ImageFileFilter FILTER_RAW = new ImageFileFilter(new String[]{"cr2", "crw", "dng", "nef"}, "Camera Raw (*.NEF; *.CRW; *.dng)");
    /**
     * Keys are lower-case suffixes without a dot; each value is this filter itself, so only
     * whether a key is present matters.
     */
    public Hashtable filters = null;
    private String description = null;
    private String fullDescription = null;
    private boolean useExtensionsInDescription = false;

    public ImageFileFilter() {
        this.filters = new Hashtable();
    }

    public ImageFileFilter(String extension) {
        this(extension, null);
    }

    public ImageFileFilter(String extension, String description) {
        this();
        // A null suffix leaves the table empty, so such a filter accepts only directories.
        if (extension != null) {
            addSuffix(extension);
        }
        if (description != null) {
            setDescription(description);
        }
    }

    public ImageFileFilter(String[] filters) {
        this(filters, null);
    }

    public ImageFileFilter(String[] filters, String description) {
        this();
        // A null array throws NullPointerException here; a null description just leaves the label
        // unset.
        for (int i = 0; i < filters.length; i++) {
            addSuffix(filters[i]);
        }
        if (description != null) {
            setDescription(description);
        }
    }

    public boolean accept(File f) {
        if (f != null) {
            if (f.isDirectory()) {
                return true;
            }
            // Lower-casing here and in addSuffix makes matching case-insensitive, so photo.JPG
            // passes a filter built with "jpg".
            String extension = Utility.getFileSuffix(f).toLowerCase();
            // An empty suffix is rejected before lookup, so a file without one never passes.
            if (!extension.equals("") && filters.get(extension) != null) {
                return true;
            }
        }
        return false;
    }

    // 手动添加后缀
    public void addSuffix(String extension) {
        if (filters == null) {
            filters = new Hashtable(5);
        }
        // Adding the same suffix twice only overwrites its entry, so the set holds no duplicates.
        filters.put(extension.toLowerCase(), this);
        fullDescription = null;
    }

    public String getDescription() {
        if (fullDescription == null) {
            // The suffix list is appended when there is no label or the flag asks for it; e.g.
            // label "Photo" with png and jpg gives "Photo (.png, jpg)" or "Photo (.jpg, png)",
            // since Hashtable key order is not insertion order, and only the first suffix gets a
            // dot.
            if (description == null || isExtensionListInDescription()) {
                fullDescription = (description == null) ? "(" : (description + " (");
                // build the description from the extension list
                Enumeration extensions = filters.keys();
                if (extensions != null) {
                    fullDescription += ("." + (String) extensions.nextElement());
                    while (extensions.hasMoreElements()) {
                        fullDescription += (", " + (String) extensions.nextElement());
                    }
                }
                fullDescription += ")";
            } else {
                fullDescription = description;
            }
        }
        return fullDescription;
    }

    public boolean equals(ImageFileFilter f) {
        // Labels play no part: equal sizes plus every key of f present here means the two suffix
        // sets are the same.
        if (filters.size() != f.filters.size()) {
            return false;
        }
        Enumeration keys = f.filters.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (!filters.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    public void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }

    public void setExtensionListInDescription(boolean b) {
        useExtensionsInDescription = b;
        fullDescription = null;
    }

    public boolean isExtensionListInDescription() {
        return useExtensionsInDescription;
    }

    public String getFirstExtension() {
        // Returns whichever key the Hashtable enumerates first, which need not be the first suffix
        // added, or null for an empty table.
        Enumeration extEnum = filters.keys();
        if (extEnum.hasMoreElements()) {
            return (String) extEnum.nextElement();
        }
        return null;
    }
}
