/*
 * Stand-in for the Jimi image library: reads and writes through ImageIO (with the TwelveMonkeys
 * TGA and PICT plugins on the class path).
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {

    public static JimiReader createJimiReader(String path) throws JimiException {
        return new JimiReader(path);
    }

    public static Image getImage(String path) throws JimiException {
        return createJimiReader(path).getImage();
    }

    /**
     * Writes image in the format that the file name's suffix names.
     */
    public static void putImage(Image image, String path) throws JimiException {
        BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        buffered.getGraphics().drawImage(image, 0, 0, null);
        String format = path.substring(path.lastIndexOf('.') + 1);
        try {
            if (!ImageIO.write(buffered, format, new File(path)))
                throw new JimiException("No writer for " + format);
        } catch (IOException e) {
            throw new JimiException(e.getMessage());
        }
    }
}
