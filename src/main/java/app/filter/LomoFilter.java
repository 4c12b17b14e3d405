package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Lomo: saturated, high-contrast colours with a dark vignette: pixels darken with the square of
 * their distance from the centre, to 30 % brightness in the corners.
 */
public class LomoFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        ColorMatrix m = saturation(1.3f);
        m.postConcat(contrast(1.25f));
        // Colour comes first, so the vignette darkens the already saturated image.
        Bitmap colored = applyColorMatrix(source, m);
        int w = colored.getWidth();
        int h = colored.getHeight();
        int[] pixels = pixelsOf(colored);
        // Its pixels are already copied out, and colored is not used after this.
        colored.recycle();
        float cx = w / 2f;
        float cy = h / 2f;
        // Squared distance from the centre to a corner; f falls from 1 at the centre to 0.3 there.
        float maxSq = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                // Halfway to a corner, the squared distance is a quarter of maxSq, so f = 1 - 0.7
                // * 0.25 = 0.825.
                float f = 1 - 0.7f * (dx * dx + dy * dy) / maxSq;
                int i = y * w + x;
                int c = pixels[i];
                // Alpha is kept as it is; only R, G and B are scaled.
                pixels[i] = (c & 0xFF000000)
                        | (clamp(((c >> 16) & 0xFF) * f) << 16)
                        | (clamp(((c >> 8) & 0xFF) * f) << 8)
                        | clamp((c & 0xFF) * f);
            }
        }
        return bitmapOf(pixels, w, h);
    }
}
