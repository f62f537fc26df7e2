package com.ixnelix.panorama2flash.util;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;

import java.awt.Component;

import javax.swing.JOptionPane;

public class OS {

    public static final int OS_WINDOWS = 1;
    public static final int OS_MAC = 2;

    /**
     * Anything that is neither Mac OS X nor Windows yields -1, so callers must handle a third
     * case.
     */
    public static final int getOS() {
        if (System.getProperty("os.name").startsWith("Mac OS X")) {
            return OS_MAC;
        } else if (System.getProperty("os.name").startsWith("Windows")) {
            return OS_WINDOWS;
        } else {
            return -1;
        }
    }

    /**
     * 检查JRE版本，版本过低或无法识别时提示并退出
     */
    public static void checkJVMVersion(Component component, int version) {
        // A runtime version that is too low or cannot be read ends the program after a warning.
        // For example, "1.6.0_20-b02" is cut at the last dot to "1.6" and compared as 16. A version
        // without a dot, such as "21+35", is read up to its first non-digit, here 21.
        try {
            String jreVersion = System.getProperty("java.runtime.version");
            System.out.println("jre version=" + jreVersion);
            int last = jreVersion.lastIndexOf(".");
            if (last < 0)
                last = jreVersion.split("\\D")[0].length();
            if (Integer.parseInt(jreVersion.substring(0, last).replace(".", "")) < version) {
                JOptionPane.showMessageDialog(component, PWToolkit.wrapText("#0205001: " + MultiLanguage.getString("dialog.info.0205001"), Config.MESSAGE_WRAP_LENGTH),
                        MultiLanguage.getString("title"), JOptionPane.WARNING_MESSAGE);
                System.exit(0);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(component, PWToolkit.wrapText("#0205002: " + MultiLanguage.getString("dialog.info.0205002"), Config.MESSAGE_WRAP_LENGTH),
                    MultiLanguage.getString("title"), JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }
    }
}
