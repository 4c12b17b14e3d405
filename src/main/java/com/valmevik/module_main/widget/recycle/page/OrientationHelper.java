package com.valmevik.module_main.widget.recycle.page;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * OrientationHelper是RecyclerView.LayoutManager的帮助类，用于简化重复代码.<br>
 * 主要作用是left/right或者top/bottom之间进行转换，方便计算水平或者数值滚动的变换.
 */

public abstract class OrientationHelper {

    /**
     * The RecyclerView is scrolled vertically
     */
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * The RecyclerView is scrolled horizontally
     */
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;

    /**
     * Sentinel meaning no layout pass has been recorded yet; no real pixel size can equal it.
     */
    public static final int INVALID_SIZE = Integer.MIN_VALUE;
    public final RecyclerView.LayoutManager layoutManager;
    /**
     * 计算变换后边界的临时变量
     */
    public final Rect tmpRect = new Rect();
    /**
     * Total space recorded by the last onLayoutComplete call, or INVALID_SIZE before the first
     * one.
     */
    public int lastTotalSpace = INVALID_SIZE;

    /**
     * Subclasses map start/end to left/right or top/bottom of this manager.
     */
    public OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Creates an OrientationHelper for the given LayoutManager and orientation.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @param orientation   The desired orientation (VERTICAL or HORIZONTAL)
     * @return A new OrientationHelper
     */
    public static OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        // Any value other than HORIZONTAL or VERTICAL falls through to the exception below.
        switch (orientation) {
            case HORIZONTAL:
                return createHorizontalHelper(layoutManager);
            case VERTICAL:
                return createVerticalHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    /**
     * Creates a horizontal OrientationHelper for the given LayoutManager.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @return A new OrientationHelper
     */
    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Horizontal mapping: start is left, end is right, the other axis is height.
        return new OrientationHelper(layoutManager) {
            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                // Start includes the left margin, so it lies left of the decorated edge.
                return layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                // End adds the right margin, so end minus start equals getDecoratedMeasurement for
                // a laid-out view.
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Measured width plus both margins, e.g. 100 wide with 8 and 8 margins gives 116.
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getEndAfterPadding() {
                // End is measured from the container's left edge, e.g. width 1080 with right
                // padding 24 gives 1056.
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingRight();
            }

            @Override
            public int getContainerSize() {
                return layoutManager.getWidth();
            }

            @Override
            public int getTransformedEnd(View view) {
                // The bounding box includes decorations and the view's matrix transforms; margins
                // are not added here. tmpRect is shared, so the result must be read before the
                // next call.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);

                return tmpRect.right;
            }

            @Override
            public int getTransformedStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.left;
            }

            @Override
            public int getTotalSpace() {
                // Equals getEndAfterPadding minus getStartAfterPadding, e.g. 1080 minus 24 and 24
                // gives 1032.
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();

            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public int getMode() {
                // Measure spec mode of the scroll axis, letting callers tell fixed from
                // wrap_content sizing.
                return layoutManager.getWidthMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getHeightMode();
            }
        };
    }

    /**
     * Creates a vertical OrientationHelper for the given LayoutManager.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @return A new OrientationHelper
     */
    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Vertical mapping: start is top, end is bottom, the other axis is width.
        return new OrientationHelper(layoutManager) {
            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                // Start includes the top margin, mirroring the horizontal helper.
                return layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Measured height plus top and bottom margins.
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getEndAfterPadding() {
                // End is measured from the container's top, e.g. height 1920 with bottom padding 0
                // gives 1920.
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingBottom();
            }

            @Override
            public int getContainerSize() {
                return layoutManager.getHeight();
            }

            @Override
            public int getTransformedEnd(View view) {
                // Reuses tmpRect, so this helper is not for concurrent use.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.bottom;
            }

            @Override
            public int getTransformedStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.top;
            }

            @Override
            public int getTotalSpace() {
                // Height minus top and bottom padding; matches getEndAfterPadding minus
                // getStartAfterPadding.
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public int getTotalSpaceInOther() {
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public int getMode() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getWidthMode();
            }
        };
    }

    /**
     * Returns the layout space change between the previous layout pass and current layout pass.
     * <p>
     * Make sure you call {@link #onLayoutComplete()} at the end of your
     * LayoutManager#onLayoutChildren(Recycler, RecyclerView.State) method.
     *
     * @return The difference between the current total space and previous layout's total space.
     * @see #onLayoutComplete()
     */
    public int getTotalSpaceChange() {
        // Returns 0 until the first onLayoutComplete; afterwards, positive when the space grew,
        // e.g. 1032 then 1100 gives 68.
        return INVALID_SIZE == lastTotalSpace ? 0 : getTotalSpace() - lastTotalSpace;
    }

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    /**
     * 返回容器的起始点，考虑到padding
     *
     * @return 基于容器内部padding的坐标
     */
    public abstract int getStartAfterPadding();

    /**
     * 返回容器的结束点，考虑到padding
     *
     * @return 基于容器内部padding的坐标
     */
    public abstract int getEndAfterPadding();

    /**
     * 返回LayoutManager在滚动方向上的end padding.
     *
     * @return container padding设置
     */
    public abstract int getEndPadding();

    /**
     * 返回容器的大小
     *
     * @return 容器的宽度或者高度
     */
    public abstract int getContainerSize();

    /**
     * 返回View经过变换后的end位置
     *
     * @param view View
     * @return 变换后的end坐标
     */
    public abstract int getTransformedEnd(View view);

    /**
     * 返回View经过变换后的start位置
     *
     * @param view View
     * @return 变换后的起始坐标
     */
    public abstract int getTransformedStart(View view);

    /**
     * 从网格的头到尾有多少可用空间，不包括Padding
     * see also {@link #getStartAfterPadding()} and {@link #getEndAfterPadding()}
     *
     * @return The total space to layout children.
     */
    public abstract int getTotalSpace();

    /**
     * 另一方向上的可用空间，不包括Padding
     *
     * @return 另一方向上的可用空间
     */
    public abstract int getTotalSpaceInOther();

    public abstract int getMode();

    public abstract int getModeInOther();

    /**
     * Call this method after onLayout method is complete if state is NOT pre-layout.
     * This method records information like layout bounds that might be useful in the next layout
     * calculations.
     */
    public void onLayoutComplete() {
        // Must run after each non-pre-layout pass, or getTotalSpaceChange compares against a stale
        // size.
        lastTotalSpace = getTotalSpace();
    }
}
