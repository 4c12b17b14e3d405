/*
 * Shows images in a full-screen pager popup and saves the current one to the device gallery. save
 * asks for storage permission and then starts an ImageSaveTask on a new single-thread executor.
 * That task uses isUser to decide whether to copy the source file or watermark it through
 * drawWatermark, and it ends in saveImage. saveImage writes a plain file below API 29 or goes
 * through MediaStore from API 29, and every path reports through showMessage, which re-enables
 * tv_save on the main thread. The static helpers let the task classes reach the popup's fields and
 * methods.
 */
package com.valmevik.module_main.widget.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.XPermission;
import com.valmevik.module_main.R;

import app.dialog2.FontManager;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import app.util2.ToastUtils3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoPopup extends ImageViewerPopupView {

    /**
     * When true, saveImage copies the source file byte for byte; when false it encodes the passed
     * bitmap, which ImageSaveTask watermarks first.
     */
    public boolean isUser;
    /**
     * Printed in the watermark text.
     */
    public int userNumber;
    /**
     * Used for the status bar height; the constructor casts its context to Activity, so any other
     * context throws ClassCastException.
     */
    public Activity activity;

    public PhotoPopup(@NonNull Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_pager_indicator.getLayoutParams();
        // Pushes tv_pager_indicator below the status bar so it is not covered in immersive mode.
        layoutParams.topMargin += ImmersionBar.getStatusBarHeight(activity);
    }

    /**
     * Sets both save flags and returns this so the call can be chained.
     */
    public PhotoPopup configure(boolean isUser, int userNumber) {
        this.isUser = isUser;
        this.userNumber = userNumber;
        return this;
    }

    @Override
    public int getInnerLayoutId() {
        return R.layout.photo_popup_view;
    }

    @Override
    public void doShowAnimation() {
        super.doShowAnimation();
        // Waits for the open animation so that tv_pager_indicator's visibility is set after the animation ends;
        // with one photo or none it stays hidden.
        tv_pager_indicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (urls.size() > 1) {
                    tv_pager_indicator.setVisibility(View.VISIBLE);
                } else {
                    tv_pager_indicator.setVisibility(View.GONE);
                }
            }
        }, getAnimationDuration());
    }

    /**
     * 将dp值换算为像素
     */
    public float dpToPx(float dp) {
        // Adds 0.5 after scaling, e.g. 10dp at density 2.0 gives 20.5, so truncating the result to
        // int rounds to the nearest pixel.
        float scale = getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * 绘制水印
     *
     * @param canvas    画布
     * @param viewWidth 图片宽度
     * @param viewHeight 图片高度
     */
    public final void drawWatermark(Canvas canvas, int viewWidth, int viewHeight) {
        // The icon is decoded on every call and recycled at the end, even when the size check
        // skips drawing for zero or negative dimensions.
        Bitmap smallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_icon);

        BitmapDrawable bitmapdDrawable = new BitmapDrawable(getResources(), smallBitmap);

        if (viewWidth > 0 && viewHeight > 0) {
            float density;
            // Scales from a design size: images wider than 2.5 times their height scale by
            // height/150, others by width/375. A 1080x1920 image gives ratio 0.5625, density 2.88
            // and text size 31.68px; a 3000x1000 image gives ratio 3 and density about 6.67.
            float viewRatio = 1.0F * viewWidth / viewHeight;
            if (viewRatio > 2.5f) {
                density = 1.0F * viewHeight / 150;
            } else {
                density = 1.0F * viewWidth / 375;
            }

            TextPaint addPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            addPaint.setTextSize(11.0F * density);
            addPaint.setColor(Color.parseColor("#FFFFFF"));
            Typeface font = FontManager.getInstance().getFont("");
            addPaint.setTypeface(font);
            // Shadow blur radius and downward offset are each one density unit, in
            // half-transparent black.
            addPaint.setShadowLayer(density * 1, 0, 1 * density, Color.parseColor("#80000000"));

            String text = String.format("念念手帐号：%s", userNumber);
            Rect rect = new Rect();
            // rect receives the text's measured size, used to lift the icon above the text and to
            // right-align the text.
            addPaint.getTextBounds(text, 0, text.length(), rect);

            canvas.save();

            // The icon's right edge sits 15 density units in from the image's right edge and its
            // bottom 15 units above the text height; at density 2.88 on a 1080-wide image it spans
            // x 802 to 1036.
            bitmapdDrawable.setBounds((int) (viewWidth - 96.5F * density),
                    (int) (viewHeight - rect.height() - 36F * density),
                    (int) (viewWidth - 15F * density),
                    (int) (viewHeight - rect.height() - 15F * density));
            bitmapdDrawable.draw(canvas);

            canvas.restore();


            canvas.save();

            // The text ends at the same right edge as the icon, with its baseline 13 density units
            // above the bottom, e.g. 1920 - 37.44 = 1882.56 on a 1920-high image.
            canvas.drawText(text, viewWidth - 15F * density - rect.width(), viewHeight - 13F * density, addPaint);

            canvas.restore();
        }

        // The icon has already been drawn onto the canvas, so its bitmap is no longer needed.
        if (smallBitmap != null && !smallBitmap.isRecycled()) {
            smallBitmap.recycle();
        }

    }

    /**
     * 将图片另存为
     *
     * @param context    上下文
     * @param destFile   目标文件
     * @param sourceFile 原文件
     * @param bitmap     加了水印的图片
     * @param imgType    源文件类型
     */
    public final void saveImage(Context context, File destFile, File sourceFile, Bitmap bitmap, String imgType) {

        try {
            // Below API 29 the file is written directly at destFile; from 29 on, destFile supplies
            // only the display name and MediaStore chooses the location.
            if (Build.VERSION.SDK_INT < 29) {
                // A file left with the same name is deleted so createNewFile starts empty.
                if (destFile.exists()) {
                    destFile.delete();
                }

                destFile.createNewFile();

                try (OutputStream outputStream = new FileOutputStream(destFile);) {
                    // User images are copied from sourceFile; others are encoded from bitmap.
                    if (isUser) {
                        copyStream(outputStream, new FileInputStream(sourceFile));
                    } else {
                        compressBitmap(outputStream, bitmap, imgType);
                    }
                }
                // The media scanner broadcast makes the new file show up in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse("file://" + destFile.getAbsolutePath());
                intent.setData(uri);
                context.sendBroadcast(intent);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, destFile.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                Uri external;
                // Falls back to the internal images collection when external storage is not
                // mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    external = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                }
                // Places the image under DCIM in a folder named after the package name.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + context.getPackageName());
                // IS_PENDING 1 hides the entry from other apps while it is written; it is set back
                // to 0 after the stream closes.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                ContentResolver resolver = context.getContentResolver();
                // A null result means no entry was created; it is reported as a failure and skips
                // the success message.
                Uri insertUri = resolver.insert(external, values);
                if (insertUri != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(insertUri);) {
                        if (isUser) {
                            copyStream(outputStream, new FileInputStream(sourceFile));
                        } else {
                            compressBitmap(outputStream, bitmap, imgType);
                        }
                    }
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(insertUri, values, null, null);
                } else {
                    this.showMessage("保存失败");
                    return;
                }
            }
            this.showMessage("已保存到相册");
        } catch (Exception e) {
            // Any exception thrown in either branch ends here as a failed save.
            this.showMessage("保存失败");
        }
    }


    /**
     * 弹出浮层消息
     *
     * @param message 消息
     */
    public final void showMessage(final String message) {
        // Called from worker threads, so it posts to the main looper. It also turns the save
        // button back on, after save turned it off.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tv_save.setEnabled(true);
                ToastUtils3.showToast(message);
            }
        });
    }

    /**
     * 根据源文件stream复制文件
     *
     * @param os 目标stream
     * @param is 源
     * @return 是否成功
     */
    public final boolean copyStream(final OutputStream os, final InputStream is) {


        // Closing out in the finally block also closes the wrapped os, and is is closed too, so
        // both streams are finished on every path.
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(os);
            // Copies in 8 KB chunks; read returns -1 at end of stream, and n may be smaller than
            // the buffer on the last chunk.
            byte[] buffer = new byte[8192];
            for (int n = 0; (n = is.read(buffer, 0, buffer.length)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按图片类型压缩图片并写入stream
     *
     * @param os      目标stream
     * @param bitmap  图片
     * @param imgType 图片类型
     * @return 是否成功
     */
    @SuppressLint("WrongThread")
    public final boolean compressBitmap(@NonNull final OutputStream os, @NonNull Bitmap bitmap, String imgType) {
        try {
            // JPEG is the default, so ".jpg" and any other type are written as JPEG; only ".png"
            // and ".webp" switch format.
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if (".png".equals(imgType)) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else if (".webp".equals(imgType)) {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }
            // Quality 100 is the top setting for JPEG and WEBP; PNG is lossless and ignores it.
            // The stream is flushed and closed here.
            bitmap.compress(compressFormat, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The bitmap is recycled only after a successful write, so callers must not use it once
        // this returns true.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }


    // 申请存储权限后保存当前显示的图片
    @Override
    public void save() {
        // The button stays off until showMessage turns it on again. If permission is denied (onDenied),
        // nothing turns it back on.
        tv_save.setEnabled(false);
        XPermission.create(getContext(), "STORAGE")
                .callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Saves the urls entry at the current position, looked up only once
                        // permission is granted.
                        processImage(getContext(), getImageLoader(PhotoPopup.this),
                                getPhotoList(PhotoPopup.this).get(getCurrentPosition(PhotoPopup.this)));
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();

    }

    /**
     * 处理保存图片
     *
     * @param context     上下文
     * @param imageLoader 图片加载
     * @param uri         图片URL
     */
    public void processImage(final Context context, final XPopupImageLoader imageLoader, final Object uri) {

        // Each call creates a new single-thread executor, so loading, watermarking and copying
        // stay off the main thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new ImageSaveTask(this, imageLoader, context, uri));
    }

    public static List getPhotoItems(PhotoPopup popup) {
        return popup.urls;
    }

    public static TextView getPageIndexView(PhotoPopup popup) {
        return popup.tv_pager_indicator;
    }

    public static TextView getSaveButton(PhotoPopup popup) {
        return popup.tv_save;
    }

    public static TextView getPageCountView(PhotoPopup popup) {
        // This returns tv_pager_indicator, the same view as getPageIndexView.
        return popup.tv_pager_indicator;
    }

    /**
     * These static helpers are how save, ImageSaveTask and BitmapSaveTask reach the popup's
     * loader, position, flags and methods.
     */
    public static XPopupImageLoader getImageLoader(PhotoPopup popup) {
        return popup.imageLoader;
    }

    public static int getCurrentPosition(PhotoPopup popup) {
        return popup.getRealPosition();
    }

    public static List getPhotoList(PhotoPopup popup) {
        return popup.urls;
    }

    public static boolean isUserPhoto(PhotoPopup popup) {
        return popup.isUser;
    }

    /**
     * Runs on whichever worker thread calls it; saveImage reports back through showMessage on the
     * main thread.
     */
    public static void invokeSaveImage(PhotoPopup popup, Context context, File destFile, File sourceFile, Bitmap bitmap, String imgType) {
        popup.saveImage(context, destFile, sourceFile, bitmap, imgType);
    }

    public static void invokeDrawWatermark(PhotoPopup popup, Canvas canvas, int viewWidth, int viewHeight) {
        popup.drawWatermark(canvas, viewWidth, viewHeight);
    }

    public static void invokeShowMessage(PhotoPopup popup, String message) {
        popup.showMessage(message);
    }


}
