/*
 * Serializable holder for three independent File arrays, each with a plain getter and setter and
 * no checks.
 */
package com.ixnelix.panorama2flash.properties;

import java.io.File;
import java.io.Serializable;

/**
 * This class stores the information about the settings to publish a Flash.
 */
public class FlashParameters implements Serializable
{

    private File[] panoFiles = null;
    private File selectedFiles[];
    private File[] selectedFolder;

    /**
     * The array reference is kept as given, not copied, so later changes to the caller's array
     * show through the getter; all three arrays start null.
     */
    public void setPanoFiles(File[] panoFiles)
    {
        this.panoFiles = panoFiles;

    }

    public File[] getPanoFiles()
    {
        return panoFiles;
    }

    public File[] getSelectedFiles()
    {
        return selectedFiles;
    }

    public void setSelectedFiles(File[] selectedFiles)
    {
        this.selectedFiles = selectedFiles;
    }

    public File[] getSelectedFolder()
    {
        return selectedFolder;
    }

    public void setSelectedFolder(File[] selectedFolder)
    {
        this.selectedFolder = selectedFolder;
    }
}
