/*
 * Draws a plain or dashed line from one path, which updatePath sets for freehand input and
 * drawLine sets for a straight segment. A single paint is configured from the parameters in the
 * constructor.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextUtils;

import brushapi.Brush;

/**
 * @description: 普通线条
 */
public class LineBrush extends BaseBrush {

    public final Path mPath;
    public final Paint mPaint;

    public LineBrush(Brush board) {
        super(board);
        if (TextUtils.isEmpty(mParams.getColor()) || !mParams.getColor().startsWith("#")) {
            mParams.setColor(this.color);
        }
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // lineWidth times brushSize times scale, truncated to int and at least 1.
        mPaint.setStrokeWidth(Math.max((int) (mParams.getLineWidth() * mParams.getBrushSize() * mParams.getScale()), 1));
        mPaint.setColor(Color.parseColor(mParams.getColor()));
        // alpha is a fraction from 0 to 1 scaled to 0–255, so 0.5 gives 127; it replaces the alpha
        // from the parsed color.
        mPaint.setAlpha((int) (mParams.getAlpha() * 255));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        if (mParams.isSquare()) {
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Dashing applies only when lineSpacing is positive. Dash and gap are scaled like the
        // width, with the dash at least 1; lineLong 4, lineSpacing 2, scale 1 and brushSize 3 give
        // intervals of 12 and 6.
        if (mParams.getLineSpacing() > 0) {
            float[] intervals = {Math.max(mParams.getLineLong() * mParams.getScale() * mParams.getBrushSize(), 1), mParams.getLineSpacing() * mParams.getScale() * mParams.getBrushSize()};
            PathEffect effect = new DashPathEffect(intervals, 0);
            mPaint.setPathEffect(effect);
        }
    }

    @Override
    public void updatePath(Path path) {
        mPath.reset();
        mPath.addPath(path);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY) {
        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(stopX, stopY);
        // The return value is unused; only snapDegree's state update and vibration take effect.
        computeAngle(startX, startY, stopX, stopY,true);
    }
}
