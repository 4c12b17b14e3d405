/*
 * Provides the shared state and helpers that the concrete brushes build on. The constructor clones
 * the Brush's parameters and fetches the vibrator service, and the BrushRenderer callbacks default
 * to doing nothing, so subclasses override only what they draw. Straight-line drawing goes through
 * computeAngle, which in lite mode passes the angle to snapDegree. snapDegree keeps lastDegree and
 * lastVibrateTime between calls, so a buzz fires only when the angle lands on a new snap target.
 * linePoints and bezierPoints place stamp positions with spacingAt, which subclasses override with
 * per-stamp widths.
 */
package app.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

import brushapi.Brush;
import brushapi.BrushRenderer;

public abstract class BaseBrush implements BrushRenderer {

    /**
     * Fallback hex color that subclasses write into the parameters when the configured color is
     * empty or lacks a leading '#'.
     */
    public String color = "#787878";
    public Brush mBrush;
    public BrushParam mParams;

    /**
     * lastTouchTime, lastVibrateTime and lastDegree carry snapDegree's state from one call to the
     * next.
     */
    public long lastTouchTime;
    public Vibrator vibrator;
    public long lastVibrateTime;
    public float lastDegree;

    public BaseBrush(Brush brush) {
        mBrush = brush;
        // Each brush works on its own clone, so filling in a default color changes only this
        // brush's copy; because this field is now set, a later setParam throws unless mParams is
        // cleared first.
        mParams = brush.getParam().clone();
        lastTouchTime = System.currentTimeMillis();
        vibrator = (Vibrator) brush.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean addPoint(float mLastX, float mLastY) {
        return false;
    }

    @Override
    public void touchDown(float lastX, float lastY, boolean singleTap) {

    }

    @Override
    public void attach(Brush brush) {
        // The constructor already stores a brush, so attach on a constructed instance throws
        // unless mBrush has been set back to null.
        if (mBrush != null) {
            throw new RuntimeException("mBrush is not null");
        }
        mBrush = brush;
    }

    @Override
    public void updatePath(Path path) {
    }

    @Override
    public void moveWithPath(Path path, float dx, float dy) {

    }

    @Override
    public Brush getBrush() {
        return mBrush;
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY) {

    }

    @Override
    public BrushParam getParam() {
        return mParams;
    }

    @Override
    public void release() {
    }

    @Override
    public void setParam(BrushParam param) {
        if (mParams != null) {
            throw new RuntimeException("mParams is not null");
        }
        mParams = param.clone();
    }

    public float computeAngle(float startX, float startY, float stopX, float stopY,boolean lite) {
        // atan2 of (dy, dx) gives a direction from -180 to 180 degrees with screen y pointing
        // down; for example (0,0) to (10,10) yields 45.
        float mDegrees = (float) Math.toDegrees(Math.atan2(stopY - startY, stopX - startX));
        return lite ? snapDegree(mDegrees) : mDegrees;
    }

    /**
     * Builds points along a horizontal row from the start; the gap after the n-th point is
     * spacingAt(n), because count is incremented before the step is taken. With spacings [20, 30]
     * and length 60, x offsets are 0, 30 and 50. A zero length yields just the start point.
     */
    public List<Point> linePoints(int startX, int startY, int lineLength) {
        List<Point> points = new ArrayList<>();
        if (lineLength == 0) {
            Point point = new Point(startX, startY);
            points.add(point);
        } else {
            int count = 0;
            for (int offset = startX; offset < startX + lineLength; offset += spacingAt(count)) {
                count++;
                Point point = new Point(offset, startY);
                points.add(point);
            }
        }
        return points;
    }

    // 方向角接近水平或垂直方向时自动吸附，并在吸附到新角度时振动提示
    public final float snapDegree(float degrees) {
        boolean snap = false;
        // Each band spans about one degree on either side of its target, so -90.6 becomes -90; the
        // band around 0 spans only -1 to 0, so 0.5 is returned unchanged.
        if ((degrees<=-179 && degrees>=-181)){
            degrees = -180;
            snap = true;
        }else if ((degrees<=-89 && degrees>=-91)){
            degrees = -90;
            snap = true;
        }else if ((degrees<=0 && degrees>=-1)){
            degrees = 0;
            snap = true;
        }else if ((degrees<=91 && degrees>=89)){
            degrees = 90;
            snap = true;
        }else if ((degrees<=181 && degrees>=179)){
            degrees = 180;
            snap = true;
        }
        // Buzzes only when the snapped value differs from the previous call's result and more than
        // 30 ms have passed since the last buzz; lastDegree is updated even without a snap, so
        // leaving a band and re-entering it buzzes again.
        if (lastDegree != degrees && snap) {
            lastTouchTime = System.currentTimeMillis();
            if ((lastTouchTime - lastVibrateTime) > 30) {
                lastVibrateTime = lastTouchTime;
                vibrator.vibrate(30);
            }
        }
        lastDegree = degrees;
        return degrees;
    }

    /**
     * Pairs a stamp position with the rotation in degrees used when that stamp is drawn.
     */
    public static class TrailPoint {
        public float degree;
        public Point point;

        public TrailPoint(Point point, float degrees) {
            this.point = point;
            this.degree = degrees;
        }
    }

    /**
     * Keeps the drawable together with its pixel size, so bounds can be centered on a point.
     */
    public static class DrawableStamp {
        public BitmapDrawable drawable;
        public int width;
        public int height;

        public DrawableStamp(BitmapDrawable drawable, int width, int height) {
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }
    }

    public float dpToPx(int dp) {
        float scale = mBrush.getContext().getResources().getDisplayMetrics().density;
        // Adds the usual 0.5 rounding offset but returns the float without truncating it; 4 dp at
        // density 2.0 gives 8.5.
        return dp * scale + 0.5f;
    }

    public float spacingAt(int offset) {
        // Base spacing is zero; the stamp brushes override this with the gap for a stamp index.
        return 0;
    }


    /**
     * Samples a quadratic Bezier at t = 0.1, 0.2 and so on; because the control point is the
     * midpoint, the samples fall on the straight segment. A sample is kept when its x advance
     * reaches spacingAt(offset) or its y advance reaches height, and offset grows per kept point
     * so the spacing follows the stamp cycle. From x 0 to 100 with spacing 25, it keeps about x
     * 30, 60 and 90.
     */
    public List<Point> bezierPoints(float x1, float y1, float x2, float y2, int offset, int height) {
        List<Point> points = new ArrayList<>();
        Point lastPoint = new Point((int) x1, (int) y1);
        float controlX = (x1 + x2) / 2, controlY = (y1 + y2) / 2;
        for (float i = 0.1f; i <= 1f; i += 0.1f) {
            Point point = new Point();
            point.x = (int) (Math.pow(1 - i, 2) * x1 + 2 * i * (1 - i) * controlX + Math.pow(i, 2) * x2);
            point.y = (int) (Math.pow(1 - i, 2) * y1 + 2 * i * (1 - i) * controlY + Math.pow(i, 2) * y2);
            if (point.x - lastPoint.x >= spacingAt(offset) || point.y - lastPoint.y >= height) {
                points.add(point);
                lastPoint = new Point(point);
                offset += 1;
            }
        }
        // When no sample passed the threshold, the end point is returned, so callers always get at
        // least one point.
        if (points.size() <= 0) {
            points.add(new Point((int) x2, (int) y2));
        }
        return points;
    }


    public Bitmap scaleBitmap(Bitmap bitmap, float scaleMat) {
        int originalBitmapWidth = bitmap.getWidth();
        int originalBitmapHeight = bitmap.getHeight();
        // New size is the original times the factor, truncated to int.
        int newWidth = (int) (originalBitmapWidth * scaleMat);
        int newHeight = (int) (originalBitmapHeight * scaleMat);
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        } catch (OutOfMemoryError err) {
            System.gc();
            scaledBitmap = null;
        }
        return scaledBitmap;
    }
}
