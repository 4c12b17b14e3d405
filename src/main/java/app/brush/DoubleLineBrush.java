/*
 * Draws a line with a border by stroking the same path twice: first with a wider outline paint in
 * the stroke color, then with the main paint on top. The path comes from updatePath for freehand
 * strokes or from drawLine for straight segments. Both paints are configured once from the cloned
 * parameters in the constructor.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import brushapi.Brush;

/**
 * @description: 双层线条
 */
public class DoubleLineBrush extends BaseBrush {

    public final Path mPath;
    public final Paint mPaint;
    public final Paint mOutlinePaint;

    public DoubleLineBrush(Brush board) {
        super(board);
        mPath = new Path();
        if (TextUtils.isEmpty(mParams.getColor()) || !mParams.getColor().startsWith("#")) {
            mParams.setColor(this.color);
        }
        if (TextUtils.isEmpty(mParams.getStrokeColor()) || !mParams.getStrokeColor().startsWith("#")) {
            mParams.setStrokeColor(this.color);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // lineWidth times brushSize times scale, truncated and at least 1; for example 2 × 3 × 1.5
        // gives 9.
        int strokeWidth = Math.max((int) (mParams.getLineWidth() * mParams.getBrushSize() * mParams.getScale()), 1);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.parseColor(mParams.getColor()));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        if (mParams.isSquare()) {
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // The border per side keeps the strokeWidth to lineWidth ratio of the main width, with a
        // minimum of 1; a main width of 9 and a ratio of 0.5 give a border of 4 and an outline
        // width of 9 + 8 = 17.
        int strokeWidth2 = Math.max((int) (strokeWidth * (mParams.getStrokeWidth() / mParams.getLineWidth())), 1);
        mOutlinePaint.setStrokeWidth(strokeWidth + strokeWidth2 * 2);
        mOutlinePaint.setColor(Color.parseColor(mParams.getStrokeColor()));
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        if (mParams.isSquare()) {
            mOutlinePaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            mOutlinePaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    public void updatePath(Path path) {
        mPath.reset();
        mPath.addPath(path);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outline has to be drawn first, otherwise it would cover the main stroke.
        canvas.drawPath(mPath, mOutlinePaint);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY) {
        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(stopX, stopY);
        // The return value is unused, so the call's only effect is snapDegree's state update and
        // vibration.
        computeAngle(startX, startY, stopX, stopY,true);
    }
}
