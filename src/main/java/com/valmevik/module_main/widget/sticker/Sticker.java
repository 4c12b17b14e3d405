/*
 * Abstract FrameLayout base for stickers positioned in their parent by a center point and a size.
 * setSize stores the size and centers the sticker in the parent's visible area if no center is set
 * yet. It then calls updateCorners, which rotates the four unrotated corners about the view center
 * by the view's rotation and fits an axis-aligned bounding rect around the center. Finally
 * createLayoutParams turns the center and size into margins. normalizeAngle and snapRotation help
 * with rotation, and the StickerItem methods here return fixed defaults for subclasses to
 * override.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.bean.edit.ConfigBean;

import sticker.EditEventListener;
import sticker.GeometryUtils;
import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerTransformListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Sticker extends FrameLayout implements StickerItem {

    /**
     * 容错扭转角度
     */
    public float angleTolerance = 2f;

    public Bitmap bitmap;
    public long viewBeanId;
    public ConfigBean.ContentBean.ViewsBean config;
    public ConfigBean.ContentBean.ViewsBean backupConfig;

    // 坐标系统中分别为：左上/右上/右下/左下
    public PointF[] baseCorners = new PointF[4];
    public PointF[] rotatedCorners = new PointF[4];

    public PointF touchPoint = new PointF();
    public PointF downPoint = new PointF();
    public PointF pivot = new PointF();
    public PointF movePoint = new PointF();
    public PointF upPoint = new PointF();
    public PointF lastPoint = new PointF();

    // 中心点坐标
    public float centerX;
    public float centerY;

    public float startRotation;
    public float startFingerAngle;

    // 斜角角度
    public float diagonalAngle;

    public int width;
    public int height;

    public boolean selected;
    public boolean editable;
    public boolean isBottomLayer, isTopLayer;
    public StickerTransformListener borderListener;
    public EditEventListener eventListener;

    /**
     * Axis-aligned box around the rotated sticker, in parent coordinates.
     */
    public RectF boundingRect = new RectF();

    public int iconSize;

    public Sticker(@NonNull Context context) {
        this(context, null);
    }

    public Sticker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Sticker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseCorners[0] = new PointF();
        baseCorners[1] = new PointF();
        baseCorners[2] = new PointF();
        baseCorners[3] = new PointF();

        rotatedCorners[0] = new PointF();
        rotatedCorners[1] = new PointF();
        rotatedCorners[2] = new PointF();
        rotatedCorners[3] = new PointF();

        this.iconSize = dpToPx(12);

        setClipChildren(false);
        setClipToPadding(false);

        // The tag holds a Boolean, false until a down event reaches onTouchEvent.
        setTag(false);

        // Runs inside the base constructor, before subclass field initializers; any subclass field
        // with an initializer is overwritten after init returns.
        init();
    }

    public abstract void init();

    /**
     * 调整大小类贴纸
     */
    public void setSize(float width, float height) {
        // Rounded to whole pixels; corners and layout params use these ints.
        this.width = Math.round(width);
        this.height = Math.round(height);
        // A sticker deliberately placed at (0, 0) is also recentered here. Without a parent the
        // center stays at (0, 0).
        if (centerX == 0 && centerY == 0) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                Rect visibleRect = new Rect();
                parent.getLocalVisibleRect(visibleRect);
                this.centerX = (visibleRect.left + visibleRect.right) / 2.0f;
                this.centerY = (visibleRect.top + visibleRect.bottom) / 2.0f;
            }
        }

        // Uses the float arguments: 300 × 400 gives a diagonal of 500, asin(0.8) ≈ 53.13°, so
        // diagonalAngle ≈ 143.13.
        float angle_ = (float) Math.toDegrees(Math.asin(height / Math.sqrt(width * width + height * height)));
        this.diagonalAngle = angle_ + 90;

        updateCorners();

        // Applying the params makes the parent lay the sticker out again at the new size and
        // margins.
        setLayoutParams(createLayoutParams(width, height));
    }

    /**
     * 按当前旋转角度更新四个角坐标及外接矩形
     */
    public void updateCorners() {
        pivot.set(width / 2.0f, height / 2.0f);

        initBaseCorners(baseCorners);

        // The view's own rotation property, in degrees.
        float rotationFromWindow = getRotation();

        rotatedCorners[0].set(GeometryUtils.rotatePointAround(
                pivot.x,
                pivot.y,
                baseCorners[0].x,
                baseCorners[0].y,
                rotationFromWindow
        ));

        rotatedCorners[1].set(GeometryUtils.rotatePointAround(
                pivot.x,
                pivot.y,
                baseCorners[1].x,
                baseCorners[1].y,
                rotationFromWindow
        ));

        rotatedCorners[2].set(GeometryUtils.rotatePointAround(
                pivot.x,
                pivot.y,
                baseCorners[2].x,
                baseCorners[2].y,
                rotationFromWindow
        ));

        rotatedCorners[3].set(GeometryUtils.rotatePointAround(
                pivot.x,
                pivot.y,
                baseCorners[3].x,
                baseCorners[3].y,
                rotationFromWindow
        ));

        // A 100 × 50 sticker rotated 90° spans 50 wide and 100 high, so the box becomes 50 × 100
        // around the center.
        float rectWidth = getRectWidth(); // 矩形最大宽度
        float rectHeight = getRectHeight(); // 矩形最大高度
        boundingRect.set(
                centerX - (rectWidth / 2),
                centerY - (rectHeight / 2),
                centerX + (rectWidth / 2),
                centerY + (rectHeight / 2));
    }

    /**
     * 四个坐标值之间差最大的x值
     */
    public float getRectWidth() {
        // Spread between the smallest and largest rotated x of the four corners.
        List<Float> xs = new ArrayList<>();
        for (PointF point : rotatedCorners) {
            xs.add(point.x);
        }
        float min = Collections.min(xs);
        float max = Collections.max(xs);
        return (max - min);
    }

    /**
     * 四个坐标值之间差最大的y值
     */
    public float getRectHeight() {
        List<Float> ys = new ArrayList<>();
        for (PointF point : rotatedCorners) {
            ys.add(point.y);
        }
        float min = Collections.min(ys);
        float max = Collections.max(ys);
        return (max - min);
    }

    /**
     * output must hold four non-null points, ordered top-left, top-right, bottom-right,
     * bottom-left.
     */
    public final void initBaseCorners(@NonNull PointF[] output) {
        output[0].set(0, 0);
        output[1].set(width, 0);
        output[2].set(width, height);
        output[3].set(0, height);
    }

    public LayoutParams createLayoutParams(float newWidth, float newHeight) {
        // Existing params must be FrameLayout.LayoutParams or this cast throws.
        LayoutParams currParams = (LayoutParams) getLayoutParams();
        if (currParams == null) {
            currParams = new LayoutParams(Math.round(newWidth), Math.round(newHeight));
        } else {
            currParams.width = Math.round(newWidth);
            currParams.height = Math.round(newHeight);
        }
        // Margins place the top-left corner so the box is centered: centerX 200 and width 100 give
        // leftMargin 150.
        currParams.topMargin = Math.round(centerY - newHeight / 2.0f);
        currParams.leftMargin = Math.round(centerX - newWidth / 2.0f);
        return currParams;
    }

    @Override
    public Bitmap getBitmap() {
        // Defaults from here on return null, 0 or false, or do nothing; subclasses override what
        // they support.
        return null;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public long getViewBeanId() {
        return 0;
    }

    @Override
    public RectF getChildRectF() {
        return null;
    }

    @Override
    public float capMaxWidth(float pixelX) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Caps the width at 1.5 screen widths, e.g. 1620 px on a 1080 px screen.
        return Math.min(pixelX, metrics.widthPixels * 1.5f);
    }

    @Override
    public float clampMinWidth(float newWidth) {
        return 0;
    }

    @Override
    public float clampMinHeight(float pixelX) {
        return 0;
    }

    @Override
    public void onPointerDown(MotionEvent event) {

    }

    @Override
    public void onGestureEnd(MotionEvent event, boolean hasMoved) {
    }

    @Override
    public void onPointerUp(MotionEvent event) {

    }

    @Override
    public void onPinchRotate(MotionEvent event) {

    }

    @Override
    public void onDrag(MotionEvent event) {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down normally keeps the rest of that gesture away from this view.
        // The tag therefore stays true after a down until another event reaches here.
        setTag(false);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setTag(true);
            return false;
        }
        return false;
    }

    @Override
    public boolean isFlipped() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void onScaleHandleDrag(MotionEvent event, StickerInfo actionIcon) {

    }

    @Override
    public void onGestureStart(MotionEvent event, StickerInfo actionIcon) {

    }

    @Override
    public void onSideHandleDrag(MotionEvent event, StickerInfo actionIcon) {

    }

    public int dpToPx(int dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Brings the angle into [-180, 180]: 450 → 90 → 90, 270 → -90, -540 → -180. Java's remainder
     * takes the sign of the dividend.
     */
    public float normalizeAngle(float rotation) {
        if (rotation > 360) {
            rotation = rotation % 360;
        } else if (rotation < -360) {
            rotation = rotation % (-360);
        }
        if (rotation > 180) {
            rotation = rotation - 360;
        } else if (rotation < -180) {
            rotation = rotation + 360;
        }
        return rotation;
    }

    public float snapRotation(float rotation) {
        // Expects an angle already in [-180, 180]. Within the tolerance of a multiple of 90,
        // bounds included, it snaps: 88.5 → 90 and -1.2 → 0, while 3 stays 3 with the default 2°.
        if (rotation <= (-180 + angleTolerance) && rotation >= (-180 - angleTolerance)) {
            rotation = -180;
        } else if (rotation <= (-90 + angleTolerance) && rotation >= (-90 - angleTolerance)) {
            rotation = -90;
        } else if (rotation <= angleTolerance && rotation >= -angleTolerance) {
            rotation = 0;
        } else if (rotation <= (90 + angleTolerance) && rotation >= (90 - angleTolerance)) {
            rotation = 90;
        } else if (rotation <= (180 + angleTolerance) && rotation >= (180 - angleTolerance)) {
            rotation = 180;
        }
        return rotation;
    }

    /**
     * 中心点是否在区域内
     */
    public boolean isCenterInside(RectF backgroundRegion) {
        // Edges count as inside.
        return centerX >= backgroundRegion.left
            && centerX <= backgroundRegion.right
            && centerY >= backgroundRegion.top
            && centerY <= backgroundRegion.bottom;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    public void setOnBorderListener(StickerTransformListener listener) {
        this.borderListener = listener;
    }

    public void setOnStickerEventListener(EditEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public ConfigBean.ContentBean.ViewsBean getConfig() {
        return null;
    }
}
