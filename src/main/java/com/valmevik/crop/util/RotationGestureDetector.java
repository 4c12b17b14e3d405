/*
 * Turns two-finger touch events into rotation steps. A pointer going down with two or more
 * pointers present records the angle of the line from pointer 0 to pointer 1. Each move after that
 * stores the change from the last angle and calls the listener, which reads the change through
 * getRotationDelta. Any pointer up, a final up or a cancel stops tracking and zeroes the change
 * until another pointer goes down.
 */
package com.valmevik.crop.util;

import android.view.MotionEvent;

/**
 * Reports the turn of the line between the first two pointers, move by move.
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        boolean onRotate(RotationGestureDetector rotationDetector);
    }

    /**
     * Returns false for every step, so it can serve as a do-nothing listener or be extended to
     * override onRotate alone.
     */
    public static class SimpleOnRotationGestureListener implements OnRotationGestureListener {
        @Override
        public boolean onRotate(RotationGestureDetector rotationDetector) {
            return false;
        }
    }

    private final OnRotationGestureListener listener;
    private float lastAngle;
    private float rotationDelta;
    /**
     * Set only when a pointer goes down with at least two pointers present, so moves of a single
     * finger never report.
     */
    private boolean tracking;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    /** Degrees turned since the previous report; positive is clockwise on screen. */
    public float getRotationDelta() {
        return rotationDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastAngle = angleOf(event);
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    float delta = angle - lastAngle;
                    // Keeps the step within -180..180 when the line crosses the +-180 seam.
                    if (delta > 180) {
                        // Going from -170 to 170 gives a raw step of 340, which becomes -20. Going
                        // from 170 to -170 gives -340, which becomes +20 in the branch below.
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    rotationDelta = delta;
                    lastAngle = angle;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                rotationDelta = 0;
                break;
            default:
                break;
        }
        // The event is reported as consumed whatever its action.
        return true;
    }

    private static float angleOf(MotionEvent event) {
        // This is atan2 of dy over dx in screen coordinates, where y grows downwards. A clockwise
        // turn on screen therefore raises the angle, within -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
