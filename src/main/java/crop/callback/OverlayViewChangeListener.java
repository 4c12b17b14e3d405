package crop.callback;

import android.graphics.RectF;

/**
 * Told by the cut-out overlays (OverlayImgView, OverlayFrameView, OverlayPathView) where their
 * cut area lies, so the image view below can fit its crop box to it.
 */
public interface OverlayViewChangeListener {
    void onRectChanged(RectF rect);
}
