package com.valmevik.module_main.widget.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valmevik.module_main.widget.calendar.model.Day;
import com.valmevik.module_main.widget.calendar.model.DayCell;

/**
 * Base of a day cell: inflates layoutResource, centred in the cell. Subclasses show {@link #day}
 * in updateView() and make fresh copies in copy().
 */
public abstract class DayView extends RelativeLayout implements DayCell {
    protected Day day;
    protected Context context;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        // Not attached here, so the layout's own params come back and can be copied with the
        // centring rule added.
        View content = LayoutInflater.from(context).inflate(layoutResource, this, false);
        LayoutParams params = new LayoutParams(content.getLayoutParams());
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }

    @Override
    public void setDay(Day day) {
        this.day = day;
    }

    @Override
    public Day getDay() {
        return day;
    }

    @Override
    public void updateView() {
        // Only redraws; a subclass that shows the day's data does so in its own updateView().
        invalidate();
    }
}
