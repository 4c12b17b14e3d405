/*
 * Hosts a single StickerText inside a sticker frame and keeps a config bean (backupConfig) in step
 * with what the text shows. setConfig applies a whole bean, applyConfig applies only the fields
 * that differ and can push the prior state as an undo event, and getConfig writes the current
 * center, size and rotation back into that same bean. Gesture callbacks move, rotate or rewrap the
 * text, with onGestureStart taking a config snapshot that onGestureEnd sends as an undo event.
 * Size comes from the text's Layout, read either in a global-layout listener after relayout or
 * from createLayout while the width handle is dragged.
 */
package com.valmevik.module_main.widget.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.bean.edit.ConfigBean;

import app.dialog2.FontManager;
import sticker.ActionType;
import sticker.EditEvent;
import sticker.EditEventListener;
import sticker.GeometryUtils;
import sticker.StickerInfo;
import sticker.StickerTransformListener;

public class StickerTextLayout extends Sticker {

    public StickerText textView;
    /**
     * Registered through refreshLayoutListener; it unregisters itself on its first call, so each
     * registration sizes the sticker once from the laid-out text and then reports the new frame to
     * borderListener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Layout layout = textView.getLayout();
            setSize(layout.getWidth(), layout.getHeight());
            if (borderListener != null)
                borderListener.onStickerTransformed(StickerTextLayout.this, width, height, centerX, centerY, getRotation());
        }
    };

    public StickerTextLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerTextLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a fresh one-shot listener on every call that sets the size from the text layout after
     * the next layout pass; unlike layoutListener it does not notify borderListener.
     */
    public void measureOnLayout() {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Layout layout = textView.getLayout();
                setSize(layout.getWidth(), layout.getHeight());
            }
        });
    }

    /**
     * Applies only the fields of configBean that differ from backupConfig, writing each applied
     * value back so backupConfig keeps mirroring what textView shows. Empty text or font and
     * colors not starting with "#" are ignored, leaving the old value. Alignment 0, 1 and 2 map to
     * left, center and right, anything else to center.
     */
    public void applyConfig(ConfigBean.ContentBean.ViewsBean configBean, boolean pushUndo) {
        if (eventListener != null && pushUndo) {
            // Cloned because getConfig returns the live backupConfig, which the changes below
            // would otherwise overwrite inside the undo record.
            eventListener.onEvent(new EditEvent(ActionType.UPDATE_TEXT, getConfig().clone()));
        }
        viewBeanId = configBean.getId();
        if (backupConfig.getText_alignment() != configBean.getText_alignment()) {
            switch (configBean.getText_alignment()) {
                case 0:
                    textView.setGravity(Gravity.LEFT);
                    break;
                case 1:
                    textView.setGravity(Gravity.CENTER);
                    break;
                case 2:
                    textView.setGravity(Gravity.RIGHT);
                    break;
                default:
                    textView.setGravity(Gravity.CENTER);
                    break;
            }
            backupConfig.setText_alignment(configBean.getText_alignment());
        }

        // Font, family and url are copied together, but only when the font name changes.
        if (!backupConfig.getText_font().equals(configBean.getText_font())
                && !TextUtils.isEmpty(configBean.getText_font())) {
            Typeface font = FontManager.getInstance().getFont(configBean.getText_font());
            textView.setTypeface(font);
            backupConfig.setText_font(configBean.getText_font());
            backupConfig.setFontFamily(configBean.getFontFamily());
            backupConfig.setText_url(configBean.getText_url());
        }

        if (!backupConfig.getColor().equals(configBean.getColor())
                && !TextUtils.isEmpty(configBean.getColor())
                && configBean.getColor().startsWith("#")) {
            textView.setTextColor(Color.parseColor(configBean.getColor()));
            backupConfig.setColor(configBean.getColor());
        }

        if (backupConfig.getAlpha() != configBean.getAlpha()) {
            textView.setAlpha(configBean.getAlpha());
            backupConfig.setAlpha(configBean.getAlpha());
        }

        if (backupConfig.getText_size() != configBean.getText_size()) {
            // Sizes are taken as raw pixels, not scaled units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, configBean.getText_size());
            backupConfig.setText_size(configBean.getText_size());
        }

        if (backupConfig.getText_space() != configBean.getText_space()) {
            textView.setTextSpace(configBean.getText_space());
            backupConfig.setText_space(configBean.getText_space());
        }
        if (backupConfig.getLine_space() != configBean.getLine_space()) {
            textView.setLineSpacing(configBean.getLine_space());
            backupConfig.setLine_space(configBean.getLine_space());
        }

        if (backupConfig.isBold() != configBean.isBold()) {
            textView.setFakeBoldText(configBean.isBold());
            backupConfig.setBold(configBean.isBold());
        }

        if (backupConfig.isShadow() != configBean.isShadow()) {
            // The shadow uses configBean's color even when that color was rejected above.
            textView.setTextShadow(configBean.isShadow(), configBean.getColor());
            backupConfig.setShadow(configBean.isShadow());
        }

        if (!TextUtils.isEmpty(configBean.getText())
                && !configBean.getText().equals(backupConfig.getText())) {
            textView.setText(configBean.getText());
            backupConfig.setText(configBean.getText());
        }
        // Text, font or size changes alter the layout, so the size is re-read after the next
        // layout pass.
        refreshLayoutListener();
    }

    public void refreshLayoutListener() {
        // Removing first keeps at most one registration of the shared listener, however often this
        // is called.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 手势按下
     */
    @Override
    public void onPointerDown(MotionEvent event) {
        // Stores the rotation and the initial two-finger angle for onPinchRotate. This reads pointer
        // 1, so the event must carry at least two pointers.
        startRotation = getRotation();
        startFingerAngle = GeometryUtils.rotationAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * 手势抬起
     */
    @Override
    public void onGestureEnd(MotionEvent event, boolean move) {
        // The pre-gesture snapshot from onGestureStart is sent as undo only when the gesture
        // actually moved; it is cleared either way.
        if (eventListener != null && getConfig() != null && move)
            if (config != null)
                eventListener.onEvent(new EditEvent(ActionType.UPDATE_TEXT, config));
        config = null;
        refreshLayoutListener();
    }

    @Override
    public float clampMinWidth(float y) {
        // Width floor: the largest of the icon size, the text size in pixels and the requested
        // width; e.g. iconSize 60, text size 48 and a request of 20 give 60, while a request of
        // 260 is kept.
        return Math.max(Math.max(iconSize, textView.getTextSize()), y);
    }

    @Override
    public ConfigBean.ContentBean.ViewsBean getConfig() {
        // Writes the live geometry into backupConfig and returns that same object, not a copy;
        // returns null while backupConfig is null.
        if (backupConfig != null) {
            backupConfig.setCenter_x(centerX);
            backupConfig.setCenter_y(centerY);
            backupConfig.setWidth(width);
            backupConfig.setHeight(height);
            backupConfig.setAngle(getRotation());
        }
        return backupConfig;
    }

    @Override
    public long getViewBeanId() {
        return viewBeanId;
    }

    @Override
    public void onGestureStart(MotionEvent event, StickerInfo icon) {
        // touchPoint stays fixed for the whole gesture as the width-handle reference, while
        // upPoint is advanced by onDrag after each step.
        touchPoint.set(event.getX(), event.getY());
        movePoint.set(touchPoint);
        upPoint.set(touchPoint);
        startWidth = width;
        startRotation = getRotation();
        // Snapshot of the pre-gesture state, later pushed as undo in onGestureEnd.
        if (getConfig() != null)
            config = getConfig().clone();
    }

    @Override
    public void onScaleHandleDrag(MotionEvent event, StickerInfo icon) {
        PointF pre;
        PointF move;
        downPoint.set(event.getX(), event.getY());

        if (icon.getPosition() == 2) {
            // Handle position 2 rotates: the angle from the center to the finger, less
            // diagonalAngle, normalized and then snapped.
            float angle = normalizeAngle(GeometryUtils.rotationAngle(centerX, centerY, downPoint.x, downPoint.y) - diagonalAngle);
            setRotation(snapRotation(angle));
            updateCorners();
            if (borderListener != null)
                borderListener.onStickerTransformed(StickerTextLayout.this, width, height, centerX, centerY, getRotation());
        } else if (icon.getPosition() == 1) {
            float rotation = getRotation();
            // Handle position 1 resizes the width: the gesture's start point and the current point
            // are both rotated about the center by the current rotation, so their x difference
            // measures movement along the sticker's own width axis.
            pre = GeometryUtils.rotatePoint(centerX, centerY, touchPoint.x, touchPoint.y, rotation);
            move = GeometryUtils.rotatePoint(centerX, centerY, downPoint.x, downPoint.y, rotation);
            float nW = move.x - pre.x;
            // nW is measured from the gesture's start, so it adds to startWidth rather than the
            // current width; e.g. startWidth 300 and a 40 px leftward move give nW -40 and objW
            // 260, which clampMinWidth keeps. The floor applies only when shrinking.
            float objW = startWidth + nW;
            if (nW < 0) {
                objW = clampMinWidth(objW);
            }
            // capMaxWidth caps the width from above.
            float minW = capMaxWidth(objW);
            if (minW < objW) objW = minW;
            // Rewrapping the text at the new width yields the height, so the frame grows taller as
            // it narrows.
            Layout layout = textView.createLayout((int) objW);
            setSize(layout.getWidth(), layout.getHeight());
            if (borderListener != null)
                borderListener.onStickerTransformed(StickerTextLayout.this, width, height, centerX, centerY, getRotation());
            movePoint.set(downPoint);
        }
    }

    @Override
    public void onPinchRotate(MotionEvent event) {
        float angle = GeometryUtils.rotationAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        // Rotation is the start rotation plus how far the finger line has turned since
        // onPointerDown; e.g. startRotation 30, startFingerAngle 10 and a current finger angle of
        // 25 give 45 before normalizing and snapping.
        float currentAngle = normalizeAngle(angle - startFingerAngle + startRotation);
        setRotation(snapRotation(currentAngle));
        updateCorners();
        if (borderListener != null)
            borderListener.onStickerTransformed(StickerTextLayout.this, width, height, centerX, centerY, getRotation());
    }

    @Override
    public void onDrag(MotionEvent event) {
        downPoint.set(event.getX(), event.getY());
        // Delta from the previous event, not the gesture start, because upPoint moves on after
        // each step; e.g. upPoint (100, 100) and an event at (110, 95) shift the center by 10 and
        // -5.
        float dx = downPoint.x - upPoint.x;
        float dy = downPoint.y - upPoint.y;
        float tempCenterX = centerX + dx;
        float tempCenterY = centerY + dy;
        setCenter(tempCenterX, tempCenterY);
        setLayoutParams(createLayoutParams(width, height));
        updateCorners();
        upPoint.set(downPoint);
        if (borderListener != null)
            borderListener.onStickerTransformed(StickerTextLayout.this, width, height, centerX, centerY, getRotation());
    }

    /**
     * Width at gesture start, set in onGestureStart and used as the base for width-handle
     * resizing.
     */
    public int startWidth;

    /**
     * Applies every field of a clone of configBean unconditionally, so later edits to backupConfig
     * leave the caller's bean untouched; textView must already exist, so init must have run.
     */
    public void setConfig(ConfigBean.ContentBean.ViewsBean configBean) {
        backupConfig = configBean.clone();
        viewBeanId = configBean.getId();

        switch (backupConfig.getText_alignment()) {
            case 0:
                textView.setGravity(Gravity.LEFT);
                break;
            case 1:
                textView.setGravity(Gravity.CENTER);
                break;
            case 2:
                textView.setGravity(Gravity.RIGHT);
                break;
            default:
                textView.setGravity(Gravity.CENTER);
                break;
        }
        if (TextUtils.isEmpty(backupConfig.getText_font())) {
            // With no font name the font manager is asked for the empty name.
            textView.setTypeface(FontManager.getInstance().getFont(""));
        } else {
            textView.setTypeface(FontManager.getInstance().getFont(backupConfig.getText_font()));
        }

        if (!TextUtils.isEmpty(backupConfig.getColor())
                && backupConfig.getColor().startsWith("#")) {
            textView.setTextColor(Color.parseColor(backupConfig.getColor()));
        } else {
            // A missing or invalid color is replaced in backupConfig too, so later comparisons in
            // applyConfig and the shadow color see #787878.
            backupConfig.setColor("#787878");
            textView.setTextColor(Color.parseColor(("#787878")));
        }


        // Alpha 0 is treated as unset: backupConfig records 1 while textView's alpha is left as it
        // is.
        if (configBean.getAlpha() != 0) {
            textView.setAlpha(backupConfig.getAlpha());
        } else {
            backupConfig.setAlpha(1f);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, backupConfig.getText_size());
        textView.setTextSpace(backupConfig.getText_space());
        textView.setLineSpacing(backupConfig.getLine_space());
        textView.setFakeBoldText(backupConfig.isBold());
        textView.setTextShadow(backupConfig.isShadow(), backupConfig.getColor());
        textView.setText(backupConfig.getText());
        // The angle is normalized before being stored and applied, so getConfig later reports it
        // in the same range.
        backupConfig.setAngle(normalizeAngle(backupConfig.getAngle()));
        setRotation(backupConfig.getAngle());
        updateCorners();
    }

    @Override
    public void init() {
        // Font padding is turned off so the layout height, which sets the sticker height, covers
        // only the text lines.
        textView = new StickerText(getContext());
        textView.setIncludeFontPadding(false);
        addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
