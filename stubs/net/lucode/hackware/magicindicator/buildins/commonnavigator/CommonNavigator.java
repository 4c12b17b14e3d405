/*
 * Replaces MagicIndicator (net.lucode.hackware.magicindicator, com.github.hackware1993:MagicIndicator,
 * not served here): the navigator that shows the adapter's title views in a horizontal, scrollable
 * row with the adapter's indicator over them, and follows the page events.
 * Written from the callers in src/main/java; only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Setting an adapter rebuilds the row only while the navigator is attached, and does so even
     * when the same adapter is set again. The library's navigator instead registers a data-set
     * observer on the adapter, so that the adapter's notifyDataSetChanged refreshes the titles;
     * neither this stub nor its adapter offers that.
     */
    public void setAdapter(CommonNavigatorAdapter newAdapter) {
        adapter = newAdapter;
        if (attached) {
            build();
        }
    }

    /** The row that holds the title views; it exists once the navigator is set on a MagicIndicator. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        selectedIndex = -1;
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        scrollView.setClipChildren(false);
        scrollView.setClipToPadding(false);
        FrameLayout inner = new FrameLayout(context);
        inner.setClipChildren(false);
        inner.setClipToPadding(false);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        inner.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inner.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            select(0);
        }
    }

    private void select(int index) {
        int count = titles.size();
        if (index < 0 || index >= count || index == selectedIndex) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == index) {
                titles.get(i).onSelected(i, count);
            } else if (i == selectedIndex || selectedIndex < 0) {
                titles.get(i).onDeselected(i, count);
            }
        }
        selectedIndex = index;
        scrollToTitle(index);
    }

    /** Scrolls the row so that the title at index sits in the middle, as far as the row allows. */
    private void scrollToTitle(final int index) {
        if (scrollView == null || index >= titleContainer.getChildCount()) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                View title = titleContainer.getChildAt(index);
                if (title != null) {
                    int center = title.getLeft() + title.getWidth() / 2;
                    scrollView.smoothScrollTo(Math.max(center - scrollView.getWidth() / 2, 0), 0);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        if (position >= 0 && position < count && position + 1 < count && positionOffset > 0) {
            // Scrolling between page position and the next: the first leaves, the second enters.
            boolean leftToRight = position >= selectedIndex;
            titles.get(position).onLeave(position, count, positionOffset, leftToRight);
            titles.get(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
