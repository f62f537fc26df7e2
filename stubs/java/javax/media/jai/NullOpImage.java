/*
 * Stand-in for JAI's pass-through operation: the source image unchanged.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.util.Map;

public class NullOpImage extends OpImage {

    public NullOpImage(RenderedImage source, Object layout, int computeType, Map configuration) {
        super(source);
    }
}
