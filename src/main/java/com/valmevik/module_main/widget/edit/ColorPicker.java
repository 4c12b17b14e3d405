/*
 * Draws a round color swatch: an unchecked swatch is a full disc of the color, and a checked one
 * is a smaller center dot inside a colored ring with a white band between them. setColor parses a
 * "#" string into centerColor and the main paint, and setChecked switches between the two looks.
 * Both call invalidate, so onDraw repaints from the shared paint state. isPicker reports whether
 * any color other than the white default is set.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ColorPicker extends View {

    /**
     * 是否选中
     */
    private boolean checked = false;
    /**
     * 选中背景宽度
     */
    private int checkBgWidth = dp2px(4);
    /**
     * 颜色
     */
    private String color = "#FFFFFF";
    /**
     * 白色
     */
    private int whiteColor = Color.parseColor("#FFFFFF");
    /**
     * 中心点颜色
     */
    private int centerColor = whiteColor;
    /**
     * 选中背景画笔
     */
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * 通道画笔
     */
    private Paint mWhitePaint;
    /**
     * 主画笔
     */
    private Paint mPaint;

    public ColorPicker( Context context) {
        this(context,null);
    }

    public ColorPicker( Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorPicker( Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化选中背景画笔
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(whiteColor);
        //初始化通道画笔
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWhitePaint.setColor(whiteColor);
        //初始化主画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(centerColor);
    }

    /**
     * Converts dp to pixels by scaling with the screen density and adding 0.5 before truncating,
     * which rounds to nearest; at density 2.75, 4 dp gives 11.5, then 11.
     */
    public int dp2px(int dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    public String getColor() {
        return color;
    }

    public boolean isChecked(){
        return this.checked;
    }

    public boolean isPicker(){
        // True only for a non-empty color that is not exactly "#FFFFFF"; the comparison is
        // case-sensitive, so "#ffffff" counts as picked.
        return !TextUtils.isEmpty(color) && !"#FFFFFF".equals(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // outRadius is half the shorter side, so the circle always fits; a 100 by 60 view gives
        // center (50, 30) and radius 30.
        float cx = width/2f;
        float cy = height/2f;
        float outRadius;
        if(width > height){
            outRadius = cy;
        } else {
            outRadius = cx;
        }

        //保存当前纸张的状态
        canvas.save();
        // When checked, three layers are drawn in order: the ring, a white disc of the same radius
        // covering the ring's inner half, and the color dot at half the radius on top; reordering
        // them would hide the ring or the dot.
        if(checked){
            // 选中背景
            mBgPaint.setStrokeWidth(checkBgWidth);
            mBgPaint.setColor(centerColor);
            // The ring's stroke is centered half its width inside outRadius, so its outer edge
            // lands exactly on the view edge instead of being clipped.
            canvas.drawCircle(cx, cy, outRadius - checkBgWidth/2f, mBgPaint);

            // 颜色通道
            canvas.drawCircle(cx, cy, outRadius - checkBgWidth/2f, mWhitePaint);

            // 颜色
            canvas.drawCircle(cx, cy, outRadius/2f, mPaint);
        } else {
            canvas.drawCircle(cx, cy, outRadius, mPaint);
        }

        //恢复纸张的状态
        canvas.restore();
    }

    /**
     * 选中或者未选中
     * @param checked
     */
    public void setChecked(boolean checked){
        this.checked = checked;
        // Only the flag changes here; invalidate makes onDraw pick the new look on the next frame.
        invalidate();
    }

    /**
     * 设置颜色
     * @param color
     */
    public void setColor(String color){
        // Empty input or a string without a leading "#" falls back to white, but a string that
        // starts with "#" and is still malformed reaches Color.parseColor, which throws
        // IllegalArgumentException.
        if(TextUtils.isEmpty(color) || !color.startsWith("#")){
            color = "#FFFFFF";
        }
        this.color = color;
        // 设置主画笔的颜色
        this.centerColor = Color.parseColor(color);
        mPaint.setColor(centerColor);
        invalidate();
    }

}
