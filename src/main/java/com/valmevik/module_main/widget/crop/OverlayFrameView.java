/*
 * Dims the whole view with a translucent black mask, clears a centered cut rectangle out of it,
 * and draws a private copy of a supplied image on top. setCutImage stores the image and cut
 * geometry and asks for a redraw. Each onDraw then builds a fresh view-sized mask, reports the cut
 * rectangle to the listener, and composes mask and image in an offscreen layer. The mask and image
 * bitmaps are recycled on invalidate, on replacement and on detach.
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

public class OverlayFrameView extends View {

	public Bitmap imageBitmap;
	public float cutWidth;
	public float cutHeight;
	public float borderLeft;
	public float borderTop;
	public Bitmap maskBitmap;

	public OverlayViewChangeListener listener;

	/**
	 * A null bitmap leaves the current state untouched. A zero width or height falls back to 200,
	 * because onDraw draws nothing while either is zero. The image is stored as a mutable copy, so
	 * the caller's bitmap is neither kept nor recycled here.
	 */
	public void setCutImage(Bitmap bitmap, float cutWidth, float cutHeight, float borderLeft, float borderTop) {
		if (bitmap == null) {
			return;
		}
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
		if(cutWidth==0){
			cutWidth=200;
		}
		if(cutHeight==0){
			cutHeight=200;
		}
		imageBitmap = bitmap.copy(bitmap.getConfig(), true);
		this.cutWidth = cutWidth;
		this.cutHeight = cutHeight;
		this.borderLeft = borderLeft;
		this.borderTop = borderTop;
		invalidate();
	}

	/**
	 * Rounds half up through the int cast: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public final float dpToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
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
			// Centers the cut box: a 1080-wide view with cutWidth 600 gives left 240 and right
			// 840.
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
	 * Zero sizes make onDraw return early, so nothing is drawn; the image copy is kept until it is
	 * replaced or the view is detached.
	 */
	public void reset() {
		cutWidth = 0;
		cutHeight = 0;
		borderLeft = 0;
		borderTop = 0;
		invalidate();
	}

	public float getBorderLeft() {
		return borderLeft;
	}

	public float getBorderTop() {
		return borderTop;
	}

	public float getCutHeight() {
		return cutHeight;
	}

	public float getCutWidth() {
		return cutWidth;
	}

	@Override
	public void invalidate() {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		super.invalidate();
	}

	@Override
	public void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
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
		int saveLayer=canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
		maskBitmap = createMaskBitmap(getWidth(), getHeight());
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		}
		if (imageBitmap != null) {
			// The border offset places the image's point (borderLeft, borderTop) on the cut box's
			// top-left corner: with left 240 and borderLeft 100, the image starts at x 140.
			// Because it is drawn after the mask, the image covers the mask wherever they overlap.
			canvas.drawBitmap(imageBitmap, (getWidth() - cutWidth) / 2 - borderLeft, (getHeight() - cutHeight) / 2 - borderTop, null);
		}
		canvas.restoreToCount(saveLayer);
	}

	public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
		this.listener = listener;
	}


	public OverlayFrameView(Context context) {
		this(context, null);
	}

	public OverlayFrameView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OverlayFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
