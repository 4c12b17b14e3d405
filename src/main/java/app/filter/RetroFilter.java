/*
 * Builds one colour matrix, applied in order: grey by luminance, sepia scale (red 1, green 0.89,
 * blue 0.71), contrast 0.85 around mid grey, then a warm offset.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Retro: sepia (brown-tinted grey) with faded, lower contrast. */
public class RetroFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        ColorMatrix m = saturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.89f, 0.71f, 1f);
        m.postConcat(sepia);
        m.postConcat(contrast(0.85f));
        m.postConcat(offset(14, 8, 0));
        return applyColorMatrix(source, m);
    }
}
