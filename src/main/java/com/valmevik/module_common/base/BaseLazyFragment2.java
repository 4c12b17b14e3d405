/*
 * Runs lazyLoad once per view: the first time, after resume, that the page is both marked visible
 * to the user and not hidden. Resuming, a change of the visibility hint while resumed, and being
 * unhidden while resumed each re-check this; destroying the view resets the flag, so a recreated
 * view loads again.
 */
package com.valmevik.module_common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of a page that loads once: inflates getLayoutId(), binds its views and calls lazyLoad the
 * first time the page is shown to the user.
 */
public abstract class BaseLazyFragment2 extends Fragment {

    public FragmentActivity activity;
    public Context context;

    private Unbinder unbinder;
    private boolean loaded;

    public abstract int getLayoutId();

    public abstract void lazyLoad();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The binding is kept so onDestroyView can release it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            loadIfVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only an unhide is checked, since hiding can never make the page load.
        if (!hidden && isResumed()) {
            loadIfVisible();
        }
    }

    private void loadIfVisible() {
        if (!loaded && getUserVisibleHint() && !isHidden()) {
            // The flag is set before lazyLoad, so a lazyLoad that throws is not retried by later
            // checks.
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag here rather than in onDestroy ties one load to one view: a view
        // rebuilt while the fragment lives calls lazyLoad again.
        loaded = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void openActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
