/*
 * A Glide transformation that paints the source bitmap into a square bitmap taken from the pool,
 * rounding the corners chosen by cornerType. configure sets the radius, a diameter of twice the
 * radius, and the type, and the disk cache key is built from those same values. transform fills a
 * paint with a BitmapShader of the source, scaling the shader up when the smaller side of the
 * source is under the diameter. drawCorners then covers the square with one rounded rectangle that
 * holds the rounded corners, plus plain rectangles for the rest. outWidth and outHeight are not
 * used.
 */
package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 四个角指定半径的效果
 */
public class RoundedCorners extends BitmapTransformation {
    public int radius;
    /**
     * configure keeps diameter at twice the radius; the rounded rectangles in drawCorners are
     * sized on that assumption.
     */
    public int diameter;
    /**
     * 角效果类型：
     * 0:四个角都圆角
     * 1:上方two角圆角
     * 2:右方two角圆角
     * 3:下方two角圆角
     * 4:左方two角圆角
     * 5:左上角圆角
     * 6:左下角圆角
     * 7:右上角圆角
     * 8:右下角圆角
     * 9:四个角都直角
     */
    public int cornerType = 9;

    /**
     * The class name, radius, diameter and cornerType are written to the digest, so each setting has its own cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("app.image.transform.RoundedCorners:" + radius + ":" + diameter + ":" + cornerType)
                .getBytes(Key.CHARSET));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        Bitmap target;
        // 通过 BitmapShader 绘制图片
        BitmapShader bitmapShader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // For example a 300×200 source with diameter 40 gives size 200 with no scaling, so the
        // output shows its top-left 200×200. A 30×50 source gives a ratio of 40/30 ≈ 1.33 and size
        // 40.
        int size = Math.min(bitmapWidth, bitmapHeight);
        if (size < diameter) {
            float ratio = 1.0f * diameter / size;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            bitmapShader.setLocalMatrix(matrix);
            size = diameter;
        }
        target = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // The pixels outside the drawn shapes stay transparent only because the target keeps an
        // alpha channel.
        target.setHasAlpha(true);
        Canvas canvas = new Canvas(target);
        paint.setShader(bitmapShader);

        // 根据四个角类型，绘制各类型的角
        drawCorners(canvas, paint, size);

        return target;
    }

    /**
     * 根据设置的四个角类型，绘制各类型的角
     *
     * @param canvas 画布
     * @param paint 画笔
     * @param size  大小
     */
    public final void drawCorners(Canvas canvas, Paint paint, float size){
        switch (cornerType) {
            case 0: // 四个角都圆角
                canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
                break;
            case 1: // 上方two角圆角
                // For example with size 200 and radius 20, the rounded band from 0 to 40 shapes
                // the top corners and the rectangle from y = 20 down squares off the band's lower
                // corners and fills the rest.
                canvas.drawRoundRect(new RectF(0, 0, size, diameter), radius, radius, paint);
                canvas.drawRect(new RectF(0, radius, size, size), paint);
                break;
            case 2: // 右方two角圆角
                canvas.drawRoundRect(new RectF(size - diameter, 0, size, size), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, size - radius, size), paint);
                break;
            case 3: // 下方two角圆角
                canvas.drawRoundRect(new RectF(0, size - diameter, size, size), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, size, size - radius), paint);
                break;
            case 4: // 左方two角圆角
                canvas.drawRoundRect(new RectF(0, 0, diameter, size), radius, radius, paint);
                canvas.drawRect(new RectF(radius, 0, size, size), paint);
                break;
            case 5: // 左上角圆角
                // The rounded 40×40 square gives the top-left corner; the strip to its right along
                // the top edge and the block below y = radius fill in everything else square.
                canvas.drawRoundRect(new RectF(0, 0, diameter, diameter), radius, radius, paint);
                canvas.drawRect(new RectF(radius, 0, size, radius), paint);
                canvas.drawRect(new RectF(0, radius, size, size), paint);
                break;
            case 6: // 左下角圆角
                canvas.drawRoundRect(new RectF(0, size - diameter, diameter, size), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, size, size - radius), paint);
                canvas.drawRect(new RectF(radius, size - radius, size, size), paint);
                break;
            case 7: // 右上角圆角
                canvas.drawRoundRect(new RectF(size - diameter, 0, size, diameter), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, size - radius, radius), paint);
                canvas.drawRect(new RectF(0, radius, size, size), paint);
                break;
            case 8: // 右下角圆角
                canvas.drawRoundRect(new RectF(size - diameter, size - diameter, size, size), radius, radius, paint);
                canvas.drawRect(new RectF(0, 0, size, size - radius), paint);
                // The two rectangles cover everything except the bottom-right radius square, which
                // the rounded rectangle fills with a curved corner.
                canvas.drawRect(new RectF(0, size - radius, size - radius, size), paint);
                break;
            case 9: // 四个角都直角
                canvas.drawRect(new RectF(0, 0, size, size), paint);
                break;
            // An unknown type draws nothing, which leaves a fully transparent square.
            default:
                break;
        }
    }

    /**
     * For example a cornerRadius of 12 sets diameter 24. The return of this allows chaining, and
     * the new values also change the disk cache key.
     */
    public RoundedCorners configure(int cornerRadius, int cornerType) {
        radius = cornerRadius;
        diameter = cornerRadius * 2;
        this.cornerType = cornerType;
        return this;
    }

}
