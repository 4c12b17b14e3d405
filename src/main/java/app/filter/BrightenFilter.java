package app.filter;

import android.graphics.Bitmap;

/** Brightens: adds a share of full white (0.15 adds 15 %) to every colour channel. */
public class BrightenFilter extends ImageFilter {
    private final float amount;

    public BrightenFilter(float amount) {
        this.amount = amount;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        // Amount is a share of 255: 0.15 adds 38.25 to each channel, clamped at 255.
        float add = amount * 255;
        return applyColorMatrix(source, offset(add, add, add));
    }
}
