/*
 * Tests how images enter the panorama code: readImage on a 16-bit gray TIFF and on a TGA, the
 * stitcher's sphere-to-cube conversion of a 48-bit image both cancelled and completed, and the
 * final image and layers of spherical and cylindrical panoramas.
 */
package com.ixnelix.panorama2flash.panorama;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.util.PWToolkit;

import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelGrabber;
import java.awt.image.WritableRaster;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PanoramaSorter picks the reader by suffix: TIFF through TiffIO, others through ImageIO and Jimi. */
public class ReadImageTest {

    @Test
    void reads16BitTiffAndTga(@TempDir Path dir) throws Exception {
        BufferedImage gray16 = new BufferedImage(40, 20, BufferedImage.TYPE_USHORT_GRAY);
        // Only pixel (3,2) gets full 16-bit white, so the read image must show one white dot among
        // black pixels.
        gray16.getRaster().setSample(3, 2, 0, 0xFFFF);
        File tiff = dir.resolve("deep.tif").toFile();
        assertTrue(ImageIO.write(gray16, "tiff", tiff));
        BufferedImage read = PanoramaSorter.readImage(tiff);
        assertEquals(40, read.getWidth());
        assertEquals(20, read.getHeight());
        // The alpha byte is masked off, and 0xFFFF must scale to 8-bit white.
        assertEquals(0xFFFFFF, read.getRGB(3, 2) & 0xFFFFFF);
        // The black neighbour shows that the white does not spread beyond its pixel.
        assertEquals(0, read.getRGB(4, 2) & 0xFFFFFF);

        BufferedImage rgb = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
        // A single pure green pixel on black checks that the TGA round trip keeps its colour and
        // position.
        rgb.setRGB(5, 5, 0x00FF00);
        File tga = dir.resolve("cap.tga").toFile();
        assertTrue(ImageIO.write(rgb, "tga", tga));
        read = PanoramaSorter.readImage(tga);
        assertNotNull(read);
        assertEquals(30, read.getWidth());
        assertEquals(0x00FF00, read.getRGB(5, 5) & 0xFFFFFF);
    }

    @Test
    void convertsLayersAndProducesPanoramas() throws Exception {
        // 16-bit RGB with the samples interleaved in one bank, as ImageIO reads a 48-bit PNG.
        ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        WritableRaster raster = cm.createCompatibleWritableRaster(40, 20);
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 40; x++)
                raster.setPixel(x, y, new int[] { 0, 0xFFFF, 0 });
        BufferedImage deep = new BufferedImage(cm, raster, false, null);
        // The first conversion is cancelled at its first row; the same stitcher then converts again.
        Stitcher stitcher = new Stitcher();
        // The listener cancels on the first progress report, so this run must return null.
        stitcher.addProgressListener((percent, step, type) -> stitcher.interrupted());
        assertNull(stitcher.convertS2C(deep, 8));
        // With the listener gone, the same stitcher must still finish a full conversion, so the
        // earlier cancel must not carry over.
        stitcher.addProgressListener(null);
        BufferedImage cube = stitcher.convertS2C(deep, 8);
        // 48 is six times the 8 passed to convertS2C.
        assertEquals(48, cube.getWidth());
        // Every source pixel is pure green, so any cube pixel sampled must be green as well.
        assertEquals(0x00FF00, cube.getRGB(12, 4) & 0xFFFFFF);
        assertEquals(0x00FF00, PWToolkit.getBufferedImage(cube, -1).getRGB(12, 4) & 0xFFFFFF);

        PWPanorama sphere = new PWPanorama();
        sphere.setPanoramicImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), PWPanorama.TYPE_SPHERICAL);
        // Width and height of -1 grab the whole image, and true asks for default RGB pixels.
        PixelGrabber grabber = new PixelGrabber(
                Toolkit.getDefaultToolkit().createImage(sphere.getFinalImageProducer(false, false)), 0, 0, -1, -1, true);
        // This waits at most 10 seconds for the producer to deliver.
        assertTrue(grabber.grabPixels(10000));
        assertEquals(200, grabber.getWidth());

        PWPanorama cylinder = new PWPanorama();
        cylinder.setPanoramicImage(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), PWPanorama.TYPE_CYLINDRICAL);
        // Adding a ceiling must give the cylinder a second, non-null layer.
        cylinder.setCeilingImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
        Layer[] layers = cylinder.getLayers();
        assertEquals(2, layers.length);
        assertNotNull(layers[1]);
    }
}
