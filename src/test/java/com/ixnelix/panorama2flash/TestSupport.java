package com.ixnelix.panorama2flash;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.register.RegisterToolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

/** Joins the program's parts as TWStart and MainFrame do, with the licence files in a test folder. */
public class TestSupport {

    public static void initLanguage(Locale locale) {
        MultiLanguage.setLanguageConfigFile(
                TestSupport.class.getResourceAsStream("/com/ixnelix/panorama2flash/language/lang.properties"));
        MultiLanguage.setLocale(locale);
    }

    public static void initRegister(File dir) {
        RegisterToolkit.initRegisterVerifyInstance(RegisterToolkit.REGISTER_MODE_INTERNET);
        RegisterToolkit.setRegisterVerifyParameter(new File(dir, "gis.html").getPath(),
                new File(dir, "vip.html").getPath(), Config.PUBLIC_KEY, Config.PRODUCT_NAME, Config.PRODUCT_VERSION,
                new File(dir, "acf.html").getPath());
        RegisterToolkit.initMLanguage(Locale.ENGLISH);
    }

    /** An RGB test image with a gradient, so tiles differ. */
    public static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.RED, width, height, Color.BLUE));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /** The first component of the type in the tree under root, or null. */
    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
