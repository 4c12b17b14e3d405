/*
 * Draws an HSV colour picker: a rounded saturation/value square, with a hue bar and a bitmap thumb
 * below it. onSizeChanged lays out both rectangles from the padded bounds, and onDraw reads them,
 * so layout must come before drawing. Touch and trackball input change the shared mHue, mSat and
 * mVal fields, tell the listener, and redraw. mHue is stored inverted (360 minus the real hue), so
 * every conversion to a colour applies 360 - mHue.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.Logger;

import com.valmevik.module_main.R;

public class ColorPickerView extends View {

    /**
     * Panel ids recorded by touch input, so trackball movement knows which value to adjust.
     */
    private static final int PANEL_SAT_VAL = 0;

    private static final int PANEL_HUE = 1;

    private RectF mSatValRect;
    private RectF mHueRect;
    private RectF mDrawRect;

    private Paint mSatValPaint;
    private Paint mSatValTrackerPaint;

    private Paint mHuePaint;

    private Paint mSatValShadowPaint;

    /**
     * Radius of the hue thumb; it also sizes the gap reserved below the square and widens the hue
     * touch area.
     */
    private float mBarRadius = dp2px(12);

    private float mHueHeight = dp2px(10);

    private Shader mValShader;
    private Shader mSatShader;

    private Shader mHueShader;

    /**
     * Inverted hue: the default 360 is real hue 0, and with saturation and value at 0 the starting
     * colour is black.
     */
    private float mHue = 360f;
    private float mSat = 0f;
    private float mVal = 0f;

    /**
     * Set on ACTION_DOWN; the panel that contains this point decides what a drag changes. Null
     * means no gesture is in progress.
     */
    private Point mStartTouchPoint = null;

    private int mLastTouchedPanel = PANEL_SAT_VAL;

    private Bitmap bitmap;
    private BlurMaskFilter maskFilter;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Software layer so the BlurMaskFilter on the shadow paint is applied when drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mSatValPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mSatValTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mSatValShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mSatValTrackerPaint.setColor(Color.parseColor("#FFFFFF"));
        mSatValShadowPaint.setColor(Color.parseColor("#33000000"));
        // OUTER blur only spreads the shadow outside the drawn shape's edges.
        maskFilter = new BlurMaskFilter(4f, BlurMaskFilter.Blur.OUTER);
        mSatValShadowPaint.setMaskFilter(maskFilter);

        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bar);
        // The factor is thumb diameter over bitmap width, so the thumb becomes exactly 2 *
        // mBarRadius wide; for example, a 72px diameter and a 144px-wide resource give 0.5.
        bitmap = scaleBitmap(tempBitmap, ((mBarRadius * 2) / tempBitmap.getWidth()));
    }

    /**
     * Multiplies both sides by the same factor, keeping the aspect ratio, with sizes truncated to
     * ints. Returns null for a null source or when allocation runs out of memory.
     */
    private Bitmap scaleBitmap(Bitmap origin, float dWidth) {

        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();

        int newW = (int) (width * dWidth);
        int newH = (int) (height * dWidth);

        Bitmap newBM = null;
        try {
            newBM = Bitmap.createScaledBitmap(origin, newW, newH, true);
        } catch (OutOfMemoryError err) {
            System.gc();
        }
        return newBM;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the thumb after onDetachedFromWindow has recycled it.
        if (bitmap == null) {
            Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bar);
            bitmap = scaleBitmap(tempBitmap, ((mBarRadius * 2) / tempBitmap.getWidth()));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled here and rebuilt in onAttachedToWindow if the view is attached
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private int[] buildHueColorArray() {
        // 361 fully saturated, full-brightness colours for hues 0 to 360. The first and last are
        // both red, so the bar ends match.
        int[] hue = new int[361];

        int count = 0;
        for (int i = 0; i <= 360; i++, count++) {
            hue[count] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }
        return hue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while padding leaves no area.
        if (mDrawRect.width() <= 0 || mDrawRect.height() <= 0) {
            return;
        }

        canvas.save();
        drawSatValPanel(canvas);
        drawHuePanel(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Padded content area from which both panel rectangles are derived.
        mDrawRect = new RectF();
        mDrawRect.left = getPaddingLeft();
        mDrawRect.right = w - getPaddingRight();
        mDrawRect.top = getPaddingTop();
        mDrawRect.bottom = h - getPaddingBottom();

        // The square must be laid out first, because the hue rectangle's top is computed from its
        // bottom.
        setUpSatValRect();

        setUpHueRect();
    }

    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean update = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTouchPoint = new Point((int) event.getX(), (int) event.getY());
                update = moveTrackersIfNeeded(event);
                break;

            case MotionEvent.ACTION_MOVE:
                update = moveTrackersIfNeeded(event);
                break;

            case MotionEvent.ACTION_UP:
                // Clearing the start point first makes moveTrackersIfNeeded return false, so a
                // release changes nothing and goes to super.
                mStartTouchPoint = null;
                update = moveTrackersIfNeeded(event);
                break;

            default:
                break;
        }

        if (update) {
            if (changedListener != null) {
                Logger.error("mVal = " + mVal);
                // Converts the hue back with 360 - mHue and keeps mAlpha, but the hex string only
                // carries RGB.
                changedListener.onColorChanged(mSat, mVal, toHexEncoding("#", Color.HSVToColor(mAlpha, new float[]{360f - mHue, mSat, mVal})));
            }
            invalidate();
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean update = false;

        // Trackball coordinates are relative movements, not positions in the view.
        float newX = event.getX();
        float newY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mLastTouchedPanel == PANEL_SAT_VAL) {

                    float sat, val;

                    // Each unit of movement shifts saturation or value by 1/50, so newX 5 adds 0.1
                    // to saturation. Moving down lowers value.
                    sat = mSat + newX / 50f;
                    val = mVal - newY / 50f;

                    if (sat < 0) {
                        sat = 0;
                    } else if (sat > 1) {
                        sat = 1;
                    }

                    if (val < 0) {
                        val = 0;
                    } else if (val > 1) {
                        val = 1;
                    }

                    mSat = sat;
                    mVal = val;

                    update = true;
                } else if (mLastTouchedPanel == PANEL_HUE) {
                    // One unit of vertical movement moves the inverted hue by 10, and it is
                    // clamped to 0..360.
                    float hue = mHue - newY * 10f;

                    if (hue < 0) {
                        hue = 0;
                    } else if (hue > 360f) {
                        hue = 360f;
                    }

                    mHue = hue;

                    update = true;
                }
                break;

            default:
                break;
        }

        if (update) {
            if (changedListener != null) {
                changedListener.onColorChanged(mSat, mVal, toHexEncoding("#", Color.HSVToColor(mAlpha, new float[]{360 - mHue, mSat, mVal})));
            }

            invalidate();
            return true;
        }

        return super.onTrackballEvent(event);
    }

    private void setUpSatValRect() {
        RectF dRect = mDrawRect;

        float left, top, bottom, right;

        left = dRect.left;
        top = dRect.top;
        // Leaves a 20dp gap plus the thumb diameter for the hue row; for example, at density 1 a
        // 300px-high area ends the square at 300 - 20 - 24 = 256.
        bottom = dRect.bottom - dp2px(20) - (mBarRadius * 2);
        right = dRect.right;

        mSatValRect = new RectF(left, top, right, bottom);

    }

    private void setUpHueRect() {
        RectF dRect = mDrawRect;

        float left, top, bottom, right;

        left = dRect.left + mBarRadius;
        // Centres the bar vertically in the thumb-high row. At density 1 that is 256 + 20 + (12 -
        // 5) = 283 to 293, centred in the row 276..300. The ends are inset by the radius, so a
        // thumb centred on either end stays inside.
        top = mSatValRect.bottom + dp2px(20) + (mBarRadius - (mHueHeight / 2));
        bottom = top + mHueHeight;
        right = dRect.right - mBarRadius;

        mHueRect = new RectF(left, top, right, bottom);
    }

    private void drawSatValPanel(Canvas canvas) {
        RectF rect = mSatValRect;

        if (mValShader == null) {
            // A vertical white-to-black value gradient, built once from the rectangle at first
            // draw.
            mValShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }

        // calculate 360 - hue to match the hue point on the view
        int rgb = Color.HSVToColor(new float[]{360f - mHue, 1f, 1f});
        // Rebuilt on every draw because it depends on the current hue.
        mSatShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top, Color.WHITE, rgb, Shader.TileMode.CLAMP);

        // MULTIPLY combines the two gradients: white at top-left, the pure hue at top-right, and
        // black along the bottom.
        ComposeShader mShader = new ComposeShader(mValShader, mSatShader, PorterDuff.Mode.MULTIPLY);

        mSatValPaint.setShader(mShader);

        // draw the sat_val panel
        canvas.drawRoundRect(rect, dp2px(12), dp2px(12), mSatValPaint);

        float x = satValToPoint(mSat, mVal).x;
        float y = satValToPoint(mSat, mVal).y;

        // The blurred shadow ring and dot are drawn first, then the white tracker is drawn over
        // them with the same geometry.
        mSatValShadowPaint.setStrokeWidth(dp2px(4));
        mSatValShadowPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, dp2px(10), mSatValShadowPaint);

        mSatValShadowPaint.setStrokeWidth(dp2px(2));
        mSatValShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(x, y, dp2px(2), mSatValShadowPaint);

        mSatValTrackerPaint.setStrokeWidth(dp2px(4));
        mSatValTrackerPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, dp2px(10), mSatValTrackerPaint);

        mSatValTrackerPaint.setStrokeWidth(dp2px(2));
        mSatValTrackerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(x, y, dp2px(2), mSatValTrackerPaint);
    }

    private void drawHuePanel(Canvas canvas) {
        RectF rect = mHueRect;

        if (mHueShader == null) {
            // The 361 colours are spread evenly because the positions array is null. The shader is
            // cached from the rectangle at first draw.
            mHueShader = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, buildHueColorArray(), null, Shader.TileMode.CLAMP);
            mHuePaint.setShader(mHueShader);
        }

        canvas.drawRoundRect(rect, mHueHeight / 2, mHueHeight / 2, mHuePaint);
        Point p = hueToPoint(mHue);
        float left, top;
        // Shifts the thumb left by its radius and up so it is centred on the hue point and on the
        // bar's height.
        left = p.x - mBarRadius;
        top = rect.top - (mBarRadius - mHueHeight / 2);
        canvas.drawBitmap(bitmap, left, top, null);
    }

    private Point hueToPoint(float hue) {
        final RectF rect = mHueRect;
        final float width = rect.width();

        Point p = new Point();

        // Inverted mapping: mHue 360 sits at the left end and 0 at the right. For example, with
        // width 300 and mHue 270, x = left + 75, which is real hue 90.
        p.x = (int) (width - (hue * width / 360f) + rect.left);
        p.y = (int) rect.top;

        return p;
    }

    /**
     * Clamps to the bar and maps the left end to 360 and the right end to 0. For example, an
     * offset of 75 on a 300px bar gives 360 - 90 = 270.
     */
    private float pointToHue(float pointX) {
        RectF rect = mHueRect;
        final float width = rect.width();

        if (pointX < rect.left) {
            pointX = 0;
        } else if (pointX > rect.right) {
            pointX = width;
        } else {
            pointX = pointX - rect.left;
        }

        return 360f - (pointX * 360f / width);
    }

    /**
     * Clamps the point into the square. Saturation is the fraction across from the left, and value
     * is 1 minus the fraction down. For example, offset (50, 25) in a 200x100 square gives sat
     * 0.25, val 0.75.
     */
    private float[] pointToSatVal(float pointX, float pointY) {
        RectF rect = mSatValRect;
        float[] result = new float[2];

        float width = rect.width();
        float height = rect.height();

        if (pointX < rect.left) {
            pointX = 0;
        } else if (pointX > rect.right) {
            pointX = width;
        } else {
            pointX = pointX - rect.left;
        }

        if (pointY < rect.top) {
            pointY = 0;
        } else if (pointY > rect.bottom) {
            pointY = height;
        } else {
            pointY = pointY - rect.top;
        }

        result[0] = 1.f / width * pointX;
        result[1] = 1.f - (1.f / height * pointY);

        return result;
    }

    /**
     * Inverse of pointToSatVal, with pixel coordinates truncated to ints.
     */
    private Point satValToPoint(float sat, float val) {
        RectF rect = mSatValRect;
        float height = rect.height();
        float width = rect.width();

        Point p = new Point();

        p.x = (int) (sat * width + rect.left);
        p.y = (int) ((1f - val) * height + rect.top);

        return p;
    }

    /**
     * The panel is chosen from the gesture's start point, not the current one, so a drag that
     * leaves a panel keeps changing the same value using clamped coordinates. The hue area is
     * tested first.
     */
    private boolean moveTrackersIfNeeded(MotionEvent event) {
        if (mStartTouchPoint == null) {
            return false;
        }

        boolean update = false;

        int startX = mStartTouchPoint.x;
        int startY = mStartTouchPoint.y;

        // the hue bar's touch area is widened by the tracker radius
        if (new RectF(mHueRect.left - mBarRadius,
                mHueRect.top - mBarRadius,
                mHueRect.right + mBarRadius,
                mHueRect.bottom + mBarRadius).contains(startX, startY)) {
            mHue = pointToHue(event.getX());
            mLastTouchedPanel = PANEL_HUE;
            update = true;
        } else if (mSatValRect.contains(startX, startY)) {
            mLastTouchedPanel = PANEL_SAT_VAL;
            float[] result = pointToSatVal(event.getX(), event.getY());
            mSat = result[0];
            mVal = result[1];
            update = true;
        }

        return update;
    }

    /**
     * Single listener; with null, changes only redraw.
     */
    private OnColorChangedListener changedListener;

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
    }

    /**
     * Receives saturation and value in 0..1 and the colour as "#rrggbb".
     */
    public interface OnColorChangedListener {

        void onColorChanged(float sat, float val, String hex);
    }

    /**
     * Alpha taken from setColor; it is used by getColor and by the reported colour, but it is not
     * written into the hex.
     */
    private int mAlpha = 255;

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Stores the hue inverted; pure green (hue 120) becomes mHue 240. The listener is notified
     * only when callback is true.
     */
    public void setColor(int color, boolean callback) {
        int alpha = Color.alpha(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mAlpha = alpha;
        mHue = 360 - hsv[0];
        mSat = hsv[1];
        mVal = hsv[2];

        if (callback && changedListener != null) {
            changedListener.onColorChanged(mSat, mVal, toHexEncoding("#", Color.HSVToColor(mAlpha, new float[]{360f - mHue, mSat, mVal})));
        }
        invalidate();
    }

    /**
     * Undoes the hue inversion and applies the stored alpha.
     */
    public int getColor() {
        return Color.HSVToColor(mAlpha, new float[]{360f - mHue, mSat, mVal});
    }

    /**
     * Lower-case hex from Integer.toHexString, padded to two digits per channel, with alpha
     * dropped; for example, red 10, green 127, blue 0 gives "#0a7f00".
     */
    private String toHexEncoding(String prefix, int rgb) {
        StringBuffer sb = new StringBuffer();

        String R, G, B;

        R = Integer.toHexString(Color.red(rgb));
        G = Integer.toHexString(Color.green(rgb));
        B = Integer.toHexString(Color.blue(rgb));

        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;

        return sb.append(prefix)
                .append(R)
                .append(G)
                .append(B)
                .toString();
    }

}
