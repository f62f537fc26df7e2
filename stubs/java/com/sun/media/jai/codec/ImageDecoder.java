/*
 * Stand-in for JAI's image decoder: reads one page of a TIFF file with the JDK's ImageIO TIFF
 * reader (8- and 16-bit samples).
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageDecoder {

    private final SeekableStream stream;

    ImageDecoder(SeekableStream stream) {
        this.stream = stream;
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try (ImageInputStream iis = ImageIO.createImageInputStream(stream)) {
            reader.setInput(iis);
            return reader.read(page);
        } finally {
            reader.dispose();
            stream.close();
        }
    }
}
