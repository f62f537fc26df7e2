/*
 * Abstract publisher contract: set the listener, panorama, path and name, then call publish, with
 * interrupt and freeMemory alongside. It also holds a factory that maps format codes to instances.
 */
package com.ixnelix.panorama2flash.publisher;

import com.ixnelix.panorama2flash.panorama.PWPanorama;

import java.io.File;
import java.io.IOException;

public abstract class Publisher {
	public abstract void setProgressListener(ProgressListener p);
	public abstract void setPanorama(PWPanorama panorama);
    public abstract void setPublishPath(File publishPath);
    public abstract void setFileName(String fileName);
    public abstract boolean publish() throws OutOfMemoryError, IOException, Exception;
    public abstract void interrupt();
	public abstract void freeMemory();
	
	public static final int FORMAT_APPLET = 1;
    public static final int FORMAT_QTVR = 2;
    public static final int FORMAT_FLASH = 3;
    
    /**
     * Each of the three format codes returns a new FlashPublisher, and any other value returns
     * null.
     */
    public static Publisher getPublisher(int format) {
    	switch (format) {
    		case FORMAT_APPLET:
            case FORMAT_QTVR:
            case FORMAT_FLASH:return new FlashPublisher();
        }
        return null;
    }
}
