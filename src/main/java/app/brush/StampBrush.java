/*
 * Stamps scaled images along the stroke, cycling through them, on top of a colored band drawn as a
 * thick path. touchDown seeds the first trail point. addPoint adds Bezier-sampled points once the
 * finger has moved past the current stamp spacing, then rebuilds the smoothed band. drawLine
 * replaces all points with evenly spaced ones on a horizontal row. draw paints the band and then
 * each stamp, either rotated per point or, in straight-line mode, all turned together by the
 * snapped angle.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import brushapi.Brush;

/**
 * @description: 盖章笔刷
 */
public class StampBrush extends BaseBrush {

    public int stampCount = 0;
    public float lastX, lastY, angle;
    public boolean singleTap;
    public final List<DrawableStamp> stamps = new ArrayList<>();
    public List<TrailPoint> points = new ArrayList<>();
    public final List<Float> spacings = new ArrayList<>();
    public Path path;
    public Paint paint;

    public StampBrush(Brush board) {
        super(board);
        // With no bitmaps, path and paint stay null; touchDown, addPoint and drawLine then do nothing.
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            float scale = mParams.isHighDefinition() ? 0.5f : 1f;
            for (Bitmap bitmap : mParams.getOriginBitmaps()) {
                Bitmap scaledBitmap = scaleBitmap(bitmap, mParams.getBrushSize() * scale * mParams.getScale());
                if (scaledBitmap != null) {
                    stamps.add(new DrawableStamp(new BitmapDrawable(board.getContext().getResources(), scaledBitmap), scaledBitmap.getWidth(), scaledBitmap.getHeight()));
                }
            }
            stampCount = stamps.size();
            // spacings[i] is the average width of stamp i and the next one, with the last wrapping
            // to stamp 0.
            for (int i = 0; i < stampCount; i++) {
                if (i + 1 == stampCount) {
                    spacings.add((stamps.get(i).width + stamps.get(0).width) / 2f);
                } else {
                    spacings.add((stamps.get(i).width + stamps.get(i + 1).width) / 2f);
                }
            }
            if (TextUtils.isEmpty(mParams.getColor()) || !mParams.getColor().startsWith("#")) {
                mParams.setColor(this.color);
            }
            path = new Path();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            if (stampCount > 0) {
                // The band is the first stamp's height plus 4 dp, so it shows about 2 dp past the
                // stamps on each side; a height of 40 at density 2 gives 48.5.
                paint.setStrokeWidth(stamps.get(0).height + dpToPx(4));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            if (mParams.isSquare()) {
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
            paint.setColor(Color.parseColor(mParams.getColor()));
        }
    }

    @Override
    public boolean addPoint(float lastX, float lastY) {
        if (stampCount == 0) {
            return false;
        }
        // Movement is measured from the last accepted position, not from the last event.
        float tmpX = Math.abs(lastX - this.lastX), tmpY = Math.abs(lastY - this.lastY);
        // The index is the last trail point's, so touchDown must already have added a point for it
        // to be non-negative.
        float spacing = spacings.get((points.size() - 1) % stampCount);
        // Accepts the move when the horizontal distance exceeds the spacing or the vertical
        // distance exceeds the first stamp's height.
        if (tmpX > spacing || tmpY > stamps.get(0).height) {
            TrailPoint lastPoint = null;
            if (points.size() > 0) {
                lastPoint = points.get(points.size() - 1);
            }
            if (lastPoint != null) {
                Point point = lastPoint.point;
                // Passing the last point's index keeps bezierPoints' spacing in step with the
                // stamp cycle.
                List<Point> list = bezierPoints(point.x, point.y, lastX, lastY, points.size() - 1, stamps.get(0).height);
                for (Point p : list) {
                    // Each angle is unsnapped and measured from the previous trail point, so the
                    // stamps turn with the stroke.
                    float degrees = computeAngle(lastPoint.point.x, lastPoint.point.y, p.x, p.y, false);
                    points.add(new TrailPoint(p, degrees));
                    lastPoint = points.get(points.size() - 1);
                }
            } else {
                float degrees = computeAngle(this.lastX, this.lastY, lastX, lastY, false);
                this.points.add(new TrailPoint(new Point((int) lastX, (int) lastY), degrees));
            }
            if (points.size() > 1) {
                // touchDown seeded the first point with angle 0; copying the second point's angle
                // aligns it with the stroke.
                points.get(0).degree = points.get(1).degree;
            }
            // The band is rebuilt from every point. Each quad uses the previous point as control
            // and ends at the midpoint to the current point, and the last segment adds a lineTo;
            // for A, B, C this gives moveTo A, quad via A to mid(A,B), quad via B to mid(B,C),
            // then lineTo C.
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                Point po1 = points.get(i).point;
                if (i == 0) {
                    path.moveTo(po1.x, po1.y);
                } else if (i == points.size() - 1) {
                    Point po2 = points.get(i - 1).point;
                    path.quadTo(po2.x, po2.y, (po1.x + po2.x) / 2f, (po1.y + po2.y) / 2f);
                    path.lineTo(po1.x, po1.y);
                } else {
                    Point po2 = points.get(i - 1).point;
                    path.quadTo(po2.x, po2.y, (po1.x + po2.x) / 2f, (po1.y + po2.y) / 2f);
                }
            }
            this.lastX = lastX;
            this.lastY = lastY;
            // true reports an accepted point; false means the move stayed within the threshold.
            return true;
        }
        return false;
    }

    @Override
    public void touchDown(float lastX, float lastY, boolean singleTap) {
        if (stampCount == 0) {
            return;
        }
        // Stored for draw, which decides from it whether a lone touch-down point is drawn.
        this.singleTap = singleTap;
        this.lastX = lastX;
        this.lastY = lastY;
        path.moveTo(lastX, lastY);
        this.points.add(new TrailPoint(new Point((int) lastX, (int)lastY), 0));
    }

    @Override
    public void draw(Canvas canvas) {
        if (stamps.size() > 0 && points.size() > 0) {
            // Without a single tap, a stroke that has only its touch-down point draws nothing.
            if (!singleTap && points.size() == 1) {
                return;
            }
            //保存画布
            int count = canvas.save();
            // The band is drawn first so the stamps appear on top of it.
            canvas.drawPath(path, paint);
            if (mParams.isStraightLine()) {
                //旋转
                canvas.rotate(angle, lastX, lastY);
                for (int i = 0, len = points.size(); i < len; i++) {
                    Point point = points.get(i).point;
                    // Stamps cycle by index; with 3 images, point 4 uses stamp 1.
                    DrawableStamp stamp = stamps.get(i % stampCount);
                    // Bounds center the stamp using integer halves, so an odd width of 41 is drawn
                    // 40 px wide.
                    Drawable drawable = stamp.drawable;
                    //设置边界
                    drawable.setBounds(point.x - stamp.width / 2, point.y - stamp.height / 2, point.x + stamp.width / 2, point.y + stamp.height / 2);
                    //绘制
                    drawable.draw(canvas);
                }
            } else {
                for (int i = 0, len = points.size(); i < len; i++) {
                    // A save and restore per point keeps each rotation confined to one stamp.
                    canvas.save();
                    TrailPoint trailPoint = points.get(i);
                    Point point = trailPoint.point;
                    //按轨迹点的角度旋转
                    canvas.rotate(trailPoint.degree, point.x, point.y);
                    DrawableStamp stamp = stamps.get(i % stampCount);
                    Drawable drawable = stamp.drawable;
                    //设置边界
                    drawable.setBounds(point.x - stamp.width / 2, point.y - stamp.height / 2, point.x + stamp.width / 2, point.y + stamp.height / 2);
                    //绘制
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
            //重置画布
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY) {
        if (stampCount == 0) {
            return;
        }
        int lineLength = (int) Math.sqrt(Math.pow(stopX - startX, 2) + Math.pow(stopY - startY, 2));
        // Spacing comes from this class's spacingAt; a length of 0 yields only the start point.
        List<Point> points = this.linePoints((int) startX, (int) startY, lineLength);
        this.points.clear();
        for (Point point : points) {
            // Angle is 0 because draw turns the whole row by angle when straight-line mode is on.
            this.points.add(new TrailPoint(point, 0));
        }
        angle = computeAngle(startX, startY, stopX, stopY,true);
        // The band becomes the straight segment between the two end points.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
    }

    @Override
    public float spacingAt(int offset) {
        // For a non-negative offset this returns spacings cyclically; offset 5 with 2 stamps gives
        // spacings[1].
        if (offset % stampCount < stampCount) {
            return spacings.get(offset % stampCount);
        }
        return 0;
    }

    @Override
    public void release() {
        for (DrawableStamp drawableStamp : stamps) {
            // Recycles each scaled bitmap that is present and not already recycled; the drawables
            // stay in the list.
            if (drawableStamp.drawable != null && drawableStamp.drawable.getBitmap() != null && !drawableStamp.drawable.getBitmap().isRecycled()) {
                drawableStamp.drawable.getBitmap().recycle();
            }

        }
        if (mParams.getOriginBitmaps() != null && mParams.getOriginBitmaps().size() > 0) {
            for (Bitmap bitmap : mParams.getOriginBitmaps()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
