package com.valmevik.module_main.widget.cut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view that shows its image fitted to the view (the inner matrix) and lets the user zoom
 * and pan it with two fingers (the outer matrix, applied after the inner one). Listeners hear each
 * change of the outer matrix.
 */
@SuppressLint("AppCompatCustomView")
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    public interface OuterMatrixChangedListener {
        void onOuterMatrixChanged(PinchImageView view);
    }

    private final Matrix outerMatrix = new Matrix();
    private final List<OuterMatrixChangedListener> listeners = new ArrayList<>();
    // Pinch state: the outer matrix, finger distance and midpoint when the second finger came down.
    private final Matrix pinchStartMatrix = new Matrix();
    private final PointF pinchStartMid = new PointF();
    private float pinchStartDistance;
    private boolean pinching;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called because the override ignores every call; MATRIX is what lets
        // setImageMatrix place the image.
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * The matrix that fits the drawable into the view, centred and whole (FIT_CENTER).
     */
    public Matrix getInnerMatrix(Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or for a drawable without an intrinsic size, the matrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Padding is left out: ImageView offsets the image by it when drawing.
            RectF dst = new RectF(0, 0, w, h);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    /**
     * The user's zoom and pan (the outer matrix), applied in view coordinates after the fit;
     * identity while the image is shown as fitted.
     */
    public Matrix getCurrentImageMatrix(Matrix matrix) {
        if (matrix == null) {
            // Without a matrix a new copy is returned; a given one is overwritten.
            return new Matrix(outerMatrix);
        }
        matrix.set(outerMatrix);
        return matrix;
    }

    /**
     * Where the image is drawn now, in view coordinates: its bounds through the fit and the
     * user's zoom and pan. Empty without a drawable.
     */
    public RectF getImageBound(RectF rect) {
        if (rect == null) {
            rect = new RectF();
        } else {
            rect.setEmpty();
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Matrix m = getInnerMatrix(null);
            // postConcat applies the outer matrix after the fit, in view coordinates.
            m.postConcat(outerMatrix);
            m.mapRect(rect);
        }
        return rect;
    }

    public void addOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The image is always placed by the inner and outer matrices.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw, so a new size or drawable is fitted without other bookkeeping.
        Matrix m = getInnerMatrix(null);
        m.postConcat(outerMatrix);
        setImageMatrix(m);
        super.onDraw(canvas);
    }

    /**
     * Two fingers zoom (1x to 4x of the fit) around their midpoint and pan with it; the image is
     * kept from leaving the view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still sees the event, but its result is ignored; returning true keeps the whole
        // gesture coming to this view.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    pinchStartMatrix.set(outerMatrix);
                    pinchStartDistance = distance(event);
                    midpoint(event, pinchStartMid);
                    // Two fingers at one point give distance 0, which would divide by zero at the
                    // next move.
                    pinching = pinchStartDistance > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    PointF mid = new PointF();
                    midpoint(event, mid);
                    float[] values = new float[9];
                    pinchStartMatrix.getValues(values);
                    // Only scale and translation are ever applied, so MSCALE_X is the whole zoom.
                    float startScale = values[Matrix.MSCALE_X];
                    float scale = distance(event) / pinchStartDistance;
                    // Keeps the total zoom in 1..4. Example: a start zoom of 2 limits scale to
                    // 0.5..2.
                    scale = Math.max(1f / startScale, Math.min(MAX_SCALE / startScale, scale));
                    Matrix m = new Matrix(pinchStartMatrix);
                    m.postScale(scale, scale, pinchStartMid.x, pinchStartMid.y);
                    // Scaling about the starting midpoint and then moving by how far the midpoint
                    // went lets one gesture zoom and pan.
                    m.postTranslate(mid.x - pinchStartMid.x, mid.y - pinchStartMid.y);
                    setOuterMatrix(m);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger going up, so 2 means one finger is left.
                if (event.getPointerCount() <= 2) {
                    pinching = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void setOuterMatrix(Matrix matrix) {
        outerMatrix.set(matrix);
        keepImageInView();
        invalidate();
        // A copy is walked so a listener may remove itself during the call.
        for (OuterMatrixChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOuterMatrixChanged(this);
        }
    }

    /** Moves the image back so that it covers the view where it can, or is centred where it cannot. */
    private void keepImageInView() {
        RectF bound = getImageBound(null);
        if (bound.isEmpty()) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float dx = 0;
        float dy = 0;
        // Example: view 1000, image 800 wide at left 50 gives dx 50, centring it at 100; image
        // 1500 wide at left 100 gives dx -100.
        if (bound.width() <= w) {
            dx = (w - bound.width()) / 2 - bound.left;
        } else if (bound.left > 0) {
            dx = -bound.left;
        } else if (bound.right < w) {
            dx = w - bound.right;
        }
        if (bound.height() <= h) {
            dy = (h - bound.height()) / 2 - bound.top;
        } else if (bound.top > 0) {
            dy = -bound.top;
        } else if (bound.bottom < h) {
            dy = h - bound.bottom;
        }
        outerMatrix.postTranslate(dx, dy);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static void midpoint(MotionEvent event, PointF out) {
        out.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}
