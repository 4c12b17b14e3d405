package sticker;

import android.graphics.PointF;

import com.valmevik.module_main.widget.sticker.Sticker;

import java.util.List;

/**
 * Callbacks for sticker taps, deletion, lock, visibility and focus.
 */
public interface StickerListener {
    void onDoubleTapped(Sticker sticker);

    void onTouchDown(float downX, float downY);

    void onDeleted(Sticker sticker);

    void onLockChanged(boolean enable);

    void onVisible(boolean selected);

    void onPointsChanged(List<PointF> pointList, boolean show);

    void onStickerSelected(Sticker sticker);
}
