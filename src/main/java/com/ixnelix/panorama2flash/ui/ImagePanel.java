package com.ixnelix.panorama2flash.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
    Image image = null;

    int startX;
    int startY;
    int width;
    int height;

    /**
     * load image from an input stream
     * @param inStream
     * @param x
     * @param y
     */
    public ImagePanel(InputStream inStream, int x, int y) {
        // On an IOException, or a format ImageIO can't read, image stays null.
        try {
            image = ImageIO.read(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // width and height stay 0 until setWidth/setHeight; paintComponent scales to these, not to
        // the image size.
        this.startX = x;
        this.startY = y;
    }

    /**
     * load image from an input stream
     * @param inStream
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public ImagePanel(InputStream inStream, int x, int y, int w, int h) {
    	try {
			image = ImageIO.read(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}

        this.width = w;
        this.height = h;
        this.startX = x;
        this.startY = y;
    }


    /**
     * load picture directly
     * @param image
     * @param x
     * @param y
     */
    public ImagePanel(Image image, int x, int y) {
        // The image is stored as given; size still comes from setWidth/setHeight.
        this.startX = x;
        this.startY = y;
        this.image = image;
    }

    /**
     * Width may be -1 while the image is not yet loaded.
     */
    public int getImageWidth() {
        return this.image.getWidth(null);
    }

    public int getImageHeight() {
        return this.image.getHeight(null);
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    /**
     * Returns a new image and leaves this panel's image unchanged; checkAll does not wait, so it
     * may still be loading.
     */
    public Image getImage(URL url) {
        Image image = null;
        MediaTracker track = new MediaTracker(this);
        
        image = Toolkit.getDefaultToolkit().getImage(url);

        //add image to MediaTracker
        track.addImage(image, 0);

        if (track.checkAll() && image != null) {
            System.out.println("image width=" + image.getWidth(null));
        }
        return image;
    }

    public void paintComponent(Graphics g) {
        // draw the image at the start position, scaled to width x height
        g.drawImage(image, startX, startY, width, height, null);
    }

    public static void main(String[] args) {
    }
}
