package sticker;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.valmevik.module_main.bean.edit.ConfigBean;

/**
 * Contract for an editable sticker item; the map methods convert a value into the item's
 * coordinate space, and release frees its resources.
 */
public interface StickerItem {
    float mapX(float value);
    float mapY(float value);
    float mapSize(float value);
    boolean isDeleted();
    boolean isVisible();
    Bitmap getBitmap();
    boolean isLocked();
    boolean isFlipped();
    RectF getChildRectF();
    boolean isEditable();
    void onDoubleTap(MotionEvent event);
    void onLongPress(MotionEvent event);
    void onTouchDown(MotionEvent event);
    void onTouchMove(MotionEvent event, boolean flag);
    void onTouchUp(MotionEvent event);
    void onRotateStart(MotionEvent event, StickerInfo info);
    void onScaleStart(MotionEvent event, StickerInfo info);
    void onScaleEnd(MotionEvent event, StickerInfo info);
    long getViewBeanId();
    void release();
    ConfigBean.ContentBean.ViewsBean getConfig();
}
