/*
 * Loads the shown image's file through the loader, picks a timestamped target file with the same
 * extension, and either saves the source unchanged or first draws a watermark on a mutable copy.
 * Watermarked bitmaps are saved by a BitmapSaveTask on the shared thread pool, while other saves
 * run on the current thread. Exceptions end in PhotoPopup.showMessage, which also re-enables the
 * save button.
 */
package com.valmevik.module_main.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lxj.xpopup.interfaces.XPopupImageLoader;
import app.util.FileStorage;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import com.lxj.xpopup.util.XPopupUtils;

import java.io.File;

/**
 * 加载图片并保存到相册，非用户图片先加水印
 */
public class ImageSaveTask implements Runnable {

    public final PhotoPopup popup;
    public final XPopupImageLoader imageLoader;
    public final Context context;
    public final Object uri;

    public ImageSaveTask(
            final PhotoPopup popup,
            final XPopupImageLoader imageLoader,
            final Context context, final Object uri) {
        this.popup = popup;
        this.imageLoader = imageLoader;
        this.context = context;
        this.uri = uri;
    }

    // 执行任务
    @Override
    public void run() {
        File sourceFile = imageLoader.getImageFile(context, uri);
        if (sourceFile == null) {
            ToastUtils3.showToast("图片不存在");
            return;
        }
        try {
            File dirFile = new File(FileStorage.getExternalDownloadPath(context), "nnsz");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // getImageType's result gets a leading dot, so a PNG source gives ".png" and the file
            // name becomes the current millis plus ".png".
            String imgType = "." + XPopupUtils.getImageType(sourceFile);
            File destFile = new File(dirFile, System.currentTimeMillis() + imgType);
            // Only non-user images in these three formats are watermarked, the same formats
            // compressBitmap can encode.
            if (!PhotoPopup.isUserPhoto(popup)
                    && (".jpg".equals(imgType) || ".png".equals(imgType) || ".webp".equals(imgType))) {

                Bitmap srcBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());

                // Canvas needs a mutable bitmap, so a mutable copy is made and the decoded
                // original is recycled at once.
                Bitmap destBitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }

                Canvas canvas = new Canvas(destBitmap);
                PhotoPopup.invokeDrawWatermark(popup, canvas, destBitmap.getWidth(), destBitmap.getHeight());

                ThreadPoolUtils.getInstance().execute(new BitmapSaveTask(this, destFile, destBitmap, imgType));
            } else {
                PhotoPopup.invokeSaveImage(popup, context, destFile, sourceFile, null, imgType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PhotoPopup.invokeShowMessage(popup, "保存失败");

        }
    }

}
