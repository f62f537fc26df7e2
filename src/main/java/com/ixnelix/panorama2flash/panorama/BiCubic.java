/*
 * Interpolates a color at a fractional position from the 4x4 pixel neighborhood around it, for
 * packed 8-bit RGB images (BufferedImage or ImageData8Bits) and for planar 16-bit ones
 * (ImageData16Bits). The resampling methods clamp the neighbor coordinates, run the
 * one-dimensional biCubic along each of four rows with the horizontal fraction, then once more
 * over the four row results with the vertical fraction. resample uses a 4x4 weight matrix instead
 * and rounds only once. All methods are static and share no state.
 */
package com.ixnelix.panorama2flash.panorama;

import java.awt.image.BufferedImage;

public class BiCubic {
	/**
	 * Channel extractors for a packed 0xRRGGBB int; the alpha byte is masked off.
	 */
	private static double getRed(int color) {
		return (color & 0xFF0000) >> 16;
	}

	private static double getGreen(int color) {
		return (color & 0xFF00) >> 8;
	}

	private static double getBlue(int color) {
		return (color & 0xFF);
	}

	/**
	 * Cubic Convolutional w1(x)= -|x| * ( 1 + |x| * ( -2 + |x|))
	 * 
	 */
	private static double weight1(double deta) {
		// For deta in [0,1] these four polynomials weight the pixels at offsets -1, 0, +1 and +2,
		// and they always sum to 1; at deta 0.5 they are -0.125, 0.625, 0.625 and -0.125, so a
		// result can overshoot its inputs and the callers clamp it.
		return (-1.0) * deta * (1.0 + deta * (-2.0 + deta));
	}

	/**
	 * Cubic Convolutional w2(x)= 1+x^2 *(-2+|x|)
	 */
	private static double weight2(double deta) {
		return 1.0 + deta * deta * (-2 + deta);
	}

	/**
	 * Cubic Convolutional w3(x)= x *(1+|x|*(1-|x|))
	 */
	private static double weight3(double deta) {
		return deta * (1 + deta * (1 - deta));
	}

	/**
	 * Cubic Convolutional w4(x)= x^2 *(-1+|x|)
	 */
	private static double weight4(double deta) {
		return deta * deta * (-1.0 + deta);
	}

	/**
	 * Normalized sinc; the zero branch returns the limit 1 instead of dividing zero by zero.
	 */
	private static double sinc(double x) {
		if (x != 0) {
			x *= Math.PI;
			return Math.sin(x) / x;
		}
		return 1.0;
	}

	/**
	 * Piecewise cubic on |x| that is 1 at 0 and 0 at 1, at 2 and beyond; at deta 0.5 the four taps
	 * get 0.0625, 0.4375, 0.4375 and 0.0625.
	 */
	private static double sinC(double x) {
		double result = 0;
		x = Math.abs(x);
		if (x < 1.0) {
			result = (2.5 * x - 3.5) * x * x + 1;
		} else if (x < 2.0) {
			result = ((0.5 * x - 2.5) * x + 4.0) * x - 2.0;
		} else
			result = 0;
		return result;
	}
	
	private static double[] weight(double deta){
		double[] weight = new double[4]; 
		double deta_2=deta*deta;
		double deta_3=deta_2*deta;
		weight[0]=-deta_3+2*deta_2-deta;
		weight[1]=deta_3-2*deta_2+1;
		weight[2]=-deta_3+deta_2+deta;
		weight[3]=deta_3-deta_2;
		return weight;
	}
	
	/**
	 * The four values sum to 1 for any alpha, and alpha 1 gives the same weights as weight(deta)
	 * and weight1 to weight4.
	 */
	private static double[] weight(double alpha,double deta){
		double[] weight = new double[4]; 
		double t2=deta*deta;
		double t3=t2*deta;
		weight[0]=-alpha*t3+2*alpha*t2-alpha*deta;
		weight[1]=(2-alpha)*t3+(alpha-3)*t2+1;
		weight[2]=(alpha-2)*t3+(3-2*alpha)*t2+alpha*deta;
		weight[3]=alpha*t3-alpha*t2;
		return weight;
	}
	
	/**
	 * Interpolates between c2 (deta 0) and c3 (deta 1), with c1 and c4 as outer taps; deta 0 gives
	 * weights 0, 1, 0, 0 and returns c2 unchanged. Each channel gets +0.5 before the int cast to
	 * round it, then is clamped to 0..255.
	 */
	private static int biCubic(int c1, int c2, int c3, int c4, double deta) {
		double w[];
		w = new double[] { weight1(deta), weight2(deta),weight3(deta), weight4(deta) };
		int R = (int) (getRed(c1) * w[0] + getRed(c2) * w[1] + getRed(c3) * w[2]
				+ getRed(c4) * w[3] + 0.5);
		int G = (int) (getGreen(c1) * w[0] + getGreen(c2) * w[1]+ getGreen(c3) * w[2] + getGreen(c4) * w[3] + 0.5);
		int B = (int) (getBlue(c1) * w[0] + getBlue(c2) * w[1]+ getBlue(c3) * w[2] + getBlue(c4) * w[3] + 0.5);
		R = R > 255 ? 255 : R;
		R = R < 0 ? 0 : R;
		G = G > 255 ? 255 : G;
		G = G < 0 ? 0 : G;
		B = B > 255 ? 255 : B;
		B = B < 0 ? 0 : B;

		// Forces alpha to 0xFF, so every interpolated pixel is opaque.
		return ((((R << 8) + G) << 8) + B) | 0xFF000000;

	}
	
	/**
	 * 16-bit counterpart using the sinC weights; each sample is masked with 0xFFFF so values above
	 * 32767, stored as negative shorts, are read as unsigned, and results are clamped to 0..65535.
	 */
	private static short[] biCubic(short[] c1, short[] c2, short[] c3, short[] c4, double deta){
		double w[] = new double[] {  sinC(deta+1.0), sinC(deta),sinC(deta-1.0), sinC(deta-2.0)};
		int R = (int) ((c1[0]&0xFFFF) * w[0] + (c2[0]&0xFFFF) * w[1] + (c3[0]&0xFFFF) * w[2]+ (c4[0]&0xFFFF) * w[3] + 0.5);
		int G = (int) ((c1[1]&0xFFFF) * w[0] + (c2[1]&0xFFFF) * w[1] + (c3[1]&0xFFFF) * w[2]+ (c4[1]&0xFFFF) * w[3] + 0.5);
		int B = (int) ((c1[2]&0xFFFF) * w[0] + (c2[2]&0xFFFF) * w[1] + (c3[2]&0xFFFF) * w[2]+ (c4[2]&0xFFFF) * w[3] + 0.5);
		R = R > 65535 ? 65535 : R;
		R = R < 0 ? 0 : R;
		G = G > 65535 ? 65535 : G;
		G = G < 0 ? 0 : G;
		B = B > 65535? 65535 : B;
		B = B < 0 ? 0 : B;
		 
		short[] color=new short[3];
		color[0]=(short)(R&0xFFFF);
		color[1]=(short)(G&0xFFFF);
		color[2]=(short)(B&0xFFFF);
		return color;
	}

	/**
	 * x2 and y2 are not clamped, so x and y must lie inside the image; only the outer neighbors
	 * are pulled in. For x 10.25 the columns are 9, 10, 11, 12 with u 0.25; for x 0.4 column -1
	 * becomes 0, so column 0 is used twice.
	 */
	public static int resampling(BufferedImage bi, double x, double y) {
		int width = bi.getWidth();
		int height = bi.getHeight();
		int x2 = (int) x;
		int y2 = (int) y;
		int x1 = x2 - 1, y1 = y2 - 1, x3 = x2 + 1, y3 = y2 + 1, x4 = x2 + 2, y4 = y2 + 2;
		x1 = x1 < 0 ? 0 : x1;
		y1 = y1 < 0 ? 0 : y1;
		x3 = x3 > width - 1 ? width - 1 : x3;
		y3 = y3 > height - 1 ? height - 1 : y3;
		x4 = x4 > width - 1 ? width - 1 : x4;
		y4 = y4 > height - 1 ? height - 1 : y4;

		// Each row result is rounded and clamped before the vertical pass.
		double u = x - x2;
		double v = y - y2;
		int t1 = biCubic(bi.getRGB(x1, y1), bi.getRGB(x2, y1), bi.getRGB(x3,
				y1), bi.getRGB(x4, y1), u);
		int t2 = biCubic(bi.getRGB(x1, y2), bi.getRGB(x2, y2), bi.getRGB(x3,
				y2), bi.getRGB(x4, y2), u);
		int t3 = biCubic(bi.getRGB(x1, y3), bi.getRGB(x2, y3), bi.getRGB(x3,
				y3), bi.getRGB(x4, y3), u);
		int t4 = biCubic(bi.getRGB(x1, y4), bi.getRGB(x2, y4), bi.getRGB(x3,
				y4), bi.getRGB(x4, y4), u);
		int color = biCubic(t1, t2, t3, t4, v);
		return color;
	}

	public static int resampling(ImageData8Bits bi, double x, double y) {
		int widthSubstract1 = bi.getWidth()-1;
		int heightSubstract1 = bi.getHeight()-1;
		int x2 = (int) x;
		int y2 = (int) y;
		int x1 = x2 - 1, y1 = y2 - 1, x3 = x2 + 1, y3 = y2 + 1, x4 = x2 + 2, y4 = y2 + 2;
		x1 = x1 < 0 ? 0 : x1;
		y1 = y1 < 0 ? 0 : y1;
		x3 = x3 > widthSubstract1 ? widthSubstract1 : x3;
		y3 = y3 > heightSubstract1 ? heightSubstract1 : y3;
		x4 = x4 > widthSubstract1 ? widthSubstract1 : x4;
		y4 = y4 > heightSubstract1 ? heightSubstract1 : y4;

		double u = x - x2;
		double v = y - y2;
		int t1 = biCubic(bi.getRGB(x1, y1), bi.getRGB(x2, y1), bi.getRGB(x3,
				y1), bi.getRGB(x4, y1), u);
		int t2 = biCubic(bi.getRGB(x1, y2), bi.getRGB(x2, y2), bi.getRGB(x3,
				y2), bi.getRGB(x4, y2), u);
		int t3 = biCubic(bi.getRGB(x1, y3), bi.getRGB(x2, y3), bi.getRGB(x3,
				y3), bi.getRGB(x4, y3), u);
		int t4 = biCubic(bi.getRGB(x1, y4), bi.getRGB(x2, y4), bi.getRGB(x3,
				y4), bi.getRGB(x4, y4), u);
		int color = biCubic(t1, t2, t3, t4, v);
		return color;
	}

	public static short[] resampling(ImageData16Bits bi, double x, double y) {
		int width = bi.getWidth();
		int height = bi.getHeight();
		int x2 = (int) x;
		int y2 = (int) y;
		int x1 = x2 - 1, y1 = y2 - 1, x3 = x2 + 1, y3 = y2 + 1, x4 = x2 + 2, y4 = y2 + 2;
		x1 = x1 < 0 ? 0 : x1;
		y1 = y1 < 0 ? 0 : y1;
		x3 = x3 > width - 1 ? width - 1 : x3;
		y3 = y3 > height - 1 ? height - 1 : y3;
		x4 = x4 > width - 1 ? width - 1 : x4;
		y4 = y4 > height - 1 ? height - 1 : y4;

		double u = x - x2;
		double v =y - y2;
		short[] t1 = biCubic(bi.getRGB(x1, y1), bi.getRGB(x2, y1), bi
				.getRGB(x3, y1), bi.getRGB(x4, y1), u);
		short[] t2 = biCubic(bi.getRGB(x1, y2), bi.getRGB(x2, y2), bi
				.getRGB(x3, y2), bi.getRGB(x4, y2), u);
		short[] t3 = biCubic(bi.getRGB(x1, y3), bi.getRGB(x2, y3), bi
				.getRGB(x3, y3), bi.getRGB(x4, y3), u);
		short[] t4 = biCubic(bi.getRGB(x1, y4), bi.getRGB(x2, y4), bi
				.getRGB(x3, y4), bi.getRGB(x4, y4), u);
		short[] color = biCubic(t1, t2, t3, t4, v);
		return color;
	}

	/**
	 * Each of the 16 neighbors gets weight wx[i] * wy[j], and since both sets sum to 1, so do the
	 * products; sums start at 0.5 for rounding and are clamped only at the end.
	 */
	public static int resample(BufferedImage bi, double x, double y) {
		int width = bi.getWidth();
		int height = bi.getHeight();
		int x0 = (int) x;
		int y0 = (int) y;
		int[] xx = { x0 - 1, x0, x0 + 1, x0 + 2 };
		int[] yy = { y0 - 1, y0, y0 + 1, y0 + 2 };
		xx[0] = xx[0] < 0 ? 0 : xx[0];
		yy[0] = yy[0] < 0 ? 0 : yy[0];
		xx[2] = xx[2] > width - 1 ? width - 1 : xx[2];
		yy[2] = yy[2] > height - 1 ? height - 1 : yy[2];
		xx[3] = xx[3] > width - 1 ? width - 1 : xx[3];
		yy[3] = yy[3] > height - 1 ? height - 1 : yy[3];

		double detaX = x - x0;
		double detaY = y - y0;
		double[] wx = { weight1(detaX), weight2(detaX), weight3(detaX),
				weight4(detaX) };

		double[] wy = { weight1(detaY), weight2(detaY), weight3(detaY),
				weight4(detaY) };
		
		
		double[][] w= new double[4][4];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				w[i][j] = wx[i] * wy[j];
			}
		}
		double red = 0.5, green = 0.5, blue = 0.5;
		int c;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 4; i++) {
				c = bi.getRGB(xx[i], yy[j]);
				red += w[i][j] * getRed(c);
				green += w[i][j] * getGreen(c);
				blue += w[i][j] * getBlue(c);
			}
		}
		red = red > 255 ? 255 : red;
		red = red < 0 ? 0 : red;
		green = green > 255 ? 255 : green;
		green = green < 0 ? 0 : green;
		blue = blue > 255 ? 255 : blue;
		blue = blue < 0 ? 0 : blue;

		int color = (((((int) red << 8) + (int) green) << 8) + (int) blue)| 0xFF000000;
		return color;

	}

	public static void main(String[] args) {

	}

}
