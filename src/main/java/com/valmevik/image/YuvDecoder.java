/*
 * Wraps native yuvDecoder routines, loaded at class initialization, that turn YUV frames into int
 * pixel arrays or work on a Bitmap.
 */
package com.valmevik.image;

import android.graphics.Bitmap;

public class YuvDecoder {

    static {
        System.loadLibrary("yuvDecoder");
    }

    public static native void YUVtoRBGA(byte[] input, int width, int height, int[] output);

    public static native void YUVtoARBG(byte[] input, int width, int height, int[] output);

    public static native void adjustBitmap(Bitmap bitmap);
}
