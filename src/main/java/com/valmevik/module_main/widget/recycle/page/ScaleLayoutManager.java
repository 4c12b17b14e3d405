package com.valmevik.module_main.widget.recycle.page;

import android.content.Context;
import android.view.View;

/**
 * Horizontal ViewPagerLayoutManager with itemSpace pixels between items: the centred item is
 * full size and the others shrink towards minScale as they move one item away from the centre.
 */
public class ScaleLayoutManager extends ViewPagerLayoutManager {
    private final int itemSpace;
    private float minScale = 0.8f;

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, OrientationHelper.HORIZONTAL);
        this.itemSpace = itemSpace;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        // Lays the list out again so the new scale shows at once.
        requestLayout();
    }

    @Override
    protected float getInterval() {
        // Example: items 300 px long with itemSpace 20 have centres 320 px apart.
        return decoratedMeasurement + itemSpace;
    }

    @Override
    protected void setItemViewProperty(View itemView, float targetOffset) {
        // The distance is capped at one item length, so items farther out stay at minScale.
        float distance = Math.min(Math.abs(targetOffset), decoratedMeasurement);
        // A zero length would divide by zero, so the scale stays 1. Example: length 300, minScale
        // 0.8, offset 150 gives 1 - 0.5 * 0.2 = 0.9.
        float scale = decoratedMeasurement == 0 ? 1f : 1f - distance / decoratedMeasurement * (1f - minScale);
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }
}
