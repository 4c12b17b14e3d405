/*
 * Scrolls a RecyclerView driven by ViewPagerLayoutManager the way a ViewPager swipe does.
 * smoothScrollToView turns a child view into its adapter position and passes it on to
 * smoothScrollByOffset. That method asks the layout manager for the pixel distance to the position
 * and smooth-scrolls by it along the one axis that matches the orientation.
 */
package com.valmevik.module_main.widget.recycle.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 模拟ViewPager的滑动实现：两个辅助方法.
 */
public class PageScrollHelper {

    /**
     * 模拟ViewPager滑动，通过目标View的方式
     *
     * @param rv         RV
     * @param targetView 要滑动到的目标视图
     */
    public static void smoothScrollToView(RecyclerView rv, View targetView) {
        // Any other layout manager makes this a silent no-op, because only ViewPagerLayoutManager
        // can supply the offset.
        if (!(rv.getLayoutManager() instanceof ViewPagerLayoutManager)) {
            return;
        }
        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) rv.getLayoutManager();
        int targetPosition = layoutManager.getPositionOfView(targetView);
        smoothScrollByOffset(rv, layoutManager, targetPosition);
    }

    /**
     * 平滑滚动到指定位置
     *
     * @param rv          RV
     * @param layout      LayoutManager
     * @param targetIndex 滑动到的下标
     */
    public static void smoothScrollByOffset(RecyclerView rv, ViewPagerLayoutManager layout, int targetIndex) {
        int offset = layout.getOffsetToPosition(targetIndex);
        // The offset goes on the y axis for vertical layouts and on x otherwise, so the other axis
        // never moves.
        if (layout.getOrientation() == RecyclerView.VERTICAL) {
            rv.smoothScrollBy(0, offset);
        } else {
            rv.smoothScrollBy(offset, 0);
        }
    }

}
