package app.filter;

import android.graphics.Bitmap;

/**
 * Funhouse mirror: a bulge in the middle of the picture. Inside the circle of half the shorter
 * side, each pixel takes the source pixel nearer the centre (by the square root of its relative
 * distance), so the middle is magnified; outside the circle the image is unchanged.
 */
public class FunhouseMirrorFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = pixelsOf(source);
        int[] out = new int[src.length];
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Distances are measured from pixel centres (+0.5) to the image centre.
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x;
                int sy = y;
                if (d < radius && d > 0) {
                    // k is below 1 inside the circle, so the source lies nearer the centre. At
                    // half the radius, k = 0.71 and the pixel is read from 0.35 r. At the edge, k
                    // = 1, so the edge meets the unchanged outside.
                    float k = (float) Math.sqrt(d / radius);
                    // Clamped so the truncated coordinate never indexes outside the image.
                    sx = Math.min(w - 1, Math.max(0, (int) (cx + dx * k)));
                    sy = Math.min(h - 1, Math.max(0, (int) (cy + dy * k)));
                }
                out[y * w + x] = src[sy * w + sx];
            }
        }
        return bitmapOf(out, w, h);
    }
}
