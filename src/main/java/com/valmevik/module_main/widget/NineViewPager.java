package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.valmevik.library_common.widget.NoScrollViewPager;

/**
 * NoScrollViewPager that can be told its first page before it gets its adapter, so that page is
 * the first one built instead of page 0.
 */
public class NineViewPager extends NoScrollViewPager {
    /**
     * -1 means no page has been requested.
     */
    private int initialItem = -1;

    public NineViewPager(Context context) {
        super(context);
    }

    public NineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remembers the page the next setAdapter opens on.
     *
     * @return true when the page will be applied (item is not negative)
     */
    public boolean setInitialItem(int item) {
        initialItem = item;
        // A negative item clears any earlier request.
        return item >= 0;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Out-of-range requests are dropped, e.g. item 5 with five pages.
        if (adapter != null && initialItem >= 0 && initialItem < adapter.getCount()) {
            // before the first layout this only sets the current item, so no other page is built
            setCurrentItem(initialItem, false);
        }
        // Cleared in every case, so a request applies to one setAdapter only.
        initialItem = -1;
    }
}
