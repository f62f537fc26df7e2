/*
 * Splits a panorama into number (12) vertical strips, cuts each strip into an nw-by-nh grid of
 * tiles, JPEG-encodes every tile and packs them all into one binary file. A constructor or
 * saveImageData sets the source image, the strip width (image width / number), the height and the
 * grid size. save or saveData then derives the tile size, calls encodeImg for each tile in strip,
 * row, column order, and finishes with saveImageNewJPG. encodeImg stores each encoded tile in the
 * shared blocks table under a flat index. saveImageNewJPG reads them back in index order to write
 * a header, one six-int record per tile, then the tile bytes through the fos stream opened by the
 * save method.
 */
package com.ixnelix.panorama2flash.publisher;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class CylindricalFlashImageFormat implements FlashImageFormat {
    private BufferedImage bi;
    private int width;
    private int height;
    /**
     * Tiles per strip horizontally (nw) and vertically (nh); the tile loops and the flat block
     * index assume both are at least 1.
     */
    private int nw;
    private int nh;
    /**
     * Tile size, set by save or saveData as strip size divided by the grid counts; the last column
     * and row absorb the remainder.
     */
    private int dWidth;
    private int dHeight;
    private FileOutputStream fos = null;
    /**
     * Encoded tiles keyed by Integer flat index, filled by encodeImg and read back in order by
     * saveImageNewJPG.
     */
    private Hashtable blocks = new Hashtable();

    /**
     * Number of vertical strips the panorama is split into; width holds one strip's width, not the
     * whole image's.
     */
    private int number = 12;

    /**
     * JPEG quality in percent, scaled to 0..1 when encoding; saveImageData replaces it.
     */
    private int quality = 75;

    public CylindricalFlashImageFormat(String file, int numW, int numH) throws IOException {
        init(file);
        this.nw = numW;
        this.nh = numH;
    }

    public CylindricalFlashImageFormat(BufferedImage image, int numW, int numH) {
        // A null image leaves every field at its default, so nw and nh stay 0.
        if (image != null) {
            this.bi = image;
            this.nw = numW;
            this.nh = numH;
            this.height = bi.getHeight();
            this.width = bi.getWidth() / number;
        }
    }

    private void init(String file) throws IOException {
        try {
            File f = new File(file);
            bi = ImageIO.read(f);
            height = bi.getHeight();
            width = bi.getWidth() / number;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when the rectangle does not fit inside the image.
     */
    public BufferedImage getSubImage(int x, int y, int width, int height) {
        try {
            return bi.getSubimage(x, y, width, height);
        } catch (Exception e) {
            return null;
        }
    }

    public void encodeImg(BufferedImage bi, int i, int j, int x) throws IOException {
        ByteArrayOutputStream outArray = new ByteArrayOutputStream();
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outArray);
        try {
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
            param.setQuality(this.quality / 100f, true);
            encoder.setJPEGEncodeParam(param);
            encoder.encode(bi);
            outArray.flush();

            // Flat index orders tiles by strip, then row, then column; e.g. nw=2, nh=2, x=1, i=1,
            // j=0 gives 4+2+0=6, so indices run 0..number*nw*nh-1 without gaps.
            int index = x * nw * nh + i * nw + j;
            int w = this.dWidth;
            int h = this.dHeight;

            // The last column and row take what integer division left over, e.g. width 100, nw 3:
            // dWidth 33, last w = 100-66 = 34.
            if (j == (nw - 1)) {
                w = width - j * this.dWidth;
            }
            if (i == (nh - 1)) {
                h = height - i * this.dHeight;
            }

            int offsetX = j * this.dWidth;
            int offsetY = i * this.dHeight;
            int size = outArray.size();

            Block block = new Block(x, w, h, offsetX, offsetY, size, outArray);
            blocks.put(Integer.valueOf(index), block);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Little-endian: the low byte comes first, so 20 becomes {20,0,0,0}.
     */
    public byte[] intToByteArray(int i) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (0xff & i);
        bytes[1] = (byte) ((0xff00 & i) >>> 8);
        bytes[2] = (byte) ((0xff0000 & i) >>> 16);
        bytes[3] = (byte) ((0xff000000 & i) >>> 24);
        return bytes;
    }

    public void saveData(String file) throws IOException {
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            System.out.println("文件不存在或路径错误");
            throw e;
        }

        // Tile size must be set before any encodeImg call, because encodeImg reads dWidth and
        // dHeight to compute each block's size and offset.
        this.dWidth = width / nw;
        this.dHeight = height / nh;
        for (int x = 0; x < number; x++) {
            // Rows before the last use dHeight; within each, columns before the last use dWidth
            // and the last column takes the leftover width.
            for (int i = 0; i < nh - 1; i++) {
                for (int j = 0; j < nw - 1; j++) {
                    this.encodeImg(getSubImage(x * width + j * dWidth, i * dHeight, dWidth, dHeight), i, j, x);
                }

                this.encodeImg(getSubImage(
                        x * width + (nw - 1) * dWidth,
                        i * dHeight,
                        width - dWidth * (nw - 1),
                        dHeight), i, (nw - 1), x);
            }

            // The last row takes the leftover height, and its last tile also takes the leftover
            // width.
            int i = (nh - 1);
            for (int j = 0; j < nw - 1; j++) {
                this.encodeImg(getSubImage(x * width + j * dWidth, i * dHeight, dWidth, height - dHeight * (nh - 1)), i, j, x);
            }

            this.encodeImg(getSubImage(x * width + (nw - 1) * dWidth, i * dHeight, width - dWidth * (nw - 1), height - dHeight * (nh - 1)), i, (nw - 1), x);
        }

        this.saveImageNewJPG();
    }

    private void saveImageNewJPG() throws IOException {
        try {
            // Header is twelve little-endian ints (48 bytes), ending with the total tile count
            // written six times.
            fos.write(intToByteArray(20));
            fos.write(intToByteArray(number));
            fos.write(intToByteArray(width));
            fos.write(intToByteArray(height));
            fos.write(intToByteArray(nw));
            fos.write(intToByteArray(nh));
            fos.write(intToByteArray(number * nw * nh));
            fos.write(intToByteArray(number * nw * nh));
            fos.write(intToByteArray(number * nw * nh));
            fos.write(intToByteArray(number * nw * nh));
            fos.write(intToByteArray(number * nw * nh));
            fos.write(intToByteArray(number * nw * nh));

            int i = 0;
            int len = blocks.size();
            for (; i < len; i++) {
                // i is autoboxed to an Integer equal to the keys stored by encodeImg. A missing
                // index gives null, which throws here and reaches the caller.
                Block block = (Block) blocks.get(i);
                fos.write(intToByteArray(block.id));
                fos.write(intToByteArray(block.width));
                fos.write(intToByteArray(block.height));
                fos.write(intToByteArray(block.x));
                fos.write(intToByteArray(block.y));
                // Recorded size is 4 bytes less than the encoded JPEG, matching the trimmed data
                // written by the next loop.
                fos.write(intToByteArray(block.size - 4));
            }

            // write each JPEG without its leading and trailing 2-byte markers
            for (i = 0; i < len; i++) {
                Block block = (Block) blocks.get(i);
                ByteArrayOutputStream outArray = block.data;
                ByteArrayOutputStream out = new ByteArrayOutputStream((outArray.size() - 4));
                out.write(outArray.toByteArray(), 2, outArray.size() - 4);
                out.writeTo(fos);
            }

            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            fos.close();
        }
    }

    public void saveImageData(BufferedImage panoramic, File file, int quality) throws IOException {
        int tmpWidth = panoramic.getWidth();
        int tmpWidthNumber = tmpWidth / number;

        // A width that is not a multiple of number is cut down to one: drawing the panorama at
        // full size onto the narrower canvas clips its rightmost columns, e.g. width 1205 becomes
        // 1200 and loses 5 columns.
        if (tmpWidthNumber * number - tmpWidth == 0) {
            this.bi = panoramic;
        }
        else {
            this.bi = new BufferedImage(tmpWidthNumber * number, panoramic.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = this.bi.createGraphics();

            try {
                g2.drawImage(panoramic, 0, 0, panoramic.getWidth(), panoramic.getHeight(), null);
            } finally {
                g2.dispose();
                g2 = null;
            }
        }

        this.height = bi.getHeight();
        this.width = this.bi.getWidth() / this.number;
        // One tile per strip, so the file holds exactly number blocks.
        this.nw=1;
        this.nh=1;
        this.quality = quality;

        this.save(file);

    }

    /**
     * Same tiling and output as saveData, taking a File instead of a path string.
     */
    public void save(File file) throws IOException {
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            System.out.println("文件不存在或路径错误");
            throw e;
        }

        this.dWidth = width / nw;
        this.dHeight = height / nh;
        for (int x = 0; x < number; x++) {
            for (int i = 0; i < nh - 1; i++) {
                for (int j = 0; j < nw - 1; j++) {
                    this.encodeImg(getSubImage(x * width + j * dWidth, i * dHeight, dWidth, dHeight), i, j, x);
                }

                this.encodeImg(getSubImage(
                        x * width + (nw - 1) * dWidth,
                        i * dHeight,
                        width - dWidth * (nw - 1),
                        dHeight), i, (nw - 1), x);
            }

            int i = (nh - 1);
            for (int j = 0; j < nw - 1; j++) {
                this.encodeImg(getSubImage(x * width + j * dWidth, i * dHeight, dWidth, height - dHeight * (nh - 1)), i, j, x);
            }

            this.encodeImg(getSubImage(x * width + (nw - 1) * dWidth, i * dHeight, width - dWidth * (nw - 1), height - dHeight * (nh - 1)), i, (nw - 1), x);
        }

        this.saveImageNewJPG();

    }

    /**
     * Tiles a fixed input image as one tile per strip and writes the result to pole.jpe in the
     * working directory.
     */
    public static void main(String[] args) throws IOException {
        int numW = 1;
        int numH = 1;

        String jpgFile = "F:\\Project\\TW200\\Dev\\Code\\Hallon\\ResImageCreater\\pole.jpg";
        CylindricalFlashImageFormat flashimage = new CylindricalFlashImageFormat(jpgFile, numW, numH);
        String ifile = "pole.jpe";

        flashimage.saveData(ifile);
    }
}
