/*
 * A sticker that shows a bitmap with one block of text drawn over it by a StickerImgText child
 * that fills the view. setConfig or setConfigWithBitmap stores a clone of the view config in
 * backupConfig, and applyConfigToViews pushes its first HuaZiBean (text box, font, colours,
 * stroke, shadow, blur) and its angle into the child. A gesture runs in order: onGestureStart
 * snapshots the config and base size, onPointerDown or onPointerUp record the pinch or handle
 * base, onDrag, onPinchRotate and onScaleHandleDrag move, rotate and resize, and onGestureEnd
 * sends the snapshot as an UPDATE_IMG_TEXT event. getConfig writes the live geometry and font
 * scale back into backupConfig before returning it.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;

import sticker.ActionType;
import sticker.EditEvent;
import sticker.GeometryUtils;
import sticker.StickerInfo;

public class StickerImgTextLayout extends Sticker {

    public StickerImgText imgTextView;
    public float initialDistance;
    /**
     * Finger span saved in onPointerDown; onPinchRotate divides the current span by it, and a zero
     * value makes onPinchRotate do nothing.
     */
    public float initialSpan;
    /**
     * Size captured by saveBaseSize when a gesture or pointer change starts; resize steps scale
     * this base rather than the current size, so scale factors do not compound across move events.
     */
    public int baseWidth;
    public int baseHeight;

    public StickerImgTextLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerImgTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImgTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        imgTextView = new StickerImgText(getContext());
        // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio, so it
        // follows every setSize.
        imgTextView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(imgTextView, layoutParams);
    }

    /**
     * 文本内容有更改时，发送编辑事件
     *
     * @param config  配置
     * @param newText 新文本
     */
    public void notifyTextChanged(final ConfigBean.ContentBean.ViewsBean config, String newText) {
        // Does nothing when the config has no HuaZiBean entries; only the first entry is compared.
        if (config.getHuaZis() == null || config.getHuaZis().size() <= 0)
            return;
        HuaZiBean huaZiBean = config.getHuaZis().get(0);
        String defaultText = huaZiBean.getDefault_text();
        // An event is sent only when newText differs from the stored default text.
        if (eventListener != null && !defaultText.equals(newText)) {
            eventListener.onEvent(new EditEvent(ActionType.UPDATE_IMG_TEXT, config.clone()));
        }
    }

    /**
     * 缩放内容到指定宽度
     */
    public final void scaleContentToWidth(float targetWidth) {
        // Skipped before any config is set and when content_width is zero, which would make the
        // scale infinite.
        if (backupConfig == null || backupConfig.getContent_width() == 0) {
            return;
        }
        // Example: content_width 200 and targetWidth 300 give scale 1.5, applied uniformly to the
        // child's transform so the drawn content grows with the sticker width.
        float scale = targetWidth / backupConfig.getContent_width();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        imgTextView.setTransform(matrix);
    }

    /**
     * 将配置应用到文字视图
     */
    public final void applyConfigToViews() {
        // Only the first HuaZiBean is used; without one, only the rotation is applied.
        if (backupConfig.getHuaZis() != null && backupConfig.getHuaZis().size() > 0) {
            HuaZiBean huaZiBean = backupConfig.getHuaZis().get(0);
            // Maps content coordinates to the view width, e.g. width 300 over content_width 600
            // gives 0.5.
            float scale = backupConfig.getWidth() / backupConfig.getContent_width();
            // The text box is the dotted rectangle centred on center_x/center_y, rounded to whole
            // pixels: centre 100,50 with size 80x40 gives the rect 60,30 to 140,70.
            float dottedWidth = Math.round(huaZiBean.getDotted_width());
            float dottedHeight = Math.round(huaZiBean.getDotted_height());
            float dottedX = Math.round(huaZiBean.getCenter_x() - dottedWidth / 2);
            float dottedY = Math.round(huaZiBean.getCenter_y() - dottedHeight / 2);
            RectF rect = new RectF(dottedX, dottedY, dottedX + dottedWidth, dottedY + dottedHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            imgTextView.setTextRect(rect)
                    .setMaxLines(huaZiBean.getText_max_line())
                    .setBold(huaZiBean.isIs_bold())
                    .setLineSpacingMultiplier(huaZiBean.getLine_space())
                    .setLetterSpacing(huaZiBean.getText_space())
                    .setAlignment(huaZiBean.getText_alignment())
                    .setFont(huaZiBean.getFont_family())
                    .setFillColor(huaZiBean.getText_color())
                    .setText(huaZiBean.getDefault_text())
                    .setStroke(huaZiBean.isIs_stroke(), huaZiBean.getStroke_width(), huaZiBean.getStroke_color())
                    .setShadow(huaZiBean.isIs_shadow(), huaZiBean.getShadow_x(), huaZiBean.getShadow_y(), huaZiBean.getShadow_color())
                    .setBlur(huaZiBean.isIs_blur(), huaZiBean.getBlur_radius(), huaZiBean.getBlur_color())
                    .setTransform(matrix)
                    .setFontMaxSize(huaZiBean.getFont_size())
                    .setFontScale(huaZiBean.getFont_scale());
            // Empty text only builds the layouts; non-empty text goes through autoFitText before
            // the redraw.
            if (TextUtils.isEmpty(huaZiBean.getDefault_text())) {
                imgTextView.buildLayouts().invalidate();
            } else {
                imgTextView.autoFitText().invalidate();
            }
        }
        setRotation(backupConfig.getAngle());
    }

    /**
     * 保存基础尺寸（编辑开始时）
     */
    public final void saveBaseSize() {
        // width and height are the sticker's current size, read from the inherited fields.
        baseWidth = width;
        baseHeight = height;
    }

    public void setConfigWithBitmap(ConfigBean.ContentBean.ViewsBean newConfig, Bitmap bitmap) {
        this.backupConfig = newConfig.clone();
        this.viewBeanId = backupConfig.getId();
        this.bitmap = bitmap;
        // The child shows a mutable ARGB_8888 copy while the field keeps the original bitmap,
        // which is the one release recycles.
        if (this.bitmap != null) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            imgTextView.setImageBitmap(copy);
        }
        applyConfigToViews();
    }

    public void setConfig(ConfigBean.ContentBean.ViewsBean newConfig) {
        this.backupConfig = newConfig.clone();
        this.viewBeanId = backupConfig.getId();
        applyConfigToViews();
    }

    /**
     * Changes only the first HuaZiBean's default text and the child view; no edit event is sent,
     * and nothing happens without a HuaZiBean.
     */
    public void setDefaultText(String newText) {
        if (backupConfig.getHuaZis() != null && backupConfig.getHuaZis().size() > 0) {
            HuaZiBean huaZiBean = backupConfig.getHuaZis().get(0);
            huaZiBean.setDefault_text(newText);
            imgTextView.setText(newText);
            if (TextUtils.isEmpty(newText)) {
                imgTextView.buildLayouts().invalidate();
            } else {
                imgTextView.autoFitText().invalidate();
            }
        }
    }

    @Override
    public void onPointerDown(MotionEvent event) {
        PointF p1 = new PointF(event.getX(0), event.getY(0));
        PointF p2 = new PointF(event.getX(1), event.getY(1));
        initialSpan = GeometryUtils.distance(p1, p2);
        // onPinchRotate rotates by the change in finger angle from this base.
        startRotation = getRotation();
        startFingerAngle = GeometryUtils.rotationAngle(p1.x, p1.y, p2.x, p2.y);
        saveBaseSize();
    }

    @Override
    public void onPointerUp(MotionEvent event) {
        PointF center = new PointF(centerX, centerY);
        PointF p2 = new PointF(event.getX(), event.getY());
        // Saves the handle-to-center distance as the base for onScaleHandleDrag, which does nothing
        // while this value is zero.
        initialDistance = GeometryUtils.distance(center, p2);
        saveBaseSize();
    }

    @Override
    public void onGestureEnd(MotionEvent event, boolean hasChanged) {
        // An event is sent at most once per gesture: config is the snapshot taken in onGestureStart
        // and is cleared here in either case.
        if (eventListener != null && getConfig() != null && hasChanged && config != null) {
            eventListener.onEvent(new EditEvent(ActionType.UPDATE_IMG_TEXT, config));
        }
        config = null;
    }

    @Override
    public void onScaleHandleDrag(MotionEvent event, StickerInfo icon) {
        if (initialDistance == 0 || baseWidth == 0 || baseHeight == 0) {
            return;
        }
        downPoint.set(event.getX(), event.getY());
        float endAngle = GeometryUtils.rotationAngle(centerX, centerY, downPoint.x, downPoint.y);
        float distance = GeometryUtils.distance(new PointF(centerX, centerY), downPoint);
        float targetRotation = normalizeAngle(endAngle - diagonalAngle);
        // Example: the handle started 100 px from the centre and is now 150 px away, so scale is
        // 1.5 and a 200x100 base becomes 300x150 before clamping.
        float scale = distance / initialDistance;

        // 使用基础尺寸计算新尺寸
        float newWidth = baseWidth * scale;
        float newHeight = baseHeight * scale;
        float wSoFar;
        float hSoFar;
        // The shorter side is clamped and the other is derived from it, keeping the ratio.
        // Example: base 200x100 at scale 0.1 gives height max(iconSize, 10) and width twice that;
        // equal sides take the width branch.
        if (Math.min(baseWidth, baseHeight) == baseWidth) {
            wSoFar = clampMinWidth(newWidth);//最小宽度限制
            hSoFar = baseHeight * wSoFar / baseWidth;//高度按比例缩放
        } else {
            hSoFar = clampMinHeight(newHeight);
            wSoFar = baseWidth * hSoFar / baseHeight;
        }
        // If capMaxWidth lowers the width, the height is recomputed from the lowered width to keep the
        // ratio.
        float wNow = capMaxWidth(wSoFar);
        if (wNow < wSoFar) {
            wSoFar = wNow;
            hSoFar = baseHeight * wSoFar / baseWidth;
        }
        setRotation(snapRotation(targetRotation));
        // 设置新尺寸
        scaleContentToWidth(wSoFar);
        setSize(wSoFar, hSoFar);
        movePoint.set(downPoint);
    }

    @Override
    public float clampMinHeight(float size) {
        // Neither side may go below iconSize; both clamps use the same floor.
        return Math.max(iconSize, size);
    }

    @Override
    public float clampMinWidth(float newY) {
        return Math.max(iconSize, newY);
    }

    @Override
    public boolean isFlipped() {
        // Reports flipped only for config type 5, and false before any config is set.
        return backupConfig != null && backupConfig.getType() == 5;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public RectF getChildRectF() {
        // Null before init has created the child.
        return imgTextView != null ? imgTextView.getTextRectF() : null;
    }

    @Nullable
    @Override
    public ConfigBean.ContentBean.ViewsBean getConfig() {
        // Mutates and returns backupConfig itself, and returns null before a config is set;
        // onGestureStart clones the result to keep a separate snapshot.
        if (backupConfig != null) {
            backupConfig.setCenter_x(centerX);
            backupConfig.setCenter_y(centerY);
            backupConfig.setWidth(width);
            backupConfig.setHeight(height);
            backupConfig.setAngle(getRotation());
            // 保存文字的缩放比例
            if (backupConfig.getHuaZis() != null && backupConfig.getHuaZis().size() > 0) {
                HuaZiBean huaZiBean = backupConfig.getHuaZis().get(0);
                huaZiBean.setFont_scale(imgTextView.getFontScale());
            }
        }
        return backupConfig;
    }

    @Override
    public long getViewBeanId() {
        return viewBeanId;
    }

    @Override
    public void onPinchRotate(MotionEvent p) {
        // Pinch counterpart of onScaleHandleDrag, using the span and angle saved in onPointerDown. It has
        // the same sizing rules and the same zero guards.
        if (initialSpan == 0 || baseWidth == 0 || baseHeight == 0) {
            return;
        }
        // Example: fingers 100 px apart at pointer down and 80 px now give scale 0.8; if the
        // finger line has turned 30 degrees from startFingerAngle, the rotation is startRotation
        // plus 30, normalized.
        float nowSpan = GeometryUtils.distance(new PointF(p.getX(0),p.getY(0)), new PointF(p.getX(1), p.getY(1)));
        float rotatedAngle = GeometryUtils.rotationAngle(p.getX(0), p.getY(0), p.getX(1), p.getY(1));
        float rotation = normalizeAngle(rotatedAngle - startFingerAngle + startRotation);
        float scale = nowSpan / initialSpan;
        // 使用基础尺寸计算新尺寸
        float newWidth = baseWidth * scale;
        float newHeight = baseHeight * scale;
        float wSoFar;
        float hSoFar;
        if (Math.min(baseWidth, baseHeight) == baseWidth) {
            wSoFar = clampMinWidth(newWidth);
            hSoFar = baseHeight * wSoFar / baseWidth;
        } else {
            hSoFar = clampMinHeight(newHeight);
            wSoFar = baseWidth * hSoFar / baseHeight;
        }

        float wNow = capMaxWidth(wSoFar);
        if (wNow < wSoFar) {
            wSoFar = wNow;
            hSoFar = baseHeight * wSoFar / baseWidth;
        }

        setRotation(snapRotation(rotation));
        // 设置新尺寸
        scaleContentToWidth(wSoFar);
        setSize(wSoFar, hSoFar);
        movePoint.set(downPoint);

    }

    @Override
    public void onGestureStart(MotionEvent event, StickerInfo icon) {
        touchPoint.set(event.getX(), event.getY());
        upPoint.set(touchPoint);
        // Only an icon at position 2 resets initialDistance from the touch point to the centre.
        if (icon != null && icon.getPosition() == 2) {
            PointF center = new PointF(centerX, centerY);
            initialDistance = GeometryUtils.distance(center, touchPoint);
        }
        // 保存基础尺寸用于缩放
        saveBaseSize();
        // Snapshot of the state before the gesture; onGestureEnd sends it as the edit event.
        ConfigBean.ContentBean.ViewsBean config = getConfig();
        if (config != null) {
            this.config = config.clone();
        }
    }

    @Override
    public void onDrag(MotionEvent event) {
        // Moves by the change since the previous event and then stores this point in upPoint, so
        // each step adds only its own delta; onGestureStart seeds upPoint with the first touch.
        downPoint.set(event.getX(), event.getY());
        float dx = downPoint.x - upPoint.x;
        float dy = downPoint.y - upPoint.y;
        setCenter(centerX + dx, centerY + dy);
        // Reapplying layout params also triggers the borderListener callback in setLayoutParams.
        setLayoutParams(createLayoutParams(width, height));
        updateCorners();
        upPoint.set(downPoint);
    }

    @Override
    public void release() {
        // Recycles the original bitmap only; the ARGB_8888 copy given to imgTextView is a separate
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Every layout change, including each drag step, reports size, centre and rotation to
        // borderListener.
        if (borderListener != null) {
            borderListener.onStickerTransformed(this, width, height, centerX, centerY, getRotation());
        }
    }
}
