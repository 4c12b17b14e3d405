/*
 * A frame that draws a loupe over its children: a square inset in the upper part shows an unscaled
 * copy of the area around the last touch, with a dot marking the touch point. updateTouch stores
 * the coordinates and shows the loupe only for a single pointer strictly inside the bounds.
 * dispatchDraw first draws the children normally. When enabled and shown, it then draws a tinted
 * frame and a white square and draws the children again, shifted so the touch point lands in the
 * square. The square's paths are rebuilt on every size change.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomLayout extends FrameLayout {

    /**
     * Inset by strokeInset on each side, so a strip of the tinted outer square stays visible as a
     * border.
     */
    public Path innerZoomPath;
    public Path outerPath; // 外层路径
    public Paint paint;
    public float touchX;
    public float touchY;
    /**
     * A third of the view width, set in updatePaths.
     */
    public float zoomSize; // 外层正方形边长
    /**
     * Starts at 0, the left side, and only changes in dispatchDraw when the touch nears the
     * square.
     */
    public float offsetX; // 外层正方形左右偏移
    public float offsetY; // 外层正方形上下偏移
    public float strokeInset;//外层和内层描边偏移
    public float cornerRadius;//圆角弧度

    public boolean showZoom;//是否显示放大镜
    public float radius;//触点圆半径
    public boolean enableZoom = true;//是否启用

    public ZoomLayout(@NonNull Context context) {
        this(context, null);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeInset = dpToPx(1);
        cornerRadius = dpToPx(8);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Starts with the small touch dot, 2 dp.
        setAction(true);
    }

    public float dpToPx(int dp) {
        // The 0.5 is kept in the float result: density 2 and 1 dp give 2.5 px.
        return getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    public final void updatePaths() {
        // Example: a width of 900 gives a 300 px square placed 150 px from the top.
        zoomSize = getWidth() / 3f;
        // 初始化路径（确保宽度已计算）
        outerPath = new Path();
        outerPath.addRoundRect(new RectF(0, 0, zoomSize, zoomSize),
                cornerRadius, cornerRadius, Path.Direction.CCW);

        innerZoomPath = new Path();
        innerZoomPath.addRoundRect(new RectF(strokeInset, strokeInset, zoomSize - strokeInset, zoomSize - strokeInset),
                cornerRadius, cornerRadius, Path.Direction.CCW);

        offsetY = zoomSize / 2;
    }

    public final void invalidateSafely() {
        // invalidate may only run on the UI thread, so other threads go through postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    public void updateTouch(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // Touches exactly on an edge count as outside, as x = 0 does. Multi-touch also hides the
        // loupe.
        if (event.getPointerCount() > 1 || touchX <= 0 || touchX >= getWidth()
                || touchY <= 0 || touchY >= getHeight()) {
            showZoom = false;
        } else {
            showZoom = true;
        }
        invalidateSafely();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (enableZoom && showZoom) {
            canvas.save();
            float adjacentEdge = zoomSize / 4; // 邻边------
            // Example: width 900, square 300, adjacentEdge 75, offsetY 150. A touch with x ≤ 375
            // and y ≤ 525 moves the square to x 600, and one with x ≥ 525 moves it back to 0.
            // Between those bands the square stays where it was, so it does not flicker.
            if (touchX <= zoomSize + adjacentEdge && touchY <= offsetY + zoomSize + adjacentEdge) {
                offsetX = getWidth() - zoomSize;
            } else if (touchX >= getWidth() - zoomSize - adjacentEdge && touchY <= offsetY + zoomSize + adjacentEdge) {
                offsetX = 0;
            }
            float zoomTouchX;
            // The middle case centres the touch in the square: x 450 gives −300, which maps 450 to
            // 150. The edge cases clamp the view instead. The right case works out to zoomSize −
            // width, −600 here, which shows the rightmost 300 px.
            if (touchX <= zoomSize / 2) {
                zoomTouchX = 0;
            } else if (touchX >= getWidth() - zoomSize / 2) {
                zoomTouchX = -touchX + zoomSize - (getWidth() - touchX);
            } else {
                zoomTouchX = -touchX + zoomSize / 2;
            }
            float zoomTouchY;
            if (touchY <= zoomSize / 2) {
                zoomTouchY = 0;
            } else if (touchY >= getHeight() - zoomSize / 2) {
                // Same bottom clamp: zoomSize − height shows the lowest zoomSize pixels.
                zoomTouchY = (zoomSize - getHeight());
            } else {
                zoomTouchY = -touchY + zoomSize / 2;
            }
            // The save and restore around this pass undo the translate and clip before the white
            // square is drawn.
            canvas.translate(offsetX, offsetY);
            canvas.clipPath(outerPath);
            canvas.drawColor(0x33B86D3A);
            canvas.restore();

            // 绘制白色底色
            canvas.translate(offsetX, offsetY);
            canvas.clipPath(innerZoomPath);
            canvas.drawColor(0xFFFFFFFF);

            canvas.save();
            canvas.translate(zoomTouchX, zoomTouchY);
            // The children are drawn a second time into the shifted, clipped canvas, which fills
            // the square with the region around the touch.
            super.dispatchDraw(canvas);

            canvas.save();
            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setAlpha(255);
            // The shift maps the touch point into the square, so the dot lands on it: a white disc
            // 1 dp larger, then a faint black disc at alpha 25 of 255.
            canvas.drawCircle(touchX, touchY, radius + dpToPx(1), paint);
            paint.setColor(Color.parseColor("#000000"));
            paint.setAlpha(25);
            canvas.drawCircle(touchX, touchY, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化路径（确保宽度已计算）
        updatePaths();
    }

    /**
     * true gives a 2 dp touch dot, false a 10 dp dot.
     */
    public void setAction(boolean agreed) {
        boolean enclose = agreed;
        if (enclose) {
            setRadius(dpToPx(2));
        } else {
            setRadius(dpToPx(10));
        }
    }

    /**
     * Does not redraw; the change shows on the next draw pass.
     */
    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Unlike setEnableZoom, this redraws at once, from any thread.
     */
    public void setShowZoom(boolean showZoom) {
        this.showZoom = showZoom;
        invalidateSafely();
    }
}
