/*
 * Stand-in for JAI's planar image: wraps a rendered image.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

public abstract class PlanarImage {

    final RenderedImage source;

    PlanarImage(RenderedImage source) {
        this.source = source;
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public BufferedImage getAsBufferedImage() {
        // Returns the source itself, not a copy as JAI does.
        if (source instanceof BufferedImage)
            return (BufferedImage) source;
        ColorModel cm = source.getColorModel();
        return new BufferedImage(cm, source.copyData(null), cm.isAlphaPremultiplied(), null);
    }
}
