package com.valmevik.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.valmevik.crop.model.CropResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import crop.callback.CropResultListener;

/**
 * The crop screens' image view: the user pans, pinches and turns the image under the crop box,
 * and {@link #cropAndSaveImage} writes what lies inside the box to a file.
 */
public class GestureCropImageView extends TransformImageView {

    private String outputDirectory;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public int getMaxResultImageSizeX() {
        return maxResultImageSizeX;
    }

    /** Widest result in pixels; 0 means no limit. */
    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public int getMaxResultImageSizeY() {
        return maxResultImageSizeY;
    }

    /** Tallest result in pixels; 0 means no limit. */
    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();
    }

    /** Stops what runs in the background (the wrap and zoom animations). */
    public void stop() {
        cancelAllAnimations();
    }

    /**
     * Crops the image to the crop box at the image's resolution (up to 4096 px on the long side),
     * scales it down to the maximum result size if it is larger, and saves it in the output
     * directory. The listener gets the file's path, the image matrix and the result size, or the
     * failure.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, CropResultListener listener) {
        // Animations stop first so the matrix and box read below are final values and not one
        // frame of a running animation.
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        Bitmap source = getViewBitmap();
        // This is a copy, so later changes to the view's box do not move this crop.
        RectF crop = new RectF(getCropRect());
        if (source == null || source.isRecycled() || crop.width() <= 0 || crop.height() <= 0) {
            listener.onFailure(new IllegalStateException("No image to crop"));
            return;
        }
        Bitmap larger = loadLargerBitmap();
        Bitmap drawFrom = larger != null ? larger : source;
        // Pixels of drawFrom per pixel of the shown bitmap.
        float factor = (float) drawFrom.getWidth() / source.getWidth();
        // This is view pixels per drawFrom pixel. A current scale of 0.5 with factor 4 gives
        // 0.125, so a box 500 px wide yields 4000 px.
        float scale = getCurrentScale() / factor;
        int width = Math.max(1, Math.round(crop.width() / scale));
        int height = Math.max(1, Math.round(crop.height() / scale));
        // The limit applies only when both maxima are above 0; a 0 on either side turns both off.
        // With 4000x3000 and maxima of 2000x2000, ratio is 0.5, giving 2000x1500.
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                && (width > maxResultImageSizeX || height > maxResultImageSizeY)) {
            float ratio = Math.min((float) maxResultImageSizeX / width, (float) maxResultImageSizeY / height);
            // The min stops rounding from going one pixel past a maximum.
            width = Math.max(1, Math.min(maxResultImageSizeX, Math.round(width * ratio)));
            height = Math.max(1, Math.min(maxResultImageSizeY, Math.round(height * ratio)));
        }

        Matrix imageMatrix = new Matrix(getImageMatrix());
        // This maps drawFrom pixels to result pixels. The pre-scale turns them into shown-bitmap
        // pixels, the image matrix takes them to the view, the crop origin moves to 0,0, and the
        // last scale stretches the box to width x height.
        Matrix toResult = new Matrix(imageMatrix);
        toResult.preScale(1 / factor, 1 / factor);
        toResult.postTranslate(-crop.left, -crop.top);
        toResult.postScale(width / crop.width(), height / crop.height());
        Bitmap result;
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // The larger bitmap is freed on this early return too, so it is not held after a
            // failed crop.
            if (larger != null) {
                larger.recycle();
            }
            listener.onFailure(e);
            return;
        }
        new Canvas(result).drawBitmap(drawFrom, toResult, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (larger != null) {
            larger.recycle();
        }

        // With no output directory set, the file goes to the app's cache directory.
        File dir = new File(outputDirectory == null ? getContext().getCacheDir().getAbsolutePath() : outputDirectory);
        if (!dir.exists() && !dir.mkdirs()) {
            result.recycle();
            listener.onFailure(new IOException("Cannot create " + dir));
            return;
        }
        File file = new File(dir, "crop_" + System.currentTimeMillis() + extensionOf(format));
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!result.compress(format, quality, out)) {
                throw new IOException("Cannot encode " + file);
            }
        } catch (IOException e) {
            listener.onFailure(e);
            return;
        } finally {
            // The result bitmap is recycled on both success and failure, once it has been encoded
            // or has failed.
            result.recycle();
        }
        // The listener gets the view's image matrix, not toResult.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        listener.onSuccess(new CropResult(file.getAbsolutePath(), values, width, height));
    }

    /**
     * Any format other than JPEG and PNG gets ".webp".
     */
    private static String extensionOf(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.JPEG) {
            return ".jpg";
        } else if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        return ".webp";
    }
}
