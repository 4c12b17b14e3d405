package com.valmevik.module_common.base;

import android.view.View;

import com.valmevik.library_common.loadsir.core.LoadLayout;

import java.util.HashSet;
import java.util.Set;

import app.loadsir.ViewConverter;
import loadcallback.LoadCallback;
import loadcallback.SuccessLayout;
import step.StepManager;

/**
 * The state pages (loading, empty, error, log-in) of one screen: a LoadLayout put in the place of
 * a content view. A state page is set up on the layout the first time it is shown: the one App
 * registered with StepManager, or a new one of that class.
 */
final class StateLayer {

    private final LoadLayout loadLayout;
    private final Set<Class<?>> setUp = new HashSet<>();

    StateLayer(View content, LoadCallback.ReloadCallback reloadCallback) {
        loadLayout = new ViewConverter().wrap(content, reloadCallback);
    }

    @SuppressWarnings("unchecked")
    void show(Class<?> stateClass) {
        // SuccessLayout stands for the content itself and is never set up as a page.
        if (stateClass == SuccessLayout.class) {
            showContent();
            return;
        }
        // add returns false for a class already set up, so each class is set up on the layout at
        // most once.
        if (setUp.add(stateClass)) {
            LoadCallback page = StepManager.getInstance().findStep((Class<? extends LoadCallback>) stateClass);
            if (page == null) {
                try {
                    // The class needs a no-argument constructor; without one, this path ends in an
                    // IllegalArgumentException.
                    page = (LoadCallback) stateClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    // Forgetting the failed class lets a later show try again rather than showing
                    // a page that was never set up.
                    setUp.remove(stateClass);
                    throw new IllegalArgumentException("state page " + stateClass.getName() + " cannot be created", e);
                }
            }
            loadLayout.setupCallback(page);
        }
        loadLayout.showCallback((Class<? extends LoadCallback>) stateClass);
    }

    void showContent() {
        loadLayout.showCallback(SuccessLayout.class);
    }
}
