package com.ixnelix.panorama2flash.util;

import java.io.IOException;

/**
 * Opens http:, https: and file: URLs in the system's browser or file manager.
 */
public class BrowserControl {

    /**
     * Starts the system's opener for url. Where none is installed, the failure is printed and the
     * program goes on.
     */
    public static void displayURL(String url) {
        String[] cmd;
        switch (OS.getOS()) {
        case OS.OS_WINDOWS:
            cmd = new String[]{"rundll32", "url.dll,FileProtocolHandler", url};
            break;
        case OS.OS_MAC:
            cmd = new String[]{"open", url};
            break;
        default:
            cmd = new String[]{"xdg-open", url};
        }
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            System.out.println("BrowserControl : could not open " + url + " : " + e.getMessage());
        }
    }
}
