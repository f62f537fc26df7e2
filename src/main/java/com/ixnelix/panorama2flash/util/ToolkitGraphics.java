package com.ixnelix.panorama2flash.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Image scaling helpers.
 */
public class ToolkitGraphics {

    /**
     * The scale that fits width x height inside maxWidth x maxHeight, keeping the ratio. For
     * example, 1600x800 into 160x120 gives 0.1.
     */
    public static double calculateBestFitScale(int width, int height, int maxWidth, int maxHeight) {
        return Math.min((double) maxWidth / width, (double) maxHeight / height);
    }

    /**
     * Scales image to exactly width x height with Java2D; hints may be null.
     */
    public static BufferedImage scaleJ2D(BufferedImage image, int width, int height, RenderingHints hints) {
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        if (hints != null) {
            g.setRenderingHints(hints);
        }
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return result;
    }

    /**
     * A thumbnail that fits inside max, keeping the image's ratio.
     */
    public static BufferedImage createFitThumbnail(BufferedImage image, Dimension max, RenderingHints hints) {
        double scale = calculateBestFitScale(image.getWidth(), image.getHeight(), max.width, max.height);
        return scaleJ2D(image, Math.max(1, (int) Math.round(image.getWidth() * scale)),
                Math.max(1, (int) Math.round(image.getHeight() * scale)), hints);
    }
}
