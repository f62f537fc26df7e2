package com.ixnelix.panorama2flash.panorama;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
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
        gray16.getRaster().setSample(3, 2, 0, 0xFFFF);
        File tiff = dir.resolve("deep.tif").toFile();
        assertTrue(ImageIO.write(gray16, "tiff", tiff));
        BufferedImage read = PanoramaSorter.readImage(tiff);
        assertEquals(40, read.getWidth());
        assertEquals(20, read.getHeight());
        assertEquals(0xFFFFFF, read.getRGB(3, 2) & 0xFFFFFF);
        assertEquals(0, read.getRGB(4, 2) & 0xFFFFFF);

        BufferedImage rgb = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
        rgb.setRGB(5, 5, 0x00FF00);
        File tga = dir.resolve("cap.tga").toFile();
        assertTrue(ImageIO.write(rgb, "tga", tga));
        read = PanoramaSorter.readImage(tga);
        assertNotNull(read);
        assertEquals(30, read.getWidth());
        assertEquals(0x00FF00, read.getRGB(5, 5) & 0xFFFFFF);
    }
}
