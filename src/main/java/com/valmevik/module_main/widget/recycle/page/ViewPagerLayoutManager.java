/*
 * Item 0 is measured once per layout and its size stands for every item; onLayoutChildren takes
 * the interval, applies any pending position and clamps offset. Each scroll changes offset and
 * rebuilds all views through fill, which places each item by its distance from the centre and
 * passes that distance to the subclass. scrollToPosition waits for the next layout, while
 * smoothScrollToPosition turns the target offset into scroll pixels.
 */
package com.valmevik.module_main.widget.recycle.page;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays same-sized items out on one line, one item centred at a time, like the pages of a
 * ViewPager. The scroll state is one offset: item i is centred when offset == i * interval.
 * Scrolling moves the items moveSpeed pixels per pixel scrolled. Subclasses give the interval
 * between item centres and style each item by its distance from the centre.
 */
public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private final int orientation;
    protected OrientationHelper orientationHelper;
    /** size of an item along / across the scroll direction, with its decorations and margins */
    protected int decoratedMeasurement;
    /**
     * Item size across the scroll direction, used to centre items on that axis.
     */
    protected int decoratedMeasurementInOther;
    /**
     * Refreshed from getInterval on each onLayoutChildren.
     */
    protected float interval;
    protected float offset;
    /**
     * Dividing by moveSpeed turns offset changes back into scroll pixels.
     */
    protected float moveSpeed = 1f;
    /**
     * Set by scrollToPosition, applied and cleared by the next layout.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    public ViewPagerLayoutManager(Context context, int orientation) {
        this.orientation = orientation;
    }

    /**
     * The distance between the centres of two neighbouring items.
     */
    protected abstract float getInterval();

    /**
     * Styles itemView, whose centre lies targetOffset pixels from the centre of the list.
     */
    protected abstract void setItemViewProperty(View itemView, float targetOffset);

    public int getOrientation() {
        return orientation;
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == OrientationHelper.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == OrientationHelper.VERTICAL;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Old views are dropped and the list restarts at item 0.
        removeAllViews();
        offset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items offset resets, so the next filled layout starts at item 0.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
        }
        // Items of other sizes are still laid out at item 0's size.
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        decoratedMeasurement = orientationHelper.getDecoratedMeasurement(scrap);
        decoratedMeasurementInOther = orientationHelper.getDecoratedMeasurementInOther(scrap);
        recycler.recycleView(scrap);
        interval = getInterval();
        // pendingPosition 3 with interval 220 gives offset 660.
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Also catches a pending position past the end or removed items; 5 items at interval 220
        // cap it at 880.
        offset = Math.max(0, Math.min(offset, getMaxOffset()));
        fill(recycler);
    }

    private float getMaxOffset() {
        return Math.max(0, getItemCount() - 1) * interval;
    }

    /**
     * Lays out the items that are at least partly in view.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every view is scrapped and re-added each pass; those left in scrap afterwards are out of
        // reach and get recycled below.
        detachAndScrapAttachedViews(recycler);
        float center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2f;
        // Items whose centre lies within half the space plus one item of the centre are laid out,
        // so edge items partly in view count; 1000 px of space and 200 px items give 700.
        float reach = orientationHelper.getTotalSpace() / 2f + decoratedMeasurement;
        int otherStart = (orientation == OrientationHelper.HORIZONTAL ? getPaddingTop() : getPaddingLeft())
                + (orientationHelper.getTotalSpaceInOther() - decoratedMeasurementInOther) / 2;
        for (int i = 0; i < getItemCount(); i++) {
            // Signed distance from the list centre; item 2 at interval 220 with offset 300 gives
            // 140.
            float targetOffset = i * interval - offset;
            if (Math.abs(targetOffset) > reach) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // With centre 500, targetOffset 140 and size 200 the item spans 540 to 740.
            int start = Math.round(center + targetOffset - decoratedMeasurement / 2f);
            if (orientation == OrientationHelper.HORIZONTAL) {
                layoutDecoratedWithMargins(view, start, otherStart, start + decoratedMeasurement,
                        otherStart + decoratedMeasurementInOther);
            } else {
                layoutDecoratedWithMargins(view, otherStart, start, otherStart + decoratedMeasurementInOther,
                        start + decoratedMeasurement);
            }
            setItemViewProperty(view, targetOffset);
        }
        // Copied because removing views changes the recycler's scrap list during the loop.
        List<RecyclerView.ViewHolder> scrapList = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrapList) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == OrientationHelper.HORIZONTAL ? scrollBy(dx, recycler) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == OrientationHelper.VERTICAL ? scrollBy(dy, recycler) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // Nothing to move before the first layout.
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        float wanted = delta * moveSpeed;
        // moveSpeed 0.5 and delta 100 ask for 50 of offset, clamped at either end.
        float target = Math.max(0, Math.min(offset + wanted, getMaxOffset()));
        // When nothing was clamped the whole delta is reported, so rounding cannot shorten an
        // ordinary scroll.
        float moved = target - offset;
        offset = target;
        fill(recycler);
        // at either end the rest of the scroll is left unconsumed, which stops a fling there
        return moved == wanted ? delta : Math.round(moved / moveSpeed);
    }

    @Override
    public void scrollToPosition(int position) {
        // Only recorded; the jump happens in the next onLayoutChildren, once interval is known.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // RecyclerView's smooth scroll then drives scrollBy, which converts back through
        // moveSpeed.
        int delta = getOffsetToPosition(position);
        if (orientation == OrientationHelper.HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    /**
     * The scroll distance that centres position.
     */
    public int getOffsetToPosition(int position) {
        // Position 2, interval 220, offset 100 and moveSpeed 1 give 340; negative values scroll
        // back.
        return Math.round((position * interval - offset) / moveSpeed);
    }

    public int getPositionOfView(View view) {
        return getPosition(view);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        // Only the sign is given: 1 when the target lies ahead of offset, -1 behind, 0 at it.
        float direction = Math.signum(targetPosition * interval - offset);
        return orientation == OrientationHelper.HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }
}
