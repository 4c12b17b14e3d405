/*
 * Darkens the view with a translucent black mask and clears a centered rectangle of the size set
 * through setCutSize; this view has no image of its own. Each onDraw builds a new view-sized mask,
 * reports the cut rectangle to the listener, and draws the mask in an offscreen layer. invalidate
 * and detach recycle the mask from the last pass.
 */
package com.valmevik.module_main.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.Logger;

import crop.callback.OverlayViewChangeListener;

public class OverlayImgView extends View {

	public float cutWidth;
	public float cutHeight;
	public Bitmap maskBitmap;

	public OverlayViewChangeListener listener;

	/**
	 * Either size left at zero makes onDraw draw nothing; the values are stored as given, with no
	 * default.
	 */
	public void setCutSize(float cutWidth, float cutHeight) {
		this.cutWidth = cutWidth;
		this.cutHeight = cutHeight;
		invalidate();
	}

	@Nullable
	public final Bitmap createMaskBitmap(int width, int height) {
		try {
			Logger.error("width = " + width + " height = " + height + " cutWidth = " + cutWidth + " cutHeight = " + cutHeight);
			Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(maskBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(true);
			paint.setColor(Color.parseColor("#BF000000"));
			maskCanvas.drawRect(new RectF(0, 0, width, height), paint);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setDither(true);
			// Punch the centered cut area out of the dimmed mask
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			// For a 720 by 1280 view and a 400 by 300 cut, the box runs from (160, 490) to (560,
			// 790).
			RectF rectF = new RectF((width - cutWidth) / 2, (height - cutHeight) / 2, (width - cutWidth) / 2 + cutWidth, (height - cutHeight) / 2 + cutHeight);
			if(this.listener!=null){
				this.listener.onRectChanged(rectF);
			}
			maskCanvas.drawRect(rectF, paint);
			return maskBitmap;
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}

	/**
	 * Clearing both sizes hides the mask on the next draw.
	 */
	public void reset() {
		cutWidth = 0;
		cutHeight = 0;
		invalidate();
	}

	public float getCutHeight() {
		return cutHeight;
	}

	public float getCutWidth() {
		return cutWidth;
	}

	@Override
	public void invalidate() {
		// onDraw allocates a new mask on every pass, so the previous one is recycled here before
		// the redraw.
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		super.invalidate();
	}

	@Override
	public void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		// Releases the mask bitmap's memory once the view leaves the window.
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cutWidth == 0 || cutHeight == 0) {
			return;
		}
		// The mask is composed in an offscreen layer that restoreToCount merges back onto the
		// view's canvas.
		int saveLayer=canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
		maskBitmap = createMaskBitmap(getWidth(), getHeight());
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		}
		canvas.restoreToCount(saveLayer);
	}

	public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
		this.listener = listener;
	}


	public OverlayImgView(Context context) {
		this(context, null);
	}

	public OverlayImgView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OverlayImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
