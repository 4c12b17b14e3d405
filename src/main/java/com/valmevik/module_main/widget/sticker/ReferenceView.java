/*
 * Draws dashed guide lines between points supplied through setPoints. With at least eight points
 * it draws four segments, pairing indices 0–3, 1–6, 2–5 and 4–7; with fewer it draws nothing. The
 * paint and path are set up once and reused for every draw.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 参考线view
 */
public class ReferenceView extends View {

    /**
     * 参考线端点，至少 8 个时绘制四条虚线
     */
    public List<PointF> points = new ArrayList<>();

    /**
     * Shared by all four segments on each draw.
     */
    public Paint paint;
    public Path path;

    public ReferenceView(Context context) {
        this(context, null);
    }


    public ReferenceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReferenceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // 1 dp stroke, converted to whole pixels.
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(Color.parseColor("#E8857C"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        float r = 5f;
        // Dash pattern of 5 px drawn, then 10 px gap.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{r, r + 5f}, 0);
        paint.setPathEffect(dashPathEffect);
        path = new Path();
    }

    // dp->px 转换
    private float getDensity() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    public final int dpToPx(int dpVal) {
        // Adds 0.5 before truncating to round: density 2.75 turns 1 dp into 3.25, then 3 px.
        return (int) (dpVal * getDensity() + 0.5);
    }

    /**
     * 设置显示参考线参数
     */
    public void setPoints(List<PointF> directions, boolean visible) {
        // Copies the elements into this view's own list, though the PointF objects are shared with
        // the caller. visible false leaves the list empty, hiding the lines on the next draw.
        points.clear();
        if (visible) {
            points.addAll(directions);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Points beyond index 7 are ignored.
        if (points.size() >= 8) {

            // Reset before each segment so the path holds only one line; otherwise earlier
            // segments would be stroked again.
            path.reset();
            path.moveTo(points.get(0).x, points.get(0).y);
            path.lineTo(points.get(3).x, points.get(3).y);
            canvas.drawPath(path, paint);

            path.reset();
            path.moveTo(points.get(1).x, points.get(1).y);
            path.lineTo(points.get(6).x, points.get(6).y);
            canvas.drawPath(path, paint);

            path.reset();
            path.moveTo(points.get(2).x, points.get(2).y);
            path.lineTo(points.get(5).x, points.get(5).y);
            canvas.drawPath(path, paint);

            path.reset();
            path.moveTo(points.get(4).x, points.get(4).y);
            path.lineTo(points.get(7).x, points.get(7).y);
            canvas.drawPath(path, paint);

        }

        canvas.restore();
    }
}
