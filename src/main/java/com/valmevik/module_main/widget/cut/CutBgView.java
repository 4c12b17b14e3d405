/*
 * Paints the backdrop behind the cut-out editor: a resource image tiled in both directions over
 * the whole view while preview is on, otherwise a translucent black rectangle over the same area.
 * setPreview switches between the two and asks for a redraw.
 */
package com.valmevik.module_main.widget.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

public class CutBgView extends View {

    public Paint paint;
    public BitmapDrawable bgDrawable;
    public boolean preview = false;

    public CutBgView(Context context) {
        this(context, null);
    }

    public CutBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#000000"));
        // Alpha 75 of 255, about 29% opacity, so the black only dims what lies beneath it.
        paint.setAlpha(75);

        final Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.cut_preview_bg);
        // Decoded once here and reused by every preview draw until onDetachedFromWindow recycles
        // its bitmap.
        bgDrawable = new BitmapDrawable(getResources(), srcBitmap);
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bgDrawable != null && !bgDrawable.getBitmap().isRecycled()){
            bgDrawable.getBitmap().recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if(preview){
            // With REPEAT on both axes, the image is tiled at its own size across the bounds
            // instead of being stretched to fill them.
            bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bgDrawable.setBounds(0, 0, getWidth(), getHeight());
            bgDrawable.draw(canvas);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        canvas.restore();
    }
}
