/*
 * Stand-in for JAI's file stream.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads sequentially only, without JAI's seek methods.
 */
public class FileSeekableStream extends SeekableStream {

    final File file;
    private final FileInputStream in;

    public FileSeekableStream(File file) throws IOException {
        this.file = file;
        this.in = new FileInputStream(file);
    }

    public int read() throws IOException {
        return in.read();
    }

    public void close() throws IOException {
        in.close();
    }
}
