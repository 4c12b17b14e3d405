/*
 * Glide transform that centre-crops a bitmap to the requested size and then rounds its four
 * corners, each with its own radius. equals, hashCode and updateDiskCacheKey are all derived from
 * the same four radii, so Glide's memory and disk caches reuse results for equal radii and keep
 * different radii apart.
 */
package app.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transform for covers: crops the image to fill the target (centre crop) and rounds each
 * corner by its own radius in pixels: top-left, top-right, bottom-right, bottom-left.
 */
public class CornerRadii extends BitmapTransformation {
    /**
     * Goes first into the disk cache key, so this transform's key differs from another transform
     * that writes the same float bytes.
     */
    private static final byte[] ID_BYTES = "app.image.transform.CornerRadii".getBytes(Charset.forName("UTF-8"));

    public final float topLeft;
    public final float topRight;
    public final float bottomRight;
    public final float bottomLeft;

    public CornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the radii apply to the corners of the final outWidth by outHeight
        // bitmap, not to the source's corners.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, topLeft, topRight, bottomRight, bottomLeft);
    }

    /** Equal radii give equal transforms, so Glide's caches can share their results. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerRadii)) {
            return false;
        }
        CornerRadii other = (CornerRadii) o;
        return topLeft == other.topLeft && topRight == other.topRight
                && bottomRight == other.bottomRight && bottomLeft == other.bottomLeft;
    }

    @Override
    public int hashCode() {
        // Mixes the raw bit patterns of the four radii in field order with the usual multiplier of
        // 31.
        int h = Float.floatToIntBits(topLeft);
        h = 31 * h + Float.floatToIntBits(topRight);
        h = 31 * h + Float.floatToIntBits(bottomRight);
        return 31 * h + Float.floatToIntBits(bottomLeft);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four floats of 4 bytes each fill the 16-byte buffer exactly, in corner order: top-left,
        // top-right, bottom-right, bottom-left.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(topLeft).putFloat(topRight)
                .putFloat(bottomRight).putFloat(bottomLeft).array());
    }
}
