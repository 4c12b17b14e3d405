/*
 * Dims the view with a translucent black mask and clears a vector-path shape out of it, placed in
 * a cut box centered in the view. setCutPath parses the path data, scales it, and stores it along
 * with the box size. Each onDraw renders the path into a box-sized bitmap and stamps that bitmap
 * onto a fresh view-sized mask with DST_OUT at the box's top-left. The listener receives the box
 * rectangle, not the path, and both temporary bitmaps are recycled after use.
 */
package com.valmevik.module_main.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.PathParser;

import app.util.Logger;

import crop.callback.OverlayViewChangeListener;

public class OverlayPathView extends View {

	public Path path;
	public float cutWidth;
	public float cutHeight;
	public Bitmap maskBitmap;

	public OverlayViewChangeListener listener;
	public Paint paint;

	/**
	 * An empty or null string leaves the old path and sizes in place. Scaling is about the origin,
	 * so with scale 2 a point at (50, 50) moves to (100, 100). Path coordinates are relative to
	 * the cut box's top-left, and anything outside the box is clipped when the path is rendered.
	 */
	public void setCutPath(String pathStr, float cutWidth, float cutHeight, float scale) {
		if (TextUtils.isEmpty(pathStr)) {
			return;
		}
		path.reset();
		final Path originalPath = PathParser.createPathFromPathData(pathStr);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		path.addPath(originalPath, matrix);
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
			// Punch the path shape out of the dimmed mask
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			float left = (width - cutWidth) / 2;
			float top = (height - cutHeight) / 2;
			float right = left + cutWidth;
			float bottom = top + cutHeight;
			if (listener != null) {
				listener.onRectChanged(new RectF(left, top, right, bottom));
			}
			// The path bitmap is opaque only where the path is filled, so DST_OUT clears the mask
			// in just that shape. The bitmap is recycled right away because it serves only this
			// stamp.
			Bitmap pathBitmap = getPathBitmap();
			if (pathBitmap != null) {
				maskCanvas.drawBitmap(pathBitmap,left, top, paint);
				if (!pathBitmap.isRecycled()) {
					pathBitmap.recycle();
				}
			}
			return maskBitmap;
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}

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

	/**
	 * Sizes are rounded to whole pixels, so 300.6 by 200.4 gives 301 by 200. Returns null on
	 * out-of-memory; the caller owns the result and must recycle it.
	 */
	public Bitmap getPathBitmap() {
		try{
			Bitmap bitMap = Bitmap.createBitmap(Math.round(cutWidth), Math.round(cutHeight), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitMap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawPath(path, paint);
			return bitMap;
		}catch (OutOfMemoryError e){
			return null;
		}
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
		// Composes in an offscreen layer merged back by restoreToCount; the member paint adds
		// anti-aliasing and dithering when the mask is drawn.
		int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		maskBitmap = createMaskBitmap(getWidth(), getHeight());
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, 0, 0, paint);
		}
		canvas.restoreToCount(saveLayer);
	}


	public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
		this.listener = listener;
	}


	public OverlayPathView(Context context) {
		this(context, null);
	}

	public OverlayPathView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The path is created here because setCutPath resets and refills it rather than replacing it.
	 */
	public OverlayPathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		path=new Path();
	}

}
