/*
 * Connects NotesNewListActivity to its layout. It fills the seven view fields and routes clicks on
 * the calendar, search, view-toggle, edit and back views to onClickView through debouncing
 * listeners. Calendar, search, toggle and edit are both fields and click targets, so each is found
 * once, cast to ImageView and given a listener; back is only a click target. The five click views
 * are kept here so that unbind can detach their listeners after clearing the fields.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;

public class NotesNewListActivity_ViewBinding implements Unbinder {

    public NotesNewListActivity target;

    public View ivCalendarView;
    public View ivSearchView;
    public View ivVerticalView;
    public View ivEditView;
    public View ivBackView;

    @UiThread
    public NotesNewListActivity_ViewBinding(NotesNewListActivity target) {
        // Searches from the window's decor view, so the content layout must be set before this is
        // called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotesNewListActivity_ViewBinding(final NotesNewListActivity target, View source) {
        this.target = target;

        View view;
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
        // One lookup serves both the field and the listener, and the message names both, so an
        // error for a missing id points at each use.
        view = Utils.findRequiredView(source, R.id.ivCalendar, "field 'ivCalendar' and method 'onClickView'");
        // castView throws when the view found is not an ImageView, and names the field in its
        // message.
        target.ivCalendar = Utils.castView(view, R.id.ivCalendar, "field 'ivCalendar'", ImageView.class);
        ivCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onClickView'");
        target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivVertical, "field 'ivVertical' and method 'onClickView'");
        target.ivVertical = Utils.castView(view, R.id.ivVertical, "field 'ivVertical'", ImageView.class);
        ivVerticalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'onClickView'");
        target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
        ivEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tvBookName, "field 'tvBookName'", TextView.class);
        // The pager must be a NoScrollViewPager, because the activity calls setNoScroll on it.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
        // ivBack has no field in the activity, so only its view is kept here, for unbind.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickView'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotesNewListActivity target = this.target;
        // target is cleared before anything else, so a second call throws instead of clearing the
        // views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLayout = null;
        target.ivCalendar = null;
        target.ivSearch = null;
        target.ivVertical = null;
        target.ivEdit = null;
        target.tvBookName = null;
        target.mViewPager = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the activity after unbind.
        ivCalendarView.setOnClickListener(null);
        ivCalendarView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
        ivVerticalView.setOnClickListener(null);
        ivVerticalView = null;
        ivEditView.setOnClickListener(null);
        ivEditView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
