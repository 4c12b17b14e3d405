package com.valmevik.module_main.widget.curl;

import android.graphics.Bitmap;

/**
 * The pictures of one page of a CurlView: its front, and its back that shows while the page is
 * turned. A page owns its bitmaps: a replaced bitmap is recycled.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap front;
    private Bitmap back;

    /**
     * Sets the bitmap (null clears it) of side SIDE_FRONT, SIDE_BACK or SIDE_BOTH.
     */
    public synchronized void setBitmap(Bitmap bitmap, int side) {
        // The old bitmaps are kept so each can be checked against both new fields; a bitmap still
        // held by one side is never recycled.
        Bitmap oldFront = front;
        Bitmap oldBack = back;
        if ((side & SIDE_FRONT) != 0) {
            front = bitmap;
        }
        if ((side & SIDE_BACK) != 0) {
            back = bitmap;
        }
        recycleIfUnused(oldFront);
        recycleIfUnused(oldBack);
    }

    public synchronized Bitmap getBitmap(int side) {
        Bitmap bitmap = side == SIDE_BACK ? back : front;
        // A bitmap recycled elsewhere reads as absent, so drawing skips it.
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    /**
     * Frees both bitmaps; the page is no longer shown.
     */
    synchronized void recycle() {
        Bitmap oldFront = front;
        Bitmap oldBack = back;
        front = null;
        back = null;
        recycleIfUnused(oldFront);
        recycleIfUnused(oldBack);
    }

    private void recycleIfUnused(Bitmap bitmap) {
        // Example: after setBitmap(b, SIDE_BOTH), replacing only the front leaves b on the back,
        // so b stays alive.
        if (bitmap != null && bitmap != front && bitmap != back && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
