/*
 * Reads an image's bounds up front, then compress decodes the image downsampled by
 * calculateSampleSize. JPEGs are rotated by the orientation that ImageChecker reports. The result
 * is written to outputFile as PNG or as quality-60 JPEG. The source is opened again for each read
 * (bounds, decode, JPEG check, orientation), so open() has to return a fresh stream from the start
 * every time.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compresses a source image.
 */
public class ImageCompressor {
    public ImageSource2 source;
    public File outputFile;//目标文件
    /**
     * Taken from the bounds decode. calculateSampleSize rounds odd values up to even and stores
     * them back into these fields.
     */
    public int width;
    public int height;
    public boolean compressAsPng;

    /**
     * Reads only the image bounds, so no pixels are allocated. The opened stream is closed
     * here.
     */
    public ImageCompressor(ImageSource2 source, File dist, boolean compressAsPng) throws IOException {
        this.outputFile = dist;
        this.source = source;
        this.compressAsPng = compressAsPng;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        option.inSampleSize = 1;
        try (InputStream in = source.open()) {
            BitmapFactory.decodeStream(in, null, option);
        }
        this.width = option.outWidth;
        this.height = option.outHeight;
    }

    public File compress() throws IOException {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // BitmapFactory treats this as a divisor on both dimensions, so a value of 2 decodes a
        // quarter of the pixels.
        option.inSampleSize = calculateSampleSize();
        Bitmap bitmap;
        try (InputStream in = source.open()) {
            bitmap = BitmapFactory.decodeStream(in, null, option);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageChecker singleInstance = ImageChecker.SINGLE;
        boolean isJpg;
        try (InputStream in = source.open()) {
            isJpg = singleInstance.isJPG(in);
        }
        if (isJpg) {
            try (InputStream in = source.open()) {
                bitmap = rotateBitmap(bitmap, singleInstance.getOrientation(in));
            }
        }
        // Quality 60 applies to JPEG output; PNG encoding is lossless and ignores the quality
        // value.
        bitmap.compress(compressAsPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, out);
        // After this only the encoded bytes in out are used; they are written to outputFile in a
        // single call.
        bitmap.recycle();
        FileOutputStream fo = new FileOutputStream(outputFile);
        fo.write(out.toByteArray());
        fo.flush();
        fo.close();
        out.close();
        return outputFile;
    }

    /**
     * Derives the sample size from the long side and the short-to-long ratio. Because it rounds
     * width and height up to even values in place, the fields change the first time it runs.
     */
    public final int calculateSampleSize() {
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }

        int thumbWidth = Math.max(width, height);
        int thumbHeight = Math.min(width, height);
        float scale = ((float) thumbHeight) / thumbWidth;
        // 计算缩放比
        if (scale <= 1 && scale > 0.5625) {
            // This branch covers near-square shapes down to 16:9. For example, 3000x2000 gives a
            // scale of 0.667 and a long side of 3000, which returns 2. A long side of exactly 4990
            // fails both middle tests and falls through to 4990 / 1280 = 3.
            if (thumbWidth < 1664) {
                return 1;
            } else if (thumbWidth < 4990) {
                return 2;
            } else if (thumbWidth > 4990 && thumbWidth < 10240) {
                return 4;
            } else {
                int sampleSize = thumbWidth / 1280;
                return sampleSize == 0 ? 1 : sampleSize;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // For example, 1920x1080 has a scale of exactly 0.5625 and lands here, giving 1920 /
            // 1280 = 1.
            int sampleSize = thumbWidth / 1280;
            return sampleSize == 0 ? 1 : sampleSize;
        } else {
            // This works out to ceil(shortSide / 1280). For example, 1000x3000 gives ceil(0.78) =
            // 1.
            return (int) Math.ceil(thumbWidth / (1280.0 / scale));
        }
    }

    public final Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        // Builds a new bitmap from the whole source transformed by the rotation, with filtering
        // turned on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
