/*
 * Stand-in for JAI's operation image.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;

public abstract class OpImage extends PlanarImage {

    public static final int OP_IO_BOUND = 2;

    OpImage(RenderedImage source) {
        super(source);
    }
}
