package sticker;

import android.graphics.PointF;

import com.valmevik.module_main.widget.sticker.Sticker;

import java.util.List;

/**
 * Callbacks for sticker taps, taps on blank canvas, deletion, selection, region mode and focus.
 */
public interface StickerListener {
    void onDoubleTapped(Sticker sticker);

    void onBlankTapped(float downX, float downY);

    void onDeleted(Sticker sticker);

    void onSelectionChanged(boolean enable);

    void onRegionModeChanged(boolean selected);

    void onPointsChanged(List<PointF> pointList, boolean show);

    void onStickerSelected(Sticker sticker);
}
