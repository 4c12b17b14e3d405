/*
 * Renders one calendar day cell: it shows the day number, a background that is visible only for
 * the selected day, and an optional marker taken from the shared marked-dates map.
 */
package com.valmevik.module_main.widget;

import com.valmevik.module_main.widget.calendar.model.DayCell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.calendar.view.DayView;

import com.valmevik.module_main.widget.calendar.model.DraftRegistry;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import com.valmevik.module_main.widget.calendar.model.DayState;

import java.util.Map;

/**
 * updateView refreshes all three parts from the cell's day before handing off to the parent class.
 * copy builds a fresh cell with the same layout and marker setting.
 */
public class NoteDayView extends DayView {
    public TextView dayText;
    public ImageView bgView;
    public ImageView markerView;
    /**
     * When false, the marker stays hidden even for dates that appear in the marked-dates map.
     */
    public boolean showMark;

    public NoteDayView(Context context, int layoutId, boolean showMark) {
        super(context, layoutId);
        bgView = findViewById(R.id.ivBg);
        dayText = this.findViewById(R.id.tvDay);
        markerView = this.findViewById(R.id.ivMaker);
        this.showMark = showMark;
    }

    @Override
    public void updateView() {
        // The day number is formatted as plain text from the date's day field.
        dayText.setText(String.format("%s", day.getDate().day));
        updateBackground(day.getState());
        updateMarker(day.getDate(), day.getState());
        super.updateView();
    }

    @Override
    public DayCell copy() {
        return new NoteDayView(context, layoutResource, showMark);
    }

    /**
     * Looks up the date by its string form in DraftRegistry's map. A marker appears only when that
     * key exists, showMark is true and the day is not selected. A stored value of "0" enables the
     * marker view, and any other value disables it.
     */
    public final void updateMarker(CalendarDate date, DayState state) {
        Map<String, String> maps = DraftRegistry.getMarkedDates();
        if (maps.containsKey(date.toString()) && showMark) {
            if (state == DayState.SELECT) {
                markerView.setVisibility(View.GONE);
            } else {
                markerView.setVisibility(View.VISIBLE);
                if ("0".equals(maps.get(date.toString()))) {
                    markerView.setEnabled(true);
                } else {
                    markerView.setEnabled(false);
                }
            }
        } else {
            markerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the selected state shows the background. Days from the previous or next month and every
     * other state hide it, so those two branches have the same effect.
     */
    public final void updateBackground(DayState state) {
        if (state == DayState.SELECT) {
            bgView.setVisibility(View.VISIBLE);
        } else if (state == DayState.NEXT_MONTH || state == DayState.PAST_MONTH) {
            bgView.setVisibility(View.GONE);
        } else {
            bgView.setVisibility(View.GONE);
        }
    }
}
