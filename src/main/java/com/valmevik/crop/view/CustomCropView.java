package com.valmevik.crop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The crop view of the custom crop screen (CustomActivity); it works as {@link CropView}.
 */
public class CustomCropView extends CropView {

    /**
     * Each constructor only passes its arguments to CropView, so XML layouts and code both build
     * it the same way.
     */
    public CustomCropView(Context context) {
        super(context);
    }

    public CustomCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
