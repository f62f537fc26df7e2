/*
 * Stores a BufferedImage and an integer angle given to its constructors; the no-argument
 * constructor leaves image null and angle 0.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.image.BufferedImage;

public class Ceiling {
	private BufferedImage image;

	private int angle;

	public Ceiling() {

	}

	public Ceiling(BufferedImage image) {
		this.image = image;
	}

	public Ceiling(BufferedImage image, int angle) {
		this.image = image;
		this.angle = angle;
	}

	public void setImage(BufferedImage image) {

	}

}
