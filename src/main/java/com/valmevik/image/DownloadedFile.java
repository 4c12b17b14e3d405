package com.valmevik.image;

import android.content.Context;
import android.graphics.Bitmap;

import app.filter.ImageFilter;

/**
 * Applies an image filter to a bitmap (the photo filter screen's processor): set the source and
 * the filter, then {@link #process()} returns the filtered copy. The source is not changed or
 * recycled.
 */
public class DownloadedFile {
    private Bitmap sourceBitmap;
    private ImageFilter filter;

    /** The context is not needed for the CPU filters; it is taken as the screen passes it. */
    public DownloadedFile(Context context) {
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    /**
     * @return the filtered bitmap, a plain copy when no filter is set, or null without a source
     */
    public Bitmap process() {
        // A recycled source is treated like no source.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        if (filter == null) {
            // The copy is mutable ARGB_8888, so the caller may change or recycle it without
            // touching the source.
            return sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return filter.apply(sourceBitmap);
    }
}
