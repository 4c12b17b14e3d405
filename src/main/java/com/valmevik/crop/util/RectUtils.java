package com.valmevik.crop.util;

import android.graphics.RectF;

/**
 * Rectangle maths for the crop view. Corner arrays hold four points as x, y pairs in the order
 * top-left, top-right, bottom-right, bottom-left.
 */
public final class RectUtils {

    private RectUtils() {
    }

    public static float[] getCornerPoints(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    public static float[] getCenterPoints(RectF r) {
        return new float[]{r.centerX(), r.centerY()};
    }

    /** The axis-aligned rectangle that holds all the given points. */
    public static RectF getBoundingRect(float[] points) {
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Reads x, y pairs from index 1, so a trailing odd value is ignored. An empty array leaves
        // infinite bounds.
        for (int i = 1; i < points.length; i += 2) {
            // Rounded to one decimal so tiny float errors do not widen the box: 12.3456 becomes
            // 12.3.
            float x = Math.round(points[i - 1] * 10) / 10f;
            float y = Math.round(points[i] * 10) / 10f;
            r.left = Math.min(r.left, x);
            r.top = Math.min(r.top, y);
            r.right = Math.max(r.right, x);
            r.bottom = Math.max(r.bottom, y);
        }
        // Keeps left ≤ right and top ≤ bottom.
        r.sort();
        return r;
    }

    /** Lengths of the first two sides (top and right edge) of a corner array. */
    public static float[] getSideLengths(float[] corners) {
        // These are the true side lengths of a rotated box, not those of its bounding rectangle.
        float top = (float) Math.hypot(corners[0] - corners[2], corners[1] - corners[3]);
        float right = (float) Math.hypot(corners[2] - corners[4], corners[3] - corners[5]);
        return new float[]{top, right};
    }
}
