/*
 * Holds one JPEG-encoded tile of a cube face: the int it is built with as id, its width and
 * height, its x and y within the face, its byte count, and the encoded bytes.
 */
package com.ixnelix.panorama2flash.publisher;

import java.io.ByteArrayOutputStream;

/**
 * 主要完成图片数据切割为六面后的相应处理
 */

public  class Block
{
  public int id;
  public int width;
  public int height;
  public int x;
  public int y;
  public int size;
  public ByteArrayOutputStream data;
  public Block(int id,int width,int height,int x,int y,int size,ByteArrayOutputStream data)
  {
    this.id=id;
    this.width=width;
    this.height=height;
    this.x=x;
    this.y=y;
    this.size=size;
    this.data=data;
  }
}
