package com.valmevik.module_common.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the application class; keeps the application context in the static field appContext, which
 * app.util.ResourceUtils and EditDefaults read.
 */
public class BaseApplication extends Application {
    /**
     * Set once in onCreate and null before it runs; it holds the Application itself, so it lives
     * as long as the process.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
