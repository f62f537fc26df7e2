/*
 * Cuts a strip of six faces laid side by side into an nw by nh grid of tiles per face,
 * JPEG-encodes each tile, and writes everything into one file. The file has a header of twelve
 * little-endian ints, then six ints of info per tile, then each tile's JPEG bytes without their
 * first and last two bytes. The image and grid come from the file constructor followed by
 * saveData, or from saveImageData, which fixes a 3 by 3 grid and calls save. encodeImg depends on
 * the tile size fields that those save methods set first. Tiles are collected in a Hashtable keyed
 * by grid id and written out in id order.
 */
package com.ixnelix.panorama2flash.publisher;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * 主要完成数据图片数据切割为六面后的后处理
 */

public class CubeFlashImageFormat implements FlashImageFormat
{
  private BufferedImage bi;
  private int width;
  private int height;
  private int nw;
  private int nh;

  /**
   * Nominal tile size, set in save and saveData before any tile is encoded; the last row and
   * column take what remains.
   */
  private int dWidth;
  private int dHeight;

  private FileOutputStream fos = null;
  private Hashtable blocks = new Hashtable();

  private int quality = 75;

  public CubeFlashImageFormat() {}

  public CubeFlashImageFormat(String jpegFileName, int blocksWide,
                              int blocksHigh) throws IOException
  {
    init(jpegFileName);
    nw = blocksWide;
    nh = blocksHigh;

  }

  /**
   * 初始化
   * @param jpegFileName String
   */
  private void init(String jpegFileName) throws IOException
  {
    try
    {
      File f = new File(jpegFileName);
      bi = ImageIO.read(f);
      height = bi.getHeight();
      // Each face is one sixth of the strip wide and the full image height tall.
      width = bi.getWidth() / 6;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  //得到分块image对象
  public BufferedImage getSubImage(int x, int y, int w, int h)
  {
    // Returns null when the rectangle falls outside the image.
    try
    {
      return bi.getSubimage(x, y, w, h);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  //把每个分块图片压缩处理
  public void encodeImg(BufferedImage buffImage, int blockRow, int blockCol,
                        int faceid) throws IOException
  {
    //调用api包JPEGImageEncoder将图片数据转换为可读、
    //位置可移动、长度可变化的ByteArrayOutputStream
    ByteArrayOutputStream outArray = new ByteArrayOutputStream();
    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outArray);
    try
    {

      JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(buffImage);
      // Quality 75 becomes 0.75, and true forces baseline encoding.
      param.setQuality( (float) quality / 100, true);
      encoder.setJPEGEncodeParam(param);
      encoder.encode(buffImage);
      outArray.flush();

      // Unique grid id per tile, row-major within a face and then face by face. For example, with
      // a 3 by 3 grid, face 2, row 1, column 2 gives 1*3 + 2 + 2*9 = 23, so ids run from 0 to
      // 6*nw*nh - 1.
      int id = blockRow * nw + blockCol + faceid * nw * nh;

      //获得每个分块的信息，

      int dw = dWidth;
      int dh = dHeight;

      // The last column and last row take the remainder. For example, with a face width of 1000
      // and nw 3, dWidth is 333 and the last column is 1000 - 666 = 334 wide.
      if (blockCol == nw - 1)
      {
        dw = width - blockCol * dWidth;
      }
      if (blockRow == nh - 1)
      {
        dh = height - blockRow * dHeight;
      }
      int x = blockCol * dWidth;
      int y = blockRow * dHeight;
      int size = outArray.size(); //data
      buffImage = null;
      //把每个分块信息存放到Block类中
      Block block = new Block(faceid, dw, dh, x, y, size, outArray);
      //把每个分块放入列表中
      blocks.put(Integer.valueOf(id), block);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * 把byte类型区分为高位和低位，赋给不同byte[]从而实现存储不同的块信息
   * @param value int
   * @return byte[]
   */
  public byte[] intToByteArray(int value)
  {
    byte[] b = new byte[4];
    // Least significant byte first, so 0x01020304 is written as 04 03 02 01.
    b[0] = (byte) (0xFF & value);
    b[1] = (byte) (0xFF & (value >>> 8));
    b[2] = (byte) (0xFF & (value >>> 16));
    b[3] = (byte) (0xFF & (value >>> 24));
    return b;
  }

  public void saveData(String outName) throws IOException
  {
    // The stream opened here is closed by saveImageNewJPG.
    fos = new FileOutputStream(outName);

    // Tile width is derived from the image height, which equals the face width when the faces are
    // square. For example, a height of 1000 and nw 3 give 333.
    dWidth = height / nw;
    dHeight = height / nh;
    BufferedImage bufferedImage;
    for (int k = 0; k < 6; k++) //6-face
    {
      // Rows before the last use full-height tiles, and in each row the last column is cut
      // separately to take the remaining width.
      for (int n = 0; n < nh - 1; n++) //rows
      {
        for (int m = 0; m < nw - 1; m++) //columns
        {
          bufferedImage = getSubImage(k * width + m * dWidth, n * dHeight,
                                      dWidth, dHeight);
          encodeImg(bufferedImage, n, m, k);
          bufferedImage = null;
        }
        // Last tile of the row, running from the last column start to the face's right edge.
        bufferedImage = getSubImage(k * width + (nw - 1) * dWidth, n * dHeight,
                                    width - dWidth * (nw - 1),
                                    dHeight);
        encodeImg(bufferedImage, n, nw - 1, k);
        bufferedImage = null;
      }
      //last row
      int lastr = nh - 1;
      for (int m = 0; m < nw - 1; m++)
      {
        bufferedImage = getSubImage(k * width + m * dWidth, lastr * dHeight,
                                    dWidth, height - dHeight * (nh - 1));
        encodeImg(bufferedImage, lastr, m, k);
        bufferedImage = null;
      }
      bufferedImage = getSubImage(k * width + (nw - 1) * dWidth,
                                  lastr * dHeight,
                                  width -
                                  dWidth * (nw - 1), height - dHeight * (nh - 1));
      encodeImg(bufferedImage, lastr, nw - 1, k);
      bufferedImage = null;
    }
    saveImageNewJPG();
    bufferedImage = null;
  }

  public void save(File outFile) throws IOException
  {
    // Same tiling as saveData, but writing to a File; the stream is closed by saveImageNewJPG.
    fos = new FileOutputStream(outFile);

    dWidth = height / nw;
    dHeight = height / nh;
    BufferedImage bufferedImage;
    for (int k = 0; k < 6; k++) //6-face
    {
      for (int n = 0; n < nh - 1; n++) //rows
      {
        for (int m = 0; m < nw - 1; m++) //columns
        {
          bufferedImage = getSubImage(k * width + m * dWidth, n * dHeight,
                                      dWidth, dHeight);
          encodeImg(bufferedImage, n, m, k);
          bufferedImage = null;
        }
        bufferedImage = getSubImage(k * width + (nw - 1) * dWidth, n * dHeight,
                                    width - dWidth * (nw - 1),
                                    dHeight);
        encodeImg(bufferedImage, n, nw - 1, k);
        bufferedImage = null;
      }
      //last row
      int lastr = nh - 1;
      for (int m = 0; m < nw - 1; m++)
      {
        bufferedImage = getSubImage(k * width + m * dWidth, lastr * dHeight,
                                    dWidth, height - dHeight * (nh - 1));
        encodeImg(bufferedImage, lastr, m, k);
        bufferedImage = null;
      }
      bufferedImage = getSubImage(k * width + (nw - 1) * dWidth,
                                  lastr * dHeight,
                                  width -
                                  dWidth * (nw - 1), height - dHeight * (nh - 1));
      encodeImg(bufferedImage, lastr, nw - 1, k);
      bufferedImage = null;
    }
    saveImageNewJPG();
    bufferedImage = null;
  }

  /**
   * 根据生成的列表数据写入文件
   */
  private void saveImageNewJPG() throws IOException
  {
    try
    {
      //把全景图文件头信息写入到新生成的文件中便于后面提取信息，如分块大小，大小
      fos.write(intToByteArray(20)); //len
      fos.write(intToByteArray(6)); //ver
      fos.write(intToByteArray(width));
      fos.write(intToByteArray(height));
      fos.write(intToByteArray(nw));
      fos.write(intToByteArray(nh));
      fos.write(intToByteArray(6 * nw * nh));
      fos.write(intToByteArray(6 * nw * nh));
      fos.write(intToByteArray(6 * nw * nh));
      fos.write(intToByteArray(6 * nw * nh));
      fos.write(intToByteArray(6 * nw * nh));
      fos.write(intToByteArray(6 * nw * nh));
      // block info
      int i = 0;
      Block block;
      int num = blocks.size();
      while (i < num)
      {
        block = (Block) blocks.get(i);
        //write its index
        fos.write(intToByteArray(block.id));
        //write with
        fos.write(intToByteArray(block.width));
        //write height
        fos.write(intToByteArray(block.height));
        //write block x position
        fos.write(intToByteArray(block.x));
        //write block y position
        fos.write(intToByteArray(block.y));
        //write size
        fos.write(intToByteArray(block.size - 4)); //去掉头尾各两字节
        block = null;
        i++;
      }
      i = 0;
      while (i < num)
      {
        block = (Block) blocks.get(i);
        ByteArrayOutputStream outArray = block.data;
        ByteArrayOutputStream data = new ByteArrayOutputStream(outArray.size() -
            4);
        byte[] dataBytes = outArray.toByteArray();
        // Copies from offset 2 for size - 4 bytes, dropping the JPEG start-of-image and
        // end-of-image markers. This matches the size - 4 written in the tile info.
        data.write(dataBytes, 2, outArray.size() - 4);
        data.writeTo(fos);
        outArray = null;
        block = null;
        data = null;
        dataBytes = null;
        i++;
      }
      fos.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw ex;
    }
    finally
    {
      fos.close();
    }
  }

  /**
   * Save image to a jpe file
   * @param bi
   * complete panoramic image data used to split
   * @param outFile
   * destination image file
   * @param outquality
   * destination image quality
   */

  public void saveImageData(BufferedImage bi, File outFile, int outquality) throws IOException
  {
    // Uses the caller's image directly and fixes the grid at 3 by 3 tiles per face.
    this.bi = bi;
    this.height = bi.getHeight();
    this.width = bi.getWidth() / 6;
    this.nw = 3;
    this.nh = 3;
    this.quality = outquality;
    save(outFile);
  }

  /**
   * Tiles a fixed input file into a 2 by 2 grid per face and writes it with saveData.
   */
  public static void main(String[] args) throws IOException
  {
    String jpegFile = "F:\\Project\\TW200\\Dev\\Code\\Hallon\\ResImageCreater\\s2c\\zone_9s.jpg";
    int nw = 2;
    int nh = 2;
    CubeFlashImageFormat flashimage = new CubeFlashImageFormat(jpegFile, nw, nh);
    String ifile = "F:\\Project\\TW200\\Dev\\Code\\Hallon\\ResImageCreater\\s2c\\zone_9s.jpe";
    flashimage.saveData(ifile);
  }

}
