/*
 * Holds one panoramic image plus optional ceiling and floor pictures, and composes them into
 * finished output. Setting a panorama records its size, builds a thumbnail and refreshes the
 * ceiling and floor masks; the ceiling and floor setters rebuild their own mask from the stored
 * width and type. For non-4:1 cubic strips the ceiling and floor pictures are scaled into faces 4
 * and 5, while other types lay precomputed masks at the top and bottom. The same placement feeds
 * three outputs: painting into a new image, a list of layers, and a band-by-band ImageProducer,
 * each optionally stamped with a tiled logo. A panorama should be set first, since width and
 * height stay zero until then.
 */
package com.ixnelix.panorama2flash.panorama;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.ToolkitGraphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Vector;

public class PWPanorama extends Panorama {
	/**
	 * Type codes read by the switches below; only TYPE_SPHERICAL and TYPE_CUBIC have their own
	 * branches, so every other value takes the default branches.
	 */
	public static final int TYPE_HALF_SPHERICAL = 0;
	public static final int TYPE_SPHERICAL = 1;
	public static final int TYPE_CUBIC = 2;
	public static final int TYPE_CYLINDRICAL = 3;
	
	/**
	 * Read again at every paint, layer and mask call; setType only stores the value and does not
	 * rebuild masks that already exist.
	 */
	private int type = TYPE_CUBIC;

	private File file;

	/**
	 * Pixel size of the panorama last given to setPanorama or setPanoramicImage; zero before that,
	 * which makes the mask builders skip their work.
	 */
	private int width, height;

	/**
	 * Also gates paintCeilingFloor, which draws nothing while this is null.
	 */
	private BufferedImage thumbnail;

	private BufferedImage image = null;

	private BufferedImage visionImage = null;
	
	/**
	 * The ceiling angle is in degrees of a 90-degree face: in a cubic strip 30 makes the picture a
	 * third of a face side, and for other types it is passed to the mask builder.
	 */
	private BufferedImage ceilingImage = null;
	private BufferedImage ceilingMask = null;
	private int ceilingAngle = 30;

	private BufferedImage floorImage = null;
	private BufferedImage floorMask = null;
	private int floorAngle = 30;

	/**
	 * When set, the thumbnail is built from a TYPE_INT_RGB copy, and getFinalImage copies the
	 * raster instead of redrawing it.
	 */
	private boolean bits16 = false;

	/**
	 * Empty anonymous Component used only as the ImageObserver for drawImage and for reading the
	 * logo size; Component has no abstract methods, so an empty body compiles.
	 */
	private Component observer = new Component() {};

	// GIF data of the watermark logo
	private static byte[] LOGOMARK = {
		(byte)71,(byte)73,(byte)70,(byte)56,(byte)57,(byte)97,(byte)124,(byte)0,(byte)63,(byte)0,
		(byte)-26,(byte)0,(byte)0,(byte)127,(byte)127,(byte)-128,(byte)-65,(byte)-65,(byte)-65,(byte)64,
		(byte)64,(byte)65,(byte)-74,(byte)-61,(byte)-43,(byte)67,(byte)110,(byte)-102,(byte)120,(byte)-109,
		(byte)-76,(byte)46,(byte)93,(byte)-113,(byte)-104,(byte)-86,(byte)-59,(byte)51,(byte)97,(byte)-111,
		(byte)-59,(byte)-48,(byte)-34,(byte)59,(byte)103,(byte)-107,(byte)91,(byte)126,(byte)-90,(byte)-17,
		(byte)-17,(byte)-17,(byte)16,(byte)16,(byte)17,(byte)106,(byte)-119,(byte)-83,(byte)96,(byte)96,
		(byte)97,(byte)-97,(byte)-97,(byte)-97,(byte)-119,(byte)-96,(byte)-67,(byte)-89,(byte)-73,(byte)-51,
		(byte)32,(byte)32,(byte)33,(byte)78,(byte)118,(byte)-96,(byte)-49,(byte)-49,(byte)-49,(byte)-33,
		(byte)-33,(byte)-33,(byte)48,(byte)48,(byte)49,(byte)112,(byte)112,(byte)113,(byte)-81,(byte)-81,
		(byte)-81,(byte)-113,(byte)-113,(byte)-113,(byte)80,(byte)80,(byte)81,(byte)0,(byte)107,(byte)-104,
		(byte)48,(byte)-121,(byte)-85,(byte)-15,(byte)-12,(byte)-8,(byte)-69,(byte)-52,(byte)-36,(byte)-43,
		(byte)-33,(byte)-23,(byte)114,(byte)-96,(byte)-66,(byte)-9,(byte)-7,(byte)-5,(byte)-55,(byte)-42,
		(byte)-29,(byte)16,(byte)116,(byte)-98,(byte)64,(byte)-112,(byte)-78,(byte)-49,(byte)-29,(byte)-20,
		(byte)96,(byte)-93,(byte)-65,(byte)83,(byte)-109,(byte)-76,(byte)32,(byte)126,(byte)-91,(byte)-81,
		(byte)-47,(byte)-33,(byte)-23,(byte)-18,(byte)-13,(byte)112,(byte)-84,(byte)-59,(byte)-119,(byte)-85,
		(byte)-59,(byte)-65,(byte)-38,(byte)-27,(byte)-101,(byte)-73,(byte)-50,(byte)-17,(byte)-10,(byte)-7,
		(byte)-97,(byte)-57,(byte)-40,(byte)-84,(byte)-63,(byte)-43,(byte)-33,(byte)-20,(byte)-14,(byte)-117,
		(byte)-68,(byte)-48,(byte)-65,(byte)-53,(byte)-37,(byte)-7,(byte)-6,(byte)-4,(byte)-6,(byte)-5,
		(byte)-4,(byte)-90,(byte)-66,(byte)-45,(byte)55,(byte)100,(byte)-109,(byte)113,(byte)-114,(byte)-79,
		(byte)-123,(byte)-97,(byte)-68,(byte)127,(byte)-75,(byte)-53,(byte)68,(byte)110,(byte)-102,(byte)44,
		(byte)92,(byte)-114,(byte)-97,(byte)-69,(byte)-48,(byte)-2,(byte)-2,(byte)-1,(byte)68,(byte)107,
		(byte)-104,(byte)53,(byte)98,(byte)-109,(byte)-32,(byte)-25,(byte)-17,(byte)-27,(byte)-16,(byte)-12,
		(byte)66,(byte)108,(byte)-103,(byte)-37,(byte)-27,(byte)-19,(byte)-36,(byte)-28,(byte)-19,(byte)-14,
		(byte)-9,(byte)-6,(byte)80,(byte)-103,(byte)-72,(byte)-4,(byte)-4,(byte)-3,(byte)0,(byte)0,
		(byte)1,(byte)45,(byte)91,(byte)-115,(byte)-1,(byte)-1,(byte)-1,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)33,(byte)-7,(byte)4,
		(byte)1,(byte)0,(byte)0,(byte)77,(byte)0,(byte)44,(byte)0,(byte)0,(byte)0,(byte)0,
		(byte)124,(byte)0,(byte)63,(byte)0,(byte)0,(byte)7,(byte)-1,(byte)-128,(byte)77,(byte)-126,
		(byte)-125,(byte)-124,(byte)-123,(byte)-122,(byte)-121,(byte)-120,(byte)-119,(byte)-118,(byte)-117,(byte)-116,
		(byte)-115,(byte)-114,(byte)-113,(byte)-112,(byte)-111,(byte)-110,(byte)-109,(byte)-108,(byte)-107,(byte)-106,
		(byte)-105,(byte)-104,(byte)-103,(byte)-102,(byte)-101,(byte)-100,(byte)-110,(byte)76,(byte)-97,(byte)76,
		(byte)-99,(byte)-94,(byte)-93,(byte)-107,(byte)-96,(byte)-90,(byte)-89,(byte)-88,(byte)-97,(byte)-92,
		(byte)-85,(byte)-84,(byte)-87,(byte)-82,(byte)-81,(byte)-90,(byte)-84,(byte)-78,(byte)-104,(byte)-80,
		(byte)-75,(byte)-75,(byte)-77,(byte)-72,(byte)-112,(byte)-74,(byte)-69,(byte)-74,(byte)-71,(byte)-66,
		(byte)-120,(byte)-73,(byte)-64,(byte)-68,(byte)-79,(byte)-65,(byte)-59,(byte)77,(byte)-80,(byte)-114,
		(byte)-61,(byte)-86,(byte)-58,(byte)-71,(byte)-56,(byte)-70,(byte)-54,(byte)-52,(byte)-78,(byte)-50,
		(byte)-98,(byte)-68,(byte)-47,(byte)-83,(byte)-81,(byte)-91,(byte)-43,(byte)-42,(byte)-94,(byte)-63,
		(byte)-108,(byte)-61,(byte)-37,(byte)-99,(byte)-35,(byte)-34,(byte)-69,(byte)-32,(byte)-101,(byte)-67,
		(byte)-106,(byte)-38,(byte)-27,(byte)-76,(byte)-30,(byte)-109,(byte)-23,(byte)-22,(byte)-24,(byte)-20,
		(byte)-44,(byte)-25,(byte)-17,(byte)-16,(byte)-15,(byte)-113,(byte)-18,(byte)-12,(byte)-29,(byte)-10,
		(byte)-115,(byte)-8,(byte)-7,(byte)-19,(byte)-13,(byte)-49,(byte)0,(byte)-6,(byte)-45,(byte)-73,
		(byte)47,(byte)17,(byte)-71,(byte)-127,(byte)-21,(byte)4,(byte)42,(byte)58,(byte)-120,(byte)48,
		(byte)-95,(byte)66,(byte)67,(byte)12,(byte)27,(byte)102,(byte)-22,(byte)55,(byte)-120,(byte)-94,
		(byte)-60,(byte)122,(byte)10,(byte)35,(byte)94,(byte)52,(byte)-9,(byte)-51,(byte)-30,(byte)-58,
		(byte)-119,(byte)-54,(byte)10,(byte)126,(byte)-28,(byte)24,(byte)-14,(byte)-44,(byte)-56,(byte)102,
		(byte)37,(byte)67,(byte)-99,(byte)44,(byte)6,(byte)77,(byte)24,(byte)-79,(byte)66,(byte)38,
		(byte)43,(byte)46,(byte)-109,(byte)-87,(byte)18,(byte)-108,(byte)32,(byte)-101,(byte)16,(byte)99,
		(byte)18,(byte)-102,(byte)-119,(byte)19,(byte)-26,(byte)75,(byte)126,(byte)45,(byte)125,(byte)-90,
		(byte)-38,(byte)57,(byte)-12,(byte)102,(byte)-49,(byte)99,(byte)-53,(byte)108,(byte)-22,(byte)52,
		(byte)90,(byte)-44,(byte)40,(byte)-45,(byte)-103,(byte)79,(byte)127,(byte)46,(byte)12,(byte)74,
		(byte)84,(byte)37,(byte)82,(byte)-85,(byte)87,(byte)105,(byte)106,(byte)101,(byte)74,(byte)-77,
		(byte)-23,(byte)-53,(byte)-93,(byte)-86,(byte)80,(byte)85,(byte)21,(byte)11,(byte)-44,(byte)99,
		(byte)19,(byte)2,(byte)85,(byte)101,(byte)78,(byte)-75,(byte)-38,(byte)-13,(byte)43,(byte)-44,
		(byte)-100,(byte)88,(byte)-1,(byte)65,(byte)41,(byte)120,(byte)-70,(byte)-11,(byte)42,(byte)86,
		(byte)-125,(byte)-33,(byte)-54,(byte)-78,(byte)61,(byte)-102,(byte)-106,(byte)-85,(byte)95,(byte)-70,
		(byte)46,(byte)-5,(byte)-38,(byte)5,(byte)-4,(byte)23,(byte)111,(byte)94,(byte)-61,(byte)110,
		(byte)-55,(byte)118,(byte)69,(byte)42,(byte)120,(byte)-16,(byte)88,(byte)-80,(byte)60,(byte)113,
		(byte)-14,(byte)-27,(byte)123,(byte)40,(byte)-92,(byte)-53,(byte)-92,(byte)111,(byte)-101,(byte)102,
		(byte)-123,(byte)28,(byte)-73,(byte)45,(byte)40,(byte)4,(byte)89,(byte)-21,(byte)18,(byte)-101,
		(byte)-4,(byte)-74,(byte)50,(byte)-43,(byte)-59,(byte)117,(byte)-31,(byte)94,(byte)69,(byte)16,
		(byte)22,(byte)42,(byte)-25,(byte)-102,(byte)-82,(byte)99,(byte)-17,(byte)-59,(byte)44,(byte)-101,
		(byte)81,(byte)73,(byte)-43,(byte)-88,(byte)77,(byte)-121,(byte)82,(byte)-70,(byte)52,(byte)113,
		(byte)106,(byte)-50,(byte)-71,(byte)-127,(byte)47,(byte)-70,(byte)45,(byte)116,(byte)54,(byte)-20,
		(byte)-56,(byte)-69,(byte)91,(byte)-109,(byte)118,(byte)37,(byte)90,(byte)-72,(byte)99,(byte)-57,
		(byte)-108,(byte)117,(byte)-97,(byte)38,(byte)32,(byte)-42,(byte)51,(byte)42,(byte)3,(byte)38,
		(byte)-91,(byte)-14,(byte)78,(byte)108,(byte)-118,(byte)122,(byte)103,(byte)-29,(byte)-113,(byte)-93,
		(byte)-61,(byte)-75,(byte)-4,(byte)-104,(byte)-85,(byte)114,(byte)-55,(byte)-56,(byte)-17,(byte)-94,
		(byte)-49,(byte)60,(byte)26,(byte)121,(byte)-18,(byte)-88,(byte)1,(byte)83,(byte)-34,(byte)-51,
		(byte)33,(byte)91,(byte)-3,(byte)-35,(byte)-48,(byte)-115,(byte)27,(byte)-54,(byte)-33,(byte)95,
		(byte)58,(byte)117,(byte)97,(byte)-119,(byte)-4,(byte)17,(byte)87,(byte)28,(byte)101,(byte)-30,
		(byte)-7,(byte)19,(byte)-96,(byte)89,(byte)118,(byte)-35,(byte)-121,(byte)-33,(byte)70,(byte)7,
		(byte)50,(byte)-105,(byte)-52,(byte)39,(byte)-96,(byte)-83,(byte)52,(byte)92,(byte)-125,(byte)18,
		(byte)-30,(byte)34,(byte)96,(byte)-123,(byte)24,(byte)102,(byte)-104,(byte)-55,(byte)18,(byte)75,
		(byte)8,(byte)-62,(byte)97,(byte)37,(byte)31,(byte)22,(byte)34,(byte)64,(byte)-121,(byte)-113,
		(byte)-124,(byte)56,(byte)-120,(byte)-119,(byte)27,(byte)-123,(byte)-120,(byte)98,(byte)38,(byte)35,
		(byte)66,(byte)-78,(byte)-30,(byte)-118,(byte)13,(byte)113,(byte)-8,(byte)-95,(byte)-116,(byte)38,
		(byte)-46,(byte)88,(byte)8,(byte)-119,(byte)51,(byte)-30,(byte)-8,(byte)-95,(byte)19,(byte)50,
		(byte)54,(byte)-95,(byte)-93,(byte)-121,(byte)61,(byte)-6,(byte)72,(byte)34,(byte)-112,(byte)78,
		(byte)56,(byte)-47,(byte)4,(byte)-113,(byte)65,(byte)-2,(byte)-24,(byte)-29,(byte)-117,(byte)-111,
		(byte)70,(byte)10,(byte)82,(byte)-92,(byte)-121,(byte)70,(byte)-26,(byte)-40,(byte)-93,(byte)-118,
		(byte)67,(byte)58,(byte)66,(byte)37,(byte)-112,(byte)66,(byte)122,(byte)120,(byte)99,(byte)-121,
		(byte)57,(byte)98,(byte)-39,(byte)68,(byte)-117,(byte)90,(byte)102,(byte)73,(byte)72,(byte)-105,
		(byte)99,(byte)42,(byte)-119,(byte)-93,(byte)-105,(byte)75,(byte)24,(byte)-39,(byte)-92,(byte)-109,
		(byte)88,(byte)-94,(byte)-8,(byte)-28,(byte)-110,(byte)112,(byte)-70,(byte)104,(byte)38,(byte)-105,
		(byte)54,(byte)-106,(byte)9,(byte)-89,(byte)-118,(byte)-125,(byte)-128,(byte)121,(byte)-89,(byte)-114,
		(byte)83,(byte)86,(byte)41,(byte)-26,(byte)-107,(byte)102,(byte)30,(byte)-126,(byte)-28,(byte)-110,
		(byte)124,(byte)82,(byte)9,(byte)35,(byte)35,(byte)87,(byte)102,(byte)121,(byte)40,(byte)-112,
		(byte)-127,(byte)10,(byte)-94,(byte)-25,(byte)-113,(byte)-128,(byte)-6,(byte)-103,(byte)-24,(byte)-103,
		(byte)127,(byte)30,(byte)-46,(byte)103,(byte)-93,(byte)117,(byte)-54,(byte)73,(byte)39,(byte)-106,
		(byte)23,(byte)100,(byte)122,(byte)-30,(byte)-92,(byte)101,(byte)-46,(byte)121,(byte)105,(byte)-97,
		(byte)91,(byte)-118,(byte)106,(byte)40,(byte)-98,(byte)-106,(byte)-50,(byte)25,(byte)-92,(byte)-104,
		(byte)26,(byte)-26,(byte)-77,(byte)104,(byte)-85,(byte)-42,(byte)-8,(byte)9,(byte)-21,(byte)-84,
		(byte)-76,(byte)-42,(byte)106,(byte)-21,(byte)-83,(byte)26,(byte)6,(byte)2,(byte)0,(byte)59};

	/**
	 * Built by the AWT toolkit from the byte array above and shared by every instance.
	 */
	private static final Image logoImage = Toolkit.getDefaultToolkit().createImage(LOGOMARK);
	static {
		// Runs once at class load; Image.getWidth and getHeight return -1 while the size is still
		// unknown, and paintWaterMark reads both.
		PWToolkit.waitImage(logoImage);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	public void setImage(BufferedImage image) {}
	
	/**
	 * Takes over another panorama's image, its size, a fresh thumbnail and refreshed masks; a null
	 * panorama returns false and changes nothing. p.getImage() must not be null, because its width
	 * is read at once.
	 */
	public boolean setPanorama(Panorama p, int type) {
		if (p != null) {
			this.type = type;
			BufferedImage realImage = p.getImage();
			width = realImage.getWidth();
			height = realImage.getHeight();
			
			BufferedImage image8bits = null;
			if (isBits16()) {
				image8bits = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				image8bits.getGraphics().drawImage(realImage, 0, 0, null);
				setVisionImage(image8bits);
			}
			else
				image8bits = realImage;
			
			// The thumbnail is fitted inside the configured box, from the TYPE_INT_RGB copy when
			// bits16 is set.
			Dimension maxSize = new Dimension(Config.REAL_THUMBNAIL_WIDTH, Config.REAL_THUMBNAIL_HEIGHT);
			thumbnail = ToolkitGraphics.createFitThumbnail(image8bits, maxSize, Config.DEFAULT_RENDERINGHINTS);
			image8bits = null;
			
			image = realImage;
			// Runs after type, width and image are updated, because the mask builders use them.
			refreshCeilingFloorMask();

			return true;
		}
		else
			return false;
	}
	
	/**
	 * Same job as setPanorama but takes the image directly; a null image returns false and leaves
	 * every field untouched.
	 */
	public boolean setPanoramicImage(BufferedImage image, int type) {
		if (image != null) {
			this.type = type;
			
			width = image.getWidth();
			height = image.getHeight();

			BufferedImage image8bits = null;
			if (isBits16()) {
				image8bits = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				image8bits.getGraphics().drawImage(image, 0, 0, null);
				this.image = image8bits;
			}
			else
				image8bits = image;

			Dimension maxSize = new Dimension(Config.REAL_THUMBNAIL_WIDTH, Config.REAL_THUMBNAIL_HEIGHT);
			thumbnail = ToolkitGraphics.createFitThumbnail(image8bits, maxSize, Config.DEFAULT_RENDERINGHINTS);
			image8bits = null;
			
			this.image = image;
			refreshCeilingFloorMask();

			return true;
		}
		else
			return false;
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	/**
	 * Writes the main image field, so getImage, getVisionImage and everything built on them see
	 * this image.
	 */
	public void setVisionImage(BufferedImage visionImage) {
		image = visionImage;
	}

	public BufferedImage getVisionImage() {
		return image;
	}
	
	/**
	 * Passing the same image object again does nothing. Cubic panoramas keep no mask because
	 * paintCeilingFloor scales the picture itself; other types get a mask built for the current
	 * width, and while width is still zero the previous mask is left as it was.
	 */
	public void setCeilingImage(BufferedImage image) {
		if (ceilingImage != image) {
			ceilingImage = image;		
			
			if (ceilingImage == null)
				ceilingMask = null;
			else
				switch (type) {
				case TYPE_CUBIC:
					ceilingMask = null;
					break;
				default:	
					if (width > 0)
						ceilingMask = Panorama.getCeilingMask(ceilingImage, ceilingAngle, width);
					break;
				}
		}
	}
	/**
	 * Same rebuild rules as setCeilingImage, but it runs on every call, even when the angle has
	 * not changed.
	 */
	public void setCeilingAngle(int angle) {
		ceilingAngle = angle;
		
		if (ceilingImage == null)
			ceilingMask = null;
		else
			switch (type) {
			case TYPE_CUBIC:
				ceilingMask = null;
				break;
			default:	
				if (width > 0)
					ceilingMask = Panorama.getCeilingMask(ceilingImage, ceilingAngle, width);
				break;
			}
	}
	/**
	 * Unlike setCeilingImage there is no same-object check, so the floor mask is rebuilt on every
	 * call.
	 */
	public void setFloorImage(BufferedImage image) {
		floorImage = image;
		
		if (floorImage == null)
			floorMask = null;
		else
			switch (type) {
			case TYPE_CUBIC:
				floorMask = null;
				break;
			default:			
				if (width > 0)
					floorMask = Panorama.getFloorMask(floorImage, floorAngle, width);
				break;
			}
	}
	/**
	 * Stores the angle and rebuilds the floor mask by the same type and width rules.
	 */
	public void setFloorAngle(int angle) {
		floorAngle = angle;
		
		if (floorImage == null)
			floorMask = null;
		else
			switch (type) {
			case TYPE_CUBIC:
				floorMask = null;
				break;
			default:			
				if (width > 0)
					floorMask = Panorama.getFloorMask(floorImage, floorAngle, width);
				break;
			}
	}
	
	public BufferedImage getCeilingImage() {
		return ceilingImage;
	}
	public BufferedImage getCeilingMask() {
		return ceilingMask;
	}
	public int getCeilingAngle() {
		return ceilingAngle;
	}
	public BufferedImage getFloorImage() {
		return floorImage;
	}
	public BufferedImage getFloorMask() {
		return floorMask;
	}
	public int getFloorAngle() {
		return floorAngle;
	}

	public void setBits16(boolean bits16) {
		this.bits16 = bits16;
	}
	public boolean isBits16() {
		return this.bits16;
	}
	
	/**
	 * Draws in full-panorama coordinates; the band producer translates g so the same code fills a
	 * single horizontal band.
	 */
	public void paintCeilingFloor(Graphics2D g) {
		if (thumbnail != null) {
			switch (type) {
			case TYPE_CUBIC:
				// A 4:1 strip holds only four side faces. Any other ratio is treated as six square
				// faces of side the shorter edge, laid along x (6:1) or along y (1:6), with the
				// ceiling drawn into face 4 and the floor into face 5. Integer division makes
				// 4100x1000 count as 4:1 too.
				if (width / height != 4) {
					// A taller-than-wide strip stacks its faces along y, so side, the shorter
					// edge, is then the width.
					boolean vertical = height > width;
					if (ceilingImage != null) {
						int side = Math.min(width, height);
						// For example, side 1000 and angle 30 give span 333. The longer edge of
						// the picture gets span and the other keeps the aspect ratio, so 800x400
						// becomes 333x166, centred at x 333 and y 417 inside face 4.
						int span = side * ceilingAngle / 90;
						int w, h;
						if (ceilingImage.getWidth() > ceilingImage.getHeight()) {
							w = span;
							h = w * ceilingImage.getHeight() / ceilingImage.getWidth();
						}
						else {
							h = span;
							w = h * ceilingImage.getWidth() / ceilingImage.getHeight();
						}
						int y = (side - h) / 2;
						int x = (side - w) / 2;
						g.drawImage(ceilingImage, vertical ? x : side * 4 + x, vertical ? side * 4 + y : y, w, h, observer);
					}
					// Same sizing as the ceiling, centred in face 5.
					if (floorImage != null) {
						int side = Math.min(width, height);
						int span = side * floorAngle / 90;
						int w, h;
						if (floorImage.getWidth() > floorImage.getHeight()) {
							w = span;
							h = w * floorImage.getHeight() / floorImage.getWidth();
						}
						else {
							h = span;
							w = h * floorImage.getWidth() / floorImage.getHeight();
						}
						int y = (side - h) / 2;
						int x = (side - w) / 2;
						g.drawImage(floorImage, vertical ? x : side * 5 + x, vertical ? side * 5 + y : y, w, h, observer);
					}
				}
				break;
			default:	
				// Non-cubic types paint the masks unscaled: the ceiling at the top-left and the
				// floor flush with the bottom edge.
				if (ceilingMask != null)
					g.drawImage(ceilingMask, 0, 0, observer);
				if (floorMask != null)
					g.drawImage(floorMask, 0, height - floorMask.getHeight(), observer);
				break;
			}
		}
	}

	/**
	 * Called after a new panorama is set. Only TYPE_SPHERICAL rebuilds masks here and every other
	 * type clears both; for non-cubic types setCeilingAngle and setFloorAngle build them again
	 * afterwards.
	 */
	private void refreshCeilingFloorMask() {
		if (ceilingImage == null)
			ceilingMask = null;
		else
			switch (type) {
			case TYPE_SPHERICAL:
				if (width > 0)
					ceilingMask = Panorama.getCeilingMask(ceilingImage, ceilingAngle, width);
				else
					ceilingMask = null;
				break;
			default:
				ceilingMask = null;
				break;
			}
		
		if (floorImage == null)
			floorMask = null;
		else
			switch (type) {
			case TYPE_SPHERICAL:
				if (width > 0)
					floorMask = Panorama.getFloorMask(floorImage, floorAngle, width);
				else
					floorMask = null;
				break;
			default:
				floorMask = null;
				break;
			}
	}
	
	public void update() {}
	
	public boolean isSingleImage() {
		return true;
	}


	/**
	 * Lists drawable layers with their placement in panorama pixels, or returns null when there
	 * are none. The order depends on type: spherical puts ceiling and floor before the content
	 * layer, while the default branch puts the content first.
	 */
	public Layer[] getLayers() {	
		int layerNum = 0;
		
		Layer ceilingLayer = getCeilingLayer();
		if (ceilingLayer != null)
			layerNum++;
		
		Layer floorLayer = getFloorLayer();
		if (floorLayer != null)
			layerNum++;
		
		switch (type) {
		case TYPE_SPHERICAL:
			if (image != null)		
				layerNum++;
			
			if (layerNum > 0) {
				Layer[] layers = new Layer[layerNum];
				int i = 0;
				if (ceilingLayer != null)
					layers[i++] = ceilingLayer;
				if (floorLayer != null)
					layers[i++] = floorLayer;
				if (image != null)
					layers[i++] = new PWImageLayer(image, 0, 0, image.getWidth(), image.getHeight(), PWImageLayer.TYPE_CONTENT);
				return layers;
			}
			else
				return null;
		case TYPE_CUBIC:
			if (image != null) {
				int width = image.getWidth(), height = image.getHeight();
				// A 4:1 cubic strip yields exactly four square face layers cut left to right, so
				// 4000x1000 gives faces at x 0, 1000, 2000 and 3000; ceiling and floor layers are
				// left out.
				if (width / height == 4) {
					Layer[] layers = new Layer[4];
					for (int i = 0; i < 4; i++)
						layers[i] = new PWImageLayer(image.getSubimage(height * i, 0, height, height), height * i, 0, height, height, PWImageLayer.TYPE_CONTENT);
					return layers;
				} else {
					// Any other cubic ratio adds six height-sized square faces at x = height*j
					// after the ceiling and floor layers; 6000x1000 gives faces at x 0 up to 5000.
					layerNum += 6;
					
					Layer[] layers = new Layer[layerNum];
					int i = 0;
					if (ceilingLayer != null)
						layers[i++] = ceilingLayer;
					if (floorLayer != null)
						layers[i++] = floorLayer;
					
					for (int j = 0; j < 6; j++)
						layers[i++] = new PWImageLayer(image.getSubimage(height * j, 0, height, height), height * j, 0, height, height, PWImageLayer.TYPE_CONTENT);
					
					return layers;
				}
			}
			else {
				// With no image, the cubic case returns only whichever ceiling and floor layers
				// exist.
				if (layerNum > 0) {
					Layer[] layers = new Layer[layerNum];
					int i = 0;
					if (ceilingLayer != null)
						layers[i++] = ceilingLayer;
					if (floorLayer != null)
						layers[i++] = floorLayer;
					return layers;
				}
				else
					return null;
			}
		default:
			System.out.println("process cylindrical panorama here");
			if (image != null)
				layerNum++;
			
			if (layerNum > 0) {
				Layer[] layers = new Layer[layerNum];
				int i = 0;
				if (image != null)
					layers[i++] = new PWImageLayer(image, 0, 0, image.getWidth(), image.getHeight(), PWImageLayer.TYPE_CONTENT);
				if (ceilingLayer != null)
					layers[i++] = ceilingLayer;
				if (floorLayer != null)
					layers[i++] = floorLayer;
				return layers;
			}
			else
				return null;
		}
	}

	/**
	 * Tiles the logo over a panorama of height h. The width is taken as 2h for spherical and 4h
	 * otherwise, not read from the image. There is one column per 200 pixels and an odd number of
	 * logo rows, about one per 1000 pixels. For h 1000 and a non-spherical type: w 4000, 20
	 * columns, rows 22, one logo row centred at y 500, and tiles every 200 pixels starting at j =
	 * -1.
	 */
	public void paintWaterMark(Graphics2D g2, int h) {
		int w;
		switch (type) {
		case TYPE_SPHERICAL:
			w = h * 2;
			break;
		default:
			w = h * 4;
			break;
		}
		
		int cols = w / 200;
		int rows;
		// rows is the number of tiles per logo row; the loop starts at -1 so one extra tile covers
		// the left edge once rows are shifted right.
		if (w / h == 4)
			rows = cols + 2;
		else
			rows = cols + cols;
		
		if (cols > 0) {
			// Forced odd so a row sits at mid-height: h 500 gives 0 and becomes 1, and h 2000
			// gives 2 and becomes 3, at y 500, 1000 and 1500.
			int logoRows = h / 1000;
			if (logoRows % 2 == 0)
				logoRows++;
			int logoWidth = logoImage.getWidth(observer), logoHeight = logoImage.getHeight(observer);
			int spanY = h / (logoRows + 1);
			int y = spanY - logoHeight / 2;
			int spanX = w / cols;
			
			Shape clip = g2.getClip();
			// Only a 4:1 layout is clipped to the w by h area, so the extra tiles cannot spill
			// outside; the caller's clip is put back afterwards.
			if (w / h == 4)
				g2.setClip(0, 0, w, h);
			for (int i = 0; i < logoRows; i++) {
				// Each logo row starts 100 pixels further right than the one above, which staggers
				// the tiles.
				int x = (w / cols - logoWidth) / 2 + 100 * i;
				for (int j = -1; j < rows; j++)
					g2.drawImage(logoImage, x + j * spanX, y + i * spanY, observer);
			}
			if (w / h == 4)
				g2.setClip(clip);
		}
	}
	
	/**
	 * Returns the panorama as packed ARGB ints with the masks laid over it; getImage must not be
	 * null. Mask pixel i maps straight to pixels[i], so rows line up when the mask is as wide as
	 * the panorama, as masks built from width are. Only exact 0 values are skipped; any other
	 * value, even a partly transparent one, replaces the panorama pixel.
	 */
	public int[] getPixelsWithCeilingFloor() {
		BufferedImage panoImage = getImage();
		int[] pixels = panoImage.getRGB(0, 0, panoImage.getWidth(), panoImage.getHeight(), null, 0, panoImage.getWidth());
		if (ceilingMask != null) {
			int w = ceilingMask.getWidth(), h = ceilingMask.getHeight();
			if (w > 0 && h > 0) {
				int[] ceilingIntBits = ceilingMask.getRGB(0, 0, w, h, null, 0, w);
				for (int i = 0, size = ceilingIntBits.length; i < size; i++)
					if (ceilingIntBits[i] != 0x00000000)
						pixels[i] = ceilingIntBits[i];
			}
		}
		if (floorMask != null) {
			int w = floorMask.getWidth(), h = floorMask.getHeight();
			if (w > 0 && h > 0) {
				int[] floorIntBits = floorMask.getRGB(0, 0, w, h, null, 0, w);
				// The floor mask is aligned to the end of the array: 4000x2000 with a 4000x300
				// mask gives pos 6,800,000, the start of row 1700.
				int pos = panoImage.getWidth() * panoImage.getHeight() - floorIntBits.length;
				for (int i = 0, size = floorIntBits.length; i < size; i++)
					if (floorIntBits[i] != 0x00000000)
						pixels[pos + i] = floorIntBits[i];
			}
		}
		
		return pixels;
	}
	
	
	/**
	 * needFullSize false makes a cubic panorama come out as only its first four faces, height*4
	 * wide.
	 */
	public ImageProducer getFinalImageProducer(boolean needFullSize, boolean needWaterMark) {
		PWFinalImageProducer imageProducer = new PWFinalImageProducer(this);
		imageProducer.setOnlyFourFaces(!needFullSize);
		imageProducer.setNeedWaterMark(needWaterMark);
		return imageProducer;
	}
	
	public ImageProducer getFinalImageProducer(boolean needWatermark) {
		return getFinalImageProducer(true, needWatermark);
	}

	/**
	 * Renders the panorama with ceiling, floor and optional logo into a new image, or returns null
	 * when no image is set.
	 */
	public BufferedImage getFinalImage(boolean needWaterMark) {
		BufferedImage panoImage = getImage();
		if (panoImage != null) {
			int w = panoImage.getWidth(), h = panoImage.getHeight();
			BufferedImage finalImage;
			try {
				// In 16-bit mode the new image wraps a copy of the raster (getData copies) with
				// the same colour model; otherwise it is a blank image of the same type. Either
				// step can throw, for instance the constructor rejects TYPE_CUSTOM, and then a
				// TYPE_INT_RGB image is used.
				if (isBits16())
					finalImage = new BufferedImage(panoImage.getColorModel(), (WritableRaster)panoImage.getData(), false, null);
				else
					finalImage = new BufferedImage(w, h, panoImage.getType());
			} catch (Exception exp) {
				finalImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			}
			
			Graphics2D g2 = finalImage.createGraphics();
			try {
				// Ceiling and floor are painted only in 8-bit mode; in 16-bit mode the copied
				// raster already holds the pixels, and only the logo is added.
				if (!isBits16()) {
					g2.drawImage(panoImage, 0, 0, observer);
					paintCeilingFloor(g2);
				}
				
				if (needWaterMark)
					paintWaterMark(g2, h);
			} finally {
				g2.dispose();
				g2 = null;
			}

			return finalImage;
		}
		else
			return null;
	}

	/**
	 * Builds the layer form of the ceiling placement. For a non-4:1 cubic strip the picture is
	 * scaled by ceilingAngle and centred in face 4 of a horizontal row, with the image height as
	 * the face side. Other types wrap the ceiling mask at the origin. Returns null when neither
	 * applies.
	 */
	private Layer getCeilingLayer() {
		BufferedImage panoImage = getImage();
		if (panoImage != null) {
			switch (type) {
			case TYPE_CUBIC:
				if (panoImage.getWidth() / panoImage.getHeight() != 4) {
					if (ceilingImage != null) {
						int side = panoImage.getHeight();
						int span = side * ceilingAngle / 90;
						int w, h;
						if (ceilingImage.getWidth() > ceilingImage.getHeight()) {
							w = span;
							h = w * ceilingImage.getHeight() / ceilingImage.getWidth();
						}
						else {
							h = span;
							w = h * ceilingImage.getWidth() / ceilingImage.getHeight();
						}
						int y = (side - h) / 2;
						int x = (side - w) / 2;
						return new PWImageLayer(ceilingImage, side * 4 + x, y, w, h, PWImageLayer.TYPE_CEILINGFLOOR);
					}
					else
						return null;
				}
				else
					return null;
			default:	
				if (ceilingMask != null)
					return new PWImageLayer(ceilingMask, 0, 0, ceilingMask.getWidth(), ceilingMask.getHeight(), PWImageLayer.TYPE_CEILINGFLOOR);
				else
					return null;
			}
		}
		else
			return null;
	}
	
	/**
	 * Like getCeilingLayer but places the picture in face 5; a 4:1 cubic strip and every non-cubic
	 * type fall through to the floor mask, flush with the bottom.
	 */
	private Layer getFloorLayer() {
		BufferedImage panoImage = getImage();
		if (panoImage != null) {
			switch (type) {
			case TYPE_CUBIC:
				if (panoImage.getWidth() / panoImage.getHeight() != 4) {
					if (floorImage != null) {
						int side = panoImage.getHeight();
						int span = side * floorAngle / 90;
						int w, h;
						if (floorImage.getWidth() > floorImage.getHeight()) {
							w = span;
							h = w * floorImage.getHeight() / floorImage.getWidth();
						}
						else {
							h = span;
							w = h * floorImage.getWidth() / floorImage.getHeight();
						}
						int y = (side - h) / 2;
						int x = (side - w) / 2;
						return new PWImageLayer(floorImage, side * 5 + x, y, w, h, PWImageLayer.TYPE_CEILINGFLOOR);
					}
					else
						return null;
				}
				break;
			default:
				break;
			}
			if (floorMask != null)
				return new PWImageLayer(floorMask, 0, panoImage.getHeight() - floorMask.getHeight(), floorMask.getWidth(), floorMask.getHeight(), PWImageLayer.TYPE_CEILINGFLOOR);
			else
				return null;
		}
		else
			return null;
	}
	
	
	/**
	 * Feeds the composed panorama to ImageConsumers in horizontal bands, so the whole result never
	 * has to exist as one ARGB buffer. Each band gets the panorama rows first, then ceiling, floor
	 * and logo drawn in shifted coordinates.
	 */
	class PWFinalImageProducer implements ImageProducer {
		/**
		 * The default RGB model matches the TYPE_INT_ARGB band buffers whose ints are passed
		 * straight to setPixels.
		 */
		private ColorModel cm = ColorModel.getRGBdefault();
		private PWPanorama panorama;
		/**
		 * Captured once in the constructor; they stay zero when the panorama has no image, and
		 * then newPixels sends nothing, not even imageComplete.
		 */
		private int width, height;
		private Vector vectorConsumer = new Vector();	
		private boolean onlyFourFaces = false;
		private boolean needWaterMark = true;
		
		public PWFinalImageProducer(PWPanorama panorama) {
			this.panorama = panorama;
			BufferedImage panoImage = panorama.getImage();
			if (panoImage != null) {
				width = panoImage.getWidth();
				height = panoImage.getHeight();
			}
		}
		
		public void setOnlyFourFaces(boolean onlyFourFaces) {
			this.onlyFourFaces = onlyFourFaces;
		}
		
		public void setNeedWaterMark(boolean needWaterMark) {
			this.needWaterMark = needWaterMark;
		}

		/**
		 * Registers ic, announces model, size and hints, then renders at once through newPixels(),
		 * which sends to every registered consumer, so earlier consumers receive the image again.
		 */
		public void addConsumer(ImageConsumer ic) {
			if (ic != null) {
				vectorConsumer.add(ic);
				ic.setColorModel(cm);
				// With onlyFourFaces a cubic panorama is reported as height*4 wide. Other types
				// keep their full size.
				if (onlyFourFaces)
					switch (panorama.getType()) {
					case TYPE_CUBIC:
						ic.setDimensions(height * 4, height);
						break;
					default:
						ic.setDimensions(width, height);
						break;
					}
				else
					ic.setDimensions(width, height);
				// The hints describe the delivery: full-width bands from top to bottom, each sent
				// once, in a single frame.
				ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
				
				newPixels();
			}
		}

		public void removeConsumer(ImageConsumer ic) {
			vectorConsumer.remove(ic);
		}
		
		public void requestTopDownLeftRightResend(ImageConsumer ic) {}
		
		/**
		 * Production runs synchronously on the calling thread inside addConsumer.
		 */
		public void startProduction(ImageConsumer ic) {
			addConsumer(ic);
		}
		
		public boolean isConsumer(ImageConsumer ic) {
			return vectorConsumer.contains(ic);
		}

		public void newPixels() {
			// A copy, so a consumer that removes itself on imageComplete does not shift the others.
			Object[] consumers = vectorConsumer.toArray();
			for (int i = 0, size = consumers.length; i < size; i++)
				newPixels((ImageConsumer)consumers[i]);
		}
	
		/**
		 * w is the delivered width: height*4 for a cubic panorama when only four faces are wanted,
		 * otherwise the full width.
		 */
		public void newPixels(ImageConsumer ic) {
			if (ic != null && width > 0 && height > 0) {
				int w = width;
				if (onlyFourFaces)
					switch (panorama.getType()) {
					case TYPE_CUBIC:
						w = height * 4;
						break;
					default:
						break;
					}

				// the image is delivered in horizontal strips of at most this many pixels
				int maxArraySize = 2000000;
				int h = 1;
				int rows;

				// A width above maxArraySize falls back to one row per band. For w 6000 and height
				// 1000, h is 333, giving three full bands and a 1-row tail at pos 999. If one band
				// covers the whole height, rows is 0, h becomes height, and only the tail block
				// runs.
				if (width > maxArraySize)
					rows = height;
				else {
					h = maxArraySize / w;
					rows = height / h;
					if (rows == 0)
						h = height;
				}
				
				int pos = 0;
				BufferedImage panoImage = panorama.getImage();
				
				if (rows > 0) {
					BufferedImage finalImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
					int[] pixels = new int[w * h];
					Graphics2D g2 = finalImage.createGraphics();
					try {
						long time = System.currentTimeMillis();
						for (int i = 0; i < rows; i++) {
							// Copies source rows pos to pos+h into the band, then shifts g2 up by
							// pos so the full-image coordinates of paintCeilingFloor and
							// paintWaterMark land in this band; drawing outside the band falls off
							// the buffer. The logo gets the full height so its tiling matches
							// across bands.
							g2.drawImage(panoImage, 0, 0, w, h, 0, pos, w, pos + h, observer);
							g2.translate(0, -pos);
							panorama.paintCeilingFloor(g2);
							if (needWaterMark)
								panorama.paintWaterMark(g2, height);
							// The shift is undone so the next band's translation starts from zero.
							g2.translate(0, pos);
							
							try {
								finalImage.getRGB(0, 0, w, h, pixels, 0, w);
								ic.setPixels(0, pos, w, h, cm, pixels, 0, w);
							} catch (Exception exp) {
								exp.printStackTrace();
							} finally {
								// pos advances in finally, so a failed setPixels does not misplace
								// the bands that follow.
								pos += h;
							}
						}
					} finally {
						finalImage = null;
						pixels = null;
						g2.dispose();
						g2 = null;
						PWToolkit.gc();
					}
				}
				
				// The short-circuit matters: when rows is 0, h keeps the full height; otherwise h
				// becomes the leftover row count, and a zero remainder skips this block.
				if (rows == 0 || (h = height % h) != 0) {
					BufferedImage finalImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
					int[] pixels = new int[w * h];
					Graphics2D g2 = finalImage.createGraphics();
					try {
						g2.drawImage(panoImage, 0, 0, w, h, 0, pos, w, pos + h, observer);
						g2.translate(0, -pos);
						panorama.paintCeilingFloor(g2);
						if (needWaterMark)
							panorama.paintWaterMark(g2, height);
						g2.translate(0, pos);

						try {
							finalImage.getRGB(0, 0, w, h, pixels, 0, w);
							ic.setPixels(0, pos, w, h, cm, pixels, 0, w);
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					} finally {
						finalImage = null;
						pixels = null;
						g2.dispose();
						g2 = null;
						PWToolkit.gc();
					}
				}

				// Sent once per call after all bands, even if some setPixels calls failed.
				ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
			}
		}
	}
}
