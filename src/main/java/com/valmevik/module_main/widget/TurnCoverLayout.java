/*
 * A page-turn cover showing an image, a name and a number, all inflated from a layout. showCover
 * fills the three views and marks the cover loaded. getBitmap draws the whole view into a bitmap
 * once and reuses it until it is recycled. recycleBitmap frees that snapshot, and detaching from
 * the window triggers it.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

/**
 * 翻页封面
 */
public class TurnCoverLayout extends FrameLayout {
    public ImageView coverView;
    public TextView nameView;
    public TextView numView;

    /**
     * Every caller of getBitmap gets this same instance, so recycling it anywhere forces the next
     * call to draw again.
     */
    public Bitmap cachedBitmap = null;


    /**
     * Set by showCover or setLoad. No other method reads or clears it.
     */
    public boolean isLoaded = false;

    public boolean isLoaded() {
        return isLoaded;
    }

    public TurnCoverLayout(@NonNull Context context) {
        this(context, null);
    }


    public TurnCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View.inflate(getContext(), R.layout.turn_cover_layout, this);
        coverView = findViewById(R.id.ivCover);
        nameView = findViewById(R.id.tvName);
        numView = findViewById(R.id.tvNum);
    }

    public void showCover(Bitmap bitmap, String name, String num) {
        // The reference is dropped without recycling, so a snapshot a caller already holds stays
        // usable, and the next getBitmap draws the new content.
        cachedBitmap = null;
        coverView.setImageBitmap(bitmap);
        nameView.setText(name);
        numView.setText(num);
        isLoaded = true;
    }

    /**
     * 获取封面位图（带缓存，谨慎回收）
     */
    public Bitmap getBitmap() {
        // Also redraws when another holder has recycled the shared bitmap.
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            try {
                // The view must already have a size: zero width or height makes createBitmap throw
                // IllegalArgumentException, which is not caught.
                cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cachedBitmap);
                cachedBitmap.setHasAlpha(true);
                draw(canvas);
                return cachedBitmap;
            } catch (OutOfMemoryError error) {
                // 内存不足，触发垃圾回收并返回空
                System.gc();
                // The cache stays unset after this failure, so a later call tries again.
                return null;
            }
        }
        return cachedBitmap;
    }

    public void recycleBitmap() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            // Cleared after recycling so that getBitmap draws a fresh snapshot instead of
            // returning a dead one.
            cachedBitmap = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A bitmap handed out earlier becomes recycled at this point, so holders must not draw it
        // after the view is detached.
        recycleBitmap();
    }

    public void setLoad(boolean b) {
        isLoaded = b;
    }
}
