/*
 * Interpolator that follows a damped sine wave: it starts at 0, overshoots 1 and settles at 1,
 * with factor setting the period of the oscillation.
 */
package com.valmevik.module_main.widget.edit;

import android.view.animation.Interpolator;

public class NineOvershootInterpolator implements Interpolator {

    private float factor = 0.6f;

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine argument is -π/2, giving -1 + 1 = 0; at input 1 the 2^-12 factor
        // leaves about 1.
        return (float) (Math.pow(2f, -12f * input)
                * Math.sin((input - factor / 4f) * (2f * Math.PI)
                / factor) + 1f);
    }

    private static float bounce(float t) {
        return t * t * 8.0f;
    }

}
