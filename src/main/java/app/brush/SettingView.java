/*
 * Wraps an Android GestureDetector and relays its callbacks to one SettingListener, adding a begin
 * and an end call around each drag. The inner listener raises onScrollBegin before the first
 * onScroll of a gesture, and onTouchEvent raises onScrollEnd on the up or cancel event that closes
 * it. The shared scrolling flag keeps the pair matched, so every touch event must pass through
 * onTouchEvent.
 */
package app.brush;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touch gesture detector of the drawing board: reports taps and drags to its SettingListener, and
 * tells where a drag begins and ends so that a stroke can be started and committed.
 */
public class SettingView {

    public interface SettingListener extends GestureDetector.OnGestureListener {
        void onScrollBegin(MotionEvent e);

        void onScrollEnd(MotionEvent e);
    }

    public final SettingListener listener;
    public final GestureDetector detector;
    /**
     * True from the first onScroll of a drag until its up or cancel event, which makes
     * onScrollBegin fire once per drag.
     */
    public boolean scrolling;

    public SettingView(Context context, SettingListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return SettingView.this.listener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                SettingView.this.listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return SettingView.this.listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    // e1, the down event that began the gesture, may be null, so the current event
                    // stands in as the start point.
                    SettingView.this.listener.onScrollBegin(e1 == null ? e2 : e1);
                }
                return SettingView.this.listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                SettingView.this.listener.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return SettingView.this.listener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    /**
     * Turns long presses on or off (off for drawing, where a finger may rest before it moves).
     */
    public void setOptionEnabled(boolean enabled) {
        detector.setIsLongpressEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so onFling, which it reports on the up event, reaches the
        // listener before onScrollEnd.
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (scrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrolling = false;
            listener.onScrollEnd(event);
        }
        return handled;
    }
}
