package com.valmevik.module_main.widget.recycle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest the list's start to the start (not the centre), and reports the
 * snapped item's position each time the list comes to rest. Once the end of the list is reached
 * the last item counts as the snapped one.
 */
public class StartSnapHelper extends LinearSnapHelper {
    private final OnSnapListener listener;

    public StartSnapHelper(OnSnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Besides the snapping done by the parent class, this adds a listener that only reports
        // positions.
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    // Only the rest state is reported, never the positions passed during a drag or
                    // fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportSnapped(rv.getLayoutManager());
                    }
                }
            });
        }
    }

    private void reportSnapped(RecyclerView.LayoutManager layoutManager) {
        // Other layout managers, or no listener, report nothing.
        if (!(layoutManager instanceof LinearLayoutManager) || listener == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        // findSnapView gives null at the end of the list, so the last fully visible item is
        // reported there. If no item is fully visible, the position is NO_POSITION and nothing is
        // reported.
        int position = snapView != null ? layoutManager.getPosition(snapView)
                : ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onSnap(position);
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // Only one axis is ever non-zero: [dx, 0] when horizontal, [0, dy] when vertical.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        } else {
            out[1] = distanceToStart(targetView, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm)
                : OrientationHelper.createVerticalHelper(lm);
        int first = lm.findFirstVisibleItemPosition();
        // at the end of the list nothing can move to the start any more
        if (first == RecyclerView.NO_POSITION || lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        View firstView = lm.findViewByPosition(first);
        if (firstView == null) {
            return null;
        }
        // the first item stays when at least half of it is still in view, else the next one comes
        if (helper.getDecoratedEnd(firstView) - helper.getStartAfterPadding() >= helper.getDecoratedMeasurement(firstView) / 2) {
            return firstView;
        }
        // Null when the next item is not laid out; then no snap target is found.
        return lm.findViewByPosition(first + 1);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Negative when the target starts before the padded start, so the list moves back to it.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Told the position of the item snapped to the start.
     */
    public interface OnSnapListener {
        void onSnap(int index);
    }
}
