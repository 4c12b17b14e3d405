/*
 * Hands an already watermarked bitmap, on whatever thread runs it, to PhotoPopup.saveImage with a
 * null source file, using the popup and context of the ImageSaveTask that created it.
 */
package com.valmevik.module_main.widget.photo;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 保存加了水印的图片
 */
public class BitmapSaveTask implements Runnable {

    public final ImageSaveTask imageSaveTask;
    public final File destFile;
    public final Bitmap bitmap;
    public final String imgType;

    public BitmapSaveTask(final ImageSaveTask imageSaveTask, final File destFile, final Bitmap bitmap, final String imgType) {
        this.imageSaveTask = imageSaveTask;
        this.destFile = destFile;
        this.bitmap = bitmap;
        this.imgType = imgType;
    }

    // 执行任务
    @Override
    public void run() {
        ImageSaveTask saveTask = imageSaveTask;
        // compressBitmap, reached from here, recycles the bitmap after a successful write.
        PhotoPopup.invokeSaveImage(saveTask.popup, saveTask.context, destFile, null, bitmap, imgType);
    }
}
