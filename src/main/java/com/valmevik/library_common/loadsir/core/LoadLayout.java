/*
 * Keeps the content view and at most one state page as children of a FrameLayout and switches
 * between them. callbacks maps each page class to this layout's own instance; checkCallbackExist
 * adds a missing one from StepManager, and showCallback moves to the main thread before
 * showCallbackView swaps the children. Once setupSuccessLayout has added the content as first
 * child, a shown state page is the child after it and is removed before the next one is added.
 * preCallback remembers the shown page so it can be detached, and so showing it again does
 * nothing.
 */
package com.valmevik.library_common.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import loadcallback.LoadCallback;
import loadcallback.SuccessLayout;
import step.StepManager;

/**
 * Takes the place of a content view and shows either that content (SuccessLayout) or one state
 * page over it. The pages are the ones set up here or, on first use, copies of those registered in
 * StepManager.
 */
public class LoadLayout extends FrameLayout {
    /**
     * Child index of the state page, right after the content view.
     */
    public static final int CALLBACK_CUSTOM_INDEX = 1;

    /**
     * One instance per class; addCallback keeps the first one given and ignores later ones of the
     * same class.
     */
    public final Map<Class<? extends LoadCallback>, LoadCallback> callbacks = new HashMap<>();
    public Context context;
    public LoadCallback.ReloadCallback onReloadListener;
    /**
     * Stays null until the first showCallbackView, so that first call never returns early and
     * never detaches anything.
     */
    public Class<? extends LoadCallback> preCallback;
    public Class<? extends LoadCallback> curCallback;

    public LoadLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LoadLayout(Context context, LoadCallback.ReloadCallback onReloadListener) {
        this(context);
        this.onReloadListener = onReloadListener;
    }

    /**
     * Adds the wrapped content; it stays visible until another state is shown.
     */
    public void setupSuccessLayout(LoadCallback callback) {
        addCallback(callback);
        View successView = callback.getRootView();
        successView.setVisibility(View.VISIBLE);
        addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only curCallback is set here, so getCurrentCallback reports the content while
        // preCallback is still null.
        curCallback = SuccessLayout.class;
    }

    /**
     * Adds this layout's own copy of the page.
     */
    public void setupCallback(LoadCallback callback) {
        // The copy, not the registered instance, is bound to this layout's context and reload
        // listener and then stored.
        LoadCallback cloneCallback = callback.copy();
        cloneCallback.setCallback(null, context, onReloadListener);
        addCallback(cloneCallback);
    }

    public void addCallback(LoadCallback callback) {
        if (!callbacks.containsKey(callback.getClass())) {
            callbacks.put(callback.getClass(), callback);
        }
    }

    public void showCallback(final Class<? extends LoadCallback> callback) {
        checkCallbackExist(callback);
        // From any thread but the main one, the swap is posted and runs later, so
        // getCurrentCallback returns the old page until then.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showCallbackView(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showCallbackView(callback);
                }
            });
        }
    }

    public Class<? extends LoadCallback> getCurrentCallback() {
        return curCallback;
    }

    /**
     * Runs on the calling thread before any posting, and throws IllegalArgumentException for a
     * class neither added here nor registered in StepManager.
     */
    public void checkCallbackExist(Class<? extends LoadCallback> callback) {
        if (callbacks.containsKey(callback)) {
            return;
        }
        LoadCallback registered = StepManager.getInstance().findStep(callback);
        if (registered == null) {
            throw new IllegalArgumentException(String.format("The state page (%s) is not registered in StepManager",
                    callback.getSimpleName()));
        }
        setupCallback(registered);
    }

    public void showCallbackView(Class<? extends LoadCallback> status) {
        if (preCallback != null) {
            // Showing the current page again returns at once, with no detach and no re-adding.
            if (preCallback == status) {
                return;
            }
            // The old page gets onDetach before its view is removed.
            callbacks.get(preCallback).onDetach();
        }
        // Removes the state page only when something besides the content is present; with just the
        // content, no child is removed.
        if (getChildCount() > 1) {
            removeViewAt(CALLBACK_CUSTOM_INDEX);
        }
        // Without setupSuccessLayout there is no content entry, and both content calls below are
        // skipped.
        SuccessLayout successCallback = (SuccessLayout) callbacks.get(SuccessLayout.class);
        LoadCallback target = callbacks.get(status);
        if (status == SuccessLayout.class) {
            if (successCallback != null) {
                successCallback.show();
            }
        } else {
            if (successCallback != null) {
                // The page's getSuccessVisible decides whether the content stays visible under it.
                successCallback.showWithCallback(target.getSuccessVisible());
            }
            View rootView = target.getRootView();
            addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // onAttach comes after addView, so the page gets a view that is already in this
            // layout.
            target.onAttach(context, rootView);
        }
        preCallback = status;
        curCallback = status;
    }
}
