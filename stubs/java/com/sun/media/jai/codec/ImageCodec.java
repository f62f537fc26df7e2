/*
 * Stand-in for JAI's codec registry: TIFF only, handed on to the JDK's ImageIO TIFF reader.
 */
package com.sun.media.jai.codec;

public class ImageCodec {

    public static ImageDecoder createImageDecoder(String name, SeekableStream stream, TIFFDecodeParam param) {
        if (!"tiff".equalsIgnoreCase(name))
            throw new IllegalArgumentException("Unsupported codec " + name);
        return new ImageDecoder(stream);
    }
}
