package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * A photo filter: {@link #apply} returns a new bitmap of the same size with the filter's colours
 * or shape; the source is left as it is.
 */
public abstract class ImageFilter {

    public abstract Bitmap apply(Bitmap source);

    /** The source's pixels as ARGB ints, row by row. */
    protected static int[] pixelsOf(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    protected static Bitmap bitmapOf(int[] pixels, int w, int h) {
        // Always ARGB_8888, whatever the source's config, so the result carries alpha.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Applies a 4x5 colour matrix to every pixel, the same maths as ColorMatrixColorFilter:
     * each channel is a weighted sum of R, G, B, A plus an offset, clamped to 0..255.
     */
    protected static Bitmap applyColorMatrix(Bitmap source, ColorMatrix matrix) {
        // Row-major 4x5: entries 0-4 give red, 5-9 green, 10-14 blue and 15-19 alpha. The fifth
        // entry of each row is an offset in 0..255 units.
        float[] m = matrix.getArray();
        int[] pixels = pixelsOf(source);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Unsigned shift, so alpha is 0..255 and not sign-extended.
            int a = c >>> 24;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            // Every channel is already clamped to 0..255, so the shifted bytes cannot overlap.
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        return bitmapOf(pixels, source.getWidth(), source.getHeight());
    }

    /** Scales contrast around mid grey: 1 keeps it, above 1 raises it. */
    protected static ColorMatrix contrast(float contrast) {
        // The offset keeps 128 fixed, since 128 * c + 128 * (1 - c) = 128. With c = 1.4, t =
        // -51.2, so 200 becomes 228.8.
        float t = 128 * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0});
    }

    /** Adds the same amount (in 0..255 units) to R, G and B. */
    protected static ColorMatrix offset(float r, float g, float b) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, r,
                0, 1, 0, 0, g,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});
    }

    /**
     * 0 gives grey, 1 leaves colours as they are, and above 1 makes them more vivid.
     */
    protected static ColorMatrix saturation(float saturation) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation);
        return m;
    }

    protected static int clamp(float v) {
        // Rounds to the nearest value inside 0..255, so 127.5 gives 128. NaN fails both tests and
        // the cast makes it 0.
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
    }
}
