/*
 * Stacks a background image, a drawing layer and a centered brush-cursor circle, hidden by
 * default, and keeps two stacks of bitmap snapshots for undo and redo. On each draw the drawing
 * layer copies canvasBitmap into workBitmap, paints the newest undo snapshot on it, and paints the
 * active renderer's stroke over that. commitStroke later pushes a copy of that workBitmap onto the
 * undo stack and clears redo. While a finger is inside the view, dispatchDraw paints a magnifier
 * box in a top corner showing the area under the finger and the brush size. crop reduces the
 * newest snapshot to the bounds of its non-transparent pixels, releases every bitmap, and passes
 * the result to the BrushListener.
 */
package com.valmevik.module_main.widget.brush.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import brushapi.Brush;
import brushapi.BrushRenderer;
import brushapi.BrushListener;
import brushapi.HistoryListener;
import brushapi.SettingCallback;
import app.brush.BrushParam;
import app.brush.BrushType;
import app.brush.EraserBrush;

public class BrushView extends FrameLayout implements Brush {

    /**
     * Middle child layer that renders the committed history plus the stroke in progress, and hands
     * touches to the SettingCallback.
     */
    public class DrawView extends View {
        public final Paint drawPaint;
        /**
         * Template paint, copied into drawPaint before every frame.
         */
        public final Paint basePaint;

        public DrawView(Context context) {
            super(context);
            drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        }

        /**
         * Each frame starts from a fresh copy of canvasBitmap, so the live stroke is drawn once
         * over the newest snapshot and does not build up across frames. The copy stays in
         * workBitmap afterwards, and commitWorkBitmap snapshots it from there.
         */
        public final void drawLayers(Canvas canvas) {
            try {
                if (canvasBitmap != null) {
                    if (workBitmap != null && !workBitmap.isRecycled()) {
                        workBitmap.recycle();
                        workBitmap = null;
                    }

                    workBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (workBitmap == null) return;

                    Canvas c = new Canvas(workBitmap);
                    int saveCount = c.save();
                    // Resets drawPaint so changes the eraser made to it in the previous frame do
                    // not carry over.
                    drawPaint.set(basePaint);

                    if (!undoStack.isEmpty()) {
                        c.drawBitmap(undoStack.getLast(), 0, 0, drawPaint);
                    }
                    if (curBrushItem != null) {
                        if (curPen == BrushType.ERASER && curBrushItem instanceof EraserBrush) {
                            ((EraserBrush) curBrushItem).setPaint(drawPaint);
                        }
                        curBrushItem.draw(c);
                    }
                    c.restoreToCount(saveCount);
                    canvas.save();
                    canvas.drawBitmap(workBitmap, 0, 0, null);
                    canvas.restore();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawLayers(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no detector set, false is returned and the gesture is not consumed.
            if (touchDetector != null) {
                return touchDetector.onTouchEvent(event);
            }
            return false;
        }
    }

    /**
     * Round brush-size preview; setCursorVisible makes it square, with a side equal to the brush
     * pixel size.
     */
    public class CursorView extends View {
        public final Paint strokePaint;
        public final Paint fillPaint;

        public CursorView(Context c) {
            super(c);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(dpToPx(1));
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setColor(Color.parseColor("#FFFFFF"));
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#000000"));
            // 26 of 255 is about a 10% black tint inside the white ring.
            fillPaint.setAlpha(26);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            fillPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (getVisibility() != View.VISIBLE || getWidth() <= 0) return;
            canvas.save();
            // Only the width is used for both centre coordinates, because the view is sized
            // square.
            float cx = getWidth() / 2f;
            float cy = cx;
            // Pulling the radius in by half the stroke width keeps the whole ring inside the view
            // bounds.
            float outerR = cx - strokePaint.getStrokeWidth() / 2f;
            canvas.drawCircle(cx, cy, outerR, strokePaint);
            float fillR = cx - dpToPx(1);
            canvas.drawCircle(cx, cy, fillR, fillPaint);
            canvas.restore();
        }
    }

    /**
     * Decides which param set getParam, size and alpha use; it stays null until setParam or
     * setEraser sets it.
     */
    public BrushType curPen;
    public Bitmap backgroundBitmap;
    public Bitmap canvasBitmap;
    public Bitmap workBitmap;
    public DrawView drawView;
    public ImageView backgroundView;
    public CursorView cursorView;
    public BrushParam penParam;
    public BrushParam eraserParam;
    public BrushRenderer curBrushItem;
    /**
     * The last element is the newest snapshot and is what DrawView paints; redoStack uses the same
     * order.
     */
    public LinkedList<Bitmap> undoStack;
    public LinkedList<Bitmap> redoStack;
    public Paint circlePaint;
    /**
     * While true, touches never turn the magnifier on.
     */
    public boolean chosen = false;
    public boolean cursorEnabled = true;
    public float touchX, touchY;
    public float strokeInset;
    public float cornerRadius;
    public float cursorSize;
    public float cursorCenter;
    /**
     * Left x of the magnifier box; it keeps its value between frames, so the box stays in its
     * corner until the finger nears it.
     */
    public float cursorOffsetX;
    public Path outerPath;
    public Path innerPath;
    /**
     * True only while the last touch lay strictly inside the view and chosen was false; it gates
     * the magnifier.
     */
    public boolean touchInside;
    public BrushListener brushListener;
    public HistoryListener itemListener;
    public SettingCallback touchDetector;

    public BrushView(@NonNull Context context) {
        this(context, null);
    }

    public BrushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child order matters: index 0 background, index 1 drawing layer, index 2 cursor; setParam
     * re-inserts the drawing layer at index 1.
     */
    public BrushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawView = new DrawView(context);
        backgroundView = new ImageView(context);
        cursorView = new CursorView(context);
        addView(backgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(drawView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(cursorView, lp);
        cursorView.setVisibility(View.GONE);
        undoStack = new LinkedList<>();
        redoStack = new LinkedList<>();
        strokeInset = dpToPx(1);
        cornerRadius = dpToPx(8);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Recycles every bitmap this view holds, the history included, so afterwards isEmpty is true
     * and undo and redo do nothing.
     */
    public void releaseBitmaps() {
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap.recycle();
            workBitmap = null;
        }
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // Clears the ImageView's drawable before recycling so it never draws a recycled
            // bitmap.
            backgroundView.setImageDrawable(null);
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (!undoStack.isEmpty()) {
            for (Bitmap b : undoStack) {
                if (b != null && !b.isRecycled()) b.recycle();
            }
            undoStack.clear();
        }
        clearRedoStack();
        recycleParamBitmaps();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBitmaps();
    }

    /**
     * Only pen brush-tip bitmaps are recycled; the list is then emptied, so
     * getBrushPixelSize(false) returns 0 until a new param arrives.
     */
    public final void recycleParamBitmaps() {
        if (penParam != null && penParam.getOriginBitmaps() != null) {
            for (Bitmap b : penParam.getOriginBitmaps()) {
                if (b != null && !b.isRecycled()) b.recycle();
            }
            penParam.getOriginBitmaps().clear();
        }
    }

    public final void clearRedoStack() {
        if (!redoStack.isEmpty()) {
            for (Bitmap b : redoStack) {
                if (b != null && !b.isRecycled()) b.recycle();
            }
            redoStack.clear();
        }
    }

    /**
     * Both buttons are refreshed from the current stack sizes, so calling it twice does no harm.
     */
    public final void notifyHistoryState() {
        if (itemListener != null) {
            itemListener.setUndoEnabled(!undoStack.isEmpty());
            itemListener.setRedoEnabled(!redoStack.isEmpty());
        }
    }

    /**
     * The 0.5 is added but the result stays a float; at density 2.0, 1 dp gives 2.5.
     */
    public float dpToPx(int dp) {
        return (dp * getResources().getDisplayMetrics().density) + 0.5f;
    }

    /**
     * With isZoom the magnifier size comes from brush size alone; otherwise the first tip bitmap's
     * height is used. Line-type pens and the eraser use lineWidth × size × scale, at least 1.
     * Example: a 64 px tip, high definition, size 1.5 and scale 1 give 0.5 × 64 × 1.5 = 48.
     */
    public final int getBrushPixelSize(boolean isZoom) {
        if (curPen == BrushType.ERASER) {
            return Math.max((int) (eraserParam.getLineWidth() * eraserParam.getBrushSize() * eraserParam.getScale()), 1);
        }
        if (curPen == BrushType.LINE || curPen == BrushType.FLUORESCENT || curPen == BrushType.STROKE) {
            return Math.max((int) (penParam.getLineWidth() * penParam.getBrushSize() * penParam.getScale()), 1);
        }
        float base = 0;
        if (isZoom) {
            base = penParam.getBrushSize() * 10f;
            base *= penParam.getScale();
        } else {
            if (penParam.getOriginBitmaps() == null || penParam.getOriginBitmaps().size() <= 0) {
                return 0;
            }
            base = (penParam.isHighDefinition() ? 0.5f : 1.0f) * penParam.getOriginBitmaps().get(0).getHeight() * penParam.getBrushSize();
            base *= penParam.getScale();
        }
        return (int) base;
    }

    /**
     * The magnifier is a third of the view width; at width 900 the box is 300 square with
     * cursorCenter 150, and innerPath sits strokeInset inside outerPath so the gap between them
     * reads as a border.
     */
    public final void updatePaths() {
        cursorSize = getWidth() / 3f;
        outerPath = new Path();
        outerPath.addRoundRect(new RectF(0, 0, cursorSize, cursorSize), cornerRadius, cornerRadius, Path.Direction.CCW);
        innerPath = new Path();
        innerPath.addRoundRect(new RectF(strokeInset, strokeInset, cursorSize - strokeInset, cursorSize - strokeInset), cornerRadius, cornerRadius, Path.Direction.CCW);
        cursorCenter = cursorSize / 2f;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old blank canvas is recycled and a new one matches the new size; snapshots already
        // on the undo stack keep their old dimensions.
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
        }
        updatePaths();
        canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Children are drawn normally first; the magnifier is then drawn over them by drawing the
     * children a second time, shifted and clipped.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (cursorEnabled && touchInside) {
            canvas.save();
            float half = cursorSize / 2f;
            float threshold = cursorSize / 4f;
            float offsetX = 0;
            float offsetY = 0;

            // The magnifier jumps to the opposite top corner when the finger comes near it
            if (touchX <= cursorSize + threshold && touchY <= cursorCenter + cursorSize + threshold) {
                cursorOffsetX = getWidth() - cursorSize;
            } else if (touchX >= getWidth() - cursorSize - threshold && touchY <= cursorCenter + cursorSize + threshold) {
                cursorOffsetX = 0;
            }

            // The shift puts the touch point at the box centre. Near an edge it clamps to that
            // edge. At width 900, touchX 450 gives -300, so x 450 lands at 150. Near the right
            // edge it gives 300 − 900 = -600, which shows the rightmost 300 px.
            if (touchX <= half) {
                offsetX = 0;
            } else if (touchX >= getWidth() - half) {
                offsetX = -touchX + cursorSize - (getWidth() - touchX);
            } else {
                offsetX = -touchX + half;
            }

            if (touchY <= half) {
                offsetY = 0;
            } else if (touchY >= getHeight() - half) {
                offsetY = cursorSize - getHeight();
            } else {
                offsetY = half + -touchY;
            }

            // Paints the tinted outer rounded rectangle, placed cursorCenter below the top, then
            // restores.
            canvas.translate(cursorOffsetX, cursorCenter);
            canvas.clipPath(outerPath);
            canvas.drawColor(0x33B86D3A);
            canvas.restore();

            // The second pass clips to the inner rectangle and fills it white, so the tinted band
            // stays visible only as a border.
            canvas.translate(cursorOffsetX, cursorCenter);
            canvas.clipPath(innerPath);

            canvas.drawColor(Color.WHITE);
            canvas.save();
            canvas.translate(offsetX, offsetY);
            super.dispatchDraw(canvas);
            // The circle is drawn at the touch coordinates inside the shifted canvas, so it lands
            // on the magnified touch point at the zoom-mode brush size.
            int size = getBrushPixelSize(true);
            canvas.save();
            circlePaint.setColor(Color.parseColor("#FFFFFF"));
            circlePaint.setAlpha(0xff);
            canvas.drawCircle(touchX, touchY, (size / 2f), circlePaint);
            circlePaint.setColor(Color.parseColor("#000000"));
            circlePaint.setAlpha(26);
            canvas.drawCircle(touchX, touchY, (size / 2f) - dpToPx(1), circlePaint);
            canvas.restore();
        }
    }

    @Override
    public void setCursorVisible(boolean show) {
        if (show) {
            LayoutParams lp = (LayoutParams) cursorView.getLayoutParams();
            // The cursor is sized to the real brush diameter; it is 0 when the pen has no tip
            // bitmaps.
            lp.height = lp.width = getBrushPixelSize(false);
            cursorView.setLayoutParams(lp);
            if (cursorView.getVisibility() == View.GONE) {
                cursorView.setVisibility(View.VISIBLE);
            }
            // invalidate is only allowed on the UI thread; other threads must post.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                cursorView.invalidate();
            } else {
                cursorView.postInvalidate();
            }
        } else {
            cursorView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops parent containers from intercepting, so a drag always stays with the brush.
        getParent().requestDisallowInterceptTouchEvent(true);
        touchX = event.getX();
        touchY = event.getY();
        // Points exactly on an edge count as outside.
        if (touchX > 0 && touchX < getWidth() && touchY > 0 && touchY < getHeight() && !chosen) {
            touchInside = true;
        } else {
            touchInside = false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Calls super.invalidate because invalidate is overridden to call refresh; calling it here
     * would recurse.
     */
    @Override
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate();
            drawView.invalidate();
        } else {
            super.postInvalidate();
            drawView.postInvalidate();
        }
    }

    public void setIBrushTouchDetector(SettingCallback detector) {
        this.touchDetector = detector;
    }

    @Override
    public void hideMagnifier() {
        touchInside = false;
        refresh();
    }

    @Override
    public boolean isChoose() {
        return chosen;
    }

    @Override
    public void setChoose(boolean choose) {
        this.chosen = choose;
    }

    /**
     * clearRedo is false, so the remaining redo entries survive. pushHistory can still drop the
     * bitmap when the undo stack is empty and the pen param is an eraser.
     */
    @Override
    public void redo() {
        if (!redoStack.isEmpty()) {
            Bitmap bmp = redoStack.removeLast();
            pushHistory(bmp, false);
            refresh();
        }
        notifyHistoryState();
    }

    /**
     * The snapshot moves without copying, so the same bitmap object can go back through redo;
     * DrawView then shows the new last entry, or only the blank canvas.
     */
    @Override
    public void undo() {
        if (!undoStack.isEmpty()) {
            Bitmap bmp = undoStack.removeLast();
            redoStack.add(bmp);
            refresh();
        }
        notifyHistoryState();
    }

    @Override
    public void invalidate() {
        refresh();
    }

    @Override
    public void setCurBrushItem(BrushRenderer item) {
        if (curBrushItem != null) {
            curBrushItem.release();
        }
        this.curBrushItem = item;
        if (curBrushItem instanceof EraserBrush) {
            ((EraserBrush) curBrushItem).setHighlight(true);
        }
    }

    @Override
    public void setParam(BrushParam param) {
        // Eraser params are cloned, while pen params are kept by reference after the old pen's tip
        // bitmaps are recycled.
        curPen = param.getPen();
        if (param.getPen() == BrushType.ERASER) {
            eraserParam = param.clone();
        } else {
            recycleParamBitmaps();
            penParam = param;
            if (drawView != null) {
                removeView(drawView);
                drawView = null;
            }
            // A fresh drawing layer is built per pen; fluorescent drawing uses a software layer.
            // Inserting at index 1 keeps it above the background and below the cursor.
            drawView = new DrawView(getContext());
            if (penParam.getPen() == BrushType.FLUORESCENT) {
                drawView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            addView(drawView, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refresh();
        }
    }

    @Override
    public BrushType getCurBrushPen() {
        return curPen;
    }

    @Override
    public BrushRenderer getCurBrushItem() {
        return curBrushItem;
    }

    @Override
    public BrushParam getParam() {
        if (curPen == BrushType.ERASER) return eraserParam;
        return penParam;
    }

    @Override
    public void setEraser(boolean eraser) {
        if (eraser) {
            this.curPen = BrushType.ERASER;
        } else {
            // Needs penParam to have been set, or this throws.
            this.curPen = penParam.getPen();
        }
    }

    public void setIBrushListener(BrushListener listener) {
        this.brushListener = listener;
    }

    public void setIBrushItemListener(HistoryListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void pushHistory(Bitmap bitmap, boolean clearRedo) {
        // Erasing on an empty history is not recorded
        if (undoStack.isEmpty() && penParam.getPen() == BrushType.ERASER) return;
        undoStack.add(bitmap);
        // A new stroke makes the redo entries unreachable, so they are recycled.
        if (clearRedo) clearRedoStack();
        notifyHistoryState();
    }

    @Override
    public void commitStroke() {
        // commitWorkBitmap runs 10 ms later on the view's message queue and snapshots whatever
        // workBitmap the latest drawLayers left.
        postDelayed(this::commitWorkBitmap, 10);
    }

    public final void commitWorkBitmap() {
        // The renderer is cleared first, so later frames paint only the history top.
        curBrushItem = null;
        if (workBitmap != null) {
            try {
                // The pushed entry is a copy; the working bitmap itself is recycled right away. If
                // the copy runs out of memory, nothing is recorded and the stroke is lost from
                // history.
                Bitmap backup = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                pushHistory(backup, true);
                workBitmap.recycle();
                workBitmap = null;
            } catch (OutOfMemoryError e) {
                workBitmap.recycle();
                workBitmap = null;
            }
        }
    }

    @Override
    public void disableHighlight() {
        if (curBrushItem instanceof EraserBrush) {
            ((EraserBrush) curBrushItem).setHighlight(false);
            refresh();
        }
    }

    @Override
    public boolean isEmpty() {
        return undoStack.isEmpty();
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void crop() {
        if (isEmpty()) {
            abortEdit();
            return;
        }
        // Any result or failure reaches the listener through onCropped; failures pass null bitmap
        // and null rect.
        try {
            Bitmap bitmap = undoStack.getLast();
            if (bitmap == null) {
                abortEdit();
                return;
            }

            PixelPoints pixelPoints = collectPixels(bitmap);
            if (pixelPoints.xs.size() <= 0 || pixelPoints.ys.size() <= 0) {
                abortEdit();
                return;
            }

            // Bounding box of all non-transparent pixels
            int minX = Collections.min(pixelPoints.xs);
            int maxX = Collections.max(pixelPoints.xs);
            int minY = Collections.min(pixelPoints.ys);
            int maxY = Collections.max(pixelPoints.ys);

            // Rect right and bottom are exclusive, so ink covering x 10 to 19 and y 40 to 60 gives
            // a 9 × 20 result; ink on a single row or column gives zero size and aborts.
            Rect rect = new Rect(minX, minY, maxX, maxY);
            Rect cropRect = new Rect(0, 0, rect.width(), rect.height());
            if (cropRect.width() <= 0 || cropRect.height() <= 0) {
                abortEdit();
                return;
            }

            Bitmap resultBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(resultBitmap);
            resultBitmap.setHasAlpha(true);
            tempCanvas.save();
            tempCanvas.drawBitmap(bitmap, rect, cropRect, null);
            tempCanvas.restore();
            // All history is recycled before the listener runs; resultBitmap is not tracked here,
            // and the source bitmap was already copied into it.
            releaseBitmaps();
            if (brushListener != null) {
                brushListener.onCropped(this, resultBitmap, rect);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            abortEdit();
        }
    }

    /**
     * Two parallel lists: entry i of xs and ys together is one pixel.
     */
    public static class PixelPoints {
        public List<Integer> xs;
        public List<Integer> ys;

        public PixelPoints(List<Integer> xs, List<Integer> ys) {
            this.xs = xs;
            this.ys = ys;
        }

        public PixelPoints() {
            xs = new ArrayList<>();
            ys = new ArrayList<>();
        }
    }

    /**
     * Reads every pixel in one call and keeps each one whose ARGB value is not exactly
     * Color.TRANSPARENT, in row-major order. It holds two boxed integers per inked pixel, so
     * memory grows with ink area.
     */
    public final PixelPoints collectPixels(Bitmap bitmap) {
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
                    int color = pixels[index];
                    if (color != Color.TRANSPARENT) {
                        xs.add(x);
                        ys.add(y);
                    }
                }
            }
        }

        return new PixelPoints(xs, ys);
    }

    /**
     * Tears down like a successful crop, but reports null bitmap and null rect.
     */
    public final void abortEdit() {
        releaseBitmaps();
        if (brushListener != null) {
            brushListener.onCropped(this, null, null);
        }
    }

    @Override
    public void setBrushBackground(Bitmap bitmap) {
        // The new bitmap is shown first, then the previous one is recycled; the new one is
        // recycled later by releaseBitmaps.
        backgroundView.setImageBitmap(bitmap);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void setBrushColor(String brushColor) {
        // Color and straight-line style always go to the pen param, even while erasing.
        penParam.setColor(brushColor);
    }

    @Override
    public void setBrushSize(float brushSize) {
        // Size and alpha go to the eraser param while erasing, and to the pen param otherwise.
        if (curPen == BrushType.ERASER) {
            eraserParam.setBrushSize(brushSize);
        } else {
            penParam.setBrushSize(brushSize);
        }
    }

    @Override
    public void setBrushStyle(boolean straightLine) {
        penParam.setStraightLine(straightLine);
    }

    @Override
    public void setBrushAlpha(float brushAlpha) {
        if (curPen == BrushType.ERASER) {
            eraserParam.setAlpha(brushAlpha);
        } else {
            penParam.setAlpha(brushAlpha);
        }
    }
}
