/*
 * Native help and about hot-key accessors; the globalhotkeys library loads once at class
 * initialization.
 */
package com.ixnelix.panorama2flash.util;

public class GlobalHotKeys {
		
	static {
		System.loadLibrary("globalhotkeys");
	}
	
	public static native void setHelpKey(int keycode);

	public static native void setAboutKey(int keycode);
	
	public static native int getHelpKey();
	
	public static native int getAboutKey();
}
