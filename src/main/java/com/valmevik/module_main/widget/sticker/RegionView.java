/*
 * Lets the user drag out a rectangular region. A down records the start point. A move beyond the
 * touch slop turns dragging on, and every move refits the rect between the start and the finger.
 * The rect is filled only while dragging. On up the rect goes to the listener only if a drag took
 * place, and the fill is cleared.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

public class RegionView extends View {

    public RegionListener listener;

    public PointF downPoint = new PointF();
    public PointF movePoint = new PointF();

    /**
     * True only once a move has left the slop box around the down point, and only until the next
     * up or down.
     */
    public boolean dragging = false;

    public Paint paint;
    public RectF rect;

    /**
     * Read only in the constructor; changing it later does not recolor the paint.
     */
    public String regionColor = "#1A000000";

    /**
     * Platform touch slop in pixels, scaled for the screen density.
     */
    public final int touchSlop;

    public RegionView(Context context) {
        this(context, null);
    }

    public RegionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.parseColor(regionColor));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        rect = new RectF();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asked on every event, so a scrolling parent cannot take over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn for a tap or for movement within the slop.
        if (dragging) {
            canvas.save();
            canvas.drawRect(rect, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downPoint.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                // Checked only while not dragging, so once the slop is passed the drag stays on
                // even if the finger returns near the start.
                if (Math.abs(event.getX() - downPoint.x) < touchSlop
                    && Math.abs(event.getY() - downPoint.y) < touchSlop) {
                    dragging = false;
                } else {
                    dragging = true;
                }
            }

            movePoint.set(event.getX(), event.getY());
            // min and max keep the rect ordered for any drag direction: down (100,80), move
            // (40,120) gives left 40, top 80, right 100, bottom 120.
            rect.set(Math.min(downPoint.x, movePoint.x),
                    Math.min(downPoint.y, movePoint.y),
                    Math.max(downPoint.x, movePoint.x),
                    Math.max(downPoint.y, movePoint.y)
            );
            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging && listener != null) {
                // Passes the view's own rect, which the next gesture overwrites, so a listener
                // that keeps it should copy it.
                listener.onRegionSelected(rect);
            }
            dragging = false;
            invalidate();
        }
        // Always consumes the event so the rest of the gesture keeps coming here.
        return true;
    }

    public void setOnRegionListener(RegionListener listener) {
        this.listener = listener;
    }

    public interface RegionListener {

        void onRegionSelected(RectF selectRegion);
    }
}
