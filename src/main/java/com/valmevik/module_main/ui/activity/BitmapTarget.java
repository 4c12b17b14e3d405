/*
 * Glide target for the second step of ImageLoadCallback, loading a view's image as a Bitmap. On
 * success it closes the shared loading dialog and hands the bitmap, with the outer callback's
 * viewsBean, to that callback's result listener. On failure it shows the same load-failure toast
 * ImageLoadCallback uses for a failed download and closes the dialog.
 */
package com.valmevik.module_main.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog2.LoadingDialogManager;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.valmevik.module_main.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapTarget extends SimpleTarget<Bitmap> {
    /**
     * Supplies the activity used for strings, the view being loaded and the listener that receives
     * the bitmap.
     */
    public final ImageLoadCallback outer;

    public BitmapTarget(ImageLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(outer.activity, R.string.sz_edit_huazi_loading_fail));
        LoadingDialogManager.getInstance().dismissDialog();
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The dialog is closed before the listener runs, and even when no listener was given.
        LoadingDialogManager.getInstance().dismissDialog();
        if (outer.callback != null) {
            outer.callback.onResult(resource, outer.viewsBean);
        }
    }
}
