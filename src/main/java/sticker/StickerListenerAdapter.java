/*
 * Gives every StickerListener callback an empty body. A caller can subclass it and override only
 * the events it needs, and the other callbacks do nothing.
 */
package sticker;

import android.graphics.PointF;

import com.valmevik.module_main.widget.sticker.Sticker;

import java.util.List;

public class StickerListenerAdapter implements StickerListener {
    @Override
    public void onDoubleTapped(Sticker sticker) {
    }

    @Override
    public void onBlankTapped(float downX, float downY) {
    }

    @Override
    public void onDeleted(Sticker sticker) {
    }

    @Override
    public void onSelectionChanged(boolean enable) {
    }

    @Override
    public void onRegionModeChanged(boolean selected) {
    }

    @Override
    public void onPointsChanged(List<PointF> pointList, boolean show) {
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
    }
}
