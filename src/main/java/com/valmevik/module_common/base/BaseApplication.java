package com.valmevik.module_common.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the application class; keeps the application context in the static field b, which
 * app.util.ResourceUtils and EditDefaults read.
 */
public class BaseApplication extends Application {
    public static Context b;

    @Override
    public void onCreate() {
        super.onCreate();
        b = this;
    }
}
