/*
 * A bar button made of two images from an inflated layout: a content image and a center image,
 * whose drawables and sizes callers set separately.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

public class BrushStyleBarItem extends FrameLayout {

    private ImageView ivContent, ivCenter;

    public BrushStyleBarItem(@NonNull Context context) {
        this(context, null);
    }

    public BrushStyleBarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushStyleBarItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing this as root attaches the inflated layout to the item, so view is the item itself.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.brush_style_bar_item_layout, this);
        ivContent = view.findViewById(R.id.ivContent);
        ivCenter = view.findViewById(R.id.ivCenter);
    }

    public void setCenterImageResId(@DrawableRes int resId) {
        ivCenter.setImageResource(resId);
    }

    /**
     * Replaces the center image's layout params with a fixed size centered in the frame; any other
     * params from the inflated layout are dropped.
     */
    public void setCenterParam(int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        ivCenter.setLayoutParams(layoutParams);
    }

    public void setContentImageResId(@DrawableRes int resId) {
        ivContent.setImageResource(resId);
    }

    /**
     * The same as setCenterParam, for the content image.
     */
    public void setContentParam(int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        ivContent.setLayoutParams(layoutParams);
    }
}
