/*
 * Wraps packed 0xRRGGBB int pixels in one row-major array indexed j * width + i, either borrowed
 * from a BufferedImage's int buffer or newly allocated; generateImage copies the pixels out into a
 * new image.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;

public class ImageData8Bits {
	private int[] dataInt;
	private int width;
	private int height;
	public ImageData8Bits() {

	}
	public ImageData8Bits(int width, int height, int[] data) {
		this.width = width;
		this.height = height;
		dataInt = data;
	}
	public ImageData8Bits(int width,int height){			
		this.width=width;
		this.height=height;
		initializeData();
	}	
	protected void initializeData(){
		dataInt=new int[width*height];
	}
	public ImageData8Bits(BufferedImage bi) {	
		width = bi.getWidth();
		height = bi.getHeight();
		readImage(bi);
	}
	protected void readImage(BufferedImage bi){
		Raster raster=bi.getRaster();
		DataBuffer dataBuffer=raster.getDataBuffer();
		// Shares the image's own array, so setRGB changes the source image; rasters without a
		// DataBufferInt throw ClassCastException on this cast.
		dataInt=((DataBufferInt)dataBuffer).getData();
	}

	public int getRed(int i, int j) {
				
		return  (dataInt[j * width + i] & 0xFF0000) >> 16;
	}

	public int getGreen(int i, int j) {	
		
		return  (dataInt[j * width + i] & 0xFF00) >> 8;
	}

	public int getBlue(int i, int j) {
			
	return  dataInt[j * width + i] & 0xFF;
		
	}
	public int getRGB(int i,int j){
		return dataInt[j*width+i];
	}
	public void setRGB(int i,int j,int color){
		dataInt[j*width+i]=color;
	}
	public int[] getData(){
		return dataInt;
	}
	
    public int getWidth() {
        return width;
       
    }
    
    public int getHeight() {
       return height;
       
    }
    public BufferedImage generateImage(){
    	// TYPE_INT_RGB ignores the top byte, so alpha does not carry over; the copy loop needs
    	// dataInt.length to be no more than width*height.
    	BufferedImage bi=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
        Raster raster = bi.getRaster();
        DataBuffer db = raster.getDataBuffer();        
        int[] data=((DataBufferInt)db).getData();
        for(int i=0;i<this.dataInt.length;i++){
        	data[i]=dataInt[i];
        }
        return bi;
    }
}
