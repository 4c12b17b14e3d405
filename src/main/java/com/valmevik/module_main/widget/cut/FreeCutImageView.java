/*
 * Lets the user mark part of a pinch-zoomable image for cutting out, by working on an off-screen
 * mask bitmap the size of the view. The mask starts opaque black. Finger paths, mapped through
 * inverseMatrix into mask space, either erase it to transparent (the selection) by filling or
 * stroking, or paint it back. Each finished path is stored as a CutPath on an undo stack. Undo
 * paints the last path back and replays the rest, and redo draws a path again. cutImage composites
 * the mask with the source image so that only pixels under erased areas survive, then crops the
 * result. onGlobalLayout must have created the mask before any drawing, touch or clearAll.
 */
package com.valmevik.module_main.widget.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.valmevik.module_main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util2.ResourceUtils;

public class FreeCutImageView extends PinchImageView implements
		ViewTreeObserver.OnGlobalLayoutListener, PinchImageView.OuterMatrixChangedListener {

	public static final int MODE_ERASE_FILL = 0;
	public static final int MODE_ERASE_STROKE = 1;
	public static final int MODE_DRAW_STROKE = 2;

	public Context context;
	public final int strokeColor;
	public int baseStrokeWidth;
	public Matrix displayMatrix;// 原点为ImageView的原点
	public RectF imageBounds;// 原点为ImageView的原点
	public Rect cropRect;// 原点为ImageView的原点
	public Rect canvasRect;// 原点为Canvas的原点
	public Bitmap maskBitmap;// 画布上的蒙板,被抠掉(透明)的部分即为选中区域
	public Paint drawPaint;// 绘制蒙板的画笔(恢复笔刷)
	public Paint eraserPaint;// 清除蒙板用的画笔(橡皮擦)
	public Paint currentPaint;// 当前使用的画笔
	public Paint maskPaint;// 绘制蒙板位图使用的画笔(半透明)
	public Paint outlinePaint;// 绘制当前路径虚线轮廓的画笔
	public Canvas maskCanvas;
	public int currentMode;// 抠图模式(填充清除/笔刷清除/笔刷绘制)
	public Path currentPath;// 当前的笔刷(绘制/清除),填充模式时移动中只用于显示轨迹
	public PointF touchDownPoint;// 手指按下的位置
	public boolean moved;// 手指抬起时,是否已经划动过
	/**
	 * Compared against squared distances, so no square root is needed; a touch slop of 8px gives
	 * 64.
	 */
	public int touchSlopSquare;// 判定移动了一定距离的门限
	public boolean multiTouch;
	public CutStatusListener cutListener;
	/**
	 * Maps view touch coordinates back into mask space. It stays identity until the first
	 * onOuterMatrixChanged.
	 */
	public Matrix inverseMatrix;
	/**
	 * Ratio of the current displayed image width to its initial width (cropRect). Stroke widths
	 * are divided by it so that a brush looks the same size on screen at any zoom.
	 */
	public float scale;// 缩放倍数
	public Path tempPath;// 避免在onDraw中频繁创建临时Path
	public LinkedList<CutPath> undoStack;// 撤销路径堆栈
	public LinkedList<CutPath> redoStack;// 恢复路径堆栈
	public Bitmap resultBitmap;
	public boolean showingResult;// 是否点击了预览按钮,显示抠图效果

	public FreeCutImageView(Context context) {
		this(context, null);
	}

	public FreeCutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		strokeColor = Color.parseColor("#000000");
		// 初始笔刷宽度20dp
		this.baseStrokeWidth = dp2px(20);
		this.moved = false;
		this.multiTouch = false;
		inverseMatrix = new Matrix();
		scale = 1.0f;
		tempPath = new Path();
		this.undoStack = new LinkedList<CutPath>();
		this.redoStack = new LinkedList<CutPath>();
		showingResult = false;

		init();
	}

	private void init() {
		// 初始化画笔
		initDrawPaint();
		initMaskPaint();
		initEraserPaint();
		initOutlinePaint();
		// 缓存判定移动距离门限
		ViewConfiguration vc = ViewConfiguration.get(context);
		int touchSlop = vc.getScaledTouchSlop();
		touchSlopSquare = touchSlop * touchSlop;
		// 设置画笔模式为抠除模式
		setMode(MODE_ERASE_FILL);
	}

	public void setOnCutStatusListener(CutStatusListener listener) {
		cutListener = listener;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 添加视图树监听
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// 添加矩阵变化监听
		addOuterMatrixChangedListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
		}
		if(resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}
		// 删除视图树监听
		this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		// 删除矩阵改变监听
		removeOuterMatrixChangedListener(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (showingResult) {
			// In preview the mask-sized result from cutImage(true) is placed with displayMatrix,
			// and neither the image nor the mask is drawn.
			canvas.drawBitmap(resultBitmap, displayMatrix, null);
		} else {
			super.onDraw(canvas);
			canvas.save();
			// 绘制蒙板
			canvas.drawBitmap(maskBitmap, cropRect, imageBounds, maskPaint);
			// 绘制当前路径轮廓
			if (currentPath != null && currentMode == MODE_ERASE_FILL) {
				// Only fill mode shows a dashed outline, since stroke modes already change the
				// mask while the finger moves.
				currentPath.transform(displayMatrix, tempPath);
				canvas.drawPath(tempPath, this.outlinePaint);
			}
			canvas.restore();
		}
	}

	@Override
	public void onGlobalLayout() {
		int canvasWidth = this.getWidth();
		int canvasHeight = this.getHeight();
		if (canvasWidth <= 0 || canvasHeight <= 0) {
			return;
		}
		// 第一次或画布大小更改重新创建画布
		if (canvasRect == null || maskBitmap == null || maskBitmap.isRecycled()
				|| canvasRect.width() != canvasWidth
				|| // 画布宽度改变
				canvasRect.height() != canvasHeight) {// 画布高度改变
			// 创建显示区域的矩形边框
			canvasRect = new Rect(0, 0, canvasWidth, canvasHeight);
			// 创建存储抠图的位图
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				maskBitmap.recycle();
			}
			maskBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Bitmap.Config.ARGB_8888);
			// 用新的位图创建画布
			maskCanvas = new Canvas(maskBitmap);
			// 初始化位图为不透明的黑色蒙板
			maskCanvas.drawRect(canvasRect, this.drawPaint);
			clearAll();
		}
		// 只在图片未经过变换时记录初始显示区域
		displayMatrix = getCurrentImageMatrix(null);
		// cropRect and imageBounds are only captured while no pan or zoom is applied, so cropRect
		// keeps the image's initial on-screen rectangle, which scale and cutImage use as the
		// reference.
		if (displayMatrix.isIdentity()) {
			imageBounds = getImageBound(null);
			if (cropRect == null || cropRect.width() != imageBounds.width()
					|| cropRect.height() != imageBounds.height()) {
				cropRect = new Rect(Math.round(imageBounds.left),
						Math.round(imageBounds.top), Math
								.round(imageBounds.right), Math
								.round(imageBounds.bottom));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (showingResult) {
			return true;
		}
		// 多指且未在绘制路径时交给PinchImageView处理
		if (event.getPointerCount() > 1 && currentPath == null) {
			multiTouch = true;
			return super.onTouchEvent(event);
		}
		// 除移动事件外都交给PinchImageView处理
		if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
			// Down, up and other non-move events still reach the base class, which keeps its
			// gesture state in step, but its result is ignored and this view always consumes the
			// event.
			super.onTouchEvent(event);
		}

		// 通知监听者触摸事件
		if(cutListener != null){
			cutListener.onEventDispatched(event);
		}

		// 转换坐标系(使其原点与Matrix一致)
		float[] p = new float[] { event.getX(), event.getY() };
		float[] conv = new float[2];
		// Only the first pointer's position is used. Example: at 2x zoom with no pan, a touch at
		// (400,300) maps to (200,150) in mask space.
		inverseMatrix.mapPoints(conv, p);

		float x = conv[0];
		float y = conv[1];
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (cutListener != null) {
					cutListener.onTouchDown();
				}
				startPath(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// 多指时不绘制路径
				if (!multiTouch) {
					movePath(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (cutListener != null) {
					cutListener.onTouchUp();
				}
				// 没有多指时使用当前模式的画笔绘制最终路径
				if (!multiTouch) {
					endPath(x, y);
				} else {
					// 多指操作结束,丢弃当前路径
					currentPath = null;
					touchDownPoint = null;
					// 关闭多指标记,恢复正常情况
					multiTouch = false;
					invalidate();
				}
				break;
			default:

				break;
		}
		return true;
	}

	// 记录起点,达到移动门限后才创建路径
	public final void startPath(float x, float y) {
		touchDownPoint = new PointF(x, y);
		moved = false;// 还没有手指移动过
	}

	// 绘制路径
	public final void movePath(float x, float y) {
		if (touchDownPoint == null) {// 如果没有初始点,不绘制路径
			return;
		}
		if (!moved) {// 如果还没有移动过
			// 判查手指移动距离是否足够长,不够长不绘制路径
			if (this.distanceSquared(touchDownPoint, (int) x, (int) y) < this.touchSlopSquare) {
				return;
			}
			// 移动距离足够长后,创建最初路径
			startNewPath();
			moved = true;
		}
		if (currentPath == null) {
			return;
		}
		// 添加新路径
		currentPath.lineTo(x, y);
		// 非填充模式即时绘制到蒙板上
		if (currentMode != MODE_ERASE_FILL) {
			// The whole path so far is drawn again on each move. Its earlier segments land on
			// pixels they already cleared or painted.
			maskCanvas.drawPath(currentPath, currentPaint);
		}
		invalidate();
	}

	public final void endPath(float x, float y) {
		if (!moved) {
			// 点击屏幕,没有移动,不绘制路径
			return;
		}
		Path path = new Path(currentPath);
		// The undo entry copies the path and keeps the stroke width in use, so it can be replayed
		// later at the same size whatever the zoom is then.
		pushUndo(new CutPath(path, currentMode, currentPaint.getStrokeWidth()), true);
		if (currentMode != MODE_ERASE_FILL) {// 非填充模式路径已在移动时绘制
			currentPath = null;
			return;
		}
		if (currentPath == null) {
			return;
		}
		// 填充模式需要闭合路径后再绘制
		currentPath.lineTo(x, y);
		currentPath.lineTo(touchDownPoint.x, touchDownPoint.y);
		// Filling the outline with the eraser clears the whole enclosed area, because a fill
		// closes the shape implicitly.
		maskCanvas.drawPath(path, currentPaint);
		currentPath = null;
		invalidate();
	}

	// 矩阵变化(缩放/移动)
	@Override
	public void onOuterMatrixChanged(PinchImageView view) {
		// 用户放大缩小图像,更新手指矩阵,使生成的路径点与画布上显示的相匹配(使两者的原点一致)
		imageBounds = getImageBound(null);
		displayMatrix = getCurrentImageMatrix(null);
		displayMatrix.invert(inverseMatrix);
		// 更新当前缩放倍数
		float currentScale = imageBounds.width() / cropRect.width();
		// Changes under 0.01 are ignored so that pure panning does not touch the brush.
		if (Math.abs(currentScale - scale) < 0.01f) {
			return;
		}
		// 缩放后简单按倍数对笔刷长度变更
		scale = currentScale;
		// 不论是橡皮擦还是笔刷绘制,都更新笔刷宽度
		currentPaint.setStrokeWidth(baseStrokeWidth * 1.0f / scale);
	}

	// 设置画笔模式
	public void setMode(int mode) {
		currentMode = mode;
		switch (currentMode) {
			case MODE_ERASE_FILL:
				currentPaint = eraserPaint;
				// 填充模式像一个正常的橡皮擦,擦除的是抠图部分(变透明)
				currentPaint.setStyle(Paint.Style.FILL);
				// Fill mode uses the unscaled base width, because it only affects the rounded
				// corners of the filled outline.
				currentPaint.setStrokeWidth(this.baseStrokeWidth);
				break;
			case MODE_ERASE_STROKE:
				currentPaint = eraserPaint;
				// 描边模式像一个橡皮擦笔刷,沿路径擦除蒙板
				currentPaint.setStyle(Paint.Style.STROKE);
				// 需要根据缩放比例调整笔刷宽度
				currentPaint.setStrokeWidth(this.baseStrokeWidth * 1.0f
						/ scale);
				break;
			case MODE_DRAW_STROKE:
				// 描边模式像一个笔刷,在蒙板上重新绘制(恢复未抠图状态)
				currentPaint = drawPaint;
				currentPaint.setStyle(Paint.Style.STROKE);
				// 需要根据缩放比例调整笔刷宽度
				currentPaint.setStrokeWidth(this.baseStrokeWidth * 1.0f
						/ scale);
				break;
			default:
				break;
		}
	}

	// 撤销最后一条路径,返回是否还可以撤销
	public boolean undo() {
		if (showingResult) {
			return !undoStack.isEmpty();
		}
		int lastMode = currentMode;
		float lastWidth = currentPaint.getStrokeWidth();
		if (!undoStack.isEmpty()) {
			CutPath cutPath = undoStack.getLast();
			// 如果撤销的是恢复笔刷则不需要重新绘制
			if (CutPath.getMode(cutPath) != MODE_DRAW_STROKE) {
				// 设置撤销路径的模式
				configurePaint(CutPath.getMode(cutPath), CutPath.getStrokeWidth(cutPath));
				// 用蒙板画笔覆盖该路径,恢复蒙板
				maskCanvas.drawPath(CutPath.getPath(cutPath), this.currentPaint);
			}
			undoStack.remove(cutPath);
			// 重新绘制剩余路径
			for (CutPath undoPath : undoStack) {
				// 创建一个能与裁切路径绘制相交的路径
				Path intersect = new Path(CutPath.getPath(undoPath));
				intersect.op(CutPath.getPath(undoPath), Path.Op.INTERSECT);
				// 设置当前路径的模式
				setMode(CutPath.getMode(undoPath));
				currentPaint.setStrokeWidth(CutPath.getStrokeWidth(undoPath));
				// 绘制此次的裁切路径
				maskCanvas.drawPath(CutPath.getPath(undoPath), this.currentPaint);
			}
			pushRedo(cutPath);
			// The user's mode and current brush width are put back, because replaying changed
			// them.
			setMode(lastMode);
			currentPaint.setStrokeWidth(lastWidth);
			invalidate();
		}
		return !undoStack.isEmpty();
	}

	// 恢复(与撤销相反)
	public boolean redo() {
		if (showingResult) {
			return !redoStack.isEmpty();
		}
		if (!redoStack.isEmpty()) {
			int lastMode = currentMode;
			float lastWidth = currentPaint.getStrokeWidth();
			// 设置撤销路径模式
			CutPath cutPath = redoStack.getLast();
			// Uses the path's own mode and width, so the redo looks like the original stroke.
			setMode(CutPath.getMode(cutPath));
			currentPaint.setStrokeWidth(CutPath.getStrokeWidth(cutPath));
			// 绘制撤销路径
			maskCanvas.drawPath(CutPath.getPath(cutPath), currentPaint);
			redoStack.remove(cutPath);
			// clearRedoStack is false so that the other paths waiting for redo are kept.
			pushUndo(cutPath, false);
			setMode(lastMode);
			currentPaint.setStrokeWidth(lastWidth);
			invalidate();
		}
		return !redoStack.isEmpty();
	}

	// 清除全部
	public boolean clearAll() {
		if (showingResult) {
			return true;
		}
		moved = false;
		touchDownPoint = null;
		clearUndoStack();
		clearRedoStack();
		configurePaint(MODE_ERASE_FILL, baseStrokeWidth);
		// With drawPaint in FILL_AND_STROKE mode, this covers the full canvasRect with opaque
		// black.
		maskCanvas.drawRect(canvasRect, this.currentPaint);
		setMode(MODE_ERASE_FILL);// 模式恢复擦除
		if (cutListener != null) {
			cutListener.onHistoryChanged(false);
		}
		invalidate();
		return false;
	}

	// 完成抠图，获取透明背景的裁剪照片
	public Bitmap cutImage(boolean isPreviewBg) {
		RectF rect = getUndoBounds();
		// Paths spanning under 5px in either direction count as no selection.
		if (rect.width() < 5 || rect.height() < 5) {
			if (cutListener != null) {
				cutListener.onError(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_cut_no_area));
			}
			return null;
		}

		// 限制在图片显示区域内
		rect.left = Math.max(rect.left, cropRect.left);
		rect.top = Math.max(rect.top, cropRect.top);
		rect.right = Math.min(rect.right, cropRect.right);
		rect.bottom = Math.min(rect.bottom, cropRect.bottom);

		Rect rectSrc = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
		if (rectSrc.width() <= 0 || rectSrc.height() <= 0) {
			if (cutListener != null) {
				cutListener.onError(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_cut_no_area));
			}
			return null;
		}
		Rect rectDst = new Rect(0, 0, rectSrc.width(), rectSrc.height());

		Bitmap outImage = Bitmap.createBitmap(rectSrc.width(), rectSrc.height(),
				Bitmap.Config.ARGB_8888);
		outImage.setHasAlpha(true);

		Canvas canvas = new Canvas(outImage);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		canvas.save();

		// The mask is drawn first as the destination. SRC_OUT then keeps the source only where the
		// mask is transparent, so the opaque black parts come out empty.
		canvas.drawBitmap(maskBitmap, rectSrc, rectDst, paint);

		paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		Bitmap sourceBitmap = null;
		Drawable drawable = this.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
			Bitmap srcBitmap = bmpDrawable.getBitmap();
			// The bitmap is redrawn through getInnerMatrix. Its origin then matches cropRect's
			// corner, hence the offset that turns rectSrc from mask coordinates into coordinates
			// within this bitmap.
			sourceBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), getInnerMatrix(null), false);
			rectSrc.offset(-cropRect.left, -cropRect.top);
		} else {
			this.setDrawingCacheEnabled(true);
			// Without a bitmap drawable, the view's rendered drawing cache is used as the source
			// instead.
			sourceBitmap = Bitmap.createBitmap(this.getDrawingCache());
			this.setDrawingCacheEnabled(false);
		}

		if(sourceBitmap == null){
			if (cutListener != null) {
				cutListener.onError("\u83b7\u53d6\u539f\u59cb\u56fe\u7247\u5931\u8d25");
			}
			if (!outImage.isRecycled()) {
				outImage.recycle();
			}
			return null;
		}

		canvas.drawBitmap(sourceBitmap, rectSrc, rectDst, paint);

		canvas.restore();

		// createBitmap may hand back the drawable's own bitmap, which must not be recycled while
		// the view still shows it.
		if (!sourceBitmap.isRecycled() && !(drawable instanceof BitmapDrawable
				&& sourceBitmap == ((BitmapDrawable) drawable).getBitmap())) {
			sourceBitmap.recycle();
		}

		//已选中但直接点击完成，判断裁剪区域内部是否选中透明内容
		if(isBitmapEmpty(outImage)){
			if (cutListener != null) {
				cutListener.onError(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_cut_no_area));
			}
			if (!outImage.isRecycled()) {
				outImage.recycle();
			}
			return null;
		}

		if(isPreviewBg){
			Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cvs = new Canvas(result);
			result.setHasAlpha(true);

			cvs.save();

			// The cut goes back to its clamped position, so the result lines up with the mask when
			// onDraw places it with displayMatrix.
			cvs.drawBitmap(outImage, rect.left, rect.top, null);

			cvs.restore();

			if (!outImage.isRecycled()) {
				outImage.recycle();
			}

			return result;
		} else {
			// Trims to the extremes of the non-zero pixels. Example: opaque pixels spanning x
			// 10..40 and y 5..30 give a 30x25 result.
			PixelCoords pixelCoords = collectOpaquePixels(outImage);
			int left = Collections.min(pixelCoords.xs);
			int right = Collections.max(pixelCoords.xs);
			int top = Collections.min(pixelCoords.ys);
			int bottom = Collections.max(pixelCoords.ys);

			Rect r1 = new Rect(left, top, right, bottom);
			Rect r2 = new Rect(0, 0, r1.width(), r1.height());
			if (r2.width() < 5 || r2.height() < 5) {
				if (cutListener != null) {
					cutListener.onError(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_cut_no_area));
				}
				if (!outImage.isRecycled()) {
					outImage.recycle();
				}
				return null;
			}

			Bitmap result = Bitmap.createBitmap(r2.width(), r2.height(), Bitmap.Config.ARGB_8888);
			Canvas cvs = new Canvas(result);
			result.setHasAlpha(true);

			cvs.save();

			cvs.drawBitmap(outImage, r1, r2, null);

			cvs.restore();

			if (!outImage.isRecycled()) {
				outImage.recycle();
			}

			return result;
		}
	}

	public static class PixelCoords {
		public List<Integer> xs;
		public List<Integer> ys;

		public PixelCoords() {
			xs = new ArrayList<>();
			ys = new ArrayList<>();
		}

		public PixelCoords(List<Integer> xs, List<Integer> ys) {
			this.xs = xs;
			this.ys = ys;
		}

	}

	/**
	 * Records the x and y of every pixel whose packed ARGB value is non-zero, in row order. The
	 * pairs share indices across the two lists.
	 */
	public final PixelCoords collectOpaquePixels(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		List<Integer> xs = new ArrayList<>();
		List<Integer> ys = new ArrayList<>();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int index = y * w + x;
				if (index < pixels.length) {
					if (pixels[index] != 0) {
						xs.add(x);
						ys.add(y);
					}
				}
			}
		}
		return new PixelCoords(xs, ys);
	}

	// 设置还原蒙板用的画笔
	public void configurePaint(int mode, float currentWidth) {
		currentMode = mode;
		switch (mode) {
			case MODE_ERASE_STROKE:
				currentPaint = drawPaint;
				currentPaint.setStyle(Paint.Style.STROKE);
				// Widened by 1dp, so the repaint reaches past the edges of the erased stroke.
				currentPaint.setStrokeWidth(currentWidth + dp2px(1));
				break;
			case MODE_ERASE_FILL:
				currentPaint = drawPaint;
				// 绘制轮廓和填充
				currentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				currentPaint.setStrokeWidth(currentWidth);
				break;
			default:
				break;
		}
	}

	public final void initDrawPaint() {
		drawPaint = new Paint();
		// 绘制的路径填充色彩,颜色自定
		drawPaint.setAntiAlias(true);
		drawPaint.setStyle(Paint.Style.FILL);
		// The rounded corners smooth the jagged lines built from successive touch points.
		drawPaint.setPathEffect(new CornerPathEffect(baseStrokeWidth));
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setColor(strokeColor);
	}

	public final void initMaskPaint() {
		maskPaint = new Paint();
		// 显示原图前的蒙板
		maskPaint.setAlpha(75);// 和裁剪框原图亮度淡化调和
		maskPaint.setStyle(Paint.Style.FILL);
	}

	public final void initEraserPaint() {
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// 只取源颜色
		eraserPaint.setAlpha(0);// 抹除源颜色
		// With a zero-alpha source, DST_IN multiplies the mask's alpha by zero, so every pixel
		// under the path becomes fully transparent.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		eraserPaint.setPathEffect(new CornerPathEffect(baseStrokeWidth));
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public final void initOutlinePaint() {
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// 白色虚线轮廓
		outlinePaint.setColor(Color.parseColor("#FFFFFF"));
		// 8px dashes with 8px gaps, offset by 1px.
		outlinePaint.setPathEffect(new DashPathEffect(new float[] { 8, 8, 8, 8 }, 1));
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2);
	}

	// 创建一个新画笔路径
	public final void startNewPath() {
		currentPath = new Path();
		currentPath.moveTo(touchDownPoint.x, touchDownPoint.y);
	}

	// 得到抠图路径的显示边框
	public final RectF getUndoBounds() {
		// Left empty when no path is recorded, which cutImage treats as an area too small to cut.
		RectF bounds = new RectF();
		if (undoStack.isEmpty()) {
			return bounds;
		}
		for (CutPath undoPath : undoStack) {
			// 不包含恢复笔刷路径
			if (CutPath.getMode(undoPath) != MODE_DRAW_STROKE) {
				// 通过合并疑似矩形边界的方式得到整体边框
				unionBounds(bounds, undoPath);
			}
		}
		return bounds;
	}

	// 合并路径的疑似边框到一个大的疑似边框
	public final void unionBounds(RectF bounds, CutPath cutPath) {
		RectF other = cutPath.getBounds();
		bounds.left = Math.min(bounds.left, other.left);// 合并的左边为较小的左边
		bounds.top = Math.min(bounds.top, other.top);// 合并的上边为较小的上边
		bounds.right = Math.max(bounds.right, other.right);// 合并的右边为较大的右边
		bounds.bottom = Math.max(bounds.bottom, other.bottom);// 合并的下边为较大的下边
	}

	// 添加撤销路径
	public final void pushUndo(CutPath cutPath, boolean clearRedoStack) {
		// A restore stroke on an empty history is dropped: the mask is still fully black, so there
		// is nothing to undo.
		if (undoStack.isEmpty() && CutPath.getMode(cutPath) == MODE_DRAW_STROKE) {
			// 如果撤销路径堆栈为空，恢复路径作为第一个路径无效
			return;
		}
		undoStack.add(cutPath);
		if (cutListener != null) {
			cutListener.onUndoPushed();
			cutListener.onHistoryChanged(true);
		}
		// 只有手指绘制的撤销路径才应该清空恢复堆栈,通过撤销/恢复方法放入的不可以
		if (clearRedoStack) {
			clearRedoStack();
		}
	}

	// 添加恢复路径
	public final void pushRedo(CutPath cutPath) {
		redoStack.add(cutPath);
		if (cutListener != null) {
			cutListener.onRedoPushed();
			cutListener.onHistoryChanged(true);
		}
	}

	// 清空撤销路径堆栈
	public final void clearUndoStack() {
		if (undoStack.size() > 0) {
			undoStack.clear();
		}
		if (cutListener != null) {
			cutListener.onUndoCleared();
		}
	}

	// 清空恢复路径堆栈
	public final void clearRedoStack() {
		if (redoStack.size() > 0) {
			redoStack.clear();
		}
		if (cutListener != null) {
			cutListener.onRedoCleared();
		}
	}

	// 2点间的距离的平方(距离比较就不必sqrt提高效率)
	public final int distanceSquared(PointF p, int x, int y) {
		// Both points are truncated to whole pixels before subtracting.
		return ((int) p.x - x) * ((int) p.x - x)
				+ ((int) p.y - y) * ((int) p.y - y);
	}

	// 判断整个Bitmap是否为透明
	public final boolean isBitmapEmpty(Bitmap bitmap){
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			if(pixels[i] != 0){
				return false;
			}
		}
		return true;
	}

	// DP转换为PX
	public final int dp2px(int dp) {
		// 加0.5四舍五入
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
	}

	/**
	 * Callbacks through which the view reports touch activity, changes to the undo and redo
	 * stacks, and cut errors to its host.
	 */
	public interface CutStatusListener {
		void onUndoPushed();

		void onRedoPushed();

		void onUndoCleared();

		void onRedoCleared();

		void onTouchDown();

		void onTouchUp();

		void onEventDispatched(MotionEvent event);

		void onHistoryChanged(boolean hasCutHistory);

		void onError(String errorMessage);
	}

	/**
	 * Builds a mask-sized cut and shows it in place of the editor. While it shows, touches are
	 * consumed, and undo, redo and clearAll change nothing. It returns false if no cut could be
	 * made.
	 */
	public boolean previewCut(){
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}
		resultBitmap = cutImage(true);
		if(resultBitmap != null){
			showingResult = true;
			invalidate();
			return true;
		}

		return false;
	}

	// 退出预览,回到编辑状态
	public void cancelPreview() {
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}
		showingResult = false;
		invalidate();
	}

	/**
	 * 抠图的路径，包含路径类型以及大小
	 */
	public static class CutPath{

		public int mode;

		public float strokeWidth;

		public Path path;

		public CutPath(Path path, int mode, float strokeWidth){
			// The path is copied, so later edits to the caller's path do not change the history
			// entry.
			this.path = new Path(path);
			this.mode = mode;
			this.strokeWidth = strokeWidth;
		}

		public static int getMode(CutPath cutPath) {
			return cutPath.mode;
		}

		public static float getStrokeWidth(CutPath cutPath) {
			return cutPath.strokeWidth;
		}

		public static Path getPath(CutPath cutPath) {
			return cutPath.path;
		}

		public RectF getBounds() {
			RectF rect = new RectF();
			if (path == null) {
				return rect;
			}
			// The bounds are computed exactly from the path's geometry.
			path.computeBounds(rect, true);
			// An erase stroke reaches half its width beyond its centre line. Example: a 60px
			// stroke widens the box by 30px on each side.
			if (mode == MODE_ERASE_STROKE) {// 如果是描边情况,疑似矩形边框扩大一个笔刷的一半宽度
				rect.left -= strokeWidth / 2;
				rect.top -= strokeWidth / 2;
				rect.right += strokeWidth / 2;
				rect.bottom += strokeWidth / 2;
			}
			return rect;
		}
	}

}
