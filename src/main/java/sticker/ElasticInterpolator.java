/*
 * Eases from 0 to 1 with a decaying oscillation that overshoots 1 slightly; period sets the
 * wavelength.
 */
package sticker;

import android.view.animation.Interpolator;

/**
 * 弹簧插值器（模拟物理弹簧效果）
 */
public class ElasticInterpolator implements Interpolator {
    public float period = 0.8f;

    @Override
    public float getInterpolation(float input) {
        // Input 0 gives sin(-π/2)+1 = 0, and input 1 gives about 1.
        return (float)(Math.pow(2, -12 * input) *
            Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
