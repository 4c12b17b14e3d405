package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Gothic: nearly colourless, hard contrast, darker, with a cold blue cast. */
public class GothicFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        // Applied in order: saturation 0.2, contrast 1.4, then darkening that takes least from
        // blue.
        ColorMatrix m = saturation(0.2f);
        m.postConcat(contrast(1.4f));
        m.postConcat(offset(-30, -24, -6));
        return applyColorMatrix(source, m);
    }
}
