/*
 * Describes an image layer by its rendered image, its top-left location and its size.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

public interface Layer {
	/**
	 * Generate layer image
	 */
    BufferedImage getImage();
    
    Point getLocation();
    
    Dimension getSize();    
}
