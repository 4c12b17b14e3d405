package app.filter;

import android.graphics.Bitmap;

/** Black and white: every pixel becomes the grey of its luminance. */
public class BlackWhiteFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        // Saturation 0 sets R, G and B to the pixel's weighted luminance; alpha is unchanged.
        return applyColorMatrix(source, saturation(0));
    }
}
