/*
 * Shows a drawable through an image matrix that the user pans, pinch-scales and twist-rotates
 * inside a crop box, then pulls the image back until it covers that box. Layout measures the
 * padding-free content area and, once per image, builds the crop box from the target aspect ratio,
 * derives the scale limits and fits the image to cover the box. Every later change is applied to
 * transformMatrix and passed through setImageMatrix, which refreshes the mapped corner and centre
 * points that the bounds checks read. Touch events feed three detectors, and lifting the finger
 * starts a wrap animation. Posted runnables drive the scale and wrap animations frame by frame
 * until time runs out or the image covers the box.
 */
package com.valmevik.module_main.widget.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import com.valmevik.crop.util.Easing;
import com.valmevik.crop.util.RectUtils;
import com.valmevik.crop.util.RotationGestureDetector;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * @describe 这个视图扩展了{@link ImageView}，
 * 提供剪裁图像(旋转和缩放)的相关功能。
 */
@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {

    // 如需动画拖动回超出的区域的持续时间。
    private static final int WRAP_DURATION_MS = 300;
    // 双击缩放动画的持续时间。
    private static final int DOUBLE_TAP_ZOOM_DURATION = 200;
    // 矩阵数值数目。
    private static final int MATRIX_VALUES_COUNT = 9;
    // 多指触摸时前两指的中点。
    private float focusX;
    private float focusY;
    // 缩放的最大值和最小值。
    private float maxScale;
    private float minScale;
    // 初始四角的位置。
    private float[] initialImageCorners;
    // 初始中点位置。
    private float[] initialImageCenter;
    /**
     * View size minus padding, set in onLayout; the crop box built in onImageLaidOut is fitted
     * inside this area.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Scratch buffer reused by every getMatrixValue call to avoid allocating; each read overwrites
     * it.
     */
    private final float[] matrixValues = new float[MATRIX_VALUES_COUNT];
    // 最终计算的矩阵，用于转换图像的矩阵。
    private Matrix transformMatrix = new Matrix();
    /**
     * True once onImageLaidOut has built the drawable's initial points. setImageBitmap clears it
     * so the next layout re-fits the new image; setImageMatrix and the wrap logic check it before
     * reading points.
     */
    private boolean isInitialized = false;
    // 裁剪框
    private final RectF cropRect = new RectF();
    // 裁剪框的目标宽高比
    private float targetAspectRatio = 0;
    // 缩放的最大值（在计算出来的最小值的基础上）
    private float maxScaleMultiplier = 10;
    /**
     * Last posted animations, kept only so cancelAllAnimations can remove them from the queue.
     */
    private Runnable scaleAnimationRunnable = null;
    private Runnable wrapAnimationRunnable = null;
    // 双击界面一次时缩放的指数。
    private int doubleTapScaleSteps = 5;
    /**
     * Scratch matrix shared by the bounds and wrap calculations; each user resets it before use.
     */
    private final Matrix tempMatrix = new Matrix();
    // 当前状态下图片中点的位置。
    private final float[] currentImageCenter = new float[2];
    // 当前状态下图片四个角的位置
    private final float[] currentImageCorners = new float[8];
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotationDetector;
    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    /**
     * Duration of the wrap animation, changed through setImageToWrapCropBoundsAnimDuration.
     */
    private long wrapDurationMs = WRAP_DURATION_MS;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The setScaleType override accepts only MATRIX; the image is placed solely by
        // transformMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);

        gestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotationDetector = new RotationGestureDetector(new RotateListener());
    }

    /**
     * 以动画方式缩放到目标比例。
     *
     * @param px 应缩放的X轴位置
     * @param py 应缩放的Y轴位置
     */
    public void animateScale(float targetScale, float px, float py, long durationMs) {
        // Only the upper end is clamped. The runnable animates the difference from the current
        // scale, so current 1, target 3 and max 2.5 give deltaScale 1.5. Each frame goes through
        // zoomInTo, which skips steps past the limits.
        float finalTargetScale = targetScale;
        if (targetScale > getMaxScale()) {
            finalTargetScale = getMaxScale();
        }
        float currentScale = getCurrentScale();
        scaleAnimationRunnable = new ScaleAnimationRunnable(this, durationMs, currentScale, finalTargetScale - currentScale, px, py);
        post(scaleAnimationRunnable);
    }

    public void zoomIn(float scale) {
        zoomInTo(scale, cropRect.centerX(), cropRect.centerY());
    }

    public void zoomInTo(float scale, float px, float py) {
        // Turns an absolute target scale into a factor relative to the current one: at scale 2 a
        // target of 3 gives factor 1.5. scaleAt then checks the result against both limits.
        if (scale <= getMaxScale()) scaleAt(scale / getCurrentScale(), px, py);
    }

    public void zoomOut(float scale) {
        zoomOutTo(scale, cropRect.centerX(), cropRect.centerY());
    }

    public void zoomOutTo(float scale, float px, float py) {
        if (scale >= getMinScale()) {
            scaleAt(scale / getCurrentScale(), px, py);
        }
    }

    /**
     * Works in the image's unrotated frame. Rotating image and crop corners by minus the current
     * angle makes the image an axis-aligned box, so edge gaps become plain subtractions. Only
     * sides where the image edge sits inside the crop box are kept (positive left/top, negative
     * right/bottom). Example: image left at 10 and crop left at 0 keeps deltaLeft 10, and the wrap
     * then shifts the image 10 to the left.
     */
    private float[] getOverflowDeltas() {
        tempMatrix.reset();
        tempMatrix.setRotate(-getCurrentAngle());

        // Copied so the cached current corners are not rotated in place.
        float[] rotatedCurrentImageCorners = Arrays.copyOf(currentImageCorners, currentImageCorners.length);
        float[] rotatedCropBoundsCorners = RectUtils.getCornerPoints(cropRect);

        tempMatrix.mapPoints(rotatedCurrentImageCorners);
        tempMatrix.mapPoints(rotatedCropBoundsCorners);

        RectF rectImage = RectUtils.getBoundingRect(rotatedCurrentImageCorners);
        RectF rectCrop = RectUtils.getBoundingRect(rotatedCropBoundsCorners);

        float deltaLeft = rectImage.left - rectCrop.left;
        float deltaTop = rectImage.top - rectCrop.top;
        float deltaRight = rectImage.right - rectCrop.right;
        float deltaBottom = rectImage.bottom - rectCrop.bottom;

        float[] deltas = new float[]{
                deltaLeft > 0 ? deltaLeft : 0,
                deltaTop > 0 ? deltaTop : 0,
                deltaRight < 0 ? deltaRight : 0,
                deltaBottom < 0 ? deltaBottom : 0};

        // The four values are mapped as two points, (left, top) and (right, bottom), so rotating
        // by the angle turns them back into view-space offsets.
        tempMatrix.reset();
        tempMatrix.setRotate(getCurrentAngle());
        tempMatrix.mapPoints(deltas);

        return deltas;
    }

    private void updateScaleLimits() {
        Drawable drawable = getDrawable();
        // Limits depend on the drawable size, so nothing is recomputed before an image is set.
        if (drawable == null) return;

        calculateScaleLimits(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public float getCurrentAngle() {
        return getMatrixAngle(transformMatrix);
    }

    public float getCurrentScale() {
        return getMatrixScale(transformMatrix);
    }

    /**
     * 当前双击需要的缩放值。
     */
    public float getDoubleTapTargetScale() {
        // Multiplies the current scale by the doubleTapScaleSteps-th root of max/min, so that many
        // taps span the whole range. With the default multiplier 10 and 5 steps, each tap
        // multiplies the scale by 10^(1/5) ≈ 1.585.
        return getCurrentScale() * (float) Math.pow(getMaxScale() / getMinScale(), 1.0f / doubleTapScaleSteps);
    }

    /**
     * @return - 支持缩放图片的最大值
     */
    public float getMaxScale() {
        return maxScale;
    }

    /**
     * @return - 支持缩放图片的最小值
     */
    public float getMinScale() {
        return minScale;
    }

    @Nullable
    public Bitmap getViewBitmap() {
        // setImageBitmap always wraps the bitmap in a BitmapDrawable, so images set that way are
        // returned here; other drawable types give null.
        if (getDrawable() == null || !(getDrawable() instanceof BitmapDrawable)) {
            return null;
        } else {
            return ((BitmapDrawable) getDrawable()).getBitmap();
        }
    }

    // 将动画等运行中的移除清空动画。
    public void cancelAllAnimations() {
        // The animations continue only by re-posting themselves, so removing the pending runnables
        // stops them.
        removeCallbacks(scaleAnimationRunnable);
        removeCallbacks(wrapAnimationRunnable);
    }

    private float getMatrixAngle(@NonNull Matrix matrix) {
        // Reads rotation from the matrix entries in degrees. After postRotate(30), MSKEW_X holds
        // -sin30·s and MSCALE_X holds cos30·s; atan2 gives -30, and the negation returns 30.
        return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
    }

    private float getMatrixScale(@NonNull Matrix matrix) {
        // Length of the rotated x axis. At scale 2 and 30 degrees, MSCALE_X ≈ 1.732 and MSKEW_Y =
        // 1, so sqrt(3 + 1) = 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    private float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = 9) int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public boolean isImageInCropBounds() {
        return isCornersInCropBounds(currentImageCorners);
    }

    /**
     * Needs contentWidth and contentHeight from onLayout. Rebuilds the crop box, the limits and
     * the fit for the current drawable, replacing any earlier pan, zoom or rotation.
     */
    protected void onImageLaidOut() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();

        // Corners and centre in the drawable's own pixel space; updateCurrentImagePoints maps them
        // through transformMatrix.
        initialImageCorners = RectUtils.getCornerPoints(new RectF(0, 0, drawableWidth, drawableHeight));
        initialImageCenter = RectUtils.getCenterPoints(new RectF(0, 0, drawableWidth, drawableHeight));
        // Set before fitImageToCropRect so that its setImageMatrix call already maps the new
        // points.
        isInitialized = true;

        // 如果宽高比没指定，开始的宽高比是根据图片大小计算的。
        if (targetAspectRatio == 0) {
            targetAspectRatio = drawableWidth / drawableHeight;
        }

        // Fits the largest box of the target ratio into the content area and centres it. With
        // content 1000x800 and ratio 1, the height 1000 exceeds 800, so the width becomes 800 and
        // halfDiff 100, giving box (100,0,900,800). With content 800x1000 the height is 800 and
        // the box is (0,100,800,900).
        int height = (int) (contentWidth / targetAspectRatio);
        if (height > contentHeight) {
            int width = (int) (contentHeight * targetAspectRatio);
            int halfDiff = (contentWidth - width) / 2;
            cropRect.set(halfDiff, 0, width + halfDiff, contentHeight);
        } else {
            int halfDiff = (contentHeight - height) / 2;
            cropRect.set(0, halfDiff, contentWidth, height + halfDiff);
        }
        // 计算缩放范围，并使图片适配裁剪框。
        calculateScaleLimits(drawableWidth, drawableHeight);
        fitImageToCropRect(drawableWidth, drawableHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs when the bounds change, and on every layout until the current image has been laid
        // out.
        if (changed || !isInitialized) {
            // Content size excludes padding: a width of 1080 with 20 padding on each side gives
            // contentWidth 1040.
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getWidth() - getPaddingRight();
            int paddingBottom = getHeight() - getPaddingBottom();
            contentWidth = paddingRight - paddingLeft;
            contentHeight = paddingBottom - paddingTop;

            onImageLaidOut();
        }
    }

    /**
     * {@link CropImageView}的手势控制。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // A new touch stops running animations so they do not fight the finger.
            cancelAllAnimations();
        }
        if (event.getPointerCount() > 1) {
            // The midpoint of the first two pointers is the pivot for pinch scaling and rotation;
            // single-pointer events keep the last midpoint.
            focusX = (event.getX(0) + event.getX(1)) / 2;
            focusY = (event.getY(0) + event.getY(1)) / 2;
        }
        gestureDetector.onTouchEvent(event);
        if (isScaleEnabled()) {
            scaleDetector.onTouchEvent(event);
        }
        if (isRotateEnabled()) {
            rotationDetector.onTouchEvent(event);
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Releasing the last finger starts the animation that pulls the image back over the
            // crop box.
            animateWrapCropBounds();
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 判断给定的图片四角（按当前角度反向旋转后）是否完全包住裁剪框。
     *
     * @return - 包住裁剪框时为true。
     */
    public boolean isCornersInCropBounds(float[] imageCorners) {
        // Uses the same unrotated-frame approach as getOverflowDeltas. After turning both shapes
        // by minus the angle the image is axis-aligned, so it covers the rotated crop box exactly
        // when it contains that box's bounding rectangle.
        tempMatrix.reset();
        tempMatrix.setRotate(-getCurrentAngle());

        float[] rotatedImageCorners = Arrays.copyOf(imageCorners, imageCorners.length);
        tempMatrix.mapPoints(rotatedImageCorners);

        float[] rotatedCropBoundsCorners = RectUtils.getCornerPoints(cropRect);

        tempMatrix.mapPoints(rotatedCropBoundsCorners);

        RectF rectImage = RectUtils.getBoundingRect(rotatedImageCorners);
        RectF rectCrop = RectUtils.getBoundingRect(rotatedCropBoundsCorners);
        return rectImage.contains(rectCrop);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /**
     * 设置裁剪框，并更新缩放范围。
     */
    public void setCropRect(RectF cropRect) {
        // The ratio is taken from the incoming box before padding is removed; onImageLaidOut
        // reuses it for a later image.
        targetAspectRatio = cropRect.width() / cropRect.height();
        this.cropRect.set(cropRect.left - getPaddingLeft(), cropRect.top - getPaddingTop(),
                cropRect.right - getPaddingRight(), cropRect.bottom - getPaddingBottom());
        // Limits depend on the box size, so they are recomputed before the wrap animation moves
        // the image to cover the new box.
        updateScaleLimits();
        animateWrapCropBounds();
    }

    /**
     * @param scaleSteps - 双击操作的缩放指数。
     */
    public void setDoubleTapScaleSteps(int scaleSteps) {
        this.doubleTapScaleSteps = scaleSteps;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Going through setImageDrawable means getDrawable and getViewBitmap see a BitmapDrawable.
        // A new image is laid out again, so its corners, limits and fit replace the old image's.
        isInitialized = false;
        setImageDrawable(new BitmapDrawable(getResources(), bm));
        // Forces onLayout to run again; with isInitialized false, it rebuilds the box, limits and
        // fit even when the view bounds are unchanged.
        requestLayout();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Keeps transformMatrix equal to what the ImageView draws. Pans, scales, rotations and
        // fits all pass through here, so the cached corners stay in step with the drawn image.
        transformMatrix.set(matrix);
        // Until the image is laid out, there are no initial points to map.
        if (isInitialized) {
            updateCurrentImagePoints();
        }
    }

    /**
     * Chooses between a plain move and a move plus zoom. It first tests whether moving the image
     * centre onto the crop centre would cover the box. If so, it uses the smaller move from
     * getOverflowDeltas. Otherwise it keeps the centring move and adds a scale increase.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        if (isInitialized && !isImageInCropBounds()) {
            float currentX = currentImageCenter[0];
            float currentY = currentImageCenter[1];
            float currentScale = getCurrentScale();
            float deltaX = cropRect.centerX() - currentX;
            float deltaY = cropRect.centerY() - currentY;
            float deltaScale = 0;

            tempMatrix.reset();
            tempMatrix.setTranslate(deltaX, deltaY);

            float[] tempCurrentImageCorners = Arrays.copyOf(currentImageCorners, currentImageCorners.length);
            tempMatrix.mapPoints(tempCurrentImageCorners);

            boolean willImageBeInBounds = isCornersInCropBounds(tempCurrentImageCorners);

            if (willImageBeInBounds) {
                float[] imageIndents = getOverflowDeltas();
                // The overflows are signed, so negating their sum shifts the image just far
                // enough. A left gap of 10 with no right gap gives deltaX -10.
                deltaX = -(imageIndents[0] + imageIndents[2]);
                deltaY = -(imageIndents[1] + imageIndents[3]);
            } else {
                // The crop box is turned by the current angle and its bounding box is compared
                // with the image's side lengths. The larger ratio is the factor the image still
                // needs to cover it.
                RectF tempCurrentImageRect = new RectF(cropRect);

                tempMatrix.reset();
                tempMatrix.setRotate(getCurrentAngle());
                tempMatrix.mapRect(tempCurrentImageRect);

                float[] currentImageSides = RectUtils.getSideLengths(currentImageCorners);

                deltaScale = Math.max(tempCurrentImageRect.width() / currentImageSides[0],
                        tempCurrentImageRect.height() / currentImageSides[1]);
                // Converts that factor into an absolute scale difference. With a ratio of 2 at
                // scale 0.5, deltaScale = 2·0.5 − 0.5 = 0.5, so the target scale is 1.
                deltaScale = deltaScale * currentScale - currentScale;
            }

            // The animated path hands the start centre and deltas to a runnable. The direct path
            // applies them at once and zooms only when the move alone cannot cover the box.
            if (animate) {
                wrapAnimationRunnable = new WrapCropBoundsRunnable(
                        this, wrapDurationMs,
                        currentX, currentY, deltaX, deltaY, currentScale, deltaScale, willImageBeInBounds);
                post(wrapAnimationRunnable);
            } else {
                translateBy(deltaX, deltaY);
                if (!willImageBeInBounds) {
                    zoomInTo(currentScale + deltaScale, cropRect.centerX(), cropRect.centerY());
                }
            }
        }

    }

    public float getMaxScaleMultiplier() {
        return maxScaleMultiplier;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /**
     * The crop box in the image matrix's coordinates (the content area, without padding).
     */
    public RectF getCropRect() {
        // Returns the live field, so changes made by a caller alter the box used here.
        return cropRect;
    }

    public long getImageToWrapCropBoundsAnimDuration() {
        return wrapDurationMs;
    }

    /**
     * @param durationMs duration of the animation that moves the image back over the crop box
     */
    public void setImageToWrapCropBoundsAnimDuration(long durationMs) {
        this.wrapDurationMs = durationMs;
    }

    /**
     * @param maxScaleMultiplier 调整最大值，最大值是最小值的倍数。
     */
    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        // Takes effect the next time the limits are computed, on a new image layout or through
        // setCropRect.
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    /**
     * @param enabled - 如果这个视图能被旋转  - `true`, 否则 - `false`。
     */
    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    /**
     * @param enabled - 如果这个视图能被缩放  - `true`, 否则 - `false`。
     */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type is logged and refused, leaving the current type in place, because
        // placement relies on the image matrix.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            Logger.error("Only ScaleType.MATRIX");
        }
    }

    /**
     * 此目标值用于计算初始比例 >= 0。
     * 如果值是0，使用图片的比例。
     *
     * @param targetAspectRatio - ratio in format floatWidth/floatHeight
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        // Without a drawable, zero is stored as is, and onImageLaidOut later replaces it with the
        // image's ratio. With a drawable, zero is resolved to the image ratio right away. In both
        // cases the box itself is rebuilt only when onImageLaidOut next runs.
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            this.targetAspectRatio = targetAspectRatio;
            return;
        }

        if (targetAspectRatio == 0) {
            this.targetAspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        } else {
            this.targetAspectRatio = targetAspectRatio;
        }
    }

    /**
     * @param deltaAngle - 应旋转（单位度）的角度
     */
    public void rotateByAngle(float deltaAngle) {
        rotateByAngleAt(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    public void rotateByAngleAt(float deltaAngle, float px, float py) {
        // The rotation is post-applied about a pivot in view coordinates, so it composes with
        // earlier transforms. A zero angle skips the matrix update.
        if (deltaAngle != 0) {
            transformMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(transformMatrix);
        }
    }

    /**
     * 此方法从右侧、左侧、上侧和下侧移动图片，为给定的偏移量。
     * 正deltaX值意味着图像将向右移动;deltaY如果图像应该向下移动。
     *
     * @param deltaX - 水平方向移动的值
     * @param deltaY - 垂直方向移动的值
     */
    public void translateBy(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            // Post-translating moves the image in view coordinates, whatever its current scale or
            // rotation.
            transformMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(transformMatrix);
        }
    }

    /**
     * 更新动画中的超出界面的裁剪边界动画在0.3秒。
     */
    public void animateWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    private static float easeInOutCubic(float time, float start, float difference, float duration) {
        // The first half accelerates and the second decelerates. At time = duration/2 the result
        // is start + difference/2; at time = duration, normalTime becomes 0 in the second branch,
        // giving start + difference.
        float normalTime = time / (duration / 2);
        if (normalTime < 1.0f) {
            return difference / 2 * normalTime * normalTime * normalTime + start;
        } else {
            normalTime = normalTime - 2;
            return difference / 2 * (normalTime * normalTime * normalTime + 2) + start;
        }
    }

    private static float easeOutCubic(float time, float start, float difference, float duration) {
        float normalTime = (time / duration) - 1.0f;
        return (difference * (normalTime * normalTime * normalTime + 1.0f)) + start;
    }

    /**
     * @param scaleFactor - 应该缩放的比例值
     * @param px - 应缩放的X轴位置
     * @param py - 应缩放的Y轴位置
     */
    public void scaleAt(float scaleFactor, float px, float py) {
        // Accepts only factors that stay within [minScale, maxScale]. A factor of exactly 1, or
        // one that would cross a limit, is dropped whole rather than clamped: at scale 2 with max
        // 2.5, factor 1.5 would give 3 and is ignored.
        if (!((scaleFactor > 1 && getCurrentScale() * scaleFactor <= getMaxScale()) ||
                (scaleFactor < 1 && getCurrentScale() * scaleFactor >= getMinScale()))) {
            return;
        }

        if (scaleFactor != 0) {
            transformMatrix.postScale(scaleFactor, scaleFactor, px, py);
            setImageMatrix(transformMatrix);
        }
    }

    private void calculateScaleLimits(float drawableWidth, float drawableHeight) {
        float newMinScale;
        float newMaxScale;
        // The minimum is the smallest ratio of either crop side to either drawable side, so the
        // drawable's longer side can shrink to the box's shorter side. For an 800x800 box and a
        // 4000x2000 drawable the ratios are 0.2, 0.4, 0.4 and 0.2, so the min is 0.2 and, with the
        // default multiplier, the max is 2.
        newMinScale =
                Math.min(
                        // 获取显示给定大小和宽度的比例。
                        Math.min(
                                cropRect.width() / drawableWidth,
                                cropRect.width() / drawableHeight
                        ),
                        // 获取显示给定高度和宽度的比例。
                        Math.min(
                                cropRect.height() / drawableHeight,
                                cropRect.height() / drawableWidth
                        )
                );
        // 最大值是最小值的倍数。
        newMaxScale = newMinScale * maxScaleMultiplier;
        minScale = newMinScale;
        maxScale = newMaxScale;
    }

    /**
     * 计算图片的缩放和偏移，使之铺满裁剪框并居中。
     */
    private void fitImageToCropRect(float drawableWidth, float drawableHeight) {
        float cropRectWidth = this.cropRect.width();
        float cropRectHeight = this.cropRect.height();

        // 获取首次应用矩阵的缩放属性。
        float currentScale = Math.max(
                this.cropRect.width() / drawableWidth,
                this.cropRect.height() / drawableHeight
        );

        // 获取居中图像的偏移量。
        float deltaX = (cropRectWidth - drawableWidth * currentScale) / 2 + this.cropRect.left;
        float deltaY = (cropRectHeight - drawableHeight * currentScale) / 2 + this.cropRect.top;

        // Resetting drops any earlier pan, zoom or rotation before the fit is applied.
        transformMatrix.reset();
        transformMatrix.postScale(currentScale, currentScale);
        transformMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(transformMatrix);
    }

    private void updateCurrentImagePoints() {
        // Maps the drawable's initial points into view coordinates; the initial arrays exist only
        // after onImageLaidOut.
        transformMatrix.mapPoints(currentImageCorners, initialImageCorners);
        transformMatrix.mapPoints(currentImageCenter, initialImageCenter);
    }

    /**
     * 以动画方式移动并缩放图片，使之重新覆盖裁剪框。
     */
    private static class WrapCropBoundsRunnable implements Runnable {

        /**
         * Held weakly, so a pending post does not keep the view reachable; run returns once the
         * reference is cleared.
         */
        private final WeakReference<CropImageView> viewWeakReference;

        private final long durationMs, startTimeMs;
        private final float startX, startY;
        private final float centerDiffX, centerDiffY;
        private final float startScale, deltaScale;
        private final boolean imageInBoundsAfterTranslate;

        public WrapCropBoundsRunnable(
                CropImageView cropImageView, long durationMs,
                float currentX, float currentY, float centerDiffX, float centerDiffY, float startScale, float deltaScale,
                boolean willImageBeInBoundsAfterTranslate) {

            viewWeakReference = new WeakReference<>(cropImageView);

            this.durationMs = durationMs;
            // Elapsed time is counted from construction, just before the runnable is posted.
            this.startTimeMs = System.currentTimeMillis();
            this.startX = currentX;
            this.startY = currentY;
            this.centerDiffX = centerDiffX;
            this.centerDiffY = centerDiffY;
            this.startScale = startScale;
            this.deltaScale = deltaScale;
            this.imageInBoundsAfterTranslate = willImageBeInBoundsAfterTranslate;
        }

        @Override
        public void run() {
            CropImageView cropImageView = viewWeakReference.get();
            if (cropImageView == null) {
                return;
            }
            long now = System.currentTimeMillis();
            // Elapsed time is capped at the duration.
            float currentMs = Math.min(durationMs, now - startTimeMs);

            float newX = Easing.easeOut(currentMs, 0, centerDiffX, durationMs);
            float newY = Easing.easeOut(currentMs, 0, centerDiffY, durationMs);
            float newScale = Easing.easeInOut(currentMs, 0, deltaScale, durationMs);

            if (currentMs < durationMs) {
                // The eased values are cumulative offsets from the start. Subtracting how far the
                // centre has already moved turns them into this frame's step, so a late frame
                // still reaches the right position.
                cropImageView.translateBy(newX - (cropImageView.currentImageCenter[0] - startX), newY - (cropImageView.currentImageCenter[1] - startY));
                if (!imageInBoundsAfterTranslate) {
                    // The scale is set as an absolute value through zoomInTo, so the limits still
                    // apply on every frame.
                    cropImageView.zoomInTo(startScale + newScale, cropImageView.cropRect.centerX(), cropImageView.cropRect.centerY());
                }
                // Re-posting stops as soon as the image covers the box, even before the duration
                // ends. Once time is up, no step is applied and nothing is posted.
                if (!cropImageView.isImageInCropBounds()) {
                    cropImageView.post(this);
                }
            }
        }
    }

    /**
     * Animates the scale toward a target around a fixed pivot, then hands over to the wrap
     * animation.
     */
    private static class ScaleAnimationRunnable implements Runnable {

        private final WeakReference<CropImageView> viewWeakReference;

        private final long durationMs, startTimeMs;
        private final float destX, destY;
        private final float startScale, deltaScale;

        public ScaleAnimationRunnable(CropImageView cropImageView, long durationMs,
                                      float startScale, float deltaScale,
                                      float destX, float destY) {

            viewWeakReference = new WeakReference<>(cropImageView);

            this.startTimeMs = System.currentTimeMillis();
            this.durationMs = durationMs;
            this.startScale = startScale;
            this.deltaScale = deltaScale;
            this.destX = destX;
            this.destY = destY;
        }

        @Override
        public void run() {
            CropImageView cropImageView = viewWeakReference.get();
            if (cropImageView == null) {
                return;
            }

            long now = System.currentTimeMillis();
            float currentMs = Math.min(durationMs, now - startTimeMs);
            // Eased cumulative offset from startScale, so each frame sets the scale instead of
            // compounding earlier steps.
            float newScale = easeInOutCubic(currentMs, 0, deltaScale, durationMs);

            if (currentMs < durationMs) {
                // zoomInTo skips any frame whose scale exceeds maxScale, and the runnable keeps
                // re-posting until time is up.
                cropImageView.zoomInTo(startScale + newScale, destX, destY);
                cropImageView.post(this);
            } else {
                // The final tick applies no scale of its own; it only starts pulling the image
                // back over the crop box.
                cropImageView.animateWrapCropBounds();
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Zooms toward the tapped point over DOUBLE_TAP_ZOOM_DURATION milliseconds.
            animateScale(getDoubleTapTargetScale(), e.getX(), e.getY(), DOUBLE_TAP_ZOOM_DURATION);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The scroll distances are old position minus new, so negating them moves the image
            // with the finger.
            translateBy(-distanceX, -distanceY);
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous event, matching scaleAt. The pivot
            // is the two-finger midpoint stored in onTouchEvent.
            scaleAt(detector.getScaleFactor(), focusX, focusY);
            return true;
        }

    }

    private class RotateListener extends RotationGestureDetector.SimpleOnRotationGestureListener {

        @Override
        public boolean onRotate(RotationGestureDetector rotationDetector) {
            // Rotates about the same two-finger midpoint used for scaling.
            rotateByAngleAt(rotationDetector.getRotationDelta(), focusX, focusY);
            return true;
        }

    }
}
