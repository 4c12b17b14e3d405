/*
 * Draws the selection frame around a sticker and turns taps on its corner and edge handles into
 * listener callbacks. updateSticker sizes and centres the view on a point in its parent. The
 * overridden setLayoutParams then calls updateControlsPosition, which lays out hit rectangles for
 * four corner controls and four edge-midpoint controls and marks the view ready to draw. A down
 * touch is resolved to a control in dispatchTouchEvent and acted on in onTouchEvent through
 * handleTouchAction. In region mode, only the frame and the delete control are drawn, and only the
 * delete control is hit-tested. Rotation within half a degree of 0, ±90 or ±180 thickens the
 * border and can trigger a short vibration.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valmevik.module_main.R;

import sticker.StickerActionListener;
import sticker.StickerInfo;
import app.dialog2.FontManager;
import app.util2.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BorderView extends View {
    /**
     * Cleared when the view is set GONE. When it is null and regionMode is false, no control is
     * selected on touch and onDraw does not draw.
     */
    public Sticker sticker;
    /**
     * Control under the latest ACTION_DOWN, written in dispatchTouchEvent before onTouchEvent
     * reads it.
     */
    public StickerInfo selectedControl;
    public Paint borderPaint, textPaint, dashPaint;
    /**
     * While moving is true, drawBorder draws only the four border lines. ready is false from
     * updateSticker until updateControlsPosition finishes, and onDraw checks it.
     */
    public boolean moving, ready;
    /**
     * Each control is a square with side borderPadding*2 in a corner, and the frame lines are
     * inset by borderPadding, so every icon is centred on a frame corner.
     */
    public int borderPadding, textPadding, circleRadius;
    /**
     * Size reported by onMeasure and used for the layout params, whatever the parent's measure
     * spec.
     */
    public int viewWidth, viewHeight;
    // 控件位置类型：0 删除，1 翻转/文字缩放，2 缩放，3 复制
    public List<StickerInfo> controls;
    /**
     * flipControl and textScaleControl both use position 1 and swap into slot 1 of controls.
     * deleteControl is drawn and hit-tested only in region mode, at a fixed top-left rectangle.
     */
    public StickerInfo flipControl, textScaleControl, deleteControl;
    // 四条边中点的控件，位置类型 4~7
    public List<StickerInfo> edgeControls;
    /**
     * Frame bounds in parent coordinates, centred on (cx, cy).
     */
    public RectF boundsRect;
    public StickerActionListener actionListener;
    public boolean regionMode;
    public float centerX, centerY;
    public PointF centerPoint;
    public Path dashPath;
    public Vibrator vibrator;
    public boolean vibrateEnabled;
    /**
     * lastVibrateTime throttles setRotation so vibrations come at least 30 ms apart.
     */
    public long lastVibrateTime, currentTime;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPoint = new PointF();
        regionMode = false;
        moving = false;
        textPadding = dpToPx(2);
        circleRadius = dpToPx(4);
        ready = false;
        vibrateEnabled = false;
        lastVibrateTime = 0;
        currentTime = 0;
        //默认尺寸为两倍边距
        borderPadding = dpToPx(12);
        viewWidth = borderPadding * 2;
        viewHeight = borderPadding * 2;
        // 实线边框画笔
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStrokeWidth(dpToPx(1));
        borderPaint.setColor(Color.parseColor("#FFCFC8"));
        // 文字描述
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Sized to fit the bottom padding band. At density 2, borderPadding is 24 and textPadding
        // is 4, so the size is 24 - 2 = 22 px.
        textPaint.setTextSize(borderPadding - textPadding / 2f);
        textPaint.setColor(Color.parseColor("#FFCFC8"));
        textPaint.setTypeface(FontManager.getInstance().getFont(""));
        controls = new ArrayList<>();
        edgeControls = new ArrayList<>();
        //左右翻转
        flipControl = new StickerInfo(new Rect(), ContextCompat.getDrawable(getContext(), R.drawable.sticker_flip), 1);
        //文字缩放
        textScaleControl = new StickerInfo(new Rect(), ContextCompat.getDrawable(getContext(), R.drawable.sticker_text_scale), 1);
        //贴图删除
        deleteControl = new StickerInfo(new Rect(0, 0, borderPadding * 2, borderPadding * 2),
                ContextCompat.getDrawable(getContext(), R.drawable.sticker_delete), 0);
        boundsRect = new RectF();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashPaint.setStrokeWidth(dpToPx(1));
        dashPaint.setColor(Color.parseColor("#E8857C"));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeCap(Paint.Cap.SQUARE);
        // Intervals of 2 px drawn and 5 px skipped give the dotted outline used for flipped
        // stickers.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2, 5}, 0);
        dashPaint.setPathEffect(dashPathEffect);
        dashPath = new Path();
    }

    /**
     * Call this for each newly selected sticker or geometry change. ready drops to false here and
     * comes back to true once setLayoutParams below recomputes the controls.
     */
    public void updateSticker(Sticker sticker, int width, int height, float cx, float cy, boolean regionFlag, boolean vibrateEnabled) {
        viewWidth = width;
        viewHeight = height;
        centerX = cx;
        centerY = cy;
        this.sticker = sticker;
        regionMode = regionFlag;
        this.vibrateEnabled = vibrateEnabled;
        ready = false;
        // onMeasure ignores the specs and always reports viewWidth and viewHeight.
        measure(width, height);
        // The cast requires the parent to supply MarginLayoutParams. New ones are made only when
        // the view has none yet.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(viewWidth, viewHeight);
        }
        params.width = viewWidth;
        params.height = viewHeight;
        // Centres the view on (cx, cy). For example, cx = 200 and width = 100 give leftMargin 150.
        // The int cast truncates toward zero.
        params.leftMargin = (int) (cx - params.width / 2.0f);
        params.topMargin = (int) (cy - params.height / 2.0f);
        // This goes through the override below, so it also rebuilds the control rects and sets
        // ready.
        setLayoutParams(params);
        boundsRect.set(cx - viewWidth / 2.0f, cy - viewHeight / 2.0f, cx + viewWidth / 2.0f, cy + viewHeight / 2.0f);
    }

    /**
     * Builds or refreshes the hit rectangles in this view's own coordinates. It must run after
     * viewWidth and viewHeight change.
     */
    public final void updateControlsPosition() {
        int controlLeft = 0;
        int controlTop = 0;
        int controlRight = viewWidth;
        int controlBottom = viewHeight;
        centerPoint.set(viewWidth / 2.0f, viewHeight / 2.0f);
        // On later calls, slot 1 is swapped: image stickers get the flip control, and any other
        // sticker, or no sticker in region mode, gets text scale. With no sticker outside region
        // mode, the corner rects are left as they were.
        if (controls.size() > 0) {
            if (sticker != null || regionMode) {
                controls.remove(1);
                if (sticker instanceof StickerImageLayout) {
                    controls.add(1, flipControl);
                } else {
                    controls.add(1, textScaleControl);
                }
                for (StickerInfo control : controls) {
                    if (control.getPosition() == 0) {
                        control.setRect(new Rect(controlLeft, controlTop, controlLeft + borderPadding * 2, controlTop + borderPadding * 2));
                    } else if (control.getPosition() == 1) {
                        control.setRect(new Rect(controlRight - borderPadding * 2, controlTop, controlRight, controlTop + borderPadding * 2));
                    } else if (control.getPosition() == 2) {
                        control.setRect(new Rect(controlRight - borderPadding * 2, controlBottom - borderPadding * 2, controlRight, controlBottom));
                    } else if (control.getPosition() == 3) {
                        control.setRect(new Rect(controlLeft, controlBottom - borderPadding * 2, controlLeft + borderPadding * 2, controlBottom));
                    }
                }
            }
        } else {
            // The first call builds the list in index order: delete (0), flip (1), copy (position
            // 3), scale (position 2). Slot 1 therefore always holds the flip/text-scale control
            // that later calls replace.
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    controls.add(new StickerInfo(new Rect(controlLeft, controlTop, controlLeft + borderPadding * 2, controlTop + borderPadding * 2),
                            ContextCompat.getDrawable(getContext(), R.drawable.sticker_delete), 0));
                } else if (i == 1) {
                    flipControl.setRect(new Rect(controlRight - borderPadding * 2, controlTop, controlRight, controlTop + borderPadding * 2));
                    controls.add(flipControl);
                } else if (i == 3) {
                    controls.add(new StickerInfo(new Rect(controlRight - borderPadding * 2, controlBottom - borderPadding * 2, controlRight, controlBottom),
                            ContextCompat.getDrawable(getContext(), R.drawable.sticker_scale), 2));
                } else {
                    controls.add(new StickerInfo(new Rect(controlLeft, controlBottom - borderPadding * 2, controlLeft + borderPadding * 2, controlBottom),
                            ContextCompat.getDrawable(getContext(), R.drawable.sticker_copy), 3));
                }
            }
        }
        // Edge controls have no icon and sit at the midpoints of the left, top, right and bottom
        // sides as positions 4–7. With height 120, the left one is (0,36,48,84).
        if (edgeControls.size() > 0) {
            edgeControls.get(0).setRect(new Rect(controlLeft, viewHeight / 2 - borderPadding, borderPadding * 2, viewHeight / 2 + borderPadding));
            edgeControls.get(1).setRect(new Rect(viewWidth / 2 - borderPadding, controlTop, viewWidth / 2 + borderPadding, borderPadding * 2));
            edgeControls.get(2).setRect(new Rect(controlRight - borderPadding * 2, viewHeight / 2 - borderPadding, controlRight, viewHeight / 2 + borderPadding));
            edgeControls.get(3).setRect(new Rect(viewWidth / 2 - borderPadding, controlBottom - borderPadding * 2, viewWidth / 2 + borderPadding, controlBottom));
        } else {
            edgeControls.add(new StickerInfo(new Rect(controlLeft, viewHeight / 2 - borderPadding, borderPadding * 2, viewHeight / 2 + borderPadding), 4));
            edgeControls.add(new StickerInfo(new Rect(viewWidth / 2 - borderPadding, controlTop, viewWidth / 2 + borderPadding, borderPadding * 2), 5));
            edgeControls.add(new StickerInfo(new Rect(controlRight - borderPadding * 2, viewHeight / 2 - borderPadding, controlRight, viewHeight / 2 + borderPadding), 6));
            edgeControls.add(new StickerInfo(new Rect(viewWidth / 2 - borderPadding, controlBottom - borderPadding * 2, viewWidth / 2 + borderPadding, controlBottom), 7));
        }
        ready = true;
    }

    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds half up. For example, 12 dp at density 1.5 gives 18 px, and 1 dp at 2.625 gives
        // (int)3.125 = 3 px.
        return (int) (dp * density + 0.5);
    }

    /**
     * Uses the laid-out getWidth/getHeight rather than the fields, so it draws at the size the
     * view actually received.
     */
    public final void drawBorder(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        canvas.save();
        //绘制四条边边框
        canvas.drawLine(borderPadding, borderPadding, viewWidth - borderPadding, borderPadding, borderPaint);
        canvas.drawLine(viewWidth - borderPadding, borderPadding, viewWidth - borderPadding, viewHeight - borderPadding, borderPaint);
        canvas.drawLine(viewWidth - borderPadding, viewHeight - borderPadding, borderPadding, viewHeight - borderPadding, borderPaint);
        canvas.drawLine(borderPadding, viewHeight - borderPadding, borderPadding, borderPadding, borderPaint);
        //移动时只绘制边框
        if (!moving) {
            // Midpoint dots appear only for editable stickers, matching findTouchedControl, which
            // offers the edge controls only then.
            if (!regionMode && sticker.isEditable()) {
                canvas.drawCircle(viewWidth / 2f, borderPadding, circleRadius, borderPaint);
                canvas.drawCircle(viewWidth - borderPadding, viewHeight / 2f, circleRadius, borderPaint);
                canvas.drawCircle(viewWidth / 2f, viewHeight - borderPadding, circleRadius, borderPaint);
                canvas.drawCircle(borderPadding, viewHeight / 2f, circleRadius, borderPaint);
            }
            // The hint is centred horizontally with its baseline textPadding above the bottom
            // edge, inside the bottom padding band.
            if (!regionMode && sticker.isVisible()) {
                //更换图片的提示文字
                float textWidth = textPaint.measureText(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_change_img));
                canvas.drawText(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_change_img), (viewWidth - textWidth) / 2, viewHeight - textPadding, textPaint);
            }
            //区域模式只绘制删除按钮
            if (regionMode) {
                deleteControl.icon.setBounds(deleteControl.rect);
                deleteControl.icon.draw(canvas);
            } else {
                // The dashed outline traces the sticker's child rectangle, shifted by
                // borderPadding on both axes.
                if (sticker != null && sticker.isFlipped()) {
                    RectF horizontalFlippedRect = sticker.getChildRectF();
                    dashPath.reset();
                    dashPath.moveTo(horizontalFlippedRect.left + borderPadding, horizontalFlippedRect.top + borderPadding);
                    dashPath.lineTo(horizontalFlippedRect.right + borderPadding, horizontalFlippedRect.top + borderPadding);
                    dashPath.lineTo(horizontalFlippedRect.right + borderPadding, horizontalFlippedRect.bottom + borderPadding);
                    dashPath.lineTo(horizontalFlippedRect.left + borderPadding, horizontalFlippedRect.bottom + borderPadding);
                    dashPath.lineTo(horizontalFlippedRect.left + borderPadding, horizontalFlippedRect.top + borderPadding);
                    canvas.drawPath(dashPath, dashPaint);
                }
                for (int i = 0; i < controls.size(); i++) {
                    // Slot 1, the flip/text-scale control, is hidden while the sticker is flipped.
                    // findTouchedControl skips it in the same case.
                    if (sticker != null && sticker.isFlipped() && i == 1) {
                        continue;
                    }
                    StickerInfo box = controls.get(i);
                    box.icon.setBounds(box.rect);
                    box.icon.draw(canvas);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops ancestors from intercepting, so the whole gesture keeps reaching this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN && (sticker != null || regionMode)) {
            // The hit test runs only on down and before super, so onTouchEvent already sees the
            // result for that event.
            selectedControl = findTouchedControl(new PointF(event.getX(), event.getY()));
        }
        return super.dispatchTouchEvent(event);
    }

    public final StickerInfo findTouchedControl(PointF touchPoint) {
        if (regionMode) {
            if (deleteControl.rect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                return deleteControl;
            }
        } else {
            // Searches from the last index, so when a small frame makes rects overlap, later
            // controls win. That order checks the scale control before copy.
            for (int i = controls.size() - 1; i >= 0; i--) {
                if (sticker != null && sticker.isFlipped() && i == 1) {
                    continue;
                }
                StickerInfo box = controls.get(i);
                if (box.rect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                    return box;
                }
            }
            // Edge controls are checked after the corners, so corners win where the two overlap,
            // and only editable stickers offer them.
            if (!sticker.isEditable()) {
                return null;
            }
            for (StickerInfo box2 : edgeControls) {
                if (box2.rect.contains((int) touchPoint.x, (int) touchPoint.y)) {
                    return box2;
                }
            }
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Every layout change re-runs updateControlsPosition, which keeps the hit rects in step
        // with the size.
        updateControlsPosition();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Because && binds before ||, regionMode alone is enough to draw. Otherwise the view must
        // be visible and ready and have a sticker.
        if (getVisibility() == VISIBLE && ready && sticker != null || regionMode) {
            drawBorder(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN. A false result declines the rest of the gesture, so later
        // events go to other handlers.
        if (selectedControl != null && (sticker != null || regionMode) && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return handleTouchAction();
        }
        return false;
    }

    /**
     * Returns true to consume the tap for delete, flip and copy. It returns false after passing
     * text-scale, scale or edge controls to onActionIconSelected, leaving the gesture to other
     * handlers.
     */
    public final boolean handleTouchAction() {
        if (selectedControl.getPosition() == 0) {
            if (actionListener != null) {
                actionListener.onDelete(regionMode);
            }
        } else if (selectedControl.getPosition() == 1) {
            if (actionListener != null) {
                if (sticker instanceof StickerImageLayout) {
                    actionListener.onFlip();
                } else {
                    actionListener.onActionIconSelected(selectedControl);
                    return false;
                }
            }
        } else if (selectedControl.getPosition() == 2) {
            if (actionListener != null) {
                actionListener.onActionIconSelected(selectedControl);
                return false;
            }
        } else if (selectedControl.getPosition() == 3) {
            if (actionListener != null) {
                actionListener.onCopy();
            }
        } else {
            // Edge positions 4–7 are reported only for image stickers.
            if (sticker instanceof StickerImageLayout) {
                actionListener.onActionIconSelected(selectedControl);
                return false;
            }
        }
        return true;
    }

    public void setMove(boolean move) {
        this.moving = move;
        // Redraws at once to switch between the frame-only drawing and the full drawing.
        invalidate();
    }

    public void setOnActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setRotation(float rotation) {
        // Within 0.5° of 0, ±90 or ±180, the border is drawn at 2 dp instead of 1 dp. For example,
        // 89.7 takes the thick branch and 88.0 does not.
        if (rotation <= 0.5 && rotation >= -0.5 || rotation <= -179.5 && rotation >= -180.5
                || rotation <= 180.5 && rotation >= 179.5 || rotation <= -89.5 && rotation >= -90.5
                || rotation <= 90.5 && rotation >= 89.5) {
            currentTime = System.currentTimeMillis();
            if (vibrateEnabled && currentTime - lastVibrateTime > 30) {
                // Comparing magnitudes skips the buzz when the same angle is set again, for
                // example 90.0 twice or 90.0 then -90.0.
                if (Math.abs(getRotation()) != Math.abs(rotation)) {
                    lastVibrateTime = currentTime;
                    vibrator.vibrate(30);
                }
            }
            borderPaint.setStrokeWidth(dpToPx(2));
        } else {
            borderPaint.setStrokeWidth(dpToPx(1));
        }
        super.setRotation(rotation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            // Dropping the sticker stops drawing and touch selection for it until the next
            // updateSticker.
            sticker = null;
        }
    }
}
