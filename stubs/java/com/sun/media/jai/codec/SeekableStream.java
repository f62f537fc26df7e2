/*
 * Stand-in for JAI's seekable stream: only what the TIFF decoder stand-in reads.
 */
package com.sun.media.jai.codec;

import java.io.InputStream;

public abstract class SeekableStream extends InputStream {
}
