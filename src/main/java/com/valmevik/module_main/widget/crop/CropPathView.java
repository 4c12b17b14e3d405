/*
 * Hosts a CropImageView and an OverlayPathView inflated from the crop_path_view layout, and links
 * them so that each crop-box change reported by the overlay is handed to the image view's
 * setCropRect. That call resets the target ratio and scale limits, then animates the image back
 * over the new box. Callers reach both children through the getters once construction has
 * finished.
 */
package com.valmevik.module_main.widget.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

/**
 * @describe 把{@link CropImageView}和{@link OverlayPathView}组合在一起，
 * 以便于使用。
 */
public class CropPathView extends FrameLayout {

    private CropImageView cropImageView;
    private final OverlayPathView overlayPathView;

    @NonNull
    public CropImageView getCropImageView() {
        return cropImageView;
    }

    @NonNull
    public OverlayPathView getOverlayPathView() {
        return overlayPathView;
    }

    public CropPathView(@NonNull Context context) {
        this(context, null);
    }

    public CropPathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropPathView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here. Inflating with attachToRoot true adds the layout's children
        // straight into this FrameLayout, so the findViewById calls below can find them by id.
        LayoutInflater.from(context).inflate(R.layout.crop_path_view, this, true);
        cropImageView = findViewById(R.id.mCropImageView);
        overlayPathView = findViewById(R.id.mOverlayPathView);
        // 把扣除区域改变监听到CropImageView中
        overlayPathView.setOverlayViewChangeListener(cropRect -> cropImageView.setCropRect(cropRect));
    }

    /**
     * Returning false marks this container as non-scrolling, so a child's pressed state shows at
     * once instead of after the tap delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
