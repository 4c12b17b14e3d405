/*
 * Provides bitmap helpers for compositing, scaling and saving to disk, plus the small file and
 * string checks that saving needs. Saving runs through saveBitmapToFileAndRecycle, which first
 * rejects empty bitmaps. It then recreates the target file with createFile, which calls
 * ensureDirectory for the parent, and compresses into a buffered stream that is closed in finally.
 * The path and file variants only adapt arguments and never recycle.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.blankj.utilcode.util.CloseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类，用于处理图片相关操作
 */
public class BitmapUtils {


    /**
     * 将 overlay 绘制在 bitmap 的指定位置
     */
    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay, int x, int y) {
        if (bitmap == null) return null;

        // The result is a new ARGB_8888 bitmap of the base's size, and neither input is changed.
        // Any part of the overlay outside the base is clipped.
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(overlay, x, y, null);
        return finalBitmap;
    }

    /**
     * 将 overlay 绘制在 bitmap 的底部居中位置
     */
    public static Bitmap overlayBottomCenter(Bitmap bitmap, Bitmap overlay) {
        int x = (bitmap.getWidth() - overlay.getWidth()) / 2;
        // Centres the overlay horizontally and leaves 5 px between it and the bottom edge.
        // Example: a 100x200 base with a 40x30 overlay gives x = 30 and y = 200 - 30 - 5 = 165. An
        // overlay wider than the base gives a negative x and is clipped on both sides.
        int y = bitmap.getHeight() - overlay.getHeight() - 5;
        return overlayBitmap(bitmap, overlay, x, y);
    }

    /**
     * 根据路径创建文件
     */
    public static File fileFromPath(String path) {
        // Null, empty or whitespace-only paths give null, which later makes createFile return
        // false.
        if (isBlank(path)) return null;
        return new File(path);
    }

    /**
     * 判断 bitmap 是否为空或宽高为 0
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * 判断字符串是否为空（包括空格和 null）
     */
    public static boolean isBlank(String str) {
        // Uses Character.isWhitespace, so tabs and line breaks count as blank too. "" and " \t"
        // are blank, while " a" is not.
        if (str == null) return true;
        int size = str.length();
        for (int i = 0; i < size; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建文件（如果文件已存在则先删除，再创建父目录）
     */
    public static boolean createFile(final File file) {
        if (file == null) return false;

        // An existing file is deleted first, so the new output never mixes with old bytes; if the
        // delete fails, the call returns false.
        if (file.exists() && !file.delete()) {
            return false;
        }

        // getParentFile is null for a bare name like "a.png", and ensureDirectory then returns
        // false, so such a path fails here.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 确保目录存在，没有就创建
     */
    public static boolean ensureDirectory(final File dir) {
        // An existing path counts only if it is a directory; a missing one is created along with
        // all its parents.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 保存 bitmap 到指定文件
     */
    public static boolean saveBitmapToFile(final Bitmap bitmap, final File file, int quality, Bitmap.CompressFormat format) {
        return saveBitmapToFileAndRecycle(bitmap, file, quality, format, false);
    }

    /**
     * 保存 bitmap 到指定路径
     */
    public static boolean saveBitmapToPath(final Bitmap bitmap, final String path, int quality, Bitmap.CompressFormat format) {
        return saveBitmapToFileAndRecycle(bitmap, fileFromPath(path), quality, format, false);
    }

    /**
     * 保存 bitmap 到指定文件，可选是否自动回收 bitmap
     */
    public static boolean saveBitmapToFileAndRecycle(final Bitmap bitmap, final File file, int quality, final Bitmap.CompressFormat format, final boolean recycle) {
        if (isBitmapEmpty(bitmap) || !createFile(file)) {
            return false;
        }
        BufferedOutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // quality runs from 0 to 100 as Bitmap.compress defines it, and is ignored for PNG.
            // ret holds compress's own result, so a false from compress is returned even when
            // nothing throws.
            ret = bitmap.compress(format, quality, os);
            // Recycling happens only after compress returns normally; if writing throws, the
            // bitmap is left intact.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(os);
        }
        return ret;
    }

    /**
     * 缩放 bitmap 尺寸
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scale factors are the target size over the source size; for example, 200x100 to 100x100
        // gives 0.5 and 1.0. The true flag turns on filtering.
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 按比例缩放 bitmap
     *
     * @param origin  原始图像
     * @param ratioX  X轴缩放比例
     * @param ratioY  Y轴缩放比例
     * @return 缩放后的图像或 null
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratioX, float ratioY) {
        // Any failure, such as a null origin, is caught and returns null.
        try {
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(ratioX, ratioY);
            return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
