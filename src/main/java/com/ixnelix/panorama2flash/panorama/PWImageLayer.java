/*
 * Layer backed by a source image that is stretched to the layer's width and height on request,
 * placed at left and top, and tagged as ceiling-floor or content.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class PWImageLayer implements Layer{
	public static final int TYPE_CEILINGFLOOR = 1; 
	public static final int TYPE_CONTENT=2;
	private int left;
	private int top;
	private int width;
	private int height;
	private BufferedImage image;
	private int type;

	public PWImageLayer(BufferedImage image,int left,int top,int width,int height,int type){
		this.image=image;
		this.left=left;
		this.top=top;
		this.width=width;
		this.height=height;
		// Any type other than the two constants falls back to TYPE_CEILINGFLOOR.
		switch(type){
		case TYPE_CONTENT:
		case TYPE_CEILINGFLOOR:
			this.type=type;
			break;
			default:
				this.type=TYPE_CEILINGFLOOR;
		}
    }
    
    public BufferedImage getImage(){
    	int srcWidth=image.getWidth();
    	int srcHeight=image.getHeight();
    	// When sizes match, the source object itself is returned rather than a copy; otherwise it
    	// is scaled into a new ARGB image.
    	if(srcWidth==width&&srcHeight==height)
    		return image;
       	Component observer=new Component(){};
        BufferedImage layerImage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        Graphics2D layerGraphics=layerImage.createGraphics(); 
        try{
        	layerGraphics.drawImage(image,0,0,width,height,observer);
        }finally{
        	layerGraphics.dispose();
        	layerGraphics=null;
        }
        return layerImage;
    }
    
    public int getType(){
    	return type;
    }
    
    public void dispose(){
    	// getImage must not be called after this, since it reads the image's size.
    	image=null;
    }
    
    
    public Point getLocation() {
	    return new Point(left, top);
    }

    
    public Dimension getSize() {
	    return new Dimension(width, height);
    }

}
