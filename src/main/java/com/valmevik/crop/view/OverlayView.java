/*
 * Draws the crop overlay and, in freestyle mode, lets touches reshape the crop box. cropViewRect
 * is the one shared state: setCropViewRect fills it, onDraw reads it to dim everything outside it
 * through an even-odd path and to draw the grid and frame, and moveBox changes it in place while a
 * drag runs. ACTION_DOWN uses findTouchedCorner to pick a corner or the whole box, each
 * ACTION_MOVE reshapes the box from the previous touch point, and only ACTION_UP or ACTION_CANCEL
 * hands a copy of the box to cropImageView and the listener. Box and touch coordinates are
 * relative to the padded content area, not to the view.
 */
package com.valmevik.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Drawn over the crop image: dims everything outside the crop box (or outside the circle in it)
 * and draws the box's frame and grid. In freestyle mode the user drags the box's corners, or the
 * whole box, and the image view below follows.
 */
public class OverlayView extends View {

    /** The box stays as laid out. */
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    /** The box's corners and the box itself can be dragged. */
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;

    /**
     * Receives a fresh copy of the box once per finished drag, so keeping or changing it does not
     * affect the overlay.
     */
    public interface OverlayListener {
        void onCropRectUpdated(RectF cropRect);
    }

    /**
     * The box in content coordinates (view minus left and top padding); moveBox edits this same
     * instance, and getCropViewRect hands it out, so whoever changes that returned rect changes
     * what is drawn.
     */
    private final RectF cropViewRect = new RectF();
    /**
     * Reset and refilled on every draw, so drawing does not allocate a new path.
     */
    private final Path dimPath = new Path();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only FREESTYLE_CROP_MODE_DISABLE is tested for, so any other value turns touch editing on.
     */
    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    /**
     * Counts inner lines, not cells: 2 rows draw 2 horizontal lines that split the box into
     * thirds.
     */
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    private OverlayListener overlayListener;
    /**
     * When set, its setCropRect gets the finished box at the end of each drag; when null, that
     * step is skipped.
     */
    GestureCropImageView cropImageView;

    // Freestyle drag: 0..3 corner (top-left, top-right, bottom-right, bottom-left), 4 the whole box.
    private int touchedCorner = -1;
    /**
     * Previous touch point in content coordinates; whole-box moves use the difference to it, while
     * corner moves use only the current point.
     */
    private float lastX;
    private float lastY;
    /**
     * Distance from a corner within which a touch grabs that corner.
     */
    private final float touchRadius;
    /**
     * Smallest width or height a corner drag leaves the box.
     */
    private final float minSize;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are dp times density: at density 3 the touch radius is 90 px, the minimum box side
        // 150 px, and both strokes start 3 px wide.
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 30 * density;
        minSize = 50 * density;
        dimPaint.setColor(0x8C000000);
        dimPaint.setStyle(Paint.Style.FILL);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(density);
    }

    public int getFreestyleCropMode() {
        return freestyleCropMode;
    }

    /**
     * Takes effect from the next touch event; nothing is redrawn.
     */
    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    /**
     * The width is in pixels, unlike the constructor's default, which is 1 dp.
     */
    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    /**
     * Zero or a negative count draws no row lines, because the loop starts at 1.
     */
    public void setCropGridRowCount(int count) {
        cropGridRowCount = count;
        invalidate();
    }

    public void setCropGridColumnCount(int count) {
        cropGridColumnCount = count;
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Hears every change the user makes to the box in freestyle mode. */
    public void setOverlayListener(OverlayListener listener) {
        overlayListener = listener;
    }

    /**
     * Returns the live rect, not a copy.
     */
    public RectF getCropViewRect() {
        return cropViewRect;
    }

    /** Sets the box, in the image view's content coordinates, as the image view laid it out. */
    void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty box (zero or negative width or height) draws nothing, so an overlay with no box
        // set shows no dimming at all.
        if (cropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Translating by the padding lets the box be drawn in content coordinates, the same ones
        // the touch handling uses.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        dimPath.reset();
        // With even-odd fill, the box area lies inside both shapes and stays clear, while the rest
        // of the view, inside only the outer rectangle, is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        // Starting at minus the padding makes the rectangle reach the view's left and top edges
        // after the translation; on the right and bottom it runs past the view by the padding, and
        // the canvas clips that.
        dimPath.addRect(-getPaddingLeft(), -getPaddingTop(), getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            // The circle is centred in the box with half the shorter side as radius: a 300 by 200
            // box gets radius 100, so the strips beside the circle stay dimmed.
            dimPath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                    Math.min(cropViewRect.width(), cropViewRect.height()) / 2, Path.Direction.CW);
        } else {
            dimPath.addRect(cropViewRect, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i <= cropGridRowCount; i++) {
                // Line i sits at i/(count+1) of the height: a box 300 tall at top 50 with 2 rows
                // gets lines at 150 and 250.
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i <= cropGridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        // The frame is drawn last so it lies on top of the grid lines that end on its edges.
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
        // Undoes the padding translation for whatever draws after the overlay.
        canvas.restore();
    }

    /**
     * Only in freestyle mode, and only for touches on a corner or inside the box; every other
     * touch passes to the image view below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when editing is off or there is no box lets the event go to the image
        // view below.
        if (freestyleCropMode == FREESTYLE_CROP_MODE_DISABLE || cropViewRect.isEmpty()) {
            return false;
        }
        // Touch points are moved into the same content coordinates as the box.
        float x = event.getX() - getPaddingLeft();
        float y = event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the box and away from its corners returns false, so the framework
                // sends no further events of that gesture here and the image view gets them.
                touchedCorner = findTouchedCorner(x, y);
                lastX = x;
                lastY = y;
                return touchedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                // Moves with more than one pointer leave the box and lastX and lastY as they were
                // and return false.
                if (touchedCorner != -1 && event.getPointerCount() == 1) {
                    moveBox(x, y);
                    // lastX and lastY are updated after each move, so a whole-box move follows the
                    // step since the previous event, not since the down.
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchedCorner is cleared first, and one copy of the box goes to both receivers.
                if (touchedCorner != -1) {
                    touchedCorner = -1;
                    RectF rect = new RectF(cropViewRect);
                    if (cropImageView != null) {
                        cropImageView.setCropRect(rect);
                    }
                    if (overlayListener != null) {
                        overlayListener.onCropRectUpdated(rect);
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second finger's down or up, are claimed while a drag is
                // active so the gesture stays here.
                return touchedCorner != -1;
        }
    }

    /**
     * Corners are tested in order 0 to 3 and the first within touchRadius wins, which also counts
     * touches just outside the box; on a 50 dp wide box with a 30 dp radius, a touch at the middle
     * of the top edge is 25 dp from both top corners and returns 0.
     */
    private int findTouchedCorner(float x, float y) {
        float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) <= touchRadius) {
                return i;
            }
        }
        return cropViewRect.contains(x, y) ? 4 : -1;
    }

    private void moveBox(float x, float y) {
        // The content area's far edges; its near edges are 0.
        float maxRight = getWidth() - getPaddingLeft() - getPaddingRight();
        float maxBottom = getHeight() - getPaddingTop() - getPaddingBottom();
        RectF r = cropViewRect;
        switch (touchedCorner) {
            case 0:
                // The dragged corner follows the finger but stays in the content area and at least
                // minSize from the opposite edges: with right at 400 and minSize 150, dragging
                // left to 300 stops at 250.
                r.left = clamp(x, 0, r.right - minSize);
                r.top = clamp(y, 0, r.bottom - minSize);
                break;
            case 1:
                r.right = clamp(x, r.left + minSize, maxRight);
                r.top = clamp(y, 0, r.bottom - minSize);
                break;
            case 2:
                r.right = clamp(x, r.left + minSize, maxRight);
                r.bottom = clamp(y, r.top + minSize, maxBottom);
                break;
            case 3:
                r.left = clamp(x, 0, r.right - minSize);
                r.bottom = clamp(y, r.top + minSize, maxBottom);
                break;
            default:
                // The step is clamped so the box stops at the content edges without changing size:
                // with left at 10, a step of -25 moves the box only by -10.
                float dx = clamp(x - lastX, -r.left, maxRight - r.right);
                float dy = clamp(y - lastY, -r.top, maxBottom - r.bottom);
                r.offset(dx, dy);
                break;
        }
    }

    /**
     * The lower bound is applied last, so when min exceeds max the result is min.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
