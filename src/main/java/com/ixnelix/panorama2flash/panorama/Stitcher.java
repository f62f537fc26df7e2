package com.ixnelix.panorama2flash.panorama;

import com.ixnelix.panorama2flash.publisher.FlashPublisher;
import com.ixnelix.panorama2flash.publisher.StitchProgressListener;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Main class of the Stitcher part.<br>
 * All the stitching methods are called here.
 */

public class Stitcher
{
    private static final double Pi = Math.PI;
    private static final double PI_2 = Math.PI / 2;

    /**
     * Set by interrupted() and cleared when convertS2C starts, which checks it after each finished
     * output row.
     */
    boolean stopped = false;

    // is16Bits: to indicate this is a 16-Bits image or not.
    boolean is16Bits = false;

    /**
     * Set by convertS2C. getPosition reads cH, so its results only make sense after convertS2C has
     * set it.
     */
    int sW;
    int sH;
    int cW;
    int cH;

    /**
     * Source pixels per radian. The source height spans Pi radians, so 1000 rows give about 318.3.
     */
    double pixelsPerRadian;

    FlashPublisher fp = new FlashPublisher();

    /**
     * The progress listener
     */
    StitchProgressListener pl;

    /**
     * Handles of the progress listener
     *
     * @param pl The StitchProcessListener object.
     */
    public void addProgressListener(StitchProgressListener pl)
    {
        // Only one listener is kept; a new one replaces the previous one.
        this.pl = pl;
    }

    /**
     * Turns a vertical strip of six square faces (w wide, 6w tall) into a horizontal strip 6w wide
     * and w tall, keeping face order: face i moves from rows i*w to columns i*w. A 512x3072 input
     * gives 3072x512. A height below 6w makes getSubimage throw.
     */
    public BufferedImage convertC2C(BufferedImage img)
    {
        int w = img.getWidth(); //cube edge length
        int h = img.getHeight(); //6 * cube edge length

        BufferedImage subImgs[] = new BufferedImage[6];
        BufferedImage image = new BufferedImage(h, w, img.getType());
        Graphics2D g2d = (Graphics2D) image.getGraphics();

        try
        {
            for (int i = 0; i < subImgs.length; i++)
            {
                subImgs[i] = img.getSubimage(0, i * w, w, w);
                g2d.drawImage(subImgs[i], i * w, 0, w, w, null);
            }
        } finally
        {
            g2d.dispose();
            g2d = null;
        }

        if (image != null)
        {
            return image;
        } else
        {
            System.out.println("convert c to c failed");
            return null;
        }
    }

    /**
     * Resamples a spherical image into a horizontal strip of six cube faces, each height x height,
     * so the result is 6*height wide. 16-bit inputs go through ImageData16Bits and come back as a
     * 16-bit banded image; all others become TYPE_INT_RGB.
     */
    public BufferedImage convertS2C(BufferedImage s, int height)
    {
        ImageData16Bits sImage = new ImageData16Bits();
        BufferedImage cImage = null;

        ImageData16Bits cImage_16Bits = new ImageData16Bits();
        stopped = false;

        // to identify this image is 16-Bits or not.
        is16Bits = ImageData16Bits.getIs16Bits(s);

        // sW: width of s
        sW = s.getWidth();

        // sH: height of s
        sH = s.getHeight();

        // pixelsPerRadian: source pixels per radian
        pixelsPerRadian = sH / Pi;

        // cW: width of c
        // cH: height of c
        cH = height;
        cW = 6 * cH;

        // convert the BufferedImage to ImageData16Bits for reading faster
        if (is16Bits)
        {
            sImage = new ImageData16Bits(s);
            cImage_16Bits = new ImageData16Bits(cW, cH);
        } else
        {
            cImage = new BufferedImage(cW, cH, BufferedImage.TYPE_INT_RGB);
        }

        for (int cy = 0; cy < cH; cy++)
        {
            // Progress is the share of rows done, in percent.
            updateProgress(cy * 100 / cH, "", 0);

            for (int cx = 0; cx < cW; cx++)
            {
                // trans cX, cY to oX, oY
                double oX = 2 * cx + 1;
                // Doubled coordinates put each sample at a pixel centre while staying integral.
                // With cH = 512, cx = 0 gives oX = 1, and each face spans 0 to 1024 with its
                // centre at 512.
                double oY = 2 * cy + 1;

                // get the theta psi of the pixel
                PointDouble thetaPsi = getPosition((int) oX, (int) oY);

                // Longitude is mirrored (2*Pi minus theta) before it is scaled to source columns.
                // Latitude 0 maps to the top source row.
                double x = (2 * Pi - thetaPsi.getX()) * pixelsPerRadian - 1;
                double y = thetaPsi.getY() * pixelsPerRadian;

                if (is16Bits)
                {
                    cImage_16Bits.setRGB(cx, cy, BiCubic.resampling(sImage, x, y));
                } else
                {
                    cImage.setRGB(cx, cy, BiCubic.resampling(s, x, y));
                }
            }

            // user stopped the procedure.
            if (stopped)
            {
                // Rows already computed are discarded and the caller gets null.
                s = null;
                sImage = null;
                System.gc();
                return null;
            }
        }

        if (is16Bits)
        {
            return createImage(cImage_16Bits.getData(), cW, cH);
        } else
        {
            return cImage;
        }
    }

    /**
     * Maps a doubled output coordinate to (longitude, latitude) in radians, with x in [0, 2*Pi]
     * and y in [0, Pi]. oX / (2*cH) selects the face: faces 0 to 3 are sides a quarter turn apart,
     * and faces 4 and 5 are the poles. A face number above 5 matches no case, and the default
     * PointDouble is then used.
     */
    public PointDouble getPosition(int oX, int oY)
    {
        PointDouble result = new PointDouble();
        int faceSpan = 2 * cH;

        int viewNo = oX / faceSpan;

        oX = oX % faceSpan;
        oY = oY % faceSpan;

        double faceCentre = cH;

        switch (viewNo)
        {
            case 0:
                result = warp(faceCentre, oX - faceCentre, oY - faceCentre);
                result.setY(result.getY() + PI_2);
                break;
            case 1:
                result = warp(faceCentre, oX - faceCentre, oY - faceCentre);
                result.setX(result.getX() + PI_2);
                result.setY(result.getY() + PI_2);
                break;
            case 2:
                result = warp(faceCentre, oX - faceCentre, oY - faceCentre);
                result.setX(result.getX() + Pi);
                result.setY(result.getY() + PI_2);
                break;
            case 3:
                result = warp(faceCentre, oX - faceCentre, oY - faceCentre);
                result.setX(result.getX() + 3 * PI_2);
                result.setY(result.getY() + PI_2);
                break;
            case 4:
                // Face 4 ends up with latitudes from 0 up to atan(sqrt 2), the top pole. Face 5
                // flips y and covers the matching range just below Pi.
                result = warpPole(faceCentre, oX - faceCentre, oY - faceCentre);
                result.setY(-result.getY() + PI_2);
                break;
            case 5:
                result = warpPole(faceCentre, oX - faceCentre, faceCentre - oY);
                result.setY(result.getY() + PI_2);
                break;
        }

        result.setX(mod(-result.getX(), 2 * Pi));
        result.setY(mod(result.getY(), Pi));

        return result;
    }

    /**
     * At the face centre theta and psi are both 0. At the right edge (x2 = z), theta is Pi/4.
     */
    private PointDouble warp(double z, double x2, double y2)
    {
        double theta = Math.atan2(x2, z);
        double psi = Math.atan(Math.cos(theta) * y2 / z);
        return new PointDouble(theta, psi);
    }

    /**
     * theta is the bearing of (x2, y2) around the face centre. psi is Pi/2 at the centre and falls
     * to about 0.615 rad at the corners, which is Pi/2 - atan(sqrt 2).
     */
    private PointDouble warpPole(double z, double x2, double y2)
    {
        double theta = Math.atan2(x2, y2);
        double psi = PI_2 - Math.atan(Math.sqrt(x2 * x2 + y2 * y2) / z);
        return new PointDouble(theta, psi);
    }

    /**
     * For positive y the result is never negative: mod(-1, 2*Pi) = 2*Pi - 1, about 5.283. A
     * negative exact multiple of y gives y rather than 0, and y == 0 returns x unchanged.
     */
    private double mod(double x, double y)
    {
        if (y != 0)
        {
            int quotient;
            double negRemainder;
            double posRemainder;
            if (x >= 0)
            {
                quotient = (int) (x / y);
                posRemainder = x - quotient * y;
                return posRemainder;
            } else
            {
                quotient = (int) (x / y) - 1;
                negRemainder = x - quotient * y;
                return negRemainder;
            }

        } else
        {
            return x;
        }
    }

    /**
     * Static method to create a BufferedImage according to a short[][] object.
     *
     * @param imageData The short[][] object containing image data.
     * @param width     Width of the output image.
     * @param height    Height of the output image.
     * @return The BufferedImage object converted from the short[][] object
     */
    public static BufferedImage createImage(short[][] imageData, int width, int height)
    {
        BufferedImage image = null;

        if (imageData != null)
        {
            // Creates a DataBuffer from the short data array
            int numBands = imageData.length;
            int dataType = DataBuffer.TYPE_USHORT;
            // imageData is indexed [band][pixel], with each band in row-major order of width x
            // height. The sRGB colour model without alpha needs exactly three bands, and
            // imageData[0] must exist.
            int size = numBands * imageData[0].length;
            DataBuffer dataBuffer = new DataBufferUShort(imageData, size);

            // Creates a 16-bits banded WritableRaster
            SampleModel sampleModel = new BandedSampleModel(dataType, width, height, numBands);
            WritableRaster wRaster = Raster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));

            // Creates a 16-bits sRGB ColorModel
            ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
            ColorModel colorModel = new ComponentColorModel(cs, false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);

            // Creates a BufferedImage from the WritableRaster and ColorModel
            image = new BufferedImage(colorModel, wRaster, false, null);
        }

        return image;
    }


    public void interrupted()
    {
        // Only sets the flag; the running conversion stops after its current row.
        stopped = true;
    }

    /**
     * Update the progress listener bar.
     *
     * @param percentage Percentage of the progress bar length.
     * @param action     Fruther message of this action.
     * @param type       Identify which progress bar is being updated.
     */
    public void updateProgress(int percentage, String action, int type)
    {
        // Updates are skipped when no listener has been added.
        if (pl != null)
        {
            pl.progressChanged(percentage, action, type);
        }
    }
}
