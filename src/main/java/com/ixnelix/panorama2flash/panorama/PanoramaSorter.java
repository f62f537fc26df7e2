/*
 * Decodes an image file into a BufferedImage, choosing the decoder by file suffix, and classifies
 * a decoded image's projection from its width-to-height ratio. TIFF files go to the 16-bit TiffIO
 * reader. Other files try ImageIO first, and fall back to Jimi when ImageIO yields null or throws.
 * The TYPE_ constants are the codes markType returns, which PanoramaLoader passes on to the
 * panorama.
 */
package com.ixnelix.panorama2flash.panorama;

import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.TiffIO;
import com.ixnelix.panorama2flash.util.Utility;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.JimiReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

/**
 * This class is to tell if the panorama is spherical, cubic, or cylindrical.
 */
public class PanoramaSorter
{
    /**
     * These are the codes markType returns; for a null image it returns -1, which equals none of
     * them.
     */
    public static final int TYPE_PANORAMA_SPHERICAL_HALF = 0;
    public static final int TYPE_PANORAMA_SPHERICAL = 1;
    public static final int TYPE_PANORAMA_CUBIC = 2;
    public static final int TYPE_PANORAMA_CYLINDRICAL = 3;

    public static void main(String args[])
    {

    }

    public static int markType(BufferedImage image)
    {
        int type = -1;

        if (image != null)
        {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratio = (float) width / height;

            // The ratio is a float compared exactly: 4000x2000 gives 2.0 and is spherical, but
            // 4001x2000 is not. A square image counts as cylindrical. The cubic test takes a
            // horizontal or vertical strip of six squares and, with integer division, allows a
            // small excess: 6005x1000 gives quotient 6, remainder 5 and is cubic, while 6006x1000
            // leaves remainder 6 and falls to cylindrical.
            if (ratio == 1)
            {
                type = TYPE_PANORAMA_CYLINDRICAL;
            } else if (ratio == 2f)
            {
                type = TYPE_PANORAMA_SPHERICAL;
            } else if (ratio == 6 || 1 / ratio == 6 ||
                    (width / height == 6 && width % height < 6) || (height / width == 6 && height % width < 6))
            {
                type = TYPE_PANORAMA_CUBIC;
            } else
            {
                type = TYPE_PANORAMA_CYLINDRICAL;
            }
            return type;
        }
        return type;
    }

    public static BufferedImage readImage(File imageFile)
    {
        BufferedImage myImage = null;

        String suffix = Utility.getFileSuffix(imageFile);
        // The suffix test ignores case, so "TIF" and "Tiff" match; TIFF files get no fallback
        // decoder, so a failed TIFF read returns null.
        if (suffix.equalsIgnoreCase("tif") || suffix.equalsIgnoreCase("tiff"))
        {
            myImage = tiffReader(imageFile.getAbsolutePath());
            if (myImage != null)
                System.out.println("tif image type=" + myImage.getType());
            return myImage;
        } else
        {
            try
            {
                myImage = imageIOReader(imageFile);
            } catch (FileNotFoundException e)
            {
                System.out.println("PanoramaSorter:file not found exception");
                myImage = null;
                e.printStackTrace();
            } catch (IOException e)
            {
                System.out.println("io exception!");
                myImage = null;
                e.printStackTrace();
            } catch (Exception e)
            {
                // Any other exception is dropped without output, leaving null so that Jimi is
                // tried next.
                myImage = null;
            }

            // Reached both when ImageIO threw and when it found no reader for the data, since both
            // leave null; a JimiException here is printed and null is returned.
            if (myImage == null)
            {
                try
                {
                    myImage = jimiReader(imageFile);
                } catch (JimiException e)
                {
                    System.out.println("Jimi reading Image failed!");
                }
            }
            return myImage;
        }
    }

    /**
     * Uses only the first reader ImageIO offers for the stream and decodes image 0. The
     * TYPE_INT_RGB destination makes the reader convert pixels into 8-bit RGB without alpha,
     * whatever the file stores. The reader is disposed and the stream closed in finally blocks,
     * even when decoding throws.
     */
    private static BufferedImage imageIOReader(File imageFile) throws FileNotFoundException, IOException
    {
        BufferedImage returnImage = null;

        FileImageInputStream imageInputStream = new FileImageInputStream(imageFile);
        try {
        Iterator iterator = ImageIO.getImageReaders(imageInputStream);

        // reader is found
        if (iterator.hasNext())
        {
            ImageReader reader = (ImageReader) iterator.next();
            try {
            reader.setInput(imageInputStream);
            ImageReadParam readParam = reader.getDefaultReadParam();

            returnImage = new BufferedImage(reader.getWidth(0), reader.getHeight(0),
                    BufferedImage.TYPE_INT_RGB);

            readParam.setDestination(returnImage);

            returnImage = reader.read(0, readParam);
            } finally {
                reader.dispose();
            }
        } else
        {
            returnImage = null;
        }
        } finally {
            imageInputStream.close();
        }

        return returnImage;
    }

    private static BufferedImage jimiReader(File imageFile) throws JimiException
    {
        BufferedImage bufferedImage = null;

        JimiReader reader = null;
        reader = Jimi.createJimiReader(imageFile.getAbsolutePath());
        bufferedImage = PWToolkit.getBufferedImage(reader.getImage());
        reader = null;

        return bufferedImage;
    }

    /**
     * The 16-bit TiffIO read is used for every TIFF; an IOException is printed and yields null,
     * while other exceptions reach the caller.
     */
    private static BufferedImage tiffReader(String filePath)
    {
        TiffIO imageLoader = new TiffIO(filePath);

        BufferedImage bi = null;
        try
        {
            bi = imageLoader.readTiff_16bits();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bi;
    }
}
