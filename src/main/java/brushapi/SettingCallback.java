package brushapi;

import android.view.MotionEvent;

/**
 * Takes the touches of the drawing board (BrushView sets one with setIBrushTouchDetector).
 */
public interface SettingCallback {
    /**
     * Returns whether the touch was handled, like View.onTouchEvent.
     */
    boolean onTouchEvent(MotionEvent event);
}
