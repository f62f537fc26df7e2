/*
 * Stand-in for the Jimi image library's reader: hands on to ImageIO (with the TwelveMonkeys TGA
 * and PICT plugins on the class path).
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JimiReader {

    private final String path;

    JimiReader(String path) {
        this.path = path;
    }

    public Image getImage() throws JimiException {
        try {
            Image image = ImageIO.read(new File(path));
            if (image == null)
                throw new JimiException("No reader for " + path);
            return image;
        } catch (IOException e) {
            throw new JimiException(e.getMessage());
        }
    }
}
