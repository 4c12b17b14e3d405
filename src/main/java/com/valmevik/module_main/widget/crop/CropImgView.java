/*
 * Hosts a CropImageView and an OverlayImgView inflated from the crop_img_view layout, and links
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
 * @describe 把{@link CropImageView}和{@link OverlayImgView}组合在一起，
 * 以便于使用。
 */
public class CropImgView extends FrameLayout {

    private CropImageView cropImageView;
    private final OverlayImgView overlayImgView;

    @NonNull
    public CropImageView getCropImageView() {
        return cropImageView;
    }

    @NonNull
    public OverlayImgView getOverlayImgView() {
        return overlayImgView;
    }

    public CropImgView(@NonNull Context context) {
        this(context, null);
    }

    public CropImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here. Inflating with attachToRoot true adds the layout's children
        // straight into this FrameLayout, so the findViewById calls below can find them by id.
        LayoutInflater.from(context).inflate(R.layout.crop_img_view, this, true);
        cropImageView = findViewById(R.id.mCropImageView);
        overlayImgView = findViewById(R.id.mOverlayImgView);
        // 把扣除区域改变监听到CropImageView中
        overlayImgView.setOverlayViewChangeListener(cropRect -> cropImageView.setCropRect(cropRect));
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
