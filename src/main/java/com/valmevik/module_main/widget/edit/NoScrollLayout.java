/*
 * RelativeLayout that, while brush mode is on through setBrush, keeps touch streams for itself:
 * each dispatched event asks the parent not to intercept, and onTouchEvent reports every event as
 * consumed. With brush mode off it passes events through like a plain RelativeLayout.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 禁止滚动的布局
 */
public class NoScrollLayout extends RelativeLayout {

    private boolean isBrush = false;

    public NoScrollLayout(Context context) {
        this(context, null);
    }

    public NoScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isBrush) {
            // The request is repeated on every event because the parent clears this flag when a
            // new gesture starts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isBrush || super.onTouchEvent(event);
    }

    public void setBrush(boolean brush) {
        isBrush = brush;
    }
}
