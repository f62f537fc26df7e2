/*
 * Turns one image file into a PWPanorama. PanoramaSorter.readImage decodes the file and markType
 * picks a projection from its proportions. The image, that type, a placeholder thumbnail and the
 * source file are then stored on the panorama. The file-taking constructor runs the load at once.
 * With the no-argument constructor, call setPanoFile and then run, or getPWPano stays null.
 */
package com.ixnelix.panorama2flash.panorama;

import com.ixnelix.panorama2flash.Config;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * This class handles the loading of Panorama.
 */
public class PanoramaLoader
{

    private File panoFile;
    private PWPanorama pwPano;

    /**
     * Static, so one value is shared by every loader and reflects the last run that reached the
     * read: null after a read that threw nothing, the error code after one that threw.
     */
    private static String errorStr = null;

    private int panoramaType;

    public PanoramaLoader()
    {

    }

    public PanoramaLoader(File panoFile)
    {
        this.panoFile = panoFile;
        run();
    }

    public File getPanoFile()
    {
        return panoFile;
    }

    public void setPanoFile(File panoFile)
    {
        this.panoFile = panoFile;
    }

    public PWPanorama getPWPano()
    {
        return pwPano;
    }

    public static String getErrorString()
    {

        return errorStr;
    }

    public void run()
    {
        BufferedImage panorama = null;
        if (panoFile != null)
        {
            BufferedImage thumbImage = null;

            // A fresh panorama is created before reading, so if the read throws, getPWPano returns
            // this empty object rather than the one from an earlier run.
            pwPano = new PWPanorama();

            try
            {
                panorama = PanoramaSorter.readImage(panoFile);
                errorStr = null;
            } catch (Exception e)
            {
                errorStr = "#0001001";
                e.printStackTrace();
                return;
            }

            // Any code other than the three checked below is stored as cylindrical, including the
            // -1 that markType gives for a null image.
            panoramaType = PanoramaSorter.markType(panorama);
            //half-spherical
            if (panoramaType == PanoramaSorter.TYPE_PANORAMA_SPHERICAL_HALF)
            {
                pwPano.setPanoramicImage(panorama, PanoramaSorter.TYPE_PANORAMA_SPHERICAL_HALF);
            }
            //spherical
            else if (panoramaType == PanoramaSorter.TYPE_PANORAMA_SPHERICAL)
            {
                pwPano.setPanoramicImage(panorama, PanoramaSorter.TYPE_PANORAMA_SPHERICAL);
            }
            //cubic
            else if (panoramaType == PanoramaSorter.TYPE_PANORAMA_CUBIC)
            {
                pwPano.setPanoramicImage(panorama, PanoramaSorter.TYPE_PANORAMA_CUBIC);
            }
            //cylindrical
            else
            {
                pwPano.setPanoramicImage(panorama, PanoramaSorter.TYPE_PANORAMA_CYLINDRICAL);
            }

            // set dummy thumbnail
            thumbImage = new BufferedImage(Config.REAL_THUMBNAIL_WIDTH, Config.REAL_THUMBNAIL_HEIGHT, BufferedImage.TYPE_INT_RGB);
            thumbImage.getGraphics().drawImage(thumbImage, 0, 0, null);

            // The thumbnail is a TYPE_INT_RGB image of the Config thumbnail size whose pixels
            // start at zero.
            pwPano.setThumbnail(thumbImage);

            pwPano.setFile(panoFile);


        }
    }
}
