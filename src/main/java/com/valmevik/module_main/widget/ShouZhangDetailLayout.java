/*
 * Provides a linear layout that can render itself into a new bitmap of a given size, for example
 * to save or share its content as an image.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The two-argument and three-argument constructors give it a white background, while the
 * one-argument constructor leaves the default background.
 */
public class ShouZhangDetailLayout extends LinearLayout {
    public ShouZhangDetailLayout(Context context) {
        super(context);
    }

    public ShouZhangDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.WHITE);
    }

    public ShouZhangDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundColor(Color.WHITE);
    }

    /**
     * 创建这个layout的Bitmap
     */
    public Bitmap captureBitmap(int width, int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        bitmap.setHasAlpha(true);
        draw(canvas);

        return bitmap;
    }
}
