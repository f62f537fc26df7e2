/*
 * Reads one page of a TIFF file through the JAI codec and returns it as an RGB BufferedImage. The
 * constructor fixes the file name and page index, which readTiff_16bits then uses; main calls it
 * on a fixed path.
 */
package com.ixnelix.panorama2flash.util;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.media.jai.NullOpImage;
import javax.media.jai.OpImage;

public class TiffIO {
    private String fileName = null;

    /**
     * Zero-based page index passed to decodeAsRenderedImage; it defaults to the first page.
     */
    private int page = 0;

    public TiffIO(String filename) {
        fileName = filename;
    }

    public TiffIO(String fileName, int page) {
        this.fileName = fileName;
        this.page = page;
    }

    public BufferedImage readTiff_16bits() throws IOException {
        BufferedImage bi = null;
        BufferedImage destBI = null;
        File file = new File(fileName);
        SeekableStream stream = new FileSeekableStream(file);
        try {
        TIFFDecodeParam param = null;
        ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", stream, param);
        NullOpImage op = new NullOpImage(decoder.decodeAsRenderedImage(page), null, OpImage.OP_IO_BOUND, null);
        int width = op.getWidth();
        int height = op.getHeight();
        // Drawing the decoded page onto a TYPE_INT_RGB image converts any source sample layout
        // into one fixed 8-bit-per-channel RGB type for callers.
        destBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        bi = op.getAsBufferedImage();
        destBI.getGraphics().drawImage(bi, 0, 0, null);
        return destBI;
        } finally {
            // Closing in finally releases the file even when decoding throws.
            stream.close();
        }
    }
    
    public static void main(String args[]) {
        BufferedImage bi = null;
        String filename = "program files/16_bit.tif";
        TiffIO tiffIO = new TiffIO(filename);
        try {
            bi = tiffIO.readTiff_16bits();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
