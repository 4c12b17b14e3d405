/*
 * Downloader callback for one view's font, which then fetches that view's image. After the font
 * download finishes, the font is registered with FontManager. If the view has no image URL, the
 * dialog closes and the listener gets a null bitmap. Otherwise Glide loads the image into a
 * BitmapTarget, which reports the bitmap. A failed download shows a load-failure toast and closes
 * the dialog.
 */
package com.valmevik.module_main.ui.activity;

import android.text.TextUtils;

import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;
import app.util.RequestFactory;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.bumptech.glide.Glide;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.ConfigBean;

import download.DownloadedFile;
import download.Downloader;

public class ImageLoadCallback implements Downloader.Callback {
    public final EditActivity activity;
    public final ConfigBean.ContentBean.ViewsBean viewsBean;
    /**
     * May be null, in which case results are dropped after the dialog closes.
     */
    public final EditActivity.ResultCallback callback;

    public ImageLoadCallback(EditActivity activity, ConfigBean.ContentBean.ViewsBean viewsBean, EditActivity.ResultCallback callback) {
        this.activity = activity;
        this.viewsBean = viewsBean;
        this.callback = callback;
    }

    @Override
    public void onError(DownloadedFile entity) {
        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.sz_edit_huazi_loading_fail));
        LoadingDialogManager.getInstance().dismissDialog();
    }

    @Override
    public void onFinish(DownloadedFile entity) {
        // The font is registered under the downloaded file's name before the image step, so it is
        // available when the result is delivered.
        FontManager.getInstance().loadFont(entity.file.getName(), entity.file.getAbsolutePath());
        if (TextUtils.isEmpty(viewsBean.getImage_url())) {
            LoadingDialogManager.getInstance().dismissDialog();
            if (callback != null) {
                callback.onResult(null, viewsBean);
            }
        } else {
            // Glide is scoped by EditActivity.getInstanceKey(activity), and the image URL passes
            // through RequestFactory first.
            Glide.with(EditActivity.getInstanceKey(activity))
                    .asBitmap()
                    .load(RequestFactory.createRequestHandler(viewsBean.getImage_url()))
                    .into(new BitmapTarget(this));
        }
    }
}
