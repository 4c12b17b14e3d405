/*
 * Binds the calendar list activity's layout views to its fields by id and sends clicks on the back
 * and today views to the activity's onClickView. The constructor does all lookups and listener
 * setup at once. unbind reverses it: it clears the fields, detaches both listeners and drops the
 * references. The activity reference doubles as the bound state, so unbind may run only once per
 * binding.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.calendar.view.MonthPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotesCalendarListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here means the bindings were already cleared.
     */
    public NotesCalendarListActivity target;

    public View viewIvBack,viewTvToday;


    @UiThread
    public NotesCalendarListActivity_ViewBinding(NotesCalendarListActivity target) {
        // Uses the window's decor view as the root in which every id is looked up.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public NotesCalendarListActivity_ViewBinding(final NotesCalendarListActivity target, View source) {
        this.target = target;

        // Each lookup throws with the field name if the id is missing or the view has another
        // type, so the layout must contain all six views.
        target.topLayout  = Utils.findRequiredViewAsType(source,R.id.topLayout,"field 'topLayout'",LinearLayout.class);
        target.tvWeek = Utils.findRequiredViewAsType(source,R.id.tvWeek, "field 'tvWeek'",TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source,R.id.tvDate,"field 'tvDate'", TextView.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source,R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mCalendar = Utils.findRequiredViewAsType(source,R.id.mCalendar, "field 'mCalendar'", MonthPager.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,R.id.mRecyclerView,"field 'mRecyclerView'", RecyclerView.class);

        viewIvBack = Utils.findRequiredView(source,R.id.ivBack, "method 'onClickView'");
        // Both views call the same onClickView, which must tell them apart by view id; the
        // debouncing listener drops rapid repeat clicks.
        viewIvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });

        viewTvToday = Utils.findRequiredView(source,R.id.tvToday,"method 'onClickView'");
        viewTvToday.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        NotesCalendarListActivity t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind throw instead of running again.
        target = null;
        t.topLayout = null;
        t.tvWeek = null;
        t.tvDate = null;
        t.mCoordinatorLayout = null;
        t.mCalendar = null;
        t.mRecyclerView = null;

        // Listeners are removed before the references are dropped, so the views no longer point
        // back into the activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvToday.setOnClickListener(null);
        viewTvToday = null;
    }
}
