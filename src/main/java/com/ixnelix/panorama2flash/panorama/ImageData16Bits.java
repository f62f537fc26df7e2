/*
 * Holds a 16-bit RGB image as three channel arrays for red, green and blue, each indexed row-major
 * as j * width + i. It is built from dimensions, from given arrays, or from a BufferedImage whose
 * raster uses unsigned shorts, which getIs16Bits tests for. BiCubic reads pixels through getRGB,
 * which returns a fresh three-element array, and setRGB writes one back.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ImageData16Bits {
	private short[][] dataShort;

	private int width;

	private int height;

	public ImageData16Bits() {

	}

	public ImageData16Bits(int width, int height, short[][] data) {
		this.width = width;
		this.height = height;
		dataShort = data;
	}
	
	public ImageData16Bits(int width,int height){			
		this.width=width;
		this.height=height;
		initializeData();
	}
	
	protected void initializeData(){
		// Allocates zeroed planes, one per channel, of width*height samples each.
		dataShort=new short[3][width*height];
	}

	public ImageData16Bits(BufferedImage bi) {
		width = bi.getWidth();
		height = bi.getHeight();
		readImage(bi);
	}

	protected void readImage(BufferedImage bi) {
		WritableRaster raster = bi.getRaster();
		DataBuffer dataBuffer = raster.getDataBuffer();
		// A bank per channel is shared without copying, so setRGB writes into the source image.
		// Interleaved samples in a single bank are split into a copy. Buffer types other than
		// DataBufferUShort throw ClassCastException here.
		if (dataBuffer.getNumBanks() == 1) {
			readImageReCreate(bi);
			return;
		}
		dataShort = ((DataBufferUShort) dataBuffer).getBankData();
	}
	
	/**
	 * Splits interleaved RGB samples of the first bank into separate channel arrays.
	 */
	protected void readImageReCreate(BufferedImage bi){
		Raster raster = bi.getRaster();
		DataBuffer dataBuffer = raster.getDataBuffer();
		short[][] data = ((DataBufferUShort) dataBuffer).getBankData();		
		dataShort=new short[3][width*height];
		int j=0;
		// Each pass consumes three samples, two i++ in the body plus the loop step, so pixel j
		// reads data[0][3j] to data[0][3j+2]; this assumes exactly three samples per pixel with no
		// row padding.
		for (int i = 0; i < width*3*height; i++) {
			dataShort[0][j] = data[0][i++];
			dataShort[1][j] = data[0][i++];
			dataShort[2][j] = data[0][i];
			j++;
		}
	
	}

	public short getRed(int i, int j) {
		return dataShort[0][j * width + i];
	}

	public short getGreen(int i, int j) {
		return dataShort[1][j * width + i];
	}

	public short getBlue(int i, int j) {
		return dataShort[2][j * width + i];

	}
	
	public short[] getRGB(int i, int j){
		short[] color=new short[3];
		int index=j * width + i;
		color[0]=dataShort[0][index];
		color[1]=dataShort[1][index];
		color[2]=dataShort[2][index];		
		return color;
	}
	
	public void setRGB(int i,int j,short[] color){
		int index=j*width+i;
		dataShort[0][index]=color[0];
		dataShort[1][index]=color[1];
		dataShort[2][index]=color[2];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Returns the live channel arrays, so changes through them show up in getRGB and, when the
	 * arrays are shared, in the source image.
	 */
	public short[][] getData() {
		return dataShort;
	}

	public static boolean getIs16Bits(BufferedImage bi) {
		WritableRaster raster = bi.getRaster();
		DataBuffer dataBuffer = raster.getDataBuffer();
		if (dataBuffer.getDataType() == DataBuffer.TYPE_USHORT) {
			return true;
		}
		return false;
	}
}
