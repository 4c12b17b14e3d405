/*
 * Erases along a touch path and can show a ring at the touch point. setPaint must run before draw:
 * it turns the supplied paint into a round-capped stroke with CLEAR blending, sizes it from the
 * brush parameters and stores half that width as the ring radius. updatePath and moveWithPath copy
 * in the latest path and touch point. draw strokes that path, then, when highlighted, draws a
 * white ring and a faint dark disc at the touch point.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import brushapi.Brush;

/**
 * 橡皮笔刷
 */
public class EraserBrush extends BaseBrush {
    public final Path trail = new Path();
    public float touchX;
    public float touchY;
    public float radius;
    public boolean highlighted;
    public Paint strokePaint;
    // 画笔光圈样式
    public final Paint ringPaint;
    public final Paint shadowPaint;

    public EraserBrush(Brush p) {
        super(p);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(1));
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setColor(Color.parseColor("#FFFFFF"));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#000000"));
        shadowPaint.setAlpha(26);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void updatePath(Path path) {
        // The trail is reset before the copy, so it holds only the latest path and never piles up
        // earlier ones.
        trail.reset();
        trail.addPath(path);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.drawPath(trail, strokePaint);
        // 绘制后重置混合模式
        strokePaint.setXfermode(null);
        canvas.restore();
        // 画笔触控中心的光圈
        if (highlighted) {
            canvas.save();
            // Half the ring's own stroke width is taken off so the ring's outer edge lands on the
            // stroke edge: s = 20 gives radius 10, and with a 2px ring the circle is drawn at 9.
            canvas.drawCircle(
                    touchX,
                    touchY,
                    radius - ringPaint.getStrokeWidth() / 2,
                    ringPaint
            );
            // The filled disc has alpha 26 of 255, about 10% black, and is inset 1dp so it sits
            // inside the ring.
            canvas.drawCircle(
                    touchX,
                    touchY,
                    radius - dpToPx(1),
                    shadowPaint
            );
            canvas.restore();
        }
    }

    @Override
    public void moveWithPath(Path path, float lastX, float lastY) {
        updatePath(path);
        touchX = lastX;
        touchY = lastY;
    }

    public void setHighlight(boolean isHighlight) {
        highlighted = isHighlight;
    }

    public void setPaint(Paint paint) {
        strokePaint = paint;
        // For example lineWidth 10, scale 1.5 and brushSize 0.5 give 7.5, which truncates to 7.
        // The max keeps the width at least 1px. radius then becomes 3.5.
        int s = Math.max((int) (mParams.getLineWidth() * mParams.getScale() * mParams.getBrushSize()), 1);
        strokePaint.setStrokeWidth(s);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        radius = s / 2f;
    }

}
