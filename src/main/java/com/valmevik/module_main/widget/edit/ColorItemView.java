/*
 * Draws one round color swatch sized to the smaller side of the view and filled with the color
 * from setColor. When checked, it draws an outer ring in that color, a white gap and a dot of half
 * the radius. White swatches get a light grey outline instead, checked or not, so they show
 * against white.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 颜色选择中的圆
 */
public class ColorItemView extends View {

    private Paint mPaint;
    private Paint mWhitePaint;
    private Paint mBgPaint;

    private int centerColor;
    private boolean checked = false;
    /**
     * Stroke width of the checked ring; the unchecked white outline uses half of it.
     */
    private int checkBgWidth = dp2px(4);
    private int whiteCheckColor = Color.parseColor("#F1F1F1");
    private int whiteColor = Color.parseColor("#FFFFFF");

    public ColorItemView(Context context) {
        this(context, null);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerColor = whiteColor;
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(whiteColor);

        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWhitePaint.setColor(whiteColor);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(centerColor);
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 4dp gives 10.5 + 0.5, which truncates to 11.
     */
    public int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int bWidth = getWidth();
        int bHeight = getHeight();
        // The radius is half the smaller side, so a non-square view still draws a whole circle
        // centered in it.
        float cX = bWidth / 2f, cY = bHeight / 2f, cR = bWidth / 2f;
        if (bWidth > bHeight) {
            cR = bHeight / 2f;
        }
        canvas.save();
        if (checked) {
            mBgPaint.setStrokeWidth(checkBgWidth);
            if (centerColor == whiteColor) {
                mBgPaint.setColor(whiteCheckColor);
                // A stroke is centered on its path, so radius cR minus half the width keeps the
                // ring inside the view. Example: with cR 40 and width 11, the ring circle at 34.5
                // spans 29 to 40.
                canvas.drawCircle(cX, cY, cR - checkBgWidth / 2f, mBgPaint);
                // This white fill covers the inner half of the ring, leaving a white gap around
                // the center dot drawn at half the radius.
                canvas.drawCircle(cX, cY, cR - checkBgWidth / 2f, mWhitePaint);
                // A grey ring at half the radius; the white dot drawn next covers its inner half,
                // leaving a grey outline around the dot.
                canvas.drawCircle(cX, cY, cR / 2, mBgPaint);
            } else {
                mBgPaint.setColor(centerColor);
                canvas.drawCircle(cX, cY, cR - checkBgWidth / 2f, mBgPaint);
                canvas.drawCircle(cX, cY, cR - checkBgWidth / 2f, mWhitePaint);
            }
            canvas.drawCircle(cX, cY, cR / 2, mPaint);
        } else {
            if (centerColor == whiteColor) {
                // Unchecked white uses half the ring width and a quarter-width inset, so its thin
                // grey outline also stays inside the view.
                mBgPaint.setStrokeWidth(checkBgWidth / 2f);
                mBgPaint.setColor(whiteCheckColor);
                canvas.drawCircle(cX, cY, cR - checkBgWidth / 4f, mBgPaint);
                canvas.drawCircle(cX, cY, cR - checkBgWidth / 4f, mPaint);
            } else {
                // Other colors, when unchecked, are a plain disc of full radius.
                canvas.drawCircle(cX, cY, cR, mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Both setters call invalidate so the next draw shows the change.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setColor(@ColorInt int color) {
        centerColor = color;
        mPaint.setColor(centerColor);
        invalidate();
    }
}
