package app.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Blue tone: the image's luminance is tinted with the tone colour {r, g, b, a} (each 0..1), at
 * its brightness, and mixed over the original by intensity times the tone's alpha.
 */
public class BlueToneFilter extends ImageFilter {
    private final float intensity;
    private final float[] tone;

    public BlueToneFilter(float intensity, float[] tone) {
        this.intensity = intensity;
        this.tone = tone;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float toneLuma = 0.299f * tone[0] + 0.587f * tone[1] + 0.114f * tone[2];
        // Scales the tone to luminance 1 so the tint keeps the pixel's brightness; a black tone
        // leaves k at 1.
        float k = toneLuma > 0 ? 1 / toneLuma : 1;
        // A tone without an alpha counts as alpha 1; mix is clamped to 0..1.
        float mix = Math.max(0, Math.min(1, intensity * (tone.length > 3 ? tone[3] : 1)));
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            float t = tone[row] * k;
            m[row * 5] = 0.299f * t * mix;
            m[row * 5 + 1] = 0.587f * t * mix;
            m[row * 5 + 2] = 0.114f * t * mix;
            // The remaining share, 1 - mix, keeps the original channel on the diagonal.
            m[row * 5 + row] += 1 - mix;
        }
        m[18] = 1;
        return applyColorMatrix(source, new ColorMatrix(m));
    }
}
