/*
 * Declares the get, set and update contract for a panorama, plus two static helpers that unwrap a
 * circular source image into a rectangular strip. Each output row is a ring around the source
 * center and each column an angle, sampled from the nearest pixel; the ceiling mask mirrors
 * columns and the floor mask flips rows.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

public abstract class Panorama {
	
	public static final int MAXPANORAMASIZE=4000;
	
	public abstract BufferedImage getImage();
	
	
	public abstract void setImage(BufferedImage image);
	
	public abstract void update();
	
	public static BufferedImage getCeilingMask(Image img, double degree,
			int dst_width) {
		// Returns null when degree is 0 or when the image's size is not yet known, in which case
		// getWidth and getHeight return -1.
		if (degree == 0)
			return null;
		int src_width = img.getWidth(null);
		int src_height = img.getHeight(null);
		if (src_width == -1 || src_height == -1)
			return null;
		int[] buffer_src = new int[src_width * src_height];

		PixelGrabber pg = new PixelGrabber(img, 0, 0, src_width, src_height,
				buffer_src, 0, src_width);

		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}

		// Half the diagonal, so the outermost ring reaches the source corners.
		double src_radius = Math.sqrt(src_width * src_width + src_height
				* src_height)
				/ 2.0;

		// Strip height covers degree out of 360 at the given width: a width of 3600 and a degree
		// of 45 give 450 rows.
		int dst_height = (int) (dst_width * degree / 360.0 + 0.5);
		int[] buffer_dst = new int[dst_width * dst_height];

		double angle_a = 0;
		double angle_a_inc = 2.0 * Math.PI / dst_width;
		for (int i = 0; i < dst_height; i++) {
			angle_a = 0;
			for (int j = 0; j < dst_width; j++) {

				// Row i samples radius (i + 0.5) * src_radius / dst_height at angle j * 2π /
				// dst_width, rounded to the nearest pixel.
				int x = (int) (src_width / 2.0 + (i + 0.5) * Math.cos(angle_a)
						* src_radius / dst_height + 0.5);
				int y = (int) (src_height / 2.0 + (i + 0.5) * Math.sin(angle_a)
						* src_radius / dst_height + 0.5);
				// Points outside the source, including its last column and row, become 0, which is
				// transparent in the ABGR result.
				if (x >= 0 && x < src_width - 1 && y >= 0
						&& y < src_height - 1) {
					// Columns are written right to left, mirroring the angle direction.
					buffer_dst[i * dst_width + (dst_width - j - 1)] = buffer_src[y
							* src_width + x];
				
				} else {
					buffer_dst[i * dst_width + (dst_width - j - 1)] = 0;
				}
				angle_a += angle_a_inc;
			}
		}
		BufferedImage bi=new BufferedImage(dst_width,dst_height,BufferedImage.TYPE_4BYTE_ABGR);
		bi.setRGB(0,0,dst_width,dst_height,buffer_dst,0,dst_width);
		return bi;
	}

	public static BufferedImage getFloorMask(Image img, double degree,
			int dst_width) {

		if (degree == 0)
			return null;
		
		int src_width =  img.getWidth(null);
		int src_height =  img.getHeight(null);
		if (src_width == -1 || src_height == -1)
			return null;
		int[] buffer_src = new int[src_width * src_height];

		PixelGrabber pg = new PixelGrabber(img, 0, 0, src_width, src_height,
				buffer_src, 0, src_width);
		
		try {
			pg.grabPixels();	
		} catch (InterruptedException e) {
		}
		
		double src_radius = Math.sqrt(src_width * src_width + src_height
				* src_height)
				/ 2.0;

		int dst_height =(int) (dst_width * degree / 360.0+0.5);
		int[] buffer_dst = new int[dst_width * dst_height];

		double angle_a = 0;
		double angle_a_inc = 2.0 * Math.PI / dst_width;

		for (int i = 0; i < dst_height; i++) {
			angle_a = 0;
			for (int j = 0; j < dst_width; j++) {
				int x = (int) (src_width / 2.0 + (i + 0.5) * Math.cos(angle_a)
						* src_radius / dst_height + 0.5);
				int y = (int) (src_height / 2.0 + (i + 0.5) * Math.sin(angle_a)
						* src_radius / dst_height + 0.5);
				if (x >= 0 && x < src_width - 1 && y >= 0
						&& y < src_height - 1) {
					// Floor rows are written bottom up, so the source center lands on the last
					// row, and columns are not mirrored.
					buffer_dst[(dst_height-i-1) * dst_width + j] = buffer_src[y
							* src_width + x];
					
				} else {
					buffer_dst[(dst_height-i-1) * dst_width + j] = 0;
				}
				angle_a += angle_a_inc;
			}
		}
		BufferedImage bi=new BufferedImage(dst_width,dst_height,BufferedImage.TYPE_4BYTE_ABGR);
		bi.setRGB(0,0,dst_width,dst_height,buffer_dst,0,dst_width);
		return bi;
	}

}
