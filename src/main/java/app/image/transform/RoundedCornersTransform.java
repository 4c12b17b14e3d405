/*
 * Glide bitmap transformation that scales a source image to cover a target size, crops the
 * overflow and paints the result through a BitmapShader into a pooled bitmap, rounding a chosen
 * set of corners. Settings come from setSize, setRadiusAndCornerType and setCenterCrop, which
 * return this for chaining. transform resolves the target size, computes the scaled image size and
 * hands it to drawCorners, which shifts the canvas to pick the cropped part and draws rounded and
 * plain rectangles according to cornerType. updateDiskCacheKey folds every setting into the key.
 */
package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 自定义图片圆角变换
 * 可圆角两端，支持 CenterCrop
 */

public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Zero width or height means the source size is used. transform writes that size into these
     * fields only while it runs, and restores the set values before it returns.
     */
    public int width, height;  //锁定图片部分展示的尺寸大小  生成的图片的大小（只要不是填充型）都等于你给定的width height
    public int cornerType = 9;    //锁定圆角展示的位置，9 表示不切圆角
    /**
     * Also used as the overlap width of the plain rectangles that square off corners meant to stay
     * sharp.
     */
    public int radius; //圆角半径
    /**
     * drawCorners uses this as the thickness of the rounded strip; setRadiusAndCornerType keeps it
     * at twice radius so the strip and the overlapping plain rectangles line up.
     */
    public int diameter; //圆角直径
    /**
     * Only consulted when the scaled image is taller than the target: true takes the middle band,
     * false the top band; horizontal overflow is always centered.
     */
    public boolean centerCrop = true;

    /**
     * Synchronized because it temporarily overwrites the shared width and height fields, which
     * drawCorners then reads. outWidth and outHeight are not used, so the output size comes only
     * from setSize or from the source.
     */
    @Override
    public synchronized Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                                       int outWidth, int outHeight) {

        int SourceWidth = toTransform.getWidth();
        int SourceHeight = toTransform.getHeight();
        // The configured size (possibly zero) is saved so it can be put back at the end; otherwise
        // the first image's size would stick, later images of another size would be forced to it,
        // and the disk cache key would change.
        int setWidth = width, setHeight = height;
        // Zero in either dimension falls back to the full source size; then no scaling happens and
        // the image is only clipped to shape.
        if(width==0||height ==0){
            width = SourceWidth;
            height = SourceHeight;
        }
        // Anti-aliasing smooths the curved edges; the shader supplies the pixels, so every shape
        // drawn with this paint is filled with the image.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // CLAMP repeats the edge pixels for any area a shape covers beyond the bitmap.
        BitmapShader bitmapShader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scaling is set up only when the target size differs from the source size.
        if (width != SourceWidth || height != SourceHeight) {
            //下面是 centerCrop 效果
            float scale;
            float dx = 0, dy = 0;
            Matrix matrix = new Matrix();
            // Compares how many times the source exceeds the target on each axis; the axis with
            // the smaller ratio is scaled to fit exactly, so the other overflows and is cropped
            // later. Example: source 400x200 to target 100x100 gives 4 > 2, so scale = 100/200 =
            // 0.5 and the scaled image is 200x100.
            if (SourceWidth * 1.0f / width > SourceHeight * 1.0f / height) {
                scale = (float) height / (float) SourceHeight;
                dx = SourceWidth * scale;
                // From here SourceWidth and SourceHeight hold the scaled image size, truncated to
                // int, with the fitted axis set exactly to the target so drawCorners sees that
                // axis as equal.
                SourceWidth = (int) dx;
                SourceHeight = height;
            } else {
                // Reached for proportionally taller sources and for equal proportions. Source
                // 200x400 to 100x100 gives scale 0.5 and a 100x200 image; 400x400 to 100x100 gives
                // exactly 100x100, so nothing is cropped.
                scale = (float) width / (float) SourceWidth;
                dy = SourceHeight * scale;
                SourceHeight = (int) dy;
                SourceWidth = width;
            }
            // The scale goes on the shader's local matrix, not on the canvas, so shapes are drawn
            // in target-sized coordinates while the image is sampled at the scaled size.
            matrix.postScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
        }

        //生成空白画布,并没有设置底色,所以默认是透明的
        Bitmap result = pool.get(width,height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);    //支持透明度
        Canvas canvas = new Canvas(result);
        paint.setShader(bitmapShader);
        // Must run before width and height are restored, since drawCorners reads those fields as
        // the target size.
        drawCorners(canvas, paint,SourceWidth,SourceHeight);
        width = setWidth;
        height = setHeight;
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Each setting that changes the output is in the key, so instances configured differently
        // do not share a disk cache entry; width and height go in as configured, zero included,
        // not as the resolved source size.
        messageDigest.update(("app.image.transform.RoundedCornersTransform:" + width + ":" + height + ":"
                + cornerType + ":" + radius + ":" + diameter + ":" + centerCrop).getBytes(Key.CHARSET));
    }

    /**
     * Affects only how vertical overflow is cropped.
     */
    public RoundedCornersTransform setCenterCrop(boolean centerCrop){
        this.centerCrop = centerCrop;
        return this;
    }

    /**
     * sourceWidth and sourceHeight are the scaled image size, width and height the target. When an
     * axis overflows, the canvas is translated back by half the overflow and shapes are drawn at
     * that offset, so the image's middle lands at the canvas origin. Continuing 200x100 into
     * 100x100: x = (200 - 100) / 2 = 50, translate(-50, 0), and a shape from 50 to 150 appears at
     * 0 to 100.
     */
    public final void drawCorners(Canvas canvas, Paint paint, float sourceWidth, float sourceHeight) {
        // Each rounded case draws a rectangle rounded on all corners that spans diameter across
        // the rounded side, then plain rectangles overlapping it by radius to cover the curves
        // that should stay square; whatever no shape covers stays transparent.
        switch (cornerType) {
            case 0: //四个角
                if (width != sourceWidth || height != sourceHeight) {
                    // When both axes differ, only the horizontal offset is applied, the same as in
                    // the branch below.
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, 0, width + x, height), radius, radius, paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, 0, width + x, height), radius, radius, paint);
                    } else {
                        // Vertical overflow: with centerCrop the canvas shifts up by half the
                        // overflow; without it nothing shifts and the top of the scaled image is
                        // shown.
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(0, y, width, height + y), radius, radius, paint);
                        } else {
                            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                        }
                    }
                } else {
                    // No overflow: the whole canvas becomes one rounded rectangle.
                    canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                }
                break;
            case 1: //上边两个角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // Example with radius 10, diameter 20: the rounded strip covers y 0 to 20
                        // with all four corners curved; the plain rectangle from y 10 down fills
                        // its lower two curves and the rest, leaving only the top two rounded.
                        canvas.drawRoundRect(new RectF(x, 0, width + x, diameter), radius, radius, paint);
                        canvas.drawRect(new RectF(x, radius, width + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, 0, width + x, diameter), radius, radius, paint);
                        canvas.drawRect(new RectF(x, radius, width + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(0, y, width, diameter + y), radius, radius, paint);
                            canvas.drawRect(new RectF(0, radius + y, width, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(0, 0, width, diameter), radius, radius, paint);
                            canvas.drawRect(new RectF(0, radius, width, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(0, 0, width, diameter), radius, radius, paint);
                    canvas.drawRect(new RectF(0, radius, width, height), paint);
                }
                break;
            case 2: //右边两个角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // The rounded strip is the last diameter columns and the plain rectangle
                        // reaches width - radius, covering its left curves. With width 100 and
                        // radius 10: strip 80 to 100, plain 0 to 90.
                        canvas.drawRoundRect(new RectF(width - diameter + x, 0, width + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width - radius + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(width - diameter + x, 0, width + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width - radius + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(width - diameter, y, width, height + y), radius, radius, paint);
                            canvas.drawRect(new RectF(0, y, width - radius, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(width - diameter, 0, width, height), radius, radius, paint);
                            canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(width - diameter, 0, width, height), radius, radius, paint);
                    canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
                }
                break;
            case 3: //下边两个角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // The strip is the bottom diameter rows; the plain rectangle stops at
                        // height - radius, overlapping the strip's upper curves.
                        canvas.drawRoundRect(new RectF(x, height - diameter, width + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width + x, height - radius), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, height - diameter, width + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width + x, height - radius), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(0, height - diameter + y, width, height + y), radius, radius, paint);
                            canvas.drawRect(new RectF(0, y, width, height - radius + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(0, height - diameter, width, height), radius, radius, paint);
                            canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(0, height - diameter, width, height), radius, radius, paint);
                    canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
                }
                break;
            case 4: //左边两个角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // The strip is the first diameter columns; the plain rectangle starts at
                        // radius, covering the strip's right curves.
                        canvas.drawRoundRect(new RectF(x, 0, diameter + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(radius + x, 0, width + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, 0, diameter + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(radius + x, 0, width + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(0, y, diameter, height + y), radius, radius, paint);
                            canvas.drawRect(new RectF(radius, y, width, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(0, 0, diameter, height), radius, radius, paint);
                            canvas.drawRect(new RectF(radius, 0, width, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(0, 0, diameter, height), radius, radius, paint);
                    canvas.drawRect(new RectF(radius, 0, width, height), paint);
                }
                break;
            case 5: //左上角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // Single corner: a diameter-sized square rounded on all corners sits at
                        // the top-left; a band from radius rightwards over the top radius rows
                        // covers its top-right curve, and the body from radius down covers both
                        // lower curves. Radius 10: square 0 to 20, band x 10 to width over y 0 to
                        // 10, body y 10 to height.
                        canvas.drawRoundRect(new RectF(x, 0, diameter + x, diameter), radius, radius, paint);
                        canvas.drawRect(new RectF(radius + x, 0, width + x, radius), paint);
                        canvas.drawRect(new RectF(x, radius, width + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, 0, diameter + x, diameter), radius, radius, paint);
                        canvas.drawRect(new RectF(radius + x, 0, width + x, radius), paint);
                        canvas.drawRect(new RectF(x, radius, width + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(0, y, diameter, diameter + y), radius, radius, paint);
                            canvas.drawRect(new RectF(radius, y, width, radius + y), paint);
                            canvas.drawRect(new RectF(0, radius + y, width, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(0, 0, diameter, diameter), radius, radius, paint);
                            canvas.drawRect(new RectF(radius, 0, width, radius), paint);
                            canvas.drawRect(new RectF(0, radius, width, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(0, 0, diameter, diameter), radius, radius, paint);
                    canvas.drawRect(new RectF(radius, 0, width, radius), paint);
                    canvas.drawRect(new RectF(0, radius, width, height), paint);
                }
                break;
            case 6: //左下角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // The square sits at the bottom-left; the body above height - radius
                        // covers its upper curves and the bottom band from radius rightwards
                        // covers its bottom-right curve.
                        canvas.drawRoundRect(new RectF(x, height - diameter, diameter + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width + x, height - radius), paint);
                        canvas.drawRect(new RectF(radius + x, height - radius, width + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(x, height - diameter, diameter + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width + x, height - radius), paint);
                        canvas.drawRect(new RectF(radius + x, height - radius, width + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(0, height - diameter + y, diameter, height + y), radius, radius, paint);
                            canvas.drawRect(new RectF(0, y, width, height - radius + y), paint);
                            canvas.drawRect(new RectF(radius, height - radius + y, width, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(0, height - diameter, diameter, height), radius, radius, paint);
                            canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
                            canvas.drawRect(new RectF(radius, height - radius, width, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(0, height - diameter, diameter, height), radius, radius, paint);
                    canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
                    canvas.drawRect(new RectF(radius, height - radius, width, height), paint);
                }
                break;
            case 7: //右上角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // The square sits at the top-right; the top band ends at width - radius to
                        // cover its top-left curve and the body from radius down covers its lower
                        // curves.
                        canvas.drawRoundRect(new RectF(width - diameter + x, 0, width + x, diameter), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width - radius + x, radius), paint);
                        canvas.drawRect(new RectF(x, radius, width + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(width - diameter + x, 0, width + x, diameter), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width - radius + x, radius), paint);
                        canvas.drawRect(new RectF(x, radius, width + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(width - diameter, y, width, diameter + y), radius, radius, paint);
                            canvas.drawRect(new RectF(0, y, width - radius, radius + y), paint);
                            canvas.drawRect(new RectF(0, radius + y, width, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(width - diameter, 0, width, diameter), radius, radius, paint);
                            canvas.drawRect(new RectF(0, 0, width - radius, radius), paint);
                            canvas.drawRect(new RectF(0, radius, width, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(width - diameter, 0, width, diameter), radius, radius, paint);
                    canvas.drawRect(new RectF(0, 0, width - radius, radius), paint);
                    canvas.drawRect(new RectF(0, radius, width, height), paint);
                }
                break;
            case 8: //右下角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // The square sits at the bottom-right; the body above height - radius
                        // covers its upper curves and the bottom band ending at width - radius
                        // covers its bottom-left curve.
                        canvas.drawRoundRect(new RectF(width - diameter + x, height - diameter, width + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width + x, height - radius), paint);
                        canvas.drawRect(new RectF(x, height - radius, width - radius + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRoundRect(new RectF(width - diameter + x, height - diameter, width + x, height), radius, radius, paint);
                        canvas.drawRect(new RectF(x, 0, width + x, height - radius), paint);
                        canvas.drawRect(new RectF(x, height - radius, width - radius + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRoundRect(new RectF(width - diameter, height - diameter + y, width, height + y), radius, radius, paint);
                            canvas.drawRect(new RectF(0, y, width, height - radius + y), paint);
                            canvas.drawRect(new RectF(0, height - radius + y, width - radius, height + y), paint);
                        } else {
                            canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
                            canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
                            canvas.drawRect(new RectF(0, height - radius, width - radius, height), paint);
                        }
                    }
                } else {
                    canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
                    canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
                    canvas.drawRect(new RectF(0, height - radius, width - radius, height), paint);
                }
                break;
            case 9: //不切圆角
                if (width != sourceWidth || height != sourceHeight) {
                    if (width != sourceWidth && (height != sourceHeight)) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        // No rounding: one plain rectangle of the target size at the crop offset.
                        canvas.drawRect(new RectF(x, 0, width + x, height), paint);
                    } else if (width != sourceWidth) {
                        float x = (sourceWidth - width) / 2;
                        canvas.translate(-x, 0);
                        canvas.drawRect(new RectF(x, 0, width + x, height), paint);
                    } else {
                        float y = (sourceHeight - height) / 2;
                        if (centerCrop) {
                            canvas.translate(0, -y);
                            canvas.drawRect(new RectF(0, y, width, height + y), paint);
                        } else {
                            canvas.drawRect(new RectF(0, 0, width, height), paint);
                        }
                    }
                } else {
                    // Here sourceWidth and sourceHeight equal width and height, so this fills the
                    // canvas.
                    canvas.drawRect(new RectF(0, 0, sourceWidth, sourceHeight), paint);
                }
                break;
            // Any other cornerType draws nothing, so the result is a fully transparent bitmap of
            // the target size.
            default:
                break;
        }
    }

    /**
     * Zero for either value means the source's own size is used at transform time.
     */
    public RoundedCornersTransform setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Sets diameter alongside radius so the two always match for drawCorners.
     */
    public RoundedCornersTransform setRadiusAndCornerType(int radius, int cornerType) {
        this.radius = radius;
        this.diameter = radius * 2;
        this.cornerType = cornerType;
        return this;
    }
}
