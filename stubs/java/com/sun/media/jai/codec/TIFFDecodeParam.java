/*
 * Stand-in for JAI's TIFF decoding parameters; the stand-in decoder uses its defaults.
 */
package com.sun.media.jai.codec;

public class TIFFDecodeParam {
}
