package com.valmevik.module_main.widget.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages the months of a CalendarViewAdapter. It starts at INITIAL_POSITION, the month the adapter
 * shows first, with as many pages before it as after it.
 */
public class MonthPager extends ViewPager {
    /**
     * 1000 pages each way is a little over 83 years of months in either direction.
     */
    public static final int INITIAL_POSITION = 1000;

    private int viewHeight;

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fixes the pager's height in pixels.
     */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 0 (never set) leaves the height the parent asked for.
        if (viewHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Moves by offset months (negative: back).
     */
    public void scrollByMonths(int offset) {
        // ViewPager clamps an item past either end of the adapter.
        setCurrentItem(getCurrentItem() + offset);
    }
}
