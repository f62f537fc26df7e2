/*
 * Lets a publisher write a panorama image to a file at a given JPEG quality.
 */
package com.ixnelix.panorama2flash.publisher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public interface FlashImageFormat {

    public void saveImageData(BufferedImage panoramic,File file,int quality) throws IOException;

}
