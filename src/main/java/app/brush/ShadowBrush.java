/*
 * Draws a path as three stacked strokes: a blurred shadow first, then a wider outline, then the
 * core line on top. The constructor replaces any empty color, or any color without a leading "#",
 * with the inherited color field, then derives all widths from lineWidth × scale × brushSize.
 * updatePath copies a freehand path in, and drawLine replaces it with a single straight segment.
 */
package app.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import brushapi.Brush;

/**
 * 阴影笔刷
 */
public class ShadowBrush extends BaseBrush {

    public final Paint corePaint;
    public final Paint outerPaint;
    public final Paint blurPaint;
    public final Path path = new Path();

    public ShadowBrush(Brush p) {
        super(p);
        // 颜色不能为空
        if (TextUtils.isEmpty(mParams.getColor()) || !mParams.getColor().startsWith("#")) {
            mParams.setColor(color);
        }
        if (TextUtils.isEmpty(mParams.getStrokeColor()) || !mParams.getStrokeColor().startsWith("#")) {
            mParams.setStrokeColor(color);
        }
        if (TextUtils.isEmpty(mParams.getShadowColor()) || !mParams.getShadowColor().startsWith("#")) {
            mParams.setShadowColor(color);
        }
        corePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        int si = Math.max((int) (mParams.getLineWidth() * mParams.getScale() * mParams.getBrushSize()), 1);
        corePaint.setStrokeWidth(si);
        corePaint.setColor(Color.parseColor(mParams.getColor()));
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        if (mParams.isSquare()) {
            corePaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            corePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // The outline adds a margin on each side in proportion to strokeWidth / lineWidth. For
        // example lineWidth 10, scale 2 and size 1 give si = 20; strokeWidth 20 then gives a
        // margin of 40, so soi = 20 + 80 = 100.
        int soi = si + Math.max((int)(mParams.getStrokeWidth() / mParams.getLineWidth() * si), 1) * 2;
        outerPaint.setStrokeWidth(soi);
        outerPaint.setColor(Color.parseColor(mParams.getStrokeColor()));
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeJoin(Paint.Join.ROUND);
        if (mParams.isSquare()) {
            outerPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            outerPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // sl is used only as the blur radius; for example shadowWidth 10 with lineWidth 10 and si
        // 20 gives 20.
        int sl = Math.max((int)(si * (mParams.getShadowWidth() / mParams.getLineWidth())), 1);
        // The shadow stroke has the same width as the outline, so the blur spreads out from the
        // outline's edge.
        blurPaint.setStrokeWidth(soi);
        blurPaint.setColor(Color.parseColor(mParams.getShadowColor()));
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        // SOLID keeps the inside of the stroke opaque and adds a blurred halo outside it.
        blurPaint.setMaskFilter(new BlurMaskFilter(sl, BlurMaskFilter.Blur.SOLID));
        if (mParams.isSquare()) {
            blurPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            blurPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    public void updatePath(Path path) {
        this.path.reset();
        this.path.addPath(path);
    }

    @Override
    public void draw(Canvas canvas) {
        // The order matters because each stroke covers the one before: shadow, then outline, then
        // core.
        canvas.drawPath(path, blurPaint);
        canvas.drawPath(path, outerPaint);
        canvas.drawPath(path, corePaint);
    }

    @Override
    public void drawLine(float downX, float downY, float upX, float upY) {
        // The reset drops any freehand path, so only the straight segment is drawn.
        path.reset();
        path.moveTo(downX, downY);
        path.lineTo(upX, upY);
        computeAngle(downX, downY, upX, upY, true);
    }
}
