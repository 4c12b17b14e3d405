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
import loadcallback.LoadCallback;

/**
 * Base of the lazily loaded pages: inflates getLayoutId() and binds its views; the first time the
 * page is shown to the user onFirstVisible runs (once per fragment), and onVisible each time it is shown (the first
 * time included, after onFirstVisible). A tap on a state page calls onRetry.
 */
public abstract class BaseLazyFragment extends Fragment {

    public FragmentActivity activity;
    public FragmentActivity mActivity;
    public Context context;

    private Unbinder unbinder;
    private View rootView;
    /**
     * Stays false for the rest of the fragment's life after the first dispatch, because the kept
     * rootView still holds what onFirstVisible set up.
     */
    private boolean firstVisible = true;
    private StateLayer stateLayer;

    public abstract int getLayoutId();

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    public void onRetry() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        mActivity = activity;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A pager detaches pages it scrolls away from: the page keeps its views (and what
        // onFirstVisible set up on them) until the fragment itself goes.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint and onHiddenChanged dispatch only while resumed; a change made before
        // that is picked up here.
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        // Passes only for a page that is marked visible to the user and is not hidden. Becoming
        // hidden also comes through here and stops at this check.
        if (!getUserVisibleHint() || isHidden()) {
            return;
        }
        if (firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }
        onVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are released only together with the fragment, matching onCreateView's reuse of
        // rootView across detach and attach.
        rootView = null;
        stateLayer = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    public void openActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void checkDiskSpace() {
        // Does nothing when the host activity is not a BaseActivity.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).checkDiskSpace();
        }
    }

    /**
     * Puts the state pages in the place of view; showState and resetState switch between them.
     */
    public void initStateLayout(View view) {
        // Calling this again replaces the earlier state layer. showState and resetState do nothing
        // until this has run.
        stateLayer = new StateLayer(view, new LoadCallback.ReloadCallback() {
            @Override
            public void onReload(View v) {
                onRetry();
            }
        });
    }

    public void registerStateView(View view) {
        initStateLayout(view);
    }

    public void registerStateLayout(View view) {
        initStateLayout(view);
    }

    public void setNeedPermissionCheck(View view) {
        initStateLayout(view);
    }

    public void showState(Class<?> stateClass) {
        if (stateLayer != null) {
            stateLayer.show(stateClass);
        }
    }

    public void resetState() {
        if (stateLayer != null) {
            stateLayer.showContent();
        }
    }

    public void showSuccess() {
        resetState();
    }

    public void showContent() {
        resetState();
    }

    public void dismissLoading() {
        resetState();
    }

    public void hideLoading() {
        resetState();
    }
}
