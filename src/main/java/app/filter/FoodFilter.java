package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Food: richer colours (saturation times the given factor), a little warmer and brighter. */
public class FoodFilter extends ImageFilter {
    private final float saturation;

    public FoodFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        // Order matters: saturation first, then contrast 1.1 around mid grey, then a warm shift
        // (+12 red, +6 green, -6 blue).
        ColorMatrix m = saturation(saturation);
        m.postConcat(contrast(1.1f));
        m.postConcat(offset(12, 6, -6));
        return applyColorMatrix(source, m);
    }
}
