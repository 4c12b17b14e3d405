/*
 * Binds an SzBookDetailFragment's views. The constructor finds the required detail layout, title
 * and time views in the given root and stores them in the fragment's fields. unbind sets them back
 * to null and drops the fragment reference. No listeners are attached, so unbind only clears
 * fields, and a second call throws.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.ShouZhangDetailLayout;

import butterknife.internal.Utils;

public class SzBookDetailFragment_ViewBinding implements Unbinder {
    public SzBookDetailFragment target;

    @UiThread
    public SzBookDetailFragment_ViewBinding(SzBookDetailFragment target, View source) {
        this.target = target;
        // Each lookup fails at once if the view is missing or of another type, rather than leaving
        // the field null.
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", ShouZhangDetailLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        SzBookDetailFragment target = this.target;
        // Guards against clearing an already released binding twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imageLayout = null;
        target.tvTitle = null;
        target.tvTime = null;
    }
}
