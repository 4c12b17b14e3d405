package sticker;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.valmevik.module_main.bean.edit.ConfigBean;

/**
 * Contract for an editable sticker item; the cap and clamp methods bound a new size to what the
 * item allows, the gesture methods follow StickerLayout's touch handling, and release frees its
 * resources.
 */
public interface StickerItem {
    float capMaxWidth(float value);
    float clampMinWidth(float value);
    float clampMinHeight(float value);
    boolean isDeleted();
    boolean isVisible();
    Bitmap getBitmap();
    boolean isLocked();
    boolean isFlipped();
    RectF getChildRectF();
    boolean isEditable();
    void onPinchRotate(MotionEvent event);
    void onDrag(MotionEvent event);
    void onPointerDown(MotionEvent event);
    void onGestureEnd(MotionEvent event, boolean flag);
    void onPointerUp(MotionEvent event);
    void onGestureStart(MotionEvent event, StickerInfo info);
    void onScaleHandleDrag(MotionEvent event, StickerInfo info);
    void onSideHandleDrag(MotionEvent event, StickerInfo info);
    long getViewBeanId();
    void release();
    ConfigBean.ContentBean.ViewsBean getConfig();
}
