/*
 * Renders this white-backed frame into bitmaps for export. captureBitmap draws the view into an
 * ARGB_8888 bitmap of full width, with its height capped by a limit. splitBitmap turns that
 * capture into a list: a full copy first, then fixed-height slices from the top. getCroppedBitmap
 * is the same capture under another name. On OutOfMemoryError the capture returns null and the
 * split returns an empty list, so callers must handle both.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图的最上层控件
 */
public class StickerParentLayout extends FrameLayout {

    public StickerParentLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerParentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerParentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The background is painted by draw(), so every capture has a white fill under the
        // content.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 截取可见的有效区域
     *
     * @return 有效区域图片
     */
    public final Bitmap captureBitmap(int maxHeightPx) {
        try {
            // Example: a 3000 px tall view with a 2000 px limit gives a 2000 px bitmap, and the
            // lower part is clipped. The view must be laid out, since zero width or height makes
            // createBitmap throw IllegalArgumentException, which is not caught.
            int captureHeight = Math.min(getHeight(), maxHeightPx);
            Bitmap bmp = Bitmap.createBitmap(getWidth(), captureHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            bmp.setHasAlpha(true);
            draw(canvas);
            return bmp;
        } catch (OutOfMemoryError error) {
            System.gc();
            return null;
        }
    }

    /**
     * 截取图片并切割成图片数组
     *
     * @param maxHeightPx     截取高度限制（单位px）
     * @param singleHeightPx  单张切割高度（px）
     * @param singleCutCount  切割张数
     * @return 切割图片数组
     */
    public List<Bitmap> splitBitmap(int maxHeightPx, int singleHeightPx, int singleCutCount) {
         try {
             Bitmap sourceBitmap = captureBitmap(maxHeightPx);
             if (sourceBitmap == null) {
                 return new ArrayList<>();
             }
             List<Bitmap> bitmaps = new ArrayList<>();

             // Example: singleCutCount 5 gives halfSheet 2 and an odd count. The list is then the
             // full copy, slices at y 0 and y singleHeightPx, and a last piece from 2 ×
             // singleHeightPx to the bottom, four bitmaps in all. A count of 4 gives three
             // bitmaps.
             boolean haveOddHeight = singleCutCount % 2 != 0;
             int halfSheet = singleCutCount / 2;

             // The full image is copied because the capture itself is recycled below.
             Bitmap fullBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
             bitmaps.add(fullBitmap);

             for (int i = 0; i < halfSheet; i++) {
                 // Each slice must fit inside the capture height; otherwise createBitmap throws
                 // IllegalArgumentException, and only OutOfMemoryError is caught here.
                 Bitmap cutout = Bitmap.createBitmap(sourceBitmap, 0, i * singleHeightPx, getWidth(), singleHeightPx);
                 bitmaps.add(cutout);
             }

             if (haveOddHeight) {
                 int offsetY = halfSheet * singleHeightPx;
                 Bitmap last = Bitmap.createBitmap(sourceBitmap, 0, offsetY, getWidth(), sourceBitmap.getHeight() - offsetY);
                 bitmaps.add(last);
             }
             // Only the bitmaps in the returned list remain for the caller, who then owns them.
             if (!sourceBitmap.isRecycled()) {
                 sourceBitmap.recycle();
             }
             return bitmaps;
         } catch (OutOfMemoryError error) {
             return new ArrayList<>();
         }
    }

    /**
     * Uses contentBottomPx as the height limit, so the result is the view cut off at that y.
     */
    public Bitmap getCroppedBitmap(int contentBottomPx) {
        return captureBitmap(contentBottomPx);
    }
}
