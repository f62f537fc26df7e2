/*
 * Stand-in for the old com.sun JPEG codec entry point, which the JDK no longer ships. Hands on to
 * the JDK's ImageIO JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
