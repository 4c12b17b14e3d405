/*
 * ImageView for a sticker bitmap that can be mirrored horizontally at draw time and tinted by a
 * color filter. The filter replaces every pixel's RGB with a single color and can scale alpha.
 * setColorAlpha stores the alpha and then calls setColor, which rebuilds the whole matrix from the
 * stored color and alpha, so either call leaves both applied.
 */
package com.valmevik.module_main.widget.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 贴图部分
 */
@SuppressLint("AppCompatCustomView")
public class StickerImage extends ImageView {

    /**
     * Rebuilt on every draw and reused.
     */
    public Matrix flipMatrix = new Matrix();

    public ColorMatrix colorMatrix;
    public ColorMatrix alphaMatrix;
    /**
     * Last bitmap passed to setImageBitmap; cleared to null by recycleBitmap.
     */
    public Bitmap bitmap;

    public boolean flipped = false;
    /**
     * Empty means no tint, so only alpha scaling applies.
     */
    public String color = "";
    public float alpha = 1.0f;

    public StickerImage(Context context) {
        this(context, null);
    }

    public StickerImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void recycleBitmap() {
        // Recycles only once; setImageBitmap(null) then stops the view drawing the recycled bitmap
        // and, through the override, nulls the field.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            setImageBitmap(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        flipMatrix.reset();
        // Scaling x by -1 about the view center mirrors the drawing; it is applied to the canvas
        // before super.onDraw so the image is drawn mirrored.
        flipMatrix.postScale(flipped ? -1 : 1, 1, getWidth() / 2f, getHeight() / 2f);
        canvas.concat(flipMatrix);
        super.onDraw(canvas);
    }

    public void setColor(String color) {
        this.color = color;
        if (this.colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        colorMatrix.reset();
        // An empty color leaves the reset identity matrix.
        if (!TextUtils.isEmpty(color)) {
            int mColor = Color.parseColor(color);
            int mRed = Color.red(mColor);
            int mGreen = Color.green(mColor);
            int mBlue = Color.blue(mColor);
            // Each color row zeroes the input channels and adds the color's component as a
            // constant, so "#FF0000" turns every pixel to R 255, G 0, B 0. The alpha row keeps the
            // source alpha.
            colorMatrix.set(new float[]{0, 0, 0, 0, mRed, 0, 0, 0, 0, mGreen, 0, 0, 0, 0, mBlue, 0, 0, 0, 1, 0});
        }
        // Applies only after setColorAlpha has created alphaMatrix; alpha 0 skips the scaling
        // entirely. Otherwise the scale multiplies pixel alpha, e.g. 0.5 halves it.
        if (this.alphaMatrix != null && this.alpha != 0) {
            this.alphaMatrix.reset();
            this.alphaMatrix.setScale(1, 1, 1, this.alpha);
            colorMatrix.postConcat(this.alphaMatrix);
        }
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
        setColorFilter(colorFilter);
        invalidate();
    }

    public void setColorAlpha(float alpha) {
        this.alpha = alpha;
        if (this.alphaMatrix == null) {
            this.alphaMatrix = new ColorMatrix();
        }
        this.alphaMatrix.reset();
        this.alphaMatrix.setScale(1, 1,  1, alpha);
        // setColor repeats the reset and scale above, then rebuilds and applies the filter.
        setColor(color);
    }


    public void setFlip(boolean flip) {
        this.flipped = flip;
        // Only redraws; the flip happens in onDraw and the bitmap is left unchanged.
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }
}
