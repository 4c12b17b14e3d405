package com.valmevik.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.valmevik.module_main.widget.crop.CropImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screens' image view: loads the image from a file (scaled down to the largest bitmap
 * size and turned upright by its EXIF orientation) and reports loading and transform changes.
 * Gestures, the crop box and the fit come from {@link CropImageView}.
 */
public class TransformImageView extends CropImageView {

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
    public interface TransformImageListener {
        default void onLoadComplete() {
        }

        default void onLoadFailure() {
        }

        default void onTransformChanged() {
        }

        /** The image is laid out and fitted to the crop box. */
        default void onTransformReady() {
        }
    }

    /** Longest side of the bitmap decoded again for cropping a scaled-down image. */
    private static final int MAX_CROP_BITMAP_SIZE = 4096;

    private TransformImageListener transformImageListener;
    private int maxBitmapSize;
    private String imagePath;
    private boolean scaledDown;
    /**
     * This is stored at load so resetTransform returns to the ratio asked for then.
     */
    private float requestedAspectRatio;
    private Matrix resetMatrix;
    /**
     * After every layout it receives the crop box.
     */
    OverlayView overlayView;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.transformImageListener = listener;
    }

    /**
     * @return the longest side a loaded bitmap may have; when none was set, the screen's diagonal
     */
    public int getMaxBitmapSize() {
        // This is worked out once and kept. A 1080x1920 screen gives sqrt(1080² + 1920²), about
        // 2202.
        if (maxBitmapSize <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            maxBitmapSize = (int) Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        }
        return maxBitmapSize;
    }

    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    /**
     * A transform to restore once the image is laid out (and on reset), instead of the plain fit.
     */
    void setResetMatrix(Matrix matrix) {
        resetMatrix = matrix == null ? null : new Matrix(matrix);
    }

    /**
     * Loads the image; the listener hears onLoadComplete, or onLoadFailure when the file cannot be
     * decoded.
     */
    public void setImagePath(String path) {
        // The ratio is read before loading so a reset can restore it.
        requestedAspectRatio = getTargetAspectRatio();
        imagePath = path;
        Bitmap bitmap = decode(path, getMaxBitmapSize());
        if (bitmap == null) {
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure();
            }
            return;
        }
        // The file's own size is read again to learn whether sampling shrank the bitmap. The
        // longest sides are compared, because an EXIF turn swaps width and height.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeFile(path, bounds);
        scaledDown = Math.max(bounds.outWidth, bounds.outHeight) > Math.max(bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
        if (transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    /**
     * When the shown bitmap was scaled down to the largest bitmap size, the image decoded again
     * at up to {@value #MAX_CROP_BITMAP_SIZE} px, upright, so a crop keeps more detail; else null.
     */
    @Nullable
    protected Bitmap loadLargerBitmap() {
        if (!scaledDown) {
            return null;
        }
        Bitmap larger = decode(imagePath, MAX_CROP_BITMAP_SIZE);
        Bitmap shown = getViewBitmap();
        // A larger bitmap no wider than the shown one adds nothing, so it is recycled and null is
        // returned.
        if (larger != null && shown != null && larger.getWidth() <= shown.getWidth()) {
            larger.recycle();
            return null;
        }
        return larger;
    }

    /**
     * Back to the state after loading: the asked ratio, the fit (or the reset matrix).
     */
    void resetTransform() {
        cancelAllAnimations();
        setTargetAspectRatio(requestedAspectRatio);
        onImageLaidOut();
    }

    @Override
    protected void onImageLaidOut() {
        super.onImageLaidOut();
        if (getDrawable() == null) {
            return;
        }
        // The reset matrix replaces the fit that super set.
        if (resetMatrix != null) {
            setImageMatrix(resetMatrix);
        }
        if (overlayView != null) {
            overlayView.setCropViewRect(getCropRect());
        }
        if (transformImageListener != null) {
            transformImageListener.onTransformReady();
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Every call to this method, including those from the base class, reaches the listener.
        super.setImageMatrix(matrix);
        if (transformImageListener != null) {
            transformImageListener.onTransformChanged();
        }
    }

    /** Decodes through a stream that is closed here; null when the file cannot be read. */
    @Nullable
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    private static Bitmap decode(String path, int maxSize) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // A size of 0 or less means the file is unreadable or not an image BitmapFactory can
        // decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles until both sides fit; 6000x4000 with a max of 2202 gives 4, that is
        // 1500x1000.
        while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        // EXIF is read through a new stream, because the decode streams are already closed.
        try (InputStream in = new FileInputStream(path)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (IOException ignored) {
            // No readable EXIF: the image is taken as upright.
        }
        if (degrees != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degrees);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
            // createBitmap can return the same bitmap; recycling it then would free the one being
            // returned.
            if (upright != bitmap) {
                bitmap.recycle();
            }
            bitmap = upright;
        }
        return bitmap;
    }
}
