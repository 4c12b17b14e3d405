package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Holiday: bright, sunny and vivid: more saturation, a warm cast and lifted brightness. */
public class HolidayFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        // Saturation first, then the warm shift: +20 red, +12 green, -8 blue.
        ColorMatrix m = saturation(1.3f);
        m.postConcat(offset(20, 12, -8));
        return applyColorMatrix(source, m);
    }
}
