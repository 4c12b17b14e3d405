package com.valmevik.crop.util;

/**
 * Cubic easing curves for the crop view's animations. Each returns start at time 0 and
 * start + change at the full duration.
 */
public final class Easing {

    private Easing() {
    }

    /** Fast at first, slowing towards the end. */
    public static float easeOut(float time, float start, float change, float duration) {
        // t runs from -1 to 0, so t³ + 1 runs from 0 to 1. At half time t is -0.5, which gives
        // 0.875 of the change.
        float t = time / duration - 1.0f;
        return change * (t * t * t + 1.0f) + start;
    }

    /** Slow at both ends: half the change is reached at half the duration. */
    public static float easeInOut(float time, float start, float change, float duration) {
        // t runs from 0 to 2; past 1 it is shifted to -1..0 for the slowing half.
        float t = time / (duration / 2);
        if (t < 1.0f) {
            return change / 2 * t * t * t + start;
        }
        t -= 2;
        return change / 2 * (t * t * t + 2) + start;
    }
}
