package com.valmevik.crop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The crop image with its overlay on top, both filling this frame and linked: the overlay shows
 * the image view's crop box, and a box the user drags in the overlay becomes the image's.
 */
public class CropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so both children exist whether the view comes from code or XML.
     */
    public CropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        // The image goes in first and the overlay second, so the overlay draws on top and sees
        // touches first.
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each view holds the other, so the crop box stays in step in both directions.
        cropImageView.overlayView = overlayView;
        overlayView.cropImageView = cropImageView;
    }

    @NonNull
    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    @NonNull
    public OverlayView getOverlayView() {
        return overlayView;
    }

    /** Returns the image to its state after loading: the asked ratio and the fit or reset matrix. */
    public void reset() {
        cropImageView.resetTransform();
    }

    /** The transform applied once the image is laid out and again on {@link #reset()}. */
    public void setResetMatrix(Matrix matrix) {
        cropImageView.setResetMatrix(matrix);
    }

    /** Children show their pressed state at once, as this frame does not scroll. */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
