/*
 * Shows one image sticker and turns touch gestures into moves, rescales, rotations and side
 * stretches. loadContent clones a view config into backupConfig and applies its color, alpha,
 * angle and flip to the child StickerImage; updateConfig later applies only the fields that
 * differ. Every gesture handler works from start values that onGestureStart or onPointerDown
 * record (initialWidth/Height, startDistance, startCenter, initialSpread), so those calls must
 * come first. getConfig writes the current center, size and rotation back into backupConfig, and
 * edits reach eventListener as UPDATE_IMAGE events carrying a clone taken before the change.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.bean.edit.ConfigBean;

import sticker.ActionType;
import sticker.EditEvent;
import sticker.GeometryUtils;
import sticker.StickerInfo;

public class StickerImageLayout extends Sticker {

    /**
     * Child view that draws the picture; init adds it with MATCH_PARENT and FIT_XY, so its image
     * is stretched to whatever size this layout gets.
     */
    public StickerImage stickerImage;
    //初始宽高
    public int initialWidth;
    /**
     * Both stay zero until a gesture start records them, and the pinch and corner handlers return
     * early while either is zero. Scales are computed from these values rather than from the
     * current size, so repeated move events do not compound.
     */
    public int initialHeight;
    //编辑框初始中心点
    public float startCenterX;
    /**
     * Set in onGestureStart for every icon except position 2; onSideHandleDrag moves the center
     * away from this point so the edge opposite the dragged handle stays in place.
     */
    public float startCenterY;
    //缩放开始时中心点到触摸点的距离
    public float startDistance;

    //两指初始距离
    public float initialSpread;


    public StickerImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Must run before loadContent or updateConfig, since both write into stickerImage.
        stickerImage = new StickerImage(getContext());
        stickerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(stickerImage, textLayoutParams);
    }


    @Override
    public Bitmap getBitmap() {
        // Returns the bitmap given to loadContent, not the mutable copy shown by stickerImage;
        // after release it is null.
        return bitmap;
    }

    public void flipImage() {
        // The view flips first, but the event clone is taken before backupConfig.setFlip, so the
        // event still holds the previous flip state. Without a loaded config only the view flips
        // and no event is sent.
        stickerImage.setFlip(!stickerImage.flipped);
        if (backupConfig != null) {
            if (eventListener != null) {
                eventListener.onEvent(new EditEvent(ActionType.UPDATE_IMAGE, getConfig().clone()));
            }
            backupConfig.setFlip(stickerImage.flipped);
        }
    }


    public void loadContent(final ConfigBean.ContentBean.ViewsBean bean, Bitmap bitmap) {
        // The bean is cloned, so later edits to backupConfig leave the caller's object unchanged.
        this.backupConfig = bean.clone();
        this.viewBeanId = backupConfig.getId();
        this.bitmap = bitmap;
        // The view gets its own mutable ARGB_8888 copy, so what is displayed is kept apart from
        // the stored bitmap; release recycles both.
        stickerImage.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888,true));
        // Same test as isEditable: a color is applied only for type 4 with a value starting with
        // '#'.
        if (backupConfig.getType() == 4 && !TextUtils.isEmpty(backupConfig.getColor()) && backupConfig.getColor().startsWith("#")) {
            stickerImage.setColor(backupConfig.getColor());
        }
        // An alpha of 0 counts as unset: the config is set to 1 and setColorAlpha is not called.
        if (backupConfig.getAlpha() != 0) {
            stickerImage.setColorAlpha(backupConfig.getAlpha());
        } else {
            backupConfig.setAlpha(1);
        }
        // The angle is normalized before it is both stored and used as the view rotation, so the
        // config and the view agree.
        backupConfig.setAngle(normalizeAngle(backupConfig.getAngle()));
        setRotation(backupConfig.getAngle());
        stickerImage.setFlip(backupConfig.isFlip());
        updateCorners();
    }

    @Override
    public long getViewBeanId() {
        return viewBeanId;
    }

    /**
     * 修改配置
     */
    public void updateConfig(final ConfigBean.ContentBean.ViewsBean bean, boolean buildEvent) {
        // With buildEvent true the config from before the change is sent; passing false applies
        // the bean without emitting any event.
        if (eventListener != null && buildEvent) {
            eventListener.onEvent(new EditEvent(ActionType.UPDATE_IMAGE, backupConfig.clone()));
        }
        // The id is reread from backupConfig, so any id in bean is ignored.
        viewBeanId = backupConfig.getId();
        if (bean.getType() == 4 && !TextUtils.isEmpty(bean.getColor()) && bean.getColor().startsWith("#")) {
            if (!bean.getColor().equals(backupConfig.getColor())) {
                stickerImage.setColor(bean.getColor());
                backupConfig.setColor(bean.getColor());
            }
        }
        // A bean alpha of 0 is skipped, so this path never sets alpha to 0.
        if (backupConfig.getAlpha() != bean.getAlpha() && bean.getAlpha() != 0) {
            stickerImage.setColorAlpha(bean.getAlpha());
            backupConfig.setAlpha(bean.getAlpha());
        }
        // The comparison uses the bean's angle as given; the value stored and applied is the
        // normalized one, and bean itself is changed in the process.
        if (backupConfig.getAngle() != bean.getAngle()) {
            bean.setAngle(normalizeAngle(bean.getAngle()));
            setRotation(bean.getAngle());
            backupConfig.setAngle(bean.getAngle());
        }
        if (backupConfig.isFlip() != (bean.isFlip())) {
            stickerImage.setFlip(bean.isFlip());
            backupConfig.setFlip(bean.isFlip());
        }
        updateCorners();
    }

    @Override
    public boolean isEditable() {
        // True only for type 4 stickers with a color starting with '#'; isLocked returns the same
        // result.
        return backupConfig != null && backupConfig.getType() == 4 && !TextUtils.isEmpty(backupConfig.getColor()) && backupConfig.getColor().startsWith("#");
    }

    @Override
    public void onPointerDown(MotionEvent event) {

        // Reads pointer indices 0 and 1, so this needs at least two fingers down. The recorded
        // spread, rotation and finger angle are the base for onPinchRotate.
        PointF point1 = new PointF(event.getX(0), event.getY(0));
        PointF point2 = new PointF(event.getX(1), event.getY(1));
        //获取两指的初始距离
        initialSpread = GeometryUtils.distance(point1, point2);
        //初始旋转角度
        startRotation = getRotation();
        //获取两指与水平线的角度
        startFingerAngle = GeometryUtils.rotationAngle(point1.x, point1.y, point2.x, point2.y);

        initialWidth = width;
        initialHeight = height;
    }

    @Override
    public void onPointerUp(MotionEvent event) {

        // Stores the distance from the center to the touch point; onScaleHandleDrag divides by it, so a
        // value of 0 disables corner scaling.
        PointF point1 = new PointF(centerX, centerY);
        PointF point2 = new PointF(event.getX(), event.getY());
        startDistance = GeometryUtils.distance(point1, point2);

        // Rebasing to the current size makes the size reached so far count as scale 1.0 for the
        // next corner drag.
        initialWidth = width;
        initialHeight = height;
    }

    @Override
    public void onGestureEnd(MotionEvent event, boolean hasDrag) {
        // config is the snapshot taken in onGestureStart. It is sent only after a real drag and
        // then cleared, so each gesture produces at most one EditEvent.
        if (eventListener != null && getConfig() != null && hasDrag && config != null) {
            eventListener.onEvent(new EditEvent(ActionType.UPDATE_IMAGE, config));
        }
        config = null;
    }

    @Override
    public void onGestureStart(MotionEvent event, StickerInfo activeIcon) {
        // All three points start at the touch, so the first onDrag delta and the first side-handle
        // offset are both zero.
        touchPoint.set(event.getX(), event.getY());
        upPoint.set(touchPoint);
        lastPoint.set(touchPoint);
        if (activeIcon != null) {
            // Position 2 records the radius for a corner scale. Any other icon records the center,
            // which onSideHandleDrag uses as its fixed reference.
            if (activeIcon.getPosition() == 2) {
                PointF point1 = new PointF(centerX, centerY);
                startDistance = GeometryUtils.distance(point1, touchPoint);
            } else {
                startCenterX = centerX;
                startCenterY = centerY;
            }

        }
        initialWidth = width;
        initialHeight = height;

        if (getConfig() != null) {
            config = getConfig().clone();
        }
    }

    @Override
    public void onPinchRotate(MotionEvent event) {
        // initialSpread divides the current spread, and initialWidth/Height divide in the ratio
        // lines, so a zero in any of them stops the update.
        if (initialSpread == 0.0f || initialWidth == 0 || initialHeight == 0) {
            return;
        }
        PointF point2 = new PointF(event.getX(1), event.getY(1));
        PointF point1 = new PointF(event.getX(0), event.getY(0));
        float spread = GeometryUtils.distance(point1, point2);

        float angle = GeometryUtils.rotationAngle(event.getX(0), event.getY(0),
                event.getX(1), event.getY(1));
        // Rotation follows the change in finger angle: start rotation 30, fingers first at 10
        // degrees and now at 25 gives 45 before normalizing.
        float rotate = startRotation + (angle - startFingerAngle);
        rotate = normalizeAngle(rotate);

        // Initial 200x100 with the fingers 1.5 times farther apart gives 300x150.
        float scale = spread / initialSpread;
        float newWidth = initialWidth * scale;
        float newHeight = initialHeight * scale;
        // The shorter side is clamped and the other is rebuilt from the start ratio. Example:
        // 200x100 at scale 0.2 is 40x20; height is shorter, so height = max(iconSize, 20), and
        // with iconSize 30 that gives 30 high and 60 wide. Equal sides take the width branch.
        if (Math.min(initialWidth, initialHeight) == initialWidth) {
            newWidth = clampMinWidth(newWidth);
            newHeight = newWidth * initialHeight / initialWidth;
        } else {
            newHeight = clampMinHeight(newHeight);
            newWidth = newHeight * initialWidth / initialHeight;
        }
        // Then width is capped by capMaxWidth, and height is recomputed to keep the ratio.
        float maxWidth = capMaxWidth(newWidth);
        if (maxWidth < newWidth) {
            newWidth = maxWidth;
            newHeight = maxWidth * initialHeight / initialWidth;
        }
        rotate = snapRotation(rotate);
        setRotation(rotate);
        setSize(newWidth, newHeight);
        movePoint.set(downPoint);
    }

    @Override
    public void onScaleHandleDrag(MotionEvent event, StickerInfo activeIcon) {
        if (startDistance == 0 || initialWidth == 0 || initialHeight == 0) {
            return;
        }
        downPoint.set(event.getX(), event.getY());

        // Rotation is the angle of the center-to-finger line minus diagonalAngle, and the scale is
        // the finger's current distance from the center over startDistance.
        float angle = GeometryUtils.rotationAngle(centerX, centerY, downPoint.x, downPoint.y);
        float radius = GeometryUtils.distance(new PointF(centerX, centerY), downPoint);

        float rotate = angle - diagonalAngle;
        rotate = normalizeAngle(rotate);

        // startDistance 100 and a current radius of 150 give scale 1.5.
        float scale = radius / startDistance;
        float newWidth = initialWidth * scale;
        float newHeight = initialHeight * scale;
        if (Math.min(initialWidth, initialHeight) == initialWidth) {
            newWidth = clampMinWidth(newWidth);
            newHeight = newWidth * initialHeight / initialWidth;
        } else {
            newHeight = clampMinHeight(newHeight);
            newWidth = newHeight * initialWidth / initialHeight;
        }
        float maxWidth = capMaxWidth(newWidth);
        if (maxWidth < newWidth) {
            newWidth = maxWidth;
            newHeight = maxWidth * initialHeight / initialWidth;
        }
        rotate = snapRotation(rotate);
        setRotation(rotate);
        setSize(newWidth, newHeight);
        movePoint.set(downPoint);
    }

    @Override
    public void onDrag(MotionEvent event) {
        // Moves by the delta since the previous event, then makes this point the new reference, so
        // deltas do not add up twice. From (100,100) to (110,95) shifts the center by (10,-5).
        downPoint.set(event.getX(), event.getY());
        float dx = downPoint.x - upPoint.x;
        float dy = downPoint.y - upPoint.y;
        setCenter(centerX + dx, centerY + dy);
        // The setLayoutParams override also reports the new geometry to borderListener.
        LayoutParams lp = createLayoutParams(width, height);
        setLayoutParams(lp);
        updateCorners();
        upPoint.set(downPoint);
    }

    @Override
    public void onSideHandleDrag(MotionEvent event, StickerInfo activeIcon) {
        downPoint.set(event.getX(), event.getY());
        float rotation = getRotation();

        //由于调整大小会调整旋转角度，所以出现卡卡的感觉，需要根据触抬起点的落差，调整中心点坐标，达到顺滑效果
        PointF offsetPointMove = GeometryUtils.rotatePoint(startCenterX, startCenterY, lastPoint.x, lastPoint.y, rotation);
        // Both points go through rotatePoint with the start center and the current rotation; the
        // difference of their y values drives the height handles (7, 5) and of their x values the
        // width handles (6, 4). Any other position changes nothing.
        PointF offsetPointUp = GeometryUtils.rotatePoint(startCenterX, startCenterY, downPoint.x, downPoint.y, rotation);
        switch (activeIcon.getPosition()) {
            // Height grows by the movement and only shrinking is clamped. The center moves half
            // the change along the rotated vertical axis: at rotation 0, growing 20 moves centerY
            // down 10, so the top edge stays put.
            case 7:
                float scaleMoveX = offsetPointUp.y - offsetPointMove.y;
                float newHeightLB = initialHeight + scaleMoveX;
                float diffHeightLB;
                if (scaleMoveX < 0) {
                    newHeightLB = clampMinHeight(newHeightLB);
                }
                diffHeightLB = newHeightLB - initialHeight;
                centerX = (float) (startCenterX - diffHeightLB / 2 * Math.sin(rotation * Math.PI / 180));
                centerY = (float) (startCenterY + diffHeightLB / 2 * Math.cos(rotation * Math.PI / 180));
                setSize(initialWidth, newHeightLB);
                break;
            // Signs are reversed: at rotation 0, moving up 20 gives a move of -20, height grows
            // 20, and centerY moves up 10, so the bottom edge stays put.
            case 5:
                float scaleMoveY = offsetPointUp.y - offsetPointMove.y;
                float newHeightRT = initialHeight - scaleMoveY;
                float diffHeightRT;
                if (scaleMoveY > 0) {
                    newHeightRT = clampMinHeight(newHeightRT);
                }
                diffHeightRT = initialHeight - newHeightRT;
                centerX = (float) (startCenterX - diffHeightRT / 2 * Math.sin(rotation * Math.PI / 180));
                centerY = (float) (startCenterY + diffHeightRT / 2 * Math.cos(rotation * Math.PI / 180));
                setSize(initialWidth, newHeightRT);
                break;
            // Width grows by the movement, clamped to the minimum when shrinking and to
            // capMaxWidth in both directions. At rotation 0 a 30 move widens by 30 and shifts
            // centerX right 15.
            case 6:
                float scaleMoveVertical = offsetPointUp.x - offsetPointMove.x;
                float widthPixel1;
                float destWidth1;
                float widthDiff1;
                widthPixel1 = initialWidth + scaleMoveVertical;
                destWidth1 = widthPixel1;
                if (scaleMoveVertical < 0) {
                    destWidth1 = clampMinWidth(destWidth1);
                }
                float maxWidth1 = capMaxWidth(destWidth1);
                if (maxWidth1 < destWidth1) {
                    destWidth1 = maxWidth1;
                }
                widthDiff1 = destWidth1 - initialWidth;
                centerX = (float) (startCenterX + (widthDiff1 / 2 * Math.cos(rotation * Math.PI / 180)));
                centerY = (float) (startCenterY + (widthDiff1 / 2 * Math.sin(rotation * Math.PI / 180)));
                setSize(destWidth1, initialHeight);
                break;

            // Mirror of case 6: moving left widens the sticker and shifts the center left by half
            // the change, so the right edge stays put.
            case 4:
                float scaleMoveHorizontal = offsetPointUp.x - offsetPointMove.x;
                float widthPixel;
                float destWidth;
                float widthDiff;
                widthPixel = initialWidth - scaleMoveHorizontal;
                destWidth = widthPixel;
                if (scaleMoveHorizontal > 0) {
                    destWidth = clampMinWidth(destWidth);
                }
                float maxWidth = capMaxWidth(destWidth);
                if (maxWidth < destWidth) {
                    destWidth = maxWidth;
                }
                widthDiff = initialWidth - destWidth;
                centerX = (float) (startCenterX + (widthDiff / 2 * Math.cos(rotation * Math.PI / 180)));
                centerY = (float) (startCenterY + (widthDiff / 2 * Math.sin(rotation * Math.PI / 180)));
                setSize(destWidth, initialHeight);
                break;
        }
    }


    @Override
    public boolean isVisible() {
        // Type 1 means visible and type 2 (isDeleted) means deleted; with no config loaded, both
        // are false.
        return backupConfig != null && backupConfig.getType() == 1;
    }

    @Override
    public boolean isLocked() {
        return isEditable();
    }

    @Override
    public boolean isDeleted() {
        return backupConfig != null && backupConfig.getType() == 2;
    }

    @Override
    public void release() {
        // After this the sticker holds no usable bitmap, and getBitmap returns null.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        stickerImage.recycleBitmap();
    }

    @Override
    public float clampMinWidth(float newWidth) {
        // Both clamps use iconSize as the floor, so these resizes never make a side smaller than a
        // handle icon.
        return Math.max(iconSize, newWidth);
    }

    @Override
    public float clampMinHeight(float newHeight) {
        return Math.max(iconSize, newHeight);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Every layout change, including each drag step, reports size, center and rotation to
        // borderListener when one is set.
        if (borderListener != null) {
            borderListener.onStickerTransformed(this, width, height, centerX, centerY,this.getRotation());
        }
    }

    @Override
    public ConfigBean.ContentBean.ViewsBean getConfig() {
        // Writes the live geometry into backupConfig and returns that same object, not a copy;
        // callers that need a snapshot clone it, as flipImage and onGestureStart do.
        if (backupConfig != null) {
            backupConfig.setCenter_x(centerX);
            backupConfig.setCenter_y(centerY);
            backupConfig.setWidth(width);
            backupConfig.setHeight(height);
            backupConfig.setAngle(getRotation());
        }
        return backupConfig;
    }
}
